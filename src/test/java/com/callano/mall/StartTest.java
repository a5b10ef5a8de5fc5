/*
 * Runs the app's start-up under Robolectric against a local MallServer, which is started once
 * before all tests and stopped after them. Each test drives StartApp to launch the app, either
 * fresh or logged in as a saved user, and checks the order of the screens reached and what the
 * main screen shows. The second test also records every request URL by adding an interceptor to
 * the shared OkHttp client, and removes it when start-up ends. The third test rebuilds the main
 * screen as a rotation would, and counts its visible tab views.
 */
package com.callano.mall;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callano.mall.activity.AdvertisementActivity;
import com.callano.mall.activity.LogoActivity;
import com.callano.mall.activity.MainActivity;
import com.callano.mall.activity.ShowActivity;
import com.callano.mall.backend.MallServer;
import com.squareup.okhttp.Interceptor;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.callano.mall.StartApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @AfterClass
    public static void stopServer() {
        MallServer.stop();
    }

    @Test
    public void firstStartReachesTheGuide() throws Exception {
        // With no saved user, the screens started must be exactly the logo and then the guide;
        // types keeps their order, so a swapped, missing or extra screen fails.
        assertEquals(Arrays.asList(LogoActivity.class, ShowActivity.class), types(StartApp.follow(StartApp.launcher(), 8)));
    }

    @Test
    public void savedUserReachesTheMainScreenWithTheServersTabs() throws Exception {
        // A thread-safe list, since the interceptor may run on the client's own threads while the
        // test thread later reads the list.
        List<String> sent = new CopyOnWriteArrayList<>();
        // Records each request's URL and then sends the request on unchanged, so the app's traffic
        // is only observed.
        Interceptor record = chain -> {
            sent.add(chain.request().urlString());
            return chain.proceed(chain.request());
        };
        List<Interceptor> interceptors = OkHttpUtils.getInstance().getOkHttpClient().interceptors();
        // Index 0 puts the recorder before any interceptor the client already has, so it sees each
        // request as the app built it.
        interceptors.add(0, record);
        List<Activity> screens;
        try {
            screens = StartApp.startAs("13800000000", "123456");
        } finally {
            // The client is a shared singleton, so the recorder is removed even if start-up
            // throws; otherwise later tests would keep recording into this list.
            interceptors.remove(record);
        }

        // the app names its servers over HTTPS (the local stand-in is then reached through mall.server)
        assertTrue(sent.toString(), sent.size() > 3);
        for (String url : sent) {
            // Each URL is checked on its own and used as the failure message, so one request to
            // another host or over plain HTTP names itself.
            assertTrue(url, url.startsWith("https://203.0.113."));
        }

        assertEquals(Arrays.asList(LogoActivity.class, AdvertisementActivity.class, MainActivity.class), types(screens));
        // Index 2 is the main screen, since the assertion above fixes the order logo,
        // advertisement, main.
        Activity main = screens.get(2);
        // Kept as a TextView rather than read through text, because its text colour is checked as
        // well.
        TextView often = (TextView) main.findViewById(R.id.tv_purchase);
        assertEquals("首页 分类 常购 购物车 我的", text(main, R.id.tv_home) + " " + text(main, R.id.tv_classify) + " "
                + often.getText() + " " + text(main, R.id.tv_shoppingcart) + " " + text(main, R.id.tv_my));
        assertEquals(Color.parseColor("#555555"), often.getCurrentTextColor());
    }

    @Test
    public void theMainScreenRebuiltAfterARotationShowsItsTabOnce() throws Exception {
        StartApp.startAs("13800000000", "123456");
        // setup runs the activity through create, start and resume, and recreate then destroys it
        // and builds a new one, as a rotation does.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().recreate();
        ViewGroup tabs = (ViewGroup) main.get().findViewById(R.id.fl_main);
        int shown = 0;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            shown += tabs.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        // After the rebuild, the tab container must still hold exactly two children, with one of
        // them visible; a rebuild that stacked more children or showed two would fail.
        assertEquals(2, tabs.getChildCount());
        assertEquals(1, shown);
    }

    /**
     * Maps each activity to its class in order, so that assertEquals compares the sequence of
     * screens rather than the instances.
     */
    private static List<Class<?>> types(List<Activity> screens) {
        List<Class<?>> types = new ArrayList<>();
        for (Activity screen : screens) {
            types.add(screen.getClass());
        }
        return types;
    }
}
