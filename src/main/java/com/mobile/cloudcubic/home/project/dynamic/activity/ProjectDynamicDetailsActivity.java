/*
 * Shows the detail page of one project dynamic entry and lets the user comment on it or reply to
 * it. A GET request (code 357) runs when the screen opens and on each pull-down. Its JSON fills
 * the header text views, the operation-record list (datas) and the follow list (lists), and each
 * list is shown through its own adapter. A send from InputView first uploads any photos (code
 * 20840), then POSTs the comment (code 21) to an endpoint chosen by module. A successful post
 * reloads the page and tells other screens to refresh. The reply target comes from the
 * parentmarkId and replayUserId fields, set by onClickFollow or the "InputViewDynamic" broadcast;
 * uploadData reads them when it builds the post.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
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
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.news.entity.FollowBenas;
import com.mobile.cloudcubic.home.customer.news.entity.ReplyRows;
import com.mobile.cloudcubic.home.project.ImeCommentActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.AcceptanceFollowUpDeatilsActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAcceptanceListActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.DynamicFollowInfoAdapter;
import com.mobile.cloudcubic.home.project.dynamic.adapter.OperationRecordAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.DynamicDetailsBean;
import com.mobile.cloudcubic.home.project.dynamic.bean.EventData;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.activity.FollowResultActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.InputView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 项目动态详情
 *
 */
public class ProjectDynamicDetailsActivity extends BaseActivity implements View.OnClickListener, InputView.OnInputSendListenner, DynamicFollowInfoAdapter.FollowListens {

    /**
     * Holds the activity itself as a Context, used when building adapters, intents, toasts and
     * dialogs.
     */
    private Context context = this;
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll mListView, mMsgListView;
    /**
     * Read from intent extras in init, defaulting to 0; all three go into the detail query, and
     * module also chooses the title-bar action, the tap target and the comment endpoint.
     */
    private int projectId, cspId, module;
    private View progressView, expandView, arrowView;
    public TextView projectNameTv, projectDateTv, moduleNameTv, progressNameTv, nodeCountTv, attachmentCountTv, commentCountTv;
    private TextView commentTv, operationRecordNumberTv;
    private CircleImageView headView;
    private TextView nameTV;
    private InputView inputView;
    /**
     * True while the operation-record list is visible; each click on expandView flips it and
     * rotates arrowView to match.
     */
    private boolean isExpand;
    /**
     * Operation records from "logRow"; cleared and refilled on every 357 response, so a reload
     * replaces the list rather than appending to it.
     */
    private List<DynamicDetailsBean> datas;
    private OperationRecordAdapter mAdapter;
    private DynamicFollowInfoAdapter adapter;
    /**
     * Follow entries from "rows", each carrying at most three replies; positions in this list are
     * the positions onClickFollow receives.
     */
    private List<FollowBenas> lists;
    /**
     * Taken from each 357 response; it stays 0 until the first response arrives, and for module 2
     * it chooses which acceptance screen a tap on the progress row opens.
     */
    private int isBZ;
    private RelativeLayout operationRecordNumberRela;


    /**
     * Binds the views, reads the extras, wires both adapters, starts the first load and registers
     * listeners; the findViewById calls need the content view from onCreateView to be in place
     * already.
     */
    private void init() {


        mScrollView = this.findViewById(R.id.pulltorefreshscrollview_dynamic_details);
        mListView = this.findViewById(R.id.listview_dynamic_details);
        mMsgListView = this.findViewById(R.id.message_listview_dynamic_details);
        expandView = this.findViewById(R.id.expand_dynamic_details_ll);
        progressView = this.findViewById(R.id.progress_describe_rl);
        projectNameTv = this.findViewById(R.id.project_name);
        projectDateTv = this.findViewById(R.id.project_date);
        moduleNameTv = this.findViewById(R.id.left_lay);
        progressNameTv = this.findViewById(R.id.progress_name);
        nodeCountTv = this.findViewById(R.id.node_count);
        attachmentCountTv = this.findViewById(R.id.attachmentCount);
        commentCountTv = this.findViewById(R.id.commentCount);
        operationRecordNumberTv = this.findViewById(R.id.operation_record_number);
        operationRecordNumberRela = this.findViewById(R.id.operation_record_number_rela);
        commentTv = this.findViewById(R.id.comment_list);
        arrowView = this.findViewById(R.id.arrows_view);
        inputView = this.findViewById(R.id.input_view);
        headView = this.findViewById(R.id.head_dynamic_details);
        nameTV = this.findViewById(R.id.name_project_dynamic);


        // A missing extra gives 0, and that 0 is sent as-is in the query string.
        projectId = getIntent().getIntExtra("projectId", 0);
        cspId = getIntent().getIntExtra("cspId", 0);
        module = getIntent().getIntExtra("module", 0);
        // For module 2 or 3 the comment bar is hidden and the title-bar add icon is shown instead;
        // onIntentClick routes that icon.
        if (module > 1) {
            inputView.setVisibility(View.GONE);
            setOperationImage(R.mipmap.icon_all_add);
        }
        // The record list starts out visible, matching the arrow at 0 degrees before any rotation.
        isExpand = true;

        inputView.setShowAddFriend(true, projectId);
        inputView.setSendListenner(this);
        // BOTH enables pull-down and pull-up; only pull-down reloads, and pull-up just closes the
        // refresh indicator because there is no paging.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);

        datas = new ArrayList<>();
        mAdapter = new OperationRecordAdapter(context, datas);
        mListView.setAdapter(mAdapter);

        lists = new ArrayList<>();
        adapter = new DynamicFollowInfoAdapter(context, lists);
        mMsgListView.setAdapter(adapter);
        // Keeps the nested message list from taking focus inside the scroll view.
        mMsgListView.setFocusable(false);
        adapter.setFollowListens(this);

        // The first load starts before the refresh listener is attached; its result comes back
        // later through onSuccess with code 357.
        getData();

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Reloads the whole page; onSuccess and onFailure both call onRefreshComplete to
                // close the indicator.
                getData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        projectNameTv.setOnClickListener(this);
        expandView.setOnClickListener(this);
        progressView.setOnClickListener(this);

        // This pre-draw listener is never removed, so it runs before every frame and rebuilds the
        // scroll view's layout params each time.
        ViewTreeObserver vto = inputView.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // With the input bar hidden (module above 1) the bottom margin is 0; otherwise it
                // equals the bar's measured height, so the scrolling content ends above the bar.
                // Both cases keep a 50dp top margin.
                if (module > 1) {
                    RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    Params.setMargins(0, ViewUtils.dip2px(ProjectDynamicDetailsActivity.this, 50), 0, 0);
                    mScrollView.setLayoutParams(Params);
                } else {
                    RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    Params.setMargins(0, ViewUtils.dip2px(ProjectDynamicDetailsActivity.this, 50), 0, inputView.getMeasuredHeight());
                    mScrollView.setLayoutParams(Params);
                }
                // Returning true lets the current draw pass go ahead.
                return true;
            }
        });
    }

    private PopupWindow window;

    /**
     * Builds a focusable popup around the dialog layout and points the inputView field at the
     * popup's own InputView, so later calls on inputView reach that instance.
     */
    void builder() {
        window = new PopupWindow(context, null, R.style.menuWindowStyle);
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_dynamic_details_dialog, null);
        inputView = view.findViewById(R.id.input_view);
        window.setContentView(view);
        window.setOnDismissListener(mDismissListener);
        // A background drawable set together with outside-touchable lets a touch outside the popup
        // dismiss it.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setFocusable(true);
        window.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Created on the thread that builds the activity, so posted runnables run on that thread's
     * looper.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private PopupWindow.OnDismissListener mDismissListener =
            new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Runs 100 ms after the popup closes. It clears the edit text's focus, then
                    // hides the keyboard through the decor view's window token, and skips hiding
                    // when peekDecorView returns null.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            inputView.getEditText().clearFocus();
                            View view = getWindow().peekDecorView();
                            if (view != null) {
                                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                        .hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                        }
                    }, 100);
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds this activity to the app-wide activity list held by SysApplication.
        SysApplication.getInstance().addActivity(this);
        init();
        // The receiver handles only this action; it lets other components set the reply target and
        // open the keyboard.
        IntentFilter filter = new IntentFilter("InputViewDynamic");
        broadcast = new MyBroadcast();
        BRConstants.registerReceiver(this, broadcast, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // broadcast is null only if onCreate did not reach the registration step.
        if (broadcast != null) {
            unregisterReceiver(broadcast);
        }
    }

    /**
     * 接收消息
     */
    MyBroadcast broadcast;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_dynamic_details);
    }

    @Override
    protected String setTitleString() {
        return "动态详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Title-bar action, reachable only when module is above 1. Module 2 opens the add-follow-up
     * screen with type 1 and id = cspId. Module 3 opens the comment screen with a "data" Bundle
     * holding id = projectId and priid = cspId. Any other module does nothing.
     */
    @Override
    protected void onIntentClick(View v) {
        if (module == 2) {
            Intent intent = new Intent(context, AddedFollowUpActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("projectId", projectId);
            intent.putExtra("type", 1);
            intent.putExtra("id", cspId);
            startActivity(intent);
        } else if (module == 3) {
            Intent intt = new Intent(this, ImeCommentActivity.class);
            Bundle data = new Bundle();
            data.putInt("id", projectId);
            data.putInt("priid", cspId);
            intt.putExtra("data", data);
            startActivity(intt);
        }

    }

    /**
     * 获取动态详情
     */
    private void getData() {
        // Code 357 tags the response so that onSuccess parses it as page data; onSuccess and
        // onFailure both hide the loading dialog.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=dynamicdetailv1&version=1&projectId=" + projectId + "&cspId=" + cspId + "&module=" + module, 357, this);
    }


    @Override
    public void onClick(View v) {
        // Handles the three views registered in init: project name, progress row and expand
        // toggle.
        switch (v.getId()) {
            case R.id.project_name:
                // REORDER_TO_FRONT brings an existing summary screen forward instead of stacking a
                // new one.
                Intent mIntent = new Intent(this, ProjectSummaryNewActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mIntent.putExtra("projectId", projectId);
                this.startActivity(mIntent);
                break;
            case R.id.progress_describe_rl:
                Intent i1;
                // Module 1 opens plan/node progress details. Module 2 opens the standard
                // acceptance list when isBZ is 1, and the acceptance follow-up details otherwise.
                // Other modules do nothing.
                switch (module) {
                    case 1:
                        i1 = new Intent();
                        i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i1.setClass(context, SinglePlanOrNodeProgressDetailsActivity.class);
                        i1.putExtra("projectId", projectId);
                        i1.putExtra("cspId", cspId);
                        context.startActivity(i1);
                        break;
                    case 2:
                        if (isBZ == 1) {
                            Intent intent = new Intent(context, StandardAcceptanceListActivity.class);
                            intent.putExtra("projectId", projectId);
                            intent.putExtra("cspId", cspId);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        } else {
                            i1 = new Intent();
                            i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i1.putExtra("projectId", projectId);
                            i1.putExtra("id", cspId);
                            i1.putExtra("type", 1);
                            i1.setClass(context, AcceptanceFollowUpDeatilsActivity.class);
                            context.startActivity(i1);
                        }
                        break;
                }
                break;
            case R.id.expand_dynamic_details_ll:
                // Collapsing rotates the arrow from 0 to 180 degrees and hides the list; expanding
                // rotates it back and shows the list. setFillAfter keeps the arrow at its end
                // angle after the 200 ms run.
                if (isExpand) {
                    RotateAnimation ra = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    ra.setFillAfter(true);
                    ra.setDuration(200);
                    arrowView.startAnimation(ra);
                    mListView.setVisibility(View.GONE);

                    isExpand = false;
                } else {
                    RotateAnimation ra = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    ra.setFillAfter(true);
                    ra.setDuration(200);
                    arrowView.startAnimation(ra);
                    mListView.setVisibility(View.VISIBLE);
                    isExpand = true;
                }
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch in the window reaches inputView before normal dispatch, whichever view it
        // lands on.
        inputView.TouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Runtime.getRuntime().gc();
        // Forwards every activity result to inputView, so results of screens it started reach it.
        inputView.onActivityForResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back presses are left to inputView; its return value alone decides whether the event
            // is consumed, and super is not called for this key.
            return inputView.keyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Hold the text and mention list while photos upload; onSuccess passes them to uploadData when
     * code 20840 returns.
     */
    private List<String> person;
    private String content;

    @Override
    public void inputSendListenner(String content, List<String> person, ArrayList<String> photos) {
        if (!sumbittype) {
            return;
        }
        this.person = person;
        this.content = content;
        // sumbittype stops a second photo upload from starting while one is in flight. It is set
        // back to true on a successful post (code 21), on a non-200 status and on any failure.
        // While it is false, a send is ignored.
        if (sumbittype && photos.size() > 0) {
            sumbittype = false;
            setLoadingContent("上传图片中");
            setLoadingDiaLog(true);
            _Volley().volleyUpload(photos, 20840, this);
        } else {
            uploadData("", content, person);
        }

    }

    private boolean sumbittype = true;
    /**
     * Reply target set by onClickFollow or the broadcast; both stay at their last values (0 before
     * any selection) and are sent only for module 1.
     */
    private int replayUserId;
    private int parentmarkId;

    /**
     * Builds the comment form (text, date, photo list, mentioned users) and POSTs it with code 21
     * to the endpoint for the current module.
     */
    private void uploadData(String photoList, String content, List<String> persons) {
        setLoadingContent("数据提交中");
        setLoadingDiaLog(true);
        Calendar calendar = Calendar.getInstance();
        // Month gets +1 because Calendar months start at 0, and no part is zero-padded: the fifth
        // day of the third month gives "<year>-3-5".
        String date = calendar.get(calendar.YEAR) + "-" + (calendar.get(calendar.MONTH) + 1) + "-" + (calendar.get(calendar.DAY_OF_MONTH));
        String personStr = "";
        // Joins the IDs with commas and no trailing comma: ["12","34","56"] gives "12,34,56", and
        // an empty list gives "".
        for (int i = 0; i < persons.size(); i++) {
            if (i < persons.size() - 1) {
                personStr += persons.get(i) + ",";
            } else {
                personStr += persons.get(i);
            }
        }
        Log.i("TAG", "上传的Id:" + personStr);
        String url = "";
        Map<String, String> map = new HashMap<>();
        map.put("mark", content);
        map.put("markDate", date + "");
        map.put("photoList", photoList + "");
        map.put("personstr", personStr);
        // Module 1 posts to addmark, with parentmarkId in the query and replayUserId in the form.
        // Module 2 posts to addacceptremarkv1, with replayUserId set to the joined mention string.
        // Any other module leaves url empty.
        switch (module) {
            case 1:
                map.put("replayUserId", replayUserId + "");
                url = "/mobileHandle/myproject/newconstructionschedule.ashx?action=addmark&projectId=" + projectId + "&id=" + cspId + "&parentmarkId=" + parentmarkId;
                break;
            case 2:
                map.put("replayUserId", personStr);
                url = "/mobileHandle/myproject/newconstructionschedule.ashx?action=addacceptremarkv1&projectId=" + projectId + "&id=" + cspId;
                break;
        }
        // An empty url means the module has no comment endpoint, so a toast is shown and nothing
        // is sent.
        if (url.length() != 0) {
            _Volley().volleyStringRequest_POST(url, 21, map, this);
        } else {
            ToastUtils.showShortToast(context, "暂无该评论");
        }

    }


    /**
     * Shared callback for all three request codes; it closes the loading dialog and the refresh
     * indicator before branching.
     */
    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The upload response string goes as-is into photoList; the status check below applies
        // only to codes 21 and 357, and sumbittype stays false until the post returns.
        if (code == 20840) {
            uploadData(result, content, person);
            return;
        }
        // A non-200 status for either code re-enables sending and shows the server's msg in a
        // dialog.
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") == 200) {
            switch (code) {
                case 21:
                    // After a post: reload this page, allow sending again, and show the server
                    // message.
                    getData();
                    sumbittype = true;
                    JSONObject js = JSON.parseObject(result);
                    ToastUtils.showShortToast(context, js.getString("msg"));
                    // Other screens are notified through an EventBus EventData (isRefresh true,
                    // data 0) and through one Intent sent four times; setAction changes only the
                    // action between sends, and the isRefresh extra is carried every time.
                    EventData data = new EventData();
                    data.isRefresh = true;
                    data.data = 0;
                    EventBus.getDefault().post(data);
                    Intent intent1 = new Intent();
                    intent1.setAction("refreshProgressPlan");
                    intent1.putExtra("isRefresh", true);
                    sendBroadcast(intent1);
                    intent1.setAction("SinglePlanOrNodeDetailsActivity");
                    intent1.putExtra("isRefresh", true);
                    sendBroadcast(intent1);
                    intent1.setAction("refreshProjectDynamic");
                    intent1.putExtra("isRefresh", true);
                    sendBroadcast(intent1);
                    intent1.setAction("refreshDynamic");
                    intent1.putExtra("isRefresh", true);
                    sendBroadcast(intent1);
                    inputView.hideGraphic();
                    break;
                case 357:
                    // Both lists are emptied before parsing, so a reload replaces the old rows.
                    datas.clear();
                    lists.clear();
                    JSONObject json = JSON.parseObject(result);
                    // "data" is read as a string and parsed again into an object.
                    JSONObject jsonData = JSON.parseObject(json.getString("data"));

                    String projectName = jsonData.getString("projectName");
                    String clientName = jsonData.getString("clientName");
                    String clientMobile = jsonData.getString("clientMobile");
                    String createTime = jsonData.getString("createTime");
                    // These locals shadow the module and cspId fields; the fields keep their
                    // intent values, and the response cspId is copied only into each follow bean.
                    int module = jsonData.getIntValue("module");
                    String moduleName = jsonData.getString("moduleName");
                    int cspId = jsonData.getIntValue("cspId");
                    isBZ = jsonData.getIntValue("isBZ");
                    String name = jsonData.getString("name");
                    String realName = jsonData.getString("realName");
                    String avatars = jsonData.getString("avatars");
                    int status = jsonData.getIntValue("status");
                    String statusStr = jsonData.getString("statusStr");
                    int nodeCount = jsonData.getIntValue("nodeCount");
                    int attachmentCount = jsonData.getIntValue("attachmentCount");
                    int commentCount = jsonData.getIntValue("commentCount");
                    int logCount = jsonData.getIntValue("logCount");

                    // When "logRow" is absent, jsonArray is null and the record list stays empty.
                    JSONArray jsonArray = JSON.parseArray(jsonData.getString("logRow"));//操作记录
                    if (jsonArray != null) {
                        if (jsonArray.size() > 0) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                DynamicDetailsBean bean = new DynamicDetailsBean();
                                bean.logTime = jsonObject.getString("logTime");
                                bean.logContent = jsonObject.getString("logContent");
                                datas.add(bean);
                            }
                        }
                    }

                    // Each row becomes a FollowBenas. It carries the projectId field, the response
                    // cspId and the top-level currentUserID, so onClickFollow can compare
                    // currentUserID with fromUserID.
                    JSONArray jsonArr = JSON.parseArray(jsonData.getString("rows"));
                    if (jsonArr != null) {
                        if (jsonArr.size() > 0) {
                            for (int i = 0; i < jsonArr.size(); i++) {
                                JSONObject jsonObject = jsonArr.getJSONObject(i);
                                FollowBenas bean = new FollowBenas();
                                bean.id = jsonObject.getIntValue("id");
                                bean.cspId = cspId;
                                bean.projectId = projectId;
                                bean.fromUserID = jsonObject.getIntValue("fromUserID");
                                bean.currentUserID = jsonData.getIntValue("currentUserID");
                                bean.templateType = jsonObject.getIntValue("templateType");
                                bean.headUrl = jsonObject.getString("avatars");
                                bean.name = jsonObject.getString("realName");
                                bean.date = jsonObject.getString("time");
                                bean.content = jsonObject.getString("memo");
                                bean.replyCount = jsonObject.getIntValue("totalReplyCount");
                                bean.IsReply = jsonObject.getIntValue("IsReply");
                                bean.IsShowReplyPop = jsonObject.getIntValue("IsShowReplyPop");
                                bean.pics = new ArrayList<PicsItems>();
                                JSONArray jsonArrs = JSON.parseArray(jsonObject.getString("attaRows"));
                                for (int j = 0; j < jsonArrs.size(); j++) {
                                    JSONObject jsonObject1 = jsonArrs.getJSONObject(j);
                                    String path = jsonObject1.getString("path");
                                    PicsItems item = new PicsItems();
                                    // isPanorama is 1 when isVR is non-empty and 0 otherwise; the
                                    // raw isVR text is kept in panoramaStr.
                                    item.isPanorama = TextUtils.isEmpty(jsonObject1.getString("isVR")) ? 0 : 1;
                                    item.panoramaStr = jsonObject1.getString("isVR");
                                    item.shareTitle = jsonObject1.getString("title");
                                    item.setImg_url(Utils.getImageFileUrl(path));
                                    item.setTitle(jsonObject1.getString("title"));
                                    bean.pics.add(item);
                                }

                                // Each reply becomes a ReplyRows, and every reply attachment is
                                // added both as a plain path to picList and as a
                                // FileProjectDynamic to attaRows.
                                JSONArray replyArray = jsonObject.getJSONArray("replyList");
                                for (int m = 0; m < replyArray.size(); m++) {
                                    JSONObject ob = replyArray.getJSONObject(m);
                                    ReplyRows replyRows = new ReplyRows();
                                    replyRows.projectid = projectId;
                                    replyRows.cspId = cspId;
                                    replyRows.id = ob.getIntValue("id");
                                    replyRows.currentUserID = jsonData.getIntValue("currentUserID");
                                    replyRows.fromUserID = ob.getIntValue("fromUserID");
                                    replyRows.IsReply = ob.getIntValue("IsReply");
                                    replyRows.IsShowReplyPop = ob.getIntValue("IsShowReplyPop");
                                    replyRows.userName = ob.getString("realName");
                                    replyRows.replyUserName = ob.getString("torealName");
                                    replyRows.remark = ob.getString("memo");
                                    JSONArray ary = ob.getJSONArray("attaRows");
                                    for (int k = 0; k < ary.size(); k++) {
                                        JSONObject obj = ary.getJSONObject(k);
                                        replyRows.picList.add(obj.getString("path"));
                                        FileProjectDynamic fileBean = new FileProjectDynamic();
                                        fileBean.url = obj.getString("path");
                                        // Substring match, case-sensitive except for the
                                        // upper-case JPG and PNG entries: "a.jpeg" gives fileType
                                        // 1, while "a.Jpg" keeps fileType's default.
                                        if (fileBean.url.contains(".png")
                                                || fileBean.url.contains(".jpg")
                                                || fileBean.url.contains(".bmp") || fileBean.url.contains(".jpeg") ||
                                                fileBean.url.contains(".pcx") || fileBean.url.contains(".tiff")
                                                || fileBean.url.contains(".gif")
                                                || fileBean.url.contains(".JPG")
                                                || fileBean.url.contains(".PNG")) {
                                            fileBean.fileType = 1;
                                        }
                                        fileBean.fileName = obj.getString("title");
                                        fileBean.isPanorama = TextUtils.isEmpty(obj.getString("isVR")) ? 0 : 1;
                                        fileBean.panoramaStr = obj.getString("isVR");
                                        fileBean.shareTitle = (obj.getString("title"));
                                        fileBean.size = (obj.getString("size"));
                                        fileBean.files = new ArrayList<>();
                                        replyRows.attaRows.add(fileBean);
                                    }

                                    // The check runs after a reply is built, so at most three are
                                    // kept. With five replies, replies 0 to 2 are added and the
                                    // loop stops while handling reply 3; replyCount still holds
                                    // the server total.
                                    if (bean.commentContents.size() >= 3) {
                                        break;
                                    }
                                    bean.commentContents.add(replyRows);
                                }
                                lists.add(bean);
                            }
                        }

                    }
                    // A null realName shows as an empty name rather than "null".
                    nameTV.setText(realName == null ? "" : realName);
                    // The avatar path is relative, so Utils.host is prefixed; the default portrait
                    // shows until the image loads or when it fails.
                    ImagerLoaderUtil.getInstance(context).displayMyImage(Utils.host + avatars, headView, R.drawable.userhead_portrait);
                    projectNameTv.setText(projectName);
                    projectDateTv.setText(createTime);
                    moduleNameTv.setText(moduleName);
                    progressNameTv.setText(name);

                    nodeCountTv.setText(nodeCount + "");
                    attachmentCountTv.setText(attachmentCount + "");
                    commentCountTv.setText(commentCount + "");
                    // The record header is hidden for an empty logRow array and shown otherwise;
                    // when logRow is absent, the visibility is left as it was.
                    if (jsonArray != null) {
                        if (jsonArray.size() == 0) {
                            operationRecordNumberRela.setVisibility(View.GONE);
                        } else {
                            operationRecordNumberRela.setVisibility(View.VISIBLE);
                        }
                    }

                    // For example, 4 records give "操作记录4条"; a missing array gives "操作记录0条".
                    operationRecordNumberTv.setText("操作记录" + (jsonArray == null ? "0条" : jsonArray.size() + "条"));
                    // The comment header uses totalCommentCount, a different field from the
                    // commentCount shown in commentCountTv.
                    commentTv.setText("评论" + "\t" + jsonData.getIntValue("totalCommentCount"));
                    mScrollView.onRefreshComplete();
                    mAdapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                    break;
            }
        } else {
            sumbittype = true;
            DialogBox.alert(context, jsonIsTrue.getString("msg"));
        }

    }


    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        sumbittype = true;
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    /**
     * Entries with templateType above 0 open the result screen, with cspid and num = entry id.
     * Other entries become the reply target and open the keyboard.
     */
    @Override
    public void onClickFollow(int position) {
        if (lists.get(position).templateType > 0) {
            Intent intent = new Intent(context, FollowResultActivity.class);
            intent.putExtra("cspid", cspId);
            intent.putExtra("num", lists.get(position).id);
            startActivity(intent);
        } else {
            int isSecondLevel;
            // isSecondLevel is 1 when the current user wrote the entry and 2 otherwise; it chooses
            // the hint and whether the add-friend control shows.
            if (lists.get(position).currentUserID == lists.get(position).fromUserID) {
                isSecondLevel = 1;
            } else {
                isSecondLevel = 2;
            }
            // Stored for uploadData: parentmarkId goes in the module 1 query, and replayUserId
            // goes in the module 1 form.
            parentmarkId = lists.get(position).id;
            replayUserId = lists.get(position).fromUserID;
            if (isSecondLevel == 1) {
                inputView.setShowAddFriend(true, projectId);
                inputView.getEditText().setHint("请输入跟进内容");
            } else if (isSecondLevel == 2) {
                inputView.getEditText().setHint("回复" + lists.get(position).name + ":");
                inputView.setShowAddFriend(false, projectId);
            }
            showSoftInputFromWindow(this, inputView.getEditText());
        }
    }

    @Override
    public void onClickVisible(int position) {
    }


    /**
     * Same reply setup as onClickFollow, but with values from intent extras. Missing extras
     * default to 0, and isSecondLevel 0 leaves the hint and add-friend setting unchanged while
     * still opening the keyboard.
     */
    class MyBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("InputViewDynamic")) {
                parentmarkId = intent.getIntExtra("parentmarkId", 0);
                replayUserId = intent.getIntExtra("replayUserId", 0);
                int isSecondLevel = intent.getIntExtra("isSecondLevel", 0);
                if (isSecondLevel == 1) {
                    inputView.setShowAddFriend(true, projectId);
                    inputView.getEditText().setHint("请输入跟进内容");
                } else if (isSecondLevel == 2) {
                    inputView.getEditText().setHint("回复" + intent.getStringExtra("userName") + ":");
                    inputView.setShowAddFriend(false, projectId);
                }
                showSoftInputFromWindow(ProjectDynamicDetailsActivity.this, inputView.getEditText());
            }

        }

    }

    /**
     * Makes the edit text focusable, focuses it, and sets the window's soft input mode to always
     * visible so the keyboard appears; the mode stays on the window afterwards.
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
