/*
 * Drives the account screens in Robolectric against a local mall backend: the first-start guide
 * and ad, logging in, registering a shop, resetting and changing a password, and the settings
 * screen. Each test acts on a screen, then takes the intent that action started from
 * StartApp.nextStarted(). It either checks that intent's target class or opens it as the next
 * screen to act on. Network answers arrive asynchronously, so checks that depend on them wait
 * through await or awaitToast, and results are read back from the app's shared preferences. The
 * helpers at the end type into fields and press the buttons that log in, send codes and change
 * passwords.
 */
package com.callano.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.callano.mall.activity.AboutUsActivity;
import com.callano.mall.activity.AdvertisementActivity;
import com.callano.mall.activity.AdvertisingActivity;
import com.callano.mall.activity.ChooseTypeActivity;
import com.callano.mall.activity.GetbackActivity;
import com.callano.mall.activity.LoginActivity;
import com.callano.mall.activity.MainActivity;
import com.callano.mall.activity.ModifyPawActivity;
import com.callano.mall.activity.PendingActivity;
import com.callano.mall.activity.PerfectionInfoActivity;
import com.callano.mall.activity.RegisetrActivity;
import com.callano.mall.activity.ResetpawActivity;
import com.callano.mall.activity.ShowActivity;
import com.callano.mall.activity.SiteActivity;
import com.callano.mall.backend.MallServer;
import com.callano.mall.utils.DataCleanManager;
import com.callano.mall.wheelview.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static com.callano.mall.StartApp.await;
import static com.callano.mall.StartApp.open;
import static com.callano.mall.StartApp.popup;
import static com.callano.mall.StartApp.post;
import static com.callano.mall.StartApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test runs between startServer and stopServer, so the screens it opens talk to the backend
 * started for that test.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void startServer() throws Exception {
        StartApp.startServer();
    }

    @After
    public void stopServer() {
        MallServer.stop();
    }

    @Test
    public void firstStartGoesThroughTheGuideAndTheSkippedAdToLogIn() throws Exception {
        // With no FIRST flag stored in fitst_app, the launcher's next screen is the guide.
        open(StartApp.launcher());
        Activity guide = open(StartApp.nextStarted());
        assertEquals(ShowActivity.class, guide.getClass());
        ViewPager pages = (ViewPager) guide.findViewById(R.id.viewpager);
        View start = guide.findViewById(R.id.button);
        // Starts at page 1: before each turn the start button must still be hidden, and after the
        // last turn it is shown. With three pages this checks it hidden on pages 0 and 1, then
        // visible on page 2.
        for (int page = 1; page < pages.getAdapter().getCount(); page++) {
            assertEquals(View.INVISIBLE, start.getVisibility());
            pages.setCurrentItem(page);
        }
        assertEquals(View.VISIBLE, start.getVisibility());

        start.performClick();
        Activity ad = open(StartApp.nextStarted());
        assertEquals(AdvertisementActivity.class, ad.getClass());
        // The ad's image address is already saved in the init preferences when the ad screen
        // opens.
        assertTrue(prefs("init").getString("Advertising", "").endsWith("/img/ad_start.png"));
        // The image loads in the background, so skip is tapped only once the image view has a
        // drawable.
        await(() -> ((ImageView) ad.findViewById(R.id.imageview)).getDrawable() != null);
        TextView skip = (TextView) ad.findViewById(R.id.countdownProgressView);
        assertEquals("跳过", skip.getText().toString());
        skip.performClick();
        // Only the started intent is checked; the log in screen is not opened here.
        assertEquals(LoginActivity.class.getName(), StartApp.nextStarted().getComponent().getClassName());
    }

    @Test
    public void theGuideMadeAgainOnALaterPageShowsThatPage() throws Exception {
        // Turns to the third page and saves the screen's state, then builds a second guide from
        // that bundle to check that the page comes back.
        ActivityController<ShowActivity> turned = Robolectric.buildActivity(ShowActivity.class).setup();
        ((ViewPager) turned.get().findViewById(R.id.viewpager)).setCurrentItem(2);
        Bundle state = new Bundle();
        turned.saveInstanceState(state);
        ViewPager pages = Robolectric.buildActivity(ShowActivity.class).setup(state).get().findViewById(R.id.viewpager);
        // Lets the restored pager lay out its pages before their positions are read.
        settle();
        int shown = 0;
        for (int i = 0; i < pages.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's scroll offset,
            // and its image resource tells which picture it shows.
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
                shown = shadowOf(((ImageView) pages.getChildAt(i)).getDrawable()).getCreatedFromResId();
            }
        }
        assertEquals(R.mipmap.picture3, shown);
    }

    @Test
    public void aSavedPasswordTheServerNoLongerAcceptsLandsOnLogIn() throws Exception {
        // Skips the guide and stores a saved user whose password is not the 123456 that the other
        // tests log in with, so the automatic log in fails.
        prefs("fitst_app").edit().putBoolean("FIRST", false).commit();
        prefs("token").edit().putString("USERNAME", "13800000000").putString("PASSWORD", "111111").commit();
        open(StartApp.launcher());
        assertEquals(LoginActivity.class.getName(), StartApp.nextStarted().getComponent().getClassName());
    }

    @Test
    public void logInReachesTheMainScreenWithTheUserStored() throws Exception {
        Activity login = openLogIn();
        logIn(login, "13800000000", "123456");
        assertEquals(MainActivity.class.getName(), StartApp.nextStarted().getComponent().getClassName());
        // A successful log in stores the user's id, audit flag, area code and address from the
        // answer, the typed credentials, and a non-empty token in the token preferences.
        assertEquals("1", prefs("token").getString("USERID", ""));
        assertEquals("1", prefs("token").getString("ISAUDIT", ""));
        assertEquals("330106", prefs("token").getString("ARESTD", ""));
        assertEquals("浙江省杭州市西湖区幸福路88号", prefs("token").getString("ADDRESS", ""));
        assertEquals("13800000000/123456", prefs("token").getString("USERNAME", "") + "/" + prefs("token").getString("PASSWORD", ""));
        assertTrue(prefs("token").getString("TOKEN", "").length() > 0);
    }

    @Test
    public void logInRefusesAWrongPasswordAndAnEmptyField() throws Exception {
        Activity login = openLogIn();
        // An empty password gets no toast at all, even after settling.
        logIn(login, "13800000000", "");
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        logIn(login, "13800000000", "000000");
        awaitToast("密码错误");
        // A refused password starts no screen and stores no token.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("", prefs("token").getString("TOKEN", ""));

        // Inside failing the backend cannot be reached, so even the correct password gets the
        // network error toast.
        StartApp.failing(() -> {
            logIn(login, "13800000000", "123456");
            awaitToast("网络连接失败,请检查网络!");
        });
        // The loading dialog opened for the request is closed again after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void registerAShopThatReachesTheMainScreenOnceItIsPassed() throws Exception {
        Activity login = openLogIn();
        login.findViewById(R.id.register_tv).performClick();
        Activity register = open(StartApp.nextStarted());
        // The agreement link opens the web screen on the packaged HTML file.
        register.findViewById(R.id.zcxy).performClick();
        Intent agreement = StartApp.nextStarted();
        assertEquals(AdvertisingActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("file:///android_asset/user-agreement.html", agreement.getStringExtra("path"));

        askForCode(register, "13700000000");
        // The code is sent asynchronously, so the backend's record of it is polled and then typed
        // in as a user would.
        await(() -> MallServer.smsCode("13700000000") != null);
        // The hint masks the middle four digits: 13700000000 is shown as 137****0000.
        assertEquals("验证码已发送到137****0000", ((TextView) register.findViewById(R.id.yzm_Tv)).getText().toString());
        type(register, R.id.et_verification, MallServer.smsCode("13700000000"));
        type(register, R.id.recommend, "abc123");
        register.findViewById(R.id.chebcox).performClick();
        register.findViewById(R.id.next).performClick();
        Activity info = open(StartApp.nextStarted());
        assertEquals(PerfectionInfoActivity.class, info.getClass());

        // Waits until the region row has a click listener before tapping it.
        await(() -> info.findViewById(R.id.perfect_szdq).hasOnClickListeners());
        info.findViewById(R.id.perfect_szdq).performClick();
        // The address picker shows in a popup. Province index 2 with area index 1 gives 浙江省杭州市拱墅区,
        // which is stored later as area code 330105.
        View picker = popup();
        ((WheelView) picker.findViewById(R.id.pop_change_address_province)).setCurrentItem(2);
        ((WheelView) picker.findViewById(R.id.pop_change_address_area)).setCurrentItem(1);
        picker.findViewById(R.id.pop_change_address_sure).performClick();
        assertEquals("浙江省杭州市拱墅区", ((TextView) info.findViewById(R.id.szdq_tv)).getText().toString());

        info.findViewById(R.id.perfect_dplx).performClick();
        Intent asked = StartApp.nextStarted(); // the chooser leaves the app's queue of started screens, so the main screen is the next one
        Activity types = open(asked);
        assertEquals(ChooseTypeActivity.class, types.getClass());
        type(types, R.id.edt_search, "超");
        types.findViewById(R.id.tv_search).performClick();
        RecyclerView list = (RecyclerView) types.findViewById(R.id.rv_content);
        await(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        // Robolectric does not deliver the chooser's result between these separately opened
        // screens, so its result code and intent are handed to the info screen here.
        shadowOf(info).receiveResult(asked, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("超市", ((TextView) info.findViewById(R.id.dplx_tv)).getText().toString());

        type(info, R.id.et_shopname, "小张超市");
        type(info, R.id.et_principal, "张三");
        type(info, R.id.et_address, "文一路1号");
        info.findViewById(R.id.next).performClick();
        Activity pending = open(StartApp.nextStarted());
        assertEquals(PendingActivity.class, pending.getClass());

        // The backend approves the new shop. The pending screen's re-check then reaches the main
        // screen and stores the audit flag and the picked address.
        post("admin/auditShop", "phone=13700000000");
        pending.findViewById(R.id.re_fan).performClick();
        assertEquals(MainActivity.class.getName(), StartApp.nextStarted().getComponent().getClassName());
        assertEquals("1", prefs("token").getString("ISAUDIT", ""));
        assertEquals("330105", prefs("token").getString("ARESTD", ""));
        assertEquals("浙江省杭州市拱墅区文一路1号", prefs("token").getString("ADDRESS", ""));
    }

    @Test
    public void registerRefusesARegisteredPhoneAndAWrongCode() throws Exception {
        Activity register = open(new Intent(RuntimeEnvironment.getApplication(), RegisetrActivity.class));
        askForCode(register, "13800000000");
        // A number that is already registered is refused with a toast, and no code is recorded for
        // it.
        awaitToast("该手机号已注册");
        assertNull(MallServer.smsCode("13800000000"));

        askForCode(register, "13700000000");
        await(() -> MallServer.smsCode("13700000000") != null);
        String code = MallServer.smsCode("13700000000");
        // Types a code that must differ from the sent one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(register, R.id.et_verification, code.equals("000000") ? "111111" : "000000");
        type(register, R.id.recommend, "abc123");
        register.findViewById(R.id.chebcox).performClick();
        register.findViewById(R.id.next).performClick();
        awaitToast("验证码错误");
        // The wrong code starts no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aForgottenPasswordIsResetByAnSmsCode() throws Exception {
        Activity login = openLogIn();
        login.findViewById(R.id.forgetpaw).performClick();
        Activity getBack = open(StartApp.nextStarted());
        assertEquals(GetbackActivity.class, getBack.getClass());
        type(getBack, R.id.phone_num, "13800000000");
        getBack.findViewById(R.id.reg_yzm).performClick();
        await(() -> MallServer.smsCode("13800000000") != null);
        type(getBack, R.id.et_yzm, MallServer.smsCode("13800000000"));
        getBack.findViewById(R.id.next).performClick();
        Activity reset = open(StartApp.nextStarted());
        assertEquals(ResetpawActivity.class, reset.getClass());
        type(reset, R.id.password, "new456");
        type(reset, R.id.password1, "new456");
        reset.findViewById(R.id.bt_finish).performClick();
        // After a reset the app returns to log in, where the old password is refused and the new
        // one is accepted.
        Activity again = open(StartApp.nextStarted());
        assertEquals(LoginActivity.class, again.getClass());
        awaitToast("密码重置成功，请重新登录");

        logIn(again, "13800000000", "123456");
        awaitToast("密码错误");
        logIn(again, "13800000000", "new456");
        assertEquals(MainActivity.class.getName(), StartApp.nextStarted().getComponent().getClassName());
    }

    @Test
    public void settingsShowTheCacheClearItShowAboutAndLogOut() throws Exception {
        Activity main = logInAndOpenMe();
        // Reads the cache size until two reads in a row agree, settling between them. Starting
        // from an empty string forces at least two reads.
        for (String size = ""; !size.equals(DataCleanManager.getTotalCacheSize(main)); settle()) {
            size = DataCleanManager.getTotalCacheSize(main); // the main screen's images are still being cached
        }
        File cached = new File(main.getCacheDir(), "page.bin");
        try (OutputStream out = new FileOutputStream(cached)) {
            // A 300 KB file makes the settings screen show the size in kilobytes with two
            // decimals, as the pattern checks.
            out.write(new byte[300 * 1024]);
        }
        main.findViewById(R.id.rl_site).performClick();
        Activity site = open(StartApp.nextStarted());
        assertEquals(SiteActivity.class, site.getClass());
        TextView cacheSize = (TextView) site.findViewById(R.id.tv_clearcache);
        assertTrue(cacheSize.getText().toString().matches("\\d+\\.\\d\\dKB"));
        site.findViewById(R.id.rl_cleandata).performClick();
        popup().findViewById(R.id.tv_define).performClick();
        // Clearing runs after the confirm in the popup: the label turns to 0K and the written file
        // is gone.
        await(() -> "0K".equals(cacheSize.getText().toString()));
        awaitToast("清理完成");
        assertTrue(!cached.exists());

        site.findViewById(R.id.guanyucaiba).performClick();
        Activity about = open(StartApp.nextStarted());
        assertEquals(AboutUsActivity.class, about.getClass());
        assertEquals("版本号 V1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        // Logging out through its confirm popup starts log in, finishes the settings and main
        // screens, and empties the token preferences.
        site.findViewById(R.id.rl_out).performClick();
        popup().findViewById(R.id.tv_define).performClick();
        assertEquals(LoginActivity.class.getName(), StartApp.nextStarted().getComponent().getClassName());
        assertTrue(site.isFinishing() && main.isFinishing());
        assertTrue(prefs("token").getAll().isEmpty());
    }

    @Test
    public void changingThePasswordRefusesAWrongOldOne() throws Exception {
        Activity main = logInAndOpenMe();
        main.findViewById(R.id.rl_site).performClick();
        Activity site = open(StartApp.nextStarted());
        site.findViewById(R.id.rl_changepwd).performClick();
        Activity modify = open(StartApp.nextStarted());
        assertEquals(ModifyPawActivity.class, modify.getClass());
        // The wrong old password is refused with a toast. The right one changes the password to
        // abc789 and sends the user back to log in, where abc789 then works.
        changePassword(modify, "000000");
        awaitToast("原密码错误");
        changePassword(modify, "123456");
        awaitToast("密码修改成功，请重新登录");
        Activity login = open(StartApp.nextStarted());
        assertEquals(LoginActivity.class, login.getClass());
        assertTrue(modify.isFinishing() && main.isFinishing());
        logIn(login, "13800000000", "abc789");
        assertEquals(MainActivity.class.getName(), StartApp.nextStarted().getComponent().getClassName());
    }

    /** A later start with no saved user: the launcher (initialization) opens the log in screen. */
    private static Activity openLogIn() throws Exception {
        // Marking the first start as done makes the launcher skip the guide. With nothing in the
        // token preferences, it then starts log in.
        prefs("fitst_app").edit().putBoolean("FIRST", false).commit();
        open(StartApp.launcher());
        Activity login = open(StartApp.nextStarted());
        assertEquals(LoginActivity.class, login.getClass());
        return login;
    }

    /** Logs in and opens the me tab; returns the main screen. */
    private static Activity logInAndOpenMe() throws Exception {
        Activity login = openLogIn();
        logIn(login, "13800000000", "123456");
        Activity main = open(StartApp.nextStarted());
        // Opens the me tab and waits for its settings row to exist before returning.
        main.findViewById(R.id.ll_my).performClick();
        await(() -> main.findViewById(R.id.rl_site) != null);
        return main;
    }

    private static void changePassword(Activity modify, String old) {
        // Both new-password fields always get abc789, so only the old password varies between
        // calls.
        type(modify, R.id.et_oldpwd, old);
        type(modify, R.id.et_newpwd, "abc789");
        type(modify, R.id.et_aginpwd, "abc789");
        modify.findViewById(R.id.bt_save).performClick();
    }

    private static void logIn(Activity login, String phone, String password) {
        type(login, R.id.account_num, phone);
        type(login, R.id.paw, password);
        login.findViewById(R.id.log_in).performClick();
    }

    private static void askForCode(Activity register, String phone) {
        type(register, R.id.phoneid, phone);
        register.findViewById(R.id.reg_yzm).performClick();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Opens the same named preference files the app writes, read through the test application.
     */
    private static android.content.SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static void awaitToast(String text) throws InterruptedException {
        // Waits until the most recent toast has exactly this text; earlier toasts do not count.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
