/*
 * Checks that FileLoaderUtil.mFindFile, given a list of attachments, a tapped index and a type
 * string, opens PhotoViewActivity on the tapped entry.
 */
package com.mobile.cloudcubic.utils.assist;

import android.app.Activity;
import android.content.Intent;

import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.photo.PhotoViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Opening an attachment: a tapped image opens the viewer on that image. */
@RunWith(RobolectricTestRunner.class)
public class FileLoaderUtilTest {

    @Test
    public void theViewerOpensOnTheTappedImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<FileProjectDynamic> files = new ArrayList<>();
        for (String url : new String[]{"/upload/a.jpg", "/upload/b.jpg", "/upload/c.jpg"}) {
            FileProjectDynamic file = new FileProjectDynamic();
            file.url = url;
            files.add(file);
        }
        // Index 1 is the middle of three urls, so the viewer must open at position 1 rather than
        // at the start.
        FileLoaderUtil.getInstance(activity).mFindFile(files, 1, "图片");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), next.getComponent().getClassName());
        // The position is read from the nested data bundle, not from a top-level extra.
        assertEquals(1, next.getBundleExtra("data").getInt("position"));
    }
}
