/*
 * Shows a bottom-anchored dialog with a checkable list of named entries parsed from a JSON result,
 * and hands the checked ids and names to a caller-supplied callback. Callers construct it, call
 * builder(type) to inflate the layout and create the adapter, then call getShareDialog(result,
 * callback) to fill the list, then show(). Pull-down and pull-up request further pages from the
 * server under request code 355, and onSuccess feeds each reply through the same getDateList
 * parser. Selection is kept twice, in the selectContent map keyed by id and in each row's isChonse
 * flag, and the row click handler toggles both together.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RegionalSynUtils implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, HttpManagerIn {

    /**
     * Starts at 1. Pull-down resets it to 1, which makes getDateList clear the list and the
     * selections. Pull-up increments it, so the next reply is appended.
     */
    private int pageIndex = 1;//页数
    private Dialog dialog;
    private Context mContext;
    private Display display;
    private LoadingDialog mDialog;
    private PullToRefreshScrollView mScrollView;//刷新
    private AreaAdapter mAdapter;//数据适配器
    private OperationRegional mSynment;

    /**
     * The adapter holds this same list object, so clearing or adding here and then calling
     * notifyDataSetChanged updates the visible rows.
     */
    private ArrayList<ReasonFor> lists = new ArrayList<ReasonFor>();
    /**
     * Maps the id of each checked row to its name; submit builds its output in this HashMap's
     * iteration order, not in row order.
     */
    private HashMap<Integer, String> selectContent = new HashMap<Integer, String>();

    /**
     * Only captures the default display and creates the loading dialog; builder must run before
     * getShareDialog or show, because they use mAdapter and dialog.
     */
    public RegionalSynUtils(Context context) {
        this.mContext = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();

        mDialog = new LoadingDialog(mContext, R.style.LodingDialogStyle);
    }

    /**
     * 创建构造器
     */
    @SuppressLint("InflateParams")
    public RegionalSynUtils builder(int type) {
        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_material_owner_meal_new_standard_confirm_regional_syn_utils_main, null);

        // 刷新
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // Mode BOTH enables pull-down (reload page 1) and pull-up (next page), and both are routed
        // to this object's refresh callbacks.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);

        // 定义Dialog布局和参数
        dialog = new Dialog(mContext, R.style.InputDialogStyle);
        // Touching outside does not close the dialog, so it closes through cancel, submit or a
        // failed server status.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        // Type 1 sets the confirm title and type 2 the replace title; any other value keeps the
        // layout's own title text.
        if (type == 1)
            ((TextView) view.findViewById(R.id.title_tx)).setText("以下区域是否同步确认");
        else if (type == 2)
            ((TextView) view.findViewById(R.id.title_tx)).setText("以下区域是否同步更换");

        view.findViewById(R.id.cancel_tx).setOnClickListener(this);
        view.findViewById(R.id.submit_tx).setOnClickListener(this);

        // 数据显示
        ListViewScroll mListScroll = (ListViewScroll) view.findViewById(R.id.listviewscroll_area_material_view);
        // Casts the constructor's Context to Activity here and below, so that Context must be an
        // Activity.
        ScrollConstants.setListViewEmpty(mListScroll, (Activity) mContext);
        mAdapter = new AreaAdapter(mContext, lists);
        mListScroll.setAdapter(mAdapter);

        // 调整dialog背景大小
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Uses the full display width, a height from Utils.getUISize with factor 1.5, and bottom
        // gravity with zero offsets to pin the dialog to the bottom edge.
        lp.width = display.getWidth();
        lp.height = Utils.getUISize((Activity) mContext, 1.5);
        lp.gravity = Gravity.BOTTOM;
        lp.x = 0;//设置x坐标
        lp.y = 0;//设置y坐标
        dialog.getWindow().setAttributes(lp);
        return this;
    }

    /**
     * Stores the callback and parses the given result at once with the current pageIndex; on first
     * use that is 1, so earlier rows and selections are cleared first.
     */
    public RegionalSynUtils getShareDialog(String result, final OperationRegional operationPayment) {
        this.mSynment = operationPayment;
        getDateList(result);
        return this;
    }

    /**
     * 获取数据(获取延误原因)
     */
    private void getData() {
        setLoadingDiaLog(true);
        mDialog.setText("数据加载中");
        Map<String, String> map = new HashMap<String, String>();
        // Sends pageIndex and Config.pageSize with an empty parameter map; code 355 lets onSuccess
        // recognise this reply.
        HttpClientManager.getInstance().volleyStringRequest_POST_PAGE("/newmobilehandle/projectdynamic.ashx?action=delayreason", pageIndex,
                Config.pageSize, 355, map, this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;//向下拉刷新
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pageIndex++;//向上拉,加载更多
        getData();
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // The refresh spinner is stopped for every reply, whatever its code.
        mScrollView.onRefreshComplete();
        if (code == 355) {//获取延误原因
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // A non-200 status closes the dialog and shows the server's msg instead of changing
            // the list.
            if (jsonObject.getIntValue("status") == 200) {
                getDateList(result);
            } else {
                dismiss();
                DialogBox.alert(mContext, jsonObject.getString("msg"));
            }
        }
    }


    private void getDateList(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // Example: pull-down sets page 1, so the rows and checks are emptied and then refilled.
        // Pull-up to page 2 appends rows and keeps the earlier checks.
        if (pageIndex == 1) {
            lists.clear();
            selectContent.clear();
        }

        // The data field is read as a string and parsed again to reach rows. When rows parses to
        // null, no rows are added, but the adapter is still notified.
        JSONArray jsonArray = JSON.parseArray(JSON.parseObject(jsonObject.getString("data")).getString("rows"));
        ReasonFor bean;
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                bean = new ReasonFor();
                // New beans keep isChonse 0, which is drawn as unchecked because only 1 shows the
                // selected icon.
                bean.id = jsonObject2.getIntValue("id");
                bean.name = jsonObject2.getString("name");
                lists.add(bean);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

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

    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel reports empty id and name strings with type 1, the same values that a submit
            // with nothing checked produces.
            case R.id.cancel_tx:
                if (mSynment != null)
                    mSynment.submit("", "", 1);
                dismiss();
                break;
            case R.id.submit_tx:

                // 构建列表
                Iterator<Map.Entry<Integer, String>> iter = selectContent.entrySet().iterator();
                // Example: with selections {3:"A", 7:"B"} iterated as 3 then 7, xKey is "3,7" and
                // xValue is "A<br/>B", so ids and names stay paired by position. Type is 1
                // regardless of the builder type.
                String xKey = "";
                String xValue = "";
                while (iter.hasNext()) {
                    Map.Entry entry = iter.next();
                    int key = (Integer) entry.getKey();
                    if (xKey.equals(""))
                        xKey = key + "";
                    else
                        xKey += "," + key;

                    if (xValue.equals(""))
                        xValue = entry.getValue() + "";
                    else
                        xValue += "<br/>" + entry.getValue();
                }

                if (mSynment != null)
                    mSynment.submit(xKey, xValue, 1);
                dismiss();
                break;
        }
    }

    /**
     * 显示
     */
    public void show() {
        // Any exception from show is swallowed, so calling it before builder has created the
        // dialog does nothing visible.
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * 隐藏
     */
    public void dismiss() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }

    }

    /**
     * Draws each entry with its name and a check icon. A row click toggles that entry in the outer
     * selectContent map and flips its flag, then redraws.
     */
    private class AreaAdapter extends BaseAdapter implements View.OnClickListener {

        private List<ReasonFor> materials;
        private LayoutInflater mInflater;

        public AreaAdapter(Context mContext, List<ReasonFor> materials) {
            this.materials = materials;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return materials == null ? 0 : materials.size();
        }

        @Override
        public Object getItem(int position) {
            // These return fixed values; rows are found by the position stored in each row view's
            // tag instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call; convertView is not reused.
            View mView = mInflater.inflate(R.layout.home_project_dynamic_select_reasonfordelay_item, null);
            ImageView isCheckedIv = (ImageView) mView.findViewById(R.id.checked_project_node_item);
            TextView nameTv = (TextView) mView.findViewById(R.id.name_project_node_item);
            View itemView = mView.findViewById(R.id.content_project_node_item);
            nameTv.setText(materials.get(position).name);
            if (materials.get(position).isChonse == 1)
                isCheckedIv.setImageResource(R.mipmap.icon_empty_distribution_select);
            else
                isCheckedIv.setImageResource(R.mipmap.icon_empty_distribution_unchecked);
            // The tag carries the position, so the one shared click listener can find which bean
            // was tapped.
            itemView.setTag(position);
            itemView.setOnClickListener(this);
            return mView;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.content_project_node_item:
                    int position = (Integer) v.getTag();
                    ReasonFor selectBean = materials.get(position);
                    // The map toggle and the flag toggle stay in step only because both start
                    // empty or unchecked; getDateList clears the map whenever it clears the list.
                    if (selectContent.containsKey(selectBean.id))
                        selectContent.remove(selectBean.id);
                    else
                        selectContent.put(selectBean.id, selectBean.name);

                    // Flips between 1 and 2; the first tap on a new row (flag 0) sets 1, meaning
                    // checked.
                    if (materials.get(position).isChonse == 1)
                        materials.get(position).isChonse = 2;
                    else
                        materials.get(position).isChonse = 1;
                    notifyDataSetChanged();

                    break;
            }
        }
    }


    /**
     * Receives comma-joined ids, names joined by <br/>, and a type value that this class always
     * passes as 1.
     */
    public  interface  OperationRegional {
        public void submit(String xKey,String xValue, int type);
    }
    /**
     * One list entry; isChonse 1 means checked, while 0 or 2 mean unchecked.
     */
    private class ReasonFor {
        public int id;
        public String name;
        public int isChonse;
    }
}
