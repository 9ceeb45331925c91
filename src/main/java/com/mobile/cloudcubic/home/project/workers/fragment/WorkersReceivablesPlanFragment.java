/*
 * Shows a payment plan that is either fetched from the server or passed in as a ready JSON string.
 * onCreate reads the arguments and wires up the list, the pull refresh, the edit button and the
 * broadcast receiver, then either requests the plan or binds the given string directly. Every load
 * (first request, pull or broadcast) ends in onSuccess or onFailure, and both close the loading
 * dialog and the refresh spinner. bind then replaces the list and the total, and remembers
 * contractId and totalAmount for the edit button. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.mobile.cloudcubic.home.project.workers.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.project.workers.CreatedWorkersReceivablesPlanActivity;
import com.mobile.cloudcubic.home.project.workers.adapter.PayPlanAdapter;
import com.mobile.cloudcubic.home.project.workers.entity.PayPlanEntity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * (项目)-派工-付款计划: the periods of the workers contract's payment plan and their total.
 * <p>
 * Loads GET /mobileHandle/myproject/mypiesingleinfodetail.ashx?action=payplan&projectId=ID (data:
 * totalAmount, rows of id, name, amount, remark); a response handed to newInstance is shown
 * without that first load. "编辑付款计划" opens the plan editor with projectId, the contract id and
 * the total. Reloads on pull-down and on a "project_workers_plan" broadcast with isRefresh true
 * (the contract page sends it after a create, submit or delete).
 */
public class WorkersReceivablesPlanFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2 {

    private int projectId;
    private int contractId;
    /**
     * Kept from the last successful bind so that the edit button can pass the total on; it is null
     * until then.
     */
    private String totalAmount;
    /**
     * JSON response handed in through newInstance; when it is non-empty it replaces the first
     * network load.
     */
    private String goResult;
    private PullToRefreshScrollView mScrollView;
    private TextView mTotalTx;
    /**
     * The adapter holds this same instance, and bind clears and refills it in place, so every
     * change must be followed by notifyDataSetChanged.
     */
    private final List<PayPlanEntity> mList = new ArrayList<>();
    private PayPlanAdapter mAdapter;
    private BroadCast mBroadReceiver;

    /**
     * Both values go into the arguments rather than fields, so they survive the fragment being
     * recreated; a null goResult makes onCreate load from the server.
     */
    public static WorkersReceivablesPlanFragment newInstance(int projectId, String goResult) {
        WorkersReceivablesPlanFragment fragment = new WorkersReceivablesPlanFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", projectId);
        bundle.putString("goResult", goResult);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_workers_receivablesplan_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            projectId = bundle.getInt("projectId");
            goResult = bundle.getString("goResult");
        }
        mTotalTx = (TextView) view.findViewById(R.id.plan_total_tx);
        ListViewScroll list = (ListViewScroll) view.findViewById(R.id.plan_list);
        mAdapter = new PayPlanAdapter(getActivity(), mList);
        list.setAdapter(mAdapter);
        ScrollConstants.setListViewEmpty(list, getActivity());
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.plan_scroll);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.PULL_FROM_START, false);
        mScrollView.setOnRefreshListener(this);
        view.findViewById(R.id.plan_edit_tx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // contractId and totalAmount are read at click time, so before any bind they are
                // still 0 and null.
                startActivity(new Intent(getActivity(), CreatedWorkersReceivablesPlanActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("id", contractId)
                        .putExtra("totalAmount", totalAmount));
            }
        });
        mBroadReceiver = new BroadCast();
        BRConstants.registerReceiver(getActivity(), mBroadReceiver, new IntentFilter("project_workers_plan"));
        // TextUtils.isEmpty covers both null and empty: newInstance(5, null) loads project 5 from
        // the server, while a passed response is bound at once without a loading dialog.
        if (TextUtils.isEmpty(goResult)) {
            getData();
        } else {
            bind(goResult);
        }
        return view;
    }

    private void getData() {
        setLoadingDiaLog(true);
        // The code 357 tags this request; onSuccess binds only results that carry it.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=payplan&projectId=" + projectId, 357, this);
    }

    /**
     * Does nothing; this fragment loads from onCreate, from pull-down and from the broadcast
     * instead.
     */
    @Override
    protected void executeLoad() {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Only PULL_FROM_START is set in onCreate; if a pull-up ever fires, the spinner is closed
        // at once with no load.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 357) {
            bind(result);
        }
    }

    private void bind(String result) {
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        // A non-200 status shows the server's msg and returns before the list is cleared, so the
        // previous plan stays on screen.
        if (jsonobj.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonobj.getString("msg"));
            return;
        }
        JSONObject data = JSON.parseObject(jsonobj.getString("data"));
        // Cleared before the null check, so a 200 response without data empties the list but keeps
        // the total and contractId from the last load.
        mList.clear();
        if (data != null) {
            contractId = data.getIntValue("id");
            totalAmount = data.getString("totalAmount");
            // A missing total is shown as ￥0, while totalAmount itself stays null for the edit
            // button.
            mTotalTx.setText("￥" + (totalAmount == null ? "0" : totalAmount));
            mList.addAll(PayPlanEntity.parse(data.getJSONArray("rows")));
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object error, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(getActivity(), error);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getActivity() can be null once the fragment is detached; nulling mBroadReceiver makes a
        // second call do nothing.
        if (mBroadReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mBroadReceiver);
            mBroadReceiver = null;
        }
    }

    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both the action and isRefresh true are required; a broadcast without the extra reads
            // as false and is ignored.
            if ("project_workers_plan".equals(intent.getAction()) && intent.getBooleanExtra("isRefresh", false)) {
                getData();
            }
        }
    }
}
