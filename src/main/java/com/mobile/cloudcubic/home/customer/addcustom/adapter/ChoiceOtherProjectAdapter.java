/*
 * Binds ProjectListEntity rows for a ListView. Each row is inflated once, with its views kept in a
 * ViewHolder tag. On every call it shows the project name and shows the address only when one
 * exists. Only the project with isCurrentProject 1 gets the current mark and the blue name.
 */
package com.mobile.cloudcubic.home.customer.addcustom.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.ProjectListEntity;

import java.util.List;

/**
 * The other projects of a customer in the "切换项目" dialog: the project's name and address; the
 * current project (isCurrentProject 1) is marked "当前项目" and drawn blue.
 */
public class ChoiceOtherProjectAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<ProjectListEntity> mList;

    public ChoiceOtherProjectAdapter(Context context, List<ProjectListEntity> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the ProjectListEntity as an Object; the caller casts it.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_customer_addcustom_choice_project_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.project_name_tx);
            holder.address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.current = (TextView) convertView.findViewById(R.id.select_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProjectListEntity entity = mList.get(position);
        holder.name.setText(entity.name);
        // Both branches set visibility, so a recycled row that hid its address shows it again for
        // a project that has one; a null or empty address hides it.
        if (TextUtils.isEmpty(entity.address)) {
            holder.address.setVisibility(View.GONE);
        } else {
            holder.address.setVisibility(View.VISIBLE);
            holder.address.setText(entity.address);
        }
        // One flag drives both the mark and the color; for example, isCurrentProject 0 hides the
        // mark and uses the 212121 color.
        boolean current = entity.isCurrentProject == 1;
        holder.current.setVisibility(current ? View.VISIBLE : View.GONE);
        holder.name.setTextColor(ContextCompat.getColor(mContext, current
                ? R.color.purpose_important_blue_color_1f79ff : R.color.purpose_important_color_212121));
        return convertView;
    }

    static class ViewHolder {
        TextView name, address, current;
    }
}
