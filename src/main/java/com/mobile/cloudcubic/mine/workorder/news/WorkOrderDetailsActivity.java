/*
 * Shows one work order from a paged server request: a status badge, title, code and description, a
 * row of attachment images, and a list of feedback records. onCreate reads the order id, builds
 * the views and the bottom input popup, registers a refresh receiver and calls getData. Every
 * response comes back through onSuccess or onFailure, keyed by a request type number. The detail
 * response also sets role and button flags, which decide the labels, visibility and targets of the
 * four bottom actions. Text sent from the popup goes through inputSendListenner, which uploads any
 * photos first and then posts the reply through uploadData; a successful post reloads page 1.
 */
package com.mobile.cloudcubic.mine.workorder.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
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
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;
import com.mobile.cloudcubic.home.project.rectification.news.PersonSelectorActivity;
import com.mobile.cloudcubic.mine.workorder.news.adapter.FollowUpFeedbackRecordRecyclerAdapter;
import com.mobile.cloudcubic.mine.workorder.news.adapter.WorkOrderMoreFollowUpUtils;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.InputView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工单详情
 */
@SuppressLint({"HandlerLeak"})
public class WorkOrderDetailsActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener2,
        View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, FollowUpFeedbackRecordRecyclerAdapter.FollowListens, InputView.OnInputSendListenner {
    private TextView device_info, name;//状态，名称
    private LinearLayout detailsLinear;//详情模块父容器
    private TextView annex_size_tx;//附件情况文本框
    private GridView mGridView;//附件列表
    private RelativeLayout annex_rela;
    private View annex_bg_view;
    // Rebuilt from attachRows on each successful detail load; onItemClick reads it again to build
    // the preview list, so both always see the same URLs.
    private ArrayList<PicsItems> imageRows = new ArrayList<>();//存储接口返回的图片数组
    private LinearLayout mFindDevelopmentLinear;//进展模块
    private TextView mFeedbackTx;//反馈记录标题文本
    private RecyclerView mListView;//反馈记录模块列表
    private ImageView nocontent_img;
    private PullToRefreshScrollView mScrollView;//下拉刷新父容器
    private FollowUpFeedbackRecordRecyclerAdapter adapter;
    // Shared by reference with the recycler adapter, so every change here must be followed by
    // notifyDataSetChanged; it is cleared only when pageIndex is 1, and later pages append to it.
    private ArrayList<FollowBenas> datas = new ArrayList<>();//反馈记录模块数据源
    private View mDeleteLine, mEditView, mExamineView, mMoreView;//底部第一按钮图片，第二按钮图片，第三按钮图片，第四按钮图片
    private LinearLayout mDeleteLinear, mEditLinear, mExamineLinear, mMoreLinear;//底部第一按钮，第二按钮，第三按钮，第四按钮
    private TextView mDeleteTx, mEditTx, mExamineTx, mMoreTx;//底部第一按钮，第二按钮，第三按钮，第四按钮,显示文本
    // replyid is 0 for a top-level follow-up or feedback and holds a feedback row id when replying
    // to that row; uploadData sends it as "replyid".
    private int id, cspId, isFeedBack, replyid;//工单id,进展id,是否直接弹出反馈输入框,回复Id
    private int mStatus, projectId;//工单状态，项目id
    private int isClient, schedulebtnType, feedbackbtnShow, reminderbtnShow;//isClient=1为甲方
    private int evaluatebtnShow, markedbtnShow, assignbtnShow, technologybtnShow;
    private int overbtnShow;//结单按钮是否显示
    private WorkOrderMoreFollowUpUtils workOrderMoreFollowUpUtils;//更多操作对话框
    // isFollow decides which component receives onActivityResult; sumbittype is false only while a
    // photo upload (type 20840) is pending.
    private boolean isFollow, sumbittype = true;//是否包含跟进 ，可否提交
    private PopupWindow popupWindow;
    private InputView inputView;//输入框
    // Created during field initialisation on the thread that builds the activity, so the posted
    // keyboard and focus runnables run on that thread's looper.
    private Handler handler = new Handler(Looper.myLooper());
    private BroadCast mBroadReceiver;//接收通知监听
    // One-based page of feedback rows; page 1 replaces the list, higher pages append to it.
    private int pageIndex = 1;
    // Holds the typed text while photos upload, so the type 20840 success branch can post it
    // together with the upload result.
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // A missing extra gives 0, and the detail request is still sent with workorderid=0.
        id = getIntent().getIntExtra("id", 0);
        isFeedBack = getIntent().getIntExtra("isFeedBack", 0);
        // initView must run before getData because onSuccess writes into these views; builderInput
        // must run before any touch because dispatchTouchEvent calls inputView.
        initView();
        builderInput();
        mBroadReceiver = new BroadCast();
        IntentFilter filter = new IntentFilter("work_order_details");
        // Registered under the "work_order_details" action, which BroadCast.onReceive checks again
        // before refreshing.
        BRConstants.registerReceiver(this, mBroadReceiver, filter);
        setLoadingDiaLog(true);
        getData();
    }

    //页面初始化
    private void initView() {
        device_info = (TextView) findViewById(R.id.order_info);
        name = (TextView) findViewById(R.id.order_name);
        findViewById(R.id.order_details).setOnClickListener(this);
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
        annex_size_tx = (TextView) findViewById(R.id.annex_size_tx);
        mGridView = (GridView) findViewById(R.id.annex_grid);
        annex_rela = (RelativeLayout) findViewById(R.id.annex_rela);
        annex_bg_view = findViewById(R.id.annex_bg_view);
        mFindDevelopmentLinear = (LinearLayout) findViewById(R.id.find_development_linear);//工单进展
        mFindDevelopmentLinear.setOnClickListener(this);
        mFeedbackTx = (TextView) findViewById(R.id.feedback_tx);
        mListView = (RecyclerView) findViewById(R.id.recycler_refresh);
        nocontent_img = (ImageView) findViewById(R.id.nocontent_img);
        // Vertical scrolling is disabled, so the list lays out all its rows inside the
        // pull-to-refresh scroll view, and that view does the scrolling.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mListView.setLayoutManager(linearLayoutManager);
        adapter = new FollowUpFeedbackRecordRecyclerAdapter(this, datas);
        mListView.setAdapter(adapter);
        mListView.setFocusable(false);
        adapter.setFollowListens(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables pulling at both ends, which maps to onPullDownToRefresh (reload page
        // 1) and onPullUpToRefresh (next page).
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
        mDeleteLinear.setOnClickListener(this);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mMoreLinear.setOnClickListener(this);
        mDeleteTx = (TextView) findViewById(R.id.measure_delete_tx);
        mEditTx = (TextView) findViewById(R.id.measure_edit_tx);
        mExamineTx = (TextView) findViewById(R.id.measure_examine_tx);
        mMoreTx = (TextView) findViewById(R.id.measure_more_tx);
    }

    //请求数据
    private void getData() {
        setLoadingDiaLog(true);
        // The helper adds pageIndex and Config.pageSize to the request; 357 is the tag onSuccess
        // and onFailure use to recognise the detail response.
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/workorder/workorderhandler.ashx?action=detail&version=1&workorderid="
                + id, pageIndex, Config.pageSize, 357, this);
    }

    //下拉刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        getData();
    }

    //上拉加载
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // There is no upper bound; a page past the last one simply adds no feedback rows, while
        // the header fields are rewritten from the response again.
        pageIndex++;
        getData();
    }

    @Override
    public void onSuccess(String result, int type) {
        setLoadingDiaLog(false);
        // Called for every response type so the pull indicator stops whichever request finished.
        mScrollView.onRefreshComplete();
        if (type == 357) {//工单详情
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                // getDateList checks the status again and fills the header, attachments, feedback
                // list and button flags before the popup code below reads isClient.
                getDateList(result);
                // isFeedBack comes from the launching intent and is not changed here, so the popup
                // opens after every successful detail load, refreshes included.
                if (isFeedBack == 1) {//是否显示反馈
                    replyid = 0;
                    inputView.setShowAddFriend(false, projectId);//隐藏@好友
                    if (isClient == 1) {//是否是甲方
                        inputView.getEditText().setHint("请输入反馈内容");
                    } else {
                        inputView.getEditText().setHint("请输入跟进内容");
                    }
                    popupWindow.showAtLocation(mScrollView, Gravity.BOTTOM, 0, 0);
                    // The 150 ms delay lets the popup show before the keyboard is requested for
                    // its edit text.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Utils.showKeyboard(WorkOrderDetailsActivity.this, inputView.getEditText());
                        }
                    }, 150);
                }
            } else {
                DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
            }
        } else if (type == 732) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                // On success, a "design_contract" broadcast is sent, the server message is shown,
                // and the screen closes.
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract"}, true);
                ToastUtils.showShortCenterToast(this, jsonIsTrue.getString("msg"));
                finish();
            } else {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        } else if (type == 20840) {
            // Re-enables sending, then passes the raw upload response as the photo path, together
            // with the text saved in content, to uploadData.
            sumbittype = true;
            uploadData(result, content);
        } else if (type == 20872) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, jsonIsTrue.getString("msg"));
                // Type 20872 covers both the assign request and the reply post; either success
                // reloads from page 1 so the new state and rows appear.
                pageIndex = 1;
                getData();
            } else {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int type) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Without a detail response there is nothing to show, so the screen closes; a failed
        // upload only re-enables sending.
        if (type == 357) {
            finish();
        } else if (type == 20840) {
            sumbittype = true;
        }
        // Runs for every failed request type after the type-specific handling above.
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_workorder_myworkorder_details_activity);
    }

    @Override
    protected String setTitleString() {
        return "工单详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    // Parses the detail JSON, rebuilds the header rows and attachment grid, appends or replaces
    // feedback rows by pageIndex, then stores the order's ids, role and button flags and applies
    // them to the bottom bar.
    private void getDateList(String result) {
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
        } else {
            JSONObject jsonObject = JSON.parseObject(result);
            JSONObject jsonData = JSON.parseObject(jsonObject.getString("data"));
            if (jsonData != null) {
                // The header rows are rebuilt from scratch on each load, so refreshes and later
                // pages do not stack duplicate rows.
                detailsLinear.removeAllViews();
                if (TextUtils.isEmpty(jsonData.getString("statusStr"))) {
                    device_info.setVisibility(View.GONE);
                } else {
                    device_info.setVisibility(View.VISIBLE);
                    device_info.setBackgroundResource(R.drawable.shape_all_finance_status);
                    try {
                        GradientDrawable myGrad = (GradientDrawable) device_info
                                .getBackground();
                        myGrad.setColor(Color.TRANSPARENT);// 内部颜色
                        // A color without "#" gets one prefixed, so "FF0000" becomes "#FF0000"; a
                        // null or unparsable value throws, the exception is caught, and the status
                        // text below is still set.
                        if (jsonData.getString("statusStrcolor").contains("#")) {
                            myGrad.setStroke(1, Color.parseColor(jsonData.getString("statusStrcolor")));// 边框大小和颜色
                            device_info.setTextColor(Color.parseColor(jsonData.getString("statusStrcolor")));// 字体颜色
                        } else {
                            myGrad.setStroke(1, Color.parseColor("#" + jsonData.getString("statusStrcolor")));// 边框大小和颜色
                            device_info.setTextColor(Color.parseColor("#" + jsonData.getString("statusStrcolor")));// 字体颜色
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // One space of padding on each side keeps the text off the badge border.
                    device_info.setText(" " + jsonData.getString("statusStr") + " ");
                }
                name.setText(jsonData.getString("title"));
                // Spacers are 12 dp and 8 dp high; the code row is limited to one line and the
                // description to two, with an ellipsis at the end.
                detailsLinear.addView(getLinesView(this, 12));
                detailsLinear.addView(getDetailsGroup(this, "编号：", jsonData.getString("code"), 1));
                detailsLinear.addView(getLinesView(this, 8));
                detailsLinear.addView(getDetailsGroup(this, "描述：", jsonData.getString("content"), 2));
                imageRows.clear();
                // Each attachment path is trimmed before being turned into a full image URL.
                JSONArray rows = JSON.parseArray(jsonData.getString("attachRows"));
                if (rows != null) {
                    imageRows.clear();
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject jsonObj = rows.getJSONObject(i);
                        PicsItems entity = new PicsItems();
                        entity.setImg_url(Utils.getImageFileUrl(jsonObj.getString("path").trim()));
                        imageRows.add(entity);
                    }
                }
                if (imageRows != null && imageRows.size() > 0) {
                    annex_rela.setVisibility(View.VISIBLE);
                    // The background view and annex_linear are shown only for three or more
                    // images; with one or two they are hidden.
                    if (imageRows.size() >= 3) {
                        findViewById(R.id.annex_bg_view).setVisibility(View.VISIBLE);
                        findViewById(R.id.annex_linear).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.annex_bg_view).setVisibility(View.GONE);
                        findViewById(R.id.annex_linear).setVisibility(View.GONE);
                    }
                    LinearLayout.LayoutParams paran = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
                    int dynamicWidth = DynamicView.dynamicWidth(this);
                    // W is DynamicView.dynamicWidth and g is dp2px(25). For 6 images, 6 % 3 == 0
                    // and width = 2W - 6g. For 4 images, 4 % 3 != 0, so the value picked here is
                    // replaced by (W / 3) * 4 - 4g.
                    int width = imageRows.size() <= 3 ? dynamicWidth * 1 :
                            imageRows.size() <= 6 ? dynamicWidth * 2 :
                                    imageRows.size() <= 9 ? dynamicWidth * 3 : dynamicWidth * 4;
                    if (imageRows.size() % 3 != 0) {
                        width = ((DynamicView.dynamicWidth(this) / 3) * imageRows.size()) - (imageRows.size() * Utils.dp2px(this, 25));
                    } else {
                        width = width - (imageRows.size() * Utils.dp2px(this, 25));
                    }
                    paran.width = width;
                    paran.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    DynamicView.dynamicSizeRela(Utils.dp2px(this, 60), Utils.getUISize(this, 0.255), annex_bg_view);//背景
                    mGridView.setLayoutParams(paran);
                    // One column per image keeps all attachments in a single horizontal row, sized
                    // by the width computed above.
                    mGridView.setNumColumns(imageRows.size());
                    mGridView.setHorizontalSpacing(10);
                    mGridView.setAdapter(new ImgGridAdapter(this, imageRows));
                    mGridView.setOnItemClickListener(this);
                    annex_size_tx.setText("共 " + imageRows.size() + " 张");
                } else {
                    annex_rela.setVisibility(View.GONE);
                }
                // The count comes from the server's feedbackCount field, not from the number of
                // rows loaded so far.
                mFeedbackTx.setText("反馈记录(" + jsonData.getIntValue("feedbackCount") + ")");
                if (pageIndex == 1) {
                    datas.clear();
                }
                JSONArray markJSON = JSON.parseArray(jsonData.getString("feedbackRows"));//反馈数据
                if (markJSON != null) {
                    for (int i = 0; i < markJSON.size(); i++) {
                        JSONObject markObj = markJSON.getJSONObject(i);
                        FollowBenas bean = new FollowBenas();
                        bean.id = markObj.getIntValue("id");
                        // cspId and projectId come from the order, not from the feedback row, so
                        // every bean on a page carries the same two values.
                        bean.cspId = jsonData.getIntValue("cspId");
                        bean.projectId = jsonData.getIntValue("projectId");
                        bean.replyCount = markObj.getIntValue("replyCount");
                        bean.confirmStr = markObj.getString("reminderStr");
                        bean.confirmStrcolor = markObj.getString("color");
                        bean.confirmStrbgcolor = markObj.getString("bgcolor");
                        bean.headUrl = markObj.getString("avatars");
                        bean.name = markObj.getString("userName");
                        bean.time = markObj.getString("time");
                        bean.date = markObj.getString("createTime");
                        bean.content = markObj.getString("remark");
                        bean.pics = new ArrayList<PicsItems>();
                        JSONArray jsonArrs = JSON.parseArray(markObj.getString("trackingLogImageRows"));
                        if (jsonArrs != null) {
                            for (int j = 0; j < jsonArrs.size(); j++) {
                                JSONObject picObj = jsonArrs.getJSONObject(j);
                                PicsItems item = new PicsItems();
                                // isPanorama is 1 whenever isVR is non-empty, and 0 for null or an
                                // empty string.
                                item.isPanorama = TextUtils.isEmpty(picObj.getString("isVR")) ? 0 : 1;
                                item.panoramaStr = picObj.getString("isVR");
                                item.shareTitle = picObj.getString("title");
                                item.setImg_url(Utils.getImageFileUrl(picObj.getString("path")));
                                item.setTitle(picObj.getString("title"));
                                bean.pics.add(item);
                            }
                        }
                        datas.add(bean);
                    }
                }
                adapter.notifyDataSetChanged();
                // The empty image replaces the list only when no rows are loaded at all, across
                // every page fetched so far.
                if (datas.size() == 0) {
                    mListView.setVisibility(View.GONE);
                    nocontent_img.setVisibility(View.VISIBLE);
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    nocontent_img.setVisibility(View.GONE);
                }
                mStatus = jsonData.getIntValue("status");
                projectId = jsonData.getIntValue("projectId");
                cspId = jsonData.getIntValue("cspId");//关联进展id，大于0时显示进展模块
                isClient = jsonData.getIntValue("isClient");
                schedulebtnType = jsonData.getIntValue("schedulebtnType");//进展跳转类型
                feedbackbtnShow = jsonData.getIntValue("feedbackbtnShow");//反馈
                reminderbtnShow = jsonData.getIntValue("reminderbtnShow");//催单
                evaluatebtnShow = jsonData.getIntValue("evaluatebtnShow");//评价
                markedbtnShow = jsonData.getIntValue("markedbtnShow");//跟进
                assignbtnShow = jsonData.getIntValue("assignbtnShow");//分派
                technologybtnShow = jsonData.getIntValue("technologybtnShow");//创建任务
                overbtnShow = jsonData.getIntValue("overbtnShow");//结单
                // The progress section shows only for a positive cspId; 0 or a missing value hides
                // it.
                if (cspId > 0) {
                    mFindDevelopmentLinear.setVisibility(View.VISIBLE);
                } else {
                    mFindDevelopmentLinear.setVisibility(View.GONE);
                }
                // Client role (isClient == 1): slots one, two and four become 反馈, 催单 and 评价. Any
                // other value gives 跟进, 创建任务 and 分派. Each slot is shown only when its flag is 1.
                if (isClient == 1) {//甲方不显示创建任务和分派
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
                // The third slot (结单) does not depend on the role; it shows for either role when
                // overbtnShow is 1.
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
        switch (v.getId()) {
            case R.id.order_details://详情列表
                startActivity(new Intent(this, WorkOrderDetailsFindActivity.class).putExtra("id", id));
                break;
            case R.id.find_development_linear://跳转到工单进展页面
                // schedulebtnType 1 and 2 open different progress screens with the same projectId
                // and cspId; any other value makes the tap do nothing.
                if (schedulebtnType == 1) {
                    Intent intent2 = new Intent(this, SinglePlanOrNodeProgressDetailsActivity.class);
                    intent2.putExtra("projectId", projectId);
                    intent2.putExtra("cspId", cspId);
                    startActivity(intent2);
                } else if (schedulebtnType == 2) {
                    startActivity(new Intent(this, DevelopmentProgressDetailsFindActivity.class).putExtra("projectId", projectId).putExtra("cspId", cspId));
                }
                break;
            case R.id.measure_delete_linear://第一个按钮事件
                // Clears isFollow so a later activity result goes to the input view, and resets
                // replyid so the post is a top-level entry rather than a reply.
                isFollow = false;
                replyid = 0;
                inputView.setShowAddFriend(false, projectId);//隐藏@好友
                inputView.setShowAddMore(true);
                if (isClient == 1) {
                    inputView.getEditText().setHint("请输入反馈内容");
                } else {
                    inputView.getEditText().setHint("请输入跟进内容");
                }
                popupWindow.showAtLocation(mScrollView, Gravity.BOTTOM, 0, 0);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showKeyboard(WorkOrderDetailsActivity.this, inputView.getEditText());
                    }
                }, 150);
                break;
            case R.id.measure_edit_linear://第二个按钮事件
                if (isClient == 1) {
                    // The client's second slot opens the reminder form with typeId 1; the third
                    // slot opens the same form with typeId 2.
                    startActivity(new Intent(this, AddReminderOrStatementActivity.class).putExtra("id", id).putExtra("typeId", 1));
                } else {
                    startActivity(new Intent(this, NewConstructionProgressNodeActivity.class).putExtra("id", id).putExtra("projectId", projectId).putExtra("cspId", cspId));
                }
                break;
            case R.id.measure_examine_linear://第三个按钮事件
                startActivity(new Intent(this, AddReminderOrStatementActivity.class).putExtra("id", id).putExtra("typeId", 2));
                break;
            case R.id.measure_more_linear://第四个按钮事件
                if (isClient == 1) {
                    startActivity(new Intent(this, AddEvaluateActivity.class).putExtra("id", id));
                } else {
                    // Request code 16 is matched in onActivityResult, which asks for confirmation
                    // before sending the assign request for the chosen person.
                    startActivityForResult(new Intent(this, PersonSelectorActivity.class)
                            .putExtra("type", 2)
                            .putExtra("noCheckTab", 1)
                            .putExtra("isCopy", 2)
                            .putExtra("isSecondLevel", 2)
                            .putExtra("fromType", 2)
                            .putExtra("url", "/newmobilehandle/InsideEmployee.ashx?action=getinsideuserlist&fromType=2")
                            .putExtra("title", "在职员工")
                            , 16);
                }
                break;
        }
    }

    //反馈列表更多操作事件
    @Override
    public void onClickMoreFollow(int position) {
        // Setting isFollow sends later activity results to this dialog; the dialog is built once
        // and reused for every row.
        isFollow = true;
        if (workOrderMoreFollowUpUtils == null) {
            workOrderMoreFollowUpUtils = new WorkOrderMoreFollowUpUtils(this).builder();
        }
        workOrderMoreFollowUpUtils.getShareDialog(datas.get(position).name, id, datas.get(position).id).show();
    }

    //反馈列表回复按钮事件
    @Override
    public void onClickFollow(int position) {
        isFollow = false;
        // The tapped row's id becomes replyid, so uploadData posts the text as a reply to that
        // feedback record.
        replyid = datas.get(position).id;
        inputView.setShowAddFriend(false, projectId);//隐藏@好友
        inputView.setShowAddMore(true);
        inputView.getEditText().setHint("回复" + datas.get(position).name + ":");
        popupWindow.showAtLocation(mScrollView, Gravity.BOTTOM, 0, 0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.showKeyboard(WorkOrderDetailsActivity.this, inputView.getEditText());
            }
        }, 150);
    }

    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            // After a 100 ms delay the edit text loses focus and the keyboard is hidden using the
            // decor view's window token; if peekDecorView returns null, only the focus is cleared.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputView.getEditText().clearFocus();
                    View view = getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager service = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        service.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }, 100);
        }
    };

    //初始化回复输入框
    void builderInput() {
        // Built once in onCreate; the three show paths set inputView's hint and flags just before
        // each showAtLocation.
        popupWindow = new PopupWindow(this, null, R.style.menuWindowStyle);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_dynamic_details_dialog, null);
        inputView = (InputView) view.findViewById(R.id.input_view);
        // projectId is still 0 here because no detail has loaded yet; every show path calls
        // setShowAddFriend again with the current value.
        inputView.setShowAddFriend(false, projectId);//隐藏@好友
        inputView.setSendListenner(this);
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(mDismissListener);
        popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (workOrderMoreFollowUpUtils != null) {
            workOrderMoreFollowUpUtils.dispatchTouchEvent(ev);
        }
        // While the popup is showing, this returns false without calling super, so the activity's
        // own views receive no touch events.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                return false;
            }
        }
        inputView.TouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 256 from request 16 triggers assignment; exId is read from the "addId"
        // extra of the returned intent.
        if (requestCode == 16 && resultCode == 256) {//指派
            final String exId = data.getStringExtra("addId");
            new AlertDialog(this).builder()
                    .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                    .setMsg("您确定要分派该人员？").setCancelable(false)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setLoadingDiaLog(true);
                            // Sent with type 20872; on success onSuccess reloads page 1, and on
                            // failure only the loading dialog is closed.
                            _Volley().volleyRequest_GET("/mobileHandle/workorder/workorderhandler.ashx?action=assign&workorderidstr=" + id + "&userid=" + exId, 20872, WorkOrderDetailsActivity.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        } else if (isFollow) {//跟进
            if (workOrderMoreFollowUpUtils != null) {
                workOrderMoreFollowUpUtils.setOnActivityResult(requestCode, resultCode, data);
            }
        } else {//底部回复
            Runtime.getRuntime().gc();
            inputView.onActivityForResult(requestCode, resultCode, data);
        }
    }

    //物理键盘
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key's handling is left entirely to inputView.keyDown, including whether the
            // activity finishes.
            return inputView.keyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    //底部输入事件
    @Override
    public void inputSendListenner(String content, List<String> person, ArrayList<String> photos) {
        this.content = content;
        // Photos are uploaded only when no upload is pending. If one is pending, the text is
        // posted at once with an empty path and the selected photos are not sent.
        if (sumbittype && photos.size() > 0) {
            sumbittype = false;
            setLoadingContent("上传图片中");
            setLoadingDiaLog(true);
            _Volley().volleyUpload(photos, 20840, this);
        } else {
            uploadData("", content);
        }
    }

    //提交回复方法
    private void uploadData(String photoList, String content) {
        setLoadingContent("数据提交中");
        setLoadingDiaLog(true);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so one is added; there is no zero padding, so month index
        // 2 and day 5 give "3-5" after the year.
        String date = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE);
        Map<String, String> map = new HashMap<String, String>();
        map.put("remarks", content);
        map.put("markDate", date + "");
        // An empty string when no photos were uploaded; otherwise the raw body returned by the
        // upload request.
        map.put("path", photoList + "");
        map.put("replyid", replyid + "");
        // The post uses type 20872, the same tag as the assign request, so a successful reply also
        // reloads page 1.
        _Volley().volleyStringRequest_POST("/mobileHandle/workorder/workorderhandler.ashx?action=reminder&workorderid=" + id, 20872, map, this);
    }

    //图片滚动
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading is paused during a fling and resumed in every other scroll state.
        if (scrollState == SCROLL_STATE_FLING) {
            ImagerLoaderUtil.getInstance(this).pauseProcessingQueue();
            System.gc();
        } else {
            ImagerLoaderUtil.getInstance(this).resumeProcessingQueue();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    //构建详情条目
    private RelativeLayout getDetailsGroup(Activity mContext, String title, String hint, int line) {
        // Builds one header row: a grey label with id 100000003 on the left and a dark value text
        // placed right of it, cut to `line` lines.
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
        layout.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView hintText = ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14,
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, title);
        layout.addView(hintText, lableParams);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // RIGHT_OF looks up the label by the numeric id given to it above, so the two ids must
        // stay equal.
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView posiText = ViewUtils.getTextView(mContext, 10000005, mContext.getResources().getColor(R.color.purpose_important_color_212121),
                14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, hint);
        posiText.setText(hint);
        posiText.setMaxLines(line);
        posiText.setEllipsize(TextUtils.TruncateAt.END);
        layout.addView(posiText, contentParams);
        // The cast holds here because this activity implements View.OnClickListener, so row taps
        // are delivered to onClick.
        layout.setOnClickListener((View.OnClickListener) mContext);
        return layout;
    }

    //构建间隔
    private View getLinesView(Activity mContext, int height) {
        // An empty view of full width whose height is converted from dp, used only as vertical
        // spacing between header rows.
        View lines = new View(mContext);
        LinearLayout.LayoutParams linesParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Utils.dip2px(mContext, height));
        lines.setLayoutParams(linesParams);
        return lines;
    }

    //附件点击详情
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<FileProjectDynamic> mFileList = new ArrayList<>();
        // The preview list repeats every attachment URL in grid order, so the tapped position
        // selects the matching file.
        for (int i = 0; i < imageRows.size(); i++) {
            FileProjectDynamic entity = new FileProjectDynamic();
            entity.url = imageRows.get(i).getImg_url();
            mFileList.add(entity);
        }
        FileLoaderUtil.getInstance(this).mFindFile(mFileList, position, "附件预览");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver created in onCreate so broadcasts stop reaching this screen
        // after it is destroyed.
        unregisterReceiver(mBroadReceiver);
    }

    //广播接收器，接收通知刷新工单详情
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A refresh happens only when the sender sets "isRefresh" to true. pageIndex is reset
            // to 1 first.
            if (intent.getAction().equals("work_order_details")) {
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                if (isRefresh) {
                    pageIndex = 1;
                    getData();
                }
            }
        }
    }
}
