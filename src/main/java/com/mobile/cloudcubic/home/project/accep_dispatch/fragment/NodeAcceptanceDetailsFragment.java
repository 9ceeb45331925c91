/*
 * Shows the details of one node acceptance record and lets the user edit its remark and
 * engineering supervisor while the record's status allows it. Detail JSON comes either as a
 * preloaded string in the arguments or from a GET request. Request results return through
 * onSuccess/onFailure keyed by request code, and code 357 feeds getDateList, which rebuilds every
 * view from the response. The parsed status gates editing: only 0 or 3 shows an editable remark
 * and enables the personnel picker. Callers read the current remark and supervisor id through the
 * public getters, and a "project_acceptance_details" broadcast with isRefresh true reloads the
 * record.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.home.design.details.contract.fragment.ContractImgItemAdapter;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

// 节点验收 详情
@SuppressLint("HandlerLeak")
public class NodeAcceptanceDetailsFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {
    /**
     * Sent as the id query parameter of the detail request and as projectId to the workflow
     * screen; read from the "projectId" argument, so it stays 0 when no arguments were set.
     */
    private int id;
    private Activity mContext;
    /**
     * Raw detail JSON handed in at creation; when non-empty it is parsed directly, so the first
     * display needs no request.
     */
    private String goResult;
    private BroadCast mBroadReceiver;
    private PullToRefreshScrollView mScrollView;
    private LinearLayout detailsLinear, pics_img_linear;
    private RelativeLayout procedureRela;
    private TextView procedureNameTx;
    private ContractImgItemAdapter mGridAdapter;
    private RecyclerView mRecyclerGird;
    /**
     * Backing list shared with the grid adapter; refilled from "imagesrows" on every successful
     * parse.
     */
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();
    // 工程监理名称
    private LinearLayout gcsupervisionNameLinear;
    private TextView gcsupervisionNameTx;
    private View gcsupervisionNameView;
    /**
     * Starts from the response's gcSupervision field and is overwritten by a valid picker result;
     * this is what getSupervisionId returns.
     */
    private int gcsupervisionId;//工程监理id
    /**
     * Copied from the latest parse; onClick checks it before opening the picker, so it changes
     * only when details are reloaded.
     */
    private int status; // 0、3 时可编辑备注和选择监理

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_accep_dispatch_fragment_nodeacceptancedetails_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getInt("projectId");
            goResult = bundle.getString("goResult");
        }
        mContext = getActivity();
        // Registered before the first load, so refresh broadcasts arriving during that request
        // already reach getData.
        mBroadReceiver = new BroadCast();
        //实例化过滤器并设置要过滤的广播
        IntentFilter intentFilter = new IntentFilter("project_acceptance_details");
        BRConstants.registerReceiver(mContext, mBroadReceiver, intentFilter);
        initView(view);
        // A null or empty goResult triggers a fetch with a loading dialog; otherwise the string
        // goes through the same parser a 357 response uses.
        if (TextUtils.isEmpty(goResult)) {
            getData();
        } else {
            getDateList(goResult);
        }
        return view;
    }

    @Override
    protected void executeLoad() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate.
        mContext.unregisterReceiver(mBroadReceiver);
    }

    // 初始化布局
    private void initView(View v) {
        detailsLinear = (LinearLayout) v.findViewById(R.id.details_linear);
        pics_img_linear = (LinearLayout) v.findViewById(R.id.pics_img_linear);// 图片
        mRecyclerGird = (RecyclerView) v.findViewById(R.id.listview_contractinfo_rl);//图片数据的列表
        // 节点名称
        procedureRela = (RelativeLayout) v.findViewById(R.id.procedure_rela);// 节点
        procedureNameTx = (TextView) v.findViewById(R.id.procedure_name_tx);
        procedureRela.setOnClickListener(this);
        // 工程监理名称
        gcsupervisionNameLinear = (LinearLayout) v.findViewById(R.id.gcsupervision_linear);
        gcsupervisionNameTx = (TextView) v.findViewById(R.id.gcsupervision_name_tx);
        gcsupervisionNameView = v.findViewById(R.id.gcsupervision_name_view);
        gcsupervisionNameLinear.setOnClickListener(this);
        //刷新设置
        mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
        // Mode.BOTH also enables pulling up, but onPullUpToRefresh only ends the refresh, so only
        // pulling down reloads.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
    }

    // 获取备注数据
    public String getRemark() {
        String edit_txt = "";
        try {
            // Looks up the remark EditText by the id 100000044 that getDateList assigns only for
            // status 0 or 3; for other statuses the lookup yields null, getText throws, the
            // exception is caught and "" is returned.
            edit_txt = ((EditText) getActivity().findViewById(100000044)).getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return edit_txt;
    }

    // 获取工程监理id
    public int getSupervisionId() {
        return gcsupervisionId;
    }

    // 刷新回调
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    // 网络请求返回
    @Override
    public void onSuccess(String result, int code) {
        // The loading dialog and refresh spinner are stopped first, whatever the code.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // 357 is the code getData requests with, so its body goes to the detail parser.
        if (code == 357) {
            getDateList(result);
        } else if (code == 732) {
            // On status 200 this posts "AllManagementList" on EventBus, broadcasts
            // "project_workers_plan", toasts msg and closes the activity; any other status only
            // shows msg in an alert and the screen stays open.
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) { // 发送广播
                EventBus.getDefault().post("AllManagementList");
                BRConstants.sendBroadcastActivity(mContext, new String[]{"project_workers_plan"}, true);
                ToastUtils.showShortCenterToast(mContext, jsonIsTrue.getString("msg"));
                mContext.finish();
            } else {
                DialogBox.alert(mContext, jsonIsTrue.getString("msg"));
            }
        } else if (code == 355) {
            // Success reloads the details through getData, which issues a new 357 request.
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                getData();
            } else {
                DialogBox.alert(getActivity(), josnobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A failed detail load closes the activity; the failure toast is still shown afterwards
        // for every code.
        if (code == 357) {
            mContext.finish();
        }
        ToastUtils.showShortToast(mContext, Config.RequestFailure);
    }

    // 解析详情数据并展示
    private void getDateList(String result) {
        // A non-200 status only shows msg through DialogBox.alertFins; no view is touched.
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alertFins(mContext, jsonIsTrue.getString("msg"));
        } else {
            // The data field is re-parsed from its string form; when it is absent every view keeps
            // its previous content.
            JSONObject jsonObject = JSON.parseObject(result);
            JSONObject jsonData = JSON.parseObject(jsonObject.getString("data"));
            if (jsonData != null) {
                // Cleared first so a reload replaces the rows instead of appending a second copy.
                detailsLinear.removeAllViews();
                detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "项目名称：", jsonData.getString("projectName")));
                detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "客户姓名：", jsonData.getString("clientName")));
                detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "客户电话：", jsonData.getString("clientMobile")));
                detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03)));
                detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "实际开工：", jsonData.getString("openDate")));
                detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "实际完工：", jsonData.getString("completionDate")));
                // Staff and manager rows appear only when their name is non-empty; each label is
                // the matching ConfigName value plus a full-width colon.
                if (!TextUtils.isEmpty(jsonData.getString("externalStaffName"))) {
                    detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, jsonData.getString("externalStaffConfigName") + "：", jsonData.getString("externalStaffName")));
                }
                if (!TextUtils.isEmpty(jsonData.getString("programManager"))) {
                    detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, jsonData.getString("programManagerConfigName") + "：", jsonData.getString("programManager")));
                }
                detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, 0, 10));
                // Hidden on every parse and shown again only for status 0 or 3, so a reload after
                // a status change updates it.
                gcsupervisionNameView.setVisibility(View.GONE);
                status = jsonData.getIntValue("status");
                if (jsonData.getIntValue("status") == 0 || jsonData.getIntValue("status") == 3) {
                    // The editable remark gets id 100000044, the same id getRemark searches for;
                    // the final 2 is passed through unchanged.
                    detailsLinear.addView(ContractConfigView.getDetailsEditViewGroup(mContext, 100000044, "备注信息：", jsonData.getString("remark"), 2));
                    gcsupervisionNameView.setVisibility(View.VISIBLE);
                } else {
                    detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "备注信息：", jsonData.getString("remark")));
                }
                // 工程监理
                gcsupervisionId = jsonData.getIntValue("gcSupervision");
                gcsupervisionNameTx.setText(jsonData.getString("gcsupervisionName"));
                // 设置图片数据
                GridLayoutManager manager = new GridLayoutManager(getActivity(), 3) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                mRecyclerGird.setLayoutManager(manager);
                imageRows.clear();

                // Each row's "path" becomes the url of one FileProjectDynamic; for example four
                // paths give a grid of two rows holding 3 and 1 images, while a missing array
                // leaves the list empty and hides the section.
                JSONArray rows = JSON.parseArray(jsonData.getString("imagesrows"));
                //设置数据model对应的数据
                if (rows != null) {
                    imageRows.clear();
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject jsonObj = rows.getJSONObject(i);
                        FileProjectDynamic entity = new FileProjectDynamic();
                        entity.url = jsonObj.getString("path");
                        imageRows.add(entity);
                    }
                }
                //构建适配器
                mGridAdapter = new ContractImgItemAdapter(mContext, imageRows);
                mRecyclerGird.setAdapter(mGridAdapter);
                if (imageRows.size() == 0) {
                    pics_img_linear.setVisibility(View.GONE);
                } else {
                    pics_img_linear.setVisibility(View.VISIBLE);
                }
                // 展示节点信息
                if (jsonData.getIntValue("myWorkFlowId") == 0) {//没有流程时隐藏流程按钮
                    procedureRela.setVisibility(View.GONE);
                } else {
                    procedureRela.setVisibility(View.VISIBLE);
                }
                procedureNameTx.setText(jsonData.getString("nodeName"));
            }
        }
    }

    // 点击回调
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.procedure_rela: // 节点流程
                // Opens the approval process screen with type 14 and this record's id as
                // projectId.
                Intent innt = new Intent(mContext, ChangeApprovalProcessActivity.class);
                innt.putExtra("type", 14);
                innt.putExtra("projectId", id);
                startActivity(innt);
                break;
            case R.id.gcsupervision_linear: // 选择工程监理
                // The picker opens only for status 0 or 3, with num 1 in a bundle under "data" and
                // request code 16; for other statuses the click does nothing.
                if (status == 0 || status == 3) {
                    Intent intent = new Intent(getContext(), XZPersonnelActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("num", 1);
                    intent.putExtra("data", bundle);
                    startActivityForResult(intent, 16);
                }
                break;
        }
    }

    //返回数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 16 with result code 256 is handled; if addId is null or not numeric,
        // parseInt throws before setText, so both the previous id and name stay unchanged.
        if (requestCode == 16 && resultCode == 256) {//选择人员返回
            try {
                gcsupervisionId = Integer.parseInt(data.getStringExtra("addId"));
                gcsupervisionNameTx.setText(data.getStringExtra("addName"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    // 获取数据（给下拉刷新使用）
    private void getData() {
        // The response returns to onSuccess with code 357 and is parsed by getDateList; this
        // fragment is the callback.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/applyAccept.ashx?action=detail&v=1.0&id=" + id, 357, NodeAcceptanceDetailsFragment.this);
    }

    // 广播：刷新详情
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads only when isRefresh is true; the extra defaults to false, so a broadcast
            // without it is ignored.
            if (intent.getAction().equals("project_acceptance_details")) {
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                if (isRefresh) {
                    getData();
                }
            }

        }
    }

    // 获取对象
    public static NodeAcceptanceDetailsFragment newInstance(int projectId, String goResult) {
        // Stores the arguments onCreate reads back; a null or empty goResult makes the fragment
        // fetch the details itself.
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", projectId);
        bundle.putString("goResult", goResult);
        NodeAcceptanceDetailsFragment fragment = new NodeAcceptanceDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
