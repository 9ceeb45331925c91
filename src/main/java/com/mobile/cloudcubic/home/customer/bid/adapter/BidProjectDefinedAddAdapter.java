/*
 * Adapter over the row list. It attaches one AttTextWatcher to each holder when the holder is
 * created, and every bind tags the holder's views with the row position. Clicks and typing read
 * that tag to find their row, then report through mListener, which the screen sets. The rows are
 * the same list object the screen owns. The listener is expected to write changes into that list,
 * and later binds show them.
 */
package com.mobile.cloudcubic.home.customer.bid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CustomViewUtils;
import com.mobile.cloudcubic.home.customer.bid.entity.BidCustomAttrs;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import java.util.List;

/**
 * Form rows of the bid project screens (report, tender, opening, approval...), built from the
 * custom attributes of each section: label, required mark, an input (isinput 1) or a value to
 * choose (a tap reports onItemClick), and an auxiliary button. Typing reports the text through
 * onInputContent; an 11-digit number in a phone field also reports onMobileRequest.
 * <p>
 * A row locked by another row's choice (isNoEdit 1, e.g. the amount field when the guarantee is
 * waived) shows its value greyed and cannot be edited.
 * <p>
 * Joined to BidDefinedAddAdapter: it takes that adapter's row holder and its
 * AddCustomerItemClickListener; the layout, binding, clicks and text watcher are its own.
 */
public class BidProjectDefinedAddAdapter extends BidDefinedAddAdapter {

    /**
     * Kept here for this class's own binding; lists is the same object passed to the parent
     * constructor.
     */
    private Context context;
    private List<BidCustomAttrs> lists;
    /**
     * Stays null until setOnItemClickListener is called; until then clicks and typing report
     * nothing.
     */
    private AddCustomerItemClickListener mListener;
    private RecyclerViewRelease mRecyView;

    public BidProjectDefinedAddAdapter(Context context, List<BidCustomAttrs> lists, RecyclerViewRelease mRecy) {
        super(context, lists, mRecy);
        this.context = context;
        this.lists = lists;
        this.mRecyView = mRecy;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.home_customer_bid_project_definedadd_item, parent);
        ViewHolder holder = new ViewHolder(view);
        // Added once per holder, not on every bind, so a recycled holder never collects more
        // watchers; the watcher finds its row through the edit's tag.
        holder.inputEdit.addTextChangedListener(new AttTextWatcher(holder));
        return holder;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int viewType) {
        ViewHolder holder = (ViewHolder) viewHolder;
        BidCustomAttrs bean = lists.get(position);
        // onClick reads this tag to know which row was tapped.
        holder.view.setTag(position);
        holder.view.setOnClickListener(this);
        // The watcher reads this tag, so it is set before the text below.
        holder.inputEdit.setTag(position);
        holder.setVisibility(bean.isShow != 1);
        holder.nameTv.setText(bean.name);
        // Both 1 and 2 show the required mark. INVISIBLE rather than GONE keeps the space, so the
        // labels stay aligned.
        holder.requiredTx.setVisibility(bean.isRequired == 1 || bean.isRequired == 2 ? View.VISIBLE : View.INVISIBLE);

        boolean locked = bean.isNoEdit == 1;
        int dark = context.getResources().getColor(R.color.misc_text_dark);
        int gray = context.getResources().getColor(R.color.misc_text_gray);
        if (bean.isinput == 1) {
            // Holders are recycled, so filters and line settings are reset first; otherwise a
            // length limit or the multi-line mode of an earlier row would carry over.
            holder.inputEdit.setFilters(new InputFilter[]{});
            holder.inputEdit.setMinLines(1);
            holder.inputEdit.setSingleLine(true);
            // type 9 is checked before any keyId, so such a row always gets decimal input with the
            // CustomViewUtils filter.
            if (bean.type == 9) {
                holder.inputEdit.setFilters(new InputFilter[]{new CustomViewUtils().getFilter()});
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else if (bean.keyId == 4 || bean.keyId == 14) {
                // keyId 4 and 14 take digits only, up to 11. keyId 3, 9, 11 and 19 below use the
                // phone keyboard with the same limit, and keyId 5 allows 13.
                holder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (bean.keyId == 3 || bean.keyId == 9 || bean.keyId == 11 || bean.keyId == 19) {
                holder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (bean.keyId == 5) {
                holder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (bean.keyId == 12) {
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            } else if (bean.keyId == 31) {
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                // keyId 31 accepts up to 18 characters, made of digits and x, y, z in either case.
                holder.inputEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789xyzXYZ"));
                holder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
            } else {
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                // type 2 or keyId 30 gets a plain-text field that wraps, at least five lines tall.
                if (bean.type == 2 || bean.keyId == 30) {
                    holder.inputEdit.setSingleLine(false);
                    holder.inputEdit.setMinLines(5);
                }
            }
            holder.inputEdit.setVisibility(View.VISIBLE);
            holder.lableTx.setVisibility(View.GONE);
            // A locked row's field cannot be focused or edited, and it is shown grey along with
            // its label.
            holder.inputEdit.setEnabled(!locked);
            holder.inputEdit.setFocusable(!locked);
            holder.inputEdit.setFocusableInTouchMode(!locked);
            holder.inputEdit.setTextColor(locked ? gray : dark);
            holder.nameTv.setTextColor(locked ? gray : dark);
        } else {
            holder.inputEdit.setVisibility(View.GONE);
            holder.lableTx.setVisibility(View.VISIBLE);
            holder.nameTv.setTextColor(locked ? gray : dark);
            holder.lableTx.setTextColor(locked ? gray : dark);
        }
        // Both views get the value and the hint, but only the one chosen above is visible.
        holder.lableTx.setHint(bean.inputHint);
        holder.lableTx.setText(bean.inputStr);
        // A locked field shows no hint, so an empty locked value appears blank.
        holder.inputEdit.setHint(locked ? "" : bean.inputHint);
        // This fires the watcher, which reports the bound value back through onInputContent; that
        // is why the tag must already hold this row's position.
        holder.inputEdit.setText(bean.inputStr);
        holder.auxiliaryTx.setText(bean.auStr);
        if (bean.auIcon != 0) {
            // Set on every bind, and cleared when auIcon is 0, so a recycled holder never keeps an
            // earlier row's icon.
            holder.auxiliaryTx.setBackgroundResource(bean.auIcon);
        } else {
            holder.auxiliaryTx.setBackgroundResource(0);
        }
        holder.auxiliaryTx.setTag(position);
        holder.auxiliaryTx.setOnClickListener(this);

        // Dividers are indented; the last row has none.
        DynamicView.dynamicMarginLinear(Utils.dip2px(context, 10), 0, 0, 0, holder.line);
        DynamicView.dynamicSizeLinear(-1, Utils.dip2px(context, 0.5f), holder.line);
        // The last row has no divider: with five rows, only position 4 hides it.
        holder.line.setVisibility(position == lists.size() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        // Every clickable view was given its row position as its tag during the bind.
        int position = (int) v.getTag();
        if (v.getId() == R.id.auxiliary_view_tx) {
            // The auxiliary button is reported even on a locked row; only item clicks are held
            // back for locked rows.
            mListener.onAuxiliaryClick(mRecyView, position);
        } else if (lists.get(position).isNoEdit != 1) {
            mListener.onItemClick(mRecyView, position);
        }
    }

    @Override
    public void setOnItemClickListener(AddCustomerItemClickListener listener) {
        this.mListener = listener;
    }

    private class AttTextWatcher implements TextWatcher {
        private ViewHolder holder;

        AttTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            Object tag = holder.inputEdit.getTag();
            // Ignores text while no listener is set, while the tag is missing, or when the tag
            // points past the end of a list that has shrunk.
            if (mListener == null || !(tag instanceof Integer) || (Integer) tag >= lists.size()) {
                return;
            }
            int position = (Integer) tag;
            BidCustomAttrs bean = lists.get(position);
            // The hidden edit of a non-input row still gets setText at bind; those changes are
            // dropped here.
            if (bean.isinput != 1) {
                return;
            }
            mListener.onInputContent(mRecyView, position, s.toString());
            // Fires at exactly 11 characters in keyId 3, 9 or 19 rows, whether typed or set at
            // bind. keyId 11 gets the phone keyboard but never this call. For example, typing the
            // 11th digit in a keyId 9 row sends both callbacks, while a keyId 4 row sends only
            // onInputContent.
            if (s.length() == 11 && (bean.keyId == 3 || bean.keyId == 9 || bean.keyId == 19)) {
                mListener.onMobileRequest(mRecyView, position, s.toString());
            }
        }
    }
}
