/*
 * Shows the standard package materials for one project stage, with one tab per big category; each
 * tab is backed by a StandardMarkingNewFragment. A bottom bar drives the stage's submit, review,
 * confirm, revoke and purchase-order actions. onCreate reads the stage and project ids from the
 * intent and calls initView, which wires the views, registers a broadcast receiver and loads the
 * category list; the code-357 response builds tabs and fragments, and getBottom picks the visible
 * buttons from the returned status. Fragments answer button clicks with broadcasts carrying their
 * material lists, which the receiver turns into id|count strings and posts. currentIndex, kept by
 * onTabSelected, selects the category id that every scan, search and broadcast carries.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new.list_new;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.mobile.cloudcubic.home.material.owner.meal_new.fragment.StandardMarkingNewFragment;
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
 * Listens for its own view clicks, for tab changes that move currentIndex, and for row taps in the
 * workflow picker dialog that mProcessBuilder builds.
 */
@SuppressLint("HandlerLeak")
public class StandardPackageNewActivity extends BaseFragmentActivity implements View.OnClickListener,
        TabLayout.OnTabSelectedListener, AdapterView.OnItemClickListener {
    // Context.RECEIVER_NOT_EXPORTED (API 33)
    private static final int RECEIVER_NOT_EXPORTED_FLAG = 0x4;
    private EnhanceTabLayout mEnhanceTabLayout;
    /**
     * initView turns swiping off, so pages change only when a tab is picked.
     */
    private SwitchViewPager mPager;
    /**
     * Replaced on every category load by initFragement; onActivityResult forwards results to its
     * page at position 1.
     */
    private AppFragmentAdapter mFragmentAdapter;

    /**
     * Holds one entry per distinct category id from bigcategoryRow, in server order; mFragmentList
     * and the tab strip are built in the same order, so currentIndex indexes all three.
     */
    private List<EnhanceTab> mTopList = new ArrayList<>();
    /**
     * Filled by initFragement, one fragment per mTopList entry, and cleared again in onDestroy.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private int initIndex = 0;
    /**
     * Holds the last material list a fragment broadcast; each receiver branch replaces its
     * contents before reading it, and a successful 20872 response clears it.
     */
    private List<Material.MaterialList> mateScreens = new ArrayList<>();
    /**
     * Registered in initView and unregistered in onDestroy, so it lives exactly as long as the
     * view setup.
     */
    private BroadReceiver broad;

    /**
     * regionId comes from the current_marking broadcast and goes into confirm and revoke posts.
     * isAllConfirm comes from chose_marking and decides which buttons show and whether
     * confirm_marking confirms or revokes.
     */
    private int regionId, isAllConfirm;//是否全部确认
    /**
     * Both are set by current_marking; region is passed on to the scan and search screens, and
     * regionname is saved to preferences.
     */
    private String regionname, region;

    private TextView mMaterialConfirmTx;
    private View mConfirmView;
    private TextView mSelectCountTx;

    private TextView addRegionTx;
    private View mRegionView;
    /**
     * Everything here comes from the launch intent, defaulting to 0, except mMealStatus. getBottom
     * sets mMealStatus from the server's status field: 0 not submitted, 1 submitted and awaiting
     * review, 2 reviewed.
     */
    private int stageId, projectId, isPackageIn, isclStage,/*是否已提交*/mMealStatus, ownerRegionMaterialId;
    private TextView mIsSelectTv;
    private TextView mSubmitTx;//提交
    private LinearLayout mEditLinear;//返回补充
    private LinearLayout mExamineLinear;//审核
    private LinearLayout mNoExamineLinear;//确认申购/生成申购单
    private LinearLayout mMoreLinear;
    private TextView mMoreTx;//确认申购/生成申购单
    private TextView mEditTx;//返回补充
    private TextView mExamineTx;//审核
    private TextView mCreatedTx;//申请添加
    private View mEditView;
    private View mExamineView;
    private View mMoreView;

    private int isChonseFlow;//是否选择流程：0 不需要，1 需要
    private int myWorkFlowId;// 如果是选择了流程，不为0的话，调用提交流程接口，为0强制提交
    /**
     * processId is the workflow picked in the dialog; processOldId is the server's default, set
     * together with processId in getBottom. The determine button compares them to choose between
     * isOldRangePerson from the load and isRangePerson from the 38450 response. currentIndex is
     * the selected tab position.
     */
    private int processId, processOldId, isOldRangePerson, isRangePerson, currentIndex;

    /**
     * Stays null until the first non-empty workflow list arrives. After that, the submit button
     * reuses it instead of fetching the list again.
     */
    private Dialog mProcessDialog;
    private LinearLayout mProcessDiabg;
    private Button mChoiseProcessBtn;//确定
    private ListView companyList;
    private GroupEditionAdapter editionAdapter;
    /**
     * The same list instance backs editionAdapter; setProcessData clears and refills it, and
     * onItemClick toggles its ischeck flags.
     */
    private List<GroupEdition> editionlist = new ArrayList<>();
    /**
     * getBottom refreshes both values from the server on every load and on every 732 refresh.
     */
    private int allowRequestOrderBtn, isHideOperate;//allowRequestOrderBtn：是否允许申购显示文案：1，确认申购，其他，生成申购单；isHideOperate: 是否隐藏操作  0：否，1：是
    /**
     * Set to 0 by the confirm button and 1 by the revoke button just before broadcasting; the
     * confirm_marking branch reads it when isAllConfirm is 3.
     */
    private int isClickConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration lets onEventMainThread receive the string refresh events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        stageId = getIntent().getIntExtra("stageId", 0);//阶段
        projectId = getIntent().getIntExtra("projectId", 0);
        isPackageIn = getIntent().getIntExtra("isPackageIn", 0);//是否套餐内  0.否 1.是
        isclStage = getIntent().getIntExtra("isclStage", 0);
        ownerRegionMaterialId = getIntent().getIntExtra("ownerRegionMaterialId", 0);
        setTitleContent(getIntent().getStringExtra("title"));
        setOperationImage(R.mipmap.icon_all_xm);
        // initView must run before the isPackageIn check below: it assigns mIsSelectTv and
        // mSelectCountTx and starts the first load.
        initView();
        // Out-of-package mode hides the selection label and count, because selection and
        // confirmation apply only to in-package materials.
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
        // Supplies the layout that initView searches for every view id.
        setContentView(R.layout.home_material_owner_meal_new_standardpackage_activity);
    }

    /**
     * Finds and wires every view, links the pager with the tabs, registers the receiver for the
     * five actions fragments send back, and then starts the first load. getData comes last so that
     * its response finds all views already assigned.
     */
    private void initView() {
        addRegionTx = (TextView) findViewById(R.id.add_region_tx);
        addRegionTx.setOnClickListener(this);
        mRegionView = findViewById(R.id.region_view);
        mIsSelectTv = (TextView) findViewById(R.id.tv_is_select);
        mSelectCountTx = (TextView) findViewById(R.id.select_count_tx);
        mConfirmView = findViewById(R.id.confirm_view);
        // 标配材料确认
        mMaterialConfirmTx = (TextView) findViewById(R.id.material_confirm_tx);
        mMaterialConfirmTx.setOnClickListener(this);
        findViewById(R.id.material_revoke_tx).setOnClickListener(this);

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

        mEnhanceTabLayout = (EnhanceTabLayout) findViewById(R.id.enhance_tab_layout);
        mEnhanceTabLayout.addOnTabSelectedListener(this);

        mPager = (SwitchViewPager) findViewById(R.id.approval_tab_viewpage);
        mPager.setCanScrollble(false);
        // Keeps the tab indicator in step whenever the pager changes page, including the
        // setCurrentItem(0) after each reload.
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mEnhanceTabLayout.getTabLayout()));
        mEnhanceTabLayout.setupWithViewPager(mPager, 16);

        // The actions are plain strings, so fragments must broadcast exactly these names; each one
        // is handled by a branch of BroadReceiver.onReceive.
        broad = new BroadReceiver();
        IntentFilter filter = new IntentFilter("chose_marking");
        filter.addAction("confirm_marking");
        filter.addAction("save_marking");
        filter.addAction("GenerateSubscription_marking");
        filter.addAction("current_marking");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broad, filter, RECEIVER_NOT_EXPORTED_FLAG);
        } else {
            registerReceiver(broad, filter);
        }

        getData();
    }

    /**
     * Area_Marking rebuilds tabs and fragments through getData. mBottomMarking only refetches the
     * same endpoint under code 732, which refreshes the bottom bar and keeps the current tabs and
     * pages. Any other string is ignored.
     */
    public void onEventMainThread(String isRefresh) {
        if (isRefresh.equals("Area_Marking")) {
            getData();
        } else if (isRefresh.equals("mBottomMarking")) {
            _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregionv1"
                    + "&version=1"
                    + "&stage=" + stageId + "&projectId=" + projectId, 732, this);
        }
    }

    /**
     * The loading dialog stays up until onSuccess or onFailure hides it; code 357 routes the
     * response to BindList.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregionv1"
                + "&version=1"
                + "&stage=" + stageId + "&projectId=" + projectId, 357, this);
    }

    /**
     * Builds one fragment per tab; each gets projectId, stage, isPackageIn, its category id and
     * its position. size must not exceed mTopList.size(). The offscreen limit equals the tab
     * count, so the pager keeps every page instead of destroying far ones.
     */
    private void initFragement(int size) {
        mFragmentList.clear();
        for (int i = 0; i < size; i++) {
            StandardMarkingNewFragment dynamicFragment = new StandardMarkingNewFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("projectId", projectId);
            bundle.putInt("id", mTopList.get(i).id);
            bundle.putInt("stage", stageId);
            bundle.putInt("isPackageIn", isPackageIn);
            bundle.putInt("index", i);
            dynamicFragment.setArguments(bundle);
            mFragmentList.add(dynamicFragment);
        }
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        // onDestroy nulls mPager, so a load that finishes after the screen is destroyed lands here
        // and closes it instead of touching a dead pager.
        if (mPager == null) {
            ToastUtils.showShortCenterToast(this, "套餐标配程序异常，请重试");
            finish();
        } else {
            // Setting the adapter can throw during a bad fragment-manager state; the screen then
            // closes with a toast rather than crashing.
            try {
                mPager.setAdapter(mFragmentAdapter);
                mPager.setCurrentItem(0);
                mPager.setOffscreenPageLimit(mTopList.size());
            } catch (Exception e) {
                ToastUtils.showShortCenterToast(this, "套餐标配程序异常，请重新打开");
                finish();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {//不保存Fragment状态
        super.onSaveInstanceState(outState);
        if (outState != null) {
            String FRAGMENTS_TAG = "android:support:fragments";
            outState.remove(FRAGMENTS_TAG);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the node id that the 38450 response stores, so a later screen does not reuse this
        // screen's reviewer selection.
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        EventBus.getDefault().unregister(this);
        // Matches the registration in initView; the receiver must be unregistered once, and only
        // after it was registered.
        unregisterReceiver(broad);
        mPager = null;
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
        if (mMealStatus == 1) {
            ToastUtils.showShortCenterToast(this, "阶段已提交！");
        } else {
            ActionSheetDialog action = new ActionSheetDialog(this);
            action.builder();
            action.setTitle("请选择");
            action.setCancelable(true);
            action.setCanceledOnTouchOutside(true);
            if (isHideOperate == 0) {//是否隐藏操作  0：否，1：是
                if (isPackageIn == 0 && mMealStatus == 0) {
                    action.addSheetItem("添加品类", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // CLEAR_TOP makes the category screen come to the front if it
                                    // is already in the task, rather than stacking another copy.
                                    Intent mIntent = new Intent(StandardPackageNewActivity.this, AreaMaterialActivity.class);
                                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mIntent.putExtra("projectId", projectId);
                                    mIntent.putExtra("stageId", stageId);
                                    startActivity(mIntent);
                                }
                            });
                }
                if (isPackageIn == 1 && mMealStatus == 0) {
                    action.addSheetItem("扫码添加", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    Intent inte = new Intent(StandardPackageNewActivity.this, CaptuActivity.class);
                                    Bundle data = new Bundle();
                                    inte.putExtra("data", data);
                                    data.putInt("num", 3);
                                    // Sends the current tab's category id as id and its position
                                    // as typeNumber, so currentIndex must point at an existing
                                    // tab.
                                    inte.putExtra("id", mTopList.get(currentIndex).id);
                                    inte.putExtra("stage", stageId);
                                    inte.putExtra("setmealtype", 0);
                                    inte.putExtra("region", region);
                                    inte.putExtra("projectId", projectId);
                                    inte.putExtra("typeNumber", currentIndex);
                                    inte.putExtra("ChoiceType", 3);//扫码选材=1,扫码添加=3
                                    startActivity(inte);
                                }
                            });
                }

            }
            if (mMealStatus == 2) {
            }
            action.show();
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        if (code == 357) {
            BindList(result);
        } else if (code == 20872) {
            // Shared by the submit, reject, review, confirm, revoke, save and purchase-permission
            // calls, and by the direct workflow submit. Each success does the same refresh: clear
            // the cached list, refetch the bottom bar under 732, and notify OwnerSelection and
            // area_marking listeners with the current tab index.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                mateScreens.clear();
                _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregionv1"
                        + "&stage=" + stageId + "&projectId=" + projectId, 732, this);
                BRConstants.sendBroadcastActivity(this, new String[]{"OwnerSelection"});
                //刷新主页面
                Intent it = new Intent();
                it.putExtra("selectIndex", currentIndex);
                it.setAction("area_marking");
                sendBroadcast(it);
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (code == 5717) {
            // Order creation. On success it restores the first bottom bar, tells fragments to
            // leave purchase-order mode, and opens the new order using the id in data. A missing
            // or malformed data field is only logged, after the screen has already been reset.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"OwnerSelection"});
                //刷新主页面
                Intent it = new Intent();
                it.putExtra("selectIndex", currentIndex);
                it.setAction("area_marking");
                sendBroadcast(it);

                findViewById(R.id.bottom_layout_one).setVisibility(View.VISIBLE);
                findViewById(R.id.bottom_layout_two).setVisibility(View.GONE);
                sendBroadcast(new Intent("current_marking_GenerateSubscription_fragment").putExtra("isGenerateSubscription", 0));
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));

                try {
                    JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                    Intent intent = new Intent(this, PurchaseMaterialListActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("orderId", data.getIntValue("id"));
                    intent.putExtra("state", 0);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (code == 732) {
            // Refreshes only the bottom bar from the same payload BindList uses; a non-200 status
            // is silently ignored here.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject jsonData = jsonObject.getJSONObject("data");
                getBottom(jsonData);
            }
        } else if (code == 5682) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // setProcessData parses the raw result again and builds or shows the workflow
                // dialog.
                setProcessData(result);
            } else {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }

        } else if (code == 38450) {
            // Stores the node id that the reviewer selector reads from preferences, and records
            // whether the picked workflow needs reviewer selection for the determine button.
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", data.getIntValue("rangePersonnodeId"));
                isRangePerson = data.getIntValue("isRangePerson");
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
        if (code == 357) {
            finish();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Every action that needs a category id reads it from mTopList at this position.
        currentIndex = tab.getPosition();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * On status 200 it saves the package name, rebuilds mTopList from bigcategoryRow while
     * skipping repeated ids, sets up the bottom bar, and then makes the fragments and tabs in that
     * order. For example, rows with ids 5, 7, 5 give two tabs, 5 and 7. Any other status shows the
     * server message through alertFins.
     */
    private void BindList(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject jsonData = jsonObject.getJSONObject("data");
            try {
                SharePreferencesUtils.setBasePreferencesStr(this, "OwnerPackageName", jsonData.getString("packageName"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONArray rows = JSON.parseArray(jsonData.getString("bigcategoryRow"));
            JSONObject obj;
            if (rows != null) {
                mTopList.clear();
                mEnhanceTabLayout.removeTab();
                for (int i = 0; i < rows.size(); i++) {
                    obj = JSON.parseObject(rows.get(i).toString());
                    if (obj != null) {
                        EnhanceTab entity = new EnhanceTab();
                        entity.id = obj.getIntValue("id");
                        entity.name = obj.getString("name");
                        int isAdd = 0;
                        // Linear scan over the tabs already kept; the first occurrence of an id
                        // wins.
                        for (int k = 0; k < mTopList.size(); k++) {
                            if (mTopList.get(k).id == entity.id) {
                                isAdd = 1;
                                break;
                            }
                        }
                        if (isAdd != 1) {
                            mTopList.add(entity);
                        }
                    }
                }
            }
            // getBottom runs before the fragments exist, so button visibility and mMealStatus are
            // set by the time pages are created.
            getBottom(jsonData);
            initFragement(mTopList.size());
            mEnhanceTabLayout.addTab(mTopList);
        } else {
            DialogBox.alertFins(this, jsonObject.getString("msg"));
        }
    }

    /**
     * Reads the workflow and status fields and picks the bottom bar. Status 0 shows submit and the
     * editing actions; status 1 without a workflow shows direct review and return; status 1 with a
     * workflow shows only view-approval. Status 2 shows reverse review and the purchase buttons.
     * processId and processOldId start equal, so the default workflow's isRangePerson applies
     * until another is picked.
     */
    private void getBottom(JSONObject jsonData) {
        isChonseFlow = jsonData.getIntValue("isChonseFlow");
        myWorkFlowId = jsonData.getIntValue("myWorkFlowId");
        processId = jsonData.getIntValue("workFlow");
        processOldId = jsonData.getIntValue("workFlow");
        isOldRangePerson = jsonData.getIntValue("isRangePerson");
        if (isChonseFlow == 1) {
            mSubmitTx.setText("提交审批");
        } else {
            mSubmitTx.setText("提交");
        }
        isHideOperate = jsonData.getIntValue("isHideOperate");
        mMealStatus = jsonData.getIntValue("status");
        allowRequestOrderBtn = jsonData.getIntValue("allowRequestOrderBtn");
        if (isPackageIn == 0 && mMealStatus == 0) {
        }

        // Both purchase buttons are hidden first, so only the status-2 branch can show them again.
        mNoExamineLinear.setVisibility(View.GONE);
        mMoreLinear.setVisibility(View.GONE);
        if (mMealStatus == 0) {
            //未提交：带編辑 提交
            setBottomButton(1, 0, 0, 0);
        } else if (mMealStatus == 1) {
            //已提交：未审核
            if (myWorkFlowId == 0) {
                mExamineTx.setText("审核");
                mExamineView.setBackgroundResource(R.mipmap.icon_rectification_to_examine);
                setBottomButton(0, 1, 1, 1);
            } else {
                mExamineTx.setText("查看审批");
                mExamineView.setBackgroundResource(R.mipmap.icon_rectification_retest);
                setBottomButton(0, 0, 0, 1);
            }
        } else if (mMealStatus == 2) {
            //已提交：已审核
            mExamineTx.setText("反审核");
            mExamineView.setBackgroundResource(R.mipmap.icon_rectification_de_approval);
            setBottomButton(0, 0, 0, 1);
            //联动 确认申购/生成申购单
            if (allowRequestOrderBtn == 2 && isHideOperate == 0) {//是否隐藏操作  0：否，1：是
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

    /**
     * Each flag shows its group only when isHideOperate is 0, so hidden operations force every
     * group off. examine and noExamine both drive mExamineLinear; the noExamine check runs later,
     * so its flag decides the final state.
     */
    private void setBottomButton(int submit, int examine, int reject, int noExamine) {
        if (submit == 1 && isHideOperate == 0) {
            // In-package mode also shows the selection count and the material confirm button while
            // the stage is editable.
            if (isPackageIn == 1) {
                mIsSelectTv.setVisibility(View.VISIBLE);
                mSelectCountTx.setVisibility(View.VISIBLE);
                //套餐内材料显示确认操作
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

        // Adding materials and requesting additions apply only to out-of-package materials in an
        // editable stage.
        if (isPackageIn == 0 && submit == 1 && isHideOperate == 0) {//处于非套餐材料，且没有提交可操作状态显示操作
            addRegionTx.setVisibility(View.VISIBLE);
            mRegionView.setVisibility(View.VISIBLE);
            mCreatedTx.setVisibility(View.VISIBLE);
        } else {
            addRegionTx.setVisibility(View.GONE);
            mRegionView.setVisibility(View.GONE);
            mCreatedTx.setVisibility(View.GONE);
        }

    }

    /**
     * 回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results always go to the page at position 1, whichever tab is current. They are dropped
        // until mFragmentAdapter is set with at least two pages.
        if (mFragmentAdapter != null && mFragmentAdapter.getCount() > 1) {
            mFragmentAdapter.getItem(1).onActivityResult(requestCode, resultCode, data); //交给Fragment处理
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topayfor_created_tx:
                //申请添加
                if (mMealStatus > 0) {
                    ToastUtils.showShortCenterToast(this, "阶段已提交！");
                    return;
                }
                ActionSheetDialog action = new ActionSheetDialog(this);
                action.builder();
                action.setTitle("请选择选择材料的方式");
                action.setCancelable(true);
                action.setCanceledOnTouchOutside(true);
                action.addSheetItem("扫码选材", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (mTopList.size() > 0) {
                                    Intent inte = new Intent(StandardPackageNewActivity.this, CaptuActivity.class);
                                    Bundle data = new Bundle();
                                    data.putInt("num", 3);
                                    inte.putExtra("data", data);
                                    inte.putExtra("id", mTopList.get(currentIndex).id);
                                    inte.putExtra("setmealtype", 0);
                                    inte.putExtra("region", region);
                                    inte.putExtra("stage", stageId);
                                    inte.putExtra("projectId", projectId);
                                    inte.putExtra("typeNumber", currentIndex);
                                    inte.putExtra("ChoiceType", 1);//扫码选材=1,扫码添加=3
                                    startActivity(inte);
                                }
                            }
                        });
                action.addSheetItem("搜索选材", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (mTopList.size() > 0) {
                                    Intent intent = new Intent(StandardPackageNewActivity.this, OwnerRecordActivity.class);
                                    intent.putExtra("status", 1);
                                    intent.putExtra("projectId", projectId);
                                    intent.putExtra("stage", stageId);
                                    intent.putExtra("chonseRegionId", mTopList.get(currentIndex).id);
                                    intent.putExtra("region", region);
                                    intent.putExtra("typeNumber", currentIndex);
                                    intent.putExtra("ChoiceType", 1);//扫码选材=1,扫码添加=3
                                    startActivity(intent);
                                }

                            }
                        });
                action.show();
                break;
            case R.id.topayfor_submit_tx:
                //提交
                new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("提交后，该选材单将无法继续添加材料，是否确认提交？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isChonseFlow == 1) {//是否选择流程：0 不需要，1 需要
                                    if (mProcessDialog != null) {
                                        mProcessDialog.show();
                                    } else {
                                        setLoadingDiaLog(true);
                                        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=27", 5682, StandardPackageNewActivity.this);
                                    }
                                } else {
                                    Map<String, String> paramsSubmit = new HashMap<>();
                                    paramsSubmit.put("status", "1");
                                    setLoadingDiaLog(true);
                                    _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitstage"
                                            + "&projectId=" + projectId + "&stageId=" + stageId, 20872, paramsSubmit, StandardPackageNewActivity.this);
                                }
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.topayfor_edit_linear:
                //返回补充
                Map<String, String> paramsReject = new HashMap<>();
                paramsReject.put("status", "3");
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitstage"
                        + "&projectId=" + projectId + "&stageId=" + stageId, 20872, paramsReject, this);
                break;
            case R.id.topayfor_examine_linear:
                // Status 2 posts 4, matching the reverse-review label from getBottom. At status 1
                // without a workflow it posts 2 to review; with a workflow it opens the approval
                // view for this stage instead.
                if (mMealStatus == 2) {
                    Map<String, String> paramsSubmit = new HashMap<>();
                    paramsSubmit.put("status", "4");
                    setLoadingDiaLog(true);
                    _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitstage"
                            + "&projectId=" + projectId + "&stageId=" + stageId, 20872, paramsSubmit, this);
                } else {
                    if (myWorkFlowId == 0) {
                        Map<String, String> paramsSubmit = new HashMap<>();
                        paramsSubmit.put("status", "2");
                        setLoadingDiaLog(true);
                        _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitstage"
                                + "&projectId=" + projectId + "&stageId=" + stageId, 20872, paramsSubmit, StandardPackageNewActivity.this);
                    } else {
                        //查看审批
                        Intent innt = new Intent(this, ChangeApprovalProcessActivity.class);
                        innt.putExtra("type", 20);
                        innt.putExtra("id", stageId);
                        innt.putExtra("projectId", projectId);
                        startActivity(innt);
                    }
                }
                break;
            case R.id.determine_btn:
                // The default workflow uses isOldRangePerson from the load, and any other uses
                // isRangePerson from its 38450 response. With reviewer selection,
                // SelectNodeReviewerManager receives the submitflow URL and code 20872; without
                // it, submitflow is called directly. The dialog is dismissed in both cases.
                boolean isRange;
                if (processId == processOldId) {
                    isRange = isOldRangePerson == 1 ? true : false;
                } else {
                    isRange = isRangePerson == 1 ? true : false;
                }
                if (isRange) {
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(StandardPackageNewActivity.this, getLoadingDialog(), projectId, processId, myWorkFlowId, 12).getView(
                            "/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitflow"
                                    + "&flowId=" + processId + "&projectId=" + projectId
                                    + "&stageId=" + stageId, new HashMap<String, String>(), 20872);
                } else {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitflow"
                            + "&flowId=" + processId + "&projectId=" + projectId
                            + "&stageId=" + stageId, 20872, StandardPackageNewActivity.this);
                }
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
                break;
            case R.id.measure_no_examine_linear:
                // Flag 1 posts allowRequestOrder=1 straight away. Otherwise it switches to the
                // second bottom bar and tells fragments to enter purchase-order mode;
                // generate_subscription_submit_tx then collects their selections.
                if (allowRequestOrderBtn == 1) {//是否允许申购显示文案：1，确认申购，其他，生成申购单
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=allowrequestorder"
                            + "&stageId=" + stageId + "&projectId=" + projectId + "&allowRequestOrder=1", 20872, this);
                } else {
                    //生成申购单
                    findViewById(R.id.bottom_layout_one).setVisibility(View.GONE);
                    findViewById(R.id.bottom_layout_two).setVisibility(View.VISIBLE);
                    sendBroadcast(new Intent("current_marking_GenerateSubscription_fragment").putExtra("isGenerateSubscription", 1));
                }
                break;
            case R.id.measure_more_linear:
                // Posts allowRequestOrder=0 through the shared 20872 path, which refreshes the
                // buttons afterwards.
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=allowrequestorder"
                        + "&stageId=" + stageId + "&projectId=" + projectId + "&allowRequestOrder=0", 20872, this);
                break;
            case R.id.material_confirm_tx:
                // isClickConfirm must be set before the broadcast, because the confirm_marking
                // branch reads it when the fragment replies. The extra named currentIndex carries
                // the tab's category id, not its position.
                isClickConfirm = 0;
                //发送广播到Fragment
                Intent chose_marking = new Intent();
                chose_marking.putExtra("currentIndex", mTopList.get(currentIndex).id);
                chose_marking.setAction("confirm_marking_fragment");
                sendBroadcast(chose_marking);
                break;
            case R.id.generate_subscription_cancel_tx:
                // Returns to the first bottom bar and tells fragments to leave purchase-order
                // mode, mirroring what a successful order creation does.
                findViewById(R.id.bottom_layout_one).setVisibility(View.VISIBLE);
                findViewById(R.id.bottom_layout_two).setVisibility(View.GONE);
                sendBroadcast(new Intent("current_marking_GenerateSubscription_fragment").putExtra("isGenerateSubscription", 0));
                break;
            case R.id.generate_subscription_submit_tx:
                //生成申购单（+确认申购 ）：发送广播
                Intent gs_marking_fragment = new Intent();
                gs_marking_fragment.putExtra("currentIndex", mTopList.get(currentIndex).id);
                gs_marking_fragment.setAction("GenerateSubscription_marking_fragment");
                sendBroadcast(gs_marking_fragment);
                break;
            case R.id.add_region_tx:
                //添加
                if (mTopList.size() > 0) {
                    Intent save_marking_fragment = new Intent();
                    save_marking_fragment.putExtra("currentIndex", mTopList.get(currentIndex).id);
                    save_marking_fragment.setAction("save_marking_fragment");
                    sendBroadcast(save_marking_fragment);
                }
                break;
            case R.id.material_revoke_tx:
                // Uses the same fragment action as confirm; only isClickConfirm = 1 tells the
                // receiver to revoke when both buttons are visible.
                isClickConfirm = 1;
                //发送广播到Fragment
                Intent revoke_marking = new Intent();
                revoke_marking.putExtra("currentIndex", mTopList.get(currentIndex).id);
                revoke_marking.setAction("confirm_marking_fragment");
                sendBroadcast(revoke_marking);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化选择的流程列表
     */
    private void mProcessBuilder() {
        View view = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        companyList = (ListView) view.findViewById(R.id.company_list);
        mChoiseProcessBtn = (Button) view.findViewById(R.id.determine_btn);
        companyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5)));

        editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, editionlist);
        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view);
        mProcessDialog.setCancelable(true);
        mProcessDialog.setCanceledOnTouchOutside(true);
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (DynamicView.dynamicWidth(this) * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));

        companyList.setAdapter(editionAdapter);
        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);
    }

    /**
     * 加载流程列表
     */
    private void setProcessData(String result) {
        editionlist.clear();
        JSONArray rows = JSON.parseArray(JSON.parseObject(Utils.jsonIsTrue(result).getString("data")).getString("row"));
        JSONObject obj;
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                obj = JSON.parseObject(rows.get(i).toString());
                GroupEdition edition = new GroupEdition();
                edition.ischeck = false;
                edition.id = obj.getIntValue("id");
                edition.isRangePerson = obj.getIntValue("isRangePerson");
                edition.company = obj.getString("name");
                editionlist.add(edition);
            }
        }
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
        processId = editionlist.get(position).id;// 设置当前的流程id
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId=" + projectId + "&flowId=" + processId + "&type=" + 27, 38450, this);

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

    /**
     * Handles the fragments' replies; each reply carries its material list in the serializable
     * matelist extra, which replaces mateScreens before use.
     */
    private class BroadReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("chose_marking")) {
                mateScreens.clear();
                mateScreens.addAll((List<Material.MaterialList>) intent.getSerializableExtra("matelist"));
                // Counts entries with isSelect 1 for the selection counter; for example, three
                // entries with isSelect 1, 0, 1 show 2.
                int count = 0;
                for (int i = 0; i < mateScreens.size(); i++) {
                    if (mateScreens.get(i).isSelect == 1) {
                        count += 1;
                    }
                }
                mSelectCountTx.setText("" + count);
                //isAllConfirm代表是否有部分确认或者全部确认或者全部没有确认
                isAllConfirm = intent.getIntExtra("confirmBtn", 0);
                //全部材料显示确认
                mConfirmView.setVisibility(View.VISIBLE);
                mMaterialConfirmTx.setVisibility(View.VISIBLE);
                if (isAllConfirm == 2) {// 全部确认，只显示撤销
                    mConfirmView.setVisibility(View.GONE);
                    mMaterialConfirmTx.setVisibility(View.GONE);
                    findViewById(R.id.revoke_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.material_revoke_tx).setVisibility(View.VISIBLE);
                } else if (isAllConfirm == 1) {
                    mMaterialConfirmTx.setText("材料确认");
                    mMaterialConfirmTx.setTextColor(ContextCompat.getColor(StandardPackageNewActivity.this, R.color.wuse37));
                    findViewById(R.id.revoke_view).setVisibility(View.GONE);
                    findViewById(R.id.material_revoke_tx).setVisibility(View.GONE);
                } else if (isAllConfirm == 3) {
                    mMaterialConfirmTx.setText("材料确认");
                    mMaterialConfirmTx.setTextColor(ContextCompat.getColor(StandardPackageNewActivity.this, R.color.wuse37));
                    findViewById(R.id.revoke_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.material_revoke_tx).setVisibility(View.VISIBLE);
                } else {
                    // 0 全部没有确认
                    mConfirmView.setVisibility(View.GONE);
                    mMaterialConfirmTx.setVisibility(View.GONE);
                    findViewById(R.id.revoke_view).setVisibility(View.GONE);
                    findViewById(R.id.material_revoke_tx).setVisibility(View.GONE);
                }
            } else if (intent.getAction().equals("confirm_marking")) {
                //材料确认+撤销确认
                mateScreens.clear();
                mateScreens.addAll((List<Material.MaterialList>) intent.getSerializableExtra("matelist"));
                Map<String, String> map = new HashMap<>();
                boolean isRequired = false;
                String regionMaterialsStr = "";
                String revokeMaterialsStr = "";
                for (int i = 0; i < mateScreens.size(); i++) {
                    if (mateScreens.get(i).isSelect == 1) {
                        if (Double.parseDouble(mateScreens.get(i).amout) > 0
                                && mateScreens.get(i).count == 0 && mateScreens.get(i).goodsId > 0 && mateScreens.get(i).goodsId != 0) {
                            isRequired = true;
                            break;
                        } else {
                            if (TextUtils.isEmpty(regionMaterialsStr)) {
                                regionMaterialsStr = mateScreens.get(i).id + "|" + mateScreens.get(i).count;
                            } else {
                                regionMaterialsStr = regionMaterialsStr + "," + mateScreens.get(i).id + "|" + mateScreens.get(i).count;
                            }
                        }
                    }
                    if (TextUtils.isEmpty(revokeMaterialsStr)) {
                        revokeMaterialsStr = mateScreens.get(i).id + "";
                    } else {
                        revokeMaterialsStr = revokeMaterialsStr + "," + mateScreens.get(i).id;
                    }
                }
                if (isRequired) {
                    ToastUtils.showShortCenterToast(StandardPackageNewActivity.this, "材料数量不能小于等于0");
                    return;
                }
                // Confirms when isAllConfirm is 1, or when it is 3 and confirm was clicked. Every
                // other case, including 2 where only revoke is visible, revokes all listed ids for
                // the current tab's category.
                if (isAllConfirm == 1 || (isAllConfirm == 3 && isClickConfirm == 0)) {
                    if (TextUtils.isEmpty(regionMaterialsStr)) {
                        ToastUtils.showShortCenterToast(StandardPackageNewActivity.this, "请选择材料");
                        return;
                    }
                    map.put("regionmaterilids", regionMaterialsStr);
                    setLoadingDiaLog(true);
                    _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=confirmregionmaterialbatch&projectId=" + projectId
                            + "&stageid=" + stageId + "&regionid=" + regionId, 20872, map, StandardPackageNewActivity.this);
                } else {
                    map.put("regionmaterilidstr", revokeMaterialsStr);//需要撤销的材料Id
                    setLoadingDiaLog(true);
                    _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=returnpackageregionmaterialbatch&projectId=" + projectId
                            + "&stageid=" + stageId + "&regionid=" + regionId + "&bigCategory=" + mTopList.get(currentIndex).id, 20872, map, StandardPackageNewActivity.this);
                }
            } else if (intent.getAction().equals("save_marking")) {
                //添加
                mateScreens.clear();
                mateScreens.addAll((List<Material.MaterialList>) intent.getSerializableExtra("matelist"));
                int count = 0;
                for (int i = 0; i < mateScreens.size(); i++) {
                    if (mateScreens.get(i).isSelect == 1) {
                        count += 1;
                    }
                }
                mSelectCountTx.setText("" + count);
                Map<String, String> params = new HashMap<>();
                boolean isZero = false;
                String regionMaterials = "";
                for (int i = 0; i < mateScreens.size(); i++) {
                    if (mateScreens.get(i).isRegionItem == 0) {
                        if (TextUtils.isEmpty(regionMaterials)) {
                            regionMaterials = mateScreens.get(i).id + "|" + mateScreens.get(i).count;
                        } else {
                            regionMaterials = regionMaterials + "," + mateScreens.get(i).id + "|" + mateScreens.get(i).count;
                        }
                    }
                }
                if (isZero) {
                    ToastUtils.showShortCenterToast(StandardPackageNewActivity.this, "材料数量不能小于等于0");
                } else {
                    params.put("regionmaterils", regionMaterials);
                    setLoadingDiaLog(true);
                    _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=editregionmaterial"
                            + "&projectId=" + projectId + "&stageid=" + stageId, 20872, params, StandardPackageNewActivity.this);
                }
            } else if (intent.getAction().equals("GenerateSubscription_marking")) {
                //生成申购单
                mateScreens.clear();
                mateScreens.addAll((List<Material.MaterialList>) intent.getSerializableExtra("matelist"));
                Map<String, String> params = new HashMap<>();
                String regionMaterials = "";
                boolean isZero = false;
                for (int i = 0; i < mateScreens.size(); i++) {
                    if (mateScreens.get(i).isSelect == 1) {
                        if (mateScreens.get(i).count > 0 || (mateScreens.get(i).isLimit == 1 && mateScreens.get(i).id > 0)) {
                            if (TextUtils.isEmpty(regionMaterials)) {
                                regionMaterials = mateScreens.get(i).id + "|" + mateScreens.get(i).count;
                            } else {
                                regionMaterials = regionMaterials + "," + mateScreens.get(i).id + "|" + mateScreens.get(i).count;
                            }
                        } else if (mateScreens.get(i).id != 0) {
                            isZero = true;
                            break;
                        }
                    }
                }

                if (isZero) {
                    ToastUtils.showShortCenterToast(StandardPackageNewActivity.this, "材料数量不能小于等于0");
                } else {//申购时必须要先选择材料
                    if (TextUtils.isEmpty(regionMaterials)) {
                        ToastUtils.showShortCenterToast(StandardPackageNewActivity.this, "请先选择材料");
                        return;
                    }
                    params.put("idstr", regionMaterials);
                    setLoadingDiaLog(true);
                    _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=createrequstorder"
                            + "&ispackage=1" + "&projectId=" + projectId + "&stageid=" + stageId + "&ownerRegionMaterialId=" + ownerRegionMaterialId, 5717, params, StandardPackageNewActivity.this);
                }
            } else if (intent.getAction().equals("current_marking")) {
                // Region details come from the visible fragment; regionId and region are used by
                // later requests and screens, and regionname is saved to preferences for other
                // screens.
                regionId = intent.getIntExtra("regionId", 0);
                region = intent.getStringExtra("region");
                regionname = intent.getStringExtra("regionname");
                try {
                    SharePreferencesUtils.setBasePreferencesStr(StandardPackageNewActivity.this, "regionname", regionname);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
