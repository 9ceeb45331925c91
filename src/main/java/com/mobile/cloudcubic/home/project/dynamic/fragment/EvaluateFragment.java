/*
 * Shows a project's rating summary and a list of rated items loaded by project id from the
 * evaluation endpoint. newInstance puts the id in the arguments bundle, and onCreate reads it
 * back, registers with EventBus and wires the views in initView. executeLoad, a pull-down refresh
 * and an "EvaluateRefresh" string event each call getData. The response comes back to onSuccess,
 * which fills the summary text views, rebuilds the speed list and notifies the adapter. Tapping a
 * row opens ScoreListDetailsActivity with that row's id and type plus the project id, and
 * onDestroyView undoes the EventBus registration made in onCreate.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.project.ScoreListDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ScoreNewAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectAcceptanceBean;
import com.mobile.cloudcubic.mine.entity.ImagePath;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目详情评分
 */
@SuppressLint("HandlerLeak")
public class EvaluateFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    /**
     * Scrolling list of rated rows, backed by adapter over speed.
     */
    private ListViewScroll gencenter_list;
    private PullToRefreshScrollView mScrollView;

    /**
     * Project id read from the "id" argument; it stays 0 when no arguments bundle was set.
     */
    private int id;                                                 //项目ID

    private LinearLayout pingfen_ll;
    public TextView pinfen_tx;
    private TextView acceptance_progress_tx;
    public TextView count_tx;                                       //评价次数
    public TextView people_number_tx;                              //评分人数
    private TextView accepted_count_tx;
    private TextView to_be_accepted_tx;
    private TextView owner_confirmed_tx;
    private LinearLayout sum_count_linear;
    /**
     * Rows behind the list; onSuccess clears and refills it in place, then notifies the adapter.
     */
    private List<ProjectAcceptanceBean> speed = new ArrayList<>();
    private ScoreNewAdapter adapter;

    /**
     * Page sent with each request; nothing here changes it from 1, so every successful load clears
     * speed before appending.
     */
    private int pageIndex = 1;

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_project_evaluate_fragment, container, false);

        // Arguments come from newInstance; a fragment built without them keeps id 0 and requests
        // projectId=0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getInt("id");
        }
        // Lets onEventMainThread receive posted strings; it must stay paired with the unregister
        // in onDestroyView, or the bus keeps a reference to a destroyed view.
        EventBus.getDefault().register(this);
        initView(view);
        return view;
    }

    @Override
    protected void executeLoad() {
        // Base-class load hook; the first fetch goes through the same path as a refresh.
        getData();
    }

    /**
     * 获取数据
     */
    private void getData(){
        // The loading dialog shown here is hidden again in both onSuccess and onFailure.
        setLoadingDiaLog(true);
        // Paged GET using pageIndex and Config.pageSize; request code 357 is returned to the
        // callbacks, though onSuccess here handles any code the same way.
        _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/Evaluation.ashx?action=evaluationlist&projectId=" + id, pageIndex, Config.pageSize, 357, this);
    }

    private void initView(View v){
        acceptance_progress_tx = (TextView) v.findViewById(R.id.acceptance_progress_tx);
        accepted_count_tx = (TextView) v.findViewById(R.id.accepted_count_tx);
        to_be_accepted_tx = (TextView) v.findViewById(R.id.to_be_accepted_tx);
        owner_confirmed_tx = (TextView) v.findViewById(R.id.owner_confirmed_tx);
        sum_count_linear = (LinearLayout) v.findViewById(R.id.sum_count_linear);
        pingfen_ll = (LinearLayout) v.findViewById(R.id.pingfen_ll);
        pinfen_tx = (TextView) v.findViewById(R.id.pinfen_tx);
        count_tx = (TextView) v.findViewById(R.id.count_tx);
        people_number_tx = (TextView) v.findViewById(R.id.people_number_tx);
        // The totals block appears only for app pack type 13; for any other type it keeps the
        // visibility set in the layout.
        if (ProjectDisUtils.getAppPackType() == 13) {
            sum_count_linear.setVisibility(View.VISIBLE);
        }

        gencenter_list = (ListViewScroll)v.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());

        mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
        ScrollConstants.setAppBarScroll(getActivity(),mScrollView);
        // Both pull directions are on; pull-down reloads data, while pull-up only ends the
        // indicator.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        adapter = new ScoreNewAdapter(getContext(),speed);
        gencenter_list.setAdapter(adapter);
        gencenter_list.setOnItemClickListener(this);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // No request is made; completing the refresh keeps the scroll view from staying stuck in
        // its refreshing state.
        mScrollView.onRefreshComplete();
    }


    /**
     * Factory that stores the project id under "id", the key onCreate reads back.
     */
    public static EvaluateFragment newInstance(int id) {
        Bundle b = new Bundle();
        b.putInt("id", id);
        EvaluateFragment f = new EvaluateFragment();
        f.setArguments(b);
        return f;
    }


    /**
     * EventBus delivers every posted String here on the main thread; only the exact text
     * "EvaluateRefresh" triggers a reload.
     */
    public void onEventMainThread(String Refresh) {     //更新刷新事件
        if (Refresh.equals("EvaluateRefresh")) {
            getData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the registration from onCreate so events stop reaching this fragment after its
        // view is gone.
        EventBus.getDefault().unregister(this);
        gencenter_list.destroyDrawingCache();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ScoreListDetailsActivity.class);
        // The click position is used directly as an index into speed, which holds as long as the
        // list has no header rows.
        intent.putExtra("id",speed.get(position).id);
        intent.putExtra("type",speed.get(position).type);
        // this.id is the project id; the plain id parameter of this method is the adapter's row
        // id.
        intent.putExtra("projectId",this.id);
        startActivity(intent);
    }

    /**
     * 构建评分图案
     */
    public void setLinearPingFenView(LinearLayout ll,List<ImagePath> path) {
        ll.removeAllViews();
        for (int i = 0; i < path.size(); i++) {
            ImageView im = new ImageView(getActivity());
            // A path containing "xx.png" gets xx1, one containing "xx2.png" gets xx2, and anything
            // else gets xx3; for example ".../xx2.png" fails the first test because it has no
            // "xx." and so picks xx2.
            if (path.get(i).getPath().contains("xx.png")) {
                ImagerLoaderUtil.getInstance(getActivity()).setImageResoure(R.drawable.xx1, im);

            } else if (path.get(i).getPath().contains("xx2.png")) {
                ImagerLoaderUtil.getInstance(getActivity()).setImageResoure(R.drawable.xx2, im);

            } else {
                ImagerLoaderUtil.getInstance(getActivity()).setImageResoure(R.drawable.xx3, im);

            }
            ll.addView(im);
            // Sizing runs after addView, with 15dp converted to pixels for both width and height.
            DynamicView.dynamicSizeLinear(Utils.dip2px(getActivity(), 15), Utils.dip2px(getActivity(), 15), im);
        }
    }



    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // The pull indicator is ended whatever the response says.
        mScrollView.onRefreshComplete();
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        // A non-200 status shows the server's msg and leaves the current summary and rows
        // untouched.
        if (jsonobj.getIntValue("status") != 200) {
            ToastUtils.showShortToast(getContext(), jsonobj.getString("msg"));

        } else {
            if (speed == null) {
                speed = new ArrayList<>();
            }
            // Page 1 replaces the list instead of appending to it.
            if (pageIndex == 1) {
                speed.clear();
            }
            //根据后台返回的数据显示
            JSONObject jsonrows = JSON.parseObject(jsonobj.getString("data"));
            pinfen_tx.setText(jsonrows.getString("totalGrage"));
            // getIntValue yields 0 for an absent count, so these two views show "0" instead of
            // staying blank.
            count_tx.setText(""+jsonrows.getIntValue("totalCount"));
            people_number_tx.setText(""+jsonrows.getIntValue("totalPerson"));
            acceptance_progress_tx.setText(jsonrows.getString("score"));
            accepted_count_tx.setText(""+jsonrows.getString("constructionScore"));
            to_be_accepted_tx.setText(""+jsonrows.getString("serviceScore"));
            owner_confirmed_tx.setText(""+jsonrows.getString("degree"));

            // Rows go through a string round trip; when "rows" is absent, items is null and the
            // list stays empty after the clear.
            JSONArray items = JSON.parseArray(jsonrows.getString("rows"));
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    // Each element is stringified and parsed again; elements that parse to null
                    // are skipped.
                    JSONObject jsonObj = JSON.parseObject(items.get(i) + "");
                    if (jsonObj != null) {
                        ProjectAcceptanceBean entity = new ProjectAcceptanceBean();
                        // cspId and type are the values later forwarded to the detail screen on
                        // click.
                        entity.id = jsonObj.getIntValue("cspId");
                        entity.type = jsonObj.getIntValue("type");
                        entity.name = jsonObj.getString("cspName");
                        entity.stateStr = jsonObj.getString("stateStr");
                        entity.constructionScoreStr = jsonObj.getString("constructionScoreStr");
                        entity.serviceScoreStr = jsonObj.getString("serviceScoreStr");
                        entity.scoreStr = jsonObj.getString("score");
                        speed.add(entity);
                    }
                }
            }

            // Must follow the list changes so the ListView redraws with the new rows.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // On failure the rows already shown stay, the indicator ends and a generic failure toast
        // appears.
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }
}
