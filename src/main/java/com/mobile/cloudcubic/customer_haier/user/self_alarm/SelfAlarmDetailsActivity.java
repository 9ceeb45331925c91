/*
 * Shows one project's alarm-status detail screen: the project name, a sideways list of items
 * without delivered material, a sideways list of exception entries, and a tree of progress nodes
 * with their child nodes. Three requests feed it, told apart by their code in onSuccess. 357 loads
 * the node tree once at start. 355, sent by getData at start and on pull-down, fills the name and
 * both sideways lists through Bind. 732 fetches delay details when a type 2 exception is tapped,
 * and its reply opens the delay dialog, which is built on first use and closed by its confirm
 * button.
 */
package com.mobile.cloudcubic.customer_haier.user.self_alarm;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.customer_haier.user.adapter.HaierSelfAlarmDetails2Adapter;
import com.mobile.cloudcubic.customer_haier.user.adapter.HaierSelfAlarmDetailsAdapter;
import com.mobile.cloudcubic.customer_haier.user.entity.SelfAlarmEntity;
import com.mobile.cloudcubic.home.project.change.OwnerChangeConfirmDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ProgressAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.ChildNode;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.home.project.dynamic.node.SinglePlanOrNodeDetailsNewsActivity;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelfAlarmDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Read from the intent, or 0 when the extra is missing, and used in request URLs and extras;
     * Bind later replaces it with the id from the 355 reply.
     */
    private int projectId;
    private TextView changeNameTx, recycler_refresh_tx, haier_materils_tx, haier_crash_tx;
    private PullToRefreshScrollView mScrollView;
    private RecyclerViewRelease mExpandListview;
    /**
     * Top-level progress nodes from the 357 reply. ProgressAdapter is built over this same list
     * object, so it is cleared and refilled in place and then the adapter is notified.
     */
    private List<ProgressNodeBean> lists = new ArrayList<>();
    private ProgressAdapter mAdapter;
    /**
     * Built once in onCreate from the starting projectId, so every reload posts to the same URL
     * even after Bind changes projectId.
     */
    private String nodeUrl;
    /**
     * 缺料
     */
    private RecyclerView mRecyclerGird;
    /**
     * Filled by Bind from weiJinLiaoRows; only id and name are set on each entry.
     */
    private HaierSelfAlarmDetailsAdapter mGridAdapter;
    private ArrayList<SelfAlarmEntity> mGridList = new ArrayList<>();
    /**
     * 撞单
     */
    private RecyclerView mRecyclerCrashGird;
    /**
     * Filled by Bind from exceptionRows; each entry's type (1, 2 or 3) picks both its badge color
     * and what a tap on it does.
     */
    private HaierSelfAlarmDetails2Adapter mGridCarshAdapter;
    private ArrayList<SelfAlarmEntity> mGridCarshList = new ArrayList<>();

    /**
     * 延迟开弹框
     */
    private Dialog mDealy;
    /**
     * Views of the delay dialog. All stay null until builder() runs, so the 732 handler builds the
     * dialog before writing text into them.
     */
    private LinearLayout diabg;
    private TextView delayNumber, startTime, createTime, beginTime;
    private Button determineBtn;
    /**
     * Posted as the date form field with the 355 and 732 requests; it is null when the intent has
     * no date extra.
     */
    private String date;

    @Override
    protected void onCreateView(Bundle arg0) {
        setContentView(R.layout.haier_user_selfalarm_selfalarmdetails_activity);
    }

    @Override
    protected String setTitleString() {
        return "场景可视状态详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        projectId = intent.getIntExtra("projectId", 0);
        date = intent.getStringExtra("date");
        nodeUrl = "/haier/alarm.ashx?action=statisticsdetail&projectid=" + projectId;
        initView();
        // Node tree request; its reply is handled under code 357, and pull-down refresh does not
        // send it again.
        _Volley().volleyRequest_GET("/haier/work_site.ashx?action=csplist&projectId=" + projectId, 357, this);
        getData();
    }

    private void initView() {
        haier_materils_tx = (TextView) findViewById(R.id.haier_materils_tx);
        haier_crash_tx = (TextView) findViewById(R.id.haier_crash_tx);
        recycler_refresh_tx = (TextView) findViewById(R.id.recycler_refresh_tx);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_area_material);
        changeNameTx = (TextView) findViewById(R.id.change_name_tx);
        mExpandListview = (RecyclerViewRelease) findViewById(R.id.recycler_refresh);
        // BOTH turns on pull-down and pull-up gestures; pull-up only ends the refresh because
        // nothing is paged.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                // Reuses code 355, so the reply goes through Bind just like the first load. This
                // goes through getData, so the date is posted as well.
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        // The adapter gets projectId as it stands now; an int is passed by value, so the later
        // change in Bind does not reach the adapter.
        mAdapter = new ProgressAdapter(this, lists, projectId);
        mExpandListview.setAdapter(mAdapter);
        // Nested scrolling is off so the list moves with the outer pull-to-refresh scroll view
        // instead of scrolling on its own.
        mExpandListview.setNestedScrollingEnabled(false);
        mExpandListview.setLinearLayoutManager(this, LinearLayoutManager.VERTICAL);
        mExpandListview.setItemTouchHelper();

        mRecyclerGird = (RecyclerView) findViewById(R.id.haier_materils_list);
        mRecyclerCrashGird = (RecyclerView) findViewById(R.id.haier_crash_list);
        mRecyclerGird.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerCrashGird.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mGridAdapter = new HaierSelfAlarmDetailsAdapter(this, R.layout.haier_user_selfalarm_selfalarmdetails_item, mGridList);
        mRecyclerGird.setAdapter(mGridAdapter);

        mGridCarshAdapter = new HaierSelfAlarmDetails2Adapter(this, R.layout.haier_user_selfalarm_selfalarmdetails_item2, mGridCarshList);
        mRecyclerCrashGird.setAdapter(mGridCarshAdapter);

        // A material entry opens the node detail screen by its cspId, with type 1.
        mGridAdapter.setDecorationIcon(new HaierSelfAlarmDetailsAdapter.DecorationIcon() {
            @Override
            public void itemClick(int position) {
                Intent inten = new Intent();
                inten.setClass(SelfAlarmDetailsActivity.this, SinglePlanOrNodeDetailsNewsActivity.class);
                inten.putExtra("projectId", projectId);
                inten.putExtra("cspId", mGridList.get(position).id);
                inten.putExtra("type", 1);
                startActivity(inten);
            }
        });
        mGridCarshAdapter.setDecorationIcon(new HaierSelfAlarmDetails2Adapter.DecorationIcon() {
            @Override
            public void itemClick(int position) {
                // Reads the type set by Bind. 1 opens node detail by id, 2 asks the server for
                // delay details under code 732 and shows the dialog when the reply arrives, and 3
                // opens the owner change confirmation. Any other type does nothing.
                if (mGridCarshList.get(position).type == 1) {
                    Intent intent = new Intent(SelfAlarmDetailsActivity.this, SinglePlanOrNodeDetailsNewsActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("id", mGridCarshList.get(position).id);
                    startActivity(intent);
                } else if (mGridCarshList.get(position).type == 2) {
//                    延期弹框
                    setLoadingDiaLog(true);
                    Map<String, String> map = new HashMap<>();
                    map.put("date", date);
                    _Volley().volleyStringRequest_POST("/haier/alarm.ashx?action=getdelayinfo&projectid=" + projectId + "&id=" + mGridCarshList.get(position).id, 732, map, SelfAlarmDetailsActivity.this);
                } else if (mGridCarshList.get(position).type == 3) {
                    Intent intent = new Intent(SelfAlarmDetailsActivity.this, OwnerChangeConfirmDetailsActivity.class);
                    intent.putExtra("id", mGridCarshList.get(position).id);
                    // This screen takes the project id as a string extra, hence the concatenation
                    // with an empty string.
                    intent.putExtra("projectIdStr", "" + projectId);
                    startActivity(intent);
                }
            }
        });
    }

    private void getData() {
        // Both onSuccess and onFailure clear the loading dialog, so each request started here ends
        // it whatever the outcome.
        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<>();
        map.put("date", date);
        _Volley().volleyStringRequest_POST(nodeUrl, 355, map, this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Done for every request code, because all three requests share this callback.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            Bind(result);
        } else if (requestCode == 357) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // Cleared only on status 200, so a failing reply keeps the previous tree on
                // screen.
                lists.clear();
                // data holds a JSON string that contains rows. The null check covers a reply
                // without rows and leaves the list empty.
                JSONArray rowsData = JSON.parseArray(JSON.parseObject(josnobj.getString("data")).getString("rows"));
                if (rowsData != null) {
                    for (int i = 0; i < rowsData.size(); i++) {
                        JSONObject rowJson = rowsData.getJSONObject(i);
                        ProgressNodeBean bean = new ProgressNodeBean();
                        bean.id = rowJson.getIntValue("id");
                        bean.status = rowJson.getIntValue("status");
                        bean.name = rowJson.getString("name");
                        bean.exception = rowJson.getString("exception");
                        bean.exceptionColor = rowJson.getString("exceptionColor");
                        bean.chilCount = rowJson.getIntValue("chilCount");
                        // The parent's video count comes from the cameraCount key.
                        bean.videoCount = rowJson.getIntValue("cameraCount");
                        bean.chilRows = new ArrayList<>();
                        JSONArray childArr = rowJson.getJSONArray("chilRows");
                        if (childArr != null) {
                            for (int j = 0; j < childArr.size(); j++) {
                                ChildNode node = new ChildNode();
                                JSONObject nodeJSON = childArr.getJSONObject(j);
                                node.id = nodeJSON.getIntValue("id");
                                node.name = nodeJSON.getString("name");
                                node.exception = nodeJSON.getString("exception");
                                node.exceptionColor = nodeJSON.getString("exceptionColor");
                                node.status = nodeJSON.getIntValue("status");
                                node.chilCount = nodeJSON.getIntValue("chilCount");
                                // The videoStatus key lands in the field named videoStutus.
                                node.videoStutus = nodeJSON.getIntValue("videoStatus");
                                bean.chilRows.add(node);
                            }
                        }
                        lists.add(bean);
                    }
                }
                mAdapter.notifyDataSetChanged();
                // The empty-state text shows only when no top-level node came back; for example,
                // rows of [] leaves lists empty and shows it.
                if (lists.size() == 0) {
                    recycler_refresh_tx.setVisibility(View.VISIBLE);
                } else {
                    recycler_refresh_tx.setVisibility(View.GONE);
                }
            } else {
                ToastUtils.showShortCenterToast(SelfAlarmDetailsActivity.this, josnobj.getString("msg"));
            }
        } else if (requestCode == 732) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                JSONObject jsonData = JSON.parseObject(josnobj.getString("data"));
                // The dialog is built once and then reused. builder() must run before the setText
                // calls below because it creates those views.
                if (mDealy != null) {
                    mDealy.show();
                } else {
                    builder();
                    mDealy.show();
                }
                delayNumber.setText("延期" + jsonData.getString("days") + "天");
                startTime.setText("" + jsonData.getString("delayBeginTime"));
                // Each line shows a range as start-end: first the delayed plan, then the original
                // plan.
                createTime.setText("计划：" + jsonData.getString("delayPlansToStart") + "-" + jsonData.getString("delayPlannedCompletion"));
                beginTime.setText("计划：" + jsonData.getString("plansToStart") + "-" + jsonData.getString("plannedCompletion"));
            } else {
                ToastUtils.showShortCenterToast(SelfAlarmDetailsActivity.this, josnobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Same cleanup as onSuccess, so a failed pull-down does not leave the spinner running.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    private void Bind(String json) {
        JSONObject jsonobj = Utils.jsonIsTrue(json);
        // A non-200 reply shows its msg through DialogBox and leaves both lists as they were.
        if (jsonobj.getIntValue("status") == 200) {
            JSONObject jsonData = JSON.parseObject(jsonobj.getString("data"));
            // Replaces projectId with the server's id. Later taps use this new value, while
            // nodeUrl and the progress adapter keep the value from onCreate.
            projectId = jsonData.getIntValue("id");
            changeNameTx.setText(jsonData.getString("projectName"));
//            未进料  缺料
            mGridList.clear();
            JSONArray rowsData = JSON.parseArray(jsonData.getString("weiJinLiaoRows"));
            if (rowsData != null) {
                for (int i = 0; i < rowsData.size(); i++) {
                    JSONObject rowJson = rowsData.getJSONObject(i);
                    SelfAlarmEntity entity = new SelfAlarmEntity();
                    entity.id = rowJson.getIntValue("id");
                    entity.name = rowJson.getString("name");
                    mGridList.add(entity);
                }
            }
            mGridAdapter.notifyDataSetChanged();
            if (mGridList.size() == 0) {
                haier_materils_tx.setVisibility(View.VISIBLE);
            } else {
                haier_materils_tx.setVisibility(View.GONE);
            }
//            异常  撞单
            mGridCarshList.clear();
            JSONArray exceptionRows = JSON.parseArray(jsonData.getString("exceptionRows"));
            if (exceptionRows != null) {
                for (int i = 0; i < exceptionRows.size(); i++) {
                    JSONObject rowJson = exceptionRows.getJSONObject(i);
                    SelfAlarmEntity entity = new SelfAlarmEntity();
                    entity.id = rowJson.getIntValue("id");
                    entity.type = rowJson.getIntValue("type");
                    // Badge color by type; any other type leaves statusbackcolor unassigned here.
                    if (entity.type == 1) {
                        entity.statusbackcolor = "#FF7783AE";
                    } else if (entity.type == 2) {
                        entity.statusbackcolor = "#FF91B123";
                    } else if (entity.type == 3) {
                        entity.statusbackcolor = "#FFE6554C";
                    }
                    entity.name = rowJson.getString("name");
                    entity.typeStr = rowJson.getString("typeStr");
                    // The createTime key is stored in the time field.
                    entity.time = rowJson.getString("createTime");
                    entity.days = rowJson.getString("days");
                    entity.delayBeginTime = rowJson.getString("delayBeginTime");
                    entity.delayPlansToStart = rowJson.getString("delayPlansToStart");
                    entity.delayPlanedCompletion = rowJson.getString("delayPlanedCompletion");
                    mGridCarshList.add(entity);
                }
            }
            mGridCarshAdapter.notifyDataSetChanged();
            // The empty text for this list shows only when no exception row was parsed.
            if (mGridCarshList.size() == 0) {
                haier_crash_tx.setVisibility(View.VISIBLE);
            } else {
                haier_crash_tx.setVisibility(View.GONE);
            }

        } else {
            DialogBox.alertFins(SelfAlarmDetailsActivity.this, jsonobj.getString("msg"));
        }
    }

    /**
     * Fills the delay dialog from the entry Bind cached instead of from a 732 reply, and shows
     * only delayPlansToStart and delayPlanedCompletion as two separate lines. The dialog views
     * must exist, so builder() has to have run first, and position must be inside mGridCarshList.
     */
    private void setDelayData(int position) {
        delayNumber.setText("延期" + mGridCarshList.get(position).days + "天");
        startTime.setText("" + mGridCarshList.get(position).delayBeginTime);
        createTime.setText("计划：" + mGridCarshList.get(position).delayPlansToStart);
        beginTime.setText("计划：" + mGridCarshList.get(position).delayPlanedCompletion);
    }

    @Override
    public void onClick(View v) {
        // builder() registers the confirm button with this listener. It dismisses the dialog but
        // keeps it, so the next 732 reply can show it again.
        switch (v.getId()) {
            case R.id.determine_btn:
                if (mDealy != null) {
                    mDealy.dismiss();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps from company_list are ignored. Any other list opens the photo viewer titled 延期说明 at
        // the tapped position, with the image list passed under img_data.
        switch (parent.getId()) {
            case R.id.company_list:

                break;
            default:
                ArrayList<PicsItems> thedatas = new ArrayList<>();
                Intent intent = new Intent(this,
                        PhotoViewActivity.class);
                Bundle data = new Bundle();
                data.putInt("position", position);
                data.putString("title", "延期说明");
                intent.putExtra("data", data);
                intent.putExtra("img_data", thedatas);
                startActivity(intent);
                break;
        }
    }

    private void builder() {
        //      延迟时间弹框
        View view = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_activity_signleplanornode_dialog, null);
        diabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        delayNumber = (TextView) view.findViewById(R.id.delay_number_tx);
        startTime = (TextView) view.findViewById(R.id.start_time_tx);
        createTime = (TextView) view.findViewById(R.id.create_time_tx);
        beginTime = (TextView) view.findViewById(R.id.begin_time_tx);
        determineBtn = (Button) view.findViewById(R.id.determine_btn);
        mDealy = new Dialog(this, R.style.AlertDialogStyle);
        mDealy.setContentView(view);
        // Width is 85% of DynamicView.dynamicWidth, cut to an int: 1080 gives 918. The height
        // wraps its content.
        diabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));
        // Clicks on the confirm button come back to onClick, which dismisses the dialog.
        determineBtn.setOnClickListener(this);
    }
}
