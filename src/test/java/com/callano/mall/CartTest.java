/*
 * Robolectric tests drive the mall app's product page, list rows, search results and cart against
 * a local mall server that is started before each test and stopped after it. Each test logs in
 * through mainScreen, finds rows by the goods name they show, clicks views, and calls settle so
 * pending work is handled before it asserts on texts, toasts, popups and started intents. Some
 * tests point the mall.server system property at a closed port or a local error page so requests
 * fail, then put the old value back. The class qualifier gives a tall screen, and some tests set a
 * short one so only the first cart line is laid out.
 */
package com.callano.mall;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.callano.mall.activity.ConfirmpaymentActivity;
import com.callano.mall.activity.MyfootprintsActivity;
import com.callano.mall.activity.ProductDetailsActivity;
import com.callano.mall.activity.SearchResultsActivity;
import com.callano.mall.activity.ShopCarActivity;
import com.callano.mall.activity.ZoomBannerActivity;
import com.callano.mall.backend.MallServer;
import com.callano.mall.entity.Settlement;
import com.callano.mall.view.FlowTagLayout;
import com.sun.net.httpserver.HttpServer;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static com.callano.mall.StartApp.open;
import static com.callano.mall.StartApp.settle;
import static com.callano.mall.StartApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product page, adding to the cart from list rows, the cart (on a tall screen that shows every line). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CartTest {

    /**
     * Each test gets a fresh server, so cart lines added by one test cannot leak into the totals
     * another test asserts.
     */
    @Before
    public void startServer() throws Exception {
        StartApp.startServer();
    }

    /**
     * Stopping here pairs with startServer, so the port is free for the next test's server even
     * when an assertion fails.
     */
    @After
    public void stopServer() {
        MallServer.stop();
    }

    @Test
    public void productPageShowsTheGoodsAndChangesItsCartLine() throws Exception {
        // This account sees prices and can add goods; the account in
        // accountUnderReviewSeesNoPricesAndCannotAdd cannot.
        Activity main = mainScreen("13800000000", "123456");
        row(main.findViewById(R.id.recycle_new), "清泉饮用水550ml").performClick();
        // Clicking the row only asks for the product page, so the test opens that started intent
        // itself to get the page as a live activity.
        Activity page = open(StartApp.nextStarted());

        assertEquals("清泉饮用水550ml ¥26.00 2 ¥63.00", text(page, R.id.tv_goodsname) + " " + text(page, R.id.tv_originalprice)
                + " " + text(page, R.id.et_goodsnum) + " " + text(page, R.id.tv_dan_price));
        assertTrue(text(page, R.id.tv_content).startsWith("清泉饮用水，源自深层山泉"));
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.rv_image)).getAdapter().getItemCount());
        page.findViewById(R.id.iv_add).performClick();
        // settle lets the quantity change finish before the count, line price and cart badge are
        // read.
        settle();
        assertEquals("3 ¥89.00 4", text(page, R.id.et_goodsnum) + " " + text(page, R.id.tv_dan_price) + " "
                + ((BGABadgeImageView) page.findViewById(R.id.pd_gocar)).getBadgeViewHelper().getBadgeText());
        page.findViewById(R.id.iv_minus).performClick();
        settle();
        page.findViewById(R.id.et_goodsnum).performClick();
        // The count field opens the number pad popup, and keypad types 5 followed by OK.
        keypad("5");
        settle();
        assertEquals("5 ¥141.00", text(page, R.id.et_goodsnum) + " " + text(page, R.id.tv_dan_price));
        ((FlowTagLayout) page.findViewById(R.id.size_flow_layout)).getChildAt(1).performClick();
        assertEquals("¥1.40 (瓶) 0", text(page, R.id.tv_originalprice) + " " + text(page, R.id.tv_originalgoodsUnit) + " " + text(page, R.id.et_goodsnum));

        page.findViewById(R.id.rl_keep).performClick();
        settle();
        assertEquals("已收藏 收藏成功", text(page, R.id.tv_keep) + " " + ShadowToast.getTextOfLatestToast());
        // The Banner's first child is its ViewPager, and its first page is the image that opens
        // the zoom screen with both gallery images.
        ViewPager gallery = (ViewPager) ((Banner) page.findViewById(R.id.banner_sp)).getChildAt(0);
        gallery.getChildAt(0).performClick();
        Intent zoom = shadowOf(page).getNextStartedActivity();
        assertEquals(ZoomBannerActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals(2, zoom.getStringArrayExtra("gallery").length);
        page.findViewById(R.id.share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(page).getNextStartedActivity().getAction());
        // Tapping the cart icon opens ShopCarActivity; the cart shows ¥130.00 after the changes
        // above, which matches 5 units at ¥26.00.
        page.findViewById(R.id.pd_gocar).performClick();
        Activity cart = open(StartApp.nextStarted());
        assertEquals(ShopCarActivity.class, cart.getClass());
        assertTrue(StartApp.texts(cart.findViewById(R.id.rc_shopcar)).contains("¥130.00"));

        // Goods 107 is sold out, so the add button asks for an arrival notice instead of adding to
        // the cart.
        Activity soldOut = open(new Intent(main, ProductDetailsActivity.class)
                .putExtra("goodsid", "107").putExtra("listnum", "0").putExtra("scartids", "newbuy"));
        assertEquals("到货提醒", text(soldOut, R.id.tv_remind));
        soldOut.findViewById(R.id.rl_addgocart).performClick();
        settle();
        assertEquals("如果到货会在第一时间通知您!", ShadowToast.getTextOfLatestToast());
        Activity footprints = open(new Intent(main, MyfootprintsActivity.class));
        // Goods 107 was the last product viewed, and the footprint list puts it first;
        // listRowsAddToTheCart checks the same order with another good.
        assertEquals("麦香黑啤500ml", StartApp.texts(((RecyclerView) footprints.findViewById(R.id.rl_myfoot)).getChildAt(0)).get(0));
    }

    /**
     * This guards the per-spec counts: the 5 typed under the first spec must still be there after
     * switching away and back.
     */
    @Test
    public void aCountTypedOnTheProductPagesKeypadStaysWithItsSpec() throws Exception {
        Activity main = mainScreen("13800000000", "123456");
        Activity page = open(new Intent(main, ProductDetailsActivity.class)
                .putExtra("goodsid", "101").putExtra("listnum", "0").putExtra("scartids", "newbuy"));
        page.findViewById(R.id.et_goodsnum).performClick();
        keypad("5");
        settle();
        FlowTagLayout specs = page.findViewById(R.id.size_flow_layout);
        specs.getChildAt(1).performClick();
        specs.getChildAt(0).performClick();
        // One add on top of the kept 5 gives 6; a count lost on the spec switch would give a
        // different number.
        page.findViewById(R.id.iv_add).performClick();
        settle();
        assertEquals("6", text(page, R.id.et_goodsnum));
    }

    @Test
    public void accountUnderReviewSeesNoPricesAndCannotAdd() throws Exception {
        // This account is under review, so the row's add button, the product page price and its
        // add button all show the review state instead of acting.
        Activity main = mainScreen("13900000000", "654321");
        View row = row(main.findViewById(R.id.recycle_new), "清泉饮用水550ml");
        row.findViewById(R.id.iv_addshopcart).performClick();
        settle();
        assertEquals("账号审核中", ShadowToast.getTextOfLatestToast());
        row.performClick();
        Activity page = open(StartApp.nextStarted());
        assertEquals("审核中", text(page, R.id.tv_originalprice));
        page.findViewById(R.id.rl_addgocart).performClick();
        settle();
        assertEquals("账号审核中", ShadowToast.getTextOfLatestToast());
        // The cart tab shows its empty view because nothing could be added.
        main.findViewById(R.id.ll_shoppingcart).performClick();
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.wushangpi).getVisibility());
    }

    @Test
    public void listRowsAddToTheCart() throws Exception {
        Activity main = mainScreen("13800000000", "123456");
        row(main.findViewById(R.id.recycle_new), "清泉饮用水550ml").findViewById(R.id.iv_addshopcart).performClick();
        settle();
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        row(main.findViewById(R.id.recycle_new), "山谷可乐330ml").performClick();
        settle();
        // A tap on the row body opens the product page instead of adding, so the test checks only
        // the started intent.
        assertEquals(ProductDetailsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.ll_purchase).performClick();
        settle();
        RecyclerView rows = main.findViewById(R.id.rl_purchase);
        View oil = row(rows, "金穗压榨花生油");
        // Two adds and one minus leave the oil's count at 1, with settle after each tap so the
        // steps do not overlap.
        for (int view : new int[]{R.id.iv_add, R.id.iv_add, R.id.iv_minus}) {
            oil.findViewById(view).performClick();
            settle();
        }
        assertEquals("1", ((TextView) oil.findViewById(R.id.tv_count)).getText().toString());
        oil.findViewById(R.id.tv_count).performClick();
        keypad("4");
        settle();
        assertEquals("4", ((TextView) oil.findViewById(R.id.tv_count)).getText().toString());

        // A row with several specs opens a spec popup; the second spec shows its own price and
        // unit, and one add sets that spec's count to 1.
        row(rows, "清泉饮用水550ml").findViewById(R.id.tv_muchNorm).performClick();
        View specs = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((FlowTagLayout) specs.findViewById(R.id.ftl_manyNorm)).getChildAt(1).performClick();
        specs.findViewById(R.id.iv_add).performClick();
        settle();
        assertEquals("¥1.40 (瓶) 1", ((TextView) specs.findViewById(R.id.tv_unitPrice)).getText() + " "
                + ((TextView) specs.findViewById(R.id.tv_unit)).getText() + " " + ((TextView) specs.findViewById(R.id.tv_count)).getText());

        main.findViewById(R.id.ll_shoppingcart).performClick();
        settle();
        // Three cart lines are selected by default, so the button counts 3.
        assertEquals("￥419.40 去结算(3)", text(main, R.id.tv_totle_money) + " " + text(main, R.id.tv_Settlement));
        Activity footprints = open(new Intent(main, MyfootprintsActivity.class));
        assertEquals("山谷可乐330ml", StartApp.texts(((RecyclerView) footprints.findViewById(R.id.rl_myfoot)).getChildAt(0)).get(0));
    }

    /**
     * In each round both rows are tapped before settle, so their first requests are in flight
     * together; each row must end with its own count and not the other's.
     */
    @Test
    public void searchRowsTappedBeforeTheFirstAnswerKeepTheirOwnCounts() throws Exception {
        for (String phone : new String[]{"13611112222", "13800000000"}) {// a shop that is no member, then a member
            Activity main = mainScreen(phone, "123456");
            RecyclerView rows = open(new Intent(main, SearchResultsActivity.class).putExtra("keywords", "老味道"))
                    .findViewById(R.id.rl_searchresult);
            View seeds = row(rows, "老味道原味瓜子");
            View vinegar = row(rows, "老味道香醋");
            seeds.findViewById(R.id.add).performClick();
            vinegar.findViewById(R.id.add).performClick();
            settle();
            assertEquals("2 1", counts(seeds, vinegar));
            seeds.findViewById(R.id.add).performClick();
            vinegar.findViewById(R.id.add).performClick();
            settle();
            seeds.findViewById(R.id.minus).performClick();
            vinegar.findViewById(R.id.minus).performClick();
            settle();
            // Adding and then removing one unit on each row brings both back to the counts from
            // the first check.
            assertEquals("2 1", counts(seeds, vinegar));
        }
    }

    @Test
    public void anAddToCartAnswerThatIsNoJsonShowsAFailure() throws Exception {
        // Port 0 lets the system choose a free port. The handler answers every path with status
        // 200 and an HTML body, so the failure comes from parsing the body and not from the status
        // code.
        HttpServer errorPage = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        errorPage.createContext("/", exchange -> {
            byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        errorPage.start();
        // The real address is saved so it can be put back both at the end of each round and in
        // finally if an assertion throws.
        String server = System.getProperty("mall.server");
        try {
            for (String phone : new String[]{"13611112222", "13800000000"}) {// a shop that is no member, then a member
                Activity main = mainScreen(phone, "123456");
                RecyclerView rows = open(new Intent(main, SearchResultsActivity.class).putExtra("keywords", "老味道"))
                        .findViewById(R.id.rl_searchresult);
                // The switch happens after the search screen has loaded from the real server, so
                // only the add requests reach the error page.
                System.setProperty("mall.server", "127.0.0.1:" + errorPage.getAddress().getPort());
                row(main.findViewById(R.id.recycle_new), "清泉饮用水550ml").findViewById(R.id.iv_addshopcart).performClick();
                settle();
                assertEquals("加入购物车失败!", ShadowToast.getTextOfLatestToast());
                // Resetting the toasts makes sure the next assertion sees a toast from the search
                // row's add and not the earlier one from the home list.
                ShadowToast.reset();
                row(rows, "老味道香醋").findViewById(R.id.add).performClick();
                settle();
                assertEquals("加入购物车失败!", ShadowToast.getTextOfLatestToast());
                System.setProperty("mall.server", server);
            }
        } finally {
            System.setProperty("mall.server", server);
            errorPage.stop(0);
        }
    }

    @Test
    public void addingPastTheLimitOrTheStockIsRefusedWithTheServersMessage() throws Exception {
        Activity main = mainScreen("13800000000", "123456");
        main.findViewById(R.id.ll_purchase).performClick();
        settle();
        View oil = row(main.findViewById(R.id.rl_purchase), "金穗压榨花生油");
        oil.findViewById(R.id.iv_add).performClick();
        settle();
        oil.findViewById(R.id.tv_count).performClick();
        keypad("11");
        settle();
        assertEquals("本商品限购数目为:10件 1", ShadowToast.getTextOfLatestToast() + " " + ((TextView) oil.findViewById(R.id.tv_count)).getText());

        Activity page = open(new Intent(main, ProductDetailsActivity.class)
                .putExtra("goodsid", "106").putExtra("listnum", "0").putExtra("scartids", "alwaysbuy"));
        page.findViewById(R.id.et_goodsnum).performClick();
        keypad("21");
        settle();
        assertEquals("本商品库存数目为:20件 0", ShadowToast.getTextOfLatestToast() + " " + text(page, R.id.et_goodsnum));
    }

    @Test
    public void cartTabChangesSelectsAndDeletesLines() throws Exception {
        Activity main = mainScreen("13800000000", "123456");
        main.findViewById(R.id.ll_shoppingcart).performClick();
        settle();
        RecyclerView lines = main.findViewById(R.id.rc_shopcar);
        // The default selection is one line at ￥52.00, which is 2 units at ¥26.00; one tvAdd makes
        // it 3 units and ￥78.00.
        assertEquals("￥52.00 去结算(1)", totals(main));
        row(lines, "清泉饮用水550ml").findViewById(R.id.tvAdd).performClick();
        settle();
        assertEquals("￥78.00 去结算(1)", totals(main));
        row(lines, "老味道原味瓜子").findViewById(R.id.item_checkBox).performClick();
        assertEquals("￥89.00 去结算(2)", totals(main));
        // The select-all box starts checked here, so this click clears every line, giving ￥0.00
        // and a count of 0.
        main.findViewById(R.id.checkBox).performClick();
        settle();
        assertEquals("￥0.00 去结算(0)", totals(main));
        // Only the seeds line is checked again, so the delete confirmed below removes only that
        // line and leaves the water line with its 3 units.
        row(lines, "老味道原味瓜子").findViewById(R.id.item_checkBox).performClick();

        main.findViewById(R.id.shanchu).performClick();
        // Delete first shows a confirmation popup, and tv_define is its confirm button.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_define).performClick();
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        List<String> left = StartApp.texts(lines);
        assertTrue(left.contains("清泉饮用水550ml") && left.contains("3") && !left.contains("老味道原味瓜子"));

        // Two more adds take the water from 3 to 5 units, so the Settlement sent to checkout holds
        // one line of 5 units with a total of 130.00, which is 5 × 26.
        row(lines, "清泉饮用水550ml").findViewById(R.id.tvAdd).performClick();
        settle();
        row(lines, "清泉饮用水550ml").findViewById(R.id.tvAdd).performClick();
        settle();
        main.findViewById(R.id.tv_Settlement).performClick();
        Intent checkout = StartApp.nextStarted();
        assertEquals(ConfirmpaymentActivity.class.getName(), checkout.getComponent().getClassName());
        Settlement chosen = (Settlement) checkout.getSerializableExtra("intn");
        assertEquals("1 清泉饮用水550ml 5 130.00", chosen.getData().size() + " " + chosen.getData().get(0).getGoodsName() + " "
                + chosen.getData().get(0).getGoodsNum() + " " + chosen.getTotalMoney());
    }

    @Test
    @Config(qualifiers = "h250dp") // a screen that shows the cart's first line only
    public void cartTabThatFailedToLoadTakesTapsAndSelectAllCountsTheLinesOffTheScreen() throws Exception {
        Activity main = mainScreen("13800000000", "123456");
        // The block passed to StartApp.failing opens the cart tab and tries to check out, which
        // ends in the toast 结算失败.
        StartApp.failing(() -> {
            main.findViewById(R.id.ll_shoppingcart).performClick();
            settle();
            main.findViewById(R.id.checkBox).performClick();
            main.findViewById(R.id.tv_Settlement).performClick();
            settle();
            assertEquals("结算失败", ShadowToast.getTextOfLatestToast());
        });

        // Going home and back to the cart tab loads the cart again. executePendingTransactions
        // makes the home fragment switch finish before the cart tab is clicked again.
        main.findViewById(R.id.ll_home).performClick();
        main.getFragmentManager().executePendingTransactions();
        main.findViewById(R.id.ll_shoppingcart).performClick();
        settle();
        RecyclerView lines = main.findViewById(R.id.rc_shopcar);
        // On this short screen only one line is laid out, but select-all must still count the
        // lines off the screen: after clearing, checking the visible line and selecting all gives
        // two lines at ￥63.00.
        assertEquals("￥52.00 去结算(1) 1", totals(main) + " " + lines.getChildCount());
        main.findViewById(R.id.checkBox).performClick();
        settle();
        assertEquals("￥0.00 去结算(0)", totals(main));
        row(lines, "清泉饮用水550ml").findViewById(R.id.item_checkBox).performClick();
        main.findViewById(R.id.checkBox).performClick();
        settle();
        assertEquals("￥63.00 去结算(2)", totals(main));
    }

    @Test
    @Config(qualifiers = "h480dp")
    public void scrollingTheCartKeepsEachLinesSelection() throws Exception {
        Activity main = mainScreen("13800000000", "123456");
        // Each good is added straight to the server with its first spec id, which is the goods id
        // followed by 1 (301 gives 3011), so the list is longer than a 480dp screen.
        for (String goods : new String[]{"301", "302", "303", "306", "103", "104"}) {
            StartApp.post("addToCart", "userId=1&goodsId=" + goods + "&goodsSpecId=" + goods + "1&goodsNum=1&flag=0");
        }
        main.findViewById(R.id.ll_shoppingcart).performClick();
        settle();
        String selected = totals(main);
        ((RecyclerView) main.findViewById(R.id.rc_shopcar)).scrollBy(0, 3000);
        settle();
        assertEquals(selected, totals(main));
    }

    @Test
    public void checkoutBelowTheMinimumIsRefusedAndShortStockAsksFirst() throws Exception {
        // This shop account has a delivery minimum: selecting only the beer gives a shortfall of
        // 88.00 below 100, and the popup has no confirm button.
        Activity main = mainScreen("13611112222", "123456");
        Activity cart = open(new Intent(main, ShopCarActivity.class));
        RecyclerView lines = cart.findViewById(R.id.rc_shopcar);
        row(lines, "麦香精酿啤酒330ml").findViewById(R.id.item_checkBox).performClick();
        row(lines, "老味道原味瓜子").findViewById(R.id.item_checkBox).performClick();
        cart.findViewById(R.id.tv_Settlement).performClick();
        settle();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("订单满100元起送，还差88.00元", ((TextView) popup.findViewById(R.id.tv_select)).getText().toString());
        assertEquals(null, popup.findViewById(R.id.tv_define));
        popup.findViewById(R.id.tv_cancel).performClick();

        // With the seeds selected too the minimum is met, and the beer is short on stock, so the
        // popup asks whether to continue. Confirming sends the beer at the stock of 20 and not at
        // the count in the cart.
        row(lines, "老味道原味瓜子").findViewById(R.id.item_checkBox).performClick();
        row(lines, "麦香精酿啤酒330ml").findViewById(R.id.item_checkBox).performClick();
        cart.findViewById(R.id.tv_Settlement).performClick();
        settle();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("「麦香精酿啤酒330ml」库存仅剩20箱，将按库存配送，是否继续？", ((TextView) popup.findViewById(R.id.tv_select)).getText().toString());
        popup.findViewById(R.id.tv_define).performClick();
        Intent checkout = shadowOf(cart).getNextStartedActivity();
        assertEquals("20", ((Settlement) checkout.getSerializableExtra("intn")).getData().get(0).getGoodsNum());
    }

    @Test
    @Config(qualifiers = "h150dp")
    public void cartScreensSelectAllCountsLinesOffTheScreenAndWaitsForItsList() throws Exception {
        Activity main = mainScreen("13800000000", "123456");
        String server = System.getProperty("mall.server");
        // Port 1 on the local host is expected to refuse connections, so the cart screen starts
        // without its list.
        System.setProperty("mall.server", "127.0.0.1:1");
        ActivityController<ShopCarActivity> controller = Robolectric.buildActivity(ShopCarActivity.class, new Intent(main, ShopCarActivity.class)).setup();
        settle();
        Activity cart = controller.get();
        cart.findViewById(R.id.checkBox).performClick();
        // When the list failed to load, delete must not open a popup of its own, so the latest
        // popup is still the same one.
        PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        cart.findViewById(R.id.shanchu).performClick();
        assertSame(shown, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        System.setProperty("mall.server", server);
        // The lifecycle round trip with the real address restored makes the screen load its list;
        // only one line fits in 150dp.
        controller.pause().stop().restart().start().resume();
        settle();

        RecyclerView lines = cart.findViewById(R.id.rc_shopcar);
        assertEquals(1, lines.getChildCount());
        cart.findViewById(R.id.checkBox).performClick();
        settle();
        row(lines, "清泉饮用水550ml").findViewById(R.id.item_checkBox).performClick();
        cart.findViewById(R.id.checkBox).performClick();
        settle();
        assertEquals("￥63.00 去结算(2)", totals(cart));

        // Reloading against the closed port again and then checking out gives 结算失败. The property
        // is restored before the assertion so a failure cannot leave it pointing at the closed
        // port.
        System.setProperty("mall.server", "127.0.0.1:1");
        controller.pause().stop().restart().start().resume();
        settle();
        cart.findViewById(R.id.tv_Settlement).performClick();
        settle();
        System.setProperty("mall.server", server);
        assertEquals("结算失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cartQuantityPastTheLimitIsRefused() throws Exception {
        Activity main = mainScreen("13800000000", "123456");
        // The mineral water has a limit of 5. Typing 6 in the cart is refused with the limit note,
        // and the count stays at 1.
        row(main.findViewById(R.id.recycle_new), "山谷天然矿泉水1.5L").findViewById(R.id.iv_addshopcart).performClick();
        settle();
        main.findViewById(R.id.ll_shoppingcart).performClick();
        settle();
        View water = row(main.findViewById(R.id.rc_shopcar), "山谷天然矿泉水1.5L");
        water.findViewById(R.id.count).performClick();
        keypad("6");
        settle();
        assertEquals("本商品限购数目为:5件 1", ShadowToast.getTextOfLatestToast() + " " + ((TextView) water.findViewById(R.id.count)).getText());

        // This post sets 6 units on the server directly, bypassing the app's limit check, so the
        // cart opens with a count above the limit.
        StartApp.post("addToCart", "userId=1&goodsId=102&goodsSpecId=1021&goodsNum=6&flag=0");
        Activity cart = open(new Intent(main, ShopCarActivity.class));
        // The toast count is taken before focusing, so the assertion below counts only the toasts
        // caused by focus and relayout.
        int toasts = ShadowToast.shownToastCount();
        View count = row(cart.findViewById(R.id.rc_shopcar), "山谷天然矿泉水1.5L").findViewById(R.id.count);
        count.requestFocus();
        settle();
        // the limit's note on taking the focus and on losing it (the list is laid anew), and no refusal from the server
        assertEquals("5 " + (toasts + 2), ((TextView) count).getText() + " " + ShadowToast.shownToastCount());
    }

    /** The counts that list rows show, joined by spaces. */
    static String counts(View... rows) {
        // The separator goes before every count except the first, so rows showing 2 and 1 give "2
        // 1"; no rows gives an empty string.
        StringBuilder counts = new StringBuilder();
        for (View row : rows) {
            counts.append(counts.length() > 0 ? " " : "").append(((TextView) row.findViewById(R.id.count)).getText());
        }
        return counts.toString();
    }

    /**
     * This joins the total money and the checkout button label into one string, such as "￥52.00
     * 去结算(1)", so a single assertion covers both.
     */
    static String totals(Activity screen) {
        return text(screen, R.id.tv_totle_money) + " " + text(screen, R.id.tv_Settlement);
    }

    /**
     * startAs returns the screens it opened in order; after settle the last one is the main
     * screen.
     */
    static Activity mainScreen(String phone, String password) throws Exception {
        List<Activity> screens = StartApp.startAs(phone, password);
        settle();
        return screens.get(screens.size() - 1);
    }

    /** The list row that shows the goods name. */
    static View row(RecyclerView rows, String goodsName) {
        // Only rows that are laid out are children, so a row scrolled off the screen is not found.
        // The first match wins.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (StartApp.texts(rows.getChildAt(i)).contains(goodsName)) {
                return rows.getChildAt(i);
            }
        }
        // The error lists every text in the list, so a missing row shows what was on screen
        // instead.
        throw new AssertionError(goodsName + " not in " + StartApp.texts(rows));
    }

    /** Types the digits on the number pad popup that is showing, then its OK key. */
    static void keypad(String digits) {
        // The pad must already be showing, because this reads the latest popup window.
        GridView keys = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gridview);
        for (char digit : (digits + "k").toCharArray()) {
            // Keys 1 to 9 are at grid positions 0 to 8, 0 is at 10 and OK at 11, so "21" clicks
            // positions 1, 0 and then 11.
            int key = digit == 'k' ? 11 : digit == '0' ? 10 : digit - '1';
            keys.performItemClick(null, key, key);
        }
    }
}
