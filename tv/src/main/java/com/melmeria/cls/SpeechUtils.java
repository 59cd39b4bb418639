/*
 * Singleton that handles voice input and text-to-speech, and runs the background work that matches
 * spoken phrases against stored titles. Speech arrives from the system recognizer activity, whose
 * text returns to the activity under RESULT_SPEECH, or from an in-process SpeechRecognizer whose
 * results pass through MRecognitionListener to SpeechResultListener. Every top-level task shares
 * one single-thread executor, so work queued after init sees the DataHandler and text-type list
 * that init builds. handleSpeechResult fans per-type searches out to a second pool, waits for one
 * score from each, and posts a MeanParser to the caller's Handler.
 */
package com.melmeria.cls;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.speech.RecognitionListener;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.melmeria.R;
import com.melmeria.datas.MeanParser;
import com.melmeria.datas.SearchTextObj;
import com.melmeria.datas.SrcDataObj;
import com.melmeria.db.cls.DBQueryHelper;
import com.melmeria.db.cls.SpeechDBMgr;
import com.melmeria.db.datas.TitleData;
import com.melmeria.db.gens.TitleDataDao;
import com.melmeria.utils.AppType;
import com.melmeria.utils.CategoryType;
import com.melmeria.utils.DataHandler;
import com.melmeria.utils.MeanType;
import com.melmeria.utils.OKHttpUtils;
import com.melmeria.utils.TextType;
import com.melmeria.utils.VoiceUtils;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class SpeechUtils {
    private static final String TAG = SpeechUtils.class.getSimpleName();
    /**
     * Shared instance; release resets it to null so the next Ins() call builds a fresh one with
     * new pools.
     */
    private static SpeechUtils ins;
    private SpeechRecognizer mSpeechRecognizer;
    private MRecognitionListener mRecognitionListener;
    /**
     * Request code given to startActivityForResult by both startSysVoice overloads; the calling
     * activity matches it in onActivityResult to pick up the recognizer's text.
     */
    public static final int RESULT_SPEECH = 65534, RESULT_OTH_SPEECH = 65535;
    /**
     * Filled in by the InitTask constructor on the caller's thread, so getAppid returns it as soon
     * as startInitTask returns, before the task body has run.
     */
    private String appid;

    /**
     * Builds the shared task state: the split-task map sized to the number of TextType constants,
     * and one single-thread executor so init, data loading, data making and result handling run
     * one after another in submission order.
     */
    private SpeechUtils() {
        int len = TextType.values().length;
        handleSpeechResultSplitTaskMap = new ArrayMap<>(len);
        normalTaskPools = Executors.newSingleThreadExecutor();
        appTextTypeList = new ArrayList<>();
        appTextTypeNum = new AtomicInteger(0);
        // Pool for the per-text-type searches, sized one below the core count, at least one.
        taskPool = Executors.newFixedThreadPool(Math.max(1, VoiceUtils.getCpuCoreNum() - 1));
    }

    //單例模式，方便調用
    public static SpeechUtils Ins() {
        // Double-checked creation: the outer test skips the lock once an instance exists, and the
        // inner test stops two threads that both saw null from each building one.
        if (ins == null) {
            synchronized (SpeechUtils.class) {
                if (ins == null) {
                    ins = new SpeechUtils();
                }
            }
        }
        return ins;
    }

    public String getAppid() {
        return appid;
    }

    /**
     * Both fields are null-checked because release nulls them.
     */
    private void clearList() {
        if (appTextTypeList != null) {
            appTextTypeList.clear();
        }
        if (appTextTypeNum != null) {
            appTextTypeNum.set(0);
        }
    }

    /**
     * Tears down in dependency order: the listener and recognizer go first so no further results
     * arrive, then init, data loading and result handling are cancelled, then TTS is stopped and
     * both pools are shut down with interruption. Flags and lists are nulled afterwards, so calls
     * on a kept reference find no pools and queue nothing.
     */
    public void release() {
        Log.d(TAG, "release");
        if (speechResultListener != null) {
            speechResultListener = null;
        }

        if (mRecognitionListener != null) {
            mRecognitionListener.release();
            mRecognitionListener = null;
        }

        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.stopListening();
            mSpeechRecognizer.cancel();
            mSpeechRecognizer.destroy();
            mSpeechRecognizer = null;
        }
        stopInitTask();
        stopInitSpeechDatasTask();
        stopHandleSpeechResult();
        clearList();
        releaseTextToSpeech();
        if (taskPool != null) {
            taskPool.shutdownNow();
            taskPool = null;
        }
        appTextTypeNum = null;
        appTextTypeList = null;
        ttsIsOK = null;
        isCR = null;
        initDatas = null;
        logFilePrefix = null;

        if (normalTaskPools != null) {
            normalTaskPools.shutdownNow();
            normalTaskPools = null;
        }
        if (dataHandler != null) {
            dataHandler.release();
            dataHandler = null;
        }
        ins = null;
    }

    /**
     * Forwards to startInitTask, which cancels any earlier init first.
     */
    public void init(Context context, AppType appType, Handler handler, String appid, String speechRootDirName, int what, boolean noUseSpeechSD) {
        startInitTask(context, appType, handler, appid, speechRootDirName, what, noUseSpeechSD);
    }

    public void setLogFilePrefix(String logFilePrefix) {
        this.logFilePrefix = logFilePrefix;
    }

    /**
     * Absolute path of the speech data folder, set by InitTask and handed to DataHandler.
     */
    private String speechRootPath;

    /**
     * Launches the system speech-recognition activity in free-form mode with a prompt; a null or
     * empty specialLang leaves the language to the recognizer. Returns true once the activity is
     * started and false when nothing handles the intent. The recognized text arrives later in the
     * activity's onActivityResult, not through SpeechResultListener.
     */
    public boolean startSysVoice(Activity activity, String specialLang) {
        Log.d(TAG, "startSysVoice extraLanguage=" + specialLang);
        String extraLanguage = specialLang;
        Intent recIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recIntent.putExtra("calling_package", activity.getPackageName());
        recIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        //設定辨識語言(編碼)
        if (!TextUtils.isEmpty(extraLanguage)) {
            recIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, extraLanguage);
        }
        recIntent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                activity.getString(R.string.speech_tips));


        try {
            activity.startActivityForResult(recIntent, RESULT_SPEECH);
            return true;
        } catch (ActivityNotFoundException a) {
            a.printStackTrace();
            return false;
        }
    }

    /**
     * Same flow as the other overload, but it always asks for the cmn-Hant-TW tag (Mandarin,
     * Traditional script, Taiwan).
     */
    public boolean startSysVoice(Activity activity) {
        String extraLanguage = "cmn-Hant-TW";
        Intent recIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recIntent.putExtra("calling_package", activity.getPackageName());
        recIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        //設定辨識語言(編碼)
        recIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, extraLanguage);
        recIntent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                activity.getString(R.string.speech_tips));


        try {
            activity.startActivityForResult(recIntent, RESULT_SPEECH);
            return true;
        } catch (ActivityNotFoundException a) {
            a.printStackTrace();
            return false;
        }
    }

    /**
     * Creates the in-process recognizer once; later calls return at once while one exists. It
     * reads the device's chosen recognition service from secure settings. The recognizer stays
     * null when that setting is empty or unparsable, or when no RecognitionService is installed.
     */
    private void initSpeech(Context context) {
        if (mSpeechRecognizer != null) {
            return;
        }
        String sRecognition = Settings.Secure.getString(context.getContentResolver(), "voice_recognition_service");
        Log.d(TAG, "voice_recognition_service : " + sRecognition);
        ComponentName serviceComponent = null;
        if (TextUtils.isEmpty(sRecognition)) {
            return;
        }
        serviceComponent = ComponentName.unflattenFromString(sRecognition);
        if (serviceComponent == null) {
            Log.e(TAG, "voice_recognition_service component == null");
            return;
        }
        Log.d(TAG, "serviceComponent : " + serviceComponent.toShortString());
        final PackageManager pm = context.getPackageManager();
        final Intent serviceIntent = new Intent(RecognitionService.SERVICE_INTERFACE);
        // Lists the installed recognition services, to check whether the chosen one is really
        // present.
        final List<ResolveInfo> services = pm.queryIntentServices(serviceIntent, 0);
        boolean bFound = false;
        ComponentName fallbackComponent = null;
        if (services != null && services.size() != 0) {
            // Stops at the first service from the chosen service's package; each non-matching
            // entry before it overwrites fallbackComponent. With services [A, B, C] and the
            // setting pointing at B, the loop stops at B and the default recognizer is used. With
            // the setting pointing at D, nothing matches and the fallback ends as C, the last
            // entry.
            for (ResolveInfo resInfo : services) {
                Log.d(TAG, "\t" + resInfo.loadLabel(context.getPackageManager()) + ": " + resInfo.serviceInfo.packageName + "/" + resInfo.serviceInfo.name);
                if (resInfo.serviceInfo.packageName.equals(serviceComponent.getPackageName())) {
                    bFound = true;
                    break;
                } else {
                    fallbackComponent = new ComponentName(
                            resInfo.serviceInfo.packageName, resInfo.serviceInfo.name);
                }
            }
            Log.d(TAG, "isRecognitionAvailable: " + SpeechRecognizer.isRecognitionAvailable(context));
            if (mSpeechRecognizer == null) {
                // A match means the system default recognizer will do; otherwise the recognizer is
                // bound explicitly to the fallback service.
                if (bFound) {
                    mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
                } else {
                    mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(context, fallbackComponent);
                }
            }
            // The listener holds this instance so that onResults can reach speechResultListener.
            mRecognitionListener = new MRecognitionListener(this);
            mSpeechRecognizer.setRecognitionListener(mRecognitionListener);
        } else {
            Log.e(TAG, "No recognition services installed");
        }


    }

    /**
     * Starts listening with the in-process recognizer, creating it on first use; if initSpeech
     * could not create one, nothing happens and no error is reported. Only final results are
     * requested, up to 1000 alternatives, and they come back through
     * MRecognitionListener.onResults.
     */
    public void startVoice(Context context) {
        initSpeech(context);
        Intent intent = new Intent(RecognizerIntent.ACTION_WEB_SEARCH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, false);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5 * 200);
        //设置识别语言(编码)
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());

        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.startListening(intent);
        }
    }

    /**
     * Callback for the in-process recognizer. onSpeechResults gets the alternatives and confidence
     * scores as read from the platform bundle, and either may be null when the recognizer leaves
     * it out.
     */
    public interface SpeechResultListener {
        void onSpeechResults(List<String> resultList, float[] scoreArray);

        void onSpeechHandleResults(Bundle bundle);
    }

    /**
     * Static nested class with an explicit host reference, so it holds the singleton only until
     * release() drops it. Apart from onResults, every callback only logs.
     */
    private static class MRecognitionListener implements RecognitionListener {

        private SpeechUtils hostCls;

        public MRecognitionListener(SpeechUtils host) {
            hostCls = host;
        }

        public void release() {
            hostCls = null;
        }

        @Override
        public void onReadyForSpeech(Bundle bundle) {
            Log.d(TAG, "onReadyForSpeech" + bundle);
        }

        @Override
        public void onBeginningOfSpeech() {
            Log.d(TAG, "onBeginningOfSpeech");
        }

        @Override
        public void onRmsChanged(float v) {
            Log.d(TAG, "onRmsChanged v=" + v);
        }

        @Override
        public void onBufferReceived(byte[] bytes) {
            Log.d(TAG, String.format("onBufferReceived bytes=%s len=%d", bytes, bytes != null ? bytes.length : 0));
        }

        @Override
        public void onEndOfSpeech() {
            Log.d(TAG, "onEndOfSpeech");
        }

        @Override
        public void onError(int error) {
            Log.d(TAG, "onError " + error);
        }

        @Override
        public void onResults(Bundle results) {
            // Forwards the alternatives and scores unchanged; the listener decides which phrase to
            // pass to handleSpeechResult.
            ArrayList<String> resultList = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            float[] scoreArray = results.getFloatArray(SpeechRecognizer.CONFIDENCE_SCORES);
            if (hostCls.speechResultListener != null) {
                hostCls.speechResultListener.onSpeechResults(resultList, scoreArray);
            }
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            Log.d(TAG, "onPartialResults" + partialResults);
            // Partial results are only logged, and startVoice turns them off anyway.
            ArrayList<String> partialData = partialResults
                    .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            Log.d(TAG, "onPartialResults " + partialData);
        }

        @Override
        public void onEvent(int event, Bundle bundle) {
            Log.d(TAG, "onEvent" + event);
        }
    }

    /**
     * Created once by initTextToSpeech; speaking is allowed only after its asynchronous onInit
     * reports success through ttsIsOK.
     */
    private TextToSpeech textToSpeech = null;

    private void initTextToSpeech(Context context) {
        if (null == textToSpeech) {
            // onInit runs later on its own schedule; until then ttsIsOK stays false, so
            // speakTextToSpeech does nothing.
            textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        ttsIsOK.set(true);
                    } else {
                        ttsIsOK.set(false);
                    }
                }
            });
        }
    }

    /**
     * Speaks the text and drops anything still queued (QUEUE_FLUSH). The call is silently ignored
     * for empty text, before init completes, or when the engine failed to start. From API 21 the
     * four-argument speak is used with the fixed utterance id "0".
     */
    public void speakTextToSpeech(String text) {
        if (!TextUtils.isEmpty(text) && textToSpeech != null && ttsIsOK.get()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
            } else {
                textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "0");
            }
        }
    }

    /**
     * Stops the current speech but keeps the engine for reuse.
     */
    public void stopTextToSpeech() {
        if (null != textToSpeech) {
            textToSpeech.stop();
        }
    }

    /**
     * After shutdown the field is nulled, so a later initTextToSpeech creates a new engine.
     */
    public void releaseTextToSpeech() {
        if (null != textToSpeech) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
        }
    }

    /**
     * Single-thread executor shared by init, data loading, data making and speech-result tasks, so
     * they run strictly one at a time in submission order.
     */
    private ExecutorService normalTaskPools;
    /**
     * Pool for the parallel per-type searches. It is kept apart from normalTaskPools because the
     * task waiting for their scores occupies that single thread.
     */
    private ExecutorService taskPool;

    /**
     * Cancels any pending init, creates the TTS engine on the caller's thread, then queues
     * InitTask. The caller's Handler gets an empty message with what when the task ends.
     */
    public void startInitTask(Context context, AppType appType, Handler handler, String appid, String speechRootDirName, int what, boolean noUseSpeechSD) {
        stopInitTask();
        initTextToSpeech(context);
        if (normalTaskPools != null) {
            initTask = normalTaskPools.submit(new InitTask(this, context, appType, handler, appid, speechRootDirName, what, noUseSpeechSD));
        }
    }

    /**
     * Text types to search, with the current app's own types first; InitTask fills it and
     * HandleSpeechResultTask reads it by index.
     */
    private List<TextType> appTextTypeList;
    /**
     * Size of appTextTypeList, used as the loop bound and as the score queue's capacity.
     */
    private AtomicInteger appTextTypeNum = new AtomicInteger(0);

    /**
     * Runs on normalTaskPools to set up the data folder, DataHandler, network tools and the
     * ordered text-type list, then drops its references.
     */
    private static class InitTask implements Runnable {

        private SpeechUtils hostCls;
        private Context context;
        private AppType appType;
        private Handler handler;
        private String speechRootDirName;
        private int what;
        private boolean noUseSpeechSD;

        public InitTask(SpeechUtils host, Context context, AppType appType, Handler handler, String appid, String speechRootDirName, int what, boolean noUseSpeechSD) {
            hostCls = host;
            this.context = context;
            this.appType = appType;
            this.handler = handler;
            hostCls.appid = appid;
            this.speechRootDirName = speechRootDirName;
            this.what = what;
            this.noUseSpeechSD = noUseSpeechSD;
        }

        public void release() {
            hostCls = null;
            context = null;
            appType = null;
            handler = null;
        }

        @Override
        public void run() {
            try {
                // Makes the speech folder under VoiceUtils.getRootPath if it is missing, and
                // points DataHandler at it.
                File rootResultPath = new File(VoiceUtils.getRootPath(context), speechRootDirName);
                if (!rootResultPath.exists()) {
                    rootResultPath.mkdirs();
                }
                hostCls.speechRootPath = rootResultPath.getAbsolutePath();
                hostCls.dataHandler = new DataHandler(hostCls.speechRootPath);
                hostCls.dataHandler.init(context);
                OKHttpUtils.Ins().initNetTools(context);
                // Clears what an earlier init left behind, so types are not listed twice.
                hostCls.clearList();
                TextType[] textTypes = TextType.values();
                int len = textTypes.length;
                String appKey = appType.name();
                // An app type whose name contains "CR" turns on the CR text types; otherwise they
                // are left out.
                hostCls.isCR.set(appKey.contains("CR"));
                List<TextType> otherList = new ArrayList<>();
                // Keeps enum order within each group: types whose name starts with the app type
                // name go first, and all others follow. Example: app type X with types X_A, CR_B
                // and Y_C, with no "CR" in X, gives [X_A, Y_C]. Since the check is a prefix test,
                // a type XY_D would also count as X's own.
                for (int i = 0; i < len; i++) {
                    TextType textType = textTypes[i];
                    String typeKey = textType.name();
                    if (hostCls.isCR.get() || !typeKey.startsWith("CR")) {
                        if (typeKey.startsWith(appKey)) {
                            hostCls.appTextTypeList.add(textType);
                        } else {
                            otherList.add(textType);
                        }
                    }
                }
                hostCls.appTextTypeList.addAll(otherList);
                hostCls.appTextTypeNum.set(hostCls.appTextTypeList.size());
                Thread.sleep(1L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The handler is told even when setup threw, so the message means finished, not
                // succeeded.
                if (handler != null) {
                    handler.sendEmptyMessage(what);
                }
                release();
            }
        }
    }

    public void stopInitTask() {
        if (initTask != null) {
            initTask.cancel(true);
            initTask = null;
        }
    }

    /**
     * Cancels the previous search and all of its per-type tasks, then queues a new
     * HandleSpeechResultTask. The result reaches handler with what, as a MeanParser stored under
     * the speech_mean_parser string key.
     */
    public void handleSpeechResult(Context context, AppType appType, Handler handler, int what, List<String> speechResultList, boolean noMediaType) {
        stopHandleSpeechResult();
        if (normalTaskPools != null) {
            handleSpeechResultTask = normalTaskPools.submit(new HandleSpeechResultTask(this, context, appType, handler, what, speechResultList, noMediaType));
        }
    }

    /**
     * Turns a recognized phrase into a MeanParser. For an open command with an unknown or other
     * category, it searches titles across text types under one timestamp, then fills the parser
     * with the best match and paging info.
     */
    private static class HandleSpeechResultTask implements Runnable {

        private SpeechUtils hostCls;
        private Context context;
        private AppType appType;
        private Handler handler;
        private int what;
        private List<String> speechResultList;
        private boolean noMediaType;

        public HandleSpeechResultTask(SpeechUtils host, Context context, AppType appType, Handler handler, int what, List<String> speechResultList, boolean noMediaType) {
            hostCls = host;
            this.context = context;
            this.appType = appType;
            this.handler = handler;
            this.what = what;
            this.speechResultList = speechResultList;
            this.noMediaType = noMediaType;
        }

        public void release() {
            hostCls = null;
            context = null;
            handler = null;
            appType = null;
            speechResultList = null;
        }

        @Override
        public void run() {
            MeanParser meanParser = null;
            try {
                // The start time becomes the timestamp passed to every per-type search and used in
                // every result-DB filter below, which keeps this search's rows apart from other
                // searches.
                long timestamp = System.currentTimeMillis();
                Log.d(TAG, "HandleSpeechResultTask " + speechResultList);
                if (speechResultList != null && speechResultList.size() != 0) {
                    String timestampStr = String.valueOf(timestamp);
                    SpeechDBMgr speechDBMgr = SpeechDBMgr.Ins();
                    DBQueryHelper dbQueryHelper = new DBQueryHelper(SpeechDBMgr.DB_TYPE.RESULT_DB);

                    // Only the first alternative is used, converted from Traditional to Simplified
                    // Chinese before parsing.
                    String recString = speechResultList.get(0);
                    recString = ChineseConverter.convert(recString, ConversionType.T2S, context);
                    meanParser = new MeanParser(appType);
                    meanParser.parseMeanBK(recString);
                    meanParser.setTimestamp(timestampStr);
                    MeanType meanType = meanParser.getMeanType();
                    CategoryType categoryType = meanParser.getCategoryType();
                    // No recognized intent becomes MEAN_UNKNOWN. Other intents, or open with a
                    // known category, keep the parser's own result and skip the search.
                    if (meanType == null) {
                        meanParser.setMeanType(MeanType.MEAN_UNKNOWN);
                    } else if (meanType.equals(MeanType.MEAN_OPEN) && (categoryType == null || categoryType.equals(CategoryType.CATEGORY_OTH))) {
                        String category = meanParser.getCategory();
                        String title = meanParser.getTitle();
                        // Without a title or a category there is nothing to search, so the else
                        // branch below sets MEAN_NOTHING.
                        if (!TextUtils.isEmpty(category) || !TextUtils.isEmpty(title)) {
                            // With media search off, the raw phrase is handed back as
                            // MEAN_OTH_APP_SEARCH_MEDIA and the local search is skipped.
                            if (noMediaType) {
                                meanParser.setSrcText(recString);
                                meanParser.setMeanType(MeanType.MEAN_OTH_APP_SEARCH_MEDIA);
                            } else {
                                // Resource string that marks title text types; type names ending
                                // with it are the only ones searched in the second round.
                                String suffix = context.getString(R.string.title_suffix);
                                int len = hostCls.appTextTypeNum.get();
                                // Capacity equals the number of text types, which is never less
                                // than the tasks started in one round, so no split task blocks on
                                // put.
                                LinkedBlockingQueue<Float> scoreQueue = new LinkedBlockingQueue<>(len);
                                List<Future<Long>> futureList = new ArrayList<>();
                                int k = 0;
                                // Title is preferred over category as the search keyword.
                                String keyWord = !TextUtils.isEmpty(title) ? title : category;
                                SearchTextObj searchTextObj = new SearchTextObj(context, hostCls.dataHandler, keyWord);
                                // At most two rounds. Round 0 runs the best-match search on every
                                // text type. Round 1 runs only if round 0 found no top row with a
                                // text type, and it runs the similar-match search on title types
                                // only. The loop breaks as soon as a round yields such a row.
                                for (; k < 2; k++) {
                                    long current = System.currentTimeMillis();
                                    boolean checkBest = (k == 0);
                                    // Each round starts with empty futures and an empty queue, so
                                    // leftover scores cannot satisfy this round's wait.
                                    futureList.clear();
                                    scoreQueue.clear();
                                    int curLen = 0;
                                    for (int i = 0; i < len; i++) {
                                        TextType textType = hostCls.appTextTypeList.get(i);
                                        String textTypeStr = textType.name();
                                        boolean isTitleType = textTypeStr.endsWith(suffix);
                                        if (checkBest || isTitleType) {
                                            // Each call replaces any task still running for the
                                            // same text type.
                                            hostCls.handleSpeechSplitResult(context, hostCls.taskPool, textType, searchTextObj, scoreQueue, checkBest, meanParser.getTimestamp());
                                            curLen++;
                                        }
                                    }
                                    // Acts as a countdown: it blocks until every started task has
                                    // put one score. The values are ignored, because the scores
                                    // that count are read back from the database. If this task is
                                    // cancelled, take() is interrupted and the exception path
                                    // sends nothing.
                                    for (int i = 0; i < curLen; i++) {
                                        scoreQueue.take();
                                    }
                                    // Finds the highest-scoring row of this timestamp across all
                                    // text types.
                                    dbQueryHelper.reset(SpeechDBMgr.DB_TYPE.RESULT_DB);
                                    dbQueryHelper.setOrderProperty(TitleDataDao.Properties.Secore);
                                    dbQueryHelper.setDesc(true);
                                    dbQueryHelper.addToEqMap(TitleDataDao.Properties.Timestamp, timestampStr);
                                    TitleData titleData = speechDBMgr.queryTitleData(dbQueryHelper);
                                    String titleTextType = titleData == null ? "" : titleData.getTextType();
                                    if (!TextUtils.isEmpty(titleTextType)) {
                                        // Cuts off the last underscore part to get the group
                                        // prefix, e.g. text type P_Q_R gives P_Q. A type name with
                                        // no underscore makes substring throw, which lands in the
                                        // catch and sends nothing.
                                        String preTitleTextType = titleTextType.substring(0, titleTextType.lastIndexOf("_"));
                                        List<String> resultTextTypes = speechDBMgr.queryTextTypeList(SpeechDBMgr.DB_TYPE.RESULT_DB, timestampStr);
                                        len = resultTextTypes.size();
                                        List<TitleData> queryList = new ArrayList<>();
                                        dbQueryHelper.reset(SpeechDBMgr.DB_TYPE.RESULT_DB);
                                        // Collects the rows of every non-title type in the group,
                                        // such as P_Q_S, and hands them to DataHandler together
                                        // with the group prefix.
                                        for (int i = 0; i < len; i++) {
                                            String resultTextType = resultTextTypes.get(i);
                                            if (resultTextType.startsWith(preTitleTextType) && !resultTextType.endsWith(suffix)) {
                                                dbQueryHelper.emptyEqMap();
                                                dbQueryHelper.addToEqMap(TitleDataDao.Properties.TextType, resultTextType);
                                                List<TitleData> titleDatas = speechDBMgr.queryTitleDataList(dbQueryHelper);
                                                if (titleDatas != null && !titleDatas.isEmpty()) {
                                                    queryList.addAll(titleDatas);
                                                }
                                            }
                                        }
                                        if (!queryList.isEmpty()) {
                                            hostCls.dataHandler.searchTitleDatasTextTypes(context, preTitleTextType, queryList, dbQueryHelper, timestampStr);
                                        }
                                        // The group's title type becomes the table the caller will
                                        // page through.
                                        meanParser.setQueryDBCon(String.format("%s%s", preTitleTextType, suffix));
                                        break;
                                    }
                                }
                                // An empty queryDBCon means no round found a match; the count is
                                // skipped and the result is MEAN_NOTHING.
                                String textTypeStr = meanParser.getQueryDBCon();
                                int itemNum = 0;
                                dbQueryHelper.reset(SpeechDBMgr.DB_TYPE.RESULT_DB);
                                dbQueryHelper.addToEqMap(TitleDataDao.Properties.TextType, meanParser.getQueryDBCon());
                                dbQueryHelper.addToEqMap(TitleDataDao.Properties.Timestamp, timestampStr);
                                itemNum = TextUtils.isEmpty(textTypeStr) ? 0 : speechDBMgr.countTitleData(dbQueryHelper);
                                if (itemNum == 0) {
                                    meanParser.setMeanType(MeanType.MEAN_NOTHING);
                                } else {
                                    // The limit equals the row count, so one page holds all rows,
                                    // starting at page 1.
                                    meanParser.setItemNum(itemNum);
                                    meanParser.setDbLimit(meanParser.getItemNum());
                                    if (itemNum > 0) {
                                        meanParser.setPageNum(1);
                                    }
                                    // Same filter, now sorted by score descending, so the first
                                    // row is the best title; its source text replaces the parsed
                                    // title.
                                    dbQueryHelper.setOrderProperty(TitleDataDao.Properties.Secore);
                                    dbQueryHelper.setDesc(true);
                                    TitleData titleData = speechDBMgr.queryTitleData(dbQueryHelper);
                                    if (titleData != null) {
                                        meanParser.setTitle(titleData.getSrcText());
                                        meanParser.setTitleTextTypeName(titleData.getTextType());
                                    }
                                    Thread.sleep(1L);
                                }
                            }
                        } else {
                            meanParser.setMeanType(MeanType.MEAN_NOTHING);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, String.format("HandleSpeechResultTask searchTitleData err:%s", e.getMessage()));
                // 出錯時不回傳結果
                context = null;
            } finally {
                // Also sent when the list was empty or no search ran; meanParser is then null or
                // carries only the parser's own intent.
                if (handler != null && context != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(context.getString(R.string.speech_mean_parser), meanParser);
                    Message message = Message.obtain(handler, what);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
                release();
            }
        }
    }

    /**
     * Futures of the queued tasks, kept so that each can be cancelled with interruption before a
     * new one of the same kind is queued.
     */
    private Future<?> initTask;
    private Future<?> initSpeechDatasTask;
    private Future<?> makeSpeechDatasTask;
    private Future<?> handleSpeechResultTask;
    /**
     * Per-type search tasks keyed by TextType name; only touched inside this instance's
     * synchronized methods.
     */
    private ArrayMap<String, Future<?>> handleSpeechResultSplitTaskMap;
    /**
     * Set from the last Lucene refresh result; read through isInitDatas.
     */
    private AtomicBoolean initDatas = new AtomicBoolean(false);
    private DataHandler dataHandler;
    /**
     * Set by InitTask from the app type name; decides whether CR text types are searched.
     */
    private AtomicBoolean isCR = new AtomicBoolean(false);
    /**
     * Set asynchronously by the TTS onInit callback; speakTextToSpeech checks it.
     */
    private AtomicBoolean ttsIsOK = new AtomicBoolean(false);
    private String logFilePrefix = "";

    /**
     * Synchronized with the stop methods, so a task is never added to the map while the map is
     * being walked or cleared. Nothing is started when the map or the text type is null.
     */
    private synchronized void handleSpeechSplitResult(Context context, ExecutorService taskPool, TextType textType, SearchTextObj searchTextObj, LinkedBlockingQueue<Float> scoreQueue, boolean checkBest, String timestamp) {
        if ((handleSpeechResultSplitTaskMap == null) || textType == null) {
            return;
        }
        stopHandleSpeechSplitResult(textType.name());
        if (taskPool != null) {
            handleSpeechResultSplitTaskMap.put(textType.name(), taskPool.submit(new HandleSpeechResultSplitTask(this, context, textType, searchTextObj, scoreQueue, checkBest, timestamp)));
        }
    }


    /**
     * Runs one text type's search on taskPool and reports its score through the shared queue.
     */
    private static class HandleSpeechResultSplitTask implements Runnable {
        private SpeechUtils hostCls;
        private Context context;
        private TextType textType;
        private SearchTextObj searchTextObj;
        private LinkedBlockingQueue<Float> scoreQueue;
        private boolean checkBest;
        private String timestamp;

        public HandleSpeechResultSplitTask(SpeechUtils host, Context context, TextType textType, SearchTextObj searchTextObj, LinkedBlockingQueue<Float> scoreQueue, boolean checkBest, String timestamp) {
            hostCls = host;
            this.context = context;
            this.textType = textType;
            this.searchTextObj = searchTextObj;
            this.scoreQueue = scoreQueue;
            this.checkBest = checkBest;
            this.timestamp = timestamp;
        }

        public void release() {
            hostCls = null;
            context = null;
            textType = null;
            searchTextObj = null;
            scoreQueue = null;
            timestamp = null;
        }

        @Override
        public void run() {
            // Score stays 0 for a null text type or a failed search, so the waiting task still
            // receives a value.
            float score = 0;
            try {
                Log.d(TAG, "HandleSpeechResultSplitTask " + textType);
                if (textType == null) {
                } else {
                    // Round 0 uses the best-match search and round 1 the similar-match search;
                    // both get the timestamp that the caller later filters the result DB on.
                    if (checkBest) {
                        score = hostCls.dataHandler.searchBestTitleDatas(context, textType, searchTextObj, timestamp);
                    } else {
                        score = hostCls.dataHandler.searchSimilarTitleDatas(context, textType, searchTextObj, timestamp);
                    }
                    Thread.sleep(1L);
                }
            } catch (Exception e) {
                e.printStackTrace();
                score = 0;
            } finally {
                // Putting the score in finally means each task that starts running adds exactly
                // one score, which the caller's take() loop counts on.
                if (scoreQueue != null) {
                    try {
                        scoreQueue.put(score);
                    } catch (Exception e) {
                    }
                }
                release();
            }
        }
    }

    /**
     * Cancels every per-type search; used when a new speech search starts and on release.
     */
    private synchronized void stopAllHandleSpeechSplitResult() {
        if (handleSpeechResultSplitTaskMap == null) {
            return;
        }
        Set<String> keySet = handleSpeechResultSplitTaskMap.keySet();
        // 複製鍵值，避免邊走訪邊移除
        for (String key : new ArrayList<>(keySet)) {
            stopHandleSpeechSplitResult(key);
        }
    }

    /**
     * Removes the entry before cancelling, so the map keeps only tasks that may still be running;
     * cancel(true) interrupts a search in progress.
     */
    private synchronized void stopHandleSpeechSplitResult(String name) {
        if (handleSpeechResultSplitTaskMap == null) {
            return;
        }
        Future<?> future = handleSpeechResultSplitTaskMap.remove(name);
        if (future != null) {
            future.cancel(true);
        }
    }

    /**
     * Stops the per-type searches first, then the task waiting on them.
     */
    private void stopHandleSpeechResult() {
        stopAllHandleSpeechSplitResult();
        if (handleSpeechResultTask != null) {
            handleSpeechResultTask.cancel(true);
            handleSpeechResultTask = null;
        }
    }

    public void stopInitSpeechDatasTask() {
        if (initSpeechDatasTask != null) {
            initSpeechDatasTask.cancel(true);
            initSpeechDatasTask = null;
        }
    }

    /**
     * Queues the index load only when none is pending or running and the data is not loaded yet;
     * otherwise the call is ignored and the handler gets no message. The stop call here only
     * clears a finished future.
     */
    public void initSpeechDatas(Context context, Handler handler, int what, boolean checkUpdate) {
        if (normalTaskPools != null) {
            if (initSpeechDatasTask == null || initSpeechDatasTask.isDone()) {
                if (!isInitDatas()) {
                    stopInitSpeechDatasTask();
                    initSpeechDatasTask = normalTaskPools.submit(new InitSpeechDatasTask(this, context, handler, what, checkUpdate));
                }
            }
        }
    }

    private static class InitSpeechDatasTask implements Runnable {
        private SpeechUtils hostCls;
        private Context context;
        private Handler handler;
        private int what;
        private boolean checkUpdate;

        public InitSpeechDatasTask(SpeechUtils host, Context context, Handler handler, int what, boolean checkUpdate) {
            hostCls = host;
            this.context = context;
            this.handler = handler;
            this.what = what;
            this.checkUpdate = checkUpdate;
        }

        public void release() {
            hostCls = null;
            context = null;
            handler = null;
        }

        @Override
        public void run() {
            try {
                // A failed local refresh forces a server update check even if checkUpdate is
                // false. The index is refreshed a second time only when the server reported an
                // update.
                boolean refreshLuceneOK = hostCls.dataHandler.refreshLucene(context);
                if (!refreshLuceneOK) {
                    checkUpdate = true;
                }
                if (checkUpdate) {
                    boolean refreshUpdate = hostCls.dataHandler.updateLuceneFromServer(context);
                    if (refreshUpdate) {
                        Log.d(TAG, "updateLuceneFromServer have update, refresh");
                        refreshLuceneOK = hostCls.dataHandler.refreshLucene(context);
                    }
                }
                Log.d(TAG, String.format("InitSpeechDatasTask refreshLuceneOK=%b", refreshLuceneOK));
                // initDatas holds the last refresh result; the handler is told with what whether
                // the refresh succeeded or not, but not when an exception was thrown.
                hostCls.initDatas.set(refreshLuceneOK);
                if (handler != null) {
                    handler.sendEmptyMessage(what);
                }
                Thread.sleep(1L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }


    public void stopMakeSpeechDatasTask() {
        if (makeSpeechDatasTask != null) {
            makeSpeechDatasTask.cancel(true);
            makeSpeechDatasTask = null;
        }
    }


    /**
     * Replaces any pending build with a new one. DataHandler.handleTitleDatas processes the list,
     * and its result string is posted under the speech_make_datas_result key.
     */
    public void makeSpeechDatas(Context context, Handler handler, int what, List<SrcDataObj> srcDataObjList) {
        if (normalTaskPools != null) {
            stopMakeSpeechDatasTask();
            makeSpeechDatasTask = normalTaskPools.submit(new MakeSpeechDatasTask(this, context, handler, what, srcDataObjList));
        }
    }

    private static class MakeSpeechDatasTask implements Runnable {
        private SpeechUtils hostCls;
        private Context context;
        private Handler handler;
        private int what;
        private List<SrcDataObj> srcDataObjList;

        public MakeSpeechDatasTask(SpeechUtils host, Context context, Handler handler, int what, List<SrcDataObj> srcDataObjList) {
            hostCls = host;
            this.context = context;
            this.handler = handler;
            this.what = what;
            this.srcDataObjList = srcDataObjList;
        }

        public void release() {
            hostCls = null;
            context = null;
            handler = null;
            srcDataObjList = null;
        }

        @Override
        public void run() {
            try {
                String makeResult = hostCls.dataHandler.handleTitleDatas(context, srcDataObjList);
                // A missing handler or context means the result string is dropped.
                if (handler != null && context != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString(context.getString(R.string.speech_make_datas_result), makeResult);
                    Message message = Message.obtain(handler, what);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
                Thread.sleep(1L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * Null-checked because release clears the flag; stays false until InitSpeechDatasTask
     * refreshes successfully.
     */
    public boolean isInitDatas() {
        return initDatas != null && initDatas.get();
    }

    /**
     * Set through setSpeechResultListener and cleared by release; read by
     * MRecognitionListener.onResults.
     */
    public SpeechResultListener speechResultListener;

    public void setSpeechResultListener(SpeechResultListener l) {
        this.speechResultListener = l;
    }

    /**
     * Reads one page of a search's rows for one text type, best score first. The text type and
     * timestamp match the query type and timestamp that HandleSpeechResultTask puts into
     * MeanParser.
     */
    public List<TitleData> querySpeechResultDatasPage(String textType, int pageIndex, int limit, String timestamp) {
        DBQueryHelper dbQueryHelper = new DBQueryHelper(SpeechDBMgr.DB_TYPE.RESULT_DB);
        dbQueryHelper.addToEqMap(TitleDataDao.Properties.TextType, textType);
        dbQueryHelper.addToEqMap(TitleDataDao.Properties.Timestamp, timestamp);
        dbQueryHelper.setOrderProperty(TitleDataDao.Properties.Secore);
        dbQueryHelper.setDesc(true);
        dbQueryHelper.setPageIndex(pageIndex);
        dbQueryHelper.setLimit(limit);
        return SpeechDBMgr.Ins().queryTitleDataList(dbQueryHelper);
    }

    /**
     * Passes emptyList a result-DB helper filtered on this timestamp, targeting one search's rows.
     */
    public void emptyDatasInDBTimestamp(String timestampStr) {
        DBQueryHelper dbQueryHelper = new DBQueryHelper(SpeechDBMgr.DB_TYPE.RESULT_DB);
        dbQueryHelper.addToEqMap(TitleDataDao.Properties.Timestamp, timestampStr);
        SpeechDBMgr.Ins().emptyList(dbQueryHelper);
    }

    /**
     * Same call with no filter added, covering the whole result database.
     */
    public void emptyResultDatasInDB() {
        DBQueryHelper dbQueryHelper = new DBQueryHelper(SpeechDBMgr.DB_TYPE.RESULT_DB);
        SpeechDBMgr.Ins().emptyList(dbQueryHelper);
    }
}
