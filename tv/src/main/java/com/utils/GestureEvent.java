package com.utils;

import android.view.MotionEvent;

/**
 * Direction of a fling from e1 to e2 as one of eight 45-degree sectors, clockwise from up:
 * 1 up, 2 up-right, 3 right, 4 down-right, 5 down, 6 down-left, 7 left, 8 up-left; 0 when there
 * is no start event.
 */
public class GestureEvent {
    public static int getEventDirection(MotionEvent e1, MotionEvent e2) {
        if (e1 == null || e2 == null) return 0;
        double dx = e2.getX() - e1.getX();
        double up = e1.getY() - e2.getY();
        // angle from up, clockwise, in [0, 360)
        double deg = (Math.toDegrees(Math.atan2(dx, up)) + 360) % 360;
        return (int) (((deg + 22.5) % 360) / 45) + 1;
    }
}
