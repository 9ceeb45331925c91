/*
 * Binds each approval-flow node (a FlowItem) to a timeline row showing the approver's avatar,
 * name, node name, time and elapsed wait, opinion text, signature image, attachment strip,
 * coloured status tag, labels and a nested replies list. Rows whose isCurrentNode is non-zero also
 * get an operation panel with a remark box, a signature view, an image picker and transfer, change
 * and copy buttons. The adapter is itself the click and item-click listener for all of these
 * views: it stores the row position in each view's tag and, on click, forwards the position to the
 * FollowListens set through setFollowListens. The Context must be an Activity, because binding
 * casts it to measure widths and to start the image selector for a result.
 */
package com.mobile.cloudcubic.home.coordination.process.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.entity.FlowItem;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.FlowLayout;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.MessageTextView;
import com.mobile.cloudcubic.widget.view.MyGridView;
import com.mobile.cloudcubic.widget.view.SignViewNewLinearLayout;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.List;

public class ApprovalDetailsNewRecyclerOperationAdapter extends RecycleAdapter implements View.OnClickListener,AdapterView.OnItemClickListener {
    /**
     * Kept alongside the base class's copy because binding needs the Activity for sizing, image
     * loading and starting activities.
     */
    private Context context;
    /**
     * The same list object given to the base class, so the in-place edit made by the signature
     * delete callback is what the adapter renders.
     */
    private List<FlowItem> mList;
    /**
     * Null until setFollowListens is called, and every callback checks for null first, so clicks
     * before that do nothing. It is read when a click happens, so setting it late still works for
     * rows that are already bound.
     */
    private FollowListens listens;
    /**
     * layoutInflater is not declared here, so it is a field of RecycleAdapter that this
     * constructor fills in.
     */
    public ApprovalDetailsNewRecyclerOperationAdapter(Context context, List<FlowItem> mList) {
        super(context,mList);
        this.context = context;
        this.mList = mList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Every row uses the same layout; the view type passed to onBindViewHolder is ignored.
        View view = inflate(R.layout.home_coordination_process_approval_details_new_recycler_operation_item, parent);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int viewType) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // Shows the default portrait until, or instead of, the loaded avatar.
        ImagerLoaderUtil.getInstance(context).displayMyImage(mList.get(position).headUrl, holder.headIv, R.drawable.userhead_portrait);
        holder.nameTv.setText(mList.get(position).userName);
        if (TextUtils.isEmpty(mList.get(position).userName)) {
            holder.nameTv.setVisibility(View.GONE);
        } else {
            holder.nameTv.setVisibility(View.VISIBLE);
        }
        // dateTv shows the node name, not a date.
        holder.dateTv.setText(mList.get(position).NodeName);
        // The view is made visible again first because a recycled holder may still be GONE from an
        // earlier row. The four cases are: neither addtime nor waitDateStr gives a hidden view;
        // only "2h" gives "耗时2h"; only an addtime gives that time; and both give the time, two
        // spaces, then "耗时2h".
        holder.dateTimeTv.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(mList.get(position).addtime)) {
            if (TextUtils.isEmpty(mList.get(position).waitDateStr)) {
                holder.dateTimeTv.setVisibility(View.GONE);
            } else {
                holder.dateTimeTv.setText("耗时" + mList.get(position).waitDateStr);
            }
        } else {
            if (TextUtils.isEmpty(mList.get(position).waitDateStr)) {
                holder.dateTimeTv.setText(mList.get(position).addtime);
            } else {
                holder.dateTimeTv.setText(mList.get(position).addtime + "  耗时" + mList.get(position).waitDateStr);
            }
        }
        if (TextUtils.isEmpty(mList.get(position).ApprovalIdea)) {
            holder.mMsgTv.setVisibility(View.GONE);
        } else {
            holder.mMsgTv.setVisibility(View.VISIBLE);
        }
        holder.mMsgTv.setText(mList.get(position).ApprovalIdea);
        //点击查看签名信息
        holder.mSignImg.setTag(position);
        holder.mSignImg.setOnClickListener(this);
        //给图片加载图片
        if (TextUtils.isEmpty(mList.get(position).signImg)) {
            holder.mSignImg.setVisibility(View.GONE);
        } else {
            // A transparent placeholder keeps the area blank until the signature image loads.
            ImagerLoaderUtil.getInstance(context).displayMyImage(mList.get(position).signImg, holder.mSignImg, R.drawable.transparent);
            holder.mSignImg.setVisibility(View.VISIBLE);
        }
        holder.mMsgTv.setTag(position);
        holder.mMsgTv.setOnClickListener(this);
        holder.nameTv.setTag(position);
        holder.nameTv.setOnClickListener(this);
        holder.dateTv.setTag(position);
        holder.dateTv.setOnClickListener(this);
        holder.click_item.setTag(position);
        holder.click_item.setOnClickListener(this);
        //加载附件
        if (mList.get(position).imageRowsPath != null && mList.get(position).imageRowsPath.size() > 0) {
            holder.annex_rela.setVisibility(View.VISIBLE);
            // The overlay and its count text appear only when there are three or more images.
            if (mList.get(position).imageRowsPath.size() >= 3) {
                holder.annex_bg_view.setVisibility(View.VISIBLE);
                holder.annex_linear.setVisibility(View.VISIBLE);
            } else {
                holder.annex_bg_view.setVisibility(View.GONE);
                holder.annex_linear.setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams paran = (LinearLayout.LayoutParams) holder.mGridView.getLayoutParams();
            // With W as DynamicView's width, the multiplier is 1 for up to 3 images, 2 for up to
            // 6, 3 for up to 9 and 4 beyond that, and 25dp per image is subtracted. For example, 6
            // images give W*2 - 6*25dp.
            int width = DynamicView.dynamicWidth((Activity) context) * (mList.get(position).imageRowsPath.size() <= 3 ? 1 : mList.get(position).imageRowsPath.size() <= 6 ? 2 : mList.get(position).imageRowsPath.size() <= 9 ? 3 : 4) - mList.get(position).imageRowsPath.size() * Utils.dp2px(context, 25);
            // When the count is not a multiple of 3, the width is recomputed as a third of W per
            // image. For example, 4 images give (W/3)*4 - 4*25dp, with integer division in W/3.
            // This means the first formula only survives for counts of 3, 6, 9 and so on.
            if (mList.get(position).imageRowsPath.size() % 3 != 0) {
                width = DynamicView.dynamicWidth((Activity) context) / 3 * mList.get(position).imageRowsPath.size() - mList.get(position).imageRowsPath.size() * Utils.dp2px(context, 25);
            }
            paran.width = width;
            paran.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            DynamicView.dynamicSizeRela(Utils.dp2px(context, 60), Utils.getUISize((Activity) context, 0.255), holder.annex_bg_view);
            holder.mGridView.setLayoutParams(paran);
            // There is one column per image, so all attachments sit in a single horizontal row.
            holder.mGridView.setNumColumns(mList.get(position).imageRowsPath.size());
            holder.mGridView.setHorizontalSpacing(10);
            holder.mGridView.setAdapter(new ImgGridAdapter(context, mList.get(position).imageRowsPath));
            // The grid's tag gives onItemClick the outer row position, since the position passed
            // to it is the index of the image within the grid.
            holder.mGridView.setTag(position);
            holder.mGridView.setOnItemClickListener(this);
            holder.annex_size_tx.setText("共 " + mList.get(position).imageRowsPath.size() + " 张");
        } else {
            holder.annex_rela.setVisibility(View.GONE);
        }
        // A new replies adapter is created on every bind, so a recycled row never shows another
        // node's replies.
        holder.mListView.setAdapter(new RejectCommentRecyclerAdapter(context, mList.get(position).replysList));
        // Resetting the background resource on every bind gives each row a fresh drawable before
        // it is recoloured below.
        holder.info.setBackgroundResource(R.drawable.shape_all_finance_status);
        if (!TextUtils.isEmpty(mList.get(position).confirmStr)) {
            holder.info.setVisibility(View.VISIBLE);
            holder.info.setText(" " + mList.get(position).confirmStr + " ");
            // Color.parseColor throws on malformed strings, and a null colour string would throw
            // on contains. The catch stops either case from breaking the bind, but the tag then
            // keeps any colour already applied.
            try {
                // mutate() makes sure the colour change affects only this view's drawable and not
                // other views built from the same resource.
                GradientDrawable myGrad = (GradientDrawable) holder.info.getBackground().mutate();
                // A "#" is added when it is missing, so "ff8800" is parsed as "#ff8800".
                if (mList.get(position).confirmStrbgcolor.contains("#")) {
                    myGrad.setColor(Color.parseColor(mList.get(position).confirmStrbgcolor));
                } else {
                    myGrad.setColor(Color.parseColor("#" + mList.get(position).confirmStrbgcolor));
                }
                // A zero-width stroke removes any border the shape defines.
                myGrad.setStroke(0, 0);
                if (mList.get(position).confirmStrcolor.contains("#")) {
                    holder.info.setTextColor(Color.parseColor(mList.get(position).confirmStrcolor));
                } else {
                    holder.info.setTextColor(Color.parseColor("#" + mList.get(position).confirmStrcolor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.info.setVisibility(View.GONE);
        }
        // labels must be non-null here, because size() is called on it without a check.
        if (mList.get(position).labels.size() == 0) {
            holder.labelLinear.setVisibility(View.GONE);
        } else {
            holder.labelLinear.setVisibility(View.VISIBLE);
            holder.labelLinear.setLables(mList.get(position).labels);
        }
        // The last row hides the vertical connector, so the timeline ends at the final node.
        if (mList.size() - 1 == position) {
            holder.line_vertical.setVisibility(View.GONE);
        } else {
            holder.line_vertical.setVisibility(View.VISIBLE);
        }
        // The replies list is reset to visible on every bind. It is hidden only for a current node
        // that has no replies.
        holder.mListView.setVisibility(View.VISIBLE);
        // Only a node with isCurrentNode other than 0 shows the approval operation panel.
        if (mList.get(position).isCurrentNode == 0) {
            holder.approvalOperationLinear.setVisibility(View.GONE);
        } else {
            if (mList.get(position).replysList.size() == 0) {
                holder.mListView.setVisibility(View.GONE);
            }
            holder.approvalOperationLinear.setVisibility(View.VISIBLE);
            if (mList.get(position).transferStr != null) {
                holder.transferTv.setText(mList.get(position).transferStr);
            }
            if (mList.get(position).noteNoticeStr != null) {
                holder.copyTv.setText(mList.get(position).noteNoticeStr);
            }
            if (mList.get(position).noteApproverStr != null) {
                holder.changeTv.setText(mList.get(position).noteApproverStr);
            }
            // Passes the node's signature to the in-panel signature view; an empty string follows
            // after a delete.
            holder.mSignViewLinear.setSignStr(mList.get(position).signImg);
            if (TextUtils.isEmpty(mList.get(position).guide)) {
                holder.approvalGuidelines.setVisibility(View.GONE);
            } else {
                holder.approvalGuidelines.setVisibility(View.VISIBLE);
                holder.approvalGuidelines.setText("[审批指引] " + mList.get(position).guide);
            }
            // Restores any remark saved on the item and places the cursor at the end. Otherwise
            // the box is cleared so a recycled row does not show another node's text.
            if (!TextUtils.isEmpty(mList.get(position).inputStr)) {
                holder.remark_ed.setText(mList.get(position).inputStr);
                Utils.setEditCursorLast(holder.remark_ed);
            } else {
                holder.remark_ed.setText("");
            }
            // Both callbacks capture this bind's position. delete also blanks signImg in the list
            // and calls notifyItemChanged, so the rebind hides mSignImg and passes the empty
            // signature to the signature view.
            holder.mSignViewLinear.setSignView(new SignViewNewLinearLayout.SignView() {
                @Override
                public void click() {
                    //默认状态
                    if (listens != null) {
                        listens.onClickImage(position);
                    }
                }

                @Override
                public void delete() {
                    //删除状态
                    if (listens != null) {
                        listens.onClickImage(position);
                    }
                    FlowItem entity = mList.get(position);
                    entity.signImg = "";
                    mList.set(position, entity);
                    notifyItemChanged(position);
                }
            });
            // Binding a current-node row itself calls onClickImage with its position, once per
            // bind and only if a listener is already set.
            if (listens != null) {
                listens.onClickImage(position);
            }
            // Earlier picked images are restored only when there are some; an empty or null list
            // leaves the picker as the holder last had it.
            if(mList.get(position).mResults!=null&&mList.get(position).mResults.size()>0){
                holder.mSelectView.setResults(mList.get(position).mResults);
            }
            // The selector opens with the item's current mResults pre-selected and a limit of 9,
            // matching the picker's grid of 9. Its result goes to the hosting Activity's
            // onActivityResult under request code 357, not to this adapter.
            holder.mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
                @Override
                public void click() {
                    //拍照
                    Intent intent = new Intent(context, ImagesSelectorActivity.class);
                    // max number of images to be selected
                    intent.putExtra("selector_max_image_number", 9);
                    // min size of image which will be shown; to filter tiny images (mainly icons)
                    intent.putExtra("selector_min_image_size", 100000);
                    // show camera or not
                    intent.putExtra("selector_show_camera", true);
                    // pass current selected images as the initial value
                    intent.putStringArrayListExtra("selector_initial_selected_list", mList.get(position).mResults);
                    // start the selector
                    ((Activity)context).startActivityForResult(intent, 357);
                }
            });
            // Burst shooting is not handled here; it only reports the row position to the
            // listener.
            holder.mSelectView.setOnContinuityCameraClick(new ImageSelectView.onContinuityCamera() {
                @Override
                public void click() {
                    //连拍
                    if (listens != null) {
                        listens.onClickImage(position);
                    }
                }
            });
        }
        //转让人按钮仅在 workFlowSetup == 1 且 setUpType == 0 时显示
        if(mList.get(position).workFlowSetup == 1&&mList.get(position).setUpType == 0){
            holder.transferLinear.setVisibility(View.VISIBLE);
        }else{
            holder.transferLinear.setVisibility(View.GONE);
        }
        // The tags are set outside the current-node branch, so these buttons carry a valid
        // position whenever they can be tapped.
        holder.transferLinear.setTag(position);
        holder.transferLinear.setOnClickListener(this);
        holder.changeLinear.setTag(position);
        holder.changeLinear.setOnClickListener(this);
        holder.copyLinear.setTag(position);
        holder.copyLinear.setOnClickListener(this);

    }

    /**
     * Caches the row's views once per inflated layout. The constructor also fixes styling that
     * does not depend on the item, such as the nested list's layout manager and the picker's
     * 9-cell grid.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private View annex_bg_view;
        private LinearLayout annex_linear;
        private TextView annex_size_tx;
        private RelativeLayout annex_rela;
        private MyGridView mGridView;
        private MessageTextView mMsgTv;
        private TextView info;
        private CircleImageView headIv;
        private TextView nameTv;
        private TextView dateTv;
        private TextView dateTimeTv;
        private LinearLayout click_item;
        private View line_vertical;
        private FlowLayout labelLinear;//标签
        private ImageView mSignImg;
        private RecyclerView mListView;
        private LinearLayout approvalOperationLinear;
        private EditText remark_ed;//审批意见
        private SignViewNewLinearLayout mSignViewLinear;
        private TextView approvalGuidelines;//审批指引
        private LinearLayout transferLinear;
        private TextView transferTv;
        private LinearLayout changeLinear;
        private TextView changeTv;
        private LinearLayout copyLinear;
        private TextView copyTv;
        private ImageSelectView mSelectView;

        public ViewHolder(View convertView) {
            super(convertView);
            annex_size_tx = (TextView) convertView.findViewById(R.id.annex_size_tx);
            annex_rela = (RelativeLayout) convertView.findViewById(R.id.annex_rela);
            annex_linear = (LinearLayout) convertView.findViewById(R.id.annex_linear);
            annex_bg_view = convertView.findViewById(R.id.annex_bg_view);
            mGridView = (MyGridView) convertView.findViewById(R.id.gridview_comment_message);
            mMsgTv = (MessageTextView) convertView.findViewById(R.id.msg_tv_coment_message);
            nameTv = (TextView) convertView.findViewById(R.id.name_dynamic);
            info = (TextView) convertView.findViewById(R.id.order_info);
            labelLinear = (FlowLayout) convertView.findViewById(R.id.lable_linear);
            headIv = (CircleImageView) convertView.findViewById(R.id.head_dynamic);
            dateTv = (TextView) convertView.findViewById(R.id.date_dynamic);
            dateTimeTv = (TextView) convertView.findViewById(R.id.date_time_tx);
            mSignImg = (ImageView) convertView.findViewById(R.id.sign_img);
            click_item = (LinearLayout) convertView.findViewById(R.id.click_item);
            line_vertical = convertView.findViewById(R.id.line_vertical);
            mListView = (RecyclerView) convertView.findViewById(R.id.recycler_refresh);
            // Vertical scrolling is turned off so the nested replies list lays out at full height
            // inside the row instead of scrolling separately inside the outer list.
            LinearLayoutManager manager = new LinearLayoutManager(context){
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            mListView.setLayoutManager(manager);
            approvalOperationLinear = (LinearLayout) convertView.findViewById(R.id.approval_operation_linear);
            remark_ed = (EditText) convertView.findViewById(R.id.adddepobeizhu_ed);
            mSignViewLinear = (SignViewNewLinearLayout) convertView.findViewById(R.id.signview_linear);
            mSignViewLinear.setClearStyle();
            transferLinear = (LinearLayout) convertView.findViewById(R.id.transfer_personnel_linear);
            transferTv = (TextView) convertView.findViewById(R.id.transfer_personnel);
            changeLinear = (LinearLayout) convertView.findViewById(R.id.change_personnel_linear);
            changeTv = (TextView) convertView.findViewById(R.id.change_personnel);
            copyLinear = (LinearLayout) convertView.findViewById(R.id.copy_personnel_linear);
            copyTv = (TextView) convertView.findViewById(R.id.copy_personnel);
            approvalGuidelines = (TextView) convertView.findViewById(R.id.approval_guidelines);
            mSelectView = (ImageSelectView) convertView.findViewById(R.id.imgage_select_view);
            mSelectView.clearStyle(R.color.transparent);
            mSelectView.clearWithinMargin();
            mSelectView.clearMargin();
            // Nine cells match the selector limit of 9 set in the camera callback.
            mSelectView.setGridNum(9);
        }
    }

    @Override
    public void onClick(View v) {
        // Every view that reaches this method had its tag set to the row position during binding,
        // and the switch then picks the action by view id.
        int position = (int) v.getTag();
        switch (v.getId()) {
            // Wraps the node's single signature URL in a one-item PicsItems list and opens the
            // photo viewer at index 0 with a fixed title.
            case R.id.sign_img://查看电子签名
                ArrayList<PicsItems> datas = new ArrayList<PicsItems>();
                PicsItems pics = new PicsItems();
                pics.setImg_url(mList.get((Integer) v.getTag()).signImg);
                datas.add(pics);
                Intent intent = new Intent();
                Bundle data = new Bundle();
                data.putInt("position", 0);
                data.putString("title", "审批签名");
                intent.putExtra("data", data);
                intent.putExtra("img_data", datas);
                intent.setClass(context, PhotoViewActivity.class);
                context.startActivity(intent);
                break;
            // The three operation buttons report a type code to the listener: 1 for transfer, 2
            // for change and 3 for copy.
            case R.id.transfer_personnel_linear:
                if(listens!=null){
                    listens.onClickOperation(1,position);
                }
                break;
            case R.id.change_personnel_linear:
                if(listens!=null){
                    listens.onClickOperation(2,position);
                }
                break;
            case R.id.copy_personnel_linear:
                if(listens!=null){
                    listens.onClickOperation(3,position);
                }
                break;
            case R.id.find_all_content_tx:
                if (listens != null) {
                    listens.onClickMoreFollow(position);
                }
                break;
            // The opinion text, name, node name and whole-row container all end up here and report
            // the row through onClickFollow.
            default:
                if (listens != null) {
                    listens.onClickFollow(position);
                }
                break;
        }
    }

    /**
     * Builds a FileProjectDynamic list from every attachment URL in the row and opens the file
     * viewer at the tapped image's index. Here position is the index inside the grid, and
     * parentPosition comes from the grid's tag.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int parentPosition = (int) parent.getTag();
        List<FileProjectDynamic> mFileList = new ArrayList<>();
        for (int i = 0; i < mList.get(parentPosition).imageRowsPath.size(); i++) {
            FileProjectDynamic entity = new FileProjectDynamic();
            entity.url = mList.get(parentPosition).imageRowsPath.get(i).getImg_url();
            mFileList.add(entity);
        }
        FileLoaderUtil.getInstance(context).mFindFile(mFileList, position,"审批详情");
    }

    /**
     * Callbacks the hosting screen implements. Every method receives an index into the adapter's
     * list.
     */
    public interface FollowListens {
        void onClickFollow(int position);

        void onClickMoreFollow(int position);

        /**
         * Called on signature taps and deletes, on burst-shot taps, and also each time a
         * current-node row is bound.
         */
        void onClickImage(int position);

        /**
         * type is 1 for transfer, 2 for change and 3 for copy, as sent from onClick.
         */
        void onClickOperation(int type,int position);
    }

    /**
     * Can be called at any time, because callbacks read the field when they fire. The bind-time
     * onClickImage call, however, only reaches listeners that were set before that bind.
     */
    public void setFollowListens(FollowListens lis) {
        listens = lis;
    }
}
