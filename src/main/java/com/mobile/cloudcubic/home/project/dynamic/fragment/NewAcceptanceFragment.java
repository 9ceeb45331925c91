/*
 * Shows a project's acceptance items in a pull-to-refresh list and opens a child screen for the
 * tapped item. The project id comes from newInstance arguments. A broadcast receiver registered
 * for "project_acceptance" clears the rows when its intent carries isRefresh true, and it is
 * unregistered in onDestroy. The Handler parses a JSON response with what 8192 and arg1
 * ProjectAcceptance into ProjectAcceptanceBean rows that replace datas and saves AllStatus in a
 * static field, while pull-down clears the rows and pull-up only ends the gesture.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.AcceptanceProjectChildActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.AcceptanceAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectAcceptanceBean;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目-动态-验收
 *
 */
@SuppressLint("HandlerLeak")
public class NewAcceptanceFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2,
        AdapterView.OnItemClickListener {

    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list;
    /**
     * Shared by the adapter, the receiver and the handler; all of them change this one instance,
     * so it must not be reassigned.
     */
    private List<ProjectAcceptanceBean> datas;
    private AcceptanceAdapter mAdapter;

    /**
     * Matched against msg.arg1 in the handler to pick the response parser.
     */
    private static final int ProjectAcceptance = 1;
    private int id;
    private MyAcceptanceBroad broad;
    /**
     * Static, so the last value parsed by any instance is visible across all instances and from
     * other classes; it stays null until a response arrives.
     */
    public static String AllStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_newacceptance_main, container, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getInt("id");
        }

        // Registered here and removed in onDestroy, so clear-on-broadcast works only between those
        // two calls.
        broad=new MyAcceptanceBroad();
        IntentFilter filter=new IntentFilter("project_acceptance");
        BRConstants.registerReceiver(getActivity(), broad, filter);

        // Created before initView so the adapter is built around this list.
        datas = new ArrayList<ProjectAcceptanceBean>();
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView; getActivity() must still be attached here.
        getActivity().unregisterReceiver(broad);
        gencenter_list.destroyDrawingCache();
    }

    /**
     * 初始化
     */
    private void initView(View v) {

        gencenter_list = (ListViewScroll) v.findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        mAdapter = new AcceptanceAdapter(getActivity(), datas);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        gencenter_list.setAdapter(mAdapter);
        gencenter_list.setOnItemClickListener(this);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Empties the list and ends the pull; no request is sent from here.
        datas.clear();
        mAdapter.notifyDataSetChanged();
        mScrollView.onRefreshComplete();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Nothing is loaded on pull-up; the gesture is simply ended.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(getActivity(), AcceptanceProjectChildActivity.class);
        intent.putExtra("projectId", this.id);
        // position indexes datas directly, so the list must hold exactly the rows the adapter
        // shows.
        intent.putExtra("id", datas.get(position).id);
        intent.putExtra("type", 1);
        // FLAG_ACTIVITY_CLEAR_TOP makes an existing instance of the child screen in the task come
        // forward with the screens above it closed, instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    public static NewAcceptanceFragment newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        NewAcceptanceFragment newAcceptanceFragment = new NewAcceptanceFragment();
        newAcceptanceFragment.setArguments(bundle);
        return newAcceptanceFragment;
    }

    public void setOnBtClick() {
    }

    class MyAcceptanceBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra defaults to false, so a broadcast without it leaves the list untouched.
            boolean isRefresh=intent.getBooleanExtra("isRefresh",false);
            if(isRefresh){
                datas.clear();
                mAdapter.notifyDataSetChanged();
            }
        }
    }



    /**
     * Created without a looper, the handler binds to the looper of the thread that constructs the
     * fragment, and handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only messages with what 8192 are handled; the pull gesture is ended before the
            // status check so it stops on both success and error.
            if (msg.what == 8192) {
                String jsonStr = (String) msg.obj;
                Log.i("TAG", "获取到的数据:"+jsonStr);
                mScrollView.onRefreshComplete();
                JSONObject jsonIsTrue = Utils.jsonIsTrue(jsonStr);
                if (jsonIsTrue.getIntValue("status")!= 200) {
                    // A non-200 status shows the server's msg and keeps the current rows.
                    DialogBox.alertFins(getActivity(), jsonIsTrue.getString("msg"));
                } else {
                    switch (msg.arg1) {
                        case ProjectAcceptance:
                        	
                            // The raw string is parsed again and its "data" field parsed as an
                            // object; if data is null nothing below runs and the rows stay as they
                            // were.
                            JSONObject jsonData = JSON.parseObject(JSON.parseObject(jsonStr).getString("data"));
                            if (jsonData != null) {
                                // Overwritten on every successful response, including with null
                                // when the key is absent.
                                AllStatus = jsonData.getString("AllStatus");
                                JSONArray jsonArray = JSON.parseArray(jsonData.getString("row"));
                                // Cleared before filling, so each response replaces the whole list
                                // rather than adding a page; a missing "row" leaves it empty.
                                datas.clear();
                                if (jsonArray != null) {
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                                        ProjectAcceptanceBean projectAcceptanceBean = new ProjectAcceptanceBean();
                                        projectAcceptanceBean.id = jsonObj.getIntValue("id");
                                        projectAcceptanceBean.name = jsonObj.getString("name");
                                        projectAcceptanceBean.markDate = jsonObj.getString("markDate");
                                        // getIntValue gives 0 when the key is missing, so an
                                        // absent yhCount or state reads as 0.
                                        projectAcceptanceBean.yhCount = jsonObj.getIntValue("yhCount");
                                        projectAcceptanceBean.state = jsonObj.getIntValue("state");
                                        projectAcceptanceBean.stateStr = jsonObj.getString("stateStr");
                                        datas.add(projectAcceptanceBean);
                                    }
                                }

                                mAdapter.notifyDataSetChanged();
                                mScrollView.onRefreshComplete();
                            }

                            break;
                    }
                }
            }
        }
    };

}
