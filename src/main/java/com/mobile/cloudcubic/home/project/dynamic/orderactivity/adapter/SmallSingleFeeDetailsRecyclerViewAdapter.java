/*
 * Does the same row binding and click handling as the ListView adapter, but for a RecyclerView
 * through the RecycleAdapter base class, which also receives the list. onCreateViewHolder inflates
 * the row layout, and the ViewHolder constructor looks up its children once. onBindViewHolder
 * fills those children from the entry at the position and stores that position as the tag of each
 * clickable view. onClick and onItemClick look the entry up again from that tag to open the
 * approval-process screen, show the edit, delete and reverse-audit sheet, or preview the
 * attachments. Unlike the ListView version, it also carries a billType, which is passed to the
 * edit screen.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.SmallSingleFeeDetails;
import com.mobile.cloudcubic.home.project.dynamic.small_single_fee.EditSmallSingleFeeActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;

import java.util.ArrayList;
import java.util.List;

public class SmallSingleFeeDetailsRecyclerViewAdapter extends RecycleAdapter implements View.OnClickListener,AdapterView.OnItemClickListener{
    /**
     * Holds the caller's list itself, the same reference handed to the base class, so both read
     * the same entries.
     */
    private List<SmallSingleFeeDetails> mList;
    /**
     * Must implement HttpManagerIn; the delete and reverse-audit actions cast it to that type when
     * sending their requests.
     */
    private Activity mContext;
    /**
     * orderId and billType are only forwarded to the edit screen; projectId also goes to the
     * approval screen and into both request URLs.
     */
    private int orderId,projectId,billType;

    public SmallSingleFeeDetailsRecyclerViewAdapter(Activity context, List<SmallSingleFeeDetails> mList,int orderId,int projectId,int billType) {
        super(context,mList);
        this.mList=mList;
        this.mContext=context;
        this.orderId=orderId;
        this.projectId=projectId;
        this.billType=billType;
    }
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // All rows share one layout; no view type decides which one is inflated.
        View view=inflate(R.layout.home_project_dynamic_orderactivity_smallsinglefeedetails_item,parent);
        ViewHolder itemViewHolder = new ViewHolder(view);
        return itemViewHolder;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position, int viewType) {
        final SmallSingleFeeDetails entity=mList.get(position);
        ViewHolder holder=(ViewHolder)viewHolder;
            holder.disname.setText(entity.title);
            holder.changeCostTx.setText(entity.money);
            holder.status.setText(" " + entity.statusStr + " ");
            // Resetting the background first means mutate returns a drawable owned by this row, so
            // its colour does not change other rows.
            holder.status.setBackgroundResource(R.drawable.shape_all_finance_status);
            try {
                GradientDrawable myGrad = (GradientDrawable) holder.status.getBackground().mutate();
                // Accepts colours with or without a leading #, for example 3399ff is parsed as
                // #3399ff. A null or bad value throws; the exception is printed and the remaining
                // colouring for this bind is skipped.
                if (entity.statusbackcolor.contains("#"))
                    myGrad.setColor(Color.parseColor(entity.statusbackcolor));
                else
                    myGrad.setColor(Color.parseColor("#" + entity.statusbackcolor));
                // Zero stroke width leaves only the fill colour around the badge text.
                myGrad.setStroke(0, 0);
                if (entity.statusfontcolor.contains("#"))
                    holder.status.setTextColor(Color.parseColor(entity.statusfontcolor));
                else
                    holder.status.setTextColor(Color.parseColor("#" + entity.statusfontcolor));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The stored position is how onClick finds the entry behind this button.
            holder.more.setTag(position);
            holder.more.setOnClickListener(this);
            holder.prTx.setText("单据编号:"+entity.number);
            holder.reTx.setText("创建时间:"+entity.createTime);
            // Null or empty remarks hide the remark line.
            if (TextUtils.isEmpty(entity.remark))
                holder.remark_tx.setVisibility(View.GONE);
            else {
                holder.remark_tx.setVisibility(View.VISIBLE);
                holder.remark_tx.setText(entity.remark);
            }
            // Without a node name the approval bar is hidden and gets no fresh listener or tag.
            if (TextUtils.isEmpty(entity.nodeName))
                holder.checkProcessRela.setVisibility(View.GONE);
            else {
                holder.checkProcessRela.setVisibility(View.VISIBLE);
                holder.checkProcessRela.setOnClickListener(this);
                holder.checkProcessRela.setTag(position);
                holder.checkProcess.setText(entity.nodeName);
                holder.procedure_nodecurrent_tx.setText(entity.nodeCurrentStr);
            }
            if (entity.pics != null && entity.pics.size() > 0) {
                holder.annex_rela.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams paran = (LinearLayout.LayoutParams) holder.mGridView.getLayoutParams();
                int dynamicWidth = DynamicView.dynamicWidth(mContext);
                // Starts at 3, so 7 to 9 pictures keep 3 while 1 to 3 give 1, 4 to 6 give 2 and
                // more than 9 give 4.
                int multiple=3;
                if(entity.pics.size()<=3)
                    multiple=1;
                else if(entity.pics.size()<=6)
                    multiple=2;
                else if(entity.pics.size()>9)
                    multiple=4;
                // Example: 8 pictures leave multiple at 3, so the width is 3 × dynamicWidth − 8 ×
                // dp2px(25) pixels.
                paran.width = dynamicWidth*multiple-entity.pics.size()* Utils.dp2px(mContext,25);
                paran.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                DynamicView.dynamicSizeRela(Utils.dp2px(mContext, 60), Utils.getUISize(mContext, 0.25), holder.annex_bg_view);
                holder.mGridView.setLayoutParams(paran);
                // One column per picture puts every attachment in one row.
                holder.mGridView.setNumColumns(entity.pics.size());
                holder.mGridView.setHorizontalSpacing(10);
                // A new ImgGridAdapter is built each bind, since the reused holder's grid may
                // still show another entry's pictures.
                holder.mGridView.setAdapter(new ImgGridAdapter(mContext, entity.pics));
                // onItemClick uses this tag to find which entry owns the tapped grid.
                holder.mGridView.setTag(position);
                holder.mGridView.setOnItemClickListener(this);
                holder.annex_size_tx.setText("共 " + entity.pics.size() + " 个");
            } else
                holder.annex_rela.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        // The tag is the boxed row position set in onBindViewHolder, present on both clickable
        // views.
        int position = (int) v.getTag();
        switch (v.getId()) {
            // Opens the approval-process screen with the fixed type value 17, the entry id and
            // projectId.
            case R.id.procedure_rela:
                Intent innt = new Intent(mContext, ChangeApprovalProcessActivity.class);
                innt.putExtra("type", 17);
                innt.putExtra("id", mList.get(position).id);
                innt.putExtra("projectId", projectId);
                mContext.startActivity(innt);
                break;
            case R.id.change_delete_view:
                // The sheet is rebuilt on every tap, and each action is added only when its flag
                // on the entry equals 1.
                ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext).builder().setCancelable(false).setCanceledOnTouchOutside(false);
                if (mList.get(position).isEdit == 1)
                    actionSheetDialog.addSheetItem("编辑", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Unlike the ListView adapter, the edit screen also receives billType,
                            // next to the id, projectId and orderId, the last under goodsid.
                            mContext.startActivity(new Intent(mContext, EditSmallSingleFeeActivity.class).
                                    putExtra("id", mList.get(position).id).putExtra("projectId", projectId).
                                    putExtra("billType", billType).putExtra("goodsid", orderId));
                        }
                    });
                if (mList.get(position).isDel == 1)
                    actionSheetDialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // The list is left unchanged; removing or refreshing rows is up to the
                            // activity that gets the reply.
                            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=deletebill" +
                                    "&projectId=" + projectId + "&id=" + mList.get(position).id, 20872, (HttpManagerIn) mContext);
                        }
                    });
                if (mList.get(position).auditBtn == 1)
                    actionSheetDialog.addSheetItem("反审核", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Uses a different number than delete, so the activity's reply
                            // handling can tell the two requests apart.
                            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=unauditbill" +
                                    "&projectId=" + projectId + "&id=" + mList.get(position).id, 357, (HttpManagerIn) mContext);
                        }
                    });
                actionSheetDialog.show();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid's tag gives the row, and the position argument is the tapped picture's index
        // within it.
        int parentPosition = (int) parent.getTag();
        List<FileProjectDynamic> mFileList = new ArrayList<>();
        // Wraps each picture URL in a preview item, keeping the grid's order so the index still
        // matches.
        for (int i=0;i<mList.get(parentPosition).pics.size();i++){
            FileProjectDynamic entity=new FileProjectDynamic();
            entity.url=mList.get(parentPosition).pics.get(i).getImg_url();
            mFileList.add(entity);
        }
        // Starts the preview at the tapped picture.
        FileLoaderUtil.getInstance(mContext).mFindFile(mFileList, position,"附件预览");
    }

    /**
     * Finds every child view once in the constructor, so binding never searches the row again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView disname,changeCostTx,status,prTx,reTx,remark_tx,checkProcess,procedure_nodecurrent_tx;
        GridView mGridView;
        LinearLayout checkProcessRela;
        View more,annex_bg_view;
        TextView annex_size_tx;
        RelativeLayout annex_rela;
        public ViewHolder(View convertView) {
            super(convertView);
            disname=(TextView)convertView.findViewById(R.id.disname_tx);
            changeCostTx=(TextView)convertView.findViewById(R.id.money_tx);
            status=(TextView)convertView.findViewById(R.id.status_tx);
            more=convertView.findViewById(R.id.change_delete_view);
            prTx=(TextView)convertView.findViewById(R.id.change_cost_tx);
            reTx=(TextView)convertView.findViewById(R.id.change_receivables_tx);
            remark_tx=(TextView)convertView.findViewById(R.id.remark_tx);
            mGridView = (GridView)convertView.findViewById(R.id.annex_grid);
            checkProcessRela=(LinearLayout) convertView.findViewById(R.id.procedure_rela);
            checkProcess=(TextView) convertView.findViewById(R.id.procedure_name_tx);
            procedure_nodecurrent_tx=(TextView) convertView.findViewById(R.id.procedure_nodecurrent_tx);
            annex_size_tx=(TextView)convertView.findViewById(R.id.annex_size_tx);
            annex_rela = (RelativeLayout)convertView.findViewById(R.id.annex_rela);
            annex_bg_view=convertView.findViewById(R.id.annex_bg_view);
        }
    }
}
