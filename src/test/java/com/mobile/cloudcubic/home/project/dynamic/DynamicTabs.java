/*
 * Gives fragment tests a bare AppCompatActivity to host a project tab. The constructor registers
 * the host with the package manager and starts it. show then adds the fragment and marks it
 * visible, next reports the last screen launched from the host, and texts reads what a row shows.
 */
package com.mobile.cloudcubic.home.project.dynamic;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.mobile.cloudcubic.StartScreens;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Hosts a project tab as the project screens do (added, then made visible) and reads its rows. */
public final class DynamicTabs {

    public final AppCompatActivity host;

    /** The host is made known to the package manager, as the app's declared screens are, so the
     * app's alerts (DialogBox) show on it. */
    public DynamicTabs() {
        // Without this registration the package manager would not know the host activity, and the
        // app's dialogs would have no declared screen to attach to.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(
                new ComponentName(RuntimeEnvironment.getApplication(), AppCompatActivity.class));
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    public <T extends Fragment> T show(T fragment) {
        // commitNow creates the fragment's views right away, before the visible hint is set; an
        // ordinary commit would still be pending at that point.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        return fragment;
    }

    /** The screen the host was asked to start last. */
    public Intent next() {
        return shadowOf(host).getNextStartedActivity();
    }

    /** The visible texts under a view, in layout order. */
    public static List<String> texts(View view) {
        return StartScreens.visibleTexts(view);
    }
}
