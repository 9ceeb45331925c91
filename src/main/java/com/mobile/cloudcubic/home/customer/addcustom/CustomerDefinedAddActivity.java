/*
 * Builds a customer-entry form from a field list the server sends, collects what the user enters
 * and posts it as a new customer. getData requests the form definition under code 355. Bind turns
 * it into two lists of CustomAttrs, customer info and project details, each shown by its own
 * DefinedAddAdapter, and then the source and company lists are requested under code 732. A tap on
 * a row stores its index in the shared field position and routes by keyId to a picker, dialog or
 * other screen, and the result is written back into the row at that index. Submitting copies typed
 * text from the rows, validates them into mSubmitMap, uploads images (20840) and then posts the
 * form (20872).
 */
package com.mobile.cloudcubic.home.customer.addcustom;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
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
import com.mobile.cloudcubic.free.staff.MobilePhoneAddressBookActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.CompeteActivity;
import com.mobile.cloudcubic.home.customer.addcustom.adapter.DefinedAddAdapter;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.customer.addcustom.utils.CustomerOperation;
import com.mobile.cloudcubic.home.customer.news.activity.RealEstateAddressActivity;
import com.mobile.cloudcubic.home.customer.news.entity.Company;
import com.mobile.cloudcubic.home.customer.news.entity.Source;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.Validator;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description：自定义客户录入页面
 */
@SuppressLint("HandlerLeak")
public class CustomerDefinedAddActivity extends BaseActivity implements View.OnClickListener, DefinedAddAdapter.AddCustomerItemClickListener {
    private Button mCustomerAddBtn;
    private RecyclerViewRelease mCustomerInfo, mProjectDetails;
    private ImageSelectView mSelectView;//图片选择上传
    private DefinedAddAdapter mInfoAdapter, mDetailsAdapter;
    /**
     * Rows backing the two adapters, in display order; every index held in position refers to one
     * of these lists, and inserting or removing a row shifts the index of every row after it.
     */
    private List<CustomAttrs> mInfoList = new ArrayList<>(), mDetailsList = new ArrayList<>();//客户信息，项目详情
    /**
     * Filled by _submit and read by submitBase by keyId; rows that share a keyId overwrite each
     * other, so only the last such row in list order is sent.
     */
    private HashMap<Integer, CustomAttrs> mSubmitMap = new HashMap<>();//存储录入信息:KeyId,JavaBean
    /**
     * Set to false just before the image upload so a second tap cannot start another upload;
     * onSuccess and onFailure set it back to true for any response, whatever its request code.
     */
    private Boolean sumbittype = true;
    /**
     * position is the index of the last tapped row, and checkPeopleIndex (0 customer info, 1
     * project details) says which list it indexes; checkProjectType is the chosen customer type
     * id, where 0 means none yet and blocks phone checks; choiseMould picks the dialog title in
     * getDesignType; isEditCustomFeild and isAddProperName are server flags.
     */
    private int position, isEditCustomFeild, checkProjectType, checkPeopleIndex, choiseMould, isAddProperName;//选中的item，按钮是否可点击及选中人员类型
    /**
     * inputMobile keeps the last number typed into the keyId 3 row so a later type or group choice
     * can re-run the phone check; pca is the address screen's slash-separated region string, and
     * while it is empty, province, city and county are sent empty.
     */
    private String inputMobile, pca = "";
    private List<Source> mSourceList = new ArrayList<>();
    private List<Company> mCompanyList = new ArrayList<>();
    /**
     * Stay 0 until the address screen returns, and are sent as strings, so a form without a picked
     * address posts "0.0" for both.
     */
    private double latitude, longitude; //地址经纬度
    /**
     * Starts from the stored company code in getCheckData and is replaced when a company is picked
     * for the keyId 32 row; it is sent as companycode even when the form has no company row.
     */
    private String mCompanyCode = "";
    /**
     * Id returned by the address screen; submitBase sends it as buildID, so it is 0 when no
     * address was picked.
     */
    private int projectNameId;//地址ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration lets the two onEventMainThread methods receive picked people and the
        // "Refresh" string; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }

        mCustomerAddBtn = (Button) findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);
        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(CustomerDefinedAddActivity.this, LinearLayoutManager.VERTICAL);
        mCustomerInfo.setNestedScrollingEnabled(false);
        mProjectDetails = (RecyclerViewRelease) findViewById(R.id.project_details_recycler);
        mProjectDetails.setLinearLayoutManager(CustomerDefinedAddActivity.this, LinearLayoutManager.VERTICAL);
        mProjectDetails.setNestedScrollingEnabled(false);
        // Adapters must exist before getData, because Bind and getCheckData call
        // notifyDataSetChanged on them when the responses arrive.
        initSwap();

        //初始化图片加入
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        // Nine grid cells match the selector limit of nine images set just below.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(CustomerDefinedAddActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);// Set maximum selectable image number
                intent.putExtra("selector_min_image_size", 100000);// Set minimum selectable image size
                intent.putExtra("selector_show_camera", true);  // Show camera or not
                // Passing the current results lets the selector open with the already chosen
                // images marked, so re-opening it edits the selection instead of adding to it.
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());// Images selected, format : arrayList of absolute path
                // Code 732 is also used as a network request code in onSuccess, but the two never
                // meet: activity results arrive in onActivityResult and network responses in
                // onSuccess.
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);
        // Starts the chain: form definition (355), then Bind, then sources and companies (732).
        getData();
    }

    private void getData() {
        // The loading dialog is closed in onSuccess or onFailure; a failure of this request
        // finishes the activity, because the form cannot be built without it.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getclientdetailform&v=2", 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_addcustom_definedadd_activity);
    }

    @Override
    protected String setTitleString() {
        return "客户录入";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The edit action is only live when the form definition returned isEditCustomFeild 1,
        // which is also when Bind shows its label.
        if (isEditCustomFeild == 1) {
            startActivity(new Intent(CustomerDefinedAddActivity.this, CustomerDefinedEditingActivity.class));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.customer_add_btn:
                // Submitting goes through the handler, and handleMessage calls _submit for any
                // message, so the value 294 itself is not checked.
                mHander.sendEmptyMessage(294);
                break;
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        // Every response re-enables submitting and closes the loading dialog, then the request
        // code selects which parser runs.
        sumbittype = true;
        setLoadingDiaLog(false);
        if (code == 355) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                // Bind must finish first: getCheckData looks for the keyId 32 row in mDetailsList
                // to preset the company, so sources and companies are requested only after the
                // rows exist.
                Bind(result);
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=list", 732, this);
            } else {
                DialogBox.alertFins(CustomerDefinedAddActivity.this, jsonIsTrue.getString("msg"));
            }
        } else if (code == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                DialogBox.alertFins(CustomerDefinedAddActivity.this, jsonObject.getString("msg"));
            } else if (jsonObject.getIntValue("status") == 605) {
                // Searches for the phone row (keyId 3); if no row matches, position stays 0 and
                // the first row receives the message, and an empty list throws and is caught
                // below.
                int position = 0;
                try {
                    for (int i = 0; i < mInfoList.size(); i++) {
                        if (mInfoList.get(i).keyId == 3) {
                            position = i;
                            break;
                        }
                    }
                    CustomAttrs entity = mInfoList.get(position);
                    entity.seeInformationStr = jsonObject.getString("msg");
                    entity.seeInformationArray = result;
                    entity.haspermission = jsonObject.getIntValue("haspermission");
                    mInfoList.set(position, entity);
                    mInfoAdapter.notifyItemChanged(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtils.showShortCenterToast(CustomerDefinedAddActivity.this, jsonObject.getString("msg"));
            } else {
                ToastUtils.showShortCenterToast(CustomerDefinedAddActivity.this, jsonObject.getString("msg"));
            }
        } else if (code == 20840) { //上传图片
            submitBase(result);
        } else if (code == 357) {//手机号码校验
            // An empty list returns at once, because the index fallback of 0 would otherwise throw
            // on get(0).
            if (mInfoList.size() == 0) {
                return;
            }
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            // The result is always written to the keyId 3 row of mInfoList, even when the check
            // was started from the project contact phone (keyId 19) in the other list.
            int position = 0;
            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i).keyId == 3) {
                    position = i;
                    break;
                }
            }

            CustomAttrs entity = mInfoList.get(position);
            // Status 605 and 606 store the message, the raw JSON and the permission flag on the
            // row for the adapter to show, and 606 also carries a colour; status 200 clears the
            // message and stores the text 号码可用 instead of JSON; any other status only toasts.
            if (jsonIsTrue.getIntValue("status") == 605) {
                try {
                    entity.seeInformationStr = jsonIsTrue.getString("msg");
                    entity.seeInformationArray = result;
                    entity.haspermission = jsonIsTrue.getIntValue("haspermission");
                    mInfoList.set(position, entity);
                    mInfoAdapter.notifyItemChanged(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (jsonIsTrue.getIntValue("status") == 606) {
                try {
                    entity.seeInformationColor = jsonIsTrue.getString("color");
                    entity.seeInformationStr = jsonIsTrue.getString("msg");
                    entity.seeInformationArray = result;
                    entity.haspermission = jsonIsTrue.getIntValue("haspermission");
                    mInfoList.set(position, entity);
                    mInfoAdapter.notifyItemChanged(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (jsonIsTrue.getIntValue("status") == 200) {  //号码可用
                try {
                    entity.seeInformationStr = "";
                    entity.seeInformationArray = "号码可用";
                    entity.haspermission = 0;
                    mInfoList.set(position, entity);
                    mInfoAdapter.notifyItemChanged(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtils.showShortToast(CustomerDefinedAddActivity.this, jsonIsTrue.getString("msg"));
            }


        } else if (code == 732) {//数据来源以及公司列表
            // Fills the source and company lists used by the keyId 7 and keyId 32 pickers.
            getCheckData(result);
        } else if (code == 390) {//单选数据列表
            // Response for keyId 16, 21, 135 and 23, which all share code 390; choiseMould, set
            // just before the request, tells getDesignType which title to show.
            getDesignType(result);
        } else if (code == 391) {
            getProjectType(result);
        } else if (code == 4962) {
            getProjectGroup(result);
        }
    }

    @Override
    public void onFailure(Object result, int code) {
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(CustomerDefinedAddActivity.this, result);
        // Only the form definition failure closes the screen; a failed picker list or phone check
        // just leaves the form as it is.
        if (code == 355) {
            finish();
        }
    }

    /**
     * 获取设计类别
     */
    private void getDesignType(String result) {
        // Turns rows into two parallel arrays, names for display and ids at the same index, and
        // hands them to CustomerOperation.choiseSingleData, which writes the choice into
        // mDetailsList at position. Example: tapping keyId 21 sets choiseMould 1, so the list
        // opens titled 请选择设计类别. A choiseMould other than 0 to 3 shows nothing, but this file only
        // assigns those four values.
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") == 200) {
            JSONArray jsonArray = jsonIsTrue.getJSONObject("data").getJSONArray("rows");
            if (jsonArray != null) {
                final String[] args = new String[jsonArray.size()];
                final Integer[] ids = new Integer[jsonArray.size()];
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject j = jsonArray.getJSONObject(i);
                    ids[i] = j.getIntValue("id");
                    args[i] = j.getString("name");
                }
                // A server list with no rows ends here with a toast instead of an empty dialog.
                if (args.length == 0) {
                    ToastUtils.showShortCenterToast(this, "暂无内容可选");
                    return;
                }
                if (choiseMould == 0) {
                    CustomerOperation.choiseSingleData(mDetailsList, mDetailsAdapter, args, ids, "请选择房屋结构", position, this);
                } else if (choiseMould == 1) {
                    CustomerOperation.choiseSingleData(mDetailsList, mDetailsAdapter, args, ids, "请选择设计类别", position, this);
                } else if (choiseMould == 2) {
                    CustomerOperation.choiseSingleData(mDetailsList, mDetailsAdapter, args, ids, "请选择套餐类别", position, this);
                } else if (choiseMould == 3) {
                    CustomerOperation.choiseSingleData(mDetailsList, mDetailsAdapter, args, ids, "请选择项目活动", position, this);
                }
            }
        }
    }

    /**
     * 获取客户类型
     */
    private void getProjectType(String result) {
        // Shows one sheet item per customer type; the pick is written into mInfoList at position,
        // which is the tapped keyId 35 row. Type id 1 then requests customer groups (4962), which
        // adds or updates a group row; any other id re-runs the phone check and removes a group
        // row placed right after this one.
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") == 200) {
            JSONArray jsonArray = jsonIsTrue.getJSONObject("data").getJSONArray("rows");
            if (jsonArray != null) {
                final ActionSheetDialog action = new ActionSheetDialog(this);
                action.builder();
                action.setTitle("请选择客户类型");
                action.setCancelable(true);
                action.setCanceledOnTouchOutside(true);
                for (int i = 0; i < jsonArray.size(); i++) {
                    final JSONObject j = jsonArray.getJSONObject(i);
                    action.addSheetItem(j.getString("typeName"), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            CustomAttrs entity = mInfoList.get(position);
                            entity.choiseId = j.getIntValue("id");
                            // Stored for later phone checks, which send it as projectType; it is
                            // nonzero from here on, which unblocks the address book and the phone
                            // check.
                            checkProjectType = j.getIntValue("id");
                            entity.inputStr = j.getString("typeName");
                            mInfoList.set(position, entity);
                            mInfoAdapter.notifyItemChanged(position);

                            if (j.getIntValue("id") == 1) {
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/mobileHandle/myproject/myProjectCall.ashx?action=clientgroup", 4962, CustomerDefinedAddActivity.this);
                            } else {
                                try {
                                    // The loop only tests whether a phone row exists and a number
                                    // was typed, and sends one check at most, using the saved
                                    // inputMobile rather than the row's text.
                                    for (int i = 0; i < mInfoList.size(); i++) {
                                        if (mInfoList.get(i).keyId == 3 && !TextUtils.isEmpty(inputMobile)) {
                                            _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=checkclient&mobile=" + inputMobile + "&projectid=1&newversion=2&projectType=" + checkProjectType, 357, CustomerDefinedAddActivity.this);
                                            break;
                                        }
                                    }
                                    // The group row is removed only when it sits directly after
                                    // the type row, which is where getProjectGroup inserts it, so
                                    // a single notifyDataSetChanged redraws the shifted rows.
                                    if (position + 1 < mInfoList.size()) {
                                        CustomAttrs entity1 = mInfoList.get(position + 1);
                                        if (entity1 != null && entity1.keyId == 188888) {
                                            mInfoList.remove(position + 1);
                                            mInfoAdapter.notifyDataSetChanged();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
                action.show();
            }
        }
    }

    /**
     * 获取客户名单组
     */
    private void getProjectGroup(String result) {
        // The sheet cannot be cancelled or dismissed by touching outside, so after choosing type
        // id 1 the user must pick a group; an empty or absent group list shows nothing.
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") == 200) {
            JSONArray jsonArray = jsonIsTrue.getJSONObject("data").getJSONArray("group");
            if (jsonArray != null && jsonArray.size() > 0) {
                final ActionSheetDialog action = new ActionSheetDialog(this);
                action.builder();
                action.setTitle("请选择客户名单组");
                action.setCancelable(false);
                action.setCanceledOnTouchOutside(false);
                action.setCancelDimss();
                for (int i = 0; i < jsonArray.size(); i++) {
                    final JSONObject j = jsonArray.getJSONObject(i);
                    action.addSheetItem(j.getString("name"), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // A group row already exists if the tapped row is the group row itself
                            // (keyId 188888) or the row right after it is. Example: type row at 4
                            // and group row at 5; tapping the type row (position 4) updates index
                            // 5, and tapping the group row (position 5) also updates index 5.
                            if (mInfoList.get(position).keyId == 188888 || (position + 1 < mInfoList.size() && mInfoList.get(position + 1).keyId == 188888)) {
                                int positionIndex = position;
                                if (position + 1 < mInfoList.size() && mInfoList.get(position + 1).keyId == 188888) {
                                    positionIndex = position + 1;
                                }
                                CustomAttrs entity = mInfoList.get(positionIndex);
                                entity.choiseId = j.getIntValue("id");
                                entity.inputStr = j.getString("name");
                                mInfoList.set(positionIndex, entity);
                                mInfoAdapter.notifyItemChanged(positionIndex);

                                // From here on, phone checks send the group id as projectType
                                // instead of the customer type id.
                                checkProjectType = j.getIntValue("id");
                                for (int i = 0; i < mInfoList.size(); i++) {
                                    if (mInfoList.get(i).keyId == 3 && !TextUtils.isEmpty(inputMobile)) {
                                        _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=checkclient&mobile=" + inputMobile + "&projectid=1&newversion=2&projectType=" + checkProjectType, 357, CustomerDefinedAddActivity.this);
                                        // Returns after the first request, so at most one phone
                                        // check is sent per pick.
                                        return;
                                    }
                                }
                            } else {
                                // No group row yet: a new one with keyId 188888 is inserted right
                                // after the tapped type row, pre-filled with the picked group, so
                                // submitBase sends its choiseId as template.
                                CustomAttrs entity = new CustomAttrs();
                                entity.keyId = 188888;
                                entity.name = "客户名单组";
                                entity.keyName = "template";
                                entity.inputHint = "请选择客户名单组";
                                entity.auStr = "";
                                entity.isShow = 0;
                                entity.choiseId = j.getIntValue("id");
                                entity.inputStr = j.getString("name");
                                entity.type = 3;
                                entity.isinput = getType(entity.type);
                                entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
                                // Inserting shifts every later row down by one, so indexes held
                                // elsewhere for rows below this point now refer to the row above
                                // their target.
                                mInfoList.add(position + 1, entity);
                                mInfoAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
                action.show();
            }
        }
    }

    /**
     * 获取数据来源和公司列表
     */
    private void getCheckData(String result) {
        // Rebuilds both lists from scratch on each response, so a refresh replaces them instead of
        // appending; it also presets the first keyId 32 row with the company name and code stored
        // in preferences.
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") == 200) {
            JSONObject jsonObject = jsonIsTrue.getJSONObject("data");
            // Passed on to the estate address screen, where 0 hides and 1 shows the option to add
            // a new estate.
            isAddProperName = jsonObject.getIntValue("isAddProperName");
            JSONArray jsonArray = jsonObject.getJSONArray("source");
            JSONArray jsonArray2 = jsonObject.getJSONArray("company");
            mSourceList.clear();
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject j = jsonArray.getJSONObject(i);
                Source source = new Source();
                source.name = j.getString("sourceName");
                source.id = j.getIntValue("id");
                mSourceList.add(source);
            }
            mCompanyList.clear();
            for (int i = 0; i < jsonArray2.size(); i++) {
                JSONObject j = jsonArray2.getJSONObject(i);
                com.mobile.cloudcubic.home.customer.news.entity.Company company = new com.mobile.cloudcubic.home.customer.news.entity.Company();
                company.name = j.getString("companyname");
                company.companycode = j.getString("companycode");
                mCompanyList.add(company);
            }
            // Read before the loop so mCompanyCode has a value even when the form has no company
            // row, since submitBase always sends it.
            mCompanyCode = SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companycode");
            for (int i = 0; i < mDetailsList.size(); i++) {
                if (mDetailsList.get(i).keyId == 32) {
                    CustomAttrs entity = mDetailsList.get(i);
                    entity.inputStr = SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companyname");
                    entity.choiseIdStr = mCompanyCode;
                    break;
                }
            }
            // One full refresh covers the company row change, since its index was not kept.
            mDetailsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 数据拼接绑定
     */
    public void Bind(String json) {
        // data is itself parsed from its string form. Both lists are cleared first, so a reload
        // replaces all rows and drops entered values. System fields (clientSystemList,
        // projectSystemList) carry a keyId that submitBase maps to named JSON fields; custom
        // fields (clientCustomList, projectCustomList) do not set keyId and are sent through
        // getDefineCustomerArray instead.
        JSONObject jsonobj = JSON.parseObject(json);
        JSONObject data = JSON.parseObject(jsonobj.getString("data"));

        isEditCustomFeild = data.getIntValue("isEditCustomFeild");
        // The same flag gates onIntentClick, so the label and the action are shown together.
        if (isEditCustomFeild == 1)
            setOperationContent("编辑");
        mInfoList.clear();
        mDetailsList.clear();
        JSONArray rows = JSON.parseArray(data.getString("clientSystemList"));


        if (rows != null) {
            CustomAttrs entity;
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    entity = new CustomAttrs();
                    entity.id = obj.getIntValue("ID");
                    entity.keyId = obj.getIntValue("keyId");
                    entity.isEditSource = 1;
                    entity.editMobile = 1;
                    entity.name = obj.getString("title");
                    entity.keyName = obj.getString("keyName");
                    entity.inputHint = obj.getString("placeholder");
                    entity.custType = obj.getIntValue("type");
                    entity.type = obj.getIntValue("type");
                    // getType folds the text types 1, 2 and 9 into isinput 1, which marks rows
                    // whose EditText _submit reads; other types keep their own number.
                    entity.isinput = getType(obj.getIntValue("type"));
                    entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
                    entity.auStr = "";
                    entity.inputStr = "";
                    entity.isRequired = obj.getIntValue("checkNull");
                    entity.ishide = obj.getIntValue("status");
                    entity.guid = obj.getIntValue("guid");
                    entity.number = obj.getIntValue("number");
                    entity.category = obj.getIntValue("category");
                    mInfoList.add(entity);
                }
            }
        }

        JSONArray clientCustomList = JSON.parseArray(data.getString("clientCustomList"));
        if (clientCustomList != null) {
            CustomAttrs entity;
            for (int i = 0; i < clientCustomList.size(); i++) {
                JSONObject obj = JSON.parseObject(clientCustomList.get(i).toString());
                if (obj != null) {
                    entity = new CustomAttrs();
                    // Custom rows use a lowercase id, take the server's remark as pre-filled text
                    // (replacing the empty string set just above) and carry preselected item ids
                    // in choiseId and choiseIdStr.
                    entity.id = obj.getIntValue("id");
                    entity.name = obj.getString("title");
                    entity.isEditSource = 1;
                    entity.editMobile = 1;
                    entity.inputHint = obj.getString("defaultContent");
                    entity.type = obj.getIntValue("type");
                    entity.isinput = getType(obj.getIntValue("type"));
                    entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
                    entity.auStr = "";
                    entity.inputStr = "";
                    entity.isRequired = obj.getIntValue("checkNull");
                    entity.ishide = obj.getIntValue("status");
                    entity.number = obj.getIntValue("number");
                    entity.customLabelDataID = obj.getIntValue("customLabelDataID");
                    entity.choiseId = obj.getIntValue("customLableItemInfo");
                    entity.choiseIdStr = obj.getString("muliteItemID");
                    entity.inputStr = obj.getString("remark");
                    entity.childList = new ArrayList<>();

                    // Each child row is kept as a CalendrCustomChildBean in childList, keeping its
                    // check state, remark, code and label data.
                    JSONArray childArray = obj.getJSONArray("childRows");
                    if (childArray != null && childArray.size() > 0) {
                        for (int k = 0; k < childArray.size(); k++) {
                            JSONObject childObj = childArray.getJSONObject(k);
                            CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                            childBean.id = childObj.getIntValue("id");
                            childBean.checkStatus = childObj.getIntValue("isCheck");
                            childBean.remark = childObj.getString("remark");
                            childBean.code = childObj.getString("code");
                            childBean.labelData = childObj.getString("selectCustomLabelData");
                            entity.childList.add(childBean);
                        }
                    }
                    mInfoList.add(entity);

                }
            }
        }

        // Customer info is redrawn before project rows are built, since the two lists are
        // independent.
        mInfoAdapter.notifyDataSetChanged();
        JSONArray projectList = JSON.parseArray(data.getString("projectSystemList"));
        if (projectList != null) {
            for (int i = 0; i < projectList.size(); i++) {
                JSONObject obj = JSON.parseObject(projectList.get(i).toString());
                if (obj != null) {
                    CustomAttrs entity = new CustomAttrs();
                    entity.id = obj.getIntValue("ID");
                    entity.keyId = obj.getIntValue("keyId");
                    entity.name = obj.getString("title");
                    entity.keyName = obj.getString("keyName");
                    entity.inputHint = obj.getString("placeholder");
                    // Rows 15 and 17 get a square-metre suffix; submitBase sends their text as
                    // mearea and innerArea.
                    if (entity.keyId == 15 || entity.keyId == 17) {
                        entity.auStr = "㎡";
                    } else {
                        entity.auStr = "";
                    }

                    // Keys 24, 26 and 28 start with fixed text that matches the first option of
                    // their two-choice pickers (家装, 现房, 否); every other key takes the server's
                    // value and value id.
                    switch (entity.keyId) {
                        case 24:
                            entity.inputStr = "家装";
                            break;
                        case 26:
                            entity.inputStr = "现房";
                            break;
                        case 28:
                            entity.inputStr = "否";
                            break;
                        default:
                            entity.choiseId = obj.getIntValue("valueid");
                            entity.inputStr = obj.getString("value");
                            break;
                    }

                    entity.type = obj.getIntValue("type");
                    entity.isinput = getType(obj.getIntValue("type"));
                    // The participant row with keyName Reletaer gets an arrow and opens the
                    // personnel picker through onAuxiliaryClick instead of a type-based picker.
                    if (entity.keyId == 25 && entity.keyName.equals("Reletaer")) {
                        entity.auIcon = R.drawable.arrow;
                    } else {
                        entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
                    }
                    entity.isRequired = obj.getIntValue("checkNull");
                    entity.ishide = obj.getIntValue("status");
                    entity.guid = obj.getIntValue("guid");
                    entity.number = obj.getIntValue("number");
                    entity.category = obj.getIntValue("category");
                    mDetailsList.add(entity);
                    // After the project type row, two text rows are added for project contact (18)
                    // and contact phone (19); submitBase sends them as projectContact and
                    // projectContactMobile, and typing a number into 19 triggers a phone check
                    // without projectType.
                    if (entity.keyId == 24) {//项目联系人和电话
                        CustomAttrs entity1 = new CustomAttrs();
                        entity1.id = obj.getIntValue("ID");
                        entity1.keyId = 18;
                        entity1.name = "项目联系人";
                        entity1.keyName = "prjecttype";
                        entity1.inputHint = "请输入项目联系人";
                        entity1.auStr = "";
                        entity1.isShow = 1;
                        entity1.inputStr = "";
                        entity1.type = 1;
                        entity1.isinput = getType(entity1.type);
                        entity1.auIcon = getDefineTypeIcon(entity1.type, entity1.keyId);
                        mDetailsList.add(entity1);

                        CustomAttrs entity2 = new CustomAttrs();
                        entity2.id = obj.getIntValue("ID");
                        entity2.keyId = 19;
                        entity2.name = "电话号码";
                        entity2.keyName = "prjecttype1";

                        entity2.inputHint = "请输入项目手机号";
                        entity2.auStr = "";
                        entity2.isShow = 1;
                        entity2.inputStr = "";
                        entity2.type = 1;
                        entity2.isinput = getType(entity2.type);
                        entity2.auIcon = getDefineTypeIcon(entity2.type, entity2.keyId);
                        mDetailsList.add(entity2);
                    } else if (entity.keyId == 26) {//新增交房时间,现房类型
                        CustomAttrs entity1 = new CustomAttrs();
                        entity1.id = obj.getIntValue("ID");
                        entity1.keyId = 133;
                        entity1.name = "交房时间";
                        entity1.keyName = "datetype";
                        entity1.inputHint = "请选择时间";
                        entity1.auStr = "";
                        entity1.isShow = 1;
                        entity1.inputStr = "";
                        entity1.type = 3;
                        entity1.isinput = getType(entity1.type);
                        entity1.auIcon = getDefineTypeIcon(entity1.type, entity1.keyId);
                        mDetailsList.add(entity1);

                        CustomAttrs entity2 = new CustomAttrs();
                        entity2.id = obj.getIntValue("ID");
                        entity2.keyId = 27;
                        entity2.name = "现房类型";
                        entity2.keyName = "labletype";
                        entity2.inputHint = "请选择现房类型";
                        entity2.auStr = "";
                        entity2.isShow = 0;
                        entity2.inputStr = "新房";
                        entity2.type = 3;
                        entity2.isinput = getType(entity2.type);
                        entity2.auIcon = getDefineTypeIcon(entity2.type, entity2.keyId);
                        mDetailsList.add(entity2);
                    } else if (entity.keyId == 28) {//新增套餐类别
                        CustomAttrs entity1 = new CustomAttrs();
                        entity1.id = obj.getIntValue("ID");
                        entity1.keyId = 135;
                        entity1.name = "套餐类别";
                        entity1.keyName = "labletype";
                        entity1.inputHint = "请选择套餐类别";
                        entity1.auStr = "";
                        entity1.isShow = 1;
                        entity1.inputStr = "";
                        entity1.type = 3;
                        entity1.isinput = getType(entity1.type);
                        entity1.auIcon = getDefineTypeIcon(entity1.type, entity1.keyId);
                        mDetailsList.add(entity1);
                    }
                }
            }
        }

        // Built like the custom customer rows, without the isEditSource and editMobile flags, and
        // appended after all system project rows.
        JSONArray projectCustomList = JSON.parseArray(data.getString("projectCustomList"));
        if (projectCustomList != null) {
            CustomAttrs entity;
            for (int i = 0; i < projectCustomList.size(); i++) {
                JSONObject obj = JSON.parseObject(projectCustomList.get(i).toString());
                if (obj != null) {
                    entity = new CustomAttrs();
                    entity.id = obj.getIntValue("id");
                    entity.name = obj.getString("title");
                    entity.inputHint = obj.getString("defaultContent");
                    entity.type = obj.getIntValue("type");
                    entity.isinput = getType(obj.getIntValue("type"));
                    entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
                    entity.auStr = "";
                    entity.inputStr = "";
                    entity.isRequired = obj.getIntValue("checkNull");
                    entity.ishide = obj.getIntValue("status");
                    entity.number = obj.getIntValue("number");
                    entity.customLabelDataID = obj.getIntValue("customLabelDataID");
                    entity.choiseId = obj.getIntValue("customLableItemInfo");
                    entity.choiseIdStr = obj.getString("muliteItemID");
                    entity.inputStr = obj.getString("remark");
                    entity.childList = new ArrayList<>();
                    JSONArray childArray = obj.getJSONArray("childRows");
                    if (childArray != null && childArray.size() > 0) {

                        for (int k = 0; k < childArray.size(); k++) {
                            JSONObject childObj = childArray.getJSONObject(k);
                            CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                            childBean.id = childObj.getIntValue("id");
                            childBean.checkStatus = childObj.getIntValue("isCheck");
                            childBean.remark = childObj.getString("remark");
                            childBean.code = childObj.getString("code");
                            childBean.labelData = childObj.getString("selectCustomLabelData");
                            entity.childList.add(childBean);
                        }
                    }
                    mDetailsList.add(entity);

                }
            }
        }
        mDetailsAdapter.notifyDataSetChanged();
    }


    /**
     * 自定义item
     */
    private void initSwap() {
        // Both adapters report to this activity; the handlers tell them apart by the
        // RecyclerViewRelease id they receive.
        mInfoAdapter = new DefinedAddAdapter(CustomerDefinedAddActivity.this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mDetailsAdapter = new DefinedAddAdapter(CustomerDefinedAddActivity.this, mDetailsList, mProjectDetails);
        mDetailsAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);
        mProjectDetails.setAdapter(mDetailsAdapter);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch matches one screen started from this activity by its request and result
        // codes; any other pair is ignored. Branches that use position write into the row tapped
        // before the screen opened.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                final ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 296 && resultCode == 294) { //电话簿获取电话以后
            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i).keyId == 3) {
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
        } else if (requestCode == 355 && resultCode == 293) {//地址选择
            projectNameId = data.getIntExtra("projectNameId", 0);
            pca = data.getStringExtra("pca");
            latitude = data.getDoubleExtra("latitude", 0);
            longitude = data.getDoubleExtra("longitude", 0);
            for (int i = 0; i < mDetailsList.size(); i++) {
                if (mDetailsList.get(i).keyId == 13) {
                    CustomAttrs entity = mDetailsList.get(i);
                    entity.inputStr = data.getStringExtra("projectAddress").replace(" ", "");
                    mDetailsList.set(i, entity);
                } else if (mDetailsList.get(i).keyId == 14) { //经纬度
                    CustomAttrs entity = mDetailsList.get(i);
                    entity.inputStr = longitude + "," + latitude;
                    mDetailsList.set(i, entity);
                }
            }
            try {
                CustomAttrs entity = mDetailsList.get(position);
                entity.inputStr = data.getStringExtra("projectName");
                mDetailsList.set(position, entity);
                mDetailsAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 4645 && resultCode == 4648) {//竞争对手
            try {
                CustomAttrs entity = mDetailsList.get(position);
                entity.choiseIdStr = data.getStringExtra("competeId");
                entity.inputStr = data.getStringExtra("competeName");
                mDetailsList.set(position, entity);
                mDetailsAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 16 && resultCode == 256) {//参与人
            try {
                CustomAttrs entity = mDetailsList.get(position);
                entity.inputStr = data.getStringExtra("addName");
                mDetailsList.set(position, entity);
                mDetailsAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 4901 && resultCode == 293) {//数据来源
            try {
                CustomAttrs entity = mInfoList.get(position);
                entity.choiseId = data.getIntExtra("choseId", 0);
                entity.inputStr = data.getStringExtra("choseName");
                mInfoList.set(position, entity);
                mInfoAdapter.notifyItemChanged(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease mRecyView, int position) {
        // position is stored first because every asynchronous result (dialogs, activity results,
        // events) later writes into the row at this index.
        this.position = position;
        try {
            if (mRecyView.getId() == R.id.customer_info_recycler) {
                // checkPeopleIndex tells onEventMainThread which list a picked person belongs to.
                checkPeopleIndex = 0;
                getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyId, mInfoList, mInfoAdapter);
            } else {
                checkPeopleIndex = 1;
                // The keyId 10 project row opens the estate address screen under code 355 instead
                // of the generic routing.
                if (mDetailsList.get(position).keyId == 10) {
                    Intent intent = new Intent(CustomerDefinedAddActivity.this, RealEstateAddressActivity.class);
                    //0表示不展示是否添加，1表示是否添加
                    intent.putExtra("isAddProperName", isAddProperName);
                    startActivityForResult(intent, 355);
                } else {
                    getDefineTypeIntent(mDetailsList.get(position).type, mDetailsList.get(position).keyId, mDetailsList, mDetailsAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAuxiliaryClick(com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease mRecyView, int position) {
        // Handles the icon beside a row: the keyId 1 name row opens the phone address book (only
        // after a customer type is chosen), and the Reletaer participant row opens the personnel
        // picker under code 16.
        this.position = position;
        try {
            if (mRecyView.getId() == R.id.customer_info_recycler) {
                if (mInfoList.get(position).keyId == 1) {
                    if (checkProjectType == 0) {
                        ToastUtils.showShortCenterToast(CustomerDefinedAddActivity.this, "请先选择客户类型");
                    } else {
                        startActivityForResult(new Intent(CustomerDefinedAddActivity.this, MobilePhoneAddressBookActivity.class), 296);
                    }
                }
            } else if (mRecyView.getId() == R.id.project_details_recycler) {
                if (mDetailsList.get(position).keyId == 25 && mDetailsList.get(position).keyName.equals("Reletaer")) {
                    Intent intent = new Intent(CustomerDefinedAddActivity.this, XZPersonnelActivity.class);
                    Bundle data = new Bundle();
                    data.putInt("num", 32);
                    intent.putExtra("data", data);
                    startActivityForResult(intent, 16);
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
                if (mInfoList.get(position).keyId == 3) {
                    // The number is saved before the type check, so choosing a type or group later
                    // can still run the check with it.
                    inputMobile = mobile;
                    if (checkProjectType == 0) {
                        ToastUtils.showShortCenterToast(CustomerDefinedAddActivity.this, "请先选择客户类型");
                    } else {
                        _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=checkclient&mobile=" + mobile + "&projectid=1&newversion=2&projectType=" + checkProjectType, 357, this);
                    }
                }
            } else { //项目联系人电话
                if (mDetailsList.get(position).keyId == 19) {
                    // The project contact phone is checked without projectType, and its result
                    // lands on the keyId 3 row because the 357 branch only looks there.
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=checkclient&mobile=" + mobile + "&projectid=1&newversion=2", 357, this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 输入内容
     */
    @Override
    public void onInputContent(com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease mRecyView, int position, String content) {
        try {
            if (mRecyView.getId() == R.id.customer_info_recycler) {
                // Copies text from every row only when the recycler has one child view per row; if
                // any row is not laid out the loop does not run and nothing is copied. Each child
                // is assumed to be a LinearLayout whose first child holds input_edit, and a view
                // that does not fit triggers the catch.
                for (int i = 0; i < mCustomerInfo.getChildCount() && mInfoList.size() == mCustomerInfo.getChildCount(); i++) {
                    if (mInfoList.get(i).isinput == 1) {
                        EditText name = (EditText) (((LinearLayout) ((LinearLayout) mCustomerInfo.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit));
                        CustomAttrs entity = mInfoList.get(i);
                        entity.inputStr = name.getText().toString();
                        mInfoList.set(i, entity);
                    }
                }
            } else {
                for (int i = 0; i < mProjectDetails.getChildCount() && mDetailsList.size() == mProjectDetails.getChildCount(); i++) {
                    if (mDetailsList.get(i).isinput == 1) {
                        EditText name = (EditText) (((LinearLayout) ((LinearLayout) mProjectDetails.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit));
                        CustomAttrs entity = mDetailsList.get(i);
                        entity.inputStr = name.getText().toString();
                        mDetailsList.set(i, entity);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(CustomerDefinedAddActivity.this, "填写信息获取失败，请检查数据格式！");
        }

    }

    private int getType(int type) {
        // Example: type 9 gives 1, type 3 stays 3.
        return (type == 1 || type == 2 || type == 9) ? 1 : type;
    }

    /**
     * 输入和选取的判断
     */
    private int getDefineTypeIcon(int type, int keyId) {
        // Checked in order, so keyId 1 always gets the contacts icon whatever its type. Example:
        // type 3 with keyId 6 gets the time icon, type 3 with keyId 32 gets the transparent
        // drawable, and type 8 gets the time icon.
        int i;
        if (keyId == 1) {//选联系人
            i = R.mipmap.icon_forms_tcontacts_n;
        } else if (type == 1 || type == 2 || type == 9) {
            i = R.drawable.transparent;
        } else if (type == 3 || type == 4 || type == 5 || type == 6 || type == 7) {
            if (keyId == 6) {
                i = R.mipmap.time2;
            } else if (keyId != 32) {
                i = R.drawable.arrow;
            } else {
                i = R.drawable.transparent;
            }
        } else if (type == 8) {
            i = R.mipmap.time2;
        } else {
            i = R.drawable.transparent;
        }
        return i;
    }

    /**
     * 获取需要跳转的页面
     */
    private void getDefineTypeIntent(int type, int keyId, final List<CustomAttrs> mList, final DefinedAddAdapter mAdapter) {
        // Rows with a positive keyId are system fields chosen here by key; any other row is handed
        // by type to CustomerOperation.getDefineTypeIntent, which receives the list, adapter and
        // position.
        if (keyId > 0) {
            switch (keyId) {
                case 7://数据来源
                    // The source screen opens only after getCheckData has loaded at least one
                    // source; before that the tap does nothing.
                    if (mSourceList.size() > 0) {
                        startActivityForResult(new Intent(CustomerDefinedAddActivity.this, ChoseSourceActivity.class), 4901);
                    }
                    break;
                case 6://出生日期
                case 34://下次跟单时间
                case 133:
                    // Shared date picker for birthday, next follow-up and handover; follow-up (34)
                    // starts on tomorrow and cannot go earlier than today.
                    Calendar mCalendar = Calendar.getInstance();
                    if (keyId == 34) {
                        mCalendar.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    DatePickerDialog mDialog1 = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            if (keyId == 34) {
                                Calendar c = Calendar.getInstance();
                                Date date = null;
                                try {
                                    date = new SimpleDateFormat("yyyy-MM-dd").parse(year + "-" + ((month + 1) < 10 ? "0" + (month + 1) : (month + 1)) + "-" + day);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                c.getTimeInMillis();
                                c.setTime(date);
                            }
                            CustomAttrs entity = mList.get(CustomerDefinedAddActivity.this.position);
                            // The picker month is 0-based and nothing is zero-padded, so month 2,
                            // day 5 is stored ending in "-3-5".
                            entity.inputStr = year + "-" + (month + 1) + "-" + day;
                            mList.set(CustomerDefinedAddActivity.this.position, entity);
                            mAdapter.notifyItemChanged(CustomerDefinedAddActivity.this.position);
                        }
                    }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
                    // Blocking descendant focus stops the keyboard from editing the picker's
                    // number fields.
                    mDialog1.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    if (keyId == 34) {
                        mDialog1.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
                    }
                    mDialog1.show();
                    break;
                case 21://设计种类
                    // Keys 21, 16, 135 and 23 all answer under code 390, so choiseMould must be
                    // set before each request to pick the dialog title.
                    choiseMould = 1;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/designphase/measurementHandle.ashx?action=designtypelist", 390, this);
                    break;
                case 16://房屋结构
                    choiseMould = 0;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=gethoursetype", 390, this);
                    break;
                case 26://交房状态
                    // Two-option pickers are handled by CustomerOperation.choiseSingleData,
                    // writing into the tapped row.
                    CustomerOperation.choiseSingleData(mList, mAdapter, new String[]{"现房", "期房"}, "请选择交房状态", position, this);
                    break;
                case 27://新增现房类型
                    CustomerOperation.choiseSingleData(mList, mAdapter, new String[]{"新房", "旧房"}, "请选择现房类型", position, this);
                    break;
                case 135://新增套餐类别
                    choiseMould = 2;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=getpackagetype", 390, this);
                    break;
                case 24://项目类型
                    CustomerOperation.choiseSingleData(mList, mAdapter, new String[]{"家装", "公装"}, "请选择项目类型", position, this);
                    break;
                case 28://是否套餐
                    CustomerOperation.choiseSingleData(mList, mAdapter, new String[]{"否", "是"}, "请选择是否套餐", position, this);
                    break;
                case 35: //客户类型
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=getprojecttype", 391, this);
                    break;
                case 23://项目活动
                    choiseMould = 3;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=getprojectactivity", 390, this);
                    break;
                case 188888://新增客户名单组
                    setLoadingDiaLog(true);
                    // Tapping an existing group row reloads groups, and getProjectGroup then
                    // updates that row in place.
                    _Volley().volleyRequest_GET("/mobileHandle/myproject/myProjectCall.ashx?action=clientgroup", 4962, this);
                    break;
                case 29://跟单设置
                    CustomerOperation.choiseSingleData(mList, mAdapter, new String[]{"限制跟单设置", "不限制跟单设置"}, "请选择跟单设置", position, this);
                    break;
                case 32://选公司
                    // The company list comes from getCheckData; with no companies loaded the tap
                    // does nothing.
                    if (mCompanyList.size() > 0) {
                        final ActionSheetDialog companyDialog = new ActionSheetDialog(this);
                        companyDialog.builder();
                        companyDialog.setTitle("请选择公司名称");
                        companyDialog.setCancelable(true);
                        companyDialog.setCanceledOnTouchOutside(true);
                        for (int i = 0; i < mCompanyList.size(); i++) {
                            final int finalI = i;
                            companyDialog.addSheetItem(mCompanyList.get(i).name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    CustomAttrs entity = mList.get(CustomerDefinedAddActivity.this.position);
                                    // Picking a company also updates mCompanyCode, which
                                    // submitBase sends as companycode.
                                    mCompanyCode = mCompanyList.get(finalI).companycode;
                                    entity.choiseIdStr = mCompanyList.get(finalI).companycode;
                                    entity.inputStr = mCompanyList.get(finalI).name;
                                    mList.set(CustomerDefinedAddActivity.this.position, entity);
                                    mAdapter.notifyItemChanged(CustomerDefinedAddActivity.this.position);
                                }
                            });
                        }
                        companyDialog.show();
                    }
                    break;
                case 22://新增竞争对手
                    Intent ieCom = new Intent(this, CompeteActivity.class);
                    // Current competitor ids are passed so the screen opens with them selected.
                    ieCom.putExtra("competeId", TextUtils.isEmpty(mList.get(position).choiseIdStr) ? "" : mList.get(position).choiseIdStr);
                    ieCom.putExtra("type", 1);
                    startActivityForResult(ieCom, 4645);
                    break;
                case 33: //录单类型
                    // Three entry types named from stored custom labels; the pick stores its index
                    // 0 to 2 in choiseId, and submitBase sends it as resingle, where 0 is sent as
                    // "0" in either case.
                    final List<String> names = new ArrayList<>();
                    names.add(Utils.getCustomName(this, "custom_params_clerkStr") + "录单");
                    names.add(Utils.getCustomName(this, "custom_params_designStr") + "录单");
                    names.add(Utils.getCustomName(this, "custom_params_serviceStr") + "录单");
                    final ActionSheetDialog action3 = new ActionSheetDialog(this);
                    action3.builder();
                    action3.setTitle("请选择录单类型");
                    action3.setCancelable(true);
                    action3.setCanceledOnTouchOutside(true);
                    for (int i = 0; i < names.size(); i++) {
                        final int finalI = i;
                        action3.addSheetItem(names.get(i), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                CustomAttrs entity = mList.get(CustomerDefinedAddActivity.this.position);
                                entity.choiseId = finalI;
                                entity.inputStr = names.get(finalI);
                                mList.set(CustomerDefinedAddActivity.this.position, entity);
                                mAdapter.notifyItemChanged(CustomerDefinedAddActivity.this.position);
                            }
                        });
                    }
                    action3.show();
                    break;
            }
        } else {
            CustomerOperation.getDefineTypeIntent(type, mList, mAdapter, this,position);
        }
    }

    /**
     * 接受获取人员信息广播
     */
    public void onEventMainThread(CopyPeople copyPeople) {
        try {
            // Picks with no name or no id are ignored, so the row keeps its previous value.
            if (copyPeople == null || TextUtils.isEmpty(copyPeople.name) || TextUtils.isEmpty(copyPeople.stringId)) {
                return;
            }
            if (checkPeopleIndex == 0) {
                CustomAttrs entity = mInfoList.get(position);
                entity.choiseIdStr = copyPeople.stringId;
                entity.inputStr = copyPeople.name;
                mInfoList.set(position, entity);
                mInfoAdapter.notifyItemChanged(position);
            } else {
                CustomAttrs entity = mDetailsList.get(position);
                entity.choiseIdStr = copyPeople.stringId;
                entity.inputStr = copyPeople.name;
                mDetailsList.set(position, entity);
                mDetailsAdapter.notifyItemChanged(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(CustomerDefinedAddActivity.this, "选取人员失败");
        }
    }

    public void onEventMainThread(String s) {
        // A "Refresh" event reloads the whole form, and Bind clears both lists, so everything
        // already entered is lost.
        if (!TextUtils.isEmpty(s) && s.equals("Refresh")) {
            getData();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
        mInfoList.clear();
        mDetailsList.clear();
        mHander.removeCallbacks(null);
        System.gc();
    }

    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message content is not read; every message triggers a submit.
            _submit();
        }
    };


    /**
     * 表单提交
     */
    private void _submit() {
        setLoadingDiaLog(true);
        //列表数据获取
        try {
            // Same copy step as onInputContent: runs only when every row has a laid-out view, and
            // a view of unexpected shape aborts the submit with an alert.
            for (int i = 0; i < mCustomerInfo.getChildCount() && mInfoList.size() == mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.get(i).isinput == 1) {
                    EditText name = (EditText) (((LinearLayout) ((LinearLayout) mCustomerInfo.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit));
                    CustomAttrs entity = mInfoList.get(i);
                    entity.inputStr = name.getText().toString();
                    mInfoList.set(i, entity);
                }
            }

            for (int i = 0; i < mProjectDetails.getChildCount() && mDetailsList.size() == mProjectDetails.getChildCount(); i++) {
                if (mDetailsList.get(i).isinput == 1) {
                    EditText name = (EditText) (((LinearLayout) ((LinearLayout) mProjectDetails.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit));
                    CustomAttrs entity = mDetailsList.get(i);
                    entity.inputStr = name.getText().toString();
                    mDetailsList.set(i, entity);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(CustomerDefinedAddActivity.this, "填写信息获取失败，请检查数据格式！");
            setLoadingDiaLog(false);
            return;
        }

        //true表示有必填没有填写的
        mSubmitMap.clear();
        // Validation stops at the first problem and hint keeps its message. Example: a row with
        // isRequired 2 and empty text stops with 必填项不能为空！.
        boolean isRequired = false;
        String hint = "";
        for (int i = 0; i < mInfoList.size(); i++) {
            CustomAttrs entity = mInfoList.get(i);
            if ((entity.isRequired == 1 || entity.isRequired == 2) && TextUtils.isEmpty(entity.inputStr)) {
                isRequired = true;
                hint = "必填项不能为空！";
                break;
            }

            if (entity.keyId > 0) {
                switch (entity.keyId) {
                    case 5: //邮箱
                        // Email (5) and ID card (31) are validated only when filled in; an empty
                        // optional field is still put into the map.
                        if (TextUtils.isEmpty(entity.inputStr) || Validator.isEmail(entity.inputStr)) {
                            mSubmitMap.put(mInfoList.get(i).keyId, mInfoList.get(i));
                        } else {
                            isRequired = true;
                            hint = "邮箱格式不正确，请检查！";
                        }
                        break;
                    case 31://身份证格式不对
                        if (TextUtils.isEmpty(entity.inputStr) || Validator.isIDCard(entity.inputStr)) {
                            mSubmitMap.put(mInfoList.get(i).keyId, mInfoList.get(i));
                        } else {
                            isRequired = true;
                            hint = "身份证格式不正确，请检查！";
                        }
                        break;
                    default:
                        mSubmitMap.put(mInfoList.get(i).keyId, mInfoList.get(i));

                }

            } else {
                mSubmitMap.put(mInfoList.get(i).keyId, mInfoList.get(i));
            }
            //格式不正确时停止校验客户信息
            if (isRequired) {
                break;
            }
        }

        //项目详情必填校验
        for (int i = 0; i < mDetailsList.size(); i++) {
            if ((mDetailsList.get(i).isRequired == 1 || mDetailsList.get(i).isRequired == 2) && TextUtils.isEmpty(mDetailsList.get(i).inputStr)) {
                isRequired = true;
                hint = "必填项不能为空！";
                break;
            }
            mSubmitMap.put(mDetailsList.get(i).keyId, mDetailsList.get(i));
        }


        if (isRequired) {
            ToastUtils.showShortCenterToast(CustomerDefinedAddActivity.this, hint);
            setLoadingDiaLog(false);
        } else {
            // The first valid tap clears sumbittype; any response re-enables it.
            if (sumbittype) {
                sumbittype = false;
                //上传图片
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                // The upload runs even with no images, because its response (20840) is what calls
                // submitBase with the returned image paths.
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            }
        }
    }

    /**
     * 表单提交
     */
    private void submitBase(String imgpath) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        // Each named field reads the row with a fixed keyId in mSubmitMap; a missing row or null
        // text gives "" for text fields, "0" for most choice ids and "-1" for source.
        Map<String, String> map = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("buildID", projectNameId + "");
        // The region string, without its slashes, is removed from the project name. Example: pca
        // "A/B/C" turns "ABCTower" into "Tower".
        jsonObject.put("propertyName", mSubmitMap.get(10) != null && mSubmitMap.get(10).inputStr != null ? mSubmitMap.get(10).inputStr.replace(pca.replace("/", ""), "") : "");
        jsonObject.put("floorCode", mSubmitMap.get(11) != null && mSubmitMap.get(11).inputStr != null ? mSubmitMap.get(11).inputStr : "");
        jsonObject.put("roomCode", mSubmitMap.get(12) != null && mSubmitMap.get(12).inputStr != null ? mSubmitMap.get(12).inputStr : "");
        jsonObject.put("name", mSubmitMap.get(1) != null && mSubmitMap.get(1).inputStr != null ? mSubmitMap.get(1).inputStr : "");
        jsonObject.put("phone", mSubmitMap.get(3) != null && mSubmitMap.get(3).inputStr != null ? mSubmitMap.get(3).inputStr : "");
        jsonObject.put("source", mSubmitMap.get(7) != null && mSubmitMap.get(7).choiseId != 0 ? mSubmitMap.get(7).choiseId + "" : "-1");
        jsonObject.put("remark", mSubmitMap.get(30) != null && mSubmitMap.get(30).inputStr != null ? mSubmitMap.get(30).inputStr : "");
        jsonObject.put("photolist", imgpath);
        jsonObject.put("mearea", mSubmitMap.get(15) != null && mSubmitMap.get(15).inputStr != null ? mSubmitMap.get(15).inputStr : "");
        jsonObject.put("address", mSubmitMap.get(13) != null && mSubmitMap.get(13).inputStr != null ? mSubmitMap.get(13).inputStr : "");
        jsonObject.put("secondname", mSubmitMap.get(8) != null && mSubmitMap.get(8).inputStr != null ? mSubmitMap.get(8).inputStr : "");//第二联系人
        jsonObject.put("secondphone", mSubmitMap.get(9) != null && mSubmitMap.get(9).inputStr != null ? mSubmitMap.get(9).inputStr : "");//第二电话
        // Province, city and county are filled only when pca splits into exactly three parts; any
        // other count sends all three empty.
        if (!TextUtils.isEmpty(pca)) {
            String[] pcc = pca.split("/");
            if (pcc.length == 3) {
                jsonObject.put("province", pcc[0]);
                jsonObject.put("city", pcc[1]);
                jsonObject.put("county", pcc[2]);
            } else {
                jsonObject.put("province", "");
                jsonObject.put("city", "");
                jsonObject.put("county", "");
            }
        } else {
            jsonObject.put("province", "");
            jsonObject.put("city", "");
            jsonObject.put("county", "");
        }
        jsonObject.put("clientCode", mSubmitMap.get(2) != null && mSubmitMap.get(2).inputStr != null ? mSubmitMap.get(2).inputStr : "");//编号
        jsonObject.put("qqCode", mSubmitMap.get(4) != null && mSubmitMap.get(4).inputStr != null ? mSubmitMap.get(4).inputStr : "");//qq号码
        jsonObject.put("wechat", mSubmitMap.get(45) != null && mSubmitMap.get(45).inputStr != null ? mSubmitMap.get(45).inputStr : "");
        jsonObject.put("clientEmail", mSubmitMap.get(5) != null && mSubmitMap.get(5).inputStr != null ? mSubmitMap.get(5).inputStr : "");
        jsonObject.put("idCard", mSubmitMap.get(31) != null && mSubmitMap.get(31).inputStr != null ? mSubmitMap.get(31).inputStr : "");
        jsonObject.put("birthday", mSubmitMap.get(6) != null && mSubmitMap.get(6).inputStr != null ? mSubmitMap.get(6).inputStr : "");

        jsonObject.put("lng", longitude + "");
        jsonObject.put("lat", latitude + "");
        jsonObject.put("roomStructure", mSubmitMap.get(16) != null && mSubmitMap.get(16).inputStr != null ? mSubmitMap.get(16).inputStr : "0");
        jsonObject.put("innerArea", mSubmitMap.get(17) != null && mSubmitMap.get(17).inputStr != null ? mSubmitMap.get(17).inputStr : "");
        jsonObject.put("intentionStyle", mSubmitMap.get(20) != null && mSubmitMap.get(20).inputStr != null ? mSubmitMap.get(20).inputStr : "");
        // A choiseId of 0 means no pick and is sent as "0".
        jsonObject.put("designCategory", mSubmitMap.get(21) != null && mSubmitMap.get(21).choiseId != 0 ? mSubmitMap.get(21).choiseId + "" : "0");
        jsonObject.put("competitor", mSubmitMap.get(22) != null && mSubmitMap.get(22).choiseIdStr != null ? mSubmitMap.get(22).choiseIdStr : "");
        jsonObject.put("competitorname", mSubmitMap.get(22) != null && mSubmitMap.get(22).inputStr != null ? mSubmitMap.get(22).inputStr : "");
        jsonObject.put("projectActive", mSubmitMap.get(23) != null && mSubmitMap.get(23).choiseId != 0 ? mSubmitMap.get(23).choiseId + "" : "0");
        jsonObject.put("fitmentType", mSubmitMap.get(24) != null && mSubmitMap.get(24).choiseId != 0 ? mSubmitMap.get(24).choiseId + "" : "0");
        jsonObject.put("participant", mSubmitMap.get(25) != null && mSubmitMap.get(25).inputStr != null ? mSubmitMap.get(25).inputStr : "");

        //项目联系人处理
        jsonObject.put("projectContact", mSubmitMap.get(18) != null && mSubmitMap.get(18).inputStr != null ? mSubmitMap.get(18).inputStr : "");
        jsonObject.put("projectContactMobile", mSubmitMap.get(19) != null && mSubmitMap.get(19).inputStr != null ? mSubmitMap.get(19).inputStr : "");

        jsonObject.put("roomStatus", mSubmitMap.get(26) != null && mSubmitMap.get(26).choiseId != 0 ? mSubmitMap.get(26).choiseId + "" : "0");
        jsonObject.put("leadTime", mSubmitMap.get(133) != null && mSubmitMap.get(133).inputStr != null ? mSubmitMap.get(133).inputStr : "");

        jsonObject.put("roomType", mSubmitMap.get(27) != null && mSubmitMap.get(27).choiseId != 0 ? mSubmitMap.get(27).choiseId + "" : "0");
        jsonObject.put("isPackage", mSubmitMap.get(28) != null && mSubmitMap.get(28).choiseId != 0 ? mSubmitMap.get(28).choiseId + "" : "0");
        jsonObject.put("packageid", mSubmitMap.get(135) != null && mSubmitMap.get(135).choiseId != 0 ? mSubmitMap.get(135).choiseId + "" : "0");

        jsonObject.put("nextTrack", mSubmitMap.get(29) != null && mSubmitMap.get(29).choiseId != 0 ? mSubmitMap.get(29).choiseId + "" : "0");
        jsonObject.put("trackTime", mSubmitMap.get(34) != null && mSubmitMap.get(34).inputStr != null ? mSubmitMap.get(34).inputStr : "");
        jsonObject.put("projectType", mSubmitMap.get(35) != null && mSubmitMap.get(35).choiseId != 0 ? mSubmitMap.get(35).choiseId + "" : "0");
        jsonObject.put("template", mSubmitMap.get(188888) != null && mSubmitMap.get(188888).choiseId != 0 ? mSubmitMap.get(188888).choiseId + "" : "0");
        try {
            // Both the plain JSON and a Base64 copy are sent; Base64.DEFAULT inserts line breaks
            // into long output, and getBytes uses the platform default charset.
            String objectStr = jsonObject.toString();
            String defineStr = getDefineCustomerArray(mInfoList, mDetailsList).toString();
            map.put("objectproject", TextUtils.isEmpty(objectStr) ? "" : objectStr);//项目属性：
            map.put("customEntityStr", TextUtils.isEmpty(defineStr) ? "" : defineStr);//自定义属性
            map.put("encodeObjectproject", TextUtils.isEmpty(objectStr) ? "" : Base64.encodeToString(objectStr.getBytes(), Base64.DEFAULT));//项目属性：
            map.put("encodeCustomEntityStr", TextUtils.isEmpty(defineStr) ? "" : Base64.encodeToString(defineStr.getBytes(), Base64.DEFAULT));//自定义属性
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(CustomerDefinedAddActivity.this, "数据获取失败");
            e.printStackTrace();
        }
        // A failure building these strings only toasts; the remaining fields are still added and
        // the post still goes out.
        map.put("IsNewVersion", "1");
        map.put("companycode", mCompanyCode);
        map.put("resingle", mSubmitMap.get(33) != null && mSubmitMap.get(33).choiseId != 0 ? mSubmitMap.get(33).choiseId + "" : "0");
        setLoadingDiaLog(true);
        // The response arrives under code 20872 in onSuccess.
        _Volley().volleyStringRequest_POST("/mobileHandle/client/myclientadd.ashx?action=addv1&newversion=1", 20872, map, this);
    }

    /**
     * 获取动态属性
     */
    @NonNull
    private JSONArray getDefineCustomerArray(List<CustomAttrs> mInfoList, List<CustomAttrs> mProjectList) {
        // Collects only rows whose keyId is 0 or less, which are the custom fields, customer info
        // first and project details after; system fields are sent by submitBase instead.
        JSONArray mEntityArray = new JSONArray();
        for (int i = 0; i < mInfoList.size(); i++) {
            CustomAttrs entity = mInfoList.get(i);
            if (entity.keyId <= 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ID", entity.customLabelDataID);
                jsonObject.put("number", entity.number);
                jsonObject.put("type", entity.type);
                jsonObject.put("title", entity.name);
                jsonObject.put("customLableInfo", entity.id);
                jsonObject.put("customLableItemInfo", entity.choiseId);
                // For input types 1, 2, 8 and 9 the remark is the typed text. All other types
                // send only the selected item ids in choiseIdStr.
                if (entity.type == 1 || entity.type == 2 || entity.type == 8 || entity.type == 9) {
                    jsonObject.put("remark", entity.inputStr);
                } else {
                    jsonObject.put("remark", entity.choiseIdStr);
                }
                mEntityArray.add(jsonObject);
            }
        }
        for (int i = 0; i < mProjectList.size(); i++) {
            CustomAttrs entity = mProjectList.get(i);
            if (entity.keyId <= 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ID", entity.customLabelDataID);
                jsonObject.put("number", entity.number);
                jsonObject.put("type", entity.type);
                jsonObject.put("title", entity.name);
                jsonObject.put("customLableInfo", entity.id);
                jsonObject.put("customLableItemInfo", entity.choiseId);
                // Project custom rows follow the same remark rule as customer-info rows.
                if (entity.type == 1 || entity.type == 2 || entity.type == 8 || entity.type == 9) {
                    jsonObject.put("remark", entity.inputStr);
                } else {
                    jsonObject.put("remark", entity.choiseIdStr);
                }
                mEntityArray.add(jsonObject);
            }

        }
        return mEntityArray;
    }

}
