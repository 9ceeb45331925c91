/*
 * Lists the missions of one project page by page and lets the user tick or untick each one,
 * posting every changed MissionItem on the EventBus so other parts of the screen can follow the
 * selection. The arguments "index", "type" and "projectInfo" fix the query. Loading starts only
 * once the view exists and the fragment is visible: whichever of setUserVisibleHint and initView
 * runs second calls getData, and dataisLoad stops a repeat. getData reads the ids chosen earlier
 * from preferences into mlist, then requests a page. onSuccess ticks returned rows whose id is in
 * mlist.
 */
package com.mobile.cloudcubic.home.coordination.workreport.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.ChoiseMissionAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ChoiseMissionItem;
import com.mobile.cloudcubic.home.coordination.workreport.bean.MissionItem;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择任务的fragment
 */
public class ChoiseMissionFragment extends SingleBaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

    /**
     * Kept across onCreate calls so the same view tree, adapter and loaded rows are reused when
     * the fragment's view is created again.
     */
    private View contentV; // 视图内容
    private PullToRefreshScrollView pullScrollview; // 刷新控件
    private ListViewScroll draftLv;
    private boolean isVisible; // 是否可见
    /**
     * Set the first time getData runs, so showing the fragment again does not reload; pull to
     * refresh is the only way to reload after that.
     */
    private boolean dataisLoad; // 数据是否加载了

    /**
     * Rows shown by the adapter; later pages are appended here and only a page 1 response clears
     * it.
     */
    private ArrayList<MissionItem> list = new ArrayList<>();
    private ChoiseMissionAdapter adapter;
    /**
     * Ids read from the "misssion" preference; any returned row with one of these ids starts out
     * ticked.
     */
    private List<ChoiseMissionItem> mlist = new ArrayList<>();

    private int type;
    private int choiseIndex;
    private int projectInfo; // 项目id
    /**
     * Starts at 1; pull down resets it to 1 and pull up increases it by one before requesting.
     */
    private int pageIndex = 1;  // 页码

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Missing keys fall back to 0, and all three values are sent as query parameters by
        // getData.
        choiseIndex = bundle.getInt("index", 0);
        type = bundle.getInt("type", 0);
        projectInfo = bundle.getInt("projectInfo", 0);
        // A view can have only one parent, so a reused view is detached from its old container
        // before being returned again; otherwise adding it would throw.
        if (contentV != null) {
            ViewGroup parent = (ViewGroup) contentV.getParent();
            if (parent != null) {
                parent.removeView(contentV);
            }
        } else {
            contentV = inflater.inflate(R.layout.home_workreport_choisemission_fragment, null);
            initView(contentV);
        }

        return contentV;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // contentV being non-null means initView has run, so the adapter and refresh view that the
        // response handler uses already exist.
        if (isVisible && contentV != null && !dataisLoad) {
            getData();
            dataisLoad = true;
        }
    }

    // 初始化控件
    private void initView(View v) {
        pullScrollview = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, true); // 刷新控件初始化
        draftLv = (ListViewScroll) v.findViewById(R.id.lv_draft);
        ScrollConstants.setListViewEmpty(draftLv, getActivity());
        adapter = new ChoiseMissionAdapter(getActivity(), list);
        draftLv.setAdapter(adapter);
        draftLv.setOnItemClickListener(this);
        // Covers the case where the visibility hint arrived before the view was inflated.
        if (isVisible && !dataisLoad) {
            getData();
            dataisLoad = true;
        }
    }


    // 获取数据
    private void getData() {
        String mission = SharePreferencesUtils.getBasePreferencesStr(getActivity(), "misssion");
        // With an empty preference, mlist is not cleared and keeps the ids from the previous load.
        if (!TextUtils.isEmpty(mission)) {
            mlist.clear();
            try {
                // The value is a comma separated id list, e.g. "12,35" gives ids 12 and 35; a part
                // that is not a number ends parsing there, so "12,x,35" keeps only 12.
                String[] mData = mission.split(",");
                for (int i = 0; i < mData.length; i++) {
                    ChoiseMissionItem entity = new ChoiseMissionItem();
                    entity.id = Integer.parseInt(mData[i]);
                    mlist.add(entity);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        setLoadingDiaLog(true);
        // The page number and Config.pageSize go as separate arguments to the paged GET helper,
        // and this fragment receives the callbacks.
        _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/newcalenderprogramme.ashx?action=uniontasklist" +
                        "&tasktabindex=" + choiseIndex + "&projectInfo=" + projectInfo + "&type=" + type, pageIndex,
                Config.pageSize, 732, this);
    }

    // 结果请求成功和失败回调的数据
    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        pullScrollview.onRefreshComplete();
        // On a fresh load, each old row is unticked and posted before the list is cleared, so
        // listeners hear about the deselection of rows that disappear.
        if (pageIndex == 1) {
            for (int k = 0; k < list.size(); k++) {
                MissionItem info = list.get(k);
                info.isCheck = 0;
                EventBus.getDefault().post(info);
            }
            list.clear();
        }
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        // On any status other than 200 the server message is shown and no rows are added; after a
        // page 1 request the list is then empty.
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonIsTrue.getString("msg"));
            adapter.notifyDataSetChanged();
        } else {
            JSONArray jsonArray = jsonIsTrue.getJSONObject("data").getJSONArray("rows");
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject j = jsonArray.getJSONObject(i);
                MissionItem info = new MissionItem();
                info.id = j.getIntValue("id");
                info.cspId = j.getIntValue("cspId");
                info.content = j.getString("content");
                info.title = j.getString("title");
                info.isComplete = j.getIntValue("taskState");
                info.createTime = j.getString("createTime");
                // Linear search through the saved ids; a match ticks the row and posts it so
                // listeners count it as selected.
                for (int k = 0; k < mlist.size(); k++) {
                    if (info.id == mlist.get(k).id) {
                        info.isCheck = 1;
                        EventBus.getDefault().post(info);
                        break;
                    }
                }
                list.add(info); // 添加到对应的数据列表中
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        pullScrollview.onRefreshComplete();
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    protected void executeLoad() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // isCheck toggles between 0 and 1, and the changed item is posted so listeners see the new
        // state.
        MissionItem entity = list.get(position);
        if (entity.isCheck == 1){
            entity.isCheck = 0;
        }else {
            entity.isCheck = 1;
        }
        EventBus.getDefault().post(entity);
        list.set(position,entity);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Ends the pull-up animation straight away, and the next page is requested. Since
        // pageIndex is no longer 1, the rows that come back are appended.
        refreshView.onRefreshComplete();
        ++pageIndex;
        getData();
    }
}
