/*
 * Tests the share panel that ShareUtils builds. Given a title, text, link and icon, the panel
 * offers entries that copy the link, start an installed sending app, or name an app that is not
 * installed. Given a bitmap, it shows the picture variant with fewer entries. Each test creates a
 * plain Activity so the dialog has a window, and reads toasts, dialogs, the clipboard and started
 * activities from Robolectric's shadows.
 */
package com.mobile.cloudcubic.event;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.mobile.cloudcubic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share panel the project, node and panorama screens open. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    @Test
    public void aLinkIsCopiedAndAMissingAppIsNamed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareUtils share = new ShareUtils(activity).builder()
                .getShareDialog("锦绣花园|720°全景", "客厅全景", "http://share.example/p/9", R.mipmap.ic_launcher_cloudcubic);
        share.show();
        // The panel is whatever dialog Robolectric recorded last, since show() returns nothing to
        // hold.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.img_sudo_item3).getVisibility());

        // This entry puts the link on the clipboard and confirms with a toast; the clip's first
        // item must equal the link passed in.
        dialog.findViewById(R.id.img_sudo_item5).performClick();
        assertEquals("链接复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://share.example/p/9", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // No packages are installed in this test, so both send entries only show a toast naming
        // the missing app.
        dialog.findViewById(R.id.img_sudo_item1).performClick();
        assertEquals("请先安装微信客户端！", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.img_sudo_item3).performClick();
        assertEquals("请先安装QQ客户端！", ShadowToast.getTextOfLatestToast());

        // Tapping share_view dismisses the panel.
        dialog.findViewById(R.id.share_view).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void weComGetsTheTextAndLinkAndAPictureHidesTheQqEntries() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Installing a package with this name in the shadow package manager makes that app count
        // as installed for the panel.
        PackageInfo weCom = new PackageInfo();
        weCom.packageName = "com.tencent.wework";
        shadowOf(activity.getPackageManager()).installPackage(weCom);

        ShareUtils share = new ShareUtils(activity).builder()
                .getShareDialog("节点详情", "水电验收已完成", "http://share.example/n/3", R.mipmap.ic_launcher_cloudcubic);
        share.show();
        // The entry starts a chooser whose EXTRA_INTENT is the send intent aimed at the installed
        // package.
        ShadowDialog.getLatestDialog().findViewById(R.id.img_more_item1).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.wework", send.getPackage());
        // The text and the link are concatenated with no separator between them.
        assertEquals("水电验收已完成http://share.example/n/3", send.getStringExtra(Intent.EXTRA_TEXT));

        // The bitmap overload with the "qq" argument shows the picture panel. There entry 4 and
        // its label are gone while entry 3 stays visible.
        new ShareUtils(activity).builder().getShareDialog(
                android.graphics.Bitmap.createBitmap(60, 80, android.graphics.Bitmap.Config.ARGB_8888), "qq").show();
        Dialog picture = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, picture.findViewById(R.id.img_sudo_item4).getVisibility());
        assertEquals(View.GONE, picture.findViewById(R.id.tx_sudo_item4).getVisibility());
        assertEquals(View.VISIBLE, picture.findViewById(R.id.img_sudo_item3).getVisibility());
    }
}
