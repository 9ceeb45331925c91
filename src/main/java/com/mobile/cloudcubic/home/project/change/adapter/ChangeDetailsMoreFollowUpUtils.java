/*
 * Shows one follow-up record and its replies in a bottom-anchored dialog that can be refreshed by
 * pulling. The caller must construct it, then call builder() to inflate the layout and create the
 * adapter, scroll view and dialog. Then getShareDialog() stores the three ids and sends a GET with
 * request code 355, and show() displays the dialog. The response comes back through onSuccess,
 * which fills the shared datas list. Entry 0 is the source record and every later entry is a
 * reply, so the title counts datas.size() - 1. Pull-down and setRefresh() resend the same request
 * with the stored ids.
 */
package com.mobile.cloudcubic.home.project.change.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.news.entity.FollowBenas;
import com.mobile.cloudcubic.home.project.change.AddFollowUpActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;

import java.util.ArrayList;

public class ChangeDetailsMoreFollowUpUtils implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>, AbsListView.OnScrollListener, HttpManagerIn, ChangeFollowUpRecordRecyclerAdapter.FollowListens {

    private Context mContext;
    private Display display;
    private PullToRefreshScrollView mScrollView;
    private Dialog dialog;
    private RecyclerView mListView;
    private LoadingDialog mDialog;
    /**
     * Shared by reference with the adapter, so clearing and adding here followed by
     * notifyDataSetChanged() is enough to update the rows. Index 0 always holds the source record
     * after a successful load.
     */
    private ArrayList<FollowBenas> datas = new ArrayList<>();
    private ChangeFollowUpRecordRecyclerAdapter adapter;
    private String name;
    /**
     * The id, replyid and projectId fields are set only by getShareDialog(). They are reused by
     * every refresh request and by onClickFollow(), so they stay 0 until that call.
     */
    private int id;
    private int replyid;
    private int projectId;
    private TextView title_tx;

    /**
     * Caches the default display for the dialog width and creates the loading dialog up front, so
     * setLoadingDiaLog() can use it before builder() runs. The context must be an Activity,
     * because builder() casts it to one.
     */
    public ChangeDetailsMoreFollowUpUtils(Context context) {
        mContext = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        mDialog = new LoadingDialog(context, R.style.LodingDialogStyle);

    }

    /**
     * Must run before getShareDialog(), show() or any refresh. onSuccess and onFailure call
     * mScrollView.onRefreshComplete(), which would fail with a NullPointerException if this had
     * not created the scroll view.
     */
    public ChangeDetailsMoreFollowUpUtils builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_project_change_changedetails_details_more_follow_up_utils_main, null);
        title_tx = view.findViewById(R.id.title_tx);
        mListView = view.findViewById(R.id.recycler_refresh);

        // Turns off the RecyclerView's own vertical scrolling so that the surrounding
        // pull-to-refresh ScrollView does all the scrolling and all rows are laid out inside it.
        LinearLayoutManager manager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        mListView.setLayoutManager(manager);
        // Passes the datas list itself rather than a copy, which is what lets getDateList()
        // refresh the rows in place.
        adapter = new ChangeFollowUpRecordRecyclerAdapter(mContext, datas, 1);
        adapter.setFollowListens(this);
        mListView.setAdapter(adapter);
        mListView.setFocusable(false);

        mScrollView = view.findViewById(R.id.pullScrollview);
        // BOTH mode allows pulling from the top and from the bottom, but only pull-down reloads;
        // pull-up merely ends the gesture.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        dialog = new Dialog(mContext, R.style.InputDialogStyle);
        dialog.setContentView(view);
        // Sizes the window to the full display width and a height of dynamicHeight / 1.35, cast to
        // int. For example, 1920 / 1.35 = 1422.2, which gives 1422 px. BOTTOM gravity with zero
        // offsets anchors it to the bottom edge as a sheet.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        lp.height = (int) ((DynamicView.dynamicHeight((Activity) mContext) / 1.35));
        lp.gravity = Gravity.BOTTOM;
        lp.x = 0;
        lp.y = 0;
        dialog.getWindow().setAttributes(lp);
        return this;
    }

    /**
     * Returns this so the caller can chain show(). The result arrives asynchronously in onSuccess
     * or onFailure, tagged with code 355. For example, id 5, replyid 7 and projectId 9 produce the
     * query "&id=5&trackid=7&projectid=9".
     */
    public ChangeDetailsMoreFollowUpUtils getShareDialog(String name, int id, int replyid, int projectId) {
        this.name = name;
        this.id = id;
        this.replyid = replyid;
        this.projectId = projectId;
        setLoadingDiaLog(true);
        mDialog.setText("数据加载中");
        setLoadingDiaLog(true);
        HttpClientManager.getInstance()
                .volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=trackreplaydetail&id=" + id + "&trackid=" + replyid + "&projectid=" + projectId, 355, this);

        return this;
    }

    /**
     * Rebuilds datas from the response: data.sourceData becomes the first entry and each element
     * of data.replyRow is appended after it. Clearing first makes a refresh replace the list
     * instead of growing it. If "data" is missing, the list and title are left untouched.
     */
    private void getDateList(String result) {
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);

        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alertFins(mContext, jsonIsTrue.getString("msg"));
        } else {
            JSONObject sonObject = JSON.parseObject(result);
            JSONObject jsonObject = JSON.parseObject(sonObject.getString("data"));
            if (jsonObject != null) {
                JSONObject jsonSource = JSON.parseObject(jsonObject.getString("sourceData"));
                datas.clear();
                FollowBenas bean1 = new FollowBenas();
                bean1.id = jsonSource.getIntValue("id");
                bean1.headUrl = jsonSource.getString("avatar");
                bean1.name = jsonSource.getString("userName");
                bean1.date = jsonSource.getString("createTime");
                bean1.content = jsonSource.getString("remark");
                bean1.pics = new ArrayList<>();
                // A missing imageRows field yields a null array, which leaves the record with an
                // empty pics list rather than failing.
                JSONArray jsonArrs1 = JSON.parseArray(jsonSource.getString("imageRows"));
                if (jsonArrs1 != null) {
                    for (int j = 0; j < jsonArrs1.size(); j++) {
                        JSONObject objects = jsonArrs1.getJSONObject(j);
                        PicsItems item = new PicsItems();
                        // The image counts as a panorama (1) whenever isVR is non-empty, and as 0
                        // when it is null or empty. The raw isVR string is kept alongside.
                        item.isPanorama = TextUtils.isEmpty(objects.getString("isVR")) ? 0 : 1;
                        item.panoramaStr = objects.getString("isVR");
                        item.shareTitle = objects.getString("title");
                        item.setImg_url(Utils.getImageFileUrl(objects.getString("path")));
                        item.setTitle(objects.getString("title"));
                        bean1.pics.add(item);
                    }
                }
                datas.add(bean1);

                // Reply fields are read from keys that differ from those of the source record:
                // replyId instead of id, avatars instead of avatar, and replyImageRows instead of
                // imageRows. Only replies carry replyUserName.
                JSONArray markJSON = JSON.parseArray(jsonObject.getString("replyRow"));
                if (markJSON != null) {
                    for (int i = 0; i < markJSON.size(); i++) {
                        JSONObject object = markJSON.getJSONObject(i);
                        FollowBenas bean = new FollowBenas();
                        bean.id = object.getIntValue("replyId");
                        bean.headUrl = object.getString("avatars");
                        bean.name = object.getString("userName");
                        bean.date = object.getString("createTime");
                        bean.replyUserName = object.getString("replyUserName");
                        bean.content = object.getString("remark");
                        bean.pics = new ArrayList<>();
                        JSONArray jsonArrs = JSON.parseArray(object.getString("replyImageRows"));
                        if (jsonArrs != null) {
                            for (int j = 0; j < jsonArrs.size(); j++) {
                                JSONObject objects = jsonArrs.getJSONObject(j);
                                PicsItems item = new PicsItems();
                                item.isPanorama = TextUtils.isEmpty(objects.getString("isVR")) ? 0 : 1;
                                item.panoramaStr = objects.getString("isVR");
                                item.shareTitle = objects.getString("title");
                                item.setImg_url(Utils.getImageFileUrl(objects.getString("path")));
                                item.setTitle(objects.getString("title"));
                                bean.pics.add(item);
                            }
                        }
                        datas.add(bean);
                    }
                }

                adapter.notifyDataSetChanged();
                // Subtracts the source entry from the count. For example, a source record plus 3
                // replies gives datas.size() = 4 and the title "回复(3)". With no replyRow the title
                // reads "回复(0)".
                title_tx.setText("回复(" + (datas.size() - 1) + ")");
            }
        }
    }

    /**
     * Pauses the shared image loader's queue while a list is flinging and resumes it for every
     * other scroll state, including idle.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                ImagerLoaderUtil.getInstance(mContext).pauseProcessingQueue();
                System.gc();
                break;
            default:
                ImagerLoaderUtil.getInstance(mContext).resumeProcessingQueue();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Lets the owner reload from outside with the ids stored by getShareDialog(). It sends the
     * same request and response code as a pull-down.
     */
    public void setRefresh() {
        setLoadingDiaLog(true);
        mDialog.setText("数据加载中");
        HttpClientManager.getInstance()
                .volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=trackreplaydetail&id=" + id + "&trackid=" + replyid + "&projectid=" + projectId, 355, this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        setLoadingDiaLog(true);
        mDialog.setText("数据加载中");
        HttpClientManager.getInstance()
                .volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=trackreplaydetail&id=" + id + "&trackid=" + replyid + "&projectid=" + projectId, 355, this);
    }

    /**
     * There is no paging, so pulling up only dismisses the refresh indicator.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        mScrollView.onRefreshComplete();
    }


    /**
     * The loading dialog and refresh indicator are cleared before the request code is checked, so
     * they close for every response. Only code 355 is parsed, and a status other than 200 shows
     * the server's msg in an alert.
     */
    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();

        if (code == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                getDateList(result);
            } else {
                DialogBox.alert(mContext, jsonObject.getString("msg"));
            }
        }
    }

    /**
     * A failed request only resets the indicators. The previously loaded rows stay on screen and
     * no message is shown.
     */
    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
    }

    private void setLoadingDiaLog(boolean is) {
        if (mDialog != null) {
            if (is)
                mDialog.show();
            else
                mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }

    }

    /**
     * The position indexes datas, so tapping position 0 targets the source record. Because
     * projectId is sent under the "commentId" key, the receiving screen gets the project id there,
     * while the tapped entry's id and name go as replyId and name.
     */
    @Override
    public void onClickFollow(int position) {
        Intent addFollow = new Intent(mContext, AddFollowUpActivity.class);
        addFollow.putExtra("commentId", projectId);
        addFollow.putExtra("id", id);
        addFollow.putExtra("replyId", datas.get(position).id);
        addFollow.putExtra("name", datas.get(position).name);
        mContext.startActivity(addFollow);
    }

    @Override
    public void onClickMoreFollow(int position) {

    }

    /**
     * Any exception, including the NullPointerException thrown when builder() has not run, is
     * caught and ignored, so the call becomes a no-op.
     */
    public void show() {
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Same swallow-all handling as show(), so dismissing a dialog that was never built or shown
     * does nothing.
     */
    public void dismiss() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }


}
