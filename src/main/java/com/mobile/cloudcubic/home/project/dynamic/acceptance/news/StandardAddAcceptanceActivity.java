/*
 * Records acceptance results for a batch of standard items of one project and posts them, with
 * their photos and custom field values, to the server. On creation it queues a restore of a
 * serialized draft from an app-private file named by projectId and cspId, then sends three GET
 * requests whose integer codes route the replies inside onSuccess. The 732 reply fills
 * followDetailInfoList, which the adapter renders, reusing draft entities that have the same id.
 * Submitting runs getSubmit, then _GetViewContent, then submitUpload, and postPic chains per-item
 * uploads through 20840 replies before submit posts everything as 20872. The list is written back
 * to the draft file on the save tap, and in onDestroy unless back was pressed.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.news;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.coordination.process.ApprovalGroupIn;
import com.mobile.cloudcubic.home.coordination.process.ChoseProjectActivity;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.coordination.workplan.old.AddCopyActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter.StandardAddAcceptanceItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceStandardEntity;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SignViewNewLinearLayout;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StandardAddAcceptanceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Views looked up in initViews; dateTv's text is sent as acceptanceDate and must be set before
     * submit reads it.
     */
    private TextView dateTv, saveLocalTx, submitBtn;
    private View dateRl;
    private LinearLayout mCustomerUserVisibleLinear;
    private SignViewNewLinearLayout mSignViewLinear;
    private Switch mOpenVisibleSw;
    private FrameLayout user_participate_fl;

    /**
     * Launch extras read in onCreate; each defaults to 0 when the caller leaves it out, and each
     * is copied into the request URLs.
     */
    private int type;
    private int cspId;
    private int templateId;//   模板id
    private int projectId;
    /**
     * Sent as the "state" parameter of the submit request; no shown code assigns it after this, so
     * it stays 1.
     */
    private int status = 1;
    /**
     * Set only by the two switch listeners, 1 for checked and 0 for unchecked, and sent as
     * noCustomerVisual and isJoin.
     */
    private int mVisible;
    private int mConfirm;
    /**
     * isHide comes from the 357 reply and hides the customer section at 1. isMustUploadFile comes
     * from the intent; at 1 every item with a chosen result needs at least one picture.
     */
    private int isHide;
    private int isMustUploadFile;

    /**
     * Both come from the 357 reply: defaultCustomerVisual 1 checks the visibility switch, and
     * noCustomerVisualEdit 0 makes that switch non-clickable.
     */
    private int noCustomerVisualEdit;
    private int defaultCustomerVisual;

    private RecyclerView recyv;
    private StandardAddAcceptanceItemAdapter addFollowAdapter;
    /**
     * Draft entities keyed by id, filled by the queued load in onCreate; the 732 branch takes an
     * entity from here instead of creating a new one. With duplicate ids in the draft the later
     * entry wins.
     */
    private HashMap<Integer, AcceptanceStandardEntity> draftInfoList = new HashMap<>();
    public final String TAG = "AddFollowActivity";

    /**
     * Items shown and submitted. The adapter is built with this list, and several methods reassign
     * it from addFollowAdapter.getList() before reading it.
     */
    private ArrayList<AcceptanceStandardEntity> followDetailInfoList = new ArrayList<>();
    /**
     * Stays 0 until the user leaves by the back key or the title back button; onDestroy saves the
     * draft only while it is 0.
     */
    private int isClickBack;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_acceptance_standard_add_acceptance_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // Missing extras read as 0, and those zeros go into the URLs and the draft file name
        // unchanged.
        type = getIntent().getIntExtra("type", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        cspId = getIntent().getIntExtra("cspId", 0);
        templateId = getIntent().getIntExtra("templateId", 0);
        isMustUploadFile = getIntent().getIntExtra("isMustUploadFile", 0);

        // The draft load is posted to handler instead of run inline, so it runs only after
        // onCreate returns; the 732 branch finds draft entries only once this runnable has run.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<AcceptanceStandardEntity> dInfoList = loadData(StandardAddAcceptanceActivity.this);
                // loadData returns null when the file exists but cannot be read, and in that case
                // no draft is merged.
                if (dInfoList != null) {
                    for (int k = 0; k < dInfoList.size(); k++) {
                        draftInfoList.put(dInfoList.get(k).id, dInfoList.get(k));
                    }
                }
            }
        });

        initViews();

        // The stored value is reset to 0 in onDestroy, so it stays set only while this screen
        // exists.
        try {
            SharePreferencesUtils.setBasePreferencesInteger(this, "ProjectModule", 8904);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The dialog is closed by the 357 reply, by the generic branch that handles 732, or by
        // onFailure; the 5682 reply leaves it alone.
        setLoadingDiaLog(true);
        // Item list request; its reply (code 732) builds followDetailInfoList.
        _Volley().volleyRequest_GET(
                "/newmobilehandle/constructionAccept.ashx?action=getacceptancebatchlist"
                        + "&cspId=" + cspId
                        + "&projectId=" + projectId
                        + "&templateId=" + templateId
                        + "&type=" + type,
                732, this);
        // Permission request; its reply (code 357) sets the switches. Its type parameter is always
        // 1, whatever type came in the intent.
        _Volley().volleyRequest_GET(
                "/newmobilehandle/constructionAccept.ashx?action=yhpermission"
                        + "&cspId=" + cspId
                        + "&projectId=" + projectId
                        + "&templateId=" + templateId
                        + "&type=" + 1,
                357, this);

        // Node name request; the 5682 branch saves the name under permission_params_nodename,
        // which onDestroy clears.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=getFullNodeName" +
                        "&cspId=" + cspId +
                        "&projectid=" + projectId,
                5682, this);
    }

    private void initViews() {
        dateTv = (TextView) findViewById(R.id.date_follow_up);
        dateRl = findViewById(R.id.date_follow_up_rl);
        dateRl.setOnClickListener(this);

        saveLocalTx = (TextView) findViewById(R.id.save_local_tx);
        saveLocalTx.setOnClickListener(this);
        submitBtn = (TextView) findViewById(R.id.submit_btn);
        submitBtn.setOnClickListener(this);

        Calendar calendar = Calendar.getInstance();//获取当前时间
        // Calendar.MONTH counts from 0, hence the +1. Parts are not zero-padded, so the fourth
        // month shows as "-4-", not "-04-".
        dateTv.setText(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));

        mSignViewLinear = (SignViewNewLinearLayout) findViewById(R.id.signview_linear);

        recyv = (RecyclerView) findViewById(R.id.recyv);
        // The adapter gets this activity, the shared list and the RecyclerView. Row views carry
        // tags that route taps back to onClick.
        addFollowAdapter = new StandardAddAcceptanceItemAdapter(StandardAddAcceptanceActivity.this, followDetailInfoList, projectId, cspId, recyv).setApprovalListener(new ApprovalGroupIn() {
            @Override
            public void delete(int position) {
            }

            @Override
            public void onMoneyCheck() {
                // moneySum is never increased, so each type 9 field gets 0.0 plus its own parsed
                // input: typing "12.5" leaves contentStr as the string of DoubleArithUtil.add(0.0,
                // 12.5).
                double moneySum = 0.0;
                for (int i = 0; i < recyv.getChildCount(); i++) {
                    // Child i is matched to list item i only when every item has a child view;
                    // when the counts differ, nothing is read.
                    if (followDetailInfoList.size() == recyv.getChildCount()) {
                        LinearLayout mainLinear = (LinearLayout) recyv.getChildAt(i);
                        LinearLayout approvalprocess = (LinearLayout) mainLinear.findViewById(R.id.process_lienar);
                        AcceptanceStandardEntity groupEntity = followDetailInfoList.get(i);
                        for (int k = 0; k < groupEntity.mProcess.size(); k++) {
                            Process entity = groupEntity.mProcess.get(k);
                            switch (entity.type) {
                                case 9:
                                    // Each field's views are found by the labelId and controlId
                                    // given to that Process in the 732 branch.
                                    RelativeLayout inputRela = (RelativeLayout) approvalprocess.findViewById(entity.labelId);
                                    if (inputRela != null) {
                                        final EditText inputSingle = (EditText) inputRela.findViewById(entity.controlId);
                                        if (inputSingle != null) {
                                            try {
                                                // Text that does not parse as a double throws, is
                                                // caught, and leaves contentStr as it was.
                                                entity.contentStr = DoubleArithUtil.add(moneySum, Double.valueOf(inputSingle.getText().toString())) + "";
                                                groupEntity.mProcess.set(k, entity);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        });
        // The layout manager reports that it cannot scroll vertically, so the list does not scroll
        // on its own.
        recyv.setLayoutManager(new MyLayouManager(StandardAddAcceptanceActivity.this, LinearLayoutManager.VERTICAL, false));
        recyv.setAdapter(addFollowAdapter);
        mOpenVisibleSw = (Switch) findViewById(R.id.open_user_visible_sw);
        Switch mOpenConfirmSw = (Switch) findViewById(R.id.open_user_participate_in_sw);
        user_participate_fl = (FrameLayout) findViewById(R.id.user_participate_fl);
        mCustomerUserVisibleLinear = (LinearLayout) findViewById(R.id.customer_user_visible_linear);
        // The listener is attached before setChecked(true), so the initial check runs it: mVisible
        // becomes 1 and the participate frame shows.
        mOpenVisibleSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mVisible = 1;
                    user_participate_fl.setVisibility(View.VISIBLE);
                } else {
                    user_participate_fl.setVisibility(View.GONE);
                    mVisible = 0;
                }
            }
        });
        // The 357 reply may set this switch again later, which calls the listener once more.
        mOpenVisibleSw.setChecked(true);
        // mConfirm starts at 0 and changes only when this switch is toggled.
        mOpenConfirmSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mConfirm = 1;
                } else {
                    mConfirm = 0;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only custom field views from the adapter carry a Process in tag_first; they also hold
        // the item's adapter in tag_second and its position in tag_tenth, and all other views fall
        // to the id switch.
        if (view.getTag(R.id.tag_first) != null) {
            // Kept so the person and project picker results in onActivityResult can reach this
            // row's adapter.
            clickView = view;
            Process entity = (Process) view.getTag(R.id.tag_first);
            if (entity != null) {
                // A tagged view is handled only when it is the field's label view; other tagged
                // views do nothing.
                if (view.getId() == entity.labelId)
                    clickGroupView(entity.type, entity, (StandardAddAcceptanceItemAdapter) view.getTag(R.id.tag_second), (int) view.getTag(R.id.tag_tenth));
            }
        } else {
            switch (view.getId()) {
                case R.id.submit_btn:
                    getSubmit();
                    break;
                case R.id.save_local_tx:
                    // Writes the whole list, entered values included, to the private draft file;
                    // projectId 12 and cspId 3 give the name cloud_cubic_123.txt.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                FileOutputStream outputStream = openFileOutput("cloud_cubic_" + projectId + cspId + ".txt", MODE_PRIVATE);
                                ObjectOutputStream oos = new ObjectOutputStream(outputStream);
                                // Every object in the list graph must be Serializable, or
                                // writeObject throws NotSerializableException, an IOException that
                                // leads to the alert below.
                                oos.writeObject(followDetailInfoList);
                                oos.close();
                                outputStream.close();
                                ToastUtils.showShortCenterToast(StandardAddAcceptanceActivity.this, "保存成功");
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                                DialogBox.alert(StandardAddAcceptanceActivity.this, "没有可用数据存储");
                            }
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        // 20840 is the reply to one postPic upload. It either stops uploading and submits, or
        // stores the result for the current item and starts the next.
        if (code == 20840) {
            // When submitUpload got 0 and the upload utility now reports 2, the returned paths are
            // not stored and the form is submitted at once.
            if (isUploadValue == 0
                    && UploadPicsUtils.getIsUploadValue() == 2) {
                setLoadingDiaLog(false);
                postPicItem = 0;
                submit();
            } else {
                Log.e(TAG, "onSuccess: " + result);
                // The upload reply is stored as that item's stringsPath, which submit sends as
                // imagePath.
                AcceptanceStandardEntity f = followDetailInfoList.get(postPicItem);
                f.stringsPath = result;
                followDetailInfoList.set(postPicItem, f);
                // Walks forward one item per reply: starting at item 0 of three, replies store
                // into 0, 1 and 2, and after the third postPicItem equals 3 and submit runs. Items
                // before the first one with pictures get no stringsPath.
                postPicItem++;
                if (postPicItem < followDetailInfoList.size()) {
                    postPic(postPicItem);
                } else {
                    setLoadingDiaLog(false);
                    // Reset so the next submit attempt starts from the first item.
                    postPicItem = 0;
                    submit();
                }
            }
        } else if (code == 357) {
            setLoadingDiaLog(false);
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            // Any status other than 200 shows the server message and leaves the switches at their
            // defaults.
            if (jsonIsTrue.getIntValue("status") != 200) {
                ToastUtils.showShortCenterToast(StandardAddAcceptanceActivity.this, jsonIsTrue.getString("msg"));
            } else {
                JSONObject data = JSON.parseObject(jsonIsTrue.getString("data"));
                isHide = data.getIntValue("isHide"); //	（1，关联人看不引用隐藏）
                noCustomerVisualEdit = data.getIntValue("noCustomerVisualEdit");
                defaultCustomerVisual = data.getIntValue("defaultCustomerVisual");
                // setChecked runs the visibility listener, so mVisible and the participate frame
                // follow the server default.
                if (defaultCustomerVisual == 1) {
                    mOpenVisibleSw.setChecked(true);
                } else {
                    mOpenVisibleSw.setChecked(false);
                }
                if (noCustomerVisualEdit == 0) {
                    mOpenVisibleSw.setClickable(false);
                }
                if (isHide == 1) {//  默认全显示
                    mCustomerUserVisibleLinear.setVisibility(View.GONE);
                }
            }
        } else if (code == 5682) {
            // The status is not checked here; the node name is stored as given.
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            JSONObject jsonData = JSON.parseObject(jsonIsTrue.getString("data"));
            SharePreferencesUtils.setBasePreferencesStr(this, "permission_params_nodename", jsonData.getString("nodeName"));
        } else {
            setLoadingDiaLog(false);
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            // A failed item list uses DialogBox.alertFins; failures of other codes use
            // DialogBox.alert.
            if (jsonIsTrue.getIntValue("status") != 200) {
                if (code == 732) {
                    DialogBox.alertFins(StandardAddAcceptanceActivity.this, jsonIsTrue.getString("msg"));
                } else {
                    DialogBox.alert(StandardAddAcceptanceActivity.this, jsonIsTrue.getString("msg"));
                }
            } else if (code == 732) {
                // The list is rebuilt from the server items in server order; notifyDataSetChanged
                // below redraws it.
                followDetailInfoList.clear();
                JSONArray jsonArray = jsonIsTrue.getJSONArray("data");
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject obj = JSON.parseObject(jsonArray.get(i).toString());
                    // A draft entity with this id is reused, so fields not reassigned below, such
                    // as remark, addPicList and mProcess, keep their draft values, while
                    // checkStatus is reset from defaultStateAZ.
                    AcceptanceStandardEntity entity = draftInfoList.get(obj.getIntValue("id"));
                    if (entity == null)
                        entity = new AcceptanceStandardEntity();

                    entity.id = obj.getIntValue("id");
                    entity.name = obj.getString("name");
                    entity.standard = "验收标准";
                    entity.content = obj.getString("remark");
                    entity.checkStatus = obj.getIntValue("defaultStateAZ");
                    entity.tracking = "";
                    // Example pictures are cleared so a reused draft entity holds only the
                    // server's current set.
                    entity.examplePics.clear();

                    // Rows lose their spaces, each gets a trailing space, and they are joined by
                    // newlines: ["a b", "c"] gives "ab \nc ".
                    JSONArray rows = JSON.parseArray(obj.getString("trackArray"));
                    for (int k = 0; k < rows.size(); k++) {
                        if (k == 0) {
                            entity.tracking = entity.tracking + rows.getString(k).replace(" ", "") + " ";
                        } else {
                            entity.tracking = entity.tracking + "\n" + rows.getString(k).replace(" ", "") + " ";
                        }
                    }
                    JSONArray templateImage = JSON.parseArray(obj.getString("templateImage"));
                    if (templateImage != null) {
                        for (int k = 0; k < templateImage.size(); k++) {
                            JSONObject imgObj = templateImage.getJSONObject(k);
                            PicsItems item = new PicsItems();
                            // isPanorama is 1 whenever isVR is non-empty, and the isVR text is
                            // kept as the panorama string.
                            item.isPanorama = TextUtils.isEmpty(imgObj.getString("isVR")) ? 0 : 1;
                            item.panoramaStr = imgObj.getString("isVR");
                            item.shareTitle = imgObj.getString("title");
                            item.setImg_url(Utils.getImageFileUrl(imgObj.getString("path").trim()));
                            entity.examplePics.add(item);
                        }
                    }

                    JSONArray groupRows = JSON.parseArray(obj.getString("customLableRows"));
                    // A draft item keeps its own custom rows, with the values entered in them.
                    if (groupRows != null && entity.mProcess.isEmpty()) {
                        for (int k = 0; k < groupRows.size(); k++) {
                            JSONObject groupRowsObj = JSON.parseObject(groupRows.get(k).toString());
                            Process groupRowsProcess = new Process();
                            groupRowsProcess.id = groupRowsObj.getIntValue("id");
                            groupRowsProcess.name = groupRowsObj.getString("name");
                            groupRowsProcess.type = groupRowsObj.getIntValue("type");
                            groupRowsProcess.checkNull = groupRowsObj.getIntValue("checkNull");
                            groupRowsProcess.typeStr = groupRowsObj.getString("typeStr");//控件文本（单行输入，文本域输入）

                            // New fields start with empty choice and content, which
                            // _GetViewContent and the pickers fill later.
                            groupRowsProcess.choiseId = "";
                            groupRowsProcess.contentStr = "";

                            // Rows find their views by these ids. controlId adds the item index i
                            // and row index k to the server value, so server value 500 at item 1,
                            // row 2 gives 503. labelId adds a fixed offset.
                            groupRowsProcess.controlId = groupRowsObj.getIntValue("controlId") + i + k;
                            groupRowsProcess.labelId = groupRowsObj.getIntValue("labelId") + 30032;

                            ArrayList<Process.Children> groupRowsChilist = new ArrayList<>();
                            JSONArray groupRowschildren = JSON.parseArray(groupRowsObj.getString("children"));
                            if (groupRowschildren != null) {
                                for (int t = 0; t < groupRowschildren.size(); t++) {
                                    JSONObject objch = JSON.parseObject(groupRowschildren.get(t).toString());
                                    Process.Children objchentity = new Process.Children();
                                    // The server's leaveUnit value is stored as the option's type.
                                    objchentity.chilId = objch.getIntValue("chilId");
                                    objchentity.type = objch.getIntValue("leaveUnit");
                                    objchentity.dayconvert = objch.getString("dateConvert");
                                    objchentity.calctype = objch.getString("calcType");
                                    objchentity.chilName = objch.getString("chilName");
                                    groupRowsChilist.add(objchentity);

                                }
                            }
                            groupRowsProcess.children = groupRowsChilist;

                            entity.mProcess.add(groupRowsProcess);
                        }
                    }
                    // The entity is added even when it has no custom rows or pictures.
                    followDetailInfoList.add(entity);
                }
                addFollowAdapter.notifyDataSetChanged();
            } else if (code == 20872) {
                // Holds the first non-zero result of setImageTerm; later calls run but their
                // results are discarded.
                int isOffLine = 0;
                if (jsonIsTrue.getIntValue("status") == 200) {
                    try {
                        JSONArray jsonArray = jsonIsTrue.getJSONArray("rows");
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            for (int k = 0; k < followDetailInfoList.size(); k++) {
                                // Submitted items are matched to server rows by id, and each
                                // matched item's pictures are handed to the upload utility with
                                // the row's addUrl and name.
                                if (obj.getIntValue("id") == followDetailInfoList.get(k).id) {
                                    ArrayList<String> filePath = new ArrayList<>();
                                    List<String> picString = followDetailInfoList.get(k).addPicList;
                                    for (int j = 0; j < picString.size(); j++) {
                                        filePath.add(picString.get(j));
                                    }
                                    // Items without pictures are skipped, so they never change
                                    // isOffLine.
                                    if (filePath.size() > 0) {
                                        if (isOffLine > 0) {
                                            UploadPicsUtils.setImageTerm(StandardAddAcceptanceActivity.this, filePath, obj.getString("addUrl"), "标准验收：" + followDetailInfoList.get(k).name, obj.getString("name"));
                                        } else {
                                            isOffLine = UploadPicsUtils.setImageTerm(StandardAddAcceptanceActivity.this, filePath, obj.getString("addUrl"), "标准验收：" + followDetailInfoList.get(k).name, obj.getString("name"));
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The new record id from the reply is broadcast under an action name for other
                // screens listening for it.
                try {
                    Intent it = new Intent();
                    it.setAction("project_acceptance_standard_page");
                    it.putExtra("id", jsonIsTrue.getIntValue("id"));
                    sendBroadcast(it);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Further broadcasts and two EventBus strings tell other acceptance screens to
                // refresh.
                BRConstants.sendBroadcastActivity(StandardAddAcceptanceActivity.this, new String[]{"project_acceptance_standard_not", "project_acceptance_standard_non", "project_acceptance_standard_all"});
                BRConstants.sendBroadcastActivity(StandardAddAcceptanceActivity.this, new String[]{"project_rectication"}, true);
                BRConstants.sendBroadcastActivity(StandardAddAcceptanceActivity.this, new String[]{"project_acceptance"}, true);

                EventBus.getDefault().post("acceptanceSubmit1");
                EventBus.getDefault().post("acceptanceSubmit2");

                // A result of 2 keeps the screen open and offers to open the offline upload
                // screen; any other value shows the message and closes.
                if (isOffLine == 2) {
                    DialogBox.alertCloseIntent(StandardAddAcceptanceActivity.this, jsonIsTrue.getString("msg") + "，是否需要跳转到离线上传界面立即上传图片", new Intent(StandardAddAcceptanceActivity.this, UploadPicsActivity.class));
                } else {
                    ToastUtils.showShortToast(this, jsonIsTrue.getString("msg"));
                    finish();
                }
            }
        }
    }

    /**
     * Result of the upload decision in submitUpload: 1 uploads through postPic, 2 submits without
     * uploading, and any other value starts neither. The 20840 branch also reads it.
     */
    private int isUploadValue;

    /**
     * Builds the form parameters and one JSON object per item that has a result, then posts them
     * as request 20872; it returns early with a toast when no item has a result.
     */
    private void submit() {
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        Map<String, String> params = new HashMap<>();
        params.put("type", type + "");
        params.put("state", status + "");
        params.put("noCustomerVisual", mVisible + "");
        params.put("isJoin", mConfirm + "");
        params.put("writestr", mSignViewLinear.getSignStr());
        params.put("acceptanceDate", dateTv.getText().toString().trim());
        // isBatch is sent only when a template id was passed in.
        if (templateId > 0) {
            params.put("isBatch", "1");
        }

        JSONArray mEntityArray = new JSONArray();
        for (int i = 0; i < followDetailInfoList.size(); i++) {
            AcceptanceStandardEntity entity = followDetailInfoList.get(i);
            // checkStatus -1 marks an item with no chosen result; such items are left out of the
            // request.
            if (entity.checkStatus != -1) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("template", entity.id);
                jsonObject.put("state", entity.checkStatus);
                jsonObject.put("remark", entity.remark);
                jsonObject.put("imagePath", entity.stringsPath);

                JSONArray jsonArray = new JSONArray();
                try {
                    for (int k = 0; k < entity.addPicList.size(); k++) {
                        // Only picture entries that Utils.mIncluteDomainUrl accepts go into
                        // vrenccode; the rest are sent only through the earlier upload.
                        if (Utils.mIncluteDomainUrl(entity.addPicList.get(k))) {
                            // The regex matches the literal separator "|p|a|n|o|r|a|" built in
                            // onActivityResult; a panorama entry splits into four parts: marker,
                            // thumbnail path, VR path and title.
                            String[] urllist = entity.addPicList.get(k).split("[|]p[|]a[|]n[|]o[|]r[|]a[|]");
                            if (urllist.length == 4) {
                                JSONObject jsonObjectObj = new JSONObject();
                                // The thumbnail path with "_thum" removed becomes the full image
                                // path.
                                jsonObjectObj.put("ImgPath", Utils.getImageFileUrl(urllist[1].replace("_thum", "")));
                                // Base64.DEFAULT puts a line break after every 76 output
                                // characters and at the end, so VrPath holds those breaks.
                                jsonObjectObj.put("VrPath", Base64.encodeToString(urllist[2].getBytes(), Base64.DEFAULT));
                                jsonObjectObj.put("Title", urllist[3]);
                                jsonArray.add(jsonObjectObj);

                            }
                        }
                    }
                    jsonObject.put("vrenccode", jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                JSONArray jsonArrayNodeVr = new JSONArray();
                try {
                    for (int k = 0; k < followDetailInfoList.get(i).mProcess.size(); k++) {
                        Process entityChild = followDetailInfoList.get(i).mProcess.get(k);
                        JSONObject jsonObjectChild = new JSONObject();
                        // Each field's JSON carries its Process id, type, name, and a value chosen
                        // by type.
                        jsonObjectChild.put("number", 14);
                        jsonObjectChild.put("customLableInfo", entityChild.id);
                        // For types 3, 5 and 11 the chosen id goes in customLableItemInfo, with 0
                        // when none was chosen; other types send 0.
                        if (entityChild.type == 3 || entityChild.type == 5 || entityChild.type == 11) {
                            jsonObjectChild.put("customLableItemInfo", TextUtils.isEmpty(entityChild.choiseId) ? 0 : entityChild.choiseId);
                        } else {
                            jsonObjectChild.put("customLableItemInfo", 0);
                        }
                        jsonObjectChild.put("type", entityChild.type);
                        jsonObjectChild.put("title", entityChild.name);
                        // Types 4 and 6 send their id list in remark; the rest send contentStr,
                        // filled by _GetViewContent or a picker.
                        if (entityChild.type == 4 || entityChild.type == 6) {
                            jsonObjectChild.put("remark", entityChild.choiseId);
                        } else {
                            jsonObjectChild.put("remark", entityChild.contentStr);
                        }
                        jsonArrayNodeVr.add(jsonObjectChild);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                jsonObject.put("custom", jsonArrayNodeVr);

                mEntityArray.add(jsonObject);
            }
        }
        // An empty array means every item was left at -1, for example a single item with no
        // result, which skips the confirm dialog in getSubmit.
        if (mEntityArray.size() == 0) {
            setLoadingDiaLog(false);
            ToastUtils.showShortCenterToast(StandardAddAcceptanceActivity.this, "请选择验收结果");
            return;
        } else {
            params.put("templatelist", mEntityArray.toString());
        }
        _Volley().volleyStringRequest_POST("/newmobilehandle/constructionAccept.ashx?action=addbatchacceptv1" + "&version=1"
                        + "&templateId=" + templateId + "&projectId=" + projectId + "&cspId=" + cspId,
                20872, params, this);
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Handles failure of every request here, uploads included, so the loading dialog never
        // stays open after a failed call.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    /**
     * LinearLayoutManager that refuses vertical scrolling for the RecyclerView it lays out.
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
    protected String setTitleString() {
        return "新增验收";
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        // Marks an explicit exit so onDestroy clears pending callbacks instead of saving a draft.
        isClickBack = 1;
        finish();
    }

    /**
     * Checks in a fixed order and stops at the first failure: a remark for status 0, pictures when
     * isMustUploadFile is 1, confirmation when a result is missing, then required fields.
     */
    private void getSubmit() {
        for (int i = 0; i < followDetailInfoList.size(); i++) {
            // checkStatus 0 requires a non-empty remark.
            if (followDetailInfoList.get(i).checkStatus == 0) {
                if (TextUtils.isEmpty(followDetailInfoList.get(i).remark)) {
                    ToastUtils.showShortCenterToast(StandardAddAcceptanceActivity.this, "请输入验收意见");
                    return;
                }
            }
        }

        for (int i = 0; i < followDetailInfoList.size(); i++) {
            if (followDetailInfoList.get(i).checkStatus != -1) {
                if (followDetailInfoList.get(i).addPicList.size() == 0 && isMustUploadFile == 1) {
                    ToastUtils.showShortCenterToast(StandardAddAcceptanceActivity.this, "验收必须上传附件图片");
                    return;
                }
            }
        }

        // The confirm dialog appears only for two or more items, at the first unselected one; the
        // positive button then does the remaining required-field check.
        if (followDetailInfoList.size() > 1) {
            for (int i = 0; i < followDetailInfoList.size(); i++) {
                if (followDetailInfoList.get(i).checkStatus == -1) {
                    new AlertDialog(StandardAddAcceptanceActivity.this).builder()
                            .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                            .setMsg("本次验收存在未选择验收结果将不会被提交，请选择操作")
                            .setCancelable(false).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setPositiveButton("继续提交", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // _GetViewContent returns true when a required field is empty.
                            if (_GetViewContent()) {
                                ToastUtils.showShortCenterToast(StandardAddAcceptanceActivity.this, "必填项不能为空");
                            } else {
                                submitUpload();
                            }
                        }
                    }).show();
                    return;
                }
            }
        }
        if (_GetViewContent()) {
            ToastUtils.showShortCenterToast(StandardAddAcceptanceActivity.this, "必填项不能为空");
        } else {
            submitUpload();
        }
    }

    /**
     * Works out which pictures exist and asks the upload utility whether to upload now, submit
     * without uploading, or do neither.
     */
    private void submitUpload() {
        // The adapter's list is taken so picture changes made through it are included.
        followDetailInfoList = addFollowAdapter.getList();
        setLoadingDiaLog(true);
        setLoadingContent("上传图片中");
        ArrayList<String> filePath = new ArrayList<>();
        int i, k;
        int photoSize = 0;
        for (i = 0; i < followDetailInfoList.size(); i++) {
            photoSize += followDetailInfoList.get(i).addPicList.size();
        }
        // filePath gets only the pictures of the first item that has any, and postPicItem points
        // to that item. If no item has pictures, postPicItem keeps its current value.
        for (i = 0; i < followDetailInfoList.size(); i++) {
            List<String> picString = followDetailInfoList.get(i).addPicList;
            for (k = 0; k < picString.size(); k++) {
                filePath.add(picString.get(k));
            }
            if (filePath.size() > 0) {
                postPicItem = i;
                break;
            }
        }
        // Above the configured limit the decision uses the total picture count; otherwise it uses
        // the first item's paths.
        if (photoSize > Config.fileLimitSize) {
            isUploadValue = UploadPicsUtils.getOffLine(StandardAddAcceptanceActivity.this, photoSize);
        } else {
            isUploadValue = UploadPicsUtils.getIsWifi(StandardAddAcceptanceActivity.this, filePath);
        }
        if (isUploadValue == 1) {
            postPic(postPicItem);
        } else if (isUploadValue == 2) {
            setLoadingDiaLog(false);
            submit();
        }
    }

    /**
     * Uploads all pictures of one item as request 20840; an item without pictures is uploaded as
     * an empty list.
     */
    private void postPic(int position) {
        ArrayList<String> filePath = new ArrayList<>();
        if (followDetailInfoList.size() > 0) {
            List<String> picString = followDetailInfoList.get(position).addPicList;
            for (int i = 0; i < picString.size(); i++) {
                filePath.add(picString.get(i));
            }
        }
        _Volley().volleyUpload(filePath, 20840, this);
    }

    /**
     * postPicItem is the item whose upload is in flight. clickView, pickId, chosePosition and
     * choseList are set before a picker opens and read when its result returns.
     */
    private int postPicItem = 0;
    private View clickView;
    private int pickId = 0;
    private int chosePosition;
    private List<AcceptanceStandardEntity> choseList = new ArrayList<>();
    /**
     * Bound to the looper of the thread that builds the activity, so posted draft loads and saves
     * run on that thread.
     */
    private Handler handler=new Handler(Looper.myLooper());

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches are tried top to bottom, so any other request returning RESULT_OK falls to the
        // selector branch that follows; custom result codes such as 10001 or 5414 do not equal
        // RESULT_OK.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            HashSet<FileInfo> selectedFileInfos = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
            Iterator iterator = selectedFileInfos.iterator();
            // The adapter's current position tells which item started the picker.
            int position = addFollowAdapter.getCurrentPosition();
            followDetailInfoList = addFollowAdapter.getList();
            AcceptanceStandardEntity followDetailInfo = followDetailInfoList.get(position);
            ArrayList<String> mResults = new ArrayList<>();
            for (int i = 0; i < followDetailInfo.addPicList.size(); i++) {
                mResults.add(followDetailInfo.addPicList.get(i));
            }
            // Selected files are added after the existing pictures, in HashSet iteration order,
            // which is unspecified.
            while (iterator.hasNext()) {
                FileInfo fileInfo = (FileInfo) iterator.next();
                Uri filePath = Uri.parse("file://" + fileInfo.getFilePath());
                // From KitKat on, the path is resolved through AboutUsActivity.getPath; older
                // versions use the file Uri's path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mResults.add(AboutUsActivity.getPath(StandardAddAcceptanceActivity.this, filePath));
                } else {
                    mResults.add(filePath.getPath());
                }
            }
            followDetailInfo.addPicList = mResults;
            followDetailInfoList.set(position, followDetailInfo);
            addFollowAdapter.notifyItemChanged(position, 100);
        } else if (resultCode == RESULT_OK) {
            // The selector returns the item's full picture list, so this replaces addPicList.
            ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
            assert mResults != null;
            int position = addFollowAdapter.getCurrentPosition();
            followDetailInfoList = addFollowAdapter.getList();
            AcceptanceStandardEntity followDetailInfo = followDetailInfoList.get(position);
            followDetailInfo.addPicList = mResults;
            followDetailInfoList.set(position, followDetailInfo);
            addFollowAdapter.notifyItemChanged(position, 100);
        } else if (resultCode == 5411) {
            // One picture list per item, matched by index; the result must hold at least as many
            // lists as there are items.
            ArrayList<ArrayList<String>> mResults = (ArrayList<ArrayList<String>>) data.getSerializableExtra("selector_results");
            assert mResults != null;
            followDetailInfoList = addFollowAdapter.getList();
            for (int i = 0; i < followDetailInfoList.size(); i++) {
                AcceptanceStandardEntity followDetailInfo = followDetailInfoList.get(i);
                followDetailInfo.addPicList = mResults.get(i);
                followDetailInfoList.set(i, followDetailInfo);
                addFollowAdapter.notifyItemChanged(i, 100);
            }
        } else if (requestCode == 5478 && resultCode == 4662) {
            mSignViewLinear.setSignStr(data.getStringExtra("signImgUrl"));
        } else if (requestCode == 4691 && resultCode == 5682) {
            int position = addFollowAdapter.getCurrentPosition();
            followDetailInfoList = addFollowAdapter.getList();
            AcceptanceStandardEntity followDetailInfo = followDetailInfoList.get(position);
            ArrayList<String> mResults = new ArrayList<>();
            for (int i = 0; i < followDetailInfo.addPicList.size(); i++) {
                mResults.add(followDetailInfo.addPicList.get(i));
            }
            // Builds the panorama entry that submit splits: thumbnail "t.jpg", VR "v" and name
            // "Room" give "isPanorama|p|a|n|o|r|a|t.jpg|p|a|n|o|r|a|v|p|a|n|o|r|a|Room", which
            // splits into four parts.
            String pano = "isPanorama|p|a|n|o|r|a|" + data.getStringExtra("_thumPath") + "|p|a|n|o|r|a|"
                    + data.getStringExtra("_VRPath") + "|p|a|n|o|r|a|" + data.getStringExtra("panoramaName");
            // The panorama entry goes first in the item's pictures.
            mResults.add(0, pano);
            followDetailInfo.addPicList = mResults;
            followDetailInfoList.set(position, followDetailInfo);
            addFollowAdapter.notifyItemChanged(position, 100);
        } else if (requestCode == 1000 && resultCode == 10001) {//负责人选择返回
            // Finds the field whose controlId matches the one saved when the person picker opened,
            // stores the returned id and name, and redraws that row through the adapter saved in
            // clickView.
            for (int k = 0; k < choseList.get(chosePosition).mProcess.size(); k++) {
                if (pickId == choseList.get(chosePosition).mProcess.get(k).controlId) {
                    Process entity = choseList.get(chosePosition).mProcess.get(k);
                    entity.choiseId = data.getStringExtra("addId");
                    entity.contentStr = data.getStringExtra("addName");
                    choseList.get(chosePosition).mProcess.set(k, entity);
                    try {
                        if (clickView != null) {
                            StandardAddAcceptanceItemAdapter addFollowAdapter = (StandardAddAcceptanceItemAdapter) clickView.getTag(R.id.tag_second);
                            addFollowAdapter.notifyItemChanged(chosePosition);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
        } else if (requestCode == 14424 && resultCode == 5414) {
            // The project picker returns an id and a name; the id is stored as a string in
            // choiseId, as the type 11 branch of submit expects.
            int projectId = data.getIntExtra("projectId", 0);
            for (int k = 0; k < choseList.get(chosePosition).mProcess.size(); k++) {
                if (pickId == choseList.get(chosePosition).mProcess.get(k).controlId) {
                    Process entity = choseList.get(chosePosition).mProcess.get(k);
                    entity.choiseId = projectId + "";
                    entity.contentStr = data.getStringExtra("projectName");
                    choseList.get(chosePosition).mProcess.set(k, entity);
                    try {
                        if (clickView != null) {
                            StandardAddAcceptanceItemAdapter addFollowAdapter = (StandardAddAcceptanceItemAdapter) clickView.getTag(R.id.tag_second);
                            addFollowAdapter.notifyItemChanged(chosePosition);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
        }
    }

    private void clickGroupView(final int type,
                                final Process entity,
                                final StandardAddAcceptanceItemAdapter addFollowAdapter,
                                final int position) {
        // Copies what is typed in the visible rows into the entities first, so those values are in
        // the list the dialog helpers get.
        _GetViewContent();
        switch (type) {
            case 3://	单选
                // The field is found by controlId across all items, and the first match opens the
                // dialog.
                for (int i = 0; i < followDetailInfoList.size(); i++)
                    for (int k = 0; k < followDetailInfoList.get(i).mProcess.size(); k++) {
                        if (entity.controlId == followDetailInfoList.get(i).mProcess.get(k).controlId) {
                            String[] chilname = new String[followDetailInfoList.get(i).mProcess.get(k).children.size()];
                            int[] chilid = new int[followDetailInfoList.get(i).mProcess.get(k).children.size()];
                            boolean[] chilbool = new boolean[followDetailInfoList.get(i).mProcess.get(k).children.size()];
                            for (int j = 0; j < followDetailInfoList.get(i).mProcess.get(k).children.size(); j++) {
                                chilname[j] = followDetailInfoList.get(i).mProcess.get(k).children.get(j).chilName;
                                chilid[j] = followDetailInfoList.get(i).mProcess.get(k).children.get(j).chilId;
                                chilbool[j] = false;
                            }
                            // Single choice gets option names and ids in the same order.
                            StandardAddNewControlGroupUtils.showSingleChoiceDialog(StandardAddAcceptanceActivity.this, chilname, chilid, followDetailInfoList.get(i), followDetailInfoList.get(i).mProcess.get(k), k, addFollowAdapter, position);
                            return;
                        }
                    }
                break;
            case 4://	多选
                for (int i = 0; i < followDetailInfoList.size(); i++)
                    for (int k = 0; k < followDetailInfoList.get(i).mProcess.size(); k++) {
                        if (entity.controlId == followDetailInfoList.get(i).mProcess.get(k).controlId) {
                            // choiseId "12,15" splits on non-digits into "12" and "15", so options
                            // with ids 12 and 15 start checked.
                            String[] chilname = new String[followDetailInfoList.get(i).mProcess.get(k).children.size()];
                            int[] chilid = new int[followDetailInfoList.get(i).mProcess.get(k).children.size()];
                            boolean[] chilbool = new boolean[followDetailInfoList.get(i).mProcess.get(k).children.size()];
                            for (int j = 0; j < followDetailInfoList.get(i).mProcess.get(k).children.size(); j++) {
                                chilname[j] = followDetailInfoList.get(i).mProcess.get(k).children.get(j).chilName;
                                chilid[j] = followDetailInfoList.get(i).mProcess.get(k).children.get(j).chilId;
                                // Marks an option as already picked when its id is one of the ids
                                // stored in choiseId.
                                if (Arrays.asList(entity.choiseId.split("\\D+")).contains(chilid[j] + "")) {
                                    chilbool[j] = true;
                                } else {
                                    chilbool[j] = false;
                                }
                            }
                            StandardAddNewControlGroupUtils.showMultiselectDialog(StandardAddAcceptanceActivity.this, chilname, chilbool, chilid, followDetailInfoList.get(i), followDetailInfoList.get(i).mProcess.get(k), k, addFollowAdapter, position);
                            return;
                        }
                    }
                break;
            case 5:
                for (int i = 0; i < followDetailInfoList.size(); i++)
                    for (int k = 0; k < followDetailInfoList.get(i).mProcess.size(); k++) {
                        if (entity.controlId == followDetailInfoList.get(i).mProcess.get(k).controlId) {
                            String[] chilname = new String[followDetailInfoList.get(i).mProcess.get(k).children.size()];
                            int[] chilid = new int[followDetailInfoList.get(i).mProcess.get(k).children.size()];
                            boolean[] chilbool = new boolean[followDetailInfoList.get(i).mProcess.get(k).children.size()];
                            for (int j = 0; j < followDetailInfoList.get(i).mProcess.get(k).children.size(); j++) {
                                chilname[j] = followDetailInfoList.get(i).mProcess.get(k).children.get(j).chilName;
                                chilid[j] = followDetailInfoList.get(i).mProcess.get(k).children.get(j).chilId;
                                chilbool[j] = false;
                            }
                            StandardAddNewControlGroupUtils.showSingleChoiceDialog(StandardAddAcceptanceActivity.this, chilname, chilid, followDetailInfoList.get(i), followDetailInfoList.get(i).mProcess.get(k), k, addFollowAdapter, position);
                            return;
                        }
                    }
                break;
            case 6://	负责人选择
                // Saves the field id, item position and list for the 1000 result in
                // onActivityResult.
                pickId = entity.controlId;
                chosePosition = position;
                choseList = addFollowAdapter.getList();
                Intent intent = new Intent(StandardAddAcceptanceActivity.this, AddCopyActivity.class);
                Bundle data = new Bundle();
                // num is 1 when nothing is chosen yet and 3 when there is a current choice, and
                // the picker gets the current id and displayed name.
                if (TextUtils.isEmpty(entity.choiseId)) {
                    data.putInt("num", 1);
                } else {
                    data.putInt("num", 3);
                }
                data.putString("addAvtar", "");
                data.putString("addId", entity.choiseId == null ? "" : entity.choiseId);
                // Looked up in the whole activity by controlId; when no view has it, an empty name
                // is sent.
                TextView textView = (TextView) findViewById(pickId);
                data.putString("addName", textView == null ? "" : textView.getText().toString());
                intent.putExtra("data", data);
                intent.putExtra("istitle", 1);
                startActivityForResult(intent, 1000);
                break;
            case 8://	时间选择
                for (int i = 0; i < followDetailInfoList.size(); i++)
                    for (int k = 0; k < followDetailInfoList.get(i).mProcess.size(); k++) {
                        if (entity.controlId == followDetailInfoList.get(i).mProcess.get(k).controlId) {
                            StandardAddNewControlGroupUtils.showDataTimeDialog(StandardAddAcceptanceActivity.this, followDetailInfoList.get(i), followDetailInfoList.get(i).mProcess.get(k), k, addFollowAdapter, position);
                            return;
                        }
                    }
                break;
            case 11:// 当单选，数据源读项目
                // Same saved state as the person picker, read back by the 14424 result branch.
                pickId = entity.controlId;
                chosePosition = position;
                choseList = addFollowAdapter.getList();
                Intent intent21 = new Intent(StandardAddAcceptanceActivity.this, ChoseProjectActivity.class);
                intent21.putExtra("isSign", 1);
                startActivityForResult(intent21, 14424);
                break;
        }
    }

    /**
     * Copies displayed values of custom fields into their Process entries and reports whether a
     * required field is empty; it returns true when one is.
     */
    private boolean _GetViewContent() {
        boolean isRequired = false;
        for (int i = 0; i < recyv.getChildCount(); i++) {
            // Rows are read only when every item has a child view, so a partly laid-out list is
            // skipped.
            if (followDetailInfoList.size() == recyv.getChildCount()) {
                // Once a required field is found empty, later items are not read at all, so their
                // contentStr stays as it was.
                if (!isRequired) {
                    LinearLayout approvalprocess;
                    LinearLayout mainLinear = (LinearLayout) recyv.getChildAt(i);
                    approvalprocess = (LinearLayout) mainLinear.findViewById(R.id.process_lienar);
                    AcceptanceStandardEntity groupEntity = followDetailInfoList.get(i);
                    for (int k = 0; k < groupEntity.mProcess.size(); k++) {
                        Process entity = groupEntity.mProcess.get(k);
                        switch (entity.type) {
                            case 1:
                            case 9:
                                // Types 1 and 9 read an EditText inside a RelativeLayout; type 2
                                // reads one inside a LinearLayout.
                                RelativeLayout inputRela = (RelativeLayout) approvalprocess.findViewById(entity.labelId);
                                if (inputRela != null) {
                                    final EditText inputSingle = (EditText) inputRela.findViewById(entity.controlId);
                                    if (inputSingle != null) {
                                        entity.contentStr = inputSingle.getText().toString();
                                        if (entity.checkNull == 1 && TextUtils.isEmpty(entity.contentStr)) {
                                            isRequired = true;
                                        }
                                    }
                                }
                                break;
                            case 2:
                                LinearLayout inputLinear = (LinearLayout) approvalprocess.findViewById(entity.labelId);
                                if (inputLinear != null) {
                                    final EditText inputEdit = (EditText) inputLinear.findViewById(entity.controlId);
                                    if (inputEdit != null) {
                                        entity.contentStr = inputEdit.getText().toString();
                                        if (entity.checkNull == 1 && TextUtils.isEmpty(entity.contentStr)) {
                                            isRequired = true;
                                        }
                                    }
                                }
                                break;
                            case 3:
                            case 4:
                            case 5:
                                // A required choice with an empty choiseId ends this case;
                                // otherwise it falls through and copies the label text as for
                                // types 6 to 8.
                                if (entity.checkNull == 1 && TextUtils.isEmpty(entity.choiseId)) {
                                    isRequired = true;
                                    break;
                                }
                            case 6:
                            case 7:
                            case 8:
                                // Types 6 to 8 only copy the displayed text and are never flagged
                                // as missing here.
                                RelativeLayout textRela = (RelativeLayout) approvalprocess.findViewById(entity.labelId);
                                if (textRela != null) {
                                    TextView text = (TextView) textRela.findViewById(entity.controlId);
                                    if (text != null) {
                                        entity.contentStr = text.getText().toString();
                                    }
                                }
                                break;
                        }
                        groupEntity.mProcess.set(k, entity);
                    }
                }
            }
        }
        return isRequired;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Pressing back marks an explicit exit, so no draft is saved in onDestroy.
            isClickBack = 1;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unless the user left by back, the list is saved to the draft file by a runnable
            // posted to the handler, which runs after this method returns.
            if (isClickBack == 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FileOutputStream outputStream = openFileOutput("cloud_cubic_" + projectId + cspId + ".txt", MODE_PRIVATE);
                            ObjectOutputStream oos = new ObjectOutputStream(outputStream);
                            oos.writeObject(followDetailInfoList);
                            oos.close();
                            outputStream.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // On a back exit, any queued work, such as a draft load not yet run, is dropped.
                handler.removeCallbacksAndMessages(null);
            }
            // Resets both preferences set while the screen was open.
            SharePreferencesUtils.setBasePreferencesInteger(this, "ProjectModule", 0);
            SharePreferencesUtils.setBasePreferencesStr(this, "permission_params_nodename", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the draft list for this project and cspId: an empty list when the context is null or
     * the file is missing, null when the existence check throws or reading fails, and the stored
     * list otherwise.
     */
    private ArrayList<AcceptanceStandardEntity> loadData(Context context) {
        ArrayList<AcceptanceStandardEntity> entitys = null;
        if (context == null) {
            entitys = new ArrayList<>();
        } else {
            try {
                if (!Utils.fileIsExists(new File(context.getFilesDir(), "cloud_cubic_" + projectId + cspId + ".txt").getPath())) {
                    entitys = new ArrayList<>();
                    return entitys;
                }
            } catch (Exception e) {
                return entitys;
            }
            try {
                FileInputStream inputStream = context.openFileInput("cloud_cubic_" + projectId + cspId + ".txt");
                ObjectInputStream ois = new ObjectInputStream(inputStream);
                // The cast is unchecked; a file holding another type fails here with
                // ClassCastException, which none of the catch blocks below handle.
                entitys = (ArrayList<AcceptanceStandardEntity>) ois.readObject();
                inputStream.close();
                ois.close();
                return entitys;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            entitys = null;
        }
        return entitys;
    }
}
