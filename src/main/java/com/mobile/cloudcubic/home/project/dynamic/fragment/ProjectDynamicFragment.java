/*
 * Shows one of several paged feeds of project activity, picked by the integer "id" argument, in a
 * RecyclerView inside a pull-to-refresh scroll view. Feed 0 starts loading in init and the other
 * feeds start in executeLoad. Pull-down, pull-up and a broadcast named "refreshProjectDynamic"
 * plus the id all go through getData, which sends a GET with request code 357. onSuccess routes
 * that response to getBind, which parses the rows into beans and adds them to both lists.
 * onSuccess and onFailure undo a page increment when a later page fails, and the shared index
 * field is the page number for every request.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.adapter.DynamicParentAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectDynamicBean;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectDynamicRemarkBean;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目动态
 */
public class ProjectDynamicFragment extends SingleBaseFragment {
    /**
     * Page number of the page being requested, starting at 1; pull-up raises it before requesting
     * and a failed later page lowers it again, so repeated pull-ups do not skip pages.
     */
    private int index = 1;
    private ImageView nocontentImg;
    private RecyclerView mListView;
    private PullToRefreshScrollView mScrollView;
    private Context context;
    /**
     * Feed selector read from the arguments; it picks the endpoint in getData and is appended to
     * the broadcast action, so each feed instance reacts only to its own refresh broadcasts.
     */
    private int id;
    /**
     * Set to true in onSuccess once any response arrives with status 200.
     */
    private boolean isConnect;
    private View view;
    private  MyBroadcastReceiver receiver;
    /**
     * Backing list handed to the adapter; getBind fills it together with dynamicList, which holds
     * the same beans so onResume can rebuild this list from it.
     */
    private List<ProjectDynamicBean> lists;
    private DynamicParentAdapter mAdapter;
    private List<ProjectDynamicBean> dynamicList;

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_project_dynamic_fragment, container, false);
        init();
        return view;
    }

    @Override
    protected void executeLoad() {
        // Feed 0 sends no request here because init already started its first page; every other id
        // loads the current page with page size 10.
        if (id == 0){
            if (!isConnect){
            }
        }else {
            getData(index, 10);
        }
    }

    //初始化
    private void init() {
        context = getContext();
        mListView = view.findViewById(R.id.list_view);
        nocontentImg = view.findViewById(R.id.nocontent_img);
        // The empty-state image spans the full width and takes its height from Utils.getUISize
        // with the factor 0.54.
        nocontentImg.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(), 0.54)));
        mScrollView = view.findViewById(R.id.pulltorefreshscrollview_project_dynamic);
        // Arguments must be present here, as newInstance supplies them; a missing "id" key reads
        // as 0, the all-dynamics feed.
        this.id = getArguments().getInt("id");

        //注册广播接收器
        receiver = new MyBroadcastReceiver();
        // The action includes the feed id, so a sender must append the same id to reach this
        // fragment.
        IntentFilter filter = new IntentFilter("refreshProjectDynamic" + id);
        BRConstants.registerReceiver(context, receiver, filter);

        lists = new ArrayList<>();
        dynamicList = new ArrayList<>();
        // Mode BOTH enables both gestures: pull-down reloads page 1 and pull-up fetches the next
        // page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Resetting to page 1 makes getBind clear both lists before adding rows.
                index = 1;
                getData(index, 10);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Moving past page 1 makes getBind append instead of replace.
                index++;
                getData(index, 10);
            }
        });
        // Vertical scrolling is disabled in the list and nested scrolling is turned off below, so
        // the outer pull-to-refresh scroll view handles all scrolling and its pull gestures.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity()){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mListView.setLayoutManager(manager);
        mListView.setNestedScrollingEnabled(false);
        this.mAdapter = new DynamicParentAdapter(context, lists, this);
        mListView.setAdapter(mAdapter);

        mListView.setFocusable(true);
        // Feed 0 loads its first page during view creation, which is why executeLoad skips it.
        if (id == 0){
            setLoadingDiaLog(true);
            getData(index, 10);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When data has been loaded, the shown list is rebuilt from dynamicList and the adapter
        // refreshed; with an empty list nothing happens.
        if (lists.size() > 0){
            lists.clear();
            lists.addAll(dynamicList);
            mAdapter.notifyDataSetChanged();
        }
    }

    //0【全部动态】，1【与我相关】，2【今日动态】，3【我分管的】，4【我参与的】，5【我关注的】，6【我新增的】,7【全部补漏】
    private void getData(int i, int j) {
        // i is the page index and j the page size, and every caller passes 10. Ids 0 to 8 each
        // send their own action with request code 357, so all feeds share one response path in
        // onSuccess; ids 7 and 8 send no version parameter. Id 9 sends nothing and only shows the
        // empty image, and any other id does nothing.
        switch (id) {
            case 0:
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=alldynamic&version=1&pageIndex=" + i + "&pageSize=" + j, 357, this);
                break;
            case 1:
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=commenttomelist&version=1&pageIndex=" + i + "&pageSize=" + j, 357, this);
                break;
            case 2:
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=todaydynamic&version=1&pageIndex=" + i + "&pageSize=" + j, 357, this);
                break;
            case 3:
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=myfuze&version=1&pageIndex=" + i + "&pageSize=" + j, 357, this);
                break;
            case 4:
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=myjoin&version=1&pageIndex=" + i + "&pageSize=" + j, 357, this);
                break;
            case 5:
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=mycollect&version=1&pageIndex=" + i + "&pageSize=" + j, 357, this);
                break;
            case 6:
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=myaddlist&version=1&pageIndex=" + i + "&pageSize=" + j, 357, this);
                break;
            case 7:
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=allcompletion&pageIndex=" + i + "&pageSize=" + j, 357, this);
                break;
            case 8:
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=browselist&pageIndex=" + i + "&pageSize=" + j, 357, this);
                break;
            case 9: // 无数据的时候
                nocontentImg.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Packs the id into the arguments that init reads; the returned fragment is a new object, not
     * this one.
     */
    public ProjectDynamicFragment newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        ProjectDynamicFragment fragment = new ProjectDynamicFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 取到数据后的操作
     */
    @Override
    public void onSuccess(String result, int code) {
        // The loading dialog and pull indicator are closed first so they end on both success and
        // server error.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        // A non-200 status undoes the page increment beyond page 1, for example a failed pull-up
        // from page 2 to 3 sets index back to 2, then the server message is shown.
        if (jsonobj.getIntValue("status") != 200) {
            if (code == 357 && index > 1) index--;
            DialogBox.alert(context, jsonobj.getString("msg"));
            return;
        }
        isConnect = true;
        switch (code) {
            case 357:
                // Code 357 is the list response sent by getData; for code 732 only the server
                // message is shown.
                getBind(result);
                break;
            case 732:
                DialogBox.alert(context, jsonobj.getString("msg"));
                break;
            default:
                break;
        }
    }

    /**
     * 设置数据
     */
    private void getBind(String result) {
        JSONObject json = JSON.parseObject(result);
        JSONObject jsonData = JSON.parseObject(json.getString("data"));
        // The rows array sits inside the data object; when rowsData is null neither the lists nor
        // the visibility change.
        JSONArray rowsData = JSON.parseArray(jsonData.getString("rows"));
        if (rowsData != null) {
            // Page 1 replaces earlier content; later pages append to it.
            if (index == 1){
                lists.clear();
                dynamicList.clear();
            }
            for (int i = 0; i < rowsData.size(); i++) {
                ProjectDynamicBean bean = new ProjectDynamicBean();
                JSONObject rows = rowsData.getJSONObject(i);
                bean.projectId = rows.getIntValue("projectId");
                bean.cspId = rows.getIntValue("cspId");
                bean.projectName = rows.getString("projectName");
                bean.createTime = rows.getString("createTime");
                bean.module = rows.getIntValue("module");
                bean.isBZ = rows.getIntValue("isBZ");
                bean.moduleName = rows.getString("moduleName");
                bean.name = rows.getString("name");
                bean.realName = rows.getString("realName");
                bean.logTime = rows.getString("logTime");
                bean.statusStr = rows.getString("statusStr");
                bean.logContent = rows.getString("logContent");
                bean.avatars = rows.getString("avatars");
                bean.nodeCount = rows.getIntValue("nodeCount");
                bean.attachmentCount = rows.getIntValue("attachmentCount");
                bean.commentCount = rows.getIntValue("commentCount");
                bean.isCollect = rows.getIntValue("isCollect");
                bean.markList = new ArrayList<>();
                // Each remark becomes a ProjectDynamicRemarkBean whose attaRows collects its
                // pictures and documents.
                JSONArray markListJson = JSON.parseArray(rows.getString("markList"));
                for (int j = 0; j < markListJson.size(); j++) {
                    JSONObject markObject = markListJson.getJSONObject(j);
                    ProjectDynamicRemarkBean markBean = new ProjectDynamicRemarkBean();
                    markBean.id = markObject.getIntValue("id");
                    markBean.realName = markObject.getString("realName");
                    markBean.time = markObject.getString("memoTime");
                    markBean.memo = markObject.getString("memo");
                    markBean.attaRows = new ArrayList<>();

                    // All pictures of one remark are grouped into a single FileProjectDynamic
                    // whose files list holds them, added as the first attachment row only when
                    // there is at least one picture.
                    FileProjectDynamic picsEntity = new FileProjectDynamic();
                    picsEntity.files = new ArrayList<>();
                    JSONArray picList = JSON.parseArray(markObject.getString("picList"));
                    for (int k2 = 0; k2 < picList.size(); k2++) {
                        JSONObject jsonObject = picList.getJSONObject(k2);
                        FileProjectDynamic picsBean = new FileProjectDynamic();
                        picsBean.url = jsonObject.getString("url");
                        picsBean.fileType = jsonObject.getIntValue("fileType");
                        picsBean.fileName = jsonObject.getString("fileName");
                        picsBean.size = jsonObject.getString("size");
                        // isPanorama is 1 when isVR is non-empty and 0 otherwise, while
                        // panoramaStr keeps the raw isVR text.
                        picsBean.isPanorama = TextUtils.isEmpty(jsonObject.getString("isVR")) ? 0 : 1;
                        picsBean.panoramaStr = jsonObject.getString("isVR");
                        picsBean.shareTitle = jsonObject.getString("title");
                        picsEntity.files.add(picsBean);
                    }
                    if (picsEntity.files.size() > 0) markBean.attaRows.add(picsEntity);
                    // Each document becomes its own row with an empty files list, after the
                    // picture group; for example 3 pictures and 2 documents give attaRows of size
                    // 3, one group followed by two documents.
                    JSONArray attaRowsArray  = JSON.parseArray(markObject.getString("docList"));
                    for (int k2 = 0; k2 < attaRowsArray.size(); k2++) {
                        JSONObject jsonObject = attaRowsArray.getJSONObject(k2);
                        FileProjectDynamic fileBean = new FileProjectDynamic();
                        fileBean.url = jsonObject.getString("url");
                        fileBean.fileType = jsonObject.getIntValue("fileType");
                        fileBean.fileName = jsonObject.getString("fileName");
                        fileBean.size = jsonObject.getString("size");
                        fileBean.isPanorama = TextUtils.isEmpty(jsonObject.getString("isVR")) ? 0 : 1;
                        fileBean.panoramaStr = jsonObject.getString("isVR");
                        fileBean.shareTitle = jsonObject.getString("title");
                        fileBean.files = new ArrayList<>();
                        markBean.attaRows.add(fileBean);
                    }
                    bean.markList.add(markBean);
                }
                // The same bean goes into both lists so onResume can restore lists from
                // dynamicList.
                lists.add(bean);
                dynamicList.add(bean);
            }
            // Visibility depends on the accumulated list, so an empty later page keeps earlier
            // rows on screen.
            if (lists.size() == 0){
                nocontentImg.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }else {
                nocontentImg.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A network failure undoes a page increment the same way a non-200 status does, keeping
        // index on the last loaded page.
        if (code == 357 && index > 1) index--;

        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the feed-specific broadcasts registered in init once the fragment is destroyed.
        context.unregisterReceiver(receiver);
    }

    /** BroadcastReceiver 内部类 **/
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a broadcast for this id with isRefresh true reloads page 1; a missing isRefresh
            // extra counts as false.
            if(intent.getAction().equals("refreshProjectDynamic" + id)){
                boolean isRefresh = intent.getBooleanExtra("isRefresh",false);
                if (isRefresh){
                    index = 1;
                    getData(index, 10);
                }
            }
        }
    }
}
