/*
 * Static builders for form rows, each made as its own RelativeLayout with 12dp padding on every
 * side. In each row a grey label is sized by Utils.getUISize(0.25), and a right-aligned value view
 * is anchored to the right of it through a fixed child id. Because those ids repeat across calls,
 * every row must stay a separate layout so that RIGHT_OF resolves inside that row. The choice and
 * details rows cast the Activity to View.OnClickListener, so the Activity must implement that
 * interface. showDataTimeDialog lets the user pick an end date, uses main to count the inclusive
 * days from a start date, and writes the count into an EditText taken from the map that
 * getSingleInputGroup fills.
 */
package com.mobile.cloudcubic.home.project.rectification;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class NoticeConfigView {

	/**
	 *
	 * 功　　 能：单行输入
	 */
	public static RelativeLayout getSingleInputGroup(Activity mContext, int editId,
			String title, String Hint, int inputType,HashMap<Integer,EditText> hashEditView) {
		RelativeLayout layout = ViewUtils.getRelaLayout(mContext, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.transparent));
		LayoutParams tParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		tParams.addRule(RelativeLayout.CENTER_VERTICAL);
		//标题
		LayoutParams lableParams = new LayoutParams(Utils.getUISize(mContext,0.25), LayoutParams.WRAP_CONTENT);
		// No child of this layout has id 100000048, so RelativeLayout finds no anchor and the
		// label starts at the left edge.
		lableParams.addRule(RelativeLayout.RIGHT_OF, 100000048);
		lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layout.addView(ViewUtils.getHintTextView(mContext, 100000049, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, -1, LayoutParams.WRAP_CONTENT, title), lableParams);

		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext,0.6), LayoutParams.WRAP_CONTENT);
		// Anchors the input to the label created above with id 100000049.
		contentParams.addRule(RelativeLayout.RIGHT_OF, 100000049);
		contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
		//内容
		EditText edit = ViewUtils.getEditText(mContext, editId, mContext.getResources().getColor(R.color.purpose_important_color_212121), 15, -1,LayoutParams.WRAP_CONTENT, Hint,inputType);
		edit.setGravity(Gravity.RIGHT);
		edit.setHintTextColor(mContext.getResources().getColor(R.color.purpose_tips_color_e0e0e0));
		// The map is optional. When it is given, the field is stored under editId, and
		// showDataTimeDialog later looks it up with dataid.
		if(hashEditView != null){
			hashEditView.put(editId,edit);
		}
		layout.addView(edit, contentParams);
		layout.setPadding(ViewUtils.dip2px(mContext,12.0F), ViewUtils.dip2px(mContext,12.0F), ViewUtils.dip2px(mContext,12.0F), ViewUtils.dip2px(mContext,12.0F));
		return layout;
	}

	/**
	 *
	 * 功　　 能：选择
	 */
	public static RelativeLayout getChoiceGroup(Activity mContext, int RelaId, int TextId,
									  View view, String title, String Hint) {
		RelativeLayout layout = ViewUtils.getRelaLayout(mContext, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.transparent));
		// The row's id is what the Activity's onClick receives, so it can tell which row was
		// tapped.
		layout.setId(RelaId);
		LayoutParams tParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		tParams.addRule(RelativeLayout.CENTER_VERTICAL);
		//标题
		LayoutParams lableParams = new LayoutParams(Utils.getUISize(mContext,0.25), LayoutParams.WRAP_CONTENT);
		// As in getSingleInputGroup, the 100000048 anchor is not among this row's children, so the
		// rule has no effect.
		lableParams.addRule(RelativeLayout.RIGHT_OF, 100000048);
		lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, title), lableParams);


		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				Utils.getUISize(mContext,0.55), LayoutParams.WRAP_CONTENT);
		contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
		contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
		//内容
		TextView branchOfficeText = ViewUtils.getTextView(mContext,TextId, mContext.getResources().getColor(R.color.purpose_important_color_212121), 15, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Hint);
		branchOfficeText.setGravity(Gravity.RIGHT);
		branchOfficeText.setHintTextColor(mContext.getResources().getColor(R.color.purpose_tips_color_e0e0e0));
		layout.addView(branchOfficeText, contentParams);

		// The optional trailing view is pinned to the right edge and centered vertically. After
		// addView it carries RelativeLayout params, so the cast below can add rules to them.
		if(view != null){
			layout.addView(view);
			RelativeLayout.LayoutParams linearParams  =(RelativeLayout.LayoutParams) view.getLayoutParams();
			linearParams.addRule(RelativeLayout.CENTER_VERTICAL);
			linearParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
			view.setLayoutParams(linearParams);

		}
		layout.setPadding(ViewUtils.dip2px(mContext,12.0F), ViewUtils.dip2px(mContext,12.0F), ViewUtils.dip2px(mContext,12.0F), ViewUtils.dip2px(mContext,12.0F));
		// Throws ClassCastException unless the Activity implements View.OnClickListener, and every
		// tap on the row goes to that Activity.
		layout.setOnClickListener((OnClickListener) mContext);
		return layout;
	}
	/**
	 * Builds the same row as getChoiceGroup, with the same ids, rules, padding and click wiring.
	 */
	public static RelativeLayout getChoiceGroup1(Activity mContext, int RelaId, int TextId,
											   View view, String title, String Hint) {
		RelativeLayout layoutIma = ViewUtils.getRelaLayout(mContext, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.transparent));
		layoutIma.setId(RelaId);
		LayoutParams tParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		tParams.addRule(RelativeLayout.CENTER_VERTICAL);
		//标题
		LayoutParams lableParams = new LayoutParams(Utils.getUISize(mContext,0.25), LayoutParams.WRAP_CONTENT);
		lableParams.addRule(RelativeLayout.RIGHT_OF, 100000048);
		lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutIma.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, title), lableParams);


		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				Utils.getUISize(mContext,0.55), LayoutParams.WRAP_CONTENT);
		contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
		contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
		//内容
		TextView branchOfficeText = ViewUtils.getTextView(mContext,TextId, mContext.getResources().getColor(R.color.purpose_important_color_212121), 15, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Hint);
		branchOfficeText.setGravity(Gravity.RIGHT);
		branchOfficeText.setHintTextColor(mContext.getResources().getColor(R.color.purpose_tips_color_e0e0e0));
		layoutIma.addView(branchOfficeText, contentParams);

		if(view != null){
			layoutIma.addView(view);
			RelativeLayout.LayoutParams linearParams  =(RelativeLayout.LayoutParams) view.getLayoutParams();
			linearParams.addRule(RelativeLayout.CENTER_VERTICAL);
			linearParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
			view.setLayoutParams(linearParams);

		}
		layoutIma.setPadding(ViewUtils.dip2px(mContext,12.0F), ViewUtils.dip2px(mContext,12.0F), ViewUtils.dip2px(mContext,12.0F), ViewUtils.dip2px(mContext,12.0F));
		layoutIma.setOnClickListener((OnClickListener) mContext);
		return layoutIma;
	}

	/**
	 *
	 * 功　　 能：显示内容
	 */
	public static RelativeLayout getDetailsGroup(Activity mContext, String title, String Hint) {
		RelativeLayout layout =  ViewUtils.getRelaLayout(mContext, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.transparent));

		// The label has no RIGHT_OF rule here, so it always starts at the left edge.
		LayoutParams lableParams = new LayoutParams(Utils.getUISize(mContext,0.25), LayoutParams.WRAP_CONTENT);
		lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, title), lableParams);


		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext,0.6), LayoutParams.WRAP_CONTENT);
		contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
		contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
		//内容
		TextView posiText = ViewUtils.getTextView(mContext,10000005, mContext.getResources().getColor(R.color.purpose_important_color_212121), 15, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Hint);
		// Hint is set both as hint and as text, so it appears as the displayed value in dark text.
		posiText.setText(Hint);
		posiText.setGravity(Gravity.RIGHT);
		posiText.setHintTextColor(mContext.getResources().getColor(R.color.purpose_tips_color_e0e0e0));
		layout.addView(posiText, contentParams);

		layout.setPadding(ViewUtils.dip2px(mContext,12.0F), ViewUtils.dip2px(mContext,12.0F), ViewUtils.dip2px(mContext,12.0F), ViewUtils.dip2px(mContext,12.0F));
		layout.setOnClickListener((OnClickListener) mContext);
		return layout;
	}

	/**
	 *
	 * 功　　 能：显示内容
	 */
	public static RelativeLayout getDetailsGroup1(Activity mContext, String title, String Hint) {
		RelativeLayout layout =  ViewUtils.getRelaLayout(mContext, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.transparent));

		// Unlike getDetailsGroup, the label is not centered vertically, so it stays at the top
		// when the value wraps onto several lines.
		LayoutParams lableParams = new LayoutParams(Utils.getUISize(mContext,0.25), LayoutParams.WRAP_CONTENT);
		layout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, title), lableParams);


		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext,0.6), LayoutParams.WRAP_CONTENT);
		contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
		contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
		//内容
		TextView posiText = ViewUtils.getTextView(mContext,10000005, mContext.getResources().getColor(R.color.purpose_important_color_212121), 15, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Hint);
		posiText.setText(Hint);
		posiText.setGravity(Gravity.RIGHT);
		posiText.setHintTextColor(mContext.getResources().getColor(R.color.purpose_tips_color_e0e0e0));
		layout.addView(posiText, contentParams);

		layout.setPadding(ViewUtils.dip2px(mContext,12.0F), ViewUtils.dip2px(mContext,12.0F), ViewUtils.dip2px(mContext,12.0F), ViewUtils.dip2px(mContext,12.0F));
		layout.setOnClickListener((OnClickListener) mContext);
		return layout;
	}



	/**
	 * id names the TextView that shows the picked date. startDate is parsed as yyyy-MM-dd, and
	 * dataid is the hashEditView key of the EditText that receives the day count.
	 */
	public static  void showDataTimeDialog(final Activity mContext, final int id,final String startDate, final int dataid, final HashMap<Integer,EditText> hashEditView) {
		Locale locale =mContext.getResources().getConfiguration().locale;
		// Changes the process-wide default locale to the resource locale, which affects all later
		// default-locale formatting in the app.
		Locale.setDefault(locale);
		// c starts at today and gives the dialog its initial date. The listener then overwrites it
		// with the picked date.
		final Calendar c = Calendar.getInstance();//获取当前年月日
		DatePickerDialog dialog = new DatePickerDialog(mContext, android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
				c.set(year, month, dayOfMonth);//获取DatePicker中选中的年月日

				final TextView tv = (TextView)mContext.findViewById(id);
				// If startDate is empty or dataid is not positive, nothing is updated, not even
				// the date TextView.
				if(startDate.length()>0&&dataid>0){
					try {
						// The picked date is formatted and passed to main as the end date. The
						// count comes back as a long and is written as text.
						hashEditView.get(dataid).setText(""+ NoticeConfigView.main((String) DateFormat.format("yyy-MM-dd", c),startDate));
						// main returns 0 only when the end is before the start, because the same
						// day yields 1. So "0" is the invalid case: the field is cleared, a toast
						// is shown, and the date label is left unchanged.
						if(hashEditView.get(dataid).getText().toString().equals("0")){
							hashEditView.get(dataid).setText("");
							ToastUtils.showShortToast(mContext,"结束时间应大于或等于开始当天时间");
						}else {
							//DateFormat的format()方法可以对Date和Calendar对象进行格式化
							tv.setText(DateFormat.format("yyy-MM-dd", c));//更新tv控件的显示
						}
					} catch (ParseException e) {
						// On a parse failure only the stack trace is printed, and neither the
						// count field nor the date TextView changes.
						e.printStackTrace();
					}
				}
			}
		}
				, c.get(Calendar.YEAR) //当前年份
				, c.get(Calendar.MONTH) //当前月份
				, c.get(Calendar.DAY_OF_MONTH) //当前日
		);

		//设置Dialog背景
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// The dialog is shown right away, and any result arrives later through onDateSet.
		dialog.setTitle("选择时间");
		dialog.show();
	}

	/**
	 * 计算两个日期之间的天数（含首尾两天），结束日期早于开始日期时返回0
	 */
	public static long main(String endDateStr, String startDateStr) throws ParseException {
		// A date that does not match yyyy-MM-dd makes parse throw ParseException, which is passed
		// up to the caller.
		java.text.DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date endDate = df.parse(endDateStr);
		Date startDate = df.parse(startDateStr);
		// An end date earlier than the start returns 0 rather than a negative count.
		if(endDate.getTime() < startDate.getTime()){
			return 0;
		}else {
			// The millisecond difference is divided by 86,400,000 and 1 is added to count both
			// ends. For example, an end two days after the start gives 172,800,000 / 86,400,000 +
			// 1 = 3.
			long days = (endDate.getTime() - startDate.getTime()) / (1000*60*60*24) + 1 ;
			return days;
		}
	}
}
