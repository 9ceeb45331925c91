/*
 * Opens pickers that edit one row of a custom-field form list; the caller passes the row list, its
 * adapter, a context and the row index. Each picker keeps the user's pick in a final array or list
 * that its click listeners share. On confirm it writes the result into the CustomAttrs at that
 * index: inputStr holds the shown text, and choiseId or choiseIdStr holds the stored value. It
 * then calls notifyDataSetChanged so the adapter redraws. One overload of choiseSingleData also
 * shows or hides other rows, found by keyId, depending on the chosen option, and the cancel
 * buttons pass a null listener so cancelling leaves the row unchanged.
 */
package com.mobile.cloudcubic.home.customer.addcustom.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.DatePicker;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.activity.CustomerPeopleActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.adapter.DefinedAddAdapter;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * entity：自定义配置选项事件
 */

public class CustomerOperation {

    /**
     * Picks the editor by type: 3 and 5 give a single-choice dialog over the row's childList, 4 a
     * multi-choice dialog, 6 opens CustomerPeopleActivity and 8 a date picker; any other type does
     * nothing. Options are each child's remark, and the stored value is the child's id.
     */
    public static void getDefineTypeIntent(final int type, final List<CustomAttrs> mList, final DefinedAddAdapter mAdapter, final Context mContext, final int position) {
        if (type == 3 || type == 5) {
            String[] args = new String[mList.get(position).childList.size()];
            int choiseIndex = -1;
            // Holds the index to apply on confirm; it is a one-element array because the anonymous
            // listeners can only capture final locals but must update it. It starts at 0, so if no
            // child matches choiseId and the user confirms without tapping, the first child is
            // applied; childList must therefore not be empty when confirming.
            final int[] whichPosition = {0};
            for (int i = 0; i < mList.get(position).childList.size(); i++) {
                args[i] = mList.get(position).childList.get(i).remark;
                // There is no break, so if several children share the id, the last one is
                // preselected.
                if (mList.get(position).childList.get(i).id == mList.get(position).choiseId) {
                    choiseIndex = i;
                    whichPosition[0] = i;
                }
            }
            // A checked index of -1 shows no item checked.
            AlertDialog dialog = new AlertDialog.Builder(mContext)
                    .setTitle("请选择")
                    .setSingleChoiceItems(args, choiseIndex, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            whichPosition[0] = which;
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            CustomAttrs entity = mList.get(position);
                            // The entity is changed in place and set stores the same reference
                            // again; notifyDataSetChanged is what makes the list show the new
                            // text.
                            entity.inputStr = mList.get(position).childList.get(whichPosition[0]).remark;
                            entity.choiseId = mList.get(position).childList.get(whichPosition[0]).id;
                            mList.set(position, entity);
                            mAdapter.notifyDataSetChanged();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create();
            dialog.show();
        } else if (type == 4) {
            String[] args = new String[mList.get(position).childList.size()];
            final boolean[] booleans = new boolean[mList.get(position).childList.size()];
            // Indices of checked children in the order they were checked: the initially checked
            // ones come first in childList order and later taps are appended. That order decides
            // the order of ids and labels on confirm.
            final ArrayList<Integer> list = new ArrayList<>();
            for (int i = 0; i < mList.get(position).childList.size(); i++) {
                args[i] = mList.get(position).childList.get(i).remark;
                try {
                    // choiseIdStr is a comma-separated id list and each child id is compared as a
                    // string, e.g. "3,7" checks the children whose ids are 3 and 7. If choiseIdStr
                    // is null the split throws, the catch logs it, and that child stays unchecked.
                    if (Arrays.asList(mList.get(position).choiseIdStr.split(",")).contains(mList.get(position).childList.get(i).id + "")) {
                        booleans[i] = true;
                        if (!list.contains(i)) {
                            list.add(i);
                        }
                    } else {
                        booleans[i] = false;
                        if (list.contains(i)) {
                            // Cast to Integer so remove drops the value i rather than the element
                            // at index i.
                            list.remove((Integer) i);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            AlertDialog dialog = new AlertDialog.Builder(mContext)
                    .setTitle("请选择")
                    .setMultiChoiceItems(args, booleans, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            if (isChecked) {
                                if (!list.contains(which)) {
                                    list.add(which);
                                }
                            } else {
                                if (list.contains(which)) {
                                    list.remove((Integer) which);
                                }
                            }
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            String idStr = "";
                            String contentStr = "";
                            // Ids are joined with an ASCII comma for storage and labels with a
                            // full-width comma for display; e.g. checked children (id 3, "A") and
                            // (id 7, "B") give idStr "3,7" and inputStr "A，B". With nothing
                            // checked both become empty strings, and an empty idStr also marks the
                            // first item of the join.
                            for (int i = 0; i < list.size(); i++) {
                                int index = list.get(i);
                                CalendrCustomChildBean bean = mList.get(position).childList.get(index);
                                if (TextUtils.isEmpty(idStr)) {
                                    idStr = bean.id + "";
                                    contentStr = bean.remark;
                                } else {
                                    idStr += "," + bean.id;
                                    contentStr += "，" + bean.remark;
                                }
                            }
                            CustomAttrs entity = mList.get(position);
                            entity.inputStr = contentStr;
                            entity.choiseIdStr = idStr;
                            mList.set(position, entity);
                            mAdapter.notifyDataSetChanged();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create();
            dialog.show();
        } else if (type == 6) {//抄送人
            ArrayList<CopyPeople> list = new ArrayList<CopyPeople>();
            CopyPeople copyPeople = new CopyPeople();
            copyPeople.stringId = mList.get(position).choiseIdStr;
            copyPeople.name = mList.get(position).inputStr;
            list.add(copyPeople);
            // The current selection is wrapped as one CopyPeople and posted sticky on the
            // EventBus, so a subscriber that registers after this call can still receive it.
            EventBus.getDefault().postSticky(list);
            Intent intentCopy = new Intent(mContext, CustomerPeopleActivity.class);
            // NEW_TASK is set because mContext need not be an Activity, and starting an activity
            // from a non-Activity context requires that flag.
            intentCopy.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intentCopy);
        } else if (type == 8) {
            // The picker opens on today's date; the row changes only when a date is set, not on
            // cancel.
            Calendar mCalendar = Calendar.getInstance();
            final DatePickerDialog mDialog1 = new DatePickerDialog(mContext, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    CustomAttrs entity = mList.get(position);
                    // DatePicker months are 0-based, hence the +1; values are not zero-padded, so
                    // the 5th of March gives "year-3-5".
                    entity.inputStr = year + "-" + (month + 1) + "-" + day;
                    mList.set(position, entity);
                    mAdapter.notifyDataSetChanged();
                }
            }, mCalendar.get(mCalendar.YEAR), mCalendar.get(mCalendar.MONTH), mCalendar.get(mCalendar.DAY_OF_MONTH));
            // Blocking descendant focus keeps the picker's inner fields from taking focus, so the
            // date is changed by scrolling rather than typing.
            mDialog1.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
            mDialog1.show();
        }
    }

    /**
     * Single-choice dialog over fixed labels where the stored choiseId is the option's index in
     * args, not an id. On confirm, rows with keyId 24, 26 or 28 also toggle isShow on dependent
     * rows before the pick is saved.
     */
    public static void choiseSingleData(final List<CustomAttrs> mList, final DefinedAddAdapter mAdapter, final String[] args, String title, final int position, final Context mContext) {
        int choiseIndex = -1;
        final int[] whichPosition = {0};
        for (int i = 0; i < args.length; i++) {
            // Because choiseId holds an index here, the preselected item is the one whose index
            // equals it; a value outside args leaves nothing checked, and confirm then defaults to
            // index 0.
            if (i == mList.get(position).choiseId) {
                choiseIndex = i;
                whichPosition[0] = i;
            }
        }
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setSingleChoiceItems(args, choiseIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        whichPosition[0] = which;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            // Everything below runs in one try, so if a dependent row index is out
                            // of range the toast is shown and the row's own pick is not saved
                            // either.
                            CustomAttrs entity = mList.get(position);
                            //根据选项显示或隐藏关联字段
                            if (entity.keyId == 24) {
                                // The fallbacks, used when no row has the wanted keyId, are the
                                // rows right after this one. The loop has no break, so the last
                                // row with a matching keyId wins.
                                int chosePosition1 = position + 1;
                                int chosePosition2 = position + 2;
                                for (int i = 0; i < mList.size(); i++) {
                                    if (mList.get(i).keyId == 18) {
                                        chosePosition1 = i;
                                    } else if (mList.get(i).keyId == 19) {
                                        chosePosition2 = i;
                                    }
                                }

                                CustomAttrs entity1 = mList.get(chosePosition1);
                                CustomAttrs entity2 = mList.get(chosePosition2);

                                // Option index 1 hides both dependent rows by setting isShow to 0;
                                // any other option shows them.
                                if (whichPosition[0] == 1) {
                                    entity1.isShow = 0;
                                    entity2.isShow = 0;
                                } else {
                                    entity1.isShow = 1;
                                    entity2.isShow = 1;
                                }
                                mList.set(chosePosition1, entity1);
                                mList.set(chosePosition2, entity2);
                            } else if (entity.keyId == 26) {
                                // Same lookup for three rows with keyIds 133, 27 and 28, falling
                                // back to the next three positions.
                                int chosePosition1 = position + 1;
                                int chosePosition2 = position + 2;
                                int chosePosition3 = position + 3;
                                for (int i = 0; i < mList.size(); i++) {
                                    if (mList.get(i).keyId == 133) {
                                        chosePosition1 = i;
                                    } else if (mList.get(i).keyId == 27) {
                                        chosePosition2 = i;
                                    } else if (mList.get(i).keyId == 28) {
                                        chosePosition3 = i;
                                    }
                                }
                                CustomAttrs entity1 = mList.get(chosePosition1);
                                CustomAttrs entity2 = mList.get(chosePosition2);
                                CustomAttrs entity3 = mList.get(chosePosition3);

                                // Option 1 hides the keyId 133 row and shows the 27 and 28 rows;
                                // any other option does the reverse, so only one of the two groups
                                // is shown.
                                if (whichPosition[0] == 1) {
                                    entity1.isShow = 0;
                                    entity2.isShow = 1;
                                    entity3.isShow = 1;
                                } else {
                                    entity1.isShow = 1;
                                    entity2.isShow = 0;
                                    entity3.isShow = 0;
                                }
                                mList.set(chosePosition1, entity1);
                                mList.set(chosePosition2, entity2);
                                mList.set(chosePosition3, entity3);
                            } else if (entity.keyId == 28) {
                                int chosePosition1 = position + 1;
                                // Unlike the loops above this one breaks, so the first row with
                                // keyId 135 is used.
                                for (int i = 0; i < mList.size(); i++) {
                                    if (mList.get(i).keyId == 135) {
                                        chosePosition1 = i;
                                        break;
                                    }
                                }
                                CustomAttrs entity1 = mList.get(chosePosition1);
                                if (whichPosition[0] == 1) {
                                    entity1.isShow = 0;
                                } else {
                                    entity1.isShow = 1;
                                }
                                mList.set(chosePosition1, entity1);
                            }

                            // The label becomes the shown text, and the index itself goes into
                            // choiseId, which is what the preselect loop compares against next
                            // time.
                            entity.inputStr = args[whichPosition[0]];
                            entity.choiseId = whichPosition[0];
                            mList.set(position, entity);
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            ToastUtils.showShortCenterToast(mContext, "选项出错，请重新打开尝试");
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
    }

    /**
     * Same dialog, but options map to ids through the parallel array ids, which must be at least
     * as long as args; choiseId stores the id, not the index, and no dependent rows are touched.
     */
    public static void choiseSingleData(final List<CustomAttrs> mList, final DefinedAddAdapter mAdapter, final String[] args, final Integer[] ids, String title, final int position, final Context mContext) {
        // An out-of-range position shows nothing instead of throwing.
        if (position < mList.size()) {
            int choiseIndex = -1;
            final int[] whichPosition = {0};
            for (int i = 0; i < args.length; i++) {
                if (ids[i] == mList.get(position).choiseId) {
                    choiseIndex = i;
                    whichPosition[0] = i;
                }
            }
            AlertDialog dialog = new AlertDialog.Builder(mContext)
                    .setTitle(title)
                    .setSingleChoiceItems(args, choiseIndex, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            whichPosition[0] = which;
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            CustomAttrs entity = mList.get(position);
                            entity.inputStr = args[whichPosition[0]];
                            // For example, args {"A","B"} with ids {10,20}: choosing "B" stores
                            // inputStr "B" and choiseId 20.
                            entity.choiseId = ids[whichPosition[0]];
                            mList.set(position, entity);
                            mAdapter.notifyDataSetChanged();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create();
            dialog.show();
        }
    }
}
