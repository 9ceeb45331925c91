/*
 * Builds and submits the form that launches an e-signature. onCreate fetches signer and
 * certificate data (request 355), and onSuccess turns it into rows of mInfoList through
 * ESignTreasureContentProvider, adding certificate-type options at index 1 and, for organization
 * signing, at index 6. The submit button sends a message to mHander, which runs _submit. _submit
 * copies typed text from the visible rows back into mInfoList, checks required and format rules by
 * keyId, turns keyIds 4001–4010 into named POST fields and sends request 20872. A successful
 * response posts an EventBus event and closes the screen.
 */
package com.mobile.cloudcubic.home.e_sign_treasure;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.staff.MobilePhoneAddressBookActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.e_sign_treasure.utils.ESignTreasureContentProvider;
import com.mobile.cloudcubic.home.e_sign_treasure.utils.ESignTreasureOperation;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.Validator;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Suppresses the lint warning about the anonymous Handler subclass assigned to mHander below.
 */
@SuppressLint("HandlerLeak")
public class CreateLaunchSignActivity extends BaseActivity implements View.OnClickListener, LaunchSignAdapter.AddCustomerItemClickListener {
    /**
     * Read from the "signtype" extra (default 0); it shapes the list built by getListData, is sent
     * as IsUseOrg, and when it is 1 the organization certificate options at index 6 are filled.
     */
    private int signtype;
    private RecyclerViewRelease mCustomerInfo;//提交信息
    private LaunchSignAdapter mInfoAdapter;
    /**
     * Backing list shared with mInfoAdapter; onSuccess writes to fixed positions 1 and 6, so the
     * row order produced by getListData matters.
     */
    private List<CustomAttrs> mInfoList = new ArrayList<>();
    /**
     * Rebuilt on every submit and keyed by keyId, so if two rows share a keyId the later row
     * replaces the earlier one.
     */
    private HashMap<Integer, CustomAttrs> mSubmitMap=new HashMap<>();
    private Button mCustomerAddBtn;
    /**
     * Index of the row from the most recent adapter callback; ESignTreasureOperation receives it
     * in getDefineTypeIntent.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        signtype=getIntent().getIntExtra("signtype",0);
        setTitleContent(getIntent().getStringExtra("title"));
        mCustomerAddBtn = findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);
        mCustomerInfo = findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, 1);
        mCustomerInfo.setNestedScrollingEnabled(false);
        // The adapter must exist before the request is sent, because onSuccess calls
        // mInfoAdapter.notifyItemChanged on it.
        initSwap();
        setLoadingDiaLog(true);
        // typeId 3, 4 or 5 adds useType=1 and the contract id taken from the "id" extra; for
        // example typeId 4, projectId 12, id 7 gives "...projectId=12&useType=1&contractId=7".
        // Both branches use request id 355.
        if (getIntent().getIntExtra("typeId",0)!=3&&getIntent().getIntExtra("typeId",0)!=4&&getIntent().getIntExtra("typeId",0)!=5){
            _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=certificatetlist&projectId="
                    + getIntent().getIntExtra("projectId",0),355,this);
        }else{
            _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=certificatetlist&projectId="
                    + getIntent().getIntExtra("projectId",0)+"&useType=1"+"&contractId="+getIntent().getIntExtra("id",0),355,this);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_staff_addstaffmore_activity);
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

    }

    private Handler mHander=new Handler(){
        // msg.what is not read, so any message sent to this handler triggers a submit.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _submit();
        };
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.customer_add_btn:
                mHander.sendEmptyMessage(294);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String result, int id) {
        // The loading dialog is hidden for every request id before the result is handled.
        setLoadingDiaLog(false);
        if (id==355){
            JSONObject jsonobj=Utils.jsonIsTrue(result);
            if(jsonobj.getIntValue("status")== 200){
                JSONObject data=JSON.parseObject(jsonobj.getString("data"));
                // Fills mInfoList from signtype and the returned name and mobile; the certificate
                // options below are then laid over those rows.
                ESignTreasureContentProvider.getListData(mInfoList,signtype,data.getString("name"),data.getString("mobile"));
                try {
                    // Row 1 first receives the server "code" as its text. If there are fewer than
                    // two rows, get throws, the outer catch logs it, and notifyDataSetChanged is
                    // skipped.
                    CustomAttrs entityCode=mInfoList.get(1);
                    entityCode.inputStr=data.getString("code");
                    mInfoList.set(1,entityCode);
                    mInfoAdapter.notifyItemChanged(1);
                    // The option list is only rebuilt when the "certificateType" field parses to
                    // an array; otherwise row 1 keeps the code set above.
                    if (JSON.parseArray(data.getString("certificateType"))!=null){
                        JSONArray mRows= JSON.parseArray(data.getString("certificateType"));
                        if (mRows!=null) {
                            try {
                                CustomAttrs entity = mInfoList.get(1);
                                entity.childList = new ArrayList<>();
                                // Each option stores its index as id, "name" as remark and "value"
                                // as code. The first option is preselected: for
                                // [{"name":"A","value":"x"},{"name":"B","value":"y"}] the row
                                // shows "A" and choiseIdStr becomes "x", replacing the earlier
                                // code text.
                                for (int k = 0; k < mRows.size(); k++) {
                                    JSONObject childObj = mRows.getJSONObject(k);
                                    CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                                    childBean.id = k;
                                    childBean.checkStatus = 0;
                                    childBean.remark = childObj.getString("name");
                                    childBean.code = childObj.getString("value");
                                    childBean.labelData = "";
                                    entity.childList.add(childBean);
                                    if (k == 0) {
                                        entity.inputStr = childBean.remark;
                                        entity.choiseIdStr = childBean.code;
                                    }
                                }
                                mInfoList.set(1, entity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Organization certificate types go only to row 6 and only when signtype is 1;
                    // the same first-option default applies.
                    if (signtype==1&&JSON.parseArray(data.getString("orgCertificateType"))!=null){
                        JSONArray mRows= JSON.parseArray(data.getString("orgCertificateType"));
                        if (mRows!=null) {
                            try {
                                CustomAttrs entity = mInfoList.get(6);
                                entity.childList = new ArrayList<>();
                                for (int k = 0; k < mRows.size(); k++) {
                                    JSONObject childObj = mRows.getJSONObject(k);
                                    CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                                    childBean.id = k;
                                    childBean.checkStatus = 0;
                                    childBean.remark = childObj.getString("name");
                                    childBean.code = childObj.getString("value");
                                    childBean.labelData = "";
                                    entity.childList.add(childBean);
                                    if (k == 0) {
                                        entity.inputStr = childBean.remark;
                                        entity.choiseIdStr = childBean.code;
                                    }
                                }
                                mInfoList.set(6, entity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // A full refresh shows the option changes made to rows 1 and 6.
                    mInfoAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                // On a non-200 status the server message is shown with alertFins and the form
                // stays empty.
                DialogBox.alertFins(this,jsonobj.getString("msg"));
            }
        }else if (id==20872){
            // Response to the createsign POST sent by _submit.
            JSONObject josnobj=Utils.jsonIsTrue(result);
            if(josnobj.getIntValue("status")== 200){
                try {
                    // Broadcasts "project_Change" so that subscribers can refresh; a failure here
                    // is logged and does not block closing.
                    EventBus.getDefault().post("project_Change");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtils.showShortCenterToast(this,R.mipmap.icon_prompt_one_nor,"发起成功");
                // The screen closes only on status 200; otherwise the server message is toasted
                // and the user can correct the form and resubmit.
                finish();
            }else {
                ToastUtils.showShortCenterToast(this,josnobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int id) {
        // Shared by both requests; the loading dialog is hidden and the error is passed to
        // Config.setRequestFailure.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this,error);
    }

    private void initSwap(){
        // The adapter renders mInfoList into mCustomerInfo, and this activity receives its row
        // callbacks.
        mInfoAdapter = new LaunchSignAdapter(this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);
    }

    @Override
    public void onItemClick(RecyclerViewRelease mRecyView, int mPosition) {
        // The position is stored before delegating so that getDefineTypeIntent can pass it on.
        position=mPosition;
        try {
            if (mRecyView.getId()==R.id.customer_info_recycler){
                // Uses the tapped row's type to choose the handling in ESignTreasureOperation,
                // which gets the list and adapter so it can update the row.
                getDefineTypeIntent(mInfoList.get(mPosition).type,mInfoList.get(mPosition).keyId,mInfoList,mInfoAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease mRecyView, int mPosition) {
        position=mPosition;
        try {
            if (mRecyView.getId()==R.id.customer_info_recycler){
                // Only the row with keyId 1001 responds to its auxiliary button, opening the phone
                // address book with request code 296.
                if (mInfoList.get(mPosition).keyId==1001){
                    startActivityForResult(new Intent(this,MobilePhoneAddressBookActivity.class),296);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease mRecyView, int mPosition, String mContent) {
        // Only the tapped position is recorded; nothing is sent from here.
        position=mPosition;
        try {
            if (mRecyView.getId()==R.id.customer_info_recycler){
                int keyId=mInfoList.get(mPosition).keyId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onContentCheck(RecyclerViewRelease mRecyView,int mPosition) {

    }

    @Override
    public void onInputContent(RecyclerViewRelease mRecyView,int mPosition,String mContent) {
        try {
            if (mRecyView.getId()==R.id.customer_info_recycler){
                // Values are copied only when every list row has an attached child view (list size
                // equals child count), so child i matches list item i. The cast chain expects each
                // row to be a LinearLayout whose first child is a LinearLayout holding input_edit;
                // a different layout throws and shows the alert.
                for (int i = 0; i <mCustomerInfo.getChildCount()&&mInfoList.size()==mCustomerInfo.getChildCount(); i++) {
                    if (mInfoList.get(i).isinput==1) {
                        LinearLayout ll_one= (LinearLayout) mCustomerInfo.getChildAt(i);
                        LinearLayout ll_two= (LinearLayout) ll_one.getChildAt(0);
                        EditText name= ll_two.findViewById(R.id.input_edit);
                        CustomAttrs entity = mInfoList.get(i);
                        entity.inputStr = name.getText().toString();
                        mInfoList.set(i, entity);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");

        }
    }

    private void getDefineTypeIntent(int type,int keyId,List<CustomAttrs> mList,LaunchSignAdapter mAdapter){
        // keyId is not forwarded; the stored position is used instead.
        ESignTreasureOperation.getDefineTypeIntent(type,mList,mAdapter,this,position);
    }

    private void _submit() {
        try {
            // Repeats the copy from onInputContent so that text typed since the last callback is
            // included in validation.
            for (int i = 0; i <mCustomerInfo.getChildCount()&&mInfoList.size()==mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.get(i).isinput==1){
                    LinearLayout ll_one= (LinearLayout) mCustomerInfo.getChildAt(i);
                    LinearLayout ll_two= (LinearLayout) ll_one.getChildAt(0);
                    EditText name= ll_two.findViewById(R.id.input_edit);
                    CustomAttrs entity = mInfoList.get(i);
                    entity.inputStr = name.getText().toString();
                    mInfoList.set(i, entity);
                }
            }
            try {
                // The keyboard is closed on a best-effort basis, and a failure does not stop the
                // submit.
                closeInputMethod();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Clearing prevents values from an earlier, rejected attempt from reaching this
            // submission.
            mSubmitMap.clear();
            boolean isRequired = false;
            String hint="";
            for (int i = 0; i < mInfoList.size(); i++) {
                CustomAttrs entity = mInfoList.get(i);
                // isRequired values 1 and 2 are both treated as mandatory; the first empty one
                // stops the scan.
                if (entity.isRequired==1||entity.isRequired==2) {
                    if (TextUtils.isEmpty(entity.inputStr)) {
                        isRequired = true;
                        hint = "必填项不能为空！";
                        break;
                    }
                }
                // Format checks apply only to non-empty values: 4003 must be an ID card number,
                // 4004 a mobile number and 4005 an email, matching IdNumber, mobile and Email in
                // the mapping below.
                if (entity.keyId>0){
                    if (entity.keyId==4003){
                        if (!TextUtils.isEmpty(entity.inputStr)) {
                            if (!Validator.isIDCard(entity.inputStr)) {
                                isRequired = true;
                                hint="身份证格式不正确，请检查！";
                                break;
                            }
                        }
                    }else if (entity.keyId==4004){
                        if (!TextUtils.isEmpty(entity.inputStr)) {
                            if (!Validator.isMobile(entity.inputStr)) {
                                isRequired = true;
                                hint = "手机号码格式不正确，请检查！";
                                break;
                            }
                        }
                    }else if (entity.keyId==4005){
                        if (!TextUtils.isEmpty(entity.inputStr)) {
                            if (!Validator.isEmail(entity.inputStr)) {
                                isRequired = true;
                                hint = "邮箱格式不正确，请检查！";
                                break;
                            }
                        }
                    }
                }
                // Only rows that pass all checks are added; a break leaves the map partial, but
                // the submit is then aborted.
                mSubmitMap.put(mInfoList.get(i).keyId,mInfoList.get(i));
            }
            // Shows the first failure's message and stops without sending.
            if (isRequired) {
                ToastUtils.showShortCenterToast(this,hint);
                setLoadingDiaLog(false);
                return;
            }
            //转换生成相应的参数
            Map<String, String> map = new HashMap<>();
            map.put("IsUseOrg", signtype+"");
            // Array index i maps to keyId 4001+i, so Name=4001, IdType=4002 through
            // OrgLegalIdNumber=4010. The two type fields send the selected option code
            // (choiseIdStr) and the rest send inputStr; a missing row or a null value becomes "".
            // For example, row 4002 with choiseIdStr "x" gives IdType=x.
            String[] mInfoKeyValue=new String[]{"Name","IdType","IdNumber","mobile","Email","OrgName","OrgIdType","OrgIdNumber","OrgLegalName","OrgLegalIdNumber"};
            for (int i = 0; i < mInfoKeyValue.length; i++) {
                if (mInfoKeyValue[i].equals("IdType")) {
                    map.put(mInfoKeyValue[i], mSubmitMap.get(i + 1 + 4000) != null&&mSubmitMap.get(i + 1 + 4000).choiseIdStr!=null ? mSubmitMap.get(i + 1 + 4000).choiseIdStr : "");
                }else if (mInfoKeyValue[i].equals("OrgIdType")){
                    map.put(mInfoKeyValue[i], mSubmitMap.get(i + 1 + 4000) != null&&mSubmitMap.get(i + 1 + 4000).choiseIdStr!=null ? mSubmitMap.get(i + 1 + 4000).choiseIdStr : "");
                }else {
                    map.put(mInfoKeyValue[i], mSubmitMap.get(i + 1 + 4000) != null&&mSubmitMap.get(i + 1 + 4000).inputStr!=null ? mSubmitMap.get(i + 1 + 4000).inputStr : "");
                }
            }
            setLoadingDiaLog(true);
            // The ids in the query string come from intent extras (default 0), the form map is
            // sent as the POST body, and the reply arrives in onSuccess under 20872.
            _Volley().volleyStringRequest_POST("/newmobilehandle/ContractManagement.ashx?action=createsign"
                    +"&id="+getIntent().getIntExtra("id",0)
                    +"&templateId="+getIntent().getIntExtra("templateId",0)
                    +"&type="+getIntent().getIntExtra("typeId",0)
                    +"&projectId="+getIntent().getIntExtra("projectId",0)
                    +"&module="+getIntent().getIntExtra("module",0), 20872, map, this);
        } catch (Exception e) {
            e.printStackTrace();
            // Any unexpected exception while collecting or sending shows a generic alert instead
            // of crashing.
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }

    private void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method reports itself active, using the decor
        // view's window token.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(this.getWindow().peekDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the list that is shared with the adapter.
        mInfoList.clear();
        mHander.removeCallbacks(null);
        System.gc();
    }
}
