/*
 * Shows editable form fields as RecyclerView rows whose switches write straight into the shared
 * CustomAttrs list. Each ViewHolder wires its two touch areas to toggle once, at creation. toggle
 * finds the entry by the holder's current adapter position, flips one flag and rebinds that row,
 * and onBindViewHolder redraws both switch icons from the flags.
 */
package com.mobile.cloudcubic.home.customer.addcustom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;

import java.util.List;

/**
 * 客户自定义编辑: one row per form field with its title and two switches, "必填" (isRequired 1)
 * and "显示" (ishide 1 = shown). A tap on a switch flips the flag in the list entry itself, which
 * the screen sends on save; rows are reordered by dragging (RecyclerViewRelease moves the entries
 * in the list).
 */
public class DefinedEditingAdapter extends RecycleAdapter {

    /**
     * This is the same list the base class gets; toggles and drags change it in place.
     */
    private final List<CustomAttrs> mList;

    public DefinedEditingAdapter(Context context, List<CustomAttrs> list) {
        super(context, list);
        this.mList = list;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Every row uses this one layout.
        return new ViewHolder(inflate(R.layout.home_customer_addcustom_definedediting_item, parent));
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int viewType) {
        ViewHolder holder = (ViewHolder) viewHolder;
        CustomAttrs entity = mList.get(position);
        holder.name.setText(entity.name);
        // Both icons are set on each bind, so a recycled row never keeps another field's state.
        holder.required.setBackgroundResource(entity.isRequired == 1 ? R.drawable.icon_company_selected : R.drawable.icon_company_nnchecked);
        holder.show.setBackgroundResource(entity.ishide == 1 ? R.drawable.icon_company_selected : R.drawable.icon_company_nnchecked);
    }

    /**
     * Flips a flag of the row the holder shows now; the holder's adapter position follows the
     * drags, so the right entry changes even after reordering.
     */
    private void toggle(RecyclerView.ViewHolder holder, boolean required) {
        int position = holder.getAdapterPosition();
        // getAdapterPosition returns NO_POSITION (-1) while a row is being removed or has not been
        // laid out; such taps are ignored.
        if (position < 0 || position >= mList.size()) {
            return;
        }
        CustomAttrs entity = mList.get(position);
        if (required) {
            // Any value other than 1 becomes 1, and 1 becomes 0; for example, isRequired 0 turns
            // into 1.
            entity.isRequired = entity.isRequired == 1 ? 0 : 1;
        } else {
            entity.ishide = entity.ishide == 1 ? 0 : 1;
        }
        // Rebinds only this row, so its icon updates without redrawing the whole list.
        notifyItemChanged(position);
    }

    @Override
    public void onClick(View v) {
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        View required, show, requiredRela, showRela;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name_tx);
            // The containers take the taps; required and show are only the icons that
            // onBindViewHolder sets.
            requiredRela = itemView.findViewById(R.id.fb_follow_check);
            required = itemView.findViewById(R.id.required_tx);
            showRela = itemView.findViewById(R.id.fb_personnel_check);
            show = itemView.findViewById(R.id.valid_view);
            // Listeners are set once in the constructor and pass the holder, not a fixed position,
            // so they stay correct after recycling and drags.
            requiredRela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(ViewHolder.this, true);
                }
            });
            showRela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(ViewHolder.this, false);
                }
            });
        }
    }
}
