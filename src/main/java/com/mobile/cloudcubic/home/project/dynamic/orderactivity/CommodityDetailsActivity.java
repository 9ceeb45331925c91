/*
 * Shows one order line's material details and lets the user add a picture, edit the unit price and
 * start a sign-for confirmation. Every load is the same GET with request code 357, and its reply
 * reaches Bind, which fills the views and the sign-record list. Pull-down, a "commodity_details"
 * broadcast with isRefresh true, and a finished picture upload all repeat that GET. A picture
 * upload runs in a fixed order: the picker returns with request code 732, the files upload under
 * code 20840, and the returned path is posted with goodsId under code 20872. Because goodsId is
 * only set by Bind, that chain relies on at least one detail load having finished first.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter.CommodityDetailsAdapter;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.OrderConfirmRemark;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommodityDetailsActivity extends BaseActivity implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2,
        TextWatcher, View.OnFocusChangeListener {
    private PullToRefreshScrollView mScrollView;
    /**
     * Created and registered in initViews and unregistered in onDestroy, so it lives as long as
     * the activity.
     */
    private BroadCast mBroadReceiver;
    private TextView tv_commodity_name, tv_commodity_size, tv_commodity_unit,
            tv_commodity_order_count, tv_commodity_price_count, tv_commodity_remark,
            tv_commodity_price,
            tv_commodity_product_area, tv_commodit_type, tv_commodity_brand, tv_commodity_class,
            et_commodity_check_count, tv_commodity_deliver_count;
    private ImageView iv_commodity_pic;
    private ListViewScroll recyvCommodity;
    private Button btn_order_check;
    /**
     * Shared with mCommodityAdapter, which is given this same list instance; Bind clears and
     * refills it in place and then notifies the adapter.
     */
    private List<OrderConfirmRemark> mCommodityList = new ArrayList<>();
    private CommodityDetailsAdapter mCommodityAdapter;
    /**
     * Set by Bind from imgPath; when empty or null, a tap on the picture opens the image selector
     * instead of the viewer.
     */
    private String ImgUrl = "";   //照片
    /**
     * commodityId comes from the "id" extra and keys every detail request; goodsId is taken from
     * the detail reply and keys the picture path upload.
     */
    private int commodityId, orderId, projectId, goodsId;
    private int isChonseFlow;//是否需要选择流程
    private TextView tv9, tv10;
    private EditText priceEt;//单价
    /**
     * Both values are written by onTextChanged, where the total is the price times num.
     */
    private double totalAmount;
    private double num;//采购数量
    /**
     * Defaults to -1 when the extra is missing; 0 hides the sign button once in onCreate, 1 lets
     * each Bind decide its visibility, and other values leave the layout's visibility alone.
     */
    private int type;
    private int btnTypeShow;//3为确认中的权限
    private int orderStatus;//拒单状态
    //今日签收
    private String ToDaySignCount, ToDaySignUserId, ToDaySignUserName;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initViews, so each receiver created there is released here.
        unregisterReceiver(mBroadReceiver);
    }

    private void initViews() {
        // 注册广播
        mBroadReceiver = new BroadCast();
        // The action here must match the one checked in BroadCast.onReceive, or refresh broadcasts
        // are never acted on.
        IntentFilter filter = new IntentFilter("commodity_details");
        BRConstants.registerReceiver(this, mBroadReceiver, filter);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.plsv_order);
        // Allows both pull directions, but only pull-down reloads; pull-up just ends the refresh
        // animation.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        // 初始化控件
        iv_commodity_pic = (ImageView) findViewById(R.id.iv_commodity_pic);
        tv_commodity_name = (TextView) findViewById(R.id.tv_commodity_name);
        tv_commodity_size = (TextView) findViewById(R.id.tv_commodity_size);//规格
        tv_commodit_type = (TextView) findViewById(R.id.tv_commodit_type);//型号
        tv_commodity_brand = (TextView) findViewById(R.id.tv_commodity_brand);//品牌
        tv_commodity_class = (TextView) findViewById(R.id.tv_commodity_class);//类别
        tv_commodity_product_area = (TextView) findViewById(R.id.tv_commodity_product_area);//产地
        tv_commodity_unit = (TextView) findViewById(R.id.tv_commodity_unit);//单位
        tv_commodity_order_count = (TextView) findViewById(R.id.tv_commodity_order_count);//采购数量
        tv9 = (TextView) findViewById(R.id.tv9);
        tv10 = (TextView) findViewById(R.id.tv10);
        tv_commodity_price = (TextView) findViewById(R.id.tv_commodity_price);
        priceEt = (EditText) findViewById(R.id.sale_price_material_details_et);//单价输入
        priceEt.setBackground(getResources().getDrawable(R.drawable.round_text_bg));
        // Each edit of the unit price recomputes the shown total in onTextChanged.
        priceEt.addTextChangedListener(this);
        priceEt.setOnFocusChangeListener(this);
        tv_commodity_price_count = (TextView) findViewById(R.id.tv_commodity_price_count);//总金额
        tv_commodity_deliver_count = (TextView) findViewById(R.id.tv_commodity_deliver_count);//发货数量
        tv_commodity_remark = (TextView) findViewById(R.id.tv_commodity_remark);
        et_commodity_check_count = (TextView) findViewById(R.id.et_commodity_check_count);//签收数量
        btn_order_check = (Button) findViewById(R.id.btn_order_check);//签收按钮
        btn_order_check.setOnClickListener(this);
        iv_commodity_pic.setOnClickListener(this);
        recyvCommodity = (ListViewScroll) findViewById(R.id.commodity_list);
        ScrollConstants.setListViewEmpty(recyvCommodity, this);
        mCommodityAdapter = new CommodityDetailsAdapter(this, mCommodityList);
        recyvCommodity.setAdapter(mCommodityAdapter);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // 下拉加载
        setLoadingDiaLog(true);
        // Same request as in onCreate; onSuccess or onFailure closes the loading dialog and ends
        // the pull state.
        _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=goodsdetail"
                + "&orderdetailid=" + commodityId, 357, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_fragment_commodity_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectId = getIntent().getIntExtra("projectId", 0);//项目Id
        orderId = getIntent().getIntExtra("orderId", 0);//订单Id
        commodityId = getIntent().getIntExtra("id", 0);//材料Id
        isChonseFlow = getIntent().getIntExtra("isChonseFlow", 0);//是否需要选择流程
        type = getIntent().getIntExtra("type", -1);
        btnTypeShow = getIntent().getIntExtra("btnTypeShow", 0);//判断是否有权限
        orderStatus = getIntent().getIntExtra("orderStatus", 0);//拒单状态
        ToDaySignCount = getIntent().getStringExtra("ToDaySignCount");
        ToDaySignUserId = getIntent().getStringExtra("ToDaySignUserId");
        ToDaySignUserName = getIntent().getStringExtra("ToDaySignUserName");
        initViews();
        // Hides the sign button before any data arrives; Bind only changes the button again when
        // type is 1.
        if (type == 0) {
            btn_order_check.setVisibility(View.GONE);
        }
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=goodsdetail"
                + "&orderdetailid=" + commodityId, 357, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        // The upload reply is passed on as the path without a status check, and the loading dialog
        // stays open until the 20872 reply arrives in the else branch.
        if (code == 20840) {//上传图片
            Map<String, String> params = new HashMap<>();
            params.put("path", result);
            _Volley().volleyStringRequest_POST("/mobileHandle/materialapply/goodsdictionary.ashx?action=uploadpath"
                    + "&id=" + goodsId, 20872, params, this);
        } else {
            // Every non-upload reply first closes the dialog and the pull state; a non-200 status
            // then shows the message and stops, whatever the request code.
            setLoadingDiaLog(false);
            mScrollView.onRefreshComplete();
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") != 200) {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            } else if (code == 357) {
                Bind(result);
            } else if (code == 732) {//刷新
                // The dialog is reopened right after being closed because a fresh detail request
                // starts here.
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=goodsdetail"
                        + "&orderdetailid=" + commodityId, 357, this);
                ToastUtils.showShortCenterToast(this, jsonIsTrue.getString("msg"));
            } else if (code == 20872) {//刷新图
                // Reloads the details after the path upload, so the new picture and imgPath show
                // through Bind.
                JSONObject josnobj = Utils.jsonIsTrue(result);
                if (josnobj.getIntValue("status") == 200) {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=goodsdetail"
                            + "&orderdetailid=" + commodityId, 357, this);
                    ToastUtils.showShortCenterToast(this, josnobj.getString("msg"));
                } else {
                    DialogBox.alert(this, josnobj.getString("msg"));
                }
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Runs for any request code, including the upload, so a failed upload also closes the
        // dialog.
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
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_order_check:
                // Status 2 is the refused-order state, which blocks signing before any quantity
                // check.
                if (orderStatus == 2) {
                    ToastUtils.showShortCenterToast(CommodityDetailsActivity.this, "已拒单材料不可签收！");
                } else {
                    // Both texts were set by Bind and must parse as numbers, since Float.valueOf
                    // throws otherwise; signing goes ahead if either quantity is non-zero, e.g.
                    // delivered 0 with ordered 5 proceeds, while 0 and 0 shows the toast.
                    if (Float.valueOf(tv_commodity_deliver_count.getText().toString()) != 0
                            || Float.valueOf(tv_commodity_order_count.getText().toString()) != 0) {
                        startActivity(new Intent(this, SignForConfirmActivity.class)
                                .putExtra("orderId", orderId)
                                .putExtra("projectId", projectId)
                                //今天签收
                                .putExtra("ToDaySignCount", ToDaySignCount)
                                .putExtra("ToDaySignUserName", ToDaySignUserName)
                                .putExtra("ToDaySignUserId", ToDaySignUserId)
                                .putExtra("isChonseFlow", isChonseFlow)
                                .putExtra("orderdetailId", commodityId)
                                .putExtra("numberCount", Float.valueOf(tv_commodity_deliver_count.getText().toString()))
                                .putExtra("orderCount", Float.valueOf(tv_commodity_order_count.getText().toString())));
                    } else {
                        ToastUtils.showShortCenterToast(CommodityDetailsActivity.this, "发货或者订单数量是0，不能签收");
                    }
                }
                break;
            case R.id.iv_commodity_pic://材料图集
                // With no stored picture the tap adds one: up to 9 images, camera shown, nothing
                // preselected, and the result is returned under request code 732.
                if (ImgUrl == null || ImgUrl.length() == 0) {//添加照片
                    intent = new Intent(CommodityDetailsActivity.this, ImagesSelectorActivity.class);
                    intent.putExtra("selector_max_image_number", 9);
                    intent.putExtra("selector_min_image_size", 100000);
                    intent.putExtra("selector_show_camera", true);
                    intent.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<String>());
                    startActivityForResult(intent, 732);
                } else {
                    // With a stored picture the viewer opens with that single image at position 0,
                    // its URL resolved through Utils.getImageFileUrl.
                    ArrayList<PicsItems> datas = new ArrayList<>();
                    PicsItems pics = new PicsItems();
                    pics.setImg_url(Utils.getImageFileUrl(ImgUrl));
                    datas.add(pics);
                    String title = "材料详情";
                    Intent intent2 = new Intent();
                    Bundle data2 = new Bundle();
                    data2.putInt("position", 0);
                    data2.putString("title", title);
                    intent2.putExtra("data", data2);
                    intent2.putExtra("img_data", datas);
                    intent2.setClass(CommodityDetailsActivity.this, PhotoViewActivity.class);
                    startActivity(intent2);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed selection from the picker started in onClick is handled; the selected
        // paths are uploaded under code 20840, which onSuccess turns into the path post.
        if (requestCode == 732 && resultCode == RESULT_OK) {
            ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
            assert mResults != null;
            setLoadingContent("上传图片中");
            setLoadingDiaLog(true);
            _Volley().volleyUpload(mResults, 20840, this);//上传图片
        }
    }

    private void Bind(String json) {
        // The reply's "data" field is read as a string and parsed again as its own JSON object.
        JSONObject jsondata = JSON.parseObject(JSON.parseObject(json).getString("data"));
        // Stored for the picture path upload, which sends this id rather than commodityId.
        goodsId = jsondata.getIntValue("id");
        ImgUrl = jsondata.getString("imgPath");
        if (TextUtils.isEmpty(ImgUrl)) {
            iv_commodity_pic.setImageResource(R.mipmap.icon_adjunction_nor);
        } else {
            // Shows icon_material_img as the fallback image while loading or if loading fails.
            ImagerLoaderUtil.getInstance(CommodityDetailsActivity.this).displayMyImage(jsondata.getString("imgPath"),
                    iv_commodity_pic, R.mipmap.icon_material_img);
        }
        tv_commodity_name.setText(jsondata.getString("name"));
        tv_commodity_size.setText(jsondata.getString("spec"));//规格
        tv_commodit_type.setText(jsondata.getString("barCode"));//型号
        tv_commodity_brand.setText(jsondata.getString("brandname"));//品牌
        tv_commodity_class.setText(jsondata.getString("categoryName"));//类别
        tv_commodity_product_area.setText(jsondata.getString("locality"));//产地
        tv_commodity_unit.setText(jsondata.getString("unitName"));
        tv_commodity_order_count.setText("" + jsondata.getString("number"));//采购数量;
        tv_commodity_price.setText(jsondata.getString("salePrice"));//单价 有权限
        // Setting this text fires onTextChanged, which recomputes the total from the order count
        // set just above; the next line then replaces it with the server's totalamount, so after
        // Bind the shown total is the server value. For example, number 5 and price 12.5 briefly
        // give 62.50 before totalamount overwrites it.
        priceEt.setText(jsondata.getString("salePrice"));//输入框单价
        tv_commodity_price_count.setText(jsondata.getString("totalamount"));//总价
        //判断是否有权限查看金额
        if (jsondata.getIntValue("isViewPrice") == 0) {//是否有金额权限
            tv9.setVisibility(View.GONE);
            tv10.setVisibility(View.GONE);
            tv_commodity_price.setVisibility(View.GONE);
            priceEt.setVisibility(View.GONE);
            tv_commodity_price_count.setVisibility(View.GONE);
        }
        // getIntValue yields 0 when the key is missing, so these counts always show a number.
        tv_commodity_deliver_count.setText(jsondata.getIntValue("postQty") + "");//发货数量
        et_commodity_check_count.setText(jsondata.getIntValue("confirmCount") + "");//签收数量
        tv_commodity_remark.setText(jsondata.getString("remark"));
        //签收
        mCommodityList.clear();
        JSONArray rows = JSON.parseArray(jsondata.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                // Each row is converted to a string and parsed again; null rows are skipped.
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    OrderConfirmRemark entity = new OrderConfirmRemark();
                    entity.id = obj.getIntValue("id");
                    entity.signDate = obj.getString("signDate");//签收日期
                    entity.remarkAll = obj.getString("remarkAll");//签收备注整体
                    entity.status = obj.getIntValue("status");//签收整体状态 1签收 2拒单,3异常
                    entity.createTime = obj.getString("createTime");
                    entity.createName = obj.getString("createName");
                    entity.imgUrl = obj.getString("writestr");//签名
                    entity.signName = obj.getString("signName");//签收人姓名
                    entity.Avatars = obj.getString("Avatars");//头像
                    // The same "amount" key fills both the int field and the string field.
                    entity.amount = obj.getIntValue("amount");//数量
                    entity.count = obj.getString("amount");//数量
                    entity.remark = obj.getString("remark");//备注
                    mCommodityList.add(entity);
                }
            }
        }
        mCommodityAdapter.notifyDataSetChanged();
        // Only type 1 screens re-evaluate the button: it shows when the line is not yet confirmed
        // and btnTypeShow is 3, and is hidden otherwise.
        if (type == 1) {
            if (jsondata.getIntValue("isConfirm") == 0 && btnTypeShow == 3) {
                btn_order_check.setVisibility(View.VISIBLE);//按钮
            } else {
                btn_order_check.setVisibility(View.GONE);//按钮
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 按采购数量和单价重算总价
        String number = tv_commodity_order_count.getText().toString().trim();
        // A missing or unparsable order count counts as 0, so any non-zero price then gives a
        // total of 0.00.
        if (number == null || number.length() == 0) {//没有采购数量
            num = 0;
        } else {//把采购数量拿来用
            try {
                num = Double.parseDouble(number);
            } catch (Exception e) {
                num = 0;
            }
        }
        double price = 0;
        // An empty or non-numeric price leaves price at 0.
        try {
            price = Double.parseDouble(priceEt.getText().toString());
        } catch (Exception e) {
        }
        // When the price is 0 the shown total is left unchanged; otherwise it is rounded to two
        // decimals, e.g. count 3 and price 2.5 give "7.50".
        if (price != 0) {
            totalAmount = price * num;
            Log.i("TAG", price + "总价:" + totalAmount);
            DecimalFormat format = new DecimalFormat("0.00");
            String money = format.format(totalAmount);
            tv_commodity_price_count.setText("" + money);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Acts only on the view with id number_material_details_et, and reads its text without
        // storing it, so it changes no state.
        if (v.getId() == R.id.number_material_details_et) {
            TextView mTV = (TextView) v;
            mTV.getText().toString();
        }
    }

    /**
     * Inner receiver so that it can reach commodityId and this activity's request helpers.
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("commodity_details")) {
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                // A broadcast without isRefresh set to true is ignored; with it, the details
                // reload through Bind.
                if (isRefresh) {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=goodsdetail"
                            + "&orderdetailid=" + commodityId, 357, CommodityDetailsActivity.this);
                }
            }
        }
    }
}
