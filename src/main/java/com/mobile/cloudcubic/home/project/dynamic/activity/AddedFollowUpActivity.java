/*
 * Creates one of two records for a construction stage and sends it to the server: a follow-up note
 * when the intent's "type" is 0, or an acceptance verdict with optional rectification data when it
 * is 1. That type picks the layout in onCreateView and steers init, validation, submission and
 * response handling. Pressing the submit button runs validation in onClick, then submitUpload
 * either uploads the chosen images (request 20840) or skips that step. Both paths reach
 * uploadData, which posts the form as request 17 or 18. onSuccess then clears the draft, posts an
 * EventBus event and broadcasts refreshes. The sumbittype flag keeps a second submission from
 * starting while one is pending.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.contract.ContractView;
import com.mobile.cloudcubic.home.pick.PickGroupActivity;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.FollowUpWordAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.EventData;
import com.mobile.cloudcubic.home.project.dynamic.common_words.MoreCommonWordsActivity;
import com.mobile.cloudcubic.home.project.dynamic.common_words.MoreCommonWordsPagerActivity;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWords;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWordsType;
import com.mobile.cloudcubic.home.project.rectification.NoticeConfigView;
import com.mobile.cloudcubic.home.project.rectification.NotifyPartyActivity;
import com.mobile.cloudcubic.home.project.rectification.news.PersonSelectorActivity;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.mine.panorama.Make720PanoramaActivity;
import com.mobile.cloudcubic.mine.workorder.news.utils.BubblePopupWindow;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DraftLocalFile;
import com.mobile.cloudcubic.utils.assist.LocationManager;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.MessageEditText;
import com.mobile.cloudcubic.widget.view.PhotoView;
import com.mobile.cloudcubic.widget.view.SignViewNewLinearLayout;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @Description 新增跟进记录 /新增验收跟进记录
 */
public class AddedFollowUpActivity extends BaseActivity implements View.OnClickListener, PhotoView.UpLoadListenner, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Activity reference reused as the Context for toasts, dialogs and the input-method service
     * lookup.
     */
    private Context context = this;
    /**
     * Submission guard: true lets submitUpload start a submission. submitUpload sets it to false;
     * it becomes true again when response 17 or 18 arrives or when any request fails.
     */
    private boolean sumbittype = true;
    /**
     * Project id from the intent, sent in the query of the template, permission, panorama and
     * submit requests.
     */
    private int projectId;
    /**
     * Stage id from the intent ("cspId" in most queries). It identifies the record the follow-up
     * or acceptance is attached to.
     */
    private int id;
    private Button complementBt;
    private LinearLayout passLl, noPassLl;
    private MessageEditText remarkTv;
    private View passView, noPassView, acceptanceRl, dateRl;
    private TextView dateTv, commonLanguageTx;
    private ImageSelectView720Panorama mSelectView;
    private int type;  //type=0 新增跟进记录 type=1 新增验收跟进记录
    /**
     * 1 means pass and 0 means fail. The pass and fail rows switch it; it is sent as "status" and,
     * when the rectification form is visible, also as "isflow".
     */
    private int status = 1;//默认是通过
    private ListViewScroll mList;
    private TextView screenTx;
    private FollowUpWordAdapter mAdapter;
    /**
     * Template phrases shared with mAdapter. Each request-355 response clears and refills it, then
     * notifies the adapter.
     */
    private ArrayList<FollowUpWords> mWordlist = new ArrayList<FollowUpWords>();
    /**
     * Template categories rebuilt from each request-732 response.
     */
    private ArrayList<FollowUpWordsType> typelist = new ArrayList<FollowUpWordsType>();
    private TextView mCopyPersonnelTx;
    private LinearLayout mNoCustomerFollowUp;
    private View mNoCustomerView;
    /**
     * noCustomerVisual is the 0/1 flag sent as "nocustomervisual" for follow-ups, toggled by the
     * no-customer row or forced to 1 when isOnlyNbSee is 1. noCustomerVisualEdit comes from
     * response 357; 0 makes the visibility switch unclickable.
     */
    private int noCustomerVisual, noCustomerVisualEdit;
    private SignViewNewLinearLayout mSignViewLinear;
    private FrameLayout mRectificationFrame;
    private Switch mOpenNoticeSw, mOpenVisibleSw;
    private LinearLayout mAddLinear;
    /**
     * Input fields of the rectification form keyed by their generated view id. NoticeConfigView
     * fills this map as it builds each input row, and validation and uploadData read the text back
     * through it.
     */
    private HashMap<Integer, EditText> hashEditView = new HashMap<Integer, EditText>();
    /**
     * Ids of the three text inputs (name, work type, days) that must be non-empty before an
     * acceptance with the rectification form open can be sent.
     */
    private ArrayList<Integer> intId = new ArrayList<Integer>();
    /**
     * Ids returned by the picker screens; an empty string means nothing has been chosen yet.
     * Validation treats a zero-length mPersonId or mCheckuserId as a missing required field, and
     * mPartyId may stay empty.
     */
    private String mPersonId = "", mPersonType = "", mCheckuserId = "", mPartyId = "";
    /**
     * Mirror the user-visible and user-participates switches as 0/1, sent as "noCustomerVisual"
     * and "isJoin" with an acceptance.
     */
    private int mVisible, mConfirm;
    /**
     * Starts as the intent extra and is overwritten by the value in response 732. When 1 in
     * follow-up mode, the record is preset as hidden from the customer.
     */
    private int isOnlyNbSee;
    private int isHide;
    private LinearLayout mCustomerUserVisibleLinear;
    private FrameLayout user_participate_fl;
    private LinearLayout mNoCustomerconfirmUp;
    private View mNoCustomerconfirmView;
    /**
     * 0/1 flag toggled by the confirm row and sent as "isconfirm" with a follow-up.
     */
    private int isconfirm;
    private TextView haier_no_customer_tx;
    private int isNodeStart;//是否提示同时将进度启动为开工
    private int isMustUploadFile;//是否必填 1:必填   0不必填
    /**
     * Gate for the '@' shortcut in the follow-up text. onResume sets it to true and the first
     * typed '@' clears it, so the group picker opens once until the screen resumes again.
     */
    private boolean isAite;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        id = getIntent().getIntExtra("id", 0);
        isOnlyNbSee =getIntent().getIntExtra("isOnlyNbSee",0);
        isNodeStart = getIntent().getIntExtra("isNodeStart", 0);
        isMustUploadFile = getIntent().getIntExtra("isMustUploadFile",0);
        init();//控件初始化
        try {
            // The location lookup is wrapped in a try, so an exception from it is only printed and
            // the screen still opens.
            LocationManager manager = new LocationManager(AddedFollowUpActivity.this);
            manager.getLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views shared by both modes, starts the two template requests, then configures the
     * mode-specific part. In follow-up mode that means the @ mentions, character counter and
     * no-customer rows. In acceptance mode it means the signature, the rectification form and the
     * two visibility switches. Finally it sets the hint and a default date.
     */
    private void init() {
        complementBt = (Button) findViewById(R.id.complement_added_follow_up);
        passLl = (LinearLayout) findViewById(R.id.pass_added_follow_up);
        noPassLl = (LinearLayout) findViewById(R.id.no_pass_added_follow_up);
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        remarkTv = (MessageEditText) findViewById(R.id.remark_added_follow_up);
        acceptanceRl = findViewById(R.id.acceptance_rl);

        dateTv = (TextView) findViewById(R.id.date_follow_up);
        commonLanguageTx = (TextView) findViewById(R.id.common_language_tx);
        // Package type 13 only relabels the common-phrases caption; the behavior behind it is the
        // same.
        if (ProjectDisUtils.getAppPackType() == 13) {
            commonLanguageTx.setText("跟进标准");
        }
        dateRl = findViewById(R.id.date_follow_up_rl);
        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.id_photo_view);
        // The grid allows Config.fileMaxSize attachments, the same limit the image selector below
        // receives.
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.clearMargin();//清除外面间隔
        mSelectView.setWaterMark(1);//开启拍照水印
        mSelectView.setPanoramaStr("制作720°全景");
        mSelectView.clearStyle(R.color.transparent);
        // The camera button opens the watermark image selector with the current results as its
        // initial selection, so picks made earlier stay selected. The selector's answer arrives in
        // onActivityResult under request code 732. That number is separate from the network
        // request code 732, because the two travel through different callbacks.
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(AddedFollowUpActivity.this, WaterMarkImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", Config.fileMaxSize);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {
                startActivityForResult(new Intent(AddedFollowUpActivity.this, Make720PanoramaActivity.class)
                        .putExtra("cspId", id).putExtra("projectId", projectId).putExtra("makeType", 3), 4691);
            }
        });
        findViewById(R.id.quick_reply_linear).setOnClickListener(this);
        screenTx = (TextView) findViewById(R.id.screen_tx);
        mList = (ListViewScroll) findViewById(R.id.the_words_list);
        mAdapter = new FollowUpWordAdapter(AddedFollowUpActivity.this, mWordlist, remarkTv);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);
        screenTx.setOnClickListener(this);
        // The loading dialog shown here is hidden in onSuccess for the first response that arrives
        // while sumbittype is true.
        setLoadingDiaLog(true);
        if (ProjectDisUtils.getAppPackType() == 13) {
            // Both template endpoints answer under request code 355, so one parser in onSuccess
            // fills mWordlist. fromtype is type + 2: 2 for a follow-up and 3 for an acceptance.
            _Volley().volleyRequest_GET("/haier/work_site.ashx?action=remarktemplate&pageIndex=1&pageSize=1000&cspId=" + id, 355, this);
        } else {
            _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplate&pageIndex=1&pageSize=1000&cspId=" + id + "&fromtype=" + (type + 2), 355, this);
        }
        // The category response (code 732) also carries isOnlyNbSee, which can override the intent
        // value.
        _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplatetype", 732, this);

        // Only follow-up mode binds leftAddFriend and inputNumberTx and attaches the text watcher,
        // so in acceptance mode those fields stay null and no counter runs.
        if (type == 0) { //跟进记录
            leftAddFriend = findViewById(R.id.left_add_friend);
            leftAddFriend.setOnClickListener(this);
            inputNumberTx = (TextView) findViewById(R.id.input_number_tx);
            acceptanceRl.setVisibility(View.GONE);
            dateRl.setVisibility(View.GONE);
            inputNumberTx.setText("0/999");
            remarkTv.addTextChangedListener(new AddedFollowUpActivity.EditChangedListener());
        } else {  //验收跟进
            acceptanceRl.setVisibility(View.VISIBLE);
        }
        if (type == 0) { //跟进记录
            try {
                // Stores a module marker in the shared preferences while this screen is open;
                // onDestroy writes 0 back.
                SharePreferencesUtils.setBasePreferencesInteger(this, "ProjectModule", 9272);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setTitleContent("新增跟进");
            ((TextView) findViewById(R.id.copy_tx)).setText("@");
            findViewById(R.id.copy_personnel_linear).setOnClickListener(this);
            mCopyPersonnelTx = (TextView) findViewById(R.id.copy_personnel);// 选中的人
            // Each change of the mention list rewrites the '@' label by joining every mention's
            // "value" with no separator. For example, two mentions "@Ann " and "@Bo " show as
            // "@Ann @Bo ".
            remarkTv.onMessageAiTe(new MessageEditText.MessageAiTe() {

                @Override
                public void change(List<Map<String, Object>> mlist) {
                    String addName = "";
                    for (int i = 0; i < mlist.size(); i++) {
                        addName = addName + (String) mlist.get(i).get("value");
                    }
                    mCopyPersonnelTx.setText(addName);
                }
            });
            // Restores the follow-up draft saved by onDestroy, with every '@' character removed.
            // The mentions themselves are not restored as persons, and the cursor is moved to the
            // end of the text.
            if (!TextUtils.isEmpty(DraftLocalFile.getDraftload(AddedFollowUpActivity.this, DraftLocalFile.Constants.mProgressFollow))) {
                remarkTv.setText(DraftLocalFile.getDraftload(AddedFollowUpActivity.this, DraftLocalFile.Constants.mProgressFollow).replace("@", ""));
                Utils.setEditCursorLast(remarkTv);
            }
            mNoCustomerFollowUp = (LinearLayout) findViewById(R.id.no_customer_follow_up);
            mNoCustomerFollowUp.setOnClickListener(this);
            mNoCustomerconfirmUp = (LinearLayout) findViewById(R.id.no_customer_confirm_up);
            mNoCustomerconfirmUp.setOnClickListener(this);
            mNoCustomerView = findViewById(R.id.no_customer_view);
            // The confirm row starts hidden and appears only while the record is hidden from the
            // customer and the intent's "isConfirm" is non-zero.
            mNoCustomerconfirmUp.setVisibility(View.GONE);
            // A preset from the intent marks the record as hidden from the customer; response 732
            // may apply the same preset again later.
            if(isOnlyNbSee == 1){
                noCustomerVisual = 1;
                mNoCustomerView.setBackgroundResource(R.drawable.selected_work);
                if(getIntent().getIntExtra("isConfirm",0) == 0){
                    mNoCustomerconfirmUp.setVisibility(View.GONE);
                }else{
                    mNoCustomerconfirmUp.setVisibility(View.VISIBLE);
                }
            }
            mNoCustomerconfirmView = findViewById(R.id.no_customer_confirm_view);
            haier_no_customer_tx = (TextView) findViewById(R.id.haier_no_customer_tx);
            if (ProjectDisUtils.getAppPackType() == 13) {
                haier_no_customer_tx.setText("需用户可见");
            }
            // When ProjectDisUtils.getHaierCondition() returns 1, the whole follow_linear block is
            // hidden.
            if (ProjectDisUtils.getHaierCondition() == 1){
                findViewById(R.id.follow_linear).setVisibility(View.GONE);
            }
        } else { //验收记录
            try {
                SharePreferencesUtils.setBasePreferencesInteger(this, "ProjectModule", 8815);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setTitleContent("新增验收");
            mSignViewLinear = (SignViewNewLinearLayout) findViewById(R.id.signview_linear);
            // Restores the acceptance draft in the same way as the follow-up draft, from its own
            // storage key.
            if (!TextUtils.isEmpty(DraftLocalFile.getDraftload(AddedFollowUpActivity.this, DraftLocalFile.Constants.mAcceptanceFollow))) {
                remarkTv.setText(DraftLocalFile.getDraftload(AddedFollowUpActivity.this, DraftLocalFile.Constants.mAcceptanceFollow).replace("@", ""));
                Utils.setEditCursorLast(remarkTv);
            }
            findViewById(R.id.explain_view).setOnClickListener(this);
            mRectificationFrame = (FrameLayout) findViewById(R.id.rectification_frame);
            mOpenNoticeSw = (Switch) findViewById(R.id.rectification_notice_sw);
            mOpenNoticeSw.setOnCheckedChangeListener(this);
            mAddLinear = (LinearLayout) findViewById(R.id.add_linear);
            // Must run after mAddLinear is bound, because initConstruction adds every
            // rectification row to it.
            initConstruction();
            mOpenVisibleSw = (Switch) findViewById(R.id.open_user_visible_sw);
            Switch mOpenConfirmSw = (Switch) findViewById(R.id.open_user_participate_in_sw);
            user_participate_fl = (FrameLayout) findViewById(R.id.user_participate_fl);
            mCustomerUserVisibleLinear = (LinearLayout) findViewById(R.id.customer_user_visible_linear);
            // Switching user visibility on also shows the participate row; switching it off hides
            // that row, but mConfirm keeps its last value.
            mOpenVisibleSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mVisible = 1;
                        user_participate_fl.setVisibility(View.VISIBLE);
                    } else {
                        user_participate_fl.setVisibility(View.GONE);
                        mVisible = 0;
                    }
                }
            });
            // Called after the listener is attached so that mVisible becomes 1 and the participate
            // row shows. Checking the switch before attaching the listener would leave mVisible at
            // 0 while the switch appears on. Response 357 may change this default.
            mOpenVisibleSw.setChecked(true);
            mOpenConfirmSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mConfirm = 1;
                    } else {
                        mConfirm = 0;
                    }
                }
            });
            // The permission response (code 357) decides the default visibility, whether it can be
            // changed, and whether the visibility block is hidden.
            _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=yhpermission&cspId=" + id + "&projectId=" + projectId + "&type=0", 357, this);
        }
        if (type == 0) { //跟进记录
            remarkTv.setHint("请输入跟进图文，最多999字哦");
        } else {
            remarkTv.setHint("请填写验收意见（同步整改内容）");
        }
        //填写默认日期
        Calendar calendar = Calendar.getInstance(); //获得日历的实例
        // Calendar months start at 0, hence the + 1. Parts are not zero-padded, so month index 2
        // and day 5 give "year-3-5". uploadData sends this text as "markDate".
        dateTv.setText(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
        //监听 控件
        complementBt.setOnClickListener(this);
        passLl.setOnClickListener(this);
        noPassLl.setOnClickListener(this);
    }

    /**
     * 刷新模板数据
     *
     * @param busEventType 事件类型
     */
    public void onEventMainThread(String busEventType) {
        if (busEventType.equals("Follow")) {
            if (ProjectDisUtils.getAppPackType() == 13) {
                _Volley().volleyRequest_GET("/haier/work_site.ashx?action=remarktemplate&pageIndex=1&pageSize=1000&cspId=" + id, 355, this);
            } else {
                _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplate&pageIndex=1&pageSize=1000&cspId=" + id + "&fromtype=" + (type + 2), 355, this);
            }
        }
    }

    // 渲染小表单
    private void initConstruction() {
        // The three text inputs registered here are the ones the submit check requires. The
        // chooser rows (responsible person, dates, inspector, copy party) are checked through
        // their own ids or picked values.
        intId.add(100001040);
        intId.add(100001041);
        intId.add(100001042);
        // The red asterisk in the label is HTML markup that the helper renders; the trailing 1 is
        // passed through unchanged.
        mAddLinear.addView(NoticeConfigView.getSingleInputGroup(this, 100001040, "整改名称<font color='#FF3D3E'>*</font>", "必填(最多15个字哦)", 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 12)));
        // Looks the field up after addView because getSingleInputGroup puts the new EditText into
        // hashEditView. The filter caps the rectification name at 15 characters, matching the
        // hint.
        hashEditView.get(100001040).setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        // A tap on a chooser row reaches onClick by its row id, and the picked name is written
        // into its text id. The responsible person uses 100002050, which onActivityResult fills
        // after request 10001.
        mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, responsiblePersonRowId, 100002050, ViewUtils
                .getDrawView(this, 100564654, 15, 15, com.mobile.cloudcubic.R.mipmap.icon_all_more), "责任人<font color='#FF3D3E'>*</font>", "请选择(必填)"));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 12)));

        mAddLinear.addView(NoticeConfigView.getSingleInputGroup(this, 100001041, "违规工种<font color='#FF3D3E'>*</font>", "请输入工种(必填)", 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 12)));
        // Start and end rows use startDateTextId and endDateTextId. The end-date dialog reads the
        // start text from the first so it can compute the days.
        mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, startDateRowId, startDateTextId, ViewUtils
                .getDrawView(this, 100564654, 15, 15, com.mobile.cloudcubic.R.mipmap.icon_all_more), "开始时间<font color='#FF3D3E'>*</font>", "请选择(必填)"));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 12)));
        mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, endDateRowId, endDateTextId, ViewUtils
                .getDrawView(this, 100564654, 15, 15, com.mobile.cloudcubic.R.mipmap.icon_all_more), "结束时间<font color='#FF3D3E'>*</font>", "请选择(必填)"));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 12)));
        // The days field is numeric and not focusable, so it cannot be typed into.
        // NoticeConfigView.showDataTimeDialog receives its id and fills it once an end date is
        // chosen.
        mAddLinear.addView(NoticeConfigView.getSingleInputGroup(this, 100001042, "整改天数<font color='#FF3D3E'>*</font>", "选择开始结束时间后将自动计算(必填)", 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 12)));
        hashEditView.get(100001042).setInputType(InputType.TYPE_CLASS_NUMBER);
        hashEditView.get(100001042).setFocusable(false);

        mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, inspectorRowId, 100002053, ViewUtils
                .getDrawView(this, 100564654, 15, 15, com.mobile.cloudcubic.R.mipmap.icon_all_more), "检查人<font color='#FF3D3E'>*</font>", "请选择检查人(必填)"));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 12)));
        // The copy-party row has no asterisk and is left out of validation; its result arrives as
        // request 10003.
        mAddLinear.addView(NoticeConfigView.getChoiceGroup1(this, copyPartyRowId, 100002054, ViewUtils
                .getDrawView(this, 100564654, 15, 15, com.mobile.cloudcubic.R.mipmap.icon_all_more), "抄送人", "请选择抄送人"));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 12)));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            mAddLinear.setVisibility(View.VISIBLE);
        } else {
            mAddLinear.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (type == 0) { //跟进记录
            DraftLocalFile.setDraftSave(AddedFollowUpActivity.this, DraftLocalFile.Constants.mProgressFollow, remarkTv.getText().toString());
        } else { //验收跟进
            DraftLocalFile.setDraftSave(AddedFollowUpActivity.this, DraftLocalFile.Constants.mAcceptanceFollow, remarkTv.getText().toString());
        }
        try {
            SharePreferencesUtils.setBasePreferencesInteger(this, "ProjectModule", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        type = getIntent().getIntExtra("type", 0);//传值获取 0:新增跟进 1:新增验收
        if (type == 0) {
            setContentView(R.layout.home_project_dynamic_added_follow_up_activity);//新增跟进
        } else {
            setContentView(R.layout.home_project_dynamic_added_acceptance_activity);//新增验收
        }
    }

    @Override
    protected String setTitleString() {
        return null;
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Starts at most one submission until sumbittype is reset. More than Config.fileLimitSize
     * attachments are judged by UploadPicsUtils.getOffLine; smaller sets are judged by getIsWifi.
     * A result of 1 uploads the files first (request 20840, whose response feeds uploadData). A
     * result of 2 submits immediately with an empty photo list, leaving the images for
     * UploadPicsUtils.setImageTerm after the response.
     */
    private void submitUpload() {
        if (sumbittype) {
            sumbittype = false;
            int isUploadValue = 0;
            if (mSelectView.getResults().size() > Config.fileLimitSize) {
                isUploadValue = UploadPicsUtils.getOffLine(AddedFollowUpActivity.this, mSelectView.getResults().size()); //图片上传参数
            } else {
                isUploadValue = UploadPicsUtils.getIsWifi(AddedFollowUpActivity.this, mSelectView.getResults()); //图片上传参数
            }
            if (isUploadValue == 1) {
                if (mSelectView.getResults().size() > 0) {
                    // The image-upload caption is shown only when there are files; an empty list
                    // still goes through volleyUpload with the plain loading dialog.
                    setLoadingContent("上传图片中");
                }
                setLoadingDiaLog(true);
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            } else if (isUploadValue == 2) {
                uploadData("");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == responsiblePersonRowId) {
            // 责任人
            Intent inten = new Intent(AddedFollowUpActivity.this, XZPersonnelActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("num", 21);
            bundle.putInt("cspId", id);
            bundle.putInt("id", projectId);
            inten.putExtra("data", bundle);
            startActivityForResult(inten, 10001);
        } else if (v.getId() == inspectorRowId) {
            // 检查人
            Intent inten = new Intent(AddedFollowUpActivity.this, XZPersonnelActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("num", 1);
            bundle.putInt("id", projectId);
            inten.putExtra("data", bundle);
            startActivityForResult(inten, 10002);
        } else if (v.getId() == copyPartyRowId) {//抄送人
            // The copy-party picker answers on request 10003 with partyId and partyName instead of
            // addId and addName.
            Intent inten = new Intent(AddedFollowUpActivity.this, NotifyPartyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("num", 2);
            bundle.putInt("cspId", id);
            bundle.putInt("projectId", projectId);
            inten.putExtra("data", bundle);
            startActivityForResult(inten, 10003);
        } else if (v.getId() == startDateRowId) {
            // The start-date dialog writes straight into startDateTextId, which the end-date check
            // and uploadData read.
            ContractView.showDataTimeDialog(this, startDateTextId, 0, 0);
        } else if (v.getId() == endDateRowId) {
            // The end date is refused until a start date exists. The helper receives the start
            // text, the days field id and hashEditView so it can fill the rectification days.
            TextView tx = (TextView) findViewById(startDateTextId);
            if (tx.getText().length() == 0) {
                ToastUtils.showShortToast(AddedFollowUpActivity.this, "请先选择开始时间");
            } else {
                NoticeConfigView.showDataTimeDialog(this, endDateTextId, tx.getText().toString(), 100001042, hashEditView);
            }
        } else {
            switch (v.getId()) {
                case R.id.pass_added_follow_up:
                    // Choosing pass hides both the rectification frame and the form itself, so
                    // uploadData sends no rectification fields.
                    mRectificationFrame.setVisibility(View.GONE);
                    mAddLinear.setVisibility(View.GONE);
                    passView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                    noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                    status = 1;
                    break;

                case R.id.no_pass_added_follow_up:
                    // Choosing fail shows the frame with the notice switch. The form appears only
                    // when that switch is on.
                    mRectificationFrame.setVisibility(View.VISIBLE);
                    passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                    noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                    status = 0;
                    break;
                case R.id.complement_added_follow_up:  //补充
                    // A follow-up needs non-blank text. When isNodeStart is 1, a dialog asks
                    // whether to start the schedule too: "yes" sends the start request (code 20)
                    // and then submits, "no" only submits. The dialog cannot be cancelled, so one
                    // of the two runs.
                    if (type == 0) { //新增跟进记录
                        if (TextUtils.isEmpty(remarkTv.getText().toString().trim())) {
                            ToastUtils.showShortToast(context, "请输入跟进信息");
                            break;
                        }
                        if (isNodeStart == 1) {
                            new AlertDialog(AddedFollowUpActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("是否同时将进度启动为开工？").setCancelable(false).setPositiveButton("是", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=startorfinish&id=" + id + "&type=0", 20, AddedFollowUpActivity.this);//开工
                                    submitUpload();
                                }
                            }).setNegativeButton("否", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    submitUpload();
                                }
                            }).show();
                        } else {
                            submitUpload();
                        }
                    } else { //新增 验收跟进
                        // The rectification fields are checked only while the form is visible. All
                        // three text inputs, the responsible person, the inspector and the start
                        // date must be filled; the copy party is optional. Any gap shows a single
                        // generic toast and stops the submit.
                        if (mAddLinear.getVisibility() == View.VISIBLE) {
                            boolean isNull = false;
                            for (int i = 0; i < intId.size(); i++) {
                                String result = "";
                                if (hashEditView.get(intId.get(i)) != null) {
                                    result = hashEditView.get(intId.get(i)).getText().toString();
                                }
                                if (result.equals("")) {
                                    isNull = true;
                                    break;
                                }
                            }
                            if(mPersonId.length() == 0){
                                isNull = true;
                            }
                            if (mCheckuserId.length() == 0) {
                                isNull = true;
                            }
                            TextView textView = (TextView) findViewById(startDateTextId);
                            String selectTime = textView != null ? textView.getText().toString() : "";
                            if (selectTime.equals("")) {
                                isNull = true;
                            }
                            textView = (TextView) findViewById(startDateTextId);
                            String equipCount = textView != null ? textView.getText().toString() : "";
                            if (equipCount.equals("")) {
                                isNull = true;
                            }
                            if (isNull) {
                                ToastUtils.showShortToast(this, "必填项不能为空！");
                                break;
                            }
                        }
                        // A failed acceptance requires an opinion, while a passed one may be
                        // submitted with an empty remark.
                        if (status == 0 && TextUtils.isEmpty(remarkTv.getText().toString().trim())) {
                            ToastUtils.showShortToast(context, "请填写验收意见");
                            break;
                        }
                        // When the intent's isMustUploadFile is 1, an acceptance cannot be sent
                        // without at least one attachment. upLoading applies the same rule.
                        if(isMustUploadFile == 1 && mSelectView.getResults().size() == 0){
                            ToastUtils.showShortCenterToast(this,"验收必须上传附件图片");
                            break;
                        }
                        submitUpload();
                    }
                    break;
                case R.id.quick_reply_linear: //常用语
                    if (type == 0) {
                        // The common-phrases pager uses module 2 for follow-ups and 3 for
                        // acceptances. A phrase comes back as request 291 with result code 293 and
                        // is inserted at the cursor.
                        startActivityForResult(new Intent(AddedFollowUpActivity.this, MoreCommonWordsPagerActivity.class).putExtra("module", 2).putExtra("projectId", projectId), 291);
                    } else {
                        startActivityForResult(new Intent(AddedFollowUpActivity.this, MoreCommonWordsPagerActivity.class).putExtra("module", 3).putExtra("projectId", projectId), 291);
                    }
                    break;
                case R.id.copy_personnel_linear: //@
                case R.id.left_add_friend:
                    // Both the '@' row and the add-friend icon open the single-choice person
                    // selector on request 100012. Its answer is inserted into the text as a
                    // mention.
                    startActivityForResult(new Intent(AddedFollowUpActivity.this, PersonSelectorActivity.class)
                            .putExtra("projectId", projectId).putExtra("type", 6).putExtra("noCheckTab", 0).putExtra("isCopy", 2)
                            .putExtra("fromType", 4).putExtra("isMultiple", false).putExtra("noCheckGYS", 1).putExtra("isCopyUser", 0).putExtra("isCopy", 1).putExtra("mSelectedList", new ArrayList<String>()), 100012);
                    break;
                case R.id.screen_tx: //筛选
                    // The filter screen uses the same 291 request code as the phrases pager, so a
                    // phrase picked there lands in the text the same way. typeId follows the 2/3
                    // mode rule.
                    Intent intent1 = new Intent(AddedFollowUpActivity.this, MoreCommonWordsActivity.class);
                    if (type == 0) {
                        intent1.putExtra("typeId", 2);
                    } else {
                        intent1.putExtra("typeId", 3);
                    }
                    startActivityForResult(intent1, 291);
                    break;

                case R.id.explain_view: //说明
                    // Shows a bubble under the explanation icon describing how a failed acceptance
                    // leads to a rectification notice.
                    BubblePopupWindow leftTopWindow = new BubblePopupWindow(AddedFollowUpActivity.this);
                    View leftTopView = LayoutInflater.from(AddedFollowUpActivity.this).inflate(R.layout.all_bubble_popup_view, null);
                    TextView hintTx = (TextView) leftTopView.findViewById(R.id.hint_tx);
                    hintTx.setText("当选择验收不通过时，验收人可选择性填写整改通知单，整改期间不得再次验收，整改复验通过后方可验收。");
                    leftTopWindow.setBubbleView(leftTopView);
                    leftTopWindow.show(findViewById(R.id.explain_view), Gravity.BOTTOM, 0);
                    break;
                case R.id.date_follow_up_rl: //录入日期

                    // The picker starts at today and its minimum is the current moment, so earlier
                    // days cannot be picked. Descendant focus is blocked so the date fields cannot
                    // be typed into.
                    final Calendar calendar = Calendar.getInstance();
                    DatePickerDialog mDialog = new DatePickerDialog(AddedFollowUpActivity.this, R.style.DatePickerDialog,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                      int dayOfMonth) {
                                    // Uses the same unpadded year-month-day text as the default
                                    // date, with the zero-based month shifted by one.
                                    dateTv.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                                }
                            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    mDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    mDialog.getDatePicker().setMinDate(calendar.getTimeInMillis()); //设置不能选择以前日期

                    mDialog.show();
                    break;
                case R.id.no_customer_follow_up://不需用户可见
                    // Flips the hidden-from-customer flag. Turning it on shows the confirm row
                    // only when the intent's isConfirm is non-zero; turning it off hides that row.
                    if (noCustomerVisual == 0) {
                        noCustomerVisual = 1;
                        mNoCustomerView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                        if(getIntent().getIntExtra("isConfirm",0) == 0){
                            mNoCustomerconfirmUp.setVisibility(View.GONE);
                        }else{
                            mNoCustomerconfirmUp.setVisibility(View.VISIBLE);
                        }
                    } else {
                        noCustomerVisual = 0;
                        mNoCustomerView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                        mNoCustomerconfirmUp.setVisibility(View.GONE);
                    }
                    break;
                case R.id.no_customer_confirm_up:
                    // Flips isconfirm and the check icon that shows it.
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

    @Override
    public void onSuccess(String result, int requestCode) {
        // Only the follow-up or acceptance response resets the submit guard. The loading dialog
        // stays up for other responses while a submission is in flight.
        if (requestCode == 17 || requestCode == 18) {
            sumbittype = true;
        }
        if (sumbittype || requestCode == 20840) {
            setLoadingDiaLog(false);
        }
        if (requestCode == 20840) { //提交图片上传
            uploadData(result);
        } else {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                JSONObject data, json2;
                JSONArray mArray;
                // Rebuilds the phrase list from data.rows. Each row keeps id, remark, isDel and
                // the "path" of each pathRows entry. A pathRows value that fails to parse is
                // skipped silently, leaving that phrase with whatever paths were read before the
                // error.
                if (requestCode == 355) { // 快捷回复
                    mWordlist.clear();
                    data = JSON.parseObject(json.getString("data"));
                    mArray = JSON.parseArray(data.getString("rows"));
                    if (mArray != null && mArray.size() > 0) {
                        for (int i = 0; i < mArray.size(); i++) {
                            JSONObject mJsonObject = JSON.parseObject(mArray.get(i).toString());
                            if (mJsonObject != null) {
                                FollowUpWords type = new FollowUpWords();
                                type.id = mJsonObject.getIntValue("id");
                                type.remark = mJsonObject.getString("remark");
                                type.path = new ArrayList<String>();
                                try {
                                    JSONArray mPathJson = JSON.parseArray(mJsonObject.getString("pathRows"));
                                    if (mPathJson != null && mPathJson.size() > 0) {
                                        for (int k = 0; k < mPathJson.size(); k++) {
                                            JSONObject mpath = JSON.parseObject(mPathJson.get(k).toString());
                                            if (mpath != null) {
                                                type.path.add(mpath.getString("path"));
                                            }
                                        }
                                    }
                                } catch (Exception e) {

                                }
                                type.isDel = mJsonObject.getIntValue("isDel");
                                mWordlist.add(type);
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();

                } else if (requestCode == 357) { // 是否隐藏
                    // The permission answer hides the loading dialog itself. defaultCustomerVisual
                    // sets the switch, which through its listener also updates mVisible and the
                    // participate row. noCustomerVisualEdit 0 locks the switch, and isHide 1
                    // removes the whole visibility block.
                    setLoadingDiaLog(false);
                    if (json.getIntValue("status") != 200) {
                        ToastUtils.showShortCenterToast(AddedFollowUpActivity.this, json.getString("msg"));
                    } else {
                        data = JSON.parseObject(json.getString("data"));
                        isHide = data.getIntValue("isHide");//是否隐藏
                        noCustomerVisualEdit = data.getIntValue("noCustomerVisualEdit");//可否修改
                        int defaultCustomerVisual = data.getIntValue("defaultCustomerVisual");//默认用户可见
                        if (defaultCustomerVisual == 1) {
                            mOpenVisibleSw.setChecked(true);
                        } else {
                            mOpenVisibleSw.setChecked(false);
                        }
                        if (noCustomerVisualEdit == 0) {
                            mOpenVisibleSw.setClickable(false);
                        }
                        //如果为1则隐藏
                        if (isHide == 1) {
                            mCustomerUserVisibleLinear.setVisibility(View.GONE);//隐藏用户可见
                        }
                    }
                } else if (requestCode == 732) { // 模板选择分类
                    typelist.clear();
                    data = JSON.parseObject(json.getString("data"));
                    // The server value replaces the intent's isOnlyNbSee. The preset is applied
                    // only in follow-up mode, because mNoCustomerView and the confirm row are
                    // bound only there.
                    isOnlyNbSee = data.getIntValue("isOnlyNbSee");//是否仅内部可见
                    if (isOnlyNbSee == 1 && type == 0) {
                        noCustomerVisual = 1;
                        mNoCustomerView.setBackgroundResource(R.drawable.selected_work);
                        if(getIntent().getIntExtra("isConfirm",0) == 0){
                            mNoCustomerconfirmUp.setVisibility(View.GONE);
                        }else{
                            mNoCustomerconfirmUp.setVisibility(View.VISIBLE);
                        }
                    }
                    // Category rows keep only id and name.
                    mArray = JSON.parseArray(data.getString("rows"));
                    if (mArray != null && mArray.size() > 0) {
                        for (int i = 0; i < mArray.size(); i++) {
                            JSONObject mJsonObject = JSON.parseObject(mArray.get(i).toString());
                            if (mJsonObject != null) {
                                FollowUpWordsType type = new FollowUpWordsType();
                                type.id = mJsonObject.getIntValue("id");
                                type.name = mJsonObject.getString("name");
                                typelist.add(type);
                            }
                        }
                    }
                } else if (requestCode == 17) { // 跟进
                    // After a saved follow-up, the text and its draft are cleared. Listeners are
                    // told to refresh through an EventBus EventData carrying the mode, four
                    // broadcasts and one BRConstants broadcast. One Intent is reused and only its
                    // action changes between sends, so each broadcast carries isRefresh true.
                    sumbittype = true;
                    json2 = JSON.parseObject(result);
                    remarkTv.setText("");
                    if (type == 0) { //跟进记录
                        DraftLocalFile.setDraftSave(AddedFollowUpActivity.this, DraftLocalFile.Constants.mProgressFollow, remarkTv.getText().toString());
                    } else { //验收跟进
                        DraftLocalFile.setDraftSave(AddedFollowUpActivity.this, DraftLocalFile.Constants.mAcceptanceFollow, remarkTv.getText().toString());
                    }
                    EventData mEntity = new EventData();
                    mEntity.isRefresh = true;
                    mEntity.data = type;
                    EventBus.getDefault().post(mEntity);
                    Intent intent = new Intent();
                    intent.setAction("refreshProgressPlan");
                    intent.putExtra("isRefresh", true);
                    sendBroadcast(intent);
                    intent.setAction("SinglePlanOrNodeDetailsActivity");
                    intent.putExtra("isRefresh", true);
                    sendBroadcast(intent);
                    intent.setAction("refreshProjectDynamic");
                    intent.putExtra("isRefresh", true);
                    sendBroadcast(intent);
                    intent.setAction("refreshDynamic");
                    intent.putExtra("isRefresh", true);
                    sendBroadcast(intent);
                    BRConstants.sendBroadcastActivity(this, new String[]{"project_node_follow_refresh"});//项目进度计划详情刷新
                    // setImageTerm gets the server's addUrl and projectName for the attachments. A
                    // return of 2 offers the offline-upload screen in a dialog instead of closing;
                    // any other value shows the server message and finishes.
                    int isImgToDB = UploadPicsUtils.setImageTerm(AddedFollowUpActivity.this, mSelectView.getResults(), json2.getString("addUrl"), json2.getString("projectName"), getTitleContent());
                    if (isImgToDB == 2) {
                        DialogBox.alertCloseIntent(AddedFollowUpActivity.this, json2.getString("msg") + "，是否需要跳转到离线上传界面立即上传图片", new Intent(AddedFollowUpActivity.this, UploadPicsActivity.class));
                    } else {
                        ToastUtils.showShortToast(context, json2.getString("msg"));
                        finish();
                    }
                }
                else if (requestCode == 18) { // 验收
                    // Same clean-up as a follow-up, except that the event also carries the new
                    // record id from the response and the rectification and acceptance lists are
                    // refreshed through BRConstants broadcasts.
                    sumbittype = true;
                    json2 = JSON.parseObject(result);
                    remarkTv.setText("");
                    if (type == 0) { //跟进记录
                        DraftLocalFile.setDraftSave(AddedFollowUpActivity.this, DraftLocalFile.Constants.mProgressFollow, remarkTv.getText().toString());
                    } else { //验收跟进
                        DraftLocalFile.setDraftSave(AddedFollowUpActivity.this, DraftLocalFile.Constants.mAcceptanceFollow, remarkTv.getText().toString());
                    }
                    EventData mEntity = new EventData();
                    mEntity.isRefresh = true;
                    mEntity.data = type;
                    mEntity.id = json2.getIntValue("id");
                    EventBus.getDefault().post(mEntity);
                    BRConstants.sendBroadcastActivity(this, new String[]{"project_rectication"}, true);
                    BRConstants.sendBroadcastActivity(this, new String[]{"project_acceptance", "refreshProgressPlan", "SinglePlanOrNodeDetailsActivity", "refreshProjectDynamic", "refreshDynamic"}, true);
                    int isImgToDB = UploadPicsUtils.setImageTerm(AddedFollowUpActivity.this, mSelectView.getResults(), json2.getString("addUrl"), json2.getString("projectName"), getTitleContent());
                    if (isImgToDB == 2) {
                        DialogBox.alertCloseIntent(AddedFollowUpActivity.this, json2.getString("msg") + "，是否需要跳转到离线上传界面立即上传图片", new Intent(AddedFollowUpActivity.this, UploadPicsActivity.class));
                    } else {
                        ToastUtils.showShortToast(context, json2.getString("msg"));
                        finish();
                    }
                }
            } else {
                DialogBox.alertFins(context, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Any failed request, including the template lookups, resets the guard and hides the
        // loading dialog, so the user can submit again.
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(AddedFollowUpActivity.this, error);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获得当前得到焦点的View
            View v = getCurrentFocus();
            if (shouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Compares the touch point with the focused EditText's bounds in window coordinates. The
     * inequalities are strict, so a touch exactly on an edge counts as outside. For example, a
     * field at left 40, top 300, 600 wide and 120 high keeps the keyboard only for 40 < x < 640
     * and 300 < y < 420. Views that are not an EditText, or null, never hide it.
     */
    private boolean shouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 291 && resultCode == 293) {
            remarkTv.setSelection(data.getStringExtra("name"));
        } else if (requestCode == 5478 && resultCode == 4662) { //签名
            mSignViewLinear.setSignStr(data.getStringExtra("signImgUrl"));
        } else if (requestCode == 4691 && resultCode == 5682) {
            ArrayList<String> mResults = new ArrayList<String>();
            // Builds a panorama entry as four parts joined by the "|p|a|n|o|r|a|" separator:
            // marker, thumbnail path, VR path and name. uploadData splits it back at that
            // separator. The entry is placed at index 0, ahead of the existing attachments, which
            // are copied after it.
            mResults.add(0, "isPanorama" + "|p|a|n|o|r|a|" + data.getStringExtra("_thumPath") + "|p|a|n|o|r|a|" + data.getStringExtra("_VRPath") + "|p|a|n|o|r|a|" + data.getStringExtra("panoramaName"));
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                mResults.add(mSelectView.getResults().get(i));
            }
            mSelectView.setResults(mResults);
        } else if (requestCode == 732) { //新图片选择器
            // The image selector returns the full selection, so it replaces the attachment list
            // rather than adding to it. A cancelled selection leaves the list unchanged.
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            HashSet<FileInfo> files = (HashSet) data.getSerializableExtra("sendSelectedFiles");
            Iterator<FileInfo> iterator = files.iterator();
            ArrayList<String> mResults = new ArrayList<String>();

            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                mResults.add(mSelectView.getResults().get(i));
            }


            while (iterator.hasNext()) {
                FileInfo fileInfo = iterator.next();
                Uri uri = Uri.parse("file://" + fileInfo.getFilePath());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mResults.add(AboutUsActivity.getPath(this, uri));
                } else {
                    mResults.add(uri.getPath());
                }
            }
            mSelectView.setResults(mResults);
        } else {
            switch (requestCode) {
                case 100012:
                    if (resultCode == 256) {
                        // The two timestamps are a few statements apart. When their gap is under
                        // 500 ms, the mention is inserted with key "type|addId" and text "@name ",
                        // and the thread then sleeps for the rest of the 500 ms. A null type
                        // becomes the text "null" in the key, which uploadData rewrites to "N".
                        long startTime = System.currentTimeMillis();
                        String addName = data.getStringExtra("addName");
                        String addtype = data.getStringExtra("type");
                        String addId = data.getStringExtra("addId");
                        long lastTime = System.currentTimeMillis();
                        if (lastTime - startTime < 500) {
                            try {
                                remarkTv.addPersion(addtype + "|" + addId, "@" + addName + " ");
                                Thread.sleep(500 - (lastTime - startTime));
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10001:
                    if (resultCode == 256) {
                        // Keeps the responsible person's id and type for the "userid" and
                        // "usertype" parameters and shows the name in the row's text view.
                        mPersonId = data.getStringExtra("addId");
                        mPersonType = data.getStringExtra("type");
                        int responsiblePersonTextId = 100002050;
                        TextView textView = (TextView) findViewById(responsiblePersonTextId);
                        textView.setText(data.getStringExtra("addName"));
                    }
                    break;
                case 10002:
                    if (resultCode == 256) {
                        // Keeps the inspector id, which validation requires and uploadData sends
                        // as "checkuserid".
                        mCheckuserId = data.getStringExtra("addId");
                        int inspectorTextId = 100002053;
                        TextView textView = (TextView) findViewById(inspectorTextId);
                        textView.setText(data.getStringExtra("addName"));
                    }
                    break;
                case 10003:
                    if (resultCode == 256) {
                        // Keeps the copy-party id for the optional "copyuser" parameter.
                        mPartyId = data.getStringExtra("partyId");
                        int copyPartyTextId = 100002054;
                        TextView textView = (TextView) findViewById(copyPartyTextId);
                        textView.setText(data.getStringExtra("partyName"));
                    }
                    break;

            }
        }
    }

    @Override
    public void upLoading() {
        if(isMustUploadFile == 1 && mSelectView.getResults().size() == 0){
            ToastUtils.showShortCenterToast(this,"验收必须上传附件图片");
        } else{
            setLoadingDiaLog(true);
            setLoadingContent("图片上传中");
            int isUploadValue = UploadPicsUtils.getIsWifi(AddedFollowUpActivity.this, mSelectView.getResults()); //图片上传参数
            if (isUploadValue == 1) {
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            } else if (isUploadValue == 2) {
                uploadData("");
            }
        }
    }

    /**
     * Posts the record. Panorama entries are collected into a JSON array for "vrenccode".
     * Follow-ups are sent as request 17 with the mention keys; acceptances are sent as request 18
     * with the signature, the visibility flags and, when the form is visible, the rectification
     * fields. photoList is the upload response text, or "" when the upload step was skipped.
     */
    private void uploadData(String photoList) {
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        String remark = remarkTv.getText().toString().trim();
        String date = dateTv.getText().toString().trim();
        Log.i("TAG", "传入参数:" + "status:" + status + "projectId:" + projectId + "ID:" + id + "mark:" + remark + "date:" + date + "photoList:" + photoList);
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                // Only attachments accepted by Utils.mIncluteDomainUrl are examined. The regex
                // escapes each '|' as [|], so
                // "isPanorama|p|a|n|o|r|a|T|p|a|n|o|r|a|V|p|a|n|o|r|a|N" splits into four parts:
                // marker, T, V, N. Entries that give any other count are skipped.
                if(Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                    String[] urllist = mSelectView.getResults().get(i).split("[|]p[|]a[|]n[|]o[|]r[|]a[|]");
                    if (urllist.length == 4) {
                        JSONObject jsonObject = new JSONObject();
                        // The thumbnail path, with "_thum" removed, gives the image URL; the VR
                        // path is Base64-encoded; the name becomes the title. Any exception here
                        // is only printed, and the array keeps the entries built so far.
                        jsonObject.put("ImgPath", Utils.getImageFileUrl(urllist[1].replace("_thum", "")));
                        jsonObject.put("VrPath", Base64.encodeToString(urllist[2].getBytes(), Base64.DEFAULT));
                        jsonObject.put("Title", urllist[3]);
                        jsonArray.add(jsonObject);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (type == 0) { //跟进记录
            Map<String, String> map = new HashMap<String, String>();
            map.put("mark", remark);
            map.put("nocustomervisual", noCustomerVisual + "");
            map.put("isconfirm", isconfirm + "");
            map.put("markDate", date + "");
            map.put("photoList", photoList + "");
            // Joins the mention keys with commas and no trailing comma: keys "2|15" and "3|8" give
            // "2|15,3|8". Every "null" substring then becomes "N", so a key "null|15" is sent as
            // "N|15".
            List<Map<String, Object>> mkeylist = remarkTv.getPersons();//获取@人列表
            String personStr = "";
            for (int i = 0; i < mkeylist.size(); i++) {
                String ids = (String) mkeylist.get(i).get("key");
                if (i < mkeylist.size() - 1) {
                    personStr = personStr + ids + ",";
                } else {
                    personStr = personStr + ids;
                }
            }
            map.put("personstr", personStr.replace("null", "N"));
            map.put("vrenccode", jsonArray.toString());

            // Package type 13 posts to its own endpoint. Both endpoints answer as request 17, so
            // onSuccess handles either response in the same way.
            if (ProjectDisUtils.getAppPackType() == 13) {
                _Volley().volleyStringRequest_POST("/haier/work_site.ashx?action=addcspremark&projectId=" + projectId + "&id=" + id + "", 17, map, this);
            } else {
                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/newconstructionschedule.ashx?action=addmark&projectId=" + projectId + "&id=" + id + "", 17, map, this);
            }
        } else { //验收跟进
            Map<String, String> params = new HashMap<String, String>();
            // The rectification parameters (name, work type, days, people, dates, isRemould "1")
            // are added only while the form is visible. When it is hidden, only the common
            // acceptance fields below are sent.
            if (mAddLinear.getVisibility() == View.VISIBLE) {
                params.put("name", hashEditView.get(100001040) != null ? hashEditView.get(100001040).getText().toString() : "");
                params.put("worktype", hashEditView.get(100001041) != null ? hashEditView.get(100001041).getText().toString() : "");
                params.put("day", hashEditView.get(100001042) != null ? hashEditView.get(100001042).getText().toString() : "");
                params.put("cspid", id + "");
                params.put("userid", mPersonId + "");//责任人
                params.put("usertype", mPersonType + "");
                params.put("checkuserid", mCheckuserId);
                params.put("copyuser", mPartyId);//抄送人
                params.put("isflow", status + "");
                params.put("isRemould", "1");//是否整改
                TextView textView = (TextView) findViewById(startDateTextId);
                String selectTime = textView != null ? textView.getText().toString() : "";
                params.put("begindate", selectTime);
                textView = (TextView) findViewById(endDateTextId);
                String equipCount = textView != null ? textView.getText().toString() : "";
                params.put("enddate", equipCount);
            }
            params.put("status", status + "");
            params.put("noCustomerVisual", mVisible + "");
            params.put("isJoin", mConfirm + "");
            // The signature string always comes from the signature layout, which is bound only in
            // acceptance mode, the only mode that reaches this branch.
            params.put("writestr", mSignViewLinear.getSignStr());
            params.put("remarks", remark + "");
            params.put("markDate", date + "");
            params.put("photoList", photoList + "");
            params.put("vrenccode", jsonArray.toString());
            _Volley().volleyStringRequest_POST("/mobileHandle/myproject/newconstructionschedule.ashx?action=addacceptremarkv1&projectId=" + projectId + "&id=" + id + "", 18, params, this);
        }
    }

    /**
     * Keeps the follow-up counter and the '@' shortcut. onTextChanged updates the "n/999" label,
     * and afterTextChanged opens the group picker when the text did not get shorter and now ends
     * with '@'.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the current length against the 999 limit, for example "12/999".
            inputNumberTx.setText(s.length() + "/999");
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // inputLength holds the previous length, so deletions never trigger the picker.
                // For example, typing "ab@" goes from 2 to 3 characters and ends in '@', so
                // PickGroupActivity opens on request 100012 if isAite is still true.
                if (inputLength <= s.toString().length()) {
                    String aiTe = s.toString().substring(s.toString().length() - 1, s.toString().length());
                    if (aiTe.length() == 1) {
                        if (aiTe.equals("@") && isAite) {
                            isAite = false;
                            startActivityForResult(new Intent(AddedFollowUpActivity.this, PickGroupActivity.class)
                                    .putExtra("projectId", projectId), 100012);
                        }
                    }
                }
                // Recorded after the check, so the next call compares with this edit's length. Any
                // exception in the check is swallowed so typing continues.
                inputLength = s.toString().length();
                if (temp.length() > 999) {

                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Text length seen at the previous afterTextChanged call, starting at 0.
     */
    private int inputLength;
    private View leftAddFriend;
    private TextView inputNumberTx;
    /**
     * Fixed view ids for the generated rectification rows. The row ids route taps in onClick, and
     * the text ids let the date texts be read back by findViewById. The matching text ids for the
     * responsible person, inspector and copy party are written as literals where they are used.
     */
    @IdRes
    int responsiblePersonRowId = 100001050;
    @IdRes
    int startDateRowId = 100001051;
    @IdRes
    int endDateRowId = 100001052;
    @IdRes
    int inspectorRowId = 100001053;
    @IdRes
    int copyPartyRowId = 100001054;
    @IdRes
    int startDateTextId = 100002051;
    @IdRes
    int endDateTextId = 100002052;

    @Override
    protected void onResume() {
        super.onResume();
        isAite = true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
