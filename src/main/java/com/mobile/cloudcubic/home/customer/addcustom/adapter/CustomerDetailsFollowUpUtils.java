/*
 * Shows a bottom dialog with one customer follow-up record and its replies, and lets the user post
 * a reply, optionally with photos. The call order is: constructor, builder() to create the views
 * and dialog, getShareDialog() to set the ids and load, then show(). Loading is a GET tagged 355;
 * onSuccess passes its response to getDateList, which rebuilds the shared datas list that the
 * adapter displays. A send goes from inputSendListenner either straight to uploadData or first
 * through a photo upload tagged 20840, whose response becomes the path of the POST tagged 5717. A
 * successful POST posts an EventBus event and reloads the list.
 */
package com.mobile.cloudcubic.home.customer.addcustom.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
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
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.InputView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 客户跟进
 */
public class CustomerDetailsFollowUpUtils implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, InputView.OnInputSendListenner, CustomerDetailsFollowUpRecyclerAdapter.FollowListens, HttpManagerIn {
    private Context mContext;
    private Display display;
    private Dialog dialog;
    private InputView inputView;
    private RecyclerView mListView;
    private CustomerDetailsFollowUpRecyclerAdapter adapter;
    /**
     * The same list object is handed to the adapter and is rewritten in place by getDateList.
     * Element 0 is the source record and the remaining elements are its replies.
     */
    private ArrayList<FollowBenas> datas = new ArrayList<>();
    private TextView title_tx;
    private PullToRefreshScrollView mScrollView;
    private LoadingDialog mDialog;
    /**
     * False only while a photo upload is pending. While it is false, inputSendListenner ignores
     * the send.
     */
    private boolean sumbittype = true;
    /**
     * Bound to the looper of the thread that builds this object. It is used only to delay showing
     * the keyboard.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private LinearLayout more_follow_linear;
    /**
     * Project id from getShareDialog. It goes into both request URLs and is copied into each reply
     * bean.
     */
    private int id;
    /**
     * Target of the next POST. It starts as the record id and onClickFollow changes it to the
     * tapped row's id.
     */
    private int replyid;
    /**
     * Keeps the id given to getShareDialog, so reloads fetch the same thread even after replyid
     * has moved to another row.
     */
    private int urlReplyid;
    /**
     * Text of the send in progress, kept so the photo-upload callback (tag 20840) can submit it
     * together with the uploaded paths.
     */
    private String content;

    /**
     * The display is kept for the dialog width. The loading dialog is created here, so it exists
     * before builder or any request runs.
     */
    public CustomerDetailsFollowUpUtils(Context context) {
        mContext = context;
        WindowManager WM = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        display = WM.getDefaultDisplay();
        mDialog = new LoadingDialog(mContext, R.style.LodingDialogStyle);
    }

    @SuppressWarnings("deprecation")
    public CustomerDetailsFollowUpUtils builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.mine_workorder_myworkorder_details_more_follow_up_utils_main, null);
        title_tx = (TextView) view.findViewById(R.id.title_tx);
        mListView = (RecyclerView) view.findViewById(R.id.recycler_refresh);
        // Turning off vertical scrolling leaves scrolling to the enclosing pull-to-refresh scroll
        // view.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mListView.setLayoutManager(layoutManager);
        adapter = new CustomerDetailsFollowUpRecyclerAdapter(mContext, datas, 1);
        mListView.setAdapter(adapter);
        mListView.setFocusable(false);
        adapter.setFollowListens(this);

        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // BOTH enables pull-down and pull-up. Pull-up has nothing to load and just ends the
        // refresh.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        // 获取自定义Dialog布局中的控件
        more_follow_linear = (LinearLayout) view.findViewById(R.id.more_follow_linear);
        // Runs on every layout pass and treats a large gap between the root view height and the
        // visible frame's bottom as an open soft keyboard.
        more_follow_linear.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                more_follow_linear.getWindowVisibleDisplayFrame(rect);
                // Example: a root height of 1920 and a visible bottom of 1100 give 820, which is
                // above 100, so the keyboard counts as open.
                int rootInvisibleHeight = more_follow_linear.getRootView().getHeight() - rect.bottom;

                // 大于100，判断为键盘弹起
                if (rootInvisibleHeight > 100) {
                    // 获取输入框在窗体的坐标，计算需要滚动过去的高度
                    int[] location = new int[2];
                    inputView.getLocationInWindow(location);
                    // Example: if the input's bottom in the window is at 1250 and the visible
                    // bottom is 1100, the layout scrolls by 150 so the input sits just above the
                    // keyboard.
                    int srollHeight = (location[1] + inputView.getHeight()) - rect.bottom;
                    more_follow_linear.scrollTo(0, srollHeight);
                    // The listener only fires once the content is laid out in a window, which
                    // happens after dialog.show(), so dialog is already assigned by then.
                    WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
                    p.width = display.getWidth();
                    // While the keyboard is open the dialog shrinks to the screen height divided
                    // by 2.5, for example 1920 gives 768, compared with 960 when it is closed.
                    p.height = (int) (DynamicView.dynamicHeight((Activity) mContext) / 2.5);
                    p.gravity = Gravity.BOTTOM;
                    p.x = 0;
                    p.y = 0;
                    dialog.getWindow().setAttributes(p);
                } else {
                    more_follow_linear.scrollTo(0, 0);
                    WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
                    p.width = display.getWidth();
                    p.height = DynamicView.dynamicHeight((Activity) mContext) / 2;
                    p.gravity = Gravity.BOTTOM;
                    p.x = 0;
                    p.y = 0;
                    dialog.getWindow().setAttributes(p);
                }
            }
        });

        inputView = (InputView) view.findViewById(R.id.input_view);
        inputView.setShowAddFriend(false, 0);
        inputView.setSendListenner(this);
        // 定义Dialog布局和参数
        dialog = new Dialog(mContext, R.style.InputDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = display.getWidth();
        // The initial height is half the screen, the same value the listener restores when the
        // keyboard closes.
        p.height = DynamicView.dynamicHeight((Activity) mContext) / 2;
        p.gravity = Gravity.BOTTOM;
        p.x = 0;
        p.y = 0;
        dialog.getWindow().setAttributes(p);          // 设置生效
        return this;
    }

    /**
     * The name is used only in the hint. replyid and urlReplyid start equal, so the first send
     * replies to the record itself, and then the thread is loaded.
     */
    public CustomerDetailsFollowUpUtils getShareDialog(String name, int id, int replyid) {
        this.id = id;
        this.replyid = replyid;
        this.urlReplyid = replyid;
        inputView.getEditText().setHint("回复" + name + ":");
        getData();
        return this;
    }

    private void getData() {
        setLoadingDiaLog(true);
        mDialog.setText("数据加载中");
        // Tag 355 routes the response to the list-parsing branch of onSuccess.
        HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=clienttrackreplylist&projectid=" + id + "&id=" + urlReplyid, 355, this);
    }


    /**
     * A non-200 status shows an alert. If data is missing, the list and the title are left
     * unchanged.
     */
    private void getDateList(String message) {
        JSONObject object = Utils.jsonIsTrue(message);
        if (object.getIntValue("status") != 200) {
            DialogBox.alertFins(mContext, object.getString("msg"));
        } else {
            JSONObject obj = JSON.parseObject(JSON.parseObject(message).getString("data"));
            if (obj != null) {
                JSONArray markJSON;
                JSONObject jsonData = JSON.parseObject(obj.getString("sourceData"));
                // Clearing first makes a reload replace the rows instead of appending to them.
                datas.clear();
                // The source record gets no projectId or replyCount, unlike the reply rows built
                // below.
                FollowBenas bean = new FollowBenas();
                bean.id = jsonData.getIntValue("id");
                bean.headUrl = jsonData.getString("avatar");
                bean.name = jsonData.getString("userName");
                bean.date = jsonData.getString("createTime");
                bean.content = jsonData.getString("remark");
                bean.trackingLogTime = jsonData.getString("trackingTime");
                bean.pics = new ArrayList<PicsItems>();
                JSONArray jsonArrs = JSON.parseArray(jsonData.getString("imageRows"));
                if (jsonArrs != null) {
                    for (int j = 0; j < jsonArrs.size(); j++) {
                        JSONObject picObj = jsonArrs.getJSONObject(j);
                        PicsItems item = new PicsItems();
                        // Any non-empty isVR value marks the image as a panorama, and the raw
                        // string is kept alongside it.
                        item.isPanorama = TextUtils.isEmpty(picObj.getString("isVR"))?0:1; //图片是否是全景图（0：不是，1：是）
                        item.panoramaStr = picObj.getString("isVR");
                        item.shareTitle = picObj.getString("title");
                        item.setImg_url(Utils.getImageFileUrl(picObj.getString("path")));
                        item.setTitle(picObj.getString("title"));
                        bean.pics.add(item);
                    }
                }
                datas.add(bean);

                markJSON = JSON.parseArray(obj.getString("replyRow"));
                if (markJSON != null) {
                    // The title shows the number of replies, without the source record. It is only
                    // updated when replyRow is present.
                    title_tx.setText("回复(" + markJSON.size() + ")");

                    for (int i = 0; i < markJSON.size(); i++) {
                        jsonData = markJSON.getJSONObject(i);
                        bean = new FollowBenas();
                        bean.id = jsonData.getIntValue("id");
                        bean.projectId = this.id;
                        bean.replyCount = jsonData.getIntValue("replyCount");
                        bean.replyUserName = jsonData.getString("replyUserName");
                        bean.headUrl = jsonData.getString("avatar");
                        bean.name = jsonData.getString("userName");
                        bean.date = jsonData.getString("createTime");
                        bean.content = jsonData.getString("remark");
                        bean.trackingLogTime = jsonData.getString("trackingTime");
                        bean.pics = new ArrayList<PicsItems>();
                        jsonArrs = JSON.parseArray(jsonData.getString("imageRows"));
                        if (jsonArrs != null) {
                            for (int j = 0; j < jsonArrs.size(); j++) {
                                JSONObject picObj = jsonArrs.getJSONObject(j);
                                PicsItems item = new PicsItems();
                                item.isPanorama = TextUtils.isEmpty(picObj.getString("isVR"))?0:1; //图片是否是全景图（0：不是，1：是）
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
                // Called only when data parsed, after both the source record and all replies have
                // been added.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down reloads the same thread through urlReplyid.
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Nothing more to load, so the refresh indicator is closed right away.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String message, int index) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (index == 20840) {
            // The upload response is passed on unchanged as the path value, together with the text
            // saved in inputSendListenner.
            uploadData(message, content);
        } else if (index == 5717) {
            // Sending is allowed again whether the POST succeeded or not.
            sumbittype = true;
            JSONObject object = Utils.jsonIsTrue(message);
            if (object.getIntValue("status") == 200) {
                inputView.hideGraphic();
                // Broadcasts the string event "FollowDetails" to EventBus subscribers, then shows
                // the server message and reloads the thread.
                EventBus.getDefault().post("FollowDetails");
                ToastUtils.showShortCenterToast(mContext, object.getString("msg"));
                getData();
            } else {
                DialogBox.alert(mContext, object.getString("msg"));
            }
        } else if (index == 355) {
            sumbittype = true;
            JSONObject object = Utils.jsonIsTrue(message);
            if (object.getIntValue("status") == 200) {
                getDateList(message);
            } else {
                DialogBox.alert(mContext, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int index) {
        // Any failed request, including the photo upload, unlocks sending so the user can retry.
        sumbittype = true;
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onClickFollow(int position) {
        // Only the reply target changes. urlReplyid stays the same, so the displayed thread is
        // unchanged.
        replyid = datas.get(position).id;
        inputView.getEditText().setHint("回复" + datas.get(position).name + ":");
        // Waits 150 ms before showing the keyboard on the input field.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.showKeyboard((Activity) mContext, inputView.getEditText());
            }
        }, 150);
    }

    @Override
    public void onClickMoreFollow(int position) {

    }

    @Override
    public void inputSendListenner(String content, List<String> persons, ArrayList<String> photos) {
        // A send while a photo upload is pending is dropped, not queued.
        if (!sumbittype) {
            return;
        }
        this.content = content;
        if (sumbittype && photos.size() > 0) {
            sumbittype = false;
            mDialog.setText("上传图片中");
            setLoadingDiaLog(true);
            HttpClientManager.getInstance().volleyUpload(photos, 20840, this);
        } else {
            // Without photos the text is posted immediately with an empty path.
            uploadData("", content);
        }
    }

    /**
     * Posts remarks and path as form fields, with the project id and the current replyid in the
     * query string. The response comes back with tag 5717.
     */
    private void uploadData(String urlPhotos, String content) {
        mDialog.setText("数据提交中");
        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<>();
        map.put("remarks", content);
        map.put("path", "" + urlPhotos);
        HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/client/mymerchandisdetail.ashx?projectid=" + id + "&replyId=" + replyid, 5717, map, this);
    }

    private void setLoadingDiaLog(boolean condition) {
        // Checks for null before showing or dismissing the loading dialog.
        if (mDialog != null) {
            if (condition) {
                mDialog.show();
            } else {
                mDialog.dismiss();
            }
        }
    }

    /**
     * The host activity must forward its results here so inputView receives results for the
     * screens it starts.
     */
    public void setOnActivityResult(int requestCode, int resultCode, Intent data) {
        inputView.onActivityForResult(requestCode, resultCode, data);
    }

    /**
     * The host activity must forward its touch events here for inputView to handle them.
     */
    public void dispatchTouchEvent(MotionEvent event) {
        inputView.TouchEvent(event);
    }

    public void show() {
        try {
            dialog.show();
            // After 100 ms a Timer thread asks the input method to show the keyboard for the edit
            // text. Any exception from show is swallowed.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) inputView.getEditText().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(inputView.getEditText(), 0);
                }

            }, 100);
        } catch (Exception e) {

        }
    }

    public void dismiss() {
        try {
            // Any exception from dismissing, such as when the dialog was never built, is
            // swallowed.
            dialog.dismiss();
        } catch (Exception e) {

        }
    }
}
