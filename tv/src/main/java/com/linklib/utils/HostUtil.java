package com.linklib.utils;

/**
 * Holds the current data host (scheme and host, no trailing slash) that relative stream, icon and
 * image paths are appended to.
 */
public class HostUtil {
    private static final HostUtil ins = new HostUtil();
    private volatile String curDataHost = "";

    public static HostUtil Ins() {
        return ins;
    }

    public String getCurDataHost() {
        return curDataHost;
    }

    public void setCurDataHost(String host) {
        curDataHost = host == null ? "" : host;
    }
}
