/*
 * Static helpers that open pickers for the custom fields of a bid project, each field being one
 * BidCustomAttrs entry in a list shown by a BidProjectDefinedAddAdapter. Each helper reads the
 * current choice from the entry at position, shows a dialog, and only on confirm writes inputStr,
 * choiseId or choiseIdStr back into that same entry, sometimes changing isShow or isNoEdit on its
 * neighbours, then calls notifyDataSetChanged. The list and adapter are shared with the caller,
 * and the callbacks capture position, so the list must keep its order while a dialog is open.
 * Choosing people is handed off through a sticky EventBus post before CustomerPeopleActivity
 * starts, so that result is not written back here.
 */
package com.mobile.cloudcubic.home.customer.addcustom.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.activity.CustomerPeopleActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.bid.adapter.BidProjectDefinedAddAdapter;
import com.mobile.cloudcubic.home.customer.bid.entity.BidCustomAttrs;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * description：投标项目相关操作
 */
public class BidProjectOperation {

    /**
     * 按类型处理自定义字段
     * type=3、5：单选，type=4：多选，type=6：选择人员，type=8：选择日期
     */
    public static void getDefineTypeIntent(int type,List<BidCustomAttrs > mList, BidProjectDefinedAddAdapter mAdapter,
                                           Context mContext, int position){
        // Dispatches on the field type; any type other than 3, 4, 5, 6 or 8 opens nothing and
        // changes nothing.
        if (type == 3 || type == 5) {
            //单选
            final int[] whichPosition = new int[1];
            // A one-element array lets the anonymous listener change the pending index. It starts
            // at 0, so confirming without tapping a row stores the first child when no child
            // matched choiseId.
            whichPosition[0] = 0;
            int choiseIndex = -1;
            // Row labels come from each child's remark, in childList order, so a row index is also
            // a childList index.
            String[] args = new String[mList.get(position).childList.size()];
            for (int i = 0; i < mList.get(position).childList.size(); i++) {
                args[i] = mList.get(position).childList.get(i).remark;
                // Finds the row whose child id equals the stored choiseId so the dialog opens with
                // it checked; if several match, the last one wins, and with no match choiseIndex
                // stays -1 and no row is checked.
                if (mList.get(position).childList.get(i).id == mList.get(position).choiseId){
                    choiseIndex = i;
                    whichPosition[0] = i;
                }
            }
            AlertDialog dialog = new AlertDialog.Builder(mContext)
                    .setTitle("请选择")
                    .setSingleChoiceItems(args, choiseIndex, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A tap only records the row; the entry is not touched until the
                            // positive button is pressed, so cancelling leaves the data as it was.
                            whichPosition[0] = which;
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            BidCustomAttrs entity = mList.get(position);
                            // Both the shown label and the child id are stored, because the next
                            // opening matches on choiseId, not on the text.
                            entity.inputStr = mList.get(position).childList.get(whichPosition[0]).remark;
                            entity.choiseId = mList.get(position).childList.get(whichPosition[0]).id;
                            //keyId为32时，选择id为3则清空上一项并设为不可编辑，否则恢复可编辑
                            try {
                                // This rule depends on the previous entry in the list. If position
                                // is 0, mList.get(-1) throws, the catch swallows it, and the
                                // entry's own update below still happens.
                                if (entity.keyId == 32 && entity.choiseId == 3) {
                                    BidCustomAttrs entity1 = mList.get(position - 1);
                                    entity1.inputStr = "";
                                    entity1.isNoEdit = 1;
                                    mList.set(position - 1, entity1);
                                } else if (entity.keyId == 32) {
                                    BidCustomAttrs entity1 = mList.get(position - 1);
                                    entity1.isNoEdit = 0;
                                    mList.set(position - 1, entity1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The entry is set back and the adapter refreshed outside the try, so
                            // a failed neighbour update never blocks the selection itself.
                            mList.set(position, entity);
                            mAdapter.notifyDataSetChanged();
                        }
                    }).setNegativeButton("取消", null)
                    .create();
            dialog.show();
        } else if (type == 4) {
            //多选
            String[] args = new String[mList.get(position).childList.size()];
            // booleans gives the dialog its initial checks, and list holds the checked row indices
            // that the confirm handler reads; both must start in step.
            final boolean[] booleans = new boolean[mList.get(position).childList.size()];
            final ArrayList<Integer> list = new ArrayList<>();
            for (int i = 0; i < mList.get(position).childList.size(); i++) {
                args[i] = mList.get(position).childList.get(i).remark;
                try {
                    // choiseIdStr is split on ASCII commas and compared as text. For example,
                    // "2,5" with child ids 1, 2, 5 gives booleans false, true, true and list [1,
                    // 2]. A null choiseIdStr throws inside the try, so that row just stays
                    // unchecked.
                    if (Arrays.asList(mList.get(position).choiseIdStr.split(",")).contains("" + mList.get(position).childList.get(i).id)) {
                        booleans[i] = true;
                        // The contains check keeps each index in the list only once.
                        if (!list.contains((Integer) i))
                            list.add(i);
                    } else {
                        booleans[i] = false;
                        // The cast makes remove(Object) drop the value i; without it remove(int)
                        // would drop the element at index i.
                        if (list.contains((Integer) i))
                            list.remove((Integer) i);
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
                            // The dialog updates its own checks, but this list has to be kept in
                            // step by hand, because the confirm handler reads only the list.
                            if (isChecked) {
                                if (!list.contains((Integer) which))
                                    list.add(which);
                            } else {
                                if (list.contains((Integer) which))
                                    list.remove((Integer) which);
                            }
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            String idStr = "", contentStr = "";
                            // Ids are joined in list order, which is the initial order followed by
                            // tapping order. Ids use an ASCII comma so the split above can read
                            // them back, and labels use a full-width comma for display. For
                            // example, indices 1 then 2 give "2,5" and "B，C". An empty list stores
                            // two empty strings.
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
                    }).setNegativeButton("取消", null)
                    .create();
            dialog.show();
        } else if (type == 6) {
            //选择人员
            ArrayList<CopyPeople> copyList = new ArrayList<>();
            // The picker is seeded with one CopyPeople holding the current id string and names, so
            // the activity can show what is already chosen.
            CopyPeople copyPeople = new CopyPeople();
            copyPeople.stringId = mList.get(position).choiseIdStr;
            copyPeople.name = mList.get(position).inputStr;
            copyList.add(copyPeople);
            // postSticky keeps the event after delivery, so the activity started on the next line
            // can still receive it once it registers.
            EventBus.getDefault().postSticky(copyList);
            Intent intent = new Intent(mContext, CustomerPeopleActivity.class);
            // NEW_TASK is needed when mContext is not an Activity, because starting an activity
            // from any other context requires it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } else if (type == 8) {
            //选择日期
            Calendar mCalendar = Calendar.getInstance();
            // The picker always opens on today's date, not on the value already stored in
            // inputStr.
            DatePickerDialog mDialog = new DatePickerDialog(mContext, R.style.DatePickerDialog,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            BidCustomAttrs entity = mList.get(position);
                            // DatePicker months are zero-based, hence the +1, and nothing is
                            // zero-padded: month index 2 with day 5 ends in "-3-5".
                            entity.inputStr = year + "-" + (month + 1) + "-" + day;
                            mList.set(position, entity);
                            mAdapter.notifyDataSetChanged();
                        }
                    }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                    mCalendar.get(Calendar.DAY_OF_MONTH));
            // Blocking descendant focus stops the picker's inner fields from taking focus, so the
            // date can only be changed with the wheels and not by typing.
            mDialog.getDatePicker().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            mDialog.show();
        }
    }

    /**
     * 单选
     */
    public static void choiseSingleData(final List<BidCustomAttrs> mList, final BidProjectDefinedAddAdapter mAdapter,
                                        final String[] args, final String title, final int position, Context mContext){
        //让单选框自动加载某一组值
        int choiseIndex = -1;
        // In this overload choiseId holds an index into args, not a server id, so it is compared
        // with i directly.
        final int[] whichPosition = new int[]{0};
        for (int i = 0; i < args.length; i++) {
            if (i == mList.get(position).choiseId){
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
                        // The try covers the whole confirm step. Neighbours at position+1 to
                        // position+3 must exist. Every neighbour is fetched before any is changed,
                        // so a missing one shows the toast and leaves the list untouched.
                        try {
                            BidCustomAttrs entity = mList.get(position);
                            //根据所选项控制后面几项的显示
                            if (entity .keyId == 24){
                                BidCustomAttrs entity1 = mList.get(position + 1);
                                BidCustomAttrs entity2 = mList.get(position + 2);
                                if (whichPosition[0] == 1){
                                    entity1.isShow = 0;
                                    entity2.isShow = 0;
                                } else {
                                    entity1.isShow = 1;
                                    entity2.isShow = 1;
                                }
                                mList.set(position + 1,entity1);
                                mList.set(position + 2,entity2);
                            } else if (entity.keyId == 26){
                                BidCustomAttrs entity1 = mList.get(position + 1);
                                BidCustomAttrs entity2 = mList.get(position + 2);
                                BidCustomAttrs entity3 = mList.get(position + 3);
                                if (whichPosition[0] == 1){
                                    entity1.isShow = 0;
                                    entity2.isShow = 1;
                                    entity3.isShow = 1;
                                } else {
                                    entity1.isShow = 1;
                                    entity2.isShow = 0;
                                    entity3.isShow = 0;
                                }
                                mList.set(position + 1,entity1);
                                mList.set(position + 2,entity2);
                                mList.set(position + 3,entity3);
                            } else if (entity .keyId == 28){
                                BidCustomAttrs entity1 = mList.get(position + 1);
                                if (whichPosition[0] == 1){
                                    entity1.isShow = 0;
                                } else {
                                    entity1.isShow = 1;
                                }
                                mList.set(position + 1,entity1);
                            }
                            // Stores the label and the index itself, which is what the matching
                            // loop above compares on the next opening.
                            entity.inputStr = args[whichPosition[0]];
                            entity.choiseId = whichPosition[0];
                            mList.set(position, entity);
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            // The toast asks the user to reopen the dialog and try again; the data
                            // keeps its previous values.
                            ToastUtils.showShortCenterToast(mContext, "选项出错，请重新打开尝试");
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton("取消", null)
                .create();
        dialog.show();
    }

    /**
     * 单选
     */
    public static void choiseSingleData(final List<BidCustomAttrs> mList, final BidProjectDefinedAddAdapter mAdapter,
                                        final String[] args,final Integer[] ids,String title, final int position, Context mContext){
        //让单选框自动加载某一组值
        if (position < mList.size()) {
            // A position past the end of the list opens nothing, so a stale position is ignored
            // rather than read.
            int choiseIndex = -1;
            final int[] whichPosition = new int[]{0};
            for (int i = 0; i < args.length; i++) {
                // args and ids are parallel arrays read with the same index, so ids must be at
                // least as long as args.
                if (ids[i] == mList.get(position).choiseId){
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
                            // choiseIdStr mirrors choiseId as text, so code that reads either
                            // field sees the same selection.
                            entity.choiseId = ids[whichPosition[0]];
                            entity.choiseIdStr = entity.choiseId+"";
                            mList.set(position, entity);
                            mAdapter.notifyDataSetChanged();
                        }
                    }).setNegativeButton("取消", null)
                    .create();
            dialog.show();
        }
    }

    /**
     * 单选,isShow:1需要做显示操作
     */
    public static void choiseSingleData(final List<BidCustomAttrs> mList, final BidProjectDefinedAddAdapter mAdapter,
                                        final String[] args, final Integer[] ids, String title, final int position,
                                        Context mContext, final int isShow){
        //让单选框自动加载某一组值
        if (position < mList.size()) {
            // Same guard and preselection as the overload above; the only extra step is the isShow
            // handling on confirm.
            int choiseIndex = -1;
            final int[] whichPosition = new int[]{0};
            for (int i = 0; i < args.length; i++) {
                if (ids[i] == mList.get(position).choiseId){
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
                            entity.choiseIdStr = entity.choiseId+"";
                            mList.set(position, entity);
                            // When isShow is 1, an entry must exist at position + 1. It is shown
                            // only when the chosen id is 2 and hidden for any other id.
                            if (isShow == 1){
                                //所选id为2时显示下一项，否则隐藏
                                BidCustomAttrs entity1 = mList.get(position + 1);
                                if (ids[whichPosition[0]] == 2){
                                    entity1.isShow = 1;
                                }else {
                                    entity1.isShow = 0;
                                }
                                mList.set(position +1,entity1);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }).setNegativeButton("取消", null)
                    .create();
            dialog.show();
        }
    }

    /**
     * 单选
     */
    public static void choiseSingleData(final List<BidCustomAttrs> mList, final BidProjectDefinedAddAdapter mAdapter,
                                        final String[] args,final String[] ids,String title, final int position, Context mContext){
        //让单选框自动加载某一组值
        if (position < mList.size()) {
            int choiseIndex = -1;
            final int[] whichPosition = new int[]{0};
            for (int i = 0; i < args.length; i++) {
                // The stored int choiseId is turned into text to match these string ids. For
                // example, choiseId 4 matches the row whose id is "4".
                if ((mList.get(position).choiseId + "").equals(ids[i])){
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
                            try {
                                // A non-numeric id makes parseInt throw. The catch then keeps the
                                // old choiseId and choiseIdStr, while inputStr already shows the
                                // new label.
                                entity.choiseId = Integer.parseInt(ids[whichPosition[0]]);
                                entity.choiseIdStr = "" + ids[whichPosition[0]];
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mList.set(position, entity);
                            mAdapter.notifyDataSetChanged();
                        }
                    }).setNegativeButton("取消", null)
                    .create();
            dialog.show();
        }
    }

}
