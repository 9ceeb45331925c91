/*
 * Encodes frames drawn onto a MediaCodec input surface into H.264 and hands each encoded frame to
 * a registered callback as a byte array. The constructor configures and starts an AVC encoder and
 * exposes its input surface. drainEncoder is then called repeatedly to pull output, and once with
 * endOfStream true to finish, before release stops the codec. The codec-config buffer, which the
 * encoder emits before any frame, is kept in pps_sps_header and prepended to every key frame. In
 * debug mode the same data is also appended to a raw .h264 file next to the requested output path.
 */
package com.jaldezo.ltcodec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;

public class CameraRecordEncoderCore {
    private static final String TAG = "RecordEncoderCore";
    /**
     * Static, so setDebug switches logging and the debug .h264 dump for every instance at once.
     */
    private static boolean DEBUG = false;
    /**
     * Each dequeueOutputBuffer call waits at most 10 ms, since the value is in microseconds.
     */
    private static final int TIMEOUT_USEC = 10000;
    static void setDebug(boolean debug) {
        DEBUG = debug;
    }
    private File videoBinaryFile;
    private Surface mInputSurface;
    private MediaCodec mVideoEncoder;
    private static final int FRAME_RATE = 30;
    private static final int I_FRAME_INTERVAL = 5;
    private static final int BIT_RATE = 1000000;

    /**
     * Codec-specific data from the first BUFFER_FLAG_CODEC_CONFIG buffer; null until that buffer
     * arrives and again after release.
     */
    private byte[] pps_sps_header;

    /**
     * Reused for every dequeue; its fields describe the buffer most recently returned.
     */
    private MediaCodec.BufferInfo mVideoBufferInfo;

    public Surface getInputSurface() {
        return mInputSurface;
    }

    /**
     * The input surface must be created after configure and before start, as MediaCodec requires.
     * Frames reach the encoder only by being rendered onto that surface, hence
     * COLOR_FormatSurface.
     */
    public CameraRecordEncoderCore(int width, int height, int bitRate, int frameRate, int iFrameInterval, File outputFile) throws IOException {
        MediaFormat videoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);

        videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
        videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

        mVideoBufferInfo = new MediaCodec.BufferInfo();
        mVideoEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        mVideoEncoder.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mInputSurface = mVideoEncoder.createInputSurface();
        mVideoEncoder.start();

        if (outputFile != null) {
            String outputPath = outputFile.getAbsolutePath();
            Log.d(TAG, outputPath);
            // Keeps the text before the first dot in the whole path and adds .h264, e.g.
            // /data/clip.mp4 becomes /data/clip.h264. The file is only written in debug mode.
            String filenameBase = outputPath.split("\\.")[0];
            String videoFilepath = filenameBase + ".h264";
            Log.d(TAG, videoFilepath);
            videoBinaryFile = new File(videoFilepath);
        }

    }

    /**
     * 寫入
     */
    public void drainEncoder(boolean endOfStream) {
        // Returns at once after release has nulled the encoder.
        if (mVideoEncoder == null) return;
        if (endOfStream) {
            if (DEBUG) Log.d(TAG, "sending EOS to encoder");
            mVideoEncoder.signalEndOfInputStream();
        }
        // Fetched once and refreshed only on INFO_OUTPUT_BUFFERS_CHANGED, because the index from
        // dequeueOutputBuffer points into this array.
        ByteBuffer[] encoderOutputBuffers = mVideoEncoder.getOutputBuffers();
        // Drains every ready buffer. Without endOfStream the loop stops at the first
        // INFO_TRY_AGAIN_LATER; with it, the loop keeps polling until a buffer carries
        // BUFFER_FLAG_END_OF_STREAM.
        while (true) {
            int encoderStatus = mVideoEncoder.dequeueOutputBuffer(mVideoBufferInfo, TIMEOUT_USEC);
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet
                if (!endOfStream) {
                    break;      // out of while
                } else {
                    if (DEBUG) Log.d(TAG, "no output available, spinning to await EOS");
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // not expected for an encoder
                encoderOutputBuffers = mVideoEncoder.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // should happen before receiving buffers, and should only happen once
            } else if (encoderStatus < 0) {
                Log.w(TAG, "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
            } else { // encoderStatus >= 0
                ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                }
                // Config data is stored, not forwarded: its size is zeroed below so the frame
                // branch skips it. The debug write consumes the buffer, which is why position and
                // limit are set again before saving.
                if ((mVideoBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    if (DEBUG) {
                        Log.d(TAG, "capture Video BUFFER_FLAG_CODEC_CONFIG.");
                        ((Buffer) encodedData).position(mVideoBufferInfo.offset);
                        ((Buffer) encodedData).limit(mVideoBufferInfo.offset + mVideoBufferInfo.size);
                        writeOutputFile(encodedData);
                    }
                    ((Buffer) encodedData).position(mVideoBufferInfo.offset);
                    ((Buffer) encodedData).limit(mVideoBufferInfo.offset + mVideoBufferInfo.size);
                    saveEncodeConfig(encodedData);

                    mVideoBufferInfo.size = 0;  // ignore this config
                }

                // Position and limit are narrowed to the valid range given by offset and size
                // before copying.
                if (mVideoBufferInfo.size != 0) {
                    ((Buffer) encodedData).position(mVideoBufferInfo.offset);
                    ((Buffer) encodedData).limit(mVideoBufferInfo.offset + mVideoBufferInfo.size);
                    // Key frames get the saved config prepended so a receiver can start decoding
                    // there. The debug dump writes a duplicate, leaving encodedData's own position
                    // intact for the copy below.
                    boolean IFrame = (mVideoBufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
                    if (IFrame) {
                        if (DEBUG) writeOutputFile(packHeader(encodedData.duplicate()));
                        byte[] buf = packHeader2(encodedData);
                        if(mH264Callback!=null)
                            mH264Callback.onEncodeH264Callback(buf,true);
                    } else {
                        if (DEBUG) writeOutputFile(encodedData.duplicate());
                        byte[] buf = conver(encodedData);
                        if(mH264Callback!=null)
                            mH264Callback.onEncodeH264Callback(buf,false);
                    }
                    if (DEBUG)
                        Log.d(TAG, "sent " + mVideoBufferInfo.size + " bytes to muxer, ts=" + mVideoBufferInfo.presentationTimeUs + ", IFrame:" + IFrame);
                }

                // The bytes were already copied into a new array, so the buffer can go back to the
                // codec, which cannot reuse it until then.
                mVideoEncoder.releaseOutputBuffer(encoderStatus, false);

                if ((mVideoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (!endOfStream) {
                        Log.w(TAG, "reached end of stream unexpectedly");
                    } else {
                        if (DEBUG) Log.d(TAG, "end of stream reached");
                    }
                    break;      // out of while
                }
            }
        }
    }

    /**
     * Stops and releases the codec, then zeroes the stored header. Afterwards drainEncoder does
     * nothing, and a second call skips the codec steps.
     */
    public void release() {
        if (DEBUG) Log.d(TAG, "releasing encoder objects");
        if (mVideoEncoder != null) {
            mVideoEncoder.stop();
            mVideoEncoder.release();
            mVideoEncoder = null;
        }
        if (pps_sps_header != null) {
            Arrays.fill(pps_sps_header, (byte) 0);
            pps_sps_header = null;
        }
    }

    private CameraEncoderH264Callback mH264Callback;

    void setCameraEncoderH264Callback(CameraEncoderH264Callback callback) {
        mH264Callback = callback;
    }

    /**
     * Only the first config buffer is kept; later ones are ignored and left unread. Copies byte by
     * byte from position to limit.
     */
    private void saveEncodeConfig(ByteBuffer bb) {
        if (pps_sps_header == null) {
            pps_sps_header = new byte[bb.remaining()];
            int i = 0;
            while (bb.remaining() > 0) {
                pps_sps_header[i] = bb.get();
                i++;
            }
        }
    }

    /**
     * Returns the config followed by the frame bytes, e.g. a 20-byte header and a 5000-byte frame
     * give a 5020-byte array. Needs pps_sps_header to be set already, and advances bb to its
     * limit.
     */
    private byte[] packHeader2(ByteBuffer bb) {
        byte[] buf = new byte[pps_sps_header.length + bb.remaining()];
        System.arraycopy(pps_sps_header, 0, buf, 0, pps_sps_header.length);
        int i = pps_sps_header.length;
        while (bb.remaining() > 0) {
            buf[i] = bb.get();
            ++i;
        }
        return buf;
    }

    /**
     * Same layout as packHeader2, but in a new heap ByteBuffer rewound to position 0 so that
     * writeOutputFile writes all of it; used only for the debug dump.
     */
    private ByteBuffer packHeader(ByteBuffer bb) {
        int size = pps_sps_header.length + bb.remaining();
        ByteBuffer newBb = ByteBuffer.allocate(size);
        newBb.put(pps_sps_header);
        newBb.put(bb);
        ((Buffer) newBb).position(0);
        ((Buffer) newBb).limit(size);
        return newBb;
    }

    /**
     * Copies the remaining bytes into a new array, since the codec buffer is released right after.
     */
    private byte[] conver(ByteBuffer byteBuffer) {
        byte[] buf = new byte[byteBuffer.limit() - byteBuffer.position()];
        int i = 0;
        while (byteBuffer.remaining() > 0) {
            buf[i] = byteBuffer.get();
            ++i;
        }
        return buf;
    }

  /**
   * Appends the buffer's remaining bytes to videoBinaryFile, opening and closing the stream on
   * each call, and does nothing when no output file was given. Failures are only printed, and a
   * false result from createNewFile skips the write.
   */
  private void writeOutputFile(ByteBuffer byteBuffer) {
        if (videoBinaryFile != null) {
            if (!videoBinaryFile.exists()) {
                try {
                    boolean result = videoBinaryFile.createNewFile();
                    if (!result) return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                FileOutputStream fos = new FileOutputStream(videoBinaryFile, true);
                FileChannel fc = fos.getChannel();
                fc.write(byteBuffer);
                fc.close();
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
