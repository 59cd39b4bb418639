package com.selvarel.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.galroro.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.linklib.data.UsrInfo;
import com.linklib.interfaces.OnSpeedListener;
import com.linklib.listeners.OnSimpleActListener;
import com.linklib.utils.AppAdapter;
import com.linklib.utils.HostUtil;
import com.linklib.utils.JsonHelper;
import com.linklib.utils.MLog;
import com.linklib.utils.Utils;
import com.melmeria.cls.SpeechUtils;
import com.melmeria.datas.MeanParser;
import com.melmeria.db.datas.TitleData;
import com.melmeria.utils.AppType;
import com.selvarel.datas.Kind;
import com.selvarel.parsers.ChalListParser;
import com.selvarel.parsers.UpdateParser;
import com.utils.AppMain;
import com.utils.Chal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.collection.ArrayMap;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's link to the TV service (a form POST to the api url, field "act" naming the task) and
 * the channel state the screen reads and moves.
 * <ul>
 * <li>act=login: activation with the device's id and MAC; the answer {ok, msg, pay, days, token,
 * expire, host, notice, notice_time, imgs} sets UsrInfo and goes to onAct (then onInfo, onImg,
 * onToken).</li>
 * <li>act=list: the channel list JSON, parsed by ChalListParser, then onGetDataOver.</li>
 * <li>act=update: UpdateParser's JSON; a newer apk is downloaded and handed to onUpdate.</li>
 * <li>act=pay (card, pwd): card recharge, {ok, msg} to onPay.</li>
 * <li>act=token: a new token before the old one expires, then onToken.</li>
 * </ul>
 * Every request also carries com, key, conf, tag, code, ver, lang, id, mac and the token. Tasks
 * run one at a time on a worker thread; listeners are called on the main thread.
 */
public class ExActCls {
    private static final String TAG = "ExActCls";
    /** MainActivity's message that leaves the login screen and plays. */
    private static final int MSG_SERVICE_TO_PLAY = 13;
    private static final int MSG_PLAY_ERROR = 17;
    private static final int MSG_SERVER_TO_PLAY = 32;
    private static final int MSG_INIT_SPEECH_DATAS_TRANS_OVER = 87;
    private static final int MSG_SPEECH_LIB_JUMP_OTH_APP = 88;
    private static final Pattern HLS_URL = Pattern.compile("\"hlsManifestUrl\":\"([^\"]+)\"");
    private static ExActCls ins;

    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<OnSimpleActListener> actListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<OnSpeedListener> speedListeners = new CopyOnWriteArrayList<>();
    private final AtomicBoolean initRunning = new AtomicBoolean();
    private ExecutorService worker;
    private OkHttpClient client;
    private Context ctx;
    private String apiUrl, comId, key, conf, tag;
    private int appCode;
    private volatile boolean loginOK;

    private volatile ArrayMap<String, ArrayList<Chal>> kindVals;
    private volatile ArrayList<Kind> kindKeys;
    private int kindIndex, selKindIndex, curChalIndex, selChalIndex;
    private int curKindChalNum, selKindChalNum, chalTotalNum;

    private boolean speedOn;
    private long lastRxBytes, lastRxTime;

    public static synchronized ExActCls Ins() {
        if (ins == null) ins = new ExActCls();
        return ins;
    }

    /**
     * apiUrl: the TV service; comId, key, conf, tag and appCode identify this app to it (the apk
     * is installed through the FileProvider of DownloadDialog); debug turns debug logging on.
     */
    public void init(Context ctx, String apiUrl, String comId, String key, String conf, String provider,
                     String tag, boolean debug, int appCode) {
        this.ctx = ctx.getApplicationContext();
        this.apiUrl = apiUrl;
        this.comId = comId;
        this.key = key;
        this.conf = conf;
        this.tag = tag;
        this.appCode = appCode;
        MLog.setDebug(debug);
        AppAdapter.getInstance().init(this.ctx);
        Uri api = Uri.parse(apiUrl);
        HostUtil.Ins().setCurDataHost(api.getScheme() + "://" + api.getAuthority());
        String mac = readMac(this.ctx);
        String id = Settings.Secure.getString(this.ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        UsrInfo.Ins().setDevice(TextUtils.isEmpty(id) ? mac.replace(":", "") : id, mac);
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS).build();
        }
        if (worker == null) worker = Executors.newSingleThreadExecutor();
    }

    /** The MAC of eth0 or wlan0, else the one Wi-Fi reports. */
    private static String readMac(Context ctx) {
        for (String name : new String[]{"eth0", "wlan0"}) {
            try {
                NetworkInterface ni = NetworkInterface.getByName(name);
                byte[] a = ni == null ? null : ni.getHardwareAddress();
                if (a != null && a.length == 6) {
                    return String.format("%02x:%02x:%02x:%02x:%02x:%02x", a[0], a[1], a[2], a[3], a[4], a[5]);
                }
            } catch (Exception ignore) {
            }
        }
        WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return TextUtils.isEmpty(mac) ? "02:00:00:00:00:00" : mac;
    }

    public void addActListener(OnSimpleActListener l) {
        if (l != null) actListeners.addIfAbsent(l);
    }

    public void delActListener(OnSimpleActListener l) {
        actListeners.remove(l);
    }

    public void addSpeedListener(OnSpeedListener l) {
        if (l != null) speedListeners.addIfAbsent(l);
    }

    public void delSpeedListener(OnSpeedListener l) {
        speedListeners.remove(l);
    }

    private interface ActCall {
        void call(OnSimpleActListener l);
    }

    private void notifyAct(ActCall c) {
        uiHandler.post(() -> {
            for (OnSimpleActListener l : actListeners) c.call(l);
        });
    }

    private void run(Runnable task) {
        if (worker == null) return;
        worker.execute(() -> {
            try {
                task.run();
            } catch (Exception e) {
                MLog.e(TAG, "task " + e);
            }
        });
    }

    private String post(String act, String... fields) throws IOException {
        UsrInfo usr = UsrInfo.Ins();
        FormBody.Builder b = new FormBody.Builder().add("act", act).add("com", comId).add("key", key)
                .add("conf", conf).add("tag", tag).add("code", String.valueOf(appCode))
                .add("ver", String.valueOf(versionCode())).add("lang", AppMain.getDstLang(ctx))
                .add("id", usr.getUsrId()).add("mac", usr.getUsrMAC());
        if (!TextUtils.isEmpty(usr.getToken())) b.add("token", usr.getToken());
        for (int i = 0; i + 1 < fields.length; i += 2) b.add(fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
        Request req = new Request.Builder().url(apiUrl).post(b.build()).build();
        try (Response rsp = client.newCall(req).execute()) {
            if (!rsp.isSuccessful()) throw new IOException("HTTP " + rsp.code() + " for " + act);
            return rsp.body().string();
        }
    }

    private JsonObject postForObject(String act, String... fields) throws IOException {
        return JsonParser.parseString(post(act, fields)).getAsJsonObject();
    }

    private static boolean isTrue(JsonObject o, String key) {
        return "true".equals(JsonHelper.getAsString(o, key));
    }

    private static long getLong(JsonObject o, String key) {
        try {
            return Long.parseLong(JsonHelper.getAsString(o, key));
        } catch (Exception e) {
            return 0;
        }
    }

    private int versionCode() {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public boolean isLoginOK() {
        return loginOK;
    }

    /**
     * Activation/login. A call while one runs is dropped unless force is set. The answer comes to
     * onAct; when it could not be had, info says so and the device counts as logged out.
     */
    public void startInitTask(Context context, boolean force) {
        if (!initRunning.compareAndSet(false, true) && !force) return;
        run(() -> {
            UsrInfo usr = UsrInfo.Ins();
            JsonObject o = null;
            try {
                o = postForObject("login");
            } catch (Exception e) {
                MLog.e(TAG, "login " + e);
            }
            initRunning.set(false);
            if (o == null) {
                loginOK = false;
                String err = ctx.getString(R.string.login_net_err);
                notifyAct(l -> l.onAct(false, err));
                return;
            }
            boolean ok = isTrue(o, "ok");
            String msg = JsonHelper.getAsString(o, "msg");
            usr.setNeedPay(isTrue(o, "pay"));
            usr.setDays((int) getLong(o, "days"));
            if (ok) {
                usr.setToken(JsonHelper.getAsString(o, "token"), getLong(o, "expire"));
                String host = JsonHelper.getAsString(o, "host");
                if (!TextUtils.isEmpty(host)) HostUtil.Ins().setCurDataHost(host);
            }
            loginOK = ok;
            notifyAct(l -> l.onAct(ok, msg == null ? "" : msg));
            if (!ok) return;
            String notice = JsonHelper.getAsString(o, "notice");
            if (!TextUtils.isEmpty(notice)) {
                long time = getLong(o, "notice_time");
                notifyAct(l -> l.onInfo(notice, time));
            }
            JsonArray imgs = JsonHelper.getAsArray(o, "imgs");
            if (imgs != null && imgs.size() > 0) {
                List<String> urls = new ArrayList<>();
                for (int i = 0; i < imgs.size(); i++) urls.add(imgs.get(i).getAsString());
                notifyAct(l -> l.onImg(urls));
            }
            scheduleToken(getLong(o, "expire"));
        });
    }

    private final Runnable tokenTask = () -> run(() -> {
        JsonObject o;
        try {
            o = postForObject("token");
        } catch (Exception e) {
            MLog.e(TAG, "token " + e);
            return;
        }
        if (!isTrue(o, "ok")) return;
        long expire = getLong(o, "expire");
        UsrInfo.Ins().setToken(JsonHelper.getAsString(o, "token"), expire);
        notifyAct(OnSimpleActListener::onToken);
        scheduleToken(expire);
    });

    /** Asks for the next token when nine tenths of expireSec have passed. */
    private void scheduleToken(long expireSec) {
        uiHandler.removeCallbacks(tokenTask);
        if (expireSec > 0) uiHandler.postDelayed(tokenTask, expireSec * 900);
    }

    /** Headers for stream requests: the app's agent, the device and its token. */
    public Map<String, String> reqInnerHeaders(Context context, boolean refresh) {
        UsrInfo usr = UsrInfo.Ins();
        if (refresh && usr.tokenExpired()) uiHandler.post(tokenTask);
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", tag + "/" + versionCode());
        headers.put("mac", usr.getUsrMAC());
        if (!TextUtils.isEmpty(usr.getToken())) headers.put("token", usr.getToken());
        return headers;
    }

    /** Fetches and parses the channel list, then onGetDataOver; the old list stays on failure. */
    public void scanChalList() {
        run(() -> {
            try {
                String json = post("list");
                ChalListParser parser = new ChalListParser();
                parser.parse(json);
                if (parser.getKindKeys() != null && parser.getChalTotalNum() > 0) {
                    synchronized (this) {
                        kindVals = parser.getKindVals();
                        kindKeys = parser.getKindKeys();
                        chalTotalNum = parser.getChalTotalNum();
                        kindIndex = parser.getKindIndex();
                        selKindIndex = parser.getSelKindIndex();
                        curChalIndex = selChalIndex = parser.getCurChalIndex();
                        curKindChalNum = selKindChalNum = parser.getCurKindChalNum();
                    }
                }
            } catch (Exception e) {
                MLog.e(TAG, "scanChalList " + e);
            }
            notifyAct(OnSimpleActListener::onGetDataOver);
        });
    }

    public boolean isListOk() {
        return kindKeys != null && chalTotalNum > 0;
    }

    /** Leaves the login screen: the host plays what is current. */
    public void IntoUI(Handler handler) {
        Utils.sendMsg(handler, MSG_SERVICE_TO_PLAY);
    }

    /** Looks for a newer apk; one found is downloaded to the cache and handed to onUpdate. */
    public void checkUpdate(Activity activity) {
        run(() -> {
            String url;
            try {
                UpdateParser parser = new UpdateParser();
                parser.parse(post("update"));
                url = parser.getSerApkUrl();
            } catch (Exception e) {
                MLog.e(TAG, "checkUpdate " + e);
                return;
            }
            if (TextUtils.isEmpty(url)) return;
            File apk = new File(ctx.getCacheDir(), Uri.parse(url).getLastPathSegment());
            try (Response rsp = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!rsp.isSuccessful()) throw new IOException("HTTP " + rsp.code());
                try (InputStream in = rsp.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
            } catch (Exception e) {
                MLog.e(TAG, "download " + url + " " + e);
                return;
            }
            notifyAct(l -> l.onUpdate(apk, null));
        });
    }

    /** Card recharge with the card's number (info) and password (usrInfo); the answer goes to onPay. */
    public void pay(Context context, String info, String usrInfo) {
        run(() -> {
            boolean ok = false;
            String msg;
            try {
                JsonObject o = postForObject("pay", "card", info, "pwd", usrInfo);
                ok = isTrue(o, "ok");
                msg = JsonHelper.getAsString(o, "msg");
            } catch (Exception e) {
                MLog.e(TAG, "pay " + e);
                msg = ctx.getString(R.string.login_net_err);
            }
            boolean paid = ok;
            String answer = msg == null ? "" : msg;
            notifyAct(l -> l.onPay(paid, answer));
        });
    }

    /**
     * Resolves a YouTube page to its live stream (the page's HLS manifest), posted to handler as a
     * url; when none is found the play is retried after 3 s.
     */
    public void parseYoutube(String url, Handler handler) {
        run(() -> {
            String stream = null;
            try (Response rsp = client.newCall(new Request.Builder().url(url).build()).execute()) {
                Matcher m = HLS_URL.matcher(rsp.body().string());
                if (m.find()) stream = m.group(1).replace("\\u0026", "&").replace("\\/", "/");
            } catch (Exception e) {
                MLog.e(TAG, "parseYoutube " + e);
            }
            if (stream == null) {
                Utils.sendMsg(handler, MSG_PLAY_ERROR, 3000);
            } else {
                Utils.sendMsg(handler, stream, MSG_SERVER_TO_PLAY);
            }
        });
    }

    private final Runnable speedTask = new Runnable() {
        @Override
        public void run() {
            long rx = rxBytes(), now = SystemClock.elapsedRealtime();
            long bytes = Math.max(0, rx - lastRxBytes), ms = Math.max(1, now - lastRxTime);
            lastRxBytes = rx;
            lastRxTime = now;
            long kb = bytes * 1000 / ms / 1024;
            String speed = kb >= 1024 ? String.format("%.1fMB/s", kb / 1024f) : kb + "KB/s";
            for (OnSpeedListener l : speedListeners) l.onSpeed(speed);
            uiHandler.postDelayed(this, 1000);
        }
    };

    private static long rxBytes() {
        long rx = TrafficStats.getUidRxBytes(Process.myUid());
        return rx < 0 ? Math.max(0, TrafficStats.getTotalRxBytes()) : rx;
    }

    /** Reports the download speed to the speed listeners once a second until stopUpdateSpeed. */
    public void startUpdateSpeed() {
        if (speedOn) return;
        speedOn = true;
        lastRxBytes = rxBytes();
        lastRxTime = SystemClock.elapsedRealtime();
        uiHandler.postDelayed(speedTask, 1000);
    }

    public void stopUpdateSpeed() {
        speedOn = false;
        uiHandler.removeCallbacks(speedTask);
    }

    /**
     * Voice: plays the title the parser (or titleData, when given) names. A live channel of that
     * name becomes the current channel of the first kind, and what is sent to handler to play it.
     * A title of another app's text type (VOD_TITLE ...) is that app's to play: the parser, naming
     * the app, goes to handler under MSG_SPEECH_LIB_JUMP_OTH_APP.
     */
    public void handleSpeechPlayResultTask(Handler handler, int what, MeanParser parser, TitleData titleData) {
        String name = titleData == null ? parser.getTitle() : titleData.getSrcText();
        String textType = titleData == null ? parser.getQueryDBCon() : titleData.getTextType();
        if (TextUtils.isEmpty(textType) || !textType.contains("_")) return;
        if (!textType.startsWith(AppType.LIVE.name())) {
            parser.setJumpAppName(textType.substring(0, textType.lastIndexOf('_')));
            Bundle datas = new Bundle();
            datas.putParcelable(ctx.getString(R.string.speech_mean_parser), parser);
            Utils.sendMsg(handler, datas, MSG_SPEECH_LIB_JUMP_OTH_APP);
            return;
        }
        Kind all = getKindForIndex(0);
        List<Chal> chals = all == null ? null : getKindChals(all.getName());
        Chal probe = new Chal();
        probe.setName(name);
        int index = chals == null ? -1 : chals.indexOf(probe);
        if (index < 0) {
            MLog.e(TAG, "handleSpeechPlayResultTask no channel " + name);
            return;
        }
        synchronized (this) {
            kindIndex = selKindIndex = 0;
            curChalIndex = selChalIndex = index;
            curKindChalNum = selKindChalNum = chals.size();
        }
        AppAdapter.getInstance().saveStr("CUR-KIND", all.getName());
        Utils.sendMsg(handler, what);
    }

    /**
     * Voice: posts the parser's current page of results (page getPageIndex() of getDbLimit() rows of
     * its query) to handler under what, with the query.
     */
    public void handleSpeechResultPage(Handler handler, int what, MeanParser parser) {
        String queryDBCon = parser.getQueryDBCon();
        int pageIndex = parser.getPageIndex(), limit = parser.getDbLimit();
        String timestamp = parser.getTimestamp();
        run(() -> {
            List<TitleData> page = SpeechUtils.Ins().querySpeechResultDatasPage(queryDBCon, pageIndex, limit, timestamp);
            Bundle datas = new Bundle();
            datas.putString(ctx.getString(R.string.speech_query_con), queryDBCon);
            datas.putParcelableArrayList(ctx.getString(R.string.speech_final_page_result),
                    page == null ? new ArrayList<>() : new ArrayList<>(page));
            Utils.sendMsg(handler, datas, what);
        });
    }

    /** Voice: the speech data are ready; the line that says so goes to handler to be spoken. */
    public void startSpeechDatasTransTask(Context context, Handler handler, Bundle datas) {
        Bundle speak = new Bundle();
        speak.putString(ctx.getString(R.string.speech_final_speak), ctx.getString(R.string.speech_datas_ready));
        Utils.sendMsg(handler, speak, MSG_INIT_SPEECH_DATAS_TRANS_OVER);
    }

    public void release() {
        stopUpdateSpeed();
        uiHandler.removeCallbacks(tokenTask);
        actListeners.clear();
        speedListeners.clear();
        if (worker != null) worker.shutdownNow();
        worker = null;
        initRunning.set(false);
    }

    public synchronized int getKindIndex() {
        return kindIndex;
    }

    public synchronized void setKindIndex(int kindIndex) {
        this.kindIndex = kindIndex;
    }

    public synchronized int getSelKindIndex() {
        return selKindIndex;
    }

    public synchronized void setSelKindIndex(int selKindIndex) {
        this.selKindIndex = selKindIndex;
    }

    public synchronized int getCurChalIndex() {
        return curChalIndex;
    }

    public synchronized void setCurChalIndex(int curChalIndex) {
        this.curChalIndex = curChalIndex;
    }

    public synchronized int getSelChalIndex() {
        return selChalIndex;
    }

    public synchronized void setSelChalIndex(int selChalIndex) {
        this.selChalIndex = selChalIndex;
    }

    public synchronized int getCurKindChalNum() {
        return curKindChalNum;
    }

    public synchronized void setCurKindChalNum(int curKindChalNum) {
        this.curKindChalNum = curKindChalNum;
    }

    public synchronized int getSelKindChalNum() {
        return selKindChalNum;
    }

    public synchronized void setSelKindChalNum(int selKindChalNum) {
        this.selKindChalNum = selKindChalNum;
    }

    public synchronized int getChalTotalNum() {
        return chalTotalNum;
    }

    public synchronized boolean selAndPlayIsSameKind() {
        return selKindIndex == kindIndex;
    }

    public List<Kind> getKindKeys() {
        return kindKeys;
    }

    public Kind getKindForIndex(int index) {
        List<Kind> keys = kindKeys;
        return keys == null || index < 0 || index >= keys.size() ? null : keys.get(index);
    }

    public int getKindKeyIndex(Kind kind) {
        List<Kind> keys = kindKeys;
        return keys == null ? -1 : keys.indexOf(kind);
    }

    /** The kind's own channel list (not a copy), null for an unknown kind. */
    public List<Chal> getKindChals(String kindName) {
        ArrayMap<String, ArrayList<Chal>> vals = kindVals;
        return vals == null ? null : vals.get(kindName);
    }

    public String getCurKindName() {
        Kind kind = getKindForIndex(getKindIndex());
        return kind == null ? null : kind.getName();
    }

    public String getSelKindName() {
        Kind kind = getKindForIndex(getSelKindIndex());
        return kind == null ? null : kind.getName();
    }

    /** The channel at the current kind and index, the one to play. */
    public Chal getCurChal() {
        List<Chal> chals = getKindChals(getCurKindName());
        int index = getCurChalIndex();
        return chals == null || index < 0 || index >= chals.size() ? null : chals.get(index);
    }

    /** The channel last played, as saved under CUR-CHAL when its play began. */
    public String getCurPlayChalName() {
        return AppAdapter.getInstance().getStr("CUR-CHAL");
    }

    public Chal getCurPlayChal() {
        Chal probe = new Chal();
        probe.setName(getCurPlayChalName());
        Kind all = getKindForIndex(0);
        List<Chal> chals = all == null ? null : getKindChals(all.getName());
        int index = chals == null ? -1 : chals.indexOf(probe);
        return index < 0 ? null : chals.get(index);
    }
}
