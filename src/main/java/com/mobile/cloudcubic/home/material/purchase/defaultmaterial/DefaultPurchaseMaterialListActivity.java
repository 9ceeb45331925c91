/*
 * Loads one template's materials with a single GET, maps each returned row into a
 * PurchaseMaterialList and shows them through PurchaseMaterialListAdapter. onCreate runs the first
 * load with a loading dialog, and a pull-down sends the same request again. onSuccess and
 * onFailure always end both the dialog and the pull indicator. The list given to the adapter is
 * refilled in place, so notifyDataSetChanged is all the adapter needs.
 */
package com.mobile.cloudcubic.home.material.purchase.defaultmaterial;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.adapter.PurchaseMaterialListAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板材料: the materials of one material template, opened from a template on the template list.
 * It loads them as the purchase screens do when a template is imported
 * (gettempgoodsbyanzhuo) and shows each with its spec, model, price and count.
 * Extras: templateId, orderId, projectId, state.
 */
public class DefaultPurchaseMaterialListActivity extends BaseActivity {

    /**
     * Both ids default to 0 when the extra is missing and are then sent as 0.
     */
    private int templateId;
    private int projectId;
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll mListView;
    /**
     * The same instance as the adapter's list; onSuccess clears and refills it rather than
     * replacing it.
     */
    private List<Material.PurchaseMaterialList> materials = new ArrayList<>();
    private PurchaseMaterialListAdapter mAdapter;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_purchase_defaultmaterial_materiallist_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        templateId = getIntent().getIntExtra("templateId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        mListView = (ListViewScroll) findViewById(R.id.default_material_list);
        mAdapter = new PurchaseMaterialListAdapter(this, materials);
        mListView.setAdapter(mAdapter);
        ScrollConstants.setListViewEmpty(mListView, this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.default_material_scroll);
        // Pulls only from the top; a pull-up, if it fires, just closes the indicator.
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
        // The loading dialog shows only for this first load; a pull refresh shows just the
        // indicator.
        setLoadingDiaLog(true);
        getData();
    }

    private void getData() {
        // Request code 355 comes back to onSuccess and onFailure. This screen makes only one kind
        // of request, so neither checks the code.
        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=gettempgoodsbyanzhuo&templateId=" + templateId
                + "&projectid=" + projectId, 355, this);
    }

    @Override
    protected String setTitleString() {
        return "模板材料";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject json = Utils.jsonIsTrue(result);
        // A status other than 200 alerts the server's msg. The rows shown before stay, since the
        // list is cleared only after this check.
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        materials.clear();
        JSONObject data = json.getJSONObject("data");
        // A missing data object or rows array leaves the list empty after the clear.
        JSONArray rows = data == null ? null : data.getJSONArray("rows");
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = rows.getJSONObject(i);
                // Null array entries are skipped.
                if (obj == null) {
                    continue;
                }
                Material.PurchaseMaterialList entity = new Material.PurchaseMaterialList();
                entity.goodsId = obj.getIntValue("goodsId");
                entity.name = obj.getString("goodsName");
                entity.spec = obj.getString("spec");
                // The server's names differ from the entity's: brandCode fills model, amount fills
                // price, and num fills amount, the quantity the adapter shows as x followed by the
                // number.
                entity.model = obj.getString("brandCode");
                entity.imgUrl = obj.getString("imagePath");
                entity.price = obj.getString("amount");
                entity.amount = obj.getString("num");
                entity.unit = obj.getString("unit");
                materials.add(entity);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object result, int code) {
        setLoadingDiaLog(false);
        // Ends the pull indicator so it does not keep spinning after a failed refresh.
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, result);
    }
}
