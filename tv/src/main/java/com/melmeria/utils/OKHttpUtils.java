/*
 * Wraps one shared OkHttp client behind a lazily created singleton for blocking HTTP calls.
 * initNetTools builds the static client, and release drops it. Every request method reads that
 * field, so calls made before initNetTools or after release fail inside their try blocks and
 * return null. pUrl and getUrlBoby hand back the raw Response or body for the caller to close. The
 * getJsonUrlStr and getUrlStr variants read the whole body into a String and close it themselves.
 */
package com.melmeria.utils;

import android.content.Context;
import android.util.Log;

import androidx.collection.ArrayMap;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OKHttpUtils {
    private static OKHttpUtils okHttpUtils;
    private static final String TAG = OKHttpUtils.class.getSimpleName();
    /**
     * Static and shared by all callers; it is null until initNetTools and again after release.
     */
    private static OkHttpClient ohc;

    private OKHttpUtils() {
    }

    public static OKHttpUtils Ins() {
        if (okHttpUtils == null) {
            synchronized (OKHttpUtils.class) {
                if (okHttpUtils == null) {
                    okHttpUtils = new OKHttpUtils();
                }
            }
        }
        return okHttpUtils;
    }

    /**
     * Must run before any request; the client gets 30-second connect, write and read timeouts and
     * does not retry failed connections.
     */
    public void initNetTools(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false);
        ohc = builder.build();
    }

    public void release() {
        ohc = null;
    }

    /**
     * Sends a blocking GET; the caller owns the returned Response and must close it, and any
     * failure, including an unset client, yields null.
     */
    public Response pUrl(String url) {
        Response res = null;
        Request request = new Request.Builder().url(url).build();
        try {
            res = ohc.newCall(request).execute();
        } catch (Exception e) {
            res = null;
        }
        return res;
    }

    /**
     * Returns null when pUrl failed; otherwise the caller must close the body.
     */
    public ResponseBody getUrlBoby(String url) {
        Response response = pUrl(url);
        printHeaders(response);
        return response == null ? null : response.body();
    }

    public String getJsonUrlStr(String url, String bodyStr) {
        String result = null;
        Response response;
        ResponseBody responseBody = null;
        // The bare name MediaType would resolve to this package's own enum, hence the full okhttp3
        // name; create sends bodyStr unchanged with a JSON content type rather than form-encoding
        // it.
        RequestBody body = FormBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), bodyStr);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        try {
            response = ohc.newCall(request).execute();
            printHeaders(response);
            // Only the status code is logged; an error status still has its body returned like a
            // success.
            Log.d(TAG, String.format("url=%s code=%d", url, response.code()));
            responseBody = response.body();
            result = responseBody.string();
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            if (responseBody != null) {
                try {
                    responseBody.close();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    public String getJsonUrlStr(String url, ArrayMap<String, String> cmds, ArrayMap<String, String> bodyArray) {
        String result = null;
        Response response;
        ResponseBody responseBody = null;
        Request.Builder builder = new Request.Builder();
        if ((cmds == null ? 0 : cmds.size()) > 0) {
            for (String key : cmds.keySet()) {
                builder.addHeader(key, cmds.get(key));
            }
        }

        // With no form fields the request stays a GET; otherwise the fields are form-encoded and
        // POSTed.
        if ((bodyArray == null ? 0 : bodyArray.size()) > 0) {
            final FormBody.Builder bodyBuilder = new FormBody.Builder();
            for (String key : bodyArray.keySet()) {
                bodyBuilder.add(key, bodyArray.get(key));
            }
            builder = builder.post(bodyBuilder.build());
        }
        Request request = builder.url(url).build();
        try {
            response = ohc.newCall(request).execute();
            Log.d(TAG, String.format("url=%s code=%d", url, response.code()));
            responseBody = response.body();
            result = responseBody.string();
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            if (responseBody != null) {
                try {
                    responseBody.close();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    public String getUrlStr(String url) {
        Response response = pUrl(url);
        ResponseBody responseBody = null;
        String result = null;
        try {
            // A null response from pUrl throws here and is caught, giving null.
            responseBody = response.body();
            result = responseBody.string();
        } catch (Exception e) {
            result = null;
        } finally {
            if (responseBody != null) {
                responseBody.close();
            }
        }
        return result;
    }

    /**
     * Same as the JSON variant but a GET with optional headers and no body.
     */
    public String getUrlStr(String url, Map<String, String> cmds) {
        String result = null;
        ResponseBody responseBody = null;
        Request.Builder builder = new Request.Builder();
        if ((cmds == null ? 0 : cmds.size()) > 0) {
            for (String key : cmds.keySet()) {
                builder.addHeader(key, cmds.get(key));
            }
        }
        Request request = builder.url(url).build();
        try {
            Response response = ohc.newCall(request).execute();
            responseBody = response.body();
            result = responseBody.string();
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            if (responseBody != null) {
                try {
                    responseBody.close();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    /**
     * Returns null before initNetTools or after release.
     */
    public OkHttpClient getOhc() {
        return ohc;
    }

    /**
     * Has an empty body; getUrlBoby passes it null when a request failed, so any code added here
     * must handle null.
     */
    public void printHeaders(Response response) {
    }
}
