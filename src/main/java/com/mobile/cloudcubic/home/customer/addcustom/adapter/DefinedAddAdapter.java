/*
 * Renders each CustomAttrs bean as one row of an add-customer form in a RecyclerView, and reports
 * clicks and typed text to a single AddCustomerItemClickListener. onBindViewHolder picks the row's
 * mode from the bean: hidden, read-only label or editor with keyboard and length rules chosen by
 * keyId and type. Position tags set at bind time let the shared onClick and the per-holder text
 * watcher find their bean in the shared list. For phone-type rows, typing exactly 11 characters
 * asks the listener to check the number. Any result stored in the bean shows as a link that opens
 * a dialog of matching customers built from JSON.
 */
package com.mobile.cloudcubic.home.customer.addcustom.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CustomViewUtils;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.mobile.cloudcubic.widget.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：自定义添加适配器
 */
public class DefinedAddAdapter extends RecycleAdapter implements View.OnClickListener{

    //定义一个集合
    private List<CustomAttrs> lists;
    /**
     * Stays null until setOnItemClickListener is called; every callback path checks it, so without
     * a listener clicks and edits change nothing.
     */
    private AddCustomerItemClickListener mListener;
    private Context context;
    /**
     * Passed back with each callback so the listener knows which list the position belongs to.
     */
    private RecyclerViewRelease mRecyView;

    /**
     * The adapter keeps the given list reference and reads it at bind, click and edit time, so
     * changes made to those beans show on the next bind.
     */
    public DefinedAddAdapter(Context context, List<CustomAttrs> lists, RecyclerViewRelease mRecyView) {

        super(context, lists);
        this.context = context;
        this.lists = lists;
        this.mRecyView = mRecyView;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {

        View view = inflate(R.layout.home_customer_addcustom_definedadd_item, parent);
        ViewHolder itemViewHolder = new ViewHolder(view);
        // The watcher is attached once per holder, not per bind, so recycled holders never collect
        // extra watchers; it finds its current row through the inputEdit tag.
        itemViewHolder.inputEdit.addTextChangedListener(new AttTextWatcher(itemViewHolder));
        return itemViewHolder;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int viewType) {

        ViewHolder holder = (ViewHolder) viewHolder;
        CustomAttrs bean = lists.get(position);
        // onClick's default branch reads this tag to report the tapped row.
        holder.view.setTag(position);
        holder.view.setOnClickListener(this);
        // Must be set before setText further down, because setText fires the watcher, which reads
        // this tag to find the bean.
        holder.inputEdit.setTag(position);
        // isShow 1 hides the row and any other value shows it; hidden rows also shrink to zero
        // size so they leave no gap.
        if (bean.isShow == 1) {
            holder.setVisibility(false);
        } else {
            holder.setVisibility(true);
        }
        holder.nameTv.setText(bean.name);

        // INVISIBLE, unlike GONE, keeps the marker's space, so the name column lines up on rows
        // without it.
        if (bean.isRequired == 1 || bean.isRequired == 2) {
            holder.requiredTx.setVisibility(View.VISIBLE);
        } else {
            holder.requiredTx.setVisibility(View.INVISIBLE);
        }

        // Only isinput 1 rows get a configured editor; the rest show the value as a plain label.
        if( bean.isinput == 1){

            //默认不设置过滤
            holder.inputEdit.setFilters(new InputFilter[]{});
            // 单行模式
            holder.inputEdit.setMinLines(1);

            // The first matching rule wins: type 9 or keyId 15/17 get the decimal filter, even on
            // a row whose keyId would match a later rule. The filter reset just above clears
            // limits left by a previously bound row.
            if (bean.type == 9 || bean.keyId == 15 || bean.keyId == 17) {
                InputFilter[] filters = {new CustomViewUtils().getFilter()};
                holder.inputEdit.setFilters(filters);
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else if(bean.keyId == 4){
                holder.inputEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11)});
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if(bean.keyId == 5){
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            } else if(bean.keyId == 31){//身份证号码特点：有数字和x，需要限定18的长度
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Limits accepted characters to the listed digits and letters, on top of the
                // 18-character length limit below.
                holder.inputEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789xyzXYZ"));
                holder.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
            } else if (bean.keyId == 3 || bean.keyId == 19) {
                // keyId 3 and 19 allow 11 characters on a phone keyboard; keyId 9 gets the same
                // keyboard with 13.
                holder.inputEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11)});
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if( bean.keyId == 9 ){
                holder.inputEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(13)});
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            } else {
                //输入类型单行
                holder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                // Multi-line only for type 2 or keyId 30; other text rows keep the single-line
                // minimum set above.
                if(bean.type == 2 || bean.keyId == 30){
                    //输入类型多行
                    holder.inputEdit.setMinLines(5);
                    holder.inputEdit.setSingleLine(false);
                }
            }

            // Read-only cases: keyId 3 with editMobile 0, keyId 35 with isDisable 1, or keyId 3
            // whose value contains "*". The ternary turns a null or empty inputStr into "" so
            // contains never runs on null.
            if ((bean.keyId == 3 && bean.editMobile == 0) || (bean.keyId == 35 && bean.isDisable == 1) || (bean.keyId == 3 && (TextUtils.isEmpty(bean.inputStr)?"":bean.inputStr).contains("*"))) {//不可编辑：只显示文本
                holder.inputEdit.setVisibility(View.GONE);
                holder.labelTx.setVisibility(View.VISIBLE);
                holder.nameTv.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                holder.labelTx.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            } else if (bean.keyId == 14) {//禁止编辑
                holder.inputEdit.setVisibility(View.GONE);
                holder.labelTx.setVisibility(View.VISIBLE);
                holder.nameTv.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                holder.labelTx.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }else{
                // Colours are reset here because a recycled holder may still carry the grey of a
                // read-only row.
                holder.inputEdit.setVisibility(View.VISIBLE);
                holder.labelTx.setVisibility(View.GONE);
                holder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
                holder.labelTx.setTextColor(context.getResources().getColor(R.color.wuse41));
            }
        }else{
            // Non-input rows show the normal colour and only the label; their text changes only
            // through the bean.
            holder.inputEdit.setVisibility(View.GONE);
            holder.labelTx.setVisibility(View.VISIBLE);
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
            holder.labelTx.setTextColor(context.getResources().getColor(R.color.wuse41));
        }

        // Both views get the same hint and text, so switching mode on a later bind needs no extra
        // copy. setText on the editor fires the watcher even when it is hidden.
        holder.labelTx.setHint(bean.inputHint);
        holder.labelTx.setText(bean.inputStr);
        holder.inputEdit.setHint(bean.inputHint);
        holder.inputEdit.setText(bean.inputStr);
        holder.auxiliaryTx.setText(bean.auStr);
        // auIcon is used as a drawable resource id for the auxiliary view's background.
        holder.auxiliaryTx.setBackgroundResource(bean.auIcon);
        holder.auxiliaryTx.setTag(position);
        holder.auxiliaryTx.setOnClickListener(this);

        // Position 5 gets a 10dp full-width separator with no left margin; every other row gets a
        // 0.5dp line indented 10dp. Both branches set margin and size because holders are
        // recycled.
        if( position == 5 ){
            DynamicView.dynamicMarginLinear(0 ,0 ,0 , 0 , holder.line );
            DynamicView.dynamicSizeLinear(ViewGroup.LayoutParams.MATCH_PARENT ,Utils.dip2px(context ,10.0f),holder.line );
        } else {
            DynamicView.dynamicMarginLinear(Utils.dip2px(context ,10.0f) ,0 ,0 , 0 , holder.line );
            DynamicView.dynamicSizeLinear(ViewGroup.LayoutParams.MATCH_PARENT ,Utils.dip2px(context ,0.5f),holder.line );
        }

        // The last row drops its separator.
        if (position == (lists.size() - 1) ){
            holder.line.setVisibility( View.GONE );
        } else {
            holder.line.setVisibility( View.VISIBLE );
        }

        // An empty seeInformationStr hides the check-result link; otherwise it shows in the bean's
        // colour or a default.
        if( TextUtils.isEmpty( bean.seeInformationStr )){
            holder.seeInformationTx.setVisibility( View.GONE );
        } else {
            holder.seeInformationTx.setVisibility( View.VISIBLE );
            if( !TextUtils.isEmpty( bean.seeInformationColor )){
                // Color.parseColor throws on an unknown colour string; the catch then leaves
                // whatever text colour the view already had.
                try {
                    holder.seeInformationTx.setTextColor(Color.parseColor(bean.seeInformationColor));
                } catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                holder.seeInformationTx.setTextColor(Color.parseColor("#FF3D3E"));
            }
            holder.seeInformationTx.setText( bean.seeInformationStr );
        }
        // Tag and listener are set even when the link is hidden, so it always maps to the current
        // position.
        holder.seeInformationTx.setTag( position );
        holder.seeInformationTx.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: the auxiliary view goes to onAuxiliaryClick, the info link may
        // open a dialog, and anything else (the row itself) goes to onItemClick.
        switch (v.getId()) {
            case R.id.auxiliary_view_tx:
                if (mListener != null) {
                    mListener.onAuxiliaryClick(mRecyView ,(Integer) v.getTag());
                }
                break;
            case R.id.see_information_tx:
                // Without haspermission 1 the tap on the link does nothing.
                if (lists.get((Integer) v.getTag()).haspermission == 1) {
                    // The outer layout wraps the bordered inner one so the inner one's 10dp top
                    // margin has a parent to apply in.
                    LinearLayout OuterLayerLayout = new LinearLayout( context );
                    LinearLayout layout = new LinearLayout( context );
                    layout.setBackgroundResource( R.drawable.shape_see_information );
                    layout.setOrientation( LinearLayout.VERTICAL );
                    OuterLayerLayout.addView( layout );
                    DynamicView.dynamicMarginLinear( 0 , Utils.dp2px(context , 10) , 0 , 0 , layout );
                    // The dialog opens only when Utils.jsonIsTrue gives a non-null object for the
                    // bean's seeInformationArray.
                    JSONObject jsonIsTrue = Utils.jsonIsTrue(lists.get((Integer) v.getTag()).seeInformationArray);
                    if (jsonIsTrue != null) {
                        // Each entry of repeatInfoArray adds one block: a row with the customer
                        // name and its flow chips, then rows for project, clerk and creation time.
                        // Null entries are skipped.
                        JSONArray rows = JSON.parseArray(jsonIsTrue.getString("repeatInfoArray"));
                        if (rows != null) {
                            for (int i = 0; i < rows.size(); i++) {
                                JSONObject obj = JSON.parseObject(rows.get(i).toString());//读取数组中的每个对象数据
                                if (obj != null) {
                                    LinearLayout customerLayout = new LinearLayout( context );
                                    customerLayout.setOrientation( LinearLayout.HORIZONTAL );
                                    customerLayout.setGravity( Gravity.CENTER_VERTICAL );
                                    //客户名称
                                    RelativeLayout customerNameRelative = ContractConfigView.getDetailsGroup( (Activity) context ,"客户名称：", obj.getString("ClientName")+ " " );
                                    customerNameRelative.setBackgroundColor( ContextCompat.getColor( context ,R.color.transparent ));
                                    customerLayout.addView( customerNameRelative );
                                    DynamicView.dynamicSizeLinear( ViewGroup.LayoutParams.WRAP_CONTENT  ,ViewGroup.LayoutParams.WRAP_CONTENT , customerNameRelative );
                                    FlowLayout flowLayout = new FlowLayout( context );
                                    List<FlowLayoutEntity> lables = new ArrayList<>();
                                    // Each projectFlowRows entry becomes a chip with its label,
                                    // background colour and text colour; a missing array leaves
                                    // the chip list empty.
                                    JSONArray projectFlowRows = JSON.parseArray(obj.getString("projectFlowRows"));
                                    if( projectFlowRows != null ){
                                        for( int k=0 ; k<projectFlowRows.size() ; k++ ){
                                            JSONObject mFlowobj = JSON.parseObject(projectFlowRows.get(k).toString());
                                            if (mFlowobj != null) {
                                                FlowLayoutEntity entity = new FlowLayoutEntity();
                                                entity.lable = mFlowobj.getString("flowNameStr");
                                                entity.backColor = mFlowobj.getString("color");
                                                entity.textColor = mFlowobj.getString("fontColor");
                                                lables.add( entity );
                                            }
                                        }
                                    }
                                    flowLayout.setLables( lables );
                                    customerLayout.addView( flowLayout );
                                    layout.addView( customerLayout );
                                    layout.addView( ContractConfigView.getDetailsGroup((Activity)context ,"项目名称：" ,obj.getString("ProjectName") ));
                                    layout.addView( ContractConfigView.getDetailsGroup((Activity)context ,"业务员：" ,obj.getString("ClerkName") ));
                                    layout.addView( ContractConfigView.getDetailsGroup((Activity)context ,"创建时间：" ,obj.getString("CreateTime") ));
                                }
                            }
                        }
                        // setCancelable(false) means only the close button dismisses it.
                        AlertDialog alertDg = new AlertDialog(context).builder();
                        alertDg.setTitle("客户手机重复").setMsg(lists.get((Integer) v.getTag()).seeInformationStr).setView( OuterLayerLayout ).setCancelable(false)
                                .setPositiveButton("关闭", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDg.dismiss();
                                    }
                                },1).show();
                        // Sizes are applied after show on layouts already inside the dialog's view
                        // tree.
                        DynamicView.dynamicSizeLinear( ViewGroup.LayoutParams.MATCH_PARENT ,ViewGroup.LayoutParams.WRAP_CONTENT , layout );
                        DynamicView.dynamicSizeRela( ViewGroup.LayoutParams.MATCH_PARENT ,ViewGroup.LayoutParams.WRAP_CONTENT , OuterLayerLayout );
                    }
                }
                break;
            default:
                if (mListener != null) {
                    mListener.onItemClick(mRecyView ,(Integer) v.getTag());
                }
                break;
        }

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View line;
        TextView nameTv;
        TextView requiredTx;
        EditText inputEdit;
        TextView labelTx;
        TextView seeInformationTx;
        TextView auxiliaryTx;
        View view;

        public ViewHolder(View convertView) {
            super(convertView);
            line = convertView.findViewById( R.id.line_view );
            nameTv = (TextView) convertView.findViewById(R.id.name_tx);
            requiredTx = (TextView) convertView.findViewById(R.id.required_tx);
            inputEdit = (EditText) convertView.findViewById(R.id.input_edit);
            labelTx = (TextView) convertView.findViewById(R.id.lable_tx);
            seeInformationTx = (TextView) convertView.findViewById(R.id.see_information_tx);
            auxiliaryTx = (TextView) convertView.findViewById(R.id.auxiliary_view_tx);
            view = convertView;
        }

        /**
         * Hiding sets GONE and also zero width and height, so the row takes no space; showing
         * restores MATCH_PARENT by WRAP_CONTENT.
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
            // Reassigning the params makes the view apply the changed size.
            itemView.setLayoutParams(param);
        }
    }

    /**
     * onMobileRequest is sent when a phone-type field reaches 11 characters; onInputContent
     * carries every reported edit.
     */
    public interface AddCustomerItemClickListener {

        void onItemClick(RecyclerViewRelease recyclerViewRelease, int position);

        void onMobileRequest(RecyclerViewRelease recyclerViewRelease, int position, String str);

        void onInputContent(RecyclerViewRelease recyclerViewRelease, int position, String content);

        void onAuxiliaryClick(RecyclerViewRelease recyclerViewRelease, int position);
    }

     /*
     * 说明：设置点击监听器
     * 参数：listener:监听器对象
     * 返回：void
     */
    public void setOnItemClickListener(AddCustomerItemClickListener listener) {
        // Holds one listener only; a second call replaces the first.
        mListener = listener;
    }

    private class AttTextWatcher implements TextWatcher {
        ViewHolder holder = null;

        public AttTextWatcher( ViewHolder holder ){
            super();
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
            // The position comes from the tag set at the last bind, so it always names the bean
            // this holder currently shows.
            int position = (Integer)holder.inputEdit.getTag();
            if( mListener != null ){
                // Content is reported for every keyId except 14, and for keyId 14 only when
                // isinput is 1. For example, keyId 13 with isinput 0 still reports, because keyId
                // != 14 holds.
                if( (lists.get(position).isinput == 1 && lists.get(position).keyId != 13) || lists.get(position).keyId != 14 ){
                    mListener.onInputContent( mRecyView ,position ,s.toString());
                }
                // For keyId 3, 9 and 19 only: at exactly 11 characters a check is requested,
                // unless a result text is already stored or the stored array equals "号码可用". Any
                // other length clears both fields, so deleting one digit and retyping it asks
                // again.
                if( lists.get(position).keyId == 3 || lists.get(position).keyId == 9 || lists.get(position).keyId == 19 ){
                    CustomAttrs entity = lists.get(position);
                    if( s.length() == 11 ){
                        if( TextUtils.isEmpty( entity.seeInformationStr ) && !entity.seeInformationArray.equals("号码可用") ){
                            mListener.onMobileRequest( mRecyView ,position ,s.toString());
                        }
                    } else {
                        entity.seeInformationStr = "";
                        entity.seeInformationArray = "";
                        lists.set(position ,entity );
                    }
                }
            }
        }
    }

}
