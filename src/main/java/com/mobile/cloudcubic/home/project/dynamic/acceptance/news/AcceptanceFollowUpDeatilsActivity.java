/*
 * Shows the acceptance records of one construction schedule item in a project, identified by the
 * projectId and id extras of the starting Intent, and offers share, re-acceptance, rectification
 * and customer-visibility actions on them. Startup runs in a fixed order: request 5682 fetches a
 * node name and stores it in preferences, and only its success triggers request 357, whose
 * response fills the status fields and the shared datas list shown by the adapter. Sharing goes
 * through request 6501, then a background bitmap download, then a handler message that opens the
 * share dialog. The visibility popup posts request 5942, which reloads the records and broadcasts
 * refreshes to other screens. An EventBus refresh event makes the next onResume show an
 * AcceptanceSuccess popup once.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter.AcceptanceDetailsNewAdapter;
import com.mobile.cloudcubic.home.project.dynamic.activity.AddedFollowUpActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.EventData;
import com.mobile.cloudcubic.home.project.dynamic.bean.RemarkBean;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;
import com.mobile.cloudcubic.home.project.rectification.AddNoticeOfRectificationActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

/**点击验收办理随时回复按钮详情
 */
@SuppressLint("HandlerLeak")
public class AcceptanceFollowUpDeatilsActivity extends BaseActivity implements View.OnClickListener, AcceptanceDetailsNewAdapter.FollowListens {
    /**
     * The activity itself, used as the Context for the adapter, dialogs, toasts and intents.
     */
    private Context context = this; 
    /**
     * Both ids come from Intent extras in init and fall back to 0 when the extra is absent; id is
     * sent as cspId in request 5682 and as id in request 357.
     */
    private int projectId;
    private int id;
    private RecyclerView mListView;
    private ImageView nocontent_img;
    private PullToRefreshScrollView mScrollView;
    private AcceptanceDetailsNewAdapter mAdapter;
    /**
     * The adapter is given this same list instance in init, so records reach the screen only by
     * clearing and adding in place followed by notifyDataSetChanged.
     */
    private ArrayList<RemarkBean> datas;
    private View circleView;
    private TextView mCreatedAcceptanceTx, followUpName,followUpTimeTv,stageNameTv;
    private TextView mConfirmdetailsTx;
    /**
     * isShowSuccess works as a one-shot 0/1 flag: the EventBus callback sets it to 1 and onResume
     * resets it to 0 when it shows the success popup; mAcceptanceSuccessId keeps the id of the
     * last event.
     */
    private int isShowSuccess = 0,mAcceptanceSuccessId;
    /**
     * These values are filled from each request 357 response and stay 0 until the first one
     * arrives, so a re-acceptance click before loading stops at the confirmState check.
     */
    private int confirmState, remouldIsEnd, cspId,isOpen,isMustUploadFile ; // 业主确认状态，整改是否完成;  1：完成0：未完成
    private String cspName;

    /**
     * EventBus delivers this on the main thread; the event id is always stored, but only a refresh
     * event clears the records, arms the success popup and reloads.
     */
    public void onEventMainThread(EventData data) {
        mAcceptanceSuccessId = data.id;
        if (data.isRefresh) {
            if (datas != null) {
                datas.clear();
            } else {
                datas = new ArrayList<RemarkBean>();
            }
            // Set before getData so that the success popup appears on the next onResume,
            // independent of when the reload response arrives.
            isShowSuccess = 1;
            getData();
        }
    }

    /**
     * Every findViewById here needs the content layout to be set already; init also builds the
     * adapter around datas and starts the first network request.
     */
    private void init() {
        findViewById(R.id.share_tx).setOnClickListener(this);
        findViewById(R.id.find_nodedetails_tx).setOnClickListener(this);
        mConfirmdetailsTx = findViewById(R.id.confirmdetails_tx);
        mConfirmdetailsTx.setOnClickListener(this);
        mCreatedAcceptanceTx = findViewById(R.id.created_acceptance_tx);
        mCreatedAcceptanceTx.setOnClickListener(this);
        mListView = (RecyclerView) findViewById(R.id.recycler_refresh);
        nocontent_img = (ImageView) findViewById(R.id.nocontent_img);
        // Vertical scrolling is disabled on the list so that the outer pull-to-refresh scroll view
        // handles all scrolling while the list lays out every row inside it.
        LinearLayoutManager manager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                //禁止recyclerview滚动，使用scrollview
                return false;
            }
        };
        mListView.setLayoutManager(manager);
        // Not focusable, so the list does not take focus away from the surrounding scroll view.
        mListView.setFocusable(false);
        mScrollView = findViewById(R.id.pulltorefreshscrollview_follow_up_details);
        circleView = findViewById(R.id.circle_follow_up);
        followUpTimeTv =  findViewById(R.id.follow_up_time);
        followUpName = findViewById(R.id.follow_up_name);
        stageNameTv =  findViewById(R.id.left_tv);
        followUpName.setText("验收次数 ：");
        circleView.setBackgroundResource(R.drawable.circle_green_bg);
        // Mode BOTH enables both pull directions; pull-up has nothing to page, so its listener
        // below only ends the refresh animation.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,
                false);
        projectId = getIntent().getIntExtra("projectId", 0);
        id = getIntent().getIntExtra("id", 0);
        datas = new ArrayList<RemarkBean>();
        mAdapter = new AcceptanceDetailsNewAdapter(context, datas);
        // The adapter needs both ids for its own actions on rows.
        mAdapter.setProjectId(projectId, id);
        mAdapter.setFollowListens(this);
        mListView.setAdapter(mAdapter);
        // Pull-down reloads the records through request 357 only; the node name from 5682 is not
        // fetched again.
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                mScrollView.onRefreshComplete();
            }
        });

        // Request 5682 passes the intent id as cspId; its success stores nodeName and chains
        // getData, so if it fails onFailure reports the error and the records are never requested.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=getFullNodeName&cspId=" + id + "&projectid=" + projectId,
                5682, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy; without it the refresh events
        // would not reach onEventMainThread.
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        setOperationImage(R.mipmap.icon_all_share); // 设置右边按钮
        init();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_follow_up_details_activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only after a refresh event; the flag is cleared before the popup is built, so it is
        // shown at most once per event even if building it throws. It uses cspId and
        // isMustUploadFile from the latest 357 response.
        if (isShowSuccess == 1) {
            try {
                isShowSuccess = 0;
                new AcceptanceSuccess(this)
                        .init(mScrollView)
                        .getData(cspId,
                                mAcceptanceSuccessId, projectId,isMustUploadFile);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected String setTitleString() {
        return "验收详情";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The applet path carries the response cspId, type 0 and the project id as query
            // parameters.
            case R.id.share_tx: //分享
                new ShareUtils(context).builder().getShareAppletsDialog("恭喜，有施工项完工并完成验收，请查看确认", "",
                        "pages/house/acceptancedetails/acceptancedetails?share=1" + "&id=" + cspId + "&type=0" + "&projectid=" + projectId);
                break;
            case R.id.find_nodedetails_tx: //查看进度详情
                Intent intentNode = new Intent();
                intentNode.setClass(context, SinglePlanOrNodeProgressDetailsActivity.class);
                intentNode.putExtra("projectId", projectId);
                // This passes the intent id as cspId, not the cspId field read from the response.
                intentNode.putExtra("cspId", id);
                intentNode.putExtra("type", 1);
                overridePendingTransition(R.anim.window_enter, R.anim.window_exit);
                context.startActivity(intentNode);
                break;
            case R.id.created_acceptance_tx: //再次验收
                // When the condition is anything other than 1, three checks run in order: owner
                // confirmation, finished rectification, started item; the first that fails shows a
                // toast and returns. When it equals 1, the click does nothing.
                if (ProjectDisUtils.getHaierCondition() != 1) {
                    if (confirmState == 0) {
                        ToastUtils.showShortToast(this, "业主未确认无法再次验收。");
                        return;
                    } else if (remouldIsEnd == 0) {
                        ToastUtils.showShortToast(this, "验收整改未完成，不得再次进行验收，整改完成后方可验收。");
                        return;
                    }
                    if (isOpen == 0) {
                        ToastUtils.showShortToast(this, "该施工进度项还未开工，不能进行验收");
                        return;
                    }
                    Intent intent = new Intent(context, AddedFollowUpActivity.class);
                    // CLEAR_TOP is set so that an existing instance of that activity higher in the
                    // task is reused instead of stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("type", 1);
                    intent.putExtra("isMustUploadFile", isMustUploadFile);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
                break;
            case R.id.confirmdetails_tx: // 验收不合格 发送整改通知书，生成整改项
                // Both cspId and cspName come from the last 357 response; type 1 marks the
                // rectification as coming from a failed acceptance.
                Intent intentRect = new Intent(this, AddNoticeOfRectificationActivity.class);
                intentRect.putExtra("projectId", projectId);
                intentRect.putExtra("cspId", cspId);
                intentRect.putExtra("cspName", cspName);
                intentRect.putExtra("mRectificationType", 1); // 表示由验收不合格
                startActivity(intentRect);
                break;
        }

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // shareId 0 shares the whole acceptance, while onClickShare sets a single record's id;
        // both reach the share URL built in mHandler as the iii parameter.
        shareId = 0;
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action" + "=getshareinfo&type=accepedetail&projectid=" + projectId + "&cspId=" + cspId + "&isBZ=0",
                6501, this);
    }

    /**
     * Loads the acceptance records with request 357; its response replaces the contents of datas
     * and updates the status fields and buttons.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=acceptdetailv1&id="
                        + id + "&projectId=" + projectId,
                357, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the node name stored by the 5682 response so it does not outlive this screen.
        SharePreferencesUtils.setBasePreferencesStr(this, "permission_params_nodename", "");
    }

    /**
     * Every response first hides the loading dialog and ends any pull-to-refresh; a non-200 status
     * shows an error dialog whatever the request, and the rest is routed by request code.
     */
    @Override
    public void onSuccess(String result, int method) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") != 200) { // 错误
            DialogBox.alertFins(context, jsonIsTrue.getString("msg"));
        } else if (method == 5682) {
            JSONObject jsonData = JSON.parseObject(jsonIsTrue.getString("data"));
            // Stored under a fixed key that onDestroy resets to an empty string; the records are
            // then requested.
            SharePreferencesUtils.setBasePreferencesStr(this, "permission_params_nodename", jsonData.getString("nodeName"));
            getData();
        } else if (method == 5942) {
            if (jsonIsTrue.getIntValue("status") == 200) {
                getData();
                // 刷新整改项
                BRConstants.sendBroadcastActivity(this, new String[]{"project_rectication"}, true);
                BRConstants.sendBroadcastActivity(this,new String[]{"project_acceptance","refreshProgressPlan","SinglePlanOrNodeDetailsActivity","refreshProjectDynamic","refreshDynamic"}, true);
            } else {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        } else if (method == 6501) { //分享相关
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                JSONObject jsonData = JSON.parseObject(josnobj.getString("data"));
                shareTitle = jsonData.getString("shareTitle");
                shareContent = jsonData.getString("shareContent");
                shareIco = jsonData.getString("shareImage");
                setLoadingContent("分享启动中");
                setLoadingDiaLog(true);
                // The image download runs off the main thread. Both the success and the exception
                // path post what 4626, the exception path without a bitmap, so the handler runs
                // and a share dialog is attempted either way.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Bitmap bitmap = Utils.getbitmap(Utils.getImageFileUrl(shareIco + ""));
                            Message msg = new Message();
                            msg.obj = bitmap;
                            msg.what = 4626;
                            mHandler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Message msg = new Message();
                            msg.what = 4626;
                            mHandler.sendMessage(msg);
                        }
                    }
                }).start();
            } else {
                ToastUtils.showShortCenterToast(this, josnobj.getString("msg"));
            }
        } else
            switch (method) {
                case 357: // 获取验收记录
                    // The raw result is parsed again here rather than reusing the object already
                    // checked for status.
                    JSONObject jsonObject = JSON.parseObject(result);
                    JSONObject jsonData = JSON.parseObject(jsonObject.getString("data"));
                    isMustUploadFile = jsonData.getIntValue("isMustUploadFile");
                    // Server flags control visibility: isShowShareClientIcon for the share button
                    // and remouldBtn for the rectification button, each shown only when the value
                    // is 1.
                    if (jsonData.getIntValue("isShowShareClientIcon") == 1) {
                        findViewById(R.id.share_tx).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.share_tx).setVisibility(View.GONE);
                    }
                    if (jsonData.getIntValue("remouldBtn") == 1) {
                        mConfirmdetailsTx.setVisibility(View.VISIBLE);
                    } else {
                        mConfirmdetailsTx.setVisibility(View.GONE);
                    }

                    String totalRecord = jsonData.getString("totalRecord");
                    String projectName = jsonData.getString("projectName");
                    // These fields gate the re-acceptance button and feed the share, rectification
                    // and success popup calls.
                    confirmState = jsonData.getIntValue("confirmState");
                    remouldIsEnd = jsonData.getIntValue("remouldIsEnd");
                    cspId = jsonData.getIntValue("cspId");
                    cspName = jsonData.getString("cspName");
                    isOpen = jsonData.getIntValue("isOpen");//0：没有开工2：进行中和已完工

                    // Clearing before adding makes each reload replace the list instead of
                    // appending duplicates.
                    datas.clear();
                    JSONArray markArr = JSON.parseArray(jsonData.getString("rows"));
                    if (markArr != null) {
                        // Each row becomes one RemarkBean with its attachments and labels; a
                        // missing rows array leaves the list empty.
                        for (int j = 0; j < markArr.size(); j++) {
                            JSONObject markObj = markArr.getJSONObject(j);
                            RemarkBean markerBean = new RemarkBean();
                            markerBean.id = markObj.getIntValue("id");
                            markerBean.isConfirm = markObj.getIntValue("isConfirm");
                            markerBean.isHide = markObj.getIntValue("isHide");
                            markerBean.isJoin = markObj.getIntValue("isJoin"); // 是否参与客户确认
                            markerBean.noCustomerVisual = markObj.getIntValue("noCustomerVisual"); // 是否对客户可见
                            markerBean.noCustomerVisualEdit = markObj.getIntValue("noCustomerVisualEdit");// 是否有客户可见编辑权限
                            markerBean.confirmState = markObj.getIntValue("confirmState"); // -2-尚未验收-1-已参与待客户可见0-不合格，待整改1--合格
                            markerBean.memo = markObj.getString("memo");
                            markerBean.realName = markObj.getString("name");
                            markerBean.avatars = markObj.getString("avatar");
                            markerBean.state = markObj.getString("state");
                            markerBean.time = markObj.getString("time");
                            markerBean.imgUrl = markObj.getString("writestr"); // 勾选环节
                            markerBean.remouldRemark = markObj.getString("remouldRemark");
                            markerBean.createTime = markObj.getString("createTime");
                            markerBean.pics = new ArrayList<>();
                            JSONArray imgArr = JSON.parseArray(markObj.getString("attachments"));
                            // A missing attachments array leaves pics empty because the null check
                            // is part of the loop condition.
                            for (int k = 0; imgArr != null && k < imgArr.size(); k++) {
                                JSONObject imgObj = imgArr.getJSONObject(k);
                                PicsItems item = new PicsItems();
                                // An empty or missing isVR yields isPanorama 0, and any non-empty
                                // value yields 1; the raw string is kept in panoramaStr.
                                item.isPanorama = TextUtils.isEmpty(imgObj.getString("isVR")) ? 0 : 1;
                                item.panoramaStr = imgObj.getString("isVR");
                                item.shareTitle = imgObj.getString("title");
                                // The path is trimmed before being turned into a full image URL.
                                item.setImg_url(Utils.getImageFileUrl(imgObj.getString("path").trim()));
                                markerBean.pics.add(item);
                            }
                            // 标签
                            markerBean.lables = new ArrayList<>();
                            JSONArray projectFlowRows = JSON.parseArray(markObj.getString("labelRows"));
                            if (projectFlowRows != null) {
                                for (int k = 0; k < projectFlowRows.size(); k++) {
                                    // Each label element is re-parsed from its string form, and
                                    // elements that parse to null are skipped.
                                    JSONObject mFlowobj = JSON.parseObject(projectFlowRows.get(k).toString());
                                    if (mFlowobj != null) {
                                        FlowLayoutEntity entity = new FlowLayoutEntity();
                                        entity.lable = mFlowobj.getString("name");
                                        // The leading '#' is stripped from both colours, so
                                        // "#FF0000" is stored as "FF0000".
                                        entity.backColor = mFlowobj.getString("bgcolor").replace("#", "");
                                        entity.textColor = mFlowobj.getString("color").replace("#", "");
                                        markerBean.lables.add(entity);
                                    }
                                }
                            }
                            datas.add(markerBean);
                        }
                    }
                    // A null project name shows as blank and a null record count as "0".
                    stageNameTv.setText(projectName == null ? "" : projectName);
                    followUpTimeTv.setText(totalRecord == null ? "0" : totalRecord);
                    mAdapter.notifyDataSetChanged();
                    mScrollView.onRefreshComplete();
                    // An empty result hides the list and shows the placeholder image, and the
                    // reverse when rows exist.
                    if (datas.size() == 0) {
                        mListView.setVisibility(View.GONE);
                        nocontent_img.setVisibility(View.VISIBLE);
                    } else {
                        mListView.setVisibility(View.VISIBLE);
                        nocontent_img.setVisibility(View.GONE);
                    }
                    break;
            }
    }

    @Override
    public void onFailure(Object error, int method) {
        // Failures also stop the loading dialog and the refresh animation, then pass the error to
        // the shared failure handler.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    // 分享
    private String shareTitle, shareContent, shareIco;
    /**
     * Record id put into the share URL; 0 means the whole acceptance rather than one record.
     */
    private int shareId;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Restores the loading text changed for sharing, hides the dialog, and tries a
                // share dialog with the downloaded bitmap; if that throws, it falls back to the
                // launcher icon, and the bitmap is recycled afterwards.
                case 4626:
                    try {
                        setLoadingContent("数据加载中");
                        setLoadingDiaLog(false);
                        try {
                            new ShareUtils(AcceptanceFollowUpDeatilsActivity.this).builder().getShareDialog(shareTitle + "", shareContent + "",
                                    "http://m.sharehost.example/aspx/acceptAndFlowUpShare/html/commonAcceptance.html?ii=" + cspId + "&i=" + projectId + "&iii=" + shareId,
                                    shareIco, (Bitmap) msg.obj, 150).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            new ShareUtils(AcceptanceFollowUpDeatilsActivity.this).builder().
                                    getShareDialog(shareTitle + "", shareContent + "", "http://m.sharehost.example/aspx/acceptAndFlowUpShare/html/commonAcceptance.html?ii=" + cspId +
                                            "&i=" + projectId + "&iii=" + shareId, R.mipmap.ic_launcher_cloudcubic).show();
                        }
                        ((Bitmap) msg.obj).recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Switch state of the visibility popup, kept in fields so that the submit listener can read it
     * after the switches change.
     */
    private int mVisible = 1, mConfirm;

    @Override
    public void onClickShare(int position) {
        shareId = datas.get(position).id;
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action" + "=getshareinfo&type=accepedetail&projectid=" + projectId + "&cspId=" + cspId + "&isBZ=0",
                6501, this);
    }

    @Override
    public void onClickFollow(int position) {

    }

    /**
     * Builds a bottom popup with two switches, visible to customer and join customer confirmation,
     * preset from the tapped record, and submits the choice with request 5942.
     */
    @Override
    public void onClickVisible(final int position) {
        // 界面弹框选择
        View mPopupView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.home_project_dynamic_activity_acceptance_viisible_dialog, null);
        // 标题
        ((TextView) mPopupView.findViewById(R.id.design_project_title)).setText("验收确认设置");
        final Switch mOpenVisibleSw = (Switch) mPopupView.findViewById(R.id.open_user_visible_sw);
        final LinearLayout confirm_linear = (LinearLayout) mPopupView.findViewById(R.id.confirm_linear);
        final Switch mOpenConfirmSw = (Switch) mPopupView.findViewById(R.id.open_user_confirm_sw);
        final TextView submit_tx = (TextView) mPopupView.findViewById(R.id.submit_tx); // 提交
        // Listeners are attached before the presets below, so setChecked(true) on the initially
        // unchecked switch fires them and sets mVisible or mConfirm to 1.
        mOpenVisibleSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mVisible = 1;
                    confirm_linear.setVisibility(View.VISIBLE);
                } else {
                    mVisible = 0;
                    confirm_linear.setVisibility(View.GONE);
                }
            }
        });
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

        // Without edit permission the visibility switch cannot be toggled.
        if (datas.get(position).noCustomerVisualEdit == 0) { // 没有编辑权限
            mOpenVisibleSw.setClickable(false);
        }
        // A record already visible to the customer keeps the switch locked on. setChecked(false)
        // on an unchecked switch fires no listener, hence the explicit reset of mVisible.
        if (datas.get(position).noCustomerVisual == 1) { // 是否客户可见
            mOpenVisibleSw.setChecked(true);
            mOpenVisibleSw.setClickable(false);
        } else {
            mOpenVisibleSw.setChecked(false);
            mVisible = 0;
        }
        // When the record is already visible and joined, confirmation is locked on and the submit
        // text becomes the close label, which makes submit only dismiss the popup.
        if (datas.get(position).isJoin == 1 && datas.get(position).noCustomerVisual == 1) { //参与客户确认
            mOpenConfirmSw.setChecked(true);
            mOpenConfirmSw.setClickable(false);
            submit_tx.setText("关闭");
        } else {
            mOpenConfirmSw.setChecked(false);
            mConfirm = 0;
        }
        // 绘制灰色背景
        final View view = new View(this);
        // A translucent black view in a second window dims the screen under the popup; the dismiss
        // listener closes it together with the popup.
        view.setBackgroundColor(Color.parseColor("#AA000000"));
        final PopupWindow mGreyBottomWindow = new PopupWindow(view, Utils.getUISize(this, 1), DynamicView.dynamicHeight(this));
        mGreyBottomWindow.showAsDropDown(mScrollView);
        final PopupWindow mPopupWindow = new PopupWindow(mPopupView, Utils.getUISize(this, 1), Utils.getUISize(this, 1));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable is set so that, together with outside-touchable, touching outside
        // closes the popup and with it the dim layer.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(

                new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        mGreyBottomWindow.dismiss();
                    }
                });
        // 显示窗口
        mPopupWindow.showAtLocation(mScrollView, Gravity.BOTTOM, 0, 0);
        // 修改
        submit_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                // type is 1 when confirmation is off and 0 when on; for example visible on with
                // confirm off sends type=1, noCustomerVisual=1, isJoin=0.
                if (!submit_tx.getText().toString().equals("关闭")) {
                    int type = 0;
                    if (mConfirm == 0) {
                        type = 1;
                    }
                    setLoadingDiaLog(true);
                    // Sent with request code 5942, so a successful response reloads the records
                    // and broadcasts the refreshes.
                    HttpClientManager.getInstance().volleyRequest_GET(
                            "/newmobilehandle/constructionAccept.ashx?action=setyh&projectId=" + projectId + "&id="
                                    + datas.get(position).id + "&type=" + type +
                                    "&noCustomerVisual=" + mVisible + "&isJoin=" + mConfirm,
                            5942, AcceptanceFollowUpDeatilsActivity.this);
                }
            }
        });
    }
}
