package com.linklib.interfaces;

/**
 * Receives the download speed text while ExActCls reports it.
 */
public interface OnSpeedListener {
    void onSpeed(String info);
}
