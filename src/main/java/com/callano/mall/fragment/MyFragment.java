/*
 * Builds the user-center screen and keeps it filled from the server. onCreateView inflates the
 * layout, registers on EventBus and reads the token and audit flag from the "token" preferences.
 * It then binds widgets and click targets through bindview and sends two asynchronous POST
 * requests carrying the token. getuserinfo copies the profile reply into fields, draws the avatar,
 * name, coupon count, region and four order badges, and only then arms the personal-info row,
 * while tuijianma shows the referral code. onStart repeats the binding and both requests, and the
 * nested MyReceiver counts push messages in the shared "xiaoxi" preferences and posts the new
 * count on EventBus, which reaches this fragment while it is registered.
 */
package com.callano.mall.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.badgeview.BGABadgeImageView;
import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.callano.mall.R;
import com.callano.mall.activity.CollectionActivity;
import com.callano.mall.activity.FeedBackActivity;
import com.callano.mall.activity.LogoActivity;
import com.callano.mall.activity.ManageaddressActivity;
import com.callano.mall.activity.MyCouponActivity;
import com.callano.mall.activity.MyOrderActivity;
import com.callano.mall.activity.MyfootprintsActivity;
import com.callano.mall.activity.PersonalInfoActivity;
import com.callano.mall.activity.ServiceCenterActivity;
import com.callano.mall.activity.ShareActivity;
import com.callano.mall.activity.SiteActivity;
import com.callano.mall.entity.UserInfo;
import com.callano.mall.entity.YaoQingMa;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.ToastUtil;
import com.callano.mall.view.XCRoundImageView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyFragment extends Fragment{

    private static String path = "/sdcard/myHead/";
    private TextView tv_username;
    private TextView yhq_num;
    private XCRoundImageView tx_iv;
    private TextView myaccount_tv;

    private TextView tv_address;
    private TextView modifypaw_tv;
    /**
     * Preferences named "token"; TOKEN and ISAUDIT are read from it once in onCreateView, and each
     * defaults to "" when absent.
     */
    private SharedPreferences token_sp;
    private String token;
    /**
     * Set by getuserinfo on a successful reply and passed to CollectionActivity; it stays null
     * until the first such reply.
     */
    private String userId;
    /**
     * 用户类型名字
     */
    private String typename;
    /**
     * 地址
     */
    private String area;
    private String city;
    private String province;
    /**
     * 手机号
     */
    private String userphone;
    /**
     * 姓名
     */
    private String shopkeeper;
    /**
     * 店铺名字
     */
    private String shopname;
    /**
     * 店铺地址
     */
    private String shopaddress;
    /**
     * 用户头像
     */
    private String userphoto;

    private LinearLayout ll_pre_payment;
    private LinearLayout ll_dai_ship;
    private LinearLayout ll_receipt;
    private LinearLayout ll_evaluation;
    /**
     * 个人信息
     */
    private TextView personalinfo;
    /**
     * 点击地址
     */
    private LinearLayout ll_address;
    private LinearLayout ll_collection;
    private String isAudit;
    private TextView tv_renzheng;
    private LinearLayout ll_service;
    private BGABadgeImageView dafukuan;
    private BGABadgeImageView dafahuo;
    private BGABadgeImageView daishouhuo;
    private BGABadgeImageView daipingjia;
    /**
     * Static so that MyReceiver can use it without a fragment instance; both the fragment and the
     * receiver open the same "xiaoxi" file into it, and the receiver keeps the unread-message
     * count there under XIAOXI.
     */
    public static SharedPreferences xiaoxi_sp;
    private TextView tv_kuan;
    private TextView tv_shou;
    private TextView tv_huo;
    private TextView tv_ping;
    private TextView tv_fuwu;
    private TextView tv_shoucang;
    private TextView tv_weizhi;
    private TextView tv_cai;
    private RelativeLayout order_rl;
    private RelativeLayout rl_share;
    private RelativeLayout rl_site;
    private RelativeLayout feedback_rl;
    private TextView tv_tuijianma;
    private View view;
    private LinearLayout caiyidai;


    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; this view must exist before bindview runs, because bindview
        // finds the widgets it binds inside it.
        view = inflater.inflate(R.layout.fragment_mycenter, null);
        // Registration is paired with the unregister call in onDestroyView; without that pairing
        // EventBus would keep a reference to a destroyed fragment.
        EventBus.getDefault().register(this);
        xiaoxi_sp = getActivity().getSharedPreferences("xiaoxi", Context.MODE_PRIVATE);
        //获取token的
        token_sp = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);
        token = token_sp.getString("TOKEN", "");
        // Must be read before bindview, which branches on it; the "" default keeps it non-null, so
        // its equals call cannot fail.
        isAudit = token_sp.getString("ISAUDIT", "");
        caiyidai = (LinearLayout) view.findViewById(R.id.caiyidai);
        caiyidai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyfootprintsActivity.class);
                startActivity(intent);
            }
        });

        // bindview runs first so that tv_tuijianma, the badges and the other widgets are assigned
        // before either asynchronous reply writes to them.
        bindview();
        tuijianma();
        getuserinfo();
        return view;
    }

    /**
     * 获取推荐码
     */
    public void tuijianma() {
        // Posts the saved token and, when the reply's errno is 0, shows its data after the "推荐码: "
        // prefix. Any other errno leaves the label unchanged, and a network failure shows a toast
        // instead.
        OkHttpUtils
                .post()
                .url("https://203.0.113.10/newcaiba/index.php/home/index427/pleasecode")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToastByThread(getActivity(), "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        MLog.i("response", response);
                        YaoQingMa yaoQingMa = JsonUtils.stringToObject(response, YaoQingMa.class);
                        if (yaoQingMa.getErrno() == 0) {
                            tv_tuijianma.setText("推荐码: " + yaoQingMa.getData());
                        }
                    }
                });
    }


    /**
     * Fetches the profile for the saved token. On errno "0" it copies the reply's fields into this
     * fragment, draws the avatar, name, coupon count and region, sets the four order badges and
     * arms the personal-info row. Any other errno shows the server's message as a toast.
     */
    public void getuserinfo() {
        OkHttpUtils
                .post().
                url("https://203.0.113.10/newcaiba/index.php/home/index427/userInfo")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToastByThread(getActivity(), "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        // The reply can arrive after the fragment is detached, when getActivity()
                        // is null; Glide.with and the intents below need an attached activity, so
                        // the reply is dropped in that case.
                        if (getActivity() == null) {
                            return;
                        }
                        MLog.i("个人中心成功", response);
                        UserInfo userInfo = JsonUtils.stringToObject(response, UserInfo.class);
                        // Only an errno equal to the text "0" counts as success; every other value
                        // takes the toast branch below.
                        if (userInfo.getErrno().equals("0")) {
                            // These values are kept in fields beyond the reply because the
                            // personal-info click handler reads them later.
                            userId = userInfo.getData().getUserId();
                            userphoto = userInfo.getData().getUserPhoto();
                            shopname = userInfo.getData().getShopName();
                            typename = userInfo.getData().getTypeName();
                            province = userInfo.getData().getProvince();
                            city = userInfo.getData().getCity();
                            area = userInfo.getData().getArea();
                            shopaddress = userInfo.getData().getShopAddress();
                            userphone = userInfo.getData().getUserPhone();
                            shopkeeper = userInfo.getData().getUserName();
                            String shopName = userInfo.getData().getShopName();
                            userInfo.getData().getUserScore();
                            String couponsNum = userInfo.getData().getCouponsNum();


                            /**
                             * 圆形头像
                             */
                            RequestOptions options = RequestOptions.circleCropTransform();
                            // circleCropTransform crops the avatar to a circle before Glide loads
                            // it into tx_iv.
                            Glide.with(getActivity()).load(userphoto).apply(options).into(tx_iv);
                            tv_username.setText(shopName);
                            yhq_num.setText("优惠券  " + couponsNum);
                            // Province, city and area are joined with no separator, so "A", "B"
                            // and "C" display as "ABC".
                            tv_address.setText(userInfo.getData().getProvince() + userInfo.getData().getCity() + userInfo.getData().getArea());
                            //未付款的数目
                            int unpay = Integer.valueOf(userInfo.getData().getUnpay());
                            if (unpay > 0) {
                                dafukuan.showTextBadge(userInfo.getData().getUnpay());
                            } else {
                                dafukuan.hiddenBadge();
                            }
                            //待发货
                            int degoods = Integer.valueOf(userInfo.getData().getDegoods());
                            if (degoods > 0) {
                                dafahuo.showTextBadge(userInfo.getData().getDegoods());
                            } else {
                                dafahuo.hiddenBadge();
                            }
                            //待收货
                            int cogoods = Integer.valueOf(userInfo.getData().getCogoods());
                            if (cogoods > 0) {
                                daishouhuo.showTextBadge(userInfo.getData().getCogoods());
                            } else {
                                daishouhuo.hiddenBadge();
                            }
                            //待评价
                            int unpj = Integer.valueOf(userInfo.getData().getUnpj());
                            if (unpj > 0) {
                                daipingjia.showTextBadge(userInfo.getData().getUnpj());
                            } else {
                                daipingjia.hiddenBadge();
                            }

                            // The listener is attached only after a successful reply, so before
                            // the first one tapping the row does nothing. It reads the fields at
                            // click time, so the values from the latest refresh are the ones sent.
                            personalinfo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The region is rebuilt from the three fields, so
                                    // PersonalInfoActivity receives one combined string under
                                    // "region", not separate parts.
                                    String region = province + city + area;
                                    Intent intent = new Intent(getActivity(), PersonalInfoActivity.class);
                                    intent.putExtra("userphoto", userphoto);
                                    intent.putExtra("shopname", shopname);
                                    intent.putExtra("typename", typename);
                                    intent.putExtra("region", region);
                                    intent.putExtra("shopaddress", shopaddress);
                                    intent.putExtra("userphone", userphone);
                                    intent.putExtra("shopkeeper", shopkeeper);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            // The server's message is shown as-is; the fields and badges keep
                            // whatever a previous successful reply set.
                            ToastUtil.showToastByThread(getActivity(), userInfo.getMessage(), Toast.LENGTH_SHORT);
                        }


                    }
                });
    }

    /**
     * Both requests run again when hidden turns true, that is, when the fragment is being hidden;
     * becoming visible again triggers nothing here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden == true) {
            getuserinfo();
            tuijianma();
        }
    }

    /**
     * Finds the widgets in view, sets the certification label, applies the font and attaches the
     * navigation listeners. It runs from onCreateView and again from every onStart, so it needs
     * view and isAudit to be set, and it redoes all lookups and listeners each time.
     */
    private void bindview() {
        tv_tuijianma = (TextView) view.findViewById(R.id.tv_tuijianma);
        tv_renzheng = (TextView) view.findViewById(R.id.tv_renzheng);
        // Only "0" gives the uncertified icon and text; any other value, including the "" default,
        // shows as certified.
        if (isAudit.equals("0")) {
            Drawable drawable = getResources().getDrawable(R.mipmap.uncertified);
            // setCompoundDrawables draws nothing without bounds, so the bounds are first set to
            // the drawable's minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_renzheng.setText("未认证");
            tv_renzheng.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.certified);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_renzheng.setText("已认证");
            tv_renzheng.setCompoundDrawables(drawable, null, null, null);
        }
        tv_username = (TextView) view.findViewById(R.id.tv_username);


        yhq_num = (TextView) view.findViewById(R.id.yhq_num);

        tv_address = (TextView) view.findViewById(R.id.tv_address);


        // The font is loaded from assets on each bindview call and applied to the eight labels
        // below; a missing asset file makes createFromAsset throw.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "PINGFANGREGULAR.TTF");
        tv_kuan = (TextView) view.findViewById(R.id.tv_kuan);
        tv_kuan.setTypeface(typeface);
        tv_shou = (TextView) view.findViewById(R.id.tv_shou);
        tv_shou.setTypeface(typeface);
        tv_huo = (TextView) view.findViewById(R.id.tv_huo);
        tv_huo.setTypeface(typeface);
        tv_ping = (TextView) view.findViewById(R.id.tv_ping);
        tv_ping.setTypeface(typeface);
        tv_fuwu = (TextView) view.findViewById(R.id.tv_fuwu);
        tv_fuwu.setTypeface(typeface);
        tv_shoucang = (TextView) view.findViewById(R.id.tv_shoucang);
        tv_shoucang.setTypeface(typeface);
        tv_weizhi = (TextView) view.findViewById(R.id.tv_weizhi);
        tv_weizhi.setTypeface(typeface);
        tv_cai = (TextView) view.findViewById(R.id.tv_cai);
        tv_cai.setTypeface(typeface);

        // These are the four badge views whose counts getuserinfo fills: unpaid, awaiting
        // shipment, awaiting receipt and awaiting evaluation.
        dafukuan = (BGABadgeImageView) view.findViewById(R.id.dafukuan);
        dafahuo = (BGABadgeImageView) view.findViewById(R.id.dafahuo);
        daishouhuo = (BGABadgeImageView) view.findViewById(R.id.daishouhuo);
        daipingjia = (BGABadgeImageView) view.findViewById(R.id.daipingjia);

        tx_iv = (XCRoundImageView) view.findViewById(R.id.tx_iv);
        rl_site = (RelativeLayout) view.findViewById(R.id.rl_site);
        rl_site.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SiteActivity.class);
                startActivity(intent);
            }
        });
        feedback_rl = (RelativeLayout) view.findViewById(R.id.feedback_rl);
        feedback_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FeedBackActivity.class);
                startActivity(intent);
            }
        });
        /**
         * 查看全部订单
         */
        order_rl = (RelativeLayout) view.findViewById(R.id.order_rl);
        order_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                Bundle bundle = new Bundle();
                // The "id" extra is the only difference among the five order rows: "0" here under
                // the all-orders comment, and "1" to "4" below for the unpaid, awaiting-shipment,
                // awaiting-receipt and awaiting-evaluation rows.
                bundle.putString("id", "0");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        /**
         * 收藏
         */
        ll_collection = (LinearLayout) view.findViewById(R.id.ll_collection);
        ll_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CollectionActivity.class);
                // userId is null if no getuserinfo reply has succeeded yet, and the extra is then
                // null too.
                intent.putExtra("userId", userId);

                startActivity(intent);
            }
        });
        /**
         * 管理地址
         */
        ll_address = (LinearLayout) view.findViewById(R.id.ll_address);
        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ManageaddressActivity.class);
                startActivity(intent);
            }
        });
        /**
         * 优惠券
         */

        yhq_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyCouponActivity.class);
                startActivity(intent);
            }
        });
        /**
         * 待付款
         */
        ll_pre_payment = (LinearLayout) view.findViewById(R.id.ll_pre_payment);
        ll_pre_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", "1");
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
        /**
         * 待发货
         */
        ll_dai_ship = (LinearLayout) view.findViewById(R.id.ll_dai_ship);
        ll_dai_ship.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", "2");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        /**
         * 待收货
         */
        ll_receipt = (LinearLayout) view.findViewById(R.id.ll_receipt);
        ll_receipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", "3");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        /**
         * 待评价
         */
        ll_evaluation = (LinearLayout) view.findViewById(R.id.ll_evaluation);
        ll_evaluation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", "4");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        /**
         * 个人信息
         */
        personalinfo = (TextView) view.findViewById(R.id.personalinfo);
        // personalinfo gets its listener only in getuserinfo, not here.
        ll_service = (LinearLayout) view.findViewById(R.id.ll_service);
        ll_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ServiceCenterActivity.class);
                startActivity(intent);
            }
        });
        rl_share = (RelativeLayout) view.findViewById(R.id.rl_share);
        rl_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ShareActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Receives strings posted on EventBus, such as the "<count>消息推送" text from MyReceiver; it runs
     * only while this fragment is registered.
     */
    @Subscribe
    public void onEvent(String event) {
        event.contains("消息推送");
    }


    /**
     * Refreshes on every start: bindview and both requests run again. On first creation each
     * request is therefore sent twice, once from onCreateView and once here.
     */
    @Override
    public void onStart() {
        super.onStart();
        bindview();
        getuserinfo();
        tuijianma();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs before the view is dropped, so no more events reach this fragment after its widgets
        // are gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Static, so it holds no fragment reference and talks to the fragment only through the shared
     * preferences and EventBus. Registration-ID broadcasts are ignored, received messages increase
     * the unread count, and an opened notification starts LogoActivity.
     */
    public static class MyReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                    // 注册ID广播不做处理
                } else if (intent.getAction().equals(JPushInterface.ACTION_MESSAGE_RECEIVED)) {
                    Bundle extras = intent.getExtras();
                    // Opened from the receiver's own context, so the count works even when no
                    // fragment has set xiaoxi_sp.
                    xiaoxi_sp = context.getSharedPreferences("xiaoxi", Context.MODE_PRIVATE);
                    MLog.i("推送消息", "title---" + extras.getString(JPushInterface.EXTRA_TITLE) + "--meassage---" + extras.getString(JPushInterface.EXTRA_MESSAGE));
                    // The count is stored as a string and defaults to "0". For example, a stored
                    // "2" becomes 3, is saved as "3" and is posted as "3消息推送".
                    int mumi = Integer.valueOf(xiaoxi_sp.getString("XIAOXI", "0"));
                    MLog.i("消息数mumi", String.valueOf(mumi));
                    int numi2 = mumi + 1;
                    if (numi2 > 0) {
                        MLog.i("消息数numi2", String.valueOf(numi2));
                        // commit writes synchronously, so the new count is on disk before the
                        // event goes out.
                        xiaoxi_sp.edit().putString("XIAOXI", String.valueOf(numi2)).commit();
                        EventBus.getDefault().post(String.valueOf(numi2) + "消息推送");
                    }
                } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                    Intent mainIntent = new Intent(context, LogoActivity.class);
                    // A receiver's context is not an activity, so FLAG_ACTIVITY_NEW_TASK is
                    // required to start LogoActivity from it.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mainIntent);
                }
            }
        }
}
