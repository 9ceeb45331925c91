/*
 * Lists a project's change records in a pull-to-refresh scroll view and offers an action sheet for
 * adding a new change by type. Loading is a two-step chain: getData sends request 357 for the
 * list, and a successful 357 reply binds the rows and then sends request 732 for the change types
 * that fill the action sheet. The endpoint for the list request depends on whether the app pack
 * type is 13, and the same flag decides which screens the add sheet and row taps open. A broadcast
 * with the action "ChangeFragment" clears the rows and reloads them. The projectId comes from the
 * arguments set in newInstance.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.customer_haier.user.change.ReduceChangeAddActivity;
import com.mobile.cloudcubic.home.project.change.AddReduceChangeProjectActivity;
import com.mobile.cloudcubic.home.project.change.OwnerChangeConfirmDetailsActivity;
import com.mobile.cloudcubic.home.project.change.ProjectChangeListActivity;
import com.mobile.cloudcubic.home.project.change.adapter.ChangeListNewAdapter;
import com.mobile.cloudcubic.home.project.change.entity.ChangeList;
import com.mobile.cloudcubic.home.project.change.entity.ChangeType;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class ChangeNewFragment extends SingleBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Every success or failure reply calls onRefreshComplete on it so the pull spinner stops.
     */
    private PullToRefreshScrollView mScrollView;
    private ChangeListNewAdapter mAdapter;
    private int projectId;
    /**
     * The inflated root, kept so init can find the child views.
     */
    private View v;
    /**
     * Empty until request 732 succeeds; the add sheet is built from it on each tap, so it has no
     * items before then.
     */
    private List<ChangeType> changeTypes = new ArrayList<>();
    /**
     * Shared with mAdapter and refilled in place, so notifyDataSetChanged is enough; assigning a
     * new list here would leave the adapter showing the old one.
     */
    private List<ChangeList> changeLists = new ArrayList<>();
    /**
     * Read from the list reply and forwarded in onItemClick when the pack type is not 13.
     */
    private int isFree;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private MyBroadCast broadCast;

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.home_project_change_projectchange_new_fragment, container, false);
        // Falls back to 0 when the arguments carry no projectId.
        projectId = getArguments().getInt("projectId", 0);

        broadCast = new MyBroadCast();
        IntentFilter filter = new IntentFilter("ChangeFragment");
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
        // Both pull directions are on, but only pull-down reloads; pull-up just ends its own
        // refresh because the list has no paging.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });

        // The adapter gets the changeLists reference itself, which the bind methods later clear
        // and refill.
        mAdapter = new ChangeListNewAdapter(getActivity(), changeLists);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void executeLoad() {
        // A first pager page is told it is visible before its view is made, so read it here too.
        projectId = getArguments().getInt("projectId", 0);
        // Each load starts the 357 then 732 chain again, so the change types are fetched again
        // too.
        setLoadingDiaLog(true);
        getData();
    }

    protected void getData() {
        // Both endpoints use request code 357, so onSuccess binds them the same way.
        if (ProjectDisUtils.getAppPackType() == 13) {
            _Volley().volleyRequest_GET("/haier/work_site.ashx?action=changelist&projectId="+projectId,
                    357, this);
        }else {
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=changelist&projectId="+projectId,
                    357, this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.project_add_tx:
            case R.id.added_change_project:
                ActionSheetDialog action = new ActionSheetDialog(getActivity());
                action.builder();
                action.setCancelable(true);
                action.setCanceledOnTouchOutside(true);
                // One sheet item per change type; bill is final so the anonymous listener can
                // capture it.
                for (int i = 0; i < changeTypes.size(); i++) {
                    final ChangeType bill = changeTypes.get(i);
                    action.addSheetItem(bill.name, ActionSheetDialog.SheetItemColor.Grad,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // Both destinations get the same projectId, typeId and title
                                    // extras; only the target screen changes with the pack type.
                                    if (ProjectDisUtils.getAppPackType() == 13) {
                                        Intent intent = new Intent(getContext(), ReduceChangeAddActivity.class);
                                        intent.putExtra("projectId", projectId);
                                        intent.putExtra("typeId", bill.id);
                                        intent.putExtra("title", bill.name);
                                        getContext().startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(getContext(), AddReduceChangeProjectActivity.class);
                                        intent.putExtra("projectId", projectId);
                                        intent.putExtra("typeId", bill.id);
                                        intent.putExtra("title", bill.name);
                                        getContext().startActivity(intent);
                                    }
                                }
                            });
                }
                action.show();
                break;
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        // The dialog and spinner are cleared before the status check, so an error reply stops them
        // too.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        // A status other than 200 only shows the message; no list or type data is bound.
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alert(getContext(), jsonIsTrue.getString("msg"));
        } else {
            if (code == 357) {//变更列表
                ChangeListBind(result);
                // The loading dialog is shown again for the chained type request that follows
                // every successful list load.
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=changetypelist&projectId="+projectId,
                        732, this);
            } else if (code == 732) {
                ChangeTypeBind(result);
            }
        }
    }

    /**
     * 变更列表处理
     */
    public void ChangeListBind(String json) {
        // Cleared first so repeated loads replace the rows instead of appending duplicates.
        changeLists.clear();
        JSONObject data = JSON.parseObject(JSON.parseObject(json).getString("data"));
        // fastjson getIntValue gives 0 when isFree is absent.
        isFree = data.getIntValue("isFree");
        JSONArray row = JSON.parseArray(data.getString("row"));
        // Covers a missing or empty "row" array, which leaves the list empty but still notifies
        // the adapter.
        if (row != null && row.size() > 0) {
            for (int i = 0; i < row.size(); i++) {
                // Each element is turned back into text and parsed again as a JSONObject; null
                // results are skipped.
                JSONObject obj = JSON.parseObject(row.get(i).toString());
                if (obj != null) {
                    ChangeList entity = new ChangeList();
                    entity.id = obj.getIntValue("id");
                    entity.amount = obj.getString("amount");
                    // The row's type name comes from "newtypeName" and its count from "num".
                    entity.typeName = obj.getString("newtypeName");
                    entity.count = obj.getString("num");
                    changeLists.add(entity);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 变更项分类
     */
    public void ChangeTypeBind(String json) {
        // The whole reply is parsed before changeTypes is cleared.
        JSONArray row = JSON.parseArray(JSON.parseObject(JSON.parseObject(json).getString("data")).getString("row"));
        changeTypes.clear();
        if (row != null && row.size() > 0) {
            for (int i = 0; i < row.size(); i++) {
                JSONObject obj = JSON.parseObject(row.get(i).toString());
                if (obj != null) {
                    ChangeType entity = new ChangeType();
                    entity.id = obj.getIntValue("id");
                    entity.name = obj.getString("name");
                    changeTypes.add(entity);
                }
            }
        }
    }

    /**
     * Puts projectId into the arguments, where onCreate and executeLoad read it.
     */
    public static ChangeNewFragment newInstance(int projectId) {
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", projectId);
        ChangeNewFragment fragment = new ChangeNewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // Stops the spinner on failure as well, so a failed pull does not stay stuck refreshing.
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(getContext(), obj);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(broadCast);
    }

    class MyBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rows are cleared and the adapter notified before reloading, so stale entries
            // disappear while the request runs; no loading dialog is shown for this reload.
            changeLists.clear();
            mAdapter.notifyDataSetChanged();
            getData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With pack type 13 the detail screen gets the row id and projectId as a string; otherwise
        // the list screen gets a Bundle under "data" holding projectId, isFree and the row id as
        // "typeid".
        if (ProjectDisUtils.getAppPackType() == 13) {
            Intent intent = new Intent(getActivity(), OwnerChangeConfirmDetailsActivity.class);
            intent.putExtra("id", changeLists.get(position).id);
            intent.putExtra("projectIdStr", projectId + "");
            startActivity(intent);
        } else {
            Intent addintt = new Intent(getActivity(), ProjectChangeListActivity.class);
            Bundle adddata = new Bundle();
            adddata.putInt("projectId", projectId);
            adddata.putInt("isFree", isFree);
            adddata.putInt("typeid", changeLists.get(position).id);
            addintt.putExtra("data", adddata);
            startActivity(addintt);
        }
    }
}
