/*
 * Shows a fragment with a list of extra patrol projects and a static map image that marks where
 * they are. The first data comes from the "goResult" JSON string that newInstance puts in the
 * arguments, and onCreate parses it at once. A pull-down sends a detail request, and onSuccess
 * passes the reply back into the same parser, setDataContent. The adapter and getList share mList,
 * so each swipe-delete or project added in onActivityResult shows up through notifyDataSetChanged.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.attendance.bean.CurrencyEntity;
import com.mobile.cloudcubic.home.project.accep_dispatch.ApplyAcceptanceMapActivity;
import com.mobile.cloudcubic.home.project.accep_dispatch.adapter.AdditionalPatrolProjectAdapter;
import com.mobile.cloudcubic.home.project.accep_dispatch.entity.AdditionalPatrolProject;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import java.util.ArrayList;
import java.util.List;

public class AdditionalPatrolFragment extends SingleBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * The same list instance is handed to the adapter and returned by getList, so it must be
     * changed in place, never reassigned, or the adapter would keep showing the old rows.
     */
    private List<AdditionalPatrolProject> mList = new ArrayList<>();
    private PullToRefreshScrollView mScrollView;
    private SideslipListView gencenter_list;
    private AdditionalPatrolProjectAdapter adapter;
    private String goResult;
    private ImageView rangeImg;
    private LinearLayout sign_history_linear;
    /**
     * Project id from the arguments; it goes into the detail request URL and is passed as the "id"
     * extra to the map activity.
     */
    private int id;
    private RelativeLayout range_rela;
    ArrayList<CurrencyEntity> choiselist = new ArrayList<>();
    private int pageIndex = 1;

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Relies on arguments set by newInstance; a fragment made another way has no bundle here
        // and this line would throw.
        id = getArguments().getInt("projectId");
        goResult = getArguments().getString("goResult");
        View v = inflater.inflate(R.layout.home_project_accep_dispatch_fragment_additionalpatrol_fragment, null);
        initViews(v);
        // Parses the passed-in JSON before any network call, so goResult must have the same
        // status/data.rows shape as the detail reply.
        setDataContent(goResult);
        return v;
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Request code 355 is how onSuccess routes this reply to setDataContent.
        _Volley().volleyRequest_GET("/newmobilehandle/applyAccept.ashx?action=detail&v=1.0&id=" + id, 355, this);
    }

    @Override
    protected void executeLoad() {

    }

    public List<AdditionalPatrolProject> getList() {
        return mList;
    }

    private void initViews(View v) {
        range_rela = (RelativeLayout) v.findViewById(R.id.range_rela);
        // Stretches the map container to full width, with its height taken from Utils.getUISize
        // with the factor 0.4.
        DynamicView.dynamicSizeLinear(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(), 0.4), range_rela);
        rangeImg = (ImageView) v.findViewById(R.id.range_img);
        sign_history_linear = (LinearLayout) v.findViewById(R.id.sign_history_linear);
        sign_history_linear.setOnClickListener(this);

        mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Resetting to 1 makes setDataContent clear the old rows before adding the new
                // ones instead of appending.
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up only ends the refresh animation and loads nothing.
                mScrollView.onRefreshComplete();
            }
        });

        gencenter_list = (SideslipListView) v.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        adapter = new AdditionalPatrolProjectAdapter(getActivity(), mList);
        gencenter_list.setAdapter(adapter);
        gencenter_list.setOnItemClickListener(this);
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                // 创建删除按钮
                SwipeMenuItem item2 = new SwipeMenuItem(getContext());
                item2.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                item2.setWidth(Utils.dp2px(getContext(), 100));
                item2.setTitle("删除");
                item2.setTitleSize(18);
                item2.setTitleColor(Color.WHITE);
                menu.addMenuItem(item2);
            }
        };
        gencenter_list.setMenuCreator(creator);
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                new AlertDialog(getContext()).builder()
                        .setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]")
                        .setMsg("您确定要删除该巡检项目？").setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes the row only from the in-memory list; no request is sent
                                // here, so the next refresh rebuilds the list from the server
                                // reply.
                                mList.remove(position);
                                adapter.notifyDataSetChanged();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                // false : close the menu; true : not close the menu
                return false;
            }
        });
    }

    /**
     * 回调方法
     *
     * @param result       执行后返回的值
     * @param requestCode  执行方法后的标识符
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        // The loading dialog and refresh state are ended before the request code is checked, so
        // they stop for every reply.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            setDataContent(result);
        } else if (requestCode == 357) {
            setContent(result);
        }
    }

    /**
     * 请求失败后调用
     *
     * @param error       失败原因
     * @param requestCode 执行方法后的标识符
     */
    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(getActivity(), error);
    }

    private void setDataContent(String result) {
        // A status other than 200 shows the server message and leaves the list and map unchanged.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
        } else {
            JSONArray rows = JSON.parseArray(JSON.parseObject(jsonObject.getString("data")).getString("rows"));
            String markers = "";
            // When rows is missing, the old list is kept, but the adapter is still notified and
            // the map is drawn with the fallback position.
            if (rows != null) {
                if (pageIndex == 1) {
                    mList.clear();
                }
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject obj = JSON.parseObject(rows.get(i).toString());
                    AdditionalPatrolProject entity = new AdditionalPatrolProject();
                    entity.id = obj.getIntValue("id");
                    entity.projectName = obj.getString("projectName");
                    entity.projectAddress = obj.getString("projectAddress");
                    entity.customerName = obj.getString("clientName");
                    // Coordinates are read only when the string is non-empty, so a missing value
                    // leaves the field at its default.
                    if (!TextUtils.isEmpty(obj.getString("lat")))
                        entity.lat = obj.getDoubleValue("lat");
                    if (!TextUtils.isEmpty(obj.getString("lon")))
                        entity.lon = obj.getDoubleValue("lon");
                    // Only a positive latitude adds a marker, in lon,lat order joined by ";". For
                    // example, rows (lat 22.5, lon 113.9) and (lat 23.1, lon 113.2) give
                    // "113.9,22.5;113.2,23.1". A row with latitude 0 is still listed but not
                    // mapped.
                    if (entity.lat > 0) {
                        if (TextUtils.isEmpty(markers)) {
                            markers = entity.lon + "," + entity.lat;
                        } else {
                            markers += (";" + entity.lon + "," + entity.lat);
                        }
                    }
                    mList.add(entity);
                }
            }
            adapter.notifyDataSetChanged();
            // With no project marker, the map falls back to the stored "latitude,longitude"
            // preference and zooms in to level 15. Otherwise it uses zoom level 4 and a different
            // marker icon, so widely spread projects can fit in one image.
            if (TextUtils.isEmpty(markers)) {
                markers = SharePreferencesUtils.getBasePreferencesStr(getActivity(), "latitude,longitude");
                ImagerLoaderUtil.getInstance(getActivity()).displayMyImage("https://restapi.amap.com/v3/staticmap?zoom=15&size=1000*400&markers=-1,https://m.vendor.example/image/icon_map_myplace.png,0:" + markers + "&key=YOUR_AMAP_KEY", rangeImg);
            } else {
                ImagerLoaderUtil.getInstance(getActivity()).displayMyImage("https://restapi.amap.com/v3/staticmap?zoom=4&size=1000*400&markers=-1,https://m.vendor.example/image/icon_apply_inspection2.png,0:" + markers + "&key=YOUR_AMAP_KEY", rangeImg);
            }
        }
    }

    /**
     * Parses rows of id, name and quantity into choiselist. Entries are appended and the list is
     * never cleared, so parsing the same reply twice gives duplicates.
     */
    private void setContent(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
        } else {
            JSONArray rows = JSON.parseArray(JSON.parseObject(jsonObject.getString("data")).getString("rows"));
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject obj = JSON.parseObject(rows.get(i).toString());
                    CurrencyEntity entity = new CurrencyEntity();
                    entity.id = obj.getIntValue("id");
                    entity.name = obj.getString("name");
                    entity.quantity = obj.getIntValue("quantity");
                    choiselist.add(entity);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sign_history_linear:
                // Opens the map screen for this project; the project id is the only extra sent.
                Intent intent = new Intent(getContext(), ApplyAcceptanceMapActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on this request and result code pair; any other result is ignored here.
        if (requestCode == 5475 && resultCode == 5414) {
            int position = -1;
            // Looks for a row with the returned project id. If one exists, nothing changes, which
            // keeps the same project from being added twice.
            for (int j = 0; j < mList.size(); j ++) {
                AdditionalPatrolProject entity = mList.get(j);
                if (entity.id == data.getIntExtra("projectId", 0)) {
                    position = j;
                    break;
                }
            }
            if (position == -1) {
                // The new row has no coordinates, so it is not marked on the map until the data is
                // reloaded.
                AdditionalPatrolProject entity = new AdditionalPatrolProject();
                entity.id = data.getIntExtra("projectId", 0);
                entity.projectName = data.getStringExtra("projectName");
                entity.projectAddress = data.getStringExtra("projectAddress");
                entity.customerName = data.getStringExtra("customerName");
                mList.add(entity);
                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Puts the project id and the initial JSON into the arguments that onCreate reads, so they
     * survive the fragment being recreated.
     */
    public static AdditionalPatrolFragment newInstance(int projectId, String goResult) {
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", projectId);
        bundle.putString("goResult", goResult);
        AdditionalPatrolFragment tabBasicsFragment = new AdditionalPatrolFragment();
        tabBasicsFragment.setArguments(bundle);
        return tabBasicsFragment;
    }
}
