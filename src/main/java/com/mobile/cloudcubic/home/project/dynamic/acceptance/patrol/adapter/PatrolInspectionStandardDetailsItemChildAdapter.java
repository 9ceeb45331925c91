/*
 * Renders the inspection records nested inside each parent card, one row per
 * AcceptanceStandardEntity. Each row shows the inspector, result, time, remark, the inspection's
 * sequence number and a horizontal picture strip. The parent adapter creates this adapter on every
 * bind, passing the entity's mChildList and the card's recyvChild. Apart from binding, it has the
 * same structure as the parent: a listID registry, chainable listener setters, click and focus
 * forwarding to ApprovalGroupIn, and the processView form-row builder.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.patrol.adapter;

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
import com.mobile.cloudcubic.home.coordination.process.entity.IdType;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAddDetailsGroupUtils;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceStandardEntity;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter.FollowPictureAdapter;

import java.util.ArrayList;
import java.util.List;

public class PatrolInspectionStandardDetailsItemChildAdapter extends RecyclerView.Adapter<PatrolInspectionStandardDetailsItemChildAdapter.StandardChildItemHolder> implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * One IdType is added per processView call and none are removed, so the list keeps every
     * registered row in order.
     */
    private List<IdType> listID = new ArrayList<>();
    private ClickPic clickPic;
    private Activity mContext;
    private List<AcceptanceStandardEntity> followDetailInfoList;
    private ApprovalGroupIn mApprovalLisnter;

    /**
     * Receives the parent card's recyvChild, which is the list this adapter fills, so setScroll
     * scrolls the records themselves.
     */
    private RecyclerView recyvPic;

    /**
     * The list is kept by reference, not copied, so its current size drives getItemCount.
     */
    public PatrolInspectionStandardDetailsItemChildAdapter(Activity mContext, List<AcceptanceStandardEntity> followDetailInfoList, RecyclerView recyvPic) {

        this.followDetailInfoList = followDetailInfoList;
        this.mContext = mContext;
        this.recyvPic = recyvPic;
    }

    @Override
    public StandardChildItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the record layout, inflated without a parent so the RecyclerView does not resolve
        // its root layout params.
        return new StandardChildItemHolder(LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_acceptance_patrol_details_standard_child_item_child, null));
    }

    @Override
    public void onBindViewHolder(StandardChildItemHolder holder, int position, List<Object> payloads) {
        this.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(final StandardChildItemHolder holder, final int position) {
        // Each field is appended to a fixed Chinese prefix through string concatenation, so a null
        // field shows as the text "null". For example, num = 3 gives "第3次巡检".
        holder.name.setText("巡检人：" + followDetailInfoList.get(position).realName);
        holder.result.setText("巡检结果：" + followDetailInfoList.get(position).lable);
        holder.time.setText("巡检时间：" + followDetailInfoList.get(position).createTime);
        holder.remark.setText(followDetailInfoList.get(position).remark);
        holder.count.setText("第" + followDetailInfoList.get(position).num + "次巡检");
        // A new picture adapter is built on each bind, so recycled rows never show another
        // record's pictures.
        holder.recyvPic.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        FollowPictureAdapter mPictureAdapte = new FollowPictureAdapter(mContext, followDetailInfoList.get(position).pics, true);
        holder.recyvPic.setAdapter(mPictureAdapte);
    }

    @Override
    public int getItemCount() {
        return followDetailInfoList.size();
    }

    public PatrolInspectionStandardDetailsItemChildAdapter setClickPic(ClickPic lis) {
        this.clickPic = lis;
        return this;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The delete_tx tag must be an Integer. Unboxing throws on a null tag or a tag of
            // another type.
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
        // Nothing happens while the list is empty. Otherwise the view must be an EditText with a
        // Process under tag_first, and only a type 9 field losing focus triggers onMoneyCheck.
        if (followDetailInfoList.size() == 0) return;//如果集合数据为空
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
     * Caches the record row's views. The itemView field hides ViewHolder.itemView, so inside this
     * holder the name refers to the item_view LinearLayout.
     */
    public class StandardChildItemHolder extends RecyclerView.ViewHolder {
        LinearLayout itemView;
        TextView name, result, time, remark, count;
        RecyclerView recyvPic;

        public StandardChildItemHolder(View view) {
            super(view);

            itemView = (LinearLayout) view.findViewById(R.id.item_view);
            // The inspector line is written into the view whose id is tv_standard_title.
            name = (TextView) view.findViewById(R.id.tv_standard_title);
            result = (TextView) view.findViewById(R.id.tv_standard_result);
            time = (TextView) view.findViewById(R.id.tv_standard_time);
            remark = (TextView) view.findViewById(R.id.tv_standard_remark);
            count = (TextView) view.findViewById(R.id.tv_standard_count);
            recyvPic = (RecyclerView) view.findViewById(R.id.recyv_picture);
        }
    }

    /**
     * Position callback stored through setClickPic.
     */
    public interface ClickPic {
        void onClickPosition(int position);
    }

    /**
     * Scrolls the constructor's RecyclerView, which is the parent card's record list.
     */
    public void setScroll(int position) {
        recyvPic.scrollToPosition(position);
    }

    /**
     * Exposes the live registry; entries added later by processView are visible through the
     * returned list.
     */
    public List<IdType> getListID() {
        return listID;
    }

    /**
     * 设置绑定接口的监听者
     *
     * @param listenr
     */
    public PatrolInspectionStandardDetailsItemChildAdapter setApprovalLisnter(ApprovalGroupIn listenr) {
        mApprovalLisnter = listenr;
        return this;
    }

    /**
     * Appends one row per call by type, each followed by a divider from getLinesView. The choice
     * types (3, 4, 5, 11, 6, 8) are tagged with the Process, this adapter and the position. Type 9
     * adds a money input whose loss of focus reaches onFocusChange. Types not matched by any case
     * are registered but add no view.
     */
    private void processView(Process entity, LinearLayout mLinearLayout, int id, int type, int labelId,
                             int controlId, String lable, String hint, String contentStr, int checkNull,
                             int position) {
        // The row is registered before the type switch, so even unrendered types are kept with
        // their checkNull flag.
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
                // The EditText is found through entity.controlId, not the controlId argument. If
                // no view matches, the null check skips the listener and tags.
                EditText inputSingle = (EditText) inputRela.findViewById(entity.controlId);
                if (inputSingle != null) {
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
