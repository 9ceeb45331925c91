/*
 * Shows one material's details, fetched from the SaleBill handler, and lets the user set a
 * quantity, an optional price and a remark before adding or saving the item. onCreate copies
 * intent extras into fields, and init wires the views and requests the details with flag 357.
 * onSuccess routes each response by its flag: 357 goes to Bind, 732 closes the screen after a
 * save, and 20840 and 20872 form the image upload chain. Bind stores the stock balance and the
 * rounding rule that onTextChanged, onFocusChange and onTouchEvent later use to cap and round the
 * quantity. When createPurchase is 1, saving hands the data back through EventBus or setResult
 * instead of posting it.
 */
package com.mobile.cloudcubic.home.material.picking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加材料详情
 */
@SuppressLint("HandlerLeak")
public class PickingMaterialDetailsActivity extends BaseActivity implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener {
    private Context context = PickingMaterialDetailsActivity.this;
    private int id, goodsId;
    private ImageActi mImgView;
    private TextView NameTv, SpecTv, barcodeTv, brandTv, categoryTv, localityTv, unitTv;
    private EditText numberTv, priceEt, remarkTv;
    private TextView serialNumberTv;//序列号SerialNumber
    private Button mAddedBt;//添加 保存；
    private LinearLayout deliveryLinear, price_linear;
    private Material.MaterialDetails details;
    /**
     * num holds the last parsed quantity; repertoryBlance is set by Bind and, while status is 0,
     * caps the quantity; totalAmount keeps the last computed or loaded total.
     */
    private double num, repertoryBlance, totalAmount;
    private TextView deliveryStatus, features, supplierTx, stockTx;
    private TextView salePriceTv, totalAmountTv;
    /**
     * status 0 makes the quantity, price and remark editable and shows the button; any other value
     * shows read-only fields plus the delivery row. storehouse is only forwarded as a query
     * parameter.
     */
    private int status, storehouse;
    private int orderId, proposedId;
    private boolean isAdd;

    /**
     * Set by Bind; when it is 1, decimal quantities are rounded up to a whole number on blur or on
     * a tap outside the quantity field.
     */
    private int isKeepInt;
   /**
    * createPurchase 1 makes the button return the item locally instead of posting it; isNailSupply
    * is sent as ordertype on reloads and chooses which value is returned as position.
    */
   private int createPurchase,isNailSupply;
   /**
    * count, position and remark come from the caller; count and remark replace the loaded values
    * in Bind when createPurchase is 1.
    */
   private double count;
   private int position;
   private String remark;
    private int property;
    private int projectId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // getExtras() must be non-null, so callers always have to pass at least one extra.
        isAdd= getIntent().getExtras().getBoolean("isAdd", false);
        status = getIntent().getExtras().getInt("status", 0);
        goodsId = getIntent().getIntExtra("goodsId", 0);
        // The extra key is read as "oderId" and is also sent under that name in the edit query.
        orderId = getIntent().getIntExtra("oderId", 0);
        createPurchase=getIntent().getIntExtra("createPurchase",0);
        isNailSupply =getIntent().getIntExtra("isNailSupply",0);
        property =getIntent().getIntExtra("property",0);
        proposedId=getIntent().getIntExtra("proposedId",0);
        count=getIntent().getDoubleExtra("count",0);
        position=getIntent().getIntExtra("position",0);
        remark=getIntent().getStringExtra("remark");
        projectId=getIntent().getIntExtra("projectId",0);
        storehouse=getIntent().getIntExtra("storehouse",0);
        // The detail id is only read when editing; when adding it stays 0 and the add request
        // omits it.
        if (!isAdd) {
            id = getIntent().getIntExtra("id", 0);
        }
        init();
    }

    @SuppressLint("NewApi")
    private void init() {
        mAddedBt = findViewById(R.id.added_material_details_bt);
        price_linear = findViewById(R.id.price_linear);
        mImgView = findViewById(R.id.img_material_details);
        serialNumberTv = findViewById(R.id.serial_number_material_details);
        NameTv = findViewById(R.id.name_material_details);
        SpecTv = findViewById(R.id.spec_material_details);
        barcodeTv = findViewById(R.id.barcode_material_details);
        brandTv = findViewById(R.id.brand_name_material_details);
        categoryTv = findViewById(R.id.category_material_details);
        localityTv = findViewById(R.id.locality_material_details);
        unitTv = findViewById(R.id.unit_material_details);

        numberTv = findViewById(R.id.number_material_details_et);
        priceEt = findViewById(R.id.sale_price_material_details_et);
        salePriceTv = findViewById(R.id.sale_price_material_details);
        totalAmountTv = findViewById(R.id.total_amount_material_details);
        supplierTx = findViewById(R.id.supplier_tx);//供应商名称
        stockTx = findViewById(R.id.stock_tx);//当前库存
        remarkTv = findViewById(R.id.remark_material_details);
        features = findViewById(R.id.features);
        deliveryStatus = findViewById(R.id.delivery_status);
        deliveryLinear = findViewById(R.id.delivery_status_linear);


        // Editable mode: only here is the save button shown and are the inputs enabled.
        if (status == 0) {
            // type 1 lets the user type a price in priceEt; otherwise only the read-only sale
            // price text is shown.
            if (getIntent().getIntExtra("type",0)==1){
                priceEt.setVisibility(View.VISIBLE);
            }else {
                salePriceTv.setVisibility(View.VISIBLE);
            }
            numberTv.setEnabled(true);
            remarkTv.setEnabled(true);
            remarkTv.setMinLines(4);
            numberTv.setTextColor(getResources().getColor(R.color.wuse41));
            numberTv.setBackground(getResources().getDrawable(R.drawable.round_text_bg));
            priceEt.setBackground(getResources().getDrawable(R.drawable.round_text_bg));
            remarkTv.setBackground(getResources().getDrawable(R.drawable.round_text_bg));
            numberTv.setSelection(numberTv.getText().length());
            remarkTv.setSelection(remarkTv.getText().length());
            mAddedBt.setVisibility(View.VISIBLE);

            if (isAdd) {
                mAddedBt.setText("添加");
            } else {
                mAddedBt.setText("保存");
            }
        } else {
            remarkTv.setMinLines(1);
            salePriceTv.setVisibility(View.VISIBLE);
            deliveryLinear.setVisibility(View.VISIBLE);
            remarkTv.setText(" ");
        }
        mImgView.setOnClickListener(this);
        mAddedBt.setOnClickListener(this);
        numberTv.addTextChangedListener(this);
        numberTv.setOnFocusChangeListener(this);
        priceEt.addTextChangedListener(this);
        priceEt.setOnFocusChangeListener(this);
        // Created before the request returns, so a tap on the image before Bind runs finds an
        // empty object rather than null.
        details = new Material.MaterialDetails();
        setLoadingDiaLog(true);
        // Both branches use flag 357, so either response is handled by Bind; editing adds detailId
        // and oderId so the server returns the saved line instead of the bare goods record.
        if (isAdd) {
            _Volley().volleyRequest_GET("/newmobilehandle/SaleBill.ashx?action=materialdetail&goodsId=" + goodsId+"&projectId="+projectId+"&storehouse="+storehouse, 357, this);
        } else {
            _Volley().volleyRequest_GET("/newmobilehandle/SaleBill.ashx?action=materialdetail&detailId=" + id + "&goodsId=" + goodsId+"&oderId="+orderId+"&projectId="+projectId+"&storehouse="+storehouse, 357, this);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only on a press outside the quantity field: if the material must be whole, a decimal
        // quantity is rounded up. For example, "2.3" becomes Math.ceil 3.0, shown as "3.0", and a
        // toast names the material.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isShouldHideKeyboard(numberTv, event)) {
                if (isKeepInt == 1) {
                    String number = numberTv.getText().toString().trim();
                    if (number.contains(".")) {
                        numberTv.setText("" + Math.ceil(Double.parseDouble(number)));

                        ToastUtils.showShortCenterToast(PickingMaterialDetailsActivity.this, "材料[" + NameTv.getText().toString() + "]的数量已自动进位取整");
                    }
                }

            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Returns true when the touch lies outside v's window bounds. Edges count as outside because
     * the comparisons are strict; with left 100 and width 200, x of 100 or 300 returns true. A
     * null view returns false.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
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
    public void onSuccess(String result, int flag) {
        // 20840 is the upload response; the whole result string is posted as the image path with
        // flag 20872, so the loading dialog stays up until that second response arrives.
        if (flag == 20840) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("path", result);
            _Volley().volleyStringRequest_POST("/mobileHandle/materialapply/goodsdictionary.ashx?action=uploadpath&id=" + goodsId, 20872, map, this);
        } else {
            setLoadingDiaLog(false);
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            // Every other flag is checked for status 200 first; a failure shows the server message
            // in a dialog and handles nothing further.
            if (jsonIsTrue.getIntValue("status") != 200) {
                DialogBox.alertFins(context, jsonIsTrue.getString("msg"));
            } else {
                if (flag == 20872) {
                    JSONObject josnobj = Utils.jsonIsTrue(result);
                    if (josnobj.getIntValue("status") == 200) {
                        setLoadingDiaLog(true);
                        // After the path is stored, the details are reloaded with flag 357 so Bind
                        // shows the new image. This reload goes to the newRequestOrder handler and
                        // adds ordertype and type.
                        if (isAdd) {
                            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=materialdetail&goodsId=" + goodsId+"&ordertype="+isNailSupply+"&type="+getIntent().getIntExtra("type",0), 357, this);
                        } else {
                            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=materialdetail&id=" + id + "&goodsId=" + goodsId+"&oderId="+orderId+"&ordertype="+isNailSupply+"&type="+getIntent().getIntExtra("type",0), 357, this);
                        }
                        ToastUtils.showShortCenterToast(this, josnobj.getString("msg"));
                    } else {
                        DialogBox.alert(this, josnobj.getString("msg"));
                    }
                } else if (flag == 357) {
                    Bind(result);
                } else if (flag == 732) {
                    // 732 is the save or edit response. Posting true on EventBus lets subscribers
                    // refresh before this screen closes.
                    JSONObject json2 = JSON.parseObject(result);
                        ToastUtils.showShortToast(context, json2.getString("msg"));
                        EventBus.getDefault().post(true);
                        finish();

                }
            }
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        // Any failed request, including uploads, hides the loading dialog and passes the error to
        // Config.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_material_details:
                // With an image, it opens the viewer at index 0. Without one, it opens the
                // multi-image selector (at most 9 images, camera shown) with request code 732,
                // which onActivityResult turns into an upload.
                if (details.ImgUrl != null && details.ImgUrl.length() != 0) {
                    ArrayList<PicsItems> datas = new ArrayList<PicsItems>();
                    PicsItems pics = new PicsItems();
                    pics.setImg_url(Utils.getImageFileUrl(details.ImgUrl));
                    datas.add(pics);
                    String title = "材料详情";
                    Intent intent = new Intent();
                    Bundle data2 = new Bundle();
                    data2.putInt("position", 0);
                    data2.putString("title", title);
                    intent.putExtra("data", data2);
                    intent.putExtra("img_data", datas);
                    intent.setClass(this, PhotoViewActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ImagesSelectorActivity.class);
                    // max number of images to be selected
                    intent.putExtra("selector_max_image_number", 9);
                    // min size of image which will be shown; to filter tiny images (mainly icons)
                    intent.putExtra("selector_min_image_size", 100000);
                    // show camera or not
                    intent.putExtra("selector_show_camera", true);
                    // pass current selected images as the initial value
                    intent.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<String>());
                    // start the selector
                    startActivityForResult(intent, 732);
                }
                break;
            case R.id.added_material_details_bt:
                // Only editable mode acts; in other modes the button is hidden and a click does
                // nothing.
                if (status == 0) {
                    String remark = remarkTv.getText().toString();
                    String number = numberTv.getText().toString();
                    try {
                        // Empty or unparseable text counts as 0, and a quantity of 0 stops the
                        // save with a toast.
                        num = Double.parseDouble(number);
                    } catch (Exception e) {
                        num = 0;
                    }
                    if (num == 0) {
                        ToastUtils.showShortToast(this, "材料数量不能为0");
                        return;
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("num", num + "");
                    map.put("remark", remark + "");
                    setLoadingDiaLog(true);
                    if (isAdd) {
                        // Adding in purchase mode sends no request: a one-item list built from the
                        // loaded details is posted on EventBus, the picking list activity is
                        // removed from the app's stack, and this screen closes.
                        if (createPurchase==1){
                            setLoadingDiaLog(false);
                            List<Material.AuxiliaryPurchaseMaterialList> mSelectList =new ArrayList<Material.AuxiliaryPurchaseMaterialList>();
                            Material.AuxiliaryPurchaseMaterialList entity=new Material.AuxiliaryPurchaseMaterialList();
                            entity.id=goodsId;
                            entity.name=details.Name;
                            entity.j_number=details.Number+"";
                            entity.j_property=property;
                            entity.spec=details.Spec;
                            entity.barCode=details.BarCode;
                            entity.brandName=details.BrandName;
                            entity.categoryName=details.CategoryName;
                            entity.repertoryBlance=repertoryBlance;
                            // The typed price is used only when the price editor is visible (type
                            // 1); otherwise the server sale price is sent as text.
                            entity.j_salePrice=priceEt.getVisibility()==View.VISIBLE ? priceEt.getText().toString() : details.SalePrice+"";
                            entity.imgPath=details.ImgUrl;
                            entity.remark=remark;
                            entity.count=num;
                            mSelectList.add(entity);
                            EventBus.getDefault().post(mSelectList);
                            SysApplication.getInstance().removeActivity(AuxiliaryPickingMaterialsActivity.class);
                            finish();
                        }else {
                            // Adds the item to the order on the server; the 732 response makes
                            // onSuccess show the message and close.
                            _Volley().volleyStringRequest_POST("/newmobilehandle/SaleBill.ashx?action=savesinglematerial&orderId=" + orderId + "&goodsId=" + goodsId+"&projectId="+projectId+"&storehouse="+storehouse, 732, map, this);
                        }

                    } else {

                        if (createPurchase==1){
                            setLoadingDiaLog(false);
                            // Editing in purchase mode returns the new price, count and remark to
                            // the caller with result code 25426 instead of posting.
                            Intent intent = new Intent();
                            intent.putExtra("price", priceEt.getText().toString());
                            intent.putExtra("count",num);
                            // position carries the caller's list position when isNailSupply is 1,
                            // and orderId otherwise.
                            if (isNailSupply==1){
                                intent.putExtra("position",position);
                            }else {
                                intent.putExtra("position",orderId);
                            }
                            intent.putExtra("remark",remark);
                            setResult(25426, intent);
                            finish();
                        }else {
                            // Saves the changed quantity and remark for existing line id; only num
                            // and remark are posted, not the price.
                            _Volley().volleyStringRequest_POST("/newmobilehandle/SaleBill.ashx?action=editsinglematerial&id=" + id+"&projectId="+projectId, 732, map, this);
                        }
                    }

                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The selector's request code 732 is separate from the network flag 732, because only
        // activity results arrive here. The chosen paths are uploaded with flag 20840.
        if (requestCode == 732 && resultCode == RESULT_OK) {
            // Get the result list of select image paths
            ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
            assert mResults != null;
            setLoadingContent("上传图片中");
            setLoadingDiaLog(true);

            _Volley().volleyUpload(mResults, 20840, this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Both numberTv and priceEt use this watcher, so a change in either field recomputes the
     * quantity and the total.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //输入数量改变 价格总数
        String priceNum = numberTv.getText().toString().trim();
        if (priceNum == null || priceNum.length() == 0) {
            num = 0;
        } else {
            try {
                num = Double.parseDouble(priceNum);
            } catch (Exception e) {
                num = 0;
            }
        }

        // In editable mode a quantity above stock is replaced by the balance: with a balance of 5
        // and 8 typed, the text becomes "5.0" and num 5. That setText runs this method again, but
        // 5 no longer exceeds 5, so it stops there.
        if (status == 0 && repertoryBlance < num) {
            numberTv.setText(repertoryBlance + "");
            num = repertoryBlance;
        }

        // A missing or invalid price leaves price at 0.
        double price = 0;
        try {
            price = Double.parseDouble(priceEt.getText().toString());
        } catch (Exception ignored) {
        }
        // The total is only updated for a nonzero price; at 0 the previous total stays. Example:
        // price 12.5 and num 3 give 37.5, shown as "37.50".
        if (price != 0) {
            totalAmount = price * num;
            Log.i("TAG", price + "总价:" + totalAmount);
            DecimalFormat format = new DecimalFormat("0.00");
            String money = format.format(totalAmount);
            totalAmountTv.setText(money + "");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the quantity field reacts. Gaining focus clears it, which through the watcher
        // resets num to 0.
        if (v.getId() == R.id.number_material_details_et) {
            TextView mTV = (TextView) v;
            String num = mTV.getText().toString();
            if (hasFocus) {
                numberTv.setText("");
            } else {
                // Losing focus writes the current text back, then rounds a decimal up when the
                // material must be whole, as onTouchEvent does.
                numberTv.setText(num + "");
                if (isKeepInt == 1) {
                    String number = numberTv.getText().toString().trim();
                    if (number.contains(".")) {
                        numberTv.setText("" + Math.ceil(Double.parseDouble(number)));
                        ToastUtils.showShortCenterToast(PickingMaterialDetailsActivity.this, "材料[" + NameTv.getText().toString() + "]的数量已自动进位取整");
                    }
                }

            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean dispatchTouchEvent;
        // 判断动作
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 如果为点击事件，隐藏键盘
            // 得到EditText
            View v = getCurrentFocus();
            if (shouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            // 继承父类方法
            dispatchTouchEvent = super.dispatchTouchEvent(ev);
        } else {
            // Other actions go to the window first and reach onTouchEvent only if no view consumed
            // them.
            if (getWindow().superDispatchTouchEvent(ev)) {
                dispatchTouchEvent = true;
            } else {
                dispatchTouchEvent = onTouchEvent(ev);
            }
        }
        return dispatchTouchEvent;
    }

    /**
     * 触摸点是否在输入框之外（需隐藏键盘）
     */
    private boolean shouldHideInput(View v, MotionEvent event) {
        // Only an EditText with focus can trigger hiding; the bounds test matches
        // isShouldHideKeyboard, so edges count as outside.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom);
        }
        // 焦点不在输入框时不隐藏键盘
        return false;
    }

    /**
     * 绑定数据
     *
     * @param result
     */
    private void Bind(String result) {
        // Reads the "data" object of the detail response, fills details and the views, and stores
        // the fields that later input handling depends on.
        Log.i("TAG", "获取到的材料详情:" + result);
        JSONObject datum = JSON.parseObject(result);
        JSONObject jsonData = JSON.parseObject(datum.getString("data"));
        // isViewPrice 0 hides the whole price row.
        if (jsonData.getIntValue("isViewPrice") == 0) {
            price_linear.setVisibility(View.GONE);
        }
        // These are set before numberTv is filled below, so the watcher already caps against the
        // new balance. A loaded Number of 10 with a balance of 4 is shown as 4.0 in editable mode.
        isKeepInt = jsonData.getIntValue("isKeepInt");
        repertoryBlance = jsonData.getDoubleValue("repertoryBlance");
        if (details == null) {
            details = new Material.MaterialDetails();
        }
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
        details.Remarks = jsonData.getString("remarks");

        // The stock shown to the user is the server's preformatted string, while the cap uses the
        // numeric balance.
        details.currentInventory = jsonData.getString("repertoryBlanceStr");
        //供应商
        try {
            // A missing or empty supplier name keeps the layout's default text.
            String supplier = jsonData.getString("supplierName");
            if (!TextUtils.isEmpty(supplier)) {
                supplierTx.setText(supplier);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (details.ImgUrl != null && details.ImgUrl.length() != 0) {
            ImagerLoaderUtil.getInstance(this).displayMyImage(details.ImgUrl, mImgView, R.mipmap.icon_material_img);
        } else {
            mImgView.setImageResource(R.mipmap.icon_adjunction_nor);
        }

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
        String salePrice = format.format(details.SalePrice);
        salePriceTv.setText(salePrice);
        // Setting priceEt fires the watcher while numberTv still holds its old text, so the total
        // computed here is provisional.
        priceEt.setText(salePrice);
        numberTv.setText("" + details.Number);
        String totalAmount = format.format(details.TotalAmount);
        // The server total then overwrites whatever the watcher just computed.
        totalAmountTv.setText(totalAmount);
        this.totalAmount = details.TotalAmount;
        //是否发货
        deliveryStatus.setText(jsonData.getString("issendStr"));
        //技术特性
        features.setText(jsonData.getString("remarks"));
        // Both branches set the same remark.
        if (status == 1) {
            remarkTv.setText(details.Remarks);
        } else {
            remarkTv.setText(details.Remarks);
        }
        // In purchase mode, the caller's count and remark replace the loaded values; the count
        // also passes through the stock cap in the watcher.
        if (createPurchase==1){
            numberTv.setText(""+count);
            remarkTv.setText(remark);
        }
        // Puts the cursor at the end of whatever quantity was finally set.
        numberTv.setSelection(numberTv.getText().length());
    }
}
