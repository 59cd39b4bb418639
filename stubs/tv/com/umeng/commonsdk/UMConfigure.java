// Stand-in for Umeng's UMConfigure (analytics set-up, a remote service not had here): does nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
