/*
 * An Android screen that loads a customer's detail for a project and fills two lists of editable
 * rows, customer info and project info, each shown in its own recycler view. Rows can take typed
 * text, dates, a customer source, a staff member or a contact from the phone book. The submit
 * button posts a message to a handler, which runs _submit; _submit copies the typed text back into
 * the rows, validates them, maps each row's keyId to a form field and posts a new project.
 * onCreate sends the detail request (tag 355), and its success triggers the source-list request
 * (tag 732). The position field is shared by all row callbacks and is read later by dialogs and
 * returned results.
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
 * The handler is an inner class bound to this activity, so the lint warning about possible leaks
 * is suppressed.
 */
@SuppressLint("HandlerLeak")
public class EditSelfOrganizingProjectActivity extends BaseActivity implements View.OnClickListener, CreateSelfOrganizingAdapter.AddCustomerItemClickListener {
    private Button mCustomerAddBtn;
    private RecyclerViewRelease mCustomerInfo, mGroupInfo;          //客户基本信息,项目信息
    /**
     * position holds the last tapped row and is set by every row callback. Date and source dialogs
     * and onActivityResult read it later, so it must be set before any of those open. Request 16
     * applies it to mGroupList, and request 296 applies it to mInfoList.
     */
    private int position, projectId, clientId;
    private CreateSelfOrganizingAdapter mInfoAdapter, mGroupAdapter;
    private List<CustomAttrs> mInfoList = new ArrayList<>(), mGroupList = new ArrayList<>();     //客户信息列表，项目信息列表
    /**
     * Rebuilt on each submit and keyed by keyId, so rows sharing a keyId overwrite each other.
     * Project rows are put after customer rows, so on a clash the project row wins.
     */
    private HashMap<Integer, CustomAttrs> mSubmitMap = new HashMap<>();
    /**
     * Stays empty until the tag 732 response arrives; while it is empty, source rows (type 3) do
     * nothing when tapped.
     */
    private List<Source> mSourceList = new ArrayList<>();
    /**
     * Every message runs _submit whatever its what value is. Posting through the handler runs the
     * submit on the main looper after the click handler has returned.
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
        // Missing extras default to 0; projectId goes into the detail URL and clientId into the
        // submit URL.
        projectId = this.getIntent().getIntExtra("projectId", 0);
        clientId = this.getIntent().getIntExtra("clientId", 0);
        mCustomerAddBtn = findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);
        mCustomerInfo = findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, 1);
        mCustomerInfo.setNestedScrollingEnabled(false);
        mGroupInfo = findViewById(R.id.project_details_recycler);
        mGroupInfo.setLinearLayoutManager(this, 1);
        mGroupInfo.setNestedScrollingEnabled(false);
        // The adapters must exist before the detail request, because Bind calls
        // notifyDataSetChanged on both of them.
        initSwap();
        setLoadingDiaLog(true);
        // Tag 355 routes the response to the detail branch of onSuccess.
        _Volley().volleyRequest_GET("/haier/add_client.ashx?action=detail&projectid=" + projectId + "&resingle=" + getIntent().getStringExtra("number") + "&isnew=1", 355, EditSelfOrganizingProjectActivity.this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.haier_user_selforganizing_activity);
    }

    @Override
    protected String setTitleString() {
        return "添加项目";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The message what value has no effect, because handleMessage ignores it.
            case R.id.customer_add_btn:
                //发起项目
                mHander.sendEmptyMessage(294);
                break;
        }
    }

    @Override
    public void onSuccess(String result, int Tag) {
        // The loading dialog is hidden for every tag, including the source-list reply that follows
        // the detail reply.
        setLoadingDiaLog(false);
        // Tag 20872 is the reply to the submit POST sent by _submit.
        if (Tag == 20872) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // The event post is wrapped so that a failure there still lets the toast show and
                // the screen finish.
                try {
                    //通信
                    EventBus.getDefault().post("project_Change");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, "发起成功");
                finish();
            } else {
                ToastUtils.showShortCenterToast(this, josnobj.getString("msg"));
            }
        } else if (Tag == 732) {   //来源列表数据
            getCheckData(result);
        } else if (Tag == 355) {   //客户详情页面数据
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                Bind(result);
                // The source list is requested only after the detail succeeds, so a failed detail
                // leaves the source picker inert.
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=list", 732, EditSelfOrganizingProjectActivity.this);
            } else {
                DialogBox.alert(EditSelfOrganizingProjectActivity.this, jsonIsTrue.getString("msg"));
            }
        }
    }

    private void Bind(String result) {
        // The response nests "data" and then "rows" as JSON that is parsed level by level. Only
        // the first two of the seven customer rows are prefilled, from clientname and clientMobile;
        // the other five start blank and every icon id is 0.
        JSONObject dataObj = JSON.parseObject(result);
        JSONObject dat = JSON.parseObject(dataObj.getString("data"));
        JSONObject dameObj = JSON.parseObject(dat.getString("rows"));
        String content[] = {dameObj.getString("clientname"), dameObj.getString("clientMobile"), "", "", "", "", ""};
        Integer iconId[] = {0, 0, 0, 0, 0, 0, 0};
        OrganizingContentProvider.getListDataEdit(mInfoList, content, iconId);
        mInfoAdapter.notifyDataSetChanged();

        // Project rows come only from the provider; no server data from the detail reply is used
        // for them.
        OrganizingContentProvider.getListGroupData(mGroupList);
        mGroupAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object error, int Tag) {
        // Any request failure, whatever its tag, is reported through Config with the loading
        // dialog closed.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    /**
     * A non-200 reply leaves the previous source list untouched. The list is cleared before
     * refilling so that a repeated reply does not duplicate entries.
     */
    private void getCheckData(String result) {
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") == 200) {
            JSONObject jsonObject = jsonIsTrue.getJSONObject("data");
            JSONArray jsonArray = jsonObject.getJSONArray("source");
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
     * Both adapters report to this activity, and each callback tells the lists apart by the
     * recycler's view id.
     */
    private void initSwap() {
        mInfoAdapter = new CreateSelfOrganizingAdapter(this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);
        //项目信息适配器初始化
        mGroupAdapter = new CreateSelfOrganizingAdapter(this, mGroupList, mGroupInfo);
        mGroupAdapter.setOnItemClickListener(this);
        mGroupInfo.setAdapter(mGroupAdapter);
    }

    @Override
    public void onItemClick(RecyclerViewRelease mRecyView, int position) {
        this.position = position;
        try {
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
                // Only the row with keyId 4001 opens the address book. The picked contact returns
                // under request 296 and fills this row's name and the 4002 phone row.
                if (mInfoList.get(position).keyId == 4001)
                    this.startActivityForResult(new Intent(EditSelfOrganizingProjectActivity.this, MobilePhoneAddressBookActivity.class), 296);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease mRecyView, int position, String Mobile) {
        // Records the tapped position only; the Mobile argument and the keyId it reads are not
        // used further.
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
    public void onInputContent(RecyclerViewRelease mRecyView, int position, String Content) {
        try {
            // Position and Content are ignored; every visible input row is re-read instead. The
            // copy runs only when the list size equals the recycler's child count, so that child i
            // corresponds to list row i. The view path assumes each row is a LinearLayout whose
            // first child LinearLayout holds input_edit; any cast or lookup failure lands in the
            // catch and shows an alert.
            if (mRecyView.getId() == R.id.customer_info_recycler) {
                //在输入框焦点发生改变时将数据刷新到适配器，保证适配器数据不会受到位置的影响导致边界回调出现数据错误
                for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                    if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                        if (mInfoList.get(i).isinput == 1) {
                            EditText input = (EditText) ((LinearLayout) ((LinearLayout) mCustomerInfo.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                            CustomAttrs entity = mInfoList.get(i);
                            entity.inputStr = input.getText().toString();
                            mInfoList.set(i, entity);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(EditSelfOrganizingProjectActivity.this, "填写信息获取失败，请检查数据格式！");
        }
    }

    // 不同的Type值获取不同意图
    private void getDefineTypeIntent(int type, int keyId, final List<CustomAttrs> mList, final CreateSelfOrganizingAdapter mAdapter) {
        // Type 6 opens the staff picker. The choice returns under request 16 with result 256 and
        // is written into mGroupList at position.
        if (type == 6) {   //员工
            Intent intent = new Intent(this, XZPersonnelActivity.class);
            Bundle data = new Bundle();
            // The keyIds 5001 to 5008 match the project fields zjid to quanwu that _submit reads
            // from choiseIdStr.
            data.putInt("num", 25);

            // A keyId outside 5001 to 5008 sends no checkSend extra.
            if (keyId==5001){
                data.putInt("checkSend", 13);
            }else if (keyId==5002){
                data.putInt("checkSend", 1);
            }else if (keyId==5003){
                data.putInt("checkSend", 4);
            }else if (keyId==5004){
                data.putInt("checkSend", 5);
            }else if (keyId==5005){
                data.putInt("checkSend", 7);
            }else if (keyId==5006){
                data.putInt("checkSend", 6);
            }else if (keyId==5007){
                data.putInt("checkSend", 3);
            }else if (keyId==5008){
                data.putInt("checkSend", 9);
            }

            intent.putExtra("data", data);
            startActivityForResult(intent, 16);
        } else if (type == 8) {   //日期
            Calendar mCalendar = Calendar.getInstance();
            DatePickerDialog mDialog1 = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    // position is read when the date is set, so it is still the row that opened
                    // the dialog, provided no other row was tapped in between.
                    CustomAttrs entity = mList.get(position);
                    // The picker's month is zero-based, so a picker month of 0 is stored as 1;
                    // month and day are not zero-padded.
                    entity.inputStr = year + "-" + (month + 1) + "-" + day;
                    mList.set(position, entity);
                    mAdapter.notifyItemChanged(position);
                }
            }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
            // Blocking descendant focus stops the picker's text fields from taking focus, so
            // values change only through the picker controls.
            mDialog1.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
            mDialog1.show();
        } else if (type == 3 && mSourceList.size() > 0) {    //客户来源
            ActionSheetDialog mDialog = new ActionSheetDialog(this);
            mDialog.builder();
            mDialog.setTitle("请选择客户来源");
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
            for (int i = 0; i < mSourceList.size(); i++) {
                // The index is copied into a final local so the anonymous listener can capture it;
                // the which argument is ignored.
                final int finalI = i;
                mDialog.addSheetItem(mSourceList.get(i).name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        CustomAttrs entity = mList.get(position);
                        entity.choiseId = mSourceList.get(finalI).id;
                        entity.choiseIdStr = mSourceList.get(finalI).id + "";
                        entity.inputStr = mSourceList.get(finalI).name;
                        mList.set(position, entity);
                        mAdapter.notifyItemChanged(position);
                    }
                });
            }
            mDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 16 && resultCode == 256) {  //选择员工
            CustomAttrs entity = mGroupList.get(position);
            entity.choiseIdStr = data.getStringExtra("addId");
            entity.inputStr = data.getStringExtra("addName");
            mGroupList.set(position, entity);
            mGroupAdapter.notifyDataSetChanged();
        } else if (requestCode == 296 && resultCode == 294) {     //从通讯录里面获取电话号码
            for (int i = 0; i < mInfoList.size(); i++) {    //电话号码
                if (mInfoList.get(i).keyId == 4002) {
                    CustomAttrs entity = mInfoList.get(i);
                    entity.inputStr = data.getStringExtra("mobile").replace(" ", "");
                    mInfoList.set(i, entity);
                    break;
                }
            }
            CustomAttrs entity = mInfoList.get(position);    //名字
            entity.inputStr = data.getStringExtra("name");
            mInfoList.set(position, entity);
            try {
                mInfoAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 355 && resultCode == 293) {
            for (int i = 0; i < mInfoList.size(); i++) {    //地址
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
            //将输入框中的内容刷新到列表数据
            for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                    if (mInfoList.get(i).isinput == 1) {
                        EditText input = (EditText) ((LinearLayout) ((LinearLayout) mCustomerInfo.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                        CustomAttrs entity = mInfoList.get(i);
                        entity.inputStr = input.getText().toString();
                        mInfoList.set(i, entity);
                    }
                }
            }
            try {
                // Hiding the keyboard is best effort; a failure there does not stop the submit.
                closeInputMethod();
            } catch (Exception e) {
                e.printStackTrace();
            }

            mSubmitMap.clear();
            //检测不能为空的项目
            boolean isRequired = false;
            String hint = "";
            for (int i = 0; i < mInfoList.size(); i++) {    //基本信息下的客户标题是否为空
                CustomAttrs entity = mInfoList.get(i);
                // isRequired values 1 and 2 both make a row mandatory. The first empty mandatory
                // row stops the scan, so later rows are never checked or added to mSubmitMap.
                if (entity.isRequired == 1 || entity.isRequired == 2) {
                    if (TextUtils.isEmpty(entity.inputStr)) {
                        isRequired = true;
                        hint = "必填项不能为空！";
                        break;
                    }
                }
                if (entity.keyId > 0) {
                    if (entity.keyId == 4002) {   //电话
                        // An empty phone passes this check; only a non-empty value that Validator
                        // rejects fails it.
                        if (!TextUtils.isEmpty(entity.inputStr) && !Validator.isMobile(entity.inputStr)) {
                            isRequired = true;
                            hint = "手机号码格式不正确，请检查！";
                            break;
                        }
                    }
                }
                // Only rows that passed the checks reach the map, keyed by their keyId, including
                // rows whose keyId is 0 or less.
                mSubmitMap.put(mInfoList.get(i).keyId, mInfoList.get(i));
            }
            for (int i = 0; i < mGroupList.size(); i++) {   //项目信息
                mSubmitMap.put(mGroupList.get(i).keyId, mGroupList.get(i));
            }
            // On a validation error the toast shows, the loading dialog is closed and no request
            // is sent; the project rows were still copied into the map.
            if (isRequired) {
                ToastUtils.showShortCenterToast(this, hint);
                setLoadingDiaLog(false);
                return;
            }

            Map<String, String> map = new HashMap<>();
            // Index i reads keyId 4001 + i: name 4001, phone 4002, propertyName 4003,
            // projectaddress 4005, source 4006 and trackTime 4007. A missing row or a null value
            // becomes an empty string.
            String mInfoKeyValue[] = {"name", "phone", "propertyName", "mearea", "projectaddress", "source", "trackTime"};     //基本信息字段
            for (int i = 0; i < mInfoKeyValue.length; i++) {
                // Source sends the chosen id string from choiseIdStr rather than the displayed
                // name.
                if (mInfoKeyValue[i].equals("source")) {
                    map.put(mInfoKeyValue[i], mSubmitMap.get(i + 1 + 4000) != null && mSubmitMap.get(i + 1 + 4000).choiseIdStr != null ? mSubmitMap.get(i + 1 + 4000).choiseIdStr : "");
                } else if (mInfoKeyValue[i].equals("mearea")) {
                    map.put(mInfoKeyValue[i], mSubmitMap.get(400000 + (i + 1)) != null && mSubmitMap.get(400000 + (i + 1)).inputStr != null ? mSubmitMap.get(400000 + (i + 1)).inputStr : "");
                } else {
                    map.put(mInfoKeyValue[i], mSubmitMap.get(i + 1 + 4000) != null && mSubmitMap.get(i + 1 + 4000).inputStr != null ? mSubmitMap.get(i + 1 + 4000).inputStr : "");
                }
            }
            // Index i reads keyId 5001 + i, so zjid is 5001 and quanwu is 5008. Each sends
            // choiseIdStr, or an empty string.
            String mGroupInfoKeyValue[] = {"zjid", "designer", "kongtiao", "dinuan", "jingshui", "xinfeng", "chugui", "quanwu"};     //项目信息
            for (int i = 0; i < mGroupInfoKeyValue.length; i++) {
                map.put(mGroupInfoKeyValue[i], mSubmitMap.get(i + 1 + 5000) != null && mSubmitMap.get(i + 1 + 5000).choiseIdStr != null ? mSubmitMap.get(i + 1 + 5000).choiseIdStr : "");
            }
            setLoadingDiaLog(true);
            // The reply returns under tag 20872, where success posts project_Change and closes the
            // screen.
            _Volley().volleyStringRequest_POST("/haier/add_client.ashx?action=addproject&clientid="+clientId, 20872, map, EditSelfOrganizingProjectActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(EditSelfOrganizingProjectActivity.this, "填写信息获取失败，请检查数据格式！");
        }
    }

    private void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive reports whether the input method is serving any view. The keyboard is hidden
        // through the decor view's window token, and HIDE_NOT_ALWAYS leaves open a keyboard the
        // user forced open.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(EditSelfOrganizingProjectActivity.this.getWindow().peekDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the customer rows when the screen is destroyed.
        mInfoList.clear();
        mHander.removeCallbacks(null);
        System.gc();
    }
}
