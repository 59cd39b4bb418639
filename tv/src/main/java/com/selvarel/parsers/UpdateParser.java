/*
 * Decides whether the server offers a newer build of this app. The constructor records the
 * installed package name and version code. parse walks a JSON array of objects, and parseItem
 * reads each object's url, version and package_name. The url of an entry that names this package
 * with a higher version is kept for getSerApkUrl, which stays null until parse finds such an
 * entry.
 */
package com.selvarel.parsers;

import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.linklib.utils.MLog;
import com.utils.AppMain;

import java.io.IOException;
import java.io.StringReader;

public class UpdateParser {
    private final static String TAG = "UpdateParser";

    /**
     * Stays 0 when the package lookup fails, so any positive server version then counts as newer.
     */
    private int selfVerCode;
    private String selfPckName;
    /**
     * Each qualifying entry overwrites the previous one, so the last match in the array wins, not
     * the highest version.
     */
    private String serApkUrl;

    public UpdateParser() {
        selfPckName = AppMain.getAppCtx().getPackageName();
        int verCode = 0;
        try {
            verCode = AppMain.getAppCtx().getPackageManager().getPackageInfo(selfPckName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        selfVerCode = verCode;
    }

    public void parse(String text) {
        // Null or empty text leaves serApkUrl unchanged.
        if (TextUtils.isEmpty(text)) return;
        StringReader sr = new StringReader(text);
        JsonReader reader = new JsonReader(sr);
        try {
            reader.beginArray();
            while (reader.hasNext()) {
                JsonToken token;
                token = reader.peek();
                MLog.d(TAG, "parse " + token);
                if (JsonToken.BEGIN_OBJECT.equals(token)) {
                    parseItem(reader);
                } else {
                    reader.skipValue();
                }
            }
        } catch (IOException e) {
            // Malformed JSON stops the scan, but entries already read keep their effect.
            e.printStackTrace();
        } finally {
            try {
                // The array is closed here instead of after the loop, and any failure is
                // swallowed, so closing never throws out of parse.
                reader.endArray();
            } catch (Exception ignore) {
            }

            try {
                reader.close();
            } catch (Exception ignore) {
            }

            try {
                sr.close();
            } catch (Exception ignore) {
            }
        }
    }

    private void parseItem(JsonReader reader) {
        String name;
        String url = null, packageName = null, verCode = null;

        try {
            reader.beginObject();
            while (reader.hasNext()) {
                JsonToken token;

                token = reader.peek();
                MLog.d(TAG, "parseItem " + token);
                if (JsonToken.NAME.equals(token)) {
                    name = reader.nextName();
                    if (name.equals("url")) {
                        // JsonReader.nextString also accepts number tokens, so a numeric version
                        // like 12 is read as "12".
                        url = reader.nextString();
                    } else if (name.equals("version")) {
                        verCode = reader.nextString();
                    } else if (name.equals("package_name")) {
                        packageName = reader.nextString();
                    } else {
                        reader.skipValue();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            // A broken item must not trigger an update
            url = null;
            verCode = null;
            packageName = null;
        } finally {
            try {
                // Closing the object here leaves the reader after it, so the outer loop can move
                // on to the next element.
                reader.endObject();
            } catch (Exception ignore) {
            }
        }

        // An entry missing any of the three fields is ignored.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(verCode) || TextUtils.isEmpty(packageName))
            return;

        if (packageName.equals(selfPckName))
            try {
                // Server "120" against installed 115 stores the url, while "115" does not. A value
                // like "1.2" throws NumberFormatException, which is caught, so that entry is
                // ignored.
                int serVerCode = Integer.valueOf(verCode);
                if (serVerCode > selfVerCode) {
                    serApkUrl = url;
                    Log.i(TAG, "检查到有新版本，更新。");
                }
            } catch (Exception ignore) {
            }
    }

    public String getSerApkUrl() {
        return serApkUrl;
    }

    public void release() {
    }
}
