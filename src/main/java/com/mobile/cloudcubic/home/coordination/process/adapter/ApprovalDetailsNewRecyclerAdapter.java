/*
 * Binds each FlowItem of an approval flow into one timeline row showing the approver's avatar,
 * name, node name, time and elapsed text, opinion, signature image, an image grid, a nested reply
 * list, a coloured status badge and a connector line. Every clickable child gets its row position
 * as a tag during binding. onClick reads that tag back and either opens the signature in
 * PhotoViewActivity or passes the position to the FollowListens given to setFollowListens.
 * onItemClick uses the grid's tag to hand the row's images to FileLoaderUtil. The context is cast
 * to Activity when sizing the grid, so rows with images need an Activity context.
 */
package com.mobile.cloudcubic.home.coordination.process.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.entity.FlowItem;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.MessageTextView;
import com.mobile.cloudcubic.widget.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批详情页新版展示
 */

public class ApprovalDetailsNewRecyclerAdapter extends RecycleAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Kept besides the base class copy because binding, click handling and the holder's layout
     * manager all use it directly.
     */
    private Context context;
    /**
     * The same list object handed to the base constructor; every position read in this class
     * indexes into it.
     */
    private List<FlowItem> mList;
    /**
     * Optional callback; while it is null, clicks that would go to it are dropped.
     */
    private FollowListens listens;

    public ApprovalDetailsNewRecyclerAdapter(Context context, List<FlowItem> list) {
        super(context, list);
        this.context = context;
        this.mList = list;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.home_coordination_process_approval_details_new_recycler_item, parent);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder Holder, final int position, int viewType) {
        final ViewHolder holder = (ViewHolder) Holder;
        ImagerLoaderUtil.getInstance(context).displayMyImage(mList.get(position).headUrl, holder.headIv, R.drawable.userhead_portrait);
        holder.nameTv.setText(mList.get(position).userName);
        if (TextUtils.isEmpty(mList.get(position).userName)) {
            holder.nameTv.setVisibility(View.GONE);
        } else {
            holder.nameTv.setVisibility(View.VISIBLE);
        }
        holder.dateTv.setText(mList.get(position).NodeName);
        // Made visible first so a holder hidden by a previous row comes back. With addtime "A" and
        // waitDateStr "B" the text is "A  耗时B". With only B it is "耗时B", with only A it is "A",
        // and with both empty the view is hidden.
        holder.dateTimeTv.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(mList.get(position).addtime)) {
            if (TextUtils.isEmpty(mList.get(position).waitDateStr)) {
                holder.dateTimeTv.setVisibility(View.GONE);
            } else {
                holder.dateTimeTv.setText("耗时" + mList.get(position).waitDateStr);
            }
        } else {
            if (TextUtils.isEmpty(mList.get(position).waitDateStr)) {
                holder.dateTimeTv.setText(mList.get(position).addtime);
            } else {
                holder.dateTimeTv.setText(mList.get(position).addtime + "  耗时" + mList.get(position).waitDateStr);
            }
        }
        // The opinion is hidden when it is empty, but setText still runs so a reused holder never
        // keeps an old opinion.
        if (TextUtils.isEmpty(mList.get(position).ApprovalIdea)) {
            holder.mMsgTv.setVisibility(View.GONE);
        } else {
            holder.mMsgTv.setVisibility(View.VISIBLE);
        }
        holder.mMsgTv.setText(mList.get(position).ApprovalIdea);
        //------------------------------------------------------审批签名
        holder.mSignImg.setTag(position);
        holder.mSignImg.setOnClickListener(this);
        // With no signature URL the image is hidden. The listener is still attached, but a GONE
        // view cannot be tapped.
        if (!TextUtils.isEmpty(mList.get(position).signImg)) {
            ImagerLoaderUtil.getInstance(context).displayMyImage(mList.get(position).signImg, holder.mSignImg, R.drawable.transparent);
            holder.mSignImg.setVisibility(View.VISIBLE);
        } else {
            holder.mSignImg.setVisibility(View.GONE);
        }
        //-------------------------------------------------------审批意见
        holder.mMsgTv.setTag(position);
        holder.mMsgTv.setOnClickListener(this);
        //--------------------------------------------------------姓名
        holder.nameTv.setTag(position);
        holder.nameTv.setOnClickListener(this);
        //-------------------------------------------------------节点名称
        holder.dateTv.setTag(position);
        holder.dateTv.setOnClickListener(this);
        //--------------------------------------------------------整个Item点击事件
        holder.click_item.setTag(position);
        holder.click_item.setOnClickListener(this);
        //--------------------------------------------------------------图片
        if (null != mList.get(position).imageRowsPath && mList.get(position).imageRowsPath.size() > 0) {
            holder.annex_rela.setVisibility(View.VISIBLE);
            // The background view and the count row only appear for three or more images.
            if (mList.get(position).imageRowsPath.size() >= 3) {// 三个及以上时显示背景
                holder.annex_bg_view.setVisibility(View.VISIBLE);
                holder.annex_linear.setVisibility(View.VISIBLE);
            } else {
                holder.annex_bg_view.setVisibility(View.GONE);
                holder.annex_linear.setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams paran = (LinearLayout.LayoutParams) holder.mGridView.getLayoutParams();
            // The width is the value from DynamicView.dynamicWidth times 1 to 4 (for up to 3, 6, 9
            // or more images), minus 25dp per image. For example, 6 images give 2×W − 150dp.
            int gridwidth = DynamicView.dynamicWidth((Activity) context) * (mList.get(position).imageRowsPath.size() <= 3 ? 1
                    : mList.get(position).imageRowsPath.size() <= 6 ? 2
                    : mList.get(position).imageRowsPath.size() <= 9 ? 3 : 4)
                    - (mList.get(position).imageRowsPath.size()) * Utils.dp2px(context, 25);//获取GridView宽度
            // For counts that are not a multiple of 3, the width is replaced by a third of W per
            // image, minus 25dp each. For example, 4 images give (W/3)×4 − 100dp, so only counts
            // of 3, 6, 9… keep the first formula.
            if (mList.get(position).imageRowsPath.size() % 3 != 0) {
                gridwidth = (DynamicView.dynamicWidth((Activity) context) / 3) * mList.get(position).imageRowsPath.size() - (mList.get(position).imageRowsPath.size()) * Utils.dp2px(context, 25);//获取GridView宽度
            }
            paran.width = gridwidth;
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the height follows the grid's content.
            paran.height = -2;
            DynamicView.dynamicSizeRela(Utils.dp2px(context, 60), Utils.getUISize(((Activity) context), 0.255), holder.annex_bg_view);
            holder.mGridView.setLayoutParams(paran);
            // One column per image, so all images sit in a single row whose total width is the
            // value computed above.
            holder.mGridView.setNumColumns(mList.get(position).imageRowsPath.size());
            holder.mGridView.setHorizontalSpacing(10);//横向间距
            holder.mGridView.setAdapter(new ImgGridAdapter(context, mList.get(position).imageRowsPath));
            // Read back in onItemClick to find which row's images were tapped.
            holder.mGridView.setTag(position);
            holder.mGridView.setOnItemClickListener(this);
            holder.annex_size_tx.setText("共 " + mList.get(position).imageRowsPath.size() + " 张");
        } else {
            holder.annex_rela.setVisibility(View.GONE);
        }
        //------------------------------------------------------回复评论
        //评论列表需要设置数据源
        RejectCommentRecyclerAdapter adapter = new RejectCommentRecyclerAdapter(context, mList.get(position).replysList);
        holder.mListView.setAdapter(adapter);
        //----------------------------------------------------------状态
        holder.info.setBackgroundResource(R.drawable.shape_all_finance_status);
        if (!TextUtils.isEmpty(mList.get(position).confirmStr)) {
            holder.info.setVisibility(View.VISIBLE);
            holder.info.setText(" " + mList.get(position).confirmStr + " ");
            // A colour without "#" gets one prefixed, so "ff0000" becomes "#ff0000". If parsing
            // throws, for example on a bad colour string or a null colour field, the exception is
            // printed and the badge keeps its text with whatever colours were already set.
            try {
                GradientDrawable myGrad = (GradientDrawable) holder.info.getBackground().mutate();
                if (mList.get(position).confirmStrbgcolor.contains("#")) {
                    myGrad.setColor(Color.parseColor(mList.get(position).confirmStrbgcolor));//背景颜色
                } else {
                    myGrad.setColor(Color.parseColor("#" + mList.get(position).confirmStrbgcolor));//背景颜色
                }
                myGrad.setStroke(0, 0);
                if (mList.get(position).confirmStrcolor.contains("#")) {
                    holder.info.setTextColor(Color.parseColor(mList.get(position).confirmStrcolor));
                } else {
                    holder.info.setTextColor(Color.parseColor("#" + mList.get(position).confirmStrcolor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.info.setVisibility(View.GONE);
        }
        //---------------------------------------------------------最后一条不显示竖线
        if (mList.size() - 1 == position) {
            holder.line_vertical.setVisibility(View.GONE);
        } else {
            holder.line_vertical.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every view routed here was tagged with its row position in onBindViewHolder.
        final int position = (Integer) v.getTag();
        switch (v.getId()) {
            case R.id.find_all_content_tx:// 展开全文
                if (listens != null) {
                    listens.onClickMoreFollow(position);
                }
                break;
            // Opens the single signature image at index 0 of a one-item list, titled 审批签名.
            case R.id.sign_img:// 查看签名图片的详情
                ArrayList<PicsItems> datas = new ArrayList<>();
                PicsItems picsItems = new PicsItems();
                picsItems.setImg_url(mList.get((Integer) v.getTag()).signImg);
                datas.add(picsItems);
                Intent intent = new Intent();
                Bundle data = new Bundle();
                data.putInt("position", 0);
                data.putString("title", "审批签名");
                intent.putExtra("data", data);
                intent.putExtra("img_data", datas);
                intent.setClass(context, PhotoViewActivity.class);
                context.startActivity(intent);
                break;
            // Covers the opinion text, name, node name and the whole item, all of which report the
            // row position.
            default:// 其余控件及整个Item的点击事件
                if (listens != null) {
                    listens.onClickFollow(position);
                }
                break;
        }
    }

    /**
     * Replaces any earlier listener; passing null stops these callbacks.
     */
    public void setFollowListens(FollowListens lis) {
        this.listens = lis;
    }

    // 回调接口
    public interface FollowListens {
        /**
         * 点击Item
         */
        void onClickFollow(int position);

        /**
         * 展开全文
         */
        void onClickMoreFollow(int position);
    }

    /**
     * Looks up each child view once per holder, so binding only sets values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTv;//姓名
        private TextView dateTv;//节点名称
        private TextView dateTimeTv;//日期时间+耗时
        private MessageTextView mMsgTv;
        private CircleImageView headIv;
        private ImageView mSignImg;
        private MyGridView mGridView;
        private RecyclerView mListView;
        private LinearLayout click_item;
        private View line_vertical;
        private TextView info;// 节点状态
        private TextView annex_size_tx;
        private RelativeLayout annex_rela;//图片父布局
        private LinearLayout annex_linear;
        private View annex_bg_view;

        public ViewHolder(View convertView) {
            super(convertView);
            annex_size_tx = convertView.findViewById(R.id.annex_size_tx);
            annex_rela = (RelativeLayout) convertView.findViewById(R.id.annex_rela);
            annex_linear = (LinearLayout) convertView.findViewById(R.id.annex_linear);
            annex_bg_view = convertView.findViewById(R.id.annex_bg_view);
            mGridView = (MyGridView) convertView.findViewById(R.id.gridview_comment_message);
            mMsgTv = (MessageTextView) convertView.findViewById(R.id.msg_tv_coment_message);
            this.nameTv = (TextView) convertView.findViewById(R.id.name_dynamic);
            this.info = (TextView) convertView.findViewById(R.id.order_info);
            this.headIv = (CircleImageView) convertView.findViewById(R.id.head_dynamic);
            this.dateTv = (TextView) convertView.findViewById(R.id.date_dynamic);
            this.dateTimeTv = (TextView) convertView.findViewById(R.id.date_time_tx);
            this.mSignImg = (ImageView) convertView.findViewById(R.id.sign_img);
            this.click_item = (LinearLayout) convertView.findViewById(R.id.click_item);
            this.line_vertical = convertView.findViewById(R.id.line_vertical);
            this.mListView = (RecyclerView) convertView.findViewById(R.id.recycler_refresh);
            // The nested reply list refuses vertical scrolling, so vertical drags are left to the
            // outer list.
            LinearLayoutManager manager = new LinearLayoutManager(ApprovalDetailsNewRecyclerAdapter.this.context) {
                @Override
                public boolean canScrollVertically() {
                    //禁止RecyclerView上下滑动
                    return false;
                }
            };
            mListView.setLayoutManager(manager);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int parentPosition = (Integer) parent.getTag();
        // Each image becomes a FileProjectDynamic that carries only its URL, keeping the same
        // order so the tapped index still points at the same image.
        List<FileProjectDynamic> mFileList = new ArrayList<>();
        for (int i = 0; i < mList.get(parentPosition).imageRowsPath.size(); i++) {
            FileProjectDynamic entity = new FileProjectDynamic();
            entity.url = mList.get(parentPosition).imageRowsPath.get(i).getImg_url();//图片地址
            mFileList.add(entity);
        }
        FileLoaderUtil.getInstance(context).mFindFile(mFileList, position, "审批详情");//查看附件
    }
}
