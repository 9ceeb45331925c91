/*
 * Wires the rows of a form's custom fields to their inputs. Every setter only installs a click
 * listener, and the picker is built fresh on each tap. The option pickers read and write
 * checkStatus on the given CalendrCustomChildBean list in place, so that list is the field's state
 * between taps and is already updated when the callback runs. The person picker talks to its
 * screen through the event bus: a sticky event carries the current choice out, and a
 * PeopleReceiver waits for the CopyPeople posted back. A static field keeps only the last opened
 * field's receiver registered.
 */
package com.mobile.cloudcubic.home.coordination.workreport.bean;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import com.mobile.cloudcubic.home.coordination.workreport.activity.CustomerPeopleActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The inputs of a custom form field: a decimal number filter, and the pickers a field's row opens
 * when tapped (a pull-down list, a single or multiple choice dialog over the field's options, or
 * the person picker). Each picker hands its choice to the given callback.
 */
public class CustomViewUtils {

    /** A number with at most two digits after the point, such as "12", "0.5" or "3.25". */
    private static final Pattern DECIMAL = Pattern.compile("\\d*(\\.\\d{0,2})?");

    /** Receives the one option chosen: its id and its text. */
    public interface SingleClick {
        void select(int id, String result);
    }

    /**
     * Receives the options chosen: the first one's id (0 when none), their texts joined by "、",
     * and their positions in the option list, in list order.
     */
    public interface PluralClick {
        void select(int id, String result, ArrayList<Integer> idList);
    }

    /** Receives the person chosen: the id to submit and the name. */
    public interface SelectPeople {
        void select(String stringId, String name);
    }

    /**
     * A filter for decimal input: an edit is refused when the text it would give is not digits
     * with at most one point and two digits after it.
     */
    public InputFilter getFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Rebuilds the text as it would read after the edit: dest before dstart, the new
                // characters, then dest after dend. For dest "3.2", typing "5" at the end gives
                // "3.25", which passes; typing "1" after that gives "3.251", which fails.
                String result = dest.subSequence(0, dstart).toString()
                        + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                if (DECIMAL.matcher(result).matches()) {
                    // null keeps the edit as typed.
                    return null;
                }
                // Refuses what was typed; a deletion is refused the same way.
                return dest.subSequence(dstart, dend);
            }
        };
    }

    /**
     * Tapping the view opens a list of the options' texts below it. Picking one marks it as the
     * checked option and passes its id and text on.
     */
    public void setPullDown(final Activity activity, final View view, final List<CalendrCustomChildBean> list, final SingleClick singleClick) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap, so it always lists the options as they are at
                // that moment.
                final ListPopupWindow popup = new ListPopupWindow(activity);
                popup.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, getRemarks(list)));
                popup.setAnchorView(view);
                // Modal, so a tap outside dismisses the popup instead of reaching the views below.
                popup.setModal(true);
                popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                        popup.dismiss();
                        // Marks the option before the callback, so the list already holds the new
                        // choice when the callback reads it.
                        checkOnly(list, position);
                        singleClick.select(list.get(position).id, list.get(position).remark);
                    }
                });
                popup.show();
            }
        });
    }

    /**
     * Tapping the view opens a single choice dialog over the options, with the checked option
     * marked. Confirming passes the marked option's id and text on; confirming with none marked
     * does nothing.
     */
    public void setSingleGroupClick(final Activity activity, View view, final List<CalendrCustomChildBean> list, final SingleClick singleClick) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 opens the dialog with nothing marked. If several options are checked, the
                // loop ends on the last one, so that is the one marked.
                int checkedIndex = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).checkStatus == 1) {
                        checkedIndex = i;
                    }
                }
                // A one-element array, because the anonymous listeners cannot assign a captured
                // local; it holds the pick until OK.
                final int[] whichPosition = {checkedIndex};
                new AlertDialog.Builder(activity)
                        .setTitle("请选择")
                        .setSingleChoiceItems(getRemarks(list), checkedIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only remembers the pick; the list is left alone, so Cancel
                                // changes nothing.
                                whichPosition[0] = which;
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Stays -1 only when nothing was marked before and nothing was
                                // tapped.
                                if (whichPosition[0] >= 0) {
                                    checkOnly(list, whichPosition[0]);
                                    CalendrCustomChildBean bean = list.get(whichPosition[0]);
                                    singleClick.select(bean.id, bean.remark);
                                }
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create()
                        .show();
            }
        });
    }

    /**
     * Tapping the view opens a multiple choice dialog over the options, with the checked options
     * marked. Confirming marks the chosen options as checked and passes them on.
     */
    public void setPluralGroupClick(final Activity activity, View view, final List<CalendrCustomChildBean> list, final PluralClick pluralClick) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A working copy for the dialog to toggle; the list is only written on OK, so
                // Cancel discards the changes.
                final boolean[] checked = new boolean[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    checked[i] = list.get(i).checkStatus == 1;
                }
                new AlertDialog.Builder(activity)
                        .setTitle("请选择")
                        .setMultiChoiceItems(getRemarks(list), checked, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                checked[which] = isChecked;
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ArrayList<Integer> idList = new ArrayList<>();
                                StringBuilder result = new StringBuilder();
                                // Every option's checkStatus is rewritten on OK. For options A (id
                                // 4), B (id 9), C (id 2) with B and C ticked: result "B、C", idList
                                // [1, 2], and the id passed on is 9.
                                for (int i = 0; i < list.size(); i++) {
                                    list.get(i).checkStatus = checked[i] ? 1 : 0;
                                    if (checked[i]) {
                                        if (result.length() > 0) {
                                            result.append("、");
                                        }
                                        result.append(list.get(i).remark);
                                        idList.add(i);
                                    }
                                }
                                // idList holds positions, not ids, so the first id is looked up
                                // through the list.
                                int firstId = idList.size() > 0 ? list.get(idList.get(0)).id : 0;
                                pluralClick.select(firstId, result.toString(), idList);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create()
                        .show();
            }
        });
    }

    /**
     * Tapping the view opens the person picker. The view's tag (the current selection, a list of
     * CopyPeople) is posted as a sticky event for the picker to read, and the person the picker
     * posts back is passed on.
     */
    public void setSelectPeopleClick(final Activity activity, final View view, final SelectPeople selectPeople) {
        // One receiver per field, made when the listener is installed and reused on every tap of
        // that field.
        final PeopleReceiver receiver = new PeopleReceiver(selectPeople);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sticky, so the picker screen can still read the current selection when it
                // registers after this post.
                EventBus.getDefault().postSticky(view.getTag());
                // If another field's picker was opened and left without a choice, its receiver is
                // still registered. Dropping it means only this field gets the answer. For
                // example, open field A, back out, open field B: A's receiver is unregistered, and
                // the person chosen goes to B alone.
                if (waiting != null && waiting != receiver && EventBus.getDefault().isRegistered(waiting)) {
                    EventBus.getDefault().unregister(waiting);
                }
                waiting = receiver;
                // Guards against registering the same receiver twice when the same field is tapped
                // again.
                if (!EventBus.getDefault().isRegistered(receiver)) {
                    EventBus.getDefault().register(receiver);
                }
                activity.startActivity(new Intent(activity, CustomerPeopleActivity.class));
            }
        });
    }

    /** The receiver of the person picker opened last, if it still waits. */
    private static PeopleReceiver waiting;

    /**
     * Waits on the event bus for the person the picker chooses, hands it on once and stops
     * listening. Public with a public method so the event bus can call it.
     */
    public static class PeopleReceiver {
        private final SelectPeople selectPeople;

        public PeopleReceiver(SelectPeople selectPeople) {
            this.selectPeople = selectPeople;
        }

        /**
         * The bus finds this method by its name and its CopyPeople parameter, and calls it on the
         * main thread.
         */
        public void onEventMainThread(CopyPeople people) {
            // Unregisters before handing the person on, so one pick reaches the callback once and
            // later CopyPeople posts pass this receiver by.
            EventBus.getDefault().unregister(this);
            // Clears the static field only if it still points here, leaving a newer receiver in
            // place.
            if (waiting == this) {
                waiting = null;
            }
            selectPeople.select(people.stringId, people.name);
        }
    }

    /**
     * Texts in list order, so a position in the popup or dialog is also a position in the list.
     */
    private static String[] getRemarks(List<CalendrCustomChildBean> list) {
        String[] remarks = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            remarks[i] = list.get(i).remark;
        }
        return remarks;
    }

    /** Marks the option at position as the only checked one. */
    private static void checkOnly(List<CalendrCustomChildBean> list, int position) {
        // Every other option is reset to 0, so exactly one is left checked.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).checkStatus = i == position ? 1 : 0;
        }
    }
}
