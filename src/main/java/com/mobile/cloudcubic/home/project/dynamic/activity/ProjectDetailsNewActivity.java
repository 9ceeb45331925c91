/*
 * Shows one project's details. onCreate reads the project id from the intent, initView wires the
 * views and adapters, and getData sends a GET tagged with request code 357. On success,
 * getDateList rebuilds the rows in detailsLinear and fills the amounts, the finance platform list
 * and the settlement file list. onClick reads the phone, coordinates and guard flag saved by that
 * parse. Confirming an address update starts a one-shot AMap location, which posts new coordinates
 * with code 17; that response then reloads the details.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.news.adapter.FinancePlatformInfoAdapter;
import com.mobile.cloudcubic.home.customer.news.entity.FinanceInfo;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.home.project.dynamic.adapter.FileAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectFile;
import com.mobile.cloudcubic.home.push.decoration.InstalledMapActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own pull-refresh, click and list-item listener, and passes itself to _Volley as the
 * receiver of onSuccess and onFailure.
 */
@SuppressLint("HandlerLeak")
public class ProjectDetailsNewActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * device_info shows the open-status badge and name shows the property name taken from the
     * detail response.
     */
    private TextView device_info, name;                                         //标识状态，标题名
    /**
     * Cleared and rebuilt by every successful parse, so repeated refreshes do not stack duplicate
     * rows.
     */
    private LinearLayout detailsLinear;                                         //主布局
    /**
     * Defaults to 0 when the intent has no "projectId" extra; the value is sent unchanged in the
     * detail, coordinate-update and map requests.
     */
    private int projectId;             //ID
    private ListViewScroll mProejctSettlementlv;                                //文件列表
    private TextView mProjectTotalMoneyTx, mProjectTotalPaidTx, mProjectTotalUnPaidTx;                  //合同总金额和总已付以及总未付的显示
    private FinancePlatformInfoAdapter mAdapter;                                //平台列表数据
    /**
     * Shared by reference with mAdapter, so getDateList clears and refills this same list instead
     * of replacing it.
     */
    private ArrayList<FinanceInfo> mFinance = new ArrayList<>();                //平台列表集合数据
    /**
     * Shared by reference with mSettlementAdapter; getDateList puts at most one entry in it, built
     * from paymentXmlPath.
     */
    private List<ProjectFile> mSettlementList = new ArrayList<>();         //决算列表集合
    private FileAdapter mSettlementAdapter;                                //决算数据
    private PullToRefreshScrollView mScrollView;
    /**
     * Saved during parsing for onClick: longitude comes from the response key "x", latitude from
     * "y", and contactMobile is dialed on a phone tap.
     */
    private String longitude, latitude, contactMobile;                         //地址坐标，联系电话
    /**
     * Reset to false before each location request and set true on the first successful fix, so
     * each confirmation posts at most one coordinate update.
     */
    private boolean isLostion;                                                //是否返回坐标

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // A missing extra leaves projectId at 0.
        projectId = getIntent().getIntExtra("projectId", 0);
        // initView must run before getData, because the response handlers use the adapters and the
        // scroll view that it creates.
        initView();
        getData();
    }

    /**
     * 实例化组件
     */
    private void initView() {
        device_info = (TextView) findViewById(R.id.order_info);
        name = (TextView) findViewById(R.id.order_name);
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);

        mProjectTotalMoneyTx = (TextView) findViewById(R.id.project_totalmoney_tx);
        mProjectTotalPaidTx = (TextView) findViewById(R.id.project_totalPaid_tx);
        mProjectTotalUnPaidTx = (TextView) findViewById(R.id.project_totalUnPaid_tx);
        ListViewScroll mFinanceList = (ListViewScroll) findViewById(R.id.finance_list);
        mAdapter = new FinancePlatformInfoAdapter(this, mFinance);
        mFinanceList.setAdapter(mAdapter);

        mProejctSettlementlv = (ListViewScroll) findViewById(R.id.projectsettlement_list);
        mSettlementAdapter = new FileAdapter(this, mSettlementList, R.layout.home_project_dynamic_file_item);
        mProejctSettlementlv.setAdapter(mSettlementAdapter);
        mProejctSettlementlv.setOnItemClickListener(this);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads; pull-up just closes its
        // indicator.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
    }


    /**
     * 获取详情
     */
    private void getData() {
        setLoadingDiaLog(true);
        // Request code 357 is how onSuccess and onFailure recognise the detail load.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/myprojectdetail.ashx?version=2&projectId=" + projectId, 357, this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Re-fetches the full detail; getDateList replaces all content, so nothing accumulates.
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // There is no paging here, so this only ends the refresh animation.
        mScrollView.onRefreshComplete();

    }

    @Override
    public void onSuccess(String result, int code) {
        // The loading dialog and refresh indicator are cleared first, whichever request code
        // arrived.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (code == 357) {
            if (jsonIsTrue.getIntValue("status") == 200) {
                // getDateList parses the raw result again and re-checks the status itself.
                getDateList(result);
            } else {
                DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
            }
        } else if (code == 17) {
            DialogBox.alert(this, jsonIsTrue.getString("msg"));
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/myproject/myprojectdetail.ashx?version=2&projectId=" + projectId, 357, this);
        }
    }

    @Override
    public void onFailure(Object obj, int code) {

        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A failed detail load closes the screen, while a failed coordinate update (code 17) keeps
        // it open; both are reported through Config.setRequestFailure.
        if (code == 357) {
            finish();
        }
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout whose ids initView looks up.
        setContentView(R.layout.home_project_dynamic_project_details_new_activity);
    }

    @Override
    protected String setTitleString() {
        return "项目详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * 解析数据
     *
     * @param result
     */
    private void getDateList(String result) {
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") == 200) {

            // The payload is read from the "data" string; if it is absent, jsonData is null and
            // nothing on screen changes.
            JSONObject jsonObject = JSON.parseObject(result);
            JSONObject jsonData = JSON.parseObject(jsonObject.getString("data"));
            if (jsonData != null) {
                detailsLinear.removeAllViews();
                // An empty status text hides the badge; otherwise the badge gets an outline and
                // text in the server's color.
                if (TextUtils.isEmpty(jsonData.getString("openStatusStr"))) {
                    device_info.setVisibility(View.GONE);
                } else {
                    device_info.setVisibility(View.VISIBLE);
                    // The shape background is set again each time so that getBackground below
                    // returns a GradientDrawable that can be recolored.
                    device_info.setBackgroundResource(R.drawable.shape_all_finance_status); //设置边框
                    // A malformed or missing color makes parseColor, the cast or contains throw;
                    // the catch lets the rest of the screen still build.
                    try {
                        GradientDrawable myGrad = (GradientDrawable) device_info.getBackground();
                        myGrad.setColor(Color.TRANSPARENT);//设置内部的填充颜色
                        if (jsonData.getString("openStatusColor").contains("#")) {
                            myGrad.setStroke(1, Color.parseColor(jsonData.getString("openStatusColor")));//设置边框粗细和颜色
                            device_info.setTextColor(Color.parseColor(jsonData.getString("openStatusColor")));
                        } else {
                            myGrad.setStroke(1, Color.parseColor("#" + jsonData.getString("openStatusColor")));//设置边框粗细和颜色
                            device_info.setTextColor(Color.parseColor("#" + jsonData.getString("openStatusColor")));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The padding spaces keep the text off the 1px border.
                    device_info.setText(" " + jsonData.getString("openStatusStr") + " ");
                }

                name.setText(jsonData.getString("propertyName"));
                // Spacers from getLinesView separate the rows: 12dp before the first row and 8dp
                // between rows.
                detailsLinear.addView(getLinesView(this, 12));
                detailsLinear.addView(getDetailsGroup(this, "业主姓名：", jsonData.getString("clientname")));
                detailsLinear.addView(getLinesView(this, 8));
                // The row id 10001038 and the value text id 100001038 both map to the dial case in
                // onClick; isRight 1 places the call icon just right of the number.
                RelativeLayout mMobileRelative = getChoiceGroup(this, 10001038,
                        100001038, ViewUtils.getDrawView(this, 0,
                        21, 21, R.mipmap.icon_customer_new_call), "联系电话：",
                        jsonData.getString("contactMobile"), 1);
                mMobileRelative.setOnClickListener(this);
                detailsLinear.addView(mMobileRelative);
                ((TextView) findViewById(100001038)).setGravity(Gravity.START);
                ((TextView) findViewById(100001038)).setTextColor(ContextCompat.getColor(this, R.color.purpose_important_blue_color_1f79ff));
                detailsLinear.addView(getLinesView(this, 8));
                contactMobile = jsonData.getString("contactMobile");
                longitude = jsonData.getString("x");
                latitude = jsonData.getString("y");
                // With isUpdateLocation 1, the row gets a location icon and a click listener that
                // starts the update flow. Otherwise a transparent icon is used and the row gets no
                // listener, but its value text still keeps the map-opening listener from
                // getChoiceGroup.
                if (jsonData.getIntValue("isUpdateLocation") == 1) {
                    RelativeLayout mRelative = getChoiceGroup(this, 10001039,
                            100001039, ViewUtils.getDrawView(this, 0,
                            21, 21, R.mipmap.icon_customer_new_location), "项目地址：",
                            jsonData.getString("address"), 0);
                    mRelative.setOnClickListener(this);
                    detailsLinear.addView(mRelative);
                    ((TextView) findViewById(100001039)).setGravity(Gravity.START);
                } else {
                    RelativeLayout mRelative = getChoiceGroup(this, 10001039,
                            100001039, ViewUtils.getDrawView(this, 0,
                            21, 21, R.drawable.transparent), "项目地址：",
                            jsonData.getString("address"), 0);
                    detailsLinear.addView(mRelative);
                    ((TextView) findViewById(100001039)).setGravity(Gravity.START);
                }
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "合同工期：", jsonData.getString("contractDateStr")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "计划工期：", jsonData.getString("practicalDurationStr")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "实际工期：", jsonData.getString("actualDurationStr")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "客户户型：", jsonData.getString("houseType")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "意向风格：", jsonData.getString("projectStyle")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "面积：", jsonData.getString("area")));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "备注：", jsonData.getString("clientDescription")));
                detailsLinear.addView(getLinesView(this, 8));

                ((TextView) findViewById(R.id.finance_money_tx)).setText("(" + jsonData.getString("payType") + ")");   //付款方式
                // Amounts are shown as the server's strings, with no formatting or arithmetic.
                mProjectTotalMoneyTx.setText(jsonData.getString("totalContractAmount"));   //合同总金额
                mProjectTotalPaidTx.setText(jsonData.getString("newTotalPaid"));   //合同总已付
                mProjectTotalUnPaidTx.setText(jsonData.getString("newTotalUnPaid"));   //合同总未付

                // Each financelist entry that has an mRows array becomes one FinanceInfo listing
                // every row's name; entries without mRows are skipped. Example:
                // [{mRows:[{name:"A"},{name:"B"}]},{}] yields one FinanceInfo with ["A","B"].
                JSONArray financelist = jsonData.getJSONArray("financelist");
                if (financelist != null) {
                    mFinance.clear();
                    for (int i = 0; i < financelist.size(); i++) {
                        JSONObject obj = financelist.getJSONObject(i);
                        if (obj != null) {
                            JSONArray mRows = obj.getJSONArray("mRows");
                            if (mRows != null) {
                                FinanceInfo entity = new FinanceInfo();
                                for (int k = 0; k < mRows.size(); k++) {
                                    JSONObject objEntity = mRows.getJSONObject(k);
                                    if (objEntity != null) {
                                        entity.platformList.add(objEntity.getString("name"));
                                    }
                                }
                                mFinance.add(entity);
                            }
                        }
                    }
                }
                // If financelist is missing, mFinance is not cleared and the previous load's
                // entries stay on screen.
                mAdapter.notifyDataSetChanged();

                // isViewXml 1 shows the settlement section with at most one file, taken from
                // paymentXmlPath; any other value hides the whole section.
                if (jsonData.getIntValue("isViewXml") == 1) {
                    mSettlementList.clear();
                    if (!TextUtils.isEmpty(jsonData.getString("paymentXmlPath"))) {
                        ProjectFile entity = new ProjectFile();
                        entity.filePath = jsonData.getString("paymentXmlPath");
                        // Only the path matters for preview; the other display fields are set to
                        // empty strings.
                        entity.fileName = "";
                        entity.uploadTime = "";
                        entity.fileSize = "";
                        entity.uploadName = "";
                        mSettlementList.add(entity);
                        mSettlementAdapter.notifyDataSetChanged();
                    }

                    // With no path, the list is emptied and hidden through its visibility.
                    if (mSettlementList.size() == 0) {
                        mProejctSettlementlv.setVisibility(View.GONE);
                    } else {
                        mProejctSettlementlv.setVisibility(View.VISIBLE);
                    }
                } else {
                    findViewById(R.id.projectsettlement_linear).setVisibility(View.GONE);
                }


            }

        } else {
            DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Builds a preview list in the same order as mSettlementList, so position still points to
        // the tapped file; each path becomes a full URL through Utils.getImageFileUrl.
        ArrayList<FileProjectDynamic> mList = new ArrayList<>();
        for (int i = 0; i < mSettlementList.size(); i++) {
            FileProjectDynamic entity = new FileProjectDynamic();
            entity.url = Utils.getImageFileUrl(mSettlementList.get(i).filePath);
            mList.add(entity);
        }
        FileLoaderUtil.getInstance(this).mFindFile(mList, position, "文件预览");
    }

    @Override
    public void onClick(View v) {
        // These cases match the numeric ids assigned in getChoiceGroup; taps on detail rows from
        // getDetailsGroup match no case and do nothing.
        switch (v.getId()) {
            case 10001038:  //客户电话
            case 100001038:
                DialPhoneConstants.getInstance().setDial(this, contactMobile);
                break;
            // Only the address row id triggers relocation, and that row has a listener only when
            // isUpdateLocation was 1.
            case 10001039:  //客户地址
                new AlertDialog(this).builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("该操作会将当前定位地址设为项目坐标地址，是否确定要更新？").setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            public void onClick(View v) {
                                // Clearing the flag before locating allows this confirmation to
                                // post exactly one update.
                                isLostion = false;
                                initLocation();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    public void onClick(View v) {
                    }
                }).show();
                break;
            // The address value text always has a listener, but it opens the map only when both
            // coordinates are non-empty; the map screen receives projectId and intentType 1, not
            // the coordinates.
            case 100001039:    //项目地址
                if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
                    startActivity(new Intent(this, InstalledMapActivity.class).putExtra("intentType", 1).putExtra("projectId", projectId));
                }
                break;
        }
    }

    /**
     * 定位
     */
    private void initLocation() {
        // A new single-shot, high-accuracy client is created on each confirmation.
        AMapLocationClient mLocationClient = new AMapLocationClient(this);
        //声明AMapLocationClientOption对象
        AMapLocationClientOption option = new AMapLocationClientOption();
        //设置定位模式为AMapLocationModeType.Hight_Accuracy，高精度模式。
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取一次定位结果
        option.setOnceLocation(true);
        mLocationClient.setLocationOption(option);
        //设置定位回调监听
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        aMapLocation.getLatitude();    //纬度
                        aMapLocation.getLongitude();  //经度
                        // Checking and setting the flag here ensures that a second callback for
                        // the same request is ignored.
                        if (!isLostion) {
                            isLostion = true;
                            Map<String, String> map = new HashMap<>();
                            map.put("address", aMapLocation.getAddress());    //地址
                            // The coordinates go in the query string, with x as longitude and y as
                            // latitude, and the address in the POST body; code 17 routes the reply
                            // to the branch in onSuccess that reloads the details.
                            _Volley().volleyStringRequest_POST("/mobileHandle/client/myclientdetail.ashx?action=updatexy&projectid="
                                    + projectId + "&x=" + aMapLocation.getLongitude() + "&y=" + aMapLocation.getLatitude(), 17, map, ProjectDetailsNewActivity.this);
                        }
                    } else {
                        // A non-zero error code means no usable fix, so the user is asked to check
                        // permissions or GPS.
                        DialogBox.alert(ProjectDetailsNewActivity.this, "无法获取位置信息,请检查权限或是否打开GPS(高精度模式)");
                    }
                }
            }
        });
        mLocationClient.startLocation();
    }

    /**
     * 选择项目
     *
     * @param mContext
     * @return
     */
    private RelativeLayout getChoiceGroup(Activity mContext, int relaId, int TextId, View draw, String title, String hint, int isRight) {
        // Builds a row with a grey label, a value text to its right, and an optional icon; -1 and
        // -2 are MATCH_PARENT and WRAP_CONTENT.
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, -1, -2, mContext.getResources().getColor(R.color.transparent));
        layout.setId(relaId);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lableParams.addRule(RelativeLayout.RIGHT_OF, 100000048);
        // The label always uses id 100000003; each row's value positions itself by that id, and
        // the rule resolves within its own RelativeLayout.
        layout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, -2, -2, title), lableParams);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        // isRight 0 keeps a 30dp right margin on the value so it does not overlap the icon, which
        // is aligned to the parent's right edge.
        if (isRight == 0) {
            contentParams.rightMargin = Utils.dp2px(mContext, 30);
        }
        TextView tv = ViewUtils.getTextView(mContext, TextId, mContext.getResources().getColor(R.color.purpose_important_color_212121),
                14, -2, -2, hint);
        tv.setText(hint);
        tv.setGravity(Gravity.RIGHT);
        tv.setHintTextColor(mContext.getResources().getColor(R.color.purpose_tips_color_e0e0e0));
        // The context must implement View.OnClickListener; a tap on the value reaches onClick with
        // TextId as the view id.
        tv.setOnClickListener((View.OnClickListener) mContext);
        layout.addView(tv, contentParams);
        if (draw != null) {
            layout.addView(draw);
            // The icon's layout params are read only after addView has attached it to this
            // RelativeLayout, and the placement rules are then added to them.
            RelativeLayout.LayoutParams drawParams = (RelativeLayout.LayoutParams) draw.getLayoutParams();
            if (isRight == 1) {
                drawParams.leftMargin = Utils.dp2px(mContext, 8);
                drawParams.addRule(RelativeLayout.RIGHT_OF, TextId);
                drawParams.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                // -1 equals RelativeLayout.TRUE, so the icon is pinned to the row's right edge.
                drawParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            }
            draw.setLayoutParams(drawParams);
        }
        return layout;
    }

    /**
     * 左边显示详情
     */
    @SuppressWarnings("deprecation")
    private RelativeLayout getDetailsGroup(Activity mContext, String title, String hint) {
        // Builds a plain detail row: the label at left, and the value to its right, vertically
        // centered and ellipsized at the end.
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, -1, -2, mContext.getResources().getColor(R.color.white));
        layout.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, -2, -2, title), lableParams);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Every detail value uses id 10000005, which onClick does not handle.
        TextView posiText = ViewUtils.getTextView(mContext, 10000005, mContext.getResources().getColor(R.color.purpose_important_color_212121),
                14, -2, -2, hint);
        posiText.setText(hint);
        posiText.setEllipsize(TextUtils.TruncateAt.END);
        layout.addView(posiText, contentParams);
        // The row click goes to this activity's onClick, where it matches no case.
        layout.setOnClickListener((View.OnClickListener) mContext);
        return layout;
    }


    /**
     * Returns a spacer with no background that spans the full width and is the given height in dp,
     * converted to pixels.
     */
    private View getLinesView(Activity mContext, int height) {
        View lines = new View(mContext);
        LinearLayout.LayoutParams linesParams = new LinearLayout.LayoutParams(-1,
                Utils.dip2px(mContext, height));
        lines.setLayoutParams(linesParams);
        return lines;
    }
}
