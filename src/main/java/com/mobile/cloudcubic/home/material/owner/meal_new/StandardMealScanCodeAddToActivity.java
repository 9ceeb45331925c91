/*
 * Shows the details of one material, looked up either by a scanned code or by a goods id. The user
 * can set a quantity, a price type, a remark, three dates and an unlimited-quantity flag, and the
 * choice is posted to the server. onCreate reads the intent extras into fields, wires the views in
 * initView and calls getData. A GET response with status 200 on tag 357 is rendered by Bind, which
 * sets overPrice, xPrice, zPrice, pricetype, isLimit and goodsid; the submit click later sends
 * these. The count field's watcher recomputes the totals from overPrice on every edit, so each
 * change of overPrice is followed by rewriting the count text. A successful submit on tag 20872
 * broadcasts selectIndex and closes the screen, while picked images or files are uploaded (tag
 * 20840), attached (tag 5717) and then the details are reloaded.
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
import android.text.SpannableString;
import android.text.Spanned;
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
import com.mobile.cloudcubic.home.material.owner.AreaMaterialMealActivity;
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
 * The activity is its own listener for every clickable view, for pull-to-refresh on the scroll
 * view, and for focus changes on the count field.
 */
public class StandardMealScanCodeAddToActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, View.OnFocusChangeListener {

    private ImageActi mIv;
    /**
     * Read-only detail labels; Bind fills them from the response fields name, j_number, spec,
     * unitName, barCode, brandname, categoryName and locality.
     */
    private TextView mNameTv, mSizeTv,  mOtherSpecTv, mModelTv, mBrandTv, mSpecTv, mUnitTv, mCategoryTv, mAddressTv;//UI上基本信息
    private TextView mSetMealHintTx, mReplaceHintTx, mReplaceMaterialsTx;
    private TextView mCompensationPriceTv, mDifferencePriceTv, mUpgradePriceTv, mUpgradePriceCountTv, mExcessPriceTv, mExcessPriceCountTv;
    private EditText mInputCountEdit, mInputRemarkEdit;
    private LinearLayout mReplaceLinear, mExcessLinear, mUpgradePriceLinear, mMealStatusLinear, mImgCountLinear;
    private RelativeLayout mImgCountRela;
    private TextView mImgCountTv, mRemarkTv;
    /**
     * Filled from intent extras in onCreate, where a missing extra gives 0. regioninfo is the
     * category id and is later replaced by the category picker result. regionmaterilid is forced
     * to 0 by getData when isEdit is 0. goodsid is overwritten by Bind with the response id.
     */
    private int stage, regioninfo, typeNumber, regionmaterilid, goodsid, selectIndex, projectId;
    private TextView installDateTv, sendDateTv, checkDateTv;//安装时间 发送日期 验收日期
    private TextView checkTv;//提交按钮
    private LinearLayout mMoreMaterialsLinear,countLinear;//更多属性linear,linear
    /**
     * Rebuilt by Bind from the response's imageRow array; its size drives the image count row and
     * the preview click.
     */
    private List<ProjectFile> mFileList = new ArrayList<>();
    private TextView mStandardDosageTv;
    private TextView excess_price_count_tx, excess_confirm_count_tx, upgrade_excess_price_tx, upgrade_excess_price_count_tx, upgrade_excess_confirm_count_tx;
    /**
     * The initial quantity: the response's number when editing, or 1 for a new add.
     */
    private double totalCount;

    private RecyclerView mRecyclerGird;
    private OwnerImagePathItemAdapter mGridAdapter;
    /**
     * The list behind the attachment grid adapter. Bind refills it from pathRows and may append a
     * trailing entry, then notifies the adapter.
     */
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();
    private TextView mOverPriceTv;
    private PullToRefreshScrollView mScrollView;
    /**
     * Scanned goods string. It is sent as goodsId, together with type=ercode, only while goodsid
     * is 0.
     */
    private String mGoodsIdResultStr;
    /**
     * A value of 0 means a new add: the record id is sent as 0 and the quantity starts at 1.
     */
    private int isEdit;
    private String specId,apolegamyStr;
    /**
     * Unlimited-quantity flag, 0 or 1. The limit row toggles it, Bind overwrites it, and both the
     * add and update requests send it.
     */
    private int isLimit;
    private TextView mExcessPrice,mSelectCountTx,mIsSelectTv,mCountReduceTv,mCountAddTv;


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_meal_new_standard_scancodeaddto_details_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // Missing int extras default to 0, and later code treats 0 as absent: goodsid 0 selects
        // the scan-code query, and regioninfo 0 blocks the submit.
        projectId=this.getIntent().getIntExtra("projectId", 0);
        selectIndex=getIntent().getIntExtra("selectIndex", 0);
        regionmaterilid=getIntent().getIntExtra("regionmaterilid", 0);
        typeNumber=getIntent().getIntExtra("typeNumber", 0);
        goodsid=getIntent().getIntExtra("goodsId",0);
        mGoodsIdResultStr=getIntent().getStringExtra("mGoodsIdResultStr");
        stage=this.getIntent().getIntExtra("stage", 0);
        regioninfo=this.getIntent().getIntExtra("regioninfo", 0);
        isEdit=getIntent().getIntExtra("isEdit",0);
        specId=getIntent().getStringExtra("specId");
        apolegamyStr=getIntent().getStringExtra("apolegamyStr");

        mScrollView=findViewById(R.id.pullScrollview);
        // Mode.BOTH enables pulling both ways; pulling down reloads the details, while pulling up
        // only ends the refresh animation.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        // The views must exist before the next lines set texts and before getData's response is
        // bound into them.
        initView();
        try {
            // Prefills the other-spec label from the specStr extra; Bind replaces this text from
            // the response only when specId is empty.
            mOtherSpecTv.setText("其他规格："+getIntent().getStringExtra("specStr"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The meal hint stays hidden even though Bind still writes the package name into it.
        mSetMealHintTx.setVisibility(View.GONE);

        // The three upgrade-excess labels are hidden on this screen.
        upgrade_excess_price_tx.setVisibility(View.GONE);
        upgrade_excess_price_count_tx.setVisibility(View.GONE);
        upgrade_excess_confirm_count_tx.setVisibility(View.GONE);
        // Loads the details; the result arrives in onSuccess under tag 357.
        getData();
    }

    /**
     * Shows the loading dialog and issues the detail GET; both branches use tag 357, so Bind
     * handles either answer.
     */
    private void getData(){
        setLoadingDiaLog(true);
        // A new add queries and submits with record id 0, and that 0 stays in the field for the
        // attachment POST and the grid adapter.
        if (isEdit==0){
            regionmaterilid=0;
        }
        // With no numeric id, the scanned string is queried with type=ercode. Bind then stores the
        // response id in goodsid, so later reloads, from pull-down or after an attachment, take
        // the numeric branch.
        if (goodsid==0){
            _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=materialdetail&projectId="+projectId+"&ispackagein="+1+"&stageid="+stage+"&id="+regionmaterilid+"&regionid="+regioninfo+"&goodsId="+mGoodsIdResultStr+"&type=ercode&version=1&specStr="+specId, 357, this);
        }else {
            _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=materialdetail&projectId="+projectId+"&ispackagein="+1+"&stageid="+stage+"&id="+regionmaterilid+"&regionid="+regioninfo+"&goodsId="+goodsid+"&version=1&specStr="+specId, 357, this);
        }
    }

    /**
     * Looks up the views and attaches listeners; the view setup depends on typeNumber, which
     * onCreate has already read.
     */
    private void initView() {
        mIv = findViewById(R.id.iv_now);
        mNameTv = findViewById(R.id.tv_now_name);
        mSizeTv = findViewById(R.id.tv_now_size);
        mOtherSpecTv = findViewById(R.id.tv_now_other_spec);
        mModelTv = findViewById(R.id.tv_now_model);
        mBrandTv = findViewById(R.id.tv_now_brand);
        mSpecTv = findViewById(R.id.tv_now_spec);
        mUnitTv = findViewById(R.id.tv_now_unit);
        mCategoryTv = findViewById(R.id.tv_now_category);
        mAddressTv = findViewById(R.id.tv_now_address);

        mSetMealHintTx = findViewById(R.id.set_meal_hint_tx);
        mReplaceHintTx = findViewById(R.id.replace_hint_tx);
        try {
            // When a category id came in, its label is taken from the stored regionname
            // preference. Bind replaces the label only when typeNumber is 2.
            if(regioninfo!=0) {
                mReplaceHintTx.setText(SharePreferencesUtils.getBasePreferencesStr(this, "regionname"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mReplaceMaterialsTx = findViewById(R.id.replace_materials_tx);
        mRemarkTv = findViewById(R.id.tv_now_remark);

        mOverPriceTv = findViewById(R.id.tv_over_price);
        mOverPriceTv.setText("单价x确认数");
        TextView upgradeHintTx = findViewById(R.id.upgrade_hint_tx);
        upgradeHintTx.setText("单价");

        mCompensationPriceTv = findViewById(R.id.tv_compensation_price);
        mDifferencePriceTv = findViewById(R.id.price_difference_tx);
        mUpgradePriceTv = findViewById(R.id.tv_upgrade_price);
        mUpgradePriceCountTv = findViewById(R.id.tv_upgrade_price_count);
        mExcessPriceTv = findViewById(R.id.tv_excess_price);
        mExcessPriceCountTv = findViewById(R.id.tv_excess_price_count);
        try {
            // The hint under the excess count is built from the stored OwnerPackageName
            // preference; any failure is printed and the hint keeps its layout text.
            TextView tv_excess_price_count_package_hint_tx = findViewById(R.id.tv_excess_price_count_package_hint_tx);
            tv_excess_price_count_package_hint_tx.setText("材料数超过标配数，超出量转为"+ SharePreferencesUtils.getBasePreferencesStr(this, "OwnerPackageName")+"外材料");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Row that opens the price-type sheet; Bind hides it again when isShowPricetype is 0.
        findViewById(R.id.add_on_sales_tx_linear).setOnClickListener(this);
        mReplaceLinear = findViewById(R.id.replace_linear);
        mExcessLinear = findViewById(R.id.excess_linear);
        mUpgradePriceLinear = findViewById(R.id.upgrade_price_linear);
        mExcessLinear.setVisibility(View.GONE);
        mMealStatusLinear = findViewById(R.id.meal_status_linear);


        mImgCountRela = findViewById(R.id.now_img_count_rela);
        mImgCountRela.setOnClickListener(this);
        mImgCountLinear = findViewById(R.id.now_img_count_linear);
        mImgCountTv = findViewById(R.id.tv_now_img_count);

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

        // The limit row is always shown here, and a click on it toggles isLimit.
        findViewById(R.id.limit_linear).setVisibility(View.VISIBLE);
        findViewById(R.id.limit_linear).setOnClickListener(this);
        mCountReduceTv=findViewById(R.id.material_count_reduce);
        mCountAddTv=findViewById(R.id.material_count_add);
        mCountReduceTv.setOnClickListener(this);
        mCountAddTv.setOnClickListener(this);

        countLinear=findViewById(R.id.count_linear);
        mIsSelectTv = findViewById(R.id.tv_is_select);//数量
        mSelectCountTx =  findViewById(R.id.select_count_tx);//金额
        mInputCountEdit = findViewById(R.id.material_number);

        sendDateTv = findViewById(R.id.tv_send_date);

        installDateTv = findViewById(R.id.tv_install_date);
        checkDateTv = findViewById(R.id.tv_check_date);
        checkTv = findViewById(R.id.tv_check);
        checkTv.setOnClickListener(this);

        sendDateTv.setOnClickListener(this);
        installDateTv.setOnClickListener(this);
        checkDateTv.setOnClickListener(this);

        // Every edit of the count recomputes the totals, and focusing the field either selects all
        // of it or clears it when the value is not positive.
        mInputCountEdit.addTextChangedListener(new AttTextWatcher());
        mInputCountEdit.setOnFocusChangeListener(this);

        // Type 1 makes the remark editable and allows changing the category. Type 2 also makes the
        // remark editable, retitles the screen, darkens the price text and labels the button as
        // save, and its submit posts the update action. Any other value keeps the read-only
        // remark.
        if (typeNumber == 1) {
            mRemarkTv.setVisibility(View.GONE);
            mInputRemarkEdit.setVisibility(View.VISIBLE);
            mReplaceLinear.setOnClickListener(this);
        }else if(typeNumber == 2) {
            setTitleContent("材料详情");
            mExcessPrice.setTextColor(ContextCompat.getColor(this, R.color.purpose_important_color_212121));
            mRemarkTv.setVisibility(View.GONE);
            mInputRemarkEdit.setVisibility(View.VISIBLE);
            checkTv.setText("保存");
        }


        mRecyclerGird = findViewById(R.id.listview_progress_rl);
        // Three columns; vertical scrolling is turned off so the grid does not scroll on its own
        // and the outer pull scroll view scrolls the page.
        GridLayoutManager manager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        mRecyclerGird.setLayoutManager(manager);
        // Bind later changes imageRows and calls notifyDataSetChanged on this adapter.
        mGridAdapter = new OwnerImagePathItemAdapter(this, imageRows);
        mRecyclerGird.setAdapter(mGridAdapter);

        // The file section is hidden on this screen.
        findViewById(R.id.file_linear).setVisibility(View.GONE);

    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (tag == 357) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // Bind receives the raw result and parses it again to reach the data object.
                Bind(result);
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        } else if (tag == 20872) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // On a successful submit, other screens listening for area_marking receive the
                // selectIndex this screen was opened with, and then the screen closes.
                Intent it = new Intent();
                it.putExtra("selectIndex", selectIndex);
                it.setAction("area_marking");
                sendBroadcast(it);
                ToastUtils.showShortCenterToast(this, josnobj.getString("msg"));
                finish();
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        }else if (tag == 20840) {
            // The upload reply is passed on unchanged as the path parameter. It is attached to
            // regionmaterilid under tag 5717, whose success reloads the details.
            Map<String, String> params = new HashMap<>();
            params.put("path", result);
            _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeHandle.ashx?action=additemattach&type="+1+"&id="+ regionmaterilid, 5717, params, this);
        } else if (tag == 5717) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // Reloading rebuilds the attachment grid, but it also resets the form fields to
                // the server's values.
                getData();
                ToastUtils.showShortCenterToast(this, josnobj.getString("msg"));
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        // Any failed request, whatever its tag, hides the loading state and ends the refresh
        // before the failure is reported.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    @Override
    protected String setTitleString() {
        return "材料-添加详情";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check:
                // Submitting needs a category id, which comes from the intent or from the category
                // picker result.
                if (regioninfo==0){
                    ToastUtils.showShortCenterToast(this,"品类不能为空！");
                }else {
                    // The total is overPrice times the count, for example 12.5 × 2 = 25.0. The
                    // count is parsed with Double.valueOf, so the number parameter is sent in
                    // double form, such as "2.0" for "2".
                    double totalAmount = overPrice * Double.valueOf(mInputCountEdit.getText().toString());

                    Map<String, String> params = new HashMap<>();
                    params.put("goodsId", "" + goodsid);//货品ID
                    params.put("regionmaterialid", "" + regionmaterilid);//标记产品ID
                    params.put("number", "" + Double.valueOf(mInputCountEdit.getText().toString()));//数量
                    params.put("totalAmount", "" + totalAmount);//总金额
                    params.put("remarks", mInputRemarkEdit.getText().toString());//备注
                    params.put("sendTime", sendDateTv.getText().toString());//发送时间
                    params.put("setupTime", installDateTv.getText().toString());//安装时间
                    params.put("acceptTime", checkDateTv.getText().toString());//验收时间
                    params.put("specStr", ""+specId);//规格
                    params.put("apolegamyStr", ""+apolegamyStr);
                    // pricetype is 0 for the sale price and 1 for the add-on price, as set by Bind
                    // or by the price sheet.
                    params.put("pricetype", ""+pricetype);//价格类型
                    setLoadingDiaLog(true);


                    // Type 2 updates the existing record. Every other type adds a record, sending
                    // the category, stage and the stored ownerRegionMaterialId preference. Both
                    // requests use tag 20872.
                    if (typeNumber == 2) {
                        _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=updateRegionMaterialpackagouter&projectId=" + projectId+"&setmealtype=0&isLimit="+isLimit, 20872, params, this);
                    }else {
                        _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=addregionmaterial&projectId=" + projectId+"&setmealtype=0&regioninfo="+regioninfo+"&stageId="+stage+"&ownerRegionMaterialId="+ SharePreferencesUtils.getBasePreferencesStr(this, "ownerRegionMaterialId")+"&isLimit="+isLimit, 20872, params, this);
                    }
                }
                break;
            // Text that does not parse leaves the count unchanged.
            case R.id.material_count_reduce:
                double count = 0;
                try {
                    count = Double.parseDouble(mInputCountEdit.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    break;
                }
                // The count never goes below 1 by stepping. At 1, or when count − 1 would be under
                // 0.1, nothing changes; for example 1.05 stays, while 2.5 becomes 1.5.
                if (count==1||DoubleArithUtil.sub(count,1)<0.1){
                    return;
                }else {
                    mInputCountEdit.setText(""+DoubleArithUtil.sub(count, 1));
                }
                break;
            case R.id.material_count_add:
                double addcount = 0;
                try {
                    addcount = Double.parseDouble(mInputCountEdit.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    break;
                }
                // A count of -1 steps straight to 1, skipping 0; any other parsed count gains 1,
                // so 2.5 becomes 3.5.
                if (addcount == -1) {
                    mInputCountEdit.setText(DoubleArithUtil.add(addcount, 2) + "");
                } else {
                    mInputCountEdit.setText(DoubleArithUtil.add(addcount, 1) + "");
                }
                break;
            case R.id.limit_linear:
                // Unlimited mode swaps the editable count for a fixed text view and checks the
                // icon; Bind applies the same mapping when the response's isLimit is loaded.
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
            case R.id.add_on_sales_tx_linear:
                // Offers the sale price and the add-on price. Either choice sets overPrice and
                // pricetype and updates the labels.
                ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder()
                        .setCancelable(false).setCanceledOnTouchOutside(true);
                actionSheetDialog.addSheetItem("销售价(¥"+xPrice+")", ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        overPrice=xPrice;
                        pricetype=0;
                        mExcessPrice.setText("¥"+overPrice);
                        TextView hintTX = findViewById(R.id.add_on_sales_hint);
                        hintTX.setText("销售价");
                        TextView selectTX = findViewById(R.id.add_on_sales_tx);
                        selectTX.setText("¥"+xPrice);
                        // Writing the same text back fires the count watcher, which recomputes the
                        // totals with the new overPrice.
                        mInputCountEdit.setText(""+mInputCountEdit.getText().toString());
                    }
                });
                actionSheetDialog.addSheetItem("增项价(¥"+zPrice+")", ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        overPrice=zPrice;
                        pricetype=1;
                        mExcessPrice.setText("¥"+overPrice);
                        TextView hintTX = findViewById(R.id.add_on_sales_hint);
                        hintTX.setText("增项价");
                        TextView selectTX = findViewById(R.id.add_on_sales_tx);
                        selectTX.setText("¥"+zPrice);
                        mInputCountEdit.setText(""+mInputCountEdit.getText().toString());
                    }
                }).show();
                break;
            case R.id.tv_send_date:
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // Calendar months start at 0, hence month + 1. The text is year-month-day
                        // without zero padding, so month 0 and day 5 give "-1-5" after the year.
                        sendDateTv.setText(year + "-" + (month + 1) + "-" + day);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // Blocking focus on the picker's inner fields keeps them from being typed into.
                // The minimum date of today stops a past date from being chosen.
                dialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
                dialog.show();
                break;
            case R.id.tv_install_date:
                Calendar c = Calendar.getInstance();
                DatePickerDialog d = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        installDateTv.setText(year + "-" + (month + 1) + "-" + day);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                d.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                d.getDatePicker().setMinDate(c.getTimeInMillis());
                d.show();
                break;
            case R.id.tv_check_date:
                Calendar checkNow = Calendar.getInstance();
                DatePickerDialog checkDialog = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        checkDateTv.setText(year + "-" + (month + 1) + "-" + day);
                    }
                }, checkNow.get(Calendar.YEAR), checkNow.get(Calendar.MONTH), checkNow.get(Calendar.DAY_OF_MONTH));
                checkDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                checkDialog.getDatePicker().setMinDate(checkNow.getTimeInMillis());
                checkDialog.show();
                break;
            case R.id.now_img_count_rela:
                // Previews the attached images starting at the first; with no images nothing
                // happens.
                if (mFileList.size() > 0) {
                    ArrayList<FileProjectDynamic> mList = new ArrayList<>();
                    for (int i = 0; i < mFileList.size(); i++) {
                        FileProjectDynamic entity = new FileProjectDynamic();
                        entity.url = Utils.getImageFileUrl(mFileList.get(i).filePath);
                        mList.add(entity);
                    }
                    FileLoaderUtil.getInstance(this).mFindFile(mList, 0,"预览");
                }
                break;
            case R.id.replace_linear://更换品类
                // Opens the category picker; onActivityResult reads its result when the request
                // code is 4662 and the result code is 355.
                Intent mIntent=new Intent(this,AreaMaterialMealActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.putExtra("projectId",projectId);
                mIntent.putExtra("stageId",stage);
                startActivityForResult(mIntent,4662);
                break;
            case R.id.more_materials_linear://其他属性更多按钮事件
                try {
                    // Shows the extra attributes of the current goods inside the scroll view; any
                    // exception is printed and ignored.
                    new MaterialsMoreAttributeSuccess(this).init(mScrollView).getData(goodsid);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4662 && resultCode == 355 ) {
            // The picked selectId string is parsed into the category id that the submit requires,
            // and the category label shows the picked name.
            regioninfo = Integer.valueOf(data.getStringExtra("selectId"));//品类ID
            mReplaceHintTx.setText(data.getStringExtra("selectName"));
        }else if (requestCode == 732) {//图片
            if (resultCode == RESULT_OK){
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults!= null;
                setLoadingContent("上传图片中");
                setLoadingDiaLog(true);
                _Volley().volleyUpload(mResults, 20840, this);
            }
        }else if (requestCode == 1){//文件
            if (resultCode == RESULT_OK) {
                // Each selected file path is wrapped as a file URI. From KitKat on it is resolved
                // through AboutUsActivity.getPath; on older systems the URI path is used directly.
                // The files then follow the same upload route as images.
                HashSet<FileInfo> selectedFileInfos = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                Iterator iterator = selectedFileInfos.iterator();
                ArrayList<String> mResults=new ArrayList<>();
                while (iterator.hasNext()){
                    FileInfo fileInfo = (FileInfo)iterator.next();
                    Uri uri = Uri.parse("file://" + fileInfo.getFilePath());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mResults.add(AboutUsActivity.getPath(this, uri));
                    } else {//4.4以下下系统调用方法
                        mResults.add(uri.getPath());
                    }
                }
                setLoadingContent("上传文件中");
                setLoadingDiaLog(true);
                _Volley().volleyUpload(mResults, 20840, this);
            }
        }

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Fills the whole screen from the detail response. It also sets the price and limit fields
     * that the watcher and the submit rely on.
     */
    public void Bind(String json) {
        JSONObject jsonobj = JSON.parseObject(json);
        JSONObject data = JSON.parseObject(jsonobj.getString("data"));
        // The label chips are cleared first, so that a reload does not stack a second set.
        mMealStatusLinear.removeAllViews();
        JSONArray projectFlowRows = JSON.parseArray(data.getString("labelRows"));
        if(projectFlowRows != null) {
            for (int k = 0; k < projectFlowRows.size(); k++) {
                JSONObject mFlowobj = JSON.parseObject(projectFlowRows.get(k).toString());
                if (mFlowobj != null) {
                    TextView textView = new TextView(this);
                    textView.setText(mFlowobj.getString("name"));
                    // Each label's color string colors both the chip's text and its outline
                    // stroke. The string must be a format Color.parseColor accepts, such as
                    // "#FF0000".
                    textView.setTextColor(Color.parseColor(mFlowobj.getString("color")));
                    textView.setTextSize(12);
                    textView.setBackgroundResource(R.drawable.shape_acceptance_border_blue_white);
                    textView.setPadding(Utils.dip2px(this, 3), Utils.dip2px(this, 1), Utils.dip2px(this, 3), Utils.dip2px(this, 1));
                    // The cast expects the shape drawable set just above, so its stroke can be
                    // recolored per label.
                    GradientDrawable myGrad = (GradientDrawable) textView.getBackground();
                    myGrad.setStroke(Utils.dip2px(this, 1), Color.parseColor(mFlowobj.getString("color")));
                    mMealStatusLinear.addView(textView);
                    DynamicView.dynamicMarginLinear(0,0,Utils.dip2px(this, 5),0,textView);
                }
            }
        }

        ImagerLoaderUtil.getInstance(this).displayMyImage(data.getString("imgPath"), mIv, R.mipmap.icon_material_img);
        // From here on goodsid holds the response id, which the submit and the more-attributes
        // view use.
        goodsid = data.getIntValue("id");
        mNameTv.setText(data.getString("name"));//名称
        mSizeTv.setText(data.getString("j_number"));
        mSpecTv.setText(data.getString("spec"));//规格
        mUnitTv.setText(data.getString("unitName"));//单位
        mModelTv.setText(data.getString("barCode"));//型号
        mBrandTv.setText(data.getString("brandname"));//品牌
        mCategoryTv.setText(data.getString("categoryName"));//类别
        mAddressTv.setText(data.getString("locality"));//产地

        // The response's spec list is shown only when no spec was passed in. The label is hidden
        // when nothing follows its prefix.
        if (TextUtils.isEmpty(specId)){
            mOtherSpecTv.setText("其他规格："+data.getString("multiSpecStr"));//其他规格
        }
        if (TextUtils.isEmpty(mOtherSpecTv.getText().toString().replace("其他规格：",""))){
            mOtherSpecTv.setVisibility(View.GONE);
        }else {
            mOtherSpecTv.setVisibility(View.VISIBLE);
        }

        sendDateTv.setText(data.getString("sendtime"));
        installDateTv.setText(data.getString("setuptime"));
        checkDateTv.setText(data.getString("accepttime"));


        // For updates, the category label comes from the record instead of the stored preference.
        if (typeNumber == 2) {
            mReplaceHintTx.setText(data.getString("regionname"));
        }

        if (TextUtils.isEmpty(data.getString("packageName"))) {
            mSetMealHintTx.setText("无");
        } else {
            mSetMealHintTx.setText(data.getString("packageName"));
        }
        mRemarkTv.setText(data.getString("remark"));
        // The remark goes to both the read-only and the editable view, whichever typeNumber made
        // visible, and the cursor is placed at the end.
        mInputRemarkEdit.setText(data.getString("remark"));
        Utils.setEditCursorLast(mInputRemarkEdit);

        // salePrice is the default unit price. An isShowPricetype of 1 or 2 replaces it, so with
        // xPrice 90 and zPrice 110, a value of 2 gives an overPrice of 110 and a pricetype of 1.
        overPrice=data.getDoubleValue("salePrice");//单价

        isShowPricetype=data.getIntValue("isShowPricetype");
        xPrice=data.getDoubleValue("xPrice");
        zPrice=data.getDoubleValue("zPrice");

        // The price row is first shown and then hidden only for 0. Other values, such as 3, keep
        // the row visible with salePrice and leave pricetype as it was.
        findViewById(R.id.add_on_sales_tx_linear).setVisibility(View.VISIBLE);

        if (isShowPricetype==0){//0 不显示价格选择，1 仅显示销售价，2 仅显示增项价
            pricetype=0;
            findViewById(R.id.add_on_sales_tx_linear).setVisibility(View.GONE);
        }else if (isShowPricetype==1){
            pricetype=0;
            TextView hintTX = findViewById(R.id.add_on_sales_hint);
            hintTX.setText("销售价");
            TextView selectTX = findViewById(R.id.add_on_sales_tx);
            // The label uses the response's xPrice text as sent, while overPrice uses its parsed
            // double value.
            selectTX.setText("¥"+data.getString("xPrice"));
            overPrice=xPrice;
        }else if (isShowPricetype==2){
            pricetype=1;
            TextView hintTX = findViewById(R.id.add_on_sales_hint);
            hintTX.setText("增项价");
            TextView selectTX = findViewById(R.id.add_on_sales_tx);
            selectTX.setText("¥"+data.getString("zPrice"));
            overPrice=zPrice;
        }
        mExcessPrice.setText("¥"+overPrice);
        // Enlarges the digits between the currency sign and the decimal point.
        setTextSizeColor(mExcessPrice,"¥");

        mStandardDosageTv.setText("");

        excess_price_count_tx.setText("单价");

        // The count must be written after overPrice is set: setText fires the watcher, which
        // multiplies by the current overPrice.
        totalCount = data.getDoubleValue("number");
        if (isEdit==0){
            totalCount=1;
        }
        mInputCountEdit.setText("" + totalCount);

        // Rebuilt on every bind; null entries in imageRow are skipped.
        mFileList.clear();

        JSONArray imagesRows = data.getJSONArray("imageRow");
        if (imagesRows!=null){
            for (int i=0;i<imagesRows.size();i++){
                JSONObject jsonObject=imagesRows.getJSONObject(i);
                if (jsonObject!=null){
                    ProjectFile entity = new ProjectFile();
                    entity.id=jsonObject.getIntValue("id");
                    entity.filePath=jsonObject.getString("path");
                    entity.fileName=jsonObject.getString("title");
                    entity.uploadTime=jsonObject.getString("createTime");
                    entity.fileSize=jsonObject.getString("size");
                    entity.uploadName="";
                    mFileList.add(entity);
                }
            }
        }
        //图片数量
        mImgCountTv.setText("" + mFileList.size());
        // The image count row is hidden when there are no images.
        if (mFileList.size() == 0) {
            mImgCountLinear.setVisibility(View.GONE);
        } else {
            mImgCountLinear.setVisibility(View.VISIBLE);
        }

        // The server's isLimit replaces any local toggle, and the count and icon views switch to
        // match.
        isLimit=data.getIntValue("isLimit");
        if (isLimit==1){
            mInputCountEdit.setVisibility(View.GONE);
            findViewById(R.id.material_number_tx).setVisibility(View.VISIBLE);
            findViewById(R.id.no_limit_view).setBackgroundResource(R.mipmap.icon_empty_distribution_select);
        }else {
            mInputCountEdit.setVisibility(View.VISIBLE);
            findViewById(R.id.material_number_tx).setVisibility(View.GONE);
            findViewById(R.id.no_limit_view).setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
        }

        JSONArray attachRow = JSON.parseArray(data.getString("pathRows"));
        if (attachRow != null) {
            // imageRows is cleared only when pathRows is present. An entry counts as a panorama
            // when its isVR text is not empty.
            imageRows.clear();
            for (int j = 0; j < attachRow.size(); j++) {
                JSONObject jsonObj = attachRow.getJSONObject(j);
                FileProjectDynamic entity = new FileProjectDynamic();
                entity.id = jsonObj.getIntValue("id");
                entity.isPanorama = TextUtils.isEmpty(jsonObj.getString("isVR")) ? 0 : 1;
                entity.panoramaStr = jsonObj.getString("isVR");
                entity.shareTitle = jsonObj.getString("title");
                entity.fileName = jsonObj.getString("title");
                entity.url = jsonObj.getString("path");
                imageRows.add(entity);
            }
        }
        // When attachments are allowed, a final entry with fileType 1 is appended after the real
        // files.
        if (data.getIntValue("isAttachment") == 1) {
            FileProjectDynamic NewEntity = new FileProjectDynamic();
            NewEntity.fileType = 1;
            NewEntity.url = Utils.getHost();
            imageRows.add(NewEntity);
        }

        // The adapter receives the record and project ids, and learns from isAttachment whether to
        // allow deleting.
        mGridAdapter.setCspId(regionmaterilid,projectId);
        mGridAdapter.setShowDelete(data.getIntValue("isAttachment"));
        mGridAdapter.notifyDataSetChanged();
    }


    /**
     * Keeps the quantity and total labels in step with the count field. For a positive count such
     * as "3" with overPrice 12.5, it shows "3.0 件", totals of "¥37.5" and "3.0 x ¥12.5"; zero or
     * negative counts show zeros.
     */
    private class AttTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                if(Double.valueOf(s.toString()) > 0){
                    mCompensationPriceTv.setText(Double.valueOf(s.toString()) + " 件");
                    mDifferencePriceTv.setText("¥"+DoubleArithUtil.mul(Double.valueOf(s.toString()),overPrice));
                    setTextSizeColor(mDifferencePriceTv,"¥");
                    // Uses the same product as the total label above, but without the enlarged
                    // digits.
                    mUpgradePriceTv.setText("¥"+DoubleArithUtil.mul(Double.valueOf(s.toString()),overPrice));
                    mUpgradePriceCountTv.setText(Double.valueOf(s.toString())+" x ¥"+overPrice);
                    mIsSelectTv.setText("共"+Double.valueOf(s.toString())+"，");
                    mSelectCountTx.setText("¥"+DoubleArithUtil.mul(Double.valueOf(s.toString()),overPrice));
                }else {
                    mCompensationPriceTv.setText("0.00 件");
                    mDifferencePriceTv.setText("¥0.00");
                    mUpgradePriceTv.setText("¥0.00");
                    mUpgradePriceCountTv.setText("¥0.00");
                    mIsSelectTv.setText("共0.00，");
                    mSelectCountTx.setText("¥0.00");
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            try {
                if(Double.valueOf(s.toString()) > 0){
                    mCompensationPriceTv.setText(Double.valueOf(s.toString()) + " 件");
                    mDifferencePriceTv.setText("¥"+DoubleArithUtil.mul(Double.valueOf(s.toString()),overPrice));
                    setTextSizeColor(mDifferencePriceTv,"¥");
                    mUpgradePriceTv.setText("¥"+DoubleArithUtil.mul(Double.valueOf(s.toString()),overPrice));
                    mUpgradePriceCountTv.setText(Double.valueOf(s.toString())+" x ¥"+overPrice);
                    mIsSelectTv.setText("共"+Double.valueOf(s.toString())+"，");
                    mSelectCountTx.setText("¥"+DoubleArithUtil.mul(Double.valueOf(s.toString()),overPrice));
                }else {
                    mCompensationPriceTv.setText("0.00 件");
                    mDifferencePriceTv.setText("¥0.00");
                    mUpgradePriceTv.setText("¥0.00");
                    mUpgradePriceCountTv.setText("¥0.00");
                    mIsSelectTv.setText("共0.00，");
                    mSelectCountTx.setText("¥0.00");
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                if(Double.valueOf(s.toString()) > 0){
                    mCompensationPriceTv.setText(Double.valueOf(s.toString()) + " 件");
                    mDifferencePriceTv.setText("¥"+DoubleArithUtil.mul(Double.valueOf(s.toString()),overPrice));
                    setTextSizeColor(mDifferencePriceTv,"¥");
                    mUpgradePriceTv.setText("¥"+DoubleArithUtil.mul(Double.valueOf(s.toString()),overPrice));
                    mUpgradePriceCountTv.setText(Double.valueOf(s.toString())+" x ¥"+overPrice);
                    mIsSelectTv.setText("共"+Double.valueOf(s.toString())+"，");
                    mSelectCountTx.setText("¥"+DoubleArithUtil.mul(Double.valueOf(s.toString()),overPrice));
                }else {
                    mCompensationPriceTv.setText("0.00 件");
                    mDifferencePriceTv.setText("¥0.00");
                    mUpgradePriceTv.setText("¥0.00");
                    mUpgradePriceCountTv.setText("¥0.00");
                    mIsSelectTv.setText("共0.00，");
                    mSelectCountTx.setText("¥0.00");
                }
            } catch (Exception e) {
                // Any text that does not parse, including empty text, is replaced by "1". That
                // fires the watcher again, which then shows the totals for 1.
                mInputCountEdit.setText("1");
            }
        }
    }


    /**
     * Price state shared by Bind, the price sheet, the count watcher and the submit.
     */
    private int pricetype;
    private double overPrice, xPrice,zPrice;
    private int isShowPricetype;

    /**
     * Enlarges the text between the first t1 and the first "." to 23dp. For "¥37.5" the span runs
     * from index 1 to 3, so "37" is enlarged and ".5" keeps its size.
     */
    private void setTextSizeColor(TextView tx, String t1) {
        SpannableString textSpan = new SpannableString(tx.getText().toString());
        textSpan.setSpan(new AbsoluteSizeSpan(Utils.dip2px(this, 23)), tx.getText().toString().indexOf(t1) + 1, tx.getText().toString().indexOf("."), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tx.setText(textSpan);
    }

    /**
     * EditText获取焦点时全选，数量不大于0时清空
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        String num=mInputCountEdit.getText().toString();
        if(hasFocus){
            // The field's text is parsed as a double to decide between clearing it and selecting
            // all of it.
            if (Double.valueOf(num)<=0){
                mInputCountEdit.setText("");
            }else {
                // Selecting all means the next digit typed replaces the whole count instead of
                // adding to it.
                mInputCountEdit.setSelectAllOnFocus(true);
                mInputCountEdit.selectAll();
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pulling down reloads everything, so edits not yet submitted are replaced by the server's
        // values.
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // There is no further page to load, so pulling up only ends the refresh.
        mScrollView.onRefreshComplete();
    }
}
