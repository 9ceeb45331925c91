/*
 * Shows a project's insurance policy, if there is one, in a pull-to-refresh list with an add
 * button. onCreate reads projectId and projectName, registers a receiver for the "Insurance"
 * broadcast action and builds the views. executeLoad and pull-down request the policy, and a
 * received broadcast repeats that request when projectId is positive. ChangeListBind turns the
 * response into at most one Insurance entry in the list it shares with the adapter, and shows the
 * add button only when there is no policy number. The add button opens InsuranceActivity with the
 * project id and name.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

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
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.insurance.activity.InsuranceActivity;
import com.mobile.cloudcubic.home.project.dynamic.insurance.adapter.Insurance;
import com.mobile.cloudcubic.home.project.dynamic.insurance.adapter.InsuranceAdapter;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/*
  @项目动态--保险
 */
public class InsuranceFragment extends SingleBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView;
    private InsuranceAdapter mAdapter;
    private int projectId;//项目id
    private String projectName;//项目名称
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private MyBroadCast broadCast;
    /**
     * Shared with InsuranceAdapter; after each bind it holds zero or one entry.
     */
    private List<Insurance> changeLists = new ArrayList<>();
    /**
     * Kept so ChangeListBind can find the add button after the view has been built.
     */
    private View v;

    @Nullable
    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.home_project_change_project_insurance_fragment, container, false);
        Bundle bundle = getArguments();
        // Defaults to 0 when the key is missing, and a projectId of 0 makes MyBroadCast ignore
        // broadcasts.
        projectId = bundle.getInt("projectId", 0);
        projectName = bundle.getString("projectName");
        // If onCreate runs again on the same instance, the earlier receiver is unregistered first,
        // so only one stays registered.
        if (broadCast != null) {
            getContext().unregisterReceiver(broadCast);
        }
        broadCast = new MyBroadCast();
        IntentFilter filter = new IntentFilter("Insurance");
        BRConstants.registerReceiver(getContext(), broadCast, filter);

        init();
        return v;
    }

    private void init() {
        v.findViewById(R.id.project_add_tx).setOnClickListener(this);
        ListViewScroll mListView = (ListViewScroll) v.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(mListView, getActivity());

        mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The dialog shown here is hidden again in onSuccess or onFailure.
                setLoadingDiaLog(true);
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // There is no paging; pull-up only ends the refresh animation.
                mScrollView.onRefreshComplete();
            }
        });
        mAdapter = new InsuranceAdapter(getActivity(), changeLists, projectId, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void executeLoad() {
        // Shows the loading dialog before the request, which onCreate itself does not send.
        setLoadingDiaLog(true);
        getData();
    }

    protected void getData() {
        // Request code 357 marks this list load in onSuccess; the receiver and the 5717 branch
        // call it without showing the loading dialog.
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/Insurance/InsuranceList?projectId=" + projectId, 357, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both ids open the same add screen, carrying the project id and name so the new
            // policy belongs to this project.
            case R.id.project_add_tx://添加
            case R.id.added_change_project://添加
                Intent intent = new Intent(getContext(), InsuranceActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("projectName", projectName);
                getContext().startActivity(intent);
                break;
        }
    }

    @Override
    public void onSuccess(String result, int method) {
        setLoadingDiaLog(false);
        // Ended before any checks, so the indicators stop whatever the reply contains.
        mScrollView.onRefreshComplete();
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        // 357 is the list load; a reply tagged 5717 only shows its msg and reloads the list,
        // whatever its status.
        if (method == 357) {
            if (jsonIsTrue.getIntValue("status") != 200) {
                DialogBox.alert(getContext(), jsonIsTrue.getString("msg"));
            } else {
                ChangeListBind(result);
            }
        } else if (method == 5717) {
            DialogBox.alert(getContext(), jsonIsTrue.getString("msg"));
            getData();
        }
    }

    public void ChangeListBind(String json) {
        // Parses the raw response again and then parses its data string into an object.
        JSONObject data = JSON.parseObject(JSON.parseObject(json).getString("data"));
        changeLists.clear();
        // An empty or missing policyNumber means no policy: the list stays empty and the add
        // button is shown.
        if (TextUtils.isEmpty(data.getString("policyNumber"))) {
            v.findViewById(R.id.project_add_tx).setVisibility(View.VISIBLE);
        } else {
            Insurance entity = new Insurance();
            entity.id = data.getIntValue("id");
            entity.name = data.getString("insuranceCompanyName");
            entity.statusStr = data.getString("statusStr");
            // The grey colour is fixed and does not depend on statusStr.
            entity.statusFontColor = "#9E9E9E";
            entity.certificate = data.getString("policyNumber");
            entity.date = data.getString("startDate");
            // Built as start + " 至 " + end; a missing date becomes the text "null" through string
            // concatenation.
            entity.period = data.getString("startDate") + " 至 " + data.getString("endDate");
            // premium comes from liabilityLnsurance, works from installationInsurance and total
            // from totalPremium.
            entity.premium = data.getString("liabilityLnsurance");
            entity.works = data.getString("installationInsurance");
            entity.total = data.getString("totalPremium");
            entity.insurancePhone = data.getString("insurancePhone");
            entity.insuranceFileUrl = data.getString("insuranceFileUrl");
            changeLists.add(entity);
            // Hidden once a policy exists, so a project is not offered a second one from here.
            v.findViewById(R.id.project_add_tx).setVisibility(View.GONE);
        }

        // Runs in both branches, so clearing to no policy also empties the shown list.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The keys set here are the ones onCreate reads back.
     */
    public static InsuranceFragment newInstance(int projectId, String projectName) {
        Bundle args = new Bundle();
        args.putInt("projectId", projectId);
        args.putString("projectName", projectName);
        InsuranceFragment fragment = new InsuranceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onFailure(Object error, int method) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The current entry is kept, and the error is passed to Config.setRequestFailure.
        Config.setRequestFailure(getContext(), error);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver stays registered after the view is destroyed and is only removed here, when
        // the fragment itself is destroyed.
        getContext().unregisterReceiver(broadCast);
    }

    class MyBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored until a positive projectId has been read from the arguments.
            if (projectId > 0) {
                getData();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }
}
