/*
 * Shows a project's contract list and lets the user open a contract or start creating one. The
 * project id comes from the fragment arguments. getData sends a GET with request code 357, and
 * onSuccess fills two lists from the reply: datas, the contracts shown by the adapter, and
 * mCreatedList, the contract kinds that can be created. Pull-down refresh and a "design_contract"
 * broadcast with isRefresh true both rerun getData. Taps route by the numeric type field to a
 * details or creation activity, passing the project id.
 */
package com.mobile.cloudcubic.home.design.details.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.design.details.adapter.ContractAdapter;
import com.mobile.cloudcubic.home.design.details.contract.CreatedAuxiliaryContractActivity;
import com.mobile.cloudcubic.home.design.details.contract.CreatedContractActivity;
import com.mobile.cloudcubic.home.design.details.contract.CreatedOtherContractActivity;
import com.mobile.cloudcubic.home.design.details.contract.DesignContractDetailsActivity;
import com.mobile.cloudcubic.home.design.details.contract.DesignOtherContractDetailsActivity;
import com.mobile.cloudcubic.home.design.details.contract.news.ContractDefinedDetailsActivity;
import com.mobile.cloudcubic.home.design.details.contract.news.CreatedContractDefinedAddActivity;
import com.mobile.cloudcubic.home.design.details.entity.ContractList;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives pull-to-refresh callbacks, list item taps and the submit button click itself, so the
 * listener methods below all run on this fragment.
 */
@SuppressLint("HandlerLeak")
public class ContractFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Host activity saved in onCreate and used as the Intent context in _getIntent.
     */
    private Activity mContext;
    private TextView mContractSubmitTx; //合同提交按钮

    /**
     * Bound to mAdapter in initView and set to null in onDestroy.
     */
    private ListViewScroll gencenter_list;
    private PullToRefreshScrollView mScrollView;
    private ContractAdapter mAdapter;
    /**
     * Backing list of mAdapter; onSuccess clears and refills this same instance so the adapter
     * sees the new rows after notifyDataSetChanged.
     */
    private List<ContractList> datas = new ArrayList<ContractList>();
    /**
     * Creatable contract kinds from the last successful load; only name, type and isHidePayPlanBtn
     * are filled, and it stays empty until a load succeeds.
     */
    private List<ContractList> mCreatedList = new ArrayList<>();
    /**
     * Project id from the "id" argument; 0 means it has not been read yet.
     */
    private int id;
    /**
     * Registered in onCreate and unregistered in onDestroy, so each fragment instance has exactly
     * one receiver.
     */
    private ContractBroadcast ContractBroad;
    /**
     * Flags copied from the top-level data object on each successful list load.
     */
    private int auxiliaryConstruction;
    private int auxiliaryDesign;
    private int isHidePayPlanBtn;

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the base class returns the view to the
        // framework.
        View view = inflater.inflate(R.layout.home_design_details_fragment_contract_fragment,container,false);

        // newInstance always sets the "id" argument; without arguments id stays 0.
        Bundle bundle = getArguments();
        if(bundle!=null){
            id = bundle.getInt("id");
        }

        mContext = getActivity();
        ContractBroad = new ContractBroadcast();
        //注册广播接收者
        IntentFilter intentFilter1 = new IntentFilter("design_contract");
        // Registered here rather than in executeLoad so refresh broadcasts arrive as soon as the
        // view exists.
        BRConstants.registerReceiver(getActivity(), ContractBroad, intentFilter1);

        // Runs before the first load so mAdapter and mScrollView exist when onSuccess uses them.
        initView(view);

        return view;
    }

    @Override
    protected void executeLoad() {
        // Reads the argument again only when onCreate left id at 0; if there is still no bundle
        // the request goes out with project id 0.
        if(id==0){
            Bundle bundle = getArguments();
            if(bundle!=null){
                id = bundle.getInt("id");
            }
        }
        getData();
    }

    private void getData(){
        // The loading dialog is closed in both onSuccess and onFailure.
        setLoadingDiaLog(true);
        // Pack type 13 uses a different endpoint with a lower-case projectid parameter; both
        // replies are parsed by the same code 357 branch.
        if (ProjectDisUtils.getAppPackType() == 13) {
            _Volley().volleyRequest_GET("/haier/design_scheme.ashx?action=contractlist&projectid=" + id, 357, this);
        } else {
            _Volley().volleyRequest_GET("/newmobilehandle/ContractManagementNew.ashx?action=list&version=1&projectId="+id, 357, this);
        }
    }

    private void initView(View v) {

        mContractSubmitTx = (TextView) v.findViewById(R.id.contract_submit_tx);
        mContractSubmitTx.setOnClickListener(this);

        gencenter_list = (ListViewScroll)v.findViewById(R.id.gencenter_list);
        // Shows the given text when the adapter is empty, as before the first load or when the
        // reply has no rows.
        ScrollConstants.setListViewTextEmpty(gencenter_list,getActivity(),"暂无项目合同\n请创建");
        mScrollView = (PullToRefreshScrollView)v.findViewById(R.id.pullScrollview);
        // Mode BOTH enables pulling from either end, but only pull-down reloads.
        ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,false);
        mScrollView.setOnRefreshListener(this);
        // The adapter keeps the datas reference, which is why onSuccess clears and refills datas
        // instead of replacing it.
        mAdapter = new ContractAdapter(getActivity(),datas);
        gencenter_list.setAdapter(mAdapter);
        gencenter_list.setOnItemClickListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Reloads the whole list; the scroll view stops refreshing in onSuccess or onFailure.
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up just ends the refresh animation, since the list has no paging.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int code) {
        // Ends the pull-to-refresh state for any request code, so a stalled spinner cannot outlive
        // a reply.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        switch (code) {
            case 357:
                // 获取项目合同列表
                JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
                // Any status other than 200 shows the server message and leaves both lists as they
                // were.
                if (jsonIsTrue.getIntValue("status") != 200) {
                    DialogBox.alert(getActivity(), jsonIsTrue.getString("msg"));
                } else {
                    // Recreates the list if it has been set to null.
                    if (datas == null) {
                        datas = new ArrayList<>();
                    }
                    // The reply is parsed a second time to get "data" as a string and parse that
                    // as an object, so a missing "data" yields null and skips all updates.
                    JSONObject jsonData = JSON.parseObject(JSON.parseObject(result).getString("data"));
                    if (jsonData != null) {
                        auxiliaryConstruction = jsonData.getIntValue("isCreateAuxcc");
                        auxiliaryDesign = jsonData.getIntValue("isCreateAuxdc");
                        isHidePayPlanBtn = jsonData.getIntValue("isHidePayPlanBtn");

                        // A missing "rows" gives null, so datas is cleared and the list shows its
                        // empty text.
                        JSONArray jsonArray = JSON.parseArray(jsonData.getString("rows"));
                        // Cleared after parsing succeeds, so a failed reply never empties the
                        // visible list.
                        datas.clear();
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                ContractList bean = new ContractList();
                                bean.id = jsonObj.getIntValue("id");
                                bean.name = jsonObj.getString("name"); //合同名称
                                bean.contractName = jsonObj.getString("contractName");
                                bean.type = jsonObj.getIntValue("type");
                                bean.status = jsonObj.getIntValue("status");
                                bean.statusStr = jsonObj.getString("statusStr");
                                bean.clientContractCode = jsonObj.getString("clientContractCode");
                                bean.price = jsonObj.getString("price");
                                bean.createTime = jsonObj.getString("createTime");
                                bean.isDel = jsonObj.getIntValue("isDel");
                                bean.isEdit = jsonObj.getIntValue("isEdit"); //是否可以编辑
                                bean.isAudit = jsonObj.getIntValue("isAudit"); //是否可审核
                                bean.isShowesign = jsonObj.getIntValue("isShowesign");
                                bean.isShowMoney = jsonObj.getIntValue("isShowMoney");
                                bean.esignStatus = jsonObj.getIntValue("esignStatus");
                                bean.esignStatusStr = jsonObj.getString("esignStatusStr");
                                datas.add(bean);
                            }
                        }
                        // Called even with zero rows so the adapter redraws its empty state.
                        mAdapter.notifyDataSetChanged();

                        // Kinds offered by the submit button's sheet; rebuilt on every load so the
                        // choices match the latest reply.
                        JSONArray createTypeRows = JSON.parseArray(jsonData.getString("createTypeRows"));
                        mCreatedList.clear();
                        if (createTypeRows != null) {
                            for (int i = 0; i < createTypeRows.size(); i++) {
                                JSONObject jsonObj = createTypeRows.getJSONObject(i);
                                ContractList bean = new ContractList();
                                bean.name = jsonObj.getString("name");
                                bean.type = jsonObj.getIntValue("type");
                                // Per-kind flag, separate from the top-level isHidePayPlanBtn
                                // field, and it is this one that _getIntent forwards.
                                bean.isHidePayPlanBtn = jsonObj.getIntValue("isHidePayPlanBtn");
                                mCreatedList.add(bean);
                            }
                        }
                    }
                }
                break;

            default:
                break;

        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Both lists keep their last contents on failure; only the dialog and refresh state are
        // reset.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contract_submit_tx:
                // Pack type 13 skips the kind sheet and always opens the creation screen with type
                // 1 and area "0".
                if (ProjectDisUtils.getAppPackType() == 13) {// 直接跳转创建合同
                    Intent intent = new Intent(mContext, CreatedContractActivity.class);
                    intent.putExtra("projectId", id);
                    intent.putExtra("projectAreaStr", "0");
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else {
                    // Empty until a load succeeds with createTypeRows, so tapping before data
                    // arrives only shows a toast.
                    if (mCreatedList.size() > 0) {
                        ActionSheetDialog action = new ActionSheetDialog(getActivity());
                        action.builder();
                        action.setTitle("请选择创建项目合同的类型");
                        action.setCancelable(true);
                        action.setCanceledOnTouchOutside(true);
                        // One sheet item per kind, in reply order, so the item index matches
                        // mCreatedList.
                        for (int i = 0; i < mCreatedList.size(); i++) {
                            // Effectively final copy of i for the anonymous listener; the listener
                            // ignores which and uses this index.
                            int finalI = i;
                            action.addSheetItem(mCreatedList.get(i).name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // Reads mCreatedList when the item is tapped, so a reload
                                    // between show and tap could change what the index points to.
                                    _getIntent(finalI);
                                }
                            });
                        }
                        action.show();
                    } else {
                        ToastUtils.showShortCenterToast(getActivity(), "该项目没有可创建的合同");
                    }
                }
                break;

            default:
                break;
        }
    }

    private void _getIntent(int finalI) {
        // Routes by kind type: 1 and 2 to the defined-add screen, 3 to 5 to the other-contract
        // screen, 6 and 7 to the auxiliary screen, and any other value back to the defined-add
        // screen with the same extras as the first branch.
        if (mCreatedList.get(finalI).type == 1 || mCreatedList.get(finalI).type == 2) {
            Intent intent = new Intent(mContext, CreatedContractDefinedAddActivity.class);
            intent.putExtra("projectId", id);
            intent.putExtra("isHidePayPlanBtn",mCreatedList.get(finalI).isHidePayPlanBtn);
            intent.putExtra("projectAreaStr", "0");
            intent.putExtra("type", mCreatedList.get(finalI).type);
            // Every occurrence of the literal word is removed from the kind name before it is used
            // as the screen title.
            intent.putExtra("title", mCreatedList.get(finalI).name.replace("创建", ""));
            startActivity(intent);
        } else if (mCreatedList.get(finalI).type == 3 || mCreatedList.get(finalI).type == 4 || mCreatedList.get(finalI).type == 5) {
            Intent intent = new Intent(mContext, CreatedOtherContractActivity.class);
            intent.putExtra("isHidePayPlanBtn",mCreatedList.get(finalI).isHidePayPlanBtn);
            intent.putExtra("projectId", id);
            intent.putExtra("type", mCreatedList.get(finalI).type);
            intent.putExtra("title", mCreatedList.get(finalI).name.replace("创建", ""));
            startActivity(intent);
        } else if (mCreatedList.get(finalI).type == 6 || mCreatedList.get(finalI).type == 7) {
            Intent intent = new Intent(mContext, CreatedAuxiliaryContractActivity.class);
            intent.putExtra("isHidePayPlanBtn",mCreatedList.get(finalI).isHidePayPlanBtn);
            intent.putExtra("projectId", id);
            intent.putExtra("projectAreaStr", "0");
            intent.putExtra("type", mCreatedList.get(finalI).type);
            startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, CreatedContractDefinedAddActivity.class);
            intent.putExtra("isHidePayPlanBtn",mCreatedList.get(finalI).isHidePayPlanBtn);
            intent.putExtra("projectId", id);
            intent.putExtra("projectAreaStr", "0");
            intent.putExtra("type", mCreatedList.get(finalI).type);
            intent.putExtra("title", mCreatedList.get(finalI).name.replace("创建", ""));
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Types 3, 4 and 5 open the same screen with the same extras; 6 and 7 open the design
        // details screen; all other types open the defined details screen. The last two also pass
        // price as totalAmount.
        if (datas.get(position).type == 3) {
            Intent intent = new Intent(getActivity(), DesignOtherContractDetailsActivity.class);
            intent.putExtra("projectId", this.id);
            intent.putExtra("id", datas.get(position).id);
            intent.putExtra("isShowMoney", datas.get(position).isShowMoney);
            intent.putExtra("type", datas.get(position).type);
            startActivity(intent);
        } else if (datas.get(position).type == 4) {
            Intent intent = new Intent(getActivity(), DesignOtherContractDetailsActivity.class);
            intent.putExtra("projectId", this.id);
            intent.putExtra("id", datas.get(position).id);
            intent.putExtra("isShowMoney", datas.get(position).isShowMoney);
            intent.putExtra("type", datas.get(position).type);
            startActivity(intent);
        } else if (datas.get(position).type == 5) {
            Intent intent = new Intent(getActivity(), DesignOtherContractDetailsActivity.class);
            intent.putExtra("projectId", this.id);
            intent.putExtra("id", datas.get(position).id);
            intent.putExtra("isShowMoney", datas.get(position).isShowMoney);
            intent.putExtra("type", datas.get(position).type);
            startActivity(intent);
        } else if (datas.get(position).type == 6 || datas.get(position).type == 7) {
            Intent intent = new Intent(getActivity(), DesignContractDetailsActivity.class);
            intent.putExtra("projectId", this.id);
            intent.putExtra("id", datas.get(position).id);
            intent.putExtra("type", datas.get(position).type);
            intent.putExtra("isShowMoney", datas.get(position).isShowMoney);
            intent.putExtra("totalAmount", datas.get(position).price);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), ContractDefinedDetailsActivity.class);
            intent.putExtra("projectId", this.id);
            intent.putExtra("id", datas.get(position).id);
            intent.putExtra("type", datas.get(position).type);
            intent.putExtra("isShowMoney", datas.get(position).isShowMoney);
            intent.putExtra("totalAmount", datas.get(position).price);
            startActivity(intent);
        }
    }

    /**
     * Only factory that stores the project id where onCreate and executeLoad read it.
     */
    public static ContractFragment newInstance (int id){
        Bundle bundle = new Bundle();
        bundle.putInt("id",id);
        ContractFragment fragment = new ContractFragment();
        fragment.setArguments(bundle);
        return  fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // datas is cleared and dropped, and a later reply recreates it through the null check in
        // onSuccess.
        datas.clear();
        datas = null;
        // Unregisters through the activity, pairing with the registration done in onCreate.
        getActivity().unregisterReceiver(ContractBroad);
        gencenter_list.destroyDrawingCache();
        gencenter_list = null;
    }

    /**
     * 广播接收者: 收到刷新通知时重新加载合同列表
     */
    class ContractBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter only matches "design_contract", so this check repeats it.
            if (intent.getAction().equals("design_contract")) {
                // Broadcasts without isRefresh, or with it false, are ignored.
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                if (isRefresh) {
                    getData();
                }
            }
        }
    }
}
