/*
 * Adapter that shows each RemarkBean as a list row with an avatar, name, time, message text, an
 * optional picture grid and, when the bean allows it, a switch for customer visibility. getView
 * binds the bean at a position and stores that position in the tags of the clickable views, so
 * onClick and onItemClick can map a tap back to its list entry. Toggling the switch updates the
 * bean's noCustomerVisual and sends a GET request with projectId, which must first be set to a
 * non-zero value through setProjectId.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.RemarkBean;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.MessageTextView;
import com.mobile.cloudcubic.widget.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class CommentMessageAdapter extends BaseAdapter implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, View.OnClickListener {

    private Context context;
    private LayoutInflater mInflater;
    private int projectId; // 得到工程ID
    private List<RemarkBean> lists;
    private FollowListens listens;

    /**
     * The list is kept by reference, not copied, so later changes to it show once the caller
     * notifies the adapter.
     */
    public CommentMessageAdapter(Context context, List<RemarkBean> lists) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.lists = lists;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    @Override
    public int getCount() {
        // A null list gives a count of zero.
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
        // Rows are inflated only when no recycled view is given, and the ViewHolder in the tag
        // avoids repeated findViewById calls. Every field below is rebound each time, because a
        // recycled row still shows its previous bean.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_dynamic_comment_message_item, null);
            holder = new ViewHolder();
            holder.mMsgTv = (MessageTextView) convertView.findViewById(R.id.msg_tv_coment_message);
            holder.mGridView = (MyGridView) convertView.findViewById(R.id.gridview_comment_message);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_dynamic);
            holder.headIv = (CircleImageView) convertView.findViewById(R.id.head_dynamic);
            holder.dateTv = (TextView) convertView.findViewById(R.id.date_dynamic);
            holder.openShowSw = (Switch) convertView.findViewById(R.id.open_show_sw);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImagerLoaderUtil util = ImagerLoaderUtil.getInstance(context);
        util.displayMyImage(bean.avatars, holder.headIv, R.drawable.userhead_portrait);
        // Concatenating with an empty string turns a null field into the text "null" instead of
        // throwing.
        holder.nameTv.setText("" + bean.realName);
        holder.dateTv.setText("" + bean.createTime);
        holder.mMsgTv.setMessage("", "", "" + bean.memo);

        // Each clickable view carries its row position in its tag, which onClick reads back to
        // tell FollowListens which entry was tapped.
        holder.mMsgTv.setTag(position);
        holder.mMsgTv.setOnClickListener(this);

        holder.nameTv.setTag(position);
        holder.nameTv.setOnClickListener(this);
        holder.dateTv.setTag(position);
        holder.dateTv.setOnClickListener(this);
        if (bean.isShow == 1) {//是否展示信息
            holder.openShowSw.setVisibility(View.VISIBLE);
            // The listener is set before setChecked below, so a recycled switch never reports to
            // the previous bean's listener. setChecked then fires this new listener, but its guard
            // skips the request because the checked state already matches the bean.
            holder.openShowSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A request goes out only when a project id is set and the new state differs
                    // from the bean. For noCustomerVisual 1 the current state is unchecked, so
                    // checking stores 0 and sends noCustomerVisual=0, while an unchecked event
                    // does nothing. The context must implement HttpManagerIn, or the cast fails.
                    if (projectId != 0 && isChecked != (bean.noCustomerVisual != 1)) {
                        bean.noCustomerVisual = isChecked ? 0 : 1;
                        if (isChecked) {
                            HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=settracksee" + "&projectId=" + projectId + "&id=" + bean.id + "&noCustomerVisual=0", 5942, ((HttpManagerIn) context));
                        } else {
                            HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=settracksee" + "&projectId=" + projectId + "&id=" + bean.id + "&noCustomerVisual=1", 5942, ((HttpManagerIn) context));
                        }
                    }
                }
            });
            if (bean.noCustomerVisual == 1) { //客户展示 (1：不展示 0：展示)
                holder.openShowSw.setChecked(false);
            } else {
                holder.openShowSw.setChecked(true);
            }
        } else {
            holder.openShowSw.setVisibility(View.GONE);
        }
        // The grid is hidden when pics is null or empty. Otherwise a new ImgGridAdapter is built
        // on each bind, and the row position goes into the grid's tag for onItemClick.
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
        // parentPosition is the row index that getView stored in the grid's tag, and position is
        // the picture within that row. For example, tapping the second picture of row 3 collects
        // all of row 3's image urls and opens the preview at index 1.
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
        // Taps are ignored while no FollowListens is registered.
        if (listens != null) {
            listens.onClickFollow((Integer) v.getTag());
        }
    }

    class ViewHolder {
        private MessageTextView mMsgTv; // 内容
        private MyGridView mGridView; // 表格
        private TextView nameTv; // 姓名
        private TextView dateTv; // 时间
        private CircleImageView headIv;// 头像
        private Switch openShowSw;//可见设置
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // This listener is attached to the picture grids, so it reacts to their scrolling. Image
        // loading pauses during a fling and resumes for idle or touch scrolling.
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
     * Callback for taps on a row's message, name or date; it receives the row position.
     */
    public interface FollowListens {
        public void onClickFollow(int position);
    }

    public void setFollowListens(FollowListens lis) {
        this.listens = lis;
    }
}
