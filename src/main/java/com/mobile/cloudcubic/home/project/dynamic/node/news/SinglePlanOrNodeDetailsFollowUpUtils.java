/*
 * A bottom dialog that shows the reply thread of one plan or node entry and lets the user post
 * replies with optional photos and mentioned people. The caller runs builder() first, which
 * creates the views and the dialog, then getShareDialog() to set the ids and load the thread, then
 * show(). The host activity forwards activity results and touch events to the input view. Every
 * network reply comes back to onSuccess and is sorted by request code: 355 loads the thread, 20840
 * uploads photos, and 5717 posts a reply. After a reply is posted, other screens are told to
 * refresh and the thread reloads.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.news;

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
import android.util.Log;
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
import com.mobile.cloudcubic.home.project.dynamic.bean.EventData;
import com.mobile.cloudcubic.home.project.dynamic.node.news.adapter.SinglePlanDetailsFollowUpRecyclerAdapter;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 该工具类关于跟进的工具类
 */

public class SinglePlanOrNodeDetailsFollowUpUtils implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2 ,InputView.OnInputSendListenner, SinglePlanDetailsFollowUpRecyclerAdapter.FollowListens, HttpManagerIn {
    private Display display;
    private RecyclerView mListView;
    private PullToRefreshScrollView mScrollView;
    /**
     * Mentioned people from the last send, kept so the post can still use them after the photo
     * upload returns.
     */
    private List<String> person;
    private Context mContext;
    private ArrayList<FollowBenas> datas = new ArrayList<>();
    private SinglePlanDetailsFollowUpRecyclerAdapter adapter;
    private LinearLayout more_follow_linear;
    private InputView inputView;
    private Dialog dialog;
    /**
     * Cleared when a photo upload starts and set again by the 5717, 355 and failure responses.
     * While it is cleared, inputSendListenner ignores new sends.
     */
    private boolean sumbittype = true;
    private LoadingDialog mDialog;
    private TextView title_tx;
    /**
     * urlReplyid stays fixed at the thread root from getShareDialog and is used for loading and as
     * parentmarkId. replyid starts at the same value and changes to whichever row's author was
     * tapped.
     */
    private int projectId, cspId, replyid,urlReplyid;
    /**
     * Reply text, held across the photo upload for the same reason as person.
     */
    private String content;
    /**
     * Bound to the looper of the constructing thread; it only delays the keyboard call in
     * onClickFollow.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * The context is later cast to Activity in builder and onClickFollow, so it has to be an
     * Activity.
     */
    public SinglePlanOrNodeDetailsFollowUpUtils(Context context) {
        this.mContext = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        mDialog = new LoadingDialog(mContext,  R.style.LodingDialogStyle);
    }

    /**
     * Must run before getShareDialog, show or the forwarding methods, because it creates inputView
     * and dialog.
     */
    public SinglePlanOrNodeDetailsFollowUpUtils builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.mine_workorder_myworkorder_details_more_follow_up_utils_main, null);
        title_tx = (TextView) view.findViewById(R.id.title_tx);
        mListView = (RecyclerView) view.findViewById(R.id.recycler_refresh);
        // Vertical scrolling is turned off so the RecyclerView lays out all rows and the outer
        // pull-to-refresh view does the scrolling.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mListView.setLayoutManager(mLinearLayoutManager);
        // The adapter holds the same datas list; getDateList changes it in place and then notifies
        // the adapter.
        adapter = new SinglePlanDetailsFollowUpRecyclerAdapter(mContext, datas, 1);
        mListView.setAdapter(adapter);
        mListView.setFocusable(false);
        adapter.setFollowListens(this);
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        more_follow_linear = (LinearLayout) view.findViewById(R.id.more_follow_linear);
        // 监听软键盘
        more_follow_linear.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                more_follow_linear.getWindowVisibleDisplayFrame(r);
                // Root height minus the bottom of the visible frame; above 100 px it is taken as
                // the soft keyboard being open. For example, 1920 - 1100 = 820 means open.
                int heightDiff = more_follow_linear.getRootView().getHeight() - r.bottom;
                if (heightDiff > 100) {
                    // 获取输入控件的位置
                    int[] location = new int[2];
                    // inputView and dialog are assigned further down in builder; this listener
                    // only runs on layout passes after that.
                    inputView.getLocationInWindow(location);
                    // Scrolls so the bottom of the input lines up with the visible bottom. For
                    // example, top 1500 + height 120 - bottom 1100 gives a scroll of 520.
                    int scroll_h = location[1] + inputView.getHeight() - r.bottom;
                    more_follow_linear.scrollTo(0, scroll_h);
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = display.getWidth();
                    // With the keyboard open, the dialog shrinks to the dynamic height / 2.5;
                    // otherwise it goes back to half that height.
                    lp.height =(int) (DynamicView.dynamicHeight((Activity) mContext) / 2.5);
                    lp.gravity = Gravity.BOTTOM;
                    lp.x = 0;
                    lp.y = 0;
                    dialog.getWindow().setAttributes(lp);
                } else {
                    more_follow_linear.scrollTo(0, 0);
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = display.getWidth();
                    lp.height = DynamicView.dynamicHeight((Activity) mContext)/ 2;
                    lp.gravity = Gravity.BOTTOM;
                    lp.x = 0;
                    lp.y = 0;
                    dialog.getWindow().setAttributes(lp);
                }
            }
        });

        inputView = (InputView) view.findViewById(R.id.input_view);
        inputView.setSendListenner(this);
        //  定义Dialog布局和参数
        dialog = new Dialog(mContext, R.style.InputDialogStyle);
        dialog.setContentView(view);

        // Starts full width, docked to the bottom at half the dynamic height, which matches the
        // keyboard-closed branch above.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        lp.height = DynamicView.dynamicHeight((Activity) mContext)/ 2;
        lp.gravity = Gravity.BOTTOM;
        lp.x = 0;
        lp.y = 0;
        dialog.getWindow().setAttributes(lp);

        return this;
    }

    /**
     * Sets both reply ids to replyId, so the first post answers the thread root itself.
     */
    public SinglePlanOrNodeDetailsFollowUpUtils getShareDialog(String name, int custormId,
                                                               int projectId, int replyId) {
        this.cspId = custormId;
        this.projectId = projectId;
        this.replyid = replyId;
        this.urlReplyid = replyId;
        inputView.getEditText().setHint("回复" + name + ":");
        inputView.setShowAddFriend(true, projectId);
        getData();
        return this;
    }

    private void getData() {
        setLoadingDiaLog(true);
        mDialog.setText("数据加载中");
        // Request code 355 sends the reply to getDateList through onSuccess.
        HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=cspreplaylist&cspId=" + cspId + "&projectid=" +
                projectId + "&id=" + urlReplyid, 355, this);
    }

    @Override
    public void onClick(View view) {
        view.getId();


    }


    private void getDateList(String result) {
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        // Checks the status again even though onSuccess already did; a null data object leaves the
        // list untouched.
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alertFins(mContext, jsonIsTrue.getString("msg"));
        } else {
            JSONObject json = JSON.parseObject(result);
            JSONObject data = JSON.parseObject(json.getString("data"));
            if (data != null) {
                datas.clear();
                JSONArray markJSON = JSON.parseArray(data.getString("rows"));
                if (markJSON != null) {
                    // The count leaves out one row, so the first row is not counted as a reply.
                    // For example, 4 rows shows "回复(3)".
                    title_tx.setText("回复(" + (markJSON.size()-1) + ")");
                    for (int i = 0; i < markJSON.size(); i++) {
                        JSONObject markObj = markJSON.getJSONObject(i);
                        FollowBenas bean = new FollowBenas();
                        // The author's user id; onClickFollow copies it into replyid when this row
                        // is tapped.
                        bean.id = markObj.getIntValue("fromUserID");
                        bean.projectId = projectId;
                        bean.replyCount = markObj.getIntValue("replyCount");
                        bean.replyUserName = markObj.getString("torealName");
                        bean.headUrl = markObj.getString("avatars");
                        bean.name = markObj.getString("realName");
                        bean.date = markObj.getString("time");
                        bean.content = markObj.getString("memo");
                        bean.trackingLogTime = markObj.getString("time");
                        bean.pics = new ArrayList<>();
                        JSONArray jsonArrs = JSON.parseArray(markObj.getString("attaRows"));
                        if (jsonArrs != null) {
                            for (int j = 0; j < jsonArrs.size(); j++) {
                                JSONObject picObj = jsonArrs.getJSONObject(j);
                                PicsItems item = new PicsItems();
                                // A non-empty isVR string marks the picture as a panorama (1);
                                // empty or missing gives 0.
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
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int id) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The upload response string is passed on unchanged as the photoList field of the post.
        if (id == 20840) {//上传图片成功
            uploadData(result, content, person);
        } else if (id==5717) {//发表跟进返回
            // Set again before the status check, so a rejected post still allows the next send.
            sumbittype = true;
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                inputView.hideGraphic();
                EventData data = new EventData();
                data.isRefresh = true;
                data.data = 0;
                EventBus.getDefault().post(data);
                // One Intent is reused for two broadcasts; only the action changes in between, and
                // the extra stays the same.
                Intent intent = new Intent();
                intent.setAction("refreshProjectDynamic");
                intent.putExtra("isRefresh", true);
                mContext.sendBroadcast(intent);

                intent.setAction("refreshDynamic");
                intent.putExtra("isRefresh", true);
                mContext.sendBroadcast(intent);
                inputView.hideGraphic();
                mContext.sendBroadcast(new Intent("project_node_follow").putExtra("isDown",1));
                ToastUtils.showShortCenterToast(mContext, jsonIsTrue.getString("msg"));
                // Reloads the thread so the new reply appears.
                getData();

            } else {
                DialogBox.alert(mContext, jsonIsTrue.getString("msg"));
            }
        } else if (id == 355) {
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
    public void onFailure(Object msg, int id) {
        // A failed upload or post also allows sending again; no message is shown here.
        sumbittype = true;
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onClickFollow(int position) {
        // Only replyid changes; urlReplyid stays the same, so the post remains in the same thread.
        // The 150 ms delay gives the focus time to settle before the keyboard is shown.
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
    public void onItemLongClick(int position) {

    }

    @Override
    public void onClickMoreFollow(int position) {

    }

    @Override
    public void onClickVisible(int visible) {

    }

    @Override
    public void inputSendListenner(String content, List<String> person, ArrayList<String> photos) {
        // Drops the send while a photo upload is pending. photos must not be null because its size
        // is read.
        if (!sumbittype) {
            return;
        }
        this.person = person;
        this.content = content;
        if (sumbittype && photos.size() > 0) {
            sumbittype = false;
            mDialog.setText("上传图片中");
            setLoadingDiaLog(true);
            HttpClientManager.getInstance().volleyUpload(photos, 20840, this);
        } else {
            // With no photos, the post goes out right away with an empty photoList.
            uploadData("", content, person);
        }
    }

    private void uploadData(String photolist, String fmg, List<String> lists) {
        mDialog.setText("数据提交中");
        setLoadingDiaLog(true);
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1. The result has no zero padding, so month
        // index 2 and day 5 give "-3-5".
        String time = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
        String personStr = "";
        // Joins the ids with commas, so ["7","9"] becomes "7,9"; an empty list gives "".
        for (int i = 0; i < lists.size(); i++) {
            if (i < lists.size() - 1) {
                personStr += lists.get(i) + ",";
            } else {
                personStr += lists.get(i);
            }
        }
        Log.i("TAG", "上传的Id:" + personStr);
        Map<String, String> map = new HashMap<>();
        map.put("mark", fmg);
        map.put("markDate", time + "");
        map.put("photoList", photolist + "");
        map.put("replayUserId", replyid + "");
        map.put("personstr", personStr);
        // The "id" parameter carries cspId, and parentmarkId carries the fixed thread root, not
        // replyid.
        String url = "/mobileHandle/myproject/newconstructionschedule.ashx?action=addmark&projectId=" + projectId + "&id=" + cspId + "&parentmarkId=" + urlReplyid;
        if (url.length() != 0) {
            HttpClientManager.getInstance().volleyStringRequest_POST(
                    url, 5717, map, this);
        } else {
            ToastUtils.showShortToast(mContext, "暂无该评论");
        }

    }

    /**
     * Shows or hides the shared loading dialog; when mDialog is null it does nothing.
     */
    private void setLoadingDiaLog(boolean sh) {
        if (mDialog != null) {
            if (sh) {
                mDialog.show();
            } else {
                mDialog.dismiss();
            }
        }
    }

    /**
     * The host activity must pass its onActivityResult here so the input view receives what it
     * started, for example picked photos.
     */
    public void setOnActivityResult(int requestCode, int resultCode, Intent data) {
        inputView.onActivityForResult(requestCode, resultCode, data);
    }

    /**
     * The host activity forwards its touch events so the input view can react to touches outside
     * it.
     */
    public void dispatchTouchEvent(MotionEvent ev) {
        inputView.TouchEvent(ev);
    }

    /**
     * The keyboard request runs 100 ms later on a Timer thread after the dialog is shown.
     * Exceptions from showing are caught and ignored.
     */
    public void show() {
        try {
            dialog.show();
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager inputManager =
                            (InputMethodManager) inputView.getEditText().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(inputView.getEditText(), 0);
                }
            }, 100);
        } catch (Exception e) {
        }
    }

    /**
     * Exceptions from dismissing are caught and ignored, so calling this when the dialog is not
     * showing does not throw.
     */
    public void dismiss() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }
}
