/*
 * Shows a project's owner material-selection records as a paged pull-to-refresh list and lets the
 * user add, edit, delete or open a record. The project id and name come from the fragment
 * arguments, and getData requests page pageIndex under request code 357. onSuccess sends code 357
 * to setContent and code 732 (a delete) to a reload from page 1. setContent fills mList, which the
 * adapter shares, and toggles the empty image. The adapter calls back into onClick(type, position)
 * and onItemClick, which use the record id at that position; a "project_owner_selection" broadcast
 * also reloads from page 1.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.material.owner.StageSelectionActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.list_new.NewOwnerMaterialSelectionActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.list_new.NewOwnerMaterialSelectionEditActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.OwnerSelectionNewAdapter;
import com.mobile.cloudcubic.home.project.dynamic.entity.OwnerSelectionEntity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewLayout;
import com.mobile.cloudcubic.widget.recyclerview.RefreshRecyclerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目-动态  业主选材 新
 */
@SuppressLint("HandlerLeak")
public class OwnerSelectionNewFragment extends SingleBaseFragment implements OwnerSelectionNewAdapter.OwnerStatusListens, View.OnClickListener {
    private TextView addTx;
    private ImageView nocontent_img;

    private RecyclerViewLayout swipeRefreshLayout;//下拉刷新
    /**
     * The same list instance is handed to the adapter in initView, so setContent clears and
     * appends in place and notifyDataSetChanged picks up the changes.
     */
    private List<OwnerSelectionEntity> mList = new ArrayList<>();;
    private OwnerSelectionNewAdapter mAdapter;


    private int projectId;
    private String projectName;
    private AcceptanceBroad broad;

    /**
     * Shared by every load path: when it is 1 the next response replaces the list, and any higher
     * value appends to it.
     */
    private int pageIndex = 1;//分页开始索引
    /**
     * executeLoad sets this to 1 when it runs while projectId is still 0, and onCreate then calls
     * getData after reading the arguments and building the views, so that first load is deferred
     * rather than skipped.
     */
    private int isExecuteLoad; // 项目id为空时标记为1，未加载数据
    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_owner_selection_new_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            projectId = bundle.getInt("projectId");
            projectName = bundle.getString("projectName");
        }
        // Registered for the whole fragment lifetime and unregistered in onDestroy.
        broad = new AcceptanceBroad();
        IntentFilter projectFilter = new IntentFilter("project_owner_selection");
        BRConstants.registerReceiver(getActivity(), broad, projectFilter);
        initView(view);
        if (isExecuteLoad == 1) {
            getData();
        }
        return view;
    }

    private void initView(View v) {
        addTx = v.findViewById(R.id.add_tx);
        addTx.setOnClickListener(this);
        //无数据
        nocontent_img = v.findViewById(R.id.nocontent_img);
        // Sizes the empty-state image to the full screen width and 58% of the screen height.
        DynamicView.dynamicSizeRela(DynamicView.dynamicWidth(getActivity()), (int) (DynamicView.dynamicHeight(getActivity()) * 0.58), nocontent_img);

        swipeRefreshLayout = v.findViewById(R.id.recycler_refresh);
        swipeRefreshLayout.setLinearLayoutManager(getActivity());
        mAdapter = new OwnerSelectionNewAdapter(getActivity(), mList);
        mAdapter.setFollowListens(this);
        swipeRefreshLayout.setAdapter(mAdapter);
        swipeRefreshLayout.setRefreshRecyclerListener(new RefreshRecyclerListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                getData();
            }

            @Override
            public void onMore() {
                // The next page is requested only when at least 20 items are loaded. For example,
                // with 12 items on page 1 a pull-up does nothing, while with 12 items and
                // pageIndex 3 it resets to page 1 and reloads.
                if (mList.size() >= 20) {
                    pageIndex++;
                    getData();
                } else {
                    if (pageIndex != 1) {
                        pageIndex = 1;
                        getData();
                    }
                }
            }
        });
    }


    private void getData() {
        // Request code 357 tags the reply so that onSuccess routes it to setContent; the page
        // index and Config.pageSize are passed separately for paging.
        _Volley().volleyStringRequest_GET_PAGE("//mobileHandle/materialcategory/clientchosematerial.ashx?action=list&projectId="+projectId,
                pageIndex, Config.pageSize, 357, this);
    }

    /**
     * 初始化加载数据
     */
    @Override
    protected void executeLoad() {
        // A projectId of 0 means the arguments carried no id or have not been read yet, so the
        // load is flagged for onCreate instead.
        if (projectId != 0) {
            setLoadingDiaLog(true);
            getData();
        } else {
            isExecuteLoad = 1;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getContext(), NewOwnerMaterialSelectionActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("projectName", projectName);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 业主选材获取数据
     */
    private void setContent(String result) {
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        // On a non-200 status the server message is shown and mList stays as it was.
        if (jsonobj.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonobj.getString("msg"));
        } else {
            if (mList == null) {
                mList = new ArrayList<>();
            }
            // Page 1 replaces the list; later pages are appended below the existing items.
            if (pageIndex == 1) {
                mList.clear();
            }
            JSONObject data = JSON.parseObject(jsonobj.getString("data"));
            if (data != null) {
                // The server decides whether the add button is shown: isHideOperate 1 hides it,
                // and any other value shows it.
                if (data.getIntValue("isHideOperate") == 1) {
                    addTx.setVisibility(View.GONE);
                } else {
                    addTx.setVisibility(View.VISIBLE);
                }
                JSONArray rows = JSON.parseArray(data.getString("row"));
                if (rows!=null){
                    for (int i=0;i<rows.size();i++){
                        JSONObject obj =JSON.parseObject(rows.get(i).toString());
                        OwnerSelectionEntity entity = new OwnerSelectionEntity();
                        entity.id = obj.getIntValue("id");
                        entity.name= obj.getString("name");
                        entity.createTime = obj.getString("createTime");
                        entity.createUserName = obj.getString("createUserName");
                        entity.statusStr = obj.getString("statusStr");
                        entity.color = obj.getString("color");
                        entity.isOperate = obj.getIntValue("isOperate");
                        entity.attachCount = obj.getIntValue("attachCount");
                        //获取图片
                        JSONArray imgArr = JSON.parseArray(obj.getString("attachRow"));
                        if (imgArr!=null){
                            for (int k=0;k<imgArr.size();k++){
                                JSONObject imgObj = imgArr.getJSONObject(k);
                                PicsItems item = new PicsItems();
                                // isPanorama is 1 whenever "isVR" is non-empty and 0 otherwise;
                                // the raw text is kept in panoramaStr.
                                item.isPanorama = TextUtils.isEmpty(imgObj.getString("isVR")) ? 0 : 1;
                                item.panoramaStr = imgObj.getString("isVR");
                                item.shareTitle = imgObj.getString("title");
                                // The path is trimmed before Utils.getImageFileUrl turns it into
                                // the image URL.
                                item.setImg_url(Utils.getImageFileUrl(imgObj.getString("path").trim()) );
                                entity.pics.add(item);
                            }
                        }
                        mList.add(entity);
                    }
                }
                mAdapter.notifyDataSetChanged();
                // The empty image and the list swap visibility only when a data object came back,
                // so a reply without "data" leaves the current views unchanged.
                if (mList.size() == 0) {
                    nocontent_img.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Wrapped so that an error while ending the refresh animation cannot stop the response
        // from being handled.
        try {
            swipeRefreshLayout.onStaggRefreshFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (code == 357) {//业主选材数据
            setContent(result);
        } else if (code == 732) {//删除
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") != 200) {
                DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            } else {
                // After a successful delete the list reloads from page 1 so that the removed
                // record drops out, and then the server message is toasted.
                pageIndex = 1;
                getData();
                ToastUtils.showShortCenterToast(getActivity(), jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // Any failure hides the list and shows the empty image, even when items were already
        // loaded.
        nocontent_img.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setVisibility(View.GONE);
        try {
            swipeRefreshLayout.onStaggRefreshFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mList == null) {
            mList = new ArrayList<>();
        }
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    public static OwnerSelectionNewFragment newInstance(int projectId, String projectName) {
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", projectId);
        bundle.putString("projectName", projectName);
        OwnerSelectionNewFragment fragment = new OwnerSelectionNewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 修改和删除
     * @param type 类型：1：修改   其他：删除
     */
    @Override
    public void onClick(int type, int position) {
        // Type 1 opens the edit screen; any other value sends delete request 732 straight away,
        // and its reply is handled in onSuccess.
        if (type == 1){
            Intent intent = new Intent(getContext(), NewOwnerMaterialSelectionEditActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("ownerRegionMaterialId", mList.get(position).id);
            intent.putExtra("projectName", projectName);
            startActivity(intent);
        }else {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=delete&projectId="+projectId+"&ownerRegionMaterialId="+mList.get(position).id,
                                            732, this);
        }
    }

    @Override
    public void onItemClick(int position) {
        // Tapping a row opens the stage selection for that record's id.
        Intent intent = new Intent(getContext(), StageSelectionActivity.class);
        intent.putExtra("projectId",projectId);
        intent.putExtra("ownerRegionMaterialId",mList.get(position).id);

        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Errors raised while unregistering are caught and printed so that teardown continues.
            getActivity().unregisterReceiver(broad);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 接收业主选材广播后刷新列表
     */
    class AcceptanceBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "project_owner_selection" action resets paging and reloads.
            if (intent.getAction().equals("project_owner_selection")) {
                pageIndex = 1;
                getData();
            }
        }
    }

}
