/*
 * Shows a paged list of either regions or, when a region ID is passed, the positions inside that
 * region, and returns the tapped entry to the caller. onCreate picks the URL and sets isRegion,
 * which later decides which JSON fields onSuccess reads into each entry. Pull-down reloads from
 * page 1, pull-up asks for the next page, and onSuccess clears the list only for page 1 so later
 * pages are appended. A tap returns result code 293 with the entry's ID and name.
 */
package com.mobile.cloudcubic.home.material.owner.position;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe:选择品类或位置  id为品类或位置id，name为品类或位置名称
 **/
public class SelectAreaOrRegionActivity extends BaseActivity implements OnItemClickListener {
    /**
     * Shared with the adapter, so it is cleared and filled in place.
     */
    private List<PropertiesEntity> mList = new ArrayList<>();
    private RealEstateAdapter mAdapter;
    private PullToRefreshScrollView mScrollView;
    /**
     * Page number sent with each request, starting at 1; onSuccess compares it to 1 to decide
     * whether to replace the list or append to it.
     */
    private int pageIndex = 1;
    private String url;
    /**
     * 0 for the region list, 1 for the position list; it is set only in onCreate.
     */
    private int isRegion;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The default URL lists regions for the stage and project; a chooseRegion extra above 0
        // switches to that region's position list and another title.
        url = "/mobileHandle/materialcategory/clientchosematerial.ashx?action=chonsedRegionListnew&stageId="+getIntent().getIntExtra("stageId", 0)+"&projectId="+getIntent().getIntExtra("projectId", 0);
        if (getIntent().getIntExtra("chooseRegion", 0) > 0) {
            isRegion = 1;
            setTitleContent("选择位置");
            url = "/mobileHandle/materialcategory/clientchosematerial.ashx?action=positionlist&stageId="+getIntent().getIntExtra("stageId", 0)+"&projectId="+getIntent().getIntExtra("projectId", 0)+"&chooseRegion="+getIntent().getIntExtra("chooseRegion",0);
        }
        findViewById(R.id.search_view).setVisibility(View.GONE);
        ListViewScroll gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        mScrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                // Reset to page 1 so the reply replaces the list.
                pageIndex = 1;
                Map<String, String> params = new HashMap<String, String>();
                params.put("keyword","");
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, SelectAreaOrRegionActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                // Advanced before the request so the reply is added as the next page.
                pageIndex++;
                Map<String, String> params = new HashMap<String, String>();
                params.put("KeyWord","");
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, SelectAreaOrRegionActivity.this);
            }
        });
        mAdapter = new RealEstateAdapter(SelectAreaOrRegionActivity.this, mList);
        gencenter_list.setAdapter(mAdapter);
        gencenter_list.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        Map<String, String> params = new HashMap<String, String>();
        params.put("KeyWord","");
        // The first load uses pageIndex 1, so its reply fills an empty list.
        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, SelectAreaOrRegionActivity.this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_batch_selectrealestate_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择品类";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                if (pageIndex == 1) {
                    mList.clear();
                }
                // The rows sit in a JSON string under data, so data is parsed again before rows is
                // read; a missing rows array adds nothing.
                JSONArray row = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("rows"));
                if (row != null) {
                    for (int i = 0; i < row.size(); i++) {
                        JSONObject obj = JSON.parseObject(row.get(i).toString());
                        if (obj != null) {
                            PropertiesEntity entity = new PropertiesEntity();
                            // Regions and positions use different field names, so isRegion picks
                            // which ones fill the entry; a missing field gives id 0 through
                            // getIntValue.
                            if (isRegion == 0) {
                                entity.id = obj.getIntValue("chooseRegion");
                                entity.propterName = obj.getString("regionname");
                            }
                            else {
                                entity.id = obj.getIntValue("regionPosition");
                                entity.propterName = obj.getString("name");
                            }
                            mList.add(entity);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
            else
                DialogBox.alert(this, jsonobj.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
      setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    /**
     * Shows each entry's name in one text row, reusing views through a ViewHolder tag.
     */
    private class RealEstateAdapter extends BaseAdapter {
        private List<PropertiesEntity> mList;
        private Activity mContext;

        public RealEstateAdapter(Activity context, List<PropertiesEntity> mList) {
            this.mContext = context;
            this.mList = mList;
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
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
                ViewHolder holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.name.setText(mList.get(position).propterName);
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intt = new Intent();
        intt.putExtra("projectNameId", mList.get(position).id);
        intt.putExtra("projectName", mList.get(position).propterName);
        setResult(293, intt);
        finish();
    }
}
