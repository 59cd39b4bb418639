/*
 * Turns a machine-translation JSON reply into TranslationEntry objects, saves them through
 * TranslationDBMgr and keeps a source-to-translation map for callers. parse resets all state on
 * each call, so getTranTextMap and getTranTextNum report only the latest call. release drops the
 * list and map, and the map getter then returns null until parse runs again. Without a line
 * splitter the whole reply becomes one entry; with one, source and translation are split and
 * paired line by line.
 */
package com.garnonix.db.parsers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.garnonix.R;
import com.garnonix.db.cls.TranslationDBMgr;
import com.garnonix.db.datas.TranslationEntry;
import com.garnonix.db.interfaces.TranTextParser;

import java.util.ArrayList;
import java.util.List;

public class GoogleTranTextParser implements TranTextParser {
  private static final String TAG = "GoogleTranTextParser";

  /**
   * Filled only in line mode; the single-entry path saves its entry directly.
   */
  private List<TranslationEntry> entries = null;
  private ArrayMap<String, String> tranTextMap;
  /**
   * Stays 0 whenever parsing fails, so callers can test it for success.
   */
  private int entryNum;

  @Override
  public void parse(
      Context context,
      String srcText,
      String srcLangCode,
      String tranResultJson,
      String dstLangCode,
      String lineSplitter) {
    entries = new ArrayList<>();
    tranTextMap = new ArrayMap<>();
    entryNum = 0;
    // Runs after the reset, so empty input still leaves an empty map and a count of 0.
    if (TextUtils.isEmpty(tranResultJson) || TextUtils.isEmpty(srcText)) {
      return;
    }
    JsonArray tranArr = null;
    try {
      tranArr = JsonParser.parseString(tranResultJson).getAsJsonArray();
    } catch (JsonParseException | IllegalStateException e) {
      // Malformed JSON or a reply that is no array, such as an error object: tranArr stays null.
    }
    boolean bErr = false;
    do {
      if (tranArr == null) {
        bErr = true;
        break;
      }
      if (tranArr.size() == 0) {
        bErr = true;
        break;
      }
      // The expected shape is an outer array whose first element is an array of segments. The
      // first element of each segment is one piece of translated text, and all pieces are joined
      // in order.
      JsonArray segments = (JsonArray) tranArr.get(0);
      int segmentNum = segments == null ? 0 : segments.size();
      if (segmentNum == 0) {
        bErr = true;
        break;
      }
      StringBuilder tranBuilder = new StringBuilder();
      for (int j = 0; j < segmentNum; j++) {
        JsonArray segment = (JsonArray) segments.get(j);
        int segmentSize = segment == null ? 0 : segment.size();
        if (segmentSize > 0) {
          JsonElement textEl = segment.get(0);
          Log.d(TAG, textEl.toString());
          // A JSON null piece is skipped instead of appending the text "null".
          if (!(textEl instanceof JsonNull)) {
            tranBuilder.append(textEl.getAsString());
          }
        }
      }
      // 非分行解析模式
        if (TextUtils.isEmpty(lineSplitter)) {
          TranslationEntry entry;
          String tranText;
          tranText = tranBuilder.toString();
          entry = new TranslationEntry();
          entry.setSrcLang(srcLangCode);
          entry.setSrcText(srcText);
          entry.setDstLang(dstLangCode);
          entry.setTranslationText(tranBuilder.toString());
          // With only one pair, the map key is a fixed string resource rather than the source
          // text.
          tranTextMap.put(context.getString(R.string.google_translation_single_line_key), tranText);
          TranslationDBMgr.Ins().insertTranslationEntry(entry);
          bErr = false;
          entryNum = 1;
          break;
        }
      // 分行解析模式
      String[] srcTexts = srcText.split(lineSplitter);
      String tranAllText = tranBuilder.toString();
      String[] tranTexts = tranAllText.split(lineSplitter);
      int srcTextNum = srcTexts.length;
      int tranTextNum = tranTexts.length;
      Log.d(TAG, String.format("srcTextNum=%d tranTextNum=%d", srcTextNum, tranTextNum));
      // Lines can only be paired when both counts agree; otherwise nothing is stored and entryNum
      // stays 0. Example: source "a\nb" with translation "x\n y" gives two pairs, a to x and b to
      // y after trim.
      if (srcTextNum != tranTextNum) {
        bErr = true;
        break;
      }
      for (int index=0; index < tranTextNum; index++) {
        String srcLine = srcTexts[index];
        String tranLine = tranTexts[index].trim();
        TranslationEntry entry = new TranslationEntry();
        entry.setSrcLang(srcLangCode);
        entry.setSrcText(srcLine);
        entry.setDstLang(dstLangCode);
        entry.setTranslationText(tranLine);
        entries.add(entry);
        tranTextMap.put(srcLine, tranLine);
      }
      TranslationDBMgr.Ins().insertTranslationEntrys(entries);
      entryNum = tranTextNum;
    } while (false);
    if (bErr) {
      return;
    }
  }

  @Override
  public ArrayMap<String, String> getTranTextMap() {
    return tranTextMap;
  }

  @Override
  public int getTranTextNum() {
    return entryNum;
  }

  @Override
  public void release() {
    entries = null;
    tranTextMap = null;
  }
}
