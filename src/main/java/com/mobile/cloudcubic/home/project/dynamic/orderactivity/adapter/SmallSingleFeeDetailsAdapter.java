/*
 * Feeds a ListView with one row per SmallSingleFeeDetails entry and also handles the clicks on
 * every row it builds. getView writes each entry's title, amount, coloured status badge, number
 * and creation time into the row. It also fills an optional remark, an optional approval-step bar
 * and an optional attachment grid, and stores the row position as the tag of each clickable view.
 * onClick and onItemClick read that tag back to find the entry in the same list. From there they
 * open the approval-process screen, show an action sheet of edit, delete and reverse-audit
 * choices, or open a preview of the attachments.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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

import java.util.ArrayList;
import java.util.List;

public class SmallSingleFeeDetailsAdapter extends BaseAdapter implements View.OnClickListener,AdapterView.OnItemClickListener {
    /**
     * The constructor keeps the caller's list reference rather than a copy, so entries the caller
     * changes are what getView and the click handlers read next.
     */
    private List<SmallSingleFeeDetails> mList;
    /**
     * Must be an activity that implements HttpManagerIn, because the delete and reverse-audit
     * actions cast it to that type when sending their requests.
     */
    private Activity mContext;
    /**
     * orderId is only forwarded to the edit screen as the goodsid extra; projectId goes into the
     * approval-screen extras and into both request URLs.
     */
    private int orderId, projectId;

    public SmallSingleFeeDetailsAdapter(Activity context, List<SmallSingleFeeDetails> mList, int orderId, int projectId) {
        this.mList = mList;
        this.mContext = context;
        this.orderId = orderId;
        this.projectId = projectId;
    }

    @Override
    public int getCount() {
        return mList.size();
    }
    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The position doubles as the id; no stable id is taken from the entries.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SmallSingleFeeDetails entity = (SmallSingleFeeDetails) getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_dynamic_orderactivity_smallsinglefeedetails_item, null);
            holder = new ViewHolder();
            holder.disname = (TextView) convertView.findViewById(R.id.disname_tx);
            holder.changeCostTx = (TextView) convertView.findViewById(R.id.money_tx);
            holder.status = (TextView) convertView.findViewById(R.id.status_tx);
            holder.more = convertView.findViewById(R.id.change_delete_view);
            holder.prTx = (TextView) convertView.findViewById(R.id.change_cost_tx);
            holder.reTx = (TextView) convertView.findViewById(R.id.change_receivables_tx);
            holder.remark_tx = (TextView) convertView.findViewById(R.id.remark_tx);
            holder.mGridView = (GridView) convertView.findViewById(R.id.annex_grid);
            holder.checkProcessRela = (LinearLayout) convertView.findViewById(R.id.procedure_rela);
            holder.checkProcess = (TextView) convertView.findViewById(R.id.procedure_name_tx);
            holder.procedure_nodecurrent_tx = (TextView) convertView.findViewById(R.id.procedure_nodecurrent_tx);
            holder.annex_size_tx = (TextView) convertView.findViewById(R.id.annex_size_tx);
            holder.annex_rela = (RelativeLayout) convertView.findViewById(R.id.annex_rela);
            holder.annex_bg_view = convertView.findViewById(R.id.annex_bg_view);
            convertView.setTag(holder);
        }
        // Read back from the tag for fresh and recycled rows alike, so the binding below runs the
        // same way in both cases.
        holder = (ViewHolder) convertView.getTag();
        holder.disname.setText(entity.title);
        holder.changeCostTx.setText(entity.money);
        holder.status.setText(" " + entity.statusStr + " ");
        // Resetting the background before mutate gives this row its own drawable, so the colour
        // set below does not leak into other rows that share the shape's state.
        holder.status.setBackgroundResource(R.drawable.shape_all_finance_status);
        try {
            GradientDrawable myGrad = (GradientDrawable) holder.status.getBackground().mutate();
            // Colours may arrive with or without a leading #, for example ff6600 is parsed as
            // #ff6600. A null or unparseable value throws; the exception is printed and any
            // colouring after that point is skipped for this bind.
            if (entity.statusbackcolor.contains("#"))
                myGrad.setColor(Color.parseColor(entity.statusbackcolor));
            else
                myGrad.setColor(Color.parseColor("#" + entity.statusbackcolor));
            // Zero stroke width so only the fill colour shows around the status text.
            myGrad.setStroke(0, 0);
            if (entity.statusfontcolor.contains("#"))
                holder.status.setTextColor(Color.parseColor(entity.statusfontcolor));
            else
                holder.status.setTextColor(Color.parseColor("#" + entity.statusfontcolor));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The row position in the tag is how onClick finds the entry behind this button.
        holder.more.setTag(position);
        holder.more.setOnClickListener(this);
        holder.prTx.setText("单据编号:" + entity.number);
        holder.reTx.setText("创建时间:"+entity.createTime);
        // Null or empty remarks hide the text view entirely.
        if (TextUtils.isEmpty(entity.remark)){
            holder.remark_tx.setVisibility(View.GONE);
        } else {
            holder.remark_tx.setVisibility(View.VISIBLE);
            holder.remark_tx.setText(entity.remark);
        }
        // The approval bar and its click listener are set only when the entry has a node name;
        // otherwise the bar is hidden.
        if (TextUtils.isEmpty(entity.nodeName)){
            holder.checkProcessRela.setVisibility(View.GONE);
        } else {
            holder.checkProcessRela.setVisibility(View.VISIBLE);
            holder.checkProcessRela.setOnClickListener(this);
            holder.checkProcessRela.setTag(position);
            holder.checkProcess.setText(entity.nodeName);
            holder.procedure_nodecurrent_tx.setText(entity.nodeCurrentStr);
        }
        if (entity.pics!=null&&entity.pics.size()>0){
            holder.annex_rela.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams paran = (LinearLayout.LayoutParams) holder.mGridView.getLayoutParams();
            int dynamicWidth = DynamicView.dynamicWidth(mContext);
            // The width multiplier grows by one per three pictures: 1 to 3 pictures give 1, 4 to 6
            // give 2, 7 to 9 give 3 and more than 9 give 4.
            int multiple=1;
            if(entity.pics.size()<=3)
                multiple=1;
            else if(entity.pics.size()<=6)
                multiple=2;
            else if(entity.pics.size()<=9)
                multiple=3;
            else
                multiple=4;
            // Example: with 5 pictures the grid is 2 × dynamicWidth − 5 × dp2px(25) pixels wide.
            paran.width = dynamicWidth*multiple-entity.pics.size()*Utils.dp2px(mContext,25);
            paran.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            DynamicView.dynamicSizeRela(Utils.dp2px(mContext,60),Utils.getUISize(mContext,0.25),holder.annex_bg_view);
            holder.mGridView .setLayoutParams(paran);
            // One column per picture, so all attachments sit in a single row.
            holder.mGridView.setNumColumns(entity.pics.size());
            holder.mGridView.setHorizontalSpacing(10);
            // A new ImgGridAdapter is built on every bind, since a recycled row's grid may still
            // hold another entry's pictures.
            holder.mGridView.setAdapter(new ImgGridAdapter(mContext, entity.pics));
            // onItemClick reads this tag to learn which entry the tapped grid belongs to.
            holder.mGridView.setTag(position);
            holder.mGridView.setOnItemClickListener(this);
            holder.annex_size_tx.setText("共 "+entity.pics.size()+" 个");
        } else
            holder.annex_rela.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag is the boxed row position stored in getView; both the more button and the
        // approval bar carry it.
        int position = (int) v.getTag();
        switch (v.getId()){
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
                // The sheet is built fresh on each tap, and only the actions whose entry flag
                // equals 1 are added to it.
                ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext).builder().setCancelable(false).setCanceledOnTouchOutside(false);
                if (mList.get(position).isEdit==1)
                    actionSheetDialog.addSheetItem("编辑", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // The edit screen gets the entry id, projectId and orderId, the last
                            // under the goodsid key.
                            mContext.startActivity(new Intent(mContext,EditSmallSingleFeeActivity.class).
                                    putExtra("id",mList.get(position).id).putExtra("projectId",projectId).
                                    putExtra("goodsid",orderId));
                        }
                    });
                if (mList.get(position).isDel==1)
                    actionSheetDialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // The list is not changed here; any removal or refresh has to come
                            // from the activity that receives the reply.
                            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=deletebill" +
                                    "&projectId=" + projectId + "&id=" + mList.get(position).id,20872, (HttpManagerIn) mContext);
                        }
                    });
                if (mList.get(position).auditBtn==1)
                    actionSheetDialog.addSheetItem("反审核", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Sent with a different number than the delete request, so the
                            // activity's reply handling can tell the two apart.
                            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=unauditbill" +
                                    "&projectId="+projectId+"&id=" + mList.get(position).id, 357, (HttpManagerIn) mContext);
                        }
                    });
                actionSheetDialog.show();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid's tag gives the row, and the position argument is the tapped picture's index
        // within that row.
        int parentPosition = (int) parent.getTag();
        List<FileProjectDynamic> mFileList = new ArrayList<>();
        // Builds preview items that carry only the picture URL, in the same order as the grid
        // shows them.
        for (int i=0;i<mList.get(parentPosition).pics.size();i++){
            FileProjectDynamic entity=new FileProjectDynamic();
            entity.url=mList.get(parentPosition).pics.get(i).getImg_url();
            mFileList.add(entity);
        }
        // Opens the preview at the tapped picture's index.
        FileLoaderUtil.getInstance(mContext).mFindFile(mFileList, position,"附件预览");
    }

    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        TextView disname, changeCostTx, status, prTx, reTx, remark_tx,checkProcess,procedure_nodecurrent_tx;
        GridView mGridView;
        LinearLayout checkProcessRela;
        View more, annex_bg_view;
        TextView annex_size_tx;
        RelativeLayout annex_rela;
    }
}
