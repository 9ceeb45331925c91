/*
 * Builds a brand-new row in every getView call from one ProportionInfo, with listeners that
 * capture the row's position. The ratio field reports each keystroke through input while focused,
 * and end when it loses focus. The amount field reports only endMoney, on focus loss. The remark
 * is not reported and is read back from the rows. The fixed and total amounts are shown formatted
 * but cannot be edited. Events go only to a listener set through setOprationListener.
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
import com.mobile.cloudcubic.home.design.details.entity.ProportionInfo;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

/**
 * The periods of a receivables plan (分期比例): each row shows the period's name, its ratio (%) and
 * amount to type, the fixed amount tied to it, its total, and a remark. The screen hears through
 * {@link OperationProportionInfo}: input while the ratio is typed, end when the ratio field loses
 * focus, endMoney when the amount field loses focus, each with the field's text.
 * <p>
 * The screen reads the remarks back from the rows (a LinearLayout each, with
 * proportion_setting_edit), so every row is built afresh.
 */
public class NewsProportionInfoAdapter extends BaseAdapter {

    public interface OperationProportionInfo {
        void input(int position, String value);

        void end(int position, String value);

        void endMoney(int position, String value);
    }

    private List<ProportionInfo> mList;
    private LayoutInflater mInflater;
    private OperationProportionInfo listener;

    public NewsProportionInfoAdapter(Context context, List<ProportionInfo> list) {
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setOprationListener(OperationProportionInfo listener) {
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
        // convertView is ignored, so a reused row never carries watchers that report another row's
        // position.
        View view = mInflater.inflate(R.layout.home_design_details_contract_proportion_item, null);
        ProportionInfo bean = mList.get(position);
        ((TextView) view.findViewById(R.id.proportion_name_tx)).setText(bean.Proportion);
        final EditText ratio = (EditText) view.findViewById(R.id.proportion_ratio_edit);
        final EditText money = (EditText) view.findViewById(R.id.proportion_money_edit);
        EditText remark = (EditText) view.findViewById(R.id.proportion_setting_edit);
        ratio.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        money.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The ratio field shows hirePurchase and the amount field shows hireMoney. Null values
        // show as empty fields.
        ratio.setText(bean.hirePurchase == null ? "" : bean.hirePurchase);
        money.setText(bean.hireMoney == null ? "" : bean.hireMoney);
        remark.setText(bean.remark == null ? "" : bean.remark);
        ((TextView) view.findViewById(R.id.proportion_fixed_tx)).setText(Utils.mPlanDf.format(bean.gdMoeny));
        ((TextView) view.findViewById(R.id.proportion_total_tx)).setText(Utils.mPlanDf.format(bean.hjMoeny));

        ratio.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only typing into the focused ratio field is reported. Text set in code while it
                // is not focused is skipped.
                if (listener != null && ratio.hasFocus()) {
                    listener.input(position, s.toString());
                }
            }
        });
        ratio.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && listener != null) {
                    listener.end(position, ratio.getText().toString());
                }
            }
        });
        // The amount field has no TextWatcher, so the screen hears of a typed amount only when the
        // field loses focus.
        money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && listener != null) {
                    listener.endMoney(position, money.getText().toString());
                }
            }
        });
        return view;
    }
}
