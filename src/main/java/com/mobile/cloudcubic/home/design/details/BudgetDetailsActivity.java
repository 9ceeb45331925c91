/*
 * Shows one budget book's details and runs its delete, edit, review and approval-flow submission
 * actions. onCreate reads the project and budget ids from the Intent, wires the views and
 * pull-to-refresh, then calls getData; Bind parses that reply (request code 355) into the text,
 * the image and document grids and the bottom buttons. Taps in onClick send further GET requests,
 * and every reply returns through onSuccess, which branches on the request code. Bind fills
 * processId, processOldId, isStatus, isChonseFlow and mBudgetStatus, and the flow-picker dialog
 * and submit paths then read them, so the actions depend on a completed detail load.
 */
package com.mobile.cloudcubic.home.design.details;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.mobile.cloudcubic.home.design.details.adapter.DesignImgItemAdapter;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 ************************************************************
 * 功    能:预算书详情
 ************************************************************
 */
@SuppressLint({"HandlerLeak", "InflateParams"})
public class BudgetDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    // Project and budget ids arrive as Intent extras. Bind later overwrites mBudgetId with the
    // server's "id" and isStatus with "infoStatus". Any isStatus above 0 blocks delete, edit and
    // examine in onClick.
    private int mProjectId, mBudgetId, isStatus;
    private int isChonseFlow; //0是直接提交，1是需要选择流程
    // processId is the currently selected flow and processOldId the flow Bind read. Comparing them
    // decides whether isOldRangePerson or isRangePerson governs reviewer selection. Both range
    // flags are set only in the 801 reply branch and are reset to 0 right after use.
    private int isOldRangePerson, isRangePerson, processId, processOldId;
    private TextView mBudgetType, mBudgetTime, mName, mNameinfo, mContent;
    private RecyclerView img_grid, file_grid;
    // Built once in onCreate from the Intent's id, so later changes to mBudgetId in Bind do not
    // alter it.
    private String url;
    // mBudgetStatus (0, 1 or 2 in Bind) picks the status badge colour, the examine button's look
    // and which bottom buttons show.
    private int mBudgetStatus, myWorkFlowId;
    private TextView mImgCount, mFileCount;
    private DesignImgItemAdapter mImgAdapter, mFileAdapter;
    // Bind clears and refills these lists in place rather than replacing them, because the grid
    // adapters were built on these exact instances.
    private ArrayList<FileProjectDynamic> setimage = new ArrayList<>(), setfile = new ArrayList<>();//设置图片集合
    private View mViewLine, mExamineView;
    private LinearLayout mDeleteLinear, mEditLinear, mExamineLinear, mProcessDiabg;
    private TextView mExamineTx;
    private PullToRefreshScrollView mScrollView;
    private RelativeLayout procedureRela;
    private TextView procedureNameTx;
    private Button mChoiseProcessBtn;
    // editionlist backs the flow-picker ListView. mProcessDialog stays null until the first
    // non-empty flow list arrives, and examine taps after that just reshow it.
    private List<GroupEdition> editionlist = new ArrayList<>();
    private Dialog mProcessDialog;
    private ListView companyList;
    private GroupEditionAdapter editionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        // Missing extras default to 0. With a budget id of 0, the submit-flow request in onClick
        // is skipped.
        mProjectId = getIntent().getIntExtra("projectId", 0);
        mBudgetId = getIntent().getIntExtra("id", 0);
        isStatus = getIntent().getIntExtra("isStatus", 0);
        mBudgetType = findViewById(R.id.design_type);
        mBudgetTime = findViewById(R.id.create_date);
        mName = findViewById(R.id.budget_name);
        mNameinfo = findViewById(R.id.measure_info);
        mContent = findViewById(R.id.measure_content);
        img_grid = findViewById(R.id.budget_listview_img_rl);
        file_grid = findViewById(R.id.budget_listview_file_rl);
        mImgCount = findViewById(R.id.img_count);
        mFileCount = findViewById(R.id.file_count);
        mViewLine = findViewById(R.id.view1);
        mExamineView = findViewById(R.id.budget_examine_view);
        mDeleteLinear = findViewById(R.id.budget_delete_linear);
        mEditLinear = findViewById(R.id.budget_edit_linear);
        mExamineLinear = findViewById(R.id.budget_examine_linear);
        mDeleteLinear.setOnClickListener(this);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mExamineTx = findViewById(R.id.budget_examine_tx);
        procedureRela = findViewById(R.id.procedure_rela);
        procedureNameTx = findViewById(R.id.procedure_name_tx);
        procedureRela.setOnClickListener(this);
        url = "/mobileHandle/designphase/proposedBookInfoHandle.ashx?action=detail&id=" + mBudgetId;
        mScrollView = findViewById(R.id.pullScrollview);
        // Mode BOTH enables both pull directions, but only pull-down reloads, as the listener
        // below shows.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        // 设置上拉下拉监听
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-down refetches the detail. onSuccess or onFailure ends the refresh
                // animation.
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up has nothing to load, so it only ends the refresh gesture immediately.
                mScrollView.onRefreshComplete();
            }
        });
        /**
         * 图片
         */
        GridLayoutManager manager = new GridLayoutManager(BudgetDetailsActivity.this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        img_grid.setLayoutManager(manager);
        mImgAdapter = new DesignImgItemAdapter(this, setimage);
        img_grid.setAdapter(mImgAdapter);
        /**
         * 文档
         */
        GridLayoutManager mFileManager = new GridLayoutManager(BudgetDetailsActivity.this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        file_grid.setLayoutManager(mFileManager);
        mFileAdapter = new DesignImgItemAdapter(this, setfile);
        file_grid.setAdapter(mFileAdapter);
        getData();
    }

    private void getData() {
        // The loading dialog opened here is closed in onSuccess or onFailure, whichever the
        // request ends in.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url, 355, this);
    }

    // EventBus delivers posted Strings here on the main thread. Only "BudgetDetails" triggers a
    // reload. Registration in onCreate is paired with unregistering in onDestroy.
    public void onEventMainThread(String action) {
        if (action.equals("BudgetDetails")) {
            getData();
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Request codes: 355 is the detail load, 20872 is submit, reject or submit-with-flow, 5682
        // is the flow list, and 732 is delete.
        if (requestCode == 355) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(BudgetDetailsActivity.this, jsonobj.getString("msg"));
            }
        } else if (requestCode == 20872) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // After a successful submit or reject, a "project_budget" broadcast goes out, a
                // toast shows and the detail reloads so status and buttons reflect the new state.
                BRConstants.sendBroadcastActivity(BudgetDetailsActivity.this, new String[]{"project_budget"}, true);
                ToastUtils.showShortCenterToast(BudgetDetailsActivity.this, jsonobj.getString("msg"));
                getData();
            } else if (jsonobj.getIntValue("status") == 801) {
                isRangePerson = jsonobj.getIntValue("isRangePerson");
                // Both flags read the same "isRangePerson" key, so the processId comparison below
                // yields the same answer on this path.
                isOldRangePerson = jsonobj.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonobj.getIntValue("rangePersonnodeId"));
                boolean isRange;
                if (processId == processOldId) {
                    isRange = isOldRangePerson == 1;
                } else {
                    isRange = isRangePerson == 1;
                }
                // When a range of reviewers applies, SelectNodeReviewerManager is handed the
                // submit-flow URL and code 20872, so its eventual submission also lands in the
                // 20872 branch. Otherwise the GET is sent directly.
                if (isRange) {//选择范围人
                    SelectNodeReviewerManager manager = SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(BudgetDetailsActivity.this,
                            getLoadingDialog(), mProjectId, processId, 3);
                    manager.getView("/mobileHandle/designphase/proposedBookInfoHandle.ashx?action=submitflow&projectId=" + mProjectId +
                            "&id=" + mBudgetId + "&flowId=" + processId, new HashMap<>(), 20872);
                } else {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/designphase/proposedBookInfoHandle.ashx?action=submitflow&projectId=" + mProjectId +
                            "&id=" + mBudgetId + "&flowId=" + processId, 20872, this);
                }
                // Reset so a later confirm in the flow dialog does not reuse this reply's range
                // setting.
                isRangePerson = 0;
                isOldRangePerson = 0;
            } else {
                DialogBox.alert(BudgetDetailsActivity.this, jsonobj.getString("msg"));
            }

        } else if (requestCode == 5682) { //获取所属的流程
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // A successful flow list fills editionlist and opens the picker dialog.
                setProcessData(result);
            } else {
                ToastUtils.showShortToast(BudgetDetailsActivity.this, jsonObject.getString("msg"));
            }
        }else if (requestCode==732){//删除
            JSONObject  jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // After a delete, the same "project_budget" broadcast as a submit goes out, so
                // listeners can drop the budget.
                BRConstants.sendBroadcastActivity(BudgetDetailsActivity.this, new String[]{"project_budget"}, true);
                DialogBox.alertFins(BudgetDetailsActivity.this, jsonobj.getString("msg"));
            } else {
                DialogBox.alert(BudgetDetailsActivity.this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Every request code shares this failure path, which clears the loading dialog and refresh
        // state before reporting the error.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(BudgetDetailsActivity.this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_budgetdetails_activity);
    }

    @Override
    protected String setTitleString() {
        return "预算详情";
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    // Parses the detail reply and refreshes every view and the state fields the action handlers
    // read. It is called only for a 355 reply with status 200.
    private void Bind(String result) {
        JSONObject jsonobj = JSON.parseObject(result);
        // The payload sits under "data" and is reparsed from its string form.
        jsonobj = JSON.parseObject(jsonobj.getString("data"));
        processId = jsonobj.getIntValue("workFlow");
        // Both start at the server's flow, so they stay equal until the user picks a different
        // flow in the dialog.
        processOldId = jsonobj.getIntValue("workFlow");
        myWorkFlowId = jsonobj.getIntValue("myWorkFlow");
        mBudgetId = jsonobj.getIntValue("id");
        isStatus = jsonobj.getIntValue("infoStatus");
        mBudgetType.setText(jsonobj.getString("type"));
        mBudgetTime.setText(jsonobj.getString("createTime"));
        mName.setText(jsonobj.getString("receivableDeposit"));
        mNameinfo.setText(" " + jsonobj.getString("statusStr") + " ");
        // An empty remark hides the content view entirely instead of showing a blank line.
        if (jsonobj.getString("remark").equals("")) {
            mContent.setVisibility(View.GONE);
        } else {
            mContent.setVisibility(View.VISIBLE);
            mContent.setText(jsonobj.getString("remark"));
        }
        mImgCount.setText("图片  " + jsonobj.getIntValue("imageCount") + "张");
        mFileCount.setText("文档  " + jsonobj.getIntValue("docCount") + "个");
        // When "imageRows" is absent, parseArray yields null and the previous images stay. The
        // adapter is notified either way.
        JSONArray imageRows = JSON.parseArray(jsonobj.getString("imageRows"));
        if (imageRows != null) {
            setimage.clear();
            for (int i = 0; i < imageRows.size(); i++) {
                JSONObject obj = JSON.parseObject(imageRows.get(i).toString());
                if (obj != null) {
                    FileProjectDynamic entity = new FileProjectDynamic();
                    entity.id = obj.getIntValue("id");
                    entity.url = obj.getString("path");
                    entity.fileType = obj.getIntValue("type");
                    setimage.add(entity);
                }
            }
        }
        mImgAdapter.notifyDataSetChanged();
        JSONArray pdfList = JSON.parseArray(jsonobj.getString("docRows"));
        if (pdfList != null) {
            setfile.clear();
            for (int i = 0; i < pdfList.size(); i++) {
                JSONObject obj = JSON.parseObject(pdfList.get(i).toString());
                if (obj != null) {
                    FileProjectDynamic entity = new FileProjectDynamic();
                    entity.id = obj.getIntValue("id");
                    entity.url = obj.getString("path");
                    entity.fileType = obj.getIntValue("type");
                    setfile.add(entity);
                }
            }
        }
        mFileAdapter.notifyDataSetChanged();

        // The approval-process row only shows when "myWorkFlowId" is non-zero. Tapping it opens
        // the process screen.
        if (jsonobj.getIntValue("myWorkFlowId") == 0) {
            procedureRela.setVisibility(View.GONE);
        } else {
            procedureRela.setVisibility(View.VISIBLE);
        }
        procedureNameTx.setText(jsonobj.getString("nodeName"));

        // Decides the examine button label and whether examine opens the flow picker or submits
        // directly.
        isChonseFlow = jsonobj.getIntValue("isChonseFlow");
        if (isChonseFlow == 1) {
            mExamineTx.setText("提交审批");
        } else {
            mExamineTx.setText("审核");
        }
        mBudgetStatus = jsonobj.getIntValue("status");
        // Status 0 (editable) shows every bottom button. Status 1 relabels examine as "反审核" and
        // shows only that button. Status 2 hides all of them.
        if (mBudgetStatus == 0) {
            mNameinfo.setBackgroundResource(R.drawable.munifamered);
            mExamineView.setBackgroundResource(R.mipmap.icon_to_examine_nor);
            mExamineTx.setTextColor(getResources().getColor(R.color.white));
            mExamineLinear.setBackgroundColor(getResources().getColor(R.color.wuse37));

            setBottomButton(1, 1, 1, 1);
        } else if (mBudgetStatus == 1) {
            mNameinfo.setBackgroundResource(R.drawable.munifameblue);
            // Overrides the label chosen from isChonseFlow above, so status 1 always reads "反审核".
            mExamineTx.setText("反审核");
            mExamineView.setBackgroundResource(R.mipmap.icon_reverse_examine_nor);
            mExamineTx.setTextColor(getResources().getColor(R.color.wuse48));
            mExamineLinear.setBackgroundColor(getResources().getColor(R.color.background_white));

            setBottomButton(0, 0, 1, 1);
        } else if (mBudgetStatus == 2) {
            mNameinfo.setBackgroundResource(R.drawable.munifameorange);
            setBottomButton(0, 0, 0, 0);
        }
    }

    /**
     * 设置底部按钮逻辑
     */
    private void setBottomButton(int isEdit, int isDelete, int isExamine, int isNoExamine) {
        // The edit button and its divider line are shown or hidden together.
        if (isEdit == 1) {
            mViewLine.setVisibility(View.VISIBLE);
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        }
        if (isDelete == 1) {
            mDeleteLinear.setVisibility(View.VISIBLE);
        } else {
            mDeleteLinear.setVisibility(View.GONE);
        }
        if (isExamine == 1) {
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
        // This check runs after the isExamine one, so isNoExamine sets mExamineLinear's final
        // visibility. Every call in Bind passes the same value for both flags.
        if (isNoExamine == 1) {
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the determine_btn case assigns this flag.
        boolean isRange = false;
        switch (v.getId()) {
            // Opens the approval-process screen with type 21 for this budget.
            case R.id.procedure_rela://审批流程详情
                Intent innt = new Intent(BudgetDetailsActivity.this, ChangeApprovalProcessActivity.class);
                innt.putExtra("id", mBudgetId);
                innt.putExtra("type", 21);
                innt.putExtra("projectId", mProjectId);
                startActivity(innt);
                break;
            case R.id.budget_delete_linear:// 删除
                // Delete, edit and examine all refuse with the same toast once isStatus is above
                // 0.
                if (isStatus > 0) {
                    ToastUtils.showShortCenterToast(BudgetDetailsActivity.this, "当前项目预算书已提交审核！");
                    return;
                }
                // Delete only runs after the user confirms. Cancel does nothing, and the reply
                // arrives as code 732.
                new AlertDialog(this).builder().setMsg("确定删除该项预算？")
                        .setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/designphase/proposedBookInfoHandle.ashx?action=delete&id=" + mBudgetId + "&projectid=" + mProjectId,
                                732, BudgetDetailsActivity.this);
                    }
                })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                break;
            case R.id.budget_edit_linear:// 编辑
                if (isStatus > 0) {
                    ToastUtils.showShortCenterToast(BudgetDetailsActivity.this, "当前项目预算书已提交审核！");
                    return;
                }
                // The edit screen receives isChonseFlow so it can follow the same direct-or-flow
                // rule.
                Intent intent = new Intent(this, EditBudgetActivity.class);
                intent.putExtra("projectId", mProjectId);
                intent.putExtra("id", mBudgetId);
                intent.putExtra("isChonseFlow", isChonseFlow);
                startActivity(intent);
                break;
            case R.id.budget_examine_linear:// 审核
                if (isStatus > 0) {
                    ToastUtils.showShortCenterToast(BudgetDetailsActivity.this, "当前项目预算书已提交审核！");
                    return;
                }
                // Shown before branching. The reuse path below returns without closing it.
                setLoadingDiaLog(true);
                // Status 0 means submit. Any other status that reaches here sends a reject under
                // the same request code, 20872.
                if (mBudgetStatus == 0) {
                    if (isChonseFlow == 1) {
                        // A picker already built from a previous flow list is reshown without
                        // refetching.
                        if (mProcessDialog != null) {
                            mProcessDialog.show();
                            return;
                        }
                        // The flow list (type 29) is requested only for a real budget id. Its
                        // reply, code 5682, builds the dialog.
                        if (mBudgetId > 0) {
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + mProjectId +
                                    "&type=29", 5682, this);
                        }
                    } else {
                        // Without a flow choice the budget is submitted directly. A 801 reply
                        // diverts to the flow path in onSuccess.
                        _Volley().volleyRequest_GET("/mobileHandle/designphase/proposedBookInfoHandle.ashx?action=submit&id=" + mBudgetId + "&projectid=" + mProjectId,
                                20872, BudgetDetailsActivity.this);
                    }
                } else {
                    _Volley().volleyRequest_GET("/mobileHandle/designphase/proposedBookInfoHandle.ashx?action=reject&id=" + mBudgetId + "&projectid=" + mProjectId,
                            20872, BudgetDetailsActivity.this);
                }
                break;
            // Confirm button inside the flow-picker dialog, wired in mProcessBuilder. It submits
            // with whichever processId onItemClick or setProcessData last set.
            case R.id.determine_btn:
                // When the chosen flow equals the one from the detail, the old flag applies, and
                // otherwise the new one. The same rule is used in the 801 branch.
                if (processId == processOldId) {
                    isRange = isOldRangePerson == 1;
                } else {
                    isRange = isRangePerson == 1;
                }
                if (isRange) {// 选择范围人
                    SelectNodeReviewerManager manager = SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(BudgetDetailsActivity.this,
                            getLoadingDialog(), mProjectId, processId, 3);
                    manager.getView("/mobileHandle/designphase/proposedBookInfoHandle.ashx?action=submitflow&projectId=" + mProjectId +
                            "&id=" + mBudgetId + "&flowId=" + processId, new HashMap<>(), 20872);
                } else {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/designphase/proposedBookInfoHandle.ashx?action=submitflow&projectId=" + mProjectId +
                            "&id=" + mBudgetId + "&flowId=" + processId, 20872, this);
                }
                // The dialog is dismissed but kept, so the next examine tap reshows it with the
                // last selection.
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
                break;
        }
    }
    // Builds the non-cancelable flow-picker dialog around editionlist. The list height comes from
    // Utils.getUISize with factor 0.5, and the panel is 85% of the width DynamicView.dynamicWidth
    // returns. Its confirm button and rows route back to this activity's onClick and onItemClick.
    private void mProcessBuilder() {
        View view = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = view.findViewById(R.id.lLayout_diabg);
        companyList = view.findViewById(R.id.company_list);
        mChoiseProcessBtn = view.findViewById(R.id.determine_btn);
        companyList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5)));

        editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, editionlist);
        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view);
        mProcessDialog.setCancelable(false);
        mProcessDialog.setCanceledOnTouchOutside(false);
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);
        mChoiseProcessBtn.setOnClickListener(BudgetDetailsActivity.this);
        companyList.setOnItemClickListener(BudgetDetailsActivity.this);
    }

    // Rebuilds editionlist from the 5682 reply and preselects the first flow. For example, rows
    // with ids 7 and 9 set processId to 7 and check only the first entry.
    private void setProcessData(String result) {
        editionlist.clear();
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        // The reply is parsed twice: once by Utils.jsonIsTrue and once for the nested "data"
        // object, whose flows sit under "row".
        jsonobj = JSON.parseObject(jsonobj.getString("data"));
        JSONArray rows = JSON.parseArray(jsonobj.getString("row"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                jsonobj = JSON.parseObject(rows.get(i).toString());
                GroupEdition edition = new GroupEdition();
                if (i == 0) {
                    processId = jsonobj.getIntValue("id");
                    edition.ischeck = true;
                } else {
                    edition.ischeck = false;
                }
                edition.id = jsonobj.getIntValue("id");
                edition.isRangePerson = jsonobj.getIntValue("isRangePerson");
                edition.company = jsonobj.getString("name");
                editionlist.add(edition);
            }
        }
        // An empty list shows a toast and builds no dialog, so mProcessDialog stays null and the
        // next examine tap fetches again.
        if (editionlist.size() == 0) {
            ToastUtils.showShortCenterToast(BudgetDetailsActivity.this, "暂无相关流程");
        } else {
            // Reached only for a non-empty list. The dialog and adapter are created here, then
            // shown.
            mProcessBuilder();
            editionAdapter.notifyDataSetChanged();
            mProcessDialog.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped flow becomes processId. With flows 7 and 9, tapping position 1 selects 9.
        processId = editionlist.get(position).id;
        // All entries are unchecked first so exactly one stays checked after the tapped one is
        // set.
        for (int i = 0; i < editionlist.size(); i++) {
            GroupEdition edition = editionlist.get(i);
            edition.ischeck = false;
            editionlist.set(i, edition);
        }
        GroupEdition edition = editionlist.get(position);
        edition.ischeck = true;
        editionlist.set(position, edition);
        editionAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so EventBus stops delivering to this activity
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
