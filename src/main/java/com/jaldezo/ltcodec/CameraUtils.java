package com.jaldezo.ltcodec;

import android.hardware.Camera;
import android.util.Log;

import java.util.List;

/**
 * Picks the camera's preview size and frame rate for recording.
 */
public class CameraUtils {
    private static final String TAG = LTCameraCodec.TAG;

    /**
     * Sets the preview size to width x height when the camera offers it; otherwise to the
     * offered size nearest in area (the camera's preferred video size when it offers no list).
     */
    public static void choosePreviewSize(Camera.Parameters parms, int width, int height) {
        Camera.Size ppsfv = parms.getPreferredPreviewSizeForVideo();
        if (ppsfv != null) {
            Log.d(TAG, "Camera preferred preview size for video is " + ppsfv.width + "x" + ppsfv.height);
        }
        List<Camera.Size> sizes = parms.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            if (ppsfv != null) {
                parms.setPreviewSize(ppsfv.width, ppsfv.height);
            }
            return;
        }
        Camera.Size best = null;
        long wanted = (long) width * height;
        for (Camera.Size size : sizes) {
            if (size.width == width && size.height == height) {
                parms.setPreviewSize(width, height);
                return;
            }
            if (best == null || Math.abs((long) size.width * size.height - wanted)
                    < Math.abs((long) best.width * best.height - wanted)) {
                best = size;
            }
        }
        Log.w(TAG, "Unable to set preview size to " + width + "x" + height + ", using " + best.width + "x" + best.height);
        parms.setPreviewSize(best.width, best.height);
    }

    /**
     * Sets a fixed preview frame rate of desiredThousandFps (frames per second times 1000) when
     * the camera offers that fixed range, otherwise the offered range containing it with the
     * smallest span; with none, the current range stays. Returns the frame rate (times 1000) the
     * camera will aim for: the fixed value, or the top of the range.
     */
    public static int chooseFixedPreviewFps(Camera.Parameters parms, int desiredThousandFps) {
        List<int[]> ranges = parms.getSupportedPreviewFpsRange();
        int[] chosen = null;
        if (ranges != null) {
            for (int[] range : ranges) {
                if (range[0] <= desiredThousandFps && desiredThousandFps <= range[1]) {
                    if (chosen == null || range[1] - range[0] < chosen[1] - chosen[0]) {
                        chosen = range;
                    }
                }
            }
        }
        if (chosen != null) {
            parms.setPreviewFpsRange(chosen[0], chosen[1]);
            return chosen[0] == chosen[1] ? chosen[0] : chosen[1];
        }
        int[] current = new int[2];
        parms.getPreviewFpsRange(current);
        Log.d(TAG, "Couldn't find a fixed " + desiredThousandFps + " fps range, keeping " + current[0] + "-" + current[1]);
        return current[0] == current[1] ? current[0] : current[1];
    }
}
