package com.mobile.cloudcubic.home.project;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Test data of the project part (src/test/resources/project) and what its screens show. */
public final class ProjectJson {

    private ProjectJson() {
    }

    /** The JSON file project/NAME.json from the test class path. */
    public static String read(String name) {
        try (InputStream in = ProjectJson.class.getResourceAsStream("/project/" + name + ".json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("no test data project/" + name + ".json", e);
        }
    }

    /** The text of view ID in row POSITION of a list, as its adapter draws it. */
    public static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** The text of view ID in item POSITION of a recycler view, as its adapter binds it. */
    @SuppressWarnings("unchecked")
    public static String itemText(RecyclerView list, int position, int id) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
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

    /** Whether one of the app's alert dialogs shown so far said MSG. */
    public static boolean alertShown(String msg) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = (TextView) dialog.findViewById(R.id.txt_msg);
            if (text != null && msg.equals(text.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /** The text of the TextView ID under root. */
    public static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the first visible TextView under root whose text is LABEL (or its nearest clickable parent); false when there is none. */
    public static boolean tapText(android.view.View root, String label) {
        if (root == null || root.getVisibility() != android.view.View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString().trim())) {
            for (android.view.View v = root; v != null; v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    return v.performClick();
                }
            }
            return false;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (tapText(group.getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }
}
