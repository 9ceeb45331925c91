/*
 * Thin wrappers that let the bid approval screen build its form rows through a single class. Each
 * method passes its arguments straight to ControlGroupUtils or ProgressControlGroupUtils, adding
 * only this form's label ids, its amount filter and a guard against a null hint. The caller owns
 * hashEditView and must keep the same map for the screen's whole life, because that map is the
 * only link between a row's input and the submit step. Ids passed in must be unique within the
 * screen, so that clicks and lookups reach the right row.
 */
package com.mobile.cloudcubic.home.customer.bid.project;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.design.details.utils.ProgressControlGroupUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.HashMap;

/**
 * The form rows of the bid approval screen (BidSubmitApprovalProcessActivity), built in code: a
 * label on the left and a value, an input or a picker on the right. Inputs are registered in the
 * screen's own map of EditTexts under their id, so the screen reads them back when it submits.
 * Clickable rows call the screen's View.OnClickListener with the row's id. The picker, value and
 * list rows are those of ControlGroupUtils; the inputs are those of ProgressControlGroupUtils (the
 * screen's own map), with this class's label ids and amount filter.
 */
public class BidSubmitControlGroupUtils {

    /**
     * A row that opens a picker: title, the chosen value (hint until chosen) and an icon. Same row
     * as ControlGroupUtils.getChoiceGroup, which it uses.
     */
    public static RelativeLayout getChoiceGroup(Activity mContext, int relaId, int TextId, View draw, String title, String hint) {
        return ControlGroupUtils.getChoiceGroup(mContext, relaId, TextId, draw, title, hint);
    }

    /**
     * A one-line value row (address, applicant, department...): title, value cut with an ellipsis,
     * and an optional icon. Same row as ControlGroupUtils.getPositionGroup; mContext must be a
     * View.OnClickListener.
     */
    public static RelativeLayout getPositionGroup(Activity mContext, int relaId, int TextId, View draw, String title, String hint) {
        return ControlGroupUtils.getPositionGroup(mContext, relaId, TextId, draw, title, hint);
    }

    /**
     * An amount row: a decimal input kept to two decimals (this class's InputMoney), registered in
     * hashEditView under editId; the money row of ProgressControlGroupUtils, label id 100000049.
     */
    public static RelativeLayout getMoneySingleInputGroup(Activity mContext, int relaId, int editId, String title, String hint, int line,
                                                          HashMap<Integer, EditText> hashEditView) {
        // Each call creates a new InputMoney; the filter holds no state, so one instance per row
        // is enough.
        return ProgressControlGroupUtils.getMoneySingleInputGroup(mContext, relaId, editId, title, hint, line, hashEditView,
                100000049, new InputMoney());
    }

    /**
     * A one-line text row, registered in hashEditView under editId. The characters | ^ $ (which the
     * back end uses as separators) are dropped as they are typed. The single-line row of
     * ProgressControlGroupUtils, label id 100000004.
     */
    public static RelativeLayout getSingleInputGroup(Activity mContext, int relaId, int editId, String title, String hint, int line,
                                                     HashMap<Integer, EditText> hashEditView) {
        return ProgressControlGroupUtils.getSingleInputGroup(mContext, relaId, editId, title, hint, line, hashEditView, 100000004);
    }

    /**
     * A several-line text row: title above, input below, registered in hashEditView under editId;
     * the one of ProgressControlGroupUtils.
     */
    public static LinearLayout getMultipleLineInputGroup(Activity mContext, int linearId, int editId, String title, String hint, int line,
                                                         HashMap<Integer, EditText> hashEditView) {
        return ProgressControlGroupUtils.getMultipleLineInputGroup(mContext, linearId, editId, title, hint, line, hashEditView);
    }

    /**
     * 添加动态变更工作内容列表项布局: appends the list of a repeating group and its "添加..." row (id
     * approvalprocess_linear, clicks go to the screen, which must be a View.OnClickListener) to
     * linearLayout; returns the list. A null hintStr reads as "".
     */
    public static ListViewScroll getDynamicGroup(Activity mContext, LinearLayout linearLayout, String hintStr) {
        // The guard keeps a null hint from reaching the "添加..." row as text.
        return ControlGroupUtils.getDynamicGroup(mContext, linearLayout, hintStr == null ? "" : hintStr);
    }

    /**
     * Amount input: a lone "." becomes "0.", and at most two decimals are taken.
     */
    private static class InputMoney implements InputFilter {

        /**
         * InputFilter contract: returning null keeps the typed text as it is, returning "" drops
         * it, and any other return value replaces it.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Only a "." typed into an empty position at the very start is rewritten; for example,
            // typing "." into an empty box gives "0.".
            if (source.toString().equals(".") && dstart == 0 && dend == 0) {
                return "0.";
            }
            String text = dest.toString();
            int point = text.indexOf(".");
            // Blocks input only after the point once two decimals exist. Example: in "12.5" the
            // point is at 2 and the length is 4, 4 - 2 = 2 is not above 2, so "3" is accepted and
            // gives "12.53". In "12.53" the result is 5 - 2 = 3, so a digit typed after the point
            // is dropped, but a digit typed at position 0 still gives "912.53".
            if (point != -1 && text.length() - point > 2 && dstart > point) {
                return "";
            }
            return null;
        }
    }
}
