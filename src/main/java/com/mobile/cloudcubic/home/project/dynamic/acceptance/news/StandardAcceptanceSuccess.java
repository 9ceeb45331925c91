/*
 * Shows a full-screen popup for one acceptance record of a project: a summary, a list of pending
 * nodes and a list of standard items, with buttons that open follow-up screens. The constructor
 * inflates the layout, init binds the views, adapters and swipe handling and shows the popup, and
 * getData stores the ids and sends the GET request. init must run before getData, because the
 * response callbacks write into views that init looks up. Both pull directions resend the same
 * request, and each response with flag 355 goes through setContent, which refills both lists and
 * sets which buttons are visible. cspId and isAddNoticeShow come from the latest response and are
 * read later by the click handlers.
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
import com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter.AcceptanceStandardAdapter;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter.AcceptanceSuccessAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceSuccessEntity;
import com.mobile.cloudcubic.home.project.inspection.news.AddOnSiteInspectionActivity;
import com.mobile.cloudcubic.home.project.rectification.AddNoticeOfRectificationActivity;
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
 * 标准验收-节点验收列表
 */
public class StandardAcceptanceSuccess implements View.OnClickListener,
        HttpManagerIn, PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {

    /**
     * mPopupView is the inflated root from the constructor; every view in init is looked up inside
     * it, not in the host activity.
     */
    private View backTx, mPopupView;
    private LoadingDialog mDialog;
    private PopupWindow mPopupWindow;
    private Activity mContext;
    private PullToRefreshScrollView mScrollView;
    /**
     * Starts at 1 and is only ever set to 1 by both refresh handlers, so setContent clears mList
     * on every successful response.
     */
    private int pageIndex = 1;
    /**
     * Record id given to getData and sent in every request; the rectification button also passes
     * it as "templateid" while isAddNoticeShow is 0.
     */
    private int id;
    /**
     * 项目id
     */
    private int projectId;
    /**
     * 是否必传照片
     */
    private int isMustUploadFile;
    /**
     * Pending node rows parsed from "unyhRows"; it backs adapter, and onItemClick uses the clicked
     * position as an index into it.
     */
    private List<AcceptanceSuccessEntity> mList = new ArrayList<>();
    /**
     * Standard item rows parsed from "yhRows"; it backs mAdapter and is cleared on every
     * successful response.
     */
    private List<AcceptanceSuccessEntity> mDataList = new ArrayList<>();
    private AcceptanceSuccessAdapter adapter;
    private AcceptanceStandardAdapter mAdapter;
    private TextView acceptanceCountTx, acceptanceDateTx, acceptanceNodeTx;
    private TextView batchAcceptanceTx, addRectificationTx, acceptanceStandardTx;
    private TextView acceptanceResultTx, acceptanceConfirmTx, addRewardTx;
    private View acceptanceStandardView;
    private ListViewScroll acceptanceList, mListStandardView;
    private LinearLayout gestureDetectorLinear, shareWxModularLinear, shareWxLinear;
    /**
     * Fed only by the touch listener on gestureDetectorLinear, so only swipes on that strip can
     * close the popup.
     */
    private GestureDetector mGestureDetector;
    /**
     * 是否提示新增整改通知单
     */
    private int isAddNoticeShow;

    /**
     * Node id from the latest response's "cspId"; it stays 0 until a successful response arrives,
     * and the share link and all three intents send it.
     */
    private int cspId;

    public StandardAcceptanceSuccess(Activity mContext) {
        this.mContext = mContext;
        mDialog = new LoadingDialog(mContext, R.style.LodingDialogStyle);
        LayoutInflater mInflater = (LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPopupView = mInflater.inflate(R.layout.home_project_dynamic_acceptance_standardsuccess_activity, null);
    }

    /**
     * The view argument only anchors showAtLocation. The method returns this so calls can chain,
     * as in new StandardAcceptanceSuccess(a).init(v).getData(...).
     */
    public StandardAcceptanceSuccess init(View view) {
        backTx = mPopupView.findViewById(R.id.back_tx);
        backTx.setOnClickListener(this);
        mScrollView = (PullToRefreshScrollView) mPopupView.findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        acceptanceCountTx = (TextView) mPopupView.findViewById(R.id.acceptance_count_tx);
        acceptanceDateTx = (TextView) mPopupView.findViewById(R.id.acceptance_date_tx);
        acceptanceNodeTx = (TextView) mPopupView.findViewById(R.id.acceptance_node_tx);
        acceptanceStandardTx = (TextView) mPopupView.findViewById(R.id.acceptance_standard_tx);
        acceptanceResultTx = (TextView) mPopupView.findViewById(R.id.acceptance_result_tx);
        acceptanceConfirmTx = (TextView) mPopupView.findViewById(R.id.acceptance_confirm_tx);
        gestureDetectorLinear = (LinearLayout) mPopupView.findViewById(R.id.gestureDetector_linear);
        shareWxModularLinear = (LinearLayout) mPopupView.findViewById(R.id.share_wx_modular_linear);
        shareWxLinear = (LinearLayout) mPopupView.findViewById(R.id.share_wx_linear);
        batchAcceptanceTx = (TextView) mPopupView.findViewById(R.id.batch_acceptance_tx);
        addRectificationTx = (TextView) mPopupView.findViewById(R.id.add_rectification_tx);
        addRewardTx = (TextView) mPopupView.findViewById(R.id.add_reward_tx);

        acceptanceStandardView = mPopupView.findViewById(R.id.acceptance_standard_view);
        mListStandardView = (ListViewScroll) mPopupView.findViewById(R.id.id_list_acceptance_standard_child);
        mAdapter = new AcceptanceStandardAdapter(mContext, mDataList);
        mListStandardView.setAdapter(mAdapter);


        acceptanceList = (ListViewScroll) mPopupView.findViewById(R.id.id_list_acceptance_project_child);
        ScrollConstants.setListViewEmpty(acceptanceList, mContext);
        adapter = new AcceptanceSuccessAdapter(mContext, mList);
        acceptanceList.setAdapter(adapter);
        acceptanceList.setOnItemClickListener(this);

        shareWxLinear.setOnClickListener(this);
        batchAcceptanceTx.setOnClickListener(this);
        addRectificationTx.setOnClickListener(this);
        addRewardTx.setOnClickListener(this);
        // The popup is focusable and touchable outside, and has a background drawable, so a tap
        // outside or the back key can dismiss it.
        mPopupWindow = new PopupWindow(mPopupView, Utils.getUISize(mContext, 1.0),
                DynamicView.dynamicHeight(mContext));
        mPopupWindow.setAnimationStyle(R.style.acceptance_pop_anim);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        // Vertical flings under 100 px/s are consumed and ignored. Otherwise a downward move of
        // more than 200 px closes the popup: e1 rawY 300 and e2 rawY 550 give 250 > 200, so it
        // dismisses. An upward move over 200 px is consumed and does nothing.
        mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityY) < 100) {
                    return true;
                }
                if (e2.getRawY() - e1.getRawY() > 200) {
                    mPopupWindow.dismiss();
                    return true;
                } else if (e1.getRawY() - e2.getRawY() > 200) {
                    return true;
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });
        // Returning true consumes ACTION_DOWN, so the detector also receives the later move and up
        // events it needs to recognise a fling.
        gestureDetectorLinear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        });
        return this;

    }

    /**
     * Stores the three values reused by the refresh and click handlers. Flag 355 routes the reply
     * to setContent, and the dialog is closed in onSuccess or onFailure.
     */
    public StandardAcceptanceSuccess getData(int id, int projectId, int isMustUploadFile) {
        this.id = id;
        this.projectId = projectId;
        this.isMustUploadFile = isMustUploadFile;
        mDialog.show();
        HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=successattanceyh&id="
                + id + "&projectId=" + projectId, 355, this);
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_tx:
                mPopupWindow.dismiss();
                break;
            case R.id.share_wx_linear:
                // Uses cspId from the last response, so sharing before any response arrives builds
                // a link with id=0.
                new ShareUtils(mContext).builder().getShareAppletsDialog("恭喜，有施工项完工并完成验收，请查看确认", "", "pages/house/acceptancedetails/acceptancedetails?share=1&id=" +
                        cspId + "&type=1&projectid=" + projectId);
                break;
            case R.id.batch_acceptance_tx:
                // Unlike onItemClick, this intent carries no templateId, so the next screen is
                // opened for the node as a whole.
                Intent batchIntent = new Intent(mContext, StandardAddAcceptanceActivity.class);
                batchIntent.putExtra("projectId", projectId);
                batchIntent.putExtra("cspId", cspId);
                batchIntent.putExtra("isMustUploadFile", isMustUploadFile);
                batchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(batchIntent);
                break;
            case R.id.add_rectification_tx:
                Intent rectificationIntent = new Intent(mContext, AddNoticeOfRectificationActivity.class);
                // isAddNoticeShow becomes 1 once a response has counted two or more failed
                // standard items, and no shown code resets it. After that the notice opens without
                // "templateid".
                if (isAddNoticeShow == 0) {
                    rectificationIntent.putExtra("templateid", id);
                }
                rectificationIntent.putExtra("projectId", projectId);
                rectificationIntent.putExtra("cspId", cspId);
                // The node name is read back from the text view that setContent filled from
                // "cspName".
                rectificationIntent.putExtra("cspName", acceptanceNodeTx.getText().toString());
                rectificationIntent.putExtra("mRectificationType", 1);
                mContext.startActivity(rectificationIntent);
                break;
            case R.id.add_reward_tx:
                // The two labels are paired by index with addType 1 and 2. finalI is copied so
                // that each anonymous listener captures its own index.
                final String[] stringItems = {Utils.getCustomName(mContext, "custom_params_exStr") + "赏罚", "内部赏罚"};
                final Integer[] integerItems = {1, 2};
                ActionSheetDialog dialog = new ActionSheetDialog(mContext);
                dialog.builder();
                dialog.setTitle("请选择赏罚类别");
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                for (int i = 0; i < stringItems.length; i++) {
                    final int finalI = i;
                    dialog.addSheetItem(stringItems[i], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            mContext.startActivity(new Intent(mContext, AddOnSiteInspectionActivity.class)
                                    .putExtra("projectId", projectId).putExtra("title", stringItems[finalI]).putExtra("addType",
                                            integerItems[finalI]));
                        }
                    });
                }
                dialog.show();
                break;
        }
    }

    /**
     * 节点验收列表
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mList directly. The popup is dismissed only after the activity has
        // been started.
        Intent acceptanceIntent = new Intent(mContext, StandardAddAcceptanceActivity.class);
        acceptanceIntent.putExtra("templateId", mList.get(position).id);
        acceptanceIntent.putExtra("projectId", projectId);
        acceptanceIntent.putExtra("cspId", cspId);
        acceptanceIntent.putExtra("isMustUploadFile", isMustUploadFile);
        acceptanceIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(acceptanceIntent);
        mPopupWindow.dismiss();
    }

    @Override
    public void onSuccess(String result, int flag) {
        // The dialog and refresh spinner are closed for any flag, but only flag 355 is parsed.
        mDialog.dismiss();
        mScrollView.onRefreshComplete();
        if (flag == 355) {
            setContent(result);
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        // Same cleanup as onSuccess, so a failed refresh does not leave the spinner or the loading
        // dialog showing.
        mDialog.dismiss();
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(mContext, error);
    }

    private void setContent(String result) {
        // When status is not 200, only the server's msg is shown, and both lists and all labels
        // keep their previous contents.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            ToastUtils.showShortCenterToast(mContext, jsonObject.getString("msg"));
        } else {
            // The node list is cleared only when pageIndex is 1. A pull-up also sets it to 1, as
            // the request carries no page, so its rows replace the rows already shown.
            if (pageIndex == 1) {
                mList.clear();
            }
            JSONObject json = JSON.parseObject(jsonObject.getString("data"));
            cspId = json.getIntValue("cspId");
            // Appending "" turns the int count into text. fastjson's getIntValue yields 0 when the
            // key is missing.
            acceptanceCountTx.setText(json.getIntValue("num") + "");
            acceptanceDateTx.setText(json.getString("markDate"));
            acceptanceNodeTx.setText(json.getString("cspName"));
            acceptanceStandardTx.setText(json.getString("templateName"));
            acceptanceResultTx.setText(json.getString("stateStr"));
            acceptanceConfirmTx.setText(json.getString("isConfirmStr"));
            // The checkBtn, isConfirm and remouldBtn flags each show their control only when equal
            // to 1. A missing key reads as 0 and hides it.
            if (json.getIntValue("checkBtn") == 1) {
                addRewardTx.setVisibility(View.VISIBLE);
            } else {
                addRewardTx.setVisibility(View.GONE);
            }
            if (json.getIntValue("isConfirm") == 1) {
                shareWxModularLinear.setVisibility(View.VISIBLE);
            } else {
                shareWxModularLinear.setVisibility(View.GONE);
            }
            if (json.getIntValue("remouldBtn") == 1) {
                addRectificationTx.setVisibility(View.VISIBLE);
            } else {
                addRectificationTx.setVisibility(View.GONE);
            }
            // A missing "unyhRows" makes parseArray return null, and the guard then leaves mList
            // empty.
            JSONArray unyhJSONArray = JSON.parseArray(json.getString("unyhRows"));
            if (unyhJSONArray != null) {
                for (int i = 0; i < unyhJSONArray.size(); i++) {
                    JSONObject unyhJsonObject = JSON.parseObject(unyhJSONArray.get(i).toString());
                    AcceptanceSuccessEntity entity = new AcceptanceSuccessEntity();
                    entity.id = unyhJsonObject.getIntValue("id");
                    entity.templateTypeId = unyhJsonObject.getIntValue("templateTypeId");
                    entity.name = unyhJsonObject.getString("name");
                    // yhCount 2 with stateStr "通过" gives "验收2次：通过". An empty or missing stateStr
                    // gives just "验收2次".
                    if (TextUtils.isEmpty(unyhJsonObject.getString("stateStr"))) {
                        entity.count = "验收" + unyhJsonObject.getIntValue("yhCount") + "次";
                    } else {
                        entity.count = "验收" + unyhJsonObject.getIntValue("yhCount") + "次：" + unyhJsonObject.getString("stateStr");
                    }
                    mList.add(entity);
                }
            }
            adapter.notifyDataSetChanged();
            // Batch acceptance is hidden when there are no pending nodes to act on.
            if (mList.size() == 0) {
                batchAcceptanceTx.setVisibility(View.GONE);
            } else {
                batchAcceptanceTx.setVisibility(View.VISIBLE);
            }

            // Cleared regardless of pageIndex, so each response fully replaces the standard item
            // list.
            mDataList.clear();
            int remouldsCount = 0;
            JSONArray yhRowsJSONArray = JSON.parseArray(json.getString("yhRows"));
            if (yhRowsJSONArray != null) {
                for (int j = 0; j < yhRowsJSONArray.size(); j++) {
                    JSONObject yhRowsJsonObject = yhRowsJSONArray.getJSONObject(j);
                    AcceptanceSuccessEntity acceptanceEntity = new AcceptanceSuccessEntity();
                    acceptanceEntity.id = yhRowsJsonObject.getIntValue("id");
                    acceptanceEntity.name = yhRowsJsonObject.getString("name");

                    acceptanceEntity.lable = yhRowsJsonObject.getString("stateStr");
                    acceptanceEntity.textColor = yhRowsJsonObject.getString("color");
                    acceptanceEntity.backColor = yhRowsJsonObject.getString("bgcolor");
                    // Each row whose state label is exactly "不通过" counts as a failed standard
                    // item.
                    if (acceptanceEntity.lable.equals("不通过")) {
                        remouldsCount++;
                    }
                    mDataList.add(acceptanceEntity);
                }
            }
            mAdapter.notifyDataSetChanged();
            // A reply with three rows, two of them "不通过", gives remouldsCount 2 > 1, so
            // isAddNoticeShow becomes 1. A reply with a single failure leaves the flag as it was.
            if (remouldsCount > 1) {
                isAddNoticeShow = 1;
            }
            // The header view and its list are shown or hidden together, based on whether any
            // standard items arrived.
            if (mDataList.size() == 0) {
                acceptanceStandardView.setVisibility(View.GONE);
                mListStandardView.setVisibility(View.GONE);
            } else {
                acceptanceStandardView.setVisibility(View.VISIBLE);
                mListStandardView.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Closes the popup first, then resets pageIndex and resends the getData request with the
        // stored id and projectId.
        mPopupWindow.dismiss();
        this.pageIndex = 1;
        mDialog.show();
        HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=successattanceyh&id="
                + id + "&projectId=" + projectId, 355, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The request carries no page index, so the result replaces mList instead of being appended.
        this.pageIndex = 1;
        // Sends the same request as a pull-down, but the popup stays open.
        mDialog.show();
        HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=successattanceyh&id="
                + id + "&projectId=" + projectId, 355, this);
    }
}
