/*
 * Shows a project stage's package materials as one tab per region, each backed by a
 * StandardMarkingFragment, and drives the stage's approval workflow from a bottom bar. onCreate
 * reads the stage and project ids, and initView requests the region list (tag 357). BindList then
 * builds the tabs and fragments, and getBottom turns the stage's status fields into visible
 * buttons. Bottom-bar taps either post a status change or broadcast a request to the fragments.
 * The fragments answer with material lists that BroadReceiver turns into "id|count" strings and
 * posts. Every response returns through onSuccess keyed by its tag; currentIndex, set only by tab
 * selection, picks the region for every per-region action.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.mobile.cloudcubic.home.material.owner.AreaMaterialActivity;
import com.mobile.cloudcubic.home.material.owner.OwnerRecordActivity;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.owner.meal.entity.MealMarking;
import com.mobile.cloudcubic.home.material.owner.meal_new.fragment.StandardMarkingFragment;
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
 * 套餐标配
 *
 */
@SuppressLint("HandlerLeak")
public class StandardPackageActivity extends BaseFragmentActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, AdapterView.OnItemClickListener {
    private TextView addRegionTx;       //添加新区域
    /**
     * stageId, projectId and isPackageIn come from the launching intent and default to 0;
     * isHideOperate and mMealStatus are overwritten by getBottom on every region-list or status
     * response, so buttons are only correct after the first response.
     */
    private int stageId, projectId, isHideOperate, mMealStatus, isPackageIn;
    private SwitchViewPager mPager;
    private TextView mIsSelectTv, mSelectCountTx;

    private TextView mCreatedTx, mEditTx, mExamineTx, mSubmitTx, mMoreTx, mMaterialConfirmTx;//添加材料、编辑、审批、提交、添加材料、是否确认
    private View mEditView, mExamineView, mRegionView, mConfirmView, mMoreView;                                 //编辑、审批、商品区域View
    private LinearLayout mEditLinear, mExamineLinear,mNoExamineLinear, mMoreLinear;                // 编辑、审批、更多
    private EnhanceTabLayout mEnhanceTabLayout;


    /**
     * Position of the selected tab; it indexes both toplist and mFragmentList and stays 0 until
     * onTabSelected fires.
     */
    private int currentIndex;
    //以下是tab的显示

    private BroadReceiver broad;
    /**
     * mTopList and toplist are filled together in BindList with the same de-duplication, so index
     * i in both refers to the same region: mTopList feeds the tab bar, and toplist supplies the
     * id, stage and region sent in requests and fragment arguments.
     */
    private List<EnhanceTab> mTopList = new ArrayList<>();
    private List<MealMarking> toplist = new ArrayList<>();
    private List<Fragment> mFragmentList = new ArrayList<>();
    private AppFragmentAdapter mFragmentAdapter;
    private int initIndex = 0;


    /**
     * Last material list received from a fragment broadcast; every receiver branch replaces it
     * wholesale, and a successful tag-20872 response clears it. isAllConfirm, declared next, holds
     * the fragment's confirmBtn flag: 1 means confirm, 2 means undo confirmation, and any other
     * value hides the confirm control.
     */
    private List<Material.MaterialList> mateScreens = new ArrayList<Material.MaterialList>();
    //拿到所有全选的材料是否可以全部确认,点击了确定按钮
    private int isAllConfirm;


    private int allowRequestOrderBtn;//是否生成申购单
    private int isclStage;//是否从材料阶段进入
    private int isChonseFlow, myWorkFlowId;//是否选择流程提交审批  我工作流的id
    /**
     * getBottom sets processId and processOldId from the same workFlow value, and onItemClick
     * changes only processId. The determine_btn handler compares them to decide whether the
     * stage's isOldRangePerson or the chosen flow's isRangePerson (from the tag-38450 response)
     * applies.
     */
    private int processId, processOldId, isRangePerson, isOldRangePerson;//流程ID,(特殊)
    /**
     * Built lazily by mProcessBuilder after the first non-empty flow list. Once it is non-null,
     * pressing submit reopens it instead of requesting the flow list again.
     */
    private Dialog mProcessDialog;
    private LinearLayout mProcessDiabg;
    private Button mChoiseProcessBtn;//流程选择确定
    private ListView companyList;
    private GroupEditionAdapter editionAdapter;
    /**
     * Rows of the flow-choice dialog, shared with editionAdapter; setProcessData rebuilds it and
     * onItemClick toggles the ischeck flags in place.
     */
    private List<GroupEdition> editionlist = new ArrayList<>();
    private String nodeName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity registers itself with the application-wide list kept by SysApplication.
        SysApplication.getInstance().addActivity(this);
        //注册事件处理
        EventBus.getDefault().register(this);
        // Missing extras read as 0, so an intent without isPackageIn opens the screen in the
        // outside-package mode, where the selection counter is hidden and the
        // region/create-material buttons are used instead.
        stageId = getIntent().getIntExtra("stageId", 0);//阶段
        projectId = getIntent().getIntExtra("projectId", 0);
        isPackageIn = getIntent().getIntExtra("isPackageIn", 0);
        isclStage = getIntent().getIntExtra("isclStage", 0);//是不是材料阶段进来的

        setTitleContent(getIntent().getStringExtra("title"));
        setOperationImage(R.mipmap.icon_all_xm);
        // initView must run before the isPackageIn branch, because that branch hides mIsSelectTv
        // and mSelectCountTx, which stay null until initView looks them up.
        initView();
        if (isPackageIn == 0) {
            setTitleContent(getIntent().getStringExtra("packagename") + "外材料");
            mIsSelectTv.setVisibility(View.GONE);
            mSelectCountTx.setVisibility(View.GONE);
        } else {
            setTitleContent(getIntent().getStringExtra("packagename") + "-标配");
        }
        setTitleContent(getIntent().getStringExtra("title"));
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout that every findViewById call in initView and onClick depends on.
        setContentView(R.layout.home_material_owner_meal_new_standardpackage_activity);
    }

    /**
     * 功能:初始化、
     */
    private void initView() {
        // Each region action below reads toplist.get(currentIndex), so these listeners rely on the
        // region list having been bound before the user can act.
        addRegionTx = (TextView) findViewById(R.id.add_region_tx);
        addRegionTx.setOnClickListener(this);

        mRegionView = findViewById(R.id.region_view);
        mIsSelectTv = (TextView) findViewById(R.id.tv_is_select);
        mSelectCountTx = (TextView) findViewById(R.id.select_count_tx);

        mConfirmView = findViewById(R.id.confirm_view);
        mMaterialConfirmTx = (TextView) findViewById(R.id.material_confirm_tx);
        mMaterialConfirmTx.setOnClickListener(this);

        mEditView = findViewById(R.id.topayfor_edit_view);
        mExamineView = findViewById(R.id.topayfor_examine_view);
        mMoreView = findViewById(R.id.measure_more_view);

        mCreatedTx = (TextView) findViewById(R.id.topayfor_created_tx);
        mEditLinear = (LinearLayout) findViewById(R.id.topayfor_edit_linear);
        mExamineLinear = (LinearLayout) findViewById(R.id.topayfor_examine_linear);
        mNoExamineLinear = (LinearLayout) findViewById(R.id.measure_no_examine_linear);
        mMoreLinear = (LinearLayout) findViewById(R.id.measure_more_linear);

        mEditTx = (TextView) findViewById(R.id.topayfor_edit_tx);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mMoreLinear.setOnClickListener(this);
        mNoExamineLinear.setOnClickListener(this);

        mExamineTx = (TextView) findViewById(R.id.topayfor_examine_tx);
        mSubmitTx = (TextView) findViewById(R.id.topayfor_submit_tx);

        mMoreTx = (TextView) findViewById(R.id.measure_more_tx);

        mSubmitTx.setOnClickListener(this);
        mCreatedTx.setOnClickListener(this);
        findViewById(R.id.generate_subscription_cancel_tx).setOnClickListener(this);
        findViewById(R.id.generate_subscription_submit_tx).setOnClickListener(this);

        // The tab bar and the pager are linked both ways: tab selection updates currentIndex
        // through this listener, and page changes are pushed back into the inner TabLayout.
        mEnhanceTabLayout = (EnhanceTabLayout) findViewById(R.id.enhance_tab_layout);
        mEnhanceTabLayout.addOnTabSelectedListener(this);
        mPager = (SwitchViewPager) findViewById(R.id.approval_tab_viewpage);
        // The pager is told not to scroll on its own, so region changes go through the tab bar,
        // and currentIndex always matches the visible page.
        mPager.setCanScrollble(false);

        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mEnhanceTabLayout.getTabLayout()));
        mEnhanceTabLayout.setupWithViewPager(mPager, 16);
        // The receiver handles the fragments' replies: chose_marking updates the counter,
        // confirm_marking confirms or returns, save_marking saves the region, and
        // GenerateSubscription_marking creates a purchase request. It is released in onDestroy.
        broad = new BroadReceiver();
        IntentFilter intent = new IntentFilter("chose_marking");
        intent.addAction("confirm_marking");
        intent.addAction("save_marking");
        intent.addAction("GenerateSubscription_marking");
        BRConstants.registerReceiver(this, broad, intent);

        // First load of regions and stage status; the response goes to BindList (tag 357), and a
        // failure of this one request finishes the activity in onFailure.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregion&version=1&stage=" + stageId + "&projectId=" +
                projectId, 357, this);
    }

    //订阅方法，当接收到事件的时候，会调用该方法
    public void onEventMainThread(String isRefresh) {
        // "Area_Marking" reloads the whole region list with a loading dialog and rebuilds tabs and
        // fragments (tag 357). "mBottomMarking" only refreshes the status fields and buttons
        // silently (tag 732). Any other event string is ignored.
        if (isRefresh.equals("Area_Marking")) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregion&version=1&stage=" + stageId + "&projectId=" +
                    projectId, 357, this);
        } else if (isRefresh.equals("mBottomMarking")) {
            _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregion&version=1&stage=" + stageId + "&projectId=" +
                    projectId, 732, this);
        }
    }

    /**
     * 功能:添加各区域的fragment
     **/
    private void initFragement(int size) {
        // One fragment is created per region. Its arguments carry the project, the region id from
        // toplist, the stage, the mode and the tab index. size must not exceed toplist.size();
        // BindList passes mTopList.size(), which always equals it.
        mFragmentList.clear();
        for (int i = 0; i < size; i++) {
            StandardMarkingFragment dynamicFragment = new StandardMarkingFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("projectId", projectId);
            bundle.putInt("id", toplist.get(i).id);
            bundle.putInt("stage", stageId);
            bundle.putInt("isPackageIn", isPackageIn);
            bundle.putInt("index", i);
            dynamicFragment.setArguments(bundle);
            mFragmentList.add(dynamicFragment);
        }
        // A new adapter is created on every call, so a reload replaces all region fragments rather
        // than updating them.
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        // mPager is set to null in onDestroy, so a late region-list response arriving after
        // destruction ends here with a toast and finish instead of touching the pager.
        if (mPager == null) {
            ToastUtils.showShortCenterToast(this, "套餐标配程序异常，请重试");
            finish();
        } else {
            try {
                mPager.setAdapter(mFragmentAdapter);
                mPager.setCurrentItem(0);
                // Keeping as many offscreen pages as there are regions keeps every region fragment
                // alive. Broadcasts such as area_marking therefore reach all of them, and their
                // selection state survives tab switches.
                mPager.setOffscreenPageLimit(toplist.size());
            } catch (Exception e) {
                ToastUtils.showShortCenterToast(StandardPackageActivity.this, "套餐标配程序异常，请重新打开");
                finish();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Removing the support library's saved-fragments key stops the fragment manager from
            // restoring stale region fragments on recreation; the fragments are always rebuilt
            // from a fresh region-list response.
            String FRAGMENTS_TAG = "android:support:fragments";
            outState.remove(FRAGMENTS_TAG);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the preference that the tag-38450 response stores, so the value does not outlive
        // this screen.
        SharePreferencesUtils.setBasePreferencesInteger(this,"rangePersonnodeId",0);
        //解除注册
        EventBus.getDefault().unregister(this);
        unregisterReceiver(broad);
        mPager=null;
        if (mFragmentList != null) {
            mFragmentList.clear();
        }
        System.gc();
    }

    @Override
    protected String setTitleString() {
        return "套餐标配";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Status 1 (submitted) blocks the top-right menu. Status 0 offers "add category" in
        // outside-package mode or "scan" in package mode when operations are shown. For status 2,
        // or when isHideOperate is 1, the sheet opens with no items.
        if (mMealStatus == 1) {
            ToastUtils.showShortCenterToast(this, "阶段已提交！");
        } else {
            ActionSheetDialog action = new ActionSheetDialog(this);
            action.builder();
            action.setTitle("请选择");
            action.setCancelable(true);
            action.setCanceledOnTouchOutside(true);
            //isHideOperate：1隐藏 0显示
            if (isHideOperate == 0) {
                if (isPackageIn == 0 && mMealStatus == 0) {
                    action.addSheetItem("添加品类", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Intent mIntent = new Intent(StandardPackageActivity.this, AreaMaterialActivity.class);
                            // CLEAR_TOP reuses an existing AreaMaterialActivity on the back stack
                            // instead of stacking another copy.
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mIntent.putExtra("projectId", StandardPackageActivity.this.projectId);
                            mIntent.putExtra("stageId", StandardPackageActivity.this.stageId);
                            startActivity(mIntent);
                        }
                    });
                }

                if (isPackageIn == 1 && mMealStatus == 0) {
                    action.addSheetItem("扫码添加", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // mMealStatus is checked again at tap time, because a tag-732 refresh
                            // can change it while the sheet is open.
                            if (mMealStatus > 0) {
                                ToastUtils.showShortCenterToast(StandardPackageActivity.this, "阶段已提交！");
                            } else {
                                //扫码
                                Intent inte = new Intent(StandardPackageActivity.this, CaptuActivity.class);
                                Bundle data = new Bundle();
                                inte.putExtra("data", data);
                                data.putInt("num", 3);
                                // The scanner receives the selected region's own id, stage and
                                // region, plus its tab position as typeNumber; ChoiceType here is
                                // 3, whereas the bottom-bar scan sends 1 with the activity's
                                // stageId.
                                inte.putExtra("id", toplist.get(currentIndex).id);
                                inte.putExtra("stage", toplist.get(currentIndex).stage);
                                inte.putExtra("setmealtype", 0);
                                inte.putExtra("region", toplist.get(currentIndex).region);
                                inte.putExtra("projectId", projectId);
                                inte.putExtra("typeNumber", currentIndex);
                                inte.putExtra("ChoiceType", 3);
                                startActivity(inte);
                            }
                        }
                    });
                }
            }
            action.show();
        }
    }


    @Override
    public void onSuccess(String result, int tag) {
        // Every response dismisses the loading dialog first, whatever its tag, then dispatches on
        // the tag given when the request was sent.
        setLoadingDiaLog(false);
        if (tag == 357) {
            BindList(result);
        } else if (tag == 20872) {
            // Tag 20872 is shared by submit, reject, approve, reverse approval, flow submit, batch
            // confirm or return, region save and the purchase-permission toggle, so all of them
            // get the same success handling.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // After any successful action the cached list is stale. The status bar is re-read
                // through tag 732 rather than 357, so the tabs and fragments are kept.
                mateScreens.clear();
                _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregion&stage=" + stageId + "&projectId="
                        + projectId, 732, this);
                // OwnerSelection goes to other activities through BRConstants. The area_marking
                // broadcast, carrying the current tab index, goes to the region fragments so they
                // can reload their lists.
                BRConstants.sendBroadcastActivity(this, new String[]{"OwnerSelection"});
                Intent it = new Intent();
                it.putExtra("selectIndex", currentIndex);
                it.setAction("area_marking");
                sendBroadcast(it);
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (tag == 5717) {
            //生成申购
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // A created purchase request resets the bottom bar to its normal layout and tells the
            // fragments to leave generate mode (isGenerateSubscription 0) before opening the new
            // order.
            if (jsonObject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"OwnerSelection"});
                Intent it = new Intent();
                it.putExtra("selectIndex", currentIndex);
                it.setAction("area_marking");
                sendBroadcast(it);
                findViewById(R.id.bottom_layout_one).setVisibility(View.VISIBLE);
                findViewById(R.id.bottom_layout_two).setVisibility(View.GONE);
                sendBroadcast(new Intent("current_marking_GenerateSubscription_fragment").putExtra("isGenerateSubscription", 0));
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                try {
                    // The order id comes from data.id in the response; if parsing or launching
                    // fails, the trace is printed but the success toast and UI reset have already
                    // happened.
                    JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                    Intent intent2 = new Intent(this, PurchaseMaterialListActivity.class);//进入申购单的详情
                    intent2.putExtra("projectId", projectId);
                    intent2.putExtra("orderId", data.getIntValue("id"));
                    intent2.putExtra("state", 0);
                    startActivity(intent2);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (tag == 732) {
            //获取底部信息
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // Tag 732 only updates the status fields and buttons through getBottom; a non-200
            // answer is silently ignored.
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject jsonData = jsonObject.getJSONObject("data");
                getBottom(jsonData);
            }
        } else if (tag == 5682) {
            // A successful flow list (tag 5682) opens the choice dialog through setProcessData;
            // otherwise only a short toast is shown.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                setProcessData(result);
            } else {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }

        }else if(tag==38450){
            JSONObject jsonobj= Utils.jsonIsTrue(result);
            if(jsonobj.getIntValue("status")==200){
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                // The chosen flow's rangePersonnodeId is kept in preferences until onDestroy
                // resets it, and isRangePerson decides the determine_btn path for a changed flow.
                SharePreferencesUtils.setBasePreferencesInteger(this,"rangePersonnodeId",data.getIntValue("rangePersonnodeId"));
                isRangePerson=data.getIntValue("isRangePerson");
            }else {
                DialogBox.alert(this,jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object msg, int tag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, msg);
        // Only a failed region-list request closes the screen, since without it there are no tabs
        // or fragments; other failures leave the current state as it was.
        if (tag == 357) {
            finish();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // This is the only place currentIndex changes, so every action that reads it targets the
        // last tab the user selected.
        currentIndex = tab.getPosition();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    /**
     * 功能:绑定列表
     */

    private void BindList(String result) {
        // Non-200 answers go to DialogBox.alertFins, and no tabs are built in that case.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject jsonData = jsonObject.getJSONObject("data");
            // Storing packageName is wrapped so a failure there does not stop the tab binding.
            try {
                SharePreferencesUtils.setBasePreferencesStr(this, "OwnerPackageName", jsonData.getString("packageName"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When rows is missing, the lists are not cleared, and the previous regions are
            // rebuilt unchanged below.
            JSONArray rows = JSON.parseArray(jsonData.getString("rows"));
            if (rows != null) {
                // Old tabs are removed before the lists are cleared, so the tab bar never shows
                // entries for regions that are gone.
                mEnhanceTabLayout.removeTab();
                toplist.clear();
                mTopList.clear();
                for (int i = 0; i < rows.size(); i++) {
                    // Each row is re-parsed from its string form; null rows are skipped, so a
                    // tab's position can differ from its row index.
                    JSONObject obj = JSON.parseObject(rows.get(i).toString());
                    if (obj != null) {
                        EnhanceTab child = new EnhanceTab();
                        child.id = obj.getIntValue("id");
                        child.name = obj.getString("regionname");
                        MealMarking entity = new MealMarking();
                        entity.id = obj.getIntValue("id");
                        entity.stage = obj.getIntValue("stage");
                        entity.region = obj.getString("region");
                        entity.regionname = obj.getString("regionname");
                        // Duplicate region ids keep their first occurrence: rows with ids 5, 7, 5
                        // give two tabs, 5 then 7.
                        int isAdd = 0;
                        for (int k = 0; k < toplist.size(); k++) {
                            if (toplist.get(k).id == entity.id) {
                                isAdd = 1;
                                break;
                            }
                        }
                        if (isAdd != 1) {
                            mTopList.add(child);
                            toplist.add(entity);
                        }
                    }
                }
            }
            // The status bar is set first, then the fragments are attached to the pager, and only
            // then are the tabs added, so the tabs line up with pages that already exist.
            getBottom(jsonData);
            initFragement(mTopList.size());
            mEnhanceTabLayout.addTab(mTopList);
        } else {
            DialogBox.alertFins(this, jsonObject.getString("msg"));
        }
    }

    //获取阶段信息
    private void getBottom(JSONObject jsonData) {
        // Runs on both the tag-357 and tag-732 responses, so every refresh re-derives the flags
        // and button visibility from the server's data.
        isChonseFlow = jsonData.getIntValue("isChonseFlow");
        myWorkFlowId = jsonData.getIntValue("myWorkFlowId");
        // processId is reset to the stage's flow on every refresh, which drops any flow picked
        // earlier in the dialog until the user picks again.
        processId = jsonData.getIntValue("workFlow");
        processOldId = jsonData.getIntValue("workFlow");
        isOldRangePerson = jsonData.getIntValue("isRangePerson");//是否指定审批人
        nodeName = jsonData.getString("nodeName");
        // isChonseFlow 1 also makes the submit confirmation request a flow list instead of posting
        // status 1 directly.
        if (isChonseFlow == 1) {
            mSubmitTx.setText("提交审批");
        } else {
            mSubmitTx.setText("提交");
        }
        isHideOperate = jsonData.getIntValue("isHideOperate");

        //status: 0 未提交；1 已提交；2 已通过
        mMealStatus = jsonData.getIntValue("status");

        //   allowRequestOrderBtn   0  未点击确认申购   1  确认申购  2  生成申购
        allowRequestOrderBtn = jsonData.getIntValue("allowRequestOrderBtn");

        if (isPackageIn == 0 && mMealStatus == 0) {

        }

        // Both purchase buttons start hidden, so only status 2 (approved) can show them.
        mNoExamineLinear.setVisibility(View.GONE);
        mMoreLinear.setVisibility(View.GONE);
        // Example: status 1 with myWorkFlowId 0 shows the approve and reject entries. A non-zero
        // myWorkFlowId shows only a view-approval entry, which opens
        // ChangeApprovalProcessActivity.
        if (mMealStatus == 0) {
            //可以提交
            setBottomButton(1, 0, 0, 0);
        } else if (mMealStatus == 1) {
            //已提交,审核状态 我工作流的id=0 代表可以审批
            if (myWorkFlowId == 0) {
                //有审批权限
                mExamineTx.setText("审核");
                mExamineView.setBackgroundResource(R.mipmap.icon_rectification_to_examine);
                setBottomButton(0, 1, 1, 1);
            } else {
                //查看审核
                mExamineTx.setText("查看审批");
                mExamineView.setBackgroundResource(R.mipmap.icon_rectification_retest);
                setBottomButton(0, 0, 0, 1);
            }
        } else if (mMealStatus == 2) {
            //已经审核通过可以反审核
            mExamineTx.setText("反审核");
            mExamineView.setBackgroundResource(R.mipmap.icon_rectification_de_approval);
            setBottomButton(0, 0, 0, 1);
            // For status 2, the "more" button appears only when allowRequestOrderBtn is 2 and
            // operations are shown. The no-examine button is always shown, labelled as a confirm
            // when the value is 1 and as a generate action otherwise.
            if (allowRequestOrderBtn == 2 && isHideOperate == 0) {
                mMoreLinear.setVisibility(View.VISIBLE);
            }
            mNoExamineLinear.setVisibility(View.VISIBLE);
            if (allowRequestOrderBtn == 1) {
                mMoreTx.setText("确认申购");
            } else {
                mMoreTx.setText("生成申购单");
            }
        }
    }


    //设置底部按钮的显示
    private void setBottomButton(int submit, int examine, int reject, int noExamine) {
        // Each argument set to 1 shows its control only while isHideOperate is 0; otherwise the
        // control is hidden. Package mode adds the selection counter and confirm control to
        // submit, and outside-package mode adds the region-save and create-material buttons
        // instead.
        if (submit == 1 && isHideOperate == 0) {
            if (isPackageIn == 1) {
                mIsSelectTv.setVisibility(View.VISIBLE);
                mSelectCountTx.setVisibility(View.VISIBLE);
                mMaterialConfirmTx.setVisibility(View.VISIBLE);
            }
            mSubmitTx.setVisibility(View.VISIBLE);
        } else {
            mIsSelectTv.setVisibility(View.GONE);
            mSelectCountTx.setVisibility(View.GONE);
            mSubmitTx.setVisibility(View.GONE);
            mMaterialConfirmTx.setVisibility(View.GONE);
        }
        if (examine == 1 && isHideOperate == 0) {
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
        if (reject == 1 && isHideOperate == 0) {
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
        }
        if (noExamine == 1 && isHideOperate == 0) {
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }

        // Example: setBottomButton(1,0,0,0) with isPackageIn 0 and isHideOperate 0 shows submit,
        // add_region_tx, the region view and the create button, and hides the edit entry.
        if (isPackageIn == 0 && submit == 1 && isHideOperate == 0) {
            addRegionTx.setVisibility(View.VISIBLE);
            mRegionView.setVisibility(View.VISIBLE);
            mCreatedTx.setVisibility(View.VISIBLE);
        } else {
            addRegionTx.setVisibility(View.GONE);
            mRegionView.setVisibility(View.GONE);
            mCreatedTx.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only to the fragment of the selected tab; the bounds check covers
        // results arriving before BindList has created any fragments.
        if (mFragmentAdapter != null && currentIndex < mFragmentList.size()) {
            mFragmentAdapter.getItem(currentIndex).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topayfor_created_tx://生成材料
                // Material can be added only while the stage is unsubmitted (status 0); later
                // statuses only show a toast.
                if (mMealStatus > 0) {
                    ToastUtils.showShortCenterToast(this, "阶段已提交！");
                } else {
                    ActionSheetDialog action = new ActionSheetDialog(this);
                    action.builder();
                    action.setTitle("请选择选择材料的方式");
                    action.setCancelable(true);
                    action.setCanceledOnTouchOutside(true);
                    //扫一扫的方法,扫码选材
                    action.addSheetItem("扫码选材", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Both choices do nothing when no regions are loaded, because they
                            // read the selected region from toplist.
                            if (toplist.size() > 0) {
                                Intent inte = new Intent(StandardPackageActivity.this, CaptuActivity.class);
                                Bundle data = new Bundle();
                                data.putInt("num", 3);
                                inte.putExtra("data", data);
                                inte.putExtra("id", toplist.get(currentIndex).id);
                                inte.putExtra("setmealtype", 0);
                                inte.putExtra("region", toplist.get(currentIndex).region);
                                inte.putExtra("stage", stageId);
                                inte.putExtra("projectId", projectId);
                                inte.putExtra("typeNumber", currentIndex);
                                inte.putExtra("ChoiceType", 1);
                                startActivity(inte);

                            }
                        }
                    });
                    //搜索选材
                    action.addSheetItem("搜索选材", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            if (toplist.size() > 0) {
                                Intent intent = new Intent(StandardPackageActivity.this, OwnerRecordActivity.class);
                                intent.putExtra("status", 1);
                                intent.putExtra("projectId", projectId);
                                intent.putExtra("stage", stageId);
                                intent.putExtra("chonseRegionId",toplist.get(currentIndex).id);
                                intent.putExtra("region", toplist.get(currentIndex).region);
                                intent.putExtra("typeNumber", currentIndex);
                                intent.putExtra("ChoiceType", 1);
                                startActivity(intent);
                            }
                        }
                    });
                    action.show();
                }
                break;
            case R.id.topayfor_submit_tx://提交
                // Confirming with a flow requirement either reopens the cached flow dialog or
                // fetches flows of type 27 (tag 5682). Without one, it posts status 1 directly
                // (tag 20872).
                new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("提交后，该选料单将无法继续添加材料，是否确认提交？").setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isChonseFlow == 1) {//有流程进入流程列表在做提交操作
                                    if (mProcessDialog != null) {
                                        mProcessDialog.show();
                                    } else {
                                        setLoadingDiaLog(true);
                                        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" +
                                                projectId + "&type=27", 5682, StandardPackageActivity.this);
                                    }
                                } else {//直接提交
                                    Map<String, String> paramsSubmit = new HashMap<>();
                                    paramsSubmit.put("status", 1 + "");
                                    setLoadingDiaLog(true);
                                    _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitstage&projectId=" + projectId +
                                                    "&stageId=" + stageId,
                                            20872, paramsSubmit, StandardPackageActivity.this);
                                }
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            case R.id.topayfor_edit_linear://驳回-》 3
                // Status codes posted to submitstage follow the inline notes: 1 submit, 2 approve,
                // 3 reject, 4 reverse approval; all results return on tag 20872.
                Map<String, String> paramsReject = new HashMap<String, String>();
                paramsReject.put("status", 3 + "");
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitstage&projectId=" + projectId +
                        "&stageId=" + stageId, 20872, paramsReject, StandardPackageActivity.this);
                break;
            case R.id.topayfor_examine_linear://审核-》2 || 反审核-》 4
                // The same button reverses approval when the stage is approved (status 2).
                // Otherwise it approves when myWorkFlowId is 0, or opens the approval process view
                // (type 20, the stage id as id).
                if (mMealStatus == 2) {
                    Map<String, String> paramsSubmit = new HashMap<String, String>();
                    paramsSubmit.put("status", 4 + "");
                    setLoadingDiaLog(true);
                    _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitstage&projectId=" + projectId +
                            "&stageId=" + stageId, 20872, paramsSubmit, StandardPackageActivity.this);
                } else {
                    if (myWorkFlowId == 0) {//审批
                        Map<String, String> paramsSubmit = new HashMap<String, String>();
                        paramsSubmit.put("status", 2 + "");
                        setLoadingDiaLog(true);
                        _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitstage&projectId=" + projectId +
                                "&stageId=" + stageId, 20872, paramsSubmit, StandardPackageActivity.this);
                    } else {
                        Intent innt = new Intent(StandardPackageActivity.this, ChangeApprovalProcessActivity.class);
                        innt.putExtra("type", 20);
                        innt.putExtra("id", stageId);
                        innt.putExtra("projectId", projectId);
                        startActivity(innt);
                    }
                }
                break;
            case R.id.determine_btn://流程提交
                 boolean isRange;
                // Example: the stage flow is 12 and the user picks 15, so processId 15 differs
                // from processOldId 12 and isRangePerson from the tag-38450 response decides;
                // picking nothing keeps isOldRangePerson from the stage data.
                if(processId==processOldId){//未更换流程
                    isRange=(isOldRangePerson==1) ? true:false;
                }else {//已选择其他流程
                    isRange=(isRangePerson==1) ? true:false;
                }
                // When a reviewer must be chosen, SelectNodeReviewerManager is given the
                // submitflow URL and tag 20872, so its result returns through the same success
                // handling as a direct submit.
                if(isRange){
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(),
                            projectId, processId, myWorkFlowId, 12)
                            .getView("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitflow&flowId=" + processId + "&projectId=" + projectId +
                                    "&stageId=" + stageId, new HashMap<String, String>(), 20872);
                }else {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitflow&flowId=" + processId + "&projectId=" + projectId +
                            "&stageId=" + stageId, 20872, StandardPackageActivity.this);
                }

                // The dialog closes on either path; it stays cached, so the next submit reopens it
                // with the last selection still checked.
                if(mProcessDialog!=null){//关闭弹窗
                    mProcessDialog.dismiss();
                }
                break;
            case R.id.measure_no_examine_linear:
                // allowRequestOrderBtn 1 confirms purchase permission on the server. Any other
                // value switches to the second bottom layout and tells the fragments to enter
                // generate mode (isGenerateSubscription 1).
                if (allowRequestOrderBtn == 1) {
                    //确认申购
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=allowrequestorder&stageId=" +
                                    stageId + "&projectId=" + projectId + "&allowRequestOrder=1",
                            20872, StandardPackageActivity.this);
                } else {
                    //生成申购
                    findViewById(R.id.bottom_layout_one).setVisibility(View.GONE);
                    findViewById(R.id.bottom_layout_two).setVisibility(View.VISIBLE);
                    sendBroadcast(new Intent("current_marking_GenerateSubscription_fragment").putExtra("isGenerateSubscription", 1));
                }
                break;
            case R.id.measure_more_linear://是否生成申购
                // Posts allowRequestOrder=0, the reverse of the confirm call above; the refreshed
                // status then re-labels the buttons.
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=allowrequestorder&stageId=" +
                                stageId + "&projectId=" + projectId + "&allowRequestOrder=0",
                        20872, StandardPackageActivity.this);
                break;
            case R.id.material_confirm_tx: //确认
                Intent chose_marking = new Intent();
                // The extra named currentIndex carries the selected region's id, not the tab
                // position. Fragments answer with a confirm_marking broadcast that BroadReceiver
                // handles.
                chose_marking.putExtra("currentIndex", toplist.get(currentIndex).id);
                chose_marking.setAction("confirm_marking_fragment");
                sendBroadcast(chose_marking);
                break;
            case R.id.generate_subscription_cancel_tx:
                // Cancelling leaves generate mode: the normal bottom layout returns and the
                // fragments get isGenerateSubscription 0, mirroring the success path of tag 5717.
                findViewById(R.id.bottom_layout_one).setVisibility(View.VISIBLE);
                findViewById(R.id.bottom_layout_two).setVisibility(View.GONE);
                sendBroadcast(new Intent("current_marking_GenerateSubscription_fragment").putExtra("isGenerateSubscription", 0));
                break;
            case R.id.generate_subscription_submit_tx:
                // Asks the selected region's fragment for its list; the reply arrives as
                // GenerateSubscription_marking.
                Intent gs_marking_fragment = new Intent();
                gs_marking_fragment.putExtra("currentIndex", toplist.get(currentIndex).id);
                gs_marking_fragment.setAction("GenerateSubscription_marking_fragment");
                sendBroadcast(gs_marking_fragment);
                break;
            case R.id.add_region_tx:
                if (toplist.size() > 0) {
                    // Asks the selected region's fragment to report its list for saving; the reply
                    // arrives as save_marking and is posted as editregionmaterial.
                    Intent save_marking_fragment = new Intent();
                    save_marking_fragment.putExtra("currentIndex", toplist.get(currentIndex).id);
                    save_marking_fragment.setAction("save_marking_fragment");
                    sendBroadcast(save_marking_fragment);
                }
                break;
        }
    }


    //广播
    private class BroadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every branch first replaces mateScreens with the serialized "matelist" extra the
            // fragment sent, then derives its request only from that list.
            if (intent.getAction().equals("chose_marking")) {
                mateScreens.clear();
                mateScreens.addAll((List<Material.MaterialList>) intent.getSerializableExtra("matelist"));
                // Counts selected items for the counter: selections 1, 0, 1 give "2".
                int count = 0;
                for (int b = 0; b < mateScreens.size(); b++) {
                    if (mateScreens.get(b).isSelect == 1) {
                        count = count + 1;
                    }
                }
                mSelectCountTx.setText(count + "");
                // confirmBtn 2 shows an undo-confirmation label and 1 a confirm label, each with
                // its own color; any other value hides the control and its container.
                isAllConfirm = intent.getIntExtra("confirmBtn", 0);//拿到所有全选的材料是否可以全部确认
                mConfirmView.setVisibility(View.VISIBLE);
                mMaterialConfirmTx.setVisibility(View.VISIBLE);
                if (isAllConfirm == 2) {
                    mMaterialConfirmTx.setText("撤销确认");
                    mMaterialConfirmTx.setTextColor(ContextCompat.getColor(StandardPackageActivity.this, R.color.DynamicColor1));
                } else if (isAllConfirm == 1) {
                    mMaterialConfirmTx.setText("材料确认");
                    mMaterialConfirmTx.setTextColor(ContextCompat.getColor(StandardPackageActivity.this, R.color.wuse37));
                } else {
                    mConfirmView.setVisibility(View.GONE);
                    mMaterialConfirmTx.setVisibility(View.GONE);
                }
            } else if (intent.getAction().equals("confirm_marking")) {//标配确认
                mateScreens.clear();
                mateScreens.addAll((List<Material.MaterialList>) intent.getSerializableExtra("matelist"));
                Map<String, String> map = new HashMap<>();
                boolean isRequired = false;
                String regionMaterialsStr = "";
                // Only selected items are joined as "id|count" pairs separated by commas. Example:
                // {id 11, count 2} and {id 14, count 5} give "11|2,14|5".
                for (int a = 0; a < mateScreens.size(); a++) {
                    if (mateScreens.get(a).isSelect == 1) {
                        // A selected item with a positive amount, a goods id and a zero count
                        // stops the scan, and nothing is posted; a toast asks for a quantity
                        // instead.
                        if (Double.parseDouble(mateScreens.get(a).amout) > 0 && mateScreens.get(a).count == 0
                                && mateScreens.get(a).goodsId > 0 && mateScreens.get(a).goodsId != 0) {
                            isRequired = true;//必填项为空
                            break;
                        }
                        if (TextUtils.isEmpty(regionMaterialsStr)) {
                            regionMaterialsStr = mateScreens.get(a).id + "|" + mateScreens.get(a).count;
                        } else {
                            regionMaterialsStr = regionMaterialsStr + "," + mateScreens.get(a).id + "|" + mateScreens.get(a).count;
                        }
                    }
                }
                if (isRequired) {
                    ToastUtils.showShortCenterToast(StandardPackageActivity.this, "材料数量不能小于等于0");
                } else {
                    map.put("regionmaterilids", regionMaterialsStr);
                    // isAllConfirm 1 posts confirmregionmaterialbatch; any other value posts
                    // returnpackageregionmaterialbatch. Both target the selected tab's region id
                    // and return on tag 20872.
                    if (isAllConfirm == 1) {
                        // This test looks at the whole received list, not the selection, so a list
                        // with no selected items still posts an empty regionmaterilids.
                        if (mateScreens.size() == 0) {
                            ToastUtils.showShortCenterToast(StandardPackageActivity.this, "请选择材料");
                        } else {
                            setLoadingDiaLog(true);
                            _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=confirmregionmaterialbatch&projectId=" + projectId + "&stageid=" + stageId +
                                    "&regionid=" + toplist.get(currentIndex).id, 20872, map, StandardPackageActivity.this);
                        }
                    } else {
                        setLoadingDiaLog(true);
                        _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=returnpackageregionmaterialbatch" +
                                "&projectId=" + projectId + "&stageid=" + stageId + "&regionid=" + toplist.get(currentIndex).id, 20872, map, StandardPackageActivity.this);
                    }
                }
            } else if (intent.getAction().equals("save_marking")) {
                // Saving refreshes the counter, then sends every item in the list, selected or
                // not, as "id|count" pairs.
                mateScreens.clear();
                mateScreens.addAll((List<Material.MaterialList>) intent.getSerializableExtra("matelist"));
                int count = 0;
                for (int b = 0; b < mateScreens.size(); b++) {
                    if (mateScreens.get(b).isSelect == 1) {
                        count = count + 1;
                    }
                }
                mSelectCountTx.setText(count + "");
                Map<String, String> params = new HashMap<>();
                boolean isZero = false;
                String regionMaterials = "";
                for (int i = 0; i < mateScreens.size(); i++) {
                    if (TextUtils.isEmpty(regionMaterials)) {
                        regionMaterials = mateScreens.get(i).id + "|" + mateScreens.get(i).count;
                    } else {
                        regionMaterials = regionMaterials + "," + mateScreens.get(i).id + "|" + mateScreens.get(i).count;
                    }
                }

                if (isZero) {
                    ToastUtils.showShortCenterToast(StandardPackageActivity.this, "材料数量不能小于等于0");
                } else {
                    params.put("regionmaterils", regionMaterials);
                    setLoadingDiaLog(true);
                    // The save request carries no region id in the URL; the region is known only
                    // from the material ids in regionmaterils.
                    _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=editregionmaterial&projectId=" + projectId + "&stageid=" + stageId,
                            20872, params, StandardPackageActivity.this);
                }
            } else if (intent.getAction().equals("GenerateSubscription_marking")) {
                mateScreens.clear();
                mateScreens.addAll((List<Material.MaterialList>) intent.getSerializableExtra("matelist"));
                Map<String, String> params = new HashMap<>();
                String regionMaterials = "";
                boolean isZero = false;
                // Selected items qualify when their count is above 0, or when isLimit is 1 and the
                // id is positive. The else-if pairs with that test, not with the isEmpty test,
                // because the braced if/else between them is complete.
                for (int em = 0; em < mateScreens.size(); em++) {
                    if (mateScreens.get(em).isSelect == 1) {
                        //数量大于0，或isLimit为1且id大于0时加入
                        if (mateScreens.get(em).count > 0 || (mateScreens.get(em).isLimit == 1 && mateScreens.get(em).id > 0))
                            if (TextUtils.isEmpty(regionMaterials)) {
                                regionMaterials = mateScreens.get(em).id + "|" +
                                        mateScreens.get(em).count;
                            } else {
                                regionMaterials = regionMaterials + "," + mateScreens.get(em).id + "|" +
                                        mateScreens.get(em).count;
                            }
                        else if (mateScreens.get(em).id != 0) {
                            // Example: {id 11, count 0, isLimit 1} is added as "11|0", while {id
                            // 12, count 0, isLimit 0} stops the loop and blocks the request. A
                            // selected item with id 0 is skipped silently.
                            isZero = true;
                            break;
                        }
                    }
                }
                if (isZero) {
                    ToastUtils.showShortCenterToast(StandardPackageActivity.this, "材料数量不能小于等于0");
                } else {
                    // No qualifying selection prompts the user and sends nothing; otherwise the
                    // list goes out as idstr with ispackage=1 on tag 5717.
                    if (TextUtils.isEmpty(regionMaterials)) {
                        ToastUtils.showShortCenterToast(StandardPackageActivity.this, "请先选择材料");
                    } else {
                        params.put("idstr", regionMaterials);
                        setLoadingDiaLog(true);
                        _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=createrequstorder" +
                                "&ispackage=1&projectId=" + projectId + "&stageid=" + stageId, 5717, params, StandardPackageActivity.this);
                    }
                }
            }
        }
    }

    //流程选择弹窗
    private void mProcessBuilder() {
        // 流程填写
        @SuppressLint("InflateParams") View view = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        // The dialog's views are looked up on the inflated layout, not the activity, because the
        // dialog owns them.
        mProcessDiabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        companyList = (ListView) view.findViewById(R.id.company_list);
        mChoiseProcessBtn = (Button) view.findViewById(R.id.determine_btn);

        // The list height is a fraction (0.5) of a UI size computed by Utils.getUISize, and the
        // panel width is 85% of DynamicView's width, so the dialog keeps a fixed size whatever the
        // flow count.
        companyList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5)));
        //初始化适配器
        editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, editionlist);
        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view);
        mProcessDialog.setCancelable(true);
        mProcessDialog.setCanceledOnTouchOutside(true);
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);
        // The activity handles both the confirm button (determine_btn in onClick) and row taps
        // (onItemClick), so the dialog has no listener logic of its own.
        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);
    }

    //获取当前流程数据
    private void setProcessData(String result) {
        // The list is cleared before parsing, so a failed or empty response leaves no stale flows
        // behind.
        editionlist.clear();
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        // Flows are read from data.row; every flow starts unchecked, keeping its id, isRangePerson
        // and display name.
        JSONArray rows = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("row"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                GroupEdition edition = new GroupEdition();
                edition.ischeck = false;
                edition.id = obj.getIntValue("id");
                edition.isRangePerson = obj.getIntValue("isRangePerson");
                edition.company = obj.getString("name");
                editionlist.add(edition);
            }
        }
        // With no flows the dialog is not built, so mProcessDialog stays null and the next submit
        // requests the list again.
        if (editionlist.size() == 0) {
            ToastUtils.showShortCenterToast(this, "暂无相关流程");
        } else {
            mProcessBuilder();
            editionAdapter.notifyDataSetChanged();
            mProcessDialog.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picking a row changes only processId and does not submit. The tag-38450 request fetches
        // whether this flow needs a reviewer, and the determine button then decides the path.
        processId = editionlist.get(position).id;
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId=" + projectId +
                "&flowId=" + processId + "&type=27",38450,StandardPackageActivity.this);
        // All rows are unchecked before the tapped one is checked, so exactly one flow is marked,
        // and the adapter redraws from the shared editionlist.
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
