/*
 * Lists, page by page, the materials of a node's material classes and turns the checked ones into
 * a new purchase. getData fetches a page tagged 355, and Bind turns its rows into entities and
 * reapplies checks. The adapter reports check changes back through setAdd and setRemove. goodids
 * is the shared record of checked ids that survives reloads, while each row's isChoise decides
 * what onClick hands on. Pull-down starts again at page 1, and pull-up appends the next page.
 */
package com.mobile.cloudcubic.home.material.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryMaterialsListAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 关联辅材
 * The materials of a project node's material classes (bigcategoryIds), opened from the node
 * details. The user checks the materials wanted, and "生成申购" hands them, each with its budget
 * quantity (1 when it has none), to NewPurchaseActivity as a new purchase of the project, the way
 * the node's purchase tab does. Extras: projectId, cspId (the node), bigcategoryIds (comma list
 * of material class ids). Request code 355 loads a page of the list.
 */
public class AuxiliaryGenerateMaterialsActivity extends BaseActivity implements View.OnClickListener,
        AuxiliaryMaterialsListAdapter.AuxiliaryLis {

    private SideslipListView gencenter_list;
    private TextView isSelectTv, checkTv;// 已选/生成申购
    private PullToRefreshScrollView mScrollView;
    private AuxiliaryMaterialsListAdapter recordAdapter;

    private List<Material.AuxiliaryPurchaseMaterialList> mList = new ArrayList<>();
    /** Ids of the checked materials; a row whose id is here comes back checked when reloaded. */
    private ArrayList<String> goodids = new ArrayList<>();
    /**
     * pageIndex is 1-based, and Bind treats 1 as a fresh list.
     */
    private int projectId, cspId, pageIndex = 1;
    private String bigcategoryIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        cspId = getIntent().getIntExtra("cspId", 0);
        bigcategoryIds = getIntent().getStringExtra("bigcategoryIds");
        // A missing extra becomes empty text, so the URL never gets the literal text null.
        if (bigcategoryIds == null) bigcategoryIds = "";

        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        isSelectTv = (TextView) findViewById(R.id.tv_is_select);
        checkTv = (TextView) findViewById(R.id.tv_check);
        checkTv.setOnClickListener(this);
        // Starts at zero. setSelectCount keeps it in step with goodids afterwards.
        isSelectTv.setText("已选择：0项");

        recordAdapter = new AuxiliaryMaterialsListAdapter(this, mList);
        // Makes this screen the receiver of the adapter's setAdd and setRemove calls.
        recordAdapter.setAuxiliaryLis(this);
        gencenter_list.setAdapter(recordAdapter);
        ScrollConstants.setListViewEmpty(gencenter_list, this);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down reloads from page 1. Checks survive because Bind rechecks rows whose
                // ids are still in goodids.
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up fetches the next page, which Bind appends.
                pageIndex++;
                getData();
            }
        });
        getData();
    }

    private void getData() {
        // The dialog shows for every fetch, including pulls, and onSuccess or onFailure hides it.
        setLoadingDiaLog(true);
        // The page number and size travel as separate arguments, and the class ids go as
        // commconfigId.
        _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/newRequestOrder.ashx?action=materiallist&projectId=" + projectId
                + "&cspId=" + cspId + "&commconfigId=" + bigcategoryIds, pageIndex, Config.pageSize, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_purchase_auxiliary_generate_materials_activity);
    }

    @Override
    protected String setTitleString() {
        return "关联辅材";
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
        // Only code 355 is handled. A reply tagged otherwise just ends the dialog and the pull
        // indicator.
        if (code == 355) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                Bind(jsonobj);
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Shows the fixed text Config.RequestFailure instead of a server message.
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    /** Page 1 replaces the rows and later pages append to them. */
    private void Bind(JSONObject jsonobj) {
        if (pageIndex == 1) {
            mList.clear();
        }
        JSONObject data = JSON.parseObject(jsonobj.getString("data"));
        JSONArray rows = data == null ? null : JSON.parseArray(data.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = rows.getJSONObject(i);
                if (obj == null) {
                    continue;
                }
                Material.AuxiliaryPurchaseMaterialList entity = new Material.AuxiliaryPurchaseMaterialList();
                entity.id = obj.getIntValue("id");//材料主键
                entity.goodsId = obj.getIntValue("goodsId");
                entity.j_property = obj.getIntValue("j_property");//材料类型（0主材 1辅材）
                entity.proposedId = obj.getIntValue("proposedId");//提报记录主键Id
                entity.name = obj.getString("name");
                entity.unit = obj.getString("unit");
                entity.j_number = obj.getString("j_number");
                entity.spec = obj.getString("spec");
                entity.barCode = obj.getString("barCode");
                entity.brandName = obj.getString("brandName");
                entity.categoryName = obj.getString("categoryName");
                entity.j_salePrice = obj.getString("j_salePrice");
                entity.stock = obj.getString("repertoryBlance");
                entity.imgPath = obj.getString("imgPath");
                entity.type = 0;// 材料
                // The budget quantity, when the row has one, is shown and becomes the count;
                // otherwise the count is 1.
                if (obj.getDoubleValue("amount") > 0) {
                    // An amount of "2.5" gives count 2.5 and isAmount 1. An amount of 0, a
                    // negative amount or a missing one leaves amount empty and count 1.
                    entity.amount = obj.getString("amount");
                    entity.amountHint = obj.getString("amount");
                    entity.isAmount = 1;
                    entity.count = obj.getDoubleValue("amount");
                } else {
                    entity.count = 1;
                }
                // Ids are compared as text built from the numeric id, so a row checked before a
                // reload comes back checked.
                if (goodids.contains("" + entity.id)) {
                    entity.isChoise = 1;
                }
                // datasize is the row's position in mList when it is added: with 20 rows already
                // loaded, the next row gets 20.
                entity.datasize = mList.size();
                mList.add(entity);
            }
        }
        recordAdapter.notifyDataSetChanged();
        // Recounts after each page. The count comes from goodids, not from the loaded rows.
        setSelectCount();
    }

    private void setSelectCount() {
        // Shows the size of goodids: three checked materials give "已选择：3项".
        isSelectTv.setText("已选择：" + goodids.size() + "项");
    }

    @Override
    public void setAdd(String id) {
        // Ignores an id already present, so repeated checks of one row count once.
        if (!goodids.contains(id)) {
            goodids.add(id);
        }
        setSelectCount();
    }

    @Override
    public void setRemove(String id) {
        // Removes the id if present. An unknown id changes nothing.
        goodids.remove(id);
        setSelectCount();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_check) {
            List<Material.AuxiliaryPurchaseMaterialList> mate = new ArrayList<>();
            // Built from the isChoise flags of the loaded rows, in list order. goodids is not
            // consulted.
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).isChoise == 1) {
                    mate.add(mList.get(i));
                }
            }
            if (mate.size() == 0) {
                ToastUtils.showShortCenterToast(this, "请选择材料");
                return;
            }
            Intent intentPurchase = new Intent(this, NewPurchaseActivity.class);
            // The checked rows go as one Serializable list under mateScreens, together with
            // nodeType 1 and the project.
            intentPurchase.putExtra("nodeType", 1);
            intentPurchase.putExtra("projectId", projectId);
            intentPurchase.putExtra("mateScreens", (Serializable) mate);
            // Started without a result, so this screen stays open with its checks after returning.
            startActivity(intentPurchase);
        }
    }
}
