package com.mobile.cloudcubic.home;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.Utils;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Test data of the purchase, owner-selection, picking, labour, equipment, bid, customer and
 * design-details screens (src/test/resources/mat) and what those screens show.
 */
public final class MatJson {

    private MatJson() {
    }

    /**
     * Opens screens and destroys them after the test, so none stays registered on the event bus
     * (a process-wide singleton) to answer the next test's events.
     */
    public static final class Screens extends ExternalResource {
        private final List<ActivityController<?>> opened = new ArrayList<>();

        public <T extends Activity> T open(Class<T> screen, android.content.Intent intent) {
            ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
            opened.add(controller);
            return controller.setup().get();
        }

        @Override
        protected void after() {
            for (ActivityController<?> c : opened) {
                try {
                    c.pause().stop().destroy();
                } catch (RuntimeException ignored) {
                    // a screen that already finished itself
                }
            }
            opened.clear();
        }
    }

    /** The JSON file mat/NAME.json from the test class path. */
    public static String read(String name) {
        try (InputStream in = MatJson.class.getResourceAsStream("/mat/" + name + ".json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("no test data mat/" + name + ".json", e);
        }
    }

    public static int count(AdapterView<?> list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    public static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    public static int groups(ExpandableListView list) {
        return list.getExpandableListAdapter() == null ? 0 : list.getExpandableListAdapter().getGroupCount();
    }

    /** Row POSITION of a list as its adapter draws it. */
    public static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Row POSITION of a RecyclerView as its adapter draws it (built against the list, unattached). */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Every text shown under a view, joined by "|". */
    public static String allText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The app's alert dialog (widget.dialog.AlertDialog) shown last and still showing, or null. */
    public static Dialog alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && d.findViewById(R.id.txt_msg) != null) {
                return d;
            }
        }
        return null;
    }

    /** The message of the app's alert dialog shown last and still showing, or null. */
    public static String lastAlert() {
        Dialog dialog = alert();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString();
    }

    /** Presses the positive button of the app's alert dialog shown last. */
    public static void confirm() {
        alert().findViewById(R.id.btn_pos).performClick();
    }

    /** Taps the text LABEL in the dialog shown last (an action sheet item, a list entry). */
    public static void tap(String label) {
        View found = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        if (found == null) {
            throw new AssertionError("no \"" + label + "\" in the dialog");
        }
        found.performClick();
    }

    /** The view under ROOT showing the text LABEL, or null. */
    public static View find(View root, String label) {
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), label);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * Points the app at a loopback port that accepts each connection and closes it unanswered, so
     * every request fails (onFailure). Close the socket at the end of the test.
     */
    public static ServerSocket hangUp() throws IOException {
        final ServerSocket closing = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            try {
                while (true) {
                    closing.accept().close();
                }
            } catch (IOException ignored) {
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
        Utils.host = "http://127.0.0.1:" + closing.getLocalPort();
        return closing;
    }
}
