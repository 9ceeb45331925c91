/*
 * Presents the same bottom approval sheet as a remark-and-submit flow, but posts the request as
 * JSON built from a caller-supplied map. builder() must run first because it creates the views,
 * the sheet and the loading dialog that setToExamine, the cancel setters and every show overload
 * use. setMap must also be called before the user submits. At submit time the value in isToExamine
 * picks the approve or reject URL. On a 200 status, isChannel selects which broadcasts or EventBus
 * messages tell other screens to refresh. The dialog receives the outcome of its own request
 * through onSuccess and onFailure.
 */
package com.mobile.cloudcubic.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ToExamineJsonDialog implements RadioGroup.OnCheckedChangeListener, HttpManagerIn {
    private Context context;
    private Dialog dialog;
    private Display display;
    private RadioGroup adopt_rg;
    private EditText input_examine_edit;
    private RadioButton adopt_rb, reject_rb;
    private TextView txt_cancel, txt_submit;
    /**
     * The radio buttons only ever write 1 or 2 here, while setToExamine turns 2403 into 2 and
     * show(int) keeps any value as passed.
     */
    private int isToExamine; // 3是反审核 ； 1是驳回；2是审核通过
    private String adoptUrlStr = "";
    private String rejectUrlStr;
    /**
     * Used as the target only when the mode is neither 1 nor 2, for example 3. Otherwise submit
     * replaces it with one of the two URLs above.
     */
    private String mUrlStr = "";
    /**
     * Values 1 to 11 each trigger their own refresh after success; anything else, including the
     * default 0, triggers none.
     */
    private int isChannel; // 消息传递
    /**
     * Nulled after the first reply, so only the first submit shows a loading indicator.
     */
    private LoadingDialog mDialog;
    /**
     * Held as given by setMap, not copied; submit writes into it, so the caller's map changes too.
     */
    private HashMap<String, Object> map;

    /**
     * Only the default display is read here; the views come later from builder().
     */
    public ToExamineJsonDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ToExamineJsonDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.all_toexaminelayout_view, null);
        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());

        mDialog = new LoadingDialog(context, R.style.LodingDialogStyle);
        input_examine_edit = (EditText) view.findViewById(R.id.input_examine_edit);
        adopt_rg = (RadioGroup) view.findViewById(R.id.adopt_rg);
        // The listener touches the two radio buttons only on a check change, after both lookups
        // below have run.
        adopt_rg.setOnCheckedChangeListener(this);
        adopt_rb = (RadioButton) view.findViewById(R.id.adopt_rb);
        reject_rb = (RadioButton) view.findViewById(R.id.reject_rb);

        txt_cancel = (TextView) view.findViewById(R.id.cancel_tx);
        txt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        txt_submit = (TextView) view.findViewById(R.id.submit_tx);
        txt_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mDialog) {
                    mDialog.show();
                }
                String remark = input_examine_edit.getText().toString();
                // A null map here, when setMap was never called, throws before any request is
                // made. A repeated submit overwrites the earlier description.
                map.put("description", remark);
                // Example: with the approve button checked, isToExamine is 2 and adoptUrlStr
                // becomes the target. In mode 3 mUrlStr keeps the value from setUrl(String).
                if (isToExamine == 1) {  // 1驳回
                    mUrlStr = rejectUrlStr;

                } else if (isToExamine == 2) { // 2是审核通过
                    mUrlStr = adoptUrlStr;
                }
                // The whole map goes out as a JSON body under code 20872, and onSuccess acts only
                // on that same code.
                HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON(mUrlStr,
                        20872, map, ToExamineJsonDialog.this);
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        // 获取Dialog窗口 可设置Dialog位置、大小等
        Window dialogWindow = dialog.getWindow();
        // 获取窗口对象中的参数 可设置Dialog显示位置
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        // 获取对话框当前的参数值
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With LEFT and BOTTOM gravity, zero offsets pin the screen-wide sheet to the bottom edge.
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        return this;
    }

    public ToExamineJsonDialog setChannel(int channel) {
        this.isChannel = channel;
        return this;
    }

    /**
     * Every recognised mode, 1, 2 or 2403, and 3, hides the radio group and sets the matching
     * hint. An unrecognised value is stored without touching the views.
     */
    public ToExamineJsonDialog setToExamine(int toExamine) {
        isToExamine = toExamine;
        if (isToExamine == 3) {
            input_examine_edit.setHint("填写反审核意见");
            adopt_rg.setVisibility(View.GONE);
        } else if (isToExamine == 2 || isToExamine == 2403) {
            isToExamine = 2;
            input_examine_edit.setHint("填写审核意见");
            adopt_rg.setVisibility(View.GONE);
        } else if (isToExamine == 1) {
            isToExamine = 1; // 驳回
            input_examine_edit.setHint("填写驳回意见");
            adopt_rg.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Relevant only outside modes 1 and 2, since submit overwrites mUrlStr in those modes.
     */
    public ToExamineJsonDialog setUrl(String url) {
        this.mUrlStr = url;
        return this;
    }

    public ToExamineJsonDialog setUrl(String adopt, String reject) {
        this.adoptUrlStr = adopt;
        this.rejectUrlStr = reject;
        return this;
    }

    /**
     * Every entry of this map is passed to the JSON request together with the description added at
     * submit.
     */
    public ToExamineJsonDialog setMap(HashMap<String, Object> map) {
        this.map = map;
        return this;
    }

    /**
     * Call only after builder(), which creates the dialog.
     */
    public ToExamineJsonDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ToExamineJsonDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.adopt_rb: // 审核通过
                isToExamine = 2;
                adopt_rb.setBackgroundResource(R.drawable.munifameblue_oval_side);
                adopt_rb.setTextColor(Color.WHITE);
                reject_rb.setBackgroundResource(R.drawable.munifamewhite_oval_side);
                reject_rb.setTextColor(ContextCompat.getColor(context, R.color.Gray_Auxiliary_Label_Prompt));
                input_examine_edit.setHint("填写审核意见");
                break;
            case R.id.reject_rb: // 驳回
                isToExamine = 1;
                adopt_rb.setBackgroundResource(R.drawable.munifamewhite_oval_side);
                adopt_rb.setTextColor(ContextCompat.getColor(context, R.color.Gray_Auxiliary_Label_Prompt));
                reject_rb.setBackgroundResource(R.drawable.munifamered_oval_side);
                reject_rb.setTextColor(Color.WHITE);
                input_examine_edit.setHint("填写驳回意见");
                break;
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        // Runs before the status check, so the loading dialog disappears for both accepted and
        // refused replies.
        if (null != mDialog) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (code == 20872) { // 成功
            JSONObject job = Utils.jsonIsTrue(result);
            // A non-200 status shows the server's msg and keeps the sheet open, letting the user
            // edit and resubmit.
            if (job.getIntValue("status") == 200) {
                if (isChannel == 1) { // 设计签约详情
                    BRConstants.sendBroadcastActivity((Activity) context,new String[]{"design_contract","design_contract_details","design_contract_other"}, true);
                } else if (isChannel == 2) { // 设计量房详情
                    BRConstants.sendBroadcastActivity((Activity) context,new String[]{"design_measure"}, true);
                } else if (isChannel == 3) { // 项目临时施工合同
                    BRConstants.sendBroadcastActivity((Activity) context,new String[]{"project_topayfor"}, true);
                } else if (isChannel == 4) { // 项目进度详情
                    BRConstants.sendBroadcastActivity((Activity) context,new String[]{"ProgressFragmentReceiver"}, true);
                } else if (isChannel == 5) { // 项目进度延期申报详情
                    EventBus.getDefault().post("ProgressDelayDeclaration");
                    BRConstants.sendBroadcastActivity((Activity) context,new String[]{"project_delay"}, true);
                } else if (isChannel == 6) { // 验活详情
                    BRConstants.sendBroadcastActivity((Activity) context, new String[]{"project_Inspection"}, true);
                } else if (isChannel == 7) { // 延期申报审核
                    // This channel calls the overload without the trailing true flag.
                    BRConstants.sendBroadcastActivity((Activity) context,new String[]{"project_delay", "project_delay_details"});
                } else if (isChannel == 8) { // 项目变更签证申请详情
                    EventBus.getDefault().post("project_Change");
                } else if (isChannel == 9) { // 施工维护 - 人员
                    BRConstants.sendBroadcastActivity((Activity) context,new String[]{"project_workers_details"}, true);
                } else if (isChannel == 10) { // 预算审批
                    BRConstants.sendBroadcastActivity((Activity) context,new String[]{"project_budget"}, true);
                } else if (isChannel == 11) { // 来访记录
                    EventBus.getDefault().post("FollowDetails");
                }
                // Chooses the toast from the mode current at reply time; a mode outside 1 to 3
                // gets none.
                if (isToExamine == 1) {
                    ToastUtils.showShortCenterToast(context, R.mipmap.icon_prompt_three_nor, "驳回成功");
                } else if (isToExamine == 2) {
                    ToastUtils.showShortCenterToast(context, R.mipmap.icon_prompt_two_nor, "审核通过");
                } else if (isToExamine == 3) {
                    ToastUtils.showShortCenterToast(context, R.mipmap.icon_prompt_one_nor, "反审核成功");
                }
                dialog.dismiss();
            } else {
                DialogBox.alert(context, job.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object tag, int code) {
        // Failure closes the sheet as well as the loading dialog, then hands the tag to
        // Config.setRequestFailure.
        dialog.dismiss();
        if (null != mDialog) {
            mDialog.dismiss();
            mDialog = null;
        }
        Config.setRequestFailure(context, tag);

    }

    /**
     * After showing, a Timer waits 100 ms and then requests the soft keyboard for the remark field
     * from its own thread. Nothing is shown when context is null.
     */
    public void show() {
        if (context != null) {
            dialog.show();
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager inputManager =
                            (InputMethodManager) input_examine_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(input_examine_edit, 0);
                }
            }, 100);
        }
    }

    /**
     * Leaves the radio group visible for any mode other than 3 and does not change the hint. A
     * 2403 passed here is not turned into 2 and so matches no URL branch.
     */
    public void show(int toExamine) {
        isToExamine = toExamine;
        if (toExamine == 3) {
            adopt_rg.setVisibility(View.GONE);
        } else {
            adopt_rg.setVisibility(View.VISIBLE);
        }
        dialog.show();
    }

    /**
     * Only the cancel text colour changes, read from the given context; no keyboard request
     * follows.
     */
    public void show(Context context) {
        // 字体显示颜色的改变
        Resources res = context.getResources();
        txt_cancel.setTextColor(res.getColor(R.color.wuse4));
        dialog.show();
    }
}
