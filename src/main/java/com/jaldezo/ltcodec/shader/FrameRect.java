package com.jaldezo.ltcodec.shader;

import com.jaldezo.ltcodec.gles.GLUtil;

import java.nio.FloatBuffer;

/**
 * A rectangle filling the whole viewport, drawn with a camera texture by its
 * FrameRectSProgram.
 */
public class FrameRect {
    private static final int SIZEOF_FLOAT = 4;
    private static final int COORDS_PER_VERTEX = 2;
    private static final int VERTEX_STRIDE = COORDS_PER_VERTEX * SIZEOF_FLOAT;
    private static final int TEX_STRIDE = 2 * SIZEOF_FLOAT;

    /** Corners in strip order: bottom left, bottom right, top left, top right. */
    private static final float[] RECTANGLE_COORDS = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f};
    private static final float[] RECTANGLE_TEX_COORDS = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f};

    private final FloatBuffer mVertexArray = GLUtil.createFloatBuffer(RECTANGLE_COORDS);
    private final FloatBuffer mTexCoordArray = GLUtil.createFloatBuffer(RECTANGLE_TEX_COORDS);
    private final int mVertexCount = RECTANGLE_COORDS.length / COORDS_PER_VERTEX;
    private FrameRectSProgram mProgram;

    public void setShaderProgram(FrameRectSProgram program) {
        mProgram = program;
    }

    public FrameRectSProgram getShaderProgram() {
        return mProgram;
    }

    /** Frees the program (with doEglCleanup, in its still current context). */
    public void release(boolean doEglCleanup) {
        if (mProgram != null) {
            if (doEglCleanup) {
                mProgram.release();
            }
            mProgram = null;
        }
    }

    /** Draws the texture over the whole viewport, its coordinates mapped by texMatrix. */
    public void drawFrame(int textureId, float[] texMatrix) {
        mProgram.draw(GLUtil.IDENTITY_MATRIX, mVertexArray, 0, mVertexCount, COORDS_PER_VERTEX,
                VERTEX_STRIDE, texMatrix, mTexCoordArray, textureId, TEX_STRIDE);
    }
}
