// Stand-in for ijkplayer's IjkMediaPlayer (a native renderer, not had here): opens the stream URL, renders nothing, and reports prepared, buffering, error and completion from what it reads, on the main looper.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_PLAYER = 4;
    /** A read that waits longer than this is reported as buffering. */
    private static final long STALL_MS = 1000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String path;
    private Map<String, String> headers;
    private Session session;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    /**
     * This is empty here, whereas ijkplayer loads its native libraries through the given loader.
     */
    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    /**
     * Options are dropped here, whereas ijkplayer passes each one to its native player.
     */
    public void setOption(int category, String name, long value) {
    }

    /**
     * Nothing is drawn: ijkplayer renders video onto this surface, but this stub ignores it.
     */
    @Override
    public void setDisplay(SurfaceHolder sh) {
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        this.path = uri.toString();
        this.headers = headers;
    }

    @Override
    public void prepareAsync() {
        closeSession();
        session = new Session(path, headers);
        session.start();
    }

    @Override
    public void start() {
        if (session != null) session.play();
    }

    @Override
    public void stop() {
        closeSession();
    }

    @Override
    public void reset() {
        closeSession();
        path = null;
        headers = null;
    }

    @Override
    public void release() {
        reset();
        onPreparedListener = null;
        onCompletionListener = null;
        onErrorListener = null;
        onInfoListener = null;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    private void closeSession() {
        if (session != null) {
            session.close();
            session = null;
        }
    }

    /** One opening of the source: reads it on its own thread while playing. */
    private class Session extends Thread {
        private final String url;
        private final Map<String, String> headers;
        private final AtomicBoolean buffering = new AtomicBoolean();
        private volatile boolean closed;
        private boolean playing;
        private volatile URLConnection connection;
        private volatile InputStream in;

        Session(String url, Map<String, String> headers) {
            super("IjkMediaPlayer");
            setDaemon(true);
            this.url = url;
            this.headers = headers;
        }

        synchronized void play() {
            playing = true;
            notifyAll();
        }

        void close() {
            synchronized (this) {
                closed = true;
                notifyAll();
            }
            try {
                if (in != null) in.close();
            } catch (IOException ignored) {
            }
            if (connection instanceof HttpURLConnection) ((HttpURLConnection) connection).disconnect();
        }

        @Override
        public void run() {
            byte[] buf = new byte[8192];
            try {
                in = open();
                if (in.read(buf) < 0) throw new IOException("empty stream " + url);
                post(() -> {
                    if (onPreparedListener != null) onPreparedListener.onPrepared(IjkMediaPlayer.this);
                });
                while (true) {
                    synchronized (this) {
                        while (!playing && !closed) wait();
                    }
                    if (closed) return;
                    if (readWatched(buf) < 0) {
                        post(() -> {
                            if (onCompletionListener != null) onCompletionListener.onCompletion(IjkMediaPlayer.this);
                        });
                        return;
                    }
                }
            } catch (Exception e) {
                post(() -> {
                    if (onErrorListener != null) onErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                });
            } finally {
                try {
                    if (in != null) in.close();
                } catch (IOException ignored) {
                }
            }
        }

        private InputStream open() throws IOException {
            if (url == null) throw new IOException("no data source");
            if (url.startsWith("/")) return new FileInputStream(new File(url));
            connection = new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (connection instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) connection).getResponseCode();
                if (code >= 400) throw new IOException("HTTP " + code + " " + url);
            }
            return connection.getInputStream();
        }

        /** A read that keeps the player waiting reports buffering start, and its end once data comes. */
        private int readWatched(byte[] buf) throws IOException {
            Runnable stall = () -> {
                if (!closed && buffering.compareAndSet(false, true)) info(MEDIA_INFO_BUFFERING_START);
            };
            mainHandler.postDelayed(stall, STALL_MS);
            int n = in.read(buf);
            mainHandler.removeCallbacks(stall);
            if (buffering.compareAndSet(true, false)) post(() -> info(MEDIA_INFO_BUFFERING_END));
            return n;
        }

        private void info(int what) {
            if (onInfoListener != null && session == this) onInfoListener.onInfo(IjkMediaPlayer.this, what, 0);
        }

        /** Runs a report on the main looper unless this opening was closed or replaced meanwhile. */
        private void post(Runnable report) {
            mainHandler.post(() -> {
                if (!closed && session == this) report.run();
            });
        }
    }
}
