package com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.CommodityInfo;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;

import java.util.List;

/**
 * Goods rows of a refusal (deny visa): each row shows the ordered, shipped and already confirmed
 * quantities and takes the quantity refused this time, at most what was shipped (or ordered) and
 * not yet confirmed. The screen reads input_count and signfor_remark back from each row.
 */
public class MaterialsSignDenyVisaForConfirmAdapter extends BaseAdapter {
    private List<CommodityInfo> commodityInfos;
    private Context mContext;
    private int signType;

    public MaterialsSignDenyVisaForConfirmAdapter(Context context, List<CommodityInfo> commodityInfos, int signType) {
        this.mContext = context;
        this.commodityInfos = commodityInfos;
        this.signType = signType;
    }

    @Override
    public int getCount() {
        return commodityInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return commodityInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** What may still be refused: shipped (or, with nothing shipped, ordered) minus confirmed. */
    private float remaining(CommodityInfo info) {
        return DoubleArithUtil.subNot(info.postQty > 0 ? info.postQty : info.qty, info.confirmCount);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_orderactivity_adapter_materilssignforconfirm_item, null);
            holder.tv_commodity_name = (TextView) convertView.findViewById(R.id.tv_commodity_name);
            holder.tv_qty_count = (TextView) convertView.findViewById(R.id.tv_qty_count);
            holder.input_count = (EditText) convertView.findViewById(R.id.input_count);
            holder.signfor_remark = (EditText) convertView.findViewById(R.id.signfor_remark);
            holder.tv_commodity_size = (TextView) convertView.findViewById(R.id.tv_commodity_size);
            holder.deny_or_confirm_tx = (TextView) convertView.findViewById(R.id.deny_or_confirm_tx);
            holder.tv_commodity_check_count = (TextView) convertView.findViewById(R.id.tv_commodity_check_count);
            holder.input_count.setSelectAllOnFocus(true);
            final EditText ed = holder.input_count;
            holder.input_count.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(s.toString())) return;
                    CommodityInfo info = commodityInfos.get(holder.position);
                    if (info.qty < 0 || info.unControl == 1) return;
                    try {
                        float max = remaining(info);
                        if (Float.valueOf(s.toString()) > max) {
                            ed.setText(max + "");
                            Utils.setEditCursorLast(ed);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.position = position;
        CommodityInfo info = commodityInfos.get(position);
        holder.tv_commodity_name.setText(info.j_name);
        holder.tv_qty_count.setText("订单数量：" + info.qty);
        holder.tv_commodity_size.setText("发货数量：" + info.postQty);
        holder.deny_or_confirm_tx.setText(info.hintStr);
        holder.tv_commodity_check_count.setText("已确认数：" + info.confirmCount);
        holder.signfor_remark.setText(info.remark);
        holder.input_count.setText(remaining(info) + "");
        return convertView;
    }

    private class ViewHolder {
        TextView tv_commodity_name;
        TextView deny_or_confirm_tx;
        TextView tv_commodity_size;
        TextView tv_qty_count;
        EditText input_count;
        EditText signfor_remark;
        TextView tv_commodity_check_count;
        int position;
    }
}
