/*
 * Shared Robolectric test helpers. read loads JSON fixtures from the test class path, and
 * hangingUp/hangUp start a server that drops every connection and point Utils.host at it. The
 * count/row/text helpers read what lists, rows and dialogs show, while pref and stroke feed
 * preferences and touch input to screens. The only state touched lives in Utils.host and the app's
 * preferences, so hangUp changes where every later request of the test goes.
 */
package com.mobile.cloudcubic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.utils.Utils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

/**
 * The tests' shared helpers: test data (src/test/resources/FOLDER/NAME.json) and what screens,
 * lists and alert dialogs show. The per-part *Json classes keep only their own handler paths and
 * helpers.
 */
public final class TestData {

    /**
     * Views that shared layouts inflate by name (the picture grid cell holds an ImageActi): named
     * here so that a test run compiles them, as the build does.
     */
    static final Class<?>[] INFLATED_BY_NAME = {com.mobile.cloudcubic.widget.view.ImageActi.class};

    private TestData() {
    }

    /** The JSON file FOLDER/NAME.json from the test class path. */
    public static String read(String folder, String name) {
        // A missing resource gives a null stream whose read throws; that and any read error end up
        // as the IllegalStateException below, which names the file.
        try (InputStream in = TestData.class.getResourceAsStream("/" + folder + "/" + name + ".json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies in 4 KB chunks until read returns -1 at end of stream. The bytes are decoded
            // as UTF-8 only once they are all in, so a multi-byte character split between two
            // chunks still decodes.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("no test data " + folder + "/" + name + ".json", e);
        }
    }

    /**
     * A loopback server that accepts each connection and closes it without an answer, so a
     * request to it fails as a dropped connection does; close it when done.
     */
    public static ServerSocket hangingUp() throws IOException {
        // Port 0 lets the system pick a free port, read back later with getLocalPort; the socket
        // is bound to the loopback address with a backlog of 50.
        final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            try {
                // Loops until the socket is closed, when accept throws and the thread ends.
                // Accepting and closing at once makes the client see the connection dropped with
                // no reply.
                while (true) {
                    socket.accept().close();
                }
            } catch (IOException ignored) {
            }
        });
        // Daemon, so the thread never keeps the JVM alive after the tests.
        acceptor.setDaemon(true);
        acceptor.start();
        return socket;
    }

    /**
     * Points the app at a {@link #hangingUp()} server, so every request fails (onFailure). Close
     * the socket at the end of the test.
     */
    public static ServerSocket hangUp() throws IOException {
        ServerSocket socket = hangingUp();
        Utils.host = "http://127.0.0.1:" + socket.getLocalPort();
        return socket;
    }

    public static int count(AdapterView<?> list) {
        // A list with no adapter yet counts as 0 rows, so idleUntil conditions can be polled
        // before the screen has set one.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    public static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    public static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    /** The rows of the list ID of a screen. */
    public static int count(Activity activity, int id) {
        return count(list(activity, id));
    }

    /** The list (gencenter_list) of a list screen, once it shows ROWS rows. */
    public static ListView shownList(Activity activity, int rows) throws Exception {
        final ListView list = (ListView) activity.findViewById(R.id.gencenter_list);
        // Waits for an exact count, so a list that ends with more rows than ROWS never meets the
        // condition.
        BackendRule.idleUntil(() -> count(list) == rows);
        return list;
    }

    /** Row POSITION of a list as its adapter draws it. */
    public static View row(AdapterView<?> list, int position) {
        // Passing null as convertView makes the adapter build a fresh row, so the result does not
        // depend on what the ListView has laid out.
        return list.getAdapter().getView(position, null, list);
    }

    /** Row POSITION of a RecyclerView as its adapter draws it (built against the list, unattached). */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is created for the row's own view type, so adapters with several row types
        // get the right layout; the row is bound but never attached to the RecyclerView.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The text of view ID in row POSITION of a list, as its adapter draws it. */
    public static String rowText(ListView list, int position, int id) {
        return text(row(list, position), id);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the app's alert dialog shown last (widget.dialog.AlertDialog), or null. */
    public static String lastAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog is still the latest one, so isShowing is checked to report only what
        // is on screen.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        // A dialog without txt_msg gives null here instead of throwing.
        TextView msg = (TextView) dialog.findViewById(R.id.txt_msg);
        return msg == null ? null : msg.getText().toString();
    }

    /** Stores a value the screens read from the app's base preferences (SharePreferencesUtils). */
    public static void pref(String key, String value) {
        // Writes to the same file name the app reads. commit writes synchronously, so the value is
        // stored before the next screen starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("Cloudcubic_basedata", Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    /** A finger going down at the first point, through the others, and up at the last (x, y pairs). */
    public static void stroke(View pad, float... xy) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // Event kind by pair index: the first pair is DOWN, the last is UP, the rest are MOVE.
            // stroke(pad, 10,10, 50,50, 90,90) sends DOWN(10,10) at t, MOVE(50,50) at t+20 ms and
            // UP(90,90) at t+40 ms. A single pair sends only DOWN.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 10L, action, xy[i], xy[i + 1], 0);
            pad.dispatchTouchEvent(event);
            // Events from obtain come from a shared pool, so each is recycled once dispatched.
            event.recycle();
        }
    }
}
