/*
 * Shows the category material selections of one project stage, fetched from the server and fetched
 * again after every change. From here the user can add categories, delete one, submit the stage
 * directly or through an approval flow, revoke it or view its approval, and turn selected
 * categories into a purchase request. Every request goes through _Volley() with a numeric code,
 * and onSuccess branches on that code. Bind copies the list response into shared fields (state,
 * isHideOperate, isChonseFlow, myWorkFlowId, default flow) that the click handlers read later.
 * Approval runs in order: fetch flows, pick one, then confirm with determine_btn.
 */
package com.mobile.cloudcubic.home.material.owner;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialListActivity;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选材单模块-品类选材
 */
@SuppressLint("HandlerLeak") 
public class OwnerSelectionActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    private SideslipListView gencenter_list;//侧滑列表控件
    private TextView materialTitle;//标题
    private TextView materailMoney;//总额
    private TextView materialNum;//区域数量
    private TextView materialStatus;//是否提交
    private Button submitBtn;
    private Button nocontent_btn;//创建按钮
    private TextView nocontent_tx;//创建提示
    private int projectId;
    private int stageId;
    private RelativeLayout nocontent_img;//无数据提示
    /**
     * Set by Bind from the list response, also saved to preferences under the same key, and sent
     * as a query parameter when creating a purchase request.
     */
    private int ownerRegionMaterialId;//材料单id
    /**
     * Comes from the server in Bind: 1 hides bottom_layout_one and also removes the add-category
     * item from the top-right menu.
     */
    private int isHideOperate;//是否隐藏操作按钮 0,否 1是
    /**
     * Read by the menu, the submit button and the swipe delete: 0 allows adding and deleting, a
     * positive value offers purchase request creation and makes the submit button revoke or view
     * approval.
     */
    private int state;//提交状态 0,未提交 1已提交
    private List<Material.OwnerRegionList> mateScreens;//数据集合
    /**
     * When 1 and state is 0, submitting opens the flow picker instead of posting submitstage
     * directly.
     */
    private int isChonseFlow;//0,一键提交 1提交审批
    /**
     * Together with state > 0, a positive value sends the submit button to the approval view
     * instead of a revoke.
     */
    private int myWorkFlowId;//1,审批中 0,可操作
    /**
     * Filled from the code 38450 response for the flow tapped in the dialog, and consulted only
     * when processId differs from processOldId.
     */
    private int isRangePerson;//变更流程--指定人员
    private int isOldRangePerson;//变更流程--默认流程--指定人员
    private String nodeName;//默认流程名称
    /**
     * Starts equal to the default flow from Bind and is replaced when a row in the flow dialog is
     * tapped.
     */
    private int processId;//当前选择的流程id
    private int processOldId;//默认流程id
    private PullToRefreshScrollView mScrollView;
    private ProprietorSelectionMaterialAdapter materialAdapter;
    private View checkedSelectedView;//全选控件
    /**
     * Toggled by the select-all row; it decides whether the next tap selects or clears every row.
     */
    private int isAllChose;//0,否 1是
    private LinearLayout allChoseLinear;//底部一键选择控件
    /**
     * Cleared and refilled by setProcessData and shared by reference with editionAdapter, so
     * adapter refreshes show the same list.
     */
    private List<GroupEdition> editionlist = new ArrayList<GroupEdition>();//流程集合
    private ListView companyList;//流程列表
    /**
     * Stays null until a non-empty flow list arrives; once built, later approval submissions show
     * it again without refetching flows.
     */
    private Dialog mProcessDialog;//提交流程弹窗
    /**
     * Built once in onCreate from projectId and stageId, and reused by every reload of the list.
     */
    private String url;
    private Button mChoiseProcessBtn;//确定按钮
    private LinearLayout mProcessDiabg;
    private GroupEditionAdapter editionAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration is paired with the unregister in onDestroy; events arrive in
        // onEventMainThread.
        EventBus.getDefault().register(this);
        setOperationImage(R.mipmap.icon_all_xm);
        // Missing extras default to 0, and that 0 then goes into every request URL.
        projectId=getIntent().getIntExtra("projectId",0);
        stageId=getIntent().getIntExtra("stageId",0);
        setTitleContent(getIntent().getStringExtra("title"));
        gencenter_list=(SideslipListView)findViewById(R.id.gencenter_list);
        materialTitle=(TextView)findViewById(R.id.material_title);
        materailMoney=(TextView)findViewById(R.id.materail_money);
        materialNum=(TextView)findViewById(R.id.material_num);
        materialStatus=(TextView)findViewById(R.id.material_status);
        submitBtn=(Button)findViewById(R.id.submit_btn);
        findViewById(R.id.generate_subscription_cancel_tx).setOnClickListener(this);
        findViewById(R.id.generate_subscription_submit_tx).setOnClickListener(this);
        allChoseLinear=(LinearLayout)findViewById(R.id.all_chose_linear);//全选
        checkedSelectedView=findViewById(R.id.checked_selected_item);
        allChoseLinear.setOnClickListener(this);
        // Stage id is persisted under the key stageId in addition to being kept in the field.
        SharePreferencesUtils.setBasePreferencesInteger(this, "stageId",stageId);//保存阶段id
        nocontent_tx=(TextView)findViewById(R.id.nocontent_tx);
        nocontent_btn=(Button)findViewById(R.id.nocontent_btn);
        nocontent_img=(RelativeLayout)findViewById(R.id.nocontent_linear);
        // Empty-state panel is sized to full screen width and 58% of screen height, for example
        // 1160 px on a 2000 px tall screen.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this),
                (int)(DynamicView.dynamicHeight(this)*0.58),
                nocontent_img);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);
        mateScreens=new ArrayList<Material.OwnerRegionList>();
        materialAdapter=new ProprietorSelectionMaterialAdapter(this,mateScreens);
        gencenter_list.setAdapter(materialAdapter);
        nocontent_btn.setText("添加品类");
        nocontent_tx.setText("暂无品类材料\n请添加");
        // Code 355 is the list request; every reload in this class reuses this exact URL.
        url="/mobileHandle/materialcategory/clientchosematerial.ashx?action=chonsedRegionList&projectId="+projectId+"&stageId="+stageId;
        materialStatus.setVisibility(View.VISIBLE);
        materialTitle.setText(getIntent().getStringExtra("stagename"));
        submitBtn.setOnClickListener(this);
        nocontent_btn.setOnClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);//下拉刷新
        // Mode BOTH enables pull in both directions, but only pull-down reloads; pull-up just
        // closes the indicator because there is no paging.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);//初始化滚动插件
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {// 刷新事件
            @Override// 下拉刷新
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                // The refresh indicator is closed in onSuccess or onFailure once this request
                // returns.
                _Volley().volleyRequest_GET(url, 355, OwnerSelectionActivity.this);
            }

            @Override// 上拉加载
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        // The list is shown optimistically before the first response; Bind or onFailure then
        // chooses between list and empty panel.
        nocontent_img.setVisibility(View.GONE);
        gencenter_list.setVisibility(View.VISIBLE);
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_selection_main);
    }

    @Override
    protected String setTitleString() {
        return "阶段选材";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }
    @Override
    protected void onIntentClick(View v) {
        // Menu items depend on fields set by the last Bind; before the first response both state
        // and isHideOperate are 0, so only add category appears.
        ActionSheetDialog action=new ActionSheetDialog(this);
        action.builder();
        action.setTitle("请选择");
        action.setCancelable(true);
        action.setCanceledOnTouchOutside(true);
        if(isHideOperate==0&&state==0)
            action.addSheetItem("添加品类", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent mIntent=new Intent(OwnerSelectionActivity.this,AreaMaterialActivity.class);
                        // CLEAR_TOP reuses an existing AreaMaterialActivity in the back stack
                        // instead of stacking a second one.
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mIntent.putExtra("projectId",projectId);
                        mIntent.putExtra("stageId",stageId);
                        startActivity(mIntent);
                    }
                });
        if(state>0){
            action.addSheetItem("生成申购单", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Enters purchase selection mode by swapping the bottom bars, showing the
                        // select-all row and marking each row with isGenerateSubscription = 1,
                        // which the adapter reads.
                        findViewById(R.id.bottom_layout_one).setVisibility(View.GONE);
                        findViewById(R.id.bottom_layout_two).setVisibility(View.VISIBLE);
                        allChoseLinear.setVisibility(View.VISIBLE);
                        for (int i=0;i<mateScreens.size();i++){
                            Material.OwnerRegionList entity =mateScreens.get(i);
                            entity.isGenerateSubscription=1;
                            mateScreens.set(i,entity);
                            materialAdapter.notifyDataSetChanged();
                        }
                    }
                });
        }
        action.show();
    }
    @Override
    public void onSuccess(String result, int code) {
        // Every response first closes the loading dialog and refresh indicator, then branches on
        // the request code given when the request was sent.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if(code==355){//品类列表
            JSONObject josnobj = Utils.jsonIsTrue(result);
            // A status of 200 means success; any other status shows the server message and leaves
            // the current list untouched.
            if (josnobj.getIntValue("status")==200){
                Bind(result);
            }else{
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        }else if(code==357){//提交结果
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status")==200){
                // Clearing and notifying before reloading removes stale rows while the new list
                // request is in flight.
                mateScreens.clear();
                materialAdapter.notifyDataSetChanged();
                _Volley().volleyRequest_GET(url, 355, this);
                DialogBox.alert(this, josnobj.getString("msg"));
            }else{
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        }else if(code==20872){//删除材料、提交结果
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status")==200){
                mateScreens.clear();
                materialAdapter.notifyDataSetChanged();
                _Volley().volleyRequest_GET(url, 355, this);
                DialogBox.alert(this, josnobj.getString("msg"));
            }else{
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        }else if(code==5717){//生成申购单
            JSONObject jsonObject= Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status")==200){
                // Leaves selection mode after the purchase request is created; bottom_layout_one
                // returns only when the server has not hidden operations.
                if(isHideOperate==0)
                    findViewById(R.id.bottom_layout_one).setVisibility(View.VISIBLE);
                findViewById(R.id.bottom_layout_two).setVisibility(View.GONE);
                allChoseLinear.setVisibility(View.GONE);
                for (int i=0;i<mateScreens.size();i++){
                    Material.OwnerRegionList entity =mateScreens.get(i);
                    entity.isGenerateSubscription=0;
                    entity.isSelect=0;
                    mateScreens.set(i,entity);
                    materialAdapter.notifyDataSetChanged();
                }
                try{
                    // The new order id from data.id is passed to PurchaseMaterialListActivity
                    // through the alert; a parse failure is only printed, and selection mode has
                    // already been reset above.
                    JSONObject data=JSON.parseObject(jsonObject.getString("data"));
                    Intent intent=new Intent(this, PurchaseMaterialListActivity.class);
                    intent.putExtra("projectId",projectId);
                    intent.putExtra("orderId",data.getIntValue("id"));
                    intent.putExtra("state",0);
                    DialogBox.alertIntent(this, jsonObject.getString("msg"),intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }else if(code==5682){//流程列表
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if(josnobj.getIntValue("status")==200) {
                // Builds the flow list and, when it is not empty, the flow dialog.
                setProcessData(result);
            }else{
                ToastUtils.showShortToast(this, josnobj.getString("msg"));
            }
        }else if(code==38450){//流程指定人员
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if(josnobj.getIntValue("status")==200) {
                JSONObject data = JSON.parseObject(josnobj.getString("data"));
                //指定角色id
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", data.getIntValue("rangePersonnodeId"));
                // Used by determine_btn to decide whether the chosen non-default flow needs
                // designated reviewers.
                isRangePerson = data.getIntValue("isRangePerson");//指定人员
            }else{
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        }
    }
    @Override
    public void onFailure(Object obj, int code) {
        // Any failed request, not only the list load, swaps the list for the empty panel.
        setLoadingDiaLog(false);
        nocontent_img.setVisibility(View.VISIBLE);
        gencenter_list.setVisibility(View.GONE);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }
    /**
     * 刷新返回
     * @param isRefresh
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(Boolean isRefresh) {
        // A false event is ignored; true clears the rows and reloads the list with code 355.
        if (isRefresh) {
            mateScreens.clear();
            materialAdapter.notifyDataSetChanged();
            _Volley().volleyRequest_GET(url, 355, this);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the designated-reviewer node id saved from the code 38450 response.
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        EventBus.getDefault().unregister(this);
    }
    /**
     * 列表绑定
     * @param json
     */
    public void Bind(String json){
        // Clearing first makes each response replace the rows instead of appending to them.
        mateScreens.clear();
        JSONObject josnobj = JSON.parseObject(json);
        JSONObject data=JSON.parseObject(josnobj.getString("data"));
        ownerRegionMaterialId=data.getIntValue("ownerRegionMaterialId");
        SharePreferencesUtils.setBasePreferencesStr(this, "ownerRegionMaterialId", ""+data.getIntValue("ownerRegionMaterialId"));
        JSONArray rows=JSON.parseArray(data.getString("rows"));
        isHideOperate=data.getIntValue("isHideOperate");
        // Operations are only hidden here; a later response with 0 does not show bottom_layout_one
        // again in this method.
        if(isHideOperate==1)
            findViewById(R.id.bottom_layout_one).setVisibility(View.GONE);
        isChonseFlow=data.getIntValue("isChonseFlow");
        myWorkFlowId=data.getIntValue("myWorkFlowId");
        // Both ids start as the default flow, so confirming without tapping another flow uses
        // isOldRangePerson.
        processId=data.getIntValue("workFlow");//使用默认流程
        processOldId=data.getIntValue("workFlow");//使用默认流程
        isOldRangePerson=data.getIntValue("isRangePerson");//默认流程指定人
        nodeName=data.getString("nodeName");//默认流程名称
        state=data.getIntValue("state");//0未提交，1已提交
        // Button label follows the same rules as onClick: state 0 gives 提交审批 when isChonseFlow is
        // 1, else 一键提交; otherwise myWorkFlowId 0 gives 一键撤销, any other value 查看审批.
        if(state==0){
            materialStatus.setText("未提交");
            if(isChonseFlow==1)//是否提交审批
                submitBtn.setText("提交审批");
            else
                submitBtn.setText("一键提交");
        }else{
            materialStatus.setText("已提交");
            if(myWorkFlowId==0)//是否审批中 0未审批，1审批中
                submitBtn.setText("一键撤销");
            else
                submitBtn.setText("查看审批");
        }
        // Totals are read as doubles, so a server value of 3 is shown as "3.0".
        materailMoney.setText(""+data.getDoubleValue("totalAmount"));
        materialNum.setText(""+data.getDoubleValue("totalRegion"));
        // A null or empty rows array leaves mateScreens empty, which leads to the empty panel
        // below.
        if (rows!=null&&rows.size()>0){
            for (int i=0;i<rows.size();i++){
                JSONObject obj=JSON.parseObject(rows.get(i).toString());
                // Null entries in rows are skipped rather than added as blank rows.
                if (obj!=null) {
                    Material.OwnerRegionList entity = new Material.OwnerRegionList();
                    entity.id = obj.getIntValue("id");
                    entity.name = obj.getString("name");
                    entity.status = obj.getIntValue("status");
                    entity.statusStr = obj.getString("statusStr");
                    entity.materialNum = obj.getString("materialNum");
                    entity.sendNum = obj.getString("sendNum");
                    mateScreens.add(entity);
                }
            }
        }
        // With no rows the status text is blanked and the submit button hidden, whatever state the
        // server reported.
        if (mateScreens.size()==0){
            materialStatus.setText("");
            submitBtn.setVisibility(View.GONE);
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        }else{
            submitBtn.setVisibility(View.VISIBLE);
            nocontent_img.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }
        materialAdapter.notifyDataSetChanged();
        // The swipe menu creator and both listeners are assigned again on every Bind; each swipe
        // offers a single delete item.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }
            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
                // set item background
                item2.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                // set item width
                item2.setWidth(dp2px(100));
                // set item title
                item2.setTitle("删除");
                // set item title fontsize
                item2.setTitleSize(18);
                // set item title font color
                item2.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(item2);
            }
        };
        gencenter_list.setMenuCreator(creator);
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Deletion is refused only when state is exactly 1; any other value goes on to the
                // confirmation dialog.
                if(state==1){
                    DialogBox.alert(OwnerSelectionActivity.this,"已提交不能删除!");
                }else{
                    new AlertDialog(OwnerSelectionActivity.this).builder()
                            .setTitle("["+getResources().getString(R.string.activity_name)+"]").setMsg("您确定要删除该材料信息？")
                            .setCancelable(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The row id is read from mateScreens when the user confirms,
                                    // using the position captured from the swipe.
                                    _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=deleteregion&projectId="+projectId+"&chonseId="+mateScreens.get(position).id+"&stageId="+stageId, 20872, OwnerSelectionActivity.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
                // Returning false lets the swipe list handle the menu close itself.
                return false;
            }
        });
        gencenter_list.setOnItemClickListener(this);
        mScrollView.onRefreshComplete();
    }
    private int dp2px(int dp) {
        // applyDimension multiplies dp by the display density and the cast truncates, so 100 dp at
        // density 2.75 gives 275 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
    @Override
    public void onClick(View v) {
        // Handles both the activity's own views and the flow dialog's determine_btn, which
        // mProcessBuilder also routes here.
        switch (v.getId()){
            case R.id.nocontent_btn://添加品类
                Intent mIntentt=new Intent(this,AreaMaterialActivity.class);
                mIntentt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntentt.putExtra("projectId",projectId);
                mIntentt.putExtra("stageId",stageId);
                startActivity(mIntentt);
                break;
            case R.id.submit_btn://提交
                // Goes to the approval view only when the stage is submitted and a workflow is
                // running; every other case asks for confirmation first.
                if(state>0&&myWorkFlowId>0){//查看审批
                    Intent innt=new Intent(this,ChangeApprovalProcessActivity.class);
                    // The approval screen receives type 20 and the stage id as its id.
                    innt.putExtra("type",20);
                    innt.putExtra("id",stageId);
                    innt.putExtra("projectId",projectId);
                    startActivity(innt);
                }else {
                    new AlertDialog(this).builder()
                            .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                            .setMsg("提交后，该选材单将无法继续添加材料，是否确认提交？")
                            .setCancelable(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // With state 0 and isChonseFlow 1 the approval path runs;
                                    // otherwise submitstage is posted with status 1 when state is
                                    // 0 and status 0 otherwise, so the same button submits or
                                    // revokes.
                                    if (state == 0) {
                                        if (isChonseFlow == 1) {//审批提交
                                            // The dialog is reused if it exists; otherwise flows
                                            // of type 27 are fetched and setProcessData builds it.
                                            if (mProcessDialog != null) {
                                                mProcessDialog.show();
                                            } else {
                                                setLoadingDiaLog(true);
                                                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=27", 5682, OwnerSelectionActivity.this);
                                            }
                                        } else {//一键提交
                                            Map<String, String> params = new HashMap<>();
                                            if (state == 0) {
                                                params.put("status", 1 + "");
                                            } else {
                                                params.put("status", 0 + "");
                                            }
                                            setLoadingDiaLog(true);
                                            _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitstage&projectId=" + projectId + "&stageId=" + stageId, 20872, params, OwnerSelectionActivity.this);
                                        }
                                    } else {
                                        Map<String, String> params = new HashMap<>();
                                        if (state == 0) {
                                            params.put("status", 1 + "");
                                        } else {
                                            params.put("status", 0 + "");
                                        }
                                        setLoadingDiaLog(true);
                                        _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitstage&projectId=" + projectId + "&stageId=" + stageId, 20872, params, OwnerSelectionActivity.this);
                                    }
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
                break;
            case R.id.determine_btn://流程提交确定按钮
                boolean isRange;//所选流程是否使用指定人员
                // Default flow uses isOldRangePerson from Bind; any other flow uses isRangePerson
                // from code 38450. For example, default flow 5 with flow 8 picked reads
                // isRangePerson.
                if(processId==processOldId){
                    if(isOldRangePerson==1){
                        isRange=true;
                    }else{
                        isRange=false;
                    }
                }else{
                    if(isRangePerson==1){
                        isRange=true;
                    }else{
                        isRange=false;
                    }
                }
                if (isRange){//指定人员
                    // The reviewer manager sends the submitflow URL itself with code 20872, so its
                    // result lands in the same onSuccess branch as a direct submit.
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(),
                            projectId, processId, myWorkFlowId, 12).getView("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitflow&flowId=" + processId + "&projectId=" + projectId + "&stageId=" + stageId, new HashMap<String, String>(), 20872);
                }else{
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitflow&flowId=" + processId + "&projectId=" + projectId + "&stageId=" + stageId, 20872, OwnerSelectionActivity.this);
                }
                // The dialog is dismissed once the submission has been started on either path.
                if (mProcessDialog != null)
                    mProcessDialog.dismiss();
                break;
            case R.id.all_chose_linear://全选
                // Toggles between selecting and clearing every row; the icon on
                // checkedSelectedView tracks isAllChose.
                if (isAllChose==0){//全选
                    isAllChose=1;
                    checkedSelectedView.setBackgroundResource(R.drawable.selected_work);
                    for (int i = 0; i < mateScreens.size(); i++) {
                        Material.OwnerRegionList entity = mateScreens.get(i);
                        entity.isSelect = 1;
                        mateScreens.set(i, entity);
                    }
                }else{//取消全选
                    isAllChose=0;
                    checkedSelectedView.setBackgroundResource(R.drawable.uncheck_work);
                    for (int i = 0; i < mateScreens.size(); i++) {
                        Material.OwnerRegionList entity = mateScreens.get(i);
                        entity.isSelect = 0;
                        mateScreens.set(i, entity);
                    }
                }
                materialAdapter.notifyDataSetChanged();
                break;
            case R.id.generate_subscription_cancel_tx://取消生成申购单
                // Cancelling selection mode restores the bars and clears both the selection-mode
                // flag and the selection on each row.
                if(isHideOperate==0)
                    findViewById(R.id.bottom_layout_one).setVisibility(View.VISIBLE);
                findViewById(R.id.bottom_layout_two).setVisibility(View.GONE);
                allChoseLinear.setVisibility(View.GONE);
                for (int i=0;i<mateScreens.size();i++){
                    Material.OwnerRegionList entity =mateScreens.get(i);
                    entity.isGenerateSubscription=0;
                    entity.isSelect=0;
                    mateScreens.set(i,entity);
                    materialAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.generate_subscription_submit_tx://确定生成申购单
                // Selected row ids are joined with commas in list order, for example ids 12 and 15
                // give "12,15".
                String regionMaterials="";
                Map<String, String> paramsMap=new HashMap<>();
                for (int i = 0; i < mateScreens.size(); i++) {
                    if(mateScreens.get(i).isSelect==1) {
                        if (TextUtils.isEmpty(regionMaterials))
                            regionMaterials = mateScreens.get(i).id+"";
                        else
                            regionMaterials = regionMaterials + "," + mateScreens.get(i).id;
                    }
                }
                // With nothing selected a toast is shown and no request is sent.
                if(TextUtils.isEmpty(regionMaterials)){
                    ToastUtils.showShortCenterToast(this, "请先选择品类");
                    break;
                }
                paramsMap.put("idstr", regionMaterials);
                setLoadingDiaLog(true);
                // Sent with code 5717, whose success handler leaves selection mode and offers to
                // open the new order.
                _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=createrequstorder&ispackage=0&projectId="+projectId+"&stageid="+stageId+"&ownerRegionMaterialId=" + ownerRegionMaterialId, 5717, paramsMap,this );
                break;
        }
    }

    /**
     * 项目流程选择弹窗
     *
     */
    private void mProcessBuilder(){
        // Builds the dialog with a list half the UI size tall and a panel 85% of screen width.
        View view = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = (LinearLayout)view.findViewById(R.id.lLayout_diabg);
        companyList= (ListView)view.findViewById(R.id.company_list);
        mChoiseProcessBtn=(Button)view.findViewById(R.id.determine_btn);
        companyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.
                MATCH_PARENT, Utils.getUISize(this, 0.5)));
        editionAdapter=new GroupEditionAdapter(OwnerSelectionActivity.this,
                R.layout.home_groupedition_dialog_item, editionlist);
        mProcessDialog = new Dialog(OwnerSelectionActivity.this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view);
        mProcessDialog.setCancelable(true);
        mProcessDialog.setCanceledOnTouchOutside(true);
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams(
                (int)(DynamicView.dynamicWidth(this)*0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);
        // Confirm and list taps both go to this activity and are told apart by view id in onClick
        // and onItemClick.
        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);
    }
    /**
     * 填充流程数据
     */
    private void setProcessData(String result){
        // Clearing before parsing keeps editionlist in step with the latest response.
        editionlist.clear();
        JSONObject josnobj = Utils.jsonIsTrue(result);
        JSONObject data = JSON.parseObject(josnobj.getString("data"));
        // Flows are read from data.row, not data.rows as in the list response.
        JSONArray rows = JSON.parseArray(data.getString("row"));
        if (rows!=null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                GroupEdition edition = new GroupEdition();
                // No flow is preselected, so processId keeps the default flow until a row is
                // tapped.
                edition.ischeck = false;
                edition.id = obj.getIntValue("id");
                edition.isRangePerson=obj.getIntValue("isRangePerson");
                edition.company = obj.getString("name");
                editionlist.add(edition);
            }
        }
        // With no flows only a toast is shown and no dialog is built, so the next submission
        // fetches the flows again.
        if(editionlist.size()==0){
            ToastUtils.showShortCenterToast(OwnerSelectionActivity.this, "暂无相关流程");
        }else{
            mProcessBuilder();
            editionAdapter.notifyDataSetChanged();
            mProcessDialog.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Parent id tells the flow list in the dialog apart from the material list on the page.
        if(parent.getId()==R.id.company_list){
            // Choosing a flow stores its id and asks the server whether it needs designated
            // reviewers; the answer sets isRangePerson through code 38450.
            processId=editionlist.get(position).id;
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId="+projectId+"&flowId="+processId+"&type=27", 38450, this);
            // Single choice: every flow is unchecked before the tapped one is checked.
            for (int i = 0; i < editionlist.size(); i++) {
                GroupEdition entity = editionlist.get(i);
                entity.ischeck = false;
                editionlist.set(i, entity);
            }
            GroupEdition entity = editionlist.get(position);
            entity.ischeck = true;
            editionlist.set(position, entity);
            editionAdapter.notifyDataSetChanged();
        }else{
            // A material row opens its product list, passing the row id and the stage state as
            // status.
            Intent intent=new Intent(OwnerSelectionActivity.this, OwnerMaterialProductListActivity.class);
            intent.putExtra("id",mateScreens.get(position).id);
            intent.putExtra("projectId",projectId);
            intent.putExtra("status",state);
            startActivity(intent);
        }
    }
}
