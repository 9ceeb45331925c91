/*
 * Stand-in for multiple-images-selector's WaterMarkImagesSelectorActivity
 * (com.zfdang.multiple_images_selector), written from this app's callers: the same picker as
 * ImagesSelectorActivity (same extras, same "selector_results"), but each newly picked image is
 * handed back as a copy with the date, weekday and time drawn at its lower left; paths the caller
 * gave in "selector_initial_selected_list" come back as they were. Declare it in the manifest.
 */
package com.zfdang.multiple_images_selector;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.zfdang.multiple_images_selector.utilities.FileUtils;
import com.zfdang.multiple_images_selector.utilities.WaterMarkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WaterMarkImagesSelectorActivity extends ImagesSelectorActivity {

    /** The shorter side, in pixels, a picked image is scaled down to (at most) before marking. */
    private static final int MARKED_SIZE = 1080;

    @Override
    protected ArrayList<String> prepareResults(ArrayList<String> picked, List<String> initial) {
        String[] now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()).split(" ");
        String stamp = now[0] + "  " + WaterMarkUtils.getWeek() + "  " + now[1];
        ArrayList<String> results = new ArrayList<>();
        for (String path : picked) {
            results.add(initial.contains(path) ? path : markedCopy(path, stamp));
        }
        return results;
    }

    /** A marked copy of the image at path, or path itself when the copy cannot be made. */
    private String markedCopy(String path, String stamp) {
        Bitmap source = decodeSampled(path, MARKED_SIZE);
        if (source == null) {
            return path;
        }
        Bitmap upright = rotateBitmapByDegree(source, readPictureDegree(path));
        int size = Math.max(20, Math.min(upright.getWidth(), upright.getHeight()) / 25);
        Bitmap marked = WaterMarkUtils.drawTextToLeftBottom(this, upright, stamp, size, Color.WHITE, size, size);
        if (upright != source) {
            upright.recycle();
        }
        source.recycle();
        OutputStream out = null;
        try {
            File file = FileUtils.createTmpFile(this);
            out = new FileOutputStream(file);
            marked.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            return path;
        } finally {
            marked.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
