package com.mobile.cloudcubic.home.project.dynamic.acceptance.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter.StandardAddAcceptanceItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceStandardEntity;

import java.util.Calendar;
import java.util.Locale;

/**
 * The pickers of a follow point's custom fields (single choice, multiple choice, date): the
 * pick is written into the field (contentStr shown, choiseId sent) and the row is redrawn.
 */
public class StandardAddNewControlGroupUtils {

    /** Single choice: the tapped option becomes the field's value. */
    public static void showSingleChoiceDialog(final Activity mContext, final String[] single_list, final int[] chiId,
                                              final AcceptanceStandardEntity info, final Process entity, final int index,
                                              final StandardAddAcceptanceItemAdapter adapter, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("请选择");
        builder.setSingleChoiceItems(single_list, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                entity.contentStr = single_list[which];
                entity.choiseId = chiId[which] + "";
                update(info, entity, index, adapter, position);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /** Multiple choice: the ticked options, names joined by "、" and ids by ",". */
    public static void showMultiselectDialog(final Activity mContext, final String[] multiselect_list, final boolean[] flags,
                                             final int[] chiId, final AcceptanceStandardEntity info, final Process entity, final int index,
                                             final StandardAddAcceptanceItemAdapter adapter, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("请选择");
        builder.setMultiChoiceItems(multiselect_list, flags, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                flags[which] = isChecked;
            }
        });
        builder.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StringBuilder names = new StringBuilder();
                StringBuilder ids = new StringBuilder();
                for (int i = 0; i < flags.length; i++) {
                    if (flags[i]) {
                        if (names.length() > 0) {
                            names.append("、");
                            ids.append(",");
                        }
                        names.append(multiselect_list[i]);
                        ids.append(chiId[i]);
                    }
                }
                entity.contentStr = names.toString();
                entity.choiseId = ids.toString();
                update(info, entity, index, adapter, position);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /** Date: the picked day as yyyy-MM-dd. */
    public static void showDataTimeDialog(final Activity mContext, final AcceptanceStandardEntity info, final Process entity, final int index,
                                          final StandardAddAcceptanceItemAdapter adapter, final int position) {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                entity.contentStr = String.format(Locale.CHINA, "%d-%02d-%02d", year, month + 1, dayOfMonth);
                update(info, entity, index, adapter, position);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    private static void update(AcceptanceStandardEntity info, Process entity, int index, StandardAddAcceptanceItemAdapter adapter, int position) {
        if (index >= 0 && index < info.mProcess.size()) {
            info.mProcess.set(index, entity);
        }
        if (position >= 0 && position < adapter.getItemCount()) {
            adapter.notifyItemChanged(position);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
