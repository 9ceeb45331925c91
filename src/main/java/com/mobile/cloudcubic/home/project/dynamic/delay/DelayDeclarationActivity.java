/*
 * Shows one delay request. onCreate reads the projectId and id extras, binds the views and calls
 * getData, which sends a GET with request code 357. onSuccess fills the header, rebuilds the
 * detail rows and refills the picture list; onFailure only stops the indicators and reports the
 * error. A 1 in the public static isRefresh makes onResume clear it and fetch again. Pull-down
 * calls getData again, and pull-up is answered at once because there is nothing to page.
 */
package com.mobile.cloudcubic.home.project.dynamic.delay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.util.ArrayList;

/**
 * 延期申报详情 (the older delay list's details): one delay request of a project, loaded as the newer
 * details screen loads it (delaydetailv2): its type and status, then reason type, days, node,
 * start date, reason, creator, creation time and remark (each shown when given), and its pictures.
 * Extras: projectId, id (the delay request), isFree.
 */
public class DelayDeclarationActivity extends BaseActivity {
    /** Set to 1 by a screen that changed a delay request (AddDelayRejectOrExamineActivity): reloads on return. */
    public static int isRefresh;

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset before fetching, so one reload request causes exactly one fetch; it is
        // 0 on the first resume unless something set it, so the first load from onCreate is not
        // doubled.
        if (isRefresh == 1) {
            isRefresh = 0;
            getData();
        }
    }

    private PullToRefreshScrollView mScrollView;
    private LinearLayout detailsLinear;
    private TextView nameTx, statusTx;
    private GridViewScroll picsGrid;
    private ArrayList<PicsItems> pics = new ArrayList<>();
    private int projectId;
    private int delayId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Missing extras default to 0, and that 0 is sent in the query as it is.
        projectId = getIntent().getIntExtra("projectId", 0);
        delayId = getIntent().getIntExtra("id", 0);
        nameTx = (TextView) findViewById(R.id.tv_name);
        statusTx = (TextView) findViewById(R.id.progress_status_tx);
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
        picsGrid = (GridViewScroll) findViewById(R.id.sketch_grid);
        // The adapter is built over this pics instance, so onSuccess refills the same list in
        // place and then notifies this adapter.
        picsGrid.setAdapter(new ImgGridAdapter(this, pics));
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.PULL_FROM_START, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up cannot start in PULL_FROM_START mode, but if it is called the spinner is
                // stopped at once so it never hangs.
                mScrollView.onRefreshComplete();
            }
        });
        // The loading dialog is shown only for this first load, and pull-down reloads use the pull
        // spinner instead; both are cleared in onSuccess and onFailure.
        setLoadingDiaLog(true);
        getData();
    }

    private void getData() {
        // Both ids are ints, so they go into the query string without encoding; the reply comes
        // back to onSuccess or onFailure with code 357.
        _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=delaydetailv2&delayId=" + delayId
                + "&projectId=" + projectId, 357, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_delay_declaration_activity);
    }

    @Override
    protected String setTitleString() {
        return "延期详情";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    public void onSuccess(String result, int code) {
        // Both indicators are stopped before any early return, so a bad status or missing data
        // never leaves a spinner running.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject json = Utils.jsonIsTrue(result);
        // A status other than 200 shows the server's msg in a dialog and leaves the previous
        // contents on screen.
        if (json.getIntValue("status") != 200) {
            DialogBox.alertFins(this, json.getString("msg"));
            return;
        }
        // data arrives as a string field and is parsed a second time; when it is missing the
        // result is null and the screen stays as it was.
        JSONObject data = JSON.parseObject(json.getString("data"));
        if (data == null) {
            return;
        }
        nameTx.setText(data.getString("delayTypeStr"));
        statusTx.setText(data.getString("statusStr"));
        // Old rows are removed before adding, so a refresh replaces the rows instead of appending
        // to them.
        detailsLinear.removeAllViews();
        addRow("原因类型：", data.getString("reasonTypeStr"));
        // This row always shows, because getIntValue gives 0 for a missing day and the text then
        // becomes "0天", which is never empty.
        addRow("延期天数：", data.getIntValue("day") + "天");
        addRow("延期节点：", data.getString("cspNodeName"));
        addRow("开始日期：", data.getString("beginDate"));
        addRow("延期原因：", data.getString("reasonRemark"));
        addRow("创建人员：", data.getString("userName"));
        addRow("创建时间：", data.getString("createTime"));
        addRow("备注：", data.getString("remark"));
        // The list is cleared before refilling so reloads don't duplicate pictures; with no
        // imageRows the grid ends up empty and hidden.
        pics.clear();
        JSONArray rows = JSON.parseArray(data.getString("imageRows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = rows.getJSONObject(i);
                PicsItems item = new PicsItems();
                // Each path is trimmed and turned into a full image url by Utils.getImageFileUrl
                // before it is stored.
                item.setImg_url(Utils.getImageFileUrl(obj.getString("path").trim()));
                pics.add(item);
            }
        }
        ((ImgGridAdapter) picsGrid.getAdapter()).notifyDataSetChanged();
        // The grid is hidden when there are no pictures, so it leaves no empty space.
        picsGrid.setVisibility(pics.size() > 0 ? View.VISIBLE : View.GONE);
    }

    private void addRow(String title, String value) {
        // An empty or null value adds no row, so a missing remark just drops the 备注 line; the rows
        // keep the order of the calls in onSuccess.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // The row is inflated against detailsLinear without attaching it, so it takes that
        // parent's layout params; addView attaches it afterwards.
        View row = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_detail_row_item, detailsLinear, false);
        ((TextView) row.findViewById(R.id.tv_title)).setText(title);
        ((TextView) row.findViewById(R.id.tv_content)).setText(value);
        detailsLinear.addView(row);
    }

    @Override
    public void onFailure(Object error, int code) {
        // A failure keeps whatever was shown before, and Config.setRequestFailure reports the
        // error.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }
}
