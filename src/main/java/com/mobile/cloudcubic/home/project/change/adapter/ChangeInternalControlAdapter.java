/*
 * Lists editable cost-structure rows for an internal-control change in a ListView. Each row shows
 * cost info, a name, a money field and a tappable text for choosing the hire purchase, and only
 * the last row offers delete and add controls. Edits and taps do not change the list here. They go
 * out through an OperationCostStructure callback registered with setOprationListener, identified
 * by row position. The money field's TextWatcher is attached once per inflated view and reads the
 * row position from the field's tag, so the tag must be refreshed on each bind for recycled views
 * to report the right row.
 */
package com.mobile.cloudcubic.home.project.change.adapter;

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
 * @Description:内控变更
 */
@SuppressLint("InflateParams")
public class ChangeInternalControlAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    private List<CostStructure> mList;
    private LayoutInflater mInflater;

    /**
     * Stays null until setOprationListener is called; every callback path checks it first, so
     * edits and taps made before that reach no one.
     */
    private OperationCostStructure icallBack = null;//接口回调

    public ChangeInternalControlAdapter(Context mContext, List<CostStructure> mList) {
        this.mContext = mContext;
        this.mList = mList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null, so callers must read records from their own list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertview == null) {
            convertview = mInflater.inflate(R.layout.home_project_change_adapter_changeinternalcontrol_item, null);
            holder = new ViewHolder();
            holder.deleteLinear = (LinearLayout) convertview.findViewById(R.id.delete_linear);
            holder.delete = convertview.findViewById(R.id.delete_view);
            holder.delete_tx = (TextView) convertview.findViewById(R.id.delete_tx);
            holder.money = (EditText) convertview.findViewById(R.id.rece_money_edit);
            holder.nameTx = (TextView) convertview.findViewById(R.id.name_tx);
            holder.recePro = (TextView) convertview.findViewById(R.id.rece_pro_name_tx);
            holder.costInfo = (TextView) convertview.findViewById(R.id.cost_info);
            holder.mAddNodeLinear = (LinearLayout) convertview.findViewById(R.id.add_node_linear);
            // AttTextWatcher reports this position tag; it is set on inflation and rewritten on
            // reuse below.
            holder.money.setTag(position);
            convertview.setTag(holder);
            // One watcher per inflated view; adding one on every bind would stack several watchers
            // on a recycled field.
            holder.money.addTextChangedListener(new AttTextWatcher(holder));
        } else {
            holder = (ViewHolder) convertview.getTag();
            holder.money.setTag(position);
        }
        holder.costInfo.setText(mList.get(position).costInfo);
        holder.deleteLinear.setVisibility(View.VISIBLE);
        holder.delete.setTag(position);
        holder.delete.setOnClickListener(this);
        holder.delete_tx.setTag(position);
        holder.delete_tx.setOnClickListener(this);
        // Delete controls show only on the last row, so with 3 rows only position 2 gets them and
        // rows can only be removed from the end.
        if (position == (mList.size() - 1)) {
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete_tx.setVisibility(View.VISIBLE);
        } else {
            holder.delete.setVisibility(View.GONE);
            holder.delete_tx.setVisibility(View.GONE);
        }
        // setText fires the attached watcher, so binding a row also sends input and end callbacks
        // carrying that position's stored money.
        holder.money.setText(mList.get(position).money);
        holder.nameTx.setText(mList.get(position).name);
        // The hint is built from the row's name, so an empty hire-purchase value prompts for that
        // name.
        holder.recePro.setHint("请选择" + mList.get(position).name);
        holder.recePro.setText(mList.get(position).hirePurchase);
        holder.recePro.setTag(position);
        holder.recePro.setOnClickListener(this);
        holder.mAddNodeLinear.setTag(position);
        holder.mAddNodeLinear.setOnClickListener(this);
        if (position == mList.size() - 1) {
            holder.mAddNodeLinear.setVisibility(View.VISIBLE);
        } else {
            holder.mAddNodeLinear.setVisibility(View.GONE);
        }
        return convertview;
    }

    class ViewHolder {
        LinearLayout deleteLinear;
        public View delete;
        public TextView delete_tx;
        public EditText money;
        public TextView nameTx;
        public TextView recePro;
        public TextView costInfo;
        public LinearLayout mAddNodeLinear;
    }

    /**
     * Reports text changes on the money field to the callback, looking up the row through the
     * field's tag at the moment of the change.
     */
    private class AttTextWatcher implements TextWatcher {
        ViewHolder holder = null;

        public AttTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (icallBack != null) {
                int position = (int) holder.money.getTag();
                icallBack.input(position, s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // beforeTextChanged also calls input, with the text as it was before the edit, so
            // input receives both the old and the new text of one change.
            if (icallBack != null) {
                int position = (int) holder.money.getTag();
                icallBack.input(position, s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (icallBack != null) {
                int position = (int) holder.money.getTag();
                // end receives the text once the edit has been applied.
                icallBack.end(position, s.toString());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_view://删除本条
            case R.id.delete_tx:
                // Delete is passed on only for the last position, matching the visibility rule in
                // getView.
                if (icallBack != null && (int) v.getTag() == (mList.size() - 1))
                    icallBack.delete((int) v.getTag());
                break;
            case R.id.add_node_linear://添加节点
                if (icallBack != null)
                    icallBack.add((int) v.getTag());
                break;
            // Tapping the hire-purchase text asks the callback to edit that row.
            case R.id.rece_pro_name_tx:
                if (icallBack != null)
                    icallBack.edit((int) v.getTag());
                break;
            default:
                break;
        }
    }

    /**
     * 注册重新输入回调
     */
    public void setOprationListener(OperationCostStructure iBack) {
        this.icallBack = iBack;
    }

    public interface OperationCostStructure {
        void input(int position, String money);

        void end(int position, String money);

        void delete(int position);

        void edit(int position);

        void add(int position);
    }
}
