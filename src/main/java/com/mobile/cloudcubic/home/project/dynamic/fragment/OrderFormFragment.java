/*
 * Shows one project's purchase and service orders in a paged list with pull-to-refresh. The list
 * is fetched from a server endpoint built from the project id. Full reloads (executeLoad,
 * pull-down and the "OrderDetails" bus event) request page 1, and pull-up requests the next page.
 * All of these use request code 732 and go to onSuccess, which replaces the list on page 1 and
 * appends on later pages. A revoke call uses code 357, and when it succeeds page 1 is reloaded.
 * Row taps and each row's more button open detail, tracking, confirm or fee screens, chosen by the
 * order's codeType and type.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.mobile.cloudcubic.home.material.BillOfMaterialActivity;
import com.mobile.cloudcubic.home.material.labor_purchase.LabourPurchaseDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.MaterilsSignForConfirmActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.OrderDetailActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.OrderTrackingLogActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.OrderTrackingLogAddActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.PurchaseOrderDetailActivity;
import com.mobile.cloudcubic.home.project.dynamic.small_single_fee.AddSmallSingleFeeActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OrderFormFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Project id read from the "id" argument in onCreate; it stays 0 when no arguments were set.
     * It goes into URLHEAD and into the projectId extras.
     */
    private int id;
    private ListViewScroll listView;
    private PullToRefreshScrollView mScrollView;
    private OrderFormAdapter OrderFormAdapter;
    /**
     * Built once in onCreate from id, then reused by every list request so that only the page
     * number changes.
     */
    private String URLHEAD = "";
    /**
     * One-based page counter shared by all list requests and by onSuccess. Full reloads reset it
     * to 1 and pull-up raises it. A failed list request above page 1 lowers it again, so after
     * page 3 fails the next pull-up asks for 3 again rather than 4.
     */
    private int pageIndex = 1;
    /**
     * The same list instance is handed to the adapter, so clearing or adding rows and then calling
     * notifyDataSetChanged is enough to redraw; the adapter is never rebuilt.
     */
    private List<OrderInfo> orderinfos;
    private static final String TAG = "OrderFormFragment";

    /**
     * The id must be read from the arguments before URLHEAD is built, because the URL embeds it.
     * Registering with EventBus here is paired with unregistering in onDestroy.
     */
    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_fragment_order_form, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getInt("id");
        }
        EventBus.getDefault().register(this);
        URLHEAD = "/newmobilehandle/projectdynamic.ashx?action=goodorderv1&projectid=" + id;
        listView = (ListViewScroll) view.findViewById(R.id.lv_order_form);
        view.findViewById(R.id.find_materials_tx).setOnClickListener(this);
        ScrollConstants.setListViewEmpty(listView, getActivity());
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.plsv_order);
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
        // Mode.BOTH turns on both gestures, which arrive in onPullDownToRefresh and
        // onPullUpToRefresh.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        // The list is created before the adapter so that both hold the one shared instance.
        orderinfos = new ArrayList<>();
        OrderFormAdapter = new OrderFormAdapter(orderinfos);
        listView.setAdapter(OrderFormAdapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    /**
     * Receives String events through EventBus on the main thread. Only "OrderDetails" has an
     * effect: it shows the loading dialog and reloads from page 1. Any other string is ignored.
     */
    public void onEventMainThread(String event) {
        if (event.equals("OrderDetails")) {
            setLoadingDiaLog(true);
            pageIndex = 1;
            _Volley().volleyStringRequest_GET_PAGE(URLHEAD, pageIndex, Config.pageSize, 732, this);
        }
    }

    /**
     * Handles both request codes. Each response first closes the loading dialog and the refresh
     * indicator. A status other than 200 shows the server message in an alert and leaves the list
     * as it was.
     */
    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonIsTrue.getString("msg"));
        } else {
            // Code 357 is the revoke call. Its body is not parsed; the list is reloaded from page
            // 1 and the server message is shown as a toast.
            if (code == 357) {
                pageIndex = 1;
                _Volley().volleyStringRequest_GET_PAGE(URLHEAD, pageIndex, Config.pageSize, 732, this);
                ToastUtils.showShortCenterToast(getActivity(), jsonIsTrue.getString("msg"));
            } else {
                // Clearing only on page 1 makes later pages append. For example, page 1 with 10
                // rows and then page 2 with 10 rows gives 20 rows, and a pull-down brings it back
                // to a fresh page 1.
                if (pageIndex == 1) {
                    orderinfos.clear();
                }
                JSONObject dataObject = jsonIsTrue.getJSONObject("data");

                // When "rows" is missing, the loop is skipped but notifyDataSetChanged still runs,
                // so a page-1 response with no rows shows an empty list.
                JSONArray jsonArray = dataObject.getJSONArray("rows");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {

                        // Each element is parsed again from its string form into an object, and
                        // null results are skipped rather than added.
                        JSONObject item = JSON.parseObject(jsonArray.get(i).toString());
                        if (item != null) {
                            OrderInfo orderInfo = new OrderInfo();
                            orderInfo.id = item.getIntValue("id");
                            orderInfo.billNo = item.getString("billNo");
                            orderInfo.personnelName = item.getString("personnelName");
                            orderInfo.supplierName = item.getString("supplierName");
                            orderInfo.totalQty = item.getFloatValue("totalQty");
                            orderInfo.countStr = item.getString("countStr");
                            orderInfo.postQty = item.getFloatValue("postQty");
                            orderInfo.amount = item.getString("amount");
                            orderInfo.orderCreateTime = item.getString("orderCreateTime");
                            orderInfo.trackingTime = item.getString("trackingTime");
                            orderInfo.remark = item.getString("remark");
                            orderInfo.type = item.getIntValue("type");
                            orderInfo.codeType = item.getIntValue("codeType");
                            orderInfo.confirmStatus = item.getIntValue("confirmStatus");
                            orderInfo.isAllOK = item.getIntValue("isAllOK");
                            // Read from the data object, not from the row, so every row of one
                            // response gets the same flag. The adapter uses it to hide the amount.
                            orderInfo.isViewPrice = dataObject.getIntValue("isViewPrice");
                            orderInfo.operateBtn = item.getIntValue("operateBtn");
                            orderInfo.isAllOKStr = item.getString("isAllOKStr");
                            orderInfo.color = item.getString("color");
                            orderInfo.billFeeStr = item.getString("billFeeStr");

                            orderinfos.add(orderInfo);
                        }
                    }

                }

                OrderFormAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Steps pageIndex back only for list requests (code 732) above page 1, so a failed pull-up
     * doesn't skip a page and page 1 never drops to 0. A failed revoke (code 357) leaves the
     * counter alone.
     */
    @Override
    public void onFailure(Object error, int code) {
        if (code == 732 && pageIndex > 1) {
            pageIndex = pageIndex - 1;
        }
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    /**
     * A full reload from page 1, the same request that pull-down sends.
     */
    @Override
    protected void executeLoad() {
        setLoadingDiaLog(true);
        pageIndex = 1;
        _Volley().volleyStringRequest_GET_PAGE(URLHEAD, pageIndex, Config.pageSize, 732, this);
    }

    /**
     * The id parameter here is the row id, so the project id is read as this.id. Service orders
     * (codeType 1) are tested first, so codeType wins over type. Type 0 and type 1 both open
     * PurchaseOrderDetailActivity with the type extra. Any other type opens OrderDetailActivity
     * without it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position,
            long id) {
        if (orderinfos.get(position).codeType == 1) {//服务
            Intent i = new Intent(getActivity(), LabourPurchaseDetailsActivity.class);
            i.putExtra("projectId", this.id);
            i.putExtra("id", orderinfos.get(position).id);
            startActivity(i);
        } else if (orderinfos.get(position).type == 0) {
            Intent i = new Intent(getActivity(), PurchaseOrderDetailActivity.class);
            i.putExtra("projectId", this.id);
            // postQty is passed as a float extra under the key "numberCount".
            i.putExtra("numberCount", orderinfos.get(position).postQty);
            i.putExtra("id", orderinfos.get(position).id);
            i.putExtra("type", orderinfos.get(position).type);
            startActivity(i);
        } else if (orderinfos.get(position).type == 1) {
            Intent i = new Intent(getActivity(), PurchaseOrderDetailActivity.class);
            i.putExtra("projectId", this.id);
            i.putExtra("numberCount", orderinfos.get(position).postQty);
            i.putExtra("id", orderinfos.get(position).id);
            i.putExtra("type", orderinfos.get(position).type);
            startActivity(i);
        } else {
            Intent i = new Intent(getActivity(), OrderDetailActivity.class);
            i.putExtra("projectId", this.id);
            i.putExtra("numberCount", orderinfos.get(position).postQty);
            i.putExtra("id", orderinfos.get(position).id);
            startActivity(i);
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        pageIndex = 1;
        _Volley().volleyStringRequest_GET_PAGE(URLHEAD, pageIndex, Config.pageSize, 732, this);
    }

    /**
     * The page is raised before the request is sent; onFailure lowers it again if that request
     * fails.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        pageIndex++;
        _Volley().volleyStringRequest_GET_PAGE(URLHEAD, pageIndex, Config.pageSize, 732, this);
    }

    /**
     * Only find_materials_tx gets this listener in onCreate; the two order cases just log.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_order_check:
                Log.e(TAG, "onClick: check");
                break;
            case R.id.tv_order_follow:
                Log.e(TAG, "onClick: follow");
                break;
            case R.id.find_materials_tx:
                // BillOfMaterialActivity receives a nested Bundle under "data" holding the title,
                // the project id and num 3, plus a top-level type extra of 2.
                Intent materialsIntent = new Intent(getContext(), BillOfMaterialActivity.class);
                Bundle materialsData = new Bundle();
                materialsData.putString("title", "项目材料");
                materialsData.putInt("id", id);
                materialsData.putInt("num", 3);
                materialsIntent.putExtra("data", materialsData);
                materialsIntent.putExtra("type", 2);
                startActivity(materialsIntent);
                break;
        }
    }

    /**
     * Reads rows straight from the shared list and returns a count of 0 when the list is null.
     * onItemClick and the more button look rows up in orderinfos by position, not through getItem
     * or getItemId.
     */
    private class OrderFormAdapter extends BaseAdapter {

        List<OrderInfo> orderinfos;

        public OrderFormAdapter(List<OrderInfo> orderinfos) {
            this.orderinfos = orderinfos;
        }

        @Override
        public int getCount() {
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

        /**
         * Rows are recycled through the holder kept in the view tag. For that reason each bind
         * sets every shown value again, including the visibility of the amount and of the more
         * button.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            //使用ViewHolder优化ListView滚动效果，加载流畅不卡顿
            OrderViewHolder orderViewHolder;
            if (convertView == null) {
                orderViewHolder = new OrderViewHolder();
                convertView = LayoutInflater.from(OrderFormFragment.this.getActivity()).inflate(R.layout.home_project_dynamic_fragment_order_form_item, null);

                orderViewHolder.icon_view = convertView.findViewById(R.id.icon_view);
                orderViewHolder.tv_order_number = (TextView) convertView.findViewById(R.id.tv_order_number);
                orderViewHolder.tv_order_status = (TextView) convertView.findViewById(R.id.tv_order_status);
                orderViewHolder.tv_order_count = (TextView) convertView.findViewById(R.id.tv_order_count);
                orderViewHolder.tv_order_amount = (TextView) convertView.findViewById(R.id.tv_order_amount);
                orderViewHolder.tv_order_people = (TextView) convertView.findViewById(R.id.tv_order_people);
                orderViewHolder.tv_order_supplier = (TextView) convertView.findViewById(R.id.tv_order_supplier);
                orderViewHolder.tv_order_date = (TextView) convertView.findViewById(R.id.tv_order_date);
                orderViewHolder.tv_next_date = (TextView) convertView.findViewById(R.id.tv_next_date);
                orderViewHolder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
                orderViewHolder.btn_more = (Button) convertView.findViewById(R.id.btn_more);


                convertView.setTag(orderViewHolder);
            } else {
                orderViewHolder = (OrderViewHolder) convertView.getTag();
            }
            // Picks the icon by type (0 or other), and then a service row (codeType 1) replaces it
            // with the service icon. That order lets codeType override type.
            if (orderinfos.get(position).type == 0) {
                orderViewHolder.icon_view.setBackgroundResource(R.mipmap.icon_purchase_order_we);
            } else {
                orderViewHolder.icon_view.setBackgroundResource(R.mipmap.icon_purchase_order_send);
            }
            orderViewHolder.btn_more.setVisibility(View.VISIBLE);
            if (orderinfos.get(position).codeType == 1) {
                orderViewHolder.icon_view.setBackgroundResource(R.mipmap.icon_list_tag_service);
            }
            orderViewHolder.tv_order_number.setText(orderinfos.get(position).billNo);
            orderViewHolder.tv_order_status.setText(orderinfos.get(position).isAllOKStr);
            orderViewHolder.tv_order_count.setText("订单数量：" + orderinfos.get(position).countStr);

            // INVISIBLE keeps the amount's space in the layout, and the text is still set below.
            if (orderinfos.get(position).isViewPrice == 0) {
                orderViewHolder.tv_order_amount.setVisibility(View.INVISIBLE);
            } else {
                orderViewHolder.tv_order_amount.setVisibility(View.VISIBLE);
            }
            orderViewHolder.tv_order_amount.setText("订单金额：¥" + orderinfos.get(position).amount);

            // The supplier view shows the orderer name and the people view shows the supplier
            // name.
            orderViewHolder.tv_order_supplier.setText("下单人：" + orderinfos.get(position).personnelName);
            orderViewHolder.tv_order_people.setText("供应商：" + orderinfos.get(position).supplierName);
            orderViewHolder.tv_order_date.setText("订单日期：" + orderinfos.get(position).orderCreateTime);
            // Service rows show the tracking time with no prefix; other rows show it with the
            // next-follow-up label.
            if (orderinfos.get(position).codeType == 1) {
                orderViewHolder.tv_next_date.setText("" + orderinfos.get(position).trackingTime);
            } else {
                orderViewHolder.tv_next_date.setText("下次跟单：" + orderinfos.get(position).trackingTime);
            }
            // The last line shows the small bill fee when billFeeStr is not empty, and the remark
            // otherwise.
            if (TextUtils.isEmpty(orderinfos.get(position).billFeeStr)) {
                orderViewHolder.tv_remark.setText("备注：" + orderinfos.get(position).remark);
            } else {
                orderViewHolder.tv_remark.setText("小单费：" + orderinfos.get(position).billFeeStr);
            }
            // The server color must be a string that Color.parseColor accepts, such as "#RRGGBB".
            if (!TextUtils.isEmpty(orderinfos.get(position).color)) {
                orderViewHolder.tv_order_status.setTextColor(Color.parseColor(orderinfos.get(position).color));
            }
            // A new listener is set on each bind so it captures the row's current position. A
            // service row shows a one-item revoke sheet only when operateBtn is 1; otherwise its
            // button does nothing. Other rows open showSelectDialog.
            orderViewHolder.btn_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (orderinfos.get(position).codeType == 1) {//服务
                        if (orderinfos.get(position).operateBtn == 1) {
                            ActionSheetDialog action = new ActionSheetDialog(getContext());
                            action.builder();
                            action.setCancelable(true);
                            action.setCanceledOnTouchOutside(true);
                            action.addSheetItem("撤销", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    setLoadingDiaLog(true);
                                    // Sent with code 357, so its success in onSuccess triggers a
                                    // page-1 reload. The projectId parameter is the fragment's
                                    // project id.
                                    _Volley().volleyRequest_GET("/newmobilehandle/PublicMethod.ashx?action=revokebill&type=6&id=" + orderinfos.get
                                            (position).id + "&projectId=" + id, 357, OrderFormFragment.this);
                                }
                            }).show();
                        }
                    } else {
                        showSelectDialog(position, orderinfos.get(position).isAllOK);
                    }
                }
            });
            return convertView;
        }

        class OrderViewHolder {
            View icon_view;
            TextView tv_order_number;
            TextView tv_order_status;
            TextView tv_order_count;
            TextView tv_order_amount;
            TextView tv_order_people;
            TextView tv_order_supplier;
            TextView tv_order_date;
            TextView tv_next_date;
            TextView tv_remark;
            Button btn_more;
        }

    }

    /**
     * Builds the more-actions sheet for a non-service row. Whole-order confirm is added first, and
     * only for type 1 orders with confirmStatus below 2. Tracking, add tracking and small bill fee
     * always follow. For example, a type 1 order with confirmStatus 1 gets four items and a type 0
     * order gets three.
     */
    private void showSelectDialog(final int position, int isAllOK) {
        ActionSheetDialog action = new ActionSheetDialog(getContext());
        action.builder();
        action.setCancelable(true);
        action.setCanceledOnTouchOutside(true);
        if (orderinfos.get(position).type == 1 && orderinfos.get(position).confirmStatus < 2) {
            action.addSheetItem("整单确认", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    startActivity(new Intent(getActivity(), MaterilsSignForConfirmActivity.class)
                            .putExtra("projectId", id)
                            .putExtra("numberCount", orderinfos.get(position).postQty + 0f)
                            .putExtra("orderId", orderinfos.get(position).id));
                }
            });
        }

        action.addSheetItem("订单跟踪", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // Both tracking screens get the order id under the "projectId" key, with logType
                // 1.
                Intent intent = new Intent(getActivity(), OrderTrackingLogActivity.class);
                intent.putExtra("projectId", orderinfos.get(position).id);
                intent.putExtra("logType", 1);
                startActivity(intent);
            }
        });

        action.addSheetItem("新增跟单", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Intent intent = new Intent(getActivity(), OrderTrackingLogAddActivity.class);
                intent.putExtra("logType", 1);
                intent.putExtra("projectId", orderinfos.get(position).id);
                startActivity(intent);
            }
        });

        action.addSheetItem("生成小单费", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // The small-fee screen gets the fragment's project id as projectId and the order
                // id as goodsid.
                startActivity(new Intent(getActivity(), AddSmallSingleFeeActivity.class)
                        .putExtra("projectId", id)
                        .putExtra("goodsid", orderinfos.get(position).id));
            }
        });
        action.show();
    }

    /**
     * One parsed order row, filled field by field in onSuccess. amount is kept as a string and
     * shown as received.
     */
    private class OrderInfo {
        public int id;
        public String billNo;
        public String personnelName;//下单人
        public String supplierName;//供应商名称
        public float totalQty;
        public String countStr;
        public float postQty;
        public String amount;
        public String orderCreateTime;
        public String trackingTime;
        public String remark;
        public int type;//采购订单类型 0我方采购 1供方采购
        public int codeType;//标识，大于暂时为1采购服务
        public int confirmStatus; //确认状态   0初始化/未确认 1部分确认 2整单确认
        public int isAllOK; //是否整单确认    0未确认，1确认
        public int isViewPrice;
        public int operateBtn;
        public String isAllOKStr;
        public String color;
        public String billFeeStr; //小单费

    }

    /**
     * Unregistering here matches the register call in onCreate, so the bus stops delivering
     * "OrderDetails" to a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stores the project id under the "id" key that onCreate reads; a fragment built without this
     * argument loads with project id 0.
     */
    public static OrderFormFragment newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        OrderFormFragment fragment = new OrderFormFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
