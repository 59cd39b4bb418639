// Stand-in for android-opencc's ConversionType (not served): the conversion the app asks for.
package com.zqc.opencc.android.lib;

public enum ConversionType {
    /** Traditional Chinese to Simplified Chinese */
    T2S
}
