package com.mobile.cloudcubic.home.material.owner;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.mobile.cloudcubic.home.material.owner.entity.AreaMaterial;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择品类 for a package material: the categories (regions) of the stage's package, as the package
 * screen loads them, one of which is ticked and handed back. Started for a result with
 * "projectId" and "stageId"; answers result code 355 with "selectId" (the category id, as text)
 * and "selectName" (its name).
 */
public class AreaMaterialMealActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /** The result code the caller matches. */
    public static final int RESULT_CHOSEN = 355;

    private PullToRefreshScrollView mScrollView;
    private final List<AreaMaterial> regions = new ArrayList<>();
    private RegionAdapter mAdapter;
    private int projectId, stageId;
    private int checked = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        stageId = getIntent().getIntExtra("stageId", 0);
        // Only choosing here: the add-category row of the shared layout stays hidden.
        findViewById(R.id.added_area_material).setVisibility(View.GONE);
        findViewById(R.id.query_area_material_view_bt).setOnClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_area_material);
        ListViewScroll list = (ListViewScroll) findViewById(R.id.listviewscroll_area_material_view);
        ScrollConstants.setListViewEmpty(list, this);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.PULL_FROM_START, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        mAdapter = new RegionAdapter();
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        getData();
    }

    private void getData() {
        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregion&version=1&stage="
                + stageId + "&projectId=" + projectId, 357, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_area_material_view);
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
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        regions.clear();
        checked = -1;
        JSONObject data = JSON.parseObject(json.getString("data"));
        JSONArray rows = data == null ? null : JSON.parseArray(data.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = rows.getJSONObject(i);
                if (obj != null) {
                    AreaMaterial region = new AreaMaterial();
                    region.id = obj.getIntValue("id");
                    region.ID = obj.getString("region");
                    region.areaName = obj.getString("regionname");
                    regions.add(region);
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
        checked = position;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.query_area_material_view_bt) {
            if (checked < 0) {
                ToastUtils.showShortToast(this, "请选择一个品类");
                return;
            }
            AreaMaterial region = regions.get(checked);
            setResult(RESULT_CHOSEN, new Intent()
                    .putExtra("selectId", String.valueOf(region.id))
                    .putExtra("selectName", region.areaName));
            finish();
        }
    }

    class RegionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return regions.size();
        }

        @Override
        public Object getItem(int position) {
            return regions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_material_owner_area_material_list_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.name_tv_item)).setText(regions.get(position).areaName);
            ((ImageView) convertView.findViewById(R.id.ischecked_iv_item)).setImageResource(
                    position == checked ? R.drawable.selected_work : R.drawable.uncheck_work);
            return convertView;
        }
    }
}
