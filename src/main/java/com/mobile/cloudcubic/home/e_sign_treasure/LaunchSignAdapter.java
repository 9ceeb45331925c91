/*
 * Binds a list of CustomAttrs to form rows. Each row holds a label, an EditText or read-only text,
 * an auxiliary button and a divider line. onBindViewHolder picks the input type, length filter,
 * enabled state and divider style from each attribute's keyId, type, isinput and isShow fields.
 * Row positions travel in view tags, so the click handler, the focus handler and the per-holder
 * text watcher all read the position at event time and report it through
 * AddCustomerItemClickListener. The adapter keeps the caller's list reference, so changes the host
 * makes to it show up on the next bind.
 */
package com.mobile.cloudcubic.home.e_sign_treasure;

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
 * RecyclerView 数据列表适配器
 */
public class LaunchSignAdapter extends RecycleAdapter implements View.OnClickListener, View.OnFocusChangeListener {
    private Context context;
    /**
     * The same list instance handed to super; every position stored in a tag indexes into it.
     */
    private List<CustomAttrs> lists;
    /**
     * Passed back as the first argument of every listener callback.
     */
    private RecyclerViewRelease mRecyView;

    public LaunchSignAdapter(Context context, List<CustomAttrs> lists, RecyclerViewRelease mRecyView) {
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
    protected void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position, int viewType) {
        final ViewHolder holder = (ViewHolder) viewHolder;
        final CustomAttrs bean = lists.get(position);
        holder.view.setTag(position);
        holder.view.setOnClickListener(this);
        // The watcher is attached once per holder and then reused. Because it reads the position
        // from the EditText tag, it follows whatever row the recycled holder currently shows.
        if (holder.textWatcher == null) {
            holder.textWatcher = new AttTextWatcher(holder);
            holder.inputEdit.addTextChangedListener(holder.textWatcher);
        }
        // The tag must be set before the setText call further down, because setText triggers the
        // watcher, which reads this tag to find the row.
        holder.inputEdit.setTag(position);
        holder.inputEdit.setOnFocusChangeListener(this);
        holder.inputEdit.setTag(position);

        // An isShow of 1 collapses the row to zero size instead of removing it from the list.
        if (bean.isShow == 1) {
            holder.setVisibility(false);
        } else {
            holder.setVisibility(true);
        }

        holder.nameTv.setText(bean.name);
        // The name's maximum width is 110dp in most cases, and 90dp for a keyId of 1011 or 2013
        // that is not required.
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
        holder.requiredTx.setVisibility(View.GONE);
        if (bean.isinput == 1) { //输入框
            // Clears any filter left by a previous row this recycled holder showed, so that, for
            // example, an 11-character limit from a phone row does not carry over.
            holder.inputEdit.setFilters(new InputFilter[]{}); //恢复初始状态
            holder.inputEdit.setMinLines(1);
            // Numeric rows get the filter from CustomViewUtils and a decimal number keyboard.
            if (bean.type == 9 || bean.keyId == 15 || bean.keyId == 17) {//录入数值
                InputFilter[] filters = new InputFilter[]{new CustomViewUtils().getFilter()};
                holder.inputEdit.setFilters(filters);
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            } else if (bean.keyId == 4008) {
                // A keyId of 4008 takes digits only, at most 20 characters.
                InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(20);
                holder.inputEdit.setFilters(new InputFilter[]{lengthFilter});
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (bean.keyId == 4005) {//电子邮箱
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            } else if (bean.keyId == 4003 || bean.keyId == 4010) {
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Uses a number keyboard, but the key listener accepts digits plus x, y and z in
                // either case, up to 18 characters.
                holder.inputEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789xyzXYZ"));
                InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(18);
                holder.inputEdit.setFilters(new InputFilter[]{lengthFilter});
            } else if (bean.keyId == 1004 || bean.keyId == 4004) {//手机号码
                // Phone keypad limited to 11 characters; keyIds 5003 and 5004 below allow 13.
                InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(11);
                holder.inputEdit.setFilters(new InputFilter[]{lengthFilter});
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (bean.keyId == 5003 || bean.keyId == 5004) {
                InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(13);
                holder.inputEdit.setFilters(new InputFilter[]{lengthFilter});
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (bean.keyId == 2010) {//输入密码
                // An isPass of 0 combines the text class with the password variation, giving
                // masked input; any other value sets only the variation flag.
                if (bean.isPass == 0) {
                    holder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    holder.inputEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                Utils.setEditCursorLast(holder.inputEdit);
            } else {
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                // A keyId of 3004 becomes a multi-line box at least 5 lines tall.
                if (bean.keyId == 3004) {
                    holder.inputEdit.setMinLines(5);
                    holder.inputEdit.setSingleLine(false);
                }
            }
            // A keyId of 2007 shows the value as gray read-only text in place of the edit box.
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
                    // Name or mobile-number rows whose hint contains the not-filled word are
                    // locked. Every other row is re-enabled explicitly, because a recycled holder
                    // may still carry the locked state.
                    if ((bean.name.contains("姓名") && bean.inputHint.contains("未填写")) || (bean.name.contains("手机号码") && bean.inputHint.contains("未填写"))) {
                        holder.inputEdit.setEnabled(false);
                        holder.inputEdit.setFocusable(false);
                    } else {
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
            // Rows that are not input rows always show the read-only label in the normal color.
            holder.inputEdit.setVisibility(View.GONE);
            holder.lableTx.setVisibility(View.VISIBLE);
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
            holder.lableTx.setTextColor(context.getResources().getColor(R.color.wuse41));
        }

        // Both widgets get the same hint and text, so whichever one is visible shows the value;
        // setText on the edit box fires the watcher with the bound value.
        holder.lableTx.setHint(bean.inputHint);
        holder.lableTx.setText(bean.inputStr);
        holder.inputEdit.setHint(bean.inputHint);
        holder.inputEdit.setText(bean.inputStr);

        holder.auxiliaryTx.setText(bean.auStr);
        holder.auxiliaryTx.setBackgroundResource(bean.auIcon);
        holder.auxiliaryTx.setTag(position);
        holder.auxiliaryTx.setOnClickListener(this);
        //重置之前添加的margin左间距
        if (bean.keyId == 4003 || bean.keyId == 4004 || bean.keyId == 4005) {
            // KeyIds 4003, 4004 and 4005 get a full-width 10dp block as divider, and all other
            // rows get a 0.5dp line inset 10dp from the left. Margin, color and size are set on
            // every bind because holders are recycled.
            DynamicView.dynamicMarginLinear(0, 0, 0, 0, holder.line);
            holder.line.setBackgroundColor(context.getResources().getColor(R.color.Light_Gray_White_Segmenting_line_back));
            DynamicView.dynamicSizeLinear(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 10), holder.line);
        } else {
            DynamicView.dynamicMarginLinear(Utils.dip2px(context, 10), 0, 0, 0, holder.line);
            holder.line.setBackgroundColor(context.getResources().getColor(R.color.Gray_White_Segmenting_line));
            DynamicView.dynamicSizeLinear(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 0.5f), holder.line);
        }
        // The last row has no divider.
        if (position == lists.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        // The row and its auxiliary button both carry the position tag set in onBindViewHolder.
        // The auxiliary id is matched first, and any other view counts as a row click.
        switch (v.getId()) {
            case R.id.auxiliary_view_tx://辅助按钮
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
     * Holds one row's views plus the watcher created on first bind; textWatcher stays null until
     * then.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv, requiredTx, lableTx;
        EditText inputEdit;
        TextView auxiliaryTx;
        View line;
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
         * Hiding sets GONE and shrinks the layout params to 0 by 0, so the collapsed row takes no
         * space. Showing restores MATCH_PARENT width and WRAP_CONTENT height.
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
     * Null until setOnItemClickListener is called; every callback site checks for null, so events
     * before then are dropped.
     */
    private AddCustomerItemClickListener mListener;

    public void setOnItemClickListener(AddCustomerItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Callbacks through which the host receives row clicks, auxiliary clicks, typed text, a
     * complete mobile number and focus-loss checks, each with the row position.
     */
    public interface AddCustomerItemClickListener {
        void onItemClick(RecyclerViewRelease mView, int position); //事件点击

        void onAuxiliaryClick(RecyclerViewRelease mView, int position);//辅助事件

        void onInputContent(RecyclerViewRelease mView, int position, String content);//输入事件

        void onMobileRequest(RecyclerViewRelease mView, int position, String phone);

        void onContentCheck(RecyclerViewRelease mView, int position);//内容进行检查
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
            // The position comes from the tag at the time of the change, not from the row the
            // watcher was created for.
            int position = (int) holder.inputEdit.getTag();
            if (mListener != null) {
                // Typed text is forwarded only for input rows, except keyIds 13 and 14.
                if (lists.get(position).isinput == 1 && lists.get(position).keyId != 13 && lists.get(position).keyId != 14) {
                    mListener.onInputContent(mRecyView, position, s.toString());
                }
                // When the text length is exactly 11 on a row with keyId 1004, the number also
                // goes to onMobileRequest. Typing the 11th digit fires it, and so does binding a
                // stored 11-character value, since setText runs this watcher.
                if (s.length() == 11) {
                    if (lists.get(position).keyId == 1004) {
                        mListener.onMobileRequest(mRecyView, position, s.toString());
                    }
                }
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Guards against an empty list and against a stale tag whose position now lies past the
        // end, such as focus leaving a row after the list shrank.
        if (lists.size() != 0) {
            EditText met = (EditText) view;
            int position = (int) met.getTag();
            if (lists.size() > position) {
                // Only losing focus counts; rows with keyId 1001, 1002 or 1007 then ask the host
                // to check their content.
                if (!hasFocus) {
                    if (lists.get(position).keyId == 1001 || lists.get(position).keyId == 1002 || lists.get(position).keyId == 1007) {
                        if (mListener != null) {
                            mListener.onContentCheck(mRecyView, position);
                        }
                    }
                }
            }
        }
    }
}
