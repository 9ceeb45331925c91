/*
 * Shows a table of contract finance rows: contract name, payee, contract amount, paid, deducted
 * and available amounts, each taken straight from a FinanceInfo field. Position 0 is styled as a
 * header with the background_all colour and darker text, while every other row gets a white
 * background and lighter text. So the caller's first list entry serves as the header row. A row
 * whose isUnpaid is 1 hides its available-amount cell.
 */
package com.mobile.cloudcubic.home.material.purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.news.entity.FinanceInfo;

import java.util.List;

/**
 * 内控额度
 */
public class InternalControlQuotaAdapter extends BaseAdapter{
    private LayoutInflater layoutInflater;
    private List<FinanceInfo> mList;
    private Context context;

    public InternalControlQuotaAdapter(Context context, List<FinanceInfo> mList){
        this.context = context;
        this.mList = mList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked to read it.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.home_material_purchase_newpurchase_internal_control_quota_item,null);
            //颜色
            holder.mItemColorLinear = convertView.findViewById(R.id.item_color_linear);
            //合同名称
            holder.contractname_tx = convertView.findViewById(R.id.contractname_tx);
            //收款单位
            holder.beneficiaryTv = convertView.findViewById(R.id.beneficiary_name_tx);
            //合同金额
            holder.receivableTv = convertView.findViewById(R.id.receivable_money_tx);
            //已付金额
            holder.paidTv = convertView.findViewById(R.id.paid_money_tx);
            //已扣金额
            holder.discountTv = convertView.findViewById(R.id.discount_money_tx);
            //可用金额
            holder.unpaidTv = convertView.findViewById(R.id.unpaid_money_tx);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Colours are set in both branches because recycled views keep the previous row's styling.
        // For example, a view that showed row 0 and is reused for row 3 must get its white
        // background and lighter text back.
        if(position == 0){
            holder.mItemColorLinear.setBackgroundColor(context.getResources().getColor(R.color.background_all));
            holder.beneficiaryTv.setTextColor(context.getResources().getColor(R.color.purpose_important_color_212121));
            holder.contractname_tx.setTextColor(context.getResources().getColor(R.color.purpose_important_color_212121));
            holder.receivableTv.setTextColor(context.getResources().getColor(R.color.purpose_important_color_212121));
            holder.paidTv.setTextColor(context.getResources().getColor(R.color.purpose_important_color_212121));
            holder.discountTv.setTextColor(context.getResources().getColor(R.color.purpose_important_color_212121));
            holder.unpaidTv.setTextColor(context.getResources().getColor(R.color.purpose_important_color_212121));
        }else{
            holder.mItemColorLinear.setBackgroundColor(context.getResources().getColor(R.color.background_white));
            holder.beneficiaryTv.setTextColor(context.getResources().getColor(R.color.wuse41));
            holder.contractname_tx.setTextColor(context.getResources().getColor(R.color.wuse41));
            holder.receivableTv.setTextColor(context.getResources().getColor(R.color.wuse41));
            holder.paidTv.setTextColor(context.getResources().getColor(R.color.wuse41));
            holder.discountTv.setTextColor(context.getResources().getColor(R.color.wuse41));
            holder.unpaidTv.setTextColor(context.getResources().getColor(R.color.wuse41));
        }
        holder.contractname_tx.setText(mList.get(position).contractname);
        holder.beneficiaryTv.setText(mList.get(position).name);
        holder.receivableTv.setText(mList.get(position).receivable);
        holder.paidTv.setText(mList.get(position).paid);
        holder.discountTv.setText(mList.get(position).discount);

        // The visibility is set on every bind so recycled views do not keep another row's state,
        // and the available-amount text is filled in either way.
        if(mList.get(position).isUnpaid == 1){
            holder.unpaidTv.setVisibility(View.GONE);
        }else{
            holder.unpaidTv.setVisibility(View.VISIBLE);
        }

        holder.unpaidTv.setText(mList.get(position).unpaid);

        return convertView;
    }

    /**
     * Created once per inflated row and kept in the view's tag, so rebinding skips the view
     * lookups.
     */
    private class ViewHolder{
        LinearLayout mItemColorLinear;
        /** 合同名称*/
        TextView contractname_tx;
        /** 收款单位 */
        TextView beneficiaryTv;
        /** 合同金额*/
        TextView receivableTv;
        /** 已付金额*/
        TextView paidTv;
        /** 已扣金额*/
        TextView discountTv;
        /** 可用金额*/
        TextView unpaidTv;
    }
}
