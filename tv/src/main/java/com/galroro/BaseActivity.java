/*
 * Adds lifecycle plumbing shared by the activities that extend it. A connectivity receiver is
 * registered in onStart and unregistered in onStop, and each CONNECTIVITY_ACTION broadcast reaches
 * onNetState with the current availability. Stop and destroy work runs through execStop and
 * execDestroy; each is guarded by a flag so its body runs at most once, and each then calls the
 * execExStop or execExDestroy hook. Resources are rescaled so the screen height equals 1280 design
 * units, and the base context is replaced by the one EXUtils.updateLanguage returns.
 */
package com.galroro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;

import com.blankj.utilcode.util.AdaptScreenUtils;
import com.linklib.utils.MLog;
import com.linklib.utils.Utils;
import com.utils.EXUtils;

public class BaseActivity extends VoiceActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();
    protected boolean execDestroyed;
    protected boolean execStoped;
    private MReceiver mReceiver;
    private Handler handler;
    protected boolean actRestarted;

    /**
     * Static, so it reaches the activity only through hostCls. release clears hostCls on destroy,
     * and a broadcast arriving after that returns early.
     */
    private static class MReceiver extends BroadcastReceiver {
        private BaseActivity hostCls;

        public MReceiver(BaseActivity hostVar) {
            hostCls = hostVar;
        }

        public void release() {
            hostCls = null;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (hostCls == null)
                return;
            final String action = intent.getAction();
            MLog.d(TAG, "action = " + action);
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                hostCls.onNetState(Utils.isNetAvailable(context));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReceiver = new MReceiver(this);
        actRestarted = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        execStoped = false;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(mReceiver, filter);
    }

    /**
     * Null until a subclass calls attachHandlerToBase.
     */
    public Handler getParentHandler() {
        return handler;
    }

    protected void attachHandlerToBase(Handler h) {
        handler = h;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        execStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        execDestroy();
    }

    protected void execExStop() {

    }

    protected void execExDestroy() {

    }

    /**
     * The flag, cleared again in onStart, limits unregisterReceiver to one call per registration,
     * because unregistering a receiver that is not registered throws IllegalArgumentException. A
     * subclass that calls this early turns the later onStop call into a no-op.
     */
    protected void execStop() {
        if (execStoped)
            return;
        execStoped = true;
        unregisterReceiver(mReceiver);
        execExStop();
    }

    protected void execDestroy() {
        if (execDestroyed)
            return;
        execDestroyed = true;
        if (mReceiver != null) {
            mReceiver.release();
            mReceiver = null;
        }
        execExDestroy();
    }

    /**
     * Receives Utils.isNetAvailable(context) for every connectivity broadcast while the activity
     * is started; the default does nothing.
     */
    protected void onNetState(boolean available) {

    }

    @Override
    public Resources getResources() {
        return AdaptScreenUtils.adaptHeight(super.getResources(), 1280, false);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        MLog.d(TAG, "attachBaseContext");
        super.attachBaseContext(EXUtils.updateLanguage(newBase));
    }

    public void setActRestarted(boolean actRestarted) {
        this.actRestarted = actRestarted;
    }

    public boolean isActRestarted() {
        return actRestarted;
    }
}
