package com.mobile.cloudcubic;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Test data of the shared screens (src/test/resources/shared) and what their lists show. */
public final class SharedJson {

    private SharedJson() {
    }

    /** The JSON file shared/NAME.json from the test class path. */
    public static String read(String name) {
        try (InputStream in = SharedJson.class.getResourceAsStream("/shared/" + name + ".json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("no test data shared/" + name + ".json", e);
        }
    }

    /** The text of view ID in row POSITION of a list, as its adapter draws it. */
    public static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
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
