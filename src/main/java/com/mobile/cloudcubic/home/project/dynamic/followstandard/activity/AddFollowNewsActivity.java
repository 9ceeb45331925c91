/*
 * Loads a tracking template of check items for one schedule node and lets the user mark each item
 * pass or fail. For each item the user can add a measured value, an explanation, photos, panoramas
 * and custom fields, and the whole form is then posted in one request. onCreate sends GET request
 * 732, and onSuccess turns its rows into followDetailList, a list of groups that each hold
 * FollowDetailInfo items shown through AddFollowAdapter. Submitting runs the onIntentClick checks,
 * then submitUpload and postPic upload photos item by item as request 20840 before submit posts
 * request 20872. Picker screens report back through onActivityResult, using the adapter's current
 * row and item or the pickId, chosePosition and choseList fields saved by clickGroupView.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.coordination.process.ChoseProjectActivity;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.coordination.workplan.old.AddCopyActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter.AddFollowAdapter;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter.AddFollowItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.FollowDetailInfo;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.FollowDetails;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.utils.FollowNewControlGroupUtils;
import com.mobile.cloudcubic.home.project.rectification.news.PersonSelectorActivity;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import io.rong.imkit.model.FileInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the click listener for the two toggle rows, the copy-personnel row and every
 * custom-field view that carries a Process tag. Request ids 732, 20, 20840 and 20872 are told
 * apart in onSuccess.
 */
public class AddFollowNewsActivity extends BaseActivity implements View.OnClickListener {
    public final String TAG = "AddFollowActivity";
    private RecyclerView recyv;
    /**
     * Result of UploadPicsUtils.getIsWifi in submitUpload. 1 starts the sequential photo upload
     * and 2 submits without uploading. onSuccess also reads it: when it is 0 and UploadPicsUtils
     * reports 2, the upload reply is ignored and the form is submitted.
     */
    private int isUploadValue;
    /**
     * Two-level model: each FollowDetails is a row group and its followDetailInfoList holds the
     * check items. onIntentClick and onActivityResult reassign it from addFollowAdapter.getList()
     * before reading.
     */
    private List<FollowDetails> followDetailList = new ArrayList<>();
    private AddFollowAdapter addFollowAdapter;
    /**
     * Read from the launching intent in onCreate. projectId is also passed to the person selector,
     * and cspid and typeid go into every request URL.
     */
    private int projectId;
    private int cspid;
    private int typeid;
    /**
     * Sent as noCustomerVisual on submit. Starts at 1 when the intent's isOnlyNbSee is 1, and is
     * flipped between 0 and 1 by the no_customer_visible_up row.
     */
    private int noCustomerVisual;
    private int isOnlyNbSee;
    /**
     * When 1, onIntentClick first asks whether the node should also be started before uploading.
     */
    private int isNodeStart;
    /**
     * Sent as isconfirm on submit and flipped by the no_customer_confirm_up row, which is hidden
     * when the intent's isConfirm is 0, leaving this at 0.
     */
    private int isconfirm;
    private LinearLayout line_standard_view, mNoCustomerconfirmUp, mNoCustomerVisibleUp;
    private View mNoCustomerconfirmView, mNoCustomerVisibleView;
    /**
     * State saved by clickGroupView for the person (type 6) and project (type 11) pickers.
     * choseList is the item list of the clicked row's AddFollowItemAdapter, chosePosition the item
     * within it, pickId the field's controlId and clickView the tapped view whose tag_second
     * adapter is refreshed afterwards.
     */
    private List<FollowDetailInfo> choseList = new ArrayList<>();
    private View clickView;
    private int chosePosition;
    private int pickId;
    /**
     * Upload cursor: group index and item index whose photos are being posted. submitUpload sets
     * it and onSuccess advances it, then resets both to 0 before submit.
     */
    private int postPic = 0, postPicItem = 0;

    /**
     * Members picked in PersonSelectorActivity. They are passed back in so the selector can show
     * them as selected, and joinusers holds their ids, sent as shairuser.
     */
    private ArrayList<Plan> isPlans = new ArrayList<Plan>();
    private String joinusers = "";

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_add_flollows);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        cspid = getIntent().getIntExtra("cspid", 0);
        typeid = getIntent().getIntExtra("typeid",0);
        isOnlyNbSee = getIntent().getIntExtra("isOnlyNbSee", 0);
        isNodeStart = getIntent().getIntExtra("isNodeStart",0);
        initViews();
        try {
            // Stores 9273 under ProjectModule while this screen is alive, and onDestroy resets it
            // to 0. Any failure is only logged, so the screen still opens.
            SharePreferencesUtils.setBasePreferencesInteger(this, "ProjectModule", 9273);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The loading dialog stays up until onSuccess or onFailure handles request 732.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobilehandle/myproject/newconstructionschedule.ashx?action=gettrackingtemplatev2&cspid=" + cspid+"&typeid="+typeid,
                732, this);
    }

    /**
     * 控件
     */
    private void initViews() {
        // Labels the title-bar operation used to submit the form.
        setOperationContent("提交");
        // 不对客户见
        mNoCustomerconfirmUp = (LinearLayout) findViewById(R.id.no_customer_confirm_up);
        mNoCustomerconfirmUp.setOnClickListener(this);
        mNoCustomerVisibleUp = (LinearLayout) findViewById(R.id.no_customer_visible_up);
        mNoCustomerVisibleUp.setOnClickListener(this);
        // isConfirm defaults to 0 when absent, so the confirm row is shown only when the caller
        // passes a non-zero value.
        if (getIntent().getIntExtra("isConfirm", 0) == 0) {
            mNoCustomerconfirmUp.setVisibility(View.GONE);
        }
        mNoCustomerconfirmView = findViewById(R.id.no_customer_confirm_view);
        mNoCustomerVisibleView = findViewById(R.id.no_customer_visible_view);
        // Pre-checks the hidden-from-customer option and sets the flag to match the icon, so a
        // later tap on the row turns it off.
        if (isOnlyNbSee == 1) {
            noCustomerVisual = 1;
            mNoCustomerVisibleView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
        }
        line_standard_view = (LinearLayout) findViewById(R.id.line_standard_view);
        findViewById(R.id.copy_personnel_linear).setOnClickListener(this);
        // 跟进点
        recyv = (RecyclerView) findViewById(R.id.recyv);
        // The adapter gets the same list instance, so the clear and add calls in onSuccess are
        // seen by the adapter after notifyDataSetChanged.
        addFollowAdapter = new AddFollowAdapter(this, followDetailList);
        recyv.setLayoutManager(new MyLayouManager(this,LinearLayoutManager.VERTICAL,false));
        recyv.setAdapter(addFollowAdapter);
    }

    /**
     * Vertical layout manager whose canScrollVertically always returns false, so the list never
     * scrolls by itself. _GetViewContent reads recyv.getChildAt(position) as the view of row
     * position, which only works while every row has a child view in order.
     */
    private class MyLayouManager extends LinearLayoutManager {
        public MyLayouManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Undoes the value written in onCreate. A failure is only logged, so the activity
            // still finishes destroying.
            SharePreferencesUtils.setBasePreferencesInteger(this, "ProjectModule", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes replies by request id: 20840 photo upload, 732 template load and 20872 submit. Any
     * other id, such as 20 from the node-start GET, only closes the dialog and shows msg when
     * status is not 200.
     */
    @Override
    public void onSuccess(String result, int id) {
        if (id == 20840) {
            // In this case the reply is not stored in any item: the cursors are reset and the form
            // is submitted directly.
            if(isUploadValue==0&&UploadPicsUtils.getIsUploadValue()==2){
                setLoadingDiaLog(false);postPic = 0;postPicItem = 0;
                submit();
            }else {
                Log.e(TAG, "onSuccess: "+result );
                // The upload reply becomes the item's stringsPath, which submit sends both in the
                // mark string and as imagepath.
                FollowDetailInfo f = followDetailList.get(postPic).followDetailInfoList.get(postPicItem);
                f.stringsPath = result;
                followDetailList.get(postPic).followDetailInfoList.set(postPicItem, f);
                // Advances the cursor to the next item in the group, then to item 0 of the next
                // group, and submits after the last item. With group sizes [2,1] the cursor goes
                // (0,0), (0,1), (1,0), then submit. Each item after the first photo item is posted
                // even when its addPicList is empty.
                postPicItem++;
                if (postPicItem < followDetailList.get(postPic).followDetailInfoList.size()) {
                    postPic(postPic, postPicItem);
                } else {
                    if (postPic < followDetailList.size() - 1) {
                        postPic++;
                        postPicItem = 0;
                        postPic(postPic, postPicItem);
                    } else {
                        // The dialog is closed here and reopened by submit with the new text.
                        setLoadingDiaLog(false);postPic = 0;postPicItem = 0;
                        setLoadingContent("数据提交中");
                        submit();
                    }
                }
            }
        } else {
            setLoadingDiaLog(false);
            // A reply whose status is not 200 stops here with an alert, so the list is not rebuilt
            // and the screen does not close.
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") != 200) {
                DialogBox.alertFins(this, json.getString("msg"));
            } else if (id == 732) {
                // Cleared first so a repeated 732 reply replaces the rows instead of appending to
                // them.
                followDetailList.clear();
                JSONObject jsonObject = json.getJSONObject("data");
                JSONArray jsonArray = jsonObject.getJSONArray("rows");
                if (jsonArray != null) {
                    // Counts items across all rows and is added to each custom field's controlId,
                    // so equal server controlIds in different items get different view ids.
                    int itemIndex = 0;
                    for (int j = 0; j < jsonArray.size(); j++) {
                        JSONObject rowObj = jsonArray.getJSONObject(j);
                        FollowDetails entity = new FollowDetails();
                        entity.id = rowObj.getIntValue("id");
                        entity.title = rowObj.getString("title");
                        entity.followDetailInfoList = new ArrayList<FollowDetailInfo>();
                        JSONArray chilRows = rowObj.getJSONArray("chilRows");
                        if (chilRows != null) {
                            for (int i = 0; i < chilRows.size(); i++) {
                                JSONObject obj = chilRows.getJSONObject(i);
                                // Each child is expected to carry an imageRows array: its size is
                                // read without a null check. The same images are read twice, once
                                // as plain URLs into picList and once as PicsItems into f.pics.
                                JSONArray imageArray = obj.getJSONArray("imageRows");
                                ArrayList<String> picList = new ArrayList<String>();
                                for (int picIndex = 0; picIndex < imageArray.size(); picIndex++) {
                                    picList.add(Utils.getImageFileUrl(imageArray.getJSONObject(picIndex).getString("path")));
                                }
                                FollowDetailInfo f = new FollowDetailInfo();
                                for(int picIndex =0;picIndex<imageArray.size();picIndex++){
                                    JSONObject picObj = imageArray.getJSONObject(picIndex);
                                    PicsItems item = new PicsItems();
                                    // An image counts as a panorama (1) when isVR is non-empty.
                                    // The raw isVR text is kept in panoramaStr.
                                    item.isPanorama = TextUtils.isEmpty(picObj.getString("isVR")) ? 0 : 1;
                                    item.panoramaStr = picObj.getString("isVR");
                                    item.shareTitle = picObj.getString("title");
                                    item.setImg_url(Utils.getImageFileUrl(picObj.getString("path")));
                                    item.setTitle(picObj.getString("title"));
                                    f.pics.add(item);
                                }
                                f.id = obj.getIntValue("id");
                                f.cspId = cspid;
                                f.projectId = projectId;
                                // These four values come from the top-level data object, not from
                                // the child, so every item in the template gets the same required
                                // flags and hints.
                                f.actureIsNull = jsonObject.getIntValue("actureIsNull");
                                f.remarkIsNull = jsonObject.getIntValue("remarkIsNull");
                                f.title = obj.getString("title");
                                f.remark = obj.getString("remark");
                                f.actualValueHint = jsonObject.getString("acturePlaceholder");
                                f.remarkHint = jsonObject.getString("remarkPlaceholder");
                                // Joins trackArray entries with spaces removed, each followed by a
                                // space and separated by newlines. For example ["a b","c"] gives
                                // "ab \nc ".
                                f.tracking= "";
                                JSONArray rows = JSON.parseArray(obj.getString("trackArray"));
                                for (int k = 0; k < rows.size(); k++) {
                                    if(k==0){
                                        f.tracking += rows.getString(k).replace(" ", "") + " ";
                                    }else{
                                        f.tracking += "\n"+rows.getString(k).replace(" ","") + " ";
                                    }
                                }
                                // checkStatus drives the rules: -1 blocks submit, 0 requires an
                                // explanation, and 2 skips required custom fields in
                                // _GetViewContent.
                                f.checkStatus = obj.getIntValue("result");
                                // A missing actureValue becomes "", so reality is never null. An
                                // empty reality is later submitted as 0.
                                f.reality = obj.getString("actureValue") == null ? "" : obj.getString("actureValue");
                                f.picList = picList;

                                // Builds this item's custom fields as Process entries. A missing
                                // customLableRows leaves the list empty, so no custom data is sent
                                // for the item.
                                f.mProcess = new ArrayList<>();
                                JSONArray groupRows = JSON.parseArray(obj.getString("customLableRows"));
                                if (groupRows != null) {
                                    for (int k = 0; k < groupRows.size(); k++) {
                                        JSONObject groupRowsObj = JSON.parseObject(groupRows.get(k).toString());
                                        Process groupRowsProcess = new Process();
                                        groupRowsProcess.id = groupRowsObj.getIntValue("id");
                                        groupRowsProcess.name = groupRowsObj.getString("name");
                                        groupRowsProcess.type = groupRowsObj.getIntValue("type");
                                        groupRowsProcess.checkNull = groupRowsObj.getIntValue("checkNull");
                                        groupRowsProcess.typeStr = groupRowsObj.getString("typeStr");
                                        // choiseId and contentStr start empty. The dialogs,
                                        // pickers and _GetViewContent fill them in, and submit
                                        // reads them.
                                        groupRowsProcess.choiseId = "";
                                        groupRowsProcess.contentStr = "";
                                        // controlId and labelId are used later as Android view
                                        // ids. onClick matches the clicked view's id against
                                        // labelId, and controlId locates the input inside it. The
                                        // item's position across all rows and the field index are
                                        // added to controlId, e.g. controlId 100 for the second
                                        // item overall, field 2 becomes 103.
                                        groupRowsProcess.controlId = groupRowsObj.getIntValue("controlId") + itemIndex + k;
                                        // Unlike controlId this adds the row index j, not the item
                                        // index. For example server labelId 5 in row 1 gives 5 + 1
                                        // + 30032 = 30038, so the same field in items of one row
                                        // shares a labelId.
                                        groupRowsProcess.labelId = groupRowsObj.getIntValue("labelId") + j + 30032;

                                        // 选项
                                        ArrayList<Process.Children> groupRowsChilist = new ArrayList<Process.Children>();
                                        // Options for choice fields. leaveUnit is stored as the
                                        // option's type. A missing children array leaves an empty
                                        // option list.
                                        JSONArray groupRowschildren = JSON.parseArray(groupRowsObj.getString("children"));
                                        if(groupRowschildren!=null){
                                            for(int t=0;t<groupRowschildren.size();t++){
                                                JSONObject objch = JSON.parseObject(groupRowschildren.get(t).toString());
                                                Process.Children objchentity = new Process.Children();
                                                objchentity.chilId = objch.getIntValue("chilId");
                                                objchentity.type = objch.getIntValue("leaveUnit");
                                                objchentity.dayconvert = objch.getString("dateConvert");
                                                objchentity.calctype = objch.getString("calcType");
                                                objchentity.chilName = objch.getString("chilName");
                                                groupRowsChilist.add(objchentity);
                                            }
                                        }
                                        groupRowsProcess.children = groupRowsChilist;
                                        f.mProcess.add(groupRowsProcess);
                                    }
                                }
                                entity.followDetailInfoList.add(f);
                                itemIndex++;
                            }
                        }
                        followDetailList.add(entity);
                    }
                }
                // Refreshes the whole list only after all rows are rebuilt.
                addFollowAdapter.notifyDataSetChanged();
            } else if (id == 20872) {
                if (json.getIntValue("status") == 200) {
                    try {
                        // Each reply row names a tempId. The item with that id has its picked
                        // files queued through UploadPicsUtils.setImageTerm with the reply's
                        // addUrl and name, and items without files are skipped.
                        JSONArray jsonArray = json.getJSONArray("rows");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                for (int j = 0; j < followDetailList.size(); j++) {
                                    for (int t = 0; t < followDetailList.get(j).followDetailInfoList.size(); t++) {
                                        if (obj.getIntValue("tempId") == followDetailList.get(j).followDetailInfoList.get(t).id) {
                                            ArrayList<String> filePath = new ArrayList<>();
                                            List<String> picString = followDetailList.get(j).followDetailInfoList.get(t).addPicList;
                                            for (int k = 0; k < picString.size(); k++) {
                                                filePath.add(picString.get(k));
                                            }
                                            if(filePath.size()>0){
                                                UploadPicsUtils.setImageTerm(this,filePath,obj.getString("addUrl"),"标准跟进",obj.getString("name"));
                                            }
                                            // Leaves only the innermost loop, so the search still
                                            // continues in later groups for the same tempId.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ToastUtils.showShortToast(this, json.getString("msg"));
                // Tells the node detail screen to refresh before this screen closes.
                BRConstants.sendBroadcastActivity(AddFollowNewsActivity.this, new String[]{"SinglePlanOrNodeDetailsActivity", "project_node_follow_refresh"},true);
                finish();
            }
        }
    }

    /**
     * Builds two views of the same items: the ^-joined mark string and the datajson array. Both
     * loops return with an alert on the first item still at checkStatus -1, so nothing is posted
     * then.
     */
    private void submit(){
        String str = "/mobilehandle/myproject/newconstructionschedule.ashx?action=addmarknewv3&cspid=" + cspid+
                "&typeid=" + typeid;
        // App pack type 13 posts to another endpoint with the same parameters.
        if (ProjectDisUtils.getAppPackType() == 13) {
            str = "/haier/work_site.ashx?action=addcspremarknew&cspid=" + cspid+"&typeid=" + typeid;
        }
        Map<String, String> map = new HashMap<>();
        String contentStr = "";
        for (int j = 0; j < followDetailList.size(); j++) {
            for (int i = 0; i < followDetailList.get(j).followDetailInfoList.size(); i++) {
                FollowDetailInfo f = followDetailList.get(j).followDetailInfoList.get(i);
                if (f.checkStatus == -1) {
                    DialogBox.alert(AddFollowNewsActivity.this, "请选择是否合格");
                    return;
                }
                // Each item becomes id|status|explanation|imagePath|measured, joined by ^. For
                // example items (7,1,"ok","/a.jpg","") and (8,0,"bad","x","3.5") give
                // "7|1|ok|/a.jpg|0^8|0|bad|x|3.5": an empty measured value becomes 0.
                if (contentStr.equals("")) {
                    contentStr = f.id + "|" + f.checkStatus + "|" + f.explainStr+"|"+f.stringsPath
                            +"|"+(f.reality.equals("")?0:f.reality);
                } else {
                    contentStr += "^" + f.id + "|" + f.checkStatus + "|" + f.explainStr+"|"+f.stringsPath+
                            "|"+(f.reality.equals("")?0:f.reality);
                }
            }
        }
        Log.e(TAG, "onIntentClick: " + contentStr);
        map.put("mark", contentStr);//跟进数据，多个用^分开：跟进点id|是否合格|描述|图片路径|实测实量
        map.put("isconfirm", "" + isconfirm);
        map.put("noCustomerVisual", "" + noCustomerVisual);
        JSONArray mEntityArray = new JSONArray();
        for (int j = 0; j < followDetailList.size(); j++) {
            for (int i = 0; i < followDetailList.get(j).followDetailInfoList.size(); i++) {
                FollowDetailInfo f = followDetailList.get(j).followDetailInfoList.get(i);
                if (f.checkStatus == -1) {
                    DialogBox.alert(AddFollowNewsActivity.this, "请选择是否合格");
                    return;
                }
                JSONObject object = new JSONObject();
                object.put("id",f.id);//跟进点id
                object.put("isHG",f.checkStatus);//是否合格
                // The empty-to-0 rule matches the mark string, so both payloads agree on the
                // measured value.
                object.put("actureValue",f.reality.equals("")?0:f.reality);//实测实量
                object.put("remark",f.explainStr);
                object.put("imagepath",f.stringsPath);
                //vr 数据
                JSONArray jsonArray = new JSONArray();
                try {
                    // Picks the panorama entries from addPicList. Only entries accepted by
                    // Utils.mIncluteDomainUrl that split on the |p|a|n|o|r|a| separator into
                    // exactly four parts (marker, thumbnail, VR path, title, as built in
                    // onActivityResult) are kept. The thumbnail loses its _thum suffix, and the VR
                    // path is Base64 encoded with flags 0 (DEFAULT).
                    for(int k=0;k<f.addPicList.size();k++){
                        if(Utils.mIncluteDomainUrl(f.addPicList.get(k))){
                            String[] urllist = f.addPicList.get(k).split("[|]p[|]a[|]n[|]o[|]r[|]a[|]");
                            if(urllist.length==4){
                                JSONObject jsonObjectObj = new JSONObject();
                                jsonObjectObj.put("ImgPath",Utils.getImageFileUrl(urllist[1].replace("_thum","")));
                                jsonObjectObj.put("VrPath",Base64.encodeToString(urllist[2].getBytes(),0));
                                jsonObjectObj.put("Title",urllist[3]);
                                jsonArray.add(jsonObjectObj);
                            }
                        }
                    }
                    object.put("vrenccode",jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JSONArray jsonArrayNodeVr = new JSONArray();
                //自定义字段
                try {
                    // One entry per custom field. A failure here is logged and the item is still
                    // sent, with whatever fields were added before it.
                    for(int processIndex = 0;processIndex<followDetailList.get(j).followDetailInfoList.get(i).mProcess.size();processIndex++){
                        Process entity = followDetailList.get(j).followDetailInfoList.get(i).mProcess.get(processIndex);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("number",14);
                        jsonObject.put("customLableInfo", entity.id);//自定义字段id
                        // Option id is sent only for single choice (3), progress link (5) and
                        // project (11), with 0 when nothing is chosen. Every other type sends 0.
                        if((entity.type == 3 || entity.type == 5 || entity.type == 11)){
                            jsonObject.put("customLableItemInfo", TextUtils.isEmpty(entity.choiseId)?0:entity.choiseId);//内容选项id
                        }else {
                            jsonObject.put("customLableItemInfo", 0);
                        }
                        jsonObject.put("type",entity.type);//样式
                        jsonObject.put("title", entity.name);//名称

                        // Multi-select (4) and person (6) send their chosen ids as the remark, for
                        // example "12,15". Other types send the text in contentStr.
                        if(entity.type!=4&&entity.type!=6){
                            jsonObject.put("remark", entity.contentStr);
                        }else {
                            jsonObject.put("remark", entity.choiseId);
                        }
                        jsonArrayNodeVr.add(jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                object.put("custom",jsonArrayNodeVr);
                mEntityArray.add(object);
            }
        }
        map.put("datajson",mEntityArray.toJSONString());
        map.put("shairuser", joinusers);
        // The reply arrives in onSuccess as 20872, which uploads remaining files, refreshes the
        // caller and closes the screen.
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST(str, 20872, map, this);
    }

    @Override
    public void onFailure(Object error, int id) {
        setLoadingDiaLog(false);
        // Closes the dialog for any failed request, including photo uploads, so the upload chain
        // stops at the failing item.
        Config.setRequestFailure(this, error);
    }

    @Override
    protected String setTitleString() {
        return "新增跟进";
    }

    @Override
    protected void onBackClick(View v) {
        // Closes without saving. Entered values and picked files are dropped.
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Reads the list from the adapter so the checks and the upload use what the adapter holds.
        followDetailList = addFollowAdapter.getList();
        for (int j = 0; j < followDetailList.size(); j++) {
            for (int i = 0; i < followDetailList.get(j).followDetailInfoList.size(); i++) {
                FollowDetailInfo f = followDetailList.get(j).followDetailInfoList.get(i);
                // Checks run item by item in order and stop at the first failure. The status must
                // be set, a measured value is needed when actureIsNull is 1, and an explanation is
                // needed when the status is 0.
                if (f.checkStatus == -1) {
                    DialogBox.alert(AddFollowNewsActivity.this, "请选择是否合格");
                    return;
                }
                if (f.actureIsNull == 1) {
                    if (TextUtils.isEmpty(f.reality)) {
                        DialogBox.alert(AddFollowNewsActivity.this, "请输入" + f.actualValueHint);
                        return;
                    }
                }
                if (f.checkStatus == 0) {
                    if (TextUtils.isEmpty(f.explainStr)) {
                        // The prompt prefix is removed from the hint before being added again, so
                        // the alert does not repeat it.
                        DialogBox.alert(AddFollowNewsActivity.this, "请输入" + f.remarkHint.replace("请输入",""));
                        return;
                    }
                }
            }
        }
        // Also copies on-screen custom field text into the Process entries before anything is
        // uploaded.
        if (_GetViewContent()) {
            ToastUtils.showShortCenterToast(AddFollowNewsActivity.this, "必填项不能为空");
            return;
        }

        if (isNodeStart == 1) {
            new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                    .setMsg("是否同时将进度启动为开工？").setCancelable(false)
                    .setPositiveButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The node-start GET (id 20) is sent and the upload starts right away,
                            // without waiting for that reply.
                            _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=startorfinish&id=" + cspid + "&type=0", 20, AddFollowNewsActivity.this);
                            submitUpload();//图片上传、提交
                        }
                    }).setNegativeButton("否", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitUpload();//图片上传、提交
                }
            }).show();
        } else {
            submitUpload();//图片上传、提交
        }
    }

    /**
     * Finds the first item, in group then item order, that has picked files, and points the cursor
     * at it. For example with group 0 = [no files, 2 files] the cursor becomes (0,1). If no item
     * has files, filePath stays empty and the cursor keeps its last values.
     */
    private void submitUpload(){
        setLoadingDiaLog(true);
        setLoadingContent("上传图片中");
        ArrayList<String> filePath = new ArrayList<>();
        // 找到第一个有图片的跟进点
        for (int j = 0; j < followDetailList.size(); j++) {
            for (int i = 0; i < followDetailList.get(j).followDetailInfoList.size(); i++) {
                List<String> picString = followDetailList.get(j).followDetailInfoList.get(i).addPicList;
                for (int k = 0; k < picString.size(); k++) {
                    filePath.add(picString.get(k));
                }
                if (filePath.size() > 0) {
                    postPic = j;
                    postPicItem = i;
                    break;
                }
            }
            if (filePath.size() > 0) break;
        }
        // Values other than 1 and 2 make no further call here.
        isUploadValue = UploadPicsUtils.getIsWifi(this,filePath);
        if(isUploadValue==1){
            postPic(postPic, postPicItem);
        }else if(isUploadValue==2){
            setLoadingDiaLog(false);
            submit();
        }
    }

    /**
     * Uploads all picked files of one item as request 20840. The parameters shadow the cursor
     * fields but hold the same values when called from this class.
     */
    private void postPic(int postPic, int postPicItem) {
        ArrayList<String> filePath = new ArrayList<>();
        // With no rows or an empty first item list, an empty file list is uploaded instead of
        // indexing into the lists.
        if (followDetailList.size() > 0 && followDetailList.get(postPic).followDetailInfoList.size() > 0) {
            List<String> picString = followDetailList.get(postPic).followDetailInfoList.get(postPicItem).addPicList;
            for (int k = 0; k < picString.size(); k++) {
                filePath.add(picString.get(k));
            }
        }
        _Volley().volleyUpload(filePath, 20840, this);
    }

    @SuppressWarnings({"unused","unchecked"})
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 returns a set of FileInfo. Their paths are appended after the item's existing
        // files, for the row and item the adapter reports as current.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            int position = addFollowAdapter.getPosition();
            int positionItem = addFollowAdapter.getCurrentPosition();
            followDetailList = addFollowAdapter.getList();
            FollowDetailInfo followDetailInfo = followDetailList.get(position).followDetailInfoList.get(positionItem);
            HashSet<FileInfo> ls = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
            Iterator<FileInfo> iterator = ls.iterator();
            ArrayList<String> mResults = new ArrayList<>();
            for (int i = 0; i < followDetailInfo.addPicList.size(); i++) {
                mResults.add(followDetailInfo.addPicList.get(i));
            }
            while (iterator.hasNext()) {
                FileInfo fileInfo = iterator.next();
                String filePath = fileInfo.getFilePath();
                Uri fileUri = Uri.parse("file://" + filePath);
                // From KitKat on, the file URI is resolved through AboutUsActivity.getPath. Older
                // versions use the URI path directly.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                    mResults.add(AboutUsActivity.getPath(this,fileUri));
                }else {
                    mResults.add(fileUri.getPath());
                }
            }
            followDetailInfo.addPicList = mResults;
            followDetailList.get(position).followDetailInfoList.set(positionItem, followDetailInfo);
            // Only the current row is redrawn, with payload 100.
            addFollowAdapter.notifyItemChanged(position,100);
        } else {
            // Any other request with RESULT_OK lands here and replaces, rather than extends, the
            // current item's files with selector_results. The custom result codes below are
            // reached only when the result is not RESULT_OK.
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                int position = addFollowAdapter.getPosition();
                int positionItem = addFollowAdapter.getCurrentPosition();
                followDetailList = addFollowAdapter.getList();
                FollowDetailInfo followDetailInfo = followDetailList.get(position).followDetailInfoList.get(positionItem);
                followDetailInfo.addPicList = mResults;
                followDetailList.get(position).followDetailInfoList.set(positionItem, followDetailInfo);
                addFollowAdapter.notifyItemChanged(position,100);
            } else if (resultCode == 5411) {
                // Batch result: each returned id is matched to an item, which takes the list at
                // mResults index i, its position within its own row.
                ArrayList<Integer> resultIdList = data.getIntegerArrayListExtra("resultIdList");
                ArrayList<ArrayList<String>> mResults = (ArrayList<ArrayList<String>>) data.getSerializableExtra("selector_results");
                assert mResults != null;
                followDetailList = addFollowAdapter.getList();
                for (int t = 0; t < resultIdList.size(); t++) {
                    for (int j = 0; j < followDetailList.size(); j++) {
                        for (int i = 0; i < followDetailList.get(j).followDetailInfoList.size(); i++) {
                            if (resultIdList.get(t) == followDetailList.get(j).followDetailInfoList.get(i).id) {
                                FollowDetailInfo followDetailInfo = followDetailList.get(j).followDetailInfoList.get(i);
                                followDetailInfo.addPicList = mResults.get(i);
                                followDetailList.get(j).followDetailInfoList.set(i, followDetailInfo);
                                break;
                            }
                        }
                    }
                }
                addFollowAdapter.notifyDataSetChanged();
            } else if (requestCode == 4691 && resultCode == 5682) {
                int position = addFollowAdapter.getPosition();
                int positionItem = addFollowAdapter.getCurrentPosition();
                followDetailList = addFollowAdapter.getList();
                FollowDetailInfo followDetailInfo = followDetailList.get(position).followDetailInfoList.get(positionItem);
                ArrayList<String> mResults = new ArrayList<>();
                for (int i = 0; i < followDetailInfo.addPicList.size(); i++) {
                    mResults.add(followDetailInfo.addPicList.get(i));
                }
                // Adds the panorama at the front of the item's files as marker, thumbnail, VR path
                // and name joined by the |p|a|n|o|r|a| separator, which is what submit splits back
                // into four parts.
                mResults.add(0,"isPanorama" + "|p|a|n|o|r|a|" + data.getStringExtra("_thumPath") + "|p|a|n|o|r|a|" + data.getStringExtra("_VRPath") + "|p|a|n|o|r|a|" + data.getStringExtra("panoramaName"));
                followDetailInfo.addPicList = mResults;
                followDetailList.get(position).followDetailInfoList.set(positionItem, followDetailInfo);
                addFollowAdapter.notifyItemChanged(position,100);
            } else if (requestCode == 10001 && resultCode == 0x100) {//选择协同成员 0x100
                // The chosen plans are kept for reselection, and partyId becomes joinusers for the
                // shairuser parameter.
                ArrayList<Plan> Plans = (ArrayList<Plan>) data.getSerializableExtra("plans");
                isPlans.clear();
                isPlans.addAll(Plans);
                joinusers = data.getStringExtra("partyId");
                try {
                    ((TextView) findViewById(R.id.copy_personnel)).setText(data.getStringExtra("partyName"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // Person picker result. The field is found by pickId in the saved item list, and
            // choiseId and contentStr take addId and addName. The clicked row's item adapter, read
            // from clickView's tag_second, then redraws that item.
            if (requestCode == 1000 && resultCode == 10001) {
                for (int k = 0; k < choseList.get(chosePosition).mProcess.size(); k++) {
                    if (pickId == choseList.get(chosePosition).mProcess.get(k).controlId) {
                        Process entity = choseList.get(chosePosition).mProcess.get(k);
                        entity.choiseId = data.getStringExtra("addId");
                        entity.contentStr = data.getStringExtra("addName");
                        choseList.get(chosePosition).mProcess.set(k, entity);
                        try {
                            if (clickView != null) {
                                ((AddFollowItemAdapter) clickView.getTag(R.id.tag_second)).notifyItemChanged(chosePosition);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                }
            }

            if (requestCode == 14424 && resultCode == 5414) {
                // Project picker result: the field stores the project id as choiseId and the
                // project name as its text. This local projectId shadows the screen's own field.
                int projectId = data.getIntExtra("projectId", 0);
                for (int k = 0; k < choseList.get(chosePosition).mProcess.size(); k++) {
                    if (pickId == choseList.get(chosePosition).mProcess.get(k).controlId) {
                        Process entity = choseList.get(chosePosition).mProcess.get(k);
                        entity.choiseId = projectId + "";
                        entity.contentStr = data.getStringExtra("projectName");
                        choseList.get(chosePosition).mProcess.set(k, entity);
                        try {
                            if (clickView != null) {
                                ((AddFollowItemAdapter) clickView.getTag(R.id.tag_second)).notifyItemChanged(chosePosition);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                }
            }

        }
    }

    @Override
    public void onClick(View view) {
        // Custom field views carry their Process under tag_first, their item adapter under
        // tag_second and their item position under tag_tenth. The click is handled only when the
        // view's id equals the field's labelId.
        if (view.getTag(R.id.tag_first) != null) {
            clickView = view;
            Process entity = (Process) view.getTag(R.id.tag_first);
            if (entity != null) {
                if (view.getId() == entity.labelId) {
                    int viewType = entity.type;
                    clickGroupView(viewType, entity, (AddFollowItemAdapter) view.getTag(R.id.tag_second), (int) view.getTag(R.id.tag_tenth));
                }
            }
        } else if (view.getId() == R.id.copy_personnel_linear) {// 协同成员
            Intent intent = new Intent(AddFollowNewsActivity.this, PersonSelectorActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("type", 7);
            intent.putExtra("noCheckTab", 1);
            intent.putExtra("isCopy", 2);
            intent.putExtra("fromType", 4);
            intent.putExtra("isMultiple", true);
            intent.putExtra("noCheckGYS", 0);
            intent.putExtra("isCopyUser", 0);
            intent.putExtra("isCopy", 1);
            // The current selection is passed in so the selector opens with it, and the result
            // comes back as request 10001 with result code 0x100.
            intent.putExtra("mSelectedList", isPlans);
            startActivityForResult(intent, 10001);
        } else {
            switch (view.getId()) {
                case R.id.no_customer_visible_up:
                    // Each tap flips the flag between 0 and 1 and swaps the icon to match. The
                    // value is sent when the form is submitted.
                    if (noCustomerVisual == 0) {
                        noCustomerVisual = 1;
                        mNoCustomerVisibleView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                    } else {
                        noCustomerVisual = 0;
                        mNoCustomerVisibleView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                    }
                    break;
                case R.id.no_customer_confirm_up:
                    if (isconfirm == 0) {
                        isconfirm = 1;
                        mNoCustomerconfirmView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                    } else {
                        isconfirm = 0;
                        mNoCustomerconfirmView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                    }
                    break;
            }
        }
    }

    // 点击事件
    private void clickGroupView(int viewType, Process entity, AddFollowItemAdapter addFollowAdapter, int position) {
        // Its return value is ignored here. It only copies current input text into the Process
        // entries so it is kept when the item is redrawn.
        _GetViewContent();
        switch (viewType) {
            case 3: //单选项
                for (int t = 0; t < followDetailList.size(); t++) {
                    for (int i = 0; i < followDetailList.get(t).followDetailInfoList.size(); i++) {
                        for (int k = 0; k < followDetailList.get(t).followDetailInfoList.get(i).mProcess.size(); k++) {
                            if (entity.controlId == followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).controlId) {
                                String[] chilname = new String[followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.size()];
                                int[] chilid = new int[followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.size()];
                                boolean[] chilbool = new boolean[followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.size()];
                                for (int j = 0; j < followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.size(); j++) {
                                    chilname[j] = followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.get(j).chilName;
                                    chilid[j] = followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.get(j).chilId;
                                    chilbool[j] = false;
                                }
                                // Passes the option names and ids with the matched item, field and
                                // index, so the dialog can write the choice back and refresh the
                                // item at position.
                                FollowNewControlGroupUtils.showSingleChoiceDialog(this, chilname, chilid,
                                        followDetailList.get(t).followDetailInfoList.get(i),
                                        followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k), k, addFollowAdapter,position);
                                return;
                            }
                        }
                    }
                }
                break;
            case 4: //多选项
                for (int t = 0; t < followDetailList.size(); t++) {
                    for (int i = 0; i < followDetailList.get(t).followDetailInfoList.size(); i++) {
                        for (int k = 0; k < followDetailList.get(t).followDetailInfoList.get(i).mProcess.size(); k++) {
                            if (entity.controlId == followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).controlId) {
                                String[] chilname = new String[followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.size()];
                                int[] chilid = new int[followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.size()];
                                boolean[] chilbool = new boolean[followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.size()];
                                for (int j = 0; j < followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.size(); j++) {
                                    chilname[j] = followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.get(j).chilName;
                                    chilid[j] = followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.get(j).chilId;
                                    // An option is preselected when its id is one of the ids in
                                    // choiseId.
                                    if (Arrays.asList(entity.choiseId.split("\\D+")).contains(chilid[j] + "")) {
                                        // choiseId is split on runs of non-digits, so "3,12" gives
                                        // ["3","12"]: option 12 is checked and option 1 is not. An
                                        // empty choiseId gives [""], and no option is checked.
                                        chilbool[j] = true;
                                    } else {
                                        chilbool[j] = false;
                                    }
                                }
                                FollowNewControlGroupUtils.showMultiselectDialog(this, chilname, chilbool, chilid,
                                        followDetailList.get(t).followDetailInfoList.get(i),
                                        followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k), k, addFollowAdapter,position);
                                return;
                            }
                        }
                    }
                }
                break;
            case 5://进度关联
                for (int t = 0; t < followDetailList.size(); t++) {
                    for (int i = 0; i < followDetailList.get(t).followDetailInfoList.size(); i++) {
                        for (int k = 0; k < followDetailList.get(t).followDetailInfoList.get(i).mProcess.size(); k++) {
                            if (entity.controlId == followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).controlId) {
                                String[] chilname = new String[followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.size()];
                                int[] chilid = new int[followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.size()];
                                boolean[] chilbool = new boolean[followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.size()];
                                for (int j = 0; j < followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.size(); j++) {
                                    chilname[j] = followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.get(j).chilName;
                                    chilid[j] = followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).children.get(j).chilId;
                                    chilbool[j] = false;
                                }
                                FollowNewControlGroupUtils.showSingleChoiceDialog(this, chilname, chilid,
                                        followDetailList.get(t).followDetailInfoList.get(i),
                                        followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k),
                                        k, addFollowAdapter,position);
                                return;
                            }
                        }
                    }
                }
                break;
            case 6://人员组件
                pickId = entity.controlId;
                chosePosition = position;
                choseList = addFollowAdapter.getList();
                Intent intent_user = new Intent(AddFollowNewsActivity.this, AddCopyActivity.class);
                Bundle data = new Bundle();
                // Whether anything is already chosen decides the num value sent to
                // AddCopyActivity. The shown names are read from the view whose id is the field's
                // controlId, with "" when there is no such view.
                if (TextUtils.isEmpty(entity.choiseId)) {
                    data.putInt("num", 1);
                } else {
                    data.putInt("num", 3);
                }
                data.putString("addAvtar", "");
                data.putString("addId", entity.choiseId == null ? "" : entity.choiseId);//上个界面选择的ids如：(1,300001)
                TextView textView = (TextView) findViewById(pickId);
                data.putString("addName", textView == null ? "" : textView.getText().toString());
                intent_user.putExtra("data", data);
                intent_user.putExtra("istitle", 1);
                startActivityForResult(intent_user, 1000);
                break;
            case 8://时间选择
                for (int t = 0; t < followDetailList.size(); t++) {
                    for (int i = 0; i < followDetailList.get(t).followDetailInfoList.size(); i++) {
                        for (int k = 0; k < followDetailList.get(t).followDetailInfoList.get(i).mProcess.size(); k++) {
                            if (entity.controlId == followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k).controlId) {
                                // The date-time dialog gets the matched item, field and index plus
                                // the row adapter and position so it can write the value back.
                                FollowNewControlGroupUtils.showDataTimeDialog(this,
                                        followDetailList.get(t).followDetailInfoList.get(i),
                                        followDetailList.get(t).followDetailInfoList.get(i).mProcess.get(k), k, addFollowAdapter,position);
                                return;
                            }
                        }
                    }
                }
                break;
            case 11://项目单选
                // pickId, chosePosition and choseList are kept so the 14424 result can find this
                // field.
                pickId = entity.controlId;
                chosePosition = position;
                choseList = addFollowAdapter.getList();
                // The reply comes back as request 14424 with result code 5414 and is handled in
                // onActivityResult.
                Intent projectIntent = new Intent(AddFollowNewsActivity.this, ChoseProjectActivity.class);
                projectIntent.putExtra("isSign",1);
                startActivityForResult(projectIntent, 14424);
                break;
        }
    }

    /**
     * Walks the on-screen views to copy custom field input into the Process entries and returns
     * true if a required field is empty. Rows are processed in order, and the walk stops at the
     * start of the row after the first one with a missing value.
     */
    private boolean _GetViewContent() {
        boolean isRequired = false;
        for (int position = 0; position < followDetailList.size(); position++) {
            if (isRequired) break;
            // Expects a laid-out child for every row, with the item list inside that child's first
            // layout at index 1. getChildAt returns null for an index with no child view.
            LinearLayout linearLayout = (LinearLayout) recyv.getChildAt(position);//cardview-linearLayout(wrap_content)
            LinearLayout childLayout = (LinearLayout) linearLayout.getChildAt(0);//title:linearLayout(wrap_content)
            RelativeLayout childRelaLayout = (RelativeLayout) childLayout.getChildAt(1);//recyclerView : relativeLayout(match_parent * 2)
            RecyclerView recyvPic = (RecyclerView) childRelaLayout.findViewById(R.id.recyv);
            for (int i = 0; i < recyvPic.getChildCount(); i++) {
                // Items are read only when the inner list shows a view for every item, so view i
                // matches item i. Otherwise the row's inputs are not read at all.
                if (followDetailList.get(position).followDetailInfoList.size() == recyvPic.getChildCount()) {
                    LinearLayout layout = (LinearLayout) recyvPic.getChildAt(i);
                    LinearLayout approvalprocess =  (LinearLayout) layout.findViewById(R.id.process_lienar);
                    FollowDetailInfo groupEntity = followDetailList.get(position).followDetailInfoList.get(i);
                    for (int k = 0; k < groupEntity.mProcess.size(); k++) {
                        Process entity = groupEntity.mProcess.get(k);
                        switch (entity.type) {
                            case 1://单行文本
                            case 9:
                                RelativeLayout inputRela = (RelativeLayout) approvalprocess.findViewById(entity.labelId);
                                if (inputRela != null) {
                                    EditText inputSingle = (EditText) inputRela.findViewById(entity.controlId);
                                    if (inputSingle != null) {
                                        entity.contentStr = inputSingle.getText().toString();
                                        // Required text is enforced only when the item's status is
                                        // not 2, but the text is copied in every case.
                                        if(groupEntity.checkStatus!=2){
                                            if(entity.checkNull==1&&TextUtils.isEmpty(entity.contentStr)){
                                                isRequired = true;
                                            }
                                        }
                                    }
                                }
                                break;
                            case 2://多行文本
                                LinearLayout inputLinear = (LinearLayout) approvalprocess.findViewById(entity.labelId);
                                if (inputLinear != null) {
                                    EditText inputEdit = (EditText) inputLinear.findViewById(entity.controlId);
                                    if (inputEdit != null) {
                                        entity.contentStr = inputEdit.getText().toString();
                                        if(groupEntity.checkStatus!=2){
                                            if(entity.checkNull==1&&TextUtils.isEmpty(entity.contentStr)){
                                                isRequired = true;
                                            }
                                        }
                                    }
                                }
                                break;
                            case 3://单选项
                            case 4://多选项
                            case 5://进度关联
                                // A required choice with no choiseId sets the flag and breaks out
                                // of the switch. In every other case control falls through to the
                                // text-view case below and copies the shown text into contentStr.
                                if(groupEntity.checkStatus!=2){
                                    if(entity.checkNull==1){
                                        if(TextUtils.isEmpty(entity.choiseId)){
                                            isRequired = true;
                                            break;
                                        }
                                    }
                                }
                            case 6://人员组件
                            case 7://地图定位
                            case 8://时间选择
                                // Types 6, 7 and 8 and choice fields that pass the check have
                                // their displayed text copied. Type 7 is not checked as required
                                // here.
                                RelativeLayout textRela = (RelativeLayout) approvalprocess.findViewById(entity.labelId);
                                if (textRela != null) {
                                    TextView text = (TextView) textRela.findViewById(entity.controlId);
                                    if (text != null) {
                                        entity.contentStr = text.getText().toString();
                                    }
                                }
                                break;
                        }
                        // Writes the entry back at its index, where the updated contentStr is read
                        // by submit.
                        groupEntity.mProcess.set(k, entity);
                    }
                }
            }
        }
        return isRequired;
    }
}
