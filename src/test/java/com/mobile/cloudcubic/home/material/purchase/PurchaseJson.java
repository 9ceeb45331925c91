package com.mobile.cloudcubic.home.material.purchase;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Test data of the purchase part (src/test/resources/purchase) and what its screens show. */
public final class PurchaseJson {

    public static final String ORDER = "/newmobilehandle/newRequestOrder.ashx";
    public static final String GOODS = "/mobileHandle/materialapply/goodsdictionary.ashx";
    public static final String GOODS_ORDER = "/newmobilehandle/newGoodsOrder.ashx";

    private PurchaseJson() {
    }

    /** The JSON file purchase/NAME.json from the test class path. */
    public static String read(String name) {
        try (InputStream in = PurchaseJson.class.getResourceAsStream("/purchase/" + name + ".json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("no test data purchase/" + name + ".json", e);
        }
    }

    public static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    public static int count(Activity activity, int id) {
        ListView list = list(activity, id);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The text of view ID in row POSITION of a list, as its adapter draws it. */
    public static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Points the app at a port that takes each connection and closes it unanswered, so requests
     * reach the screens' onFailure. Close the returned socket when done.
     */
    public static java.net.ServerSocket unansweredBackEnd() throws java.io.IOException {
        final java.net.ServerSocket closing = new java.net.ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            try {
                while (true) {
                    closing.accept().close();
                }
            } catch (java.io.IOException ignored) {
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
        com.mobile.cloudcubic.utils.Utils.host = "http://127.0.0.1:" + closing.getLocalPort();
        return closing;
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
