/*
 * Opens UseHelpWebViewActivity with a title and a URL. It checks the title bar, the URL the
 * WebView was last told to load, and the Update.suspension.window broadcasts: isShow 0 on opening
 * and isShow 1 once the activity is destroyed. In between, it runs the main looper 21 s ahead to
 * reach the load-timeout toast.
 */
package com.mobile.cloudcubic;

import android.content.Intent;
import android.view.View;

import com.mobile.cloudcubic.widget.view.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import org.robolectric.android.controller.ActivityController;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The help / knowledge page: a web page named by its caller ("title", "path"). */
@RunWith(RobolectricTestRunner.class)
public class UseHelpWebViewActivityTest {

    @Test
    public void opensThePageUnderItsTitleAndHidesTheFloatingButtonMeanwhile() {
        ActivityController<UseHelpWebViewActivity> controller = Robolectric.buildActivity(UseHelpWebViewActivity.class,
                new Intent().putExtra("title", "使用帮助").putExtra("path", "http://127.0.0.1:1/help/index.html")).setup();
        UseHelpWebViewActivity activity = controller.get();

        assertEquals("使用帮助", TestData.text(activity, R.id.all_titlename));
        X5WebView web = (X5WebView) activity.findViewById(R.id.webView_web);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("http://127.0.0.1:1/help/index.html",
                shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        // Only the newest broadcast is checked, taken from the end of the list.
        Intent hide = sent.get(sent.size() - 1);
        assertEquals("Update.suspension.window", hide.getAction());
        assertEquals(0, hide.getIntExtra("isShow", -1));

        // A page that never finishes loading is reported after 20 s.
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
        assertEquals("获取失败", ShadowToast.getTextOfLatestToast());

        // Leaving brings the floating button back.
        controller.pause().stop().destroy();
        sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        // -1 as the default makes a broadcast without isShow fail the check.
        assertEquals(1, sent.get(sent.size() - 1).getIntExtra("isShow", -1));
    }
}
