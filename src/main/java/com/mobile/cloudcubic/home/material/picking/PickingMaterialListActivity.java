/*
 * Loads one picking bill from the SaleBill.ashx detail endpoint and shows its header, attachments
 * and material rows, paged by pageIndex and filtered by tabIndex and a search keyword. Every
 * network reply comes back through onSuccess, which picks a branch by request code. Code 355 feeds
 * Bind, which refreshes the shared fields (state, isApp, orderId, processId and others) that later
 * clicks and requests read. Submitting goes through submitFlow; a 801 reply runs it again with
 * reviewer selection, and a 509 reply leads through a workflow check (5682) to an over-quota
 * dialog before calling submitFlow with isExcess set. The activity is registered with EventBus
 * between onCreate and onDestroy, and a Boolean true event reloads the list.
 */
package com.mobile.cloudcubic.home.material.picking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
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
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialListActivity;
import com.mobile.cloudcubic.home.material.purchase.adapter.PurchaseMaterialListAdapter;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.SinglePlanOrNodeDetailsImgItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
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
 * 领料出库单列表页面
 */
@SuppressLint("HandlerLeak")
public class PickingMaterialListActivity extends BaseActivity implements OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Starts as the intent extra and is then overwritten by the orderId in every detail reply, so
     * delete, submit, edit and row-detail requests use the server's value.
     */
    private int orderId;//出库单id
    /**
     * Read only in onCreate, and used in the detail URL only when the integer orderId extra is 0.
     */
    private String orderIdStr;//出库单id
    private int projectId;//项目id
    /**
     * Starts as the intent extra and is replaced by the reply's status in Bind. A value of 1 hides
     * the bottom bar and blocks swipe deletes, and 0 together with isApp == 1 enables adding and
     * editing.
     */
    private int state;
    /**
     * Filled from goodsorderId in Bind.
     */
    private int goodsordeId; //订单Id
    //自定义控件
    private SideslipListView gencenter_list;
    private Button deleteBtn, editBtn, submitBtn, nocontent_btn;
    private RelativeLayout nocontent_img;
    private TextView nocontent_tx;
    private int tabIndex = -1;                                          //-1代表全部，0代表主料，1代表辅料
    private Button principalAllBtn, principalBtn, auxiliaryBtn;
    /**
     * Bind clears the row list only when this is 1, so any larger value makes the reply append to
     * what is already shown.
     */
    private int pageIndex = 1;
    private List<Material.PurchaseMaterialList> mateScreens;
    private PurchaseMaterialListAdapter materialAdapter;
    private TextView tv_order_title, tv_order_bill, tv_order_time, tv_order_people, tv_order_check;
    private LinearLayout bottom_linear;
    /**
     * Copied from the reply and passed on as the warehouse or storehouse extra when adding
     * materials or opening a row.
     */
    private int storehouseId;
    /**
     * Holds the last search text so that pull-up pages send the same keyWord. Pull-down and
     * getData both clear it.
     */
    private String keyword = "";
    private SearchView searchView;
    private PullToRefreshScrollView mScrollView;
    /**
     * From the reply. Combined with state == 0 it decides whether the add icon and the bottom bar
     * are shown.
     */
    private int isApp;
    /**
     * Set to 1 the first time Bind sees state 1, so that branch's list setup runs once. A
     * successful submit resets it to 0 so the setup runs again.
     */
    private int isInit;//是否已初始化列表

    private LinearLayout mAnnexLinear;
    private TextView mAnnexCount;
    private TextView mAnnexTx;
    private SinglePlanOrNodeDetailsImgItemAdapter mGridAdapter;
    private RecyclerView mRecyclerGird;
    /**
     * The same list object is given to mGridAdapter, so Bind refills it in place and then notifies
     * the adapter instead of replacing it.
     */
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();
    /**
     * Ends in "&tabIndex=", so every list request appends the tab value and then either page
     * parameters or, in getData, lets the paged GET helper add them.
     */
    private String url;
    private TextView tv_order_approval_process;
    /**
     * Label inside the over-quota dialog that shows the chosen approval flow. It is assigned when
     * that dialog is built and updated in onActivityResult.
     */
    private TextView textView;
    /**
     * The message from a 509 submit reply, shown by the first over-quota dialog.
     */
    private String dialogMsgStr = "";
    /**
     * processId is the flow sent with a submit. processOldId is the flow the server last reported,
     * and submitFlow compares the two to decide which range flag applies.
     */
    private int processId, processOldId;
    /**
     * Set from a 801 reply just before submitFlow runs and reset to 0 right after it, so at any
     * other time both range flags are 0.
     */
    private int isRangePerson;
    private int isOldRangePerson;
    private String msgStr;
    /**
     * When it is 0, tapping the flow chooser only shows msgStr as a toast.
     */
    private int workFlowCount;//验证是否具有流程
    private String workFlowName;
    /**
     * Greater than 0 makes the approval-process label open the process screen. It is also passed
     * to the reviewer selection manager.
     */
    private int myWorkFlow;
    //是否有重新选择审批流程
    private int isChonseFlow;
    //是否超额
    private int isExcess;
    /**
     * URL-encoded into the submitflow query string. It stays empty until the over-quota dialog
     * stores a reason.
     */
    private String excessReason = "";
    /**
     * View id given to the text inside the flow-choice group, so the dialog code can find that
     * TextView with findViewById.
     */
    @IdRes
    int workTextId = 100001049;
    /**
     * Reads the intent extras, builds url, wires all views and listeners, and ends with the first
     * getData call. url must be set before any listener can fire, because every list request
     * starts from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Subscribes onEventMainThread to Boolean events. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        orderId = getIntent().getIntExtra("orderId", 0);
        orderIdStr = getIntent().getStringExtra("orderIdStr");
        state = getIntent().getIntExtra("state", 0);
        url = "/newmobilehandle/SaleBill.ashx?action=detail&id=" + orderId + "&projectId=" + projectId + "&tabIndex=";
        // With orderId 0, the string extra becomes the id. For example, orderIdStr "A1" and
        // projectId 9 give "...&id=A1&projectId=9&tabIndex=".
        if (orderId == 0) {
            url = "/newmobilehandle/SaleBill.ashx?action=detail&id=" + orderIdStr + "&projectId=" + projectId + "&tabIndex=";
        }

        bottom_linear = (LinearLayout) findViewById(R.id.bottom_linear);
        principalAllBtn = (Button) findViewById(R.id.purchase_all);
        principalBtn = (Button) findViewById(R.id.purchase_principal);
        auxiliaryBtn = (Button) findViewById(R.id.purchase_auxiliary);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索材料名称或型号");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {//搜索
                // A search always restarts at page 1, so Bind replaces the list. Any "&keyword="
                // fragment is removed from the text before it is stored and sent.
                pageIndex = 1;
                keyword = editcon.replace("&keyword=", "");
                Map<String, String> map = new HashMap<String, String>();
                map.put("keyWord", editcon.replace("&keyword=", ""));
                // For tabIndex -1 on the first page the URL ends in
                // "&tabIndex=-1&pageIndex=1&pageSize=" plus Config.pageSize. The keyword travels
                // in the POST body as keyWord, and the reply uses code 355 like a normal reload.
                _Volley().volleyStringRequest_POST(url + tabIndex + "&pageIndex=" + pageIndex + "&pageSize=" + Config.pageSize, 355, map, PickingMaterialListActivity.this);
            }
        });
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        tv_order_title = (TextView) findViewById(R.id.tv_order_title);//项目
        tv_order_bill = (TextView) findViewById(R.id.tv_order_bill);//单据编号
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        tv_order_people = (TextView) findViewById(R.id.tv_order_people);
        tv_order_check = (TextView) findViewById(R.id.tv_order_check);
        tv_order_approval_process = (TextView) findViewById(R.id.tv_order_approval_process);
        tv_order_approval_process.setOnClickListener(this);
        tv_order_check.setOnClickListener(this);
        mAnnexLinear = (LinearLayout) findViewById(R.id.annex_linear);
        mAnnexLinear.setOnClickListener(this);
        mAnnexCount = (TextView) findViewById(R.id.annex_count);
        mAnnexTx = (TextView) findViewById(R.id.annex_tx);
        mAnnexTx.setOnClickListener(this);
        //--------------附件--------------
        mRecyclerGird = (RecyclerView) findViewById(R.id.materials_annex_rl);
        mRecyclerGird.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mGridAdapter = new SinglePlanOrNodeDetailsImgItemAdapter(this, imageRows);
        mRecyclerGird.setAdapter(mGridAdapter);
        deleteBtn = (Button) findViewById(R.id.delete_btn);
        editBtn = (Button) findViewById(R.id.edit_btn);
        submitBtn = (Button) findViewById(R.id.submit_btn);
        nocontent_tx = (TextView) findViewById(R.id.nocontent_tx);
        nocontent_btn = (Button) findViewById(R.id.nocontent_btn);
        nocontent_img = (RelativeLayout) findViewById(R.id.nocontent_linear);
        initSwipeMenu();
        // Sizes the empty-state panel to the full screen width and 58 percent of the screen
        // height.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this), (int) (DynamicView.dynamicHeight(this) * 0.58), nocontent_img);
        nocontent_tx.setTextSize(14f);
        nocontent_tx.setMinLines(6);//设置缺省最少行数
        mateScreens = new ArrayList<>();
        materialAdapter = new PurchaseMaterialListAdapter(this, mateScreens);
        gencenter_list.setAdapter(materialAdapter);

        nocontent_btn.setText("添加材料");
        nocontent_tx.setText("暂无材料" + "\n" + "请添加");

        principalAllBtn.setOnClickListener(this);
        principalBtn.setOnClickListener(this);
        auxiliaryBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        editBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        nocontent_btn.setOnClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both pull-down (reload) and pull-up (next page).
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down clears both the search box and the stored keyword, so the reload shows
                // the unfiltered first page.
                pageIndex = 1;
                searchView.setClear();
                keyword = "";
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up stops the refresh indicator and requests the next page with the stored
                // keyword.
                mScrollView.onRefreshComplete();
                pageIndex++;
                Map<String, String> map = new HashMap<String, String>();
                map.put("keyWord", keyword);
                _Volley().volleyStringRequest_POST(url + tabIndex + "&pageIndex=" + pageIndex + "&pageSize=" + Config.pageSize, 355, map, PickingMaterialListActivity.this);
            }
        });
        getData();
    }

    public void getData() {
        // Reloads page 1 of the current tab, without a keyword, with Config.pageSize rows. The
        // reply is handled under request code 355.
        setLoadingDiaLog(true);
        pageIndex = 1;
        keyword = "";
        // Unlike the search and pull-up POSTs, this GET passes pageIndex and pageSize as arguments
        // instead of writing them into the URL.
        _Volley().volleyStringRequest_GET_PAGE(url + tabIndex, pageIndex, Config.pageSize, 355, this);
    }
    /**
     * Receives every Boolean posted on the default EventBus, including the true this activity
     * posts itself after a successful submit, and reloads page 1 on true.
     */
    public void onEventMainThread(Boolean isRefresh) {
        if (isRefresh) {//刷新
            pageIndex = 1;
            getData();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_picking_pickingmateriallist_acitvity);
    }

    @Override
    protected String setTitleString() {//领料出库单详情
        return "领料出库单详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Title-bar action. It opens the add-materials screen only in the same case where Bind shows
     * the add icon, state 0 with isApp 1.
     */
    @Override
    protected void onIntentClick(View v) {
        if (state == 0 && isApp == 1) {
            Intent mIntent = new Intent(this, AuxiliaryPickingMaterialsActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.putExtra("projectId", projectId);
            mIntent.putExtra("orderId", orderId);
            mIntent.putExtra("warehouse", storehouseId);
            startActivity(mIntent);
        }
    }

    /**
     * The loading dialog and the pull indicator are stopped for every reply before any code is
     * checked. Each request code is tested in its own if, so exactly the matching block runs.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            if (jsonObj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(this, jsonObj.getString("msg"));
            }
        }
        if (requestCode == 732) {//删除材料
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            if (jsonObj.getIntValue("status") == 200) {
                // After a single material is deleted, the list reloads from page 1 and the server
                // message is shown whether or not the call succeeded.
                getData();//刷新
                DialogBox.alert(this, jsonObj.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObj.getString("msg"));
            }
        }
        if (requestCode == 20872) {
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            if (jsonObj.getIntValue("status") == 200) {
                getData();//刷新
                DialogBox.alert(this, jsonObj.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObj.getString("msg"));
            }
        }
        if (requestCode == 6021) {//删除出库单
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            if (jsonObj.getIntValue("status") == 200) {
                DialogBox.alertFins(this, jsonObj.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObj.getString("msg"));
            }
        }
        if (requestCode == 357) {//提交
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            if (jsonObj.getIntValue("status") == 200) {
                // Resetting isInit lets Bind's state-1 setup run again on the reload that follows.
                isInit = 0;
                getData();//刷新
                // Posting true reaches every EventBus subscriber, and the broadcast targets
                // MaterialSubscribeFragment.
                EventBus.getDefault().post(true);
                BRConstants.sendBroadcastActivity(this, new String[] { "MaterialSubscribeFragment" }, true);
                DialogBox.alert(this, jsonObj.getString("msg"));
            } else if (jsonObj.getIntValue("status") == 801) { //选择审核人
                // Reply 801 means reviewers must be chosen. Both flags take the server's
                // isRangePerson, so submitFlow sees 1 whichever flow comparison it makes. For
                // example, processId 5 and processOldId 5 with isRangePerson 1 sends the submit
                // through the reviewer picker. The node id saved here is cleared again in
                // onDestroy.
                isRangePerson = jsonObj.getIntValue("isRangePerson");
                isOldRangePerson = jsonObj.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonObj.getIntValue("rangePersonnodeId"));
                submitFlow();
                // Both flags return to 0 after the call, so a later plain submit or an over-quota
                // submit takes the direct request path.
                isRangePerson = 0;
                isOldRangePerson = 0;
            } else if (jsonObj.getIntValue("status") == 509) { //超额，验证是否有流程
                // Reply 509 means the bill is over quota. The message and both workflow values are
                // kept for the dialog, and the next step asks projectChange.ashx with type 43
                // whether a flow can be chosen, under code 5682.
                dialogMsgStr = jsonObj.getString("msg");
                processOldId = jsonObj.getIntValue("workFlow");
                myWorkFlow = jsonObj.getIntValue("myWorkFlow");
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=43&projectid=" + projectId, 5682, this);
            } else {
                DialogBox.alert(this, jsonObj.getString("msg"));
            }
        }
        //查看原单
        if (requestCode == 5411) {
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            if (jsonObj.getIntValue("status") == 200) {
                // Each source-bill row becomes one sheet item titled by its billno. obj is final
                // so the click listener can read that row's id. Tapping an item opens the purchase
                // list for that bill, and the sheet is shown only when at least one row exists.
                JSONObject data=JSON.parseObject(jsonObj.getString("data"));
                ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(true);
                JSONArray rows = JSON.parseArray(data.getString("rows"));
                if (rows != null) {
                    for (int i = 0; i < rows.size(); i++) {
                        final JSONObject obj = JSON.parseObject(rows.get(i).toString());
                        if (obj != null) {
                            actionSheetDialog.addSheetItem(obj.getString("billno"), ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    Intent intent = new Intent(PickingMaterialListActivity.this, PurchaseMaterialListActivity.class);
                                    intent.putExtra("projectId", projectId);
                                    intent.putExtra("orderId", obj.getIntValue("id"));
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                    if (rows.size()>0) {
                        actionSheetDialog.show();
                    }
                }
            } else {
                DialogBox.alert(this, jsonObj.getString("msg"));
            }
        }

        //验证是否有流程
        if (requestCode == 5682) {
            // The dialog is also stopped at the top of onSuccess. This branch does so again
            // because the 509 branch started it for this request.
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                // workFlowId replaces processId here. If it differs from the processOldId saved
                // from the 509 reply, submitFlow will test isRangePerson, which is 0 on this path.
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                processId = data.getIntValue("workFlowId");
                workFlowName =data.getString("workFlowName");
                // The first dialog only shows the over-quota message. Its OK button builds the
                // second dialog, and cancel on either dialog reloads the list, leaving the bill
                // unsubmitted.
                new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg(dialogMsgStr).setCancelable(false).setPositiveButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The second dialog's body is a vertical layout holding a five-line reason
                        // field and below it the flow-choice row.
                        LinearLayout layout = new LinearLayout(PickingMaterialListActivity.this);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        final EditText editText = new EditText(PickingMaterialListActivity.this);
                        editText.setMinLines(5);
                        editText.setHint("请输入超额原因");
                        editText.setTextSize(14);
                        editText.setGravity(Gravity.START);
                        editText.setPadding(10,10,10,10);
                        editText.setTextColor(ContextCompat.getColor(PickingMaterialListActivity.this, R.color.purpose_important_color_212121));
                        editText.setBackgroundResource(0);
                        layout.addView(editText
                                , RadioGroup.LayoutParams.MATCH_PARENT,
                                RadioGroup.LayoutParams.WRAP_CONTENT);
                        // The group is created with view id 1313, which the activity's onClick
                        // handles, and with workTextId for its value text. Its label starts as the
                        // flow name from the 5682 reply.
                        RelativeLayout layout1 = ControlGroupUtils.getChoiceExcessGroup(PickingMaterialListActivity.this,1313, workTextId,ViewUtils.getDrawView(PickingMaterialListActivity.this,100564654,20,20,R.drawable.icon_appoval_choose), "选择审批流程", "请选择");

                        layout1.setBackgroundColor(Color.TRANSPARENT);
                        layout1.setPadding(0,ViewUtils.dip2px(PickingMaterialListActivity.this,15),0,ViewUtils.dip2px(PickingMaterialListActivity.this,15));
                        layout.addView(layout1);
                        textView = (TextView) layout1.findViewById(workTextId);
                        textView.setText("" + workFlowName);
                        final AlertDialog alertDg = new AlertDialog(PickingMaterialListActivity.this).builder();
                        alertDg.setTitle("提交申购超额审批").
                                setView(layout).setCancelable(false).setPositiveButton("提交审批", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A submit needs a non-empty reason and a non-zero processId.
                                // processId stays 0 when the server returned no workFlowId and the
                                // user picked no flow.
                                if (TextUtils.isEmpty(editText.getText().toString())) {
                                    ToastUtils.showShortCenterToast(PickingMaterialListActivity.this,"请输入超额原因");
                                    return;
                                }
                                if (processId == 0) {
                                    ToastUtils.showShortCenterToast(PickingMaterialListActivity.this,"请选择审批流程");
                                    return;
                                }
                                // isExcess and excessReason must be set before submitFlow, because
                                // it reads both fields into the request URL.
                                isExcess = 1;
                                excessReason = editText.getText().toString();
                                submitFlow();
                                alertDg.dismiss();
                            }
                        }, 1).setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getData();
                            }
                        });
                        alertDg.show();
                        // Sizing is applied after show(), once the layout is attached to the
                        // dialog.
                        DynamicView.dynamicSizeRela(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT, layout);
                    }
                }).setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData();
                    }
                }).show();
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonobj.getString("msg"));
                return;
            }
        }
    }

    /**
     * Any failed request, whatever its code, closes the activity after stopping the indicators,
     * and then reports the error through Config.setRequestFailure.
     */
    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        finish();
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reviewer node id stored by the 801 branch.
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        EventBus.getDefault().unregister(this);
    }
    //解析数据
    private void Bind(String json) {
        JSONObject jsonobj = JSON.parseObject(json);
        // Page 1 replaces the list and later pages append to it. Pull-up advances pageIndex to
        // load the next page.
        if (pageIndex == 1) {//刷新
            mateScreens.clear();
        }
        JSONObject data = JSON.parseObject(jsonobj.getString("data"));
        // These fields are refreshed on every page, including appended ones. processId and
        // processOldId both take the same workFlow value, so submitFlow treats them as equal until
        // the user picks another flow.
        isApp = data.getIntValue("isApp");
        storehouseId = data.getIntValue("storehouseId");
        state = data.getIntValue("status");
        projectId = data.getIntValue("projectId");
        orderId = data.getIntValue("orderId");
        goodsordeId = data.getIntValue("goodsorderId");
        processId = data.getIntValue("workFlow");
        processOldId = data.getIntValue("workFlow");
        myWorkFlow = data.getIntValue("myWorkFlow");
        JSONArray attachRow = JSON.parseArray(data.getString("imageRows"));
        // The attachment list is replaced only when the reply contains imageRows. If the key is
        // absent, the previous attachments remain and are re-notified.
        if (attachRow != null) {
            imageRows.clear();
            for (int i = 0; i < attachRow.size(); i++) {
                JSONObject jsonObj = attachRow.getJSONObject(i);
                FileProjectDynamic entity = new FileProjectDynamic();
                entity.id = jsonObj.getIntValue("id");
                entity.url = jsonObj.getString("path");
                entity.fileName = jsonObj.getString("title");
                imageRows.add(entity);
            }
        }
        mGridAdapter.notifyDataSetChanged();
        // With no attachments the whole section is hidden. Otherwise the count is shown, and the
        // "view more" text appears only above 16 files: 17 shows it, 16 hides it.
        if (imageRows.size() == 0) {
            mAnnexTx.setText("暂无附件");
            mRecyclerGird.setVisibility(View.GONE);
            mAnnexLinear.setVisibility(View.GONE);
        } else {
            mAnnexCount.setText(imageRows.size() + "");
            if (imageRows.size() > 16) {
                mAnnexTx.setText("查看更多");
                mAnnexTx.setVisibility(View.VISIBLE);
            } else {
                mAnnexTx.setVisibility(View.GONE);
            }
            mAnnexLinear.setVisibility(View.VISIBLE);
        }
        // The flow label appears only for a positive workFlow, with an 18dp arrow drawn in the
        // right-hand compound slot. A failure while loading or sizing that drawable is only
        // logged, so the label still shows its text.
        if (processId > 0) {
            tv_order_approval_process.setVisibility(View.VISIBLE);
            tv_order_approval_process.setText(data.getString("workFlowName"));
            try {
                Drawable left = getResources().getDrawable(R.drawable.arrow);
                left.setBounds(0, 0, Utils.dip2px(this, 18), Utils.dip2px(this, 18));
                tv_order_approval_process.setCompoundDrawables(null, null, left, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tv_order_approval_process.setVisibility(View.GONE);
        }
        // The "view source bill" entry follows the isShowSourceBill flag, and tapping it sends
        // request 5411.
        if (data.getIntValue("isShowSourceBill") > 0) {
            tv_order_check.setVisibility(View.VISIBLE);
        } else {
            tv_order_check.setVisibility(View.GONE);
        }
        JSONArray rows = JSON.parseArray(data.getString("rows"));
        // In state 1 the add icon and bottom bar go away, and the first such reply also forces the
        // list visible and hides the empty panel. In state 0 with isApp 1 the add icon and bar
        // appear. Any other case hides both.
        if (state == 1) {
            setOperationImage(0);
            bottom_linear.setVisibility(View.GONE);
            if (isInit == 0) {
                isInit = 1;
                nocontent_img.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
                ScrollConstants.setListViewEmpty(gencenter_list, this);
            }
        } else if (state == 0 && isApp == 1) {//显示
            setOperationImage(R.mipmap.icon_all_add);
            bottom_linear.setVisibility(View.VISIBLE);
        } else {
            setOperationImage(0);
            bottom_linear.setVisibility(View.GONE);
        }
        tv_order_title.setText(data.getString("projectName"));
        tv_order_bill.setText("单据编号：" + data.getString("billNo"));
        tv_order_time.setText(data.getString("date"));
        tv_order_people.setText(data.getString("createUser"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    // Row keys map onto the adapter entity as they stand: model takes barCode,
                    // price takes amount, and amount takes num.
                    Material.PurchaseMaterialList entity = new Material.PurchaseMaterialList();
                    entity.id = obj.getIntValue("id");
                    entity.goodsId = obj.getIntValue("goodsId");
                    entity.name = obj.getString("name");
                    entity.spec = obj.getString("spec");
                    entity.imgUrl = obj.getString("imgPath");
                    entity.model = obj.getString("barCode");
                    entity.price = obj.getString("amount");
                    entity.amount = obj.getString("num");
                    mateScreens.add(entity);
                }
            }
        }
        // The empty panel is toggled only in state 0. In state 1 it stays as the isInit branch
        // left it.
        if (state == 0) {
            if (mateScreens.size() == 0) {
                nocontent_img.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
            } else {
                nocontent_img.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
            }
        }
        materialAdapter.notifyDataSetChanged();
    }

    //dp转为px
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                        .getDisplayMetrics());
    }
    //控件点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 1313:
                // With no selectable flow, msgStr from the 5682 reply is shown. Otherwise the
                // chooser opens with type 38, and its result (request 297) is read in
                // onActivityResult.
                if (workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(this,msgStr);
                } else {
                    Intent iToprocess = new Intent(this, CheckProcessActivity.class);
                    iToprocess.putExtra("projectId", projectId);
                    iToprocess.putExtra("type", 38);
                    startActivityForResult(iToprocess, 297);
                }
                break;
            case R.id.nocontent_btn://添加材料
                Intent mIntentt = new Intent(this, AuxiliaryPickingMaterialsActivity.class);//辅料领料出库单
                mIntentt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntentt.putExtra("projectId", projectId);
                mIntentt.putExtra("orderId", orderId);
                mIntentt.putExtra("warehouse", storehouseId);
                startActivity(mIntentt);
                break;

            case R.id.delete_btn://删除
                // Only the confirm button acts, sending delete for the whole bill under code 6021.
                // The cancel listener is empty, so the dialog just closes.
                new AlertDialog(this).builder().setTitle("删除出库单").setMsg("如果此出库单已经不再需要了，你可以删除它，确定要删除此出库单吗？")
                        .setCancelable(false).setPositiveButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/newmobilehandle/SaleBill.ashx?action=delete&id=" + orderId + "&projectId=" + projectId, 6021, PickingMaterialListActivity.this);
                            }
                        }).setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            case R.id.submit_btn://提交

                // The confirm button calls submitFlow with whatever isExcess and excessReason
                // currently hold.
                new AlertDialog(this).builder().setTitle(
                        "[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要提交领料单？")
                        .setCancelable(false).setPositiveButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                submitFlow();
                            }
                        }).setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.check_process_rela://审批描述
                // Opens the process screen with type 23 under request code 296.
                Intent iProcess = new Intent(this, CheckProcessActivity.class);
                iProcess.putExtra("projectId", projectId);
                iProcess.putExtra("type", 23);
                startActivityForResult(iProcess, 296);
                break;
            case R.id.purchase_all://全部
                pageIndex = 1;
                tabIndex = -1;
                getData();
                principalAllBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                break;
            case R.id.purchase_principal://主料
                pageIndex = 1;
                tabIndex = 0;
                getData();
                principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                principalBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                break;
            case R.id.purchase_auxiliary://辅料
                pageIndex = 1;
                tabIndex = 1;
                getData();
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                break;
            case R.id.tv_order_approval_process://审批流点击
                // The approval label opens the process screen only when myWorkFlow from the last
                // reply is positive. Otherwise the tap does nothing.
                if (myWorkFlow > 0) {
                    Intent intent = new Intent(this, ChangeApprovalProcessActivity.class);
                    intent.putExtra("id", orderId);
                    intent.putExtra("type", 18);
                    intent.putExtra("projectId", projectId);
                    startActivity(intent);
                }
                break;
            case R.id.tv_order_check://查看原单
                // The loading dialog opened here is closed at the top of onSuccess when the 5411
                // reply arrives.
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/SaleBill.ashx?action=sorcebilllist&projectId="+projectId + "&id=" + orderId, 5411, this);
                break;
            case R.id.edit_btn://编辑
                Intent intentPurchase = new Intent(this, NewPickingPurchaseEditActivity.class);
                intentPurchase.putExtra("projectId", projectId);
                intentPurchase.putExtra("orderId", orderId);
                startActivity(intentPurchase);
                break;
        }
    }

   //提交
    private void submitFlow() {
        // Chooses the range flag by whether the flow changed. Same flow uses isOldRangePerson, a
        // newly chosen flow uses isRangePerson. Both paths build the same submitflow URL, with
        // excessReason encoded by Uri.encode so spaces or ampersands cannot break the query, and
        // both reply under code 357.
        boolean isRange = false;
        if (processId == processOldId) {
            if (isOldRangePerson == 1) {
                isRange = true;
            }
        } else {
            if (isRangePerson == 1) {
                isRange = true;
            }
        }
        if (isRange) {
            // When reviewers are required, the URL, an empty parameter map and code 357 go to
            // SelectNodeReviewerManager together with the loading dialog, projectId, processId and
            // myWorkFlow.
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this,getLoadingDialog(),projectId, processId,myWorkFlow, 21)
                    .getView("/newmobilehandle/SaleBill.ashx?action=submitflow&id=" + orderId + "&flowId=" + processId + "&v=1.2&version=1&isExcess="+isExcess+"&excessReason="+Uri.encode(excessReason)+"&projectId=" + projectId,new HashMap<String, String>(),357);
        } else {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/SaleBill.ashx?action=submitflow&id=" + orderId + "&flowId=" + processId + "&v=1.2&version=1&isExcess="+isExcess+"&excessReason="+Uri.encode(excessReason)+"&projectId=" + projectId, 357, this);
        }
    }
    //材料列表item点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Material.PurchaseMaterialList entity = mateScreens.get(position);
        Intent intent = new Intent(this, PickingMaterialDetailsActivity.class);
        intent.putExtra("isAdd", false);
        intent.putExtra("status", state);
        intent.putExtra("id", entity.id);//采购单材料id编号
        intent.putExtra("goodsId", entity.goodsId);//材料id编号
        intent.putExtra("oderId", orderId);//出库单Id编号
        intent.putExtra("projectId", projectId);
        intent.putExtra("storehouse", storehouseId);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the flow chooser's result is handled. It stores the chosen flow id, which makes
        // submitFlow compare it against processOldId, and shows the flow name in the dialog label.
        if (requestCode == 297 && resultCode == 293) {
            this.processId = data.getIntExtra("processId", 0);
            textView.setText(data.getStringExtra("name"));
        }
    }

    /**
     * Gives every list row a single swipe button and routes its clicks. Plain row taps are also
     * wired here to onItemClick.
     */
    void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
                item2.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // Width comes from dp2px, so the button stays the same physical size on any screen
                // density.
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
                //删除出库单中的材料
                if (state == 1) {
                    DialogBox.alert(PickingMaterialListActivity.this, "已提交不能删除!");
                } else {
                    new AlertDialog(PickingMaterialListActivity.this).builder().setTitle(
                            "[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该材料信息？")
                            .setCancelable(false).setPositiveButton("确定", new OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    setLoadingDiaLog(true);
                                    // The row id is read from mateScreens when the dialog is
                                    // confirmed, using the position captured when the swipe button
                                    // was tapped.
                                    _Volley().volleyRequest_GET("/newmobilehandle/SaleBill.ashx?action=deletesinglematerial&id=" + mateScreens.get(position).id, 732, PickingMaterialListActivity.this);
                                }
                            }).setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }

                return false;
            }
        });
        gencenter_list.setOnItemClickListener(this);

    }
}
