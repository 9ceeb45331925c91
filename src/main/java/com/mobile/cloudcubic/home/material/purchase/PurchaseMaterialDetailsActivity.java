/*
 * Shows one material line of a purchase order, lets the user edit it and saves it, returns it to
 * the calling screen, or sends it over EventBus. init builds the detail request from the intent
 * extras read in onCreate, and onSuccess routes each reply by its request code, with Bind filling
 * the shared details object and the views. Editing is possible only when status is 0. The quantity
 * and price fields feed onTextChanged, which keeps num and the total label current, and isKeepInt
 * from the server turns on rounding up of the quantity. Tapping an empty image runs a chain:
 * permission check, image picker, upload, path save, and then a reload of the details.
 */
package com.mobile.cloudcubic.home.material.purchase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is the TextWatcher and focus listener for both the quantity and the price field, so
 * one onTextChanged recomputes the total whichever field changed.
 */
@SuppressLint("HandlerLeak")
public class PurchaseMaterialDetailsActivity extends BaseActivity implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener {
    /**
     * Request codes are passed to every network call and come back as the code in onSuccess or
     * onFailure, where they pick the branch; each must stay distinct from the others.
     */
    private static final int GET_GOODSDETAIL_CODE = 357;
    /**
     * The upload reply is tagged UPDATE_GOODSIMG_CODE and its body is forwarded as the image path;
     * the follow-up POST that records that path is tagged UPDATE_GOODSIMG_CODE2.
     */
    private static final int UPDATE_GOODSIMG_CODE = 20840;
    private static final int UPDATE_GOODSIMG_CODE2 = 20872;
    /**
     * 732 is also used as the image-picker request code, but that value comes back through
     * onActivityResult, not onSuccess, so the two uses do not meet.
     */
    private static final int ADD_PURCHAGE_CODE = 732;
    private static final int SQUARE_POWER_CODE = 5717;

    /**
     * The activity itself, kept for dialogs, toasts and system services.
     */
    private Context context = this;
    private int goodsId;//选中材料id
    private int orderId;//订单id
    /**
     * position is returned to the caller only when isNailSupply is 1, and orderId is returned in
     * its place otherwise; isAmount equal to 1 makes Bind restore the remark passed in the extras.
     */
    private int position, id, status, createPurchase, isNailSupply,property,proposedId,projectId,isAmount;//property 归属类型（0业主1供货商） proposedId 合同id
    private boolean isAdd;
    private Button mAddedBt;
    private ImageActi mImgView;
    private TextView NameTv, SpecTv, barcodeTv, brandTv, categoryTv, localityTv, unitTv, salePriceTv, totalAmountTv, deliveryStatus, features,supplierTx,stockTx;
    private TextView serialNumberTv;
    private EditText numberTv, priceEt, remarkTv;
    /**
     * num is the parsed quantity and is rewritten by onTextChanged and by the save click; count is
     * the quantity passed in, and it replaces the server quantity when createPurchase is 1.
     */
    private double totalAmount, num,count;
    /**
     * Created empty in init and filled by Bind; onClick reads ImgUrl, SalePrice and allowQty from
     * it, so these hold default values until the first detail reply arrives.
     */
    private Material.MaterialDetails details;
    /**
     * Set by Bind from the server. When it is 1, a quantity with a decimal point is rounded up
     * with Math.ceil on touch, on focus loss and on save.
     */
    private int isKeepInt;//是否自动进位取整 1
    // 发货、安装、验收时间
    private ImageView mDeliveryDate;
    private ImageView mInstallationDate;
    private ImageView mAcceptanceDate;
    private TextView mDeliveryDate_Tv;
    private TextView mInstallationDate_Tv;
    private TextView mAcceptanceDate_Tv;
    private RelativeLayout mDeliveryDateRl, mInstallationDateRl, mAcceptanceDateRl;
    private LinearLayout deliveryLinear;
    private LinearLayout detailsLinear, price_linear;
    /**
     * remark comes from the extras; projectDescription also comes from the extras, but Bind
     * replaces it with the server's goodsRemark when it is empty.
     */
    private String remark, projectDescription;//项目说明

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // isAdd true means a new line is being added for goodsId; false means an existing line,
        // identified by id, is being edited.
        isAdd = getIntent().getExtras().getBoolean("isAdd", false);
        status = getIntent().getExtras().getInt("status", 0);
        goodsId = getIntent().getIntExtra("goodsId", 0);
        // The extra key is spelled "oderId", the same as the query parameter built in init, so
        // callers must use that key.
        orderId = getIntent().getIntExtra("oderId", 0);
        createPurchase = getIntent().getIntExtra("createPurchase", 0);
        isNailSupply = getIntent().getIntExtra("isNailSupply", 0);
        property = getIntent().getIntExtra("property",0);
        proposedId =getIntent().getIntExtra("proposedId",0);//判断从合同进允许采购量
        count = getIntent().getDoubleExtra("count", 0);
        position = getIntent().getIntExtra("position", 0);
        remark = getIntent().getStringExtra("remark");
        projectDescription = getIntent().getStringExtra("projectDescription");
        projectId = getIntent().getIntExtra("projectId", 0);
        isAmount = getIntent().getIntExtra("isAmount",0);//用料清单进入 购物车
        // id stays 0 when adding, and the add request does not send it.
        if (!isAdd)
            id = getIntent().getIntExtra("id", 0);
        // init must run after all extras are read, because it builds the request URL from them and
        // switches editability on status.
        init();
        // The description block is hidden when no description was passed in; Bind can reveal it
        // later from server data.
        if (TextUtils.isEmpty(projectDescription))
            findViewById(R.id.materials_desc_linear).setVisibility(View.GONE);
        else {
            findViewById(R.id.materials_desc_linear).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.materials_desc_tx)).setText(projectDescription);
        }
    }

    @SuppressLint("NewApi")
    private void init() {
        mAddedBt = (Button) findViewById(R.id.added_material_details_bt);
        price_linear = (LinearLayout) findViewById(R.id.price_linear);
        mImgView = (ImageActi) findViewById(R.id.img_material_details);
        serialNumberTv = (TextView) findViewById(R.id.serial_number_material_details);
        NameTv = (TextView) findViewById(R.id.name_material_details);
        SpecTv = (TextView) findViewById(R.id.spec_material_details);
        barcodeTv = (TextView) findViewById(R.id.barcode_material_details);
        brandTv = (TextView) findViewById(R.id.brand_name_material_details);
        categoryTv = (TextView) findViewById(R.id.category_material_details);
        localityTv = (TextView) findViewById(R.id.locality_material_details);
        unitTv = (TextView) findViewById(R.id.unit_material_details);
        numberTv = (EditText) findViewById(R.id.number_material_details_et);
        priceEt = (EditText) findViewById(R.id.sale_price_material_details_et);
        salePriceTv = (TextView) findViewById(R.id.sale_price_material_details);
        totalAmountTv = (TextView) findViewById(R.id.total_amount_material_details);
        supplierTx = (TextView) findViewById(R.id.supplier_tx);
        stockTx = (TextView) findViewById(R.id.stock_tx);
        remarkTv = (EditText) findViewById(R.id.remark_material_details);
        features = (TextView) findViewById(R.id.features);
        deliveryStatus = (TextView) findViewById(R.id.delivery_status);
        deliveryLinear = (LinearLayout) findViewById(R.id.delivery_status_linear);
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
        mDeliveryDate = (ImageView) findViewById(R.id.delivery_date_material_details_iv);
        mInstallationDate = (ImageView) findViewById(R.id.installation_date_material_details_iv);
        mAcceptanceDate = (ImageView) findViewById(R.id.acceptance_date_material_details_iv);
        mDeliveryDate_Tv = (TextView) findViewById(R.id.delivery_date_material_details_tv);
        // The extra keys map to the views with a shift: measureDate fills the delivery field,
        // deliveyDate the installation field and setupDate the acceptance field. The save
        // parameters and the returned result use the same mapping.
        mDeliveryDate_Tv.setText(getIntent().getStringExtra("measureDate"));
        mInstallationDate_Tv = (TextView) findViewById(R.id.installation_date_material_details_tv);
        mInstallationDate_Tv.setText(getIntent().getStringExtra("deliveyDate"));
        mAcceptanceDate_Tv = (TextView) findViewById(R.id.acceptance_date_material_details_tv);
        mAcceptanceDate_Tv.setText(getIntent().getStringExtra("setupDate"));
        mDeliveryDateRl = (RelativeLayout) findViewById(R.id.rl_delivery_date_material_details);
        mInstallationDateRl = (RelativeLayout) findViewById(R.id.rl_installation_date_material_details);
        mAcceptanceDateRl = (RelativeLayout) findViewById(R.id.rl_acceptance_date_material_details);

        getTextView(R.id.supplier_hint_tx).setText("唯一商家:");
        // Status 0 is the editable mode. Type 1 shows the editable price field, and any other type
        // shows a fixed price label; priceEt is still filled by Bind and read by onTextChanged
        // even while it is hidden.
        if (status == 0) {
            if (getIntent().getIntExtra("type", 0) == 1) //材料报单采购单价可改(采购单)
                priceEt.setVisibility(View.VISIBLE);
            else
                salePriceTv.setVisibility(View.VISIBLE);
            numberTv.setEnabled(true);
            remarkTv.setEnabled(true);
            remarkTv.setMinLines(4);
            numberTv.setTextColor(getResources().getColor(R.color.wuse41));
            numberTv.setBackground(getResources().getDrawable(R.drawable.round_text_bg));
            priceEt.setBackground(getResources().getDrawable(R.drawable.round_text_bg));
            remarkTv.setBackground(getResources().getDrawable(R.drawable.round_text_bg));
            // Moves the cursor to the end of any existing text. Bind repeats this after it writes
            // the quantity.
            numberTv.setSelection(numberTv.getText().length());
            remarkTv.setSelection(remarkTv.getText().length());
            mAddedBt.setVisibility(View.VISIBLE);
            // The date rows respond to clicks only in editable mode, so read-only screens cannot
            // open the pickers.
            mDeliveryDateRl.setOnClickListener(this);
            mInstallationDateRl.setOnClickListener(this);
            mAcceptanceDateRl.setOnClickListener(this);
            // The button reads "add" for a new line and "save" for an edit; onClick picks the
            // request by isAdd, not by this label.
            if (isAdd)
                mAddedBt.setText("添加");
            else
                mAddedBt.setText("保存");

        } else {
            // Read-only mode shows the fixed price and the delivery status row. The remark gets a
            // single space until Bind replaces it.
            remarkTv.setMinLines(1);
            salePriceTv.setVisibility(View.VISIBLE);
            deliveryLinear.setVisibility(View.VISIBLE);
            remarkTv.setText(" ");
        }
        mImgView.setOnClickListener(this);
        mAddedBt.setOnClickListener(this);
        // The listeners are attached before the detail request, so the text that Bind writes into
        // these fields also runs onTextChanged.
        numberTv.addTextChangedListener(this);
        numberTv.setOnFocusChangeListener(this);
        priceEt.addTextChangedListener(this);
        priceEt.setOnFocusChangeListener(this);
        details = new Material.MaterialDetails();
        // The loading dialog stays up until onSuccess or onFailure closes it.
        setLoadingDiaLog(true);
        // The add request omits id and oderId, while the edit request includes them. onSuccess
        // rebuilds these same two URLs after an image upload, so changes must be made in both
        // places.
        if (isAdd)
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=materialdetailv1&goodsId=" + goodsId + "&ordertype=" + isNailSupply + "&projectId=" + projectId + "&type=" + getIntent().getIntExtra("type", 0), GET_GOODSDETAIL_CODE, this);
        else
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=materialdetailv1&id=" + id + "&goodsId=" + goodsId + "&oderId=" + orderId + "&ordertype=" + isNailSupply + "&projectId=" + projectId + "&type=" + getIntent().getIntExtra("type", 0), GET_GOODSDETAIL_CODE, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This runs only for a down event that no view in the window consumed (see
        // dispatchTouchEvent). A tap outside the quantity field then rounds it up, for example
        // "2.3" becomes Math.ceil 3.0, shown as "3.0".
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isShouldHideKeyboard(numberTv, event)) {
                if (isKeepInt == 1) {
                    String number = numberTv.getText().toString().trim();
                    if (number.contains(".")) {
                        numberTv.setText("" + Math.ceil(Double.parseDouble(number)));
                        ToastUtils.showShortCenterToast(PurchaseMaterialDetailsActivity.this, "材料[" + NameTv.getText().toString() + "]的数量已自动进位取整");
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

    //判断触摸点是否在当前编辑框之外
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // init looks up its views in this layout, so the layout must be set before onCreate calls
        // init.
        setContentView(R.layout.home_material_purchase_material_details);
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

    @Override
    public void onSuccess(String result, int code) {
        // The upload branch keeps the loading dialog open and passes the raw reply string on as
        // the "path" parameter for the record POST on goodsId.
        if (code == UPDATE_GOODSIMG_CODE) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("path", result);
            _Volley().volleyStringRequest_POST("/mobileHandle/materialapply/goodsdictionary.ashx?action=uploadpath&id=" + goodsId, UPDATE_GOODSIMG_CODE2, params, this);
        } else {
            // Every other branch closes the dialog first, and a branch that starts another request
            // shows it again.
            setLoadingDiaLog(false);
            if (code == UPDATE_GOODSIMG_CODE2) {
                JSONObject josnobj = Utils.jsonIsTrue(result);
                // A status other than 200 shows the server message. On 200 the details are
                // requested again so that Bind shows the new image, and a toast shows the message.
                if (josnobj.getIntValue("status") != 200) {
                    DialogBox.alert(this, josnobj.getString("msg"));
                } else {
                    setLoadingDiaLog(true);
                    if (isAdd)
                        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=materialdetailv1&goodsId=" + goodsId + "&ordertype=" + isNailSupply + "&projectId=" + projectId + "&type=" + getIntent().getIntExtra("type", 0), GET_GOODSDETAIL_CODE, this);
                    else
                        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=materialdetailv1&id=" + id + "&goodsId=" + goodsId + "&oderId=" + orderId + "&ordertype=" + isNailSupply + "&projectId=" + projectId + "&type=" + getIntent().getIntExtra("type", 0), GET_GOODSDETAIL_CODE, this);
                    ToastUtils.showShortCenterToast(this, josnobj.getString("msg"));
                }
            } else if (code == GET_GOODSDETAIL_CODE) {
                JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
                if (jsonIsTrue.getIntValue("status") != 200) {
                    // A failed detail load shows the message through DialogBox.alertFins; only a
                    // 200 reply reaches Bind.
                    DialogBox.alertFins(context, jsonIsTrue.getString("msg"));
                } else
                    Bind(result);

            } else if (code == ADD_PURCHAGE_CODE) {
                JSONObject json = JSON.parseObject(result);
                if (json.getIntValue("status") == 200) {
                    // Posts Boolean true on EventBus so that subscribers to that event type can
                    // react, then closes this screen.
                    EventBus.getDefault().post(true);
                    ToastUtils.showShortToast(context, json.getString("msg"));
                    finish();
                } else
                    DialogBox.alert(this, json.getString("msg"));
            } else if (code == SQUARE_POWER_CODE) {
                JSONObject json = JSON.parseObject(result);
                if (json.getIntValue("status") == 200) {
                    // When permission is granted, the picker opens with at most 9 images, a
                    // minimum size of 100000, the camera shown and nothing preselected; its result
                    // comes back to onActivityResult under 732.
                    Intent intent = new Intent(context, ImagesSelectorActivity.class);
                    intent.putExtra("selector_max_image_number", 9);
                    intent.putExtra("selector_min_image_size", 100000);
                    intent.putExtra("selector_show_camera", true);
                    intent.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<String>());
                    startActivityForResult(intent, 732);
                } else
                    DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Any failed request, whatever its code, closes the loading dialog and hands the error
        // object to Config.setRequestFailure.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    /**
     * 时间选择器
     */
    private DatePickerDialog mDialog;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_material_details:
                // With no image, a permission check starts the upload chain. With an image, a
                // viewer opens on a one-item list at position 0, using the URL built by
                // Utils.getImageFileUrl.
                if (details.ImgUrl == null || details.ImgUrl.length() == 0) {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobileHandle/checkPower.ashx?action=checkisclupload", SQUARE_POWER_CODE, this); //上传图片权限
                } else {
                    ArrayList<PicsItems> datas = new ArrayList<PicsItems>();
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
            case R.id.rl_delivery_date_material_details:
                Calendar calendar1 = Calendar.getInstance();
                mDialog = new DatePickerDialog(
                        PurchaseMaterialDetailsActivity.this, R.style.DatePickerDialog,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker datePicker,
                                                  int year, int month, int day) {
                                // DatePicker months start at 0, so 1 is added. Parts are not zero
                                // padded, so the fifth day shows as 5, not 05.
                                mDeliveryDate_Tv.setText(year + "-" + (month + 1)
                                        + "-" + day);
                            }
                        }, calendar1.get(Calendar.YEAR),
                        calendar1.get(Calendar.MONTH),
                        calendar1.get(Calendar.DAY_OF_MONTH));
                mDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);// 日期选择器不可编辑  设置了DatePickerDialog属性弹出的对话框就是控件一致
                // The minimum date is the current moment, so earlier days cannot be picked; the
                // same rule applies to all three pickers.
                mDialog.getDatePicker().setMinDate(calendar1.getTimeInMillis());
                mDialog.show();
                break;
            case R.id.rl_installation_date_material_details:
                Calendar calendar2 = Calendar.getInstance();
                mDialog = new DatePickerDialog(
                        PurchaseMaterialDetailsActivity.this, R.style.DatePickerDialog,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker datePicker,
                                                  int year, int month, int day) {
                                mInstallationDate_Tv.setText(year + "-" + (month + 1)
                                        + "-" + day);
                            }
                        }, calendar2.get(Calendar.YEAR),
                        calendar2.get(Calendar.MONTH),
                        calendar2.get(Calendar.DAY_OF_MONTH));
                mDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);// 日期选择器不可编辑  设置了DatePickerDialog属性弹出的对话框就是控件一致
                mDialog.getDatePicker().setMinDate(calendar2.getTimeInMillis());
                mDialog.show();
                break;
            case R.id.rl_acceptance_date_material_details:
                Calendar calendar3 = Calendar.getInstance();
                mDialog = new DatePickerDialog(
                        PurchaseMaterialDetailsActivity.this, R.style.DatePickerDialog,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker datePicker,
                                                  int year, int month, int day) {
                                mAcceptanceDate_Tv.setText(year + "-" + (month + 1)
                                        + "-" + day);
                            }
                        }, calendar3.get(Calendar.YEAR),
                        calendar3.get(Calendar.MONTH),
                        calendar3.get(Calendar.DAY_OF_MONTH));
                mDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);// 日期选择器不可编辑  设置了DatePickerDialog属性弹出的对话框就是控件一致
                mDialog.getDatePicker().setMinDate(calendar3.getTimeInMillis());
                mDialog.show();
                break;
            case R.id.added_material_details_bt:
                // The save click has no effect unless status is 0.
                if (status == 0) {
                    String remark = remarkTv.getText().toString();
                    String number = numberTv.getText().toString();
                    // Empty or unparseable text becomes 0, and a quantity of 0 stops the save with
                    // a toast. Negative values are not stopped here.
                    try {
                        num = Double.parseDouble(number);
                    } catch (Exception e1) {
                        num = 0;
                    }
                    if (num == 0) {
                        ToastUtils.showShortToast(this, "材料数量不能为0");
                        return;
                    }
                    Map<String, String> params = new HashMap<String, String>();
                    // num is sent in Double form, so a quantity typed as 3 is sent as "3.0".
                    params.put("num", "" + num);
                    params.put("measureDate", "" + mDeliveryDate_Tv.getText().toString());
                    params.put("deliveyDate", "" + mInstallationDate_Tv.getText().toString());
                    params.put("setupDate", "" + mAcceptanceDate_Tv.getText().toString());
                    // The same remark text is sent under both "remark" and "MaterialIntroduce" in
                    // this parameter map.
                    params.put("remark", "" + remark);
                    params.put("MaterialIntroduce", "" + remark);
                    setLoadingDiaLog(true);
                    if (isAdd) {//从补充材料进入的返回
                        // createPurchase 1 makes no network call. The line is built locally,
                        // posted as a one-element list on EventBus, the AuxiliaryMaterialsActivity
                        // screen is removed, and this screen closes.
                        if (createPurchase == 1) {
                            setLoadingDiaLog(false);
                            List<Material.AuxiliaryPurchaseMaterialList> mSelectList = new ArrayList<>();
                            Material.AuxiliaryPurchaseMaterialList entity = new Material.AuxiliaryPurchaseMaterialList();
                            entity.id = goodsId;
                            entity.name = details.Name;
                            entity.j_number = "" + details.Number;
                            entity.j_property = property;
                            entity.spec = details.Spec;
                            entity.allowQty = details.allowQty;//允许采购量
                            entity.barCode = details.BarCode;
                            entity.brandName = details.BrandName;
                            entity.categoryName = details.CategoryName;
                            entity.j_salePrice = "" + details.SalePrice;
                            entity.imgPath = details.ImgUrl;
                            entity.remark = remark;
                            // This only updates the visible text before the screen closes; the
                            // value sent is set on the next line from num. For example, 2.1 gives
                            // a count of 3.0 when isKeepInt is 1.
                            if (isKeepInt == 1) {
                                if (number.contains(".")) {
                                    numberTv.setText("" + Math.ceil(Double.parseDouble(number)));
                                    ToastUtils.showShortCenterToast(PurchaseMaterialDetailsActivity.this, "材料[" + NameTv.getText().toString() + "]的数量已自动进位取整");
                                }
                            }
                            entity.count = isKeepInt == 1 ? Math.ceil(num) : num;
                            mSelectList.add(entity);
                            // EventBus delivers by event type, so subscribers receive this as a
                            // List, separately from the Boolean posted after server saves.
                            EventBus.getDefault().post(mSelectList);
                            SysApplication.getInstance().removeActivity(AuxiliaryMaterialsActivity.class);
                            finish();
                        } else {
                            //请求选中返回补充材料
                            if (isNailSupply == 1) {
                                // Builds a one-object JSON array by hand. Every value is quoted as
                                // a string, the two free-text values pass through escapeJson, and
                                // the numeric values are inserted as they are.
                                StringBuilder str = new StringBuilder("[");
                                str.append("{");
                                str.append("\"goodsId\":\"" + goodsId + "\",");
                                str.append("\"count\":\"" + num + "\",");
                                str.append("\"IsYsGoods\":\"" + num + "\",");
                                str.append("\"saleprice\":\"" + details.SalePrice + "\",");
                                str.append("\"MaterialIntroduce\":\"" + escapeJson(projectDescription) + "\",");
                                str.append("\"remark\":\"" + escapeJson(remark) + "\"");
                                str.append("}");
                                str.append("]");
                                params.put("json", str.toString());
                                setLoadingDiaLog(true);
                                // This call goes through HttpClientManager.getInstance() instead
                                // of _Volley(), but the reply still arrives in onSuccess under
                                // ADD_PURCHAGE_CODE.
                                HttpClientManager.getInstance().volleyStringRequest_POST("/newmobilehandle/JGHandler.ashx?action=addmaterial&projectid=" + projectId + "&orderid=" + orderId, ADD_PURCHAGE_CODE, params, this);
                            } else {
                                // The description goes in the query string, encoded with
                                // Uri.encode, and null is sent as an empty value.
                                _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=save&orderId=" + orderId + "&goodsId=" + goodsId + "&projectId=" + projectId + "&MaterialIntroduce=" + Uri.encode(projectDescription == null ? "" : projectDescription) + "&proposedId=" + proposedId, ADD_PURCHAGE_CODE, params, this);
                            }
                        }
                    } else {//从采购清单点进去的保存
                        // Editing in create-purchase mode hands the line back to the caller with
                        // result code 25426. The price is sent exactly as typed in priceEt, and
                        // the quantity is sent as the parsed num.
                        if (createPurchase == 1) {
                            setLoadingDiaLog(false);
                            Intent intent = new Intent();
                            intent.putExtra("price", priceEt.getText().toString());
                            intent.putExtra("count", num);
                            if (isNailSupply == 1)
                                intent.putExtra("position", position);
                            else
                                intent.putExtra("position", orderId);
                            intent.putExtra("measureDate", mDeliveryDate_Tv.getText().toString());
                            intent.putExtra("deliveyDate", mInstallationDate_Tv.getText().toString());
                            intent.putExtra("setupDate", mAcceptanceDate_Tv.getText().toString());
                            intent.putExtra("remark", remark);
                            setResult(25426, intent);
                            finish();
                        } else {
                            if (isNailSupply == 1) {
                                //加号修改提交
                                _Volley().volleyStringRequest_POST("/newmobilehandle/JGHandler.ashx?action=editmaterial&projectid=" + projectId + "&orderid=" + orderId + "&orderdetailid=" + id + "&qty=" + num + "&saleprice=" + details.SalePrice, ADD_PURCHAGE_CODE, params, this);
                            } else
                                _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=edit&id=" + id, ADD_PURCHAGE_CODE, params, this);
                        }
                    }
                }
                break;
        }
    }

    // 转义 JSON 字符串值中的反斜杠和双引号
    private static String escapeJson(String value) {
        // String.valueOf turns null into the text "null". Backslashes are doubled before quotes
        // get a backslash, so the added backslashes are not doubled again: a"b\c becomes a\"b\\c.
        // Only these two characters are changed.
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picker result with RESULT_OK uploads every selected path under UPDATE_GOODSIMG_CODE,
        // which starts the chain in onSuccess. A cancelled picker does nothing.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 732:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                    assert mResults != null;
                    setLoadingContent("上传图片中");
                    setLoadingDiaLog(true);
                    _Volley().volleyUpload(mResults, UPDATE_GOODSIMG_CODE, this);
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields are always re-read, whichever one changed. Empty or unparseable quantity
        // text gives num 0.
        String number = numberTv.getText().toString().trim();
        if (number != null && number.length() != 0) {
            try {
                num = Double.parseDouble(number);
            } catch (Exception e) {
                num = 0;
            }
        } else
            num = 0;
        double price = 0;
        try {
            price = Double.parseDouble(priceEt.getText().toString());
        } catch (Exception e1) {

        }
        // When the price is 0 or cannot be parsed, the total label keeps its previous text.
        // Otherwise, for example, a price of 12.5 with a quantity of 3 shows "37.50".
        if (price != 0) {
            totalAmount = price * num;
            Log.i("TAG", price + "总价:" + totalAmount);
            DecimalFormat format = new DecimalFormat("0.00");
            String money = format.format(totalAmount);
            totalAmountTv.setText("" + money);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus clears the quantity field. Losing focus writes back the text as it is at
        // that moment, so leaving without typing leaves the field empty and num at 0.
        if (v.getId() == R.id.number_material_details_et) {
            TextView mTV = (TextView) v;
            String num = mTV.getText().toString();
            if (hasFocus) {
                numberTv.setText("");
            } else {
                numberTv.setText(num);
                if (isKeepInt == 1) {
                    String number = numberTv.getText().toString().trim();
                    if (number.contains(".")) {
                        numberTv.setText("" + Math.ceil(Double.parseDouble(number)));
                        ToastUtils.showShortCenterToast(PurchaseMaterialDetailsActivity.this, "材料[" + NameTv.getText().toString() + "]的数量已自动进位取整");
                    }
                }
                // For isNailSupply 2, the value parsed by Utils.setDouble is kept between 0 and
                // details.allowQty. With allowQty 5, a typed 7 becomes "5.0", and a value below 0
                // becomes "0.00".
                if (isNailSupply == 2) {
                    if (Utils.setDouble(numberTv.getText().toString()) < 0) {
                        numberTv.setText("0.00");
                        ToastUtils.showShortCenterToast(PurchaseMaterialDetailsActivity.this, "退货数不允许小于0");
                    } else if (Utils.setDouble(numberTv.getText().toString()) > details.allowQty) {
                        numberTv.setText("" + details.allowQty);
                        ToastUtils.showShortCenterToast(PurchaseMaterialDetailsActivity.this, "退货数不允许超过签收数");
                    }
                }
            }
        }
    }

    /**
     * 点击其他布局关闭编辑框
     */

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a down event outside the focused EditText, the keyboard is hidden but focus is not
        // moved. Other actions go to the window first and reach onTouchEvent only when the window
        // does not consume them.
        boolean res;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (shouldHideInput(v, ev)) {
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            res = super.dispatchTouchEvent(ev);
        } else {
            res = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
        return res;
    }

    /**
     * Uses the same strict bounds test as isShouldHideKeyboard, but only for an EditText; any
     * other focused view, or no focus, gives false.
     */
    private boolean shouldHideInput(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0],
                    top = leftTop[1],
                    right = left + v.getWidth(),
                    bottom = top + v.getHeight();
            return !(ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom);
        }
        return false;
    }

    /**
     * 填充数据
     */
    private void Bind(String mjson) {
        Log.i("TAG", "获取到的材料详情:" + mjson);
        JSONObject josnobj = JSON.parseObject(mjson);
        JSONObject jsonData = JSON.parseObject(josnobj.getString("data"));
        // Any type other than 0 hides the price row unless the server sets isViewPrice.
        if (getIntent().getIntExtra("type", 0) != 0 && jsonData.getIntValue("isViewPrice") == 0)
            price_linear.setVisibility(View.GONE);
        isKeepInt = jsonData.getIntValue("isKeepInt");
        if (details == null)
            details = new Material.MaterialDetails();
        details.Id = jsonData.getIntValue("id");
        details.Name = jsonData.getString("name");
        details.serialNumber = jsonData.getString("j_number");
        details.BarCode = jsonData.getString("barCode");
        details.Spec = jsonData.getString("spec");
        details.BrandName = jsonData.getString("brandname");
        details.CategoryName = jsonData.getString("categoryName");
        details.Locality = jsonData.getString("locality");
        details.Unit = jsonData.getString("unitName");
        details.ImgUrl = jsonData.getString("imgPath");
        details.SalePrice = jsonData.getDoubleValue("salePrice");
        details.Number = jsonData.getDoubleValue("number");
        details.TotalAmount = jsonData.getDoubleValue("totalamount");
        details.allowQty = jsonData.getDoubleValue("allowQty");
        details.Remarks = jsonData.getString("remarks");
        details.currentInventory = jsonData.getString("currentInventory");
        // When the supplier name is empty, the label keeps its existing text.
        try {
            String supplier = jsonData.getString("supplierName");
            if (!TextUtils.isEmpty(supplier))
                supplierTx.setText(supplier);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no image path, a placeholder is shown, and tapping it starts the upload chain in
        // onClick.
        if (details.ImgUrl == null || details.ImgUrl.length() == 0) {
            mImgView.setImageResource(R.mipmap.icon_adjunction_nor);
        } else
            ImagerLoaderUtil.getInstance(this).displayMyImage(details.ImgUrl, mImgView, R.mipmap.icon_material_img);
        // The "" + prefix shows a missing value as the text "null".
        NameTv.setText("" + details.Name);
        serialNumberTv.setText("" + details.serialNumber);
        SpecTv.setText("" + details.Spec);
        barcodeTv.setText("" + details.BarCode);
        brandTv.setText("" + details.BrandName);
        categoryTv.setText("" + details.CategoryName);
        localityTv.setText("" + details.Locality);
        unitTv.setText("" + details.Unit);
        stockTx.setText("" + details.currentInventory);
        DecimalFormat format = new DecimalFormat("0.00");
        String price = format.format(details.SalePrice);//售价
        salePriceTv.setText(price);
        priceEt.setText(price);
        numberTv.setText("" + details.Number);//数量
        String Amount = format.format(details.TotalAmount);
        totalAmountTv.setText(Amount);
        totalAmount = details.TotalAmount;
        deliveryStatus.setText(jsonData.getString("issendStr"));//发货状态
        features.setText(jsonData.getString("remarks"));
        if (createPurchase == 1) { //补充材料返回
            // Replacing the quantity runs onTextChanged again, so when the price is not 0 the
            // total becomes salePrice times count.
            numberTv.setText("" + count);
            if (!TextUtils.isEmpty(remark))
                remarkTv.setText(remark);
        } else {//普通详情
            if (status == 1)
                remarkTv.setText(details.Remarks);
            else
                remarkTv.setText(details.Remarks);
            // Server dates replace the values prefilled from the extras in init.
            mDeliveryDate_Tv.setText(jsonData.getString("measureDate"));
            mInstallationDate_Tv.setText(jsonData.getString("deliveyDate"));
            mAcceptanceDate_Tv.setText(jsonData.getString("setupDate"));
        }
        if (isNailSupply == 1) {
            remarkTv.setText(details.Remarks);
            mDeliveryDate_Tv.setText(jsonData.getString("measureDate"));
            mInstallationDate_Tv.setText(jsonData.getString("deliveyDate"));
            mAcceptanceDate_Tv.setText(jsonData.getString("setupDate"));
        }

        // Places the cursor after the quantity that was just written.
        numberTv.setSelection(numberTv.getText().length());

        // setText(null) shows an empty remark when no remark was passed in.
        if (isAmount == 1)
            remarkTv.setText(remark);
        // The server's goodsRemark is used only when no description came in the extras, and it
        // also fills projectDescription for the add request.
        if (TextUtils.isEmpty(projectDescription) && !TextUtils.isEmpty(jsonData.getString("goodsRemark"))) {
            projectDescription = jsonData.getString("goodsRemark");
            findViewById(R.id.materials_desc_linear).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.materials_desc_tx)).setText(jsonData.getString("goodsRemark"));
        }
//        添加库存视图
        detailsLinear.removeAllViews();
        // Clearing the rows first stops a reload after an image upload from repeating them. Each
        // inventory entry adds two rows: warehouse name and balance.
        JSONArray group = JSON.parseArray(jsonData.getString("inventoryRows"));
        if (group != null) {
            for (int i = 0; i < group.size(); i++) {
                JSONObject groupObj = group.getJSONObject(i);
                detailsLinear.addView(getDetailsGroup(this, "仓库名称:  ", groupObj.getString("storeHouseName"), 15));
                detailsLinear.addView(getDetailsGroup(this, "库存数量:  ", groupObj.getString("blance"), 15));
            }
        }
    }

    /**
     * Builds one label-and-value row. The value is placed RIGHT_OF the label's fixed id 100000003;
     * the rule resolves among siblings in this RelativeLayout, so reusing the id across rows does
     * not mix them up.
     */
    private RelativeLayout getDetailsGroup(Activity mContext, String title, String hint, int textSize) {
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                mContext.getResources().getColor(R.color.white));
        layout.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt), textSize,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, title), lableParams);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003); //数量
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView posiText = ViewUtils.getTextView(mContext, 10000005, mContext.getResources().getColor(R.color.wuse4),
                textSize, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, hint);
        posiText.setText(hint);
        layout.addView(posiText, contentParams);
        // The padding values are in dp and are converted to pixels for the current screen density.
        layout.setPadding(ViewUtils.dip2px(mContext, 10.0F), ViewUtils.dip2px(mContext, 9.0F), ViewUtils.dip2px(mContext, 10.0F), ViewUtils.dip2px(mContext, 10.0F));
        // The cast works because the only caller passes this activity, which implements
        // View.OnClickListener, so row clicks go to onClick.
        layout.setOnClickListener((View.OnClickListener) mContext);
        return layout;
    }
}
