/*
 * Fills the "more information" panel at the bottom of a plan or node detail page. It starts no
 * request of its own: it waits for a broadcast with action project_node_more_info whose "result"
 * extra holds a JSON response. It then fills in labels, category, acceptance template, creator and
 * readers, and shows or hides the gy and evaluation rows. Parsed labels, readers and gyContent
 * stay in fields so that onClick can pass them to the label dialog, PeopleActivity and GyActivity.
 * The receiver is registered when the view is created and unregistered in onDestroy, and
 * newInstance supplies id and projectId as arguments.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.news.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.PeopleActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.project.dynamic.assessactivity.AssessContentActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.GyActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SelectProjectTypeAndAcceptanceActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 项目详情（单节点或者节点详情）底部更多信息
 */
@SuppressLint("HandlerLeak")
public class SinglePlanDetailsMoreFragment extends SingleBaseFragment implements View.OnClickListener {

    /**
     * Root view kept so the receiver can update widgets long after onCreate has returned.
     */
    private View v;
    /**
     * Sent as cspId to the acceptance template selector and the evaluation screen; stays 0 when no
     * arguments were set.
     */
    private int id;
    private int projectId;
    private MoreBroad broad;

    /**
     * Raw JSON text from the latest broadcast, read by setContent.
     */
    private String result;
    /**
     * Readers rebuilt on every setContent and handed to PeopleActivity through a sticky EventBus
     * post.
     */
    private ArrayList<CopyPeople> readList = new ArrayList<>();
    /**
     * Full label list: only the first two are drawn inline, and all of them are shown in the
     * dialog opened from the label row.
     */
    private ArrayList<FlowLayoutEntity> labels = new ArrayList<>();
    /**
     * Text passed to GyActivity; null until the first broadcast has been handled.
     */
    private String gyContent;

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_node_new_singleplan_details_more_fragment, container, false);

        // Without arguments, id and projectId stay 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getInt("id");
            projectId = bundle.getInt("projectId");
        }

        //创建一个广播
        broad = new MoreBroad();
        // Registered before any data exists, because the panel gets all of its content from this
        // broadcast.
        IntentFilter filter = new IntentFilter("project_node_more_info");
        BRConstants.registerReceiver(getActivity(), broad, filter);

        // Stored before initView so that setContent, run later from the receiver, can reach the
        // widgets.
        v = view;
        initView(view);
        return view;
    }

    /**
     * Routes the six tappable rows to onClick; the creator text has no handler.
     */
    private void initView(View v){
        v.findViewById(R.id.sign_label_linear).setOnClickListener(this);
        v.findViewById(R.id.project_read_linear).setOnClickListener(this);
        v.findViewById(R.id.project_gy_linear).setOnClickListener(this);
        v.findViewById(R.id.evaluation_linear).setOnClickListener(this);
        v.findViewById(R.id.project_category_linear).setOnClickListener(this);
        v.findViewById(R.id.project_acceptance_template_linear).setOnClickListener(this);
    }

    /**
     * Nothing is loaded here; content arrives only through MoreBroad.
     */
    @Override
    protected void executeLoad() {

    }

    /**
     * Renders the cached result: status 200 with a non-null data object fills the panel, and any
     * other status shows the server's msg in an alert.
     */
    private void setContent() {
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") == 200) {
            JSONObject jsonData = JSON.parseObject(jsonIsTrue.getString("data"));
            if (jsonData != null) {
                // Both chips are made visible first, undoing a GONE left by an earlier empty
                // response; they are hidden again below if no labels parse.
                v.findViewById(R.id.sign_label_tx).setVisibility(View.VISIBLE);
                v.findViewById(R.id.sign_label2_tx).setVisibility(View.VISIBLE);
                // Cleared so that repeated broadcasts replace the labels instead of adding to
                // them.
                labels.clear();
                JSONArray projectFlowRows = JSON.parseArray(jsonData.getString("labelRows"));
                if (projectFlowRows != null) {
                    for (int k = 0; k < projectFlowRows.size(); k++) {
                        JSONObject mFlowobj = JSON.parseObject(projectFlowRows.get(k).toString());
                        if (mFlowobj != null) {
                            FlowLayoutEntity entity1 = new FlowLayoutEntity();
                            entity1.lable = mFlowobj.getString("title");
                            entity1.backColor = mFlowobj.getString("color");
                            entity1.textColor = mFlowobj.getString("fontColor");
                            labels.add(entity1);
                            // Only indexes 0 and 1 get inline chips. For example, with three
                            // labels the first two are drawn and the summary reads "... 等3个标签".
                            if (k == 0) {
                                try {
                                    // The shape drawable is set again so the background can be
                                    // cast to GradientDrawable and tinted. Colours are normalised
                                    // to a single leading '#', so "ff0000" and "#ff0000" both
                                    // parse as "#ff0000". A parse or cast failure is caught, and
                                    // the chip text is still set afterwards.
                                    v.findViewById(R.id.sign_label_tx).setBackgroundResource(R.drawable.shape_all_finance_status);
                                    GradientDrawable myGrad = (GradientDrawable) v.findViewById(R.id.sign_label_tx).getBackground();
                                    myGrad.setColor(Color.parseColor("#" + entity1.backColor.replace("#", "")));
                                    // A zero-width stroke removes any border from the shared
                                    // shape.
                                    myGrad.setStroke(0, 0);
                                    ((TextView) v.findViewById(R.id.sign_label_tx)).setTextColor(Color.parseColor("#" + entity1.textColor.replace("#", "")));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ((TextView) v.findViewById(R.id.sign_label_tx)).setText(" " + entity1.lable + " ");
                            } else if (k == 1) {
                                // Same styling as the first chip, applied to the second label.
                                try {
                                    v.findViewById(R.id.sign_label2_tx).setBackgroundResource(R.drawable.shape_all_finance_status);
                                    GradientDrawable myGrad = (GradientDrawable) v.findViewById(R.id.sign_label2_tx).getBackground();
                                    myGrad.setColor(Color.parseColor("#" + entity1.backColor.replace("#", "")));
                                    myGrad.setStroke(0, 0);
                                    ((TextView) v.findViewById(R.id.sign_label2_tx)).setTextColor(Color.parseColor("#" + entity1.textColor.replace("#", "")));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ((TextView) v.findViewById(R.id.sign_label2_tx)).setText(" " + entity1.lable + " ");
                            }
                        }
                    }
                }
                // Summary text: zero labels hides both chips, one or two gives "N个标签", and three
                // or more gives "... 等N个标签".
                if (labels.size() == 0) {
                    v.findViewById(R.id.sign_label_tx).setVisibility(View.GONE);
                    v.findViewById(R.id.sign_label2_tx).setVisibility(View.GONE);
                    ((TextView) v.findViewById(R.id.project_label_tx)).setText("暂无标签");
                } else if (labels.size() > 2) {
                    ((TextView) v.findViewById(R.id.project_label_tx)).setText("... 等" + labels.size() + "个标签");
                } else {
                    ((TextView) v.findViewById(R.id.project_label_tx)).setText(labels.size() + "个标签");
                }

                ((TextView) v.findViewById(R.id.project_category_tx)).setText(jsonData.getString("categoryname"));
                ((TextView) v.findViewById(R.id.project_acceptance_template_tx)).setText(jsonData.getString("acceptanceTemplateName"));
                ((TextView) v.findViewById(R.id.project_creator_tx)).setText(jsonData.getString("createName"));

                // Each reader keeps only name and avatar URL, which is what PeopleActivity
                // receives.
                readList.clear();
                JSONArray visibleArray = jsonData.getJSONArray("allRead");
                for (int i = 0; i < visibleArray.size(); i++) {
                    JSONObject obj = visibleArray.getJSONObject(i);
                    CopyPeople copyPeople = new CopyPeople();
                    copyPeople.name = obj.getString("name");
                    copyPeople.headUrl = obj.getString("avatars");
                    readList.add(copyPeople);
                }
                // With no readers the row reads "0人"; otherwise it shows the server's readUserName
                // string rather than building text from the list.
                if(readList.size() == 0){
                    ((TextView) v.findViewById(R.id.project_read_tx)).setText(readList.size() + "人");
                }else {
                    ((TextView) v.findViewById(R.id.project_read_tx)).setText(jsonData.getString("readUserName"));
                }

                // Kept even when the gy row is hidden below.
                gyContent = jsonData.getString("gyContent");
                // isShowGy equal to 0 hides the gy row; any other value shows it.
                if(jsonData.getIntValue("isShowGy") == 0){
                    v.findViewById(R.id.project_gy_linear).setVisibility(View.GONE);
                }else {
                    v.findViewById(R.id.project_gy_linear).setVisibility(View.VISIBLE);
                }

                // The evaluation row is shown only when personliabRows has at least one entry.
                JSONArray personliabRows = JSON.parseArray(jsonData.getString("personliabRows"));
                if(personliabRows.size() == 0){
                    v.findViewById(R.id.evaluation_linear).setVisibility(View.GONE);
                }else {
                    v.findViewById(R.id.evaluation_linear).setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Non-200 responses leave the previous content in place.
            DialogBox.alert(getActivity(), jsonIsTrue.getString("msg"));
        }
    }

    @Override
    public void onSuccess(String result, int whatWhich) {
        // Only closes the loading dialog; the response body is not used here.
        setLoadingDiaLog(false);
    }

    @Override
    public void onFailure(Object result, int whatWhich) {
        setLoadingDiaLog(false);
        // On a failed request, hides the loading dialog and shows the generic failure toast.
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.sign_label_linear:
                // Opens the label dialog only when at least one label has been parsed.
                if (labels.size() > 0) {
                    new SinglePlanOrNodeDetailsMoreUtils(getActivity()).builder(labels).show();
                }
                break;
            case R.id.project_read_linear:
                // Posted as sticky before the activity starts, so PeopleActivity can still read
                // the list after it subscribes.
                EventBus.getDefault().postSticky(readList);
                Intent readIntent = new Intent(getActivity(), PeopleActivity.class);
                readIntent.putExtra("className", "已读人员");
                startActivity(readIntent);
                break;
            case R.id.project_category_linear:
                Intent projectType = new Intent(getContext(), SelectProjectTypeAndAcceptanceActivity.class);
                projectType.putExtra("projectId", projectId);
                projectType.putExtra("type", 1);
                // Started through the host activity, so the result goes to the activity's
                // onActivityResult and not to this fragment. type 1 selects the category.
                getActivity().startActivityForResult(projectType,1536);
                break;
            case R.id.project_acceptance_template_linear:
                // type 2 selects the acceptance template, and also sends this node's id as cspId.
                getActivity().startActivityForResult(new Intent(getContext(), SelectProjectTypeAndAcceptanceActivity.class).putExtra("projectId", projectId).putExtra("cspId",id).putExtra("type", 2),1537);
                break;
            case R.id.project_gy_linear:
                // Opens GyActivity with the text cached from the last response.
                intent = new Intent(getActivity(), GyActivity.class);
                intent.putExtra("gyContent", gyContent);
                startActivity(intent);
                break;
            case R.id.evaluation_linear:
                // Opens the evaluation screen for this node, passing id as cspId.
                intent = new Intent(getActivity(), AssessContentActivity.class);
                intent.putExtra("cspId",id);
                startActivity(intent);
                break;
        }
    }

    /**
     * Preferred way to create the fragment: onCreate reads id and projectId from these arguments.
     */
    public static SinglePlanDetailsMoreFragment newInstance(int id, int projectId) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("projectId", projectId);
        SinglePlanDetailsMoreFragment fragment = new SinglePlanDetailsMoreFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver that onCreate registered.
        super.onDestroy();
        //取出接收器
        getActivity().unregisterReceiver(broad);
    }

    /**
     * Refreshes the panel: it stores the broadcast's result string and re-renders it through
     * setContent.
     */
    class MoreBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //刷新
            if (intent.getAction().equals("project_node_more_info")) {
                result = intent.getStringExtra("result");
                setContent();
            }
        }
    }
}
