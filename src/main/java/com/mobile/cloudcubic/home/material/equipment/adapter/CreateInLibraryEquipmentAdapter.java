/*
 * Binds a list of CustomAttrs records to form rows in a RecyclerView. Each row shows a name, a
 * required marker, either an editable EditText or a read-only label, an auxiliary button and a
 * divider. onBindViewHolder picks each row's visibility, input type, filters, colors and divider
 * style from the record's isShow, isRequired, isinput, type and keyId fields. Every row view
 * carries its position as a tag, and the click, focus and text callbacks read that tag back to
 * report to one AddCustomerItemClickListener. The adapter never writes typed text back into the
 * list; the listener receives it.
 */
package com.mobile.cloudcubic.home.material.equipment.adapter;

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
 * One instance acts as the click and focus listener for every row and tells rows apart only by the
 * Integer tag stored on each view.
 */
public class CreateInLibraryEquipmentAdapter extends RecycleAdapter implements View.OnClickListener, View.OnFocusChangeListener{
    private Context context;
    /**
     * The same list is handed to the superclass, and the positions reported to the listener index
     * into it, so it must stay in step with what is bound.
     */
    private List<CustomAttrs> lists;
    /**
     * Passed unchanged to every listener callback so the receiver can tell which list raised the
     * event.
     */
    private RecyclerViewRelease mRecyView;
    /**
     * May be null; every callback checks it first, so events that happen before
     * setOnItemClickListener are dropped.
     */
    private CreateInLibraryEquipmentAdapter.AddCustomerItemClickListener mListener;

    public void setOnItemClickListener(CreateInLibraryEquipmentAdapter.AddCustomerItemClickListener listener) {this.mListener = listener;}

    public CreateInLibraryEquipmentAdapter(Context context, List<CustomAttrs> lists, RecyclerViewRelease mRecyView) {
        super(context, lists);
        this.context = context;
        this.lists = lists;
        this.mRecyView = mRecyView;
    }
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The watcher is attached once, when the holder is created, so rebinding does not stack
        // watchers. It finds the current row through the EditText tag set during binding.
        View view = inflate(R.layout.home_material_equipment_createinlibraryequipment_item, parent);
        ViewHolder itemViewHolder = new ViewHolder(view);
        itemViewHolder.inputEdit.addTextChangedListener(new CreateInLibraryEquipmentAdapter.AttTextWatcher(itemViewHolder));
        return itemViewHolder;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int viewType) {
        ViewHolder holder = (ViewHolder) viewHolder;
        CustomAttrs bean = lists.get(position);
        // The tag is the only link from a view back to its record; onClick, onFocusChange and
        // AttTextWatcher all cast it back to Integer.
        holder.view.setTag(Integer.valueOf(position));
        holder.view.setOnClickListener(this);
        holder.inputEdit.setTag(Integer.valueOf(position));
        holder.inputEdit.setOnFocusChangeListener(this);//监听焦点改变
        holder.inputEdit.setTag(Integer.valueOf(position));

        holder.inputEdit.setGravity(Gravity.RIGHT);
        holder.lableTx.setGravity(Gravity.RIGHT);

        // An isShow of 1 collapses the row to zero size; any other value restores full width and
        // wrapped height.
        if (bean.isShow == 1) {
            holder.setVisibility(false);
        } else {
            holder.setVisibility(true);
        }
        holder.nameTv.setText(bean.name);
        // An isRequired of 1 or 2 shows the marker. Otherwise INVISIBLE keeps the marker's space
        // so the name lines up under the same 125dp cap.
        if (bean.isRequired == 1 || bean.isRequired == 2) {
            holder.requiredTx.setVisibility(View.VISIBLE);
            holder.nameTv.setMaxWidth(Utils.dp2px(context,125));
        } else {
            //1011、2013 不占必填标记的位置，名称宽度收窄
            if (bean.keyId == 1011 || bean.keyId == 2013) {
                holder.requiredTx.setVisibility(View.GONE);
                holder.nameTv.setMaxWidth(Utils.dp2px(context, 90));
            } else {
                holder.nameTv.setMaxWidth(Utils.dp2px(context, 125));
                holder.requiredTx.setVisibility(View.INVISIBLE);
            }
        }
        // Filters and line count are reset first because a reused holder may still carry the
        // length filter or five-line setting of another record.
        if (bean.isinput == 1) {
            holder.inputEdit.setFilters(new InputFilter[]{});
            holder.inputEdit.setMinLines(1);
            // A record of type 9 takes decimal numbers through the CustomViewUtils filter, and
            // this branch wins over every keyId check below it.
            if (bean.type == 9) {
                InputFilter[] myFilters = { new CustomViewUtils().getFilter()};
                holder.inputEdit.setFilters(myFilters);
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else if (bean.keyId == 4002){
                //限制手机号码11位置数字
                holder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (bean.keyId == 5003 || bean.keyId == 5004) {
                // 13位长度
                holder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (bean.keyId == 2010) {//密码
                if (bean.isPass == 0) {
                    holder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    holder.inputEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // The password branch moves the cursor to the end after changing the input type.
                Utils.setEditCursorLast(holder.inputEdit);
            } else {
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                // Only keyId 3004 gets a five-line minimum; other text fields keep the one-line
                // minimum set by the reset above.
                if (bean.keyId == 3004) {//多行输入
                    holder.inputEdit.setMinLines(5);
                    holder.inputEdit.setSingleLine(false);
                }
            }
            // Even when isinput is 1, keyIds 2007 and 16 show the value in the label instead of
            // the EditText.
            if (bean.keyId == 2007) {
                holder.inputEdit.setVisibility(View.GONE);
                holder.lableTx.setVisibility(View.VISIBLE);
                //只读显示，颜色置灰
                holder.nameTv.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                holder.lableTx.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            } else if (bean.keyId == 16) {//只可查看
                holder.inputEdit.setVisibility(View.GONE);
                holder.lableTx.setVisibility(View.VISIBLE);
                holder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
                holder.lableTx.setTextColor(context.getResources().getColor(R.color.wuse41));
            } else {
                //未填写的姓名、手机号码不可编辑
                if ((bean.name.contains("姓名")&&bean.inputHint.contains("未填写"))||(bean.name.contains("手机号码")&&bean.inputHint.contains("未填写"))){
                    holder.inputEdit.setEnabled(false);
                    holder.inputEdit.setFocusable(false);
                }else{
                    // setFocusableInTouchMode is set again because setFocusable(false) in the
                    // other branch also clears it on a view that is then reused.
                    holder.inputEdit.setEnabled(true);
                    holder.inputEdit.setFocusable(true);
                    holder.inputEdit.setFocusableInTouchMode(true);
                }
                holder.inputEdit.setVisibility(View.VISIBLE);
                holder.lableTx.setVisibility(View.GONE);
                holder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
                holder.lableTx.setTextColor(context.getResources().getColor(R.color.wuse41));
            }
        } else {
            // Records whose isinput is not 1 are display-only; keyIds 3000, 3001 and 3002 then get
            // a different label color.
            holder.inputEdit.setVisibility(View.GONE);
            holder.lableTx.setVisibility(View.VISIBLE);
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
            holder.lableTx.setTextColor(context.getResources().getColor(R.color.wuse41));
            if (bean.keyId == 3000 ||bean.keyId == 3001 ||bean.keyId == 3002) {
                holder.lableTx.setTextColor(context.getResources().getColor(R.color.wuse37));
            }
        }
        // The label and the EditText get the same hint and text, so whichever one this record
        // shows has the current value.
        holder.lableTx.setHint(bean.inputHint);
        holder.lableTx.setText(bean.inputStr);
        holder.inputEdit.setHint(bean.inputHint);
        // This fires afterTextChanged on the watcher attached to this EditText. The listener
        // therefore receives onInputContent with the value just bound, not only with user edits.
        holder.inputEdit.setText(bean.inputStr);
        holder.auxiliaryTx.setText(bean.auStr);
        holder.auxiliaryTx.setBackgroundResource(bean.auIcon);
        holder.auxiliaryTx.setTag(Integer.valueOf(position));
        holder.auxiliaryTx.setOnClickListener(this);
        // The auxiliary button is hidden only when it has the transparent background and no text
        // at all.
        if (bean.auIcon == R.drawable.transparent && TextUtils.isEmpty(bean.auStr)) {
            holder.auxiliaryTx.setVisibility(View.GONE);
        } else {
            holder.auxiliaryTx.setVisibility(View.VISIBLE);
        }

        // These four keyIds draw the divider as a full-width 10dp band in the section color; all
        // others get a 0.5dp line indented 10dp from the left.
        if (bean.keyId == 3002 || bean.keyId == 40002 || bean.keyId == 40005 || bean.keyId == 3005) {
            DynamicView.dynamicMarginLinear(0, 0, 0, 0, holder.line);
            holder.line.setBackgroundColor(context.getResources().getColor(R.color.Light_Gray_White_Segmenting_line_back));
            DynamicView.dynamicSizeLinear(-1, Utils.dip2px(context, 10f), holder.line);
        } else {
            DynamicView.dynamicMarginLinear(Utils.dip2px(context, 10f), 0, 0, 0, holder.line);
            holder.line.setBackgroundColor(context.getResources().getColor(R.color.Gray_White_Segmenting_line));
            DynamicView.dynamicSizeLinear(-1, Utils.dip2px(context, 0.5f), holder.line);
        }
        // The last row never shows a divider.
        if (position == lists.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        View view;
        View line;
        TextView lableTx;
        TextView auxiliaryTx;
        EditText inputEdit;
        TextView nameTv;
        TextView requiredTx;
        public ViewHolder(View convertView){
            super(convertView);
            line = convertView.findViewById(R.id.line_view);
            nameTv = convertView.findViewById(R.id.name_tx);
            requiredTx = convertView.findViewById(R.id.required_tx);
            inputEdit = convertView.findViewById(R.id.input_edit);
            lableTx = convertView.findViewById(R.id.lable_tx);
            auxiliaryTx = convertView.findViewById(R.id.auxiliary_view_tx);
            view = convertView;
        }

        /**
         * 列表宽高显示或者隐藏
         * @param mShow
         */
        public void setVisibility(boolean mShow) {
            // Changing the layout params as well as the visibility makes a hidden row take no
            // space in the list; setLayoutParams at the end applies the change.
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (mShow) {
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

    @Override
    public void onClick(View v) {
        // Only the row root and the auxiliary view get this click listener; the root has a
        // different id, so its clicks reach the default branch and onItemClick.
        switch (v.getId()) {
            case R.id.auxiliary_view_tx:
                if (mListener != null) {
                    mListener.onAuxiliaryClick(mRecyView, (Integer) v.getTag());
                }
                break;
            default:
                if (mListener != null) {
                    mListener.onItemClick(mRecyView, (Integer)v.getTag());
                }
                break;
        }
    }

    private class AttTextWatcher implements TextWatcher {
        CreateInLibraryEquipmentAdapter.ViewHolder holder = null;

        public AttTextWatcher(CreateInLibraryEquipmentAdapter.ViewHolder holder) {
            this.holder = holder;
            // Runs while the holder is being created, before any text has been bound.
            holder.inputEdit.setSelection(0);
        }

        public void onTextChanged(CharSequence charSequence, int start, int before, int count) { }

        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

        public void afterTextChanged(Editable editable) {
            // The position is read at the moment of the change, so after the holder is rebound the
            // same EditText reports for its new record.
            int position = (Integer) holder.inputEdit.getTag();

            if (mListener != null) {
                if (lists.get(position).isinput == 1 && lists.get(position).keyId != 13 || lists.get(position).keyId != 14) {
                    mListener.onInputContent(mRecyView, position, editable.toString());
                }
                // onMobileRequest fires only for keyId 1004 and only when the text is exactly 11
                // characters long, for example on the eleventh typed digit, and again on any later
                // change that leaves 11.
                if (editable.length() == 11 && lists.get(position).keyId == 1004) {
                    mListener.onMobileRequest(mRecyView, position, editable.toString());
                }
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus does nothing; losing it asks the listener to check that row. The size
        // checks keep an empty or shrunken list from being indexed with an old tag.
        if (lists.size() != 0) {
            EditText editText = (EditText) view;
            int i = (Integer) editText.getTag();
            if (lists.size() > i) {
                if (!hasFocus) {
                    if (mListener != null) {
                        mListener.onContentCheck(mRecyView, i);
                    }
                }
            }
        }
    }
    /**
     * Implemented by the screen that hosts the list; every callback receives a position into the
     * adapter's list along with the list view.
     */
    public interface AddCustomerItemClickListener {

        void onItemClick(RecyclerViewRelease mRecyView, int position);

        void onInputContent(RecyclerViewRelease mRecyView, int position, String str);

        void onContentCheck(RecyclerViewRelease mRecyView, int position);

        void onMobileRequest(RecyclerViewRelease mRecyView, int position, String mobile);

        void onAuxiliaryClick(RecyclerViewRelease mRecyView, int position);
    }
}
