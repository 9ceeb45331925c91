/*
 * Runs the inspection dispatch screen. It loads the projects for the projectId passed in the
 * intent, lets the user pick a start time, a supervisor and extra projects, and posts the dispatch
 * either as a draft or as a submission. mList is the shared state: the adapter displays it,
 * swipe-delete removes from it, project-picker results append to it, and the map image, the POST
 * body and the map screen all read it. Request code 355 marks the initial project load and 20872
 * marks the save/submit post, both handled in onSuccess. Activity results 16 and 5475 bring back
 * the supervisor and the projects, and the sumbittype flag blocks repeated posts until a failure
 * clears it.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.accep_dispatch.adapter.InspectionDispatchProjectAdapter;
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
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @action 巡检派单
 */
@SuppressLint("HandlerLeak")
public class InspectionDispatchActivity extends BaseActivity implements View.OnClickListener {

    private int projectId;
    private TextView mRemarkEdit, startBtn, create_workers_tx, save_workers_tx, submit_tx, inspection_jl_bt, map_hint_tx;
    private LinearLayout mClickDateTimeLinear, mClickInspectionLinear, putitaway_linear, sign_history_linear;

    private View map_hint_view;
    /**
     * Stays 0 until the supervisor picker returns a numeric id, and is posted as-is, so "0" goes
     * to the server when no supervisor was chosen.
     */
    private int gcsupervisionId;//监理Id
    //状态保持状态(防抖)
    private Boolean sumbittype = true;
    private InspectionDispatchProjectAdapter adapter;
    /**
     * Backing list for the adapter, the static-map markers, the projectIds parameter and the map
     * screen extra; every change must be followed by adapter.notifyDataSetChanged() to keep the
     * list view in step.
     */
    private List<AdditionalPatrolProject> mList = new ArrayList<>();
    private SideslipListView gencenter_list;//项目选择集合
    //地图对象和地图高度
    private ImageView rangeImg;
    private RelativeLayout range_rela;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);

        mRemarkEdit = findViewById(R.id.remark_edit);
        startBtn = findViewById(R.id.startDate_bt);
        mClickDateTimeLinear = findViewById(R.id.click_date_time_linear);
        mClickDateTimeLinear.setOnClickListener(this);
        mClickInspectionLinear = findViewById(R.id.click_inspection_jl_linear);
        mClickInspectionLinear.setOnClickListener(this);
        putitaway_linear = findViewById(R.id.putitaway_linear);
        putitaway_linear.setOnClickListener(this);
        create_workers_tx = findViewById(R.id.create_workers_tx);
        create_workers_tx.setOnClickListener(this);
        save_workers_tx = findViewById(R.id.save_workers_tx);
        save_workers_tx.setOnClickListener(this);
        submit_tx = findViewById(R.id.submit_tx);
        submit_tx.setOnClickListener(this);

        inspection_jl_bt = findViewById(R.id.inspection_jl_bt);
        map_hint_tx = findViewById(R.id.map_hint_tx);
        map_hint_view = findViewById(R.id.map_hint_view);

        // Pre-fills the start time with the current moment to the minute, so the "请选择" check on
        // save and submit only fires if that text is ever set back.
        try {
            Date date = new Date();
            DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            startBtn.setText(fmt.format(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //地图展示
        range_rela = findViewById(R.id.range_rela);
        // Gives the map container width -1, the value of LayoutParams.MATCH_PARENT, and a height
        // taken from Utils.getUISize with the factor 0.4.
        DynamicView.dynamicSizeLinear(-1, Utils.getUISize(InspectionDispatchActivity.this, 0.4), range_rela);
        rangeImg = findViewById(R.id.range_img);
        sign_history_linear = findViewById(R.id.sign_history_linear);
        sign_history_linear.setOnClickListener(this);

        gencenter_list = findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        adapter = new InspectionDispatchProjectAdapter(this, mList);
        gencenter_list.setAdapter(adapter);

        //侧滑删除icon
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            // Builds one red delete item, 100dp wide, for each swiped row; its index is 0, which
            // is why the click listener ignores the index argument.
            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item2 = new SwipeMenuItem(InspectionDispatchActivity.this);
                item2.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                item2.setWidth(Utils.dp2px(InspectionDispatchActivity.this, 100));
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
                // Deletion waits for the confirm button, and the dialog cannot be dismissed by
                // cancelling, so the row only goes when the user presses "确定".
                new AlertDialog(InspectionDispatchActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("您确定要删除该巡检项目？").setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The captured position is the row index in mList, since the
                                // adapter is built directly on that list.
                                mList.remove(position);
                                adapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                return false;
            }
        });

        try {
            // Shows the user's own position on the static map at zoom 15, using the stored
            // "latitude,longitude" preference as the marker coordinates; any exception is only
            // printed, so the screen still opens without a map.
            ImagerLoaderUtil.getInstance(this).displayMyImage("https://restapi.amap.com/v3/staticmap?zoom=15" +
                    "&size=1000*400&markers=-1,https://app.example/image/icon_map_myplace.png,0:" + SharePreferencesUtils.getBasePreferencesStr(this, "latitude,longitude") + "&key=YOUR_AMAP_KEY", rangeImg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //默认获取数据
        setLoadingDiaLog(true);
        // Starts the project-list load with the loading dialog shown; onSuccess handles the
        // response under code 355 and onFailure under any code.
        _Volley().volleyRequest_GET("/newmobilehandle/applyAccept.ashx?action=checkprojectlist&projectId=" + projectId, 355, InspectionDispatchActivity.this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Parses data.rows into AdditionalPatrolProject entries and appends them to mList; the
        // list is never cleared here, so a second 355 response would add duplicates.
        if (code == 355) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                JSONObject josnobj = JSON.parseObject(jsonobj.getString("data"));
                JSONArray row = JSON.parseArray(josnobj.getString("rows"));
                if (row != null) {
                    JSONObject obj;
                    for (int i = 0; i < row.size(); i++) {
                        // Each row is re-parsed from its string form, and null results are skipped
                        // rather than added as empty entries.
                        obj = JSON.parseObject(row.get(i).toString());
                        if (obj != null) {
                            AdditionalPatrolProject entity = new AdditionalPatrolProject();
                            entity.id = obj.getIntValue("id");
                            entity.projectName = obj.getString("projectName");
                            entity.projectAddress = obj.getString("projectAddress");
                            entity.customerName = obj.getString("clientName");
                            entity.programManager = obj.getString("programManager");
                            entity.checkcount = obj.getString("checkcount");
                            entity.lastdayStr = obj.getString("lastdayStr");
                            try {
                                // Missing lat or lon give 0, so such a project is left out of the
                                // map markers, which keep only latitudes above 0.
                                entity.lat = obj.getDoubleValue("lat");
                                entity.lon = obj.getDoubleValue("lon");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mList.add(entity);
                        }
                    }
                }
                // Runs even when rows is null, so the empty view from ScrollConstants can show for
                // an empty result.
                adapter.notifyDataSetChanged();
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (code == 20872) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            // On status 200 sumbittype stays false, so no further save or submit can be sent from
            // this screen; on any other status it is reset so the user can retry after reading the
            // message.
            if (josnobj.getIntValue("status") == 200) {
                DialogBox.alertFins(this, josnobj.getString("msg"));
            } else {
                sumbittype = true;
                ToastUtils.showShortCenterToast(this, josnobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Any failed request, including the initial load, re-opens the submit gate and hides the
        // loading dialog.
        sumbittype = true;
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_accep_dispatch_inspectiondispatch_activity);
    }

    @Override
    protected String setTitleString() {
        return "巡检派单";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result from the supervisor picker started with request code 16; only result code 256 is
        // taken.
        if (requestCode == 16 && resultCode == 256) {
            try {
                // If "addId" is not a number, the exception is caught before the label is set, so
                // both the id and the shown name keep their earlier values.
                gcsupervisionId = Integer.parseInt(data.getStringExtra("addId"));
                inspection_jl_bt.setText(data.getStringExtra("addName"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 5475 && resultCode == 5414) {
            // Looks for an existing entry with the returned projectId, so picking a project that
            // is already listed adds nothing but still redraws the map.
            int position = -1;
            AdditionalPatrolProject entity;
            for (int i = 0; i < mList.size(); i++) {
                entity = mList.get(i);
                if (entity.id == data.getIntExtra("projectId", 0)) {
                    position = i;
                    break;
                }
            }
            if (position == -1) {
                //数据未包含则添加
                entity = new AdditionalPatrolProject();
                // A missing "projectId" extra gives id 0, and a missing lat or lon gives 0.0,
                // which leaves the entry off the map.
                entity.id = data.getIntExtra("projectId", 0);
                entity.projectName = data.getStringExtra("projectName");
                entity.projectAddress = data.getStringExtra("projectAddress");
                entity.customerName = data.getStringExtra("customerName");
                entity.programManager = data.getStringExtra("programManager");
                entity.checkcount = data.getStringExtra("checkcount");
                entity.lastdayStr = data.getStringExtra("lastdayStr");

                entity.lat = data.getDoubleExtra("lat", 0);
                entity.lon = data.getDoubleExtra("lon", 0);
                mList.add(entity);
                adapter.notifyDataSetChanged();
            }
            //加载地图
            String markers = "";
            // Joins lon,lat pairs with ";" for the static map. For example, projects at lon 113.3
            // lat 23.1 and lon 114.0 lat 22.5 give "113.3,23.1;114.0,22.5", and a project with lat
            // 0 or lower is skipped.
            for (int i = 0; i < mList.size(); i++) {
                entity = mList.get(i);
                if (entity.lat > 0) {
                    if (TextUtils.isEmpty(markers)) {
                        markers = entity.lon + "," + entity.lat;
                    } else {
                        markers += ";" + entity.lon + "," + entity.lat;
                    }
                }
            }//判断是否有坐标点，否则则定位坐标
            // With no usable project coordinates, falls back to the user's stored position at zoom
            // 15, the same image as in onCreate.
            if (TextUtils.isEmpty(markers)) {
                markers = SharePreferencesUtils.getBasePreferencesStr(this, "latitude,longitude");
                ImagerLoaderUtil.getInstance(this).displayMyImage("https://restapi.amap.com/v3/staticmap?zoom=15" +
                        "&size=1000*400&markers=-1,https://app.example/image/icon_map_myplace.png,0:" + markers + "&key=YOUR_AMAP_KEY", rangeImg);
            } else {
                // With project markers, zooms out to level 4 and uses the inspection icon, so
                // points that are far apart still fit in one image.
                ImagerLoaderUtil.getInstance(this).displayMyImage("https://restapi.amap.com/v3/staticmap?zoom=4" +
                        "&size=1000*400&markers=-1,https://app.example/image/icon_apply_inspection2.png,0:" + markers + "&key=YOUR_AMAP_KEY", rangeImg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_date_time_linear://开始时间
                // The picked time string replaces the start label directly, so its format is
                // whatever DateTimeDialog returns, not the yyyy-MM-dd HH:mm used at startup.
                new DateTimeDialog(InspectionDispatchActivity.this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                    @Override
                    public void getDateTime(String time) {
                        startBtn.setText(time);
                    }
                }).show();
                break;
            case R.id.click_inspection_jl_linear://监理选择
                // Opens the personnel picker with num 1 in the "data" bundle; the chosen id and
                // name come back through onActivityResult under request code 16.
                Intent intent = new Intent(this, XZPersonnelActivity.class);
                Bundle data = new Bundle();
                data.putInt("num", 1);
                intent.putExtra("data", data);
                startActivityForResult(intent, 16);
                break;
            case R.id.putitaway_linear:
                //展开收起地图模块
                if (range_rela.getVisibility() == View.VISIBLE) {
                    range_rela.setVisibility(View.GONE);
                    map_hint_tx.setText("展开地图");
                    map_hint_view.setRotation(0);
                } else {
                    range_rela.setVisibility(View.VISIBLE);
                    map_hint_tx.setText("收起地图");
                    map_hint_view.setRotation(180);
                }
                break;
            case R.id.create_workers_tx:
                // The picked project comes back under request code 5475 with result code 5414,
                // where it is added to mList if new.
                startActivityForResult(new Intent(this, InspectionDispatchProjectActivity.class), 5475);
                break;
            case R.id.save_workers_tx://暂存
                // Compares the label against the placeholder text; the start time was pre-filled
                // in onCreate, so this only matters if the label shows "请选择".
                if (startBtn.getText().equals("请选择")) {
                    Toast.makeText(getApplicationContext(), "请选择日期", Toast.LENGTH_SHORT).show();
                    break;
                }
                // sumbittype works as a debounce: it is set false before the request is sent and
                // set true again only by a failure or a non-200 reply.
                if (sumbittype) {
                    sumbittype = false;
                    setLoadingDiaLog(true);
                    Map<String, String> map = new HashMap<>();
                    //遍历mList
                    String projectIds = "";
                    // Builds a comma-separated id list from mList in display order; ids 12, 7 and
                    // 30 give "12,7,30", and an empty list sends an empty string.
                    for (int i = 0; i < mList.size(); i++) {
                        if (TextUtils.isEmpty(projectIds)) {
                            projectIds = mList.get(i).id + "";
                        } else {
                            projectIds += "," + mList.get(i).id;
                        }
                    }
                    map.put("projectIds", projectIds);
                    map.put("gcsupervision", "" + gcsupervisionId);
                    map.put("acceptanceDate", startBtn.getText().toString());//时间
                    map.put("remark", mRemarkEdit.getText().toString());
                    // type=0 marks this post as a draft (暂存) and the submit button below sends
                    // type=1; both replies come back under code 20872.
                    _Volley().volleyStringRequest_POST("/newmobilehandle/applyAccept.ashx?action=checkadd&type=0", 20872, map, InspectionDispatchActivity.this);
                }
            case R.id.submit_tx://提交
                if (startBtn.getText().equals("请选择")) {
                    Toast.makeText(getApplicationContext(), "请选择日期", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (sumbittype) {
                    sumbittype = false;
                    setLoadingDiaLog(true);
                    Map<String, String> map = new HashMap<>();
                    //遍历mList
                    String projectIds = "";
                    for (int i = 0; i < mList.size(); i++) {
                        if (TextUtils.isEmpty(projectIds)) {
                            projectIds = mList.get(i).id + "";
                        } else {
                            projectIds += "," + mList.get(i).id;
                        }
                    }
                    map.put("projectIds", projectIds);
                    map.put("gcsupervision", "" + gcsupervisionId);
                    map.put("acceptanceDate", startBtn.getText().toString());//时间
                    map.put("remark", mRemarkEdit.getText().toString());
                    _Volley().volleyStringRequest_POST("/newmobilehandle/applyAccept.ashx?action=checkadd&type=1", 20872, map, InspectionDispatchActivity.this);
                }
                break;
            case R.id.sign_history_linear://地图
                // Hands the whole mList to the map screen as a Serializable extra, so the entries
                // shown there are the ones currently in the list, including projects added or
                // deleted on this screen.
                startActivity(new Intent(this, ApplyAcceptanceMapActivity.class).putExtra("markerlist", (Serializable) mList));
                break;
        }
    }

}
