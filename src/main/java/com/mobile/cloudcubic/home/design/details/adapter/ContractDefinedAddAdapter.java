/*
 * Renders a form of custom fields from CustomAttrs, one row each, where a row shows either an
 * editable input or a read-only label, plus a required marker and an auxiliary button. Row clicks,
 * auxiliary clicks, edits and eleven-character entries in certain fields all go to one
 * AddCustomerItemClickListener together with the RecyclerViewRelease given at construction. Each
 * ViewHolder owns one AttTextWatcher that reads the row position from the input's tag, and binding
 * detaches that watcher before loading the entry's text and reattaches it after, so only user
 * edits reach the listener. Rows whose isShow is 1 are collapsed to zero size instead of being
 * removed from the list.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CustomViewUtils;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import java.util.List;

/**
 * 新建 客户 自定义字段
 */
public class ContractDefinedAddAdapter extends RecycleAdapter implements View.OnClickListener {
    private Context context;
    private List<CustomAttrs> lists;
    /**
     * Optional; every callback checks it for null, so events before setOnItemClickListener are
     * dropped.
     */
    private AddCustomerItemClickListener mListener;
    /**
     * Passed back unchanged in every callback so the listener knows which list raised the event.
     */
    private RecyclerViewRelease mRecyView;

    public ContractDefinedAddAdapter(Context context, List<CustomAttrs> lists, RecyclerViewRelease mRecyView) {
        // The base RecycleAdapter is given the list too; this class keeps its own reference for
        // binding.
        super(context, lists);
        this.context = context;
        this.lists = lists;
        this.mRecyView = mRecyView;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.home_design_details_contract_addcustom_definedadd_item, parent);
        ViewHolder itemViewHolder = new ViewHolder(view);
        return itemViewHolder;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int viewType) {
        ViewHolder holder = (ViewHolder) viewHolder;
        CustomAttrs bean = lists.get(position);
        // The row root carries its position for onClick, which treats any view other than the
        // auxiliary button as a row click.
        holder.view.setTag(position);
        holder.view.setOnClickListener(this);
        // Detached first so that the setText below, which loads the stored value, does not fire
        // afterTextChanged and echo it back to the listener as an edit.
        holder.inputEdit.removeTextChangedListener(holder.watcher);
        // The watcher reads this tag to learn the row when the input is edited.
        holder.inputEdit.setTag(position);
        // isShow 1 hides the row; any other value shows it.
        if (bean.isShow == 1) {
            holder.setVisibility(false);
        } else {
            holder.setVisibility(true);
        }
        holder.nameTv.setText(bean.name);
        // INVISIBLE rather than GONE keeps the marker's space, so field names stay aligned whether
        // a field is required or not.
        if (bean.isRequired == 1 || bean.isRequired == 2) {
            holder.requiredTx.setVisibility(View.VISIBLE);
        } else {
            holder.requiredTx.setVisibility(View.INVISIBLE);
        }
        if (bean.isinput == 1) {
            // Filters and minimum lines are reset first because a recycled holder may still carry
            // the decimal filter or the five-line height of another row.
            holder.inputEdit.setFilters(new InputFilter[]{});
            holder.inputEdit.setMinLines(1);
            // Type 9 accepts numbers with a decimal point through the CustomViewUtils filter; type
            // 2 gets a multi-line box at least five lines tall; other types take plain text.
            if (bean.type == 9) {
                InputFilter[] filters = {new CustomViewUtils().getFilter()};
                holder.inputEdit.setFilters(filters);
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else {
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                if (bean.type == 2) {
                    holder.inputEdit.setMinLines(5);
                    holder.inputEdit.setSingleLine(false);
                }
            }
            holder.inputEdit.setVisibility(View.VISIBLE);
            holder.lableTx.setVisibility(View.GONE);
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
            holder.lableTx.setTextColor(context.getResources().getColor(R.color.wuse41));
        } else {
            // Rows that are not inputs show the value in lableTx instead, read-only.
            holder.inputEdit.setVisibility(View.GONE);
            holder.lableTx.setVisibility(View.VISIBLE);
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
            holder.lableTx.setTextColor(context.getResources().getColor(R.color.wuse41));
        }
        // Both views get the hint and text, so whichever one is visible shows the current value.
        holder.lableTx.setHint(bean.inputHint);
        holder.lableTx.setText(bean.inputStr);
        holder.inputEdit.setHint(bean.inputHint);
        holder.inputEdit.setText(bean.inputStr);
        // Reattached only after the text is loaded, matching the removal above.
        holder.inputEdit.addTextChangedListener(holder.watcher);
        holder.auxiliaryTx.setText(bean.auStr);
        // auIcon is used as a drawable resource id for the button background.
        holder.auxiliaryTx.setBackgroundResource(bean.auIcon);
        holder.auxiliaryTx.setTag(position);
        holder.auxiliaryTx.setOnClickListener(this);
        // The row at index 5 gets a 10dp full-width separator with no indent; every other row gets
        // a 0.5dp line indented 10dp from the left.
        if (position == 5) {
            DynamicView.dynamicMarginLinear(0, 0, 0, 0, holder.line);
            DynamicView.dynamicSizeLinear(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 10), holder.line);
        } else {
            DynamicView.dynamicMarginLinear(Utils.dip2px(context, 10), 0, 0, 0, holder.line);
            DynamicView.dynamicSizeLinear(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 0.5f), holder.line);
        }
        // The last row has no separator below it.
        if (position == lists.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Both click targets carry their row position as an Integer tag set during binding.
        switch (v.getId()) {
            case R.id.auxiliary_view_tx:
                if (mListener != null) {
                    mListener.onAuxiliaryClick(mRecyView, (Integer) v.getTag());
                }
                break;
            default:
                if (mListener != null) {
                    mListener.onItemClick(mRecyView, (Integer) v.getTag());
                }
                break;
        }
    }

    public void setOnItemClickListener(AddCustomerItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * 本地记录 输入框变化
     */
    private class AttTextWatcher implements TextWatcher {
        /**
         * Fixed to the holder it was created for, which gives it that holder's input view.
         */
        ViewHolder holder = null;

        public AttTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Read on each change rather than stored, since the holder may have been rebound to
            // another row; the tag is set in onBindViewHolder before the watcher is attached.
            int position = (Integer) holder.inputEdit.getTag();
            if (mListener != null) {
                if ((lists.get(position).isinput == 1 && lists.get(position).keyId != 13) || lists.get(position).keyId != 14) {
                    mListener.onInputContent(mRecyView, position, s.toString());
                }
                // Fires whenever an edit leaves exactly 11 characters in a field with keyId 3, 9
                // or 19; e.g. typing the 11th digit fires it, while a 10th or 12th does not.
                if (s.length() == 11 && (lists.get(position).keyId == 3 || lists.get(position).keyId == 9 || lists.get(position).keyId == 19)) {
                    mListener.onMobileRequest(mRecyView, position, s.toString());
                }
            }
        }

    }

    class ViewHolder extends RecyclerView.ViewHolder {

        View line;
        TextView nameTv;
        TextView requiredTx;
        EditText inputEdit;
        TextView lableTx;
        TextView auxiliaryTx;
        View view;
        AttTextWatcher watcher;

        public ViewHolder(View convertView) {
            super(convertView);
            // One watcher per holder, created with the holder and reused across every bind.
            watcher = new AttTextWatcher(this);
            line = convertView.findViewById(R.id.line_view);
            nameTv = (TextView) convertView.findViewById(R.id.name_tx);
            requiredTx = (TextView) convertView.findViewById(R.id.required_tx);
            inputEdit = (EditText) convertView.findViewById(R.id.input_edit);
            lableTx = (TextView) convertView.findViewById(R.id.lable_tx);
            auxiliaryTx = (TextView) convertView.findViewById(R.id.auxiliary_view_tx);
            view = convertView;
        }

        /**
         * setVisibility: 是否显示当前条目
         *
         * @param isVisible 是否显示
         */
        public void setVisibility(boolean isVisible) {
            // Both visibility and layout size change: a hidden row gets GONE and 0 by 0 params so
            // it takes no space in the list, and showing it restores full width and content
            // height.
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (isVisible) {
                param.width = ViewGroup.LayoutParams.MATCH_PARENT;
                param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                param.height = 0;
                param.width = 0;
            }
            itemView.setLayoutParams(param);

        }
    }

    /**
     * 客户 新建条目数据点击事件 接口
     */
    public interface AddCustomerItemClickListener {
        /**
         * 条目点击
         */
        void onItemClick(RecyclerViewRelease recyclerViewGroup, int position);

        /**
         * 当前输入框 记录
         */
        void onInputContent(RecyclerViewRelease recyclerViewGroup, int position, String content);

        /**
         * 根据手机号查客户信息
         */
        void onMobileRequest(RecyclerViewRelease recyclerViewGroup, int position, String content);

        /**
         * 辅助View
         */
        void onAuxiliaryClick(RecyclerViewRelease recyclerViewGroup, int position);
    }

}
