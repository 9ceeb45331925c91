/*
 * Backs a grid of module tiles. getCount pads the list up to number cells. getView fills each cell
 * through a ViewHolder kept in the view's tag, and iconOf picks the tile image. Every visible
 * property is set on both branches of getView, so a recycled cell never keeps an old tile's icon,
 * badge or visibility.
 */
package com.mobile.cloudcubic.fragment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.HomeModular;

import java.util.List;

/**
 * A grid of module tiles (icon over name), number cells long. Cells past the end of the list are
 * drawn empty so the grid ends on a full row. A tile's icon is the mipmap (or drawable) named by
 * its iconStr, or its pics resource when iconStr names none.
 */
public class SudoAdapter extends BaseAdapter {
    private Context mContext;
    private int mLayout;
    private List<HomeModular> mList;
    /**
     * The least number of cells the grid shows.
     */
    private int number;

    public SudoAdapter(Context context, int layout, List<HomeModular> list, int number) {
        this.mContext = context;
        this.mLayout = layout;
        this.mList = list;
        this.number = number;
    }

    @Override
    public int getCount() {
        // With number 8 and 5 modules there are 8 cells, the last 3 empty. With 10 modules there
        // are 10 cells and no padding.
        return Math.max(number, mList.size());
    }

    @Override
    public Object getItem(int position) {
        // Padding cells have no item and return null.
        return position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayout, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.id_tab_img);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.count = (TextView) convertView.findViewById(R.id.count_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (position < mList.size()) {
            HomeModular entity = mList.get(position);
            int icon = iconOf(entity);
            // An id of 0 means no image. Clearing the drawable keeps a recycled cell from showing
            // the icon it last held.
            if (icon != 0) {
                holder.icon.setImageResource(icon);
            } else {
                holder.icon.setImageDrawable(null);
            }
            // Reset because a recycled cell may have been an empty padding cell left INVISIBLE.
            holder.icon.setVisibility(View.VISIBLE);
            holder.name.setText(entity.name);
            if (entity.dataCount > 0) {
                holder.count.setVisibility(View.VISIBLE);
                // A count of 150 shows "99+" and 7 shows "7". Zero or negative counts hide the
                // badge.
                holder.count.setText(entity.dataCount > 99 ? "99+" : String.valueOf(entity.dataCount));
            } else {
                holder.count.setVisibility(View.GONE);
            }
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so an empty cell is as tall as a
            // filled one.
            holder.icon.setVisibility(View.INVISIBLE);
            holder.name.setText("");
            holder.count.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Same mipmap-then-drawable lookup as HomeJudgmentIcon.getIconRes. When nothing matches it
     * returns the entity's pics instead of the default icon. If pics is 0, getView clears the
     * image.
     */
    private int iconOf(HomeModular entity) {
        if (!TextUtils.isEmpty(entity.iconStr)) {
            String pkg = mContext.getPackageName();
            int id = mContext.getResources().getIdentifier(entity.iconStr, "mipmap", pkg);
            if (id == 0) {
                id = mContext.getResources().getIdentifier(entity.iconStr, "drawable", pkg);
            }
            if (id != 0) {
                return id;
            }
        }
        return entity.pics;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView count;
    }
}
