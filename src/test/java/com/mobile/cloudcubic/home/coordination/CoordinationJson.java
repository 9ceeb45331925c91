package com.mobile.cloudcubic.home.coordination;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Test data of the coordination part (src/test/resources/coordination) and what its screens show. */
public final class CoordinationJson {

    /** The report and task handler. */
    public static final String REPORT = "/newmobilehandle/newcalenderprogramme.ashx";
    public static final String REPORT_V1 = "/newmobilehandle/calenderprogrammev1.ashx";
    /** The field sign-in handler. */
    public static final String FIELD = "/mobileHandle/myproject/Fieldcheckin.ashx";
    /** The attendance handler. */
    public static final String SIGN = "/mobileHandle/myproject/mysinginnew.ashx";
    /** The monitor camera handler. */
    public static final String CAMERA = "/mobileHandle/camera/mokancamera.ashx";

    private CoordinationJson() {
    }

    /** The JSON file coordination/NAME.json from the test class path. */
    public static String read(String name) {
        try (InputStream in = CoordinationJson.class.getResourceAsStream("/coordination/" + name + ".json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("no test data coordination/" + name + ".json", e);
        }
    }

    public static int count(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Row POSITION of a list as its adapter draws it. */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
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
