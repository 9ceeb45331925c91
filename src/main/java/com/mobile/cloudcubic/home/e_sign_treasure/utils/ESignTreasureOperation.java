/*
 * Opens the editor for one CustomAttrs row in a list shown by LaunchSignAdapter and writes the
 * user's choice back into that row's inputStr, choiseId or choiseIdStr. It then calls
 * notifyDataSetChanged so the list redraws. getDefineTypeIntent picks the editor from the same
 * field type codes the content provider assigns. The two choiseSingleData overloads serve fixed
 * option arrays instead of a row's childList. Rows change only when a dialog is confirmed; cancel
 * leaves them as they were.
 */
package com.mobile.cloudcubic.home.e_sign_treasure.utils;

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
import com.mobile.cloudcubic.home.e_sign_treasure.LaunchSignAdapter;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ESignTreasureOperation {

	//自定义字段类型(1文本 2浮点数 3单选 4多选 5文本选择框 6选人 7常用地址 8日期 9整数)
	public static void getDefineTypeIntent(final int type, final List<CustomAttrs> mList, final LaunchSignAdapter mAdapter, final Context mContext, final int position){
		// Types 3 and 5 share one single-choice dialog built from the row's childList, with each
		// option labelled by its remark.
		if(type == 3 || type == 5){   //单选
			String[] sinleChoiseStr = new String[mList.get(position).childList.size()];
			// A one-element array lets the anonymous listeners change the picked index. Because it
			// starts at 0, confirming with nothing tapped takes the first option even when no
			// option was preselected.
			final int[] whichPosition = new int[] {0};
			int choiseIndex = -1;
			for(int i = 0; i < mList.get(position).childList.size(); i++){
				sinleChoiseStr[i] = mList.get(position).childList.get(i).remark;
				// choiseIndex stays -1, which means no radio button is checked, when no child id
				// equals the row's choiseId.
				if(mList.get(position).childList.get(i).id == mList.get(position).choiseId){
					choiseIndex = i;
					whichPosition[0] = i;
				}
			}
			AlertDialog alertDialog = new AlertDialog.Builder(mContext)
					.setTitle("请选择")
					.setSingleChoiceItems(sinleChoiseStr, choiseIndex, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							whichPosition[0] = which;
						}
					})
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							CustomAttrs attrs = mList.get(position);
							attrs.inputStr = mList.get(position).childList.get(whichPosition[0]).remark;
							attrs.choiseId = mList.get(position).childList.get(whichPosition[0]).id;
							// choiseIdStr keeps the child's code, not its id, as text.
							attrs.choiseIdStr = mList.get(position).childList.get(whichPosition[0]).code + "";
							mList.set(position, attrs);
							mAdapter.notifyDataSetChanged();
						}
					})
					.setNegativeButton("取消", null).create();
			alertDialog.show();
		}else if(type == 4){    //多选
			String[] mulChoiseStr = new String[mList.get(position).childList.size()];
			boolean[] mulChoise = new boolean[mList.get(position).childList.size()];
			// list holds the indexes of checked options in the order they were checked, and
			// confirming writes them out in that order.
			final List<Integer> list = new ArrayList<>();
			for(int i = 0; i < mList.get(position).childList.size(); i++){
				mulChoiseStr[i] = mList.get(position).childList.get(i).remark;
				// An item starts checked when its id is one of the comma-separated ids in
				// choiseIdStr. A null choiseIdStr leaves every item unchecked.
				try {
					// Padding both sides with commas stops partial matches: with choiseIdStr
					// "3,11", the string ",3,11," contains ",11," but not ",1,", so id 1 stays
					// unchecked.
					if (("," + mList.get(position).choiseIdStr + ",").contains("," + mList.get(position).childList.get(i).id + ",")) {
						mulChoise[i] = true;  //将该项设置为true,即为选中该项
						if (!list.contains(i)) {
							list.add(i);
						}
					} else {
						mulChoise[i] = false;  //将该项设置为false,即不选中该项
						if (list.contains(i)) {
							// The Integer cast makes remove drop the value i rather than the
							// element at position i.
							list.remove((Integer) i);
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			AlertDialog alertDialog = new AlertDialog.Builder(mContext)
					.setTitle("请选择")
					.setMultiChoiceItems(mulChoiseStr, mulChoise, new DialogInterface.OnMultiChoiceClickListener() {
						public void onClick(DialogInterface dialog, int which, boolean isChecked) {
							if (isChecked) {
								if (!list.contains(which)) {
									list.add(which);
								}
							} else if (list.contains(which)) {
								list.remove((Integer) which);
							}
						}
					})
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							String temp = "";
							String tempStr = "";
							// Ids are joined with an ASCII comma, which is the format the precheck
							// above parses, and labels with a full-width comma. With nothing
							// checked, both become empty strings.
							for (int i = 0; i < list.size(); i++) {
								CalendrCustomChildBean bean = mList.get(position).childList.get(list.get(i));
								if (TextUtils.isEmpty(temp)) {
									temp = bean.id+ "";
									tempStr = bean.remark;
								} else {
									temp = temp + "," + bean.id + "";
									tempStr = tempStr + "，" + bean.remark;
								}
							}
							CustomAttrs attrs = mList.get(position);
							attrs.inputStr = tempStr;
							attrs.choiseIdStr = temp;
							mList.set(position, attrs);
							mAdapter.notifyDataSetChanged();
						}
					})
					.setNegativeButton("取消", null).create();
			alertDialog.show();
		}else if(type == 6){    //选人
			// The current selection goes out as a single CopyPeople entry. The row is not updated
			// here; the person is picked in CustomerPeopleActivity.
			ArrayList<CopyPeople> mCopyList = new ArrayList<>();
			CopyPeople peoples = new CopyPeople();
			peoples.stringId = mList.get(position).choiseIdStr;
			peoples.name = mList.get(position).inputStr;
			mCopyList.add(peoples);
			// A sticky post stays in the EventBus after posting, so a subscriber that registers
			// later, such as the started activity, still receives it.
			EventBus.getDefault().postSticky(mCopyList);
			Intent peopleIntent = new Intent(mContext, CustomerPeopleActivity.class);
			// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
			peopleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(peopleIntent);
		}else if(type == 8){    //日期
			Calendar mCalendar = Calendar.getInstance();
			DatePickerDialog mDialog1 = new DatePickerDialog(mContext, R.style.DatePickerDialog,
					new DatePickerDialog.OnDateSetListener(){
						@Override
						public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
							CustomAttrs attrs = mList.get(position);
							// monthOfYear counts from 0, so the third month with day 5 is written
							// as "year.3.5", with no zero padding.
							attrs.inputStr = year + "." + (monthOfYear+1) + "." + dayOfMonth;
							mList.set(position, attrs);
							mAdapter.notifyDataSetChanged();
						}
					}, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
					mCalendar.get(Calendar.DAY_OF_MONTH));
			mDialog1.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS); //日期不可编辑
			mDialog1.show();
		}
	}


    //通用的单选
    public static void choiseSingleData(final List<CustomAttrs> mList, final LaunchSignAdapter mAdapter, final String[] args, final String title, final int position, final Context mContext){
        // This overload treats choiseId as an index into args: a choiseId of 2 preselects args[2].
        int choiseIndex = -1;
		final int[] whichPosition = new int[] {0};
        for(int i = 0; i < args.length; i++){
            if(i == mList.get(position).choiseId){
                choiseIndex = i;
				whichPosition[0] = i;
            }
        }
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setSingleChoiceItems(args, choiseIndex, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
						whichPosition[0] = which;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
						try {
							CustomAttrs attrs = mList.get(position);
							//部分选项会切换其后相邻项的显示
							if (attrs.keyId == 24) {
								CustomAttrs countWeek = mList.get(position + 1);
								CustomAttrs countWork = mList.get(position + 2);
								// Picking index 1 hides both following rows, and any other index
								// shows them.
								if (whichPosition[0] == 1) {
									countWeek.isShow = 0;
									countWork.isShow = 0;
								} else {
									countWeek.isShow = 1;
									countWork.isShow = 1;
								}
								mList.set(position + 1, countWeek);
								mList.set(position + 2, countWork);
							} else if (attrs.keyId == 26) {
								CustomAttrs countPer = mList.get(position + 1);
								CustomAttrs countOver = mList.get(position + 2);
								CustomAttrs countData = mList.get(position + 3);
								// Index 1 hides the next row and shows the two after it; any other
								// index does the reverse.
								if (whichPosition[0] == 1) {
									countPer.isShow = 0;
									countOver.isShow = 1;
									countData.isShow = 1;
								} else {
									countPer.isShow = 1;
									countOver.isShow = 0;
									countData.isShow = 0;
								}
								mList.set(position + 1, countPer);
								mList.set(position + 2, countOver);
								mList.set(position + 3, countData);
							} else if (attrs.keyId == 28) {
								CustomAttrs countPer = mList.get(position + 1);
								if (whichPosition[0] == 1) {
									countPer.isShow = 0;
								} else {
									countPer.isShow = 1;
								}
								mList.set(position + 1, countPer);
							}
							attrs.inputStr = args[whichPosition[0]];
							// The stored choiseId is the index, which is what the preselection
							// loop above compares against.
							attrs.choiseId = whichPosition[0];
							mList.set(position, attrs);
							mAdapter.notifyDataSetChanged();
						}catch (Exception e){
							ToastUtils.showShortCenterToast(mContext, "选项出错，请重新打开尝试");
							e.printStackTrace();
						}
                    }
                })
                .setNegativeButton ("取消",null ).create();
        alertDialog.show();
    }


    //通用的单选
    public static void choiseSingleData(final List<CustomAttrs> mList, final LaunchSignAdapter mAdapter, final String[] args, final Integer[] id, final String title, final int position, final Context mContext){
        // This overload uses id as a list parallel to args and needs at least args.length entries.
        // For example, with args {"A","B"}, id {10,20} and choiseId 20, the dialog opens with "B"
        // selected.
        int choiseIndex = -1;
        final int[] whichPosition = new int[] {0};
        for(int i = 0; i < args.length; i++){
            if(id[i].intValue() == mList.get(position).choiseId){
                choiseIndex = i;
                whichPosition[0] = i;
            }
        }
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setSingleChoiceItems(args, choiseIndex, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        whichPosition[0] = which;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        CustomAttrs attrs = mList.get(position);
                        attrs.inputStr = args[whichPosition[0]];
						// Here choiseId stores the id value, not the index, so reopening the
						// dialog matches it through the id array.
						attrs.choiseId = id[whichPosition[0]];
                        mList.set(position, attrs);
                        mAdapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton ("取消",null ).create();
        alertDialog.show();
    }

}
