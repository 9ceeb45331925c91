/*
 * Static helpers only, holding no state. The three adapter-bound overloads build a Runnable with
 * updater and pass it to the general dialog methods. Those write the pick into the Process, run
 * the Runnable, and only then dismiss; update then puts the Process back into its list and
 * refreshes the RecyclerView row. Callers own the arrays they pass: names, ids and, for multiple
 * choice, the tick flags must be index-aligned.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import android.support.v7.widget.RecyclerView;

import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.design.details.utils.ProgressControlGroupUtils;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter.StandardAddAcceptanceItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceStandardEntity;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The pickers of a follow point's custom fields (single choice, multiple choice, date): the
 * pick is written into the field (contentStr shown, choiseId sent) and the row is redrawn.
 * The dialogs themselves take what to do after a pick (onPicked), so FollowNewControlGroupUtils
 * serves the follow points with them too.
 */
public class StandardAddNewControlGroupUtils {

    /**
     * Single choice for a field of the standard item adapter; index is the field's place in
     * info.mProcess and position is the adapter row to redraw.
     */
    public static void showSingleChoiceDialog(final Activity mContext, final String[] single_list, final int[] chiId,
                                              final AcceptanceStandardEntity info, final Process entity, final int index,
                                              final StandardAddAcceptanceItemAdapter adapter, final int position) {
        showSingleChoiceDialog(mContext, single_list, chiId, entity, updater(info, entity, index, adapter, position));
    }

    public static void showMultiselectDialog(final Activity mContext, final String[] multiselect_list, final boolean[] flags,
                                             final int[] chiId, final AcceptanceStandardEntity info, final Process entity, final int index,
                                             final StandardAddAcceptanceItemAdapter adapter, final int position) {
        showMultiselectDialog(mContext, multiselect_list, flags, chiId, entity, updater(info, entity, index, adapter, position));
    }

    public static void showDataTimeDialog(final Activity mContext, final AcceptanceStandardEntity info, final Process entity, final int index,
                                          final StandardAddAcceptanceItemAdapter adapter, final int position) {
        showDataTimeDialog(mContext, entity, updater(info, entity, index, adapter, position));
    }

    /** After a pick: the field goes back into the item's fields and its row is redrawn. */
    private static Runnable updater(final AcceptanceStandardEntity info, final Process entity, final int index,
                                    final StandardAddAcceptanceItemAdapter adapter, final int position) {
        // info.mProcess is read when the Runnable runs, not when it is built, so the item's field
        // list as it stands at pick time is the one updated.
        return new Runnable() {
            @Override
            public void run() {
                update(info.mProcess, entity, index, adapter, position);
            }
        };
    }

    /** Single choice: the tapped option becomes the field's value. */
    public static void showSingleChoiceDialog(final Activity mContext, final String[] single_list, final int[] chiId,
                                              final Process entity, final Runnable onPicked) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("请选择");
        // -1 leaves no option preselected; which indexes both single_list and chiId, so they must
        // have the same length.
        builder.setSingleChoiceItems(single_list, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                entity.contentStr = single_list[which];
                // The id is stored as text, e.g. id 7 becomes "7".
                entity.choiseId = chiId[which] + "";
                // The field is written before onPicked runs, so the redraw already sees the new
                // value.
                onPicked.run();
                dialog.dismiss();
            }
        });
        // The only button just closes the dialog and leaves the field as it was.
        builder.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /** Multiple choice: the ticked options, names joined by "、" and ids by "," (ProgressControlGroupUtils.joinChecked). */
    public static void showMultiselectDialog(final Activity mContext, final String[] multiselect_list, final boolean[] flags,
                                             final int[] chiId, final Process entity, final Runnable onPicked) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("请选择");
        // flags is both the initial ticks and the live state: it changes with every tap, even if
        // the dialog is later cancelled, and only 确定 copies the ticks into the field.
        builder.setMultiChoiceItems(multiselect_list, flags, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                flags[which] = isChecked;
            }
        });
        builder.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // with none ticked the field is cleared
                String[] picked = ProgressControlGroupUtils.joinChecked(multiselect_list, flags, chiId);
                entity.contentStr = picked == null ? "" : picked[0];
                entity.choiseId = picked == null ? "" : picked[1];
                onPicked.run();
                dialog.dismiss();
            }
        });
        // Cancel leaves contentStr and choiseId unchanged, though flags keeps any ticks changed
        // before it.
        builder.setNegativeButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /** Date: the picked day as yyyy-MM-dd. */
    public static void showDataTimeDialog(final Activity mContext, final Process entity, final Runnable onPicked) {
        // The picker opens on today's date in the device calendar.
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months count from 0, hence month + 1: month 0 and day 5 give "-01-05"
                // after the year. Only contentStr is written; choiseId keeps its old value.
                entity.contentStr = String.format(Locale.CHINA, "%d-%02d-%02d", year, month + 1, dayOfMonth);
                onPicked.run();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** The field goes back at index in the item's fields; the row at position is redrawn (all rows when it is out of range). */
    public static void update(List<Process> processes, Process entity, int index, RecyclerView.Adapter<?> adapter, int position) {
        // An index outside the list leaves the list unchanged, but the row is still refreshed.
        if (index >= 0 && index < processes.size()) {
            processes.set(index, entity);
        }
        // A valid position redraws just that row; any other value, such as -1, refreshes the whole
        // list.
        if (position >= 0 && position < adapter.getItemCount()) {
            adapter.notifyItemChanged(position);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
