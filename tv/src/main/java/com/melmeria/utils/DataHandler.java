package com.melmeria.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melmeria.R;
import com.melmeria.cls.LuceneHelper;
import com.melmeria.cls.SpeechUtils;
import com.melmeria.datas.ConfItem;
import com.melmeria.datas.SearchTextObj;
import com.melmeria.datas.SrcDataObj;
import com.melmeria.db.cls.DBQueryHelper;
import com.melmeria.db.cls.SpeechDBMgr;
import com.melmeria.db.datas.TitleData;
import com.melmeria.db.gens.TitleDataDao;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.WildcardQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The speech data behind SpeechUtils: the speech databases, and one Lucene model per text type under
 * <root>/lucene/<appid>/<text type>/<version>/. The voice-data host names each model's version and
 * file count in lucene/<appid>/conf.json ({"<text type>":{"version":v,"num":files}}) and serves the
 * model as lucene/<appid>/<text type>/<version>.zip; the conf of the installed models is kept as
 * <root>/lucene/<appid>/conf.json. Searches write their scored rows to RESULT_DB.
 */
public class DataHandler {
    private static final String TAG = "DataHandler";
    private static final String VOICE_DATA_HOST = "http://static.voice-data.example";
    private static final String CONF_FILE_NAME = "conf.json";
    /** The least score a similar search keeps: the common letters of both pinyins over their mean length. */
    private static final float SIMILAR_MIN_SCORE = 0.75f;

    private final String speechRootPath;
    private final ArrayMap<TextType, LuceneHelper> luceneHelperMap = new ArrayMap<>();

    public DataHandler(String speechRootPath) {
        this.speechRootPath = speechRootPath;
    }

    public void init(Context context) {
        SpeechDBMgr.Ins().initDBs(context, speechRootPath);
        for (TextType textType : TextType.values()) {
            luceneHelperMap.put(textType, new LuceneHelper(context, speechRootPath, textType.name()));
        }
    }

    public void release() {
        for (LuceneHelper helper : luceneHelperMap.values()) {
            helper.release();
        }
        SpeechDBMgr.Ins().release();
    }

    private String luceneAppPath(String name) {
        return String.format("%s/%s/%s", LuceneHelper.LUCENE_ROOT_DIR_NAME, SpeechUtils.Ins().getAppid(), name);
    }

    /** The models a conf names: the text type's name to its version and file count. */
    private static ArrayMap<TextType, ConfItem> parseConf(String confStr) {
        ArrayMap<TextType, ConfItem> confItems = new ArrayMap<>();
        try {
            JsonObject conf = JsonParser.parseString(confStr).getAsJsonObject();
            for (Map.Entry<String, JsonElement> model : conf.entrySet()) {
                JsonObject item = model.getValue().getAsJsonObject();
                confItems.put(TextType.valueOf(model.getKey()),
                        new ConfItem(item.get("version").getAsString(), item.get("num").getAsInt()));
            }
        } catch (Exception e) {
            Log.e(TAG, "parseConf err:" + e.getMessage());
            confItems.clear();
        }
        return confItems;
    }

    /** The keyword, and without the "台" or "频道" MeanParser puts back after a channel's name. */
    public List<String> reHandleAndGenTextList(String speechText) {
        List<String> list = new ArrayList<>();
        list.add(speechText);
        for (String suffix : new String[]{"台", "频道"}) {
            if (speechText.endsWith(suffix) && speechText.length() > suffix.length()) {
                list.add(speechText.substring(0, speechText.length() - suffix.length()));
            }
        }
        return list;
    }

    /**
     * Titles whose pinyin holds a variant's pinyin; the score is the share of the title's pinyin the
     * variant covers (1 for the same sound).
     */
    public float searchBestTitleDatas(Context context, TextType textType, SearchTextObj searchTextObj, String timestamp) {
        LuceneHelper helper = luceneHelperMap.get(textType);
        if (helper == null || helper.getLuceneFileAbsth() == null) return 0;
        ArrayMap<String, TitleData> found = new ArrayMap<>();
        for (String pinYin : searchTextObj.getVariantPinYinNoSpaceMap().values()) {
            if (TextUtils.isEmpty(pinYin)) continue;
            String pattern = "*" + pinYin.replaceAll("([*?\\\\])", "\\\\$1") + "*";
            List<TitleData> titleDatas = helper.searchQueryTD(
                    new WildcardQuery(new Term(TitleDataDao.Properties.PinYinNoSpace.columnName, pattern)));
            keepBest(found, titleDatas, pinYin, false);
        }
        return saveResults(found.values(), timestamp);
    }

    /**
     * Titles whose pinyin is like a variant's: the score is the longest common subsequence of the two
     * pinyins over their mean length, kept from SIMILAR_MIN_SCORE.
     */
    public float searchSimilarTitleDatas(Context context, TextType textType, SearchTextObj searchTextObj, String timestamp) {
        LuceneHelper helper = luceneHelperMap.get(textType);
        if (helper == null || helper.getLuceneFileAbsth() == null) return 0;
        List<TitleData> titleDatas = helper.searchQueryTD(new MatchAllDocsQuery());
        ArrayMap<String, TitleData> found = new ArrayMap<>();
        for (String pinYin : searchTextObj.getVariantPinYinNoSpaceMap().values()) {
            if (!TextUtils.isEmpty(pinYin)) keepBest(found, titleDatas, pinYin, true);
        }
        return saveResults(found.values(), timestamp);
    }

    private static String key(TitleData td) {
        return td.getTextType() + "\n" + td.getPid() + "\n" + td.getCid() + "\n" + td.getSrcText();
    }

    private static void keepBest(ArrayMap<String, TitleData> found, List<TitleData> titleDatas, String pinYin, boolean similar) {
        int num = titleDatas == null ? 0 : titleDatas.size();
        for (int i = 0; i < num; i++) {
            TitleData td = titleDatas.get(i);
            String tdPinYin = td.getPinYinNoSpace();
            float score = similar
                    ? 2f * SimilarityUtils.computeLCS(pinYin, tdPinYin) / (pinYin.length() + tdPinYin.length())
                    : (float) pinYin.length() / tdPinYin.length();
            TitleData old = found.get(key(td));
            if ((!similar || score >= SIMILAR_MIN_SCORE) && (old == null || old.getSecore() < score)) {
                td.setSecore(score);
                found.put(key(td), td);
            }
        }
    }

    private static float saveResults(Iterable<TitleData> rows, String timestamp) {
        List<TitleData> insertList = new ArrayList<>();
        float best = 0;
        for (TitleData td : rows) {
            td.setTimestamp(timestamp);
            insertList.add(td);
            best = Math.max(best, td.getSecore());
        }
        if (!insertList.isEmpty()) {
            DBQueryHelper dbQueryHelper = new DBQueryHelper(SpeechDBMgr.DB_TYPE.RESULT_DB);
            dbQueryHelper.setData(insertList);
            SpeechDBMgr.Ins().insertTitleDatas(dbQueryHelper);
        }
        return best;
    }

    /**
     * Adds the titles that rows of other text types of the group name (an actor's or a category's
     * titles: the same PID, or else the same CID) to the group's title type, with the row's score.
     */
    public void searchTitleDatasTextTypes(Context context, String preTitleTextType, List<TitleData> queryList,
                                          DBQueryHelper dbQueryHelper, String timestamp) {
        String titleTextType = preTitleTextType + context.getString(R.string.title_suffix);
        LuceneHelper helper = luceneHelperMap.get(TextType.valueOf(titleTextType));
        if (helper.getLuceneFileAbsth() == null) return;
        dbQueryHelper.reset(SpeechDBMgr.DB_TYPE.RESULT_DB);
        dbQueryHelper.addToEqMap(TitleDataDao.Properties.TextType, titleTextType);
        dbQueryHelper.addToEqMap(TitleDataDao.Properties.Timestamp, timestamp);
        List<TitleData> have = SpeechDBMgr.Ins().queryTitleDataList(dbQueryHelper);
        ArrayMap<String, TitleData> found = new ArrayMap<>();
        for (TitleData row : queryList) {
            // the list holds the rows of earlier requests too
            if (!timestamp.equals(row.getTimestamp())) continue;
            boolean byPid = !TextUtils.isEmpty(row.getPid());
            Query query = new TermQuery(new Term(byPid ? TitleDataDao.Properties.Pid.columnName
                    : TitleDataDao.Properties.Cid.columnName, byPid ? row.getPid() : row.getCid()));
            List<TitleData> titleDatas = helper.searchQueryTD(query);
            int num = titleDatas == null ? 0 : titleDatas.size();
            for (int i = 0; i < num; i++) {
                TitleData td = titleDatas.get(i);
                TitleData old = found.get(key(td));
                if (old == null || old.getSecore() < row.getSecore()) {
                    td.setSecore(row.getSecore());
                    found.put(key(td), td);
                }
            }
        }
        for (int i = 0, num = have == null ? 0 : have.size(); i < num; i++) {
            found.remove(key(have.get(i)));
        }
        saveResults(found.values(), timestamp);
    }

    /** True when every model the installed conf names is in place. */
    public boolean refreshLucene(Context context) {
        ArrayMap<TextType, ConfItem> confItems = parseConf(VoiceUtils.getFileContentForPath(
                new File(speechRootPath, luceneAppPath(CONF_FILE_NAME)).getAbsolutePath()));
        boolean result = !confItems.isEmpty();
        for (int i = 0; i < confItems.size(); i++) {
            result &= luceneHelperMap.get(confItems.keyAt(i)).refresh(confItems.valueAt(i));
        }
        Log.d(TAG, "refreshLucene " + result);
        return result;
    }

    /** Installs the models whose version on the voice-data host differs; true when it installed them all. */
    public boolean updateLuceneFromServer(Context context) {
        String confStr = OKHttpUtils.Ins().getUrlStr(String.format("%s/%s", VOICE_DATA_HOST, luceneAppPath(CONF_FILE_NAME)));
        ArrayMap<TextType, ConfItem> confItems = parseConf(confStr);
        boolean updated = false;
        for (int i = 0; i < confItems.size(); i++) {
            LuceneHelper helper = luceneHelperMap.get(confItems.keyAt(i));
            if (confItems.valueAt(i).getVersion().equals(helper.getLuceneFileName())) continue;
            if (!helper.handleUpdate(confItems.valueAt(i))) return false;
            updated = true;
        }
        return updated && VoiceUtils.saveFileContentForPath(
                new File(speechRootPath, luceneAppPath(CONF_FILE_NAME)).getAbsolutePath(), confStr);
    }

    /**
     * Builds the models of the given text types from their source files (a JSON array of titles:
     * {text, pid, cid, mid, year, actor, director, language, area, img}) through SEARCH_DB, each as a
     * new version with its zip; returns the log, which ends with the conf of the built models.
     */
    public String handleTitleDatas(Context context, List<SrcDataObj> srcDataObjList) {
        StringBuilder sb = new StringBuilder();
        JsonObject conf = new JsonObject();
        String version = String.valueOf(System.currentTimeMillis());
        DBQueryHelper dbQueryHelper = new DBQueryHelper(SpeechDBMgr.DB_TYPE.SEARCH_DB);
        for (SrcDataObj srcDataObj : srcDataObjList) {
            if (srcDataObj.dataIsErr()) continue;
            String textType = srcDataObj.getTextType().name();
            List<TitleData> titleDatas = new ArrayList<>();
            try {
                JsonArray items = JsonParser.parseString(VoiceUtils.getFileContentForPath(srcDataObj.getSrcPath())).getAsJsonArray();
                for (int i = 0; i < items.size(); i++) {
                    titleDatas.add(titleData(context, textType, items.get(i).getAsJsonObject(), i + 1));
                }
            } catch (Exception e) {
                sb.append(srcDataObj.getSrcPath()).append(" err:").append(e.getMessage()).append('\n');
                continue;
            }
            dbQueryHelper.reset(SpeechDBMgr.DB_TYPE.SEARCH_DB);
            dbQueryHelper.addToEqMap(TitleDataDao.Properties.TextType, textType);
            SpeechDBMgr.Ins().clearTitleDatas(dbQueryHelper);
            dbQueryHelper.setData(titleDatas);
            SpeechDBMgr.Ins().insertTitleDatas(dbQueryHelper);
            sb.append(textType).append(": ").append(titleDatas.size()).append(" titles\n");
            ConfItem confItem = new ConfItem(version, 0);
            String zip = luceneHelperMap.get(srcDataObj.getTextType()).genZipFromDatasInDB(context, version, sb, dbQueryHelper, confItem);
            if (TextUtils.isEmpty(zip)) continue;
            sb.append(zip).append('\n');
            JsonObject item = new JsonObject();
            item.addProperty("version", version);
            item.addProperty("num", confItem.getcFileNum());
            conf.add(textType, item);
        }
        return sb.append(conf).toString();
    }

    private static TitleData titleData(Context context, String textType, JsonObject item, int mid) {
        String text = item.get("text").getAsString();
        String[] pinYin = VoiceUtils.genPinYinAndLetter(context, text, true);
        TitleData td = new TitleData(null, text, text, pinYin[0], pinYin[2], pinYin[1], textType, str(item, "pid"),
                str(item, "cid"), str(item, "year"), str(item, "language"), str(item, "director"), str(item, "actor"),
                str(item, "area"), str(item, "img"), null, null, Integer.parseInt(pinYin[3]), mid, 0, false);
        if (item.has("mid")) td.setMid(item.get("mid").getAsInt());
        return td;
    }

    private static String str(JsonObject item, String key) {
        return item.has(key) ? item.get(key).getAsString() : "";
    }
}
