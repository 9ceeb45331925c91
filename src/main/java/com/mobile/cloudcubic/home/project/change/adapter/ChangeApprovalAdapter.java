package com.mobile.cloudcubic.home.project.change.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.entity.FlowItem;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 变更/退单审批流程节点列表
 * One row per approval node, in the order the server sends them: node name, approver, time and
 * opinion, and the node's attachments as thumbnails that open the file preview. The node waiting
 * for approval (isAudit 1) is marked, and the current node gets the highlighted dot.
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
        holder.nodeDot.setBackgroundResource(entity.isCurrentNode == 1 ? R.drawable.adapters_dot_blue : R.drawable.adapters_dot_gray);

        holder.nodeName.setText(entity.NodeName);
        holder.userName.setText(entity.userName);
        if (entity.isAudit == 1) {
            holder.timeTx.setText("审批中");
            holder.timeTx.setTextColor(mContext.getResources().getColor(R.color.adapters_text_orange));
        } else {
            holder.timeTx.setText(entity.addtime == null ? "" : entity.addtime);
            holder.timeTx.setTextColor(mContext.getResources().getColor(R.color.adapters_text_gray));
        }
        if (TextUtils.isEmpty(entity.ApprovalIdea)) {
            holder.ideaTx.setVisibility(View.GONE);
        } else {
            holder.ideaTx.setVisibility(View.VISIBLE);
            holder.ideaTx.setText(entity.ApprovalIdea);
        }

        // Thumbnails are rebuilt on every bind because rows are recycled. A null entry in
        // imagePath (an attachment the server sent without an object) is skipped.
        holder.imgLinear.removeAllViews();
        String[] paths = entity.imagePath;
        if (paths == null || paths.length == 0) {
            holder.imgLinear.setVisibility(View.GONE);
        } else {
            holder.imgLinear.setVisibility(View.VISIBLE);
            int size = Utils.dip2px(mContext, 56);
            int margin = Utils.dip2px(mContext, 6);
            for (int i = 0; i < paths.length; i++) {
                if (paths[i] == null) {
                    continue;
                }
                ImageView img = new ImageView(mContext);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.rightMargin = margin;
                holder.imgLinear.addView(img, params);
                ImageFileIconUtils.mImageViewMainIcon(mContext, paths[i], img, R.drawable.defaultproject);
                // "row:index" so onClick can find the node and the attachment.
                img.setTag(position + ":" + i);
                img.setOnClickListener(this);
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        String[] tag = ((String) v.getTag()).split(":");
        int row = Integer.parseInt(tag[0]);
        int index = Integer.parseInt(tag[1]);
        if (row >= flowList.size() || flowList.get(row).imagePath == null) {
            return;
        }
        // The preview gets every attachment of the node and opens at the tapped one.
        String[] paths = flowList.get(row).imagePath;
        List<FileProjectDynamic> mFileList = new ArrayList<>();
        int position = 0;
        for (int i = 0; i < paths.length; i++) {
            if (paths[i] == null) {
                continue;
            }
            if (i == index) {
                position = mFileList.size();
            }
            FileProjectDynamic file = new FileProjectDynamic();
            file.url = paths[i];
            mFileList.add(file);
        }
        FileLoaderUtil.getInstance(mContext).mFindFile(mFileList, position, "附件预览");
    }

    class ViewHolder {
        View nodeDot, lineTop, lineBottom;
        TextView nodeName, userName, timeTx, ideaTx;
        LinearLayout imgLinear;
    }
}
