/*
 * Binds each FollowDetailInfo of a shared list to a card where the user reads a standard, marks it
 * as passing, failing or not applicable, types an explanation and an actual value, attaches photos
 * and fills dynamic process fields. onBindViewHolder wires every widget so each edit is written
 * straight into the row's FollowDetailInfo and stored again at that index, which makes getList
 * return the edited data. Picker screens are started with startActivityForResult on the host
 * activity; before each launch currentPosition is set and ClickPic is told, so the host can tell
 * which row the result is for. A notify carrying any payload rebinds only the photo grid from
 * addPicList. processView builds the dynamic fields, records their ids in listID and hooks money
 * inputs so that losing focus reaches the ApprovalGroupIn listener.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.FollowDetailInfo;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.mine.panorama.Make720PanoramaActivity;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加跟进标准adapter
 */

public class AddFollowItemAdapter extends RecyclerView.Adapter<AddFollowItemAdapter.H> implements View.OnClickListener, View.OnFocusChangeListener {
    private List<FollowDetailInfo> followDetailInfoList;
    private Activity mContext;
    /**
     * Optional; it is told the row index just before any picker activity starts.
     */
    private ClickPic clickPic;
    /**
     * Set only by the three-argument constructor; setScroll scrolls it.
     */
    private RecyclerView recyvPic;
    private int currentPosition;//当前点击条目
    /**
     * One IdType for each process field that processView builds, appended in build order across
     * all bound rows.
     */
    private List<IdType> listID = new ArrayList<>();
    /**
     * Receives delete clicks from onClick and the money check from onFocusChange; both calls are
     * skipped while it is null.
     */
    private ApprovalGroupIn mApprovalLisnter;//审批回调
    public interface ClickPic {
        void onClickPosition(int position);
    }

    /**
     * Keeps the caller's list itself, so edits made in the rows show up in the caller's reference.
     */
    public AddFollowItemAdapter(Activity context, List<FollowDetailInfo> followDetailInfoList) {
        this.followDetailInfoList = followDetailInfoList;
        this.mContext = context;
    }

    public AddFollowItemAdapter(Activity context, List<FollowDetailInfo> followDetailInfoList, RecyclerView recyvPic) {
        this.followDetailInfoList = followDetailInfoList;
        this.mContext = context;
        this.recyvPic = recyvPic;
    }

    @Override
    public H onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with a null parent, so the inflater applies no layout params from
        // the root; margins are set on the inner item_view layout at bind time instead.
        H holder = new H(LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_add_flollowchild_item, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(H holder, int position, List<Object> payloads) {
        // A bind with no payloads is a full bind. Any non-empty payload only reloads the photo
        // grid from the row's addPicList, and leaves text, checks and listeners as they were.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        } else {
            holder.imageSelectView.setResults(followDetailInfoList.get(position).addPicList);
        }
    }

    @Override
    public void onBindViewHolder(H holder, int position) {
        // The first row gets the half-border background and later rows the full one. The last row
        // has no bottom margin and every other row has 12dp, so gaps appear only between cards.
        if (position == 0) {
            holder.itemView.setBackgroundResource(R.drawable.shape_acceptance_border_tran_white_half);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.shape_acceptance_border_tran_white);
        }
        if (followDetailInfoList.size() - 1 == position) {
            DynamicView.dynamicMarginLinear(0, 0, 0, 0, holder.itemView);
        } else {
            DynamicView.dynamicMarginLinear(0, 0, 0, Utils.dip2px(mContext, 12), holder.itemView);
        }
        FollowDetailInfo followDetailInfo = followDetailInfoList.get(position);
        // The attached-pictures strip gets a fresh horizontal manager and a FollowPictureAdapter
        // over the row's pics on every bind.
        holder.recyvPic.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        holder.recyvPic.setAdapter(new FollowPictureAdapter(mContext, followDetailInfoList.get(position).pics, true));
        holder.realityEt.setHint(followDetailInfo.actualValueHint);
        holder.explainEt.setHint(followDetailInfo.remarkHint);
        String str = followDetailInfoList.get(position).remark;
        // remark is shown as is; the LinkMovementMethod lets any clickable spans it carries
        // respond to taps.
        SpannableStringBuilder spannable = new SpannableStringBuilder(str);
        holder.standardTv.setMovementMethod(LinkMovementMethod.getInstance());
        holder.standardTv.setText(spannable);
        holder.standardTitleTv.setText(followDetailInfoList.get(position).title);
        // With no tracking text, both the tracking body and its collapse toggle are hidden.
        // Otherwise the leading word of each line becomes a tappable, shaded span.
        if (TextUtils.isEmpty(followDetailInfoList.get(position).tracking)) {
            holder.trackingTx.setVisibility(View.GONE);
            holder.hideTrackingLinear.setVisibility(View.GONE);
        } else {
            holder.trackingTx.setVisibility(View.VISIBLE);
            holder.hideTrackingLinear.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = new SpannableStringBuilder(followDetailInfoList.get(position).tracking);
            // Builds one span per line, from the line start up to the first space after it. Trace
            // for "A 1\nB 2": the first pass has atIndex 0 and sIndex 1, giving span "A". index
            // becomes 1 and a newline is found at 3, so the second pass has atIndex 3 and sIndex
            // 5, giving span "\nB". No newline lies after 5, so the loop ends.
            int index = 0;
            do {
                int atIndex;
                if (index == 0){
                    atIndex = 0;
                } else {
                    atIndex = followDetailInfoList.get(position).tracking.indexOf("\n", index);
                }
                // When no space follows the line start, sIndex is -1 and the loop ends, since no
                // later line has a space either.
                int sIndex = followDetailInfoList.get(position).tracking.indexOf(" ", atIndex);
                if (sIndex < 0) {
                    break;
                }
                index = sIndex;
                // sIndex comes from a search that starts at atIndex, so this holds on every pass
                // that reaches it.
                if (sIndex >= atIndex) {
                    final int finalAtIndex = atIndex;
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            TextView tv = (TextView) widget;
                            String s = tv.getText().toString();
                            int end = s.indexOf(" ", finalAtIndex);
                            // A tap appends the span's word to the explanation: the text from the
                            // line start, skipping the newline except on the first line, up to the
                            // next space. With "A 1\nB 2", a tap on the second line appends "B".
                            // The EditText then shows the whole explainStr with the cursor at the
                            // end, and its watcher writes the same value back.
                            followDetailInfo.explainStr = followDetailInfo.explainStr + s.substring(finalAtIndex == 0 ? finalAtIndex : finalAtIndex + 1, end);
                            holder.explainEt.setText(followDetailInfo.explainStr);
                            Utils.setEditCursorLast(holder.explainEt);
                            followDetailInfoList.set(position, followDetailInfo);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            //设置文字颜色
                            ds.setColor(ContextCompat.getColor(mContext, R.color.purpose_important_color_212121));
                            // 设置下划线
                            ds.setUnderlineText(false);
                            ds.clearShadowLayer(); // 清除阴影
                        }
                    };
                    // Both spans cover the same range [atIndex, sIndex), so the shaded area is
                    // exactly the tappable word, including the leading newline on later lines.
                    builder.setSpan(clickableSpan, atIndex, sIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//附加clickableSpan到builder上
                    builder.setSpan(new BackgroundColorSpan(Color.parseColor("#149E9E9E")), atIndex, sIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } while (followDetailInfoList.get(position).tracking.indexOf("\n", index) != -1);

            holder.trackingTx.setMovementMethod(LinkMovementMethod.getInstance());
            holder.trackingTx.setText(builder);
        }
        // Opacity and visibility are reset before the status switch, because a recycled holder may
        // still be dimmed from a row in status 2.
        holder.checkRg.setAlpha(1f);
        holder.follow_linear.setVisibility(View.VISIBLE);
        // Listeners are detached before the checks are restored. Otherwise setChecked would fire
        // the previous binding's listeners and overwrite that row's checkStatus.
        holder.withoutRb.setOnCheckedChangeListener(null);
        holder.checkRg.setOnCheckedChangeListener(null);
        // checkStatus 0 checks checkNotRb, 1 checks checkRb, and 2 checks withoutRb, clears and
        // dims the group. Any other value, such as -1 after clearing, unchecks withoutRb and
        // clears the group.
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
                holder.checkRg.clearCheck();
                holder.withoutRb.setChecked(true);
                holder.checkRg.setAlpha(0.3f);
                break;
            default:
                holder.checkRg.clearCheck();
                holder.withoutRb.setChecked(false);
                break;
        }
        // Checking withoutRb stores status 2 and dims the group. Unchecking it restores opacity
        // and turns status 2 into -1 but leaves 0 or 1 alone, so an uncheck caused by a group
        // choice does not erase that choice.
        holder.withoutRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    holder.checkRg.setAlpha(0.3f);
                    followDetailInfo.checkStatus = 2;
                    followDetailInfoList.set(position, followDetailInfo);
                }else{
                    holder.checkRg.setAlpha(1f);
                    holder.follow_linear.setVisibility(View.VISIBLE);
                    if (followDetailInfo.checkStatus == 2){
                        followDetailInfo.checkStatus=-1;
                        followDetailInfoList.set(position,followDetailInfo);
                    }
                }
            }
        });
        holder.checkRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // A group choice first unchecks withoutRb, whose listener turns status 2 into -1
                // and undims the group. The switch then stores the new status; for example,
                // picking rb_check stores 1. An unknown id leaves checkStatus unchanged but still
                // stores the row again.
                if (holder.withoutRb.isChecked()) {
                    holder.withoutRb.setChecked(false);
                }
                switch (checkedId) {
                    case R.id.rb_check_without:
                        followDetailInfo.checkStatus = 2;
                        break;
                    case R.id.rb_check:
                        followDetailInfo.checkStatus = 1;
                        break;
                    case R.id.rb_check_not:
                        followDetailInfo.checkStatus = 0;
                        break;
                    default:
                        break;
                }
                followDetailInfoList.set(position, followDetailInfo);
            }
        });
        AddFollowItemAdapter.H finalHolder = holder;
        holder.imageSelectView.clearMargin();
        holder.imageSelectView.setGridNum(9);
        holder.imageSelectView.setWaterMark(1);
        holder.imageSelectView.setPanoramaStr("制作720°全景");
        holder.imageSelectView.clearStyle(R.color.trans);
        // The grid is preloaded with this row's addPicList, so a recycled holder does not keep
        // showing another row's photos.
        holder.imageSelectView.setResults(followDetailInfoList.get(position).addPicList);
        holder.imageSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                // Every picker entry records the row in currentPosition and tells clickPic before
                // launching. The result returns to the host activity, which reads
                // getCurrentPosition to know which row to update.
                currentPosition = position;
                if (clickPic != null) {
                    clickPic.onClickPosition(currentPosition);
                }
                Intent intent = new Intent(mContext, WaterMarkImagesSelectorActivity.class);
                // whether show camera
                intent.putExtra("selector_show_camera", true);
                // max select image amount
                intent.putExtra("selector_max_image_number", 9);// 默认最多传9张
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // The row's current selection is passed as initially selected, so the picker
                // starts from what the row already has.
                intent.putStringArrayListExtra("selector_initial_selected_list", finalHolder.imageSelectView.getResults());
                mContext.startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {
                currentPosition = position;
                if (clickPic != null) {
                    clickPic.onClickPosition(currentPosition);
                }
                // Opens the panorama maker with the row's cspId, projectId and makeType 3; its
                // result returns under request code 4691.
                Intent intent = new Intent(mContext, Make720PanoramaActivity.class);
                intent.putExtra("cspId", followDetailInfo.cspId);
                intent.putExtra("projectId", followDetailInfo.projectId);
                intent.putExtra("makeType", 3);
                mContext.startActivityForResult(intent, 4691);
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
                // whether show camera
                intent.putExtra("selector_show_camera", true);
                // max select image amount
                intent.putExtra("selector_max_image_number", 9);// 默认最多传9张
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                intent.putStringArrayListExtra("selector_initial_selected_list", finalHolder.imageSelectView.getResults());
                // The continuity camera receives every row, each as a ManyCamera with its id,
                // remark as title and picture list, plus the index of the tapped row.
                ArrayList<ManyCamera> tl = new ArrayList<>();
                for (int i = 0; i < followDetailInfoList.size(); i++) {
                    ManyCamera entity = new ManyCamera();
                    entity.id = followDetailInfoList.get(i).id;
                    entity.title = followDetailInfoList.get(i).remark;
                    entity.pic = followDetailInfoList.get(i).addPicList;
                    tl.add(entity);
                }
                intent.putExtra("many", tl);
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
                // Only the free slots out of 9 are offered: with 4 pictures already chosen,
                // selectSize is 5.
                intent.putExtra("selectSize", 9 - finalHolder.imageSelectView.getResults().size());
                mContext.startActivityForResult(intent, 1);
            }
        });
        holder.imageSelectView.setonPicListChange(new ImageSelectView720Panorama.onPicListChange() {
            @Override
            public void change(ArrayList<String> stringArrayList) {
                // Changes to the list made inside the grid are stored straight into the row.
                followDetailInfo.addPicList = stringArrayList;
                followDetailInfoList.set(position, followDetailInfo);
            }
        });

        // The previous watcher is removed before setText. Otherwise restoring this row's text
        // would run the watcher of the row the holder last showed and write this text into that
        // row's explainStr.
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
                // Any edit leaves explainStr non-null: an empty field stores "".
                if (s.length() > 0) {
                    followDetailInfo.explainStr = s.toString();
                } else {
                    followDetailInfo.explainStr = "";
                }
                followDetailInfoList.set(position, followDetailInfo);
            }
        };
        holder.explainEt.addTextChangedListener(holder.explainWatcher);
        // Same detach, restore and reattach order as the explanation field, for the actual value.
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
        // Process fields are rebuilt on every bind: old views are removed, then one view is added
        // per Process in mProcess order.
        holder.processLinear.removeAllViews();
        for (int j = 0; j < followDetailInfoList.get(position).mProcess.size(); j++) {
            Process mProcess = followDetailInfoList.get(position).mProcess.get(j);
            processView(mProcess, holder.processLinear, mProcess.id, mProcess.type, mProcess.labelId, mProcess.controlId, mProcess.name, mProcess.typeStr, mProcess.contentStr, mProcess.checkNull, position);
        }
        holder.hideTrackingLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isHide 0 means shown. A tap hides the tracking body and sets 1; the next tap
                // sets 0 and shows the body again only if there is tracking text. The arrow is
                // rotated 180 while shown and 0 while hidden.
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

    @Override
    public int getItemCount() {
        return followDetailInfoList.size();
    }

    /**
     * Index of the row whose picker was opened last; it stays 0 until a picker opens.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }
    /**
     * Returns this so setters can be chained.
     */
    public AddFollowItemAdapter setClickPic(ClickPic lis) {
        clickPic = lis;
        return this;
    }
    public class H extends RecyclerView.ViewHolder {
        RecyclerView recyvPic;
        ImageSelectView720Panorama imageSelectView;
        TextView standardTitleTv, standardTv;
        TextView trackingTx;
        RadioButton checkRb, checkNotRb;
        CheckBox withoutRb;
        RadioGroup checkRg;
        EditText explainEt, realityEt;
        TextWatcher explainWatcher, realityWatcher;
        LinearLayout processLinear, hideTrackingLinear;
        View hideTrackingView;
        LinearLayout follow_linear;//跟进内容主体
        /**
         * Shadows ViewHolder.itemView, so inside this adapter holder.itemView is the
         * R.id.item_view layout, which receives the background and margins.
         */
        LinearLayout itemView;//整个item

        public H(View view) {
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

    /**
     * Returns the live list, holding every edit made through the bound rows.
     */
    public List<FollowDetailInfo> getList() {
        return followDetailInfoList;
    }

    @Override
    public void onClick(View v) {
        // A delete_tx click passes the view's tag to the approval listener, and the tag must be an
        // Integer for the cast.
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
        // Reached from the money inputs that processView registers: losing focus on a type 9 field
        // calls onMoneyCheck. The view must be an EditText carrying a Process under tag_first.
        if (followDetailInfoList.size() != 0) {
            Process tag = (Process) ((EditText) v).getTag(R.id.tag_first);
            if (tag.type == 9) {
                if (!hasFocus) {
                    if (mApprovalLisnter != null) {
                        mApprovalLisnter.onMoneyCheck();
                    }
                }
            }
        }
    }

    /**
     * Needs the three-argument constructor, the only place recyvPic is set.
     */
    public void setScroll(int position) {
        recyvPic.scrollToPosition(position);
    }
    public List<IdType> getListID() {
        return listID;
    }

    /**
     * Returns this so setters can be chained.
     */
    public AddFollowItemAdapter setApprovalLisnter(ApprovalGroupIn listenr) {
        mApprovalLisnter = listenr;
        return this;
    }
    //动态添加此人所需类型控件
    private void processView(Process process, LinearLayout processLinerLayout, int pid, final int del_ype, int labelId, int contentId, String name, String hintste, String contentStr, int mCheckNull, int position) {
        // The IdType is recorded before the switch, so a type with no case here, such as 10, still
        // gets an entry but adds no view.
        listID.add(new IdType(pid, labelId, del_ype, contentId, mCheckNull));
        switch (del_ype) {
            // Every built field is followed by a ViewUtils lines view.
            case 0:
                processLinerLayout.addView(StandardAddDetailsGroupUtils.getGroup(0.59, mContext, labelId, contentId, null, name, hintste, contentStr));
                processLinerLayout.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 1: //文本单行
                processLinerLayout.addView(StandardAddDetailsGroupUtils.getSingleInputGroup(mContext, labelId, contentId, name, hintste, InputType.TYPE_CLASS_TEXT, contentStr));
                processLinerLayout.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 2: //多行文本 内容
                processLinerLayout.addView(StandardAddDetailsGroupUtils.getMultipleLineInputGroup(mContext, labelId, contentId, name, hintste, 5, contentStr));
                processLinerLayout.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 3:
                // Choice groups (types 3, 4, 5, 6, 8 and 11) carry three tags: the Process under
                // tag_first, this adapter under tag_second and the row index under tag_tenth.
                RelativeLayout layoutChoiceGroupbangwei = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, contentId, ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), name, hintste, contentStr);
                layoutChoiceGroupbangwei.setTag(R.id.tag_first, process);//对象的位置
                layoutChoiceGroupbangwei.setTag(R.id.tag_second, AddFollowItemAdapter.this);//当前类
                layoutChoiceGroupbangwei.setTag(R.id.tag_tenth, position);//点击的位置
                processLinerLayout.addView(layoutChoiceGroupbangwei);
                processLinerLayout.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 4: //多选
                RelativeLayout layoutChoiceGroupCheckBox = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, contentId, ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), name, hintste, contentStr);
                layoutChoiceGroupCheckBox.setTag(R.id.tag_first, process);//对象的位置
                layoutChoiceGroupCheckBox.setTag(R.id.tag_second, AddFollowItemAdapter.this);//当前类
                layoutChoiceGroupCheckBox.setTag(R.id.tag_tenth, position);//点击的位置
                processLinerLayout.addView(layoutChoiceGroupCheckBox);
                processLinerLayout.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 5:
            case 11:
                RelativeLayout layoutChoiceGroupRadButton = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, contentId, ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), name, hintste, contentStr);
                layoutChoiceGroupRadButton.setTag(R.id.tag_first, process);//对象的位置
                layoutChoiceGroupRadButton.setTag(R.id.tag_second, AddFollowItemAdapter.this);//当前类
                layoutChoiceGroupRadButton.setTag(R.id.tag_tenth, position);//点击的位置
                processLinerLayout.addView(layoutChoiceGroupRadButton);
                processLinerLayout.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 6: //选择人员
                RelativeLayout layoutChoiceGroupChoisePerson = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, contentId, ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), name, hintste, contentStr);
                layoutChoiceGroupChoisePerson.setTag(R.id.tag_first, process);//对象的位置
                layoutChoiceGroupChoisePerson.setTag(R.id.tag_second, AddFollowItemAdapter.this);//当前类
                layoutChoiceGroupChoisePerson.setTag(R.id.tag_tenth, position);//点击的位置
                processLinerLayout.addView(layoutChoiceGroupChoisePerson);
                processLinerLayout.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 7: //岗位
                processLinerLayout.addView(StandardAddDetailsGroupUtils.getPositionGroup(mContext, labelId, contentId, ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), name, hintste, contentStr));
                processLinerLayout.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 8: //时间选择
                RelativeLayout layoutChoiceGroupChoiseTime = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, contentId, ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), name, hintste, contentStr);
                layoutChoiceGroupChoiseTime.setTag(R.id.tag_first, process);//对象的位置
                layoutChoiceGroupChoiseTime.setTag(R.id.tag_second, AddFollowItemAdapter.this);//当前类
                layoutChoiceGroupChoiseTime.setTag(R.id.tag_tenth, position);//点击的位置
                processLinerLayout.addView(layoutChoiceGroupChoiseTime);
                processLinerLayout.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 9: //金额
                // The money EditText is found by the Process controlId. Only when it is found does
                // it get this adapter as focus listener and the same three tags, which
                // onFocusChange reads back.
                RelativeLayout inputRela = StandardAddDetailsGroupUtils.getMoneySingleInputGroup(mContext, labelId, contentId, name, hintste, InputType.TYPE_CLASS_TEXT, contentStr);
                processLinerLayout.addView(inputRela);
                processLinerLayout.addView(ViewUtils.getLinesView(mContext, 12));
                EditText inputSingle = inputRela.findViewById(process.controlId);
                if (inputSingle != null) {
                    inputSingle.setOnFocusChangeListener(AddFollowItemAdapter.this);//获取金额焦点
                    inputSingle.setTag(R.id.tag_first, process);//获取金额焦点
                    inputSingle.setTag(R.id.tag_second, AddFollowItemAdapter.this);//当前类
                    inputSingle.setTag(R.id.tag_tenth, position);//点击的位置
                }
                break;
        }

    }
}
