/*
 * Shows one work order's detail screen with a paged list of follow-up and feedback records, and
 * lets the user post follow-ups, replies, reminders, evaluations, closing and assignment. getData
 * requests the detail with the current page under request code 357. onSuccess hands the result to
 * getDateList, which fills the shared datas list behind the RecyclerView adapter and shows or
 * hides the bottom action buttons from server flags. Posting goes through the bottom InputView
 * popup: inputSendListenner uploads any photos first (20840), then uploadData posts the text
 * (20872), and success reloads from page 1. A "work_order_details" broadcast with isRefresh true
 * also triggers a reload.
 */
package com.mobile.cloudcubic.home.project.change;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.news.entity.FollowBenas;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;
import com.mobile.cloudcubic.home.project.rectification.news.PersonSelectorActivity;
import com.mobile.cloudcubic.mine.workorder.news.AddEvaluateActivity;
import com.mobile.cloudcubic.mine.workorder.news.AddReminderOrStatementActivity;
import com.mobile.cloudcubic.mine.workorder.news.DevelopmentProgressDetailsFindActivity;
import com.mobile.cloudcubic.mine.workorder.news.NewConstructionProgressNodeActivity;
import com.mobile.cloudcubic.mine.workorder.news.WorkOrderDetailsFindActivity;
import com.mobile.cloudcubic.mine.workorder.news.adapter.FollowUpFeedbackRecordRecyclerAdapter;
import com.mobile.cloudcubic.mine.workorder.news.adapter.WorkOrderMoreFollowUpUtils;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.InputView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/****
 * 跟进反馈
 */
@SuppressLint("HandlerLeak")
public class ProjectChangeDetailsActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener2,View.OnClickListener,AbsListView.OnScrollListener,FollowUpFeedbackRecordRecyclerAdapter.FollowListens,InputView.OnInputSendListenner{
    private PullToRefreshScrollView mScrollView;
    /**
     * id comes from the "id" intent extra and defaults to 0. pageIndex starts at 1; pull-down
     * resets it to 1, pull-up increments it, and getDateList clears the list only when it is 1.
     */
    private int id,pageIndex = 1;//工单id，对应后台id
    private TextView mFeedbackTx, mDeleteTx, mEditTx, mExamineTx, mMoreTx;
    private LinearLayout mDeleteLinear, mEditLinear, mExamineLinear, mMoreLinear;
    private RecyclerView mListView ;
    private FollowUpFeedbackRecordRecyclerAdapter adapter;//跟进反馈记录
    /**
     * This same list object is handed to the adapter in initView, so rows are changed in place and
     * the adapter must be notified afterwards.
     */
    private ArrayList<FollowBenas> datas = new ArrayList();
    /**
     * Created on the first "more" tap on a record and reused after that; while null, touch and
     * activity-result forwarding to it is skipped.
     */
    private WorkOrderMoreFollowUpUtils workOrderMoreFollowUpUtils;//底部分享弹窗
    private View mDeleteLine, mEditView, mExamineView, mMoreView;
    private InputView inputView;
    private PopupWindow popupWindow;
    /**
     * Gates the photo upload. It is set to false when an upload starts and set back to true when
     * request 20840 succeeds or fails. While it is false, a send skips the upload and posts
     * straight away with an empty path.
     */
    private boolean sumbittype = true;
    /**
     * Keeps the typed text while photos upload, so uploadData can post it once the 20840 response
     * arrives.
     */
    private String content;
    private int mStatus;//当前状态
    /**
     * Overwritten from the server "projectId" on each successful load; it is 0 until the first
     * load finishes.
     */
    private int projectId;//项目Id
    /**
     * 0 posts a new top-level entry; onClickFollow sets it to a record id to reply to that record,
     * and uploadData sends it as "replyid".
     */
    private int replyid;//回复哪条
    /**
     * Read from the intent; when it is 1, the input popup opens after each successful detail load,
     * including pull refreshes.
     */
    private int isFeedBack;//是否反馈0不是反馈 1反馈
    private int cspId;//计划
    /**
     * Selects where onActivityResult sends results it does not handle itself: true goes to
     * workOrderMoreFollowUpUtils, false goes to inputView.
     */
    private boolean isFollow;
    /**
     * Server flags copied in getDateList; a value of 1 shows the matching button. schedulebtnType
     * 1 or 2 picks which progress screen onClick opens, and other values open nothing.
     */
    private int schedulebtnType, feedbackbtnShow, reminderbtnShow, evaluatebtnShow, markedbtnShow, assignbtnShow, technologybtnShow,
        overbtnShow;
    /**
     * 1 switches the three reusable bottom slots to the client actions and the input hint to the
     * feedback text; any other value uses the staff actions.
     */
    private int isClient;
    private ImageView nocontent_img;
    private BroadCast mBroadReceiver;
    /**
     * Reloads the detail at the current pageIndex when a "work_order_details" broadcast arrives
     * with the isRefresh extra set to true; without that extra, nothing happens.
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("work_order_details")) {
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                if (isRefresh) {
                    getData();
                }
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        id = getIntent().getIntExtra("id", 0);
        isFeedBack = getIntent().getIntExtra("isFeedBack", 0);
        initView();
        builderInput();
        mBroadReceiver = new BroadCast();
        IntentFilter mFilter = new IntentFilter("work_order_details");
        BRConstants.registerReceiver(this, mBroadReceiver, mFilter);
        setLoadingDiaLog(true);
        getData();
    }
    /**
     * Looks up views and wires the list, pull-to-refresh and the four bottom slots. The layout
     * must already be set by the time this runs.
     */
    private void initView() {
        mFeedbackTx = (TextView) findViewById(R.id.feedback_tx);
        mListView = (RecyclerView) findViewById(R.id.recycler_refresh);
        nocontent_img = (ImageView) findViewById(R.id.nocontent_img);
        // Vertical scrolling is turned off so the RecyclerView lays out all its rows inside the
        // outer PullToRefreshScrollView, which does all the scrolling.
        LinearLayoutManager layoutManager = new LinearLayoutManager(ProjectChangeDetailsActivity.this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mListView.setLayoutManager(layoutManager);
        adapter = new FollowUpFeedbackRecordRecyclerAdapter(this, datas);
        mListView.setAdapter(adapter);
        mListView.setFocusable(false);
        adapter.setFollowListens(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both pull-down, which reloads page 1, and pull-up, which loads the
        // next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        mDeleteLine = findViewById(R.id.measure_delete_view);
        mEditView = findViewById(R.id.measure_edit_view);
        mExamineView = findViewById(R.id.measure_examine_view);
        mMoreView = findViewById(R.id.measure_more_view);
        mDeleteLinear = (LinearLayout) findViewById(R.id.measure_delete_linear);
        mEditLinear = (LinearLayout) findViewById(R.id.measure_edit_linear);
        mExamineLinear = (LinearLayout) findViewById(R.id.measure_examine_linear);
        mMoreLinear = (LinearLayout) findViewById(R.id.measure_more_linear);
        mDeleteLinear.setOnClickListener(ProjectChangeDetailsActivity.this);
        mEditLinear.setOnClickListener(ProjectChangeDetailsActivity.this);
        mExamineLinear.setOnClickListener(ProjectChangeDetailsActivity.this);
        mMoreLinear.setOnClickListener(ProjectChangeDetailsActivity.this);
        mDeleteTx = (TextView) findViewById(R.id.measure_delete_tx);
        mEditTx = (TextView) findViewById(R.id.measure_edit_tx);
        mExamineTx = (TextView) findViewById(R.id.measure_examine_tx);
        mMoreTx = (TextView) findViewById(R.id.measure_more_tx);
    }
    /**
     * Shows the loading dialog and GETs the detail for work order id with pageIndex and
     * Config.pageSize. Both onSuccess and onFailure recognise the reply by code 357. For example,
     * two pull-ups from a fresh load request page 3.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/workorder/workorderhandler.ashx?action=detail&version=1&workorderid=" + id, pageIndex, Config.pageSize, 357, ProjectChangeDetailsActivity.this);
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting to 1 makes getDateList clear the old rows before adding the new ones.
        pageIndex = 1;
        getData();
    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page number is advanced before the request. A page with no rows adds nothing and
        // leaves the list as it was.
        pageIndex++;
        getData();
    }
    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // status 200 counts as success; for any other status the server "msg" is shown in a
            // dialog.
            if (jsonObject.getIntValue("status") == 200) {
                getDateList(result);
                // replyid is reset to 0 so the automatically opened input posts a top-level entry
                // rather than a reply.
                if(isFeedBack == 1){
                    replyid = 0;
                    inputView.setShowAddFriend(false, projectId);
                    if (isClient == 1) {
                        inputView.getEditText().setHint("请输入反馈内容");
                    } else {
                        inputView.getEditText().setHint("请输入跟进内容");
                    }
                    popupWindow.showAtLocation(mScrollView,
                        Gravity.BOTTOM, 0, 0);
                    // The keyboard is requested 150 ms later, after the popup has been shown at
                    // the bottom of the scroll view.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            Utils.showKeyboard(ProjectChangeDetailsActivity.this, inputView.getEditText());
                        }
                    }, 150);
                }
            } else {
                DialogBox.alertFins(ProjectChangeDetailsActivity.this, jsonObject.getString("msg"));
            }
        }
        else if (code == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // On success, a refresh broadcast is sent for "design_contract", a toast is shown
                // and the screen is closed.
                BRConstants.sendBroadcastActivity(ProjectChangeDetailsActivity.this, new String[]{"design_contract"}, true);
                ToastUtils.showShortCenterToast(ProjectChangeDetailsActivity.this, jsonObject.getString("msg"));
                finish();
            } else {
                DialogBox.alert(ProjectChangeDetailsActivity.this, jsonObject.getString("msg"));
            }
        }else if (code == 20840) {
            sumbittype = true;
            uploadData(result, content);
        } else if (code == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(ProjectChangeDetailsActivity.this, jsonObject.getString("msg"));
                // After a successful submission or assignment the detail is loaded again from
                // page 1.
                pageIndex = 1;
                getData();
            } else {
                DialogBox.alert(ProjectChangeDetailsActivity.this, jsonObject.getString("msg"));
            }
        }
    }
    @Override
    public void onFailure(Object error, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 357) {
            finish();
        }
        if (code == 20840) {
            sumbittype = true;
        }
        Config.setRequestFailure(this, error);
    }
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_change_projectchange_details_activity);
    }
    @Override
    protected String setTitleString() {
        return "变更详情";
    }
    @Override
    protected void onBackClick(View v) {
        finish();
    }
    @Override
    protected void onIntentClick(View v) {

    }
    /**
     * 获取数据显示
     */
    private void getDateList(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alertFins(ProjectChangeDetailsActivity.this, jsonObject.getString("msg"));
        } else {
            JSONObject mainObj = JSON.parseObject(JSON.parseObject(result).getString("data"));
            if (mainObj != null) {
                // The count comes from the server's "feedbackCount", not from datas.size(), so it
                // shows the full total even when only some pages are loaded.
                mFeedbackTx.setText("跟进"  + "(" + mainObj.getIntValue("feedbackCount") +")" );
                // Only page 1 replaces the list; later pages append after the rows already held.
                if(pageIndex == 1){
                    datas.clear();
                }
                JSONArray markJSON = JSON.parseArray(mainObj.getString("feedbackRows"));
                if (markJSON != null) {
                    JSONObject jsonobject;
                    for (int i = 0; i < markJSON.size(); i++) {
                        jsonobject = markJSON.getJSONObject(i);
                        FollowBenas follow = new FollowBenas();
                        follow.id = jsonobject.getIntValue("id");
                        // cspId and projectId are read from the fields as they stand when the row
                        // is built; the fields themselves are refreshed further down in this
                        // method.
                        follow.cspId = cspId;
                        follow.projectId = projectId;
                        follow.replyCount = jsonobject.getIntValue("replyCount");
                        follow.confirmStr = jsonobject.getString("reminderStr");
                        follow.confirmStrcolor = jsonobject.getString("color");
                        follow.confirmStrbgcolor = jsonobject.getString("bgcolor");
                        follow.headUrl = jsonobject.getString("avatars");
                        follow.name = jsonobject.getString("userName");
                        follow.time = jsonobject.getString("time");
                        follow.date = jsonobject.getString("createTime");
                        follow.content = jsonobject.getString("remark");
                        follow.pics = new ArrayList<>();
                        JSONArray jsonArray = JSON.parseArray(jsonobject.getString("trackingLogImageRows"));
                        if (jsonArray != null) {
                            JSONObject picObj;
                            for (int j = 0; j < jsonArray.size(); j++) {
                                picObj = jsonArray.getJSONObject(j);
                                PicsItems pics = new PicsItems();
                                // An empty or missing "isVR" gives isPanorama 0, and any non-empty
                                // value gives 1; the raw string is also kept in panoramaStr.
                                pics.isPanorama = TextUtils.isEmpty(picObj
                                    .getString("isVR")) ? 0 : 1;
                                pics.panoramaStr = picObj.getString("isVR");
                                pics.shareTitle = picObj
                                    .getString("title");
                                pics.setImg_url(Utils.getImageFileUrl(picObj.getString("path")));
                                pics.setTitle(picObj.getString("title"));
                                follow.pics.add(pics);
                            }
                        }
                        datas.add(follow);
                    }
                }
                adapter.notifyDataSetChanged();
                // The check runs after the merge, so an empty later page still leaves earlier rows
                // visible; only an empty list overall shows nocontent_img.
                if (datas.size() == 0) {
                    mListView.setVisibility(View.GONE);
                    nocontent_img.setVisibility(View.VISIBLE);
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    nocontent_img.setVisibility(View.GONE);
                }
                mStatus = mainObj.getIntValue("status");
                projectId = mainObj.getIntValue("projectId");
                cspId = mainObj.getIntValue("cspId");
                isClient = mainObj.getIntValue("isClient");
                schedulebtnType = mainObj.getIntValue("schedulebtnType");
                feedbackbtnShow = mainObj.getIntValue("feedbackbtnShow");
                reminderbtnShow = mainObj.getIntValue("reminderbtnShow");
                evaluatebtnShow = mainObj.getIntValue("evaluatebtnShow");
                markedbtnShow = mainObj.getIntValue("markedbtnShow");
                assignbtnShow = mainObj.getIntValue("assignbtnShow");
                technologybtnShow = mainObj.getIntValue("technologybtnShow");
                overbtnShow = mainObj.getIntValue("overbtnShow");
                // The same three slots carry different actions by role. The delete slot is
                // feedback or follow-up, the edit slot is reminder or create task, and the more
                // slot is evaluate or assign. onClick tests isClient again to pick the action, so
                // the label and the action match the latest load.
                if (isClient == 1) {
                    if (feedbackbtnShow == 1) {
                        mDeleteLine.setBackgroundResource(R.mipmap.icon_workorder_feedback_follow_up);
                        mDeleteTx.setText("反馈");
                        mDeleteLinear.setVisibility(View.VISIBLE);
                    } else {
                        mDeleteLinear.setVisibility(View.GONE);
                    }
                    if (reminderbtnShow == 1) {
                        mEditView.setBackgroundResource(R.mipmap.icon_workorder_reminder);
                        mEditTx.setText("催单");
                        mEditLinear.setVisibility(View.VISIBLE);
                    } else {
                        mEditLinear.setVisibility(View.GONE);
                    }
                    if (evaluatebtnShow == 1) {
                        mMoreView.setBackgroundResource(R.mipmap.icon_workorder_evaluate);
                        mMoreTx.setText("评价");
                        mMoreLinear.setVisibility(View.VISIBLE);
                    } else {
                        mMoreLinear.setVisibility(View.GONE);
                    }
                } else {
                    if (markedbtnShow == 1) {
                        mDeleteLine.setBackgroundResource(R.mipmap.icon_workorder_feedback_follow_up);
                        mDeleteTx.setText("跟进");
                        mDeleteLinear.setVisibility(View.VISIBLE);
                    } else {
                        mDeleteLinear.setVisibility(View.GONE);
                    }
                    if (technologybtnShow == 1) {
                        mEditView.setBackgroundResource(R.mipmap.icon_workorder_turn_to_development);
                        mEditTx.setText("创建任务");
                        mEditLinear.setVisibility(View.VISIBLE);
                    } else {
                        mEditLinear.setVisibility(View.GONE);
                    }
                    if (assignbtnShow == 1) {
                        mMoreView.setBackgroundResource(R.mipmap.icon_workorder_assignment);
                        mMoreTx.setText("分派");
                        mMoreLinear.setVisibility(View.VISIBLE);
                    } else {
                        mMoreLinear.setVisibility(View.GONE);
                    }
                }
                // The close-order slot uses the same overbtnShow flag for clients and staff.
                if (overbtnShow == 1) {
                    mExamineView.setBackgroundResource(R.mipmap.icon_workorder_statement);
                    mExamineTx.setText("结单");
                    mExamineLinear.setVisibility(View.VISIBLE);
                } else {
                    mExamineLinear.setVisibility(View.GONE);
                }
            }
        }
    }
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.measure_delete_linear://反馈或跟进
                // isFollow is set to false so pictures picked from the input panel come back
                // through inputView.onActivityForResult. replyid 0 makes the post a new entry.
                isFollow = false;
                replyid = 0;
                inputView.setShowAddFriend(false, projectId);
                inputView.setShowAddMore(true);
                if (isClient == 1) {
                    inputView.getEditText().setHint("请输入反馈内容");
                } else {
                    inputView.getEditText().setHint("请输入跟进内容");
                }
                popupWindow.showAtLocation(mScrollView,
                    Gravity.BOTTOM, 0, 0);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Utils.showKeyboard(ProjectChangeDetailsActivity.this, inputView.getEditText());
                    }
                }, 150);
                break;
            case R.id.measure_edit_linear://催单或创建任务
                if (isClient == 1) {//催单
                    // The reminder path sends typeId 1, while the close-order path below sends
                    // typeId 2 to the same screen.
                    startActivity(new Intent(ProjectChangeDetailsActivity.this,
                        AddReminderOrStatementActivity.class)
                        .putExtra("id", id).putExtra("typeId", 1));
                } else {//转为开发
                    startActivity(new Intent(ProjectChangeDetailsActivity.this,
                        NewConstructionProgressNodeActivity.class)
                        .putExtra("id", id).putExtra("projectId", projectId)
                        .putExtra("cspId", cspId));
                }
                break;
            case R.id.measure_examine_linear://结单
                startActivity(new Intent(ProjectChangeDetailsActivity.this,
                    AddReminderOrStatementActivity.class).putExtra("id", id).putExtra("typeId", 2));
                break;
            case R.id.measure_more_linear://评价或分派
                if (isClient == 1) {//评价
                    startActivity(new Intent(ProjectChangeDetailsActivity.this,
                        AddEvaluateActivity.class).putExtra("id", id));
                } else {//分派
                    // Request code 16 is matched in onActivityResult, together with result code
                    // 256, to start the assign confirmation.
                    startActivityForResult(new Intent(ProjectChangeDetailsActivity.this,
                            PersonSelectorActivity.class).putExtra("type", 2)
                            .putExtra("noCheckTab", 1).putExtra("isCopy", 2)
                            .putExtra("isSecondLevel", 2).putExtra("fromType", 2)
                            .putExtra("url", "/newmobilehandle/InsideEmployee.ashx?action=getinsideuserlist&fromType=2")
                            .putExtra("title", "在职员工"), 16);
                }
                break;
            case R.id.order_details://详情
                startActivity(new Intent(ProjectChangeDetailsActivity.this, WorkOrderDetailsFindActivity.class).putExtra("id", id));
                break;
            case R.id.find_development_linear://计划或者进度
                // schedulebtnType 1 opens the single plan or node screen, 2 opens the development
                // progress screen, and any other value does nothing.
                if(schedulebtnType == 1){
                    intent = new Intent(ProjectChangeDetailsActivity.this,
                        SinglePlanOrNodeProgressDetailsActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("cspId", cspId);
                    startActivity(intent);
                }else if(schedulebtnType == 2){
                    startActivity(new Intent(ProjectChangeDetailsActivity.this,
                        DevelopmentProgressDetailsFindActivity.class).putExtra("projectId", projectId).putExtra("cspId", cspId));
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onClickMoreFollow(int position) {
        isFollow = true;
        if (workOrderMoreFollowUpUtils == null) {
            workOrderMoreFollowUpUtils = new WorkOrderMoreFollowUpUtils(
                ProjectChangeDetailsActivity.this).builder();
        }
        workOrderMoreFollowUpUtils.getShareDialog(datas.get(position).name, id,
            datas.get(position).id).show();
    }
    @Override
    public void onClickFollow(int position) {
        isFollow = false;
        replyid = datas.get(position).id;
        inputView.setShowAddFriend(false, projectId);
        inputView.setShowAddMore(true);
        inputView.getEditText().setHint(
            "回复" + datas.get(position).name + ":");
        popupWindow.showAtLocation(mScrollView,
            Gravity.BOTTOM, 0, 0);
        handler.postDelayed(new Runnable() {
            public void run() {
                Utils.showKeyboard(ProjectChangeDetailsActivity.this, inputView.getEditText());
            }
        }, 150);
    }
    /**
     * Bound to the looper of the thread that builds the activity; used for the delayed keyboard
     * show and hide.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * When the input popup closes, after 100 ms the edit text loses focus and the keyboard is
     * hidden through the decor view's window token. If peekDecorView returns null, the hide is
     * skipped.
     */
    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputView.getEditText().clearFocus();
                    View view = getWindow().peekDecorView();
                    if (null != view) {
                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(view.getWindowToken(),
                                0);
                    }
                }
            }, 100);
        }
    };
    /**
     * Builds the input popup once; each entry point shows it later. It takes focus, has a
     * wrap-content height, and attaches the dismiss listener that hides the keyboard. The second
     * setSoftInputMode call replaces the first, so ADJUST_RESIZE is the mode in effect.
     */
    void builderInput() {
        this.popupWindow = new PopupWindow(this, null, R.style.menuWindowStyle);
        this.popupWindow.setOutsideTouchable(false);
        this.popupWindow.setTouchable(true);
        this.popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_dynamic_details_dialog, null);
        this.inputView = (InputView) view.findViewById(R.id.input_view);
        // projectId is still 0 here because this runs before the first load; each handler passes
        // the current projectId again before showing the popup.
        inputView.setShowAddFriend(false, projectId);
        this.inputView.setSendListenner(this);
        this.popupWindow.setContentView(view);
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOnDismissListener(mDismissListener);
        this.popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        this.popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (workOrderMoreFollowUpUtils != null) {
            workOrderMoreFollowUpUtils.dispatchTouchEvent(event);
        }
        // 输入弹窗显示时不向下分发
        if (popupWindow != null && popupWindow.isShowing()) {
            return false;
        }
        inputView.TouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 16 && resultCode == 256) {
            // "addId" holds the chosen person, sent as userid; it is final so the confirm button's
            // listener can read it.
            final String exId = data.getStringExtra("addId");
            new AlertDialog(ProjectChangeDetailsActivity.this).builder()
                  .setTitle("[" + getResources().getString(R.string.activity_name) + "]" )
                  .setMsg("您确定要分派该人员？").setCancelable(false)
                  .setPositiveButton("确定", new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                  setLoadingDiaLog(true);
                  _Volley().volleyRequest_GET("/mobileHandle/workorder/workorderhandler.ashx?action=assign&workorderidstr=" + id + "&userid=" + exId, 20872, ProjectChangeDetailsActivity.this);
                  }
                  }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        } else if(isFollow){
            if (workOrderMoreFollowUpUtils != null) {
                workOrderMoreFollowUpUtils.setOnActivityResult(requestCode, resultCode,
                    data);
            }
        } else {
            Runtime.getRuntime().gc();
            inputView.onActivityForResult(requestCode, resultCode,
                data);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK ? inputView.keyDown(keyCode, event) : super
            .onKeyDown(keyCode, event);
    }
    @Override
    public void inputSendListenner(String content, List<String> AddFriendids,ArrayList<String> photos) {
        this.content = content;
        if (sumbittype && photos.size() > 0) {
            sumbittype = false;
            setLoadingContent("上传图片中");
            setLoadingDiaLog(true);
            _Volley().volleyUpload(photos, 20840, this);
        } else {
            uploadData("", content);
        }
    }
    /***
     * 上传数据
     */
    private void uploadData(String photos, String content) {
        setLoadingContent("数据提交中");
        setLoadingDiaLog(true);
        Calendar mCal = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added; parts are not zero-padded, so month index 2
        // and day 5 give YYYY-3-5.
        String s = mCal.get(Calendar.YEAR) + "-" + (mCal.get(Calendar.MONTH) + 1) + "-" + mCal.get(Calendar.DAY_OF_MONTH);
        Map<String, String> map = new HashMap<String, String>();
        map.put("remarks", content);
        map.put("markDate", s + "");
        // Adding "" turns the path into a string; direct posts pass "", and uploads pass the raw
        // upload response text.
        map.put("path", photos + "");
        map.put("replyid", replyid + "");
        _Volley().volleyStringRequest_POST("/mobileHandle/workorder/workorderhandler.ashx?action=reminder&workorderid=" + id, 20872, map, this);
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            ImagerLoaderUtil.getInstance(ProjectChangeDetailsActivity.this).pauseProcessingQueue();
            System.gc();
        } else {
            ImagerLoaderUtil.getInstance(ProjectChangeDetailsActivity.this).resumeProcessingQueue();
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
    /**
     * 根据标题，内容生成
     */
    private RelativeLayout getDetailsGroup(Activity mContext, String title, String hint, int line) {
        RelativeLayout relativeLayout = ViewUtils.getRelaLayout(mContext, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
        relativeLayout.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT, title), rlParams);
        // 右侧内容
        RelativeLayout.LayoutParams posiParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        posiParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        posiParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView posiText = ViewUtils.getTextView(mContext, 10000005, mContext.getResources().getColor(R.color.purpose_important_color_212121), 14, RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT, hint);
        posiText.setText(hint);
        posiText.setMaxLines(line);
        posiText.setEllipsize(TextUtils.TruncateAt.END);
        relativeLayout.addView(posiText, posiParams);
        relativeLayout.setOnClickListener((View.OnClickListener) mContext);
        return relativeLayout;
    }

    /****
     * 加线获取
     *
     * @param height
     * @return
     */
    private View getLinesView(Activity mContext, int height) {
        View lines = new View(mContext);
        LinearLayout.LayoutParams paramsLines = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, height));
        lines.setLayoutParams(paramsLines);
        return lines;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadReceiver);
    }
}
