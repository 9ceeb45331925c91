/*
 * Binds DepartmentInfo entries to the shared address-book row. The check box writes straight into
 * each entry's selectStatus, so the list itself holds the tick state. Each change is also posted
 * on the default EventBus for the screens that track the whole choice. Row taps start the
 * department screen with the picker type and the department id, so choosing can continue one level
 * down.
 */
package com.mobile.cloudcubic.home.coordination.workreport.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.attendance.bean.DepartmentInfo;
import com.mobile.cloudcubic.home.coordination.workreport.activity.DeailDepartmentActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.SelectedInfo;

import io.rong.eventbus.EventBus;

import java.util.List;

/**
 * The departments of the address book picker: name, head count and a tick box. Ticking or
 * unticking a department posts a SelectedInfo (type 0) on the event bus, which the picker
 * screens keep their running choice with. With a picker type (1 visible, 2 copy, 3-5 remind, 6
 * executor), tapping a department opens it (DeailDepartmentActivity) to choose inside it; type 0
 * only lists what is chosen.
 */
public class DailyDepartmentAdapter extends BaseAdapter {

    private final Context context;
    private final List<DepartmentInfo> list;
    /**
     * Controls only whether the check box is visible. Stored ticks and the posting logic are
     * unaffected.
     */
    private final boolean hideCheck;
    private final int type;

    /**
     * @param hideCheck true shows the departments without tick boxes
     * @param type      the picker's type, handed to the department screen
     */
    public DailyDepartmentAdapter(Context context, List<DepartmentInfo> list, boolean hideCheck, int type) {
        this.context = context;
        this.list = list;
        this.hideCheck = hideCheck;
        this.type = type;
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
        if (view == null) {
            // Inflated through the adapter's context on first use. Recycled rows are reused and
            // fully rebound below.
            view = LayoutInflater.from(context).inflate(R.layout.home_coordination_workplan_addcopy_item, parent, false);
        }
        final DepartmentInfo department = list.get(position);
        ((TextView) view.findViewById(R.id.item_name_tx)).setText(department.name);
        TextView sub = (TextView) view.findViewById(R.id.item_sub_tx);
        // Forced visible because the shared layout hides this line when a value is missing in
        // other lists. A personCount of 12 shows "12人".
        sub.setVisibility(View.VISIBLE);
        sub.setText(department.personCount + "人");
        final CheckBox check = (CheckBox) view.findViewById(R.id.item_check);
        check.setVisibility(hideCheck ? View.GONE : View.VISIBLE);
        // Set from the stored flag on every bind, so a recycled row does not keep the previous
        // department's tick.
        check.setChecked(department.selectStatus);
        check.setClickable(true);
        // A click listener is used rather than a checked-change listener, so the setChecked call
        // above never posts an event while rows are being bound.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs, the box has already toggled, so isChecked is the new
                // state.
                department.selectStatus = check.isChecked();
                SelectedInfo info = new SelectedInfo();
                // Type 0 tags the event as a department, and isAdd mirrors the new tick, so
                // unticking posts isAdd false.
                info.type = 0;
                info.isAdd = department.selectStatus;
                info.departmentInfo = department;
                EventBus.getDefault().post(info);
                // Redraws so every row matches the stored flags.
                notifyDataSetChanged();
            }
        });
        // Type 0 is list-only, so rows get no tap action, and passing null also clears any
        // listener left on a recycled row.
        view.setOnClickListener(type == 0 ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the department's name as the screen title, the picker type unchanged, and
                // the department id.
                context.startActivity(new Intent(context, DeailDepartmentActivity.class)
                        .putExtra("titleName", department.name)
                        .putExtra("type", type)
                        .putExtra("departId", department.id));
            }
        });
        return view;
    }
}
