/*
 * Loads an existing contract's system fields and custom fields from the server into two
 * RecyclerViews, lets the user edit them, and posts the changes back with attachments. getData and
 * Bind fill mInfoList and mOtherList. Picks made in other screens come back through
 * onActivityResult, EventBus events and the ContractReceiver broadcast, and each one writes into
 * the row at the shared position field. Saving goes through the Handler to _submit, which copies
 * the typed text, checks required rows, and uploads files; submitBase then posts the form. The
 * receiver keeps the day-count, start-date and end-date rows consistent, either locally or through
 * a server request that onSuccess answers at the shared index field.
 */
package com.mobile.cloudcubic.home.design.details.contract.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.design.details.adapter.ContractDefinedAddAdapter;
import com.mobile.cloudcubic.home.design.details.contract.ChoiseBusinessActivity;
import com.mobile.cloudcubic.home.design.details.contract.CreatedReceivablesPlanActivity;
import com.mobile.cloudcubic.home.design.details.utils.ContractCustomerData;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DateTimeUtil;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * @describe 创建合同 自定义编辑 （包括系统字段和自定义字段）
 */
@SuppressLint("HandlerLeak")
public class CreatedContractDefinedEditActivity extends BaseActivity implements View.OnClickListener, ContractDefinedAddAdapter.AddCustomerItemClickListener{
    /**
     * Holds the system-field rows (mInfoList); its view id is what onItemClick and onInputContent
     * test to tell the two lists apart.
     */
    private RecyclerViewRelease mCustomerInfo;
    private RecyclerViewRelease mOtherRecycler;
    /**
     * Both adapters are built once in initSwap over the live lists, so Bind only has to refill the
     * lists and notify.
     */
    private ContractDefinedAddAdapter mInfoAdapter,mOtherAdapter;
    /**
     * System rows from the detail reply's systemList. keyId identifies special rows such as 1, 3,
     * 5 and 6, and the date logic relies on their neighbours' positions in this list.
     */
    private List<CustomAttrs> mInfoList=new ArrayList<>();
    /**
     * Custom rows from customList. Only rows with a non-positive keyId are later serialized into
     * customEntityStr.
     */
    private List<CustomAttrs> mOtherList=new ArrayList<>();
    private TextView mSaveAddCustomerTx;
    private Button mCustomerAddBtn;
    /**
     * 0 when saving from the bottom button, 1 from the title-bar text. On success, 1 opens the
     * receivables plan screen instead of just showing the message.
     */
    private int isAddType;
    /**
     * Index of the end-date row set by the receiver; the reply to request 5682 writes the day
     * count, start and end at index-2, index-1 and index. It must not change while that request is
     * in flight.
     */
    private int index;
    /**
     * 1 when the working-day row (keyId 3) is enabled. It decides whether date math is done by the
     * server or locally in the receiver.
     */
    private int isCalculatingHolidays;
    private ContractBroadcastReceiver receiver;
    private ImageSelectView720Panorama mSelectView;
    /**
     * Row last touched in either list. Every asynchronous result (activity result, EventBus person
     * pick, date dialog, broadcast) writes back to the row at this position.
     */
    private int position;
    /**
     * Which list a CopyPeople event updates: 0 for mInfoList, 3 for mOtherList, set by
     * onItemClick.
     */
    private int checkPeopleIndex;
    private int projectId,typeId,id;
    /**
     * Cleared when an upload starts and set again by onSuccess or onFailure, so a second tap
     * during a request does not start a second upload.
     */
    private Boolean sumbittype=true;
    /**
     * Every message, whatever its what value, runs _submit, so a save always starts from the main
     * looper after the click returns.
     */
    private  Handler mHander=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _submit();
        }
    };
    /**
     * Attachment flags from the detail reply: isfile and isfileCheckEdit both nonzero show the
     * picker; isfileCheckNull==1 makes at least one attachment required.
     */
    private int isfile,isfileCheckNull,isfileCheckEdit;
    /**
     * Attachments that already live on the server (URLs with the domain). They are kept aside so
     * the image selector only sees local files and can be merged back afterwards.
     */
    private ArrayList<String> gallPics = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration order matters: EventBus and the ContractReceiver must be live before any
        // picker can return. initSwap must run before getData so that Bind has adapters to notify.
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        projectId = getIntent().getIntExtra("projectId",0);
        typeId = getIntent().getIntExtra("type",0);
        id = getIntent().getIntExtra("id",0);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        IntentFilter filter = new IntentFilter("ContractReceiver");
        receiver = new  ContractBroadcastReceiver();
        // The receiver listens for the "ContractReceiver" action that the working-day and date
        // dialogs broadcast to trigger date recalculation.
        BRConstants.registerReceiver(this, receiver, filter);
        mSaveAddCustomerTx = (TextView)findViewById(R.id.save_add_customer_tx);
        mSaveAddCustomerTx.setVisibility(View.GONE);
        mSaveAddCustomerTx.setOnClickListener(this);
        mCustomerAddBtn = (Button)findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);
        mCustomerInfo = (RecyclerViewRelease)findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, LinearLayout.VERTICAL);
        mCustomerInfo.setNestedScrollingEnabled(false);

        mOtherRecycler=(RecyclerViewRelease)findViewById(R.id.other_details_recycler);
        mOtherRecycler.setLinearLayoutManager(this, LinearLayout.VERTICAL);
        mOtherRecycler.setNestedScrollingEnabled(false);
        initSwap();
        mSelectView=(ImageSelectView720Panorama) findViewById(R.id.imgage_select_view);
        // The grid size and the selector limit below both come from Config.fileMaxSize, so remote
        // and local attachments share one cap.
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.setPanoramaStr("");
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                // Splits the current results: server URLs go to gallPics and are counted in glid,
                // and local paths go to the selector as its initial selection. Remote files stay
                // attached while the user re-picks local ones.
                int glid=0;
                ArrayList<String> mResults2=new ArrayList<>();
                gallPics.clear();
                for(int i=0;i < mSelectView.getResults().size();i++){
                    if(!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))){
                        mResults2.add(mSelectView.getResults().get(i));
                    }else{
                        glid++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                // The selector's limit is the cap minus the remote count. For example, if the cap
                // were 9 and 3 files were remote, 6 could be picked; once glid reaches or passes
                // the cap the limit is 0.
                Intent intent = new Intent(CreatedContractDefinedEditActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", (glid >= Config.fileMaxSize ? glid:Config.fileMaxSize) - glid);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", mResults2);
                // start the selector
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {

            }
        });
        mSelectView.clearStyle(R.color.white);
        getData();
    }
    /**
     * Shows the loading dialog and requests the contract detail; the reply arrives in onSuccess
     * under request code 355 and is rendered by Bind.
     */
    private void getData(){
        setLoadingDiaLog(true);
        // projectId, id and type come from the starting Intent and default to 0 when absent.
        _Volley().volleyRequest_GET("/newmobilehandle/ContractManagementNew.ashx?action=detail&v=1&projectId="+projectId+"&id="+id+"&type="+typeId,355,this);
    }
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_contract_createdcontractdefinedadd_activity);
    }

    @Override
    protected String setTitleString() {
        return "合同编辑";
    }

    @Override
    protected void onBackClick(View v) {
    finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * Both save entries only record isAddType and post to the handler; the branch taken after a
     * successful save depends on that value.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.customer_add_btn:
                isAddType=0;
                mHander.sendEmptyMessage(294);
                break;
            case R.id.save_add_customer_tx:
                isAddType=1;
                mHander.sendEmptyMessage(294);
                break;
        }
    }

    /**
     * Dispatches every network reply by request code. sumbittype is reset first so any finished
     * request re-enables saving.
     */
    @Override
    public void onSuccess(String result, int code) {
        sumbittype = true;
        setLoadingDiaLog(false);
        if(code==355){
            JSONObject jsonIsTrue=Utils.jsonIsTrue(result);
            // Only a 200 status is rendered; any other status shows the message in a dialog
            // through alertFins.
            if(jsonIsTrue.getIntValue("status")==200){
                Bind(result);
            }else{
                DialogBox.alertFins(this,jsonIsTrue.getString("msg"));
            }
        }else if(code==20872){
            // Reply to the edit POST. On 200, the contract details screen is refreshed by
            // broadcast and an EventBus "ContractManagement" event is posted before the user is
            // led onward.
            JSONObject jsonobj=Utils.jsonIsTrue(result);
            if(jsonobj.getIntValue("status")==200){
                BRConstants.sendBroadcastActivity(this,new String[]{"design_contract_details"},true);
                EventBus.getDefault().post("ContractManagement");
                if(1==isAddType){
                    // The new receivables screen gets the id and totalAmount from this reply, not
                    // the fields of this activity.
                    Intent intent=new Intent(this, CreatedReceivablesPlanActivity.class);
                    intent.putExtra("projectId",projectId);
                    intent.putExtra("id",jsonobj.getIntValue("id"));
                    intent.putExtra("type",typeId);
                    intent.putExtra("totalAmount",jsonobj.getString("totalAmount"));
                    DialogBox.alertIntent(this, jsonobj.getString("msg"), intent);
                }else{
                    DialogBox.alertFins(this,jsonobj.getString("msg"));
                }
            }else if (jsonobj.getIntValue("status") == 400) {
                // Status 400 carries a replacement value in data.newcode; it is written into the
                // first row with keyId 1 so the user can save again. A missing data object ends in
                // the catch.
                DialogBox.alert(this,jsonobj.getString("msg"));
                JSONObject data=JSON.parseObject(jsonobj.getString("data"));
                try{
                    for (int i = 0; i < mInfoList.size(); i++) {
                        if(mInfoList.get(i).keyId==1){
                            CustomAttrs entity=mInfoList.get(i);
                            entity.inputStr=data.getString("newcode");
                            mInfoList.set(i,entity);
                            mInfoAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }catch (Exception e){
                  e.printStackTrace();
                }
            }else{
                ToastUtils.showShortCenterToast(this,jsonobj.getString("msg"));
            }
        }else if(code==20840){
            // Reply to the attachment upload; the response text is the uploaded path list and
            // becomes part of Files in submitBase.
            submitBase(result);
        }else if(code==357){
            // Reply code 357 is only checked for failure: a non-200 status shows its message, and
            // success changes nothing.
            JSONObject jsonIsTrue=Utils.jsonIsTrue(result);
            if(jsonIsTrue.getIntValue("status")!=200){
                ToastUtils.showShortToast(this,jsonIsTrue.getString("msg"));
            }
        }else if(code==5682){
            // Reply to the server date calculation started by the receiver. The three returned
            // values fill the day count, start and end rows relative to the index field that the
            // receiver set.
            setLoadingDiaLog(false);
            JSONObject jsonObject=Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status")==200){
                JSONObject data= JSON.parseObject(jsonObject.getString("data"));
                // Assumes index is at least 2 and within mInfoList; the receiver always sets index
                // before sending this request.
                CustomAttrs daySum=mInfoList.get(index - 2);
                daySum.inputStr=data.getString("planDateRtn");
                mInfoList.set(index - 2,daySum);
                mInfoAdapter.notifyItemChanged(index - 2);

                CustomAttrs open=mInfoList.get(index - 1);
                open.inputStr=data.getString("planBgnDateRtn");
                mInfoList.set(index - 1,open);
                mInfoAdapter.notifyItemChanged(index - 1);

                CustomAttrs end=mInfoList.get(index);
                end.inputStr=data.getString("planEndDateRtn");
                mInfoList.set(index,end);
                mInfoAdapter.notifyItemChanged(index);
            }else{
                DialogBox.alert(this,jsonObject.getString("msg"));
            }
        }
    }

    /**
     * Any failed request re-enables saving. A failed detail load (355) closes the screen, because
     * there is no data to edit.
     */
    @Override
    public void onFailure(Object obj, int code) {
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this,obj);
        if(code==355){
        finish();
        }
    }
    /**
     * Rebuilds both lists from the detail reply. System rows come from systemList and custom rows
     * from customList, and attachment settings and existing file paths are read from the same data
     * object.
     */
    public void Bind(String json){
        JSONObject jsonobj= JSON.parseObject(json);
        JSONObject data= JSON.parseObject(jsonobj.getString("data"));
        mInfoList.clear();
        mOtherList.clear();

        // A missing or null systemList leaves mInfoList empty but still notifies the adapter.
        JSONArray rows=JSON.parseArray(data.getString("systemList"));
        if(rows!=null){
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj=JSON.parseObject(rows.get(i).toString());
                if(obj!=null){
                    CustomAttrs entity=new CustomAttrs();
                    entity.id=obj.getIntValue("ID");
                    entity.keyId=obj.getIntValue("keyId");
                    entity.isEditSource=1;
                    entity.name=obj.getString("title");
                    entity.keyName=obj.getString("keyName");
                    entity.inputHint=obj.getString("placeholder");
                    entity.custType=obj.getIntValue("type");
                    entity.type=obj.getIntValue("type");
                    // Text types (1, 2, 9) become editable (isinput 1) only when status is
                    // nonzero; status is also stored as ishide just below.
                    entity.isinput=getType(obj.getIntValue("type"),obj.getIntValue("status"));
                    entity.auIcon=getDefineTypeIcon(entity.type,entity.keyId);
                    entity.auStr="";
                    entity.inputStr=obj.getString("value");
                    entity.choiseIdStr=""+obj.getString("valueid");
                    // The working-day row seeds isCalculatingHolidays from its stored valueid, so
                    // date recalculation follows the saved setting before the user touches it.
                    if(entity.keyId==3){
                        isCalculatingHolidays="1".equals(entity.choiseIdStr)?1:0;
                    }
                    // Normalizes a null value to an empty string, because later code calls
                    // length() and equals on inputStr for the date rows.
                    if(TextUtils.isEmpty(entity.inputStr)){
                        entity.inputStr="";
                    }
                    entity.isRequired=obj.getIntValue("checkNull");
                    entity.ishide=obj.getIntValue("status");
                    entity.number=obj.getIntValue("number");
                    entity.category=obj.getIntValue("category");//自定义字段的使用类型
                    entity.childList=new ArrayList<>();
                    // System rows read options from "chilrows" with the label in "name"; custom
                    // rows below use "childRows" and "remark". The two JSON shapes differ.
                    JSONArray childArray=obj.getJSONArray("chilrows");
                    if(childArray!=null&&childArray.size()>0){
                        for (int k = 0; k < childArray.size(); k++) {
                            JSONObject childObj= childArray.getJSONObject(k);
                            CalendrCustomChildBean childBean=new CalendrCustomChildBean();
                            childBean.id=childObj.getIntValue("id");
                            childBean.checkStatus=childObj.getIntValue("isCheck");
                            childBean.remark=childObj.getString("name");
                            childBean.code="";
                            childBean.labelData="";
                            entity.childList.add(childBean);
                        }
                    }
                    mInfoList.add(entity);
                }
            }
        }
        mInfoAdapter.notifyDataSetChanged();
        // Custom rows call getType with status 1, so their text types are always editable. remark
        // becomes the initial inputStr, replacing the empty string set a few lines above.
        JSONArray clientCustomList=JSON.parseArray(data.getString("customList"));
        if(clientCustomList!=null){
            for (int i = 0; i < clientCustomList.size(); i++) {
                JSONObject obj=JSON.parseObject(clientCustomList.get(i).toString());
                if(obj!=null){
                    CustomAttrs entity=new CustomAttrs();
                    entity.id=obj.getIntValue("id");
                    entity.name=obj.getString("title");
                    entity.isEditSource=1;
                    entity.inputHint=obj.getString("defaultContent");
                    entity.type=obj.getIntValue("type");
                    entity.isinput=getType(obj.getIntValue("type"),1);
                    entity.auIcon=getDefineTypeIcon(entity.type,entity.keyId);
                    entity.auStr="";
                    entity.inputStr="";
                    entity.isRequired=obj.getIntValue("checkNull");
                    entity.ishide=obj.getIntValue("status");
                    entity.number=obj.getIntValue("number");
                    entity.customLabelDataID=obj.getIntValue("customLabelDataID");
                    entity.choiseId=obj.getIntValue("customLableItemInfo");
                    entity.choiseIdStr=obj.getString("muliteItemID");
                    entity.code=obj.getString("code");
                    entity.inputStr=obj.getString("remark");
                    entity.childList=new ArrayList<>();
                    JSONArray childArray=obj.getJSONArray("childRows");
                    if(childArray!=null&&childArray.size()>0){
                        for (int k = 0; k < childArray.size(); k++) {
                            JSONObject childObj= childArray.getJSONObject(k);
                            CalendrCustomChildBean childBean=new CalendrCustomChildBean();
                            childBean.id=childObj.getIntValue("id");
                            childBean.checkStatus=childObj.getIntValue("isCheck");
                            childBean.remark=childObj.getString("remark");
                            childBean.code=childObj.getString("code");
                            childBean.labelData=childObj.getString("selectCustomLabelData");
                            entity.childList.add(childBean);
                        }
                    }
                    mOtherList.add(entity);
                }
            }
        }
        mOtherAdapter.notifyDataSetChanged();

        // The picker is hidden when either isfile or isfileCheckEdit is 0. isfileCheckNull still
        // applies in _submit even when the picker is hidden.
        isfile=data.getIntValue("isfile");
        isfileCheckNull=data.getIntValue("isfileCheckNull");
        isfileCheckEdit=data.getIntValue("isfileCheckEdit");
        if (isfile==0||isfileCheckEdit==0){
            mSelectView.setVisibility(View.GONE);
        }else{
            mSelectView.setVisibility(View.VISIBLE);
        }

        // Existing attachment paths are turned into full URLs, so they count as remote
        // (domain-bearing) entries in the camera click and in submitBase.
        gallPics.clear();
        JSONArray imgpaths=JSON.parseArray(data.getString("rows"));
        if (imgpaths != null) {
            for (int j = 0; j < imgpaths.size(); j++) {
                JSONObject paobj = JSON.parseObject(imgpaths.get(j).toString());
                if (paobj != null) {
                    gallPics.add(Utils.getImageFileUrl(paobj.getString("path")));
                }
            }
            mSelectView.setResults(gallPics);
        }
    }
    /**
     * Both lists use the same adapter class and share this activity as the item-click listener;
     * the RecyclerView passed in is how callbacks tell the lists apart.
     */
    private void initSwap(){
        mInfoAdapter=new ContractDefinedAddAdapter(this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);

        mOtherAdapter=new ContractDefinedAddAdapter(this, mOtherList,mOtherRecycler);
        mOtherAdapter.setOnItemClickListener(this);
        mOtherRecycler.setAdapter(mOtherAdapter);
    }
    /**
     * Routes picker results by request code. Results for 4901 and 1589 always update mInfoList at
     * position, since those pickers are started only from system rows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode ==732){
            if(resultCode == RESULT_OK){
                // The selector returns only local picks; remote files are not in it, so gallPics
                // is put first and the new picks are appended.
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                ArrayList<String> mResultsFile=new ArrayList<>();
                for (int i=0;i<gallPics.size();i++){
                    mResultsFile.add(gallPics.get(i));
                }
                for (int i=0;i<mResults.size();i++){
                    mResultsFile.add(mResults.get(i));
                }
                mSelectView.setResults(mResultsFile);
            }
        }else if(requestCode==1){
            //点击添加附件
            if (resultCode == RESULT_OK) {
                // Request 1 appends chosen files to whatever the picker already shows, converting
                // each file path into a usable path via AboutUsActivity.getPath on KitKat and
                // later.
                HashSet<FileInfo> selectedFileInfos = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                Iterator<FileInfo> fileIterator = selectedFileInfos.iterator();
                ArrayList<String> mResults=new ArrayList<>();
                for (int i=0;i<mSelectView.getResults().size();i++){
                    mResults.add(mSelectView.getResults().get(i));
                }
                while(fileIterator.hasNext()) {
                    FileInfo fileInfo = fileIterator.next();
                    Uri filePath = Uri.parse("file://" + fileInfo.getFilePath());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mResults.add(AboutUsActivity.getPath(this, filePath));
                    } else {
                        mResults.add(filePath.getPath());
                    }
                }
                mSelectView.setResults(mResults);
            }
        }else if(requestCode==4901&&resultCode==293){
            // A project-event pick stores the returned id as text in choiseIdStr and its name as
            // the shown value.
            CustomAttrs entity=mInfoList.get(position);
            entity.choiseIdStr=""+data.getIntExtra("choseId",0);
            entity.inputStr=data.getStringExtra("choseName");
            mInfoList.set(position,entity);
            mInfoAdapter.notifyItemChanged(position);
        }else if (requestCode==1589&&resultCode==1848){
            // A business pick behaves the same way but reads the "id" and "name" extras.
            CustomAttrs entity=mInfoList.get(position);
            entity.choiseIdStr=""+data.getIntExtra("id",0);
            entity.inputStr=data.getStringExtra("name");
            mInfoList.set(position,entity);
            mInfoAdapter.notifyItemChanged(position);
        }
    }
    /**
     * Remembers the row and the list (checkPeopleIndex) before opening a picker, so results coming
     * back later know where to write. Any exception is only logged.
     */
    @Override
    public void onItemClick(RecyclerViewRelease mRecyView, int position) {
       this.position=position;
        try {
            if(mRecyView.getId()==R.id.customer_info_recycler){
                checkPeopleIndex=0;
                getDefineTypeIntent(mInfoList.get(position).type,mInfoList.get(position).keyId,mInfoList,mInfoAdapter);
            }else if(mRecyView.getId()==R.id.other_details_recycler){
                checkPeopleIndex=3;
                getDefineTypeIntent(mOtherList.get(position).type,mOtherList.get(position).keyId,mOtherList,mOtherAdapter);
            }
        }catch (Exception e){
             e.printStackTrace();
        }
    }

    /**
     * Auxiliary and mobile callbacks only record the row; no other action is taken here.
     */
    @Override
    public void onAuxiliaryClick(RecyclerViewRelease mRecyView, int position) {
        this.position=position;
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease mRecyView, int position, String mobile) {
        this.position=position;
    }

    /**
     * Copies text from on-screen EditTexts into the matching rows. It only works when every row
     * has a child view (child count equals list size); otherwise the loop stops at once and
     * nothing is copied.
     */
    @Override
    public void onInputContent(RecyclerViewRelease mRecyView, int position, String content) {
        try{
            if(mRecyView.getId()==R.id.customer_info_recycler){
                for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                    // Children are matched to rows by index, which holds only because the lists
                    // are fully laid out; each child must be a LinearLayout whose first child
                    // holds input_edit.
                    if(mInfoList.size()==mCustomerInfo.getChildCount()){
                        if(mInfoList.get(i).isinput==1){
                            LinearLayout layout=(LinearLayout)mCustomerInfo.getChildAt(i);
                            LinearLayout layoutTwo=(LinearLayout)layout.getChildAt(0);
                            EditText name = (EditText)layoutTwo.findViewById(R.id.input_edit);
                            CustomAttrs entity=mInfoList.get(i);
                            entity.inputStr=name.getText().toString();
                            mInfoList.set(i,entity);
                        }
                    }else{
                        break;
                    }
                }
            }else if(mRecyView.getId()==R.id.other_details_recycler){
                for (int i = 0; i < mOtherRecycler.getChildCount(); i++) {
                    if(mOtherList.size()==mOtherRecycler.getChildCount()){
                        if(mOtherList.get(i).isinput==1){
                            LinearLayout layout=(LinearLayout)mOtherRecycler.getChildAt(i);
                            LinearLayout layoutTwo=(LinearLayout)layout.getChildAt(0);
                            EditText name = (EditText)layoutTwo.findViewById(R.id.input_edit);
                            CustomAttrs entity=mOtherList.get(i);
                            entity.inputStr=name.getText().toString();
                            mOtherList.set(i,entity);
                        }
                    }else{
                        break;
                    }
                }
            }
        }catch (Exception e){
           e.printStackTrace();
            DialogBox.alert(this,"填写信息获取失败，请检查数据格式！");
        }
    }
    /**
     * Maps a field type to the isinput value. For types 1, 2 and 9 the result is 0 or 1 by status;
     * any other type is returned as is, so such rows never read from an EditText.
     */
    private int getType(int type,int status){
        if(type==1||type==2||type==9){
            if(status==0){
                type=0;
            }else{
                type=1;
            }
        }
        return type;
    }
    /**
     * Picks the trailing icon: transparent for text types and unknown types, the arrow for picker
     * types (3–7, 13), and time2 for type 8. keyId is not used.
     */
    private int getDefineTypeIcon(int type,int keyId){
        int icon= R.drawable.transparent;
        if(type==1||type==2||type==9){
            icon=R.drawable.transparent;
        }else if(type==3||type==4||type==5||type==6||type==7||type==13){
            icon=R.drawable.arrow;
        }else if(type==8){
            icon=R.mipmap.time2;
        }
        return icon;
    }
    /**
     * Special system rows are handled here by keyId; everything else, including all custom rows
     * (keyId not positive), goes to ContractCustomerData.
     */
    private  void getDefineTypeIntent(int type,int keyId,final List<CustomAttrs> mList,final ContractDefinedAddAdapter mAdapter) {
        if(keyId>0){
            switch (keyId){
                case 5:
                    try {
                        // The day count sits in the row just above the start date (keyId 5).
                        // Prefixing "0" makes an empty value parse as 0 and "12" as 12;
                        // non-numeric text throws and is only logged.
                        int dayNum=Integer.parseInt(mList.get(position - 1).inputStr!=null?"0"+mList.get(position - 1).inputStr:"0");
                        showDataTimeDialog(this,mList.get(position),dayNum,mList.get(position+1),keyId);
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    try {
                        // For the end date (keyId 6) the day count is two rows up and the start
                        // date one row up, so the dialog gets the same start and end rows as in
                        // case 5.
                        int dayNum=Integer.parseInt(mList.get(position-2).inputStr!=null?"0"+mList.get(position-2).inputStr:"0");
                        showDataTimeDialog(this,mList.get(position-1),dayNum,mList.get(position),keyId);
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    // The working-day row offers two options whose index becomes choiseId;
                    // confirming also rebroadcasts for date recalculation.
                    choiseSingleData(mList,mAdapter,new String[]{"关闭","启用"},"请选择工作日",position,this);
                    break;
                case 18:
                    Intent intent=new Intent(this, ChoseProjectEventActivity.class);
                    startActivityForResult(intent,4901);
                    break;
                case 30:
                    Intent intentBusiness=new Intent(this, ChoiseBusinessActivity.class);
                    intentBusiness.putExtra("projectId",projectId);
                    startActivityForResult(intentBusiness,1589);
                    break;
                default:
                    // Unlisted positive keyIds fall back to the shared handler with the same list,
                    // adapter and row.
                    ContractCustomerData.getDefineTypeIntent(type,keyId,mList,mAdapter,position,this);
                    break;
            }
        }else{
            ContractCustomerData.getDefineTypeIntent(type,keyId,mList,mAdapter,position,this);
        }
    }

    /**
     * Applies a person pick to the row at position in the list chosen by checkPeopleIndex. Events
     * with an empty name or id are ignored.
     */
    public void onEventMainThread(CopyPeople copyPeople){
        try{
            if (copyPeople!=null&&!TextUtils.isEmpty(copyPeople.name)&&!TextUtils.isEmpty(copyPeople.stringId)) {
                if(checkPeopleIndex==0){
                    CustomAttrs entity=mInfoList.get(position);
                    entity.choiseIdStr=copyPeople.stringId;
                    entity.inputStr=copyPeople.name;
                    mInfoList.set(position,entity);
                    mInfoAdapter.notifyItemChanged(position);
                }else if (checkPeopleIndex==3){
                    CustomAttrs entity=mOtherList.get(position);
                    entity.choiseIdStr=copyPeople.stringId;
                    entity.inputStr=copyPeople.name;
                    mOtherList.set(position,entity);
                    mOtherAdapter.notifyItemChanged(position);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this,"选取人员失败");
        }
    }
    /**
     * Any "Refresh" string event reloads the whole contract, which replaces unsaved edits in both
     * lists.
     */
    public void onEventMainThread(String refresh){
        if(!TextUtils.isEmpty(refresh)&&refresh.equals("Refresh")){
            getData();
        }
    }
    /**
     * Unregisters EventBus and the receiver so that no callback writes into the cleared lists
     * after the screen is gone; the receiver call is wrapped so a failed unregister does not
     * crash.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mInfoList.clear();
        mHander.removeCallbacks(null);
        System.gc();
        try{
            unregisterReceiver(receiver);
        }catch(Exception e){
          e.printStackTrace();
        }
    }
    /**
     * Runs the save: capture typed text, check required rows, then check attachments, then upload.
     * The actual form POST happens only after the upload reply reaches onSuccess (20840).
     */
    private void _submit() {
        setLoadingDiaLog(true);
        try{
            // Same capture as onInputContent, repeated so text typed without a callback is not
            // lost; a failed read aborts the save with an alert.
            for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                if(mInfoList.size()==mCustomerInfo.getChildCount()){
                    if(mInfoList.get(i).isinput==1){
                        LinearLayout layout=(LinearLayout)mCustomerInfo.getChildAt(i);
                        LinearLayout layoutTwo=(LinearLayout)layout.getChildAt(0);
                        EditText name = (EditText)layoutTwo.findViewById(R.id.input_edit);
                        CustomAttrs entity=mInfoList.get(i);
                        entity.inputStr=name.getText().toString();
                        mInfoList.set(i,entity);
                    }
                }else{
                    break;
                }
            }
            for (int i = 0; i < mOtherRecycler.getChildCount(); i++) {
                if(mOtherList.size()==mOtherRecycler.getChildCount()){
                    if(mOtherList.get(i).isinput==1){
                        LinearLayout layout=(LinearLayout)mOtherRecycler.getChildAt(i);
                        LinearLayout layoutTwo=(LinearLayout)layout.getChildAt(0);
                        EditText name = (EditText)layoutTwo.findViewById(R.id.input_edit);
                        CustomAttrs entity=mOtherList.get(i);
                        entity.inputStr=name.getText().toString();
                        mOtherList.set(i,entity);
                    }
                }else{
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            DialogBox.alert(this,"填写信息获取失败，请检查数据格式！");
            setLoadingDiaLog(false);
            return;
        }
        // Only the first empty required row is reported, and the loop over mOtherList runs even
        // after mInfoList has already failed.
        boolean isRequired=false;
        String hint="";
            for (int i = 0; i < mInfoList.size(); i++) {
                CustomAttrs entity=mInfoList.get(i);
                // Both 1 and 2 count as required; a required row is empty when inputStr is null or
                // "".
                if(entity.isRequired==1||entity.isRequired==2){
                    if(TextUtils.isEmpty(entity.inputStr)){
                        isRequired=true;
                        hint="必填项不能为空！";
                        break;
                    }
                }
            }
        for (int i = 0; i < mOtherList.size(); i++) {
            if(mOtherList.get(i).isRequired==1||mOtherList.get(i).isRequired==2){
                if(TextUtils.isEmpty(mOtherList.get(i).inputStr)){
                    isRequired=true;
                    hint="必填项不能为空！";
                    break;
                }
            }
        }
        // Checks run in order: required rows, then attachments, then the sumbittype guard. Each
        // early exit closes the loading dialog itself.
        if(isRequired){
            ToastUtils.showShortCenterToast(this,hint);
            setLoadingDiaLog(false);
        } else if (isfileCheckNull==1&&mSelectView.getResults().size() == 0){
            ToastUtils.showShortCenterToast(this,"请选择附件");
            setLoadingDiaLog(false);
        }else if(sumbittype){
            // Uploads even when there are no attachments, so submitBase is always reached through
            // the 20840 reply.
            sumbittype=false;
            if(mSelectView.getResults().size()>0){
                 setLoadingContent("上传图片中");
            }
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
        }
    }
    /**
     * Builds the POST body. "json" holds system fields keyed by keyName plus Files, and
     * "customEntityStr" holds the custom rows as an array.
     */
    private  void   submitBase(String imgpath){
        if(mSelectView.getResults().size()>0){
            setLoadingContent("数据提交中");
        }
        Map<String,String> map=new HashMap<>();
        JSONObject jsonObject=new JSONObject();
        getDefineCustomerObject(mInfoList,jsonObject);
        String path="";
        // Collects remote attachments, strips the host and joins them with commas; for example,
        // two remote files give "a,b". Local files are left out, because their uploaded paths
        // arrive in imgpath.
        for (int i=0;i < mSelectView.getResults().size() ;i++) {
            if(Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))){
                if(path.equals("")){
                    path+=mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }else{
                    path+=","+mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }
        // With a non-empty upload result, Files becomes the remote list, a comma, and the upload
        // result.
        if(imgpath.equals("")){
            jsonObject.put("Files",path);
        }else{
            jsonObject.put("Files",path+","+imgpath);
        }
        try{
            String objectStr=jsonObject.toString();
            String defineStr= getDefineCustomerArray(mOtherList).toString();

            if(TextUtils.isEmpty(objectStr)){
                objectStr="";
            }
            map.put("json",objectStr);

            if(TextUtils.isEmpty(defineStr)){
                defineStr="";
            }
            map.put("customEntityStr",defineStr);
        }catch (Exception e){
          ToastUtils.showShortCenterToast(this,"数据获取失败");
            e.printStackTrace();
        }
        setLoadingDiaLog(true);
        // Request 20872's reply shows the result, reloads the number row on status 400, or moves
        // on to the receivables plan.
        _Volley().volleyStringRequest_POST("/newmobilehandle/ContractManagementNew.ashx?action=edit&type="+typeId+"&projectId="+projectId+"&id="+id,20872,map,this);
    }
    /**
     * Text and date types (1, 2, 8, 9) send inputStr. Other types send choiseId when nonzero,
     * otherwise the string id in choiseIdStr, so the JSON value can be a number or a string.
     */
    private void getDefineCustomerObject(List<CustomAttrs> mInfoList,JSONObject jsonObject){
        for (int i=0;i<mInfoList.size();i++){
            CustomAttrs entity=mInfoList.get(i);
            if(entity.type==1||entity.type==2||entity.type==8||entity.type==9){
                jsonObject.put(entity.keyName,entity.inputStr);
            }else{
                jsonObject.put(entity.keyName,(entity.choiseId==0?entity.choiseIdStr:entity.choiseId));
            }
        }
    }

    /**
     * Serializes custom rows (keyId not positive) into the server's entity shape. ID is
     * customLabelDataID and customLableInfo is the row id.
     */
    @NonNull
    private JSONArray getDefineCustomerArray(List<CustomAttrs> mInfoList) {
        JSONArray mEntityArray=new JSONArray();
        for (int i=0;i<mInfoList.size();i++){
            CustomAttrs entity=mInfoList.get(i);
            if(entity.keyId<=0){
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("ID",entity.customLabelDataID);
                jsonObject.put("number",entity.number);
                jsonObject.put("type",entity.type);
                jsonObject.put("title",entity.name);
                jsonObject.put("customLableInfo",entity.id);
                jsonObject.put("customLableItemInfo",entity.choiseId);
                // For text and date types, remark is choiseIdStr followed by inputStr, with null
                // treated as empty; for other types it is just choiseIdStr.
                if(entity.type==1||entity.type==2||entity.type==8||entity.type==9){
                    jsonObject.put("remark",(entity.choiseIdStr==null?"":entity.choiseIdStr)+(entity.inputStr==null?"":entity.inputStr));
                }else{
                    jsonObject.put("remark",entity.choiseIdStr);
                }
                mEntityArray.add(jsonObject);
            }
        }
        return mEntityArray;
    }

    /**
     * 由日期向后推算指定天数
     */
    public String getDateStr(String day,long dayAddNum){
        //创建一个DateFormat格式来化时间字符串
        SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
        // Moves a yyyy-MM-dd date forward by dayAddNum whole days of 24 hours in milliseconds; for
        // example, adding 10 gives the day ten days later, in the same format.
        Date nowDate=null;
        //指定一个日期
        try {
            nowDate = df.parse(day);
        }catch (ParseException e){
            e.printStackTrace();
        }
        //24代表时，60代表分，60代表秒，1000代表毫秒
        Date newDate2=new Date(nowDate.getTime()+24*dayAddNum*60*60*1000);
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        //对日期进行格式化
        String dateOk = simpleDateFormat.format(newDate2);
        return dateOk;
    }
    /**
     * 由日期向前推算指定天数
     */
    public String getFrontDateStr(String day,long dayAddNum){
        //创建一个DateFormat格式来化时间字符串
        SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
        // Same as getDateStr but subtracts the days; the callers pass either dayNum or dayNum-1,
        // depending on the branch.
        Date nowDate=null;
        //指定一个日期
        try {
            nowDate = df.parse(day);
        }catch (ParseException e){
            e.printStackTrace();
        }
        //24代表时，60代表分，60代表秒，1000代表毫秒
        Date newDate2=new Date(nowDate.getTime()-24*dayAddNum*60*60*1000);
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        //对日期进行格式化
        String dateOk = simpleDateFormat.format(newDate2);
        return dateOk;
    }
    /**
     * Shows a single-choice dialog over args, preselecting the option whose index equals the row's
     * choiseId. Confirming stores the chosen label, index and index string on the row.
     */
    public void choiseSingleData(final List<CustomAttrs> mList, final ContractDefinedAddAdapter mAdapter,final String[] args, String title, final int position, final Activity mContext)
    {
        int choiseIndex=-1;
        final int[] whichPosition = {0};
        for (int i = 0;i<args.length;i++)
        {
            // If choiseId matches no index, nothing is preselected and whichPosition stays 0, so
            // confirming without a tap picks the first option.
            if(i==(mList.get(position).choiseId))
            {
                choiseIndex=i;
                whichPosition[0] =i;
            }
        }
        final AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setSingleChoiceItems(args, choiseIndex, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only records the tap; the row is changed only when the positive button
                        // is pressed.
                        whichPosition[0] = which;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            CustomAttrs entity=mList.get(position);
                            entity.inputStr=args[whichPosition[0]];
                            entity.choiseId=whichPosition[0];
                            entity.choiseIdStr=""+whichPosition[0];
                            // Choosing index 1 turns on server-side holiday-aware date math for
                            // later recalculations.
                            if(entity.choiseId==1){
                                isCalculatingHolidays=1;
                            }else{
                                isCalculatingHolidays=0;
                            }
                            try{
                                // checkTime 1 tells the receiver the working-day row is at
                                // position, so the end date is three rows below it.
                                Intent it = new Intent();
                                it.putExtra("checkTime",1);
                                it.setAction("ContractReceiver");
                                mContext.sendBroadcast(it);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            mList.set(position,entity);
                            // Notifies the whole list because the following date recalculation may
                            // also change other rows.
                            mAdapter.notifyDataSetChanged();
                        }catch (Exception e){
                          ToastUtils.showShortCenterToast(mContext,"选项出错，请重新打开尝试");
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton("取消",null).create();
        dialog.show();
    }

    /**
     * Opens a date picker for the start (keyId 5) or end (keyId 6) date. It sets the picked date,
     * fills the other date from dayNum when dayNum is positive, and then broadcasts so the
     * receiver can recalculate.
     */
    public void  showDataTimeDialog(final Activity mContext, final CustomAttrs open, final int dayNum, final CustomAttrs end,final int keyId) {
        Locale locale = mContext.getResources()
                .getConfiguration().locale;
        // Sets the process default locale to the resource locale before building the Calendar and
        // dialog, which affects all later default-locale formatting.
        Locale.setDefault(locale);
        final Calendar c = Calendar.getInstance();
        final DatePickerDialog dialog=new DatePickerDialog(mContext,
                android.R.style.Theme_Holo_Light_Dialog,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // The dialog opens on today's date, and c is reused to hold the picked
                        // date.
                        c.set(year, monthOfYear, dayOfMonth);
                        Intent it = new Intent();
                        if(keyId==5){
                            open.inputStr=""+ DateFormat.format("yyy-MM-dd", c);
                            // With a positive day count the end is start plus dayNum days;
                            // otherwise isRefresh is sent, so the receiver does not treat the
                            // start as fresh input for a day-count calculation.
                            if(dayNum>0&&end!=null){
                                end.inputStr=getDateStr(open.inputStr,dayNum);
                            }else{
                                 it.putExtra("isRefresh", true);
                            }
                            it.putExtra("checkTime",2);
                            // The start row is at position and the end row right after it; end is
                            // assumed non-null here.
                            mInfoList.set(position,open);
                            mInfoList.set(position+1,end);
                        }else if(keyId==6){
                            // The end date is written first; with a positive day count the start
                            // becomes end minus dayNum-1 days, so ten days ending on a given day
                            // start nine days before it.
                            end.inputStr=""+ DateFormat.format("yyy-MM-dd", c);
                            if(dayNum>0&&open!=null){
                                open.inputStr=getFrontDateStr(end.inputStr,dayNum-1);
                            }else{
                                 it.putExtra("isRefresh", true);
                            }
                            it.putExtra("checkTime",3);
                            mInfoList.set(position-1,open);
                            mInfoList.set(position,end);
                        }
                        it.setAction("ContractReceiver");
                        try
                        {
                            mContext.sendBroadcast(it);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.setTitle("选择时间");
        dialog.show();
    }
    /**
     * Handles ContractReceiver broadcasts: it finds where the date rows are from checkTime and
     * position, then fills the missing day count, start or end.
     */
    class ContractBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ContractReceiver")) {
                boolean extra = intent.getBooleanExtra("isRefresh", false);
                int checkTime=intent.getIntExtra("checkTime",-1);
                // index points at the end-date row: position+3 after the working-day dialog,
                // position+1 after a start pick, position after an end pick. The start is at
                // index-1 and the day count at index-2.
                index=0;
                if(checkTime==1){
                    index=position+3;
                }else if(checkTime==2){
                    index=position+1;
                }else if(checkTime==3){
                    index=position;
                }
                // Same "0"-prefix parse as getDefineTypeIntent: an empty day count is 0, and a
                // non-numeric one throws here outside any catch.
                int dayNum=Integer.parseInt(mInfoList.get(index - 2).inputStr!=null?"0"+mInfoList.get(index - 2).inputStr:"0");
                // open and end are the live row objects, so the edits below change the lists
                // directly.
                CustomAttrs open=mInfoList.get(index - 1);
                CustomAttrs end=mInfoList.get(index);
                // isCalculatingHolidays follows the working-day row, as loaded and as changed in
                // its dialog. When it is 1 the server fills in the missing value (request 5682);
                // otherwise the value is computed locally below.
                if(isCalculatingHolidays==1){//系统启用算节假日
                    //手动输入警告天数
                    if(dayNum>0&&open.inputStr.length()>0&&!extra){
                        // type=1 sends the day count and start for the server to derive the end;
                        // it is skipped when the start was just picked without a day count
                        // (isRefresh).
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate="+dayNum+"&planBgnDate="+open.inputStr+"&type=1&planEndDate="+end.inputStr+"&projectId="+projectId,5682,CreatedContractDefinedEditActivity.this);
                      //手动输入结束时间
                    }else if(dayNum>0&&end.inputStr.length()>0){
                        // type=0 covers a known day count with an end date, including a fresh
                        // start pick without a day count that failed the first test.
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate="+dayNum+"&planBgnDate="+open.inputStr+"&type=0&planEndDate="+end.inputStr+"&projectId="+projectId, 5682,CreatedContractDefinedEditActivity.this);
                      //手动选择起止时间
                    }else if(dayNum==0&&end.inputStr.length()>0&&open.inputStr.length()>0){
                        // type=2 sends both dates with no day count, so the server returns the
                        // count.
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate="+dayNum+"&planBgnDate="+open.inputStr+"&type=2&planEndDate="+end.inputStr+"&projectId="+projectId, 5682,CreatedContractDefinedEditActivity.this);
                    }
                }else{//不用算节假日
                    try{
                        //手动输入警告天数
                        if(dayNum>0&&open.inputStr.length()>0&&!extra&&checkTime!=3){
                            // Local end = start + dayNum days. It is skipped after an end pick
                            // (checkTime 3), so a picked end date is not overwritten.
                            end.inputStr=getDateStr(open.inputStr,dayNum);
                            mInfoList.set(index,end);
                            //手动输入结束时间
                        }else if(dayNum>0&&end.inputStr.length()>0){
                            open.inputStr=getFrontDateStr(end.inputStr,dayNum);
                            //手动选择起止时间
                        }else if(open.inputStr.length()==0&&end.inputStr.length()>0&&dayNum>0){
                            // Reached only when the start is empty; it pulls the start back by
                            // dayNum-1 days, matching the end-date dialog's rule.
                            open.inputStr=getFrontDateStr(end.inputStr,dayNum -1);
                        }else
                        if(dayNum==0&&end.inputStr.length()>0&&open.inputStr.length()>0){
                            // With both dates set and no day count, the count is derived from the
                            // dates: one more than DateTimeUtil.dateDiff when they differ, and
                            // dateDiff itself when they are equal.
                            String time="";
                            if(!open.inputStr.equals(end.inputStr)){
                                time=""+(DateTimeUtil.dateDiff (open.inputStr, end.inputStr, "yyyy-MM-dd")+1);
                            }else{
                                time=""+DateTimeUtil.dateDiff (open.inputStr, end.inputStr, "yyyy-MM-dd");
                            }
                            // end is reused to point at the day-count row, so the count is written
                            // two rows above the end date.
                            end=mInfoList.get(index - 2);
                            end.inputStr=time;
                            mInfoList.set(index - 2,end);
                        }
                        // Writes the start row back and redraws the whole list so every changed
                        // date row is shown.
                        mInfoList.set(index - 1,open);
                        mInfoAdapter.notifyDataSetChanged();
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
