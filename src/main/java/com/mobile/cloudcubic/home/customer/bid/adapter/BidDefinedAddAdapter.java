/*
 * Binds a list of BidCustomAttrs to the rows of a custom-field form. Each row has a name, a
 * required marker, and either an editable input or a read-only label with an auxiliary button.
 * onBindViewHolder sets each row's input type, filters and visibility from the field's isinput,
 * type and keyId, and stores the row position as a tag on the row, the input and the auxiliary
 * view. Clicks and text changes read that tag back and report the position to the single listener
 * set through setOnItemClickListener; until that listener is set, events are dropped.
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

public class BidDefinedAddAdapter extends RecycleAdapter implements View.OnClickListener {

    private Context context;
    private List<BidCustomAttrs> lists;
    private AddCustomerItemClickListener mListener;
    /**
     * Passed back with every callback so the listener can tell which list raised the event.
     */
    private RecyclerViewRelease mRecyView;

    public BidDefinedAddAdapter(Context context, List<BidCustomAttrs> lists, RecyclerViewRelease mRecy) {
        super(context, lists);
        this.context = context;
        this.lists = lists;
        this.mRecyView = mRecy;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.home_customer_addcustom_definedadd_item, parent);
        ViewHolder itemViewHolder = new ViewHolder(view);
        // The watcher is added once per holder, not on each bind, and finds its current row
        // through the input's tag, so it follows the holder when the holder is recycled.
        itemViewHolder.inputEdit.addTextChangedListener(new AttTextWatcher(itemViewHolder));
        return itemViewHolder;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int viewType) {
        ViewHolder holder=(ViewHolder) viewHolder;
        BidCustomAttrs bean=lists.get(position);
        holder.view.setTag(position);
        holder.view.setOnClickListener(this);
        // The tag is set before the setText call below, so the watcher triggered by that setText
        // already reports this row's position and not the holder's earlier one.
        holder.inputEdit.setTag(position);
        // An isShow of 1 hides the row; the else branch has to restore visibility because a
        // recycled holder may have been hidden before.
        if(bean.isShow==1){
            holder.setVisibility(false);
        }else{
            holder.setVisibility(true);
        }
        holder.nameTv.setText(bean.name);
        // INVISIBLE rather than GONE keeps the marker's space in the row when the field is not
        // required.
        if(bean.isRequired==1||bean.isRequired==2){
            holder.requiredTx.setVisibility(View.VISIBLE);
        }else {
            holder.requiredTx.setVisibility(View.INVISIBLE);
        }
        if(bean.isinput==1){
            // Filters and minimum lines are reset first because recycled holders keep the previous
            // row's settings. For example, a holder first bound to a keyId 4 row would otherwise
            // keep its 11-character limit on a plain text row.
            holder.inputEdit.setFilters(new InputFilter[]{});
            holder.inputEdit.setMinLines(1);
            if (bean.type == 9) {
                // Type 9 fields take decimal numbers and pass through the filter from
                // CustomViewUtils.
                InputFilter[] filters = {new CustomViewUtils().getFilter()};
                holder.inputEdit.setFilters(filters);
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else if (bean.keyId == 4) {
                holder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (bean.keyId == 5) {
                holder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            }else if (bean.keyId == 11) {
                holder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            }else if(bean.keyId==12){
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }else if(bean.keyId==14){
                holder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            }else if(bean.keyId==31){
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                // The numeric input type is set first, then the key listener widens the accepted
                // keys to digits plus x, y and z in either case, up to 18 characters.
                holder.inputEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789xyzXYZ"));
                holder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
            } else {
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                // Type 2 and keyId 30 fields become multi-line with at least five lines.
                if (bean.type == 2||bean.keyId==30) {
                    holder.inputEdit.setMinLines(5);
                    holder.inputEdit.setSingleLine(false);
                }
            }
            // A keyId 100 field shows the label instead of the input and greys both the name and
            // the label.
            if(bean.keyId==100){
                holder.inputEdit.setVisibility(View.GONE);
                holder.lableTx.setVisibility(View.VISIBLE);
                holder.nameTv.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                holder.lableTx.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }else{
                holder.inputEdit.setVisibility(View.VISIBLE);
                holder.lableTx.setVisibility(View.GONE);
                holder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
                holder.lableTx.setTextColor(context.getResources().getColor(R.color.wuse41));
            }
        }else{
            // Fields with isinput other than 1 are shown only as a label.
            holder.inputEdit.setVisibility(View.GONE);
            holder.lableTx.setVisibility(View.VISIBLE);
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
            holder.lableTx.setTextColor(context.getResources().getColor(R.color.wuse41));
        }
        // The label and the input both get the same hint and text, so whichever one is visible
        // shows the stored value.
        holder.lableTx.setHint(bean.inputHint);
        holder.lableTx.setText(bean.inputStr);
        holder.inputEdit.setHint(bean.inputHint);
        holder.inputEdit.setText(bean.inputStr);
        holder.auxiliaryTx.setText(bean.auStr);
        // auIcon is used directly as a drawable resource id for the background.
        holder.auxiliaryTx.setBackgroundResource(bean.auIcon);
        holder.auxiliaryTx.setTag(position);
        holder.auxiliaryTx.setOnClickListener(this);

        // Position 7 gets a full-width 10dp divider with no margin; every other row gets a 0.5dp
        // line with a 10dp left margin, where -1 means match parent.
        if(position==7){
            DynamicView.dynamicMarginLinear(0,0,0,0,holder.line);
            DynamicView.dynamicSizeLinear(-1,Utils.dip2px(context,10),holder.line);
        }else{
            DynamicView.dynamicMarginLinear(Utils.dip2px(context,10),0,0,0,holder.line);
            DynamicView.dynamicSizeLinear(-1,Utils.dip2px(context,0.5f),holder.line);
        }
        // The last row hides its divider.
        if(position==lists.size()-1){
            holder.line.setVisibility(View.GONE);
        }else{
            holder.line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The auxiliary view reports onAuxiliaryClick, and any other view, which here is the whole
        // row tagged in onBindViewHolder, reports onItemClick; both cast the tag back to the int
        // position.
        switch (v.getId()){
            case R.id.auxiliary_view_tx:
                if (mListener != null) {
                    mListener.onAuxiliaryClick(mRecyView, (int)v.getTag());
                }
                break;
            default:
                if (mListener != null) {
                    mListener.onItemClick(mRecyView, (int)v.getTag());
                }
                break;
        }

    }

    public void setOnItemClickListener(AddCustomerItemClickListener listener) {
        this.mListener = listener;
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        View line;
        TextView nameTv;
        TextView requiredTx;
        EditText inputEdit;
        TextView lableTx;
        TextView auxiliaryTx;

        public ViewHolder(View convertView) {
            super(convertView);
            line=convertView.findViewById(R.id.line_view);
            nameTv=(TextView)convertView.findViewById(R.id.name_tx);
            requiredTx=(TextView)convertView.findViewById(R.id.required_tx);
            inputEdit=(EditText)convertView.findViewById(R.id.input_edit);
            lableTx=(TextView)convertView.findViewById(R.id.lable_tx);
            auxiliaryTx=(TextView)convertView.findViewById(R.id.auxiliary_view_tx);
            view=convertView;
        }

        /**
         * A hidden row is set to GONE and also sized 0 by 0 so it takes no space in the list;
         * showing it again restores match-parent width and wrap-content height.
         */
        public void setVisibility(boolean isVisible) {
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (isVisible) {
                param.width = LinearLayout.LayoutParams.MATCH_PARENT;
                param.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                param.height = 0;
                param.width = 0;
            }
            itemView.setLayoutParams(param);
        }
    }
    private class AttTextWatcher implements TextWatcher {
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
            int position = (Integer) holder.inputEdit.getTag();
            if (mListener != null) {
                // Worked through, this condition forwards the text for any keyId other than 14,
                // and for keyId 14 only when isinput is 1.
                if((lists.get(position).isinput==1
                        &&lists.get(position).keyId!=13)||
                            lists.get(position).keyId !=14){
                    mListener.onInputContent(mRecyView, position, s.toString());
                }
                // Fires on every change that leaves exactly 11 characters in a keyId 3, 9 or 19
                // field, including the setText in onBindViewHolder, so rebinding a row that
                // already holds 11 characters fires it again.
                if(s.length()==11&&(lists.get(position).keyId==3
                        ||lists.get(position).keyId==9||lists.get(position).keyId==19)){
                    mListener.onMobileRequest(mRecyView,position,s.toString());
                }
            }
        }
    }
    /**
     * Each callback receives the list passed to the constructor and the row's adapter position.
     */
    public interface AddCustomerItemClickListener {
        //条目点击事件
        void onItemClick(RecyclerViewRelease mRecy, int position);
        //输入满11位号码时回调
        void onMobileRequest(RecyclerViewRelease mRecy, int position,String mobile);
        //修改输入框内容
        void onInputContent(RecyclerViewRelease mRecy, int position,String str);
        //辅助按钮点击事件
        void onAuxiliaryClick(RecyclerViewRelease mRecy, int position);
    }
}
