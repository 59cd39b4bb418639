// Stand-in for android-opencc's ChineseConverter (a JNI library, not served): hands on to the pure-Java opencc4j.
package com.zqc.opencc.android.lib;

import android.content.Context;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

public class ChineseConverter {
    public static String convert(String text, ConversionType conversionType, Context context) {
        return ZhConverterUtil.toSimple(text);
    }
}
