/*
 * Shows a dialog for picking the approver of a workflow node, then sends the picked person ids
 * with a request URL. One shared instance holds the parameters from the last
 * SelectNodeReviewerInit call, so an init overload must run before getView and before any click,
 * because both read the activity, ids and type stored there. Tapping the choice row opens
 * XZPersonnelActivity. The pick comes back either as a "SelectNodeReviewer" broadcast handled by
 * MyBroadcast, or through the refresh link, which reads the base preference keys "rangePerson" and
 * "rangePersonName". Confirm sends the request and clears the pick, cancel only clears it, and
 * stopCancel unregisters the receiver.
 */
package com.mobile.cloudcubic.home.design.details.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.MyApp;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;

import java.util.Map;

/*******************************************
 * 功能说明：选择节点审批人
 *
 *************************************/

public class SelectNodeReviewerManager implements View.OnClickListener {
    /**
     * Created on the first getInstance call and reused by every caller, so all fields below carry
     * over between uses.
     */
    private static SelectNodeReviewerManager mInstance;
    private Activity mActivity;
    private LoadingDialog mDialog;
    /**
     * Picked person ids as received. An empty string means nothing is picked, and the confirm
     * button refuses to send in that case.
     */
    private String rangePerson = "";
    private String rangePersonName = "";
    /**
     * Non-null exactly while the receiver is registered. Init registers only when this is null, so
     * repeated init calls never register twice.
     */
    private MyBroadcast broadcast;
    /**
     * Content label of the dialog row, bound in getView. The receiver and the refresh link write
     * the picked name into it.
     */
    private TextView textView;
    private int myWorkFlowId;
    private int nodeId;
    private int flowId;
    private int projectId;
    private int type;
    /**
     * Refresh link. It stays hidden until the user has opened the picker once.
     */
    private TextView click;
    /**
     * Callback target for type 4 and type 31 requests. Only the Fragment overload sets it, so
     * other overloads keep whatever an earlier call stored.
     */
    private Fragment fragment;


    /**
     * Builds the instance lazily under a class lock. The second null check keeps two threads that
     * both passed the first check from creating two instances.
     */
    public static SelectNodeReviewerManager getInstance() {
        if (mInstance == null) {
            synchronized (SelectNodeReviewerManager.class) {
                if (mInstance == null) {
                    mInstance = new SelectNodeReviewerManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * The argument only serves as a non-null guard. Setting broadcast to null lets the next init
     * register a fresh receiver. Failures from unregistering are printed and ignored.
     */
    public void stopCancel(Activity mActivity) {
        try {
            if (broadcast != null && mActivity != null) {
                MyApp.getContextObject().unregisterReceiver(broadcast);
                broadcast = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets myWorkFlowId and nodeId to 0 so that ids from an earlier user of the shared instance
     * are not sent to the picker.
     */
    public SelectNodeReviewerManager SelectNodeReviewerInit(Activity mContext, LoadingDialog mDialog, int projectId, int flowId,
                                                            int type) {
        myWorkFlowId = 0;
        nodeId = 0;
        this.mActivity = mContext;
        this.mDialog = mDialog;
        this.projectId = projectId;
        this.flowId = flowId;
        this.type = type;

        if (broadcast == null) {
            IntentFilter filter = new IntentFilter("SelectNodeReviewer");
            broadcast = new MyBroadcast();
            BRConstants.registerReceiver(MyApp.getContextObject(), broadcast, filter);
        }
        return this;
    }

    /**
     * Takes myWorkFlowId from the caller but still resets nodeId to 0.
     */
    public SelectNodeReviewerManager SelectNodeReviewerInit(Activity mContext, LoadingDialog mDialog, int projectId, int flowId,
                                                            int myWorkFlowId, int type) {
        nodeId = 0;
        this.mActivity = mContext;
        this.mDialog = mDialog;
        this.projectId = projectId;
        this.flowId = flowId;
        this.myWorkFlowId = myWorkFlowId;
        this.type = type;

        if (broadcast == null) {
            IntentFilter filter = new IntentFilter("SelectNodeReviewer");
            broadcast = new MyBroadcast();
            BRConstants.registerReceiver(MyApp.getContextObject(), broadcast, filter);
        }
        return this;
    }

    /**
     * Sets every id from its arguments and resets nothing. It also leaves fragment untouched.
     */
    public SelectNodeReviewerManager SelectNodeReviewerInit(Activity mContext, LoadingDialog mDialog, int projectId, int flowId,
                                                            int myWorkFlowId, int nodeId, int type) {
        this.mActivity = mContext;
        this.mDialog = mDialog;
        this.projectId = projectId;
        this.flowId = flowId;
        this.myWorkFlowId = myWorkFlowId;
        this.nodeId = nodeId;
        this.type = type;

        if (broadcast == null) {
            IntentFilter filter = new IntentFilter("SelectNodeReviewer");
            broadcast = new MyBroadcast();
            BRConstants.registerReceiver(MyApp.getContextObject(), broadcast, filter);
        }
        return this;
    }

    /**
     * Same as the myWorkFlowId overload, but also stores the fragment that receives GET results
     * for type 4 and 31.
     */
    public SelectNodeReviewerManager SelectNodeReviewerInit(Activity mContext, LoadingDialog mDialog, int projectId, int flowId,
                                                            int myWorkFlowId, int type, Fragment fragment) {
        nodeId = 0;
        this.mActivity = mContext;
        this.mDialog = mDialog;
        this.projectId = projectId;
        this.flowId = flowId;
        this.myWorkFlowId = myWorkFlowId;
        this.type = type;
        this.fragment = fragment;

        if (broadcast == null) {
            IntentFilter filter = new IntentFilter("SelectNodeReviewer");
            broadcast = new MyBroadcast();
            BRConstants.registerReceiver(MyApp.getContextObject(), broadcast, filter);
        }
        return this;
    }

    /**
     * Builds and shows the picker dialog. code is handed to HttpClientManager with the request,
     * and map chooses between POST (non-empty) and GET (empty).
     */
    public void getView(final String url, final Map<String, String> map, final int code) {
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout layout1 = getChoiceGroup(mActivity, R.id.choiceGroup, R.id.detailsContent,
                ViewUtils.getDrawView(mActivity, R.id.detailsIcon, 18, 18, R.mipmap.icon_all_more),
                "节点审批人", "请选择");
        layout1.setBackgroundColor(Color.TRANSPARENT);
        layout1.setPadding(0, ViewUtils.dip2px(mActivity, 15f), 0, ViewUtils.dip2px(mActivity, 15));
        layout.addView(layout1);

        // The link lets the user reload the pick from preferences when the broadcast did not
        // update the label.
        click = ViewUtils.getTextView(mActivity, R.id.click, mActivity.getResources().getColor(R.color.purpose_important_color_212121), 12, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, "人员选择后不显示？点我刷新");
        click.setHintTextColor(mActivity.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        click.setPadding(0, Utils.dp2px(mActivity, 3), 0, Utils.dp2px(mActivity, 8));
        click.setVisibility(View.GONE);
        layout.addView(click);
        click.setOnClickListener(this);
        layout1.setOnClickListener(this);
        this.textView = (TextView) layout1.findViewById(R.id.detailsContent);
        // When no name is held in memory, the preference keys are cleared so the refresh link
        // cannot load a pick left from an earlier dialog.
        if (TextUtils.isEmpty(rangePersonName)) {
            SharePreferencesUtils.setBasePreferencesStr(mActivity, "rangePerson", "");
            SharePreferencesUtils.setBasePreferencesStr(mActivity, "rangePersonName", "");
        }
        textView.setText(rangePersonName);


        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final AlertDialog alertDg = new AlertDialog(mActivity).builder();
        // setCancelable(false) means only the buttons close the dialog.
        alertDg.setTitle("选择节点审批人").setView(layout).setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (rangePerson.length() == 0) {
                            ToastUtils.showShortCenterToast(mActivity, "请选择节点审批人");
                        } else {
                            if (mDialog != null) {
                                mDialog.show();
                            }
                            // rangePerson is appended with "&", so url is expected to already hold
                            // a query string. For example, "a?x=1" with ids "5,7" becomes
                            // "a?x=1&rangePerson=5,7". The callback target is cast to
                            // HttpManagerIn, so the activity (or the fragment for types 4 and 31)
                            // must implement it.
                            if (map.size() > 0) {
                                HttpClientManager.getInstance().volleyStringRequest_POST(url + "&rangePerson=" + rangePerson, code, map, (HttpManagerIn) mActivity);
                            } else {
                                if (type == 4) {
                                    HttpClientManager.getInstance().volleyRequest_GET(url + "&rangePerson=" + rangePerson, code, (HttpManagerIn) fragment);
                                } else if (type == 31) {
                                    HttpClientManager.getInstance().volleyRequest_GET(url + "&rangePerson=" + rangePerson, code, (HttpManagerIn) fragment);
                                } else {
                                    HttpClientManager.getInstance().volleyRequest_GET(url + "&rangePerson=" + rangePerson, code, (HttpManagerIn) mActivity);
                                }
                            }
                            // Clears memory, label and preferences after sending, so the next
                            // dialog starts with no pick.
                            try {
                                rangePerson = "";
                                rangePersonName = "";
                                textView.setText("");
                                SharePreferencesUtils.setBasePreferencesStr(mActivity, "rangePerson", "");
                                SharePreferencesUtils.setBasePreferencesStr(mActivity, "rangePersonName", "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Dismissed only on this path. With no pick, the toast appears and the
                            // dialog stays open.
                            alertDg.dismiss();
                        }
                    }
                }, 1).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel discards the pick the same way confirm does after sending, so a
                        // later dialog cannot reuse it.
                        try {
                            rangePerson = "";
                            rangePersonName = "";
                            textView.setText("");
                            SharePreferencesUtils.setBasePreferencesStr(mActivity, "rangePerson", "");
                            SharePreferencesUtils.setBasePreferencesStr(mActivity, "rangePersonName", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        alertDg.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choiceGroup:
            case R.id.detailsContent:
                // Shown once the picker has been opened, since only then can a pick exist.
                click.setVisibility(View.VISIBLE);
                Bundle data = new Bundle();
                data.putInt("num", 29);
                data.putInt("id", projectId);
                // Passes the stored ids and type to the picker. rangePersonnodeId comes from base
                // preferences, not from this instance.
                mActivity.startActivity(new Intent(mActivity, XZPersonnelActivity.class)
                        .putExtra("data", data).putExtra("myWorkFlowId", myWorkFlowId)
                        .putExtra("nodeId", nodeId).putExtra("rangePersonnodeId", SharePreferencesUtils.getBasePreferencesInteger(mActivity, "rangePersonnodeId"))
                        .putExtra("projectId", projectId).putExtra("type", type)
                        .putExtra("flowId", flowId));
                break;
            // Fallback for when the broadcast did not arrive: it reads the same pair of keys that
            // getView and the buttons clear.
            case R.id.click:
                try {
                    rangePerson = SharePreferencesUtils.getBasePreferencesStr(mActivity, "rangePerson");
                    rangePersonName = SharePreferencesUtils.getBasePreferencesStr(mActivity, "rangePersonName");
                    textView.setText(SharePreferencesUtils.getBasePreferencesStr(mActivity, "rangePersonName"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Handles the picker's result broadcast. It copies the rangePersonId and name extras into the
     * fields and the label, so confirm can send them without a refresh.
     */
    class MyBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("SelectNodeReviewer")) {
                rangePerson = intent.getStringExtra("rangePersonId");
                rangePersonName = intent.getStringExtra("name");
                textView.setText(intent.getStringExtra("name"));
            }
        }
    }

    /**
     * Builds one row: a title at Utils.getUISize 0.25, a content label right of it at 0.55, and an
     * optional icon pinned to the right edge. All three are vertically centred, with 12dp padding
     * on every side.
     */
    private RelativeLayout getChoiceGroup(Activity mContext, int relaId, int TextId, View draw, String title, String hint) {
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, mContext.getResources().getColor(R.color.transparent));
        layout.setId(relaId);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), ViewGroup.LayoutParams.WRAP_CONTENT);
        lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(ViewUtils.getHintTextView(mContext, R.id.detailsTitle, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e),
                15, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, title), lableParams);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.55), ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, R.id.detailsTitle);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView textView = new TextView(mContext);
        textView.setId(TextId);
        // addView below gives the label contentParams, which replace these params.
        textView.setLayoutParams(new ViewGroup.LayoutParams(Utils.dip2px(mContext, -2), Utils.dip2px(mContext, -2)));
        textView.setTextColor(mContext.getResources().getColor(R.color.purpose_important_color_212121));
        textView.setTextSize(15);
        textView.setHint(hint);
        textView.setHintTextColor(mContext.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        layout.addView(textView, contentParams);
        RelativeLayout.LayoutParams drawParams = new RelativeLayout.LayoutParams(ViewUtils.dip2px(mContext, 18f), ViewUtils.dip2px(mContext, 18f));
        drawParams.addRule(RelativeLayout.CENTER_VERTICAL);
        drawParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // A null draw gives a row with no icon. The icon's 18dp params are then unused.
        if (draw != null) {
            layout.addView(draw, drawParams);
        }

        layout.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12));
        // The activity becomes the click target only if it implements View.OnClickListener.
        // Otherwise the ClassCastException is printed. getView replaces this listener with the
        // manager itself either way.
        try {
            layout.setOnClickListener((View.OnClickListener) mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return layout;

    }
}
