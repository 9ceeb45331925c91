/*
 * A RecyclerView adapter that draws one tab per AllTitleBar entry. onCreateViewHolder sizes each
 * tab from the parent's layout manager, and onBindViewHolder paints its selected state and tags
 * the view with its position. The adapter is also every tab's click listener: onClick reads that
 * tag and passes it to the AllTitleBarFace set by the screen. The screen owns mList and must
 * change isCheck itself and then notify the adapter, since nothing here changes the selection.
 */
package com.mobile.cloudcubic.home.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

/**
 * Tab bar of the material pickers: one tab per entry, the entry with isCheck 1 drawn selected
 * (blue text and underline). A tap only reports the position through AllTitleBarFace; the screen
 * moves the selection and calls notifyDataSetChanged. In a grid (few tabs) every tab takes its
 * cell; in a scrolling row (many tabs) each tab is as wide as its name.
 */
public class AllTitleBarAdapter extends RecyclerView.Adapter<AllTitleBarAdapter.ViewHolder> implements View.OnClickListener {

    private Context mContext;
    /**
     * Held by reference, so changes the screen makes to this list show on the next notify.
     */
    private List<AllTitleBar> mList;
    protected LayoutInflater inflater;
    /**
     * Optional; without it, taps do nothing.
     */
    private AllTitleBarFace allTitleBarFace;

    public AllTitleBarAdapter(Context context, List<AllTitleBar> list) {
        this.mContext = context;
        this.mList = list;
        this.inflater = LayoutInflater.from(context);
    }

    public void setAllTitleBarFace(AllTitleBarFace face) {
        this.allTitleBarFace = face;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.home_all_titlebar_item, parent, false);
        // GridLayoutManager is checked by type, so a plain LinearLayoutManager, or a parent that
        // is not a RecyclerView, counts as a scrolling row.
        boolean grid = parent instanceof RecyclerView
                && ((RecyclerView) parent).getLayoutManager() instanceof GridLayoutManager;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (grid) {
            // In a grid the tab fills its cell, so the tabs share the width evenly.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // In a scrolling row the tab wraps its text, with 14dp side padding giving each name
            // room.
            int pad = Utils.dip2px(mContext, 14);
            view.setPadding(pad, view.getPaddingTop(), pad, view.getPaddingBottom());
        }
        view.setLayoutParams(params);
        // The ids are passed in so the holder finds the name and underline views of this layout.
        return new ViewHolder(view, R.id.all_titlebar_name_tx, R.id.all_titlebar_line_view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AllTitleBar entity = mList.get(position);
        holder.nameTx.setText(entity.name);
        if (entity.isCheck == 1) {
            holder.nameTx.setTextColor(mContext.getResources().getColor(R.color.misc_text_blue));
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.nameTx.setTextColor(mContext.getResources().getColor(R.color.misc_text_dark));
            // INVISIBLE keeps the underline's space, so selected and unselected tabs keep the same
            // height.
            holder.lineView.setVisibility(View.INVISIBLE);
        }
        // The tag is the position this holder was last bound to, which is the value onClick
        // reports.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null list gives no tabs rather than failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onClick(View v) {
        if (allTitleBarFace != null) {
            // The tag is always an Integer, set by onBindViewHolder before this listener is
            // attached.
            allTitleBarFace.getClick((int) v.getTag());
        }
    }

    /**
     * Told which tab was tapped.
     */
    public interface AllTitleBarFace {
        void getClick(int position);
    }

    /** A tab: its name and the underline, found by the ids of the tab layout in use. */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTx;
        View lineView;

        public ViewHolder(View convertView, int nameId, int lineId) {
            super(convertView);
            nameTx = (TextView) convertView.findViewById(nameId);
            lineView = convertView.findViewById(lineId);
        }
    }
}
