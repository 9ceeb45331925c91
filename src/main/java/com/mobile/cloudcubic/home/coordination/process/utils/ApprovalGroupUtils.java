/*
 * Builds the rows of an approval form as Android views: a label with a value and an optional 18dp
 * icon on the right, plain and money input fields, a photo grid row, a multi-line input and an
 * inflated list section. It also opens date, single-choice and multi-choice dialogs. Each dialog
 * finds its target TextView through the Activity by view id and writes the picked text there; the
 * two choice dialogs also store the picked ids in ApprovalProcessActivity.hashProcess under that
 * same view id. Several rows are cast to View.OnClickListener, so the Activity passed in must
 * implement it or a ClassCastException is thrown at build time.
 */
package com.mobile.cloudcubic.home.coordination.process.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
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
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 描述: 显示的条目内容工具类
 */
public class ApprovalGroupUtils {

    /**
     * 组装一行视图：标签、内容和后图
     *
     * @param mContext
     * @param width
     * @param height
     * @param color
     * @param lable
     * @param Content
     * @param draw
     * @return
     */
    public static LinearLayout getOptionalGroup1(Activity mContext, int width, int height, int color, TextView lable, TextView Content, View draw) {
        // The label gets weight 0.3 with wrap_content, but Content and draw are added with
        // whatever layout params they already carry, so the caller must size those two itself.
        LinearLayout layout = ViewUtils.getLinearLayout(mContext, width, height, color);
        LinearLayout.LayoutParams lableParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lableParams.weight = (float) 0.3;
        lable.setLayoutParams(lableParams);
        layout.addView(lable);
        layout.addView(Content);
        layout.addView(draw);
        return layout;
    }

    /**
     * 单选多选的内容编辑
     *
     * @param mContext
     * @param relaId
     * @param TextId
     * @param draw
     * @param title
     * @param hint
     * @param contentStr
     * @return
     */
    public static RelativeLayout getChoiceGroup(Activity mContext, int relaId, int TextId, View draw, String title, String hint, String contentStr) {
        /**外部容器*/
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.transparent));
        // Every row built in this class hands its clicks to the Activity's one onClick, so this id
        // is how that handler can tell the rows apart.
        layout.setId(relaId);
        /**标题文字*/
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), ViewGroup.LayoutParams.WRAP_CONTENT);
        lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The title is given the fixed id 100000003 so the content's RIGHT_OF rule can refer to
        // it. RelativeLayout resolves such rules only among its own children, so each row reuses
        // the id without clashing with the others.
        layout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, title), lableParams);
        /**内容文字*/
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.55), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The value takes the 0.55 share from Utils.getUISize, next to the title's 0.25 share,
        // which leaves room for the icon on the right.
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // TextId is the id the dialog methods below use with findViewById to rewrite this text.
        // contentStr is set after construction so that a row can be rebuilt showing a saved value.
        TextView textView = ViewUtils.getTextView(mContext, TextId, mContext.getResources().getColor(R.color.purpose_important_color_212121), 15, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, hint);
        textView.setText(contentStr);
        textView.setGravity(Gravity.RIGHT);
        layout.addView(textView, contentParams);
        /**后图*/
        RelativeLayout.LayoutParams drawParams = new RelativeLayout.LayoutParams(ViewUtils.dip2px(mContext, 18), ViewUtils.dip2px(mContext, 18));
        drawParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // -1 is RelativeLayout.TRUE, which switches the ALIGN_PARENT_RIGHT rule on.
        drawParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        // The icon is optional; without it the value keeps its width and nothing sits at the right
        // edge.
        if (draw != null)
            layout.addView(draw, drawParams);
        layout.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12));
        // This cast fails with a ClassCastException unless the Activity implements
        // View.OnClickListener.
        layout.setOnClickListener((View.OnClickListener) mContext);
        return layout;
    }

    /**
     * @param mContext
     * @param relaId
     * @param TextId
     * @param draw
     * @param title
     * @param number
     * @param linear
     * @return
     */
    public static GridView getChoicePhotoGroup(Activity mContext, int relaId, int TextId, View draw, String title, int number, LinearLayout linear) {
        /*外部容器*/
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.transparent));
        // Unlike the other rows, the title here uses the important (dark) color and not the
        // auxiliary grey.
        layout.setId(relaId);
        /*标题文字*/
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), ViewGroup.LayoutParams.WRAP_CONTENT);
        lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The title gets the same fixed sibling id 100000003 as in the other rows.
        layout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.purpose_important_color_212121), 15, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, title), lableParams);
        /*内容文字*/
        GridView gridView = ViewUtils.getHorizontalScrollView(mContext, number, mContext.getResources().getColor(R.color.transparent), layout);
        /*后图*/
        RelativeLayout.LayoutParams drawParams = new RelativeLayout.LayoutParams(ViewUtils.dip2px(mContext, 18), ViewUtils.dip2px(mContext, 18));
        drawParams.addRule(RelativeLayout.CENTER_VERTICAL);
        drawParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        if (draw != null)
            layout.addView(draw, drawParams);
        layout.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12));
        layout.setOnClickListener((View.OnClickListener) mContext);
        // The row is added to the caller's container here, and only the GridView is returned, so
        // the caller keeps no direct handle on the row itself.
        linear.addView(layout);
        return gridView;
    }

    /**
     * 点击详情的内容编辑
     *
     * @param mContext
     * @param title
     * @param hint
     * @return
     */
    public static RelativeLayout getDetailsGroup(Activity mContext, String title, String hint) {
        /**外部容器*/
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.transparent));
        /**标题文字*/
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The row gets no id of its own and no icon. The title and value shares (0.25 and 0.75)
        // add up to the whole width.
        lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, title), lableParams);
        /**内容文字*/
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The value uses the fixed id 10000005 instead of a caller-supplied id, so a dialog cannot
        // be pointed at it per row. hint is used both as the hint argument and as the shown text.
        TextView posiText = ViewUtils.getTextView(mContext, 10000005, mContext.getResources().getColor(R.color.purpose_important_color_212121), 15, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, hint);
        posiText.setText(hint);
        posiText.setGravity(Gravity.RIGHT);
        layout.addView(posiText, contentParams);
        layout.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12));
        layout.setOnClickListener((View.OnClickListener) mContext);
        return layout;
    }

    /**
     * 单选多选的内容编辑
     *
     * @param mContext
     * @param relaId
     * @param TextId
     * @param draw
     * @param title
     * @param hint
     * @param contentStr
     * @return
     */
    public static RelativeLayout getPositionGroup(Activity mContext, int relaId, int TextId, View draw, String title, String hint, String contentStr) {
        /*外部容器*/
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, DynamicView.dynamicWidth(mContext), ViewGroup.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.transparent));
        // The width comes from DynamicView.dynamicWidth and not MATCH_PARENT, so the row is sized
        // in pixels ahead of layout.
        layout.setId(relaId);
        /*标题文字*/
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), ViewGroup.LayoutParams.WRAP_CONTENT);
        lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, title), lableParams);
        /*内容文字*/
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.57), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Without an icon the value widens from a 0.57 to a 0.63 share, taking the space the 18dp
        // icon would have used.
        if (draw == null) {
            contentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.63), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView posiText = ViewUtils.getTextView(mContext, TextId, mContext.getResources().getColor(R.color.purpose_important_color_212121), 15, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, hint);
        // Long values stay on one line and are cut with an ellipsis at the end instead of wrapping
        // and making the row taller.
        posiText.setSingleLine();
        posiText.setEllipsize(TextUtils.TruncateAt.END);
        posiText.setGravity(Gravity.RIGHT);
        posiText.setText(contentStr);
        layout.addView(posiText, contentParams);
        /*后图*/
        RelativeLayout.LayoutParams drawParams = new RelativeLayout.LayoutParams(ViewUtils.dip2px(mContext, 18), ViewUtils.dip2px(mContext, 18));
        drawParams.addRule(RelativeLayout.CENTER_VERTICAL);
        drawParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        if (draw != null)
            layout.addView(draw, drawParams);
        layout.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12));
        layout.setOnClickListener((View.OnClickListener) mContext);
        return layout;
    }

    /**
     * 单选多选的内容编辑
     *
     * @param mContext
     * @param relaId
     * @param TextId
     * @param draw
     * @param title
     * @param hint
     * @param contentStr
     * @return
     */
    public static RelativeLayout getGroup(Activity mContext, int relaId, int TextId, View draw, String title, String hint, String contentStr) {
        /*外部容器*/
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, DynamicView.dynamicWidth(mContext), ViewGroup.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.transparent));
        // Same layout as getChoiceGroup, except that the outer width is DynamicView.dynamicWidth
        // instead of MATCH_PARENT.
        layout.setId(relaId);
        /*标题文字*/
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), ViewGroup.LayoutParams.WRAP_CONTENT);
        lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, title), lableParams);
        /*内容文字*/
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.55), ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView posiText = ViewUtils.getTextView(mContext, TextId, mContext.getResources().getColor(R.color.purpose_important_color_212121), 15, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, hint);
        posiText.setText(contentStr);
        posiText.setGravity(Gravity.RIGHT);
        layout.addView(posiText, contentParams);
        /*后图*/
        RelativeLayout.LayoutParams drawParams = new RelativeLayout.LayoutParams(ViewUtils.dip2px(mContext, 18), ViewUtils.dip2px(mContext, 18));
        drawParams.addRule(RelativeLayout.CENTER_VERTICAL);
        drawParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        if (draw != null)
            layout.addView(draw, drawParams);
        layout.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12));
        layout.setOnClickListener((View.OnClickListener) mContext);
        return layout;
    }

    /**
     * 单组EditText输入操作
     *
     * @param mContext
     * @param relaId
     * @param editId
     * @param title
     * @param hint
     * @param line
     * @param contentStr
     * @return
     */
    public static RelativeLayout getMoneySingleInputGroup(Activity mContext, int relaId, int editId, String title, String hint, int line, String contentStr) {
        /**外部容器*/
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.transparent));
        layout.setId(relaId);
        /**标题文字*/
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), ViewGroup.LayoutParams.WRAP_CONTENT);
        lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Although the title view is built as MATCH_PARENT, addView with lableParams replaces
        // those params, so the title is really 0.25 wide. The fixed id 100000049 is the anchor for
        // the edit field's RIGHT_OF rule.
        layout.addView(ViewUtils.getHintTextView(mContext, 100000049, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, title), lableParams);
        /**内容文字*/
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000049);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        EditText edit = ViewUtils.getEditText(mContext, editId, mContext.getResources().getColor(R.color.purpose_important_color_212121), 15, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, hint, line);
        edit.setText(contentStr);
        edit.setGravity(Gravity.RIGHT);
        // A numeric keypad that also allows a decimal point; the filter below then limits the
        // format.
        edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // setFilters replaces the whole filter array, so any filter that ViewUtils.getEditText may
        // have set on this field is dropped. No click listener is set on this row, so taps reach
        // the EditText.
        edit.setFilters(new InputFilter[]{new InputMoney(edit)});
        layout.addView(edit, contentParams);
        layout.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12));
        return layout;
    }

    /**
     * 金额输入过滤：开头输入"."时补0，小数点后最多两位
     */
    public static class InputMoney implements InputFilter {


        /**
         * The filter keeps its EditText so it can rewrite the whole text when a leading "." is
         * typed; each instance belongs to one field.
         */
        private EditText money;

        public InputMoney(EditText money) {
            this.money = money;
        }

        /**
         * Returning null keeps the typed text as it is, while returning "" drops it. First case: a
         * "." inserted at position 0 rewrites the field to "0" + "." + old text and puts the
         * cursor at index 2, so "5" becomes "0.5" with the cursor after "0.". Second case: an
         * insert is rejected when the text already has at least two digits after its dot and the
         * insert point is among the last two characters. With "12.34" (length 5, dot at 2),
         * inserts at 5 or 3 are refused (5-5=0 and 5-3=2, both under 3), while an insert at 2
         * (5-2=3) is allowed, so integer digits can still be added.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                   int dend) {
            if (source.toString().equals(".") && dstart == 0 && dend == 0) {
                money.setText("0" + source + dest);
                money.setSelection(2);
            }
            String dValue = dest.toString();
            if (dValue.indexOf(".") != -1 && (dest.length() - dValue.indexOf(".") > 2) && dest.length() - dstart < 3) {
                return "";
            }
            return null;
        }
    }

    /**
     * 单组EditText输入操作
     *
     * @param mContext
     * @param relaId
     * @param editId
     * @param title
     * @param hint
     * @param line
     * @param contentStr
     * @return
     */
    public static RelativeLayout getSingleInputGroup(Activity mContext, int relaId, int editId, String title, String hint, int line, String contentStr) {
        /**外部容器*/
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.transparent));
        layout.setId(relaId);
        /**标题文字*/
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), ViewGroup.LayoutParams.WRAP_CONTENT);
        lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Same layout as the money row, but with its own title id 100000004, no input type and no
        // filter, so any text is accepted.
        layout.addView(ViewUtils.getHintTextView(mContext, 100000004, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, title), lableParams);
        /**内容文字*/
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000004);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The text color is the wuse41 resource and not the dark color used by the money field.
        EditText edit = ViewUtils.getEditText(mContext, editId, mContext.getResources().getColor(R.color.wuse41), 15, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, hint, line);
        edit.setText(contentStr);
        edit.setGravity(Gravity.RIGHT);
        layout.addView(edit, contentParams);
        layout.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12));
        return layout;
    }

    /**
     * @param str 原字符串
     * @return String 过滤特殊字符后的字符串
     * @throws PatternSyntaxException
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // 清除掉所有特殊字符
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        // Keeps only ASCII letters, digits and characters in U+4E00 to U+9FA5, and removes
        // everything else, spaces included. For example, "a-b 中1!" becomes "ab中1". The pattern is
        // compiled again on every call.
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * 多行文本框提交操作
     *
     * @param mContext
     * @param linearId
     * @param editId
     * @param title
     * @param hint
     * @param line
     * @param contentStr
     * @return
     */
    public static LinearLayout getMultipleLineInputGroup(Activity mContext, int linearId, int editId, String title, String hint, int line, String contentStr) {
        /**外部容器*/
        LinearLayout layout = ViewUtils.getLinearLayout(mContext, DynamicView.dynamicWidth(mContext), ViewGroup.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.transparent));
        layout.setId(linearId);
        // Vertical, so the title sits above the input instead of beside it.
        layout.setOrientation(LinearLayout.VERTICAL);
        // The title and the edit field below are both dynamicWidth minus 48dp wide.
        layout.addView(ViewUtils.getTitleHintTextView(mContext, 100000005, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, DynamicView.dynamicWidth(mContext) - ViewUtils.dip2px(mContext, 48), ViewGroup.LayoutParams.WRAP_CONTENT, title));
        /**内容文字*/
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(DynamicView.dynamicWidth(mContext) - ViewUtils.dip2px(mContext, 48), ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 12dp gap between the title and the input; these params replace the width passed to
        // getEditText (it is the same value).
        contentParams.topMargin = ViewUtils.dip2px(mContext, 12);
        EditText edit = ViewUtils.getEditText(mContext, editId, mContext.getResources().getColor(R.color.wuse41), 15, DynamicView.dynamicWidth(mContext) - ViewUtils.dip2px(mContext, 48), ViewGroup.LayoutParams.WRAP_CONTENT, hint, line);
        edit.setText(contentStr);
        layout.addView(edit, contentParams);
        layout.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12));
        return layout;
    }

    /**
     * 加载可动态添加条目的列表视图，并添加到容器中
     *
     * @param mContext
     * @param linearLayout
     * @param hintStr
     * @return
     */
    public static ListViewScroll getDynamicGroup(Activity mContext, LinearLayout linearLayout, String hintStr) {
        /**操作视图*/
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_coordination_process_approvalprocess_group_item, null);
        // Inflated with a null root, so the root's layout_ attributes in the XML are not applied,
        // and addView below gives the view the container's default params.
        ListViewScroll listView = view.findViewById(R.id.approvalprocess_groud_list);
        LinearLayout mApprovalProcessLinear = view.findViewById(R.id.approvalprocess_linear);
        TextView mAddContentHintTx = view.findViewById(R.id.add_content_hint_tx);
        mAddContentHintTx.setText(hintStr);
        // The add area's clicks go to the Activity. Every section built here has this same view
        // id, so the handler cannot tell two such sections apart by id alone.
        mApprovalProcessLinear.setOnClickListener((View.OnClickListener) mContext);
        linearLayout.addView(view);
        // The list is returned so the caller can fill it, for example by setting an adapter.
        return listView;
    }

    /**
     * 弹出日期对话框
     *
     * @param mContext
     * @param id
     */
    public static void showDataTimeDialog(Activity mContext, final int id) {
        // 设置语言环境
        Locale locale = mContext.getResources().getConfiguration().locale;
        // Locale.setDefault changes the default for the whole process, not just this dialog, so
        // later formatting elsewhere also uses the resource locale.
        Locale.setDefault(locale);
        // A new Calendar holding the current time, so the picker opens on today's date. The
        // listener captures it and overwrites it when a date is picked.
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(mContext, android.R.style.Theme_Holo_Light_Dialog,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // 修改日历控件的年，月，日，并更新TextView的显示
                        c.set(year, monthOfYear, dayOfMonth);
                        // The id must name a TextView in this Activity's content; otherwise
                        // findViewById gives null and setText throws.
                        TextView tv = mContext.findViewById(id);
                        // monthOfYear from the picker is zero-based, like Calendar's month, so it
                        // is passed to set unchanged. Android's DateFormat writes the year in full
                        // when more than two y letters are given.
                        tv.setText(DateFormat.format("yyy-MM-dd", c));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.setTitle("选择时间");
        dialog.show();
    }

    /**
     * 单选弹出对话框
     *
     * @param single_list
     * @param id
     */
    public static void showSingleChoiceDialog(Activity mContext, final String[] single_list, final int[] chiId, final int id) {
        // single_list and chiId are parallel arrays: item i is shown as single_list[i] and stored
        // as chiId[i].
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("请选择");
        //第二个参数是默认选项，此处设置为0
        builder.setSingleChoiceItems(single_list, 0,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        TextView tv = mContext.findViewById(id);
                        tv.setText(single_list[which]);
                        if (ApprovalProcessActivity.hashProcess.containsKey(id)) {
                            ApprovalProcessActivity.hashProcess.remove(id);
                        }
                        // The chosen id is stored as a string in the static hashProcess under the
                        // target view's id, replacing any earlier choice for that field.
                        ApprovalProcessActivity.hashProcess.put(id, "" + chiId[which]);
                        dialog.dismiss();
                    }
                }
        );
        // This positive button only closes the dialog, so cancelling leaves both the TextView and
        // hashProcess as they were.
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
        // With more than five items the window height is fixed at 800 pixels (not dp), so the list
        // scrolls. It is set after show() through setAttributes so the open window picks it up.
        if (single_list.length > 5) {
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.height = 800; //设置高度
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * 多选弹出对话框
     *
     * @param multiselect_list
     * @param flags
     * @param id
     */
    public static void showMultiselectDialog(Activity mContext, final String[] multiselect_list, final boolean[] flags, final int[] chiId, final int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("请选择");
        // flags is both the initial checked state and the live state: each toggle writes into the
        // caller's array at once, even if the dialog is later closed without pressing confirm.
        builder.setMultiChoiceItems(multiselect_list, flags,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which,
                                        boolean isChecked) {
                        flags[which] = isChecked;
                    }
                });
        //添加确定按钮点击事件
        builder.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String result = "";
                String chilId = "";
                // flags.length drives the loop, so multiselect_list and chiId must be at least
                // that long. For example, items {A,B,C} with ids {7,8,9} and flags
                // {true,false,true} give "A、C" shown and "7,9" stored, once the trailing "、" and
                // "," are cut off below.
                for (int i = 0; i < flags.length; i++) {
                    if (flags[i] == true) {
                        result += multiselect_list[i] + "、";
                        chilId += chiId[i] + ",";
                    }
                }
                TextView tv = mContext.findViewById(id);
                // When nothing is checked, the TextView is emptied and the id leaves hashProcess.
                if (!result.equals("")) {
                    tv.setText(result.substring(0, result.length() - 1));
                    chilId = chilId.substring(0, chilId.length() - 1);
                    if (ApprovalProcessActivity.hashProcess.containsKey(id)) {
                        ApprovalProcessActivity.hashProcess.remove(id);
                    }
                    ApprovalProcessActivity.hashProcess.put(id, "" + chilId);
                } else {
                    tv.setText("");
                    ApprovalProcessActivity.hashProcess.remove(id);
                }
                dialog.dismiss();
            }
        });
        // There is no cancel button; only the confirm button writes results, and back or an
        // outside tap just closes the dialog.
        Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.show();
        // Same height rule as the single-choice dialog: more than five items fixes the window at
        // 800 pixels after show().
        if (multiselect_list.length > 5) {
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.height = 800; //设置高度
            dialogWindow.setAttributes(lp);
        }
    }


}
