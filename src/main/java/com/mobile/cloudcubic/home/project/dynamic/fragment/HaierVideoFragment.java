/*
 * Shows a project's live-video devices in a pull-to-refresh list. onCreate reads the project id
 * from the arguments, registers with EventBus, builds the views and requests the device list at
 * once. Pull-down and a "VideoRefresh" EventBus string send the same request again. onSuccess
 * refills the speed list in place from the response rows, fills the two count labels and notifies
 * the adapter, which was built around that same list object. onDestroyView clears that list and
 * unregisters from EventBus.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.videocamera.entity.Equipment;
import com.mobile.cloudcubic.home.project.dynamic.adapter.HaierVideoAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

//视频
@SuppressLint("HandlerLeak")
public class HaierVideoFragment extends SingleBaseFragment implements
        PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {

    /**
     * Taken from the "id" argument and left at 0 when no arguments were set; it is sent as
     * projectid on every request and is also handed to the adapter.
     */
    private int id; //项目id
    private ListViewScroll gencenter_list;
    private PullToRefreshScrollView mScrollView;
    private HaierVideoAdapter adapter;
    /**
     * Shared with the adapter, so onSuccess must clear and refill this same object for
     * notifyDataSetChanged to show the new rows; it is set to null in onDestroyView.
     */
    private List<Equipment> speed = new ArrayList<>();
    private LinearLayout sum_count_linear;

    /**
     * Show livingCount and allLiveCount from each successful response.
     */
    public TextView count_tx, people_number_tx;

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_project_dynamic_project_haiervideo_fragment, container, false);

        Bundle ex = getArguments();
        if (ex != null) {
            id = ex.getInt("id");
        }
        // Paired with the unregister in onDestroyView, so onEventMainThread only receives events
        // while the view exists.
        EventBus.getDefault().register(this);
        initView(v);
        getData();
        return v;
    }

    /**
     * Left empty, because loading is started straight from onCreate.
     */
    @Override
    protected void executeLoad() {
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Request code 357 is passed along but onSuccess does not check it; the reply comes back
        // to onSuccess or onFailure on this fragment.
        _Volley().volleyRequest_GET("/haier/work_site.ashx?action=livelist&projectid=" + id, 357, this);
    }

    private void initView(View v) {
        sum_count_linear = (LinearLayout) v.findViewById(R.id.sum_count_linear);

        count_tx = (TextView) v.findViewById(R.id.count_tx);
        people_number_tx = (TextView) v.findViewById(R.id.people_number_tx);

        // The count row keeps its layout visibility unless the app pack type is 13.
        if (ProjectDisUtils.getAppPackType() == 13) {
            sum_count_linear.setVisibility(View.VISIBLE);
        }

        gencenter_list = (ListViewScroll) v.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());

        mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        // Recreates the list if onDestroyView set it to null, so a recreated view gets a live list
        // for its adapter.
        if (speed == null) {
            speed = new ArrayList<>();
        }
        adapter = new HaierVideoAdapter(getContext(), speed, R.layout.home_project_dynamic_project_haiervideo_item, id);
        gencenter_list.setAdapter(adapter);
        gencenter_list.setOnItemClickListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // There is no paging; pull-up only ends the refresh animation.
        mScrollView.onRefreshComplete();
    }

    /**
     * The id stored here under "id" is what onCreate reads back.
     */
    public static HaierVideoFragment newInstance(int mId) {
        Bundle args = new Bundle();
        args.putInt("id", mId);
        HaierVideoFragment fragment = new HaierVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Every String posted on EventBus reaches this method; only "VideoRefresh" triggers a reload.
     */
    public void onEventMainThread(String Refresh) {
        if (Refresh.equals("VideoRefresh")) {
            getData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onSuccess and initView recreate the list if it is used after this.
        speed.clear();
        speed = null;

        EventBus.getDefault().unregister(this);
        gencenter_list.destroyDrawingCache();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {

    }

    @Override
    public void onSuccess(String result, int method) {
        // Both indicators are ended before the status check, so neither stays up after an error
        // response.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonobj = Utils.jsonIsTrue(result);
        // A non-200 status only shows the server msg and leaves the current rows and counts
        // unchanged.
        if (jsonobj.getIntValue("status") != 200) {
            ToastUtils.showShortToast(getContext(), jsonobj.getString("msg"));
        } else {
            if (speed == null) {
                speed = new ArrayList<>();
            }
            // Each response replaces all rows rather than appending to them.
            speed.clear();

            // data arrives as a JSON string and is parsed again; for
            // {"livingCount":2,"allLiveCount":5,...} the labels read "2" and "5", and a missing
            // key shows 0.
            JSONObject jsonrows = JSON.parseObject(jsonobj.getString("data"));
            count_tx.setText(jsonrows.getIntValue("livingCount") + "");
            people_number_tx.setText(jsonrows.getIntValue("allLiveCount") + "");
            JSONArray Array = jsonrows.getJSONArray("rows");
            // Without a rows array the list stays empty after the clear.
            if (Array != null) {
                for (int i = 0; i < Array.size(); i++) {
                    // Each element is turned back into text and parsed into an object; null
                    // entries are skipped.
                    JSONObject objs = JSON.parseObject(Array.get(i).toString());
                    if (objs != null) {
                        Equipment Entity = new Equipment();
                        Entity.id = objs.getIntValue("id");
                        Entity.projectid = objs.getIntValue("projectid");
                        // Maps nodeName to name and parentNodeName to projectName; liveCount,
                        // state and path go to videoCount, status and imgUrl below.
                        Entity.name = objs.getString("nodeName");
                        Entity.projectName = objs.getString("parentNodeName");

                        Entity.videoCount = objs.getIntValue("liveCount");
                        Entity.status = objs.getIntValue("state");
                        Entity.imgUrl = objs.getString("path");
                        speed.add(Entity);
                    }
                }
            }

            // Runs even when no rows were added, so the list is redrawn as empty.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(Object error, int method) {
        // A failed request keeps the current rows and shows the generic failure text.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }
}
