/*
 * Lets the user buy panorama production counts for a project and pay for them through one of two
 * payment screens. On create it registers a result receiver and sends request 355. The reply to
 * 355 sets the per-count price and then sends request 357 for the package list; every reply
 * arrives in onSuccess and is routed by its flag. Choosing a package or tapping the minus and plus
 * buttons updates the count field and the running total toMoneyUp, which the payment dialog shows.
 * The pay button posts request 732 to create an order, and its reply opens the chosen payment
 * activity. That activity's result broadcast is reported back as request 20872, whose reply
 * broadcasts a count update.
 */
package com.mobile.cloudcubic.mine.panorama;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.mobile.cloudcubic.pay.alipay.AliPayActivity;
import com.mobile.cloudcubic.pay.wechatpay.WeiCahtPayActivity;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for both the page and the payment dialog views, and as the package
 * adapter's selection listener. All taps therefore arrive in onClick or select and share the
 * fields below.
 */
public class PanoramaRechargeActivity extends BaseActivity implements PanoramaRechargeAdapter.SelectChangListener, View.OnClickListener {
    private RelativeLayout mRealDetail;
    private Button tableft_btn;
    private TextView tabright_btn;
    private EditText et_count;//输入次数
    /**
     * Per-count price. It starts from the "amount" extra, which defaults to 1, and is replaced by
     * the "Price" field of the 355 reply; the minus and plus buttons multiply it by the count.
     */
    private double amount;//原始价格
    private TextView amountTx;//金额
    /**
     * Total shown in the payment dialog. It comes from the selected package's price string or from
     * amount times the count, whichever was set last.
     */
    private double toMoneyUp;//需要支付的金额
    private int projectId;

    private RecyclerView rechargeTypeRecyv;
    private PanoramaRechargeAdapter rechargeAdapter;
    /**
     * Backing list shared with PanoramaRechargeAdapter; the 357 reply clears and refills it in
     * place, so the adapter keeps the same reference.
     */
    private List<PanoramaReChargeEntity> typeList = new ArrayList<PanoramaReChargeEntity>();
    private TextView rechargeTv;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_panorama_panoramarecharge_activity);
    }

    /**
     * The annotation covers View.setBackground, which requires API 16.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        amount = getIntent().getDoubleExtra("amount", 1);
        mRealDetail = (RelativeLayout) findViewById(R.id.real_sms_detail);
        try {
            mRealDetail.setBackground(new BitmapDrawable(Utils.readBitMap(PanoramaRechargeActivity.this, R.mipmap.icon_panorama_banner2)));/*设置背景*/
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();
        // The null check prevents a second registration on this instance; onDestroy unregisters
        // the receiver.
        if (mBroadReceiver == null) {
            mBroadReceiver = new BroadCast();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.mobile.cloudcubic.alipay_success");
            filter.addAction("com.mobile.cloudcubic.alipay_error");
            filter.addAction("com.mobile.cloudcubic.pay_success");
            filter.addAction("com.mobile.cloudcubic.pay_cancel");
            filter.addAction("com.mobile.cloudcubic.pay_error");
            filter.addAction("com.mobile.cloudcubic.pay_unknown");
            filter.addAction("CardPackage");
            // Registers for the result actions the payment activities broadcast, plus
            // "CardPackage"; BroadCast.onReceive handles them.
            BRConstants.registerReceiver(this, mBroadReceiver, filter);
        }
        // Shows the loading dialog that the first onSuccess or onFailure hides. Request 355 starts
        // a chain, because the package request 357 is sent only from the 355 success branch.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/overallview/overallview.ashx?action=count&projectid=" + projectId, 355, PanoramaRechargeActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Releases the banner's drawing cache bitmap. Any exception here is only printed, so
            // teardown still reaches the unregister call.
            Utils.BitmapRecycle(mRealDetail.getDrawingCache());
        } catch (Exception e) {
            e.printStackTrace();
        }
        unregisterReceiver(mBroadReceiver);
    }

    private void initView() {
        rechargeTypeRecyv = (RecyclerView) findViewById(R.id.recyv_recharge_type);
        rechargeTv = (TextView) findViewById(R.id.tv_recharge);
        rechargeTv.setOnClickListener(this);
        rechargeAdapter = new PanoramaRechargeAdapter(this, typeList);
        rechargeTypeRecyv.setLayoutManager(new GridLayoutManager(this, 3));
        rechargeTypeRecyv.setAdapter(rechargeAdapter);
        rechargeAdapter.setListener(this);
        // Sizes the banner container from Utils.getUISize(this, 0.7). This relies on mRealDetail
        // having been found in onCreate before initView runs.
        DynamicView.dynamicSizeLinear(-1, Utils.getUISize(this, 0.7), mRealDetail);
        tableft_btn = (Button) findViewById(R.id.tableft_btn);
        amountTx = (TextView) findViewById(R.id.amount_tx);
        tabright_btn = (TextView) findViewById(R.id.tabright_btn);
        et_count = (EditText) findViewById(R.id.input_panoramaname_ed);
        rechargeTv = (TextView) findViewById(R.id.tv_recharge);
        rechargeTv.setOnClickListener(this);
        tableft_btn.setOnClickListener(this);
        tabright_btn.setOnClickListener(this);
    }

    /**
     * Money sent as the "money" param: alipayMoney when mToPayInfoType is 0 and wchatMoney
     * otherwise; selecting a package sets both.
     */
    private double wchatMoney;
    private double alipayMoney;
    /**
     * Order data from the 732 reply. orderId and mOrderNumber are reused by every updateorder post
     * in the receiver, so they must be set before a payment result arrives.
     */
    private int orderId;
    private String mOrderNumber;
    private String mOrderTitle;
    private String mOrderMoney;

    @Override
    public void onSuccess(String result, int flag) {
        // Hides the loading dialog for every reply, including the 20872 reports whose failure
        // branches turned it on.
        setLoadingDiaLog(false);
        if (flag == 357) {
            JSONObject sb = Utils.jsonIsTrue(result);
            int status = sb.getIntValue("status");
            if (status == 200) {
                // The rows sit under data.rows, and data is itself a JSON string parsed
                // separately. When rows comes back null, the old list and adapter contents are
                // kept.
                JSONArray rows = JSONArray.parseArray(JSON.parseObject(sb.getString("data")).getString("rows"));
                if (rows != null) {
                    typeList.clear();
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject obj = JSON.parseObject(rows.get(i).toString());
                        PanoramaReChargeEntity rechargeEntity = new PanoramaReChargeEntity();
                        rechargeEntity.price = obj.getString("money");
                        rechargeEntity.smsCount = obj.getString("getsmsnumber");
                        rechargeEntity.hintStr = obj.getString("getnumberbymoney");
                        // type is the 1-based position, so the third row gets 3.
                        rechargeEntity.type = i + 1;
                        rechargeEntity.jinqian = obj.getDoubleValue("zfprice");
                        rechargeEntity.zfjinqian = obj.getDoubleValue("zfprice");
                        rechargeEntity.count = obj.getIntValue("count");
                        rechargeEntity.isDiscount = obj.getString("youhui");
                        typeList.add(rechargeEntity);
                    }

                }
                rechargeAdapter.notifyDataSetChanged();
                // Preselects the first package. On an empty list get(0) throws, and the catch
                // leaves the previous values in place. Either currency sign is stripped from the
                // price, so "￥99" becomes 99.0.
                try {
                    wchatMoney = typeList.get(0).jinqian;
                    alipayMoney = typeList.get(0).zfjinqian;
                    et_count.setText("" + typeList.get(0).count);
                    setSpannableText(typeList.get(0).smsCount);
                    toMoneyUp = Double.valueOf(typeList.get(0).price.replace("￥", "").replace("¥", ""));
                } catch (Exception e) {
                }
            } else {
                // Any non-200 status shows the server message and closes the screen.
                ToastUtils.showShortCenterToast(PanoramaRechargeActivity.this, sb.getString("msg"));
                finish();
            }

        } else if (flag == 355) {
            // 355 reply: carries the per-count "Price" and a "Count" value.
            JSONObject sb = Utils.jsonIsTrue(result);
            int status = sb.getIntValue("status");
            if (status == 200) {
                JSONObject jobJsonObject = JSON.parseObject(sb.getString("data"));
                amount = jobJsonObject.getDoubleValue("Price");
                try {
                    // Multiplies the price by the typed count: price 2.5 and count 4 give 10.0,
                    // shown as "￥10". An empty or non-numeric field throws NumberFormatException,
                    // which is caught, leaving the totals and the label unchanged.
                    toMoneyUp = amount * Integer.valueOf(et_count.getText().toString());
                    wchatMoney = amount * toMoneyUp;
                    alipayMoney = amount * toMoneyUp;
                    amountTx.setText("￥" + _goDecimal(toMoneyUp));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Utils.setEditCursorLast(et_count);
                // Stores the server's "Count" under the preference key
                // "permission_params_panoramamakecount" so it can be read back by that key.
                SharePreferencesUtils.setBasePreferencesInteger(PanoramaRechargeActivity.this, "permission_params_panoramamakecount", jobJsonObject.getIntValue("Count"));
                setLoadingDiaLog(true);
                // The package request is sent only here, after the price is known. The package
                // defaults in the 357 branch then overwrite the totals computed above.
                _Volley().volleyRequest_GET("/mobileHandle/overallview/overallview.ashx?action=count1", 357, PanoramaRechargeActivity.this);
            } else {
                ToastUtils.showShortCenterToast(PanoramaRechargeActivity.this, sb.getString("msg"));
                finish();
            }
        } else if (flag == 732) {
            // 732 reply: the created order. An empty orderNo shows a retry toast and keeps the
            // payment dialog open so the user can tap pay again.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                mOrderNumber = jsonObject.getString("orderNo");
                mOrderMoney = jsonObject.getString("money");
                mOrderTitle = jsonObject.getString("title");
                orderId = jsonObject.getIntValue("id");
                if (TextUtils.isEmpty(mOrderNumber)) {
                    ToastUtils.showShortCenterToast(PanoramaRechargeActivity.this, "订单获取失败，请重试");
                } else {
                    // Channel 0 opens AliPayActivity, the only one given the server's "content" as
                    // OrderInfo; any other value opens WeiCahtPayActivity. Both receive the same
                    // paymentType, order number, money and title extras.
                    if (mToPayInfoType == 0) {
                        Intent intent = new Intent(PanoramaRechargeActivity.this, AliPayActivity.class);
                        intent.putExtra("paymentType", getResources().getString(R.string.activity_name) + "-次数费用");
                        intent.putExtra("OrderInfo", jsonObject.getString("content"));
                        intent.putExtra("OrderNumber", mOrderNumber);
                        intent.putExtra("money", mOrderMoney);
                        intent.putExtra("payTitle", mOrderTitle);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                    } else {
                        Intent intent = new Intent(PanoramaRechargeActivity.this, WeiCahtPayActivity.class);
                        intent.putExtra("paymentType", getResources().getString(R.string.activity_name) + "-次数费用");
                        intent.putExtra("OrderNumber", mOrderNumber);
                        intent.putExtra("money", mOrderMoney);
                        intent.putExtra("payTitle", mOrderTitle);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                    }
                    // The payment dialog closes only after the payment activity is launched. It is
                    // kept, not rebuilt, for the next tv_recharge tap.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            } else {
                ToastUtils.showShortCenterToast(PanoramaRechargeActivity.this, jsonObject.getString("msg"));
            }

        } else if (flag == 20872) {
            // 20872 reply to an updateorder post. The status is not inspected, so any successful
            // response broadcasts "Upadate.panorama.count" for listeners to refresh.
            try {
                Intent it = new Intent();
                it.setAction("Upadate.panorama.count");
                sendBroadcast(it);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        // Serves all four request flags. It only hides loading and passes the error to Config, so
        // a failed 355 or 357 leaves the screen open with no packages.
        setLoadingDiaLog(false);
        Config.setRequestFailure(PanoramaRechargeActivity.this, error);
    }

    @Override
    protected String setTitleString() {
        return "购买全景次数";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void select(int pos) {
        try {
            wchatMoney = typeList.get(pos).jinqian;
            alipayMoney = typeList.get(pos).zfjinqian;
            et_count.setText("" + typeList.get(pos).count);
            setSpannableText(typeList.get(pos).smsCount);
            toMoneyUp = Double.valueOf(typeList.get(pos).price.replace("￥", "").replace("¥", ""));
        } catch (Exception e) {

        }
    }

    private void setSpannableText(String s) {
        // Puts the package's count string into the button text, so "10" gives "购买 10 制作次数".
        rechargeTv.setText("购买 " + s + " 制作次数");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tableft_btn: {//减少次数
                try {
                    // Counts of 1 or less are refused with a toast. Otherwise the count drops by
                    // one and the total is recomputed from amount: amount 5 and count 3 become
                    // count 2 and "￥10". Non-numeric text throws and is only printed.
                    int toCountUp = Integer.valueOf(et_count.getText().toString());
                    if (toCountUp <= 1) {
                        ToastUtils.showShortCenterToast(PanoramaRechargeActivity.this, "次数不能小于1");
                    } else {
                        toCountUp = toCountUp - 1;
                        toMoneyUp = amount * toCountUp;
                        amountTx.setText("￥" + _goDecimal(toMoneyUp));
                        et_count.setText("" + toCountUp);
                        // Keeps the cursor after the rewritten number.
                        Utils.setEditCursorLast(et_count);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            break;
            case R.id.tabright_btn: {//增加次数
                try {
                    // No upper limit is checked. The total is amount times the new count: amount 5
                    // and count 2 give count 3 and "￥15".
                    int toCountUp = Integer.valueOf(et_count.getText().toString());
                    toCountUp = toCountUp + 1;
                    toMoneyUp = amount * toCountUp;
                    amountTx.setText("￥" + _goDecimal(toMoneyUp));
                    et_count.setText("" + toCountUp);
                    Utils.setEditCursorLast(et_count);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Close control of the payment dialog; the dialog is hidden, not destroyed, so its
            // views stay valid for reuse.
            case R.id.topay_dimss_view: {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
            break;
            case R.id.immediately_topay_btn: {
                // Loading stays on until the 732 reply or failure arrives.
                setLoadingDiaLog(true);
                Map<String, String> paramsMap = new HashMap<>();
                // Integer addition runs before string concatenation, so channel 0 sends "1" and
                // channel 1 sends "2".
                paramsMap.put("type", mToPayInfoType + 1 + "");
                paramsMap.put("orderType", "1");
                if (mToPayInfoType == 0) {
                    paramsMap.put("money", alipayMoney + "");
                } else {
                    paramsMap.put("money", wchatMoney + "");
                }
                // The count goes into the URL exactly as typed. The order therefore uses the
                // field's text even if it was edited by hand after the total was computed.
                _Volley().volleyStringRequest_POST("/mobileHandle/overallview/overallview.ashx?action=getordernov1&count=" + et_count.getText().toString() + "&projectid=" + projectId, 732, paramsMap, PanoramaRechargeActivity.this);
            }
            break;
            // Each channel row sets mToPayInfoType and swaps the selected and unchecked icons on
            // the two indicator views.
            case R.id.topay_alipay_linear: {
                mToPayInfoType = 0;
                mAlipayView.setBackgroundResource(R.drawable.icon_company_selected);
                mWeipayView.setBackgroundResource(R.drawable.icon_company_nnchecked);
            }
            break;
            case R.id.topay_weipay_linear: {
                mToPayInfoType = 1;
                mWeipayView.setBackgroundResource(R.drawable.icon_company_selected);
                mAlipayView.setBackgroundResource(R.drawable.icon_company_nnchecked);
            }
            break;
            case R.id.tv_recharge: {
                // The first tap builds and shows the dialog; later taps refresh the price text
                // from toMoneyUp before showing the kept dialog. If building failed, dialog stays
                // null and the next tap tries again.
                if (dialog == null) {
                    builder();
                } else {
                    mTopayPriceTx.setText(_goDecimal(toMoneyUp));
                    dialog.show();
                }
            }
        }
    }

    /**
     * Inflates the payment dialog once and stores its views in fields that onClick reuses. An
     * inflate failure returns early, and no dialog is created.
     */
    private void builder() {
        View _inflate;

        try {
            _inflate = LayoutInflater.from(this).inflate(R.layout.dialog_topay_activity, null);
            if (_inflate == null) {
                return;
            }

        } catch (Exception e) {
            return;
        }
        diabg = (LinearLayout) _inflate.findViewById(R.id.lLayout_diabg);
        mTopayPriceTx = (TextView) _inflate.findViewById(R.id.topay_price_tx);
        // The price text is set here only at build time; later totals reach it through the
        // tv_recharge branch.
        mTopayPriceTx.setText(_goDecimal(toMoneyUp));
        mAlipayView = _inflate.findViewById(R.id.alipay_view);
        mWeipayView = _inflate.findViewById(R.id.weipay_view);
        mDimssView = _inflate.findViewById(R.id.topay_dimss_view);
        mDimssView.setOnClickListener(this);
        mAliPayLinear = (LinearLayout) _inflate.findViewById(R.id.topay_alipay_linear);
        mWeiPayLinear = (LinearLayout) _inflate.findViewById(R.id.topay_weipay_linear);
        mAliPayLinear.setOnClickListener(this);
        mWeiPayLinear.setOnClickListener(this);
        //兼容微信支付
        if (ProjectDisUtils.getAppPackType() != 0) {
            mAliPayLinear.setVisibility(View.GONE);
            mToPayInfoType = 1;
            mWeipayView.setBackgroundResource(R.drawable.icon_company_selected);
            mAlipayView.setBackgroundResource(R.drawable.icon_company_nnchecked);
        }
        // Set to 1 whichever branch ran, so until a channel row is tapped the pay button sends
        // type "2" with wchatMoney.
        mToPayInfoType = 1;
        // The dialog background is 88% of the dynamic width wide and a full dynamic width tall. A
        // width of 1080 gives 950 by 1080, because the int cast truncates 950.4.
        int UIwidth1 = (int) (DynamicView.dynamicWidth(this) * 0.88);
        int UIwidth2 = DynamicView.dynamicWidth(this) * 1;
        mImmediatelyTopayBtn = (Button) _inflate.findViewById(R.id.immediately_topay_btn);
        mImmediatelyTopayBtn.setOnClickListener(this);
        dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setContentView(_inflate);
        dialog.setCancelable(true);
        // Back cancels the dialog but touches outside do not; the close view is the other way out.
        dialog.setCanceledOnTouchOutside(false);
        diabg.setLayoutParams(new FrameLayout.LayoutParams(UIwidth1, UIwidth2));
        dialog.show();
    }


    /**
     * Builds a fresh success dialog on each call. Its locals shadow the fields of the same names,
     * so the payment dialog's views and listeners are untouched. Both its close view and its
     * button simply dismiss it.
     */
    private void mSuccessBuilder() {
        View _inflate;
        try {
            _inflate = LayoutInflater.from(this).inflate(R.layout.dialog_topay_success_activity, null);
            if (_inflate == null) {
                return;
            }

        } catch (Exception e) {
            return;
        }
        LinearLayout diabg = (LinearLayout) _inflate.findViewById(R.id.lLayout_topay_diabg);
        View mDimssView = _inflate.findViewById(R.id.topay_success_dimss_view);
        ImageView mTopaySuccessImg = (ImageView) _inflate.findViewById(R.id.topay_success_img);
        mTopaySuccessImg.setImageBitmap(Utils.readBitMap(PanoramaRechargeActivity.this, R.mipmap.card_package_bg_buysuccess));
        // Sizes the success image from Utils.getUISize with factors 0.75 and 0.5.
        DynamicView.dynamicSizeLinear(Utils.getUISize(PanoramaRechargeActivity.this, 0.75), Utils.getUISize(PanoramaRechargeActivity.this, 0.5), mTopaySuccessImg);
        Button mImmediatelyTopayBtn = (Button) _inflate.findViewById(R.id.immediately_topay_success_btn);
        final Dialog dialog = new Dialog(PanoramaRechargeActivity.this, R.style.AlertDialogStyle);
        dialog.setContentView(_inflate);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        int UIwidth1 = (int) (DynamicView.dynamicWidth(PanoramaRechargeActivity.this) * 0.88);
        // 88% by 90% of the dynamic width, so a width of 1000 gives 880 by 900.
        int UIwidth2 = (int) (DynamicView.dynamicWidth(PanoramaRechargeActivity.this) * 0.9);
        diabg.setLayoutParams(new FrameLayout.LayoutParams(UIwidth1, UIwidth2));
        mDimssView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        mImmediatelyTopayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Drops the trailing ".0" from whole amounts: 12.0 gives "12" and 12.5 gives "12.5". A value
     * outside the int range never equals its cast, so 3e9 gives "3.0E9".
     */
    public String _goDecimal(double d) {
        String s;
        int a = (int) d;
        if (d == a) {
            try {
                s = String.valueOf(a);
            } catch (Exception e) {
                e.printStackTrace();
                s = a + "";
            }
        } else {
            try {
                s = String.valueOf(d);
            } catch (Exception e) {
                e.printStackTrace();
                s = d + "";
            }
        }
        return s;
    }

    private LinearLayout mAliPayLinear, mWeiPayLinear;
    private View mAlipayView, mWeipayView, mDimssView;
    private int mToPayInfoType = 0;//0:支付宝，1：微信支付
    private int isinitPay;//微信支付已有结果回调时为1，跳过随后的未知结果确认
    /**
     * Created and registered once in onCreate.
     */
    private BroadCast mBroadReceiver;
    private Button mImmediatelyTopayBtn;
    /**
     * Payment dialog, built lazily by builder and reused. It stays null until the first
     * tv_recharge tap that inflates successfully.
     */
    private Dialog dialog;
    private LinearLayout diabg;
    private TextView mTopayPriceTx;
    /**
     * Created on the first unconfirmed result and reused afterwards; each reported result
     * dismisses it if it is showing.
     */
    private AlertDialog alertDialog;

    /*******支付宝或者微信回调*********/
    class BroadCast extends BroadcastReceiver {
        /**
         * Maps each payment broadcast to an updateorder post with the stored order number and id.
         * alipay_* actions send type "1" and pay_* actions send type "2"; successes send state
         * "1", while failures and cancels send state "2". Successes also open the success dialog.
         * Failures show a toast and the loading dialog, which the 20872 reply hides.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.mobile.cloudcubic.alipay_success")) {//支付宝支付成功
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                mSuccessBuilder();
                HashMap<String, String> params = new HashMap<>();
                params.put("orderno", mOrderNumber);
                params.put("state", "1");
                params.put("type", "1");
                params.put("id", "" + orderId);
                _Volley().volleyStringRequest_POST("/mobilehandle/users/sms_terrace.ashx?action=updateorder", 20872, params, PanoramaRechargeActivity.this);
            } else if (intent.getAction().equals("com.mobile.cloudcubic.alipay_error")) {//支付宝支付失败
                ToastUtils.showShortCenterToast(PanoramaRechargeActivity.this, "支付失败");
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                setLoadingDiaLog(true);
                HashMap<String, String> params = new HashMap<>();
                params.put("orderno", mOrderNumber);
                params.put("state", "2");
                params.put("type", "1");
                params.put("id", "" + orderId);
                _Volley().volleyStringRequest_POST("/mobilehandle/users/sms_terrace.ashx?action=updateorder", 20872, params, PanoramaRechargeActivity.this);
            } else if (intent.getAction().equals("com.mobile.cloudcubic.pay_success")) {
                // Marks that this payment already reported a result, so a following pay_unknown is
                // skipped once instead of asking the user.
                isinitPay = 1;
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                mSuccessBuilder();
                HashMap<String, String> params = new HashMap<>();
                params.put("orderno", mOrderNumber);
                params.put("state", "1");
                params.put("type", "2");
                params.put("id", "" + orderId);
                _Volley().volleyStringRequest_POST("/mobilehandle/users/sms_terrace.ashx?action=updateorder", 20872, params, PanoramaRechargeActivity.this);
            } else if (intent.getAction().equals("com.mobile.cloudcubic.pay_cancel")) {
                isinitPay = 1;
                ToastUtils.showShortCenterToast(PanoramaRechargeActivity.this, "取消支付");
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                setLoadingDiaLog(true);
                HashMap<String, String> params = new HashMap<>();
                params.put("orderno", mOrderNumber);
                params.put("state", "2");
                params.put("type", "2");
                params.put("id", "" + orderId);
                _Volley().volleyStringRequest_POST("/mobilehandle/users/sms_terrace.ashx?action=updateorder", 20872, params, PanoramaRechargeActivity.this);
            } else if (intent.getAction().equals("com.mobile.cloudcubic.pay_error")) {
                isinitPay = 1;
                ToastUtils.showShortCenterToast(PanoramaRechargeActivity.this, "支付失败");
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                setLoadingDiaLog(true);
                HashMap<String, String> params = new HashMap<>();
                params.put("orderno", mOrderNumber);
                params.put("state", "2");
                params.put("type", "2");
                params.put("id", "" + orderId);
                _Volley().volleyStringRequest_POST("/mobilehandle/users/sms_terrace.ashx?action=updateorder", 20872, params, PanoramaRechargeActivity.this);
            } else if (intent.getAction().equals("com.mobile.cloudcubic.pay_unknown")) {

                // A pending result flag is consumed here and reset to 0. With no flag, the user is
                // asked to confirm the outcome.
                if (isinitPay == 1) {
                    isinitPay = 0;
                } else {
                    if (alertDialog == null) {
                        alertDialog = new AlertDialog(PanoramaRechargeActivity.this).builder();
                        // Not cancelable, so the user must pick a button. "支付成功" reports state "1"
                        // for type "2"; the other button only opens a service phone dialog and
                        // reports nothing.
                        alertDialog.setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("请确定支付结果").setCancelable(false).setPositiveButton("支付成功", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("orderno", mOrderNumber);
                                params.put("state", "1");
                                params.put("type", "2");
                                params.put("id", "" + orderId);
                                _Volley().volleyStringRequest_POST("/mobilehandle/users/sms_terrace.ashx?action=updateorder", 20872, params, PanoramaRechargeActivity.this);
                            }
                        }).setNegativeButton("遇到问题", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                new AlertDialog(PanoramaRechargeActivity.this).builder().setTitle(getResources().getString(R.string.activity_name)).setMsg("如遇支付失败，请致电官方" + Utils.getServicePhoneNumberName()).setPositiveButton("立即拨打", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String strPhone = "tel:" + Utils.getServicePhoneNumber();
                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(strPhone));
                                        // When CALL_PHONE is not granted, only the permission
                                        // request runs; the call starts on a later tap once the
                                        // permission is granted.
                                        if (ActivityCompat.checkSelfPermission(PanoramaRechargeActivity.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                            PermissionUtils.requestCustomerMultiPermissions(PanoramaRechargeActivity.this, new String[]{android.Manifest.permission.CALL_PHONE}, null);
                                        } else {
                                            startActivity(intent);
                                        }

                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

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
}
