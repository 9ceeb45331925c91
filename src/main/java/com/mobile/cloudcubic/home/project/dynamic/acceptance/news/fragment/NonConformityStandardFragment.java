/*
 * Shows one tab of acceptance-standard rows for a project, loads them page by page from the server
 * and lets the user act on each row. The arguments from newInstance fix the cspId, project and tab
 * sent with every list request. getData sends that request under code 357, and onSuccess hands the
 * reply to setContent, which fills the shared mList that the adapter draws. The adapter calls back
 * into the four onClick methods, which open another screen, show a share dialog, or show a bottom
 * popup whose submit sends a setting request under code 5942. A successful setting, a
 * pull-to-refresh and the local broadcast each reset pageIndex to 1 and reload, so the list is
 * rebuilt from the first page.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.news.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.coordination.process.utils.MoneyUtil;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter.NonConformityStandardAdapter;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAcceptanceConfirmDeatilsActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAddAcceptanceActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceStandardEntity;
import com.mobile.cloudcubic.network.HttpClientManager;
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
 * Acts as the adapter's row-action listener and, through the base class, as the callback for both
 * of its requests; the item-click override does nothing.
 */
@SuppressLint("HandlerLeak")
public class NonConformityStandardFragment extends SingleBaseFragment implements AdapterView.OnItemClickListener,NonConformityStandardAdapter.AcceptanceStatusListens {
    /**
     * List with pull-to-refresh and load-more; its refresh indicator is stopped in both onSuccess
     * and onFailure, and both popups in onClickVisible anchor to it.
     */
    private RecyclerViewLayout swipeRefreshLayout;
    /**
     * The adapter is given this same list instance in initView, so setContent changes it in place
     * (clear and add) for notifyDataSetChanged to show the new rows.
     */
    private List<AcceptanceStandardEntity> mList = new ArrayList<>();
    private NonConformityStandardAdapter mAdapter;
    private AcceptanceBroad broad;
    /**
     * Read from the "type" argument and sent as tabIndex with each list request.
     */
    private int tableIndex;
    /**
     * One-based page number sent with each list request; 1 makes setContent clear mList before
     * adding, and any larger value appends.
     */
    private int pageIndex = 1;
    /**
     * Set to 1 when executeLoad runs while id is still 0, so onCreate starts the first load itself
     * once the arguments are read.
     */
    private int isExecuteLoad;
    private int projectId;
    /**
     * Sent as cspId to the list request and both detail screens and used in the share link; it
     * stays 0 until onCreate reads the arguments.
     */
    private int id;
    /**
     * Written by the visibility switch in onClickVisible and sent as noCustomerVisual with the
     * setting request.
     */
    private int mVisible = 1;//是否开启验收公示
    /**
     * Written by the confirm switch; sent as isJoin and also decides the request's type value.
     */
    private int mConfirm;//是否开启客户确认
    /**
     * Taken from each list reply and passed to the add-acceptance screen; a later page overwrites
     * the value read from an earlier one.
     */
    private int isMustUploadFile; //验收标准、指定模板，是否必须上传附件

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_acceptance_nonconformitystandard_fragment, container, false);
        Bundle bundle = getArguments();
        // Without arguments, id, projectId and tableIndex keep 0, and executeLoad then only sets
        // the deferred-load flag.
        if (bundle != null) {
            id = bundle.getInt("id");
            projectId = bundle.getInt("projectId");
            tableIndex = bundle.getInt("type");
        }
        //广播初始化
        broad = new AcceptanceBroad();
        // Any broadcast with this action reloads page 1; the matching unregister is in onDestroy,
        // not onDestroyView.
        IntentFilter filter = new IntentFilter("project_acceptance_standard_non");
        BRConstants.registerReceiver(getActivity(), broad, filter);
        // initView must run before getData so the adapter and refresh layout exist when the reply
        // arrives.
        initView(view);
        //执行网络请求
        if (isExecuteLoad == 1) {
            getData();
        }
        return view;
    }

    /**
     * 控件初始化
     *
     * @param v
     */
    private void initView(View v) {
        swipeRefreshLayout = v.findViewById(R.id.recycler_refresh);
        swipeRefreshLayout.setLinearLayoutManager(getActivity());
        // The adapter keeps this mList reference and calls back into this fragment for the share,
        // acceptance, confirm and visibility actions.
        mAdapter = new NonConformityStandardAdapter(getActivity(), mList);
        mAdapter.setFollowListens(this);
        swipeRefreshLayout.setAdapter(mAdapter);
        //刷新事件监听
        swipeRefreshLayout.setRefreshRecyclerListener(new RefreshRecyclerListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1, so setContent clears the list before adding.
                pageIndex = 1;
                getData();
            }

            @Override
            public void onMore() {
                // Load-more advances only when at least 20 rows are held, e.g. with 20 rows
                // pageIndex goes from 1 to 2 and the new rows are appended. With fewer rows and a
                // page above 1 it reloads page 1 instead; with fewer rows on page 1 it sends
                // nothing.
                if (mList.size() >= 20) {
                    pageIndex++;
                    getData();
                } else if (pageIndex != 1) {
                    pageIndex = 1;
                    getData();
                }
            }
        });
    }

    /**
     * 网络请求
     */
    private void getData() {
        // pageIndex and Config.pageSize are passed to the paged request, and the reply reaches
        // onSuccess with code 357.
        _Volley()
                .volleyStringRequest_GET_PAGE("/newmobilehandle/constructionAccept.ashx?action=attanceyhlist&cspId=" + id + "&projectId=" + projectId + "&tabIndex=" + tableIndex,
                        pageIndex, Config.pageSize, 357, this);
    }

    @Override
    protected void executeLoad() {
        // id is 0 until onCreate reads the arguments, so a call before that only sets the flag and
        // onCreate does the load; otherwise it loads now with the loading dialog shown.
        if (id != 0) {
            setLoadingDiaLog(true);
            getData();
        } else {
            isExecuteLoad = 1;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 绑定内容
     *
     * @param result
     */
    private void setContent(String result) {
        // Any status other than 200 shows the server message and leaves mList and the adapter
        // untouched.
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        if (jsonobj.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonobj.getString("msg"));
        } else {
            if (null == mList) {
                mList = new ArrayList<>();
            }
            // Page 1 replaces the rows; later pages append to them.
            if (pageIndex == 1) {
                mList.clear();
            }
            JSONObject data = JSON.parseObject(jsonobj.getString("data"));
            if (null != data) {
                isMustUploadFile = data.getIntValue("isMustUploadFile");
                JSONArray rows = JSON.parseArray(data.getString("rows"));
                if (null != rows) {
                    for (int i = 0; i < rows.size(); i++) {
                        // Each row is parsed again from its string form; fastjson's getIntValue
                        // reads a missing key as 0 and getString reads it as null.
                        JSONObject obj = JSON.parseObject(rows.get(i).toString());
                        AcceptanceStandardEntity entity = new AcceptanceStandardEntity();
                        entity.id = obj.getIntValue("id");
                        entity.remarkId = obj.getIntValue("remarkId");
                        entity.acceptId = obj.getIntValue("acceptId");
                        entity.isHide = obj.getIntValue("isHide");
                        entity.noCustomerVisual =obj.getIntValue("noCustomerVisual");
                        entity.noCustomerVisualEdit =obj.getIntValue("noCustomerVisualEdit");
                        entity.name = obj.getString("name");
                        // standard is the same fixed label for every row, not a server value.
                        entity.standard = "验收标准";
                        entity.content = obj.getString("tRemark");
                        entity.createTime = obj.getString("createTime");
                        entity.realName = obj.getString("realName");
                        entity.avatars = obj.getString("avatar");
                        entity.remark = obj.getString("remark");
                        entity.count = obj.getString("nameStr");
                        entity.isConfirm = obj.getIntValue("isConfirm");
                        entity.isJoin = obj.getIntValue("isJoin");
                        entity.confirmState = obj.getIntValue("confirmState");
                        // The server's againYhBtn flag is stored as isnonConformity for the
                        // adapter to read.
                        entity.isnonConformity = obj.getIntValue("againYhBtn");
                        // Template images become examplePics and imageRows become pics, both with
                        // the same field mapping.
                        JSONArray templateImage = JSON.parseArray(obj.getString("templateImage"));
                        if (null != templateImage) {
                            for (int k = 0; k < templateImage.size(); k++) {
                                JSONObject imgObj = templateImage.getJSONObject(k);
                                PicsItems item = new PicsItems();
                                // An empty or missing isVR marks a flat picture (isPanorama 0);
                                // any text marks a panorama and is kept in panoramaStr.
                                item.isPanorama = TextUtils.isEmpty(imgObj.getString("isVR")) ? 0 : 1;
                                item.panoramaStr = imgObj.getString("isVR");
                                item.shareTitle = imgObj.getString("title");
                                item.setImg_url(Utils.getImageFileUrl(imgObj.getString("path").trim()));
                                entity.examplePics.add(item);
                            }
                        }
                        JSONArray imgArr = JSON.parseArray(obj.getString("imageRows"));
                        if (null != imgArr) {
                            for (int k = 0; k < imgArr.size(); k++) {
                                JSONObject imgObj = imgArr.getJSONObject(k);
                                PicsItems item = new PicsItems();
                                item.isPanorama = TextUtils.isEmpty(imgObj.getString("isVR")) ? 0 : 1;
                                item.panoramaStr = imgObj.getString("isVR");
                                item.shareTitle = imgObj.getString("title");
                                item.setImg_url(Utils.getImageFileUrl(imgObj.getString("path").trim()));
                                entity.pics.add(item);
                            }
                        }

                        JSONArray projectFlowRows = JSON.parseArray(obj.getString("labelRows"));
                        if (null != projectFlowRows) {
                            for (int k = 0; k < projectFlowRows.size(); k++) {
                                JSONObject mFlowobj = JSON.parseObject(projectFlowRows.get(k).toString());
                                if (null != mFlowobj) {
                                    FlowLayoutEntity entity1 = new FlowLayoutEntity();
                                    entity1.lable = mFlowobj.getString("name");
                                    // The leading # is stripped from both colours, e.g. a bgcolor
                                    // of "#FF0000" is stored as "FF0000".
                                    entity1.backColor = mFlowobj.getString("bgcolor").replace("#", "");
                                    entity1.textColor = mFlowobj.getString("color").replace("#", "");
                                    entity.lables.add(entity1);
                                }
                            }
                        }
                        //自定义分组字段
                        JSONArray groupRows = JSON.parseArray(obj.getString("customLableDataRows"));
                        if (null != groupRows) {
                            for (int k = 0; k < groupRows.size(); k++) {
                                JSONObject groupRowsObj = JSON.parseObject(groupRows.get(k).toString());
                                Process groupRowsProcess = new Process();
                                groupRowsProcess.id = groupRowsObj.getIntValue("id");
                                groupRowsProcess.name = groupRowsObj.getString("name");
                                groupRowsProcess.type = 0;
                                groupRowsProcess.typeStr = groupRowsObj.getString("typeStr");
                                groupRowsProcess.choiseId = "";
                                // Type 9 fields show the value followed by MoneyUtil.toChinese of
                                // it in brackets, e.g. "100" becomes "100(" plus the converted
                                // text plus ")". An empty value is kept as is, and if the
                                // conversion throws, the plain value is used.
                                if(groupRowsObj.getIntValue("type")==9){
                                    try {
                                        if(TextUtils.isEmpty(groupRowsObj.getString("value"))){
                                            groupRowsProcess.contentStr =groupRowsObj.getString("value");
                                        }else {
                                            groupRowsProcess.contentStr = groupRowsObj.getString("value")+
                                                    "("+ MoneyUtil.toChinese(groupRowsObj.getString("value"))+")";
                                        }
                                    }catch (Exception e){
                                        groupRowsProcess.contentStr =groupRowsObj.getString("value");
                                    }
                                }else {
                                    groupRowsProcess.contentStr =groupRowsObj.getString("value");
                                }
                                // controlId and labelId are offset by the field's index k, and
                                // labelId also by 30032; e.g. labelId 5 at k = 2 gives 30039, so
                                // fields that share a base id still get distinct values within one
                                // row.
                                groupRowsProcess.controlId = groupRowsObj.getIntValue("controlId")+k;
                                groupRowsProcess.labelId = groupRowsObj.getIntValue("labelId")+k+30032;
                                // Every field gets a children list, left empty when chilRows is
                                // absent.
                                ArrayList<Process.Children> groupRowsChilist=new ArrayList<>();
                                JSONArray groupRowschildren = JSON.parseArray(groupRowsObj.getString("chilRows"));
                                if (null != groupRowschildren){
                                    for (int t=0;t<groupRowschildren.size();t++){
                                        JSONObject objch = JSON.parseObject(groupRowschildren.get(t).toString());
                                        Process.Children objchentity=new Process.Children();
                                        objchentity.chilId=objch.getIntValue("chilId");
                                        objchentity.chilName=objch.getString("chilName");
                                        groupRowsChilist.add(objchentity);
                                    }
                                }
                                groupRowsProcess.children = groupRowsChilist;
                                entity.mProcess.add(groupRowsProcess);
                            }
                        }
                        mList.add(entity);
                    }
                }
                // Only reached when the reply has a data object; the adapter is refreshed once per
                // reply, after all rows are added.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        // Both outcomes hide the loading dialog and stop the refresh indicator first; an exception
        // from stopping it is printed and ignored so the reply is still handled.
        setLoadingDiaLog(false);
        try {
            swipeRefreshLayout.onStaggRefreshFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (code) {
            case 357://列表数据
                setContent(result);
                break;
            case 5942://验收确认设置
                 // Reply to the submit in onClickVisible.
                 JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
                if (jsonIsTrue.getIntValue("status") == 200) {
                    // After a successful setting, the list is reloaded from page 1, and the listed
                    // receivers are told to refresh.
                    pageIndex = 1;
                    getData();
                    //通知相关页面刷新
                    BRConstants.sendBroadcastActivity(getActivity(),new String[]{"project_rectication"},true);
                    BRConstants.sendBroadcastActivity(getActivity(),new String[]{"project_acceptance","refreshProgressPlan","SinglePlanOrNodeDetailsActivity","refreshProjectDynamic","refreshDynamic"},true);
                } else {
                    DialogBox.alert(getActivity(), jsonIsTrue.getString("msg"));
                }
                break;
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // A failed request of either kind only shows a toast; mList keeps its current rows.
        setLoadingDiaLog(false);
        try {
            swipeRefreshLayout.onStaggRefreshFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == mList) {
            mList = new ArrayList<>();
        }
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    /**
     * The keys written here are the ones onCreate reads; type becomes tableIndex.
     */
    public static NonConformityStandardFragment newInstance(int id, int projectId, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("projectId", projectId);
        bundle.putInt("type", type);
        NonConformityStandardFragment fragment = new NonConformityStandardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onClickShare(int position) {
        // The shared mini-program path uses this fragment's id and projectId with a fixed type of
        // 1, so every row shares the same link.
        new ShareUtils(getActivity()).builder().getShareAppletsDialog("恭喜，有施工项完工并完成验收，请查看确认","",
                "pages/house/acceptancedetails/acceptancedetails?share=1&id=" + id + "&type="+1+"&projectid=" + projectId);
    }

    @Override
    public void onClickAcceptance(int position) {
        // The row's id goes as templateId, with isMustUploadFile from the latest list reply; with
        // CLEAR_TOP, if that screen is already in the task, the screens above it are closed.
        Intent intent = new Intent(getActivity(), StandardAddAcceptanceActivity.class);
        intent.putExtra("templateId", mList.get(position).id);
        intent.putExtra("projectId", projectId);
        intent.putExtra("cspId", id);
        intent.putExtra("isMustUploadFile", isMustUploadFile);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onClickConfirm(int position) {
        // Opens the confirmation details for the row's acceptId, not its template id.
        startActivity(new Intent(getActivity(), StandardAcceptanceConfirmDeatilsActivity.class)
                .putExtra("id", mList.get(position).acceptId).putExtra("cspId", id).putExtra("projectId", projectId));
    }

    @Override
    public void onClickVisible(int position) {
        // 在底部弹出验收确认设置框
        View mPopupView = ((LayoutInflater) getActivity()
                .getSystemService(getActivity().LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.home_project_dynamic_activity_acceptance_viisible_dialog, null);
        ((TextView)mPopupView.findViewById(R.id.design_project_title)).setText("验收确认设置");
        Switch mOpenVisibleSw = mPopupView.findViewById(R.id.open_user_visible_sw);
        LinearLayout confirm_linear = mPopupView.findViewById(R.id.confirm_linear);
        Switch mOpenConfirmSw = mPopupView.findViewById(R.id.open_user_confirm_sw);
        TextView submit_tx = mPopupView.findViewById(R.id.submit_tx);
        // These listeners are attached before the setChecked calls below, so those calls write
        // mVisible and mConfirm. A setChecked that leaves the state unchanged fires nothing, so
        // the unchecked branches below set the field themselves.
        mOpenVisibleSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mVisible = 1;
                    confirm_linear.setVisibility(View.VISIBLE);
                } else {
                    mVisible = 0;
                    confirm_linear.setVisibility(View.GONE);
                }
            }
        });
        mOpenConfirmSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mConfirm = 1;
                } else {
                    mConfirm = 0;
                }
            }
        });
        // A row whose visibility may not be edited locks the switch against taps; setChecked below
        // still sets its state.
        if (mList.get(position).noCustomerVisualEdit == 0) {//是否可以编辑公示
            mOpenVisibleSw.setClickable(false);
        }
        // A row already shown to customers gets the switch checked and locked, so it cannot be
        // turned off here.
        if (mList.get(position).noCustomerVisual == 1) {//是否进行公示设置
            mOpenVisibleSw.setChecked(true);
            mOpenVisibleSw.setClickable(false);
        }else{
            mOpenVisibleSw.setChecked(false);
            mVisible = 0;
        }
        // When a visible row has already joined customer confirmation, the confirm switch is
        // locked too and the submit label becomes "关闭", which makes submit only close the popup.
        if (mList.get(position).isJoin==1&&mList.get(position).noCustomerVisual==1) {//是否进行客户确认
            mOpenConfirmSw.setChecked(true);
            mOpenConfirmSw.setClickable(false);
            submit_tx.setText("关闭");
        }else{
            mOpenConfirmSw.setChecked(false);
            mConfirm = 0;
        }

        // Semi-transparent black backdrop shown below the list; the popup's dismiss listener
        // closes it, so both disappear together.
        View view = new View(getContext());
        view.setBackgroundColor(Color.parseColor("#AA000000"));
        final PopupWindow mGreyBottomWindow = new PopupWindow(view, Utils.getUISize(getActivity(), 1), DynamicView.dynamicHeight(getActivity()));
        mGreyBottomWindow.showAsDropDown(swipeRefreshLayout);
        final PopupWindow mPopupWindow = new PopupWindow(mPopupView, Utils.getUISize(getActivity(), 1), Utils.getUISize(getActivity(), 1));
        // Being focusable and outside-touchable with a background set, the popup can be dismissed
        // by a touch outside it or the back key, which also removes the backdrop.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mGreyBottomWindow.dismiss();
            }
        });
        mPopupWindow.showAtLocation(swipeRefreshLayout, Gravity.BOTTOM, 0, 0);
        submit_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                // The "关闭" label means the settings are locked, so submit only closes the popup;
                // any other label sends the request.
                if(!submit_tx.getText().toString().equals("关闭")){
                    int type;
                    // type is the inverse of mConfirm: confirm off sends type 1, confirm on sends
                    // type 0.
                    if (mConfirm == 0) {//不开启客户验收
                        type = 1;
                    } else {//开启客户验收
                        type = 0;
                    }
                    setLoadingDiaLog(true);
                    //提交设置
                    HttpClientManager.getInstance().volleyRequest_GET(
                            "/newmobilehandle/constructionAccept.ashx?action=setyh&projectId=" + projectId +
                                    "&id=" + mList.get(position).acceptId + "&type=" + type + "&templateTypeId=1"+
                                    "&noCustomerVisual="+mVisible+"&isJoin="+mConfirm,
                            5942, NonConformityStandardFragment.this
                    );
                }
            }
        });
    }

    /**
     * Handles the action registered in onCreate and reloads from page 1, as a pull-to-refresh
     * would.
     */
    class AcceptanceBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("project_acceptance_standard_non")) {
                pageIndex = 1;
                getData();
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregister errors are printed and ignored so the rest of teardown continues.
            getActivity().unregisterReceiver(broad);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
