// Stand-in for the TakePhoto library: picks an image from the gallery or takes one with the camera.
package com.jph.takephoto.app;

import android.net.Uri;

public interface TakePhoto {
    void onPickFromGallery();

    /** Takes a photo into outPutUri (a file: Uri). */
    void onPickFromCapture(Uri outPutUri);
}
