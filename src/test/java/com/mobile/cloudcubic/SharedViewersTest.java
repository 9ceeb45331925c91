/*
 * Opens the screens that only show what their intent carries, with no server, and checks the texts
 * and views they produce. Path lookup in AboutUsActivity is driven with file, content and http
 * Uris, the content one resolved through the Files provider registered under a test authority.
 * Photo, album, live view and playback screens are checked right after setup, and the photo pager
 * also after a swipe.
 */
package com.mobile.cloudcubic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.mobile.cloudcubic.home.coordination.videocamera.news.camera.GalleryActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news.camera.PlayActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news.camera.VodActivity;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The shared screens that only show what they are given: about, photos, the camera stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SharedViewersTest {

    @Test
    public void aboutShowsTheAppAndItsVersionAndPickedFilesBecomePaths() {
        // The name and version shown come from the app itself, not from any network reply.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("云立方", text(about, R.id.about_app_name_tx));
        assertEquals("版本 1.0", text(about, R.id.about_version_tx));

        // A file Uri gives its own path back directly.
        assertEquals("/sdcard/Download/报价.pdf", AboutUsActivity.getPath(about, Uri.parse("file:///sdcard/Download/报价.pdf")));
        // Registers Files under the authority used below, so the content Uri resolves through that
        // provider's single row.
        Robolectric.buildContentProvider(Files.class).create("com.mobile.cloudcubic.test.files");
        assertEquals("/storage/emulated/0/Download/图纸.dwg",
                AboutUsActivity.getPath(about, Uri.parse("content://com.mobile.cloudcubic.test.files/12")));
        // A scheme that is neither file nor content gives null.
        assertNull(AboutUsActivity.getPath(about, Uri.parse("http://example.com/a.pdf")));
    }

    /** A provider that keeps its files' paths in the _data column, as the media store does. */
    public static class Files extends RowsProvider {
        /**
         * One row whose _data value is the path the lookup must return.
         */
        public Files() {
            super(new Object[]{"/storage/emulated/0/Download/图纸.dwg"});
        }
    }

    /**
     * Builds a picture with only the fields the photo screen reads; an empty title means no
     * caption.
     */
    private static PicsItems picture(String url, String title) {
        PicsItems item = new PicsItems();
        item.setImg_url(url);
        item.setTitle(title);
        return item;
    }

    @Test
    public void photosOpenAtTheTappedOneAndCountAsTheyAreSwiped() {
        ArrayList<PicsItems> pictures = new ArrayList<>();
        pictures.add(picture("http://127.0.0.1/upload/1.jpg", ""));
        pictures.add(picture("http://127.0.0.1/upload/2.jpg", "卫生间防水"));
        pictures.add(picture("http://127.0.0.1/upload/3.jpg", ""));
        Bundle data = new Bundle();
        // position 1 opens the second picture, so the title shows the given title with "(2/3)",
        // position plus one over the count.
        data.putInt("position", 1);
        data.putString("title", "延期说明");
        PhotoViewActivity photos = Robolectric.buildActivity(PhotoViewActivity.class,
                new Intent().putExtra("img_data", pictures).putExtra("data", data)).setup().get();

        ViewPager pager = photos.findViewById(R.id.photo_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("延期说明(2/3)", text(photos, R.id.all_titlename));
        assertEquals("卫生间防水", text(photos, R.id.photo_title_tx));

        // Moving to the third picture updates the counter to "(3/3)"; its empty title hides the
        // caption view.
        pager.setCurrentItem(2);
        assertEquals("延期说明(3/3)", text(photos, R.id.all_titlename));
        assertEquals(View.GONE, photos.findViewById(R.id.photo_title_tx).getVisibility());
    }

    @Test
    public void cameraAlbumShowsTheProjectAndRangeItWasGiven() {
        // Empty start and end times make the range read as all time, and with no pictures the
        // empty text is shown.
        GalleryActivity album = Robolectric.buildActivity(GalleryActivity.class,
                new Intent().putExtra("id", 77).putExtra("start_time", "").putExtra("end_time", "")).setup().get();
        assertEquals("项目编号：77\n时间：全部时间", text(album, R.id.gallery_range_tx));
        assertEquals("暂无监控图片", text(album, R.id.gallery_empty_tx));
    }

    @Test
    public void liveViewNamesTheDeviceItWasGiven() {
        // The device name becomes the screen title and is shown again with the serial number.
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, new Intent().putExtra("sn", "C6H-001")
                .putExtra("brandInfo", "萤石").putExtra("deviceName", "客厅摄像头").putExtra("isShowZoomBtn", 1)).setup().get();
        assertEquals("客厅摄像头", text(play, R.id.all_titlename));
        assertEquals("设备：客厅摄像头\n序列号：C6H-001", text(play, R.id.play_device_tx));
    }

    @Test
    public void playbackListsEachRecordedStretch() {
        // Times are in seconds; the range spans 7200 seconds, and the two stretches are one hour
        // each with a gap between them.
        VodActivity vod = Robolectric.buildActivity(VodActivity.class, new Intent().putExtra("sn", "C6H-001")
                .putExtra("start", 1700000000).putExtra("end", 1700007200)
                .putExtra("snippets", "[{\"start\":1700000000,\"end\":1700003600},{\"start\":1700005400,\"end\":1700007200}]")).setup().get();
        // Expected texts are formatted here with the same pattern and the default time zone, times
        // 1000 to turn seconds into milliseconds, so the test does not depend on where it runs.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String from = format.format(new Date(1700000000L * 1000));
        String to = format.format(new Date(1700007200L * 1000));

        assertEquals("录像时段：" + from + " ~ " + to, text(vod, R.id.vod_range_tx));
        ListView list = vod.findViewById(R.id.vod_list);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the second stretch: its own start up to its end, which is also the end of the
        // whole range.
        assertEquals(format.format(new Date(1700005400L * 1000)) + " ~ " + to, list.getAdapter().getItem(1));
        assertEquals(View.GONE, vod.findViewById(R.id.vod_empty_tx).getVisibility());
    }
}
