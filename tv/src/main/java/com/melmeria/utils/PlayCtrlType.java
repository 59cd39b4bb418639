/*
 * Thirteen playback commands, from FORWARD and PAUSE through SCALE_BIG to EXIT.
 */
package com.melmeria.utils;

public enum PlayCtrlType {
    FORWARD, REWIND, PAUSE, STOP, RESUME, PLAY, RE_PLAY, SCALE_BIG, SCALE_SMALL, UP, DOWN, UNKNOWN, EXIT,
}
