/*
 * Lists receipt bills from /api/Financial/GetInvoiceList in pages, filtered by the "payeeId" extra
 * and a search keyword. Tapping a row returns that bill's id and number to the caller with result
 * code 293 and closes the screen. pageIndex, keyword and mList are shared by the refresh, search
 * and response handlers. Pull-down clears the search and restarts at page 1, search restarts at
 * page 1 with the new keyword, and pull-up moves to the next page. onSuccess empties the list only
 * for page 1; later pages are appended.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.finance_new.project_payment.adapter.SelectBillReceiptListAdapter;
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.List;

public class SelectBillReceiptActivity extends BaseActivity implements  AdapterView.OnItemClickListener {

    private SelectBillReceiptListAdapter mAdapter;
    private SearchView searchView;
    private List<BillReceipt> mList =  new ArrayList<>();
    /**
     * An empty keyword is sent as "", meaning no text filter. payeeId is replaced by the "payeeId"
     * extra, which getStringExtra returns as null when the extra is absent.
     */
    private String keyword="",payeeId="";//关键词、收款人
    /**
     * Pages are 1-based; the value 1 is also the signal in onSuccess to replace the list instead
     * of appending to it.
     */
    private int pageIndex = 1;
    private PullToRefreshScrollView mScrollView;//下拉刷新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHintImage(R.drawable.serach3);
        payeeId = getIntent().getStringExtra("payeeId");
        searchView.setHint("请输入编号、备注、收款人搜索");

        ListViewScroll mListView = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);//上拉、下拉都有
        ScrollConstants.setListViewEmpty(mListView, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Clearing both the search box and keyword makes a pull-down reload show the
                // unfiltered first page.
                searchView.setClear();
                pageIndex = 1;
                keyword = "";
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page number is advanced before the request, so onSuccess sees a value above
                // 1 and appends the results.
                pageIndex = pageIndex + 1;
                getData();
            }
        });

        //重写，搜索框
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                pageIndex = 1;
                // Removes the "&keyword=" prefix from the search text; for example, "&keyword=A01"
                // becomes "A01".
                keyword = editcon.replace("&keyword=", "");
                getData();
            }
        });

        mAdapter = new SelectBillReceiptListAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Request code 355 is the value onSuccess checks; page number and Config.pageSize go with
        // the payee and keyword filters.
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/Financial/GetInvoiceList", pageIndex,Config.pageSize, 355, mapParameter(put("sqr",payeeId),put("keyword",keyword)), this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_project_payment_activity_select_order_base_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择收票单据";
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
        mScrollView.onRefreshComplete();
        if(code==355){
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // Only the first page replaces the list, so results from pull-up pages accumulate
                // below earlier ones.
                if (pageIndex == 1) {
                    mList.clear();
                }

                //获取全部的单据
                JSONArray row = JSON.parseArray(jsonobj.getString("data"));
                if (row != null) {
                    for (int i = 0; i < row.size(); i++) {
                        // Each array element is turned back into a string and parsed separately;
                        // null elements are skipped.
                        JSONObject obj = JSON.parseObject(row.get(i).toString());
                        if(obj!=null){
                            BillReceipt entity = new BillReceipt();
                            // The server's invoiceID becomes the id that onItemClick returns to
                            // the caller.
                            entity.id = obj.getIntValue("invoiceID");
                            entity.title = obj.getString("invoiceApplyNo");
                            entity.statusStr = obj.getString("statusStr");
                            entity.color = obj.getString("stateColor");
                            entity.numberStr = obj.getString("billNoSource");
                            entity.name = obj.getString("skr");
                            entity.money = obj.getString("invoiceAmount");
                            entity.paidStr = obj.getString("realPayPrice");
                            entity.VATAmountStr = obj.getString("vat");
                            entity.unpaidStr = obj.getString("unPayAmount");
                            entity.preparerStr = obj.getString("userName");
                            mList.add(entity);
                        }
                    }
                }
                // The adapter shares mList, so the refresh covers cleared, replaced and appended
                // rows alike.
                mAdapter.notifyDataSetChanged();

            }else {
                DialogBox.alert(this,jsonobj.getString("msg"));
            }
        }

    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intt = new Intent();
        // The picked receipt's id and number are returned under the keys "projectNameId" and
        // "projectName".
        intt.putExtra("projectNameId",mList.get(position).id);
        intt.putExtra("projectName",mList.get(position).title);
        setResult(293, intt);

        finish();

    }

}
