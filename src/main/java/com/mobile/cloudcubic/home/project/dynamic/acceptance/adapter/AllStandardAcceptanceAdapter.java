/*
 * Binds each AcceptanceStandardEntity to a RecyclerView row: count and standard text, author,
 * labels, an optional signature image, share, confirmation and non-conformity flags, and a nested
 * list of results shown through AcceptanceStandardAdapter. Binding tags every clickable view with
 * the row position. onClick and onItemClick read those tags and forward the position to the
 * AcceptanceStatusListens set through setFollowListens. The adapter never acts on a tap by itself,
 * so when no listener is set, every tap is ignored.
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
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.FlowLayout;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.List;

/**
 * 项目模块
 * 施工项施工状态适配器(日志扩展)
 */
public class AllStandardAcceptanceAdapter extends RecycleAdapter implements  View.OnClickListener, AdapterView.OnItemClickListener {
    private Activity mContext;
    /**
     * Rows are read from this list by position, and each entry holds its own child list (mList)
     * that feeds the nested results.
     */
    private List<AcceptanceStandardEntity> mList;

    public AllStandardAcceptanceAdapter(Activity context, List<AcceptanceStandardEntity> mList) {
        super(context, mList);
        this.mContext=context;
        this.mList=mList;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view=inflate(R.layout.home_project_dynamic_acceptance_allstandradacceptance_item,parent);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder recyclerHolder, int position, int viewType) {
        ViewHolder viewHolder = (ViewHolder) recyclerHolder;
        viewHolder.count.setText(mList.get(position).count);
        viewHolder.standard.setText(mList.get(position).standard);
        viewHolder.more_view.setTag(position);
        viewHolder.more_view.setOnClickListener(this);
        // An isHide of 1 hides the more button and any other value shows it, so recycled rows are
        // always reset.
        if(mList.get(position).isHide==1){
            viewHolder.more_view.setVisibility(View.GONE);
        }else {
            viewHolder.more_view.setVisibility(View.VISIBLE);
        }
        // lables is read with no null check, so each entity needs a list, which is empty when
        // there are no labels.
        if (mList.get(position).lables.size()==0){
            viewHolder.lableLinear.setVisibility(View.GONE);
        }else {
            viewHolder.lableLinear.setVisibility(View.VISIBLE);
            viewHolder.lableLinear.setLables(mList.get(position).lables);
        }
        ImagerLoaderUtil.getInstance(viewHolder.headIv.getContext()).displayMyImage(mList.get(position).avatars,viewHolder.headIv,
                R.drawable.userhead_portrait);
        viewHolder.nameTv.setText(mList.get(position).realName);
        viewHolder.dateTv.setText(mList.get(position).createTime);
        viewHolder.mSignImg.setTag(position);
        viewHolder.mSignImg.setOnClickListener(this);
        // The signature image is shown only when imgUrl is non-empty. onClick has no branch for
        // it, so a tap on it is reported as an item click.
        if (TextUtils.isEmpty(mList.get(position).imgUrl)){
            viewHolder.mSignImg.setVisibility(View.GONE);
        }else {
            ImagerLoaderUtil.getInstance(context).displayMyImage(mList.get(position).imgUrl,viewHolder.mSignImg, R.drawable.transparent);
            viewHolder.mSignImg.setVisibility(View.VISIBLE);
        }
        viewHolder.acceptanceList.setTag(position);
        viewHolder.acceptanceList.setOnItemClickListener(this);
        // A new AcceptanceStandardAdapter is created on every bind for the nested list, and an
        // empty child list hides the nested view instead.
        if (mList.get(position).mList.size()==0){
            viewHolder.acceptanceList.setVisibility(View.GONE);
        }else {
            viewHolder.acceptanceList.setVisibility(View.VISIBLE);
            viewHolder.acceptanceList.setAdapter(new AcceptanceStandardAdapter(mContext,mList.get(position).mList));
        }

        // isConfirm of 1 shows the share control, and confirmState of 1 separately shows the
        // view-confirmation link.
        if (mList.get(position).isConfirm==1){
            viewHolder.share_wx_linear.setVisibility(View.VISIBLE);
        }else {
            viewHolder.share_wx_linear.setVisibility(View.GONE);
        }
        if (mList.get(position).confirmState==1){
            viewHolder.see_confirm_tx.setVisibility(View.VISIBLE);
        }else {
            viewHolder.see_confirm_tx.setVisibility(View.GONE);
        }
        // When isnonConformity is 1 the marker is shown. It has its own click listener, but
        // onClick ignores it, so tapping it does nothing and does not count as a row tap.
        if (mList.get(position).isnonConformity==1){//不合格标识
            viewHolder.gotx.setVisibility(View.VISIBLE);
        }else {
            viewHolder.gotx.setVisibility(View.GONE);
        }
        viewHolder.share_wx_linear.setTag(position);
        viewHolder.share_wx_linear.setOnClickListener(this);
        viewHolder.see_confirm_tx.setTag(position);
        viewHolder.see_confirm_tx.setOnClickListener(this);
        viewHolder.gotx.setTag(position);//不合格标识
        viewHolder.gotx.setOnClickListener(this);//不合格标识
        // The whole row is clickable, and taps on parts without their own listener land here and
        // become onClickItem.
        viewHolder.mClick.setTag(position);
        viewHolder.mClick.setOnClickListener(this);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        View mClick,more_view;
        TextView count, standard, gotx, see_confirm_tx;
        TextView nameTv, dateTv;
        private ImageView mSignImg;
        LinearLayout share_wx_linear;
        CircleImageView headIv;
        FlowLayout lableLinear;
        ListViewScroll acceptanceList;
        public ViewHolder(View convertView) {
            super(convertView);
            // mClick is the item root itself, so the row click covers the full item area.
            mClick=convertView;
            count = (TextView) convertView.findViewById(R.id.acceptance_count_tx);
            standard = (TextView) convertView.findViewById(R.id.acceptance_standard_tx);
            gotx = (TextView) convertView.findViewById(R.id.go_acceptance_tx);//不合格标识
            nameTv = (TextView) convertView.findViewById(R.id.name_dynamic);
            headIv = (CircleImageView) convertView.findViewById(R.id.head_dynamic);
            dateTv = (TextView) convertView.findViewById(R.id.date_dynamic);
            see_confirm_tx = (TextView) convertView.findViewById(R.id.see_confirm_tx);
            share_wx_linear = (LinearLayout) convertView.findViewById(R.id.share_wx_linear);
            lableLinear = (FlowLayout) convertView.findViewById(R.id.lable_linear);
            more_view = convertView.findViewById(R.id.more_view);
            mSignImg= (ImageView) convertView.findViewById(R.id.sign_img);
            acceptanceList = (ListViewScroll) convertView.findViewById(R.id.id_list_acceptance_project_child);
        }
    }

    // 点击事件回调
    private AcceptanceStatusListens listens;
    public void setFollowListens(AcceptanceStatusListens lis) {
        this.listens = lis;
    }
    /**
     * onClickItem receives row, signature and nested-list taps, onClickVisible the more button,
     * onClickShare the share control, and onClickConfirm the confirmation link. Each one receives
     * the outer row position.
     */
    public interface AcceptanceStatusListens {
        void onClickItem(int position);
        void onClickVisible(int position);
        void onClickShare(int position);
        void onClickConfirm(int position);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Which nested item was tapped is dropped, and only the outer row position from the list's
        // tag is reported, so any nested result acts like a row tap.
        int parentPosition = (Integer) parent.getTag();
        if (listens != null) {
            listens.onClickItem(parentPosition);
        }
    }

    @Override
    public void onClick(View v) {
        // Handling depends on the tapped view's id, and every forwarded case is skipped when no
        // listener is set.
        if (v.getId()==R.id.more_view) {
            if (listens != null) {
                listens.onClickVisible((Integer) v.getTag());
            }
        }else if(v.getId() == R.id.share_wx_linear){
            if (listens != null) {
                listens.onClickShare((Integer) v.getTag());
            }
        }else if(v.getId() == R.id.see_confirm_tx){//查看确认
            if (listens != null) {
                listens.onClickConfirm((Integer) v.getTag());
            }
        }else if(v.getId() == R.id.go_acceptance_tx) {//不合格标识
            //点击不做处理
        } else{
            // Anything else, meaning the row root and the signature image, is reported as an item
            // click with its row position.
            if (listens != null) {
                listens.onClickItem((Integer) v.getTag());
            }
        }
    }
}
