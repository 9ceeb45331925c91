/*
 * Shows a pop-up sheet summarising a passed construction acceptance and lists the related
 * inspection items, which come from one server request. The caller builds the object, calls init
 * with an anchor view to inflate and show the window, and then calls getData to load it. Every
 * request uses tag 355 and this object as the callback. onSuccess fills the header texts and the
 * shared list that the adapter renders. Pull gestures and item taps reuse the ids that getData
 * stored.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter.AcceptanceSuccessAdapter;
import com.mobile.cloudcubic.home.project.dynamic.activity.AddedFollowUpActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceSuccessEntity;
import com.mobile.cloudcubic.home.project.inspection.news.AddOnSiteInspectionActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 验收成功界面
 */
public class AcceptanceSuccess implements View.OnClickListener, HttpManagerIn, PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    /**
     * Kept as an Activity because it is used to start activities, show dialogs and toasts, and
     * build the share sheet.
     */
    private Activity mContext;
    /**
     * Inflated in the constructor with a null parent, so the layout root's own size is ignored and
     * the PopupWindow sets the size instead; every view lookup in init goes through it.
     */
    private View mPopupView;
    private PopupWindow mPopupWindow;
    private LoadingDialog mDialog;
    private View backTx;
    private PullToRefreshScrollView mScrollView;
    private TextView acceptanceCountTx;
    private TextView acceptanceDateTx;
    private TextView acceptanceNodeTx;
    private TextView acceptanceResultTx;
    private TextView acceptanceConfirmTx;
    private TextView addRewardTx;
    private GestureDetector mGestureDetector;
    private LinearLayout gestureDetectorLinear;
    private LinearLayout shareWxModularLinear;
    private LinearLayout shareWxLinear;
    private ListViewScroll acceptanceList;
    private AcceptanceSuccessAdapter adapter;
    private int pageIndex = 1;
    /**
     * Set only by getData and read later by the refresh requests, the share path and the
     * item-click intents, so getData must run before any of those.
     */
    private int id, cspId, projectId, isMustUploadFile;
    /**
     * The adapter is given this same list instance, so clearing or adding here and then calling
     * notifyDataSetChanged is how the rows on screen change.
     */
    private List<AcceptanceSuccessEntity> mList = new ArrayList<>();

    public AcceptanceSuccess(Activity mContext) {
        this.mContext = mContext;
        mDialog = new LoadingDialog(mContext, R.style.LodingDialogStyle);
        mPopupView = ((LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.home_project_dynamic_acceptance_success_activity, null);
    }
    /**
     * Must run before any reply arrives, because onSuccess and onFailure use mScrollView and the
     * text views that are looked up here; the view argument is only the anchor for showAtLocation.
     */
    public AcceptanceSuccess init(View view) {
        backTx = mPopupView.findViewById(R.id.back_tx);
        backTx.setOnClickListener(this);
        mScrollView = (PullToRefreshScrollView) mPopupView.findViewById(R.id.pullScrollview);
        // BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh through the listener set next.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        acceptanceCountTx = (TextView) mPopupView.findViewById(R.id.acceptance_count_tx);
        acceptanceDateTx = (TextView) mPopupView.findViewById(R.id.acceptance_date_tx);
        acceptanceNodeTx = (TextView) mPopupView.findViewById(R.id.acceptance_node_tx);
        acceptanceResultTx = (TextView) mPopupView.findViewById(R.id.acceptance_result_tx);
        acceptanceConfirmTx = (TextView) mPopupView.findViewById(R.id.acceptance_confirm_tx);
        addRewardTx = (TextView) mPopupView.findViewById(R.id.add_reward_tx);
        addRewardTx.setOnClickListener(this);
        gestureDetectorLinear = (LinearLayout) mPopupView.findViewById(R.id.gestureDetector_linear);
        shareWxModularLinear = (LinearLayout) mPopupView.findViewById(R.id.share_wx_modular_linear);
        shareWxLinear = (LinearLayout) mPopupView.findViewById(R.id.share_wx_linear);
        acceptanceList = (ListViewScroll) mPopupView.findViewById(R.id.id_list_acceptance_project_child);
        ScrollConstants.setListViewEmpty(acceptanceList,mContext);
        adapter = new AcceptanceSuccessAdapter(mContext, mList);
        acceptanceList.setAdapter(adapter);
        acceptanceList.setOnItemClickListener(this);
        shareWxLinear.setOnClickListener(this);
        mPopupWindow = new PopupWindow(mPopupView, Utils.getUISize(mContext,1.0),  DynamicView.dynamicHeight(mContext));
        mPopupWindow.setAnimationStyle(R.style.acceptance_pop_anim);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable must be set for the outside-touch and back-key dismissal to work
        // on older platform versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        // Flings with vertical speed under 100 px/s are consumed and ignored. Otherwise a downward
        // travel over 200 px closes the pop-up, and an upward travel over 200 px is consumed with
        // no action. For example, a fling from rawY 300 to 550 at 800 px/s travels 250 px down and
        // dismisses.
        mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityY) < 100) {
                    return true;
                } else {
                    // 下滑关闭弹窗
                    if (e2.getRawY() - e1.getRawY() > 200) {
                        mPopupWindow.dismiss();
                        return true;
                    }
                    if (e1.getRawY() - e2.getRawY() > 200) {
                        return true;
                    }
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
            }
        });
        // Returning true for every event makes this layout receive the whole touch sequence,
        // including ACTION_DOWN, which the detector needs before it can report a fling.
        gestureDetectorLinear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        });
        return this;
    }
    /**
     * Stores the ids, shows the loading dialog and sends the GET; the reply comes back through
     * onSuccess or onFailure. It returns this so that it can be chained after init.
     */
    public AcceptanceSuccess getData(int cspId, int id ,int projectId,int isMustUploadFile) {
        this.cspId = cspId;
        this.id = id;
        this.projectId = projectId;
        this.isMustUploadFile = isMustUploadFile;
        mDialog.show();
        // Only id and projectId go into the URL. cspId is used only for sharing, and
        // isMustUploadFile is only passed on to the item screens.
        HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=successyh&id="+id+"&projectId="+projectId, 355, this);
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_tx:
                mPopupWindow.dismiss();
                break;
            case R.id.share_wx_linear://数据分享
                 // The mini-program path carries cspId and projectId together with fixed share=1
                 // and type=0 parameters.
                 new ShareUtils(mContext).builder().getShareAppletsDialog("恭喜，有施工项完工并完成验收，请查看确认", "", "pages/house/acceptancedetails/acceptancedetails?share=1&id="+cspId+"&type=0&projectid="+projectId);
                break;
            case R.id.add_reward_tx:
                // strings and integers are parallel arrays: picking index 0 opens the add screen
                // with addType 1 and that label as title, and index 1 gives addType 2.
                String[] strings={Utils.getCustomName(mContext,"custom_params_exStr")+"赏罚","内部赏罚"};
                Integer[] integers={1,2};
                ActionSheetDialog action=new ActionSheetDialog(mContext);
                action.builder();
                action.setTitle("请选择赏罚类别");
                action.setCancelable(true);
                action.setCanceledOnTouchOutside(true);
                for (int i=0;i<strings.length;i++){
                    // The loop index is copied into a final local so the anonymous listener can
                    // use it; the listener ignores its own which argument.
                    final int finalI = i;
                    action.addSheetItem(strings[i], ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    mContext.startActivity(new Intent(mContext, AddOnSiteInspectionActivity.class).putExtra("projectId", projectId).putExtra("title", strings[finalI]).putExtra("addType", integers[finalI]));
                                }
                            });
                }
                action.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A positive templateTypeId opens the standard acceptance list, with the row id as cspId.
        // Otherwise the follow-up screen opens with type 1 and the row id as id. For example,
        // templateTypeId 3 gives typeId 3 on the list screen, and 0 goes to follow-up.
        if(mList.get(position).templateTypeId>0){
            Intent intent = new Intent(mContext, StandardAcceptanceListActivity.class);
            intent.putExtra("projectId",projectId);
            intent.putExtra("cspId",mList.get(position).id);
            intent.putExtra("typeId",mList.get(position).templateTypeId);
            intent.putExtra("isMustUploadFile",isMustUploadFile);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        }else {
                Intent intent = new Intent(mContext, AddedFollowUpActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("projectId", projectId);
                intent.putExtra("type",1);
                intent.putExtra("isMustUploadFile",isMustUploadFile);
                intent.putExtra("id",mList.get(position).id);
                mContext.startActivity(intent);
        }
        // The pop-up closes after either screen is started.
        mPopupWindow.dismiss();
    }

    @Override
    public void onSuccess(String result, int tag) {
        // The dialog and the pull indicator are stopped before the tag check, so any reply ends
        // the loading state.
        mDialog.dismiss();
        mScrollView.onRefreshComplete();
        if (tag == 355) {
            setContent(result);
        }
    }

    @Override
    public void onFailure(Object result, int tag) {
        mDialog.dismiss();
        mScrollView.onRefreshComplete();
        // On failure the list and the header texts keep their previous contents.
        Config.setRequestFailure(mContext, result);
    }

    private void setContent(String result) {
        // A status other than 200 shows the server msg and returns before the list is cleared or
        // any view is changed.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            ToastUtils.showShortCenterToast(mContext, jsonObject.getString("msg"));
            return;
        }
        // Clearing when pageIndex is 1 makes each successful reply replace the earlier rows
        // instead of adding to them.
        if(pageIndex==1){
            mList.clear();
        }
        JSONObject data=JSON.parseObject(jsonObject.getString("data"));
        // fastjson's getIntValue returns 0 for a missing key, so an absent num shows as "0";
        // missing strings pass null to setText.
        acceptanceCountTx.setText(data.getIntValue("num")+"");
        acceptanceDateTx.setText(data.getString("markDate"));
        acceptanceNodeTx.setText(data.getString("cspName"));
        acceptanceResultTx.setText(data.getString("stateStr"));
        acceptanceConfirmTx.setText(data.getString("isConfirmStr"));
        // checkBtn equal to 1 reveals the reward button, and isConfirm equal to 1 reveals the
        // share block; any other value, including a missing key, hides them.
        if (data.getIntValue("checkBtn")==1){
            addRewardTx.setVisibility(View.VISIBLE);
        }else{
            addRewardTx.setVisibility(View.GONE);
        }
        if(data.getIntValue("isConfirm")==1){
            shareWxModularLinear.setVisibility(View.VISIBLE);
        }else {
            shareWxModularLinear.setVisibility(View.GONE);
        }

        // If unyhRows is absent the array is null and no rows are added, so after a clear the list
        // stays empty.
        JSONArray array=JSON.parseArray(data.getString("unyhRows"));
        if(array!=null)
            for (int i=0;i<array.size();i++){
                JSONObject object=JSON.parseObject(array.get(i).toString());
                AcceptanceSuccessEntity entity=new AcceptanceSuccessEntity();
                entity.id=object.getIntValue("id");
                entity.templateTypeId=object.getIntValue("templateTypeId");
                entity.name=object.getString("name");
                // With yhCount 2 and a non-empty newStateStr S the label becomes "验收2次：S"; with an
                // empty or missing newStateStr it is just "验收2次".
                if (!TextUtils.isEmpty(object.getString("newStateStr"))){
                    entity.count="验收"+object.getIntValue("yhCount")+"次："+object.getString("newStateStr");
                }else{
                    entity.count="验收"+object.getIntValue("yhCount")+"次";
                }
                mList.add(entity);
            }
        // Called even when nothing was added, so a cleared list is redrawn and shows the empty
        // view set up in init.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Sends the same request as getData with the stored ids, so it needs getData to have run
        // first.
        pageIndex=1;
        mDialog.show();
        HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=successyh&id="+id+"&projectId="+projectId, 355, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The request carries no page number, so the counter stays at 1 and the response
        // replaces the list rather than being appended.
        pageIndex=1;
        // The reply reaches onSuccess like every other request, and that method closes this dialog
        // and ends the pull animation.
        mDialog.show();
        HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=successyh&id="+id+"&projectId="+projectId, 355, this);
    }
}
