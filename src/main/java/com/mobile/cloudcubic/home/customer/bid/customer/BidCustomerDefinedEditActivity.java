/*
 * Edits an existing tender client. It loads a server-defined form for the client id in the intent
 * and shows its fields in four adapter-backed lists (client info, project details, outreach
 * contacts, custom labels), plus a remark box and an image grid. Loading runs as request 355 into
 * Bind; request 732 then fills the source and company lists and presets the company row. Row
 * clicks record the row index in the shared position field and open pickers, whose results
 * onActivityResult or the EventBus handlers write into that row. Submitting copies typed text from
 * the visible EditTexts into the lists, validates them, uploads the images as request 20840, and
 * submitBase then posts the JSON payload as request 20872.
 */
package com.mobile.cloudcubic.home.customer.bid.customer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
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
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.ChoseSourceActivity;
import com.mobile.cloudcubic.home.customer.addcustom.utils.BidCustomerOperation;
import com.mobile.cloudcubic.home.customer.bid.adapter.BidDefinedAddAdapter;
import com.mobile.cloudcubic.home.customer.bid.entity.BidCustomAttrs;
import com.mobile.cloudcubic.home.customer.bid.entity.Liaison;
import com.mobile.cloudcubic.home.customer.news.entity.Company;
import com.mobile.cloudcubic.home.customer.news.entity.Source;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.Validator;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述投标关系 编辑
 */

@SuppressLint("HandlerLeak")
public class BidCustomerDefinedEditActivity extends BaseActivity implements View.OnClickListener,
        BidDefinedAddAdapter.AddCustomerItemClickListener {

    /**
     * Four RecyclerViews, one per form section; each gets its own BidDefinedAddAdapter in
     * initSwap, and the adapter callbacks tell the sections apart by comparing the view id they
     * receive.
     */
    private RecyclerViewRelease mCustomerInfo;// 客户信息
    private RecyclerViewRelease mProjectDetails;// 项目详情
    private RecyclerViewRelease mOutreachRecyclers;// 外联信息
    private RecyclerViewRelease mOtherRecycler;// 其它
    private EditText mRemarkInputEdit; //备注输入框
    private Button mCustomerAddBtn;//提交
    private ImageSelectView mSelectView;//图片选择

    //适配器
    private BidDefinedAddAdapter mInfoAdapter;
    private BidDefinedAddAdapter mDetailsAdapter;
    private BidDefinedAddAdapter mOutreachAdapter;
    private BidDefinedAddAdapter mOtherAdapter;

    // 数据集合
    private List<BidCustomAttrs> mInfoList = new ArrayList<>(); //客户信息
    /**
     * The adapters keep references to these list objects, so Bind and the result handlers clear,
     * refill or set items in place rather than assigning new lists, and then notify the matching
     * adapter.
     */
    private List<BidCustomAttrs> mDetailsList = new ArrayList<>();//客户详情
    private List<BidCustomAttrs> mOutreachList = new ArrayList<>();//外联关系人
    private List<BidCustomAttrs> mOtherList = new ArrayList<>();//其他

    /**
     * Index of the row last clicked, shared by all four lists; onActivityResult and the CopyPeople
     * handler write into this index of the list they pick by request code or by checkPeopleIndex,
     * so a click on another row before a result arrives moves where it lands.
     */
    private int position; //输入项Position
    /**
     * Guards against a double submission: _submit starts the upload only while this is true and
     * clears it first, and every onSuccess and onFailure sets it back to true.
     */
    private Boolean sumbittype = true;//是否可提交

    /**
     * Filled by getCheckData from the request-732 reply; the source picker for keyId 2 opens only
     * once this list is non-empty.
     */
    private List<Source> mSourceList = new ArrayList<>();
    private List<Company> mCompanyList = new ArrayList<>();
    /**
     * Sent as companycode by submitBase; it stays empty until getCheckData reads the code from
     * preferences.
     */
    private String mCompanyCode = "";//所属企业

    /**
     * Chooses the prompt getDesignType shows for values 0 to 3; any other value opens no picker at
     * all.
     */
    private int choiseMould;//当前选择的模块
    /**
     * projectNameId, pca, latitude and longitude are set only by the area result (request 355,
     * result 293) and are sent by submitBase as buildID, province/city/county, lng and lat; until
     * then they keep their defaults of 0 or null.
     */
    private int projectNameId;
    private String pca;
    /**
     * Section that onItemClick last served (0 info, 1 details, 2 outreach, 3 other); the
     * CopyPeople event handler uses it to choose which list to update.
     */
    private int checkPeopleIndex;
    private double latitude;
    private double longitude;

    /**
     * Client being edited, read from the clientId extra with 0 when absent; both the load request
     * and the edit request carry it in the query string.
     */
    private int clientId;

    /**
     * Every message posted to this handler runs _submit on the main thread; onClick posts 294, but
     * the handler does not check the what value.
     */
    private Handler mHander = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _submit();
        }
    };

    /**
     * Image URLs that are already uploaded, kept so the picker result can be appended after them;
     * Bind fills it from imageRows and each camera click rebuilds it from the grid.
     */
    private ArrayList<String> gallPics = new ArrayList<String>();//已上传的图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registers for the CopyPeople and String events received by the two onEventMainThread
        // methods; onDestroy unregisters.
        EventBus.getDefault().register(this);//注册事件

        clientId = getIntent().getIntExtra("clientId", 0);

        // An intent title, when present, replaces the default title from setTitleString.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }

        mCustomerAddBtn = (Button) findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);

        //备注输入框
        mRemarkInputEdit = (EditText) findViewById(R.id.remark_input_edit);

        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);//客户信息列表
        mCustomerInfo.setLinearLayoutManager(this, 1);
        mCustomerInfo.setNestedScrollingEnabled(false);

        mProjectDetails = (RecyclerViewRelease) findViewById(R.id.project_details_recycler);//项目详情
        mProjectDetails.setLinearLayoutManager(this, 1);
        mProjectDetails.setNestedScrollingEnabled(false);

        mOutreachRecyclers = (RecyclerViewRelease) findViewById(R.id.outreach_details_recycler);//外联关系人
        mOutreachRecyclers.setLinearLayoutManager(this, 1);
        mOutreachRecyclers.setNestedScrollingEnabled(false);

        mOtherRecycler = (RecyclerViewRelease) findViewById(R.id.other_details_recycler); //其他
        mOtherRecycler.setLinearLayoutManager(this, 1);
        mOtherRecycler.setNestedScrollingEnabled(false);

        // Adapters must exist before getData runs, because Bind notifies all four of them when the
        // reply arrives.
        initSwap();

        //照片选择
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        // The grid limit of 9 is the same 9 the camera click subtracts from when it caps the
        // picker.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {

            @Override
            public void click() {
                // Splits the grid: entries that Utils.mIncluteDomainUrl accepts are already
                // uploaded, go to gallPics and count against the limit; the rest are local paths
                // passed back as the picker's initial selection. Example: 3 uploaded and 2 local
                // images give a limit of 9 - 3 = 6 with the 2 local paths preselected.
                int PicsSum = 0;
                gallPics.clear();
                ArrayList<String> filePath = new ArrayList<String>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    boolean istype = Utils.mIncluteDomainUrl(mSelectView.getResults().get(i));
                    if (!istype) {
                        filePath.add(mSelectView.getResults().get(i));
                    } else {
                        PicsSum++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(BidCustomerDefinedEditActivity.this, ImagesSelectorActivity.class);
                int MaxNum = 9 - PicsSum;
                intent.putExtra("selector_max_image_number", MaxNum);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", filePath);
                // The picker reply returns to onActivityResult under request 732, where its list
                // is appended after gallPics.
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);

        getData();
    }

    /**
     * Shows the loading dialog and requests the form for clientId as request 355; onSuccess binds
     * it, and onFailure closes the screen for this id.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobilehandle/tender/tenderClient.ashx?action=getdetailform" + "&type=1&v=1&clientId=" + clientId, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        this.setContentView(R.layout.home_customer_bid_biddefinedadd_activity);
    }

    @Override
    protected String setTitleString() {
        return "投标客户编辑";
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
            case R.id.customer_add_btn: //完成
                // Submission is routed through mHander, whose handleMessage calls _submit.
                mHander.sendEmptyMessage(294);
                break;
        }
    }

    @Override
    public void onSuccess(String result, int id) {
        // Every reply, whatever its id, re-enables submission and closes the loading dialog before
        // it is dispatched below.
        sumbittype = true;
        setLoadingDiaLog(false);

        if (id == 355) {//获取客户定义信息
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                Bind(result);
                // Sources and companies load only after the form is bound, because getCheckData
                // writes the company into a row of mDetailsList that Bind has just created.
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=list", 732, this);
            } else {
                DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
            }
        } else if (id == 20872) {//提交定义信息
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // After a successful edit a broadcast goes out for the BidOther and BidLiaison
                // actions, then the server message is shown.
                BRConstants.sendBroadcastActivity(this, new String[]{"BidOther", "BidLiaison"});
                DialogBox.alertFins(this, josnobj.getString("msg"));
            } else {
                ToastUtils.showShortCenterToast(BidCustomerDefinedEditActivity.this, josnobj.getString("msg"));
            }
        } else if (id == 20840) { //图片上传完成，提交基本信息
            // The upload reply text is passed unchanged to submitBase as imgpath and appended to
            // photolist there.
            submitBase(result);
        } else if (id == 357) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            // Only a failed status is reported; a success shows nothing.
            if (jsonIsTrue.getIntValue("status") != 200) {
                ToastUtils.showShortToast(this, jsonIsTrue.getString("msg"));
            }
        } else if (id == 732) {//来源，公司
            getCheckData(result);
        } else if (id == 390) {//设计规格
            getDesignType(result);
        }
    }

    @Override
    public void onFailure(Object error, int id) {
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);

        // Without the form there is nothing to edit, so a failed load closes the screen; failures
        // of other requests only report the error.
        if (id == 355) {
            finish();
        }
    }

    /**
     * Turns a rows array of id and name pairs into parallel arrays, where ids[i] belongs to
     * args[i], and opens a single-choice picker on row position of mDetailsList; choiseMould only
     * changes the prompt. A null rows array does nothing, an empty one shows a toast.
     */
    private void getDesignType(String result) {
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") == 200) {
            JSONObject objectData = jsonIsTrue.getJSONObject("data");
            JSONArray jsonArray = objectData.getJSONArray("rows");
            if (jsonArray != null) {
                String[] args = new String[jsonArray.size()];
                Integer[] ids = new Integer[jsonArray.size()];
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject j = jsonArray.getJSONObject(i);
                    ids[i] = j.getIntValue("id");
                    args[i] = j.getString("name");
                }

                if (args.length == 0) {
                    ToastUtils.showShortCenterToast(this, "暂无内容可选");
                } else {
                    //房屋结构
                    if (choiseMould == 0) {
                        BidCustomerOperation.choiseSingleData(mDetailsList, mDetailsAdapter, args,
                                ids, "请选择房屋结构", position, this);
                    } else if (choiseMould == 1) {//设计类别
                        BidCustomerOperation.choiseSingleData(mDetailsList, mDetailsAdapter, args,
                                ids, "请选择设计类别", position, this);
                    } else if (choiseMould == 2) {//套餐类别
                        BidCustomerOperation.choiseSingleData(mDetailsList, mDetailsAdapter, args,
                                ids, "请选择套餐类别", position, this);
                    } else if (choiseMould == 3) {//项目活动
                        BidCustomerOperation.choiseSingleData(mDetailsList, mDetailsAdapter, args,
                                ids, "请选择项目活动", position, this);
                    }
                }
            }
        }
    }


    /**
     * Rebuilds mSourceList from source entries (sourceName, id) and mCompanyList from company
     * entries (companyname, companycode), then presets the company row of the project details.
     */
    private void getCheckData(String result) {//公司,来源等
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") == 200) {
            JSONObject objectData = jsonIsTrue.getJSONObject("data");
            JSONArray jsonArray = objectData.getJSONArray("source");
            JSONArray jsonArray2 = objectData.getJSONArray("company");

            mSourceList.clear();//来源
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject j = jsonArray.getJSONObject(i);
                Source source = new Source();
                source.name = j.getString("sourceName");
                source.id = j.getIntValue("id");
                mSourceList.add(source);
            }

            mCompanyList.clear();//企业
            for (int i = 0; i < jsonArray2.size(); i++) {
                JSONObject j = jsonArray2.getJSONObject(i);
                Company company = new Company();
                company.name = j.getString("companyname");
                company.companycode = j.getString("companycode");
                mCompanyList.add(company);
            }


            // The company code and name come from preferences, not from the company list just
            // loaded; only the first details row with keyId 32 receives them.
            mCompanyCode = SharePreferencesUtils.getBasePreferencesStr(BidCustomerDefinedEditActivity.this, "permission_params_companycode");
            for (int i = 0; i < mDetailsList.size(); i++) {
                if (mDetailsList.get(i).keyId == 32) {
                    BidCustomAttrs entity = mDetailsList.get(i);
                    entity.inputStr = SharePreferencesUtils.getBasePreferencesStr(BidCustomerDefinedEditActivity.this, "permission_params_companyname");
                    entity.choiseIdStr = mCompanyCode;
                    break;
                }
            }
            mDetailsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds a load reply: image paths into the grid, clientRows, behalfRows and wluserRows into
     * the first three lists, otherRows into the remark box, and labels into mOtherList. Each list
     * is cleared first, so a Refresh reload does not duplicate rows, and a null array leaves its
     * list empty.
     */
    public void Bind(String json) {
        JSONObject jsonobj = JSON.parseObject(json);
        JSONObject data = JSON.parseObject(jsonobj.getString("data"));

        //////////////////////////////////////////////////////////////////////////////基本信息///////////////////////
        //照片赋值
        JSONArray imgpaths = JSON.parseArray(data.getString("imageRows"));
        // gallPics is cleared and refilled here. The camera click later rebuilds it from
        // the view's results.
        if (imgpaths != null) {
            gallPics.clear();
            for (int j = 0; j < imgpaths.size(); j++) {
                JSONObject paobj = JSON.parseObject(imgpaths.get(j).toString());
                if (paobj != null) {
                    // Stored paths pass through Utils.getImageFileUrl for display; submitBase
                    // later strips Utils.getHost() from entries that mIncluteDomainUrl accepts.
                    gallPics.add(Utils.getImageFileUrl(paobj.getString("path")));
                }
            }
            mSelectView.setResults(gallPics);
        }
        //////////////////////////////////////////////////////////////////////////////基本信息///////////////////////


        //////////////////////////////////////////////////////////////////////////////数据信息///////////////////////
        mInfoList.clear();
        mDetailsList.clear();
        mOutreachList.clear();
        mOtherList.clear();

        //客户信息
        JSONArray rows = JSON.parseArray(data.getString("clientRows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    BidCustomAttrs entity = new BidCustomAttrs(); //ID,number,status
                    entity.id = obj.getIntValue("ID");
                    entity.keyId = obj.getIntValue("keyId");
                    // isEditSource is set only for client rows and labels rows, not for the other
                    // sections.
                    entity.isEditSource = 1;
                    entity.name = obj.getString("title");//title
                    entity.keyName = obj.getString("keyName");//keyName
                    entity.inputHint = obj.getString("placeholder");//placeholder
                    entity.custType = obj.getIntValue("type");
                    entity.type = obj.getIntValue("type");//type
                    // isinput becomes 1 for text types 1, 2 and 9, marking the rows whose EditText
                    // text _submit and onInputContent copy back into the list.
                    entity.isinput = getType(obj.getIntValue("type"));//如果是文本框，可以输入文字

                    entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
                    // choiseIdStr holds the selected id as text; a missing valueid becomes the
                    // text "null" through the string concatenation.
                    entity.choiseIdStr = "" + obj.getString("valueid");//idStr
                    entity.inputStr = obj.getString("value"); //value
                    entity.isRequired = obj.getIntValue("checkNull");//checkNull
                    entity.ishide = obj.getIntValue("status");//status
                    entity.number = obj.getIntValue("number");//number
                    entity.category = obj.getIntValue("category");///category


                    entity.childList = new ArrayList<>();//单独设置的数据
                    // For client rows chilrows lists the options with their checked state; code
                    // and labelData are left empty here, unlike in labels rows.
                    JSONArray childArray = obj.getJSONArray("chilrows");
                    if (childArray != null && childArray.size() > 0) {
                        for (int k = 0; k < childArray.size(); k++) {
                            JSONObject childObj = childArray.getJSONObject(k);
                            CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                            childBean.id = childObj.getIntValue("id");
                            childBean.checkStatus = childObj.getIntValue("isCheck");
                            childBean.remark = childObj.getString("name");
                            childBean.code = "";//code
                            childBean.labelData = "";//selectCustomLabelData
                            entity.childList.add(childBean);
                        }
                    }
                    mInfoList.add(entity);
                }
            }
        }
        mInfoAdapter.notifyDataSetChanged();

        //项目详情
        JSONArray projectList = JSON.parseArray(data.getString("behalfRows"));
        if (projectList != null) {
            for (int i = 0; i < projectList.size(); i++) {
                JSONObject obj = JSON.parseObject(projectList.get(i).toString());
                if (obj != null) {
                    BidCustomAttrs entity = new BidCustomAttrs(); //ID,number,status
                    entity.id = obj.getIntValue("ID");
                    entity.keyId = obj.getIntValue("keyId");
                    entity.name = obj.getString("title");//title
                    entity.keyName = obj.getString("keyName");//keyName
                    entity.inputHint = obj.getString("placeholder");//placeholder
                    entity.type = obj.getIntValue("type");//type
                    entity.isinput = getType(obj.getIntValue("type"));//如果是文本框，可以输入文字
                    entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
                    entity.choiseIdStr = "" + obj.getString("valueid");//idStr
                    entity.inputStr = obj.getString("value"); //value
                    entity.isRequired = obj.getIntValue("checkNull");//checkNull
                    entity.ishide = obj.getIntValue("status");//status
                    entity.number = obj.getIntValue("number");//number
                    entity.category = obj.getIntValue("category");//category

                    entity.childList = new ArrayList<>();
                    JSONArray childArray = obj.getJSONArray("chilrows");
                    if (childArray != null && childArray.size() > 0) {
                        for (int k = 0; k < childArray.size(); k++) {
                            JSONObject childObj = childArray.getJSONObject(k);
                            CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                            childBean.id = childObj.getIntValue("id");
                            childBean.checkStatus = childObj.getIntValue("isCheck");
                            childBean.remark = childObj.getString("name");
                            childBean.code = "";//code
                            childBean.labelData = "";//selectCustomLabelData
                            entity.childList.add(childBean);
                        }
                    }
                    mDetailsList.add(entity);
                }
            }
        }
        mDetailsAdapter.notifyDataSetChanged();

        JSONArray wluserRows = JSON.parseArray(data.getString("wluserRows"));//外联关系人
        if (wluserRows != null) {
            for (int i = 0; i < wluserRows.size(); i++) {
                JSONObject obj = JSON.parseObject(wluserRows.get(i).toString());
                if (obj != null) {
                    BidCustomAttrs entity = new BidCustomAttrs(); //ID,number,status
                    entity.id = obj.getIntValue("ID");
                    entity.keyId = obj.getIntValue("keyId");
                    entity.name = obj.getString("title");//title
                    entity.keyName = obj.getString("keyName");//keyName
                    entity.inputHint = obj.getString("placeholder");//placeholder
                    entity.type = obj.getIntValue("type");//type
                    entity.isinput = getType(obj.getIntValue("type"));//如果是文本框，可以输入文字
                    entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
                    entity.choiseIdStr = "" + obj.getString("valueid");//idStr
                    entity.inputStr = obj.getString("value"); //value
                    entity.isRequired = obj.getIntValue("checkNull");//checkNull
                    entity.ishide = obj.getIntValue("status");//status
                    entity.number = obj.getIntValue("number");//number
                    entity.category = obj.getIntValue("category");//category

                    // For outreach rows chilrows holds contacts, not options: each becomes a
                    // Liaison added to the row's mLiaisonList, which the keyId 8 click later
                    // passes to CheckLiaisonActivity.
                    JSONArray childRows = JSON.parseArray(obj.getString("chilrows"));
                    if (childRows != null) {
                        for (int k = 0; k < childRows.size(); k++) {
                            JSONObject object = childRows.getJSONObject(k);
                            if (object != null) {
                                Liaison entityObj = new Liaison();
                                entityObj.name = object.getString("name");
                                entityObj.first = object.getIntValue("first");
                                entityObj.mobile = object.getString("mobile");
                                entityObj.id = object.getString("ID");
                                entity.mLiaisonList.add(entityObj);
                            }
                        }
                    }
                    mOutreachList.add(entity);
                }
            }
        }
        mOutreachAdapter.notifyDataSetChanged();

        JSONArray otherRows = JSON.parseArray(data.getString("otherRows")); //其它  value
        if (otherRows != null) {
            // Each otherRows entry overwrites the remark box, so only the last value stays shown.
            for (int i = 0; i < otherRows.size(); i++) {
                JSONObject obj = JSON.parseObject(otherRows.get(i).toString());
                if (obj != null) {
                    mRemarkInputEdit.setText(obj.getString("value"));
                }
            }
        }

        //自定义项
        JSONArray clientCustomList = JSON.parseArray(data.getString("labels"));
        if (clientCustomList != null) {
            for (int i = 0; i < clientCustomList.size(); i++) {
                JSONObject object = JSON.parseObject(clientCustomList.get(i).toString());
                if (object != null) {
                    // Labels rows never set keyId here; getDefineCustomerArray sends a row only
                    // when keyId is 0 or less, and these rows are sent from mOtherList rather than
                    // through getDefineCustomerObject.
                    BidCustomAttrs entity = new BidCustomAttrs(); //ID,customLabelDataID,number,customLableItemInfo,type
                    entity.id = object.getIntValue("id");
                    entity.name = object.getString("title");///title
                    entity.isEditSource = 1;
                    entity.inputHint = object.getString("defaultContent");
                    entity.type = object.getIntValue("type");
                    entity.isinput = getType(object.getIntValue("type"));//如果是文本框，可以输入文字
                    entity.auIcon = getDefineTypeIcon(entity.type, entity.keyId);
                    entity.auStr = "";
                    entity.inputStr = "";
                    entity.isRequired = object.getIntValue("checkNull");///checkNull
                    entity.ishide = object.getIntValue("status");//status
                    entity.number = object.getIntValue("number");//number
                    entity.customLabelDataID = object.getIntValue("customLabelDataID");//customLabelDataID
                    entity.choiseId = object.getIntValue("customLableItemInfo");//customLableItemInfo
                    // muliteItemID is kept in choiseIdStr, which getDefineCustomerArray sends as
                    // remark for non-text types.
                    entity.choiseIdStr = object.getString("muliteItemID");//muliteItemID
                    entity.code = object.getString("code");//code
                    // inputStr was reset above and is replaced here by remark, so remark is the
                    // text shown and the text sent for text types.
                    entity.inputStr = object.getString("remark");

                    entity.childList = new ArrayList<>();
                    JSONArray childArray = object.getJSONArray("childRows");
                    if (childArray != null && childArray.size() > 0) {
                        for (int k = 0; k < childArray.size(); k++) {
                            JSONObject childObj = childArray.getJSONObject(k);
                            CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                            childBean.id = childObj.getIntValue("id");
                            childBean.checkStatus = childObj.getIntValue("isCheck");
                            childBean.remark = childObj.getString("remark");
                            childBean.code = childObj.getString("code");//code
                            childBean.labelData = childObj.getString("selectCustomLabelData");//labelData
                            entity.childList.add(childBean);
                        }
                    }
                    mOtherList.add(entity);
                }
            }
        }
        mOtherAdapter.notifyDataSetChanged();
    }

    /**
     * Each adapter gets its own list and RecyclerView and this activity as click listener; the
     * callbacks receive a RecyclerViewRelease and branch on its id to find the section.
     */
    private void initSwap() {
        mInfoAdapter = new BidDefinedAddAdapter(this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mDetailsAdapter = new BidDefinedAddAdapter(this, mDetailsList, mProjectDetails);
        mDetailsAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);
        mProjectDetails.setAdapter(mDetailsAdapter);

        mOutreachAdapter = new BidDefinedAddAdapter(this, mOutreachList, mOutreachRecyclers);
        mOutreachAdapter.setOnItemClickListener(this);
        mOtherAdapter = new BidDefinedAddAdapter(this, mOtherList, mOtherRecycler);
        mOtherAdapter.setOnItemClickListener(this);
        mOutreachRecyclers.setAdapter(mOutreachAdapter);
        mOtherRecycler.setAdapter(mOtherAdapter);
    }

    /**
     * Dispatches picker results by request and result code; most branches write into row position
     * of the list that the code belongs to and notify its adapter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 732 here is the image picker; the same number is also a network request id,
        // which onSuccess handles separately.
        if (requestCode == 732) {//图片
            if (resultCode == RESULT_OK) {
                //得到新拍照的图片
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                ArrayList<String> mResultsFile = new ArrayList<>();
                // Uploaded URLs from gallPics come first, then the picker's whole result; local
                // paths from the old grid are not copied over, only what the picker returns.
                for (int i = 0; i < gallPics.size(); i++) {
                    mResultsFile.add(gallPics.get(i));
                }
                for (int i = 0; i < mResults.size(); i++) {
                    mResultsFile.add(mResults.get(i));
                }
                //重新赋值刷新
                mSelectView.setResults(mResultsFile);
            }
        } else if (requestCode == 296 && resultCode == 294) {//选择联系人
            // Address book result: the phone number, spaces removed, goes to the first info row
            // with keyId 4, and the name goes to the clicked row, which onAuxiliaryClick opens
            // only for keyId 3.
            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i).keyId == 4) {
                    BidCustomAttrs entity = mInfoList.get(i);
                    entity.inputStr = data.getStringExtra("mobile").replace(" ", "");
                    mInfoList.set(i, entity);
                    break;
                }
            }
            BidCustomAttrs entity = mInfoList.get(position);
            entity.inputStr = data.getStringExtra("name");
            mInfoList.set(position, entity);
            try {
                mInfoAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 297 && resultCode == 294) {
            // Same as the contact case above for project details: phone into the first keyId 11
            // row, name into the clicked keyId 10 row.
            for (int i = 0; i < mDetailsList.size(); i++) {
                if (mDetailsList.get(i).keyId == 11) {
                    BidCustomAttrs entity = mDetailsList.get(i);
                    entity.inputStr = data.getStringExtra("mobile").replace(" ", "");
                    mDetailsList.set(i, entity);
                    break;
                }
            }
            BidCustomAttrs entity = mDetailsList.get(position);
            entity.inputStr = data.getStringExtra("name");
            mDetailsList.set(position, entity);
            try {
                mDetailsAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 355 && resultCode == 293) {//地区
            // Area result: stores the values submitBase sends, writes the address without spaces
            // into keyId 13 rows and "longitude,latitude" into keyId 14 rows, so 113.2 and 23.1
            // give "113.2,23.1", then puts the project name in the clicked row.
            projectNameId = data.getIntExtra("projectNameId", 0);
            pca = data.getStringExtra("pca");
            latitude = data.getDoubleExtra("latitude", 0);
            longitude = data.getDoubleExtra("longitude", 0);
            //项目地址
            for (int i = 0; i < mDetailsList.size(); i++) {
                if (mDetailsList.get(i).keyId == 13) {
                    BidCustomAttrs entity = mDetailsList.get(i);
                    entity.inputStr = data.getStringExtra("projectAddress").replace(" ", "");
                    mDetailsList.set(i, entity);
                } else if (mDetailsList.get(i).keyId == 14) {
                    BidCustomAttrs entity = mDetailsList.get(i);
                    entity.inputStr = longitude + "," + latitude;
                    mDetailsList.set(i, entity);
                }
            }
            BidCustomAttrs entity = mDetailsList.get(position);
            entity.inputStr = data.getStringExtra("projectName");
            mDetailsList.set(position, entity);
            mDetailsAdapter.notifyDataSetChanged();
        } else if (requestCode == 4645 && resultCode == 4648) {//竞争对手
            // Competitor result: the id goes to choiseIdStr and the name to inputStr of the
            // clicked details row.
            BidCustomAttrs entity = mDetailsList.get(position);
            entity.choiseIdStr = data.getStringExtra("competeId");
            entity.inputStr = data.getStringExtra("competeName");
            mDetailsList.set(position, entity);
            mDetailsAdapter.notifyDataSetChanged();
        } else if (requestCode == 4901 && resultCode == 293) {//来源
            // Source result: the int id is stored as text, so getDefineCustomerObject sends it
            // through choiseIdStr unless choiseId is non-zero; a missing extra stores "0".
            BidCustomAttrs entity = mInfoList.get(position);
            entity.choiseIdStr = "" + data.getIntExtra("choseId", 0);
            entity.inputStr = data.getStringExtra("choseName");
            mInfoList.set(position, entity);
            mInfoAdapter.notifyItemChanged(position);
        } else if (requestCode == 256 && resultCode == 256) {//选择招揽人
            // Staff picker result from the keyId 6 click: id and name go into the clicked info
            // row.
            BidCustomAttrs entity = mInfoList.get(position);
            entity.choiseIdStr = data.getStringExtra("addId");
            entity.inputStr = data.getStringExtra("addName");
            mInfoList.set(position, entity);
            mInfoAdapter.notifyItemChanged(position);
        } else if (requestCode == 257 && resultCode == 5414) {//选择外联关系人
            // Liaison result: the row's contact list is replaced by the returned checklist, so the
            // next open of the picker starts from the current choice.
            BidCustomAttrs entity = mOutreachList.get(position);
            entity.choiseIdStr = data.getStringExtra("liaisonId");
            entity.inputStr = data.getStringExtra("liaisonName");
            entity.mLiaisonList.clear();
            entity.mLiaisonList.addAll((List<Liaison>) data.getSerializableExtra("checklist"));
            mOutreachList.set(position, entity);
            mOutreachAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Records the row and section before opening any picker, because the later result or
     * CopyPeople event relies on both; exceptions are only logged.
     */
    @Override
    public void onItemClick(RecyclerViewRelease mRecyView, int position) {
        this.position = position;
        try {
            if (mRecyView.getId() == R.id.customer_info_recycler) {//客户信息
                checkPeopleIndex = 0;
                getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyId, mInfoList, mInfoAdapter);
            } else if (mRecyView.getId() == R.id.project_details_recycler) {//项目详情
                checkPeopleIndex = 1;
                getDefineTypeIntent(mDetailsList.get(position).type, mDetailsList.get(position).keyId, mDetailsList, mDetailsAdapter);
            } else if (mRecyView.getId() == R.id.outreach_details_recycler) {//外联关系人
                checkPeopleIndex = 2;
                getDefineTypeIntent(mOutreachList.get(position).type, mOutreachList.get(position).keyId, mOutreachList, mOutreachAdapter);
            } else if (mRecyView.getId() == R.id.other_details_recycler) {//其它
                checkPeopleIndex = 3;
                getDefineTypeIntent(mOtherList.get(position).type, mOtherList.get(position).keyId, mOtherList, mOtherAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease mRecyView, int position) {
        // Only keyId 3 in client info and keyId 10 in project details open the address book, the
        // same rows that getDefineTypeIcon gives the contacts icon.
        this.position = position;
        try {
            if (mRecyView.getId() == R.id.customer_info_recycler) {
                if (mInfoList.get(position).keyId == 3) {//手机联系人
                    startActivityForResult(new Intent(this, MobilePhoneAddressBookActivity.class), 296);
                }
            } else if (mRecyView.getId() == R.id.project_details_recycler) {
                if (mDetailsList.get(position).keyId == 10) {//手机联系人
                    startActivityForResult(new Intent(this, MobilePhoneAddressBookActivity.class), 297);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease mRecyView, int position, String mobile) {
        // Records the row index so later results target this row.
        this.position = position;
        try {
            if (mRecyView.getId() == R.id.customer_info_recycler) {
                if (mInfoList.get(position).keyId == 3) {
                }
            } else {
                if (mDetailsList.get(position).keyId == 19) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the typed text of each text row in the section back into its list entity. It runs
     * only when the list size equals the RecyclerView's child count, because child i is taken to
     * be row i; otherwise the loop stops at once. Each row view must be a LinearLayout whose first
     * child holds R.id.input_edit; any other layout throws and shows the data-format alert.
     */
    @Override
    public void onInputContent(RecyclerViewRelease mRecyView, int position, String content) {
        try {
            if (mRecyView.getId() == R.id.customer_info_recycler) {//客户信息
                for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                    if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                        if (mInfoList.get(i).isinput == 1) {
                            LinearLayout txtview = (LinearLayout) mCustomerInfo.getChildAt(i);
                            LinearLayout view = (LinearLayout) txtview.getChildAt(0);
                            EditText name = (EditText) view.findViewById(R.id.input_edit);
                            BidCustomAttrs entity = mInfoList.get(i);
                            entity.inputStr = name.getText().toString();
                            mInfoList.set(i, entity);
                        }
                    } else {
                        break;
                    }
                }
            } else if (mRecyView.getId() == R.id.project_details_recycler) {//项目信息
                for (int i = 0; i < mProjectDetails.getChildCount(); i++) {
                    if (mDetailsList.size() == mProjectDetails.getChildCount()) {
                        if (mDetailsList.get(i).isinput == 1) {//输入项
                            LinearLayout txtview = (LinearLayout) mProjectDetails.getChildAt(i);
                            LinearLayout view = (LinearLayout) txtview.getChildAt(0);
                            EditText name = (EditText) view.findViewById(R.id.input_edit);

                            BidCustomAttrs entity = mDetailsList.get(i);
                            entity.inputStr = name.getText().toString();
                            mDetailsList.set(i, entity);
                        }
                    } else {
                        break;
                    }
                }
            } else if (mRecyView.getId() == R.id.outreach_details_recycler) {//外联信息
                for (int i = 0; i < mOutreachRecyclers.getChildCount(); i++) {
                    if (mOutreachList.size() == mOutreachRecyclers.getChildCount()) {
                        if (mOutreachList.get(i).isinput == 1) {//输入项
                            LinearLayout txtview = (LinearLayout) mOutreachRecyclers.getChildAt(i);
                            LinearLayout view = (LinearLayout) txtview.getChildAt(0);
                            EditText name = (EditText) view.findViewById(R.id.input_edit);
                            BidCustomAttrs entity = mOutreachList.get(i);
                            entity.inputStr = name.getText().toString();
                            mOutreachList.set(i, entity);
                        }
                    } else {
                        break;
                    }
                }
            } else if (mRecyView.getId() == R.id.other_details_recycler) {//其他项
                for (int i = 0; i < mOtherRecycler.getChildCount(); i++) {
                    if (mOtherList.size() == mOtherRecycler.getChildCount()) {
                        if (mOtherList.get(i).isinput == 1) {//输入项
                            LinearLayout txtview = (LinearLayout) mOtherRecycler.getChildAt(i);
                            LinearLayout view = (LinearLayout) txtview.getChildAt(0);
                            EditText name = (EditText) view.findViewById(R.id.input_edit);
                            BidCustomAttrs entity = mOtherList.get(i);
                            entity.inputStr = name.getText().toString();
                            mOtherList.set(i, entity);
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
     * Folds the text types 1, 2 and 9 into 1 and returns other types unchanged, so type 9 gives 1
     * and type 3 gives 3; callers store it as isinput, where only 1 means an editable text row.
     */
    private int getType(int type) {//文本框处理
        if (type == 1 || type == 2 || type == 9) {
            type = 1;
        }
        return type;
    }

    /**
     * 图标显示处理
     *
     * @param type  类型
     * @param keyId 字段ID
     * @return 图标索引值
     */
    private int getDefineTypeIcon(int type, int keyId) {
        // keyId 3 and 10 get the contacts icon whatever their type; otherwise text types stay
        // transparent, types 3 to 7 show an arrow, type 8 shows time2, and any other type stays
        // transparent.
        int i = R.drawable.transparent;
        if (keyId == 3 || keyId == 10) {
            i = R.mipmap.icon_forms_tcontacts_n;
        } else {
            if (type == 1 || type == 2 || type == 9) {
                i = R.drawable.transparent;
            } else if (type == 3 || type == 4 || type == 5 || type == 6 || type == 7) {
                i = R.drawable.arrow;
            } else if (type == 8) {
                i = R.mipmap.time2;
            }
        }
        return i;
    }


    /**
     * Routes a row click: keyId 2, 6 and 8 open the source, staff and liaison pickers with request
     * codes 4901, 256 and 257, and every other row, including all with keyId 0 or less, goes to
     * BidCustomerOperation.getDefineTypeIntent by type. Before getCheckData has loaded a source, a
     * keyId 2 click does nothing.
     */
    private void getDefineTypeIntent(int type, int keyId, List<BidCustomAttrs> mList,
                                     BidDefinedAddAdapter mAdapter) {
        if (keyId > 0) {
            switch (keyId) {
                case 2://来源
                    if (mSourceList.size() > 0) {
                        startActivityForResult(new Intent(this, ChoseSourceActivity.class), 4901);
                    }
                    break;
                case 6://招揽人
                    Intent intent = new Intent(this, XZPersonnelActivity.class);
                    Bundle data = new Bundle();
                    data.putInt("num", 1);
                    intent.putExtra("data", data);
                    startActivityForResult(intent, 256);
                    break;
                case 8://外联关系人
                    // The row's current contacts go out as checklist; the 257 result replaces them
                    // in onActivityResult.
                    startActivityForResult(new Intent(this, CheckLiaisonActivity.class)
                            .putExtra("checklist", (Serializable) mList.get(position).mLiaisonList), 257);
                    break;
                default:
                    BidCustomerOperation.getDefineTypeIntent(type, mList, mAdapter, this, position);
                    break;
            }
        } else {
            BidCustomerOperation.getDefineTypeIntent(type, mList, mAdapter, this, position);
        }
    }

    /**
     * 接收选取人员事件
     */
    public void onEventMainThread(CopyPeople copyPeople) {
        // A person posted on the EventBus is ignored unless both name and stringId are non-empty;
        // otherwise it becomes the id and name of row position in the section checkPeopleIndex
        // names. An out-of-range position lands in the catch and shows a toast.
        try {
            if (copyPeople != null && !TextUtils.isEmpty(copyPeople.name) && !TextUtils.isEmpty(copyPeople.stringId)) {
                if (checkPeopleIndex == 0) {
                    BidCustomAttrs entity = mInfoList.get(position);
                    entity.choiseIdStr = copyPeople.stringId;
                    entity.inputStr = copyPeople.name;
                    mInfoList.set(position, entity);
                    mInfoAdapter.notifyItemChanged(position);
                } else if (checkPeopleIndex == 1) {
                    BidCustomAttrs entity = mDetailsList.get(position);
                    entity.choiseIdStr = copyPeople.stringId;
                    entity.inputStr = copyPeople.name;
                    mDetailsList.set(position, entity);
                    mDetailsAdapter.notifyItemChanged(position);
                } else if (checkPeopleIndex == 2) {
                    BidCustomAttrs entity = mOutreachList.get(position);
                    entity.choiseIdStr = copyPeople.stringId;
                    entity.inputStr = copyPeople.name;
                    mOutreachList.set(position, entity);
                    mOutreachAdapter.notifyItemChanged(position);
                } else if (checkPeopleIndex == 3) {
                    BidCustomAttrs entity = mOtherList.get(position);
                    entity.choiseIdStr = copyPeople.stringId;
                    entity.inputStr = copyPeople.name;
                    mOtherList.set(position, entity);
                    mOtherAdapter.notifyItemChanged(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this, "选取人员失败");
        }
    }

    /**
     * 接收刷新事件
     */
    public void onEventMainThread(String refresh) {
        // Only the exact string "Refresh" reloads the form; Bind clears the lists, so edits not
        // yet submitted are replaced by server data.
        if (!TextUtils.isEmpty(refresh) && refresh.equals("Refresh")) {
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate so the EventBus no longer delivers to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);//注销本类订阅者
        mInfoList.clear();
        mDetailsList.clear();
        mHander.removeCallbacks(null);
        System.gc();
    }


    /**
     * Runs in three stages: copy typed text from the visible EditTexts into the four lists by the
     * same rule as onInputContent, validate, then start the image upload whose reply continues in
     * submitBase. A read failure shows an alert, hides the loading dialog and stops.
     */
    private void _submit() {
        setLoadingDiaLog(true);
        //客户信息
        try {
            for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                    if (mInfoList.get(i).isinput == 1) {//输入的信息
                        LinearLayout txtview = (LinearLayout) mCustomerInfo.getChildAt(i);
                        LinearLayout view = (LinearLayout) txtview.getChildAt(0);
                        EditText name = (EditText) view.findViewById(R.id.input_edit);

                        BidCustomAttrs entity = mInfoList.get(i);
                        entity.inputStr = name.getText().toString();
                        mInfoList.set(i, entity);
                    }
                } else {
                    break;
                }
            }
            for (int i = 0; i < mProjectDetails.getChildCount(); i++) {
                if (mDetailsList.size() == mProjectDetails.getChildCount()) {
                    if (mDetailsList.get(i).isinput == 1) {//输入项
                        LinearLayout txtview = (LinearLayout) mProjectDetails.getChildAt(i);
                        LinearLayout view = (LinearLayout) txtview.getChildAt(0);
                        EditText name = (EditText) view.findViewById(R.id.input_edit);

                        BidCustomAttrs entity = mDetailsList.get(i);
                        entity.inputStr = name.getText().toString();
                        mDetailsList.set(i, entity);
                    }
                } else {
                    break;
                }
            }
            for (int i = 0; i < mOutreachRecyclers.getChildCount(); i++) {
                if (mOutreachList.size() == mOutreachRecyclers.getChildCount()) {
                    if (mOutreachList.get(i).isinput == 1) {//输入项
                        LinearLayout txtview = (LinearLayout) mOutreachRecyclers.getChildAt(i);
                        LinearLayout view = (LinearLayout) txtview.getChildAt(0);
                        EditText name = (EditText) view.findViewById(R.id.input_edit);
                        BidCustomAttrs entity = mOutreachList.get(i);
                        entity.inputStr = name.getText().toString();
                        mOutreachList.set(i, entity);
                    }
                } else {
                    break;
                }
            }
            for (int i = 0; i < mOtherRecycler.getChildCount(); i++) {
                if (mOtherList.size() == mOtherRecycler.getChildCount()) {
                    if (mOtherList.get(i).isinput == 1) {//输入项
                        LinearLayout txtview = (LinearLayout) mOtherRecycler.getChildAt(i);
                        LinearLayout view = (LinearLayout) txtview.getChildAt(0);
                        EditText name = (EditText) view.findViewById(R.id.input_edit);
                        BidCustomAttrs entity = mOtherList.get(i);
                        entity.inputStr = name.getText().toString();
                        mOtherList.set(i, entity);
                    }
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
            setLoadingDiaLog(false);
            return;
        }

        // Each list stops at its own first failure, but later lists are still checked and
        // overwrite hint; with an empty required info row and a bad email in the details, the
        // email message is the one shown.
        boolean isRequired = false;
        String hint = "";

        for (int i = 0; i < mInfoList.size(); i++) {
            BidCustomAttrs entity = mInfoList.get(i);
            // isRequired values 1 and 2 both count as required; any other value is optional.
            if (entity.isRequired == 1 || entity.isRequired == 2) {//必填
                if (TextUtils.isEmpty(entity.inputStr)) {
                    isRequired = true;
                    hint = "必填项不能为空！";
                    break;
                }
            }
            // A non-empty keyId 4 row must pass Validator.isMobile; an empty one fails only
            // through the required check.
            if (entity.keyId > 0) { //手机判断
                if (entity.keyId == 4) {
                    if (!TextUtils.isEmpty(entity.inputStr)) {//如果输入内容不为空，判断手机格式
                        if (!Validator.isMobile(entity.inputStr)) {
                            isRequired = true;
                            hint = "手机号码格式不正确，请检查！";
                            break;
                        }
                    }
                }
            }
        }

        for (int i = 0; i < mDetailsList.size(); i++) {
            BidCustomAttrs entity = mDetailsList.get(i);
            if (mDetailsList.get(i).isRequired == 1 || mDetailsList.get(i).isRequired == 2) {//必填
                if (TextUtils.isEmpty(mDetailsList.get(i).inputStr)) {
                    isRequired = true;
                    hint = "必填项不能为空！";
                    break;
                }
            }
            // In project details keyId 12 must pass Validator.isEmail and keyId 11
            // Validator.isMobile, each only when non-empty.
            if (entity.keyId > 0) { //手机，邮箱判断
                if (entity.keyId == 12) {//邮箱
                    if (!TextUtils.isEmpty(entity.inputStr)) {
                        if (!Validator.isEmail(entity.inputStr)) {
                            isRequired = true;
                            hint = "邮箱格式不正确，请检查！";
                            break;
                        }
                    }
                } else if (entity.keyId == 11) {//电话
                    if (!TextUtils.isEmpty(entity.inputStr)) {//如果输入内容不为空，判断手机格式
                        if (!Validator.isMobile(entity.inputStr)) {
                            isRequired = true;
                            hint = "手机号码格式不正确，请检查！";
                            break;
                        }
                    }
                }
            }
        }

        // Outreach and other rows get only the required check, with no format checks.
        for (int i = 0; i < mOutreachList.size(); i++) {
            if (mOutreachList.get(i).isRequired == 1 || mOutreachList.get(i).isRequired == 2) {//必填
                if (TextUtils.isEmpty(mOutreachList.get(i).inputStr)) {
                    isRequired = true;
                    hint = "必填项不能为空！";
                    break;
                }
            }
        }

        for (int i = 0; i < mOtherList.size(); i++) {
            if (mOtherList.get(i).isRequired == 1 || mOtherList.get(i).isRequired == 2) {//必填
                if (TextUtils.isEmpty(mOtherList.get(i).inputStr)) {
                    isRequired = true;
                    hint = "必填项不能为空！";
                    break;
                }
            }
        }

        if (isRequired) {
            ToastUtils.showShortCenterToast(BidCustomerDefinedEditActivity.this, hint);
            setLoadingDiaLog(false);
        } else {
            // A second submit while an upload is pending is ignored; the next reply of any id sets
            // the guard back.
            if (sumbittype) {
                sumbittype = false;
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                // The upload is sent even when the grid is empty, and its reply as request 20840
                // continues in submitBase either way.
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            }
        }
    }

    /**
     * @param imgpath 服务器图片地址
     *                提交基本信息
     */
    private void submitBase(String imgpath) {
        // Builds the edit payload: json holds area, coordinates, buildID, every field of the first
        // three lists keyed by keyName, memo and photolist; customEntityStr holds the labels from
        // mOtherList; companycode is sent alongside. It posts them as request 20872.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> map = new HashMap<>();

        JSONObject jsonObject = new JSONObject();
        //地址分割后上传
        if (!TextUtils.isEmpty(pca)) {
            // pca is split on "/": "A/B/C" gives province A, city B and county C, and any other
            // part count sends all three empty.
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
        // Without an area result the coordinates go out as "0.0" and buildID as "0".
        jsonObject.put("lng", "" + longitude);
        jsonObject.put("lat", "" + latitude);
        jsonObject.put("buildID", "" + projectNameId);

        // A later list overwrites an earlier one when two rows share a keyName, since each put
        // replaces the key in the same object.
        getDefineCustomerObject(mInfoList, jsonObject);
        getDefineCustomerObject(mDetailsList, jsonObject);
        getDefineCustomerObject(mOutreachList, jsonObject);

        jsonObject.put("memo", mRemarkInputEdit.getText().toString());//memo

        // Only grid entries that are already uploaded go here, host removed and comma-joined;
        // local paths are skipped because their uploaded form arrives as imgpath.
        String path = "";
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            boolean istype = Utils.mIncluteDomainUrl(mSelectView.getResults().get(i));
            if (istype) {
                if (path.equals("")) {
                    path += mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    path += "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }
        // Example: kept "/a.jpg,/b.jpg" with imgpath "/c.jpg" gives "/a.jpg,/b.jpg,/c.jpg"; with
        // no kept images the value starts with a comma, as ",/c.jpg".
        if (imgpath.equals("")) {
            jsonObject.put("photolist", path);//photolist
        } else {
            jsonObject.put("photolist", path + "," + imgpath);
        }

        try {
            String customerTenderStr = jsonObject.toString();
            String customerTabStr = getDefineCustomerArray(mOtherList).toString();
            // If building either string throws, the toast is shown but the request is still posted
            // without json or customEntityStr.
            if (TextUtils.isEmpty(customerTenderStr)) {
                customerTenderStr = "";
            }
            map.put("json", customerTenderStr);

            if (TextUtils.isEmpty(customerTabStr)) {
                customerTabStr = "";
            }
            map.put("customEntityStr", customerTabStr);
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(this, "数据获取失败");
            e.printStackTrace();
        }

        map.put("companycode", mCompanyCode);

        // The dialog is reopened because onSuccess closed it before calling submitBase.
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST("/mobilehandle/tender/tenderClient.ashx?action=edit&v=1&clientId=" + clientId, 20872, map, this);
    }

    /**
     * Writes one key per row under keyName: types 1, 2, 8 and 9 send inputStr, other types send
     * choiseId when non-zero, else choiseIdStr. Example: choiseId 0 with choiseIdStr "5" sends
     * "5", while choiseId 7 sends the number 7.
     */
    private void getDefineCustomerObject(List<BidCustomAttrs> mInfoList, JSONObject jsonObject) {
        for (int i = 0; i < mInfoList.size(); i++) {
            BidCustomAttrs entity = mInfoList.get(i);
            if (entity.type == 1 || entity.type == 2 || entity.type == 8 || entity.type == 9) {
                jsonObject.put(entity.keyName, entity.inputStr);
            } else {
                jsonObject.put(entity.keyName, entity.choiseId == 0 ? entity.choiseIdStr : entity.choiseId);
            }
        }
    }

    @NonNull
    private JSONArray getDefineCustomerArray(List<BidCustomAttrs> mInfoList) {
        // Collects only rows with keyId 0 or less as custom entities; ID carries
        // customLabelDataID, customLableInfo carries the label id and customLableItemInfo carries
        // choiseId.
        JSONArray mEntityArray = new JSONArray();
        for (int i = 0; i < mInfoList.size(); i++) {
            BidCustomAttrs entity = mInfoList.get(i);
            if (entity.keyId <= 0) {//关联数据
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ID", entity.customLabelDataID);//ID
                jsonObject.put("number", entity.number);
                jsonObject.put("type", entity.type);
                jsonObject.put("title", entity.name);
                jsonObject.put("customLableInfo", entity.id);
                jsonObject.put("customLableItemInfo", entity.choiseId);

                if (entity.type == 1 || entity.type == 2 || entity.type == 8 || entity.type == 9) {
                    // For text types, remark is the typed text. For other
                    // types, it is the id string only.
                    jsonObject.put("remark", entity.inputStr);//remark
                } else {
                    jsonObject.put("remark", entity.choiseIdStr);//remark
                }
                mEntityArray.add(jsonObject);
            }
        }
        return mEntityArray;
    }
}
