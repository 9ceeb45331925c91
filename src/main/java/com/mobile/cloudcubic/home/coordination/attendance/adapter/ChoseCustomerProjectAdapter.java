/*
 * Adapter that shows a list of customer projects. Each row shows the project name, the customer
 * name after a prefix, and a flow layout of tags. Rows reuse recycled views through a ViewHolder
 * kept in the view's tag. The adapter holds the caller's list itself and reads it on every count
 * and bind.
 */
package com.mobile.cloudcubic.home.coordination.attendance.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.widget.view.FlowLayout;

import java.util.List;

/**
 * Silences the lint warning raised because rows are inflated with a null parent in getView.
 */
@SuppressLint("InflateParams")
public class ChoseCustomerProjectAdapter extends BaseAdapter {
    private List<AllCustomerList> mList;
    private Context mContext;
    private LayoutInflater mInflater;

    public ChoseCustomerProjectAdapter(Context context, List<AllCustomerList> objectList) {
        this.mContext = context;
        this.mList = objectList;
        mInflater = LayoutInflater.from(context);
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
        // The row id is just the position, so ids change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its holder built only when no recycled view is supplied;
        // otherwise the holder is read back from the tag that was set here.
        if (convertview == null) {
            convertview = mInflater.inflate(R.layout.home_coordination_attendance_gofield_fragment_chosecustomerproject_item, null);
            holder = new ViewHolder();
            holder.projectName = (TextView) convertview.findViewById(R.id.projectName_tx);
            holder.custName = (TextView) convertview.findViewById(R.id.custName_tx);
            holder.lableLinear = (FlowLayout) convertview.findViewById(R.id.lable_linear);
            convertview.setTag(holder);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }
        AllCustomerList entity = mList.get(position);
        holder.projectName.setText(mList.get(position).projectName);
        holder.custName.setText("客户：" + mList.get(position).customerName);
        // Type 1 hides tags whatever the list holds. Every branch sets visibility explicitly, so a
        // recycled row never keeps the previous row's state.
        if (entity.custTypeInt == 1) {
            holder.lableLinear.setVisibility(View.GONE);
        } else {
            // Assumes lables is never null for non-type-1 entries; a null list would throw here.
            // An empty list hides the layout instead of showing an empty one.
            if (mList.get(position).lables.size() == 0) {
                holder.lableLinear.setVisibility(View.GONE);
            } else {
                holder.lableLinear.setVisibility(View.VISIBLE);
                holder.lableLinear.setLables(mList.get(position).lables);
            }
        }
        return convertview;
    }

    class ViewHolder {
        //项目名称
        public TextView projectName;
        //客户名称
        public TextView custName;
        //标签
        public FlowLayout lableLinear;
    }
}
