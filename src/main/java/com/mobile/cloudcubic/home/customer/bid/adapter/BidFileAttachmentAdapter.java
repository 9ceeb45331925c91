/*
 * Renders a list of BidCustomAttrs as form rows and forwards user actions to one
 * AddCustomerItemClickListener. Each bind decides, from isShow, isRequired, isinput, type, keyId
 * and the hint text, whether a row is hidden, is a free-text field or a read-only label, which
 * input type and filters apply, and how thick its divider is. The row position is stored as a view
 * tag so that the click handler and the per-holder AttTextWatcher can find the bean. Typed text
 * goes to onInputContent, and 11 characters in keyId 1004 also trigger onMobileRequest.
 */
package com.mobile.cloudcubic.home.customer.bid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CustomViewUtils;
import com.mobile.cloudcubic.home.customer.bid.entity.BidCustomAttrs;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import java.util.List;

/**
 * The adapter itself is the click and focus listener for every row, so handlers find their row
 * only through the Integer position tags set during binding.
 */
public class BidFileAttachmentAdapter extends RecycleAdapter implements View.OnClickListener, View.OnFocusChangeListener {

    private Context context;
    private List<BidCustomAttrs> lists;
    private RecyclerViewRelease mRecyView;
    private AddCustomerItemClickListener mListener;

    public BidFileAttachmentAdapter(Context context, List<BidCustomAttrs> list, RecyclerViewRelease mRecyView) {
        super(context, list);
        this.context = context;
        this.lists = list;
        this.mRecyView = mRecyView;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View view = inflate(R.layout.home_material_equipment_createinlibraryequipment_item, viewGroup);
        ViewHolder itemViewHolder = new ViewHolder(view);
        return itemViewHolder;
    }


    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position, int type) {
        final ViewHolder holder = (ViewHolder) viewHolder;
        BidCustomAttrs bean = lists.get(position);

        // The tag is set again on each bind because recycled holders move between positions, and
        // onClick reads it back to pick the row.
        holder.view.setTag(position);
        holder.view.setOnClickListener(this);
        // This is set before setText below, so the text watcher fired by setText already reads the
        // new position.
        holder.inputEdit.setTag(position);
        holder.inputEdit.setOnFocusChangeListener(this);
        holder.inputEdit.setTag(position);
        holder.inputEdit.setGravity(Gravity.RIGHT);
        holder.lableTx.setGravity(Gravity.RIGHT);

        // isShow == 1 hides the row; any other value shows it.
        if (bean.isShow == 1) {
            //未显示
            holder.setVisibility(false);
        } else {
            holder.setVisibility(true);
        }

        //必填
        holder.nameTv.setText(bean.name);
        // isRequired 1 or 2 shows the marker. keyId 1011 and 2013 remove the marker entirely
        // (GONE) and narrow the name to 90dp. Other rows keep an INVISIBLE marker so their names
        // line up with required ones.
        if (bean.isRequired == 1 || bean.isRequired == 2) {
            holder.requiredTx.setVisibility(View.VISIBLE);
            holder.nameTv.setMaxWidth(Utils.dp2px(context, 125));
        } else {
            if (bean.keyId == 1011 || bean.keyId == 2013) {
                holder.requiredTx.setVisibility(View.GONE);
                holder.nameTv.setMaxWidth(Utils.dp2px(context, 90));
            } else {//普通属性
                holder.nameTv.setMaxWidth(Utils.dp2px(context, 125));
                holder.requiredTx.setVisibility(View.INVISIBLE);
            }
        }
        //输入或选择方式
        if (bean.isinput == 1) {//输入框
            // Filters and min lines are reset first because a recycled holder may still carry the
            // decimal filter or the five-line height from an earlier row.
            holder.inputEdit.setFilters(new InputFilter[]{});
            holder.inputEdit.setMinLines(1);
            if (bean.type == 9) {  //小数
                InputFilter[] filters = {new CustomViewUtils().getFilter()};
                holder.inputEdit.setFilters(filters);
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else if (bean.keyId == 2010) {  //密码
                if (bean.isPass == 0) {//密码不可见
                    holder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    holder.inputEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                Utils.setEditCursorLast(holder.inputEdit);
            } else {
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                if (bean.keyId == 3004) {
                    holder.inputEdit.setMinLines(5);
                    holder.inputEdit.setSingleLine(false);
                }
            }
            // keyId 2007 and 16 are input rows that are shown as labels; 2007 also greys both
            // texts.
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
                    // 未填写的姓名、手机号码不可编辑
                    if ((bean.name.contains("姓名") && bean.inputHint.contains("未填写")) || (bean.name.contains("手机号码") && bean.inputHint.contains("未填写"))) {
                        holder.inputEdit.setEnabled(false);
                        holder.inputEdit.setFocusable(false);
                    } else {
                        // Focus and touch focus are restored explicitly, because a recycled holder
                        // may have been disabled by the branch above.
                        holder.inputEdit.setEnabled(true);
                        holder.inputEdit.setFocusable(true);
                        holder.inputEdit.setFocusableInTouchMode(true);
                    }
                    holder.inputEdit.setVisibility(View.VISIBLE);
                    holder.lableTx.setVisibility(View.GONE);
                }
                holder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
                holder.lableTx.setTextColor(context.getResources().getColor(R.color.wuse41));
            }
        } else {
            // Rows with isinput other than 1 show only the label; the row click is what starts
            // selection through onItemClick.
            holder.inputEdit.setVisibility(View.GONE);
            holder.lableTx.setVisibility(View.VISIBLE);
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
            holder.lableTx.setTextColor(context.getResources().getColor(R.color.wuse41));
            if (bean.keyId == 3000 ||
                    bean.keyId == 3001 ||
                    bean.keyId == 3002) {
                holder.lableTx.setTextColor(context.getResources().getColor(R.color.wuse37));
            }
        }

        // Both views get the same hint and text, so either one is ready whichever is visible.
        holder.lableTx.setHint(bean.inputHint);
        holder.lableTx.setText(bean.inputStr);
        holder.inputEdit.setHint(bean.inputHint);
        // setText fires AttTextWatcher, so binding reports the stored inputStr back through
        // onInputContent when a listener is set.
        holder.inputEdit.setText(bean.inputStr);
        // 右侧提示显示及隐藏
        holder.auxiliaryTx.setText(bean.auStr);
        holder.auxiliaryTx.setBackgroundResource(bean.auIcon);
        holder.auxiliaryTx.setTag(position);
        holder.auxiliaryTx.setOnClickListener(this);
        // The auxiliary view is hidden only when it has no text and its background is the
        // transparent drawable; a label or an icon alone keeps it visible.
        if (bean.auIcon == R.drawable.transparent && TextUtils.isEmpty(bean.auStr)) {
            holder.auxiliaryTx.setVisibility(View.GONE);
        } else {
            holder.auxiliaryTx.setVisibility(View.VISIBLE);
        }
        //根据不同类型  显示分割线
        if (bean.keyId == 3002 || bean.keyId == 40002 || bean.keyId == 40005 || bean.keyId == 3005) {
            DynamicView.dynamicMarginLinear(0, 0, 0, 0, holder.line);
            holder.line.setBackgroundColor(context.getResources().getColor(R.color.Light_Gray_White_Segmenting_line_back));
            DynamicView.dynamicSizeLinear(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 10), holder.line);
        } else {
            DynamicView.dynamicMarginLinear(Utils.dip2px(context, 10), 0, 0, 0, holder.line);
            holder.line.setBackgroundColor(context.getResources().getColor(R.color.Gray_White_Segmenting_line));
            DynamicView.dynamicSizeLinear(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 0.5f), holder.line);
        }
        // The last row never shows a divider, whatever its keyId.
        if (position == lists.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One watcher is created per holder and lives as long as that holder, so it must read the
     * position from the tag at change time instead of keeping one.
     */
    private class AttTextWatcher implements TextWatcher {
        public AttTextWatcher(ViewHolder holder) {
            this.holder = holder;
            holder.inputEdit.setSelection(0);
        }

        ViewHolder holder = null;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The tag holds whatever position was last bound, so edits made after recycling are
            // reported against the current row.
            int position = (int) holder.inputEdit.getTag();
            if (mListener != null) {
                if (lists.get(position).isinput == 1 && lists.get(position).keyId != 13 || lists.get(position).keyId != 14) {
                    mListener.onInputContent(mRecyView, position, s.toString());
                }
                // The mobile lookup fires each time the text reaches exactly 11 characters in
                // keyId 1004, for example once typing finishes a number and again if one digit is
                // removed and retyped.
                if (s.length() == 11 && lists.get(position).keyId == 1004) {// 输入手机号
                    mListener.onMobileRequest(mRecyView, position, s.toString());
                }
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        TextView nameTv, requiredTx, auxiliaryTx, lableTx;
        View line;
        EditText inputEdit;

        public ViewHolder(View convertView) {
            super(convertView);
            line = convertView.findViewById(R.id.line_view);
            nameTv = (TextView) convertView.findViewById(R.id.name_tx);
            requiredTx = (TextView) convertView.findViewById(R.id.required_tx);
            inputEdit = (EditText) convertView.findViewById(R.id.input_edit);
            lableTx = (TextView) convertView.findViewById(R.id.lable_tx);
            auxiliaryTx = (TextView) convertView.findViewById(R.id.auxiliary_view_tx);
            this.view = convertView;
            // Attaching the watcher in the constructor gives each EditText exactly one watcher,
            // however often the holder is rebound.
            inputEdit.addTextChangedListener(new AttTextWatcher(this));

        }

        /**
         * Hidden rows also get zero width and height, so the collapsed item takes no space in the
         * list, not just an invisible one.
         */
        public void setVisibility(boolean visible) {
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (visible) {
                param.width = LinearLayout.LayoutParams.MATCH_PARENT;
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

    @Override
    public void onClick(View v) {
        // Clicks on the auxiliary view go to onAuxiliaryClick; any other view with this adapter as
        // listener is the whole row and goes to onItemClick.
        switch (v.getId()) {
            case R.id.auxiliary_view_tx:  //提示更多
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
     * With no listener set, clicks and text changes are dropped silently.
     */
    public void setOnItemClickListener(AddCustomerItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (lists.size() != 0) {
            EditText met = (EditText) v;
            int position = (int) met.getTag();
            if (lists.size() > position) {

            }
        }
    }

    /**
     * Every callback gets the RecyclerViewRelease passed to the constructor and the adapter
     * position taken from the view tag.
     */
    public interface AddCustomerItemClickListener {

        void onItemClick(RecyclerViewRelease recyclerView, int position);

        void onInputContent(RecyclerViewRelease recyclerView, int position, String str);

        void onAuxiliaryClick(RecyclerViewRelease recyclerView, int position);

        void onMobileRequest(RecyclerViewRelease recyclerView, int position, String str);   //电话

    }


}
