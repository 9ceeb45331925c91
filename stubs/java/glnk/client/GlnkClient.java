/*
 * Stand-in for the Glnk camera-device SDK (glnk.client.GlnkClient): a plain stand-in with no
 * device network behind it. It keeps the gids it is given to watch and reports each one offline
 * (status 0) to the listener, on the main thread, when it is added.
 */
package glnk.client;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;

import glnk.io.OnDeviceStatusChangedListener;

public class GlnkClient {

    /** The status reported for a device that cannot be reached. */
    public static final int STATUS_OFFLINE = 0;

    private static final GlnkClient INSTANCE = new GlnkClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> gids = new LinkedHashSet<>();
    private OnDeviceStatusChangedListener listener;

    public static GlnkClient getInstance() {
        return INSTANCE;
    }

    public synchronized void setOnDeviceStatusChangedListener(OnDeviceStatusChangedListener listener) {
        this.listener = listener;
    }

    /** Watches a device; its status (offline here) is reported to the listener. */
    public void addGID(final String gid) {
        final OnDeviceStatusChangedListener current;
        synchronized (this) {
            gids.add(gid);
            current = listener;
        }
        if (current != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    current.onChanged(gid, STATUS_OFFLINE);
                }
            });
        }
    }

    /** Stops watching a device. */
    public synchronized void removeGid(String gid) {
        gids.remove(gid);
    }

    /** Drops every watched device and the listener. */
    public synchronized void release() {
        gids.clear();
        listener = null;
    }
}
