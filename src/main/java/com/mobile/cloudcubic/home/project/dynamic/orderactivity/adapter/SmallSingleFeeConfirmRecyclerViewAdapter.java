/*
 * Binds small single-fee bill records to RecyclerView rows, showing title, amount, a colored
 * status badge, number, time, remark, an approval-node link and an attachment strip.
 * onBindViewHolder writes each row's position into view tags. One shared onClick and onItemClick
 * read those tags back to act on mList. Selection for confirmation is kept in each entity's
 * isSelect field and toggled in place, with the row redrawn through notifyItemChanged. Delete and
 * reverse-audit requests go through HttpClientManager with the hosting Activity as the
 * HttpManagerIn callback, so the Activity must implement that interface.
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

/**
 * RecycleAdapter supplies inflate and the create/bind plumbing; this subclass creates one view
 * type and handles all row clicks itself.
 */
public class SmallSingleFeeConfirmRecyclerViewAdapter extends RecycleAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Activity mContext;
    private List<SmallSingleFeeDetails> mList;
    private int projectId;
    /**
     * Only used as the "goodsid" extra when opening the edit screen.
     */
    private int orderId;

    public SmallSingleFeeConfirmRecyclerViewAdapter(Activity context, List<SmallSingleFeeDetails> mList, int orderId, int projectId) {
        super(context, mList);
        this.mList = mList;
        mContext = context;
        this.orderId = orderId;
        this.projectId = projectId;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.home_project_dynamic_orderactivity_smallsinglefeeconfirm_item, parent);
        ViewHolder itemViewHolder = new ViewHolder(view);
        return itemViewHolder;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int viewType) {
        SmallSingleFeeDetails entity = mList.get(position);
        final ViewHolder holder = (ViewHolder) viewHolder;
        holder.disname.setText(entity.title);
        holder.changeCostTx.setText(entity.money);
        // A space on each side pads the text inside the badge background.
        holder.status.setText(" " + entity.statusStr + " ");
        // The shape is reset on every bind so a recycled row starts from the base drawable before
        // it is recolored.
        holder.status.setBackgroundResource(R.drawable.shape_all_finance_status);
        try {
            // mutate() stops the color change from spreading to other views that share this
            // drawable resource.
            GradientDrawable myGrad = (GradientDrawable) holder.status.getBackground().mutate();
            // Colors come with or without a leading "#"; both "#00cc00" and "00cc00" end up parsed
            // as "#00cc00".
            if (entity.statusbackcolor.contains("#")) {// 后台返回的颜色为#00cc00
                myGrad.setColor(Color.parseColor(entity.statusbackcolor));
            } else {// 后台返回的颜色为00cc00
                myGrad.setColor(Color.parseColor("#" + entity.statusbackcolor));
            }
            // Width 0 removes any border from the shape resource.
            myGrad.setStroke(0, 0);
            if (entity.statusfontcolor.contains("#")) {// 后台返回的颜色为#00cc00
                holder.status.setTextColor(Color.parseColor(entity.statusfontcolor));
            } else {// 后台返回的颜色为00cc00
                holder.status.setTextColor(Color.parseColor("#" + entity.statusfontcolor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.more.setTag(position);
        holder.more.setOnClickListener(this);

        // The more button gets its tag and listener but is then hidden, so its menu branch in
        // onClick is reachable only if the visibility changes.
        holder.more.setVisibility(View.GONE);
        holder.prTx.setText("单据编号:" + entity.number);
        holder.reTx.setText("创建时间:" + entity.createTime);
        if (TextUtils.isEmpty(entity.remark)) {
            holder.remark_tx.setVisibility(View.GONE);
        } else {
            holder.remark_tx.setVisibility(View.VISIBLE);
            holder.remark_tx.setText(entity.remark);
        }
        //选择确认
        if (entity.isCheck == 1) {
            holder.check_confirm_view.setVisibility(View.GONE);
        } else {
            holder.check_confirm_view.setVisibility(View.VISIBLE);
            if (entity.isSelect == 1) {
                holder.check_confirm_view.setBackgroundResource(R.drawable.selected_work);
            } else {
                holder.check_confirm_view.setBackgroundResource(R.drawable.uncheck_work);
            }
            // The listener and tag are set only on this branch, so onClick toggles selection only
            // for rows that show the selector.
            holder.check_confirm_rela.setOnClickListener(this);
            holder.check_confirm_rela.setTag(position);
        }

        // With no node name the approval-process link is hidden; otherwise it opens
        // ChangeApprovalProcessActivity for this row.
        if (TextUtils.isEmpty(entity.nodeName)) {
            holder.checkProcessRela.setVisibility(View.GONE);
        } else {
            holder.checkProcessRela.setVisibility(View.VISIBLE);
            holder.checkProcessRela.setOnClickListener(this);
            holder.checkProcessRela.setTag(position);
            holder.checkProcess.setText(entity.nodeName);
            holder.procedure_nodecurrent_tx.setText(entity.nodeCurrentStr);
        }
        //附件
        if (entity.pics != null && entity.pics.size() > 0) {
            holder.annex_rela.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams paran = (LinearLayout.LayoutParams) holder.mGridView.getLayoutParams();
            int width = DynamicView.dynamicWidth(mContext);
            int w;
            // The grid is made one to four screen widths wide, minus 25 dp per picture: at 1080 px
            // width and 25 dp = 75 px, 5 pictures give 2*1080 - 5*75 = 1785 px.
            if (entity.pics.size() > 3) {
                if (entity.pics.size() > 6) {
                    if (entity.pics.size() > 9) {
                        w = 4 * width - entity.pics.size() * Utils.dp2px(mContext, 25);
                    } else {
                        w = 3 * width - entity.pics.size() * Utils.dp2px(mContext, 25);
                    }
                } else {
                    w = 2 * width - entity.pics.size() * Utils.dp2px(mContext, 25);
                }
            } else {
                w = width - entity.pics.size() * Utils.dp2px(mContext, 25);
            }
            paran.width = w;
            paran.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            DynamicView.dynamicSizeRela(Utils.dp2px(mContext, 60), Utils.getUISize(mContext, 0.25), holder.annex_bg_view);
            holder.mGridView.setLayoutParams(paran);
            holder.mGridView.setNumColumns(entity.pics.size());
            // The spacing is 10 px, not dp.
            holder.mGridView.setHorizontalSpacing(10);
            holder.mGridView.setAdapter(new ImgGridAdapter(mContext, entity.pics));

            // The row position tag lets onItemClick find which record's pictures were tapped.
            holder.mGridView.setTag(position);
            holder.mGridView.setOnItemClickListener(this);
            holder.annex_size_tx.setText("共 " + entity.pics.size() + " 个");
        } else {
            holder.annex_rela.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each clickable view this listener serves gets an Integer position tag in
        // onBindViewHolder, so the tag is read before the switch.
        int tag = (int) v.getTag();
        switch (v.getId()) {
            case R.id.procedure_rela:
                Intent innt = new Intent(mContext, ChangeApprovalProcessActivity.class);
                innt.putExtra("type", 17);
                innt.putExtra("id", mList.get(tag).id);
                innt.putExtra("projectId", projectId);
                mContext.startActivity(innt);
                break;
            //选择确认
            case R.id.check_confirm_rela:
                SmallSingleFeeDetails entity = mList.get(tag);
                // Flips between 0 and 1; any other value is treated as selected and becomes 0.
                if (entity.isSelect == 0) {
                    entity.isSelect = 1;
                } else {
                    entity.isSelect = 0;
                }
                mList.set(tag,entity);
                // Rebinds only this row so the selector drawable matches the new isSelect.
                notifyItemChanged(tag);
                break;
            case R.id.change_delete_view:
                // The sheet cannot be dismissed by tapping outside; items are added only for the
                // actions whose flags are 1.
                ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext).builder().setCancelable(false).setCanceledOnTouchOutside(false);
                if (mList.get(tag).isEdit == 1) {
                    actionSheetDialog.addSheetItem("编辑", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {

                        @Override
                        public void onClick(int which) {
                            // The lambda-style listeners capture tag and reread mList when tapped,
                            // so they act on whatever record holds that index at that moment.
                            mContext.startActivity(new Intent(mContext, EditSmallSingleFeeActivity.class).putExtra("id", mList.get(tag).id)
                                    .putExtra("projectId", projectId).putExtra("goodsid", orderId));
                        }
                    });
                }
                if (mList.get(tag).isDel == 1) {
                    actionSheetDialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // The response goes to mContext cast to HttpManagerIn; a host Activity
                            // that does not implement it makes this cast throw.
                            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=deletebill&projectId=" + projectId + "&id=" + mList.get(tag).id,
                                    20872, (HttpManagerIn) mContext);
                        }
                    });
                }
                // auditBtn 1 offers reverse audit, which sends its request the same way as delete
                // but with a different request number.
                if (mList.get(tag).auditBtn == 1) {
                    actionSheetDialog.addSheetItem("反审核", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=unauditbill&projectId=" + projectId + "&id=" + mList.get(tag).id,
                                    357, (HttpManagerIn) mContext);
                        }
                    });
                }
                actionSheetDialog.show();
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
        // Here p is the tapped picture's index, while the grid's tag gives the row position.
        int position = (int) parent.getTag();
        List<FileProjectDynamic> mFileList = new ArrayList<>();
        // Copies each picture URL into a FileProjectDynamic so FileLoaderUtil can preview the set
        // starting at p.
        for (int i = 0; i < mList.get(position).pics.size(); i++) {
            FileProjectDynamic entity = new FileProjectDynamic();
            entity.url = mList.get(position).pics.get(i).getImg_url();
            mFileList.add(entity);
        }
        FileLoaderUtil.getInstance(mContext).mFindFile(mFileList, p, "附件预览");
    }

    /**
     * Looks up the row's child views once when the holder is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView disname, changeCostTx, status;
        View more, check_confirm_view;
        TextView prTx, reTx, remark_tx;
        GridView mGridView;
        LinearLayout checkProcessRela;
        RelativeLayout check_confirm_rela;
        RelativeLayout annex_rela;
        TextView checkProcess;
        TextView procedure_nodecurrent_tx;
        TextView annex_size_tx;
        View annex_bg_view;

        public ViewHolder(View convertView) {
            super(convertView);

            disname = (TextView) convertView.findViewById(R.id.disname_tx);
            changeCostTx = (TextView) convertView.findViewById(R.id.money_tx);
            status = (TextView) convertView.findViewById(R.id.status_tx);
            check_confirm_rela = (RelativeLayout) convertView.findViewById(R.id.check_confirm_rela);
            more = convertView.findViewById(R.id.change_delete_view);
            check_confirm_view = convertView.findViewById(R.id.check_confirm_view);
            prTx = (TextView) convertView.findViewById(R.id.change_cost_tx);
            reTx = (TextView) convertView.findViewById(R.id.change_receivables_tx);
            remark_tx = (TextView) convertView.findViewById(R.id.remark_tx);
            mGridView = (GridView) convertView.findViewById(R.id.annex_grid);
            checkProcessRela = (LinearLayout) convertView.findViewById(R.id.procedure_rela);
            checkProcess = (TextView) convertView.findViewById(R.id.procedure_name_tx);
            procedure_nodecurrent_tx = (TextView) convertView.findViewById(R.id.procedure_nodecurrent_tx);
            annex_size_tx = (TextView) convertView.findViewById(R.id.annex_size_tx);
            annex_rela = (RelativeLayout) convertView.findViewById(R.id.annex_rela);
            annex_bg_view = convertView.findViewById(R.id.annex_bg_view);
        }
    }
}
