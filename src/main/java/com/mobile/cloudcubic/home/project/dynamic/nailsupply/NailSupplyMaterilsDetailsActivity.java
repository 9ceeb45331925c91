/*
 * Shows one supplied material line of an order. It loads the item's details with a GET request
 * tagged 357 and binds the header fields and the receipt rows from the response. Tapping edit on a
 * row opens a dialog that sends an editsign request tagged 20872, and a successful reply reloads
 * the details. The sign button opens MaterialsReceivingActivity, and a "commodity_details"
 * broadcast with isRefresh true also reloads. urlPath is completed once in onCreate and reused by
 * every reload; onClickEdit sets position before builder reads it, and onClick reads the countEt
 * and moneyEt fields that builder assigns.
 */
package com.mobile.cloudcubic.home.project.dynamic.nailsupply;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.nailsupply.adapter.MaterilsDetailsAdapter;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.OrderConfirmRemark;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: NailSupplyMaterilsDetailsActivity 甲供-材料详情
 */
public class NailSupplyMaterilsDetailsActivity extends BaseActivity implements OnClickListener, OnRefreshListener2<ScrollView>, MaterilsDetailsAdapter.EditInter, View.OnFocusChangeListener {
    private int projectId;
    private PullToRefreshScrollView mScrollView;
    /**
     * Receipt rows shared with the adapter built in initViews, so Bind clears and refills this
     * same list instead of replacing it.
     */
    private List<OrderConfirmRemark> mCommodityList = new ArrayList<OrderConfirmRemark>();
    private BroadCast mBroadReceiver;
    /**
     * Replaced by a new Dialog on each builder call; onClick cancels whichever one is current.
     */
    private Dialog mDialog;//弹框
    /**
     * Reassigned by every builder call, so onClick and the watchers always work on the fields of
     * the dialog opened last.
     */
    private EditText countEt, moneyEt;
    /**
     * Read from the intent extras "orderId", "id" and "goodsId", defaulting to 0; they go into
     * both request URLs and the receiving screen's extras.
     */
    private int orderId, id, commodityId;
    private MaterilsDetailsAdapter mCommodityAdapter;
    private ListViewScroll recyvCommodity;
    private ImageView iv_commodity_pic;
    private TextView tv_commodity_name, tv_commodity_number, tv_commodity_size, tv_commodit_type, tv_commodity_brand, tv_commodity_class, tv_commodity_product_area, tv_commodity_unit, tv_commodity_order_count, tv_commodity_price, tv_commodity_price_count, tv_commodity_deliver_count, tv_commodity_deliver_money, tv_commodity_suplierName, tv_commodity_remark, et_commodity_check_count;
    private Button btn_order_check;
    /**
     * position indexes mCommodityList for the row being edited; isExamine equal to 1 keeps the
     * sign button hidden.
     */
    private int position, isExamine;
    /**
     * Base query that onCreate extends once. With projectId 5, orderId 7, goodsId 9 and id 11 it
     * becomes "...&projectid=5&orderid=7&goodsid=9&orderdetailid=11", reused unchanged by every
     * reload.
     */
    private String urlPath = "/newmobilehandle/JGHandler.ashx?action=goodsdetail&projectid=";

    private void initViews() {
        mBroadReceiver = new BroadCast();
        // Listens for "commodity_details"; onDestroy unregisters this same receiver.
        IntentFilter filter = new IntentFilter("commodity_details");
        BRConstants.registerReceiver(this, mBroadReceiver, filter);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.plsv_order);
        // Both pull directions are enabled, but pull-up only ends the refresh animation.
        ScrollConstants.setScrollInit(mScrollView, Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        iv_commodity_pic = (ImageView) findViewById(R.id.iv_commodity_pic);
        tv_commodity_name = (TextView) findViewById(R.id.tv_commodity_name);
        tv_commodity_number = (TextView) findViewById(R.id.tv_commodity_number);
        tv_commodity_size = (TextView) findViewById(R.id.tv_commodity_size);
        tv_commodit_type = (TextView) findViewById(R.id.tv_commodit_type);
        tv_commodity_brand = (TextView) findViewById(R.id.tv_commodity_brand);
        tv_commodity_class = (TextView) findViewById(R.id.tv_commodity_class);
        tv_commodity_product_area = (TextView) findViewById(R.id.tv_commodity_product_area);
        tv_commodity_unit = (TextView) findViewById(R.id.tv_commodity_unit);
        tv_commodity_order_count = (TextView) findViewById(R.id.tv_commodity_order_count);
        tv_commodity_price = (TextView) findViewById(R.id.tv_commodity_price);
        tv_commodity_price_count = (TextView) findViewById(R.id.tv_commodity_price_count);
        tv_commodity_deliver_count = (TextView) findViewById(R.id.tv_commodity_deliver_count);
        tv_commodity_deliver_money = (TextView) findViewById(R.id.tv_commodity_deliver_money);
        tv_commodity_suplierName = (TextView) findViewById(R.id.tv_commodity_suplierName);
        tv_commodity_remark = (TextView) findViewById(R.id.tv_commodity_remark);
        // Plain TextView holding the total signed quantity; the sign button and the count watcher
        // read it back as a float.
        et_commodity_check_count = (TextView) findViewById(R.id.et_commodity_check_count);
        btn_order_check = (Button) findViewById(R.id.btn_order_check);
        btn_order_check.setOnClickListener(this);
        recyvCommodity = (ListViewScroll) findViewById(R.id.commodity_list);
        ScrollConstants.setListViewEmpty(recyvCommodity, this);
        mCommodityAdapter = new MaterilsDetailsAdapter(this, mCommodityList);
        recyvCommodity.setAdapter(mCommodityAdapter);
        // Makes the adapter's edit taps call onClickEdit with the tapped row index.
        mCommodityAdapter.setEdit(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadReceiver);
    }

    /**
     * 广播
     *
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a broadcast carrying isRefresh true reloads; a missing extra defaults to false
            // and does nothing.
            if (intent.getAction().equals("commodity_details")) {
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                if (isRefresh) {//重新刷新数据
                    setLoadingDiaLog(true);
                    // Same URL and tag as the first load, so the reply goes through Bind.
                    _Volley().volleyRequest_GET(urlPath, 357, NailSupplyMaterilsDetailsActivity.this);
                }
            }
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(urlPath, 357, this);
    }

    /**
     * 上拉加载
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // There is no paging, so pull-up just stops the refresh indicator.
        mScrollView.onRefreshComplete();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_nailsupply_materilsdetail_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras become 0, and they are read before urlPath is built from them.
        isExamine = getIntent().getIntExtra("isExamine", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        orderId = getIntent().getIntExtra("orderId", 0);
        id = getIntent().getIntExtra("id", 0);
        commodityId = getIntent().getIntExtra("goodsId", 0);
        // Must run before any request, because the initial load, pull-down and the broadcast all
        // reuse urlPath.
        urlPath += projectId + "&orderid=" + orderId + "&goodsid=" + commodityId + "&orderdetailid=" + id;
        initViews();
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(urlPath, 357, this);
    }

    @Override
    public void onSuccess(String result, int tag) {
        // Both the loading dialog and the pull indicator are cleared on every reply, whatever its
        // tag.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        // A status other than 200 shows the server msg in an alert and skips both binding and
        // reloading.
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alert(NailSupplyMaterilsDetailsActivity.this, jsonIsTrue.getString("msg"));
        } else if (tag == 357) {
            Bind(result);
        } else if (tag == 20872) {
            ToastUtils.showShortCenterToast(NailSupplyMaterilsDetailsActivity.this, jsonIsTrue.getString("msg"));
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET(urlPath, 357, this);
        }
    }

    @Override
    public void onFailure(Object result, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // On failure only a toast appears; the fields keep whatever was bound last.
        ToastUtils.showShortToast(NailSupplyMaterilsDetailsActivity.this, Config.RequestFailure);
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
        switch (v.getId()) {
            case R.id.close_added_area_name_dialog:
                mDialog.cancel();
                break;
            case R.id.query_added_area_name_dialog:
                // Both dialog fields must be non-blank after trimming before the confirmation
                // alert is shown.
                if (TextUtils.isEmpty(countEt.getText().toString().trim())) {
                    ToastUtils.showShortToast(NailSupplyMaterilsDetailsActivity.this, "确认数量不能为空");
                } else if (TextUtils.isEmpty(moneyEt.getText().toString().trim())) {
                    ToastUtils.showShortToast(NailSupplyMaterilsDetailsActivity.this, "确认数量不能为空");
                } else {
                    // Warns that the receipt detail can be changed only once; only the positive
                    // button sends the request.
                    new AlertDialog(this).builder().setTitle("编辑确认").setMsg("温馨提示：甲供单的材料收货明细只允许修改1次，请谨慎修改。")
                            .setCancelable(false)
                            .setPositiveButton("去修改", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    // Sends the untrimmed field text. For a row with id 42, count
                                    // "3" and amount "30" the query ends
                                    // "&signdetailid=42&qty=3&amount=30"; the reply arrives under
                                    // tag 20872.
                                    _Volley().volleyRequest_GET("/newmobilehandle/JGHandler.ashx?action=editsign&projectid=" + projectId + "&orderid=" + orderId + "&signdetailid=" + mCommodityList.get(position).id +
                                            "&qty=" + countEt.getText().toString() + "&amount=" + moneyEt.getText().toString(), 20872, NailSupplyMaterilsDetailsActivity.this);
                                    // The edit dialog closes right after sending, before the reply
                                    // comes back.
                                    mDialog.cancel();
                                }
                            }).setNegativeButton("再想想", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
                break;
            case R.id.btn_order_check:
                // Signing is refused only when both the delivered and the ordered quantity are 0;
                // for example postQty 0 with qty 5 still proceeds.
                if (Float.valueOf(tv_commodity_deliver_count.getText().toString()) == 0f && Float.valueOf(tv_commodity_order_count.getText().toString()) == 0f) {
                    ToastUtils.showShortCenterToast(NailSupplyMaterilsDetailsActivity.this, "发货或者订单数量是0，不能签收");
                } else {
                    // Passes the signed quantity as the float extra "numberCount"; if that text
                    // does not parse, the catch starts the same screen without that extra.
                    try {
                        startActivity(new Intent(NailSupplyMaterilsDetailsActivity.this, MaterialsReceivingActivity.class)
                                .putExtra("orderId", orderId).putExtra("projectId", projectId).putExtra("id", id)
                                .putExtra("commodityId", commodityId).putExtra("numberCount", Float.valueOf(et_commodity_check_count.getText().toString())));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        startActivity(new Intent(NailSupplyMaterilsDetailsActivity.this, MaterialsReceivingActivity.class)
                                .putExtra("orderId", orderId).putExtra("projectId", projectId).putExtra("id", id)
                                .putExtra("commodityId", commodityId));
                    }
                }
                break;
        }
    }

    @Override
    public void onClickEdit(int position) {
        // Stored first because builder reads the row at this index to prefill its fields.
        this.position = position;//索引
        builder();//弹框
    }

    /**
     * 绑定控件
     *
     * @param result
     */
    private void Bind(String result) {
        JSONObject jsonLook = JSON.parseObject(result);
        // The "data" member is read as a string and parsed again into its own object.
        JSONObject jsondata = JSON.parseObject(jsonLook.getString("data"));
        // icon_material_img is passed as the fallback image for goodsPicture.
        ImagerLoaderUtil.getInstance(this).displayMyImage(jsondata.getString("goodsPicture"), iv_commodity_pic, R.mipmap.icon_material_img);
        tv_commodity_name.setText(jsondata.getString("j_name"));
        tv_commodity_number.setText(jsondata.getString("j_number"));
        tv_commodity_size.setText(jsondata.getString("j_spec"));
        tv_commodit_type.setText(jsondata.getString("j_barCode"));
        tv_commodity_brand.setText(jsondata.getString("brandname"));
        tv_commodity_class.setText(jsondata.getString("categoryName"));
        tv_commodity_product_area.setText(jsondata.getString("locality"));
        tv_commodity_unit.setText(jsondata.getString("unitName"));
        // Order count, price, total, delivered count, signed count and signed amount are read back
        // as floats later, so these views must hold plain numbers.
        tv_commodity_order_count.setText(jsondata.getString("qty"));
        tv_commodity_price.setText(jsondata.getString("salePrice"));
        tv_commodity_price_count.setText(jsondata.getString("totalAmount"));
        tv_commodity_deliver_count.setText(jsondata.getString("postQty"));
        et_commodity_check_count.setText(jsondata.getString("totalSignQty"));//已签收数量
        tv_commodity_deliver_money.setText(jsondata.getString("totalSignAmount"));
        tv_commodity_suplierName.setText(jsondata.getString("suplierName"));//供应商
        tv_commodity_remark.setText("备注：" + jsondata.getString("remarks"));//采购单备注
        // Cleared before refilling so a reload replaces the rows instead of appending.
        mCommodityList.clear();
        JSONArray rows = JSON.parseArray(jsondata.getString("rows"));//收货明细
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                // Each element is serialized and parsed again; null elements are skipped.
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    OrderConfirmRemark entity = new OrderConfirmRemark();
                    entity.id = obj.getIntValue("id");
                    entity.signDate = obj.getString("date");
                    entity.status = obj.getIntValue("status");
                    entity.isEdit = obj.getIntValue("isEdit");
                    entity.createTime = obj.getString("createTime");
                    entity.createName = obj.getString("personnelName");
                    entity.imgUrl = obj.getString("writestr");
                    entity.signName = obj.getString("receiver");
                    entity.Avatars = obj.getString("avatars");
                    entity.count = obj.getString("signQty");
                    entity.remark = obj.getString("remark");
                    entity.signAmount = obj.getString("signAmount");
                    JSONArray imageRows = JSON.parseArray(obj.getString("pathRows"));
                    // Always a list, left empty when pathRows is absent.
                    entity.imageRows = new ArrayList<FileProjectDynamic>();
                    if (imageRows != null) {
                        for (int t = 0; t < imageRows.size(); t++) {
                            JSONObject imageRowsObj = JSON.parseObject(imageRows.get(t).toString());
                            if (imageRowsObj != null) {
                                FileProjectDynamic entityImg = new FileProjectDynamic();
                                entityImg.url = imageRowsObj.getString("path");
                                entity.imageRows.add(entityImg);
                            }
                        }
                    }
                    mCommodityList.add(entity);
                }
            }
        }
        mCommodityAdapter.notifyDataSetChanged();
        // The button shows only when isConfirm is 0 and isExamine is not 1; otherwise it is gone.
        if (jsondata.getIntValue("isConfirm") == 0) {//0未签收 1已签收
            btn_order_check.setVisibility(View.VISIBLE);
            if (isExamine == 1) {//审核状态，隐藏按钮
                btn_order_check.setVisibility(View.GONE);
            }
        } else {
            btn_order_check.setVisibility(View.GONE);
        }
    }

    /**
     * 弹框
     */
    private void builder() {
        // A fresh dialog view is inflated for every edit tap.
        View convertview = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_nailsupply_materilsdetail_dialog, null);
        ImageView closeIv = (ImageView) convertview.findViewById(R.id.close_added_area_name_dialog);
        countEt = (EditText) convertview.findViewById(R.id.edit_count);
        moneyEt = (EditText) convertview.findViewById(R.id.edit_money);
        // onFocusChange depends on the tags set below, which point to each EditText itself.
        countEt.setOnFocusChangeListener(this);
        moneyEt.setOnFocusChangeListener(this);
        Button query = (Button) convertview.findViewById(R.id.query_added_area_name_dialog);
        mDialog = new Dialog(this, R.style.AlertDialogStyle);
        mDialog.setContentView(convertview);
        // Neither back nor an outside touch closes it; only the close icon or a sent edit does.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        // Both taps go to the activity's onClick, which tells them apart by view id.
        closeIv.setOnClickListener(this);
        query.setOnClickListener(this);
        // Prefilled before the watchers are attached, so this setText does not recompute the
        // amount.
        countEt.setText(mCommodityList.get(position).count);
        // Self tag lets onFocusChange recover the EditText through getTag.
        countEt.setTag(countEt);
        Utils.setEditCursorLast(countEt);
        moneyEt.setText(mCommodityList.get(position).signAmount);
        moneyEt.setTag(moneyEt);
        Utils.setEditCursorLast(moneyEt);
        countEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty count changes neither the highlight nor the amount.
                if (!TextUtils.isEmpty(s.toString())) {
                    try {//数量
                        // Red when signed plus entered exceeds the ordered count and the entry is
                        // positive: signed 8 plus 3 against 10 ordered gives 11, red; plus 2 gives
                        // 10, normal.
                        if ((Float.valueOf(et_commodity_check_count.getText().toString()) + Float.valueOf(s.toString())) > Float.valueOf(tv_commodity_order_count.getText().toString()) && Float.valueOf(s.toString()) > 0) {
                            countEt.setTextColor(getResources().getColor(R.color.Orange_Red_Label_Prompt));
                            countEt.setBackgroundResource(R.drawable.munifamepic_shape_red);
                            // Changing the background can replace the padding, so the 10dp left
                            // padding is applied again after it.
                            DynamicView.dynamicPadding(Utils.dip2px(NailSupplyMaterilsDetailsActivity.this, 10), 0, 0, 0, countEt);
                        } else {
                            countEt.setTextColor(getResources().getColor(R.color.wuse41));
                            countEt.setBackgroundResource(R.drawable.munifamepic);
                            DynamicView.dynamicPadding(Utils.dip2px(NailSupplyMaterilsDetailsActivity.this, 10), 0, 0, 0, countEt);
                        }
                        // The amount is DoubleArithUtil.mul of unit price and quantity; setting it
                        // fires the money watcher, which re-checks its own highlight.
                        moneyEt.setText(DoubleArithUtil.mul(Float.valueOf(tv_commodity_price.getText().toString()), Float.valueOf(s.toString())) + "");
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Runs after every non-empty count change, even when parsing failed.
                    Utils.setEditCursorLast(moneyEt);//重设光标到最后一个字符处
                }
            }
        });
        moneyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty amount becomes "0"; that setText re-enters this watcher and takes the
                // else branch.
                if (TextUtils.isEmpty(s.toString())) {
                    moneyEt.setText("0");
                } else {
                    try {//金额
                        // Red when signed amount plus entry exceeds the line total and the entry
                        // is positive: 100 plus 60 against 150 is 160, red.
                        if ((Float.valueOf(tv_commodity_deliver_money.getText().toString()) + Float.valueOf(s.toString())) > Float.valueOf(tv_commodity_price_count.getText().toString()) && Float.valueOf(s.toString()) > 0) {
                            moneyEt.setTextColor(getResources().getColor(R.color.Orange_Red_Label_Prompt));
                            moneyEt.setBackgroundResource(R.drawable.munifamepic_shape_red);
                            DynamicView.dynamicPadding(Utils.dip2px(NailSupplyMaterilsDetailsActivity.this, 10), 0, 0, 0, moneyEt);
                        } else {
                            moneyEt.setTextColor(getResources().getColor(R.color.wuse41));
                            moneyEt.setBackgroundResource(R.drawable.munifamepic);
                            DynamicView.dynamicPadding(Utils.dip2px(NailSupplyMaterilsDetailsActivity.this, 10), 0, 0, 0, moneyEt);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The tag set in builder gives back the EditText itself.
        EditText ed = (EditText) v.getTag();
        if (hasFocus) {
            // Selecting all on focus lets typing replace the prefilled value.
            Selection.selectAll(ed.getText());//获取展现文字的字符串，选中所有文字
        } else {
            if (TextUtils.isEmpty(ed.getText().toString())) {
                // Leaving a field empty puts "0" back into it.
                ed.setText("0");
            }
        }
    }
}
