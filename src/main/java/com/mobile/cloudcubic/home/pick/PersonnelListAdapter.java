/*
 * Adds a long-press action to the rows of PlanListAdapter without changing how they are bound or
 * tapped. setOnCityClickListener hands one listener to both layers: the parent keeps it for taps,
 * and this class keeps it for long presses. getView lets the parent build the row and then
 * attaches a fresh long-press handler to its planclick_rela view. Callers must register through
 * this overload, or long presses are never reported.
 */
package com.mobile.cloudcubic.home.pick;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.coordination.workplan.old.PlanListAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 多选人员列表（项目人员）
 * The multi-select people list of PlanListAdapter, where a long press on a person's row is also
 * reported, with the row and its position (the project pickers offer setting that person as a
 * default copy-to there). People marked isdefault show a "默认" mark.
 */
public class PersonnelListAdapter extends PlanListAdapter {
    /**
     * Stays null until setOnCityClickListener is called; while it is null, every long press
     * returns false.
     */
    private OnCopyClickListener onLongClickListener;

    public PersonnelListAdapter(Context context, List<Plan> cities, HashMap<String, Integer> letterIndexes, String[] sections,
                                HashMap<Integer, Boolean> isSelected) {
        super(context, cities, letterIndexes, sections, isSelected);
    }

    /**
     * Takes the sub-interface, so it overloads the parent's setter. Passing a
     * PersonnelListAdapter.OnCopyClickListener picks this version, which also stores the listener
     * for long presses.
     */
    public void setOnCityClickListener(OnCopyClickListener listener) {
        super.setOnCityClickListener(listener);
        this.onLongClickListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        final View row = view.findViewById(R.id.planclick_rela);
        // A new handler is set on every bind, capturing that bind's position. A recycled row
        // therefore reports the position it now shows, not the one it was first built for.
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the press unconsumed. This happens when no listener is
                // set or when the row's plan id is 0.
                if (onLongClickListener == null || getItem(position).getId() == 0) {
                    return false;
                }
                onLongClickListener.onLongClick(row, position);
                return true;
            }
        });
        return view;
    }

    public interface OnCopyClickListener extends PlanListAdapter.OnCopyClickListener {
        void onLongClick(View view, int position);
    }
}
