package com.mobile.cloudcubic;

import android.content.Context;
import android.os.Looper;

import com.mobile.cloudcubic.utils.Utils;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the back-end stand-in on a free loopback port and points the app at it through the
 * app's own custom-domain setting, as WaitForActivity and the login screen read it.
 */
public class BackendRule extends ExternalResource {

    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        server = new BackendServer().start();
        RuntimeEnvironment.getApplication().getSharedPreferences("cloudiomain", Context.MODE_PRIVATE).edit()
                .putString("diomain", server.url()).putBoolean("isdio", true).commit();
        Utils.sethost("");
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
