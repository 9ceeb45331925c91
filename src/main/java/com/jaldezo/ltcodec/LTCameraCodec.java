/*
 * Shows the camera preview on a SurfaceView through OpenGL ES and, on request, feeds the same
 * frames to a CameraRecordEncoder for H.264 encoding. A single shared instance is used. install
 * registers it as the SurfaceHolder callback and creates the encoder, setCamera opens and
 * configures a camera, and surfaceCreated builds the EGL context, external texture and
 * SurfaceTexture that the camera writes into. Each new camera frame posts a message to
 * MainHandler, whose drawFrame renders it to the display and starts, feeds or stops the encoder
 * according to the flag set by start and stop. setCamera must run before surfaceCreated.
 */
package com.jaldezo.ltcodec;

import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jaldezo.ltcodec.gles.EglCore;
import com.jaldezo.ltcodec.gles.GLUtil;
import com.jaldezo.ltcodec.gles.WindowSurface;
import com.jaldezo.ltcodec.shader.FrameRect;
import com.jaldezo.ltcodec.shader.FrameRectSProgram;

import java.io.File;
import java.lang.ref.WeakReference;

public class LTCameraCodec implements SurfaceHolder.Callback{
    public static final String TAG = "LTCameraCodec";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object.
     */
    private volatile static LTCameraCodec instance = null;

    private EglCore mEglCore;
    private WindowSurface mDisplaySurface;
    private FrameRect mFrameRect;
    private int mTextureId = -1;
    private SurfaceTexture mCameraTexture;
    private Camera mCamera;
    private int  videoWidth, videoHeight;
    private int  viewWidth, viewHeight;
    private  int mBitRate, mFrameRate, mIFrameIntervalSec;
    private CameraRecordEncoder mRecordEncoder;
    private File outputFile;
    /**
     * Written by start and stop on the caller's thread and read by drawFrame; recording follows it
     * only on the next frame.
     */
    private volatile boolean mRequestRecord;
    private boolean isPreview = false;
    private volatile boolean recording = false;
    /**
     * 4x4 texture transform filled by getTransformMatrix on every frame, reused to avoid
     * allocation.
     */
    private final float[] mTmpMatrix = new float[16];

    public static LTCameraCodec getInstance(){
        if(instance == null){
            synchronized (LTCameraCodec.class){
                if(instance == null)
                    instance = new LTCameraCodec();
            }
        }
        return instance;
    }

    /**
     * A Handler built without a Looper binds to the current thread, so the first getInstance call
     * decides which thread draws frames, and that thread needs a Looper.
     */
    private LTCameraCodec(){
        if (mHandler == null) {
            mHandler = new MainHandler(this);
        }
    }

    /**
     * The encoder object exists only from here on, so setDebugMode and
     * setCameraEncoderH264Callback are ignored if called earlier.
     */
    public void install(@NonNull SurfaceView surfaceView) {
        SurfaceHolder sh = surfaceView.getHolder();
        sh.setFormat(PixelFormat.RGBA_8888);
        sh.addCallback(this);
        mRecordEncoder = new CameraRecordEncoder();
    }

    public void setDebugMode(boolean isDebug){
        if(mRecordEncoder!=null){
            mRecordEncoder.setDebug(isDebug);
        }
    }

    public void setCameraEncoderH264Callback(CameraEncoderH264Callback callback) {
        if(mRecordEncoder!=null){
            mRecordEncoder.setCameraEncoderH264Callback(callback);
        }
    }

    public Camera getCamera(){
        return mCamera;
    }

    public int getViewWidth(){
        return viewWidth;
    }

    public int getViewHeight(){
        return viewHeight;
    }

    public int getVideoWidth(){
        return videoWidth;
    }

    public int getVideoHeight(){
        return videoHeight;
    }

    /**
     * Releases any open camera, then opens the first camera whose facing matches; front cameras
     * get display orientation 90 and back ones 270. When none matches, the default camera is
     * opened, and the exception below is thrown only if that also yields null. videoWidth and
     * videoHeight come from the preview size the camera accepted, which can differ from the
     * desired size.
     */
    public void setCamera(int desiredWidth, int desiredHeight, int desiredFps, int desiredCameraFace){

        if (mCamera != null) {
            Log.w(TAG, "camera already initialized");
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            isPreview = false;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        int numCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == desiredCameraFace) {
                mCamera = Camera.open(i);
                if(desiredCameraFace == Camera.CameraInfo.CAMERA_FACING_FRONT){
                    mCamera.setDisplayOrientation(90);
                }
                if(desiredCameraFace == Camera.CameraInfo.CAMERA_FACING_BACK){
                    mCamera.setDisplayOrientation(270);
                }
                break;
            }
        }
        if (mCamera == null) {
            Log.d(TAG, "No front-facing camera found; opening default");
            mCamera = Camera.open();    // opens first back-facing camera
            mCamera.setDisplayOrientation(270);
        }
        if (mCamera == null) {
            throw new RuntimeException("Unable to open camera");
        }
        Camera.Parameters parms = mCamera.getParameters();
        CameraUtils.choosePreviewSize(parms, desiredWidth, desiredHeight);      // Give the camera a hint that we're recording video.  This can have a big
        // impact on frame rate.
        int mCameraPreviewThousandFps = CameraUtils.chooseFixedPreviewFps(parms, desiredFps * 1000);
        parms.setRecordingHint(true);
        mCamera.setParameters(parms);
        Camera.Size cameraPreviewSize = parms.getPreviewSize();
        String previewFacts = cameraPreviewSize.width + "x" + cameraPreviewSize.height + " @" + (mCameraPreviewThousandFps / 1000.0f) + "fps";
        Log.d(TAG, "Camera config: " + previewFacts);
        videoHeight = cameraPreviewSize.height;
        videoWidth = cameraPreviewSize.width;
    }

    /**
     * Needs setCamera first; a repeated call is skipped while isPreview is set.
     */
    public void startPerview(){
        if(!isPreview) {
            mCamera.startPreview();
            isPreview = true;
        }
    }

    /**
     * Unlike startPerview this is not guarded and needs a non-null camera.
     */
    public void stopPerview(){
        mCamera.stopPreview();
        isPreview = false;
    }

    public boolean isPreviewing() {
        return isPreview;
    }

    public void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            Log.d(TAG, "releaseCamera -- done");
            isPreview = false;
        }
    }

    /**
     * Only records the request; the next drawFrame starts the encoder, using the metadata set by
     * setEncodeMetaData at that moment.
     */
    public void start(File file){
        outputFile = file;
        mRequestRecord = true;
    }

    /**
     * The encoder is stopped by the next drawn frame, not here.
     */
    public void stop(){
        mRequestRecord = false;
    }

    public boolean isEncoding(){
        return recording;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated ...");
        // flag 1: recordable EGL config
        mEglCore = new EglCore(null, 1);
        // Made current so the texture below is created in this EGL context.
        mDisplaySurface = new WindowSurface(mEglCore, holder.getSurface(), false);
        mDisplaySurface.makeCurrent();

        mFrameRect = new FrameRect();
        mFrameRect.setShaderProgram(new FrameRectSProgram());

        mTextureId = GLUtil.createExternalTextureObject();
        mCameraTexture = new SurfaceTexture(mTextureId);
        // The listener only posts a message, so texture update and drawing happen on MainHandler's
        // thread rather than on the thread that delivers the callback.
        mCameraTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                mHandler.sendEmptyMessage(MainHandler.MSG_FRAME_AVAILABLE);
            }
        });
        try {
            // Needs mCamera from setCamera; any failure is only printed, leaving the preview
            // without a target.
            mCamera.setPreviewTexture(mCameraTexture);
        } catch (Exception ioe) {
            ioe.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged ...");
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the encoder before the texture and EGL context handed to it in drawFrame are
        // released.
        if(recording){
            mRecordEncoder.stopRecording();
            recording = false;
        }
        Log.d(TAG, "surfaceDestroyed ... "+recording);
        // Objects that depend on the EGL context go first and EglCore last. drawFrame checks these
        // fields for null, so a frame message that arrives afterwards is only logged.
        mCameraTexture.release();
        mCameraTexture = null;
        mDisplaySurface.release();
        mDisplaySurface = null;
        mFrameRect.release(false);
        mFrameRect = null;
        mEglCore.release();
        mEglCore = null;
        mTextureId = -1;
    }

    /**
     * Read when recording starts, so changes apply to the next start; values never set stay 0.
     */
    public void setEncodeMetaData(int bitRate, int frameRate, int iFrameIntervalSec) {
        mBitRate = bitRate;
        mFrameRate = frameRate;
        mIFrameIntervalSec = iFrameIntervalSec;
    }

    private MainHandler mHandler;
    private static class MainHandler extends Handler {
        public static final int MSG_FRAME_AVAILABLE = 1;
        private WeakReference<LTCameraCodec> mWeak;
        MainHandler(LTCameraCodec ltCameraCodec) {
            mWeak = new WeakReference<>(ltCameraCodec);
        }
        @Override
        public void handleMessage(Message msg) {
            // The message is dropped once the codec object has been collected.
            LTCameraCodec ltCameraCodec = mWeak.get();
            if (ltCameraCodec != null) {
                switch (msg.what) {
                    case MSG_FRAME_AVAILABLE:
                        ltCameraCodec.drawFrame();
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        }
    }

    /**
     * Frames arriving before surfaceCreated or after surfaceDestroyed are skipped with a warning.
     */
    private void drawFrame() {
        if(mEglCore==null||mDisplaySurface==null||mCameraTexture==null) {
            Log.w(TAG, "drawFrame parameter error.");
        }else {
            mDisplaySurface.makeCurrent();
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            // Latches the newest camera frame into mTextureId; the transform matrix then maps its
            // texture coordinates for drawing.
            mCameraTexture.updateTexImage();
            mCameraTexture.getTransformMatrix(mTmpMatrix);
            // The viewport uses the view size from surfaceChanged, while the encoder gets the
            // camera's preview size.
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
            mFrameRect.drawFrame(mTextureId, mTmpMatrix);
            mDisplaySurface.swapBuffers();

            if(mRequestRecord){
                if (!recording) {
                    // Starts on the first frame after start, handing the encoder the current EGL
                    // context and the camera texture. recording is taken from isRecording, so if
                    // starting failed the next frame tries again.
                    mRecordEncoder.startRecording(new CameraRecordEncoder.EncoderConfig(
                            outputFile, videoWidth, videoHeight, mBitRate, mFrameRate, mIFrameIntervalSec,
                            EGL14.eglGetCurrentContext()));
                    mRecordEncoder.setTextureId(mTextureId);
                    recording = mRecordEncoder.isRecording();
                    Log.d(TAG, "startRecording ... " + recording);
                }
                // While recording is requested, every drawn frame is also passed to the encoder.
                mRecordEncoder.frameAvailable(mCameraTexture);
            }else{
                // Logs on every frame while no recording is requested; a running encoder is
                // stopped on the first such frame.
                Log.d(TAG, "mRequestRecord ... " + mRequestRecord);
                if(recording) {
                    mRecordEncoder.stopRecording();
                    Log.d(TAG, "stopRecording ... ");
                    recording = false;
                }
            }
        }
    }

}
