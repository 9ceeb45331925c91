/*
 * Shows a bottom-anchored dialog listing the engineering nodes a delay request affects, fetched
 * page by page from the projectdynamic handler. Callers use the constructor, then builder() to
 * inflate the layout and create the dialog and adapter, then getShareDialog() to store the query
 * values and start the first load, then show(). Pull-down resets pageIndex to 1 and pull-up
 * advances it, and both call getData(), whose response returns to onSuccess with tag 355.
 * getDateList() parses each row and its chilRows into the shared lists that the adapter renders,
 * while a non-200 status closes the dialog and alerts the server message.
 */
package com.mobile.cloudcubic.home.project.dynamic.delay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ProgressExpandAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.ChildNode;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.MyExpandListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DelayNodeUtils implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, HttpManagerIn {
    private Context mContext;
    private Display display;
    private Dialog dialog;//影响节点的Dialog
    private LoadingDialog mDialog;//加载框

    private PullToRefreshScrollView mScrollView;//全局滚动视图
    private TextView title_tx;//标题
    /**
     * 1-based page number sent with each request; on page 1 the list is rebuilt, and higher pages
     * are appended.
     */
    private int pageIndex = 1;

    private ProgressExpandAdapter mAdapter;
    private MyExpandListView mExpandListview;

    /**
     * Backing list shared with the adapter by reference; getDateList fills it in place and then
     * notifies the adapter.
     */
    private List<ProgressNodeBean> lists = new ArrayList<ProgressNodeBean>();

    /**
     * Query values set by getShareDialog and read by getData on every page request, including
     * pull-to-refresh pages.
     */
    private int cspId;
    private int projectId;
    private int delaytype;
    private int isNode;
    private String beginDate;

    /**
     * The window service is used only to get the default display, whose width later sizes the
     * dialog; the loading dialog is created here so it exists before any request.
     */
    public DelayNodeUtils(Context context) {
        this.mContext = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        mDialog = new LoadingDialog(context, R.style.LodingDialogStyle);
    }

    public DelayNodeUtils builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_activity_extension_request_delay_node_utils_main, null);
        title_tx = (TextView) view.findViewById(R.id.title_tx);
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both pull-down (reload) and pull-up (next page), which reach the
        // OnRefreshListener2 callbacks on this object.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        // 定义Dialog布局和参数
        dialog = new Dialog(mContext, R.style.InputDialogStyle);
        dialog.setContentView(view);

        mExpandListview = (MyExpandListView) view.findViewById(R.id.extension_expand_listview);
        // builder() runs before getShareDialog, so projectId here is still the field default 0;
        // getShareDialog replaces this adapter with one built from the real projectId.
        mAdapter = new ProgressExpandAdapter(mContext, mExpandListview, lists,projectId);
        mExpandListview.setAdapter(mAdapter);
        mExpandListview.setFocusable(false);
        // Full screen width, height from Utils.getUISize with factor 1.5, pinned to the bottom
        // edge with no offset; the cast requires the context to be an Activity.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        lp.height = Utils.getUISize((Activity) mContext,1.5);
        lp.gravity = Gravity.BOTTOM;
        lp.x = 0;
        lp.y = 0;
        dialog.getWindow().setAttributes(lp);
        return this;
    }

    public DelayNodeUtils getShareDialog(int cspId,int projectId,int delaytype,int isNode,String beginDate) {
        this.cspId =  cspId;
        this.projectId =  projectId;
        this.delaytype =  delaytype;
        this.isNode =  isNode;
        this.beginDate =  beginDate;
        // The adapter is rebuilt because it receives projectId at construction; lists is the same
        // object, so rows already loaded stay visible until the new response arrives.
        mAdapter = new ProgressExpandAdapter(mContext, mExpandListview, lists,projectId);
        mExpandListview.setAdapter(mAdapter);
        getData();
        return this;
    }

    /**
     * Shows the loading dialog and then posts the page request; the result comes back
     * asynchronously to onSuccess or onFailure with tag 355.
     */
    private void getData() {
        setLoadingDiaLog(true);
        mDialog.setText("数据加载中");
        Map<String, String> map = new HashMap<String, String>();
        // String concatenation turns a null beginDate into the text "null" rather than leaving the
        // field out.
        map.put("beginDate",""+beginDate);
        // For example, isNode 2 adds "&type=2" to the URL, while isNode -1 sends the same URL with
        // no type parameter.
        if(isNode == -1) {
            HttpClientManager.getInstance().volleyStringRequest_POST_PAGE("/newmobilehandle/projectdynamic.ashx?action=delayapplynode&cspId=" + cspId + "&projectId=" + projectId + "&delaytype=" + delaytype, pageIndex, Config.pageSize, 355, map, this);
        }else{
            HttpClientManager.getInstance().volleyStringRequest_POST_PAGE("/newmobilehandle/projectdynamic.ashx?action=delayapplynode&cspId=" + cspId + "&projectId=" + projectId + "&delaytype=" + delaytype+"&type="+isNode, pageIndex, Config.pageSize, 355, map, this);
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Reset before fetching so that getDateList clears the list when the response arrives.
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Incremented before the request so the response is treated as a later page and appended;
        // pages 1 and 2 of 10 rows each leave 20 rows.
        ++pageIndex;
        getData();
    }

    @Override
    public void onSuccess(String result, int tag) {
        // Both spinners stop before the tag check, so they close even for a response not tagged
        // 355.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (tag == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                getDateList(result);
            } else {
                // On a non-200 status the node dialog itself is closed and the server's msg is
                // shown in an alert instead.
                dismiss();
                DialogBox.alert(mContext, jsonObject.getString("msg"));
            }
        }
    }

    /**
     * Reparses the raw result; only page 1 clears lists, so pull-up responses add to what is
     * already shown.
     */
    private void getDateList(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (pageIndex == 1) {
            lists.clear();
        }
        JSONObject jsonData = JSON.parseObject(jsonObject.getString("data"));
        JSONArray rowsData = JSON.parseArray(jsonData.getString("rows"));
        // A missing rows array adds nothing, but the title and adapter are still updated below.
        if (rowsData != null) {
            for (int i = 0; i < rowsData.size(); i++) {
                JSONObject rowJson = rowsData.getJSONObject(i);
                ProgressNodeBean bean = new ProgressNodeBean();
                bean.id = rowJson.getIntValue("id");
                bean.status = rowJson.getIntValue("status");
                bean.name = rowJson.getString("name");
                bean.chilCount = rowJson.getIntValue("chilCount");

                // Each bean gets its own child list, which stays empty when chilRows is absent, so
                // the adapter always receives a non-null chilRows.
                bean.chilRows = new ArrayList<ChildNode>();
                JSONArray childArr = rowJson.getJSONArray("chilRows");
                if (childArr != null) {
                    for (int j = 0; j < childArr.size(); j++) {
                        ChildNode node = new ChildNode();
                        JSONObject nodeJSON = childArr.getJSONObject(j);
                        node.id = nodeJSON.getIntValue("id");
                        node.name = nodeJSON.getString("name");
                        node.status = nodeJSON.getIntValue("status");
                        node.chilCount = nodeJSON.getIntValue("chilCount");
                        bean.chilRows.add(node);
                    }
                }

                lists.add(bean);
            }
        }
        // The count comes from the server's totalCount, not lists.size(), so it shows the full
        // total even when only some pages are loaded.
        title_tx.setText("影响的工程节点(" + jsonData.getString("totalCount") + ")");

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object obj, int tag) {
        // On failure the list and pageIndex are left as they were; only the loading dialog and the
        // refresh indicator are cleared.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
    }

    /**
     * The null check guards the loading dialog; true shows it and false dismisses it.
     */
    private void setLoadingDiaLog(boolean is) {
        if (mDialog != null) {
            if (is) {
                mDialog.show();
            } else {
                mDialog.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * 显示对话框
     */
    public void show() {
        // Any exception from showing is swallowed, including a null dialog when builder() was not
        // called first.
        try {
            dialog.show();
        } catch (Exception ex) {
        }
    }

    /**
     * 隐藏对话框
     */
    public void dismiss() {
        try {
            dialog.dismiss();
        } catch (Exception ex) {
        }
    }

}
