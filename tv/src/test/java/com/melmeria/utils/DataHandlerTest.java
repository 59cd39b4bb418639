/*
 * The setup starts the server, resets SpeechUtils, initialises it for LIVE with a main-looper
 * handler, then loads the speech data and waits until they are in. `search` sends one utterance
 * through `handleSpeechResult` with what code 84. It waits for the handler to store that message's
 * Bundle and returns the MeanParser inside it. `rows` queries the parser's result page and formats
 * each row's text and score, so the tests check which model answered and the exact ranking.
 */
package com.melmeria.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galroro.AppStart;
import com.melmeria.R;
import com.melmeria.cls.SpeechUtils;
import com.melmeria.datas.MeanParser;
import com.melmeria.db.datas.TitleData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The speech data's searches, as SpeechUtils runs them on what was said, on the models the TV service
 * stand-in serves: which text type answers, and each row's score.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppStart.TV)
public class DataHandlerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Written by the handler on the main looper and read from the wait lambdas.
     */
    private final AtomicReference<Bundle> answer = new AtomicReference<>();
    private Handler handler;

    @Before
    public void setUp() throws InterruptedException {
        AppStart.startServer();
        SpeechUtils.Ins().release();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // the set-up's own messages (83, 86) may come late; only a search's answer counts
                if (msg.what == 84) answer.set(msg.getData());
            }
        };
        // The "20229" and "229_speech" passed here are the names that form the
        // "229_speech/lucene/20229" model path checked in VoiceControlTest.
        SpeechUtils.Ins().init(context, AppType.LIVE, handler, "20229", "229_speech", 83, false);
        SpeechUtils.Ins().initSpeechDatas(context, handler, 86, true);
        AppStart.waitFor(() -> SpeechUtils.Ins().isInitDatas());
    }

    @After
    public void tearDown() {
        SpeechUtils.Ins().release();
    }

    private MeanParser search(String said) throws InterruptedException {
        // Cleared first so the wait cannot pass on the previous search's answer.
        answer.set(null);
        SpeechUtils.Ins().handleSpeechResult(context, AppType.LIVE, handler, 84, Collections.singletonList(said), false);
        AppStart.waitFor(() -> answer.get() != null);
        return answer.get().getParcelable(context.getString(R.string.speech_mean_parser));
    }

    /** The rows found for parser, best first, as "text score". */
    private static List<String> rows(MeanParser parser) {
        List<String> rows = new ArrayList<>();
        // Page 0 with the parser's item count as page size returns every row, and the timestamp
        // ties the query to this search.
        for (TitleData td : SpeechUtils.Ins().querySpeechResultDatasPage(parser.getQueryDBCon(), 0, parser.getItemNum(), parser.getTimestamp())) {
            // Scores are rounded to three decimals, so float noise below that does not fail the
            // comparisons.
            rows.add(String.format("%s %.3f", td.getSrcText(), td.getSecore()));
        }
        return rows;
    }

    @Test
    public void theSameSoundScoresOneAndAContainingTitleItsShare() throws InterruptedException {
        MeanParser parser = search("打开星海远航");
        assertEquals(MeanType.MEAN_OPEN, parser.getMeanType());
        assertEquals("VOD_TITLE", parser.getQueryDBCon());
        assertEquals("星海远航", parser.getTitle());
        // List equality checks order too: the exact title first at 1.000, then the title
        // containing it with a lower score.
        assertEquals(Arrays.asList("星海远航 1.000", "星海远航2 0.938"), rows(parser));

        parser = search("打开Sports 1");
        assertEquals("LIVE_TITLE", parser.getQueryDBCon());
        assertEquals(Arrays.asList("Sports 1 1.000"), rows(parser));
    }

    @Test
    public void aCategoryOrAnActorAnswersWithItsTitles() throws InterruptedException {
        // a homophone of the category 新闻
        MeanParser parser = search("打开新文");
        assertEquals("LIVE_TITLE", parser.getQueryDBCon());
        assertEquals(2, parser.getItemNum());
        // `containsAll` is used because rows tied at 1.000 have no fixed order.
        assertTrue(rows(parser).containsAll(Arrays.asList("News 1 1.000", "News 2 1.000")));
        // the next request of the kind answers with its own category alone
        parser = search("打开体育");
        assertEquals(2, parser.getItemNum());
        assertTrue(rows(parser).containsAll(Arrays.asList("Sports 1 1.000", "Sports 2 1.000")));

        // An actor's name answers with that actor's titles from the VOD model.
        parser = search("我想看张明");
        assertEquals("VOD_TITLE", parser.getQueryDBCon());
        assertTrue(rows(parser).containsAll(Arrays.asList("星海远航 1.000", "星海远航2 1.000")));
        assertEquals(2, parser.getItemNum());
    }

    @Test
    public void withNothingContainingItTheSimilarTitlesAnswer() throws InterruptedException {
        MeanParser parser = search("打开星海远行");
        assertEquals("VOD_TITLE", parser.getQueryDBCon());
        // With no title containing the words, similar titles answer, each below 1.000.
        assertEquals(Arrays.asList("星海远航 0.867", "星海远航2 0.839"), rows(parser));

        // Words that match nothing give MEAN_NOTHING.
        assertEquals(MeanType.MEAN_NOTHING, search("打开天气预报").getMeanType());
        // a pause after the verb: the title is a space
        assertEquals(MeanType.MEAN_NOTHING, search("打开 ").getMeanType());
    }
}
