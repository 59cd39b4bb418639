/*
 * Table-driven tests give single utterances to `MeanParser.parseMeanBK` and check the fields it
 * sets: mean type, item index, play control and seek time, target app, category and title. They
 * also check a page index after a Parcel round trip and the category types for favourites and
 * history. Each utterance doubles as the assertion message, so a failure names its input.
 */
package com.melmeria.datas;

import android.os.Parcel;

import com.galroro.AppStart;
import com.melmeria.utils.AppType;
import com.melmeria.utils.CategoryType;
import com.melmeria.utils.MeanType;
import com.melmeria.utils.PlayCtrlType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** What MeanParser understands of one utterance, by kind of command. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppStart.TV)
public class MeanParserTest {

    private static MeanParser parse(String text) {
        // A fresh LIVE parser per utterance keeps one case's fields out of the next.
        MeanParser parser = new MeanParser(AppType.LIVE);
        parser.parseMeanBK(text);
        return parser;
    }

    @Test
    public void numbersSwitchToThatItem() {
        // Chinese numerals and digits both count, so 五 gives 5, 二十一 gives 21 and a bare "35" gives
        // 35.
        String[][] cases = {{"第3台", "3"}, {"五台", "5"}, {"我想看第12集", "12"}, {"切换到二十一台", "21"}, {"35", "35"}};
        for (String[] c : cases) {
            MeanParser parser = parse(c[0]);
            assertEquals(c[0], MeanType.MEAN_NUM_SWITCH, parser.getMeanType());
            assertEquals(c[0], Long.parseLong(c[1]), parser.getItemIndex());
        }
    }

    @Test
    public void playControlsAndSeekTimes() {
        // Commands without a time expect -1. With one, 30秒 gives 30 × 1000 = 30000 ms, and 1小时30分钟
        // gives (3600 + 1800) × 1000 = 5400000 ms.
        Object[][] cases = {{"暂停", PlayCtrlType.PAUSE, -1L}, {"播放", PlayCtrlType.PLAY, -1L}, {"停止播放", PlayCtrlType.STOP, -1L},
                {"退出", PlayCtrlType.EXIT, -1L}, {"全屏", PlayCtrlType.SCALE_BIG, -1L}, {"退出全屏", PlayCtrlType.SCALE_SMALL, -1L},
                {"上一个", PlayCtrlType.DOWN, -1L}, {"下一个", PlayCtrlType.UP, -1L},
                {"快进30秒", PlayCtrlType.FORWARD, 30000L}, {"快退1小时30分钟", PlayCtrlType.REWIND, 5400000L}};
        for (Object[] c : cases) {
            MeanParser parser = parse((String) c[0]);
            assertEquals((String) c[0], MeanType.MEAN_PLAY_CTRL, parser.getMeanType());
            assertEquals((String) c[0], c[1], parser.getPlayCtrlType());
            assertEquals((String) c[0], c[2], parser.getSeekMs());
        }
    }

    @Test
    public void appWordsJumpOrOpenInThatApp() {
        String[][] cases = {{"打开电影", "VOD"}, {"回看", "PLAYBACK"}, {"打开应用市场", "MARKET"}, {"直播", "LIVE"}};
        for (String[] c : cases) {
            MeanParser parser = parse(c[0]);
            assertEquals(c[0], MeanType.MEAN_JUMP_OTH_APP, parser.getMeanType());
            assertEquals(c[0], c[1], parser.getJumpAppName());
        }
        // An app word followed by a title opens that title in the app rather than jumping.
        MeanParser parser = parse("电影星海远航");
        assertEquals(MeanType.MEAN_OPEN, parser.getMeanType());
        assertEquals("VOD", parser.getJumpAppName());
        assertEquals("星海远航", parser.getTitle());
    }

    @Test
    public void anythingElseOpensATitleOrACategory() {
        // Category stays empty unless named, as in "体育分类的…", which also gives CATEGORY_OTH.
        String[][] cases = {{"打开Sports 2", "", "Sports 2"}, {"我想看星海远航", "", "星海远航"}, {"体育分类的Sports 1", "体育", "Sports 1"},
                {"打开新闻频道", "", "新闻频道"}, {"打开体育台", "", "体育台"}};
        for (String[] c : cases) {
            MeanParser parser = parse(c[0]);
            assertEquals(c[0], MeanType.MEAN_OPEN, parser.getMeanType());
            assertEquals(c[0], c[1], parser.getCategory());
            assertEquals(c[0], c[2], parser.getTitle());
        }
        assertEquals(CategoryType.CATEGORY_OTH, parse("体育分类的Sports 1").getCategoryType());
    }

    @Test
    public void aResultKeepsItsPageThroughAParcel() {
        // -1 leaves the page unset and expects -1 back after the round trip, while 2 is set and
        // must survive.
        for (int pageIndex : new int[]{-1, 2}) {
            MeanParser parser = parse("打开体育");
            if (pageIndex >= 0) parser.setPageIndex(pageIndex);
            Parcel parcel = Parcel.obtain();
            parser.writeToParcel(parcel, 0);
            // The parcel is rewound before reading, or `createFromParcel` would start at its end.
            parcel.setDataPosition(0);
            assertEquals(pageIndex, MeanParser.CREATOR.createFromParcel(parcel).getPageIndex());
            parcel.recycle();
        }
    }

    @Test
    public void favouritesAndHistory() {
        MeanParser fav = parse("打开收藏");
        assertEquals(CategoryType.CATEGORY_FAV, fav.getCategoryType());
        assertEquals(MeanType.MEAN_NUM_SWITCH, fav.getMeanType());
        // Favourites parse as a number switch to index 0.
        assertEquals(0, fav.getItemIndex());
        MeanParser history = parse("历史记录");
        assertEquals(CategoryType.CATEGORY_HISTORY, history.getCategoryType());
        assertEquals(MeanType.MEAN_SHOW, history.getMeanType());
    }
}
