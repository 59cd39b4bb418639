// Stand-in for the TakePhoto library: an activity that runs the system gallery and camera intents and hands back the image path.
package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoActivity extends AppCompatActivity implements TakePhoto {
    private static final int PICK = 1101, CAPTURE = 1102;
    private Uri captureUri;

    public TakePhoto getTakePhoto() {
        return this;
    }

    @Override
    public void onPickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        startActivityForResult(intent, PICK);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        captureUri = outPutUri;
        Uri target = "file".equals(outPutUri.getScheme())
                ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(outPutUri.getPath()))
                : outPutUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, target)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK && requestCode != CAPTURE) return;
        if (resultCode != RESULT_OK) {
            takeCancel();
            return;
        }
        Uri uri = requestCode == CAPTURE ? captureUri : data == null ? null : data.getData();
        if (uri == null) {
            takeFail(null, "no image");
            return;
        }
        try {
            TResult result = new TResult(new TImage(toPath(uri)));
            takeSuccess(result);
        } catch (Exception e) {
            takeFail(null, e.getMessage());
        }
    }

    /** A file: Uri is its path; other content is copied into the cache folder. */
    private String toPath(Uri uri) throws Exception {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        File out = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
        }
        return out.getPath();
    }

    public void takeSuccess(TResult result) {
    }

    public void takeFail(TResult result, String msg) {
    }

    public void takeCancel() {
    }
}
