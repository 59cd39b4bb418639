package com.linklib.listeners;

import java.io.File;
import java.util.List;

/**
 * Results of ExActCls's tasks, delivered on the main thread. Every method does nothing here, so a
 * subclass overrides only what it needs.
 */
public class OnSimpleActListener {
    /** Activation/login answer; info is the service's message. */
    public void onAct(boolean ok, String info) {
    }

    /** A notice to scroll over the screen for the given seconds. */
    public void onInfo(String scrollText, long seconds) {
    }

    /** Splash image urls. */
    public void onImg(List<String> urls) {
    }

    /** A newer apk was downloaded. */
    public void onUpdate(File apkFile, String info) {
    }

    /** Card pay answer. */
    public void onPay(boolean ok, String info) {
    }

    /** The channel list task is over; ExActCls.isListOk tells how it went. */
    public void onGetDataOver() {
    }

    /** A new token arrived, so request headers changed. */
    public void onToken() {
    }
}
