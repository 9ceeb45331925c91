/*
 * Edits an existing studio self-organized client record: it loads the record by project id and the
 * "number" extra, fills a basic-info list and a personnel-group list, and shows each list in its
 * own recycler view through the same adapter type. Control runs from initView to the detail GET
 * (code 355), then Bind, then the client-source GET (code 732). The user then edits rows by typing
 * or through a date picker, a source sheet, a personnel picker or the phone address book. The
 * submit button goes through the handler to _submit, which validates and POSTs the edit (code
 * 20872). The shared field position records the last clicked row, and every asynchronous result
 * later writes into that row.
 */
package com.mobile.cloudcubic.customer_haier.user.self_organizing;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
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

import com.alibaba.fastjson.JSON;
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
 * 编辑工作室自组建
 */
@SuppressLint("HandlerLeak")
public class EditSelfOrganizingActivity extends BaseActivity implements View.OnClickListener, CreateSelfOrganizingAdapter.AddCustomerItemClickListener {
    private Button mCustomerAddBtn;//提交
    private RecyclerViewRelease mCustomerInfo, mGroupInfo;
    private CreateSelfOrganizingAdapter mInfoAdapter, mGroupAdapter;
    /**
     * position is the row index of the most recent click in either list; projectId comes from the
     * intent and is 0 when the extra is absent.
     */
    private int position, projectId;//选择监听
    private List<CustomAttrs> mInfoList = new ArrayList<>(), mGroupList = new ArrayList<>();//基本信息创建
    /**
     * Keyed by row keyId and rebuilt on every submit; because group rows are put after info rows,
     * a group row would replace an info row with the same keyId.
     */
    private HashMap<Integer, CustomAttrs> mSubmitMap = new HashMap<>();//提交数据保存
    private List<Source> mSourceList = new ArrayList<>();//客户来源

    /**
     * Any message starts a submit, whatever its what value, so the submit runs on a later pass of
     * the main looper rather than inside the click callback.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _submit();
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        initView();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.haier_user_selforganizing_activity);
    }

    @Override
    protected String setTitleString() {
        return "编辑工作室自组建";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    private void initView() {
        mCustomerAddBtn = (Button) findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);
        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, 1);//纵向
        mCustomerInfo.setNestedScrollingEnabled(false);
        mGroupInfo = (RecyclerViewRelease) findViewById(R.id.project_details_recycler);
        mGroupInfo.setLinearLayoutManager(this, 1);//纵向
        mGroupInfo.setNestedScrollingEnabled(false);
        initSwap();
        setLoadingDiaLog(true);
        // The "number" extra is concatenated as is, so a missing extra sends the text "null" as
        // resingle; the response arrives in onSuccess with code 355.
        _Volley().volleyRequest_GET("/haier/add_client.ashx?action=detail&projectid=" + projectId + "&resingle=" + getIntent().getStringExtra("number") + "&isnew=1", 355, EditSelfOrganizingActivity.this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.customer_add_btn:
                // The message code 294 is not read by the handler; only the arrival of a message
                // matters.
                mHander.sendEmptyMessage(294);
                break;
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The loading dialog is hidden for every response code, including the source list and the
        // submit result.
        setLoadingDiaLog(false);
        // 20872 is the edit POST sent by _submit; 732 is the source list and 355 is the record
        // detail.
        if (requestCode == 20872) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                try {
                    // Wrapped so that a failure in posting the change event still lets the success
                    // toast and finish run.
                    EventBus.getDefault().post("project_Change");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, "发起成功");
                finish();
            } else {
                ToastUtils.showShortCenterToast(this, josnobj.getString("msg"));
            }
        } else if (requestCode == 732) {
            getCheckData(result);
        } else if (requestCode == 355) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                // The source list is requested only after the detail binds successfully, so until
                // code 732 returns, mSourceList is empty and a source row click does nothing.
                Bind(result);
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=list", 732, EditSelfOrganizingActivity.this);
            } else {
                DialogBox.alert(EditSelfOrganizingActivity.this, jsonIsTrue.getString("msg"));
            }
        }
    }

    /**
     * 解析
     *
     * @param json
     */
    private void Bind(String json) {
        // The "data" value is read as a string and parsed again, and its "rows" value is parsed a
        // third time; missing fields give null strings and 0 ints.
        JSONObject dataRows = JSON.parseObject(JSON.parseObject(JSON.parseObject(json).getString("data")).getString("rows"));
        String[] content = {dataRows.getString("clientname"), dataRows.getString("clientMobile"), dataRows.getString("propertyName"), dataRows.getString("area"), dataRows.getString("projectaddress"), dataRows.getString("source"), dataRows.getString("nextTrackingTime")};
        // The ids array runs parallel to content by index; only the source entry carries an id,
        // and every other basic-info entry gets 0.
        Integer[] ids = {0, 0, 0, 0, 0, dataRows.getIntValue("sourceId"), 0};
        OrganizingContentProvider.getListData(mInfoList, content, ids);
        mInfoAdapter.notifyDataSetChanged();
        String[] content1 = {dataRows.getString("gcName"), dataRows.getString("designername"), dataRows.getString("clerkManagerName"), dataRows.getString("designerManagerName"), dataRows.getString("gcManagerName"), dataRows.getString("serverManagerName"), dataRows.getString("materialClerkName"), dataRows.getString("budgeterUserName")};
        // Each id is paired with the name at the same index in content1, so both arrays must keep
        // the same order and length of eight.
        Integer[] ids1 = {dataRows.getIntValue("gcsupervision"), dataRows.getIntValue("designer"), dataRows.getIntValue("kongtiao"), dataRows.getIntValue("dinuan"), dataRows.getIntValue("jingshui"), dataRows.getIntValue("xinfeng"), dataRows.getIntValue("materialClerkId"), dataRows.getIntValue("budgeterUserId")};
        OrganizingContentProvider.getListGroupData(mGroupList, content1, ids1);
        mGroupAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    /**
     * 获取客户来源
     *
     * @param result
     */
    private void getCheckData(String result) {
        // On a non-200 status the previous source list is kept unchanged.
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") == 200) {
            JSONArray jsonArray = jsonIsTrue.getJSONObject("data").getJSONArray("source");
            // Cleared first so that a repeated response does not duplicate sheet items.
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

    private void initSwap() {
        // Both adapters report to this activity, and the callbacks tell the two lists apart by the
        // recycler view id.
        mInfoAdapter = new CreateSelfOrganizingAdapter(this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);
        mGroupAdapter = new CreateSelfOrganizingAdapter(this, mGroupList, mGroupInfo);
        mGroupAdapter.setOnItemClickListener(this);
        mGroupInfo.setAdapter(mGroupAdapter);
    }

    @Override
    public void onItemClick(RecyclerViewRelease mRecyView, int position) {
        // Stored before dispatch because the date picker, the source sheet and onActivityResult
        // all write to mList.get(position) later; a click in the other list replaces the value.
        this.position = position;
        try {
            if (mRecyView.getId() == R.id.customer_info_recycler) {
                // An index outside the list, or any other exception, is caught and only printed.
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
                // Only the row with keyId 4001 reacts to the auxiliary button, opening the address
                // book with request code 296.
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
                int keyId = mInfoList.get(position).keyId;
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
                // The loop copies text typed in the EditTexts into inputStr. It runs only when the
                // number of child views equals the list size, because child i is then taken to be
                // list row i; otherwise nothing is copied.
                for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                    if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                        if (mInfoList.get(i).isinput == 1) {
                            // The input field is found by walking from the row view to its first
                            // LinearLayout child and then looking up input_edit.
                            EditText name = (EditText) ((LinearLayout) ((LinearLayout) mCustomerInfo.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                            CustomAttrs entity = mInfoList.get(i);
                            entity.inputStr = name.getText().toString();
                            mInfoList.set(i, entity);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }

    private void getDefineTypeIntent(final int type, final int keyId, final List<CustomAttrs> mList, final CreateSelfOrganizingAdapter mAdapter) {
        // Type 6 opens the personnel picker, type 8 a date picker and type 3 the source sheet; any
        // other type does nothing.
        if (type == 6) {
            Intent intent = new Intent(this, XZPersonnelActivity.class);
            Bundle data = new Bundle();
            data.putInt("num", 25);
            // Maps each group keyId to the "checkSend" value passed to the personnel picker. Any
            // other keyId sends no checkSend.
            if (keyId == 5001) {
                data.putInt("checkSend", 13);
            } else if (keyId == 5002) {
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
            // The picked person comes back in onActivityResult only when the result code is 256.
            startActivityForResult(intent, 16);
        } else if (type == 8) {
            Calendar mCalendar = Calendar.getInstance();
            DatePickerDialog mDialog1 = new DatePickerDialog(EditSelfOrganizingActivity.this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    CustomAttrs entity = mList.get(position);
                    // DatePicker months are zero-based, so month 7 and day 9 give "-8-9" after the
                    // year, without zero padding.
                    entity.inputStr = year + "-" + (month + 1) + "-" + day;
                    mList.set(position, entity);
                    mAdapter.notifyItemChanged(position);
                }
            }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
            // Blocks focus on the picker's inner fields so that the soft keyboard does not open.
            mDialog1.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);//选择后取消键盘弹出
            mDialog1.show();
        } else if (type == 3) {
            if (mSourceList.size() > 0) {
                ActionSheetDialog sourceDialog = new ActionSheetDialog(this);
                sourceDialog.builder();
                sourceDialog.setTitle("请选择客户来源");
                sourceDialog.setCancelable(true);
                sourceDialog.setCanceledOnTouchOutside(true);
                for (int i = 0; i < mSourceList.size(); i++) {
                    // A final copy of the loop index is needed for the anonymous listener to pick
                    // the matching source.
                    final int finalI = i;
                    sourceDialog.addSheetItem(mSourceList.get(i).name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            CustomAttrs entity = mList.get(position);
                            // The id is stored both as an int and as a string; _submit sends only
                            // choiseIdStr.
                            entity.choiseId = mSourceList.get(finalI).id;
                            entity.choiseIdStr = mSourceList.get(finalI).id + "";
                            entity.inputStr = mSourceList.get(finalI).name;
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
        // The picker result is always written into mGroupList at position, since only group rows
        // of type 6 start request 16.
        if (requestCode == 16 && resultCode == 256) {
            CustomAttrs entity = mGroupList.get(position);
            entity.choiseIdStr = data.getStringExtra("addId");
            entity.inputStr = data.getStringExtra("addName");
            mGroupList.set(position, entity);
            mGroupAdapter.notifyDataSetChanged();
        } else if (requestCode == 296 && resultCode == 294) {
            // The mobile number from the address book goes into the first row with keyId 4002,
            // with spaces removed, and break stops at that row.
            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i).keyId == 4002) {
                    CustomAttrs entity = mInfoList.get(i);
                    entity.inputStr = data.getStringExtra("mobile").replace(" ", "");
                    mInfoList.set(i, entity);
                    break;
                }
            }
            // The contact name goes into the clicked row itself, which is the keyId 4001 row that
            // started request 296.
            CustomAttrs entity = mInfoList.get(position);
            entity.inputStr = data.getStringExtra("name");
            mInfoList.set(position, entity);
            try {
                mInfoAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 355 && resultCode == 293) {
            // Unlike the mobile case there is no break, so every row with keyId 4004 receives the
            // address with spaces removed.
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

    private void _submit() {
        try {
            // Typed text is collected again here because it may not have been copied into inputStr
            // since the last edit; the same child-count check applies.
            for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                    if (mInfoList.get(i).isinput == 1) {
                        EditText name = (EditText) ((LinearLayout) ((LinearLayout) mCustomerInfo.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                        CustomAttrs entity = mInfoList.get(i);
                        entity.inputStr = name.getText().toString();
                        mInfoList.set(i, entity);
                    }
                }
            }
            try {
                closeInputMethod();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared so that rows from an earlier failed attempt do not stay in the map.
            mSubmitMap.clear();
            boolean isRequired = false;
            String hint = "";
            // Validation stops at the first failing row. isRequired values 1 and 2 both mean the
            // row must be non-empty.
            for (int i = 0; i < mInfoList.size(); i++) {
                CustomAttrs entity = mInfoList.get(i);
                if (entity.isRequired == 1 || entity.isRequired == 2) {
                    if (TextUtils.isEmpty(entity.inputStr)) {
                        isRequired = true;
                        hint = "必填项不能为空！";
                        break;
                    }
                }
                // Only the keyId 4002 row is format-checked, and only when it is non-empty, so an
                // optional empty phone passes.
                if (entity.keyId > 0 && entity.keyId == 4002 && !TextUtils.isEmpty(entity.inputStr)) {
                    if (!Validator.isMobile(entity.inputStr)) {
                        isRequired = true;
                        hint = "手机号码格式不正确，请检查！";
                        break;
                    }
                }
                mSubmitMap.put(mInfoList.get(i).keyId, mInfoList.get(i));
            }
            for (int i = 0; i < mGroupList.size(); i++) {
                mSubmitMap.put(mGroupList.get(i).keyId, mGroupList.get(i));
            }
            // On a validation failure the toast shows the hint from the first failing row, and no
            // request is sent.
            if (isRequired) {
                ToastUtils.showShortCenterToast(this, hint);
                setLoadingDiaLog(false);
            } else {
                Map<String, String> map = new HashMap<>();
                // Form key i is read from the row with keyId 4001 + i: name 4001, phone 4002,
                // propertyName 4003, projectaddress 4005, source 4006 and trackTime 4007.
                String[] mInfoKeyValue = new String[]{"name", "phone", "propertyName", "mearea", "projectaddress", "source", "trackTime"};
                for (int i = 0; i < mInfoKeyValue.length; i++) {
                    if (mInfoKeyValue[i].equals("source")) {
                        // For source the picked id string is sent rather than the displayed name.
                        map.put(mInfoKeyValue[i], mSubmitMap.get(i + 1 + 4000) != null ? (mSubmitMap.get(i + 1 + 4000).choiseIdStr != null ? mSubmitMap.get(i + 1 + 4000).choiseIdStr : "") : "");
                    } else if (mInfoKeyValue[i].equals("mearea")) {
                        // For mearea, with i = 3, the lookup key is 400000 + 3 + 1 = 400004.
                        map.put(mInfoKeyValue[i], mSubmitMap.get(400000 + i + 1) != null ? (mSubmitMap.get(400000 + i + 1).inputStr != null ? mSubmitMap.get(400000 + i + 1).inputStr : "") : "");
                    } else {
                        // A missing row or a null inputStr is sent as an empty string, so every
                        // key is always present in the map.
                        map.put(mInfoKeyValue[i], mSubmitMap.get(i + 1 + 4000) != null ? (mSubmitMap.get(i + 1 + 4000).inputStr != null ? mSubmitMap.get(i + 1 + 4000).inputStr : "") : "");
                    }
                }
                // Group key i is read from the row with keyId 5001 + i, from zjid at 5001 to
                // quanwu at 5008, sending the picked id string or "".
                String[] mGroupInfoKeyValue = new String[]{"zjid", "designer", "kongtiao", "dinuan", "jingshui", "xinfeng", "chugui", "quanwu"};
                for (int i = 0; i < mGroupInfoKeyValue.length; i++) {
                    map.put(mGroupInfoKeyValue[i], mSubmitMap.get(i + 1 + 5000) != null ? (mSubmitMap.get(i + 1 + 5000).choiseIdStr != null ? mSubmitMap.get(i + 1 + 5000).choiseIdStr : "") : "");
                }
                setLoadingDiaLog(true);
                // The response is handled in onSuccess under code 20872, which finishes the screen
                // on status 200.
                _Volley().volleyStringRequest_POST("/haier/add_client.ashx?action=edit&projectid=" + projectId, 20872, map, EditSelfOrganizingActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during collection or validation, such as a cast failure in the view
            // walk, ends in this alert without a request.
            DialogBox.alert(EditSelfOrganizingActivity.this, "填写信息获取失败，请检查数据格式！");
        }
    }

    /**
     * 关闭软键盘
     */
    private void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method manager reports it as active.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mInfoList.clear();
        mHander.removeCallbacks(null);
        System.gc();
    }
}
