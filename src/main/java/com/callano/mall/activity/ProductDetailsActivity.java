/*
 * Shows one product's detail page and lets the shopper change how many of the selected spec are in
 * the cart. Creation reads the token, service phone and audit flag from preferences and the goods
 * id, spec index and source marker from the Intent, binds views, and fires the goods-info and
 * cart-count requests. The goods-info response fills the banner, description, spec tags and
 * prices, and only then attaches the favourite, stepper and keypad handlers. Those handlers share
 * goodsnum, iposition, goodsSpecId, xiangou and a one-element type array, so a spec tag choice
 * changes what later add, minus and keypad requests send. Each confirmed cart change posts an
 * EventBus event and re-fetches the cart total count and price.
 */
package com.callano.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.callano.mall.GlideImageLoader;
import com.callano.mall.R;
import com.callano.mall.SignItemDecoration;
import com.callano.mall.adapter.DetailImageAdapter;
import com.callano.mall.adapter.GridViewSim;
import com.callano.mall.adapter.TagAdapter;
import com.callano.mall.entity.Catallnum;
import com.callano.mall.entity.GoodsInfo;
import com.callano.mall.entity.LoginReturnMassages;
import com.callano.mall.entity.Place;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.ToastUtil;
import com.callano.mall.utils.Utils;
import com.callano.mall.view.FlowTagLayout;
import com.callano.mall.view.LoadingDialog;
import com.callano.mall.view.OnTagSelectListener;
import com.squareup.okhttp.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The page is driven entirely by asynchronous OkHttpUtils callbacks. Its fields carry state
 * between those callbacks and the click listeners they install. A static reference to the running
 * instance is published for other classes.
 */
public class ProductDetailsActivity extends BaseActivity {

    /**
     * Preferences file named "token". It supplies the session token, service phone and audit flag,
     * each defaulting to an empty string.
     */
    private SharedPreferences token_sp;
    /**
     * Image URLs for the top banner. The list is replaced on every successful goods-info response,
     * and the same list is handed to the zoom activity as an array.
     */
    private List<String> gallery;
    private TextView tv_content;
    /**
     * Keypad popup from showPopupWindow. It is reassigned on each call, and every keypad callback
     * dismisses whichever popup is stored here at that moment.
     */
    private PopupWindow popupWindow;
    private TextView tv_originalprice, tv_oneprice, et_goodsnum, tv_keep, tv_goodsname, tv_originalgoodsUnit;
    private LinearLayout iv_add, iv_minus, rl_keep;
    private RelativeLayout rl_Addorsubtract, rl_addgocart;
    private TextView tv_specialoffer, tv_doing, tv_eventdetails, tv_dan_price, tv_remind;
    private ImageView iv_star;
    private LinearLayout ll_back;
    /**
     * Session token sent as the "token" parameter on every request in this class; empty when none
     * is stored.
     */
    private String token;
    private String serviceTel;
    /**
     * Goods id taken from the launching Intent. It is sent as "id" for goods info, "goodsid" for
     * favourites and "goodsId" for cart changes.
     */
    private String goodsid;
    private LoadingDialog dialog;
    /**
     * Screen size in pixels, read once in onCreate. Both popups use it so they fill the whole
     * screen.
     */
    private int mWidth, mHeight;
    /**
     * Favourite flag from the goods-info response. It only decides the initial star image and
     * label.
     */
    private int isfavorite;
    private LinearLayout ll_promotions, ll_activity;
    /**
     * goodsnum is the cart count for the selected spec shown in et_goodsnum. The stepper changes
     * it before its request is sent, and addgocatr rolls it back by one on a server rejection.
     * gocarnum is the whole cart's item count. xiangou is the per-activity purchase limit read for
     * types 1, 2 and 5.
     */
    private int goodsnum, gocarnum,xiangou;
    /**
     * Two-decimal formatter for money, e.g. 12.5 becomes "12.50".
     */
    DecimalFormat df;
    /**
     * goodsSpecId is the unit id of the selected spec and is sent as goodsSpecId on cart requests;
     * it stays null until goods info arrives. isAudit equal to "0" replaces prices with an audit
     * label and blocks all cart actions; any other value, including the empty default, is treated
     * as approved.
     */
    private String goodsSpecId, isAudit;
    /**
     * Cart icon that opens the cart page; its badge shows the cart total count from catallnumHttp.
     */
    private BGABadgeImageView pd_gocar;
    private TextView tv_promotions_name, tv_promotions;
    /**
     * Flow layout of spec tags. Tag index i matches spec index i in the goods-info spec list.
     */
    private FlowTagLayout mSizeFlowTagLayout;
    private TagAdapter<String> mSizeTagAdapter;
    /**
     * Index of the spec preselected by the caller, parsed from the "listnum" extra. It must be a
     * valid index into the response's spec list.
     */
    private int listnum;
    private Banner banner_sp;
    /**
     * Value from the "scartids" extra, forwarded unchanged as fromWhere on every add-to-cart
     * request.
     */
    private String scartids;
    /**
     * Index of the currently selected spec. A successful cart change writes its new count back
     * into that spec's cnum, so reselecting the spec later shows the same count.
     */
    private int iposition;
    private LinearLayout share;
    private RecyclerView rv_image;
    private DetailImageAdapter mDetailImageAdapter;
    /**
     * Static handle to the live instance, assigned in onCreate. It is never cleared in this class.
     */
    public static BaseActivity mProductDetailsActivity;
    /**
     * Digit buffer for the keypad popup. Every exit path in showPopupWindow resets it to "".
     */
    String num = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs once per instance. It only reads configuration and inputs; all view binding and
        // network work is delegated to bindview.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productdetails);
        // Publishes this instance through the static field so it can be reached from outside the
        // activity.
        mProductDetailsActivity = this;
        df = new DecimalFormat("0.00");
        // Reads the display metrics so both popups can be sized to the full screen in pixels.
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        // Missing preference keys yield empty strings. An empty token is still sent, and an empty
        // audit flag does not equal "0", so the account is treated as approved.
        token_sp = getSharedPreferences("token", MODE_PRIVATE);
        serviceTel = token_sp.getString("SERVICETEL", "");
        isAudit = token_sp.getString("ISAUDIT", "");
        // Both extras may be null, in which case null is logged and sent as request parameters.
        scartids = getIntent().getStringExtra("scartids");
        goodsid = getIntent().getStringExtra("goodsid");
        // Integer.valueOf throws NumberFormatException when the extra is missing or not a decimal
        // string, so callers must always supply it, e.g. "0" for the first spec.
        listnum = Integer.valueOf(getIntent().getStringExtra("listnum"));
        token = token_sp.getString("TOKEN", "");
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(false);
        config.isOpenShareEditActivity(true);
        config.setSinaAuthType(1);
        config.setFacebookAuthType(1);
        config.setShareToLinkedInFriendScope(0);
        // View lookup and the first requests happen here. onRestart calls the same method again,
        // so returning to the page reloads everything.
        bindview();
    }

    /**
     * Binds views, creates the spec tag adapter and fires the goods-info and cart-count requests.
     * Calling it again rebuilds the tag adapter and reruns both requests, which reinstalls every
     * listener the goods-info response sets.
     */
    private void bindview() {
        ll_promotions = (LinearLayout) findViewById(R.id.ll_promotions);
        tv_promotions_name = (TextView) findViewById(R.id.tv_promotions_name);
        tv_promotions = (TextView) findViewById(R.id.tv_promotions);
        tv_remind = (TextView) findViewById(R.id.tv_remind);
        mSizeFlowTagLayout = (FlowTagLayout) findViewById(R.id.size_flow_layout);
        // The adapter receives listnum, the caller's preselected spec index.
        mSizeTagAdapter = new TagAdapter<>(this, listnum);
        mSizeFlowTagLayout.setTagCheckedMode(1);
        mSizeFlowTagLayout.setAdapter(mSizeTagAdapter);
        pd_gocar = (BGABadgeImageView) findViewById(R.id.pd_gocar);
        tv_dan_price = (TextView) findViewById(R.id.tv_dan_price);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        // The back row simply finishes the activity; no result is set.
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both requests start before the rest of the views are found. Their callbacks use those
        // views and rely on the responses arriving after this method returns.
        goodsinfoHttp();
        catallnumHttp();
        tv_goodsname = (TextView) findViewById(R.id.tv_goodsname);
        tv_originalprice = (TextView) findViewById(R.id.tv_originalprice);
        tv_oneprice = (TextView) findViewById(R.id.tv_oneprice);
        tv_originalgoodsUnit = (TextView) findViewById(R.id.tv_originalgoodsUnit);
        et_goodsnum = (TextView) findViewById(R.id.et_goodsnum);
        iv_add = (LinearLayout) findViewById(R.id.iv_add);
        iv_minus = (LinearLayout) findViewById(R.id.iv_minus);
        tv_specialoffer = (TextView) findViewById(R.id.tv_specialoffer);
        tv_doing = (TextView) findViewById(R.id.tv_doing);
        tv_eventdetails = (TextView) findViewById(R.id.tv_eventdetails);
        rl_keep = (LinearLayout) findViewById(R.id.rl_keep);
        tv_keep = (TextView) findViewById(R.id.tv_keep);
        iv_star = (ImageView) findViewById(R.id.iv_star);
        ll_activity = (LinearLayout) findViewById(R.id.ll_activity);
        share = (LinearLayout) findViewById(R.id.share);
        // The share row opens the share panel built in ShareWeb.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareWeb();
            }
        });
        rl_addgocart = (RelativeLayout) findViewById(R.id.rl_addgocart);
        rl_Addorsubtract = (RelativeLayout) findViewById(R.id.rl_Addorsubtract);
    }

    /**
     * Share results come back through onActivityResult, so they are forwarded to UMShareAPI after
     * the normal handling; without this the share callbacks would not be delivered.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Opens the share panel with a bundled mipmap image as the shared media. Only the two listed
     * SHARE_MEDIA targets are offered, and results go to shareListener.
     */
    private void ShareWeb() {
        UMImage image = new UMImage(this, R.mipmap.umshare_erweima);
        new ShareAction(ProductDetailsActivity.this).withMedia(image)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener).open();
    }

    /**
     * Reports the share outcome with toasts: success, failure with the exception message appended,
     * or cancellation. onStart does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.showToastByThread(ProductDetailsActivity.this, "成功了", Toast.LENGTH_LONG);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // String concatenation turns a null message into the text "null" rather than failing.
            ToastUtil.showToastByThread(ProductDetailsActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToastByThread(ProductDetailsActivity.this, "取消了", Toast.LENGTH_LONG);
        }
    };



    /**
     * Fetches the cart total for this token and updates the badge on the cart icon. A network
     * error is ignored and leaves the badge as it was.
     */
    private void catallnumHttp() {
        //获取购物车总和
        OkHttpUtils.post().url("https://203.0.113.10/mall/index.php/home/index427/catallnum")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        MLog.i("购物车总数", response);
                        Catallnum catallnum = JsonUtils.stringToObject(response, Catallnum.class);
                        // Only errno 0 is acted on; any other value leaves the badge untouched.
                        if (catallnum.getErrno() == 0) {
                            // The count arrives as a string. Integer.valueOf throws if it is not
                            // an integer, and the badge then shows that same raw string, e.g. "3".
                            gocarnum = Integer.valueOf(catallnum.getData().getNum());
                            // Zero or a negative count hides the badge rather than showing "0".
                            if (gocarnum > 0) {
                                pd_gocar.showTextBadge(catallnum.getData().getNum());
                            } else {
                                pd_gocar.hiddenBadge();
                            }
                        }
                    }
                });
    }


    /**
     * Sends the new absolute count for the selected spec, not a delta, e.g. goodsCount 4 means the
     * cart should hold 4. The activity type and goodsSpecId go with it, so they must already
     * reflect the current spec. On success the count is displayed and written back to the spec; on
     * a rejection goodsnum is stepped back by one.
     */
    private void addgocatr(final int goodsCount, final int activityType, GoodsInfo goodsInfo) {
        MLog.d("参数goodsSpecId", goodsSpecId);
        MLog.d("fromWhere", scartids);
        OkHttpUtils.post().url("https://203.0.113.10/mall/index.php/home/index427/addToCart")
                .addParams("token", token)
                .addParams("goodsId", goodsid)//商品id
                .addParams("goodsNum", goodsCount + "")//商品数量
                .addParams("activityType", activityType + "")//活动类型
                .addParams("goodsSpecId", goodsSpecId)//规格id
                .addParams("flag", "0")
                .addParams("fromWhere", scartids)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A network failure only shows a toast; the displayed count and goodsnum
                        // are not touched here.
                        ToastUtil.showToastByThread(ProductDetailsActivity.this, "加入购物车失败!", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        MLog.i("response商品", response);
                        Place place = JsonUtils.stringToObject(response, Place.class);
                        // errno 0 means the server accepted the count.
                        if (place.getErrno() == 0) {
                            // The bare string "eventgocarnum" is the event; subscribers elsewhere
                            // match on this exact value.
                            EventBus.getDefault().post("eventgocarnum");
                            // The displayed count changes only after the server confirms it.
                            et_goodsnum.setText(String.valueOf(goodsCount));
                            // Writes goodsnum, not goodsCount, into the spec's cnum. Callers pass
                            // goodsnum itself, so the two match unless goodsnum changes before the
                            // response arrives.
                            goodsInfo.getGuige().get(iposition).setCnum(goodsnum);
                            // Refreshes both the cart price and the badge count, since the change
                            // affects each.
                            catallnumaddprice();
                            catallnumHttp();
                        } else {
                            // Undoes the optimistic step by one, e.g. a rejected 4 puts goodsnum
                            // back to 3. A rejected count of 1 leaves goodsnum at 1 because the
                            // minus handler never goes below 1 through this path.
                            if (goodsCount != 1) {
                                goodsnum = goodsCount - 1;
                            }
                            // The server's own message is shown centred so the shopper sees why
                            // the count was refused.
                            ToastUtil.showCenterToastByThread(ProductDetailsActivity.this, place.getMessage(), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }


    /**
     * Calls the same cart-total endpoint as catallnumHttp but uses the price field. A network
     * error is ignored, and errno other than 0 leaves the label as it was.
     */
    private void catallnumaddprice() {
        //获取购物车总价格
        OkHttpUtils.post().url("https://203.0.113.10/mall/index.php/home/index427/catallnum")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        MLog.i("购物车总数", response);
                        Catallnum catallnum = JsonUtils.stringToObject(response, Catallnum.class);
                        if (catallnum.getErrno() == 0) {
                            // Double.valueOf throws if the price is not numeric. The df format
                            // then gives "¥23.50" for "23.5" and "¥7.00" for "7".
                            Double s= Double.valueOf(catallnum.getData().getPrice());
                            tv_dan_price.setText("¥" + df.format(s));
                        }
                    }
                });

    }


    /**
     * Loads goods info and builds the whole page from it. The preselected spec, index listnum,
     * drives the first price display. The response then installs the favourite, cart, spec-tag,
     * reminder and stepper listeners. Every listener captures this response's goodsInfo, so their
     * data lasts until the next reload.
     */
    private void goodsinfoHttp() {
        /**
         * 根据商品id显示商品详情
         */
        OkHttpUtils.post().url("https://203.0.113.10/mall/index.php/home/index427/goodsInfo")
                .addParams("token", token)
                .addParams("id", goodsid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // A fresh dialog is created for each request and stored in the shared
                        // field, so onAfter dismisses the dialog this request showed.
                        dialog = new LoadingDialog(ProductDetailsActivity.this)
                                .setMessage("正在加载...");
                        dialog.show();
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // A network failure shows only a toast; nothing is bound and no stepper or
                        // favourite listeners are installed.
                        ToastUtil.showToastByThread(ProductDetailsActivity.this, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        MLog.i("商品详情", response);
                        // The parsed object is captured by every listener below, and spec counts
                        // are updated in place on it.
                        GoodsInfo goodsInfo = JsonUtils.stringToObject(response, GoodsInfo.class);
                        if (goodsInfo.getErrno() == 0) {
                            // A one-element array is used because anonymous listeners can only
                            // capture final locals. The spec-tag listener writes type[0], and the
                            // add, minus and keypad handlers read the value current at click time.
                            final int type[] = new int[1];
                            // Reads the preselected spec's activity type. An out-of-range listnum
                            // throws here before anything is shown.
                            type[0] = goodsInfo.getGuige().get(listnum).getHuodongtype();
                            // 设置图片集合
                            gallery = new ArrayList<>();
                            //显示修改商品名字
                            tv_goodsname.setText(goodsInfo.getData().getGoodsName());
                            //判断是否收藏
                            isfavorite = goodsInfo.getIsfavorite();
                            // A value of 0 selects star1 and the first label; any other value
                            // selects star2 and the second label.
                            if (isfavorite == 0) {
                                tv_keep.setText("已收藏");
                                iv_star.setBackgroundResource(R.mipmap.star1);
                            } else {
                                tv_keep.setText("收藏");
                                iv_star.setBackgroundResource(R.mipmap.star2);
                            }
                            //点击收藏
                            rl_keep.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    OkHttpUtils.post()
                                            .url("https://203.0.113.10/mall/index.php/home/index427/doFavorites")
                                            .addParams("token", token)
                                            .addParams("goodsid", goodsid)
                                            .build()
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onError(Request request, Exception e) {
                                                    ToastUtil.showToastByThread(ProductDetailsActivity.this, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                                                }

                                                @Override
                                                public void onResponse(String response) {
                                                    // This response's errno is a string, unlike the
                                                    // integer errno used elsewhere. "0" shows star1, "1"
                                                    // shows star2, "2" asks the shopper to log in, and
                                                    // any other value changes nothing.
                                                    LoginReturnMassages loginReturnMassages = JsonUtils.stringToObject(response, LoginReturnMassages.class);
                                                    String collectvalue = loginReturnMassages.getErrno();
                                                    if (collectvalue.equals("0")) {
                                                        tv_keep.setText("已收藏");
                                                        iv_star.setBackgroundResource(R.mipmap.star1);
                                                        ToastUtil.showToastByThread(ProductDetailsActivity.this, "收藏成功", Toast.LENGTH_SHORT);
                                                    } else if (collectvalue.equals("1")) {
                                                        tv_keep.setText("收藏");
                                                        iv_star.setBackgroundResource(R.mipmap.star2);
                                                        ToastUtil.showToastByThread(ProductDetailsActivity.this, "取消收藏", Toast.LENGTH_SHORT);
                                                    } else if (collectvalue.equals("2")) {
                                                        ToastUtil.showToastByThread(ProductDetailsActivity.this, "请登录", Toast.LENGTH_SHORT);
                                                    }
                                                }
                                            });
                                }
                            });
                            // The cart icon opens ShopCarActivity. On return, onRestart reloads
                            // this page, which refreshes the badge and counts.
                            pd_gocar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //跳转到购物车
                                    Intent intent = new Intent(ProductDetailsActivity.this, ShopCarActivity.class);
                                    startActivity(intent);
                                }
                            });
                            // 设置轮播图片集合（并显示）
                            for (int i = 0; i < goodsInfo.getData().getGallery().size(); i++) {
                                gallery.add(goodsInfo.getData().getGallery().get(i));
                            }

                            // The banner is configured completely here. start must run last, after
                            // every setter, so the settings take effect.
                            banner_sp = (Banner) findViewById(R.id.banner_sp);
                            //设置banner样式
                            banner_sp.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
                            //设置图片加载器
                            banner_sp.setImageLoader(new GlideImageLoader());
                            //设置图片集合
                            banner_sp.setImages(gallery);
                            //设置banner动画效果
                            banner_sp.setBannerAnimation(Transformer.Default);
                            //设置自动轮播
                            banner_sp.isAutoPlay(true);
                            //设置轮播时间
                            banner_sp.setDelayTime(30000);
                            //设置指示器位置（当banner模式中有指示器时）
                            banner_sp.setIndicatorGravity(BannerConfig.CENTER);
                            //设置点击事件
                            banner_sp.setOnBannerListener(new OnBannerListener() {
                                @Override
                                public void OnBannerClick(int position) {
                                    // Any image tap opens ZoomBannerActivity with the full gallery
                                    // as a String array under "gallery"; the tapped position is
                                    // not passed.
                                    startActivity(new Intent(ProductDetailsActivity.this, ZoomBannerActivity.class).putExtra("gallery", gallery.toArray(new String[0])));
                                }
                            });
                            //banner设置方法全部调用完毕时最后调用
                            banner_sp.start();
                            //显示商品详情
                            tv_content = (TextView) findViewById(R.id.tv_content);
                            // Plain-text description from the desc part of the response.
                            tv_content.setText(goodsInfo.getDesc().getZi());

                            // Detail images go in a one-column grid. Nested scrolling is disabled
                            // so the list scrolls together with the surrounding page instead of on
                            // its own.
                            rv_image = (RecyclerView) findViewById(R.id.rv_image);
                            rv_image.setNestedScrollingEnabled(false);
                            rv_image.setLayoutManager(new GridLayoutManager(ProductDetailsActivity.this, 1));
                            mDetailImageAdapter = new DetailImageAdapter(ProductDetailsActivity.this, goodsInfo.getDesc().getTu());
                            rv_image.addItemDecoration(new SignItemDecoration(10));
                            rv_image.setAdapter(mDetailImageAdapter);

                            //显示商品规格
                            goodsSpecId = goodsInfo.getGuige().get(listnum).getUnitId();
                            goodsnum = goodsInfo.getGuige().get(listnum).getCnum();
                            iposition = listnum;

                               // Both branches refresh the cart total price. They differ only in
                               // whether the count label shows "0" or the stored count.
                               if (goodsnum==0) {
                                   et_goodsnum.setText("0");
                                   //显示商品最新购物车总价
                                   catallnumaddprice();
                               } else {
                                   //显示商品最新购物车总价
                                   catallnumaddprice();
                                   //显示商品数量
                                   et_goodsnum.setText(String.valueOf(goodsnum));
                               }


                            // When the audit flag is "0", the price becomes an audit label and the
                            // per-unit price is hidden. The promotion and activity rows are left
                            // as the layout defines them.
                            if (isAudit.equals("0")) {
                                tv_originalprice.setText("审核中");
                                tv_oneprice.setVisibility(View.GONE);
                            } else {
                                //显示商品促销活动
                                if (goodsInfo.getIscx() == 0) {
                                    ll_promotions.setVisibility(View.GONE);
                                } else {
                                    ll_promotions.setVisibility(View.VISIBLE);
                                    tv_promotions_name.setText(goodsInfo.getCxmessage().getCxBt());
                                    tv_promotions.setText(goodsInfo.getCxmessage().getCxInfo());
                                }


                                // Chooses the price display from the activity type. Types 1, 2 and
                                // 5 show sk_goods_price with the regular price struck through and
                                // read the purchase limit. Types 3 and 4 show the regular price
                                // plus an activity label. Type 0 hides the activity row. Other
                                // values change no price views.
                                if (type[0] == 0) {
                                    ll_activity.setVisibility(View.GONE);
                                    //显示普通商品价格
                                    if (goodsInfo.getGuige().get(listnum).getVegetable() > 0) {
                                        tv_oneprice.setVisibility(View.VISIBLE);
                                        Double price = Double.valueOf(goodsInfo.getGuige().get(listnum).getPrice());
                                        Double one_price = price / goodsInfo.getGuige().get(listnum).getVegetable();
                                        tv_oneprice.setText("¥" + df.format(one_price) + "/斤");
                                    } else {
                                        tv_oneprice.setVisibility(View.GONE);
                                    }
                                    tv_originalprice.setText("¥" + goodsInfo.getGuige().get(listnum).getPrice());
                                    tv_originalgoodsUnit.setText("(" + goodsInfo.getGuige().get(listnum).getUnitName() + ")");
                                    // Clearing the strike-through text means a type-0 spec shows
                                    // no crossed-out old price.
                                    tv_specialoffer.setText("");

                                } else if (type[0] == 1) {
                                    //显示秒杀商品价格
                                    xiangou = Integer.valueOf(goodsInfo.getGuige().get(listnum).getSk_goods_purchasing());
                                    if (goodsInfo.getGuige().get(listnum).getVegetable() > 0) {
                                        tv_oneprice.setVisibility(View.VISIBLE);
                                        Double price = Double.valueOf(goodsInfo.getGuige().get(listnum).getSk_goods_price());
                                        Double one_price = price / goodsInfo.getGuige().get(listnum).getVegetable();
                                        tv_oneprice.setText("¥" + df.format(one_price) + "/斤");
                                    } else {
                                        tv_oneprice.setVisibility(View.GONE);
                                    }
                                    tv_originalprice.setText("¥" + goodsInfo.getGuige().get(listnum).getSk_goods_price());
                                    tv_originalgoodsUnit.setText("(" + goodsInfo.getGuige().get(listnum).getUnitName() + ")");
                                    tv_specialoffer.setText("¥" + goodsInfo.getGuige().get(listnum).getPrice());
                                    // setFlags replaces the paint's whole flag set with the
                                    // strike-through flag. The flag stays on the paint after a
                                    // switch to a type that empties this text.
                                    tv_specialoffer.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                                    tv_doing.setText("秒杀");
                                    tv_eventdetails.setText(goodsInfo.getGuige().get(listnum).getStr());
                                    ll_activity.setVisibility(View.VISIBLE);
                                } else if (type[0] == 2) {
                                    //显示特惠商品价格
                                    xiangou = Integer.valueOf(goodsInfo.getGuige().get(listnum).getSk_goods_purchasing());
                                    if (goodsInfo.getGuige().get(listnum).getVegetable() > 0) {
                                        tv_oneprice.setVisibility(View.VISIBLE);
                                        Double price = Double.valueOf(goodsInfo.getGuige().get(listnum).getSk_goods_price());
                                        Double one_price = price / goodsInfo.getGuige().get(listnum).getVegetable();
                                        tv_oneprice.setText("¥" + df.format(one_price) + "/斤");
                                    } else {
                                        tv_oneprice.setVisibility(View.GONE);
                                    }
                                    tv_originalprice.setText("¥" + goodsInfo.getGuige().get(listnum).getSk_goods_price());
                                    tv_originalgoodsUnit.setText("(" + goodsInfo.getGuige().get(listnum).getUnitName() + ")");
                                    tv_specialoffer.setText("¥" + goodsInfo.getGuige().get(listnum).getPrice());
                                    tv_specialoffer.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                                    tv_doing.setText("特惠");
                                    tv_eventdetails.setText(goodsInfo.getGuige().get(listnum).getStr());
                                    ll_activity.setVisibility(View.VISIBLE);
                                } else if (type[0] == 3) {
                                    //显示满赠商品价格
                                    if (goodsInfo.getGuige().get(listnum).getVegetable() > 0) {
                                        tv_oneprice.setVisibility(View.VISIBLE);
                                        Double price = Double.valueOf(goodsInfo.getGuige().get(listnum).getPrice());
                                        Double one_price = price / goodsInfo.getGuige().get(listnum).getVegetable();
                                        tv_oneprice.setText("¥" + df.format(one_price) + "/斤");
                                    } else {
                                        tv_oneprice.setVisibility(View.GONE);
                                    }
                                    tv_originalprice.setText("¥" + goodsInfo.getGuige().get(listnum).getPrice());
                                    tv_originalgoodsUnit.setText("(" + goodsInfo.getGuige().get(listnum).getUnitName() + ")");
                                    // Type 3 keeps the regular price and shows no crossed-out
                                    // price, only the activity label and its description text.
                                    tv_specialoffer.setText("");
                                    tv_doing.setText("满赠");
                                    tv_eventdetails.setText(goodsInfo.getGuige().get(listnum).getStr());
                                    ll_activity.setVisibility(View.VISIBLE);
                                } else if (type[0] == 4) {
                                    //品牌满赠
                                    if (goodsInfo.getGuige().get(listnum).getVegetable() > 0) {
                                        tv_oneprice.setVisibility(View.VISIBLE);
                                        Double price = Double.valueOf(goodsInfo.getGuige().get(listnum).getPrice());
                                        Double one_price = price / goodsInfo.getGuige().get(listnum).getVegetable();
                                        tv_oneprice.setText("¥" + df.format(one_price) + "/斤");
                                    } else {
                                        tv_oneprice.setVisibility(View.GONE);
                                    }
                                    tv_originalprice.setText("¥" + goodsInfo.getGuige().get(listnum).getPrice());
                                    tv_originalgoodsUnit.setText("(" + goodsInfo.getGuige().get(listnum).getUnitName() + ")");
                                    // Type 4 is laid out like type 3; only the label differs.
                                    tv_specialoffer.setText("");
                                    tv_doing.setText("品牌满赠");
                                    tv_eventdetails.setText(goodsInfo.getGuige().get(listnum).getStr());
                                    ll_activity.setVisibility(View.VISIBLE);
                                } else if (type[0] == 5) {
                                    //显示满购商品价格
                                    xiangou = Integer.valueOf(goodsInfo.getGuige().get(listnum).getSk_goods_purchasing());
                                    if (goodsInfo.getGuige().get(listnum).getVegetable() > 0) {
                                        tv_oneprice.setVisibility(View.VISIBLE);
                                        Double price = Double.valueOf(goodsInfo.getGuige().get(listnum).getSk_goods_price());
                                        Double one_price = price / goodsInfo.getGuige().get(listnum).getVegetable();
                                        tv_oneprice.setText("¥" + df.format(one_price) + "/斤");
                                    } else {
                                        tv_oneprice.setVisibility(View.GONE);
                                    }
                                    tv_originalprice.setText("¥" + goodsInfo.getGuige().get(listnum).getSk_goods_price());
                                    tv_originalgoodsUnit.setText("(" + goodsInfo.getGuige().get(listnum).getUnitName() + ")");
                                    tv_specialoffer.setText("¥" + goodsInfo.getGuige().get(listnum).getPrice());
                                    tv_specialoffer.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                                    tv_doing.setText("满购");
                                    tv_eventdetails.setText(goodsInfo.getGuige().get(listnum).getStr());
                                    ll_activity.setVisibility(View.VISIBLE);
                                }
                            }

                            // Spec names are collected in the same order as the spec list, so a
                            // tag position can be used directly as a spec index.
                            List<String> specifications = new ArrayList<>();
                            for (int i = 0; i < goodsInfo.getGuige().size(); i++) {
                                specifications.add(goodsInfo.getGuige().get(i).getSpecification());
                            }
                            mSizeTagAdapter.onlyAddAll(specifications);
                            //规格
                            mSizeFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
                                @Override
                                public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                                    // A null or empty selection, such as deselecting the only tag,
                                    // shows a toast and keeps the previous spec state.
                                    if (selectedList != null && selectedList.size() > 0) {
                                        StringBuilder sb = new StringBuilder();
                                        for (int i : selectedList) {
                                            sb.append(parent.getAdapter().getItem(i));

                                            MLog.d("显示位置", String.valueOf(i));
                                            // The count comes from the spec's cnum, which
                                            // successful cart changes keep up to date, so
                                            // switching back shows the last confirmed count.
                                            goodsnum = goodsInfo.getGuige().get(i).getCnum();
                                            MLog.d("参数goodsnum1", "" + goodsInfo.getGuige().get(i).getCnum());
                                            //更改商品类型
                                            type[0] = goodsInfo.getGuige().get(i).getHuodongtype();
                                            iposition = i;
                                            goodsSpecId = goodsInfo.getGuige().get(i).getUnitId();
                                        }
                                        MLog.i("参数goodsnum", "" + goodsnum);
                                        et_goodsnum.setText(String.valueOf(goodsnum));
                                        //显示商品的最新总价格
                                        catallnumaddprice();
                                        // The audit check is repeated because the price views are
                                        // rewritten for every spec choice.
                                        if (isAudit.equals("0")) {
                                            tv_originalprice.setText("审核中");
                                            tv_oneprice.setVisibility(View.GONE);
                                        } else {
                                            if (type[0] == 0) {
                                                ll_activity.setVisibility(View.GONE);
                                                //显示普通商品价格
                                                if (goodsInfo.getGuige().get(iposition).getVegetable() > 0) {
                                                    tv_oneprice.setVisibility(View.VISIBLE);
                                                    Double price = Double.valueOf(goodsInfo.getGuige().get(iposition).getPrice());
                                                    Double one_price = price / goodsInfo.getGuige().get(iposition).getVegetable();
                                                    tv_oneprice.setText("¥" + df.format(one_price) + "/斤");
                                                } else {
                                                    tv_oneprice.setVisibility(View.GONE);
                                                }
                                                tv_originalprice.setText("¥" + goodsInfo.getGuige().get(iposition).getPrice());
                                                tv_originalgoodsUnit.setText("(" + goodsInfo.getGuige().get(iposition).getUnitName() + ")");
                                                tv_specialoffer.setText("");

                                            } else if (type[0] == 1) {
                                                //显示秒杀商品价格
                                                xiangou = Integer.valueOf(goodsInfo.getGuige().get(iposition).getSk_goods_purchasing());
                                                if (goodsInfo.getGuige().get(iposition).getVegetable() > 0) {
                                                    tv_oneprice.setVisibility(View.VISIBLE);
                                                    Double price = Double.valueOf(goodsInfo.getGuige().get(iposition).getSk_goods_price());
                                                    Double one_price = price / goodsInfo.getGuige().get(iposition).getVegetable();
                                                    tv_oneprice.setText("¥" + df.format(one_price) + "/斤");
                                                } else {
                                                    tv_oneprice.setVisibility(View.GONE);
                                                }
                                                tv_originalprice.setText("¥" + goodsInfo.getGuige().get(iposition).getSk_goods_price());
                                                tv_originalgoodsUnit.setText("(" + goodsInfo.getGuige().get(iposition).getUnitName() + ")");
                                                tv_specialoffer.setText("¥" + goodsInfo.getGuige().get(iposition).getPrice());
                                                tv_specialoffer.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                                                tv_doing.setText("秒杀");
                                                tv_eventdetails.setText(goodsInfo.getGuige().get(iposition).getStr());
                                                ll_activity.setVisibility(View.VISIBLE);
                                            } else if (type[0] == 2) {
                                                //显示特惠商品价格
                                                xiangou = Integer.valueOf(goodsInfo.getGuige().get(iposition).getSk_goods_purchasing());
                                                if (goodsInfo.getGuige().get(iposition).getVegetable() > 0) {
                                                    tv_oneprice.setVisibility(View.VISIBLE);
                                                    Double price = Double.valueOf(goodsInfo.getGuige().get(iposition).getSk_goods_price());
                                                    Double one_price = price / goodsInfo.getGuige().get(iposition).getVegetable();
                                                    tv_oneprice.setText("¥" + df.format(one_price) + "/斤");
                                                } else {
                                                    tv_oneprice.setVisibility(View.GONE);
                                                }
                                                tv_originalprice.setText("¥" + goodsInfo.getGuige().get(iposition).getSk_goods_price());
                                                tv_originalgoodsUnit.setText("(" + goodsInfo.getGuige().get(iposition).getUnitName() + ")");
                                                tv_specialoffer.setText("¥" + goodsInfo.getGuige().get(iposition).getPrice());
                                                tv_specialoffer.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                                                tv_doing.setText("特惠");
                                                tv_eventdetails.setText(goodsInfo.getGuige().get(iposition).getStr());
                                                ll_activity.setVisibility(View.VISIBLE);
                                            } else if (type[0] == 3) {
                                                //显示满赠商品价格
                                                if (goodsInfo.getGuige().get(iposition).getVegetable() > 0) {
                                                    tv_oneprice.setVisibility(View.VISIBLE);
                                                    Double price = Double.valueOf(goodsInfo.getGuige().get(iposition).getPrice());
                                                    Double one_price = price / goodsInfo.getGuige().get(iposition).getVegetable();
                                                    tv_oneprice.setText("¥" + df.format(one_price) + "/斤");
                                                } else {
                                                    tv_oneprice.setVisibility(View.GONE);
                                                }
                                                tv_originalprice.setText("¥" + goodsInfo.getGuige().get(iposition).getPrice());
                                                tv_originalgoodsUnit.setText("(" + goodsInfo.getGuige().get(iposition).getUnitName() + ")");
                                                tv_specialoffer.setText("");
                                                tv_doing.setText("满赠");
                                                tv_eventdetails.setText(goodsInfo.getGuige().get(iposition).getStr());
                                                ll_activity.setVisibility(View.VISIBLE);
                                            } else if (type[0] == 4) {
                                                //品牌满赠
                                                if (goodsInfo.getGuige().get(iposition).getVegetable() > 0) {
                                                    tv_oneprice.setVisibility(View.VISIBLE);
                                                    Double price = Double.valueOf(goodsInfo.getGuige().get(iposition).getPrice());
                                                    Double one_price = price / goodsInfo.getGuige().get(iposition).getVegetable();
                                                    tv_oneprice.setText("¥" + df.format(one_price) + "/斤");
                                                } else {
                                                    tv_oneprice.setVisibility(View.GONE);
                                                }
                                                tv_originalprice.setText("¥" + goodsInfo.getGuige().get(iposition).getPrice());
                                                tv_originalgoodsUnit.setText("(" + goodsInfo.getGuige().get(iposition).getUnitName() + ")");
                                                tv_specialoffer.setText("");
                                                tv_doing.setText("品牌满赠");
                                                tv_eventdetails.setText(goodsInfo.getGuige().get(iposition).getStr());
                                                ll_activity.setVisibility(View.VISIBLE);
                                            } else if (type[0] == 5) {
                                                //显示满购商品价格
                                                xiangou = Integer.valueOf(goodsInfo.getGuige().get(iposition).getSk_goods_purchasing());
                                                if (goodsInfo.getGuige().get(iposition).getVegetable() > 0) {
                                                    tv_oneprice.setVisibility(View.VISIBLE);
                                                    Double price = Double.valueOf(goodsInfo.getGuige().get(iposition).getSk_goods_price());
                                                    Double one_price = price / goodsInfo.getGuige().get(iposition).getVegetable();
                                                    tv_oneprice.setText("¥" + df.format(one_price) + "/斤");
                                                } else {
                                                    tv_oneprice.setVisibility(View.GONE);
                                                }
                                                tv_originalprice.setText("¥" + goodsInfo.getGuige().get(iposition).getSk_goods_price());
                                                tv_originalgoodsUnit.setText("(" + goodsInfo.getGuige().get(iposition).getUnitName() + ")");
                                                tv_specialoffer.setText("¥" + goodsInfo.getGuige().get(iposition).getPrice());
                                                tv_specialoffer.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                                                tv_doing.setText("满购");
                                                tv_eventdetails.setText(goodsInfo.getGuige().get(iposition).getStr());
                                                ll_activity.setVisibility(View.VISIBLE);
                                            }
                                        }

                                    } else {
                                        ToastUtil.showToastByThread(ProductDetailsActivity.this, "没有选择规格", Toast.LENGTH_SHORT);
                                    }
                                }
                            });


                            // Stock 0 turns the add button into an arrival-reminder button and
                            // hides the stepper. In that case the add, minus and keypad handlers
                            // are never installed.
                            int stock = goodsInfo.getData().getGoodsStock();
                            if (stock == 0) {
                                rl_addgocart.setVisibility(View.VISIBLE);
                                rl_Addorsubtract.setVisibility(View.GONE);
                                tv_remind.setText("到货提醒");
                                //到货提醒
                                rl_addgocart.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Registers an arrival reminder for this goods id. Any
                                        // response shows the same confirmation toast without
                                        // reading its content, and a network error is ignored.
                                        OkHttpUtils.post().url("https://203.0.113.10/mall/index.php/home/index427/comeon")
                                                .addParams("token", token)
                                                .addParams("goodsId", goodsInfo.getData().getGoodsId())
                                                .build()
                                                .execute(new StringCallback() {
                                                    @Override
                                                    public void onError(Request request, Exception e) {

                                                    }

                                                    @Override
                                                    public void onResponse(String response) {
                                                        MLog.i("到货提醒", response);
                                                        ToastUtil.showCenterToastByThread(ProductDetailsActivity.this, "如果到货会在第一时间通知您!", Toast.LENGTH_SHORT);
                                                    }
                                                });
                                    }
                                });
                            } else {
                                // With stock available, a spec already in the cart (count 1 or
                                // more) shows the stepper; otherwise the add button shows.
                                if (goodsnum >= 1) {
                                    rl_addgocart.setVisibility(View.GONE);
                                    rl_Addorsubtract.setVisibility(View.VISIBLE);
                                } else {
                                    rl_addgocart.setVisibility(View.VISIBLE);
                                    rl_Addorsubtract.setVisibility(View.GONE);
                                }
                                tv_remind.setText("加入购物车");
                                // The first tap swaps the add button for the stepper before the
                                // audit check, so an account under audit sees the stepper but no
                                // request is sent.
                                rl_addgocart.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        rl_addgocart.setVisibility(View.GONE);
                                        rl_Addorsubtract.setVisibility(View.VISIBLE);
                                        if (isAudit.equals("0")) {
                                            ToastUtil.showToastByThread(ProductDetailsActivity.this, "账号审核中", Toast.LENGTH_SHORT);
                                        } else {
                                            // Increments before sending, e.g. 0 becomes 1, and
                                            // addgocatr sends that absolute count.
                                            goodsnum++;
                                            addgocatr(goodsnum, type[0], goodsInfo);
                                            // For types 2 and 5 with a non-zero limit, the warning
                                            // fires only on the step that first passes the limit.
                                            // For example, xiangou 3 warns when going from 3 to 4
                                            // but not at 5. The warning is shown right after
                                            // sending, before the server answers.
                                            if (type[0] == 2 || type[0] == 5) {
                                                if (xiangou != 0) {
                                                    if (goodsnum == xiangou + 1) {
                                                        ToastUtil.showCenterToastByThread(ProductDetailsActivity.this, "商品超出活动限购,超出部分将恢复原价!", Toast.LENGTH_SHORT);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                });
                                // Tapping the count opens the keypad for entering a count
                                // directly, passing the activity type current at tap time.
                                et_goodsnum.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (isAudit.equals("0")) {
                                            ToastUtil.showToastByThread(ProductDetailsActivity.this, "账号审核中", Toast.LENGTH_SHORT);
                                        } else {
                                            showPopupWindow(type[0], goodsInfo);
                                        }
                                    }
                                });
                                // Same increment and limit warning as the add button, but without
                                // switching the visible controls.
                                iv_add.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        if (isAudit.equals("0")) {
                                            ToastUtil.showToastByThread(ProductDetailsActivity.this, "账号审核中", Toast.LENGTH_SHORT);
                                        } else {
                                            goodsnum++;
                                            addgocatr(goodsnum, type[0], goodsInfo);
                                            if (type[0] == 2 || type[0] == 5) {
                                                if (xiangou != 0) {
                                                    if (goodsnum == xiangou + 1) {
                                                        ToastUtil.showCenterToastByThread(ProductDetailsActivity.this, "商品超出活动限购,超出部分将恢复原价!", Toast.LENGTH_SHORT);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                });
                                // Decrements down to 1 and sends each new count. At exactly 1 it
                                // resends 1 and tells the shopper to remove the item from the cart
                                // page instead. At 0 it only swaps the stepper back for the add
                                // button.
                                iv_minus.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (isAudit.equals("0")) {
                                            ToastUtil.showToastByThread(ProductDetailsActivity.this, "账号审核中", Toast.LENGTH_SHORT);
                                        } else {
                                            // Example: 3 becomes 2 and 2 is sent; 1 never becomes
                                            // 0 through this button.
                                            if (goodsnum > 1) {
                                                MLog.i("数量", goodsnum + "--");
                                                goodsnum--;
                                                addgocatr(goodsnum, type[0], goodsInfo);

                                            } else {
                                                if (goodsnum == 0) {
                                                    rl_addgocart.setVisibility(View.VISIBLE);
                                                    rl_Addorsubtract.setVisibility(View.GONE);
                                                } else {
                                                    goodsnum = 1;
                                                    addgocatr(goodsnum, type[0], goodsInfo);
                                                    ToastUtil.showToastByThread(ProductDetailsActivity.this, "请在购物车中删除商品", Toast.LENGTH_SHORT);
                                                }
                                            }

                                        }

                                    }
                                });
                            }
                        } else {
                            // A non-zero errno shows the server's message, and none of the page or
                            // listeners are built.
                            ToastUtil.showToastByThread(ProductDetailsActivity.this, goodsInfo.getMessage(), Toast.LENGTH_SHORT);
                        }
                    }

                });
    }

    /**
     * Shows the gallery in a full-screen popup with a square banner sized to the screen width.
     * Tapping an image or the background dismisses it.
     */
    private void bannerPopupwindow(final List<String> gallery) {
        View view = LayoutInflater.from(ProductDetailsActivity.this).inflate(R.layout.activity_zoombanner, null);
        // The popup is focusable and sized to the full screen. Setting a background drawable is
        // what lets the popup respond to outside touches and the back key.
        final PopupWindow lpopupWindow = new PopupWindow(view, mWidth, mHeight, true);
        lpopupWindow.setBackgroundDrawable(new BitmapDrawable());
        lpopupWindow.setFocusable(true);
        lpopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        Banner banner = (Banner) view.findViewById(R.id.banner);
        banner.getLayoutParams().width = Utils.getScreenWidth(this);
        banner.getLayoutParams().height = Utils.getScreenWidth(this);
        //设置banner样式
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(gallery);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(60000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(BannerConfig.CENTER);
        //设置点击事件
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                lpopupWindow.dismiss();
            }
        });
        //banner设置方法全部调用完毕时最后调用
        banner.start();
        RelativeLayout rl_all = (RelativeLayout) view.findViewById(R.id.rl_all);
        rl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lpopupWindow.dismiss();
            }
        });
    }

    /**
     * Opens a full-screen numeric keypad and sends the typed number as the new absolute cart count
     * for the selected spec. type is the activity type at open time, and goodsInfo is the response
     * whose spec gets the confirmed count. Every path that closes the popup through its own
     * controls resets num.
     */
    private void showPopupWindow(final int type, final GoodsInfo goodsInfo) {
        View view = LayoutInflater.from(ProductDetailsActivity.this).inflate(R.layout.pop_addnum, null);
        popupWindow = new PopupWindow(view, mWidth, mHeight, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        // Grid labels in cell order: positions 0 to 8 are digits 1 to 9, position 9 cancels,
        // position 10 is zero, and position 11 confirms. The switch below depends on this order.
        final String[] ss = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "取消", "0", "确定"};
        LinearLayout ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
        // Alpha 50 on the 0 to 255 scale leaves the backdrop mostly transparent.
        ll_bg.getBackground().setAlpha(50);
        // Tapping the backdrop discards the entry and closes the popup without a request.
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                num = "";
                popupWindow.dismiss();
            }
        });
        GridView gridView = (GridView) view.findViewById(R.id.gridview);
        gridView.setAdapter(new GridViewSim(ProductDetailsActivity.this, ss));
        final EditText edit = (EditText) view.findViewById(R.id.edit);
        // The field starts empty for each popup, so an entry always replaces the count rather than
        // editing it.
        edit.setText("");
        ImageView iv_del = (ImageView) view.findViewById(R.id.iv_del);
        // The delete icon clears the whole entry, not just the last digit.
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                num = "";
                edit.setText(num);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // A digit is appended only while the buffer has at most 2 characters, so
                        // entries stop at 3 digits, 999 at most. The new buffer is the field text
                        // plus the digit, e.g. "12" plus "3" gives "123".
                        if (num.length() <= (2)) {
                            num = edit.getText().toString() + "1";
                            edit.setText(num);
                        }
                        break;
                    case 1:
                        if (num.length() <= (2)) {
                            num = edit.getText().toString() + "2";
                            edit.setText(num);
                        }
                        break;
                    case 2:
                        if (num.length() <= (2)) {
                            num = edit.getText().toString() + "3";
                            edit.setText(num);
                        }
                        break;
                    case 3:
                        if (num.length() <= (2)) {
                            num = edit.getText().toString() + "4";
                            edit.setText(num);
                        }
                        break;
                    case 4:
                        if (num.length() <= (2)) {
                            num = edit.getText().toString() + "5";
                            edit.setText(num);
                        }
                        break;
                    case 5:
                        if (num.length() <= (2)) {
                            num = edit.getText().toString() + "6";
                            edit.setText(num);
                        }
                        break;
                    case 6:
                        if (num.length() <= (2)) {
                            num = edit.getText().toString() + "7";
                            edit.setText(num);
                        }
                        break;
                    case 7:
                        if (num.length() <= (2)) {
                            num = edit.getText().toString() + "8";
                            edit.setText(num);
                        }
                        break;
                    case 8:
                        if (num.length() <= (2)) {
                            num = edit.getText().toString() + "9";
                            edit.setText(num);
                        }
                        break;
                    // Cancel discards the entry and closes without sending anything.
                    case 9:
                        num = "";
                        popupWindow.dismiss();
                        break;
                    case 10:
                        // Zero is allowed anywhere, so "0" or "007" can be entered. "007" is sent
                        // as typed but becomes 7 when parsed on success.
                        if (num.length() <= (2)) {
                            num = edit.getText().toString() + "0";
                            edit.setText(num);
                        }
                        break;
                    case 11:
                        // Confirm with an empty entry just closes the popup. Otherwise the entry
                        // is sent as goodsNum together with the current goodsSpecId and the type
                        // captured at open time.
                        num = edit.getText().toString().trim();
                        if (String.valueOf(num).equals("")) {
                            popupWindow.dismiss();
                        } else {
                            OkHttpUtils.post().url("https://203.0.113.10/mall/index.php/home/index427/addToCart")
                                    .addParams("token", token)
                                    .addParams("goodsId", goodsid)//商品id
                                    .addParams("goodsNum", num)//商品数量
                                    .addParams("activityType", type + "")//活动类型
                                    .addParams("goodsSpecId", goodsSpecId)//规格id
                                    .addParams("flag", "0")
                                    .addParams("fromWhere", scartids)
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Request request, Exception e) {
                                            // On a network failure the shown count and goodsnum
                                            // stay unchanged, and the popup closes.
                                            ToastUtil.showToastByThread(ProductDetailsActivity.this, "加入购物车失败!", Toast.LENGTH_SHORT);
                                            MLog.i("添加商品", "访问失败");
                                            num = "";
                                            popupWindow.dismiss();
                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            MLog.i("response商品", response);
                                            Place place = JsonUtils.stringToObject(response, Place.class);
                                            // On success the count label, goodsnum and the spec's
                                            // cnum all take the entered value, so the stepper
                                            // continues from it.
                                            if (place.getErrno() == 0) {
                                                EventBus.getDefault().post("eventgocarnum");
                                                et_goodsnum.setText(num);
                                                goodsnum = Integer.valueOf(num);
                                                goodsInfo.getGuige().get(iposition).setCnum(goodsnum);
                                                // Only type 2 warns here, and only when the entry is
                                                // more than one past the limit. For example, xiangou
                                                // 3 warns for 5 but not for 4, unlike the stepper,
                                                // which warns at exactly 4.
                                                if (type == 2) {
                                                    if (xiangou != 0) {
                                                        if (Integer.valueOf(num) > xiangou + 1) {
                                                            ToastUtil.showCenterToastByThread(ProductDetailsActivity.this, "商品超出活动限购,超出部分将恢复原价!", Toast.LENGTH_SHORT);
                                                        }
                                                    }
                                                }
                                                // Refreshes cart price and badge count, then clears
                                                // the buffer and closes. The add button versus
                                                // stepper visibility is left as it was.
                                                catallnumaddprice();
                                                catallnumHttp();
                                                num = "";
                                                popupWindow.dismiss();
                                            } else {
                                                // On a server rejection the message is shown,
                                                // goodsnum stays unchanged and the popup closes.
                                                ToastUtil.showToastByThread(ProductDetailsActivity.this, place.getMessage(), Toast.LENGTH_SHORT);
                                                num = "";
                                                popupWindow.dismiss();
                                            }
                                        }
                                    });
                        }
                        break;
                }
            }
        });
    }

    /**
     * Permission results are received and ignored, and the superclass method is not called.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    protected void onRestart() {
        // Returning to this page reruns bindview. That re-fetches goods info and the cart count,
        // resets the spec choice to listnum and reinstalls every listener, so changes made on the
        // cart page show up here.
        super.onRestart();
        bindview();
    }

}
