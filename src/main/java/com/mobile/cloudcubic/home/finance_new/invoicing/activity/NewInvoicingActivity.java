/*
 * Builds and submits an invoice record from a form. billType 1 means issuing and billType 2 means
 * receiving. Picker screens return their values through onActivityResult, and server replies
 * arrive in onSuccess, each routed by an integer code. On start the screen loads the approval-flow
 * settings and, when intentType is above 1, the amounts for the given billId. Saving runs in this
 * order: _submit checks the form and uploads the chosen images, the upload reply (20840) makes
 * setloadpath build the JSON body, and the save reply (20872) closes the screen, asks for
 * confirmation and resubmits, or shows the server message. The sumbittype flag is shared across
 * these steps so a second save cannot start while one is pending.
 */
package com.mobile.cloudcubic.home.finance_new.invoicing.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerJsonManager;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DateTimeUtil;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Request codes 357 and 732 are each used twice, once for a network request and once for
 * startActivityForResult. This works because network replies come through onSuccess and onFailure,
 * while picker results come through onActivityResult, which is a separate callback.
 */
public class NewInvoicingActivity extends BaseActivity implements View.OnClickListener {
    //用于标记在新建完成后，是否弹窗
    private int confirmInvoicePop;
    /**
     * Launch mode from the "intentType" extra, 1 by default. Values above 1 hide the project/payee
     * row, load amounts for billId at start, and skip the project and payee checks in _submit. The
     * value 2 also sends an empty fromModule on save.
     */
    private int intentType;
    /**
     * When this is 1, setloadpath picks the list-style fromModule values.
     */
    private int isMultipleChoice;
    /**
     * Sent as "type" in the amount lookup made at start.
     */
    private int isPaymentType;
    /**
     * 1 for issuing and 2 for receiving. It chooses the title, whether a project or a payee is
     * picked, the workflow type codes sent to the server, and whether projectId or accountId is
     * saved.
     */
    private int billType;
    /**
     * Starts from the launch extra but is replaced by the billId returned in the amount lookup. It
     * is sent on save only when non-empty.
     */
    private String billId;
    /**
     * Set by the project picker. 0 means nothing was chosen, which _submit rejects for issuing
     * when intentType is 1.
     */
    private int projectId;
    //提交判断
    private Boolean sumbittype = true;
    //抬头类型单选图标
    private View passView;
    private View noPassView;
    /**
     * 0 while the first header option is selected and 1 for the second. It is sent as headerTypeId
     * and decides whether a picked payee fills the header and bank fields.
     */
    private int siteType = 0;
    //是否选择审批流
    private LinearLayout checkProcessRela;
    private TextView checkProcess;
    /**
     * The server's isEnable value. 1 shows the process row and makes _submit require a non-zero
     * workFlowCount and processId.
     */
    private int isChonseFlow;
    //审批流数量
    private int workFlowCount;
    /**
     * Server message that _submit shows when approval is enabled but workFlowCount is 0.
     */
    private String msgStr;
    /**
     * Chosen approval flow id. It starts as the server default and is replaced by any pick from
     * CheckProcessActivity; it is sent as flowId.
     */
    private int processId;
    //是否选择审批范围人员
    private int isRangePerson;
    //选择图片view
    private ImageSelectView mSelectView;
    //收款人id
    private int mPayeeId;
    //税率id
    private int mTaxRateId;
    //有效期id
    private int mValidityId;
    //开票类型Id
    private int mBillingTypeId;
    //归档类型id
    private int mCategoryId = -1;
    //银行id
    private int mBankId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen in the app-wide activity list kept by SysApplication.
        SysApplication.getInstance().addActivity(this);
        intentType = getIntent().getIntExtra("intentType", 1);
        isMultipleChoice = getIntent().getIntExtra("isMultipleChoice", 0);
        isPaymentType = getIntent().getIntExtra("isPaymentType", 0);
        billType = getIntent().getIntExtra("billType", 0);
        billId = getIntent().getStringExtra("billId");
        // Issuing prefills the invoice header with the client name passed by the caller. Receiving
        // leaves the header for the payee picker to fill.
        if (billType == 1) {
            setTitleContent("新增开票");
            getTextView(R.id.project_hint).setText("施工项目");
            getTextView(R.id.project_tv).setHint("请选择施工项目");
            ((EditText) findViewById(R.id.input_billing_header_ed)).setText(getIntent().getStringExtra("clientName"));
        } else if (billType == 2) {
            setTitleContent("新增收票");
            getTextView(R.id.project_hint).setText("收款人");
            getTextView(R.id.project_tv).setHint("请选择收款人");
        }
        // The row stays gone when intentType is above 1. Its click listener is still attached
        // below, but the row cannot be tapped while hidden.
        if (intentType > 1) {
            findViewById(R.id.project_linear).setVisibility(View.GONE);
        }
        findViewById(R.id.project_linear).setOnClickListener(this);
        findViewById(R.id.invoicing_date_linear).setOnClickListener(this);
        findViewById(R.id.tax_rate_linear).setOnClickListener(this);
        findViewById(R.id.billing_type_linear).setOnClickListener(this);
        findViewById(R.id.validity_linear).setOnClickListener(this);
        findViewById(R.id.category_linear).setOnClickListener(this);
        findViewById(R.id.pass_added_follow_up).setOnClickListener(this);
        findViewById(R.id.no_pass_added_follow_up).setOnClickListener(this);
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        checkProcessRela = (LinearLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        // The picker below is capped at 9 images and gets the current selection as its initial
        // list. onActivityResult then replaces the whole set with what comes back.
        mSelectView.setGridNum(9);
        mSelectView.clearMargin();
        mSelectView.clearWithinMargin();
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Start the image selector activity
                Intent intent = new Intent(NewInvoicingActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // The result comes back in onActivityResult under 732, which is handled apart from
                // the 732 network reply that lists invoice types.
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);
        // The billing date defaults to today; the date dialog later writes into the same TextView.
        getTextView(R.id.invoicing_date_tv).setText(DateTimeUtil.getCurrentDateString());
        if (intentType > 1) {
            String fromModule = "";
            // intentType 3 and 4 map to different fromModule values for this lookup. Any other
            // value above 1, such as 2, sends an empty string.
            if (intentType == 3) {
                fromModule = "gatherings";
            } else if (intentType == 4) {
                fromModule = "gatheringList";
            }
            // The reply, handled under 357, fills the source and amount labels and replaces
            // billId.
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/Invoice/GetInvoiceMoneyInfoByGathering", 357,
                    mapParameter(put("id", billId), put("type", isPaymentType), put("fromModule", fromModule)), this);
        }
        // Always runs. The type code is 49 for issuing and 50 otherwise, and the reply (355)
        // decides whether an approval flow must be chosen.
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type="
                + (billType == 1 ? 49 : 50) + "&projectid=", 355, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        // Dispatches by request code: 20840 is the finished upload, 357 the amount lookup, 355 the
        // approval settings, 20872 the save result and 732 the invoice type list.
        if (code == 20840) {
            // The upload reply string is passed on and becomes the imagePath value of the save
            // body.
            setloadpath(result);
        } else if (code == 357) {
            setLoadingDiaLog(false);
            final JSONObject jsonobj = Utils.jsonIsTrue(result);
            try {
                if (jsonobj.getIntValue("status") == 200) {
                    JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                    // From here on, save requests use the server's billId instead of the one from
                    // the launch extra.
                    billId = data.getString("billId");
                    getTextView(R.id.invoicing_source_tv).setText(data.getString("billNoSource"));
                    getTextView(R.id.current_collection_tv).setText(data.getString("bencishoufukuan"));
                    getTextView(R.id.uninvoiced_amount_tv).setText(data.getString("weikaijine"));
                    getTextView(R.id.issued_amount_tv).setText(data.getString("yikaijine"));
                } else {
                    DialogBox.alertFins(NewInvoicingActivity.this, jsonobj.getString("msg"));
                }
            } catch (Exception e) {
            }
        } else if (code == 355) {
            setLoadingDiaLog(false);
            final JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                isChonseFlow = data.getIntValue("isEnable");
                // Row visibility follows isEnable, and the flow checks in _submit use the same
                // stored value.
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                // The server's default flow and range-person setting stay in effect unless the
                // user picks another flow.
                processId = data.getIntValue("workFlowId");
                isRangePerson = data.getIntValue("isRangePerson");
                checkProcess.setText(data.getString("workFlowName"));
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(NewInvoicingActivity.this, jsonobj.getString("msg"));
            }
        } else if (code == 20872) {
            setLoadingDiaLog(false);
            // Cleared before the reply is read, so any outcome, including the 503 confirmation
            // path, can submit again.
            sumbittype = true;
            final JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // Posts "AllInvoicing" on the EventBus before closing, so subscribers elsewhere
                // can react to the new record.
                EventBus.getDefault().post("AllInvoicing");
                ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, "保存成功");
                finish();
            } else if (jsonobj.getIntValue("status") == 503) {
                AlertDialog alertDia = new AlertDialog(this);
                alertDia.builder();
                alertDia.setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg(jsonobj.getString("msg")).setCancelable(false)
                        .setNegativeButton("否", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmInvoicePop = 0;
                            }
                        }).setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmInvoicePop = 1;
                        _submit();
                    }
                });
                alertDia.show();
            } else {
                DialogBox.alert(NewInvoicingActivity.this, jsonobj.getString("msg"));
            }
        } else if (code == 732) {
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray != null) {
                    // Builds parallel name and id arrays in server order, so dialog row i maps to
                    // ids[i].
                    String data[] = new String[jsonArray.size()];
                    Integer ids[] = new Integer[jsonArray.size()];
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject j = jsonArray.getJSONObject(i);
                        ids[i] = j.getIntValue("id");
                        data[i] = j.getString("name");
                    }
                    // The current mBillingTypeId is passed in so an earlier choice appears
                    // preselected.
                    choiseSingleData(mBillingTypeId, data, ids, "请选择开票类型", this);
                }
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Any failure, whether of the upload or the save, closes the loading dialog and allows
        // submitting again.
        setLoadingDiaLog(false);
        sumbittype = true;
        if (code == 20840) {
            Config.setRequestFailure(this, obj);
        } else {
            Config.setRequestFailure(this, obj);
        }
    }

    //设置内容布局显示
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_invoicing_activity_invoicing_new_invoicing_activity);
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    //返回函数
    @Override
    protected void onBackClick(View v) {
        finish();
    }

    //其它图标函数
    @Override
    protected void onIntentClick(View v) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_btn:
                _submit();
                break;
            case R.id.pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                siteType = 0;
                break;
            case R.id.no_pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                siteType = 1;
                break;
            case R.id.check_process_rela:
                Intent intent = new Intent(this, CheckProcessActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("type", billType == 1 ? 44 : 45);
                startActivityForResult(intent, 296);
                break;
            case R.id.project_linear:
                if (billType == 1) {
                    startActivityForResult(new Intent(this, SelectInvoicingBaseActivity.class)
                            .putExtra("projectId", projectId).putExtra("type", 3), 357);
                } else {
                    startActivityForResult(new Intent(this, PayeePickGroupActivity.class)
                            .putExtra("isMultiple", false)
                            .putExtra("isJson", 1)
                            .putExtra("jsonCheckTab", 1), 10001);
                }
                break;
            case R.id.invoicing_date_linear:
                ControlGroupUtils.showDataTimeDialog(this,R.id.invoicing_date_tv);
                break;
            case R.id.tax_rate_linear:
                startActivityForResult(new Intent(this, SelectInvoicingBaseActivity.class)
                        .putExtra("projectId", projectId).putExtra("type", 1), 356);
                break;
            case R.id.billing_type_linear:
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/Invoice/GetInvoiceType", 732, this);
                break;
            case R.id.validity_linear:
                ControlGroupUtils.showDataTimeDialog(this,R.id.validity_tv);
                break;
            case R.id.category_linear:
                startActivityForResult(new Intent(this, SelectInvoicingBaseActivity.class).putExtra("type", 2), 358);
                break;
            case R.id.deposit_bank_linear:
                startActivityForResult(new Intent(this, SelectInvoicingBaseActivity.class).putExtra("type", 5), 358);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a single-choice list of invoice types and stores the confirmed choice in
     * mBillingTypeId and the billing type label. The preselected row is the last index whose id
     * equals choiseId; for example, ids {3, 5, 8} with choiseId 5 checks index 1. With no match,
     * such as choiseId 0 before any pick, no row is checked, but whichPosition stays 0, so
     * confirming without a tap takes the first entry. Cancel keeps the old choice.
     */
    private void choiseSingleData(int choiseId, final String data[], final Integer ids[], final String title, final Context mContext) {
        int choiseIndex = -1;
        final int[] whichPosition = {0};
        for (int i = 0; i < data.length; i++) {
            if (ids[i] == choiseId) {
                choiseIndex = i;
                whichPosition[0] = i;
            }
        }
        android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(mContext)
                .setTitle(title)
                .setSingleChoiceItems(data, choiseIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A tap only moves the pending index; nothing is stored until the confirm
                        // button is pressed.
                        whichPosition[0] = which;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getTextView(R.id.billing_type_tv).setText(data[whichPosition[0]]);
                        mBillingTypeId = ids[whichPosition[0]];
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.show();

    }


    /**
     * Checks the form in a fixed order, shows the first problem as a toast, and otherwise starts
     * the image upload whose reply leads to setloadpath. The project and payee checks run only
     * when intentType is 1.
     */
    private void _submit() {
        if (intentType == 1) {
            if (projectId == 0 && billType == 1) {
                ToastUtils.showShortCenterToast(this, "请选择施工项目");
                return;
            }
            if (mPayeeId == 0 && billType == 2) {
                ToastUtils.showShortCenterToast(this, "请选择收款人");
                return;
            }
        }
        // The amount must parse above 0. After that, the invoice type must be non-zero and the
        // archive category must no longer be -1.
        if (Utils.setDouble(((EditText) (findViewById(R.id.input_invoiced_amount_ed))).getText().toString()) <= 0) {
            ToastUtils.showShortToast(this, "请输入本次开票金额");
        } else if (mBillingTypeId == 0) {
            ToastUtils.showShortCenterToast(this, "请选择开票类型");
        } else if (mCategoryId == -1) {
            ToastUtils.showShortCenterToast(this, "请选择归档类别");
        } else if (isChonseFlow == 1 && workFlowCount == 0) {
            ToastUtils.showShortCenterToast(this, msgStr);
        } else if (isChonseFlow == 1 && processId == 0) {
            ToastUtils.showShortToast(this, "请选择一项审批流程");
        } else if (sumbittype) {
            sumbittype = false;
            // The upload runs even with no images; only its loading text depends on whether any
            // are selected.
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
        }
    }

    /**
     * Assembles the save body from the stored ids and the form views and sends it under 20872. For
     * fromModule, intentType 2 sends an empty string; otherwise billType and isMultipleChoice
     * choose among four values. For example, intentType 1, billType 2 and isMultipleChoice 0 give
     * "accountInvoice".
     */
    public void setloadpath(String avatars) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        JSONObject jsonObject = new JSONObject();
        // Stays 1 after a confirmed 503 until the user answers no to a later prompt.
        jsonObject.put("confirmInvoicePop", confirmInvoicePop);
        jsonObject.put("type", billType);
        if (intentType == 2) {
            jsonObject.put("fromModule", "");
        } else {
            if (billType == 1) {
                if (isMultipleChoice == 1) {
                    jsonObject.put("fromModule", "gatheringList");
                } else {
                    jsonObject.put("fromModule", "projectInvoice");
                }
            } else {
                if (isMultipleChoice == 1) {
                    jsonObject.put("fromModule", "gatherings");
                } else {
                    jsonObject.put("fromModule", "accountInvoice");
                }
            }
        }
        // Issuing sends projectId, and receiving sends mPayeeId as accountId.
        if (billType == 1) {
            jsonObject.put("projectId", projectId);
        } else {
            jsonObject.put("accountId", mPayeeId);
        }
        if (!TextUtils.isEmpty(billId)) {
            jsonObject.put("billId", billId);
        }
        // The tax rate and expiration date are sent as their label text, not as picker ids.
        jsonObject.put("taxRate", getTextView(R.id.tax_rate_tv).getText().toString());
        jsonObject.put("headerTypeId", siteType);
        jsonObject.put("invoiceTypeId", mBillingTypeId);
        jsonObject.put("expirationDate", getTextView(R.id.validity_tv).getText().toString());
        jsonObject.put("archiveTypeId", mCategoryId);
        jsonObject.put("billingDate", getTextView(R.id.invoicing_date_tv).getText().toString());
        jsonObject.put("invoiceSource", getTextView(R.id.invoicing_source_tv).getText().toString());
        jsonObject.put("amount", ((EditText) (findViewById(R.id.input_invoiced_amount_ed))).getText().toString());
        jsonObject.put("vat", ((EditText) (findViewById(R.id.input_amount_ed))).getText().toString());
        jsonObject.put("invoiceNumber", ((EditText) (findViewById(R.id.input_invoice_no_ed))).getText().toString());
        jsonObject.put("invoiceHeader", ((EditText) (findViewById(R.id.input_billing_header_ed))).getText().toString());
        jsonObject.put("bank", ((EditText) (findViewById(R.id.input_deposit_bank_ed))).getText().toString());
        jsonObject.put("taxIdentificationNumber", ((EditText) (findViewById(R.id.input_identification_ed))).getText().toString());
        jsonObject.put("bankAccount", ((EditText) (findViewById(R.id.input_account_number_ed))).getText().toString());
        jsonObject.put("bankAddress", ((EditText) (findViewById(R.id.input_address_ed))).getText().toString());
        jsonObject.put("flowId", processId);
        jsonObject.put("remark", ((EditText) (findViewById(R.id.remark_added_edit))).getText().toString());
        jsonObject.put("imagePath", avatars);
        // When the flow needs range reviewers, the body goes to SelectNodeReviewerJsonManager as
        // the JSONObject itself, and the loading dialog is closed and submit re-enabled before the
        // hand-off. Otherwise the body is posted directly as a JSON string.
        if (isRangePerson == 1) {
            setLoadingDiaLog(false);
            sumbittype = true;
            SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(this,
                    getLoadingDialog(), 0, processId, 33)
                    .getView("/api/Invoice/SaveInvoice", mapParameter(put("With_array", jsonObject)), 20872);
        } else {
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/Invoice/SaveInvoice", 20872, mapParameter
                    (put("With_array", jsonObject.toString())), this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image picker result replaces the whole selection in the grid.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 296 && resultCode == 293) {
            processId = data.getIntExtra("processId", 0);
            isRangePerson = data.getIntExtra("isRangePerson", 0);
            checkProcess.setText(data.getStringExtra("name"));
        } else if (requestCode == 357 && resultCode == 293) {
            projectId = data.getIntExtra("projectId", 0);
            getTextView(R.id.project_tv).setText(data.getStringExtra("projectName"));
        } else if (requestCode == 10001 && resultCode == 256) {
            // The payee sets mPayeeId. With header type 0, the entity's name and bank members are
            // copied into the header, bank, identification, account and address fields; with
            // header type 1 those fields are cleared. This happens only at pick time, so switching
            // the header type afterwards does not refill them.
            Plan entity = (Plan) data.getSerializableExtra("plan");
            mPayeeId = entity.getId();
            getTextView(R.id.project_tv).setText(entity.getName());
            if (siteType == 0) {
                ((EditText) findViewById(R.id.input_billing_header_ed)).setText(entity.getName());
                ((EditText) findViewById(R.id.input_deposit_bank_ed)).setText(entity.bankName);
                ((EditText) findViewById(R.id.input_identification_ed)).setText(entity.personnelName);
                ((EditText) findViewById(R.id.input_account_number_ed)).setText(entity.bankAccount);
                ((EditText) findViewById(R.id.input_address_ed)).setText(entity.bankAddress);
            } else {
                ((EditText) findViewById(R.id.input_billing_header_ed)).setText("");
                ((EditText) findViewById(R.id.input_deposit_bank_ed)).setText("");
                ((EditText) findViewById(R.id.input_identification_ed)).setText("");
                ((EditText) findViewById(R.id.input_account_number_ed)).setText("");
                ((EditText) findViewById(R.id.input_address_ed)).setText("");
            }
        } else if (requestCode == 356 && resultCode == 293) {
            // SelectInvoicingBaseActivity returns its id and label under the projectId and
            // projectName keys for every type, so the tax rate, category and bank results read the
            // same keys.
            mTaxRateId = data.getIntExtra("projectId", 0);
            getTextView(R.id.tax_rate_tv).setText(data.getStringExtra("projectName"));
        } else if (requestCode == 359 && resultCode == 293) {
            mValidityId = data.getIntExtra("projectId", 0);
            getTextView(R.id.validity_tv).setText(data.getStringExtra("projectName"));
        } else if (requestCode == 358 && resultCode == 293) {
            // Replacing the -1 starting value is what lets the category check in _submit pass.
            mCategoryId = data.getIntExtra("projectId", 0);
            getTextView(R.id.category_tv).setText(data.getStringExtra("projectName"));
        } else if (requestCode == 361 && resultCode == 293) {
            mBankId = data.getIntExtra("projectId", 0);
            getTextView(R.id.deposit_bank_tv).setText(data.getStringExtra("projectName"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
