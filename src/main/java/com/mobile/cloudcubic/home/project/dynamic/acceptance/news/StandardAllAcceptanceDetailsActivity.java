/*
 * Shows the detail page for one round of a full acceptance check on a project: a one-entry header
 * list and a paged list of standard items, both filled from the same server response. getData
 * sends request code 357, and onSuccess turns each response into AcceptanceStandardEntity objects.
 * On page 1 the item list is cleared before new rows go in; the header list is rebuilt every time.
 * The two adapters call back into this activity for re-acceptance, sharing and confirmation.
 * onClickVisible opens a settings popup whose submit sends request code 5942; a successful reply
 * reloads page 1 and broadcasts refresh actions to other screens.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.MoneyUtil;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter.AllStandardAcceptanceNewAdapter;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter.StandardAllAcceptanceDetailsAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceStandardEntity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewLayout;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.mobile.cloudcubic.widget.recyclerview.RefreshRecyclerListener;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class StandardAllAcceptanceDetailsActivity extends BaseActivity implements
        AllStandardAcceptanceNewAdapter.AcceptanceStatusListens, StandardAllAcceptanceDetailsAdapter.AcceptanceStatusListens,
                View.OnClickListener{

    /**
     * Holds the header list, which shows the single entry stored in mList.
     */
    private RecyclerViewRelease swipeRefreshLayout;
    private AllStandardAcceptanceNewAdapter adapter;
    /**
     * Adapter for the paged item rows in datas; it shares that list, so changes show after
     * notifyDataSetChanged.
     */
    private StandardAllAcceptanceDetailsAdapter mAdapter;
    private RecyclerViewLayout mStandardView;
    /**
     * Always holds at most one entity, the round's header, and is rebuilt on each successful load.
     */
    private List<AcceptanceStandardEntity> mList = new ArrayList<AcceptanceStandardEntity>();
    /**
     * Accumulates item rows across pages; it is cleared only when a response arrives while
     * pageIndex is 1.
     */
    private ArrayList<AcceptanceStandardEntity> datas= new ArrayList<AcceptanceStandardEntity>();
    /**
     * id and cspId come from the launching intent (default 0) and are sent unchanged with every
     * load.
     */
    private int id, cspId;
    /**
     * Passed through to the header entity as is; it may be null if the caller sent no "count"
     * extra.
     */
    private String count;
    private int projectId;
    /**
     * Taken from the latest response and forwarded to the re-acceptance screen.
     */
    private int isMustUploadFile;
    private int pageIndex = 1;
    /**
     * Visibility switch state sent as isConfirm: 1 on, 0 off. It starts at 1 and is set again each
     * time the popup opens.
     */
    private int mVisible = 1;
    /**
     * Confirmation switch state sent as isJoin. It also decides the request's type parameter.
     */
    private int mConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Missing extras default to 0, which would then be sent in the request URL.
        id = getIntent().getIntExtra("id", 0);
        cspId = getIntent().getIntExtra("cspId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        count = getIntent().getStringExtra("count");
        // The round number defaults to 1 when the caller does not pass "num".
        setTitleContent("第"+getIntent().getIntExtra("num",1)+"次全部验收详情");
        init();
    }

    private void init() {
        swipeRefreshLayout = (RecyclerViewRelease)findViewById(R.id.recycler_refresh);
        // Nested scrolling is turned off so the header list does not scroll apart from the page.
        swipeRefreshLayout.setLinearLayoutManager(this, 1);
        swipeRefreshLayout.setNestedScrollingEnabled(false);
        adapter = new AllStandardAcceptanceNewAdapter(this, mList);
        adapter.setFollowListens(this);
        swipeRefreshLayout.setAdapter(adapter);

        mStandardView = (RecyclerViewLayout)findViewById(R.id.id_list_acceptance_standard_child);
        mStandardView.setLinearLayoutManager(this);
        mStandardView.setItemTouchHelper();
        mAdapter = new StandardAllAcceptanceDetailsAdapter(this, datas);
        mAdapter.setFollowListens(this);
        mStandardView.setAdapter(mAdapter);

        // Refresh resets to page 1. "More" moves to the next page only once at least 20 rows have
        // built up. For example, 20 rows go to page 2, but 13 rows reset to page 1, so the list is
        // cleared and reloaded.
        mStandardView.setRefreshRecyclerListener(new RefreshRecyclerListener(){
            @Override
            public void onRefresh() {
                pageIndex = 1;
                getData();
            }
            @Override
            public void onMore() {
                if(datas.size() >= 20){
                    pageIndex ++ ;
                }else{
                    pageIndex = 1 ;
                }
                getData();
            }
        });
        // The first load runs at page 1 as soon as the views are wired.
        getData();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState)  {
        setContentView(R.layout.home_project_dynamic_acceptance_standardallacceptancedetails_activity);
    }

    @Override
    protected String setTitleString() {
        return "验收详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    /**
     * Shows the loading dialog; onSuccess or onFailure hides it. Reply code 357 sends the result
     * down the list-loading branch of onSuccess.
     */
    private void getData(){
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/constructionAccept.ashx?action=getattanceyhdetail&v=1&id="
                + id+"&cspId="+cspId+"&projectId="+projectId, pageIndex, Config.pageSize, 357, this);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        if(code == 5942){
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            // On success the list reloads from page 1 so the rows show the new state. The
            // broadcasts ask other screens to refresh.
            if(jsonIsTrue.getIntValue("status")==200){
                pageIndex = 1 ;
                getData();
                BRConstants.sendBroadcastActivity(this, new String[]{
                        "project_rectication"}, true);
                BRConstants.sendBroadcastActivity(this, new String[]{
                        "project_acceptance", "refreshProgressPlan", "SinglePlanOrNodeDetailsActivity",
                        "refreshProjectDynamic","refreshDynamic"}, true);
            }else{
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        }else {
            // The refresh indicator is stopped before parsing; an exception here is only logged,
            // so parsing still runs.
            try {
                mStandardView.onStaggRefreshFinish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if(jsonIsTrue.getIntValue("status")!=200){ //异常编号
                // A non-200 status shows the server message, and nothing is parsed.
                DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
            }else{
                JSONObject jsonObject = JSON.parseObject(result);
                JSONObject jsonData = JSON.parseObject(jsonObject.getString("data"));
                isMustUploadFile = jsonData.getIntValue("isMustUploadFile");
                // Rows from page 1 replace the old rows; later pages are appended to them.
                if (pageIndex == 1) {
                    datas.clear();
                }
                JSONArray arr__ArrayRows = JSON.parseArray(jsonData.getString("rows"));
                if (arr__ArrayRows != null) {
                    for (int i = 0; i < arr__ArrayRows.size(); i++) {
                        JSONObject obj = JSON.parseObject(arr__ArrayRows.get(i)
                                .toString());
                        AcceptanceStandardEntity entity = new AcceptanceStandardEntity();
                        entity.id = obj.getIntValue("id");
                        entity.remarkId = obj.getIntValue("remarkId");
                        entity.acceptId = obj.getIntValue("acceptId");
                        entity.templateId = obj.getIntValue("templateId");
                        entity.name = obj.getString("name");
                        // The standard label is a fixed text, not a value from the server.
                        entity.standard = "验收标准";
                        entity.content = obj.getString("tRemark");
                        entity.remark = obj.getString("remark");
                        entity.lable = obj.getString("stateStr");
                        entity.textColor = obj.getString("color");
                        entity.backColor = obj.getString("bgcolor");
                        // The server's againYhBtn flag is copied into isnonConformity, which the
                        // row adapter reads.
                        entity.isnonConformity = obj.getIntValue("againYhBtn");

                        // Template (example) images go to examplePics; the recorded images handled
                        // below go to pics.
                        JSONArray tImageRows = JSON.parseArray(obj.getString("tImageRows"));
                        if (tImageRows != null) {
                            for (int k = 0; k < tImageRows.size(); k++) {
                                JSONObject imgObj = tImageRows.getJSONObject(k);
                                PicsItems timgobj = new PicsItems();
                                // An image counts as a panorama when its isVR string is non-empty;
                                // the raw isVR string is kept as well.
                                timgobj.isPanorama = TextUtils.isEmpty(imgObj.getString("isVR")) ? 0 : 1;
                                timgobj.panoramaStr = imgObj.getString("isVR");
                                timgobj.shareTitle = imgObj.getString("title");
                                // path is trimmed before building the URL, so a row without a path
                                // throws here and the parse stops.
                                timgobj.setImg_url(Utils.getImageFileUrl(imgObj.getString("path").trim()));
                                entity.examplePics.add(timgobj);
                            }
                        }

                        JSONArray rImageRows = JSON.parseArray(obj.getString("rImageRows"));
                        if (rImageRows != null) {
                            for (int k = 0; k < rImageRows.size(); k++) {
                                JSONObject imgObj = rImageRows.getJSONObject(k);
                                PicsItems rimgobj = new PicsItems();
                                rimgobj.isPanorama = TextUtils.isEmpty(imgObj.getString("isVR")) ? 0 : 1;
                                rimgobj.panoramaStr = imgObj.getString("isVR");
                                rimgobj.shareTitle = imgObj.getString("title");
                                rimgobj.setImg_url(Utils.getImageFileUrl(imgObj.getString("path").trim()));
                                entity.pics.add(rimgobj);
                            }
                        }
                        //自定义字段

                        JSONArray customLableDataRows = JSON.parseArray(obj.getString("customLableDataRows"));
                        if (customLableDataRows != null) {
                            for (int k = 0; k < customLableDataRows.size(); k++) {
                                JSONObject objcus = JSON.parseObject(customLableDataRows.get(k).toString());
                                com.mobile.cloudcubic.home.coordination.process.entity.Process processobjcus = new com.mobile.cloudcubic.home.coordination.process.entity.Process();
                                processobjcus.id = objcus.getIntValue("id");
                                processobjcus.name = objcus.getString("name");
                                // Type 0 marks the field as read-only on this detail screen.
                                processobjcus.type = 0; //不能详情去修改
                                processobjcus.typeStr = objcus.getString("typeStr");
                                processobjcus.choiseId = "";

                                // For type 9 fields, a non-empty value is shown with its Chinese
                                // amount in brackets after it. If the conversion throws, only the
                                // raw value is shown.
                                if (objcus.getIntValue("type")==9) {
                                    try {
                                        if (TextUtils.isEmpty(objcus.getString("value"))) {
                                            processobjcus.contentStr = objcus.getString("value");
                                        } else {
                                            processobjcus.contentStr = objcus.getString("value") + "(" + MoneyUtil.toChinese(objcus.getString("value")) + ")";
                                        }
                                    } catch (Exception e) {
                                        processobjcus.contentStr = objcus.getString("value");
                                    }
                                }else{
                                    processobjcus.contentStr = objcus.getString("value");
                                }

                                // Each field's ids are offset by its index k (and the label id by
                                // a fixed constant), so fields in one row get distinct ids even
                                // when the server repeats a value.
                                processobjcus.controlId = objcus.getIntValue("controlId") + k;
                                processobjcus.labelId = objcus.getIntValue("labelId") + k + 30032;

                                ArrayList<com.mobile.cloudcubic.home.coordination.process.entity.Process.Children> chilobj = new ArrayList<com.mobile.cloudcubic.home.coordination.process.entity.Process.Children>();
                                // chilRows may be missing; the field then gets an empty child list
                                // instead of null.
                                JSONArray ar = JSON.parseArray(objcus.getString("chilRows"));
                                if (ar != null) {
                                    for (int t = 0; t < ar.size(); t++) {
                                        JSONObject objch = JSON.parseObject(ar.get(t).toString());
                                        com.mobile.cloudcubic.home.coordination.process.entity.Process.Children objchentity =
                                                new com.mobile.cloudcubic.home.coordination.process.entity.Process.Children();
                                        objchentity.chilId = objch.getIntValue("chilId");
                                        objchentity.chilName = objch.getString("chilName");
                                        chilobj.add(objchentity);
                                    }
                                }
                                processobjcus.children = chilobj;
                                entity.mProcess.add(processobjcus);
                            }
                        }
                        datas.add(entity);
                    }
                }
                // The rows adapter is notified once, after all rows of this page are added.
                mAdapter.notifyDataSetChanged();

                // The header is rebuilt from the top-level data on every page load, not just page
                // 1.
                mList.clear();
                AcceptanceStandardEntity entity = new AcceptanceStandardEntity();
                entity.id = jsonData.getIntValue("id");
                entity.remarkId = jsonData.getIntValue("remarkId");
                entity.standard = jsonData.getString("stateStr");
                entity.createTime = jsonData.getString("time");
                entity.realName = jsonData.getString("userName");
                entity.avatars = jsonData.getString("avatar");
                entity.imgUrl = jsonData.getString("writestr");
                // count comes from the launching intent, not from the response.
                entity.count = count;
                entity.isConfirm = jsonData.getIntValue("isConfirm");
                entity.isJoin = jsonData.getIntValue("isJoin");
                entity.confirmState = jsonData.getIntValue("confirmState");
                // Assigns a new empty list here, while the parsed labels below go into lables.
                entity.mList = new ArrayList<>();
                JSONArray labelRows = JSON.parseArray(jsonData.getString("labelRow"));
                if (labelRows != null) {
                    for (int k = 0; k < labelRows.size(); k++) {
                        JSONObject mFlowobj = JSON.parseObject(labelRows.get(k)
                                .toString());
                        if(mFlowobj!=null){
                            FlowLayoutEntity entity1 = new FlowLayoutEntity();
                            entity1.lable = mFlowobj.getString("name");
                            // The leading '#' is removed from both colours, so the adapter gets
                            // bare hex digits.
                            entity1.backColor = mFlowobj.getString("bgcolor").replace("#", "");
                            entity1.textColor = mFlowobj.getString("color").replace("#", "");
                            entity.lables.add(entity1);
                        }
                    }
                }
                mList.add(entity);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        setLoadingDiaLog(false);
        try {
            mStandardView.onStaggRefreshFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Config.setRequestFailure(this,  error);
    }

    /**
     * 再次验收
     * @param position
     */
    @Override
    public void onClickAcceptance(int position) {
        // position is read from datas, so it must be an index in the rows list. The template id
        // and upload rule come from the current data.
        Intent intent = new Intent(this, StandardAddAcceptanceActivity.class);
        intent.putExtra("templateId", datas.get(position).templateId);
        intent.putExtra("projectId", projectId);
        intent.putExtra("cspId", cspId);
        intent.putExtra("isMustUploadFile", isMustUploadFile);
        // CLEAR_TOP removes activities stacked above an existing instance of the target, so that
        // instance is reused.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 转发
     * @param position
     */
    @Override
    public void onClickShare(int position) {
        // Shares a mini-program page keyed by cspId and projectId with a fixed type of 1.
        new ShareUtils(this).builder().getShareAppletsDialog("恭喜，有施工项完工并完成验收，请查看确认", "",
                "pages/house/acceptancedetails/acceptancedetails?share=1&id=" + cspId+"&type="+1 + "&projectid=" + projectId);
    }

    @Override
    public void onClickItem(int position) {
    }

    /**
     * 确认详情
     * @param position
     */
    @Override
    public void onClickConfirm(int position) {
        // position is read from mList, so for the header it can only be 0.
        startActivity(new Intent(this, StandardAcceptanceConfirmDeatilsActivity.class)
                .putExtra("id", mList.get(position).id)
                .putExtra("cspId", cspId)
                .putExtra("projectId", projectId));
    }

    @Override
    public void onClickVisible(final int position) {
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View mPopupView = mLayoutInflater.inflate(R.layout.home_project_dynamic_activity_acceptance_viisible_dialog,   null);
        TextView titleTv = (TextView) mPopupView.findViewById(R.id.design_project_title);
        titleTv.setText("验收确认设置");
        Switch mOpenVisibleSw = (Switch) mPopupView.findViewById(R.id.open_user_visible_sw);
        final LinearLayout confirm_linear = (LinearLayout) mPopupView.findViewById(R.id.confirm_linear);
        Switch mOpenConfirmSw = (Switch) mPopupView.findViewById(R.id.open_user_confirm_sw);
        final TextView submit_tx = (TextView) mPopupView.findViewById(R.id.submit_tx);
        // The listeners are attached before the initial setChecked calls, so setChecked(true)
        // below also updates the fields and the visibility of the confirm row.
        mOpenVisibleSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mVisible =1;
                    confirm_linear.setVisibility(View.VISIBLE);
                }else{
                    mVisible =0;
                    confirm_linear.setVisibility(View.GONE);
                }
            }
        });

        mOpenConfirmSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mConfirm = 1;
                }else{
                    mConfirm = 0;
                }
            }
        });

        // Once visibility is on, it is shown locked on. Otherwise the switch stays off;
        // setChecked(false) on a switch that is already off does not fire the listener, so
        // mVisible is reset here by hand to clear a value left from an earlier popup.
        if (mList.get(position).isConfirm == 1) {
            mOpenVisibleSw.setChecked(true);
            mOpenVisibleSw.setClickable(false);
        } else {
            mOpenVisibleSw.setChecked(false);
            mVisible = 0;
        }

        // When both flags are already 1, both switches are locked and the button reads "关闭", so
        // pressing it only closes the popup. Otherwise mConfirm is reset by hand, for the same
        // reason as mVisible.
        if (mList.get(position).isJoin == 1 && mList.get(position).isConfirm == 1) {
            mOpenConfirmSw.setChecked(true);
            mOpenConfirmSw.setClickable(false);
            submit_tx.setText("关闭");
        } else {
            mOpenConfirmSw.setChecked(false);
            mConfirm = 0;
        }

        // The semi-transparent full-width view is shown below the header list as a dim layer
        // behind the popup.
        View view = new View(this);
        view.setBackgroundColor(Color.parseColor("#AA000000"));
        final PopupWindow mGreyBottomWindow = new PopupWindow(view, Utils.getUISize(this, 1.0),
                DynamicView.dynamicHeight(StandardAllAcceptanceDetailsActivity.this));
        mGreyBottomWindow.showAsDropDown(swipeRefreshLayout);
        final PopupWindow mPopupWindow = new PopupWindow(mPopupView,
                Utils.getUISize(this, 1.0), Utils.getUISize(this, 1.0));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A non-null background lets outside touches and the back key dismiss the popup on older
        // platform versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Dismissing the popup in any way also removes the dim layer, so it never stays on screen
        // alone.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mGreyBottomWindow.dismiss();
            }
        });
        mPopupWindow.showAtLocation(swipeRefreshLayout,
                Gravity.BOTTOM, 0, 0);
        submit_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                // The request goes out only when the button does not read "关闭". type is 1 when
                // confirmation is off, else 0. For example, visibility on and confirmation off
                // send type=1, isConfirm=1, isJoin=0.
                if (!submit_tx.getText().toString().equals("关闭")) {
                    int type = 0;
                    if (mConfirm == 0) {
                        type = 1;
                    }
                    setLoadingDiaLog(true);
                    HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=setyh&projectId=" + projectId
                            + "&id=" + mList.get(position).id
                            + "&type=" + type + "&templateTypeId=1" + "&isConfirm=" + mVisible + "&isJoin=" + mConfirm, 5942, StandardAllAcceptanceDetailsActivity.this);
                }
            }
        });
    }
}
