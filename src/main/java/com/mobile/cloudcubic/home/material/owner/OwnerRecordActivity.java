package com.mobile.cloudcubic.home.material.owner;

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
import com.mobile.cloudcubic.home.material.owner.meal_new.SpecificationSelectionDetailsActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.StageSpecificationSelectionDetailsActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索材料: the material library (the goods list the material-library screen loads), searchable by
 * number, name or model and paged by pulling up. A tapped material goes on to its spec choice:
 * <ul>
 * <li>"ChoiceType" 2, replacing a package material (the row's id in "chonseRegionId"): the package
 * spec screen in its replace mode (state 2), as the replacement lists open it;</li>
 * <li>"ChoiceType" 1, adding to a package category ("chonseRegionId", "region", "stage"): the
 * package spec screen in its add mode (state 100), which leads to the add screen;</li>
 * <li>otherwise, adding to a category of a stage ("chonseRegionId", "productId", "productType"):
 * the stage spec screen, which leads to the material details in add mode.</li>
 * </ul>
 * The screens at the end of each path close this one (or reload the lists) once the material is
 * saved.
 */
public class OwnerRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private PullToRefreshScrollView mScrollView;
    private SearchView mSearchView;
    private final List<Goods> goods = new ArrayList<>();
    private GoodsAdapter mAdapter;
    private int pageIndex = 1;
    private String keyword = "";

    private int projectId, chonseRegionId, productId, productType, stage, id, typeNumber, choiceType;
    private String region;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        Intent intent = getIntent();
        projectId = intent.getIntExtra("projectId", 0);
        chonseRegionId = intent.getIntExtra("chonseRegionId", 0);
        productId = intent.getIntExtra("productId", 0);
        productType = intent.getIntExtra("productType", 0);
        stage = intent.getIntExtra("stage", 0);
        id = intent.getIntExtra("id", 0);
        typeNumber = intent.getIntExtra("typeNumber", 0);
        choiceType = intent.getIntExtra("ChoiceType", 0);
        region = intent.getStringExtra("region");

        mSearchView = (SearchView) findViewById(R.id.search_view);
        mSearchView.setHint("请输入编号，名称，型号等");
        mSearchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String data) {
                try {
                    keyword = "&keyword=" + URLEncoder.encode(data.replace("&keyword=", ""), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                pageIndex = 1;
                setLoadingDiaLog(true);
                getData();
            }
        });
        ListViewScroll list = (ListViewScroll) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(list, this);
        mAdapter = new GoodsAdapter();
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mSearchView.setClear();
                keyword = "";
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex++;
                getData();
            }
        });
        setLoadingDiaLog(true);
        getData();
    }

    private void getData() {
        _Volley().volleyRequest_GET("/mobileHandle/materialapply/goodsdictionary.ashx?action=listv1&pageSize=" + Config.pageSize
                + "&pageindex=" + pageIndex + keyword, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_record_activity);
    }

    @Override
    protected String setTitleString() {
        return "搜索材料";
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
        // Page 1 replaces the list; a later page (pull-up) is added below it.
        if (pageIndex == 1) {
            goods.clear();
        }
        JSONObject data = JSON.parseObject(json.getString("data"));
        JSONArray rows = data == null ? null : JSON.parseArray(data.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = rows.getJSONObject(i);
                if (obj != null) {
                    Goods entity = new Goods();
                    entity.id = obj.getIntValue("id");
                    entity.name = obj.getString("goodsName");
                    entity.number = obj.getString("j_number");
                    entity.spec = obj.getString("spec");
                    entity.category = obj.getString("categoryName");
                    goods.add(entity);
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        int goodsId = goods.get(position).id;
        Intent intent;
        if (choiceType == 2) {
            intent = new Intent(this, SpecificationSelectionDetailsActivity.class)
                    .putExtra("projectId", projectId)
                    .putExtra("regionmaterilid", chonseRegionId)
                    .putExtra("goodsId", goodsId)
                    .putExtra("stage", stage)
                    .putExtra("state", 2)
                    .putExtra("selectIndex", typeNumber)
                    .putExtra("typeNumber", 1)
                    .putExtra("id", id)
                    .putExtra("mChangegoodsId", goodsId);
        } else if (choiceType == 1) {
            intent = new Intent(this, SpecificationSelectionDetailsActivity.class)
                    .putExtra("projectId", projectId)
                    .putExtra("regioninfo", chonseRegionId)
                    .putExtra("region", region)
                    .putExtra("goodsId", goodsId)
                    .putExtra("stage", stage)
                    .putExtra("state", 100)
                    .putExtra("selectIndex", typeNumber)
                    .putExtra("typeNumber", typeNumber)
                    .putExtra("id", id);
        } else {
            intent = new Intent(this, StageSpecificationSelectionDetailsActivity.class)
                    .putExtra("projectId", projectId)
                    .putExtra("goodsId", goodsId)
                    .putExtra("chonseRegionId", chonseRegionId)
                    .putExtra("productId", productId)
                    .putExtra("productType", productType)
                    .putExtra("typeNumber", typeNumber)
                    .putExtra("ChoiceType", choiceType)
                    .putExtra("isAdd", true);
        }
        startActivity(intent);
    }

    /** One material of the library. */
    static class Goods {
        int id;
        String name;
        String number;
        String spec;
        String category;
    }

    class GoodsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return goods.size();
        }

        @Override
        public Object getItem(int position) {
            return goods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_material_owner_record_item, parent, false);
            }
            Goods entity = goods.get(position);
            // "( A01 )  瓷砖" for number A01 and name 瓷砖, as the material library shows it.
            ((TextView) convertView.findViewById(R.id.name_record_item)).setText("( " + entity.number + " )  " + entity.name);
            ((TextView) convertView.findViewById(R.id.spec_record_item)).setText("规格：" + (entity.spec == null ? "" : entity.spec));
            ((TextView) convertView.findViewById(R.id.category_record_item)).setText("类别：" + (entity.category == null ? "" : entity.category));
            return convertView;
        }
    }
}
