/*
 * Renders field sign-in records, each holding its sign-in data plus a nested sign-out record in
 * its entity field. getView binds the avatar, photo grid, labels, address, customer, deviation
 * text and sign-out details. It also registers this adapter as the click listener of five views
 * and stores the row position in each view's tag. onClick reads that tag back to find the record
 * and then does one of four things: broadcasts a SignOut intent, opens GeocoderActivity for the
 * sign-in or sign-out location, opens the customer details screen, or flips the record's
 * isSignOutGone flag and redraws. The list is shared with the caller, and that toggle mutates it
 * in place.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.GeocoderActivity;
import com.mobile.cloudcubic.home.coordination.attendance.bean.FieldSignRecordChild;
import com.mobile.cloudcubic.home.customer.addcustom.news.CustomerDefineDetailsNewActivity;
import com.mobile.cloudcubic.home.project.rectification.adapter.DynamicImgItemAdapter;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.FlowLayoutFieldSign;

import java.util.List;

/**
 * 外勤宝-统计详情(按记录)
 */
public class FieldStatisticsRecordDateChildAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater inflater;
    private List<FieldSignRecordChild> mList;
    private Activity mContext;


    /**
     * Stores the caller's list by reference, so the expand/collapse toggle in onClick changes the
     * caller's records directly.
     */
    public FieldStatisticsRecordDateChildAdapter(Activity context, List<FieldSignRecordChild> signlist) {
        mList = signlist;
        mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return mList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a row and caches its many child views in a ViewHolder only when no recycled
        // view is available. A recycled view hands back its holder through the tag instead.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_coordination_attendance_gofield_fragment_fieldstatisticsminechild_item, null);
            holder = new ViewHolder();
            holder.boardImg = (CircleImageView) convertView.findViewById(R.id.board_img);
            holder.name_tx = (TextView) convertView.findViewById(R.id.name_tx);
            holder.remark_tx = (TextView) convertView.findViewById(R.id.remark_tx);
            holder.mGridView = (RecyclerView) convertView.findViewById(R.id.gridview_comment_message);
            holder.mSignOutGridView = (RecyclerView) convertView.findViewById(R.id.signout_gridview_comment_message);
            holder.mWorkStageTx = (TextView) convertView.findViewById(R.id.sign_state_tx);
            holder.mWorkTimeTx = (TextView) convertView.findViewById(R.id.sign_time_tx);
            holder.mSignPhoneTx = (TextView) convertView.findViewById(R.id.from_phone_tx);
            holder.mWorkAddressTx = (TextView) convertView.findViewById(R.id.work_address_tx);
            holder.mSignCustomerTx = (TextView) convertView.findViewById(R.id.sign_customer_tx);
            holder.mSignGoFieldTx = (TextView) convertView.findViewById(R.id.sign_go_field_tx);
            holder.mWorkAddressIconView = convertView.findViewById(R.id.work_address_icon_view);
            holder.mWorkSignRemarkLinear = (LinearLayout) convertView.findViewById(R.id.work_sign_remark_linear);
            holder.lableLinear = (FlowLayoutFieldSign) convertView.findViewById(R.id.lable_linear);
            holder.deviation_tx = (TextView) convertView.findViewById(R.id.deviation_tx);
            holder.sign_deviationtime_linear = (LinearLayout) convertView.findViewById(R.id.sign_deviationtime_linear);
            holder.sign_deviationtime_tx = (TextView) convertView.findViewById(R.id.sign_deviationtime_tx);
            holder.signout_linear = (LinearLayout) convertView.findViewById(R.id.signout_linear);
            holder.signout_time_tx = (TextView) convertView.findViewById(R.id.signout_time_tx);
            holder.signout_state_tx = (TextView) convertView.findViewById(R.id.signout_state_tx);
            holder.signoutnext_time_tx = (TextView) convertView.findViewById(R.id.signoutnext_time_tx);
            holder.signoutremark_tx = (TextView) convertView.findViewById(R.id.signoutremark_tx);
            holder.signout_from_phone_tx = (TextView) convertView.findViewById(R.id.signout_from_phone_tx);
            holder.signout_work_address_tx = (TextView) convertView.findViewById(R.id.signout_work_address_tx);
            holder.sign_deviationtime_view = convertView.findViewById(R.id.sign_deviationtime_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Loads the avatar asynchronously, with the default portrait as a placeholder.
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).img, holder.boardImg, R.drawable.userhead_portrait);
        // A new three-column GridLayoutManager and a new DynamicImgItemAdapter are built on every
        // bind, so a recycled row never shows the previous record's photos. A null or empty
        // imageRows hides the grid.
        if (mList.get(position).imageRows != null && mList.get(position).imageRows.size() > 0) {
            holder.mGridView.setVisibility(View.VISIBLE);
            GridLayoutManager manager = new GridLayoutManager(mContext, 3);
            holder.mGridView.setLayoutManager(manager);
            holder.mGridView.setAdapter(new DynamicImgItemAdapter(mContext, mList.get(position).imageRows));
            holder.mGridView.setTag(position);
        } else {
            holder.mGridView.setVisibility(View.GONE);
        }
        // lables is read without a null check, so each record must carry a non-null list, though
        // it may be empty.
        if (mList.get(position).lables.size() == 0) {
            holder.lableLinear.setVisibility(View.GONE);
        } else {
            holder.lableLinear.setVisibility(View.VISIBLE);
            holder.lableLinear.setLables(mList.get(position).lables);
        }
        // An empty address hides both the text and its icon, so neither is left on screen alone.
        if (TextUtils.isEmpty(mList.get(position).address)) {
            holder.mWorkAddressTx.setVisibility(View.GONE);
            holder.mWorkAddressIconView.setVisibility(View.GONE);
        } else {
            holder.mWorkAddressIconView.setVisibility(View.VISIBLE);
            holder.mWorkAddressTx.setVisibility(View.VISIBLE);
            holder.mWorkAddressTx.setText(mList.get(position).address);
        }
        holder.name_tx.setText(mList.get(position).userName);
        holder.remark_tx.setText(mList.get(position).remark);
        // The remark text is set first and then hidden if it is empty, so a recycled row cannot
        // show the previous record's remark.
        if (TextUtils.isEmpty(mList.get(position).remark)) {
            holder.remark_tx.setVisibility(View.GONE);
        } else {
            holder.remark_tx.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(mList.get(position).deviation)) {
            holder.deviation_tx.setVisibility(View.GONE);
        } else {
            holder.deviation_tx.setVisibility(View.VISIBLE);
            holder.deviation_tx.setText(mList.get(position).deviation);
        }

        holder.mWorkStageTx.setText(mList.get(position).signState);
        // The device type is appended to a fixed prefix. A null iphoneType would therefore display
        // the prefix followed by "null".
        holder.mSignPhoneTx.setText("来自" + mList.get(position).iphoneType);
        holder.mWorkTimeTx.setText(mList.get(position).signTime);
        holder.mSignCustomerTx.setText(mList.get(position).clientName);
        // An empty clientName hides the customer row, and with it the tap target that opens the
        // customer details screen.
        if (TextUtils.isEmpty(mList.get(position).clientName)) {
            holder.mWorkSignRemarkLinear.setVisibility(View.GONE);
        } else {
            holder.mWorkSignRemarkLinear.setVisibility(View.VISIBLE);
        }
        // isSignOutGone == 0 means the sign-out block is collapsed. The indicator view is rotated
        // 180 degrees when the block is expanded, so it flips together with the toggle in onClick.
        if (mList.get(position).isSignOutGone == 0) {
            holder.signout_linear.setVisibility(View.GONE);
            holder.sign_deviationtime_view.setRotation(0);
        } else {
            holder.signout_linear.setVisibility(View.VISIBLE);
            holder.sign_deviationtime_view.setRotation(180);
        }
        // A nonzero isSignOut shows the button whose tap sends the SignOut broadcast in onClick.
        if (mList.get(position).isSignOut == 0) { //是否显示签退
            holder.mSignGoFieldTx.setVisibility(View.GONE);
        } else {
            holder.mSignGoFieldTx.setVisibility(View.VISIBLE);
        }
        holder.sign_deviationtime_tx.setText(mList.get(position).visitStr);
        // An empty visitStr hides the deviation row, and that row is the only tap target that
        // expands or collapses the sign-out block.
        if (TextUtils.isEmpty(mList.get(position).visitStr)) {
            holder.sign_deviationtime_linear.setVisibility(View.GONE);
        } else {
            holder.sign_deviationtime_linear.setVisibility(View.VISIBLE);
        }

        // Listeners and position tags are set again on every bind because recycled views would
        // otherwise keep an earlier row's position. onClick depends on each tag being an Integer
        // position.
        holder.mSignGoFieldTx.setOnClickListener(this);
        holder.mSignGoFieldTx.setTag(position);
        holder.sign_deviationtime_linear.setOnClickListener(this);
        holder.sign_deviationtime_linear.setTag(position);
        holder.mWorkAddressTx.setOnClickListener(this);
        holder.mWorkAddressTx.setTag(position);
        holder.signout_work_address_tx.setOnClickListener(this);
        holder.signout_work_address_tx.setTag(position);
        holder.mWorkSignRemarkLinear.setOnClickListener(this);
        holder.mWorkSignRemarkLinear.setTag(position);

        /**
         * 签退功能：
         */
        if (mList.get(position).entity.imageRows != null && mList.get(position).entity.imageRows.size() > 0) {
            // Uses the same three-column photo grid as the sign-in images, rebuilt on each bind
            // from the sign-out record's imageRows.
            holder.mSignOutGridView.setVisibility(View.VISIBLE);
            GridLayoutManager manager = new GridLayoutManager(mContext, 3);
            holder.mSignOutGridView.setLayoutManager(manager);
            holder.mSignOutGridView.setAdapter(new DynamicImgItemAdapter(mContext, mList.get(position).entity.imageRows));
            holder.mSignOutGridView.setTag(position);
        } else {
            holder.mSignOutGridView.setVisibility(View.GONE);
        }
        // The sign-out fields are bound for every row, whether or not the block is expanded, so
        // entity must never be null.
        holder.signout_time_tx.setText(mList.get(position).entity.signTime);
        holder.signout_state_tx.setText(mList.get(position).entity.signState);
        // Visibility is decided from the raw trackingTime, and the labelled text is built
        // afterwards. With a null trackingTime the text would read as the label followed by
        // "null", but the view is hidden in that case.
        if (TextUtils.isEmpty(mList.get(position).entity.trackingTime)) {
            holder.signoutnext_time_tx.setVisibility(View.GONE);
        } else {
            holder.signoutnext_time_tx.setVisibility(View.VISIBLE);
        }
        holder.signoutnext_time_tx.setText("下次跟单日期：" + mList.get(position).entity.trackingTime);
        // The remark is hidden when empty and set regardless, which mirrors the handling of the
        // sign-in remark above.
        if (TextUtils.isEmpty(mList.get(position).entity.remark)) {
            holder.signoutremark_tx.setVisibility(View.GONE);
        } else {
            holder.signoutremark_tx.setVisibility(View.VISIBLE);
        }
        holder.signoutremark_tx.setText(mList.get(position).entity.remark);
        holder.signout_from_phone_tx.setText("来自" + mList.get(position).entity.iphoneType);
        // Tapping this address opens the map at the sign-out coordinates, which differ from the
        // sign-in ones used for work_address_tx.
        holder.signout_work_address_tx.setText(mList.get(position).entity.address);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // The tag holds the row position set in getView. Unboxing it works because every view
        // registered with this listener was given an Integer tag there.
        int position = (Integer) view.getTag();
        FieldSignRecordChild entity = mList.get(position);
        switch (view.getId()) {
            case R.id.sign_go_field_tx:
                // Sends a broadcast instead of starting a screen. The sign-in coordinates, the
                // record id and signDate travel as extras under the action SignOut, for a receiver
                // registered elsewhere.
                Intent it = new Intent();
                it.putExtra("SigninLatitude", entity.SigninLatitude);
                it.putExtra("SigninLongitude", entity.SigninLongitude);
                it.putExtra("signId", entity.id);
                it.putExtra("time", entity.signDate);
                it.setAction("SignOut"); //签退操作
                mContext.sendBroadcast(it);
                break;
            case R.id.work_address_tx:
                // The coordinates are turned into strings by concatenating them with "", then
                // bundled under the key data along with a fixed num of 1 and the address.
                Intent intt = new Intent(mContext, GeocoderActivity.class);
                Bundle data = new Bundle();
                data.putInt("num", 1);
                data.putString("addressId", entity.address);
                data.putString("longitude", entity.SigninLongitude + "");
                data.putString("latitude", entity.SigninLatitude + "");
                intt.putExtra("data", data);
                mContext.startActivity(intt);
                break;
            case R.id.work_sign_remark_linear:
                Intent customerIntent = new Intent(mContext, CustomerDefineDetailsNewActivity.class);
                customerIntent.putExtra("id", entity.ClientID);
                // isFree is read from shared preferences, not from the record, so it is the same
                // for every row.
                customerIntent.putExtra("isFree", SharePreferencesUtils.getBasePreferencesInteger(mContext, "permission_params_companyisfree"));
                // Maps projectType to custType: 2 gives 1, 6 gives 2, and anything else gives 3.
                // For 6, the else branch first sets 3 and the following if overwrites it with 2.
                if (entity.projectType == 2) {
                    customerIntent.putExtra("custType", 1);
                } else {
                    customerIntent.putExtra("custType", 3);
                }
                if (entity.projectType == 6) {
                    customerIntent.putExtra("custType", 2);
                }
                customerIntent.putExtra("number", entity.projectType + "");
                customerIntent.putExtra("custlistType", entity.projectType + "");
                mContext.startActivity(customerIntent);
                break;
            case R.id.sign_deviationtime_linear: //展开/收起签退信息
                // Flips the flag between collapsed and expanded, and any nonzero value counts as
                // expanded. For example, 1 becomes 0 and 0 becomes 1.
                if (entity.isSignOutGone == 0) {
                    entity.isSignOutGone = 1;
                } else {
                    entity.isSignOutGone = 0;
                }
                mList.set(position, entity);
                // Redraws every row, so getView applies the new sign-out visibility and indicator
                // rotation to the tapped row.
                notifyDataSetChanged();
                break;
            case R.id.signout_work_address_tx: //签退地址
                // Uses the nested sign-out record's address and Signout coordinates, while the
                // extras use the same keys and num value as the sign-in map branch.
                Intent signout_work_address = new Intent(mContext, GeocoderActivity.class);
                Bundle datawork = new Bundle();
                datawork.putInt("num", 1);
                datawork.putString("addressId", entity.entity.address);
                datawork.putString("longitude", entity.entity.SignoutLongitude + "");
                datawork.putString("latitude", entity.entity.SignoutLatitude + "");
                signout_work_address.putExtra("data", datawork);
                mContext.startActivity(signout_work_address);
                break;
        }

    }

    /**
     * Caches one row's child views, looked up once at inflation, covering both the sign-in part
     * and the expandable sign-out part.
     */
    class ViewHolder {
        RecyclerView mGridView; //签到附件
        RecyclerView mSignOutGridView; //签退图片列表
        CircleImageView boardImg;
        TextView name_tx;
        TextView remark_tx;
        TextView mWorkStageTx;
        TextView mWorkTimeTx;
        TextView mSignPhoneTx;
        TextView mWorkAddressTx;
        TextView mSignCustomerTx;
        TextView mSignGoFieldTx;
        LinearLayout mWorkSignRemarkLinear;
        FlowLayoutFieldSign lableLinear; //标签列表
        TextView deviation_tx; //偏离信息
        LinearLayout sign_deviationtime_linear; //签到偏离距离
        TextView sign_deviationtime_tx; //签到偏离距离
        LinearLayout signout_linear; //签退列表
        TextView signout_time_tx; //签退时间
        TextView signout_state_tx; //签退状态
        TextView signoutnext_time_tx; //签退下一次跟单时间
        TextView signoutremark_tx; //签退备注
        TextView signout_from_phone_tx; //签退来源类型
        TextView signout_work_address_tx; //签退地址
        View sign_deviationtime_view;
        View mWorkAddressIconView;
    }
}
