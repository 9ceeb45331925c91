/*
 * Static helpers that edit one row of a custom-field list in place through dialogs. Each one reads
 * the row's options and its current choice, preselects that choice, and on confirm writes the
 * shown text (inputStr) and the chosen ids back into the same BidCustomAttrs object. It then calls
 * notifyDataSetChanged so the list redraws. Nothing is returned: results reach the screen only
 * through mList and the adapter. The people picker is handed to BidProjectOperation.
 */
package com.mobile.cloudcubic.home.customer.addcustom.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.customer.bid.adapter.BidDefinedAddAdapter;
import com.mobile.cloudcubic.home.customer.bid.entity.BidCustomAttrs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * description：投标客户（业主）自定义字段的相关操作
 */
public class BidCustomerOperation {

    /**
     * Opens the editor for row position according to its field type: 3 and 5 pick one option, 4
     * picks several, 6 opens the people picker and 8 opens a date picker. Any other type does
     * nothing.
     */
    public static void getDefineTypeIntent(int type, final List<BidCustomAttrs> mList, final BidDefinedAddAdapter mAdapter,
                                           Context mContext, final int position) {
        if (type == 3 || type == 5) {
            //单选
            String[] args = new String[mList.get(position).childList.size()];
            // choiseIndex -1 leaves no item checked when the stored choiseId matches no option.
            // whichPosition starts at 0, so confirming without a tap stores the first option. It
            // is a one-element array because the listeners below must capture a final variable yet
            // still change it.
            int choiseIndex = -1;
            final int[] whichPosition = {0};
            for (int i = 0; i < mList.get(position).childList.size(); i++) {
                args[i] = mList.get(position).childList.get(i).remark;
                // If several options share the stored id, the last one wins.
                if (mList.get(position).childList.get(i).id == mList.get(position).choiseId) {
                    choiseIndex = i;
                    whichPosition[0] = i;
                }
            }
            AlertDialog dialog = new AlertDialog.Builder(mContext)
                    .setTitle("请选择")
                    .setSingleChoiceItems(args, choiseIndex, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A tap only records the index; the row is not changed until the user
                            // confirms.
                            whichPosition[0] = which;
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            BidCustomAttrs entity = mList.get(position);
                            entity.inputStr = mList.get(position).childList.get(whichPosition[0]).remark;
                            entity.choiseId = mList.get(position).childList.get(whichPosition[0]).id;
                            // entity is the object already in the list, so set() puts back the
                            // same instance; the redraw comes from notifyDataSetChanged.
                            mList.set(position, entity);
                            mAdapter.notifyDataSetChanged();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create();
            dialog.show();
        } else if (type == 4) {
            //多选
            String[] args = new String[mList.get(position).childList.size()];
            final boolean[] booleans = new boolean[mList.get(position).childList.size()];
            // list keeps checked indexes in the order they were checked. It starts with the
            // preselected ones, and the confirm button joins the result in this order.
            final ArrayList<Integer> list = new ArrayList<>();
            for (int i = 0; i < mList.get(position).childList.size(); i++) {
                args[i] = mList.get(position).childList.get(i).remark;
                String choiseIdStr = mList.get(position).choiseIdStr;
                // choiseIdStr is a comma-separated id list, compared as text: for "3,7" the
                // options with id 3 and 7 start checked. null checks none.
                if (choiseIdStr != null && Arrays.asList(choiseIdStr.split(",")).contains(mList.get(position).childList.get(i).id + "")) {
                    booleans[i] = true;
                    list.add(i);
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
                                // The cast makes remove() drop the value which, not the element at
                                // index which.
                                list.remove((Integer) which);
                            }
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // With options checked in the order id 3 "A", then id 7 "B", this
                            // gives idStr "3,7" and contentStr "A，B". Ids are joined with "," and
                            // names with the full-width "，". Unchecking everything stores two
                            // empty strings.
                            String idStr = "", contentStr = "";
                            for (int i = 0; i < list.size(); i++) {
                                CalendrCustomChildBean bean = mList.get(position).childList.get(list.get(i));
                                if (TextUtils.isEmpty(idStr)) {
                                    idStr = bean.id + "";
                                    contentStr = bean.remark;
                                } else {
                                    idStr = idStr + "," + bean.id;
                                    contentStr = contentStr + "，" + bean.remark;
                                }
                            }
                            BidCustomAttrs entity = mList.get(position);
                            entity.inputStr = contentStr;
                            entity.choiseIdStr = idStr;
                            mList.set(position, entity);
                            mAdapter.notifyDataSetChanged();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create();
            dialog.show();
        } else if (type == 6) {
            //选择人员: the picked people come back to the screen as a CopyPeople event. The people
            // picker of BidProjectOperation is the same and uses no adapter, hence the null.
            BidProjectOperation.getDefineTypeIntent(type, mList, null, mContext, position);
        } else if (type == 8) {
            //选择日期
            Calendar mCalendar = Calendar.getInstance();
            // The dialog always opens on today's date, not on the row's current value.
            DatePickerDialog mDialog = new DatePickerDialog(mContext, R.style.DatePickerDialog,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            BidCustomAttrs entity = mList.get(position);
                            // DatePicker months start at 0, hence +1. Nothing is zero-padded:
                            // month index 2 and day 5 give "Y-3-5". Only inputStr changes; no id
                            // field is set.
                            entity.inputStr = year + "-" + (month + 1) + "-" + day;
                            mList.set(position, entity);
                            mAdapter.notifyDataSetChanged();
                        }
                    }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                    mCalendar.get(Calendar.DAY_OF_MONTH));
            // Blocks focus on the picker's inner fields, so the date is changed by scrolling the
            // wheels rather than by typing.
            mDialog.getDatePicker().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            mDialog.show();
        }
    }

    /**
     * 单选: args and ids are parallel; the chosen name goes to inputStr and its id to choiseId and
     * choiseIdStr. A position outside mList opens no dialog.
     */
    public static void choiseSingleData(final List<BidCustomAttrs> mList, final BidDefinedAddAdapter mAdapter,
                                        final String[] args, final Integer[] ids, String title, final int position,
                                        Context mContext) {
        // Only an index past the end is rejected here.
        if (position >= mList.size()) {
            return;
        }
        int choiseIndex = -1;
        final int[] whichPosition = {0};
        // args and ids must be the same length, because the confirm button indexes both with one
        // position.
        for (int i = 0; i < ids.length; i++) {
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
                        BidCustomAttrs entity = mList.get(position);
                        entity.inputStr = args[whichPosition[0]];
                        entity.choiseId = ids[whichPosition[0]];
                        // Single choice keeps the id in both forms: id 12 gives choiseId 12 and
                        // choiseIdStr "12".
                        entity.choiseIdStr = entity.choiseId + "";
                        mList.set(position, entity);
                        mAdapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
    }
}
