package com.mobile.cloudcubic.home.project.dynamic;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

/** Test data of the project dynamics part (src/test/resources/dynamic) and what its screens show. */
public final class DynamicJson {

    private DynamicJson() {
    }

    /** The JSON file dynamic/NAME.json from the test class path. */
    public static String read(String name) {
        try (InputStream in = DynamicJson.class.getResourceAsStream("/dynamic/" + name + ".json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("no test data dynamic/" + name + ".json", e);
        }
    }

    /** A loopback socket that takes each connection and closes it at once: every request fails. */
    public static ServerSocket hangingUp() throws IOException {
        final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            try {
                while (true) {
                    socket.accept().close();
                }
            } catch (IOException ignored) {
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
        return socket;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static int count(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Row POSITION of a list, as its adapter draws it. */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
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
