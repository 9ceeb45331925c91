/*
 * Shows a project stage's chosen materials split into regions, one tab and one
 * MaterialProductListNewFragment per region, and moves the stage through submission, approval and
 * purchase-request steps from a bottom bar. Every server call goes through _Volley() with an
 * integer tag, and onSuccess routes each reply by that tag: 357 rebuilds tabs and fragments
 * through BindList, 732 refreshes only the bottom bar through getBottom, 355 and 20872 report an
 * action and reload, and 5717 opens the purchase order just created. getBottom rewrites the shared
 * flags state, isHideOperate, isChonseFlow, myWorkFlowId and allowRequestOrderBtn, which the
 * top-right menu, onClick and setBottomButton then read. Fragments are addressed by broadcasts
 * whose action or extras carry the page index, and selected materials come back through the
 * GenerateSubscription_marking broadcast handled by BroadReceiver.
 */
package com.mobile.cloudcubic.home.material.owner;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.owner.meal_new.fragment.MaterialProductListNewFragment;
import com.mobile.cloudcubic.home.material.owner.position.PositionOperationActivity;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialListActivity;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.entity.EnhanceTab;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;
import com.mobile.cloudcubic.widget.view.SwitchViewPager;
import com.mobile.cloudcubic.zxing.CaptuActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own listener for button clicks, tab changes and item taps; the item listener
 * serves the approval-flow list inside the process dialog built by mProcessBuilder.
 */
@SuppressLint("HandlerLeak")
public class OwnerMaterialRegionProductListActivity extends BaseFragmentActivity
        implements View.OnClickListener, TabLayout.OnTabSelectedListener, AdapterView.OnItemClickListener {


    /**
     * Read from the intent with default 0 and put into every request URL and every fragment's
     * arguments.
     */
    private int projectId;
    /**
     * Also written to base preferences under "stageId" as soon as initView runs.
     */
    private int stageId;
    /**
     * Registered in initView for the GenerateSubscription_marking action and unregistered in
     * onDestroy.
     */
    private BroadReceiver broad;
    private TextView saveBtn;
    private SwitchViewPager mPager;
    private EnhanceTabLayout mEnhanceTabLayout;
    private AppFragmentAdapter mFragmentAdapter;
    /**
     * One entry per region, rebuilt by BindList; entry i pairs with fragment i and pager page i,
     * which is why mPager.getCurrentItem() is used to index this list throughout.
     */
    private List<EnhanceTab> mTopList = new ArrayList<>();
    /**
     * Filled by initFragement and handed to a new AppFragmentAdapter each time it is rebuilt.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private Button nocontent_btn;
    private TextView nocontent_tx;
    private RelativeLayout nocontent_img;
    /**
     * Starts from the intent's "status" extra but is overwritten by the server's "state" in
     * getBottom; BindList calls getBottom before initFragement, so new fragments receive the
     * server value.
     */
    private int state;//0:初次创建 提交中 1：审核中 2：申购中
    /**
     * Changed only by onTabSelected and sent as "selectIndex" in the area_marking broadcasts after
     * a submit or a purchase order.
     */
    private int currentIndex;//获取当前fragment position
    /**
     * Server flag; when it is 1, onIntentClick shows an empty menu and setBottomButton hides every
     * bottom control except the purchase one.
     */
    private int isHideOperate;//1：隐藏操作
    private LinearLayout mEditLinear;
    private LinearLayout mExamineLinear;
    private LinearLayout mNoExamineLinear;
    private LinearLayout mMoreLinear;
    private TextView mMoreTx;
    private TextView mEditTx;
    private TextView mExamineTx;
    private View mEditView;
    private View mExamineView;
    private View mMoreView;
    private TextView mSubmitTx;
    /**
     * Decides in getBottom whether the submit button reads as an approval submit, and in the
     * confirm dialog whether submitting first opens the flow picker.
     */
    private int isChonseFlow;//是否选择流程 0:不选 1：选择
    /**
     * Non-zero means the stage already has a workflow; with state above 0 the submit button opens
     * the approval view instead of submitting.
     */
    private int myWorkFlowId;//审批流程id
    /**
     * Set to the server's "workFlow" by getBottom and replaced by the flow tapped in the process
     * dialog; sent as flowId on submit.
     */
    private int processId;
    /**
     * Keeps the server's "workFlow" so determine_btn can tell whether the user changed flows since
     * the last refresh.
     */
    private int processOldId;
    /**
     * Taken from the 38450 reply for the flow last tapped in the dialog; used only when processId
     * differs from processOldId.
     */
    private int isRangePerson;
    /**
     * The server's "isRangePerson" for its own default flow, used when the user has not picked a
     * different flow.
     */
    private int isOldRangePerson;
    /**
     * Read in getBottom and in the purchase_linear click: 1 makes the purchase button confirm the
     * request, any other value makes it start purchase-order selection.
     */
    private int allowRequestOrderBtn;//查看更多展示的页面 0：隐藏 1：收缩 2：伸
    /**
     * Built on the first non-empty flow list and then reused, so later submits show it again
     * without refetching the list.
     */
    private Dialog mProcessDialog;
    private ListView companyList;
    private Button mChoiseProcessBtn;
    private LinearLayout mProcessDiabg;
    private GroupEditionAdapter editionAdapter;
    /**
     * Shared with editionAdapter; setProcessData and onItemClick change it in place and then
     * notify the adapter.
     */
    private List<GroupEdition> editionlist = new ArrayList<>();
    private TextView mPurchaseTx;
    private LinearLayout mPurchaseLinear;
    private int isRemoveScanSelect;//1：直接扫码 0：先选择扫码方式
    /**
     * Set to 1 by the 20872 reply before it reloads; BindList skips one fragment rebuild and sets
     * it back to 0.
     */
    private int isInit;//1：提交后只刷新数据，不重建fragment 0：重建fragment
    /**
     * Taken from the 357 reply and sent as a URL parameter when BroadReceiver creates a purchase
     * order.
     */
    private int ownerRegionMaterialId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EventBus registration comes before initView, so the first load cannot finish before
        // onEventMainThread is able to receive events.
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Paired with the unregister in onDestroy; String events arrive in onEventMainThread.
        EventBus.getDefault().register(this);
        /*********获取数据************/
        stageId = getIntent().getIntExtra("stageId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        // The intent key is "status"; it only seeds the field until the first reply reaches
        // getBottom.
        state = getIntent().getIntExtra("status", 0);
        /*********获取数据************/
        setTitleContent(getIntent().getStringExtra("title"));
        // The top-right operation button set here leads to onIntentClick.
        setOperationImage(R.mipmap.icon_all_xm);
        // Runs last because it wires the views and starts the first load, which needs projectId
        // and stageId already read.
        initView();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_material_region_product_list_activity);
    }

    private void initView() {
        // Written before any request so the stage id is already in base preferences while the page
        // loads.
        SharePreferencesUtils.setBasePreferencesInteger(this, "stageId", stageId);
        nocontent_tx = findViewById(R.id.nocontent_tx);
        nocontent_btn = findViewById(R.id.nocontent_btn);
        nocontent_btn.setOnClickListener(this);
        nocontent_img = findViewById(R.id.nocontent_linear);
        // The empty-state block takes the full screen width and 58% of its height.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this), (int) (DynamicView.dynamicHeight(this) * 0.58), nocontent_img);
        nocontent_tx.setTextSize(14f);
        nocontent_tx.setMinLines(6);
        nocontent_btn.setText("添加品类");
        // The empty-state button leads to the same category screen as the "添加品类" menu item.
        nocontent_tx.setText("暂无品类材料\n请添加");

        mSubmitTx = findViewById(R.id.material_confirm_tx);
        mSubmitTx.setOnClickListener(this);
        // Hidden by default in getBottom and shown only while state is 0.
        saveBtn = findViewById(R.id.material_save_tx);
        saveBtn.setOnClickListener(this);

        /******************bottom↓********************/
        mEditView = findViewById(R.id.measure_edit_view);
        mExamineView = findViewById(R.id.measure_examine_view);
        mMoreView = findViewById(R.id.measure_more_view);
        mEditLinear = findViewById(R.id.measure_edit_linear);
        mExamineLinear = findViewById(R.id.measure_examine_linear);
        mNoExamineLinear = findViewById(R.id.measure_no_examine_linear);
        mMoreLinear = findViewById(R.id.measure_more_linear);
        mPurchaseLinear = findViewById(R.id.purchase_linear);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mNoExamineLinear.setOnClickListener(this);
        mMoreLinear.setOnClickListener(this);
        mPurchaseLinear.setOnClickListener(this);

        mEditTx = findViewById(R.id.tv_edit);
        mExamineTx = findViewById(R.id.measure_examine_tx);
        mMoreTx = findViewById(R.id.measure_more_tx);
        mPurchaseTx = findViewById(R.id.purchase_tx);
        // These two buttons live in the second bottom layout, which is visible only while a
        // purchase order is being built.
        findViewById(R.id.generate_subscription_cancel_tx).setOnClickListener(this);
        findViewById(R.id.generate_subscription_submit_tx).setOnClickListener(this);
        /******************bottom↑********************/

        //顶部tablayout
        mEnhanceTabLayout = findViewById(R.id.enhance_tab_layout);
        // Tab selection only records currentIndex; the page switch comes from the
        // setupWithViewPager link below.
        mEnhanceTabLayout.addOnTabSelectedListener(this);
        //下面的fragment的切换
        mPager = findViewById(R.id.approval_tab_viewpage);
        // Swiping between pages is turned off, so pages change only through the tabs or
        // setCurrentItem.
        mPager.setCanScrollble(false);
        // Keeps the tab indicator in step when the page is changed from code, for example the
        // reset to page 0 in initFragement.
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mEnhanceTabLayout.getTabLayout()));
        mEnhanceTabLayout.setupWithViewPager(mPager, 16);
        broad = new BroadReceiver();
        IntentFilter filter = new IntentFilter("GenerateSubscription_marking");
        // The receiver is active from here until onDestroy, so a material list may arrive at any
        // point after the first load.
        BRConstants.registerReceiver(this, broad, filter);

        // Tag 357 makes the reply rebuild tabs, fragments and the bottom bar together.
        getData(357);
    }

    /**
     * Both tags request the same URL; the tag alone decides whether onSuccess rebuilds everything
     * (357) or only the bottom bar (732). The loading dialog opened here is closed by onSuccess or
     * onFailure.
     */
    private void getData(int type) {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=chonsedRegionListnew&stageId=" + stageId + "&projectId=" + projectId, type, this);
    }

    /**
     * "Area_Marking" reloads regions and fragments, "mBottomMarking" reloads only the bottom bar,
     * and any other string is ignored.
     */
    public void onEventMainThread(String mEvent) {
        if (mEvent.equals("Area_Marking")) {
            getData(357);
        } else if (mEvent.equals("mBottomMarking")) {
            getData(732);
        }
    }

    /**
     * Expects fragmentNumber to be no larger than mTopList.size(), since fragment i takes its
     * region id from mTopList.get(i).
     */
    private void initFragement(int fragmentNumber) {
        //加入fragment
        mFragmentList.clear();
        for (int i = 0; i < fragmentNumber; i++) {
            MaterialProductListNewFragment dynamicFragment = new MaterialProductListNewFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("projectId", projectId);
            bundle.putInt("id", mTopList.get(i).id);//保持一直小写id
            bundle.putInt("stage", stageId);
            bundle.putInt("status", state);
            // The index lets each fragment match broadcasts that target a page number, such as
            // "save_marking_fragment" plus the index.
            bundle.putInt("index", i);
            dynamicFragment.setArguments(bundle);
            mFragmentList.add(dynamicFragment);
        }
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        // onDestroy sets mPager to null, so a 357 reply that arrives after destruction ends up
        // here and finishes instead of touching the pager.
        if (mPager == null) {
            ToastUtils.showShortCenterToast(this, "套餐标配程序异常，请重试");
            finish();
        } else {
            try {
                mPager.setAdapter(mFragmentAdapter);
                mPager.setCurrentItem(0);
                // A limit equal to the region count keeps every region's fragment attached rather
                // than only those next to the current page.
                mPager.setOffscreenPageLimit(mTopList.size());
            } catch (Exception e) {
                ToastUtils.showShortCenterToast(this, "套餐标配程序异常，请重新打开");
                finish();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Dropping the support library's saved fragment state stops re-creation from restoring
            // old region fragments; BindList rebuilds them from the server reply instead.
            String FRAGMENTS_TAG = "android:support:fragments";
            outState.remove(FRAGMENTS_TAG);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears preference keys written by onIntentClick and the 38450 reply so later screens do
        // not read this stage's values.
        SharePreferencesUtils.setBasePreferencesInteger(OwnerMaterialRegionProductListActivity.this, "rangePersonnodeId", 0);
        SharePreferencesUtils.setBasePreferencesInteger(OwnerMaterialRegionProductListActivity.this, "Region_Stage_Id", 0);
        SharePreferencesUtils.setBasePreferencesStr(OwnerMaterialRegionProductListActivity.this, "Region_Area_Name", "");
        EventBus.getDefault().unregister(this);
        unregisterReceiver(broad);
        // Nulling the pager is what the null checks in initFragement and onActivityResult rely on
        // after destruction.
        mPager = null;
        if (null != mFragmentList) {
            mFragmentList.clear();
        }
        System.gc();
    }

    @Override
    protected String setTitleString() {
        // The title comes from the intent's "title" extra in onCreate, so the base title string
        // stays empty.
        return "";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The sheet is built fresh on each tap, so its items always reflect the current
        // isHideOperate, state and region count.
        ActionSheetDialog action = new ActionSheetDialog(this);
        action.builder();
        action.setCancelable(true);
        action.setCanceledOnTouchOutside(true);
        // With isHideOperate at 1 none of the items below are added and an empty sheet is shown.
        if (isHideOperate == 0) {
            if (mTopList.size() > 0) {
                // Current page, stage and region name are saved before any item is chosen so the
                // screen opened next can read them; onDestroy resets the stage id and name.
                SharePreferencesUtils.setBasePreferencesInteger(this, "Region_Stage_position", mPager.getCurrentItem());
                SharePreferencesUtils.setBasePreferencesInteger(this, "Region_Stage_Id", stageId);
                SharePreferencesUtils.setBasePreferencesStr(this, "Region_Area_Name", mTopList.get(mPager.getCurrentItem()).name);
            }
            // Adding a category needs only state 0; the items below also need at least one region
            // because they read mTopList at the current page.
            if (state == 0) {
                action.addSheetItem("添加品类", ActionSheetDialog.SheetItemColor.Grad,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent mIntent = new Intent(OwnerMaterialRegionProductListActivity.this, AreaMaterialActivity.class);
                                // FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing
                                // AreaMaterialActivity instance instead of stacking a second one.
                                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mIntent.putExtra("projectId", projectId);
                                mIntent.putExtra("stageId", stageId);
                                startActivity(mIntent);
                            }
                        });
            }

            if (state == 0 && mTopList.size() > 0) {
                action.addSheetItem("添加位置", ActionSheetDialog.SheetItemColor.Grad,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent mIntent = new Intent(OwnerMaterialRegionProductListActivity.this, PositionOperationActivity.class);
                                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mIntent.putExtra("projectId", projectId);
                                mIntent.putExtra("stageId", stageId);
                                // Passes both the region id and its page index, read from the page
                                // that is current when the item is tapped.
                                mIntent.putExtra("chooseRegion", mTopList.get(mPager.getCurrentItem()).id);
                                mIntent.putExtra("position", mPager.getCurrentItem());
                                startActivity(mIntent);
                            }
                        });
                action.addSheetItem("添加材料", ActionSheetDialog.SheetItemColor.Grad,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(OwnerMaterialRegionProductListActivity.this, OwnerRecordActivity.class);
                                // Opens the record screen with status 1 for the current region id,
                                // passed as "chonseRegionId".
                                intent.putExtra("status", 1);
                                intent.putExtra("projectId", projectId);
                                intent.putExtra("chonseRegionId", mTopList.get(mPager.getCurrentItem()).id);
                                startActivity(intent);
                            }
                        });
                action.addSheetItem("扫码选材", ActionSheetDialog.SheetItemColor.Grad,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // isRemoveScanSelect comes from the 357 reply; 1 opens the scanner
                                // at once with setmealtype -99, anything else first asks which
                                // kind of material to scan.
                                if (isRemoveScanSelect == 1) {
                                    Intent inte = new Intent(OwnerMaterialRegionProductListActivity.this, CaptuActivity.class);//开启扫一扫界面
                                    Bundle data = new Bundle();//主要用于传递参数到子界面
                                    data.putInt("num", 3);
                                    inte.putExtra("data", data);//将Bundle交给Intent进行传递
                                    inte.putExtra("id", mTopList.get(mPager.getCurrentItem()).id);
                                    inte.putExtra("setmealtype", -99);
                                    inte.putExtra("projectId", projectId);
                                    startActivity(inte);
                                } else {
                                    ActionSheetDialog action = new ActionSheetDialog(OwnerMaterialRegionProductListActivity.this);
                                    action.builder();
                                    action.setTitle("请选择扫码选材的方式");
                                    action.setCancelable(true);
                                    action.setCanceledOnTouchOutside(true);
                                    // The three choices carry setmealtype 0, 1 and 2 for the
                                    // outside, inside and upgrade materials of the package named
                                    // under "OwnerPackageName" in preferences; all other extras
                                    // are the same.
                                    action.addSheetItem(SharePreferencesUtils.getBasePreferencesStr(OwnerMaterialRegionProductListActivity.this, "OwnerPackageName") + "外材料", ActionSheetDialog.SheetItemColor.Grad,
                                            new ActionSheetDialog.OnSheetItemClickListener() {
                                                @Override
                                                public void onClick(int which) {
                                                    Intent inte = new Intent(OwnerMaterialRegionProductListActivity.this, CaptuActivity.class);//开启扫一扫界面
                                                    Bundle data = new Bundle();//主要用于传递参数到子界面
                                                    data.putInt("num", 3);
                                                    inte.putExtra("data", data);//将Bundle交给Intent进行传递
                                                    inte.putExtra("id", mTopList.get(mPager.getCurrentItem()).id);
                                                    inte.putExtra("setmealtype", 0);
                                                    inte.putExtra("projectId", projectId);
                                                    startActivity(inte);
                                                }
                                            });
                                    action.addSheetItem(SharePreferencesUtils.getBasePreferencesStr(OwnerMaterialRegionProductListActivity.this, "OwnerPackageName") + "内材料", ActionSheetDialog.SheetItemColor.Grad,
                                            new ActionSheetDialog.OnSheetItemClickListener() {
                                                @Override
                                                public void onClick(int which) {
                                                    Intent inte = new Intent(OwnerMaterialRegionProductListActivity.this, CaptuActivity.class);//开启扫一扫界面
                                                    Bundle data = new Bundle();//主要用于传递参数到子界面
                                                    data.putInt("num", 3);
                                                    inte.putExtra("data", data);//将Bundle交给Intent进行传递
                                                    inte.putExtra("id", mTopList.get(mPager.getCurrentItem()).id);
                                                    inte.putExtra("setmealtype", 1);
                                                    inte.putExtra("projectId", projectId);
                                                    startActivity(inte);
                                                }
                                            });
                                    action.addSheetItem(SharePreferencesUtils.getBasePreferencesStr(OwnerMaterialRegionProductListActivity.this, "OwnerPackageName") + "升级材料", ActionSheetDialog.SheetItemColor.Grad,
                                            new ActionSheetDialog.OnSheetItemClickListener() {
                                                @Override
                                                public void onClick(int which) {
                                                    Intent inte = new Intent(OwnerMaterialRegionProductListActivity.this, CaptuActivity.class);//开启扫一扫界面
                                                    Bundle data = new Bundle();//主要用于传递参数到子界面
                                                    data.putInt("num", 3);
                                                    inte.putExtra("data", data);//将Bundle交给Intent进行传递
                                                    inte.putExtra("id", mTopList.get(mPager.getCurrentItem()).id);
                                                    inte.putExtra("setmealtype", 2);
                                                    inte.putExtra("projectId", projectId);
                                                    startActivity(inte);
                                                }
                                            });
                                    action.show();
                                }
                            }
                        });
            }
        }
        // Same conditions as the position and material items, kept in its own block so it is added
        // last in the sheet.
        if (isHideOperate == 0 && state == 0 && mTopList.size() > 0) {
            action.addSheetItem("删除当前品类", ActionSheetDialog.SheetItemColor.Grad,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            new AlertDialog(OwnerMaterialRegionProductListActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该品类信息？")
                                    .setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The reply is tag 355, which refreshes the bottom bar with
                                    // tag 732 and broadcasts OwnerSelection.
                                    _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=deleteregion&projectId=" + projectId + "&chonseId=" + mTopList.get(mPager.getCurrentItem()).id + "&stageId=" + stageId, 355, OwnerMaterialRegionProductListActivity.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        }
                    });
        }
        action.show();
    }

    @Override
    public void onSuccess(String result, int type) {
        setLoadingDiaLog(false);
        // The full load; BindList does its own status check.
        if (type == 357) {
            BindList(result);
        } else if (type == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                getData(732);
                BRConstants.sendBroadcastActivity(this, new String[]{"OwnerSelection"});//刷新套餐列表关联
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(OwnerMaterialRegionProductListActivity.this, jsonObject.getString("msg"));
            }
        } else if (type == 20872) {
            // isInit is set before the status check, so after a failed submit it stays 1 and the
            // next 357 reply also keeps the existing fragments.
            isInit = 1;//手动刷新这个tab页面 否则重新加载
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // The reload runs with isInit at 1, so tabs and bottom bar update while the
                // existing fragments and current page are kept.
                getData(357);
                BRConstants.sendBroadcastActivity(this, new String[]{"OwnerSelection"});//刷新套餐列表关联
                // area_marking carries the current tab index, because the pager is not rebuilt
                // after this reply.
                Intent it = new Intent();
                it.putExtra("selectIndex", currentIndex);
                it.setAction("area_marking");
                sendBroadcast(it);
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(OwnerMaterialRegionProductListActivity.this, jsonObject.getString("msg"));
            }
        } else if (type == 5717) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"OwnerSelection"});//刷新套餐列表关联
                Intent it = new Intent();
                it.putExtra("selectIndex", currentIndex);
                it.setAction("area_marking");
                sendBroadcast(it);
                findViewById(R.id.bottom_layout_one).setVisibility(View.VISIBLE);
                findViewById(R.id.bottom_layout_two).setVisibility(View.GONE);
                sendBroadcast(new Intent("current_marking_GenerateSubscription_fragment").putExtra("isGenerateSubscription", 0));
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                // If the order id cannot be read, only the navigation is skipped; the broadcasts
                // and bottom-bar switch above have already happened.
                try {
                    JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                    Intent intent = new Intent(OwnerMaterialRegionProductListActivity.this, PurchaseMaterialListActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("orderId", data.getIntValue("id"));
                    intent.putExtra("state", 0);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                DialogBox.alert(OwnerMaterialRegionProductListActivity.this, jsonObject.getString("msg"));
            }
        } else if (type == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject jsonData = jsonObject.getJSONObject("data");
                getBottom(jsonData);
            }
        } else if (type == 5682) {//流程数据
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                setProcessData(result);
            } else {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        } else if (type == 38450) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                com.alibaba.fastjson.JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                SharePreferencesUtils.setBasePreferencesInteger(OwnerMaterialRegionProductListActivity.this, "rangePersonnodeId", data.getIntValue("rangePersonnodeId"));
                isRangePerson = data.getIntValue("isRangePerson");
            } else {
                DialogBox.alert(OwnerMaterialRegionProductListActivity.this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int type) {
        // Every failure closes the loading dialog and is reported by Config.setRequestFailure;
        // only a failed full load (357) also closes the screen, since there is nothing to show
        // without regions.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
        if (type == 357) {
            finish();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        //获取下坐标
        currentIndex = tab.getPosition();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Order matters: tabs are rebuilt, getBottom sets state and the flags, fragments are created
     * with that state, and only then are tabs added and the empty view toggled. Rows that do not
     * parse to an object are skipped, so a reply of {chooseRegion 5} and {chooseRegion 8} gives
     * tab ids 5 and 8, and fragment 1 receives id 8 with index 1.
     */
    private void BindList(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject jsonData = jsonObject.getJSONObject("data");
            ownerRegionMaterialId = jsonData.getIntValue("ownerRegionMaterialId");
            // Stored as a string in preferences while the field keeps the int used by the
            // purchase-order request.
            SharePreferencesUtils.setBasePreferencesStr(this, "ownerRegionMaterialId", "" + jsonData.getIntValue("ownerRegionMaterialId"));
            isRemoveScanSelect = jsonData.getIntValue("isRemoveScanSelect");
            JSONArray rows = JSON.parseArray(jsonData.getString("rows"));
            if (null != rows) {
                mEnhanceTabLayout.removeTab();
                mTopList.clear();
                for (int i = 0; i < rows.size(); i++) {
                    com.alibaba.fastjson.JSONObject obj = JSON.parseObject(rows.get(i).toString());
                    if (null != obj) {
                        EnhanceTab child = new EnhanceTab();
                        child.id = obj.getIntValue("chooseRegion");
                        child.name = obj.getString("regionname");
                        mTopList.add(child);
                    }
                }
            }
            getBottom(jsonData);
            // isInit 0 rebuilds every fragment and jumps to page 0; isInit 1, set by a submit
            // reply, keeps the current fragments and page and is reset for the next load.
            if (isInit == 0) {
                initFragement(mTopList.size());
            } else {
                isInit = 0;
            }
            mEnhanceTabLayout.addTab(mTopList);
            // With no regions the empty view, with its add-category button, replaces the pager.
            if (mTopList.size() == 0) {//无区域
                nocontent_img.setVisibility(View.VISIBLE);
                mPager.setVisibility(View.GONE);
            } else {
                nocontent_img.setVisibility(View.GONE);
                mPager.setVisibility(View.VISIBLE);
            }
        } else {
            // A non-200 full load shows the server's message through DialogBox.alertFins.
            DialogBox.alertFins(this, jsonObject.getString("msg"));
        }
    }

    /**
     * Both processId and processOldId are reset to "workFlow", so each refresh discards a flow
     * picked earlier in the dialog. Example: state 1 with myWorkFlowId 0 calls
     * setBottomButton(0,0,0,1,1,0), showing mExamineLinear and mEditLinear; state 2 with
     * allowRequestOrderBtn 2 shows more, purchase and mNoExamineLinear with the purchase label
     * "生成申购单". For a state other than 0, 1 or 2 no visibility is changed except hiding saveBtn.
     */
    private void getBottom(JSONObject mJsonData) {
        isChonseFlow = mJsonData.getIntValue("isChonseFlow");
        myWorkFlowId = mJsonData.getIntValue("myWorkFlowId");
        processId = mJsonData.getIntValue("workFlow");
        processOldId = mJsonData.getIntValue("workFlow");
        isOldRangePerson = mJsonData.getIntValue("isRangePerson");
        allowRequestOrderBtn = mJsonData.getIntValue("allowRequestOrderBtn");
        isHideOperate = mJsonData.getIntValue("isHideOperate");
        state = mJsonData.getIntValue("state");
        // The save button is hidden first and shown again only in the state 0 branch.
        saveBtn.setVisibility(View.GONE);
        if (state == 0) {
            if (isChonseFlow == 1) {
                mSubmitTx.setText("提交审批");
            } else {
                mSubmitTx.setText("提交");
            }
            saveBtn.setVisibility(View.VISIBLE);
            setBottomButton(0, 0, 1, 0, 0, 0);
        } else if (state == 1) {
            if (myWorkFlowId == 0) {
                setBottomButton(0, 0, 0, 1, 1, 0);
            } else {
                mSubmitTx.setText("查看审批");
                setBottomButton(0, 0, 1, 0, 0, 0);
            }
        } else if (state == 2) {
            // Values 0 and 1 give the same buttons; only 2 adds the "more" button, and only 1
            // changes the purchase label.
            if (allowRequestOrderBtn == 0) {//无按钮显示
                setBottomButton(0, 1, 0, 0, 0, 1);
            } else if (allowRequestOrderBtn == 1) {//收缩
                setBottomButton(0, 1, 0, 0, 0, 1);
            } else if (allowRequestOrderBtn == 2) {//伸
                setBottomButton(1, 1, 0, 0, 0, 1);
            }
            if (allowRequestOrderBtn == 1) {
                mPurchaseTx.setText("确认申购");
            } else {
                mPurchaseTx.setText("生成申购单");
            }
        }
    }

    /**
     * 设置底部
     */
    private void setBottomButton(int more, int purchase, int submit, int check_pass, int noCheck, int confirm) {
        // Each flag shows its view when 1 and hides it otherwise: more shows mMoreLinear, purchase
        // mPurchaseLinear, submit mSubmitTx, check_pass mExamineLinear, noCheck mEditLinear,
        // confirm mNoExamineLinear. All except the purchase view also require isHideOperate 0.
        if (more == 1 && isHideOperate == 0) {
            mMoreLinear.setVisibility(View.VISIBLE);
        } else {
            mMoreLinear.setVisibility(View.GONE);
        }

        if (purchase == 1) {
            mPurchaseLinear.setVisibility(View.VISIBLE);
        } else {
            mPurchaseLinear.setVisibility(View.GONE);
        }

        if (submit == 1 && isHideOperate == 0) {//审批
            mSubmitTx.setVisibility(View.VISIBLE);
        } else {
            mSubmitTx.setVisibility(View.GONE);
        }

        if (check_pass == 1 && isHideOperate == 0) {//审批通过
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }

        if (noCheck == 1 && isHideOperate == 0) {//驳回
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
        }

        if (confirm == 1 && isHideOperate == 0) {
            mNoExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mNoExamineLinear.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the fragment on the current page; the checks skip forwarding before
        // the first load, after onDestroy, or when the page index is outside the adapter.
        if (mFragmentAdapter != null && mPager != null && mPager.getCurrentItem() < mFragmentAdapter.getCount()) {
            mFragmentAdapter.getItem(mPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the determine_btn case uses this flag to choose between reviewer selection and a
        // direct flow submit.
        boolean isRange = false;
        switch (v.getId()) {
            case R.id.nocontent_btn://添加品类
                Intent mIntentt = new Intent(OwnerMaterialRegionProductListActivity.this, AreaMaterialActivity.class);
                mIntentt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntentt.putExtra("projectId", projectId);
                mIntentt.putExtra("stageId", stageId);
                startActivity(mIntentt);
                break;
            case R.id.measure_edit_linear:
                setLoadingDiaLog(true);
                // Sends status 3 through submitstage; the reply is handled under tag 355.
                _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitstage&stageId=" + stageId + "&projectid=" + projectId + "&status=3", 355, this);
                break;
            case R.id.measure_examine_linear:
                setLoadingDiaLog(true);
                // Same request as above with status 2.
                _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitstage&stageId=" + stageId + "&projectid=" + projectId + "&status=2", 355, this);
                break;
            case R.id.determine_btn:
                // If the user kept the server's flow, the server's own isRangePerson applies;
                // otherwise the flag from the 38450 reply for the picked flow does. Example:
                // workFlow 7, user taps flow 9, so 9 differs from 7 and isRangePerson is used. A
                // tap here before that reply arrives still sees the value from the previous pick.
                if (processId == processOldId) {
                    if (isOldRangePerson == 1) {
                        isRange = true;
                    }
                } else {
                    if (isRangePerson == 1) {
                        isRange = true;
                    }
                }
                if (isRange) {//走节点单据部分
                    // Both paths submit the same submitflow URL with tag 20872; this one lets
                    // SelectNodeReviewerManager add reviewer selection, with type 12, before
                    // sending.
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(OwnerMaterialRegionProductListActivity.this, getLoadingDialog(), projectId, processId, myWorkFlowId, 12).getView("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitflow&flowId=" + processId + "&projectId=" + projectId + "&stageId=" + stageId, new HashMap<String, String>(), 20872);
                } else {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitflow&flowId=" + processId + "&projectId=" + projectId + "&stageId=" + stageId, 20872, this);
                }
                // The dialog closes on either path; it is kept and shown again if submit is
                // pressed later.
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
                break;
            case R.id.measure_no_examine_linear:
                setLoadingDiaLog(true);
                // Same request with status 4.
                _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitstage&stageId=" + stageId + "&projectid=" + projectId + "&status=4", 355, this);
                break;
            case R.id.measure_more_linear:
                setLoadingDiaLog(true);
                // allowRequestOrder=0 here, while the purchase button sends 1 when
                // allowRequestOrderBtn is 1; both replies are tag 355.
                _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=allowrequestorder&stageId=" + stageId + "&projectId=" + projectId + "&allowRequestOrder=0", 355, this);
                break;
            case R.id.material_save_tx://保存
                if (mTopList.size() == 0) {
                    ToastUtils.showShortCenterToast(this, "请先添加品类");
                } else {
                    Intent save_marking_fragment = new Intent();
                    // The action name ends with the page index, for example
                    // "save_marking_fragment2" for page 2, so only the fragment with that index
                    // should react.
                    save_marking_fragment.setAction("save_marking_fragment" + mPager.getCurrentItem());
                    sendBroadcast(save_marking_fragment);
                }
                break;
            case R.id.material_confirm_tx: //提交审核
                // Three cases: a submitted stage with a workflow opens the approval view (type 20,
                // id stageId); state 0 asks for confirmation; any other case posts submitstage at
                // once.
                if (state > 0 && myWorkFlowId > 0) {//查看审批
                    Intent innt = new Intent(this, ChangeApprovalProcessActivity.class);
                    innt.putExtra("type", 20);
                    innt.putExtra("id", stageId);
                    innt.putExtra("projectId", projectId);
                    startActivity(innt);
                } else if (state == 0) {
                    new AlertDialog(this).builder()
                            .setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("提交后，该选材单将无法继续添加材料，是否确认提交？")
                            .setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // isChonseFlow 1 goes through the flow picker, reusing the dialog when
                            // it already exists and otherwise fetching the type 27 flow list under
                            // tag 5682.
                            if (isChonseFlow == 1) {//提交审核 走流程
                                if (mProcessDialog != null) {
                                    mProcessDialog.show();
                                } else {
                                    setLoadingDiaLog(true);
                                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=27", 5682, OwnerMaterialRegionProductListActivity.this);
                                }
                            } else {//提交审核
                                Map<String, String> params = new HashMap<String, String>();
                                // The dialog is only built while state is 0, so this normally
                                // sends status "1".
                                if (state == 0) {//提交中
                                    params.put("status", "1");
                                } else {//审核中
                                    params.put("status", "0");
                                }
                                setLoadingDiaLog(true);
                                _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitstage&projectId=" + projectId + "&stageId=" + stageId, 20872, params, OwnerMaterialRegionProductListActivity.this);
                            }
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                } else {
                    // Reached only when state is above 0 with no workflow, so the status sent here
                    // is "0".
                    Map<String, String> params = new HashMap<String, String>();
                    if (state == 0) {//提交中
                        params.put("status", "1");
                    } else {//审核中
                        params.put("status", "0");
                    }
                    setLoadingDiaLog(true);
                    _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitstage&projectId=" + projectId + "&stageId=" + stageId, 20872, params, OwnerMaterialRegionProductListActivity.this);
                }
                break;
            case R.id.purchase_linear://申购
                // When allowRequestOrderBtn is 1 the request is confirmed on the server; otherwise
                // the second bottom bar appears and fragments are told to enter selection mode
                // with isGenerateSubscription 1.
                if (allowRequestOrderBtn == 1) {//确认申购
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=allowrequestorder&stageId=" + stageId + "&projectId=" + projectId + "&allowRequestOrder=1", 355, this);
                } else {//生成申购单
                    findViewById(R.id.bottom_layout_one).setVisibility(View.GONE);
                    findViewById(R.id.bottom_layout_two).setVisibility(View.VISIBLE);
                    sendBroadcast(new Intent("current_marking_GenerateSubscription_fragment").putExtra("isGenerateSubscription", 1));
                }
                break;
            case R.id.generate_subscription_cancel_tx://申购单取消
                // Undoes the purchase_linear switch: first bottom bar back and fragments told to
                // leave selection mode.
                findViewById(R.id.bottom_layout_one).setVisibility(View.VISIBLE);
                findViewById(R.id.bottom_layout_two).setVisibility(View.GONE);
                sendBroadcast(new Intent("current_marking_GenerateSubscription_fragment").putExtra("isGenerateSubscription", 0));
                break;
            case R.id.generate_subscription_submit_tx://申购单提交
                Intent gs_marking_fragment = new Intent();
                // Carries the current page index; BroadReceiver handles the
                // GenerateSubscription_marking broadcast that brings the selected materials.
                gs_marking_fragment.putExtra("currentIndex", mPager.getCurrentItem());
                gs_marking_fragment.setAction("GenerateSubscription_marking_fragment");
                sendBroadcast(gs_marking_fragment);
                break;
            default:
                break;
        }
    }

    /**
     * Creates a new dialog and adapter on each call; it is called only from setProcessData with a
     * non-empty list. The list takes half of the UI size from Utils.getUISize and the dialog 85%
     * of screen width; the activity listens to both, so determine_btn reaches onClick and row taps
     * reach onItemClick.
     */
    private void mProcessBuilder() {
        View view = LayoutInflater.from(OwnerMaterialRegionProductListActivity.this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = view.findViewById(R.id.lLayout_diabg);
        companyList = view.findViewById(R.id.company_list);
        mChoiseProcessBtn = view.findViewById(R.id.determine_btn);
        companyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5)));
        editionAdapter = new GroupEditionAdapter(OwnerMaterialRegionProductListActivity.this, R.layout.home_groupedition_dialog_item, editionlist);
        mProcessDialog = new Dialog(OwnerMaterialRegionProductListActivity.this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view);
        mProcessDialog.setCancelable(true);
        mProcessDialog.setCanceledOnTouchOutside(true);
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);
        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);
    }

    /**
     * Reads data.row from the 5682 reply into editionlist with every row unchecked.
     */
    private void setProcessData(String result) {
        editionlist.clear();
        JSONArray rows = JSON.parseArray(JSON.parseObject(Utils.jsonIsTrue(result).getString("data")).getString("row"));
        if (null != rows) {
            for (int i = 0; i < rows.size(); i++) {
                com.alibaba.fastjson.JSONObject obj = JSON.parseObject(rows.get(i).toString());
                GroupEdition edition = new GroupEdition();
                edition.ischeck = false;
                edition.id = obj.getIntValue("id");
                edition.isRangePerson = obj.getIntValue("isRangePerson");
                edition.company = obj.getString("name");
                editionlist.add(edition);
            }
        }
        // With no flows only a toast appears and mProcessDialog stays null, so the next submit
        // asks for the list again.
        if (editionlist.size() == 0) {
            ToastUtils.showShortCenterToast(OwnerMaterialRegionProductListActivity.this, "暂无相关流程");
        } else {
            mProcessBuilder();
            editionAdapter.notifyDataSetChanged();
            mProcessDialog.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.company_list) {
            // The picked flow's id replaces processId before its isRangePerson is fetched under
            // tag 38450.
            processId = editionlist.get(position).id;
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId=" + projectId + "&flowId=" + processId + "&type=27", 38450, OwnerMaterialRegionProductListActivity.this);
            // All rows are unchecked and then the tapped row is checked, so at most one row shows
            // as selected.
            for (int i = 0; i < editionlist.size(); i++) {
                GroupEdition edition = editionlist.get(i);
                edition.ischeck = false;
                editionlist.set(i, edition);
            }
            GroupEdition entity = editionlist.get(position);
            entity.ischeck = true;
            editionlist.set(position, entity);
            editionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Joins the selected materials into "id|count" pairs separated by commas and posts them as
     * "idstr" to create a purchase order, whose reply arrives as tag 5717.
     */
    private class BroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent mIntent) {
            if (mIntent.getAction().equals("GenerateSubscription_marking")) {
                List<Material.MaterialList> mateScreens = (List<Material.MaterialList>) mIntent.getSerializableExtra("matelist");
                // A missing "matelist" extra becomes an empty list, so the request is still sent
                // with an empty idstr.
                if (mateScreens == null) {
                    mateScreens = new ArrayList<>();
                }
                Map<String, String> params = new HashMap<>();
                String regionMaterials = "";
                for (int i = 0; i < mateScreens.size(); i++) {
                    if (mateScreens.get(i).isSelect == 1) {
                        // Example: selected items {id 12, count 3}, {id 0}, {id 15, count 1} give
                        // "12|3,15|1"; id 0 is skipped, and a selected item with a negative id
                        // ends the loop so items after it are left out.
                        if (mateScreens.get(i).id > 0) {
                            if (TextUtils.isEmpty(regionMaterials)) {
                                regionMaterials = mateScreens.get(i).id + "|" + mateScreens.get(i).count;
                            } else {
                                regionMaterials = regionMaterials + "," + mateScreens.get(i).id + "|" + mateScreens.get(i).count;
                            }
                        } else if (mateScreens.get(i).id != 0) {
                            break;
                        }
                    }
                }
                params.put("idstr", regionMaterials);
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=createrequstorder&ispackage=0&version=1&projectId=" + projectId + "&stageid=" + stageId + "&ownerRegionMaterialId=" + ownerRegionMaterialId, 5717, params, OwnerMaterialRegionProductListActivity.this);
            }
        }
    }
}
