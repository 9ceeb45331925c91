/*
 * Static helpers that build the form rows of an edit screen and the pickers that fill them. Most
 * rows are a RelativeLayout holding a grey label, a value TextView or EditText placed right of the
 * label by the label's fixed id, and an optional 18dp icon on the right edge, all with 12dp
 * padding. Clickable rows and the dynamic list header cast the Activity to View.OnClickListener,
 * so the Activity must implement it or a ClassCastException is thrown while the row is built. The
 * dialogs look up their target TextView in the Activity by id, write the chosen text into it, and
 * keep the chosen item ids in ApprovalProcessActivity.hashProcess under that same view id.
 * InputMoney limits money input to two decimal places.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.ApprovalProcessActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class StandardAddDetailsGroupUtils {

	
	 /**
	 * 功能：自动定义LinearLayout可选文本样式
	 * */
	public static LinearLayout getOptionalGroup1(
			Activity mContext,
			int width,
			int height,
			int color,
			TextView lable,
			TextView Content,
			View draw) {
		// Only the label gets new layout params here; Content and draw are added afterwards, in
		// that order, with whatever params they already carry.
		LinearLayout layout = ViewUtils.getLinearLayout(mContext,
				width, height,
				color);
		// If the label has not been laid out yet, getWidth returns 0, and only the 0.3 weight
		// sizes its width. Its height wraps its text.
		LinearLayout.LayoutParams lableParams = new LinearLayout.LayoutParams(
				lable.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
		lableParams.weight = 0.3f;
		lable.setLayoutParams(lableParams);
		layout.addView(lable);

		layout.addView(Content);
		layout.addView(draw);

		return layout;
	}


	/**
	 * 功能：自动定义RelativeLayout可选择样式
	 * */
	public static RelativeLayout getChoiceGroup(Activity mContext, int relaId, int TextId,
												View draw, String title, String hint, String contentStr) {
		RelativeLayout layout = ViewUtils.getRelaLayout(mContext,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				mContext.getResources().getColor(R.color.transparent));
		// relaId is the id the shared Activity click listener sees on the clicked view.
		layout.setId(relaId);
		RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(
				Utils.getUISize(mContext, 0.25),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lableParams.addRule(RelativeLayout.CENTER_VERTICAL);

		// The label gets the fixed id 100000003 so the content can be anchored RIGHT_OF it. Ids
		// only need to be unique inside this RelativeLayout, so each row can reuse it.
		layout.addView(ViewUtils.getHintTextView(mContext,
				100000003,
				mContext.getResources().getColor(
						R.color.purpose_auxiliary_color_9e9e9e),
				15,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, title), lableParams);

		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				Utils.getUISize(mContext, 0.57),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
		contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
		TextView textView = ViewUtils.getTextView(mContext, TextId, mContext
				.getResources().getColor(R.color.purpose_important_color_212121),
				15,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, hint);
		// contentStr is set after creation, so it replaces any text ViewUtils.getTextView put in.
		// The hint argument is only passed on to ViewUtils.
		textView.setText(contentStr);
		textView.setGravity(Gravity.RIGHT);
		layout.addView(textView, contentParams);

		RelativeLayout.LayoutParams drawParams = new RelativeLayout.LayoutParams(
				ViewUtils.dip2px(mContext, 18),
				ViewUtils.dip2px(mContext, 18));
		drawParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// -1 equals RelativeLayout.TRUE, the value that turns on a boolean rule such as
		// ALIGN_PARENT_RIGHT.
		drawParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		// A null draw gives a row with no icon. The content keeps its 0.57 width either way.
		if (draw != null)
			layout.addView(draw, drawParams);

		layout.setPadding(ViewUtils.dip2px(mContext, 12),
				ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12),
				ViewUtils.dip2px(mContext, 12));
		// The whole row is clickable and reports to the Activity, which must implement
		// View.OnClickListener.
		layout.setOnClickListener((View.OnClickListener) mContext);

		return layout;
	}

	/**
	 * Builds the same labelled row as getChoiceGroup, but with a GridView in place of a value
	 * text. It attaches the row to linear itself and returns the GridView rather than the row.
	 * Unlike the other rows, its label is drawn in the dark 212121 colour.
	 */
	public static GridView getChoicePhotoGroup(Activity mContext, int relaId, int TextId,
											   View draw, String title, int number, LinearLayout linear) {
		RelativeLayout layout = ViewUtils.getRelaLayout(mContext,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				mContext.getResources().getColor(R.color.transparent));
		layout.setId(relaId);
		RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(
				Utils.getUISize(mContext, 0.25),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lableParams.addRule(RelativeLayout.CENTER_VERTICAL);

		layout.addView(ViewUtils.getHintTextView(mContext,
				100000003,
				mContext.getResources().getColor(
						R.color.purpose_important_color_212121),
				15,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, title), lableParams);

        // The row is handed to ViewUtils as the last argument. Only the returned GridView reaches
        // the caller, so the caller uses it to fill in the images.
        GridView horizontalScrollView = ViewUtils.getHorizontalScrollView(mContext, number,
                mContext.getResources().getColor(R.color.transparent), layout);
		RelativeLayout.LayoutParams drawParams = new RelativeLayout.LayoutParams(
				ViewUtils.dip2px(mContext, 18),
				ViewUtils.dip2px(mContext, 18));
		drawParams.addRule(RelativeLayout.CENTER_VERTICAL);
		drawParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		if (draw != null)
			layout.addView(draw, drawParams);

		layout.setPadding(ViewUtils.dip2px(mContext, 12),
				ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12),
				ViewUtils.dip2px(mContext, 12));
		layout.setOnClickListener((View.OnClickListener) mContext);

		// The row goes into the caller's container here, so the caller must not add it again.
		linear.addView(layout);
        return horizontalScrollView;
    }
    /**
     * 功能：自动定义RelativeLayout详细样式
     * */
    public static RelativeLayout getDetailsGroup(Activity mContext,
                                                 String title, String hint) {
        // This row has no caller id, so it carries whatever id ViewUtils gives it and cannot be
        // told apart by relaId in the click listener.
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                mContext.getResources().getColor(R.color.transparent));
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(
                Utils.getUISize(mContext, 0.25),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lableParams.addRule(RelativeLayout.CENTER_VERTICAL);

        layout.addView(ViewUtils.getHintTextView(mContext,
				100000003,
                mContext.getResources().getColor(
                        R.color.purpose_auxiliary_color_9e9e9e),
                15,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, title), lableParams);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                Utils.getUISize(mContext, 0.75),
                LinearLayout.LayoutParams.WRAP_CONTENT);
		contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The value view has the fixed id 10000005, and hint is both passed to ViewUtils and set
        // as the text, so the row shows the hint as its value. Its content is 0.75 wide and it has
        // no icon slot.
        TextView posiText =ViewUtils.getTextView(mContext, 10000005, mContext
                        .getResources().getColor(R.color.purpose_important_color_212121),
                15,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, hint);
        posiText.setText(hint);
        posiText.setGravity(Gravity.RIGHT);
        layout.addView(posiText, contentParams);

        layout.setPadding(ViewUtils.dip2px(mContext, 12),
                ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12),
                ViewUtils.dip2px(mContext, 12));
        layout.setOnClickListener((View.OnClickListener) mContext);

        return layout;
    }

    /**
     * 功能：自动定义RelativeLayout位置样式
     * */
    public static RelativeLayout getPositionGroup(Activity mContext, int relaId, int TextId,
                                                  View draw, String title, String hint, String contentStr) {
                // The row width comes from DynamicView.dynamicWidth rather than MATCH_PARENT,
                // unlike getChoiceGroup.
                RelativeLayout layout = ViewUtils.getRelaLayout(mContext,
                        DynamicView.dynamicWidth(mContext), LinearLayout.LayoutParams.WRAP_CONTENT,
                mContext.getResources().getColor(R.color.transparent));
		layout.setId(relaId);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(
                Utils.getUISize(mContext, 0.25),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lableParams.addRule(RelativeLayout.CENTER_VERTICAL);

        layout.addView(ViewUtils.getHintTextView(mContext,
				100000003,
                mContext.getResources().getColor(
                        R.color.purpose_auxiliary_color_9e9e9e),
                		15,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, title), lableParams);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                Utils.getUISize(mContext, 0.57),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Without an icon, the content widens from 0.57 to 0.63 and takes part of the space the
        // icon would use.
        if (draw == null) {
            contentParams = new RelativeLayout.LayoutParams(
                    Utils.getUISize(mContext, 0.63),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
		contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView posiText = ViewUtils.getTextView(mContext, TextId, mContext.getResources()
				.getColor(R.color.purpose_important_color_212121),
				15,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, hint);
        // Single line with an ellipsis at the end, so a long value such as an address stays on one
        // row and is cut with "…".
        posiText.setSingleLine();
		posiText.setEllipsize(TextUtils.TruncateAt.END);
        posiText.setGravity(Gravity.RIGHT);
        posiText.setText(contentStr);
        layout.addView(posiText, contentParams);
        RelativeLayout.LayoutParams drawParams = new RelativeLayout.LayoutParams(
                ViewUtils.dip2px(mContext, 18),
                ViewUtils.dip2px(mContext, 18));
        drawParams.addRule(RelativeLayout.CENTER_VERTICAL);
        drawParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        if (draw != null)
            layout.addView(draw, drawParams);

        layout.setPadding(ViewUtils.dip2px(mContext, 12),
                ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12),
                ViewUtils.dip2px(mContext, 12));

        layout.setOnClickListener((View.OnClickListener) mContext);

        return layout;
    }

	/**
	 * 功能：自动定义RelativeLayout详细样式
	 * */
	public static RelativeLayout getGroup(double width,
										  Activity mContext,
										  int relaId, int TextId,
										  View draw, String title, String hint, String contentStr) {
		// Same layout as getPositionGroup, except the content width fraction comes from the
		// caller. For example, width 0.57 next to an icon matches getChoiceGroup. The text is not
		// limited to one line.
		RelativeLayout layout = ViewUtils.getRelaLayout(mContext,
				DynamicView.dynamicWidth(mContext), LinearLayout.LayoutParams.WRAP_CONTENT,
				mContext.getResources().getColor(R.color.transparent));
		layout.setId(relaId);
		RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(
				Utils.getUISize(mContext, 0.25),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lableParams.addRule(RelativeLayout.CENTER_VERTICAL);

		layout.addView(ViewUtils.getHintTextView(mContext,
				100000003,
				mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e),
				15,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, title), lableParams);

		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				Utils.getUISize(mContext, width),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
		contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
		TextView posiText = ViewUtils.getTextView(mContext, TextId, mContext.getResources()
						.getColor(R.color.purpose_important_color_212121),
				15,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, hint);
		posiText.setText(contentStr);
		posiText.setGravity(Gravity.RIGHT);
		layout.addView(posiText, contentParams);

		RelativeLayout.LayoutParams drawParams = new RelativeLayout.LayoutParams(
				ViewUtils.dip2px(mContext, 18),
				ViewUtils.dip2px(mContext, 18));
		drawParams.addRule(RelativeLayout.CENTER_VERTICAL);
		drawParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		if (draw != null)
			layout.addView(draw, drawParams);

		layout.setPadding(ViewUtils.dip2px(mContext, 12),
				ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12),
				ViewUtils.dip2px(mContext, 12));

		layout.setOnClickListener((View.OnClickListener) mContext);

		return layout;
	}

	/**
	 * 功能：自动定义RelativeLayout可编辑样式(货币输入)
	 * */
	public static RelativeLayout getMoneySingleInputGroup(Activity mContext,
												 int relaId,
												 int editId,
												 String title,
												 String hint,
												 int line,
												 String contentStr) {
		// An editable money row. It sets no click listener, so taps go to the EditText itself.
		RelativeLayout layout = ViewUtils.getRelaLayout(mContext,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				mContext.getResources().getColor(R.color.transparent));
		layout.setId(relaId);
		RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(
				Utils.getUISize(mContext, 0.25),
				LinearLayout.LayoutParams.WRAP_CONTENT);

		lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// The label uses its own fixed id, 100000049, which the content's RIGHT_OF rule below must
		// match.
		layout.addView(ViewUtils.getHintTextView(mContext,
				100000049,
				mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e),
				15,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				title), lableParams);

		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				Utils.getUISize(mContext, 0.75),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		contentParams.addRule(RelativeLayout.RIGHT_OF, 100000049);
		contentParams.addRule(RelativeLayout.CENTER_VERTICAL);

		EditText edit = ViewUtils.getEditText(
				mContext,
				editId,
				mContext.getResources().getColor(R.color.purpose_important_color_212121), 15,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				hint,
				line);
		edit.setText(contentStr);

		edit.setGravity(Gravity.RIGHT);
		// Numeric keyboard with a decimal point; signs are not offered.
		edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// setFilters replaces the whole filter array, so any filter that ViewUtils.getEditText set
		// on this EditText is dropped and only InputMoney remains.
		edit.setFilters(new InputFilter[] { new InputMoney(edit) });
		layout.addView(edit, contentParams);

		layout.setPadding(ViewUtils.dip2px(mContext, 12),
				ViewUtils.dip2px(mContext, 12),
				ViewUtils.dip2px(mContext, 12),
				ViewUtils.dip2px(mContext, 12));

		return layout;
	}


	/**
	 * 功能：自动定义RelativeLayout可编辑样式
	 * */
	public static RelativeLayout getSingleInputGroup(Activity mContext,
													 int relaId,
													 int editId,
													 String title,
													 String hint,
													 int line,
													 String contentStr) {
		// Same layout as the money row, but with a free-text EditText whose watcher strips the
		// characters in digits after every change.
		RelativeLayout layout = ViewUtils.getRelaLayout(mContext,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				mContext.getResources().getColor(R.color.transparent));
		layout.setId(relaId);
		RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(
				Utils.getUISize(mContext, 0.25),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layout.addView(ViewUtils.getHintTextView(mContext,
				100000004,
				mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e),
				15,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				title), lableParams);

		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				Utils.getUISize(mContext, 0.75),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		contentParams.addRule(RelativeLayout.RIGHT_OF, 100000004);
		contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
		EditText edit = ViewUtils.getEditText(mContext,
				editId,
				mContext.getResources().getColor(R.color.wuse41),
				15,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				hint,
				line);
		edit.setText(contentStr);
		edit.setGravity(Gravity.RIGHT);
		// 去掉输入中的 '|'、'^'、'$' 字符
		edit.addTextChangedListener(new TextWatcher() {
			String tmp="";
			String digits="|^$";
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Places the cursor just after the changed text. After the setText below this is
				// the end of the text.
				edit.setSelection(start + count);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				tmp=s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each character of the new text that appears in digits is removed. For example,
				// "a|b$" becomes "ab".
				String str=s.toString();
				StringBuffer sb=new StringBuffer();
				for(int i=0;i<str.length();i++)
				 {
				    if(digits.indexOf(str.charAt(i))<0)
				      sb.append(str.charAt(i));
				  }
				tmp=sb.toString();
				// Only an edit that brought such a character is set back.
				if(!str.equals(tmp))
				{
					// setText runs this watcher again. On that pass no such character is left, so
					// str equals tmp and the recursion stops after one round.
					edit.setText(tmp);
				}
			}
		});
		layout.addView(edit, contentParams);

		layout.setPadding(ViewUtils.dip2px(mContext, 12),
				ViewUtils.dip2px(mContext, 12),
				ViewUtils.dip2px(mContext, 12),
				ViewUtils.dip2px(mContext, 12));
		return layout;
	}

	/**
	 * Keeps only ASCII letters, digits and CJK ideographs in the range U+4E00–U+9FA5, and deletes
	 * everything else, including spaces and punctuation. For example, "a b-1中!" becomes "ab1中". A
	 * null str throws NullPointerException from Pattern.matcher.
	 */
	public static String stringFilter(String str)throws PatternSyntaxException {
		 String regEx="[^a-zA-Z0-9\u4E00-\u9FA5]";
		 Pattern p = Pattern.compile(regEx);
		 return p.matcher(str).replaceAll("").trim();
	}
	
	/**
	 * 功能：自动定义LinearLayout可编辑样式
	 * */
	public static LinearLayout getMultipleLineInputGroup(Activity mContext,
			int linearId, int editId, String title, String hint,
			int line, String contentStr) {
		 // A vertical block with the title above a multi-line EditText. Every width is
		 // DynamicView.dynamicWidth, and the edit is spaced 10dp below the title. It has no click
		 // listener.
		 LinearLayout	layout =ViewUtils.getLinearLayout(mContext,
				 DynamicView.dynamicWidth(mContext), LinearLayout.LayoutParams.WRAP_CONTENT,
				mContext.getResources().getColor(R.color.transparent));
		layout.setId(linearId);
		layout.setOrientation(LinearLayout.VERTICAL);
		// The title's fixed id, 100000005, is not referenced by any rule, because a LinearLayout
		// stacks children in order.
		layout.addView(ViewUtils.getHintTextView(mContext,
				100000005,
				mContext.getResources().getColor(
						R.color.purpose_auxiliary_color_9e9e9e),
						15,
						DynamicView.dynamicWidth(mContext),
				LinearLayout.LayoutParams.WRAP_CONTENT,
				title));
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
				DynamicView.dynamicWidth(mContext), LinearLayout.LayoutParams.WRAP_CONTENT);
		contentParams.topMargin = ViewUtils.dip2px(mContext, 10);

		EditText edit = ViewUtils.getEditText(mContext, editId,
				mContext.getResources().getColor(R.color.wuse41),
				15,
				DynamicView.dynamicWidth(mContext),
				LinearLayout.LayoutParams.WRAP_CONTENT, hint, line);
		edit.setText(contentStr);
		layout.addView(edit, contentParams);


		layout.setPadding(ViewUtils.dip2px(mContext, 12),
				ViewUtils.dip2px(mContext, 12),
				ViewUtils.dip2px(mContext, 12),
				ViewUtils.dip2px(mContext, 12));
		return layout;
	}

	/**
	 * 功能：自动定义ListView动态固定样式
	 * */
	public static ListViewScroll getDynamicGroup(Activity mContext, LinearLayout linearLayout, String hintStr) {
		// Inflating with a null root drops the layout_ attributes of the XML root, so
		// linearLayout's default params apply when the view is added below.
		View view = LayoutInflater.from(mContext).inflate(R.layout.home_coordination_process_approvalprocess_group_item, null);
		ListViewScroll listView = (ListViewScroll) view.findViewById(R.id.approvalprocess_groud_list);
		LinearLayout mApprovalProcessLinear = (LinearLayout) view.findViewById(R.id.approvalprocess_linear);
		TextView mAddContentHintTx = (TextView) view.findViewById(R.id.add_content_hint_tx);
		mAddContentHintTx.setText(hintStr);
		// Taps on the add area go to the Activity's click listener. The returned ListViewScroll is
		// left for the caller to give an adapter.
		mApprovalProcessLinear.setOnClickListener((View.OnClickListener) mContext);
		linearLayout.addView(view);
		return listView;
	}


	/**
	 * 功能：选择时间对话框
	 */
	public static void showDataTimeDialog(final Activity mContext, final int id) {
		// Locale.setDefault changes the default locale of the whole process, not just this dialog,
		// to the one in the resource configuration.
		Locale locale = mContext.getResources().getConfiguration().locale;
		Locale.setDefault(locale);
		// The dialog opens on today's date. c is then reused to hold the picked date.
		final Calendar c = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(
				mContext,
				android.R.style.Theme_Holo_Light_Dialog,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, as Calendar expects, so it is passed through
						// without adding one.
						c.set(year, monthOfYear, dayOfMonth);
						// id must name a TextView in the Activity's current view tree; a missing
						// id gives a NullPointerException on setText.
						TextView tv = (TextView) mContext.findViewById(id);
						tv.setText(DateFormat.format("yyy-MM-dd", c));
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
				.get(Calendar.DAY_OF_MONTH));
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setTitle("选择时间");
		dialog.show();
	}
	
	/**
	 * 功能：选择单选对话框
	 */
	public static void showSingleChoiceDialog(final Activity mContext,
			final String[] single_list, final int[] chiId,final int id) {
		// Tapping an item commits it at once, with no confirm step. The only button, 取 消, just
		// closes the dialog and records nothing.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
				android.R.style.Theme_Holo_Light_Dialog);
		builder.setTitle("请选择");
		// Item 0 is shown as checked when the dialog opens, but nothing is written until an item
		// is tapped.
		builder.setSingleChoiceItems(single_list, 0,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						TextView tv = (TextView) mContext.findViewById(id);
						tv.setText(single_list[which]);
						if (ApprovalProcessActivity.hashProcess.containsKey(id))
							ApprovalProcessActivity.hashProcess.remove(id);
						// The id value is stored as a string. For example, which=2 with
						// chiId={7,9,12} stores "12" under id. chiId must have an entry for each
						// list item.
						ApprovalProcessActivity.hashProcess.put(id, chiId[which]+"");
						dialog.dismiss();
					}
				});
		builder.setPositiveButton("取 消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.show();
		// With more than five items the window height is capped at 800 raw pixels (not dp). It is
		// set after show() so it overrides the size the window took when shown.
		if (single_list.length > 5) {
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.height = 800;
			dialogWindow.setAttributes(lp);
		}
	}

	/**
	 * 功能：选择多选对话框
	 */
	public static void showMultiselectDialog(final Activity mContext,
			final String[] multiselect_list, final boolean[] flags,
			final int[] chiId,
			final int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
				android.R.style.Theme_Holo_Light_Dialog);
		builder.setTitle("请选择");
		// flags gives the initial checks and is changed in place on every toggle. The caller's
		// array therefore reflects unconfirmed toggles even when the dialog is closed without
		// pressing 确 定.
		builder.setMultiChoiceItems(multiselect_list, flags,
				new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
						flags[which] = isChecked;
					}
				});
		builder.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String result = "";
				String chilId ="";
				// Collects the checked items in list order. For example, a list of {A,B,C} with
				// flags {true,false,true} and chiId {4,5,6} gives result "A、C、" and chilId "4,6,".
				for (int i = 0; i < flags.length; i++) {
					if (flags[i]) {
						result += multiselect_list[i] + "、";
						chilId += chiId[i]+",";
					}
				}
				TextView tv = (TextView) mContext.findViewById(id);
				// If nothing is checked, the TextView is emptied and the id leaves hashProcess.
				if (!result.equals("")) {
					// Each substring drops the single trailing separator, so the text shown is
					// "A、C" and the stored ids are "4,6".
					tv.setText(result.substring(0, result.length() - 1));
					chilId = chilId.substring(0, chilId.length()-1);
					if (ApprovalProcessActivity.hashProcess.containsKey(id))
						ApprovalProcessActivity.hashProcess.remove(id);
					ApprovalProcessActivity.hashProcess.put(id, chilId);
				} else {
					tv.setText("");
					ApprovalProcessActivity.hashProcess.remove(id);
				}
				dialog.dismiss();
			}
		});
		Dialog dialog = builder.create();
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.show();
		// Same 800-pixel height cap as the single-choice dialog, applied after show().
		if (multiselect_list.length > 5) {
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.height = 800;
			dialogWindow.setAttributes(lp);
		}
	}

	/**
	 * 金额输入过滤：以 "." 开头时补 "0"，小数点后最多两位
	 */
	public static class InputMoney implements InputFilter {
		/**
		 * The EditText the filter rewrites when a leading "." is typed. It must be the same field
		 * the filter is installed on.
		 */
		private EditText money;


		public InputMoney(EditText money) {
			this.money = money;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// A lone "." inserted at position 0 makes the field show "0." followed by the old
			// text, with the cursor after the point; an empty field becomes "0.". The setText call
			// passes through this filter again, but its source is not a lone ".", so it does not
			// recurse.
			if (source.toString().equals(".") && dstart == 0 && dend == 0){
				money.setText("0" + source + dest);
				money.setSelection(2);
			}
			// Rejects an insertion when the text already has two or more digits after the point
			// and the insertion point is among the last two characters. For example, with dest
			// "12.34" the point is at 2 and 5-2=3>2. Typing at dstart 5 gives 5-5=0<3, so it is
			// blocked. Typing at dstart 1 gives 5-1=4, so the integer part can still be edited.
			// With dest "12.3", 4-2=2 is not >2, so the second decimal is allowed.
			if (((dest.toString()).indexOf(".") != -1
					&& (dest.length() - (dest.toString()).indexOf(".") > 2) && (dest
					.length() - dstart < 3))) {
				return "";
			} else {
				// null tells the framework to keep the source unchanged.
				return null;
			}
		}
	}

}
