/*
 * Fills a list with read-only follow-up results, one row per FollowDetailInfo. getView either
 * inflates a row or reuses one, keeping its child views in a FollowResultHolder stored as the
 * view's tag. It then fills in the check result, the note, two picture strips, the coloured
 * standard text, the explanation and any approval fields. Approval fields are rebuilt on every
 * bind: the row's container is cleared, then processView appends one control per Process entry,
 * chosen by its type and followed by a divider. The adapter reads the list it was given and never
 * changes it.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.coordination.process.utils.ApprovalGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.FollowDetailInfo;

import java.util.List;

/**
 * 描述:跟进结果
 */

public class FollowResultItemAdapter extends BaseAdapter {

    /**
     * Used as a Context for inflating and resolving colours, and passed to the picture adapters
     * and the approval-group factories.
     */
    private Activity mContext;
    private LayoutInflater layoutInflater;
    /**
     * The caller's list is stored, not copied. getCount treats null as empty, but getView reads it
     * directly.
     */
    private List<FollowDetailInfo> followDetailInfoList;

    public FollowResultItemAdapter(Activity context, List<FollowDetailInfo> followDetailInfoList) {
        this.followDetailInfoList = followDetailInfoList;
        this.mContext = context;
        this.layoutInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for one.
        return followDetailInfoList == null ? 0 : followDetailInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every position, so callers must read
        // row data from their own list rather than through these methods.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FollowResultHolder holder = null;
        // Only a new row is inflated and searched for views. A reused convertView carries its
        // holder as its tag, so findViewById runs once per row view.
        if (convertView == null) {
            // Inflated without a parent, so the list does not apply the root's layout params at
            // inflation.
            convertView = layoutInflater.inflate(R.layout.home_project_dynamic_flollow_result_item, null);
            holder = new FollowResultHolder();
            holder.recyvPic = (RecyclerView) convertView.findViewById(R.id.recyv_picture);
            holder.conformCb = (CheckBox) convertView.findViewById(R.id.cb_conform);
            holder.conformNotCb = (CheckBox) convertView.findViewById(R.id.cb_not_conform);
            holder.recyvPicExplain = (RecyclerView) convertView.findViewById(R.id.recyv_picture_explain);
            holder.standardTv = (TextView) convertView.findViewById(R.id.tv_standard);
            holder.explainTv = (TextView) convertView.findViewById(R.id.tv_explain);
            holder.yesTv = (TextView) convertView.findViewById(R.id.tv_yes);
            holder.noTv = (TextView) convertView.findViewById(R.id.tv_no);
            holder.realityTv = (TextView) convertView.findViewById(R.id.tv_reality);
            holder.mAddContentHintTx = (TextView) convertView.findViewById(R.id.content_hint_tx);
            holder.mApprovalProcessLinear = (LinearLayout) convertView.findViewById(R.id.approvalprocess_linear);
            convertView.setTag(holder);
        } else {
            holder = (FollowResultHolder) convertView.getTag();
        }
        // checkStatus picks the result label: 0 shows "不合格" in the warning colour, 1 shows "合格"
        // and 2 shows "无". In all three cases both checkboxes and noTv are hidden and only yesTv
        // is visible. Any other value matches no case, so a reused row keeps the label and
        // visibility of its previous item.
        switch (followDetailInfoList.get(position).checkStatus) {
            case 0:
                holder.yesTv.setText("不合格");
                holder.yesTv.setTextColor(ContextCompat.getColor(mContext, R.color.wuse388));
                holder.conformNotCb.setChecked(true);
                holder.conformCb.setVisibility(View.GONE);
                holder.yesTv.setVisibility(View.VISIBLE);
                holder.conformNotCb.setVisibility(View.GONE);
                holder.noTv.setVisibility(View.GONE);
                break;
            case 1:
                holder.yesTv.setTextColor(ContextCompat.getColor(mContext, R.color.purpose_important_color_212121));
                holder.yesTv.setText("合格");
                holder.conformCb.setChecked(true);
                holder.conformNotCb.setVisibility(View.GONE);
                holder.noTv.setVisibility(View.GONE);
                holder.conformCb.setVisibility(View.GONE);
                holder.yesTv.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.yesTv.setTextColor(ContextCompat.getColor(mContext, R.color.purpose_important_color_212121));
                holder.yesTv.setText("无");
                holder.conformCb.setChecked(true);
                holder.conformNotCb.setVisibility(View.GONE);
                holder.noTv.setVisibility(View.GONE);
                holder.conformCb.setVisibility(View.GONE);
                holder.yesTv.setVisibility(View.VISIBLE);
                break;
        }
        // An empty reality string is shown as "无". reality must not be null, because equals is
        // called on it.
        holder.realityTv.setText(followDetailInfoList.get(position).reality.equals("") ? "无" : followDetailInfoList.get(position).reality);//跟进说明
        // Both checkboxes are disabled on every bind, so the result can only be viewed, never
        // toggled, even where a checkbox would show.
        holder.conformCb.setEnabled(false);
        holder.conformNotCb.setEnabled(false);
        // The added-pictures strip is hidden when the item has none. Otherwise it gets a new
        // horizontal layout manager and adapter on each bind, so a reused row never shows the
        // previous item's pictures.
        if (followDetailInfoList.get(position).addPics.size() == 0) {
            holder.recyvPic.setVisibility(View.GONE);
        } else {
            holder.recyvPic.setVisibility(View.VISIBLE);
            holder.recyvPic.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));//注意哟：需要setLayoutManager,不然无法显示
            holder.recyvPic.setAdapter(new FollowPictureAdapter(mContext, followDetailInfoList.get(position).addPics, true));
        }
        // The explanation-picture strip is bound every time with no empty check, so its visibility
        // is whatever the layout gives it, even when pics is empty.
        holder.recyvPicExplain.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));//注意哟：需要setLayoutManager,不然无法显示
        holder.recyvPicExplain.setAdapter(new FollowPictureAdapter(mContext, followDetailInfoList.get(position).pics, true));
        // Example: a remark "A" gives "标准：A", 4 characters long. The span from 0 to 3 colours the
        // three-character prefix "标准：" and the span from 3 to 4 colours the remark. A null remark
        // becomes the text "null" through string concatenation.
        String contentS = "标准：" + followDetailInfoList.get(position).remark;
        SpannableStringBuilder builders = new SpannableStringBuilder(contentS);
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#004386"));
        builders.setSpan(foregroundColorSpan, 0, 3, 33);
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#3e3a39"));
        builders.setSpan(foregroundColorSpan1, 3, contentS.length(), 33);
        // LinkMovementMethod lets any clickable spans in the text respond to taps.
        holder.standardTv.setMovementMethod(LinkMovementMethod.getInstance());
        holder.standardTv.setText(builders);
        // The explanation is hidden when it is null or empty. setText still runs, so a hidden view
        // is also cleared of the previous item's text.
        if (TextUtils.isEmpty(followDetailInfoList.get(position).explainStr)) {
            holder.explainTv.setVisibility(View.GONE);
        } else {
            holder.explainTv.setVisibility(View.VISIBLE);
        }
        holder.explainTv.setText(followDetailInfoList.get(position).explainStr);//使用方法说明
        // Approval fields show only when the item has Process entries. The container is emptied
        // first because a reused row still holds the previous item's controls, which would
        // otherwise pile up.
        if (followDetailInfoList.get(position).mProcess.size() > 0) {
            holder.mAddContentHintTx.setVisibility(View.VISIBLE);
            holder.mApprovalProcessLinear.setVisibility(View.VISIBLE);
            holder.mApprovalProcessLinear.removeAllViews();
            for (int i = 0; i < followDetailInfoList.get(position).mProcess.size(); i++) {
                Process entity = followDetailInfoList.get(position).mProcess.get(i);
                // Each entry is passed whole and also field by field. processView uses the entity
                // itself only as a tag on choice groups and to look up the money input.
                processView(entity, holder.mApprovalProcessLinear, entity.id, entity.type, entity.labelId, entity.controlId, entity.name, entity.typeStr, entity.contentStr, entity.checkNull);
            }
        } else {
            holder.mAddContentHintTx.setVisibility(View.GONE);
            holder.mApprovalProcessLinear.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 根据类型加载不同的View
     */
    private void processView(Process entity, LinearLayout mLinearLayout, int id, int type, int labelId, int controlId, String lable, String hint, String contentStr, int checkNull) {
        // type selects the factory: 0 a plain group, 1 a single-line input, 2 a five-line input,
        // 3, 4, 5, 6 and 11 a choice group with the choose icon, 7 a position group with the
        // location icon, 8 a choice group with the time icon, and 9 a money input. Each is
        // followed by a ViewUtils.getLinesView divider. Any other type adds nothing to the row.
        switch (type) {
            case 0:
                mLinearLayout.addView(ApprovalGroupUtils.getGroup(mContext, labelId, controlId, null, lable, hint, contentStr));
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 15));
                break;
            case 1:
                mLinearLayout.addView(ApprovalGroupUtils.getSingleInputGroup(mContext, labelId, controlId, lable, hint, 1, contentStr));
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 15));
                break;
            case 2:
                mLinearLayout.addView(ApprovalGroupUtils.getMultipleLineInputGroup(mContext, labelId, controlId, lable, hint, 5, contentStr));
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 15));
                break;
            case 3:
                RelativeLayout layoutChoiceGroup = ApprovalGroupUtils.getChoiceGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 20, 20, R.drawable.icon_appoval_choose), lable, hint, contentStr);
                // Tagging the group with its Process entry lets code that holds the view read the
                // entry back from it.
                layoutChoiceGroup.setTag(entity);
                mLinearLayout.addView(layoutChoiceGroup);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 15));
                break;
            case 4:
                RelativeLayout layoutChoiceGroupCheckBox = ApprovalGroupUtils.getChoiceGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 20, 20, R.drawable.icon_appoval_choose), lable, hint, contentStr);
                layoutChoiceGroupCheckBox.setTag(entity);
                mLinearLayout.addView(layoutChoiceGroupCheckBox);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 15));
                break;
            case 5:
            case 11:
                RelativeLayout layoutChoiceGroupRadButton = ApprovalGroupUtils.getChoiceGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 20, 20, R.drawable.icon_appoval_choose), lable, hint, contentStr);
                layoutChoiceGroupRadButton.setTag(entity);
                mLinearLayout.addView(layoutChoiceGroupRadButton);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 15));
                break;
            case 6:
                RelativeLayout layoutChoiceGroupChoisePerson = ApprovalGroupUtils.getChoiceGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 20, 20, R.drawable.icon_appoval_choose), lable, hint, contentStr);
                layoutChoiceGroupChoisePerson.setTag(entity);
                mLinearLayout.addView(layoutChoiceGroupChoisePerson);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 15));
                break;
            case 7:
                mLinearLayout.addView(ApprovalGroupUtils.getPositionGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 20, 20, R.drawable.icon_appoval_location), lable, hint, contentStr));
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 15));
                break;
            case 8:
                RelativeLayout layoutChoiceGroupChoiseTime = ApprovalGroupUtils.getChoiceGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 20, 20, R.drawable.icon_appoval_time), lable, hint, contentStr);
                layoutChoiceGroupChoiseTime.setTag(entity);
                mLinearLayout.addView(layoutChoiceGroupChoiseTime);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 15));
                break;
            case 9:
                // The money group is added first and then searched by the entry's controlId, since
                // findViewById only finds the EditText inside the inflated group.
                RelativeLayout inputRela = ApprovalGroupUtils.getMoneySingleInputGroup(mContext, labelId, controlId, lable, hint, 1, contentStr);
                mLinearLayout.addView(inputRela);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 15));//分割线
                EditText inputSingle = (EditText) inputRela.findViewById(entity.controlId);
                break;
        }
    }

    /**
     * Created once per inflated row and kept in that row's tag by getView. Its fields are set only
     * at inflation.
     */
    private class FollowResultHolder {
        RecyclerView recyvPic;
        CheckBox conformCb;
        CheckBox conformNotCb;
        RecyclerView recyvPicExplain;
        TextView standardTv;
        TextView explainTv;
        TextView yesTv;
        TextView noTv;
        TextView realityTv;
        TextView mAddContentHintTx;
        LinearLayout mApprovalProcessLinear;//审批的内容
    }
}
