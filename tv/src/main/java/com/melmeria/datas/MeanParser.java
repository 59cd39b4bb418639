/*
 * MeanParser turns one Chinese text command into structured fields: meaning type, playback
 * control, media and category type, title, category, item index, seek amount and target app. It
 * also carries those fields between Android components as a Parcelable. parseMeanBK strips leading
 * request and action words, splits the rest at a category connector and hands each segment to
 * parseItemMeanBK. For each segment, parseItemMeanBK tries the playback-control patterns, then
 * peels suffixes and ordinal or number forms, then tests app prefixes through checkAppType, which
 * re-enters parseMeanBK on the text after the prefix. All results collect in instance fields that
 * the parse methods never clear, so reusing an instance without reset(appType) mixes two commands.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.melmeria.datas;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.melmeria.utils.AppType;
import com.melmeria.utils.CategoryType;
import com.melmeria.utils.MeanType;
import com.melmeria.utils.MediaType;
import com.melmeria.utils.NumberConverter;
import com.melmeria.utils.PlayCtrlType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MeanParser implements Parcelable {
    private static final String TAG = "MeanParser";

    /**
     * Connectors between a category and a title, tried in this order with the first match used to
     * split. Longer forms come first: for "动作分类的成龙", "分类的" splits into "动作" and "成龙", whereas
     * trying "的" first would leave "动作分类" as the category.
     */
    private static final Pattern[] kindDePatternArr = new Pattern[]{
            Pattern.compile("分类的"), Pattern.compile("分类"), Pattern.compile("类的"),
            Pattern.compile("的")};

    /**
     * Used on whole strings and, in parseItemMeanBK, on single characters to tell ASCII digits
     * from everything else.
     */
    private static final Pattern allNumPattern = Pattern.compile("^[0-9]+$");
    /**
     * A leading amount followed by its unit; the unit is captured twice, once by the outer group
     * and once by the inner one, and makeSeekMs reads both.
     */
    private static final Pattern seekTimePattern = Pattern.compile("^(\\d+)((个*小时|分钟|毫秒|秒))");
    /**
     * True only when every character is a Chinese numeral or magnitude sign, which is the input
     * NumberConverter.zh2arbaNum is given.
     */
    private static final Pattern allZhsNumPattern = Pattern.compile("^[零一二三四五六七八九十百千万亿]+$");

    /**
     * Matches "我" plus up to two of "想"/"要" at the start, so "我想", "我要" and "我想要" are all removed.
     */
    private static final Pattern wantPattern = Pattern.compile("^(我[想要]{0,2})");
    /**
     * Removes "的" from either end; it is also the last step of headPatternArr.
     */
    private static final Pattern dePattern = Pattern.compile("(^的)|(的$)");
    /**
     * The look-behind makes group() the text after the first action word found anywhere in the
     * input; it is empty when the action word ends the text.
     */
    private static final Pattern openPattern = Pattern.compile("(?<=(有没有|切换到|播放|回到|打开|看一下|跳转到|搜索|启动|显示|演示|展示))(.*)");

    /**
     * Text after a leading "看"; applied after openPattern, so it only acts when no longer action
     * word consumed it.
     */
    private static final Pattern kanPattern = Pattern.compile("(?<=^(看))(.*)");


    /**
     * Applied in index order by parseItemMeanBK, whose branches are keyed on these indexes, so
     * reordering entries changes behaviour. Index 1 matches any string because its middle group is
     * ".*", so it always runs; index 3 can send the loop back to index 2.
     */
    private static final Pattern[] headPatternArr = new Pattern[]{
            Pattern.compile("(.*)(?=[的|地]*(电影|电视剧|影片|节目|频道|台)$)"),
            Pattern.compile("^(第*)(.*)([集个页台部]{0,5})$"),
            Pattern.compile("^([0-9零一二三四五六七八九十百千万亿]{1,25})$"),
            Pattern.compile("^([0-9零一二三四五六七八九十百千万亿]{1,25})(.+)"),
            dePattern};

    /**
     * Index order maps to AppType in checkAppType's switch; group() is the text after the app
     * prefix and an optional "的", so the prefix itself never reaches the title.
     */
    private static final Pattern[] selfAppPatternArr = new Pattern[]{
            Pattern.compile("(?<=^(电视|直播|节目)的?)(.*)"),
            Pattern.compile("(?<=^(电影|电视剧|剧|影片|视频|点播)的?)(.*)"),
            Pattern.compile("(?<=^(成人)(电视|直播|节目)的?)(.*)"),
            Pattern.compile("(?<=^(成人)(电影|电视剧|剧|影片|视频|点播)的?)(.*)"),
            Pattern.compile("(?<=^(回看|直播回放|回放)的?)(.*)"),
            Pattern.compile("(?<=^((下载)?应用市场)的?)(.*)")};


    /**
     * Indexes are tied to the switch in checkCtrl, and the first pattern that finds a match wins.
     * Order matters: "退出全屏" must reach index 2 before index 3, whose "(恢复|进入)*" may match nothing
     * and would turn it into SCALE_BIG. Most entries are unanchored, so a control word anywhere in
     * a segment classifies the whole segment.
     */
    private static final Pattern[] ctrlPatternArr = new Pattern[]{
            Pattern.compile("^(播放)$"), Pattern.compile("^(退出)$"),
            Pattern.compile("(退出|取消)全屏"), Pattern.compile("(恢复|进入)*全屏"),
            Pattern.compile("(暂停|扇平)(播放)?"), Pattern.compile("(停止|结束)(播放)?"), Pattern.compile("(开始|恢复)(播放)?"),
            Pattern.compile("(快退|会退所|会退)(\\d+(个*小时))*(\\d+(分钟*))*(\\d+(秒))*"),
            Pattern.compile("(快进|会进|外径|爱静|会计)(\\d+(个*小时))*(\\d+(分钟*))*(\\d+(秒))*"),
            Pattern.compile("(上一)(页|部|个|台|频道|节目|影片|集)"),
            Pattern.compile("(下一)(页|部|个|台|频道|节目|影片|集)"),
            Pattern.compile("^(收藏|历史)的*(.*)(节目|影片|列表|记录)*")};

    /**
     * Array lengths, read by the loops below in place of repeated .length lookups.
     */
    private static final int headPatternNum = headPatternArr.length;
    private static final int selfAppPatternNum = selfAppPatternArr.length;
    private static final int ctrlPatternNum = ctrlPatternArr.length;
    private static final int kindDePatternNum = kindDePatternArr.length;

    /**
     * Set by the constructor and reset; the parse methods never read it, it is only stored and
     * parcelled.
     */
    private AppType mainAppType;

    private String category;
    private String title;
    private String titleTextTypeName;
    /**
     * -1 until a number is parsed; 0 is set when only a category type was recognised.
     */
    private long itemIndex;

    /**
     * Holds the name() of an AppType constant chosen by checkAppType, or "" when no app prefix was
     * found.
     */
    private String jumpAppName;
    private String jumpAppPck;

    /**
     * null until a parse step classifies the command; parseItemMeanBK falls back to MEAN_OPEN.
     */
    private MeanType meanType;
    private MediaType mediaType;
    private PlayCtrlType playCtrlType;
    private CategoryType categoryType;

    private long seekMs;//fast forward and fast rewind
    private String timestamp;

    private int itemNum;//当前节目列表节目个数
    private int pageNum;//节目列表页码
    private int dbLimit;//记录总条数

    /**
     * -1 means no page was requested; only the setter and the parcel code change it here.
     */
    private int pageIndex;

    /**
     * Not touched by reset, so it keeps its value from one command to the next.
     */
    private String queryDBCon;
    private String srcText;

    public MeanParser(AppType appType) {
        reset(appType);
    }

    /**
     * Clears every parse result back to its "unset" value so the instance can parse a new command,
     * and returns this so calls can be chained.
     */
    public MeanParser reset(AppType appType) {
        mainAppType = appType;

        srcText = "";
        titleTextTypeName = "";
        timestamp = "";
        jumpAppPck = "";
        jumpAppName = "";
        title = "";
        category = "";

        meanType = null;
        mediaType = null;
        playCtrlType = null;
        categoryType = null;

        // -1 is the "not given" mark for these three fields; makeSeekMs relies on it for seekMs.
        pageIndex = -1;

        itemIndex = -1;
        seekMs = -1;


        // The list counters start at zero rather than -1.
        dbLimit = 0;
        pageNum = 0;
        itemNum = 0;
        return this;
    }

    public AppType getMainAppType() {
        return mainAppType;
    }

    public void setMainAppType(AppType mainAppType) {
        this.mainAppType = mainAppType;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getItemIndex() {
        return itemIndex;
    }

    public void setItemIndex(long itemIndex) {
        this.itemIndex = itemIndex;
    }

    public String getJumpAppName() {
        return jumpAppName;
    }

    public void setJumpAppName(String jumpAppName) {
        this.jumpAppName = jumpAppName;
    }

    public String getJumpAppPck() {
        return jumpAppPck;
    }

    public void setJumpAppPck(String jumpAppPck) {
        this.jumpAppPck = jumpAppPck;
    }

    public MeanType getMeanType() {
        return meanType;
    }

    public void setMeanType(MeanType meanType) {
        this.meanType = meanType;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setSeekMs(long seekMs) {
        this.seekMs = seekMs;
    }

    public long getSeekMs() {
        return seekMs;
    }

    public int getItemNum() {
        return itemNum;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setItemNum(int num) {
        itemNum = num;
    }

    public void setPageNum(int num) {
        pageNum = num;
    }

    public CategoryType getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(CategoryType categoryType) {
        this.categoryType = categoryType;
    }

    public int getDbLimit() {
        return dbLimit;
    }

    public void setDbLimit(int dbLimit) {
        this.dbLimit = dbLimit;
    }

    public String getQueryDBCon() {
        return queryDBCon;
    }

    public void setQueryDBCon(String queryDBCon) {
        this.queryDBCon = queryDBCon;
    }

    public PlayCtrlType getPlayCtrlType() {
        return playCtrlType;
    }

    public void setPlayCtrlType(PlayCtrlType playCtrlType) {
        this.playCtrlType = playCtrlType;
    }

    public String getTitleTextTypeName() {
        return titleTextTypeName;
    }

    public void setTitleTextTypeName(String typeName) {
        this.titleTextTypeName = typeName;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setSrcText(String srcText) {
        this.srcText = srcText;
    }

    public String getSrcText() {
        return srcText;
    }

    @Override
    public String toString() {
        return "[MeanParser: mainAppType=" + mainAppType + " category=" + category +
                " title=" + title + " titleTextTypeName=" + titleTextTypeName +
                " itemIndex=" + itemIndex + " jumpAppName=" + jumpAppName + " jumpAppPck=" + jumpAppPck +
                " meanType=" + meanType + " mediaType=" + mediaType +
                " playCtrlType=" + playCtrlType + " categoryType=" + categoryType +
                " seekMs=" + seekMs + " timestamp=" + timestamp +
                " itemNum=" + itemNum + " pageNum=" + pageNum + " dbLimit=" + dbLimit +
                " queryDBCon=" + queryDBCon + " pageIndex=" + pageIndex + " srcText=" + srcText + " ]";
    }

    /**
     * Entry point for one command. It first narrows the text by removing the request prefix, the
     * action word and a leading "看". It then splits at a connector and parses the pieces, the
     * first as category and the others as title. Finally it reconciles meanType, categoryType and
     * itemIndex. Example: "打开动作分类的成龙" becomes meanType MEAN_OPEN, category "动作", title "成龙",
     * categoryType CATEGORY_OTH.
     */
    public void parseMeanBK(String regexData) {
        // find() is only a guard; replaceAll with the same anchored pattern removes the prefix
        // once.
        if (wantPattern.matcher(regexData).find()) {
            regexData = regexData.replaceAll(wantPattern.pattern(), "");
        }
        Matcher openMatcher = openPattern.matcher(regexData);
        // An action word alone keeps the text: for "播放" the group is empty, so regexData stays
        // "播放" and checkCtrl later turns it into PLAY even though meanType is set to MEAN_OPEN
        // here.
        if (openMatcher.find()) {
            String openData = openMatcher.group();
            if (!TextUtils.isEmpty(openData)) {
                regexData = openData;
            }
            meanType = MeanType.MEAN_OPEN;
        }
        Matcher kanMatcher = kanPattern.matcher(regexData);
        if (kanMatcher.find()) {
            regexData = kanMatcher.group();
        }
        String[] dataArr = null;
        // Pattern.split keeps a leading empty string, so "的X" gives {"", "X"}; the empty first
        // piece still runs and sets category to "".
        for (int i = 0; i < kindDePatternNum; i++) {
            Pattern pattern = kindDePatternArr[i];
            if (pattern.matcher(regexData).find()) {
                dataArr = pattern.split(regexData);
                break;
            }
        }
        // No connector means the whole text is treated as a title segment.
        int num = dataArr == null ? 0 : dataArr.length;
        if (num == 0) {
            parseItemMeanBK(regexData, false);
        } else {
            // the first part is the category, the rest is the title
            for (int i = 0; i < num; i++) {
                // Each title piece overwrites title, so with more than two pieces the last one is
                // kept.
                parseItemMeanBK(dataArr[i], i == 0);
            }
        }

        // A "show list" meaning only stands when there is no title, or a category comes with it; a
        // named title turns it back into an open request.
        if (meanType != null && meanType.equals(MeanType.MEAN_SHOW) && !TextUtils.isEmpty(title)
                && TextUtils.isEmpty(category)) {
            meanType = MeanType.MEAN_OPEN;
        }
        if (!TextUtils.isEmpty(category) && categoryType == null) {
            categoryType = CategoryType.CATEGORY_OTH;
        }
        // A category type with nothing to name means "go to that list": for "收藏" checkCtrl sets
        // CATEGORY_FAV and MEAN_OPEN, and this step makes it MEAN_NUM_SWITCH with itemIndex 0. For
        // "收藏列表" meanType is MEAN_SHOW, so only itemIndex changes.
        if (categoryType != null && TextUtils.isEmpty(title) && TextUtils.isEmpty(category)) {
            itemIndex = 0;
            if (meanType == null || meanType.equals(MeanType.MEAN_OPEN)) {
                meanType = MeanType.MEAN_NUM_SWITCH;
            }
        }
    }


    /**
     * Parses one segment into this instance. Control words end the work at once; otherwise the
     * head patterns reduce the text, app prefixes are checked, and what remains becomes the
     * category or the title. Returns this.
     */
    private MeanParser parseItemMeanBK(String regexData, boolean isCategoryData) {
        // Control words are checked on the raw segment, before any suffix or number is stripped.
        if (checkCtrl(regexData, isCategoryData)) {
            Log.d(TAG, "parseItemMeanBK regexData is ctrl");
            return this;
        }
        String dataBK = regexData;
        boolean isTaiPinDao = false;
        boolean hasTai = false;
        boolean hasChannel = false;
        boolean isDiNum = false;
        int i = 0;
        // Stops early once a step has emptied dataBK, such as a parsed number.
        while (i < headPatternNum && !TextUtils.isEmpty(dataBK)) {
            Pattern pattern = headPatternArr[i];
            Matcher matcher = pattern.matcher(dataBK);
            if (matcher.find()) {
                // For "湖南台" the greedy group backs off to "湖南" so the look-ahead sees "台" at the
                // end; dataBK becomes "湖南" and hasTai is set, so the suffix is added back at the
                // end.
                if (i == 0) {
                    /**(.*)(?=[的|地]*(电影|电视剧|影片|节目|频道|台)$)*/
                    Log.d(TAG, String.format("test regex pattern2 dataBK=%s", dataBK));
                    mediaType = dataBK.contains("电视剧") ? MediaType.MEDIA_SERIES : MediaType.MEDIA_MOVIE_CHAL;
                    dataBK = matcher.group();
                    // Input that is only a suffix, such as "电影", leaves an empty name; the
                    // original segment is kept so checkAppType can still see it.
                    if (TextUtils.isEmpty(dataBK)) {
                        dataBK = regexData;
                    }
                    Log.d(TAG, String.format("test regex pattern2 group[0]=%s", dataBK));
                    // Group 2 is the suffix; group 1 is the name, which may hold a "台" of its own.
                    for (int j = 2, num = matcher.groupCount(); j <= num; j++) {
                        String group = matcher.group(j);
                        Log.d(TAG, String.format("test regex pattern2 group[%d]=%s", j, group));
                        if (!TextUtils.isEmpty(group)) {
                            if (group.contains("台")) {
                                hasTai = true;
                            } else if (group.contains("频道")) {
                                hasChannel = true;
                            }
                        }
                    }
                    // Marks that a suffix was found, which lets index 3 peel a leading number.
                    isTaiPinDao = true;
                } else if (i == 1) {
                    /**^(第*)(.*)([集个页台部]{0,5})$*/
                    isDiNum = dataBK.startsWith("第");
                    // Walks from group 2 down and keeps the first non-empty one; "第5集" gives group
                    // 2 "5集", dropping the "第".
                    for (int j = matcher.groupCount() - 1; j >= 0; j--) {
                        String group = matcher.group(j);
                        Log.d(TAG, String.format("test regex pattern3 group[%d]=%s", j, group));
                        if (!TextUtils.isEmpty(group)) {
                            dataBK = group;
                            break;
                        }
                    }
                } else if (i == 2) {
                    /**^([0-9零一二三四五六七八九十百千万亿]{1,25})$*/
                    Log.d(TAG, String.format("test regex pattern4 dataBK=%s", dataBK));
                    // Mixed input such as "3千" has its digit runs rewritten with NumberConverter,
                    // so the whole string can go through zh2arbaNum as Chinese numerals.
                    if (!allNumPattern.matcher(dataBK).find()) {
                        // sb gathers a run of ASCII digits; chsSb receives the converted runs and
                        // the other characters in their original order.
                        StringBuilder sb = new StringBuilder();
                        StringBuilder chsSb = new StringBuilder();
                        for (int j = 0, numLen = dataBK.length(); j < numLen; j++) {
                            String charStr = dataBK.substring(j, j + 1);
                            if (allNumPattern.matcher(charStr).find()) {
                                sb.append(charStr);
                            } else {
                                if (sb.length() > 0) {
                                    chsSb.append(NumberConverter.number2Chs(sb.toString()));
                                    sb.setLength(0);
                                }
                                chsSb.append(charStr);
                            }
                        }
                        // Flushes a digit run that ends the string, as in "十3".
                        if (sb.length() > 0) {
                            chsSb.append(NumberConverter.number2Chs(sb.toString()));
                            sb.setLength(0);
                        }
                        dataBK = chsSb.toString();
                    }
                    Log.d(TAG, String.format("test regex pattern4 mid dataBK=%s", dataBK));
                    // Long.MIN_VALUE marks "no number parsed", since -1 and 0 are meaningful item
                    // indexes.
                    long itemIndex = Long.MIN_VALUE;
                    if (allZhsNumPattern.matcher(dataBK).find()) {
                        itemIndex = NumberConverter.zh2arbaNum(dataBK);
                    } else if (allNumPattern.matcher(dataBK).find()) {
                        itemIndex = Long.parseLong(dataBK);
                    }
                    // A parsed number makes the segment an item switch and empties dataBK, so no
                    // title or category is left.
                    if (itemIndex != Long.MIN_VALUE) {
                        this.itemIndex = itemIndex;
                        meanType = MeanType.MEAN_NUM_SWITCH;
                        dataBK = "";
                    }
                    Log.d(TAG, String.format("test regex pattern4 end dataBK=%s", dataBK));
                } else if (i == 3) {
                    /**^([0-9零一二三四五六七八九十百千万亿]{1,25})(.+)*/
                    Log.d(TAG, String.format("test regex isDiNum=%b isTaiPinDao=%b", isDiNum, isTaiPinDao));
                    // Only after "第" or a suffix is a leading number treated as an index.
                    // Continuing "第5集": dataBK "5集" takes group 1 "5", i becomes 1 and then 2
                    // after the increment, and pattern 2 parses itemIndex 5.
                    if (isDiNum || isTaiPinDao) {
                        for (int j = matcher.groupCount() - 1; j >= 0; j--) {
                            String group = matcher.group(j);
                            Log.d(TAG, String.format("test regex pattern5 group[%d]=%s", j, group));
                            if (!TextUtils.isEmpty(group)) {
                                dataBK = group;
                                break;
                            }
                        }
                        // continues with the pure number pattern
                        i = 1;
                    }
                } else if (i == 4) {
                    // Removes any "的" left at either end of the reduced text.
                    dataBK = dataBK.replaceAll(pattern.pattern(), "");
                }
            }
            i++;
        }

        // App prefixes are tested on the reduced text; a match means checkAppType has already
        // filled title, category and meanType.
        if (checkAppType(dataBK, isCategoryData)) {
            Log.d(TAG, "parseItemMeanBK regexData is apptype");
            return this;
        }

        // Defaults are applied only when no earlier step chose a value, so a control or number
        // result from another segment is kept.
        if (meanType == null) {
            meanType = MeanType.MEAN_OPEN;
        }
        if (mediaType == null) {
            mediaType = MediaType.MEDIA_MOVIE_CHAL;
        }

        // The category segment takes the text as is; title segments may get their channel suffix
        // back.
        if (isCategoryData) {
            category = dataBK;
        } else {
            if (!TextUtils.isEmpty(dataBK)) {
                // Restores the "台" or "频道" that index 0 removed; "电视剧" and the other suffixes stay
                // dropped.
                if (hasTai) {
                    dataBK += "台";
                } else if (hasChannel) {
                    dataBK += "频道";
                }
            }

            title = dataBK;
        }

        return this;
    }

    /**
     * Returns true and fills meanType and playCtrlType when any control pattern is found; empty
     * input is never a control command.
     */
    private boolean checkCtrl(String regexData, boolean isCategoryData) {
        Log.d(TAG, "checkCtrl regexData=" + regexData);
        if (TextUtils.isEmpty(regexData)) {
            return false;
        }
        Pattern pattern;
        Matcher matcher;
        for (int i = 0; i < ctrlPatternNum; i++) {
            pattern = ctrlPatternArr[i];
            matcher = pattern.matcher(regexData);
            if (matcher.find()) {
                // Set before the switch so all indexes report MEAN_PLAY_CTRL except 11, which
                // replaces it.
                meanType = MeanType.MEAN_PLAY_CTRL;
                switch (i) {
                    case 0:
                    case 6: //开始播放
                        playCtrlType = PlayCtrlType.PLAY;
                        break;
                    case 1: //退出
                        playCtrlType = PlayCtrlType.EXIT;
                        break;
                    case 2:
                        playCtrlType = PlayCtrlType.SCALE_SMALL;
                        break;
                    case 3:
                        playCtrlType = PlayCtrlType.SCALE_BIG;
                        break;
                    case 4:
                        playCtrlType = PlayCtrlType.PAUSE;
                        break;
                    case 5:
                        playCtrlType = PlayCtrlType.STOP;
                        break;
                    case 7:
                        playCtrlType = PlayCtrlType.REWIND;
                        makeSeekMs(matcher);
                        break;
                    case 8:
                        playCtrlType = PlayCtrlType.FORWARD;
                        makeSeekMs(matcher);
                        break;
                    case 9:
                        playCtrlType = PlayCtrlType.DOWN;
                        break;
                    case 10:
                        playCtrlType = PlayCtrlType.UP;
                        break;
                    case 11:
                        meanType = MeanType.MEAN_OPEN;
                        // Scans group 0 (the whole match) and the following groups for keywords.
                        // For "收藏列表", group 0 and group 1 give CATEGORY_FAV and group 2 "列表" gives
                        // MEAN_SHOW.
                        for (int j = 0, num = matcher.groupCount(); j < num; j++) {
                            String group = matcher.group(j);
                            Log.d(TAG, String.format("test regex favhistoryPattern group[%d]=%s", j, group));
                            if (!TextUtils.isEmpty(group)) {
                                if (group.contains("收藏")) {
                                    categoryType = CategoryType.CATEGORY_FAV;
                                    if (!isCategoryData) {
                                        mediaType = MediaType.MEDIA_MOVIE_CHAL;
                                    }
                                } else if (group.contains("历史")) {
                                    categoryType = CategoryType.CATEGORY_HISTORY;
                                    if (!isCategoryData) {
                                        mediaType = MediaType.MEDIA_MOVIE_CHAL;
                                    }
                                } else if (group.contains("列表") || group.contains("记录")) {
                                    meanType = MeanType.MEAN_SHOW;
                                }
                            }
                        }
                        break;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Tests the reduced segment against the app prefixes; on a match it stores the target app and
     * parses the remainder as a new command. Returns false for empty input or no match, leaving
     * the caller to treat the text as a title or category.
     */
    private boolean checkAppType(String regexData, boolean isCategoryData) {
        if (TextUtils.isEmpty(regexData)) {
            return false;
        }
        Pattern pattern;
        Matcher matcher;
        boolean result = false;
        for (int i = 0; i < selfAppPatternNum; i++) {
            pattern = selfAppPatternArr[i];
            matcher = pattern.matcher(regexData);
            if (matcher.find()) {
                // The look-behind leaves group() as the text after the prefix, possibly empty
                // ("电影" gives "").
                String selfData = matcher.group();
                title = TextUtils.isEmpty(selfData) ? "" : selfData;
                for (int j = 0, num = matcher.groupCount(); j < num; j++) {
                    String group = matcher.group(j);
                    Log.d(TAG, String.format("test regex checkAppType pattern%d group[%d]=%s", i, j, group));
                }
                // The case numbers follow selfAppPatternArr's order, and every index sets a name,
                // so jumpAppName is never empty past this switch.
                switch (i) {
                    case 0:
                        jumpAppName = AppType.LIVE.name();
                        break;
                    case 1:
                        jumpAppName = AppType.VOD.name();
                        break;
                    case 2:
                        jumpAppName = AppType.CR_LIVE.name();
                        break;
                    case 3:
                        jumpAppName = AppType.CR_VOD.name();
                        break;
                    case 4:
                        jumpAppName = AppType.PLAYBACK.name();
                        break;
                    case 5:
                        jumpAppName = AppType.MARKET.name();
                        break;
                }
                result = true;
                break;
            }
        }

        if (!result) {
            return result;
        }

        // Recursive parse of the remainder, which may itself hold connectors, numbers or suffixes.
        // For "电影成龙" it sets title "成龙" beside jumpAppName VOD.
        if (!TextUtils.isEmpty(title)) {
            parseMeanBK(title);
            // Inside the category segment, the remainder is moved from title to category.
            if (isCategoryData) {
                category = title;
                title = "";
            }
        }

        // An app prefix alone, such as "电影", means switching apps (MEAN_JUMP_OTH_APP); anything
        // left to name turns it into an open request inside that app.
        if (!TextUtils.isEmpty(jumpAppName)) {
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(category)) {
                meanType = MeanType.MEAN_JUMP_OTH_APP;
            } else {
                meanType = MeanType.MEAN_OPEN;
            }
        }
        return result;
    }

    /**
     * Adds the amounts in the match groups to seekMs in milliseconds. For "快退30秒", group 6 is
     * "30秒"; the walk sees "秒" (unit 1000) and then "30", giving 30000. "快退1小时30秒" gives 3630000.
     * Without an amount seekMs stays 0.
     */
    private void makeSeekMs(Matcher matcher) {
        String group;
        String timePart;
        long unitMs = 1;
        // -1 marks "not given", so the first amount starts from 0
        if (seekMs < 0) seekMs = 0;
        // Group 0 and the keyword group start with non-digits and fail seekTimePattern, so only
        // the amount groups add to the total.
        for (int j = 0, num = matcher.groupCount(); j < num; j++) {
            group = matcher.group(j);
            if (!TextUtils.isEmpty(group)) {
                Matcher timeMatcher = seekTimePattern.matcher(group);
                if (timeMatcher.find()) {
                    // groups are walked backwards, so the unit is seen before its number
                    for (int i = timeMatcher.groupCount() - 1; i >= 0; i--) {
                        timePart = timeMatcher.group(i);
                        if (!TextUtils.isEmpty(timePart)) {
                            if (allNumPattern.matcher(timePart).find()) {
                                seekMs += (Long.parseLong(timePart) * unitMs);
                            } else {
                                if (timePart.equals("毫秒")) {
                                    unitMs = 1;
                                } else if (timePart.equals("秒")) {
                                    unitMs = 1 * 1000;
                                } else if (timePart.equals("分钟")) {
                                    unitMs = 60 * 1000;
                                } else if (timePart.endsWith("小时")) {
                                    unitMs = 3600 * 1000;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds instances through the Parcel constructor when Android unparcels a MeanParser or an
     * array of them.
     */
    public static final Creator<MeanParser> CREATOR = new Creator<MeanParser>() {
        @Override
        public MeanParser createFromParcel(Parcel in) {
            return new MeanParser(in);
        }

        @Override
        public MeanParser[] newArray(int size) {
            return new MeanParser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Enum fields are written by name with "" for null, then the strings, longs and ints in a
     * fixed order the Parcel constructor must read back exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mainAppType == null ? "" : mainAppType.name());
        dest.writeString(meanType == null ? "" : meanType.name());
        dest.writeString(categoryType == null ? "" : categoryType.name());
        dest.writeString(mediaType == null ? "" : mediaType.name());
        dest.writeString(playCtrlType == null ? "" : playCtrlType.name());

        dest.writeString(category);
        dest.writeString(title);
        dest.writeString(timestamp);
        dest.writeString(jumpAppName);
        dest.writeString(jumpAppPck);

        dest.writeString(queryDBCon);
        dest.writeString(titleTextTypeName);
        dest.writeString(srcText);

        dest.writeLong(itemIndex);
        dest.writeLong(seekMs);

        dest.writeInt(itemNum);
        dest.writeInt(pageNum);
        dest.writeInt(dbLimit);
        dest.writeInt(pageIndex);
    }

    /**
     * Reads in writeToParcel's order; an empty name leaves that enum field null, and Enum.valueOf
     * throws IllegalArgumentException for a name that is not a constant of the enum.
     */
    protected MeanParser(Parcel in) {
        String mainAppTypeId = in.readString();
        if (!TextUtils.isEmpty(mainAppTypeId)) {
            mainAppType = AppType.valueOf(mainAppTypeId);
        }
        String meanTypeId = in.readString();
        if (!TextUtils.isEmpty(meanTypeId)) {
            meanType = MeanType.valueOf(meanTypeId);
        }
        String categoryTypeId = in.readString();
        if (!TextUtils.isEmpty(categoryTypeId)) {
            categoryType = CategoryType.valueOf(categoryTypeId);
        }
        String mediaTypeId = in.readString();
        if (!TextUtils.isEmpty(mediaTypeId)) {
            mediaType = MediaType.valueOf(mediaTypeId);
        }
        String playCtrlTypeId = in.readString();
        if (!TextUtils.isEmpty(playCtrlTypeId)) {
            playCtrlType = PlayCtrlType.valueOf(playCtrlTypeId);
        }

        category = in.readString();
        title = in.readString();
        timestamp = in.readString();
        jumpAppName = in.readString();
        jumpAppPck = in.readString();

        queryDBCon = in.readString();
        titleTextTypeName = in.readString();
        srcText = in.readString();

        itemIndex = in.readLong();
        seekMs = in.readLong();

        itemNum = in.readInt();
        pageNum = in.readInt();
        dbLimit = in.readInt();
        pageIndex = in.readInt();
    }
}
