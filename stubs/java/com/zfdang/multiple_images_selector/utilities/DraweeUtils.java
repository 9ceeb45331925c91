/*
 * Stand-in for multiple-images-selector (com.zfdang.multiple_images_selector.utilities.DraweeUtils),
 * written from this app's callers: shows an image in a Fresco SimpleDraweeView, decoded at
 * thumbnail size.
 */
package com.zfdang.multiple_images_selector.utilities;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class DraweeUtils {

    /** The largest side, in pixels, a thumbnail is decoded at when the view has no size yet. */
    private static final int THUMB_SIZE = 256;

    /** Shows uri in the view, decoded no larger than the view (or THUMB_SIZE) needs. */
    public static void showThumb(Uri uri, SimpleDraweeView draweeView) {
        int width = draweeView.getWidth() > 0 ? draweeView.getWidth() : THUMB_SIZE;
        int height = draweeView.getHeight() > 0 ? draweeView.getHeight() : THUMB_SIZE;
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(draweeView.getController())
                .build();
        draweeView.setController(controller);
    }
}
