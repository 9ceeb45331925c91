/*
 * Builds a brand-new row in every getView call and fills it from one CostStructure. Every listener
 * on the row captures that row's position. The adapter never writes typed text back into the
 * CostStructure objects: the amount reaches the screen through the OperationCostStructure
 * callbacks, while name and remark are read from the row views. Callbacks go only to a listener
 * set through setOprationListener. While it is null, every event is dropped.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;

import java.util.List;

/**
 * The fee rows of a receivables plan (费用构成): each row has its label (costInfo), the fee name,
 * amount and remark the user types, the fixed-collection period it is tied to (hirePurchase,
 * tapped to choose), and a delete button. The screen hears of each change through
 * {@link OperationCostStructure}: delete and edit (choose the period) by position, input while the
 * amount is typed and end when the amount field loses focus, both with the amount's text.
 * <p>
 * The screen reads the typed values back from the rows (a LinearLayout each, with rece_name_edit,
 * rece_money_edit, cost_remarks_edit and rece_pro_name_tx), so every row is built afresh.
 */
public class NewsCostStructureAdapter extends BaseAdapter {

    /**
     * Each position passed here is the row's index in the list given to the constructor.
     */
    public interface OperationCostStructure {
        void delete(int position);

        void edit(int position);

        void input(int position, String value);

        void end(int position, String value);
    }

    private List<CostStructure> mList;
    private LayoutInflater mInflater;
    private OperationCostStructure listener;

    public NewsCostStructureAdapter(Context context, List<CostStructure> list) {
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setOprationListener(OperationCostStructure listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each row gets its own views. A reused EditText would gather
        // one more TextWatcher on every bind and keep reporting an old position.
        View view = mInflater.inflate(R.layout.home_design_details_contract_coststructure_item, null);
        CostStructure bean = mList.get(position);
        TextView info = (TextView) view.findViewById(R.id.cost_info_tx);
        EditText name = (EditText) view.findViewById(R.id.rece_name_edit);
        final EditText money = (EditText) view.findViewById(R.id.rece_money_edit);
        EditText remark = (EditText) view.findViewById(R.id.cost_remarks_edit);
        TextView recePro = (TextView) view.findViewById(R.id.rece_pro_name_tx);
        // A row without costInfo gets a numbered label. For example, the third row shows "费用构成3".
        info.setText(bean.costInfo == null ? "费用构成" + (position + 1) : bean.costInfo);
        name.setText(bean.name == null ? "" : bean.name);
        money.setText(bean.money == null ? "" : bean.money);
        // Sets the keyboard to digits with a decimal point.
        money.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        remark.setText(bean.remark == null ? "" : bean.remark);
        recePro.setText(bean.hirePurchase == null ? "" : bean.hirePurchase);

        money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The focus check limits reports to typing by the user. Text set in code while the
                // field is not focused is not passed on.
                if (listener != null && money.hasFocus()) {
                    listener.input(position, s.toString());
                }
            }
        });
        money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus loss, the amount's full text is sent once, even if it did not change.
                if (!hasFocus && listener != null) {
                    listener.end(position, money.getText().toString());
                }
            }
        });
        recePro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The screen picks the fixed-collection period for this row. The adapter only
                    // passes the position.
                    listener.edit(position);
                }
            }
        });
        view.findViewById(R.id.cost_delete_tx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.delete(position);
                }
            }
        });
        return view;
    }
}
