/*
 * WebView subclass whose setDesktopMode switches the WebSettings between the mobile user agent and
 * a rewritten desktop one. The wide viewport, overview loading and zoom settings are switched with
 * it. The mobile agent is saved when the mode is first turned on and put back when it is turned
 * off.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The platform WebView with a desktop mode: pages are asked for as a desktop browser would ask,
 * and laid out on a wide viewport that the user can zoom.
 */
public class AdvancedWebView extends WebView {

    /** The user agent before desktop mode was turned on, to put back when it is turned off. */
    private String mMobileUserAgent;

    public AdvancedWebView(Context context) {
        super(context);
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvancedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDesktopMode(boolean enabled) {
        WebSettings settings = getSettings();
        if (enabled) {
            // Saved only once, so turning desktop mode on twice never stores the already-rewritten
            // desktop agent as the mobile one.
            if (mMobileUserAgent == null) {
                mMobileUserAgent = settings.getUserAgentString();
            }
            settings.setUserAgentString(desktopUserAgent(mMobileUserAgent));
        } else if (mMobileUserAgent != null) {
            // Reached only when an agent was saved; if desktop mode was never on, the agent is
            // left as it is.
            settings.setUserAgentString(mMobileUserAgent);
            mMobileUserAgent = null;
        }
        // These four flags follow enabled in both directions, so turning the mode off also turns
        // zoom and the wide viewport off.
        settings.setUseWideViewPort(enabled);
        settings.setLoadWithOverviewMode(enabled);
        settings.setSupportZoom(enabled);
        settings.setBuiltInZoomControls(enabled);
    }

    /**
     * The mobile user agent with its Android platform part replaced by a desktop Linux one and the
     * "Mobile" token taken out, e.g. "Mozilla/5.0 (Linux; Android 8.0; X) ... Mobile Safari/537.36"
     * gives "Mozilla/5.0 (X11; Linux x86_64) ... Safari/537.36".
     */
    private static String desktopUserAgent(String mobile) {
        if (mobile == null) {
            return null;
        }
        // replaceFirst takes a regex: the bracketed platform part, up to its first closing
        // bracket, is swapped, and replace then removes every literal " Mobile".
        return mobile.replaceFirst("\\(Linux; Android[^)]*\\)", "(X11; Linux x86_64)")
                .replace(" Mobile", "");
    }
}
