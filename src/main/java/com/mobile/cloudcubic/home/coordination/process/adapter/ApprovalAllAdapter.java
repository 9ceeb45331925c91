/*
 * Binds Approval entities to rows of a caller-chosen layout, with a ViewHolder so recycled rows
 * skip the view lookups. Every optional line goes through setOrHide, which sets visibility both
 * ways, so a recycled row never keeps the text or hidden state of its last approval. Two server
 * flags decide whether the bill type and approver lines appear at all, and the approver line's
 * colour follows the status code.
 */
package com.mobile.cloudcubic.home.coordination.process.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.entity.Approval;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.List;

/**
 * The rows of the approval lists (the FragmentApproval* tabs): the form's icon and name, the
 * applicant's remarks, the project address, the bill type, the number, the time, and the
 * approver / state line, coloured by the row's status (0 rejected, 1 in progress, 2 void,
 * 3 passed, as the detail screen colours it).
 */
public class ApprovalAllAdapter extends BaseAdapter {

    /**
     * The list is kept by reference, so the screen can change it and call notifyDataSetChanged.
     */
    private Context mContext;
    private List<Approval> mList;
    /**
     * Chosen by the caller, but the layout must contain every id the holder looks up.
     */
    private int mLayoutId;

    public ApprovalAllAdapter(Context context, List<Approval> list, int layoutId) {
        this.mContext = context;
        this.mList = list;
        this.mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the root's layout params from the XML are not applied.
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
            holder = new ViewHolder();
            holder.headImg = (ImageView) convertView.findViewById(R.id.person_head);
            holder.nameTx = (TextView) convertView.findViewById(R.id.approval_name);
            holder.timeTx = (TextView) convertView.findViewById(R.id.tv_time);
            holder.contentTx = (TextView) convertView.findViewById(R.id.approval_content);
            holder.addressTx = (TextView) convertView.findViewById(R.id.addreduce_project_tx);
            holder.billTypeTx = (TextView) convertView.findViewById(R.id.business_type_tx);
            holder.formIdTx = (TextView) convertView.findViewById(R.id.order_info);
            holder.hintTx = (TextView) convertView.findViewById(R.id.approval_operation_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Approval approval = mList.get(position);
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(approval.urlHead, holder.headImg, R.drawable.userhead_portrait);
        holder.nameTx.setText(approval.name);
        holder.timeTx.setText(approval.time);
        setOrHide(holder.contentTx, approval.content);
        setOrHide(holder.addressTx, approval.projectAddress);
        // The 单号： prefix is added only to a non-empty number, so an empty formId still hides the
        // line.
        setOrHide(holder.formIdTx, TextUtils.isEmpty(approval.formId) ? "" : "单号：" + approval.formId);
        // Only a flag of exactly 1 shows the line; any other value hides it even when text is
        // present.
        if (approval.isShowRequestOrderBillType == 1) {
            setOrHide(holder.billTypeTx, approval.requestOrderBillTypeStr);
        } else {
            holder.billTypeTx.setVisibility(View.GONE);
        }
        if (approval.isShowAuditUserName == 1) {
            setOrHide(holder.hintTx, approval.hint);
        } else {
            holder.hintTx.setVisibility(View.GONE);
        }
        // Applied on every bind, hidden or not, so a recycled row never keeps the previous
        // approval's colour.
        holder.hintTx.setTextColor(mContext.getResources().getColor(statusColor(approval.isColor)));
        return convertView;
    }

    /**
     * Status 2 and any unknown value share the default grey; for example isColor 3 gives wuse39
     * and isColor 2 gives Gray_Auxiliary_Label_Prompt.
     */
    private static int statusColor(int status) {
        switch (status) {
            case 0:
                return R.color.wuse38;
            case 1:
                return R.color.wuse37;
            case 3:
                return R.color.wuse39;
            default:
                return R.color.Gray_Auxiliary_Label_Prompt;
        }
    }

    /**
     * Empty or null text hides the view; otherwise it is made visible again before the text is
     * set.
     */
    private static void setOrHide(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    static class ViewHolder {
        ImageView headImg;
        TextView nameTx;
        TextView timeTx;
        TextView contentTx;
        TextView addressTx;
        TextView billTypeTx;
        TextView formIdTx;
        TextView hintTx;
    }
}
