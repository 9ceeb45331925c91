/*
 * Tests drive the app-wide LTCameraCodec through Robolectric's camera, EGL, GLES and MediaCodec
 * shadows, plus CameraRecordEncoder, WindowSurface and FrameRect directly. A test first registers
 * a camera with cameraFacing, then calls setCamera, and where drawing is involved passes a Holder
 * to surfaceCreated and surfaceChanged. Camera frames are faked by frameArrives, which fires the
 * codec's preview texture and runs the main looper so the codec's frame handling has finished when
 * it returns. The encoder thread is found by its thread name. Because every test shares one codec,
 * the @After method closes its camera.
 */
package com.jaldezo.ltcodec;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGL14;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jaldezo.ltcodec.gles.EglCore;
import com.jaldezo.ltcodec.gles.GLUtil;
import com.jaldezo.ltcodec.gles.WindowSurface;
import com.jaldezo.ltcodec.shader.FrameRect;
import com.jaldezo.ltcodec.shader.FrameRectSProgram;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.lang.ref.WeakReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The project's camera codec (LTCameraCodec) as far as Robolectric's camera, EGL, GLES and
 * MediaCodec shadows go: GL calls are no-ops there and a shadowed encoder gives no input surface.
 */
@RunWith(RobolectricTestRunner.class)
public class LTCameraCodecTest {

    /** A holder for a surface the codec can draw into (a SurfaceView's has none here). */
    private static final class Holder implements SurfaceHolder {
        /**
         * The surface is built on a SurfaceTexture with texture name 0. Tests release it
         * themselves, after surfaceDestroyed.
         */
        final Surface surface = new Surface(new SurfaceTexture(0));

        /**
         * Apart from getSurface, every member here does nothing or returns false, null or an empty
         * Rect, so the codec can only use the surface.
         */
        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        @Override public Canvas lockCanvas() { return null; }
        @Override public Canvas lockCanvas(Rect dirty) { return null; }
        @Override public void unlockCanvasAndPost(Canvas canvas) { }
        @Override public Rect getSurfaceFrame() { return new Rect(); }
        @Override public Surface getSurface() { return surface; }
    }

    /** The codec is one for the app: each test leaves its camera closed. */
    @After
    public void closeCamera() {
        // getInstance hands every test the same object, so without this a test could begin with
        // the last test's camera still open.
        LTCameraCodec.getInstance().releaseCamera();
    }

    /**
     * Registers camera id 0 with the given facing. It must run before setCamera, which looks among
     * the registered cameras.
     */
    private static void cameraFacing(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** The camera hands the preview texture a new frame. */
    private static void frameArrives(LTCameraCodec codec) {
        // mCameraTexture is private, so it is read by reflection. postEventFromNative is
        // SurfaceTexture's private static entry for a frame-available event and takes the texture
        // in a WeakReference.
        SurfaceTexture texture = ReflectionHelpers.getField(codec, "mCameraTexture");
        ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                ClassParameter.from(WeakReference.class, new WeakReference<>(texture)));
        // The event is delivered as a queued message, and idling the main looper runs it before
        // the test continues.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theCameraIsSetToTheNearestOfferedSizeAndAFixedRate() {
        cameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
        LTCameraCodec codec = LTCameraCodec.getInstance();
        // offered here: 320x240 and 640x480; 15000-15000 and 10000-30000
        codec.setCamera(1280, 720, 15, Camera.CameraInfo.CAMERA_FACING_BACK);
        // 1280x720 was asked for and 640x480 is the nearest offered size, so the codec records at
        // 640x480.
        assertEquals(640, codec.getVideoWidth());
        assertEquals(480, codec.getVideoHeight());
        int[] range = new int[2];
        codec.getCamera().getParameters().getPreviewFpsRange(range);
        // 15 fps becomes 15000, and the offered 15000-15000 range matches it exactly, so the rate
        // is fixed.
        assertEquals(15000, range[0]);
        assertEquals(15000, range[1]);
        assertEquals(270, shadowOf(codec.getCamera()).getDisplayOrientation());

        codec.startPerview();
        assertTrue(codec.isPreviewing());
        assertTrue(shadowOf(codec.getCamera()).isPreviewing());
        Camera camera = codec.getCamera();
        // The camera is kept in a local first so its shadow can still be checked after
        // releaseCamera.
        codec.releaseCamera();
        assertFalse(codec.isPreviewing());
        assertTrue(shadowOf(camera).isReleased());

        // No front camera: the first back camera is opened instead.
        codec.setCamera(320, 240, 30, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // 320x240 is offered, so the requested size is used as it is.
        assertEquals(320, codec.getVideoWidth());
        int[] wide = new int[2];
        codec.getCamera().getParameters().getPreviewFpsRange(wide);
        // No range is fixed at 30000, so the upper end comes from the 10000-30000 range.
        assertEquals(30000, wide[1]);
        codec.releaseCamera();
    }

    @Test
    public void aRecordingIsStartedOnTheNextFrameAndTriedAgainWhileTheEncoderCannotStart() throws Exception {
        cameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
        LTCameraCodec codec = LTCameraCodec.getInstance();
        // The SurfaceView's holder gives no surface here, so drawing goes through the Holder
        // passed to surfaceCreated below.
        codec.install(new SurfaceView(RuntimeEnvironment.getApplication()));
        codec.setCamera(640, 480, 30, Camera.CameraInfo.CAMERA_FACING_BACK);
        codec.setEncodeMetaData(1000000, 30, 5);
        Holder holder = new Holder();
        // surfaceCreated comes before surfaceChanged. The 1080x1920 passed to surfaceChanged is
        // what getViewWidth reports.
        codec.surfaceCreated(holder);
        codec.surfaceChanged(holder, 0, 1080, 1920);
        codec.startPerview();
        assertEquals(1080, codec.getViewWidth());

        // A frame that arrives before start starts no encoder thread.
        frameArrives(codec);
        assertFalse(codec.isEncoding());
        assertEquals(0, encoderThreads());

        // The request is taken up by the next frame, which starts the encoder thread; here its
        // MediaCodec gives no input surface, so it stops again and the next frame tries anew.
        codec.start(new File(RuntimeEnvironment.getApplication().getCacheDir(), "rec.mp4"));
        frameArrives(codec);
        assertFalse(codec.isEncoding());
        frameArrives(codec);
        assertFalse(codec.isEncoding());

        // After stop, a further frame must not start an encoder again.
        codec.stop();
        frameArrives(codec);
        assertFalse(codec.isEncoding());
        codec.surfaceDestroyed(holder);
        holder.surface.release();
        // The count is taken only after the surface is destroyed and released, so any encoder
        // thread has had its chance to end.
        assertEquals(0, encoderThreads());
    }

    @Test
    public void theEncoderReportsNoRecordingWhenItsEncoderGivesNoInputSurface() throws Exception {
        CameraRecordEncoder encoder = new CameraRecordEncoder();
        // The context is made with no shared context and flags 0. Its context is passed in the
        // config so the encoder can share it.
        EglCore shared = new EglCore(null, 0);
        encoder.startRecording(new CameraRecordEncoder.EncoderConfig(null, 640, 480, 1000000, 30, 5, shared.getContext()));
        // Robolectric's MediaCodec has no input surface, so setting up fails and the thread ends.
        assertFalse(encoder.isRecording());
        // Calls on an encoder whose start failed must not throw, and must leave no thread behind.
        encoder.setTextureId(3);
        encoder.stopRecording();
        assertEquals(0, encoderThreads());
        shared.release();
    }

    /** Encoder threads still alive, after giving finished ones a moment to end. */
    private static int encoderThreads() throws InterruptedException {
        // Counts live threads named "CameraRecordEncoder" up to 50 times, 20 ms apart, so a thread
        // gets about 1 second (50 x 20 ms) to end. If threads still remain after that, the last
        // count is returned instead of 0.
        int alive = 0;
        for (int tries = 0; tries < 50; tries++) {
            alive = 0;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if ("CameraRecordEncoder".equals(t.getName()) && t.isAlive()) {
                    alive++;
                }
            }
            if (alive == 0) {
                break;
            }
            Thread.sleep(20);
        }
        return alive;
    }

    @Test
    public void aWindowSurfaceNeedsASurfaceAndTheProgramDrawsTheCameraTexture() {
        EglCore core = new EglCore(null, EglCore.FLAG_RECORDABLE);
        try {
            // A null surface is refused with a RuntimeException whose message begins "invalid
            // surface".
            new WindowSurface(core, null, false);
            fail("a window surface without a surface");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().startsWith("invalid surface"));
        }
        WindowSurface window = new WindowSurface(core, new Surface(new SurfaceTexture(0)), true);
        window.makeCurrent();
        FrameRect rect = new FrameRect();
        rect.setShaderProgram(new FrameRectSProgram());
        // GL calls are no-ops under Robolectric, so this only checks that drawing an external
        // texture with the identity matrix runs through without error.
        rect.drawFrame(GLUtil.createExternalTextureObject(), GLUtil.IDENTITY_MATRIX);
        assertTrue(window.swapBuffers());
        rect.release(true);
        window.release();
        core.release();
    }

    @Test
    public void aDestroyedSurfaceReleasesItsEglContext() {
        cameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
        LTCameraCodec codec = LTCameraCodec.getInstance();
        codec.setCamera(640, 480, 30, Camera.CameraInfo.CAMERA_FACING_BACK);
        Holder holder = new Holder();
        codec.surfaceCreated(holder);
        // surfaceCreated builds the codec's EglCore, and the private mEglCore field is read by
        // reflection so its context can be checked.
        EglCore core = ReflectionHelpers.getField(codec, "mEglCore");
        assertNotSame(EGL14.EGL_NO_CONTEXT, core.getContext());

        codec.surfaceDestroyed(holder);
        holder.surface.release();
        // surfaceDestroyed releases that EglCore, after which its context reads as EGL_NO_CONTEXT.
        assertSame(EGL14.EGL_NO_CONTEXT, core.getContext());
    }
}
