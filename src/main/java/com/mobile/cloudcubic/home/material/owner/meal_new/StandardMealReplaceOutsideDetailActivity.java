/*
 * Displays one replacement material in a package area, with the original material beside the
 * replacement, and lets the user submit a count, dates and remark for it. onCreate and pull-down
 * refresh issue the same GET with request code 357, and onSuccess passes a status-200 reply to
 * Bind, which fills every view and stores goodsid, totalCount, upgradePrice and overPrice.
 * AttTextWatcher reads those stored fields to reprice whenever the count field changes, so the
 * totals are only meaningful after Bind has run. A submit goes through _GetSubmit with code 20872;
 * success broadcasts and closes the screen, while status 503 opens a region dialog that submits
 * again.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectFile;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles its own clicks, both pull-to-refresh directions, focus on the count field and the
 * apply-to-all switch, so every listener set in initView points back at this activity.
 */
public class StandardMealReplaceOutsideDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {
    private PullToRefreshScrollView mScrollView;
    private ImageActi originalIv, mIv;
    private TextView originalNameTv, originalSizeTv, originalModelTv, originalBrandTv, standardCountTv, originalRemarkTv,
            mNameTv, mSizeTv, mModelTv, mBrandTv, mSpecTv, mOldOtherSpecTv, mOtherSpecTv, mUnitTv, mCategoryTv, mAddressTv, mRemarkTv, mOverPriceTv, mImgCountTv, mOriginalImgCountTv,
            mCompensationPriceTv, mUpgradePriceTv, mUpgradePriceCountTv, mExcessPriceTv, mExcessPriceCountTv, mIsSelectTv, mSelectCountTx, mCountReduceTv, mCountAddTv, mSetMealHintTx, mDifferencePriceTv;
    private TextView mStandardDosageTv, mExcessPrice, excess_price_count_tx, excess_confirm_count_tx,
            upgrade_excess_price_tx, upgrade_excess_price_count_tx, upgrade_excess_confirm_count_tx;
    private EditText mInputRemarkEdit;
    private LinearLayout mImgCountLinear, mOriginalImgCountLinear, originalLinear, mExcessLinear, mUpgradePriceLinear, mMoreMaterialsLinear, mMealStatusLinear, mApplyAllLinear,countLinear;
    private RelativeLayout mImgCountRela, mOriginalImgCountRela;
    private Switch applyAllSwitch;
    private TextView sendDateTv, installDateTv, checkDateTv, checkTv;
    /**
     * All except goodsid come from intent extras and default to 0. selectIndex is only echoed back
     * in the success broadcast, and typeNumber 2 switches submission to the dates-only request.
     * goodsid is overwritten by each Bind from the replacement material's data.
     */
    private int projectId, selectIndex,regionmaterilid,typeNumber,isUpgrade,stage,mChangegoodsId,goodsid;
    /**
     * Pricing state written by Bind and read by AttTextWatcher. totalCount is the standard amount
     * up to which upgradePrice applies; each unit beyond it costs overPrice.
     */
    private double overPrice,upgradePrice,totalCount;
    /**
     * Images of the replacement material; cleared and refilled on every Bind so a refresh never
     * duplicates them.
     */
    private List<ProjectFile> mFileList = new ArrayList<ProjectFile>();
    /**
     * Images of the original package material, rebuilt by Bind in the same way as mFileList.
     */
    private List<ProjectFile> mOriginalFileList = new ArrayList<ProjectFile>();
    private Material.MaterialList materialsEntity = null;
    private EditText mInputCountEdit;
    /**
     * Set to 1 or 0 by the switch; 1 makes _GetSubmit send the all-regions GET, which has no
     * count. It starts at 0, and its row is hidden in initView.
     */
    private int useallregion;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_meal_new_standard_replace_details_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // A missing extra reads as 0, and that 0 is what goes into the request URLs.
        projectId = getIntent().getIntExtra("projectId", 0);
        selectIndex = getIntent().getIntExtra("selectIndex", 0);
        regionmaterilid = getIntent().getIntExtra("regionmaterilid", 0);
        typeNumber = getIntent().getIntExtra("typeNumber", 0);
        isUpgrade = getIntent().getIntExtra("isUpgrade", 0);
        stage = getIntent().getIntExtra("stage", 0);
        mChangegoodsId = getIntent().getIntExtra("mChangegoodsId", 0);
        materialsEntity = (Material.MaterialList) getIntent().getSerializableExtra("materialsEntity");
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode BOTH lets the user pull both ways, but only pull-down reloads; pull-up just closes
        // the spinner.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        initView();
        setLoadingDiaLog(true);
        // Request code 357 is what onSuccess checks to send the reply to Bind; pull-down refresh
        // sends the identical URL.
        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregiondetail&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&ispackagein=1&changegoosid=" + mChangegoodsId+"&stageid="+stage, 357, this);
    }

    private void initView() {
        originalLinear = (LinearLayout) findViewById(R.id.original_linear);
        originalIv = (ImageActi) findViewById(R.id.iv_original);
        originalNameTv = (TextView) findViewById(R.id.tv_original_name);
        originalSizeTv = (TextView) findViewById(R.id.tv_original_size);
        originalModelTv = (TextView) findViewById(R.id.tv_original_model);
        originalBrandTv = (TextView) findViewById(R.id.tv_original_brand);
        standardCountTv = (TextView) findViewById(R.id.tv_standard_count);
        originalRemarkTv = (TextView) findViewById(R.id.tv_original_remark);
        // The hint embeds the package name saved in preferences; any exception is printed and
        // skipped so the rest of the views still bind.
        try {
            ((TextView) findViewById(R.id.original_package_hint_tx)).setText("原" + SharePreferencesUtils.getBasePreferencesStr(StandardMealReplaceOutsideDetailActivity.this, "OwnerPackageName") + "内材料");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mIv = (ImageActi) findViewById(R.id.iv_now);
        mNameTv = (TextView) findViewById(R.id.tv_now_name);
        mSizeTv = (TextView) findViewById(R.id.tv_now_size);
        mModelTv = (TextView) findViewById(R.id.tv_now_model);
        mBrandTv = (TextView) findViewById(R.id.tv_now_brand);
        mSpecTv = (TextView) findViewById(R.id.tv_now_spec);
        mOldOtherSpecTv = (TextView) findViewById(R.id.tv_other_spec);
        mOtherSpecTv = (TextView) findViewById(R.id.tv_now_other_spec);
        mUnitTv = (TextView) findViewById(R.id.tv_now_unit);
        mCategoryTv = (TextView) findViewById(R.id.tv_now_category);
        mAddressTv = (TextView) findViewById(R.id.tv_now_address);
        mSetMealHintTx = (TextView) findViewById(R.id.set_meal_hint_tx);
        mRemarkTv = (TextView) findViewById(R.id.tv_now_remark);
        mApplyAllLinear = (LinearLayout) findViewById(R.id.apply_all_linear);
        // With this row hidden the switch can't be toggled from the screen, so useallregion keeps
        // its initial 0.
        mApplyAllLinear.setVisibility(View.GONE);
        applyAllSwitch = (Switch) findViewById(R.id.switch_apply_all);
        applyAllSwitch.setOnCheckedChangeListener(this);
        mOverPriceTv = (TextView) findViewById(R.id.tv_over_price);
        mCompensationPriceTv = (TextView) findViewById(R.id.tv_compensation_price);
        mDifferencePriceTv = (TextView) findViewById(R.id.price_difference_tx);
        mUpgradePriceTv = (TextView) findViewById(R.id.tv_upgrade_price);
        mUpgradePriceCountTv = (TextView) findViewById(R.id.tv_upgrade_price_count);
        mExcessPriceTv = (TextView) findViewById(R.id.tv_excess_price);
        mExcessPriceCountTv = (TextView) findViewById(R.id.tv_excess_price_count);
        try {
            ((TextView) findViewById(R.id.tv_excess_price_count_package_hint_tx)).setText("材料数超过标配数，超出量转为" + SharePreferencesUtils.getBasePreferencesStr(StandardMealReplaceOutsideDetailActivity.this, "OwnerPackageName") + "外材料");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mExcessLinear = (LinearLayout) findViewById(R.id.excess_linear);
        mUpgradePriceLinear = (LinearLayout) findViewById(R.id.upgrade_price_linear);
        mMealStatusLinear = (LinearLayout) findViewById(R.id.meal_status_linear);
        mImgCountRela = (RelativeLayout) findViewById(R.id.now_img_count_rela);
        mImgCountRela.setOnClickListener(this);
        mOriginalImgCountRela = (RelativeLayout) findViewById(R.id.original_img_count_rela);
        mOriginalImgCountRela.setOnClickListener(this);
        mImgCountLinear = (LinearLayout) findViewById(R.id.now_img_count_linear);
        mImgCountTv = (TextView) findViewById(R.id.tv_now_img_count);
        mOriginalImgCountLinear = (LinearLayout) findViewById(R.id.original_img_count_linear);
        mOriginalImgCountTv = (TextView) findViewById(R.id.tv_original_img_count);
        mMoreMaterialsLinear = (LinearLayout) findViewById(R.id.more_materials_linear);
        mMoreMaterialsLinear.setOnClickListener(this);
        mInputRemarkEdit = (EditText) findViewById(R.id.input_remark_edit);
        //显示标配内价格与超标价格
        mExcessPrice = (TextView) findViewById(R.id.excess_price_tx);
        mStandardDosageTv = (TextView) findViewById(R.id.standard_dosage_tx);
        excess_price_count_tx = (TextView) findViewById(R.id.excess_price_count_tx);
        excess_confirm_count_tx = (TextView) findViewById(R.id.excess_confirm_count_tx);
        excess_confirm_count_tx.setVisibility(View.VISIBLE);

        upgrade_excess_price_tx = (TextView) findViewById(R.id.upgrade_excess_price_tx);
        upgrade_excess_price_count_tx = (TextView) findViewById(R.id.upgrade_excess_price_count_tx);
        upgrade_excess_confirm_count_tx = (TextView) findViewById(R.id.upgrade_excess_confirm_count_tx);

        mCountReduceTv = (TextView) findViewById(R.id.material_count_reduce);
        mCountAddTv = (TextView) findViewById(R.id.material_count_add);
        mCountReduceTv.setOnClickListener(this);
        mCountAddTv.setOnClickListener(this);
        countLinear = (LinearLayout) findViewById(R.id.count_linear);
        mIsSelectTv = (TextView) findViewById(R.id.tv_is_select);
        mSelectCountTx = (TextView) findViewById(R.id.select_count_tx);

        setTitleContent("材料详情");
        mExcessPrice.setTextColor(ContextCompat.getColor(this, R.color.purpose_important_color_212121));
        // The remark is shown read-only; the edit stays hidden but still holds the text that
        // _GetSubmit sends.
        mRemarkTv.setVisibility(View.VISIBLE);
        mInputRemarkEdit.setVisibility(View.GONE);
        countLinear.setVisibility(View.GONE);
        // Only upgrade mode shows the formula with the upgrade price and keeps the upgrade row and
        // original material block; otherwise just the excess formula shows.
        if (isUpgrade==1) {
            mOverPriceTv.setText("(升级价x实际数) + (超量价x超量数)");
        } else {
            mOverPriceTv.setText("超量价x超量数");
            mUpgradePriceLinear.setVisibility(View.GONE);//升级价一行隐藏
            originalLinear.setVisibility(View.GONE);
        }
        LinearLayout bottom_linear=(LinearLayout) findViewById(R.id.bottom_linear);
        bottom_linear.setVisibility(View.GONE);

        mInputCountEdit = (EditText) findViewById(R.id.material_number);
        //发货日期，安装日期，验收日期
        sendDateTv = (TextView) findViewById(R.id.tv_send_date);
        installDateTv = (TextView) findViewById(R.id.tv_install_date);
        checkDateTv = (TextView) findViewById(R.id.tv_check_date);
        checkTv = (TextView) findViewById(R.id.tv_check);
        checkTv.setOnClickListener(this);
        sendDateTv.setOnClickListener(this);
        installDateTv.setOnClickListener(this);
        checkDateTv.setOnClickListener(this);
        // Attached after the views exist; the first setText from Bind will fire this watcher, so
        // Bind sets totalCount before filling the field.
        mInputCountEdit.addTextChangedListener(new AttTextWatcher());
        mInputCountEdit.setOnFocusChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Applying to all regions sends no count, so the count row is hidden; turning it off shows
        // the row again for a per-region number.
        if (isChecked) {
            useallregion = 1;
            countLinear.setVisibility(View.GONE);
        } else {
            useallregion = 0;
            countLinear.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Ends the refresh animation whichever request returned, since both pull-down and submit
        // finish here.
        mScrollView.onRefreshComplete();
        if (code == 357) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            // A status of 200 binds the whole reply; any other status only shows the server's msg
            // and leaves the views as they were.
            if (josnobj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        } else if (code == 20872) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // The broadcast carries selectIndex under the action "area_marking" so a listening
                // screen can mark that item before this one closes.
                Intent it = new Intent();
                it.putExtra("selectIndex", selectIndex);
                it.setAction("area_marking");
                sendBroadcast(it);
                ToastUtils.showShortCenterToast(this, josnobj.getString("msg"));
                finish();
            } else if (josnobj.getIntValue("status") == 503) {
                new RegionalSynUtils(this).builder(1)
                        .getShareDialog(result, new RegionalSynUtils.OperationRegional() {
                            @Override
                            public void submit(String id, String name, int isconfirm) {
                                _GetSubmit(id, 1);
                            }
                        }).show();
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        }
    }


    @Override
    public void onFailure(Object obj, int code) {
        // Clears the loading dialog and refresh spinner before Config shows the failure, so the
        // screen is usable again.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected String setTitleString() {
        return "材料-更换详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * Every branch uses code 20872 so onSuccess handles the reply the same way. The first submit
     * passes an empty id and isconfirm 0; only the 503 dialog resends with a region id and 1.
     */
    private void _GetSubmit(String id, int isconfirm) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("isconfirm", "" + isconfirm);
        params.put("regionids", id);
        // Dates are sent as the text the views show: the server value from Bind, or a date picked
        // here in year-month-day form.
        params.put("sendtime", sendDateTv.getText().toString());
        params.put("setuptime",installDateTv.getText().toString());
        params.put("accepttime", checkDateTv.getText().toString());
        // The remark goes under both "remark" and "remarks"; it comes from the hidden edit that
        // Bind filled.
        params.put("remark", mInputRemarkEdit.getText().toString());
        params.put("remarks", mInputRemarkEdit.getText().toString());
        setLoadingDiaLog(true);
        // typeNumber 2 only updates the dates and remark and sends no count or goods id.
        if(typeNumber == 2){
            _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=updatepackagemateriltime&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId, 20872, params, this);
        } else {
            // The all-regions path is a GET that carries the goods id from Bind and the region ids
            // in the URL; the params map isn't sent on it.
            if (useallregion == 1) {
                _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=changeregionmaterial&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&changegoodsid=" +goodsid + "&useallregion=1&isconfirm=" + isconfirm + "&regionids=" + id+"&version=1", 20872, this);
            } else {
                // The per-region path sends the typed count and the goods id from the intent, with
                // dates and remark as form fields.
                _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=changeregionmaterial&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&number=" + mInputCountEdit.getText().toString() + "&changegoodsid=" + mChangegoodsId+"&version=1", 20872, params, this);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check:
                // Empty text is rejected first because parsing it would throw; the catch below
                // shows the format message for any text that doesn't parse.
                if(mInputCountEdit.getText().length()==0){
                    ToastUtils.showShortCenterToast(StandardMealReplaceOutsideDetailActivity.this,"实际数量不能为空！");
                } else {
                    try {
                        // Only an exact zero is refused here; "0.0" parses to 0 and is refused
                        // too, and any other parseable value is submitted.
                        if(Double.valueOf(mInputCountEdit.getText().toString()) == 0){
                            ToastUtils.showShortCenterToast(StandardMealReplaceOutsideDetailActivity.this,"实际数量不能为0！");
                        } else {
                            _GetSubmit("",0);
                        }
                    } catch (Exception e) {
                        ToastUtils.showShortCenterToast(StandardMealReplaceOutsideDetailActivity.this,"实际数量格式出错！");
                    }
                }
                break;
            case R.id.material_count_reduce:
                double count = 0;
                try {
                    // Unparseable text leaves count at 0, so 0 - 1 = -1 falls under 0.1 and the
                    // button does nothing.
                    count = Double.parseDouble(mInputCountEdit.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Stops at 1, and also when the step would go below 0.1; for example 1.05 stays,
                // while 2.5 becomes 1.5.
                if (count == 1 || DoubleArithUtil.sub(count, 1) < 0.1) {
                    return;
                }
                mInputCountEdit.setText(DoubleArithUtil.sub(count, 1) + "");
                break;
            case R.id.material_count_add:
                double addcount = 0;
                try {
                    // Unparseable text breaks out of the switch, so the field keeps its content.
                    addcount = Double.parseDouble(mInputCountEdit.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    break;
                }
                // A count of -1 jumps straight to 1, skipping 0, which submit would refuse; any
                // other value gains 1, for example 0.5 becomes 1.5.
                if (addcount == -1){
                    mInputCountEdit.setText(DoubleArithUtil.add(addcount, 2) + "");
                }else{
                    mInputCountEdit.setText(DoubleArithUtil.add(addcount, 1) + "");
                }
                break;
            case R.id.tv_send_date://设置日期
                // Each date picker opens on today; the month from the picker is zero-based, hence
                // month + 1, and month and day are not zero-padded.
                final Calendar calendar1 = Calendar.getInstance();
                DatePickerDialog mDialog1 = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        sendDateTv.setText(year + "-" + (month + 1) + "-" + day);
                    }
                }, calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DAY_OF_MONTH));
                // Blocking descendant focus keeps the soft keyboard from editing the picker
                // fields, so dates come from the spinners only.
                mDialog1.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                // The minimum date is the current moment, so no earlier day can be picked.
                mDialog1.getDatePicker().setMinDate(calendar1.getTimeInMillis());
                mDialog1.show();
                break;
            case R.id.tv_install_date:
                final Calendar calendar2 = Calendar.getInstance();
                DatePickerDialog mDialog2 = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        installDateTv.setText(year + "-" + (month + 1) + "-" + day);
                    }
                }, calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH), calendar2.get(Calendar.DAY_OF_MONTH));
                mDialog2.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                mDialog2.getDatePicker().setMinDate(calendar2.getTimeInMillis());
                mDialog2.show();
                break;
            case R.id.tv_check_date:
                final Calendar calendar3 = Calendar.getInstance();
                DatePickerDialog mDialog3 = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        checkDateTv.setText(year + "-" + (month + 1) + "-" + day);
                    }
                }, calendar3.get(Calendar.YEAR), calendar3.get(Calendar.MONTH), calendar3.get(Calendar.DAY_OF_MONTH));
                mDialog3.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                mDialog3.getDatePicker().setMinDate(calendar3.getTimeInMillis());
                mDialog3.show();
                break;

            case R.id.now_img_count_rela:
                // Paths are turned into full URLs and the viewer opens at index 0; with no images
                // the tap does nothing.
                if (mFileList.size() > 0) {
                    ArrayList<FileProjectDynamic> mList = new ArrayList<FileProjectDynamic>();
                    for (int i = 0; i < mFileList.size(); i++) {
                        FileProjectDynamic entity = new FileProjectDynamic();
                        entity.url = Utils.getImageFileUrl(mFileList.get(i).filePath);
                        mList.add(entity);
                    }
                    FileLoaderUtil.getInstance(StandardMealReplaceOutsideDetailActivity.this).mFindFile(mList, 0, "预览");
                }
                break;
            case R.id.more_materials_linear:
                //更多属性
                try {
                    // Uses goodsid from the last Bind, which is still 0 before the first reply
                    // arrives; exceptions are printed and ignored.
                    new MaterialsMoreAttributeSuccess(StandardMealReplaceOutsideDetailActivity.this).init(mScrollView).getData(goodsid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.original_img_count_rela:
                // Same preview as above, over the original material's images.
                if (mOriginalFileList.size() > 0) {
                    ArrayList<FileProjectDynamic> mList = new ArrayList<FileProjectDynamic>();
                    for (int i = 0; i < mOriginalFileList.size(); i++) {
                        FileProjectDynamic entity = new FileProjectDynamic();
                        entity.url = Utils.getImageFileUrl(mOriginalFileList.get(i).filePath);
                        mList.add(entity);
                    }
                    FileLoaderUtil.getInstance(StandardMealReplaceOutsideDetailActivity.this).mFindFile(mList, 0, "预览");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    public void Bind(String json) {
        // The reply's "data" field is read as a string and parsed again as its own object.
        JSONObject jsonobj = JSON.parseObject(json);
        JSONObject data = JSON.parseObject(jsonobj.getString("data"));

        //流程标签
        mMealStatusLinear.removeAllViews();
        JSONArray projectFlowRows = JSON.parseArray(data.getString("labelRows"));
        if (projectFlowRows != null) {
            for (int k = 0; k < projectFlowRows.size(); k++) {
                JSONObject mFlowobj = JSON.parseObject(projectFlowRows.get(k).toString());
                if (mFlowobj != null) {
                    TextView textView = new TextView(this);
                    textView.setText(mFlowobj.getString("name"));
                    // The server color string feeds both the text and the border; Color.parseColor
                    // throws IllegalArgumentException on a string it can't read.
                    textView.setTextColor(Color.parseColor(mFlowobj.getString("color")));
                    textView.setTextSize(12);
                    textView.setBackgroundResource(R.drawable.shape_acceptance_border_blue_white);
                    textView.setPadding(Utils.dip2px(this, 3), Utils.dip2px(this, 1), Utils.dip2px(this, 3), Utils.dip2px(this, 1));
                    // The background must be a GradientDrawable for this cast; its stroke is
                    // recolored to match each tag's text color.
                    GradientDrawable myGrad = (GradientDrawable) textView.getBackground();
                    myGrad.setStroke(Utils.dip2px(this, 1), Color.parseColor(mFlowobj.getString("color")));
                    mMealStatusLinear.addView(textView);
                    DynamicView.dynamicMarginLinear(0, 0, Utils.dip2px(this, 5), 0, textView);
                }
            }
        }

        //原材料信息绑定
        JSONObject omdata=JSON.parseObject(data.getString("omdata"));
        ImagerLoaderUtil.getInstance(StandardMealReplaceOutsideDetailActivity.this).displayMyImage(omdata.getString("goodsimg"), originalIv, R.mipmap.icon_material_img);
        originalNameTv.setText(omdata.getString("goodsname"));
        originalSizeTv.setText("规格：" + omdata.getString("spec") + "（单位：" + omdata.getString("unitname") + "）");
        originalModelTv.setText("型号：" + omdata.getString("barcode"));
        originalBrandTv.setText("品牌：" + omdata.getString("brandname"));
        standardCountTv.setText("标配数量：" + data.getString("amount"));
        mOldOtherSpecTv.setText("其他规格：" + omdata.getString("multiSpecStr"));
        // The other-spec row is hidden when nothing follows its label.
        if (TextUtils.isEmpty(mOldOtherSpecTv.getText().toString().replace("其他规格：", ""))) {
            mOldOtherSpecTv.setVisibility(View.GONE);
        } else {
            mOldOtherSpecTv.setVisibility(View.VISIBLE);
        }
        originalRemarkTv.setText(omdata.getString("remark"));
        //新材料信息绑定
        JSONObject changedata=JSON.parseObject(data.getString("excessdata"));
        ImagerLoaderUtil.getInstance(StandardMealReplaceOutsideDetailActivity.this).displayMyImage(changedata.getString("goodsimg"), mIv, R.mipmap.icon_material_img);
        goodsid= changedata.getIntValue("goodsid");
        mNameTv.setText(changedata.getString("goodsname"));
        mSizeTv.setText(changedata.getString("j_number"));
        mSpecTv.setText(changedata.getString("spec"));
        mUnitTv.setText(changedata.getString("unitname"));
        mModelTv.setText(changedata.getString("barcode"));
        mBrandTv.setText(changedata.getString("brandname"));
        mCategoryTv.setText(changedata.getString("categoryname"));
        mAddressTv.setText(changedata.getString("locality"));
        mOtherSpecTv.setText("其他规格：" + changedata.getString("multiSpecStr"));
        if (TextUtils.isEmpty(mOtherSpecTv.getText().toString().replace("其他规格：", ""))) {
            mOtherSpecTv.setVisibility(View.GONE);
        } else {
            mOtherSpecTv.setVisibility(View.VISIBLE);
        }
        // Server dates are shown in the pickers' views and are what _GetSubmit sends back unless
        // the user picks new ones.
        sendDateTv.setText(data.getString("sendtime"));
        installDateTv.setText(data.getString("setuptime"));
        checkDateTv.setText(data.getString("accepttime"));
        if (TextUtils.isEmpty(data.getString("packageName"))) {
            mSetMealHintTx.setText("无");
        } else {
            mSetMealHintTx.setText(data.getString("packageName"));
        }
        mRemarkTv.setText(changedata.getString("remark"));
        // Copying the remark into the hidden edit means a submit resends it unchanged.
        mInputRemarkEdit.setText(changedata.getString("remark"));
        Utils.setEditCursorLast(mInputRemarkEdit);
        overPrice = changedata.getDoubleValue("excessprice");
        upgrade_excess_price_tx.setText("¥" + overPrice);
        // Enlarges the digits between ¥ and the decimal point of the excess price.
        setTextSizeColor(upgrade_excess_price_tx,"¥");
        // An amount of 0 is shown as an unlimited standard (∞) instead of a count threshold.
        if (data.getDoubleValue("amount") == 0) {
            mStandardDosageTv.setText("标配:∞");
            upgrade_excess_price_count_tx.setText("∞");
        } else {
            mStandardDosageTv.setText("标配:x" + data.getString("amount"));
            upgrade_excess_price_count_tx.setText(">" + data.getString("amount") + "件超量价");
        }
        excess_confirm_count_tx.setText("确认:x" + data.getString("totalQuantity"));
        upgradePrice = data.getDoubleValue("upgradeprice");
        // Shows the upgrade price by default; outside upgrade mode it is replaced by the
        // replacement's unit price and labelled as such.
        mExcessPrice.setText("¥" + data.getDoubleValue("upgradeprice"));
        if (isUpgrade==1) {
            excess_price_count_tx.setText("≤" + data.getString("amount") + "件升级价");
        } else {
            mExcessPrice.setText("¥" +changedata.getDoubleValue("price"));
            excess_price_count_tx.setText("单价");
        }
        setTextSizeColor(mExcessPrice,"¥");

        // Parses the same "excessdata" field that changedata already holds.
        JSONObject excessdata = JSON.parseObject(data.getString("excessdata"));
        //待变更的数量
        if(typeNumber==2){
            if (data.getIntValue("isexcessdata")==1) {
                upgrade_excess_confirm_count_tx.setVisibility(View.VISIBLE);
            }else{
                upgrade_excess_confirm_count_tx.setVisibility(View.GONE);
            }
            upgrade_excess_confirm_count_tx.setText("超量:x"+excessdata.getDoubleValue("total"));
        }else {
            if(excessdata.getDoubleValue("total")>0){
                upgrade_excess_confirm_count_tx.setText("确认:x" + excessdata.getDoubleValue("total"));
            }else {
                upgrade_excess_confirm_count_tx.setText("");
            }
        }

        // Must be set before the setText below, because that setText fires AttTextWatcher, which
        // reads totalCount; a defaultAmount of 3 shows as "3.0".
        totalCount = data.getDoubleValue("defaultAmount");

        mInputCountEdit.setText(""+totalCount);

        //绑定图片
        mFileList.clear();
        JSONArray imagesRows=changedata.getJSONArray("imageRow");
        if(imagesRows!=null){
            for(int i=0;i<imagesRows.size();i++){
                JSONObject obj=imagesRows.getJSONObject(i);
                if(obj!=null){
                    ProjectFile entity = new ProjectFile();
                    entity.id =obj.getIntValue("id");
                    entity.filePath =obj.getString("path");
                    entity.fileName =obj.getString("title");
                    entity.uploadTime =obj.getString("createTime");
                    entity.fileSize =obj.getString("size");
                    entity.uploadName = "";
                    mFileList.add(entity);
                }
            }
        }
        // The image count is shown as a number, and the image row is hidden when it is 0.
        mImgCountTv.setText(mFileList.size() + "");
        if (mFileList.size() == 0) {
            mImgCountLinear.setVisibility(View.GONE);
        } else {
            mImgCountLinear.setVisibility(View.VISIBLE);
        }

        //绑定图片
        mOriginalFileList.clear();
        JSONArray imagesRow=omdata.getJSONArray("imageRow");
        if(imagesRow!=null){
            for(int i=0;i<imagesRow.size();i++){
                JSONObject obj=imagesRow.getJSONObject(i);
                if(obj!=null){
                    ProjectFile entity = new ProjectFile();
                    entity.id =obj.getIntValue("id");
                    entity.filePath =obj.getString("path");
                    entity.fileName =obj.getString("title");
                    entity.uploadTime =obj.getString("createTime");
                    entity.fileSize =obj.getString("size");
                    entity.uploadName = "";
                    mOriginalFileList.add(entity);
                }
            }
        }
        mOriginalImgCountTv.setText(mOriginalFileList.size() + "");
        if (mOriginalFileList.size() == 0) {
            mOriginalImgCountLinear.setVisibility(View.GONE);
        } else {
            mOriginalImgCountLinear.setVisibility(View.VISIBLE);
        }

        // These totals use the server's totalQuantity rather than the field's count. They
        // overwrite what the watcher just computed from defaultAmount, except the upgrade row in
        // the excess branch, which keeps the watcher's value.
        String s = data.getString("totalQuantity");
        try{
            // Example: upgradePrice 10, overPrice 15, totalCount 2, totalQuantity 5 gives 10x2 +
            // (5-2)x15 = 65. A totalCount of 0 or a quantity within it prices every unit at
            // upgradePrice.
            if (totalCount > 0 && Double.valueOf(s) > totalCount) {
                mCompensationPriceTv.setText(Double.valueOf(s) + " 件");
                //升级价x标配数 + 超量价x超出数
                mDifferencePriceTv.setText("¥" + DoubleArithUtil.add(DoubleArithUtil.mul(upgradePrice, totalCount), DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s), totalCount), overPrice)));
                setTextSizeColor(mDifferencePriceTv,"¥");
                mExcessPriceTv.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s), totalCount), overPrice));
                mExcessPriceCountTv.setText(DoubleArithUtil.sub(Double.valueOf(s), totalCount) + " x ¥" + overPrice);
                mIsSelectTv.setText("共" + Double.valueOf(s) + "，");
                mSelectCountTx.setText("¥" + DoubleArithUtil.add(DoubleArithUtil.mul(upgradePrice, totalCount), DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s), totalCount), overPrice)));
            } else {
                mCompensationPriceTv.setText(Double.valueOf(s) + " 件");
                mDifferencePriceTv.setText("¥" + DoubleArithUtil.mul(upgradePrice, Double.valueOf(s)));
                setTextSizeColor(mDifferencePriceTv,"¥");
                mUpgradePriceTv.setText("¥" + DoubleArithUtil.mul(upgradePrice, Double.valueOf(s)));
                mUpgradePriceCountTv.setText(Double.valueOf(s) + " x ¥" + upgradePrice);
                mExcessPriceTv.setText("¥0.00");
                mExcessPriceCountTv.setText("¥0.00");
                mIsSelectTv.setText("共" + Double.valueOf(s) + "，");
                mSelectCountTx.setText("¥" + DoubleArithUtil.mul(upgradePrice, Double.valueOf(s)));
            }
        }catch (Exception e){

        }
        // isLimit 1 replaces the editable count with fixed text and shows the selected icon;
        // otherwise the count is editable.
        if (data.getIntValue("isLimit") == 1) {
            mInputCountEdit.setVisibility(View.GONE);
            findViewById(R.id.material_number_tx).setVisibility(View.VISIBLE);
            findViewById(R.id.no_limit_view).setBackgroundResource(R.mipmap.icon_empty_distribution_select);
        } else {
            mInputCountEdit.setVisibility(View.VISIBLE);
            findViewById(R.id.material_number_tx).setVisibility(View.GONE);
            findViewById(R.id.no_limit_view).setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
        }
    }

    /**
     * Enlarges the part of the text between the first t1 and the first '.', 23dp converted to
     * pixels. For example, in "¥65.0" the "65" is enlarged. Text with no '.' gives an end index of
     * -1, and setSpan then throws.
     */
    private void setTextSizeColor(TextView tx,String t1){
        SpannableString textSpan = new SpannableString(tx.getText().toString());
        textSpan.setSpan(new AbsoluteSizeSpan(Utils.dip2px(this, 23)), tx.getText().toString().indexOf(t1) + 1, tx.getText().toString().indexOf("."), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tx.setText(textSpan);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On focus an empty count or one of 0 or less is cleared for fresh input, and a positive
        // one is selected so typing replaces it.
        String num=mInputCountEdit.getText().toString();
        switch (v.getId()) {
            case R.id.material_number:
                if (hasFocus) {
                    //得到焦点
                    if (num.length()==0 || Double.valueOf(num)<=0) {
                        mInputCountEdit.setText("");
                    }else{
                        // Select-all-on-focus also stays on for later focus, so each tap into a
                        // positive count selects it whole.
                        mInputCountEdit.setSelectAllOnFocus(true);//将光标定到从0到length
                        mInputCountEdit.selectAll();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Reloads with the same URL as onCreate; Bind then replaces tags, images, prices and the
        // count field.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregiondetail&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&ispackagein=1&changegoosid=" + mChangegoodsId + "&stageid="+stage, 357, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Nothing is paged in from the bottom, so pull-up only closes the spinner.
        mScrollView.onRefreshComplete();
    }

    /**
     * Reprices the count field with totalCount, upgradePrice and overPrice, all set by Bind. The
     * same branch logic runs in all three callbacks, and afterTextChanged runs last, so its result
     * is what stays on screen.
     */
    private class AttTextWatcher implements TextWatcher {

        /**
         * Example with totalCount 2, upgradePrice 10, overPrice 15 and "5" typed: the excess is
         * 3.0 units, the upgrade part ¥20.0, the excess part ¥45.0 and the difference ¥65.0.
         * Unparseable text is silently ignored here.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try{
                if (totalCount > 0 && Double.valueOf(s.toString()) > totalCount) {
                    mCompensationPriceTv.setText(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount) + " 件");
                    //升级价x标配数 + 超量价x超出数
                    mDifferencePriceTv.setText("¥" + DoubleArithUtil.add(DoubleArithUtil.mul(upgradePrice, totalCount), DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice)));
                    setTextSizeColor(mDifferencePriceTv,"¥");
                    mUpgradePriceTv.setText("¥" + DoubleArithUtil.mul(upgradePrice, totalCount));
                    mUpgradePriceCountTv.setText(totalCount + " x ¥" + upgradePrice);
                    mExcessPriceTv.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice));
                    mExcessPriceCountTv.setText((DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount) + " x ¥" + overPrice));
                    mIsSelectTv.setText("共" + Double.valueOf(s.toString()) + "，");
                    mSelectCountTx.setText("¥" + DoubleArithUtil.add(DoubleArithUtil.mul(upgradePrice, totalCount), DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice)));
                } else {
                    mCompensationPriceTv.setText(Double.valueOf(s.toString()) + " 件");
                    mDifferencePriceTv.setText("¥" + DoubleArithUtil.mul(upgradePrice, Double.valueOf(s.toString())));
                    setTextSizeColor(mDifferencePriceTv,"¥");
                    mUpgradePriceTv.setText("¥" + DoubleArithUtil.mul(upgradePrice, Double.valueOf(s.toString())));
                    mUpgradePriceCountTv.setText(Double.valueOf(s.toString()) + " x ¥" + upgradePrice);
                    mExcessPriceTv.setText("¥0.00");
                    mExcessPriceCountTv.setText("¥0.00");
                    mIsSelectTv.setText("共" + Double.valueOf(s.toString()) + "，");
                    mSelectCountTx.setText("¥" + DoubleArithUtil.mul(upgradePrice, Double.valueOf(s.toString())));
                }
            }catch (Exception e){

            }
        }

        /**
         * Runs on the text before the edit, so it prices the old value; the two later callbacks
         * overwrite it with the new one.
         */
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            try{
                if (totalCount > 0 && Double.valueOf(s.toString()) > totalCount) {
                    mCompensationPriceTv.setText(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount) + " 件");
                    //升级价x标配数 + 超量价x超出数
                    mDifferencePriceTv.setText("¥" + DoubleArithUtil.add(DoubleArithUtil.mul(upgradePrice, totalCount), DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice)));
                    setTextSizeColor(mDifferencePriceTv,"¥");
                    mUpgradePriceTv.setText("¥" + DoubleArithUtil.mul(upgradePrice, totalCount));
                    mUpgradePriceCountTv.setText(totalCount + " x ¥" + upgradePrice);
                    mExcessPriceTv.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice));
                    mExcessPriceCountTv.setText((DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount) + " x ¥" + overPrice));
                    mIsSelectTv.setText("共" + Double.valueOf(s.toString()) + "，");
                    mSelectCountTx.setText("¥" + DoubleArithUtil.add(DoubleArithUtil.mul(upgradePrice, totalCount), DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice)));
                } else {
                    mCompensationPriceTv.setText(Double.valueOf(s.toString()) + " 件");
                    mDifferencePriceTv.setText("¥" + DoubleArithUtil.mul(upgradePrice, Double.valueOf(s.toString())));
                    setTextSizeColor(mDifferencePriceTv,"¥");
                    mUpgradePriceTv.setText("¥" + DoubleArithUtil.mul(upgradePrice, Double.valueOf(s.toString())));
                    mUpgradePriceCountTv.setText(Double.valueOf(s.toString()) + " x ¥" + upgradePrice);
                    mExcessPriceTv.setText("¥0.00");
                    mExcessPriceCountTv.setText("¥0.00");
                    mIsSelectTv.setText("共" + Double.valueOf(s.toString()) + "，");
                    mSelectCountTx.setText("¥" + DoubleArithUtil.mul(upgradePrice, Double.valueOf(s.toString())));
                }
            }catch (Exception e){

            }
        }

        /**
         * Only this callback reacts to bad input, so a value that can't be priced is corrected
         * rather than just skipped.
         */
        public void afterTextChanged(Editable s) {
            try {
                // In the over branch the count label shows only the units above totalCount, and
                // the upgrade row is capped at totalCount units; with totalCount 0 every count
                // takes the else branch.
                if (totalCount > 0 && Double.valueOf(s.toString()) > totalCount) {
                    mCompensationPriceTv.setText(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount) + " 件");
                    //升级价x标配数 + 超量价x超出数
                    mDifferencePriceTv.setText("¥" + DoubleArithUtil.add(DoubleArithUtil.mul(upgradePrice, totalCount), DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice)));
                    setTextSizeColor(mDifferencePriceTv,"¥");
                    mUpgradePriceTv.setText("¥" + DoubleArithUtil.mul(upgradePrice, totalCount));
                    mUpgradePriceCountTv.setText(totalCount + " x ¥" + upgradePrice);
                    mExcessPriceTv.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice));
                    mExcessPriceCountTv.setText((DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount) + " x ¥" + overPrice));
                    mIsSelectTv.setText("共" + Double.valueOf(s.toString()) + "，");
                    mSelectCountTx.setText("¥" + DoubleArithUtil.add(DoubleArithUtil.mul(upgradePrice, totalCount), DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice)));
                } else {
                    // At or under the threshold every unit is priced at upgradePrice and both
                    // excess labels are reset to ¥0.00; for example 2 units at 10 give ¥20.0.
                    mCompensationPriceTv.setText(Double.valueOf(s.toString()) + " 件");
                    mDifferencePriceTv.setText("¥" + DoubleArithUtil.mul(upgradePrice, Double.valueOf(s.toString())));
                    setTextSizeColor(mDifferencePriceTv,"¥");
                    mUpgradePriceTv.setText("¥" + DoubleArithUtil.mul(upgradePrice, Double.valueOf(s.toString())));
                    mUpgradePriceCountTv.setText(Double.valueOf(s.toString()) + " x ¥" + upgradePrice);
                    mExcessPriceTv.setText("¥0.00");
                    mExcessPriceCountTv.setText("¥0.00");
                    mIsSelectTv.setText("共" + Double.valueOf(s.toString()) + "，");
                    mSelectCountTx.setText("¥" + DoubleArithUtil.mul(upgradePrice, Double.valueOf(s.toString())));
                }
            } catch (Exception e) {
                // Empty text, including the text cleared on focus, is left as is. Any other text
                // that doesn't parse becomes "1". That re-enters the watcher with a valid number,
                // so it doesn't loop.
                if (s.length() > 0) {
                    mInputCountEdit.setText("1");
                }
            }
        }
    }
}
