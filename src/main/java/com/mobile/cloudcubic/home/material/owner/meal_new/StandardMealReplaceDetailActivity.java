/*
 * Shows one packaged material's replacement: the original item, the replacement item, status
 * labels, dates, an image grid and an upgrade-plus-excess price breakdown, and submits or revokes
 * the change. onCreate reads the intent extras and sends the detail GET tagged 0x165. onSuccess
 * routes every response by its request code, and Bind fills the views plus the shared fields that
 * later steps read: goodsid, mChangegoodsId, totalCount, upgradePrice, overPrice and isLimit.
 * AttTextWatcher reprices the breakdown from those fields whenever the quantity changes.
 * _GetSubmit sends the change, and a successful reply broadcasts "area_marking" and closes the
 * screen, while typeNumber 2 turns the screen into an edit mode with a revoke action.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.mobile.cloudcubic.home.material.owner.OwnerRecordActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.adapter.OwnerImagePathItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectFile;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ImageActi;

import io.rong.imkit.model.FileInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The activity is itself the listener for clicks, pull-to-refresh, the quantity field's focus and
 * the apply-to-all switch. onCreate and initView register it on the views of this layout.
 */
public class StandardMealReplaceDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {
    private TextView standardCountTv;
    private TextView mStandardDosageTv;
    private TextView excess_price_count_tx;
    private TextView upgrade_excess_price_count_tx;
    private TextView excess_confirm_count_tx;
    private TextView upgrade_excess_confirm_count_tx;
    /**
     * Grand total view; Bind and AttTextWatcher both write it and then enlarge its digits with
     * setTextSizeColor.
     */
    private TextView mDifferencePriceTv;
    /**
     * Per-unit upgrade price, taken from data.upgradeprice in Bind. It prices every unit up to
     * totalCount, or every unit when totalCount is 0.
     */
    private double upgradePrice;
    /**
     * Per-unit excess price, from changedata.excessprice in Bind; it is charged only for units
     * above a positive totalCount.
     */
    private double overPrice;
    /**
     * Standard quantity from data.defaultAmount. It splits the quantity into upgrade-priced and
     * excess-priced units. When it is 0, the check button submits without validating the quantity
     * field and no excess is ever priced.
     */
    private double totalCount;
    private LinearLayout mImgCountLinear, mOriginalImgCountLinear, mMealStatusLinear, mExcessLinear, mUpgradePriceLinear, mMoreMaterialsLinear;
    private RelativeLayout mImgCountRela, mOriginalImgCountRela;
    private TextView checkTv, mIsSelectTv, mSetMealHintTx, mCountAddTv, mCountReduceTv, mSelectCountTx;
    private EditText mInputCountEdit, mInputRemarkEdit;
    private PullToRefreshScrollView mScrollView;
    private ImageActi originalIv, mIv;
    private TextView originalNameTv, originalSizeTv, originalModelTv, originalBrandTv, originalRemarkTv, mUnitTv, mCategoryTv, mAddressTv;
    private TextView sendDateTv, installDateTv, checkDateTv;
    private TextView mNameTv, mSizeTv, mModelTv, mBrandTv, mSpecTv, mRemarkTv, mOtherSpecTv, mOldOtherSpecTv;
    private TextView mImgCountTv, mOriginalImgCountTv;
    /**
     * Region-material record id from the intent; it appears in every request URL and is handed to
     * the image grid adapter.
     */
    private int regionmaterilid;
    private int projectId;
    private TextView mExcessPrice;
    /**
     * Replacement item's images, rebuilt by Bind from changedata.imageRow and opened by the
     * now_img_count_rela preview click.
     */
    private List<ProjectFile> mFileList = new ArrayList<>();
    /**
     * Original item's images, rebuilt by Bind from omdata.imageRow and opened by the
     * original_img_count_rela click.
     */
    private List<ProjectFile> mOriginalFileList = new ArrayList<>();
    private RecyclerView mRecyclerGird; // 相册图片展示
    private OwnerImagePathItemAdapter mGridAdapter; // 图片预览适配
    /**
     * The same list instance the grid adapter was built with, so Bind mutates it in place and then
     * calls notifyDataSetChanged instead of replacing it.
     */
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();// 图片
    /**
     * Breakdown views: upgrade total and its "qty x ¥price" line, excess total and its line, the
     * quantity in 件, and the static formula label.
     */
    private TextView mUpgradePriceTv, mUpgradePriceCountTv, mExcessPriceTv, mExcessPriceCountTv, mCompensationPriceTv, mOverPriceTv;
    private LinearLayout mApplyAllLinear;
    private Switch applyAllSwitch;
    /**
     * Intent mode. Mode 1 swaps the remark text for an editable field. Mode 2 does the same and
     * also retitles the screen, enables revoke in onIntentClick, hides the count row and makes
     * _GetSubmit post to the updatepackagemateriltime action.
     */
    private int typeNumber;
    /**
     * selectIndex is only echoed back in the "area_marking" broadcast. isLimit (0 or 1) is loaded
     * by Bind, flipped by the limit_linear row and sent with the mode 2 submit.
     */
    private int selectIndex, isLimit;
    private LinearLayout countLinear;
    /**
     * Starts from the intent; 0 makes the detail request send mGoodsIdResultStr with type=ercode
     * instead. Bind overwrites it with changedata.goodsid, so later refreshes and the
     * single-region submit use the server's replacement id.
     */
    private int mChangegoodsId;// 更换的新材料id
    /**
     * Set only by onCheckedChanged: 1 routes _GetSubmit to the all-region GET, and 0 routes it to
     * the single-region POST.
     */
    private int useallregion;// 应用到所有区域 1表示全部应用 否则为0
    /**
     * Stage from the intent, sent as stageid on detail requests and as stage on the revoke
     * request.
     */
    private int stage;

    /**
     * Replacement goods id from changedata, used by the all-region submit and the more-attributes
     * lookup; it is 0 until the first Bind.
     */
    private int goodsid;

    /**
     * Sent as changegoosid only while mChangegoodsId is 0.
     */
    private String mGoodsIdResultStr;
    /**
     * Spec string from the intent, concatenated as is into the specStr parameter of every detail
     * request and of submissions. When it is empty, Bind shows the server's multiSpecStr instead
     * of the intent's specStr extra.
     */
    private String specId;

    private TextView upgrade_excess_price_tx;
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Only sets the layout; view lookup happens in initView, which onCreate calls after
        // super.onCreate.
        setContentView(R.layout.home_material_owner_meal_new_standard_replace_details_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with SysApplication, which onSuccess also asks to remove other
        // screens by class.
        SysApplication.getInstance().addActivity(this);
        // Integer extras default to 0, so a missing projectId or regionmaterilid puts 0 into the
        // requests; the two string extras are null when absent.
        projectId = getIntent().getIntExtra("projectId", 0);
        selectIndex = getIntent().getIntExtra("selectIndex", 0);
        regionmaterilid = getIntent().getIntExtra("regionmaterilid", 0);
        typeNumber = getIntent().getIntExtra("typeNumber", 0);
        mChangegoodsId = getIntent().getIntExtra("mChangegoodsId", 0);
        stage = getIntent().getIntExtra("stage", 0);
        mGoodsIdResultStr = getIntent().getStringExtra("mGoodsIdResultStr");
        specId = getIntent().getStringExtra("specId");
        mScrollView = findViewById(R.id.pullScrollview);
        // BOTH mode lets the user pull either way: pull-down reloads the details and pull-up only
        // ends the refresh animation.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        // initView must run first, because it assigns mOtherSpecTv, which the next statement
        // writes.
        initView();
        try {
            // Shows the intent's spec string now. Bind keeps it whenever specId is non-empty and
            // otherwise replaces it with the server's value.
            mOtherSpecTv.setText("其他规格：" + getIntent().getStringExtra("specStr"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The loading dialog opened here is closed in onSuccess or onFailure, whichever the
        // response reaches.
        setLoadingDiaLog(true);
        // Without a replacement id, the request identifies the goods by mGoodsIdResultStr with
        // type=ercode; otherwise it sends the numeric id. Both tag the response 0x165 so it
        // reaches Bind.
        if (mChangegoodsId == 0) {
            _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregiondetail&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&ispackagein=1&changegoosid=" + mGoodsIdResultStr + "&type=ercode&stageid=" + stage + "&specStr="+specId, 0x165 , this);
        } else {
            _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregiondetail&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&ispackagein=1&changegoosid=" + mChangegoodsId + "&stageid=" + stage + "&specStr="+specId, 0x165 , this);
        }
    }

    /**
     * Looks up every view, registers the click, check, focus and text listeners, and applies the
     * typeNumber mode. It runs once from onCreate before any response, so every field Bind writes
     * into is already assigned.
     */
    private void initView() {
        //===========================以下是更换前材料状态展示===========================
        originalIv = findViewById(R.id.iv_original);
        originalNameTv = findViewById(R.id.tv_original_name);
        originalSizeTv = findViewById(R.id.tv_original_size);
        originalModelTv = findViewById(R.id.tv_original_model);
        originalBrandTv = findViewById(R.id.tv_original_brand);
        standardCountTv = findViewById(R.id.tv_standard_count);
        originalRemarkTv = findViewById(R.id.tv_original_remark);
        try {
            ((TextView) findViewById(R.id.original_package_hint_tx)).setText("原"+SharePreferencesUtils.getBasePreferencesStr(this, "OwnerPackageName")+"内材料");
        } catch (Exception e) {
            e.printStackTrace();
        }
        //===========================以下是更换后材料展示===========================
        mIv = findViewById(R.id.iv_now);
        mNameTv = findViewById(R.id.tv_now_name);
        mSizeTv = findViewById(R.id.tv_now_size);
        mOtherSpecTv = findViewById(R.id.tv_now_other_spec);
        mOldOtherSpecTv = findViewById(R.id.tv_other_spec);
        mModelTv = findViewById(R.id.tv_now_model);
        mBrandTv = findViewById(R.id.tv_now_brand);
        mSpecTv = findViewById(R.id.tv_now_spec);
        mUnitTv = findViewById(R.id.tv_now_unit);
        mCategoryTv = findViewById(R.id.tv_now_category);
        mAddressTv = findViewById(R.id.tv_now_address);
        /**套餐*/
        mSetMealHintTx = findViewById(R.id.set_meal_hint_tx);
        mRemarkTv = findViewById(R.id.tv_now_remark);
        mApplyAllLinear = findViewById(R.id.apply_all_linear);
        // The apply-to-all row is always shown; its switch decides between all-region and
        // single-region submission.
        mApplyAllLinear.setVisibility(View.VISIBLE);
        applyAllSwitch = findViewById(R.id.switch_apply_all);
        applyAllSwitch.setOnCheckedChangeListener(this);

        mOverPriceTv = findViewById(R.id.tv_over_price);
        // Static label for the total formula that AttTextWatcher and Bind evaluate.
        mOverPriceTv.setText("(升级价x实际数)" + " + " + "(超量价x超量数)");
        mCompensationPriceTv = findViewById(R.id.tv_compensation_price);

        mDifferencePriceTv = findViewById(R.id.price_difference_tx);
        mUpgradePriceTv = findViewById(R.id.tv_upgrade_price);
        mUpgradePriceCountTv = findViewById(R.id.tv_upgrade_price_count);
        mExcessPriceTv = findViewById(R.id.tv_excess_price);
        mExcessPriceCountTv = findViewById(R.id.tv_excess_price_count);
        try {
            ((TextView) findViewById(R.id.tv_excess_price_count_package_hint_tx)).setText("材料数超过标配数，超出量转为"+SharePreferencesUtils.getBasePreferencesStr(this, "OwnerPackageName")+"外材料");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mExcessLinear = findViewById(R.id.excess_linear);
        mUpgradePriceLinear = findViewById(R.id.upgrade_price_linear);
        mMealStatusLinear = findViewById(R.id.meal_status_linear);
        //查看图集
        mImgCountRela = findViewById(R.id.now_img_count_rela);
        mImgCountRela.setOnClickListener(this);
        mOriginalImgCountRela = findViewById(R.id.original_img_count_rela);
        mOriginalImgCountRela.setOnClickListener(this);
        mImgCountLinear = findViewById(R.id.now_img_count_linear);
        mImgCountTv = findViewById(R.id.tv_now_img_count);
        mOriginalImgCountLinear = findViewById(R.id.original_img_count_linear);
        mOriginalImgCountTv = findViewById(R.id.tv_original_img_count);
        //查看更多属性
        mMoreMaterialsLinear = findViewById(R.id.more_materials_linear);
        mMoreMaterialsLinear.setOnClickListener(this);
        mInputRemarkEdit = findViewById(R.id.input_remark_edit);
        mExcessPrice = findViewById(R.id.excess_price_tx);
        mStandardDosageTv = findViewById(R.id.standard_dosage_tx);
        excess_price_count_tx = findViewById(R.id.excess_price_count_tx);
        excess_confirm_count_tx = findViewById(R.id.excess_confirm_count_tx);
        upgrade_excess_price_tx = findViewById(R.id.upgrade_excess_price_tx);
        upgrade_excess_price_count_tx = findViewById(R.id.upgrade_excess_price_count_tx);
        upgrade_excess_confirm_count_tx = findViewById(R.id.upgrade_excess_confirm_count_tx);

        mCountReduceTv = findViewById(R.id.material_count_reduce);
        mCountAddTv = findViewById(R.id.material_count_add);
        mCountReduceTv.setOnClickListener(this);
        mCountAddTv.setOnClickListener(this);
        countLinear = findViewById(R.id.count_linear);
        mIsSelectTv = findViewById(R.id.tv_is_select);
        mSelectCountTx = findViewById(R.id.select_count_tx);
        checkTv = findViewById(R.id.tv_check);
        // The limit row is shown and clickable in every mode; onClick toggles isLimit with it.
        findViewById(R.id.limit_linear).setVisibility(View.VISIBLE);
        findViewById(R.id.limit_linear).setOnClickListener(this);

        // Modes 1 and 2 both replace the read-only remark with the editable one, whose text
        // _GetSubmit sends.
        if (typeNumber == 1) {
            mRemarkTv.setVisibility(View.GONE);
            mInputRemarkEdit.setVisibility(View.VISIBLE);
        } else if (typeNumber == 2) {
            setTitleContent("材料详情");
            setOperationImage(R.mipmap.icon_design_progress_edit_nor);
            mExcessPrice.setTextColor(ContextCompat.getColor(this, R.color.purpose_important_color_212121));
            mRemarkTv.setVisibility(View.GONE);
            mInputRemarkEdit.setVisibility(View.VISIBLE);
            // Mode 2 hides the count row, and Bind then overwrites the breakdown from
            // totalQuantity after setting the field.
            countLinear.setVisibility(View.GONE);
            checkTv.setText("确定");
        }


        mInputCountEdit = findViewById(R.id.material_number);
        sendDateTv = findViewById(R.id.tv_send_date);
        installDateTv = findViewById(R.id.tv_install_date);
        checkDateTv = findViewById(R.id.tv_check_date);
        checkTv.setOnClickListener(this);
        sendDateTv.setOnClickListener(this);
        installDateTv.setOnClickListener(this);
        checkDateTv.setOnClickListener(this);
        //监听输入框的变化
        mInputCountEdit.addTextChangedListener(new AttTextWatcher());
        mInputCountEdit.setOnFocusChangeListener(this);
        //---------------------图片预览------------------------------------
        mRecyclerGird = findViewById(R.id.listview_progress_rl);
        // Three columns, with vertical scrolling turned off so the grid does not scroll on its own
        // inside the outer pull-to-refresh scroll view.
        GridLayoutManager manager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                //禁止网格自身纵向滚动
                return false;
            }
        };
        mRecyclerGird.setLayoutManager(manager);
        mGridAdapter = new OwnerImagePathItemAdapter(this, imageRows);
        mRecyclerGird.setAdapter(mGridAdapter);
        //---------------------图片预览------------------------------------

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
        // Runs for every code, so a loading dialog opened for any request is closed when its
        // response arrives.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();

        // 0x165 is the detail load. Only status 200 reaches Bind; otherwise the server message is
        // shown and the screen keeps its old contents.
        if (code == 0x165) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        } else if (code == 0x2dc) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                Intent it = new Intent();
                it.putExtra("selectIndex", selectIndex);
                // The broadcast carries selectIndex under action "area_marking" for any receiver
                // registered for it, and the screen then finishes.
                it.setAction("area_marking");
                sendBroadcast(it);// 发送广播-执行
                ToastUtils.showShortCenterToast(this, josnobj.getString("msg"));
                finish();
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        } else if (code == 20872) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                SysApplication.getInstance().removeActivity(OwnerRecordActivity.class);
                SysApplication.getInstance().removeActivity(MealMaterialsReplaceListActivity.class);
                SysApplication.getInstance().removeActivity(SpecificationSelectionDetailsActivity.class);

                Intent it = new Intent();
                it.putExtra("selectIndex", selectIndex);
                it.setAction("area_marking");
                sendBroadcast(it);// 发送广播-执行
                ToastUtils.showShortCenterToast(this, josnobj.getString("msg"));
                finish();
            } else if (josnobj.getIntValue("status") == 503) {
                new RegionalSynUtils(this).builder(1).getShareDialog(result, new RegionalSynUtils.OperationRegional() {
                    @Override
                    public void submit(String id, String name, int isconfirm) {
                        _GetSubmit(id, 1);
                    }
                }).show();
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        } else if (code == 0x5168) {
            // 添加图片
            Map<String, String> map = new HashMap<>();
            map.put("path", result);
            _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeHandle.ashx?action=additemattach&type=1&id=" + regionmaterilid, 0x1655, map, this);
        } else if (code == 0x1655) {
            //设计方案执行项附件添加
            JSONObject josnobj = Utils.jsonIsTrue(result);
            // After a successful attach, the details are reloaded with the same request as
            // onCreate so the grid shows the new file.
            if (josnobj.getIntValue("status") == 200) {
                setLoadingDiaLog(true);
                if (mChangegoodsId == 0) {
                    _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregiondetail&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&ispackagein=1&changegoosid=" + mGoodsIdResultStr + "&type=ercode&stageid=" + stage + "&specStr="+specId, 0x165 , this);
                } else {
                    _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregiondetail&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&ispackagein=1&changegoosid=" + mChangegoodsId + "&stageid=" + stage + "&specStr="+specId, 0x165 , this);
                }
                ToastUtils.showShortCenterToast(this, josnobj.getString("msg"));
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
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
        if(typeNumber == 2) {
            // 撤销
            ActionSheetDialog action = new ActionSheetDialog(this);
            action.builder();
            action.setCancelable(true);
            action.setCanceledOnTouchOutside(true);
            action.addSheetItem("撤销", ActionSheetDialog.SheetItemColor.Grad,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            new AlertDialog(StandardMealReplaceDetailActivity.this)
                                    .builder()
                                    .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                                    .setMsg("请确认是否撤销？")
                                    .setCancelable(false)
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            setLoadingDiaLog(true);
                                            _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=returnpackagematerial&regionmaterilid="+regionmaterilid+"&projectId="+projectId+"&stage="+stage, 0x2dc , StandardMealReplaceDetailActivity.this);

                                        }
                                    })
                                    .setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                        }
                    });
            action.show();
        }
    }

    /**
     * @param id        区域id
     * @param isconfirm 是否确认 0表示不确认，1表示确认
     */
    private void _GetSubmit(String id, int isconfirm) {
        Map<String, String> params = new HashMap<>();
        params.put("isconfirm", "" + isconfirm);
        params.put("regionids", id);
        // Dates are read from the text views exactly as Bind or a date picker last set them.
        params.put("sendtime", sendDateTv.getText().toString());
        params.put("setuptime", installDateTv.getText().toString());
        params.put("accepttime", checkDateTv.getText().toString());
        params.put("remark", mInputRemarkEdit.getText().toString());
        // The remark is sent under both the remark and remarks keys.
        params.put("remarks", mInputRemarkEdit.getText().toString());
        params.put("specStr", ""+specId);

        setLoadingDiaLog(true);
        if(typeNumber == 2){ // 修改时间与备注
            _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=updatepackagemateriltime&regionmaterilid="+regionmaterilid+"&projectId="+projectId+"&isLimit="+isLimit, 20872 , params, this);
        }else{
            // The all-region request is a GET with everything in the URL and uses goodsid. The
            // params map is not sent, and no quantity is included.
            if(useallregion == 1){ // 应用到所有区域
                _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=changeregionmaterial&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&changegoodsid="+goodsid+"&useallregion=1&isconfirm="+isconfirm+"&regionids="+id+"&version=1", 20872 , this);
            }else{ // 使用本区域材料
                // The single-region request puts the typed quantity and mChangegoodsId in the URL
                // and sends the params map as the POST body.
                _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=changeregionmaterial&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&number=" + mInputCountEdit.getText().toString() + "&changegoodsid="+mChangegoodsId+"&version=1", 20872 , params, this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With a standard quantity, the field must be non-empty, must parse and must be
            // non-zero before submitting, and each failure shows its own toast. With totalCount 0
            // the form is submitted without these checks.
            case R.id.tv_check:
                if (totalCount != 0) {
                    if (mInputCountEdit.getText().length() == 0) {
                        ToastUtils.showShortCenterToast(this, "实际数量不能为空！");
                    } else {
                        try {
                            // Double.valueOf throws NumberFormatException on text such as "-" or
                            // ".", which lands in the catch and shows the format toast.
                            if (Double.valueOf(mInputCountEdit.getText().toString()) == 0) {
                                ToastUtils.showShortCenterToast(this, "实际数量不能为0！");
                            } else {
                                // First submission has no region ids and isconfirm 0; a 503 reply
                                // leads to the confirmed retry.
                                _GetSubmit("", 0);
                            }
                        } catch (Exception e) {
                            ToastUtils.showShortCenterToast(this, "实际数量格式出错！");
                        }
                    }
                }else{
                    _GetSubmit("", 0);
                }
                break;
            // Text that does not parse leaves the field alone.
            case R.id.material_count_reduce:
                double dCount;
                try {
                    dCount = Double.parseDouble(mInputCountEdit.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    break;
                }
                // The value drops by 1 only when it is not exactly 1 and the result stays at least
                // 0.1. For example, 3 becomes 2, while 1, 1.05 and 0.5 stay put.
                if (dCount != 1 && !(com.mobile.cloudcubic.utils.assist.DoubleArithUtil.sub(dCount, 1) < 0.1)) {
                    mInputCountEdit.setText("" + com.mobile.cloudcubic.utils.assist.DoubleArithUtil.sub(dCount, 1));
                }
                break;
            case R.id.material_count_add:
                //数量增加
                double dCount01;
                try {
                    dCount01 = Double.parseDouble(mInputCountEdit.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    break;
                }
                // -1 jumps straight to 1 by adding 2, skipping 0; any other value gains 1, so 2.5
                // becomes 3.5. The new text reprices through AttTextWatcher.
                if (dCount01 == -1) {
                    mInputCountEdit.setText(com.mobile.cloudcubic.utils.assist.DoubleArithUtil.add(dCount01, 2) + "");
                } else {
                    mInputCountEdit.setText(com.mobile.cloudcubic.utils.assist.DoubleArithUtil.add(dCount01, 1) + "");
                }
                break;
            // Toggles isLimit between 0 and 1 and swaps the editable quantity for the read-only
            // material_number_tx view, using the same views and icons Bind sets from the server
            // flag.
            case R.id.limit_linear:
                // 不限数量
                if (isLimit == 0) {
                    // 改为限制数量
                    isLimit = 1;
                    mInputCountEdit.setVisibility(View.GONE);
                    findViewById(R.id.material_number_tx).setVisibility(View.VISIBLE);
                    findViewById(R.id.no_limit_view)
                            .setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                } else {
                    // 改为不限数量
                    isLimit = 0;
                    mInputCountEdit.setVisibility(View.VISIBLE);
                    findViewById(R.id.material_number_tx).setVisibility(View.GONE);
                    findViewById(R.id.no_limit_view)
                            .setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                }
                break;
            case R.id.tv_send_date:
                //选择时间
                final Calendar calendar1 = Calendar.getInstance();
                DatePickerDialog mDialog1 = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int yearOfYear, int month, int dayOfMonth) {
                        sendDateTv.setText(yearOfYear + "-" + (month + 1) + "-" + dayOfMonth);
                    }
                }, calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DATE));
                // Blocking descendant focus stops the picker's child fields from taking focus, so
                // the keyboard cannot open on them.
                mDialog1.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);// 设置不可选择
                mDialog1.getDatePicker().setMinDate(calendar1.getTimeInMillis());// 设置只能大于今日
                mDialog1.show();
                break;
            case R.id.tv_install_date:
                //安装时间
                final Calendar calendar2 = Calendar.getInstance();
                DatePickerDialog mDialog2 = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int yearOfYear, int month, int dayOfMonth) {
                        installDateTv.setText(yearOfYear + "-" + (month + 1) + "-" + dayOfMonth);
                    }
                }, calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH), calendar2.get(Calendar.DATE));
                mDialog2.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);// 设置不可选择
                mDialog2.getDatePicker().setMinDate(calendar2.getTimeInMillis());// 设置只能大于今日
                mDialog2.show();
                break;
            case R.id.tv_check_date:
                //验收时间
                final Calendar calendar3 = Calendar.getInstance();
                DatePickerDialog mDialog3 = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int yearOfYear, int month, int dayOfMonth) {
                        checkDateTv.setText(yearOfYear + "-" + (month + 1) + "-" + dayOfMonth);
                    }
                }, calendar3.get(Calendar.YEAR), calendar3.get(Calendar.MONTH), calendar3.get(Calendar.DATE));
                mDialog3.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);// 设置不可选择
                mDialog3.getDatePicker().setMinDate(calendar3.getTimeInMillis());// 设置只能大于今日
                mDialog3.show();
                break;
            case R.id.now_img_count_rela:
                //查看更换后的图集
                if (mFileList.size() > 0) {
                    ArrayList<FileProjectDynamic> mList = new ArrayList<>();
                    for (int i = 0; i < mFileList.size(); i++) {
                        FileProjectDynamic entity = new FileProjectDynamic();
                        entity.url = Utils.getImageFileUrl(mFileList.get(i).filePath);
                        mList.add(entity);
                    }
                    FileLoaderUtil.getInstance(this).mFindFile(mList, 0, "预览");
                }
                break;
            case R.id.more_materials_linear:
                //查看更多属性
                try {
                    // Looks up extra attributes by the replacement goodsid, which is 0 before the
                    // first Bind; any exception is only printed.
                    new MaterialsMoreAttributeSuccess(this).init(mScrollView).getData(goodsid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.original_img_count_rela:
                //查看更换前的图集
                if (mOriginalFileList.size() > 0) {
                    ArrayList<FileProjectDynamic> mList = new ArrayList<>();
                    for (int i = 0; i < mOriginalFileList.size(); i++) {
                        FileProjectDynamic entity = new FileProjectDynamic();
                        entity.url = Utils.getImageFileUrl(mOriginalFileList.get(i).filePath);
                        mList.add(entity);
                    }
                    FileLoaderUtil.getInstance(this).mFindFile(mList, 0, "预览");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Parses the detail response and fills both item cards, the labels, dates, prices, image lists
     * and the grid. It writes the shared fields in the order the pricing needs. data is expected
     * to hold omdata, changedata and excessdata objects plus the labelRows and pathRows arrays.
     */
    public void Bind(String json) {
        JSONObject jsonobj = JSON.parseObject(json);
        JSONObject data = JSON.parseObject(jsonobj.getString("data"));

        // status
        mMealStatusLinear.removeAllViews();
        JSONArray projectFlowRows = JSON.parseArray(data.getString("labelRows"));
        if (projectFlowRows != null) {
            for (int k = 0; k < projectFlowRows.size(); k++) {
                // Each label takes its text and color from the server, and the color is applied to
                // both text and border; Color.parseColor needs a valid color string such as
                // "#FF8800".
                JSONObject mFlowobj = JSON.parseObject(projectFlowRows.get(k).toString());
                if (mFlowobj != null) {
                    TextView textView = new TextView(this);
                    textView.setText(mFlowobj.getString("name"));
                    textView.setTextColor(Color.parseColor(mFlowobj.getString("color")));
                    textView.setTextSize(12);
                    textView.setBackgroundResource(R.drawable.shape_acceptance_border_blue_white);
                    textView.setPadding(Utils.dip2px(this, 3), Utils.dip2px(this, 1), Utils.dip2px(this, 3), Utils.dip2px(this, 1));

                    // The cast relies on the background resource being a shape drawable; its
                    // border is redrawn 1dp wide in the label's color.
                    GradientDrawable myGrad = (GradientDrawable) textView.getBackground();
                    myGrad.setStroke(Utils.dip2px(this, 1), Color.parseColor(mFlowobj.getString("color")));
                    mMealStatusLinear.addView(textView);
                    // A 5dp right margin separates consecutive labels.
                    DynamicView.dynamicMarginLinear(0, 0, Utils.dip2px(this, 5), 0, textView);
                }
            }
        }

        // 原有材料
        JSONObject omdata = JSON.parseObject(data.getString("omdata"));

        ImagerLoaderUtil.getInstance(this).displayMyImage(omdata.getString("goodsimg"), originalIv, R.mipmap.icon_material_img);
        originalNameTv.setText(omdata.getString("goodsname"));
        originalSizeTv.setText("规格：" + omdata.getString("spec") + "（单位：" + omdata.getString("unitname") + "）");
        originalModelTv.setText("型号：" + omdata.getString("barcode"));
        originalBrandTv.setText("品牌：" + omdata.getString("brandname"));
        // The prefix is stripped before the emptiness test, so the row hides when the server's
        // multiSpecStr is an empty string.
        mOldOtherSpecTv.setText("其他规格："+omdata.getString("multiSpecStr"));
        if(TextUtils.isEmpty(mOldOtherSpecTv.getText().toString().replace("其他规格：",""))){
            mOldOtherSpecTv.setVisibility(View.GONE);
        }else{
            mOldOtherSpecTv.setVisibility(View.VISIBLE);
        }
        originalRemarkTv.setText(omdata.getString("remark"));
        // 现在材料
        JSONObject changedata = JSON.parseObject(data.getString("changedata"));

        ImagerLoaderUtil.getInstance(this).displayMyImage(changedata.getString("goodsimg"), mIv, R.mipmap.icon_material_img);
        // Both ids take the server's replacement goods id. From here on, refreshes use the
        // numeric-id request and the single-region submit sends this id.
        goodsid = changedata.getIntValue("goodsid");
        mChangegoodsId = changedata.getIntValue("goodsid");
        mNameTv.setText(changedata.getString("goodsname"));
        mSizeTv.setText(changedata.getString("j_number"));
        mSpecTv.setText(changedata.getString("spec"));
        mUnitTv.setText(changedata.getString("unitname"));
        mModelTv.setText(changedata.getString("barcode"));
        mBrandTv.setText(changedata.getString("brandname"));
        mCategoryTv.setText(changedata.getString("categoryname"));
        mAddressTv.setText(changedata.getString("locality"));
        // Only when no spec came with the intent does the server's spec list replace the text set
        // in onCreate.
        if(TextUtils.isEmpty(specId))
            mOtherSpecTv.setText("其他规格："+changedata.getString("multiSpecStr"));
        if(TextUtils.isEmpty(mOtherSpecTv.getText().toString().replace("其他规格：",""))){
            mOtherSpecTv.setVisibility(View.GONE);
        }else{
            mOtherSpecTv.setVisibility(View.VISIBLE);
        }

        sendDateTv.setText(data.getString("sendtime"));
        installDateTv.setText(data.getString("setuptime"));
        checkDateTv.setText(data.getString("accepttime"));

        if (TextUtils.isEmpty(data.getString("packageName"))) {
            mSetMealHintTx.setText("无");
        } else {
            mSetMealHintTx.setText(data.getString("packageName"));
        }
        mRemarkTv.setText(changedata.getString("remark"));
        mInputRemarkEdit.setText(changedata.getString("remark"));
        // The cursor moves to the end so typing appends to the loaded remark.
        Utils.setEditCursorLast(mInputRemarkEdit);

        overPrice = changedata.getDoubleValue("excessprice");
        // Prices print as "¥" plus Java's text for the double: 80.0 becomes "¥80.0", and
        // setTextSizeColor then enlarges the "80".
        upgrade_excess_price_tx.setText("¥" + overPrice + "");
        setTextSizeColor(upgrade_excess_price_tx, "¥");
        // An amount of 0 shows as unlimited (∞) in all three places; any other amount is printed
        // as the server sent it.
        if (data.getDoubleValue("amount") == 0) {
            mStandardDosageTv.setText("标配:∞");
            upgrade_excess_price_count_tx.setText("∞");
            standardCountTv.setText("标配数量：∞");
        } else {
            mStandardDosageTv.setText("标配:x" + data.getString("amount"));
            upgrade_excess_price_count_tx.setText(">" + data.getString("amount") + "件超量价");
            standardCountTv.setText("标配数量：" + data.getString("amount"));
        }
        upgrade_excess_price_tx.setTextColor(ContextCompat.getColor(this, R.color.DynamicColor1));
        excess_confirm_count_tx.setText("确认:x" + data.getString("totalQuantity"));

        // The prices are stored before totalCount and the quantity text are set below, so the
        // watcher fired by that setText already uses this response's prices.
        upgradePrice = data.getDoubleValue("upgradeprice");
        mExcessPrice.setText("¥" + data.getDoubleValue("upgradeprice") + "");
        setTextSizeColor(mExcessPrice, "¥");
        // The "≤amount" upgrade label pairs with the ">amount" excess label above; both use the
        // raw amount text.
        excess_price_count_tx.setText("≤" + data.getString("amount") + "件升级价");

        //超量
        JSONObject excessdata = JSON.parseObject(data.getString("excessdata"));
        // In mode 2, the excess count label is shown only when isexcessdata is 1 and reads "超量:x"
        // plus the total. Otherwise it reads "确认:x" plus the total when that is positive, and is
        // blanked when it is not.
        if(typeNumber == 2){
            if(data.getIntValue("isexcessdata") == 1){
                upgrade_excess_confirm_count_tx.setVisibility(View.VISIBLE);
            }else{
                upgrade_excess_confirm_count_tx.setVisibility(View.GONE);
            }
            upgrade_excess_confirm_count_tx.setText("超量:x" + excessdata.getDoubleValue("total") + "");
            excess_confirm_count_tx.setVisibility(View.VISIBLE);
        }else{
            if(excessdata.getDoubleValue("total") > 0){
                upgrade_excess_confirm_count_tx.setText("确认:x" + excessdata.getDoubleValue("total") + "");
            }else{
                upgrade_excess_confirm_count_tx.setText("");
            }
        }

        // totalCount is set before the field text, so the watcher compares the loaded quantity
        // against itself and takes the no-excess branch. For example, defaultAmount 4 with
        // upgradeprice 50 shows "4.0" and a total of 4 × 50 = 200.
        totalCount = data.getDoubleValue("defaultAmount");
        mInputCountEdit.setText("" + totalCount + "");

        // 现材料图片

        mFileList.clear();

        // Null entries in imageRow are skipped. A missing imageRow leaves the list empty, and the
        // count row then hides.
        JSONArray imagesRows = changedata.getJSONArray("imageRow");
        if (imagesRows != null) {
            for (int i = 0; i < imagesRows.size(); i++) {
                JSONObject obj = imagesRows.getJSONObject(i);
                if (obj != null) {
                    ProjectFile entity = new ProjectFile();
                    entity.id = obj.getIntValue("id");
                    entity.filePath = obj.getString("path");
                    entity.fileName = obj.getString("title");
                    entity.uploadTime = obj.getString("createTime");
                    entity.fileSize = obj.getString("size");
                    entity.uploadName = "";
                    mFileList.add(entity);
                }
            }
        }

        mImgCountTv.setText(mFileList.size() + "");
        if (mFileList.size() == 0) {
            mImgCountLinear.setVisibility(View.GONE);
        } else {
            mImgCountLinear.setVisibility(View.VISIBLE);
        }

        // 原来材料图片

        mOriginalFileList.clear();

        // Same rebuild for the original item's images, with the same null handling and hiding
        // rule.
        JSONArray imagesRow = omdata.getJSONArray("imageRow");
        if (imagesRow != null) {
            for (int i = 0; i < imagesRow.size(); i++) {
                JSONObject obj = imagesRow.getJSONObject(i);
                if (obj != null) {
                    ProjectFile entity = new ProjectFile();
                    entity.id = obj.getIntValue("id");
                    entity.filePath = obj.getString("path");
                    entity.fileName = obj.getString("title");
                    entity.uploadTime = obj.getString("createTime");
                    entity.fileSize = obj.getString("size");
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

        // 判断
        if (typeNumber == 2) {
            try {
                String s = data.getString("totalQuantity");
                if (totalCount > 0 && Double.valueOf(s) > totalCount) {
                    mCompensationPriceTv.setText(Double.valueOf(s) + " 件");

                    mDifferencePriceTv.setText("¥" + com.mobile.cloudcubic.utils.assist.DoubleArithUtil.add(com.mobile.cloudcubic.utils.assist.DoubleArithUtil.mul(upgradePrice, totalCount), com.mobile.cloudcubic.utils.assist.DoubleArithUtil.mul(com.mobile.cloudcubic.utils.assist.DoubleArithUtil.sub(Double.valueOf(s), totalCount), overPrice)) + "");
                    setTextSizeColor(mDifferencePriceTv, "¥");

                    mExcessPriceTv.setText("¥" + com.mobile.cloudcubic.utils.assist.DoubleArithUtil.mul(com.mobile.cloudcubic.utils.assist.DoubleArithUtil.sub(Double.valueOf(s), totalCount), overPrice) + "");
                    mExcessPriceCountTv.setText(com.mobile.cloudcubic.utils.assist.DoubleArithUtil.sub(Double.valueOf(s), totalCount) + " x ¥" + overPrice);

                    mIsSelectTv.setText("共" + Double.valueOf(s) + "，");
                    mSelectCountTx.setText("¥" + com.mobile.cloudcubic.utils.assist.DoubleArithUtil.add(com.mobile.cloudcubic.utils.assist.DoubleArithUtil.mul(upgradePrice, totalCount), com.mobile.cloudcubic.utils.assist.DoubleArithUtil.mul(com.mobile.cloudcubic.utils.assist.DoubleArithUtil.sub(Double.valueOf(s), totalCount), overPrice)) + "");
                } else {
                    mCompensationPriceTv.setText(Double.valueOf(s) + " 件");

                    mDifferencePriceTv.setText("¥" + com.mobile.cloudcubic.utils.assist.DoubleArithUtil.mul(upgradePrice, Double.valueOf(s)) + "");
                    setTextSizeColor(mDifferencePriceTv, "¥");

                    mUpgradePriceTv.setText("¥" + com.mobile.cloudcubic.utils.assist.DoubleArithUtil.mul(upgradePrice, Double.valueOf(s)) + "");
                    mUpgradePriceCountTv.setText(Double.valueOf(s) + " x ¥" + upgradePrice);

                    mExcessPriceTv.setText("¥0.00");
                    mExcessPriceCountTv.setText("¥0.00");

                    mIsSelectTv.setText("共" + Double.valueOf(s) + "，");
                    mSelectCountTx.setText("¥" + com.mobile.cloudcubic.utils.assist.DoubleArithUtil.mul(upgradePrice, Double.valueOf(s)) + "");
                }
            } catch (Exception e) {

            }
        }

        // 是否限制数量
        isLimit = data.getIntValue("isLimit");
        if (isLimit == 1) {
            mInputCountEdit.setVisibility(View.GONE);
            findViewById(R.id.material_number_tx).setVisibility(View.VISIBLE);
            findViewById(R.id.no_limit_view).setBackgroundResource(R.mipmap.icon_empty_distribution_select);
        } else {
            mInputCountEdit.setVisibility(View.VISIBLE);
            findViewById(R.id.material_number_tx).setVisibility(View.GONE);
            findViewById(R.id.no_limit_view).setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
        }

        // The grid list is cleared only when pathRows is present, and each row then becomes one
        // entry.
        JSONArray attchRow = JSON.parseArray(data.getString("pathRows"));
        if (attchRow != null) {
            imageRows.clear();
            for (int i = 0; i < attchRow.size(); i++) {
                JSONObject jsonObj = attchRow.getJSONObject(i);
                FileProjectDynamic entity = new FileProjectDynamic();
                entity.id = jsonObj.getIntValue("id");
                // Any non-empty isVR marks the entry as panorama (1), and panoramaStr keeps the
                // raw value.
                entity.isPanorama = TextUtils.isEmpty(jsonObj.getString("isVR")) ? 0 : 1;
                entity.panoramaStr = jsonObj.getString("isVR");
                entity.shareTitle = jsonObj.getString("title");
                entity.fileName = jsonObj.getString("title");
                entity.url = jsonObj.getString("path");
                imageRows.add(entity);
            }
        }

        // When attachments are allowed, one more entry with fileType 1 and url Utils.getHost() is
        // appended after the file entries.
        if (data.getIntValue("isAttachment") == 1) {
            // 添加图片
            FileProjectDynamic NewEntity = new FileProjectDynamic();
            NewEntity.fileType = 1;
            NewEntity.url = Utils.getHost();
            imageRows.add(NewEntity);
        }
        // The adapter receives the record and project ids and the isAttachment flag for its delete
        // controls, then redraws from imageRows.
        mGridAdapter.setCspId(regionmaterilid, projectId);
        mGridAdapter.setShowDelete(data.getIntValue("isAttachment"));
        mGridAdapter.notifyDataSetChanged();
    }

    /**
     * 设置价格格式：放大货币符号与小数点之间的数字
     */
    private void setTextSizeColor(TextView tx, String t1) {
        SpannableString textSpan = new SpannableString(tx.getText().toString());
        // dip2px converts first because AbsoluteSizeSpan's int constructor takes pixels.
        textSpan.setSpan(new AbsoluteSizeSpan(Utils.dip2px(this, 23)), tx.getText().toString().indexOf(t1) + 1, tx.getText().toString().indexOf("."), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tx.setText(textSpan);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        String num = mInputCountEdit.getText().toString();
        // On focus, an empty value or one ≤ 0 is cleared so the user starts fresh, and the field
        // stays empty until the user types. A positive value is fully selected so typing
        // replaces it.
        if (hasFocus) {
            if (num.length() == 0 || Double.valueOf(num) <= 0) {
                // Clearing with setText("") also runs AttTextWatcher, whose afterTextChanged
                // leaves empty text alone.
                mInputCountEdit.setText("");
            } else {
                // setSelectAllOnFocus covers later focus gains, and selectAll covers this one.
                mInputCountEdit.setSelectAllOnFocus(true);
                mInputCountEdit.selectAll();

            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        if (mChangegoodsId == 0) {
            _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregiondetail&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&ispackagein=1&changegoosid=" + mGoodsIdResultStr + "&type=ercode&stageid=" + stage + "&specStr="+specId, 0x165 , this);
        } else {
            _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregiondetail&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&ispackagein=1&changegoosid=" + mChangegoodsId + "&stageid=" + stage + "&specStr="+specId, 0x165 , this);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    /**
     * Reprices the breakdown on every edit with the same two-branch formula as Bind's mode 2
     * block. Above a positive totalCount, the total is upgradePrice × totalCount plus overPrice ×
     * the excess; otherwise it is upgradePrice × the whole quantity. Android calls
     * beforeTextChanged, onTextChanged and afterTextChanged in that order, so afterTextChanged's
     * output is what stays on screen.
     */
    private class AttTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                if (totalCount > 0 && Double.valueOf(s.toString()) > totalCount) {
                    mCompensationPriceTv.setText(Double.valueOf(s.toString()) + " 件");

                    mDifferencePriceTv.setText("¥" + com.mobile.cloudcubic.utils.assist.DoubleArithUtil.add(com.mobile.cloudcubic.utils.assist.DoubleArithUtil.mul(upgradePrice, totalCount), com.mobile.cloudcubic.utils.assist.DoubleArithUtil.mul(com.mobile.cloudcubic.utils.assist.DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice)) + "");
                    setTextSizeColor(mDifferencePriceTv, "¥");

                    mExcessPriceTv.setText("¥" + com.mobile.cloudcubic.utils.assist.DoubleArithUtil.mul(com.mobile.cloudcubic.utils.assist.DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice) + "");
                    mExcessPriceCountTv.setText(com.mobile.cloudcubic.utils.assist.DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount) + " x ¥" + overPrice);

                    mIsSelectTv.setText("共" + Double.valueOf(s.toString()) + "，");
                    mSelectCountTx.setText("¥" + com.mobile.cloudcubic.utils.assist.DoubleArithUtil.add(com.mobile.cloudcubic.utils.assist.DoubleArithUtil.mul(upgradePrice, totalCount), com.mobile.cloudcubic.utils.assist.DoubleArithUtil.mul(com.mobile.cloudcubic.utils.assist.DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice)) + "");
                } else {
                    mCompensationPriceTv.setText(Double.valueOf(s.toString()) + " 件");

                    mDifferencePriceTv.setText("¥" + com.mobile.cloudcubic.utils.assist.DoubleArithUtil.mul(upgradePrice, Double.valueOf(s.toString())) + "");
                    setTextSizeColor(mDifferencePriceTv, "¥");

                    mUpgradePriceTv.setText("¥" + com.mobile.cloudcubic.utils.assist.DoubleArithUtil.mul(upgradePrice, Double.valueOf(s.toString())) + "");
                    mUpgradePriceCountTv.setText(Double.valueOf(s.toString()) + " x ¥" + upgradePrice);

                    mExcessPriceTv.setText("¥0.00");
                    mExcessPriceCountTv.setText("¥0.00");

                    mIsSelectTv.setText("共" + Double.valueOf(s.toString()) + "，");
                    mSelectCountTx.setText("¥" + com.mobile.cloudcubic.utils.assist.DoubleArithUtil.mul(upgradePrice, Double.valueOf(s.toString())) + "");
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            try {
                if (totalCount > 0 && Double.valueOf(s.toString()) > totalCount) {
                    mCompensationPriceTv.setText(Double.valueOf(s.toString()) + " 件");

                    mDifferencePriceTv.setText("¥" + com.mobile.cloudcubic.utils.assist.DoubleArithUtil.add(com.mobile.cloudcubic.utils.assist.DoubleArithUtil.mul(upgradePrice, totalCount), com.mobile.cloudcubic.utils.assist.DoubleArithUtil.mul(com.mobile.cloudcubic.utils.assist.DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice)) + "");
                    setTextSizeColor(mDifferencePriceTv, "¥");

                    mExcessPriceTv.setText("¥" + com.mobile.cloudcubic.utils.assist.DoubleArithUtil.mul(com.mobile.cloudcubic.utils.assist.DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice) + "");
                    mExcessPriceCountTv.setText(com.mobile.cloudcubic.utils.assist.DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount) + " x ¥" + overPrice);

                    mIsSelectTv.setText("共" + Double.valueOf(s.toString()) + "，");
                    mSelectCountTx.setText("¥" + com.mobile.cloudcubic.utils.assist.DoubleArithUtil.add(com.mobile.cloudcubic.utils.assist.DoubleArithUtil.mul(upgradePrice, totalCount), com.mobile.cloudcubic.utils.assist.DoubleArithUtil.mul(com.mobile.cloudcubic.utils.assist.DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice)) + "");

                } else {

                    mCompensationPriceTv.setText(Double.valueOf(s.toString()) + " 件");

                    mDifferencePriceTv.setText("¥" + com.mobile.cloudcubic.utils.assist.DoubleArithUtil.mul(upgradePrice, Double.valueOf(s.toString())) + "");
                    setTextSizeColor(mDifferencePriceTv, "¥");

                    mUpgradePriceTv.setText("¥" + com.mobile.cloudcubic.utils.assist.DoubleArithUtil.mul(upgradePrice, Double.valueOf(s.toString())) + "");
                    mUpgradePriceCountTv.setText(Double.valueOf(s.toString()) + " x ¥" + upgradePrice);

                    mExcessPriceTv.setText("¥0.00");
                    mExcessPriceCountTv.setText("¥0.00");

                    mIsSelectTv.setText("共" + Double.valueOf(s.toString()) + "，");
                    mSelectCountTx.setText("¥" + com.mobile.cloudcubic.utils.assist.DoubleArithUtil.mul(upgradePrice, Double.valueOf(s.toString())) + "");

                }
            } catch (Exception e) {

            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same pricing as onTextChanged. Empty text is left as is. Any other text that fails to
            // parse ("-", ".") is replaced by "1", and that setText fires this watcher again with a
            // valid value.
            try {
                // Only this callback's excess branch also rewrites the upgrade views, capped at
                // totalCount. totalCount 4, upgradePrice 50, overPrice 80 and input 6 give an
                // upgrade part of 200 shown as "4.0 x ¥50.0", an excess of 160 shown as "2.0 x
                // ¥80.0", and a total of 360.
                if (totalCount > 0 && Double.valueOf(s.toString()) > totalCount) {
                    mUpgradePriceTv.setText("¥" + com.mobile.cloudcubic.utils.assist.DoubleArithUtil.mul(upgradePrice, totalCount) + "");
                    mUpgradePriceCountTv.setText(totalCount + " x ¥" + upgradePrice);
                    mCompensationPriceTv.setText(Double.valueOf(s.toString()) + " 件");

                    mDifferencePriceTv.setText("¥" + com.mobile.cloudcubic.utils.assist.DoubleArithUtil.add(com.mobile.cloudcubic.utils.assist.DoubleArithUtil.mul(upgradePrice, totalCount), com.mobile.cloudcubic.utils.assist.DoubleArithUtil.mul(com.mobile.cloudcubic.utils.assist.DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice)) + "");
                    setTextSizeColor(mDifferencePriceTv, "¥");

                    mExcessPriceTv.setText("¥" + com.mobile.cloudcubic.utils.assist.DoubleArithUtil.mul(com.mobile.cloudcubic.utils.assist.DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice) + "");
                    mExcessPriceCountTv.setText(com.mobile.cloudcubic.utils.assist.DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount) + " x ¥" + overPrice);

                    mIsSelectTv.setText("共" + Double.valueOf(s.toString()) + "，");
                    mSelectCountTx.setText("¥" + com.mobile.cloudcubic.utils.assist.DoubleArithUtil.add(com.mobile.cloudcubic.utils.assist.DoubleArithUtil.mul(upgradePrice, totalCount), com.mobile.cloudcubic.utils.assist.DoubleArithUtil.mul(com.mobile.cloudcubic.utils.assist.DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice)) + "");

                } else {
                    mCompensationPriceTv.setText(Double.valueOf(s.toString()) + " 件");

                    mDifferencePriceTv.setText("¥" + com.mobile.cloudcubic.utils.assist.DoubleArithUtil.mul(upgradePrice, Double.valueOf(s.toString())) + "");
                    setTextSizeColor(mDifferencePriceTv, "¥");

                    mUpgradePriceTv.setText("¥" + com.mobile.cloudcubic.utils.assist.DoubleArithUtil.mul(upgradePrice, Double.valueOf(s.toString())) + "");
                    mUpgradePriceCountTv.setText(Double.valueOf(s.toString()) + " x ¥" + upgradePrice);

                    mExcessPriceTv.setText("¥0.00");
                    mExcessPriceCountTv.setText("¥0.00");

                    mIsSelectTv.setText("共" + Double.valueOf(s.toString()) + "，");
                    mSelectCountTx.setText("¥" + com.mobile.cloudcubic.utils.assist.DoubleArithUtil.mul(upgradePrice, Double.valueOf(s.toString())) + "");
                }
            } catch (Exception e) {
                if (s.length() > 0) {
                    mInputCountEdit.setText("1");
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x2dc) {
            if (resultCode == RESULT_OK) {
                // Paths arrive in the selector_results string list extra.
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                setLoadingContent("上传图片中");
                setLoadingDiaLog(true);
                _Volley().volleyUpload(mResults, 0x5168, this);
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The extra is cast to a set of FileInfo, and the set's iteration order decides
                // the upload order.
                HashSet<FileInfo> selectedFileInfos = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                Iterator iterator = selectedFileInfos.iterator();
                Uri filePath;
                ArrayList<String> mResults = new ArrayList<>();
                while (iterator.hasNext()) {
                    FileInfo fileInfo = (FileInfo) iterator.next();
                    filePath = Uri.parse("file://" + fileInfo.getFilePath());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mResults.add(AboutUsActivity.getPath(this, filePath));
                    } else {
                        mResults.add(filePath.getPath());
                    }
                }
                setLoadingContent("上传文件中");
                setLoadingDiaLog(true);
                _Volley().volleyUpload(mResults, 0x5168, this);
            }
        }
    }
}
