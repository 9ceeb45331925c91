/*
 * Shows a two-level list of personal work statistics, with groups of counters fetched from the
 * server for either the design role or the business role. onCreate reads the role type, record id
 * and optional host from the intent, then issues a GET tagged 355. Pull-down refresh repeats the
 * same request. onSuccess sends the response's data object to mDesignBind or mBusinessBind, chosen
 * by type. Each bind method clears and refills the shared group list, then notifies the adapter
 * that renders it.
 */
package com.mobile.cloudcubic.im.notice_module;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.im.notice_module.adapter.DynamicStatisticsAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;

/**
 * 动态统计展示
 */
public class DynamicStatisticsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    private TextView hintTx;
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll mTypeChildList;
    private DynamicStatisticsAdapter mTypeAdapter;
    /**
     * Group list handed to the adapter in onCreate; both bind methods clear and refill this same
     * instance, then call notifyDataSetChanged, so it must not be reassigned.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();
    /**
     * Role selector from the intent: "1" selects the design statistics and "2" the business
     * statistics. Any other value leaves the default title and binds nothing, so the list stays
     * empty.
     */
    private String type;
    private String id;
    /**
     * Server base URL; falls back to Utils.getHost() when the intent carries none or an empty one.
     */
    private String host;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        host = getIntent().getStringExtra("host");
        // Normalise missing extras to empty strings so the later type.equals calls and URL
        // concatenation never work on null; an empty id is still sent as "id=".
        if (TextUtils.isEmpty(type)) {
            type = "";
        }
        if (TextUtils.isEmpty(id)) {
            id = "";
        }
        if (TextUtils.isEmpty(host)) {
            host = Utils.getHost();
        }
        hintTx = (TextView) findViewById(R.id.hint_tx);
        // The hint and title follow the role; for any other type the title from setTitleString
        // stays.
        if (type.equals("1")) {
            hintTx.setText("我的设计");
            setTitleContent("我的设计动态统计");
        } else if (type.equals("2")) {
            hintTx.setText("我的业务");
            setTitleContent("我的业务动态统计");
        }
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads; pull-up just closes the
        // indicator.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        mTypeChildList = (ListViewScroll) findViewById(R.id.typechild_list);
        mTypeAdapter = new DynamicStatisticsAdapter(this, mScreenTypeEntity);
        mTypeChildList.setAdapter(mTypeAdapter);

        // Initial load. Tag 355 is the only tag onSuccess handles, and the same URL is rebuilt in
        // onPullDownToRefresh.
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET(host + "/ajaxHandle/synchronization/JCallBackSynchronizationHandler.ashx?action=message&id=" + id, 355, this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET(host + "/ajaxHandle/synchronization/JCallBackSynchronizationHandler.ashx?action=message&id=" + id, 355, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.im_notice_module_dynamicstatistics_activity);
    }

    @Override
    protected String setTitleString() {
        return "动态统计";
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (tag == 355) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            // Only status 200 binds data; any other status shows the server's msg in an alert and
            // leaves the previous list on screen.
            if (jsonobj.getIntValue("status") == 200) {
                if (type.equals("1")) {
                    mDesignBind(jsonobj);
                } else if (type.equals("2")) {
                    mBusinessBind(jsonobj);
                }
            } else {
                DialogBox.alertFins(this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    /**
     * 我的设计数据绑定
     */
    public void mDesignBind(JSONObject json) {
        mScreenTypeEntity.clear(); // 清空统计列表
        JSONObject data = JSON.parseObject(json.getString("data"));
        data.getString("companyCode");
        String decryptCompanyCode = data.getString("decryptCompanyCode");
        // Group index i picks the title; under code "hy" groups 0 and 1 get no title here, and the
        // name check below keeps only named groups.
        for (int i = 0; i < 3; i++) {
            AllCustomerEntity entity = new AllCustomerEntity();
            if (i == 0 && !decryptCompanyCode.equals("hy")) {
                entity.name = "关于客户工作";
            } else if (i == 1 && !decryptCompanyCode.equals("hy")) {
                entity.name = "关于设计工作";
            } else if (i == 2) {
                entity.name = "所有客户统计";
            }
            entity.number = 3;
            entity.mScreenList = new ArrayList<ChangeScreen>();
            // The order of these overrides matters: the "hy" bump to 6 is applied first, then
            // groups 0 and 1 are forced back to 2. Example: code "hy", i=2 gives size 6; code
            // "hy", i=0 gives 2.
            int size = 5;
            if (decryptCompanyCode.equals("hy")) {
                size = 6;
            }
            if (i == 0 || i == 1) {
                size = 2;
            }
            // Each k is one counter row. Its ids, display names and count come from fixed keys of
            // data, and type holds the unit text shown beside the count, "个" unless overridden.
            for (int k = 0; k < size; k++) {
                ChangeScreen chilEntity = new ChangeScreen();
                chilEntity.type = "个";
                // An empty or missing companyCode is stored as "" on every row.
                chilEntity.companyCode = TextUtils.isEmpty(data.getString("companyCode")) ? "" : data.getString("companyCode");
                if (i == 0) {
                    // 关于客户工作
                    if (k == 0) {
                        chilEntity.ids = data.getString("gj_ids");
                        chilEntity.name = "跟进客户";
                        chilEntity.nameTx = "我跟进的客户";
                        chilEntity.count = data.getString("gj");
                        chilEntity.type = "次";
                    } else if (k == 1) {
                        chilEntity.ids = data.getString("sk_ids");
                        chilEntity.name = "收款金额";
                        chilEntity.nameTx = "我收款的客户";
                        chilEntity.count = data.getString("sk");
                        chilEntity.type = "元";
                    }
                } else if (i == 1) {
                    // 关于设计工作
                    if (k == 0) {
                        chilEntity.ids = data.getString("sj_ids");
                        chilEntity.name = "设计阶段";
                        chilEntity.nameTx = "我的设计阶段项目";
                        chilEntity.count = data.getString("sj");
                        chilEntity.type = "项";
                    } else if (k == 1) {
                        chilEntity.ids = data.getString("ys_ids");
                        chilEntity.name = "预算报价";
                        chilEntity.nameTx = "我的预算报价项目";
                        chilEntity.count = data.getString("ys");
                        chilEntity.type = "项";
                    }
                } else if (i == 2) {
                    // 所有客户统计
                    if (!decryptCompanyCode.equals("hy")) {
                        if (k == 0) {
                            chilEntity.ids = data.getString("xz_ids");
                            chilEntity.name = "新增有效";
                            chilEntity.nameTx = "我的新增客户";
                            chilEntity.count = data.getString("xz");
                        } else if (k == 1) {
                            chilEntity.ids = data.getString("dd_ids");
                            chilEntity.name = "到店客户";
                            chilEntity.nameTx = "我的到店客户";
                            chilEntity.count = data.getString("dd");
                        } else if (k == 2) {
                            chilEntity.ids = data.getString("lf_ids");
                            chilEntity.name = "量房客户";
                            chilEntity.nameTx = "我的量房客户";
                            chilEntity.count = data.getString("lf");
                        } else if (k == 3) {
                            chilEntity.ids = data.getString("jd_ids");
                            chilEntity.name = "交定客户";
                            chilEntity.nameTx = "我的交定客户";
                            chilEntity.count = data.getString("jd");
                        } else if (k == 4) {
                            chilEntity.ids = data.getString("qd_ids");
                            chilEntity.name = "签单客户";
                            chilEntity.nameTx = "我的签单客户";
                            chilEntity.count = data.getString("qd");
                        }
                    } else {
                        // Under "hy", group 2 reads six keys. Rows k=3 to 5 (sjht, qdje, zcje) set
                        // no ids.
                        if (k == 0) {
                            chilEntity.ids = data.getString("xz_ids");
                            chilEntity.name = "新增咨询";
                            chilEntity.nameTx = "我的新增咨询";
                            chilEntity.count = data.getString("xz");
                        } else if (k == 1) {
                            chilEntity.ids = data.getString("lf_ids");
                            chilEntity.name = "量房客户";
                            chilEntity.nameTx = "我的量房客户";
                            chilEntity.count = data.getString("lf");
                        } else if (k == 2) {
                            chilEntity.ids = data.getString("qd_ids");
                            chilEntity.name = "签单有效";
                            chilEntity.nameTx = "我的签单有效";
                            chilEntity.count = data.getString("qd");
                        } else if (k == 3) {
                            chilEntity.name = "设计合同";
                            chilEntity.nameTx = "我的设计合同";
                            chilEntity.count = data.getString("sjht");
                        } else if (k == 4) {
                            chilEntity.name = "签单金额";
                            chilEntity.nameTx = "我的签单金额";
                            chilEntity.count = data.getString("qdje");
                        } else if (k == 5) {
                            chilEntity.name = "主材金额";
                            chilEntity.nameTx = "我的主材金额";
                            chilEntity.count = data.getString("zcje");
                        }
                    }
                }
                entity.mScreenList.add(chilEntity);
            }
            // Rows are built for every group, but a group is added only when it received a
            // non-empty name. Example: under "hy" the list ends with just "所有客户统计" and its six
            // rows.
            if (!TextUtils.isEmpty(entity.name)) {
                mScreenTypeEntity.add(entity);
            }
        }
        // A single notify after the loop refreshes the whole list at once.
        mTypeAdapter.notifyDataSetChanged();
    }

    /**
     * 我的业务数据绑定
     */
    public void mBusinessBind(JSONObject json) {
        mScreenTypeEntity.clear(); // 清空统计列表
        JSONObject data = JSON.parseObject(json.getString("data"));
        for (int i = 0; i < 2; i++) {
            AllCustomerEntity entity = new AllCustomerEntity();
            if (i == 0) {
                entity.name = "关于客户工作";
            } else if (i == 1) {
                entity.name = "所有客户统计";
            }
            entity.number = 3;
            entity.mScreenList = new ArrayList<ChangeScreen>();
            // Size defaults to 6 for the customer-totals group and is cut to 2 for group 0.
            int size = 6;
            if (i == 0) {
                size = 2;
            }
            for (int k = 0; k < size; k++) {
                ChangeScreen chilEntity = new ChangeScreen();
                // The unit defaults to "个"; the gj and sk rows override it with "次" and "元".
                chilEntity.type = "个";
                chilEntity.companyCode = TextUtils.isEmpty(data.getString("companyCode")) ? "" : data.getString("companyCode");
                if (i == 0) {
                    // 关于客户工作
                    if (k == 0) {
                        chilEntity.ids = data.getString("gj_ids");
                        chilEntity.name = "跟进客户";
                        chilEntity.nameTx = "我跟进的客户";
                        chilEntity.count = data.getString("gj");
                        chilEntity.type = "次";
                    } else if (k == 1) {
                        chilEntity.ids = data.getString("sk_ids");
                        chilEntity.name = "收款金额";
                        chilEntity.nameTx = "我收款的客户";
                        chilEntity.count = data.getString("sk");
                        chilEntity.type = "元";
                    }
                } else if (i == 1) {
                    // 所有客户统计
                    if (k == 0) {
                        chilEntity.ids = data.getString("xz_ids");
                        chilEntity.name = "新增有效";
                        chilEntity.nameTx = "我的新增客户";
                        chilEntity.count = data.getString("xz");
                    } else if (k == 1) {
                        chilEntity.ids = data.getString("bb_ids");
                        chilEntity.name = "报备客户";
                        chilEntity.nameTx = "我的报备客户";
                        chilEntity.count = data.getString("bb");
                    } else if (k == 2) {
                        chilEntity.ids = data.getString("dd_ids");
                        chilEntity.name = "到店客户";
                        chilEntity.nameTx = "我的到店客户";
                        chilEntity.count = data.getString("dd");
                    } else if (k == 3) {
                        chilEntity.ids = data.getString("lf_ids");
                        chilEntity.name = "量房客户";
                        chilEntity.nameTx = "我的量房客户";
                        chilEntity.count = data.getString("lf");
                    } else if (k == 4) {
                        chilEntity.ids = data.getString("jd_ids");
                        chilEntity.name = "交定客户";
                        chilEntity.nameTx = "我的交定客户";
                        chilEntity.count = data.getString("jd");
                    } else if (k == 5) {
                        chilEntity.ids = data.getString("qd_ids");
                        chilEntity.name = "签单客户";
                        chilEntity.nameTx = "我的签单客户";
                        chilEntity.count = data.getString("qd");
                    }
                }
                entity.mScreenList.add(chilEntity);
            }
            // Both groups are always added, so after this loop the list holds two entries.
            mScreenTypeEntity.add(entity);
        }
        mTypeAdapter.notifyDataSetChanged();
    }
}
