/*
 * Lists departments (DepartmentInfo) in a ListView with a name, a person count, an optional
 * checkbox and a drill-down text view. In multiple mode, tapping a row toggles its checkbox and
 * writes selectStatus back into the DepartmentInfo. It then reports either a copy, with a Plan
 * marked isDepart = 1, or a removal, both keyed by the department id as a string. In single mode a
 * row tap only reports the position, and so does the drill-down text in either mode. Long presses
 * are reported only when canLongClick was passed as true.
 */
package com.mobile.cloudcubic.home.project.rectification.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.attendance.bean.DepartmentInfo;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;

import java.util.List;

public class PersonSelectorDepartmentAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<DepartmentInfo> list;
    private OnCopyDepartmentClickListener onCopyDepartmentClickListener;
    /**
     * The constructor always overwrites this default with the caller's value.
     */
    private boolean canLongClick = true;
    /**
     * Holds the last long-pressed position. It is set just before being passed to
     * onLongDepartmentClick.
     */
    private int longClickItem;
    private View itemView;
    private boolean isMultiple;

    public PersonSelectorDepartmentAdapter(Context context, List<DepartmentInfo> list, boolean canLongClick, boolean isMultiple) {
        this.context = context;
        this.list = list;
        this.canLongClick = canLongClick;
        this.isMultiple = isMultiple;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final DepartViewHolder holder;
        // Standard holder reuse: a new view is inflated only when none is offered, and its holder
        // is kept in the view tag for later binds.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.home_person_selector_depart_item, null);
            holder = new DepartViewHolder();
            holder.classifyTv = (TextView) view.findViewById(R.id.tv_classify);
            holder.countTv = (TextView) view.findViewById(R.id.tv_count);
            holder.nextTv = (TextView) view.findViewById(R.id.tv_next);
            holder.iconIv = (ImageView) view.findViewById(R.id.iv_next_level);
            holder.checkCb = (CheckBox) view.findViewById(R.id.cb_check);
            holder.allView = view.findViewById(R.id.all_view);
            holder.lineView = view.findViewById(R.id.line_view);
            view.setTag(holder);
        } else {
            holder = (DepartViewHolder) view.getTag();
        }

        // The separator is hidden only on the last row. With 4 departments, rows 0–2 show it and
        // row 3 does not.
        holder.lineView.setVisibility(position == list.size() - 1 ? View.GONE : View.VISIBLE);
        final DepartmentInfo departmentInfo = list.get(position);
        holder.classifyTv.setText(departmentInfo.name);
        // A value of 1 hides the count. The count text is still filled in either way.
        if (departmentInfo.isShowCount == 1){
            holder.countTv.setVisibility(View.GONE);
        }else {
            holder.countTv.setVisibility(View.VISIBLE);
        }
        holder.countTv.setText("("+departmentInfo.personCount+"人)");
        // Fresh listeners are set on every bind and capture the current position, holder and
        // DepartmentInfo. A recycled view therefore acts on the row it now shows, not the one it
        // was created for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new state is the inverse of what the checkbox currently shows. This relies
                // on the bind below having synced the checkbox to selectStatus. In single mode the
                // hidden checkbox is toggled but selectStatus is left alone.
                boolean isChecked = !holder.checkCb.isChecked();
                holder.checkCb.setChecked(isChecked);
                if (isMultiple) {
                    departmentInfo.selectStatus = isChecked;
                    if (isChecked) {
                        // 复制添加
                        holder.nextTv.setEnabled(false);
                        holder.iconIv.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_all_more));
                        holder.nextTv.setTextColor(context.getResources().getColor(R.color.purpose_line_undertone_color_f6f6f6));
                        if (onCopyDepartmentClickListener != null) {
                            // The key is the id as a string, e.g. id 12 gives "12". The remove
                            // branch uses the same key so the listener can match the two calls.
                            Plan plan = new Plan(departmentInfo.id, departmentInfo.name, 1, "", "");
                            plan.isDepart = 1;
                            onCopyDepartmentClickListener.onCopyDepartmentClick("" + departmentInfo.id, plan);
                        }
                    } else {
                        // 删除
                        holder.nextTv.setEnabled(true);
                        holder.iconIv.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_all_more));
                        holder.nextTv.setTextColor(context.getResources().getColor(R.color.purpose_tips_color_e0e0e0));
                        if (onCopyDepartmentClickListener != null) {
                            onCopyDepartmentClickListener.onRemoveDepartmentClick("" + departmentInfo.id);
                        }
                    }
                } else {
                    if (onCopyDepartmentClickListener != null) {
                        onCopyDepartmentClickListener.onItemDepartmentClick(position);
                    }
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returns true even when long clicks are disabled. The long press is always
                // consumed, so the row's click does not also fire.
                if (canLongClick) {
                    longClickItem = position;
                    if (onCopyDepartmentClickListener != null)
                        onCopyDepartmentClickListener.onLongDepartmentClick(view, longClickItem);
                }
                return true;
            }
        });

        // Reapplies the drill-down look from the model on every bind. Otherwise a recycled row
        // would keep the enabled state and colour of the department it showed before.
        if (departmentInfo.selectStatus) {
            // 复制添加
            holder.nextTv.setEnabled(false);
            holder.iconIv.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_all_more));
            holder.nextTv.setTextColor(context.getResources().getColor(R.color.purpose_line_undertone_color_f6f6f6));
        } else {
            // 删除
            holder.nextTv.setEnabled(true);
            holder.iconIv.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_all_more));
            holder.nextTv.setTextColor(context.getResources().getColor(R.color.purpose_tips_color_e0e0e0));
        }
        if (!isMultiple) {
            holder.checkCb.setVisibility(View.GONE);
        } else {
            holder.checkCb.setVisibility(View.VISIBLE);
            // Keeps the checkbox in step with selectStatus. The row click above computes its
            // toggle from this checkbox.
            holder.checkCb.setChecked(departmentInfo.selectStatus);
            holder.checkCb.setTag(position);
        }
        // The drill-down text reports to the adapter's onClick below using this position tag, in
        // both single and multiple mode.
        holder.nextTv.setOnClickListener(this);
        holder.nextTv.setTag(position);
        return view;
    }

    @Override
    public void onClick(View view) {
        int position = (int) view.getTag();
        if (onCopyDepartmentClickListener != null) {
            onCopyDepartmentClickListener.onItemDepartmentClick(position);
        }
    }

    private class DepartViewHolder {
        TextView classifyTv;
        TextView countTv;
        TextView nextTv;
        ImageView iconIv;
        CheckBox checkCb;
        View allView;
        View lineView;
    }

    public void setOnCopyDepartmentClickListener(OnCopyDepartmentClickListener onCopyDepartmentClickListener) {
        this.onCopyDepartmentClickListener = onCopyDepartmentClickListener;
    }

    /**
     * Key strings are department ids as decimal text. onItemDepartmentClick receives an adapter
     * position rather than an id.
     */
    public interface OnCopyDepartmentClickListener {
        void onLongDepartmentClick(View view, int index);

        void onCopyDepartmentClick(String key, Plan plan);

        void onRemoveDepartmentClick(String key);

        void onItemDepartmentClick(int position);
    }
}
