/*
 * Renders follow-up standards as collapsible groups, each with a nested list of items whose
 * approval-process fields the user fills in. onBindViewHolder builds a fresh AddFollowItemAdapter
 * for the group's followDetailInfoList and registers its picture and money callbacks.
 * _GetViewContent walks the inner RecyclerView's child views and copies each field's on-screen
 * text into the matching Process entry's contentStr, so the model holds what was typed. The header
 * toggles isExpanded on the shared FollowDetails list, which getList exposes to the caller, and a
 * picture click records the group and item positions read through getPosition and
 * getCurrentPosition.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.ApprovalGroupIn;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.FollowDetailInfo;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.FollowDetails;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;

import java.util.List;

/**
 * 项目动态跟随标准添加
 */
public class AddFollowAdapter extends RecyclerView.Adapter<AddFollowAdapter.AddFollowHolder> {
    private Activity context;
    private List<FollowDetails> followDetailList;
    /**
     * posi is the group row and currentPosition the item within it for the latest picture click;
     * both stay 0 until one happens.
     */
    private int posi, currentPosition;

    public AddFollowAdapter(Activity context, List<FollowDetails> followDetailInfoList) {
        this.followDetailList = followDetailInfoList;
        this.context = context;
    }

    @Override
    public AddFollowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AddFollowHolder h = new AddFollowHolder(LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_add_flollow_item, null));
        return h;
    }

    @Override
    public void onBindViewHolder(AddFollowHolder holder, int position, List<Object> payloads) {
        // Payload-based updates are routed to the full bind, so every notifyItemChanged rebuilds
        // the inner list.
        this.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(final AddFollowHolder holder, final int position) {
        //布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.recyvPic.setLayoutManager(layoutManager);
        holder.recyvPic.setNestedScrollingEnabled(false);
        AddFollowItemAdapter addFollowAdapter = new AddFollowItemAdapter(context, followDetailList.get(position).followDetailInfoList, holder.recyvPic);
        holder.recyvPic.setAdapter(addFollowAdapter.setClickPic(new AddFollowItemAdapter.ClickPic() {
            @Override
            public void onClickPosition(int postion) {
                // The positions are recorded and the group's current field text is saved into the
                // model before the caller reads them.
                posi = position;
                currentPosition = postion;
                _GetViewContent(holder.recyvPic, position);
            }
        }).setApprovalLisnter(new ApprovalGroupIn() {
            @Override
            public void delete(int id) {
            }

            @Override
            public void onMoneyCheck() {
                // For each type 9 field the entered text is parsed as a double and passed with
                // moneySum through DoubleArithUtil.add, and the result is stored as the entry's
                // contentStr. Empty or non-numeric text throws inside the try, so that entry keeps
                // its previous contentStr.
                double moneySum = 0;
                for (int i = 0; i < holder.recyvPic.getChildCount(); i++) {
                    // Child view i is paired with list item i only when every item has a laid-out
                    // child; otherwise nothing is read.
                    if (followDetailList.get(position).followDetailInfoList.size() == holder.recyvPic.getChildCount()) {
                        LinearLayout rootGroup = (LinearLayout) holder.recyvPic.getChildAt(i);
                        //审批流程项
                        LinearLayout approvalprocess = (LinearLayout) rootGroup.findViewById(R.id.process_lienar);
                        FollowDetailInfo groupEntity = followDetailList.get(position).followDetailInfoList.get(i);
                        for (int k = 0; k < groupEntity.mProcess.size(); k++) {
                            Process entity = groupEntity.mProcess.get(k);
                            switch (entity.type) {
                                case 9:
                                    RelativeLayout inputRela = (RelativeLayout) approvalprocess.findViewById(entity.labelId);
                                    if (inputRela != null) {
                                        EditText inputSingle = (EditText) inputRela.findViewById(entity.controlId);
                                        if (inputSingle != null) {
                                            try {
                                                entity.contentStr = "" + DoubleArithUtil.add(moneySum, Double.valueOf(inputSingle.getText().toString()));
                                                groupEntity.mProcess.set(k, entity);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        }));
        holder.standardTv.setText(followDetailList.get(position).title);
        holder.line_standard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FollowDetails entity = followDetailList.get(position);
                // Input is saved with _GetViewContent before notifyItemChanged rebinds the row
                // from the list, so typed text survives collapsing or expanding the group.
                if (followDetailList.get(position).isExpanded) {
                    entity.isExpanded = false;
                } else {
                    entity.isExpanded = true;
                }
                followDetailList.set(position, entity);
                _GetViewContent(holder.recyvPic, position);
                notifyItemChanged(position);
            }
        });
        // Expanded: arrow at 0 degrees, half-border background and visible items; collapsed: arrow
        // turned 180 degrees, full-border background and hidden items.
        if (followDetailList.get(position).isExpanded) {
            holder.arrowIcon.setRotation(0);
            holder.line_standard.setBackgroundResource(R.drawable.shape_acceptance_border_tran_blue_half);
            holder.recyvPic.setVisibility(View.VISIBLE);
        } else {
            holder.arrowIcon.setRotation(180);
            holder.recyvPic.setVisibility(View.GONE);
            holder.line_standard.setBackgroundResource(R.drawable.shape_acceptance_border_tran_blue);
        }
    }

    /**
     * Returns the list passed to the constructor, including the collected contentStr values.
     */
    public List<FollowDetails> getList() {
        return followDetailList;
    }

    public int getPosition() {
        return posi;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public int getItemCount() {
        return followDetailList.size();
    }

    public class AddFollowHolder extends RecyclerView.ViewHolder {
        RecyclerView recyvPic;
        TextView standardTv;
        View arrowIcon;
        LinearLayout line_standard;

        public AddFollowHolder(View view) {
            super(view);
            recyvPic = (RecyclerView) view.findViewById(R.id.recyv);
            standardTv = (TextView) view.findViewById(R.id.tv_standard);
            arrowIcon = view.findViewById(R.id.id_arrows_icon);
            line_standard = (LinearLayout) view.findViewById(R.id.line_standard);
        }
    }

    /**
     * 取出标准子项里过程内容值
     */
    private void _GetViewContent(RecyclerView recyvPic, int position) {

        for (int i = 0; i < recyvPic.getChildCount(); i++) {
            // The count check keeps child index i aligned with index i of followDetailInfoList;
            // while the inner list is only partly laid out, the whole pass is skipped.
            if (followDetailList.get(position).followDetailInfoList.size() == recyvPic.getChildCount()) {
                LinearLayout rootGroup = (LinearLayout) recyvPic.getChildAt(i);
                //审批流程项
                LinearLayout approvalprocess = (LinearLayout) rootGroup.findViewById(R.id.process_lienar);
                FollowDetailInfo groupEntity = followDetailList.get(position).followDetailInfoList.get(i);
                for (int k = 0; k < groupEntity.mProcess.size(); k++) {
                    Process entity = groupEntity.mProcess.get(k);
                    // Each field is found as a labelId container and then a controlId view: types
                    // 1 and 9 are EditTexts in a RelativeLayout, type 2 an EditText in a
                    // LinearLayout, and types 3 to 8 TextViews in a RelativeLayout. Other types,
                    // or a missing container or control, leave contentStr unchanged.
                    switch (entity.type) {
                        case 1:
                        case 9:
                            RelativeLayout inputRela = (RelativeLayout) approvalprocess.findViewById(entity.labelId);
                            if (inputRela != null) {
                                EditText inputSingle = (EditText) inputRela.findViewById(entity.controlId);
                                if (inputSingle != null) {
                                    entity.contentStr = inputSingle.getText().toString();
                                }
                            }
                            break;
                        case 2:
                            LinearLayout inputLinear = (LinearLayout) approvalprocess.findViewById(entity.labelId);
                            if (inputLinear != null) {
                                EditText inputEdit = (EditText) inputLinear.findViewById(entity.controlId);
                                if (inputEdit != null) {
                                    entity.contentStr = inputEdit.getText().toString();
                                }
                            }
                            break;
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            RelativeLayout textRela = (RelativeLayout) approvalprocess.findViewById(entity.labelId);
                            if (textRela != null) {
                                TextView text = (TextView) textRela.findViewById(entity.controlId);
                                if (text != null) {
                                    entity.contentStr = text.getText().toString();
                                }
                            }
                            break;
                    }
                    groupEntity.mProcess.set(k, entity);
                }
            }
        }

    }
}
