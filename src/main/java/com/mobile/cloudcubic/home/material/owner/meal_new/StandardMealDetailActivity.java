/*
 * Shows one standard package material for a project region, lets the user adjust and confirm its
 * actual quantity, and handles revoking it and uploading images for it. onCreate reads the intent
 * extras and sends a detail request with code 357. Every server reply comes back to onSuccess,
 * which uses the request code to decide what to do next; a 357 reply goes to Bind. Bind fills the
 * views and sets totalCount and overPrice, which AttTextWatcher then uses to work out the
 * over-quantity cost as the user types. When a submit or revoke succeeds, the screen broadcasts
 * "area_marking" with selectIndex and then finishes.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StandardMealDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, View.OnFocusChangeListener {

    private PullToRefreshScrollView mScrollView;

    private ImageActi mIv;
    private TextView mNameTv, mSizeTv,mDifferencePriceTv, mOtherSpecTv, mModelTv, mBrandTv, mSpecTv;
    private TextView mUnitTv, mImgCountTv, mOverPriceTv, mCategoryTv, mAddressTv, mSetMealHintTx, mRemarkTv;
    private TextView mCompensationPriceTv, mExcessPriceTv, mUpgradePriceTv, mUpgradePriceCountTv, mExcessPriceCountTv;
    private TextView mExcessPrice,mStandardDosageTv, mReplaceHintTx, mReplaceMaterialsTx, excess_price_count_tx,
            excess_confirm_count_tx, upgrade_excess_price_tx, upgrade_excess_price_count_tx, upgrade_excess_confirm_count_tx;

    private LinearLayout mExcessLinear, mReplaceLinear, mUpgradePriceLinear, mMealStatusLinear, expense_details_linear;
    private LinearLayout mImgCountLinear, countLinear, bottomLinear, date_linear;
    private RelativeLayout mImgCountRela;
    private LinearLayout mMoreMaterialsLinear;

    /**
     * totalCount is the standard amount and overPrice is the unit price for each unit above it;
     * both are set in Bind and read by AttTextWatcher. Both stay 0 until the first detail reply
     * arrives.
     */
    private double totalCount, overPrice;
    private EditText mInputRemarkEdit, mInputCountEdit;

    private RecyclerView mRecyclerGird;
    private TextView checkTv, mCountReduceTv, mCountAddTv;

    /**
     * These ids come from the intent and default to 0 when an extra is missing. goodsid is the
     * exception: Bind fills it from omdata, and the more-attributes panel uses it. typeNumber 2
     * switches the screen into the already-confirmed mode, which offers revoke and return.
     */
    private int regionmaterilid, stage, selectIndex, projectId, typeNumber, goodsid;
    /**
     * mFileList holds omdata's imageRow entries, which are only used for the preview opened from
     * the image count row. imageRows holds the pathRows attachments shown in the grid, and it is
     * the same list object handed to mGridAdapter.
     */
    private List<ProjectFile> mFileList = new ArrayList<>();
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();
    private OwnerImagePathItemAdapter mGridAdapter;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_meal_new_standard_confirm_details_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        selectIndex = getIntent().getIntExtra("selectIndex", 0);
        stage = getIntent().getIntExtra("stage", 0);
        regionmaterilid = getIntent().getIntExtra("regionmaterilid", 0);
        typeNumber = getIntent().getIntExtra("typeNumber", 0);
        mScrollView = findViewById(R.id.pullScrollview);
        // The scroll view allows both pull directions. Pull-down reloads the detail, while pull-up
        // only ends the refresh animation.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        initView();
        // Bind never changes the visibility of these sections, so they stay as set here for the
        // whole life of the screen.
        mReplaceLinear.setVisibility(View.GONE);
        expense_details_linear.setVisibility(View.GONE);
        countLinear.setVisibility(View.GONE);
        mRemarkTv.setVisibility(View.VISIBLE);
        mInputRemarkEdit.setVisibility(View.GONE);
        bottomLinear.setVisibility(View.GONE);
        date_linear.setVisibility(View.GONE);
        /******************************获取清单*******************************************************/
        setLoadingDiaLog(true);
        // The same detail URL is used on pull-down refresh and after an image is saved. Its reply
        // always goes to onSuccess under code 357, and ispackagein is fixed at 1.
        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregiondetail&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&ispackagein=" + "1" + "&stageid=" + stage, 357, this);
    }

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
        mReplaceMaterialsTx = findViewById(R.id.replace_materials_tx);
        mReplaceMaterialsTx.setOnClickListener(this);

        mRemarkTv = findViewById(R.id.tv_now_remark);
        mOverPriceTv = findViewById(R.id.tv_over_price);
        mOverPriceTv.setText("超量价x超量数");
        mCompensationPriceTv = findViewById(R.id.tv_compensation_price);
        mDifferencePriceTv = findViewById(R.id.price_difference_tx);
        mUpgradePriceTv = findViewById(R.id.tv_upgrade_price);
        mUpgradePriceCountTv = findViewById(R.id.tv_upgrade_price_count);
        mExcessPriceTv = findViewById(R.id.tv_excess_price);
        mExcessPriceCountTv = findViewById(R.id.tv_excess_price_count);
        // The hint text is set inside a try so that an exception from the view lookup or from the
        // preference read is only printed and does not stop the rest of initView.
        try {
            TextView packageHintTv = findViewById(R.id.tv_excess_price_count_package_hint_tx);
            packageHintTv.setText("材料数超过标配数，超出量转为" + SharePreferencesUtils.getBasePreferencesStr(this, "OwnerPackageName") + "外材料");
        } catch (Exception e) {
            e.printStackTrace();
        }

        mReplaceLinear = findViewById(R.id.replace_linear);
        mExcessLinear = findViewById(R.id.excess_linear);
        mUpgradePriceLinear = findViewById(R.id.upgrade_price_linear);
        mUpgradePriceLinear.setVisibility(View.GONE);
        mMealStatusLinear = findViewById(R.id.meal_status_linear);
        mImgCountRela = findViewById(R.id.now_img_count_rela);
        mImgCountRela.setOnClickListener(this);
        mImgCountLinear = findViewById(R.id.now_img_count_linear);
        mImgCountTv = findViewById(R.id.tv_now_img_count);
        mMoreMaterialsLinear = findViewById(R.id.more_materials_linear);
        mMoreMaterialsLinear.setOnClickListener(this);

        countLinear = findViewById(R.id.count_linear);
        expense_details_linear = findViewById(R.id.expense_details_linear);
        bottomLinear = findViewById(R.id.bottom_linear);
        date_linear = findViewById(R.id.date_linear);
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
        // In mode 2 the more-attributes entry and the details block are hidden, and an operation
        // image is shown; tapping it reaches onIntentClick.
        if (typeNumber == 2) {
            mMoreMaterialsLinear.setVisibility(View.GONE);
            LinearLayout details_linear = findViewById(R.id.details_linear);
            details_linear.setVisibility(View.GONE);
            setOperationImage(R.mipmap.icon_design_progress_edit_nor);
        }

        mInputCountEdit = findViewById(R.id.material_number);//实际数量
        checkTv = findViewById(R.id.tv_check);
        checkTv.setOnClickListener(this);
        // The watcher recomputes the excess labels on every edit, including edits made in code by
        // Bind and by the plus and minus buttons. The focus listener clears or selects the text.
        mInputCountEdit.addTextChangedListener(new AttTextWatcher());
        mInputCountEdit.setOnFocusChangeListener(this);
        mRecyclerGird = findViewById(R.id.listview_progress_rl);
        // Three columns with vertical scrolling turned off, so the grid does not scroll by itself
        // and scrolling is left to the surrounding pull-to-refresh scroll view.
        GridLayoutManager manager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerGird.setLayoutManager(manager);
        // The adapter holds imageRows by reference. Bind changes that list in place and then calls
        // notifyDataSetChanged instead of creating a new adapter.
        mGridAdapter = new OwnerImagePathItemAdapter(this, imageRows);
        mRecyclerGird.setAdapter(mGridAdapter);
    }

    @Override
    public void onSuccess(String result, int code) {
        // The loading dialog and the refresh animation are stopped before the code is checked, so
        // this happens for every reply, including codes that are not handled below.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 357) {
            // 获取套餐清单
            JSONObject josnobj = Utils.jsonIsTrue(result);
            // Only status 200 leads to Bind. Any other status shows the server's msg and leaves
            // the current views unchanged.
            if (josnobj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        } else if (code == 732) {
            // 撤销
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // A successful revoke tells the listening screen which index changed, through the
                // "area_marking" broadcast, and then closes this screen.
                Intent it = new Intent();
                it.putExtra("selectIndex", selectIndex);
                it.setAction("area_marking");
                sendBroadcast(it);
                ToastUtils.showShortCenterToast(this, josnobj.getString("msg"));
                finish();
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        } else if (code == 20872) {
            // 提交处理
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                Intent it = new Intent();
                it.putExtra("selectIndex", selectIndex);
                it.setAction("area_marking");
                sendBroadcast(it);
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
        } else if (code == 20840) {
            //上传图片成功
            Map<String, String> params = new HashMap<>();
            params.put("path", result);
            _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeHandle.ashx?action=additemattach&type=1" + "&id=" + regionmaterilid, 5717, params, this);
        } else if (code == 5717) {
            //保存选择上传图片
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // Once the attachment is saved, the detail is fetched again (code 357) so that
                // Bind rebuilds the image grid and the counts.
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregiondetail&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&ispackagein=" + "1" + "&stageid=" + stage, 357, this);
                ToastUtils.showShortCenterToast(this, josnobj.getString("msg"));
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Every failed request ends the loading state the same way, whatever its code, and then
        // passes the error object to Config for reporting.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected String setTitleString() {
        return "材料详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        //撤销
        if (typeNumber == 2) {
            ActionSheetDialog action = new ActionSheetDialog(this);
            action.builder();
            action.setCancelable(true);
            action.setCanceledOnTouchOutside(true);
            action.addSheetItem("撤销", ActionSheetDialog.SheetItemColor.Grad,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            new AlertDialog(StandardMealDetailActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("请确认是否撤销？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //撤销
                                    setLoadingDiaLog(true);
                                    _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=returnpackagematerial&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&stage=" + stage, 732, StandardMealDetailActivity.this);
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

    //提交
    private void _GetSubmit(String id, int isconfirm) {
        // The same remark text is sent under both "remark" and "remarks". When called from the
        // confirm button, regionids is empty and isconfirm is 0; when called from the 503 dialog,
        // they are the chosen id and 1.
        Map<String, String> params = new HashMap<>();
        params.put("isconfirm", "" + isconfirm);
        params.put("regionids", id);
        params.put("remark", mInputRemarkEdit.getText().toString());
        params.put("remarks", mInputRemarkEdit.getText().toString());

        setLoadingDiaLog(true);
        // Mode 2 updates the existing confirmation and does not send a quantity. Other modes
        // create a confirmation and send the raw text of the count field as the number. Both
        // routes reply under code 20872.
        if (typeNumber == 2) {
            //确定
            _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=updatepackagemateriltime&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId, 20872, params, this);
        } else {
            //新增
            _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=confirmregionmaterial&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&number=" + mInputCountEdit.getText().toString() + "&version=" + "1", 20872, params, this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check:
                //请确认以上信息是否准确
                if (mInputCountEdit.getText().length() == 0) {
                    ToastUtils.showShortCenterToast(StandardMealDetailActivity.this, "实际数量不能为空！");
                    return;
                }
                try {
                    if (Double.valueOf(mInputCountEdit.getText().toString()) == 0) {
                        ToastUtils.showShortCenterToast(StandardMealDetailActivity.this, "实际数量不能为0！");
                        return;
                    }
                } catch (Exception e) {
                    ToastUtils.showShortCenterToast(StandardMealDetailActivity.this, "实际数量格式出错！");
                    return;
                }
                _GetSubmit("", 0);
                break;
            // The minus button does nothing when the text does not parse, and nothing when the
            // decrement would leave less than 0.1. For example, 3 becomes 2, but 1 and 1.05 stay
            // as they are.
            case R.id.material_count_reduce:
                double count;
                try {
                    count = Double.parseDouble(mInputCountEdit.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
                if (count != 1 && !(DoubleArithUtil.sub(count, 1) < 0.1)) {
                    mInputCountEdit.setText(DoubleArithUtil.sub(count, 1) + "");
                }
                break;
            case R.id.material_count_add:
                double addcount;
                try {
                    addcount = Double.parseDouble(mInputCountEdit.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
                // The plus button turns -1 into 1, skipping 0, and adds 1 to any other value. For
                // example, 2 becomes 3.0 once the double is turned into text.
                if (addcount == -1) {
                    mInputCountEdit.setText(DoubleArithUtil.add(addcount, 2) + "");
                } else {
                    mInputCountEdit.setText(DoubleArithUtil.add(addcount, 1) + "");
                }
                break;
            case R.id.now_img_count_rela:
                //查看上传图片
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
                try {
                    // goodsid is 0 until Bind has run, and any exception from the attribute panel
                    // is only printed.
                    new MaterialsMoreAttributeSuccess(this).init(mScrollView).getData(goodsid);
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
     * Bind expects data.omdata and data.excessdata to be JSON objects; the other arrays are
     * optional. It fills the views in this order: status labels, material fields, prices,
     * quantity, preview files, limit state, and finally the attachment grid.
     */
    public void Bind(String json) {
        JSONObject jsonobj = JSON.parseObject(json);
        JSONObject data = JSON.parseObject(jsonobj.getString("data"));
        mReplaceHintTx.setText(data.getString("changegoosCountStr"));

        // The status label views are removed before they are added again, so a refresh does not
        // duplicate the labels.
        mMealStatusLinear.removeAllViews();
        JSONArray projectFlowRows = JSON.parseArray(data.getString("labelRows"));
        if (projectFlowRows != null) {
            for (int k = 0; k < projectFlowRows.size(); k++) {
                JSONObject mFlowobj = JSON.parseObject(projectFlowRows.get(k).toString());
                if (mFlowobj != null) {
                    TextView textView = new TextView(this);
                    textView.setText(mFlowobj.getString("name"));
                    // Each label's text colour and border colour both come from the row's "color"
                    // value. Casting the background to GradientDrawable relies on the shape
                    // drawable set two lines above.
                    textView.setTextColor(Color.parseColor(mFlowobj.getString("color")));
                    textView.setTextSize(12);
                    textView.setBackgroundResource(R.drawable.shape_acceptance_border_blue_white);
                    textView.setPadding(Utils.dip2px(this, 3), Utils.dip2px(this, 1), Utils.dip2px(this, 3), Utils.dip2px(this, 1));
                    GradientDrawable myGrad = (GradientDrawable) textView.getBackground();
                    myGrad.setStroke(Utils.dip2px(this, 1), Color.parseColor(mFlowobj.getString("color")));
                    mMealStatusLinear.addView(textView);
                    DynamicView.dynamicMarginLinear(0, 0, Utils.dip2px(this, 5), 0, textView);
                }
            }
        }

        JSONObject omdata = JSON.parseObject(data.getString("omdata"));
        ImagerLoaderUtil.getInstance(this).displayMyImage(omdata.getString("goodsimg"), mIv, R.mipmap.icon_material_img);
        goodsid = omdata.getIntValue("goodsid");
        mNameTv.setText(omdata.getString("goodsname"));
        mSizeTv.setText(omdata.getString("j_number"));
        mSpecTv.setText(omdata.getString("spec"));
        mUnitTv.setText(omdata.getString("unitname"));
        mModelTv.setText(omdata.getString("barcode"));
        mBrandTv.setText(omdata.getString("brandname"));
        mCategoryTv.setText(omdata.getString("categoryname"));
        mAddressTv.setText(omdata.getString("locality"));
        mOtherSpecTv.setText("其他规格：" + omdata.getString("multiSpecStr"));
        // The "other specs" line is hidden when nothing follows its prefix. The prefix is added
        // only for display and is removed again for this check.
        if (TextUtils.isEmpty(mOtherSpecTv.getText().toString().replace("其他规格：", ""))) {
            mOtherSpecTv.setVisibility(View.GONE);
        } else {
            mOtherSpecTv.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(data.getString("packageName"))) {
            mSetMealHintTx.setText("无");
        } else {
            mSetMealHintTx.setText(data.getString("packageName"));
        }

        mRemarkTv.setText(omdata.getString("remark"));
        mInputRemarkEdit.setText(omdata.getString("remark"));
        // overPrice is kept for AttTextWatcher. The label shows it after "¥", so setTextSizeColor
        // can enlarge the digits between the symbol and the decimal point.
        overPrice = omdata.getDoubleValue("excessprice");
        mExcessPrice.setText("¥" + overPrice);
        setTextSizeColor(mExcessPrice, "¥");
        // An amount of 0 is shown as unlimited (∞). Any other amount is shown as the standard
        // count and as the threshold above which the over-quantity price applies.
        if (data.getDoubleValue("amount") == 0) {
            mStandardDosageTv.setText("标配:∞");
            excess_price_count_tx.setText("∞");
        } else {
            mStandardDosageTv.setText("标配:x" + data.getString("amount"));
            excess_price_count_tx.setText(">" + data.getString("amount") + "件超量价");
        }
        excess_confirm_count_tx.setText("确认:x" + data.getString("totalQuantity"));
        upgrade_excess_price_tx.setText("¥" + data.getDoubleValue("returnprice"));
        setTextSizeColor(upgrade_excess_price_tx, "¥");
        upgrade_excess_price_count_tx.setText("退货价");
        JSONObject excessdata = JSON.parseObject(data.getString("excessdata"));
        // The confirmed excess total is shown only when it is positive. In mode 2 it is then
        // replaced by a return count taken from amount.
        if (excessdata.getDoubleValue("total") > 0) {
            upgrade_excess_confirm_count_tx.setText("确认:x" + excessdata.getDoubleValue("total"));
        } else {
            upgrade_excess_confirm_count_tx.setText("");
        }
        if (typeNumber == 2) {
            upgrade_excess_confirm_count_tx.setText("退货:x" + data.getString("amount"));
        }

        // Setting the text fires AttTextWatcher. Because the new text equals totalCount, the
        // watcher takes its non-excess branch and resets every excess label to zero. For example,
        // an amount of 5 writes "5.0".
        totalCount = data.getDoubleValue("amount");
        mInputCountEdit.setText(totalCount + "");

        //上传图片 1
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
        if (mFileList.size() == 0) {
            mImgCountLinear.setVisibility(View.GONE);
        } else {
            mImgCountLinear.setVisibility(View.VISIBLE);
        }

        //是否限制材料数量 1：限制 0：不限制
        findViewById(R.id.limit_linear).setVisibility(View.VISIBLE);
        // isLimit 1 replaces the editable count with a fixed text view and marks the limit icon as
        // selected. Any other value shows the editable field and the unselected icon.
        if (data.getIntValue("isLimit") == 1) {
            mInputCountEdit.setVisibility(View.GONE);
            findViewById(R.id.material_number_tx).setVisibility(View.VISIBLE);
            findViewById(R.id.no_limit_view).setBackgroundResource(R.mipmap.icon_empty_distribution_select);
        } else {
            mInputCountEdit.setVisibility(View.VISIBLE);
            findViewById(R.id.material_number_tx).setVisibility(View.GONE);
            findViewById(R.id.no_limit_view).setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
        }

        //上传图片 2
        JSONArray attachRow = JSON.parseArray(data.getString("pathRows"));
        if (attachRow != null) {
            // imageRows is cleared only when pathRows is present. It is refilled in server order,
            // and each row is a panorama when its isVR string is not empty.
            imageRows.clear();
            for (int i = 0; i < attachRow.size(); i++) {
                JSONObject jsonObj = attachRow.getJSONObject(i);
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
        // When isAttachment is 1, one extra entry with fileType 1 and the host URL is added after
        // the real attachments. The same flag is then passed to the adapter through setShowDelete.
        if (data.getIntValue("isAttachment") == 1) {
            FileProjectDynamic NewEntity = new FileProjectDynamic();
            NewEntity.fileType = 1;
            NewEntity.url = Utils.getHost();
            imageRows.add(NewEntity);
        }
        mGridAdapter.setCspId(regionmaterilid, projectId);
        mGridAdapter.setShowDelete(data.getIntValue("isAttachment"));
        mGridAdapter.notifyDataSetChanged();
    }

    /**
     * Enlarges the text between the first occurrence of t1 and the first ".". This assumes both
     * are present and that the symbol comes first. For example, "¥12.5" enlarges "12" (indices 1
     * to 3) to the pixel size of 23dp.
     */
    private void setTextSizeColor(TextView tx, String t1) {
        SpannableString textSpan = new SpannableString(tx.getText().toString());
        textSpan.setSpan(new AbsoluteSizeSpan(Utils.dip2px(this, 23)), tx.getText().toString().indexOf(t1) + 1, tx.getText().toString().indexOf("."), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tx.setText(textSpan);
    }

    /**
     * Works out the excess as typed minus totalCount, and its cost as excess times overPrice. For
     * example, with totalCount 5 and overPrice 20, typing 8 gives an excess of 3 and a cost of 60,
     * shown as "3 x ¥20". A typed value at or below totalCount shows zeros.
     */
    private class AttTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Text that fails to parse, including empty text, throws and is ignored here, so the
            // labels keep their previous values.
            try {
                if (Double.valueOf(s.toString()) > totalCount) {
                    mCompensationPriceTv.setText(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount) + " 件");
                    mDifferencePriceTv.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice));
                    setTextSizeColor(mDifferencePriceTv, "¥");
                    mExcessPriceTv.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice));
                    mExcessPriceCountTv.setText(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount) + " x ¥" + overPrice);
                } else {
                    mCompensationPriceTv.setText("0.00 件");
                    mDifferencePriceTv.setText("¥0.00");
                    mExcessPriceTv.setText("¥0.00");
                    mExcessPriceCountTv.setText("¥0.00");
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // This callback sees the text from before the edit, so its labels can be stale for a
            // moment. afterTextChanged runs last and rewrites them from the new text.
            try {
                if (Double.valueOf(s.toString()) > totalCount) {
                    mCompensationPriceTv.setText(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount) + " 件");
                    mDifferencePriceTv.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice));
                    setTextSizeColor(mDifferencePriceTv, "¥");
                    mExcessPriceTv.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice));
                    mExcessPriceCountTv.setText(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount) + " x ¥" + overPrice);
                } else {
                    mCompensationPriceTv.setText("0.00 件");
                    mDifferencePriceTv.setText("¥0.00");
                    mExcessPriceTv.setText("¥0.00");
                    mExcessPriceCountTv.setText("¥0.00");
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (Double.valueOf(s.toString()) > totalCount) {
                    mCompensationPriceTv.setText(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount) + " 件");
                    mDifferencePriceTv.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice));
                    setTextSizeColor(mDifferencePriceTv, "¥");
                    mExcessPriceTv.setText("¥" + DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount), overPrice));
                    mExcessPriceCountTv.setText(DoubleArithUtil.sub(Double.valueOf(s.toString()), totalCount) + " x ¥" + overPrice);
                } else {
                    mCompensationPriceTv.setText("0.00 件");
                    mDifferencePriceTv.setText("¥0.00");
                    mExcessPriceTv.setText("¥0.00");
                    mExcessPriceCountTv.setText("¥0.00");
                }
            } catch (Exception e) {
                // Non-empty text that does not parse is replaced with "1", which fires the watcher
                // again with a valid number. Empty text is left empty so the user can type.
                if (s.length() > 0) {
                    mInputCountEdit.setText("1");
                }
            }
        }
    }

    // 判断 EditText 是否获取/失去焦点
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus changes nothing. Gaining focus either clears a value that is empty, zero or
        // negative, or selects a positive value so that typing replaces it.
        String num = mInputCountEdit.getText().toString();
        if (hasFocus) {
            // Zero, negative or empty counts are cleared so the user types fresh. The cleared text
            // stays empty until the user types.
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
        // Pull-down sends the same detail request as onCreate, and Bind redraws every section from
        // the new reply.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregiondetail&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&ispackagein=" + "1" + "&stageid=" + stage, 357, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These are activity request codes, separate from the network codes handled in onSuccess,
        // even though 732 appears in both. Both branches upload the chosen files with code 20840,
        // whose reply then attaches the uploaded path.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                setLoadingContent("上传图片中");
                setLoadingDiaLog(true);
                _Volley().volleyUpload(mResults, 20840, this);
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                HashSet<FileInfo> selectedFileInfos = (HashSet) data.getSerializableExtra("sendSelectedFiles");
                Iterator it = selectedFileInfos.iterator();
                ArrayList<String> mResults = new ArrayList<>();
                while (it.hasNext()) {
                    FileInfo fileInfo = (FileInfo) it.next();
                    Uri filePath = Uri.parse("file://" + fileInfo.getFilePath());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mResults.add(AboutUsActivity.getPath(this, filePath));
                    } else {
                        mResults.add(filePath.getPath());
                    }
                }
                setLoadingContent("上传文件中");
                setLoadingDiaLog(true);
                _Volley().volleyUpload(mResults, 20840, this);
            }
        }
    }
}
