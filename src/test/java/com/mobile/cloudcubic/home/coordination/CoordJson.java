package com.mobile.cloudcubic.home.coordination;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Test data of the report, attendance and approval screens (src/test/resources/coord). */
public final class CoordJson {

    /** The approval handler. */
    public static final String WORKFLOW = "/mobileHandle/workflow/workflowhandle.ashx";

    private CoordJson() {
    }

    /** The JSON file coord/NAME.json from the test class path. */
    public static String read(String name) {
        try (InputStream in = CoordJson.class.getResourceAsStream("/coord/" + name + ".json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("no test data coord/" + name + ".json", e);
        }
    }

    /** Whether one of the app's alert dialogs (widget.dialog.AlertDialog) shows MESSAGE now. */
    public static boolean alertShown(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView msg = dialog.isShowing() ? (TextView) dialog.findViewById(R.id.txt_msg) : null;
            if (msg != null && message.equals(msg.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /** Every text shown inside VIEW, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
