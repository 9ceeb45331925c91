/*
 * Shows a project's site inspection reward-and-punishment summary as a list inside a
 * pull-to-refresh scroll view, loaded from one of two server endpoints chosen by the app pack
 * type. The project id arrives through the fragment arguments set by newInstance and is read in
 * onCreate before initView wires up the list, the add button, the refresh listener and the
 * broadcast receiver. executeLoad, a pull-down, and a "SiteInspectionFragment" broadcast carrying
 * isRefresh=true all call getData. Its response comes back to onSuccess under tag 357 and is
 * parsed by setContent into mList, the list the adapter shares. Tapping a row opens the list for
 * that row's type, and the add button opens a category sheet that leads to the add screen.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.adapter.SiteInspectionAdapter;
import com.mobile.cloudcubic.home.project.dynamic.entity.SiteInspection;
import com.mobile.cloudcubic.home.project.inspection.news.AddOnSiteInspectionActivity;
import com.mobile.cloudcubic.home.project.inspection.news.RewardAndPunishmentListActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName SiteInspectionFragment
 * @description 工地巡查
 */
@SuppressLint("HandlerLeak")
public class SiteInspectionFragment extends SingleBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView addInspectionTx;
    private ListViewScroll gencenter_list;
    private SiteInspectionAdapter adapter;
    private PullToRefreshScrollView mScrollView;//上下刷新控件
    private List<SiteInspection> mList = new ArrayList<SiteInspection>();
    /**
     * Project id from the arguments; it stays 0 when no arguments were set. It is used in both
     * request URLs and passed on as projectId.
     */
    private int id;

    /**
     * Stores the project id under the "id" key that onCreate reads back, so a fragment built with
     * the bare constructor keeps id at 0.
     */
    public static SiteInspectionFragment newInstance(int projectId) {
        Bundle args = new Bundle();
        args.putInt("id", projectId);
        SiteInspectionFragment fragment = new SiteInspectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_project_dynamic_project_siteinspection_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getInt("id");
        }
        // initView also registers the refresh receiver, which onDestroy later unregisters.
        initView(v);
        return v;
    }

    @Override
    protected void executeLoad() {
        // Delegates the base fragment's load hook to the shared fetch.
        getData();
    }

    /**
     * Shows the loading dialog and sends a GET tagged 357; the answer arrives in onSuccess or
     * onFailure. Pack type 13 uses another endpoint and parameter spelling (projectid rather than
     * projectId), but both responses are parsed by setContent.
     */
    private void getData() {
        setLoadingDiaLog(true);
        if (ProjectDisUtils.getAppPackType() == 13) {
            _Volley().volleyRequest_GET("/haier/work_site.ashx?action=accountsdetaillist&projectid=" + id, 357, this);
        } else {
            _Volley().volleyRequest_GET("/mobileHandle/myproject/projectaccountsdetail.ashx?action=listv1&projectId=" + id, 357, this);
        }
    }

    /** 初始化控件 */
    private void initView(View v) {
        addInspectionTx = (TextView) v.findViewById(R.id.add_inspection_tx);
        addInspectionTx.setOnClickListener(this);
        gencenter_list = (ListViewScroll) v.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        gencenter_list.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pulltorefreshscrollview_inspection);
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
        // The adapter holds this same mList instance, so setContent clears and refills it in place
        // and then notifies, instead of assigning a new list.
        adapter = new SiteInspectionAdapter(getActivity(), mList);
        gencenter_list.setAdapter(adapter);
        // Mode.BOTH allows pulling both ways, but only pull-down reloads; pull-up just ends the
        // indicator, because the list has no paging.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);/**上下刷新*/
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        //注册刷新广播
        IntentFilter filter = new IntentFilter("SiteInspectionFragment");
        broadCast = new MyBroadCast();
        BRConstants.registerReceiver(getContext(), broadCast, filter);
    }

    /**
     * ListView item点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes straight into mList. The row's type is sent as objtype and its str as
        // the title, and this.id is used because the id parameter shadows the field.
        startActivity(new Intent(getActivity(), RewardAndPunishmentListActivity.class)
                .putExtra("projectId", this.id)
                .putExtra("objtype", mList.get(position).type)
                .putExtra("title", mList.get(position).str));
    }

    /**
     * Expects {status, msg, data:{isAdd, rows:[{type, str, reward, fine, last}]}}. A non-200
     * status shows msg in an alert and leaves the current rows untouched. On success, isAdd == 1
     * shows the add button, and any other value hides it, including a missing key, for which
     * getIntValue gives 0.
     */
    private void setContent(String content) {
        mScrollView.onRefreshComplete();
        JSONObject jsonobj = Utils.jsonIsTrue(content);
        if (jsonobj.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonobj.getString("msg"));
        } else {
            JSONObject jsonObject = JSON.parseObject(jsonobj.getString("data"));
            if (jsonObject.getIntValue("isAdd") == 1) {
                addInspectionTx.setVisibility(View.VISIBLE);
            } else {
                addInspectionTx.setVisibility(View.GONE);
            }
            // Cleared before parsing so that a reload replaces the rows instead of appending to
            // them; when parseArray yields null, the list ends up empty.
            mList.clear();
            JSONArray jsonArray = JSON.parseArray(jsonObject.getString("rows"));
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    // Each element is turned back into text and parsed again, and entries that
                    // parse to null are skipped.
                    JSONObject json = JSON.parseObject(jsonArray.get(i).toString());
                    if (json != null) {
                        SiteInspection entity = new SiteInspection();
                        // type becomes an int, 0 when absent, while the other fields stay strings
                        // that may be null, for the adapter to display.
                        entity.type = json.getIntValue("type");
                        entity.str = json.getString("str");
                        entity.reward = json.getString("reward");
                        entity.fine = json.getString("fine");
                        entity.last = json.getString("last");
                        mList.add(entity);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_inspection_tx:
                // strings and integers are parallel arrays, so the tapped index gives both the
                // title and the addType code. For example, tapping the second item sends title
                // 工人赏罚 with addType 5.
                if (ProjectDisUtils.getAppPackType() == 13) {
                    final String[] strings = {Utils.getCustomName(getActivity(), "custom_params_exStr") + "赏罚", "工人赏罚", "内部赏罚"};
                    final Integer[] integers = {1, 5, 2};
                    ActionSheetDialog action = new ActionSheetDialog(getActivity());
                    action.builder();
                    action.setTitle("请选择赏罚类别");
                    action.setCancelable(true);
                    action.setCanceledOnTouchOutside(true);
                    for (int i = 0; i < strings.length; i++) {
                        // finalI captures the loop index for the listener, because the callback
                        // ignores its which argument.
                        final int finalI = i;
                        action.addSheetItem(strings[i], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                startActivity(new Intent(getActivity(), AddOnSiteInspectionActivity.class)
                                        .putExtra("projectId", id)
                                        .putExtra("title", strings[finalI])
                                        .putExtra("addType", integers[finalI]));
                            }
                        });
                    }
                    action.show();
                } else {
                    // The same sheet with a supplier entry inserted, so index 1 now maps to
                    // addType 4 and the worker entry moves to index 2 with addType 5. Items use
                    // the Grad colour here rather than Blue.
                    final String[] strings = {Utils.getCustomName(getActivity(), "custom_params_exStr") + "赏罚", "供应商赏罚", "工人赏罚", "内部赏罚"};
                    final Integer[] integers = {1, 4, 5, 2};
                    ActionSheetDialog action = new ActionSheetDialog(getActivity());
                    action.builder();
                    action.setTitle("请选择赏罚类别");
                    action.setCancelable(true);
                    action.setCanceledOnTouchOutside(true);
                    for (int i = 0; i < strings.length; i++) {
                        final int finalI = i;
                        action.addSheetItem(strings[i], ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                startActivity(new Intent(getActivity(), AddOnSiteInspectionActivity.class)
                                        .putExtra("projectId", id)
                                        .putExtra("title", strings[finalI])
                                        .putExtra("addType", integers[finalI]));
                            }
                        });
                    }
                    action.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String content, int mark) {
        // Both callbacks close the dialog and the refresh indicator whatever the tag, so the
        // spinner does not stay up after a reload.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only tag 357, set in getData, is handled; any other tag is ignored.
        switch (mark) {
            case 357://巡查列表
                setContent(content);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(Object error, int mark) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // After a failure the previously loaded rows stay on screen.
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    /**
     * Registered in initView with the "SiteInspectionFragment" filter; a broadcast without
     * isRefresh, or with it set to false, does nothing.
     */
    class MyBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
            if (isRefresh) {
                getData();
            }
        }
    }

    /**
     * Created in initView and unregistered in onDestroy.
     */
    private MyBroadCast broadCast;//广播

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(broadCast);
    }

}
