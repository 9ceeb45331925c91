/*
 * Lists the materials of an order, each with a selection box, status, specification, quantity and
 * confirmed totals. The box shows only when isAllConfirm is 0 and isChoseGone is not 1. The
 * adapter is its own click listener: each tap on a box reads the row index from the view's tag and
 * toggles isChoise in the shared list, unless the row has isConfirm 1, in which case it only shows
 * a toast. After a toggle it calls the optional listener and then redraws the list.
 */
package com.mobile.cloudcubic.home.project.dynamic.nailsupply.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.CommodityInfo;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.List;

public class NailSupplyDetailsAdapter extends BaseAdapter implements  View.OnClickListener{
    private List<CommodityInfo> commodityInfos;
    private Context mContext;

    public NailSupplyDetailsAdapter(Context mContext, List<CommodityInfo> commodityInfos) {
        this.mContext = mContext;
        this.commodityInfos = commodityInfos;
    }

    @Override
    public int getCount() {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder orderViewHolder;
        if (convertView == null) {
            orderViewHolder = new OrderViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_nailsupply_nailsupply_details_item, null);
            orderViewHolder.mOrderChoiseRela = (RelativeLayout) convertView.findViewById(R.id.order_choise_rela);
            orderViewHolder.mOrderChoiseView = convertView.findViewById(R.id.order_choise_view);
            orderViewHolder.tv_commodity_name = (TextView) convertView.findViewById(R.id.tv_commodity_name);
            orderViewHolder.tv_commodity_status = (TextView)convertView.findViewById(R.id.tv_commodity_status);
            orderViewHolder.tv_commodity_spec = (TextView)convertView.findViewById(R.id.tv_commodity_spec);
            orderViewHolder.tv_commodity_count = (TextView)convertView.findViewById(R.id.tv_commodity_count);
            orderViewHolder.tv_commodity_deliver_count= (TextView)convertView.findViewById(R.id.tv_commodity_deliver_count);
            orderViewHolder.tv_commodity_order_count= (TextView)convertView.findViewById(R.id.tv_commodity_order_count);
            orderViewHolder.tv_commodity_check_count= (TextView)convertView.findViewById(R.id.tv_commodity_check_count);

            // The click listener is set once per inflated view; the row it acts on comes from the
            // tag refreshed on every bind.
            orderViewHolder.mOrderChoiseRela.setOnClickListener(this);
            convertView.setTag(orderViewHolder);
        } else {
            orderViewHolder = (OrderViewHolder) convertView.getTag();
        }
        orderViewHolder.mOrderChoiseRela.setTag(position);
        // isChoseGone is checked after isAllConfirm, so a value of 1 hides the box even when
        // isAllConfirm is 0.
        if(commodityInfos.get(position).isAllConfirm==0){
            orderViewHolder.mOrderChoiseRela.setVisibility(View.VISIBLE);
        }else{
            orderViewHolder.mOrderChoiseRela.setVisibility(View.GONE);
        }
        if(commodityInfos.get(position).isChoseGone==1){
            orderViewHolder.mOrderChoiseRela.setVisibility(View.GONE);
        }
        // isChoise 0 shows the empty box; any other value shows the ticked one.
        if(commodityInfos.get(position).isChoise==0){
            orderViewHolder.mOrderChoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb);
        }else{
            orderViewHolder.mOrderChoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb_sel);
        }
        orderViewHolder.tv_commodity_name.setText(commodityInfos.get(position).j_name);
        orderViewHolder.tv_commodity_status.setText(commodityInfos.get(position).stateStr);
        // Only isConfirm 2 gets the gray status colour; every other value uses the normal colour.
        if(commodityInfos.get(position).isConfirm==2){
            orderViewHolder.tv_commodity_status.setTextColor(mContext.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }else{
            orderViewHolder.tv_commodity_status.setTextColor(mContext.getResources().getColor(R.color.wuse39));
        }
        orderViewHolder.tv_commodity_spec.setText("规格："+commodityInfos.get(position).j_spec);
        orderViewHolder.tv_commodity_count.setText("订单数量："+commodityInfos.get(position).qty);
        // The labels follow the data, not the view ids: this view shows the amount, the next one
        // signQty and the last one signAmount.
        orderViewHolder.tv_commodity_deliver_count.setText("数量金额："+commodityInfos.get(position).amount);
        orderViewHolder.tv_commodity_order_count.setText("已确认数："+commodityInfos.get(position).signQty);
        orderViewHolder.tv_commodity_check_count.setText("已确认金额："+"￥"+commodityInfos.get(position).signAmount);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the Integer set at bind time, unboxed here.
        int position= (int) v.getTag();
        // Only isConfirm 1 blocks the toggle; rows with 2 can still be selected.
        if(commodityInfos.get(position).isConfirm==1){
            ToastUtils.showShortCenterToast(mContext,"该材料已单项确认");
        }else{
            // Flips the flag: 0 becomes 1, and any other value becomes 0.
            if(commodityInfos.get(position).isChoise==0){
                CommodityInfo entity=commodityInfos.get(position);
                entity.isChoise=1;
                commodityInfos.set(position, entity);
            }else{
                CommodityInfo entity=commodityInfos.get(position);
                entity.isChoise=0;
                commodityInfos.set(position, entity);
            }
            // The listener runs after the flag has changed, so it sees the new selection, and
            // before the list is redrawn.
            if(listener!=null){
                listener.checkChoise();
            }
            // Redraws every row so the box icon matches the new flag.
            notifyDataSetChanged();
        }
    }

    private class OrderViewHolder {
        RelativeLayout mOrderChoiseRela;
        View mOrderChoiseView;
        TextView tv_commodity_name;
        TextView tv_commodity_status;
        TextView tv_commodity_spec;
        TextView tv_commodity_count;
        TextView tv_commodity_deliver_count;
        TextView tv_commodity_order_count;
        TextView tv_commodity_check_count;
    }


    /**
     * Stays null until set; clicks still toggle without it.
     */
    private OrderDeailAdapterListener listener = null;
    /**
     * 关联状态更改监听
     */
    public interface OrderDeailAdapterListener{
        public void checkChoise();
    }
    /**
     * 关联状态更改监听
     */
    public void setMaterilsSignForConfirmListener(OrderDeailAdapterListener listener){
        this.listener = listener;
    }
}
