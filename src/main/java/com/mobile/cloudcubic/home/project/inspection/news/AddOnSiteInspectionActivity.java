/*
 * Collects a reward or fine record for a project and posts it to the server. On creation it asks
 * the server whether an approval flow must be chosen, and it stores the answer for checks at
 * submit time. Each picker is opened with startActivityForResult, and onActivityResult writes the
 * chosen ids and names into fields. Submitting checks those fields, uploads photos first when
 * needed (the upload reply, code 0x5168, feeds setloadpath), then saves the record (code 0x5188).
 * onSuccess routes each server reply by its request code, and onFailure unlocks the form for
 * another try.
 */
package com.mobile.cloudcubic.home.project.inspection.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.rectification.NotifyPartyActivity;
import com.mobile.cloudcubic.home.project.rectification.news.PersonSelectorActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 添加赏罚
 *
 */
@SuppressLint("HandlerLeak")
public class AddOnSiteInspectionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds up to 9 picked photo paths. getResults() drives both the upload step and the image
     * record made after a successful save.
     */
    private ImageSelectView mSelectView;
    private EditText adddisciprice_edit;
    private EditText adddepobeizhu_ed;
    private Button sumbit_btn;
    /**
     * Project id from the launching intent, defaulting to 0; it goes into every request URL and
     * every picker intent.
     */
    private int projectId;
    /**
     * Target kind from the intent, sent as objtype: 1 hides the person picker and skips the
     * responsible-person check, 2 picks inside employees, 5 picks workers and shows the task
     * package, work item and payment mode rows, and any other value opens the supplier picker.
     */
    private int addType;
    /**
     * 奖金
     */
    private LinearLayout passLl;
    /**
     * 罚款
     */
    private LinearLayout nopasLl;
    /**
     * 奖金
     */
    private View passView;
    /**
     * 罚款
     */
    private View nopasView;
    /**
     * 类别：2 奖金，1 罚款
     */
    private int siteType = 2;
    /**
     * Submit guard: cleared when a submission starts so repeated taps are ignored, and set back to
     * true only by onFailure or a non-200 save reply.
     */
    private boolean typetrue = true;
    private TextView checkProcess;
    /**
     * Selected approval flow id, 0 meaning none; seeded from the server's default workFlowId and
     * replaced by the CheckProcessActivity result.
     */
    private int mFlowId;

    /**
     * 1 while the person was filled in from a task package's worker; in that state tapping the
     * person row does nothing, so the package's worker cannot be replaced by hand.
     */
    private int isWorker;

    private RelativeLayout checkProcessRela;

    /**
     * 是否选择审批流程，1为是
     */
    private int isChonseFlow;
    /**
     * 可用审批流程数量
     */
    private int workFlowCount;
    /**
     * Server message shown as-is when a flow is required but workFlowCount is 0.
     */
    private String msgStr;
    //审批流程
    private int isRangePerson;

    private LinearLayout mChosePersonnelLinear;
    private LinearLayout mDiscipPersonnelLinear;
    private LinearLayout mChoseTypeLinear;
    private TextView mChosePersonnelTx;
    private TextView mDiscipPersonnelTx;
    /**
     * Id of the chosen target, kept as text because it is appended to the save URL verbatim; empty
     * means none chosen.
     */
    private String useridStr = "";
    /**
     * Extra people to notify, from the NotifyPartyActivity result; when non-empty, a push request
     * follows a successful save.
     */
    private String mobileStr = "";
    /**
     * Chosen task package id; while it is 0 the work item picker refuses to open.
     */
    private int taskId;
    private int workingId; // 工作项id
    private int siteProjectId;  // 赏罚项目id
    /**
     * Payment mode set by choiseSingleData, 1 for cash or 2 for retention money; it stays 0 until
     * chosen and is required only when addType is 5.
     */
    private int payMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setTitleContent(getIntent().getStringExtra("title"));
        projectId = getIntent().getIntExtra("projectId", 0);
        addType = getIntent().getIntExtra("addType", 0);
        passLl = findViewById(R.id.pass_added_follow_up);
        nopasLl = findViewById(R.id.no_pass_added_follow_up);
        passView = findViewById(R.id.pass_view);
        nopasView = findViewById(R.id.no_pass_view);
        passLl.setOnClickListener(this);
        nopasLl.setOnClickListener(this);

        checkProcessRela = findViewById(R.id.check_process_rela);
        checkProcessRela.setOnClickListener(this);
        checkProcess = findViewById(R.id.check_process);
        adddisciprice_edit = findViewById(R.id.adddiscipmoney_edit);
        adddepobeizhu_ed = findViewById(R.id.adddepobeizhu_ed);
        mChosePersonnelLinear = findViewById(R.id.chose_personnel_linear);
        mChosePersonnelLinear.setOnClickListener(this);
        // addType 1 needs no target, which is why submit skips the responsible-person check for
        // it.
        if (addType == 1) {
            mChosePersonnelLinear.setVisibility(View.GONE);
        }
        mChosePersonnelTx = findViewById(R.id.chose_personnel);
        findViewById(R.id.chose_project_linear).setOnClickListener(this);

        // Pack type 13 hides the amount row, and submit skips the amount check under the same
        // condition, so the form can still be sent with an empty amount.
        if (ProjectDisUtils.getAppPackType() == 13) {
            LinearLayout money_linear = findViewById(R.id.money_linear);
            money_linear.setVisibility(View.GONE);
        }

        // addType 4 only changes the hint; its picker is the supplier branch, the same as any
        // addType other than 1, 2 or 5.
        if (addType == 2) {
            mChosePersonnelTx.setHint("请选择内部员工");
        } else if (addType == 4) {
            mChosePersonnelTx.setHint("请选择供应商");
        } else if (addType == 5) {
            mChosePersonnelTx.setHint("请选择工人");

            findViewById(R.id.chose_task_linear).setOnClickListener(this);
            findViewById(R.id.chose_working_linear).setOnClickListener(this);

            findViewById(R.id.chose_task_linear).setVisibility(View.VISIBLE);
            findViewById(R.id.chose_working_linear).setVisibility(View.VISIBLE);
            findViewById(R.id.worker_mode_linear).setVisibility(View.VISIBLE);
            findViewById(R.id.chose_mode_linear).setOnClickListener(this);

        }

        mChoseTypeLinear = findViewById(R.id.chose_type_linear);
        mChoseTypeLinear.setOnClickListener(this);

        // 责任人以外人员
        mDiscipPersonnelLinear = findViewById(R.id.discip_personnel_linear);
        mDiscipPersonnelLinear.setOnClickListener(this);
        // Starts hidden and this class never shows it again, so in practice mobileStr stays empty
        // unless the row is made visible.
        mDiscipPersonnelLinear.setVisibility(View.GONE);
        mDiscipPersonnelTx = findViewById(R.id.discip_personnel);
        sumbit_btn = findViewById(R.id.discipsubmit_btn);
        sumbit_btn.setOnClickListener(this);

        mSelectView = findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.transparent);
        mSelectView.setGridNum(9);
        mSelectView.setWaterMark(1);
        // The camera tile opens the watermark selector with the current picks preselected, so the
        // returned list replaces the selection instead of adding to it; the result arrives under
        // 0x2dc.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(AddOnSiteInspectionActivity.this, WaterMarkImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 0x2dc);
            }
        });
        adddepobeizhu_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The action id is compared with KeyEvent.ACTION_DOWN, which is 0; on a match the
                // soft keyboard is toggled.
                if (actionId == KeyEvent.ACTION_DOWN) {
                    InputMethodManager ss = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    ss.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Returning true marks Enter key events as handled, so the remark field does not
                // act on them itself.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });

        // 检查是否需要选择审批流程
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=8&projectid=" + projectId, 0x165, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_inspection_news_addonsiteinspection_activity);
    }

    @Override
    protected String setTitleString() {
        return "添加赏罚";
    }

    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }


    @Override
    public void onSuccess(String result, int code) {
        // 0x5168 is the photo upload reply; its result string is passed straight to setloadpath as
        // imagepathstr.
        if (code == 0x5168) {
            setloadpath(result);
        } else if (code == 0x5188) {
            setLoadingDiaLog(false);
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {// 添加成功
                EventBus.getDefault().post("Refresh");
                // The image record label follows siteType: 2 becomes 添加奖金 and anything else
                // becomes 添加罚款.
                if (siteType == 2) {
                    UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), josnobj.getString("addUrl"), josnobj.getString("projectName"), "添加奖金");
                } else {
                    UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), josnobj.getString("addUrl"), josnobj.getString("projectName"), "添加罚款");
                }
                // The push reuses the new record id from the save reply. Its reply carries code
                // 0x123, which no branch of onSuccess reads.
                if (!mobileStr.equals("")) {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", josnobj.getIntValue("id") + "");
                    params.put("mobileStr", mobileStr);
                    _Volley().volleyStringRequest_POST("/mobileHandle/myproject/projectaccountsdetail.ashx?action=pushmessage", 0x123, params, this);
                }

                DialogBox.alertFins(this, josnobj.getString("msg"));

                BRConstants.sendBroadcastActivity(this, new String[]{"SiteInspectionFragment"}, true);
            } else {
                // Re-enables submit so the user can correct the form and retry after the server
                // rejects the record.
                typetrue = true;
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        } else if (code == 0x165) {
            setLoadingDiaLog(false);
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                isChonseFlow = data.getIntValue("isEnable");
                // isEnable 1 shows the flow row and makes submit demand a chosen flow, with at
                // least one available.
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                mFlowId = data.getIntValue("workFlowId");
                isRangePerson = data.getIntValue("isRangePerson");
                checkProcess.setText(data.getString("workFlowName"));
            } else if (jsonobj.getIntValue("status") == 500) {// 操作失败
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Any network failure, whether upload, save or the flow check, unlocks submit and closes
        // the loading dialog.
        typetrue = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    /**
     * Sends the save request. The avatars argument is the upload reply, or an empty string when no
     * upload happened. The numeric choices and the amount text travel in the query string, and the
     * remark, package, work item and image paths go in the POST body. The reply returns under
     * 0x5188.
     */
    public void setloadpath(String avatars) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> params = new HashMap<>();
        params.put("remark", adddepobeizhu_ed.getText().toString()); // 备注
        // The form's task package is sent as packageId and its work item as taskId; each is 0 when
        // not chosen.
        params.put("packageId", taskId + ""); // 任务包
        params.put("taskId", workingId + ""); // 工作项
        params.put("imagepathstr", avatars);
        // Example: projectId 12, addType 5, item 3, worker "45", amount "200", no flow, fine,
        // retention gives
        // ...&projectid=12&objtype=5&type=3&userid=45&amount=200&flowid=0&v=1&category=1&waytype=2.
        _Volley().volleyStringRequest_POST(
                "/mobileHandle/myproject/projectaccountsdetail.ashx?action=addv1&projectid=" + projectId + "&objtype="
                        + addType + "&type=" + siteProjectId + "&userid=" + useridStr + "&amount="
                        + adddisciprice_edit.getText().toString() + "&flowid=" + mFlowId + "&v=1&category=" + siteType + "&waytype=" + payMode, 0x5188, params, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                nopasView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                // Only these two buttons change siteType: 2 means bonus and 1 means fine, starting
                // at 2.
                siteType = 2;
                break;
            case R.id.no_pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                nopasView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                siteType = 1;
                break;
            case R.id.check_process_rela:
                Intent intent = new Intent(this, CheckProcessActivity.class);
                intent.putExtra("projectId", projectId);
                // The flow list is asked for with type 9; the chosen flow returns under 0x123 with
                // result code 0x125.
                intent.putExtra("type", 9);
                startActivityForResult(intent, 0x123);
                break;

            case R.id.discip_personnel_linear: // 责任人以外人员
                Intent inten = new Intent(this, NotifyPartyActivity.class);
                Bundle bundle = new Bundle();// 存放参与人
                bundle.putInt("num", 5);
                bundle.putInt("projectId", projectId);
                inten.putExtra("data", bundle);
                startActivityForResult(inten, 0x2713);
                break;
            case R.id.discipsubmit_btn:  // 提交
                // Checks run in order and the first failure shows a toast and stops. For example,
                // an addType 5 form with a target and an item but no payment mode stops at the
                // mode check even if the amount is also empty.
                if (TextUtils.isEmpty(useridStr) && addType != 1) {
                    ToastUtils.showShortCenterToast(this, "请选择责任人");
                } else if (siteProjectId == 0) {
                    ToastUtils.showShortCenterToast(this, "请选择赏罚项目");
                } else if (siteType == 0) {
                    ToastUtils.showShortCenterToast(this, "请选择类型");
                } else if (addType == 5 && payMode == 0) {
                    ToastUtils.showShortCenterToast(this, "请选择方式");
                } else if (ProjectDisUtils.getAppPackType() != 13 && TextUtils.isEmpty(adddisciprice_edit.getText().toString())) {
                    ToastUtils.showShortCenterToast(this, "请输入金额");
                } else if (isChonseFlow == 1 && workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(this, msgStr);
                } else if (isChonseFlow == 1 && mFlowId == 0) {
                    ToastUtils.showShortToast(this, "请选择一项审批流程");
                } else {
                    // Locks the form before any request so a second tap cannot start a duplicate
                    // upload or save.
                    if (typetrue) {
                        typetrue = false;
                        if (mSelectView.getResults().size() > 0) {
                            setLoadingContent("上传图片中");
                        }
                        setLoadingDiaLog(true);
                        // getIsWifi decides the path: 1 uploads the photos first and continues in
                        // onSuccess under 0x5168, and 2 skips the upload and saves at once with an
                        // empty path string.
                        int isUploadValue = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());
                        if (isUploadValue == 1) {
                            _Volley().volleyUpload(mSelectView.getResults(), 0x5168, this);
                        } else if (isUploadValue == 2) {
                            setloadpath("");
                        }
                    }
                }
                break;

            case R.id.chose_task_linear: // 选择任务包
                startActivityForResult(new Intent(this, ChoseTaskPackageActivity.class).putExtra("type", 1).putExtra("projectId", projectId), 0x135);
                break;
            case R.id.chose_working_linear: // 工作项

                // A work item is chosen within a package, so the package id must be set first and
                // is passed as id.
                if (taskId == 0) {
                    ToastUtils.showShortCenterToast(this, "请先选择任务包");
                } else {
                    startActivityForResult(new Intent(this, ChoseTaskPackageActivity.class).putExtra("type", 2).putExtra("projectId", projectId).putExtra("id", taskId), 0x136);
                }
                break;
            case R.id.chose_personnel_linear: // 对象

                // Once a package supplied the worker (isWorker 1), the row ignores taps for every
                // addType.
                if (isWorker != 1) {
                    if (addType == 2) {
                        startActivityForResult(new Intent(this, PersonSelectorActivity.class).putExtra("projectId", projectId).putExtra("type", 2).putExtra("noCheckTab", 1)
                                .putExtra("isCopy", 2).putExtra("isSecondLevel", 2).putExtra("fromType", 1).putExtra("url", "/newmobilehandle/InsideEmployee.ashx?action=getinsideuserlist&fromType=3&projectid=" + projectId).putExtra("title", "在职员工"), 0x2712);

                    } else if (addType == 5) { // 工人
                        Intent works = new Intent(this, XZPersonnelActivity.class);
                        Bundle data = new Bundle();// 存放参与人
                        // The XZPersonnelActivity mode is selected by num 31; the choice returns
                        // under 0x101 with result code 0x100.
                        data.putInt("num", 31);
                        data.putInt("id", projectId);
                        works.putExtra("data", data);
                        startActivityForResult(works, 0x101);
                    } else { // 供应商
                        Intent supplier = new Intent(this, SelectSupplierActivity.class);
                        supplier.putExtra("projectId", projectId);
                        startActivityForResult(supplier, 0x163);
                    }
                }
                break;
            case R.id.chose_project_linear: // 赏罚项目

                // Same picker as task packages, with type 3 to list reward and fine items. Its
                // result also uses 0x165, but it arrives in onActivityResult, separate from the
                // network reply with that code in onSuccess.
                startActivityForResult(new Intent(this, ChoseTaskPackageActivity.class).putExtra("type", 3).putExtra("projectId", projectId), 0x165);
                break;
            case R.id.chose_mode_linear: // 方式
                // Labels and ids are paired by index: 现金 maps to 1 and 质保金 maps to 2.
                choiseSingleData(new String[]{"现金", "质保金"}, new Integer[]{1, 2});
                break;
        }
    }

    /**
     * 单选弹窗，选择方式
     */
    public void choiseSingleData(final String[] args, final Integer[] ids) {
        // No item is preselected, yet whichPosition starts at 0, so confirming without a tap picks
        // the first entry. With the pair above, payMode becomes 1. args and ids must be parallel
        // arrays of equal length.
        final int choiseIndex = -1;
        final int[] whichPosition = {0};
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("选择类型")
                .setSingleChoiceItems(args, choiseIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        whichPosition[0] = which;
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Tapping the second entry sets whichPosition to 1, so ids[1], which is 2,
                        // is stored and args[1] is shown.
                        payMode = ids[whichPosition[0]];
                        getTextView(R.id.chose_mode_tx).setText(args[whichPosition[0]]);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image selector uses the standard RESULT_OK. Every other picker reports success with
        // custom result codes 0x125 or 0x100, and any other code leaves the fields untouched.
        if (requestCode == 0x2dc) {
            if (resultCode == RESULT_OK) {
                // Get the result list of select image paths
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 0x135 && resultCode == 0x125) {
            taskId = data.getIntExtra("id", 0);
            getTextView(R.id.chose_task).setText(data.getStringExtra("name"));

            // A package without a worker keeps the worker picked by hand.
            if (data.getIntExtra("workerId", 0) > 0) {
                useridStr = data.getIntExtra("workerId", 0) + "";
                mChosePersonnelTx.setText(data.getStringExtra("workerName"));
                isWorker = 1;
            } else {
                if (isWorker == 1) {
                    useridStr = "";
                    mChosePersonnelTx.setText("");
                }
                isWorker = 0;
            }

            // The work item belongs to the previous package, so changing the package clears it.
            workingId = 0;
            getTextView(R.id.chose_working).setText("");


        } else if (requestCode == 0x136 && resultCode == 0x125) {
            workingId = data.getIntExtra("id", 0);
            getTextView(R.id.chose_working).setText(data.getStringExtra("name"));
        } else if (requestCode == 0x101 && resultCode == 0x100) {
            // The worker picker returns the id as a string extra, which is stored unchanged.
            useridStr = data.getStringExtra("addId");
            mChosePersonnelTx.setText(data.getStringExtra("addName"));
            // The worker picker also returns a balance, shown in its own row.
            getTextView(R.id.balance_tx).setText(data.getStringExtra("balance"));
        } else if (requestCode == 0x163 && resultCode == 0x125) {
            // The supplier id comes back as an int extra and is turned into text for useridStr; 0
            // becomes "0", which passes the empty check.
            useridStr = data.getIntExtra("projectNameId", 0) + "";
            mChosePersonnelTx.setText(data.getStringExtra("projectName"));
        } else if (requestCode == 0x165 && resultCode == 0x125) {
            // siteProjectId must be non-zero before submit is allowed.
            siteProjectId = data.getIntExtra("id", 0);
            getTextView(R.id.chose_project_tx).setText(data.getStringExtra("name"));
        } else {
            switch (requestCode) {
                case 0x2712:// 添加责任人
                    if (resultCode == 0x100) {
                        useridStr = data.getStringExtra("addId");
                        mChosePersonnelTx.setText(data.getStringExtra("addName"));

                    }
                    break;
                case 0x2713:// 添加责任人以外人员
                    if (resultCode == 0x100) {
                        // The notify-party ids are kept as returned and sent as mobileStr in the
                        // push after a successful save.
                        mobileStr = data.getStringExtra("partyId");
                        mDiscipPersonnelTx.setText(data.getStringExtra("partyName"));
                    }
                    break;
                case 0x123:// 审批流程
                    if (resultCode == 0x125) {
                        // Replaces the server's default flow from the 0x165 check, which clears
                        // the "choose a flow" condition when the id is non-zero.
                        mFlowId = data.getIntExtra("processId", 0);
                        isRangePerson = data.getIntExtra("isRangePerson", 0);
                        checkProcess.setText(data.getStringExtra("name"));
                    }
                    break;
            }
        }
    }
}
