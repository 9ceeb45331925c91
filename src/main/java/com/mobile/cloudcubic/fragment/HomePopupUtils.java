/*
 * A static helper: mProcessBuilder checks the context, then shows a non-cancelable dialog. Its
 * positive button opens the announcement detail screen by class name with the news id, type id and
 * type string; its negative button has an empty listener.
 */
package com.mobile.cloudcubic.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.mobile.cloudcubic.widget.dialog.AlertDialog;

/**
 * The announcement the home load may carry ("isWindow" 1): shown once in a dialog, with a way to
 * its detail page (the announcement screen, by news id or, when the id is 0, the news type).
 */
public class HomePopupUtils {

    public static final String ANNOUNCE_DETAIL = "com.mobile.cloudcubic.free.information.news.activity.AnnounceDetailActivity";

    public static void mProcessBuilder(final Context context, String title, String content, final int newsId,
                                       final String newstype, final int newstypeId) {
        // A dialog needs a live window, so nothing shows for a null context or a finishing
        // activity.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        // An empty title becomes 通知 and a null content an empty message.
        new AlertDialog(context).builder()
                .setTitle(TextUtils.isEmpty(title) ? "通知" : title)
                .setMsgHtml(content == null ? "" : content)
                .setCancelable(false)
                .setPositiveButton("查看详情", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent().setClassName(context, ANNOUNCE_DETAIL);
                        intent.putExtra("title", "详情");
                        intent.putExtra("id", newsId);
                        intent.putExtra("typeId", newstypeId);
                        intent.putExtra("newsIdStr", newstype);
                        // The screen is named by a string, so it is checked with resolveActivity
                        // first; if no activity matches, the tap does nothing instead of throwing
                        // ActivityNotFoundException.
                        if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                            context.startActivity(intent);
                        }
                    }
                })
                .setNegativeButton("关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }
}
