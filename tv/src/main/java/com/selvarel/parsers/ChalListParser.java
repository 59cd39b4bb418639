/*
 * Builds channel lists for the TV screen from one JSON string, grouped into kinds. parse first
 * reads the string as a tree to pick the kind display-name object for the app language, then
 * streams the same string to collect channels from "data" through parseDataArr and
 * parseDataItemObj, which fill kindKeys, kindVals and allList. Afterwards it adds a favorites kind
 * restored from saved names, restores the saved current kind and channel, and appends a decoder
 * kind. Callers read the results through the getters after parse returns; release drops the lists.
 */
package com.selvarel.parsers;

import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.galroro.R;
import com.selvarel.datas.Kind;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.linklib.utils.AppAdapter;
import com.linklib.utils.JsonHelper;
import com.linklib.utils.MLog;
import com.utils.AppMain;
import com.utils.Chal;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class ChalListParser {

    private static final String TAG = ChalListParser.class.getSimpleName() ;
    /**
     * Read once in the constructor; parse looks it up lowercased as a key of the "kind" object.
     */
    private String dstLang;
    private int selKindIndex;
    private int kindIndex ;
    private int kindTotalNum ;
    private int chalTotalNum ;
    private int curKindChalNum;
    private int curChalIndex ;          // 当前的chal在对应类下面的索引
    private String jsonStr;
    /**
     * Keyed by kind name; the "all" entry holds the same list object as allList, so every channel
     * added to allList also shows up under that kind.
     */
    private ArrayMap<String, ArrayList<Chal> > kindVals;
    private ArrayList<Chal> allList;
    /**
     * Order: "all" first, then categories in order of first appearance, then favorites, then the
     * decoder kind last.
     */
    private ArrayList<Kind> kindKeys;
    /**
     * After parse's tree pass, the first object of the chosen language array, mapping a category
     * to its display name, or null when none is found.
     */
    private JsonObject kindObj;
    /**
     * One Kind reused for every channel, so lookups in parseDataItemObj allocate nothing.
     */
    private Kind kindProbe;


    public ChalListParser() {
        this.dstLang = AppMain.getDstLang(AppMain.getAppCtx()) ;
        MLog.d(TAG, "dstLang=" + dstLang);
    }

    public void parse(final String _jsonStr) {
        // Every call resets all state, so one instance can parse several strings; on empty input
        // it returns here with empty lists, no "all" kind and all counts at 0.
        kindProbe = new Kind() ;
        selKindIndex = 0;
        kindTotalNum = 0 ;
        curKindChalNum = 0 ;
        kindIndex = 0 ;
        curChalIndex = 0 ;
        chalTotalNum = 0 ;
        allList = new ArrayList<Chal>();
        kindVals = new ArrayMap<>() ;
        kindKeys = new ArrayList<>() ;
        if (TextUtils.isEmpty(_jsonStr)) {
            return ;
        }
        jsonStr = _jsonStr ;
        Kind allItem = new Kind() ;
        allItem.setName(AppMain.getAppCtx().getString(R.string.all_tv));
        allItem.setTrueName(AppMain.getAppCtx().getString(R.string.all_tv));
        kindKeys.add(allItem) ;
        kindVals.put(allItem.getName(), allList) ;
        StringReader stringReader = new StringReader(_jsonStr);
        JsonReader jsonReader = new JsonReader(stringReader);
        try {
            // This tree pass only extracts display names; the channels themselves are read by the
            // streaming reader below.
            JsonElement element = JsonParser.parseString(_jsonStr) ;
            if (element != null) {
                kindObj = JsonHelper.getAsObject(element.getAsJsonObject(), "kind");
                JsonArray langKinds = JsonHelper.getAsArray(kindObj, dstLang.toLowerCase()) ;
                if (langKinds == null) {
                    MLog.e(TAG, dstLang.toLowerCase() + " no data, get def") ;
                    // Falls back to the "def" array when the language has none, e.g. dstLang "EN"
                    // with no "en" array.
                    langKinds = JsonHelper.getAsArray(kindObj, "def") ;
                }
                kindObj = null ;
                if (langKinds != null && langKinds.size() > 0) {
                    kindObj = langKinds.get(0).getAsJsonObject() ;
                }
            }
            jsonReader.beginObject() ;
            while (jsonReader.hasNext()) {
                JsonToken token = jsonReader.peek() ;
                if (JsonToken.NAME.equals(token)) {
                    String name = jsonReader.nextName() ;
                    if (name.equals("data")) {
                        parseDataArr(jsonReader, _jsonStr);
                        continue ;
                    }
                }
                // The value of any other name, or one "data" left unread because it is no array
                jsonReader.skipValue() ;
            }
            // Favorites, current selection and decoder kind are set up only when at least one
            // channel was read; otherwise kindTotalNum stays 0 even though kindKeys holds the
            // "all" kind.
            if (chalTotalNum > 0) {
                Kind favKind = new Kind() ;
                favKind.setName(AppMain.getAppRes().getString(R.string.sc_tv)) ;
                favKind.setTrueName(AppMain.getAppRes().getString(R.string.sc_tv));
                kindVals.put(favKind.getName(), new ArrayList<>()) ;
                kindKeys.add(favKind) ;
                ArrayList<Chal> myFavList = kindVals.get(favKind.getName()) ;
                ArrayList<String> savedFavNames = (ArrayList<String>) AppAdapter.getInstance().getObj("FAV-LIST") ;
                if (savedFavNames != null) {
                    final int myFavSize = savedFavNames.size() ;
                    if (myFavSize > 0) {
                        ArrayList<String> nameList = new ArrayList<>() ;
                        Chal favProbe ;
                        for (int i = 0 ; i < myFavSize ; i++) {
                            favProbe = new Chal() ;
                            favProbe.setName(savedFavNames.get(i));
                            // Matching relies on Chal equality with a probe that has only a name
                            // set.
                            int idx = allList.indexOf(favProbe) ;
                            if (idx >= 0) {
                                myFavList.add(allList.get(idx)) ;
                                nameList.add(favProbe.getName()) ;
                            }
                        }
                        // Writes back only the names still present, e.g. saved A, B, C with only A
                        // and C in the new data gives favorites A, C and a saved list of A, C; if
                        // none match the key is removed.
                        if (nameList.size() > 0) {
                            AppAdapter.getInstance().saveObj("FAV-LIST", nameList);
                        } else {
                            AppAdapter.getInstance().remove("FAV-LIST");
                        }
                    }
                }
                String curKindName = AppAdapter.getInstance().getStr("CUR-KIND") ;
                Kind curKind = new Kind() ;
                curKind.setName(curKindName);
                // Both the Kind lookup and the map lookup below must find the saved name, since
                // they are checked separately.
                kindIndex = kindKeys.indexOf(curKind) ;
                List<Chal> curKindList = kindVals.get(curKindName) ;
                // Falls back to the "all" kind when the saved kind is unknown or empty, e.g. a
                // favorites kind with no matches; curKindChalNum is assigned inside the condition
                // and overwritten on fallback.
                if (kindIndex < 0 || curKindList == null || (curKindChalNum = curKindList.size()) <= 0) {
                    kindIndex = 0;
                    Kind allKind = kindKeys.get(0);
                    curKindList = kindVals.get(allKind.getName()) ;
                    curKindChalNum = curKindList.size();
                }
                Chal curChal = new Chal() ;
                curChal.setName(AppAdapter.getInstance().getStr("CUR-CHAL"));
                // The saved channel is searched only within the chosen kind's list; a miss yields
                // 0.
                curChalIndex = curKindList.indexOf(curChal) ;
                if (curChalIndex < 0) {
                    curChalIndex = 0 ;
                }

                String decKindName = AppMain.getAppRes().getString(R.string.decoder) ;
                Kind decKind = new Kind() ;
                decKind.setName(decKindName);
                decKind.setTrueName(decKindName);
                // Added after the current kind is resolved, so the decoder kind can never become
                // kindIndex; kindTotalNum counts it.
                kindKeys.add(decKind) ;
                kindTotalNum = kindKeys.size() ;
                Log.d(TAG, "kindTotalNum = " + kindTotalNum) ;
                ArrayList<Chal> decList = new ArrayList<>(2) ;
                // The two decoder entries get a category but no id and are not added to allList,
                // so they don't count in chalTotalNum.
                Chal decItem = new Chal() ;
                decItem.setCategory(decKindName);
                decItem.setName(AppMain.getAppRes().getString(R.string.hw_dec));
                decList.add(decItem) ;
                decItem = new Chal() ;
                decItem.setCategory(decKindName);
                decItem.setName(AppMain.getAppRes().getString(R.string.sf_dec));
                decList.add(decItem) ;
                kindVals.put(decKind.getName(), decList) ;
                selKindIndex = kindIndex ;

            }
        } catch (Exception e) {
            e.printStackTrace();
            // After a failure the getters return null for kindVals and kindKeys, while allList and
            // the counts keep whatever was reached.
            if (kindVals != null) {
                kindVals.clear();
                kindVals = null ;
            }
            if (kindKeys != null) {
                kindKeys.clear();
                kindKeys = null;
            }
        } finally {
            try{
                jsonReader.endObject();
            } catch (Exception e) {}
            try{
                jsonReader.close();
            } catch (Exception e) {}
            try {
                stringReader.close() ;
            } catch (Exception e) {}
        }
    }

    private void parseKindArr(JsonReader jsonReader) {
        String jsonStr = jsonReader.toString() ;
        Log.i("parseKindArr", jsonStr) ;
        try {
            jsonReader.beginObject() ;
            while(jsonReader.hasNext()) {
                JsonToken token = jsonReader.peek() ;
                if (JsonToken.NAME.equals(token)) {
                    String name = jsonReader.nextName() ;
                    if(name.equals("def")) {
                        parseKindItemObj(jsonReader) ;
                        continue ;
                    }
                    jsonReader.skipValue() ;
                }
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        } finally {
            try{
                jsonReader.endObject();
            } catch (Exception e) {}
        }
    }

    /**
     * Each object in the array goes to parseDataItemObj; a null or plain value is skipped, and any
     * exception is printed and swallowed so parse keeps the channels read so far.
     */
    private void parseDataArr(JsonReader jsonReader, String jsonStr) {
        int endTag = 0 ;
        try {
            jsonReader.beginArray();
            while(jsonReader.hasNext()) {
                JsonToken token = jsonReader.peek() ;
                if (JsonToken.BEGIN_OBJECT.equals(token)) {
                    parseDataItemObj(jsonReader);
                    continue ;
                }
                if (JsonToken.END_OBJECT.equals(token)) {
                    jsonReader.endObject();
                    endTag = 1 ;
                } else {
                    // A null or plain value where a channel object belongs is passed over
                    jsonReader.skipValue() ;
                }
            }
            if (endTag != 0) {
                return ;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (endTag == 0) {
                    jsonReader.endObject();
                }
            } catch ( Exception e) {}
        }
    }

    private void parseKindItemObj(JsonReader jsonReader) {
        String jsonStr = jsonReader.toString() ;
        Log.i("parseKindItemObj", jsonStr) ;
        int endTag = 0 ;
        try {
            jsonReader.beginArray();
            while(jsonReader.hasNext()) {
                JsonToken token = jsonReader.peek() ;
                if (JsonToken.BEGIN_OBJECT.equals(token)) {
                    continue ;
                }
                if (JsonToken.END_OBJECT.equals(token)) {
                    jsonReader.endObject();
                    endTag = 1 ;
                }
            }
            if (endTag != 0) {
                return ;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (endTag == 0) {
                    jsonReader.endObject();
                }
            } catch ( Exception e) {}
        }
    }

    // Reads one channel object: category, type, name, icon, url
    private void parseDataItemObj(JsonReader jsonReader) {
        Chal chalEty = new Chal() ;// 不创建的话，对象则会共用
        try {
            jsonReader.beginObject();
            String category = null;
            while (jsonReader.hasNext()) {
                JsonToken token = jsonReader.peek() ;
                if (JsonToken.NAME.equals(token)) {
                    String name = jsonReader.nextName() ;
                    if(name.equals("category")) {
                        category = jsonReader.nextString() ;
                        // kindProbe is one shared probe used only to look up the category among
                        // kindKeys.
                        kindProbe.setName(category);
                    } else if(name.equals("type")) {
                        // The type value is consumed only to move past it; nothing is stored.
                        jsonReader.nextString() ;
                    } else if(name.equals("name")) {
                        chalEty.setName(jsonReader.nextString()) ;
                    } else if(name.equals("icon")) {
                        chalEty.setIcon(jsonReader.nextString()) ;
                    } else if(name.equals("url")) {
                        chalEty.setUrl(jsonReader.nextString()) ;
                    } else {
                        jsonReader.skipValue();
                    }
                }
            }

            // 每读取一个分类都将存进容器,如果容器没有 trueName 则为 name
            int idx = kindKeys.indexOf(kindProbe) ;
            if (idx < 0) {
                Kind newKind = new Kind() ;
                newKind.setName(category);
                // E.g. kindObj {"news":"News"} with category "news" gives the display name "News".
                String trueName = JsonHelper.getAsString(kindObj, category);
                newKind.setTrueName(TextUtils.isEmpty(trueName) ? category : trueName );
                kindKeys.add(newKind);
                kindVals.put(category, new ArrayList<>()) ;
            }
            // Ids start at 1 and follow read order, so the third channel added gets id 3 and
            // chalTotalNum equals the last id.
            chalEty.setId(++chalTotalNum);
            ArrayList<Chal> curKindList = kindVals.get(category) ;
            // The channel goes into its own kind's list and into allList, which is also the "all"
            // kind's list.
            curKindList.add(chalEty) ;
            allList.add(chalEty);
        } catch (Exception e) {
            // A failure inside one item is printed here and does not reach parse's catch; an item
            // that fails before being added is left out.
            e.printStackTrace();
        } finally {
            try {
                jsonReader.endObject();
            } catch (Exception e) {}
        }
    }

    /**
     * Counts channels from "data" only; the decoder entries are not included.
     */
    public int getChalTotalNum() {
        return chalTotalNum;
    }

    /**
     * Index within the current kind's list, not within allList; 0 when no saved channel matched.
     */
    public int getCurChalIndex() {
        return curChalIndex;
    }

    /**
     * Size of the list of the kind at kindIndex, resolved in parse; 0 when no channels were read.
     */
    public int getCurKindChalNum() {
        return curKindChalNum;
    }

    public int getKindIndex() {
        return this.kindIndex;
    }

    public int getKindTotalNum() {
        return kindTotalNum;
    }

    /**
     * Set to kindIndex at the end of a successful parse with channels; otherwise 0.
     */
    public int getSelKindIndex() {
        return selKindIndex;
    }

    /**
     * Returns the live map, null after a failed parse or release.
     */
    public ArrayMap<String, ArrayList<Chal>> getKindVals() {
        return kindVals;
    }

    public ArrayList<Kind> getKindKeys() {
        return kindKeys;
    }

    /**
     * After this, the list getters return null until parse runs again.
     */
    public void release() {
        kindProbe = null ;
        allList = null ;
        kindKeys = null ;
        kindVals = null ;
    }
}
