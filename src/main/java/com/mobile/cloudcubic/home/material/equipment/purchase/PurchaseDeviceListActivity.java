/*
 * Shows the device rows of one purchase request order, loaded page by page from the server, and
 * lets the user search them, add or swipe-delete devices, pick an approval process and submit the
 * order. onCreate builds the list URL and fires the first load; getData, the search box and
 * pull-up paging all send requests with tag 355, and onSuccess routes each reply by its tag. Bind
 * parses a 355 reply into the order header fields and appends the rows to mateScreens, which backs
 * the adapter. Submit, add and delete read orderId, companycode and the flow fields that Bind
 * stores, so they depend on a load having finished first.
 */
package com.mobile.cloudcubic.home.material.equipment.purchase;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.material.equipment.EquipmentDetailsActivity;
import com.mobile.cloudcubic.home.material.equipment.EquipmentTrackingLogActivity;
import com.mobile.cloudcubic.home.material.equipment.adapter.PurchaseDeviceListAdapter;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.PurchaseOrderDetailActivity;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申购单
 */
@SuppressLint("HandlerLeak")
public class PurchaseDeviceListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    private RelativeLayout checkProcessRela;
    private TextView checkProcess;
    private SearchView searchView;
    private SideslipListView gencenter_list;
    private TextView materialTitle, materialNum;
    private Button submitBtn;
    private LinearLayout purchaseMaterialsDetails;
    //暂无数据
    private Button nocontent_btn;
    private TextView nocontent_tx;
    private RelativeLayout nocontent_img;
    private PullToRefreshScrollView mScrollView;
    /**
     * Project id from the launching intent, passed on to every screen opened from here and to the
     * submit request.
     */
    private int projectId;
    /**
     * Numeric order id from the intent; when it is 0 the URL uses orderIdStr instead, and Bind
     * later overwrites it with the id the server returns.
     */
    private int orderId;
    private String orderIdStr;
    /**
     * Order status. The code treats 0 as editable (add, delete and submit allowed) and 1 as
     * submitted (deletion refused, submit button hidden).
     */
    private int state;
    private String companycode;
    /**
     * keyword keeps the last search term so pull-up paging can resend it; url is the list endpoint
     * without its tabIndex value.
     */
    private String keyword="",url;
    private int isShowLC;
    /**
     * One-based page number. Page 1 makes Bind clear the list, and any higher page appends to it.
     */
    private int pageIndex=1;
    /**
     * Always -1 in this class; it is appended to url as the tabIndex parameter.
     */
    private int tabIndex=-1;
    private PurchaseDeviceListAdapter materialAdapter;
    private List<Material.PurchaseMaterialList> mateScreens;
    /**
     * isCheckFlow of 1 means a process must be chosen before submitting; processOldId keeps the
     * server's flow id so submit can tell whether the user picked a different one.
     */
    private int isCheckFlow,processId,processOldId,myWorkFlowId;
    private int isOldRangePerson,isRangePerson;/*是否指定人,0：否；1：是*/
    /**
     * Guard so the submitted-state list setup in Bind runs once; a successful submit resets it to
     * 0.
     */
    private int isInit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registered here and unregistered in onDestroy, so onEventMainThread gets Boolean events
        // only while the activity exists.
        EventBus.getDefault().register(this);
        projectId=getIntent().getIntExtra("projectId", 0);
        orderId=getIntent().getIntExtra("orderId", 0);
        orderIdStr = getIntent().getStringExtra("orderIdStr");
        state=getIntent().getIntExtra("state", 0);
        isShowLC = getIntent().getIntExtra("isShowLC", 0);
        // Example: orderId 12 gives "...requestmateriallist&orderId=12&tabIndex=", and every
        // request then appends tabIndex, so the server sees tabIndex=-1.
        url = "/newmobilehandle/deviceManagement.ashx?action=requestmateriallist&orderId="+orderId+"&tabIndex=";
        // Falls back to the string id when no numeric id was passed. The URL is built only once,
        // so later changes to orderId in Bind do not alter it.
        if (orderId == 0) url = "/newmobilehandle/deviceManagement.ashx?action=requestmateriallist&orderId="+orderIdStr+"&tabIndex=";
        checkProcessRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        searchView=(SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索设备名称或型号");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                pageIndex=1;
                // Any "&keyword=" text is stripped from the input. The bare term is both stored
                // for later pages and posted as keyWord, and the search restarts at page 1.
                keyword = editcon.replace("&keyword=","");
                Map<String, String> map = new HashMap<>();
                map.put("keyWord", editcon.replace("&keyword=",""));
                _Volley().volleyStringRequest_POST(url+ tabIndex + "&pageIndex=" + pageIndex + "&pageSize=" + Config.pageSize, 355,map, PurchaseDeviceListActivity.this);
            }
        });
        gencenter_list=(SideslipListView) findViewById(R.id.gencenter_list);
        //添加侧滑删除
        initSwipeMenu();
        materialTitle = (TextView) findViewById(R.id.material_title);
        materialNum = (TextView) findViewById(R.id.material_num);
        submitBtn = (Button) findViewById(R.id.submit_btn);
        purchaseMaterialsDetails = (LinearLayout) findViewById(R.id.purchase_materialsdetails);
        nocontent_tx = (TextView) findViewById(R.id.nocontent_tx);
        nocontent_btn = (Button) findViewById(R.id.nocontent_btn);
        nocontent_img=(RelativeLayout) findViewById(R.id.nocontent_linear);
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this), (int)(DynamicView.dynamicHeight(this) * 0.58), nocontent_img);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);
        mateScreens = new ArrayList<>();
        materialAdapter = new PurchaseDeviceListAdapter(this, mateScreens);
        gencenter_list.setAdapter(materialAdapter);
        nocontent_btn.setText("添加设备");
        nocontent_tx.setText("暂无设备请添加");
        submitBtn.setOnClickListener(this);
        nocontent_btn.setOnClickListener(this);
        purchaseMaterialsDetails.setOnClickListener(this);
        mScrollView=(PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled: pulling down reloads page 1, pulling up loads the next
        // page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down clears the search box and keyword, then reloads through getData, whose
                // GET request carries no keyword, so the full list returns.
                pageIndex=1;
                searchView.setClear();
                keyword = "";
                getData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up moves to the next page and posts the stored keyword, so paging stays
                // inside the current search results. Bind appends because pageIndex is now above
                // 1.
                pageIndex=pageIndex+1;
                Map<String, String> map = new HashMap<>();
                map.put("keyWord", keyword);
                _Volley().volleyStringRequest_POST(url + tabIndex + "&pageIndex=" + pageIndex + "&pageSize=" + Config.pageSize, 355,map,PurchaseDeviceListActivity.this);
            }
        });
        getData();
    }
    /**
     * Shows the loading dialog and requests the current pageIndex with Config.pageSize under tag
     * 355. Callers that want a fresh list set pageIndex to 1 first.
     */
    public void getData(){
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(url+ tabIndex, pageIndex, Config.pageSize, 355, this);
    }
    /**
     * Receives Boolean events from EventBus; true reloads page 1 and false is ignored.
     */
    public void onEventMainThread(Boolean isRefresh){
        if (isRefresh) {
            pageIndex=1;
            getData();
        }
    }
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_equipment_purchase_devicelist_activity);
    }

    @Override
    protected String setTitleString() {
        return "申购单";
    }

    //返回
    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The title-bar action works only while the order is editable; once it is submitted,
        // tapping it does nothing.
        if(state == 0){
            ActionSheetDialog action=new ActionSheetDialog(this);
            action.builder();
            action.setCancelable(true);
            action.setCanceledOnTouchOutside(true);
            action.addSheetItem("跟踪日志", ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    Intent intent = new Intent(PurchaseDeviceListActivity.this,EquipmentTrackingLogActivity.class);
                    intent.putExtra("orderId",orderId);
                    intent.putExtra("logType",1);
                    intent.putExtra("submitType",2);
                    startActivity(intent);
                }
            });
            action.addSheetItem("添加设备", ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    Intent mIntent=new Intent(PurchaseDeviceListActivity.this, AuxiliaryGenerateEquipmentActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntent.putExtra("projectId",projectId);
                    mIntent.putExtra("orderId", orderId);
                    mIntent.putExtra("companycode",companycode);
                    startActivity(mIntent);

                }
            });
            action.show();
        }
    }

    //网络请求成功回调
    @Override
    public void onSuccess(String result, int tag) {
        // Every reply, whatever its tag, first closes the loading dialog and the pull-to-refresh
        // indicator so neither stays stuck.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (tag==355) {
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            // A status of 200 passes the raw reply string to Bind, which parses it again; any
            // other status shows the server message.
            if (jsonObj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(this,jsonObj.getString("msg"));
            }
        }else if(tag==5411){//获取设备请购单列表
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            if (jsonObj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonObj.getString("data"));
                final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(true);
                JSONArray rows = JSON.parseArray(data.getString("rows"));
                if (rows != null) {
                    for (int i=0; i<rows.size(); i++) {
                        JSONObject obj = JSON.parseObject(rows.get(i).toString());
                        if (obj != null) {
                            actionSheetDialog.addSheetItem(obj.getString("billno"), ActionSheetDialog.SheetItemColor.Grad,new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                    public void onClick(int which) {
                                    startActivity(new Intent(PurchaseDeviceListActivity.this, PurchaseOrderDetailActivity.class)
                                            .putExtra("projectId",projectId)
                                            .putExtra("id",obj.getIntValue("id"))
                                            .putExtra("numberCount", 0));
                                    }
                            });
                        }
                    }
                    if (rows.size() > 0) {
                        actionSheetDialog.show();
                    }
                }
            } else {
                DialogBox.alert(this,jsonObj.getString("msg"));
            }
        } else if(tag == 732) {//删除设备
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            if (jsonObj.getIntValue("status") == 200) {
                // After a delete the list is reloaded from page 1, so rows from later pages that
                // were already loaded are dropped and fetched again.
                pageIndex=1;
                getData();
                DialogBox.alert(this,jsonObj.getString("msg"));
            } else{
                DialogBox.alert(this,jsonObj.getString("msg"));
            }
        } else if(tag == 20872) {
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            if (jsonObj.getIntValue("status") == 200) {
                getData();
                DialogBox.alert(this,jsonObj.getString("msg"));
            } else{
                DialogBox.alert(this,jsonObj.getString("msg"));
            }
        } else if(tag == 357) {//提交申购单
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            if (jsonObj.getIntValue("status") == 200) {
                // Resetting isInit lets the reload that follows run the one-time submitted-state
                // setup in Bind.
                isInit = 0;
                getData();
                // Tells other subscribers to refresh. This activity is registered too, so it gets
                // this event as well and reloads page 1 a second time.
                EventBus.getDefault().post(true);
                BRConstants.sendBroadcastActivity(PurchaseDeviceListActivity.this,new String[]{"MaterialSubscribeFragment"},true);
                DialogBox.alert(this,jsonObj.getString("msg"));
            } else{
                DialogBox.alert(this,jsonObj.getString("msg"));
            }
        }
    }

    //网络请求失败
    @Override
    public void onFailure(Object error, int tag) {
        // Closes the loading dialog and the refresh indicator, then closes this screen on any
        // failed request, including a failed page load or delete.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        finish();
        Config.setRequestFailure(this, error);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    //数据绑定
    public void Bind(String json){
        JSONObject jsonobj=JSON.parseObject(json);
        // Only a first-page load replaces the list; later pages append to what is already shown.
        if(pageIndex==1){
            mateScreens.clear();
        }
        JSONObject data=JSON.parseObject(jsonobj.getString("data"));
        companycode = data.getString("companycode");
        // Every reply, including later pages, overwrites the header fields below with the server's
        // current values.
        state=data.getIntValue("status");
        // The server id replaces the intent value, so add, delete-refresh, submit and the details
        // screen use the order id the server confirms.
        orderId = data.getIntValue("id");
        isCheckFlow = data.getIntValue("isChonse");
        // processId and processOldId start equal; they differ only after onActivityResult stores a
        // newly chosen process.
        processId = data.getIntValue("flowId");
        processOldId = data.getIntValue("flowId");
        myWorkFlowId = data.getIntValue("myWorkFlow");
        isOldRangePerson = data.getIntValue("isRangePerson");
        // An isShowLC value passed in the intent takes priority; the server value is used only
        // when the intent gave 0.
        if (isShowLC == 0){
            isShowLC = data.getIntValue("isShowLC");
        }
        checkProcess.setText(data.getString("flowStr"));
        // The process chooser row appears only for an editable order that requires a chosen flow.
        if (state == 0 && isCheckFlow == 1) {
            checkProcessRela.setVisibility(View.VISIBLE);
        } else {
            checkProcessRela.setVisibility(View.GONE);
        }
        submitBtn.setVisibility(View.VISIBLE);
        JSONArray rows = JSON.parseArray(data.getString("rows"));
        // For a submitted order the action icon is cleared and the submit button hidden. For an
        // editable one the edit icon is set and the button reads "提交".
        if(state==1){
            setOperationImage(0);
            submitBtn.setVisibility(View.GONE);
            // Runs once per submit cycle: it hides the empty placeholder and shows the list with
            // its empty-view setup, whatever the row count.
            if (isInit == 0) {
                isInit = 1;
                nocontent_img.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
                ScrollConstants.setListViewEmpty(gencenter_list,PurchaseDeviceListActivity.this);
            }
        } else if(state==0){
            setOperationImage(R.mipmap.icon_design_progress_edit_nor);
            submitBtn.setText("提交");
        }
        materialTitle.setText("单据("+data.getString("name")+")");
        materialNum.setText(""+data.getString("num"));
        // Rows missing or unparsable as objects are skipped. Note that brandName goes into spec,
        // barCode into model and categoryName into unit.
        if (rows != null) {
            for (int i=0; i<rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    Material.PurchaseMaterialList entity = new Material.PurchaseMaterialList();
                    entity.id = obj.getIntValue("id");
                    entity.deviceId = obj.getIntValue("deviceId");
                    entity.name = obj.getString("name");
                    entity.spec = obj.getString("brandName");
                    entity.imgUrl = obj.getString("imagePath");
                    entity.model = obj.getString("barCode");
                    entity.unit = obj.getString("categoryName");
                    mateScreens.add(entity);
                }
            }
        }
        // The placeholder with the add button is toggled only for editable orders. An empty
        // editable order shows the "add device" prompt instead of the list.
        if(state==0) {
            if (mateScreens.size()==0) {
                nocontent_img.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
            } else {
                nocontent_img.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
            }
        }
        materialAdapter.notifyDataSetChanged();
    }
    //dp 转 px
    private int dp2px(int dp) {
       // Converts density-independent pixels to pixels for the current screen, e.g. 100 dp on a
       // 2.0-density screen becomes 200 px.
       return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
               dp, getResources().getDisplayMetrics());
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.nocontent_btn://添加设备
                Intent mIntentt=new Intent(this, AuxiliaryGenerateEquipmentActivity.class);
                mIntentt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntentt.putExtra("projectId",projectId);
                mIntentt.putExtra("orderId", orderId);
                mIntentt.putExtra("companycode",companycode);
                startActivity(mIntentt);
                break;
            case R.id.submit_btn://提交
                // Submitting is blocked with a toast when the order requires a process and none
                // has been chosen yet (processId still 0).
                if (state == 0 && isCheckFlow == 1 && processId == 0){
                    ToastUtils.showShortToast(PurchaseDeviceListActivity.this,"请选择流程");
                } else {
                    new AlertDialog(PurchaseDeviceListActivity.this).builder().setTitle("["+getResources().getString(R.string.activity_name)+"]").setMsg("您确定要提交申购单？").setCancelable(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            boolean isRange = false;
                                            // If the chosen process is still the server's original
                                            // one, the server's isRangePerson decides. Otherwise
                                            // the value from the chooser does. Example: server
                                            // flowId 5, user picks 7 with isRangePerson 1, so
                                            // isRange is true.
                                            if (processId == processOldId) isRange = isOldRangePerson==1;else isRange = isRangePerson==1;
                                            if (isRange){
                                                // When the process needs named reviewers, the submit
                                                // URL is handed to the reviewer selection helper
                                                // under tag 357 instead of being sent directly.
                                                SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(PurchaseDeviceListActivity.this,getLoadingDialog(),projectId,processId,myWorkFlowId,16)
                                                        .getView("/newmobilehandle/deviceManagement.ashx?action=requestsubmit&orderId="+ orderId+"&flowId="+processId+"&v=1.2&projectId="+projectId, new HashMap<String, String>(),357);
                                            }else{
                                                setLoadingDiaLog(true);
                                                // A direct submit uses the same URL and tag 357, so
                                                // both paths end in the same onSuccess branch.
                                                _Volley().volleyRequest_GET("/newmobilehandle/deviceManagement.ashx?action=requestsubmit&orderId="+ orderId+"&flowId="+processId+"&v=1.2&projectId="+projectId, 357, PurchaseDeviceListActivity.this);
                                            }
                                        }
                                    }
                            ).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
                break;
            case R.id.check_process_rela:
                Intent iProcess = new Intent(this,CheckProcessActivity.class);
                iProcess.putExtra("projectId",projectId);
                iProcess.putExtra("type", 20);
                // The chooser's reply is handled in onActivityResult under request code 296.
                startActivityForResult(iProcess, 296);
                break;
            case R.id.purchase_materialsdetails:
                Intent intent1 = new Intent(this, PurchaseDeviceDetailsActivity.class);
                intent1.putExtra("projectId",projectId);
                intent1.putExtra("oderId",orderId);
                startActivity(intent1);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the device details by deviceId, not by the row id that deletion uses.
        Material.PurchaseMaterialList entity = mateScreens.get(position);
        startActivity(new Intent(this,EquipmentDetailsActivity.class).putExtra("id",entity.deviceId).putExtra("type",0).putExtra("auxiliary",1));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 293 from the process chooser is accepted; it updates the chosen
        // process, its reviewer flag and the displayed name.
        if (requestCode == 296 && resultCode == 293) {
            processId = data.getIntExtra("processId",0);
            isRangePerson = data.getIntExtra("isRangePerson",0);
            checkProcess.setText(data.getStringExtra("name"));
        }
    }

    //侧滑删除
    void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }
            private void createMenu(SwipeMenu menu) {
                // Each row gets one red "删除" swipe button, 100 dp wide.
                SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
                item2.setBackground(new ColorDrawable(Color.rgb(0xf9, 0x3f, 0x25)));
                item2.setWidth(dp2px(100));
                item2.setTitle("删除");
                item2.setTitleSize(18);
                item2.setTitleColor(Color.WHITE);
                menu.addMenuItem(item2);
            }
        };
        gencenter_list.setMenuCreator(creator);
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                    // Deletion is refused for a submitted order; an editable one asks for
                    // confirmation first.
                    if(state==1){
                        DialogBox.alert(PurchaseDeviceListActivity.this,"已提交不能删除!");
                    }else{
                        new AlertDialog(PurchaseDeviceListActivity.this).builder().setTitle("["+getResources().getString(R.string.activity_name)+"]").setMsg("您确定要删除该设备信息？").setCancelable(false)
                                .setPositiveButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                setLoadingDiaLog(true);
                                                // Deletes by the row's own id rather than its
                                                // deviceId; the reply arrives under tag 732, which
                                                // reloads page 1.
                                                _Volley().volleyRequest_GET("/newmobilehandle/deviceManagement.ashx?action=requestmaterialdelete&id="+mateScreens.get(position).id, 732, PurchaseDeviceListActivity.this);
                                            }
                                        }
                                ).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                    }
                // Returns false whether or not a delete was started.
                return false;
            }
        });
        // Row taps are handled by this activity's onItemClick.
        gencenter_list.setOnItemClickListener(this);
    }
}
