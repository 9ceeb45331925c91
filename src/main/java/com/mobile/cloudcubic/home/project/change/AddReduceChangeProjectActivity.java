/*
 * Builds and submits a new project change record with a name, content, amount, net-amount
 * proportion, linked contract, receivable period, photos, an optional approval flow and three
 * lists of internal-control cost rows (labour, main material, auxiliary material). init wires the
 * views and sends two GET requests: one for approval-flow settings and one for the contract list.
 * Picking a contract then fetches that contract's receivable periods. Submit validates the form,
 * may upload photos first, and then posts everything through uploadData, either directly or
 * through the node-reviewer selector. onSuccess routes every response by its request code and
 * updates the shared fields: the cost lists, selection indexes, flow flags and the submit guard.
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
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.project.change.adapter.ChangeInternalControlAdapter;
import com.mobile.cloudcubic.home.project.workers.ChoiseStockDetailsActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.entity.EnhanceTab;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工程加减办-添加工程加减办
 */
public class AddReduceChangeProjectActivity extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener {
    private Context context = this;
    //添加完成按钮
    private Button complementBt;
    /**
     * The two layouts act as one pair of options: pass sets isRuChange to 1 and hides the labour
     * list, and no-pass sets it to 0 and shows the list again.
     */
    private LinearLayout passLl, noPassLl;//是否通过按钮
    private View passView, noPassView;
    private EditText remarkTv;//备注(变更内容)信息
    private EditText inputChangeName; //输入变更名称
    private EditText inputChangeMoney;//输入变更金额
    private EditText mChangeProportion;// 变更系数
    private TextView mChangeProportionMoney;// 变更系数直接录入金额
    private TextView mChangeReceivables;//变更收款
    private EnhanceTabLayout mEnhanceTabLayout;
    private ImageSelectView mSelectView;//图片选择视图
    private int projectId;    //工程Id
    private int typeChange;//变更/加减办类型
    private RelativeLayout checkProcessRela;
    private TextView checkProcess;
    private ListViewScroll childList, mainList, auxiliaryList;
    private int processId;//工作流id
    /**
     * Stays 0 until pass is tapped, so a form submitted without touching either option behaves as
     * no-pass. The value is sent as isallnk, and while it is 1 the labour rows are left out of the
     * nkPerson field.
     */
    private int isRuChange;
    /**
     * One add-first-row link is shared by all three tabs, so its visibility is recomputed from the
     * current tab's list on tab switches, deletes and the pass/no-pass taps.
     */
    private LinearLayout mAddNodeLinear;//添加一个节点
    private LinearLayout mChangeProportionLinear;// 变更系数隐藏
    private LinearLayout mChangeProportionMoneyLinear;// 变更净额隐藏

    //调取界面 人工内控 成本结构
    private ArrayList<CostStructure> mList = new ArrayList<>();

    //主材内控 成本结构
    private ArrayList<CostStructure> mMainMaterialList = new ArrayList<>();

    //辅材内控 成本结构
    private ArrayList<CostStructure> mAuxiliaryMaterialsList = new ArrayList<>();

    /**
     * Each adapter is bound to one of the three lists above. Amounts typed into its rows reach the
     * list through the end callback or through getData, and uploadData reads them only from the
     * lists.
     */
    private ChangeInternalControlAdapter mAdapter = null;
    private ChangeInternalControlAdapter mMainMateriaAdapter = null;
    private ChangeInternalControlAdapter mAuxiliaryMaterialsAdapter = null;

    /**
     * Cleared when a submit starts so repeated taps send nothing. onSuccess, onFailure and the
     * reviewer-selector branch of uploadData set it back to true.
     */
    private boolean sumbittype = true;//解决点击事件二次触发
    /**
     * workFlowCount, isChonseFlow and msgStr come from the code 357 response. isRangePerson is set
     * to 1 only for the single retry that follows a 801 reply.
     */
    private int workFlowCount, isChonseFlow, isRangePerson;
    private String msgStr;
    /**
     * Index of the selected tab (0 labour, 1 main, 2 auxiliary). _getData and _addData use it to
     * pick the list and adapter they work on.
     */
    private int mPosition;/* Tab  位置 */
    private List<EnhanceTab> mTopList = new ArrayList<EnhanceTab>();
    /**
     * Refilled from the code 732 response each time a contract is picked. Each entry keeps the id
     * that is sent as addpaytype.
     */
    private List<AllTitleBar> mFixedCollectionPeriod = new ArrayList<>();// 保存变更收款
    private List<AllTitleBar> mFixedCollectionContract = new ArrayList<>();// 保存合同关联
    /**
     * Both start at 0, so the first item is pre-checked the first time each dialog opens. Picking
     * a new contract resets the period index to 0.
     */
    private int mCheckPeriodIndex;//选择变更收款
    private int mCheckContractIndex;//选择合同关联
    /**
     * Set from the receivable-period response. When it is 1, the proportion and net-amount rows
     * are hidden.
     */
    private int isHideNK;
    /**
     * Keeps the uploaded image path returned under code 20840, so a resubmission after a 801 reply
     * can reuse it without uploading again.
     */
    private String uploadUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        init();
    }

    private void init() {
        complementBt = (Button) findViewById(R.id.complement_added_follow_up);
        passLl = (LinearLayout) findViewById(R.id.pass_added_follow_up);
        noPassLl = (LinearLayout) findViewById(R.id.no_pass_added_follow_up);
        mChangeProportionLinear = (LinearLayout) findViewById(R.id.change_proportion_linear);
        mChangeProportionMoneyLinear = (LinearLayout) findViewById(R.id.change_proportion_money_linear);
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        remarkTv = (EditText) findViewById(R.id.remark_added_follow_up);
        inputChangeName = (EditText) findViewById(R.id.input_changeName);
        inputChangeMoney = (EditText) findViewById(R.id.input_changeMoney);
        mChangeProportion = (EditText) findViewById(R.id.input_changeproportion);
        mChangeProportionMoney = (TextView) findViewById(R.id.input_changeproportion_money);
        // When either input loses focus, the net amount is recomputed as amount × proportion /
        // 100. For example, 1000 and 80 give 1000 × 0.8 = 800.0, shown as "800.0". An empty or
        // non-numeric field makes Float.valueOf throw, which is caught, and the previous net
        // amount stays on screen.
        inputChangeMoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        float moneypixiu = Float.valueOf(inputChangeMoney.getText().toString()) * (Float.valueOf(mChangeProportion.getText().toString()) / 100);
                        mChangeProportionMoney.setText(moneypixiu + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Uses the same formula as the amount field, so the net amount reflects both values
        // whichever of the two fields is left last.
        mChangeProportion.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        float moneypixiu = Float.valueOf(inputChangeMoney.getText().toString()) * (Float.valueOf(mChangeProportion.getText().toString()) / 100);
                        mChangeProportionMoney.setText(moneypixiu + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mChangeReceivables = (TextView) findViewById(R.id.input_changereceivables);
        mChangeReceivables.setOnClickListener(this);
        findViewById(R.id.contract_association_linear).setOnClickListener(this);
        childList = (ListViewScroll) findViewById(R.id.child_list);
        mainList = (ListViewScroll) findViewById(R.id.main_list);
        auxiliaryList = (ListViewScroll) findViewById(R.id.auxiliary_list);
        mAddNodeLinear = (LinearLayout) findViewById(R.id.add_node_linear);
        mAddNodeLinear.setOnClickListener(this);

        // Labour rows. The callbacks below keep mList in step with the rows shown and open the
        // work-type picker under request code 306.
        mAdapter = new ChangeInternalControlAdapter(this, mList);
        mAdapter.setOprationListener(new ChangeInternalControlAdapter.OperationCostStructure() {

            // The typed values are copied into the current tab's entities before the new row is
            // appended, so they survive the adapter refresh that _addData triggers.
            @Override
            public void add(int position) {
                mAddNodeLinear.setVisibility(View.GONE);
                _getData();// 获取数据
                _addData();
            }

            // After the removal, the add-first-row link is shown again only when the list has
            // become empty.
            @Override
            public void delete(int position) {
                mList.remove(position);
                mAdapter.notifyDataSetChanged();

                ToastUtils.showShortCenterToast(AddReduceChangeProjectActivity.this, "删除成功");

                if (mList.size() == 0) {
                    mAddNodeLinear.setVisibility(View.VISIBLE);
                } else {
                    mAddNodeLinear.setVisibility(View.GONE);
                }
            }

            // The row index travels as positionId, and onActivityResult uses it to update the same
            // entity when result 293 comes back.
            @Override
            public void edit(int position) {
                Intent intent = new Intent(AddReduceChangeProjectActivity.this, ChoiseStockDetailsActivity.class);
                intent.putExtra("positionId", position);
                startActivityForResult(intent, 306);
            }

            // Nothing is stored while typing. Amounts are saved by end or by getData.
            @Override
            public void input(int position, String value) {

            }

            // A lone "." is not stored, so the entity keeps its previous amount. Any other text,
            // including an empty string, replaces money.
            @Override
            public void end(int position, String value) {
                if (!value.equals(".")) {
                    CostStructure entity = mList.get(position);
                    entity.money = value;
                    mList.set(position, entity);
                }
            }
        });
        childList.setAdapter(mAdapter);

        // 主材内控
        mMainMateriaAdapter = new ChangeInternalControlAdapter(this, mMainMaterialList);
        // Main-material rows. They work like the labour rows but open the category picker under
        // request code 309.
        mMainMateriaAdapter.setOprationListener(new ChangeInternalControlAdapter.OperationCostStructure() {

            @Override
            public void add(int position) {
                mAddNodeLinear.setVisibility(View.GONE);
                _getData();// 获取数据
                _addData();
            }

            @Override
            public void delete(int position) {
                mMainMaterialList.remove(position);
                mMainMateriaAdapter.notifyDataSetChanged();

                ToastUtils.showShortCenterToast(AddReduceChangeProjectActivity.this, "删除成功");

                if (mMainMaterialList.size() == 0) {
                    mAddNodeLinear.setVisibility(View.VISIBLE);
                } else {
                    mAddNodeLinear.setVisibility(View.GONE);
                }
            }

            @Override
            public void edit(int position) {
                // Passes type 20 and the project id along with the row index. The picked id and
                // name come back under request code 309.
                Intent intent = new Intent(AddReduceChangeProjectActivity.this, ChoseMaterialCategoryActivity.class);
                intent.putExtra("positionId", position);
                intent.putExtra("type", 20);
                intent.putExtra("projectId", projectId);
                startActivityForResult(intent, 309);
            }

            @Override
            public void input(int position, String value) {

            }

            @Override
            public void end(int position, String value) {
                if (!value.equals(".")) {
                    CostStructure entity = mMainMaterialList.get(position);
                    entity.money = value;
                    mMainMaterialList.set(position, entity);
                }
            }
        });
        mainList.setAdapter(mMainMateriaAdapter);

        // 辅材内控
        mAuxiliaryMaterialsAdapter = new ChangeInternalControlAdapter(this, mAuxiliaryMaterialsList);
        mAuxiliaryMaterialsAdapter.setOprationListener(new ChangeInternalControlAdapter.OperationCostStructure() {

            @Override
            public void add(int position) {
                mAddNodeLinear.setVisibility(View.GONE);
                _getData();// 获取数据
                _addData();
            }

            @Override
            public void delete(int position) {
                mAuxiliaryMaterialsList.remove(position);
                mAuxiliaryMaterialsAdapter.notifyDataSetChanged();

                ToastUtils.showShortCenterToast(AddReduceChangeProjectActivity.this, "删除成功");

                if (mAuxiliaryMaterialsList.size() == 0) {
                    mAddNodeLinear.setVisibility(View.VISIBLE);
                } else {
                    mAddNodeLinear.setVisibility(View.GONE);
                }
            }

            @Override
            public void edit(int position) {
                Intent intent = new Intent(AddReduceChangeProjectActivity.this, ChoseMaterialCategoryActivity.class);
                intent.putExtra("positionId", position);
                // The auxiliary picker gets type 19 instead of 20, and its result returns under
                // request code 310.
                intent.putExtra("type", 19);
                intent.putExtra("projectId", projectId);
                startActivityForResult(intent, 310);
            }

            @Override
            public void input(int position, String value) {

            }

            @Override
            public void end(int position, String value) {
                if (!value.equals(".")) {
                    CostStructure entity = mAuxiliaryMaterialsList.get(position);
                    entity.money = value;
                    mAuxiliaryMaterialsList.set(position, entity);
                }
            }
        });
        auxiliaryList.setAdapter(mAuxiliaryMaterialsAdapter);

        /* 导航原件 */
        mEnhanceTabLayout = (EnhanceTabLayout) findViewById(R.id.enhance_tab_layout);
        /*顶部导航切换监听*/
        mEnhanceTabLayout.addOnTabSelectedListener(this);
        // The tab order fixes the index mapping used by mPosition and onTabSelected: 0 labour, 1
        // main material, 2 auxiliary material.
        mTopList.add(new EnhanceTab("人工内控"));
        mTopList.add(new EnhanceTab("主材内控"));
        mTopList.add(new EnhanceTab("辅材内控"));
        mEnhanceTabLayout.addTab(mTopList);

        checkProcessRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);

        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearStyle(R.color.white);
        mSelectView.clearWithinMargin();
        mSelectView.clearMargin();
        // A grid of nine matches the selector's limit of nine images set in the camera callback
        // below.
        mSelectView.setGridNum(9);
        mSelectView.setWaterMark(1);
        // The selector opens with the current images pre-selected, and its result under code 732
        // replaces the whole set in onActivityResult.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(AddReduceChangeProjectActivity.this, WaterMarkImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);//图片最小清晰度
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list",
                        mSelectView.getResults());    //原始数据
                startActivityForResult(intent, 732);
            }
        });
        remarkTv.setHint("请输入变更内容");

        // A missing projectId extra becomes 0 and is sent as-is in every request URL.
        projectId = getIntent().getIntExtra("projectId", 0);// 工程id
        typeChange = getIntent().getIntExtra("typeId", 0);
        setTitleContent(getIntent().getStringExtra("title"));

        complementBt.setOnClickListener(this);
        passLl.setOnClickListener(this);
        noPassLl.setOnClickListener(this);
        checkProcessRela.setOnClickListener(this);

        // Loads the approval-flow settings (code 357) and the contract list (code 5717). Both
        // replies arrive in onSuccess, and the submit checks depend on them.
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=0&projectid=" + projectId, 357, this);
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=getprojectcontract&projectId=" + projectId, 5717, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_change_addreduce_changeproject_activity);
    }

    @Override
    protected String setTitleString() {
        // An empty title is returned here because the visible title is taken from the "title"
        // extra in init.
        return "";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The incorporate-changes block is hidden first and shown again only for tab 0. Each
        // branch then shows that tab's list and displays the add link when the list is empty.
        mPosition = tab.getPosition();
        findViewById(R.id.incorporate_changes_linear).setVisibility(View.GONE);
        if (tab.getPosition() == 0) {
            findViewById(R.id.incorporate_changes_linear).setVisibility(View.VISIBLE);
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
                // Does the same as a row's add callback: it stores the typed values of the current
                // tab, then appends a first row.
                mAddNodeLinear.setVisibility(View.GONE);
                _getData();// 获取数据
                _addData();
                break;
            case R.id.pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                // Pass hides the labour list and the add link. This does not clear mList;
                // uploadData just sends an empty nkPerson while this flag is 1.
                isRuChange = 1;
                childList.setVisibility(View.GONE);
                mAddNodeLinear.setVisibility(View.GONE);
                break;
            case R.id.no_pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                isRuChange = 0;
                // No-pass shows the labour list again but only shows the add link when the list is
                // empty. It leaves the link alone otherwise.
                childList.setVisibility(View.VISIBLE);
                if (mList.size() == 0) {
                    mAddNodeLinear.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.check_process_rela:
                Intent intent = new Intent(this, CheckProcessActivity.class);
                intent.putExtra("projectId", projectId);
                startActivityForResult(intent, 291);
                break;
            case R.id.contract_association_linear:
                // The dialog shows the contract names in the same order as
                // mFixedCollectionContract, so the chosen index maps straight back to that list.
                String[] fixedContract = new String[mFixedCollectionContract.size()];
                for (int i = 0; i < mFixedCollectionContract.size(); i++) {
                    fixedContract[i] = mFixedCollectionContract.get(i).name;
                }
                showSingleChoiceContractDialog(fixedContract);
                break;
            case R.id.input_changereceivables:
                // The receivable-period list depends on the chosen contract, so the dialog stays
                // closed until a contract name is shown.
                if (TextUtils.isEmpty(getTextView(R.id.contract_association_tx).getText().toString().trim())) {
                    ToastUtils.showShortToast(context, "请先选择合同关联");
                    return;
                }
                String[] fixed = new String[mFixedCollectionPeriod.size()];
                for (int i = 0; i < mFixedCollectionPeriod.size(); i++) {
                    fixed[i] = mFixedCollectionPeriod.get(i).name;
                }
                showSingleChoiceDialog(fixed);
                break;
            case R.id.complement_added_follow_up:
                // Checks run in order and stop at the first failure: name, content, amount,
                // contract, receivable period, then the flow rules. Only one toast appears per
                // tap.
                if (TextUtils.isEmpty(inputChangeName.getText().toString().trim())) {
                    ToastUtils.showShortToast(context, "请输入变更名称");
                } else if (TextUtils.isEmpty(remarkTv.getText().toString().trim())) {
                    ToastUtils.showShortToast(context, "请输入变更内容");
                } else if (TextUtils.isEmpty(inputChangeMoney.getText().toString().trim())) {
                    ToastUtils.showShortToast(context, "请输入变更金额");
                } else if (TextUtils.isEmpty(getTextView(R.id.contract_association_tx).getText().toString().trim())) {
                    ToastUtils.showShortToast(context, "请选择合同关联");
                } else if (TextUtils.isEmpty(mChangeReceivables.getText().toString().trim())) {
                    ToastUtils.showShortToast(context, "请选择变更收款");
                } else if (isChonseFlow == 1 && workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(this, msgStr);
                } else if (isChonseFlow == 1 && processId == 0) {
                    ToastUtils.showShortToast(this, "请选择一项审批流程");
                } else {
                    // getIsWifi decides the path. A value of 1 uploads the images first and
                    // submits from the 20840 reply. A value of 2 submits at once with an empty
                    // image path. Any other value starts neither request.
                    if (sumbittype) {
                        sumbittype = false;
                        if (mSelectView.getResults().size() > 0) {
                            setLoadingContent("上传图片中");//设置弹框内容
                        }
                        setLoadingDiaLog(true);
                        int isUploadValue = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());
                        if (isUploadValue == 1) {
                            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                        } else if (isUploadValue == 2) {
                            uploadData("");
                        }
                    }
                }
                break;
        }
    }

    /**
     * 选择合同关联(点击出现)
     */
    private void showSingleChoiceContractDialog(final String[] single_list) {
        // Uses a Holo light dialog theme with a transparent window background.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("选择合同关联");
        // The list opens with the last chosen contract checked. Tapping an item applies it at
        // once, without a confirm button.
        builder.setSingleChoiceItems(single_list, mCheckContractIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCheckContractIndex = which;
                getTextView(R.id.contract_association_tx).setText(single_list[which]);// 选择合同关联点击赋值
                // A new contract invalidates the old receivable period, so the index and text are
                // cleared before that contract's periods are fetched.
                mCheckPeriodIndex = 0;
                mChangeReceivables.setText("");
                dialog.dismiss();
                setLoadingDiaLog(true);
                // The request carries the chosen contract's id and type. Its reply, code 732,
                // refills mFixedCollectionPeriod.
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=getprojectpaynumber&projectId=" + projectId + "&contractId="
                                + mFixedCollectionContract.get(mCheckContractIndex).id + "&contractType=" + mFixedCollectionContract.get(mCheckContractIndex).type
                                + "&version=1", 732, AddReduceChangeProjectActivity.this);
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
     * 选择变更收款(点击出现)
     */
    private void showSingleChoiceDialog(final String[] single_list) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("选择变更收款");
        // Stores the tapped index, which uploadData later uses to read the addpaytype id from
        // mFixedCollectionPeriod.
        builder.setSingleChoiceItems(single_list, mCheckPeriodIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCheckPeriodIndex = which;
                mChangeReceivables.setText(single_list[which]);// 选择变更收款点击赋值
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
        // Every reply, including the initial loads, re-enables submit and hides the loading dialog
        // before it is routed by code.
        sumbittype = true;
        setLoadingDiaLog(false);
        // The result is the uploaded image path. It is kept for a possible retry and then used for
        // the actual submit.
        if (code == 20840) {
            uploadUrl = result;
            uploadData(result);
        } else if (code == 357) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                isChonseFlow = data.getIntValue("isEnable");
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                processId = data.getIntValue("workFlowId");
                checkProcess.setText(data.getString("workFlowName"));
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (code == 732) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                isHideNK = data.getIntValue("isHideNK");
                if (isHideNK == 1) {
                    mChangeProportionLinear.setVisibility(View.GONE);
                    mChangeProportionMoneyLinear.setVisibility(View.GONE);
                }
                JSONArray gatheringRows = JSON.parseArray(data.getString("rows"));
                AllTitleBar bean;
                mFixedCollectionPeriod.clear();
                if (gatheringRows != null) {
                    for (int i = 0; i < gatheringRows.size(); i++) {
                        JSONObject jsonObj = gatheringRows.getJSONObject(i);
                        bean = new AllTitleBar();
                        bean.id = jsonObj.getIntValue("id");
                        bean.name = jsonObj.getString("name");
                        mFixedCollectionPeriod.add(bean);
                    }
                }
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (code == 5717) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                JSONArray gatheringRows = JSON.parseArray(data.getString("rows"));
                AllTitleBar bean;
                mFixedCollectionContract.clear();
                if (gatheringRows != null) {
                    for (int i = 0; i < gatheringRows.size(); i++) {
                        JSONObject jsonObj = gatheringRows.getJSONObject(i);
                        bean = new AllTitleBar();
                        bean.id = jsonObj.getIntValue("contractId");
                        bean.type = jsonObj.getIntValue("contractType");
                        bean.name = jsonObj.getString("name");
                        mFixedCollectionContract.add(bean);
                    }
                }
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else {
            // Handles the submit reply, code 20872. On status 200 it broadcasts to the change
            // list, records the images against the returned addUrl, and shows the server message.
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                switch (code) {
                    case 20872:    //添加成功
                        JSONObject json3 = JSON.parseObject(result);
                        BRConstants.sendBroadcastActivity(this, new String[]{"ChangeFragment"});
                        UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), json3.getString("addUrl"),
                                json3.getString("projectName"), getIntent().getStringExtra("title"));
                        DialogBox.alertFins(context, json3.getString("msg"));
                        break;
                }
            } else {
                // A 801 reply asks for a next-node reviewer. The flag and node id are stored, and
                // the same data is resubmitted with the saved image path. Because uploadData reads
                // isRangePerson synchronously, resetting it afterwards limits it to that one call.
                if (jsonIsTrue.getIntValue("status") == 801 && code == 20872) {
                    isRangePerson = jsonIsTrue.getIntValue("isRangePerson");
                    SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonIsTrue.getIntValue("rangePersonnodeId"));
                    uploadData(uploadUrl);
                    isRangePerson = 0;
                } else {
                    DialogBox.alert(context, jsonIsTrue.getString("msg"));
                }
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Failures also re-enable submit and hide the loading dialog, so the user can tap submit
        // again.
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    /**
     * 解决EditView里面输入内容后，点击屏幕其他地方导致键盘依然存在，除非点击键盘的隐藏键盘，才会隐藏
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, the keyboard is hidden when the touch falls outside the focused
        // EditText. Then the event goes through normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获取当前焦点所在的EditView
            View v = getCurrentFocus();
            if (shouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager)
                        context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when an EditText has focus and the touch lies outside its on-screen
     * bounds. For example, a field at left 40, top 300 with size 200×50 spans 40–240 by 300–350. A
     * touch at (100, 320) returns false, and one at (100, 360) returns true. Edges count as
     * outside because the comparisons are strict.
     */
    private boolean shouldHideInput(View v, MotionEvent ev) {
        if (v != null && v instanceof EditText) {
            int[] leftTop = new int[]{0, 0};

            //获取输入框当前的位置值
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int right = left + v.getWidth();
            int bottom = top + v.getHeight();

            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This 732 is an activity request code for the image selector. It is separate from the
        // network request code 732 handled in onSuccess.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 291) {// 审批流程
            // The flow picker replies with result 293. Its processId replaces the server default
            // and clears the processId == 0 check on submit.
            if (resultCode == 293) {
                processId = data.getIntExtra("processId", 0);
                checkProcess.setText(data.getStringExtra("name"));
            }
        } else if (requestCode == 306) {
            if (resultCode == 293) {
                // The current tab's typed amounts are stored first, so the refresh below does not
                // drop them. The picked id and name then go into the row given by positionId,
                // which defaults to 0.
                _getData();
                int position = data.getIntExtra("positionId", 0);
                CostStructure entity = mList.get(position);
                entity.hireId = data.getIntExtra("id", 0);
                entity.hirePurchase = data.getStringExtra("name");
                mList.set(position, entity);
                mAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 309) {
            if (resultCode == 293) {
                _getData();
                int position = data.getIntExtra("positionId", 0);
                CostStructure entity = mMainMaterialList.get(position);
                entity.hireId = data.getIntExtra("id", 0);
                entity.hirePurchase = data.getStringExtra("name");
                mMainMaterialList.set(position, entity);
                mMainMateriaAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 310) {
            if (resultCode == 293) {
                _getData();
                int position = data.getIntExtra("positionId", 0);
                CostStructure entity = mAuxiliaryMaterialsList.get(position);
                entity.hireId = data.getIntExtra("id", 0);
                entity.hirePurchase = data.getStringExtra("name");
                mAuxiliaryMaterialsList.set(position, entity);
                mAuxiliaryMaterialsAdapter.notifyDataSetChanged();
            }
        }
    }

    // 获取数据
    private void _getData() {
        // Copies the values shown in the current tab's rows back into its list. Any mPosition
        // other than 0–2 does nothing.
        if (mPosition == 0) {
            getData(mList, childList);
        } else if (mPosition == 1) {
            getData(mMainMaterialList, mainList);
        } else if (mPosition == 2) {
            getData(mAuxiliaryMaterialsList, auxiliaryList);
        }
    }

    /**
     * Each new row starts with id 0, an empty amount and an empty picked name. Its label is
     * numbered from the list size, so with two rows already present the new one ends in 3.
     */
    private void _addData() {
        CostStructure entity = new CostStructure();
        entity.id = 0;
        entity.money = "";
        entity.hirePurchase = "";
        if (mPosition == 0) {
            entity.name = "工种";
            // The number comes from the current size, not a counter, so after deleting the third
            // of three rows, the next new row is numbered 3 again.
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
     * Reads each rendered row's amount field and picked-name text into the entity at the same
     * index.
     */
    private void getData(ArrayList<CostStructure> mList, ListViewScroll childList) {
        for (int i = 0; i < childList.getChildCount(); i++) {
            // The copy happens only when every entity has a rendered row. Otherwise the loop stops
            // at once and the list is left unchanged, since row i might not match entity i.
            if (mList.size() != childList.getChildCount()) {
                break;
            } else {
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
     * Builds the form map from the three cost lists and the text fields. The flow, proportion,
     * contract and receivable period go in the URL query. Both branches send the same URL and map
     * with code 20872.
     */
    private void uploadData(String photoList) {
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");//设置弹框内容
        String remark = remarkTv.getText().toString().trim();
        Map<String, String> map = new HashMap<>();
        map.put("isEnableFlow", "" + isChonseFlow);
        map.put("content", remark);

        /** 人工内控*/
        JSONObject jsonObject;
        JSONArray mCoststructureArray = new JSONArray();
        for (int i = 0; i < mList.size(); i++) {
            jsonObject = new JSONObject();
            jsonObject.put("id", mList.get(i).hireId);
            // Empty amounts are sent as "0". Each row's id is the picked hireId, which stays 0 for
            // a row where nothing was picked.
            jsonObject.put("price", TextUtils.isEmpty(mList.get(i).money) ? "0" : mList.get(i).money);
            mCoststructureArray.add(jsonObject);
        }
        // The labour rows are sent only in the no-pass state (0). Otherwise nkPerson is sent
        // empty.
        if (isRuChange == 0) {
            map.put("nkPerson", mCoststructureArray.toString());
        } else {
            map.put("nkPerson", "");
        }

        /* 主材内控 */
        JSONObject mainObject;
        JSONArray mMainArray = new JSONArray();
        for (int i = 0; i < mMainMaterialList.size(); i++) {
            mainObject = new JSONObject();
            mainObject.put("id", mMainMaterialList.get(i).hireId);
            mainObject.put("price", TextUtils.isEmpty(mMainMaterialList.get(i).money) ? "0" : mMainMaterialList.get(i).money);
            mMainArray.add(mainObject);
        }
        map.put("zcnkJson", mMainArray.toString());

        /* 辅材内控 */
        JSONObject auxiliaryObject;
        JSONArray mAuxiliaryMaterialsArray = new JSONArray();
        for (int i = 0; i < mAuxiliaryMaterialsList.size(); i++) {
            auxiliaryObject = new JSONObject();
            auxiliaryObject.put("id", mAuxiliaryMaterialsList.get(i).hireId);
            auxiliaryObject.put("price", TextUtils.isEmpty(mAuxiliaryMaterialsList.get(i).money) ? "0" : mAuxiliaryMaterialsList.get(i).money);
            mAuxiliaryMaterialsArray.add(auxiliaryObject);
        }
        map.put("fcnkJson", mAuxiliaryMaterialsArray.toString());
        map.put("name", inputChangeName.getText().toString());/* 变更名称 */
        map.put("money", inputChangeMoney.getText().toString());/* 变更金额 */
        map.put("imagePath", "" + photoList);
        // On the 801 retry, the request goes to the reviewer selector instead of straight to
        // Volley. The dialog and submit guard are released here because this path does not pass
        // through onSuccess.
        if (isRangePerson == 1) {//自定义节点人员下一节点审批人
            setLoadingDiaLog(false);
            sumbittype = true;
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, 9).
                    getView("/newmobilehandle/projectChange.ashx?action=add&projectId=" + projectId + "&typeId=" + typeChange + "&flowId=" +
                            processId + "&costrate=" + mChangeProportion.getText().toString() +
                            "&isallnk=" + isRuChange + "&addpaytype=" + mFixedCollectionPeriod.get(mCheckPeriodIndex).id + "&v=2.0" +
                            "&contractId=" + mFixedCollectionContract.get(mCheckContractIndex).id + "&contractType=" + mFixedCollectionContract.get(mCheckContractIndex).type, map, 20872);
        } else {
            // The indexes here are safe to use because submit already required a contract and a
            // receivable period to be shown, which fills both lists.
            _Volley().volleyStringRequest_POST("/newmobilehandle/projectChange.ashx?action=add&projectId=" + projectId + "&typeId=" + typeChange + "&flowId=" +
                    processId + "&costrate=" + mChangeProportion.getText().toString() +
                    "&isallnk=" + isRuChange + "&addpaytype=" + mFixedCollectionPeriod.get(mCheckPeriodIndex).id + "&v=2.0" +
                    "&contractId=" + mFixedCollectionContract.get(mCheckContractIndex).id + "&contractType=" + mFixedCollectionContract.get(mCheckContractIndex).type, 20872, map, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the reviewer node id that a 801 reply stored, so a later screen does not read
        // this form's value.
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
    }
}
