/*
 * Builds the form rows and picker dialogs of an approval-process editor. Each row is a label on
 * the left and either a value TextView or an EditText on the right, laid out in a RelativeLayout
 * or LinearLayout with 12dp padding. Input rows register their EditText in
 * ApprovalProcessEditorActivity.hashEditView under the edit id. Clickable rows cast the Activity
 * to View.OnClickListener, so the host must implement it. The dialog methods take a view id: they
 * write the chosen text into the TextView with that id and store the chosen ids as a string in
 * ApprovalProcessEditorActivity.hashProcess under the same id.
 */
package com.mobile.cloudcubic.home.coordination.process.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.ApprovalProcessEditorActivity;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;

import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ControlGroupEditUtils {
	/**
	 * 半选填字段
	 */
	public static LinearLayout getOptionalGroup1(Activity mContext,int WC, int H, int color,TextView lable,TextView Content,View draw) {

		// The caller supplies all three child views; only the label gets new layout params here.
		LinearLayout llGroup = ViewUtils.getLinearLayout(mContext,WC,H,color);
		
		// The width comes from lable.getWidth(), which is 0 for a view not yet laid out, so the
		// label then gets its size mostly from the 0.3 weight share of the leftover space.
		LinearLayout.LayoutParams labelparams = new LinearLayout.LayoutParams(lable.getWidth(),LayoutParams.WRAP_CONTENT); 
		labelparams.weight = 0.3f;
		lable.setLayoutParams(labelparams);
		llGroup.addView(lable);
		llGroup.addView(Content);		
		llGroup.addView(draw);		
		
		return llGroup;
	}
	/**
	 * 选择字段
	 */
	public static RelativeLayout getChoiceGroup(Activity mContext,int relaId, int TextId,
			View draw, String title, String hint) {

		// Every row built here uses the same label id 100000003. RelativeLayout resolves RIGHT_OF
		// among the children of this layout only, so the repeat does not clash between rows.
		RelativeLayout llGroup = ViewUtils.getRelaLayout(mContext, mContext.getResources().getColor(R.color.transparent));
		llGroup.setId(relaId);
		RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(
				Utils.getUISize(mContext, 0.25D), LayoutParams.WRAP_CONTENT);
		lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
		llGroup.addView(
				ViewUtils.getHintTextView(mContext,100000003,mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, title), lableParams);

		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				Utils.getUISize(mContext, 0.55D), LayoutParams.WRAP_CONTENT);
		// Puts the value text to the right of the label added above. This only works because the
		// label was given id 100000003 when it was created.
		contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
		contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
		llGroup.addView(ViewUtils.getTextView(mContext,TextId,mContext.getResources().getColor(R.color.purpose_important_color_212121), 15, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, hint,5), contentParams);

		RelativeLayout.LayoutParams drawParams = new RelativeLayout.LayoutParams(
				 ViewUtils.dip2px(mContext, 18), ViewUtils.dip2px(mContext, 18));
		drawParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Pins the optional icon to the right edge. When draw is null, nothing is added there.
		drawParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		if (draw != null)
			llGroup.addView(draw, drawParams);
		llGroup.setPadding( ViewUtils.dip2px(mContext, 12),  ViewUtils.dip2px(mContext, 12),  ViewUtils.dip2px(mContext, 12),  ViewUtils.dip2px(mContext, 12));
		// The Activity must implement View.OnClickListener, or this cast throws
		// ClassCastException. Clicks are told apart by relaId, which was set on the row above.
		llGroup.setOnClickListener((View.OnClickListener) mContext);

		return llGroup;
	}
	
	/**
	 * 详情字段
	 */
	public static RelativeLayout getDetailsGroup(Activity mContext,String title, String hint) {

		// This row gets no id of its own, unlike the choice and position rows.
		RelativeLayout llGroup = ViewUtils.getRelaLayout(mContext,LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.transparent));
		
		RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(
				Utils.getUISize(mContext, 0.25D), LayoutParams.WRAP_CONTENT);
		lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
		llGroup.addView(
				ViewUtils.getHintTextView(mContext,100000003,mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, title), lableParams);

		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				Utils.getUISize(mContext, 0.75D), LayoutParams.WRAP_CONTENT);
		contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
		contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// The value view always gets the fixed id 10000005. If several details rows sit in one
		// Activity, they all share this id.
		TextView posiText = ViewUtils.getTextView(mContext,10000005,mContext.getResources().getColor(R.color.purpose_important_color_212121), 15, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, hint);
		posiText.setText(hint);
		posiText.setGravity(Gravity.RIGHT);
		llGroup.addView(posiText, contentParams);
		
		llGroup.setPadding( ViewUtils.dip2px(mContext, 12),  ViewUtils.dip2px(mContext, 12),  ViewUtils.dip2px(mContext, 12),  ViewUtils.dip2px(mContext, 12));
		llGroup.setOnClickListener((View.OnClickListener )mContext);
		return llGroup;

	}
	/**
	 * 定位字段
	 */
	public static RelativeLayout getPositionGroup(Activity mContext, int relaId, int TextId, 
			View draw, String title, String hint){

		RelativeLayout llGroup = ViewUtils.getRelaLayout(mContext,
				mContext.getResources().getColor(R.color.transparent));
		llGroup.setId(relaId);
		RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(
				Utils.getUISize(mContext, 0.25D), LayoutParams.WRAP_CONTENT);
		lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
		llGroup.addView(
				ViewUtils.getHintTextView(mContext,100000003,mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, title), lableParams);

		// The value column is 0.57 wide when there is an icon. It widens to 0.63 when draw is
		// null, taking the space the icon would use.
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				Utils.getUISize(mContext, 0.57D), LayoutParams.WRAP_CONTENT);
		if (draw == null) {
			contentParams = new RelativeLayout.LayoutParams(
					Utils.getUISize(mContext, 0.63D), LayoutParams.WRAP_CONTENT);
		}
		contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
		contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
		TextView posiText = ViewUtils.getTextView(mContext,TextId,mContext.getResources().getColor(R.color.purpose_important_color_212121), 15, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, hint);
		// Long values stay on one line and end in an ellipsis instead of wrapping and making the
		// row taller.
		posiText.setSingleLine();
		posiText.setEllipsize(TextUtils.TruncateAt.END);
		posiText.setGravity(Gravity.RIGHT);
		llGroup.addView(posiText, contentParams);

		RelativeLayout.LayoutParams drawParams = new RelativeLayout.LayoutParams(
				ViewUtils.dip2px(mContext, 18),
				ViewUtils.dip2px(mContext, 18));
		drawParams.addRule(RelativeLayout.CENTER_VERTICAL);
		drawParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		if (draw != null)
			llGroup.addView(draw, drawParams);

		llGroup.setPadding(ViewUtils.dip2px(mContext, 12),
				ViewUtils.dip2px(mContext, 12),
				ViewUtils.dip2px(mContext, 12),
				ViewUtils.dip2px(mContext, 12));
		llGroup.setOnClickListener((View.OnClickListener)mContext);
		return llGroup;

	}
	
	/**
	 * 单行金额输入字段
	 */
	public static RelativeLayout getMoneySingleInputGroup(final Activity mContext,
			int relaId, int editId, String title, String hint,int line){
				
		RelativeLayout llGroup = ViewUtils.getRelaLayout(mContext, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                mContext.getResources().getColor(R.color.transparent));
		llGroup.setId(relaId);
		RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(
				Utils.getUISize(mContext, 0.25D), LayoutParams.WRAP_CONTENT);
		lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
		llGroup.addView(ViewUtils.getHintTextView(mContext,100000049,
				mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, title), lableParams);

		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				Utils.getUISize(mContext, 0.63D), LayoutParams.WRAP_CONTENT);
		contentParams.addRule(RelativeLayout.RIGHT_OF, 100000049);
		contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
		final EditText edit=ViewUtils.getEditText(mContext,editId,
				mContext.getResources().getColor(R.color.purpose_important_color_212121), 15, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, hint,line);
		// Unlike the other input rows, this one registers the edit only when the shared map
		// exists, so it can be built without the editor Activity's map.
		if (ApprovalProcessEditorActivity.hashEditView != null)
			ApprovalProcessEditorActivity.hashEditView.put(editId, edit);
		
		// Shows a numeric keypad that allows a decimal point. The InputMoney filter then limits
		// what can be typed.
		edit.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL) ;
		edit.setFilters(new InputFilter[] { new ControlGroupUtils.InputMoney(edit) });
		edit.setGravity(Gravity.RIGHT);
		
		llGroup.addView(edit, contentParams);
		llGroup.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12),
				ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12));
		
		return llGroup;
	}
	
	/**
	 * 单行输入字段
	 */
	public static RelativeLayout getSingleInputGroup(Activity mContext,
			int relaId, int editId, String title, String hint,int line) {
		
		// The label uses id 100000004, and the EditText is anchored to it with RIGHT_OF.
		RelativeLayout llGroup = ViewUtils.getRelaLayout(mContext, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				mContext.getResources().getColor(R.color.transparent));
		llGroup.setId(relaId);
		RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(
				Utils.getUISize(mContext, 0.25D), LayoutParams.WRAP_CONTENT);
		lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
		llGroup.addView(ViewUtils.getHintTextView(mContext,100000004,
				mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, title), lableParams);

		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				Utils.getUISize(mContext, 0.60D), LayoutParams.WRAP_CONTENT);
		contentParams.addRule(RelativeLayout.RIGHT_OF, 100000004);
		contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
		final EditText edit=ViewUtils.getEditText(mContext,editId,
				mContext.getResources().getColor(R.color.purpose_important_color_212121), 15, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, hint,line);
		// There is no null check here, so ApprovalProcessEditorActivity.hashEditView must already
		// exist or this throws NullPointerException.
		ApprovalProcessEditorActivity.hashEditView.put(editId, edit);
		
		edit.setGravity(Gravity.RIGHT);
		// 过滤掉 | ^ $ 字符
		edit.addTextChangedListener(new TextWatcher() {
			
			// Holds the text from before the change. afterTextChanged overwrites it with the
			// filtered text.
			private String tmp = "";
			// These are the characters to remove. Each one in the text is dropped by the indexOf
			// test in afterTextChanged.
			private String digits = "|" + "^" + "$";
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Places the caret just after the changed text. After the setText below this is
				// the end of the text.
				edit.setSelection(start + count);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				tmp = s.toString();
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Typing "|" after "a" gives "a|", and setText("a") re-enters this watcher. That
				// pass finds nothing to remove, so it stops. Edits without such characters leave
				// the text untouched.
				String str = s.toString();
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < str.length(); i++) {
					if (digits.indexOf(str.charAt(i)) < 0) {
						sb.append(str.charAt(i));
					}
				}
				tmp = sb.toString();
				if (!str.equals(tmp)) {
					edit.setText(tmp);
				}
			}
		});
		llGroup.addView(edit, contentParams);
		llGroup.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12),
				ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12));
		
		return llGroup;
	}
	
	/**
	 * 过滤非法字符函数
	 * @param str
	 *            need filter string
	 * @return normal string
	 */
	public static String stringFilter(String str) throws PatternSyntaxException {
		// Matches any character that is not an ASCII letter, a digit or a CJK ideograph in U+4E00
		// to U+9FA5. For example, "ab c-1" becomes "abc1", because spaces and punctuation are
		// removed too, not only trimmed.
		String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
		Pattern p = Pattern.compile(regEx);
		return p.matcher(str).replaceAll("").trim();
	}
	
	/**
	 * 多行输入字段
	 */
	public static LinearLayout getMultipleLineInputGroup(Activity mContext,
			int linearId, int editId, String title, String hint,int line) {

		// Stacks the title above the edit box, and the box takes the full available width. Both
		// use dynamicWidth minus 48dp.
		LinearLayout llGroup = ViewUtils.getLinearLayout(mContext,DynamicView.dynamicWidth(mContext), LayoutParams.WRAP_CONTENT,
				mContext.getResources().getColor(R.color.transparent));
		llGroup.setId(linearId);
		llGroup.setOrientation(LinearLayout.VERTICAL);

		llGroup.addView(ViewUtils.getTitleHintTextView(mContext,100000005,
				mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, DynamicView.dynamicWidth(mContext)-ViewUtils.dip2px(mContext, 48),LayoutParams.WRAP_CONTENT, title));

		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
				DynamicView.dynamicWidth(mContext)-ViewUtils.dip2px(mContext, 48), LayoutParams.WRAP_CONTENT);
		// Leaves 12dp between the title and the edit box.
		contentParams.topMargin = ViewUtils.dip2px(mContext, 12);
		 final EditText edit=ViewUtils.getEditText(mContext,editId,
					mContext.getResources().getColor(R.color.purpose_important_color_212121), 15,DynamicView.dynamicWidth(mContext)-ViewUtils.dip2px(mContext, 48), LayoutParams.WRAP_CONTENT, hint,line);
		// There is no null check here, so the shared map must already exist or this throws
		// NullPointerException.
		ApprovalProcessEditorActivity.hashEditView.put(editId, edit);

		llGroup.addView(edit, contentParams);
		llGroup.setPadding( ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12));

		return llGroup;

	}
	
	/**
	 * 선택 날짜 대화
	 */

	public static void showDataTimeDialog(final Activity mContext,final int id) {
		// Makes the app's resource locale the process-wide default, so the picker and the Calendar
		// follow the app's language.
		Locale locale = mContext.getResources().getConfiguration().locale;
		Locale.setDefault(locale);
		// The picker opens on today's date, and the same Calendar is reused to hold the picked
		// date.
		final Calendar c = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(mContext,
				android.R.style.Theme_Holo_Light_Dialog,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, as Calendar expects, so it is passed through
						// without adding 1.
						c.set(year, monthOfYear, dayOfMonth);
						// id must name a TextView in this Activity's layout, or the cast fails or
						// tv is null.
						TextView tv = (TextView)mContext.findViewById(id);
						tv.setText(DateFormat.format("yyy-MM-dd", c));
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setTitle("选择时间");
		dialog.show();
	}
	
	

	/**
	 * 단일 선택
	 */
	public static void showSingleChoiceDialog(final Activity mContext,final String[] single_list,final int[] chiId, final int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
				android.R.style.Theme_Holo_Light_Dialog);
		builder.setTitle("请选择");
		
		// 默认选中已保存的选项
		int index = 0;
		// Pre-checks the option whose id is already stored for this view. If several ids appear in
		// the stored text, the last one wins. If none is stored, the first option is checked. For
		// example, with chiId {5, 8} and a stored value of "8", index becomes 1.
		for (int i = 0; i < chiId.length; i++) {
			if (ApprovalProcessEditorActivity.hashProcess.containsKey(id) && ApprovalProcessEditorActivity.hashProcess.get(id).contains("" + chiId[i])) {
				index = i;
			}
		}
		// Picking an option applies it at once and closes the dialog, with no confirm step. Only
		// one id is kept for the view.
		builder.setSingleChoiceItems(single_list, index,
				 new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						TextView tv = (TextView)mContext.findViewById(id);
						tv.setText(single_list[which]);
						if (ApprovalProcessEditorActivity.hashProcess.containsKey(id)) {
							ApprovalProcessEditorActivity.hashProcess.remove(id);
						}
						// Stores the chosen id as a string, for example "8". The loop above reads
						// this value back the next time the dialog opens.
						ApprovalProcessEditorActivity.hashProcess.put(id, chiId[which] + "");
						dialog.dismiss();
					}

				});
		// This button only closes the dialog, so the earlier value in hashProcess is kept.
		builder.setPositiveButton("取 消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();
		// 长度设置高度
		if (single_list.length > 5) {
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.height = Utils.getUISize(mContext,0.8);
			dialogWindow.setAttributes(lp);
		}
	}
	
	/**
	 * 多选择对话框
	 */
	public static void showMultiselectDialog(final Activity mContext,final String[] multiselect_list,
			final boolean[] flags, final int[] chiId, final int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
				android.R.style.Theme_Holo_Light_Dialog);
		builder.setTitle("请选择");
		
		// flags is the caller's array, and it is updated on every tick. Ticks stay in it even if
		// the dialog is closed without pressing the confirm button.
		builder.setMultiChoiceItems(multiselect_list, flags,
				new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
						flags[which] = isChecked;
					}
				});
		builder.setPositiveButton("确 定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String result = "";
						String chilId = "";
						// Joins the checked items in list order. For example, if "A" and "C" with
						// ids 3 and 7 are checked, result is "A、C、" and chilId is "3,7,". The
						// trailing separators are cut off below.
						for (int i = 0; i < flags.length; i++) {
							if (flags[i]) {
								result += multiselect_list[i] + "、";
								chilId += (chiId[i] + ",");
							}
						}
						TextView tv = (TextView)mContext.findViewById(id);
						// When nothing is checked, the TextView text and the stored ids are
						// cleared.
						if (!result.equals("")) {
							// Drops the trailing "、" and ",". The result != "" test ensures there
							// is at least one of each to remove.
							tv.setText(result.substring(0, result.length() - 1));
							chilId = chilId.substring(0, chilId.length() - 1);
							// 是否存在ID
							if (ApprovalProcessEditorActivity.hashProcess.containsKey(id)) {
								ApprovalProcessEditorActivity.hashProcess.remove(id);
							}
							ApprovalProcessEditorActivity.hashProcess.put(id, chilId);
						} else {
							tv.setText("");
							ApprovalProcessEditorActivity.hashProcess.remove(id);
						}
						dialog.dismiss();
					}
				});

		Dialog dialog = builder.create();
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();
		// 长度设置高度
		if (multiselect_list.length > 5) {
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.height = Utils.getUISize(mContext,0.8);
			dialogWindow.setAttributes(lp);
		}
	}		
	

}
