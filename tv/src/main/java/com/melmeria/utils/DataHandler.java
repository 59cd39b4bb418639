package com.melmeria.utils;

import android.content.Context;

import com.melmeria.datas.SearchTextObj;
import com.melmeria.datas.SrcDataObj;
import com.melmeria.db.cls.DBQueryHelper;
import com.melmeria.db.cls.SpeechDBMgr;
import com.melmeria.db.datas.TitleData;

import java.util.ArrayList;
import java.util.List;

/**
 * The speech data behind SpeechUtils: its databases and dictionaries under the speech root.
 * The searches and dictionaries are not filled in yet: they find nothing and report no data.
 */
public class DataHandler {
    private final String speechRootPath;

    public DataHandler(String speechRootPath) {
        this.speechRootPath = speechRootPath;
    }

    public void init(Context context) {
        SpeechDBMgr.Ins().initDBs(context, speechRootPath);
    }

    public void release() {
        SpeechDBMgr.Ins().release();
    }

    /** The texts to search for a recognised keyword: the keyword itself. */
    public List<String> reHandleAndGenTextList(String speechText) {
        List<String> list = new ArrayList<>();
        list.add(speechText);
        return list;
    }

    public float searchBestTitleDatas(Context context, TextType textType, SearchTextObj searchTextObj, String timestamp) {
        return 0;
    }

    public float searchSimilarTitleDatas(Context context, TextType textType, SearchTextObj searchTextObj, String timestamp) {
        return 0;
    }

    public void searchTitleDatasTextTypes(Context context, String preTitleTextType, List<TitleData> queryList,
                                          DBQueryHelper dbQueryHelper, String timestamp) {
    }

    public boolean refreshLucene(Context context) {
        return false;
    }

    public boolean updateLuceneFromServer(Context context) {
        return false;
    }

    public String handleTitleDatas(Context context, List<SrcDataObj> srcDataObjList) {
        return "";
    }
}
