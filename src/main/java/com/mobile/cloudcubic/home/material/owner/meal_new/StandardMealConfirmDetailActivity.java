/*
 * Shows one standard package material for a project region and lets the owner confirm it, set a
 * quantity and schedule dates, add attachments, or (when opened with typeNumber 2) revoke or
 * re-time an earlier confirmation. onCreate reads the intent extras and builds the views, then
 * requests the detail, and Bind fills every view from the JSON reply. Each network reply comes
 * back through onSuccess, which is routed by request code: detail, revoke, submit, upload finished
 * and attachment added. The shared fields totalCount, overPrice and isLimit are set by Bind, and
 * the quantity controls, the excess-price text watcher and the submit call all read them.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new;

import android.app.Activity;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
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
 * Acts as its own click, pull-to-refresh and focus listener, so every clickable view and the
 * scroll view report back to the methods below; onClick tells the views apart by view id.
 */
public class StandardMealConfirmDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, View.OnFocusChangeListener {
    /**
     * Pull-to-refresh container; pulling down reloads the detail and pulling up only ends the
     * refresh animation.
     */
    private PullToRefreshScrollView mScrollView;
    /*界面信息*/
    private ImageActi mIv;
    private TextView mNameTv;
    private TextView mSizeTv;
    private TextView mModelTv;
    private TextView mOtherSpecTv;
    private TextView mBrandTv;
    private TextView mSpecTv;
    private TextView mUnitTv;
    private TextView mCategoryTv;
    private TextView mAddressTv;
    private LinearLayout mMealStatusLinear;
    private RelativeLayout mImgCountRela;
    private LinearLayout mImgCountLinear;
    private TextView mImgCountTv;
    private TextView mSetMealHintTx;//绑定套餐提示
    private TextView mReplaceHintTx;//替换材料提示
    private TextView mReplaceMaterialsTx;//替换材料
    private TextView sendDateTv;
    private TextView installDateTv;
    private TextView checkDateTv;
    private TextView checkTv;
    private TextView mRemarkTv;
    private TextView mOverPriceTv;
    private EditText mInputCountEdit;
    private EditText mInputRemarkEdit;
    private RecyclerView mRecyclerGird;
    private TextView mExcessPrice;
    private TextView mUpgradePriceCountTv;
    private TextView mUpgradePriceTv;
    private TextView mCompensationPriceTv;
    private TextView excess_confirm_count_tx;
    private TextView excess_price_count_tx;
    private TextView mDifferencePriceTv;
    private TextView mExcessPriceTv;
    /**
     * Shows the excess count next to the unit excess price, for example "2 x ¥20.0".
     */
    private TextView mExcessPriceCountTv;//超量数*超量价
    private TextView upgrade_excess_price_tx;
    private TextView upgrade_excess_price_count_tx;//退货价格
    private TextView upgrade_excess_confirm_count_tx;
    private LinearLayout mReplaceLinear;
    private LinearLayout mExcessLinear;
    private LinearLayout mUpgradePriceLinear;
    private TextView mStandardDosageTv;//标配数量
    /**
     * Unit excess price from omdata.excessprice, set in Bind; every excess amount is the excess
     * count multiplied by this value.
     */
    private double overPrice;//超量价
    private TextView mCountAddTv;//数量做加
    private TextView mCountReduceTv;//数量做减
    private LinearLayout countLinear;
    /**
     * Default quantity from data.defaultAmount; a typed quantity above it counts as excess, and
     * when it is 0 the confirm button skips the quantity checks.
     */
    private double totalCount;
    private TextView mIsSelectTv;//选中的数量
    private TextView mSelectCountTx;//选中价格*数量

    /*功能参数*/
    private List<ProjectFile> mFileList = new ArrayList<>();
    /**
     * Progress attachments (data.pathRows) shown in the three-column grid; the adapter holds this
     * same list, so it has to be changed in place and never replaced.
     */
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();
    private OwnerImagePathItemAdapter mGridAdapter;
    /**
     * Values taken from the launching intent, each 0 when the extra is missing; regionmaterilid
     * and projectId are put into every request URL.
     */
    private int projectId, selectIndex, stage, regionmaterilid, chonseRegionId;
    /**
     * Screen mode: 1 shows an editable remark, and 2 is the detail mode that hides the quantity
     * and replace rows and adds the revoke menu and the time-only update.
     */
    private int typeNumber;
    private int id;
    private LinearLayout mMoreMaterialsLinear;
    private int goodsid;
    /**
     * Set from data.type by Bind and chooses which screen the replace-material button opens.
     */
    private int type;
    /**
     * 1 hides the quantity input and disables the plus and minus buttons; it starts from the
     * server value and can then be toggled by the user, and it is sent with every submit.
     */
    private int isLimit;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_meal_new_standard_confirm_details_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Intent extras must be read before initView, because initView already branches on
        // typeNumber.
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        selectIndex = getIntent().getIntExtra("selectIndex", 0);
        stage = getIntent().getIntExtra("stage", 0);
        regionmaterilid = getIntent().getIntExtra("regionmaterilid", 0);
        chonseRegionId = getIntent().getIntExtra("chonseRegionId", 0);
        typeNumber = getIntent().getIntExtra("typeNumber", 0);
        id = getIntent().getIntExtra("id", 0);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        initView();
        // Loading dialog stays up until onSuccess or onFailure hides it.
        setLoadingDiaLog(true);
        //获取详情
        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregiondetail&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&ispackagein=1&stageid=" + stage, 0x165, this);
    }

    //初始化控件
    private void initView() {
        mIv = (ImageActi) findViewById(R.id.iv_now);
        mNameTv = (TextView) findViewById(R.id.tv_now_name);
        mSizeTv = (TextView) findViewById(R.id.tv_now_size);
        mModelTv = (TextView) findViewById(R.id.tv_now_model);
        mOtherSpecTv = (TextView) findViewById(R.id.tv_now_other_spec);
        mBrandTv = (TextView) findViewById(R.id.tv_now_brand);
        mSpecTv = (TextView) findViewById(R.id.tv_now_spec);
        mUnitTv = (TextView) findViewById(R.id.tv_now_unit);
        mCategoryTv = (TextView) findViewById(R.id.tv_now_category);
        mAddressTv = (TextView) findViewById(R.id.tv_now_address);
        mSetMealHintTx = (TextView) findViewById(R.id.set_meal_hint_tx);
        mReplaceHintTx = (TextView) findViewById(R.id.replace_hint_tx);
        mReplaceMaterialsTx = (TextView) findViewById(R.id.replace_materials_tx);
        mReplaceMaterialsTx.setOnClickListener(this);
        mRemarkTv = (TextView) findViewById(R.id.tv_now_remark);
        mOverPriceTv = (TextView) findViewById(R.id.tv_over_price);
        mOverPriceTv.setText("超量价x超量数");
        mCompensationPriceTv = (TextView) findViewById(R.id.tv_compensation_price);
        mDifferencePriceTv = (TextView) findViewById(R.id.price_difference_tx);
        mUpgradePriceTv = (TextView) findViewById(R.id.tv_upgrade_price);
        mUpgradePriceCountTv = (TextView) findViewById(R.id.tv_upgrade_price_count);
        mExcessPriceTv = (TextView) findViewById(R.id.tv_excess_price);
        mExcessPriceCountTv = (TextView) findViewById(R.id.tv_excess_price_count);
        // The hint text includes the package name saved in base preferences; if anything in this
        // step throws, the error is printed and the rest of the setup goes on.
        try {
            TextView hineTx = (TextView) findViewById(R.id.tv_excess_price_count_package_hint_tx);
            hineTx.setText("材料数超过标配数，超出量转为" + SharePreferencesUtils.getBasePreferencesStr(StandardMealConfirmDetailActivity.this,"OwnerPackageName") + "外材料");
        } catch (Exception e) {
            e.printStackTrace();
        }

        mReplaceLinear = (LinearLayout) findViewById(R.id.replace_linear);
        mExcessLinear = (LinearLayout) findViewById(R.id.excess_linear);
        mUpgradePriceLinear = (LinearLayout) findViewById(R.id.upgrade_price_linear);
        mUpgradePriceLinear.setVisibility(View.GONE);

        mMealStatusLinear = (LinearLayout) findViewById(R.id.meal_status_linear);
        mImgCountRela = (RelativeLayout) findViewById(R.id.now_img_count_rela);
        mImgCountRela.setOnClickListener(this);
        mImgCountLinear = (LinearLayout) findViewById(R.id.now_img_count_linear);
        mImgCountTv = (TextView) findViewById(R.id.tv_now_img_count);

        mMoreMaterialsLinear = (LinearLayout) findViewById(R.id.more_materials_linear);
        mMoreMaterialsLinear.setOnClickListener(this);

        mInputRemarkEdit = (EditText) findViewById(R.id.input_remark_edit);
        mExcessPrice = (TextView) findViewById(R.id.excess_price_tx);
        mStandardDosageTv = (TextView) findViewById(R.id.standard_dosage_tx);
        excess_price_count_tx = (TextView) findViewById(R.id.excess_price_count_tx);
        excess_confirm_count_tx = (TextView) findViewById(R.id.excess_confirm_count_tx);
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


        findViewById(R.id.limit_linear).setVisibility(View.VISIBLE);
        findViewById(R.id.limit_linear).setOnClickListener(this);

        // Mode 1 swaps the read-only remark for an editable one; mode 2 also sets the detail title
        // and edit icon, and hides the quantity and replace rows.
        if (typeNumber == 1) {
            mRemarkTv.setVisibility(View.GONE);
            mInputRemarkEdit.setVisibility(View.VISIBLE);
        } else if (typeNumber == 2) {
            setTitleContent("材料详情");//设置标题
            setOperationImage(R.mipmap.icon_design_progress_edit_nor);//设置操作按钮
            mExcessPrice.setTextColor(ContextCompat.getColor(this, R.color.purpose_important_color_212121));
            mRemarkTv.setVisibility(View.GONE);
            mInputRemarkEdit.setVisibility(View.VISIBLE);

            countLinear.setVisibility(View.GONE);
            mReplaceLinear.setVisibility(View.GONE);
        }

        mInputCountEdit = (EditText) findViewById(R.id.material_number);
        sendDateTv = (TextView) findViewById(R.id.tv_send_date);
        installDateTv = (TextView) findViewById(R.id.tv_install_date);
        checkDateTv = (TextView) findViewById(R.id.tv_check_date);
        checkTv = (TextView) findViewById(R.id.tv_check);

        checkTv.setOnClickListener(this);
        sendDateTv.setOnClickListener(this);
        installDateTv.setOnClickListener(this);
        checkDateTv.setOnClickListener(this);

        // Every edit of the quantity, including the setText calls in Bind and in the plus and
        // minus buttons, passes through this watcher and refreshes the excess labels.
        mInputCountEdit.addTextChangedListener(new AttTextWatcher());
        mInputCountEdit.setOnFocusChangeListener(this);

        mRecyclerGird = (RecyclerView) findViewById(R.id.listview_progress_rl);
        // Grid of three columns with vertical scrolling turned off, so the outer pull-to-refresh
        // scroll view handles all scrolling.
        GridLayoutManager manager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerGird.setLayoutManager(manager);
        // The adapter keeps the imageRows reference, so Bind only clears and refills that list and
        // then notifies the adapter.
        mGridAdapter = new OwnerImagePathItemAdapter(StandardMealConfirmDetailActivity.this, imageRows);
        mRecyclerGird.setAdapter(mGridAdapter);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Detail reply: status 200 rebuilds the whole screen through Bind; any other status shows
        // the server msg.
        if (code == 0x165) {//获取详情
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert(StandardMealConfirmDetailActivity.this, josnobj.getString("msg"));
            }
        } else if (code == 0x2dc) {//撤销
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                Intent it = new Intent();
                it.putExtra("selectIndex", selectIndex);
                it.setAction("area_marking");
                sendBroadcast(it);
                ToastUtils.showShortCenterToast(this, josnobj.getString("msg"));
                finish();
            } else {
                DialogBox.alert(StandardMealConfirmDetailActivity.this, josnobj.getString("msg"));
            }
        } else if (code == 0x5188) {//提交确认
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                Intent it = new Intent();
                it.putExtra("selectIndex", selectIndex);
                it.setAction("area_marking");
                sendBroadcast(it);
                ToastUtils.showShortCenterToast(this, josnobj.getString("msg"));
                finish();
            } else if (josnobj.getIntValue("status") == 503) {
                // On status 503 the reply is handed to a region dialog; choosing there submits
                // again with the chosen region ids and isconfirm 1, while the first submit used an
                // empty id and 0.
                RegionalSynUtils instance = new RegionalSynUtils(this).builder(1);
                instance.getShareDialog(result, new RegionalSynUtils.OperationRegional() {
                    @Override
                    public void submit(String id, String name, int isconfirm) {
                        _GetSubmit(id, 1);
                    }
                }).show();
            } else {
                DialogBox.alert(StandardMealConfirmDetailActivity.this, josnobj.getString("msg"));
            }
        } else if (code == 0x5168) {//上传完成图片返回地址
            // Upload finished: the reply string is the stored path, which is posted as a new
            // attachment of this region material under code 0x1655.
            Map<String, String> params = new HashMap<String, String>();
            params.put("path", result);
            _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeHandle.ashx?action=additemattach&type=1&id=" + regionmaterilid, 0x1655, params, this);
        } else if (code == 0x1655) {//添加附件返回结果
            JSONObject josnobj = Utils.jsonIsTrue(result);
            // Attachment saved: the detail is requested again so the grid shows the new file, and
            // a toast shows the server message.
            if (josnobj.getIntValue("status") == 200) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregiondetail&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&ispackagein=1&stageid=" + stage, 0x165, this);//获取详情
                ToastUtils.showShortCenterToast(this, josnobj.getString("msg"));
            } else {
                DialogBox.alert(StandardMealConfirmDetailActivity.this, josnobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(StandardMealConfirmDetailActivity.this, obj);
    }

    @Override
    protected String setTitleString() {
        return "材料-确认详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        if (typeNumber == 2) {
            ActionSheetDialog action = new ActionSheetDialog(StandardMealConfirmDetailActivity.this);
            action.builder();
            action.setCancelable(true);
            action.setCanceledOnTouchOutside(true);
            action.addSheetItem("撤销", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    new AlertDialog(StandardMealConfirmDetailActivity.this).builder().setTitle("[" + StandardMealConfirmDetailActivity.this.getResources().getString(R.string.activity_name) + "]").setMsg("请确认是否撤销？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setLoadingDiaLog(true);
                            // Unlike the detail request, this URL sends the stage as "stage"
                            // rather than "stageid".
                            _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=returnpackagematerial" + "&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&stage=" + stage, 0x2dc, StandardMealConfirmDetailActivity.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
            });
            action.show();
        }
    }


    //提交材料确认信息
    private void _GetSubmit(String id, int isconfirm) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("isconfirm", "" + isconfirm);
        params.put("regionids", id);
        params.put("sendtime", sendDateTv.getText().toString());
        params.put("setuptime", installDateTv.getText().toString());
        params.put("accepttime", checkDateTv.getText().toString());
        params.put("remark", mInputRemarkEdit.getText().toString());
        params.put("remarks", mInputRemarkEdit.getText().toString());
        setLoadingDiaLog(true);
        // Mode 2 only updates the times and sends no quantity; the other modes confirm the
        // material and put the quantity text and version=1 into the URL.
        if (typeNumber == 2) {
            _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=updatepackagemateriltime&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&isLimit=" + isLimit, 0x5188, params, this);
        } else {
            _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=confirmregionmaterial&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&number=" + mInputCountEdit.getText().toString() + "&version=1&isLimit=" + isLimit, 0x5188, params, this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check://确认
                // With a default quantity of 0 the quantity is not checked at all; otherwise it
                // has to be non-empty, numeric and not zero before the submit runs.
                if (totalCount == 0) {

                } else {
                    if (mInputCountEdit.getText().length() == 0) {
                        ToastUtils.showShortCenterToast(StandardMealConfirmDetailActivity.this, "实际数量不能为空！");
                        break;
                    }

                    try {
                        if (Double.valueOf(mInputCountEdit.getText().toString()) == 0) {
                            ToastUtils.showShortCenterToast(StandardMealConfirmDetailActivity.this, "实际数量不能为0！");
                            break;
                        }
                    } catch (Exception e) {
                        ToastUtils.showShortCenterToast(StandardMealConfirmDetailActivity.this, "实际数量格式出错！");
                        break;
                    }
                }

                // The normal confirm always starts with no region ids and isconfirm 0; the 503
                // reply path supplies both on the retry.
                _GetSubmit("", 0);
                break;
            case R.id.material_count_reduce://减
                // With the limit switch on, plus and minus do nothing.
                if (isLimit == 1) {
                    return;
                }
                double count;
                try {
                    // Text that is not a number leaves the value unchanged.
                    count = Double.parseDouble(mInputCountEdit.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    break;
                }
                // Minus never goes below about 0.1: 1 stays 1, 1.05 stays 1.05 since 0.05 < 0.1,
                // while 1.5 becomes 0.5.
                if (count == 1 || DoubleArithUtil.sub(count, 1) < 0.1) {

                } else {
                    mInputCountEdit.setText("" + DoubleArithUtil.sub(count, 1));
                }

                break;
            case R.id.material_count_add://加
                if (isLimit == 1) {
                    return;
                }
                double addcount;
                try {
                    addcount = Double.parseDouble(mInputCountEdit.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    break;
                }
                // An exact -1 jumps to 1 so that plus never lands on 0; any other value simply
                // gains 1.
                if (addcount == -1) {
                    mInputCountEdit.setText("" + DoubleArithUtil.add(addcount, 2));
                    break;
                }
                mInputCountEdit.setText("" + DoubleArithUtil.add(addcount, 1));
                break;

            case R.id.limit_linear:
                // Toggles the limit flag that Bind loaded; swaps the editable quantity for the
                // fixed-number view and flips the check icon to match, and the new value goes out
                // with the next submit.
                if (isLimit == 0) {
                    isLimit = 1;
                    mInputCountEdit.setVisibility(View.GONE);
                    findViewById(R.id.material_number_tx).setVisibility(View.VISIBLE);
                    findViewById(R.id.no_limit_view).setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                } else {
                    isLimit = 0;
                    mInputCountEdit.setVisibility(View.VISIBLE);
                    findViewById(R.id.material_number_tx).setVisibility(View.GONE);
                    findViewById(R.id.no_limit_view).setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                }


                break;
            case R.id.tv_send_date://发货日期
                Calendar calendar1 = Calendar.getInstance();
                // The three date pickers work the same way: they open on today, forbid earlier
                // days, and write year-month-day with the 0-based month shifted by one and no zero
                // padding.
                DatePickerDialog mDialog1 = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        sendDateTv.setText(year + "-" + (month + 1) + "-" + day);
                    }
                }, calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DAY_OF_MONTH));
                // Blocking descendant focus stops the picker fields from opening the keyboard, so
                // dates can only be chosen by scrolling.
                mDialog1.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                mDialog1.getDatePicker().setMinDate(calendar1.getTimeInMillis());
                mDialog1.show();
                break;
            case R.id.tv_install_date://安装日期
                Calendar calendar2 = Calendar.getInstance();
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
            case R.id.tv_check_date://收货日期
                Calendar calendar3 = Calendar.getInstance();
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
            case R.id.now_img_count_rela://预览图片
                // Previews only the material's own images, each turned into a full URL through
                // Utils.getImageFileUrl and opened from the first one.
                if (mFileList.size() > 0) {
                    ArrayList<FileProjectDynamic> mList = new ArrayList<>();
                    for (int i = 0; i < mFileList.size(); i++) {
                        FileProjectDynamic entity = new FileProjectDynamic();
                        entity.url = Utils.getImageFileUrl(mFileList.get(i).filePath);
                        mList.add(entity);
                    }
                    FileLoaderUtil.getInstance(StandardMealConfirmDetailActivity.this).mFindFile(mList, 0, "预览");
                }
                break;
            case R.id.replace_materials_tx://替换材料
                // type 0 opens the replacement list for this region material; any other type opens
                // the owner record screen, which receives regionmaterilid as chonseRegionId and
                // selectIndex as typeNumber.
                if (type == 0) {
                    startActivity(new Intent(this, MealMaterialsReplaceListActivity.class)
                            .putExtra("projectId", projectId)
                            .putExtra("regionmaterilid", regionmaterilid)
                            .putExtra("stage", stage)
                            .putExtra("typeNumber", 1)
                            .putExtra("selectIndex", selectIndex)
                            .putExtra("id", id));
                } else {
                    Intent intent = new Intent(StandardMealConfirmDetailActivity.this, OwnerRecordActivity.class);
                    intent.putExtra("status", 1);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("stage", stage);
                    intent.putExtra("chonseRegionId", regionmaterilid);
                    intent.putExtra("typeNumber", selectIndex);
                    intent.putExtra("ptprice", "0");
                    intent.putExtra("ChoiceType", 2);
                    startActivity(intent);
                }
                break;
            case R.id.more_materials_linear://更多材料属性
                try {
                    // Loads extra attributes for goodsid, which stays 0 until the first Bind;
                    // errors are printed and swallowed.
                    new MaterialsMoreAttributeSuccess(StandardMealConfirmDetailActivity.this).init(mScrollView).getData(goodsid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Rebuilds the whole screen from one detail reply: status labels, product fields, dates,
     * prices, quantity, images and the attachment grid. It is called on every detail reply, so
     * lists are cleared or rebuilt before they are filled, and the order of some steps matters
     * because of the text watcher.
     */
    public void Bind(String json) {
        JSONObject jsonobj = JSON.parseObject(json);
        JSONObject data = JSON.parseObject(jsonobj.getString("data"));
        type = data.getIntValue("type");
        mReplaceHintTx.setText(data.getString("changegoosCountStr"));
        // Old status labels are removed first, so a refresh does not stack duplicates.
        mMealStatusLinear.removeAllViews();
        JSONArray projectFlowRows = JSON.parseArray(data.getString("labelRows"));
        if (projectFlowRows != null) {
            for (int k = 0; k < projectFlowRows.size(); k++) {
                JSONObject mFlowobj = JSON.parseObject(projectFlowRows.get(k).toString());
                if (mFlowobj != null) {
                    TextView textView = new TextView(this);
                    textView.setText(mFlowobj.getString("name"));
                    // Each label uses the server colour for both its text and its border;
                    // Color.parseColor throws on a string it cannot read, and nothing here catches
                    // that.
                    textView.setTextColor(Color.parseColor(mFlowobj.getString("color")));
                    textView.setTextSize(12f);
                    textView.setBackgroundResource(R.drawable.shape_acceptance_border_blue_white);
                    textView.setPadding(Utils.dip2px(this, 3f), Utils.dip2px(this, 1f), Utils.dip2px(this, 3f), Utils.dip2px(this, 1f));
                    // Changing the stroke this way needs the label background to be a
                    // GradientDrawable, which is why the shape drawable is set first.
                    GradientDrawable myGrad = (GradientDrawable) textView.getBackground();
                    myGrad.setStroke(Utils.dip2px(this, 1f), Color.parseColor(mFlowobj.getString("color")));
                    mMealStatusLinear.addView(textView);
                    DynamicView.dynamicMarginLinear(0, 0, Utils.dip2px(this, 5f), 0, textView);
                }
            }
        }
        JSONObject omdata = JSON.parseObject(data.getString("omdata"));
        ImagerLoaderUtil.getInstance(this).displayMyImage(omdata.getString("goodsimg"), mIv, R.mipmap.icon_material_img);
        goodsid = omdata.getIntValue("goodsid");
        mNameTv.setText(omdata.getString("goodsname"));
        mSizeTv.setText(omdata.getString("j_number"));//编号
        mSpecTv.setText(omdata.getString("spec"));
        mUnitTv.setText(omdata.getString("unitname"));//单位
        mModelTv.setText(omdata.getString("barcode"));
        mBrandTv.setText(omdata.getString("brandname"));
        mCategoryTv.setText(omdata.getString("categoryname"));
        mAddressTv.setText(omdata.getString("locality"));
        mOtherSpecTv.setText("其他规格：" + omdata.getString("multiSpecStr"));//多规格
        // Other specs are hidden when nothing follows the prefix.
        if (TextUtils.isEmpty(mOtherSpecTv.getText().toString().replace("其他规格：", ""))) {
            mOtherSpecTv.setVisibility(View.GONE);
        } else {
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
        mRemarkTv.setText(omdata.getString("remark"));
        mInputRemarkEdit.setText(omdata.getString("remark"));
        Utils.setEditCursorLast(mInputRemarkEdit);
        // overPrice has to be set before the quantity is put into the field further down, because
        // that setText runs the watcher, which multiplies by it.
        this.overPrice = omdata.getDoubleValue("excessprice");
        mExcessPrice.setText("¥" + overPrice + "");//超量价
        setTextSizeColor(mExcessPrice, "¥");
        // An amount of 0 means the standard quantity has no limit and is shown as "∞"; otherwise
        // both labels show the number, for example "标配:x3".
        if (data.getDoubleValue("amount") == 0) {
            mStandardDosageTv.setText("标配:" + "∞");//标配数量
            excess_price_count_tx.setText("∞");
        } else {
            mStandardDosageTv.setText("标配:" + "x" + data.getString("amount"));//标配数量
            excess_price_count_tx.setText(">" + data.getString("amount") + "件超量价");
        }
        excess_confirm_count_tx.setText("确认:" + "x" + data.getString("totalQuantity"));//确认数量
        upgrade_excess_price_tx.setText("¥" + data.getDoubleValue("returnprice") + "");//退货的价格
        setTextSizeColor(upgrade_excess_price_tx, "¥");
        upgrade_excess_price_count_tx.setText("退货价");
        // Mode 2 hides the return price but keeps its place in the layout.
        if (typeNumber == 2) {
            upgrade_excess_price_tx.setVisibility(View.INVISIBLE);
            upgrade_excess_price_count_tx.setVisibility(View.INVISIBLE);
        }
        JSONObject excessdata = JSON.parseObject(data.getString("excessdata"));
        // In mode 2 the second count line shows the excess total, visible only when isexcessdata
        // is 1; in the other modes it shows that total as confirmed when above 0 and is blank
        // otherwise.
        if (typeNumber == 2) {
            excess_confirm_count_tx.setVisibility(View.VISIBLE);
            if (data.getIntValue("isexcessdata") == 1) {
                upgrade_excess_confirm_count_tx.setVisibility(View.VISIBLE);
            } else {
                upgrade_excess_confirm_count_tx.setVisibility(View.GONE);
            }

            upgrade_excess_confirm_count_tx.setText("超量:" + "x" + excessdata.getDoubleValue("total") + "");//超量数量
        } else {
            if (excessdata.getDoubleValue("total") > 0) {
                upgrade_excess_confirm_count_tx.setText("确认:" + "x" + excessdata.getDoubleValue("total") + "");
            } else {
                upgrade_excess_confirm_count_tx.setText("");
            }
        }
        // totalCount is set before the quantity text is replaced, so the watcher that this setText
        // triggers already compares against the new default.
        this.totalCount = data.getDoubleValue("defaultAmount");
        mInputCountEdit.setText("" + totalCount + "");//默认数量

        // Cleared before refilling, so refreshes never pile up images; null array entries are
        // skipped.
        mFileList.clear();
        JSONArray imagesRows = omdata.getJSONArray("imageRow");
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
        mImgCountTv.setText("" + mFileList.size());
        // The image badge is hidden when the material has no images.
        if (mFileList.size() == 0) {
            mImgCountLinear.setVisibility(View.GONE);
        } else {
            mImgCountLinear.setVisibility(View.VISIBLE);
        }

        // In mode 2 the excess is worked out from the confirmed totalQuantity instead of the typed
        // quantity, using the same rule as the watcher: with totalQuantity 5, default 3 and price
        // 20, that is 2 units and 2 × 20 = 40; text that is not a number leaves the labels
        // unchanged.
        if (typeNumber == 2) {
            String s = data.getString("totalQuantity");
            try {
                if (Double.valueOf(s) > totalCount) {
                    mCompensationPriceTv.setText("" + DoubleArithUtil.sub(Double.valueOf(s), totalCount) + " 件");
                    mIsSelectTv.setText("共" + Double.valueOf(s) + "，");
                    if (totalCount > 0) {
                        mDifferencePriceTv.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s), totalCount), overPrice) + "");
                        setTextSizeColor(mDifferencePriceTv, "¥");
                        mExcessPriceTv.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s), totalCount), overPrice) + "");
                        mExcessPriceCountTv.setText("" + DoubleArithUtil.sub(Double.valueOf(s), totalCount) + " x ¥" + overPrice);
                        mSelectCountTx.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s), totalCount), overPrice) + "");
                    }
                } else {
                    mCompensationPriceTv.setText("0.00 件");
                    mDifferencePriceTv.setText("¥0.00");
                    mExcessPriceTv.setText("¥0.00");
                    mExcessPriceCountTv.setText("¥0.00");
                    mIsSelectTv.setText("共0.00，");
                    mSelectCountTx.setText("¥0.00");
                }
            } catch (Exception e) {

            }
        }

        // The server value replaces any earlier toggle by the user, and the two quantity views are
        // set to match it.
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
        //图片，进度图
        JSONArray attachRow = JSON.parseArray(data.getString("pathRows"));
        // The grid list is cleared only when pathRows is present, so a reply without it keeps the
        // previous entries.
        if (attachRow != null) {
            imageRows.clear();
            for (int i = 0; i < attachRow.size(); i++) {
                JSONObject jsonObj = attachRow.getJSONObject(i);
                FileProjectDynamic entity = new FileProjectDynamic();
                entity.id = jsonObj.getIntValue("id");
                // Any non-empty isVR value marks the entry as a panorama, and the raw value is
                // kept in panoramaStr.
                entity.isPanorama = TextUtils.isEmpty(jsonObj.getString("isVR")) ? 0 : 1;
                entity.panoramaStr = jsonObj.getString("isVR");
                entity.shareTitle = jsonObj.getString("title");
                entity.fileName = jsonObj.getString("title");
                entity.url = jsonObj.getString("path");
                imageRows.add(entity);
            }
        }
        // When isAttachment is 1 an extra entry with fileType 1 and the host URL is added after
        // the real attachments; the same flag controls whether the adapter shows delete.
        if (data.getIntValue("isAttachment") == 1) {
            FileProjectDynamic NewEntity = new FileProjectDynamic();
            NewEntity.fileType = 1;
            NewEntity.url = Utils.getHost();
            imageRows.add(NewEntity);
        }
        // The adapter needs both ids to act on this region material, and the refresh comes last,
        // after the list is complete.
        mGridAdapter.setCspId(regionmaterilid, projectId);
        mGridAdapter.setShowDelete(data.getIntValue("isAttachment"));
        mGridAdapter.notifyDataSetChanged();
    }

    /**
     * Enlarges the digits between the symbol and the first '.', to 23dp in pixels: for "¥12.5" the
     * symbol is at 0, so the span covers indexes 1 to 3, which is "12". The text must contain t1
     * followed later by a '.'.
     */
    private void setTextSizeColor(TextView tx, String t1) {
        SpannableString textSpan = new SpannableString(tx.getText().toString());
        textSpan.setSpan(new AbsoluteSizeSpan(Utils.dip2px(this, 23f)), tx.getText().toString().indexOf(t1) + 1, tx.getText().toString().indexOf("."), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tx.setText(textSpan);
    }

    /**
     * On focus an empty, zero or negative quantity is cleared so a new number can be typed; a
     * positive quantity is fully selected so typing replaces it.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Empty text is treated like zero. Double.valueOf throws on non-numeric text, and this
        // method does not catch it.
        String num = mInputCountEdit.getText().toString();
        if (hasFocus) {
            if (num.length() == 0 || Double.valueOf(num) <= 0) {
                mInputCountEdit.setText("");
            } else {
                mInputCountEdit.setSelectAllOnFocus(true);
                mInputCountEdit.selectAll();
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        //获取详情
        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregiondetail&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&ispackagein=1&stageid=" + stage, 0x165, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    /**
     * Keeps the excess labels in step with the typed quantity. All three callbacks run the same
     * calculation, so the labels match the result of afterTextChanged, which runs last with the
     * final text. Text that is not a number is rejected by the exception branch.
     */
    private class AttTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                if (Double.valueOf(s.toString()) > totalCount) {
                    mCompensationPriceTv.setText("" + DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount) + " 件");
                    mIsSelectTv.setText("共" + Double.valueOf(s.toString()) + "，");
                    // With a default of 0 only the count labels change; the amount labels keep
                    // their earlier text.
                    if (totalCount > 0) {
                        mDifferencePriceTv.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice) + "");
                        setTextSizeColor(mDifferencePriceTv, "¥");
                        mExcessPriceTv.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice) + "");
                        mExcessPriceCountTv.setText("" + DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount) + " x ¥" + overPrice);
                        mSelectCountTx.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice) + "");
                    }
                } else {
                    mCompensationPriceTv.setText("0.00 件");
                    mDifferencePriceTv.setText("¥0.00");
                    mExcessPriceTv.setText("¥0.00");
                    mExcessPriceCountTv.setText("¥0.00");
                    mIsSelectTv.setText("共0.00，");
                    mSelectCountTx.setText("¥0.00");
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            try {
                // This runs before the change, so it still uses the old text; what it writes is
                // then overwritten by the later callbacks.
                if (Double.valueOf(s.toString()) > totalCount) {
                    mCompensationPriceTv.setText("" + DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount) + " 件");
                    mIsSelectTv.setText("共" + Double.valueOf(s.toString()) + "，");
                    if (totalCount > 0) {
                        mDifferencePriceTv.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice) + "");
                        setTextSizeColor(mDifferencePriceTv, "¥");
                        mExcessPriceTv.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice) + "");
                        mExcessPriceCountTv.setText("" + DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount) + " x ¥" + overPrice);
                        mSelectCountTx.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice) + "");
                    }
                } else {
                    mCompensationPriceTv.setText("0.00 件");
                    mDifferencePriceTv.setText("¥0.00");
                    mExcessPriceTv.setText("¥0.00");
                    mExcessPriceCountTv.setText("¥0.00");
                    mIsSelectTv.setText("共0.00，");
                    mSelectCountTx.setText("¥0.00");
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (Double.valueOf(s.toString()) > totalCount) {
                    mCompensationPriceTv.setText("" + DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount) + " 件");
                    mIsSelectTv.setText("共" + Double.valueOf(s.toString()) + "，");
                    if (totalCount > 0) {
                        mDifferencePriceTv.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice) + "");
                        setTextSizeColor(mDifferencePriceTv, "¥");
                        mExcessPriceTv.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice) + "");
                        mExcessPriceCountTv.setText("" + DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount) + " x ¥" + overPrice);
                        mSelectCountTx.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice) + "");
                    }
                } else {
                    mCompensationPriceTv.setText("0.00 件");
                    mDifferencePriceTv.setText("¥0.00");
                    mExcessPriceTv.setText("¥0.00");
                    mExcessPriceCountTv.setText("¥0.00");
                    mIsSelectTv.setText("共0.00，");
                    mSelectCountTx.setText("¥0.00");
                }
            } catch (Exception e) {
                // Empty text is left as is. Other non-numeric text ends up here and the field is
                // rewritten to "1". That rewrite runs this watcher again, this time with a valid number.
                if (s.length() > 0) {
                    mInputCountEdit.setText("1");
                }
            }
        }
    }

    // 获取上传数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 732 returns a list of local image paths under "selector_results".
        if (requestCode == 732) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                setLoadingContent("上传图片中");
                setLoadingDiaLog(true);
                _Volley().volleyUpload(mResults, 0x5168, this);
            }
        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                HashSet selectedFileInfos = (HashSet) data.getSerializableExtra("sendSelectedFiles");
                Iterator fileIterator = selectedFileInfos.iterator();
                ArrayList<String> mResults = new ArrayList<>();
                while (fileIterator.hasNext()) {
                    FileInfo fileInfo = (FileInfo) fileIterator.next();
                    Uri filePath = Uri.parse("file://" + fileInfo.getFilePath());
                    // From KitKat on, the path comes from AboutUsActivity.getPath for the URI; on
                    // older versions the URI path is used as it is.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mResults.add(AboutUsActivity.getPath(StandardMealConfirmDetailActivity.this, filePath));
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
