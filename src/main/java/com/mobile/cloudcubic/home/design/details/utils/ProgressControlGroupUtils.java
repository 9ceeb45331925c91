/*
 * Static builders for the form rows and their pick dialogs; nothing is stored here, and every
 * result goes into maps, views or entities the caller owns. Each input row is built by row() first
 * (padded container plus label under labelId), then gets its EditText placed RIGHT_OF that label,
 * and the EditText is registered in the caller's map under editId. The public dialog methods only
 * decide where a pick lands, a screen view found by id or a group entity, and hand that as a
 * Picked callback to dateDialog, singleChoice or multiChoice. Those private methods build the
 * dialog and call fitHeight to cap tall lists. The value views must already be on screen when a
 * screen dialog fires, since they are looked up by id only at pick time.
 */
package com.mobile.cloudcubic.home.design.details.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.coordination.process.entity.ProcessGroupType;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The rows of a design progress approval form, built in code: choice and position rows (a label,
 * a value, an optional icon on the right; a tap reaches the screen, which must be a
 * View.OnClickListener, by the row's id), single-line, money and multi-line inputs, and a group of
 * repeated fields with its "添加..." row. Inputs are kept in the screen's map of edit views by
 * their id; choices are kept in the screen's map of chosen ids (by the value view's id: one id,
 * or ids joined by "," for several).
 * <p>
 * The dialogs: a date picker and single and multiple choice lists that write into a value view of
 * the screen, and the same for a field of a group row, which write into the field
 * (Process.contentStr, choiseId) and refresh the group's list.
 * <p>
 * The choice, position and group rows are those of ControlGroupUtils, which it calls.
 */
public class ProgressControlGroupUtils {

    /**
     * Id given to every row's label. The input's RIGHT_OF rule is resolved among the views of its
     * own RelativeLayout, so each row can reuse the same id.
     */
    private static final int LABEL_ID = 100000003;

    /** A choice row: label, value (up to five lines) and the icon; the row of ControlGroupUtils. */
    public static RelativeLayout getChoiceGroup(Activity mContext, int relaId, int TextId, View draw, String title, String hint) {
        return ControlGroupUtils.getChoiceGroup(mContext, relaId, TextId, draw, title, hint);
    }

    /** A position row: label and a one-line value on the right; the row of ControlGroupUtils. */
    public static RelativeLayout getPositionGroup(Activity mContext, int relaId, int TextId, View draw, String title, String hint) {
        return ControlGroupUtils.getPositionGroup(mContext, relaId, TextId, draw, title, hint);
    }

    /** A one-line input; "|", "^" and "$" are taken out as they are typed. */
    public static RelativeLayout getSingleInputGroup(Activity mContext, int relaId, int editId, String title, String hint, int line,
                                                     Map<Integer, EditText> hashEditView) {
        // Same row, with the label under LABEL_ID.
        return getSingleInputGroup(mContext, relaId, editId, title, hint, line, hashEditView, LABEL_ID);
    }

    /** The one-line input with its label under labelId (BidSubmitControlGroupUtils uses its own). */
    public static RelativeLayout getSingleInputGroup(Activity mContext, int relaId, int editId, String title, String hint, int line,
                                                     Map<Integer, EditText> hashEditView, int labelId) {
        // The label must exist under labelId before the input's RIGHT_OF rule names it, so the row
        // comes first.
        RelativeLayout layout = row(mContext, relaId, title, labelId);
        final EditText edit = ViewUtils.getEditText(mContext, editId, mContext.getResources().getColor(R.color.purpose_important_color_212121), 15,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, hint, line);
        // Registered under editId, so submit code reads the text by that id; a second row with the
        // same editId replaces the first in the map.
        hashEditView.put(editId, edit);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Example: typing "a|b$" gives "ab". Pasted text is cleaned the same way, since
                // the whole text is checked each time.
                String clean = str.replace("|", "").replace("^", "").replace("$", "");
                // setText fires afterTextChanged again, but the text is then clean and this branch
                // is skipped, so the recursion stops after one round. The cursor goes to the end
                // even when the bad character was typed mid-text.
                if (!clean.equals(str)) {
                    edit.setText(clean);
                    edit.setSelection(clean.length());
                }
            }
        });
        edit.setGravity(Gravity.RIGHT);
        // The input's width is what Utils.getUISize returns for 0.6; the money row uses 0.63.
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.6), RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, labelId);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(edit, contentParams);
        return layout;
    }

    /** A money input: digits with at most two decimals. */
    public static RelativeLayout getMoneySingleInputGroup(Activity mContext, int relaId, int editId, String title, String hint, int line,
                                                          Map<Integer, EditText> hashEditView) {
        // A new InputMoney for each row; it keeps no state, so instances are interchangeable.
        return getMoneySingleInputGroup(mContext, relaId, editId, title, hint, line, hashEditView, LABEL_ID, new InputMoney());
    }

    /**
     * The money input with its label under labelId and moneyFilter as its only filter
     * (BidSubmitControlGroupUtils uses its own of both).
     */
    public static RelativeLayout getMoneySingleInputGroup(Activity mContext, int relaId, int editId, String title, String hint, int line,
                                                          Map<Integer, EditText> hashEditView, int labelId, InputFilter moneyFilter) {
        RelativeLayout layout = row(mContext, relaId, title, labelId);
        EditText edit = ViewUtils.getEditText(mContext, editId, mContext.getResources().getColor(R.color.purpose_important_color_212121), 15,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, hint, line);
        hashEditView.put(editId, edit);
        // Decimal keyboard. setFilters replaces the whole filter array, so moneyFilter is the only
        // filter left, whatever getEditText set.
        edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edit.setFilters(new InputFilter[]{moneyFilter});
        edit.setGravity(Gravity.RIGHT);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.63), RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, labelId);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(edit, contentParams);
        return layout;
    }

    /** A multi-line input under its title. */
    public static LinearLayout getMultipleLineInputGroup(Activity mContext, int linearId, int editId, String title, String hint, int line,
                                                         Map<Integer, EditText> hashEditView) {
        // The title and the input share this width: the screen width from DynamicView less 48dp.
        int width = DynamicView.dynamicWidth(mContext) - ViewUtils.dip2px(mContext, 48);
        LinearLayout layout = ViewUtils.getLinearLayout(mContext, DynamicView.dynamicWidth(mContext), LinearLayout.LayoutParams.WRAP_CONTENT,
                mContext.getResources().getColor(R.color.transparent));
        layout.setId(linearId);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Title above, input below in a vertical layout; the title view's id is fixed, unlike
        // editId.
        layout.addView(ViewUtils.getTitleHintTextView(mContext, 100000005, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15,
                width, LinearLayout.LayoutParams.WRAP_CONTENT, title));
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 12dp gap between the title and the input.
        contentParams.topMargin = ViewUtils.dip2px(mContext, 12);
        EditText edit = ViewUtils.getEditText(mContext, editId, mContext.getResources().getColor(R.color.purpose_important_color_212121), 15,
                width, LinearLayout.LayoutParams.WRAP_CONTENT, hint, line);
        hashEditView.put(editId, edit);
        layout.addView(edit, contentParams);
        int pad = ViewUtils.dip2px(mContext, 12);
        layout.setPadding(pad, pad, pad, pad);
        return layout;
    }

    /**
     * A group of repeated fields: its list, added to linearLayout, and below it the "添加..." row
     * (approvalprocess_linear, tagged with conId) that reaches the screen's click listener; the
     * group of ControlGroupUtils (a null hintStr reads as "").
     */
    public static ListViewScroll getDynamicGroup(Activity mContext, LinearLayout linearLayout, String hintStr, int conId) {
        // ControlGroupUtils receives "" rather than null.
        return ControlGroupUtils.getDynamicGroup(mContext, linearLayout, hintStr == null ? "" : hintStr, conId);
    }

    /** Picks a date (today first) into the screen's text view id, as yyyy-MM-dd. */
    public static void showDataTimeDialog(final Activity mContext, final int id) {
        dateDialog(mContext, new Picked<String>() {
            @Override
            public void on(String date) {
                // Looked up only when a date is picked; if no view has this id, the date is
                // dropped without notice.
                TextView tv = (TextView) mContext.findViewById(id);
                if (tv != null) {
                    tv.setText(date);
                }
            }
        });
    }

    /**
     * One of several: opens on the option stored for id, and a tap shows its name in the text view
     * id and stores its option id for id.
     */
    public static void showSingleChoiceDialog(final Activity mContext, final String[] single_list, final int[] chiId, final int id,
                                              final HashMap<Integer, String> hashProcess) {
        // Opens on the last option whose id appears in the stored value, or on the first option
        // when nothing is stored. Example: stored "5" with chiId {3,5,7} opens on index 1.
        int index = 0;
        for (int i = 0; i < chiId.length; i++) {
            if (hashProcess.containsKey(id) && hashProcess.get(id).contains(chiId[i] + "")) {
                index = i;
            }
        }
        singleChoice(mContext, single_list, index, new Picked<Integer>() {
            @Override
            public void on(Integer which) {
                TextView tv = (TextView) mContext.findViewById(id);
                if (tv != null) {
                    tv.setText(single_list[which]);
                }
                // Stored even when the text view is missing, so the submitted id never depends on
                // the view.
                hashProcess.put(id, chiId[which] + "");
            }
        });
    }

    /**
     * Several of several: "确 定" shows the checked names joined by "、" in the text view id and
     * stores their ids joined by "," for id; with none checked nothing changes.
     */
    public static void showMultiselectDialog(final Activity mContext, final String[] multiselect_list, final boolean[] flags, final int[] chiId,
                                             final int id, final HashMap<Integer, String> hashProcess) {
        multiChoice(mContext, multiselect_list, flags, chiId, new Picked<String[]>() {
            @Override
            public void on(String[] picked) {
                TextView tv = (TextView) mContext.findViewById(id);
                if (tv != null) {
                    // picked[0] is the names joined by "、" for display, and picked[1] is the ids
                    // joined by "," that are kept for submit.
                    tv.setText(picked[0]);
                }
                hashProcess.put(id, picked[1]);
            }
        });
    }

    /** Picks a date into a group field (entity k of groupType) and refreshes the group's list. */
    public static void showDataTimeDialog(Activity mContext, final ProcessGroupType groupType, final Process entity, final int k,
                                          final BaseAdapter groupAdapter) {
        dateDialog(mContext, new Picked<String>() {
            @Override
            public void on(String date) {
                // contentStr holds the date text, so the list row shows it after the refresh.
                entity.contentStr = date;
                groupType.mProcess.set(k, entity);
                // Without this the list keeps showing the old value until it is redrawn for some
                // other reason.
                groupAdapter.notifyDataSetChanged();
            }
        });
    }

    /** One of several into a group field: its id into choiseId, its name into contentStr. */
    public static void showSingleChoiceDialog(Activity mContext, final String[] single_list, final int[] chiId, final ProcessGroupType groupType,
                                              final Process entity, final int k, final BaseAdapter groupAdapter) {
        // Opens on the first option every time; the entity's current choiseId is not looked up.
        singleChoice(mContext, single_list, 0, new Picked<Integer>() {
            @Override
            public void on(Integer which) {
                // choiseId is the id as text, the same form the multi-select stores, where several
                // ids are joined by ",".
                entity.choiseId = chiId[which] + "";
                entity.contentStr = single_list[which];
                groupType.mProcess.set(k, entity);
                groupAdapter.notifyDataSetChanged();
            }
        });
    }

    /** Several of several into a group field; with none checked nothing changes. */
    public static void showMultiselectDialog(Activity mContext, final String[] multiselect_list, final boolean[] flags, final int[] chiId,
                                             final ProcessGroupType groupType, final Process entity, final int k, final BaseAdapter groupAdapter) {
        multiChoice(mContext, multiselect_list, flags, chiId, new Picked<String[]>() {
            @Override
            public void on(String[] picked) {
                entity.contentStr = picked[0];
                entity.choiseId = picked[1];
                groupType.mProcess.set(k, entity);
                groupAdapter.notifyDataSetChanged();
            }
        });
    }

    /** What a dialog does with the pick. */
    private interface Picked<T> {
        void on(T value);
    }

    /** The date dialog (today first); onPicked gets the day as yyyy-MM-dd. */
    private static void dateDialog(Activity mContext, final Picked<String> onPicked) {
        // Gives the dialog today's date and is reused to format the pick. It is captured by the
        // listener, so each dialog has its own instance.
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(mContext, android.R.style.Theme_Holo_Light_Dialog,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker's monthOfYear is zero-based like Calendar's month, so it goes
                        // in unchanged and the formatted month comes out right.
                        c.set(year, monthOfYear, dayOfMonth);
                        onPicked.on(DateFormat.format("yyyy-MM-dd", c).toString());
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle("选择时间");
        dialog.show();
    }

    /** The one-of-several dialog, opened on checked; a tap hands its index to onPicked and closes. */
    private static void singleChoice(Activity mContext, String[] list, int checked, final Picked<Integer> onPicked) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("请选择");
        // A tap both picks and closes; there is no confirm step, so onPicked runs once for each
        // tap that closes the dialog.
        builder.setSingleChoiceItems(list, checked, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onPicked.on(which);
                dialog.dismiss();
            }
        });
        // The only button just closes the dialog; nothing is stored.
        builder.setPositiveButton("取 消", null);
        // The dialog is shown before fitHeight, so fitHeight adjusts the window of the dialog
        // already on screen.
        fitHeight(mContext, builder.show(), list.length);
    }

    /**
     * The several-of-several dialog; taps update flags, and "确 定" hands the checked names and ids
     * (see joinChecked) to onPicked, which is skipped when none is checked.
     */
    private static void multiChoice(Activity mContext, final String[] list, final boolean[] flags, final int[] chiId,
                                    final Picked<String[]> onPicked) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("请选择");
        // The caller's flags array is both the starting check state and updated in place on every
        // tap. The next opening with the same array shows the last checks, even if "确 定" was never
        // pressed.
        builder.setMultiChoiceItems(list, flags, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                flags[which] = isChecked;
            }
        });
        builder.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Names and ids are built from flags at confirm time, in list order, not in the
                // order they were tapped.
                String[] picked = joinChecked(list, flags, chiId);
                if (picked != null) {
                    onPicked.on(picked);
                }
                // Closes even when nothing was checked, leaving the earlier value in place.
                dialog.dismiss();
            }
        });
        fitHeight(mContext, builder.show(), list.length);
    }

    /**
     * The checked names joined by "、" and their ids joined by ","; null when none is checked. Also
     * used by StandardAddNewControlGroupUtils.
     */
    public static String[] joinChecked(String[] names, boolean[] flags, int[] ids) {
        StringBuilder result = new StringBuilder();
        StringBuilder chilId = new StringBuilder();
        // The loop runs over flags, so names and ids must be at least as long as flags.
        for (int i = 0; i < flags.length; i++) {
            if (flags[i]) {
                // The separators go before every item but the first, so there is never one leading
                // or trailing.
                if (result.length() > 0) {
                    result.append("、");
                    chilId.append(",");
                }
                result.append(names[i]);
                chilId.append(ids[i]);
            }
        }
        // Example: names {"A","B","C"}, flags {true,false,true}, ids {3,5,7} give {"A、C", "3,7"};
        // all false gives null.
        return result.length() == 0 ? null : new String[]{result.toString(), chilId.toString()};
    }

    private static RelativeLayout row(Activity mContext, int relaId, String title, int labelId) {
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                mContext.getResources().getColor(R.color.transparent));
        layout.setId(relaId);
        // The label's width comes from Utils.getUISize at 0.25 and is vertically centred, like the
        // input placed beside it.
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(ViewUtils.getHintTextView(mContext, labelId, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15,
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, title), lableParams);
        int pad = ViewUtils.dip2px(mContext, 12);
        // 12dp on every side of the row.
        layout.setPadding(pad, pad, pad, pad);
        return layout;
    }

    private static void fitHeight(Activity mContext, AlertDialog dialog, int items) {
        // Lists of up to five items keep their natural height; longer ones get the height from
        // Utils.getUISize at 0.8.
        if (items > 5) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.height = Utils.getUISize(mContext, 0.8);
            window.setAttributes(lp);
        }
    }

    /** Money: digits with at most two decimals. */
    public static class InputMoney implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Rebuilds the text as it would be after the edit: the part before dstart, the new
            // source, then the part after dend. This way typing, pasting and replacing a selection
            // are all checked the same way.
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
            int dot = result.indexOf('.');
            // Rejects a second dot or more than two digits after the dot. Example: "12.34" passes
            // (two after the dot), while "12.345" and "1.2." are refused.
            if (dot >= 0 && (result.indexOf('.', dot + 1) >= 0 || result.length() - dot - 1 > 2)) {
                // An empty replacement drops the whole edit, so the field keeps its previous text.
                return "";
            }
            // Null accepts the source as typed.
            return null;
        }
    }
}
