package com.jaldezo.ltcodec.gles;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL surface of an EglCore drawing into a Surface: the screen's preview or a video
 * encoder's input. With releaseSurface, release() also releases the Surface.
 */
public class WindowSurface {
    private final EglCore mEglCore;
    private EGLSurface mEGLSurface = EGL14.EGL_NO_SURFACE;
    private Surface mSurface;
    private final boolean mReleaseSurface;

    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        mEglCore = eglCore;
        mEGLSurface = eglCore.createWindowSurface(surface);
        mSurface = surface;
        mReleaseSurface = releaseSurface;
    }

    /** Draws into this surface from now on (on this thread). */
    public void makeCurrent() {
        mEglCore.makeCurrent(mEGLSurface);
    }

    /** Shows the frame drawn; false when EGL refused. */
    public boolean swapBuffers() {
        return mEglCore.swapBuffers(mEGLSurface);
    }

    /** Time of the next frame, in nanoseconds. */
    public void setPresentationTime(long nsecs) {
        mEglCore.setPresentationTime(mEGLSurface, nsecs);
    }

    /** Frees the EGL surface (and the Surface, when it was handed over). */
    public void release() {
        mEglCore.releaseSurface(mEGLSurface);
        mEGLSurface = EGL14.EGL_NO_SURFACE;
        if (mSurface != null) {
            if (mReleaseSurface) {
                mSurface.release();
            }
            mSurface = null;
        }
    }
}
