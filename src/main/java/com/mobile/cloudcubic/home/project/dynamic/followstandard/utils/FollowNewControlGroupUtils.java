/*
 * Each public method forwards to the matching StandardAddNewControlGroupUtils dialog and adds a
 * Runnable built by updater. After a pick, that Runnable passes the point's own mProcess list, the
 * edited field, its index, the adapter and the row position to
 * StandardAddNewControlGroupUtils.update. The wrappers only bind the shared dialogs to a
 * FollowDetailInfo, so the dialog and write-back logic stay in one place. mContext must be an
 * Activity, since the dialogs are shown on it.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard.utils;

import android.app.Activity;

import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAddNewControlGroupUtils;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter.AddFollowItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.FollowDetailInfo;

/**
 * The pickers of a follow point's custom fields (single choice, multiple choice, date): the
 * pick is written into the field (contentStr shown, choiseId sent) and the row is redrawn. The
 * dialogs are StandardAddNewControlGroupUtils's.
 */
public class FollowNewControlGroupUtils {

    /** Single choice: the tapped option becomes the field's value. */
    public static void showSingleChoiceDialog(final Activity mContext, final String[] single_list, final int[] chiId,
                                              final FollowDetailInfo info, final Process entity, final int index,
                                              final AddFollowItemAdapter adapter, final int position) {
        // info itself is not given to the dialog; only the Runnable captures it, and its update
        // call targets info.mProcess.
        StandardAddNewControlGroupUtils.showSingleChoiceDialog(mContext, single_list, chiId, entity, updater(info, entity, index, adapter, position));
    }

    /** Multiple choice: the ticked options, names joined by "、" and ids by ",". */
    public static void showMultiselectDialog(final Activity mContext, final String[] multiselect_list, final boolean[] flags,
                                             final int[] chiId, final FollowDetailInfo info, final Process entity, final int index,
                                             final AddFollowItemAdapter adapter, final int position) {
        StandardAddNewControlGroupUtils.showMultiselectDialog(mContext, multiselect_list, flags, chiId, entity, updater(info, entity, index, adapter, position));
    }

    /** Date: the picked day as yyyy-MM-dd. */
    public static void showDataTimeDialog(final Activity mContext, final FollowDetailInfo info, final Process entity, final int index,
                                          final AddFollowItemAdapter adapter, final int position) {
        // No option lists are passed here, because the date dialog needs only the field to fill.
        StandardAddNewControlGroupUtils.showDataTimeDialog(mContext, entity, updater(info, entity, index, adapter, position));
    }

    /** After a pick: the field goes back into the point's fields and its row is redrawn. */
    private static Runnable updater(final FollowDetailInfo info, final Process entity, final int index,
                                    final AddFollowItemAdapter adapter, final int position) {
        // A new Runnable per call captures this dialog's field, index and row, so dialogs opened
        // for different rows cannot write into each other.
        return new Runnable() {
            @Override
            public void run() {
                // info.mProcess is read when the Runnable runs, not when it is built, so it uses
                // whatever list the point holds at that moment.
                StandardAddNewControlGroupUtils.update(info.mProcess, entity, index, adapter, position);
            }
        };
    }
}
