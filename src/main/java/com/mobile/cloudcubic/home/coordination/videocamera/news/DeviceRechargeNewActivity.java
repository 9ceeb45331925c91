/*
 * Lets the user buy a monitoring-interface package. A GET (request 355) loads the price rows into
 * a two-column grid. The first row, or whichever row the adapter later reports through select,
 * fills the shared fields toMoneyUp, alipayMoney, wchatMoney and mOrderCount. Tapping the recharge
 * text opens a payment-method dialog, and its pay button posts an order request (732) whose reply
 * starts the Alipay or WeChat pay activity. Payment results come back as broadcasts, and each one
 * posts an order-state update (20872) carrying mOrderNumber and orderId, so a 732 reply must have
 * set them first; a finished update is announced on EventBus as DeviceAccount.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.news;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.adapter.DeviceRechargeNewAdapter;
import com.mobile.cloudcubic.home.sms.bean.ReChargeTypeNew;
import com.mobile.cloudcubic.pay.alipay.AliPayActivity;
import com.mobile.cloudcubic.pay.wechatpay.WeiCahtPayActivity;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备充值
 */
public class DeviceRechargeNewActivity extends BaseActivity implements DeviceRechargeNewAdapter.SelectChangListener, View.OnClickListener {
    private RecyclerView rechargeTypeRecyv;
    private TextView resultTv,recharge_hint_tx;
    private TextView rechargeTv;

    /**
     * Payment-method dialog, built by builder() on the first recharge tap and reused afterwards;
     * it stays null if inflating its layout fails, so the next tap tries to build it again.
     */
    private Dialog dialog;
    private LinearLayout diabg;
    private TextView mTopayPriceTx;
    private View mAlipayView;
    private View mWeipayView;
    private View mDimssView;
    private Button mImmediatelyTopayBtn;

    private LinearLayout mAliPayLinear;
    private LinearLayout mWeiPayLinear;

    /**
     * Confirmation dialog for an unknown payment result; created on the first pay_unknown
     * broadcast, only re-shown after that, and dismissed by every definite result broadcast.
     */
    private AlertDialog alertDialog;
    private DeviceRechargeNewAdapter rechargeAdapter;
    /**
     * Shared with the adapter by reference, so onSuccess clears and refills this same list instead
     * of replacing it before notifying the adapter.
     */
    private List<ReChargeTypeNew> typeList = new ArrayList<>();
    //已收到支付结果时为1，随后的未知结果广播不再弹出确认框
    private int isinitPay;
    /**
     * Order id from the 732 reply, sent back as id with every order-state update; it stays 0 until
     * an order has been created.
     */
    private int orderId;
    private BroadCast mBroadReceiver;
    /**
     * Order number, money and title from the 732 reply; an empty number stops the pay screen from
     * being opened.
     */
    private String mOrderNumber;
    private String mOrderMoney;
    private String mOrderTitle;
    //支付类型：0支付宝，1微信
    private int mToPayInfoType = 0;
    /**
     * Price of the selected row with both the full-width and the regular yen sign removed, shown
     * as plain text in the payment dialog; null until a row has been selected.
     */
    private String toMoneyUp;
    /**
     * Both are read from the row's zfprice, so they hold the same amount; the one matching
     * mToPayInfoType is sent as money when the order is requested.
     */
    private double wchatMoney,alipayMoney;
    /**
     * Total count for the selected row, count plus youhuiCount (8 + 2 gives 10), sent as the count
     * query parameter of the order request.
     */
    private int mOrderCount;//支付次数
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_videocamera_news_camera_rechargenew_activity);
    }

    /**
     * Wires the views, registers the payment receiver once, then loads the package list; the reply
     * arrives in onSuccess under id 355.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        initView();

        // The null check keeps the receiver from being registered twice; onDestroy unregisters
        // this same instance.
        if (mBroadReceiver == null) {
            //注册广播监听类
            mBroadReceiver = new BroadCast();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.mobile.cloudcubic.alipay_success");
            filter.addAction("com.mobile.cloudcubic.alipay_error");
            filter.addAction("com.mobile.cloudcubic.pay_success");
            filter.addAction("com.mobile.cloudcubic.pay_cancel");
            filter.addAction("com.mobile.cloudcubic.pay_error");
            filter.addAction("com.mobile.cloudcubic.pay_unknown");
            filter.addAction("CardPackage");
            BRConstants.registerReceiver(this, mBroadReceiver, filter);
        }
        // The loading indicator is cleared by onSuccess or onFailure, whichever answers the
        // request.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/camera/mokancamera.ashx?action=buymonitorapidetail", 355, this);
    }

    /**
     * Unregisters the receiver from onCreate, so payment broadcasts arriving after the page closes
     * are not handled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadReceiver);
    }

    /**
     * Attaches the adapter to the shared typeList in a two-column grid with this activity as its
     * selection listener, so taps arrive in select; the recharge text goes to onClick.
     */
    private void initView() {
        rechargeTypeRecyv = (RecyclerView) findViewById(R.id.recyv_recharge_type);
        resultTv = (TextView) findViewById(R.id.tv_result);
        recharge_hint_tx = (TextView) findViewById(R.id.recharge_hint_tx);
        rechargeTv = (TextView) findViewById(R.id.tv_recharge);
        rechargeTv.setOnClickListener(this);

        rechargeAdapter = new DeviceRechargeNewAdapter(this, typeList);
        rechargeTypeRecyv.setLayoutManager(new GridLayoutManager(this, 2));
        rechargeTypeRecyv.setAdapter(rechargeAdapter);
        rechargeAdapter.setListener(this);
    }
    /**
     * 特殊文字样式处理
     */
    private void setSpannableText(String str0) {
        // Styles a summary built in onSuccess, shaped like 共10次，合计:¥ 30. The text after the
        // full-width comma up to and including the colon (合计:) turns dark gray. Everything after
        // the colon (¥ 30) turns red. Everything after the yen sign ( 30) gets the pixel size
        // Utils.dip2px gives for 20. All positions come from indexOf, so the ranges depend on the
        // string containing the comma, the colon and the yen sign.
        SpannableStringBuilder spannable = new SpannableStringBuilder(str0);
        resultTv.setMovementMethod(LinkMovementMethod.getInstance()); // 设置可点击文本的事件

        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#212121"));
        spannable.setSpan(span1, str0.indexOf("，")+1, str0.indexOf(":")+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#FF3D3E"));
        spannable.setSpan(span2,str0.indexOf(":")+1, str0.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        AbsoluteSizeSpan span3 = new AbsoluteSizeSpan(Utils.dip2px(this, 20));
        spannable.setSpan(span3, str0.indexOf("\u00a5")+1, str0.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        resultTv.setText(spannable);
    }

    /**
     * 网络请求响应成功
     */
    @Override
    public void onSuccess(String result, int requestId) {
        // Hides the loading indicator for every reply, then dispatches on the request id: 355
        // package list, 732 created order, 20872 order-state update.
        setLoadingDiaLog(false);
        if (requestId == 355) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                JSONObject obj = JSON.parseObject(jsonIsTrue.getString("data"));
                JSONArray jarray = JSON.parseArray(obj.getString("rows"));
                if (jarray != null) {
                    typeList.clear();
                    for (int i = 0; i < jarray.size(); i++) {
                        JSONObject jsobj = JSON.parseObject(jarray.get(i).toString());
                        ReChargeTypeNew entity = new ReChargeTypeNew();

                        entity.price = jsobj.getString("money");
                        entity.smsCount = jsobj.getString("getsmsnumber");//短信条数
                        entity.hintStr = jsobj.getIntValue("zfprice") + "元得" + (jsobj.getIntValue("count") + jsobj.getIntValue("youhuiCount")) + "次";

                        // This is the text setSpannableText styles. For example, count 8 with
                        // youhuiCount 2 and zfprice 30 gives 共10次，合计:¥ 30, with a space after the
                        // yen sign.
                        entity.hintStr = "共" + (jsobj.getIntValue("count") + jsobj.getIntValue("youhuiCount")) + "次，合计:\u00a5 " + jsobj.getString("zfprice");
                        entity.youhui = jsobj.getString("youhui");
                        // 1-based position of the row.
                        entity.type = i + 1;
                        entity.count = jsobj.getIntValue("count");
                        entity.youhuiCount = jsobj.getIntValue("youhuiCount");
                        // jinqian and zfjinqian both take zfprice; they later become wchatMoney
                        // and alipayMoney.
                        entity.jinqian = jsobj.getDoubleValue("zfprice");
                        entity.zfjinqian = jsobj.getDoubleValue("zfprice");
                        typeList.add(entity);
                    }
                }
                // Runs even when rows is missing, in which case the old list is shown unchanged.
                rechargeAdapter.notifyDataSetChanged();

                // Preselects the first row the same way select does. With an empty list get(0)
                // throws, and the catch leaves the previous amounts, which start as null text, 0.0
                // money and a count of 0.
                try {
                    wchatMoney = typeList.get(0).jinqian;
                    alipayMoney = typeList.get(0).zfjinqian;
                    toMoneyUp = typeList.get(0).price.replace("￥", "").replace("\u00a5", "");
                    int count = typeList.get(0).count;
                    mOrderCount = typeList.get(0).youhuiCount + count;
                    setSpannableText(typeList.get(0).hintStr);
                } catch (Exception e) {
                }
                recharge_hint_tx.setText(Utils.isContentHtml(obj.getString("content")));
            } else {
                ToastUtils.showShortCenterToast(this, jsonIsTrue.getString("msg"));
                finish();
            }
        } else if (requestId == 732) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                mOrderNumber = jsonIsTrue.getString("orderNo");
                mOrderMoney = jsonIsTrue.getString("money");
                mOrderTitle = jsonIsTrue.getString("title");
                orderId = jsonIsTrue.getIntValue("id");
                // An empty order number leaves the payment dialog open, so the user can press pay
                // again.
                if (TextUtils.isEmpty(mOrderNumber)) {
                    ToastUtils.showShortCenterToast(this, "订单获取失败，请重试");
                } else {
                    // Only the Alipay screen receives the server's content string as OrderInfo;
                    // both screens get number, money and title. The dialog closes once a pay
                    // screen is launched, and the outcome comes back through BroadCast.
                    if (mToPayInfoType == 0) {
                        Intent intent = new Intent(this, AliPayActivity.class);
                        intent.putExtra("paymentType", getResources().getString(R.string.activity_name) + "-月卡费用");
                        intent.putExtra("OrderInfo", jsonIsTrue.getString("content"));
                        intent.putExtra("OrderNumber", mOrderNumber);
                        intent.putExtra("money", mOrderMoney);
                        intent.putExtra("payTitle", mOrderTitle);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                    } else {
                        Intent intent = new Intent(this, WeiCahtPayActivity.class);
                        intent.putExtra("paymentType", getResources().getString(R.string.activity_name) + "-月卡费用");
                        intent.putExtra("OrderNumber", mOrderNumber);
                        intent.putExtra("money", mOrderMoney);
                        intent.putExtra("payTitle", mOrderTitle);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            } else {
                ToastUtils.showShortCenterToast(this, jsonIsTrue.getString("msg"));
            }

        } else if (requestId == 20872) {
            EventBus.getDefault().post("DeviceAccount");
        }
    }

    /**
     * 网络请求响应失败
     */
    @Override
    public void onFailure(Object error, int requestId) {
        // Runs for every request id, so it also ends the loading shown by the pay button and by
        // failed or cancelled payment broadcasts; Config.setRequestFailure reports the error.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    //设置标题栏
    @Override
    protected String setTitleString() {
        return "购买监控接口";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    /**
     * Called by the adapter with the tapped row. It copies the row's amounts, total count and
     * stripped price into the shared fields and restyles the summary; an out-of-range position is
     * caught and leaves the fields as they were.
     */
    @Override
    public void select(int position) {
        try {
            wchatMoney = typeList.get(position).jinqian;
            alipayMoney = typeList.get(position).zfjinqian;
            toMoneyUp = typeList.get(position).price.replace("￥", "").replace("\u00a5", "");
            int count = typeList.get(position).count;
            mOrderCount = typeList.get(position).youhuiCount + count;
            setSpannableText(typeList.get(position).hintStr);
        } catch (Exception e) {}
    }

    /**
     * Handles the recharge text and the views inside the payment dialog, which builder() wires to
     * this same listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_recharge:
                // The first tap builds and shows the dialog. Later taps reuse it, refresh the
                // price because the selection may have changed, and keep the payment method chosen
                // last time.
                if (dialog == null) {
                    builder();
                } else {
                    mTopayPriceTx.setText("" + toMoneyUp);
                    dialog.show();
                }
                break;

            case R.id.topay_alipay_linear:
                // Each method choice swaps the two selection icons, so exactly one of them looks
                // selected.
                mToPayInfoType = 0;
                mAlipayView.setBackgroundResource(R.drawable.icon_company_selected);
                mWeipayView.setBackgroundResource(R.drawable.icon_company_nnchecked);
                break;

            case R.id.topay_weipay_linear:
                mToPayInfoType = 1;
                mWeipayView.setBackgroundResource(R.drawable.icon_company_selected);
                mAlipayView.setBackgroundResource(R.drawable.icon_company_nnchecked);
                break;

            case R.id.topay_dimss_view:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;

            // Sends type 1 for Alipay or 2 for WeChat (mToPayInfoType + 1) with the matching
            // amount as a double string, so 30 is sent as 30.0; the reply is handled under id 732.
            case R.id.immediately_topay_btn:
                setLoadingDiaLog(true);
                Map<String, String> params = new HashMap<>();
                params.put("type", (mToPayInfoType + 1) + "");
                params.put("orderType", "2");
                if (mToPayInfoType ==0){
                    params.put("money", alipayMoney + "");
                }else {
                    params.put("money", wchatMoney + "");
                }
                _Volley().volleyStringRequest_POST("/mobileHandle/overallview/overallview.ashx?action=getordernov1&count=" + mOrderCount, 732, params, this);

                break;

            default:
                break;
        }
    }

    /**
     * Inner receiver, so it reads the activity's current order fields. Each definite result posts
     * updateorderstate with state 1 for paid or 2 for not paid, and type 1 for Alipay or 2 for
     * WeChat, all under id 20872. Failed or cancelled results also show the loading indicator
     * until that reply arrives.
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Alipay success opens the success dialog and reports the order paid without showing a
            // loading indicator.
            if (intent.getAction().equals("com.mobile.cloudcubic.alipay_success")) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                mSuccessBuilder();

                Map<String, String> params = new HashMap<>();
                params.put("orderno", mOrderNumber);//订单编号
                params.put("state", "1");
                params.put("type", "1");//支付类型：1-支付宝，2-微信
                params.put("orderType", "1");
                params.put("id", "" + orderId);//充值记录ID(订单ID)
                _Volley().volleyStringRequest_POST("/mobileHandle/camera/mokancamera.ashx?action=updateorderstate", 20872, params, DeviceRechargeNewActivity.this);
            } else if (intent.getAction().equals("com.mobile.cloudcubic.alipay_error")) {
                ToastUtils.showShortCenterToast(DeviceRechargeNewActivity.this, "支付失败");
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                setLoadingDiaLog(true);
                Map<String, String> params = new HashMap<>();
                params.put("orderno", mOrderNumber);//订单编号
                params.put("state", "2");
                params.put("type", "1");//支付类型：1-支付宝，2-微信
                params.put("orderType", "1");
                params.put("id", "" + orderId);//充值记录ID(订单ID)
                _Volley().volleyStringRequest_POST("/mobileHandle/camera/mokancamera.ashx?action=updateorderstate", 20872, params, DeviceRechargeNewActivity.this);
            } else if (intent.getAction().equals("com.mobile.cloudcubic.pay_success")) {
                // The WeChat results set isinitPay, so the next pay_unknown broadcast is ignored
                // once instead of asking the user.
                isinitPay = 1;
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                mSuccessBuilder();

                Map<String, String> params = new HashMap<>();
                params.put("orderno", mOrderNumber);//订单编号
                params.put("state", "1");
                params.put("type", "2");//支付类型：1-支付宝，2-微信
                params.put("orderType", "1");
                params.put("id", "" + orderId);//充值记录ID(订单ID)
                _Volley().volleyStringRequest_POST("/mobileHandle/camera/mokancamera.ashx?action=updateorderstate", 20872, params, DeviceRechargeNewActivity.this);
            } else if (intent.getAction().equals("com.mobile.cloudcubic.pay_cancel")) {
                isinitPay = 1;
                ToastUtils.showShortCenterToast(DeviceRechargeNewActivity.this, "取消支付");
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                setLoadingDiaLog(true);
                Map<String, String> params = new HashMap<>();
                params.put("orderno", mOrderNumber);//订单编号
                params.put("state", "2");
                params.put("type", "2");//支付类型：1-支付宝，2-微信
                params.put("orderType", "1");
                params.put("id", "" + orderId);//充值记录ID(订单ID)
                _Volley().volleyStringRequest_POST("/mobileHandle/camera/mokancamera.ashx?action=updateorderstate", 20872, params, DeviceRechargeNewActivity.this);
            } else if (intent.getAction().equals("com.mobile.cloudcubic.pay_error")) {
                isinitPay = 1;
                ToastUtils.showShortCenterToast(DeviceRechargeNewActivity.this, "支付失败");
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                setLoadingDiaLog(true);
                Map<String, String> params = new HashMap<>();
                params.put("orderno", mOrderNumber);//订单编号
                params.put("state", "2");
                params.put("type", "2");//支付类型：1-支付宝，2-微信
                params.put("orderType", "1");
                params.put("id", "" + orderId);//充值记录ID(订单ID)
                _Volley().volleyStringRequest_POST("/mobileHandle/camera/mokancamera.ashx?action=updateorderstate", 20872, params, DeviceRechargeNewActivity.this);
            } else if (intent.getAction().equals("com.mobile.cloudcubic.pay_unknown")) {
                // With the flag set, this unknown result is swallowed and the flag is cleared, so
                // only one unknown result is skipped per definite WeChat result.
                if (isinitPay == 1) {
                    isinitPay = 0;
                } else {
                    // With no definite WeChat result before it, the user is asked. 支付成功 reports
                    // the order paid as a WeChat payment, and 遇到问题 opens a second dialog offering
                    // to call the service number.
                    if (alertDialog == null) {
                        alertDialog = new AlertDialog(DeviceRechargeNewActivity.this).builder();
                        alertDialog.setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("请确定支付结果")
                                .setCancelable(false)
                                .setPositiveButton("支付成功", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Map<String, String> params = new HashMap<>();
                                        params.put("orderno", mOrderNumber);//订单编号
                                        params.put("state", "1");
                                        params.put("type", "2");//支付类型：1-支付宝，2-微信
                                        params.put("orderType", "1");
                                        params.put("id", "" + orderId);//充值记录ID
                                        _Volley().volleyStringRequest_POST("/mobileHandle/camera/mokancamera.ashx?action=updateorderstate", 20872, params, DeviceRechargeNewActivity.this);
                                    }
                                }).setNegativeButton("遇到问题", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new AlertDialog(DeviceRechargeNewActivity.this).builder().setTitle(getResources().getString(R.string.activity_name)).setMsg("如遇支付失败，请致电官方" + Utils.getServicePhoneNumberName())
                                        .setPositiveButton("立即拨打", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                String telphone = "tel:" + Utils.getServicePhoneNumber();
                                                Intent inte = new Intent(Intent.ACTION_CALL, Uri.parse(telphone));
                                                // Without CALL_PHONE permission only the permission
                                                // request is made and no call is placed; the user
                                                // has to tap again once permission is granted.
                                                if (ActivityCompat.checkSelfPermission(DeviceRechargeNewActivity.this, Manifest.permission.CALL_PHONE)
                                                        != PackageManager.PERMISSION_GRANTED) {
                                                    PermissionUtils.requestCustomerMultiPermissions(DeviceRechargeNewActivity.this, new String[]{Manifest.permission.CALL_PHONE}, null);
                                                } else {
                                                    startActivity(inte);
                                                }
                                            }
                                        }).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                            }
                        }).show();
                    } else {
                        alertDialog.show();
                    }
                }
            } else if (intent.getAction().equals("CardPackage")) {
            }
        }
    }

    /**
     * Inflates the payment-method dialog, wires its views to onClick and shows it; if inflation
     * fails, it returns with dialog still null.
     */
    private void builder() {
        View view;
        try {
            view = LayoutInflater.from(this).inflate(R.layout.dialog_topay_activity, null);
            if (view == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        diabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        mTopayPriceTx = (TextView) view.findViewById(R.id.topay_price_tx);
        mTopayPriceTx.setText("" + toMoneyUp);
        mAlipayView = view.findViewById(R.id.alipay_view);
        mWeipayView = view.findViewById(R.id.weipay_view);
        mDimssView = view.findViewById(R.id.topay_dimss_view);
        mDimssView.setOnClickListener(this);

        mAliPayLinear = (LinearLayout) view.findViewById(R.id.topay_alipay_linear);
        mWeiPayLinear = (LinearLayout) view.findViewById(R.id.topay_weipay_linear);
        mAliPayLinear.setOnClickListener(this);
        mWeiPayLinear.setOnClickListener(this);

        // When the pack type is not 0, the Alipay row is hidden and WeChat is marked selected.
        if (ProjectDisUtils.getAppPackType() != 0) {
            mAliPayLinear.setVisibility(View.GONE);
            mToPayInfoType = 1;
            mWeipayView.setBackgroundResource(R.drawable.icon_company_selected);
            mAlipayView.setBackgroundResource(R.drawable.icon_company_nnchecked);
        }

        // Whatever the pack type, the method starts as WeChat, so an order made without touching
        // the choice goes out as type 2.
        mToPayInfoType = 1;//默认是微信

        mImmediatelyTopayBtn = (Button) view.findViewById(R.id.immediately_topay_btn);
        mImmediatelyTopayBtn.setOnClickListener(this);

        // The back key closes the dialog, but touches outside it do not.
        dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        //点击周围不让消失
        dialog.setCanceledOnTouchOutside(false);

        // Width is 88% of DynamicView.dynamicWidth and height equals that width; for 1080 this
        // gives 950 by 1080, the cast dropping the fraction of 950.4.
        diabg.setLayoutParams(new FrameLayout.LayoutParams(((int) (DynamicView.dynamicWidth(this) * 0.88)), DynamicView.dynamicWidth(this) * 1));
        dialog.show();
    }

    /**
     * Shows a new success dialog each time and keeps no reference to it. Its image is sized from
     * Utils.getUISize at 0.75 and 0.50, and the panel at 88% by 90% of the dynamic width. The
     * close view and the button both only dismiss it.
     */
    private void mSuccessBuilder() {
        View view;
        try {
            view = LayoutInflater.from(this).inflate(R.layout.dialog_topay_success_activity, null);
            if (view == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        LinearLayout diabg = (LinearLayout) view.findViewById(R.id.lLayout_topay_diabg);
        final View mDimssView = view.findViewById(R.id.topay_success_dimss_view);
        ImageView mTopaySuccessImg = (ImageView) view.findViewById(R.id.topay_success_img);
        mTopaySuccessImg.setImageBitmap(Utils.readBitMap(this, R.mipmap.card_package_bg_buysuccess));
        DynamicView.dynamicSizeLinear(Utils.getUISize(this, 0.75), Utils.getUISize(this, 0.50), mTopaySuccessImg);

        Button mImmediatelyTopayBtn = (Button) view.findViewById(R.id.immediately_topay_success_btn);
        final Dialog dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        //点击周围不让消失
        dialog.setCanceledOnTouchOutside(false);

        diabg.setLayoutParams(new FrameLayout.LayoutParams(((int) (DynamicView.dynamicWidth(this) * 0.88)), (int) (DynamicView.dynamicWidth(this) * 0.9)));
        mDimssView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        mImmediatelyTopayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
