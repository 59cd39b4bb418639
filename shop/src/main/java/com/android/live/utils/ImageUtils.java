/*
 * Makes a file Uri for a new photo in the app-specific images directory, falling back to the cache
 * directory when external storage is unavailable.
 */
package com.android.live.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class ImageUtils {

    /** 拍照输出的图片文件，目录不可用时返回null */
    public static Uri getOutputMediaFileUri(Context context) {
        File dir = context.getExternalFilesDir("images");
        if (dir == null) dir = new File(context.getCacheDir(), "images");
        if (!dir.exists() && !dir.mkdirs()) return null;
        // Only the Uri is built here; the file itself is not created.
        return Uri.fromFile(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
    }
}
