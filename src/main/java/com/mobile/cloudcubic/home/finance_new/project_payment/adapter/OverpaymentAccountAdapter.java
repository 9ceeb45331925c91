/*
 * Lists CostStructure entries as editable rows of amount, remark and process name, and passes
 * amount edits and taps to an OperationCostStructure listener set through setOprationListener.
 * Each row's amount field carries its current position as a tag, refreshed on every bind. One
 * TextWatcher attached at inflation reads that tag when text changes, so a recycled row reports
 * the entry it now shows.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;

import java.util.List;

/**
 * Description: 多付款项列表适配器
 */
@SuppressLint("InflateParams")
public class OverpaymentAccountAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Not copied: getCount and getView read the caller's list on each call, and onClick compares
     * positions against its current size.
     */
    private List<CostStructure> mList;
    private OperationCostStructure icallBack = null;

    public OverpaymentAccountAdapter(Context context, List<CostStructure> mList) {
        this.mContext = context;
        this.mList = mList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        ViewHolder holder;
        if (convertview == null) {
            // View lookups and the watcher happen once per inflated row; recycled rows only get a
            // new tag and new text.
            convertview = mInflater.inflate(R.layout.home_finance_new_project_payment_activity_overpayment_account_item, null);
            holder = new ViewHolder();

            holder.deleteLinear = (LinearLayout) convertview.findViewById(R.id.delete_linear);
            holder.delete = convertview.findViewById(R.id.delete_view);
            holder.delete_tx = (TextView) convertview.findViewById(R.id.delete_tx);

            holder.money = (EditText) convertview.findViewById(R.id.rece_money_edit);
            holder.remark = (EditText) convertview.findViewById(R.id.remark_edit);
            holder.recePro = (TextView) convertview.findViewById(R.id.rece_pro_name_tx);
            holder.costInfo = (TextView) convertview.findViewById(R.id.cost_info);
            holder.mAddNodeLinear = (LinearLayout) convertview.findViewById(R.id.add_node_linear);
            holder.money.setTag(position);
            convertview.setTag(holder);
            holder.money.addTextChangedListener(new AttTextWatcher(holder));

        } else {
            holder = (ViewHolder) convertview.getTag();
            holder.money.setTag(position);
        }
        // The tag was written first, so this setText fires the watcher with the new position; the
        // remark field has no watcher, so edits to it are not reported.
        holder.money.setText(mList.get(position).money);
        holder.recePro.setText(mList.get(position).name);
        holder.remark.setText(mList.get(position).remark);

        // The process name and the node-choosing area both route to onClick with the position as
        // tag.
        holder.recePro.setTag(position);
        holder.recePro.setOnClickListener(this);
        holder.mAddNodeLinear.setTag(position);
        holder.mAddNodeLinear.setOnClickListener(this);
         
        return convertview;
    }

    class ViewHolder {

        public LinearLayout deleteLinear;
        public View delete;
        public TextView delete_tx;

        public EditText money;// 收款金额
        public EditText remark;// 备注
        public TextView recePro;// 收款流程
        public TextView costInfo;
        public LinearLayout mAddNodeLinear;// 选择审核节点
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_node_linear:
                if (icallBack != null) {
                    icallBack.add((Integer) v.getTag());
                }
                break;
            case R.id.rece_pro_name_tx://收款流程
                if (icallBack != null) {
                    icallBack.edit((Integer) v.getTag());
                }
                break;
            case R.id.delete_linear://删除
                if (icallBack != null) {
                    // Deletion is forwarded only for the last row: with 3 rows only a tag of 2
                    // calls delete, and any other position is ignored.
                    if ((int) v.getTag() == (mList.size() - 1)) {
                        icallBack.delete((Integer) v.getTag());
                    }
                }
                break;
            default:
                break;
        }
    }

    public void setOprationListener(OperationCostStructure iBack) {
        icallBack = iBack;
    }

    /**
     * Host callbacks; input and end come from the amount watcher, add and edit from taps, delete
     * from the delete area.
     */
    public interface OperationCostStructure {
        void add(int position);

        void delete(int position);

        void edit(int position);

        void end(int position,String s);

        void input(int position,String s);
    }


    private class AttTextWatcher implements TextWatcher {
        ViewHolder holder = null;

        public AttTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (icallBack != null) {
                int position = (int) holder.money.getTag();
                icallBack.input(position,s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Like onTextChanged this calls input, but with the text before the change, so each
            // edit reaches input twice.
            if (icallBack != null) {
                int position = (int) holder.money.getTag();
                icallBack.input(position,s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (icallBack != null) {
                int position = (int) holder.money.getTag();
                // end receives the complete text after each change.
                icallBack.end(position,s.toString());
            }
        }
    }
}
