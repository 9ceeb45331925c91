/*
 * Read-only ListView adapter over CopyPeople that reuses the address-book row layout. It fills the
 * name and the companyName line, and always hides the row's check box, because nothing is chosen
 * in this list.
 */
package com.mobile.cloudcubic.home.coordination.workreport.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;

import java.util.List;

/**
 * The people (or departments) a report is copied to or was read by: the name, and the
 * department below it when known.
 */
public class CopyPeopleAdapter extends BaseAdapter {

    private final List<CopyPeople> list;
    private final LayoutInflater inflater;

    public CopyPeopleAdapter(Context context, List<CopyPeople> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Recycled rows are reused. The name, the second line and its visibility, and the check
        // box are all reset below.
        if (view == null) {
            view = inflater.inflate(R.layout.home_coordination_workplan_addcopy_item, parent, false);
        }
        CopyPeople people = list.get(position);
        ((TextView) view.findViewById(R.id.item_name_tx)).setText(people.name);
        TextView sub = (TextView) view.findViewById(R.id.item_sub_tx);
        sub.setText(people.companyName);
        // The second line shows only when companyName is non-empty, so entries without it collapse
        // to a single line.
        sub.setVisibility(TextUtils.isEmpty(people.companyName) ? View.GONE : View.VISIBLE);
        // The shared layout carries the pickers' check box, which never appears in this list.
        view.findViewById(R.id.item_check).setVisibility(View.GONE);
        return view;
    }
}
