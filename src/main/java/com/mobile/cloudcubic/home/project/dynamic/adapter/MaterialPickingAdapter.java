/*
 * Binds picking orders, stored as Material.MaterialBean, to list rows through NewBaseAdapter. The
 * three overrides inflate a row, collect its views into a ViewHolder and fill them for a position.
 * Each row shows the bill number, status, outbound date, count, creator and amount with fixed
 * prefixes, plus a fixed picking tag icon. The status colour comes from the bean's fontColor; when
 * that string cannot be parsed, one of two colour resources is used instead.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

public class MaterialPickingAdapter<T> extends NewBaseAdapter<T, MaterialPickingAdapter<T>.ViewHolder> {

    public MaterialPickingAdapter(Context context, List<T> list) {
        super(context,list);
    }

    @Override
    public View initConvertView(ViewGroup parent) {
        // Passing the parent with attachToRoot false sizes the row from the parent's layout params
        // without adding it; the adapter returns the view itself.
        return mInflat.inflate(R.layout.home_project_dynamic_project_material_picking_item,parent,false);
    }

    @Override
    public ViewHolder bindHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.orderIconView = convertView.findViewById(R.id.order_icon_view);
        holder.orderNameTv = (TextView) convertView.findViewById(R.id.order_name);
        holder.orderStatusTv = (TextView) convertView.findViewById(R.id.order_status);
        holder.orderDateTv = (TextView) convertView.findViewById(R.id.date_tx);
        holder.orderCountTv = (TextView) convertView.findViewById(R.id.count_tx);
        holder.creatorTx = (TextView) convertView.findViewById(R.id.creator_tx);
        holder.moneyTx = (TextView) convertView.findViewById(R.id.money_tx);
        return holder;
    }

    @Override
    public void bindViewData(ViewHolder holder, T t,int position) {
        // The generic T is cast without a check, so the list must hold Material.MaterialBean
        // objects or this throws ClassCastException.
        Material.MaterialBean materialBean = (Material.MaterialBean) t;
        holder.orderCountTv.setText("订单数量："+materialBean.countStr);
        holder.orderDateTv.setText("出库日期："+materialBean.date);
        holder.creatorTx.setText("制单人："+materialBean.creator);
        holder.moneyTx.setText("金额："+"¥"+materialBean.money);
        // The icon bitmap is decoded from the resource on every bind.
        holder.orderIconView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(context,
                R.mipmap.icon_list_tag_picking)));
        holder.orderIconView.setVisibility(View.VISIBLE);
        holder.orderNameTv.setText(materialBean.billNo);
        holder.orderStatusTv.setText(materialBean.status);
        try {
            // Color.parseColor throws on a null or malformed string. The catch then uses wuse37
            // when the status equals "已审核" and wuse39 for any other status.
            holder.orderStatusTv.setTextColor(Color.parseColor(materialBean.fontColor));
        }catch (Exception e){
            if(TextUtils.equals(materialBean.status,"已审核")){
                holder.orderStatusTv.setTextColor(context.getResources().getColor(R.color.wuse37));
            }else{
                holder.orderStatusTv.setTextColor(context.getResources().getColor(R.color.wuse39));
            }
        }
    }

    class ViewHolder{
        private View orderIconView;
        private TextView orderNameTv;
        private TextView orderStatusTv;
        private TextView orderDateTv;
        private TextView orderCountTv;
        private TextView creatorTx;
        private TextView moneyTx;
    }
}
