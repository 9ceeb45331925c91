/*
 * Screen for adding a common phrase or editing one, each filed under a phrase category chosen from
 * a server list. onCreate reads the intent extras, in edit mode loads the phrase detail (request
 * 355), and always fetches the categories (732), which onSuccess stores in typelist for the picker
 * in onClick. onClick also serves the add-category dialog built in showEditSignDialog, whose save
 * posts 5717 and then reloads the categories. The final submit posts 20872, whose reply lands in
 * the last branch of onSuccess; every reply is routed by these request codes.
 */
package com.mobile.cloudcubic.home.project.dynamic.common_words;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWordsType;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 常用语添加/修改
 */
public class MoreAddCommonLanguageActivity extends BaseActivity implements android.view.View.OnClickListener {
    private EditText identbeizhu_ed, mLableNameEdit;// 输入文本
    private TextView inputNumberTx;// 输入字数

    /**
     * Guards against double submit: it is set false when the phrase is posted and set back to true
     * only in onFailure, so after a successful save the submit does nothing more until the screen
     * closes.
     */
    private boolean canSubmit = true;
    /**
     * Only 0 is treated as add; any other value takes the edit path and reads the id extra.
     */
    private int typeData;//0：新增 1：修改
    /**
     * typeId stays 0 until a category is picked or loaded in edit mode, and onClick refuses to
     * submit while it is 0; isAdd picks the category dialog's title and is set to 0 before the
     * dialog opens.
     */
    private int typeId, module, id, isAdd;
    private ArrayList<FollowUpWordsType> typelist = new ArrayList<>();
    private AlertDialog alertDialog;// AlretDialog
    private AlertDialog.Builder albuilder;// AlretDialog

    private int projectId;
    /**
     * Inflated once in showEditSignDialog and reused for every later opening of the dialog.
     */
    private View rootView;//弹框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        typeData = getIntent().getIntExtra("typeData", 0);
        module = getIntent().getIntExtra("module", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        identbeizhu_ed = (EditText) findViewById(R.id.identbeizhu_ed);
        inputNumberTx = (TextView) findViewById(R.id.input_number_tx);
        // Matches the 999-character limit that onClick enforces and EditChangedListener keeps
        // updated.
        inputNumberTx.setText("0" + "/" + "999");
        identbeizhu_ed.addTextChangedListener(new EditChangedListener());

        findViewById(R.id.check_type_linear).setOnClickListener(this);
        findViewById(R.id.config_bt).setOnClickListener(this);

        if (typeData == 0) {
            setTitleContent("添加常用语");
            setOperationImage(R.mipmap.icon_all_add);
        } else {
            setTitleContent("修改常用语");
            id = getIntent().getIntExtra("id", 0);
            setLoadingDiaLog(true);
            // Request code 355 routes the detail reply to the first branch of onSuccess, which
            // fills in the category and the phrase text.
            _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=detail&id=" + id, 355, MoreAddCommonLanguageActivity.this);
        }
        // Runs in both modes so the category picker has data; module and projectId scope which
        // categories come back.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetQuickReplyType", 732, mapParameter(put("module", module), put("projectId", projectId)), MoreAddCommonLanguageActivity.this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_activity_addcommonlanguage_activity);
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The add icon is only set up in add mode, so in edit mode this click does nothing.
        if (typeData == 0) {
            isAdd = 0;
            showEditSignDialog();
        }
    }

    /**-----------点击事件----------------**/
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.check_type_linear) {
            ActionSheetDialog action = new ActionSheetDialog(MoreAddCommonLanguageActivity.this);
            action.builder();
            action.setCancelable(true);
            action.setCanceledOnTouchOutside(true);
            // Each sheet item captures its own position so its listener reads the matching entry;
            // if typelist is still empty the sheet opens with no items.
            for (int i = 0; i < typelist.size(); i++) {
                int position = i;
                action.addSheetItem(typelist.get(i).name, ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        typeId = typelist.get(position).id;
                        getTextView(R.id.check_type_tv).setText(typelist.get(position).name);
                    }
                });
            }
            action.show();
        } else if (v.getId() == R.id.tv_off) {
            // mLableNameEdit only exists after showEditSignDialog has run, and that dialog is the
            // only place this button lives.
            if (TextUtils.isEmpty(mLableNameEdit.getText().toString())) {
                ToastUtils.showShortCenterToast(this, "常用语类别不能为空");
            } else {
                setLoadingDiaLog(true);
                // Both branches post the same add request under code 5717, so the reply is handled
                // identically.
                if (isAdd == 0) {
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/AddQuickReplyType", 5717, mapParameter(
                            put("module", module),
                            put("name", mLableNameEdit.getText().toString())
                    ), MoreAddCommonLanguageActivity.this);
                } else {
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/AddQuickReplyType", 5717, mapParameter(
                            put("module", module),
                            put("name", mLableNameEdit.getText().toString())
                    ), MoreAddCommonLanguageActivity.this);
                }
                // The field is cleared and the dialog dismissed right away, before the server
                // answers, so the reused dialog opens empty next time.
                mLableNameEdit.setText("");
                alertDialog.dismiss();
            }
        } else if (v.getId() == R.id.iv_close) {
            //关闭弹框
            mLableNameEdit.setText("");
            alertDialog.dismiss();
        } else if (typeId == 0) {
            ToastUtils.showShortToast(this, "请选择常用语类别");
        } else if (identbeizhu_ed.getText().length() == 0) {
            ToastUtils.showShortToast(this, "请输入跟进常用语");
        } else if (identbeizhu_ed.getText().length() > 999) {
            ToastUtils.showShortToast(this, "您输入的字数已经超过了999限制！");
        } else {
            if (canSubmit) {
                canSubmit = false;
                String contents = identbeizhu_ed.getText().toString();
                Map<String, String> map = new HashMap<>();
                map.put("content", contents);
                setLoadingDiaLog(true);
                setLoadingContent("数据提交中");
                // Add and edit share code 20872 and differ only in the action and the id
                // parameter; the text goes in the POST body while category and module ride in the
                // query string.
                if (typeData == 0) {
                    _Volley().volleyStringRequest_POST("/mobileHandle/client/mymerchandisdetail.ashx?action=addreplytemplate" +
                                    "&replyTemplateTypeID=" + typeId + "&fromtype=" + module + "&v=1",
                            20872, map, MoreAddCommonLanguageActivity.this);
                } else {
                    _Volley().volleyStringRequest_POST("/mobileHandle/client/mymerchandisdetail.ashx?action=edit" +
                                    "&id=" + id + "&replyTemplateTypeID=" + typeId + "&fromtype=" + module + "&v=1",
                            20872, map, MoreAddCommonLanguageActivity.this);
                }
            }
        }
    }

    /**-----------网络请求----------------**/
    @Override
    public void onSuccess(String result, int code) {
        // Dismissed first so every reply, including error replies, clears the loading indicator.
        setLoadingDiaLog(false);
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (code == 355) {
            if (jsonIsTrue.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonIsTrue.getString("data"));
                typeId = data.getIntValue("replyTemplateTypeID");
                getTextView(R.id.check_type_tv).setText(data.getString("replyTemplateTypeName"));
                identbeizhu_ed.setText(data.getString("name"));
                Utils.setEditCursorLast(identbeizhu_ed);
            } else {
                DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
            }
        } else if (code == 5717) {
            // Screens registered under this name are told the categories changed, then the list is
            // refetched here so the new category shows up in the picker.
            BRConstants.sendBroadcastActivity(this, new String[]{"MoreCommonWordsPager"});
            setLoadingDiaLog(true);
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetQuickReplyType", 732,
                    mapParameter(put("module", module), put("projectId", projectId)),
                    MoreAddCommonLanguageActivity.this);
            ToastUtils.showShortCenterToast(this, jsonIsTrue.getString("msg"));
        } else if (code == 732) {
            // Clearing first makes each reply replace the list rather than append; a missing or
            // empty data array leaves typelist empty.
            typelist.clear();
            JSONArray rows = JSON.parseArray(jsonIsTrue.getString("data"));
            if (rows != null && rows.size() > 0) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject jsonObject = JSON.parseObject(rows.get(i).toString());
                    // Rows that do not parse to an object are skipped rather than added as blank
                    // categories.
                    if (jsonObject != null) {
                        FollowUpWordsType type = new FollowUpWordsType();
                        type.id = jsonObject.getIntValue("id");
                        type.name = jsonObject.getString("name");
                        typelist.add(type);
                    }
                }
            }
        } else {
            // Any other code, in practice 20872 from the submit, lands here: More listeners are
            // notified, edit mode also posts Choose and Follow, and the MoreCommonWords screens
            // get a broadcast before the server message is shown.
            EventBus.getDefault().post("More");
            if (typeData == 1) {
                EventBus.getDefault().post("Choose");
                EventBus.getDefault().post("Follow");
            }
            BRConstants.sendBroadcastActivity(this, new String[]{"MoreCommonWords"}, true);
            DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        // Re-enables submit so the user can retry after a network failure.
        canSubmit = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    /**创建添加常用语【新增类别】**/
    private void showEditSignDialog() {
        // Built only on the first call, so the title chosen from isAdd is fixed at that moment.
        if (alertDialog == null) {
            albuilder = new AlertDialog.Builder(this, R.style.DialogStyle);
            alertDialog = albuilder.create();
            rootView = LayoutInflater.from(this).inflate(R.layout.edit_sign_dialog, null);

            // 标题
            TextView lableTitle = (TextView) rootView.findViewById(R.id.lable_title_tx);
            if (isAdd == 0) {
                lableTitle.setText("新增类别");
            } else {
                lableTitle.setText("编辑类别");
            }

            //关闭
            TextView closeIv = (TextView) rootView.findViewById(R.id.iv_close);
            closeIv.setOnClickListener(this);

            //输入框
            mLableNameEdit = (EditText) rootView.findViewById(R.id.et_sign_name);
            mLableNameEdit.setHint("请输入常用语类别");
            mLableNameEdit.setText("");
            rootView.findViewById(R.id.setting_relative).setVisibility(View.GONE);

            //确定
            TextView offTv = (TextView) rootView.findViewById(R.id.tv_off);
            offTv.setOnClickListener(this);

            //设置
            alertDialog.setCanceledOnTouchOutside(true);
            rootView.findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//清除文本框信息
                    mLableNameEdit.setText("");
                }
            });
        }
        // The custom view is set after show, and the alt-focusable flag is cleared so the EditText
        // inside the dialog can bring up the soft keyboard.
        alertDialog.show();
        alertDialog.setContentView(rootView);
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**-----------输入字数监听----------------**/
    class EditChangedListener implements TextWatcher {
        /**
         * Holds the sequence passed to beforeTextChanged for the length check in afterTextChanged.
         */
        private CharSequence temp = "";

        /**方法描述：文本编辑前的回调函数*/
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        /**方法描述：文本编辑时的回调函数*/
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counts characters; pasting 1005 characters shows 1005/999, since nothing here cuts
            // the text.
            inputNumberTx.setText(s.length() + "/999");
        }

        /**方法描述：文本变化后的回调函数*/
        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Only warns and never trims the text, so the length check in onClick is what
                // blocks submission; any exception is swallowed so the watcher cannot interrupt
                // typing.
                if (temp.length() > 999) {
                    //可能会出现粘贴的文本超过长度限制,所以做了处理
                    ToastUtils.showShortToast(MoreAddCommonLanguageActivity.this, "您输入的字数已经超过了999限制！");
                }
            } catch (Exception e) {
            }
        }
    }
}
