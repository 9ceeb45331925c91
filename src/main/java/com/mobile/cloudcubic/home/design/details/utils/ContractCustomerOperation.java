/*
 * Handles taps on custom form rows by opening the picker that matches the field type, writing the
 * choice back into the shared CustomAttrs list and refreshing the adapter. getDefineTypeIntent
 * covers single choice, multiple choice, people selection and dates. The two choiseSingleData
 * overloads show a single-choice list built from labels the caller supplies; one stores the chosen
 * index and the other a matching id. Results arrive later in dialog callbacks, so the list and
 * position passed in must still be valid when the user confirms.
 */
package com.mobile.cloudcubic.home.design.details.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.DatePicker;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.activity.CustomerPeopleActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 自定义项点击事件处理类
 */

public class ContractCustomerOperation {
    public static void getDefineTypeIntent(int type, List<CustomAttrs> mList, RecyclerView.Adapter mAdapter, Context mContext, int position) {
        // A one-element array lets the anonymous listeners update the selected index while the
        // variable itself stays final.
        final int[] whichPosition;
        // Types 3 and 5 offer the child remarks as a single choice. The child whose id equals
        // choiseId is pre-checked; when none matches, choiseId stays -1 and nothing is checked,
        // but whichPosition still points at 0.
        if (type == 3 || type == 5) {
            String[] args = new String[mList.get(position).childList.size()];
            int choiseId = -1;
            whichPosition = new int[]{0};
            for (int i = 0; i < mList.get(position).childList.size(); i++) {
                args[i] = mList.get(position).childList.get(i).remark;
                if (mList.get(position).childList.get(i).id == mList.get(position).choiseId) {
                    choiseId = i;
                    whichPosition[0] = i;
                }
            }
            AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                    .setTitle("请选择")
                    .setSingleChoiceItems(args, choiseId, new DialogInterface.OnClickListener() {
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
                            // Confirming without tapping an item saves child 0 when nothing was
                            // pre-checked; for example, choiseId 0 with child ids 7 and 9 shows no
                            // check, and OK stores child 7.
                            entity.inputStr = mList.get(position).childList.get(whichPosition[0]).remark;
                            entity.choiseId = mList.get(position).childList.get(whichPosition[0]).id;
                            mList.set(position, entity);
                            mAdapter.notifyDataSetChanged();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create();
            alertDialog.show();

        } else if (type == 4) {
            String[] args = new String[mList.get(position).childList.size()];
            boolean[] choiseId = new boolean[mList.get(position).childList.size()];
            // Holds the checked indexes in the order they were checked: the initial ones in child
            // order, then taps appended. That order decides the order of the ids and labels saved
            // on OK.
            final ArrayList<Integer> list = new ArrayList<>();//存放选中条目的index
            for (int i = 0; i < mList.get(position).childList.size(); i++) {
                args[i] = mList.get(position).childList.get(i).remark;
                try {
                    // choiseIdStr is split on commas and compared as strings with each child id;
                    // for example, "3,5" checks the children with ids 3 and 5. A null choiseIdStr
                    // throws inside the try, and that child is left unchecked.
                    if (Arrays.asList(mList.get(position).choiseIdStr.split(",")).contains(mList.get(position).childList.get(i).id + "")) {
                        choiseId[i] = true;
                        if (!list.contains(i))
                            list.add(i);
                    } else {
                        choiseId[i] = false;
                        if (list.contains(i))
                            list.remove((Integer) i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                    .setTitle("请选择")
                    .setMultiChoiceItems(args, choiseId, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            if (isChecked) {
                                if (!list.contains(which)) {
                                    list.add(which);
                                }
                            } else {
                                if (list.contains(which)) {
                                    // The cast to Integer makes remove delete the value rather
                                    // than the element at that index.
                                    list.remove((Integer) which);
                                }
                            }
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Builds id as the comma-joined ids and content as the remarks joined
                            // with a full-width comma. For example, checked children (3, "A") then
                            // (5, "B") give "3,5" and "A，B"; with nothing checked, both are saved
                            // as empty strings.
                            String id = "", content = "";
                            for (int i = 0; i < list.size(); i++) {
                                CalendrCustomChildBean entity = mList.get(position).childList.get(list.get(i));
                                if (TextUtils.isEmpty(id)) {
                                    id = entity.id + "";
                                    content = entity.remark;
                                } else {
                                    id = id + "," + entity.id;
                                    content = content + "，" + entity.remark;
                                }
                            }
                            CustomAttrs entity = mList.get(position);
                            entity.inputStr = content;
                            entity.choiseIdStr = id;
                            mList.set(position, entity);
                            mAdapter.notifyDataSetChanged();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create();
            alertDialog.show();

        } else if (type == 6) {
            // Type 6 does not write a result back here; it posts the current ids (in stringId) and
            // names (in name) as a sticky EventBus event, so a subscriber that registers after the
            // activity starts still receives them.
            ArrayList<CopyPeople> copyList = new ArrayList<>();
            CopyPeople copy = new CopyPeople();
            copy.stringId = mList.get(position).choiseIdStr;
            copy.name = mList.get(position).inputStr;
            copyList.add(copy);
            EventBus.getDefault().postSticky(copyList);
            Intent intent = new Intent(mContext, CustomerPeopleActivity.class);
            // NEW_TASK lets startActivity work when mContext is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } else if (type == 8) {
            // The date dialog opens at today's date, not at the stored value.
            Calendar mCalendar = Calendar.getInstance();
            DatePickerDialog mDialog1 = new DatePickerDialog(mContext, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    CustomAttrs entity = mList.get(position);
                    // DatePicker months are zero-based, hence the +1; the parts are not
                    // zero-padded, so month index 0 with day 7 gives "...-1-7".
                    entity.inputStr = year + "-" + (month + 1) + "-" + day;
                    mList.set(position, entity);
                    mAdapter.notifyDataSetChanged();
                }
            }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
            // Keeps the picker's child fields from taking focus, so values are chosen by scrolling
            // rather than typed in.
            mDialog1.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
            mDialog1.show();
        }
    }

    /**
     * In this overload, choiseId is an index into args: the pre-check matches choiseId against
     * positions 0 to args.length - 1, and OK stores the chosen index.
     */
    public static void choiseSingleData(List<CustomAttrs> mList, RecyclerView.Adapter mAdapter, String[] args, String title, int position, Context mContext) {
        int choiseId = -1;
        int[] whichPosition = new int[]{0};
        for (int i = 0; i < args.length; i++) {
            if (i == mList.get(position).choiseId) {
                choiseId = i;
                whichPosition[0] = i;
            }
        }
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setSingleChoiceItems(args, choiseId, new DialogInterface.OnClickListener() {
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
                            CustomAttrs entity = mList.get(position);
                            // keyIds 24, 26 and 28 toggle the isShow flag on the rows that follow.
                            // For 24, picking index 1 hides the next two rows, and any other pick
                            // shows them. For 26, index 1 hides the next row and shows the two
                            // after it, and other picks do the reverse. For 28, index 1 hides the
                            // next row. If those rows do not exist, the lookup throws before any
                            // row is changed and the catch shows a toast.
                            if (entity.keyId == 24) {
                                CustomAttrs entity1 = mList.get(position + 1);
                                CustomAttrs entity2 = mList.get(position + 2);
                                if (whichPosition[0] == 1) {
                                    entity1.isShow = 0;
                                    entity2.isShow = 0;
                                } else {
                                    entity1.isShow = 1;
                                    entity2.isShow = 1;
                                }
                                mList.set(position + 1, entity1);
                                mList.set(position + 2, entity2);
                            } else if (entity.keyId == 26) {
                                CustomAttrs entity1 = mList.get(position + 1);
                                CustomAttrs entity2 = mList.get(position + 2);
                                CustomAttrs entity3 = mList.get(position + 3);
                                if (whichPosition[0] == 1) {
                                    entity1.isShow = 0;
                                    entity2.isShow = 1;
                                    entity3.isShow = 1;
                                } else {
                                    entity1.isShow = 1;
                                    entity2.isShow = 0;
                                    entity3.isShow = 0;
                                }
                                mList.set(position + 1, entity1);
                                mList.set(position + 2, entity2);
                                mList.set(position + 3, entity3);
                            } else if (entity.keyId == 28) {
                                CustomAttrs entity1 = mList.get(position + 1);
                                if (whichPosition[0] == 1) {
                                    entity1.isShow = 0;
                                } else {
                                    entity1.isShow = 1;
                                }
                                mList.set(position + 1, entity1);
                            }

                            // The label and index are saved only after the dependent rows are
                            // handled, so a failed lookup leaves this row unchanged too.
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
        alertDialog.show();
    }

    /**
     * In this overload, each label maps to the id at the same index in ids, so ids must be at
     * least as long as args; a position past the end of the list opens no dialog.
     */
    public static void choiseSingleData(List<CustomAttrs> mList, RecyclerView.Adapter mAdapter, String[] args, Integer[] ids, String title, int position, Context mContext) {
        if (position < mList.size()) {
            int choiseId = -1;
            int[] whichPosition = new int[]{0};
            for (int i = 0; i < args.length; i++) {
                // The pre-check compares the stored choiseId with ids[index], which is what gets
                // saved.
                if (Integer.valueOf(mList.get(position).choiseId).equals(ids[i])) {
                    choiseId = i;
                    whichPosition[0] = i;
                }
            }
            AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                    .setTitle(title)
                    .setSingleChoiceItems(args, choiseId, new DialogInterface.OnClickListener() {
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
                            // Stores the id paired with the chosen label rather than its index,
                            // which matches the pre-check above on the next open.
                            entity.choiseId = ids[whichPosition[0]];
                            mList.set(position, entity);
                            mAdapter.notifyDataSetChanged();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create();
            alertDialog.show();
        }
    }
}
