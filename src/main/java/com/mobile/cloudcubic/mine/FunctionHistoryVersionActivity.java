/*
 * Pages through the list of published versions. onCreate reads the installed app's versionName,
 * attaches an adapter over mList, enables pull-to-refresh in both directions and loads page 1.
 * Pulling down resets pageIndex to 1 and pulling up increments it; getData then posts that page
 * with request code 355. initDatas clears mList only for page 1 before appending rows, so later
 * pages accumulate. A failed request on a later page rolls pageIndex back. Rows whose version
 * equals the installed versionName show a marker, and tapping a row opens FunctionActivity with
 * that row's id.
 */
package com.mobile.cloudcubic.mine;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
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
import com.mobile.cloudcubic.mine.entity.HistoryVersion;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史版本类表页面
 */
public class FunctionHistoryVersionActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private FunctionHistoryVersionAdapter mAdapter;
    private PullToRefreshScrollView mScrollView;
    /**
     * Shared with the adapter as the same instance. It is changed only in initDatas and then
     * redrawn through notifyDataSetChanged.
     */
    private List<HistoryVersion> mList;

    /**
     * Installed version name used by the adapter to mark the matching row; "" when the lookup
     * fails.
     */
    private String versionName;

    public FunctionHistoryVersionActivity() {
        mList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        try {
            PackageManager manager = this.getPackageManager();
            // Looks up the package named by ProjectDisUtils rather than this context's own package
            // name.
            PackageInfo info = manager.getPackageInfo(ProjectDisUtils.getPackName(), 0);
            versionName = info.versionName;

        } catch (Exception e) {
            e.printStackTrace();
            // Falling back to "" leaves getView comparing against a real string, so no row matches
            // unless the server sends an empty version.
            versionName = "";
        }
        mListView = findViewById(R.id.template_list);
        ScrollConstants.setListViewEmpty(mListView, this);
        mAdapter = new FunctionHistoryVersionAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mScrollView = findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both the pull-down and pull-up callbacks registered below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-down always reloads from page 1. initDatas then clears the old rows
                // because pageIndex is 1.
                pageIndex = 1;
                getData();
            }

            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // pageIndex is incremented before the request, so a failure must undo it (see
                // onFailure).
                pageIndex = pageIndex + 1;
                getData();
            }
        });
        getData();
    }

    /**
     * 1-based page number shared by the refresh listener, getData, initDatas and onFailure.
     */
    private int pageIndex = 1;

    private void getData() {
        setLoadingDiaLog(true);
        // Sends the current pageIndex with Config.pageSize. The reply is tagged 355, the only code
        // onSuccess and onFailure act on.
        _Volley().volleyStringRequest_POST_PAGE("/mobileHandle/users/version.ashx?action=versionlist", pageIndex, Config.pageSize,
                355, ProjectDisUtils.getUpdateUrl(), this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_function_history_version_activity);
    }

    @Override
    protected String setTitleString() {
        return "历史版本";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // The refresh indicator is completed on both success and failure, so a pull never stays
        // spinning.
        mScrollView.onRefreshComplete();
        if (code == 355) {
            initDatas(result);
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Undoes the pull-up increment so the next pull-up asks for the same page. For example,
        // page 2 is loaded, a pull-up sets 3, the request fails and pageIndex returns to 2. Page 1
        // is never decremented.
        if (code == 355 && pageIndex > 1) {
            pageIndex = pageIndex - 1;
        }
        Config.setRequestFailure(this, obj);
    }

    private void initDatas(String result) {
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        if (jsonobj.getIntValue("status") == 200) {
            // Clearing only on page 1 lets pull-down replace the list while pull-up appends.
            // Loading pages 1 and then 2 leaves the rows of both pages in order.
            if (pageIndex == 1) {
                mList.clear();
            }

            JSONObject data = JSON.parseObject(jsonobj.getString("data"));
            JSONArray row = JSON.parseArray(data.getString("rows"));
            // A missing rows array appends nothing, but notifyDataSetChanged still runs, so on
            // page 1 the cleared list is redrawn as empty.
            if (row != null) {
                for (int i = 0; i < row.size(); i++) {
                    // Each element is re-parsed from its string form, and elements that parse to
                    // null are skipped.
                    JSONObject obj = JSON.parseObject(row.get(i).toString());
                    if (obj != null) {
                        HistoryVersion entity = new HistoryVersion();
                        entity.id = obj.getIntValue("id");
                        entity.name = obj.getString("name");
                        entity.time = obj.getString("publishDate");
                        entity.androidversion = obj.getString("version");
                        mList.add(entity);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        } else {
            DialogBox.alertFins(FunctionHistoryVersionActivity.this, jsonobj.getString("msg"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position indexes mList directly. The row's id becomes the "id" extra that
        // FunctionActivity reads.
        startActivity(new Intent(FunctionHistoryVersionActivity.this, FunctionActivity.class)
                .putExtra("id", mList.get(position).id));
    }

    /**
     * 历史版本适配器
     *
     */
    private class FunctionHistoryVersionAdapter extends BaseAdapter {
        private Activity mContext;
        private List<HistoryVersion> general;

        public FunctionHistoryVersionAdapter(Activity context, List<HistoryVersion> general) {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates and caches the three TextViews only for new rows. Recycled rows reuse
                // the holder from the tag.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_function_history_version_item, null);
                ViewHolder holder = new ViewHolder();
                holder.name = convertView.findViewById(R.id.name_tx);
                holder.version = convertView.findViewById(R.id.is_my_version_tx);
                holder.time = convertView.findViewById(R.id.time_tx);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.name.setText(general.get(position).name);
            holder.time.setText(general.get(position).time);
            // versionName + "" yields "null" if versionName were null. Visibility is set in both
            // branches because a recycled row may still show the marker from an earlier row.
            if (general.get(position).androidversion.equals(versionName + "")) {
                holder.version.setVisibility(View.VISIBLE);
            } else {
                holder.version.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            public TextView name;
            public TextView time;
            public TextView version;
        }
    }
}
