/*
 * Binds a list of CustomAttrs entries to form rows in a RecyclerView. Each row shows a name, a
 * required marker, either an editable field or a read-only label, an auxiliary button and a
 * divider, all chosen from the entry's isinput, keyId, type and isRequired values. The row
 * position travels as a view tag set during binding, so the shared click, focus and text callbacks
 * read the tag instead of keeping positions of their own. Every event goes to the single
 * AddCustomerItemClickListener set through setOnItemClickListener, together with mRecyView and the
 * position; events that arrive before a listener is set are dropped.
 */
package com.mobile.cloudcubic.customer_haier.user.self_organizing.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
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
 * One adapter instance acts as the click and focus listener for every row and tells targets apart
 * by view id and position tag.
 */
public class CreateSelfOrganizingAdapter extends RecycleAdapter implements View.OnClickListener, View.OnFocusChangeListener {

    private Context context;
    private AddCustomerItemClickListener mListener;
    /**
     * The same list handed to the superclass; every callback indexes into it by the tagged
     * position.
     */
    private List<CustomAttrs> lists;
    /**
     * Passed back unchanged as the first argument of every listener callback.
     */
    private RecyclerViewRelease mRecyView;

    public CreateSelfOrganizingAdapter(Context context, List<CustomAttrs> lists, RecyclerViewRelease mRecyView) {
        super(context, lists);
        this.context = context;
        this.lists = lists;
        this.mRecyView = mRecyView;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.home_customer_addcustom_definedadd_item, parent);
        ViewHolder itemViewHolder = new ViewHolder(view);
        return itemViewHolder;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position, int viewType) {
        // The cast holds because onCreateViewHolder only creates this ViewHolder type.
        final ViewHolder holder = (ViewHolder) viewHolder;
        CustomAttrs bean = lists.get(position);
        holder.view.setTag(position);
        holder.view.setOnClickListener(this);
        // A recycled holder keeps its watcher, so it is attached only once; adding one on every
        // bind would stack watchers and report a single edit several times.
        if (holder.textWatcher == null) {
            holder.textWatcher = new AttTextWatcher(holder);
            holder.inputEdit.addTextChangedListener(holder.textWatcher);
        }
        // The tag has to be set before setText further down, because setText fires the watcher and
        // the watcher reads its position from this tag.
        holder.inputEdit.setTag(position);
        holder.inputEdit.setOnFocusChangeListener(this);
        holder.inputEdit.setTag(position);
        // isShow of 1 collapses the row to zero size rather than only hiding it, so it takes no
        // space in the list.
        if (bean.isShow == 1) {
            holder.setVisibility(false);
        } else {
            holder.setVisibility(true);
        }
        holder.nameTv.setText(bean.name);
        // Keys 1011 and 2013 drop the marker entirely (GONE) and narrow the name to 90dp; other
        // optional rows keep the marker INVISIBLE so its space stays and names line up with
        // required rows.
        if (bean.isRequired == 1 || bean.isRequired == 2) {
            holder.requiredTx.setVisibility(View.VISIBLE);
            holder.nameTv.setMaxWidth(Utils.dp2px(context, 110));
        } else {
            if (bean.keyId == 1011 || bean.keyId == 2013) {
                holder.requiredTx.setVisibility(View.GONE);
                holder.nameTv.setMaxWidth(Utils.dp2px(context, 90));
            } else {
                holder.nameTv.setMaxWidth(Utils.dp2px(context, 110));
                holder.requiredTx.setVisibility(View.INVISIBLE);
            }
        }
        // isinput 1 means an editable field; any other value, such as 3, 6 or 8 from getType,
        // shows the read-only label.
        switch (bean.isinput) {
            case 1:
                // Filters and minimum lines are reset first because a recycled holder may still
                // carry those of the row it showed before.
                holder.inputEdit.setFilters(new InputFilter[]{});
                holder.inputEdit.setMinLines(1);
                // Type 9 and keys 15, 17 and 4004 get a decimal-number keyboard plus the
                // CustomViewUtils filter.
                if (bean.type == 9 || bean.keyId == 15 || bean.keyId == 17 || bean.keyId == 4004) {
                    InputFilter[] filters = {new CustomViewUtils().getFilter()};
                    holder.inputEdit.setFilters(filters);
                    holder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                } else {
                    switch (bean.keyId) {
                        case 4002:
                            // Key 4002 caps input at 11 characters on a phone keypad; keys 5003
                            // and 5004 cap it at 13.
                            holder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                            holder.inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                            break;
                        case 5003:
                        case 5004:
                            holder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
                            holder.inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                            break;
                        case 2010:
                            // With isPass 0 the field uses the text class with the password
                            // variation; otherwise it sets only the variation flag.
                            if (bean.isPass == 0) {
                                holder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            } else {
                                holder.inputEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            }
                            Utils.setEditCursorLast(holder.inputEdit);
                            break;
                        default:
                            holder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                            // Key 3004 becomes a multi-line field with at least 5 lines.
                            if (bean.keyId == 3004) {
                                holder.inputEdit.setMinLines(5);
                                holder.inputEdit.setSingleLine(false);
                            }
                            break;
                    }
                }
                // Key 2007 shows the read-only label in the gray prompt colour; key 16 also shows
                // the label but in the normal colour.
                if (bean.keyId == 2007) {
                    holder.inputEdit.setVisibility(View.GONE);
                    holder.lableTx.setVisibility(View.VISIBLE);
                    holder.nameTv.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                    holder.lableTx.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                } else {
                    if (bean.keyId == 16) {
                        holder.inputEdit.setVisibility(View.GONE);
                        holder.lableTx.setVisibility(View.VISIBLE);
                    } else {
                        //姓名、手机号码提示未填写时禁止编辑
                        if ((bean.name.contains("姓名") && bean.inputHint.contains("未填写")) || (bean.name.contains("手机号码") && bean.inputHint.contains("未填写"))) {
                            holder.inputEdit.setEnabled(false);
                            holder.inputEdit.setFocusable(false);
                        } else {
                            holder.inputEdit.setEnabled(true);
                            holder.inputEdit.setFocusable(true);
                            // Touch-mode focus is restored here so that a holder that was locked
                            // for an earlier row becomes editable again.
                            holder.inputEdit.setFocusableInTouchMode(true);
                        }
                        holder.inputEdit.setVisibility(View.VISIBLE);
                        holder.lableTx.setVisibility(View.GONE);
                    }
                    holder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
                    holder.lableTx.setTextColor(context.getResources().getColor(R.color.wuse41));
                }
                break;
            default:
                holder.inputEdit.setVisibility(View.GONE);
                holder.lableTx.setVisibility(View.VISIBLE);
                holder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
                holder.lableTx.setTextColor(context.getResources().getColor(R.color.wuse41));
                break;
        }
        // Label and field both receive the hint and the stored value, so whichever of them is
        // visible shows it; setText on the field fires the watcher, so binding reports inputStr
        // back through onInputContent.
        holder.lableTx.setHint(bean.inputHint);
        holder.lableTx.setText(bean.inputStr);
        holder.inputEdit.setHint(bean.inputHint);
        holder.inputEdit.setText(bean.inputStr);
        holder.auxiliaryTx.setText(bean.auStr);
        holder.auxiliaryTx.setBackgroundResource(bean.auIcon);
        // Tagged with the position so onClick can route it to onAuxiliaryClick.
        holder.auxiliaryTx.setTag(position);
        holder.auxiliaryTx.setOnClickListener(this);
        // Keys 40003 to 40005 get a full-width 10dp band with no margin as a section break; other
        // rows get a 0.5dp line inset 10dp from the left.
        if (bean.keyId == 40003 || bean.keyId == 40004 || bean.keyId == 40005) {
            DynamicView.dynamicMarginLinear(0, 0, 0, 0, holder.line);
            holder.line.setBackgroundColor(context.getResources().getColor(R.color.Light_Gray_White_Segmenting_line_back));
            DynamicView.dynamicSizeLinear(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 10.0f), holder.line);
        } else {
            DynamicView.dynamicMarginLinear(Utils.dip2px(context, 10.0f), 0, 0, 0, holder.line);
            holder.line.setBackgroundColor(context.getResources().getColor(R.color.Gray_White_Segmenting_line));
            DynamicView.dynamicSizeLinear(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 0.5f), holder.line);
        }
        // The last row has no divider below it.
        if (position == lists.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The auxiliary view is told apart by its id; any other clicked view is taken to be the
        // row root, which is the only other view given this listener.
        switch (v.getId()) {
            case R.id.auxiliary_view_tx: // 附加视图
                if (mListener != null) {
                    mListener.onAuxiliaryClick(mRecyView, (int) v.getTag());
                }
                break;
            default:
                if (mListener != null) {
                    mListener.onItemClick(mRecyView, (int) v.getTag());
                }
                break;

        }
    }

    /**
     * Can be called after the adapter is attached; until then every callback is skipped.
     */
    public void setOnItemClickListener(AddCustomerItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // With an empty list there is nothing to check; the size check below also skips a tag that
        // points past a shrunken list.
        if (lists.size() == 0) {
            return;
        }
        EditText met = (EditText) view;
        int position = (int) met.getTag();
        if (lists.size() > position) {
            // Only losing focus on keys 1001, 1002 or 1007 asks the listener to check the content;
            // gaining focus does nothing.
            if (!hasFocus && (lists.get(position).keyId == 1001 || lists.get(position).keyId == 1002 || lists.get(position).keyId == 1007)) {
                if (mListener != null) {
                    mListener.onContentCheck(mRecyView, position);
                }
            }
        }
    }

    /**
     * Caches the row's views and the one text watcher attached to its field.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        View line;

        TextView nameTv;

        TextView requiredTx;

        EditText inputEdit;

        TextView lableTx;

        TextView auxiliaryTx;

        View view;

        AttTextWatcher textWatcher;

        public ViewHolder(View convertView) {
            super(convertView);
            line = convertView.findViewById(R.id.line_view);
            nameTv = (TextView) convertView.findViewById(R.id.name_tx);
            requiredTx = (TextView) convertView.findViewById(R.id.required_tx);
            inputEdit = (EditText) convertView.findViewById(R.id.input_edit);
            lableTx = (TextView) convertView.findViewById(R.id.lable_tx);
            auxiliaryTx = (TextView) convertView.findViewById(R.id.auxiliary_view_tx);
            view = convertView;
        }

        /**
         * Setting only GONE leaves the item's layout size in place, so hiding also zeroes width
         * and height, and showing restores MATCH_PARENT by WRAP_CONTENT; setLayoutParams applies
         * the change.
         */
        public void setVisibility(boolean isVisible) {
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (isVisible) {
                param.width = RecyclerView.LayoutParams.MATCH_PARENT;
                param.height = RecyclerView.LayoutParams.WRAP_CONTENT;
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
     * Holds the holder rather than a position, so the position is looked up again on each change
     * and follows the holder through recycling.
     */
    private class AttTextWatcher implements TextWatcher {
        ViewHolder holder = null;

        public AttTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The tag is read when the text changes, so a recycled holder reports the row it shows
            // now.
            int position = (int) holder.inputEdit.getTag();
            if (mListener != null) {
                if ((lists.get(position).isinput == 1 && lists.get(position).keyId != 13) || lists.get(position).keyId != 14) {
                    mListener.onInputContent(mRecyView, position, s.toString());
                }
                // This fires on each change that leaves exactly 11 characters, so deleting one
                // character and typing it again sends a second request.
                if (s.length() == 11 && lists.get(position).keyId == 1004) { // 手机代码
                    mListener.onMobileRequest(mRecyView, position, s.toString());
                }
            }
        }

    }

    /**
     * Every callback receives mRecyView and the row position taken from the tag.
     */
    public interface AddCustomerItemClickListener {

        void onItemClick(RecyclerViewRelease view, int position);

        void onAuxiliaryClick(RecyclerViewRelease view, int position);

        void onInputContent(RecyclerViewRelease view, int position, String content);

        void onContentCheck(RecyclerViewRelease view, int position);

        void onMobileRequest(RecyclerViewRelease view, int position, String content);
    }
}
