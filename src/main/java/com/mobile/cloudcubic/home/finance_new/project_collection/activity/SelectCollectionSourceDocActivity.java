/*
 * Shows source bills for a collection receipt, loaded page by page from the GetSourceBillInfo
 * endpoint, and lets the user tick bills and return the ticked set to the caller. The incoming
 * "mData" list seeds mChoseList, and each fetched row is marked chosen when its id matches an
 * entry there. Taps on rows toggle both the row flag and mChoseList. pageIndex and mKeyWord drive
 * every request, and onSuccess and onFailure roll pageIndex back when a later page fails. A hidden
 * category panel keeps its own pending and applied filter maps, and the save button returns
 * mChoseList with result code 291.
 */
package com.mobile.cloudcubic.home.finance_new.project_collection.activity;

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
import com.mobile.cloudcubic.home.finance_new.project_payment.adapter.SelectCollectionSourceDocListAdapter;
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;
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

/**
 * 收款单-选择源单
 */
public class SelectCollectionSourceDocActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, ScreenTermTabView.onScreenTabCick {
    private PullToRefreshScrollView mScrollView;
    /**
     * Rows currently shown. Page 1 replaces the contents and later pages append, so this spans
     * every page loaded since the last reset.
     */
    private ArrayList<BillReceipt> mList = new ArrayList<>();
    private SelectCollectionSourceDocListAdapter mAdapter;
    private List<BillReceipt> mChoseList = new ArrayList<>();//已选择的源单
    /**
     * 1-based page number sent with each request. It is reset to 1 by pull-down, search and filter
     * submit, and incremented by pull-up.
     */
    private int pageIndex = 1;
    private String mKeyWord = "";//关键词
    /**
     * Value of the "cId" extra, sent as the "id" request parameter. It defaults to 0 when the
     * extra is absent.
     */
    private int id = 0;

    private ScreenTermTabView tabBtn;
    private RelativeLayout mListRela;
    private ScrollView mTypeChildView;
    private TextView mClearScreenTx;
    private Button mSubmitBtn;
    private AllCustomerScreenAdapter mTypeAdapter;
    private ListViewScroll mTypeChildList;
    private View mViewList;
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();
    /**
     * selectId is edited by the category adapter while the panel is open. mSubmitSelectId is the
     * copy taken when the panel's submit button is pressed.
     */
    private HashMap<String, String> selectId = new HashMap<>(), mSubmitSelectId = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // The caller must supply a "mData" list extra, because addAll throws NullPointerException
        // on a null collection. These entries decide which fetched rows start out ticked.
        mChoseList.addAll((List<BillReceipt>) getIntent().getSerializableExtra("mData"));
        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        // The category tab is hidden, so tabLeft and the filter panel are only reached if
        // something makes the tab visible.
        tabBtn.setVisibility(View.GONE);
        tabBtn.setContent("类别", "", "", "");
        tabBtn.setSettingTable(1, 0, 0, 0);
        tabBtn.setOnTabClick(this);

        // This must run before mTypeChildList is given its adapter below, since initScreenView is
        // what looks that view up.
        initScreenView();

        id = getIntent().getIntExtra("cId", 0);
        mTypeAdapter = new AllCustomerScreenAdapter(SelectCollectionSourceDocActivity.this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);
        findViewById(R.id.save_submit_btn).setOnClickListener(this);

        ListViewScroll mListView = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both gestures: pull-down reloads page 1 and pull-up fetches the next
        // page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        ScrollConstants.setListViewEmpty(mListView, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {//下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex = 1;
                // A pull-down also drops any keyword from the search screen, so a refresh always
                // shows the unfiltered list.
                mKeyWord = "";
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                pageIndex++;
                getData();
            }
        });
        mAdapter = new SelectCollectionSourceDocListAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Request code 355 routes the reply to the list branch of onSuccess and onFailure. The
        // current pageIndex and mKeyWord are read at call time, so they must be set before
        // calling.
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/FinancialGetReceive/GetSourceBillInfo", pageIndex, Config.pageSize, 355, mapParameter(put("keyword", mKeyWord), put("id", id)), this);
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

    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Stops the pull indicator for every reply, including the filter-data code.
        mScrollView.onRefreshComplete();
        if (code == 355) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // Only a first-page reply clears the list. For example, after a pull-up from page
                // 1, pageIndex is 2 and the new rows are appended after the existing ones.
                if (pageIndex == 1) {
                    mList.clear();
                }
                JSONArray row = JSON.parseArray(jsonobj.getString("data"));
                if (row != null) {
                    JSONObject obj;
                    for (int i = 0; i < row.size(); i++) {
                        obj = JSON.parseObject(row.get(i).toString());
                        if (obj != null) {
                            BillReceipt entity = new BillReceipt();
                            entity.id = obj.getIntValue("dataId");
                            entity.title = obj.getString("byTypeStr");
                            entity.byType = obj.getIntValue("byType");
                            entity.isShowYSHXBtn = obj.getIntValue("isShowYSHXBtn");
                            entity.sqr = obj.getIntValue("custmoUserID");
                            entity.numberStr = obj.getString("custmoUserName");
                            entity.projectId = obj.getIntValue("projectId");
                            entity.gatheringType = obj.getIntValue("gatheringType");
                            entity.name = obj.getString("projectAddress");
                            entity.paidStr = obj.getString("receivablePrice");
                            entity.VATAmountStr = obj.getString("realPrice");
                            entity.unpaidStr = obj.getString("noPrice");
                            entity.preparerStr = obj.getString("discountPrice");
                            entity.apply = obj.getString("applyReturnPrice");
                            entity.refunded = obj.getString("realReturnPrice");
                            entity.takeReceivablePrice = obj.getString("takeReceivablePrice");
                            entity.takeRealPrice = obj.getString("takeRealPrice");
                            entity.takeDiscountPrice = obj.getString("takeDiscountPrice");
                            entity.takeNoPrice = obj.getString("takeNoPrice");
                            entity.allprice = obj.getString("allprice");
                            entity.remark = obj.getString("remark");
                            //判断是否已选择
                            for (int k = 0; k < mChoseList.size(); k++) {
                                // Matching by id restores the tick on rows re-fetched after a
                                // refresh. For example, if mChoseList holds id 12, the fresh row
                                // with dataId 12 arrives with isChose 1.
                                if (entity.id == mChoseList.get(k).id) {
                                    entity.isChose = 1;
                                    break;
                                }
                            }
                            mList.add(entity);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else {
                // Undoes the pull-up increment so the next pull-up asks for the same page again.
                // For example, a failed page 3 sets pageIndex back to 2, and the next pull-up
                // requests 3.
                if (pageIndex > 1) pageIndex--;
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (code == 357) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                mScreenTypeBind(jsonobj);
            } else
                DialogBox.alertFins(this, jsonobj.getString("msg"));
        }
    }

    /**
     * Rebuilds the category list from data.screeModule. Each module becomes a multiple-choice
     * group with number set to 4, and each entry in its childArray becomes an option with id,
     * label "str" and state 0, meaning unselected.
     */
    public void mScreenTypeBind(JSONObject json) {
        mScreenTypeEntity.clear();
        JSONObject row = JSON.parseObject(json.getString("data"));
        JSONArray rows = JSON.parseArray(row.getString("screeModule"));
        if (rows != null) {
            JSONObject obj, childobj;
            for (int i = 0; i < rows.size(); i++) {
                obj = JSON.parseObject(rows.get(i).toString());
                if (obj != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = obj.getString("name");
                    entity.number = 4;
                    entity.isMultipleChoice = 1;
                    entity.mScreenList = new ArrayList<>();
                    JSONArray chilmodule = JSON.parseArray(obj.getString("childArray"));
                    if (chilmodule != null) {
                        for (int k = 0; k < chilmodule.size(); k++) {
                            childobj = JSON.parseObject(chilmodule.get(k).toString());
                            if (childobj != null) {
                                ChangeScreen chilEntity = new ChangeScreen();
                                chilEntity.id = childobj.getIntValue("id");
                                chilEntity.name = childobj.getString("str");
                                chilEntity.state = 0;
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
        // Only list requests page, so only they undo the increment. A failure on page 1 leaves
        // pageIndex at 1.
        if (code == 355 && pageIndex > 1) pageIndex--;
        Config.setRequestFailure(this, obj);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the row. On untick, the first mChoseList entry with the same id is removed, so
        // the match is by id rather than by object identity.
        BillReceipt pro = mList.get(position);
        if (pro.isChose == 1) {//取消选择
            pro.isChose = 0;
            for (int i = 0; i < mChoseList.size(); i++) {
                if (pro.id == mChoseList.get(i).id) {
                    mChoseList.remove(i);
                    break;
                }
            }
        } else {//选择
            pro.isChose = 1;
            // Adds the row object itself, so later changes to its isChose flag are seen through
            // both lists.
            mChoseList.add(pro);
        }
        mList.set(position, pro);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles a search screen returning result 338 for request 294. Its "searchStr" carries a
        // "&keyword=" prefix that is stripped. For example, "&keyword=abc" becomes "abc", and the
        // list then reloads from page 1.
        if (requestCode == 294 && resultCode == 338) {
            pageIndex = 1;
            mKeyWord = data.getStringExtra("searchStr").replace("&keyword=", "");//关键词
            getData();
        }
    }

    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // Applies the pending category choices by copying selectId, then reloads page 1
                // and closes the panel.
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                pageIndex = 1;
                getData();
                // setClearStyle runs after the panel is hidden, so the tab's look is reset
                // together with closing the panel.
                mListRela.setVisibility(android.view.View.GONE);
                tabBtn.setClearStyle();
                break;
            // Tapping outside the options closes the panel without applying the pending choices.
            case R.id.list_view:
                mListRela.setVisibility(android.view.View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.clear_screen_tx:
                // Resets every option's state and empties both maps, so the adapter redraws with
                // nothing selected and no filter applied.
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int k = 0; k < mScreenTypeEntity.get(i).mScreenList.size(); k++) {
                        mScreenTypeEntity.get(i).mScreenList.get(k).state = 0;
                    }
                }
                selectId.clear();
                mSubmitSelectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            case R.id.save_submit_btn:
                // Payee fields are overwritten by each ticked row in mList order, so the last
                // ticked loaded row wins. For example, if rows 1 and 3 are ticked, row 3's sqr and
                // numberStr are returned.
                String payeeId = "", payeeName = "";
                List<BillReceipt> mData = new ArrayList<>();
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isChose == 1) {
                        payeeId = mList.get(i).sqr + "";
                        payeeName = mList.get(i).numberStr;
                        mData.add(mList.get(i));
                    }
                }
                // The empty check only counts ticked rows among those loaded into mList.
                if (mData.size() == 0) {
                    ToastUtils.showShortToast(this, "请先选择源单");
                    break;
                }

                Intent intent = new Intent();
                intent.putExtra("payeeId", payeeId);
                intent.putExtra("payeeName", payeeName);
                // Returns mChoseList, which can also hold incoming entries that are not among the
                // loaded rows.
                intent.putExtra("mData", (Serializable) mChoseList);
                setResult(291, intent);
                finish();
                break;
        }
    }

    @Override
    public void tabLeft() {
        // Acts as a toggle. Closing the panel also resets the tab style, matching the other close
        // paths.
        if (mListRela.getVisibility() == android.view.View.GONE) {
            mListRela.setVisibility(android.view.View.VISIBLE);
        } else {
            mListRela.setVisibility(android.view.View.GONE);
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
        // The panel height comes from Utils.getUISize with factor 1.15. The params cast assumes
        // the parent of typechild_view is a LinearLayout.
        params.height = Utils.getUISize(this, 1.15);
        mTypeChildView.setLayoutParams(params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bct = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes an open filter panel first, and only finishes the activity when the
            // panel is already hidden. In both cases the key is handled here instead of being
            // passed to super.
            if (mListRela.getVisibility() == android.view.View.VISIBLE) {
                mListRela.setVisibility(android.view.View.GONE);
                tabBtn.setClearStyle();
            } else
                finish();
            bct = false;
        } else {
            bct = super.onKeyDown(keyCode, event);
        }
        return bct;
    }
}
