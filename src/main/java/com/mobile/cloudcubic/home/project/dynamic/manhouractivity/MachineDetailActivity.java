/*
 * Shows a paged list of items for one project, filtered by keyword, a category picked from a tree
 * and a type picked from a grid, and returns the tapped item's id and name to the caller.
 * onCreateView reads the filters from the launching intent, initViews wires the views, and getData
 * posts the list request under code 732. When the first page arrives and no type options are
 * loaded yet, onSuccess also asks for the type options (357) and the category tree (5717). The
 * filter fields and pageIndex are shared by the tabs, panel buttons, pull gestures and search
 * result, and each of these resets or changes them before calling getData.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.adapter.AllCustomerScreenTextAdapter;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.project.ProjectSearchActivity;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter.MachineMaterialAdapter;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter.MachineSimpleAdapter;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter.MachineTreeListAdapter;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.MachineBeans;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.MachineNode;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.MaterialInfoBeans;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every network response comes back through onSuccess or onFailure, told apart by the integer code
 * given with each request.
 */
public class MachineDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, ScreenTermTabView.onScreenTabCick, AdapterView.OnItemClickListener {
    /**
     * projectId, classifyType and id become URL parameters of the list request; each defaults to 0
     * when the intent lacks the extra.
     */
    private int projectId;
    private int classifyType;
    private int id;
    private ListViewScroll mMachineLv;
    private MachineMaterialAdapter machineMaterialAdapter;
    private ScreenTermTabView tabBtn;
    private List<MaterialInfoBeans> materialInfoBeansList = new ArrayList<>();
    private PullToRefreshScrollView mPullScrollView;
    /**
     * One-based page number: 1 makes onSuccess replace the list, and any higher value makes it
     * append.
     */
    private int pageIndex = 1;
    private String keyWord = "";
    private View mViewList;
    private GridView mTypeList;
    private AllCustomerScreenTextAdapter mScreenAdapter;
    private RelativeLayout mListRela;
    /**
     * isScreen1 and isScreen2 are 1 while the left or centre tab's panel is open;
     * setClearNumberScreen writes both together, so at most one is 1 at a time.
     */
    private int isScreen1;
    private int isScreen2;
    /**
     * Type options for the grid; state 1 marks the selected entry, and an empty list on a
     * first-page load triggers a fetch of the filter data.
     */
    private ArrayList<ChangeScreen> mStateList = new ArrayList<>();
    private ListView mChildList;
    private MachineSimpleAdapter mAdapter;
    /**
     * Flat id/pid/name rows from the 5717 response, handed to the tree adapter.
     */
    private List<MachineBeans> machineParentBaeanses = new ArrayList<>();

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_worker_machine_classify);
        classifyType = getIntent().getIntExtra("type", 0);
        id = getIntent().getIntExtra("id", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationImage(R.mipmap.icon_all_search_sel);
        // initViews must run before getData, because onSuccess and onFailure touch mPullScrollView
        // and the adapters.
        initViews();
        getData();
    }

    /**
     * Only the keyword goes in the POST body; the filters go in the URL, so id=5, projectId=12 and
     * classifyType=3 give "...&id=5&projectid=12&quotatypeid=3". The page and page size go along,
     * and the reply arrives under code 732.
     */
    public void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", keyWord);
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST_PAGE("/mobileHandle/myproject/workPersonHourHandler.ashx?action=quotatypedetaillist&id=" + id +"&projectid="+projectId+"&quotatypeid="+ classifyType,
                pageIndex, Config.pageSize, 732, params, this);
    }

    private void initViews() {
        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        // Only the first two tabs get a label and are enabled; tabRight and tabRight1 do nothing.
        tabBtn.setContent("工料机", "类型", "", "");
        tabBtn.setSettingTable(1, 1, 0, 0);
        tabBtn.setOnTabClick(this);

        mListRela = (RelativeLayout) findViewById(R.id.list_rela);
        mChildList = (ListView) findViewById(R.id.type_child_list);
        DynamicView.dynamicSizeLinear(-1, Utils.getUISize(this, 1.2), mChildList);

        mTypeList = (GridView) findViewById(R.id.type_list);
        mTypeList.setOnItemClickListener(this);
        mViewList = findViewById(R.id.list_view);
        mViewList.setOnClickListener(this);
        findViewById(R.id.clear_screen_tx).setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);

        machineMaterialAdapter = new MachineMaterialAdapter(this, materialInfoBeansList);
        mMachineLv = (ListViewScroll) findViewById(R.id.lv_machine);
        // Sets the list's empty view before the adapter is attached.
        ScrollConstants.setListViewEmpty(mMachineLv, this);
        mMachineLv.setAdapter(machineMaterialAdapter);
        // The adapter is backed by materialInfoBeansList, so a row's position indexes that same
        // list.
        mMachineLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // hand the picked item back to the caller
                Intent intent = new Intent();
                intent.putExtra("workTypeId", materialInfoBeansList.get(position).id);
                intent.putExtra("machineName", materialInfoBeansList.get(position).name);
                // The caller recognises the pick by result code 342; the activity then closes.
                setResult(342, intent);
                finish();
            }
        });

        mPullScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        ScrollConstants.setScrollInit(mPullScrollView, PullToRefreshBase.Mode.BOTH, true);
        mPullScrollView.setOnRefreshListener(this);

        mScreenAdapter = new AllCustomerScreenTextAdapter(this, mStateList);
        mTypeList.setAdapter(mScreenAdapter);
    }

    @Override
    protected String setTitleString() {
        return "选择工料机";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Opens the shared search screen in mode 7; onActivityResult handles its reply under
        // request code 294.
        startActivityForResult(new Intent(this, ProjectSearchActivity.class).putExtra("type", 7), 294);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onSuccess(String result, int code) {
        // These run before the code is checked, so the spinner and refresh indicator stop
        // whichever request answered.
        setLoadingDiaLog(false);
        mPullScrollView.onRefreshComplete();
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        // Type options replace mStateList as a whole; a null data array leaves the old options in
        // place.
        if (code == 357) {
            if (jsonIsTrue.getIntValue("status") == 200) {
                JSONArray jsonArray = jsonIsTrue.getJSONArray("data");
                if (jsonArray != null) {
                    mStateList.clear();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject j1 = jsonArray.getJSONObject(i);
                        ChangeScreen entity = new ChangeScreen();
                        entity.id = j1.getIntValue("ID");
                        entity.name = j1.getString("Name");
                        mStateList.add(entity);
                    }
                    mScreenAdapter.notifyDataSetChanged();
                }
            } else {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        } else if (code == 5717) {
            // The category tree is rebuilt from scratch on each 5717 reply.
            if (jsonIsTrue.getIntValue("status") == 200) {
                JSONArray jsonArray = jsonIsTrue.getJSONObject("data").getJSONArray("rows");
                if (jsonArray != null) {
                    machineParentBaeanses.clear();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject j1 = jsonArray.getJSONObject(i);
                        machineParentBaeanses.add(new MachineBeans(j1.getIntValue("id"), j1.getIntValue("pid"), j1.getString("name")));
                    }
                    try {
                        mAdapter = new MachineSimpleAdapter<>(mChildList, this, machineParentBaeanses, 3);
                        mAdapter.setOnTreeNodeClickListener(new MachineTreeListAdapter.OnTreeNodeClickListener() {
                            @Override
                            public void onClick(MachineNode node, int position) {
                                // Only a node with no children is used as a category filter, which
                                // sets id and reloads the first page with the panel closed.
                                if (node.getChildren().size() == 0) {
                                    // The reload starts again from the first page.
                                    pageIndex = 1;
                                    id = node.getId();
                                    setClearNumberScreen(0, 0);
                                    mListRela.setVisibility(View.GONE);
                                    tabBtn.setClearStyle();
                                    getData();
                                }
                            }
                        });
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();

                    }
                    mChildList.setAdapter(mAdapter);
                }
            } else {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        } else if (code == 732) {
            if (jsonIsTrue.getIntValue("status") == 200) {
                // Clearing happens only on the first page, so refreshes replace the list while
                // later pages add to it.
                if (pageIndex == 1) {
                    materialInfoBeansList.clear();
                    // Filter data is requested at most once while options exist; if the type
                    // config returns no rows, the next first-page load asks again.
                    if (mStateList.size() == 0) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/workPersonHourHandler.ashx?action=getquotatypeconfig", 357, this);

                        _Volley().GETCODE_GET("/mobileHandle/myproject/workPersonHourHandler.ashx?action=quotatypelist&projectid="+projectId, 5717, this);
                    }
                }
                // A null rows array adds nothing, but the adapter is still notified.
                JSONArray jsonArray = jsonIsTrue.getJSONObject("data").getJSONArray("rows");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject j1 = jsonArray.getJSONObject(i);
                        Log.e("MachineDetail", "onSuccess: " + j1);
                        MaterialInfoBeans materialInfoBeans = new MaterialInfoBeans();
                        materialInfoBeans.id = j1.getIntValue("id");
                        materialInfoBeans.name = j1.getString("name");
                        materialInfoBeans.classIfy = j1.getString("quotaType");
                        materialInfoBeans.price = j1.getString("basePrice");
                        materialInfoBeans.referencePrice = j1.getString("marketPrice");
                        materialInfoBeans.number = j1.getString("number");
                        materialInfoBeans.unit = j1.getString("unitName");
                        materialInfoBeans.size = j1.getString("spec");
                        materialInfoBeansList.add(materialInfoBeans);
                    }
                }
                machineMaterialAdapter.notifyDataSetChanged();
            } else {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // A failed request only stops the indicators and shows a toast; the list stays as it was.
        mPullScrollView.onRefreshComplete();
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page is raised before the request, so the reply is appended because pageIndex is no
        // longer 1.
        pageIndex++;
        getData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_btn:
                // Applies the pending classifyType and id: the panel closes, both tab flags reset,
                // and page 1 is fetched.
                pageIndex = 1;
                setClearNumberScreen(0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
                break;
            case R.id.list_view:
                // Tapping the dimmed area closes the panel without reloading.
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                setClearNumberScreen(0, 0);
                break;
            case R.id.clear_screen_tx:
                // Clears the category and type filters and unmarks every grid entry; nothing is
                // reloaded until submit.
                classifyType = 0;
                id = 0;
                setStateDataClearState();
                mScreenAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void tabLeft() {
        // On the first tap the panel opens with the category tree, with the grid, the header text
        // and the bottom buttons hidden; tapping again closes it. Flags (1,0) mean a centre tap
        // that follows opens the grid instead of closing.
        if (isScreen1 == 0) {
            findViewById(R.id.screen_tx).setVisibility(View.GONE);
            findViewById(R.id.bottom_layout).setVisibility(View.GONE);
            setClearNumberScreen(1, 0);
            mChildList.setVisibility(View.VISIBLE);
            mTypeList.setVisibility(View.GONE);
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen1 = 0;
        }
    }

    @Override
    public void tabCenter() {
        // Same pattern as tabLeft, but it shows the type grid with its header and the submit and
        // clear buttons.
        if (isScreen2 == 0) {
            findViewById(R.id.screen_tx).setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.screen_tx)).setText("类型");
            setClearNumberScreen(0, 1);
            mChildList.setVisibility(View.GONE);
            mTypeList.setVisibility(View.VISIBLE);
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen2 = 0;
        }
    }

    private void setStateDataClearState() {
        // Resetting all states keeps at most one grid entry marked.
        for (int i = 0; i < mStateList.size(); i++) {
            mStateList.get(i).state = 0;
        }
    }

    private void setClearNumberScreen(int s1, int s2) {
        isScreen1 = s1;
        isScreen2 = s2;
    }

    @Override
    public void tabRight() {

    }

    @Override
    public void tabRight1() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards against other lists sharing this listener; the item list uses its own anonymous
        // listener.
        if (parent.getId() == R.id.type_list) {
            // All marks are cleared first, so the tapped entry's state is 0 here and its id
            // becomes classifyType. The choice takes effect only when submit triggers a reload.
            setStateDataClearState();
            pageIndex = 1;
            ChangeScreen entity = mStateList.get(position);
            if (entity.state == 0) {
                classifyType = entity.id;
                entity.state = 1;
            } else {
                classifyType = 0;
                entity.state = 0;
            }
            mStateList.set(position, entity);
            mScreenAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open filter panel rather than the screen, and finishes only when no panel
        // is shown. It returns false for back, and other keys go to the superclass.
        boolean z = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListRela.getVisibility()== View.VISIBLE){
                setClearNumberScreen(0,0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            }else {
                finish();
            }
        } else {
            z = super.onKeyDown(keyCode, event);
        }
        return z;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 338 from the search screen counts, and the "&keyword=" prefix is
        // stripped, so "&keyword=pump" becomes "pump" before page 1 is reloaded.
        if (requestCode == 294 && resultCode == 338) {
            pageIndex = 1;
            keyWord = data.getStringExtra("searchStr").replace("&keyword=", "");
            getData();
        }
    }
}
