/*
 * Lists source bills for the payee passed in, lets the user tick several of them, and returns the
 * ticked ones to the caller. onCreate only requests the filter definition (code 357). When that
 * request succeeds, mScreenTypeBind fills the category options and getData loads page 1 of bills
 * (code 355). onSuccess replaces the bill list on page 1 and appends on later pages. Pull-down, a
 * search result and the filter submit button all restart at page 1, and pull-up asks for the next
 * page. Tapping a row flips its isChose flag, and the save button packs every flagged bill into
 * the result intent.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.finance_new.project_payment.adapter.SelectSourceDocListAdapter;
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;
import com.mobile.cloudcubic.home.project.ProjectSearchActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**选择源单列表*/
public class SelectSourceDocActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener,ScreenTermTabView.onScreenTabCick {
    private SelectSourceDocListAdapter mAdapter;
    /**
     * Rows shown by mAdapter; their isChose flags are what the save button reads, so this list is
     * the single source of the selection.
     */
    private List<BillReceipt> mList = new ArrayList<BillReceipt>();
    private List<BillReceipt> mAllList = new ArrayList<>();//所有项目列表数据
    private PullToRefreshScrollView mScrollView;
    /**
     * One-based page sent with each bill request; stepped back when a later page fails, so the
     * next pull-up retries the same page.
     */
    private int pageIndex = 1;
    /**
     * Sent as "sqr" in every bill request.
     */
    private String payeeId = "";//付款人id
    private String mKeyWord="";
    private AllCustomerScreenAdapter mTypeAdapter;
    private ListViewScroll mTypeChildList;
    /**
     * Category choice, keyed "类别"; handed to mTypeAdapter and filled with the first option's id by
     * mScreenTypeBind.
     */
    private HashMap<String, String> selectId = new HashMap<>();
    /**
     * Copy of selectId taken whenever the filter is applied: after the filter loads and on the
     * submit button.
     */
    private HashMap<String, String> mSubmitSelectId = new HashMap<>();
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();
    private TextView mClearScreenTx;
    private Button mSubmitBtn;
    private RelativeLayout mListRela;
    private View mViewList;
    private ScrollView mTypeChildView;
    private int choseCount;//选中项目
    private ScreenTermTabView tabBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        payeeId = getIntent().getStringExtra("payeeId");

        setOperationImage(R.mipmap.icon_all_search_sel);

        tabBtn= (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        // The category tab is set up but hidden; its tabLeft callback still toggles the filter
        // panel.
        tabBtn.setContent("类别", "", "", "");
        tabBtn.setSettingTable(1, 0, 0, 0);
        tabBtn.setOnTabClick(this);
        tabBtn.setVisibility(View.GONE);
        initScreenView();
        // The adapter receives the same list and map instances that mScreenTypeBind and the clear
        // button change, so notifyDataSetChanged is enough to redraw them.
        mTypeAdapter = new AllCustomerScreenAdapter(this,mScreenTypeEntity,selectId);
        mTypeChildList.setAdapter(mTypeAdapter);

        findViewById(R.id.save_submit_btn).setOnClickListener(this);

        //ListView加载更多
        ListViewScroll mListView = (ListViewScroll) findViewById(R.id.gencenter_list);
        //上拉加载
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // BOTH enables pull-down refresh and pull-up paging on the same scroll view.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        ScrollConstants.setListViewEmpty(mListView,this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex = 1;
                // A pull-down refresh also drops any search keyword, so it always returns to the
                // unfiltered list.
                mKeyWord = "";
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                // onSuccess appends rather than replaces when pageIndex is not 1.
                pageIndex = pageIndex + 1;
                getData();
            }
        });

        mAdapter = new SelectSourceDocListAdapter(this,mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        setLoadingDiaLog(true);
        // Bills are not fetched here; the first getData call happens in onSuccess once the filter
        // arrives, so a failed filter request leaves the list empty.
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/CommanManage/GetFilter?filterModulesCode=xmfkyd", 357, this);
    }

    private void getData(){
        setLoadingDiaLog(true);
        JSONObject jsonObject = new JSONObject();
        // The body carries only the payee id and keyword inside "With_array"; page number and page
        // size are passed as separate arguments.
        jsonObject.put("sqr", payeeId);
        jsonObject.put("keyword", mKeyWord);
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/Financial/GetSourceBillInfo",pageIndex,Config.pageSize,355,mapParameter( put("With_array",jsonObject)),this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_project_payment_activity_select_source_doc_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择源单";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Opens the search screen; its keyword comes back through onActivityResult with request
        // 294 and result 338.
        startActivityForResult(new Intent(this, ProjectSearchActivity.class).putExtra("type", 10), 294);
        overridePendingTransition(0,0);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Stops the refresh animation whichever request finished.
        mScrollView.onRefreshComplete();
        if (code ==355){
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if(jsonobj.getIntValue("status") ==200){
                // Page 1 replaces both lists and later pages extend them. With 10 rows per page,
                // page 1 leaves 10 entries and a following page 2 of 10 leaves 20.
                if(pageIndex ==1){
                    mList.clear();
                    mAllList.clear();
                }

                // A missing "data" array adds no rows, but the adapter is still notified, so a
                // page-1 reply with no data shows an empty list.
                JSONArray row = JSON.parseArray(jsonobj.getString("data"));
                if (row != null) {
                    for(int i=0;i<row.size();i++){
                        JSONObject obj = JSON.parseObject(row.get(i).toString());
                        if(obj!=null){
                            BillReceipt entity = new BillReceipt();
                            entity.id = obj.getIntValue("datalocalid");
                            entity.title = obj.getString("appendTitle");
                            entity.byType = obj.getIntValue("byType");
                            entity.sqr = obj.getIntValue("sqr");
                            // Several fields hold values unlike their names: numberStr gets the
                            // payer's user name, paidStr the total price, VATAmountStr the real
                            // price and preparerStr the discount price. The save button reads sqr
                            // and numberStr as the payee.
                            entity.numberStr = obj.getString("sqrUserName");
                            entity.cId = obj.getIntValue("projectInfo");
                            entity.name = obj.getString("projectName");
                            entity.paidStr = obj.getString("allprice");
                            entity.receivablePrice = obj.getString("receivablePrice");
                            entity.VATAmountStr = obj.getString("realPrice");
                            entity.unpaidStr = obj.getString("noPrice");
                            entity.preparerStr = obj.getString("discountPrice");
                            entity.savePrice = obj.getString("savePrice");
                            mList.add(entity);
                            mAllList.add(entity);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }else{
                //获取数据失败处理
                if (pageIndex > 1) pageIndex--;
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }else if(code ==357) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                mScreenTypeBind(jsonobj);
                // Saves the default selection made by mScreenTypeBind, then loads the first page
                // of bills.
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                pageIndex =1;
                getData();
            } else {
                //获取数据失败处理
                DialogBox.alertFins(this, jsonobj.getString("msg"));
            }
        }
    }

    /**
     * 筛选
     */
    public void mScreenTypeBind(JSONObject json){
        // Rebuilds the groups from scratch. selectId is not cleared here; its single "类别" key is
        // overwritten instead.
        mScreenTypeEntity.clear();
        JSONArray rows = JSON.parseArray(JSON.parseObject(json.getString("data")).getString("screeModule"));
        if(rows !=null){
            for (int i=0;i<rows.size();i++){
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if(obj !=null){
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = obj.getString("name");
                    entity.number = 4;
                    entity.isMultipleChoice = 1;
                    entity.mScreenList = new ArrayList<>();
                    JSONArray chilmodule = JSON.parseArray(obj.getString("childArray"));
                    if(chilmodule !=null){
                        for (int k=0;k<chilmodule.size();k++){
                            JSONObject childobj = JSON.parseObject(chilmodule.get(k).toString());
                            if(childobj !=null){
                                ChangeScreen chilEntity = new ChangeScreen();
                                chilEntity.id = childobj.getIntValue("id");
                                chilEntity.name = childobj.getString("str");
                                if(k==0){
                                    // Every group writes the same "类别" key, so with several groups
                                    // the last group's first option is the value kept.
                                    chilEntity.state = 1; //默认选择第一个选项
                                    selectId.put("类别",""+chilEntity.id);
                                }else{
                                    chilEntity.state = 0;
                                }
                                entity.mScreenList.add(chilEntity);
                            }
                        }
                    }
                    mScreenTypeEntity.add(entity);
                }
            }
        }
        mTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only bill requests roll the page back; a failed filter request only reports the error.
        if (code == 355 && pageIndex > 1) pageIndex--;
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mList directly. The entity is flipped in place, so the later set
        // and notify only make the list redraw.
        BillReceipt pro = mList.get(position);
        if(pro.isChose == 1){
            pro.isChose = 0;
        }else{
            pro.isChose = 1;
        }
        mList.set(position,pro);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 294 && resultCode == 338) {
            pageIndex = 1;
            // The search screen returns the keyword with a "&keyword=" prefix, which is stripped
            // before it is sent as a plain value.
            mKeyWord = data.getStringExtra("searchStr").replace("&keyword=", "");
            getData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.list_view:
                // Tapping the area outside the filter closes the panel without applying changes.
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.clear_screen_tx:
                // Unticks every option in every group and empties both selection maps, but does
                // not reload the bills.
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                        mScreenTypeEntity.get(i).mScreenList.get(k).state = 0;
                    }
                }
                selectId.clear();
                mSubmitSelectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            case R.id.submit_btn:
                // Applies the current choice, reloads from page 1 and closes the panel.
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                pageIndex = 1;
                getData();
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.save_submit_btn:
                //保存并返回
                String payeeId="";
                String payeeName="";
                List<BillReceipt> mData = new ArrayList<>();
                for(int i=0;i<mList.size();i++){
                    if(mList.get(i).isChose ==1){
                        payeeId = ""+mList.get(i).sqr;
                        payeeName = mList.get(i).numberStr;
                        mData.add(mList.get(i));
                    }
                }
                // Nothing ticked: shows a toast and stays on the screen with no result set.
                if(mData.size()==0){
                    ToastUtils.showShortToast(this,"请先选择源单");
                    return;
                }
                Intent intent=new Intent();
                intent.putExtra("payeeId",payeeId);
                intent.putExtra("payeeName",payeeName);
                // Passing the list as Serializable requires BillReceipt to be serializable when
                // the intent is written.
                intent.putExtra("mData", (Serializable) mData);
                // The caller recognises the picked bills by result code 291.
                setResult(291, intent);
                finish();
                break;
        }
    }

    @Override
    public void tabLeft() {
        // Toggles the filter panel; closing it also resets the tab's style.
        if (mListRela.getVisibility() == View.GONE) {
            mListRela.setVisibility(View.VISIBLE);
        } else {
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

    private void initScreenView() {
        mListRela = (RelativeLayout) findViewById(R.id.list_rela);
        mTypeChildView = (ScrollView) findViewById(R.id.typechild_view);
        mClearScreenTx = (TextView) findViewById(R.id.clear_screen_tx);
        mSubmitBtn = (Button) findViewById(R.id.submit_btn);
        mTypeChildList = (ListViewScroll) findViewById(R.id.typechild_list);
        mViewList = findViewById(R.id.list_view);
        mViewList.setOnClickListener(this);
        mClearScreenTx.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTypeChildView.getLayoutParams();
        // The filter list's height is set at runtime from Utils.getUISize instead of the layout
        // file.
        params.height = Utils.getUISize(this, 1.15);
        mTypeChildView.setLayoutParams(params);

    }

    /**
     * 硬件返回按钮事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open filter panel first and finishes only when the panel is hidden; in
        // both cases the key is reported as not consumed, and other keys go to the base class.
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListRela.getVisibility() == View.VISIBLE) {
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else {
                finish();
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
