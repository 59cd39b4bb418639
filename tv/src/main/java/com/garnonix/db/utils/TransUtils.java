/*
 * Gathers static helpers for a translation feature. They check strings for character classes, turn
 * a language tag into a Locale and into a target-language code, read and write whole text files
 * from paths or assets, pick the app's storage root and load a country-code list from assets.
 * getDstLang and isCN both go through getLocale, so its handling of empty and malformed tags
 * decides theirs. The file helpers return null or false on failure instead of throwing.
 */
package com.garnonix.db.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garnonix.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TransUtils {
    private static final String TAG = "TransUtils";

    /**
     * 【功能】 判读是否有汉字
     */
    public static boolean isContainChinese(String str) {
        if(TextUtils.isEmpty(str)){
            return false;
        }
        // The pattern is a single character class, so find succeeds on the first matching
        // character anywhere in the string. The class spans the common CJK ideograph range plus a
        // set of listed punctuation code points.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5|\\\uff01|\\\uff0c|\\\u3002|\\\uff08|\\\uff09|\\\u300a|\\\u300b|\\\u201c|\\\u201d|\\\uff1f|\\\uff1a|\\\uff1b|\\\u3010|\\\u3011]");
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * 判断是否包含小写字母
     * @param str
     * @return  true,包含;false,不包含;
     */
    public static boolean isContainLowerCase(String str){
        if(TextUtils.isEmpty(str)){
            return false;
        }
        // ASCII only: accented lowercase letters do not count.
        Pattern p = Pattern.compile("[a-z]+");
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * 判断是否包含大写字母
     * @param str
     * @return  true,包含;false,不包含;
     */
    public static boolean isContainUpperCase(String str){
        if(TextUtils.isEmpty(str)){
            return false;
        }
        Pattern p = Pattern.compile("[A-Z]+");
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * 创建指定Locale配置的Context
     * @param c
     * @param appLocale
     * @return
     */
    private static Context createConfigurationResources(Context c, Locale appLocale) {
        // The configuration object taken from the resources is changed in place before
        // createConfigurationContext builds a new Context carrying the locale.
        Configuration config = c.getResources().getConfiguration();
        LocaleList localeList = new LocaleList(appLocale);
        config.setLocales(localeList);
        return c.createConfigurationContext(config);
    }

    /**
     * 切换语言
     * @param c
     * @param appLocale
     */
    private static void applyLanguage(Context c, Locale appLocale)
    {
        Resources resources = c.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // LocaleList exists only from API 24; older releases set the single locale field and push
        // it with updateConfiguration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(appLocale);
            configuration.setLocales(localeList);
        } else {
            configuration.locale=appLocale;
            resources.updateConfiguration(configuration, displayMetrics);
        }
    }

    /**
     * Thin alias for getLocale, used by isCN and getDstLang.
     */
    public static Locale getAppLocale(String languageTag) {
        return getLocale(languageTag);
    }

    // 通过字符串获取Locale
    public static Locale getLocale(String languageTag){
        Locale type=null;
        do{
             // An empty tag yields the device default locale.
             if(TextUtils.isEmpty(languageTag)){
                 type=Locale.getDefault();
                 break;
             }
            // Below API 21 the tag is split on "-". One part gives the language, two parts give
            // language and country. Three parts use the first and third, so "zh-Hant-TW" gives
            // zh, TW. Any other count returns null.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                String[] langCountryCodeArr = languageTag.split("[-]");
                int arrLen = langCountryCodeArr.length;
                if(arrLen == 1) {
                    type = new Locale(langCountryCodeArr[0]);
                }
                else if(arrLen == 2) {
                    type = new Locale(langCountryCodeArr[0], langCountryCodeArr[1]);
                }
                else if(arrLen == 3) {
                    type = new Locale(langCountryCodeArr[0], langCountryCodeArr[2]);
                }
            }
            else{
                // forLanguageTag does not return null; an ill-formed tag gives a locale with an
                // empty language.
                type=Locale.forLanguageTag(languageTag);
            }
        }
        while (false);
        return type;
    }

    // 是否为中文
    public static boolean isCN(String appLanguageCode){
        boolean ret = false;
        Locale curAppLocale = getAppLocale(appLanguageCode);
        Log.d("isCN", String.valueOf(curAppLocale));
        do {
            if(curAppLocale == null){
                break;
            }
            String language = curAppLocale.getLanguage();
            // A null locale from an unparsable tag leaves ret false.
            if(!language.contains("zh")){
                break;
            }
            ret = true;
        }while (false);
        return ret;
    }
    // 由app系统语言枚举值,得到对应的翻译字符串
    public static String getDstLang(Context context, String appLanguageCode){
        // Non-Chinese languages return the bare language code, for example "en-US" gives "en". For
        // zh, the script after "_#" in Locale.toString decides, and otherwise the country does.
        // "zh-Hant-TW" prints as zh_TW_#Hant, takes Hant and gives the traditional code. "zh-CN"
        // prints as zh_CN, takes CN and gives the simplified code. Plain "zh" has no country and
        // also gives simplified.
        Locale curAppLocale = getAppLocale(appLanguageCode);
        String country = curAppLocale.getCountry().trim();
        String language = curAppLocale.getLanguage().trim();
        Log.d(TAG, "getDstLang " + country + " " + language);
        if(language.equals("zh")){
            Resources resources = context.getResources();
            String cnLang = resources.getString(R.string.google_translation_def_simplified_chinese_lang); // 默认都是简体
            String twLang = resources.getString(R.string.google_translation_def_traditional_chinese_lang); // 台湾,香港一律是繁体
            String lanCodeStr = curAppLocale.toString().trim();
            int regionStrPos = lanCodeStr.contains("_#") ? lanCodeStr.indexOf("_#") + "_#".length() : 0;
            // The position test rejects a trailing "_#" with nothing after it, which would give an
            // empty substring.
            if((regionStrPos > 0) && (regionStrPos < lanCodeStr.length())){
                language = lanCodeStr.substring(regionStrPos);
            }
            else{
                language = country;
            }
            if(!TextUtils.isEmpty(language)){
                // Matching ignores case. Because the script wins over the country, "zh-Hans-TW"
                // yields Hans and so the simplified code despite its TW country.
                boolean isTW = language.equalsIgnoreCase("HK") || language.equalsIgnoreCase("TW") ||
                               language.equalsIgnoreCase("HANT");
                if(isTW){
                    language = twLang;
                }
                else{
                    language = cnLang;
                }
            }
            else{
                language = cnLang;
            }
        }
        return language;
    }

    // 获取文件内容(绝对路径)
    public static String getFileContentForPath(String absolutePath){
        String ret = null;
        do{
            FileInputStream is = null;
            if (TextUtils.isEmpty(absolutePath)){
                break;
            }
            try {
                is = new FileInputStream(absolutePath);
                // Reads in 1 KiB chunks until read returns -1. bos.toString decodes with the
                // platform default charset, so the file has to be in that encoding to come back
                // intact.
                byte[] data = new byte[1024];
                int readSize = -1;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                while ((readSize = is.read(data)) > 0){
                    bos.write(data, 0, readSize);
                }
                ret = bos.toString();
            }
            catch (Exception e){
                e.printStackTrace();
                Log.e(TAG, String.format("getFileContentForPath %s err", e.getMessage()));
            }finally {
                try {
                    is.close();
                }catch (Exception e){
                    //
                }
            }
        } while (false);
        return ret;
    }

    // 获取Assets文件的内容
    public static String getFileContentForAssets(Context context, String assetsFileName){
        String ret = null;
        do{
            InputStream is = null;
            if (TextUtils.isEmpty(assetsFileName)){
                break;
            }
            try {
                is = context.getAssets().open(assetsFileName);
                byte[] data = new byte[1024];
                int readSize = -1;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                while ((readSize = is.read(data)) > 0){
                    bos.write(data, 0, readSize);
                }
                ret = bos.toString();
            }
            catch (Exception e){
                e.printStackTrace();
                Log.e(TAG, String.format("getFileContentForAssets %s err", assetsFileName));
            }finally {
                try {
                    is.close();
                }catch (Exception e){
                    //
                }
            }
        } while (false);
        return ret;
    }

    // 保存具体文件路径的信息
    public static boolean saveFileContentForPath(String path, String content){
        boolean ret = false;
        do{
            if(TextUtils.isEmpty(path)){
                break;
            }
            // Empty content returns false without touching the file, so this never creates a file
            // or truncates one to zero length.
            if(TextUtils.isEmpty(content)){
                break;
            }
            FileOutputStream os = null;
            try {
                // Opens in overwrite mode, replacing any existing file. getBytes uses the platform
                // default charset, matching the readers above.
                os = new FileOutputStream(path);
                os.write(content.getBytes());
                ret = true;
            }catch (Exception e){
                e.printStackTrace();
                Log.e(TAG, String.format("saveFileContentForPath %s err", path));
            }finally {
                try {
                    os.close();
                }catch (Exception e){
                    //
                }
            }
        } while (false);
        return ret;
    }

    // 获取app目录path路径
    public static String getRootPath(Context context){
        String rootPath = "";
        do{
            File rootPathDir = context.getExternalFilesDir("");
            // Falls back to internal storage when the app's external files directory is not
            // mounted.
            String extStoreStatu = Environment.getExternalStorageState(rootPathDir);
            // 有外部存储
            if(extStoreStatu.equals(Environment.MEDIA_MOUNTED)){
                rootPath = rootPathDir.getAbsolutePath();
            }
            else{ // 无外部存储,使用内部文件存储路劲
                rootPath = context.getFilesDir().getAbsolutePath();
            }
        }while (false);
        return rootPath;
    }
    public static List<String> getCountryCodeList(Context context){
        List<String> countrys = new ArrayList<>();
        do{
            // The asset has to be a JSON array of objects, each with a string "code" field; each
            // code is trimmed and kept in file order.
            String countrysJson = TransUtils.getFileContentForAssets(context, "translation/country_code.json");
            JsonArray countryArray = JsonParser.parseString(countrysJson).getAsJsonArray();
            int ccNum = countryArray.size();
            for (int i = 0; i < ccNum; i++){
                JsonObject countryObj = countryArray.get(i).getAsJsonObject();
                String code = countryObj.get("code").getAsString().trim();
                countrys.add(code);
            }
        }while (false);
        return countrys;
    }
}
