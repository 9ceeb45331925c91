/*
 * Shows one of two views, chosen by num from the intent's data bundle. With num 4 it shows the
 * scrollable bill view and fetches the bill; any other num hides that view and puts
 * MaterialsFragment in its frame. The bill path runs initBillView, then getBill. onSuccess then
 * fills the header text views and replaces the contents of mGoods before notifying GoodsAdapter,
 * which reads the same list object. A pull-down repeats getBill, and both onSuccess and onFailure
 * close the loading dialog and the pull indicator.
 */
package com.mobile.cloudcubic.home.material;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.mobile.cloudcubic.home.project.dynamic.fragment.MaterialsFragment;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 材料清单: a project's materials, or the goods of one distribution bill.
 * <p>
 * Callers put a Bundle under "data": "title" (the title bar text), "id" (the project id) and
 * "num". num 3 (项目材料) shows the project's material list, MaterialsFragment, for the order type
 * in the intent's "type" extra (1 申购, 2 订单, absent: all). num 4 (配送详情) shows the distribution
 * bill "djId" (a String): GET /mobileHandle/materialapply/goodsdistribution.ashx?action=detail&djId=D&pId=P,
 * whose data holds the bill's billNo, title, status and date and its goods under "items" (name,
 * spec, unit, qty, confirmCount). The bundle's "isdetail" (from a notice) is passed on as is.
 * Nothing is handed back.
 */
public class BillOfMaterialActivity extends BaseActivity {

    /**
     * These fields stay 0 or null when no data bundle is given. The bill request then concatenates
     * them as they are, for example djId=null and pId=0.
     */
    private int projectId;
    private int num;
    private int isdetail;
    private String djId;

    private PullToRefreshScrollView mScrollView;
    private TextView mBillNoTx, mBillTitleTx, mBillStatusTx, mBillDateTx;
    /**
     * Shared with GoodsAdapter by reference. onSuccess clears and refills this same list, so
     * notifyDataSetChanged is enough to redraw it.
     */
    private final List<Goods> mGoods = new ArrayList<>();
    private GoodsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        Bundle data = getIntent().getBundleExtra("data");
        if (data != null) {
            projectId = data.getInt("id");
            num = data.getInt("num");
            djId = data.getString("djId");
            isdetail = data.getInt("isdetail");
            // Only a non-empty title replaces the default 材料清单 from setTitleString.
            if (!TextUtils.isEmpty(data.getString("title"))) {
                setTitleContent(data.getString("title"));
            }
        }
        View billView = findViewById(R.id.bill_details_scroll);
        View materialsFrame = findViewById(R.id.bill_materials_frame);
        // Only 4 selects the bill view. Every other value, including 0 for a missing bundle, shows
        // the materials fragment.
        if (num == 4) {
            materialsFrame.setVisibility(View.GONE);
            billView.setVisibility(View.VISIBLE);
            initBillView();
            getBill();
        } else {
            billView.setVisibility(View.GONE);
            materialsFrame.setVisibility(View.VISIBLE);
            // The fragment is added once. After recreation the manager restores it, and adding it
            // again would stack a second one.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.bill_materials_frame,
                                MaterialsFragment.newInstance(projectId, getIntent().getIntExtra("type", 0)))
                        .commit();
            }
        }
    }

    private void initBillView() {
        mBillNoTx = (TextView) findViewById(R.id.bill_no_tx);
        mBillTitleTx = (TextView) findViewById(R.id.bill_title_tx);
        mBillStatusTx = (TextView) findViewById(R.id.bill_status_tx);
        mBillDateTx = (TextView) findViewById(R.id.bill_date_tx);
        ListViewScroll listView = (ListViewScroll) findViewById(R.id.bill_goods_list);
        ScrollConstants.setListViewEmpty(listView, this);
        mAdapter = new GoodsAdapter(this, mGoods);
        listView.setAdapter(mAdapter);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.bill_details_scroll);
        // Pulling works only from the top. The pull-up callback below just closes the indicator so
        // it never stays stuck.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.PULL_FROM_START, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getBill();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
    }

    private void getBill() {
        setLoadingDiaLog(true);
        // Request code 355 is the one onSuccess accepts. isdetail is sent as a third parameter
        // after djId and pId.
        _Volley().volleyRequest_GET("/mobileHandle/materialapply/goodsdistribution.ashx?action=detail&djId=" + djId
                + "&pId=" + projectId + "&isdetail=" + isdetail, 355, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Only initBillView sets mScrollView, hence the null check before closing the pull
        // indicator.
        if (mScrollView != null) {
            mScrollView.onRefreshComplete();
        }
        // The dialog and the indicator are closed before this check, so a reply with another code
        // still ends the loading state.
        if (code != 355) {
            return;
        }
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonObject.getString("msg"));
            return;
        }
        // data arrives as a string field and is parsed separately. When parsing gives null, the
        // previous header and goods stay as they were.
        JSONObject data = JSON.parseObject(jsonObject.getString("data"));
        if (data == null) {
            return;
        }
        mBillNoTx.setText("单号：" + nonNull(data.getString("billNo")));
        mBillTitleTx.setText(nonNull(data.getString("title")));
        mBillStatusTx.setText(nonNull(data.getString("status")));
        mBillDateTx.setText(nonNull(data.getString("date")));
        // The list is cleared before refilling, so a pull-down refresh replaces the goods instead
        // of appending a second copy. When items is absent, the list ends up empty.
        mGoods.clear();
        JSONArray items = data.getJSONArray("items");
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                JSONObject obj = items.getJSONObject(i);
                // Null entries in items are skipped, so the row count can be lower than
                // items.size().
                if (obj == null) {
                    continue;
                }
                Goods goods = new Goods();
                goods.name = obj.getString("name");
                goods.spec = obj.getString("spec");
                goods.unit = obj.getString("unit");
                goods.qty = obj.getString("qty");
                goods.confirmCount = obj.getString("confirmCount");
                mGoods.add(goods);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Matters where text is concatenated, because a null there would print as the word null. With
     * it, a missing billNo shows 单号： with nothing after it.
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        if (mScrollView != null) {
            mScrollView.onRefreshComplete();
        }
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_billofmaterial_activity);
    }

    @Override
    protected String setTitleString() {
        return "材料清单";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    /** One goods line of a distribution bill. */
    static class Goods {
        /**
         * All values are kept as the server's strings, not numbers, so counts show exactly as
         * sent.
         */
        String name, spec, unit, qty, confirmCount;
    }

    private static class GoodsAdapter extends BaseAdapter {
        private final Context mContext;
        private final List<Goods> mList;

        GoodsAdapter(Context context, List<Goods> list) {
            mContext = context;
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // There is no holder: each call looks up the three text views again on the recycled
            // row.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.home_material_billofmaterial_item, parent, false);
            }
            Goods goods = mList.get(position);
            // The unit follows both counts. qty 10, an empty confirmCount and unit 箱 give 配送数量：10箱
            // 已签收：0箱.
            String unit = nonNull(goods.unit);
            ((TextView) convertView.findViewById(R.id.bill_goods_name_tx)).setText(goods.name);
            ((TextView) convertView.findViewById(R.id.bill_goods_spec_tx)).setText("规格：" + nonNull(goods.spec));
            ((TextView) convertView.findViewById(R.id.bill_goods_count_tx)).setText("配送数量：" + nonNull(goods.qty) + unit
                    + "  已签收：" + (TextUtils.isEmpty(goods.confirmCount) ? "0" : goods.confirmCount) + unit);
            return convertView;
        }
    }
}
