/*
 * Shows one work report (a task, daily, weekly or monthly report) fetched from the server and
 * rebuilds its whole body from the response each time it loads. The body includes template
 * sections, custom fields, task rows, pictures, copied and read people, an optional score and the
 * comment thread. Several fields are shared across the steps: id, position, infoList and
 * pageIndex. Through them the previous and next controls walk a list of reports passed in the
 * intent, and a paged request loads more reports when the end of that list is reached. Replies are
 * posted, and delete and edit are offered from an action sheet. Each network result returns to
 * onSuccess, where a numeric request code chooses the branch, and every state change is followed
 * by a fresh detail request. initView relies on the layout and the intent extras applied in
 * onCreateView having been set first.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.DailyReportPicturAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.FollowAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.MissionItemAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.ReplyAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.ReplyPicAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.AllChange;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ChildReply;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.coordination.workreport.bean.FollowCount;
import com.mobile.cloudcubic.home.coordination.workreport.bean.MissionItem;
import com.mobile.cloudcubic.home.coordination.workreport.bean.Replys;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportInfo;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportTemplate;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.entity.ImagePath;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.RecyvItemDecoration;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own click, text-change, touch, pull-refresh and reply-adapter callback, so
 * every user action and every server result passes through methods of this one class.
 */
public class ReportDeailActivity extends BaseActivity implements View.OnClickListener, TextWatcher, View.OnTouchListener, PullToRefreshBase.OnRefreshListener2<ScrollView>, ReplyAdapter.ReplyInter {
    public static final String TAG = "ReportDeail";
    /**
     * Static flag, shared by every instance: when it holds 1, onResume resets it to 0 and fetches
     * the detail again. onCreate clears it so a leftover value cannot cause a second fetch.
     */
    public static int isRefreshData = 0;
    /**
     * All three are refilled from each detail response. They decide whether the edit icon is set
     * and which items onIntentClick offers.
     */
    private int isEdit, isMyRecord, deleteStatus;
    /**
     * id is the report currently shown. commentId is the "id" returned in the detail response and
     * is used in the reply URLs. position indexes infoList. pageIndex is the page of requestUrl
     * most recently requested.
     */
    private int id, commentId, position, pageIndex;
    private PullToRefreshScrollView pullScrollview;
    private ListViewScroll commentLv;
    private RecyclerView pictureRecyv, replyPicRecyv;
    private ImageView headIv, replyImgIv, copyIv, readIv;
    private TextView nameTv, timeTv, imageCountTv, copyCountTv, readCountTv, imgReplyTv, lv_commtentsize, projectname_tx;
    private TextView sendTv;
    private EditText replyEt;
    private RelativeLayout readReal, copyToReal;
    private LinearLayout picureLine, contentLine, replyLine;

    /**
     * Backing list of replyAdapter. It is cleared and refilled in place, so the adapter keeps
     * seeing the same list object.
     */
    private List<Replys> replyList = new ArrayList<>();
    private DailyReportPicturAdapter picturAdapter;
    private ReplyAdapter replyAdapter;
    /**
     * Template sections from the last detail response, cleared at the start of every detail load.
     */
    private ArrayList<ReportTemplate> templateList = new ArrayList<>();
    /**
     * Shared by reference with picturAdapter, so it must be changed in place rather than
     * reassigned for the adapter to see new pictures.
     */
    private List<String> picturelist = new ArrayList<>();
    /**
     * Copied and read people from the last detail response. They are posted as sticky events when
     * the matching row is tapped.
     */
    private ArrayList<CopyPeople> copyList = new ArrayList<>(), readList = new ArrayList<>();

    /**
     * -1 means a top-level reply. Any other value adds a replyId parameter to the reply URL.
     * Tapping view_reply resets it to -1.
     */
    private int replyId = -1;
    /**
     * Paths picked in the image selector. The same list is handed back to the selector as its
     * initial selection.
     */
    private ArrayList<String> replyPics = new ArrayList<>();
    private String name, titleName, getClass;
    private String companycode;
    private View replyView;
    //跳转
    private String requestUrl;

    /**
     * Reports the previous and next controls step through; position indexes into it, and the paged
     * request appends to it.
     */
    private List<ReportInfo> infoList = new ArrayList<>();

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The layout must be set here, before initView calls findViewById on its views.
        setContentView(R.layout.home_workreport_daily_detail);
        // A missing extra is replaced with an empty list, so the size checks in initView and
        // onClick never see null.
        infoList = (List<ReportInfo>) getIntent().getSerializableExtra("infoList");
        if (infoList == null) {
            infoList = new ArrayList<>();
        }
        requestUrl = getIntent().getStringExtra("requestUrl");
        // position defaults to 0 (the first report) and pageIndex defaults to 1, the page the
        // incoming list is taken to come from.
        position = getIntent().getIntExtra("position", 0);
        pageIndex = getIntent().getIntExtra("pageIndex", 1);
        id = getIntent().getIntExtra("id", 0);
        getClass = getIntent().getStringExtra("className");
        companycode = getIntent().getStringExtra("companycode");
        // String concatenation would put the text "null" into the detail URL, so a missing code
        // becomes an empty string instead.
        if (TextUtils.isEmpty(companycode)) {
            companycode = "";
        }
        // Picks the screen title from the caller's list type; a value other than these four leaves
        // titleName null.
        switch (getClass) {
            case "tasklist":
                titleName = "任务详情";
                break;
            case "dailylist":
                titleName = "日报详情";
                break;
            case "weeklylist":
                titleName = "周报详情";
                break;
            case "monthlylist":
                titleName = "月报详情";
                break;
        }
        setTitleString();
    }

    private String todayWork, tomorrowWork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the activity registers for events before any request is made, initView
        // binds the views that initData attaches adapters to, and only then does getData start the
        // first detail fetch.
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        initView();
        initData();
        // Clears a flag that may have been left set by an earlier screen, so onResume does not
        // fetch a second time right after this load.
        isRefreshData = 0;
        getData();
    }


    /**
     * Detail request for the current id, with request code 732. Its response rebuilds the whole
     * screen in onSuccess.
     */
    private void getData() {
        setLoadingDiaLog(true);
        // companycode is already non-null here, and isnew=1 is sent on every detail request.
        _Volley().volleyRequest_GET("/newmobilehandle/newcalenderprogramme.ashx?action=newdetail&id=" + id + "&companycode=" + companycode + "&isnew=1", 732, ReportDeailActivity.this);
    }

    /**
     * Requests page pageIndex of the caller's list with request code 355. onSuccess appends the
     * rows to infoList and moves to the first new one.
     */
    private void getPageData() {
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(requestUrl, pageIndex, Config.pageSize, 355, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so the bus stops delivering events to a finished
        // activity.
        EventBus.getDefault().unregister(this);
    }

    private boolean isRefresh;

    @Override
    protected void onResume() {
        super.onResume();
        // isRefresh is only cleared here; the reload decision rests on isRefreshData alone.
        if (isRefresh) {
            isRefresh = false;
        }
        // Other code sets the static flag to 1 to ask for a reload the next time this screen
        // becomes visible.
        if (isRefreshData == 1) {
            isRefreshData = 0;
            getData();
        }
    }


    @Override
    public void reply(Replys re) {
        startActivity(new Intent(this, CommentReplyActivity.class).putExtra("commentId", commentId).putExtra("replyId", re.id).putExtra("title", re.name));
    }

    /**
     * EventBus calls this on the main thread for a posted Replys object. It only sets isRefresh.
     */
    public void onEventMainThread(Replys re) {
        isRefresh = true;
    }

    /**
     * A posted Boolean true reloads the detail; a false value is ignored.
     */
    public void onEventMainThread(Boolean isRefresh) {
        if (isRefresh) {
            getData();
        }
    }

    private void initData() {
        // Both adapters wrap the list fields directly, which is why onSuccess clears and refills
        // those lists instead of replacing them.
        replyAdapter = new ReplyAdapter(ReportDeailActivity.this, replyList);
        commentLv.setAdapter(replyAdapter);
        picturAdapter = new DailyReportPicturAdapter(ReportDeailActivity.this, picturelist);
        pictureRecyv.addItemDecoration(new RecyvItemDecoration(ReportDeailActivity.this, 14, 14, 4));
        // The picture strip scrolls horizontally inside the pull-to-refresh scroll view.
        pictureRecyv.setLayoutManager(new LinearLayoutManager(ReportDeailActivity.this, LinearLayoutManager.HORIZONTAL, false));
        pictureRecyv.setAdapter(picturAdapter);
        // Links the adapter's reply taps back to reply() above.
        replyAdapter.setReplyInter(ReportDeailActivity.this);
    }

    private void initView() {
        pullScrollview = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        // Mode.BOTH turns on pull-down and pull-up; pull-down reloads the detail and pull-up only
        // closes its indicator.
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, false);
        headIv = (ImageView) findViewById(R.id.iv_head);
        replyImgIv = (ImageView) findViewById(R.id.iv_img_reply);
        nameTv = (TextView) findViewById(R.id.tv_name);
        timeTv = (TextView) findViewById(R.id.tv_time);
        readCountTv = (TextView) findViewById(R.id.tv_read_count);
        copyCountTv = (TextView) findViewById(R.id.tv_copy_count);
        imgReplyTv = (TextView) findViewById(R.id.tv_img_reply);
        copyIv = (ImageView) findViewById(R.id.iv_copy);
        readIv = (ImageView) findViewById(R.id.iv_read);
        lv_commtentsize = (TextView) findViewById(R.id.lv_commtentsize);
        projectname_tx = (TextView) findViewById(R.id.projectname_tx);
        commentLv = (ListViewScroll) findViewById(R.id.lv_commtent);
        // Empty view for the comment list reads "No comments yet..." and is 180dp tall.
        ScrollConstants.setListViewTextEmpty(commentLv, ReportDeailActivity.this, "暂无评论...", Utils.dip2px(ReportDeailActivity.this, 180));
        sendTv = (TextView) findViewById(R.id.tv_send);
        imageCountTv = (TextView) findViewById(R.id.tv_image_count);
        replyEt = (EditText) findViewById(R.id.et_reply);
        // Typing in the reply box drives afterTextChanged, which sets the send button's colour.
        replyEt.addTextChangedListener(this);
        readReal = (RelativeLayout) findViewById(R.id.real_read);
        copyToReal = (RelativeLayout) findViewById(R.id.real_copy_to);
        picureLine = (LinearLayout) findViewById(R.id.line_picture);
        contentLine = (LinearLayout) findViewById(R.id.line_content);
        replyLine = (LinearLayout) findViewById(R.id.line_reply);
        replyLine.setOnClickListener(this);
        findViewById(R.id.line_score).setOnClickListener(this);
        pictureRecyv = (RecyclerView) findViewById(R.id.recyv_picture);
        replyPicRecyv = (RecyclerView) findViewById(R.id.recyv_reply_pic);
        replyPicRecyv.setLayoutManager(new LinearLayoutManager(ReportDeailActivity.this, LinearLayoutManager.HORIZONTAL, false));
        // Nested scrolling is turned off so the outer scroll view handles drags over the reply
        // picture strip.
        replyPicRecyv.setNestedScrollingEnabled(false);
        replyView = findViewById(R.id.view_reply);
        // Any touch-down or drag on the scroll view hides the soft keyboard through onTouch.
        pullScrollview.setOnTouchListener(ReportDeailActivity.this);
        readReal.setOnClickListener(this);
        copyToReal.setOnClickListener(this);
        sendTv.setOnClickListener(this);
        replyView.setOnClickListener(this);
        imgReplyTv.setOnClickListener(this);
        // When no report list was passed, the previous/next bar is hidden, because there is
        // nothing to step through.
        if (infoList.size() == 0) {
            findViewById(R.id.report_page_linear).setVisibility(View.GONE);
        }
        findViewById(R.id.previous_linear).setOnClickListener(this);
        // At the first report there is no previous one, so that control is dimmed to 40% opacity.
        if (position == 0) {
            findViewById(R.id.previous_view).setAlpha((float) 0.4);
        }
        findViewById(R.id.next_linear).setOnClickListener(this);
        imgReplyTv.setOnClickListener(ReportDeailActivity.this);
        // The picture-reply controls start hidden; view_reply hides them again when the reply
        // target is reset.
        changeReplyPicStatus(View.GONE);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alert(ReportDeailActivity.this, jsonIsTrue.getString("msg"));
            return;
        }
        // Delete result: an AllChange with changType 0 and this list type is posted for list
        // screens to handle, the message is shown as a toast and the screen closes.
        if (code == 357) {
            AllChange allChange = new AllChange();
            allChange.changType = 0;
            allChange.className = getClass;
            EventBus.getDefault().post(allChange);
            ToastUtils.showShortCenterToast(ReportDeailActivity.this, jsonIsTrue.getString("msg"));
            finish();
            return;
        }
        // Next-page result: rows are appended to infoList with only id, cspId and cspStatus set.
        if (code == 355) {
            JSONObject jsonObject = jsonIsTrue.getJSONObject("data");
            JSONArray jsonArray = jsonObject.getJSONArray("rows");
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject j = jsonArray.getJSONObject(i);
                ReportInfo info = new ReportInfo();
                info.id = j.getIntValue("id");
                info.cspId = j.getIntValue("cspId");
                info.cspStatus = j.getIntValue("cspStatus");
                infoList.add(info);
            }
            // An empty page means there is nothing after the current report, so next is dimmed and
            // the toast says the last report for the current conditions has been reached.
            if (jsonArray.size() == 0) {
                findViewById(R.id.next_view).setAlpha((float) 0.4);
                ToastUtils.showShortCenterToast(ReportDeailActivity.this, "已达目前条件最后一项汇报");
            } else {
                // position was the last index before the append, so adding one lands on the first
                // new row. For example, with 10 reports and position 9, a page of 10 rows makes
                // the size 20, position becomes 10 and id becomes the id of infoList[10].
                position++;
                id = infoList.get(position).id;
                getData();
            }

            return;
        }
        // Detail result: the dynamic container and the people and template lists are emptied
        // first, so stepping, refreshing or replying never stacks a second copy of the content.
        if (code == 732) {
            contentLine.removeAllViews();
            copyList.clear();
            readList.clear();
            templateList.clear();
            JSONObject jsonObject = jsonIsTrue.getJSONObject("data");
            commentId = jsonObject.getIntValue("id");
            isEdit = jsonObject.getIntValue("isEdit");
            isMyRecord = jsonObject.getIntValue("isMyRecord");
            deleteStatus = jsonObject.getIntValue("status");
            // && binds tighter than ||, so the edit icon is set when the record is the user's own
            // and its status is 0, or when isEdit is 1. For example, isMyRecord 0 with isEdit 1
            // still sets it.
            if (isMyRecord == 1 && deleteStatus == 0 || isEdit == 1) {
                setOperationImage(R.mipmap.icon_design_progress_edit_nor);
            }
            String headUlr = jsonObject.getString("avatars");
            name = jsonObject.getString("username");
            String time = jsonObject.getString("createTime");
            ImagerLoaderUtil.getInstance(ReportDeailActivity.this).displayMyImage(headUlr, headIv, R.drawable.userhead_portrait);
            nameTv.setText(name);
            timeTv.setText(time);
            // The project name is shown only when the response has a non-empty one.
            if (!TextUtils.isEmpty(jsonObject.getString("projectName"))) {
                projectname_tx.setVisibility(View.VISIBLE);
                projectname_tx.setText(jsonObject.getString("projectName"));
            }
            // Today's rows become FollowCount cells in a 3-column grid. That grid is added to the
            // container before any template, with its hint hidden.
            JSONArray todayArray = jsonObject.getJSONArray("todayWorkRows");
            ArrayList<FollowCount> todayList = new ArrayList<>();
            for (int i = 0; i < todayArray.size(); i++) {
                JSONObject toadyChildObj = todayArray.getJSONObject(i);
                FollowCount template = new FollowCount();
                template.count = toadyChildObj.getIntValue("count");
                template.title = toadyChildObj.getString("title");
                template.module = toadyChildObj.getIntValue("module");
                todayList.add(template);
            }
            if (todayList.size() > 0) {
                View v = LayoutInflater.from(ReportDeailActivity.this).inflate(R.layout.home_workreport_addtemplates_follow, null);
                TextView hintTv = (TextView) v.findViewById(R.id.tv_hint);
                hintTv.setVisibility(View.GONE);
                RecyclerView followRecyv = (RecyclerView) v.findViewById(R.id.recyv_follow);
                followRecyv.setNestedScrollingEnabled(false);
                FollowAdapter followAdapter1 = new FollowAdapter(ReportDeailActivity.this, todayList);
                followRecyv.setLayoutManager(new GridLayoutManager(ReportDeailActivity.this, 3));
                followRecyv.setAdapter(followAdapter1);
                contentLine.addView(v);
            }
            // Tomorrow's rows are built the same way and placed after today's grid, still ahead of
            // the templates.
            JSONArray tomorrowArray = jsonObject.getJSONArray("tomorrowWorkRows");
            ArrayList<FollowCount> tomorrowList = new ArrayList<>();
            for (int i = 0; i < tomorrowArray.size(); i++) {
                JSONObject tomorrowChildObj = tomorrowArray.getJSONObject(i);
                FollowCount template = new FollowCount();
                template.count = tomorrowChildObj.getIntValue("count");
                template.title = tomorrowChildObj.getString("title");
                template.module = tomorrowChildObj.getIntValue("module");
                tomorrowList.add(template);
            }
            if (tomorrowList.size() > 0) {
                View v = LayoutInflater.from(ReportDeailActivity.this).inflate(R.layout.home_workreport_addtemplates_follow, null);
                TextView hintTv = (TextView) v.findViewById(R.id.tv_hint);
                hintTv.setVisibility(View.GONE);
                RecyclerView followRecyv = (RecyclerView) v.findViewById(R.id.recyv_follow);
                followRecyv.setNestedScrollingEnabled(false);
                FollowAdapter followAdapter1 = new FollowAdapter(ReportDeailActivity.this, tomorrowList);
                followRecyv.setLayoutManager(new GridLayoutManager(ReportDeailActivity.this, 3));
                followRecyv.setAdapter(followAdapter1);
                contentLine.addView(v);
            }
            // Each template keeps its raw before and after custom-field arrays so the render loop
            // can place them around it.
            JSONArray someWorkArray = jsonObject.getJSONArray("templatesRow");
            for (int i = 0; i < someWorkArray.size(); i++) {
                JSONObject childObj = someWorkArray.getJSONObject(i);
                ReportTemplate template = new ReportTemplate();
                template.titleStr = childObj.getString("titleStr");
                template.remark = childObj.getString("remark");
                template.type = childObj.getIntValue("type");
                template.afterCustomRows = childObj.getJSONArray("afterCustomRows");
                template.beforeCustomRows = childObj.getJSONArray("beforeCustomRows");
                templateList.add(template);
            }
            // Every template type inflates the same layout; only the position in the list changes
            // what is attached.
            for (int i = 0; i < templateList.size(); i++) {
                ReportTemplate template = templateList.get(i);
                View v = null;
                switch (template.type) {
                    case 2:
                        v = LayoutInflater.from(ReportDeailActivity.this).inflate(R.layout.home_workreport_addtemplates, null);
                        break;
                    case 3:
                        v = LayoutInflater.from(ReportDeailActivity.this).inflate(R.layout.home_workreport_addtemplates, null);
                        break;
                    default:
                        v = LayoutInflater.from(ReportDeailActivity.this).inflate(R.layout.home_workreport_addtemplates, null);
                        break;
                }
                TextView titleTv = (TextView) v.findViewById(R.id.tv_title);
                EditText contEt = (EditText) v.findViewById(R.id.et_content);
                // A minimum of one line lets short remarks take up only one line.
                contEt.setMinLines(1);
                // Only the first two templates get extra content: the first receives today's
                // progress and tasks, the second tomorrow's plan. This happens only if the
                // inflated layout contains line_follow.
                if (i == 0 || i == 1) {//第一个模板要装载今日进展，第二个模板要装载明日计划
                    LinearLayout followLine = (LinearLayout) v.findViewById(R.id.line_follow);
                    if (followLine != null) {
                        switch (i) {
                            case 0:
                                // The follow area is shown as soon as there is any today row, even
                                // if none has moduleContent.
                                if (todayArray.size() > 0) {
                                    followLine.setVisibility(View.VISIBLE);
                                }
                                // Task rows are attached only when the screen was not opened from
                                // the task list.
                                if (!getClass.equals("tasklist")) { //非任务汇报需要添加任务数据
                                    JSONArray missionArray = jsonObject.getJSONArray("taskRows");
                                    if (missionArray != null) {
                                        ArrayList<MissionItem> missionList = new ArrayList<>();
                                        for (int k = 0; k < missionArray.size(); k++) {
                                            JSONObject toadyChildObj = missionArray.getJSONObject(k);
                                            MissionItem tEntity=new MissionItem();
                                            tEntity.id=toadyChildObj.getIntValue("id");
                                            tEntity.cspId=toadyChildObj.getIntValue("cspId");
                                            tEntity.isComplete=toadyChildObj.getIntValue("taskState");
                                            tEntity.title=toadyChildObj.getString("title");
                                            tEntity.createTime=toadyChildObj.getString("createTime");
                                            tEntity.lastTrackTime=toadyChildObj.getString("lastTrackTime");
                                            tEntity.noTrackDays=toadyChildObj.getIntValue("noTrackDays");
                                            tEntity.content=toadyChildObj.getString("projectName");
                                            // Every label overwrites the same three fields, so
                                            // only the last label survives. For example, with two
                                            // labels the second one's name, colour and background
                                            // are kept.
                                            JSONArray labelRows = toadyChildObj.getJSONArray("labelRows");
                                            for (int j = 0; j < labelRows.size(); j++) {
                                                JSONObject object = labelRows.getJSONObject(j);
                                                tEntity.typeStr=object.getString("name");
                                                tEntity.color=object.getString("color");
                                                tEntity.backcolor=object.getString("bgcolor");
                                            }
                                            missionList.add(tEntity);
                                        }
                                        // Builds the task list only when there is at least one
                                        // task. The toggle views are stored in fields so the
                                        // all_mission_linear click in onClick can switch them
                                        // later.
                                        if (missionList.size() > 0) {
                                            View missionView = LayoutInflater.from(ReportDeailActivity.this).inflate(R.layout.home_workreport_addtemplates_mission, null);
                                            RecyclerView followRecyv = (RecyclerView) missionView.findViewById(R.id.recyv_mission);
                                            followRecyv.setNestedScrollingEnabled(false);
                                            // The field is replaced on every detail load, so the
                                            // expand/collapse toggle always acts on the latest
                                            // task list.
                                            followAdapter = new MissionItemAdapter(ReportDeailActivity.this, missionList);
                                            followRecyv.setLayoutManager(new LinearLayoutManager(ReportDeailActivity.this));
                                            followRecyv.setAdapter(followAdapter);
                                            followLine.addView(missionView);
                                            followLine.setVisibility(View.VISIBLE);
                                            mAllMissionLinear = (LinearLayout) missionView.findViewById(R.id.all_mission_linear);
                                            mAllMissionTx = (TextView) missionView.findViewById(R.id.all_mission_tx);
                                            mAllMissionView = missionView.findViewById(R.id.all_mission_view);
                                            mAllMissionLinear.setOnClickListener(this);
                                            // The toggle reads "Expand all tasks (N)". For
                                            // example, 7 tasks give "(7)", and the toggle is shown
                                            // because 7 is more than 5.
                                            mAllMissionTx.setText("展开全部任务(" + missionList.size() + ")");
                                            mAllMissionView.setBackgroundResource(R.mipmap.icon_common_expand_n);
                                            if (missionList.size() > 5) {
                                                mAllMissionLinear.setVisibility(View.VISIBLE);
                                            } else {
                                                mAllMissionLinear.setVisibility(View.GONE);

                                            }
                                        }

                                    }
                                }
                                // Each row with non-empty moduleContent becomes a gray 14sp text
                                // with 10dp side and 8dp vertical padding, added after any task
                                // list.
                                for (int k = 0; k < todayArray.size(); k++) {
                                    JSONObject j = todayArray.getJSONObject(k);
                                    if (!TextUtils.isEmpty(j.getString("moduleContent"))) {
                                        TextView tv = new TextView(ReportDeailActivity.this);
                                        tv.setPadding(Utils.dip2px(ReportDeailActivity.this, 10), Utils.dip2px(ReportDeailActivity.this, 8), Utils.dip2px(ReportDeailActivity.this, 10), Utils.dip2px(ReportDeailActivity.this, 8));
                                        tv.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                                        tv.setTextSize(14);
                                        tv.setText(j.getString("moduleContent"));
                                        followLine.addView(tv);
                                    }
                                }
                                break;
                            case 1:
                                if (tomorrowArray.size() > 0) {
                                    followLine.setVisibility(View.VISIBLE);
                                }
                                // The second template shows tomorrow's moduleContent texts the
                                // same way, but it never gets a task list.
                                for (int k = 0; k < tomorrowArray.size(); k++) {
                                    JSONObject j = tomorrowArray.getJSONObject(k);
                                    if (!TextUtils.isEmpty(j.getString("moduleContent"))) {
                                        TextView tv = new TextView(ReportDeailActivity.this);
                                        tv.setPadding(Utils.dip2px(ReportDeailActivity.this, 10), Utils.dip2px(ReportDeailActivity.this, 8), Utils.dip2px(ReportDeailActivity.this, 10), Utils.dip2px(ReportDeailActivity.this, 8));
                                        tv.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                                        tv.setTextSize(14);
                                        tv.setText(j.getString("moduleContent"));
                                        followLine.addView(tv);
                                    }
                                }
                                break;
                        }
                    }
                }
                // Removing the key listener blocks typing while still letting the user select and
                // copy the remark.
                contEt.setTextIsSelectable(true);
                contEt.setKeyListener(null);
                contEt.setText(template.remark);
                titleTv.setText(template.titleStr);
                // The built EditText is stored on the template, and the template is written back
                // at the same index.
                template.editText = contEt;
                templateList.set(i, template);//将模板结构装载完毕重新载入到集合中
                // Order on screen: the before custom fields, then the template itself, then the
                // after custom fields.
                addCustomContent(template.beforeCustomRows);
                contentLine.addView(v);
                addCustomContent(template.afterCustomRows);
            }
            // The report-level calendrCustomRows are appended after every template and its custom
            // fields.
            addCustomContent(jsonObject);
            //只从日报详情页面跳过去的才有评分模块，周报,月报,任务汇报隐藏评分模块
            if (getClass.equals("dailylist")) {
                // A score above 0 shows the scorer's avatar, name, date and remark, and hides the
                // entry that leads to scoring.
                if(jsonObject.getIntValue("score")>0){
                    findViewById(R.id.line_score).setVisibility(View.GONE);
                    findViewById(R.id.score_linear).setVisibility(View.VISIBLE);
                    ImagerLoaderUtil.getInstance(ReportDeailActivity.this).displayMyImage(jsonObject.getString("scoreUserAvatars"), (ImageView) findViewById(R.id.score_toppic), R.drawable.userhead_portrait);
                    getTextView(R.id.pingname_tx).setText( jsonObject.getString("scoreUserName"));
                    getTextView(R.id.pingtime_tx).setText( jsonObject.getString("scoreDate"));
                    // The remark is rendered as HTML with a gray "Score comment:" prefix.
                    getTextView(R.id.pingcont_tx).setText(Utils.isContentHtml("<font color='#9E9E9E'>评分意见：</font>"+jsonObject.getString("scoreRemark")));
                    List<ImagePath> myavgstartimgpath = new ArrayList<ImagePath>();
                    // Builds five star slots: a slot gets the "xx.png" marker when score-1 >= j,
                    // so the first score slots are filled. For example, a score of 3 marks j = 0,
                    // 1 and 2, and leaves 3 and 4 empty.
                    for (int j = 0; j < 5; j++) {
                        String path="";
                        if(jsonObject.getIntValue("score")-1>=j){
                            path="xx.png";
                        }
                        ImagePath img = new ImagePath(path, "");
                        myavgstartimgpath.add(img);
                    }
                    setLinearPingFenView((LinearLayout)findViewById(R.id.pingfen_ll), myavgstartimgpath);
                }else{
                    // With no score yet, the entry to ScoreCommentActivity is shown instead.
                    findViewById(R.id.line_score).setVisibility(View.VISIBLE);
                    findViewById(R.id.score_linear).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.line_score).setVisibility(View.GONE);
                findViewById(R.id.score_linear).setVisibility(View.GONE);
            }
            JSONArray imageArray = jsonObject.getJSONArray("imageRows");
            // The list is cleared in place because picturAdapter holds the same list object.
            picturelist.clear();
            for (int i = 0; i < imageArray.size(); i++) {
                JSONObject imageObj = imageArray.getJSONObject(i);
                picturelist.add(imageObj.getString("path"));
            }
            // Hides the picture section when there are no pictures; otherwise the adapter is told
            // the list changed.
            if (picturelist.size() == 0) {
                picureLine.setVisibility(View.GONE);
            } else {
                picureLine.setVisibility(View.VISIBLE);
                picturAdapter.notifyDataSetChanged();
            }
            // Shows the picture count followed by 张, e.g. "3张".
            imageCountTv.setText(picturelist.size() + "张");
            JSONArray copyArray = jsonObject.getJSONArray("allShireId");
            for (int i = 0; i < copyArray.size(); i++) {
                JSONObject obj = copyArray.getJSONObject(i);
                CopyPeople copyPeople = new CopyPeople();
                copyPeople.name = obj.getString("name");
                copyPeople.headUrl = obj.getString("avatars");
                copyList.add(copyPeople);
            }
            // With nobody copied, the row is grayed and disabled so it cannot open an empty
            // PeopleActivity. Both branches set the same arrow icon.
            if (copyList.size() == 0) {
                copyCountTv.setTextColor(getResources().getColor(R.color.hintColor));
                copyIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_all_more));
                copyToReal.setEnabled(false);
            } else {
                copyCountTv.setTextColor(getResources().getColor(R.color.purpose_important_color_212121));
                copyIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_all_more));
                copyToReal.setEnabled(true);
            }
            // The label shows the server's sharename text, not a count of copyList.
            copyCountTv.setText(jsonObject.getString("sharename"));
            JSONArray visibleArray = jsonObject.getJSONArray("allRead");
            for (int i = 0; i < visibleArray.size(); i++) {
                JSONObject obj = visibleArray.getJSONObject(i);
                CopyPeople copyPeople = new CopyPeople();
                copyPeople.name = obj.getString("name");
                copyPeople.headUrl = obj.getString("avatars");
                readList.add(copyPeople);
            }
            // The read row follows the same rule: with an empty list it is grayed and disabled.
            if (readList.size() == 0) {
                readCountTv.setTextColor(getResources().getColor(R.color.hintColor));
                readIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_all_more));
                readReal.setEnabled(false);
            } else {
                readCountTv.setTextColor(getResources().getColor(R.color.purpose_important_color_212121));
                readIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_all_more));
                readReal.setEnabled(true);
            }
            readCountTv.setText(jsonObject.getString("readUserName"));
            // replyNotify is set only after a reply is posted, so the input box is cleared once
            // the reload that follows has arrived.
            if (replyNotify) {
                replyEt.setText("");
                replyNotify = false;
            }
            replyList.clear();
            // The heading uses the server's replyCount, which is read separately from the number
            // of rows in this response.
            int commentCount = jsonObject.getIntValue("replyCount");
            JSONArray replyArray = jsonObject.getJSONArray("rows");
            for (int i = 0; i < replyArray.size(); i++) {
                JSONObject replyObj = replyArray.getJSONObject(i);
                Replys replys = new Replys();
                replys.id = replyObj.getIntValue("id");
                replys.name = replyObj.getString("name");
                replys.headUrl = replyObj.getString("avatars");
                replys.time = replyObj.getString("createTime");
                replys.content = replyObj.getString("content");

                // attachRows is read as a string and parsed into an array; the null check skips
                // the loop when parsing yields no array.
                JSONArray imageRows = JSON.parseArray(replyObj.getString("attachRows"));
                replys.imageRows = new ArrayList<>();
                if (imageRows != null) {
                    for (int t = 0; t < imageRows.size(); t++) {
                        // Each element is turned back into text and parsed as an object; only its
                        // path is kept as an image URL.
                        JSONObject imageRowsObj = JSON.parseObject(imageRows.get(t).toString());
                        if (imageRowsObj != null) {
                            FileProjectDynamic entityImg = new FileProjectDynamic();
                            entityImg.url = imageRowsObj.getString("path");
                            replys.imageRows.add(entityImg);
                        }
                    }
                }

                // Nested replies carry the name of the person they answer and their own
                // attachments, parsed the same way.
                JSONArray childReplyArray = replyObj.getJSONArray("childList");
                ArrayList<ChildReply> childReplies = new ArrayList<>();
                for (int k = 0; k < childReplyArray.size(); k++) {
                    JSONObject childReplyObj = childReplyArray.getJSONObject(k);
                    ChildReply childR = new ChildReply();
                    childR.id = childReplyObj.getIntValue("id");
                    childR.name = childReplyObj.getString("name");
                    childR.content = childReplyObj.getString("content");
                    childR.replyUserName = childReplyObj.getString("replyUserName");
                    JSONArray childRImageRows = JSON.parseArray(childReplyObj.getString("attachRows"));
                    childR.imageRows = new ArrayList<>();
                    if (childRImageRows != null) {
                        for (int t = 0; t < childRImageRows.size(); t++) {
                            JSONObject imageRowsObj = JSON.parseObject(childRImageRows.get(t).toString());
                            if (imageRowsObj != null) {
                                FileProjectDynamic entityImg = new FileProjectDynamic();
                                entityImg.url = imageRowsObj.getString("path");
                                childR.imageRows.add(entityImg);
                            }
                        }
                    }
                    childReplies.add(childR);
                }
                replys.childReplies = childReplies;
                replyList.add(replys);
            }
            // The adapter's list was refilled in place above, so a single notify redraws the
            // thread.
            replyAdapter.notifyDataSetChanged();
            lv_commtentsize.setText("评论 (" + commentCount + ")");
            return;
        }
        // Reply posted: replyNotify is set and the detail is fetched again, and that reload clears
        // the input box.
        if (code == 20872) {
            replyNotify = true;
            getData();
        }
    }


    /**
     * Rebuilds the row of star images from the path list: a path containing "xx.png" gets xx1, one
     * containing "xx2.png" gets xx2, and any other path (including the empty ones built in
     * onSuccess) gets xx3. Each image is sized 18dp by 18dp.
     */
    public void setLinearPingFenView(LinearLayout ll, List<ImagePath> path) {
        // Old stars are removed first so a reload does not add a second row.
        ll.removeAllViews();
        for (int i = 0; i < path.size(); i++) {
            ImageView im = new ImageView(this);
            if (path.get(i).getPath().contains("xx.png")) {
                ImagerLoaderUtil.getInstance(this).setImageResoure(R.drawable.xx1, im);
            } else if (path.get(i).getPath().contains("xx2.png")) {
                ImagerLoaderUtil.getInstance(this).setImageResoure(R.drawable.xx2, im);
            } else {
                ImagerLoaderUtil.getInstance(this).setImageResoure(R.drawable.xx3, im);

            }
            ll.addView(im);
            DynamicView.dynamicSizeLinear(Utils.dip2px(this, 18), Utils.dip2px(this, 18), im);
        }
    }

    /**
     * Views of the task-list toggle, captured when the task list is built in onSuccess.
     */
    private LinearLayout mAllMissionLinear;
    private TextView mAllMissionTx;
    private View mAllMissionView;
    private MissionItemAdapter followAdapter;
    /**
     * true while the task list is collapsed; each tap on the toggle flips it.
     */
    private boolean isCollapse = true;

    //添加自定义内容
    private void addCustomContent(JSONObject jsonObject) {
        JSONArray jsonArray = jsonObject.getJSONArray("calendrCustomRows");
        addCustomContent(jsonArray);
    }

    //添加自定义内容
    private void addCustomContent(JSONArray jsonArray) {
        ArrayList<CalendrCustomBean> customBeanArrayList = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                CalendrCustomBean bean = new CalendrCustomBean();
                bean.id = object.getIntValue("id");
                bean.type = object.getIntValue("type");
                bean.title = object.getString("title");
                bean.defaultContent = object.getString("defaultContent");
                bean.remark = object.getString("remark");
                bean.customLabelDataID = object.getIntValue("customLabelDataID");
                bean.customLableItemInfo = object.getIntValue("customLableItemInfo");
                JSONArray childArray = object.getJSONArray("childRows");
                // hasChilds is set only when childRows exists and has at least one entry.
                if (childArray != null && childArray.size() > 0) {
                    bean.hasChilds = true;
                    for (int k = 0; k < childArray.size(); k++) {
                        JSONObject childObj = childArray.getJSONObject(k);
                        CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                        childBean.id = childObj.getIntValue("id");
                        childBean.checkStatus = childObj.getIntValue("isCheck");
                        childBean.remark = childObj.getString("remark");
                        childBean.code = childObj.getString("code");
                        childBean.labelData = childObj.getString("selectCustomLabelData");
                        bean.childList.add(childBean);
                    }
                }
                customBeanArrayList.add(bean);
            }
            //加入数据
            for (int i = 0; i < customBeanArrayList.size(); i++) {
                CalendrCustomBean bean = customBeanArrayList.get(i);
                View v = null;
                // Every type, including the default, inflates the same layout.
                switch (bean.type) {
                    case 1:
                        v = LayoutInflater.from(ReportDeailActivity.this).inflate(R.layout.home_workreport_addtemplates, null);
                        break;
                    case 2:
                        v = LayoutInflater.from(ReportDeailActivity.this).inflate(R.layout.home_workreport_addtemplates, null);
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        v = LayoutInflater.from(ReportDeailActivity.this).inflate(R.layout.home_workreport_addtemplates, null);
                        break;
                    case 8:
                    case 9:
                        v = LayoutInflater.from(ReportDeailActivity.this).inflate(R.layout.home_workreport_addtemplates, null);
                        break;
                    default://默认显示普通输入框
                        v = LayoutInflater.from(ReportDeailActivity.this).inflate(R.layout.home_workreport_addtemplates, null);
                        break;
                }
                TextView titleTv = (TextView) v.findViewById(R.id.tv_title);
                EditText contEt = (EditText) v.findViewById(R.id.et_content);
                contEt.setMinLines(1);
                // Disabled and not focusable, so the field cannot be edited, yet it stays
                // selectable for copying.
                contEt.setEnabled(false);
                contEt.setFocusable(false);
                contEt.setTextIsSelectable(true);
                contEt.setText(bean.remark);
                titleTv.setText(bean.title);
                contentLine.addView(v);
            }
        }
    }

    /**
     * Shows or hides the picture-reply text and icon together.
     */
    private void changeReplyPicStatus(int i) {
        imgReplyTv.setVisibility(i);
        replyImgIv.setVisibility(i);
    }

    @Override
    public void onFailure(Object error, int code) {
        // Closes the loading dialog before reporting the failure, so the screen is not left
        // blocked.
        setLoadingDiaLog(false);
        Config.setRequestFailure(ReportDeailActivity.this, error);
    }


    @Override
    protected String setTitleString() {
        // The title comes from titleName, set from the intent's className in onCreateView.
        return titleName;
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(true);
        int size = 0;
        if (isMyRecord == 1 && deleteStatus == 0) {
            size++;
            actionSheetDialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Asks for confirmation with the title minus 详情, e.g. 日报详情 becomes 日报
                            // in the question.
                            new AlertDialog(ReportDeailActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                                    .setMsg("您确定要删除该" + titleName.replace("详情", "") + "信息？").setCancelable(false).setPositiveButton("确定",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            setLoadingDiaLog(true);
                                            // The delete request uses code 357; onSuccess then
                                            // notifies list screens and closes this one.
                                            _Volley().volleyRequest_GET("/newmobilehandle/newcalenderprogramme.ashx?action=delete&id=" + id, 357,
                                                    ReportDeailActivity.this);
                                        }
                                    }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        }
                    });
        }
        if (isEdit == 1) {
            size++;
            actionSheetDialog.addSheetItem("编辑", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Opens the editor for the current id. This screen reloads afterwards
                            // only if isRefreshData is 1 or a true Boolean event arrives.
                            Intent intent = new Intent(ReportDeailActivity.this, EditDetailActivity.class);
                            intent.putExtra("id", id);
                            startActivity(intent);
                        }
                    });
        }
        if (size > 0)
            actionSheetDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send://回复
                // Blank input, after trimming, is refused with a toast saying reply content cannot
                // be empty; otherwise the untrimmed text is sent.
                if (TextUtils.isEmpty(replyEt.getText().toString().trim())) {
                    ToastUtils.showShortToast(this, "回复内容不能为空！");
                    return;
                }
                String url;
                // A reply to a specific reply adds replyId; -1 means a top-level reply to the
                // report.
                if (replyId != -1) {
                    url = "/newmobilehandle/newcalenderprogramme.ashx?action=addReply&id=" + commentId + "&replyId=" + replyId;
                } else {
                    url = "/newmobilehandle/newcalenderprogramme.ashx?action=addReply&id=" + commentId;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("replyContent", replyEt.getText().toString());
                setLoadingDiaLog(true);
                // Posted with code 20872, whose success path reloads the detail and clears the
                // input.
                _Volley().volleyStringRequest_POST(url, 20872, map, ReportDeailActivity.this);
                break;
            case R.id.real_read://已读人员
                // The list is posted sticky before PeopleActivity starts, so that screen can still
                // receive it after it is created.
                EventBus.getDefault().postSticky(readList);
                Intent readIntent = new Intent(ReportDeailActivity.this, PeopleActivity.class);
                readIntent.putExtra("className", "已读人员");
                startActivity(readIntent);
                break;
            case R.id.all_mission_linear:
                // Toggles the task list: setSize(1) is passed when expanding and setSize(0) when
                // collapsing, and the arrow icon switches to match.
                if (isCollapse) {
                    isCollapse = false;
                    followAdapter.setSize(1);
                    followAdapter.notifyDataSetChanged();
                    mAllMissionView.setBackgroundResource(R.mipmap.icon_common_collapse_n);
                } else {
                    isCollapse = true;
                    followAdapter.setSize(0);
                    followAdapter.notifyDataSetChanged();
                    mAllMissionView.setBackgroundResource(R.mipmap.icon_common_expand_n);
                }
                break;
            case R.id.real_copy_to://抄送人员
                EventBus.getDefault().postSticky(copyList);
                Intent copyIntent = new Intent(ReportDeailActivity.this, PeopleActivity.class);
                copyIntent.putExtra("className", "抄送人员");
                startActivity(copyIntent);
                break;
            case R.id.view_reply:
                //重置状态
                replyId = -1;
                replyEt.setFocusableInTouchMode(true);
                replyEt.requestFocus();
                replyEt.setHint("添加回复");
                changeReplyPicStatus(View.GONE);
                InputMethodManager inputManager =
                        (InputMethodManager) replyEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(replyEt, 0);
                break;
            case R.id.line_score://评分与点赞
                startActivity(new Intent(ReportDeailActivity.this,ScoreCommentActivity.class)
                        .putExtra("id",id));
                break;
            case R.id.line_reply://回复
                // Opens the reply screen for this report's commentId and sets isRefresh.
                isRefresh = true;
                startActivity(new Intent(ReportDeailActivity.this, CommentReplyActivity.class).putExtra("commentId", commentId));
                break;
            case R.id.tv_img_reply://选择图片回复
                // Opens the image selector with up to 4 images, a minimum image size, the camera
                // shown and the current picks as the initial selection. The result arrives in
                // onActivityResult with request code 732, a separate channel from the network code
                // 732.
                Intent intent = new Intent(this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 4);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", replyPics);
                // start the selector
                startActivityForResult(intent, 732);
                break;
            case R.id.previous_linear:
                // Steps back one report: position is decremented, previous is dimmed again when it
                // reaches 0, and the detail for the new id is fetched.
                if (position != 0) {
                    if (infoList.size() > 0) {
                        if (position > 0) {
                            position--;
                            if (position == 0) {
                                findViewById(R.id.previous_view).setAlpha((float) 0.4);
                            } else {
                                findViewById(R.id.previous_view).setAlpha((float) 1);
                            }
                            id = infoList.get(position).id;
                            getData();
                        }
                    }
                }
                break;

            case R.id.next_linear:
                // Steps forward within infoList, and undims previous when leaving index 0.
                if (infoList.size() > 0) {
                    if (position < infoList.size() - 1) {
                        if (position == 0) {
                            findViewById(R.id.previous_view).setAlpha((float) 1);
                        }
                        position++;
                        id = infoList.get(position).id;
                        getData();
                    } else if (position == infoList.size() - 1) {
                        pageIndex++;
                        getPageData();
                    }
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Non-empty text enables the send button and turns it darker blue. Empty text only
        // switches it to the lighter blue; tv_send still checks for blank input itself.
        if (s.toString().length() > 0) {
            sendTv.setEnabled(true);
            sendTv.setTextColor(this.getResources().getColor(R.color.Blue_Btn_Tx_Stare));
        } else {
            sendTv.setTextColor(this.getResources().getColor(R.color.Blue_Btn_Tx_StareLight));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch-down or drag on the scroll view hides the keyboard using the window token of the
        // focused view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://点击EditText以外的地方,软件盘消失
            case MotionEvent.ACTION_MOVE:
                InputMethodManager inputManager =
                        (InputMethodManager) replyEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                break;
        }
        // Returning false lets the scroll view go on handling the touch, so scrolling and
        // pull-to-refresh keep working.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed selector result is used; the selected paths replace replyPics and a new
        // adapter shows them in the reply strip.
        if (requestCode == 732 && resultCode == RESULT_OK) {
            ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
            assert mResults != null;
            // replyPics is cleared and refilled rather than reassigned, because the same list
            // object is passed back as the initial selection next time.
            replyPics.clear();
            for (int i = 0; i < mResults.size(); i++) {
                replyPics.add(mResults.get(i));
            }
            replyPicRecyv.setAdapter(new ReplyPicAdapter(this, replyPics));
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The pull indicator is closed at once, and the loading dialog covers the reload instead.
        refreshView.onRefreshComplete();
        setLoadingDiaLog(true);
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-up only closes its indicator; loading more reports is done through the next control
        // instead.
        refreshView.onRefreshComplete();
    }

    /**
     * Set when a reply is posted and cleared once the following detail reload has emptied the
     * input box.
     */
    private boolean replyNotify = false;
}
