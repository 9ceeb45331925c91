/*
 * Shows a bottom dialog listing every label of a plan or node in a FlowLayout. Call builder with
 * the label list first, then show or dismiss; both act on the Dialog that builder creates. The
 * Context passed to the constructor must be an Activity, because builder casts it to compute the
 * dialog height.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.news.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.widget.view.FlowLayout;

import java.util.ArrayList;

public class SinglePlanOrNodeDetailsMoreUtils {
    private Context mContext;

    private Dialog dialog;
    private Display display;

    private TextView title_tx;

    public SinglePlanOrNodeDetailsMoreUtils(Context context) {
        mContext = context;
        // The display is cached so builder can size the dialog to the full screen width.
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public SinglePlanOrNodeDetailsMoreUtils builder(ArrayList<FlowLayoutEntity> labels) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_node_singleplan_details_more_label_utils_main, null);
        title_tx = (TextView) view.findViewById(R.id.title_tx);
        // The title carries the label count; for example, five labels give "标签(5)".
        title_tx.setText("标签("+labels.size()+")");

        FlowLayout flowLayout = (FlowLayout) view.findViewById(R.id.flow_layout);
        // Emptied before the labels are added, so only this call's labels appear.
        flowLayout.removeAllViews();
        flowLayout.setLables(labels);

        dialog = new Dialog(mContext, R.style.InputDialogStyle);
        dialog.setContentView(view);
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth(); //设置宽度
        // Height is the dynamic screen height divided by 1.6 and truncated, so 1600 becomes 1000.
        lp.height = (int) (DynamicView.dynamicHeight((Activity) mContext) / 1.6); //设置高度
        // Anchored to the bottom edge with zero offsets.
        lp.gravity = Gravity.BOTTOM;
        lp.x = 0;
        lp.y = 0;
        dialog.getWindow().setAttributes(lp);
        return this;
    }

    public void show() {
        // Any exception is swallowed, including the one thrown when builder has not run and dialog
        // is still null.
        try {
            dialog.show();
        } catch (Exception e) {

        }
    }

    public void dismiss() {
        // Like show, this silently ignores any failure.
        try {
            dialog.dismiss();
        } catch (Exception e) {

        }
    }
}
