/*
 * Binds a list of acceptance-standard entities into editable RecyclerView cards and writes every
 * user edit back into the entity and the shared list at the bound position. Each card shows the
 * item's name, standard and content, tappable tracking phrases that append to the remark, an
 * example-picture grid, a pass/fail radio pair, a remark editor, a picture picker and a dynamic
 * process form built by processView. Picker buttons record the tapped position in currentPosition,
 * notify ClickPic, then start another activity for result on the host Activity. The host can then
 * read getCurrentPosition to route the result to an item. The radio buttons and radio group
 * coordinate through the adapter-wide isClick flag.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.chose_file.CloudFileManagerActivity;
import com.mobile.cloudcubic.continuitycamera.ContinuityCameraNewActivity;
import com.mobile.cloudcubic.home.coordination.process.ApprovalGroupIn;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.coordination.process.utils.ApprovalGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.entity.ManyCamera;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceStandardEntity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.mine.panorama.Make720PanoramaActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import java.util.ArrayList;
import java.util.List;

public class StandardAddAcceptanceItemAdapter extends RecyclerView.Adapter<StandardAddAcceptanceItemAdapter.AcceptanceItemHolder> implements View.OnClickListener, EditText.OnFocusChangeListener, AdapterView.OnItemClickListener {
    /**
     * Used both to inflate rows and to start picker activities for result, so every picker result
     * returns to this Activity's onActivityResult.
     */
    private Activity mContext;
    /**
     * Held by reference and returned as-is by getList, so edits written here are the data the
     * caller later reads; every listener writes back with set(position, sameEntity).
     */
    private ArrayList<AcceptanceStandardEntity> followDetailInfoList;
    private int projectId;//项目编号
    private int cspId;//信息编号
    private ClickPic clickPic;
    /**
     * Set to the bound position just before any picker is launched, so the host can read it
     * through getCurrentPosition when the result arrives and know which item the pictures belong
     * to.
     */
    private int currentPosition;
    /**
     * Shared by every row: the radio group's checked-change listener sets it to 1, and the radio
     * button click that follows resets it to 0 instead of treating the tap as a request to clear
     * the selection.
     */
    private int isClick;//0--手动点击  1--非手动点击
    // 监听接口
    private ApprovalGroupIn mApprovalLisnter;
    /**
     * Only used by setScroll; this adapter does not check whether it is the view that shows the
     * adapter.
     */
    private RecyclerView recyvPic;

    /**
     * Called with the item position right before any of the picture, panorama, continuity-camera
     * or cloud-file activities is started.
     */
    public interface ClickPic {
        void onClickPosition(int position);
    }


    public StandardAddAcceptanceItemAdapter(Activity mContext, ArrayList<AcceptanceStandardEntity> followDetailInfoList, int projectId, int cspId, RecyclerView recyvPic) {
        this.followDetailInfoList = followDetailInfoList;
        this.projectId = projectId;
        this.cspId = cspId;
        this.recyvPic = recyvPic;
        this.mContext = mContext;
    }

    @Override
    public AcceptanceItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent, so layout_ attributes on the layout's root are not applied
        // and RecyclerView gives the row its default layout params.
        AcceptanceItemHolder viewHolder = new AcceptanceItemHolder(
                LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_acceptance_standradaddacceptance_item, null));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AcceptanceItemHolder viewHolder, int position, List<Object> payloads) {
        // A non-empty payload only refreshes the picture grid from addPicList, leaving the remark
        // editor, its cursor and the rebuilt process form untouched; an empty payload does a full
        // bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(viewHolder, position);
        } else {
            viewHolder.imageSelectView.setResults(followDetailInfoList.get(position).addPicList);
        }
    }

    @Override
    public void onBindViewHolder(final AcceptanceItemHolder holder, final int position) {
        final AcceptanceStandardEntity followDetailInfo = followDetailInfoList.get(position);
        // Holders are recycled, so the watcher from the previous bind must come off before
        // setText, otherwise the new item's text would be written into the old item's entity.
        if (holder.remarkWatcher != null) {
            holder.explainEt.removeTextChangedListener(holder.remarkWatcher);
        }
        holder.name.setText(followDetailInfo.name);
        holder.standard.setText(followDetailInfo.standard);
        // The standard is shown again in grey, followed by a colon, ahead of the content; the
        // combined string goes through Utils.isContentHtml before display.
        holder.content.setText(Utils.isContentHtml("<font color='#9E9E9E'>"+followDetailInfo.standard+"：</font>\n"+followDetailInfo.content));
        holder.explainEt.setText(followDetailInfo.remark);
        // With no tracking text both the phrase list and its container are hidden, so the collapse
        // toggle has nothing to show.
        if (TextUtils.isEmpty(followDetailInfoList.get(position).tracking)) {
            holder.trackingTx.setVisibility(View.GONE);
            holder.mTrackingLinear.setVisibility(View.GONE);
        } else {
            holder.trackingTx.setVisibility(View.VISIBLE);
            holder.mTrackingLinear.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = new SpannableStringBuilder(followDetailInfoList.get(position).tracking);
            // index == 0 marks the first pass; on later passes index holds the space that ended
            // the previous phrase.
            int index = 0;
            do {
                int atIndex = index;
                if (index == 0) {
                    atIndex = 0;
                } else {
                    // Later phrases start at the next newline after the previous phrase, so the
                    // span includes that newline character.
                    atIndex = followDetailInfoList.get(position).tracking.indexOf("\n", index);
                }
                // A phrase ends at the first space at or after its start; e.g. for "ab cd\nef gh"
                // the first pass gives span [0,2) "ab" and the second gives atIndex 5, index 8,
                // span [5,8) "\nef".
                index = followDetailInfoList.get(position).tracking.indexOf(" ", atIndex);
                // indexOf only returns a value below atIndex when it returns -1, meaning no space
                // is left to end a phrase.
                if (index >= atIndex) {
                    int finalAtIndex = atIndex;
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            TextView tv = (TextView) view;
                            String connect = tv.getText().toString();
                            // The TextView holds the same tracking string, so searching for the
                            // space from finalAtIndex again finds the phrase's end.
                            int lastIndex = connect.indexOf(" ", finalAtIndex);
                            // Skips the leading newline on non-first phrases and strips any
                            // newline or space, then appends with no separator; tapping "\nef"
                            // from the example above adds "ef" to the remark.
                            followDetailInfo.remark = followDetailInfo.remark + connect.substring(finalAtIndex == 0 ? finalAtIndex : finalAtIndex + 1, lastIndex).replace("\n", "").replace(" ", "");
                            // setText also fires the remark watcher attached further down, which
                            // stores the same text again.
                            holder.explainEt.setText(followDetailInfo.remark);
                            Utils.setEditCursorLast(holder.explainEt);
                            followDetailInfoList.set(position, followDetailInfo);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(ContextCompat.getColor(mContext, R.color.purpose_important_color_212121)); // 设置文字颜色
                            ds.setUnderlineText(false);// 去掉下划线
                            ds.clearShadowLayer();
                        }
                    };
                    // Only the phrase range is clickable; the text after the space up to the next
                    // newline stays plain.
                    builder.setSpan(clickableSpan, atIndex, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The color string is in ARGB form, so its first byte is the alpha of the
                    // highlight behind each phrase.
                    builder.setSpan(new BackgroundColorSpan(Color.parseColor("#149E9E9E")), atIndex, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // 后面没有空格，结束解析
                    break;
                }
            } while (followDetailInfoList.get(position).tracking.indexOf("\n", index) != -1);
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
            holder.trackingTx.setMovementMethod(LinkMovementMethod.getInstance());
            holder.trackingTx.setText(builder);
        }
        if (followDetailInfoList.get(position).examplePics != null && followDetailInfoList.get(position).examplePics.size() > 0) {
            holder.example_rela.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams paran = (LinearLayout.LayoutParams) holder.mExampleGridView.getLayoutParams();
            // Width multiplier grows with the picture count: 1 for up to 3, 2 for up to 6, 3 for
            // up to 9, else 4, minus 25dp per picture; e.g. 5 pictures gives 2 × dynamicWidth
            // minus 5 × dp2px(25).
            paran.width = (DynamicView.dynamicWidth(mContext) * (followDetailInfoList.get(position).examplePics.size() <= 3 ? 1 : (followDetailInfoList.get(position).examplePics.size() <= 6 ? 2 : (followDetailInfoList.get(position).examplePics.size() <= 9 ? 3 : 4)))) - (followDetailInfoList.get(position).examplePics.size() * Utils.dp2px(mContext, 25));
            paran.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            DynamicView.dynamicSizeRela(Utils.dp2px(mContext, 60), Utils.getUISize(mContext, 0.25), holder.example_bg_view);
            holder.mExampleGridView.setLayoutParams(paran);
            // One column per picture, so all examples sit in a single row.
            holder.mExampleGridView.setNumColumns(followDetailInfoList.get(position).examplePics.size());
            holder.mExampleGridView.setHorizontalSpacing(10);
            holder.mExampleGridView.setAdapter(new ImgGridAdapter(mContext, followDetailInfoList.get(position).examplePics));
            // The adapter is the item-click listener for every row's grid, so the row position
            // travels in the tag for onItemClick to read.
            holder.mExampleGridView.setTag(position);
            holder.mExampleGridView.setOnItemClickListener(this);
            holder.example_size_tx.setText("共 " + followDetailInfoList.get(position).examplePics.size() + " 张");
        } else {
            holder.example_rela.setVisibility(View.GONE);
        }
        // Reached after the group's checked-change listener when the tap checked this button, so
        // isClick is 1 and is just reset; only a tap on an already-checked button finds isClick 0
        // and clears the selection to -1.
        holder.checkRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClick == 0) {
                    if (holder.checkRb.isChecked()) {
                        // clearCheck itself fires the group listener with id -1, which matches no
                        // case and leaves isClick at 1 until the next tap checks a button.
                        holder.checkRg.clearCheck();
                        followDetailInfo.checkStatus = -1;
                        followDetailInfoList.set(position, followDetailInfo);
                    }
                } else {
                    isClick = 0;
                }
            }
        });
        holder.checkNotRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClick == 0) {
                    if (holder.checkNotRb.isChecked()) {
                        holder.checkRg.clearCheck();
                        followDetailInfo.checkStatus = -1;
                        followDetailInfoList.set(position, followDetailInfo);
                    }
                } else {
                    isClick = 0;
                }
            }
        });
        // Detached before restoring the checked state so that restoring it does not fire the
        // previous bind's listener and write into that item's entity.
        holder.checkRg.setOnCheckedChangeListener(null);
        // checkStatus 1 means pass, 0 means fail and any other value, such as -1, shows neither
        // checked.
        if (followDetailInfo.checkStatus == 1) {
            holder.checkRb.setChecked(true);
        } else if (followDetailInfo.checkStatus == 0) {
            holder.checkNotRb.setChecked(true);
        } else {
            holder.checkRg.clearCheck();
        }
        holder.checkRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
                isClick = 1;
                switch (id) {
                    case R.id.rb_check:
                        followDetailInfo.checkStatus = 1;
                        break;
                    case R.id.rb_check_not:
                        followDetailInfo.checkStatus = 0;
                        break;
                }
                followDetailInfoList.set(position, followDetailInfo);
            }
        });
        // Set again here while no watcher is attached, so restoring the text is not written back;
        // the cursor is moved to the end for further typing.
        holder.explainEt.setText(followDetailInfo.remark);
        Utils.setEditCursorLast(holder.explainEt);
        holder.remarkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, final int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty editor stores an empty string rather than leaving the previous remark.
                if (editable.length() > 0) {
                    followDetailInfo.remark = editable.toString();
                } else {
                    followDetailInfo.remark = "";
                }
                followDetailInfoList.set(position, followDetailInfo);
            }
        };
        holder.explainEt.addTextChangedListener(holder.remarkWatcher);
        final AcceptanceItemHolder finalHolder1 = holder;
        // The grid size comes from Config.fileMaxSize, while the plain picker below still allows
        // 20 selections.
        holder.imageSelectView.setGridNum(Config.fileMaxSize);// 设置网格数量
        holder.imageSelectView.clearMargin();// 清除左右间距
        holder.imageSelectView.clearWithinMargin(0, Utils.dp2px(mContext, 12), 0, 0);// 顶部添加间距12dp
        holder.imageSelectView.setWaterMark(1);// 开启添加水印
        holder.imageSelectView.setPanoramaStr("制作720°全景");// 替换全景按钮显示文字
        holder.imageSelectView.clearStyle(R.color.trans);// 去除背景色
        // Shows the item's saved pictures; the change listener below keeps addPicList in step with
        // later edits.
        holder.imageSelectView.setResults(followDetailInfoList.get(position).addPicList);
        holder.imageSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                currentPosition = position;
                if (clickPic != null) {
                    clickPic.onClickPosition(currentPosition);
                }
                Intent intent = new Intent(mContext, WaterMarkImagesSelectorActivity.class);
                // The picker starts with the current results pre-selected, and its result comes
                // back under request code 732.
                intent.putExtra("selector_max_image_number", 20);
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
                // The panorama maker gets cspId, projectId and makeType 3 and answers under
                // request code 0x1253.
                mContext.startActivityForResult(new Intent(mContext, Make720PanoramaActivity.class).putExtra("cspId", cspId).putExtra("projectId", projectId).putExtra("makeType", 3), 0x1253);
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
                intent.putExtra("selector_max_image_number", Config.fileMaxSize);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", finalHolder1.imageSelectView.getResults());
                // Passes a snapshot of every item, not just this one: its id, its remark as the
                // title and its picture list, together with the tapped position.
                ArrayList<ManyCamera> tl = new ArrayList<ManyCamera>();
                for (int j = 0; j < followDetailInfoList.size(); j++) {
                    ManyCamera entity = new ManyCamera();
                    entity.id = followDetailInfoList.get(j).id;
                    entity.title = followDetailInfoList.get(j).remark;
                    entity.pic = followDetailInfoList.get(j).addPicList;
                    tl.add(entity);
                }
                intent.putExtra("many", tl);
                intent.putExtra("position", currentPosition);
                intent.putExtra("isWaterMark", 1);
                // Uses the same request code 732 as the plain picker, so the host tells the two
                // apart only by what they return.
                mContext.startActivityForResult(intent, 732);
            }

            @Override
            public void clickContinuityFile() {
                currentPosition = position;
                if (clickPic != null) {
                    clickPic.onClickPosition(currentPosition);
                }
                Intent intent = new Intent(mContext, CloudFileManagerActivity.class);
                // Asks for as many files as the 20 limit leaves; e.g. with 7 pictures already
                // chosen it requests 13.
                intent.putExtra("selectSize", 20 - finalHolder1.imageSelectView.getResults().size());
                mContext.startActivityForResult(intent, 1);
            }
        });
        holder.imageSelectView.setonPicListChange(new ImageSelectView720Panorama.onPicListChange() {
            @Override
            public void change(ArrayList<String> results) {
                // Replaces the entity's list with the one the view reports, so later binds and
                // continuity-camera snapshots see the new pictures.
                followDetailInfo.addPicList = results;
                followDetailInfoList.set(position, followDetailInfo);
            }
        });
        holder.hideTrackingLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isHide 0 means the phrases are shown; a tap hides them and turns the arrow to
                // 0°, the next shows them again at 180°.
                if (followDetailInfo.isHide == 0) {
                    holder.hideTrackingView.setRotation(0);
                    followDetailInfo.isHide = 1;
                    holder.trackingTx.setVisibility(View.GONE);
                } else {
                    holder.hideTrackingView.setRotation(180f);
                    followDetailInfo.isHide = 0;
                    // Expanding only reveals the phrases when tracking text exists, matching the
                    // bind above that hides empty tracking.
                    if (!TextUtils.isEmpty(followDetailInfoList.get(position).tracking)) {
                        holder.trackingTx.setVisibility(View.VISIBLE);
                    }
                }
                followDetailInfoList.set(position, followDetailInfo);
            }
        });
        // Cleared first because the holder is reused; without it each rebind would append another
        // copy of the process rows.
        holder.processLinear.removeAllViews();
        // Each process entity adds one row plus a separator line through processView, in list
        // order.
        for (int i = 0; i < followDetailInfoList.get(position).mProcess.size(); i++) {// 循环流程
            Process entity = followDetailInfoList.get(position).mProcess.get(i);// 获取entity
            // 添加流程
            processView(entity, holder.processLinear, entity.id, entity.type, entity.labelId
                    , entity.controlId, entity.name, entity.typeStr, entity.contentStr, entity.checkNull, position);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
        // Reads the row position stored on the grid during bind, since this one listener serves
        // every row's example grid.
        int parentPosition = (int) parent.getTag();
        List<FileProjectDynamic> mFileList = new ArrayList();
        // Builds preview entries holding only the image URL of each example picture, then opens
        // the preview at the clicked picture's index.
        for (int i = 0; i < followDetailInfoList.get(parentPosition).examplePics.size(); i++) {
            FileProjectDynamic entity = new FileProjectDynamic();
            entity.url = followDetailInfoList.get(parentPosition).examplePics.get(i).getImg_url();
            mFileList.add(entity);
        }
        FileLoaderUtil.getInstance(mContext).mFindFile(mFileList, position, "附件预览");
    }

    /**
     * Returns the live list rather than a copy, carrying every remark, check status and picture
     * edit.
     */
    public ArrayList<AcceptanceStandardEntity> getList() {
        return followDetailInfoList;
    }

    @Override
    public int getItemCount() {
        return followDetailInfoList.size();
    }

    /**
     * Holds whichever row last launched a picker, and stays there until another picker is
     * launched.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Returns this so the setter can be chained after the constructor.
     */
    public StandardAddAcceptanceItemAdapter setClickPic(ClickPic lis) {
        clickPic = lis;
        return this;
    }

    /**
     * Caches the row's views once; remarkWatcher is stored here so the next bind of this holder
     * can detach it.
     */
    public class AcceptanceItemHolder extends RecyclerView.ViewHolder {
        TextView name, content, standard;
        ImageSelectView720Panorama imageSelectView;
        RadioButton checkRb, checkNotRb;
        RadioGroup checkRg;
        EditText explainEt;
        TextView trackingTx, example_size_tx;
        GridView mExampleGridView;
        RelativeLayout example_rela;
        View example_bg_view, hideTrackingView;
        LinearLayout processLinear, hideTrackingLinear, mTrackingLinear;
        TextWatcher remarkWatcher;

        public AcceptanceItemHolder(View view) {
            super(view);
            name = view.findViewById(R.id.acceptance_name_tx);
            standard = view.findViewById(R.id.acceptance_standard_tx);
            content = view.findViewById(R.id.acceptance_remark_tx);
            imageSelectView = view.findViewById(R.id.image_selelt);
            checkRb = view.findViewById(R.id.rb_check);
            checkNotRb = view.findViewById(R.id.rb_check_not);
            checkRg = view.findViewById(R.id.rgroup_check);
            explainEt = view.findViewById(R.id.et_explain);
            trackingTx = view.findViewById(R.id.tracking_tx);
            example_size_tx = view.findViewById(R.id.example_size_tx);
            mExampleGridView = view.findViewById(R.id.example_grid);
            example_rela = view.findViewById(R.id.example_rela);
            example_bg_view = view.findViewById(R.id.example_bg_view);
            processLinear = view.findViewById(R.id.process_lienar);
            hideTrackingLinear = view.findViewById(R.id.hide_tracking_linear);
            mTrackingLinear = view.findViewById(R.id.tracking_linear);
            hideTrackingView = view.findViewById(R.id.hide_tracking_view);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only money inputs from processView register this listener, and each carries its process
        // entity under tag_first.
        if (followDetailInfoList.size() != 0) {
            com.mobile.cloudcubic.home.coordination.process.entity.Process entity = (com.mobile.cloudcubic.home.coordination.process.entity.Process) ((EditText) view).getTag(R.id.tag_first);
            // Type 9 is the money field; the check runs only when the field loses focus and a
            // listener has been set.
            if (entity.type == 9 && !hasFocus && mApprovalLisnter != null) {// 判断是金额类型且失去焦点执行
                mApprovalLisnter.onMoneyCheck();
            }
        }
    }

    /**
     * Returns this for chaining; until it is called, money fields losing focus trigger nothing.
     */
    public StandardAddAcceptanceItemAdapter setApprovalListener(ApprovalGroupIn listener) {
        this.mApprovalLisnter = listener;
        return this;
    }

    /**
     * 滚动到指定位置
     */
    public void setScroll(int position) {
        // Delegates to the RecyclerView passed to the constructor.
        recyvPic.scrollToPosition(position);
    }


    /**
     * 流程控件添加到流程布局
     *
     * @param entity      实体对象
     * @param mLinearLayout 线性布局
     * @param id          id
     * @param type        控件类型
     * @param labelId     标签编号
     * @param controlId   控件编号
     * @param lable       标签
     * @param hint        提示
     * @param contentStr  内容
     * @param checkNull   必填判断
     */
    private void processView(Process entity, LinearLayout mLinearLayout, int id, int type,
                             int labelId, int controlId, String lable, String hint, String contentStr, int checkNull, int position) {
        // Every built row gets 12dp padding above and below and a separator after it. Choice,
        // person and time types (3, 4, 5, 11, 6, 8) also carry the entity, this adapter and the
        // item position under tag_first, tag_second and tag_tenth. Types 0, 1, 2 and 7 carry no
        // tags, and unknown types add nothing.
        switch (type) {
            case 0:// 分组
                View view = ApprovalGroupUtils.getGroup(mContext, labelId, controlId, null, lable, hint, contentStr);
                view.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));
                mLinearLayout.addView(view);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 0));// 添加分割线
                break;
            case 1:// 单行输入
                View inputSingle = ApprovalGroupUtils.getSingleInputGroup(mContext, labelId, controlId, lable, hint, 1, contentStr);
                inputSingle.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));
                mLinearLayout.addView(inputSingle);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 0));// 添加分割线
                break;
            case 2:// 多行输入
                View inputMultiple = ApprovalGroupUtils.getMultipleLineInputGroup(mContext, labelId, controlId, lable, hint, 5, contentStr);
                inputMultiple.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));
                mLinearLayout.addView(inputMultiple);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 0));// 添加分割线
                break;
            case 3:// 选择分组
                RelativeLayout layoutChoiceGroup = ApprovalGroupUtils.getChoiceGroup(mContext, labelId, controlId
                        , ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), lable, hint, contentStr);
                layoutChoiceGroup.setTag(R.id.tag_first, entity);
                layoutChoiceGroup.setTag(R.id.tag_second, this);
                layoutChoiceGroup.setTag(R.id.tag_tenth, position);
                layoutChoiceGroup.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));
                mLinearLayout.addView(layoutChoiceGroup);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 0));// 添加分割线
                break;
            case 4:// 多选控件分组
                RelativeLayout layoutChoiceGroupCheckBox = ApprovalGroupUtils.getChoiceGroup(mContext, labelId, controlId
                        , ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), lable, hint, contentStr);
                layoutChoiceGroupCheckBox.setTag(R.id.tag_first, entity);
                layoutChoiceGroupCheckBox.setTag(R.id.tag_second, this);
                layoutChoiceGroupCheckBox.setTag(R.id.tag_tenth, position);
                layoutChoiceGroupCheckBox.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));
                mLinearLayout.addView(layoutChoiceGroupCheckBox);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 0));// 添加分割线
                break;
            case 5:// 单选控件分组
            // Type 11 is built the same way as the single-choice type 5.
            case 11:
                RelativeLayout layoutChoiceGroupRadButton = ApprovalGroupUtils.getChoiceGroup(mContext, labelId, controlId
                        , ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), lable, hint, contentStr);
                layoutChoiceGroupRadButton.setTag(R.id.tag_first, entity);
                layoutChoiceGroupRadButton.setTag(R.id.tag_second, this);
                layoutChoiceGroupRadButton.setTag(R.id.tag_tenth, position);
                layoutChoiceGroupRadButton.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));
                mLinearLayout.addView(layoutChoiceGroupRadButton);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 0));// 添加分割线
                break;
            case 6:// 选择人员控件
                RelativeLayout layoutChoiceGroupChoisePerson = ApprovalGroupUtils.getChoiceGroup(mContext, labelId, controlId
                        , ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), lable, hint, contentStr);
                layoutChoiceGroupChoisePerson.setTag(R.id.tag_first, entity);// 添加流程实体
                layoutChoiceGroupChoisePerson.setTag(R.id.tag_second, this);// 给流程布局添加适配器
                layoutChoiceGroupChoisePerson.setTag(R.id.tag_tenth, position);// 添加角标
                layoutChoiceGroupChoisePerson.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));
                mLinearLayout.addView(layoutChoiceGroupChoisePerson);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 0));// 添加分割线
                break;
            case 7:// 位置控件
                View positionGroup = ApprovalGroupUtils.getPositionGroup(mContext, labelId, controlId
                        , ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), lable, hint, contentStr);
                positionGroup.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));
                mLinearLayout.addView(positionGroup);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 0));// 添加分割线
                break;
            case 8:// 时间选择
                RelativeLayout layoutChoiceGroupChoiseTime = ApprovalGroupUtils.getChoiceGroup(mContext, labelId, controlId
                        , ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), lable, hint, contentStr);
                layoutChoiceGroupChoiseTime.setTag(R.id.tag_first, entity);
                layoutChoiceGroupChoiseTime.setTag(R.id.tag_second, this);
                layoutChoiceGroupChoiseTime.setTag(R.id.tag_tenth, position);
                layoutChoiceGroupChoiseTime.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));
                mLinearLayout.addView(layoutChoiceGroupChoiseTime);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 0));// 添加分割线
                break;
            case 9:// 金额标签
                RelativeLayout inputRela = ApprovalGroupUtils.getMoneySingleInputGroup(mContext, labelId, controlId, lable, hint, 1, contentStr);
                inputRela.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));
                mLinearLayout.addView(inputRela);
                mLinearLayout.addView(ViewUtils.getLinesView(mContext, 0));// 添加分割线
                // The input is looked up by the entity's controlId, so focus listening and tags
                // are attached only when the built group contains a view with that id.
                EditText inputSingle1 = (EditText) inputRela.findViewById(entity.controlId);
                if (inputSingle1 != null) {
                    inputSingle1.setOnFocusChangeListener(this);// 设置控件焦点监听
                    inputSingle1.setTag(R.id.tag_first, entity);
                    inputSingle1.setTag(R.id.tag_second, this);
                    inputSingle1.setTag(R.id.tag_tenth, position);
                }
                break;
            default:
                break;
        }
    }
}
