/*
 * Shows the recorded results of a standard follow-up, grouped into sections. onCreate and a
 * pull-down refresh both request the list for the cspid and num from the intent with code 732.
 * onSuccess then rebuilds the FollowDetails groups, each holding FollowDetailInfo rows with the
 * pass/fail result, the template and recorded remarks, the actual value, the template and recorded
 * pictures, and custom fields as Process entries. FollowResultAdapter renders the groups, with
 * only the first one expanded. Every response or failure ends the pull-to-refresh state and hides
 * the loading dialog.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.coordination.process.utils.MoneyUtil;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter.FollowResultAdapter;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.FollowDetailInfo;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.FollowDetails;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScrollH;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：结果展示
 */
public class FollowResultActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {

    public final String TAG = FollowResultActivity.class.getSimpleName();

    private ListViewScrollH followLv;

    private PullToRefreshScrollView scrollView;
    private RecyclerView recyv;
    private LinearLayout standardLine;

    private FollowResultAdapter followResultAdapter;

    /**
     * Groups shown by the adapter. The same list instance is cleared and refilled on each load, so
     * the adapter created in initViews always sees the current data.
     */
    private List<FollowDetails> followDetailInfoList = new ArrayList<>();

    private int cspid, num;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_flollows_results);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        cspid = getIntent().getIntExtra("cspid", 0);
        // num defaults to 1 and cspid to 0 when absent; both go into every list request.
        num = getIntent().getIntExtra("num", 1);

        initViews();

        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobilehandle/myproject/newconstructionschedule.ashx?action=marklistbytemplatedetailv2&cspid=" + cspid + "&num=" + num, 732, this);
    }

    private void initViews() {
        standardLine = (LinearLayout) findViewById(R.id.line_standard);
        // The standard section container is always hidden on this screen.
        standardLine.setVisibility(View.GONE);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled: pull-down reloads, while pull-up only closes the
        // indicator.
        ScrollConstants.setScrollInit(scrollView, PullToRefreshBase.Mode.BOTH, false);
        scrollView.setOnRefreshListener(this);
        recyv = (RecyclerView) findViewById(R.id.recyv);

        followResultAdapter = new FollowResultAdapter(this, followDetailInfoList);
        recyv.setLayoutManager(new MyLayouManager(this, OrientationHelper.VERTICAL, false));
        recyv.setAdapter(followResultAdapter);
    }

    @Override
    public void onSuccess(String result, int code) {
        // Ends the refresh indicator for every code and status, including a failed status.
        scrollView.onRefreshComplete();
        Log.e(TAG, "onSuccess: " + result);
        setLoadingDiaLog(false);
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alert(FollowResultActivity.this, jsonIsTrue.getString("msg"));
        } else {
            if (code == 732) {
                // The groups are rebuilt from scratch. A missing rows array leaves the list empty,
                // and the adapter is still notified.
                followDetailInfoList.clear();
                JSONObject jsonObject = jsonIsTrue.getJSONObject("data");
                JSONArray jsonArray = jsonObject.getJSONArray("rows");
                if (jsonArray != null) {
                    for (int j = 0; j < jsonArray.size(); j++) {
                        JSONObject j1 = jsonArray.getJSONObject(j);
                        FollowDetails entity = new FollowDetails();
                        entity.id = j1.getIntValue("id");
                        entity.title = j1.getString("title");
                        // Only the first group starts expanded.
                        if (j == 0) {
                            entity.isExpanded = true;
                        }

                        // A group whose chilRows is missing keeps this empty list.
                        entity.followDetailInfoList = new ArrayList<>();
                        JSONArray chilRows = j1.getJSONArray("chilRows");
                        if (chilRows != null) {
                            for (int i = 0; i < chilRows.size(); i++) {
                                JSONObject childObj = chilRows.getJSONObject(i);
                                FollowDetailInfo f = new FollowDetailInfo();

                                // Server names differ from the bean fields: result becomes
                                // checkStatus, templateRemark becomes remark, remark becomes
                                // explainStr and actureValue becomes reality.
                                f.checkStatus = childObj.getIntValue("result");
                                f.remark = childObj.getString("templateRemark");
                                f.explainStr = childObj.getString("remark");
                                f.reality = childObj.getString("actureValue");

                                // Template images fill pics and picList, and the recorded images
                                // below fill addPics and addPicList. Each picture gets isPanorama
                                // 1 when isVR is non-empty, else 0, and Utils.getImageFileUrl
                                // turns its path into a full URL.
                                JSONArray standardPicArray = childObj.getJSONArray("templateImageRows");
                                if (standardPicArray != null) {
                                    for (int i1 = 0; i1 < standardPicArray.size(); i1++) {
                                        JSONObject picObj = standardPicArray.getJSONObject(i1);
                                        PicsItems item = new PicsItems();
                                        item.isPanorama = TextUtils.isEmpty(picObj.getString("isVR")) ? 0 : 1;
                                        item.panoramaStr = picObj.getString("isVR");
                                        item.shareTitle = picObj.getString("title");
                                        item.setImg_url(Utils.getImageFileUrl(picObj.getString("path")));
                                        item.setTitle(picObj.getString("title"));
                                        f.pics.add(item);
                                    }

                                    for (int i1 = 0; i1 < standardPicArray.size(); i1++) {
                                        f.picList.add(Utils.getImageFileUrl(standardPicArray.getJSONObject(i1).getString("path")));
                                    }
                                }

                                JSONArray explainPicArray = childObj.getJSONArray("imageRows");
                                if (explainPicArray != null) {
                                    for (int i1 = 0; i1 < explainPicArray.size(); i1++) {
                                        JSONObject picObj = explainPicArray.getJSONObject(i1);
                                        PicsItems item = new PicsItems();
                                        item.isPanorama = TextUtils.isEmpty(picObj.getString("isVR")) ? 0 : 1;
                                        item.panoramaStr = picObj.getString("isVR");
                                        item.shareTitle = picObj.getString("title");
                                        item.setImg_url(Utils.getImageFileUrl(picObj.getString("path")));
                                        item.setTitle(picObj.getString("title"));
                                        f.addPics.add(item);
                                    }

                                    for (int i1 = 0; i1 < explainPicArray.size(); i1++) {
                                        f.addPicList.add(Utils.getImageFileUrl(explainPicArray.getJSONObject(i1).getString("path")));
                                    }
                                }

                                // 自定义字段
                                f.mProcess = new ArrayList<>();
                                // customLableDataRows is read as a string and parsed again as a
                                // JSON array. When it parses to null, the custom fields are
                                // skipped and mProcess stays empty.
                                JSONArray groupRows = JSON.parseArray(childObj.getString("customLableDataRows"));
                                if (groupRows != null) {
                                    for (int k = 0; k < groupRows.size(); k++) {
                                        JSONObject groupRowsObj = JSON.parseObject(groupRows.get(k).toString());
                                        Process groupRowsProcess = new Process();
                                        groupRowsProcess.id = groupRowsObj.getIntValue("id");
                                        groupRowsProcess.name = groupRowsObj.getString("name");
                                        // Every field is stored with type 0 and an empty choiseId
                                        // whatever the server type is. The server type is used
                                        // only to choose the amount formatting below.
                                        groupRowsProcess.type = 0;
                                        groupRowsProcess.typeStr = groupRowsObj.getString("typeStr");
                                        groupRowsProcess.choiseId = "";

                                        // 金额类型附加中文大写
                                        if (groupRowsObj.getIntValue("type") == 9) {
                                            try {
                                                // An empty value is stored as it is. Otherwise the
                                                // amount is followed by its MoneyUtil.toChinese form
                                                // in brackets, and if that conversion throws, the
                                                // plain value is kept.
                                                if (TextUtils.isEmpty(groupRowsObj.getString("value"))) {
                                                    groupRowsProcess.contentStr = groupRowsObj.getString("value");
                                                } else {
                                                    groupRowsProcess.contentStr = groupRowsObj.getString("value") + "(" + MoneyUtil.toChinese(groupRowsObj.getString("value")) + ")";
                                                }
                                            } catch (Exception e) {
                                                groupRowsProcess.contentStr = groupRowsObj.getString("value");
                                            }
                                        } else {
                                            groupRowsProcess.contentStr = groupRowsObj.getString("value");
                                        }
                                        // Ids are offset by the field's position k, and labelId is
                                        // also offset by 30032. Example: controlId 7 and labelId
                                        // 10 at k 2 give controlId 9 and labelId 30044.
                                        groupRowsProcess.controlId = groupRowsObj.getIntValue("controlId") + k;
                                        groupRowsProcess.labelId = groupRowsObj.getIntValue("labelId") + k + 30032;

                                        ArrayList<Process.Children> groupRowsChilist = new ArrayList<>();
                                        // Option children come from chilRows, parsed in the same
                                        // two steps. A missing list gives an empty children list.
                                        JSONArray groupRowschildren = JSON.parseArray(groupRowsObj.getString("chilRows"));
                                        if (groupRowschildren != null) {
                                            for (int t = 0; t < groupRowschildren.size(); t++) {
                                                JSONObject objch = JSON.parseObject(groupRowschildren.get(t).toString());
                                                Process.Children objchentity = new Process.Children();
                                                objchentity.chilId = objch.getIntValue("chilId");
                                                objchentity.chilName = objch.getString("chilName");
                                                groupRowsChilist.add(objchentity);
                                            }
                                        }
                                        groupRowsProcess.children = groupRowsChilist;
                                        f.mProcess.add(groupRowsProcess);
                                    }
                                }

                                entity.followDetailInfoList.add(f);
                            }
                        }

                        followDetailInfoList.add(entity);
                    }
                }
                // Notified once, after all groups and their rows have been built.
                followResultAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // A failed request also ends the refresh indicator, and it shows a fixed retry message
        // rather than one from the server.
        scrollView.onRefreshComplete();
        setLoadingDiaLog(false);
        DialogBox.alert(FollowResultActivity.this, "网络请求失败，请稍后重试");
    }

    @Override
    protected String setTitleString() {
        return "跟进结果";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        // Repeats the initial request; onSuccess then replaces all groups.
        _Volley().volleyRequest_GET("/mobilehandle/myproject/newconstructionschedule.ashx?action=marklistbytemplatedetailv2&cspid=" + cspid + "&num=" + num, 732, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // There is no paging, so pulling up only closes the indicator.
        scrollView.onRefreshComplete();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * LayoutManager禁止滑动
     */
    private class MyLayouManager extends LinearLayoutManager {

        public MyLayouManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public boolean canScrollVertically() {
            // Returning false stops the RecyclerView from scrolling by itself, which leaves
            // vertical scrolling to the enclosing pull-to-refresh scroll view.
            return false;
        }
    }

}
