/*
 * Shows in-progress field sign-ins as list rows with labels, address, sign-in time, source and
 * customer name, and a fixed state text on every row. Taps on the sign-out button are forwarded,
 * along with the row position, to an optional SignOnclick callback. That callback is supplied
 * after construction through setSignOnClick. If it was never set, the tap is ignored.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.beans.SignRecord;
import com.mobile.cloudcubic.widget.view.FlowLayout;

import java.util.List;

/**
 * 外勤宝-已打卡(实地态)列表
 */
public class PunchTheClockFieldAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater inflater;
    private List<SignRecord> mList;
    private Activity mContext;
    /**
     * This listener is null until setSignOnClick is called, and onClick checks for that before
     * using it.
     */
    private SignOnclick mOnclick;

    public PunchTheClockFieldAdapter(Activity context, List<SignRecord> custlist) {
        mList = custlist;
        mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its views are cached in a ViewHolder only when no recycled view is
        // available.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_coordination_attendance_gofield_fragment_fragmentpunchtheclockfield_item, null);
            holder = new ViewHolder();
            holder.mWorkStageTx = (TextView) convertView.findViewById(R.id.sign_state_tx);
            holder.mWorkTimeTx = (TextView) convertView.findViewById(R.id.sign_time_tx);
            holder.mSignPhoneTx = (TextView) convertView.findViewById(R.id.from_phone_tx);
            holder.mWorkAddressTx = (TextView) convertView.findViewById(R.id.work_address_tx);
            holder.mSignCustomerTx = (TextView) convertView.findViewById(R.id.sign_customer_tx);
            holder.mSignGoFieldTx = (TextView) convertView.findViewById(R.id.sign_go_field_tx);
            holder.mWorkAddressIconView = convertView.findViewById(R.id.work_address_icon_view);
            holder.mWorkSignRemarkLinear = (LinearLayout) convertView.findViewById(R.id.work_sign_remark_linear);
            holder.lableLinear = (FlowLayout) convertView.findViewById(R.id.lable_linear);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // lables is read without a null check, so each record needs a non-null list, which may be
        // empty.
        if (mList.get(position).lables.size() == 0) {
            holder.lableLinear.setVisibility(View.GONE);
        } else {
            holder.lableLinear.setVisibility(View.VISIBLE);
            holder.lableLinear.setLables(mList.get(position).lables);
        }
        // An empty signAddress hides both the address text and its icon.
        if (TextUtils.isEmpty(mList.get(position).signAddress)) {
            holder.mWorkAddressTx.setVisibility(View.GONE);
            holder.mWorkAddressIconView.setVisibility(View.GONE);
        } else {
            holder.mWorkAddressIconView.setVisibility(View.VISIBLE);
            holder.mWorkAddressTx.setVisibility(View.VISIBLE);
            holder.mWorkAddressTx.setText(mList.get(position).signAddress);
        }
        holder.mWorkStageTx.setText("已签到，拜访中...");
        // signStateStr supplies the source line after a fixed prefix.
        holder.mSignPhoneTx.setText("来自" + mList.get(position).signStateStr);
        holder.mWorkTimeTx.setText(mList.get(position).signDate);
        holder.mSignCustomerTx.setText(mList.get(position).userName);
        // userName fills the customer field, and when it is empty the whole customer row is
        // hidden.
        if (TextUtils.isEmpty(mList.get(position).userName)) {
            holder.mWorkSignRemarkLinear.setVisibility(View.GONE);
        } else {
            holder.mWorkSignRemarkLinear.setVisibility(View.VISIBLE);
        }
        // Listeners and position tags are set on every bind because rows are recycled and would
        // otherwise report an earlier position.
        holder.mWorkSignRemarkLinear.setOnClickListener(this);
        holder.mWorkSignRemarkLinear.setTag(position);
        holder.mSignGoFieldTx.setOnClickListener(this);
        holder.mSignGoFieldTx.setTag(position);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sign_go_field_tx:
                // The position comes from the tag set in getView, and it is read only in this
                // branch.
                int position = (int) view.getTag();
                if (mOnclick != null) {
                    mOnclick.refresh(position);
                }
                break;
        }

    }

    class ViewHolder {
        TextView mWorkStageTx;
        TextView mWorkTimeTx;
        TextView mSignPhoneTx;
        TextView mWorkAddressTx;
        TextView mSignCustomerTx;
        TextView mSignGoFieldTx;
        LinearLayout mWorkSignRemarkLinear;
        FlowLayout lableLinear; //标签列表
        View mWorkAddressIconView;
    }

    /**
     * Replaces any earlier callback. Passing null makes sign-out taps do nothing.
     */
    public void setSignOnClick(SignOnclick click) {
        mOnclick = click;
    }

    /**
     * This is the callback the hosting screen implements. Within this adapter only refresh is
     * called, and it receives the tapped row's position.
     */
    public interface SignOnclick {
        void refresh(int position);

        void findDetails(int position);

        void carsh(int position);

    }
}
