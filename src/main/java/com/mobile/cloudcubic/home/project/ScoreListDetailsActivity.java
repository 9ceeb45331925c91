/*
 * Shows the details of one owner evaluation: a header with a name and a score, plus a paged list
 * of entries, each with scores, remark, time, labels and several image lists. The launch Intent
 * supplies the ids. getData sends a paged GET with request code 357, and onSuccess parses the
 * reply into ScoreEntity objects in datas, the list AcceptanceConfirmAdapter shows. pageIndex is
 * shared by the pull handlers and onSuccess: pull-down sets it to 1, pull-up raises it, and
 * onSuccess clears datas only when it is 1, so later pages are appended.
 */
package com.mobile.cloudcubic.home.project;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter.AcceptanceConfirmAdapter;
import com.mobile.cloudcubic.home.project.dynamic.entity.ScoreEntity;
import com.mobile.cloudcubic.mine.entity.ImagePath;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class ScoreListDetailsActivity extends BaseActivity {
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll mListView;
    private TextView cspNameTx, scoreTx;
    private AcceptanceConfirmAdapter mAdapter;
    /**
     * Given to the adapter in init and filled in place, so notifyDataSetChanged is enough to
     * redraw it.
     */
    private ArrayList<ScoreEntity> datas = new ArrayList<>();
    /**
     * Read from the Intent extras "id", "type" and "projectId", each 0 when absent; the "id" extra
     * goes into cspId, while type is what gets sent as the id query parameter.
     */
    private int cspId, type, projectId;
    /**
     * 1-based page number for the next request.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        cspId = getIntent().getIntExtra("id", 0);
        type = getIntent().getIntExtra("type", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        // init looks up views in the layout that onCreateView sets, and ends by loading page 1.
        init();
    }

    private void init() {
        mListView = (ListViewScroll) findViewById(R.id.id_list_acceptance_project_child);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        cspNameTx = (TextView) findViewById(R.id.project_node_name_tx);
        scoreTx = (TextView) findViewById(R.id.score_tx);
        // Mode BOTH turns on both pull-down and pull-up on the scroll view.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mAdapter = new AcceptanceConfirmAdapter(ScoreListDetailsActivity.this, datas);
        mListView.setEmptyText(ScoreListDetailsActivity.this);
        mListView.setAdapter(mAdapter);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Only the page is reset here; datas is cleared when the page-1 reply arrives, so
                // the old entries stay on screen until then.
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // If this request fails, pageIndex stays raised, so the next pull-up asks for the
                // page after it.
                pageIndex++;
                getData();
            }
        });

        getData();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_score_details_activity);
    }

    @Override
    protected String setTitleString() {
        return "业主评价详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    // 获取评论列表
    private void getData() {
        // For example, type 3, cspId 8 and projectId 5 request
        // ...evaluationdetail&id=3&cspId=8&projectId=5; pageIndex and Config.pageSize are passed
        // separately to the paged request helper.
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(
                "/newmobilehandle/Evaluation.ashx?action=evaluationdetail&id=" + type + "&cspId=" + cspId
                        + "&projectId=" + projectId, pageIndex, Config.pageSize, 357,
                ScoreListDetailsActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccess(String result, int code) {
        // The loading and refresh indicators stop before the status check, so they also end on
        // error replies.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        switch (code) {
            case 357:
                if (jsonIsTrue.getIntValue("status") != 200) {
                    // Any status other than 200 shows msg through alertFins, and datas is left as
                    // it was.
                    DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
                } else {
                    JSONObject jsonData = JSONObject.parseObject(jsonIsTrue.getString("data"));
                    // The header is rewritten by every successful page, not only by the first.
                    cspNameTx.setText(jsonData.getString("cspName"));
                    scoreTx.setText(jsonData.getString("score"));
                    if (pageIndex == 1) {
                        datas.clear();
                    }
                    JSONArray rows = JSONArray.parseArray(jsonData.getString("rows"));
                    if (rows != null) {
                        for (int i = 0; i < rows.size(); i++) {
                            JSONObject jsonObj = JSONObject.parseObject(rows.get(i).toString());
                            if (jsonObj != null) {
                                ScoreEntity bean = new ScoreEntity();
                                bean.constructionScoreStr = jsonObj.getString("constructionScoreStr");
                                bean.serviceScoreStr = jsonObj.getString("serviceScoreStr");
                                bean.createTime = jsonObj.getString("createTime");
                                // The entry's remark is read from the "remark" key.
                                bean.evalRemark = jsonObj.getString("remark");
                                // constructionImage items go into constructionServicesList and
                                // serviceScoreImage items go into serviceAttitudeList, each stored
                                // as an ImagePath built from path and text.
                                JSONArray constructionImage = JSONArray.parseArray(jsonObj.getString("constructionImage"));
                                if (constructionImage != null) {
                                    for (int j = 0; j < constructionImage.size(); j++) {
                                        JSONObject objj = JSONObject.parseObject(constructionImage.get(j).toString());
                                        if (objj != null) {
                                            String path = objj.getString("path");
                                            String text = objj.getString("text");
                                            ImagePath img = new ImagePath(path, text);
                                            bean.constructionServicesList.add(img);
                                        }
                                    }
                                }
                                JSONArray serviceScoreImage = JSONArray.parseArray(jsonObj.getString("serviceScoreImage"));
                                if (serviceScoreImage != null) {
                                    for (int j = 0; j < serviceScoreImage.size(); j++) {
                                        JSONObject objj = JSONObject.parseObject(serviceScoreImage.get(j).toString());
                                        if (objj != null) {
                                            String path = objj.getString("path");
                                            String text = objj.getString("text");
                                            ImagePath img = new ImagePath(path, text);
                                            bean.serviceAttitudeList.add(img);
                                        }
                                    }
                                }
                                JSONArray laberRows = JSONArray.parseArray(jsonObj.getString("laberRows"));
                                if (laberRows != null) {
                                    for (int j = 0; j < laberRows.size(); j++) {
                                        JSONObject objj = JSONObject.parseObject(laberRows.get(j).toString());
                                        if (objj != null) {
                                            // Labels reuse ImagePath with an empty path and the
                                            // label as its text.
                                            ImagePath img = new ImagePath("", objj.getString("label"));
                                            bean.laberRows.add(img);
                                        }
                                    }
                                }
                                // 获取评论图片
                                JSONArray evalImages = JSONArray.parseArray(jsonObj.getString("evalImages"));
                                if (evalImages != null) {
                                    for (int k = 0; k < evalImages.size(); k++) {
                                        JSONObject imgObj = evalImages.getJSONObject(k);
                                        if (imgObj != null) {
                                            PicsItems item = new PicsItems();
                                            // isPanorama is 1 when isVR holds any non-empty text
                                            // and 0 when it is null or empty; the raw isVR text is
                                            // kept in panoramaStr.
                                            item.isPanorama = TextUtils.isEmpty(imgObj.getString("isVR")) ? 0 : 1;
                                            item.panoramaStr = imgObj.getString("isVR");
                                            item.shareTitle = imgObj.getString("title");
                                            // The path is trimmed and then resolved through
                                            // Utils.getImageFileUrl; because trim is called on it
                                            // directly, each image object needs a path value.
                                            item.setImg_url(Utils.getImageFileUrl(imgObj.getString("path").trim()));
                                            bean.evalImages.add(item);
                                        }
                                    }
                                }

                                datas.add(bean);
                            }

                        }
                    }
                    // Called after every successful reply, so an empty page-1 result shows an
                    // empty list.
                    mAdapter.notifyDataSetChanged();
                }

                break;
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // On failure datas keeps its entries and Config.setRequestFailure reports the error.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }
}
