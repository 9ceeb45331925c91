/*
 * Binds Material.MaterialBean entries to list rows through NewBaseAdapter, in one of two forms
 * picked by type. Rows with type 0 are orders: an icon and texts chosen by materialtype, optional
 * remark and material-name lines, a status colour from fontColor, and a MenuItem with revoke and
 * delete actions. Rows with any other type show a summary with a number, a year/month-day date and
 * a rounded count badge, and no menu. The menu handlers fetch the bean at the given position and
 * pass it to the listener set through setOnItemDeleteListenner, or show an alert when operateBtn
 * and materialtype do not allow the action.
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
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.CircularBeadDrawable;
import com.mobile.cloudcubic.widget.view.MenuItem;

import java.util.List;

public class MaterialSubscribe<T> extends NewBaseAdapter<T, MaterialSubscribe<T>.ViewHolder> implements MenuItem.onItemClickListenner {
    /**
     * Receives revoke and delete requests from row menus; it must be set before a menu click can
     * be handled.
     */
    private OnItemDeleteListenner itemDeleteListenner;

    public MaterialSubscribe(Context context, List<T> list) {
        super(context, list);
    }

    @Override
    public View initConvertView(ViewGroup parent) {
        return mInflat.inflate(R.layout.home_project_dynamic_project_material_subscribe_item, parent, false);
    }

    @Override
    public ViewHolder bindHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.orderIconView = convertView.findViewById(R.id.order_icon_view);
        holder.orderNameTv = (TextView) convertView.findViewById(R.id.order_name);
        holder.orderStatusTv = (TextView) convertView.findViewById(R.id.order_status);
        holder.orderDateTv = (TextView) convertView.findViewById(R.id.order_date);
        holder.orderCountTv = (TextView) convertView.findViewById(R.id.order_count);
        holder.alreadySendTv = (TextView) convertView.findViewById(R.id.already_send_count);
        holder.menuItem = (MenuItem) convertView.findViewById(R.id.menu_item);
        holder.unQueryCountTv = (TextView) convertView.findViewById(R.id.id_unquery_count);
        holder.orderRemarkTv = (TextView) convertView.findViewById(R.id.order_remark_tv);
        holder.orderMaterialNameTv = (TextView) convertView.findViewById(R.id.order_material_name_tv);
        return holder;
    }

    @Override
    public void bindViewData(ViewHolder holder, T t, int position) {
        // Unchecked cast: every list element must be a Material.MaterialBean.
        Material.MaterialBean materialBean = (Material.MaterialBean) t;
        // Both branches set the visibility of the icon, menu, badge, sent-count, remark and
        // material-name views, so a recycled row never keeps the layout of the other form.
        if (materialBean.type == 0) {
            holder.orderIconView.setVisibility(View.VISIBLE);
            holder.alreadySendTv.setVisibility(View.VISIBLE);
            // These are default texts; the materialtype branches below overwrite some of them. For
            // example, materialtype 3 keeps the quantity text but blanks the sent count.
            holder.alreadySendTv.setText("已经派送\t:"+materialBean.yck);
            holder.orderCountTv.setText("申购数量\t:"+materialBean.totalQty);
            holder.orderDateTv.setText(materialBean.date);
            // materialtype 0 and 4 differ only in icon, and both show requestAmount and countStr
            // instead of quantities. Type 2 shows the paid and declared amounts, and any value not
            // handled here keeps the default texts with the service icon.
            if(materialBean.materialtype == 0){//物料申购
                holder.orderIconView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(context,
                        R.mipmap.icon_list_tag_material)));
                // The trailing spaces pad the amount text.
                holder.orderCountTv.setText("¥:"+materialBean.requestAmount+"           ");
                holder.alreadySendTv.setText(materialBean.countStr);
            }else if(materialBean.materialtype == 2){//放样申请
                holder.orderDateTv.setText(materialBean.date);
                holder.alreadySendTv.setText("已付\t:"+materialBean.yck);
                holder.orderCountTv.setText("申报金额\t:"+materialBean.requestNumberStr);
                holder.orderIconView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(context,
                        R.mipmap.icon_list_tag_lab)));
            }else if(materialBean.materialtype == 3){//设备申购
                holder.orderIconView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(context,
                        R.mipmap.icon_list_device_material)));
                holder.orderCountTv.setText("申购数量\t:"+materialBean.totalQty);
                holder.alreadySendTv.setText("");
            }else if(materialBean.materialtype == 4){//申请退货
                holder.orderIconView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(context,
                        R.mipmap.icon_list_tag_return)));
                holder.orderCountTv.setText("¥:"+materialBean.requestAmount+"           ");
                holder.alreadySendTv.setText(materialBean.countStr);
            }else{//服务单配送
                holder.orderIconView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(context,
                        R.mipmap.icon_list_tag_service)));
            }
            holder.menuItem.setVisibility(View.VISIBLE);
            holder.unQueryCountTv.setVisibility(View.GONE);
            // With an empty exname only billNo is shown; otherwise exname and billNo are joined by
            // a space.
            if(TextUtils.isEmpty(materialBean.exname)){
                holder.orderNameTv.setText(materialBean.billNo);
            }else{
                holder.orderNameTv.setText(materialBean.exname + " "+materialBean.billNo);
            }
            holder.orderStatusTv.setText(materialBean.status);
            // The remark line is hidden when description is empty, but its text is set either way.
            if (TextUtils.isEmpty(materialBean.description)) {
                holder.orderRemarkTv.setVisibility(View.GONE);
            } else {
                holder.orderRemarkTv.setVisibility(View.VISIBLE);
            }
            holder.orderRemarkTv.setText("备注："+materialBean.description);
            if (TextUtils.isEmpty(materialBean.materilName)) {
                holder.orderMaterialNameTv.setVisibility(View.GONE);
            } else {
                holder.orderMaterialNameTv.setVisibility(View.VISIBLE);
            }
            holder.orderMaterialNameTv.setText(materialBean.materilName);
            // Same fallback as the picking list: if fontColor cannot be parsed, wuse37 is used for
            // the status "已审核" and wuse39 for any other status.
            try {
                holder.orderStatusTv.setTextColor(Color.parseColor(materialBean.fontColor));
            }catch (Exception e){
                if(TextUtils.equals(materialBean.status,"已审核")){
                    holder.orderStatusTv.setTextColor(context.getResources().getColor(R.color.wuse37));
                }else{
                    holder.orderStatusTv.setTextColor(context.getResources().getColor(R.color.wuse39));
                }
            }
            // The position tag and the handler are set again on each bind, so a recycled menu
            // always points at the row it currently shows.
            holder.menuItem.setTag(position);
            holder.menuItem.setItemClick(this);
        } else {
            holder.orderIconView.setVisibility(View.GONE);
            holder.menuItem.setVisibility(View.GONE);
            holder.unQueryCountTv.setVisibility(View.VISIBLE);
            holder.orderNameTv.setText(materialBean.number);
            holder.orderCountTv.setText("申购数量\t:"+materialBean.totalQty);
            holder.orderDateTv.setText(materialBean.dateyear+"/"+materialBean.datemd);
            holder.alreadySendTv.setVisibility(View.GONE);
            holder.orderRemarkTv.setVisibility(View.GONE);
            holder.orderMaterialNameTv.setVisibility(View.GONE);
            // In summary rows the colour depends on the status text "已提交" rather than on
            // fontColor.
            if("已提交".equals(materialBean.status)){
                holder.orderStatusTv.setTextColor(context.getResources().getColor(R.color.wuse37));
                holder.orderStatusTv.setText(materialBean.status);
            }else{
                holder.orderStatusTv.setTextColor(context.getResources().getColor(R.color.wuse39));
                holder.orderStatusTv.setText(materialBean.status);
            }
            int unQueryCountColor = context.getResources().getColor(R.color.wuse38);
            // The badge background is a CircularBeadDrawable in colour wuse38.
            holder.unQueryCountTv.setBackgroundDrawable(new CircularBeadDrawable(unQueryCountColor, 100));
            holder.unQueryCountTv.setText(materialBean.num);
        }
    }

    class ViewHolder {
        private View orderIconView;
        private TextView orderNameTv;
        private TextView orderStatusTv;
        private TextView orderDateTv;
        private TextView orderCountTv;
        private TextView alreadySendTv;
        private TextView unQueryCountTv;
        private MenuItem menuItem;
        private TextView orderRemarkTv;
        private TextView orderMaterialNameTv;
    }

    @Override
    public void onLeftItemClick(View v, int position) {
        // Revoke is forwarded when operateBtn is 1 or materialtype is not 0. For example,
        // materialtype 0 with operateBtn 2 shows the alert instead.
        Material.MaterialBean rep = (Material.MaterialBean) list.get(position);
        if(rep.operateBtn == 1 ||  rep.materialtype != 0) {
            itemDeleteListenner.onItemRevoke(v,rep);
        }else {
            DialogBox.alert(context,"该申购单不可撤销");
        }
    }

    @Override
    public void onRightItemClick(View v, int position) {
        Material.MaterialBean rep = (Material.MaterialBean) list.get(position);
        // Delete works like revoke but needs operateBtn 2. For materialtype 0, operateBtn 1 allows
        // only revoke and 2 allows only delete, while any other materialtype allows both.
        if(rep.operateBtn == 2 ||  rep.materialtype != 0) {
            itemDeleteListenner.onItemDelete(v,rep);
        }else {
            DialogBox.alert(context,"该申购单不可删除");
        }
    }

    /**
     * Callback for the two menu actions; each one receives the bean of the tapped row.
     */
    public interface OnItemDeleteListenner {
        void onItemDelete(View view, Material.MaterialBean repertoryExport);
        void onItemRevoke(View view, Material.MaterialBean repertoryExport);
    }

    /**
     * Replaces any earlier listener, since only one is held.
     */
    public void setOnItemDeleteListenner(OnItemDeleteListenner itemDeleteListenner) {
        this.itemDeleteListenner = itemDeleteListenner;
    }
}
