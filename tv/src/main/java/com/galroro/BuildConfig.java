package com.galroro;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.android.live";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "Live";
    public static final int VERSION_CODE = 20230310;
    public static final String VERSION_NAME = "20230310.0";
    public static final String FOR_SPEECH_ROOT_DIR = "229_speech";
    public static final String HOST = "http://tvservice.example/svc/endpoint";
    public static final String APK_NAME = "Live.apk";
    public static final String TEXT_IMG_TAG = "live";
    public static final String PROVIDER = "com.android.live.fileprovider";
}
