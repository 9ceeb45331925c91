/*
 * Binds each FollowDetailInfo in a shared list to one inspection card and writes every user edit
 * straight back into that same list, which getList returns to the host. A full bind does several
 * things: it fills the title and remark, turns each line of the tracking text into tappable
 * phrases, restores the pass, fail or excluded state, loads the photo picker and the two text
 * fields, and builds one dynamic form row per Process through processView. The photo buttons
 * record the row in currentPosition, notify the ClickPic listener, and then start an activity for
 * a result, so the host can use getCurrentPosition to route the returned images. A bind with a
 * non-empty payload only refreshes the photo grid.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.patrol.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.chose_file.CloudFileManagerActivity;
import com.mobile.cloudcubic.continuitycamera.ContinuityCameraNewActivity;
import com.mobile.cloudcubic.home.coordination.process.ApprovalGroupIn;
import com.mobile.cloudcubic.home.coordination.process.entity.IdType;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.entity.ManyCamera;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAddDetailsGroupUtils;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter.FollowPictureAdapter;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.FollowDetailInfo;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.mine.panorama.Make720PanoramaActivity;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * describe 模块点式巡检标准新建子项adapter
 */

public class PatrolInspectionStandardAddItemAdapter extends RecyclerView.Adapter<PatrolInspectionStandardAddItemAdapter.ItemHolder> implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Outer list that setScroll scrolls; it is set only by the three-argument constructor.
     */
    private RecyclerView recyvPic;
    /**
     * Shared list of item models; listeners in onBindViewHolder mutate its entries and set them
     * back at their position.
     */
    private List<FollowDetailInfo> followDetailInfoList;
    private Activity mContext;
    /**
     * Row that most recently opened a picture or file activity, read back by the host through
     * getCurrentPosition.
     */
    private int currentPosition;
    private ClickPic clickPic;
    /**
     * Grows by one IdType for every Process row that processView builds, in bind order, and is
     * exposed through getListID.
     */
    private List<IdType> listID = new ArrayList<>();
    private ApprovalGroupIn mApprovalLisnter;

    public PatrolInspectionStandardAddItemAdapter(Activity mContext, List<FollowDetailInfo> followDetailInfoList) {
        this.followDetailInfoList = followDetailInfoList;
        this.mContext = mContext;
    }

    public PatrolInspectionStandardAddItemAdapter(Activity mContext, List<FollowDetailInfo> followDetailInfoList, RecyclerView recyvPic) {
        this.followDetailInfoList = followDetailInfoList;
        this.mContext = mContext;
        this.recyvPic = recyvPic;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_acceptance_patrol_add_standard_child_item, null));
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.imageSelectView.setResults(followDetailInfoList.get(position).addPicList);
        }
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {
        // The first card gets its own background drawable; every other card shares a second one.
        if (position == 0) {
            holder.itemView.setBackgroundResource(R.drawable.shape_acceptance_border_tran_white_half);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.shape_acceptance_border_tran_white);
        }
        // Only the last card drops the 12dp bottom margin, so the gap appears between cards but
        // not after the final one.
        if (followDetailInfoList.size() - 1 == position) {
            DynamicView.dynamicMarginLinear(0, 0, 0, 0, holder.itemView);
        } else {
            DynamicView.dynamicMarginLinear(0, 0, 0, Utils.dip2px(mContext, 12), holder.itemView);
        }
        final FollowDetailInfo followDetailInfo = followDetailInfoList.get(position);
        // The existing pics are shown in a horizontal strip with a fresh FollowPictureAdapter on
        // every bind.
        holder.recyvPic.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        holder.recyvPic.setAdapter(new FollowPictureAdapter(mContext, followDetailInfoList.get(position).pics, true));

        holder.realityEt.setHint(followDetailInfo.actualValueHint);
        holder.explainEt.setHint(followDetailInfo.remarkHint);
        String str = followDetailInfoList.get(position).remark;
        SpannableStringBuilder spannable = new SpannableStringBuilder(str);
        holder.standardTv.setMovementMethod(LinkMovementMethod.getInstance());
        holder.standardTv.setText(spannable);
        holder.standardTitleTv.setText(followDetailInfoList.get(position).title);

        //tracking begin
        if (TextUtils.isEmpty(followDetailInfoList.get(position).tracking)) {
            holder.trackingTx.setVisibility(View.GONE);
            holder.hideTrackingLinear.setVisibility(View.GONE);
        } else {
            holder.trackingTx.setVisibility(View.VISIBLE);
            holder.hideTrackingLinear.setVisibility(View.VISIBLE);
            // The scan walks the tracking text line by line and spans each line from its start up
            // to the next space. For "abc def\nghi jkl", the first pass spans 0..3 ("abc"); the
            // second finds "\n" at 7 and a space at 11, so it spans 7..11. The loop stops once no
            // "\n" follows the last space found, or once no space is found at all.
            SpannableStringBuilder builder = new SpannableStringBuilder(followDetailInfoList.get(position).tracking);
            int index = 0;
            int atIndex;
            int sIndex;
            do {
                // The first pass starts at offset 0, but later passes start at the newline, so the
                // span includes that "\n" character.
                if (index == 0) {
                    atIndex = 0;
                } else {
                    atIndex = followDetailInfoList.get(position).tracking.indexOf("\n", index);
                }
                sIndex = followDetailInfoList.get(position).tracking.indexOf(" ", atIndex);
                index = sIndex;
                // A span is added only when a space was found after the line start, since indexOf
                // returns -1 otherwise.
                if (sIndex >= atIndex) {
                    // The loop variable changes every pass, so the click handler copies it into a
                    // final local.
                    int finalAtIndex = atIndex;
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // The click reads the rendered text again and cuts from just after the
                            // newline (or from 0 on the first line) up to the space. In the
                            // example, the second phrase yields "ghi", which is appended to
                            // explainStr and shown in the explanation field with the cursor at the
                            // end.
                            TextView tv = (TextView) widget;
                            String s = tv.getText().toString();
                            int sIndex = s.indexOf(" ", finalAtIndex);
                            followDetailInfo.explainStr += s.substring(finalAtIndex == 0 ? finalAtIndex : finalAtIndex + 1, sIndex);
                            // This setText also fires explainWatcher, which stores the same text
                            // in explainStr again.
                            holder.explainEt.setText(followDetailInfo.explainStr);
                            Utils.setEditCursorLast(holder.explainEt);
                            followDetailInfoList.set(position, followDetailInfo);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // Draws the phrase in the theme text colour with no underline, so only
                            // the faint background span marks it as tappable.
                            ds.setColor(ContextCompat.getColor(mContext, R.color.purpose_important_color_212121));
                            ds.setUnderlineText(false);
                            ds.clearShadowLayer();
                        }
                    };
                    builder.setSpan(clickableSpan, atIndex, sIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new BackgroundColorSpan(Color.parseColor("#149E9E9E")), atIndex, sIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } while (index != -1 && followDetailInfoList.get(position).tracking.indexOf("\n", index) != -1);
            // LinkMovementMethod is required for ClickableSpan taps to reach onClick.
            holder.trackingTx.setMovementMethod(LinkMovementMethod.getInstance());
            holder.trackingTx.setText(builder);
        }
        // tracking end
        //处理按钮选中状态
        holder.checkRg.setAlpha(1f);
        holder.follow_linear.setVisibility(View.VISIBLE);
        // checkStatus: 0 marks the not-qualified button, 1 the qualified button, 2 excluded from
        // patrol with the radio group dimmed. Any other value, such as -1 after un-ticking
        // exclusion, clears the radio group and the exclusion box.
        holder.withoutRb.setOnCheckedChangeListener(null);
        holder.checkRg.setOnCheckedChangeListener(null);
        switch (followDetailInfoList.get(position).checkStatus) {
            case 0:
                holder.checkNotRb.setChecked(true);
                holder.withoutRb.setChecked(false);
                break;
            case 1:
                holder.checkRb.setChecked(true);
                holder.withoutRb.setChecked(false);
                break;
            case 2:
                // In the excluded case the radio group keeps whatever it showed before and is only
                // dimmed to 0.3.
                holder.withoutRb.setChecked(true);
                holder.checkRg.setAlpha(0.3f);

                break;
            default:
                holder.checkRg.clearCheck();
                holder.withoutRb.setChecked(false);
                break;
        }
        // Ticking the exclusion box dims the group and sets status 2. Unticking it restores full
        // alpha and changes status to -1 only if it was still 2, so a pass or fail chosen
        // meanwhile is kept.
        holder.withoutRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    holder.checkRg.setAlpha(0.3f);
                    followDetailInfo.checkStatus = 2;//不参与巡检
                    followDetailInfoList.set(position, followDetailInfo);
                } else {
                    holder.checkRg.setAlpha(1f);
                    holder.follow_linear.setVisibility(View.VISIBLE);
                    if (followDetailInfo.checkStatus == 2) {
                        followDetailInfo.checkStatus = -1;
                        followDetailInfoList.set(position, followDetailInfo);
                    }
                }
            }
        });
        holder.checkRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (holder.withoutRb.isChecked()) {
                    holder.withoutRb.setChecked(false);
                }
                switch (checkedId) {
                    case R.id.rb_check_not:
                        followDetailInfo.checkStatus = 0;
                        break;
                    case R.id.rb_check:
                        followDetailInfo.checkStatus = 1;
                        break;
                    case R.id.rb_check_without:
                        followDetailInfo.checkStatus = 2;
                        break;
                }
                followDetailInfoList.set(position, followDetailInfo);
            }
        });
        final ItemHolder finalHolder1 = holder;
        // The grid allows up to 9 images with a watermark, and it shows the panorama entry with
        // the label given here.
        holder.imageSelectView.clearMargin();
        holder.imageSelectView.setGridNum(9);
        holder.imageSelectView.setWaterMark(1);
        holder.imageSelectView.setPanoramaStr("制作720°全景");
        holder.imageSelectView.clearStyle(R.color.trans);
        holder.imageSelectView.setResults(followDetailInfoList.get(position).addPicList);
        holder.imageSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                currentPosition = position;
                if (clickPic != null) {
                    clickPic.onClickPosition(currentPosition);
                }
                Intent intent = new Intent(mContext, WaterMarkImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", finalHolder1.imageSelectView.getResults());
                mContext.startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {
                currentPosition = position;
                if (clickPic != null) {
                    clickPic.onClickPosition(currentPosition);
                }
                mContext.startActivityForResult(new Intent(mContext, Make720PanoramaActivity.class)
                        .putExtra("cspId", followDetailInfo.cspId)
                        .putExtra("projectId", followDetailInfo.projectId)
                        .putExtra("makeType", 3), 4691);
            }

        });
        holder.imageSelectView.setOnContinuityCamerClick(new ImageSelectView720Panorama.onContinuityCamre() {
            @Override
            public void clickContinuityCamre() {
                currentPosition = position;
                if (clickPic != null) {
                    clickPic.onClickPosition(currentPosition);
                }
                Intent intent = new Intent(mContext, ContinuityCameraNewActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", finalHolder1.imageSelectView.getResults());
                ArrayList<ManyCamera> list = new ArrayList<>();
                for (int i = 0; i < followDetailInfoList.size(); i++) {
                    ManyCamera entity = new ManyCamera();
                    entity.id = followDetailInfoList.get(i).id;
                    entity.title = followDetailInfoList.get(i).remark;
                    entity.pic = followDetailInfoList.get(i).addPicList;
                    list.add(entity);
                }
                intent.putExtra("many", list);
                intent.putExtra("position", currentPosition);
                intent.putExtra("isWaterMark", 1);
                mContext.startActivityForResult(intent, 732);
            }


            @Override
            public void clickContinuityFile() {
                currentPosition = position;
                if (clickPic != null) {
                    clickPic.onClickPosition(currentPosition);
                }
                Intent intent = new Intent(mContext, CloudFileManagerActivity.class);
                // The file picker is limited to the free slots out of 9; for example, 4 images
                // already chosen allow 5 more. It uses request code 1.
                intent.putExtra("selectSize", 9 - finalHolder1.imageSelectView.getResults().size());
                mContext.startActivityForResult(intent, 1);
            }
        });


        holder.imageSelectView.setonPicListChange(new ImageSelectView720Panorama.onPicListChange() {
            @Override
            public void change(ArrayList<String> list) {
                followDetailInfo.addPicList = list;
                followDetailInfoList.set(position, followDetailInfo);
            }
        });

        //输入框 begin
        if (holder.explainWatcher != null) {
            holder.explainEt.removeTextChangedListener(holder.explainWatcher);
        }
        if (!TextUtils.isEmpty(followDetailInfo.explainStr)) {
            holder.explainEt.setText(followDetailInfo.explainStr);
        } else {
            holder.explainEt.setText("");
        }
        holder.explainWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field is stored as "" rather than null.
                if (s.length() > 0) {
                    followDetailInfo.explainStr = s.toString();
                } else {
                    followDetailInfo.explainStr = "";
                }
                followDetailInfoList.set(position, followDetailInfo);
            }
        };
        holder.explainEt.addTextChangedListener(holder.explainWatcher);

        // This is the same detach, restore and reattach order as for the explanation field,
        // applied to the actual-value field and the reality field.
        if (holder.realityWatcher != null) {
            holder.realityEt.removeTextChangedListener(holder.realityWatcher);
        }
        if (!TextUtils.isEmpty(followDetailInfo.reality)) {
            holder.realityEt.setText(followDetailInfo.reality);
        } else {
            holder.realityEt.setText("");
        }
        holder.realityWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    followDetailInfo.reality = s.toString();
                } else {
                    followDetailInfo.reality = "";
                }
                followDetailInfoList.set(position, followDetailInfo);
            }
        };
        holder.realityEt.addTextChangedListener(holder.realityWatcher);
        //输入框 end
        holder.processLinear.removeAllViews();
        for (int i = 0; i < followDetailInfoList.get(position).mProcess.size(); i++) {
            Process entity = followDetailInfoList.get(position).mProcess.get(i);
            processView(entity, holder.processLinear, entity.id, entity.type, entity.labelId, entity.controlId, entity.name, entity.typeStr, entity.contentStr, entity.checkNull, position);
        }
        holder.hideTrackingLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isHide 0 means expanded, so a tap collapses the text and turns the arrow to 0
                // degrees. Expanding turns it to 180 degrees and shows the text only when tracking
                // is non-empty.
                if (followDetailInfo.isHide == 0) {
                    holder.hideTrackingView.setRotation(0f);
                    followDetailInfo.isHide = 1;
                    holder.trackingTx.setVisibility(View.GONE);
                } else {
                    holder.hideTrackingView.setRotation(180f);
                    followDetailInfo.isHide = 0;
                    if (!TextUtils.isEmpty(followDetailInfoList.get(position).tracking)) {
                        holder.trackingTx.setVisibility(View.VISIBLE);
                    }
                }
                followDetailInfoList.set(position, followDetailInfo);
            }
        });
    }

    public List<FollowDetailInfo> getList() {
        return followDetailInfoList;
    }

    @Override
    public int getItemCount() {
        return followDetailInfoList.size();
    }

    /**
     * Valid only after a photo, panorama or file button was tapped; it starts at 0.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }


    /**
     * Returns this so the setter can be chained after the constructor.
     */
    public PatrolInspectionStandardAddItemAdapter setClickPic(ClickPic lis) {
        this.clickPic = lis;
        return this;
    }

    /**
     * Told which row launched a picture or file activity, just before the activity starts.
     */
    public interface ClickPic {
        void onClickPosition(int position);
    }


    /**
     * Also keeps the two TextWatchers currently attached, so the next bind can detach them.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        RecyclerView recyvPic;
        ImageSelectView720Panorama imageSelectView;
        TextView standardTitleTv;
        TextView standardTv;
        TextView trackingTx;
        RadioButton checkRb;//合格
        RadioButton checkNotRb;//不合格
        CheckBox withoutRb;//不参与巡检
        RadioGroup checkRg;
        EditText explainEt;//说明
        EditText realityEt;//实际值
        LinearLayout processLinear;
        LinearLayout hideTrackingLinear;
        View hideTrackingView;
        LinearLayout follow_linear;
        TextWatcher explainWatcher;
        TextWatcher realityWatcher;
        /**
         * Hides RecyclerView.ViewHolder.itemView with the inner item_view layout, so background
         * and margin calls in onBindViewHolder apply to that inner layout.
         */
        LinearLayout itemView;

        public ItemHolder(View view) {
            super(view);
            recyvPic = view.findViewById(R.id.recyv_picture);
            imageSelectView = view.findViewById(R.id.image_selelt);
            standardTitleTv = view.findViewById(R.id.tv_standard_title);
            standardTv = view.findViewById(R.id.tv_standard);
            trackingTx = view.findViewById(R.id.tracking_tx);
            checkRb = view.findViewById(R.id.rb_check);
            checkNotRb = view.findViewById(R.id.rb_check_not);
            withoutRb = view.findViewById(R.id.rb_check_without);
            checkRg = view.findViewById(R.id.rgroup_check);
            explainEt = view.findViewById(R.id.et_explain);
            realityEt = view.findViewById(R.id.et_reality);
            processLinear = view.findViewById(R.id.process_lienar);
            hideTrackingLinear = view.findViewById(R.id.hide_tracking_linear);
            hideTrackingView = view.findViewById(R.id.hide_tracking_view);
            follow_linear = view.findViewById(R.id.follow_linear);
            itemView = view.findViewById(R.id.item_view);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_tx:
                if (mApprovalLisnter != null) {
                    mApprovalLisnter.delete((int) v.getTag());
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The focus source must be an EditText tagged with its Process under tag_first.
        // processView sets this up only for money fields (type 9).
        if (followDetailInfoList.size() == 0) return;
        EditText view = (EditText) v;
        Process entity = (Process) view.getTag(R.id.tag_first);
        // Leaving a money field triggers onMoneyCheck on the approval listener, if one is set.
        if (entity.type == 9) {
            if (!hasFocus) {
                if (mApprovalLisnter != null) {
                    mApprovalLisnter.onMoneyCheck();
                }
            }
        }
    }

    public void setScroll(int position) {
        // Uses the outer list from the three-argument constructor, not any row's picture strip.
        recyvPic.scrollToPosition(position);
    }

    public List<IdType> getListID() {
        return listID;

    }

    /**
     * Returns this for chaining; this listener receives delete and onMoneyCheck calls.
     */
    public PatrolInspectionStandardAddItemAdapter setApprovalLisnter(ApprovalGroupIn listenr) {
        this.mApprovalLisnter = listenr;
        return this;
    }

    /**
     * Adds one form row for a Process, chosen by type, and follows every type shown here with a
     * 12dp divider. An unlisted type records the IdType but adds no view.
     */
    private void processView(final Process entity, LinearLayout mLinearLayout, final int id, int type, final int labelId, final int controlId, String lable, String hint, String contentStr, final int checkNull, final int position) {
        // The IdType is recorded before the switch, so unknown types are included as well.
        listID.add(new IdType(id, labelId, type, controlId, checkNull));
        switch (type) {
            case 0:
                // Type 0 passes 0.59 and a null view to getGroup; types 1 and 2 are single-line
                // and 5-line inputs.
                mLinearLayout.addView(StandardAddDetailsGroupUtils.getGroup(0.59, mContext, labelId, controlId, null, lable, hint, contentStr));
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 1:
                mLinearLayout.addView(StandardAddDetailsGroupUtils.getSingleInputGroup(mContext, labelId, controlId, lable, hint, 1, contentStr));
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 2:
                mLinearLayout.addView(StandardAddDetailsGroupUtils.getMultipleLineInputGroup(mContext, labelId, controlId, lable, hint, 5, contentStr));
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 3:
                // Choice types 3, 4, 5, 11, 6 and 8 build the same row with a more arrow. Each row
                // is tagged with its Process, this adapter and the item position, so whatever
                // handles it later can find the model and the owning row.
                RelativeLayout layoutChoiceGroup = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), lable, hint, contentStr);
                layoutChoiceGroup.setTag(R.id.tag_first, entity);
                layoutChoiceGroup.setTag(R.id.tag_second, PatrolInspectionStandardAddItemAdapter.this);
                layoutChoiceGroup.setTag(R.id.tag_tenth, position);
                mLinearLayout.addView(layoutChoiceGroup);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 4:
                RelativeLayout layoutChoiceGroupCheckBox = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), lable, hint, contentStr);
                layoutChoiceGroupCheckBox.setTag(R.id.tag_first, entity);
                layoutChoiceGroupCheckBox.setTag(R.id.tag_second, PatrolInspectionStandardAddItemAdapter.this);
                layoutChoiceGroupCheckBox.setTag(R.id.tag_tenth, position);
                mLinearLayout.addView(layoutChoiceGroupCheckBox);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 5://单选
            case 11:
                RelativeLayout layoutChoiceGroupRadButton = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), lable, hint, contentStr);
                layoutChoiceGroupRadButton.setTag(R.id.tag_first, entity);
                layoutChoiceGroupRadButton.setTag(R.id.tag_second, PatrolInspectionStandardAddItemAdapter.this);
                layoutChoiceGroupRadButton.setTag(R.id.tag_tenth, position);
                mLinearLayout.addView(layoutChoiceGroupRadButton);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 6:
                RelativeLayout layoutChoiceGroupChoisePerson = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), lable, hint, contentStr);
                layoutChoiceGroupChoisePerson.setTag(R.id.tag_first, entity);
                layoutChoiceGroupChoisePerson.setTag(R.id.tag_second, PatrolInspectionStandardAddItemAdapter.this);
                layoutChoiceGroupChoisePerson.setTag(R.id.tag_tenth, position);
                mLinearLayout.addView(layoutChoiceGroupChoisePerson);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 7:
                // Type 7 uses the position group with the same arrow, but receives no tags.
                mLinearLayout.addView(StandardAddDetailsGroupUtils.getPositionGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), lable, hint, contentStr));
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 8:
                RelativeLayout layoutChoiceGroupChoiseTime = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), lable, hint, contentStr);
                layoutChoiceGroupChoiseTime.setTag(R.id.tag_first, entity);
                layoutChoiceGroupChoiseTime.setTag(R.id.tag_second, PatrolInspectionStandardAddItemAdapter.this);
                layoutChoiceGroupChoiseTime.setTag(R.id.tag_tenth, position);
                mLinearLayout.addView(layoutChoiceGroupChoiseTime);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 9://金额
                RelativeLayout inputRela = StandardAddDetailsGroupUtils.getMoneySingleInputGroup(mContext, labelId, controlId, lable, hint, 1, contentStr);
                mLinearLayout.addView(inputRela);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 12));
                // The money input is looked up by controlId inside the built row. If it is
                // missing, no focus check is attached.
                EditText inputSingle = inputRela.findViewById(entity.controlId);
                if (inputSingle != null) {
                    inputSingle.setOnFocusChangeListener(this);
                    inputSingle.setTag(R.id.tag_first, entity);
                    inputSingle.setTag(R.id.tag_second, PatrolInspectionStandardAddItemAdapter.this);
                    inputSingle.setTag(R.id.tag_tenth, position);
                }
                break;
        }
    }
}
