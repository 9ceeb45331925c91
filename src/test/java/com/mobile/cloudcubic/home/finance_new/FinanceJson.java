package com.mobile.cloudcubic.home.finance_new;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Test data of the finance part (src/test/resources/finance) and what its screens show. */
public final class FinanceJson {

    private FinanceJson() {
    }

    /** The JSON file finance/NAME.json from the test class path. */
    public static String read(String name) {
        try (InputStream in = FinanceJson.class.getResourceAsStream("/finance/" + name + ".json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("no test data finance/" + name + ".json", e);
        }
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of view ID in row POSITION of a list, as its adapter draws it. */
    public static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** The "label value" rows a detail screen built in code into the layout GROUP. */
    public static List<String> detailRows(Activity activity, int group) {
        List<String> rows = new ArrayList<>();
        ViewGroup linear = (ViewGroup) activity.findViewById(group);
        for (int i = 0; i < linear.getChildCount(); i++) {
            View child = linear.getChildAt(i);
            if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() == 2) {
                ViewGroup row = (ViewGroup) child;
                rows.add(((TextView) row.getChildAt(0)).getText() + "" + ((TextView) row.getChildAt(1)).getText());
            }
        }
        return rows;
    }

    /** The message of the app's alert dialog shown last (widget.dialog.AlertDialog), or null. */
    public static String lastAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView msg = (TextView) dialog.findViewById(R.id.txt_msg);
        return msg == null ? null : msg.getText().toString();
    }
}
