/*
 * Shows a paged list of accepted standard items for one acceptance record (sent as cspId) of a
 * project, loaded from the construction-acceptance handler and narrowed by a tab index. onCreate
 * reads the arguments written by newInstance, registers a refresh receiver and may run a first
 * load that executeLoad deferred. getData sends a paged GET whose reply returns to onSuccess under
 * code 357, and setContent parses it into mList and, once, into the filter chips. Adapter
 * callbacks open the add, confirm or share screens, or a bottom popup whose switches write
 * mVisible and mConfirm before a settings request under code 5942 reloads the list and broadcasts
 * refreshes. pageIndex and tableIndex are shared by every path into getData, so each caller sets
 * them first.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.mobile.cloudcubic.home.material.owner.meal.entity.MealMarking;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter.NonConformityStandardAdapter;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter.StandardAcceptanceFilterSetListAdapter;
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

/*已验收的标准项*/
@SuppressLint("HandlerLeak")
public class AcceptedStandardFragment extends SingleBaseFragment implements AdapterView.OnItemClickListener,
        NonConformityStandardAdapter.AcceptanceStatusListens, StandardAcceptanceFilterSetListAdapter.onFilterSetClick,
        View.OnClickListener {
    /**
     * Pull-to-refresh list host; onSuccess and onFailure both end its refresh state.
     */
    private RecyclerViewLayout swipeRefreshLayout;
    private NonConformityStandardAdapter mAdapter; // 默认验收项item
    /**
     * Shared with mAdapter by reference; setContent clears it only when pageIndex is 1 and
     * otherwise appends, and the item callbacks index into it with adapter positions.
     */
    private List<AcceptanceStandardEntity> mList = new ArrayList<>();
    /**
     * id goes out as cspId in every request and intent; both values stay 0 until onCreate reads
     * the arguments.
     */
    private int id, projectId;
    /**
     * One-based page number sent by getData; every reload path resets it to 1 before calling.
     */
    private int pageIndex = 1;
    private TextView acceptanceSubmit;
    private AcceptanceBroad broad;   //广播
    /**
     * Set to 1 by executeLoad when it runs before the arguments are read, so that onCreate
     * performs the first load.
     */
    private int isExecuteLoad;
    private StandardAcceptanceFilterSetListAdapter mFilterSetAdapter; //filter适配器
    /**
     * Sent as tabIndex; it starts from the "type" argument, changes on filter clicks, and selects
     * which tabRows entry supplies the filter chips.
     */
    private int tableIndex; //当前状态
    private List<MealMarking> mFilterList = new ArrayList<>();   //filter数据源
    /**
     * Copied from each successful reply and forwarded to the add-acceptance screen.
     */
    private int isMustUploadFile; //上传附件的选择
    /**
     * mVisible and mConfirm are written by the popup switches in onClickVisible and read when its
     * submit button sends the settings request.
     */
    private int mVisible = 1;  // 业主可见
    private int mConfirm;  //  是否需要确认

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_acceptance_acceptedstandard_fragment, container, false);
        // Keys match those written by newInstance; without arguments, id, projectId and tableIndex
        // stay 0.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.id = bundle.getInt("id");
            this.projectId = bundle.getInt("projectId");
            tableIndex = bundle.getInt("type");
        }
        // The receiver listens for the same action it checks in onReceive; onDestroy unregisters
        // it.
        broad = new AcceptanceBroad();
        IntentFilter filter = new IntentFilter("project_acceptance_standard_non");
        BRConstants.registerReceiver(getActivity(), broad, filter);
        initView(view);
        // executeLoad found id still 0 and set the flag, so the deferred first request runs here
        // now that id and projectId are known.
        if (isExecuteLoad == 1) {
            getData();
        }
        return view;
    }

    private void initView(View v) {
        //初始化Filter
        RecyclerView mFilterSetRCView = (RecyclerView) v.findViewById(R.id.filter_set_rcview);
        // Filter chips scroll horizontally; their adapter wraps mFilterList directly, so
        // setContent only needs to notify it after filling the list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(linearLayoutManager);
        mFilterSetAdapter = new StandardAcceptanceFilterSetListAdapter(getActivity(), mFilterList, tableIndex);
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);
        swipeRefreshLayout = (RecyclerViewLayout) v.findViewById(R.id.recycler_refresh);
        swipeRefreshLayout.setLinearLayoutManager(getActivity());
        // The main adapter wraps mList itself, so appends and clears in setContent appear after
        // notifyDataSetChanged.
        mAdapter = new NonConformityStandardAdapter(getActivity(), mList);
        mAdapter.setFollowListens(this);
        swipeRefreshLayout.setAdapter(mAdapter);
        // Refresh restarts at page 1. Load-more advances only while mList holds at least 20 items
        // in total; with fewer items it reloads from page 1 if past page 1, else does nothing. For
        // example, 12 items on page 1 make onMore do nothing, while 20 items make it request page
        // 2.
        swipeRefreshLayout.setRefreshRecyclerListener(new RefreshRecyclerListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                getData();
            }

            @Override
            public void onMore() {
                if (mList.size() >= 20) {
                    pageIndex++;
                    getData();
                } else if (pageIndex != 1) {
                    pageIndex = 1;
                    getData();
                }
            }
        });
        acceptanceSubmit = (TextView) v.findViewById(R.id.acceptance_submit);
        acceptanceSubmit.setOnClickListener(this);
    }

    private void getData() {
        // Builds the query from the current id, projectId and tableIndex; the page number and
        // Config.pageSize go to the request helper, and the reply returns tagged 357.
        _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/constructionAccept.ashx?action=attanceyhlist&v=1&cspId=" +
                id + "&projectId=" + projectId + "&tabIndex=" + tableIndex, pageIndex, Config.pageSize, 357, this);
    }


    @Override
    public void onItemClick(int id, int position) {
        // Filter-chip callback: the chip id becomes the new tab and the list restarts from page 1
        // behind a loading dialog. Only tab 2 shows the button for adding non-conforming items.
        // The chips themselves are not rebuilt, since mFilterList is already filled.
        tableIndex = id;
        if (tableIndex == 2) {
            acceptanceSubmit.setVisibility(View.VISIBLE);
        } else {
            acceptanceSubmit.setVisibility(View.GONE);
        }
        pageIndex = 1;
        setLoadingDiaLog(true);
        getData();
    }

    /*初始化*/
    @Override
    protected void executeLoad() {
        // A zero id means the arguments have not been read yet, or none were given, so the load
        // waits for onCreate through isExecuteLoad instead of sending a request without a cspId.
        if (id != 0) {
            setLoadingDiaLog(true);
            getData();
        } else {
            isExecuteLoad = 1;
        }
    }

    /**
     * Empty handler for the AdapterView interface; item actions arrive through the adapter
     * callbacks further down.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acceptance_submit:
                // Opens the add screen in mode 1 with this record's cspId and the upload rule from
                // the latest reply; CLEAR_TOP closes any activities above an existing instance of
                // that screen.
                Intent intent = new Intent(getActivity(), StandardAddAcceptanceActivity.class);
                intent.putExtra("type", 1);   //标识，0：默认提交，1：提交不合格项
                intent.putExtra("projectId", projectId);
                intent.putExtra("cspId", id);
                intent.putExtra("isMustUploadFile", isMustUploadFile);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /* 数据解析 */
    private void setContent(String result) {
        // A non-200 status shows the server message and leaves mList as it was; otherwise page 1
        // replaces mList and later pages append to it.
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        if (jsonobj.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonobj.getString("msg"));
        } else {
            if (mList == null) {
                mList = new ArrayList<>();
            }
            if (pageIndex == 1) {
                mList.clear();
            }
            JSONObject data = JSON.parseObject(jsonobj.getString("data"));
            if (data != null) {
                // Chips are built only while mFilterList is empty, from the childArray of the
                // tabRows entry whose id equals tableIndex. Later replies, including those after a
                // tab switch, leave them unchanged; if no entry matches, the list stays empty and
                // the next reply tries again.
                if (mFilterList.size() == 0) {
                    JSONArray tabRows = JSON.parseArray(data.getString("tabRows"));
                    if (tabRows != null) {
                        for (int i = 0; i < tabRows.size(); i++) {
                            JSONObject obj = JSON.parseObject(tabRows.get(i).toString());
                            if (obj.getIntValue("id") == tableIndex) {
                                JSONArray childArray = JSON.parseArray(obj.getString("childArray"));
                                if (childArray != null) {
                                    for (int k = 0; k < childArray.size(); k++) {
                                        JSONObject object = JSON.parseObject(childArray.get(k).toString());
                                        MealMarking entity = new MealMarking();
                                        entity.id = object.getIntValue("id");
                                        entity.regionname = object.getString("name");
                                        mFilterList.add(entity);
                                    }
                                }
                                break;
                            }
                        }
                    }
                    mFilterSetAdapter.notifyDataSetChanged();   //刷新filter
                }
                // Refreshed on every successful reply, so the submit and acceptance actions
                // forward the value from the latest page.
                isMustUploadFile = data.getIntValue("isMustUploadFile");//上传附件的选择
                JSONArray rows = JSON.parseArray(data.getString("rows"));
                if (rows != null) {
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject obj = JSON.parseObject(rows.get(i).toString());
                        AcceptanceStandardEntity entity = new AcceptanceStandardEntity();
                        entity.id = obj.getIntValue("id");
                        entity.remarkId = obj.getIntValue("remarkId");
                        entity.acceptId = obj.getIntValue("acceptId");
                        entity.isHide = obj.getIntValue("isHide");
                        entity.noCustomerVisual = obj.getIntValue("noCustomerVisual");
                        entity.noCustomerVisualEdit = obj.getIntValue("noCustomerVisualEdit");
                        entity.name = obj.getString("name");
                        // Fixed caption; the standard text itself comes from tRemark.
                        entity.standard = "验收标准";
                        entity.content = obj.getString("tRemark");
                        entity.createTime = obj.getString("createTime");
                        entity.realName = obj.getString("realName");
                        entity.avatars = obj.getString("avatar");
                        entity.remark = obj.getString("remark");
                        entity.count = obj.getString("nameStr");
                        entity.isConfirm = obj.getIntValue("isConfirm");  //是否需要确认[1是,0否]
                        entity.isJoin = obj.getIntValue("isJoin");      //是否确认[1是,0否]
                        entity.confirmState = obj.getIntValue("confirmState");      //确认状态 0确认中[-1]无状态,1已确认,2已拒绝
                        entity.isnonConformity = obj.getIntValue("againYhBtn");    //1表示允许新增提交不合格项，0表示不允许
                        entity.isAgainPass = obj.getIntValue("isAgainPass");  // 是否需要整改
                        JSONArray templateImage = JSON.parseArray(obj.getString("templateImage"));  //标准样板
                        if (templateImage != null) {
                            for (int k = 0; k < templateImage.size(); k++) {
                                JSONObject imgObj = templateImage.getJSONObject(k);
                                PicsItems item = new PicsItems();
                                // isPanorama becomes 1 whenever isVR holds any text, and that text
                                // is kept as panoramaStr; the path is trimmed before it is turned
                                // into a full image URL.
                                item.isPanorama = TextUtils.isEmpty(imgObj.getString("isVR")) ? 0 : 1;
                                item.panoramaStr = imgObj.getString("isVR");
                                item.shareTitle = imgObj.getString("title");
                                item.setImg_url(Utils.getImageFileUrl(imgObj.getString("path").trim()));
                                entity.examplePics.add(item);
                            }
                        }
                        // Photos of the item, parsed the same way as the template images above but
                        // stored in pics instead of examplePics.
                        JSONArray imgArr = JSON.parseArray(obj.getString("imageRows"));
                        if (imgArr != null) {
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
                        JSONArray projectFlowRows = JSON.parseArray(obj.getString("labelRow"));   //标签Flow
                        if (projectFlowRows != null) {
                            for (int k = 0; k < projectFlowRows.size(); k++) {
                                JSONObject mFlowobj = JSON.parseObject(projectFlowRows.get(k).toString());
                                if (mFlowobj != null) {
                                    FlowLayoutEntity entity1 = new FlowLayoutEntity();
                                    entity1.lable = mFlowobj.getString("name");
                                    // Every '#' is removed from both colors, so "#FF0000" is
                                    // stored as "FF0000".
                                    entity1.backColor = mFlowobj.getString("bgcolor").replace("#", "");
                                    entity1.textColor = mFlowobj.getString("color").replace("#", "");
                                    entity.lables.add(entity1);
                                }
                            }
                        }
                        JSONArray groupRows = JSON.parseArray(obj.getString("customLableDataRows"));//自定义column
                        if (groupRows != null) {
                            for (int k = 0; k < groupRows.size(); k++) {
                                JSONObject groupRowsObj = JSON.parseObject(groupRows.get(k).toString());
                                Process groupRowsProcess = new Process();
                                groupRowsProcess.id = groupRowsObj.getIntValue("id");
                                groupRowsProcess.name = groupRowsObj.getString("name");
                                // The entity type is always 0 and choiseId is empty here; the
                                // server type is only checked for 9 below.
                                groupRowsProcess.type = 0;
                                groupRowsProcess.typeStr = groupRowsObj.getString("typeStr");
                                groupRowsProcess.choiseId = "";
                                // For server type 9, a non-empty value is followed by
                                // MoneyUtil.toChinese's rendering in parentheses, as value + "(" +
                                // converted + ")". An empty value, or an exception from the
                                // conversion, keeps the raw value.
                                if (groupRowsObj.getIntValue("type") == 9) {
                                    try {
                                        if (TextUtils.isEmpty(groupRowsObj.getString("value"))) {
                                            groupRowsProcess.contentStr = groupRowsObj.getString("value");
                                        } else {
                                            groupRowsProcess.contentStr = groupRowsObj.getString("value") + "(" + MoneyUtil.toChinese(groupRowsObj.getString("value")) + ")";
                                        }
                                    } catch (Exception e) {
                                        groupRowsProcess.contentStr = groupRowsObj.getString("value");
                                    }
                                } else {
                                    groupRowsProcess.contentStr = groupRowsObj.getString("value");
                                }
                                // Both ids are offset by the child position k, and the label id by
                                // 30032 as well; for example, controlId 5 and labelId 10 at k = 2
                                // give 7 and 30044.
                                groupRowsProcess.controlId = groupRowsObj.getIntValue("controlId") + k;
                                groupRowsProcess.labelId = groupRowsObj.getIntValue("labelId") + k + 30032;
                                // children is always a non-null list, empty when chilRows is
                                // missing.
                                ArrayList<Process.Children> groupRowsChilist = new ArrayList<>();
                                JSONArray groupRowschildren = JSON.parseArray(groupRowsObj.getString("chilRows"));
                                if (groupRowschildren != null) {
                                    for (int t = 0; t < groupRowschildren.size(); t++) {
                                        JSONObject objch = JSON.parseObject(groupRowschildren.get(t).toString());
                                        Process.Children objchentity = new Process.Children();
                                        objchentity.chilId = objch.getIntValue("chilId");
                                        objchentity.chilName = objch.getString("chilName");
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
                // A single notify covers the whole page once all rows have been appended.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSuccess(String result, int type) {
        // The loading dialog and refresh state end before either code is handled; the refresh call
        // is guarded so a failure there does not stop the reply from being processed.
        setLoadingDiaLog(false);
        try {
            swipeRefreshLayout.onStaggRefreshFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (type) {
            case 357:
                setContent(result);
                break;
            // On status 200 the list is reloaded from page 1. The other
            // screens listening on these actions are told to refresh.
            case 5942:
                JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
                if (jsonIsTrue.getIntValue("status") == 200) {
                    pageIndex = 1;
                    getData();
                    BRConstants.sendBroadcastActivity(getActivity(), new String[]{"project_rectication"}, true);
                    BRConstants.sendBroadcastActivity(getActivity(), new String[]{"project_acceptance", "refreshProgressPlan",
                            "SinglePlanOrNodeDetailsActivity", "refreshProjectDynamic", "refreshDynamic"
                    }, true);
                } else {
                    DialogBox.alert(getActivity(), jsonIsTrue.getString("msg"));
                }
                break;
        }
    }

    @Override
    public void onFailure(Object error, int type) {
        // Clears the loading and refresh state, keeps mList non-null and shows the standard
        // failure toast. pageIndex is not reset, so a failed load-more keeps its advanced page
        // number.
        setLoadingDiaLog(false);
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

    public static AcceptedStandardFragment newInstance(int id, int projectId, int type) {
        // Packs the three values under the keys onCreate reads; type becomes the initial tab
        // index.
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("projectId", projectId);
        bundle.putInt("type", type);
        AcceptedStandardFragment fragment = new AcceptedStandardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClickShare(int position) {
        // Opens a share dialog that links to the acceptance details page of this record. The link
        // is built only from the fragment's id and projectId, so it is the same for every
        // position.
        new ShareUtils(getActivity()).builder().getShareAppletsDialog("恭喜，有施工项完工并完成验收，请查看确认", "",
                "pages/house/acceptancedetails/acceptancedetails?share=1&id=" + id + "&type=1&projectid=" + projectId);
    }

    @Override
    public void onClickAcceptance(int position) {
        Intent intent = new Intent(getActivity(), StandardAddAcceptanceActivity.class);
        // Opens the add screen for the tapped item's template without the type extra that the
        // submit button sends; mList.get(position) relies on adapter positions matching mList.
        intent.putExtra("templateId", mList.get(position).id);   //模版id
        intent.putExtra("projectId", projectId);
        intent.putExtra("cspId", id);
        intent.putExtra("isMustUploadFile", isMustUploadFile);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onClickConfirm(int position) {
        // The detail screen gets the item's acceptId, not its id, together with this record's
        // cspId and projectId.
        startActivity(new Intent(getActivity(), StandardAcceptanceConfirmDeatilsActivity.class)
                .putExtra("id", mList.get(position).acceptId).putExtra("cspId", id).putExtra("projectId", projectId));
    }

    @Override
    public void onClickVisible(int position) {
        // Builds a bottom popup for one item, with a visibility switch and a confirmation switch,
        // over a translucent full-height layer; switch changes write the shared fields and submit
        // sends them.
        View mPopupView = ((LayoutInflater) (getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.home_project_dynamic_activity_acceptance_viisible_dialog, null);
        TextView design_project_title = (TextView) mPopupView.findViewById(R.id.design_project_title);
        design_project_title.setText("验收确认设置");
        Switch mOpenVisibleSw = (Switch) mPopupView.findViewById(R.id.open_user_visible_sw);//是否可见
        LinearLayout confirm_linear = (LinearLayout) mPopupView.findViewById(R.id.confirm_linear);   //确认linear;
        Switch mOpenConfirmSw = (Switch) mPopupView.findViewById(R.id.open_user_confirm_sw);
        TextView submit_tx = (TextView) mPopupView.findViewById(R.id.submit_tx);  //确认
        // Turning visibility off also hides the confirmation row, and mVisible follows the switch.
        mOpenVisibleSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mConfirm = 1;
                } else {
                    mConfirm = 0;
                }
            }
        });
        // When the server marks visibility as not editable, the switch ignores taps.
        if (mList.get(position).noCustomerVisualEdit == 0) {
            mOpenVisibleSw.setClickable(false);
        }
        // An item that is already visible is shown locked on. The else branches here and below
        // assign mVisible and mConfirm directly, because setChecked fires a listener only on an
        // actual change and the fields would otherwise keep values from an earlier popup.
        if (mList.get(position).noCustomerVisual == 1) {
            mOpenVisibleSw.setChecked(true);
            mOpenVisibleSw.setClickable(false);
        } else {
            mOpenVisibleSw.setChecked(false);
            mVisible = 0;
        }
        // When the item is already visible and joined, confirmation is locked on and the button
        // becomes "关闭", which the submit handler treats as close-only with no request.
        if (mList.get(position).isJoin == 1 && mList.get(position).noCustomerVisual == 1) {//打开了用户可见以后，还需要将加入是否已经打开
            mOpenConfirmSw.setChecked(true);
            mOpenConfirmSw.setClickable(false);
            submit_tx.setText("关闭");
        } else {
            mOpenConfirmSw.setChecked(false);
            mConfirm = 0;
        }
        View view = new View(getContext());
        // Translucent layer shown below swipeRefreshLayout; the settings popup's dismiss listener
        // closes it too.
        view.setBackgroundColor(Color.parseColor("#AA000000"));
        final PopupWindow mGreyBottomWindow = new PopupWindow(view,
                Utils.getUISize(getActivity(), 1), DynamicView.dynamicHeight(getActivity()));
        mGreyBottomWindow.showAsDropDown(swipeRefreshLayout);
        final PopupWindow mPopupWindow = new PopupWindow(mPopupView,
                Utils.getUISize(getActivity(), 1), Utils.getUISize(getActivity(), 1));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable is set along with focus and outside-touch, so a tap outside
        // dismisses the popup, and onDismiss then closes the grey layer.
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
            public void onClick(View v) {
                mPopupWindow.dismiss();
                // type is 1 when confirmation is off and 0 when it is on; for example, visibility
                // on and confirmation off sends noCustomerVisual=1, isJoin=0, type=1 for the
                // item's acceptId, and the reply returns under 5942.
                if (!submit_tx.getText().toString().equals("关闭")) {  //不是关闭才提交设置
                    int type = 0;
                    if (mConfirm == 0) {
                        type = 1;
                    }
                    setLoadingDiaLog(true);
                    HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?" +
                                    "action=setyh&projectId=" + projectId + "&id=" + mList.get(position).acceptId + "&type=" + type + "&templateTypeId=1" +
                                    "&noCustomerVisual=" + mVisible + "&isJoin=" + mConfirm, 5942, AcceptedStandardFragment.this);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters directly on the activity; any exception, such as one for a receiver not
        // registered there, is only printed so that destruction continues.
        try {
            getActivity().unregisterReceiver(broad);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads page 1 for the current tableIndex whenever the "project_acceptance_standard_non"
     * action arrives from another screen.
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
}
