/*
 * Renders each acceptance-standard entry as a card in a RecyclerView. A card shows the name, a
 * grey-labelled standard with its content, the remark and a coloured status badge. It also has two
 * optional one-row photo strips (example pictures and attached pictures), three action views shown
 * or hidden by flags on the entry, and a stack of approval-process rows built at bind time. Every
 * clickable child stores its list position as a tag, so onClick and onItemClick read that tag back
 * to find the owning entry in mList. Tapping a photo copies that entry's picture URLs into a fresh
 * FileProjectDynamic list and hands it, with the tapped index, to FileLoaderUtil. Only the "go"
 * action reaches outside code, through the listener set by setFollowListens, which may never be
 * set.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAddDetailsGroupUtils;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceStandardEntity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 标准验收
 */
public class StandardAllAcceptanceDetailsAdapter extends RecycleAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Kept as an Activity because DynamicView, Utils, StandardAddDetailsGroupUtils and
     * FileLoaderUtil all receive it here.
     */
    private Activity mContext;
    /**
     * The same list handed to the super constructor; click handlers index into it with positions
     * taken from view tags, so positions must still match this list when a click arrives.
     */
    private List<AcceptanceStandardEntity> mList;
    /**
     * Stays null until setFollowListens is called; onClick checks for null before calling it.
     */
    private AcceptanceStatusListens listens;

    public StandardAllAcceptanceDetailsAdapter (Activity context, List<AcceptanceStandardEntity> mList) {
        super(context, mList);
        mContext=context;
        this.mList=mList;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view= inflate(R.layout.home_project_dynamic_acceptance_standardallacceptancedetails_item, parent);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int viewType) {
        ViewHolder holder=(ViewHolder) viewHolder;
        holder.name.setText(mList.get(position).name);
        // Builds a small HTML string in which only the standard label and its colon are grey, then
        // passes it through Utils.isContentHtml before display; by Java string concatenation a
        // null standard or content shows as the text "null".
        holder.content.setText(Utils.isContentHtml("<font color='#9E9E9E'>"+mList.get(position).standard+"："+"</font>\n"+mList.get(position).content));
        holder.remark.setText(mList.get(position).remark);
        // The whole example section is hidden when the list is null or empty, so the grid below is
        // only configured when there is at least one picture.
        if(mList.get(position).examplePics!=null && mList.get(position).examplePics.size()>0){
            holder.example_rela.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams paran = (LinearLayout.LayoutParams) holder.mExampleGridView.getLayoutParams();
            // Width is dynamicWidth times a step chosen by picture count (1 for up to 3, 2 for
            // 4–6, 3 for 7–9, 4 above 9), minus 25dp per picture; for 5 pictures that is 2 ×
            // dynamicWidth − 5 × 25dp.
            paran.width=DynamicView.dynamicWidth(mContext)*(mList.get(position).examplePics.size()<=3?1:mList.get(position).examplePics.size()<=6?2 :mList.get(position).examplePics.size()<=9?3:4)-mList.get(position).examplePics.size()*Utils.dp2px(mContext,25);
            paran.height=ViewGroup.LayoutParams.WRAP_CONTENT;
            DynamicView.dynamicSizeRela(Utils.dp2px(mContext,60), Utils.getUISize(mContext,0.25),holder.example_bg_view);
            holder.mExampleGridView.setLayoutParams(paran);
            // One column per picture puts every picture on a single row, which is why the width
            // above grows with the count.
            holder.mExampleGridView.setNumColumns(mList.get(position).examplePics.size());
            //horizontalSpacing：设置每个item之间横向的间距
            holder.mExampleGridView.setHorizontalSpacing(10);
            holder.mExampleGridView.setAdapter(new ImgGridAdapter(mContext,mList.get(position).examplePics));
            // Both grids share this adapter as item listener; the tag carries the entry position
            // and onItemClick tells the two grids apart by view id.
            holder.mExampleGridView.setTag(position);
            holder.mExampleGridView.setOnItemClickListener(this);

            holder.example_size_tx.setText("共 "+mList.get(position).examplePics.size()+" 张");
        }else{
            holder.example_rela.setVisibility(View.GONE);
        }
        // Same layout steps as the example strip, applied to the attached pictures and their own
        // views.
        if(mList.get(position).pics!=null && mList.get(position).pics.size()>0){
            holder.annex_rela.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams paran = (LinearLayout.LayoutParams) holder.mGridView.getLayoutParams();
            paran.width=DynamicView.dynamicWidth(mContext)*(mList.get(position).pics.size()<=3?1:mList.get(position).pics.size()<=6?2 :mList.get(position).pics.size()<=9?3:4)-mList.get(position).pics.size()*Utils.dp2px(mContext,25);
            paran.height=ViewGroup.LayoutParams.WRAP_CONTENT;
            DynamicView.dynamicSizeRela(Utils.dp2px(mContext,60), Utils.getUISize(mContext,0.25),holder.annex_bg_view);
            holder.mGridView.setLayoutParams(paran);
            holder.mGridView.setNumColumns(mList.get(position).pics.size());
            //horizontalSpacing：设置每个item之间横向的间距
            holder.mGridView.setHorizontalSpacing(10);
            holder.mGridView.setAdapter(new ImgGridAdapter(mContext,mList.get(position).pics));
            holder.mGridView.setTag(position);
            holder.mGridView.setOnItemClickListener(this);

            holder.annex_size_tx.setText("共 "+mList.get(position).pics.size()+" 张");
        }else{
            holder.annex_rela.setVisibility(View.GONE);
        }
        // Each flag shows its view only when it equals exactly 1; any other value hides it.
        if(mList.get(position).isConfirm==1){
            holder.share_wx_linear.setVisibility(View.VISIBLE);
        }else{
            holder.share_wx_linear.setVisibility(View.GONE);
        }//进入确认记录隐藏处理
        if(mList.get(position).confirmState==1){
            holder.see_confirm_tx.setVisibility(View.VISIBLE);
        }else{
            holder.see_confirm_tx.setVisibility(View.GONE);
        }
        if(mList.get(position).isnonConformity==1){//是否显示进入不合格
            holder.gotx.setVisibility(View.VISIBLE);
        }else{
            holder.gotx.setVisibility(View.GONE);
        }
        // Tags and listeners are set again on every bind because holders are recycled; a stale tag
        // would send a click to the wrong entry.
        holder.share_wx_linear.setTag(position);
        holder.share_wx_linear.setOnClickListener(this);
        holder.see_confirm_tx.setTag(position);
        holder.see_confirm_tx.setOnClickListener(this);
        holder.gotx.setTag(position);
        holder.gotx.setOnClickListener(this);
        // Label text, text colour and background colour all come from the entry as strings; see
        // getBackground for how they are parsed.
        getBackground(holder.acceptance_state, mList.get(position).lable, mList.get(position).textColor,
                mList.get(position).backColor);
        // mProcess is read without a null check, so each entry is expected to carry a list, even
        // an empty one.
        if (mList.get(position).mProcess.size() > 0) {//审批流程
            holder.mApprovalProcessLinear.setVisibility(View.VISIBLE);
            // Clearing first matters because the holder is reused; without it rows from earlier
            // binds would pile up under the new ones.
            holder.mApprovalProcessLinear.removeAllViews();
            for (int i = 0; i < mList.get(position).mProcess.size(); i++) {
                com.mobile.cloudcubic.home.coordination.process.entity.Process entity = mList.get(position).mProcess.get(i);
                processView(entity,
                        holder.mApprovalProcessLinear, entity.id, entity.type,
                        entity.labelId, entity.controlId, entity.name, entity.typeStr,
                        entity.contentStr, entity.checkNull);
            }
        }else{
            holder.mApprovalProcessLinear.setVisibility(View.GONE);
        }

    }

    /**
     * 设置状态背景样式
     **/
    private void getBackground(TextView stateTx, String statusStr, String statusStrcolor, String statusStrbgcolor) {
        // Resetting the resource on each call gives a fresh drawable, and mutate keeps the colour
        // change from spreading to other views that use the same shape.
        stateTx.setBackgroundResource(R.drawable.shape_all_finance_status);
        try {
            GradientDrawable myGrad = (GradientDrawable) stateTx.getBackground().mutate();
            // Colours work with or without a leading '#', so "FF0000" becomes "#FF0000"; a null or
            // unparsable string throws, is caught, and leaves the shape's default colours while
            // the text is still set below.
            if (statusStrbgcolor.contains("#"))
                myGrad.setColor(Color.parseColor(statusStrbgcolor));
            else
                myGrad.setColor(Color.parseColor("#" + statusStrbgcolor));
            // Zero width removes the outline so only the fill colour shows.
            myGrad.setStroke(0, 0);
            if (statusStrcolor.contains("#"))
                stateTx.setTextColor(Color.parseColor(statusStrcolor));
            else
                stateTx.setTextColor(Color.parseColor("#" + statusStrcolor));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The label is padded with a space on each side; a null or empty label hides the badge,
        // because TextUtils.isEmpty is true for both.
        stateTx.setText(" " + statusStr + " ");
        if (TextUtils.isEmpty(statusStr))
            stateTx.setVisibility(View.GONE);
        else
            stateTx.setVisibility(View.VISIBLE);
    }
    /**
     * Looks up every child view once per inflated item so binding does no findViewById work.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView name,acceptance_state,standard,content,remark,gotx,see_confirm_tx;
        LinearLayout share_wx_linear;
        TextView annex_size_tx;
        GridView mGridView;
        RelativeLayout annex_rela;
        View annex_bg_view;
        TextView example_size_tx;
        GridView mExampleGridView;
        RelativeLayout example_rela;
        View example_bg_view;
        LinearLayout mApprovalProcessLinear;//审批流程
        public ViewHolder(View convertView) {
            super(convertView);
            name=(TextView) convertView.findViewById(R.id.acceptance_name_tx);
            acceptance_state=(TextView) convertView.findViewById(R.id.acceptance_state);
            standard=(TextView) convertView.findViewById(R.id.acceptance_standard_tx);
            content=(TextView) convertView.findViewById(R.id.acceptance_remark_tx);
            remark=(TextView) convertView.findViewById(R.id.remark_tx);
            gotx=(TextView) convertView.findViewById(R.id.go_acceptance_tx);
            see_confirm_tx=(TextView) convertView.findViewById(R.id.see_confirm_tx);
            share_wx_linear=(LinearLayout) convertView.findViewById(R.id.share_wx_linear);
            annex_size_tx=(TextView) convertView.findViewById(R.id.annex_size_tx);
            mGridView=(GridView) convertView.findViewById(R.id.annex_grid);
            annex_rela=(RelativeLayout) convertView.findViewById(R.id.annex_rela);
            annex_bg_view=convertView.findViewById(R.id.annex_bg_view);
            example_size_tx=(TextView) convertView.findViewById(R.id.example_size_tx);
            mExampleGridView=(GridView) convertView.findViewById(R.id.example_grid);
            example_rela=(RelativeLayout) convertView.findViewById(R.id.example_rela);
            example_bg_view=convertView.findViewById(R.id.example_bg_view);
            mApprovalProcessLinear = (LinearLayout) convertView.findViewById(R.id.approvalprocess_linear);
        }
    }

    /**
     * Dispatches on the clicked view's id; of these branches only go_acceptance_tx calls the
     * listener.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.more_view){//附件点击更多
            if(listens!=null){
            }
        }else if(v.getId()==R.id.share_wx_linear){//确认转发微信页面
        }else if(v.getId()==R.id.see_confirm_tx){//查看确认列表记录
            if(listens!=null){
            }
        }else if(v.getId()==R.id.go_acceptance_tx){//点击进入整改
            if(listens!=null){
                // The Integer tag is the adapter position stored in onBindViewHolder, so the
                // listener receives the index of the entry in mList.
                listens.onClickAcceptance((Integer)v.getTag());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // parent is the grid whose tag holds the entry position, while the position argument is
        // the index of the tapped picture inside that grid.
        int parentPosition=(Integer)parent.getTag();
        List<FileProjectDynamic> mFileList=new ArrayList<FileProjectDynamic>();
        // Any grid other than annex_grid is treated as the example grid; the branch only decides
        // which picture list is copied.
        if(parent.getId()==R.id.annex_grid) {//附件列表
            for (int i = 0; i < mList.get(parentPosition).pics.size(); i++) {
                FileProjectDynamic entity = new FileProjectDynamic();
                entity.url =mList.get(parentPosition).pics.get(i).getImg_url();
                mFileList.add(entity);
            }
        }
        else {//标准图片列表
            for (int i = 0; i < mList.get(parentPosition).examplePics.size(); i++) {
                FileProjectDynamic entity = new FileProjectDynamic();
                entity.url = mList.get(parentPosition).examplePics.get(i).getImg_url();
                mFileList.add(entity);
            }
        }
        // The tapped index becomes the start position inside the freshly built list, which has the
        // same order as the grid's pictures, under the fixed preview title.
        FileLoaderUtil.getInstance(mContext).mFindFile(mFileList,position,"附件预览");
    }

    /**
     设置监听事件
     **/
    public void setFollowListens(AcceptanceStatusListens lis){
        // Replaces any earlier listener; only one can be registered at a time, and passing null
        // turns the "go" action off.
        listens =lis;
    }
    /**
     对外公布监听事件
     **/
    public interface AcceptanceStatusListens{
        /**
         * Receives the adapter position of the entry whose go_acceptance_tx was tapped.
         */
        public void onClickAcceptance(int rectifycontrol);//点击进入整改
    }
    /**
     * 审批动态布局生成
     **/
    private void processView(com.mobile.cloudcubic.home.coordination.process.entity.Process entity, LinearLayout mLinearLayout, int id, int type, int labelId, int controlId, String lable, String hint, String contentStr, int checkNull){
        // The type code picks which StandardAddDetailsGroupUtils builder makes the row; every
        // handled type gets 12dp top and bottom padding and a divider line after it, and an
        // unmatched type adds nothing.
        switch (type) {
            case 0: {//label  换行显示
                // Type 0 is the only one built with getGroup, which receives 0.65 as its first
                // argument.
                View view = StandardAddDetailsGroupUtils.getGroup(0.65, mContext, labelId, controlId, null, lable, hint, contentStr);
                view.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));

                mLinearLayout.addView(view);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 0));
                break;
            }
            case 1: {//单行输入
                // Single-line input row; the builder receives 1 where the multi-line case passes
                // 5.
                View view = StandardAddDetailsGroupUtils.getSingleInputGroup(mContext, labelId, controlId, lable, hint, 1, contentStr);
                view.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));

                mLinearLayout.addView(view);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 0));
                break;
            }
            case 2: {//多行输入
                View view = StandardAddDetailsGroupUtils.getMultipleLineInputGroup(mContext, labelId, controlId, lable, hint, 5, contentStr);
                view.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));

                mLinearLayout.addView(view);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 0));
                break;
            }
            case 3: {//多选
                RelativeLayout layoutChoiceGroup = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId, null, lable, hint, contentStr);
                // Choice-style rows carry the Process entity as their tag, so code holding only
                // the view can recover the entry that produced it.
                layoutChoiceGroup.setTag(entity);
                layoutChoiceGroup.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));

                mLinearLayout.addView(layoutChoiceGroup);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 0));
                break;
            }
            case 4: {//单选
                RelativeLayout layoutChoiceGroupCheckBox = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId, null, lable, hint, contentStr);
                layoutChoiceGroupCheckBox.setTag(entity);
                layoutChoiceGroupCheckBox.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));

                mLinearLayout.addView(layoutChoiceGroupCheckBox);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 0));
                break;
            }
            case 5://下拉
            // Types 5 and 11 share one branch and produce the same choice row.
            case 11: {//审批内数据
                RelativeLayout layoutChoiceGroupRadButton = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId, null, lable, hint, contentStr);
                layoutChoiceGroupRadButton.setTag(entity);
                layoutChoiceGroupRadButton.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));

                mLinearLayout.addView(layoutChoiceGroupRadButton);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 0));
                break;
            }
            case 6: {//选择人员单选
                RelativeLayout layoutChoiceGroupChoisePerson = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId, null, lable, hint, contentStr);
                layoutChoiceGroupChoisePerson.setTag(entity);
                layoutChoiceGroupChoisePerson.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));

                mLinearLayout.addView(layoutChoiceGroupChoisePerson);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 0));
                break;
            }
            case 7: {//定位
                // The position row is the only one given a trailing view, built by
                // ViewUtils.getDrawView from the icon_all_more mipmap at 15 by 15.
                View view = StandardAddDetailsGroupUtils.getPositionGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), lable, hint, contentStr);
                view.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));

                mLinearLayout.addView(view);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 0));

                break;
            }
            case 8: {//选择时间
                RelativeLayout layoutChoiceGroupChoiseTime = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId, null, lable, hint, contentStr);
                layoutChoiceGroupChoiseTime.setTag(entity);
                layoutChoiceGroupChoiseTime.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));

                mLinearLayout.addView(layoutChoiceGroupChoiseTime);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 0));
                break;
            }
            case 9: {//单行金额
                // The money row comes from getMoneySingleInputGroup, whose returned RelativeLayout
                // is searched for a child with the entity's controlId.
                RelativeLayout inputRela = StandardAddDetailsGroupUtils.getMoneySingleInputGroup(mContext, labelId, controlId, lable, hint, 1, contentStr);
                inputRela.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));

                mLinearLayout.addView(inputRela);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 0));
                EditText inputSingle = (EditText) inputRela.findViewById(entity.controlId);
                break;
            }
        }
    }
}
