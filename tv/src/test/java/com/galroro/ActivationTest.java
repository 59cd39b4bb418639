/*
 * Launches the app with a TV screen configuration, waits for the activation alert, and checks its
 * title and its message, which quotes the UsrInfo MAC. It then pays with a card through CardDialog
 * and checks three results: the pay is reported refused, the card dialog closes, and a new
 * activation alert replaces the first one. Every wait goes through AppStart.waitFor, which idles
 * the main looper so answers arriving on other threads are delivered.
 */
package com.galroro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;

import com.linklib.data.UsrInfo;
import com.linklib.listeners.OnSimpleActListener;
import com.selvarel.helpers.ExActCls;
import com.utils.CardDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Activation is a licence check the TV service stand-in always refuses, and card pay is never paid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppStart.TV)
public class ActivationTest {

    /**
     * ExActCls is a singleton that outlives each test in the JVM; releasing it keeps login state
     * from carrying over.
     */
    @After
    public void tearDown() {
        ExActCls.Ins().release();
    }

    /**
     * The latest alert may already be dismissed; returning null unless it is showing makes the
     * waits track the alert now on screen.
     */
    private static AlertDialog shownAlert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() ? d : null;
    }

    @Test
    public void startShowsTheRefusalAndACardPayIsRefused() throws Exception {
        MainActivity activity = AppStart.launch();
        AppStart.waitFor(() -> shownAlert() != null);
        AlertDialog act = shownAlert();
        assertEquals(activity.getString(R.string.tips), shadowOf(act).getTitle().toString());
        assertEquals("This device is not activated (MAC " + UsrInfo.Ins().getUsrMAC() + "). Recharge it with a card.",
                shadowOf(act).getMessage().toString());
        assertFalse(ExActCls.Ins().isLoginOK());

        // The positive button, labelled pay_kind, is the one that opens the card dialog.
        Button pay = act.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.pay_kind), pay.getText().toString());
        pay.performClick();
        AppStart.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CardDialog);
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());

        // onPay may be called off the test thread; a copy-on-write list lets the waiting loop read
        // it without locking.
        List<String> pays = new CopyOnWriteArrayList<>();
        // Added after the card dialog is up and before Pay, so the list records only this
        // payment's result.
        ExActCls.Ins().addActListener(new OnSimpleActListener() {
            @Override
            public void onPay(boolean ok, String info) {
                pays.add(ok + ": " + info);
            }
        });
        ((EditText) card.findViewById(R.id.card_num)).setText("12345678");
        ((EditText) card.findViewById(R.id.card_pwd)).setText("0000");
        card.findViewById(R.id.card_pay).performClick();
        // the refused pay logs in again, so the refusal comes back in a new activation dialog
        AppStart.waitFor(() -> !pays.isEmpty() && shownAlert() != null && shownAlert() != act);
        assertEquals("false: Card 12345678 was not accepted: nothing is paid.", pays.get(0));
        assertFalse(card.isShowing());
        // Checks identity, not equality: the refusal must come in a newly created dialog.
        assertNotSame(act, shownAlert());
        assertTrue(shadowOf(shownAlert()).getMessage().toString().startsWith("This device is not activated"));
        assertFalse(ExActCls.Ins().isLoginOK());
    }
}
