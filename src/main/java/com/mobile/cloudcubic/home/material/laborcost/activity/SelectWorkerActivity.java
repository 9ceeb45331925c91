/*
 * Lets the user pick one worker for a project and hands the chosen worker back to the calling
 * screen. On start it sends two requests: one for the category tree (tag 357) and one for the
 * first page of workers (tag 732). onSuccess routes each response by its tag, either filling the
 * worker list or building the category tree. Three shared fields feed every worker request:
 * pageIndex, searchStr and cid. Each filter change resets pageIndex to 1, so the response replaces
 * the list instead of adding to it. Tapping a row returns that PeopleInfo with RESULT_OK and
 * closes the screen.
 */
package com.mobile.cloudcubic.home.material.laborcost.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.entity.FrameWork;
import com.mobile.cloudcubic.free.entity.MemberInfo;
import com.mobile.cloudcubic.free.framework.tree.bean.Node;
import com.mobile.cloudcubic.free.framework.tree.bean.TreeListViewAdapter;
import com.mobile.cloudcubic.free.staff.worker.AddWorkerActivity;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.material.laborcost.adapter.WorkerSelectAdapter;
import com.mobile.cloudcubic.home.material.laborcost.bean.PeopleInfo;
import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryMaterialsNodeSimpleTreeAdapter;
import com.mobile.cloudcubic.home.project.ProjectSearchActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for adapter row taps, pull-to-refresh in both directions and plain view
 * clicks.
 */
public class SelectWorkerActivity extends BaseActivity implements WorkerSelectAdapter.ItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>, View.OnClickListener {
    PullToRefreshScrollView pullScrollview;
    RecyclerView recyv;
    WorkerSelectAdapter adapter;
    /**
     * Handed to the adapter at creation and then changed in place, followed by
     * notifyDataSetChanged, so the adapter and the activity work on the same rows.
     */
    ArrayList<PeopleInfo> list = new ArrayList<>();
    /**
     * Counts pages from 1. A page-1 response clears the list first, while later pages add their
     * rows after the existing ones.
     */
    int pageIndex = 1;
    /**
     * Project id from the "projectId" extra, defaulting to 0. It goes into both request URLs.
     */
    int id;
    private ListView mTypeList;
    private TreeListViewAdapter mTypeAdapter;
    private View mViewList;
    private RelativeLayout mListRela;
    /**
     * An empty string means no category filter. A tree node click sets it to the node id, or back
     * to empty for the "全部类别" entry.
     */
    private String cid = "";
    /**
     * Category rows from the tag 357 response. Each response adds to this list and nothing clears
     * it.
     */
    private List<FrameWork> mDatas1 = new ArrayList<FrameWork>();
    private ScreenTermTabView tabBtn;
    private String searchStr="";
    SearchView searchView ;
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_worker_cost_select_worker);
        // Read from the launching intent here, then put into the URLs built in onCreate and
        // getData.
        id = getIntent().getIntExtra("projectId", 0);
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationImage(R.mipmap.icon_all_search_sel);

         searchView  = (SearchView) findViewById(R.id.search_view);
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {//搜索框
                // Strips the "&keyword=" prefix, leaving only the typed keyword. It also restarts
                // at page 1 so the results replace the current list.
                searchStr = editcon.replace("&keyword=", "");
                pageIndex = 1;
                getData();
            }
        });
        searchView.setHint("请输入关键字进行搜索");
        // The inline search box stays hidden. Searching goes through the title-bar operation
        // image, which opens ProjectSearchActivity in onIntentClick.
        searchView.setVisibility(View.GONE);
        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        tabBtn.setVisibility(View.VISIBLE);
        tabBtn.setContent("全部类别", "", "", "");
        tabBtn.setSettingTable(1, 0, 0, 0);

        tabBtn.setOnTabClick(new ScreenTermTabView.onScreenTabCick() {
            @Override
            public void tabLeft() {
                // mTypeList is assigned further down in onCreate, before the user can tap the tab.
                mTypeList.setVisibility(View.VISIBLE);
                if (mListRela.getVisibility() == View.GONE) {
                    mListRela.setVisibility(View.VISIBLE);
                }else{
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                }
            }

            @Override
            public void tabCenter() {
            }

            @Override
            public void tabRight() {
            }

            @Override
            public void tabRight1() {
            }
        });
        mTypeList = (ListView) this.findViewById(R.id.material_type_list);
        mListRela = (RelativeLayout) this.findViewById(R.id.material_list_rela);
        mViewList = this.findViewById(R.id.material_list_view);
        mViewList.setOnClickListener(this);

        pullScrollview = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        // Mode.BOTH turns on both gestures: pull down reloads page 1, and pull up loads the next
        // page.
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, true);

        recyv = (RecyclerView) findViewById(R.id.recyv);

        recyv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WorkerSelectAdapter(this, list);
        adapter.setItemClickListener(this);
        recyv.setAdapter(adapter);
        findViewById(R.id.customer_add_btn).setOnClickListener(this);
        // Category request. Its response goes to the else branch of onSuccess, which handles any
        // tag other than 732.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/workPersonHourHandler.ashx?action=grscreen&projectid="+id, 357, this);
        getData();
    }

    /**
     * Posts the keyword and category filter in the body, with pageIndex and Config.pageSize for
     * paging. grgfId comes from the "id" extra, defaulting to 0. The loading dialog stays up until
     * onSuccess or onFailure hides it.
     */
    private void getData() {
        setLoadingDiaLog(true);
        Map<String,String> map=new HashMap<>();
        map.put("keywords",""+searchStr);
        map.put("categoryId",""+cid);

        _Volley().volleyStringRequest_POST_PAGE("/newmobilehandle/newRequestOrder.ashx?action=gerprojectworker&projectid=" + id + "&grgfId=" + getIntent().getIntExtra("id", 0), pageIndex, Config.pageSize, 732,map, this);
        }

    @Override
    protected String setTitleString() {
        return "选择工人";
    }

    @Override
    protected void onBackClick(View view) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // Request code 294 is matched in onActivityResult, but only together with result code 338.
        startActivityForResult(new Intent(this, ProjectSearchActivity.class).putExtra("type", 13), 294);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onSuccess(String result, int tag) {
        // Stops the refresh spinner and hides the dialog before parsing, so both end even when the
        // status is an error.
        pullScrollview.onRefreshComplete();
        setLoadingDiaLog(false);
        JSONObject obj = Utils.jsonIsTrue(result);
        if (tag == 732) {
            if (obj.getIntValue("status") != 200) {
                DialogBox.alert(this, obj.getString("msg"));
            } else {
                JSONObject data = obj.getJSONObject("data");
                // Example: after a pull-up moves to page 2, the list is kept and the page-2 rows
                // are added below page 1.
                if (pageIndex == 1) {
                    list.clear();
                }
                JSONArray rows = data.getJSONArray("rows");
                // If rows is missing, a page-1 response leaves the list empty.
                if (rows != null) {
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject temp = rows.getJSONObject(i);
                        PeopleInfo entity = new PeopleInfo();
                        entity.id = temp.getIntValue("id");
                        entity.name = temp.getString("name");
                        entity.stockerName = temp.getString("stockerName");
                        entity.headUrl = temp.getString("avatar");
                        entity.pinyin = temp.getString("pinyin");
                        entity.mobile = temp.getString("mobile");
                        entity.bankName = temp.getString("bankName");
                        entity.bankAccount = temp.getString("bankAccount");

                        // Amounts are kept as strings. getIntValue gives 0 when a flag such as
                        // isOpenTotalXZ is absent.
                        entity.ysTotal = temp.getString("ysTotal");
                        entity.ysRealTotal = temp.getString("ysRealTotal");
                        entity.ysTotalRemain = temp.getString("ysTotalRemain");
                        entity.isOpenTotalXZ = temp.getIntValue("isOpenTotalXZ");

                        entity.ysPrice = temp.getString("ysPrice");
                        entity.realPrice = temp.getString("realPrice");
                        entity.ysRemain = temp.getString("ysRemain");
                        entity.isOpenXZ = temp.getIntValue("isOpenXZ");


                        // Each worker gets its own stockRows list, which stays empty when the
                        // response has no stockRows array.
                        ArrayList<AllTitleBar> stockRows = new ArrayList<>();
                        JSONArray stockRowsArray = temp.getJSONArray("stockRows");

                        if (stockRowsArray != null) {
                            for (int j = 0; j < stockRowsArray.size(); j++) {
                                JSONObject jsonObjectList = stockRowsArray.getJSONObject(j);
                                AllTitleBar schedule = new AllTitleBar();

                                schedule.id = jsonObjectList.getIntValue("id");
                                schedule.name = jsonObjectList.getString("name");
                                schedule.fee = jsonObjectList.getString("fee");
                                schedule.ysPrice = jsonObjectList.getString("ysPrice");
                                schedule.realPrice = jsonObjectList.getString("realPrice");
                                schedule.ysRemain = jsonObjectList.getString("ysRemain");
                                stockRows.add(schedule);
                            }
                        }
                        entity.stockRows = stockRows;
                        list.add(entity);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } else {

            // This branch handles the category-tree response.
            if (obj.getIntValue("status") != 200) {
                DialogBox.alert(this, obj.getString("msg"));
            } else {
                JSONObject data = obj.getJSONObject("data");
                // If categoryRows is absent, the null check below skips the loop.
                JSONArray categoryRows = JSON.parseArray(data.getString("categoryRows"));
                if (categoryRows != null) {
                    for (int i = 0; i < categoryRows.size(); i++) {
                        JSONObject inject = JSON.parseObject(categoryRows.get(i).toString());
                        if (inject != null) {
                            FrameWork info = new FrameWork();
                            info.setId(inject.getIntValue("id"));
                            info.setpId(inject.getIntValue("pid"));
                            MemberInfo memberInfo = new MemberInfo();
                            memberInfo.name = inject.getString("name");
                            info.setInfo(memberInfo);
                            // Appended to mDatas1, so the tree adapter is built from every
                            // category received so far.
                            mDatas1.add(info);
                        }
                    }
                }
                try {
                    // If building the tree adapter throws, the stack trace is printed and
                    // mTypeAdapter keeps its earlier value. That value is null on first load, and
                    // it is still set on mTypeList below.
                    mTypeAdapter = new AuxiliaryMaterialsNodeSimpleTreeAdapter<FrameWork>(mTypeList, this,
                            mDatas1, 1);

                    mTypeAdapter
                            .setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                                @Override
                                public void onClick(Node node, int position) {
                                    // Nodes with isChonse equal to 1 are category folders, and
                                    // selecting one does not change the filter.
                                    if (node.getName().isChonse == 1) {// 分类目录

                                    } else {
                                        // Uses the node id as the category filter, except that the
                                        // "全部类别" label resets cid to empty, meaning all
                                        // categories.
                                        cid = node.getId() + "";
                                        tabBtn.setLeft(node.getName().name);
                                        if(node.getName()!=null){
                                            if (node.getName().name.equals("全部类别")) {
                                                cid="";
                                            }
                                        }else{
                                            cid="";
                                        }
                                        // Reloads page 1 with the new category, then closes the
                                        // panel and resets the tab style.
                                        pageIndex = 1;
                                        getData();
                                        mListRela.setVisibility(View.GONE);
                                        tabBtn.setClearStyle();
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mTypeList.setAdapter(mTypeAdapter);

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the view behind the category list closes the panel.
            case R.id.material_list_view:
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.customer_add_btn:
                // Started without a request code, so nothing comes back here and the list is not
                // reloaded on return.
                startActivity(new Intent(this, AddWorkerActivity.class));
                break;
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        // Ends the dialog and spinner and shows a toast. pageIndex and the current list stay as
        // they were.
        setLoadingDiaLog(false);
        pullScrollview.onRefreshComplete();
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    public void click(int pos) {
        Intent intent = new Intent();
        // PeopleInfo goes into the result under "peopleInfo". putExtra only accepts it if the
        // class is Serializable or Parcelable.
        PeopleInfo info = list.get(pos);
        intent.putExtra("peopleInfo", info);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-down clears the keyword as well as the page, but keeps the selected category in
        // cid.
        pageIndex = 1;
        searchStr= "";
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Moves to the next page. Because pageIndex is no longer 1, the response is added to the
        // existing list.
        pageIndex++;
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the search screen returns result code 338. It strips the same "&keyword="
        // prefix as the inline search and keeps the category filter.
        if (requestCode == 294&&resultCode==338) {
            pageIndex = 1;
            searchStr = data.getStringExtra("searchStr").replace("&keyword=", "");
            getData();
        }
    }
}
