/*
 * Stand-in for multiple-images-selector (com.zfdang.multiple_images_selector.utilities.WaterMarkUtils),
 * written from this app's callers. Each drawing call returns a new bitmap (a copy of the one given,
 * with the mark drawn on it) and leaves the given one as it is, so callers may recycle it. Offsets
 * are pixels of the bitmap: paddingLeft from its left edge, paddingBottom up from its bottom edge.
 */
package com.zfdang.multiple_images_selector.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.Calendar;

public class WaterMarkUtils {

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    /** Text size and colour of addWaterMark1, and its right margin. */
    private static final int BLOCK_TEXT_SIZE = 20;
    private static final int BLOCK_TEXT_LEFT = 52;
    private static final int BLOCK_RIGHT_MARGIN = 11;

    /** Today's day of the week, e.g. "星期一". */
    public static String getWeek() {
        return WEEK_DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * A drawable resource as a new bitmap (the caller may recycle it): decoded when it is an image
     * file, else drawn at its own size (48 x 48 px when it has none).
     */
    public static Bitmap getReadBitMap(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        if (bitmap != null) {
            return bitmap;
        }
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable == null) {
            return null;
        }
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 48;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 48;
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The bitmap scaled to width x height (a new bitmap). */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * A copy of src with watermark drawn near its lower left corner: its left edge paddingLeft px
     * from the left, its bottom edge paddingBottom px above the bottom.
     */
    public static Bitmap createWaterMaskLeftBottom(Context context, Bitmap src, Bitmap watermark,
                                                   int paddingLeft, int paddingBottom) {
        Bitmap result = copyOf(src);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(watermark, paddingLeft, src.getHeight() - watermark.getHeight() - paddingBottom, null);
        return result;
    }

    /**
     * A copy of bitmap with text written on one line: size px high, in color, starting paddingLeft
     * px from the left, its baseline paddingBottom px above the bottom.
     */
    public static Bitmap drawTextToLeftBottom(Context context, Bitmap bitmap, String text, int size,
                                              int color, int paddingLeft, int paddingBottom) {
        Bitmap result = copyOf(bitmap);
        if (text == null || text.isEmpty()) {
            return result;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(size);
        paint.setShadowLayer(1f, 0f, 1f, 0x80000000);
        Canvas canvas = new Canvas(result);
        canvas.drawText(text, paddingLeft, bitmap.getHeight() - paddingBottom, paint);
        return result;
    }

    /**
     * A copy of bitmap with text written in white, wrapped to the width left of it, starting
     * BLOCK_TEXT_LEFT px from the left; its first line's top is top px above the bottom.
     */
    public static Bitmap addWaterMark1(Context context, Bitmap bitmap, String text, int top) {
        Bitmap result = copyOf(bitmap);
        if (text == null || text.isEmpty()) {
            return result;
        }
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(BLOCK_TEXT_SIZE);
        paint.setShadowLayer(1f, 0f, 1f, 0x80000000);
        int width = Math.max(1, bitmap.getWidth() - BLOCK_TEXT_LEFT - BLOCK_RIGHT_MARGIN);
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false);
        Canvas canvas = new Canvas(result);
        canvas.save();
        canvas.translate(BLOCK_TEXT_LEFT, bitmap.getHeight() - top);
        layout.draw(canvas);
        canvas.restore();
        return result;
    }

    private static Bitmap copyOf(Bitmap src) {
        Bitmap.Config config = src.getConfig() != null ? src.getConfig() : Bitmap.Config.ARGB_8888;
        return src.copy(config, true);
    }
}
