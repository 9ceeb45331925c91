package com.mobile.cloudcubic.home.coordination.process;

import android.app.Dialog;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Test data of the process part (src/test/resources/process) and what its screens show. */
public final class ProcessJson {

    public static final String WORKFLOW = "/mobileHandle/workflow/workflowhandle.ashx";

    private ProcessJson() {
    }

    /** The JSON file process/NAME.json from the test class path. */
    public static String read(String name) {
        try (InputStream in = ProcessJson.class.getResourceAsStream("/process/" + name + ".json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("no test data process/" + name + ".json", e);
        }
    }

    /** The text of view ID in row POSITION of a list, as its adapter draws it. */
    public static String rowText(ListView list, int position, int id) {
        ListAdapter adapter = list.getAdapter();
        return ((TextView) adapter.getView(position, null, list).findViewById(id)).getText().toString();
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
