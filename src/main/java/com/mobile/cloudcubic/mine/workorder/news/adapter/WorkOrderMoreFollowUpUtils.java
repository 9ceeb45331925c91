/*
 * Shows a bottom-anchored dialog with one work-order follow-up entry and its replies, and lets the
 * user post a new reply with optional photos. The constructor prepares the display and loading
 * dialog, builder() inflates the views and must run before getShareDialog() or show(), and
 * getShareDialog() stores the ids and starts the detail load. Every network reply comes back
 * through onSuccess/onFailure and is routed by request code: 355 for the detail load, 20840 for
 * the photo upload and 20872 for the reply post. Sending uploads photos first, then posts the text
 * with the upload result, then reloads the list.
 */
package com.mobile.cloudcubic.mine.workorder.news.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.news.entity.FollowBenas;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.InputView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**更多跟进Utils**/

public class WorkOrderMoreFollowUpUtils implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, AbsListView.OnScrollListener, InputView.OnInputSendListenner, HttpManagerIn {
    /**
     * Must be an Activity, because the layout listener and onSuccess cast it to Activity.
     */
    private Context mContext;
    private Dialog dialog;
    private InputView inputView;
    private Display display;
    private FollowUpFeedbackRecordRecyclerAdapter adapter;
    private RecyclerView mListView;// RecyclerView
    private TextView title_tx;
    /**
     * One loading dialog is shared by every request; its text is changed before each call and it
     * is shown or hidden through setLoadingDiaLog.
     */
    private LoadingDialog mDialog;
    private PullToRefreshScrollView mScrollView;
    /**
     * Backs the adapter; getDateList clears and refills it so that index 0 is the parent log entry
     * and the rest are its replies.
     */
    private ArrayList<FollowBenas> datas = new ArrayList<>();
    /**
     * Set false when a photo upload starts and set back to true on a 355 or 20872 response or on
     * any failure; while it is false, a send with photos skips the upload and posts the text
     * directly.
     */
    private boolean sumbittype = true;
    /**
     * Holds the message typed in inputSendListenner so the 20840 upload response can post it
     * afterwards.
     */
    private String content;
    /**
     * Sent as workorderid in both the detail GET and the reply POST.
     */
    private int id;
    /**
     * Sent as commentid in the detail GET and as the replyid form field in the POST.
     */
    private int replyid;
    private LinearLayout more_follow_linear;
    /**
     * Only reads the display and creates the loading dialog; the views and the dialog itself are
     * created in builder().
     */
    public WorkOrderMoreFollowUpUtils(Context mContext) {
        this.mContext = mContext;
        WindowManager windowsManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        display = windowsManager.getDefaultDisplay();
        mDialog = new LoadingDialog(mContext, R.style.LodingDialogStyle);
    }

    public WorkOrderMoreFollowUpUtils builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.mine_workorder_myworkorder_details_more_follow_up_utils_main, null);
        title_tx = (TextView) view.findViewById(R.id.title_tx);

        mListView = (RecyclerView) view.findViewById(R.id.recycler_refresh);
        // Vertical scrolling is turned off so the RecyclerView lays out every row and the outer
        // PullToRefreshScrollView does all scrolling.
        LinearLayoutManager llm = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mListView.setLayoutManager(llm);
        adapter = new FollowUpFeedbackRecordRecyclerAdapter(mContext, datas,1);
        mListView.setAdapter(adapter);
        mListView.setFocusable(false);

        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // Mode BOTH enables both pull gestures; pull-up only ends the refresh indicator.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
        mScrollView.setOnRefreshListener(this);

        more_follow_linear = (LinearLayout) view.findViewById(R.id.more_follow_linear);
        // Detects the soft keyboard by comparing the root view height with the bottom of the
        // visible frame. A gap over 100 px counts as the keyboard being open. It reads inputView
        // and dialog, which are assigned further down; it works because layout passes only run
        // after the dialog is shown.
        more_follow_linear.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                more_follow_linear.getWindowVisibleDisplayFrame(r);
                int screenHeight = more_follow_linear.getRootView().getHeight();
                int heightDifference = screenHeight - r.bottom;
                if (heightDifference>100){
                    int[] points = new int[2];
                    inputView.getLocationInWindow(points);
                    // Scrolls the container just far enough to lift the input above the keyboard,
                    // e.g. an input top of 1500, a height of 120 and r.bottom of 1100 give a
                    // scroll of 520.
                    int srollHeight = points[1]+inputView.getHeight() - r.bottom;
                    more_follow_linear.scrollTo(0, srollHeight);
                    android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
                    p.width = display.getWidth();
                    // While the keyboard is open the dialog shrinks to dynamicHeight / 2.5,
                    // against / 2 when it is closed.
                    p.height = (int) (DynamicView.dynamicHeight((Activity) mContext)/2.5);
                    p.gravity = Gravity.BOTTOM;
                    p.x = 0;
                    p.y = 0;
                    dialog.getWindow().setAttributes(p);
                }else {
                    // Keyboard closed: undo the scroll and restore the default half-height size.
                    more_follow_linear.scrollTo(0, 0);
                    android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
                    p.width = display.getWidth();
                    p.height = DynamicView.dynamicHeight((Activity) mContext)/2;
                    p.gravity = Gravity.BOTTOM;
                    p.x = 0;
                    p.y = 0;
                    dialog.getWindow().setAttributes(p);
                }
            }
        });
        inputView = (InputView) view.findViewById(R.id.input_view);
        inputView.setShowAddFriend(false, 0);
        inputView.setShowAddMore(true);
        inputView.setSendListenner(this);

        dialog = new Dialog(mContext, R.style.InputDialogStyle);
        dialog.setContentView(view);
        // 调整dialog背景大小
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = display.getWidth();
        p.height = DynamicView.dynamicHeight((Activity) mContext) / 2;
        p.gravity = Gravity.BOTTOM;
        p.x = 0;
        p.y = 0;
        dialog.getWindow().setAttributes(p);

        return this;
    }

    /**
     * Stores the ids used by every later request, puts the user name into the reply hint and
     * starts the detail load; it needs builder() to have run already because it uses inputView.
     */
    public WorkOrderMoreFollowUpUtils getShareDialog(String username, int id, int replyid) {
        this.id = id;
        this.replyid = replyid;
        inputView.getEditText().setHint("回复" + username + ":");
        setLoadingDiaLog(true);
        mDialog.setText("数据加载中");
        // Code 355 sends the response to the onSuccess branch that calls getDateList.
        HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/workorder/workorderhandler.ashx?action=rackinglogdetail&workorderid=" + id + "&commentid=" + replyid, 355, this);
        return this;
    }

    /**
     * Called only after onSuccess has already seen status 200, so the status check here repeats
     * that test. It builds a header item from the "data" object and then one item per entry in
     * replyRows.
     */
    private void getDateList(String josnStr) {
        JSONObject jsonObject = Utils.jsonIsTrue(josnStr);
        int status = jsonObject.getIntValue("status");
        if (status != 200) {
            DialogBox.alertFins(mContext, jsonObject.getString("msg"));
        } else {
            // Parses the raw response again to pull out the "data" object; if it is missing, the
            // list and title stay unchanged.
            JSONObject com = JSON.parseObject(JSON.parseObject(josnStr).getString("data"));
            if (com != null) {
                // The count comes from the server's replyCount field, not from the number of rows
                // parsed.
                title_tx.setText("回复("+com.getIntValue("replyCount")+")");
                FollowBenas bean;
                FollowBenas bean1;

                // Clearing first keeps repeated loads such as pull-down refreshes or the reload
                // after a post from stacking duplicate rows.
                datas.clear();
                bean1 = new FollowBenas();
                bean1.id = com.getIntValue("id");
                bean1.confirmStr = com.getString("reminderStr");
                bean1.confirmStrcolor = com.getString("color");
                bean1.confirmStrbgcolor = com.getString("bgcolor");
                bean1.headUrl = com.getString("avatars");
                bean1.name = com.getString("userName");
                bean1.time = com.getString("time");
                bean1.date = com.getString("createTime");
                bean1.content = com.getString("remark");
                bean1.pics = new ArrayList<>();
                // The header's images come from trackingLogImageRows; replies use replyImageRows
                // instead.
                JSONArray jsonArrs1 = JSON.parseArray(com.getString("trackingLogImageRows"));
                if (jsonArrs1 != null) {
                    for (int j = 0; j < jsonArrs1.size(); j++) {
                        JSONObject jsobic = jsonArrs1.getJSONObject(j);
                        PicsItems item = new PicsItems();
                        // isPanorama is 1 whenever isVR is non-empty and 0 when it is null or
                        // empty; the raw isVR string is kept in panoramaStr.
                        item.isPanorama =  TextUtils.isEmpty(jsobic.getString("isVR"))?0:1;
                        item.panoramaStr = jsobic.getString("isVR");

                        item.shareTitle = jsobic.getString("title");
                        // The relative path is turned into a full image URL by
                        // Utils.getImageFileUrl.
                        item.setImg_url(Utils.getImageFileUrl(jsobic.getString("path")));
                        item.setTitle(jsobic.getString("title"));
                        bean1.pics.add(item);
                    }
                }
                datas.add(bean1);
                JSONArray markJSON = JSON.parseArray(com.getString("replyRows"));
                if (markJSON != null) {
                    for (int i = 0; i < markJSON.size(); i++) {
                        JSONObject makSon = markJSON.getJSONObject(i);
                        bean = new FollowBenas();
                        bean.id = makSon.getIntValue("id");
                        bean.confirmStr = makSon.getString("reminderStr");
                        bean.confirmStrcolor = makSon.getString("color");
                        bean.confirmStrbgcolor = makSon.getString("bgcolor");
                        bean.headUrl = makSon.getString("avatars");
                        bean.name = makSon.getString("userName");
                        bean.time = makSon.getString("time");
                        bean.date = makSon.getString("createTime");
                        bean.content = makSon.getString("remark");
                        bean.pics = new ArrayList<>();

                        JSONArray jsonArrs = JSON.parseArray(makSon.getString("replyImageRows"));
                        if (jsonArrs != null) {
                            for (int j = 0; j < jsonArrs.size(); j++) {
                                JSONObject jsobic = jsonArrs.getJSONObject(j);
                                PicsItems item = new PicsItems();
                                item.isPanorama =  TextUtils.isEmpty(jsobic.getString("isVR"))?0:1;
                                item.panoramaStr = jsobic.getString("isVR");

                                item.shareTitle = jsobic.getString("title");
                                item.setImg_url(Utils.getImageFileUrl(jsobic.getString("path")));
                                item.setTitle(jsobic.getString("title"));
                                bean.pics.add(item);
                            }
                        }
                        datas.add(bean);
                    }
                }
                // Notifies once after the whole list has been rebuilt.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) { // 2
            ImagerLoaderUtil.getInstance(mContext).pauseProcessingQueue();
            System.gc();
        } else {
            ImagerLoaderUtil.getInstance(mContext).resumeProcessingQueue();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        mDialog.setText("数据加载中");
        HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/workorder/workorderhandler.ashx?action=rackinglogdetail&workorderid=" + id + "&commentid=" + replyid, 355, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String josnStr, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 20840) {
            // The upload response body is passed as-is as the "path" form field, together with the
            // message saved in content.
            uploadData(josnStr, content);
        } else if (code == 20872) {
            sumbittype = true;
            JSONObject jsonObject = Utils.jsonIsTrue(josnStr);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                inputView.hideGraphic();
                // After a successful post, sends a broadcast tagged work_order_details, shows the
                // server message and reloads the list with the same 355 request.
                BRConstants.sendBroadcastActivity((Activity) mContext, new String[]{"work_order_details"}, true);
                ToastUtils.showShortCenterToast(mContext, jsonObject.getString("msg"));
                setLoadingDiaLog(true);
                mDialog.setText("数据加载中");
                HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/workorder/workorderhandler.ashx?action=rackinglogdetail&workorderid=" + id + "&commentid=" + replyid, 355, this);
            } else {
                DialogBox.alert(mContext, jsonObject.getString("msg"));
            }
        } else if (code == 355) {
            sumbittype = true;
            JSONObject jsonObject = Utils.jsonIsTrue(josnStr);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                getDateList(josnStr);
            } else {
                DialogBox.alert(mContext, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object josnStr, int code) {
        sumbittype = true;
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
    }

    @Override
    public void inputSendListenner(String message, List<String> addressids, ArrayList<String> photoList) {
        content = message;
        if (sumbittype && photoList.size() > 0) {
            sumbittype = false;
            mDialog.setText("上传图片中");
            setLoadingDiaLog(true);
            HttpClientManager.getInstance().volleyUpload(photoList, 20840, this);
        } else {
            uploadData("", message);
        }
    }

    /**
     * Posts the reply as form fields remarks, replyid and path to the reminder action for this
     * work order; the response comes back as code 20872.
     */
    private void uploadData(String photoList, String content) {
        mDialog.setText("数据提交中");
        setLoadingDiaLog(true);
        Map<String, String> maps = new HashMap<String, String>();
        // 基本参数
        maps.put("remarks", content);
        maps.put("replyid", replyid + "");
        maps.put("path", photoList + "");
        // 上传表单
        HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/workorder/workorderhandler.ashx?action=reminder&workorderid=" + id, 20872, maps, this);
    }

    /**
     * Shows or hides the shared loading dialog, and does nothing if it is null.
     */
    private void setLoadingDiaLog(boolean is) {
        if (mDialog != null) {
            if (is) {
                mDialog.show();
            } else {
                mDialog.dismiss();
            }
        }
    }

    /**
     * The host activity must forward its results here so the input view receives them.
     */
    public void setOnActivityResult(int requestCode, int resultCode, Intent data) {
        inputView.onActivityForResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * The host forwards its touch events so the input view can react to touches anywhere on
     * screen.
     */
    public void dispatchTouchEvent(MotionEvent ev) {
        inputView.TouchEvent(ev);
    }

    /**
     * Shows the dialog, then a Timer asks for the soft keyboard after 100 ms so the dialog window
     * is up first; that request runs on the Timer's thread. Any exception, such as calling this
     * before builder(), is swallowed.
     */
    public void show() {
        try {
            dialog.show();
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) inputView.getEditText().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(inputView.getEditText(), InputMethodManager.SHOW_IMPLICIT);
                }
            }, 100);
        } catch (Exception ex) {
        }
    }

    /**
     * Exceptions are swallowed, so calling this before builder() or after the window is gone does
     * nothing.
     */
    public void dismiss() {
        try {
            dialog.dismiss();
        } catch (Exception ex) {
        }
    }
}
