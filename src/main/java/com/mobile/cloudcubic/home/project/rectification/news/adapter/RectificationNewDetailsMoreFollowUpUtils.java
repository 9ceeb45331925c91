/*
 * Shows a dialog anchored to the bottom of the screen with one tracking record and its replies,
 * and lets the user post a text reply with optional photos. Call builder() first, because it
 * creates the views and the dialog that every later method uses; then call getShareDialog() to set
 * the ids and start loading, and show() to display it. Loading sends a GET with code 0x0163, and
 * onSuccess passes the result to getDateList, which rebuilds the datas list. Sending first uploads
 * any photos (code 20840), then posts the reply (code 0x1655), and after a successful post reloads
 * the list. The sumbittype flag blocks new sends while a photo upload is running.
 */
package com.mobile.cloudcubic.home.project.rectification.news.adapter;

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

public class RectificationNewDetailsMoreFollowUpUtils implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, InputView.OnInputSendListenner, FollowUpRectificationDetailsAdapter.FollowListens, HttpManagerIn {
    private Context mContext;
    private Dialog dialog;
    private TextView title_tx;
    private PullToRefreshScrollView mScrollView;
    private RecyclerView mListView;
    private ArrayList<FollowBenas> datas = new ArrayList<>();
    private FollowUpRectificationDetailsAdapter adapter;
    private LinearLayout more_follow_linear;
    private InputView inputView;
    /**
     * Id of the record being viewed; it is sent as the id parameter when loading.
     */
    private int id;
    /**
     * Reply target for the next post; it starts as the track id and is changed by onClickFollow.
     */
    private int replyid;
    /**
     * Track id used for reloading; it keeps the value from getShareDialog even after the reply
     * target changes.
     */
    private int urlReplyid;
    private Display display;
    /**
     * False only between starting a photo upload and the next response or failure, so repeated
     * send taps are ignored during that time.
     */
    private boolean sumbittype = true;
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * Reply text saved here so it is still available when the photo upload returns.
     */
    private String content;
    private int type;
    private LoadingDialog mDialog;

    public RectificationNewDetailsMoreFollowUpUtils(Context context) {
        this.mContext = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        mDialog = new LoadingDialog(context, R.style.LodingDialogStyle);
    }

    /**
     * Inflates the layout, connects the list and the pull-to-refresh view, and creates the dialog
     * full width at half the screen height; returns this so calls can be chained.
     */
    public RectificationNewDetailsMoreFollowUpUtils builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.mine_workorder_myworkorder_details_more_follow_up_utils_main, null);
        title_tx = (TextView) view.findViewById(R.id.title_tx);
        mListView = (RecyclerView) view.findViewById(R.id.recycler_refresh);
        // Vertical scrolling of the list is turned off so the outer pull-to-refresh scroll view
        // does all the scrolling.
        LinearLayoutManager manager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;//列表rec禁止滑动
            }
        };
        mListView.setLayoutManager(manager);
        adapter = new FollowUpRectificationDetailsAdapter(mContext, datas, 1);
        mListView.setAdapter(adapter);
        mListView.setFocusable(false);//取消焦点防跳转
        adapter.setFollowListens(this);
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        more_follow_linear = (LinearLayout) view.findViewById(R.id.more_follow_linear);
        // Detects the keyboard by comparing the root view height with the bottom of the visible
        // frame; a gap over 100 px counts as shown. Example: root 1920 and rect.bottom 1100 give a
        // gap of 820, so the keyboard is shown. This listener reads inputView and dialog, which
        // are assigned further down in this method.
        more_follow_linear.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                more_follow_linear.getWindowVisibleDisplayFrame(rect);
                int screenHeight = more_follow_linear.getRootView().getHeight();
                // 键盘显示
                if (screenHeight - rect.bottom > 100) {
                    int[] location = new int[2]; //部件坐标点[x,y]
                    inputView.getLocationInWindow(location);
                    // Scrolls the content so the input row sits just above the keyboard. Example:
                    // input at y 1700 with height 120 and rect.bottom 1100 gives a scroll of 720.
                    int srollHeight = location[1] + inputView.getHeight() - rect.bottom;
                    more_follow_linear.scrollTo(0, srollHeight);
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = display.getWidth();
                    // While the keyboard is up the dialog shrinks to the screen height divided by
                    // 2.5; otherwise it is half the height.
                    lp.height = (int) (DynamicView.dynamicHeight((Activity) mContext) / 2.5);
                    lp.gravity = Gravity.BOTTOM;
                    lp.x = 0;
                    lp.y = 0;
                    dialog.getWindow().setAttributes(lp);
                } else {
                    //键盘隐藏
                    more_follow_linear.scrollTo(0, 0);
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = display.getWidth();
                    lp.height = DynamicView.dynamicHeight((Activity) mContext) / 2;
                    lp.gravity = Gravity.BOTTOM;
                    lp.x = 0;
                    lp.y = 0;
                    dialog.getWindow().setAttributes(lp);
                }
            }
        });
        inputView = (InputView) view.findViewById(R.id.input_view);
        inputView.setShowAddFriend(false, 0);
        inputView.setSendListenner(this);
        // 定义Dialog布局和参数
        dialog = new Dialog(mContext, R.style.InputDialogStyle);
        dialog.setContentView(view);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        lp.height = DynamicView.dynamicHeight((Activity) mContext) / 2;
        lp.gravity = Gravity.BOTTOM;
        lp.x = 0;
        lp.y = 0;
        dialog.getWindow().setAttributes(lp);
        return this;
    }

    /**
     * Sets both reply ids to the same track id, stores the module type sent with replies, puts the
     * person's name in the input hint, and starts the first load.
     */
    public RectificationNewDetailsMoreFollowUpUtils getShareDialog(String name, int id, int replyid, int type) {
        this.id = id;
        this.replyid = replyid;
        this.urlReplyid = replyid;
        this.type = type;
        inputView.getEditText().setHint("回复" + name + ":");
        getData();
        return this;
    }

    /**
     * The result comes back through onSuccess with code 0x0163.
     */
    private void getData() {
        setLoadingDiaLog(true);
        mDialog.setText("数据加载中");
        HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/ProjectRemould.ashx?action=trackingdetailv1&id=" + id + "&trackid=" + urlReplyid, 0x0163, this);
    }

    /**
     * Clears datas and rebuilds it: row 0 is the source record, followed by one row per entry in
     * replyRow. A reload therefore replaces the list instead of adding to it. If replyRow is
     * missing, the title keeps its old count and only the source row is shown.
     */
    private void getDateList(String result) {
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        JSONObject data;
        JSONArray markJSON;
        if (jsonIsTrue.getIntValue("status") == 200) {
            data = JSON.parseObject(JSON.parseObject(result).getString("data"));
            if (data != null) {
                JSONObject jsonData = JSON.parseObject(data.getString("sourceData"));
                datas.clear();
                FollowBenas bean1 = new FollowBenas();
                bean1.id = jsonData.getIntValue("id");
                bean1.type = jsonData.getIntValue("type");
                bean1.confirmStr = jsonData.getString("typeStr");
                bean1.confirmStrcolor = "#9E9E9E";
                bean1.confirmStrbgcolor = "#149E9E9E";
                bean1.headUrl = jsonData.getString("avatar");
                bean1.name = jsonData.getString("userName");
                bean1.date = jsonData.getString("createTime");
                bean1.content = jsonData.getString("remark");
                bean1.pics = new ArrayList<>();
                JSONArray jsonArrs1 = JSON.parseArray(jsonData.getString("imageRows"));
                if (jsonArrs1 != null) {
                    for (int j = 0; j < jsonArrs1.size(); j++) {
                        JSONObject picObj = jsonArrs1.getJSONObject(j);
                        PicsItems item = new PicsItems();
                        // A picture counts as a panorama (1) when isVR is non-empty; otherwise it
                        // is 0.
                        item.isPanorama = TextUtils.isEmpty(picObj.getString("isVR")) ? 0 : 1;
                        item.panoramaStr = picObj.getString("isVR");
                        item.shareTitle = picObj.getString("title");
                        item.setImg_url(Utils.getImageFileUrl(picObj.getString("path")));
                        item.setTitle(picObj.getString("title"));
                        bean1.pics.add(item);
                    }
                }
                datas.add(bean1);
                markJSON = JSON.parseArray(data.getString("replyRow"));
                if (markJSON != null) {
                    // The title counts only the replies, not the source row.
                    title_tx.setText("回复(" + markJSON.size() + ')');
                    for (int i = 0; i < markJSON.size(); i++) {
                        JSONObject markObj = markJSON.getJSONObject(i);
                        FollowBenas bean = new FollowBenas();
                        bean.id = markObj.getIntValue("id");
                        bean.projectId = id;
                        bean.replyCount = markObj.getIntValue("replyCount");
                        bean.state = markObj.getIntValue("state");
                        bean.type = markObj.getIntValue("type");
                        bean.confirmStr = markObj.getString("typeStr");
                        bean.confirmStrcolor = "#9E9E9E";
                        bean.confirmStrbgcolor = "#149E9E9E";
                        bean.replyUserName = markObj.getString("replyUserName");
                        bean.headUrl = markObj.getString("avatar");
                        bean.name = markObj.getString("userName");// 回复人
                        bean.date = markObj.getString("createTime");
                        bean.content = markObj.getString("remark");
                        bean.pics = new ArrayList<>();
                        JSONArray jsonArrs = JSON.parseArray(markObj.getString("imageRows"));
                        if (jsonArrs != null) {
                            for (int j = 0; j < jsonArrs.size(); j++) {
                                JSONObject picObj = jsonArrs.getJSONObject(j);
                                PicsItems item = new PicsItems();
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
            }
        } else {
            DialogBox.alertFins(mContext, jsonIsTrue.getString("msg"));
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    /**
     * There is no paging, so pulling up only stops the refresh indicator.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    /**
     * Hides the loading dialog, then branches on the request code. An upload result (20840) is
     * passed as the photo path to uploadData along with the saved text, and uploadData shows the
     * loading dialog again.
     */
    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 20840) {
            uploadData(result, content);
        } else if (code == 0x1655) {
            sumbittype = true;
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                inputView.hideGraphic();
                //发送跟进列表更新
                EventBus.getDefault().post("FollowDetails");
                ToastUtils.showShortCenterToast(mContext, jsonIsTrue.getString("msg"));
                getData();
            } else {
                DialogBox.alert(mContext, jsonIsTrue.getString("msg"));
            }
        } else if (code == 0x0163) {
            sumbittype = true;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                getDateList(result);
            } else {
                DialogBox.alert(mContext, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Re-enables sending so that a failed upload or post does not block later sends.
        sumbittype = true;
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
    }

    /**
     * Makes the tapped row the reply target and updates the hint. urlReplyid is left unchanged, so
     * reloads still fetch the same record. The keyboard opens after 150 ms on the handler.
     */
    @Override
    public void onClickFollow(int position) {
        replyid = datas.get(position).id;
        inputView.getEditText().setHint("回复" + datas.get(position).name + ":");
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

    /**
     * Only one send runs at a time. With photos, sumbittype is cleared and the upload runs first.
     * Text alone is posted at once without clearing the flag.
     */
    @Override
    public void inputSendListenner(String content, List<String> person, ArrayList<String> photos) {
        if (!sumbittype) {
            return;
        }
        this.content = content;
        if (sumbittype && photos.size() > 0) {
            sumbittype = false;
            mDialog.setText("上传图片中");
            setLoadingDiaLog(true);
            HttpClientManager.getInstance().volleyUpload(photos, 20840, this);///上传多张图片
        } else {
            uploadData("", content);
        }
    }

    /**
     * photoList is the upload response, or "" when there are no photos. The reply goes to the
     * current replyid under module type.
     */
    private void uploadData(String photoList, String content) {
        mDialog.setText("数据提交中");
        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<>();
        map.put("remark", content);
        map.put("path", "" + photoList);
        HttpClientManager.getInstance().volleyStringRequest_POST("/newmobilehandle/ProjectRemould.ashx?action=addreply&replyId=" + replyid + "&moduleid=" + type, 0x1655, map, this);
    }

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
     * The host activity must forward its results here so the input view receives picked photos.
     */
    public void setOnActivityResult(int requestCode, int resultCode, Intent data) {
        inputView.onActivityForResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * 触屏事件监听
     */
    public void dispatchTouchEvent(MotionEvent ev) {
        inputView.TouchEvent(ev);
    }

    /**
     * Shows the dialog, then after 100 ms asks the input method to show the keyboard for the text
     * field; any exception is ignored.
     */
    public void show() {
        try {
            dialog.show();
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) inputView.getEditText().getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(inputView.getEditText(), 0);
                }
            }, 100);
        } catch (Exception e) {
        }
    }

    /**
     * Any exception during dismiss is ignored.
     */
    public void dismiss() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }
}
