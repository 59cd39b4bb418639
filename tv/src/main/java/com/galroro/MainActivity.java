/*
 * Runs a full-screen live channel player: it logs in through acter, waits for its kind and channel
 * lists, and plays the current channel's URL in binding.videoview, with popups for the channel
 * list, a loading spinner, a bottom info bar and a scrolling notice. Keys, gestures, voice results
 * and player and acter callbacks mostly post codes to MHandler, whose handleMessage does the play,
 * show and hide work on the main looper. Channel indices live in acter, while listhide,
 * bottomhide, centerhide and isPlaying track the overlays and playback. onStart registers
 * listeners and a network receiver, execStop undoes that and stops playback, and execDestroy
 * releases the rest and exits the process.
 */
package com.galroro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GestureDetectorCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.GridLayoutManager;

import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galroro.databinding.BottomLayoutBinding;
import com.galroro.databinding.CenterLoadLayoutBinding;
import com.galroro.databinding.ListLayoutBinding;
import com.galroro.databinding.LoginLayoutBinding;
import com.galroro.databinding.MyAnimBinding;
import com.galroro.databinding.ScrollTextBinding;
import com.selvarel.datas.Kind;
import com.selvarel.helpers.ExActCls;
import com.linklib.data.UsrInfo;
import com.linklib.interfaces.OnSpeedListener;
import com.linklib.listeners.OnSimpleActListener;
import com.linklib.utils.AppAdapter;
import com.linklib.utils.HostUtil;
import com.linklib.utils.MLog;
import com.linklib.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.utils.AppMain;
import com.utils.CardDialog;
import com.utils.Chal;
import com.utils.ChalAdapter;
import com.utils.DownloadDialog;
import com.utils.ExitDialog;
import com.utils.GestureEvent;
import com.utils.KindAdapter;
import com.utils.ShareAdapter;
import com.utils.ViewHolder;
import com.views.RecomImgWindow;
import com.views.RecomWindow;
import com.melmeria.cls.SpeechUtils;
import com.melmeria.datas.MeanParser;
import com.melmeria.db.datas.TitleData;
import com.melmeria.utils.AppType;
import com.melmeria.utils.MeanType;
import com.melmeria.utils.PlayCtrlType;
import com.melmeria.utils.TextType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import static android.view.KeyEvent.KEYCODE_0;
import static android.view.KeyEvent.KEYCODE_9;
import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static android.view.KeyEvent.KEYCODE_ENTER;
import static android.view.KeyEvent.KEYCODE_MENU;
import static android.view.KeyEvent.KEYCODE_RO;
import static android.view.KeyEvent.KEYCODE_SEARCH;
import static android.view.KeyEvent.KEYCODE_SOFT_LEFT;
import static com.linklib.utils.Utils.sendMsg;

/**
 * Acts as its own gesture listener: onTouchEvent feeds mDetector, which calls back onFling for
 * channel and volume swipes and onSingleTapConfirmed to open the list. Every other gesture
 * callback returns false and does nothing.
 */
public class MainActivity extends Activity implements GestureDetector.OnGestureListener,
GestureDetector.OnDoubleTapListener{
    private static final String TAG = "MainActivity";

    /**
     * What codes for MHandler.handleMessage, which switches on them, so each value must stay
     * distinct. Some are handed to helpers together with mHandler, such as
     * MSG_INIT_SPEECH_DATAS_OVER to initSpeechDatas and MSG_SPEECH_PLAY_RESULT to
     * handleSpeechPlayResultTask.
     */
    private static final int MSG_SHOW_INTO_UI = 1;
    private static final int MSG_START_PLAYER = 2;
    private static final int MSG_PLAY = 3;
    private static final int MSG_PLAY_USR_INPUT = 4;
    private static final int MSG_HIDE_LIST = 5;
    private static final int MSG_SHOW_PAY_DIALOG = 6;
    private static final int MSG_HIDE_BOTTOM = 7;
    private static final int MSG_UPDATE_SPEED = 8;
    private static final int MSG_HIDE_CENTER = 9;
    private static final int MSG_SHOW_CENTER = 10;
    private static final int MSG_SHOW_BOTTOM = 11;
    private static final int MSG_SHOW_CHAL = 12;
    private static final int MSG_SERVICE_TO_PLAY = 13;
    private static final int MSG_PAY_RESULT = 14;
    private static final int MSG_SCROLL_DISMISS = 15;
    private static final int MSG_SCROLL_SHOW = 16;
    private static final int MSG_PLAY_ERROR = 17;
    private static final int MSG_SHOW_TOAST = 18;
    private static final int MSG_SHOW_ACT_DIALOG = 19;
    private static final int MSG_SHOW_DOWNLOD_DIALOG = 20;
    private static final int MSG_SHOW_PAY_ERR_DIALOG = 21;
    public static final int MSG_SPEECH_FINAL_PAGE_RESULT = 29;
    private static final int MSG_SERVER_TO_PLAY = 32;
    /**
     * Passed to SpeechUtils.handleSpeechResult along with mHandler; a message with this code
     * carries the result Bundle that handleVoiceResult reads.
     */
    private static final int SPEECH_TYPE_FINAL = 84;
    private static final int MSG_SPEECH_INIT_STATE = 85;
    private static final int MSG_INIT_SPEECH_DATAS_OVER = 86;
    private static final int MSG_INIT_SPEECH_DATAS_TRANS_OVER = 87;
    private static final int MSG_SPEECH_LIB_JUMP_OTH_APP = 88;
    public static final int MSG_SPEECH_PLAY_RESULT = 89;
    /**
     * onActivityResult hands recognizer results to SpeechUtils only when the request code equals
     * this value and data is non-null.
     */
    private static final int REQUEST_SPEECH = 65534;

    /**
     * AppAdapter key for the decoder choice: 0 turns MediaCodec on and is shown as the hardware
     * label, 1 is shown as the software label, and changeDec rewrites any other stored value to 0.
     */
    private static final String DEC_INDEX = "dec_index";
    /**
     * AppAdapter keys for the name of the kind in play, the name of the channel last played (read
     * back by MSG_HIDE_LIST to find the channel again) and the list of favourite channel names
     * kept by FavTask.
     */
    private static final String ES_CUR_KIND = "CUR-KIND";
    private static final String ES_CUR_CHAL = "CUR-CHAL";
    private static final String ES_FAV_LIST = "FAV-LIST";
    /**
     * The notice text and its display time in seconds are stored first and read back by
     * MSG_SCROLL_SHOW, which multiplies the time by 1000 for the dismiss delay.
     */
    private static final String SCROLL_TEXT = "scroll_text";
    private static final String DISPLAY_TIME = "display_time";
    /**
     * SPUtils file and key for the startup image URL: onImg saves it, and onCreate loads it into
     * startBg on a later start when no login is present yet.
     */
    private static final String DF_SHAREDS = "start_bg";
    private static final String START_URL = "imgUrls";
    /**
     * Bundle keys that carry the update file and its text from onUpdate to
     * MSG_SHOW_DOWNLOD_DIALOG.
     */
    private static final String KEY_APK_FILE = "KEY_APK_FILE";
    private static final String KEY_INFO = "KEY_INFO";

    private MyAnimBinding binding;
    private AlertDialog dialog;
    private AlertDialog payDialog;

    private LoginLayoutBinding loginLayoutBinding;
    private ViewDataBinding loginBind;

    private BottomLayoutBinding bottomLayoutBinding ;
    private CenterLoadLayoutBinding centerLoadLayoutBinding ;
    private  ListLayoutBinding listLayoutBinding ;
    /**
     * The first three popups are built once in createWindow; scrollTextWindow is built anew by
     * MSG_SCROLL_SHOW on each show.
     */
    private PopupWindow listWindow,centerWindow,bottomWindow ,scrollTextWindow;
    private ScrollTextBinding scrollTextBinding;
    private AudioManager audioManager;
    /**
     * True while the matching popup is not shown. showBottomInfo and showCenter do nothing while
     * the list is up, and speed updates stop only once both centerhide and bottomhide are true.
     */
    private boolean listhide = true , bottomhide = true,centerhide = true;
    private String startImgUrl;
    private AnimationDrawable centerAnim;
    /**
     * Digits typed on the remote, shown in inputId and parsed as a 1-based channel number by
     * MSG_PLAY_USR_INPUT, which then empties it.
     */
    private StringBuilder keyBuilder = new StringBuilder();
    private MHandler mHandler;
    /**
     * Set from acter.isListOk in onGetDataOver. Until it is true, keys other than BACK fall
     * through to the platform, kind list scrolling does not ask for hiding and flings are ignored.
     */
    private boolean listOK;
    private boolean loadList;
    private Dialog actDialog;
    private MBroadcastReceiver mBroadcastReceiver;
    private ExitDialog exitDialog;
    /**
     * Guards that make execStop and execDestroy run once each, since onBackPressed calls both and
     * onStop and onDestroy call them too. execStoped also tells onStart and onResume that the
     * activity is coming back from a stop.
     */
    private boolean execStoped, execDestroyed;

    /**
     * Extras of the launching intent; MSG_SERVICE_TO_PLAY reads a speech parser from it once and
     * then sets it to null.
     */
    private Bundle othAppBundle;
    private ChalAdapter chalAdapter;
    private ExActCls acter;
    private RecomWindow recomWindow ;
    private RecomImgWindow recomImgWindow;
    /**
     * True once the player reports prepared or buffering end, false again whenever MSG_PLAY starts
     * a URL; MSG_HIDE_LIST uses it to decide whether to bring back the loading and info overlays.
     */
    private boolean isPlaying;
    private boolean isNextUrl;

    /**
     * Set in onStart after a stop; updateHeader then plays once fresh headers are applied and
     * login and list are ready, and clears it.
     */
    private boolean waitTokenPlay;
    private UsrInfo usrInfo;
    private GestureDetectorCompat mDetector;

    private GridLayoutManager gridLayoutManager;

    private MOnActListener mOnActListener;
    private MOnSpeedListener mOnSpeedListener;
    private String keyStr = "forcetv", confStr = "conf", comIdStr = "9999";
    /**
     * Last position selected in the channel list, used by its key listener to decide when
     * DPAD_LEFT moves focus back to the kind list.
     */
    private int chalIndex = 0;

    private MOnPreparedListener mOnPreparedListener;
    private MOnErrorListener mOnErrorListener;
    private MOnInfoListener mOnInfoListener;
    private MOnCompletionListener mOnCompletionListener;

    /**
     * True until the first digit of a number entry; that digit schedules MSG_PLAY_USR_INPUT, which
     * sets it back to true, so later digits only extend keyBuilder.
     */
    private boolean firstPressNumKey = true;

    /**
     * Write lock taken by each FavTask thread, so two long presses cannot edit the favourite lists
     * at the same time.
     */
    private ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    /**
     * Fling thresholds for onFling: vertical travel must exceed verticalMinDistance and vertical
     * speed must exceed minVelocity before a channel change.
     */
    private int verticalMinDistance = 50;
    private int minVelocity = 10;
    static {
        // Loads the native library behind init and releaseApp when the class loads, before
        // onCreate can call init.
        System.loadLibrary("cherry");
    }
    /**
     * Order matters here: createWindow must run before anything touches binding or the popup
     * bindings, and mHandler must exist before the listeners and SpeechUtils that post to it are
     * registered. The list widgets get their listeners once here; their adapters are filled later
     * by showChalList.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on during playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isNextUrl = true;
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setCatchUncaughtExceptions(true);   //捕获异常
        // Loads the ijkplayer native libraries once and starts the profile that releasePlayer
        // ends, before the video view gets listeners or a path.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        init();
        mHandler = new MHandler(this);
        mBroadcastReceiver = new MBroadcastReceiver(this);

        // acter is the shared ExActCls instance; its init receives the API base, the id and key
        // strings held in the fields above and a file provider authority. Login and list progress
        // then comes back through the MOnActListener callbacks.
        acter = ExActCls.Ins();
        acter.init(AppMain.getAppCtx(), "http://api.example/api/app",comIdStr, keyStr, confStr,  "com.android.live.fileprovider",
                "live", true,16166161);
        acter.addActListener(mOnActListener = new MOnActListener(this));
        acter.addSpeedListener(mOnSpeedListener = new MOnSpeedListener(this));

        usrInfo = UsrInfo.Ins();
        createWindow();

        // With a login already present the startup background is hidden at once; otherwise the
        // saved startup image URL is shown, with the bundled bg1080p drawable when it fails to
        // load.
        if (acter.isLoginOK()) {
            binding.startBg.setVisibility(View.GONE);
        } else {
            SPUtils instance = SPUtils.getInstance(DF_SHAREDS);
            Glide.with(this).load(instance.getString(START_URL))
                    .error(R.drawable.bg1080p)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(binding.startBg);

            binding.startBg.setVisibility(View.VISIBLE);
        }
        // Kept so that MSG_SERVICE_TO_PLAY can act on a voice request passed in by another app.
        othAppBundle = getIntent() == null? null : getIntent().getExtras();
        // Player callbacks go through static listener classes that hold this activity in a field
        // and feed mHandler.
        mOnPreparedListener = new MOnPreparedListener(this);
        binding.videoview.setOnPreparedListener(mOnPreparedListener);

        mOnErrorListener = new MOnErrorListener(this);
        binding.videoview.setOnErrorListener(mOnErrorListener);

        mOnInfoListener = new MOnInfoListener(this);
        binding.videoview.setOnInfoListener(mOnInfoListener);

        mOnCompletionListener = new MOnCompletionListener(this);
        binding.videoview.setOnCompletionListener(mOnCompletionListener);

        mDetector = new GestureDetectorCompat(this, this);
        mDetector.setOnDoubleTapListener(this);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The rotating drawable is set first so getDrawable returns the AnimationDrawable that
        // showCenter starts and hideCenter stops.
        centerLoadLayoutBinding.loadingImg.setImageResource(R.drawable.load_img_rotate_flower);
        centerAnim = (AnimationDrawable) centerLoadLayoutBinding.loadingImg.getDrawable();

        // Moving the selection across kinds while the kind list has focus fills the channel list
        // with that kind's channels without changing what plays.
        listLayoutBinding.kindList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!listLayoutBinding.kindList.isFocused()){
                    return;
                }
                if (acter == null){
                    return;
                }
                // Only a different kind resets the browsed channel to 0 and rebuilds the adapter;
                // reselecting the same row just asks for hiding again below.
                if (position != acter.getSelKindIndex()) {
                    acter.setSelKindIndex(position);
                    acter.setSelChalIndex(0);
                    Kind kind = acter.getKindForIndex(position);
                    if (kind == null){
                        return;
                    }
                    String kindName = kind.getName();

                    List<Chal> chalList = acter.getKindChals(kindName);
                    // The browsed kind's channel count is stored in acter so FavTask and the other
                    // list code know its size.
                    acter.setSelKindChalNum(chalList.size());
                    chalAdapter = new ChalAdapter(chalList);
                    if (!TextUtils.isEmpty(kindName)){
                        String curChalName;
                        // The decoder kind lists decoder choices rather than channels, so its
                        // marked row follows the stored DEC_INDEX: 0 marks the hardware label and
                        // any other value the software label.
                        if (kindName.equals(AppMain.getAppRes().getString(R.string.decoder))){
                            curChalName = AppAdapter.getInstance().getInt(DEC_INDEX) == 0
                                    ? AppMain.getAppRes().getString(R.string.hw_dec) : AppMain.getAppRes().getString(R.string.sf_dec);
                        }else {
                            curChalName = acter.getCurPlayChalName();
                        }
                        chalAdapter.setCurName(curChalName);
                    }
                    listLayoutBinding.chalList.setAdapter(chalAdapter);

                }
                // Each selection asks for the list to be hidden after the 10000 delay, as do the
                // other list listeners below.
                sendMsg(mHandler,MSG_HIDE_LIST,10000);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // A click on the pay kind row only closes the list; any other row becomes the browsed kind
        // and its channels fill the channel list, with the channel in play marked.
        listLayoutBinding.kindList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewHolder holder = (ViewHolder) view.getTag();
                String kindName = holder.firstTextV.getText().toString().trim();
                if (!TextUtils.isEmpty(kindName) && kindName.equals(AppMain.getAppRes().getString(R.string.pay_kind))){
                    sendMsg(mHandler, MSG_HIDE_LIST,0);
                }else {
                    if (position != acter.getSelKindIndex()) {
                        acter.setSelKindIndex(position);
                    }
                    kindName = acter.getSelKindName();
                    List<Chal> chalList = acter.getKindChals(kindName);
                    acter.setSelKindChalNum(chalList.size());
                    chalAdapter = new ChalAdapter(chalList);
                    chalAdapter.setCurName(acter.getCurPlayChalName());
                    listLayoutBinding.chalList.setAdapter(chalAdapter);
                    sendMsg(mHandler,MSG_HIDE_LIST,10000);
                }
            }
        });
        // Scrolling the kind list counts as activity once lists are loaded.
        listLayoutBinding.kindList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (!listOK){
                    return;
                }
                MLog.d(TAG,"kindList onScrollStateChanged ");
                sendMsg(mHandler,MSG_HIDE_LIST,10000);
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!listOK){
                    return;
                }
                MLog.d(TAG,"kindList onScroll ");
                sendMsg(mHandler,MSG_HIDE_LIST,10000);
            }

        });
        // Only key-down events act. DPAD_RIGHT moves focus into a non-empty channel list; the
        // selection is posted so it lands after the focus move, using the playing index when the
        // browsed kind is the playing kind and the browsed index otherwise. Returning false lets
        // the list still process the key.
        listLayoutBinding.kindList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP){
                    return false;
                }
                sendMsg(mHandler,MSG_HIDE_LIST,10000);
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && listLayoutBinding.chalList.getChildCount() > 0){
                    listLayoutBinding.kindList.setSelector(R.drawable.ic_live_focus);
                    listLayoutBinding.chalList.setSelector(R.drawable.ic_live_focus);
                    listLayoutBinding.chalList.requestFocus();
                    listLayoutBinding.chalList.post(new Runnable() {
                        @Override
                        public void run() {
                            if (acter.selAndPlayIsSameKind()) {
                                listLayoutBinding.chalList.setSelection(acter.getCurChalIndex());
                            } else {
                                listLayoutBinding.chalList.setSelection(acter.getSelChalIndex());
                            }
                        }
                    });
                }

                return false;
            }
        });
        // A channel click either switches the decoder or plays a channel, then closes the list.
        listLayoutBinding.chalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewHolder holder = (ViewHolder) view.getTag();
                String chalName = holder.firstTextV.getText().toString().trim();
                if (chalAdapter != null)
                    chalAdapter.setCurName(((Chal) parent.getItemAtPosition(position)).getName());

                // Rows whose name contains either decoder label belong to the decoder kind, and
                // their position is the decoder index. When it differs from the stored one, the
                // old row's marker is hidden, the new index saved, changeDec applies it and the
                // current channel plays again under the new decoder.
                if (chalName.contains(AppMain.getAppRes().getString(R.string.hw_dec)) || chalName.contains(AppMain.getAppRes().getString(R.string.sf_dec))) {
                    showToast(String.format(AppMain.getAppRes().getString(R.string.change_dec),chalName));
                    int preVIndex = AppAdapter.getInstance().getInt(DEC_INDEX);
                    if (preVIndex != position) {
                        RelativeLayout preLay = (RelativeLayout) listLayoutBinding.chalList.getChildAt(preVIndex);
                        if (preLay != null) {
                            ViewGroup frameLayout = (ViewGroup) preLay.getChildAt(0);
                            frameLayout.getChildAt(0).setVisibility(View.INVISIBLE);
                        }
                        holder.firstImgV.setVisibility(View.VISIBLE);

                        AppAdapter.getInstance().saveInt(DEC_INDEX, position);
                        changeDec();
                        sendMsg(mHandler, MSG_PLAY);
                    }
                    MLog.d(TAG, "decIndex = " + preVIndex);
                } else {
                    // preVIndex turns the playing channel's adapter position into the index of its
                    // visible row: with the channel at 12 and the first visible row at 9, child 3
                    // holds its marker. A negative value means the row is scrolled out above, so
                    // no marker is hidden.
                    List<Chal> chalList = acter.getKindChals(acter.getSelKindName());
                    acter.setCurKindChalNum(chalList.size());
                    int preVIndex = chalList.indexOf(acter.getCurPlayChal())
                            - listLayoutBinding.chalList.getFirstVisiblePosition();
                    acter.setCurChalIndex(position);
                    // Playback restarts only when the clicked channel is not the one playing,
                    // compared by name.
                    if (!chalList.get(position).getName().equals(acter.getCurPlayChalName())) {
                        if (preVIndex >= 0) {
                            RelativeLayout preLay = (RelativeLayout) listLayoutBinding.chalList.getChildAt(preVIndex);
                            if (preLay != null) {
                                ViewGroup frameLayout = (ViewGroup) preLay.getChildAt(0);
                                frameLayout.getChildAt(0).setVisibility(View.INVISIBLE);
                            }
                        }
                        holder.firstImgV.setVisibility(View.VISIBLE);
                        sendMsg(mHandler, MSG_PLAY, 0);
                    }
                    // Playing from another kind makes the browsed kind the playing one and saves
                    // its name under ES_CUR_KIND.
                    if (!acter.selAndPlayIsSameKind()){
                        acter.setKindIndex(acter.getSelKindIndex());
                        AppAdapter.getInstance().saveStr(ES_CUR_KIND, acter.getCurKindName());
                    }
                }
                sendMsg(mHandler, MSG_HIDE_LIST);
            }
        });
        // Selections made while the channel list lacks focus are ignored; focused ones update the
        // browsed channel index and chalIndex.
        listLayoutBinding.chalList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!listLayoutBinding.chalList.isFocused())
                    return;
                acter.setSelChalIndex(position);
                chalIndex = position;
                sendMsg(mHandler, MSG_HIDE_LIST, 10000);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        listLayoutBinding.chalList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP){
                    return false;
                }
                MLog.d(TAG,"chalList onKey");
                sendMsg(mHandler,MSG_HIDE_LIST,10000);
                // Positions 0, 3, 6 and every other multiple of three count as the left edge, so
                // DPAD_LEFT there swaps the selectors and hands focus back to the kind list,
                // reselecting the browsed kind once posted.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && chalIndex % 3 == 0){
                    Log.d("第一个","" + chalIndex);

                    listLayoutBinding.chalList.setSelector(R.drawable.bg_live_epg_selected);
                    listLayoutBinding.kindList.setSelector(R.drawable.ic_live_focus);
                    listLayoutBinding.kindList.requestFocus();
                    listLayoutBinding.kindList.post(new Runnable() {
                        @Override
                        public void run() {
                            listLayoutBinding.kindList.setSelection(acter.getSelKindIndex());
                        }
                    });
                }
                return false;
            }
        });
        // A long press toggles the channel's favourite state on a FavTask thread and returns true
        // so the press is consumed.
        listLayoutBinding.chalList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                new FavTask(position).start();
                sendMsg(mHandler,MSG_HIDE_LIST, 10000);
                return true;
            }
        });
        // Speech setup receives mHandler so its results arrive as handler messages; the two
        // recommendation windows also receive mHandler.
        SpeechUtils.Ins().init(getApplicationContext(), AppType.LIVE, mHandler, "20229", "229_speech", 83, false);
        acter.checkUpdate(this);
        recomWindow = new RecomWindow(this,mHandler);
        recomImgWindow = new RecomImgWindow(this,mHandler);
    }

    /**
     * Re-adds the acter listeners and registers the connectivity receiver that execStop removes.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Remembers whether this start follows a stop, so updateHeader can restart playback once
        // fresh headers arrive.
        waitTokenPlay = execStoped;
        acter.addActListener(mOnActListener);
        acter.addSpeedListener(mOnSpeedListener);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mBroadcastReceiver, filter);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // execStop stopped the player, so coming back after it with a valid login plays the
        // current channel again; the flag is then cleared so a later pause and resume without a
        // stop does not restart playback.
        if (execStoped && acter.isLoginOK()){
            sendMsg(mHandler, MSG_PLAY);
        }
        execStoped = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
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
    /**
     * Finishes the activity and then runs the stop and destroy steps at once; execDestroy ends the
     * process with System.exit.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        execStop();
        execDestroy();
    }

    /**
     * Undoes onStart: stops speech data loading, detaches the acter listeners, unregisters the
     * receiver and stops the video. The execStoped guard matters because unregisterReceiver throws
     * for a receiver that is not registered.
     */
    private void execStop(){
        if (execStoped){
            return;
        }
        execStoped = true;
        SpeechUtils.Ins().stopInitSpeechDatasTask();
        acter.delActListener(mOnActListener);
        acter.delSpeedListener(mOnSpeedListener);
        unregisterReceiver(mBroadcastReceiver);
        stopPlayer();
    }

    /**
     * Releases so that late callbacks find nothing to act on: the receiver and listeners lose
     * their host first, then mHandler, acter, the native side and the player are released, and the
     * process exits.
     */
    private void execDestroy(){
        if (execDestroyed){
            return;
        }
        execDestroyed = true;
        MobclickAgent.onKillProcess(this);
        if (mBroadcastReceiver != null){
            mBroadcastReceiver.release();
            mBroadcastReceiver = null;
        }
        if (mOnActListener != null){
            mOnActListener.release();
            mOnActListener = null;
        }
        if (mOnSpeedListener != null){
            mOnSpeedListener.release();
            mOnSpeedListener = null;
        }
        // Queued messages are removed before release because handleMessage uses mainActivity
        // without checking it.
        if (mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler.release();
            mHandler = null;
        }
        if (acter != null){
            acter.release();
            acter = null;
        }
        releaseApp();
        releasePlayer();
        centerWindow = null;
        System.exit(0);
    }

    /**
     * DPAD_UP and DPAD_DOWN only move the channel index on key down; the key up plays it, provided
     * lists are loaded and the channel list popup is not showing. Holding the key therefore steps
     * through channels and plays only the last one.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!listOK){
            return super.onKeyUp(keyCode, event);
        }
        if (listLayoutBinding.chalList.isShown()){
            return super.onKeyUp(keyCode, event);
        }
        if (keyCode == KEYCODE_DPAD_DOWN || keyCode == KEYCODE_DPAD_UP){
            sendMsg(mHandler, MSG_PLAY, 0);
        }
        return super.onKeyUp(keyCode, event);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK is always consumed here. With the list hidden it replaces any open exit dialog with
        // a new one whose positive result finishes the activity, and sets that dialog to full
        // width after showing it.
        if (keyCode == KEYCODE_BACK){
            if (listhide){
                if (exitDialog != null){
                    exitDialog.dismiss();
                    exitDialog = null;
                }
                exitDialog = new ExitDialog(this, R.style.Dialog);
                exitDialog.setOnResultListener(new ExitDialog.OnResultListener() {
                    @Override
                    public void onResult(boolean val) {
                        if (val){
                            finish();
                        }
                    }
                });
                exitDialog.show();
                Window window = exitDialog.getWindow();
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                int height= ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setLayout(width,height);
            }
            return true;
        }
        if (!listOK){
            return super.onKeyDown(keyCode, event);
        }

        // With the list hidden, left and right change the music stream volume by one step. RIGHT
        // returns true, while LEFT goes on to the checks below and ends in the platform handler.
        if (keyCode == KEYCODE_DPAD_LEFT){
            if (listhide)
                turnDownVol();
        }else if (keyCode == KEYCODE_DPAD_RIGHT){
            if (listhide)
                turnUpVol();
            return true;
        }
        if (KEYCODE_0 <= keyCode && KEYCODE_9 >= keyCode){
            // Subtracting KEYCODE_0 gives the digit, e.g. KEYCODE_5 appends "5".
            keyBuilder.append(keyCode - KEYCODE_0);
            if (!binding.inputId.isShown()){
                binding.inputId.setVisibility(View.VISIBLE);
            }
            binding.inputId.setText(keyBuilder);
            sendMsg(mHandler,MSG_HIDE_LIST,0);
            // Only the first digit schedules the jump, after the 3000 delay, so a number typed
            // within that window is read as a whole: pressing 1 then 2 asks for channel 12.
            if (firstPressNumKey){
                firstPressNumKey = false;
                sendMsg(mHandler,MSG_PLAY_USR_INPUT,3000);
            }
            return super.onKeyDown(keyCode, event);
        }else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KEYCODE_ENTER){

            // Enter or center closes the info and loading overlays, points the browsed kind and
            // channel at what is playing and opens the channel list.
            if (!bottomhide){
                sendMsg(mHandler, MSG_HIDE_BOTTOM);
            }
            if (!centerhide){
                sendMsg(mHandler, MSG_HIDE_CENTER);
            }
            acter.setSelKindIndex(acter.getKindIndex());
            acter.setSelChalIndex(acter.getCurChalIndex());
            sendMsg(mHandler, MSG_SHOW_CHAL);
            return super.onKeyDown(keyCode, event);
        }if (keyCode == KEYCODE_SOFT_LEFT || keyCode == KEYCODE_MENU || keyCode == KEYCODE_SEARCH || keyCode == KEYCODE_RO){
            if (SpeechUtils.Ins().isInitDatas()){
                binding.videoview.mute(true);
                sendMsg(mHandler,MSG_HIDE_LIST);
                hideRecomWindow(false);
                SpeechUtils.Ins().stopTextToSpeech();
                SpeechUtils.Ins().startSysVoice(this, AppAdapter.getInstance().getStr(getString(R.string.voice_extra_language)));
            }else {
                SpeechUtils.Ins().speakTextToSpeech(getString(R.string.speech_not_work_no_init_over));
            }
            return super.onKeyDown(keyCode, event);
        }else if (keyCode == KEYCODE_DPAD_UP){
            // UP steps the index forward and wraps: with 5 channels in the kind, index 4 becomes
            // 5, which is not below 5, so it becomes 0. Only the bottom bar is shown here; onKeyUp
            // starts the play.
            if (acter.isListOk()){
                int chalIndex = acter.getCurChalIndex() + 1;
                chalIndex = chalIndex < acter.getCurKindChalNum() ? chalIndex : 0;
                acter.setCurChalIndex(chalIndex);
                sendMsg(mHandler, MSG_SHOW_BOTTOM);
            }
           return super.onKeyDown(keyCode, event);
        }else if (keyCode == KEYCODE_DPAD_DOWN){
            // DOWN steps back and wraps: with 5 channels, index 0 becomes -1 and then 4.
            if (acter.isListOk()){
                int chalIndex = acter.getCurChalIndex() - 1;
                chalIndex = chalIndex < 0 ? acter.getCurKindChalNum() - 1 : chalIndex;
                acter.setCurChalIndex(chalIndex);
                sendMsg(mHandler, MSG_SHOW_BOTTOM);
            }
           return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Routes a page of query results to the window that showRecomWindow picks for the same query:
     * live titles go to recomWindow and on-demand titles to recomImgWindow.
     */
    private void updateRecomWindowDatas(String curMode, ArrayList<TitleData> datas){
        Log.d(TAG, "updateRecomWindowDatas queryDBCon=" + curMode + " titleDatas=" + datas);
        if (curMode.contains(TextType.LIVE_TITLE.name())){
            if (recomWindow != null)
                recomWindow.updateDatas(datas);
        }else if (curMode.contains(TextType.VOD_TITLE.name())){
            if (recomImgWindow != null)
                recomImgWindow.updateDatas(datas);
        }
    }

    /**
     * Acts on the MeanParser stored in the Bundle under the speech_mean_parser key; a missing
     * parser or an unknown meaning gets a spoken notice.
     */
    private void handleVoiceResult(Bundle datas) {
        if (datas == null)
            return;
        String parserKey = getString(R.string.speech_mean_parser);
        MeanParser parser = datas.getParcelable(parserKey);
        Log.d(TAG, "handleVoiceResult " + parser);
        MeanType method = parser == null ? null : parser.getMeanType();
        if (method == null || method.equals(MeanType.MEAN_UNKNOWN)){
            SpeechUtils.Ins().speakTextToSpeech(getString(R.string.speech_unknow));
            return;
        }
        boolean handle = true;
        switch (method){
            case MEAN_OPEN:
                try {
                    String curQueryCon = parser.getQueryDBCon();
                    // A query condition that starts with the LIVE app type name is a live-channel
                    // search; the result count then decides between listing and playing.
                    boolean liveMode = curQueryCon.startsWith(AppType.LIVE.name());

                    // several live results, or any result outside live, are listed in a window
                    if (parser.getItemNum() > 1 || !liveMode){
                        // Non-live results are paged: with 23 items and a page size of 10, 23 / 10
                        // gives 2 and the remainder 3 adds one more, so 3 pages.
                        if (!liveMode){
                            int pageSize = getResources().getInteger(R.integer.live_speech_num_each_page);
                            int yushu = parser.getItemNum() % pageSize;
                            int pageCount = parser.getItemNum() / pageSize;
                            if (yushu != 0)
                                pageCount = pageCount + 1;
                            parser.setDbLimit(pageSize);
                            parser.setPageNum(pageCount);
                        }
                        SpeechUtils.Ins().speakTextToSpeech(AppMain.getAppCtx().getString(liveMode
                                ? R.string.speech_search_result_jm
                                : R.string.speech_search_result, parser.getItemNum()));
                        showRecomWindow(parser);
                    }
                    // Live searches also go to acter to play, with MSG_SPEECH_PLAY_RESULT as the
                    // code, which handleMessage treats like MSG_PLAY.
                    if (liveMode){
                        acter.handleSpeechPlayResultTask(mHandler,  MSG_SPEECH_PLAY_RESULT, parser, null);
                    }
                }catch (Exception e){
                    // Any failure replays the current channel if nothing is playing, so the screen
                    // does not stay idle.
                    e.printStackTrace();
                    MLog.e(TAG,"handleVoiceResult " + parser + "err:" + e.getMessage());
                    if (!isPlaying)
                        sendMsg(mHandler,MSG_PLAY);
                }
                break;
            case MEAN_NOTHING:
                SpeechUtils.Ins().speakTextToSpeech(getString(R.string.speech_no_chal));
                break;
            // A spoken channel number takes the same path as remote digits, but MSG_PLAY_USR_INPUT
            // is sent at once instead of after the typing delay.
            case MEAN_NUM_SWITCH:
                keyBuilder.setLength(0);
                keyBuilder.append(parser.getItemIndex());
                if (!binding.inputId.isShown()){
                    binding.inputId.setVisibility(View.VISIBLE);
                }
                binding.inputId.setText(keyBuilder);
                sendMsg(mHandler,MSG_HIDE_LIST);
                sendMsg(mHandler,MSG_PLAY_USR_INPUT);
                break;
            // A jump request is handled here only when its main app type is missing or LIVE.
            case MEAN_JUMP_OTH_APP:
                AppType appType = parser.getMainAppType();
                if (appType == null || appType.equals(AppType.LIVE)){
                    jumpToOthApp(parser, datas);
                }
                break;
            // UP and DOWN run as a key-down and key-up pair, so they change and play the channel
            // as the remote would; other control types, or none, get a spoken notice that the
            // command is not supported.
            case MEAN_PLAY_CTRL:
                PlayCtrlType ctrlType = parser.getPlayCtrlType();
                if (ctrlType != null){
                    switch (ctrlType){
                        case UP:
                            onKeyDown(KEYCODE_DPAD_UP, null);
                            onKeyUp(KEYCODE_DPAD_UP, null);
                            break;
                        case DOWN:
                            onKeyDown(KEYCODE_DPAD_DOWN, null);
                            onKeyUp(KEYCODE_DPAD_DOWN, null);
                            break;
                        default:handle = false;
                            break;
                    }
                }else  handle = false;
                if (!handle)
                    SpeechUtils.Ins().speakTextToSpeech(getString(R.string.speech_ctrl_no_support));
                break;
            default:break;
        }
    }

    /**
     * Resolves the target app by name or package and speaks the outcome; when only a name is
     * given, the app_pck_arr resource is searched for an entry whose first field matches.
     */
    private void jumpToOthApp(MeanParser speechParser, Bundle datas) {
        String appName = speechParser.getJumpAppName();
        String appPckName = speechParser.getJumpAppPck();
        MLog.d(TAG, String.format("jumpToOthApp appName=%s appPckName=%s", appName, appPckName));
        if (TextUtils.isEmpty(appName) && TextUtils.isEmpty(appPckName))
            return;
        if (!TextUtils.isEmpty(appName) && TextUtils.isEmpty(appPckName)){
            String[] appInfos = AppMain.getAppRes().getStringArray(R.array.app_pck_arr);
            // each entry: name-package-display name
            for (String appInfo : appInfos){
                // For a matching entry split into name, package and display name, the package
                // becomes the target and the display name replaces the spoken name.
                String[] parts = appInfo.split("-");
                if (parts[0].equals(appName)){
                    appPckName = parts[1];
                    appName = parts[2];
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(appPckName)){
            // A request for this app itself only gets a spoken notice that it is already in use.
            if (appPckName.equals(getPackageName())){
                SpeechUtils.Ins().speakTextToSpeech(getString(R.string.speech_using_app_fmt, appName));
                return;
            }else {
                if (!TextUtils.isEmpty(appName))
                    SpeechUtils.Ins().speakTextToSpeech(getString(R.string.speech_jump_chal_fmt, appName));
                // Success speaks a generic line only when no app name was spoken earlier; failure
                // names the app when one is known.
                boolean ok = handleAppLunch(speechParser, datas);
                if (ok){
                    if (TextUtils.isEmpty(appName))
                        SpeechUtils.Ins().speakTextToSpeech(getString(R.string.speech_jump_chal_ok));
                }else if (!TextUtils.isEmpty(appName)){
                    SpeechUtils.Ins().speakTextToSpeech(getString(R.string.speech_no_app, appName));
                }
            }
        }
    }
    /**
     * Returns false when the jump name is null or not an AppType constant, since valueOf then
     * throws and the catch turns that into false. For VOD the result of startAppWidthDatas
     * decides; every other type counts as handled with no launch here.
     */
    public boolean handleAppLunch(MeanParser parser, Bundle speechDatas) {
        try {
            AppType appType = AppType.valueOf(parser.getJumpAppName());
            switch (appType){
                case VOD:
                    if (!Utils.startAppWidthDatas(this, speechDatas, "com.android.vod")) return false;
                    break;
                default:break;
            }
        }catch (Exception e){
            return false;
        }
        return true;
    }

    /**
     * Starts the given activity with optional extras and finishes this one right after.
     */
    private void startIntent(Class<?> cls, Bundle datas){
        Intent intent = new Intent(this, cls);
        if (datas != null)
            intent.putExtras(datas);
        startActivityForResult(intent, 0);
        finish();
    }
    /**
     * Hides both recommendation windows first so only one shows, then picks the window from the
     * query condition text.
     */
    private void showRecomWindow(MeanParser parser){
        hideRecomWindow(false);
        String  queryDBCon = parser.getQueryDBCon();
        if (queryDBCon.contains(TextType.LIVE_TITLE.name())){
            if (recomWindow != null)
                recomWindow.show(binding.videoview,parser , acter);
        }else if (queryDBCon.contains(TextType.VOD_TITLE.name())){
            if (recomImgWindow != null)
                recomImgWindow.show(binding.videoview,parser , acter);
        }
    }

    /**
     * With isRelease the windows are released and dropped; otherwise they are only hidden and can
     * be shown again.
     */
    private void hideRecomWindow(boolean isRelease){
        if (recomWindow != null){
            if (isRelease){
                recomWindow.release();
                recomWindow = null;
            }else
                recomWindow.hide();
        }
        if (recomImgWindow != null){
            if (isRelease){
                recomImgWindow.release();
                recomImgWindow = null;
            }else
                recomImgWindow.hide();
        }
    }

    /**
     * Raises the music stream by one step and shows the system volume bar.
     */
    private   void turnUpVol(){
        int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int turnVol = currentVol + 1;
        if(currentVol<=maxVol){
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, turnVol,
                    AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * Lowers the music stream by one step and shows the system volume bar.
     */
    private   void turnDownVol(){
        int currentVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int turnVol = currentVol - 1;
        if(currentVol>=0){
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, turnVol,
                    AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * Fills the bottom bar with the current channel's id and name, starts speed updates and shows
     * it; nothing happens while the list is up. The bar asks to be hidden after the 10000 delay.
     */
    public void showBottomInfo(){
        if (!listhide){
            return;
        }
        acter.startUpdateSpeed();
        Chal chal = acter.getCurChal();
        if (chal != null){
            bottomLayoutBinding.bottomChalIdV.setText(String.valueOf(chal.getId()));
            bottomLayoutBinding.bottomChalNameV.setText(chal.getName());
        }
        if (listhide){
            bottomWindow.showAtLocation(binding.getRoot(), Gravity.BOTTOM, 0, 0);
        }
        bottomhide = false;
        sendMsg(mHandler,MSG_HIDE_BOTTOM,10000);
    }

    /**
     * Static so handler code can call it: inflates toast_layout from the application context and
     * shows it at the top, lowered by the show_toast_yOffset dimension.
     */
    public static void showToast(String tips){
        View view = LayoutInflater.from(AppMain.getAppCtx()).inflate(R.layout.toast_layout, null);
        TextView toastTxts = view.findViewById(R.id.toast_text);
        toastTxts.setText(tips);

        int yOffset = (int) AppMain.getAppRes().getDimension(R.dimen.show_toast_yOffset);
        Toast toast = new Toast(AppMain.getAppCtx());
        toast.setGravity(Gravity.TOP|Gravity.CENTER, 0, yOffset);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
    /**
     * A confirmed single tap opens the channel list at the playing kind and channel, as Enter
     * does, once lists are ready and login holds; it always returns false.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        MLog.d(TAG, "onSingleTapConfirmed " + motionEvent.getAction());
        if (!acter.isListOk()){
            return false;
        }
        if (acter != null && ExActCls.Ins().isLoginOK()){
            acter.setSelChalIndex(acter.getCurChalIndex());
            acter.setSelKindIndex(acter.getKindIndex());
            showChalList();
            sendMsg(mHandler,MSG_HIDE_CENTER);
            sendMsg(mHandler,MSG_HIDE_BOTTOM);
        }
        return false;
    }

    /**
     * Ignored until lists are loaded and while the list is open. GestureEvent sorts the motion
     * into numbered directions; the grouped codes change channel only when vertical travel and
     * speed pass the thresholds, and the single codes step the volume.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (!listOK ||!listhide)
            return false;
        int chalIndex;

        switch (GestureEvent.getEventDirection(e1, e2)) {
            case 1:
            case 2:
            case 8:
                // Needs the start point more than 50 px below the end point, e.g. e1.y 600 and
                // e2.y 500, and a vertical speed above 10; the index then advances with wrap to 0
                // and the channel plays at once, unlike the key path.
                if ((e1.getY() - e2.getY() > verticalMinDistance) && (Math.abs(velocityY) > minVelocity) && listhide){
                    if (acter.isListOk()){
                        chalIndex = acter.getCurChalIndex() + 1;
                        chalIndex = chalIndex < acter.getCurKindChalNum() ? chalIndex : 0;
                        acter.setCurChalIndex(chalIndex);
                        showBottomInfo();
                        sendMsg(mHandler, MSG_PLAY, 0);
                    }
                }
                break;
            case 3:
                turnUpVol();
                break;
            case 4:
            case 5:
            case 6:
                // The mirror case: the end point must lie more than 50 px below the start, and the
                // index steps back with wrap to the last channel.
                if ((e2.getY() - e1.getY() > verticalMinDistance) && (Math.abs(velocityY) > minVelocity) && listhide){
                    if (acter.isListOk()){
                        chalIndex = acter.getCurChalIndex() - 1;
                        chalIndex = chalIndex < 0 ? acter.getCurKindChalNum() - 1 : chalIndex;
                        acter.setCurChalIndex(chalIndex);
                        showBottomInfo();
                        sendMsg(mHandler, MSG_PLAY, 0);
                    }
                }
                break;
            case 7:
                turnDownVol();
                break;
            default:
                break;
        }

        return true;
    }
    /**
     * All touches go to the gesture detector, whose result becomes this method's result.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }



    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return false;
    }

    /**
     * Builds the content view and the popups. The login stub is inflated at once, its binding
     * captured in the inflate listener for MSG_SHOW_INTO_UI to hide later; the list, center and
     * bottom layouts are inflated unattached and wrapped in PopupWindows.
     */
    private void createWindow() {
        LayoutInflater inflater = LayoutInflater.from(AppMain.getAppCtx());

        binding = DataBindingUtil.setContentView(this, R.layout.my_anim);
        binding.loginUiV.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                loginBind = DataBindingUtil.bind(inflated);
            }
        });
        binding.loginUiV.getViewStub().inflate();
        listLayoutBinding = DataBindingUtil.inflate(inflater, R.layout.list_layout, null, false);
        centerLoadLayoutBinding = DataBindingUtil.inflate(inflater, R.layout.center_load_layout, null, false);
        bottomLayoutBinding = DataBindingUtil.inflate(inflater, R.layout.bottom_layout, null, false);
        loginLayoutBinding = DataBindingUtil.inflate(inflater, R.layout.login_layout, null, false);

        // The list popup spans the full height at its content's width and takes focus, so D-pad
        // keys reach its lists.
        listWindow = new PopupWindow(listLayoutBinding.getRoot(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listWindow.setFocusable(true);
        listWindow.setTouchable(true);
        listWindow.setOutsideTouchable(false);
        // A background drawable is set on the list popup, and its dismiss listener posts
        // MSG_HIDE_LIST so a dismissal started by the popup itself runs the same steps as the
        // timed hide.
        listWindow.setBackgroundDrawable(new BitmapDrawable());
        listWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                MLog.d(TAG,"onDismiss");
                sendMsg(mHandler,MSG_HIDE_LIST, 0);
            }
        });

        // The loading and bottom popups are not made focusable, so keys keep reaching the activity
        // while they show.
        centerWindow = new PopupWindow(centerLoadLayoutBinding.getRoot(),  ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
        centerWindow.setTouchable(true);
        centerWindow.setOutsideTouchable(false);

        bottomWindow = new PopupWindow(bottomLayoutBinding.getRoot(),  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomWindow.setTouchable(true);
        bottomWindow.setOutsideTouchable(false);
    }

    /**
     * Shows the loading popup centered and starts its animation and speed updates; skipped while
     * the list is up, and the popup is only shown when centerhide says it is not already up.
     */
    private void showCenter() {
        MLog.d(TAG, "showCenter");
        if (!listhide)
            return;
        acter.startUpdateSpeed();
        if (!centerAnim.isRunning()) {
            centerAnim.start();
        }

        if (centerhide){
            centerWindow.showAtLocation(binding.getRoot(), Gravity.CENTER,0, 0);
        }
        centerhide = false;
    }

    /**
     * Stops speed updates only when the bottom bar is hidden too, then stops the animation and
     * dismisses the popup if it is up.
     */
    private void hideCenter(){
        if (bottomhide)
            acter.stopUpdateSpeed();
        if (centerAnim.isRunning()) {
            centerAnim.stop();
        }
        if (!centerhide)
            centerWindow.dismiss();
        centerhide = true;
    }

    /**
     * 显示列表
     */
    private void showChalList(){
        // Opens the list at the left edge, restarts its hide timer and refills the kind list and
        // the channel list of the playing kind, with the playing channel marked.
        listWindow.setFocusable(true);
        listWindow.showAtLocation(binding.getRoot(), Gravity.LEFT,0, 0);
        listhide = false;
        mHandler.removeMessages(MSG_HIDE_LIST);
        sendMsg(mHandler, MSG_HIDE_LIST, 10000);
        listLayoutBinding.kindList.setSelector(R.drawable.ic_live_focus);
        listLayoutBinding.chalList.setSelector(R.drawable.ic_live_focus);
        KindAdapter kindAdapter = new KindAdapter();
        listLayoutBinding.kindList.setAdapter(kindAdapter);
        kindAdapter.setDatas(acter.getKindKeys());

        String kindName = acter.getCurKindName();
        List<Chal> chalList = acter.getKindChals(kindName);
        acter.setCurKindChalNum(chalList.size());
        chalAdapter = new ChalAdapter(chalList);
        chalAdapter.setCurName(acter.getCurPlayChalName());
        listLayoutBinding.chalList.setAdapter(chalAdapter);

        //列表滚动到指定位置
        listLayoutBinding.chalList.post(() -> {
            // Runs after the new adapters are attached, so the selections apply to them; focus
            // ends on the channel list at the playing channel.
            listLayoutBinding.kindList.setSelection(acter.getSelKindIndex());
            listLayoutBinding.chalList.setFocusable(true);
            listLayoutBinding.chalList.setFocusableInTouchMode(true);
            listLayoutBinding.chalList.requestFocus();
            listLayoutBinding.chalList.setSelection(acter.getCurChalIndex());
        });
    }
    /**
     * Marks the list hidden and cancels any pending MSG_HIDE_LIST before dismissing.
     */
    private void hideChalList(){
        listhide = true;
        mHandler.removeMessages(MSG_HIDE_LIST);
        listWindow.dismiss();
    }
    /**
     * Stores the notice and its time, clears pending show and dismiss messages and posts
     * MSG_SCROLL_SHOW, which reads them back; an empty text changes nothing.
     */
    private void showScrollText(String scrollText, int times){
        Log.d(TAG,"text="+scrollText);
        Log.d(TAG,"displayTime="+times);
        if (TextUtils.isEmpty(scrollText))
            return;
        AppAdapter appAdapter = AppAdapter.getInstance();
        appAdapter.saveStr(SCROLL_TEXT, scrollText);
        appAdapter.saveLong(DISPLAY_TIME, times);
        mHandler.removeMessages(MSG_SCROLL_SHOW);
        mHandler.removeMessages(MSG_SCROLL_DISMISS);
        sendMsg(mHandler, MSG_SCROLL_SHOW,0);
    }

    /**
     * Always stops the current stream first. A URL not starting with http is joined to the current
     * data host from HostUtil; URLs under the prefix checked below go to acter.parseYoutube with
     * mHandler instead of the video view, and an empty URL leaves the player stopped.
     */
    private void startPlay(String url){
        binding.videoview.stopPlayback();
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http")){
                String dataHost = HostUtil.Ins().getCurDataHost();
                if (!TextUtils.isEmpty(url)) {
                    url = String.format("%s%s", dataHost, url);
                }
            }

            MLog.d(TAG, "startPlay " + url);
            if (url.startsWith("https://www.youtube.com")){
                acter.parseYoutube(url, mHandler);
            }else {
                binding.videoview.setVideoPath(url);
                binding.videoview.start();
            }
        }
    }

    /**
     * Shows a non-cancelable tips dialog in place of any earlier one. When the user needs to pay,
     * the positive button opens the pay dialog; otherwise it reruns the init task.
     */
    private void showActDialog(String info){
        hideActDialog();
        if (info.contains("服务到期")){
            info =info.replace("服务到期", "机器故障");
        }
        actDialog = new AlertDialog.Builder(this, android.R.style.Theme_Dialog).setCancelable(false)
                .setTitle(AppMain.getAppRes().getString(R.string.tips))
                .setMessage(info)
                .setPositiveButton(UsrInfo.Ins().isNeedPay() ?  AppMain.getAppRes().getString(R.string.pay_kind): AppMain.getAppRes().getString(R.string.retry_login), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (UsrInfo.Ins().isNeedPay()){
                            sendMsg(mHandler, MSG_SHOW_PAY_DIALOG, 0);
                        }else {
                            dialog.dismiss();
                            acter.startInitTask(MainActivity.this,false);
                        }
                    }
                })
                .setNegativeButton(AppMain.getAppRes().getString(R.string.cancles), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        // Clearing actDialog on dismiss keeps hideActDialog from touching a closed dialog.
        actDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                actDialog = null;
            }
        });
        actDialog.show();
    }
    private void hideActDialog(){
        if (actDialog != null)
            actDialog.dismiss();
    }
    /**
     * Unmutes the video that was muted when voice input started, whatever the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult " + data + " requestCode " + requestCode);
        binding.videoview.mute(false);
        if (requestCode == REQUEST_SPEECH && data != null){
            SpeechUtils.Ins().handleSpeechResult(this, AppType.LIVE, mHandler, SPEECH_TYPE_FINAL,
                    data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS), false);
        }
    }

    /**
     * Pushes the request headers from acter into the video view unless the token has expired or a
     * part is missing. After a stop, waitTokenPlay makes this the point where playback resumes.
     */
    private void updateHeader(){
        if (binding.videoview == null || usrInfo == null || acter == null || usrInfo.tokenExpired()){
            return;
        }
        binding.videoview.updateHeader(acter.reqInnerHeaders(this, false));
        if (waitTokenPlay && acter.isLoginOK() && acter.isListOk()){
            waitTokenPlay = false;
            sendMsg(mHandler, MSG_PLAY);
        }
    }

    private void stopPlayer(){
        binding.videoview.stopPlayback();
    }

    /**
     * Stops and releases the view's player, stops background play and ends the ijk profile begun
     * in onCreate.
     */
    private void releasePlayer(){
        stopPlayer();
        binding.videoview.release(true);
        binding.videoview.stopBackgroundPlay();
        IjkMediaPlayer.native_profileEnd();
    }


    /**
     * Network changes rerun acter's init task when the network is available; release clears the
     * host so later broadcasts are ignored.
     */
    private static class MBroadcastReceiver extends BroadcastReceiver{
        private MainActivity hostCls;

        public MBroadcastReceiver(MainActivity hostCls) {
            this.hostCls = hostCls;
        }

        public void release(){
            hostCls = null;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (hostCls == null)
                return;
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                if (Utils.isNetAvailable(AppMain.getAppCtx())){
                    hostCls.acter.startInitTask(hostCls, false);
                }
            }
        }
    }

    /**
     * Runs on the main looper and reaches the activity through mainActivity, which release clears
     * after execDestroy has emptied the queue.
     */
    private static class MHandler extends Handler{
        private MainActivity mainActivity;

        public MHandler(MainActivity mainActivity) {
            this.mainActivity = mainActivity;
        }

        public void release(){
            mainActivity = null;
        }

        @Override
        public void handleMessage(Message msg) {
            MLog.d(TAG,"handleMessage " + msg.what);
            switch (msg.what) {
                // Final speech results, and the same code re-sent by MSG_SERVICE_TO_PLAY, both end
                // in handleVoiceResult.
                case SPEECH_TYPE_FINAL:
                    mainActivity.handleVoiceResult(msg.getData());
                    break;
                // Speech data loading has finished; acter starts the transfer step with this
                // handler and the message's data.
                case MSG_INIT_SPEECH_DATAS_OVER:
                    mainActivity.acter.startSpeechDatasTransTask(mainActivity, this,  msg.getData());
                    break;
                case MSG_INIT_SPEECH_DATAS_TRANS_OVER: {
                    Bundle datas = msg.getData();
                    // Speaks the closing text stored under the speech_final_speak key, if there is
                    // one.
                    String info = datas == null ? "" : datas.getString(mainActivity.getString(R.string.speech_final_speak));
                    if (!TextUtils.isEmpty(info))
                        SpeechUtils.Ins().speakTextToSpeech(info);
                    break;
                }
                // A page of recognition results comes with its query condition, which picks the
                // recommendation window to update.
                case MSG_SPEECH_FINAL_PAGE_RESULT: {
                    Bundle datas = msg.getData();
                    mainActivity.updateRecomWindowDatas(datas.getString(mainActivity.getString(R.string.speech_query_con)),
                            datas.getParcelableArrayList(mainActivity.getString(R.string.speech_final_page_result)));
                    break;
                }
                case MSG_SPEECH_LIB_JUMP_OTH_APP: {
                    Bundle datas = msg.getData();
                    MLog.d(TAG, "SPEECH_LIB_JUMP_OTH_APP " + datas);
                    if (datas != null){
                        String parserKey = mainActivity.getString(R.string.speech_mean_parser);
                        MeanParser speechParser = datas.getParcelable(parserKey);
                        mainActivity.jumpToOthApp(speechParser, datas);
                    }

                    break;
                }
                case MSG_SCROLL_DISMISS:
                    if (mainActivity.scrollTextWindow != null)
                        mainActivity.scrollTextWindow.dismiss();
                    break;
                // Builds a fresh non-focusable, non-touchable popup at the top for the stored
                // notice, dropping any earlier one, and schedules MSG_SCROLL_DISMISS after the
                // stored time in seconds: 30 gives 30000 ms. Nothing shows when no notice is
                // stored.
                case MSG_SCROLL_SHOW: {
                    String scrollText = AppAdapter.getInstance().getStr(SCROLL_TEXT);
                    if (!TextUtils.isEmpty(scrollText)){
                        MLog.d(TAG, "text = " + scrollText);
                        long displayTime = AppAdapter.getInstance().getLong(DISPLAY_TIME);
                        mainActivity.scrollTextBinding = DataBindingUtil.inflate(LayoutInflater.from(mainActivity), R.layout.scroll_text, null, false);
                        if (mainActivity.scrollTextWindow != null){
                            mainActivity.scrollTextWindow.dismiss();
                            mainActivity.scrollTextWindow = null;
                        }
                        mainActivity.scrollTextWindow = new PopupWindow(mainActivity.scrollTextBinding.getRoot(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        mainActivity.scrollTextWindow.setFocusable(false);
                        mainActivity.scrollTextWindow.setTouchable(false);
                        mainActivity.scrollTextWindow.setOutsideTouchable(false);
                        mainActivity.scrollTextBinding.scrollText.setText(scrollText);
                        mainActivity.scrollTextWindow.showAtLocation(mainActivity.binding.getRoot(), Gravity.TOP,0, 0);
                        mainActivity.mHandler.sendEmptyMessageDelayed(MSG_SCROLL_DISMISS, displayTime*1000);
                    }
                    break;
                }
                // Pay dialog placed near the top by the CardDialog_yOffset dimension. Its result
                // pays through acter when both fields are filled, and also with an empty field
                // while no login exists.
                case MSG_SHOW_PAY_DIALOG: {
                    CardDialog cardDialog = new CardDialog(mainActivity, R.style.DialogMenu);
                    Window window = cardDialog.getWindow();
                    WindowManager.LayoutParams params = window.getAttributes();
                    window.setGravity( Gravity.TOP|Gravity.CENTER);
                    params.y=(int)AppMain.getAppRes().getDimension(R.dimen.CardDialog_yOffset);
                    window.setAttributes(params);
                    cardDialog.setOnResultListener(new CardDialog.OnResultListener() {
                        @Override
                        public void onResult(String info, String usrInfo, boolean loadDatas) {
                            if (loadDatas){
                                showToast(AppMain.getAppRes().getString(R.string.paying));
                            }
                            if (TextUtils.isEmpty(info) || TextUtils.isEmpty(usrInfo)){
                                if (!ExActCls.Ins().isLoginOK()){
                                    mainActivity.acter.pay(mainActivity, info, usrInfo);
                                }
                            }else {
                                mainActivity.acter.pay(mainActivity, info, usrInfo);
                            }
                        }
                    });
                    cardDialog.show();
                    break;
                }
                // Plays acter's current channel: isPlaying goes false until the player reports
                // again, speed updates start unless an overlay already runs them, the loading and
                // info overlays are requested and the channel name is saved for MSG_HIDE_LIST.
                // With no current channel nothing happens.
                case MSG_SPEECH_PLAY_RESULT:
                case MSG_PLAY: {
                    mainActivity.isPlaying = false;
                    if (mainActivity.centerhide && mainActivity.bottomhide)
                        mainActivity.acter.startUpdateSpeed();
                    Chal chal = mainActivity.acter.getCurChal();
                    if (chal != null){
                        sendMsg(this,MSG_SHOW_CENTER);
                        sendMsg(this,MSG_SHOW_BOTTOM);
                        AppAdapter.getInstance().saveStr(ES_CUR_CHAL, chal.getName());
                        mainActivity.startPlay(chal.getUrl());
                    }
                    break;
                }
                // Reads keyBuilder as a 1-based number over all channels: 12 gives index 11, valid
                // when below getChalTotalNum. A valid entry switches to kind 0, with its count set
                // to the total, and plays; an empty or unparsable buffer gives -1 and an error
                // toast. The buffer and its view are cleared either way.
                case MSG_PLAY_USR_INPUT: {
                    mainActivity.firstPressNumKey = true;
                    int index;
                    try {
                        index = Integer.parseInt(mainActivity.keyBuilder.toString()) - 1;
                    }catch (Exception e){
                        index = -1;
                    }
                    int chaNum = mainActivity.acter.getChalTotalNum();
                    if (index >= 0 && index < chaNum){
                        mainActivity.acter.setCurKindChalNum(chaNum) ;
                        mainActivity.acter.setKindIndex(0);
                        mainActivity.acter.setSelKindIndex(0);
                        AppAdapter.getInstance().saveStr(ES_CUR_KIND, mainActivity.acter.getCurKindName());
                        mainActivity.acter.setCurChalIndex(index);
                        mainActivity.acter.setSelChalIndex(index);
                        sendMsg(this,MSG_SHOW_BOTTOM);
                        sendMsg(this,MSG_PLAY);
                    }else {
                        showToast(AppMain.getAppRes().getString(R.string.err_chal_id));
                    }
                    mainActivity.keyBuilder.setLength(0);
                    mainActivity.binding.inputId.setVisibility(View.GONE);
                    break;
                }
                // Speed text from MOnSpeedListener goes to whichever of the bottom bar and loading
                // popup is showing.
                case MSG_UPDATE_SPEED: {
                    String speed = msg.getData().getString("speed");
                    if (!mainActivity.bottomhide){
                        mainActivity.bottomLayoutBinding.bottomSpeedV.setText(speed);
                    }
                    if (!mainActivity.centerhide)
                        mainActivity.centerLoadLayoutBinding.bufferSpeed.setText(speed);
                    break;
                }
                case MSG_PLAY_ERROR:
                    mainActivity.isNextUrl = true;
                    sendMsg(mainActivity.mHandler, MSG_PLAY);
                    break;
                // After the list closes, an empty playing kind is replaced by kind 0 and the
                // channel is found again by its saved name; then the browsed kind and channel are
                // reset to the playing ones. When nothing is playing the loading and info overlays
                // come back.
                case MSG_HIDE_LIST: {
                    mainActivity.hideChalList();
                    if (mainActivity.acter.getCurKindChalNum() == 0){
                        mainActivity.acter.setKindIndex(0);

                        String kindName = mainActivity.acter.getCurKindName();
                        List<Chal> chalList = mainActivity.acter.getKindChals(kindName);

                        int curKindChalNum = chalList.size();

                        mainActivity.acter.setCurKindChalNum(curKindChalNum);

                        String curChalName = AppAdapter.getInstance().getStr(ES_CUR_CHAL);
                        // indexOf compares with Chal.equals, so the probe finds the channel only
                        // if equals compares by name; a miss gives -1, which Math.max turns into
                        // 0.
                        Chal nameProbe = new Chal();
                        nameProbe.setName(curChalName);
                        int index = chalList.indexOf(nameProbe);

                        index = Math.max(index, 0);
                        mainActivity.acter.setCurChalIndex(index);
                    }

                    mainActivity.acter.setSelChalIndex(mainActivity.acter.getCurChalIndex());
                    mainActivity.acter.setSelKindIndex(mainActivity.acter.getKindIndex());
                    MLog.d(TAG, "isPlaying = " + mainActivity.isPlaying);
                    if (!mainActivity.isPlaying ){
                        sendMsg(this,MSG_SHOW_CENTER);
                        sendMsg(this,MSG_SHOW_BOTTOM);
                    }
                    break;
                }
                // Entering the main UI needs both a loaded list and a login; the inflated login
                // view is hidden before acter takes over with mHandler.
                case MSG_SHOW_INTO_UI:
                    if (mainActivity.listOK && ExActCls.Ins().isLoginOK()){
                        if (mainActivity.binding.loginUiV.isInflated()){
                            mainActivity.loginBind.getRoot().setVisibility(View.INVISIBLE);
                        }
                        mainActivity.acter.IntoUI(mainActivity.mHandler);
                    }
                    break;
                case MSG_SHOW_CENTER:
                    mainActivity.showCenter();
                    break;
                case MSG_HIDE_CENTER:
                    mainActivity.hideCenter();
                    break;
                // Speed updates stop only when the loading popup is hidden too, and the dismiss
                // runs only while the bar is up.
                case MSG_HIDE_BOTTOM:
                    if (mainActivity.centerhide)
                        mainActivity.acter.stopUpdateSpeed();
                    if (!mainActivity.bottomhide)
                        mainActivity.bottomWindow.dismiss();
                    mainActivity.bottomhide = true;
                    break;
                case MSG_SHOW_BOTTOM:
                    mainActivity.showBottomInfo();
                    break;
                case MSG_SHOW_CHAL:
                    mainActivity.showChalList();
                    break;
                // The player has started: the info bar hides after the 3000 delay and the loading
                // popup at once.
                case MSG_START_PLAYER:
                    mainActivity.isPlaying = true;

                    sendMsg(this,MSG_HIDE_BOTTOM,3000);
                    sendMsg(this,MSG_HIDE_CENTER);
                    break;
                // Plays the URL string in msg.obj; an empty one is ignored.
                case MSG_SERVER_TO_PLAY:
                    if (!TextUtils.isEmpty((String)msg.obj)){
                        mainActivity.startPlay((String) msg.obj);
                    }
                    break;
                // First play after entering the UI: the startup image goes, the stored decoder is
                // applied and the video view shows. A voice request passed in by another app
                // becomes a live query, stays a number switch or becomes an open request, and is
                // re-sent as SPEECH_TYPE_FINAL; clearing othAppBundle makes that happen once.
                // Without one, the current channel plays.
                case MSG_SERVICE_TO_PLAY: {
                    mainActivity.binding.startBg.setVisibility(View.GONE);
                    mainActivity.changeDec();
                    mainActivity.binding.videoview.setVisibility(View.VISIBLE);
                    String parserKey = mainActivity.getString(R.string.speech_mean_parser);
                    MeanParser speechParser = mainActivity.othAppBundle == null ? null : mainActivity.othAppBundle.getParcelable(parserKey);
                    if (speechParser == null){
                        sendMsg(this,MSG_PLAY);
                    }else {
                        //清除掉多余的intent
                        mainActivity.getIntent().putExtras(new Bundle());
                        speechParser.setQueryDBCon(AppType.LIVE.name() + mainActivity.getString(R.string.title_suffix));
                        if (speechParser.getMeanType() != MeanType.MEAN_NUM_SWITCH)
                            speechParser.setMeanType(MeanType.MEAN_OPEN);
                        Bundle datas = new Bundle();
                        datas.putParcelable(parserKey, speechParser);
                        sendMsg(this, datas, SPEECH_TYPE_FINAL);
                        mainActivity.othAppBundle = null;
                    }
                    break;
                }
                // Card pay result: success shows a toast, and failure replaces any open result
                // dialog with one offering to enter again or leave.
                case MSG_PAY_RESULT: {
                    boolean val = msg.getData().getBoolean("val", false);
                    if (val){
                        showToast(AppMain.getAppRes().getString(R.string.num_and_ps_right));
                    }else {
                        if (mainActivity.dialog != null) {
                            mainActivity.dialog.dismiss();
                            mainActivity.dialog = null;
                        }
                        mainActivity.dialog = new AlertDialog.Builder(mainActivity)
                                .setMessage(AppMain.getAppRes().getString(R.string.card_pay_err))
                                .setNegativeButton(AppMain.getAppRes().getString(R.string.again_input), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mainActivity.dialog.dismiss();
                                        sendMsg(null, MSG_SHOW_PAY_DIALOG, 0);
                                    }
                                }).setPositiveButton(AppMain.getAppRes().getString(R.string.exit_app), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                       dialog.dismiss();
                                    }
                                })
                                .create();
                        mainActivity.dialog.show();
                    }
                    break;
                }
                // Login and list problems reported through MOnActListener show the tips dialog
                // with the text in msg.obj.
                case MSG_SHOW_ACT_DIALOG:
                    mainActivity.showActDialog(msg.obj.toString());
                    break;
                case MSG_SHOW_TOAST:
                    showToast(msg.obj.toString());
                    break;
                case MSG_SHOW_DOWNLOD_DIALOG: {
                    Bundle datas = msg.getData();
                    mainActivity.showDownloadDialog((File) datas.getSerializable(KEY_APK_FILE), datas.getString(KEY_INFO));
                    break;
                }
                case MSG_SHOW_PAY_ERR_DIALOG:
                    mainActivity.showPayErrDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Once a stream is prepared, pending MSG_PLAY and MSG_PLAY_ERROR messages are removed so they
     * cannot restart it, and MSG_START_PLAYER hides the overlays.
     */
    private static class MOnPreparedListener implements IMediaPlayer.OnPreparedListener{
        private MainActivity hostCls;

        public MOnPreparedListener(MainActivity hostCls) {
            this.hostCls = hostCls;
        }

        public void release(){
            hostCls = null;
        }

        @Override
        public void onPrepared(IMediaPlayer mp) {
            if (hostCls == null){
                return;
            }
            hostCls.isPlaying = true;
            Utils.removeMsg(hostCls.mHandler, MSG_PLAY);
            Utils.removeMsg(hostCls.mHandler, MSG_PLAY_ERROR);
            sendMsg(hostCls.mHandler, MSG_START_PLAYER);
        }
    }
    /**
     * On a player error the current channel is tried again by MSG_PLAY after the 3000 delay; a
     * later prepare or info callback removes that retry.
     */
    private static class MOnErrorListener implements IMediaPlayer.OnErrorListener{
        private MainActivity hostCls;
        public MOnErrorListener(MainActivity hostCls) {
            this.hostCls = hostCls;
        }
        public void release(){
            hostCls = null;
        }

        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            if (hostCls == null){
                return false;
            }
            hostCls.isNextUrl = true;
            sendMsg(hostCls.mHandler, MSG_PLAY,3000);
            return false;
        }
    }
    /**
     * Any info event removes a pending MSG_PLAY. Buffering start shows the loading popup and
     * buffering end hides it and marks playing; pending show and hide messages are removed first
     * so only the latest state applies.
     */
    private static class MOnInfoListener implements IMediaPlayer.OnInfoListener{
        private MainActivity hostCls;

        public MOnInfoListener(MainActivity hostCls) {
            this.hostCls = hostCls;
        }

        public void release(){
            hostCls = null;
        }
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (hostCls == null){
                return false;
            }
            Utils.removeMsg(hostCls.mHandler, MSG_PLAY);
            int msg = -1;
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    msg = MSG_SHOW_CENTER;
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    hostCls.isPlaying = true;
                    msg = MSG_HIDE_CENTER;
                    break;
            }
            if (msg != -1) {
                Utils.removeMsg(hostCls.mHandler, MSG_HIDE_CENTER);
                Utils.removeMsg(hostCls.mHandler, MSG_SHOW_CENTER);
                sendMsg(hostCls.mHandler, msg);
            }
            return false;
        }
    }

    /**
     * Reaching the end of a stream plays the current channel again.
     */
    private static class MOnCompletionListener implements IMediaPlayer.OnCompletionListener{
        private MainActivity hostCls;
        public MOnCompletionListener(MainActivity hostCls) {
            this.hostCls = hostCls;
        }
        public void release(){
            hostCls = null;
        }

        @Override
        public void onCompletion(IMediaPlayer mp) {
            MLog.d(TAG,"onCompletion");
            if (hostCls != null)
                sendMsg(hostCls.mHandler,MSG_PLAY);
        }
    }

    /**
     * Forwards each speed string to mHandler in a Bundle under "speed", so the views are set on
     * the handler's thread.
     */
    private static class MOnSpeedListener implements OnSpeedListener{
        private MainActivity mainActivity;

        public MOnSpeedListener(MainActivity mainActivity) {
            this.mainActivity = mainActivity;
        }

        public void release() {
            mainActivity = null;
        }

        @Override
        public void onSpeed(String info) {
            if (mainActivity == null){
                return;
            }
            Bundle data = new Bundle();
            data.putString("speed", info);
            sendMsg(mainActivity.mHandler, data, MSG_UPDATE_SPEED, 0);
        }
    }

    private static class MOnActListener extends OnSimpleActListener{
        private MainActivity hostCls;

        public MOnActListener(MainActivity hostCls) {
            this.hostCls = hostCls;
        }

        public void release() {
            hostCls = null;
        }

        /**
         * Without a login the message text is shown in the tips dialog. With one, headers are
         * refreshed, the channel list is scanned if not ready and speech data loading starts if it
         * has not finished.
         */
        @Override
        public void onAct(boolean ok, String info) {
            if (hostCls == null){
                return;
            }
            if (!hostCls.acter.isLoginOK()){
                sendMsg(hostCls.mHandler, info, MSG_SHOW_ACT_DIALOG);
            }else {
                hostCls.updateHeader();
                if (!hostCls.acter.isListOk())
                    hostCls.acter.scanChalList();

                if (!SpeechUtils.Ins().isInitDatas()){
                    SpeechUtils.Ins().initSpeechDatas(hostCls, hostCls.mHandler, MSG_INIT_SPEECH_DATAS_OVER, true);
                }
            }
        }
        //滚动公告
        @Override
        public void onInfo(String scrollText ,long time) {
            if (hostCls == null){
                return;
            }
            // Replaces the stored notice with the new text and display time and shows it through
            // MSG_SCROLL_SHOW, as showScrollText does.
            AppAdapter appAdapter = AppAdapter.getInstance();
            appAdapter.remove(SCROLL_TEXT);
            appAdapter.remove(DISPLAY_TIME);
            Log.d(TAG,"text="+scrollText);
            Log.d(TAG,"displayTime="+time);
            appAdapter.saveStr(SCROLL_TEXT, scrollText);
            appAdapter.saveLong(DISPLAY_TIME, time);
            hostCls.mHandler.removeMessages(MSG_SCROLL_SHOW);
            hostCls.mHandler.removeMessages(MSG_SCROLL_DISMISS);
            sendMsg(hostCls.mHandler, MSG_SCROLL_SHOW,0);
        }
        //开机图
        @Override
        public void onImg(List<String> urls) {
            // Only the first URL is used; it is saved and loaded into startBg only when it differs
            // from the stored one, and onCreate shows the saved image on a later start.
            SPUtils instance = SPUtils.getInstance(DF_SHAREDS);
            hostCls.startImgUrl = urls.get(0);
            if (!instance.getString(START_URL).equals(hostCls.startImgUrl)) {
                instance.put(START_URL, hostCls.startImgUrl);
                Glide.with(hostCls)
                        .load(hostCls.startImgUrl)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .into(hostCls.binding.startBg);
            }
            Log.i("imgUrls =", hostCls.startImgUrl);

        }

        /**
         * Passes the update file and its text to mHandler so the download dialog opens on the
         * handler's thread.
         */
        @Override
        public void onUpdate(File apkFile, String info) {
            if (hostCls == null){
                return;
            }
            MLog.d(TAG,"onUpdate");
            Bundle datas = new Bundle();
            datas.putSerializable(KEY_APK_FILE, apkFile);
            datas.putString(KEY_INFO, info);
            sendMsg(hostCls.mHandler, datas,MSG_SHOW_DOWNLOD_DIALOG);

        }

        /**
         * After any pay result, acter's init task runs again when no login exists yet; success
         * also closes the pay error dialog and shows a confirmation toast.
         */
        @Override
        public void onPay(boolean ok, String info) {
            if (hostCls == null){
                return;
            }
            if (ok){
                hostCls.hidePayErrDialog();
                sendMsg(hostCls.mHandler,AppMain.getAppRes().getString(R.string.num_and_ps_right), MSG_SHOW_TOAST);
                if (!ExActCls.Ins().isLoginOK()){
                    hostCls.acter.startInitTask(hostCls,false);
                }
            }else {
                if (!ExActCls.Ins().isLoginOK()){
                    hostCls.acter.startInitTask(hostCls,false);
                }
            }
        }

        /**
         * List loading finished: a ready list enters the UI through MSG_SHOW_INTO_UI; otherwise
         * listOK stays false and the tips dialog shows an error that includes the device MAC.
         */
        @Override
        public void onGetDataOver() {
            if (hostCls == null){
                return;
            }
            if (hostCls.acter.isListOk()){
                hostCls.listOK = true;
                sendMsg(hostCls.mHandler, MSG_SHOW_INTO_UI, 0);
            }else {
                hostCls.listOK = false;
                sendMsg(hostCls.mHandler, AppMain.getAppRes().getString(R.string.list_err_tips, UsrInfo.Ins().getUsrMAC(),"-","-"), MSG_SHOW_ACT_DIALOG);
            }
        }

        /**
         * A new token refreshes the player's request headers, which may also resume a waiting
         * play.
         */
        @Override
        public void onToken() {
            if (hostCls == null){
                return;
            }
            hostCls.updateHeader();
        }
    }

    /**
     * Toggles the favourite state of the channel at index in the browsed kind off the UI thread,
     * under the write lock. The name goes into or out of the stored favourite names and the
     * channel into or out of the favourite kind's list in acter, with a toast posted to the UI
     * thread.
     */
    class FavTask extends Thread{
        int index;

        public FavTask(int position) {
           index = position;
        }

        @Override
        public void run() {
            readWriteLock.writeLock().lock();

            try {
                acter.getSelKindName();
                List<Chal> chalList = acter.getKindChals(acter.getSelKindName());
                if (chalList == null)
                    return;
                final Chal chal = chalList.get(index);
                // The stored names list is created when missing; a name already present means
                // remove, an absent one means add.
                List<String> names = (List<String>) AppAdapter.getInstance().getObj(ES_FAV_LIST);
                names = names == null ? new ArrayList<>() : names;
                Kind key = new Kind();
                key.setName(AppMain.getAppRes().getString(R.string.sc_tv));
                int indexOfFav = acter.getKindKeyIndex(key);
                List<Chal> favList =  acter.getKindChals(AppMain.getAppRes().getString(R.string.sc_tv));
                boolean addFav = names.indexOf(chal.getName()) < 0;
                if (addFav){
                    names.add(chal.getName());
                    favList.add(chal);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(AppMain.toSer(chal.getName(), AppMain.getAppRes().getString(R.string.fav_add)));
                        }
                    });

                }else {
                    names.remove(chal.getName());
                    favList.remove(chal);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(AppMain.toSer(chal.getName(), AppMain.getAppRes().getString(R.string.fav_del)));
                        }
                    });
                }
                AppAdapter.getInstance().saveObj(ES_FAV_LIST, names);
                int selKindIndex = acter.getSelKindIndex();
                MLog.d(TAG, "AppMain.selKindIndex = " + selKindIndex);
                MLog.d(TAG, "favKindIndex = " + indexOfFav);
                int favSize = favList.size();
                // When the favourite kind is the browsed one its counts follow the list: with 3
                // favourites left and the selection at 5 it moves to 2; any other case, including
                // an empty list, sets it to 0. The open list then gets a new adapter.
                if (selKindIndex == indexOfFav){
                    acter.setCurKindChalNum(favSize);
                    acter.setSelKindChalNum(favSize);
                    if (acter.getSelChalIndex() >= favSize && favSize != 0){
                        acter.setSelChalIndex(favSize - 1);
                    }else {
                        acter.setSelChalIndex(0);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!listhide){
                                List<Chal> chalList = acter.getKindChals(acter.getSelKindName());
                                listLayoutBinding.chalList.setAdapter(new ChalAdapter(chalList));
                                listLayoutBinding.chalList.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listLayoutBinding.chalList.setSelection(acter.getSelChalIndex());
                                    }
                                });

                                // If the favourite kind became empty, focus returns to the kind
                                // list and the channel list stops taking focus.
                                if (acter.getSelKindChalNum() == 0 && listLayoutBinding.kindLayout.isShown()){
                                    listLayoutBinding.kindList.setSelector(R.drawable.ic_live_focus);
                                    listLayoutBinding.kindList.setFocusable(true);
                                    listLayoutBinding.kindList.setFocusableInTouchMode(true);
                                    listLayoutBinding.kindList.requestFocus();
                                    listLayoutBinding.kindList.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listLayoutBinding.kindList.setSelection(acter.getSelKindIndex());
                                        }
                                    });
                                    listLayoutBinding.chalList.setFocusable(false);
                                    listLayoutBinding.chalList.setFocusableInTouchMode(false);
                                    listLayoutBinding.chalList.setSelector(R.drawable.bg_live_epg_selected);
                                }
                            }
                        }
                    });
                }
            }catch (Exception e){
                e.printStackTrace();
                MLog.e(TAG, "");
            }finally {
                // unlock runs in finally so the lock is freed after an exception or the early
                // return too.
                try {
                    readWriteLock.writeLock().unlock();
                    MLog.d(TAG, "readWriteLock unlock");
                }catch (Exception e){
                    e.printStackTrace();
                    MLog.e(TAG, "FavTask unlock err");
                }
            }
        }
    }

    /**
     * Replaces any open pay error dialog; entering again reopens the pay dialog through mHandler.
     */
    private void showPayErrDialog(){
        hidePayErrDialog();
        payDialog = new AlertDialog.Builder(this)
                .setMessage(AppMain.getAppRes().getString(R.string.card_pay_err))
                .setNegativeButton(AppMain.getAppRes().getString(R.string.again_input), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        sendMsg(mHandler, MSG_SHOW_PAY_DIALOG, 0);
                    }
                }).setPositiveButton(AppMain.getAppRes().getString(R.string.exit_app), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        payDialog.show();
    }
    private void hidePayErrDialog(){
        if (payDialog != null){
            payDialog.dismiss();
            payDialog = null;
        }
    }
    /**
     * Applies the stored decoder choice: only 0 and 1 are kept, anything else is saved back as 0,
     * and 0 turns MediaCodec on in ShareAdapter.
     */
    public  void changeDec() {
        int decIndex  = AppAdapter.getInstance().getInt(DEC_INDEX);
        if (decIndex != 0 && decIndex != 1){
            AppAdapter.getInstance().saveInt(DEC_INDEX, 0);
            decIndex = 0;
        }
        ShareAdapter.Ins().usingMediaCodec(decIndex == 0);
    }
    /**
     * Shows the update dialog for the given file and text.
     */
    private void showDownloadDialog(File apkFile, String desc){
        DownloadDialog downloadDialog = new DownloadDialog(this, R.style.Dialog, desc);
        downloadDialog.setApkF(apkFile);
        downloadDialog.show();
    }

    /**
     * Resources from this activity are scaled by AdaptScreenUtils so layout sizes are measured
     * against a width of 1280.
     */
    @Override
    public Resources getResources() {
        return AdaptScreenUtils.adaptWidth(super.getResources(), 1280);
    }

    /**
     * Implemented in the native library loaded in the static block; init runs early in onCreate
     * and releaseApp during execDestroy.
     */
    private native void init();
    private native void releaseApp();
}
