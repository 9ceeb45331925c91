package com.mobile.cloudcubic.home.customer.bid.project;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.HashMap;

/**
 * The form rows of the bid approval screen (BidSubmitApprovalProcessActivity), built in code: a
 * label on the left and a value, an input or a picker on the right. Inputs are registered in the
 * screen's own map of EditTexts under their id, so the screen reads them back when it submits.
 * Clickable rows call the screen's View.OnClickListener with the row's id.
 */
public class BidSubmitControlGroupUtils {

    /**
     * A row that opens a picker: title, the chosen value (hint until chosen) and an icon.
     */
    public static RelativeLayout getChoiceGroup(Activity mContext, int relaId, int TextId, View draw, String title, String hint) {
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, mContext.getResources().getColor(R.color.transparent));
        layout.setId(relaId);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, title), lableParams);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.55), RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(ViewUtils.getTextView(mContext, TextId, mContext.getResources().getColor(R.color.purpose_important_color_212121), 15, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, hint, 5), contentParams);

        addDraw(mContext, layout, draw);
        setPadding(mContext, layout);
        if (mContext instanceof View.OnClickListener) {
            layout.setOnClickListener((View.OnClickListener) mContext);
        }
        return layout;
    }

    /**
     * A one-line value row (address, applicant, department...): title, value cut with an ellipsis,
     * and an optional icon.
     */
    public static RelativeLayout getPositionGroup(Activity mContext, int relaId, int TextId, View draw, String title, String hint) {
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, mContext.getResources().getColor(R.color.transparent));
        layout.setId(relaId);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, title), lableParams);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, draw == null ? 0.63 : 0.57), RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView posiText = ViewUtils.getTextView(mContext, TextId, mContext.getResources().getColor(R.color.purpose_important_color_212121), 15, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, hint);
        posiText.setSingleLine();
        posiText.setEllipsize(TextUtils.TruncateAt.END);
        posiText.setGravity(Gravity.RIGHT);
        layout.addView(posiText, contentParams);

        addDraw(mContext, layout, draw);
        setPadding(mContext, layout);
        if (mContext instanceof View.OnClickListener) {
            layout.setOnClickListener((View.OnClickListener) mContext);
        }
        return layout;
    }

    /**
     * An amount row: a decimal input kept to two decimals, registered in hashEditView under editId.
     */
    public static RelativeLayout getMoneySingleInputGroup(Activity mContext, int relaId, int editId, String title, String hint, int line,
                                                          HashMap<Integer, EditText> hashEditView) {
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.transparent));
        layout.setId(relaId);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(ViewUtils.getHintTextView(mContext, 100000049, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, title), lableParams);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.63), RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000049);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        EditText edit = ViewUtils.getEditText(mContext, editId, mContext.getResources().getColor(R.color.purpose_important_color_212121), 15, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, hint, line);
        hashEditView.put(editId, edit);
        edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edit.setFilters(new InputFilter[]{new InputMoney()});
        edit.setGravity(Gravity.RIGHT);
        layout.addView(edit, contentParams);
        setPadding(mContext, layout);
        return layout;
    }

    /**
     * A one-line text row, registered in hashEditView under editId. The characters | ^ $ (which the
     * back end uses as separators) are dropped as they are typed.
     */
    public static RelativeLayout getSingleInputGroup(Activity mContext, int relaId, int editId, String title, String hint, int line,
                                                     HashMap<Integer, EditText> hashEditView) {
        RelativeLayout layout = ViewUtils.getRelaLayout(mContext, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.transparent));
        layout.setId(relaId);
        RelativeLayout.LayoutParams lableParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        lableParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(ViewUtils.getHintTextView(mContext, 100000004, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, title), lableParams);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(Utils.getUISize(mContext, 0.6), RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000004);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        final EditText edit = ViewUtils.getEditText(mContext, editId, mContext.getResources().getColor(R.color.purpose_important_color_212121), 15, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, hint, line);
        hashEditView.put(editId, edit);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                String filtered = str.replace("|", "").replace("^", "").replace("$", "");
                if (!filtered.equals(str)) {
                    edit.setText(filtered);
                    edit.setSelection(filtered.length());
                }
            }
        });
        edit.setGravity(Gravity.RIGHT);
        layout.addView(edit, contentParams);
        setPadding(mContext, layout);
        return layout;
    }

    /**
     * A several-line text row: title above, input below, registered in hashEditView under editId.
     */
    public static LinearLayout getMultipleLineInputGroup(Activity mContext, int linearId, int editId, String title, String hint, int line,
                                                         HashMap<Integer, EditText> hashEditView) {
        int width = DynamicView.dynamicWidth(mContext) - ViewUtils.dip2px(mContext, 48);
        LinearLayout layout = ViewUtils.getLinearLayout(mContext, DynamicView.dynamicWidth(mContext), LinearLayout.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.transparent));
        layout.setId(linearId);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(ViewUtils.getTitleHintTextView(mContext, 100000005, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, width, LinearLayout.LayoutParams.WRAP_CONTENT, title));
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParams.topMargin = ViewUtils.dip2px(mContext, 12);
        EditText edit = ViewUtils.getEditText(mContext, editId, mContext.getResources().getColor(R.color.purpose_important_color_212121), 15, width, LinearLayout.LayoutParams.WRAP_CONTENT, hint, line);
        hashEditView.put(editId, edit);
        layout.addView(edit, contentParams);
        setPadding(mContext, layout);
        return layout;
    }

    /**
     * 添加动态变更工作内容列表项布局: appends the list of a repeating group and its "添加..." row (id
     * approvalprocess_linear, clicks go to the screen) to linearLayout; returns the list.
     */
    public static ListViewScroll getDynamicGroup(Activity mContext, LinearLayout linearLayout, String hintStr) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_coordination_process_approvalprocess_group_item, null);
        ListViewScroll listView = (ListViewScroll) view.findViewById(R.id.approvalprocess_groud_list);
        LinearLayout addLinear = (LinearLayout) view.findViewById(R.id.approvalprocess_linear);
        TextView addHintTx = (TextView) view.findViewById(R.id.add_content_hint_tx);
        addHintTx.setText(Utils.isContentHtml("添加" + (hintStr == null ? "" : hintStr.replace("*", ""))));
        if (mContext instanceof View.OnClickListener) {
            addLinear.setOnClickListener((View.OnClickListener) mContext);
        }
        linearLayout.addView(view);
        return listView;
    }

    private static void addDraw(Activity mContext, RelativeLayout layout, View draw) {
        if (draw == null) {
            return;
        }
        RelativeLayout.LayoutParams drawParams = new RelativeLayout.LayoutParams(ViewUtils.dip2px(mContext, 18), ViewUtils.dip2px(mContext, 18));
        drawParams.addRule(RelativeLayout.CENTER_VERTICAL);
        drawParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layout.addView(draw, drawParams);
    }

    private static void setPadding(Activity mContext, View layout) {
        int padding = ViewUtils.dip2px(mContext, 12);
        layout.setPadding(padding, padding, padding, padding);
    }

    /**
     * Amount input: a lone "." becomes "0.", and at most two decimals are taken.
     */
    private static class InputMoney implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.toString().equals(".") && dstart == 0 && dend == 0) {
                return "0.";
            }
            String text = dest.toString();
            int point = text.indexOf(".");
            if (point != -1 && text.length() - point > 2 && dstart > point) {
                return "";
            }
            return null;
        }
    }
}
