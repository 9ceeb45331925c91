/*
 * Shows one material item from a project's material selection on the owner side, loads it from the
 * server and lets the user add it or save changes, or only view it when status is not 0. onCreate
 * reads the spec extras and then init, which binds views, picks editable or view-only mode from
 * status and sends the detail GET with request code 357. onSuccess routes each reply by request
 * code: 357 goes to Bind, which fills the shared details object and the views, and 732 is the
 * add/save reply, which notifies other screens and finishes. Upload replies chain further: 20840
 * posts the uploaded path as 20872, and 20963 posts it as 5717; either success re-sends the 357
 * detail request. Quantity edits, the price-type sheet and Bind all meet in onTextChanged, which
 * recomputes the total from details.SalePrice and num.
 */
package com.mobile.cloudcubic.home.material.owner;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.owner.meal_new.StageSpecificationSelectionDetailsActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.adapter.OwnerImagePathItemAdapter;
import com.mobile.cloudcubic.home.material.owner.position.SelectAreaOrRegionActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ImageActi;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * 业主端_材料选择.. 详情界面
 */
@SuppressLint("HandlerLeak")
public class MaterialDetailsActivity extends BaseActivity implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener {

    //控件
    private Context context = MaterialDetailsActivity.this;
    /**
     * Read-only detail views filled by Bind; numberTv and remarkTv are the only inputs, and status
     * decides whether they are styled as editable.
     */
    private TextView NameTv, serialNumberTv, SpecTv, barcodeTv, brandTv, categoryTv, localityTv, unitTv, totalAmountTv, features, deliveryStatus, mOtherSpecTv;
    private EditText numberTv, remarkTv;
    private Button mAddedBt;
    private ImageActi mImgView;
    private LinearLayout deliveryLinear;
    private ImageView mDeliveryDate, mInstallationDate, mAcceptanceDate;
    private RelativeLayout mDeliveryDateRl, mInstallationDateRl, mAcceptanceDateRl;
    private TextView salePriceTv, mDeliveryDate_Tv, mInstallationDate_Tv, mAcceptanceDate_Tv;

    //存放
    private RecyclerView mRecyclerGird;
    /**
     * Attachment entries for the grid; the adapter is built on this same list, so Bind clears and
     * refills it in place and then calls notifyDataSetChanged instead of creating a new adapter.
     */
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<FileProjectDynamic>();
    private OwnerImagePathItemAdapter  mGridAdapter;// 九宫格
    /**
     * Taken from the intent and sent back unchanged as the apolegamyStr parameter on save; if the
     * extra is missing, string concatenation sends the text "null".
     */
    private String apolegamyStr;
    private boolean isAdd; //是否为添加
    /**
     * isLimit is 0 or 1, set by Bind from the server and flipped by the limit row; pricetype is 0
     * for sales price and 1 for add-on price; chonseRegionId starts from the intent and is
     * replaced by the region picker result.
     */
    private int chonseRegionId, status, projectId, productId, productType, isCode, setmealtype, isLimit, pricetype; // 状态,项目编号,产品编号,类型
    /**
     * Updated by onTextChanged and Bind; the save handler computes its own local total rather than
     * reading this field.
     */
    private double totalAmount; //总额
    /**
     * Parsed quantity; parsing falls back to 0 on empty or unparseable text, both here and in the
     * save handler.
     */
    private double num; //数量
    /**
     * Created in init before the first request, so clicks and text changes that arrive before Bind
     * read zero/null values instead of a null object.
     */
    private Material.MaterialDetails details;
    /**
     * id stays "" in add mode and holds the intent's detail id as text otherwise; goodsId is
     * replaced in Bind by the id the server returns.
     */
    private String goodsId, id = ""; //材料ID与材料详情ID
    private View contentCLick;
    /**
     * Read in Bind only in add mode; 0 hides the price-type row, 1 starts on the sales price and 2
     * starts on the add-on price.
     */
    private int isShowPricetype; //价格类型显示 0不显示 1销售价 2增项价
    private double xPrice, zPrice; // 销售价 增项价
    /**
     * Set only by the position picker result (request 357, result 293) and sent as regionPosition
     * when adding; stays 0 if no position was picked.
     */
    private int positionId; //选择的 位置ID
    private int ChoiceType; //选择类型
    private String specId; //选中规格的 id
    /**
     * Echoed back as selectIndex in the area_marking broadcast after a successful save.
     */
    private int typeNumber; //广播回传的 selectIndex

    /**
     * Reads specId before init because init's detail request URL includes it; the other-spec label
     * is set after init since init looks the view up, and Bind later replaces this text with the
     * server's multiSpecStr.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //添加到 app 管理
        SysApplication.getInstance().addActivity(this);
        specId = getIntent().getStringExtra("specId");
        apolegamyStr = getIntent().getStringExtra("apolegamyStr");
        init();
        try {
            mOtherSpecTv.setText("其他规格：" + getIntent().getStringExtra("specStr"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Binds views, reads the intent extras, configures editable or view-only mode, sends the
     * detail request and sets up the attachment grid; each view must be found before the branches
     * below use it.
     */
    @SuppressLint("NewApi")
    private void init() {
        //控件
        mAddedBt = (Button) findViewById(R.id.added_material_details_bt);
        mDeliveryDate = (ImageView) findViewById(R.id.delivery_date_material_details_iv);
        mInstallationDate = (ImageView) findViewById(R.id.installation_date_material_details_iv);
        mAcceptanceDate = (ImageView) findViewById(R.id.acceptance_date_material_details_iv);

        mDeliveryDate_Tv = (TextView) findViewById(R.id.delivery_date_material_details_tv);
        mInstallationDate_Tv = (TextView) findViewById(R.id.installation_date_material_details_tv);
        mAcceptanceDate_Tv = (TextView) findViewById(R.id.acceptance_date_material_details_tv);

        mDeliveryDateRl = (RelativeLayout) findViewById(R.id.rl_delivery_date_material_details);
        mInstallationDateRl = (RelativeLayout) findViewById(R.id.rl_installation_date_material_details);
        mAcceptanceDateRl = (RelativeLayout) findViewById(R.id.rl_acceptance_date_material_details);

        contentCLick = findViewById(R.id.content_rl);

        mImgView = (ImageActi) findViewById(R.id.img_material_details);
        NameTv = (TextView) findViewById(R.id.name_material_details); //材料名称
        serialNumberTv = (TextView) findViewById(R.id.serial_number_material_details); //编号
        SpecTv = (TextView) findViewById(R.id.spec_material_details); //规格型号
        barcodeTv = (TextView) findViewById(R.id.barcode_material_details); //条形码
        brandTv = (TextView) findViewById(R.id.brand_name_material_details); //品牌名称
        categoryTv = (TextView) findViewById(R.id.category_material_details); //商品类别
        mOtherSpecTv = (TextView) findViewById(R.id.tv_now_other_spec);
        localityTv = (TextView) findViewById(R.id.locality_material_details); //产地
        unitTv = (TextView) findViewById(R.id.unit_material_details); //单位
        numberTv = (EditText) findViewById(R.id.number_material_details_et); //数量
        salePriceTv = (TextView) findViewById(R.id.sale_price_material_details); //销售单价
        totalAmountTv = (TextView) findViewById(R.id.total_amount_material_details); //总额
        remarkTv = (EditText) findViewById(R.id.remark_material_details); //备注
        features = (TextView) findViewById(R.id.features); //配置
        deliveryStatus = (TextView) findViewById(R.id.delivery_status); //配送状态
        deliveryLinear = (LinearLayout) findViewById(R.id.delivery_status_linear);
        //添加销售价/增项价
        findViewById(R.id.add_on_sales_tx_linear).setOnClickListener(this);
        //获取页面类型 true 为添加
        isAdd = getIntent().getExtras().getBoolean("isAdd", false);
        //区域id
        chonseRegionId = getIntent().getIntExtra("chonseRegionId", 0);
        //项目id
        projectId = getIntent().getIntExtra("projectId", 0);
        setmealtype = getIntent().getIntExtra("setmealtype", 0);
        typeNumber = getIntent().getIntExtra("typeNumber", 0);
        ChoiceType = getIntent().getIntExtra("ChoiceType", 0);
        status = getIntent().getExtras().getInt("status", 0);
        isCode = getIntent().getIntExtra("isCode", 0);
        productId = getIntent().getIntExtra("productId", 0);
        productType = getIntent().getIntExtra("productType", 0);

        // status 0 means editable (add or edit): the inputs get the rounded background, the button
        // shows and the three date rows become clickable; any other status hides the button and
        // gives the date rows no listener.
        if (status == 0) {
            //可编辑 (添加或者编辑)
            numberTv.setEnabled(true);
            remarkTv.setEnabled(true);
            remarkTv.setMinLines(4);
            numberTv.setTextColor(getResources().getColor(R.color.wuse41));
            numberTv.setBackground(getResources().getDrawable(R.drawable.round_text_bg));
            remarkTv.setBackground(getResources().getDrawable(R.drawable.round_text_bg));
            numberTv.setSelection(numberTv.getText().length());
            remarkTv.setSelection(remarkTv.getText().length());
            mAddedBt.setVisibility(View.VISIBLE); //添加按钮
            // In add mode the region and position rows appear only when a region name was saved in
            // preferences; otherwise their click handlers are never attached.
            if (isAdd) {
                mAddedBt.setText("添加");
                String mRegionName = SharePreferencesUtils.getBasePreferencesStr(this, "Region_Area_Name");
                if (!TextUtils.isEmpty(mRegionName)) {
                    ((TextView) findViewById(R.id.area_material_details_tv)).setText(mRegionName);
                    findViewById(R.id.rl_area_material_details).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_area_material_details).setOnClickListener(this);
                    findViewById(R.id.rl_position_material_details).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_position_material_details).setOnClickListener(this);
                }
            } else {
                // Edit mode keeps the intent's integer id as text, e.g. 42 becomes "42", for the
                // detail URL and the attachment upload.
                id = getIntent().getIntExtra("id", 0) + "";
                mAddedBt.setText("保存");//更新
            }
            mDeliveryDateRl.setOnClickListener(this);
            mInstallationDateRl.setOnClickListener(this);
            mAcceptanceDateRl.setOnClickListener(this);
        } else {
            //不可编辑 (查看)
            mAddedBt.setVisibility(View.GONE); //隐藏添加按钮

            remarkTv.setMinLines(1);
            mDeliveryDate.setVisibility(View.GONE);
            mInstallationDate.setVisibility(View.GONE);
            mAcceptanceDate.setVisibility(View.GONE);
            deliveryLinear.setVisibility(View.VISIBLE);
            // View-only mode starts the remark with a single space; Bind later appends a space to
            // the server remark in the same way when status is 1.
            remarkTv.setText(" ");
            id = getIntent().getIntExtra("id", 0) + "";
        }
        // Decimal input is allowed, so a quantity such as 2.5 can be typed; the field is enabled
        // after both branches, whatever the mode.
        numberTv.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);// 只能输入数字（含小数）
        numberTv.setEnabled(true);

        // details is replaced here, so any value set on it earlier is discarded before the
        // response arrives.
        details = new Material.MaterialDetails();

        goodsId = getIntent().getExtras().getString("goodsId");
        Log.i("TAG", "传入的goodsId=" + goodsId);
        setLoadingDiaLog(true);
        // isCode 0 looks the item up by goodsId plus the detail id; otherwise the request sends
        // type=ercode and no id. Both use request code 357, so either reply reaches Bind, and both
        // send stageid from preferences and version=1.
        if (isCode == 0) {
            _Volley().volleyRequest_GET("/mobilehandle/materialcategory/clientchosematerial.ashx?action=materialdetail&projectId=" + projectId +
                    "&goodsId=" + goodsId + "&id=" + id + "&setmealtype=" + setmealtype + "&stageid=" + SharePreferencesUtils.getBasePreferencesInteger(this, "stageId") + "&specStr=" + specId + "&version=1", 357, this);
        } else {
            _Volley().volleyRequest_GET("/mobilehandle/materialcategory/clientchosematerial.ashx?action=materialdetail&projectId=" + projectId +
                    "&goodsId=" + goodsId + "&type=ercode&setmealtype=" + setmealtype + "&stageid=" + SharePreferencesUtils.getBasePreferencesInteger(this, "stageId") + "&specStr=" + specId + "&version=1", 357, this);
        }

        mImgView.setOnClickListener(this);
        mAddedBt.setOnClickListener(this);
        numberTv.addTextChangedListener(this);
        numberTv.setOnFocusChangeListener(this);

        // The limit row is always visible and clickable; its state comes from Bind and is sent on
        // save.
        findViewById(R.id.limit_linear).setVisibility(View.VISIBLE);
        findViewById(R.id.limit_linear).setOnClickListener(this);


        mRecyclerGird = (RecyclerView) findViewById(R.id.listview_progress_rl);
        // Three-column grid; vertical scrolling is disabled, so the grid does not scroll by
        // itself.
        GridLayoutManager manager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        mRecyclerGird.setLayoutManager(manager);

        mGridAdapter = new OwnerImagePathItemAdapter(this, imageRows);
        mRecyclerGird.setAdapter(mGridAdapter);

        // The file section is hidden when Utils.setInteger gives 0 for id; in add mode id is still
        // its initial empty string.
        if (Utils.setInteger(id) == 0) {
            findViewById(R.id.file_linear).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_material_details);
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

    }

    /**
     * Handles every network reply by request code; each request in this screen names the code that
     * its reply is routed by here.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        //上传成功
        if (requestCode == 20840) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("path", result);
            _Volley().volleyStringRequest_POST("/mobileHandle/materialapply/goodsdictionary.ashx?action=uploadpath&id=" + goodsId, 20872, params, this);
            return;
        }

        setLoadingDiaLog(false);
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        // Detail reply: a non-200 status shows the server message and Bind is skipped, so the
        // views keep what init set.
        if (requestCode == 357) {
            if (jsonIsTrue.getIntValue("status") != 200) {
                DialogBox.alertFins(context, jsonIsTrue.getString("msg"));
                return;
            }
            Bind(result);
        } else if (requestCode == 732) {
            if (jsonIsTrue.getIntValue("status") != 200) {
                DialogBox.alert(context, jsonIsTrue.getString("msg"));
                return;
            }
            JSONObject json2 = JSON.parseObject(result);
            ToastUtils.showShortToast(context, json2.getString("msg"));

            SysApplication.getInstance().removeActivity(StageSpecificationSelectionDetailsActivity.class); //关闭规格选择页
            EventBus.getDefault().post(true);
            try {
                // The broadcast key is "addPosition" followed by the stored Region_Stage_position
                // value, e.g. position 2 gives "addPosition2"; any exception here is only logged
                // so the save still completes.
                BRConstants.sendBroadcastActivity(this, new String[]{"addPosition" + SharePreferencesUtils.getBasePreferencesInteger(this, "Region_Stage_position")}); //刷新调取数据的界面
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Intent it = new Intent();
            it.putExtra("selectIndex", typeNumber);
            it.setAction("area_marking");
            sendBroadcast(it);
            finish();
        } else if (requestCode == 20872) {//保存上传路径
            if (jsonIsTrue.getIntValue("status") != 200) {
                DialogBox.alert(context, jsonIsTrue.getString("msg"));
                return;
            }
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                setLoadingDiaLog(true);
                if (isCode == 0) {
                    _Volley().volleyRequest_GET("/mobilehandle/materialcategory/clientchosematerial.ashx?action=materialdetail&projectId=" + projectId +
                            "&goodsId=" + goodsId + "&id=" + id + "&setmealtype=" + setmealtype + "&specStr=" + specId, 357, this);
                } else {
                    _Volley().volleyRequest_GET("/mobilehandle/materialcategory/clientchosematerial.ashx?action=materialdetail&projectId=" + projectId +
                            "&goodsId=" + goodsId + "&type=ercode&setmealtype=" + setmealtype + "&specStr=" + specId, 357, this);
                }
                ToastUtils.showShortCenterToast(this, josnobj.getString("msg"));
            } else {
                //提示信息
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        } else if (requestCode == 20963) {//提交备注上传图片
            Map<String, String> params = new HashMap<String, String>();
            params.put("path", result);
            _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeHandle.ashx?action=additemattach&type=1&id=" + id, 5717, params, this);
        } else if (requestCode == 5717) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                setLoadingDiaLog(true);
                if (isCode == 0) {
                    _Volley().volleyRequest_GET("/mobilehandle/materialcategory/clientchosematerial.ashx?action=materialdetail&projectId=" + projectId +
                            "&goodsId=" + goodsId + "&id=" + id + "&setmealtype=" + setmealtype + "&stageid=" + SharePreferencesUtils.getBasePreferencesInteger(this, "stageId") + "&specStr=" + specId + "&version=1", 357, this);
                } else {
                    _Volley().volleyRequest_GET("/mobilehandle/materialcategory/clientchosematerial.ashx?action=materialdetail&projectId=" + projectId +
                            "&goodsId=" + goodsId + "&type=ercode&setmealtype=" + setmealtype + "&stageid=" + SharePreferencesUtils.getBasePreferencesInteger(this, "stageId") + "&specStr=" + specId + "&version=1", 357, this);
                }
                ToastUtils.showShortCenterToast(this, josnobj.getString("msg"));
            } else {
                //提示信息
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        }
    }

    /**
     * Any failed request only hides the loading dialog and hands the error to Config; the screen
     * stays as it was.
     */
    @Override
    public void onFailure(Object error, final int failureCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    /**
     * Routes clicks for the image, limit toggle, price-type sheet, region/position pickers, the
     * three date rows and the add/save button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_material_details: //材料图片
                // With no image yet, tapping opens a picker for up to 9 images whose result
                // returns as 5717; with an image, it opens a single-page viewer on the full image
                // URL.
                if (details.ImgUrl == null || details.ImgUrl.length() == 0) {
                    // 选择图片
                    final Intent intent = new Intent(context, ImagesSelectorActivity.class);
                    intent.putExtra("selector_max_image_number", 9);
                    intent.putExtra("selector_min_image_size", 100000);
                    intent.putExtra("selector_show_camera", true);
                    intent.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<String>());
                    startActivityForResult(intent, 5717);

                } else {
                    //查看大图片
                    ArrayList<PicsItems> datas = new ArrayList<>();
                    PicsItems pics = new PicsItems();
                    pics.setImg_url(Utils.getImageFileUrl(details.ImgUrl));
                    datas.add(pics);
                    String title = "材料详情";
                    Intent intent = new Intent();
                    Bundle data = new Bundle();
                    data.putInt("position", 0);
                    data.putString("title", title);
                    intent.putExtra("data", data);
                    intent.putExtra("img_data", datas);
                    intent.setClass(this, PhotoViewActivity.class);
                    startActivity(intent);
                }
                break;
            // Toggling only changes local state and views; isLimit 1 swaps the quantity editor for
            // the text view, and the new value is sent only on the next save.
            case R.id.limit_linear:
                if (isLimit == 0) {
                    isLimit = 1;
                    numberTv.setVisibility(View.GONE);
                    findViewById(R.id.number_material_details_tx).setVisibility(View.VISIBLE);
                    findViewById(R.id.no_limit_view).setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                } else {
                    isLimit = 0;
                    numberTv.setVisibility(View.VISIBLE);
                    findViewById(R.id.number_material_details_tx).setVisibility(View.GONE);
                    findViewById(R.id.no_limit_view).setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                }
                break;
            // Offers both prices; picking one sets details.SalePrice and pricetype, then re-sets
            // the quantity text to itself so onTextChanged recomputes the total at the new price,
            // e.g. xPrice 12.5 with quantity 4 shows 50.00.
            case R.id.add_on_sales_tx_linear: //选择 销售价
                ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder().
                        setCancelable(false).
                        setCanceledOnTouchOutside(true);
                actionSheetDialog.addSheetItem("销售价(¥" + xPrice + ")",
                        ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                salePriceTv.setText(xPrice + "");
                                details.SalePrice = xPrice;
                                pricetype = 0;
                                ((TextView) findViewById(R.id.add_on_sales_hint)).setText("销售价：");
                                ((TextView) findViewById(R.id.add_on_sales_tx)).setText("¥" + xPrice);
                                numberTv.setText(numberTv.getText().toString() + "");
                            }
                        });
                actionSheetDialog.addSheetItem("增项价(¥" + zPrice + ")",
                        ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                salePriceTv.setText(zPrice + "");
                                details.SalePrice = zPrice;
                                pricetype = 1;
                                ((TextView) findViewById(R.id.add_on_sales_hint)).setText("增项价：");
                                ((TextView) findViewById(R.id.add_on_sales_tx)).setText("¥" + zPrice);
                                numberTv.setText(numberTv.getText().toString() + "");
                            }
                        }).show();
                break;
            // Both pickers open the same screen with the project and stored stage id; 355 returns
            // a region and 357 a position, and onActivityResult accepts either only with result
            // code 293.
            case R.id.rl_area_material_details: //点击区域按钮 跳转处理
                startActivityForResult(new Intent(this, SelectAreaOrRegionActivity.class)
                                .putExtra("projectId", projectId)
                                .putExtra("stageId", SharePreferencesUtils.getBasePreferencesInteger(this, "Region_Stage_Id")),
                        355);
                break;
            case R.id.rl_position_material_details://点击选择位置 跳转处理 (把 区域id 带过去)
                // chooseRegion passes the currently chosen region so the picker offers positions
                // within it.
                startActivityForResult(new Intent(this, SelectAreaOrRegionActivity.class).putExtra("projectId", projectId)
                                .putExtra("stageId", SharePreferencesUtils.getBasePreferencesInteger(this, "Region_Stage_Id"))
                                .putExtra("chooseRegion", chonseRegionId),
                        357);
                break;
            // Each date picker starts on today and blocks earlier days; DatePicker months are
            // zero-based, hence month + 1 (month 0 shows as 1), and the text is unpadded
            // year-month-day.
            case R.id.rl_delivery_date_material_details: //配送日期
                Calendar calendar1 = Calendar.getInstance();
                DatePickerDialog mDialog1 = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        mDeliveryDate_Tv.setText(year + "-" + (month + 1) + "-" + day);
                    }
                }, calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DAY_OF_MONTH));
                // Blocking descendant focus stops the picker's number fields from taking focus and
                // opening the keyboard.
                mDialog1.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);//禁止dialog点击弹出键盘
                mDialog1.getDatePicker().setMinDate(calendar1.getTimeInMillis());//不可以选择过去的时间！
                mDialog1.show();
                break;
            case R.id.rl_installation_date_material_details://安装日期
                Calendar calendar2 = Calendar.getInstance();
                DatePickerDialog mDialog2 = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        mInstallationDate_Tv.setText(year + "-" + (month + 1) + "-" + day);
                    }
                }, calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH), calendar2.get(Calendar.DAY_OF_MONTH));
                mDialog2.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);//禁止dialog点击弹出键盘
                mDialog2.getDatePicker().setMinDate(calendar2.getTimeInMillis());//不可以选择过去的时间！
                mDialog2.show();
                break;
            case R.id.rl_acceptance_date_material_details:
                Calendar calendar3 = Calendar.getInstance();
                DatePickerDialog mDialog3 = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        mAcceptanceDate_Tv.setText(year + "-" + (month + 1) + "-" + day);
                    }
                }, calendar3.get(Calendar.YEAR), calendar3.get(Calendar.MONTH), calendar3.get(Calendar.DAY_OF_MONTH));
                mDialog3.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);//禁止dialog点击弹出键盘
                mDialog3.getDatePicker().setMinDate(calendar3.getTimeInMillis());//不可以选择过去的时间！
                mDialog3.show();
                break;
            // Saves only in editable mode. It builds the form from the current inputs and posts as
            // 732 to addregionmaterial when adding or updateregionmaterial when editing; onSuccess
            // 732 then finishes the screen.
            case R.id.added_material_details_bt: //添加 或 保存
                if (status == 0) {
                    String delivery = mDeliveryDate_Tv.getText().toString().trim(); //配送
                    String installation = mInstallationDate_Tv.getText().toString().trim(); //安装
                    String acceptance = mAcceptanceDate_Tv.getText().toString().trim(); //验收
                    String remark = remarkTv.getText().toString();  //备注
                    String number = numberTv.getText().toString();
                    // Unparseable or empty quantity becomes 0 and is still sent.
                    try {
                        num = Double.parseDouble(number);
                    } catch (Exception ex) {
                        num = 0;
                    }
                    if (num == 0) {
                    }
                    // Local total shadows the field: price times quantity, e.g. 12.5 * 4 sends
                    // "50.0", Java's default double text rather than the two-decimal display.
                    double totalAmount = details.SalePrice * num;
                    Map<String, String> params = new HashMap<>();
                    // goodsId comes from the id Bind received, while id carries the intent's
                    // productId.
                    params.put("goodsId", details.Id + "");
                    params.put("chonseRegionId", chonseRegionId + ""); //区域
                    params.put("number", num + "");  //材料 。。。。数量
                    params.put("totalAmount", totalAmount + ""); //总金额
                    params.put("remarks", remark + ""); //备注
                    // specId is concatenated, so a missing spec extra is sent as the text "null".
                    params.put("specStr", specId + ""); //其他规格
                    params.put("apolegamyStr", apolegamyStr + "");
                    params.put("sendTime", delivery); //配送时间
                    params.put("setupTime", installation); //安装时间
                    params.put("acceptTime", acceptance); //验收时间
                    params.put("id", productId + ""); //材料id
                    params.put("type", productType + "");
                    params.put("pricetype", pricetype + "");
                    setLoadingDiaLog(true);
                    if (isAdd) {
                        Material.MaterialList entity = new Material.MaterialList();
                        entity.id = details.Id;
                        entity.setmealType = setmealtype;
                        entity.name = details.Name;
                        entity.j_Number = details.Number + "";
                        entity.model = details.Spec;
                        entity.otherSpec = details.otherSpec;
                        entity.Specifications = details.BarCode;
                        entity.price = details.SalePrice + "";
                        entity.HeadImage = details.ImgUrl;
                        entity.remark = remark;
                        entity.number = num + "";
                        entity.count = num;
                        setLoadingDiaLog(true);
                        // Add also sends the picked position, the ownerRegionMaterialId stored in
                        // preferences and isLimit in the query string; the update call sends only
                        // project, setmealtype and isLimit there.
                        _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=addregionmaterial&projectId=" + projectId + "&setmealtype=" + setmealtype + "&regionPosition=" + positionId + "&ownerRegionMaterialId=" + SharePreferencesUtils.getBasePreferencesStr(this, "ownerRegionMaterialId") + "&isLimit=" + isLimit, 732, params, this);
                    } else {
                        setLoadingDiaLog(true);
                        _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=updateregionmaterial&projectId=" + projectId + "&setmealtype=" + setmealtype + "&isLimit=" + isLimit, 732, params, this);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles picker results: images to upload, region or position choices, and selected files;
     * the two if-chains test different request codes, so at most one branch runs per result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image picker result: uploads the selected paths as 20840, which onSuccess turns into the
        // 20872 path save and then a reload.
        if (requestCode == 5717) { //上传照片

            if (resultCode == RESULT_OK) {
                // 获取返回的图片列表
                ArrayList<String> mResults = null;
                mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                setLoadingContent("上传图片中");
                setLoadingDiaLog(true);
                _Volley().volleyUpload(mResults, 20840, this);
            }
        } else if (requestCode == 355 && resultCode == 293) {//区域
            chonseRegionId = data.getIntExtra("projectNameId", 0); //区域 id
            ((TextView) findViewById(R.id.area_material_details_tv)).setText(data.getStringExtra("projectName")); //区域 name
        } else if (requestCode == 357 && resultCode == 293) {//位置
            positionId = data.getIntExtra("projectNameId", 0);//位置id
            ((TextView) findViewById(R.id.position_material_details_tv)).setText(data.getStringExtra("projectName"));//位置 name
        }

        // Picker results under 732 are uploaded as 20963, which onSuccess links to the detail as
        // an attachment.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // 获取返回的图片列表
                ArrayList<String> mResults = null;
                mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                setLoadingContent("上传图片中");
                setLoadingDiaLog(true);
                _Volley().volleyUpload(mResults, 20963, this);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            HashSet<FileInfo> selectedFileInfos = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
            Iterator<FileInfo> iterator = selectedFileInfos.iterator();

            ArrayList<String> mResults = new ArrayList<>();
            while (iterator.hasNext()) {
                FileInfo fileInfo = iterator.next();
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

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Recomputes the total whenever the quantity text changes, including programmatic setText
     * calls from Bind, the price sheet and onFocusChange. It reads numberTv itself rather than s.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String number = numberTv.getText().toString().trim();
        // Empty text counts as 0, so the total becomes 0.00 when a price is set; unparseable text
        // sets 0 but returns before the total is touched.
        if (number.length() == 0) {
            num = 0;
        } else {
            try {
                num = Double.parseDouble(number);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                num = 0;
                return;
            }
        }
        // With a zero price the total view keeps its previous text; otherwise e.g. 12.5 * 3 shows
        // "37.50".
        if (details.SalePrice != 0) {
            totalAmount = details.SalePrice * num;
            Log.i("TAG", details.SalePrice + "总价:" + totalAmount);
            DecimalFormat format = new DecimalFormat("0.00");
            String money = format.format(totalAmount);
            totalAmountTv.setText(money + "");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * When the quantity field loses focus, its own text is set again, which fires onTextChanged
     * and refreshes the total; the local num shadows the field of the same name.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int viewId = v.getId();
        if (viewId == R.id.number_material_details_et) {
            TextView mTV = (TextView) v;//数量
            String num = mTV.getText().toString();
            if (!hasFocus) {
                //失去焦点
                numberTv.setText(num);
            }
        }
    }

    // 关闭输入法
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, hides the keyboard if a focused EditText exists and the touch lands
        // outside it, then dispatches normally so the touch still reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获取当前有焦点的View
            View v = getCurrentFocus();
            if (shouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     *
     * @param v
     * @param event
     * @return
     */
    private boolean shouldHideInput(View v, MotionEvent event) {
        // Only an EditText with focus can cause hiding; a null or other focused view returns
        // false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Bounds are strict, so a touch exactly on the edge counts as outside, e.g. left 20
            // and width 200 keep the keyboard only for x between 20 and 220 exclusive.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills details and every view from the detail reply, whose data field is parsed as a JSON
     * string; called on each 357 reply, including the reloads after uploads.
     */
    private void Bind(String jsonStr) {
        Log.i("TAG", "获取到的材料详情:" + jsonStr);
        JSONObject jsonData = JSON.parseObject(JSON.parseObject(jsonStr).getString("data"));
        if (details == null) {
            details = new Material.MaterialDetails();
        }
        // goodsId takes the server id so later upload and path-save URLs use it.
        goodsId = jsonData.getIntValue("id") + "";
        details.Id = jsonData.getIntValue("id"); //详情ID
        details.Name = jsonData.getString("name"); //材料名称
        details.serialNumber = jsonData.getString("j_number"); //编号
        details.BarCode = jsonData.getString("spec"); //条形码
        details.Spec = jsonData.getString("barCode"); //规格型号
        details.BrandName = jsonData.getString("brandname"); //品牌
        details.otherSpec = jsonData.getString("multiSpecStr"); //其他规格
        details.CategoryName = jsonData.getString("categoryName"); // 商品类别
        details.Locality = jsonData.getString("locality"); //产地
        details.Unit = jsonData.getString("unitName"); //单位
        details.ImgUrl = jsonData.getString("imgPath"); //缩略图
        details.SalePrice = jsonData.getDoubleValue("salePrice"); //销售单价
        details.Number = jsonData.getDoubleValue("number"); //数量
        details.TotalAmount = jsonData.getDoubleValue("totalamount"); //总额
        details.Remarks = jsonData.getString("remarks"); //备注
        details.DeliveryDate = jsonData.getString("sendtime"); //配送日期
        details.InstallationDate = jsonData.getString("setuptime");//安装日期
        details.AcceptanceDate = jsonData.getString("accepttime"); //验收日期
        // Without an image the add placeholder is shown, and a tap on it opens the picker instead
        // of the viewer.
        if (details.ImgUrl == null || details.ImgUrl.length() == 0) {
            mImgView.setImageResource(R.mipmap.icon_adjunction_nor);
        } else {
            ImagerLoaderUtil.getInstance(this).displayMyImage(details.ImgUrl, mImgView, R.mipmap.icon_material_img);
        }
        NameTv.setText(details.Name + ""); //名称
        serialNumberTv.setText(details.serialNumber + ""); //编号
        SpecTv.setText(details.Spec + "");//规格
        barcodeTv.setText(details.BarCode + ""); //条形码
        brandTv.setText(details.BrandName + "");//品牌
        categoryTv.setText(details.CategoryName + "");//商品类别
        mOtherSpecTv.setText(details.otherSpec + ""); //其他规格
        // The other-spec label is hidden when its text is empty and shown otherwise.
        if (TextUtils.isEmpty(mOtherSpecTv.getText().toString())) {
            mOtherSpecTv.setVisibility(View.GONE);
        } else {
            mOtherSpecTv.setVisibility(View.VISIBLE);
        }
        localityTv.setText(details.Locality + ""); //产地
        unitTv.setText(details.Unit + ""); // 单位
        //金额格式
        DecimalFormat format = new DecimalFormat("0.00");
        String price = format.format(details.SalePrice);
        salePriceTv.setText(price + ""); //销售价
        // Price type is set up only in add mode: 0 hides the row with pricetype 0, 1 shows the
        // sales price, and 2 shows the add-on price and replaces details.SalePrice so totals use
        // it, e.g. zPrice 8 with quantity 3 gives 24.00.
        if (isAdd) {
            isShowPricetype = jsonData.getIntValue("isShowPricetype");
            xPrice = jsonData.getDoubleValue("xPrice");
            zPrice = jsonData.getDoubleValue("zPrice");

            findViewById(R.id.add_on_sales_tx_linear).setVisibility(View.VISIBLE);
            if (isShowPricetype == 0) {
                pricetype = 0;
                findViewById(R.id.add_on_sales_tx_linear).setVisibility(View.GONE);
            } else if (isShowPricetype == 1) {
                pricetype = 0;
                ((TextView) findViewById(R.id.add_on_sales_hint)).setText("销售价：");
                ((TextView) findViewById(R.id.add_on_sales_tx)).setText("¥" + jsonData.getString("xPrice"));
                salePriceTv.setText(xPrice + "");
            } else if (isShowPricetype == 2) {
                pricetype = 1;
                ((TextView) findViewById(R.id.add_on_sales_hint)).setText("增项价：");
                ((TextView) findViewById(R.id.add_on_sales_tx)).setText("¥" + jsonData.getString("zPrice"));
                salePriceTv.setText(zPrice + "");
                details.SalePrice = zPrice;
            }
        }
        // Setting the quantity fires onTextChanged, which writes price times quantity; the next
        // line then overwrites the total with the server's totalamount, so the server figure is
        // shown until the user edits.
        numberTv.setText(details.Number + ""); // 数量
        String Amount = format.format(details.TotalAmount);
        totalAmountTv.setText(Amount + ""); //总价
        totalAmount = details.TotalAmount;
        deliveryStatus.setText(jsonData.getString("issendStr")); //配送状态
        features.setText(jsonData.getString("remark")); //配置
        // View-only mode appends a space to the remark; editable mode shows it unchanged.
        if (status == 1) {
            remarkTv.setText(details.Remarks + " "); //不可编辑1
        } else {
            remarkTv.setText(details.Remarks);//可编辑0
        }
        mDeliveryDate_Tv.setText(details.DeliveryDate); //配送
        mInstallationDate_Tv.setText(details.InstallationDate); //安装
        mAcceptanceDate_Tv.setText(details.AcceptanceDate); //验收

        // Select-all on focus lets a new quantity replace the loaded one in one step.
        numberTv.setFocusable(true);
        numberTv.setSelectAllOnFocus(true);
        numberTv.setSelection(numberTv.getText().length());

        // Server isLimit replaces any local toggle and drives the same view swap as the limit-row
        // click.
        isLimit = jsonData.getIntValue("isLimit");
        if (isLimit == 1) {
            numberTv.setVisibility(View.GONE);
            findViewById(R.id.number_material_details_tx).setVisibility(View.VISIBLE);
            findViewById(R.id.no_limit_view).setBackgroundResource(R.mipmap.icon_empty_distribution_select);
        } else {
            numberTv.setVisibility(View.VISIBLE);
            findViewById(R.id.number_material_details_tx).setVisibility(View.GONE);
            findViewById(R.id.no_limit_view).setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
        }
        // When parsing pathRows gives null, the previous entries stay; otherwise the list is
        // rebuilt from scratch.
        JSONArray attachRow = JSON.parseArray(jsonData.getString("pathRows"));
        if (attachRow != null) {
            imageRows.clear();
            for (int i = 0; i < attachRow.size(); i++) {
                JSONObject jsonObj = attachRow.getJSONObject(i);
                FileProjectDynamic entity = new FileProjectDynamic();
                entity.id = jsonObj.getIntValue("id");
                // An entry counts as a panorama (1) when isVR is non-empty; its raw text is kept
                // in panoramaStr.
                entity.isPanorama = TextUtils.isEmpty(jsonObj.getString("isVR")) ? 0 : 1;
                entity.panoramaStr = jsonObj.getString("isVR");
                entity.shareTitle = jsonObj.getString("title");
                entity.fileName = jsonObj.getString("title");
                entity.url = jsonObj.getString("path");
                imageRows.add(entity);
            }
        }
        //增添显示部分;
        if (jsonData.getIntValue("isAttachment") == 1) {
            FileProjectDynamic NewEntity = new FileProjectDynamic();
            NewEntity.fileType = 1;
            NewEntity.url = Utils.getHost();
            imageRows.add(NewEntity);
        }

        // The adapter gets the project id and uses isAttachment as its delete setting before it
        // redraws.
        mGridAdapter.setCspId(0, projectId);
        mGridAdapter.setShowDelete(jsonData.getIntValue("isAttachment")); // 附件的权限
        mGridAdapter.notifyDataSetChanged();
    }
}
