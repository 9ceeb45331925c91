/*
 * Shows a paged, searchable list of parent devices from the server and hands the tapped device's
 * id and name back to the caller as an activity result. onCreate wires pull-to-refresh, the search
 * box and item taps. Every list request uses type 355, and onSuccess either replaces or appends to
 * the parallel lists checkId and checklist, depending on whether pageIndex is 1. keyWord is shared
 * state: a search sets it, pull-down clears it and pull-up reuses it. builder() opens a
 * name/description dialog whose buttons are handled in onClick, which posts the entered values.
 */
package com.mobile.cloudcubic.home.material.equipment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能: 选中所属设备
 *
 */
public class CheckEquipmentBelongingToActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Relative endpoint used both for the plain GET pages and for the keyword POST search.
     */
    private String url;
    /**
     * Created only in builder(); onClick cancels it, so the dialog buttons work only after
     * builder() has run.
     */
    private Dialog mDialog;
    private SearchView searchView;
    private ListViewScroll gencenter_list;
    private PullToRefreshScrollView mScrollView;
    private EditText nameEt, remarkEt;
    /**
     * Parallel to checklist: index i here is the id of the name at index i there, which
     * onItemClick relies on.
     */
    private List<Integer> checkId = new ArrayList<>(); // 设备Id
    private List<String> checklist = new ArrayList<>(); // 设备名称
    /**
     * When this is 1, the next successful response replaces the lists; when it is larger, the rows
     * are appended.
     */
    private int pageIndex = 1;
    /**
     * An empty keyword means pages are fetched by plain GET without filtering.
     */
    private String keyWord = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        url = "/newmobilehandle/deviceManagement.ashx?action=parentdevicelist";
        searchView = (SearchView) this.findViewById(R.id.search_view);
        searchView.setHint("搜索设备名称");
        searchView.setHintImage(R.drawable.serach3);
        gencenter_list = (ListViewScroll) this.findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) this.findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both pull-down (reload) and pull-up (next page).
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        ScrollConstants.setListViewEmpty(gencenter_list, CheckEquipmentBelongingToActivity.this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Clears the search box and the keyword so the reloaded first page is unfiltered
                // again.
                searchView.setClear();
                keyWord = "";
                pageIndex = 1;
                getData();
            }
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up asks for the next page, with the keyword of the last search if any. Its
                // rows are appended in onSuccess because pageIndex is no longer 1.
                pageIndex++;
                if (keyWord.length() > 0) {
                    setLoadingDiaLog(true);
                    Map<String, String> p = new HashMap<String, String>();
                    p.put("keyWord", keyWord);
                    _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, p, CheckEquipmentBelongingToActivity.this);
                } else {
                    getData();
                }
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                // A new search restarts at page 1, so onSuccess drops the rows of the previous
                // list.
                pageIndex = 1;
                setLoadingDiaLog(true);
                Map<String, String> p = new HashMap<String, String>();
                // Strips a "&keyword=" prefix from the search text; for example, "&keyword=pump"
                // becomes "pump".
                keyWord = editcon.replace("&keyword=", "");
                p.put("keyWord", keyWord);
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, p, CheckEquipmentBelongingToActivity.this);
            }
        });
        gencenter_list.setOnItemClickListener(this);
        getData();
    }

    /**
     * Requests the current pageIndex without a keyword and shows the loading dialog until
     * onSuccess or onFailure.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, CheckEquipmentBelongingToActivity.this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_choiseproject_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择所属设备";
    }

    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int type) {
        setLoadingDiaLog(false);
        // Called on success and on failure alike, so the pull indicator always stops.
        mScrollView.onRefreshComplete();
        // Only list responses are parsed; any other request type just hides the loading dialog and
        // stops the refresh.
        if (type == 355) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // Only a first-page response clears the lists, so later pages accumulate.
                if (pageIndex == 1) {
                    checkId.clear();
                    checklist.clear();
                }
                // The rows sit inside the "data" object. If "rows" is missing, row is null, the
                // lists stay as they were, and the adapter is still rebuilt.
                JSONArray row = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("rows"));
                if (row != null) {
                    for (int i = 0; i < row.size(); i++) {
                        JSONObject obj = JSON.parseObject(row.get(i).toString());
                        // Skipping null entries in both lists together keeps ids and names
                        // aligned.
                        if (obj != null) {
                            checkId.add(obj.getIntValue("id"));
                            checklist.add(obj.getString("name"));
                        }
                    }
                }
                // A fresh adapter over the whole accumulated list, so after pages 1 and 2 it shows
                // both.
                gencenter_list.setAdapter(new ChangeProcessAdapter(CheckEquipmentBelongingToActivity.this, checklist));
            } else {
                // On a non-200 status the server message is shown and the current rows stay on
                // screen.
                DialogBox.alert(CheckEquipmentBelongingToActivity.this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int whichType) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(CheckEquipmentBelongingToActivity.this, error);
    }

    /**
     * ListView点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("choseId", checkId.get(position));
        intent.putExtra("choseName", checklist.get(position));
        // Result code 293 carries "choseId" as an int and "choseName" as a string.
        setResult(293, intent);
        this.finish();
    }

    /**
     * 增加点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_added_area_name_dialog:// 取消
                mDialog.cancel();
                break;
            case R.id.query_added_area_name_dialog:// 新增
                // The name is trimmed, so whitespace-only input counts as empty.
                String materialName = nameEt.getText().toString().trim();
                if (TextUtils.isEmpty(materialName)) {
                    ToastUtils.showShortToast(this, "名称不能为空");
                    // Returning here leaves the dialog open so the user can correct the name.
                    return;
                }
                if (!TextUtils.isEmpty(materialName)) {//物料名称不为空时新增
                    Map<String, String> p = new HashMap<>();
                    p.put("name", materialName);
                    // The description is sent as typed, without trimming.
                    p.put("description", remarkEt.getText().toString());
                    setLoadingDiaLog(true);
                    // Posted as request type 732.
                    _Volley().volleyStringRequest_POST("/mobileHandle/materialapply/goodsdictionary.ashx?action=addunit", 732, p, CheckEquipmentBelongingToActivity.this);
                }
                // The dialog closes as soon as the request is sent, before any response arrives.
                mDialog.cancel();
                break;
        }
    }

    /**
     * Inflates the add dialog and stores nameEt, remarkEt and mDialog for onClick to read. The
     * dialog is not cancelable, so only its two buttons close it.
     */
    void builder() {
        View convertview = LayoutInflater.from(CheckEquipmentBelongingToActivity.this).inflate(R.layout.home_material_purchase_choseunitofmeasurement_dialog, null);
        nameEt = (EditText) convertview.findViewById(R.id.name_edit);
        remarkEt = (EditText) convertview.findViewById(R.id.remark_edit);
        Button closeIv = (Button) convertview.findViewById(R.id.close_added_area_name_dialog);
        Button query = (Button) convertview.findViewById(R.id.query_added_area_name_dialog);
        mDialog = new Dialog(CheckEquipmentBelongingToActivity.this, R.style.AlertDialogStyle);
        mDialog.setContentView(convertview);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        closeIv.setOnClickListener(this);
        query.setOnClickListener(this);
    }

    /**
     * 变更流程适配器
     */
    private class ChangeProcessAdapter extends BaseAdapter {
        private Activity mContext;
        private List<String> general;

        public ChangeProcessAdapter(Activity context, List<String> general) {
            this.mContext = context;
            this.general = general;
        }

        @Override
        public int getCount() {
            return general.size();
        }

        @Override
        public Object getItem(int position) {
            return general.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, which matches the index into checkId.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row and its holder only when no recycled view is supplied; recycled views
            // reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
                ViewHolder holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.name.setText(general.get(position));
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }
    }

}
