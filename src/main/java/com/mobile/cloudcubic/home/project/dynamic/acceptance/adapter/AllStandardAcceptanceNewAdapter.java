/*
 * Binds a list of acceptance-standard entries to recycled row views. Each entry's flags decide
 * which of its parts show: the hide button, the labels, the signature image, the nested sub-list,
 * the share row, the confirmed marker and the go-to-acceptance text. Every clickable view stores
 * its row position as a tag. The adapter itself is the single click handler, so one click path
 * maps a view id to a callback on the listener set through setFollowListens, with no callback when
 * no listener is set.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceStandardEntity;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.view.FlowLayout;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.List;

public class AllStandardAcceptanceNewAdapter extends RecycleAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Kept as an Activity because the nested AcceptanceStandardAdapter is built with it.
     */
    private Activity mContext;
    /**
     * The same list handed to the superclass, read by position on every bind.
     */
    private List<AcceptanceStandardEntity> mList;
    /**
     * Stays null until setFollowListens is called, and each click is dropped while it is null.
     */
    private AcceptanceStatusListens listens;

    public AllStandardAcceptanceNewAdapter(Activity context, List<AcceptanceStandardEntity> mList) {
        super(context, mList);
        mContext = context;
        this.mList = mList;
    }

    /**
     * Caches the row's child views once per inflated row, so binding does no repeated lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View mClick;                                                //当前项
        TextView count;                                             //验收排序
        TextView standard;                                          //验收标准
        TextView gotx;                                              //发起验收
        TextView dateTv;                                            //日期时间
        TextView see_confirm_tx;
        LinearLayout share_wx_linear;
        private ImageView mSignImg;                               //验收人签名
        ListViewScroll acceptanceList;
        FlowLayout lableLinear;
        View more_view;

        public ViewHolder(View convertView) {
            super(convertView);
            mClick = convertView;
            count = (TextView) convertView.findViewById(R.id.acceptance_count_tx);
            standard = (TextView) convertView.findViewById(R.id.acceptance_standard_tx);
            gotx = (TextView) convertView.findViewById(R.id.go_acceptance_tx);
            dateTv = (TextView) convertView.findViewById(R.id.date_dynamic);
            see_confirm_tx = (TextView) convertView.findViewById(R.id.see_confirm_tx);
            share_wx_linear = (LinearLayout) convertView.findViewById(R.id.share_wx_linear);

            lableLinear = (FlowLayout) convertView.findViewById(R.id.lable_linear);
            more_view = convertView.findViewById(R.id.more_view);
            mSignImg = (ImageView) convertView.findViewById(R.id.sign_img);
            acceptanceList = (ListViewScroll) convertView.findViewById(R.id.id_list_acceptance_project_child);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.home_project_dynamic_acceptance_allstandradacceptance_new_item, parent);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position, int viewType) {
        // Holders are recycled across positions, so every visibility and tag below is set in both
        // branches. Otherwise a row would keep state from the entry it showed before.
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.count.setText(mList.get(position).count);
        holder.standard.setText(mList.get(position).standard);
        // The position is stored as a tag because one shared listener serves all rows and reads it
        // back in onClick.
        holder.more_view.setTag(position);
        holder.more_view.setOnClickListener(this);

        // Only the value 1 hides the button. Any other value shows it.
        if(mList.get(position).isHide == 1){
            holder.more_view.setVisibility(View.GONE);
        }else {
            holder.more_view.setVisibility(View.VISIBLE);
        }

        // Calls size() on the labels, so the list must not be null. An empty list hides the flow
        // layout instead of binding nothing.
        if (mList.get(position).lables.size() == 0) {
            holder.lableLinear.setVisibility(View.GONE);
        } else {
            holder.lableLinear.setVisibility(View.VISIBLE);
            holder.lableLinear.setLables(mList.get(position).lables);//验收标签;
        }
        // Joins name and time with a slash plus four trailing spaces. For example, realName "A"
        // and createTime "T" give "A / T    ".
        holder.dateTv.setText(mList.get(position).realName + " / " + mList.get(position).createTime + "    ");
        holder.mSignImg.setTag(position);
        // The image has no branch of its own in onClick, so a tap on it falls to the last branch
        // and reports onClickItem.
        holder.mSignImg.setOnClickListener(this);
        if (TextUtils.isEmpty(mList.get(position).imgUrl)) {
            holder.mSignImg.setVisibility(View.GONE);
        } else {
            // The transparent drawable is passed as the placeholder argument for the loaded
            // signature.
            ImagerLoaderUtil.getInstance(context).displayMyImage(mList.get(position).imgUrl, holder.mSignImg, R.drawable.transparent);
            holder.mSignImg.setVisibility(View.VISIBLE);
        }

        // The nested list holds the outer row position so onItemClick can report the row rather
        // than the child item.
        holder.acceptanceList.setTag(position);
        holder.acceptanceList.setOnItemClickListener(this);
        if (mList.get(position).mList.size() == 0) {
            holder.acceptanceList.setVisibility(View.GONE);
        } else {
            holder.acceptanceList.setVisibility(View.VISIBLE);
            // A fresh child adapter is built on each bind that has sub-entries, and the sub-list
            // must not be null.
            holder.acceptanceList.setAdapter(new AcceptanceStandardAdapter(mContext, mList.get(position).mList));
        }

        // Each of these three flags shows its view only when it equals 1.
        if(mList.get(position).isConfirm == 1){
            holder.share_wx_linear.setVisibility(View.VISIBLE);
        }else {
            holder.share_wx_linear.setVisibility(View.GONE);
        }
        if(mList.get(position).confirmState == 1){//1为已确认
            holder.see_confirm_tx.setVisibility(View.VISIBLE);
        }else {
            holder.see_confirm_tx.setVisibility(View.GONE);
        }
        //判断是否存在不符合
        if(mList.get(position).isnonConformity == 1){
            holder.gotx.setVisibility(View.VISIBLE);
        }else {
            holder.gotx.setVisibility(View.GONE);
        }
        holder.share_wx_linear.setTag(position);
        holder.share_wx_linear.setOnClickListener(this);

        holder.see_confirm_tx.setTag(position);
        holder.see_confirm_tx.setOnClickListener(this);

        holder.gotx.setTag(position);
        holder.gotx.setOnClickListener(this);
        holder.mClick.setTag(position);
        holder.mClick.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The root row view, the signature image and any id not matched
        // here fall to the last branch.
        if(v.getId() == R.id.more_view){
            if(listens != null){
                listens.onClickVisible((int)v.getTag());
            }
        }else if(v.getId() == R.id.share_wx_linear){
            if (listens != null) {
                listens.onClickShare((int)v.getTag());
            }
        }else if(v.getId() == R.id.see_confirm_tx){
            if (listens != null) {
                listens.onClickConfirm((int)v.getTag());
            }
        }else if(v.getId() == R.id.go_acceptance_tx){
            // 发起验收的点击不向页面传递
        }else{
            if (listens != null) {
                listens.onClickItem((int)v.getTag());
            }
        }

    }

    /**
     * The child position is ignored, so a tap on any sub-item reports the parent row's position
     * taken from the tag.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int parentPosition = (int) parent.getTag();
        if (listens != null) {
            listens.onClickItem(parentPosition);
        }
    }


    /**
     * 用于将条目中的事件传递到页面
     *
     * @param lis
     */
    public void setFollowListens(AcceptanceStatusListens lis) {
        this.listens = lis;
    }

    public interface AcceptanceStatusListens {
        void onClickShare(int position);//分享
        void onClickConfirm(int position);//确定

        void onClickItem(int position);// 条目点击事件

        void onClickVisible(int position);//隐藏验收单
    }
}
