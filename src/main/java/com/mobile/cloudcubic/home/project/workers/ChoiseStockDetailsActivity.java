package com.mobile.cloudcubic.home.project.workers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.mobile.cloudcubic.home.customer.addcustom.entity.PropertiesEntity;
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
 * 选择内控工种: picks the labour item (stock detail) of one internal-control row of a
 * change order.
 * <p>
 * Extra: "positionId" (the caller's row). The list is paged and searchable like the sibling
 * category picker (ChoseMaterialCategoryActivity): POST
 * /newmobilehandle/projectChange.ashx?action=stockerdetaillist with the page in the query and
 * keyWord in the form; data.rows each with id and name. No first-commit screen lists these items,
 * so the action is this screen's own; the id is what the change screens later read back as
 * "stockerDetailId". A tap hands back result code 293 with "id", "name" and the "positionId" it
 * was given.
 */
public class ChoiseStockDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private int positionId;
    private int pageIndex = 1;
    private String keyWords = "";
    private PullToRefreshScrollView mScrollView;
    private SearchView searchView;
    private final List<PropertiesEntity> mList = new ArrayList<>();
    private StockAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        positionId = getIntent().getIntExtra("positionId", 0);

        searchView = (SearchView) findViewById(R.id.stock_search_view);
        searchView.setHint("请输入名称搜索");
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                pageIndex = 1;
                keyWords = editcon.replace("&keyword=", "");
                getData();
            }
        });
        ListViewScroll listView = (ListViewScroll) findViewById(R.id.stock_list);
        ScrollConstants.setListViewEmpty(listView, this);
        mAdapter = new StockAdapter(this, mList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.stock_scroll);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                searchView.setClear();
                keyWords = "";
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex++;
                getData();
            }
        });
        getData();
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("keyWord", keyWords);
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST_PAGE("/newmobilehandle/projectChange.ashx?action=stockerdetaillist",
                pageIndex, Config.pageSize, 355, params, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code != 355) {
            return;
        }
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        if (jsonobj.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonobj.getString("msg"));
            return;
        }
        if (pageIndex == 1) {
            mList.clear();
        }
        JSONObject data = JSON.parseObject(jsonobj.getString("data"));
        JSONArray rows = data == null ? null : data.getJSONArray("rows");
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = rows.getJSONObject(i);
                if (obj != null) {
                    PropertiesEntity entity = new PropertiesEntity();
                    entity.id = obj.getIntValue("id");
                    entity.propterName = obj.getString("name");
                    mList.add(entity);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("id", mList.get(position).id);
        intent.putExtra("name", mList.get(position).propterName);
        intent.putExtra("positionId", positionId);
        setResult(293, intent);
        finish();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_workers_choisestockdetails_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择内控工种";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    private static class StockAdapter extends BaseAdapter {
        private final Context mContext;
        private final List<PropertiesEntity> mList;

        StockAdapter(Context context, List<PropertiesEntity> list) {
            mContext = context;
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.home_project_workers_choisestockdetails_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.stock_name_tx)).setText(mList.get(position).propterName);
            return convertView;
        }
    }
}
