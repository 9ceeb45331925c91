/*
 * Shows a project's activity feed as a paged list inside a pull-to-refresh scroll view, loaded
 * from the server by project id. init wires the views, registers a receiver for refresh, share and
 * height broadcasts, and calls getData. getData sends the paged feed request (code 357) and, for
 * pack type 13 with one specific package name, an unconfirmed-count request (code 390). onSuccess
 * routes each reply by its request code: getBind turns the feed JSON into DynamicBean rows in the
 * list shared with DynamicAdapter, and the count reply drives a red badge and may open a prompt.
 * Sharing loads an icon bitmap on a worker thread and passes it through mHandler to show the share
 * dialog.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.NoBarBaseFragment;
import com.mobile.cloudcubic.customer_haier.user.UserConfirmListActivity;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.FieldPunchTheClockStatisticsActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.DynamicAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.DynamicBean;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectDynamicRemarkBean;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目动态的fragment页面
 */

public class DynamicFragment extends NoBarBaseFragment implements View.OnClickListener {

    private PullToRefreshScrollView mScrollView;
    private RecyclerView mListView;
    private int projectId;//项目id
    /**
     * Current page, starting at 1. Pull-up increments it before fetching, and pull-down or a
     * refresh broadcast resets it to 1. getBind reads it to decide whether to clear the list or
     * append to it.
     */
    private int pageIndex = 1;
    private ImageView nocontentImg;//缺省图
    private DynamicAdapter mAdapter;
    /**
     * The adapter receives this same list instance, so getBind changes it in place and then
     * notifies the adapter. onDestroy sets it to null.
     */
    private List<DynamicBean> lists = new ArrayList<>();
    /**
     * Filled by getBind from each feed reply. The share broadcast refuses to share while this
     * title is empty.
     */
    private String shareTitle;//分享标题

    /**
     * The badge root, its number and its background drawable are all set from the count reply in
     * onSuccess.
     */
    private RelativeLayout comptis_rela;//根部影藏显示
    private TextView comp_tx;//小红点数字
    private ImageView redyuan_img;//小红点样式
    private MyBroadcastReceiver receiver;
    /**
     * Spacer whose height is set by the heightDynamic broadcast.
     */
    private View mDynamicHeightView;

    /**
     * Entry to the confirmation list. getData shows it only for pack type 13 with the matching
     * package name.
     */
    private View mProjectStatisticsView;//项目统计

    @Nullable
    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_project_dynamic_fragment, container, false);

        // init needs the inflated view, and it also starts the first data load.
        init(view);
        return view;
    }

    /**
     * 控件初始化操作
     */
    private void init(View view) {
        mDynamicHeightView = view.findViewById(R.id.dynamic_height_view);
        mProjectStatisticsView = view.findViewById(R.id.project_statistics_view);
        mProjectStatisticsView.setOnClickListener(this);
        view.findViewById(R.id.project_sign).setOnClickListener(this);

        comptis_rela = (RelativeLayout) view.findViewById(R.id.comptis_rela);
        comp_tx = (TextView) view.findViewById(R.id.comp_tx);
        redyuan_img = (ImageView) view.findViewById(R.id.redyuan_img);

        //项目动态列表
        mListView = (RecyclerView) view.findViewById(R.id.list_view_project_details_dynamic);

        //缺省图片
        nocontentImg = (ImageView) view.findViewById(R.id.nocontent_img);
        // The placeholder fills the parent's width. Its height comes from Utils.getUISize with
        // factor 0.54.
        nocontentImg.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(), 0.54)));

        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pulltorefreshscrollview_project_details_dynamic);

        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
        // Mode BOTH turns on pull-down refresh and pull-up paging on the same scroll view.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //下拉刷新
                pageIndex = 1;
                getData();
            }

            // Pull-up asks for the next page. With page 1 already loaded, pageIndex becomes 2, so
            // getBind appends the returned rows instead of clearing the list.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //上拉加载
                pageIndex++;
                getData();
            }
        });

        receiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter("refreshDynamic");
        filter.addAction("shareDynamic");
        filter.addAction("heightDynamic");
        // One receiver handles three actions: refreshDynamic reloads the list, shareDynamic starts
        // sharing and heightDynamic resizes the spacer.
        BRConstants.registerReceiver(getActivity(), receiver, filter);

        // projectId is read from the fragment arguments, and a missing key yields 0. The value
        // goes into every request URL and every activity this screen opens.
        projectId = getArguments().getInt("projectId", 0);

        //禁止列表自身滚动
        LinearLayoutManager manager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mListView.setLayoutManager(manager);

        // The adapter gets this fragment and the shared list, so rows added by getBind appear
        // after notifyDataSetChanged.
        mAdapter = new DynamicAdapter(getActivity(), lists, projectId, this);
        mListView.setAdapter(mAdapter);

        // The first load always runs with pageIndex 1, which is its initial value.
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        // onSuccess or onFailure turns the loading dialog off again.
        setLoadingDiaLog(true);

        // Requests page pageIndex with a page size of 10. The tag 357 makes onSuccess send the
        // reply to getBind.
        _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/projectdynamic.ashx?action=projectdynamicv1&version=1&projectId=" + projectId, pageIndex, 10, 357, this);
        // Only pack type 13 with the named package requests the count (code 390) and shows the
        // statistics entry. Every other case hides the entry.
        if (ProjectDisUtils.getAppPackType() == 13) {
            if (ProjectDisUtils.getPackName().equals("com.mobile.haier")) {
                _Volley().volleyRequest_GET("/haier/client_confirm.ashx?action=getnotconfirmcount&projectId=" + projectId, 390, this);
                mProjectStatisticsView.setVisibility(View.VISIBLE);
            } else {
                mProjectStatisticsView.setVisibility(View.GONE);
            }
        } else {
            mProjectStatisticsView.setVisibility(View.GONE);
        }
    }

    /**
     * 网络请求返回数据后的处理
     */

    @Override
    public void onSuccess(String result, int code) {
        // Every reply, whatever its code, ends the loading dialog and the pull animation.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();

        // If the status is not 200, the server's msg is shown in an alert and nothing is parsed.
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);

        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonIsTrue.getString("msg"));
        } else {
            if (code == 357) {
                //解析出数据
                getBind(result);
            } else if (code == 732) {
                DialogBox.alert(getActivity(), jsonIsTrue.getString("msg"));
            } else if (code == 390) {
                JSONObject jsonObject = Utils.jsonIsTrue(result);
                if (jsonObject.getIntValue("status") == 200) {
                    JSONObject jsondata = JSON.parseObject(jsonObject.getString("data"));
                    int count = jsondata.getIntValue("notConfirmCount");
                    // The badge drawable depends on the count. Counts below 10 use raoit_1, 10 to
                    // 99 use raoit_2 and show the number, and 100 or more use raoit_3 and show
                    // "99+". For example, 42 shows raoit_2 with "42", and 150 shows "99+". A count
                    // of 0 hides the badge.
                    if (count != 0) {
                        if (count > 9 && count < 100) {
                            redyuan_img.setImageResource(R.drawable.raoit_2);
                            comp_tx.setText("" + count);
                        } else if (count > 99) {
                            redyuan_img.setImageResource(R.drawable.raoit_3);
                            comp_tx.setText("99+");
                        } else {
                            redyuan_img.setImageResource(R.drawable.raoit_1);
                            comp_tx.setText("" + count);
                        }
                        comptis_rela.setVisibility(View.VISIBLE);
                    } else {
                        comptis_rela.setVisibility(View.GONE);
                    }

                    // With a positive count on pack type 13, a dialog that cannot be cancelled
                    // offers to open this project's confirmation list. The negative button only
                    // closes it. Any exception while building or showing the dialog is swallowed.
                    if (ProjectDisUtils.getAppPackType() == 13) {//海尔个性化版本
                        if (jsondata.getIntValue("notConfirmCount") > 0) {
                            try {
                                new AlertDialog(getActivity()).builder()
                                        .setTitle("待确认消息提醒")
                                        .setMsgHtml("你有" + jsondata.getIntValue("notConfirmCount") + "条关于房屋施工的消息，需要你尽快查看确认")
                                        .setCancelable(false)
                                        .setPositiveButton("去确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {//确认
                                                startActivity(new Intent(getActivity(), UserConfirmListActivity.class)
                                                        .putExtra("projectId", projectId));
                                            }
                                        })
                                        .setNegativeButton("等会看", getActivity().getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {//取消

                                            }
                                        }).show();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        }

    }

    private String shareIco, shareContent;

    /**
     * 数据解析
     */
    private void getBind(String json) {
        // Recreates the list if onDestroy has already set it to null.
        if (lists == null) {
            lists = new ArrayList<>();
        }

        // Page 1 replaces the feed, and any later page appends to it.
        if (pageIndex == 1) {
            lists.clear();
        }

        JSONObject json1 = JSON.parseObject(json);
        JSONObject jsonData = JSON.parseObject(json1.getString("data"));
        // The share fields are overwritten on every page reply, so they hold the values from the
        // latest response.
        shareTitle = jsonData.getString("shareTitle");
        shareContent = jsonData.getString("shareContent");
        shareIco = jsonData.getString("shareIco");

        JSONArray rowsData = JSON.parseArray(jsonData.getString("rows"));
        // Without a rows array, neither the placeholder nor the adapter is updated for this reply.
        if (rowsData != null) {
            for (int i = 0; i < rowsData.size(); i++) {
                DynamicBean bean = new DynamicBean();
                JSONObject rows = rowsData.getJSONObject(i);

                bean.id = rows.getIntValue("id");
                bean.cspId = rows.getIntValue("cspId");
                bean.nodeCount = rows.getIntValue("nodeCount");
                bean.attachmentCount = rows.getIntValue("attachmentCount");
                bean.commentCount = rows.getIntValue("commentCount");
                bean.avatars = rows.getString("avatars");
                bean.title = rows.getString("title");
                bean.realName = rows.getString("realName");
                bean.createTime = rows.getString("createTime");
                bean.module = rows.getIntValue("module");
                bean.isBZ = rows.getIntValue("isBZ");
                bean.moduleName = rows.getString("moduleName");
                bean.name = rows.getString("name");
                bean.realName1 = rows.getString("realName1");
                bean.avatars1 = rows.getString("avatars1");
                bean.status = rows.getString("status");
                bean.statusStr = rows.getString("statusStr");
                bean.logTime = rows.getString("logTime");
                bean.logContent = rows.getString("logContent");
                bean.isCollect = rows.getIntValue("isCollect");
                // replyCount is read from totalCommentCount, separately from commentCount above.
                bean.replyCount = rows.getIntValue("totalCommentCount"); //回复数量

                // Each row's markList becomes remark beans. currentUserID is taken from the
                // top-level data object and copied onto every remark.
                bean.markList = new ArrayList<>();
                JSONArray markListJson = JSON.parseArray(rows.getString("markList"));
                for (int j = 0; j < markListJson.size(); j++) {
                    JSONObject markObject = markListJson.getJSONObject(j);
                    ProjectDynamicRemarkBean markBean = new ProjectDynamicRemarkBean();
                    markBean.id = markObject.getIntValue("id");
                    markBean.currentUserID = jsonData.getIntValue("currentUserID");
                    markBean.fromUserID = markObject.getIntValue("fromUserID");
                    markBean.IsReply = markObject.getIntValue("IsReply");
                    markBean.IsShowReplyPop = markObject.getIntValue("IsShowReplyPop");
                    markBean.torealName = markObject.getString("torealName");
                    markBean.realName = markObject.getString("realName");
                    markBean.time = markObject.getString("memoTime");
                    markBean.memo = markObject.getString("memo");

                    // attaRows gets at most one picture group first, holding all pictures in its
                    // files list. Each document then follows as its own entry with an empty files
                    // list.
                    markBean.attaRows = new ArrayList<>();
                    //图片集合
                    FileProjectDynamic picsEntity = new FileProjectDynamic();
                    picsEntity.files = new ArrayList<>();
                    JSONArray picList = JSON.parseArray(markObject.getString("picList"));
                    for (int k = 0; k < picList.size(); k++) {
                        JSONObject jsonObject = picList.getJSONObject(k);
                        FileProjectDynamic picsBean = new FileProjectDynamic();
                        picsBean.url = jsonObject.getString("url");
                        picsBean.fileType = jsonObject.getIntValue("fileType");
                        picsBean.fileName = jsonObject.getString("fileName");
                        picsBean.size = jsonObject.getString("size");
                        // isPanorama is 1 when isVR is non-empty and 0 when it is missing or
                        // empty. The raw isVR string is kept in panoramaStr.
                        picsBean.isPanorama = (TextUtils.isEmpty(jsonObject.getString("isVR")) ? 0 : 1); //是否是全景图
                        picsBean.panoramaStr = jsonObject.getString("isVR"); //全景图标识
                        picsBean.shareTitle = jsonObject.getString("title");
                        picsEntity.files.add(picsBean);
                    }
                    // A remark with no pictures gets no picture group, so its attaRows may hold
                    // only documents or nothing at all.
                    if (picsEntity.files.size() > 0) { //图片集合
                        markBean.attaRows.add(picsEntity);
                    }

                    //附件集合
                    JSONArray attaRowsArray = JSON.parseArray(markObject.getString("docList"));
                    for (int k = 0; k < attaRowsArray.size(); k++) {
                        JSONObject jsonObject = attaRowsArray.getJSONObject(k);
                        FileProjectDynamic fileBean = new FileProjectDynamic();
                        fileBean.url = jsonObject.getString("url");
                        fileBean.fileType = jsonObject.getIntValue("fileType");
                        fileBean.fileName = jsonObject.getString("fileName");
                        fileBean.isPanorama = (TextUtils.isEmpty(jsonObject.getString("isVR")) ? 0 : 1);
                        fileBean.panoramaStr = jsonObject.getString("isVR");
                        fileBean.shareTitle = jsonObject.getString("title");
                        fileBean.size = jsonObject.getString("size");
                        fileBean.files = new ArrayList<>();
                        markBean.attaRows.add(fileBean);
                    }

                    bean.markList.add(markBean);
                }
                lists.add(bean);
            }

            // The placeholder shows only when the whole list is empty after this reply, for
            // example page 1 with zero rows. An empty later page keeps the earlier rows visible.
            if (lists.size() == 0) {
                nocontentImg.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else {
                nocontentImg.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
            // One full notify after each parsed page, because rows may have been cleared as well
            // as added.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(Object o, int i) {
        // On failure, the loading state and pull animation are cleared and a toast is shown.
        // pageIndex keeps whatever value the gesture set.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onClick(View v) {
        // project_sign opens field sign-in statistics. It passes projectId as isProject and the
        // project name read from the shared preference key mProjectName.
        switch (v.getId()) {
            case R.id.project_sign://外勤签到
                startActivity(new Intent(getContext(), FieldPunchTheClockStatisticsActivity.class)
                        .putExtra("title", "外勤签到")
                        .putExtra("isProject", projectId)
                        .putExtra("projectName", SharePreferencesUtils.getBasePreferencesStr(getActivity(), "mProjectName")));
                break;
            case R.id.project_statistics_view://海尔查看统计
                startActivity(new Intent(getActivity(), UserConfirmListActivity.class).putExtra("projectId", projectId));
                break;
        }
    }

    /**
     * 生命周期处理
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list is cleared and dropped, and the receiver registered in init is unregistered
        // from the context.
        lists.clear();
        lists = null;
        getContext().unregisterReceiver(receiver);

        mListView.destroyDrawingCache();
        mScrollView.destroyDrawingCache();
    }

    /**
     * 广播监听
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refreshDynamic")) {// 刷新列表
                // The list reloads only when the sender sets isRefresh to true, and the extra
                // defaults to false.
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                if (isRefresh) {
                    // This resets pageIndex to 1, so the reload fetches the first page and
                    // getBind clears the list when the reply arrives.
                    pageIndex = 1;
                    getData();
                }
            } else if (intent.getAction().equals("shareDynamic")) {// 分享动态
                // shareTitle stays empty until a feed reply supplies it, so sharing is refused
                // before any data has arrived.
                if (TextUtils.isEmpty(shareTitle)) {
                    ToastUtils.showShortCenterToast(getContext(), "该项目暂无动态可分享");
                } else {
                    setLoadingContent("分享启动中");
                    setLoadingDiaLog(true);
                    // The icon is downloaded off the main thread. Both success and failure post
                    // message 4626, with a null obj on failure, so mHandler closes the loading
                    // dialog in either case.
                    new Thread(new Runnable() {// 子线程获取分享图片
                        @Override
                        public void run() {
                            try {
                                Bitmap bitmap = Utils.getbitmap(Utils.getImageFileUrl("" + shareIco));
                                Message msg = new Message();
                                msg.obj = bitmap;
                                msg.what = 4626;
                                mHandler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Message msg = new Message();
                                msg.what = 4626;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }).start();
                }
            } else if (intent.getAction().equals("heightDynamic")) {// 调整动态高度
                // The height extra defaults to 0 when it is absent.
                DynamicView._DynamicViewHeight(mDynamicHeightView, intent.getIntExtra("height", 0));
            }
        }
    }

    /**
     * 分享请求图片获取
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Restores the default loading text, then builds the share dialog with the
                // downloaded bitmap at size 150. If that throws, it builds the dialog again with
                // the launcher icon in place of the bitmap.
                case 4626:
                    try {
                        setLoadingContent("数据加载中");
                        setLoadingDiaLog(false);
                        Bitmap bitmap = msg.obj != null ? (Bitmap) msg.obj : null;
                        try {
                            new ShareUtils(getActivity()).builder().getShareDialog(
                                    "" + shareTitle, "" + shareContent, "http://m.share-host.example/aspx/dynamicShare/dynamicShare.html?action=projectCSPTrackingLog&projectid=" + projectId,
                                    shareIco, bitmap, 150
                            ).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            new ShareUtils(getActivity()).builder().getShareDialog(
                                    "" + shareTitle, "" + shareContent, "http://m.share-host.example/aspx/dynamicShare/dynamicShare.html?action=projectCSPTrackingLog&projectid=" + projectId,
                                    R.mipmap.ic_launcher_cloudcubic).show();
                        }
                        // The bitmap is recycled after the dialog is shown. The outer try catches
                        // any exception from this step.
                        bitmap.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
