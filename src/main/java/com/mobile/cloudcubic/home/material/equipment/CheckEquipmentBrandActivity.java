/*
 * Shows one level of a device brand tree for the "parentId" passed in the intent and broadcasts
 * the brand the user picks. Bind splits the response into "rows" (entries that can be opened
 * further, shown in gencenter_list with an expand area) and "brandrows" (plain entries, shown in
 * child_list). Tapping an expand area starts another instance of this activity for that entry's id
 * and name. Tapping any row sends a "ChoseBrand" broadcast with its id and name, then calls
 * SysApplication.removeActivity for this class instead of finish().
 */
package com.mobile.cloudcubic.home.material.equipment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能:选中设备品牌
 */
@SuppressLint("HandlerLeak")
public class CheckEquipmentBrandActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Built once from the intent's parentId (0 when absent) and reused for refresh and search.
     */
    private String url;
    private SearchView searchView;
    /**
     * gencenter_list holds the "rows" entries and child_list holds the "brandrows" entries;
     * onItemClick tells them apart by view id.
     */
    private ListViewScroll gencenter_list, child_list;
    private PullToRefreshScrollView mScrollView;
    /**
     * setStrat holds entries built with isExists 1, whose expand area is shown; mList holds
     * entries built with isExists 0, whose expand area is hidden.
     */
    private List<MateScreen> setStrat = new ArrayList<MateScreen>();
    private List<MateScreen> mList = new ArrayList<MateScreen>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        gencenter_list = (ListViewScroll) this.findViewById(R.id.gencenter_list);
        child_list = (ListViewScroll) this.findViewById(R.id.child_list);
        searchView = (SearchView) this.findViewById(R.id.search_view);
        searchView.setHint("搜索品牌名称");
        searchView.setHintImage(R.drawable.serach3);
        // A nested level is titled with the name of the entry that opened it; the top level keeps
        // "选择设备品牌".
        if (!TextUtils.isEmpty(getIntent().getStringExtra("name"))) {
            setTitleContent(getIntent().getStringExtra("name"));
        }
        // For example, parentId 12 gives "...action=brandlist&parentId=12"; at the top level it is
        // parentId=0.
        url = "/newmobilehandle/deviceManagement.ashx?action=brandlist&parentId=" + getIntent().getIntExtra("parentId", 0);
        mScrollView = (PullToRefreshScrollView) this.findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Reloads the whole level; this screen has no paging.
                getData(url);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // There is no next page, so pull-up only stops the indicator.
                mScrollView.onRefreshComplete();
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                // Posts the keyword to the same level's url; the response replaces both lists
                // through Bind.
                setLoadingDiaLog(true);
                Map<String, String> p = new HashMap<String, String>();
                p.put("keyWord", editcon.replace("&keyword=", ""));
                _Volley().volleyStringRequest_POST(url, 355, p, CheckEquipmentBrandActivity.this);
            }
        });
        getData(url);
    }

    /**
     * Unlike search, this request does not show the loading dialog, though onSuccess still hides
     * it.
     */
    private void getData(String url) {
        _Volley().volleyRequest_GET(url, 355, CheckEquipmentBrandActivity.this);
    }

    @Override
    public void onSuccess(String result, int type) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject josnobj = Utils.jsonIsTrue(result);
        if (josnobj.getIntValue("status") == 200) {
            setStrat.clear();
            // Bind re-parses the raw result rather than using josnobj.
            Bind(result);
        } else {
            // On a non-200 status the server message is shown and the lists are left unchanged.
            DialogBox.alert(CheckEquipmentBrandActivity.this, josnobj.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int whichType) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(CheckEquipmentBrandActivity.this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_purchase_chosematerialstype_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择设备品牌";
    }

    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * Rebuilds both lists from the response's data object and attaches a new adapter and the
     * shared click listener to each list.
     */
    public void Bind(String json) {
        JSONObject data = JSON.parseObject(JSON.parseObject(json).getString("data"));
        setStrat.clear();
        mList.clear();
        JSONArray designCaseRows = JSON.parseArray(data.getString("rows"));
        // A missing or empty array leaves its list empty, but the adapter is still replaced, so
        // old rows disappear.
        if (designCaseRows != null && designCaseRows.size() > 0) {
            for (int i = 0; i < designCaseRows.size(); i++) {
                JSONObject obj = JSON.parseObject(designCaseRows.get(i).toString());
                if (obj != null) {
                    setStrat.add(new MateScreen(obj.getIntValue("id"), obj.getString("name"), 1));
                }
            }
        }
        gencenter_list.setAdapter(new DesignTeamAdapter(CheckEquipmentBrandActivity.this, setStrat, R.layout.home_material_purchase_chosematerialstype_item));
        // The same listener serves both lists; onItemClick picks the source list from the parent's
        // id.
        gencenter_list.setOnItemClickListener(this);
        JSONArray categoryRows = JSON.parseArray(data.getString("brandrows"));
        if (categoryRows != null && categoryRows.size() > 0) {
            for (int i = 0; i < categoryRows.size(); i++) {
                JSONObject obj = JSON.parseObject(categoryRows.get(i).toString());
                if (obj != null) {
                    mList.add(new MateScreen(obj.getIntValue("id"), obj.getString("name"), 0));
                }
            }
        }
        child_list.setAdapter(new DesignTeamAdapter(CheckEquipmentBrandActivity.this, mList, R.layout.home_material_purchase_chosematerialstype_item));
        child_list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MateScreen entity;
        // Any parent other than child_list is treated as gencenter_list.
        if (parent.getId() == R.id.child_list) {
            entity = mList.get(position);
        } else {
            entity = setStrat.get(position);
        }
        Intent intent = new Intent();
        intent.putExtra("choseId", entity.getId());
        intent.putExtra("choseName", entity.getName());
        // The choice is delivered as a broadcast with action "ChoseBrand", so a receiver
        // registered for that action gets it however many levels deep the pick was made.
        intent.setAction("ChoseBrand");
        sendBroadcast(intent);
        SysApplication.getInstance().removeActivity(CheckEquipmentBrandActivity.class);
    }

    private class DesignTeamAdapter extends BaseAdapter implements
            View.OnClickListener {

        private List<MateScreen> material;
        private Activity mContext;
        private int resourceId;
        private LayoutInflater inflater;

        public DesignTeamAdapter(Activity context, List<MateScreen> material, int generalpurposeItem) {
            this.material = material;
            mContext = context;
            resourceId = generalpurposeItem;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return material.size();
        }

        @Override
        public Object getItem(int position) {
            return material.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MateScreen entity = (MateScreen) getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.matescreen_tx);
                holder.extend = (LinearLayout) convertView.findViewById(R.id.matescreenend_linear);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(entity.getName());
            // An entry with isExists 0 (from "brandrows") hides its expand area; any other value
            // shows it.
            if (entity.getIsExists() == 0) {
                holder.extend.setVisibility(View.GONE);
            } else {
                holder.extend.setVisibility(View.VISIBLE);
            }
            // The position is stored on the expand view on every bind, because recycled rows would
            // otherwise carry a stale position.
            holder.extend.setTag(position);
            holder.extend.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Opens the next level. For example, an entry with id 7 and name "A" starts a new
            // instance with parentId 7, which requests "...parentId=7" and is titled "A".
            int position = (Integer) v.getTag();
            Intent intent = new Intent(mContext, CheckEquipmentBrandActivity.class);
            intent.putExtra("parentId", material.get(position).getId());
            intent.putExtra("name", material.get(position).getName());
            startActivity(intent);
        }

        class ViewHolder {
            TextView name;
            LinearLayout extend;
        }

    }

    /**
     * Holds a list entry's id and name plus isExists, the flag that controls whether its expand
     * area is shown.
     */
    private class MateScreen {

        private int id;
        private String name;
        private int isExists;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getIsExists() {
            return isExists;
        }

        public MateScreen(int id, String name, int isExists) {
            this.id = id;
            this.name = name;
            this.isExists = isExists;
        }
    }

}
