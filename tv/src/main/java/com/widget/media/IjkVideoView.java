/*
 * Plays one stream at a time: each setVideoPath frees the previous IjkMediaPlayer and builds a new
 * one, so the view holds at most one player. The wish to play (mTargetPlaying) and readiness
 * (mPrepared) are kept apart. A start before preparation only records the wish, and the prepared
 * callback starts playback. A start afterwards plays at once. The surface holder and mute flag
 * live on the view and are applied to whichever player exists when either changes. The listener
 * lambdas read the fields at event time, so listeners set after setVideoPath still receive events.
 */
package com.widget.media;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.linklib.utils.MLog;
import com.utils.ShareAdapter;

import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The video view: a surface over one IjkMediaPlayer. setVideoPath opens a new player on the url
 * with the request headers last given to updateHeader, decoding as ShareAdapter says; start plays
 * as soon as the player is prepared. mute silences it.
 */
public class IjkVideoView extends FrameLayout implements SurfaceHolder.Callback {
    private static final String TAG = "IjkVideoView";

    private IjkMediaPlayer mMediaPlayer;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Read only inside setVideoPath, so updateHeader must come first for the headers to go with
     * that request.
     */
    private Map<String, String> mHeaders;
    /**
     * mPrepared holds only from the current player's prepared callback until the next release.
     * mTargetPlaying survives release(false), so a channel switch keeps playing.
     */
    private boolean mPrepared, mTargetPlaying, mMute;

    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    /** Headers sent with the next stream request. */
    public void updateHeader(Map<String, String> headers) {
        mHeaders = headers;
    }

    public void setVideoPath(String path) {
        // Keeps the play wish: after start(), a later setVideoPath plays the new url as soon as it
        // is prepared.
        release(false);
        IjkMediaPlayer player = new IjkMediaPlayer();
        mMediaPlayer = player;
        // The decoder choice is read for each new player, so a change in ShareAdapter applies from
        // the next setVideoPath on.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", ShareAdapter.Ins().isUsingMediaCodec() ? 1 : 0);
        player.setOnPreparedListener(mp -> {
            mPrepared = true;
            // Example: setVideoPath then start() at once finds mPrepared false, so start only sets
            // the wish, and playback begins here.
            if (mTargetPlaying) mp.start();
            if (mOnPreparedListener != null) mOnPreparedListener.onPrepared(mp);
        });
        player.setOnErrorListener((mp, what, extra) ->
                mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra));
        player.setOnInfoListener((mp, what, extra) ->
                mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra));
        player.setOnCompletionListener(mp -> {
            if (mOnCompletionListener != null) mOnCompletionListener.onCompletion(mp);
        });
        try {
            player.setDataSource(getContext(), Uri.parse(path), mHeaders);
            if (mSurfaceHolder != null) player.setDisplay(mSurfaceHolder);
            // Gives the new player the stored mute state before it prepares.
            applyVolume();
            player.prepareAsync();
        } catch (Exception e) {
            MLog.e(TAG, "open " + path + " " + e);
            if (mOnErrorListener != null) mOnErrorListener.onError(player, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void start() {
        mTargetPlaying = true;
        if (mMediaPlayer != null && mPrepared) mMediaPlayer.start();
    }

    public void stopPlayback() {
        if (mMediaPlayer != null) mMediaPlayer.stop();
        release(true);
    }

    /** Frees the player; with clearTargetState a later prepare no longer starts playing. */
    public void release(boolean clearTargetState) {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        // With false, as in setVideoPath, the next prepared player starts by itself if start() was
        // called earlier.
        if (clearTargetState) mTargetPlaying = false;
    }

    /** Nothing plays in the background here: whatever player is left is freed. */
    public void stopBackgroundPlay() {
        release(true);
    }

    public void mute(boolean mute) {
        mMute = mute;
        applyVolume();
    }

    private void applyVolume() {
        float v = mMute ? 0f : 1f;
        // Without a player, only the flag is kept; applyVolume in setVideoPath applies it later.
        if (mMediaPlayer != null) mMediaPlayer.setVolume(v, v);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        // A surface that appears after the player was created is attached here, so either order
        // shows video.
        if (mMediaPlayer != null) mMediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
        // Detaches the player so it stops drawing into a surface that is gone; the next
        // surfaceCreated attaches it again.
        if (mMediaPlayer != null) mMediaPlayer.setDisplay(null);
    }
}
