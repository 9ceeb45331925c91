/*
 * Binds a list of CommodityInfo delivery items to list rows and lets the user tick items for
 * sign-off. getView reuses row views through a view holder, so every visual state is set again on
 * each bind to clear what the previous item left behind. Each row's selection area carries its
 * current position as a tag, and the adapter itself handles clicks on it. onClick flips the item's
 * isChoise flag in the shared list, calls the registered listener and then redraws all rows. The
 * adapter holds the caller's list and changes its items in place.
 */
package com.mobile.cloudcubic.home.project.dynamic.signharvest.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.CommodityInfo;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.List;

/**
 * 配送清单详情适配器
 */
public class DistributionDetailsAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Used for inflating rows, loading colours and showing toasts.
     */
    private Context mContext;
    /**
     * The caller's list, not a copy; onClick writes isChoise into its items, so the caller sees
     * each selection change.
     */
    private List<CommodityInfo> commodityInfos;
    /**
     * Stays null until setMaterilsSignForConfirmListener is called; onClick checks for null before
     * calling it.
     */
    private MaterilsSignForConfirmListener listener = null;//材料签收选择回调

    public DistributionDetailsAdapter(Context context, List<CommodityInfo> commodityInfos) {
        this.mContext = context;
        this.commodityInfos = commodityInfos;
    }

    @Override
    public int getCount() {
        // The list must not be null, or this throws.
        return commodityInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder orderViewHolder;
        // Views are looked up only when a row is first created; recycled rows get their holder
        // back from the view tag.
        if (convertView == null) {
            orderViewHolder = new OrderViewHolder();
            // Inflating with a null parent means the layout params on the item layout's root are
            // not applied, which is why the lint warning is suppressed.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_signharvest_distributiondetails_item, null);
            orderViewHolder.mOrderChoiseRela = (RelativeLayout) convertView.findViewById(R.id.order_choise_rela);
            orderViewHolder.mOrderChoiseView = convertView.findViewById(R.id.order_choise_view);
            orderViewHolder.img = (ImageActi) convertView.findViewById(R.id.img_material_list_item);
            orderViewHolder.tv_commodity_name = (TextView) convertView.findViewById(R.id.tv_commodity_name);
            orderViewHolder.tv_commodity_status = (TextView) convertView.findViewById(R.id.tv_commodity_status);
            orderViewHolder.tv_commodity_size = (TextView) convertView.findViewById(R.id.tv_commodity_size);
            orderViewHolder.tv_commodity_check_status = (TextView) convertView.findViewById(R.id.tv_commodity_check_status);
            // The layout's own text colours are saved before any bind can turn them red, so later
            // binds can restore them.
            orderViewHolder.checkStatusDefaultColors = orderViewHolder.tv_commodity_check_status.getTextColors();
            orderViewHolder.tv_commodity_deliver_count = (TextView) convertView.findViewById(R.id.tv_commodity_deliver_count);
            orderViewHolder.tv_commodity_order_count = (TextView) convertView.findViewById(R.id.tv_commodity_order_count);
            orderViewHolder.tv_commodity_check_count = (TextView) convertView.findViewById(R.id.tv_commodity_check_count);
            orderViewHolder.tv_commodity_deny_visa_count = (TextView) convertView.findViewById(R.id.tv_commodity_deny_visa_count);//拒签数量
            convertView.setTag(orderViewHolder);

            // A single listener is attached once per created row; which item was clicked comes
            // from the position tag that every bind resets.
            orderViewHolder.mOrderChoiseRela.setOnClickListener(this);
        } else {
            orderViewHolder = (OrderViewHolder) convertView.getTag();
        }
        orderViewHolder.mOrderChoiseRela.setTag(position);

        //根据整单确认状态显示或隐藏选择框
        if (commodityInfos.get(position).isAllConfirm == 0) {
            orderViewHolder.mOrderChoiseRela.setVisibility(View.VISIBLE);
        } else {
            orderViewHolder.mOrderChoiseRela.setVisibility(View.GONE);
        }

        // 0 shows the empty box and any other value shows the ticked box, so 1 and 2 both draw as
        // ticked.
        if (commodityInfos.get(position).isChoise == 0) {
            orderViewHolder.mOrderChoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb);
        } else {
            orderViewHolder.mOrderChoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb_sel);
        }
        // At 2 the box itself is hidden, but its parent area stays visible and clickable if the
        // earlier checks left it shown.
        if (commodityInfos.get(position).isChoise == 2) {
            orderViewHolder.mOrderChoiseView.setVisibility(View.GONE);
        } else {
            orderViewHolder.mOrderChoiseView.setVisibility(View.VISIBLE);
        }


        orderViewHolder.tv_commodity_name.setText(commodityInfos.get(position).j_name);
        if (commodityInfos.get(position).isConfirm == 1) {
            orderViewHolder.tv_commodity_status.setText("单项确认");
        } else {
            orderViewHolder.tv_commodity_status.setText("");
        }

        // 订单状态
        if (commodityInfos.get(position).orderStatus == -2) {
            orderViewHolder.tv_commodity_deny_visa_count.setVisibility(View.VISIBLE);
            orderViewHolder.tv_commodity_check_status.setTextColor(ContextCompat.getColor(mContext, R.color.purpose_important_red_color_ff3d3e));
        } else {
            orderViewHolder.tv_commodity_deny_visa_count.setVisibility(View.GONE);
            try {
                orderViewHolder.tv_commodity_check_status.setTextColor(orderViewHolder.checkStatusDefaultColors);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        orderViewHolder.tv_commodity_check_status.setText(commodityInfos.get(position).orderStatusStr);

        // For example, spec "A1" with unit "box" reads "规格：A1（单位：box）"; an empty or null unit
        // drops the bracketed part.
        if (TextUtils.isEmpty(commodityInfos.get(position).unitName)) {
            orderViewHolder.tv_commodity_size.setText("规格：" + commodityInfos.get(position).j_spec);
        } else {
            orderViewHolder.tv_commodity_size.setText("规格：" + commodityInfos.get(position).j_spec + "（单位：" + commodityInfos.get(position).unitName + "）");
        }

        // A null path is treated as "" on both sides. A row whose tag already equals this item's
        // path keeps its picture and skips a reload.
        String tag = commodityInfos.get(position).imgPath == null ? "" : commodityInfos.get(position).imgPath; // 获取此控件的key
        Object currentTag = orderViewHolder.img.getTag() == null ? "" : orderViewHolder.img.getTag();// 当前控件的key
        if (!tag.equals(currentTag)) { // 图片地址变化时重新加载
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(commodityInfos.get(position).imgPath, orderViewHolder.img, R.mipmap.icon_material_img);
            orderViewHolder.img.setTag(commodityInfos.get(position).imgPath);
        }
        // When the shipped quantity is not shown, the selection area is also hidden, even if the
        // order-level check above made it visible.
        if (commodityInfos.get(position).isShowPostQty == 1) {
            orderViewHolder.tv_commodity_deliver_count.setText("发货数量：" + commodityInfos.get(position).postQty);
            orderViewHolder.tv_commodity_deliver_count.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the row's layout space where the count would be.
            orderViewHolder.tv_commodity_deliver_count.setVisibility(View.INVISIBLE);
            orderViewHolder.mOrderChoiseRela.setVisibility(View.GONE);
        }
        //订单数量
        orderViewHolder.tv_commodity_order_count.setText("订单数量：" + commodityInfos.get(position).qty);
        orderViewHolder.tv_commodity_check_count.setText("已签收数：" + commodityInfos.get(position).confirmCount);
        orderViewHolder.tv_commodity_deny_visa_count.setText("已拒签数量：" + commodityInfos.get(position).refuseSignQty);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer position set during the last bind of this row.
        int position = (Integer) v.getTag();
        // Items already confirmed one by one, and items with status 2, only get a toast; their
        // flag does not change.
        if (commodityInfos.get(position).isConfirm == 1) {
            ToastUtils.showShortCenterToast(mContext, "该材料已单项确认");
        } else if (commodityInfos.get(position).orderStatus == 2) {
            ToastUtils.showShortCenterToast(mContext, "已拒单材料不可签收！");
        } else {
            // 0 becomes 1, and any other value, 2 included, becomes 0.
            if (commodityInfos.get(position).isChoise == 0) {
                CommodityInfo entity = commodityInfos.get(position);
                entity.isChoise = 1;
                commodityInfos.set(position, entity);
            } else {
                CommodityInfo entity = commodityInfos.get(position);
                entity.isChoise = 0;
                commodityInfos.set(position, entity);
            }
            // The listener runs after the list is updated, so it can read the new selection state
            // before the rows are redrawn.
            if (listener != null) {
                listener.checkChoise();
            }
            // Redrawing all rows updates the tick icon, since the clicked row's views are not
            // changed directly here.
            notifyDataSetChanged();
        }
    }

    public void setMaterilsSignForConfirmListener(MaterilsSignForConfirmListener lis) {
        listener = lis;
    }

    /**
     * Tells the host screen that an item's selection changed; no arguments are passed, so the host
     * reads the state from the shared list.
     */
    public interface MaterilsSignForConfirmListener {
        void checkChoise();
    }


    /**
     * Caches one row's views, plus the default status colours captured when the row was inflated.
     */
    private class OrderViewHolder {
        RelativeLayout mOrderChoiseRela;
        View mOrderChoiseView;
        ImageActi img;
        TextView tv_commodity_name;
        TextView tv_commodity_status;
        TextView tv_commodity_size;
        TextView tv_commodity_check_status;//拒签、已签状态
        ColorStateList checkStatusDefaultColors;
        TextView tv_commodity_deliver_count;//发货数量（isShowPostQty不为1时不显示该项）
        TextView tv_commodity_order_count;// 订单数量
        TextView tv_commodity_check_count;//已签收
        TextView tv_commodity_deny_visa_count;//已拒签数量
    }
}
