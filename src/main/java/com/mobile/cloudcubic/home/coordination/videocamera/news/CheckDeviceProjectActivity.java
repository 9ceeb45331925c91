/*
 * Shows a pull-to-refresh, searchable, paged list of project names from the server. It returns the
 * tapped row's id and name as "choseId" and "choseName" with result code 293. Requests tagged 355
 * come from three places: getData for unfiltered pages, the search callback for the first page of
 * a search, and the pull-up branch for later search pages. onSuccess fills two parallel lists that
 * feed both the adapter and the tap lookup. pageIndex and keyWord decide which request is sent.
 * builder and onClick drive a separate name-and-description dialog that posts under code 732.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.news;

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
 * 摄像头-选择项目
 */
public class CheckDeviceProjectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListViewScroll gencenter_list;// 列表
    private EditText nameEt;
    private EditText remarkEt;
    private Dialog mDialog;
    private String url;//地址
    /**
     * Parallel to checklist: the same index in both lists refers to one server row.
     */
    private List<Integer> checkId = new ArrayList<>();//id
    /**
     * Shared by reference with ChangeProcessAdapter, so changes here appear when a new adapter is
     * set.
     */
    private List<String> checklist = new ArrayList<>();//项目名称
    private PullToRefreshScrollView mScrollView;
    private SearchView searchView;// 筛选组件
    /**
     * One-based page number. Page 1 replaces the lists and any higher page appends to them.
     */
    private int pageIndex = 1;//加载页码
    /**
     * null means no search. startSearch sets it and pull-down clears it. An empty search term
     * leaves it as "" rather than null, so later pull-ups still POST an empty keyWord.
     */
    private String keyWord;//当前搜索关键字

    /**
     * Registers all gesture and search callbacks, then loads the first unfiltered page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        url = "/mobileHandle/camera/mokancamera.ashx?action=projectlist";
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索单位名称");
        searchView.setHintImage(R.drawable.serach3);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down always returns to the unfiltered list: the search box and keyWord are
                // cleared and page 1 is fetched by GET.
                searchView.setClear();
                keyWord = null;
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The next page follows the active mode. After searching "A" and pulling up once,
                // page 2 is posted with keyWord "A"; with keyWord null, getData fetches page 2 by
                // GET.
                pageIndex = pageIndex + 1;
                if (keyWord == null) {
                    getData();
                } else {
                    setLoadingDiaLog(true);
                    Map<String, String> map = new HashMap<>();
                    map.put("keyWord", keyWord);
                    _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, map, CheckDeviceProjectActivity.this);
                }
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                // A search starts over at page 1, so onSuccess replaces the rows instead of
                // appending.
                pageIndex = 1;
                setLoadingDiaLog(true);
                Map<String, String> map = new HashMap<>();
                // Removes any "&keyword=" text from the argument and keeps the remainder for later
                // pull-up pages.
                keyWord = editcon.replace("&keyword=", "");
                map.put("keyWord", keyWord);
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, map, CheckDeviceProjectActivity.this);
            }

        });
        gencenter_list.setOnItemClickListener(this);
        getData();
    }

    /**
     * Always sends an unfiltered GET. Callers with an active keyWord build the POST themselves.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_choiseproject_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择项目";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * Ends the loading dialog and refresh spinner before anything else, so they stop whatever the
     * response holds.
     */
    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 355) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // Page 1 marks a fresh list, so old rows are dropped. For example, pages 1 and 2
                // of 20 rows each leave 40 entries.
                if (pageIndex == 1) {
                    checkId.clear();
                    checklist.clear();
                }
                // Reads data.rows. Each row contributes its integer id and its projectName, and
                // null rows are skipped in both lists so indexes stay matched.
                JSONArray row = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("rows"));
                if (row != null) {
                    JSONObject obj;
                    for (int i = 0; i < row.size(); i++) {
                        obj = JSON.parseObject(row.get(i).toString());
                        if (obj != null) {
                            checkId.add(obj.getIntValue("id"));
                            checklist.add(obj.getString("projectName"));
                        }
                    }
                }
                // A new adapter is set after each successful response, showing every row collected
                // so far.
                gencenter_list.setAdapter(new ChangeProcessAdapter(this, checklist));
            } else {
                // A non-200 status shows the server's msg and keeps the existing rows.
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Stops the spinners on failure. pageIndex is left at the value set before the request.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    /**
     * position maps straight into checkId and checklist, which the adapter displays in the same
     * order.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long idd) {
        Intent intent = new Intent();
        intent.putExtra("choseId", checkId.get(position));
        intent.putExtra("choseName", checklist.get(position));
        setResult(293, intent);
        finish();
    }

    /**
     * Displays each string of the given list as one row's text.
     */
    private class ChangeProcessAdapter extends BaseAdapter {
        private Activity mContext;
        private List<String> general;

        public ChangeProcessAdapter(Activity context, List<String> general) {
            mContext = context;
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Creates the row view and its holder only when no recycled view is supplied.
            // Otherwise it reuses the holder from the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
                ViewHolder holderview = new ViewHolder();
                holderview.name = (TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(holderview);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.name.setText(general.get(position));
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }

    }

    /**
     * Responds to the close and confirm buttons of the dialog that builder creates.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_added_area_name_dialog:
                mDialog.cancel();
                break;
            case R.id.query_added_area_name_dialog:
                String nameStr = nameEt.getText().toString().trim();
                // A blank name shows a toast and keeps the dialog open. A non-blank name is posted
                // with the raw description under code 732, and then the dialog is cancelled.
                if (TextUtils.isEmpty(nameStr)) {
                    ToastUtils.showShortToast(this, "名称不能为空");
                } else {
                    if (!TextUtils.isEmpty(nameStr)) {
                        Map<String, String> p = new HashMap<>();
                        p.put("name", nameStr);
                        p.put("description", remarkEt.getText().toString());
                        setLoadingDiaLog(true);
                        _Volley().volleyStringRequest_POST("/mobileHandle/materialapply/goodsdictionary.ashx?action=addunit", 732, p, this);
                    }
                    mDialog.cancel();
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Creates and shows a dialog that cannot be dismissed by back or an outside touch, and
     * attaches this activity to its buttons. onClick depends on the fields assigned here.
     */
    void builder() {
        View convertview = LayoutInflater.from(this).inflate(R.layout.home_material_purchase_choseunitofmeasurement_dialog, null);
        nameEt = (EditText) convertview.findViewById(R.id.name_edit);
        remarkEt = (EditText) convertview.findViewById(R.id.remark_edit);
        Button closeIv = (Button) convertview.findViewById(R.id.close_added_area_name_dialog);
        Button query = (Button) convertview.findViewById(R.id.query_added_area_name_dialog);
        mDialog = new Dialog(CheckDeviceProjectActivity.this, R.style.AlertDialogStyle);
        mDialog.setContentView(convertview);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        closeIv.setOnClickListener(this);
        query.setOnClickListener(this);
    }
}
