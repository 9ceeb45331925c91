/*
 * Renders the node list of one approval and relays the approver's actions on the current node to
 * the screen through the ApprovalOperation listener. getView binds the time-line parts every row
 * shares, and for the current node only, bindOperation wires the tools. What the user enters
 * (opinion text, chosen pictures, signature) is kept on the FlowItem or in the current picker, so
 * it survives rebinding. Clicks return through one onClick, which tells thumbnails (keyed
 * "row:index" tag) from tools (plain Integer position tag); until setOperationListener is called,
 * tool taps do nothing.
 */
package com.mobile.cloudcubic.home.coordination.process.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.entity.FlowItem;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SignViewNewLinearLayout;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The nodes of an approval, one row each, as a time line: node name, approver, time (or
 * "审批中" for the node being audited), opinion, attachments, signature and comments.
 * <p>
 * The row of the current node (isCurrentNode 1) also holds the approver's tools: the opinion
 * input, pictures, signature, the people to notify and the next approver, and the agree / reject
 * / void / transfer buttons. Every tool reports to the screen through {@link ApprovalOperation}
 * with the opinion typed so far; reject becomes a reject to a chosen node (rejectSetup) when the
 * node allows choosing one (isChonseNode 1), and transfer is offered only when the flow allows it
 * (workFlowSetup 1). Picking pictures starts the image selector from the screen under request
 * {@link #REQUEST_PICK_IMAGES}, after toimg has told the screen which node they are for.
 */
public class ApprovalDetailsAdapter extends BaseAdapter implements View.OnClickListener {

    /** Request code of the image selector started for the current node. */
    public static final int REQUEST_PICK_IMAGES = 732;

    private Context mContext;
    /**
     * Kept by reference; the opinion watcher writes inputStr back into these same FlowItem
     * objects.
     */
    private List<FlowItem> flowList;
    private LayoutInflater inflater;
    private int resourceId;
    /**
     * May stay null; every call through it is guarded.
     */
    private ApprovalOperation operation;
    /**
     * The picker of the most recently bound current-node row, or one made by getImageSelectView
     * before any was shown; each bindOperation replaces it.
     */
    private ImageSelectView currentSelectView;

    public ApprovalDetailsAdapter(Context context, List<FlowItem> flowList, int resource) {
        this.mContext = context;
        this.flowList = flowList;
        this.resourceId = resource;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOperationListener(ApprovalOperation operation) {
        this.operation = operation;
    }

    /**
     * The picture picker of the current node's row, holding the pictures chosen for the approval.
     * Before that row has been shown this is a new, empty picker.
     */
    public ImageSelectView getImageSelectView() {
        if (currentSelectView == null) {
            currentSelectView = newSelectView();
        }
        return currentSelectView;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated against the parent but not attached, so the row keeps its XML layout
            // params; the holder then adds the operation block to it once.
            convertView = inflater.inflate(resourceId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FlowItem entity = flowList.get(position);

        // The connecting lines are cut at the ends of the time line: with three nodes, row 0 hides
        // its top line, row 2 its bottom line, and row 1 shows both.
        holder.lineTop.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        holder.lineBottom.setVisibility(position == flowList.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        // Reset on every bind because rows are recycled; only isCurrentNode 1 gets the online dot.
        holder.nodeDot.setBackgroundResource(entity.isCurrentNode == 1 ? R.drawable.misc_device_online : R.drawable.misc_device_offline);
        holder.nodeName.setText(entity.NodeName);
        // A null approver becomes "" so the text never starts with "null"; for example userName
        // "A" and waitDateStr "2h" show "A  耗时2h".
        String user = entity.userName == null ? "" : entity.userName;
        if (!TextUtils.isEmpty(entity.waitDateStr)) {
            user = user + "  耗时" + entity.waitDateStr;
        }
        holder.userName.setText(user);
        bindTimeAndIdea(mContext, holder.timeTx, holder.ideaTx, entity);
        bindAttachments(mContext, holder.imgLinear, entity.imagePath, position, R.drawable.misc_image_loading, this);

        // Signature of a node that has been approved: tap to view it.
        if (entity.isCurrentNode != 1 && !TextUtils.isEmpty(entity.signImg)) {
            holder.signImg.setVisibility(View.VISIBLE);
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(entity.signImg, holder.signImg, R.drawable.misc_image_loading);
        } else {
            holder.signImg.setVisibility(View.GONE);
        }
        // Tag and listener are set even when the signature is hidden, so onClick always finds the
        // position.
        holder.signImg.setTag(position);
        holder.signImg.setOnClickListener(this);

        // Comments on the node.
        if (entity.replysList == null || entity.replysList.size() == 0) {
            holder.replyList.setVisibility(View.GONE);
        } else {
            holder.replyList.setVisibility(View.VISIBLE);
            // A new comment adapter is built on each bind, so the list always matches this node's
            // replies.
            holder.replyList.setAdapter(new RejectCommentAdapter(mContext, entity.replysList));
        }

        if (entity.isCurrentNode == 1) {
            holder.operationLinear.setVisibility(View.VISIBLE);
            bindOperation(holder, position, entity);
        } else {
            holder.operationLinear.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * The node's time, or "审批中" in orange while it waits, and its opinion (hidden when empty).
     * Shared with the change approval list.
     */
    public static void bindTimeAndIdea(Context context, TextView timeTx, TextView ideaTx, FlowItem entity) {
        // isAudit, not isCurrentNode, decides the 审批中 label; the two flags are read separately.
        if (entity.isAudit == 1) {
            timeTx.setText("审批中");
            timeTx.setTextColor(context.getResources().getColor(R.color.misc_orange));
        } else {
            timeTx.setText(entity.addtime == null ? "" : entity.addtime);
            timeTx.setTextColor(context.getResources().getColor(R.color.misc_text_gray));
        }
        if (TextUtils.isEmpty(entity.ApprovalIdea)) {
            ideaTx.setVisibility(View.GONE);
        } else {
            ideaTx.setVisibility(View.VISIBLE);
            ideaTx.setText(entity.ApprovalIdea);
        }
    }

    /**
     * Rebuilds the thumbnails of a node's attachments (rows are recycled); a null entry in paths
     * (an attachment the server sent without an object) is skipped. Each thumbnail is tagged
     * "row:index" (under the key approval_operation_linear) for {@link #openAttachment}.
     */
    public static void bindAttachments(Context context, LinearLayout imgLinear, String[] paths, int position,
                                       int placeholder, View.OnClickListener listener) {
        // Cleared first because the container is reused by recycled rows; without this, thumbnails
        // would pile up.
        imgLinear.removeAllViews();
        if (paths == null || paths.length == 0) {
            imgLinear.setVisibility(View.GONE);
            return;
        }
        imgLinear.setVisibility(View.VISIBLE);
        // Thumbnails are 56dp squares with a 6dp gap, converted to pixels for this screen.
        int size = Utils.dip2px(context, 56);
        int margin = Utils.dip2px(context, 6);
        for (int i = 0; i < paths.length; i++) {
            // A null entry is skipped, but i still counts it, so the tag keeps the index into the
            // original array; openAttachment relies on that.
            if (paths[i] == null) {
                continue;
            }
            ImageView img = new ImageView(context);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = margin;
            imgLinear.addView(img, params);
            ImageFileIconUtils.mImageViewMainIcon(context, paths[i], img, placeholder);
            // Stored under a key so it cannot clash with the plain Integer tag the tools carry.
            img.setTag(R.id.approval_operation_linear, position + ":" + i);
            img.setOnClickListener(listener);
        }
    }

    /**
     * Called only for the current node's row.
     */
    private void bindOperation(final ViewHolder holder, final int position, final FlowItem entity) {
        if (TextUtils.isEmpty(entity.guide)) {
            holder.guideTx.setVisibility(View.GONE);
        } else {
            holder.guideTx.setVisibility(View.VISIBLE);
            holder.guideTx.setText("[审批指引] " + entity.guide);
        }
        // The opinion lives in the node (inputStr) so a rebind does not lose it.
        holder.remarkEdit.setTag(position);
        // The tag must be set before setText: setText fires the watcher, which writes the text
        // into the node the tag names, so the reverse order would copy it into the row's previous
        // node.
        holder.remarkEdit.setText(entity.inputStr == null ? "" : entity.inputStr);

        // Remembered so getImageSelectView returns the picker now on screen.
        currentSelectView = holder.selectView;
        // Results are pushed into the picker only when the node has some.
        if (entity.mResults != null && entity.mResults.size() > 0) {
            holder.selectView.setResults(entity.mResults);
        }
        holder.selectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // toimg runs before the selector starts, so the screen already knows which node
                // the result under REQUEST_PICK_IMAGES belongs to.
                if (operation != null) {
                    operation.toimg(position);
                }
                // A context that is not an Activity cannot start for a result; then only toimg is
                // called.
                if (mContext instanceof Activity) {
                    Intent intent = new Intent(mContext, ImagesSelectorActivity.class);
                    // Selector settings: at most 9 pictures, the minimum size extra 100000, the
                    // camera shown, and the node's current pictures preselected (an empty list
                    // when none).
                    intent.putExtra("selector_max_image_number", 9);
                    intent.putExtra("selector_min_image_size", 100000);
                    intent.putExtra("selector_show_camera", true);
                    intent.putStringArrayListExtra("selector_initial_selected_list",
                            entity.mResults == null ? new ArrayList<String>() : entity.mResults);
                    ((Activity) mContext).startActivityForResult(intent, REQUEST_PICK_IMAGES);
                }
            }
        });
        // The continuity camera only reports the node; what follows is left to the screen.
        holder.selectView.setOnContinuityCameraClick(new ImageSelectView.onContinuityCamera() {
            @Override
            public void click() {
                if (operation != null) {
                    operation.toimg(position);
                }
            }
        });
        // imgSum 0 or less hides the count line.
        if (entity.imgSum > 0) {
            holder.imgSumTx.setVisibility(View.VISIBLE);
            holder.imgSumTx.setText("已选择" + entity.imgSum + "张图片");
        } else {
            holder.imgSumTx.setVisibility(View.GONE);
        }

        // The signature shown comes from signImg; taps and deletes are passed on with the
        // position.
        holder.signView.setSignStr(entity.signImg);
        holder.signView.setSignView(new SignViewNewLinearLayout.SignView() {
            @Override
            public void click() {
                if (operation != null) {
                    operation.clickSignImg(position);
                }
            }

            @Override
            public void delete() {
                if (operation != null) {
                    operation.deleteSignImg(position);
                }
            }
        });

        holder.noticeTx.setText(TextUtils.isEmpty(entity.noteNoticeStr) ? "" : entity.noteNoticeStr);
        holder.approverTx.setText(TextUtils.isEmpty(entity.noteApproverStr) ? "" : entity.noteApproverStr);
        // Transfer shows only for workFlowSetup 1, and reject is relabelled for isChonseNode 1,
        // matching the choice onClick makes.
        holder.transferTx.setVisibility(entity.workFlowSetup == 1 ? View.VISIBLE : View.GONE);
        holder.rejectTx.setText(entity.isChonseNode == 1 ? "驳回至节点" : "驳回");

        // Each tool carries the row position as its plain tag and shares this adapter as listener,
        // so onClick routes by view id.
        View[] tools = {holder.noticeLinear, holder.approverLinear, holder.agreeTx, holder.rejectTx,
                holder.voidTx, holder.transferTx};
        for (View tool : tools) {
            tool.setTag(position);
            tool.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Thumbnails are checked first by their keyed tag, since they carry no Integer tag and the
        // check below would drop them.
        Object attachmentTag = v.getTag(R.id.approval_operation_linear);
        if (attachmentTag instanceof String) {
            openAttachment(mContext, flowList, (String) attachmentTag, "审批附件");
            return;
        }
        if (operation == null || !(v.getTag() instanceof Integer)) {
            return;
        }
        int position = (Integer) v.getTag();
        // The opinion is read from the node, not the edit text, and trimmed; a position past the
        // list end or a null inputStr gives "".
        String remark = position < flowList.size() && flowList.get(position).inputStr != null
                ? flowList.get(position).inputStr.trim() : "";
        int id = v.getId();
        if (id == R.id.approval_sign_img) {
            operation.clickSignImg(position);
        } else if (id == R.id.approval_notice_linear) {
            operation.choiseNoticeUser(position);
        } else if (id == R.id.approval_approver_linear) {
            operation.choiseApproverUser(position);
        } else if (id == R.id.approval_agree_tx) {
            operation.agree(position, remark);
        } else if (id == R.id.approval_reject_tx) {
            // Chooses rejectSetup or reject by the same isChonseNode flag that set the button's
            // label.
            if (flowList.get(position).isChonseNode == 1) {
                operation.rejectSetup(remark);
            } else {
                operation.reject(remark);
            }
        } else if (id == R.id.approval_void_tx) {
            operation.tovoid(remark);
        } else if (id == R.id.approval_transfer_tx) {
            operation.transfer(remark);
        }
    }

    /**
     * Opens attachment "row:index" of a node, with the node's other attachments to page through,
     * under the preview title given.
     */
    public static void openAttachment(Context context, List<FlowItem> flowList, String tag, String title) {
        // The tag must be two integers joined by ':'. For example paths {a, null, c} and tag "0:2"
        // give files {a, c} and open 1, so the preview starts on c.
        String[] parts = tag.split(":");
        int row = Integer.parseInt(parts[0]);
        int index = Integer.parseInt(parts[1]);
        // A row index beyond the list, or a node without attachments, opens nothing.
        if (row >= flowList.size() || flowList.get(row).imagePath == null) {
            return;
        }
        String[] paths = flowList.get(row).imagePath;
        List<FileProjectDynamic> files = new ArrayList<>();
        // open indexes the filtered list, since null entries are not copied.
        int open = 0;
        for (int i = 0; i < paths.length; i++) {
            if (paths[i] == null) {
                continue;
            }
            if (i == index) {
                open = files.size();
            }
            FileProjectDynamic file = new FileProjectDynamic();
            file.url = paths[i];
            files.add(file);
        }
        FileLoaderUtil.getInstance(context).mFindFile(files, open, title);
    }

    /**
     * Used only before any current-node row exists; its grid of 9 matches the one the holder sets.
     */
    private ImageSelectView newSelectView() {
        ImageSelectView view = new ImageSelectView(mContext);
        view.setGridNum(9);
        return view;
    }

    /**
     * What the approver does on the current node. position is the node's index in the list;
     * esc is the opinion typed in the node's input (trimmed, possibly "").
     */
    public interface ApprovalOperation {
        /** Pictures are about to be picked for the node at position. */
        void toimg(int position);

        /**
         * Only agree gets the position; reject, void and transfer get just the opinion.
         */
        void agree(int position, String esc);

        void reject(String esc);

        /** Reject back to a node the approver chooses. */
        void rejectSetup(String esc);

        void tovoid(String esc);

        void transfer(String esc);

        /**
         * The texts shown for these choices are read from the node's noteNoticeStr and
         * noteApproverStr on each bind.
         */
        void choiseNoticeUser(int position);

        void choiseApproverUser(int position);

        /** The node's signature was tapped (view it, or sign when there is none). */
        void clickSignImg(int position);

        /** The approver cleared the node's signature. */
        void deleteSignImg(int position);
    }

    class ViewHolder {
        View nodeDot, lineTop, lineBottom;
        TextView nodeName, userName, timeTx, ideaTx;
        LinearLayout imgLinear;
        ImageView signImg;
        ListViewScroll replyList;
        LinearLayout operationLinear;
        TextView guideTx;
        EditText remarkEdit;
        ImageSelectView selectView;
        TextView imgSumTx;
        SignViewNewLinearLayout signView;
        LinearLayout noticeLinear, approverLinear;
        TextView noticeTx, approverTx;
        TextView agreeTx, rejectTx, voidTx, transferTx;

        /**
         * Runs once per inflated row: besides finding the base views, it inflates the operation
         * block into the parent of the opinion text, so the row layout must keep ideaTx in the
         * content column.
         */
        ViewHolder(View convertView) {
            nodeDot = convertView.findViewById(R.id.node_dot_view);
            lineTop = convertView.findViewById(R.id.line_top_view);
            lineBottom = convertView.findViewById(R.id.line_bottom_view);
            nodeName = (TextView) convertView.findViewById(R.id.node_name_tx);
            userName = (TextView) convertView.findViewById(R.id.user_name_tx);
            timeTx = (TextView) convertView.findViewById(R.id.audit_time_tx);
            ideaTx = (TextView) convertView.findViewById(R.id.approval_idea_tx);
            imgLinear = (LinearLayout) convertView.findViewById(R.id.approval_img_linear);

            // The node's own views go at the end of the row's content column.
            ViewGroup content = (ViewGroup) ideaTx.getParent();
            View extra = inflater.inflate(R.layout.home_coordination_process_approval_details_operation, content, false);
            content.addView(extra);
            signImg = (ImageView) extra.findViewById(R.id.approval_sign_img);
            replyList = (ListViewScroll) extra.findViewById(R.id.approval_reply_list);
            operationLinear = (LinearLayout) extra.findViewById(R.id.approval_operation_linear);
            guideTx = (TextView) extra.findViewById(R.id.approval_guide_tx);
            remarkEdit = (EditText) extra.findViewById(R.id.approval_remark_ed);
            selectView = (ImageSelectView) extra.findViewById(R.id.approval_select_view);
            // The picker grid is set to 9 here, the same as the selector's maximum.
            selectView.setGridNum(9);
            imgSumTx = (TextView) extra.findViewById(R.id.approval_img_sum_tx);
            signView = (SignViewNewLinearLayout) extra.findViewById(R.id.approval_signview);
            noticeLinear = (LinearLayout) extra.findViewById(R.id.approval_notice_linear);
            noticeTx = (TextView) extra.findViewById(R.id.approval_notice_tx);
            approverLinear = (LinearLayout) extra.findViewById(R.id.approval_approver_linear);
            approverTx = (TextView) extra.findViewById(R.id.approval_approver_tx);
            agreeTx = (TextView) extra.findViewById(R.id.approval_agree_tx);
            rejectTx = (TextView) extra.findViewById(R.id.approval_reject_tx);
            voidTx = (TextView) extra.findViewById(R.id.approval_void_tx);
            transferTx = (TextView) extra.findViewById(R.id.approval_transfer_tx);

            // Added once per holder; it reads the edit's current tag, so it always writes to the
            // node the row now shows.
            remarkEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    Object tag = remarkEdit.getTag();
                    // A tag past the list end, as after the list shrinks, is ignored.
                    if (tag instanceof Integer && (Integer) tag < flowList.size()) {
                        flowList.get((Integer) tag).inputStr = s.toString();
                    }
                }
            });
        }
    }
}
