/*
 * Shows the extra details of one project node in a pull-to-refresh page: the project category, who
 * has read it, tag chips, entry rows for evaluation and Gy content, and a strip of participant
 * avatars. newInstance stores the node id in the fragment arguments, and onCreate reads it back
 * and binds the views. executeLoad (the initial load) and pull-down both send the same GET request
 * tagged with request type 357. onSuccess routes that response to setContent, which fills the
 * views and hands the participants to setData. The click handlers read id, readList and gyContent,
 * so they act on whatever the last successful load left there.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.coordination.workreport.activity.PeopleActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.project.dynamic.assessactivity.AssessContentActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.GyActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.LableFlowLayout;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own pull-to-refresh listener and as the click listener for three rows. Through the
 * base class it also receives request results in onSuccess and onFailure, keyed by request type.
 */
@SuppressLint("HandlerLeak")
public class MoreFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {



    private PullToRefreshScrollView mScrollView;
    private TextView mProjectTypeTx;
    private LableFlowLayout flowLayout; // 标签
    private LinearLayout mEvaluationLinear,mGyLinear;

    /**
     * Node id from the arguments, or 0 if none were set; it goes into the request URL and is
     * passed as cspId to the evaluation screen.
     */
    private int id;
    /**
     * Set from the last successful response and forwarded to GyActivity on click; stays null until
     * a load succeeds.
     */
    private String gyContent;

    /**
     * Sent as the page number with every request; only pull-down writes it, and it always resets
     * it to 1.
     */
    private int pageIndex = 1; // 页码
    private LinearLayout mHorizontalView;


    private TextView projectPersonNum;

    private RelativeLayout readReal;// 已读
    private ImageView readIv;
    private TextView readCountTv;

    /**
     * Refilled on each successful load and posted as a sticky EventBus event when the read row is
     * tapped.
     */
    private ArrayList<CopyPeople> readList = new ArrayList<>(); // 已读

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_node_single_node_more_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle .getInt("id");
        }
        initView(view);
        return view;
    }

    private void initView(View v) {
        mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but pull-up only ends the refresh indicator.
        ScrollConstants.setScrollInit(mScrollView,  PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        mProjectTypeTx = (TextView) v.findViewById(R.id.projecttype_tx);
        projectPersonNum = (TextView) v.findViewById(R.id.project_person_num);
        flowLayout = (LableFlowLayout) v.findViewById(R.id.flow_sign);

        mEvaluationLinear = (LinearLayout) v.findViewById(R.id.evaluation_linear);
        mEvaluationLinear.setOnClickListener(this);

        mGyLinear = (LinearLayout) v.findViewById(R.id.gy_linear);
        mGyLinear.setOnClickListener(this);

        readReal = (RelativeLayout) v.findViewById(R.id.real_read);
        readReal.setOnClickListener(this);
        readCountTv = (TextView) v.findViewById(R.id.tv_read_count);
        readIv = (ImageView) v.findViewById(R.id.iv_read);

        mHorizontalView = (LinearLayout) v.findViewById(R.id.tab_correlation_people);

    }

    @Override
    protected void executeLoad() {
        // The request type 357 is what lets onSuccess route the reply to setContent; pull-down
        // sends the identical request.
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/myproject/newconstructionschedule.ashx?action=construtionscheduleprojectmore&id=" + id, pageIndex, Config.pageSize, 357, this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Refresh replaces the content rather than appending to it, because setContent clears
        // readList and setData removes the old participant views.
        pageIndex = 1;
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/myproject/newconstructionschedule.ashx?action=construtionscheduleprojectmore&id=" + id, pageIndex, Config.pageSize, 357, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // No request is made; ending the refresh here stops the pull-up indicator from spinning
        // forever.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void setContent(String result) {
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        // When the status is not 200, the server's msg is shown in a dialog and all views keep
        // their previous content.
        if (jsonobj.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonobj.getString("msg"));
        } else {
            // The data field is a JSON string that is parsed a second time; if it yields null,
            // nothing on screen changes.
            JSONObject jsonData = JSON.parseObject(jsonobj.getString("data"));
            if (jsonData != null) {

                // An empty or missing categoryname shows the fallback text instead of an empty
                // category.
                if (TextUtils.isEmpty(jsonData.getString("categoryname"))){
                    mProjectTypeTx.setText("项目类别：暂无");
                }else
                mProjectTypeTx.setText("项目类别：" + jsonData.getString("categoryname"));



                // Clearing first keeps repeated loads from duplicating readers; each allRead entry
                // maps its name and avatars into a CopyPeople.
                readList.clear();
                JSONArray visibleArray = jsonData.getJSONArray("allRead");
                for (int i=0;i<visibleArray.size();i++){
                    JSONObject obj = visibleArray.getJSONObject(i);
                    CopyPeople copyPeople = new CopyPeople();
                    copyPeople.name = obj.getString("name");
                    copyPeople.headUrl = obj.getString("avatars");
                    readList.add(copyPeople);
                }
                // With no readers, the count text is greyed out and the row is disabled, so
                // onClick never opens an empty list; the readUserName text is set in both cases.
                if (readList.size()==0){
                    readCountTv.setTextColor(getResources().getColor(R.color.hintColor));
                    readReal.setEnabled(false);
                }else{
                    readCountTv.setTextColor(getResources().getColor(R.color.purpose_important_color_212121));
                    readReal.setEnabled(true);
                }
                readCountTv.setText(jsonData.getString("readUserName"));

                ArrayList<FlowLayoutEntity> lables = new ArrayList<>();
                // Each non-null labelRows entry becomes one chip, with its title, background color
                // and font color taken as strings.
                JSONArray projectFlowRows = JSON.parseArray(jsonData.getString("labelRows"));
                if (projectFlowRows != null) {
                    for (int k = 0; k < projectFlowRows.size(); k++) {
                        JSONObject mFlowobj = JSON.parseObject(projectFlowRows.get(k).toString());
                        if (mFlowobj != null) {
                            FlowLayoutEntity entity1 = new FlowLayoutEntity();
                            entity1.lable = mFlowobj.getString("title");
                            entity1.backColor = mFlowobj.getString("color");
                            entity1.textColor = mFlowobj.getString("fontColor");
                            lables.add(entity1);
                        }
                    }
                }
                // When no tags arrive, a single placeholder chip is added so the flow layout
                // always shows something.
                if (lables.size()==0){
                    FlowLayoutEntity entity1 = new FlowLayoutEntity();
                    entity1.lable = "暂无标签";
                    entity1.backColor="00000000";
                    entity1.textColor = "565656";
                    lables.add(entity1);
                }
                flowLayout.setLables(lables);

                //评价的人
                JSONArray personliabRows = JSON.parseArray(jsonData.getString("personliabRows"));
                // The evaluation row is shown only when personliabRows has at least one entry; the
                // entries themselves are not read here.
                if (personliabRows.size()==0){
                    mEvaluationLinear.setVisibility(View.GONE);
                }else{
                    mEvaluationLinear.setVisibility(View.VISIBLE);
                }

                // isShowGy of 0 hides the row, and so does a missing key, because getIntValue
                // returns 0 for it.
                gyContent = jsonData.getString("gyContent");
                if (jsonData.getIntValue("isShowGy")==0){
                    mGyLinear.setVisibility(View.GONE);
                }else{
                    mGyLinear.setVisibility(View.VISIBLE);
                }

                //参与人员
                List<Plan> lableList = new ArrayList<Plan>();
                // Each joinUsersRows entry becomes a Plan built from its id, name, avatar and
                // type; setData reads only the name and the avatar.
                JSONArray joinUsersRows = JSON.parseArray(jsonData.getString("joinUsersRows"));
                for (int i = 0; i < joinUsersRows.size(); i++) {
                    JSONObject obj = JSON.parseObject(joinUsersRows.get(i).toString());
                    if (obj != null){
                        lableList.add(new Plan(obj.getIntValue("joinUsersId"),obj.getString("joinUsersName"),0,"",obj.getString("joinUsersAvatar"),obj.getString("joinUsersType")));
                    }
                }
                setData(lableList);
            }
        }
    }

    /**
     * Rebuilds the participant strip from scratch. It removes the old children, then inflates one
     * view per person at the fixed width of the dimen resource. Each view loads its avatar with
     * the default portrait as placeholder and hides the post text.
     */
    private void setData(List<Plan> lists) {
        mHorizontalView.removeAllViews();
        int width = (int) getResources().getDimension(R.dimen.project_correlation_person_width);
        for (int i=0;i<lists.size();i++){
            View view = LayoutInflater.from(getContext()).inflate(R.layout.home_project_dynamic_project_correlation_people_view, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);

            CircleImageView headIv = (CircleImageView) view.findViewById(R.id.person_head);
            TextView personName = (TextView) view.findViewById(R.id.person_name);
            TextView personPost = (TextView) view.findViewById(R.id.person_post);

            ImagerLoaderUtil.getInstance(getContext()).displayMyImage(lists.get(i).getAvtars(), headIv, R.drawable.userhead_portrait);
            personName.setText(lists.get(i).getName());
            personPost.setVisibility(View.GONE);

            mHorizontalView.addView(view);
        }

        // The count label shows the placeholder for an empty list; for three participants it reads
        // "3人".
        if(lists.size() == 0)
            projectPersonNum.setText("暂无人员");
        else
            projectPersonNum.setText(lists.size() + "人");
    }

    @Override
    public void onSuccess(String result, int type) {
        // The refresh indicator and the loading dialog are both ended before dispatch, so they
        // close even for an unknown type.
        mScrollView.onRefreshComplete();
        setLoadingDiaLog(false);
        switch (type) {
            case 357:
                setContent(result);
                break;

            default:
                break;
        }

    }

    @Override
    public void onFailure(Object result, int type) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only a generic failure toast is shown; the content from the previous load stays on
        // screen.
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.evaluation_linear:
                Intent evaluationIntent = new Intent(getActivity(), AssessContentActivity.class);
                // Passes this fragment's node id under the key cspId.
                evaluationIntent.putExtra("cspId",id);
                startActivity(evaluationIntent);
                break;
            case R.id.real_read:
                // The post is sticky, so the list stays available after startActivity; className
                // supplies the title text for PeopleActivity.
                EventBus.getDefault().postSticky(readList);
                Intent readIntent = new Intent(getActivity(), PeopleActivity.class);
                readIntent.putExtra("className", "已读人员");
                startActivity(readIntent);
                break;
            case R.id.gy_linear:
                Intent gyIntent = new Intent(getActivity(), GyActivity.class);
                // Passes the gyContent from the last load, which is null if no load has succeeded
                // yet.
                gyIntent.putExtra("gyContent",gyContent);
                startActivity(gyIntent);
                break;
        }

    }

    /**
     * Stores the id in the arguments Bundle, which Android restores when it recreates the
     * fragment, so onCreate can read it back.
     */
    public static MoreFragment newInstance(int id){
        Bundle bundle = new Bundle();
        bundle.putInt("id",id);
        MoreFragment moreFragment = new MoreFragment();
        moreFragment.setArguments(bundle);
        return moreFragment;
    }


}
