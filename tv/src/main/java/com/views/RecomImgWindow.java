/*
 * Shows speech search results as a full-width popup grid of image items and lets D-pad keys page
 * through them. show resets the shared MeanParser to page 0 and asks the ExActCls helper to fetch
 * that page through the handler, while updateDatas loads a page's items into the adapter. The
 * nested listener reads and changes the window's fields directly: a click stores the chosen item
 * in the parser, requests playback and hides the popup, and UP on the first row or DOWN on a later
 * row moves one page back or forward. release must come last, as it nulls the fields the listener
 * relies on.
 */
package com.views;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.MainActivity;
import com.galroro.R;
import com.selvarel.helpers.ExActCls;
import com.selvarel.parsers.RecomImgAdapter;
import com.linklib.listeners.OnAdapterItemListener;
import com.utils.AppMain;
import com.melmeria.datas.MeanParser;
import com.melmeria.db.datas.TitleData;

import java.util.ArrayList;

public class RecomImgWindow {
    private Handler handler;
    private Activity activity;// for onKeyDown(which, event)
    private PopupWindow popupWindow;
    private RecyclerView rv;
    private TextView titleV;

    private RecomImgAdapter recomAdapter;
    private MAdapterItemListener mAdapterItemListener;

    /**
     * Set by show and shared with the helper; it holds the current page index and the title chosen
     * by a click, so items must not be clicked before show has run.
     */
    private MeanParser meanParser;
    /**
     * Starts as a fresh ExActCls, but show replaces it with the caller's helper, which may be
     * null, in which case page and play requests are skipped.
     */
    private ExActCls liveHelper;

    private int spanCount;// item num of each row

    public RecomImgWindow(Activity activity, Handler handler) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.recom_img_window_layout, null);

        Resources res = activity.getResources();

        this.activity = activity;

        // Half of the per-page item count, so one page spans two rows; a resource value of 8 gives
        // 4 columns, with positions 0 to 3 in the first row, and integer division makes 9 give 4
        // as well.
        spanCount = res.getInteger(R.integer.live_speech_num_each_page) /2;

        titleV = contentView.findViewById(R.id.recom_window_title);

        rv = contentView.findViewById(R.id.recom_window_rv);
        rv.setLayoutManager(new GridLayoutManager(activity, spanCount, RecyclerView.VERTICAL, false));
        rv.addItemDecoration(new RecomImgDecoration(activity, spanCount));

        recomAdapter = new RecomImgAdapter(activity);
        rv.setAdapter(recomAdapter);

        // The listener holds this window until release clears it, so callbacks arriving after
        // release return early.
        mAdapterItemListener = new MAdapterItemListener((this));
        recomAdapter.addAdapterItemListener(mAdapterItemListener);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                                         (int) res.getDimension(R.dimen.recom_window_img_h));
        popupWindow.setAnimationStyle(R.style.recom_window_anim_style);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(res));
        popupWindow.setTouchable(true);
        // Focusable so D-pad and search key events go to the grid items instead of the activity
        // underneath.
        popupWindow.setFocusable(true);

        this.handler = handler;

        liveHelper = new ExActCls();
    }

    public void show(View parent, MeanParser meanParser, ExActCls liveHelper) {
        // Stored before the null check, so the helper is replaced even when the popup cannot be
        // shown.
        this.liveHelper = liveHelper;

        if (parent == null || popupWindow == null) return;

        popupWindow.showAtLocation(parent, Gravity.LEFT | Gravity.CENTER_VERTICAL, 0,0);

        this.meanParser = meanParser;
        // Every show starts from the first result page, whatever page was viewed last.
        this.meanParser.setPageIndex(0);

        titleV.setText(AppMain.getAppCtx().getString(R.string.speech_search_result, this.meanParser.getItemNum()));

        if (this.liveHelper != null) {
            // The handler and message code are passed so the page 0 result can be delivered as
            // MSG_SPEECH_FINAL_PAGE_RESULT.
            this.liveHelper.handleSpeechResultPage(handler, MainActivity.MSG_SPEECH_FINAL_PAGE_RESULT, meanParser);
        }
    }

    public void updateDatas(ArrayList<TitleData> titleDatas) {
        // Does nothing after release, when the adapter is null.
        if (recomAdapter != null) recomAdapter.loadDatas(titleDatas, 0);
    }

    public void hide() {
        if (popupWindow != null) popupWindow.dismiss();
    }

    public void release() {
        // Dismisses first, while popupWindow is still set; once the fields are nulled, hide would
        // do nothing.
        hide();

        activity = null;
        meanParser = null;
        handler = null;
        rv = null;
        popupWindow = null;

        if (recomAdapter != null) {
            recomAdapter.release();
            recomAdapter = null;
        }

        if (mAdapterItemListener != null) {
            // Detaching the host makes any item callback that still arrives return at its null
            // check instead of touching cleared fields.
            mAdapterItemListener.release();
            mAdapterItemListener = null;
        }
    }

    private static class MAdapterItemListener implements OnAdapterItemListener {
        private RecomImgWindow hostCls;

        public MAdapterItemListener(RecomImgWindow hostCls) {this.hostCls = hostCls;}

        public void release() {hostCls = null;}

        @Override
        public void onItemClick(View view, int position) {
            if (hostCls == null || hostCls.recomAdapter == null) return;
            // The item's source text and text type become the parser's title before playback is
            // requested, so the helper sees the chosen item both in the parser and in
            // recomTitleData.
            TitleData recomTitleData = hostCls.recomAdapter.getItemObject(position);
            hostCls.meanParser.setTitle(recomTitleData.getSrcText());
            hostCls.meanParser.setTitleTextTypeName(recomTitleData.getTextType());
            if (hostCls.liveHelper != null) {
                hostCls.liveHelper.handleSpeechPlayResultTask(hostCls.handler,
                        MainActivity.MSG_SPEECH_PLAY_RESULT, hostCls.meanParser, recomTitleData);
            }

            // The popup closes after each click, even when no helper is set.
            hostCls.hide();
        }

        @Override
        public void onItemKeyCode(View view, int keyCode, KeyEvent event, int position) {
            if (hostCls == null) return;

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (position >= hostCls.spanCount) break;// Only the first row is valid

                    // DPAD_UP for previous result page
                    int newPageIndex = hostCls.meanParser.getPageIndex() - 1;
                    // With spanCount 4, UP on position 2 while on page 1 goes to page 0; on page 0
                    // the new index is -1 and nothing is requested.
                    if (newPageIndex >= 0 && hostCls.liveHelper != null) {
                        hostCls.meanParser.setPageIndex(newPageIndex);
                        hostCls.liveHelper.handleSpeechResultPage(hostCls.handler,
                                MainActivity.MSG_SPEECH_FINAL_PAGE_RESULT, hostCls.meanParser);
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Any position at or beyond spanCount passes, which covers every row after the
                    // first.
                    if (position < hostCls.spanCount) break;// Only the second row is valid

                    // DPAD_DOWN for next result page
                    newPageIndex = hostCls.meanParser.getPageIndex() + 1;
                    // Stops at the last page: with getPageNum 3 and page index 2, index 3 fails
                    // the check and no request is made.
                    if (newPageIndex < hostCls.meanParser.getPageNum() && hostCls.liveHelper != null) {
                        hostCls.meanParser.setPageIndex(newPageIndex);
                        hostCls.liveHelper.handleSpeechResultPage(hostCls.handler,
                                MainActivity.MSG_SPEECH_FINAL_PAGE_RESULT, hostCls.meanParser);
                    }

                    break;
                case KeyEvent.KEYCODE_SEARCH:
                    // The focusable popup takes key events, so the search key is handed to the
                    // activity by hand before the popup closes.
                    if (hostCls.activity != null) hostCls.activity.onKeyDown(keyCode, event);
                    hostCls.hide();

                    break;
                default:
                    break;
            }
        }

        @Override
        public void onItemLongClick(View view, int position) {}

        @Override
        public void onItemSelected(View view, int position) {}
    }
}
