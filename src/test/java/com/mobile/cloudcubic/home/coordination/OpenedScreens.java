/*
 * Starts screens through Robolectric and tracks their controllers. After each test it pauses,
 * stops and destroys them in reverse order, so that handlers they registered for events do not
 * fire in later tests. A screen that throws while being torn down is skipped, and the list is
 * emptied for the next test.
 */
package com.mobile.cloudcubic.home.coordination;

import android.app.Activity;
import android.content.Intent;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts screens for a test and destroys them after it, so that what they registered on the
 * process-wide event bus does not answer events of later tests.
 */
public class OpenedScreens extends ExternalResource {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    public <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // The controller is added before setup(), so a screen whose setup throws is still torn
        // down in after().
        opened.add(controller);
        return controller.setup().get();
    }

    @Override
    protected void after() {
        // Going backwards tears the screens down in the reverse of the order they were opened.
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen that finished itself or failed to stop cleanly is left as it is
            }
        }
        opened.clear();
    }
}
