/*
 * Shows a list of cooperating units in three tabs (cooperating, applied, paused) fetched from a
 * server endpoint chosen by the caller's "pageid". Each fetch uses the base url plus the tab
 * index, and every fetch uses request code 355. Bind parses the reply's data.rows into Coherent
 * entries, appends them to cohe, and rebinds the list adapter. Tab clicks and pull-down refresh
 * first empty cohe and then fetch again. This matters because Bind only appends, so the list would
 * otherwise mix rows from earlier fetches.
 */
package com.mobile.cloudcubic.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.mine.adapter.CoherentAdapter;
import com.mobile.cloudcubic.mine.entity.Coherent;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 合作单位列表
 */
public class CoherentUnitsActivity extends BaseActivity implements View.OnClickListener {
    private Button genleft;//合作中
    private Button gencenter;//已申请
    private Button genright;//已暂停
    private ListViewScroll gencenter_list;
    private PullToRefreshScrollView mScrollView;

    private List<Coherent> cohe;//合作单位
    /**
     * 0, 1 or 2 for the left, centre and right tab; appended to url as the tabIndex value.
     */
    private int tabindex = 0;//选项卡索引
    /**
     * Chooses the endpoint: 1 selects the users relativeunit action, 2 the company handler.
     */
    private int pageid;//访问来源页面
    /**
     * Ends in "tabIndex=" so the tab index can be appended directly.
     */
    private String url;//链接地址
    private LinearLayout chexu_linear;
    private String title;//标题栏
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        Bundle data = getIntent().getBundleExtra("data");
        pageid = data.getInt("pageid");
        title = data.getString("title");
        genleft = (Button) findViewById(R.id.genleft_btn);
        gencenter = (Button) findViewById(R.id.gencenter_btn);
        genright = (Button) findViewById(R.id.genright_btn);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        chexu_linear = (LinearLayout) findViewById(R.id.chexu_linear);
        cohe = new ArrayList<Coherent>();
        // With pageid 1 this row is hidden.
        if (pageid == 1){
            chexu_linear.setVisibility(View.GONE);
        }

        // For example, pageid 2 on the centre tab requests host +
        // "/mobileHandle/project/company.ashx?tabIndex=1".
        if (pageid == 1) {
            url = Utils.getHost() + "/mobileHandle/users/UsersInfo.ashx?action=relativeunit&tabIndex=";
        }else if (pageid == 2){
            url = Utils.getHost() + "/mobileHandle/project/company.ashx?tabIndex=";
        }
        genleft.setText("合作中");
        gencenter.setText("已申请");
        genright.setText("已暂停");
        setTitleContent(title);
        genleft.setOnClickListener(this);
        gencenter.setOnClickListener(this);
        genright.setOnClickListener(this);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);// 下拉刷新上拉全部可以刷新
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                // Cleared in place before refetching, because Bind appends to cohe.
                cohe.clear();
                _Volley().volleyStringRequest_GET(url+ tabindex, 355, CoherentUnitsActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up only stops the refresh animation; no further page is loaded.
                mScrollView.onRefreshComplete();
            }
        });
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET(url+ tabindex, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_walletdeta_main);
    }

    @Override
    protected String setTitleString() {
        // Returns null; the title comes from the intent extra via setTitleContent in onCreate.
        return null;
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
        setLoadingDiaLog(false);
        // The request code is not checked here because every request in this screen uses 355. Both
        // callbacks also end the pull-to-refresh state.
        mScrollView.onRefreshComplete();
        Bind(result, this);
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onClick(View v) {
        // Each tab click highlights its own button, dims the other two, sets tabindex and reloads
        // that tab.
        Resources res = getResources();
        switch (v.getId()) {
            case R.id.genleft_btn://合作中
                genleft.setTextColor(res.getColor(R.color.color2));
                genleft.setBackgroundResource(R.drawable.agenleftbk);
                gencenter.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
                gencenter.setBackgroundResource(R.drawable.agencenterhidebk);
                genright.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
                genright.setBackgroundResource(R.drawable.agenhidebk);
                tabindex = 0;
                // A new empty list replaces cohe, so the coming Bind starts from nothing instead
                // of adding to the previous tab's rows.
                cohe = new ArrayList<Coherent>();
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET(url+ tabindex, 355, this);
                break;
            case R.id.gencenter_btn://已申请
                genleft.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
                genleft.setBackgroundResource(R.drawable.agenhidebk);
                gencenter.setTextColor(res.getColor(R.color.color2));
                gencenter.setBackgroundResource(R.drawable.agencenterbk);
                genright.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
                genright.setBackgroundResource(R.drawable.agenhidebk);
                tabindex = 1;
                cohe = new ArrayList<Coherent>();
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET(url+ tabindex, 355, this);
                break;
            case R.id.genright_btn://已暂停
                genleft.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
                genleft.setBackgroundResource(R.drawable.agenhidebk);
                gencenter.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
                gencenter.setBackgroundResource(R.drawable.agencenterhidebk);
                genright.setTextColor(res.getColor(R.color.color2));
                genright.setBackgroundResource(R.drawable.agenrightbk);
                tabindex = 2;
                cohe = new ArrayList<Coherent>();
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET(url+ tabindex, 355, this);
                break;
        }
    }

    /**
     * On status 200, reads data.rows from the reply and builds one Coherent for each non-null row.
     * Bind then always sets a new adapter, even when rows is empty, so an empty reply clears the
     * list. Any other status shows the server's msg and leaves the list as it was.
     */
    public void Bind(String json, Context context) {
        JSONObject jsonobj = Utils.jsonIsTrue(json);
        if (jsonobj.getIntValue("status") == 200) {
            JSONObject josndata = JSON.parseObject(jsonobj.getString("data"));
            JSONArray rows = josndata.getJSONArray("rows");
            if (rows != null && rows.size() > 0) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject obj = JSON.parseObject(rows.get(i).toString());
                    if (obj != null) {
                        Coherent yb = new Coherent();
                        yb.id = obj.getIntValue("id");//id
                        yb.goodgrade = obj.getIntValue("goodgrade");//好评率
                        yb.avgscore = obj.getIntValue("avgscore");//综合评级
                        // Each element of startImgPath is an object whose "path" is copied into a
                        // String array of the same length, in order.
                        JSONArray startImgPath = obj.getJSONArray("startImgPath");
                        String[] startImgurl = new String[startImgPath.size()];
                        for (int j = 0; j < startImgPath.size(); j++) {
                            JSONObject jsobj = JSON.parseObject(startImgPath.get(j).toString());
                            String path = jsobj.getString("path");
                            startImgurl[j] = path;
                        }
                        yb.startImgPath = startImgurl;
                        yb.commentrecore = obj.getIntValue("commentrecore");//评论人数
                        yb.companyName = obj.getString("companyName");//公司名称
                        yb.complaintmobile = obj.getString("complaintmobile");//客服电话
                        yb.tel = obj.getString("tel");//固定电话
                        yb.CompanyImgUrl = obj.getString("CompanyImgUrl");//公司左侧图标
                        cohe.add(yb);
                    }
                }
            }
            // The adapter receives pageid so items can differ between the two sources.
            gencenter_list.setAdapter(new CoherentAdapter(this, cohe, R.layout.mine_coherent_item, pageid));
        } else {
            DialogBox.alert(context, jsonobj.getString("msg"));
        }

    }


}
