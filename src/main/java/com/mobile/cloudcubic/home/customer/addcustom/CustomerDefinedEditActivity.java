/*
 * Loads one existing customer record from the server, turns it into two editable lists of
 * CustomAttrs (customer info and project details) shown by DefinedAddAdapter, and posts the edited
 * record back. onCreate calls getData; its response goes to Bind and then triggers a second
 * request, whose response getCheckData turns into the source and company choices. Row taps go to
 * the picker dialogs and sub-activities in getDefineTypeIntent, onAuxiliaryClick and onItemClick,
 * and their results are written back through the shared position field. Saving runs onClick, then
 * the Handler, then _submit (read and validate), then an image upload, then submitBase, which
 * posts the record.
 */
package com.mobile.cloudcubic.home.customer.addcustom;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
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
 * 客户信息编辑页面
 */
@SuppressLint("HandlerLeak")
public class CustomerDefinedEditActivity extends BaseActivity implements View.OnClickListener, DefinedAddAdapter.AddCustomerItemClickListener {
    // 控件
    private RecyclerViewRelease mCustomerInfo, mProjectDetails;// 客户信息、项目信息
    /**
     * One adapter per RecyclerView; each is built over the matching list in initSwap, so later
     * edits to mInfoList or mDetailsList show up after a notify call.
     */
    private DefinedAddAdapter mInfoAdapter, mDetailsAdapter;
    private Button mCustomerAddBtn;// 保存按钮
    /**
     * Holds both images already stored on the server (strings that Utils.mIncluteDomainUrl
     * accepts) and newly picked local files; submitBase tells the two apart by that same test.
     */
    private ImageSelectView mSelectView;

    // 数据
    private List<CustomAttrs> mInfoList = new ArrayList<>(), mDetailsList = new ArrayList<>();// 集合
    /**
     * Row index of the last tapped row, set in onItemClick, onAuxiliaryClick and onMobileRequest.
     * Every asynchronous result (dialog choice, onActivityResult, EventBus person pick,
     * getDesignType) writes into the row at this index, so a second tap before a result arrives
     * redirects that result.
     */
    private int position;// 记录一下type是哪个项目选择
    /**
     * Filled by _submit and keyed by keyId, so it holds one row per keyId and a later row with the
     * same keyId replaces an earlier one. submitBase reads system fields from it by fixed keyIds;
     * custom rows are read again from the lists by getDefineCustomerArray.
     */
    private HashMap<Integer, CustomAttrs> mSubmitMap = new HashMap<>();// 最终提交集合
    /**
     * Flags from the server: isEditSource gates keyIds 7 and 29, and editMobile gates the keyId 3
     * mobile check. choiseMould picks the dialog title used in getDesignType, and checkPeopleIndex
     * (0 for info, 1 for details) picks the list that onEventMainThread writes into.
     */
    private int projectNameId, projectId, isAddProperName, isAllow, isEditSource, choiseMould, editMobile, checkPeopleIndex;
    /**
     * Guards against a double submit: _submit sets it to false before the upload, and onSuccess
     * and onFailure set it back to true for any response.
     */
    private Boolean sumbittype = true;//Double Click
    private List<Source> mSourceList = new ArrayList<>();
    /**
     * pca holds "province/city/county" as one slash-joined string, used to split the region and to
     * trim propertyName in submitBase; the two mobiles are the unmasked numbers the server
     * returned, used when the edited field still shows a masked value.
     */
    private String pca, mReadClientMobile, mReadSecondClientMobile, number;
    private List<Company> mCompanyList = new ArrayList<>();
    /**
     * Sent as "companycode" in submitBase; only the company dialog for keyId 32 changes it, so it
     * stays empty unless a company is picked.
     */
    private String mCompanyCode = "";
    /**
     * Server images kept from the last picker launch, so the picker's result can be added after
     * them without losing them.
     */
    private ArrayList<String> gallPics = new ArrayList<>();// 是否存在添加过的图片
    private double longitude, latitude;// 坐标
    private boolean isMobile;

    /**
     * Any message runs _submit on the main thread; the message's what value is not checked.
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
        // The registration lets onEventMainThread receive CopyPeople events; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);

        // Both extras end up in the detail request and projectId also in the save URL; 0 is used
        // when the extra is missing.
        projectId = getIntent().getIntExtra("projectId", 0);
        number = getIntent().getStringExtra("number");
        mCustomerAddBtn = (Button) findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);

        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, 1);
        mProjectDetails = (RecyclerViewRelease) findViewById(R.id.project_details_recycler);
        mProjectDetails.setLinearLayoutManager(this, 1);
        // The adapters must exist before getData's response reaches Bind, which calls
        // notifyDataSetChanged on them.
        initSwap();

        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        // Nine slots in all; the picker launch below passes nine minus the images already on the
        // server as its maximum.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {// 点击不使用原事件，拦截
                // 启动图片选择器
                int pathSum = 0;
                // Rebuilt on each launch: server images go to gallPics and local files become the
                // picker's initial selection. Example: 3 server images and 2 local files give a
                // maximum of 6, with the 2 files preselected.
                gallPics.clear();
                ArrayList<String> filePath = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        filePath.add(mSelectView.getResults().get(i));
                    } else {
                        pathSum++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                // Extra keys are the ones ImagesSelectorActivity reads; the result comes back in
                // onActivityResult under request code 0x2DC.
                Intent intent = new Intent(CustomerDefinedEditActivity.this, ImagesSelectorActivity.class);
                // 最大图片选择数量
                intent.putExtra("selector_max_image_number", 9 - pathSum);
                // 最小文件大小
                intent.putExtra("selector_min_image_size", 100000);
                // 是否显示拍摄图片
                intent.putExtra("selector_show_camera", true);
                //设置默认选择
                intent.putStringArrayListExtra("selector_initial_selected_list", filePath);
                startActivityForResult(intent, 0x2DC);
            }
        });
        // Data loading starts only after the image view exists, because Bind calls setResults on
        // it.
        mSelectView.clearStyle(R.color.white);
        getData();
    }

    /**
     * 获取当前项目数据
     */
    private void getData() {
        setLoadingDiaLog(true);
        // Response code 355 is handled in onSuccess, which binds the rows and then asks for the
        // source and company lists.
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + projectId + "&resingle=" + number + "&isnew=1&v=1", 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_addcustom_definedadd_activity);
    }

    @Override
    protected String setTitleString() {
        return "客户编辑";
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
                // Goes through mHander rather than calling _submit directly; the message value is
                // not read.
                mHander.sendEmptyMessage(0x126);
                break;
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        // Every response, whatever its code, re-enables submitting and hides the loading dialog
        // before dispatching on the request code.
        sumbittype = true;
        setLoadingDiaLog(false);
        // Request codes: 355 is the detail load, 20872 the save, 20840 the image upload, 0x165 the
        // mobile duplicate check, 0x2DC the source and company lists, and 0x186 the option lists
        // behind getDesignType.
        if (code == 355) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                Bind(result);
                // Chained so that the source and company lists load only after the detail rows are
                // bound; 0x2DC here is a network code, separate from the image picker's activity
                // request code.
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=list", 0x2DC, this);
            } else
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
        } else if (code == 20872) {
            // Status 200 finishes the edit, status 605 annotates the mobile row with the server
            // message, and any other status only shows a toast.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Lets other screens listening for this action reload after the save.
                sendBroadcast(new Intent("com.cloudcubic.mobile.refresh"));
                DialogBox.alertFins(this, jsonObject.getString("msg"));

            } else if (jsonObject.getIntValue("status") == 605) {
                // Finds the first keyId 3 row (the mobile field); if none exists the index stays
                // 0, and the try block catches the failure when the list is empty.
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
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            } else
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));


        } else if (code == 20840) {//图片上传
            // The upload response is passed to submitBase as the new image paths, which are
            // appended to the photolist field.
            submitBase(result);
        } else if (code == 0x165) {//验证
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            // Whichever list started the check, the result is written to the first keyId 3 row of
            // the info list, or to row 0 if there is none.
            int position = 0;
            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i).keyId == 3) {
                    position = i;
                    break;
                }
            }

            // Checked before get(position) so an empty list shows a toast instead of throwing.
            if (mInfoList.size() == 0) {
                ToastUtils.showShortCenterToast(this, "录入数组为空");
                return;
            }
            CustomAttrs entity = mInfoList.get(position);
            // 605 and 606 store the server message and the raw response on the row for the adapter
            // to show, and 606 also stores a colour; 200 clears the message and marks the number
            // as usable.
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
            } else if (jsonIsTrue.getIntValue("status") == 200) {
                try {
                    entity.seeInformationStr = "";
                    entity.seeInformationArray = "号码可用";
                    entity.haspermission = 0;
                    mInfoList.set(position, entity);
                    mInfoAdapter.notifyItemChanged(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else
                ToastUtils.showShortToast(this, jsonIsTrue.getString("msg"));
        } else if (code == 0x2DC) {
            // Appends to the source and company lists without clearing them first, so each detail
            // load adds another copy.
            getCheckData(result);
        } else if (code == 0x186) {
            // One parser serves four option requests; choiseMould, set just before each request in
            // getDefineTypeIntent, decides which title the choice dialog gets.
            getDesignType(result);
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        sumbittype = true;
        setLoadingDiaLog(false);
        // Reset here as well as in onSuccess, so a failed upload or save does not leave the Save
        // button blocked.
        Config.setRequestFailure(this, obj);
    }

    /**
     * 获取设计类别
     */
    private void getDesignType(String result) {
        // Builds parallel arrays of names and ids from data.rows; the ids let choiseSingleData
        // store the server id rather than the index at the tapped row.
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") == 200) {
            JSONArray jsonArray = jsonIsTrue.getJSONObject("data").getJSONArray("rows");
            if (jsonArray != null) {
                String[] args = new String[jsonArray.size()];
                Integer[] ids = new Integer[jsonArray.size()];
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject j = jsonArray.getJSONObject(i);
                    ids[i] = j.getIntValue("id");
                    args[i] = j.getString("name");
                }
                // Nothing is shown when choiseMould is outside 0 to 3; an empty rows array gives a
                // toast instead of a dialog.
                if (args.length == 0)
                    ToastUtils.showShortCenterToast(this, "暂无内容可选");
                else if (choiseMould == 0)
                    CustomerOperation.choiseSingleData(mDetailsList, mDetailsAdapter, args, ids, "请选择房屋结构", position, this);
                else if (choiseMould == 1)
                    CustomerOperation.choiseSingleData(mDetailsList, mDetailsAdapter, args, ids, "请选择设计类别", position, this);
                else if (choiseMould == 2)
                    CustomerOperation.choiseSingleData(mDetailsList, mDetailsAdapter, args, ids, "请选择套餐类别", position, this);
                else if (choiseMould == 3)
                    CustomerOperation.choiseSingleData(mDetailsList, mDetailsAdapter, args, ids, "请选择项目活动", position, this);
            }
        }
    }

    /**
     * 获取客户来源与公司列表
     *
     * @param result 结果数据
     */
    private void getCheckData(String result) {
        // Without status 200 both lists stay empty, so the source and company dialogs in
        // getDefineTypeIntent never open.
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") == 200) {
            JSONObject jsonObject = jsonIsTrue.getJSONObject("data");
            // Passed to RealEstateAddressActivity when the keyId 10 property row is tapped.
            isAddProperName = jsonObject.getIntValue("isAddProperName");
            JSONArray jsonArray = jsonObject.getJSONArray("source");
            JSONArray jsonArray2 = jsonObject.getJSONArray("company");
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject j = jsonArray.getJSONObject(i);
                Source source = new Source();
                source.name = j.getString("sourceName");
                source.id = j.getIntValue("id");
                mSourceList.add(source);
            }
            for (int i = 0; i < jsonArray2.size(); i++) {
                JSONObject j = jsonArray2.getJSONObject(i);
                Company company = new Company();
                company.name = j.getString("companyname");
                company.companycode = j.getString("companycode");
                mCompanyList.add(company);
            }
        }
    }

    /**
     * 绑定客户详情数据
     */
    public void Bind(String json) {
        // data and rows arrive as JSON strings and are parsed again into objects; dataRows holds
        // the fixed record fields, and the four arrays in data describe the rows.
        JSONObject jsonobj = JSON.parseObject(json);
        JSONObject data = JSON.parseObject(jsonobj.getString("data"));
        JSONObject dataRows = JSON.parseObject(data.getString("rows"));
        projectNameId = dataRows.getIntValue("buildID");
        isEditSource = dataRows.getIntValue("isEditSource");
        editMobile = dataRows.getIntValue("editMobile");
        try {
            // Coordinates are read only when "x" is present; any parse failure keeps the previous
            // values, which start at 0.
            if (!TextUtils.isEmpty(dataRows.getString("x"))) {
                longitude = dataRows.getDoubleValue("x");
                latitude = dataRows.getDoubleValue("y");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing part is concatenated as "null" text, which later keeps the split in submitBase
        // at three parts.
        pca = dataRows.getString("province") + "/" + dataRows.getString("city") + "/" + dataRows.getString("county");
        isAllow = dataRows.getIntValue("isAllow");
        // Kept unmasked so submitBase can send them back when the edited field still shows a
        // masked number.
        mReadClientMobile = dataRows.getString("clientMobile");
        mReadSecondClientMobile = dataRows.getString("secondclientMobile");
        JSONArray imgpaths = JSON.parseArray(dataRows.getString("imageRows"));
        if (imgpaths != null) {
            for (int j = 0; j < imgpaths.size(); j++) {
                JSONObject paobj = JSON.parseObject(imgpaths.get(j).toString());
                if (paobj == null) continue;
                // Server paths are turned into full URLs so the image view and the picker
                // recognise them as server images rather than local files.
                gallPics.add(Utils.getImageFileUrl(paobj.getString("path")));
            }
            mSelectView.setResults(gallPics);
        }
        // 字段重新设置
        mInfoList.clear();
        // Both lists are cleared in place rather than replaced, because the adapters were built
        // over these same instances.
        mDetailsList.clear();
        //基本信息展示
        //排序
        JSONArray rows = JSON.parseArray(data.getString("clientSystemSort"));
        // System customer fields carry a keyId, which _submit and submitBase use to find them;
        // custType keeps the raw type next to type.
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj == null) continue;
                CustomAttrs entity = new CustomAttrs();
                entity.id = obj.getIntValue("ID");
                entity.keyId = obj.getIntValue("keyId");
                entity.isEditSource = isEditSource;
                entity.editMobile = editMobile;
                entity.name = obj.getString("title");
                entity.keyName = obj.getString("keyName");
                entity.inputHint = obj.getString("placeholder");
                entity.custType = obj.getIntValue("type");
                entity.type = obj.getIntValue("type");
                // isinput is 1 for text types, and _submit and onInputContent read EditText text
                // only for those rows.
                entity.isinput = getType(obj.getIntValue("type"));
                entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
                entity.auStr = "";
                entity.choiseId = obj.getIntValue("valueid");
                entity.inputStr = obj.getString("value");
                entity.isRequired = obj.getIntValue("checkNull");
                entity.ishide = obj.getIntValue("status");
                entity.guid = obj.getIntValue("guid");
                entity.number = obj.getIntValue("number");
                entity.category = obj.getIntValue("category");
                mInfoList.add(entity);
            }
        }
        // Custom customer fields: keyId is never set here, and rows with keyId <= 0 are the ones
        // getDefineCustomerArray sends as custom entities. choiseId, choiseIdStr and remark hold
        // the saved choice or text.
        JSONArray clientCustomList = JSON.parseArray(data.getString("clientCustomRows"));
        if (clientCustomList != null) {
            for (int i = 0; i < clientCustomList.size(); i++) {
                JSONObject obj = JSON.parseObject(clientCustomList.get(i).toString());
                if (obj == null) continue;
                CustomAttrs entity = new CustomAttrs();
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
                // Child options of multi-choice custom fields, with their saved check state, for
                // the adapter and CustomerOperation to use.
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
                mInfoList.add(entity);
            }
        }
        // The info list is finished here; the details list is built next and notified on its own.
        mInfoAdapter.notifyDataSetChanged();
        //跟单信息
        JSONArray projectList = JSON.parseArray(data.getString("projectSystemSort"));
        if (projectList != null) {
            for (int i = 0; i < projectList.size(); i++) {
                JSONObject obj = JSON.parseObject(projectList.get(i).toString());
                if (obj == null) continue;
                CustomAttrs entity = new CustomAttrs();
                entity.id = obj.getIntValue("ID");
                entity.keyId = obj.getIntValue("keyId");
                entity.name = obj.getString("title");
                entity.keyName = obj.getString("keyName");
                entity.inputHint = obj.getString("placeholder");
                // Area fields keyId 15 and 17 show a square-metre suffix beside the input.
                if (entity.keyId == 15 || entity.keyId == 17)
                    entity.auStr = "㎡";
                else
                    entity.auStr = "";
                // The competitor row keeps the saved competitor ids from dataRows so
                // CompeteActivity can start with them selected.
                if (entity.keyId == 22)
                    entity.choiseIdStr = dataRows.getString("competitorID");
                // Project-type row keyId 35 is flagged disabled for the adapter.
                if (entity.keyId == 35) {
                    entity.isDisable = 1;
                }
                entity.choiseId = obj.getIntValue("valueid");
                entity.inputStr = obj.getString("value");
                entity.type = obj.getIntValue("type");
                entity.isinput = getType(obj.getIntValue("type"));
                // The keyId 25 row named "Reletaer" gets an arrow, and its auxiliary tap in
                // onAuxiliaryClick opens the personnel picker.
                if (entity.keyId == 25 && entity.keyName.equals("Reletaer"))
                    entity.auIcon = R.drawable.arrow;
                else
                    entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
                entity.isRequired = obj.getIntValue("checkNull");
                entity.ishide = obj.getIntValue("status");
                entity.guid = obj.getIntValue("guid");
                entity.number = obj.getIntValue("number");
                entity.category = obj.getIntValue("category");
                mDetailsList.add(entity);
                // Some system rows bring extra rows right after them that have no row of their own
                // in projectSystemSort: keyId 24 adds project contact 18 and mobile 19, 26 adds
                // lead time 133 and room type 27, and 28 adds package category 135. Their values
                // come from dataRows.
                if (entity.keyId == 24) {
                    CustomAttrs entity1 = new CustomAttrs();
                    entity1.id = obj.getIntValue("ID");
                    entity1.keyId = 18;
                    entity1.name = "项目联系人";
                    entity1.keyName = "prjecttype";
                    entity1.inputHint = "请输入项目联系人";
                    entity1.auStr = "";
                    // isShow follows the parent's saved choice: choiseId 1 gives 0 and any other
                    // value gives 1. The same rule is used for 19, 133 and 135, while 27 uses the
                    // opposite.
                    if (entity.choiseId == 1)
                        entity1.isShow = 0;
                    else
                        entity1.isShow = 1;
                    // keyId 18 and 19 rows are type 1 and so are text inputs, read back by _submit
                    // and sent as projectContact and projectContactMobile.
                    entity1.inputStr = dataRows.getString("projectContact");
                    entity1.type = 1;
                    entity1.isinput = getType(1);
                    entity1.auIcon = getDefineTypeIcon(entity1.type, entity1.keyId);
                    mDetailsList.add(entity1);

                    CustomAttrs entity2 = new CustomAttrs();
                    entity2.id = obj.getIntValue("ID");
                    entity2.keyId = 19;
                    entity2.name = "电话号码";
                    entity2.keyName = "prjecttype1";
                    entity2.inputHint = "请输入项目手机号";
                    entity2.auStr = "";
                    if (entity.choiseId == 1)
                        entity2.isShow = 0;
                    else
                        entity2.isShow = 1;
                    entity2.inputStr = dataRows.getString("projectContactMobile");
                    entity2.type = 1;
                    entity2.isinput = getType(1);
                    entity2.auIcon = getDefineTypeIcon(entity2.type, entity2.keyId);
                    mDetailsList.add(entity2);
                } else if (entity.keyId == 26) {
                    CustomAttrs entity1 = new CustomAttrs();
                    entity1.id = obj.getIntValue("ID");
                    entity1.keyId = 133;
                    entity1.name = "交房时间";
                    entity1.keyName = "datetype";
                    entity1.inputHint = "请选择时间";
                    entity1.auStr = "";
                    // Lead time uses keyId 133, which getDefineTypeIntent handles with the same
                    // date picker as keyId 6.
                    if (entity.choiseId == 1)
                        entity1.isShow = 0;
                    else
                        entity1.isShow = 1;
                    entity1.inputStr = dataRows.getString("leadTime");
                    entity1.type = 3;
                    entity1.isinput = getType(3);
                    entity1.auIcon = getDefineTypeIcon(entity1.type, entity1.keyId);
                    mDetailsList.add(entity1);

                    CustomAttrs entity2 = new CustomAttrs();
                    entity2.id = obj.getIntValue("ID");
                    entity2.keyId = 27;
                    entity2.name = "现房类型";
                    entity2.keyName = "labletype";
                    entity2.inputHint = "请选择现房类型";
                    entity2.auStr = "";
                    // Inverted against the lead-time row: with choiseId 1 the room type has isShow
                    // 1 and the lead time has isShow 0.
                    if (entity.choiseId == 1)
                        entity2.isShow = 1;
                    else
                        entity2.isShow = 0;
                    entity2.choiseId = dataRows.getIntValue("roomType");
                    entity2.inputStr = dataRows.getString("roomTypeStr");
                    entity2.type = 3;
                    entity2.isinput = getType(3);
                    entity2.auIcon = getDefineTypeIcon(entity2.type, entity2.keyId);
                    mDetailsList.add(entity2);

                } else if (entity.keyId == 28) {
                    // keyId 135 uses choiseMould 2, which loads package types for the choice
                    // dialog.
                    CustomAttrs entity1 = new CustomAttrs();
                    entity1.id = obj.getIntValue("ID");
                    entity1.keyId = 135;
                    entity1.name = "套餐类别";
                    entity1.keyName = "labletype";
                    entity1.inputHint = "请选择套餐类别";
                    entity1.auStr = "";
                    if (entity.choiseId == 1)
                        entity1.isShow = 0;
                    else
                        entity1.isShow = 1;
                    entity1.choiseId = dataRows.getIntValue("packageid");
                    entity1.inputStr = dataRows.getString("packagename");
                    entity1.type = 3;
                    entity1.isinput = getType(3);
                    entity1.auIcon = getDefineTypeIcon(entity1.type, entity1.keyId);
                    mDetailsList.add(entity1);
                }
            }
        }
        JSONArray projectCustomList = JSON.parseArray(data.getString("projectCustomRows"));
        if (projectCustomList != null) {
            for (int i = 0; i < projectCustomList.size(); i++) {
                JSONObject obj = JSON.parseObject(projectCustomList.get(i).toString());
                if (obj == null) continue;
                CustomAttrs entity = new CustomAttrs();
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
        // Custom project rows are built the same way as custom customer rows above.
        mDetailsAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化view的适配器
     */
    private void initSwap() {
        // Both adapters report to this activity, which tells the two lists apart by the
        // RecyclerView id passed to each callback.
        mInfoAdapter = new DefinedAddAdapter(this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mDetailsAdapter = new DefinedAddAdapter(this, mDetailsList, mProjectDetails);
        mDetailsAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);
        mProjectDetails.setAdapter(mDetailsAdapter);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x2DC here is the image picker. The new picks are added after the kept server images, so
        // the view shows those first and then the newly chosen files.
        if (requestCode == 0x2DC) { // 从图片选择器返回
            if (resultCode == RESULT_OK) {
                // Get select results;
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                // Only checked when assertions are on; otherwise a missing extra throws at
                // mResults.size().
                assert mResults != null;
                ArrayList<String> mResultsFile = new ArrayList<>();
                for (int i = 0; i < gallPics.size(); i++)
                    mResultsFile.add(gallPics.get(i));
                for (int i = 0; i < mResults.size(); i++)
                    mResultsFile.add(mResults.get(i));
                mSelectView.setResults(mResultsFile);
            }
        } else if (requestCode == 0x128 && resultCode == 0x126) {// 客户联系电话获取名称
            // Address-book result from the keyId 1 auxiliary tap: the mobile, with spaces removed,
            // goes into the first keyId 3 row, and the name goes into the tapped row.
            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i).keyId == 3) {
                    CustomAttrs entity = mInfoList.get(i);
                    entity.inputStr = data.getStringExtra("mobile").replace(" ", "");
                    mInfoList.set(i, entity);
                    break;
                }
            }
            // The loop above does not call notify, but notifyDataSetChanged below refreshes both
            // changed rows.
            CustomAttrs entity = mInfoList.get(position);
            entity.inputStr = data.getStringExtra("name");
            mInfoList.set(position, entity);
            mInfoAdapter.notifyDataSetChanged();
        } else if (requestCode == 0x163 && resultCode == 0x125) {// 项目名称获取
            // Property-picker result for the keyId 10 row: it replaces the building id, region
            // string and coordinates that submitBase later sends.
            projectNameId = data.getIntExtra("projectNameId", 0);
            pca = data.getStringExtra("pca");
            latitude = data.getDoubleExtra("latitude", 0);
            longitude = data.getDoubleExtra("longitude", 0);
            // Address (keyId 13) and coordinate (keyId 14) rows are filled in the same pass; the
            // coordinate text is "longitude,latitude", for example "113.2,23.1".
            for (int i = 0; i < mDetailsList.size(); i++) {
                if (mDetailsList.get(i).keyId == 13) {
                    CustomAttrs entity = mDetailsList.get(i);
                    entity.inputStr = data.getStringExtra("projectAddress").replace(" ", "");
                    mDetailsList.set(i, entity);
                } else if (mDetailsList.get(i).keyId == 14) {
                    CustomAttrs entity = mDetailsList.get(i);
                    entity.inputStr = longitude + "," + latitude;
                    mDetailsList.set(i, entity);
                }
            }
            // The tapped keyId 10 row gets the project name; submitBase later strips the region
            // from it to get propertyName.
            CustomAttrs entity = mDetailsList.get(position);
            entity.inputStr = data.getStringExtra("projectName");
            mDetailsList.set(position, entity);
            mDetailsAdapter.notifyDataSetChanged();
        } else if (requestCode == 0x10 && resultCode == 0x100) {
            // Personnel-picker result for the Reletaer row; only the displayed name is stored.
            CustomAttrs entity = mDetailsList.get(position);
            entity.inputStr = data.getStringExtra("addName");
            mDetailsList.set(position, entity);
            mDetailsAdapter.notifyDataSetChanged();
        } else if (requestCode == 0x1225 && resultCode == 0x1228) {
            // Competitor result: the ids go to choiseIdStr and the names to inputStr, sent as
            // competitor and competitorname.
            CustomAttrs entity = mDetailsList.get(position);
            entity.choiseIdStr = data.getStringExtra("competeId");
            entity.inputStr = data.getStringExtra("competeName");
            mDetailsList.set(position, entity);
            mDetailsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(RecyclerViewRelease mRecyView, int position) {
        // Saved first because every picker started below writes its result back at this index.
        this.position = position;
        // checkPeopleIndex tells onEventMainThread which list a person pick from CustomerOperation
        // belongs to.
        if (mRecyView.getId() == R.id.customer_info_recycler) {
            checkPeopleIndex = 0;
            getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyId, mInfoList, mInfoAdapter);
        } else {
            checkPeopleIndex = 1;
            // The property row keyId 10 opens the property picker instead of the type-based
            // pickers.
            if (mDetailsList.get(position).keyId == 10) {
                Intent intent = new Intent(this, RealEstateAddressActivity.class);
                intent.putExtra("isAddProperName", isAddProperName);
                startActivityForResult(intent, 0x163);
            } else
                getDefineTypeIntent(mDetailsList.get(position).type, mDetailsList.get(position).keyId, mDetailsList, mDetailsAdapter);
        }
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease mRecyView, int position) {
        this.position = position;
        if (mRecyView.getId() == R.id.customer_info_recycler) {
            // Only the customer-name row keyId 1 (which has the contacts icon) responds to the
            // auxiliary tap by opening the phone address book.
            if (mInfoList.get(position).keyId == 1)
                startActivityForResult(new Intent(this, MobilePhoneAddressBookActivity.class), 0x128);
        } else if (mRecyView.getId() == R.id.project_details_recycler) {
            if (mDetailsList.get(position).keyId == 25 && mDetailsList.get(position).keyName.equals("Reletaer")) {
                Intent intent = new Intent(this, XZPersonnelActivity.class);
                Bundle data = new Bundle();
                // The bundle key "num" with 32 is passed as it stands to the personnel picker.
                data.putInt("num", 32);
                intent.putExtra("data", data);
                startActivityForResult(intent, 0x10);
            }
        }
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease mRecyView, int position, String mobile) {
        this.position = position;
        if (mRecyView.getId() == R.id.customer_info_recycler) {
            // Duplicate check for the main mobile: only when editing is allowed (editMobile 1) and
            // the number is not masked with "*". Response code 0x165 is handled in onSuccess.
            if (mInfoList.get(position).keyId == 3 && mInfoList.get(position).editMobile == 1 && !mobile.contains("*")) {
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=checkclient&mobile=" + mobile + "&projectid=1&newversion=2&pid=" + projectId, 0x165, this);
            }
        } else if (mDetailsList.get(position).keyId == 19 && !mobile.contains("*")) {
            // For the project contact mobile (keyId 19), sent with projectid=2 instead of 1 and
            // with no editMobile check.
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=checkclient&mobile=" + mobile + "&projectid=2&pid=" + projectId, 0x165, this);
        }
    }

    @Override
    public void onInputContent(RecyclerViewRelease mRecyView, int position, String content) {
        // Copies the text of every visible text row back into its entity, so values survive view
        // recycling and later notify calls.
        try {
            if (mRecyView.getId() == R.id.customer_info_recycler) {
                for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                    // The copy runs only when every row has a child view; with more rows than
                    // attached views nothing is copied, because child i would not match row i.
                    if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                        if (mInfoList.get(i).isinput == 1) {
                            LinearLayout mLL = (LinearLayout) mCustomerInfo.getChildAt(i);
                            mLL = (LinearLayout) mLL.getChildAt(0);
                            // Each item is a LinearLayout whose first child holds the input_edit
                            // EditText; any other layout throws and shows the error dialog below.
                            EditText name = (EditText) mLL.findViewById(R.id.input_edit);
                            CustomAttrs entity = mInfoList.get(i);
                            entity.inputStr = name.getText().toString();
                            mInfoList.set(i, entity);
                        }
                    }
                }
            } else {
                for (int i = 0; i < mProjectDetails.getChildCount(); i++) {
                    if (mDetailsList.size() == mProjectDetails.getChildCount()) {
                        if (mDetailsList.get(i).isinput == 1) {
                            LinearLayout mLL = (LinearLayout) mProjectDetails.getChildAt(i);
                            mLL = (LinearLayout) mLL.getChildAt(0);
                            EditText name = (EditText) mLL.findViewById(R.id.input_edit);
                            CustomAttrs entity = mDetailsList.get(i);
                            entity.inputStr = name.getText().toString();
                            mDetailsList.set(i, entity);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }

    /**
     * 判断类型是否为输入框 1是输入框 其他原样返回
     */
    private int getType(int type) {
        // Types 1, 2 and 9 become 1 (text input); any other type is returned unchanged, so 3 stays
        // 3 and 8 stays 8.
        if (type == 1 || type == 2 || type == 9)
            return 1;
        return type;
    }

    /**
     * 判断类型获取图标
     */
    private int getDefineTypeIcon(int type, int keyId) {
        // Order matters: keyId 1 always gets the contacts icon, whatever its type. Types 3 to 7
        // get an arrow, except keyId 6, which gets the clock icon, and keyId 32, which gets none.
        // Type 8 gets the clock icon, and text types and unknown types are transparent.
        int statue = R.drawable.transparent;
        if (keyId == 1) {//通讯录
            statue = R.mipmap.icon_forms_tcontacts_n;
        } else if (type == 1 || type == 2 || type == 9) {
            statue = R.drawable.transparent;
        } else if (type == 3 || type == 4 || type == 5 || type == 6 || type == 7) {
            if (keyId == 6) {
                statue = R.mipmap.time2;
            } else if (keyId == 32)
                statue = R.drawable.transparent;
            else
                statue = R.drawable.arrow;
        } else if (type == 8) {
            statue = R.mipmap.time2;
        }

        return statue;
    }

    /**
     * 获取对应的路径
     */
    private void getDefineTypeIntent(final int type, final int keyId, final List<CustomAttrs> mList, final DefinedAddAdapter mAdapter) {
        // System fields are handled by keyId; a keyId with no case here does nothing. Custom
        // fields with keyId <= 0 are handled by CustomerOperation according to their type.
        if (keyId > 0) {// 系统字段定义的选择
            switch (keyId) {
                case 22://项目竞争对手
                    Intent ieCom = new Intent(this, CompeteActivity.class);
                    // Passes the saved competitor ids so the picker can preselect them, or an
                    // empty string when there are none.
                    ieCom.putExtra("competeId", TextUtils.isEmpty(mList.get(position).choiseIdStr) ? "" : mList.get(position).choiseIdStr);
                    ieCom.putExtra("type", 1);
                    startActivityForResult(ieCom, 0x1225);
                    break;
                case 32://公司
                    // With no companies loaded (empty list or failed getCheckData), tapping does
                    // nothing.
                    if (mCompanyList.size() > 0) {
                        ActionSheetDialog companyDialog = new ActionSheetDialog(this);
                        companyDialog.builder();
                        companyDialog.setTitle("请选择公司名称");
                        companyDialog.setCancelable(true);
                        companyDialog.setCanceledOnTouchOutside(true);
                        for (int i = 0; i < mCompanyList.size(); i++) {
                            final int finalI = i;
                            companyDialog.addSheetItem(mCompanyList.get(i).name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    CustomAttrs entity = mList.get(position);
                                    // Choosing a company also sets mCompanyCode, which submitBase
                                    // sends outside the JSON object.
                                    mCompanyCode = mCompanyList.get(finalI).companycode;
                                    entity.choiseIdStr = mCompanyList.get(finalI).companycode;
                                    entity.inputStr = mCompanyList.get(finalI).name;
                                    mList.set(position, entity);
                                    mAdapter.notifyItemChanged(position);
                                }
                            });
                        }
                        companyDialog.show();
                    }
                    break;
                case 24://项目类型
                    // Fixed two-item choices; choiseSingleData stores the choice on the tapped
                    // row, and submitBase sends choiseId for keyIds 24, 26, 27 and 28.
                    CustomerOperation.choiseSingleData(mList, mAdapter, new String[]{"家装", "公装"}, "请选择项目类型", position, this);
                    break;
                case 33://业务录单
                    List<String> names = new ArrayList<>();
                    // Entry type labels are built from configured role names; the chosen index 0,
                    // 1 or 2 becomes choiseId and is sent as "resingle".
                    names.add(Utils.getCustomName(this, "custom_params_clerkStr") + "录单");
                    names.add(Utils.getCustomName(this, "custom_params_designStr") + "录单");
                    names.add(Utils.getCustomName(this, "custom_params_serviceStr") + "录单");
                    ActionSheetDialog action = new ActionSheetDialog(this);
                    action.builder();
                    action.setTitle("请选择录单类型");
                    action.setCancelable(true);
                    action.setCanceledOnTouchOutside(true);
                    for (int i = 0; i < names.size(); i++) {
                        final int finalI = i;
                        action.addSheetItem(names.get(i), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                CustomAttrs entity = mList.get(position);
                                entity.choiseId = finalI;
                                entity.inputStr = names.get(finalI);
                                mList.set(position, entity);
                                mAdapter.notifyItemChanged(position);
                            }
                        });
                    }
                    action.show();
                    break;
                case 23://项目活动
                    // Each server-backed list sets choiseMould before the request; the shared
                    // 0x186 response is parsed by getDesignType.
                    choiseMould = 3;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=getprojectactivity", 0x186, this);
                    break;
                case 26://交房状态
                    CustomerOperation.choiseSingleData(mList, mAdapter, new String[]{"现房", "期房"}, "请选择交房状态", position, this);
                    break;
                case 27://现房类型
                    CustomerOperation.choiseSingleData(mList, mAdapter, new String[]{"新房", "旧房"}, "请选择现房类型", position, this);
                    break;
                case 28://是否套餐
                    CustomerOperation.choiseSingleData(mList, mAdapter, new String[]{"否", "是"}, "请选择是否套餐", position, this);
                    break;
                case 135://套餐类别
                    choiseMould = 2;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=getpackagetype", 0x186, this);
                    break;
                case 16://房屋结构
                    choiseMould = 0;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=gethoursetype", 0x186, this);
                    break;
                case 21://设计类别
                    choiseMould = 1;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/designphase/measurementHandle.ashx?action=designtypelist", 0x186, this);
                    break;
                case 7://客户来源
                    // Source and follow-up settings are read-only when the server sent
                    // isEditSource 0.
                    if (isEditSource == 0)
                        ToastUtils.showShortCenterToast(this, "当前客户来源暂无权限不可编辑，请联系管理员!");
                    else {
                        // With no sources loaded, nothing opens; the chosen source id is stored in
                        // choiseId and sent as "source".
                        if (mSourceList.size() > 0) {
                            ActionSheetDialog sourceDialog = new ActionSheetDialog(this);
                            sourceDialog.builder();
                            sourceDialog.setTitle("请选择客户来源");
                            sourceDialog.setCancelable(true);
                            sourceDialog.setCanceledOnTouchOutside(true);
                            for (int i = 0; i < mSourceList.size(); i++) {
                                final int finalI = i;
                                sourceDialog.addSheetItem(mSourceList.get(i).name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        CustomAttrs entity = mList.get(position);
                                        entity.choiseId = mSourceList.get(finalI).id;
                                        entity.inputStr = mSourceList.get(finalI).name;
                                        mList.set(position, entity);
                                        mAdapter.notifyItemChanged(position);
                                    }
                                });
                            }
                            sourceDialog.show();
                        }
                    }
                    break;
                case 29://跟单设置
                    if (isEditSource == 0)
                        ToastUtils.showShortCenterToast(this, "当前跟单设置暂无权限不可编辑，请联系管理员!");
                    else
                        CustomerOperation.choiseSingleData(mList, mAdapter, new String[]{"限制跟单设置", "不限制跟单设置"}, "请选择跟单设置", position, this);
                    break;
                case 6:
                case 133://出生日期、交房时间
                    // The picker opens on today's date for both the birthday (keyId 6) and the
                    // lead time (keyId 133).
                    Calendar mCalendar = Calendar.getInstance();
                    DatePickerDialog mDialog = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            if (keyId == 34) {
                                Calendar c = Calendar.getInstance();
                                Date date = null;
                                try {
                                    date = new SimpleDateFormat("yyyy-MM-dd").parse(year + "-" + (((month + 1) < 10) ? ("0" + (month + 1)) : (month + 1)) + "-" + day);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                c.getTimeInMillis();
                                c.setTime(date);
                            }
                            CustomAttrs entity = mList.get(position);
                            // DatePicker months start at 0, hence month + 1; nothing is
                            // zero-padded, so month index 2 and day 5 give "...-3-5".
                            entity.inputStr = year + "-" + (month + 1) + "-" + day;
                            mList.set(position, entity);
                            mAdapter.notifyItemChanged(position);
                        }
                    }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
                    // Blocks keyboard editing inside the picker so dates can only be chosen with
                    // the spinner or calendar.
                    mDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    if (keyId == 34) {//预约时间不能小于当前时间
                        mDialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
                    }
                    mDialog.show();
                    break;
            }
        }
        //其他自定义属性
        else CustomerOperation.getDefineTypeIntent(type, mList, mAdapter, this, position);
    }

    // 选取人员请求
    public void onEventMainThread(CopyPeople copyPeople) {
        // Person picks are applied only when both name and id are non-empty; the row comes from
        // checkPeopleIndex and position as set by the last item tap.
        try {
            if (copyPeople != null) {
                if (!TextUtils.isEmpty(copyPeople.name) && !TextUtils.isEmpty(copyPeople.stringId)) {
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
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this, "选取人员失败");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; the activity stays registered until it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        mInfoList.clear();
        mDetailsList.clear();
        mHander.removeCallbacks(null);
        System.gc();
    }

    /**
     * 方法（1）获取当前recyclerview的编辑控件的值，填入entity
     * 方法（2）逻辑条件判断（邮箱、身份证、必填项）
     * 方法（3）逻辑关系（1）（2）
     */

    private void _submit() {
        //1、取出RecyclerView中的结果
        setLoadingDiaLog(true);
        // Same copy as onInputContent, done again so text typed since the last callback is
        // captured before validation; a layout mismatch stops the submit.
        try {
            for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                    if (mInfoList.get(i).isinput == 1) {
                        LinearLayout mLL = (LinearLayout) mCustomerInfo.getChildAt(i);
                        mLL = (LinearLayout) mLL.getChildAt(0);
                        EditText name = (EditText) mLL.findViewById(R.id.input_edit);
                        CustomAttrs entity = mInfoList.get(i);
                        entity.inputStr = name.getText().toString();
                        mInfoList.set(i, entity);
                    }
                }
            }
            for (int i = 0; i < mProjectDetails.getChildCount(); i++) {
                if (mDetailsList.size() == mProjectDetails.getChildCount()) {
                    if (mDetailsList.get(i).isinput == 1) {
                        LinearLayout mLL = (LinearLayout) mProjectDetails.getChildAt(i);
                        mLL = (LinearLayout) mLL.getChildAt(0);
                        EditText name = (EditText) mLL.findViewById(R.id.input_edit);
                        CustomAttrs entity = mDetailsList.get(i);
                        entity.inputStr = name.getText().toString();
                        mDetailsList.set(i, entity);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
            setLoadingDiaLog(false);
            return;
        }
        //2、将数据添加到要提交的map中（其中填的跟单有正确性判别）
        mSubmitMap.clear();
        // Validation stops at the first failing row, and isRequired then means "blocked" rather
        // than "field is required"; only the last hint is shown.
        boolean isRequired = false;
        String hint = "";
        for (int i = 0; i < mInfoList.size(); i++) {
            // 判断必填选项
            CustomAttrs entity = mInfoList.get(i);
            // Both 1 and 2 count as required; an empty or null inputStr blocks the submit even for
            // choice rows that store their value in choiseId.
            if (entity.isRequired == 1 || entity.isRequired == 2) {
                if (TextUtils.isEmpty(entity.inputStr)) {
                    isRequired = true;
                    hint = "必填项不能为空！";
                    break;
                }
            }
            // 功能型属性
            if (entity.keyId <= 0)
                mSubmitMap.put(mInfoList.get(i).keyId, mInfoList.get(i));
                // 系统基础字段
            else {
                // 邮箱
                if (entity.keyId == 5) {
                    // Email (keyId 5) and ID card (keyId 31) are checked only when filled, so
                    // leaving them empty is allowed unless the row is also required.
                    if (!TextUtils.isEmpty(entity.inputStr) && !Validator.isEmail(entity.inputStr)) {
                        isRequired = true;
                        hint = "邮箱格式不正确，请检查！";
                        break;
                    }
                    mSubmitMap.put(mInfoList.get(i).keyId, mInfoList.get(i));
                }
                // 身份证号
                else if (entity.keyId == 31) {
                    if (!TextUtils.isEmpty(entity.inputStr) && !Validator.isIDCard(entity.inputStr)) {
                        isRequired = true;
                        hint = "身份证格式不正确，请检查！";
                        break;
                    }
                    mSubmitMap.put(mInfoList.get(i).keyId, mInfoList.get(i));
                } else
                    mSubmitMap.put(mInfoList.get(i).keyId, mInfoList.get(i));
            }
        }
        // Detail rows get only the required check; custom detail rows share keyId values and so
        // replace each other in mSubmitMap, which submitBase does not read for custom fields.
        for (int i = 0; i < mDetailsList.size(); i++) {
            if (mDetailsList.get(i).isRequired == 1 || mDetailsList.get(i).isRequired == 2) {
                if (TextUtils.isEmpty(mDetailsList.get(i).inputStr)) {
                    isRequired = true;
                    hint = "必填项不能为空！";
                    break;
                }
            }
            mSubmitMap.put(mDetailsList.get(i).keyId, mDetailsList.get(i));
        }
        //3、提交，先上传图片
        if (isRequired) {
            ToastUtils.showShortCenterToast(this, hint);
            setLoadingDiaLog(false);
        } else {
            // Once passed, this stays false until onSuccess or onFailure resets it, so further
            // Save taps during the upload only repeat validation.
            if (sumbittype) {
                sumbittype = false;
                if (mSelectView.getResults().size() > 0)
                    setLoadingContent("上传图片中");
                // The upload runs even with no images; its response (code 20840) starts submitBase
                // with the returned paths.
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            }
        }
    }

    /**
     * 提交项目信息
     */
    private void submitBase(String imgpath) {
        // Builds the "objectproject" JSON from mSubmitMap by fixed keyIds; a missing row or null
        // value becomes "" for text fields, "0" for most choice ids, and "-1" for source.
        if (mSelectView.getResults().size() > 0)
            setLoadingContent("数据提交中");
        Map<String, String> map = new HashMap<>();

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("IsNewVersion", "1");
        jsonObject.put("buildID", "" + projectNameId);
        // Strips the region text from the property name. Example: pca "A/B/C" and input
        // "ABCGarden" give "Garden".
        jsonObject.put("propertyName", mSubmitMap.get(10) == null || mSubmitMap.get(10).inputStr == null ? "" : mSubmitMap.get(10).inputStr.replace(pca.replace("/", ""), ""));
        jsonObject.put("floorCode", mSubmitMap.get(11) == null || mSubmitMap.get(11).inputStr == null ? "" : mSubmitMap.get(11).inputStr);
        jsonObject.put("roomCode", mSubmitMap.get(12) == null || mSubmitMap.get(12).inputStr == null ? "" : mSubmitMap.get(12).inputStr);

        jsonObject.put("name", mSubmitMap.get(1) == null || mSubmitMap.get(1).inputStr == null ? "" : mSubmitMap.get(1).inputStr);//输入的值
        // A masked number ("*") with isAllow 1 sends the unmasked number read at load; otherwise
        // the field's text is sent as it is.
        if (isAllow == 1 && (mSubmitMap.get(3) == null || mSubmitMap.get(3).inputStr == null ? "" : mSubmitMap.get(3).inputStr).contains("*"))
            jsonObject.put("phone", mReadClientMobile + "");
        else
            jsonObject.put("phone", mSubmitMap.get(3) == null || mSubmitMap.get(3).inputStr == null ? "" : mSubmitMap.get(3).inputStr);
        // Tells the server to clear the stored mobile when the record had one and the field is now
        // empty; the second mobile below works the same way.
        if (!TextUtils.isEmpty(mReadClientMobile)) {
            if (TextUtils.isEmpty(mSubmitMap.get(3) == null || mSubmitMap.get(3).inputStr == null ? "" : mSubmitMap.get(3).inputStr))
                map.put("isresetemptyphone", "1");
        }

        jsonObject.put("source", (mSubmitMap.get(7) == null || mSubmitMap.get(7).choiseId == 0) ? "-1" : mSubmitMap.get(7).choiseId + "");
        jsonObject.put("remark", mSubmitMap.get(30) == null || mSubmitMap.get(30).inputStr == null ? "" : mSubmitMap.get(30).inputStr);


        // Server images are sent as paths with the host removed and joined by commas. Example:
        // server paths p1 and p2 give "p1,p2", and upload paths p3 give "p1,p2,p3".
        String path = "";
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (path.equals(""))
                    path += mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                else
                    path += "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
            }
        }
        if (imgpath.equals(""))
            jsonObject.put("photolist", path);
        else
            jsonObject.put("photolist", path + "," + imgpath);
        jsonObject.put("mearea", mSubmitMap.get(15) == null || mSubmitMap.get(15).inputStr == null ? "" : mSubmitMap.get(15).inputStr);
        jsonObject.put("address", mSubmitMap.get(13) == null || mSubmitMap.get(13).inputStr == null ? "" : mSubmitMap.get(13).inputStr);
        jsonObject.put("secondname", mSubmitMap.get(8) == null || mSubmitMap.get(8).inputStr == null ? "" : mSubmitMap.get(8).inputStr);
        jsonObject.put("secondphone", mSubmitMap.get(9) == null || mSubmitMap.get(9).inputStr == null ? "" : mSubmitMap.get(9).inputStr);
        if (!TextUtils.isEmpty(mReadSecondClientMobile)) {
            if (TextUtils.isEmpty(mSubmitMap.get(9) == null || mSubmitMap.get(9).inputStr == null ? "" : mSubmitMap.get(9).inputStr))
                map.put("isresetemptysecondphone", "1");
        }
        // pca must split into exactly three parts; any other count, or an empty pca, sends empty
        // province, city and county.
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
        jsonObject.put("clientCode", mSubmitMap.get(2) == null || mSubmitMap.get(2).inputStr == null ? "" : mSubmitMap.get(2).inputStr);
        jsonObject.put("qqCode", mSubmitMap.get(4) == null || mSubmitMap.get(4).inputStr == null ? "" : mSubmitMap.get(4).inputStr);
        jsonObject.put("wechat", mSubmitMap.get(45) == null || mSubmitMap.get(45).inputStr == null ? "" : mSubmitMap.get(45).inputStr);
        jsonObject.put("clientEmail", mSubmitMap.get(5) == null || mSubmitMap.get(5).inputStr == null ? "" : mSubmitMap.get(5).inputStr);
        jsonObject.put("idCard", mSubmitMap.get(31) == null || mSubmitMap.get(31).inputStr == null ? "" : mSubmitMap.get(31).inputStr);
        jsonObject.put("birthday", mSubmitMap.get(6) == null || mSubmitMap.get(6).inputStr == null ? "" : mSubmitMap.get(6).inputStr);
        jsonObject.put("lng", "" + longitude);
        jsonObject.put("lat", "" + latitude);

        // Text fields send inputStr and choice fields send choiseId; room structure is the only
        // one of these that sends "0" rather than "" when its row is missing.
        jsonObject.put("roomStructure", mSubmitMap.get(16) == null || mSubmitMap.get(16).inputStr == null ? "0" : mSubmitMap.get(16).inputStr);
        jsonObject.put("innerArea", mSubmitMap.get(17) == null || mSubmitMap.get(17).inputStr == null ? "" : mSubmitMap.get(17).inputStr);
        jsonObject.put("intentionStyle", mSubmitMap.get(20) == null || mSubmitMap.get(20).inputStr == null ? "" : mSubmitMap.get(20).inputStr);
        // Choice rows send their id, and 0 means "not chosen" and is sent as "0".
        jsonObject.put("designCategory", (mSubmitMap.get(21) == null || mSubmitMap.get(21).choiseId == 0) ? "0" : mSubmitMap.get(21).choiseId + "");
        jsonObject.put("competitor", mSubmitMap.get(22) == null || mSubmitMap.get(22).choiseIdStr == null ? "" : mSubmitMap.get(22).choiseIdStr);
        jsonObject.put("competitorname", mSubmitMap.get(22) == null || mSubmitMap.get(22).inputStr == null ? "" : mSubmitMap.get(22).inputStr);
        jsonObject.put("projectActive", (mSubmitMap.get(23) == null || mSubmitMap.get(23).choiseId == 0) ? "0" : mSubmitMap.get(23).choiseId + "");
        jsonObject.put("fitmentType", (mSubmitMap.get(24) == null || mSubmitMap.get(24).choiseId == 0) ? "0" : mSubmitMap.get(24).choiseId + "");
        jsonObject.put("participant", mSubmitMap.get(25) == null || mSubmitMap.get(25).inputStr == null ? "" : mSubmitMap.get(25).inputStr);

        jsonObject.put("projectContact", mSubmitMap.get(18) == null || mSubmitMap.get(18).inputStr == null ? "" : mSubmitMap.get(18).inputStr);
        jsonObject.put("projectContactMobile", mSubmitMap.get(19) == null || mSubmitMap.get(19).inputStr == null ? "" : mSubmitMap.get(19).inputStr);
        jsonObject.put("roomStatus", (mSubmitMap.get(26) == null || mSubmitMap.get(26).choiseId == 0) ? "0" : mSubmitMap.get(26).choiseId + "");
        jsonObject.put("leadTime", mSubmitMap.get(133) == null || mSubmitMap.get(133).inputStr == null ? "" : mSubmitMap.get(133).inputStr);
        jsonObject.put("roomType", (mSubmitMap.get(27) == null || mSubmitMap.get(27).choiseId == 0) ? "0" : mSubmitMap.get(27).choiseId + "");

        jsonObject.put("isPackage", (mSubmitMap.get(28) == null || mSubmitMap.get(28).choiseId == 0) ? "0" : mSubmitMap.get(28).choiseId + "");
        // Package category is the synthetic keyId 135 row added in Bind after keyId 28.
        jsonObject.put("packageid",( mSubmitMap.get(135) == null || mSubmitMap.get(135).choiseId == 0) ? "0" : mSubmitMap.get(135).choiseId + "");
        jsonObject.put("nextTrack", (mSubmitMap.get(29) == null || mSubmitMap.get(29).choiseId == 0) ? "0" : mSubmitMap.get(29).choiseId + "");
        try {
            jsonObject.put("trackTime", mSubmitMap.get(34) == null || mSubmitMap.get(34).inputStr == null ? "" : mSubmitMap.get(34).inputStr);
            jsonObject.put("projectType", (mSubmitMap.get(35) == null || mSubmitMap.get(35).choiseId == 0) ? "0" : mSubmitMap.get(35).choiseId + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both JSON strings are sent as plain text and again as Base64 with Base64.DEFAULT; if
        // building them fails, the request still goes out without these four entries.
        try {
            String objectStr = jsonObject.toString();
            String defineStr = getDefineCustomerArray(mInfoList, mDetailsList).toString();
            map.put("objectproject", TextUtils.isEmpty(objectStr) ? "" : objectStr);
            map.put("customEntityStr", TextUtils.isEmpty(defineStr) ? "" : defineStr);
            map.put("encodeObjectproject", TextUtils.isEmpty(objectStr) ? "" : Base64.encodeToString(objectStr.getBytes(), Base64.DEFAULT));
            map.put("encodeCustomEntityStr", TextUtils.isEmpty(defineStr) ? "" : Base64.encodeToString(defineStr.getBytes(), Base64.DEFAULT));
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(this, "数据获取失败");
            e.printStackTrace();
        }
        map.put("IsNewVersion", "1");
        // companycode and resingle are form fields outside the JSON object; resingle is the keyId
        // 33 choice index, or "-1" when it is missing or 0.
        map.put("companycode", mCompanyCode);
        map.put("resingle", (mSubmitMap.get(33) == null || mSubmitMap.get(33).choiseId == 0) ? "-1" : mSubmitMap.get(33).choiseId + "");
        setLoadingDiaLog(true);
        // The save response arrives in onSuccess as code 20872.
        _Volley().volleyStringRequest_POST("/mobileHandle/client/myclientdetail.ashx?action=editv1&newversion=1&projectId=" + projectId, 20872, map, this);
    }

    /**
     * Collects every row with keyId <= 0 from both lists, info rows first, as a custom-entity JSON
     * array. Text types (1, 2, 8, 9) send their text as remark and other types send the chosen
     * item ids, so an empty list gives "[]".
     */
    @NonNull
    private JSONArray getDefineCustomerArray(List<CustomAttrs> mInfoList, List<CustomAttrs> mProjectList) {
        //自定义字段封装
        JSONArray mEntityArray = new JSONArray();
        for (int i = 0; i < mInfoList.size(); i++) {
            CustomAttrs entity = mInfoList.get(i);
            // Rows with keyId <= 0 are the custom ones; ID is the saved data id, so an existing
            // value is updated rather than added.
            if (entity.keyId <= 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ID", entity.customLabelDataID);
                jsonObject.put("number", entity.number);//第几批
                jsonObject.put("type", entity.type);
                jsonObject.put("title", entity.name);
                jsonObject.put("customLableInfo", entity.id);
                jsonObject.put("customLableItemInfo", entity.choiseId);
                // Types 1, 2, 8 and 9 send inputStr as remark. Other types send choiseIdStr only.
                if (entity.type == 1 || entity.type == 2 || entity.type == 8 || entity.type == 9)
                    jsonObject.put("remark", entity.inputStr);
                else
                    jsonObject.put("remark", entity.choiseIdStr);
                mEntityArray.add(jsonObject);
            }
        }
        // Project custom rows follow the info rows and use the same field mapping, so their order
        // in the array matches the order on screen.
        for (int i = 0; i < mProjectList.size(); i++) {
            CustomAttrs entity = mProjectList.get(i);
            if (entity.keyId <= 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ID", entity.customLabelDataID);
                jsonObject.put("number", entity.number);//第几批
                jsonObject.put("type", entity.type);
                jsonObject.put("title", entity.name);
                jsonObject.put("customLableInfo", entity.id);
                jsonObject.put("customLableItemInfo", entity.choiseId);
                if (entity.type == 1 || entity.type == 2 || entity.type == 8 || entity.type == 9)
                    jsonObject.put("remark", entity.inputStr);
                else
                    jsonObject.put("remark", entity.choiseIdStr);
                mEntityArray.add(jsonObject);
            }
        }
        return mEntityArray;
    }
}
