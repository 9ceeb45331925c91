/*
 * Builds the rows of the approval-process screen in code and opens the date, single-choice and
 * multi-choice dialogs that fill them. Most row builders create a RelativeLayout or LinearLayout
 * holding a label and a content view, give it padding, and pass the host Activity to
 * setOnClickListener, so that Activity must implement View.OnClickListener. Input rows register
 * their EditText in the static map ApprovalProcessActivity.hashEditView. The id-based dialogs
 * write the chosen text into the TextView found by id and store the chosen ids in the static map
 * ApprovalProcessActivity.hashProcess. The overloads that take a ProcessGroupType, a Process and
 * an index write into the Process entity instead, put it back in groupType.mProcess and refresh
 * the ApprovalGroupAdapter.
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
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.mobile.cloudcubic.home.coordination.process.adapter.ApprovalGroupAdapter;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.coordination.process.entity.ProcessGroupType;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * @Description:审批流程页面界面控件
 */
public class ControlGroupUtils {
    /**
     * @param mContext
     * @param width    组建宽度
     * @param height   组建高度
     * @param color    组件背景颜色
     * @param lable    标签控件
     * @param Content  内容控件
     * @param draw     右侧图片控件
     * @return
     */
    public static LinearLayout getOptionalGroup1(Activity mContext, int width, int height, int color, TextView lable, TextView Content, View draw) {
        // The label gets weight 0.3, so it takes a share of any spare space along the layout's
        // orientation. Content and draw keep whatever layout params they already carry, and the
        // children are added in label, content, icon order.
        LinearLayout layout = ViewUtils.getLinearLayout(mContext, width, height, color);
        // The label wraps its content, so it gets a size even before it has been laid out.
        LinearLayout.LayoutParams lableParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lableParams.weight = (float) 0.3;
        lable.setLayoutParams(lableParams);
        layout.addView(lable);
        layout.addView(Content);
        layout.addView(draw);
        return layout;
    }

    /**
     * @param mContext
     * @param relaId   自定义组建ID
     * @param TextId   定义组建子控件TEXTID
     * @param draw     右侧控件
     * @param title    标签标题
     * @param hint     文本内容
     * @return
     */
    public static RelativeLayout getChoiceGroup(Activity mContext, int relaId, int TextId, View draw, String title, String hint) {
        // Each choice row is its own RelativeLayout, so RIGHT_OF resolves the fixed label id
        // 100000003 only among this row's children, even though every row reuses that id.
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, mContext.getResources().getColor(R.color.transparent));
        // The row itself receives clicks, so relaId is the id that the Activity's onClick sees for
        // this row.
        layout.setId(relaId);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, title), lableParams);

        // The content width is Utils.getUISize with factor 0.55 and follows a label of factor
        // 0.25. The id-based dialogs below look up their TextView by id, so TextId is the value to
        // pass to them.
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.55), RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(ViewUtils.getTextView(mContext, TextId, mContext.getResources().getColor(R.color.purpose_important_color_212121), 15, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, hint, 5), contentParams);

        RelativeLayout.LayoutParams drawParams = new RelativeLayout.LayoutParams(ViewUtils.dip2px(mContext, 18), ViewUtils.dip2px(mContext, 18));
        drawParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // -1 is RelativeLayout.TRUE, the anchor value that switches on a boolean rule such as
        // ALIGN_PARENT_RIGHT.
        drawParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        // A null draw leaves the row without a right-hand icon. The content keeps its fixed width
        // either way.
        if (draw != null) {
            layout.addView(draw, drawParams);
        }
        layout.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12));
        // If the Activity does not implement View.OnClickListener, the cast throws
        // ClassCastException. It is caught here, so the row is still returned, only without a
        // click listener.
        try {
            layout.setOnClickListener((View.OnClickListener) mContext);
        }catch (Exception e){
            e.printStackTrace();
        }
        return layout;
    }
    /**
     * @param mContext
     * @param relaId   自定义组建ID
     * @param TextId   定义组建子控件TEXTID
     * @param draw     右侧控件
     * @param title    标签标题
     * @param hint     文本内容
     * @return
     */
    public static RelativeLayout getChoiceExcessGroup(Activity mContext, int relaId, int TextId, View draw, String title, String hint) {
        // Same row as getChoiceGroup, except that the content TextView is narrower, factor 0.45
        // instead of 0.55.
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, mContext.getResources().getColor(R.color.transparent));
        layout.setId(relaId);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, title), lableParams);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.45), RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(ViewUtils.getTextView(mContext, TextId, mContext.getResources().getColor(R.color.purpose_important_color_212121), 15, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, hint, 5), contentParams);

        RelativeLayout.LayoutParams drawParams = new RelativeLayout.LayoutParams(ViewUtils.dip2px(mContext, 18), ViewUtils.dip2px(mContext, 18));
        drawParams.addRule(RelativeLayout.CENTER_VERTICAL);
        drawParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        if (draw != null) {
            layout.addView(draw, drawParams);
        }
        layout.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12));
        try {
            layout.setOnClickListener((View.OnClickListener) mContext);
        }catch (Exception e){
            e.printStackTrace();
        }
        return layout;
    }

    /**
     * @param mContext
     * @param relaId
     * @param draw
     * @param title
     * @param linear
     * @return
     */
    public static GridView getChoicePhotoGroup(Activity mContext, int relaId, int TextId, View draw, String title, int number, LinearLayout linear) {
        // The row is added to linear at the end of this method and only the GridView is returned.
        // The caller gets the grid, and reaches the row through linear or relaId.
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                mContext.getResources().getColor(R.color.transparent));
        layout.setId(relaId);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor
                (R.color.purpose_important_color_212121), 15, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams
                .WRAP_CONTENT, title), lableParams);

        // The grid is built by ViewUtils.getHorizontalScrollView from number and this row, before
        // the right icon is added.
        GridView gridView = ViewUtils.getHorizontalScrollView(mContext, number, mContext.getResources().getColor
                (R.color.transparent), layout);

        RelativeLayout.LayoutParams drawParams = new RelativeLayout.LayoutParams(ViewUtils.dip2px(mContext, 18), ViewUtils.dip2px(mContext,
                18));
        drawParams.addRule(RelativeLayout.CENTER_VERTICAL);
        drawParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        if (draw != null) {
            layout.addView(draw, drawParams);
        }
        layout.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px
                (mContext, 12));
        // This cast has no try, so an Activity that does not implement View.OnClickListener throws
        // ClassCastException here, before the row is added to linear.
        layout.setOnClickListener((View.OnClickListener) mContext);
        linear.addView(layout);
        return gridView;
    }

    /**
     * 显示没有任何功能时候显示
     *
     * @param mContext
     * @param title
     * @return
     */
    public static RelativeLayout getDetailsGroup(Activity mContext, String title, String hint) {
        // Read-only row. No id is set on the row, and the value TextView always gets id 10000005,
        // so several detail rows on one screen carry the same id.
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                mContext.getResources().getColor(R.color.transparent));
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color
                .purpose_auxiliary_color_9e9e9e), 15, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, title), lableParams);

        // The label factor 0.25 plus the value factor 0.75 make up the full getUISize width. The
        // value is right-aligned inside its box by gravity.
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.75), RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView posiText = ViewUtils.getTextView(mContext, 10000005, mContext.getResources().getColor(R.color
                .purpose_important_color_212121), 15, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, hint);
        posiText.setText(hint);
        posiText.setGravity(Gravity.RIGHT);
        layout.addView(posiText, contentParams);
        layout.setPadding(ViewUtils.dip2px(mContext, 20), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 20), ViewUtils.dip2px
                (mContext, 12));
        // Clicks on the row go to the Activity, which must implement View.OnClickListener or this
        // cast throws.
        layout.setOnClickListener((View.OnClickListener) mContext);
        return layout;
    }

    /**
     * 显示没有任何功能时候显示
     *
     * @param mContext
     * @param title
     * @return
     */
    public static RelativeLayout getDetailsGroup(Activity mContext, String title, String hint, int size) {
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                mContext.getResources().getColor(R.color.transparent));
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color
                .purpose_auxiliary_color_9e9e9e), 15, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams .WRAP_CONTENT, title
        ), lableParams);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.75), RelativeLayout
                .LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView posiText = ViewUtils.getTextView(mContext, 10000005, mContext.getResources().getColor(R.color
                .purpose_important_color_212121), 15, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, hint);
        posiText.setText(hint);
        posiText.setGravity(Gravity.RIGHT);
        layout.addView(posiText, contentParams);
        // This is the only difference from the two-string getDetailsGroup: the padding is size dp
        // on all four sides, instead of 20 dp left and right and 12 dp top and bottom.
        layout.setPadding(ViewUtils.dip2px(mContext, size), ViewUtils.dip2px(mContext, size), ViewUtils.dip2px(mContext, size), ViewUtils.dip2px(mContext, size));
        layout.setOnClickListener((View.OnClickListener) mContext);
        return layout;
    }

    /**
     * @param mContext
     * @param relaId   自定义组建ID
     * @param TextId   定义组建子控件TEXTID
     * @param draw     右侧控件
     * @param title    标签标题
     * @param hint     文本内容
     * @return
     */
    public static RelativeLayout getPositionGroup(Activity mContext, int relaId, int TextId, View draw, String title, String hint) {
        // Row with a right-aligned, single-line value. The id-based dialogs can target the value
        // through TextId.
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, mContext.getResources().getColor(R.color.transparent));
        layout.setId(relaId);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, title), lableParams);

        // With an icon the value box uses factor 0.57. Without one it widens to 0.63, taking up
        // the space the 18 dp icon would occupy.
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.57), RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (draw == null) {
            contentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.63), RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView posiText = ViewUtils.getTextView(mContext, TextId, mContext.getResources().getColor(R.color.purpose_important_color_212121), 15, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, hint);
        // Long values are cut to one line with an ellipsis at the end instead of wrapping, so the
        // row keeps a one-line height.
        posiText.setSingleLine();
        posiText.setEllipsize(TextUtils.TruncateAt.END);
        posiText.setGravity(Gravity.RIGHT);
        layout.addView(posiText, contentParams);

        RelativeLayout.LayoutParams drawParams = new RelativeLayout.LayoutParams(ViewUtils.dip2px(mContext, 18), ViewUtils.dip2px(mContext, 18));
        drawParams.addRule(RelativeLayout.CENTER_VERTICAL);
        drawParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        if (draw != null) {
            layout.addView(draw, drawParams);
        }
        layout.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12));
        // Unlike getChoiceGroup, this cast is not caught.
        layout.setOnClickListener((View.OnClickListener) mContext);
        return layout;
    }

    /**
     * @param mContext
     * @param relaId   关联控件ID
     * @param editId   金额输入框ID
     * @param title ：说明
     * @param hint     提示编辑内容
     * @return
     */
    public static RelativeLayout getMoneySingleInputGroup(Activity mContext, int relaId, int editId, String title, String hint, int line) {
        // Money row. The field accepts a number with a decimal point, and InputMoney limits what
        // can be typed after the point.
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.transparent));
        layout.setId(relaId);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // This label has id 100000049, distinct from the 100000003 used by the choice rows, and
        // the edit is placed RIGHT_OF it.
        layout.addView(ViewUtils.getHintTextView(mContext, 100000049, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, title), lableParams);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.63), RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000049);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        EditText edit = ViewUtils.getEditText(mContext, editId, mContext.getResources().getColor(R.color.purpose_important_color_212121), 15, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, hint, line);
        // Only this builder checks hashEditView for null. The single-line and multi-line builders
        // call put directly, so for them the map must already exist.
        if (ApprovalProcessActivity.hashEditView != null) {
            ApprovalProcessActivity.hashEditView.put(editId, edit);
        }
        // The keyboard offers digits and a decimal point. The decimal limit comes from the filter,
        // not from the input type.
        edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // setFilters sets the whole filter array, so InputMoney becomes the edit's only filter. It
        // keeps a reference to the edit so that it can rewrite a leading point.
        edit.setFilters(new InputFilter[]{new InputMoney(edit)});
        edit.setGravity(Gravity.RIGHT);
        layout.addView(edit, contentParams);
        layout.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12));
        // The row gets no click listener. Taps go to the EditText itself.
        return layout;
    }

    /**
     * @param mContext
     * @param relaId   关联控件ID
     * @param editId   输入框ID
     * @param title  ：说明
     * @param hint     提示编辑内容
     * @return
     */
    public static RelativeLayout getSingleInputGroup(Activity mContext, int relaId, int editId, String title, String hint, int line) {
        // Same layout as the money row, but with label id 100000004, a value factor of 0.6 and
        // free text without an input filter. A TextWatcher strips three characters instead.
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.transparent));
        layout.setId(relaId);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(ViewUtils.getHintTextView(mContext, 100000004, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, title), lableParams);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.6), RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000004);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        EditText edit = ViewUtils.getEditText(mContext, editId, mContext.getResources().getColor(R.color.purpose_important_color_212121), 15, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, hint, line);
        // hashEditView must be non-null here, otherwise put throws NullPointerException.
        ApprovalProcessActivity.hashEditView.put(editId, edit);

        // 过滤掉 | ^ $ 字符
        edit.addTextChangedListener(new TextWatcher() {
            // tmp holds the filtered text. afterTextChanged sets it back only when a banned
            // character was removed, so its own setText, which re-enters this watcher, stops at
            // the next pass.
            String tmp = "";
            String digits = "|^$";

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
                String str = s.toString();
                // Only an edit that brought a banned character ends in a setText.
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < str.length(); i++) {
                    // A character is kept when indexOf returns -1, meaning it is none of the three
                    // banned characters. For example, "a|b$" becomes "ab".
                    if (digits.indexOf(str.charAt(i)) < 0)
                        sb.append(str.charAt(i));
                }
                tmp = sb.toString();
                if (!str.equals(tmp)) {
                    edit.setText(tmp);
                }
            }
        });
        edit.setGravity(Gravity.RIGHT);
        layout.addView(edit, contentParams);

        layout.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12));
        return layout;
    }

    /**
     * 过滤表情特殊字符等
     *
     * @param str
     * @return
     * @throws java.util.regex.PatternSyntaxException
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // 清除掉所有特殊字符
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        return p.matcher(str).replaceAll("").trim();
    }

    /**
     * @param mContext
     * @param linearId 关联控件ID
     * @param title  ：说明
     * @param hint     提示编辑内容
     * @return
     */
    public static LinearLayout getMultipleLineInputGroup(Activity mContext, int linearId, int editId, String title, String hint, int line) {
        // Vertical block with the title on top and the edit below. Both are
        // DynamicView.dynamicWidth minus 48 dp wide.
        LinearLayout layout = ViewUtils.getLinearLayout(mContext, DynamicView.dynamicWidth(mContext), LinearLayout.LayoutParams
                .WRAP_CONTENT, mContext.getResources().getColor(R.color.transparent));
        layout.setId(linearId);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(ViewUtils.getTitleHintTextView(mContext, 100000005, mContext.getResources().getColor(R.color
                .purpose_auxiliary_color_9e9e9e), 15, DynamicView.dynamicWidth(mContext) - ViewUtils.dip2px(mContext, 48),
                LinearLayout
                        .LayoutParams.WRAP_CONTENT, title));
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(DynamicView.dynamicWidth(mContext) - ViewUtils.dip2px(mContext, 48), LinearLayout.LayoutParams.WRAP_CONTENT);
        // Leaves a 12 dp gap between the title and the field.
        contentParams.topMargin = ViewUtils.dip2px(mContext, 12);
        EditText edit = ViewUtils.getEditText(mContext, editId, mContext.getResources().getColor(R.color.purpose_important_color_212121), 15, DynamicView.dynamicWidth(mContext) - ViewUtils.dip2px(mContext, 48), LinearLayout.LayoutParams.WRAP_CONTENT, hint, line);
        // Registered without a null check, as in getSingleInputGroup.
        ApprovalProcessActivity.hashEditView.put(editId, edit);
        layout.addView(edit, contentParams);
        layout.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12));
        return layout;
    }

    /**
     * 添加动态变更工作内容列表项布局
     *
     * @param mContext
     * @param linearLayout  列表布局
     * @param hintStr       名称
     * @return
     */
    public static ListViewScroll getDynamicGroup(Activity mContext, LinearLayout linearLayout, String hintStr) {
        // Inflating with a null parent drops the layout_ attributes of the item's root. When the
        // item is added below, linearLayout's default layout params apply to it instead.
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_coordination_process_approvalprocess_group_item, null);
        ListViewScroll listView = view.findViewById(R.id.approvalprocess_groud_list);
        LinearLayout mApprovalProcessLinear = view.findViewById(R.id.approvalprocess_linear);
        TextView mAddContentHintTx = view.findViewById(R.id.add_content_hint_tx);
        // Asterisks are removed from hintStr and the text is prefixed with 添加, then passed through
        // Utils.isContentHtml. For example, "*明细" gives "添加明细".
        mAddContentHintTx.setText(Utils.isContentHtml("添加" + hintStr.replace("*", "")));
        // Only the add bar receives the Activity's click listener. The list is returned empty for
        // the caller to fill.
        mApprovalProcessLinear.setOnClickListener((View.OnClickListener) mContext);
        linearLayout.addView(view);
        return listView;
    }
    /**
     * 添加动态变更工作内容列表项布局
     *
     * @param mContext
     * @param linearLayout  列表布局
     * @param hintStr       名称
     * @param conId       添加ID值
     * @return
     */
    public static ListViewScroll getDynamicGroup(Activity mContext, LinearLayout linearLayout, String hintStr,int conId) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_coordination_process_approvalprocess_group_item, null);
        ListViewScroll listView = view.findViewById(R.id.approvalprocess_groud_list);
        LinearLayout mApprovalProcessLinear = view.findViewById(R.id.approvalprocess_linear);
        TextView mAddContentHintTx = view.findViewById(R.id.add_content_hint_tx);
        mAddContentHintTx.setText(Utils.isContentHtml("添加" + hintStr.replace("*", "")));
        // Every add bar is inflated with the same resource id, so the tag carries conId and lets
        // the Activity's single onClick tell which group's bar was tapped.
        mApprovalProcessLinear.setTag(conId);
        mApprovalProcessLinear.setOnClickListener((View.OnClickListener) mContext);
        linearLayout.addView(view);
        return listView;
    }

    /**任务管理详情添加动态变更工作内容列表项布局
     * @param mContext
     * @param linearLayout
     * @param hintStr
     * @return
     */
    public static ListViewScroll getDynamicGroupDetails(Activity mContext, LinearLayout linearLayout, String hintStr) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_coordination_process_approvalprocess_group_item, null);
        ListViewScroll listView = view.findViewById(R.id.approvalprocess_groud_list);
        LinearLayout mApprovalProcessLinear = view.findViewById(R.id.approvalprocess_linear);
        TextView mAddContentHintTx = view.findViewById(R.id.add_content_hint_tx);
        // Here hintStr is used as it is: asterisks are kept and Utils.isContentHtml is not
        // applied.
        mAddContentHintTx.setText("添加" + hintStr);
        mApprovalProcessLinear.setOnClickListener((View.OnClickListener) mContext);
        // The add bar still gets the listener but is hidden, so only the list shows.
        mApprovalProcessLinear.setVisibility(View.GONE);
        linearLayout.addView(view);
        return listView;
    }


    /**
     * Money filter. Returning null accepts the typed text unchanged, and returning "" rejects it.
     */
    public static class InputMoney implements InputFilter {
        private EditText money;

        public InputMoney(EditText money) {
            this.money = money;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            // A lone point typed at position 0 with nothing selected rewrites the whole field as
            // "0", the point and the old text, and moves the caret to 2, just after "0.". For
            // example, "5" becomes "0.5".
            if (source.toString().equals(".") && dstart == 0 && dend == 0) {
                money.setText("0" + source + dest);
                money.setSelection(2);
            }

            // 最多保留两位小数
            if (dest.toString().indexOf(".") != -1
                    && dest.length() - dest.toString().indexOf(".") > 2
                    && dest.length() - dstart < 3)
                return "";

            // Reaching this line accepts the edit. The check above rejects an insert only when
            // dest already has two or more characters after its point and dest.length() - dstart
            // is below 3. For example, in "12.34" the point is at 2 and the length is 5, so 5 - 2
            // = 3 > 2. Typing at dstart 3, 4 or 5 gives a value below 3 and returns "". Typing at
            // 0 to 2 lands in the integer part and passes.
            return null;
        }
    }

    /**
     * 显示时间
     *
     * @param mContext
     * @param id
     */
    public static void showDataTimeDialog(Activity mContext, final int id) {

        // Locale.setDefault changes the JVM-wide default locale to the resources' locale. Every
        // later default-locale formatting in the process is affected, not just this dialog.
        Locale locale = mContext.getResources().getConfiguration().locale;
        Locale.setDefault(locale);
        // c starts at the current time, so the picker opens on today. onDateSet later reuses and
        // changes this same Calendar.
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(mContext,
                android.R.style.Theme_Holo_Light_Dialog,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        c.set(year, monthOfYear, dayOfMonth);
                        // id must belong to a TextView in this Activity's view hierarchy.
                        // Otherwise findViewById returns null and setText throws.
                        TextView tv = (TextView) mContext.findViewById(id);
                        tv.setText(DateFormat.format("yyy-MM-dd", c));
                        // Besides filling the TextView, the date is broadcast to EventBus
                        // subscribers of String as a single string: the prefix isCheckDate
                        // followed by the formatted date.
                        EventBus.getDefault().post("isCheckDate" + DateFormat.format("yyy-MM-dd", c));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.setTitle("选择时间");
        dialog.show();
    }

    /**
     * 显示时间
     *
     * @param mContext
     * @param id
     * @param num
     */
    public static void showDataTimeDialog(Activity mContext, final int id, int num) {
        // Unlike the plain overload, this dialog opens num days from now and cannot go earlier
        // than that.
        Locale locale = mContext.getResources().getConfiguration().locale;
        Locale.setDefault(locale);
        final Calendar c = Calendar.getInstance();
        // For example, num = 1 opens on tomorrow, and num = -3 opens three days ago.
        c.add(Calendar.DAY_OF_MONTH, num);
        DatePickerDialog dialog = new DatePickerDialog(mContext,
                android.R.style.Theme_Holo_Light_Dialog,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        c.set(year, monthOfYear, dayOfMonth);
                        TextView tv = (TextView) mContext.findViewById(id);
                        tv.setText(DateFormat.format("yyy-MM-dd", c));
                        EventBus.getDefault().post("isCheckDate" + DateFormat.format("yyy-MM-dd", c));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        // The earliest selectable date is this shifted moment, so with num = 1 today and earlier
        // dates are disabled. It is read before any onDateSet changes c.
        dialog.getDatePicker().setMinDate(c.getTimeInMillis());
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.setTitle("选择时间");
        dialog.show();
    }

    /**
     * 显示单选对话框
     *
     * @param mContext
     * @param single_list 单选内容
     * @param chiId       下拉选择ID值
     * @param id          控件ID值
     */
    public static void showSingleChoiceDialog(Activity mContext, final String[] single_list, final int[] chiId, final int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("请选择");
        // Picks the last i whose chiId[i], as text, occurs anywhere inside the stored value for
        // id. If nothing matches, or id has no entry, item 0 is checked. For example, stored "12"
        // with chiId {1, 5, 12} matches both 1 and 12, so index is 2.
        int index = 0;
        for (int i = 0; i < chiId.length; i++) {
            //判断是否包含对应的值
            if (ApprovalProcessActivity.hashProcess.containsKey(id) && ApprovalProcessActivity.hashProcess.get(id).contains(chiId[i] + ""))
                index = i;
        }
        // which indexes both single_list and chiId, so chiId must be at least as long as
        // single_list.
        builder.setSingleChoiceItems(single_list, index, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                TextView tv = (TextView) mContext.findViewById(id);
                tv.setText(single_list[which]);
                if (ApprovalProcessActivity.hashProcess.containsKey(id)) {
                    ApprovalProcessActivity.hashProcess.remove(id);
                }
                // Stores the chosen id as a string under id, replacing any earlier choice,
                // together with the TextView text set above.
                ApprovalProcessActivity.hashProcess.put(id, chiId[which] + "");
                dialog.dismiss();
            }
        });
        // The only button is a cancel that just closes the dialog. Picking an item already commits
        // the change.
        builder.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.show();

        // With more than five items, the window height is set to Utils.getUISize with factor 1.2
        // after show.
        if (single_list.length > 5) {
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.height = Utils.getUISize(mContext, 1.2);
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * 显示多选对话框
     *
     * @param mContext
     * @param multiselect_list 多选内容
     * @param flags            默认选择的内容
     * @param chiId            下拉选择ID值
     * @param id               控件ID
     */
    public static void showMultiselectDialog(Activity mContext, final String[] multiselect_list, final boolean[] flags, final int[] chiId, final int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("请选择");
        // flags is the caller's own array and is updated on every tick. It therefore keeps the
        // ticks even when the dialog is closed without confirming.
        builder.setMultiChoiceItems(multiselect_list, flags, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                flags[which] = isChecked;
            }
        });
        builder.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String result = "";
                String chilId = "";
                // Checked items are joined in list order, labels with 、 and ids with commas, and
                // the trailing separator is then cut. For example, labels {A, B, C}, ids {4, 5, 6}
                // and flags {true, false, true} give the text A、C and the stored value 4,6. The
                // loop runs over flags, so multiselect_list and chiId must be at least as long.
                for (int i = 0; i < flags.length; i++) {
                    if (flags[i]) {
                        result = result + multiselect_list[i] + "、";
                        chilId = chilId + chiId[i] + ",";
                    }
                }
                TextView tv = (TextView) mContext.findViewById(id);
                // With nothing checked, the text is emptied and the stored value removed.
                if (!result.equals("")) {
                    tv.setText(result.substring(0, result.length() - 1));
                    chilId = chilId.substring(0, chilId.length() - 1);
                    if (ApprovalProcessActivity.hashProcess.containsKey(id)) {
                        ApprovalProcessActivity.hashProcess.remove(id);
                    }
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
        // Same height rule as the single-choice dialog.
        if (multiselect_list.length > 5) {
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.height = Utils.getUISize(mContext, 1.2);
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * 显示时间
     *
     * @param mContext             上下文
     * @param groupType            数据源
     * @param entity               动态添加控件
     * @param k                    点击控件ID值
     * @param mApprovakGroupAdapter 适配器刷新
     */
    public static void showDataTimeDialog(Activity mContext, final ProcessGroupType groupType, final Process entity, final int k, final ApprovalGroupAdapter mApprovakGroupAdapter) {

        // Same picker as the id-based version, but the result goes into the list entity instead of
        // a TextView, and nothing is posted to EventBus.
        Locale locale = mContext.getResources().getConfiguration().locale;
        Locale.setDefault(locale);
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(mContext,
                android.R.style.Theme_Holo_Light_Dialog,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        c.set(year, monthOfYear, dayOfMonth);
                        // k must be an index already present in groupType.mProcess, because the
                        // entity is put back at that position.
                        entity.contentStr = DateFormat.format("yyy-MM-dd", c) + ""; //时间
                        // 更新对应项
                        groupType.mProcess.set(k, entity);
                        // Refreshing the adapter redraws the list from groupType.mProcess, so the
                        // new contentStr shows in row k.
                        mApprovakGroupAdapter.notifyDataSetChanged();
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.setTitle("选择时间");
        dialog.show();
    }

    /**
     * 显示单选对话框
     *
     * @param mContext             上下文
     * @param single_list          选择内容
     * @param chiId                内容ID
     * @param groupType
     * @param entity               动态添加控件
     * @param k                    点击控件ID值
     * @param mApprovakGroupAdapter 适配器刷新
     */
    public static void showSingleChoiceDialog(Activity mContext, final String[] single_list, final int[] chiId, final ProcessGroupType groupType, final Process entity, final int k, final ApprovalGroupAdapter mApprovakGroupAdapter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("请选择");

        // Unlike the id-based overload, no earlier choice is looked up, so item 0 is always shown
        // checked.
        int index = 0;
        builder.setSingleChoiceItems(single_list, index, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Both the id and the label of the chosen item are written into entity before it
                // is put back at index k.
                entity.choiseId = chiId[which] + "";
                entity.contentStr = single_list[which];
                // 更新对应项
                groupType.mProcess.set(k, entity);
                mApprovakGroupAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        builder.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.show();

        if (single_list.length > 5) {
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.height = Utils.getUISize(mContext, 1.2);
            dialogWindow.setAttributes(lp);
        }

    }

    /**
     * 显示多选对话框
     *
     * @param mContext             上下文
     * @param multiselect_list     显示内容
     * @param flags                显示内容默认选择
     * @param chiId                内容ID值
     * @param groupType            类型
     * @param entity               动态添加控件
     * @param k                    点击控件ID值
     * @param mApprovakGroupAdapter 适配器
     */
    public static void showMultiselectDialog(Activity mContext, final String[] multiselect_list, final boolean[] flags, final int[] chiId, final ProcessGroupType groupType, final Process entity, final int k, final ApprovalGroupAdapter mApprovakGroupAdapter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("请选择");
        // As in the id-based multi-select, flags is the caller's array and changes on every tick.
        builder.setMultiChoiceItems(multiselect_list, flags, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                flags[which] = isChecked;
            }
        });
        builder.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String result = "";
                String chilId = "";
                for (int i = 0; i < flags.length; i++) {
                    if (flags[i]) {
                        result = result + multiselect_list[i] + "、";
                        chilId = chilId + chiId[i] + ",";
                    }
                }
                // With nothing checked, the entity keeps its old choice and the adapter is not
                // refreshed, whereas the id-based overload clears its TextView and stored value.
                if (!result.equals("")) {
                    chilId = chilId.substring(0, chilId.length() - 1);
                    entity.choiseId = chilId;
                    entity.contentStr = result.substring(0, result.length() - 1);
                    // 更新对应项
                    groupType.mProcess.set(k, entity);
                    mApprovakGroupAdapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.show();
        // A long list here uses height factor 0.7, not the 1.2 used by the other three choice
        // dialogs.
        if (multiselect_list.length > 5) {
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.height = Utils.getUISize(mContext, 0.7);
            dialogWindow.setAttributes(lp);
        }
    }
}
