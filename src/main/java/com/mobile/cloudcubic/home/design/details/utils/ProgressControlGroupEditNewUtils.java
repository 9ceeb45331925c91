/*
 * Forwards each call to ProgressControlGroupUtils, adding one of the approval editor's static maps
 * where the shared builder takes one. Input groups receive hashEditView, and the single and
 * multiple choice dialogs receive hashProcess. Choice and position rows and the date dialog take
 * no map. Because the maps are static fields of the editor activity, every row and dialog built
 * here writes into that one shared state.
 */
package com.mobile.cloudcubic.home.design.details.utils;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mobile.cloudcubic.home.design.details.ProgressApprovalProcessNewEditorActivity;

/**
 * The rows and dialogs of ProgressControlGroupUtils for the approval editor: its inputs go into
 * ProgressApprovalProcessNewEditorActivity.hashEditView and its choices into
 * ProgressApprovalProcessNewEditorActivity.hashProcess.
 */
public class ProgressControlGroupEditNewUtils {

    /**
     * Passed straight through; the shared builder gets no map for choice rows.
     */
    public static RelativeLayout getChoiceGroup(Activity mContext, int relaId, int TextId, View draw, String title, String hint) {
        return ProgressControlGroupUtils.getChoiceGroup(mContext, relaId, TextId, draw, title, hint);
    }

    public static RelativeLayout getPositionGroup(Activity mContext, int relaId, int TextId, View draw, String title, String hint) {
        return ProgressControlGroupUtils.getPositionGroup(mContext, relaId, TextId, draw, title, hint);
    }

    /**
     * The new input row is handed hashEditView along with its editId.
     */
    public static RelativeLayout getSingleInputGroup(Activity mContext, int relaId, int editId, String title, String hint, int line) {
        return ProgressControlGroupUtils.getSingleInputGroup(mContext, relaId, editId, title, hint, line,
                ProgressApprovalProcessNewEditorActivity.hashEditView);
    }

    public static RelativeLayout getMoneySingleInputGroup(Activity mContext, int relaId, int editId, String title, String hint, int line) {
        return ProgressControlGroupUtils.getMoneySingleInputGroup(mContext, relaId, editId, title, hint, line,
                ProgressApprovalProcessNewEditorActivity.hashEditView);
    }

    public static LinearLayout getMultipleLineInputGroup(Activity mContext, int linearId, int editId, String title, String hint, int line) {
        return ProgressControlGroupUtils.getMultipleLineInputGroup(mContext, linearId, editId, title, hint, line,
                ProgressApprovalProcessNewEditorActivity.hashEditView);
    }

    /**
     * No map is passed; the shared builder handles the date with only the id.
     */
    public static void showDataTimeDialog(Activity mContext, int id) {
        ProgressControlGroupUtils.showDataTimeDialog(mContext, id);
    }

    /**
     * hashProcess goes to the dialog along with the labels, their chiId values and the id.
     */
    public static void showSingleChoiceDialog(Activity mContext, String[] single_list, int[] chiId, int id) {
        ProgressControlGroupUtils.showSingleChoiceDialog(mContext, single_list, chiId, id, ProgressApprovalProcessNewEditorActivity.hashProcess);
    }

    /**
     * Same as the single choice dialog, with flags giving each entry's starting checked state.
     */
    public static void showMultiselectDialog(Activity mContext, String[] multiselect_list, boolean[] flags, int[] chiId, int id) {
        ProgressControlGroupUtils.showMultiselectDialog(mContext, multiselect_list, flags, chiId, id, ProgressApprovalProcessNewEditorActivity.hashProcess);
    }
}
