/*
 * Runs a bottom bar with five tabs. A click on a tab hides every fragment, resets all tabs to
 * their idle look through selected(), gives the tapped tab its selected icon, label and color,
 * then adds or shows that tab's fragment in fl_main in one transaction. Labels, colors and icon
 * URLs come from the "init" preferences, and bundled resources and built-in labels are used where
 * values are empty. A POST carrying the stored token fetches the cart count for the badge, and it
 * runs again when an EventBus string containing "eventgocarnum" arrives. Back must be pressed
 * twice within two seconds to quit, and a "coupon_use" event makes the next restart switch to the
 * classify tab.
 */
package com.callano.mall.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.bumptech.glide.Glide;
import com.callano.mall.R;
import com.callano.mall.entity.Catallnum;
import com.callano.mall.fragment.ClassifyFragment;
import com.callano.mall.fragment.MainFragment;
import com.callano.mall.fragment.MyFragment;
import com.callano.mall.fragment.PurchaseFragment;
import com.callano.mall.fragment.ShoppingFragment;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.SystemBarTintManager;
import com.callano.mall.utils.ToastUtil;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * Each tab has one clickable container, and onClick switches on these views' ids.
     */
    private LinearLayout ll_home, ll_classify, ll_purchase, ll_shoppingcart, ll_my;

    private ImageView iv_home, iv_classify, iv_purchase, iv_my;
    /**
     * The cart icon is a badge view so that catallnumHttp can draw the count on it.
     */
    private BGABadgeImageView iv_shoppingcart;


    private TextView tv_home, tv_classify, tv_purchase, tv_shoppingcart, tv_my;

    /**
     * Each tab fragment is created on the first visit to its tab or recovered by tag in onCreate.
     * A null value means that tab has not been shown in this instance.
     */
    private MainFragment fg1;
    private ClassifyFragment fg2;
    private PurchaseFragment fg3;
    private ShoppingFragment fg4;
    private MyFragment fg5;
    /**
     * Static reference to the latest instance, assigned in onCreate.
     */
    public static Activity mMainActivity;

    private SharedPreferences init;//存储初始化信息
    private SharedPreferences token_sp;//获取token等
    private String token;
    public DialogActivity dialog;
    //默认字
    private String homeText, cateText, oftenText, cartText, myText;
    private String homeTextColor, cateTextColor, oftenTextColor, cartTextColor, myTextColor;


    //默认图片
    private String strHome, strCate, strOften, strCart, strMy;
    //点击图片
    private String strOnHome, strOnCate, strOnoften, strOncart, strOnmy;
    //点击文字
    private String OnhomeText, OncateText, OnoftenText, OncartText, OnmyText;
    //点击文字颜色
    private String OnhomeTextColor, OncateTextColor, OnoftenTextColor, OncartTextColor, OnmyTextColor;

    /**
     * Last cart count parsed from the server. The badge shows the raw string; this int only
     * decides whether the badge is shown or hidden.
     */
    private int gocarnum;

    /**
     * Set by a "coupon_use" event and consumed by onRestart.
     */
    private Boolean coupon_use;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mMainActivity = this;
        coupon_use = false;
        EventBus.getDefault().register(this);
        // All customization strings must be read before bindView. bindView fires tab clicks whose
        // handlers read these fields through selected() and the per-tab branches.
        init = getSharedPreferences("init", Context.MODE_PRIVATE);
        token_sp = getSharedPreferences("token", Context.MODE_PRIVATE);
        // Empty when no token is stored, and catallnumHttp sends it as is.
        token = token_sp.getString("TOKEN", "");

        // Every key defaults to an empty string, which selected() and onClick treat as not
        // configured.
        homeText = init.getString("HomeText", "");
        cateText = init.getString("CateText", "");
        oftenText = init.getString("OftenText", "");
        cartText = init.getString("CartText", "");
        myText = init.getString("MyText", "");
        //文字颜色
        homeTextColor = init.getString("HomeTextColor", "");
        cateTextColor = init.getString("CateTextColor", "");
        oftenTextColor = init.getString("OftenTextColor", "");
        cartTextColor = init.getString("CartTextColor", "");
        myTextColor = init.getString("MyTextColor", "");

        strHome = init.getString("Home", "");
        strCate = init.getString("Cate", "");
        strOften = init.getString("Often", "");
        strCart = init.getString("Cart", "");
        strMy = init.getString("My", "");

        strOnHome = init.getString("onHome", "");
        OnhomeText = init.getString("OnHomeText", "");
        OnhomeTextColor = init.getString("OnHomeTextColor", "");
        strOnCate = init.getString("onCate", "");
        OncateText = init.getString("OnCateText", "");
        OncateTextColor = init.getString("OnCateTextColor", "");
        strOnoften = init.getString("onOften", "");
        OnoftenText = init.getString("OnOftenText", "");
        OnoftenTextColor = init.getString("OnOftenTextColor", "");
        strOncart = init.getString("onCart", "");
        OncartText = init.getString("OnCartText", "");
        OncartTextColor = init.getString("OnCartTextColor", "");
        strOnmy = init.getString("onMy", "");
        OnmyText = init.getString("OnMyText", "");
        OnmyTextColor = init.getString("OnMyTextColor", "");


        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The translucent status bar flag and tinting are only applied on API 19 and above. Older
        // devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            //参数为状态栏颜色
            tintManager.setStatusBarTintResource(R.drawable.ag_color);
        }
        // 重建时找回恢复的Fragment,避免再添加一份
        FragmentManager fm = getFragmentManager();
        // After a configuration change the framework restores fragments that were added. Looking
        // them up by the same tags onClick uses stops the null checks there from adding a second
        // copy.
        fg1 = (MainFragment) fm.findFragmentByTag("fg1");
        fg2 = (ClassifyFragment) fm.findFragmentByTag("fg2");
        fg3 = (PurchaseFragment) fm.findFragmentByTag("fg3");
        fg4 = (ShoppingFragment) fm.findFragmentByTag("fg4");
        fg5 = (MyFragment) fm.findFragmentByTag("fg5");
        // Must come after the lookups above, because its simulated clicks decide between add and
        // show from these fields.
        bindView();
        catallnumHttp();
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        // Changes only the translucent-status bit: OR-ing sets it, AND with its complement clears
        // it, and every other window flag keeps its value.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Wires up the tab views, then clicks classify before home. On a fresh start this adds the
     * classify fragment, then hides it and adds the home fragment. The app therefore opens on home
     * with the classify page already created.
     */
    private void bindView() {
        ll_home = (LinearLayout) findViewById(R.id.ll_home);
        ll_classify = (LinearLayout) findViewById(R.id.ll_classify);
        ll_purchase = (LinearLayout) findViewById(R.id.ll_purchase);
        ll_shoppingcart = (LinearLayout) findViewById(R.id.ll_shoppingcart);
        ll_my = (LinearLayout) findViewById(R.id.ll_my);
        ll_home.setOnClickListener(this);
        ll_classify.setOnClickListener(this);
        ll_purchase.setOnClickListener(this);
        ll_shoppingcart.setOnClickListener(this);
        ll_my.setOnClickListener(this);

        iv_home = (ImageView) findViewById(R.id.iv_home);
        iv_classify = (ImageView) findViewById(R.id.iv_classify);
        iv_purchase = (ImageView) findViewById(R.id.iv_purchase);
        iv_shoppingcart = (BGABadgeImageView) findViewById(R.id.iv_shoppingcart);
        iv_my = (ImageView) findViewById(R.id.iv_my);

        tv_home = (TextView) findViewById(R.id.tv_home);
        tv_classify = (TextView) findViewById(R.id.tv_classify);
        tv_purchase = (TextView) findViewById(R.id.tv_purchase);
        tv_shoppingcart = (TextView) findViewById(R.id.tv_shoppingcart);
        tv_my = (TextView) findViewById(R.id.tv_my);

        setClassify();
        ll_home.performClick();


    }

    /**
     * 隐藏所有的Fragment,避免fragment的重叠
     *
     * @param transaction
     */
    public void hideAllFragment(FragmentTransaction transaction) {
        // The null checks are needed because a tab that was never opened has no fragment yet.
        if (fg1 != null) {
            transaction.hide(fg1);
        }
        if (fg2 != null) {
            transaction.hide(fg2);
        }
        if (fg3 != null) {
            transaction.hide(fg3);
        }
        if (fg4 != null) {
            transaction.hide(fg4);
        }
        if (fg5 != null) {
            transaction.hide(fg5);
        }
    }

    /**
     * 改变tab的icon和文本颜色
     */
    public void selected() {
        // Resets every tab to its idle look, so the caller only restyles the tab being selected.
        ll_home.setSelected(false);
        ll_classify.setSelected(false);
        ll_purchase.setSelected(false);
        ll_shoppingcart.setSelected(false);
        ll_my.setSelected(false);


        // Custom labels are all-or-nothing. If any one of the five stored strings is empty, for
        // example only CartText, every tab falls back to the built-in labels.
        if (!homeText.equals("") && !cateText.equals("") && !oftenText.equals("") && !cartText.equals("") && !myText.equals("")) {
            tv_home.setText(homeText);
            tv_classify.setText(cateText);
            tv_purchase.setText(oftenText);
            tv_shoppingcart.setText(cartText);
            tv_my.setText(myText);
        } else {
            tv_home.setText("首页");
            tv_classify.setText("所有分类");
            tv_purchase.setText("常购清单");
            tv_shoppingcart.setText("购物车");
            tv_my.setText("我的");
        }
        // Colors follow the same all-or-nothing rule. Each stored value must be a string
        // Color.parseColor accepts, such as "#333333"; otherwise it throws
        // IllegalArgumentException.
        if (!homeTextColor.equals("") && !cateTextColor.equals("") && !oftenTextColor.equals("") && !cartTextColor.equals("") && !myTextColor.equals("")) {
            tv_home.setTextColor(Color.parseColor(homeTextColor));
            tv_classify.setTextColor(Color.parseColor(cateTextColor));
            tv_purchase.setTextColor(Color.parseColor(oftenTextColor));
            tv_shoppingcart.setTextColor(Color.parseColor(cartTextColor));
            tv_my.setTextColor(Color.parseColor(myTextColor));
        } else {
            tv_home.setTextColor(getResources().getColor(R.color.color_6));
            tv_classify.setTextColor(getResources().getColor(R.color.color_6));
            tv_purchase.setTextColor(getResources().getColor(R.color.color_6));
            tv_shoppingcart.setTextColor(getResources().getColor(R.color.color_6));
            tv_my.setTextColor(getResources().getColor(R.color.color_6));
        }


        //默认图片
        if (!strHome.equals("") && !strCate.equals("") && !strOften.equals("") && !strCart.equals("") && !strMy.equals("")
                ) {
            // Reached only when all five idle icon URLs are set, and Glide loads them
            // asynchronously. Otherwise the bundled mipmap icons are set right away.
            Glide.with(this).load(strHome).into(iv_home);
            Glide.with(this).load(strCate).into(iv_classify);
            Glide.with(this).load(strOften).into(iv_purchase);
            Glide.with(this).load(strCart).into(iv_shoppingcart);
            Glide.with(this).load(strMy).into(iv_my);
        } else {
            iv_home.setImageResource(R.mipmap.shouye_hui);
            iv_classify.setImageResource(R.mipmap.fenlei_hui);
            iv_purchase.setImageResource(R.mipmap.caigou_hui);
            iv_shoppingcart.setImageResource(R.mipmap.gouwuche_hui);
            iv_my.setImageResource(R.mipmap.wode_hui);
        }


    }

    /**
     * Selects the classify tab by simulating a click, so it goes through the same onClick path as
     * a user tap.
     */
    public void setClassify() {
        ll_classify.performClick();
    }

    @Override
    public void onClick(View v) {
        // Each click gets a new transaction. Everything is hidden first, then at most one fragment
        // is added or shown, and a single commit applies both so pages never overlap.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        hideAllFragment(transaction);
        switch (v.getId()) {
            case R.id.ll_classify:
                // selected() must run before the styling below, because it overwrites every tab,
                // this one included.
                selected();
                ll_classify.setSelected(true);


                //切换图片  &文字  &文字颜色
                if (!strOnCate.equals("")) {
                    Glide.with(this).load(strOnCate).into(iv_classify);
                } else {
                    iv_classify.setImageResource(R.mipmap.fenlei_sel);
                }
                // Each selected attribute falls back on its own. For example, an empty onCate URL
                // still allows a custom OnCateText and color.
                if (!OncateText.equals("")) {
                    tv_classify.setText(OncateText);
                } else {
                    tv_classify.setText("所有分类");
                }
                if (!OncateTextColor.equals("")) {
                    tv_classify.setTextColor(Color.parseColor(OncateTextColor));
                } else {
                    tv_classify.setTextColor(getResources().getColor(R.color.color_main));
                }


                // The tag "fg2" must match the lookup in onCreate. Otherwise a recreated activity
                // would stack a second classify fragment.
                if (fg2 == null) {
                    // 如果fg2为空，则创建一个并添加到界面上
                    fg2 = new ClassifyFragment();
                    transaction.add(R.id.fl_main, fg2, "fg2");
                } else {
                    // 如果fg2不为空，则直接将它显示出来
                    transaction.show(fg2);
                }
                break;
            case R.id.ll_home:
                selected();
                ll_home.setSelected(true);

                //切换图片  &文字  &文字颜色
                if (!strOnHome.equals("")) {
                    Glide.with(this).load(strOnHome).into(iv_home);
                } else {
                    iv_home.setImageResource(R.mipmap.shouye_sel);
                }
                if (!OnhomeText.equals("")) {
                    tv_home.setText(OnhomeText);
                } else {
                    tv_home.setText("首页");
                }
                if (!OnhomeTextColor.equals("")) {
                    tv_home.setTextColor(Color.parseColor(OnhomeTextColor));
                } else {
                    tv_home.setTextColor(getResources().getColor(R.color.color_main));
                }

                // Same add-once-then-show pattern as the classify branch, under tag "fg1".
                if (fg1 == null) {

                    fg1 = new MainFragment();
                    transaction.add(R.id.fl_main, fg1, "fg1");
                } else {

                    transaction.show(fg1);
                }
                break;
            case R.id.ll_my:
                selected();
                ll_my.setSelected(true);

                //切换图片  &文字  &文字颜色
                if (!strOnmy.equals("")) {
                    Glide.with(this).load(strOnmy).into(iv_my);
                } else {
                    iv_my.setImageResource(R.mipmap.wode_sle);
                }
                if (!OnmyText.equals("")) {
                    tv_my.setText(OnmyText);
                } else {
                    tv_my.setText("我的");
                }
                if (!OnmyTextColor.equals("")) {
                    tv_my.setTextColor(Color.parseColor(OnmyTextColor));
                } else {
                    tv_my.setTextColor(getResources().getColor(R.color.color_main));
                }

                if (fg5 == null) {

                    fg5 = new MyFragment();
                    transaction.add(R.id.fl_main, fg5, "fg5");
                } else {

                    transaction.show(fg5);
                }
                break;
            case R.id.ll_purchase:
                selected();
                ll_purchase.setSelected(true);

                //切换图片  &文字  &文字颜色
                if (!strOnoften.equals("")) {
                    Glide.with(this).load(strOnoften).into(iv_purchase);
                } else {
                    iv_purchase.setImageResource(R.mipmap.caigou_sel);
                }
                if (!OnoftenText.equals("")) {
                    tv_purchase.setText(OnoftenText);
                } else {
                    tv_purchase.setText("常购清单");
                }
                if (!OnoftenTextColor.equals("")) {
                    tv_purchase.setTextColor(Color.parseColor(OnoftenTextColor));
                } else {
                    tv_purchase.setTextColor(getResources().getColor(R.color.color_main));
                }


                if (fg3 == null) {

                    fg3 = new PurchaseFragment();
                    transaction.add(R.id.fl_main, fg3, "fg3");
                } else {

                    transaction.show(fg3);
                }
                break;
            case R.id.ll_shoppingcart:
                selected();
                ll_shoppingcart.setSelected(true);

                //切换图片  &文字  &文字颜色
                if (!strOncart.equals("")) {
                    Glide.with(this).load(strOncart).into(iv_shoppingcart);
                } else {
                    iv_shoppingcart.setImageResource(R.mipmap.gouwuche_sel);
                }
                if (!OncartText.equals("")) {
                    tv_shoppingcart.setText(OncartText);
                } else {
                    tv_shoppingcart.setText("购物车");
                }
                if (!OncartTextColor.equals("")) {
                    tv_shoppingcart.setTextColor(Color.parseColor(OncartTextColor));
                } else {
                    tv_shoppingcart.setTextColor(getResources().getColor(R.color.color_main));
                }

                if (fg4 == null) {

                    fg4 = new ShoppingFragment();
                    transaction.add(R.id.fl_main, fg4, "fg4");
                } else {

                    transaction.show(fg4);
                }
                break;

        }
        // None of the hide, add or show calls take effect until this commit.
        transaction.commit();

    }

    /**
     * 获取数量
     */

    private void catallnumHttp() {
        // On errno 0 the returned count drives the badge. Any other errno, or a network error,
        // leaves the badge as it was.
        OkHttpUtils.post()
                .url("https://203.0.113.10/newcaiba/index.php/home/index427/catallnum")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(String response) {
                        MLog.i("购物车总数", response);
                        Catallnum catallnum = JsonUtils.stringToObject(response, Catallnum.class);
                        if (catallnum.getErrno() == 0) {
                            // The count arrives as a string. For "3" the badge shows "3"; for "0"
                            // the badge is hidden.
                            gocarnum = Integer.valueOf(catallnum.getData().getNum());
                            if (gocarnum > 0) {
                                iv_shoppingcart.showTextBadge(catallnum.getData().getNum());
                            } else {
                                iv_shoppingcart.hiddenBadge();
                            }
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // exit() decides whether to quit. Returning false without calling super keeps the default
        // back handling from finishing the activity on the first press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static, so it belongs to the class. True means a first back press happened within the last
     * two seconds.
     */
    private static boolean isExit = false;
    /**
     * Any message that arrives here ends the two-second window that exit() started.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    private void exit() {
        // Example: a press at 0 s shows the toast and schedules the reset for 2 s. A press at 1.5
        // s finishes and ends the process. A press at 3 s finds the flag cleared and shows the
        // toast again.
        if (!isExit) {
            isExit = true;
            ToastUtil.showToastByThread(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT);
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * Runs on the main thread. Matching uses contains, so one message that carries both keywords
     * triggers both actions.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventmain(String msg) {
        if (msg.contains("coupon_use")) {
            coupon_use = true;
        }
        if (msg.contains("eventgocarnum")) {
            catallnumHttp();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag set by a coupon_use event takes effect when the activity returns after being
        // stopped. It switches to the classify tab and is then cleared, so later restarts do not
        // switch again.
        if (coupon_use) {
            setClassify();
            coupon_use = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering events to this
        // destroyed instance.
        EventBus.getDefault().unregister(this);


    }


}
