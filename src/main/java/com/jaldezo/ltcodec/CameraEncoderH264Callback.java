package com.jaldezo.ltcodec;

/**
 * Receives the encoded H.264 stream of a recording, one access unit at a time: a key frame comes
 * with the SPS/PPS header in front of it (isKeyFrame true), the other frames as they are.
 * Called on the encoder's own thread.
 */
public interface CameraEncoderH264Callback {
    void onEncodeH264Callback(byte[] data, boolean isKeyFrame);
}
