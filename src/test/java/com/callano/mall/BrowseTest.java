/*
 * Drives the browsing screens in Robolectric against a local mall backend: the home tab with its
 * banner, countdown and paged new goods, categories with brand filters and sorting, often-bought
 * goods, search, goods lists, flash-sale sessions and ad pages. Most tests start through home(),
 * which logs in a saved user and keeps the main screen in the main field; fragment() and
 * tapBanner() work from that field. Tests needing other data restart the backend on an edited copy
 * of its seed, named by the mall.data property, which is cleared after each test. Pulls are
 * simulated as touch events, and settle runs the main looper in real time so that HTTP answers can
 * arrive.
 */
package com.callano.mall;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.callano.mall.activity.AdverActivity;
import com.callano.mall.activity.AdvertisingActivity;
import com.callano.mall.activity.DoingActivity;
import com.callano.mall.activity.GraphicAdvertisingActivity;
import com.callano.mall.activity.HotgoodsActivity;
import com.callano.mall.activity.NewSpikeActivity;
import com.callano.mall.activity.NewSpikeActivity1;
import com.callano.mall.activity.NewgoodsActivity;
import com.callano.mall.activity.ProductDetailsActivity;
import com.callano.mall.activity.SearchActivity;
import com.callano.mall.activity.SearchResultsActivity;
import com.callano.mall.activity.SpikeActivity;
import com.callano.mall.backend.MallServer;
import com.callano.mall.fragment.ClassifyFragment;
import com.callano.mall.fragment.MainFragment;
import com.callano.mall.fragment.PurchaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import static com.callano.mall.StartApp.failing;
import static com.callano.mall.StartApp.open;
import static com.callano.mall.StartApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * Holds the main screen of the latest home() call and is null until then, so fragment() and
     * tapBanner() need home() first.
     */
    private Activity main;

    @Before
    public void startServer() throws Exception {
        StartApp.startServer();
    }

    @After
    public void stopServer() {
        MallServer.stop();
        // Clears a seed set by restartServerWith, so the next test's backend is not started on the
        // edited copy.
        System.clearProperty("mall.data");
    }

    @Test
    public void homeShowsBannerFlashSaleBlocksAndPagedNewGoods() throws Exception {
        View home = home("13800000000", "123456");
        // Collects the texts of all views in the home tab in order, so a value can be found just
        // after its label.
        List<String> texts = StartApp.texts(home);
        assertTrue(texts.containsAll(Arrays.asList("距结束", "限时秒杀", "特惠专区", "满减活动", "品牌专区")));
        // The countdown after 距结束 shows hours, minutes and seconds, with 01 or 02 hours.
        assertTrue(texts.get(texts.indexOf("距结束") + 1).matches("0[12]:\\d\\d:\\d\\d"));
        RecyclerView grid = home.findViewById(R.id.recycle_new);
        // The first page of new goods holds 10 items; one pull up brings the total to 12.
        assertEquals(10, grid.getAdapter().getItemCount());
        BGABadgeImageView cart = main.findViewById(R.id.iv_shoppingcart);
        // The badge starts at 3. Adding the first grid item raises it to 4 once the answer
        // arrives.
        assertEquals("3", cart.getBadgeViewHelper().getBadgeText());
        grid.getChildAt(0).findViewById(R.id.iv_addshopcart).performClick();
        settle(800);
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        assertEquals("4", cart.getBadgeViewHelper().getBadgeText());
        pullUp(home.findViewById(R.id.refreshLayout));
        assertEquals(12, grid.getAdapter().getItemCount());

        home.findViewById(R.id.ll_full).performClick();
        Intent full = StartApp.nextStarted();
        assertEquals(DoingActivity.class.getName(), full.getComponent().getClassName());
        // The full-reduction block opens the promotion screen with activity type 3.
        assertEquals("3", full.getStringExtra("activitytype"));
        home.findViewById(R.id.ll_spike).performClick();
        assertEquals(NewSpikeActivity1.class.getName(), StartApp.nextStarted().getComponent().getClassName());

        // Banner 2 switches to the categories tab with its third tab selected, and that page then
        // lists the two oils.
        tapBanner(2);
        ClassifyFragment classify = fragment(ClassifyFragment.class);
        assertTrue(classify.isVisible());
        assertEquals(2, ((TabLayout) classify.getView().findViewById(R.id.tl_main)).getSelectedTabPosition());
        settle(800);
        assertEquals(Arrays.asList("金穗压榨花生油", "山谷玉米油"), names(shownPage(classify)));
    }

    @Test
    public void homePullsFinishWhenTheNetworkFailsAndTheGridShowsNoRowsOfAListItEmptied() throws Exception {
        View home = home("13800000000", "123456");
        RecyclerView grid = home.findViewById(R.id.recycle_new);
        View refresh = home.findViewById(R.id.refreshLayout);
        // A pull up while the backend fails must still finish: the content's vertical translation
        // goes back to 0.
        failing(() -> pullUp(refresh));
        assertEquals(0f, ((ViewGroup) refresh).getChildAt(0).getTranslationY(), 0f);
        pullUp(refresh);
        // The next pull up succeeds and makes 12 items.
        assertEquals(12, grid.getAdapter().getItemCount());

        int rows;
        int items;
        synchronized (MallServer.class) { // the stand-in serves under its class's lock: the refresh's answers wait
            // The pull down is made while its answers are held, and the grid's rows and item count
            // are read at that moment.
            pullDown(refresh);
            rows = grid.getChildCount();
            items = grid.getAdapter().getItemCount();
        }
        settle(1500);
        // The rows seen mid-refresh must equal the adapter's count then. Once answered, page one's
        // 10 items replace the 12.
        assertEquals(items, rows);
        assertEquals(10, grid.getAdapter().getItemCount());
    }

    @Test
    public void leavingTheMainScreenBeforeItsAnswersArriveLetsItsTabsGo() throws Exception {
        home("13800000000", "123456");
        ClassifyFragment classify = null;
        synchronized (MallServer.class) { // the stand-in serves under its class's lock: the new screen's answers wait
            // A second main screen built from the same intent asks for its data while the answers
            // are held.
            ActivityController<? extends Activity> again = Robolectric.buildActivity(main.getClass(), main.getIntent()).setup();
            // 50 ms of looper time lets the new screen create its fragments, so its categories tab
            // can be picked out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Fragment f : again.get().getFragmentManager().getFragments()) {
                if (f instanceof ClassifyFragment) {
                    classify = (ClassifyFragment) f;
                }
            }
            // The screen is destroyed before any of its answers arrive.
            again.pause().stop().destroy();
        }
        settle(1500);
        // After the late answers, the destroyed screen's categories tab is not registered on the
        // EventBus.
        assertFalse(EventBus.getDefault().isRegistered(classify));
    }

    @Test
    public void aBannerToTheShownCategoryTabListsItsSubCategory() throws Exception {
        home("13800000000", "123456");
        tapBanner(0);
        settle(800);
        ClassifyFragment classify = fragment(ClassifyFragment.class);
        // Banner 0 targets a category whose page lists the two drinks of its subcategory.
        assertEquals(Arrays.asList("山谷可乐330ml", "清泉柠檬汽水500ml"), names(shownPage(classify)));

        // a swipe to another category, then the tab hidden and shown again
        ((ViewPager) classify.getView().findViewById(R.id.vp_main)).setCurrentItem(1);
        // Swipes to the second category page. Its list is noted and must be the same after the tab
        // is hidden and shown again.
        settle(800);
        List<String> shown = names(shownPage(classify));
        main.findViewById(R.id.ll_home).performClick();
        settle(300);
        main.findViewById(R.id.ll_classify).performClick();
        settle(800);
        assertEquals(shown, names(shownPage(classify)));
    }

    @Test
    public void homeAsksToUpdateWhenInitializationNamesANewerVersionElseShowsThePopup() throws Exception {
        // A seed naming version 1.1 makes the home screen offer an update with the seed's title
        // and message.
        restartServerWith("\"versionNumber\": \"1.0\"", "\"versionNumber\": \"1.1\"");
        home("13800000000", "123456");
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(update).getTitle().toString());
        assertEquals("修复已知问题，优化购物体验", shadowOf(update).getMessage().toString());

        // With popup set to 1 instead, a popup window holding a web view shows.
        restartServerWith("\"popup\": 0", "\"popup\": 1");
        home("13800000000", "123456");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertNotNull(popup.getContentView().findViewById(R.id.webview_main));
    }

    @Test
    public void categoriesListGoodsSortedAndFilteredByBrand() throws Exception {
        home("13800000000", "123456");
        main.findViewById(R.id.ll_classify).performClick();
        settle(500);
        View sort = fragment(ClassifyFragment.class).getView();
        TabLayout tabs = sort.findViewById(R.id.tl_main);
        // Tabs follow the seed's category order: drinks first, grain and oil third.
        assertEquals("酒水饮料", tabs.getTabAt(0).getText().toString());
        assertEquals("粮油调味", tabs.getTabAt(2).getText().toString());
        View page = ((ViewPager) sort.findViewById(R.id.vp_main)).getChildAt(0);
        ListView subs = page.findViewById(R.id.vp_listview);
        // The first page lists 3 subcategories and, before any filter, two water products.
        assertEquals(3, subs.getAdapter().getCount());
        assertEquals(Arrays.asList("清泉饮用水550ml", "山谷天然矿泉水1.5L"), names(page));

        // The brand filter opens in a popup window listing the two brands.
        page.findViewById(R.id.tv_filter).performClick();
        settle(800);
        View brands = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView brandList = brands.findViewById(R.id.pinpai);
        assertEquals(Arrays.asList("清泉", "山谷"), StartApp.texts(brandList));
        brandList.getChildAt(1).findViewById(R.id.tv_pinpai).performClick();
        brandList.getAdapter().notifyDataSetChanged();// rows bound again, as a row scrolled away and back is
        settle(300);
        // One tap before the rebind and two after it must leave the second brand selected;
        // confirming then shows only its product.
        brandList.getChildAt(1).findViewById(R.id.tv_pinpai).performClick();
        brandList.getChildAt(1).findViewById(R.id.tv_pinpai).performClick();
        brands.findViewById(R.id.tv_define).performClick();
        settle(800);
        assertEquals(Arrays.asList("山谷天然矿泉水1.5L"), names(page));

        // Taps the third subcategory, the beers, which lists 3 goods.
        subs.performItemClick(subs.getChildAt(2), 2, 2);
        settle(800);
        assertEquals(3, ((RecyclerView) page.findViewById(R.id.rc_classify)).getAdapter().getItemCount());
        assertEquals(Arrays.asList("麦香啤酒500ml", "麦香精酿啤酒330ml"), names(page).subList(0, 2));
        // Sorting by sales puts the craft beer first. The first price tap gives the starting order
        // again, and a second tap changes it again, with the dark beer first.
        page.findViewById(R.id.xiaoliangpaixu).performClick();
        settle(800);
        assertEquals(Arrays.asList("麦香精酿啤酒330ml", "麦香啤酒500ml"), names(page).subList(0, 2));
        page.findViewById(R.id.jiagepaixu).performClick();
        settle(800);
        assertEquals(Arrays.asList("麦香啤酒500ml", "麦香精酿啤酒330ml"), names(page).subList(0, 2));
        page.findViewById(R.id.jiagepaixu).performClick();
        settle(800);
        assertEquals(Arrays.asList("麦香黑啤500ml", "麦香精酿啤酒330ml"), names(page).subList(0, 2));
    }

    @Test
    public void categoriesCloseTheirLoadingDialogAndPullsWhenTheNetworkFails() throws Exception {
        home("13800000000", "123456");
        main.findViewById(R.id.ll_classify).performClick();
        settle(500);
        // Works on the categories page on screen while the backend fails.
        View page = shownPage(fragment(ClassifyFragment.class));
        RecyclerView goods = page.findViewById(R.id.rc_classify);
        View refresh = page.findViewById(R.id.refreshLayout);
        failing(() -> {
            page.findViewById(R.id.xiaoliangpaixu).performClick();
            settle(800);
            // After the failed sort the loading dialog is closed, and the list's rows match its
            // item count.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(goods.getAdapter().getItemCount(), goods.getChildCount());
            page.findViewById(R.id.tv_filter).performClick();
            settle(800);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            pullDown(refresh);
        });
        // The failed pull down still finishes: the content sits back at translation 0.
        assertEquals(0f, ((ViewGroup) refresh).getChildAt(0).getTranslationY(), 0f);
    }

    @Test
    public void oftenBoughtListsWhatTheUserBoughtMostAndNothingShowsTheEmptyView() throws Exception {
        home("13800000000", "123456");
        main.findViewById(R.id.ll_purchase).performClick();
        settle(800);
        View often = fragment(PurchaseFragment.class).getView();
        // The first user has 4 often-bought goods, listed in this order.
        assertEquals(4, ((RecyclerView) often.findViewById(R.id.rl_purchase)).getAdapter().getItemCount());
        assertEquals(Arrays.asList("清泉饮用水550ml", "金穗压榨花生油", "金穗长粒香米"), names(often).subList(0, 3));

        // For a second user the list comes back empty and the empty view shows.
        home("13900000000", "654321");
        main.findViewById(R.id.ll_purchase).performClick();
        settle(800);
        assertEquals(View.VISIBLE, fragment(PurchaseFragment.class).getView().findViewById(R.id.rl_null).getVisibility());
    }

    @Test
    public void oftenBoughtPagesOnAfterAFailureFromPageOneWhenShownAgainAndCloseOnARefusal() throws Exception {
        // With pages of 2, a failed pull up followed by a good one reaches 4 items, so the failed
        // page was asked for again.
        restartServerWith("\"pageSize\": 10", "\"pageSize\": 2");
        home("13800000000", "123456");
        main.findViewById(R.id.ll_purchase).performClick();
        settle(800);
        View often = fragment(PurchaseFragment.class).getView();
        RecyclerView.Adapter<?> list = ((RecyclerView) often.findViewById(R.id.rl_purchase)).getAdapter();
        View refresh = often.findViewById(R.id.refreshLayout);
        failing(() -> pullUp(refresh));
        settle(800);
        pullUp(refresh);
        assertEquals(4, list.getItemCount());

        main.findViewById(R.id.ll_home).performClick();
        // Runs the tab switch's fragment transaction now, so the tab is hidden before it is shown
        // again.
        main.getFragmentManager().executePendingTransactions();
        main.findViewById(R.id.ll_purchase).performClick();
        // Showing the tab again starts over from page one (2 items); a pull up then brings page
        // two (4).
        settle(800);
        assertEquals(2, list.getItemCount());
        pullUp(refresh);
        assertEquals(4, list.getItemCount());

        main.findViewById(R.id.ll_home).performClick();
        main.getFragmentManager().executePendingTransactions();
        main.findViewById(R.id.ll_purchase).performClick();
        main.getFragmentManager().executePendingTransactions();
        pullDownNow(refresh); // a second page one asked while the first is on its way
        settle(1500);
        // Of the two overlapping asks for page one, only one page is kept: 2 items, not 4.
        assertEquals(2, list.getItemCount());

        System.setProperty("mall.server", "127.0.0.1:" + MallServer.start(0)); // the backend restarts: sessions are gone
        pullDownNow(refresh);
        settle(1500);
        // The toast and the content's translation are joined into one string, so a single
        // assertion checks the expired-session message and that the pull finished.
        assertEquals("登录已失效，请重新登录 0.0", ShadowToast.getTextOfLatestToast() + " " + ((ViewGroup) refresh).getChildAt(0).getTranslationY());
    }

    @Test
    public void searchShowsHotWordsPagesResultsAndKeepsAndClearsHistory() throws Exception {
        View home = home("13800000000", "123456");
        home.findViewById(R.id.ll_sousuo).performClick();
        Activity search = open(StartApp.nextStarted());
        // Hot words appear in the flow layout in this order.
        assertEquals(Arrays.asList("啤酒", "老味道", "矿泉水", "花生油"), StartApp.texts(search.findViewById(R.id.flowlayout)));
        ((EditText) search.findViewById(R.id.edt_search)).setText("老味道");
        search.findViewById(R.id.tv_search).performClick();
        settle(800);
        // The 5 results for 老味道 fit on one page, so a pull up finds no more.
        assertEquals("为您找到5件商品", text(search, R.id.tv_num));
        assertEquals(5, ((RecyclerView) search.findViewById(R.id.rl_searchresult)).getAdapter().getItemCount());
        pullUp(search.findViewById(R.id.refreshLayout));
        assertEquals("没有更多商品了", ShadowToast.getTextOfLatestToast());

        // A new search screen lists the earlier keyword in its history. Deleting it shows a toast
        // and the placeholder, and a fresh screen then has no history.
        Activity again = open(new Intent(search, SearchActivity.class));
        assertEquals(Arrays.asList("老味道"), StartApp.texts(again.findViewById(R.id.ftl_history)));
        again.findViewById(R.id.iv_del).performClick();
        settle(300);
        assertEquals("清除搜索历史成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_display).getVisibility());
        assertEquals(Arrays.asList(), StartApp.texts(open(new Intent(search, SearchActivity.class)).findViewById(R.id.ftl_history)));

        // The results screen searches the keyword given in its intent: 2 goods for 啤酒.
        Activity results = open(new Intent(search, SearchResultsActivity.class).putExtra("keywords", "啤酒"));
        assertEquals("为您找到2件商品", text(results, R.id.tv_num));
    }

    @Test
    public void aNewSearchPagesFromItsFirstPageAndAFailedPageIsAskedAgain() throws Exception {
        // With pages of 2, the 5 results for 老味道 take three pages: 2, then 4, then 5.
        restartServerWith("\"pageSize\": 10", "\"pageSize\": 2");
        Activity search = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        RecyclerView found = search.findViewById(R.id.rl_searchresult);
        search(search, "老味道");
        pullUp(search.findViewById(R.id.refreshLayout));
        pullUp(search.findViewById(R.id.refreshLayout));
        assertEquals(5, found.getAdapter().getItemCount());
        // A new keyword restarts at page one with 2 items rather than adding to the 5.
        search(search, "麦香");
        assertEquals(2, found.getAdapter().getItemCount());
        // A failed pull up followed by a good one still brings page two: 4 items.
        failing(() -> pullUp(search.findViewById(R.id.refreshLayout)));
        pullUp(search.findViewById(R.id.refreshLayout));
        assertEquals(4, found.getAdapter().getItemCount());

        Activity results = open(new Intent(search, SearchResultsActivity.class).putExtra("keywords", "老味道"));
        RecyclerView list = results.findViewById(R.id.rl_searchresult);
        // The results screen follows the same rule on its own refresh view.
        failing(() -> pullUp(results.findViewById(R.id.xrefreshview)));
        pullUp(results.findViewById(R.id.xrefreshview));
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void searchRefusesAnEmptyKeyword() throws Exception {
        Activity search = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        // Searching with the field empty shows a prompt toast and leaves the result area hidden.
        search.findViewById(R.id.tv_search).performClick();
        settle(300);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.ll_data).getVisibility());
    }

    @Test
    public void newGoodsBestSellersAndPromotionsPage() throws Exception {
        View home = home("13800000000", "123456");
        home.findViewById(R.id.ll_categories).performClick();
        Activity newGoods = open(StartApp.nextStarted());
        assertEquals(NewgoodsActivity.class, newGoods.getClass());
        RecyclerView list = newGoods.findViewById(R.id.rl_newgoods);
        // One pull up adds 2 goods, and the next one finds no more.
        int first = list.getAdapter().getItemCount();
        pullUp(newGoods.findViewById(R.id.refreshLayout));
        assertEquals(2, list.getAdapter().getItemCount() - first);
        pullUp(newGoods.findViewById(R.id.refreshLayout));
        assertEquals("没有更多商品了", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.ll_caiyidai).performClick();
        Activity hot = open(StartApp.nextStarted());
        assertEquals(HotgoodsActivity.class, hot.getClass());
        // Best sellers list the cola and the rice first.
        assertEquals(Arrays.asList("山谷可乐330ml", "金穗长粒香米"), names(hot.findViewById(R.id.rl_newgoods)).subList(0, 2));

        home.findViewById(R.id.ll_preferential).performClick();
        Activity special = open(StartApp.nextStarted());
        // The promotion and brand screens show product names, purchase limits and prices in these
        // formats.
        assertTrue(StartApp.texts(special.findViewById(R.id.rl_activity)).containsAll(Arrays.asList("麦香啤酒500ml", "限购10件", "¥42.00", "¥45.00")));
        home.findViewById(R.id.ll_brand).performClick();
        Activity brand = open(StartApp.nextStarted());
        assertTrue(StartApp.texts(brand.findViewById(R.id.rl_activity)).containsAll(Arrays.asList("老味道蛋黄派", "¥138.00")));
        pullUp(brand.findViewById(R.id.refreshLayout));
        assertEquals("没有更多商品了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goodsListsAskForAFailedPageAgain() throws Exception {
        restartServerWith("\"pageSize\": 10", "\"pageSize\": 2");
        // Logs in without the home tab; the screens are opened directly.
        StartApp.startAs("13800000000", "123456");
        // Both goods screens page in 2s: after a failed pull, the next pull still adds 2.
        for (Class<? extends Activity> screen : Arrays.asList(NewgoodsActivity.class, HotgoodsActivity.class)) {
            Activity goods = open(new Intent(RuntimeEnvironment.getApplication(), screen));
            RecyclerView list = goods.findViewById(R.id.rl_newgoods);
            int first = list.getAdapter().getItemCount();
            failing(() -> pullUp(goods.findViewById(R.id.refreshLayout)));
            pullUp(goods.findViewById(R.id.refreshLayout));
            assertEquals(2, list.getAdapter().getItemCount() - first);
        }
        // Promotion type 2: after a failed pull, the next one reaches the end and shows the
        // no-more toast.
        Activity special = open(new Intent(RuntimeEnvironment.getApplication(), DoingActivity.class).putExtra("activitytype", "2"));
        failing(() -> pullUp(special.findViewById(R.id.refreshLayout)));
        pullUp(special.findViewById(R.id.refreshLayout));
        assertEquals("没有更多商品了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void flashSaleShowsTheRunningComingAndTomorrowsSessions() throws Exception {
        View home = home("13800000000", "123456");
        home.findViewById(R.id.ll_spike).performClick();
        Activity spike = open(StartApp.nextStarted());
        List<String> running = StartApp.texts(spike.findViewById(R.id.vp_spike));
        assertTrue(running.containsAll(Arrays.asList("距结束", "山谷天然矿泉水1.5L", "¥30.00", "限购5件", "金穗长粒香米", "¥55.00")));
        // The running session's countdown shows 01 or 02 hours left.
        assertTrue(running.get(running.indexOf("距结束") + 1).matches("0[12]:\\d\\d:\\d\\d"));
        RecyclerView goods = spike.findViewById(R.id.rv_Crazy);
        // A failed refresh leaves the list's rows equal to its item count.
        failing(() -> pullDown(spike.findViewById(R.id.srl_spike)));
        assertEquals(goods.getAdapter().getItemCount(), goods.getChildCount());
        ((TabLayout) spike.findViewById(R.id.tl_spike)).getTabAt(2).select();
        // The third tab's session lists 老味道原味瓜子 once its answer arrives.
        settle(1500);
        assertTrue(StartApp.texts(spike.findViewById(R.id.vp_spike)).contains("老味道原味瓜子"));

        Activity older = open(new Intent(spike, NewSpikeActivity.class));
        // Counts the seconds from now to two hours after the start of the current hour. At
        // 10:25:00 the end is 12:00:00, 5700 seconds away, and 01:35:00 on screen falls within the
        // 60-second margin.
        long left = Duration.between(LocalDateTime.now(), LocalDateTime.now().truncatedTo(ChronoUnit.HOURS).plusHours(2)).getSeconds();
        String[] shown = text(older, R.id.second_view).split(":");
        assertTrue(Math.abs(Integer.parseInt(shown[0]) * 3600 + Integer.parseInt(shown[1]) * 60 + Integer.parseInt(shown[2]) - left) < 60);
        TabLayout outer = older.findViewById(R.id.tl_spike);
        // Switches the outer tabs to the second, back to the first and to the second again,
        // letting each answer arrive.
        outer.getTabAt(1).select();
        settle(1500);
        outer.getTabAt(0).select();
        settle(1500);
        outer.getTabAt(1).select();
        settle(1500);
        assertTrue(StartApp.texts(older.findViewById(R.id.vp_spike)).contains("金穗长粒香米"));
        // After those switches, the second outer page's inner pager holds one page, whose goods
        // list has exactly one item decoration.
        ViewPager coming = ((ViewGroup) older.findViewById(R.id.vp_spike)).getChildAt(1).findViewById(R.id.vp_item_spike);
        assertEquals(1, coming.getChildCount());
        assertEquals(1, recycler(coming.getChildAt(0).findViewById(R.id.rl_goods)).getItemDecorationCount());

        Activity sessions = open(new Intent(spike, SpikeActivity.class));
        TabLayout times = sessions.findViewById(R.id.tl_spike);
        // Two sessions: the running one labelled 疯抢中 and the coming one labelled 即将开始.
        assertEquals(2, times.getTabCount());
        assertTrue(times.getTabAt(0).getText().toString().endsWith("疯抢中"));
        assertTrue(times.getTabAt(1).getText().toString().endsWith("即将开始"));
        assertTrue(StartApp.texts(sessions.findViewById(R.id.vp_spike)).containsAll(Arrays.asList("已经开始,立刻秒杀", "山谷天然矿泉水1.5L", "已售10件")));
        // Selecting the other tab and coming back must not add rows: once the first list has items
        // and settles, it holds exactly 1.
        times.getTabAt(1).select();
        times.getTabAt(0).select();
        RecyclerView first = recycler(((ViewGroup) sessions.findViewById(R.id.vp_spike)).getChildAt(0).findViewById(R.id.rl_goods));
        StartApp.await(() -> first.getAdapter().getItemCount() > 0);
        settle(1000);
        assertEquals(1, first.getAdapter().getItemCount());
    }

    @Test
    public void aFlashSaleSessionThatHasEndedShowsEndedWithNothingToCountDown() throws Exception {
        // Puts a session with one product in front of the seed's others; the screen must show this
        // session as ended.
        restartServerWith("\"seckill\": [", "\"seckill\": [{\"from\": -3, \"hours\": 1, \"goods\": [{\"goodsId\": \"301\", \"stock\": 30, \"sale\": 0}]},");
        Activity sessions = open(new Intent(RuntimeEnvironment.getApplication(), SpikeActivity.class));
        settle(500);
        List<String> ended = StartApp.texts(((ViewGroup) sessions.findViewById(R.id.vp_spike)).getChildAt(0));
        // The ended session shows 已结束, a zero countdown and the button text for buying at the
        // normal price.
        assertTrue(ended.containsAll(Arrays.asList("已结束", "00:00:00", "活动结束,原价购买")));
    }

    @Test
    public void leavingTheFlashSaleBeforeItsSessionsArrive() throws Exception {
        synchronized (MallServer.class) { // the stand-in serves under its class's lock: the screen's answers wait
            Robolectric.buildActivity(NewSpikeActivity1.class, new Intent(RuntimeEnvironment.getApplication(), NewSpikeActivity1.class))
                    .setup().pause().stop().destroy();
        }
        settle(1500); // the answers reach the left screen's pages without failing
    }

    @Test
    public void adsShowTheImageSaveItAndLoadTheWebPageWhoseFlashSaleLinkOpensTheProduct() throws Exception {
        View home = home("13800000000", "123456");
        tapBanner(1);
        Intent imageAd = StartApp.nextStarted();
        // Banner 1 opens the image ad on the poster path.
        assertTrue(imageAd.getStringExtra("path").endsWith("/img/poster_new.png"));
        Activity image = open(imageAd);
        assertEquals(GraphicAdvertisingActivity.class, image.getClass());
        assertEquals("新品上市", text(image, R.id.tv_title));
        // Grants the storage permission so that saving the image is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A long press offers saving in a popup. Confirming writes one file into CaiBaApp on
        // external storage.
        image.findViewById(R.id.tiv_photo).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_define).performClick();
        settle(1500);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "CaiBaApp").list().length);

        tapBanner(3);
        Activity page = open(StartApp.nextStarted());
        assertEquals(AdvertisingActivity.class, page.getClass());
        WebView web = page.findViewById(R.id.wv_adv);
        // Banner 3 opens the web ad on the flash-sale page.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/page/seckill.html"));
        // Fetches that page's HTML from the backend. The pattern keeps the first link's href,
        // which is handed to the web client as a tap on the link would be.
        String html = new Scanner(new URL(shadowOf(web).getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, html.replaceAll("(?s).*?<a href=\"([^\"]*)\".*", "$1"));
        Intent product = StartApp.nextStarted();
        assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        // The link opens the product screen for goods id 102.
        assertEquals("102", product.getStringExtra("goodsid"));

        // AdverActivity loads the same address that is given in its path extra.
        Activity other = open(new Intent(page, AdverActivity.class).putExtra("name", "秒杀专场").putExtra("path", shadowOf(web).getLastLoadedUrl()));
        assertEquals(shadowOf(web).getLastLoadedUrl(), shadowOf((WebView) other.findViewById(R.id.wv_adv)).getLastLoadedUrl());
    }

    // ---------------------------------------------------------------- helpers

    /** A saved user's start up to the main screen; returns the home tab's view. */
    private View home(String phone, String password) throws Exception {
        // startAs returns the screens it opened, with the main screen last.
        List<Activity> screens = StartApp.startAs(phone, password);
        main = screens.get(screens.size() - 1);
        // Lets the home tab's first answers arrive before its view is returned.
        settle(800);
        return fragment(MainFragment.class).getView();
    }

    /**
     * Returns the first fragment of the given type on the main screen, or throws an AssertionError
     * naming the type if there is none.
     */
    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Starts the stand-in on a copy of its seed with one value changed. */
    private static void restartServerWith(String seedText, String replacement) throws Exception {
        // Reads the seed relative to the working directory. replace changes every occurrence of
        // seedText, and text that is not found leaves the copy equal to the seed.
        String seed = new String(Files.readAllBytes(Paths.get("stubs/server/mall-data.json")), StandardCharsets.UTF_8);
        File changed = File.createTempFile("mall-data", ".json");
        changed.deleteOnExit();
        Files.write(changed.toPath(), seed.replace(seedText, replacement).getBytes(StandardCharsets.UTF_8));
        // The property names the edited copy for the backend started next; stopServer clears it.
        System.setProperty("mall.data", changed.getPath());
        StartApp.startServer();
    }

    /** Lets HTTP answers arrive and the main looper run them. */
    private static void settle(long millis) throws InterruptedException {
        // Runs until millis of wall time pass. Each round advances the main looper by 100 ms of
        // its clock, then sleeps 20 ms so network threads can deliver, so settle(800) makes at
        // most 40 rounds.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The list inside a pull-load-more view. */
    private static RecyclerView recycler(View pullLoadMore) {
        // Expects the list among the children of the view's first child.
        ViewGroup swipe = (ViewGroup) ((ViewGroup) pullLoadMore).getChildAt(0);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) swipe.getChildAt(i);
            }
        }
        throw new AssertionError("no list");
    }

    /** Types the keyword on the search screen and searches. */
    private static void search(Activity search, String keyword) throws InterruptedException {
        ((EditText) search.findViewById(R.id.edt_search)).setText(keyword);
        search.findViewById(R.id.tv_search).performClick();
        settle(800);
    }

    /** A finger's pull up at the end of a refresh layout's content: asks for the next page. */
    private static void pullUp(View refresh) throws InterruptedException {
        View content = ((ViewGroup) refresh).getChildAt(0);
        // Scrolls the content to its end, and a RecyclerView also by position, so the pull starts
        // at the bottom.
        content.scrollBy(0, 100000);
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).scrollToPosition(((RecyclerView) content).getAdapter().getItemCount() - 1);
        }
        settle(200);
        long t = System.currentTimeMillis();
        // Down at y 400, a small move to 380, then to 0 and up: a 400 px upward drag at the end of
        // the content.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 380, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 0, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 0, 0));
        // Lets the next page's answer arrive and be shown.
        settle(1200);
    }

    /** A finger's pull down at the top of a refresh layout's content: asks for a refresh, and lets it answer. */
    private static void pullDown(View refresh) throws InterruptedException {
        ((ViewGroup) refresh).getChildAt(0).scrollTo(0, 0);
        // Scrolls the content back to its top first, so the drag counts as a pull to refresh.
        settle(200);
        pullDownNow(refresh);
        settle(1200);
    }

    /** The same pull at once, without letting anything answer: asks for page one again. */
    private static void pullDownNow(View refresh) {
        long t = System.currentTimeMillis();
        // Down at y 100, then moves to 120 and 500 and up: a 400 px downward drag. Nothing is
        // settled here, so answers held by a caller stay pending.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 120, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 500, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 500, 0));
    }

    /** A tap on the banner's page at this position (the banner hands it to its listener, the home tab). */
    private void tapBanner(int position) throws InterruptedException {
        // The banner's pager holds 4 pages. The home tab's listener is called directly with the
        // position rather than through a touch.
        assertEquals(4, ((ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0)).getAdapter().getCount());
        fragment(MainFragment.class).OnBannerClick(position);
        settle(300);
    }

    /** The page of the categories tab's pager that is on screen. */
    private static View shownPage(ClassifyFragment classify) {
        ViewPager pager = classify.getView().findViewById(R.id.vp_main);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's scroll offset.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page on screen");
    }

    /** The goods names a list shows (its rows' tv_goodsName), in order. */
    private static List<String> names(View parent) {
        List<String> names = new ArrayList<>();
        // Collects names depth-first in child order, taking a tv_goodsName only when it and its
        // parents are shown, so hidden rows are skipped.
        if (parent.getId() == R.id.tv_goodsName && parent.isShown()) {
            names.add(((TextView) parent).getText().toString());
        }
        for (int i = 0; parent instanceof ViewGroup && i < ((ViewGroup) parent).getChildCount(); i++) {
            names.addAll(names(((ViewGroup) parent).getChildAt(i)));
        }
        return names;
    }
}
