package com.mobile.cloudcubic.home.material.owner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Test data of the owner part (src/test/resources/owner) and what its screens show. */
final class OwnerJson {

    static final String URL = "/mobileHandle/materialcategory/clientchosematerial.ashx";

    private OwnerJson() {
    }

    /** The JSON file owner/NAME.json from the test class path. */
    static String read(String name) {
        try (InputStream in = OwnerJson.class.getResourceAsStream("/owner/" + name + ".json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("no test data owner/" + name + ".json", e);
        }
    }

    /** Stores a value the screens read from the app's base preferences (SharePreferencesUtils). */
    static void pref(String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("Cloudcubic_basedata", Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    static int count(Activity activity, int id) {
        ListView list = list(activity, id);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The text of view ID in row POSITION of a list, as its adapter draws it. */
    static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the app's alert dialog shown last (widget.dialog.AlertDialog), or null. */
    static String lastAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView msg = (TextView) dialog.findViewById(R.id.txt_msg);
        return msg == null ? null : msg.getText().toString();
    }
}
