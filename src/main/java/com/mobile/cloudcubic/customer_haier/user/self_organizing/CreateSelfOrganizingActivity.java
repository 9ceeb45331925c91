/*
 * Runs a form screen with two attribute lists, customer information rows and project group rows,
 * that OrganizingContentProvider fills and two CreateSelfOrganizingAdapter instances display. On
 * create it requests the customer source options (request code 732). Tapping a row opens a person
 * picker, a date picker or a source sheet, depending on the row type. Each answer is written back
 * into the row stored in the shared `position` field. The add button sends a handler message that
 * runs `_submit`, which copies the typed text, validates it, maps rows by keyId into form fields
 * and posts them (code 20872); on status 200 it broadcasts an EventBus event and closes.
 */
package com.mobile.cloudcubic.customer_haier.user.self_organizing;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.customer_haier.user.self_organizing.utils.CreateSelfOrganizingAdapter;
import com.mobile.cloudcubic.customer_haier.user.self_organizing.utils.OrganizingContentProvider;
import com.mobile.cloudcubic.free.staff.MobilePhoneAddressBookActivity;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.customer.news.entity.Source;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.Validator;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:工作室自组建
 */
@SuppressLint("HandlerLeak")
public class CreateSelfOrganizingActivity extends BaseActivity implements View.OnClickListener, CreateSelfOrganizingAdapter.AddCustomerItemClickListener {
    private Button mCustomerAddBtn;
    private RecyclerViewRelease mCustomerInfo, mGroupInfo;
    private CreateSelfOrganizingAdapter mInfoAdapter, mGroupAdapter;
    private List<CustomAttrs> mInfoList = new ArrayList<>();// 顾客信息
    private List<CustomAttrs> mGroupList = new ArrayList<>();// 项目分组信息
    /**
     * Rows keyed by their keyId, rebuilt on each submit; a later row with the same keyId replaces
     * an earlier one, and group rows are put in after info rows.
     */
    private HashMap<Integer, CustomAttrs> mSubmitMap = new HashMap<>();
    /**
     * Filled only from the 732 response; while it is empty, tapping a type 3 row opens nothing.
     */
    private List<Source> mSourceList = new ArrayList<>();
    /**
     * Index of the last tapped row in whichever list was tapped; dialog callbacks and
     * onActivityResult read it when they fire, so a result lands on the most recently tapped
     * index.
     */
    private int position;// 当前操作的ITEM
    /**
     * Every message runs `_submit` whatever its `what` value; the add button sends 294.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _submit();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        mCustomerAddBtn = (Button) findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);
        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, 1);
        mCustomerInfo.setNestedScrollingEnabled(false);
        mGroupInfo = (RecyclerViewRelease) findViewById(R.id.project_details_recycler);
        mGroupInfo.setLinearLayoutManager(this, 1);
        mGroupInfo.setNestedScrollingEnabled(false);

        // The provider fills the same list instances that initSwap then hands to the adapters, so
        // it must run before initSwap.
        OrganizingContentProvider.getListData(mInfoList);
        OrganizingContentProvider.getListGroupData(mGroupList);

        initSwap();
        // Code 732 routes the response to getCheckData in onSuccess.
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=list", 732, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.haier_user_selforganizing_activity);
    }

    @Override
    protected String setTitleString() {
        return "工作室自组建";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.customer_add_btn:
                // Submission is posted through the handler, so it runs on a later pass of the main
                // looper rather than inside the click callback.
                mHander.sendEmptyMessage(294);
                break;
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        // The loading dialog is hidden on every response, including the source list request.
        setLoadingDiaLog(false);
        if (code == 20872) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                try {
                    // Wrapped so that a failure in the event post still lets the toast show and
                    // the screen close.
                    EventBus.getDefault().post("project_Change");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, "发起成功");
                finish();
            } else {
                ToastUtils.showShortCenterToast(this, josnobj.getString("msg"));
            }
        } else if (code == 732) {// 客户来源
            getCheckData(result);
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    /**
     * Rebuilds mSourceList from `data.source` (objects with `sourceName` and `id`) only when
     * status is 200; otherwise the previous list is kept.
     */
    private void getCheckData(String result) {
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") == 200) {
            JSONArray jsonArray = jsonIsTrue.getJSONObject("data").getJSONArray("source");
            mSourceList.clear();
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject j = jsonArray.getJSONObject(i);
                Source source = new Source();
                source.name = j.getString("sourceName");
                source.id = j.getIntValue("id");
                mSourceList.add(source);
            }
        }
    }

    /**
     * Both adapters report to this activity; the callbacks tell them apart by RecyclerView id.
     */
    private void initSwap() {
        mInfoAdapter = new CreateSelfOrganizingAdapter(this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);

        mGroupAdapter = new CreateSelfOrganizingAdapter(this, mGroupList, mGroupInfo);
        mGroupAdapter.setOnItemClickListener(this);
        mGroupInfo.setAdapter(mGroupAdapter);
    }

    @Override
    public void onItemClick(RecyclerViewRelease mRecyView, int position) {
        this.position = position;
        try {
            // Any RecyclerView other than the customer info one is treated as the group list.
            if (mRecyView.getId() == R.id.customer_info_recycler) {
                getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyId, mInfoList, mInfoAdapter);
            } else {
                getDefineTypeIntent(mGroupList.get(position).type, mGroupList.get(position).keyId, mGroupList, mGroupAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease mRecyView, int position) {
        this.position = position;
        try {
            if (mRecyView.getId() == R.id.customer_info_recycler) {
                // Only the row with keyId 4001 has an auxiliary action: it opens the phone address
                // book (request 296). The result fills this row with the name and the 4002 row
                // with the number.
                if (mInfoList.get(position).keyId == 4001) {
                    startActivityForResult(new Intent(this, MobilePhoneAddressBookActivity.class), 296);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease mRecyView, int position, String mobile) {
        this.position = position;
        try {
            if (mRecyView.getId() == R.id.customer_info_recycler) {
                int keyId = mInfoList.get(position).keyId;// 获取键值
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onContentCheck(RecyclerViewRelease mRecyView, int position) {

    }

    @Override
    public void onInputContent(RecyclerViewRelease mRecyView, int position, String content) {
        try {
            if (mRecyView.getId() == R.id.customer_info_recycler) {
                // Copies each visible row's EditText text into inputStr for rows with isinput 1.
                // Child i is taken to be list row i, which only holds when every row is laid out.
                // If the list size differs from the child count, the loop stops at its first
                // check.
                for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                    if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                        if (mInfoList.get(i).isinput == 1) {// 填写类型
                            // Expects each row view to be a LinearLayout whose first child
                            // LinearLayout contains `input_edit`.
                            LinearLayout mLinearLayout = (LinearLayout) ((LinearLayout) mCustomerInfo.getChildAt(i)).getChildAt(0);
                            EditText name = (EditText) mLinearLayout.findViewById(R.id.input_edit);
                            CustomAttrs entity = mInfoList.get(i);
                            entity.inputStr = name.getText().toString();
                            mInfoList.set(i, entity);
                        }
                    } else {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }

    /**
     * 功能：打开定义类型的进入UI
     *
     * @param type     当前信息点击的类型
     * @param keyId    意义判断准确所用机器键值
     * @param mList    当前要执行操作的实体
     * @param mAdapter 当前要执行操作的适配器
     */
    private void getDefineTypeIntent(int type, int keyId, final List<CustomAttrs> mList, final CreateSelfOrganizingAdapter mAdapter) {// 跳转页面处理
        // Type 6 opens the personnel picker, and keyId picks its `checkSend` value. For example,
        // keyId 5002 sends 1, and 5007 sends 3. A keyId outside 5001–5008 sends no `checkSend`.
        if (type == 6) {// 选择人员
            Intent intent = new Intent(this, XZPersonnelActivity.class);
            Bundle data = new Bundle();
            data.putInt("num", 25);
            if (keyId == 5001) {// 责任设计总监
                data.putInt("checkSend", 13);
            } else if (keyId == 5002) {// 责任设计师
                data.putInt("checkSend", 1);
            } else if (keyId == 5003) {
                data.putInt("checkSend", 4);
            } else if (keyId == 5004) {
                data.putInt("checkSend", 5);
            } else if (keyId == 5005) {
                data.putInt("checkSend", 7);
            } else if (keyId == 5006) {
                data.putInt("checkSend", 6);
            } else if (keyId == 5007) {
                data.putInt("checkSend", 3);
            } else if (keyId == 5008) {
                data.putInt("checkSend", 9);
            }
            intent.putExtra("data", data);
            // Request 16; the result comes back with result code 256 and is handled in
            // onActivityResult.
            startActivityForResult(intent, 16);
        } else if (type == 8) {// 日期选取
            java.util.Calendar mCalendar = Calendar.getInstance();
            DatePickerDialog mDialog1 = new DatePickerDialog(this,
                    R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    // Reads `position` when the date is set, not when the dialog was opened.
                    CustomAttrs entity = mList.get(position);
                    // DatePicker months are zero-based, hence +1; there is no zero padding, so
                    // year Y with month index 2 and day 5 gives "Y-3-5".
                    entity.inputStr = year + "-" + (month + 1) + "-" + day;
                    mList.set(position, entity);
                    mAdapter.notifyItemChanged(position);
                }
            }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                    mCalendar.get(Calendar.DAY_OF_MONTH));
            // Blocking descendant focus keeps the picker's inner fields from taking keyboard
            // focus.
            mDialog1.getDatePicker()
                    .setDescendantFocusability(
                            DatePicker.FOCUS_BLOCK_DESCENDANTS);
            mDialog1.show();
        } else if (type == 3) {// 下拉键值：客户来源状态
            // With no sources loaded, the tap does nothing.
            if (mSourceList.size() > 0) {
                ActionSheetDialog sourceDialog = new ActionSheetDialog(this);
                sourceDialog.builder();
                sourceDialog.setTitle("请选择客户来源");
                sourceDialog.setCancelable(true);
                sourceDialog.setCanceledOnTouchOutside(true);
                for (int i = 0; i < mSourceList.size(); i++) {
                    // The chosen source comes from the captured loop index; the `which` argument
                    // is not used.
                    final int finalI = i;
                    sourceDialog
                            .addSheetItem(mSourceList.get(i).name,
                                    ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        public void onClick(int which) {
                                            CustomAttrs entity = mList.get(position);
                                            // choiseIdStr is what `_submit` sends as "source",
                                            // while inputStr is only the shown name.
                                            entity.choiseId = mSourceList.get(finalI).id;// 发送请求用
                                            entity.choiseIdStr = mSourceList.get(finalI).id + "";
                                            entity.inputStr = mSourceList.get(finalI).name;// 显示用
                                            mList.set(position, entity);
                                            mAdapter.notifyItemChanged(position);
                                        }
                                    });
                }
                sourceDialog.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker result always goes into mGroupList at `position`: addId becomes choiseIdStr,
        // which `_submit` sends for keys 5001–5008, and addName is shown.
        if (requestCode == 16 && resultCode == 256) {// 选择人员后数据回调处理
            CustomAttrs entity = mGroupList.get(position);
            entity.choiseIdStr = data.getStringExtra("addId");
            entity.inputStr = data.getStringExtra("addName");
            mGroupList.set(position, entity);
            mGroupAdapter.notifyDataSetChanged();
        } else if (requestCode == 296 && resultCode == 294) {// 姓名返回信息处理
            // Only the first row with keyId 4002 gets the number, with spaces stripped; the tapped
            // row then gets the contact name.
            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i).keyId == 4002) {
                    CustomAttrs entity = mInfoList.get(i);
                    entity.inputStr = data.getStringExtra("mobile").replace(" ", "");
                    mInfoList.set(i, entity);
                    break;
                }
            }

            CustomAttrs entity = mInfoList.get(position);
            entity.inputStr = data.getStringExtra("name");
            mInfoList.set(position, entity);
            try {
                mInfoAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 355 && resultCode == 293) {// 详细地址
            // Every row with keyId 4004 gets the address with spaces removed, and the loop does
            // not stop at the first match.
            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i).keyId == 4004) {
                    CustomAttrs entity = mInfoList.get(i);
                    entity.inputStr = data.getStringExtra("projectAddress").replace(" ", "");
                    mInfoList.set(i, entity);
                }
            }
            mInfoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 功能：新增提交
     */
    private void _submit() {
        try {
            // Same copy as onInputContent, so the text currently typed is in inputStr before
            // validation.
            for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                    if (mInfoList.get(i).isinput == 1) {
                        LinearLayout mLinearLayout = (LinearLayout) ((LinearLayout) mCustomerInfo.getChildAt(i)).getChildAt(0);
                        EditText name = (EditText) mLinearLayout.findViewById(R.id.input_edit);
                        CustomAttrs entity = mInfoList.get(i);
                        entity.inputStr = name.getText().toString();
                        mInfoList.set(i, entity);
                    }
                } else {
                    break;
                }
            }
            try {
                closeInputMethod();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared so that rows from an earlier attempt cannot leak into this request.
            mSubmitMap.clear();
            boolean isRequired = false;
            String hint = "";
            for (int i = 0; i < mInfoList.size(); i++) {
                CustomAttrs entity = mInfoList.get(i);
                // The first empty required row (isRequired 1 or 2) stops the loop; later rows are
                // not mapped, but nothing is sent in that case.
                if (entity.isRequired == 1 || entity.isRequired == 2) {// 必填项
                    if (TextUtils.isEmpty(entity.inputStr)) {
                        isRequired = true;
                        hint = "必填项不能为空！";
                        break;
                    }
                }
                if (entity.keyId > 0) {// 自带键值
                    if (entity.keyId == 4002) {// 手机号码
                        // A phone number is checked only when it is non-empty; an empty phone
                        // passes unless the row is required.
                        if (!TextUtils.isEmpty(entity.inputStr) && !Validator.isMobile(entity.inputStr)) {// 不为空并不对
                            isRequired = true;
                            hint = "手机号码格式不正确，请检查！";
                            break;
                        }
                    }
                }
                mSubmitMap.put(mInfoList.get(i).keyId, mInfoList.get(i));
            }

            for (int i = 0; i < mGroupList.size(); i++) {
                mSubmitMap.put(mGroupList.get(i).keyId, mGroupList.get(i));
            }
            if (isRequired) {
                ToastUtils.showShortCenterToast(this, hint);
                setLoadingDiaLog(false);
            } else {
                Map<String, String> map = new HashMap<>();
                // Field i reads keyId 4001+i, e.g. name 4001, phone 4002, projectaddress 4005,
                // trackTime 4007. "mearea" instead reads 400000+i+1 (400004), and "source" sends
                // choiseIdStr rather than inputStr.
                String[] mInfoKeyValue = {"name", "phone", "propertyName", "mearea", "projectaddress", "source", "trackTime"};
                for (int i = 0; i < mInfoKeyValue.length; i++) {
                    if (mInfoKeyValue[i].equals("source")) {
                        // A missing row or a null string sends an empty string.
                        map.put(mInfoKeyValue[i], mSubmitMap.get(i + 1 + 4000) != null
                                && mSubmitMap.get(i + 1 + 4000).choiseIdStr != null ? mSubmitMap.get(i
                                + 1 + 4000).choiseIdStr : "");
                    } else if (mInfoKeyValue[i].equals("mearea")) {
                        map.put(mInfoKeyValue[i], mSubmitMap.get(400000 + i + 1) != null
                                && mSubmitMap.get(400000 + i + 1).inputStr != null ? mSubmitMap
                                .get(400000 + i + 1).inputStr : "");
                    } else {
                        map.put(mInfoKeyValue[i], mSubmitMap.get(i + 1 + 4000) != null
                                && mSubmitMap.get(i + 1 + 4000).inputStr != null ? mSubmitMap.get(i
                                + 1 + 4000).inputStr : "");
                    }
                }

                // Group field i reads keyId 5001+i and sends its choiseIdStr, e.g. "designer"
                // (index 1) takes the picker's addId from row 5002.
                String[] mGroupInfoKeyValue = {"zjid", "designer", "kongtiao", "dinuan", "jingshui", "xinfeng", "chugui",
                        "quanwu"};
                for (int i = 0; i < mGroupInfoKeyValue.length; i++) {
                    map.put(mGroupInfoKeyValue[i], mSubmitMap.get(i + 1 + 5000) != null
                            && mSubmitMap.get(i + 1 + 5000).choiseIdStr != null ? mSubmitMap
                            .get(i + 1 + 5000).choiseIdStr : "");
                }

                setLoadingDiaLog(true);
                // The response comes back to onSuccess under code 20872.
                _Volley().volleyStringRequest_POST("/haier/add_client.ashx?action=add", 20872, map, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while collecting the fields shows this alert, and no request is made.
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }

    /**
     * 描述:关闭软键盘
     */
    private void closeInputMethod() {
        // isActive() with no argument reports whether any view is active for the input method;
        // flag 2 is HIDE_NOT_ALWAYS.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), 2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the info rows that the info adapter was built over.
        mInfoList.clear();
        mHander.removeCallbacks(null);
        System.gc();// 通知系统回收
    }
}
