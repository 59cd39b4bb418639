/*
 * Shows speech search results as a vertical list in a fixed-size popup that hides itself after
 * about ten seconds without interaction. show resets the shared MeanParser to page 0, asks the
 * ExActCls helper to fetch that page through the handler, and starts a CountTask that the handler
 * runs once a second; updateDatas loads page items into the adapter. The nested listener restarts
 * the countdown on every click, long click, key and selection, and a click also stores the chosen
 * item in the parser and requests playback without closing the popup. hide cancels the countdown,
 * and release, which must come last, nulls the shared fields.
 */
package com.views;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.MainActivity;
import com.galroro.R;
import com.selvarel.helpers.ExActCls;
import com.selvarel.parsers.RecomAdapter;
import com.linklib.listeners.OnAdapterItemListener;
import com.melmeria.datas.MeanParser;
import com.melmeria.db.datas.TitleData;

import java.util.ArrayList;

public class RecomWindow {
    private Handler handler;
    private Activity activity;
    private PopupWindow popupWindow;
    private RecyclerView rv;

    private RecomAdapter recomAdapter;
    private RecomWindow.MAdapterItemListener mAdapterItemListener;

    /**
     * Set by show; a click writes the chosen title into it, so show must run before any item is
     * clicked.
     */
    private MeanParser meanParser;

    private ExActCls liveHelper;
    /**
     * Created in the constructor and reused; its count is shared by every tick, so only one posted
     * chain of it should be pending at a time.
     */
    private RecomWindow.CountTask countTask;

    public RecomWindow(Activity activity, Handler handler) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.recom_window_layout, null);

        this.activity = activity;

        rv = contentView.findViewById(R.id.recom_window_rv);
        rv.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        rv.addItemDecoration(new RecomDecoration(activity));
        recomAdapter = new RecomAdapter(activity);
        rv.setAdapter(recomAdapter);

        mAdapterItemListener = new RecomWindow.MAdapterItemListener((this));
        recomAdapter.addAdapterItemListener(mAdapterItemListener);

        Resources res = activity.getResources();
        popupWindow = new PopupWindow(contentView, (int) res.getDimension(R.dimen.recom_window_w),
                                         (int) res.getDimension(R.dimen.recom_window_h));
        popupWindow.setAnimationStyle(R.style.recom_window_anim_style);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(res));
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);

        this.handler = handler;

        countTask = new CountTask(this);
    }

    public void show(View parent, MeanParser meanParser, ExActCls liveHelper) {

        this.liveHelper = liveHelper;

        // The helper is stored even when the popup cannot be shown, but the countdown only starts
        // once the popup is shown.
        if (parent == null || popupWindow == null) return;

        popupWindow.showAtLocation(parent, Gravity.LEFT | Gravity.CENTER_VERTICAL, 0,0);

        this.meanParser = meanParser;
        // Every show starts from the first result page.
        this.meanParser.setPageIndex(0);
        Log.d("recom", "show: " +this.meanParser);

        if (this.liveHelper != null) {
            this.liveHelper.handleSpeechResultPage(handler, MainActivity.MSG_SPEECH_FINAL_PAGE_RESULT, this.meanParser);
        }
        // Resets the count to 0 so the popup gets the full ten seconds from now.
        startCountTask(true);
    }

    private void startCountTask(boolean isReset) {
        if (handler == null) return;

        if (countTask == null) {
            countTask = new RecomWindow.CountTask(this);
            // A newly created task starts at zero, so the reset is forced whatever the caller
            // asked.
            isReset = true;
        }
        if (isReset) countTask.resetTimeCount();

        // The first tick runs one second later; the tenth tick, about ten seconds after the start,
        // hides the popup.
        handler.postDelayed(countTask, 1000);
    }

    private void stopCountTask() {
        // Removing the pending tick before a restart keeps two chains from running at once, which
        // would both advance the shared count and hide the popup in about five seconds.
        if (handler != null && countTask != null) handler.removeCallbacks(countTask);
    }

    public void updateDatas(ArrayList<TitleData> titleDatas) {
        if (recomAdapter != null){
            Log.d("recomAdapter", "updateDatas: "+titleDatas.toString());
            recomAdapter.loadDatas(titleDatas, 0);
        }
    }

    public void hide() {
        // Stopped first so no tick stays posted on the handler once the popup has closed.
        stopCountTask();
        if (popupWindow != null) popupWindow.dismiss();
    }

    public void release() {
        // Runs while handler and popupWindow are still set, so the pending tick is removed and the
        // popup dismissed before the fields are cleared.
        hide();

        activity = null;
        meanParser = null;
        handler = null;
        rv = null;
        popupWindow = null;
        liveHelper = null;

        if (recomAdapter != null) {
            recomAdapter.release();
            recomAdapter = null;
        }

        if (mAdapterItemListener != null) {
            // Detaching the host makes any item callback that still arrives return at its null
            // check.
            mAdapterItemListener.release();
            mAdapterItemListener = null;
        }
    }

    private static class MAdapterItemListener implements OnAdapterItemListener {
        private RecomWindow hostCls;

        public MAdapterItemListener(RecomWindow hostCls) {this.hostCls = hostCls;}

        public void release() {hostCls = null;}

        @Override
        public void onItemClick(View view, int position) {
            if (hostCls == null || hostCls.recomAdapter == null) return;
            TitleData recomTitleData = hostCls.recomAdapter.getItemObject(position);
            // The chosen item's source text and text type become the parser's title before
            // playback is requested.
            hostCls.meanParser.setTitle(recomTitleData.getSrcText());
            hostCls.meanParser.setTitleTextTypeName(recomTitleData.getTextType());
            if (hostCls.liveHelper != null) {
                hostCls.liveHelper.handleSpeechPlayResultTask(hostCls.handler,
                        MainActivity.MSG_SPEECH_PLAY_RESULT, hostCls.meanParser, recomTitleData);
            }
            // Unlike the image window, a click keeps the popup open and only restarts the
            // ten-second countdown.
            hostCls.stopCountTask();
            hostCls.startCountTask(true);
        }

        @Override
        public void onItemLongClick(View view, int position) {
            if (hostCls == null) return;

            // A long click counts only as interaction and restarts the countdown.
            hostCls.stopCountTask();
            hostCls.startCountTask(true);
        }

        @Override
        public void onItemKeyCode(View view, int keyCode, KeyEvent event, int position) {
            if (hostCls == null) return;

            // Every key restarts the countdown first; for the search key, the hide that follows
            // cancels it again.
            hostCls.stopCountTask();
            hostCls.startCountTask(true);

            switch (keyCode) {
                case KeyEvent.KEYCODE_SEARCH:
                    // The focusable popup takes key events, so the search key is passed to the
                    // activity by hand.
                    if (hostCls.activity != null) hostCls.activity.onKeyDown(keyCode, event);
                    hostCls.hide();

                    break;
                default:
                    break;
            }
        }

        @Override
        public void onItemSelected(View view, int position) {
            if (hostCls == null) return;

            // Moving focus to another item also counts as interaction.
            hostCls.stopCountTask();
            hostCls.startCountTask(true);
        }
    }

    private static class CountTask implements Runnable {
        private RecomWindow hostCls;

        private int timeCount;// Seconds elapsed since the last reset

        public CountTask(RecomWindow hostCls) {this.hostCls = hostCls;}

        public void release() {hostCls = null;}

        public void resetTimeCount() {timeCount = 0;}

        @Override
        public void run() {
            if (hostCls == null) return;

            // Hide the window after 10 seconds without interaction
            timeCount++;
            // Ticks 1 to 9 repost the task and tick 10 hides the popup, so with no reset the popup
            // closes ten seconds after the countdown starts.
            if (timeCount < 10) hostCls.handler.postDelayed(this, 1000);
            else hostCls.hide();
        }
    }
}
