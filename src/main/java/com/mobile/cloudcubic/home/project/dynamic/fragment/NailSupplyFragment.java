/*
 * Shows a paged, pull-to-refresh list of a project's supplier orders and opens a screen for the
 * tapped order. The project id arrives through newInstance arguments and is baked into a GET URL
 * in onCreate. First load, pull-down, pull-up and an EventBus "NailSupplyList" string all request
 * a page with tag 732. onSuccess parses the rows into OrderInfo objects kept in one list that the
 * inner adapter also reads; page 1 replaces that list, later pages append, and a failed later page
 * rolls pageIndex back. Taps route on jgType to one of two activities, and the add button opens a
 * screen for creating a new order.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.nailsupply.NailSupplyDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.nailsupply.NewScatteredProcurementActivity;
import com.mobile.cloudcubic.home.project.dynamic.nailsupply.ScatteredProcurementMaterialListActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NailSupplyFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, View.OnClickListener {
    private ListViewScroll listView;
    private PullToRefreshScrollView mScrollView;
    /**
     * The adapter is given this same list instance, so rows change by clearing or adding here and
     * then calling notifyDataSetChanged; assigning a new list would leave the adapter showing the
     * old one.
     */
    private List<OrderInfo> orderinfos;
    private OrderFormAdatper orderFormAdatper;
    /**
     * One-based page number sent with each list request: reset to 1 on refresh, raised on pull-up,
     * and lowered again when a later page fails.
     */
    private int pageIndex = 1;
    private final static String TAG = "OrderFormFragment";
    private int id;
    /**
     * Built in onCreate from id, so every request depends on onCreate having run first; with no
     * arguments id stays 0 and the URL carries projectid=0.
     */
    private String URLHEAD = "";
    private Button addBtn;

    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_project_dynamic_fragment_nailsupply,
                container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getInt("id");
        }
        // Paired with unregister in onDestroy; while registered, String events reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
        URLHEAD = "/newmobilehandle/JGHandler.ashx?action=jgorderlist&projectid=" + id;
        addBtn = (Button) v.findViewById(R.id.add_btn);
        addBtn.setOnClickListener(this);
        listView = (ListViewScroll) v.findViewById(R.id.lv_order_form);
        ScrollConstants.setListViewEmpty(listView, getActivity());
        mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.plsv_order);
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
        // Mode.BOTH enables both gestures, which call onPullDownToRefresh and onPullUpToRefresh
        // below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        orderinfos = new ArrayList<OrderInfo>();
        orderFormAdatper = new OrderFormAdatper(getContext(), orderinfos);
        listView.setAdapter(orderFormAdatper);
        listView.setOnItemClickListener(this);
        return v;
    }

    /**
     * Only the exact string "NailSupplyList" reloads from page 1 with the spinner shown; any other
     * posted string is ignored.
     */
    public void onEventMainThread(String ac) {
        if (ac.equals("NailSupplyList")) {
            setLoadingDiaLog(true);
            pageIndex = 1;
            _Volley().volleyStringRequest_GET_PAGE(URLHEAD, pageIndex, Config.pageSize, 732, this);
        }
    }

    @Override
    public void onSuccess(String obj, int request) {
        // The spinner and the pull gesture are stopped before the status check, so they end
        // whether the response succeeded or not.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonIsTrue = Utils.jsonIsTrue(obj);
        // Any status other than 200 shows the server's msg in a dialog and leaves the current rows
        // untouched.
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonIsTrue.getString("msg"));
        } else {
            // A tag 357 response carries no rows: it triggers a fresh page 1 list request and
            // shows msg as a toast, returning before any parsing.
            if (request == 357) {
                pageIndex = 1;
                _Volley().volleyStringRequest_GET_PAGE(URLHEAD, pageIndex, Config.pageSize, 732, this);
                ToastUtils.showShortCenterToast(getActivity(), jsonIsTrue.getString("msg"));
                return;
            }
            // Page 1 replaces the rows and later pages append; after a pull-up to page 2, page 1's
            // rows stay and page 2's rows follow them.
            if (pageIndex == 1) {
                orderinfos.clear();
            }
            // If "rows" is absent the loop is skipped but page 1 has already been cleared, so the
            // list shows empty after the adapter is notified.
            JSONArray jsonArray = jsonIsTrue.getJSONObject("data").getJSONArray("rows");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    // Each element is re-parsed from its string form; elements that parse to null
                    // are skipped rather than added.
                    JSONObject jsonobj = JSON.parseObject(jsonArray.get(i).toString());
                    if (jsonobj != null) {
                        OrderInfo orderInfo = new OrderInfo();
                        orderInfo.id = jsonobj.getIntValue("id");
                        orderInfo.billNo = jsonobj.getString("billNo");
                        orderInfo.supplierName = jsonobj.getString("name");
                        orderInfo.trackingTime = jsonobj.getString("date");
                        orderInfo.signCount = jsonobj.getString("signCount");
                        orderInfo.signAmount = jsonobj.getString("signAmount");
                        // getFloatValue and getIntValue give 0 for missing keys, so an absent
                        // total shows as 0.0.
                        orderInfo.totalQty = jsonobj.getFloatValue("totalQty");
                        orderInfo.totalAmount = jsonobj.getFloatValue("totalAmount");
                        orderInfo.jgType = jsonobj.getIntValue("jgType");
                        // The numeric state drives the status colour and the count visibility in
                        // getView, and is passed on as "state" when the row opens the material
                        // list.
                        orderInfo.isAllOK = jsonobj.getIntValue("state");
                        orderInfo.isAllOKStr = jsonobj.getString("stateStr");
                        orderinfos.add(orderInfo);
                    }
                }
            }
            orderFormAdatper.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(Object obj, int request) {
        // Only list requests past page 1 roll back, so the next pull-up asks for the same page
        // again: a failed page 3 sets pageIndex to 2 and the next pull-up requests 3.
        if (request == 732 && pageIndex > 1) {
            pageIndex = pageIndex - 1;
        }
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    protected void executeLoad() {
        setLoadingDiaLog(true);
        pageIndex = 1;
        _Volley().volleyStringRequest_GET_PAGE(URLHEAD, pageIndex, Config.pageSize, 732, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // jgType 0 opens the details screen with the row id as "id"; any other value opens the
        // material list with "orderId" and the row's state.
        if (orderinfos.get(position).jgType == 0) {
            Intent i = new Intent(getActivity(), NailSupplyDetailsActivity.class);
            // this.id is the project id; the method's own id parameter is the list row id and
            // shadows the field.
            i.putExtra("projectId", this.id);
            i.putExtra("id", orderinfos.get(position).id);
            startActivity(i);
        } else {
            Intent i = new Intent(getActivity(), ScatteredProcurementMaterialListActivity.class);
            i.putExtra("projectId", this.id);
            i.putExtra("orderId", orderinfos.get(position).id);
            i.putExtra("state", orderinfos.get(position).isAllOK);
            startActivity(i);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        pageIndex = 1;
        _Volley().volleyStringRequest_GET_PAGE(URLHEAD, pageIndex, Config.pageSize, 732, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        // The page is advanced before the request is sent; onFailure undoes the step if that
        // request fails.
        pageIndex = pageIndex + 1;
        _Volley().volleyStringRequest_GET_PAGE(URLHEAD, pageIndex, Config.pageSize, 732, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_order_check:
                Log.e(TAG, "onClick: check");

                break;
            case R.id.tv_order_follow:
                Log.e(TAG, "onClick: follow");

                break;
            // Opens the new-order screen for this project; only addBtn has this fragment set as
            // its click listener.
            case R.id.add_btn:
                Intent intent = new Intent(getActivity(), NewScatteredProcurementActivity.class);
                intent.putExtra("projectId", id);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops EventBus delivery so a posted "NailSupplyList" no longer reaches this destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Holds a reference to the fragment's orderinfos, not a copy, so it sees every clear and add
     * the fragment makes.
     */
    private class OrderFormAdatper extends BaseAdapter {
        private Context context;
        private List<OrderInfo> orderinfos;

        public OrderFormAdatper(Context context, List<OrderInfo> orderinfos) {
            this.context = context;
            this.orderinfos = orderinfos;
        }

        @Override
        public int getCount() {
            // Reports 0 rows when no list was given.
            return orderinfos == null ? 0 : orderinfos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderViewHolder orderViewHolder = null;
            // A new row is inflated once and its child views cached in a holder stored as the tag;
            // recycled rows reuse that holder instead of searching for views again.
            if (convertView == null) {
                orderViewHolder = new OrderViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.home_project_dynamic_fragment_nailsupply_item, null);
                orderViewHolder.type_icon_view = convertView.findViewById(R.id.type_icon_view);
                orderViewHolder.tv_order_number = (TextView) convertView.findViewById(R.id.tv_order_number);
                orderViewHolder.tv_order_status = (TextView) convertView.findViewById(R.id.tv_order_status);
                orderViewHolder.tv_order_supplier = (TextView) convertView.findViewById(R.id.tv_order_supplier);
                orderViewHolder.tv_order_date = (TextView) convertView.findViewById(R.id.tv_order_date);
                orderViewHolder.tv_next_count = (TextView) convertView.findViewById(R.id.tv_next_count);
                orderViewHolder.tv_next_money = (TextView) convertView.findViewById(R.id.tv_next_money);
                orderViewHolder.tv_order_count = (TextView) convertView.findViewById(R.id.tv_order_count);
                convertView.setTag(orderViewHolder);
            } else
                orderViewHolder = (OrderViewHolder) convertView.getTag();

            // Icon choice follows the same jgType 0 versus other split that onItemClick uses for
            // routing.
            if (orderinfos.get(position).jgType == 0) {
                orderViewHolder.type_icon_view.setBackgroundResource(R.mipmap.icon_nailsupply_materials_list_tag1);
            } else {
                orderViewHolder.type_icon_view.setBackgroundResource(R.mipmap.icon_nailsupply_materials_list_tag);
            }
            orderViewHolder.tv_order_number.setText(orderinfos.get(position).billNo);
            orderViewHolder.tv_order_status.setText(orderinfos.get(position).isAllOKStr);
            // Reset to visible on every bind because a recycled row may have been hidden by a
            // state 2 row; without this, reused rows would keep the totals hidden.
            orderViewHolder.tv_order_count.setVisibility(View.VISIBLE);
            // Only state 2 changes anything: grey status text and hidden totals. States 0, 1 and
            // any other value all use the same colour.
            if (orderinfos.get(position).isAllOK == 0) {
                orderViewHolder.tv_order_status.setTextColor(context.getResources().getColor(R.color.wuse39));
            } else if (orderinfos.get(position).isAllOK == 1) {
                orderViewHolder.tv_order_status.setTextColor(context.getResources().getColor(R.color.wuse39));
            } else if (orderinfos.get(position).isAllOK == 2) {
                orderViewHolder.tv_order_status.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                orderViewHolder.tv_order_count.setVisibility(View.GONE);
            } else {
                orderViewHolder.tv_order_status.setTextColor(context.getResources().getColor(R.color.wuse39));
            }
            orderViewHolder.tv_order_supplier.setText("供应商：" + orderinfos.get(position).supplierName);
            orderViewHolder.tv_order_date.setText("下单时间：" + orderinfos.get(position).trackingTime);
            orderViewHolder.tv_next_count.setText("已收货数：" + orderinfos.get(position).signCount);
            orderViewHolder.tv_next_money.setText("已收金额：￥" + orderinfos.get(position).signAmount);
            // Floats concatenate in Java's default form, so totalQty 3 and totalAmount 120.5 show
            // as "3.0 | ￥120.5".
            orderViewHolder.tv_order_count.setText(orderinfos.get(position).totalQty + " | ￥" + orderinfos.get(position).totalAmount);
            return convertView;
        }

        class OrderViewHolder {
            View type_icon_view;
            TextView tv_order_number;
            TextView tv_order_status;
            TextView tv_order_supplier;
            TextView tv_order_date;
            TextView tv_next_count;
            TextView tv_next_money;
            TextView tv_order_count;
        }
    }

    /**
     * One parsed order row; received counts and amounts stay strings shown as given, while totals
     * are floats.
     */
    private class OrderInfo {
        public int id;
        public String billNo;
        public String supplierName;
        public String trackingTime;
        public String signCount;
        public String signAmount;
        public float totalQty;
        public float totalAmount;
        public int jgType;
        public int isAllOK;
        public String isAllOKStr;
    }

    /**
     * Stores the project id under "id", which onCreate reads back; a fragment built without this
     * leaves id at 0.
     */
    public static NailSupplyFragment newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        NailSupplyFragment nailSupplyFragment = new NailSupplyFragment();
        nailSupplyFragment.setArguments(bundle);
        return nailSupplyFragment;
    }
}
