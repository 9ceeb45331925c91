/*
 * Loads one existing project change from the server, lets the user edit its name, amount, cost
 * rate, receivable period, linked contract, approval workflow, three internal-control cost lists
 * (labor, main material, auxiliary material) and images, then posts the edited change back.
 * Loading is chained by request code: init fires the workflow check (0x165) and the contract list
 * (0x1655); the contract reply requests the detail (0x163); Bind fills the form and, when
 * contracts exist, requests the payment periods (0x2dc). Submitting validates the fields, uploads
 * the images (0x5168), and onSuccess hands the upload result to uploadData, which posts the edit
 * (0x5188). The three lists share one add button, and mPosition, the selected tab, decides which
 * list add and sync operations touch.
 */
package com.mobile.cloudcubic.home.project.change;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.project.change.adapter.ChangeInternalControlAdapter;
import com.mobile.cloudcubic.home.project.workers.ChoiseStockDetailsActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.entity.EnhanceTab;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.PhotoView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe:编辑增减变更
 */

public class EditReduceChangeProjectActivity extends BaseActivity implements View.OnClickListener, PhotoView.UpLoadListenner, TabLayout.OnTabSelectedListener {
    /**
     * Alias of the activity, used for toasts, dialogs and the input-method service lookup.
     */
    private Context context = this;
    private RelativeLayout checkProcessRela;
    private TextView checkProcess;
    private Button complementBt;
    /**
     * mChangeProportion holds a percentage; with inputChangeMoney it derives
     * mChangeProportionMoney when either field loses focus.
     */
    private EditText inputChangeName, mChangeProportion, remarkTv, inputChangeMoney;
    private TextView mChangeReceivables, mChangeProportionMoney;
    private LinearLayout passLl, noPassLl;//同意添加变更原因,不同意填写变更原因
    /**
     * mCheckPeriodIndex and mCheckContractIndex index mFixedCollectionPeriod and
     * mFixedCollectionContract; they are both the dialogs' checked item and the source of the ids
     * sent in the edit URL. isRuChange (1 or 0) is sent as isallnk and decides whether labor rows
     * are posted. isShowNKBtn == 1 puts the screen in view-only mode.
     */
    private int typeChange, isChonseFlow, mCheckPeriodIndex, mCheckContractIndex, processId, isRangePerson, processOldId,
            isOldRangePerson, isRuChange, isHideNK, isShowNKBtn;
    /**
     * Server message from the workflow check, shown when a workflow is required but workFlowCount
     * is zero.
     */
    private String msgStr;
    /**
     * Holds both full remote image URLs from the saved change and local paths picked on this
     * screen; the two kinds are told apart with Utils.mIncluteDomainUrl.
     */
    private ImageSelectView mSelectView;
    /**
     * Rebuilt on every payment-period reply; its order must match the dialog items built from it.
     */
    private List<AllTitleBar> mFixedCollectionPeriod = new ArrayList<>();//变更收款对象
    private List<AllTitleBar> mFixedCollectionContract = new ArrayList<>();//合同关联
    private ListViewScroll childList, mainList, auxiliaryList;
    private LinearLayout mAddNodeLinear;
    /**
     * Labor rows shown in childList; each row's hireId and money become one entry of the posted
     * nkPerson array.
     */
    private ArrayList<CostStructure> mList = new ArrayList<>();
    private ArrayList<CostStructure> mMainMaterialList = new ArrayList<>();//主材内控
    private ArrayList<CostStructure> mAuxiliaryMaterialsList = new ArrayList<>();//辅材内控
    /**
     * Each adapter is bound to one list and one ListViewScroll, so a list change must be followed
     * by notify on the matching adapter.
     */
    private ChangeInternalControlAdapter mAdapter = null, mMainMateriaAdapter = null, mAuxiliaryMaterialsAdapter = null;
    private View passView, noPassView;
    /**
     * Submit guard: cleared when a submit starts and set back on every onSuccess and onFailure, so
     * a second tap is ignored until some reply arrives.
     */
    private boolean sumbittype = true;
    private List<EnhanceTab> mTopList = new ArrayList<>();
    private EnhanceTabLayout mEnhanceTabLayout;
    /**
     * Values 0, 1 and 2 follow the tab order added in init: labor, main material, auxiliary
     * material.
     */
    private int mPosition;//当前选中的内控标签

    private int id;//变更id
    /**
     * Project id as received in the intent; it is concatenated into every request URL and parsed
     * to an int only for the workflow picker.
     */
    private String projectIdStr;
    /**
     * Numeric project id from the detail reply, passed to the material category picker; it stays 0
     * until Bind has run.
     */
    private int projectId;
    private LinearLayout mChangeProportionLinear;//变更比例Linear
    private LinearLayout mChangeProportionMoneyLinear;//变更比例金额Linear
    /**
     * Remote image URLs, kept apart so the picker result can be appended after them; filled by
     * Bind and rebuilt on each tap of the camera tile.
     */
    private ArrayList<String> gallPics = new ArrayList<>();
    /**
     * Number of available workflows from the workflow check; submit is blocked when a workflow is
     * required and this is 0.
     */
    private int workFlowCount;
    private int myWorkFlowId;//我的工作流id

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // init looks up all its views by id in this layout.
        setContentView(R.layout.home_project_change_editreduce_changeproject_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Reads the intent, wires every view and starts the first two requests.
        init();
    }

    @Override
    protected String setTitleString() {
        // Default title; init replaces it with the intent's "title" extra.
        return "编辑变更";
    }

    @Override
    protected void onBackClick(View v) {
        // Back leaves without saving or asking.
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    /**
     * Reads the extras id, isShowNKBtn and projectId, wires fields, adapters, tabs and the image
     * grid, and ends with the two GET requests whose replies drive the rest of the loading.
     */
    private void init() {
        id = getIntent().getIntExtra("id", 0);
        isShowNKBtn = getIntent().getIntExtra("isShowNKBtn", 0);
        projectIdStr = getIntent().getStringExtra("projectId");
        complementBt = (Button) findViewById(R.id.complement_added_follow_up);
        passLl = (LinearLayout) findViewById(R.id.pass_added_follow_up);
        noPassLl = (LinearLayout) findViewById(R.id.no_pass_added_follow_up);
        mChangeProportionLinear = (LinearLayout) findViewById(R.id.change_proportion_linear);
        mChangeProportionMoneyLinear = (LinearLayout) findViewById(R.id.change_proportion_money_linear);
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        remarkTv = (EditText) findViewById(R.id.remark_added_follow_up);
        inputChangeName = findViewById(R.id.input_changeName);
        inputChangeMoney = findViewById(R.id.input_changeMoney);
        // View-only mode locks name, amount and content; the camera tile and the period dialog
        // also ignore taps, and submit skips the content check.
        if (isShowNKBtn == 1) {//内控变更
            inputChangeName.setEnabled(false);
            inputChangeMoney.setEnabled(false);
            remarkTv.setEnabled(false);
        }
        mChangeProportion = findViewById(R.id.input_changeproportion);
        mChangeProportionMoney = findViewById(R.id.input_changeproportion_money);
        // On leaving the amount field, recomputes amount × rate / 100; for example 2000 and 15
        // show 300.0. An empty or non-numeric field throws NumberFormatException, which is caught,
        // so the shown value stays as it was.
        inputChangeMoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        double money = Double.valueOf(inputChangeMoney.getText().toString()) * (Double.valueOf(mChangeProportion.getText().toString()) / 100);
                        mChangeProportionMoney.setText(money + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        // Same formula when leaving the rate field, so editing either input refreshes the derived
        // amount.
        mChangeProportion.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        double money = Double.valueOf(inputChangeMoney.getText().toString()) * (Double.valueOf(mChangeProportion.getText().toString()) / 100);
                        mChangeProportionMoney.setText(money + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        // Tapping the period field opens the single-choice period dialog.
        mChangeReceivables = findViewById(R.id.input_changereceivables);
        mChangeReceivables.setOnClickListener(this);
        findViewById(R.id.contract_association_linear).setOnClickListener(this);
        childList = (ListViewScroll) findViewById(R.id.child_list);
        mainList = findViewById(R.id.main_list);
        auxiliaryList = findViewById(R.id.auxiliary_list);
        mAddNodeLinear = findViewById(R.id.add_node_linear);
        mAddNodeLinear.setOnClickListener(this);
        mAdapter = new ChangeInternalControlAdapter(this, mList);
        // add syncs typed row values and appends a blank row; delete removes a row; edit opens the
        // labor picker; end stores typed money in the row.
        mAdapter.setOprationListener(new ChangeInternalControlAdapter.OperationCostStructure() {
            @Override
            public void add(int position) {
                // The list is about to get at least one row, so the empty-list add button is
                // hidden.
                mAddNodeLinear.setVisibility(View.GONE);
                // Copies the text now typed in the visible rows into the list before _addData's
                // notify redraws rows from the list; without it, unsaved typing would be lost.
                // Both calls act on the list of the selected tab.
                _getData();
                _addData();
            }

            @Override
            public void delete(int position) {
                // Removes the row, redraws, and shows the add button again only when the last row
                // is gone.
                mList.remove(position);
                mAdapter.notifyDataSetChanged();
                ToastUtils.showShortCenterToast(EditReduceChangeProjectActivity.this, "删除成功");
                if (mList.size() == 0) {
                    mAddNodeLinear.setVisibility(View.VISIBLE);
                } else {
                    mAddNodeLinear.setVisibility(View.GONE);
                }
            }

            @Override
            public void edit(int position) {
                // positionId goes out with request code 306 and comes back in the result, so
                // onActivityResult knows which row to fill.
                Intent intent = new Intent(EditReduceChangeProjectActivity.this, ChoiseStockDetailsActivity.class);//工种
                intent.putExtra("positionId", position);
                startActivityForResult(intent, 306);
            }

            @Override
            public void input(int position, String money) {

            }

            @Override
            public void end(int position, String money) {
                // A lone "." is not stored, so the previous money stays; "1." is stored as typed.
                if (!money.equals(".")) {
                    CostStructure entity = mList.get(position);
                    entity.money = money;
                    mList.set(position, entity);
                }
            }
        });
        childList.setAdapter(mAdapter);
        // Main-material list: same pattern, but edit opens the category picker with type 20 and
        // request code 309.
        mMainMateriaAdapter = new ChangeInternalControlAdapter(this, mMainMaterialList);
        mMainMateriaAdapter.setOprationListener(new ChangeInternalControlAdapter.OperationCostStructure() {
            @Override
            public void add(int position) {
                mAddNodeLinear.setVisibility(View.GONE);
                _getData();
                _addData();
            }

            @Override
            public void delete(int position) {
                mMainMaterialList.remove(position);
                mMainMateriaAdapter.notifyDataSetChanged();
                ToastUtils.showShortCenterToast(EditReduceChangeProjectActivity.this, "删除成功");
                if (mMainMaterialList.size() == 0) {
                    mAddNodeLinear.setVisibility(View.VISIBLE);
                } else {
                    mAddNodeLinear.setVisibility(View.GONE);
                }
            }

            @Override
            public void edit(int position) {
                Intent intent = new Intent(EditReduceChangeProjectActivity.this, ChoseMaterialCategoryActivity.class);//主材内控
                intent.putExtra("positionId", position);
                intent.putExtra("type", 20);
                // projectId is 0 if the detail reply has not yet been bound.
                intent.putExtra("projectId", projectId);
                startActivityForResult(intent, 309);
            }

            @Override
            public void input(int position, String money) {

            }

            @Override
            public void end(int position, String money) {
                if (!money.equals(".")) {
                    CostStructure entity = mMainMaterialList.get(position);
                    entity.money = money;
                    mMainMaterialList.set(position, entity);
                }
            }
        });
        mainList.setAdapter(mMainMateriaAdapter);
        // Auxiliary-material list: same pattern, with type 19 and request code 310.
        mAuxiliaryMaterialsAdapter = new ChangeInternalControlAdapter(this, mAuxiliaryMaterialsList);
        mAuxiliaryMaterialsAdapter.setOprationListener(new ChangeInternalControlAdapter.OperationCostStructure() {
            @Override
            public void add(int position) {
                mAddNodeLinear.setVisibility(View.GONE);
                _getData();
                _addData();
            }

            @Override
            public void delete(int position) {
                mAuxiliaryMaterialsList.remove(position);
                mAuxiliaryMaterialsAdapter.notifyDataSetChanged();
                ToastUtils.showShortCenterToast(EditReduceChangeProjectActivity.this, "删除成功");
                if (mAuxiliaryMaterialsList.size() == 0) {
                    mAddNodeLinear.setVisibility(View.VISIBLE);
                } else {
                    mAddNodeLinear.setVisibility(View.GONE);
                }
            }

            @Override
            public void edit(int position) {
                Intent intent = new Intent(EditReduceChangeProjectActivity.this, ChoseMaterialCategoryActivity.class);//辅材内控
                intent.putExtra("positionId", position);
                intent.putExtra("type", 19);
                intent.putExtra("projectId", projectId);
                startActivityForResult(intent, 310);
            }

            @Override
            public void input(int position, String money) {

            }

            @Override
            public void end(int position, String money) {
                if (!money.equals(".")) {
                    CostStructure entity = mAuxiliaryMaterialsList.get(position);
                    entity.money = money;
                    mAuxiliaryMaterialsList.set(position, entity);
                }
            }
        });
        auxiliaryList.setAdapter(mAuxiliaryMaterialsAdapter);
        mEnhanceTabLayout = (EnhanceTabLayout) findViewById(R.id.enhance_tab_layout);
        mEnhanceTabLayout.addOnTabSelectedListener(this);
        // Tab order must match the 0, 1, 2 branches in onTabSelected, _getData and _addData.
        mTopList.add(new EnhanceTab("人工内控"));
        mTopList.add(new EnhanceTab("主材内控"));
        mTopList.add(new EnhanceTab("辅材内控"));
        mEnhanceTabLayout.addTab(mTopList);
        checkProcessRela = findViewById(R.id.check_process_rela);
        checkProcess = findViewById(R.id.check_process);
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearStyle(R.color.white);
        mSelectView.clearWithinMargin();//布局清除边距
        mSelectView.clearMargin();
        // The grid holds at most 9 images; the picker's limit below is derived from this count.
        mSelectView.setGridNum(9);
        mSelectView.setWaterMark(1);//设置水印
        // Splits the current results into remote URLs (kept in gallPics and counted) and local
        // paths (preselected in the picker). The picker's maximum is 9 minus the remote count,
        // e.g. 3 saved images leave 6 choices.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                if (isShowNKBtn != 1) {//为1时仅查看，不能选择图片
                    ArrayList<String> filePath = new ArrayList<>();
                    int pathSum = 0;
                    gallPics.clear();
                    for (int i = 0; i < mSelectView.getResults().size(); i++) {
                        if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                            filePath.add(mSelectView.getResults().get(i));
                        } else {
                            pathSum = pathSum + 1;
                            gallPics.add(mSelectView.getResults().get(i));
                        }
                    }
                    Intent intent = new Intent(EditReduceChangeProjectActivity.this, ImagesSelectorActivity.class);
                    intent.putExtra("selector_max_image_number", 9 - pathSum);//最大可选张数
                    intent.putExtra("selector_min_image_size", 100 * 1000);//最小可选大小
                    intent.putExtra("selector_show_camera", true);//是否需要照相功能
                    intent.putStringArrayListExtra("selector_initial_selected_list", filePath);
                    // onActivityResult does not match this code; the picker result lands in its
                    // final else branch.
                    startActivityForResult(intent, 0x2dc);
                }
            }
        });
        mSelectView.clearStyle(R.color.white);
        remarkTv.setHint("请输入变更内容");
        // Sent as typeId in the edit URL.
        typeChange = getIntent().getIntExtra("typeId", 0);
        setTitleContent(getIntent().getStringExtra("title"));
        complementBt.setOnClickListener(this);
        passLl.setOnClickListener(this);
        noPassLl.setOnClickListener(this);
        checkProcessRela.setOnClickListener(this);
        // Workflow check; the reply sets isChonseFlow, workFlowCount and a default processId.
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=" + 0 + "&projectid=" + projectIdStr, 0x165, this);
        // The contract list is fetched before the detail because its reply requests the detail,
        // and Bind needs the list to find the saved contract's index.
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=getprojectcontract&projectId=" + projectIdStr, 0x1655, this);//查询合同关联
    }

    /**
     * Shows only the selected tab's list and shows the add button only when that list is empty;
     * the merge-change section is visible only on the labor tab.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        mPosition = tab.getPosition();
        // Hidden first so that tabs 1 and 2 leave it hidden and only tab 0 shows it again.
        findViewById(R.id.incorporate_changes_linear).setVisibility(View.GONE);//合并变更
        if (tab.getPosition() == 0) {
            findViewById(R.id.incorporate_changes_linear).setVisibility(View.VISIBLE);//合并变更
            childList.setVisibility(View.VISIBLE);
            mainList.setVisibility(View.GONE);
            auxiliaryList.setVisibility(View.GONE);
            if (mList.size() == 0) {
                mAddNodeLinear.setVisibility(View.VISIBLE);
            } else {
                mAddNodeLinear.setVisibility(View.GONE);
            }
        } else if (tab.getPosition() == 1) {
            childList.setVisibility(View.GONE);
            mainList.setVisibility(View.VISIBLE);
            auxiliaryList.setVisibility(View.GONE);
            if (mMainMaterialList.size() == 0) {
                mAddNodeLinear.setVisibility(View.VISIBLE);
            } else {
                mAddNodeLinear.setVisibility(View.GONE);
            }
        } else if (tab.getPosition() == 2) {
            childList.setVisibility(View.GONE);
            mainList.setVisibility(View.GONE);
            auxiliaryList.setVisibility(View.VISIBLE);
            if (mAuxiliaryMaterialsList.size() == 0) {
                mAddNodeLinear.setVisibility(View.VISIBLE);
            } else {
                mAddNodeLinear.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_node_linear:
                // Same add path as the adapters' add callback, acting on the selected tab's list.
                mAddNodeLinear.setVisibility(View.GONE);
                _getData();
                _addData();
                break;
            case R.id.pass_added_follow_up://同意
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                // 1 hides the labor list and its add button; uploadData then posts an empty
                // nkPerson.
                isRuChange = 1;
                childList.setVisibility(View.GONE);
                mAddNodeLinear.setVisibility(View.GONE);
                break;
            case R.id.no_pass_added_follow_up://不同意
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                // 0 shows the labor list again, and uploadData posts its rows.
                isRuChange = 0;
                childList.setVisibility(View.VISIBLE);
                mAddNodeLinear.setVisibility(View.VISIBLE);
                break;
            case R.id.check_process_rela://选择审批流程
                try {
                    Intent intent = new Intent(this, CheckProcessActivity.class);
                    // A null or non-numeric projectIdStr throws NumberFormatException, which is
                    // caught, so the picker is not opened; a result code of 0x125 is handled in
                    // onActivityResult.
                    intent.putExtra("projectId", Integer.valueOf(projectIdStr));
                    startActivityForResult(intent, 0x123);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.input_changereceivables://变更收款
                if (isShowNKBtn != 1) {
                    // Dialog items come from the period names; before a period reply arrives the
                    // list, and so the dialog, is empty.
                    String[] fixed_collection = new String[mFixedCollectionPeriod.size()];
                    for (int i = 0; i < mFixedCollectionPeriod.size(); i++) {
                        fixed_collection[i] = mFixedCollectionPeriod.get(i).name;
                    }
                    showSingleChoiceDialog(fixed_collection);
                }
                break;
            case R.id.complement_added_follow_up://提交
                // Checks run in order and the first failure shows its message and stops the
                // submit.
                if (TextUtils.isEmpty(inputChangeName.getText().toString().trim())) {
                    ToastUtils.showShortToast(context, "请输入变更名称");
                    return;
                }
                if (TextUtils.isEmpty(remarkTv.getText().toString().trim())) {
                    if (isShowNKBtn != 1) {
                        ToastUtils.showShortToast(context, "请输入变更内容");
                        return;
                    }
                }
                if (TextUtils.isEmpty(inputChangeMoney.getText().toString().trim())) {
                    ToastUtils.showShortToast(context, "请输入变更金额");
                    return;
                }
                // The contract text is set by Bind or by the contract dialog.
                if (TextUtils.isEmpty(getTextView(R.id.contract_association_tx).getText().toString().trim())) {
                    ToastUtils.showShortToast(context, "请选择合同关联");
                    return;
                }
                if (TextUtils.isEmpty(mChangeReceivables.getText().toString().trim())) {
                    ToastUtils.showShortToast(context, "请选择变更收款");
                    return;
                }
                // When a workflow is required, having none available shows the server's message;
                // having none chosen is checked next.
                if (isChonseFlow == 1) {
                    if (workFlowCount == 0) {
                        ToastUtils.showShortCenterToast(this, msgStr);
                        return;
                    }
                }

                if (isChonseFlow == 1) {
                    if (processId == 0) {
                        ToastUtils.showShortToast(this, "请选择一项审批流程");
                        return;
                    }
                }
                // The image upload always runs first, even with no images, and its reply (0x5168)
                // continues into uploadData; the flag blocks repeat taps meanwhile.
                if (sumbittype) {
                    sumbittype = false;
                    setLoadingDiaLog(true);
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    _Volley().volleyUpload(mSelectView.getResults(), 0x5168, this);
                }
                break;
            case R.id.contract_association_linear://合同关联
                // Dialog items come from the contract names in list order, matching
                // mCheckContractIndex.
                String[] fixedContract = new String[mFixedCollectionContract.size()];
                for (int i = 0; i < mFixedCollectionContract.size(); i++) {
                    fixedContract[i] = mFixedCollectionContract.get(i).name;
                }
                showSingleChoiceContractDialog(fixedContract);
                break;

        }
    }

    /**
     * The contract dialog opens with the current contract checked; a choice clears the period and
     * reloads the periods for that contract.
     */
    private void showSingleChoiceContractDialog(final String[] single_list) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("选择合同关联");
        builder.setSingleChoiceItems(single_list, mCheckContractIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stores the contract index and resets the period index to 0 along with its text.
                mCheckContractIndex = which;
                mCheckPeriodIndex = 0;
                mChangeReceivables.setText("");
                getTextView(R.id.contract_association_tx).setText(single_list[which]);
                dialog.dismiss();
                setLoadingDiaLog(true);
                // Choosing a contract reloads the payment-period list for it. mCheckPeriodIndex and
                // the shown period are reset, so a period must be picked from the new list.
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=getprojectpaynumber&projectId=" + projectIdStr + "&contractId=" + mFixedCollectionContract.get(mCheckContractIndex).id + "&contractType=" + mFixedCollectionContract.get(mCheckContractIndex).type + "&version=1", 0x2dc, EditReduceChangeProjectActivity.this);

            }
        });
        builder.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * The period dialog opens with mCheckPeriodIndex checked; the chosen index later selects the
     * addpaytype id in the edit URL.
     */
    private void showSingleChoiceDialog(final String[] single_list) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("选择变更收款");
        builder.setSingleChoiceItems(single_list, mCheckPeriodIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCheckPeriodIndex = which;
                mChangeReceivables.setText(single_list[which]);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    @Override
    public void onSuccess(String result, int code) {
        // Every reply, intermediate ones included, re-enables submit and hides the loader before
        // dispatching on the request code.
        sumbittype = true;
        setLoadingDiaLog(false);
        if (code == 0x5168) {
            // The upload reply text is passed on as photoList; uploadData treats an empty string
            // as no new images.
            uploadData(result);
        } else if (code == 0x165) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            // Status 200 applies the data, 500 shows the message, and any other status is ignored.
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                isChonseFlow = data.getIntValue("isEnable");//是否选择流程
                // The workflow row is shown only when choosing a workflow is enabled.
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                // Bind also sets processId from the saved change; whichever of the two replies is
                // handled last decides the value.
                processId = data.getIntValue("workFlowId");
                isRangePerson = data.getIntValue("isRangePerson");//是否需要选择审批范围(0否1是)
                checkProcess.setText(data.getString("workFlowName"));
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (code == 0x2dc) {//变更收款期数
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                isHideNK = data.getIntValue("isHideNK");//是否隐藏内控指标(0否1是)
                // With isHideNK 1, the rate and derived amount rows are hidden; the same value
                // later selects nkOperate "1".
                if (isHideNK == 1) {//隐藏内控指标，比例和金额隐藏
                    mChangeProportionLinear.setVisibility(View.GONE);
                    mChangeProportionMoneyLinear.setVisibility(View.GONE);
                }
                JSONArray gatheringRows = JSON.parseArray(data.getString("rows"));
                // The period list is rebuilt, and the index is restored by matching the name shown
                // in the field; e.g. if Bind showed the second period's name, the index becomes 1.
                // After a contract change the field is empty, so the index stays 0.
                mFixedCollectionPeriod.clear();
                if (gatheringRows != null) {
                    for (int i = 0; i < gatheringRows.size(); i++) {
                        JSONObject jsonObj = gatheringRows.getJSONObject(i);
                        AllTitleBar bean = new AllTitleBar();
                        bean.id = jsonObj.getIntValue("id");
                        bean.name = jsonObj.getString("name");
                        mFixedCollectionPeriod.add(bean);
                        if (bean.name != null && bean.name.equals(mChangeReceivables.getText().toString())) {
                            mCheckPeriodIndex = i;
                        }
                    }
                }
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }

        } else if (code == 0x1655) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                JSONArray gatheringRows = JSON.parseArray(data.getString("rows"));
                // The contract list is rebuilt; the detail is then requested even if the list is
                // empty.
                mFixedCollectionContract.clear();
                if (gatheringRows != null) {
                    for (int i = 0; i < gatheringRows.size(); i++) {
                        JSONObject jsonObj = gatheringRows.getJSONObject(i);
                        AllTitleBar bean = new AllTitleBar();
                        bean.id = jsonObj.getIntValue("contractId");
                        bean.type = jsonObj.getIntValue("contractType");
                        bean.name = jsonObj.getString("name");
                        mFixedCollectionContract.add(bean);
                    }
                }
                setLoadingDiaLog(true);
                // The detail request is issued only here, so the contract list is in place when
                // Bind runs.
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=detailv1&id=" + id + "&projectid=" + projectIdStr, 0x163, this);
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (code == 0x163) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else {
            // Any other code is checked for status 200; only the edit reply 0x5188 acts on it.
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                switch (code) {
                    case 0x5188:
                        JSONObject json3 = JSON.parseObject(result);
                        // After a successful edit, notifies the change list by broadcast and by an
                        // EventBus "project_Change" event, then shows the server message with
                        // alertFins.
                        BRConstants.sendBroadcastActivity(this, new String[]{"ChangeFragment"});
                        UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), json3.getString("addUrl"), json3.getString("projectName"), (getIntent().getStringExtra("title")));
                        EventBus.getDefault().post("project_Change");
                        DialogBox.alertFins(context, json3.getString("msg"));
                        break;
                }

            } else {
                DialogBox.alert(context, jsonIsTrue.getString("msg"));
            }
        }
    }

    /**
     * Builds the form fields (content, the three cost arrays, name, money, nkOperate, imagePath)
     * and puts the rest in the URL query, then posts with request code 0x5188.
     */
    private void uploadData(String photoList) {
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        String remark = remarkTv.getText().toString().trim();
        Map<String, String> map = new HashMap<String, String>();
        map.put("isEnableFlow", isChonseFlow + "");
        map.put("content", remark);
        JSONArray mCoststructureArray = new JSONArray();
        // Each row becomes {"id": hireId, "price": money}, with an empty money sent as "0"; e.g.
        // hireId 12 with money "" gives {"id":12,"price":"0"}.
        for (int i = 0; i < mList.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", mList.get(i).hireId);
            jsonObject.put("price", TextUtils.isEmpty(mList.get(i).money) ? "0" : mList.get(i).money);
            mCoststructureArray.add(jsonObject);
        }
        // Labor rows are posted only when isRuChange is 0.
        if (isRuChange == 0) {//不同意
            map.put("nkPerson", mCoststructureArray.toString());//人工内控
        } else {
            map.put("nkPerson", "");//人工内控
        }
        //主材内控
        JSONArray mMainArray = new JSONArray();
        for (int i = 0; i < mMainMaterialList.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", mMainMaterialList.get(i).hireId);
            jsonObject.put("price", TextUtils.isEmpty(mMainMaterialList.get(i).money) ? "0" : mMainMaterialList.get(i).money);
            mMainArray.add(jsonObject);
        }
        // Main- and auxiliary-material rows are posted whatever isRuChange is.
        map.put("zcnkJson", mMainArray.toString());//主材内控
        //辅材内控
        JSONArray mAuxiliaryMaterialsArray = new JSONArray();
        for (int i = 0; i < mAuxiliaryMaterialsList.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", mAuxiliaryMaterialsList.get(i).hireId);
            jsonObject.put("price", TextUtils.isEmpty(mAuxiliaryMaterialsList.get(i).money) ? "0" : mAuxiliaryMaterialsList.get(i).money);
            mAuxiliaryMaterialsArray.add(jsonObject);
        }
        map.put("fcnkJson", mAuxiliaryMaterialsArray.toString());//辅材内控
        map.put("name", inputChangeName.getText().toString());
        map.put("money", inputChangeMoney.getText().toString());
        // View-only mode sends "2"; otherwise isHideNK 0 sends "0" and 1 sends "1", and any other
        // value leaves nkOperate out of the map.
        if (isShowNKBtn == 1) {
            map.put("nkOperate", "2");//内控操作(0进入内控1离开内控2仅查看)
        } else {
            if (isHideNK == 0) {
                map.put("nkOperate", "0");
            } else if (isHideNK == 1) {
                map.put("nkOperate", "1");
            }
        }
        // Collects the remote images with the host removed, joined by commas; e.g. two saved
        // images give "a,b", and new upload paths are appended after another comma.
        String path = "";
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (path.equals("")) {
                    path = path + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    path = path + "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }
        if (photoList.equals("")) {
            map.put("imagePath", path);
        } else {
            map.put("imagePath", path.equals("") ? photoList : path + "," + photoList);
        }
        if (processId == processOldId) {//没有改旧有原始流程id
            if (isOldRangePerson == 1) {//isRangePerson===是否需要选择审批范围
            }
        } else {
            if (isRangePerson == 1) {//isRangePerson===是否需要选择审批范围
            }
        }
        // The loader is closed and submit re-enabled before the post; the post's reply resets them
        // again in onSuccess.
        setLoadingDiaLog(false);
        sumbittype = true;
        // The period and contract ids are taken from the lists at the indexes chosen in the
        // dialogs or restored from the replies; "&v=" + 1.0 concatenates as "1.0".
        _Volley().volleyStringRequest_POST("/newmobilehandle/projectChange.ashx?action=editchange&projectId=" + projectIdStr + "&typeId=" + typeChange + "&flowId="
                + processId + "&costrate=" + mChangeProportion.getText().toString() + "&isallnk=" + isRuChange + "&addpaytype="
                + mFixedCollectionPeriod.get(mCheckPeriodIndex).id + "&version=" + 2 + "&v=" + 1.0 + "&id=" + id + "&contractId=" + mFixedCollectionContract.get(mCheckContractIndex).id
                + "&contractType=" + mFixedCollectionContract.get(mCheckContractIndex).type, 0x5188, map, this);
    }

    /**
     * Any failed request re-enables submit, hides the loader and hands the error to Config.
     */
    @Override
    public void onFailure(Object obj, int code) {
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    /**
     * On a touch down outside the focused EditText, hides the soft keyboard, then dispatches
     * normally; other actions go to the window first and fall back to onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //按下时判断是否需要隐藏键盘
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获取当前获得焦点的View
            View v = getCurrentFocus();
            //调用方法判断是否需要隐藏键盘
            if (shouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) context.
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        //必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 判断触摸点是否在当前输入框之外，是则需要隐藏软键盘
     */
    private boolean shouldHideInput(View v, MotionEvent ev) {
        // A null focus or a non-EditText view never hides the keyboard.
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);//获取输入框当前的location位置
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Branches by request and result code: the workflow picker, the three row pickers (result
     * 293), and finally the image picker.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x123 && resultCode == 0x125) {
            // The chosen workflow replaces processId and the name shown on screen.
            processId = data.getIntExtra("processId", 0);
            isRangePerson = data.getIntExtra("isRangePerson", 0);//是否需要选择审批范围(0否1是)
            checkProcess.setText(data.getStringExtra("name"));
        } else if (requestCode == 306 && resultCode == 293) {//工种
            // Copies the typed row text using mPosition before the row at positionId gets its new
            // hireId and name.
            _getData();
            int position = data.getIntExtra("positionId", 0);
            CostStructure entity = mList.get(position);
            entity.hireId = data.getIntExtra("id", 0);
            entity.hirePurchase = data.getStringExtra("name");
            mList.set(position, entity);
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 309 && resultCode == 293) {//主材内控
            _getData();
            int position = data.getIntExtra("positionId", 0);
            CostStructure entity = mMainMaterialList.get(position);
            entity.hireId = data.getIntExtra("id", 0);
            entity.hirePurchase = data.getStringExtra("name");
            mMainMaterialList.set(position, entity);
            mMainMateriaAdapter.notifyDataSetChanged();
        } else if (requestCode == 310 && resultCode == 293) {//辅材内控
            _getData();
            int position = data.getIntExtra("positionId", 0);
            CostStructure entity = mAuxiliaryMaterialsList.get(position);
            entity.hireId = data.getIntExtra("id", 0);
            entity.hirePurchase = data.getStringExtra("name");
            mAuxiliaryMaterialsList.set(position, entity);
            mAuxiliaryMaterialsAdapter.notifyDataSetChanged();
        } else {
            // A cancelled picker returns no intent, and the grid is left unchanged.
            if (data == null) {//取消选择时没有返回数据
                return;
            }
            ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
            assert mResults != null;
            ArrayList<String> mResultsFile = new ArrayList<>();
            // Remote URLs come first, then the newly picked paths; e.g. 2 saved and 3 picked give
            // 5 results in that order.
            for (int i = 0; i < gallPics.size(); i++) {
                mResultsFile.add(gallPics.get(i));
            }
            for (int i = 0; i < mResults.size(); i++) {
                mResultsFile.add(mResults.get(i));
            }
            mSelectView.setResults(mResultsFile);
        }
    }

    /**
     * Picks the list and ListView of the selected tab for getData.
     */
    private void _getData() {
        if (mPosition == 0) {
            getData(mList, childList);
        } else if (mPosition == 1) {
            getData(mMainMaterialList, mainList);
        } else if (mPosition == 2) {
            getData(mAuxiliaryMaterialsList, auxiliaryList);
        }
    }

    /**
     * Appends a blank row (id 0, empty money and name) to the selected tab's list; its label
     * number is the size plus 1, e.g. a list of 2 gets label 3.
     */
    private void _addData() {
        CostStructure entity = new CostStructure();
        entity.id = 0;
        entity.money = "";
        entity.hirePurchase = "";
        if (mPosition == 0) {
            entity.name = "工种";
            entity.costInfo = "新增内控工种" + (mList.size() + 1);
            mList.add(entity);
            mAdapter.notifyDataSetChanged();
        } else if (mPosition == 1) {
            entity.name = "材料大类";
            entity.costInfo = "新增内控材料大类" + (mMainMaterialList.size() + 1);
            mMainMaterialList.add(entity);
            mMainMateriaAdapter.notifyDataSetChanged();
        } else if (mPosition == 2) {
            entity.name = "材料大类";
            entity.costInfo = "新增内控材料大类" + (mAuxiliaryMaterialsList.size() + 1);
            mAuxiliaryMaterialsList.add(entity);
            mAuxiliaryMaterialsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies each row's money EditText and name TextView back into the list at the same index; it
     * copies only when the child count equals the list size, e.g. 5 rows with only 4 children laid
     * out copies nothing. The parameters shadow the fields of the same name.
     */
    private void getData(ArrayList<CostStructure> mList, ListViewScroll childList) {
        for (int i = 0; i < childList.getChildCount(); i++) {
            if (mList.size() == childList.getChildCount()) {
                LinearLayout layout = (LinearLayout) childList.getChildAt(i);
                EditText money = (EditText) layout.findViewById(R.id.rece_money_edit);
                TextView recePro = (TextView) layout.findViewById(R.id.rece_pro_name_tx);
                CostStructure entity = mList.get(i);
                entity.money = money.getText().toString();
                entity.hirePurchase = recePro.getText().toString();
                mList.set(i, entity);
            }
        }
    }

    /**
     * Upload callback from PhotoView: getIsWifi returning 1 uploads and continues via 0x5168, 2
     * submits without new images, and any other value does nothing after showing the loader.
     */
    @Override
    public void upLoading() {
        setLoadingDiaLog(true);
        setLoadingContent("图片上传中");
        int isUploadValue = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());
        if (isUploadValue == 1) {
            _Volley().volleyUpload(mSelectView.getResults(), 0x5168, this);
        } else if (isUploadValue == 2) {
            uploadData("");
        }
    }

    /**
     * Fills every field of the form from the detail reply's data object and restores the
     * selections.
     */
    public void Bind(String json) {
        JSONObject data = JSON.parseObject(JSON.parseObject(json).getString("data"));
        projectId = data.getIntValue("projectId");//项目Id
        inputChangeName.setText(data.getString("name"));
        inputChangeMoney.setText(data.getString("amount"));
        mChangeProportion.setText(data.getString("costRate"));
        mChangeReceivables.setText(data.getString("changePayNumber"));
        mChangeProportionMoney.setText(data.getString("costPrice"));
        remarkTv.setText(data.getString("remark"));
        //变更理由
        if (data.getIntValue("isAllnk") == 1) {
            passView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
            noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
            isRuChange = 1;
            childList.setVisibility(View.GONE);
            mAddNodeLinear.setVisibility(View.GONE);
        } else {
            passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
            noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
            isRuChange = 0;
            childList.setVisibility(View.VISIBLE);
            mAddNodeLinear.setVisibility(View.VISIBLE);
        }
        //我的工作流
        processId = data.getIntValue("workFlow");
        processOldId = data.getIntValue("workFlow");
        myWorkFlowId = data.getIntValue("myWorkFlowId");
        isOldRangePerson = data.getIntValue("isRangePerson");//是否需要选择审批范围(0否1是)
        checkProcess.setText(data.getString("nodeName"));
        //人工内控
        JSONArray rgsRows = JSON.parseArray(data.getString("rgsRows"));
        // Each list is cleared only when its array is present; a missing key leaves the existing
        // rows, and null entries are skipped.
        if (rgsRows != null) {
            mList.clear();
            for (int i = 0; i < rgsRows.size(); i++) {
                JSONObject jsonObj = rgsRows.getJSONObject(i);
                if (jsonObj != null) {
                    CostStructure entity = new CostStructure();
                    entity.hirePurchase = jsonObj.getString("name");
                    entity.id = jsonObj.getIntValue("id");
                    entity.money = jsonObj.getString("totalPrice");
                    entity.hireId = jsonObj.getIntValue("stockerDetailId");
                    entity.name = "工种";
                    // The label number comes from the running size, so rows read 1, 2, 3 in reply
                    // order.
                    entity.costInfo = "新增内控工种" + (mList.size() + 1);
                    mList.add(entity);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        // The add button is set from the labor list, matching the labor tab.
        if (mList.size() == 0) {
            mAddNodeLinear.setVisibility(View.VISIBLE);
        } else {
            mAddNodeLinear.setVisibility(View.GONE);
        }
        //主材内控
        JSONArray zcRows = JSON.parseArray(data.getString("zcRows"));
        if (zcRows != null) {
            mMainMaterialList.clear();
            for (int i = 0; i < zcRows.size(); i++) {
                JSONObject jsonObj = zcRows.getJSONObject(i);
                if (jsonObj != null) {
                    CostStructure entity = new CostStructure();
                    entity.hirePurchase = jsonObj.getString("name");
                    entity.id = jsonObj.getIntValue("id");
                    entity.money = jsonObj.getString("totalPrice");
                    entity.hireId = jsonObj.getIntValue("stockerDetailId");
                    entity.name = "材料大类";
                    entity.costInfo = "新增内控材料大类" + (mMainMaterialList.size() + 1);
                    mMainMaterialList.add(entity);
                }
            }
        }
        mMainMateriaAdapter.notifyDataSetChanged();
        //辅材内控
        JSONArray fcRows = JSON.parseArray(data.getString("fcRows"));
        if (fcRows != null) {
            mAuxiliaryMaterialsList.clear();
            for (int i = 0; i < fcRows.size(); i++) {
                JSONObject jsonObj = fcRows.getJSONObject(i);
                if (jsonObj != null) {
                    CostStructure entity = new CostStructure();
                    entity.hirePurchase = jsonObj.getString("name");
                    entity.id = jsonObj.getIntValue("id");
                    entity.money = jsonObj.getString("totalPrice");
                    entity.hireId = jsonObj.getIntValue("stockerDetailId");
                    entity.name = "材料大类";
                    entity.costInfo = "新增内控材料大类" + (mAuxiliaryMaterialsList.size() + 1);
                    mAuxiliaryMaterialsList.add(entity);
                }
            }
        }
        mAuxiliaryMaterialsAdapter.notifyDataSetChanged();
        // Each path is turned into a full URL, appended to gallPics and shown; gallPics is not
        // cleared here.
        JSONArray imgpaths = JSON.parseArray(data.getString("imageRows"));
        if (imgpaths != null) {
            for (int j = 0; j < imgpaths.size(); j++) {
                JSONObject paobj = JSON.parseObject(imgpaths.get(j).toString());
                if (paobj != null) {
                    gallPics.add(Utils.getImageFileUrl(paobj.getString("path")));
                }
            }
            mSelectView.setResults(gallPics);
        }
        // Finds the saved contract by id; if none matches, the index keeps its previous value, 0
        // at first.
        for (int i = 0; i < mFixedCollectionContract.size(); i++) {//合同关联
            if (mFixedCollectionContract.get(i).id == data.getIntValue("contractId")) {
                mCheckContractIndex = i;
                break;
            }
        }
        getTextView(R.id.contract_association_tx).setText(data.getString("contractName"));
        // Periods are requested only when contracts exist; the reply restores mCheckPeriodIndex
        // from the period name set above.
        if (mFixedCollectionContract.size() > 0) {
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=getprojectpaynumber&projectId=" + projectIdStr + "&contractId=" + mFixedCollectionContract.get(mCheckContractIndex).id + "&contractType=" + mFixedCollectionContract.get(mCheckContractIndex).type + "&version=1", 0x2dc, this);
        }

    }
}
