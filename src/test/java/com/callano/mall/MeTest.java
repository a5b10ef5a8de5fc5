/*
 * Robolectric tests that log in against a local MallServer and drive the main screen's me tab and
 * the screens it opens. They check what those screens show and which activities they start. Every
 * test gets a fresh server and login from logIn, uses the last started activity as main, and stops
 * the server in stopServer. Results arrive asynchronously, so most checks poll with
 * StartApp.await. Blocks run under StartApp.failing expect the network-failure toast, and the same
 * action is then repeated outside it. The helpers meTab, clickOpens, texts, pullUp and find turn
 * clicks, gestures and view-tree searches into intents, strings and views.
 */
package com.callano.mall;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.callano.mall.activity.BeComeMenberActivity;
import com.callano.mall.activity.CollectionActivity;
import com.callano.mall.activity.FeedBackActivity;
import com.callano.mall.activity.InputActivity;
import com.callano.mall.activity.IntegralActivity;
import com.callano.mall.activity.MainActivity;
import com.callano.mall.activity.ManageaddressActivity;
import com.callano.mall.activity.MemberActivity;
import com.callano.mall.activity.MemberSystemActivity;
import com.callano.mall.activity.MyAccounutActivity;
import com.callano.mall.activity.MyCouponActivity;
import com.callano.mall.activity.MyOrderActivity;
import com.callano.mall.activity.MyfootprintsActivity;
import com.callano.mall.activity.NewsActivity;
import com.callano.mall.activity.ProductDetailsActivity;
import com.callano.mall.activity.ServiceCenterActivity;
import com.callano.mall.activity.ServiceCenterItemActivity;
import com.callano.mall.activity.ShareActivity;
import com.callano.mall.activity.SignActivity;
import com.callano.mall.activity.SiteActivity;
import com.callano.mall.activity.TicketCenterActivity;
import com.callano.mall.activity.YiBaoActivity;
import com.callano.mall.backend.MallServer;
import com.callano.mall.fragment.MyFragment;
import com.callano.mall.fragment.ShoppingFragment;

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

import java.util.List;

import cn.bingoogolapple.badgeview.BGABadgeImageView;
import cn.bingoogolapple.badgeview.BGABadgeTextView;
import cn.jpush.android.api.JPushInterface;

import static com.callano.mall.StartApp.await;
import static com.callano.mall.StartApp.failing;
import static com.callano.mall.StartApp.open;
import static com.callano.mall.StartApp.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric supplies the shadows used throughout: started-activity queues, toasts, dialogs,
 * popup windows and WebView loads.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    /**
     * Holds the last activity returned by StartApp.startAs, which is the screen every test clicks
     * on. Each test's logIn replaces it.
     */
    private Activity main;

    @Before
    public void logIn() throws Exception {
        // The server has to be up before startAs, because logging in goes through it.
        StartApp.startServer();
        List<Activity> screens = StartApp.startAs("13800000000", "123456");
        // Takes the last element, so this throws if startAs returns an empty list.
        main = screens.get(screens.size() - 1);
    }

    @After
    public void stopServer() {
        // Runs after each test, so every test starts against a server that StartApp.startServer
        // has just started.
        MallServer.stop();
    }

    /**
     * Covers the me tab's user data, order badges and ten link targets. It then covers the profile
     * flow: pick, crop, refused blank shopkeeper, accepted edit. Last, it checks that the reloaded
     * user carries the new shopkeeper and avatar.
     */
    @Test
    public void meTabShowsTheUserAndItsLinksAndTheProfileTakesANewAvatar() throws Exception {
        meTab();
        assertTrue(texts(main).contains("小明便利店"));
        assertTrue(texts(main).contains("优惠券  2"));
        assertTrue(texts(main).contains("浙江省杭州市西湖区"));
        // The first two badge views must read "1", and the third must show no badge at all.
        assertEquals("1", ((BGABadgeImageView) main.findViewById(R.id.dafukuan)).getBadgeViewHelper().getBadgeText());
        assertEquals("1", ((BGABadgeImageView) main.findViewById(R.id.daishouhuo)).getBadgeViewHelper().getBadgeText());
        assertFalse(((BGABadgeImageView) main.findViewById(R.id.dafahuo)).isShowBadge());
        // This array and screens are parallel, ten entries each: links[i] must open screens[i].
        // Both order_rl and ll_pre_payment map to MyOrderActivity.
        int[] links = {R.id.ll_collection, R.id.ll_address, R.id.yhq_num, R.id.order_rl, R.id.ll_pre_payment, R.id.ll_service,
                R.id.caiyidai, R.id.rl_share, R.id.feedback_rl, R.id.rl_site};
        Class<?>[] screens = {CollectionActivity.class, ManageaddressActivity.class, MyCouponActivity.class, MyOrderActivity.class,
                MyOrderActivity.class, ServiceCenterActivity.class, MyfootprintsActivity.class, ShareActivity.class,
                FeedBackActivity.class, SiteActivity.class};
        for (int i = 0; i < links.length; i++) {
            // Works because meTab cleared the started-activity queue, so the next started intent
            // is the one this click produced.
            assertEquals(screens[i].getName(), clickOpens(main, links[i]).getComponent().getClassName());
        }

        Activity profile = open(clickOpens(main, R.id.personalinfo));
        assertTrue(texts(profile).contains("便利店"));
        // The avatar click shows an alert dialog. Choosing tv_pick_photo starts an ACTION_PICK
        // request for a result.
        profile.findViewById(R.id.iv_avatar).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_pick_photo).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returning a content Uri for the pick makes the profile start a crop request next.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A 150×150 blue bitmap comes back as the crop result's "data" extra, which stands in for
        // the cropped image.
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.BLUE);
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        ((EditText) profile.findViewById(R.id.et_shopkeeper)).setText("");
        profile.findViewById(R.id.submit).performClick();
        // A blank shopkeeper must be refused: the latest dialog is not showing and the profile
        // stays open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(profile.isFinishing());
        ((EditText) profile.findViewById(R.id.et_shopkeeper)).setText("王大明");
        profile.findViewById(R.id.submit).performClick();
        // The valid edit is accepted once the profile finishes and the success toast appears.
        await(() -> profile.isFinishing() && "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        main.findViewById(R.id.ll_home).performClick(); // the me tab reloads the user when it is hidden
        // Idling the main looper runs the work posted by the tab switch before the me tab is
        // opened again.
        shadowOf(Looper.getMainLooper()).idle();
        meTab();
        // A one-element array lets the lambda store the intent it opened, so the avatar check
        // after await can read it.
        Intent[] reopened = new Intent[1];
        // Each poll clicks again, so the test passes once the reload has delivered the new
        // shopkeeper to the profile intent.
        await(() -> "王大明".equals((reopened[0] = clickOpens(main, R.id.personalinfo)).getStringExtra("shopkeeper")));
        // The avatar URL now points at an uploaded avatar path rather than the earlier one.
        assertTrue(reopened[0].getStringExtra("userphoto").contains("/img/avatar_1_"));
    }

    /**
     * Builds a second MainActivity with main's intent and opens the cart tab, then the me tab. It
     * destroys the activity while replies are pending and requires that neither tab's fragment
     * stays registered on the default EventBus.
     */
    @Test
    public void leavingTheAppWhileTheMeTabLoadsReleasesItAndTheCartTab() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        Activity screen = controller.get();
        screen.findViewById(R.id.ll_shoppingcart).performClick();
        // Lets the cart tab finish loading before the me tab is shown.
        StartApp.settle();
        screen.findViewById(R.id.ll_my).performClick();
        // Forces the me tab transaction to run now, so getFragments includes its fragment.
        screen.getFragmentManager().executePendingTransactions();
        // Captured before destruction so the same fragment objects can be checked afterwards.
        List<Fragment> tabs = screen.getFragmentManager().getFragments();
        controller.pause().stop().destroy(); // the user leaves before the me tab's answers arrive
        // Lets the late server answers arrive after destroy, which is when an unregistered
        // subscriber would matter.
        StartApp.settle();
        for (Fragment tab : tabs) {
            if (tab instanceof MyFragment || tab instanceof ShoppingFragment) {
                // The fragment's class name is the failure message, showing which tab is still
                // registered.
                assertFalse(tab.getClass().getSimpleName(), EventBus.getDefault().isRegistered(tab));
            }
        }
    }

    /**
     * Favourites: one row, paging with and without failure, opening a product, deleting to the
     * empty view. Footprints then list the products opened earlier.
     */
    @Test
    public void favouritesOpenPageAndDeleteAndFootprintsShowWhatWasOpened() throws Exception {
        meTab();
        Activity favourites = open(clickOpens(main, R.id.ll_collection));
        RecyclerView list = (RecyclerView) favourites.findViewById(R.id.rl_collection);
        // With a single favourite, the pull-up below can only end with the "no more" toast.
        await(() -> list.getAdapter().getItemCount() == 1 && texts(favourites).contains("山谷可乐330ml"));
        failing(() -> {
            pullUp(favourites.findViewById(R.id.refreshLayout));
            await(() -> "网络连接失败,请检查网络!".equals(ShadowToast.getTextOfLatestToast()));
        });
        pullUp(favourites.findViewById(R.id.refreshLayout));
        await(() -> "没有更多商品了".equals(ShadowToast.getTextOfLatestToast()));

        // Opening a favourite starts ProductDetailsActivity with goodsid "103". The intent is read
        // from the application's queue, not from the favourites activity.
        list.getChildAt(0).findViewById(R.id.ll_item).performClick();
        Intent product = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("103", product.getStringExtra("goodsid"));
        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        // Deleting the only row empties the adapter and makes rl_null visible.
        await(() -> list.getAdapter().getItemCount() == 0 && favourites.findViewById(R.id.rl_null).getVisibility() == View.VISIBLE);

        Activity footprints = open(clickOpens(main, R.id.caiyidai));
        // Both products must appear, including the one opened from favourites above.
        await(() -> texts(footprints).contains("清泉柠檬汽水500ml") && texts(footprints).contains("麦香苏打饼干"));
        failing(() -> {
            pullUp(footprints.findViewById(R.id.refreshLayout));
            await(() -> "网络连接失败,请检查网络!".equals(ShadowToast.getTextOfLatestToast()));
        });
        pullUp(footprints.findViewById(R.id.refreshLayout));
        await(() -> "没有更多商品了".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Adds goods 104 for user 1, giving two favourites, then deletes one row by its text. Adding
     * the remaining row must set its tv_count to "1".
     */
    @Test
    public void aFavouriteBelowADeletedOneAddsItself() throws Exception {
        StartApp.post("doFavorites", "userId=1&goodsid=104");
        meTab();
        Activity favourites = open(clickOpens(main, R.id.ll_collection));
        RecyclerView list = (RecyclerView) favourites.findViewById(R.id.rl_collection);
        await(() -> list.getAdapter().getItemCount() == 2);
        // CartTest.row finds the row by its text, so the check does not depend on row order.
        CartTest.row(list, "清泉柠檬汽水500ml").findViewById(R.id.tv_delete).performClick();
        await(() -> list.getAdapter().getItemCount() == 1);
        CartTest.row(list, "山谷可乐330ml").findViewById(R.id.iv_add).performClick();
        await(() -> "1".equals(((TextView) CartTest.row(list, "山谷可乐330ml").findViewById(R.id.tv_count)).getText().toString()));
    }

    /**
     * My coupons per status tab, then receiving a coupon in the ticket centre adds it to my
     * coupons.
     */
    @Test
    public void myCouponsByStatusAndACentreCouponReceivedJoinsThem() throws Exception {
        meTab();
        Activity coupons = open(clickOpens(main, R.id.yhq_num));
        await(() -> texts(coupons).contains("满100减10") && texts(coupons).contains("粮油满200减25"));
        ((TabLayout) coupons.findViewById(R.id.tl_coupon)).getTabAt(1).select();
        // vp_coupon's children are the tab pages. The poll scans every child instead of indexing
        // by tab.
        ViewGroup pages = (ViewGroup) coupons.findViewById(R.id.vp_coupon);
        await(() -> {
            for (int i = 0; i < pages.getChildCount(); i++) {
                RecyclerView page = find(pages.getChildAt(i), RecyclerView.class);
                // Passes once some page's list has exactly one row, and that row contains the
                // coupon expected for tab 1.
                if (page.getChildCount() == 1 && StartApp.texts(page).contains("满50减5")) {
                    return true;
                }
            }
            return false;
        });

        Activity centre = open(new Intent(main, TicketCenterActivity.class));
        RecyclerView offered = (RecyclerView) centre.findViewById(R.id.rl_ticket);
        // Polls until the adapter is set and three offers are laid out, since the list fills
        // asynchronously.
        await(() -> offered.getAdapter() != null && offered.getChildCount() == 3);
        offered.getChildAt(0).findViewById(R.id.ll_receive).performClick();
        await(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));

        Activity mine = open(clickOpens(main, R.id.yhq_num));
        // Reopening my coupons must show the newly received coupon alongside an existing one.
        await(() -> texts(mine).contains("新客满100减15") && texts(mine).contains("满100减10"));
    }

    /**
     * Selects tab 1 and then tab 2 before either answer arrives. After settling, the shown text
     * must be tab 2's empty message, with no coupon from tab 1.
     */
    @Test
    public void myCouponsTabShowsOnlyItsCouponsWhenChosenBeforeTheLastTabAnswers() throws Exception {
        // Built directly with Robolectric rather than through open, so the tab switches happen
        // before anything has loaded.
        Activity coupons = Robolectric.buildActivity(MyCouponActivity.class, new Intent(main, MyCouponActivity.class)).setup().get();
        ((TabLayout) coupons.findViewById(R.id.tl_coupon)).getTabAt(1).select();
        ((TabLayout) coupons.findViewById(R.id.tl_coupon)).getTabAt(2).select();
        StartApp.settle();
        assertTrue(texts(coupons).toString(), texts(coupons).contains("暂无优惠券") && !texts(coupons).contains("满50减5"));
    }

    /**
     * Offers already shown in the ticket centre are then changed on the server. Receiving them
     * must give the already-received toast and then the sold-out toast.
     */
    @Test
    public void aCouponTakenMeanwhileOrSoldOutIsRefused() throws Exception {
        Activity centre = open(new Intent(main, TicketCenterActivity.class));
        RecyclerView offered = (RecyclerView) centre.findViewById(R.id.rl_ticket);
        await(() -> offered.getAdapter() != null && offered.getChildCount() == 3);
        // meanwhile this user takes the first coupon on another device, another shop the last of the second
        post("newcaiba/index.php/home/index427/receiveCoupons", "userId=1&couponsId=11");
        // These server-side posts run after the list was shown, so the rows on screen are stale
        // when clicked.
        post("newcaiba/index.php/home/index427/receiveCoupons", "userId=2&couponsId=12");

        Thread.sleep(1000);
        offered.getChildAt(0).findViewById(R.id.ll_receive).performClick();
        await(() -> "您已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast()));
        Thread.sleep(1000);
        offered.getChildAt(1).findViewById(R.id.ll_receive).performClick();
        await(() -> "优惠券已领完".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Messages: opening a detail, deleting by long press, and read badges on reload. Then the
     * service centre's contact page and a valid feedback submission.
     */
    @Test
    public void messagesReadAndDeleteServiceCentreAndFeedback() throws Exception {
        Activity news = open(new Intent(main, NewsActivity.class));
        RecyclerView rows = (RecyclerView) news.findViewById(R.id.rl_news);
        await(() -> rows.getAdapter() != null && rows.getChildCount() == 3);
        // The detail opens ServiceCenterItemActivity, with the message title passed as the "title"
        // extra.
        rows.getChildAt(0).findViewById(R.id.rl_see_details).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ServiceCenterItemActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("优惠券到账", detail.getStringExtra("title"));
        // A long press shows a popup window, found through the application shadow. Its tv_del_news
        // removes the third message.
        rows.getChildAt(2).findViewById(R.id.layout_content).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_del_news).performClick();

        Activity later = open(new Intent(main, NewsActivity.class));
        RecyclerView left = (RecyclerView) later.findViewById(R.id.rl_news);
        await(() -> left.getAdapter() != null && left.getChildCount() == 2);
        // Both titles are joined with a space, so one assertion checks the two remaining rows and
        // their order.
        assertEquals("优惠券到账 订单已发货", ((TextView) left.getChildAt(0).findViewById(R.id.tv_title)).getText() + " "
                + ((TextView) left.getChildAt(1).findViewById(R.id.tv_title)).getText());
        // The message opened above no longer shows a badge, while the unopened one still does.
        assertFalse(((BGABadgeTextView) left.getChildAt(0).findViewById(R.id.btv_time)).isShowBadge());
        assertTrue(((BGABadgeTextView) left.getChildAt(1).findViewById(R.id.btv_time)).isShowBadge());

        meTab();
        Activity service = open(clickOpens(main, R.id.ll_service));
        // Waits for the click listener, which the service centre sets only after its data loads.
        await(() -> service.findViewById(R.id.rl_contact_us).hasOnClickListeners());
        Activity contact = open(clickOpens(service, R.id.rl_contact_us));
        assertTrue(texts(contact).contains("联系我们"));
        // The exact string, including the leading four spaces, must be among the texts.
        assertTrue(texts(contact).contains("    客服电话 400-800-6688，工作日 9:00-18:00"));

        Activity feedback = open(clickOpens(main, R.id.feedback_rl));
        ((EditText) feedback.findViewById(R.id.feedback_et)).setText("希望增加更多进口饮料的品种");
        feedback.findViewById(R.id.bt_submit).performClick();
        await(() -> feedback.isFinishing() && "提交成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A push received before the me tab was ever opened must still be counted in
     * SharedPreferences.
     */
    @Test
    public void aPushMessageIsCountedBeforeTheMeTabWasEverOpened() throws Exception {
        MyFragment.xiaoxi_sp = null; // as in a process that the push started
        // Sends a JPush message-received broadcast with a title and message.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_TITLE, "订单已发货").putExtra(JPushInterface.EXTRA_MESSAGE, "您的订单已发货"));
        // Idling the looper delivers the broadcast before the preference is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Reading with "0" as the default means a missing key fails the check, while a stored
        // count reads "1".
        assertEquals("1", RuntimeEnvironment.getApplication().getSharedPreferences("xiaoxi", Context.MODE_PRIVATE).getString("XIAOXI", "0"));
    }

    /**
     * Feedback text shorter than the required length gives the refusal toast and keeps the
     * activity open.
     */
    @Test
    public void feedbackTooShortIsRefused() throws Exception {
        Activity feedback = open(new Intent(main, FeedBackActivity.class));
        ((EditText) feedback.findViewById(R.id.feedback_et)).setText("太短了");
        feedback.findViewById(R.id.bt_submit).performClick();
        await(() -> "反馈内容大于十个字符".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());
    }

    /**
     * Membership details and the rules page, then buying the yearly plan. That starts
     * YiBaoActivity, whose WebView loads the pay page for the new order.
     */
    @Test
    public void membershipShowsTheMemberAndBuyingGoesToTheYiBaoPayPage() throws Exception {
        Activity member = open(new Intent(main, MemberActivity.class));
        await(() -> texts(member).contains("VIP20240001"));
        assertTrue(texts(member).contains("2024-01-01 - 2030-12-31"));
        assertTrue(texts(member).contains("续费会员"));
        Activity rules = open(clickOpens(member, R.id.tv_guize));
        assertEquals(MemberSystemActivity.class, rules.getClass());
        assertTrue(texts(rules).contains("会员规则"));

        Activity buy = open(clickOpens(member, R.id.next));
        assertEquals(BeComeMenberActivity.class, buy.getClass());
        await(() -> texts(buy).contains("年度会员 (¥298.00)"));
        buy.findViewById(R.id.cb_year).performClick();
        assertEquals("¥298.00", ((TextView) buy.findViewById(R.id.tv_jine1)).getText().toString());
        buy.findViewById(R.id.bt_pay).performClick();
        // StartApp.nextStarted supplies the intent the pay button started.
        Intent pay = StartApp.nextStarted();
        assertEquals(YiBaoActivity.class.getName(), pay.getComponent().getClassName());
        String page = pay.getStringExtra("data");
        // The page must be on the local server, on any port, and end with memberPayPage for the
        // order id given in the "OrderId" extra.
        assertTrue(page, page.startsWith("http://127.0.0.1:") && page.endsWith("memberPayPage?orderId=" + pay.getStringExtra("OrderId")));
        Activity yibao = open(pay);
        assertEquals(page, shadowOf((WebView) yibao.findViewById(R.id.yibao)).getLastLoadedUrl());
    }

    /**
     * Points history paging, the sign-in page closing on its return URL, InputActivity returning
     * its text, and the account screen's back button.
     */
    @Test
    public void pointsPageBySignInPageShareAndPlainScreens() throws Exception {
        Activity points = open(new Intent(main, IntegralActivity.class));
        RecyclerView history = find(points.findViewById(R.id.rl_integral), RecyclerView.class);
        // The first page holds 10 entries, and the later scroll must bring the count to 12.
        await(() -> history.getAdapter().getItemCount() == 10 && texts(points).contains("邀请好友"));
        failing(() -> {
            history.scrollBy(0, 5000);
            await(() -> "网络连接失败,请检查网络!".equals(ShadowToast.getTextOfLatestToast()));
        });
        // Scrolling up a little and back down reaches the bottom again, which retries the page
        // load that failed above.
        history.scrollBy(0, -100);
        history.scrollBy(0, 5000);
        await(() -> history.getAdapter().getItemCount() == 12);

        Activity sign = open(new Intent(main, SignActivity.class).putExtra("userid", "1"));
        WebView page = (WebView) sign.findViewById(R.id.webview_sign);
        assertEquals("https://203.0.113.10/newcaiba/sign?id=1", shadowOf(page).getLastLoadedUrl());
        // Feeding the sign-back URL to the page's WebViewClient must finish the activity.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://203.0.113.10/newcaiba/index.php/home/signBack");
        assertTrue(sign.isFinishing());

        Activity input = open(new Intent(main, InputActivity.class).putExtra(InputActivity.TITLE, "联系电话"));
        // The hint is built from the TITLE extra.
        assertEquals("请输入联系电话", ((EditText) input.findViewById(R.id.data_tv)).getHint().toString());
        ((EditText) input.findViewById(R.id.data_tv)).setText("13811112222");
        input.findViewById(R.id.submit).performClick();
        assertTrue(input.isFinishing());
        // The entered text is returned as the result's "data" extra.
        assertEquals("13811112222", shadowOf(input).getResultIntent().getStringExtra("data"));
        Activity account = open(new Intent(main, MyAccounutActivity.class));
        account.findViewById(R.id.return_iv).performClick();
        assertTrue(account.isFinishing());
    }

    /**
     * Sharing: ll_weixin starts a chooser wrapping an ACTION_SEND intent. An OK result gives one
     * toast and a cancelled ll_pengyouquan result gives the other.
     */
    @Test
    public void sharingTheAppShowsTheShareSheetsAnswer() throws Exception {
        meTab();
        Activity share = open(clickOpens(main, R.id.rl_share));
        share.findViewById(R.id.ll_weixin).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(share).receiveResult(chooser, Activity.RESULT_OK, null);
        await(() -> "成功了".equals(ShadowToast.getTextOfLatestToast()));
        share.findViewById(R.id.ll_pengyouquan).performClick();
        shadowOf(share).receiveResult(shadowOf(share).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        await(() -> "取消了".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void meTab() throws InterruptedException {
        // Switches main to the me tab and waits until the referral code is shown and personalinfo
        // has a click listener, which means the user has loaded.
        main.findViewById(R.id.ll_my).performClick();
        await(() -> texts(main).contains("推荐码: XM8K2Q") && main.findViewById(R.id.personalinfo).hasOnClickListeners());
        // Clears earlier starts so the next clickOpens reads only the intent its own click
        // produced.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private static Intent clickOpens(Activity screen, int id) {
        // Reads the application's queue rather than the screen's, so starts from any activity are
        // seen. Returns null when the click started nothing.
        screen.findViewById(id).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static List<String> texts(Activity screen) {
        // Collects texts from the whole decor view of the window.
        return StartApp.texts(screen.getWindow().getDecorView());
    }

    /** A finger drawn up over the view from its lower part (the pull that loads the next page). */
    private static void pullUp(View view) {
        // All four events share t as their down time, and their event times step by 50 ms.
        long t = SystemClock.uptimeMillis();
        // The y values go from 400 down to -100, ending above the view's top at a fixed x of 100,
        // so the drag is long enough to count as a pull.
        int[] ys = {400, 300, 100, -100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
        }
    }

    /**
     * A depth-first, pre-order search that returns the view itself if it matches. Otherwise it
     * returns the first matching descendant, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test in the loop condition stops the loop at once for leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
