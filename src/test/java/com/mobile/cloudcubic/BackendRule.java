/*
 * JUnit rule run around each test. before() clears the default EventBus, swaps the AsyncTask
 * executor, starts a BackendServer and stores its URL as the private-server domain. It then resets
 * the host Utils holds and points RongIMClient at the same URL. after() runs the main looper until
 * OkHttp calls go quiet, then stops the server in a finally. idleUntil lets tests wait on a
 * screen: it runs the looper until a condition holds, then drains the same way.
 */
package com.mobile.cloudcubic;

import android.content.Context;
import android.os.Looper;

import com.mobile.cloudcubic.utils.Utils;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import de.greenrobot.event.EventBus;
import io.rong.imlib.RongIMClient;
import stubserver.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the back-end stand-in on a free loopback port and points the app at it through the
 * app's own custom-domain setting, as WaitForActivity and the login screen read it, and the
 * messaging stand-in at it for the messages waiting when the user connects.
 *
 * All test classes share one JVM, so it also clears what earlier tests leave behind: screens stay
 * registered on the process-wide EventBus (tests never destroy them) and would answer this test's
 * events; and calls still in flight when a test ends would answer into the next test, at screens
 * whose windows are gone. Those calls are let finish, and their callbacks run, before the
 * stand-in stops.
 */
public class BackendRule extends ExternalResource {

    /**
     * Public so tests can script answers and inspect requests; it is null until before() has run.
     */
    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        clearEventBus();
        // AsyncTasks (the uploads) run one at a time, as on a device, but on this test's own
        // thread: a task an earlier test left waiting on its stopped stand-in can't hold them up.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        server = new BackendServer().start();
        // Written with commit(), so the domain is stored before Utils.sethost("") makes the next
        // host lookup read it. These are the same keys the more-settings screen writes.
        RuntimeEnvironment.getApplication().getSharedPreferences("cloudiomain", Context.MODE_PRIVATE).edit()
                .putString("diomain", server.url()).putBoolean("isdio", true).commit();
        Utils.sethost("");
        RongIMClient.setServerInfo(server.url(), null);
    }

    @Override
    protected void after() {
        try {
            // settle swallows a callback's RuntimeException, but an AssertionError still
            // propagates. The finally stops the server either way.
            settle();
        } finally {
            server.stop();
        }
    }

    /** Unregisters every subscriber of the default EventBus and drops its sticky events. */
    public static void clearEventBus() throws Exception {
        EventBus bus = EventBus.getDefault();
        // typesBySubscriber is EventBus's private map of registered subscribers, read by
        // reflection. Its keys are copied first because unregister removes entries from that same
        // map, and iterating it directly would fail.
        Field field = EventBus.class.getDeclaredField("typesBySubscriber");
        field.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) field.get(bus)).keySet())) {
            bus.unregister(subscriber);
        }
        bus.removeAllStickyEvents();
    }

    /**
     * Lets calls still in flight finish (at most three seconds); a callback that throws is reported
     * and the rest still run.
     */
    private static void settle() {
        // One deadline covers every retry. After a callback throws, draining resumes with what is
        // left of the three seconds: a throw at 2.5 s leaves 0.5 s.
        long end = System.currentTimeMillis() + 3000;
        while (true) {
            try {
                drain(end);
                return;
            } catch (RuntimeException e) {
                System.err.println("BackendRule: a callback that ran after the test threw:");
                e.printStackTrace();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops draining; after() still stops the server.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Runs the main looper until no OkHttp call has been running for a few checks, or until END.
     * OkHttp names a thread "OkHttp " + the URL while it runs a call and its callback, which posts
     * the answer to the main looper.
     */
    private static void drain(long end) throws InterruptedException {
        // quiet counts checks in a row that find no OkHttp call, and resets to 0 whenever one is
        // running, so three quiet checks (about 30 ms) end the loop. Each pass first idles the
        // main looper so answers already posted are handled, and those may start further calls.
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; quiet = callRunning() ? 0 : quiet + 1) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static boolean callRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // The prefix "OkHttp http" matches only threads running a call to a URL, so pool or
            // dispatcher threads with other names don't count.
            if (thread.getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds, then until no
     * OkHttp call has been running for a few checks: a screen that sends a second request from
     * the first one's answer (a flow check after the details) is then in the state a user sees.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // The ten seconds cover both the wait and the drain that follows; a condition met late
        // leaves the drain only the remaining time.
        long end = System.currentTimeMillis() + 10000;
        // The condition runs on the test thread before each idle, so a condition that is already
        // true goes straight to draining.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        drain(end);
    }
}
