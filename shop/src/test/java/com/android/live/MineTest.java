/*
 * Drives the personal-centre tab and the screens it opens from a real launcher in Robolectric,
 * through the MineScreens rule. For each test, the rule starts the back end and keeps the stack of
 * started screens. The tests tap views with click, which lets the back end answer and then closes
 * finished screens. They either open a started screen with open or only inspect it with started.
 * Sign-in is done either through the login screen or by MineScreens.signIn before the launcher
 * starts, so the tab loads that user.
 */
package com.android.live;

import static com.android.live.MineScreens.PHONE;
import static com.android.live.MineScreens.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;

import com.android.live.model.bean.UserInfo;
import com.android.live.utils.UserLocalData;
import com.android.live.view.login.LoginActivity;
import com.android.live.view.main.mine.MyInformationDetailActivity;
import com.android.live.view.main.mine.address.AddressManagerActivity;
import com.android.live.view.main.mine.coupon.UserCouponViewPagerActivity;
import com.android.live.view.main.mine.feedback.FeedBackActivity;
import com.android.live.view.main.mine.feedback.FeedBackListActivity;
import com.android.live.view.main.mine.message.MessageActivity;
import com.android.live.view.main.mine.money.MoneyActivity;
import com.android.live.view.main.mine.order.MyOrderActivity;
import com.android.live.view.main.mine.points.PointsActivity;
import com.android.live.view.main.mine.setting.SettingActivity;
import com.android.live.view.main.pointmarket.PointMarketActivity;
import com.android.live.weight.datepicker.AbWheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The mine tab and the screens that stand on it alone: the profile, settings, messages and feedback. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MineTest {
    /**
     * Before each test the rule starts the back end and picks the shop. After each test it
     * destroys every screen on its stack and stops the back end.
     */
    @Rule
    public final MineScreens app = new MineScreens();

    /** Logged out, an entry asks for the login; signed in by SMS code, the tab shows the user, and each entry opens its screen. */
    @Test
    public void signInThenFiguresAndEntries() {
        app.startOnMine();
        // While signed out, the name stays empty.
        assertEquals("", app.text(R.id.txtName));
        app.click(R.id.relCoupon);
        // The coupon entry is guarded, so it starts the login screen, and open puts that screen on
        // top.
        app.open(LoginActivity.class);
        app.type(R.id.editPhone, PHONE);
        app.click(R.id.txtGetCode);
        // The code is read from the back end's record of what it sent to this phone after the
        // get-code tap.
        app.type(R.id.editCode, AppStart.server.shop().sms().lastCode(PHONE));
        ((CheckBox) app.top().findViewById(R.id.checkbox)).setChecked(true);
        // The login finishes itself, and settle drops it, so the launcher is top again and reloads
        // the user's figures.
        app.click(R.id.txtLogin);

        assertTrue(app.top() instanceof MainActivity);
        assertEquals("张三", app.text(R.id.txtName));
        assertEquals(" lv1 普通会员", app.text(R.id.txtVip));
        assertEquals("1", app.text(R.id.txtCoupon));
        assertEquals("900", app.text(R.id.txtPoints));
        assertEquals("￥600.00", app.text(R.id.txtMoney));

        // The three arrays are read in parallel by index. For example, index 5 (relService) must
        // start MyOrderActivity with type 1. A type of -1 means the intent carries no "type"
        // extra, because getIntExtra falls back to -1.
        int[] entries = {R.id.relCoupon, R.id.relPoints, R.id.relMoney, R.id.relAll, R.id.relWaiting, R.id.relService,
                R.id.relFinish, R.id.relShouhou, R.id.relAddress, R.id.relPoint, R.id.relMessage, R.id.relFankui,
                R.id.txtChangeInfo, R.id.relSetting, R.id.txt_yinsi};
        Class<?>[] screens = {UserCouponViewPagerActivity.class, PointsActivity.class, MoneyActivity.class,
                MyOrderActivity.class, MyOrderActivity.class, MyOrderActivity.class, MyOrderActivity.class,
                MyOrderActivity.class, AddressManagerActivity.class, PointMarketActivity.class, MessageActivity.class,
                FeedBackActivity.class, MyInformationDetailActivity.class, SettingActivity.class, RegisterInfoActivity.class};
        int[] types = {-1, -1, -1, 0, 0, 1, 2, 3, -1, -1, -1, -1, -1, -1, 2};
        for (int i = 0; i < entries.length; i++) {
            // started only reads the started intent without opening it, so the launcher stays on
            // top for the next entry.
            app.click(entries[i]);
            Intent intent = app.started();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(types[i], intent.getIntExtra("type", -1));
        }
        app.click(R.id.relKefu);
        assertEquals("暂未开通，敬请期待！", toast());
        // The customer-service entry only shows a toast and starts nothing.
        app.noneStarted();
    }

    /** Logged out, each of the other guarded entries opens the login too. */
    @Test
    public void loggedOutEntriesOpenTheLogin() {
        app.startOnMine();
        int[] guarded = {R.id.relPoints, R.id.relMoney, R.id.relAll, R.id.relWaiting, R.id.relService, R.id.relFinish,
                R.id.relShouhou, R.id.relAddress, R.id.relPoint, R.id.relMessage, R.id.relFankui, R.id.txtChangeInfo};
        // Each click consumes its own started intent, so every pass checks a fresh login start.
        for (int id : guarded) {
            app.click(id);
            assertEquals(LoginActivity.class.getName(), app.started().getComponent().getClassName());
        }
    }

    /** A refused person-centre request shows the back end's message and leaves the figures blank. */
    @Test
    public void refusedPersonCentreShowsTheMessage() throws Exception {
        MineScreens.signIn(PHONE);
        UserInfo user = UserLocalData.getUser(MineScreens.app());
        // An unknown personId makes the back end refuse the person-centre request with a login
        // message.
        user.setPersonId("p-gone");
        UserLocalData.putUser(MineScreens.app(), user);
        app.startOnMine();
        assertEquals("请先登录", toast());
        // On a refusal, the figures must stay blank rather than show stale values.
        assertEquals("", app.text(R.id.txtMoney));
        assertEquals("", app.text(R.id.txtName));
    }

    /** The tab left before the person centre answers: the answer fills nothing, and the tab shows the user on return. */
    @Test
    public void personCentreAnswersAfterTheTabIsLeft() throws Exception {
        MineScreens.signIn(PHONE);
        FragmentActivity main = app.start();
        // Raw performClick without settle lets the tab be left before the back end answers.
        main.findViewById(R.id.nav_item_mine).performClick();
        // Committing the fragment switch now makes the home tab current before the answer arrives.
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(R.id.nav_item_home).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // The answer comes in only here, after the mine tab has been left, and it must not fill
        // the hidden tab.
        app.settle();
        // Returning to the tab asks again, so the name shows.
        app.click(R.id.nav_item_mine);
        assertEquals("张三", app.text(R.id.txtName));
    }

    /** The profile: name, sex and birthday edits are saved and shown on the tab; a photo from the gallery is uploaded. */
    @Test
    public void profileEditsSavedAndAvatarUploaded() throws Exception {
        app.startOnMine(PHONE);
        app.click(R.id.txtChangeInfo);
        app.open(MyInformationDetailActivity.class);
        assertEquals(PHONE, app.text(R.id.txtPhone));
        assertEquals("张三", app.text(R.id.txtName));
        assertEquals("男 ...", app.text(R.id.txtSex));
        assertEquals("1990-05-20", app.text(R.id.txtDate));

        app.click(R.id.llAvatar);
        // The positive button leads to the gallery pick, which answer then serves.
        app.dialogButton(AlertDialog.BUTTON_POSITIVE);
        File photo = new File(MineScreens.app().getCacheDir(), "avatar.png");
        // These bytes begin with the PNG signature, so the file looks like an image. The trailing
        // bytes let the upload be compared exactly.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 1, 2, 3};
        Files.write(photo.toPath(), png);
        // The result is delivered to the profile screen as the gallery's answer. The returned
        // intent must be a GET_CONTENT request.
        Intent pick = app.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder()
                .url("http://203.0.113.4:9999/img/upload/1-avatar.png").build()).execute()) {
            // The file served from the upload path must match the written bytes one for one.
            assertArrayEquals(png, r.body().bytes());
        }

        app.type(R.id.txtName, "张小三");
        app.click(R.id.llSex);
        // The negative button picks the other sex, which is shown here without a space before the
        // dots.
        app.dialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("女...", app.text(R.id.txtSex));
        app.click(R.id.llDate);
        // The date picker is the latest popup window, and its three wheels are set by index.
        View picker = shadowOf(MineScreens.app()).getLatestPopupWindow().getContentView();
        ((AbWheelView) picker.findViewById(R.id.wheelView1)).setCurrentItem(1991 - 1900);
        ((AbWheelView) picker.findViewById(R.id.wheelView2)).setCurrentItem(5);
        ((AbWheelView) picker.findViewById(R.id.wheelView3)).setCurrentItem(20);
        app.click(picker.findViewById(R.id.okBtn));
        assertEquals("1991-06-21", app.text(R.id.txtDate));
        // Saving sends the profile, and the screen finishes on success, so the launcher is on top
        // again.
        app.click(R.id.txtSure);

        assertEquals("修改成功！", toast());
        assertTrue(app.top() instanceof MainActivity);
        assertEquals("张小三", app.text(R.id.txtName));
        UserInfo saved = UserLocalData.getUser(MineScreens.app());
        // The stored code for the sex chosen above is "01".
        assertEquals("01", saved.getSex());
        assertEquals("1991-06-21", saved.getBirthday());
        app.click(R.id.txtChangeInfo);
        app.open(MyInformationDetailActivity.class);
        // Reopened from the stored user, the sex text has a space before the dots.
        assertEquals("女 ...", app.text(R.id.txtSex));
    }

    /** A profile the back end refuses (no name) stays open with its message, and the stored user keeps the old name. */
    @Test
    public void refusedProfileEditStaysOpen() throws Exception {
        app.startOnMine(PHONE);
        app.click(R.id.txtChangeInfo);
        app.open(MyInformationDetailActivity.class);
        // A lone space counts as no name, and the back end refuses it.
        app.type(R.id.txtName, " ");
        app.click(R.id.txtSure);
        assertEquals("请输入昵称", toast());
        // A refused save leaves the profile on top and the stored name unchanged.
        assertTrue(app.top() instanceof MyInformationDetailActivity);
        assertEquals("张三", UserLocalData.getUser(MineScreens.app()).getPersonName());
    }

    /** Settings: logging out clears the user; the tab then shows none of the last user's figures and asks for the login. */
    @Test
    public void logoutClearsTheUser() throws Exception {
        app.startOnMine(PHONE);
        assertEquals("张三", app.text(R.id.txtName));
        app.click(R.id.relSetting);
        app.open(SettingActivity.class);
        app.click(R.id.rel);
        // This row starts RegisterInfoActivity, which is only checked, so settings stays on top
        // for the logout.
        assertEquals(RegisterInfoActivity.class.getName(), app.started().getComponent().getClassName());
        app.click(R.id.txtLogOut);

        // Logging out finishes settings, and the launcher resumes with every figure cleared.
        assertTrue(app.top() instanceof MainActivity);
        assertFalse(UserLocalData.isLogin(MineScreens.app()));
        for (int id : new int[]{R.id.txtName, R.id.txtVip, R.id.txtCoupon, R.id.txtPoints, R.id.txtMoney}) {
            assertEquals("", app.text(id));
        }
        app.click(R.id.relMoney);
        // After logout, the money entry is guarded again.
        assertEquals(LoginActivity.class.getName(), app.started().getComponent().getClassName());
    }

    /** Messages and feedback as their screens set them out: the rows, mark-all-read, the photo slot, the list and submit. */
    @Test
    public void messagesAndFeedback() throws Exception {
        app.startOnMine(PHONE);
        app.click(R.id.relMessage);
        app.open(MessageActivity.class);
        assertEquals("我的消息", app.text(R.id.txtTitle));
        // With false, only the rows laid out are counted, and no further page is asked for.
        assertEquals(4, app.rows(app.top().findViewById(R.id.recycler), false).size());
        app.click(R.id.txtRight);
        assertEquals("全部已读", toast());
        app.back();

        app.click(R.id.relFankui);
        app.open(FeedBackActivity.class);
        GridView grid = app.top().findViewById(R.id.myGrid);
        // A fresh feedback screen holds one grid item, the photo slot.
        assertEquals(1, grid.getChildCount());
        // Tapping the slot opens a dialog that asks for a choice of action.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("选择操作", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        app.click(R.id.txtRight);
        app.open(FeedBackListActivity.class);
        assertEquals("我的反馈", app.text(R.id.txtTitle));
        assertEquals(4, app.rows(app.top().findViewById(R.id.recycler), false).size());
        app.back();
        // Submitting finishes the feedback screen and returns to the launcher.
        app.click(R.id.txtPush);
        assertTrue(app.top() instanceof MainActivity);
    }
}
