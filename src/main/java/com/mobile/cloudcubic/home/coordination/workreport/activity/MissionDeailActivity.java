/*
 * Shows the detail screen for one task and lets the user reply to it, update its completion rate,
 * or turn it into a report. The task id and company code come from the launching intent, getData
 * sends a GET tagged 732, and onSuccess dispatches on that tag to rebuild every view: the header,
 * the people rows, the images, the template rows and the comment list. The other actions (posting
 * a reply, saving the completion rate, finishing or deleting the task) use their own tags; the
 * reply and completion-rate responses trigger a fresh fetch. The people lists are handed to
 * PeopleActivity through sticky EventBus posts, and the static isRefreshData flag lets another
 * screen request a reload on resume.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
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
import com.mobile.cloudcubic.home.coordination.workreport.adapter.ReplyAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.ReplyPicAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.AllChange;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ChildReply;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.coordination.workreport.bean.Replys;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.RecyvItemDecoration;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务详情
 */

public class MissionDeailActivity extends BaseActivity implements View.OnClickListener, TextWatcher, View.OnTouchListener, PullToRefreshBase.OnRefreshListener2<ScrollView>, ReplyAdapter.ReplyInter, SeekBar.OnSeekBarChangeListener {
    public static final String TAG = "MissionDeail";
    /**
     * Reload signal shared across instances: when it is 1, onResume sets it back to 0 and
     * refetches once; onCreate sets it to 0 before the first fetch so an old value does not cause
     * a second request.
     */
    public static int isRefreshData;
    private ImageView headIv, readIv, copyIv, executorIv, checkIv, replyImgIv;
    private TextView nameTv, timeTv, startTimeTv, endTimeTv, titleTv, imageCountTv, readCountTv, copyCountTv, executorCountTv, checkCountTv, imgReplyTv;
    private EditText contentEt;
    private LinearLayout contentLine;
    private TextView lv_commtentsize,projectname_tx, tv_create_name;
    private EditText replyEt;
    private LinearLayout replyLine;
    private LinearLayout picureLine;
    private TextView sendTv;
    private RelativeLayout readReal, copyToReal, executorReal, checkReal, completionrate;
    private PullToRefreshScrollView pullScrollview;
    private ListViewScroll commentLv;
    //画廊
    private RecyclerView pictureRecyv;
    //回复图片
    private RecyclerView replyPicRecyv;


    /**
     * The same list instance is handed to replyAdapter in initData, so onSuccess clears and
     * refills it in place and then notifies the adapter. Replacing the list instead would leave
     * the adapter showing stale rows.
     */
    private List<Replys> replyList = new ArrayList<Replys>();
    private DailyReportPicturAdapter picturAdapter;
    /**
     * Bound to picturAdapter in the same way: it is cleared and refilled in place for each detail
     * response.
     */
    private List<String> picturelist = new ArrayList<String>();
    /**
     * The four people lists are cleared at the start of each detail response and rebuilt from the
     * JSON. The matching row click posts the list as a sticky event before it starts
     * PeopleActivity.
     */
    private ArrayList<CopyPeople> copyList = new ArrayList<CopyPeople>();
    private ArrayList<CopyPeople> readList = new ArrayList<CopyPeople>();
    private ArrayList<CopyPeople> executorList = new ArrayList<CopyPeople>();
    private ArrayList<CopyPeople> checkList = new ArrayList<CopyPeople>();
    private ReplyAdapter replyAdapter;
    /**
     * id is the task id from the intent and is used for the fetch, finish, delete and
     * completion-rate URLs. commentId is the "id" field of the detail response and is used for
     * reply URLs and CommentReplyActivity. The remaining ints are flags from the latest response
     * that gate the action sheet and the completion dialog; all of them are 0 until the first
     * response arrives.
     */
    private int commentId, id, isRegular, isMyRecord, isSetChecker, taskState, canUpdateCompletionRate;
    private String name, companycode;
    /**
     * -1 selects the addReply URL without a replyId parameter; any other value is appended as
     * replyId.
     */
    private int replyId = -1;
    /**
     * Set when a reply post succeeds, so that the detail response that follows clears the reply
     * box once and then resets the flag.
     */
    private boolean replyNotify = false;
    private View replyView;
    /**
     * Image paths returned by the selector. They are also passed back as its initial selection, so
     * reopening the selector keeps the earlier picks.
     */
    private ArrayList<String> replyPics = new ArrayList<>();

    //完工率dialog
    private AlertDialog mDialog;
    //当前完工率
    private float currCompPercent = 0;
    /**
     * Rebound each time the completion dialog opens. The seek bar writes into it and
     * getComplementPercent reads from it.
     */
    private EditText numberEdit;
    //显示完工率
    private TextView completionrateCount;
    private RelativeLayout rela_head;

    /**
     * Cleared at the start of each detail response and appended to by addCustomContent, which then
     * inflates one row for every entry. The clear is what stops rows from being duplicated on
     * refresh.
     */
    private ArrayList<CalendrCustomBean> customBeanArrayList = new ArrayList<>();

    /**
     * Reads the launch extras. A missing id or isRegular falls back to 0.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The views that initView looks up with findViewById come from this layout.
        setContentView(R.layout.home_workreport_mission_detail);
        id = getIntent().getIntExtra("id", 0);
        isRegular = getIntent().getIntExtra("isRegular", 0);
        companycode = getIntent().getStringExtra("companycode");
        // Normalizes a null or empty code to "". Otherwise string concatenation in getData would
        // put the literal text "null" into the query string.
        if (TextUtils.isEmpty(companycode)) companycode = "";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView finds the views, and initData attaches adapters to those views.
        // The EventBus registration is paired with the unregister call in onDestroy, and the fetch
        // runs only after the flag has been reset.
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationContent("更多");
        initView();
        initData();
        EventBus.getDefault().register(this);
        isRefreshData = 0;
        getData();
    }

    //数据获取
    private void getData() {
        setLoadingDiaLog(true);
        // Tag 732 selects the detail branch of onSuccess. For example, id 5 with an empty company
        // code produces "...action=newdetail&id=5&companycode=&isnew=1".
        _Volley().volleyRequest_GET("/newmobilehandle/newcalenderprogramme.ashx?action=newdetail&id=" + id + "&companycode=" + companycode + "&isnew=1", 732, this);
    }

    //初始化控件
    private void initView() {
        pullScrollview = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        // Pulling is enabled in both directions. A pull down refetches the detail, while a pull up
        // only ends the refresh animation.
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, false);


        rela_head = (RelativeLayout) findViewById(R.id.rela_head);
        tv_create_name = (TextView) findViewById(R.id.tv_create_name);
        // When the pack type is 13, the avatar header is hidden and a single creator line is shown
        // instead; onSuccess fills that line with the name and creation time.
        if (ProjectDisUtils.getAppPackType() == 13) {
            rela_head.setVisibility(View.GONE);
            tv_create_name.setVisibility(View.VISIBLE);
        }


        headIv = (ImageView) findViewById(R.id.iv_head);
        imgReplyTv = (TextView) findViewById(R.id.tv_img_reply);
        nameTv = (TextView) findViewById(R.id.tv_name);
        timeTv = (TextView) findViewById(R.id.tv_time);
        startTimeTv = (TextView) findViewById(R.id.tv_start_time);
        endTimeTv = (TextView) findViewById(R.id.tv_end_time);
        titleTv = (TextView) findViewById(R.id.tv_title);
        readCountTv = (TextView) findViewById(R.id.tv_read_count);
        copyCountTv = (TextView) findViewById(R.id.tv_copy_count);
        executorCountTv = (TextView) findViewById(R.id.tv_executor_count);
        checkCountTv = (TextView) findViewById(R.id.tv_check_count);
        completionrateCount = (TextView) findViewById(R.id.tv_completionrate_count);
        contentEt = (EditText) findViewById(R.id.et_content);
        // Removing the key listener stops keyboard edits, so the task content is displayed rather
        // than editable.
        contentEt.setKeyListener(null);
        copyIv = (ImageView) findViewById(R.id.iv_copy);
        readIv = (ImageView) findViewById(R.id.iv_read);
        executorIv = (ImageView) findViewById(R.id.iv_executor);
        checkIv = (ImageView) findViewById(R.id.iv_check);
        replyImgIv = (ImageView) findViewById(R.id.iv_img_reply);
        lv_commtentsize = (TextView) findViewById(R.id.lv_commtentsize);//评论数目
        projectname_tx = (TextView) findViewById(R.id.projectname_tx);//项目名称
        commentLv = (ListViewScroll) findViewById(R.id.lv_commtent);
        // Gives the comment list an empty-state message with a height converted from dp to pixels.
        ScrollConstants.setListViewTextEmpty(commentLv, this, "暂无评论...", Utils.dip2px(this, 180));
        replyLine = (LinearLayout) findViewById(R.id.line_reply);
        replyLine.setOnClickListener(this);
        contentLine = (LinearLayout) findViewById(R.id.line_content);
        sendTv = (TextView) findViewById(R.id.tv_send);
        imageCountTv = (TextView) findViewById(R.id.tv_image_count);
        replyEt = (EditText) findViewById(R.id.et_reply);
        // This activity is the text watcher; afterTextChanged recolours the send button as the
        // reply text changes.
        replyEt.addTextChangedListener(this);
        readReal = (RelativeLayout) findViewById(R.id.real_read);
        copyToReal = (RelativeLayout) findViewById(R.id.real_copy_to);
        executorReal = (RelativeLayout) findViewById(R.id.real_executor);
        checkReal = (RelativeLayout) findViewById(R.id.real_check);
        completionrate = (RelativeLayout) findViewById(R.id.completionrate);
        picureLine = (LinearLayout) findViewById(R.id.line_picture);
        pictureRecyv = (RecyclerView) findViewById(R.id.recyv_picture);
        replyPicRecyv = (RecyclerView) findViewById(R.id.recyv_reply_pic);

        // Horizontal strip of the selected reply images. Nested scrolling is turned off so the
        // strip does not compete with the outer pull-to-refresh scroll view.
        replyPicRecyv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        replyPicRecyv.setNestedScrollingEnabled(false);

        replyView = findViewById(R.id.view_reply);
        // Touches on the scroll view pass through onTouch, which hides the soft keyboard while the
        // user scrolls.
        pullScrollview.setOnTouchListener(this);
        readReal.setOnClickListener(this);
        copyToReal.setOnClickListener(this);
        executorReal.setOnClickListener(this);
        checkReal.setOnClickListener(this);
        completionrate.setOnClickListener(this);
        sendTv.setOnClickListener(this);
        replyView.setOnClickListener(this);
        imgReplyTv.setOnClickListener(this);

        // The image-reply controls start hidden. changeReplyPicStatus toggles both views together.
        changeReplyPicStatus(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so that the bus drops its reference to the
        // finished activity.
        EventBus.getDefault().unregister(this);
    }

    //适配器
    private void initData() {
        // The adapters wrap the same list instances that onSuccess later refills, which is why a
        // notifyDataSetChanged call is enough to update them.
        replyAdapter = new ReplyAdapter(this, replyList);
        commentLv.setAdapter(replyAdapter);
        picturAdapter = new DailyReportPicturAdapter(this, picturelist);
        pictureRecyv.addItemDecoration(new RecyvItemDecoration(this, 14, 14, 4));
        pictureRecyv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pictureRecyv.setAdapter(picturAdapter);
        // Lets ReplyAdapter call reply() when the user taps a comment's reply action.
        replyAdapter.setReplyInter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another screen sets isRefreshData to 1. The flag is cleared before getData runs, so a
        // resume triggers only one reload.
        if (isRefreshData == 1) {
            isRefreshData = 0;
            getData();
        }
    }

    //回复评论
    @Override
    public void reply(Replys reply) {
        //评论回复评论
        startActivity(new Intent(this, CommentReplyActivity.class).putExtra("commentId", commentId).putExtra("replyId", reply.id).putExtra("title", reply.name));
    }

    //获取到评论
    public void onEventMainThread(Replys replys) {
    }

    @Override
    protected void onIntentClick(View v) {
        // Builds the "more" action sheet from the flags of the latest response. The report items
        // appear only when isRegular is 0, and the finish and delete items only when isMyRecord is
        // 1. Each path calls show() exactly once: the branch that adds finish and delete chains
        // show() onto its last addSheetItem, and the else branch calls dialog.show().
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false);
        if (isRegular == 0) {
            dialog.addSheetItem("生成日报", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // Type 1 and the current title, content and creation time from the views let
                    // AddReportActivity prefill a daily report linked to this task.
                    Intent addDailyI = new Intent(MissionDeailActivity.this, AddReportActivity.class);
                    addDailyI.putExtra("type", 1);
                    addDailyI.putExtra("taskIds", id);
                    addDailyI.putExtra("title", titleTv.getText().toString());
                    addDailyI.putExtra("content", contentEt.getText().toString());
                    addDailyI.putExtra("time", timeTv.getText().toString());
                    startActivity(addDailyI);
                }
            });
            dialog.addSheetItem("生成周报", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    Intent addDailyI = new Intent(MissionDeailActivity.this, AddReportActivity.class);
                    // Same as the daily entry except for type 2, which asks AddReportActivity for
                    // a weekly report.
                    addDailyI.putExtra("type", 2);
                    addDailyI.putExtra("taskIds", id);
                    addDailyI.putExtra("title", titleTv.getText().toString());
                    addDailyI.putExtra("content", contentEt.getText().toString());
                    addDailyI.putExtra("time", timeTv.getText().toString());
                    startActivity(addDailyI);

                }
            });
        }
        // Before the first detail response isMyRecord is still 0, so only the report items (and
        // only when isRegular is 0) can appear.
        if (isMyRecord == 1) {
            dialog.addSheetItem("结束任务", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    new com.mobile.cloudcubic.widget.dialog.AlertDialog(MissionDeailActivity.this).builder().setTitle(getResources().getString(R.string.activity_name)).setMsg("是否确定结束当前任务？")
                            .setCancelable(false)
                            .setPositiveButton("结束任务", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    // Tag 357: onSuccess only shows the server message. The detail
                                    // is not refetched after finishing.
                                    _Volley().volleyRequest_GET("/newmobilehandle/newcalenderprogramme.ashx?action=finishtask&id=" + id, 357, MissionDeailActivity.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
            });
            dialog.addSheetItem("删除任务", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    new com.mobile.cloudcubic.widget.dialog.AlertDialog(MissionDeailActivity.this).builder().setTitle(getResources().getString(R.string.activity_name)).setMsg("您确定要删除该任务？")
                            .setCancelable(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    // Tag 5682: on success onSuccess broadcasts an AllChange event
                                    // and closes this screen.
                                    _Volley().volleyRequest_GET("/newmobilehandle/newcalenderprogramme.ashx?action=delete&id=" + id, 5682, MissionDeailActivity.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
            }).show();
        } else {
            // Reached when isMyRecord is not 1; the sheet then holds only the report items, or
            // none at all.
            dialog.show();
        }
    }

    @Override
    protected String setTitleString() {
        return "任务详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onSuccess(String success, int flag) {
        // Any response whose status is not 200 shows the server msg and stops there, whatever the
        // tag. The tag branches below run only for status 200.
        setLoadingDiaLog(false);
        JSONObject jsonIsTrue = Utils.jsonIsTrue(success);
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonIsTrue.getString("msg"));
        } else if (flag == 732) {

            // Removes the template rows from the previous response before addCustomContent
            // inflates new ones; without this every refresh would stack another copy.
            contentLine.removeAllViews();
            customBeanArrayList.clear();

            copyList.clear();
            readList.clear();
            executorList.clear();
            checkList.clear();
            JSONObject jsonObject = jsonIsTrue.getJSONObject("data");
            // Stores the permission flags used later by the completion-rate click and the action
            // sheet.
            canUpdateCompletionRate = jsonObject.getIntValue("canUpdateCompletionRate");
            isSetChecker = jsonObject.getIntValue("isSetChecker");
            taskState = jsonObject.getIntValue("taskState");
            isMyRecord = jsonObject.getIntValue("isMyRecord");
            titleTv.setText(jsonObject.getString("title"));
            contentEt.setText(jsonObject.getString("content"));

            startTimeTv.setText(jsonObject.getString("beginDate"));

            completionrateCount.setText(jsonObject.getString("completionRate"));
            // Parses the number in front of "%". For example, "35.5%" gives 35.5. A value with no
            // "%" leaves currCompPercent unchanged, and text that does not parse, such as "abc%",
            // resets it to 0.
            if (!TextUtils.isEmpty(jsonObject.getString("completionRate")) && jsonObject.getString("completionRate").contains("%")) {
                try {
                    currCompPercent = Float.parseFloat(jsonObject.getString("completionRate").substring(0, jsonObject.getString("completionRate").indexOf("%")));
                } catch (Exception e) {
                    currCompPercent = 0;
                }
            }

            String endTime = jsonObject.getString("endDate");
            endTimeTv.setText(endTime);

            // The response's own id, as opposed to the intent's task id, is what the reply
            // requests and CommentReplyActivity use.
            commentId = jsonObject.getIntValue("id");

            String headUlr = jsonObject.getString("avatars");
            name = jsonObject.getString("username");
            String time = jsonObject.getString("createTime");
            ImagerLoaderUtil.getInstance(this).displayMyImage(headUlr, headIv, R.drawable.userhead_portrait);
            nameTv.setText(name);
            timeTv.setText(time);

            // Fills the creator line that is shown when the header is hidden for pack type 13.
            tv_create_name.setText("创建人：" + name + "      " + time);

            // The project name is made visible only when present. The text view keeps its layout
            // visibility otherwise.
            if (!TextUtils.isEmpty(jsonObject.getString("projectName"))) {
                projectname_tx.setVisibility(View.VISIBLE);
                projectname_tx.setText(jsonObject.getString("projectName"));
            }

            // Collects the "path" of each image row. When there are none, the picture strip is
            // hidden; the count label always shows the number, for example "3张".
            JSONArray imageArray = jsonObject.getJSONArray("imageRows");
            picturelist.clear();
            for (int i = 0; i < imageArray.size(); i++) {
                JSONObject imageObj = imageArray.getJSONObject(i);
                picturelist.add(imageObj.getString("path"));
            }

            if (picturelist.size() == 0) {
                picureLine.setVisibility(View.GONE);
            } else {
                picturAdapter.notifyDataSetChanged();
            }
            imageCountTv.setText(picturelist.size() + "张");
            // Only when the array is present is the executor list rebuilt and the row restyled. An
            // empty list greys the arrow and disables the row so that PeopleActivity cannot be
            // opened with nothing in it. The displayed names come from the separate
            // exeCutorUserName string, not from the list.
            JSONArray executorArray = jsonObject.getJSONArray("allExecutor");
            if (executorArray != null) {
                for (int i = 0; i < executorArray.size(); i++) {
                    JSONObject obj = executorArray.getJSONObject(i);
                    CopyPeople copyPeople = new CopyPeople();
                    copyPeople.name = obj.getString("name");
                    copyPeople.headUrl = obj.getString("avatars");
                    executorList.add(copyPeople);
                }
                if (executorList.size() == 0) {
                    executorCountTv.setTextColor(getResources().getColor(R.color.hintColor));
                    executorIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_common_enterinto_d));
                    executorReal.setEnabled(false);
                } else {
                    executorCountTv.setTextColor(getResources().getColor(R.color.purpose_important_color_212121));
                    executorIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_common_enterinto_n));
                    executorReal.setEnabled(true);
                }
                executorCountTv.setText(jsonObject.getString("exeCutorUserName"));
            }

            // Checkers follow the same pattern as executors, with checkerName as the label.
            JSONArray checkUserArray = jsonObject.getJSONArray("checkUserArray");
            if (checkUserArray != null) {
                for (int i = 0; i < checkUserArray.size(); i++) {
                    JSONObject obj = checkUserArray.getJSONObject(i);
                    CopyPeople copyPeople = new CopyPeople();
                    copyPeople.name = obj.getString("name");
                    copyPeople.headUrl = obj.getString("avatars");
                    checkList.add(copyPeople);
                }
                if (checkList.size() == 0) {
                    checkCountTv.setTextColor(getResources().getColor(R.color.hintColor));
                    checkIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_common_enterinto_d));
                    checkReal.setEnabled(false);
                } else {
                    checkCountTv.setTextColor(getResources().getColor(R.color.purpose_important_color_212121));
                    checkIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_common_enterinto_n));
                    checkReal.setEnabled(true);
                }
                checkCountTv.setText(jsonObject.getString("checkerName"));
            }

            // Copied people follow the same pattern, with sharename as the label.
            JSONArray copyArray = jsonObject.getJSONArray("allShireId");
            if (copyArray != null) {
                for (int i = 0; i < copyArray.size(); i++) {
                    JSONObject obj = copyArray.getJSONObject(i);
                    CopyPeople copyPeople = new CopyPeople();
                    copyPeople.name = obj.getString("name");
                    copyPeople.headUrl = obj.getString("avatars");
                    copyList.add(copyPeople);
                }
                if (copyList.size() == 0) {
                    copyCountTv.setTextColor(getResources().getColor(R.color.hintColor));
                    copyIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_common_enterinto_d));
                    copyToReal.setEnabled(false);
                } else {
                    copyCountTv.setTextColor(getResources().getColor(R.color.purpose_important_color_212121));
                    copyIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_common_enterinto_n));
                    copyToReal.setEnabled(true);
                }
                copyCountTv.setText(jsonObject.getString("sharename"));
            }
            // Readers follow the same pattern. This array is read without the null guard used for
            // the other three.
            JSONArray visibleArray = jsonObject.getJSONArray("allRead");
            for (int i = 0; i < visibleArray.size(); i++) {
                JSONObject obj = visibleArray.getJSONObject(i);
                CopyPeople copyPeople = new CopyPeople();
                copyPeople.name = obj.getString("name");
                copyPeople.headUrl = obj.getString("avatars");
                readList.add(copyPeople);
            }
            if (readList.size() == 0) {
                readCountTv.setTextColor(getResources().getColor(R.color.hintColor));
                readIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_common_enterinto_d));
                readReal.setEnabled(false);
            } else {
                readCountTv.setTextColor(getResources().getColor(R.color.purpose_important_color_212121));
                readIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_common_enterinto_n));
                readReal.setEnabled(true);
            }

            readCountTv.setText(jsonObject.getString("readUserName"));
            // After a successful reply (tag 20872), this refetch clears the input box exactly
            // once.
            if (replyNotify) {
                replyEt.setText("");
                replyNotify = false;
            }

            //模板内容
            addCustomContent(jsonObject);

            // Rebuilds the comment tree: top-level replies with their attachments, and under each
            // one its child replies with their own attachments. The header count comes from
            // replyCount, not from the number of rows parsed.
            replyList.clear();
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
                //附件
                JSONArray imageRows = JSON.parseArray(replyObj.getString("attachRows"));
                replys.imageRows = new ArrayList<FileProjectDynamic>();
                if (imageRows != null) {
                    for (int t = 0; t < imageRows.size(); t++) {
                        // Each element is serialized and parsed back into a JSONObject. Elements
                        // that parse to null are skipped.
                        JSONObject imageRowsObj = JSON.parseObject(imageRows.get(t).toString());
                        if (imageRowsObj != null) {
                            FileProjectDynamic entityImg = new FileProjectDynamic();
                            entityImg.url = imageRowsObj.getString("path");
                            replys.imageRows.add(entityImg);
                        }
                    }
                }
                //子回复
                JSONArray childReplyArray = replyObj.getJSONArray("childList");
                // Child replies are collected into a fresh list per reply, so replies never share
                // a child list.
                ArrayList<ChildReply> childReplies = new ArrayList<>();
                for (int k = 0; k < childReplyArray.size(); k++) {
                    JSONObject childReplyObj = childReplyArray.getJSONObject(k);
                    ChildReply childR = new ChildReply();
                    childR.id = childReplyObj.getIntValue("id");
                    childR.name = childReplyObj.getString("name");
                    childR.content = childReplyObj.getString("content");
                    childR.replyUserName = childReplyObj.getString("replyUserName");
                    //子回复附件
                    JSONArray childRImageRows = JSON.parseArray(childReplyObj.getString("attachRows"));
                    // Child reply attachments use the same string-then-parse path as the top-level
                    // ones.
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
            replyAdapter.notifyDataSetChanged();
            // Updates the header count label, for example "评论 4".
            lv_commtentsize.setText("评论 " + commentCount + "");
        } else if (flag == 20872) {
            // Reply posted: mark the input for clearing, then reload so the new reply appears in
            // the list.
            replyNotify = true;
            getData();
        } else if (flag == 293) {
            // Completion rate saved: close the dialog, show the message and refetch, so that
            // currCompPercent becomes the new floor for the next edit.
            mDialog.dismiss();
            ToastUtils.showShortCenterToast(this, jsonIsTrue.getString("msg"));
            getData();
        } else if (flag == 357) {
            ToastUtils.showShortCenterToast(this, jsonIsTrue.getString("msg"));
        } else if (flag == 5682) {
            // Task deleted: posts an AllChange event with changType 0 and className "tasklist" on
            // the bus for any listening screen, then closes this one.
            AllChange allChange = new AllChange();
            allChange.changType = 0;
            allChange.className = "tasklist";
            EventBus.getDefault().post(allChange);
            ToastUtils.showShortCenterToast(this, jsonIsTrue.getString("msg"));
            finish();
        }

    }

    /**
     * 添加自定义内容
     */
    private void addCustomContent(JSONObject jsonObject) {
        // Runs in two passes. The first turns each calendrCustomRows entry, with its optional
        // childRows, into a bean; the second inflates one read-only title/content row per bean
        // into contentLine. If the array is absent, nothing is added.
        JSONArray jsonArray = jsonObject.getJSONArray("calendrCustomRows");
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

            // Walks the whole accumulated list. This relies on onSuccess having cleared both it
            // and contentLine before the call.
            for (int i = 0; i < customBeanArrayList.size(); i++) {
                CalendrCustomBean bean = customBeanArrayList.get(i);
                View v;
                // Every branch inflates the same layout. The type changes only the single-line
                // setting below.
                switch (bean.type) {
                    case 1:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                        v = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates, null);
                        break;
                    case 2:
                        v = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates, null);
                        break;
                    default:
                        v = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates, null);
                        break;
                }
                TextView titleTv = (TextView) v.findViewById(R.id.tv_title);
                EditText contEt = (EditText) v.findViewById(R.id.et_content);

                // Disabled and unfocusable so it cannot be edited, but still selectable so the
                // text can be copied.
                contEt.setEnabled(false);
                contEt.setFocusable(false);
                contEt.setTextIsSelectable(true);
                // Type 2 rows wrap onto multiple lines; every other type stays on a single line.
                contEt.setSingleLine(bean.type == 2 ? false : true);
                contEt.setText(bean.remark);

                titleTv.setText(bean.title);

                contentLine.addView(v);
            }
        }

    }

    @Override
    public void onFailure(Object error, int flag) {
        // Hides the loading dialog for any failed request, then leaves the error display to
        // Config.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                // Whitespace-only text is rejected, but the text that is sent is the untrimmed
                // original.
                if (TextUtils.isEmpty(replyEt.getText().toString().trim())) {
                    ToastUtils.showShortToast(this, "回复内容不能为空！");
                } else {
                    //id为评论id，replyId为被回复的回复id
                    String url;
                    // A replyId of -1 posts a top-level reply to commentId; any other value adds
                    // it as the target reply.
                    if (replyId != -1) {
                        url = "/newmobilehandle/newcalenderprogramme.ashx?action=addReply&id=" + commentId + "&replyId=" + replyId;
                    } else {
                        url = "/newmobilehandle/newcalenderprogramme.ashx?action=addReply&id=" + commentId;
                    }
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("replyContent", replyEt.getText().toString());

                    setLoadingDiaLog(true);
                    // Tag 20872 drives the refresh-and-clear branch in onSuccess.
                    _Volley().volleyStringRequest_POST(url, 20872, map, this);
                }
                break;
            case R.id.real_read:
                // The list is posted as sticky so it is still available once PeopleActivity has
                // started. className carries the page label.
                EventBus.getDefault().postSticky(readList);
                Intent readIntent = new Intent(this, PeopleActivity.class);
                readIntent.putExtra("className", "已读人员");
                startActivity(readIntent);
                break;
            case R.id.real_copy_to:
                EventBus.getDefault().postSticky(copyList);
                Intent copyIntent = new Intent(this, PeopleActivity.class);
                copyIntent.putExtra("className", "抄送人员");
                startActivity(copyIntent);
                break;
            case R.id.view_reply:
                // Resets the reply target to top level, then focuses the input and opens the
                // keyboard on it.
                replyId = -1;
                replyEt.setFocusableInTouchMode(true);
                replyEt.requestFocus();
                replyEt.setHint("添加回复");
                InputMethodManager inputManager = (InputMethodManager) replyEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(replyEt, 0);
                break;
            case R.id.line_reply:
                //回复
                startActivity(new Intent(this, CommentReplyActivity.class).putExtra("commentId", commentId));
                break;
            case R.id.tv_img_reply:
                //回复图片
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
                // No-op.
                break;
            case R.id.completionrate:
                //不能修改完工率时不弹出编辑框
                if (canUpdateCompletionRate == 0 && isSetChecker == 1) {
                    // When the rate cannot be changed and a checker is set, a toast explains the
                    // restriction. When neither is set, the click is ignored silently; any other
                    // value of canUpdateCompletionRate opens the editor.
                    ToastUtils.showShortCenterToast(this, "只允许检查人修改完工率");
                    return;
                } else if (canUpdateCompletionRate == 0 && isSetChecker == 0) {
                    return;
                }
                // A fresh content view is inflated on every open, while the dialog itself is
                // created once and reused.
                View editComplement = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_edit_complement_percent_view, null);
                if (mDialog == null) {
                    mDialog = new AlertDialog.Builder(this, R.style.MyDialog).create();
                    mDialog.setCanceledOnTouchOutside(true);
                    mDialog.setCancelable(true);
                }
                mDialog.show();
                // The content is set after show(), which replaces whatever view the reused dialog
                // held before.
                mDialog.setContentView(editComplement);

                WindowManager.LayoutParams par = mDialog.getWindow().getAttributes();
                // The width is 80% of the screen; for example, a 1080 px wide screen gives 864.
                par.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
                mDialog.getWindow().setAttributes(par);

                //信息编辑输入框
                numberEdit = (EditText) editComplement.findViewById(R.id.number_complement_percent);
                // Both the text and the seek bar start from the truncated current value, so 35.5
                // shows as 35.
                numberEdit.setText("" + (int) currCompPercent);

                //滑动条
                SeekBar mProgressSeekbar = (SeekBar) editComplement.findViewById(R.id.progress_seekbar);
                // The listener is attached before setProgress, so setting the progress also writes
                // the value into numberEdit.
                mProgressSeekbar.setOnSeekBarChangeListener(this);
                mProgressSeekbar.setProgress((int) currCompPercent);
                LinearLayout mIsWeightLinear = (LinearLayout) editComplement.findViewById(R.id.isweight_linear);
                mIsWeightLinear.setVisibility(View.GONE);
                //允许弹窗内输入框弹出软键盘
                mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                //确定按钮
                Button queryBt = (Button) editComplement.findViewById(R.id.query_complement_percent);
                // Routes the confirm tap back into this onClick under the query_complement_percent
                // case.
                queryBt.setOnClickListener(this);

                break;
            case R.id.query_complement_percent:
                //点击保存完工率
                int complementPercent = getComplementPercent();
                if (complementPercent == 0) {
                    ToastUtils.showShortCenterToast(this, "完工率不能为0");
                    return;
                }
                if (complementPercent <= currCompPercent) {
                    ToastUtils.showShortCenterToast(this, "提交的完工率必须大于当前完工率");
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("completionRate", complementPercent + "");
                // Tag 293: on success the dialog closes and the detail reloads.
                _Volley().volleyStringRequest_POST("/newmobilehandle/newcalenderprogramme.ashx?action=setcompletionrate&id=" + id, 293, params, this);
                break;
            case R.id.real_executor://执行人员
                // Executors are handed over the same way as the readers.
                EventBus.getDefault().postSticky(executorList);
                Intent executorIntent = new Intent(this, PeopleActivity.class);
                executorIntent.putExtra("className", "执行人员");
                startActivity(executorIntent);
                break;

            case R.id.real_check://检查人员
                // Checkers are handed over the same way.
                EventBus.getDefault().postSticky(checkList);
                Intent checkIntent = new Intent(this, PeopleActivity.class);
                checkIntent.putExtra("className", "检查人员");
                startActivity(checkIntent);
                break;
        }
    }

    /**
     * Shows or hides the image-reply label and icon together.
     */
    private void changeReplyPicStatus(int status) {
        imgReplyTv.setVisibility(status);
        replyImgIv.setVisibility(status);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 732 here belongs to the image selector, which is separate from the network
        // tag of the same number. The previous picks are replaced, and a new adapter is attached
        // to show them.
        if (requestCode == 732 && resultCode == RESULT_OK) {
            ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
            assert mResults != null;
            replyPics.clear();
            // Copies the selector results into replyPics.
            for (int i = 0; i < mResults.size(); i++) {
                replyPics.add(mResults.get(i));
            }

            replyPicRecyv.setAdapter(new ReplyPicAdapter(this, replyPics));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any text turns the send button bright and enables it. Empty text only dims the colour;
        // the empty-text check in onClick is what blocks an empty send.
        if (s.toString().length() > 0) {
            sendTv.setEnabled(true);
            sendTv.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
        } else {
            sendTv.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_StareLight));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On a down or move event the keyboard is hidden from whichever view holds focus.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                InputMethodManager inputManager = (InputMethodManager) replyEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                View focusView = getCurrentFocus();
                if (focusView != null) {
                    inputManager.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the scroll view still scrolls.
        return false;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The pull animation is ended at once, and the loading dialog shown by getData indicates
        // the refetch instead.
        refreshView.onRefreshComplete();
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // There is nothing to page in, so a pull up only ends the animation.
        refreshView.onRefreshComplete();
    }

    /**
     * Returns the integer in numberEdit, or 0 if it does not parse. For example, "42" gives 42,
     * while "" or "35.5" gives 0, which the confirm handler rejects.
     */
    private int getComplementPercent() {
        int i = 0;
        try {
            String number = numberEdit.getText().toString();
            i = Integer.parseInt(number);
        } catch (NumberFormatException e) {

        }
        return i;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Mirrors the seek bar into the text field, both when the user drags and when setProgress
        // is called.
        numberEdit.setText(progress + "");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
