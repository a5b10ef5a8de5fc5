package com.callano.mall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.callano.mall.activity.AcailabieActivity;
import com.callano.mall.activity.AddaddressActivity;
import com.callano.mall.activity.AddressActivity;
import com.callano.mall.activity.CaiYiDaiActivity;
import com.callano.mall.activity.ConfirmpaymentActivity;
import com.callano.mall.activity.EditAddressActivity;
import com.callano.mall.activity.ManageaddressActivity;
import com.callano.mall.activity.MyOrderActivity;
import com.callano.mall.activity.OrderEvaluationActivity;
import com.callano.mall.activity.OrderSuccessfulActivity;
import com.callano.mall.activity.OrderdetailsActivity;
import com.callano.mall.activity.ProductDetailsActivity;
import com.callano.mall.activity.ProductListActivity;
import com.callano.mall.activity.SaltUrlActivity;
import com.callano.mall.activity.YiBaoActivity;
import com.callano.mall.backend.MallServer;
import com.callano.mall.entity.Settlement;
import com.callano.mall.utils.FirstEvent;
import com.callano.mall.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.callano.mall.wheelview.WheelView;

import org.greenrobot.eventbus.EventBus;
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
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import static com.callano.mall.StartApp.popup;
import static com.callano.mall.StartApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /**
     * Runs before every test, not once per class, so each test starts the backend again, records
     * its address in the mall.server property and clears EventBus's default bus.
     */
    @Before
    public void startServer() throws Exception {
        StartApp.startServer();
    }

    @After
    public void stopServer() throws Exception {
        MallServer.stop();
    }

    @Test
    public void confirmOrderWithAnotherAddressACouponAndOfflinePayShowsTheOrder() throws Exception {
        // Starts as the seeded user and goes through checkout, so the confirm screen opens with
        // the default address already filled in.
        Activity confirm = checkout();
        assertTrue(StartApp.texts(confirm.findViewById(R.id.songhuodizhi)).contains("收货人: 王小明"));

        confirm.findViewById(R.id.songhuodizhi).performClick();
        Activity address = open(AddressActivity.class);
        ListView rows = (ListView) address.findViewById(R.id.rv_address);
        // Builds the adapter's view for position 1, the second address, instead of taking an
        // attached child, then clicks it. This works only as long as the adapter sets the row's
        // click listener while getView builds it.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.ll_address).performClick();
        settle();
        assertEquals("王小红", text(confirm, R.id.name));

        confirm.findViewById(R.id.jinruyouhuiquan).performClick();
        Activity coupons = open(AcailabieActivity.class);
        ListView couponRows = (ListView) coupons.findViewById(R.id.lv_mycoupon);
        // The coupon list must hold exactly one coupon. Using it returns to the confirm screen,
        // whose amount to pay must then read 105.00.
        assertEquals(1, couponRows.getAdapter().getCount());
        couponRows.getAdapter().getView(0, null, couponRows).findViewById(R.id.shiyongyouhuiquan).performClick();
        settle();
        assertEquals("￥105.00", text(confirm, R.id.shifukuan));

        confirm.findViewById(R.id.peisongshijian).performClick();
        ListView times = (ListView) popup().findViewById(R.id.lv_list);
        // Chooses the second slot, position 1, of the delivery-time popup; the confirm screen's
        // time text must then show that slot.
        times.performItemClick(null, 1, 1);
        assertEquals("明天 14:00-18:00", text(confirm, R.id.shijian));

        // The product-list screen opened from the confirm screen must show the count text for 5
        // goods in all.
        confirm.findViewById(R.id.tv_ProductList).performClick();
        assertTrue(StartApp.texts(open(ProductListActivity.class).getWindow().getDecorView()).contains("共5件商品"));

        // Submitting shows a confirm popup, and only accepting it sends the order. The success
        // screen then states offline payment of 105.00, awaiting shipment.
        confirm.findViewById(R.id.tv_Settlement).performClick();
        popup().findViewById(R.id.tv_define).performClick();
        Activity success = open(OrderSuccessfulActivity.class);
        settle();
        assertEquals("线下支付，应付105.00元，等待发货", text(success, R.id.tv_orderText));

        success.findViewById(R.id.bt_order).performClick();
        // The details screen must show the awaiting-shipment status, the second receiver chosen
        // above, the 10.00 coupon deduction and the 105.00 total. The whole text list is the
        // failure message, so a failure shows what was found instead.
        Activity details = open(OrderdetailsActivity.class);
        settle();
        List<String> shown = StartApp.texts(details.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("待发货", "收货人: 王小红", "-¥10.00", "¥105.00")));

        // Cancelling takes two confirmations. The first popup asks to cancel; since the order used
        // a coupon, a second popup warns that the coupon is voided as well. Only accepting that
        // second popup sends the cancel.
        details.findViewById(R.id.tv_bottom_one).performClick();
        popup().findViewById(R.id.tv_define).performClick();
        settle();
        assertEquals("该订单使用了优惠券，取消后优惠券将一并作废，确定取消吗？", text(popup(), R.id.tv_select));
        popup().findViewById(R.id.tv_define).performClick();
        settle();
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unitsPastAnActivitysLimitArePricedAtTheUsualPrice() throws Exception {
        // Index 2 of the screens that follow the launcher is the main screen. The product screen
        // for goods 105 is opened with the extras of an activity purchase.
        Activity main = StartApp.startAs("13800000000", "123456").get(2);
        Activity beer = StartApp.open(new Intent(main, ProductDetailsActivity.class)
                .putExtra("goodsid", "105").putExtra("listnum", "0").putExtra("scartids", "activtybuy"));
        beer.findViewById(R.id.et_goodsnum).performClick();
        // Types a quantity of 11 on the keypad, past the activity's limit. The cart total of
        // 517.00 over 2, and the same 517.00 on the confirm and success screens, are the expected
        // split pricing.
        CartTest.keypad("11");
        settle();
        main.findViewById(R.id.ll_shoppingcart).performClick();
        settle();
        assertEquals("￥517.00 去结算(2)", CartTest.totals(main));
        main.findViewById(R.id.tv_Settlement).performClick();
        Activity confirm = open(ConfirmpaymentActivity.class);
        assertEquals("￥517.00", text(confirm, R.id.shifukuan));
        submit(confirm, 0);
        assertEquals("线下支付，应付517.00元，等待发货", text(open(OrderSuccessfulActivity.class), R.id.tv_orderText));
    }

    @Test
    public void yibaoPayOpensThePayPageWhoseReturnShowsTheOrderUnpaid() throws Exception {
        Activity confirm = checkout();
        submit(confirm, 1);
        // The pay screen is built straight from the next started intent, without a settle. Its web
        // view must have loaded the pay page of order 4, the order just made.
        Intent pay = StartApp.nextStarted();
        Activity page = Robolectric.buildActivity(YiBaoActivity.class, pay).setup().get();
        WebView web = (WebView) page.findViewById(R.id.yibao);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/page/pay?orderId=4"));

        String back = "https://203.0.113.10/mall/extend/zgt-bz/php/callback.php?requestid=4";
        // Hands the return URL to the web view's client as if the pay page had gone there: first
        // the override check, then the page-finished callback. The order details screen then opens
        // and must still show the order as unpaid.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back);
        shadowOf(web).getWebViewClient().onPageFinished(web, back);
        Activity details = open(OrderdetailsActivity.class);
        settle();
        assertEquals("待付款", text(details, R.id.tv_status));
    }

    @Test
    public void creditPayOpensThePayPageAndAgainFromTheOrderItsReturnShowsTheOrderUnpaid() throws Exception {
        Activity confirm = checkout();
        submit(confirm, 2);
        // Pay row 2 also opens YiBaoActivity, on the same pay page of order 4.
        Activity page = open(YiBaoActivity.class);
        assertTrue(shadowOf((WebView) page.findViewById(R.id.yibao)).getLastLoadedUrl().endsWith("/page/pay?orderId=4"));

        // meTab starts the app again as the same user, so this main screen is a new one. Its
        // pending-payment entry opens the order list, and the first order there is the one just
        // made.
        meTab().findViewById(R.id.ll_pre_payment).performClick();
        Activity orders = open(MyOrderActivity.class);
        row(shownPage(orders), 0).findViewById(R.id.ll_order).performClick();
        Activity details = open(OrderdetailsActivity.class);
        // The details screen's second bottom button pays again, this time through
        // CaiYiDaiActivity, which loads the same pay page.
        details.findViewById(R.id.tv_bottom_two).performClick();
        Activity credit = open(CaiYiDaiActivity.class);
        WebView web = (WebView) credit.findViewById(R.id.yibao);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/page/pay?orderId=4"));
        String back = "https://203.0.113.10/newcaiba/index.php/home/index/back_url?orderId=4";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back);
        shadowOf(web).getWebViewClient().onPageFinished(web, back);
        assertEquals("待付款", text(open(OrderdetailsActivity.class), R.id.tv_status));
    }

    @Test
    public void alipayComesBackUnpaidAndWechatsAnswerIsShown() throws Exception {
        Activity confirm = checkout();
        submit(confirm, 3);
        // Settles repeatedly until the confirm screen is finishing, for at most 10 seconds of real
        // time. The settle after the loop lets the failure toast be recorded.
        for (long end = System.currentTimeMillis() + 10000; !confirm.isFinishing() && System.currentTimeMillis() < end; ) {
            settle();
        }
        settle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isFinishing());

        // A WeChat pay answer of user cancel is handed straight to WXPayEntryActivity.onResp. The
        // screen must show the cancel toast and finish.
        PayResp answer = new PayResp();
        answer.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WXPayEntryActivity wechat = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
        wechat.onResp(answer);
        settle();
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertTrue(wechat.isFinishing());
    }

    @Test
    public void submittingWithNoAddressIsRefused() throws Exception {
        Activity main = meTab();
        main.findViewById(R.id.ll_address).performClick();
        Activity addresses = open(ManageaddressActivity.class);
        // Deletes the first row twice, confirming each delete in its popup. For this user that
        // leaves no address, as the confirm screen's empty address label below shows.
        for (int i = 0; i < 2; i++) {
            row(addresses, R.id.rv_maddress, 0).findViewById(R.id.tv_del).performClick();
            popup().findViewById(R.id.tv_define).performClick();
            settle();
        }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        // Reuses this main screen rather than starting the app again, so the cart comes from the
        // same session.
        Activity confirm = checkout(main);
        assertEquals("收货地址: ", text(confirm, R.id.address));
        // A delivery time is chosen so the missing address is the only thing left to refuse. No
        // confirm popup is accepted; the submit itself must show the choose-address toast.
        confirm.findViewById(R.id.peisongshijian).performClick();
        ((ListView) popup().findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
        confirm.findViewById(R.id.tv_Settlement).performClick();
        settle();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCheckoutWithNoEarlierDeliveryTimeOpensAndASubmitThatFailsCanBeSentAgain() throws Exception {
        // Copies the confirm screen's intent, clears the last delivery time in its Settlement
        // extra and opens it again. The screen must still open, with an empty time text.
        Intent again = new Intent(checkout().getIntent());
        Settlement settlement = (Settlement) again.getSerializableExtra("intn");
        settlement.setLastDeliveryTime(null);
        Activity confirm = StartApp.open(again.putExtra("intn", settlement));
        assertEquals("", text(confirm, R.id.shijian));

        // The submit runs while mall.server points at an unreachable port, so its request fails.
        // Afterwards the last dialog must be closed, and a second submit, with time and pay choice
        // still set, must reach the success screen.
        StartApp.failing(() -> {
            submit(confirm, 0);
            settle();
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        confirm.findViewById(R.id.tv_Settlement).performClick();
        popup().findViewById(R.id.tv_define).performClick();
        assertEquals(OrderSuccessfulActivity.class.getName(), StartApp.nextStarted().getComponent().getClassName());
    }

    @Test
    public void myOrdersPayAgainCancelReceiveReviewAndTheReceipt() throws Exception {
        meTab().findViewById(R.id.order_rl).performClick();
        Activity orders = open(MyOrderActivity.class);
        // Checks the first order's first eight texts: its number, awaiting-payment status, unit
        // count 1, paid 90.00, and the cancel and pay buttons. Later texts of the row are not
        // checked.
        assertEquals(Arrays.asList("订单号:20240310090003", "待付款", "共", "1", "件商品  实付款:", "¥90.00", "取消订单", "付款"),
                StartApp.texts(row(shownPage(orders), 0)).subList(0, 8));
        // The page already holds every order, so loading more only shows the no-more toast.
        swipeUp(shownPage(orders));
        assertEquals("没有更多商品了", ShadowToast.getTextOfLatestToast());

        row(shownPage(orders), 0).findViewById(R.id.tv_bottom_two).performClick();
        Activity pay = open(YiBaoActivity.class);
        assertTrue(shadowOf((WebView) pay.findViewById(R.id.yibao)).getLastLoadedUrl().endsWith("/page/pay?orderId=3"));
        // After this unpaid order is cancelled, the first row is an order awaiting receipt. Its
        // second button confirms receipt.
        row(shownPage(orders), 0).findViewById(R.id.tv_bottom_one).performClick();
        popup().findViewById(R.id.tv_define).performClick();
        settle();
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        assertEquals("待收货", text(row(shownPage(orders), 0), R.id.tv_type));
        row(shownPage(orders), 0).findViewById(R.id.tv_bottom_two).performClick();
        settle();
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
        // Reloads the first page. On cancelled or reviewed rows the second button must do nothing
        // visible: the last toast stays the receipt one and no screen is started.
        pullDown(shownPage(orders));
        // The bound is the number of attached rows, so only rows currently on screen are tried.
        for (int i = 0; i < ((ViewGroup) shownPage(orders).findViewById(R.id.recycler_view_test_rv)).getChildCount(); i++) {
            if (Arrays.asList("订单取消", "已评价").contains(text(row(shownPage(orders), i), R.id.tv_type))) {
                row(shownPage(orders), i).findViewById(R.id.tv_bottom_two).performClick();
            }
        }
        settle();
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ((TabLayout) orders.findViewById(R.id.tl_myorder)).getTabAt(4).select();
        // Tab 4 lists the orders to review; its first order is the one reviewed below.
        settle();
        View toReview = shownPage(orders);
        assertEquals("订单号:20240305150002", text(row(toReview, 0), R.id.ddh));
        row(toReview, 0).findViewById(R.id.tv_bottom_two).performClick();
        Activity review = open(OrderEvaluationActivity.class);
        row(review, R.id.recycler, 0).performClick();
        // The first cell of the photo grid starts an activity for a result. The answer is an 8 by
        // 8 PNG written to the cache dir, returned as a file URI the way a picker would.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shelf.png");
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        // The result must answer the very intent the screen started, taken from
        // getNextStartedActivityForResult.
        shadowOf(review).receiveResult(shadowOf(review).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        ((RatingBar) review.findViewById(R.id.m_ratingBar_peisong)).setRating(4);
        ((EditText) review.findViewById(R.id.feedback_et)).setText("送货很快");
        review.findViewById(R.id.tijiao).performClick();
        settle();
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());

        ((TabLayout) orders.findViewById(R.id.tl_myorder)).getTabAt(0).select();
        settle();
        View all = shownPage(orders);
        // On the all tab, the first two rows must be the cancelled order and the one just
        // reviewed. The reviewed one's receipt button opens the receipt page of order 2.
        assertEquals(Arrays.asList("订单取消", "已评价"), Arrays.asList(text(row(all, 0), R.id.tv_type), text(row(all, 1), R.id.tv_type)));
        row(all, 1).findViewById(R.id.ll_order).performClick();
        Activity details = open(OrderdetailsActivity.class);
        assertEquals("已评价", text(details, R.id.tv_status));
        details.findViewById(R.id.tv_bottom_dingdanxiaopiao).performClick();
        Activity receipt = open(SaltUrlActivity.class);
        assertTrue(shadowOf((WebView) receipt.findViewById(R.id.wv_adv)).getLastLoadedUrl().endsWith("/page/receipt?orderId=2"));
    }

    @Test
    public void myOrdersTabShowsOnlyItsOrdersAndALoadThatFailedIsTakenAgain() throws Exception {
        Activity main = meTab();
        // Built from an intent made here with id 0 rather than from a click. Selecting tab 1 and
        // then tab 3 must leave only tab 3's single order on the shown page.
        Activity orders = Robolectric.buildActivity(MyOrderActivity.class, new Intent(main, MyOrderActivity.class).putExtra("id", "0")).setup().get();
        ((TabLayout) orders.findViewById(R.id.tl_myorder)).getTabAt(1).select();
        ((TabLayout) orders.findViewById(R.id.tl_myorder)).getTabAt(3).select();
        settle();
        assertEquals(1, ((RecyclerView) shownPage(orders).findViewById(R.id.recycler_view_test_rv)).getAdapter().getItemCount());
        assertEquals("订单号:20240305150002", text(row(shownPage(orders), 0), R.id.ddh));

        // The first load of the next page fails on the unreachable server and shows the
        // network-failure toast. The same swipe with the server back must load again and end with
        // the no-more toast.
        StartApp.failing(() -> swipeUp(shownPage(orders)));
        assertEquals("网络连接失败,请检查网络!", ShadowToast.getTextOfLatestToast());
        swipeUp(shownPage(orders));
        assertEquals("没有更多商品了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addressesSetDefaultDeleteAddAndEdit() throws Exception {
        meTab().findViewById(R.id.ll_address).performClick();
        // Keeps the controller, not just the activity, so manage.pause().resume() can run the
        // screen's resume again. The list is rebuilt there after each change made on another
        // screen.
        ActivityController<ManageaddressActivity> manage = controller(ManageaddressActivity.class);
        Activity addresses = manage.get();
        assertEquals(Arrays.asList("收货人: 王小明", "13800000000", "收货地址: 浙江省杭州市西湖区幸福路88号", "[默认地址]", "编辑", "删除"),
                StartApp.texts(row(addresses, R.id.rv_maddress, 0)));
        // After the select event is posted to the default bus and the screen is paused and
        // resumed, the list must hold two rows. The second row's checkbox then makes that row the
        // default.
        EventBus.getDefault().post(new FirstEvent("select"));
        manage.pause().resume();
        settle();
        assertEquals(2, ((RecyclerView) addresses.findViewById(R.id.rv_maddress)).getAdapter().getItemCount());
        row(addresses, R.id.rv_maddress, 1).findViewById(R.id.cb_select).performClick();
        settle();
        assertEquals("[默认地址]", text(row(addresses, R.id.rv_maddress, 1), R.id.tv_set));

        addresses.findViewById(R.id.tv_add_address).performClick();
        Activity add = open(AddaddressActivity.class);
        ((EditText) add.findViewById(R.id.et_username)).setText("赵六");
        ((EditText) add.findViewById(R.id.et_userphone)).setText("13600000000");
        ((EditText) add.findViewById(R.id.et_address)).setText("江北路1号");
        add.findViewById(R.id.xxdz_rl).performClick();
        // The region picker is a popup of wheels. Province item 2 and city item 1, confirmed,
        // together with the street typed above, give the address shown on the third row after the
        // reload.
        View picker = popup();
        ((WheelView) picker.findViewById(R.id.pop_change_address_province)).setCurrentItem(2);
        ((WheelView) picker.findViewById(R.id.pop_change_address_city)).setCurrentItem(1);
        picker.findViewById(R.id.pop_change_address_sure).performClick();
        add.findViewById(R.id.save).performClick();
        settle();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        manage.pause().resume();
        settle();
        assertEquals("收货地址: 浙江省宁波市海曙区江北路1号", text(row(addresses, R.id.rv_maddress, 2), R.id.tv_address));

        // Deleting the first row leaves the other seeded address first. Its edit screen must show
        // that address's phone, and the new receiver name must come first after a reload.
        row(addresses, R.id.rv_maddress, 0).findViewById(R.id.tv_del).performClick();
        popup().findViewById(R.id.tv_define).performClick();
        settle();
        row(addresses, R.id.rv_maddress, 0).findViewById(R.id.tv_edit).performClick();
        ActivityController<EditAddressActivity> edit = controller(EditAddressActivity.class);
        assertEquals("13700000000", text(edit.get(), R.id.et_phone));
        ((EditText) edit.get().findViewById(R.id.et_addressee)).setText("王小红店");
        edit.get().findViewById(R.id.save).performClick();
        settle();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        manage.pause().resume();
        settle();
        assertEquals(Arrays.asList("收货人: 王小红店", "收货人: 赵六"), Arrays.asList(text(row(addresses, R.id.rv_maddress, 0), R.id.tv_mname),
                text(row(addresses, R.id.rv_maddress, 1), R.id.tv_mname)));
    }

    @Test
    public void addAddressRefusesABadPhoneAndEmptyFields() throws Exception {
        meTab().findViewById(R.id.ll_address).performClick();
        open(ManageaddressActivity.class).findViewById(R.id.tv_add_address).performClick();
        Activity add = open(AddaddressActivity.class);
        ((EditText) add.findViewById(R.id.et_userphone)).setText("1380000");
        // Save checks fields in a fixed order. A 7-digit phone is refused first, even with name
        // and region empty; then the missing receiver, then the missing region. Each fix moves the
        // refusal to the next check.
        add.findViewById(R.id.save).performClick();
        settle();
        assertEquals("请填写正确手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_userphone)).setText("13800000000");
        add.findViewById(R.id.save).performClick();
        settle();
        assertEquals("收件人不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_username)).setText("赵六");
        add.findViewById(R.id.save).performClick();
        settle();
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
    }

    /** The main screen of the seeded user with the me tab shown. */
    private static Activity meTab() throws Exception {
        Activity main = StartApp.startAs("13800000000", "123456").get(2);
        main.findViewById(R.id.ll_my).performClick();
        settle();
        return main;
    }

    /** Submits the confirm screen with the first delivery time and the pay method of that row. */
    private static void submit(Activity confirm, int payRow) throws Exception {
        // Always takes the first delivery slot. In these tests, pay row 0 gives offline pay, rows
        // 1 and 2 open the pay page, and row 3 is Alipay.
        confirm.findViewById(R.id.peisongshijian).performClick();
        ((ListView) popup().findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
        ((ViewGroup) confirm.findViewById(R.id.rv_pay)).getChildAt(payRow).findViewById(R.id.cb_pay).performClick();
        // Submitting shows a confirm popup, and only accepting it sends the order.
        confirm.findViewById(R.id.tv_Settlement).performClick();
        popup().findViewById(R.id.tv_define).performClick();
    }

    /** The seeded user's cart, all lines chosen and one line raised, checked out: the confirm screen. */
    private static Activity checkout() throws Exception {
        return checkout(StartApp.startAs("13800000000", "123456").get(2));
    }

    private static Activity checkout(Activity main) throws Exception {
        main.findViewById(R.id.ll_shoppingcart).performClick();
        settle();
        // Only the first attached cart line is raised, by two units. There is a settle after each
        // click so each change is answered before the next.
        View firstLine = ((ViewGroup) main.findViewById(R.id.rc_shopcar)).getChildAt(0);
        firstLine.findViewById(R.id.tvAdd).performClick();
        settle();
        firstLine.findViewById(R.id.tvAdd).performClick();
        settle();
        // The select-all box is clicked twice: it ends as it began, and its handler has run for
        // both states.
        main.findViewById(R.id.checkBox).performClick();
        main.findViewById(R.id.checkBox).performClick();
        main.findViewById(R.id.tv_Settlement).performClick();
        Activity confirm = open(ConfirmpaymentActivity.class);
        settle();
        return confirm;
    }

    private static Activity open(Class<? extends Activity> type) throws InterruptedException {
        return controller(type).get();
    }

    private static <T extends Activity> ActivityController<T> controller(Class<T> type) throws InterruptedException {
        Intent next = StartApp.nextStarted();
        // Fails with the expected and actual screen names when the app opened another screen. When
        // it opened none, next is null and the comparison with null keeps that from becoming a
        // NullPointerException.
        assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
        // setup takes the screen through create, start, resume and becoming visible. The settle
        // after it lets its first requests answer.
        ActivityController<T> screen = Robolectric.buildActivity(type, next).setup();
        settle();
        return screen;
    }

    private static View row(Activity screen, int listId, int index) {
        // getChildAt counts only attached child views, so index is a position among the rows on
        // screen, not an adapter position.
        return ((ViewGroup) screen.findViewById(listId)).getChildAt(index);
    }

    /** The page of MyOrderActivity's pager that is on screen: its page views are kept by tab. */
    private static View shownPage(Activity orders) throws Exception {
        // Reads MyOrderActivity's private views array by reflection. Indexing it by the pager's
        // current item follows any tab selection; renaming the field or changing its type breaks
        // this.
        Field views = MyOrderActivity.class.getDeclaredField("views");
        views.setAccessible(true);
        return ((View[]) views.get(orders))[((ViewPager) orders.findViewById(R.id.vp_myorder)).getCurrentItem()];
    }

    /** A row of the order list on a page of MyOrderActivity's pager. */
    private static View row(View page, int index) {
        return ((ViewGroup) page.findViewById(R.id.recycler_view_test_rv)).getChildAt(index);
    }

    /** The list scrolled to its end and a finger drawn up it: the refresh layout loads the next page. */
    private static void swipeUp(View page) throws InterruptedException {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recycler_view_test_rv);
        // Scrolls to the last row first, so the drag that follows starts from the end of the list.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        View refresh = page.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        // An upward drag of 900 pixels at x 100, from y 1000 to y 100 over 150 ms, timed from the
        // current uptime.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 1000, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 100, 0));
        settle();
        // Scrolls back to the top so that row(page, 0) is again the first order.
        list.scrollToPosition(0);
        settle();
    }

    /** A finger drawn down the list at its top: the refresh layout loads the first page again. */
    private static void pullDown(View page) throws InterruptedException {
        View refresh = page.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        // A downward drag of 900 pixels from y 100 to y 1000, made with the list at its top.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 500, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 1000, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 1000, 0));
        settle();
    }

    /**
     * Searches the screen's own window from its decor view. Popup content is read through popup()
     * instead.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        // Fails if the id is not found or names a view that is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
