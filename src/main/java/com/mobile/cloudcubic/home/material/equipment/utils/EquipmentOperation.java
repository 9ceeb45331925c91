/*
 * Builds the pick dialogs that fill one field row of the equipment form, held as a list of
 * CustomAttrs, and then redraws the form through its adapter. getDefineTypeIntent picks the picker
 * from a numeric field type: a single-choice list (3, 5), a multi-choice list (4), the customer
 * people screen (6) or a date picker (8). Each dialog keeps its pending selection in captured
 * local state, a one-element array or an ArrayList, and writes it into the row at position only
 * when the user confirms. The two choiseSingleData overloads show a single-choice list from a
 * caller-supplied label array. One stores the chosen index and toggles the visibility of the rows
 * after it for some keyIds; the other stores the matching value from a parallel Integer array.
 */
package com.mobile.cloudcubic.home.material.equipment.utils;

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
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.material.equipment.adapter.CreateInLibraryEquipmentAdapter;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/***
 * 自定义字段的选择对话框
 */
public class EquipmentOperation {

    /**
     * 按字段类型打开对应的选择界面
     */
    public static void getDefineTypeIntent(int type, final List<CustomAttrs> mList,
                                           final CreateInLibraryEquipmentAdapter mAdapter,
                                           Context mContext, final int position){
        // Any type other than 3, 4, 5, 6 and 8 falls through the switch and nothing happens.
        switch (type){
            case 3:
            case 5://单选
                // Labels come from each child's remark in child order, so a dialog item index is
                // also an index into childList.
                String [] mArr=new String [mList.get(position).childList.size()];
                // choisePosition stays -1 when no child id equals choiseId, so the list opens with
                // nothing checked. whichPosition still starts at 0, so confirming without a tap
                // stores the first child.
                int choisePosition=-1;
                // A one-element array lets the anonymous listeners below change the pending index,
                // since captured locals must be final.
                final int []whichPosition=new int[1];
                whichPosition[0]=0;
                for(int a=0;a<mList.get(position).childList.size();a++){
                    mArr[a] = mList.get(position).childList.get(a).remark;
                    // If several children share the stored id, the last match is the one
                    // preselected.
                    if(mList.get(position).childList.get(a).id==mList.get(position).choiseId){
                        choisePosition=a;
                        whichPosition[0]=a;
                    }
                }
                AlertDialog dialog= new AlertDialog.Builder(mContext).setTitle("\u8bf7\u9009\u62e9")
                        .setSingleChoiceItems(mArr, choisePosition,  new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A tap only records the index; the row does not change until the
                                // positive button is pressed.
                                whichPosition[0] = which;
                            }
                        })
                        .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Copies the chosen child's remark into inputStr and its id into
                                // choiseId. For example, with children ids 7 and 9 and remarks A
                                // and B, picking the second item gives inputStr B and choiseId 9.
                                CustomAttrs entity=mList.get(position);
                                entity.inputStr = mList.get(position).childList.get(whichPosition[0]).remark;
                                entity.choiseId = mList.get(position).childList.get(whichPosition[0]).id;
                                // The fields were changed on the object already held by the list,
                                // so set puts the same reference back before the adapter redraws.
                                mList.set(position,entity);
                                mAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton("\u53d6\u6d88",null).create();
                dialog.show();
                break;
            case 4://复选框
                // ms holds the labels and selected holds the initial checks; list collects the
                // checked child indexes for as long as the dialog is open.
                final String[]ms=new String[mList.get(position).childList.size()];
                boolean[] selected = new boolean[mList.get(position).childList.size()];
                final ArrayList<Integer> list=new ArrayList<Integer>();
                for(int a=0;a<mList.get(position).childList.size();a++){
                    ms[a] = mList.get(position).childList.get(a).remark;
                    // For example, choiseIdStr "3,12" splits into "3" and "12", so a child with id
                    // 2 stays unchecked even though "12" contains "2". If choiseIdStr is null,
                    // split throws, the exception is caught, and that child stays unchecked.
                    try{
                        // choiseIdStr holds comma-separated ids; compare whole ids, not substrings
                        if(Arrays.asList(mList.get(position).choiseIdStr.split(",")).contains(""+mList.get(position).childList.get(a).id)){
                            selected[a] = true;
                            // Indexes are added in child order here, so list starts out sorted.
                            if(!list.contains(a)){
                                list.add(a);
                            }
                        }else{
                            selected[a] = false;
                            if(list.contains(a)){
                                list.remove((Integer)a);
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                AlertDialog mDialog= new AlertDialog.Builder(mContext).setTitle("\u8bf7\u9009\u62e9")
                        .setMultiChoiceItems(ms, selected,  new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                // A newly checked index is appended at the end, so list order
                                // becomes the order of checking, and that order sets the order of
                                // the saved ids and labels.
                                if (isChecked) {
                                    if(!list.contains(which)){
                                        list.add(which);
                                    }
                                } else {
                                    if (list.contains(which)) {
                                        // The cast to Integer makes remove drop that value, not
                                        // the element at that position.
                                        list.remove((Integer) which);
                                    }
                                }
                            }
                        })
                        .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The first entry is written without a separator and later ones
                                // are prefixed. Checked indexes [2, 0] with ids 5 and 3 give idStr
                                // "5,3". If nothing is checked, both strings stay empty and the
                                // field is cleared.
                                String idStr="";
                                String contentStr="";
                                for(int a=0;a<list.size();a++){
                                    CalendrCustomChildBean entity=mList.get(position).childList.get(list.get(a));
                                    if(TextUtils.isEmpty(idStr)){
                                        idStr=""+entity.id;
                                        contentStr=entity.remark;
                                    }else{
                                        idStr=idStr+","+entity.id;
                                        contentStr=contentStr+"\uff0c"+entity.remark;
                                    }
                                }

                                CustomAttrs entity=mList.get(position);
                                entity.inputStr=contentStr;
                                entity.choiseIdStr=idStr;
                                mList.set(position,entity);
                                mAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton("\u53d6\u6d88",null).create();
                mDialog.show();
                break;
            case 6://客户人员
                // The current ids (choiseIdStr) and names (inputStr) go into a one-element list
                // posted as a sticky event, so a subscriber that registers after the screen starts
                // still receives it; the post must come before startActivity.
                ArrayList<CopyPeople> mListPeople=new ArrayList<CopyPeople>();
                CopyPeople entityPeople=new CopyPeople();
                entityPeople.stringId=mList.get(position).choiseIdStr;
                entityPeople.name=mList.get(position).inputStr;
                mListPeople.add(entityPeople);
                EventBus.getDefault().postSticky(mListPeople);

                Intent intent=new Intent(mContext, CustomerPeopleActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity
                // context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                break;
            case 8:  //日历选择日期
                // The picker opens on today's date, not on any value already stored in the field.
                Calendar mCalendar=Calendar.getInstance();
                DatePickerDialog mDialog1=new DatePickerDialog(mContext, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        CustomAttrs entity=mList.get(position);
                        // DatePicker months are zero-based, so 1 is added; month index 0 is
                        // written as 1, and no zero padding is applied to month or day.
                        entity.inputStr=year+"-"+(month+1)+"-"+dayOfMonth;
                        mList.set(position,entity);
                        mAdapter.notifyDataSetChanged();
                    }
                },mCalendar.get(Calendar.YEAR),mCalendar.get(Calendar.MONTH),mCalendar.get(Calendar.DAY_OF_MONTH));
                // Blocking descendant focus keeps the picker's inner text fields from taking
                // focus, so the soft keyboard is not raised for typing.
                mDialog1.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                mDialog1.show();
                break;
        }
    }

    /**
     *  选择数据
     */
    public static  void choiseSingleData(final List<CustomAttrs> mList, final CreateInLibraryEquipmentAdapter mAdapter,
                                         final String[] mArr, String title, final int position, final Context mContext){
        // Here choiseId is read as an index into mArr: the item whose index equals it starts
        // checked. Otherwise nothing is checked and the pending index stays 0.
        int choisePosition=-1;
        final int []whichPosition=new int[1];
        whichPosition[0]=0;
        for(int a=0;a<mArr.length;a++){
            if(a==mList.get(position).choiseId){
                choisePosition=a;
                whichPosition[0]=a;
            }
        }
        android.support.v7.app.AlertDialog dialog=new android.support.v7.app.AlertDialog.Builder(mContext).setTitle(title)
                .setSingleChoiceItems(mArr, choisePosition,  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the pending index changes here; the list is updated on confirm.
                        whichPosition[0] = which;
                    }
                })
                .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Each get for the following rows runs before any field is changed. If the
                        // list is too short, the exception leaves every row untouched and only
                        // shows the toast.
                        try {
                            CustomAttrs entity = mList.get(position);
                            // keyId 24 drives the next two rows: index 1 hides both (isShow 0),
                            // and any other index shows both.
                            if (entity.keyId == 24) {
                                CustomAttrs entityNext = mList.get(position + 1);
                                CustomAttrs entityLast = mList.get(position + 2);
                                if (whichPosition[0] == 1) {
                                    entityNext.isShow = 0;
                                    entityLast.isShow = 0;
                                } else {
                                    entityNext.isShow = 1;
                                    entityLast.isShow = 1;
                                }
                                mList.set(position + 1, entityNext);
                                mList.set(position + 2, entityLast);
                            } else if (entity.keyId == 26) {
                                CustomAttrs entityNext = mList.get(position + 1);
                                CustomAttrs entityLast = mList.get(position + 2);
                                CustomAttrs entityEnd = mList.get(position + 3);
                                if (whichPosition[0] == 1) {
                                    entityNext.isShow = 0;
                                    entityLast.isShow = 1;
                                    entityEnd.isShow = 1;
                                } else {
                                    entityNext.isShow = 1;
                                    entityLast.isShow = 0;
                                    entityEnd.isShow = 0;
                                }
                                mList.set(position + 1, entityNext);
                                mList.set(position + 2, entityLast);
                                mList.set(position + 3, entityEnd);
                            } else if (entity.keyId == 28) {
                                CustomAttrs entityNext = mList.get(position + 1);
                                if (whichPosition[0] == 1) {
                                    entityNext.isShow = 0;
                                } else {
                                    entityNext.isShow = 1;
                                }
                                mList.set(position + 1, entityNext);
                            }

                            // The label is stored as text and the index itself becomes choiseId,
                            // matching how the preselection above reads it.
                            entity.inputStr = mArr[whichPosition[0]];
                            entity.choiseId = whichPosition[0];
                            mList.set(position, entity);
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e){
                            ToastUtils.showShortCenterToast(mContext, "\u9009\u9879\u51fa\u9519\uff0c\u8bf7\u91cd\u65b0\u6253\u5f00\u5c1d\u8bd5");
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton("\u53d6\u6d88",null).create();
        dialog.show();
    }

    /**
     *  选择数据，choiseId 取 dataArr 中对应的值
     */
    public static  void choiseSingleData(final List<CustomAttrs> mList, final CreateInLibraryEquipmentAdapter mAdapter,
                                         final String[] mArr,  final Integer[] dataArr, String title,
                                         final int position, Context mContext){
        // A position at or past the end of the list opens no dialog.
        if (position < mList.size()) {
            int choisePosition = -1;
            final int[] whichPosition = new int[1];
            whichPosition[0] = 0;
            for (int a = 0; a < mArr.length; a++) {
                // dataArr must be at least as long as mArr; the preselected item is the one whose
                // value matches the stored choiseId.
                if (dataArr[a] == mList.get(position).choiseId) {
                    choisePosition = a;
                    whichPosition[0] = a;
                }
            }
            android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(mContext).setTitle(title)
                    .setSingleChoiceItems(mArr, choisePosition, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            whichPosition[0] = which;
                        }
                    })
                    .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            CustomAttrs entity = mList.get(position);
                            entity.inputStr = mArr[whichPosition[0]];
                            // For example, mArr {"A","B"} with dataArr {10,20}: picking B stores
                            // inputStr "B" and choiseId 20, not the index 1.
                            entity.choiseId = dataArr[whichPosition[0]];
                            mList.set(position, entity);
                            mAdapter.notifyDataSetChanged();
                        }
                    })
                    .setNegativeButton("\u53d6\u6d88", null).create();
            dialog.show();
        }
    }
}
