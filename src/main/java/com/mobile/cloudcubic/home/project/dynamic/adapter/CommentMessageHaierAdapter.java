/*
 * Adapter that shows each RemarkBean as a row with an avatar, name, time, message text, up to two
 * colored status labels and an optional picture grid. getView binds the bean at a position and
 * stores that position in the tags of the clickable views. onClick then sends taps on the more
 * button to onClickVisible, and taps on the message, name or date to onClickFollow of the
 * registered FollowListens. Label texts and colors come from the bean's visualStr and confirmStr
 * fields and their color strings. Picture taps open a preview of the row's images, and flinging a
 * picture grid pauses the shared image loader.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.RemarkBean;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.MessageTextView;
import com.mobile.cloudcubic.widget.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class CommentMessageHaierAdapter extends BaseAdapter implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, View.OnClickListener {

    private Context context;
    private LayoutInflater mInflater;
    private int projectId; // 得到工程ID
    private List<RemarkBean> lists;
    private FollowListens listens;

    /**
     * The list is kept by reference, and a null list gives a count of zero.
     */
    public CommentMessageHaierAdapter(Context context, List<RemarkBean> lists) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.lists = lists;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final RemarkBean bean = lists.get(position);
        // Rows are inflated only when no recycled view is given, and the ViewHolder is stored in
        // the tag. All visible fields are rebound below, because a recycled row still holds the
        // previous bean's state.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_dynamic_comment_message_item, null);
            holder = new ViewHolder();
            holder.mMsgTv = (MessageTextView) convertView.findViewById(R.id.msg_tv_coment_message);
            holder.mGridView = (MyGridView) convertView.findViewById(R.id.gridview_comment_message);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_dynamic);
            holder.headIv = (CircleImageView) convertView.findViewById(R.id.head_dynamic);
            holder.dateTv = (TextView) convertView.findViewById(R.id.date_dynamic);
            holder.openShowSw = (Switch) convertView.findViewById(R.id.open_show_sw);
            holder.more_view_lienar = (LinearLayout) convertView.findViewById(R.id.more_view_lienar);
            holder.visible_state_tx = (TextView) convertView.findViewById(R.id.visible_state_tx);
            holder.confirm_state_tx = (TextView) convertView.findViewById(R.id.confirm_state_tx);
            holder.more_view = convertView.findViewById(R.id.more_view);
            holder.follow_result_tx = (TextView) convertView.findViewById(R.id.follow_result_tx);
            holder.follow_result_view = convertView.findViewById(R.id.follow_result_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImagerLoaderUtil util = ImagerLoaderUtil.getInstance(context);
        util.displayMyImage(bean.avatars, holder.headIv, R.drawable.userhead_portrait);
        holder.nameTv.setText("" + bean.realName);
        holder.dateTv.setText("" + bean.createTime);
        holder.mMsgTv.setMessage("", "", "" + bean.memo);

        holder.mMsgTv.setTag(position);
        holder.mMsgTv.setOnClickListener(this);

        holder.nameTv.setTag(position);
        holder.nameTv.setOnClickListener(this);
        holder.dateTv.setTag(position);
        holder.dateTv.setOnClickListener(this);

        // The more button also carries the row position, and onClick tells it apart from the other
        // views by its id.
        holder.more_view.setTag(position);
        holder.more_view.setOnClickListener(this);

        // This layout stays hidden on every bind.
        holder.more_view_lienar.setVisibility(View.GONE);
        if (lists.get(position).isMarkNew > 0) { // 是否新
        }
        // Both labels get a fresh background from the resource on every bind, so a recycled row
        // starts from the plain shape before it is recolored below.
        holder.visible_state_tx.setBackgroundResource(R.drawable.shape_all_finance_status);
        holder.confirm_state_tx.setBackgroundResource(R.drawable.shape_all_finance_status);
        // An empty or null visualStr hides the label.
        if (!TextUtils.isEmpty(lists.get(position).visualStr)) { // 查看状态
            holder.visible_state_tx.setVisibility(View.VISIBLE);
            holder.visible_state_tx.setText(" " + lists.get(position).visualStr + " ");
            try {
                // mutate gives this view its own drawable state, so recoloring one label does not
                // change other views that use the same background resource. A color string without
                // '#' gets one prepended, so "FF8800" and "#FF8800" parse to the same color.
                GradientDrawable myGrad = (GradientDrawable) holder.visible_state_tx.getBackground().mutate();
                if (lists.get(position).visualStrbgcolor.contains("#")) {
                    myGrad.setColor(Color.parseColor(lists.get(position).visualStrbgcolor));
                } else {
                    myGrad.setColor(Color.parseColor("#" + lists.get(position).visualStrbgcolor));
                }

                // A zero-width stroke removes any border from the shape.
                myGrad.setStroke(0, 0);
                if (lists.get(position).visualStrcolor.contains("#")) {
                    holder.visible_state_tx.setTextColor(Color.parseColor(lists.get(position).visualStrcolor));
                } else {
                    holder.visible_state_tx.setTextColor(Color.parseColor("#" + lists.get(position).visualStrcolor));
                }
            } catch (Exception e) {
                // This catches a color string that cannot be parsed, a null color string or a
                // background that is not a GradientDrawable. The label keeps its text and any
                // color set before the failure.
                e.printStackTrace();
            }
        } else {
            holder.visible_state_tx.setVisibility(View.GONE);
        }
        // The confirmation label follows the same rules as the visibility label above, using
        // confirmStr and its two color strings.
        if (!TextUtils.isEmpty(lists.get(position).confirmStr)) { // 确认状态
            holder.confirm_state_tx.setVisibility(View.VISIBLE);
            holder.confirm_state_tx.setText(" " + lists.get(position).confirmStr + " ");
            try {
                GradientDrawable myGrad = (GradientDrawable) holder.confirm_state_tx.getBackground().mutate();
                if (lists.get(position).confirmStrbgcolor.contains("#")) {
                    myGrad.setColor(Color.parseColor(lists.get(position).confirmStrbgcolor));
                } else {
                    myGrad.setColor(Color.parseColor("#" + lists.get(position).confirmStrbgcolor));
                }

                myGrad.setStroke(0, 0);
                if (lists.get(position).confirmStrcolor.contains("#")) {
                    holder.confirm_state_tx.setTextColor(Color.parseColor(lists.get(position).confirmStrcolor));
                } else {
                    holder.confirm_state_tx.setTextColor(Color.parseColor("#" + lists.get(position).confirmStrcolor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.confirm_state_tx.setVisibility(View.GONE);
        }

        // isShow 1 shows the more button, whose tap reaches onClickVisible with the row position.
        if (bean.isShow == 1) {//是否展示信息
            holder.more_view.setVisibility(View.VISIBLE);
        } else {
            holder.more_view.setVisibility(View.GONE);
        }

        // The grid is hidden for null or empty pics. Otherwise a new ImgGridAdapter is built, and
        // the row position goes into the grid's tag for onItemClick.
        if (bean.pics != null && bean.pics.size() > 0) {
            holder.mGridView.setVisibility(View.VISIBLE);
            ImgGridAdapter adapter = new ImgGridAdapter(context, bean.pics, 1);
            holder.mGridView.setAdapter(adapter);
            holder.mGridView.setTag(position);
            holder.mGridView.setOnItemClickListener(this);
            holder.mGridView.setOnScrollListener(this);
        } else {
            holder.mGridView.setVisibility(View.GONE);
        }
        return convertView;
    }

    // 点击单条信息布局打开图片查看
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // parentPosition comes from the grid's tag and position is the tapped picture. Tapping the
        // first picture of row 0 opens all of row 0's image urls at index 0.
        int parentPosition = (Integer) parent.getTag();
        List<FileProjectDynamic> mFileList = new ArrayList<FileProjectDynamic>();
        for (int i = 0; i < lists.get(parentPosition).pics.size(); i++) {
            FileProjectDynamic entity = new FileProjectDynamic();
            entity.url = lists.get(parentPosition).pics.get(i).getImg_url();
            mFileList.add(entity);
        }
        FileLoaderUtil.getInstance(context).mFindFile(mFileList, position, "详情预览");
    }

    //tag中存了position
    @Override
    public void onClick(View v) {
        // Taps on the more button go to onClickVisible, and every other tagged view goes to
        // onClickFollow. Nothing happens while no listener is registered.
        if (v.getId() == R.id.more_view) {
            if (listens != null) {
                listens.onClickVisible((Integer) v.getTag());
            }
        } else {
            if (listens != null) {
                listens.onClickFollow((Integer) v.getTag());
            }
        }
    }

    class ViewHolder {
        private MessageTextView mMsgTv; // 内容
        private MyGridView mGridView; // 表格
        private TextView nameTv; // 姓名
        private TextView dateTv; // 时间
        private CircleImageView headIv;// 头像
        private Switch openShowSw;//可见设置

        private LinearLayout more_view_lienar;
        private TextView visible_state_tx; // 可见文字
        private TextView confirm_state_tx; // 确认文字
        private View more_view; // 更多按钮
        private TextView follow_result_tx; // 跟进结果
        private View follow_result_view;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Attached to the picture grids: image loading pauses during a fling and resumes for idle
        // or touch scrolling.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:  // 快速滑动时
                ImagerLoaderUtil.getInstance(context).pauseProcessingQueue();  // 暂停图片加载
                System.gc();
                break;
            default:
                ImagerLoaderUtil.getInstance(context).resumeProcessingQueue();     // 恢复图片加载
                break;
        }

    }

    /**
     * Receives row positions: onClickFollow for message, name or date taps, and onClickVisible for
     * the more button.
     */
    public interface FollowListens {
        public void onClickFollow(int position);

        public void onClickVisible(int position);
    }

    public void setFollowListens(FollowListens lis) {
        this.listens = lis;
    }


}
