/*
 * Lists a project's material picking bills in a pull-to-refresh scroll view, pages through them,
 * and opens a bill or the new-bill screen on tap. The project id comes from the "id" argument.
 * executeLoad, a pull-down (page 1) and a pull-up (next page) all call getData under request code
 * 357. onSuccess parses the rows into Material.MaterialBean items in the material list shared with
 * the adapter, replacing the list on page 1 and appending otherwise. A "MaterialPickingFragment"
 * broadcast can also trigger a reload from page 1.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.picking.NewPickingPurchaseActivity;
import com.mobile.cloudcubic.home.material.picking.PickingMaterialListActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.MaterialPickingAdapter;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目-动态  领料
 */
@SuppressLint("HandlerLeak")
public class PickingFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener,AdapterView.OnItemClickListener {
    private View addView;
    private ListViewScroll mListView;
    private PullToRefreshScrollView mScrollView;
    private MyBroadCast broadCast;//刷新广播

    private MaterialPickingAdapter<Material.MaterialBean> adapter;
    /**
     * Shared with the adapter, so it is cleared and filled in place and followed by
     * notifyDataSetChanged.
     */
    private List<Material.MaterialBean> material = new ArrayList<>();

    private int projectId;
    /**
     * Starts at 1; a pull-down resets it and a pull-up increments it before each request.
     */
    private int pageIndex = 1;//拉动页数
    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_project_dynamic_project_material_picking_fragment, container, false);
        Bundle bundle = getArguments();
        if(bundle != null){
            projectId = bundle.getInt("id",0);
        }
        init(v);
        return v;
    }

    private void init(View v) {
        addView = v.findViewById(R.id.added_material_subscribe);
        mListView = (ListViewScroll) v.findViewById(R.id.list_material_subscribe);
        mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pulltorefreshscrollview_material_subscribe);
        // Gives the list its no-data view.
        ScrollConstants.setListViewEmpty(mListView, getActivity());//无数据显示
        broadCast = new MyBroadCast();
        IntentFilter filter = new IntentFilter("MaterialPickingFragment");
        // Unregistered in onDestroy.
        BRConstants.registerReceiver(getContext(), broadCast, filter);
        ScrollConstants.setAppBarScroll(getActivity(),mScrollView);
        // Mode.BOTH turns on both pull-down refresh and pull-up loading.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        adapter = new MaterialPickingAdapter<>(getContext(), material);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        addView.setOnClickListener(this);
    }

    protected void getData() {
        // Every load shows the loading dialog, and onSuccess or onFailure closes it.
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/SaleBill.ashx?action=list&projectId="+projectId,pageIndex, Config.pageSize,357,this);
    }

    @Override
    protected void executeLoad() {
        getData();
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Increments with no check on how many items are loaded; for example, after page 1 the
        // first pull-up requests page 2.
        pageIndex = pageIndex + 1;
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.added_material_subscribe:
                Intent intentPurchase = new Intent(getActivity(), NewPickingPurchaseActivity.class);
                intentPurchase.putExtra("projectId",projectId);
                startActivity(intentPurchase);
                break;
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Ends the pull animation before parsing, whatever the status.
        mScrollView.onRefreshComplete();
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alert(getContext(), jsonIsTrue.getString("msg"));
            mScrollView.onRefreshComplete();
        } else {
            // On status 200 the list is cleared for page 1 before the code is checked, so new rows
            // replace the old ones.
            if (pageIndex == 1) {
                material.clear();
            }
            switch (code) {
                case 357://领料数据
                    // The rows sit under data.rows in the response.
                    JSONArray items = JSON.parseArray(JSON.parseObject(jsonIsTrue.getString("data")).getString("rows"));
                    if (items!= null){
                        for(int i = 0; i < items.size(); i++){
                            JSONObject obj = JSON.parseObject(items.get(i).toString());
                            if (obj!= null){
                                Material.MaterialBean entity =new Material.MaterialBean();
                                // Keys are read exactly as the server sends them, such as "ID",
                                // "billno" and "creatUser".
                                entity.id = obj.getIntValue("ID");
                                entity.billNo = obj.getString("billno");
                                // state holds the numeric status and is passed on as the "state"
                                // extra on tap, while status holds the display text.
                                entity.state = obj.getIntValue("status");//状态
                                entity.status = obj.getString("statusStr");//状态
                                entity.fontColor = obj.getString("color");//字体颜色
                                entity.date = obj.getString("date");
                                entity.countStr = obj.getString("countStr");//物资数量
                                entity.totalQty = obj.getIntValue("qty");//物资总数量
                                entity.creator = obj.getString("creatUser");//制单人
                                entity.money = obj.getString("amount");//物资总价
                                material.add(entity);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes material directly, so the adapter rows must follow the list order.
        Material.MaterialBean rep = material.get(position);
        Intent intent =new Intent(getActivity(), PickingMaterialListActivity.class);
        intent.putExtra("projectId",projectId);
        intent.putExtra("orderId",rep.id);
        intent.putExtra("state",rep.state);
        startActivity(intent);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in init.
        getContext().unregisterReceiver(broadCast);
        mListView.destroyDrawingCache();
    }

    // 实例化fragment
    public static PickingFragment newInstance(int id) {
        // Stored under "id", which onCreate reads into projectId with a default of 0.
        Bundle bundle = new Bundle();
        bundle.putInt("id",id);
        PickingFragment fragment = new PickingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 刷新页面
     */
    class MyBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extras must carry "isRefresh" true. pageIndex is reset to 1, so the list is
            // reloaded from the first page.
            boolean isRefresh = intent.getExtras().getBoolean("isRefresh", false);
            if (isRefresh) {
                pageIndex = 1;
                getData();
            }
        }
    }
}
