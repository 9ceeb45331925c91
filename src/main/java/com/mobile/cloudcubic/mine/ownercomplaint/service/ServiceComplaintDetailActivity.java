/*
 * Shows one service complaint work order and lets the user close it, rate it or go on to reply to
 * it. onCreate reads the order id, binds the views and adapters, and calls getData; onSuccess then
 * fills the header, progress grid, reply list and picture grid from the response to request 732.
 * Closing (request 20872) and rating (request 357) each post 732 on EventBus and reload after half
 * a second. The lists given to the adapters are cleared and refilled in place, so initView must
 * run before the first response arrives. The dialogs write into fields that onClick and toJuadge
 * read later.
 */
package com.mobile.cloudcubic.mine.ownercomplaint.service;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.mine.ownercomplaint.activity.ComplaintLeaveMessageActivity;
import com.mobile.cloudcubic.mine.ownercomplaint.adapter.ComplainPicAdapter;
import com.mobile.cloudcubic.mine.ownercomplaint.adapter.ComplaintAdapter;
import com.mobile.cloudcubic.mine.ownercomplaint.adapter.DetailsProcessAdapter;
import com.mobile.cloudcubic.mine.ownercomplaint.bean.DetailsProcess;
import com.mobile.cloudcubic.mine.ownercomplaint.bean.OrderReplyInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.RatingView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ServiceComplaintDetailActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2 {

    /**
     * Picture grid adapter, built over picAllList, which holds the order's own attachment paths
     * from pathRows.
     */
    private ComplainPicAdapter pictureAdapter;
    /**
     * Progress-step adapter over mList; it is rebuilt on each detail load.
     */
    private DetailsProcessAdapter mAdapter;
    private ComplaintAdapter replyAdapter;
    private GridView gridviewGv;
    private LinearLayout isOverLine;
    private RecyclerView pictureRecyv;
    /**
     * Reply rows from comRows, shared with replyAdapter; cleared at the start of every detail
     * response.
     */
    private ArrayList<OrderReplyInfo> list = new ArrayList<>();
    private ArrayList<String> picAllList = new ArrayList<>();
    private TextView orderNumberTv, describeTv, tv_personnel, timeTv, projectTv, statusTv, classifyTv;
    private TextView textTv1, textTv2, evaluateTv;
    private ListViewScroll replyLv;

    /**
     * juadgeDialog is built anew on each showJuadgeDialog call. hintDialog is built once and then
     * reused.
     */
    private AlertDialog juadgeDialog, hintDialog;
    private View juadgeV, hintDialogView;
    private TextView submitTv, cancelJuadgeTv, resultTv, tv_cancel, tv_check, tv_text1, tv_text2, tv_text3;
    private RatingView ratingView;
    private EditText juadgeContentEt;
    private PullToRefreshScrollView mScrollView;
    /**
     * juadgeStatus is pjstatus from the server, where 1 hides the rate button. projectId stays 0
     * until the first load and is passed on to the reply screen. id is the order id from the
     * intent.
     */
    private int juadgeStatus, projectId, id;
    private boolean isSubmit;
    /**
     * Chosen score, or -1 for none. It is reset to -1 whenever the rating dialog opens, so each
     * rating needs a fresh selection before it is submitted.
     */
    private int ratingStatus = -1;

    private List<DetailsProcess> mList = new ArrayList<>();//工单进度实体类


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_servicecomplaint_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        // Falls back to -1 when the starting intent has no "id" extra; the -1 is then sent as
        // articleid.
        id = this.getIntent().getIntExtra("id", -1);
        initView();
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must match the register call in onCreate, or a finished activity would keep getting
        // EventBus posts.
        EventBus.getDefault().unregister(this);
    }


    /**
     * 初始化数据
     */
    private void getData() {
        setLoadingDiaLog(true);
        // Request code 732 routes the response to the detail branch of onSuccess. fromtype=1 is
        // part of the detail query.
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientadvice.ashx?action=gettsdetail&fromtype=1&articleid=" + id, 732, this);
    }


    /**
     * EventBus calls this on the main thread for any posted Integer, whatever its value. This
     * activity posts 732 itself after closing or rating, so that post reaches here too and starts
     * a reload.
     */
    public void onEventMainThread(Integer urlType) {
        getData();
    }


    /**
     * 控件初始化
     */
    private void initView() {
        gridviewGv = (GridView) findViewById(R.id.gridview_gv);
        mAdapter = new DetailsProcessAdapter(this, mList);
        gridviewGv.setAdapter(mAdapter);
        pictureRecyv = (RecyclerView) findViewById(R.id.recyv_picture);
        orderNumberTv = (TextView) findViewById(R.id.tv_number);
        describeTv = (TextView) findViewById(R.id.tv_describe);
        tv_personnel = (TextView) findViewById(R.id.tv_personnel);
        timeTv = (TextView) findViewById(R.id.tv_time);
        projectTv = (TextView) findViewById(R.id.tv_project);
        statusTv = (TextView) findViewById(R.id.tv_status);
        classifyTv = (TextView) findViewById(R.id.tv_classify);
        isOverLine = (LinearLayout) findViewById(R.id.line_isOver);
        replyLv = (ListViewScroll) findViewById(R.id.lv_reply);
        textTv1 = (TextView) findViewById(R.id.tv_text1);
        textTv2 = (TextView) findViewById(R.id.tv_text2);
        evaluateTv = (TextView) findViewById(R.id.tv_evaluate);
        pictureAdapter = new ComplainPicAdapter(ServiceComplaintDetailActivity.this, picAllList);
        // Three picture columns per row.
        pictureRecyv.setLayoutManager(new GridLayoutManager(this, 3));
        pictureRecyv.setAdapter(pictureAdapter);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Enables both pull directions; only pull-down reloads (see onPullDownToRefresh).
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        textTv1.setOnClickListener(this);
        textTv2.setOnClickListener(this);
        evaluateTv.setOnClickListener(this);
        replyAdapter = new ComplaintAdapter(ServiceComplaintDetailActivity.this, list);
        replyLv.setAdapter(replyAdapter);
    }

    @Override
    public void onSuccess(String result, int urlType) {
        setLoadingDiaLog(false);
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonIsTrue.getString("msg"));
            return;
        }
        if (urlType == 732) {//初始化数据
            list.clear();
            JSONObject jsonObject = jsonIsTrue.getJSONObject("data");
            projectId = jsonObject.getIntValue("projectId");
            orderNumberTv.setText(jsonObject.getString("ordercode"));
            projectTv.setText(jsonObject.getString("projectName"));
            classifyTv.setText(jsonObject.getString("categoryName"));
            timeTv.setText(jsonObject.getString("addtime"));
            describeTv.setText(jsonObject.getString("zhaiyao"));
            juadgeStatus = jsonObject.getIntValue("pjstatus");
            tv_personnel.setText(jsonObject.getString("userStr"));
            // Order state drives the text colour and which action buttons show, further down.
            int status = jsonObject.getIntValue("status");

            //工单进度
            mList.clear();
            JSONArray statusRows = jsonObject.getJSONArray("statusRows");
            // Missing or empty statusRows leaves the progress grid empty, since mList was cleared
            // just above.
            if (statusRows != null && statusRows.size() > 0) {
                for (int i = 0; i < statusRows.size(); i++) {
                    JSONObject replyObj = statusRows.getJSONObject(i);
                    if (replyObj != null) {
                        DetailsProcess entity = new DetailsProcess();
                        entity.colorFont = replyObj.getString("color");
                        // iconState 1 and 2 pick their own icons; any other value, including a
                        // missing one read as 0, gets the not-started icon.
                        if (replyObj.getIntValue("iconState") == 1) {
                            entity.iconId = R.mipmap.icon_btn_feedback_stard_d;
                        } else if (replyObj.getIntValue("iconState") == 2) {
                            entity.iconId = R.mipmap.icon_btn_feedback_conduct_d;
                        } else {
                            entity.iconId = R.mipmap.icon_btn_feedback_not_started_d;
                        }
                        entity.status = replyObj.getIntValue("iconState");
                        entity.nametx = replyObj.getString("str");
                        mList.add(entity);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
            statusTv.setText(jsonObject.getString("strstatus"));
            // Only states 0 and 1 set a colour. Other states keep whatever colour the view already
            // had.
            switch (status) {
                case 0:
                    statusTv.setTextColor(getResources().getColor(R.color.rankcolor));
                    break;
                case 1:
                    statusTv.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                    break;
                default:
                    break;
            }
            // Shown first so that a reload undoes an earlier GONE. State 2 hides the whole action
            // row. States 3 and 0 show only the reply button, labelled for leaving a message.
            // Every other state shows the close button and a continue-reply button.
            isOverLine.setVisibility(View.VISIBLE);
            if (status == 2) {
                isOverLine.setVisibility(View.GONE);
            } else if (status == 3 || status == 0) {
                textTv1.setVisibility(View.GONE);
                textTv2.setVisibility(View.VISIBLE);
                textTv2.setText("留言回复");
            } else {
                textTv1.setVisibility(View.VISIBLE);
                textTv2.setVisibility(View.VISIBLE);
                textTv2.setText("继续回复");
            }

            JSONArray replyArray = jsonObject.getJSONArray("comRows");//回复数据
            if (replyArray != null && replyArray.size() > 0) {
                for (int i = 0; i < replyArray.size(); i++) {
                    JSONObject replyObj = replyArray.getJSONObject(i);
                    // Each reply becomes one OrderReplyInfo with its own picture list. A reply
                    // without comentimg gets an empty list rather than null.
                    OrderReplyInfo info = new OrderReplyInfo();
                    info.headUrl = replyObj.getString("avatars");
                    info.name = replyObj.getString("RealName");
                    info.content = replyObj.getString("content");
                    info.time = replyObj.getString("addtime");
                    info.score = replyObj.getIntValue("score");
                    JSONArray picArray = replyObj.getJSONArray("comentimg");
                    ArrayList<String> picList = new ArrayList<>();
                    if (picArray != null && picArray.size() > 0) {
                        for (int k = 0; k < picArray.size(); k++) {
                            JSONObject picObj = picArray.getJSONObject(k);
                            picList.add(picObj.getString("path"));
                        }
                    }
                    info.pisList = picList;
                    list.add(info);
                }
            }
            // Only hides the rate button. It is shown again only through the VISIBLE state that
            // the layout gives it.
            if (juadgeStatus == 1) {
                evaluateTv.setVisibility(View.GONE);
            }
            replyAdapter.notifyDataSetChanged();
            JSONArray pathArray = jsonObject.getJSONArray("pathRows");
            // picAllList is cleared and the adapter notified only when pathRows has entries.
            if (pathArray != null && pathArray.size() > 0) {
                picAllList.clear();
                for (int i = 0; i < pathArray.size(); i++) {
                    JSONObject pathObj = pathArray.getJSONObject(i);
                    picAllList.add(pathObj.getString("path"));
                }
                pictureAdapter.notifyDataSetChanged();
            }
        } else if (urlType == 20872) {//结束问题
            // Tells every registered subscriber, this activity included, that the order changed.
            EventBus.getDefault().post(732);//更新
            ToastUtils.showShortToast(ServiceComplaintDetailActivity.this, jsonIsTrue.getString("msg"));
            // Reloads the detail 500 ms after the toast. This is on top of the reload started by
            // the EventBus post above.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    getData();
                }
            }.sendEmptyMessageDelayed(1, 500);
        } else if (urlType == 357) {//评价
            // Same refresh path as closing: post 732, toast the server message, then reload after
            // 500 ms.
            EventBus.getDefault().post(732);//更新
            ToastUtils.showShortToast(ServiceComplaintDetailActivity.this, jsonIsTrue.getString("msg"));
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    getData();
                }
            }.sendEmptyMessageDelayed(1, 500);
        }
    }

    @Override
    public void onFailure(Object error, int urlType) {
        setLoadingDiaLog(false);
        // Clears the loading dialog first so it does not stay up after a failed request.
        Config.setRequestFailure(ServiceComplaintDetailActivity.this, error);
    }


    @Override
    protected String setTitleString() {
        return "详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onClick(View v) {
        // Handles clicks from the page and from both dialogs. tv_submit and tv_juadge_cancel exist
        // only once the rating dialog has been shown. tv_check and tv_cancel exist only once the
        // hint dialog has been shown.
        switch (v.getId()) {
            case R.id.tv_submit://提交评价
                toJuadge();
                break;
            case R.id.tv_check:
                hintDialog.dismiss();
                // The dialog is dismissed before the request starts, so repeat taps cannot fire it
                // twice from the same dialog.
                overQuestion();
                break;
            case R.id.tv_cancel:
                hintDialog.dismiss();
                break;
            case R.id.tv_evaluate:
                showJuadgeDialog();
                break;
            case R.id.tv_text1:
                showHintDialog();
                break;
            case R.id.tv_text2:
                // Opens the reply screen with the order id, isService=1 and the projectId from the
                // last detail load.
                Intent intent = new Intent(this, ComplaintLeaveMessageActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("isService", 1);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
                break;
            case R.id.tv_juadge_cancel://评价取消
                juadgeDialog.dismiss();
                break;
            default:
                break;
        }
    }


    //结束问题
    private void overQuestion() {
        setLoadingDiaLog(true);
        // Request code 20872 routes the result to the close branch of onSuccess.
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientadvice.ashx?action=serverfinish&articleid=" + id, 20872, this);
    }


    /*****************************************评价开始*******************************************************/
    private void toJuadge() {
        // Without a chosen score the dialog stays open and nothing is sent.
        if (ratingStatus == -1) {
            ToastUtils.showShortToast(ServiceComplaintDetailActivity.this, "请选择评价分数!");
        } else {
            juadgeDialog.dismiss();
            setLoadingDiaLog(true);
            HashMap<String, String> map = new HashMap<String, String>();
            // The order id and score go as strings; remarks may be an empty string when nothing
            // was typed.
            map.put("articleid", id+"");
            map.put("fenshu", ratingStatus+"");
            map.put("remarks", juadgeContentEt.getText().toString());
            // Request code 357 routes the result to the rating branch of onSuccess.
            _Volley().volleyStringRequest_POST("/mobileHandle/client/myclientadvice.ashx?action=appraise&fromtype=1", 357, map, this);
        }

    }


    //弹出评价弹框
    private void showJuadgeDialog() {
        // Inflates a fresh view each time, so earlier text and stars are not carried over. The
        // field references then point at the new dialog's widgets.
        juadgeV = LayoutInflater.from(this).inflate(R.layout.mine_workorder_detail_juadge_dialog, null);
        submitTv = (TextView) juadgeV.findViewById(R.id.tv_submit);
        submitTv.setOnClickListener(this);
        ratingView = (RatingView) juadgeV.findViewById(R.id.ratingView);
        cancelJuadgeTv = (TextView) juadgeV.findViewById(R.id.tv_juadge_cancel);
        resultTv = (TextView) juadgeV.findViewById(R.id.tv_result);
        juadgeContentEt = (EditText) juadgeV.findViewById(R.id.et_juadge_content);
        juadgeDialog = new AlertDialog.Builder(this, R.style.ActionSheetDialogStyle).create();
        juadgeDialog.setCanceledOnTouchOutside(true);
        cancelJuadgeTv.setOnClickListener(this);
        // show() comes before setContentView because AlertDialog builds its own content when first
        // shown. Setting the view afterwards replaces that content with the custom layout.
        juadgeDialog.show();
        juadgeDialog.setContentView(juadgeV);
        //调整大小
        Window dialogWindow = juadgeDialog.getWindow();
        // Pins the dialog to the bottom edge at full screen width, like an action sheet.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//填充满屏
        dialogWindow.setAttributes(lp);
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when its own content has no text fields. Clearing
        // it lets the comment EditText bring up the soft keyboard.
        juadgeDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);//允许输入框弹出软键盘
        ratingStatus = -1;
        ratingView.setRatingListener(new RatingView.RatingChangeListener() {
            @Override
            public void select(float ration) {
                // Rounds half up to a whole score: 3.5 becomes 4 and 2.4 becomes 2. Any value
                // outside 1 to 5 leaves the label blank, but it is still stored in ratingStatus.
                int rat = (int) (ration + 0.5);
                ratingStatus = rat;
                String text = "";
                switch (rat) {
                    case 1:
                        text = "差评";
                        break;
                    case 2:
                        text = "不好";
                        break;
                    case 3:
                        text = "一般";
                        break;
                    case 4:
                        text = "满意";
                        break;
                    case 5:
                        text = "非常好";
                        break;
                }
                resultTv.setText(text);
            }
        });
    }

    /*****************end 评价结束******************************************/
    private void showHintDialog() {
        // Built and wired once. Later calls reuse the same dialog and view, and only reset the
        // texts.
        if (hintDialog == null) {
            hintDialog = new AlertDialog.Builder(this, R.style.DialogStyle).create();
            hintDialog.setCanceledOnTouchOutside(true);
            hintDialogView = LayoutInflater.from(this).inflate(R.layout.mine_workorder_detail_dialog, null);
            tv_check = (TextView) hintDialogView.findViewById(R.id.tv_check);
            tv_cancel = (TextView) hintDialogView.findViewById(R.id.tv_cancel);
            tv_text1 = (TextView) hintDialogView.findViewById(R.id.tv_text1);
            tv_text2 = (TextView) hintDialogView.findViewById(R.id.tv_text2);
            tv_text3 = (TextView) hintDialogView.findViewById(R.id.tv_text3);
            tv_check.setOnClickListener(this);
            tv_cancel.setOnClickListener(this);
        }
        tv_text3.setText("确定问题已得到解决？");
        tv_cancel.setText("取消");
        tv_check.setText("确定");
        // As with the rating dialog, the custom view is set after show() so it replaces the
        // content AlertDialog builds.
        hintDialog.show();
        hintDialog.setContentView(hintDialogView);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The pull indicator is closed at once. The reload then runs with its own loading dialog.
        refreshView.onRefreshComplete();
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up only closes the indicator; there is no further page to load.
        refreshView.onRefreshComplete();
    }
}
