/*
 * Fills a recycled member row through a ViewHolder, then chooses per row between the avatar image
 * and a coloured name badge. Because rows are reused, each branch sets the visibility of both
 * views, so a row that showed an avatar before does not keep it when it is reused for a member
 * without one.
 */
package com.mobile.cloudcubic.free.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.entity.DepartmentMember;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.List;

/**
 * The people of a level: the avatar (or, without one, the last character of the name on a disc
 * of the person's colour), name, role, department and mobile.
 */
public class DepartmentMemberOrganizationalAdapter extends BaseAdapter {
    private Context mContext;
    private List<DepartmentMember> mList;
    private LayoutInflater mInflater;

    public DepartmentMemberOrganizationalAdapter(Context context, List<DepartmentMember> list) {
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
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
        // The holder caches the six child views on first inflation and is stored as the view's
        // tag, so reused rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.free_department_member_item, parent, false);
            holder = new ViewHolder();
            holder.head = (CircleImageView) convertView.findViewById(R.id.iv_head);
            holder.badge = (TextView) convertView.findViewById(R.id.hint_tx);
            holder.name = (TextView) convertView.findViewById(R.id.name_tx);
            holder.position = (TextView) convertView.findViewById(R.id.lable_tx);
            holder.company = (TextView) convertView.findViewById(R.id.company_name_tx);
            holder.mobile = (TextView) convertView.findViewById(R.id.numphone_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DepartmentMember entity = mList.get(position);
        holder.name.setText(entity.name);
        holder.position.setText(entity.positionStr);
        holder.company.setText(entity.company);
        holder.mobile.setText(entity.mobile);
        // A null or empty img picks the badge branch.
        if (TextUtils.isEmpty(entity.img)) {
            holder.head.setVisibility(View.GONE);
            holder.badge.setVisibility(View.VISIBLE);
            // A null name is treated as empty so the substring below cannot fail; an empty name
            // leaves the badge blank.
            String name = entity.name == null ? "" : entity.name;
            // Takes only the last character: a name "ABC" gives substring(2), which is "C".
            holder.badge.setText(name.length() > 0 ? name.substring(name.length() - 1) : "");
            // A new oval drawable is made on every bind, so the badge colour always follows the
            // current member; colorR, colorG and colorB each belong in 0–255 for Color.rgb.
            GradientDrawable disc = new GradientDrawable();
            disc.setShape(GradientDrawable.OVAL);
            disc.setColor(Color.rgb(entity.colorR, entity.colorG, entity.colorB));
            holder.badge.setBackground(disc);
        } else {
            holder.badge.setVisibility(View.GONE);
            holder.head.setVisibility(View.VISIBLE);
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(entity.img, holder.head, R.drawable.userhead_portrait);
        }
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter; badge is the name disc and position the
     * role text.
     */
    private static class ViewHolder {
        CircleImageView head;
        TextView badge, name, position, company, mobile;
    }
}
