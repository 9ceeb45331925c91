/*
 * Binds a list of FlowItem approval nodes to rows of a layout given by the caller. The node's
 * position decides which timeline lines show, and isCurrentNode picks the dot colour. Time,
 * opinion and attachment binding are passed to static helpers of ApprovalDetailsAdapter. The
 * adapter itself is the click listener for attachment thumbnails, and onClick calls
 * ApprovalDetailsAdapter.openAttachment with the whole flow list.
 */
package com.mobile.cloudcubic.home.project.change.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.adapter.ApprovalDetailsAdapter;
import com.mobile.cloudcubic.home.coordination.process.entity.FlowItem;

import java.util.List;

/**
 * 变更/退单审批流程节点列表
 * One row per approval node, in the order the server sends them: node name, approver, time and
 * opinion, and the node's attachments as thumbnails that open the file preview. The node waiting
 * for approval (isAudit 1) is marked, and the current node gets the highlighted dot.
 * Shares its time, opinion and attachment code with {@link ApprovalDetailsAdapter}.
 */
public class ChangeApprovalAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * resourceId is the row layout supplied by the caller. It must contain the views looked up in
     * getView.
     */
    private Context mContext;
    private List<FlowItem> flowList;
    private int resourceId;
    private LayoutInflater inflater;

    public ChangeApprovalAdapter(Context context, List<FlowItem> flowList, int resource) {
        this.mContext = context;
        this.flowList = flowList;
        this.resourceId = resource;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return flowList == null ? 0 : flowList.size();
    }

    @Override
    public Object getItem(int position) {
        return flowList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The layout comes from resourceId and is inflated against the parent without
            // attaching.
            convertView = inflater.inflate(resourceId, parent, false);
            holder = new ViewHolder();
            holder.nodeDot = convertView.findViewById(R.id.node_dot_view);
            holder.lineTop = convertView.findViewById(R.id.line_top_view);
            holder.lineBottom = convertView.findViewById(R.id.line_bottom_view);
            holder.nodeName = (TextView) convertView.findViewById(R.id.node_name_tx);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name_tx);
            holder.timeTx = (TextView) convertView.findViewById(R.id.audit_time_tx);
            holder.ideaTx = (TextView) convertView.findViewById(R.id.approval_idea_tx);
            holder.imgLinear = (LinearLayout) convertView.findViewById(R.id.approval_img_linear);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FlowItem entity = flowList.get(position);
        // The timeline line is cut above the first node and below the last one.
        holder.lineTop.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        holder.lineBottom.setVisibility(position == flowList.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        // isCurrentNode 1 gives the blue dot; any other value gives the gray dot.
        holder.nodeDot.setBackgroundResource(entity.isCurrentNode == 1 ? R.drawable.adapters_dot_blue : R.drawable.adapters_dot_gray);

        holder.nodeName.setText(entity.NodeName);
        holder.userName.setText(entity.userName);
        ApprovalDetailsAdapter.bindTimeAndIdea(mContext, holder.timeTx, holder.ideaTx, entity);
        // Passes the row position and this adapter, so each thumbnail's tap comes back to onClick.
        // defaultproject is the fallback image.
        ApprovalDetailsAdapter.bindAttachments(mContext, holder.imgLinear, entity.imagePath, position,
                R.drawable.defaultproject, this);
        return convertView;
    }

    /** A thumbnail opens the preview of every attachment of its node, at the tapped one. */
    @Override
    public void onClick(View v) {
        // The string stored on the tapped thumbnail under R.id.approval_operation_linear is passed
        // on with the full flow list, and the preview title is "附件预览".
        ApprovalDetailsAdapter.openAttachment(mContext, flowList, (String) v.getTag(R.id.approval_operation_linear), "附件预览");
    }

    /**
     * Created once per inflated row view and stored in its tag, so views are looked up only once.
     */
    class ViewHolder {
        View nodeDot, lineTop, lineBottom;
        TextView nodeName, userName, timeTx, ideaTx;
        LinearLayout imgLinear;
    }
}
