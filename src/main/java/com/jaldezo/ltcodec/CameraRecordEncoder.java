package com.jaldezo.ltcodec;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.jaldezo.ltcodec.gles.EglCore;
import com.jaldezo.ltcodec.gles.WindowSurface;
import com.jaldezo.ltcodec.shader.FrameRect;
import com.jaldezo.ltcodec.shader.FrameRectSProgram;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Records the camera preview to H.264 on a thread of its own. startRecording starts the thread
 * with an EGL context that shares the preview's textures, draws each frame handed to
 * frameAvailable into the input surface of a CameraRecordEncoderCore (MediaCodec), and hands
 * the encoded stream to the CameraEncoderH264Callback. stopRecording drains the encoder, frees
 * it and ends the thread.
 * <p>
 * The calls come from the preview's GL thread: startRecording, setTextureId, frameAvailable,
 * stopRecording.
 */
public class CameraRecordEncoder implements Runnable {
    private static final String TAG = "CameraRecordEncoder";

    private static final int MSG_START_RECORDING = 0;
    private static final int MSG_STOP_RECORDING = 1;
    private static final int MSG_FRAME_AVAILABLE = 2;
    private static final int MSG_SET_TEXTURE_ID = 3;
    private static final int MSG_QUIT = 4;
    private static final int MSG_SET_CALLBACK = 5;

    /** What to record: size and encoding of the video, and the preview's context to share. */
    public static class EncoderConfig {
        final File mOutputFile;
        final int mWidth;
        final int mHeight;
        final int mBitRate;
        final int mFrameRate;
        final int mIFrameInterval;
        final EGLContext mEglContext;

        public EncoderConfig(File outputFile, int width, int height, int bitRate, int frameRate,
                             int iFrameIntervalSec, EGLContext sharedEglContext) {
            mOutputFile = outputFile;
            mWidth = width;
            mHeight = height;
            mBitRate = bitRate;
            mFrameRate = frameRate;
            mIFrameInterval = iFrameIntervalSec;
            mEglContext = sharedEglContext;
        }

        @Override
        public String toString() {
            return "EncoderConfig: " + mWidth + "x" + mHeight + " @" + mBitRate + " " + mFrameRate
                    + "fps i" + mIFrameInterval + " to '" + (mOutputFile == null ? null : mOutputFile.toString())
                    + "' ctxt=" + mEglContext;
        }
    }

    // Used on the encoder thread only.
    private WindowSurface mInputWindowSurface;
    private EglCore mEglCore;
    private FrameRect mFrameRect;
    private int mTextureId;
    private CameraRecordEncoderCore mVideoEncoder;

    private volatile EncoderHandler mHandler;
    private volatile CameraEncoderH264Callback mH264Callback;

    private final Object mReadyFence = new Object();
    private boolean mReady;
    private boolean mRunning;
    private boolean mStartHandled;

    /** Logging and the encoder's .h264 dump beside the output file. */
    public void setDebug(boolean debug) {
        CameraRecordEncoderCore.setDebug(debug);
    }

    /** Where the encoded stream goes; for this and later recordings. */
    public void setCameraEncoderH264Callback(CameraEncoderH264Callback callback) {
        mH264Callback = callback;
        EncoderHandler handler = mHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_SET_CALLBACK, callback));
        }
    }

    /**
     * Starts the encoder thread and has it set up the encoder for config. Returns once that is
     * done: isRecording() then tells whether the recording runs (false when the encoder could
     * not be set up). A call while recording does nothing.
     */
    public void startRecording(EncoderConfig config) {
        Log.d(TAG, "Encoder: startRecording()");
        synchronized (mReadyFence) {
            if (mRunning) {
                Log.w(TAG, "Encoder thread already running");
                return;
            }
            mRunning = true;
            mStartHandled = false;
            new Thread(this, "CameraRecordEncoder").start();
            while (!mReady) {
                try {
                    mReadyFence.wait();
                } catch (InterruptedException ie) {
                    // ignore
                }
            }
            mHandler.sendMessage(mHandler.obtainMessage(MSG_START_RECORDING, config));
            while (!mStartHandled) {
                try {
                    mReadyFence.wait();
                } catch (InterruptedException ie) {
                    // ignore
                }
            }
        }
    }

    /** Asks the encoder thread to finish the recording and end. */
    public void stopRecording() {
        synchronized (mReadyFence) {
            if (!mReady || mHandler == null) {
                return;
            }
            mHandler.sendMessage(mHandler.obtainMessage(MSG_STOP_RECORDING));
            mHandler.sendMessage(mHandler.obtainMessage(MSG_QUIT));
        }
    }

    /** Whether a recording runs (from startRecording until its thread ended). */
    public boolean isRecording() {
        synchronized (mReadyFence) {
            return mRunning;
        }
    }

    /** The preview's camera texture, which each frame is drawn from. */
    public void setTextureId(int id) {
        EncoderHandler handler;
        synchronized (mReadyFence) {
            if (!mReady) {
                return;
            }
            handler = mHandler;
        }
        handler.sendMessage(handler.obtainMessage(MSG_SET_TEXTURE_ID, id, 0, null));
    }

    /**
     * A new camera frame is in st (already latched by the preview): the encoder thread draws it
     * with the frame's transform and time. A frame without a time (0) is dropped.
     */
    public void frameAvailable(SurfaceTexture st) {
        EncoderHandler handler;
        synchronized (mReadyFence) {
            if (!mReady) {
                return;
            }
            handler = mHandler;
        }
        float[] transform = new float[16];
        st.getTransformMatrix(transform);
        long timestamp = st.getTimestamp();
        if (timestamp == 0) {
            Log.w(TAG, "HEY: got SurfaceTexture with timestamp of zero");
            return;
        }
        handler.sendMessage(handler.obtainMessage(MSG_FRAME_AVAILABLE,
                (int) (timestamp >> 32), (int) timestamp, transform));
    }

    /** The encoder thread: its Looper serves the messages until MSG_QUIT. */
    @Override
    public void run() {
        Looper.prepare();
        EncoderHandler handler = new EncoderHandler(this);
        synchronized (mReadyFence) {
            mHandler = handler;
            mReady = true;
            mReadyFence.notifyAll();
        }
        Looper.loop();

        Log.d(TAG, "Encoder thread exiting");
        synchronized (mReadyFence) {
            // A failed start has already let go of this thread; a newer one may be running.
            if (mHandler == handler) {
                mReady = mRunning = false;
                mHandler = null;
            }
        }
    }

    private static class EncoderHandler extends Handler {
        private final WeakReference<CameraRecordEncoder> mWeakEncoder;

        EncoderHandler(CameraRecordEncoder encoder) {
            mWeakEncoder = new WeakReference<>(encoder);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            CameraRecordEncoder encoder = mWeakEncoder.get();
            if (encoder == null) {
                Log.w(TAG, "EncoderHandler.handleMessage: encoder is null");
                return;
            }
            switch (inputMessage.what) {
                case MSG_START_RECORDING:
                    encoder.handleStartRecording((EncoderConfig) inputMessage.obj);
                    break;
                case MSG_SET_CALLBACK:
                    encoder.handleSetCallback((CameraEncoderH264Callback) inputMessage.obj);
                    break;
                case MSG_STOP_RECORDING:
                    encoder.handleStopRecording();
                    break;
                case MSG_FRAME_AVAILABLE:
                    long timestamp = (((long) inputMessage.arg1) << 32) | (((long) inputMessage.arg2) & 0xffffffffL);
                    encoder.handleFrameAvailable((float[]) inputMessage.obj, timestamp);
                    break;
                case MSG_SET_TEXTURE_ID:
                    encoder.mTextureId = inputMessage.arg1;
                    break;
                case MSG_QUIT:
                    Looper.myLooper().quit();
                    break;
                default:
                    throw new RuntimeException("Unhandled msg what=" + inputMessage.what);
            }
        }
    }

    /**
     * Sets up the encoder and its EGL input surface. When that fails (no H.264 encoder, no EGL),
     * what was made is freed and the thread ends: nothing is recorded.
     */
    private void handleStartRecording(EncoderConfig config) {
        Log.d(TAG, "handleStartRecording " + config);
        try {
            prepareEncoder(config);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "unable to start recording", e);
            releaseEncoder();
            synchronized (mReadyFence) {
                mReady = mRunning = false;
                mHandler = null;
            }
            Looper.myLooper().quit();
        } finally {
            synchronized (mReadyFence) {
                mStartHandled = true;
                mReadyFence.notifyAll();
            }
        }
    }

    private void handleSetCallback(CameraEncoderH264Callback callback) {
        if (mVideoEncoder != null) {
            mVideoEncoder.setCameraEncoderH264Callback(callback);
        }
    }

    /** Takes what the encoder made so far, then draws the frame into its input surface. */
    private void handleFrameAvailable(float[] transform, long timestampNanos) {
        if (mVideoEncoder == null || mInputWindowSurface == null) {
            return;
        }
        mVideoEncoder.drainEncoder(false);
        mFrameRect.drawFrame(mTextureId, transform);
        mInputWindowSurface.setPresentationTime(timestampNanos);
        mInputWindowSurface.swapBuffers();
    }

    /** Ends the stream, takes its last output and frees the encoder. */
    private void handleStopRecording() {
        Log.d(TAG, "handleStopRecording");
        if (mVideoEncoder != null) {
            mVideoEncoder.drainEncoder(true);
        }
        releaseEncoder();
    }

    private void prepareEncoder(EncoderConfig config) throws IOException {
        mVideoEncoder = new CameraRecordEncoderCore(config.mWidth, config.mHeight, config.mBitRate,
                config.mFrameRate, config.mIFrameInterval, config.mOutputFile);
        mVideoEncoder.setCameraEncoderH264Callback(mH264Callback);
        mEglCore = new EglCore(config.mEglContext, EglCore.FLAG_RECORDABLE);
        mInputWindowSurface = new WindowSurface(mEglCore, mVideoEncoder.getInputSurface(), true);
        mInputWindowSurface.makeCurrent();
        mFrameRect = new FrameRect();
        mFrameRect.setShaderProgram(new FrameRectSProgram());
    }

    private void releaseEncoder() {
        if (mVideoEncoder != null) {
            mVideoEncoder.release();
            mVideoEncoder = null;
        }
        if (mInputWindowSurface != null) {
            mInputWindowSurface.release();
            mInputWindowSurface = null;
        }
        if (mFrameRect != null) {
            mFrameRect.release(false);
            mFrameRect = null;
        }
        if (mEglCore != null) {
            mEglCore.release();
            mEglCore = null;
        }
    }
}
