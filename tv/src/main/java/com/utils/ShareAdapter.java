package com.utils;

/**
 * The decoder choice shared with the video view: true for hardware (MediaCodec) decoding, read
 * when a player is created.
 */
public class ShareAdapter {
    private static final ShareAdapter ins = new ShareAdapter();
    private volatile boolean mediaCodec = true;

    public static ShareAdapter Ins() {
        return ins;
    }

    public void usingMediaCodec(boolean use) {
        mediaCodec = use;
    }

    public boolean isUsingMediaCodec() {
        return mediaCodec;
    }
}
