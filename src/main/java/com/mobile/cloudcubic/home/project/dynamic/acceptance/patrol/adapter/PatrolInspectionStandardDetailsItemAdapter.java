/*
 * Renders a list of AcceptanceStandardEntity items as cards. Each card shows the entry's name and
 * remark, a colored status label, a horizontal picture strip, and a nested vertical list of its
 * mChildList records. Every bind builds new adapters: FollowPictureAdapter for the pictures and
 * PatrolInspectionStandardDetailsItemChildAdapter for the records. The click and focus handlers
 * pass delete and money-check events to the ApprovalGroupIn set through setApprovalLisnter.
 * processView appends typed form rows to a LinearLayout, records each one in listID, and tags the
 * interactive rows with their Process, this adapter and a position.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.patrol.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.mobile.cloudcubic.home.coordination.process.entity.IdType;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAddDetailsGroupUtils;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceStandardEntity;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter.FollowPictureAdapter;

import java.util.ArrayList;
import java.util.List;

public class PatrolInspectionStandardDetailsItemAdapter extends RecyclerView.Adapter<PatrolInspectionStandardDetailsItemAdapter.StandardItemHolder> implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Grows by one IdType on each processView call and is never cleared in this class, so
     * getListID returns every row registered so far, in registration order.
     */
    private List<IdType> listID = new ArrayList<>();
    private ClickPic clickPic;
    private Activity mContext;
    private List<AcceptanceStandardEntity> followDetailInfoList;
    private ApprovalGroupIn mApprovalLisnter;

    /**
     * The RecyclerView handed to the constructor and scrolled by setScroll; it is separate from
     * the per-card holder.recyvPic strips.
     */
    private RecyclerView recyvPic;

    /**
     * The list is stored by reference, not copied, so getItemCount and binding read the caller's
     * list as it stands at that moment.
     */
    public PatrolInspectionStandardDetailsItemAdapter(Activity mContext, List<AcceptanceStandardEntity> followDetailInfoList, RecyclerView recyvPic) {

        this.followDetailInfoList = followDetailInfoList;
        this.mContext = mContext;
        this.recyvPic = recyvPic;
    }

    @Override
    public StandardItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root's XML layout params are not resolved
        // against the RecyclerView.
        return new StandardItemHolder(LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_acceptance_patrol_details_standard_child_item, null));
    }

    @Override
    public void onBindViewHolder(StandardItemHolder holder, int position, List<Object> payloads) {
        this.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(final StandardItemHolder holder, final int position) {
        holder.standardTitleTv.setText(followDetailInfoList.get(position).name);
        holder.standardTv.setText(followDetailInfoList.get(position).remark);
        // Only the first card gets the "half" border shape; every other position gets the regular
        // one.
        if (position == 0) {
            holder.itemView.setBackgroundResource(R.drawable.shape_acceptance_border_tran_white_half);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.shape_acceptance_border_tran_white);
        }
        // A new layout manager and picture adapter are created on every bind, so a recycled holder
        // never keeps the previous entry's pictures.
        holder.recyvPic.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        FollowPictureAdapter mPictureAdapte=new FollowPictureAdapter(mContext, followDetailInfoList.get(position).pics, true);
        holder.recyvPic.setAdapter(mPictureAdapte);
        // The shared shape is set again before mutate(), so each label gets its own drawable copy
        // and tinting one label does not recolor the others.
        holder.acceptanceState.setBackgroundResource(R.drawable.shape_all_finance_status);
        // A color without '#' gets one prefixed: "FF0000" becomes "#FF0000", while "#FF0000" is
        // used as is. A malformed color makes parseColor throw IllegalArgumentException, and a
        // null color throws NullPointerException on contains. Both are caught, so the label keeps
        // whatever color had been applied before the failure.
        try {
            GradientDrawable myGrad = (GradientDrawable) holder.acceptanceState.getBackground().mutate();
            if (followDetailInfoList.get(position).backColor.contains("#")) {
                myGrad.setColor(Color.parseColor(followDetailInfoList.get(position).backColor));
            } else {
                myGrad.setColor(Color.parseColor("#" + followDetailInfoList.get(position).backColor));
            }
            // A zero stroke width removes any border that the shape drawable defines.
            myGrad.setStroke(0, 0);
            if (followDetailInfoList.get(position).textColor.contains("#")) {
                holder.acceptanceState.setTextColor(Color.parseColor(followDetailInfoList.get(position).textColor));
            } else {
                holder.acceptanceState.setTextColor(Color.parseColor("#" + followDetailInfoList.get(position).textColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The surrounding spaces pad the text inside the colored background.
        holder.acceptanceState.setText(" " + followDetailInfoList.get(position).lable + " ");

        holder.recyvChild.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // With nested scrolling off, the inner record list moves with the outer list instead of
        // scrolling on its own.
        holder.recyvChild.setNestedScrollingEnabled(false);
        // The child adapter receives holder.recyvChild as its scroll target, so its setScroll
        // moves the record list.
        holder.recyvChild.setAdapter(new PatrolInspectionStandardDetailsItemChildAdapter(mContext, followDetailInfoList.get(position).mChildList, holder.recyvChild));

    }


    @Override
    public int getItemCount() {
        return followDetailInfoList.size();
    }

    public PatrolInspectionStandardDetailsItemAdapter setClickPic(ClickPic lis) {
        this.clickPic = lis;
        return this;
    }


    @Override
    public void onClick(View v) {
        // A delete_tx view must carry an Integer tag. The (int) cast unboxes it and throws if the
        // tag is null or of another type.
        switch (v.getId()) {
            case R.id.delete_tx:
                if (mApprovalLisnter != null) {
                    mApprovalLisnter.delete((int) v.getTag());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only views registered in processView (type 9 money inputs) call this, and their
        // tag_first holds the Process. Losing focus (hasFocus is false) on a type 9 field asks the
        // listener to run onMoneyCheck. It does nothing while the list is empty.
        if (followDetailInfoList.size() == 0) return;//如果集合数据为空
        // The cast assumes the view is an EditText with a Process under tag_first, as processView
        // sets up for type 9. Any other view registered here would throw ClassCastException.
        Process entity = (Process) ((EditText) view).getTag(R.id.tag_first);
        if (entity.type == 9) {
            if (!hasFocus) {
                if (mApprovalLisnter != null) {
                    mApprovalLisnter.onMoneyCheck();
                }
            }
        }
    }

    /**
     * Caches the card's child views. The itemView field hides the inherited ViewHolder.itemView,
     * so holder.itemView in onBindViewHolder refers to the item_view LinearLayout, not the
     * inflated root.
     */
    public class StandardItemHolder extends RecyclerView.ViewHolder {
        RecyclerView recyvPic;
        RecyclerView recyvChild;
        TextView standardTitleTv;
        TextView standardTv;
        LinearLayout processLinear;
        LinearLayout itemView;
        TextView acceptanceState;

        public StandardItemHolder(View view) {
            super(view);
            recyvPic = (RecyclerView) view.findViewById(R.id.recyv_picture);
            recyvChild = (RecyclerView) view.findViewById(R.id.recyv_child);
            standardTitleTv = (TextView) view.findViewById(R.id.tv_standard_title);
            standardTv = (TextView) view.findViewById(R.id.tv_standard);
            processLinear = (LinearLayout) view.findViewById(R.id.process_lienar);
            itemView = (LinearLayout) view.findViewById(R.id.item_view);
            acceptanceState = (TextView) view.findViewById(R.id.acceptance_state);
        }
    }

    /**
     * Callback that receives a picture position; it is stored through setClickPic.
     */
    public interface ClickPic {
        void onClickPosition(int position);
    }

    /**
     * Scrolls the constructor's RecyclerView, not any card's picture strip.
     */
    public void setScroll(int position) {
        recyvPic.scrollToPosition(position);
    }

    /**
     * Returns the live list rather than a copy, so callers see entries that processView adds
     * later.
     */
    public List<IdType> getListID() {
        return listID;
    }

    /**
     * 设置绑定接口的监听者
     *
     * @param listenr
     */
    public PatrolInspectionStandardDetailsItemAdapter setApprovalLisnter(ApprovalGroupIn listenr) {
        mApprovalLisnter = listenr;
        return this;
    }

    /**
     * Appends one row per call, chosen by type, and each rendered row is followed by a
     * getLinesView divider. Types 3, 4, 5, 11, 6 and 8 all build the same choice group and tag it.
     * Type 9 builds a money input that reports focus loss. Any other type is recorded in listID
     * but adds no view.
     */
    private void processView(Process entity, LinearLayout mLinearLayout, int id, int type, int labelId,
                             int controlId, String lable, String hint, String contentStr, int checkNull,
                             int position) {
        // The row is recorded before the switch, so unknown types still appear in listID together
        // with their checkNull flag.
        listID.add(new IdType(id, labelId, type, controlId, checkNull));
        switch (type) {
            case 0:/*单行输入框*/
                mLinearLayout.addView(StandardAddDetailsGroupUtils.getGroup(0.59, mContext, labelId,
                        controlId, null, lable, hint, contentStr));
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 1:/*数量输入框*/
                mLinearLayout.addView(StandardAddDetailsGroupUtils.getSingleInputGroup(mContext, labelId,
                        controlId, lable, hint, 1, contentStr));
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 2:/*多行输入框*/
                mLinearLayout.addView(StandardAddDetailsGroupUtils.getMultipleLineInputGroup(mContext,
                        labelId, controlId, lable, hint, 5, contentStr));
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 3:/*列表选择*/
                RelativeLayout layoutChoiceGroup = StandardAddDetailsGroupUtils.getChoiceGroup(mContext,
                        labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 15,
                                15, R.mipmap.icon_all_more), lable, hint, contentStr);
                // These tags let whatever handles taps on the row recover the Process (tag_first),
                // the owning adapter (tag_second) and the position (tag_tenth).
                layoutChoiceGroup.setTag(R.id.tag_first, entity);
                layoutChoiceGroup.setTag(R.id.tag_second, this);
                layoutChoiceGroup.setTag(R.id.tag_tenth, position);
                mLinearLayout.addView(layoutChoiceGroup);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 4:/*复选框*/
                RelativeLayout layoutChoiceGroupCheckBox = StandardAddDetailsGroupUtils.getChoiceGroup(mContext,
                        labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 15,
                                15, R.mipmap.icon_all_more), lable, hint, contentStr);
                layoutChoiceGroupCheckBox.setTag(R.id.tag_first, entity);
                layoutChoiceGroupCheckBox.setTag(R.id.tag_second, this);
                layoutChoiceGroupCheckBox.setTag(R.id.tag_tenth, position);
                mLinearLayout.addView(layoutChoiceGroupCheckBox);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 5:
            case 11:/*单选框*/
                RelativeLayout layoutChoiceGroupRadButton = StandardAddDetailsGroupUtils.getChoiceGroup(mContext,
                        labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 15,
                                15, R.mipmap.icon_all_more), lable, hint, contentStr);
                layoutChoiceGroupRadButton.setTag(R.id.tag_first, entity);
                layoutChoiceGroupRadButton.setTag(R.id.tag_second, this);
                layoutChoiceGroupRadButton.setTag(R.id.tag_tenth, position);
                mLinearLayout.addView(layoutChoiceGroupRadButton);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 6:/*选择人员*/
                RelativeLayout layoutChoiceGroupChoisePerson = StandardAddDetailsGroupUtils.getChoiceGroup(mContext,
                        labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 15, 15,
                                R.mipmap.icon_all_more), lable, hint, contentStr);
                layoutChoiceGroupChoisePerson.setTag(R.id.tag_first, entity);
                layoutChoiceGroupChoisePerson.setTag(R.id.tag_second, this);
                layoutChoiceGroupChoisePerson.setTag(R.id.tag_tenth, position);
                mLinearLayout.addView(layoutChoiceGroupChoisePerson);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 7:/*项目地址*/
                mLinearLayout.addView(StandardAddDetailsGroupUtils.getPositionGroup(mContext, labelId,
                        controlId, ViewUtils.getDrawView(mContext, 100564654, 15, 15,
                                R.mipmap.icon_all_more), lable, hint, contentStr));
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 8:/*时间控件*/
                RelativeLayout layoutChoiceGroupChoiseTime = StandardAddDetailsGroupUtils.getChoiceGroup(mContext,
                        labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 15, 15,
                                R.mipmap.icon_all_more), lable, hint, contentStr);
                layoutChoiceGroupChoiseTime.setTag(R.id.tag_first, entity);
                layoutChoiceGroupChoiseTime.setTag(R.id.tag_second, this);
                layoutChoiceGroupChoiseTime.setTag(R.id.tag_tenth, position);
                mLinearLayout.addView(layoutChoiceGroupChoiseTime);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 9:
                RelativeLayout inputRela = StandardAddDetailsGroupUtils.getMoneySingleInputGroup(mContext, labelId,
                        controlId, lable, hint, 1, contentStr);
                mLinearLayout.addView(inputRela);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 12));
                // The EditText is looked up by entity.controlId, not by the controlId parameter.
                // If the two differ, findViewById returns null and the row is added without a
                // focus listener or tags.
                EditText inputSingle = (EditText) inputRela.findViewById(entity.controlId);
                if (inputSingle != null) {
                    // Registering this adapter sends focus changes to onFocusChange, which calls
                    // onMoneyCheck when the field loses focus.
                    inputSingle.setOnFocusChangeListener(this);
                    inputSingle.setTag(R.id.tag_first, entity);
                    inputSingle.setTag(R.id.tag_second, this);
                    inputSingle.setTag(R.id.tag_tenth, position);
                }
                break;
            default:
                break;
        }
    }
}
