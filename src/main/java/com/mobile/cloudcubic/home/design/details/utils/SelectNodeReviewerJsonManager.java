/*
 * Shows a dialog for picking the approvers of a workflow node, then sends the chosen person IDs
 * with the caller's request. The shared instance is first set up through a SelectNodeReviewerInit
 * overload, which stores the project, flow, instance and node IDs and registers the broadcast
 * receiver if none is registered. getView then builds the dialog around the caller's URL and
 * parameters. Tapping the row opens XZPersonnelActivity with those IDs. The picked IDs and names
 * come back through the "SelectNodeReviewer" broadcast or, via the refresh link, from shared
 * preferences. Confirming attaches the IDs to the request, sends it and clears the selection;
 * stopCancel unregisters the receiver.
 */
package com.mobile.cloudcubic.home.design.details.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.MyApp;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;

import java.util.Map;

/**
 * 选择节点审批人
 */
public class SelectNodeReviewerJsonManager implements View.OnClickListener{
    /**
     * The one shared instance; every caller of getInstance shares the state below, so each init
     * call overwrites the previous caller's activity, dialog and IDs.
     */
    private static SelectNodeReviewerJsonManager mInstance;
    private Activity mActivity;
    private LoadingDialog mDialog;
    private int projectId, //项目ID
                flowId, //流程ID
                type;
    /**
     * textView shows the selected names inside the choice row, and click is the refresh link,
     * hidden until the row is tapped; getView creates both again on each call.
     */
    private TextView textView,click;
    /**
     * Selected approver IDs and display names; an empty rangePerson means nothing is chosen, which
     * the confirm button checks by length.
     */
    private String rangePerson = "",rangePersonName = "";
    /**
     * Non-null while registered; every init overload checks it, so repeated init calls register
     * the receiver only once until stopCancel clears it.
     */
    private MyBroadcast broadcast;
    /**
     * Unregisters from the application context, the same one registerAppReceiver used, and nulls
     * the field so the next init call registers again. The activity argument only gates the call,
     * and any exception from unregisterReceiver is printed and swallowed.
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
    public static SelectNodeReviewerJsonManager getInstance() {
        if (mInstance == null) {
            synchronized (SelectNodeReviewerJsonManager.class) {
                if (mInstance == null) {
                    mInstance = new SelectNodeReviewerJsonManager();
                }
            }
        }

        return mInstance;
    }
    /**
     * Registers on the application context rather than the calling activity, so the receiver is
     * tied to the app and not to one screen.
     */
    private static void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 4 == Context.RECEIVER_NOT_EXPORTED：只接收本应用发出的广播
            MyApp.getContextObject().registerReceiver(receiver, filter, 4);
        } else {
            MyApp.getContextObject().registerReceiver(receiver, filter);
        }
    }
    /**
     * Workflow instance and node IDs, forwarded only to the person picker intent; they stay zero
     * when the chosen overload does not supply them.
     */
    private int myWorkFlowId,nodeId ;
    /**
     * Shortest overload: it resets the instance and node IDs to zero so a previous caller's values
     * are not sent to the picker; fragment is not reset and keeps whatever an earlier fragment
     * overload stored.
     */
    public SelectNodeReviewerJsonManager SelectNodeReviewerInit(Activity mContext, LoadingDialog mDialog, int projectId, int flowId,int type){
        myWorkFlowId =0;
        this.nodeId=0;
        this.mActivity = mContext;
        this.mDialog = mDialog;
        this.projectId = projectId;
        this.flowId = flowId;
        this.type = type;
        if (broadcast == null) {
            IntentFilter filter = new IntentFilter("SelectNodeReviewer");
            broadcast = new MyBroadcast();
            registerAppReceiver(broadcast, filter);
        }
        return this;
    }
    /**
     * 项目ID 流程ID 流程实例ID
     * @param mContext
     * @param mDialog
     * @param projectId
     * @param flowId
     * @param myWorkFlowId
     * @param type
     */
    public SelectNodeReviewerJsonManager SelectNodeReviewerInit(Activity mContext, LoadingDialog mDialog, int projectId, int flowId,int myWorkFlowId,int type){
        // Only the node ID is reset here; the instance ID comes from the caller.
        this.nodeId=0;
        this.mActivity = mContext;
        this.mDialog = mDialog;
        this.projectId = projectId;
        this.flowId = flowId;
        this.myWorkFlowId = myWorkFlowId;
        this.type = type;
        if (broadcast == null) {
            IntentFilter filter = new IntentFilter("SelectNodeReviewer");
            broadcast = new MyBroadcast();
            registerAppReceiver(broadcast, filter);
        }
        return this;
    }
    /**
     * 项目ID 流程ID 流程实例ID 节点ID
     * @param mContext
     * @param mDialog
     * @param projectId
     * @param flowId
     * @param myWorkFlowId
     * @param nodeId
     * @param type
     */
    public SelectNodeReviewerJsonManager SelectNodeReviewerInit(Activity mContext, LoadingDialog mDialog, int projectId, int flowId,int myWorkFlowId,int nodeId,int type){
        // This overload resets nothing: every ID, including nodeId, comes from the caller.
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
            registerAppReceiver(broadcast, filter);
        }
        return this;
    }
    /**
     * 项目ID 流程ID 流程实例ID，请求结果回调给 fragment
     * @param mContext
     * @param mDialog
     * @param projectId
     * @param flowId
     * @param myWorkFlowId
     * @param type
     * @param fragment
     */
    public SelectNodeReviewerJsonManager SelectNodeReviewerInit(Activity mContext, LoadingDialog mDialog, int projectId, int flowId,int myWorkFlowId,int type,Fragment fragment){
        // Also stores the fragment that receives GET results when type is 4 or 31; other types
        // still report to the activity.
        this.nodeId=0;
        this.mActivity = mContext;
        this.mDialog = mDialog;
        this.projectId = projectId;
        this.flowId = flowId;
        this.myWorkFlowId = myWorkFlowId;
        this.type = type;
        this.fragment=fragment;
        if (broadcast == null) {
            IntentFilter filter = new IntentFilter("SelectNodeReviewer");
            broadcast = new MyBroadcast();
            registerAppReceiver(broadcast, filter);
        }
        return this;
    }
    /**
     * Callback target for GET requests of types 4 and 31; only the fragment overload sets it, and
     * it is kept across later init calls.
     */
    private Fragment fragment;

    /**
     * 这里获取 布局
     * @param url
     * @param map
     * @param code
     */
    public void getView(final String url, final Map<String, Object> map, final int code) {
        // Builds a new layout on each call. The choice row gets ID 1313 and holds the name
        // TextView 100002049, and the refresh link gets ID 131312; onClick switches on these IDs.
        // code is handed to the HTTP callback so the receiver can tell which request answered.
        LinearLayout linearLayout=new LinearLayout(mActivity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout choiceGroup=getChoiceGroup(mActivity,1313,100002049, ViewUtils.getDrawView(mActivity,100564654,18,18,R.mipmap.icon_all_more),"节点审批人","请选择");
        choiceGroup.setBackgroundColor(Color.parseColor("#00000000"));
        choiceGroup.setPadding(0,ViewUtils.dip2px(mActivity,15),0,ViewUtils.dip2px(mActivity,15));
        linearLayout.addView(choiceGroup);
        click = ViewUtils.getTextView(mActivity,131312,mActivity.getResources().getColor(R.color.purpose_important_color_212121),12,-2,-2,"人员选择后不显示？点我刷新");
        click.setHintTextColor(mActivity.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        click.setPadding(0,Utils.dp2px(mActivity,3),0,Utils.dp2px(mActivity,8));
        click.setVisibility(View.GONE);
        linearLayout.addView(click);
        click.setOnClickListener(this);
        // Replaces the listener that getChoiceGroup tried to set from the activity, so taps on the
        // row reach this manager's onClick.
        choiceGroup.setOnClickListener(this);
        textView = (TextView) choiceGroup.findViewById(100002049);
        // With no selection held, the stored preference values are cleared so the refresh link
        // cannot bring back a previous dialog's choice.
        if (TextUtils.isEmpty(rangePersonName)) {
            SharePreferencesUtils.setBasePreferencesStr(mActivity, "rangePerson", "");
            SharePreferencesUtils.setBasePreferencesStr(mActivity, "rangePersonName", "");
        }
        textView.setText(rangePersonName);
        ViewGroup.LayoutParams paramsLy = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(paramsLy);
        final AlertDialog alertDg = new AlertDialog(mActivity).builder();
        // Not cancelable, so it closes only through its buttons.
        alertDg.setTitle("选择节点审批人").setView(linearLayout).setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty selection shows a toast and leaves the dialog open without
                        // sending anything.
                        if (rangePerson.length()==0){
                            ToastUtils.showShortCenterToast(mActivity,"请选择节点审批人");
                        }else{
                            if (mDialog != null){
                                mDialog.show();
                            }
                            if (map.size() > 0){
                                // The caller's map is changed in place: the With_array value must
                                // be a fastjson JSONObject; rangePerson is added to it, and the
                                // entry is replaced by its JSON string.
                                if (map.containsKey("With_array")) {
                                    JSONObject obj = (JSONObject) map.get("With_array");
                                    map.remove("With_array");
                                    obj.put("rangePerson",rangePerson);
                                    map.put("With_array",obj.toString());
                                }else{
                                    // Without With_array, rangePerson becomes a top-level field of
                                    // the JSON body.
                                    map.put("rangePerson", rangePerson);
                                }
                                // The activity is cast to HttpManagerIn to receive the response,
                                // so it must implement that interface.
                                HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON(url,code,map,(HttpManagerIn) mActivity);
                            }else{
                                //没有参数时以 GET 方式把人员范围拼到地址上
                                if (type == 4){
                                    // rangePerson is appended after '&', so url must already carry
                                    // a query string; for example, "a?id=5" with rangePerson "12"
                                    // becomes "a?id=5&rangePerson=12". Types 4 and 31 send the
                                    // response to the stored fragment, which must implement
                                    // HttpManagerIn.
                                    HttpClientManager.getInstance().volleyRequest_GET(url+"&rangePerson="+rangePerson,code,(HttpManagerIn) fragment);
                                } else if (type == 31){
                                    HttpClientManager.getInstance().volleyRequest_GET(url+"&rangePerson="+rangePerson,code,(HttpManagerIn) fragment);
                                }else{
                                    HttpClientManager.getInstance().volleyRequest_GET(url+"&rangePerson="+rangePerson,code,(HttpManagerIn) mActivity);
                                }
                            }
                            // After sending, the selection is cleared in memory, in the label and
                            // in preferences, so the next dialog starts empty.
                            try {
                                rangePerson = "";
                                rangePersonName = "";
                                textView.setText("");
                                SharePreferencesUtils.setBasePreferencesStr(mActivity, "rangePerson", "");
                                SharePreferencesUtils.setBasePreferencesStr(mActivity, "rangePersonName", "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            alertDg.dismiss();
                        }
                    }
                }, 1).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        alertDg.show();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case 1313://人员选择
                click.setVisibility(View.VISIBLE);
                Bundle bundle = new Bundle();
                bundle.putInt("num", 29);
                bundle.putInt("id",projectId);//查询项目ID
                // Every ID set by the last init call goes into the intent; the picker reads them
                // as extras, alongside the bundle under "data".
                mActivity.startActivity(new Intent(mActivity,XZPersonnelActivity.class).putExtra("data", bundle).putExtra("myWorkFlowId",myWorkFlowId).putExtra("nodeId",nodeId).putExtra("projectId",projectId).putExtra("type",type).putExtra("flowId",flowId));
                break;
            case 131312://刷新已选人员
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
     * Builds a row with the title at 25% of the UI size, the value TextView at 55% to its right
     * and an optional 18dp icon at the right edge. relaId becomes the row's ID and TextId the
     * value view's ID, which getView later looks up.
     */
    private RelativeLayout getChoiceGroup(Activity mContext, int relaId, int TextId,View draw, String title, String hint) {
        RelativeLayout relativeLayout = ViewUtils.getRelaLayout(mContext, mContext.getResources().getColor(R.color.transparent));
        relativeLayout.setId(relaId);
        RelativeLayout.LayoutParams mUpParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        mUpParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, -2, -2, title), mUpParams);

        RelativeLayout.LayoutParams mUpParamsRight = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.55), RelativeLayout.LayoutParams.WRAP_CONTENT);
        mUpParamsRight.addRule(RelativeLayout.RIGHT_OF, 100000003);
        mUpParamsRight.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView textView = ViewUtils.getTextView(mContext, TextId, mContext.getResources().getColor(R.color.purpose_important_color_212121), 15, -2, -2, hint);
        textView.setHintTextColor(mContext.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        relativeLayout.addView(textView, mUpParamsRight);

        RelativeLayout.LayoutParams mDrawLayout = new RelativeLayout.LayoutParams(ViewUtils.dip2px(mContext,18), ViewUtils.dip2px(mContext,18));
        mDrawLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        mDrawLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        if (draw != null) {
            relativeLayout.addView(draw, mDrawLayout);
        }
        relativeLayout.setPadding(ViewUtils.dip2px(mContext,12), ViewUtils.dip2px(mContext,12),
                                    ViewUtils.dip2px(mContext,12), ViewUtils.dip2px(mContext,12));
        try {
            // If the activity is not an OnClickListener, the ClassCastException is caught and
            // printed, and the row keeps no listener until getView sets one.
            relativeLayout.setOnClickListener((View.OnClickListener) mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return relativeLayout;
    }
    /**
     * Non-static inner receiver, so it writes straight into this manager's selection fields; it
     * listens only for the "SelectNodeReviewer" action registered in the init overloads.
     */
    class MyBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("SelectNodeReviewer")) {// 选择审批人
                // Fills the same fields the refresh link loads from preferences, taking the IDs
                // from the "rangePersonId" extra and the names from "name".
                rangePerson = intent.getStringExtra("rangePersonId");
                rangePersonName = intent.getStringExtra("name");

                // Writes to the label from the latest getView call, since textView is replaced
                // each time the dialog is built.
                textView.setText(intent.getStringExtra("name"));
            }
        }
    }
}
