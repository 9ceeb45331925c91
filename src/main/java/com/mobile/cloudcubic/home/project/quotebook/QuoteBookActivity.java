/*
 * Shows a project's list of quote entries fetched from the server as one list. onCreate reads the
 * project id, builds the list URL once, and init wires the views, the pull-to-refresh and the
 * adapter before making the first request. Each response tagged 355 that reports status 200 goes
 * to Bind, which rebuilds the shared setStrat list in place and switches between the list and the
 * empty image. Pulling down requests the same URL again. Pulling up only ends the refresh, since
 * all entries arrive in a single response.
 */
package com.mobile.cloudcubic.home.project.quotebook;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.ArrayList;
import java.util.List;

/********************************
 * 功       能：项目报价图
 ********************************/
@SuppressLint({"HandlerLeak", "InflateParams"})
public class QuoteBookActivity extends BaseActivity {
    private int ProjectId;

    // The adapter is built on this very list object, so Bind must clear and refill it rather than
    // assign a new list, or the adapter would keep showing the old entries.
    private List<QuoteBook> setStrat = new ArrayList<>();
    private QuoteBookAdapter qutAdapter;
    // Bind reassigns these for every row, so after a load they hold only the last row's attachment
    // and PDF lists.
    private List<Attach> setatt = new ArrayList<>();
    private List<Attach> setpdf = new ArrayList<>();

    private PullToRefreshScrollView mScrollView;//刷新
    private ImageView nocontentImg;//无内容显示
    private RecyclerView gencenter_list;//列表显示

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The starting Intent must carry a Bundle extra named "data". If that Bundle lacks the
        // "id" key, getInt yields 0 and that id goes into the URL.
        ProjectId = this.getIntent().getBundleExtra("data").getInt("id");
        // Built once, so every pull-down refresh requests exactly the same list.
        url = "/mobileHandle/myproject/proposedbookinfoitem.ashx?action=list&projectId=" + ProjectId;
        init();
    }

    /**
     * 方法描述：初始化操作
     */
    private void init() {
        gencenter_list = (RecyclerView) findViewById(R.id.gencenter_list);
        nocontentImg = (ImageView) findViewById(R.id.nocontent_img);
        nocontentImg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.54)));
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // BOTH enables pulling down and pulling up, and each gesture has its own callback below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData(url);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // No paging is done, so a pull-up only dismisses the loading indicator.
                mScrollView.onRefreshComplete();
            }
        });
        qutAdapter = new QuoteBookAdapter(this, setStrat);

        qutAdapter.setIsLayoutType(false);
        LinearLayoutManager manager = new LinearLayoutManager(QuoteBookActivity.this);
        gencenter_list.setLayoutManager(manager);
        gencenter_list.setAdapter(qutAdapter);
        // With nested scrolling off, the RecyclerView scrolls as part of the outer pull-to-refresh
        // ScrollView instead of on its own.
        gencenter_list.setNestedScrollingEnabled(false);

        getData(url);
    }

    private void getData(String url) {
        setLoadingDiaLog(true);
        // 355 is the request code that onSuccess checks before it parses the result.
        _Volley().volleyRequest_GET(url, 355, this);
    }

    @Override
    public void onSuccess(String result, int what) {
        setLoadingDiaLog(false);
        // The refresh is completed on success and on failure, so the pull indicator never stays
        // spinning.
        mScrollView.onRefreshComplete();
        if (what == 355) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object msg, int what) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, msg);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_quotebook_activity);
    }

    @Override
    protected String setTitleString() {
        return "报价图";
    }

    @Override
    protected void onBackClick(View btn) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View btn) {

    }

    /**
     * 方法描述：绑定操作
     */
    public void Bind(String json) {
        // Clearing first makes a refresh replace the entries instead of appending a second copy.
        setStrat.clear();
        setatt.clear();
        setpdf.clear();
        JSONObject jsonobj = JSON.parseObject(json);

        JSONObject data = JSON.parseObject(jsonobj.getString("data"));
        JSONArray designCaseRows = JSON.parseArray(data.getString("rows"));
        // A missing or empty "rows" array leaves setStrat empty, so the empty-content image is
        // shown.
        if (designCaseRows != null && designCaseRows.size() > 0) {
            for (int i = 0; i < designCaseRows.size(); i++) {
                JSONObject obj = JSON.parseObject(designCaseRows.get(i).toString());
                if (obj != null) {
                    int id = obj.getIntValue("id");
                    String name = obj.getString("name");
                    int count = obj.getIntValue("count");
                    int status = obj.getIntValue("status");
                    String statusStr = obj.getString("statusStr");
                    String createTime = obj.getString("createTime");

                    // Each row gets fresh lists, so no two QuoteBook entities share the same
                    // attachment list.
                    setatt = new ArrayList<>();
                    setpdf = new ArrayList<>();
                    JSONArray attachmentRows = JSON.parseArray(obj.getString("imagesRows"));
                    if (attachmentRows != null && attachmentRows.size() > 0) {
                        for (int j = 0; j < attachmentRows.size(); j++) {
                            JSONObject objone = JSON.parseObject(attachmentRows.get(j).toString());
                            String imagePath = objone.getString("imagePath");
                            String houzhui = objone.getString("houzhui");
                            Attach att = new Attach(imagePath, houzhui);
                            setatt.add(att);
                        }
                    }

                    // PDF entries are parsed exactly like images into Attach(imagePath, houzhui),
                    // but they are kept in a separate list.
                    JSONArray pdfList = JSON.parseArray(obj.getString("pdfList"));
                    if (pdfList != null && pdfList.size() > 0) {
                        for (int j = 0; j < pdfList.size(); j++) {
                            JSONObject objone = JSON.parseObject(pdfList.get(j).toString());
                            String imagePath = objone.getString("imagePath");
                            String houzhui = objone.getString("houzhui");
                            Attach att = new Attach(imagePath, houzhui);
                            setpdf.add(att);
                        }
                    }

                    QuoteBook entity = new QuoteBook(id, name, count, status, statusStr, createTime, setatt, setpdf);
                    setStrat.add(entity);
                }
            }
        }

        // Runs for both an empty and a filled result, so a refresh that empties the list also
        // hides the RecyclerView.
        if (setStrat.size() == 0) {
            nocontentImg.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        } else {
            nocontentImg.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }
        qutAdapter.notifyDataSetChanged();
    }
}
