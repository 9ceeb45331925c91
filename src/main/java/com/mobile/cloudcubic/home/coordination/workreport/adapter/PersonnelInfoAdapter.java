/*
 * Shows people as rows and lets a tap toggle each one's selectStatus on the PersonnelInfo object
 * itself. Each toggle is also posted as a SelectedInfo event, so other screens learn of the change
 * without holding this adapter. The list's objects are shared state: a tick made here stays on the
 * PersonnelInfo after the adapter is gone. With hideCheck the same rows are drawn as read-only: no
 * box and no click.
 */
package com.mobile.cloudcubic.home.coordination.workreport.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.attendance.bean.PersonnelInfo;
import com.mobile.cloudcubic.home.coordination.workreport.bean.SelectedInfo;

import io.rong.eventbus.EventBus;

import java.util.List;

/**
 * The people of the address book picker: name, company and a tick box. Tapping a person ticks
 * or unticks them and posts a SelectedInfo (type 1) on the event bus, which the picker screens
 * keep their running choice with.
 */
public class PersonnelInfoAdapter extends BaseAdapter {

    private final Context context;
    private final List<PersonnelInfo> list;
    private final boolean hideCheck;
    private final int type;

    /**
     * @param hideCheck true lists the people without tick boxes (and without ticking)
     * @param type      the picker's type (0 when only listing the choice)
     */
    public PersonnelInfoAdapter(Context context, List<PersonnelInfo> list, boolean hideCheck, int type) {
        this.context = context;
        this.list = list;
        this.hideCheck = hideCheck;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list gives an empty picker rather than a crash.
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
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.home_coordination_workplan_addcopy_item, parent, false);
        }
        final PersonnelInfo person = list.get(position);
        ((TextView) view.findViewById(R.id.item_name_tx)).setText(person.userName);
        TextView sub = (TextView) view.findViewById(R.id.item_sub_tx);
        sub.setText(person.companyName);
        // A null or empty company name hides the second line, so the row shrinks to the name
        // alone.
        sub.setVisibility(TextUtils.isEmpty(person.companyName) ? View.GONE : View.VISIBLE);
        CheckBox check = (CheckBox) view.findViewById(R.id.item_check);
        check.setVisibility(hideCheck ? View.GONE : View.VISIBLE);
        // Set on every bind because a recycled row would otherwise keep the previous person's
        // tick.
        check.setChecked(person.selectStatus);
        // Setting null when hideCheck is true also clears a listener left on a recycled row.
        view.setOnClickListener(hideCheck ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the model, not the CheckBox; notifyDataSetChanged below redraws the row so
                // the box follows the flag.
                person.selectStatus = !person.selectStatus;
                SelectedInfo info = new SelectedInfo();
                info.type = 1;
                // isAdd is the state after the toggle: true when the person was just ticked, false
                // when unticked.
                info.isAdd = person.selectStatus;
                info.personnelInfo = person;
                EventBus.getDefault().post(info);
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
