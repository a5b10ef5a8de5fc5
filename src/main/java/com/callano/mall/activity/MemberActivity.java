/*
 * Shows the member-centre screen. It reads a token and a service phone number from shared
 * preferences. It posts the token to a member-info endpoint and, depending on the reply, shows
 * either the member panel (number, validity period, savings) or the non-member panel. Four info
 * rows open MemberSystemActivity with a title and body passed as extras. Tapping the phone text
 * opens a full-screen popup whose confirm button places a call, asking for CALL_PHONE at runtime
 * first on API 23 and later.
 */
package com.callano.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.callano.mall.R;
import com.callano.mall.entity.MemberInfo;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.ToastUtil;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import static android.Manifest.permission.CALL_PHONE;

/**
 * Views are bound, and the member request is started, both on create and again on every restart,
 * so the status shown is refetched whenever the user returns to this screen.
 */
public class MemberActivity extends BaseActivity {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only handles the call
     * when the returned code matches this value.
     */
    private static final int PERMISSIONS_REQUEST_CALL_PHONE = 100;

    private LinearLayout back;
    private TextView tv_phone;
    private SharedPreferences token_sp;
    private String token;
    /**
     * Screen size in pixels, captured once in onCreate and used as the popup's width and height so
     * it covers the whole display.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Holds the most recently created popup, so the confirm and cancel listeners dismiss that
     * instance; each showPopupWindow call replaces it.
     */
    private PopupWindow popupWindow;
    private TextView tv_guize;
    private FrameLayout fl_havemember;
    private LinearLayout ll_nomember;
    private TextView tv_member_num;
    private TextView tv_time;
    private TextView tv_Savemoney;
    /**
     * Its label and click listener are set only after a successful member-info response, so before
     * that it has no listener from this class.
     */
    private Button next;
    /**
     * Read once in onCreate. It both fills the popup text and builds the tel: URI; a missing
     * preference yields an empty string, giving the URI "tel:" with no number.
     */
    private String serviceTel;
    private LinearLayout ll_zhuanxiang;
    private LinearLayout ll_youxian;
    private TextView tv_xieyi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        // Metrics must be read before any popup is shown, because showPopupWindow sizes the window
        // from mWidth and mHeight.
        WindowManager manager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        // 屏幕宽度（像素）
        mWidth = outMetrics.widthPixels;
        // 屏幕高度（像素）
        mHeight = outMetrics.heightPixels;
        // Both values fall back to an empty string when absent, so later code never sees null
        // here; the token is sent as-is even when empty.
        token_sp = getSharedPreferences("token", Context.MODE_PRIVATE);
        token = token_sp.getString("TOKEN", "");
        serviceTel = token_sp.getString("SERVICETEL", "");
        // Called after token and serviceTel are loaded, because bindView ends by firing the
        // request that posts the token.
        bindView();
    }

    /**
     * Looks up every view, attaches the click listeners and then starts memberInfoHttp. Because
     * onRestart calls it again, views are re-found, listeners are replaced rather than stacked,
     * and a fresh request goes out each time.
     */
    private void bindView() {
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });

        fl_havemember = (FrameLayout) findViewById(R.id.fl_havemember);
        ll_nomember = (LinearLayout) findViewById(R.id.ll_nomember);
        tv_member_num = (TextView) findViewById(R.id.tv_member_num);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_Savemoney = (TextView) findViewById(R.id.tv_Savemoney);
        next = (Button) findViewById(R.id.next);


        //会员规则
        tv_guize = (TextView) findViewById(R.id.tv_guize);
        tv_guize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each info row follows the same pattern: MemberSystemActivity receives a "title"
                // and a "content" string extra and is expected to display them.
                Intent intent = new Intent(MemberActivity.this, MemberSystemActivity.class);
                intent.putExtra("title","会员规则");
                intent.putExtra("content","采吧为向核心客户提供更优质的购物体验，特别推出采吧会员，会员包括超值特价和专属服务等权益，全方位提升和丰富您的网购特权。\n" +
                        "我们希望通过会员制与您建立长期的双赢关系，同时我们将不断丰富会员权益，为您提供更完善的服务。\n" +
                        "期待您与我们携手打造更好的采吧网购体验！\n" +
                        "采吧会员分几个等级？\n" +
                        "采吧会员分为：月度会员、季度会员和年度会员三个等级，采吧会员享有专属福利和特权。\n" +
                        "采吧会员等级如何划分？\n" +
                        "采吧会员资格通过购买获取。\n"+"会员更新规则？\n" +
                        "采吧会员用户自购买之日起开始计算到用户到期当日自动终止。\n");
                startActivity(intent);
            }
        });


        //专享特价
        ll_zhuanxiang = (LinearLayout) findViewById(R.id.ll_zhuanxiang);
        ll_zhuanxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MemberActivity.this, MemberSystemActivity.class);
                intent.putExtra("title","特价专享");
                intent.putExtra("content","特权内容：\n" +
                        "享受城市内专享活动，感受专享特惠福利\n" +
                        "权益对象：\n" +
                        "采吧会员\n" +
                        "权益说明\n" +
                        "各城市不定期举办会员专享活动，仅对应等级的会员可参加，给会员实实在在的专享福利。\n");
                startActivity(intent);
            }
        });

        //服务优先
        ll_youxian = (LinearLayout) findViewById(R.id.ll_youxian);
        ll_youxian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MemberActivity.this, MemberSystemActivity.class);
                intent.putExtra("title","服务优先");
                intent.putExtra("content","特权内容：\n" +
                        "①优先满足需求：优先响应采吧会员所提需求\n" +
                        "②优先处理售后：优先处理采吧会员售后问题\n" +
                        "③优先保障货源：优先满足采吧会员商品供应\n" +
                        "权益对象：\n" +
                        "采吧会员\n" +
                        "权益说明：销售、客服、司机等服务人员都将优先处理会员的各项需求，让您在采吧享受更快捷、贴心的服务。\n");
                startActivity(intent);
            }
        });

        //会员协议
        tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
        tv_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MemberActivity.this, MemberSystemActivity.class);
                intent.putExtra("title","会员协议");
                intent.putExtra("content","请您仔细阅读本协议，您点击\"同意并继续\"按钮后，本协议即构成对双方有约束力的法律文件。\n" +
                        "第1条 相关定义1.1采吧会员：\u00a0采吧会员是为采吧客户打造的高级会员服务，通过提供高品质的客户服务，让网购变的更加方便，省钱和放心。采吧为会员客户提供专属客服和专享商品特权，全方位提升客户的网购体验。\n" +
                        "第2条 本站服务条款的确认和接纳\n" +
                        "2.1用户点击同意本协议的，即视为用户确认自己同意接受采吧会员相关服务的条款，且同意按本协议内容履行，如产生用户相关责任的，同意承担相应法律责任。\n" +
                        "2.2如果您在18周岁以下，您只能在父母或监护人的监护参与下方能参与体验该服务。\n" +
                        "2.3采吧保留在中华人民共和国大陆地区法施行之法律允许的范围内独自决定拒绝服务、关闭用户账户、清除或编辑内容等相关权利。\n" +
                        "2.4采吧会员开通后，您在已开通的服务期内中途主动取消服务或终止资格的，将不获得为开通本服务而支付费用的退还。\n" +
                        "第3条 用户会员使用注意事项3.1提交申请开通时，用户同意并提交本人手机号码和邮箱等本站所需的个人资料，并保证其提供的注册资料真实、准确、完整、合法有效，用户注册资料如有变动的，应及时更新其注册资料。如果用户提供的注册资料不合法、不真实、不准确、不详尽，用户需承担因此引起的相应责任及后果，并且采吧保留终止用户参与该活动的权利。\n" +
                        "3.2服务开通后，用户应谨慎合理的保存、使用其用户名和密码，不得将在本站注册获得的账户借给他人使用，否则用户应承担由此产生的全部责任，同时采吧在该种情况下有权做出独立判断，可采取暂停或关闭用户参与资格等措施。\n" +
                        "3.3用户同意，采吧拥有通过邮件、短信电话等形式，向其发送相关活动信息等必要信息的权利。\n" +
                        "3.4用户同意，其应合理使用其享有的会员权益，除为实现用户自身的会员利益外，不得利用其享有的权益非法获利，不得以任何形式售卖其所享有的权益，不得滥用其所享有的权益，如因用户不当行为致采吧合理怀疑的或判定的，采吧有权暂停或关闭用户该活动的权益，此外，用户需承担因此引起的相应责任及后果。\u00a0\n" +
                        "第4条 协议更新及用户关注义务" +
                        "4.1根据国家法律法规变化及网站运营需要，采吧有权以网站公告的方式进行不定期地制定、修改本协议及/或相关服务规则，暂停、取消和修改本协议条款，修改后的协议一旦被公告在本站上即生效，并代替原来的协议。用户应及时关注不时发布的各项服务规则及本协议的变更。若不同意相关规则及条款修改的，应及时终止与本站的协议。如用户继续使用本网站提供的服务的，即视为同意更新后的协议。采吧建议您在使用本站之前阅读本协议及本站的公告。\n" +
                        "第5条 法律管辖和适用5.1本协议的订立、执行和解释及争议的解决均应适用在中华人民共和国大陆地区适用之有效法律（但不包括其冲突法规则）。 如发生本协议与适用之法律相抵触时，则这些条款将完全按法律规定重新解释，而其它有效条款继续有效。如缔约方就本协议内容或其执行发生任何争议，双方应尽力友好协商解决；协商不成时，任何一方均可向山东采吧网络科技有限公司注册地人民法院提起诉讼。\n" +
                        "第6条 其他\n" +
                        "6.1如因不可抗力或其它本站无法控制的原因使本站活动服务无法及时提供或无法按本协议进行的，采吧会合理地尽力协助处理善后事宜。\n" +
                        "6.2用户除遵守该用户协议外，仍应同时遵守《采吧用户注册协议》。\n" +
                        "6.3正式采吧会员用户自购买之日起开始计算到正式用户到期当日自动终止。");
                startActivity(intent);
            }
        });
        // Issued last so that every view field the callback writes to has already been assigned.
        memberInfoHttp();
    }

    /**
     * Posts the token as a form parameter. The callback decides which panel is visible, fills the
     * member fields and only then wires the next button; an error shows a toast and leaves the
     * layout unchanged.
     */
    private void memberInfoHttp() {
        OkHttpUtils
                .post()
                .url("https://203.0.113.10/newcaiba/index.php/home/index427/memberInfo")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToastByThread(MemberActivity.this, "详细地址不能为空", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        MLog.i("会员中心", response);
                        // The raw reply is logged first, then mapped onto MemberInfo; every branch
                        // below reads fields from this object.
                        MemberInfo info = JsonUtils.stringToObject(response, MemberInfo.class);
                        // An errno of 0 is treated as success; any other value shows the server's
                        // message and skips all view updates.
                        if (info.getErrno()==0){

                            // getIs() equal to 1 selects the member layout. For example, a start
                            // of 2020-01-01 and an end of 2020-12-31 render as "2020-01-01 -
                            // 2020-12-31".
                            if (info.getIs()==1){
                                ll_nomember.setVisibility(View.GONE);
                                fl_havemember.setVisibility(View.VISIBLE);

                                tv_member_num.setText(info.getData().getMemberNum());
                                tv_time.setText(info.getData().getStartTime()+" - "+info.getData().getEndTime());
                                tv_Savemoney.setText("¥ "+info.getData().getDisMoney());
                                next.setText("续费会员");
                            }else {
                                // For any value other than 1, the non-member panel is shown, but
                                // the savings amount is still written and the button reads "apply"
                                // instead of "renew".
                                ll_nomember.setVisibility(View.VISIBLE);
                                fl_havemember.setVisibility(View.GONE);
                                tv_Savemoney.setText("¥ "+info.getData().getDisMoney());
                                next.setText("申请会员");
                            }

                            // Both the renew and the apply labels lead to the same
                            // BeComeMenberActivity; only the text differs.
                            next.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(MemberActivity.this, BeComeMenberActivity.class);
                                    startActivity(intent);
                                }
                            });

                        }else {
                            ToastUtil.showToastByThread(MemberActivity.this, info.getMessage(), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Inflates a new popup view on every tap and shows it centred. The confirm button either calls
     * at once or asks for permission first. The cancel button only dismisses.
     */
    private void showPopupWindow() {
        final View contentView = LayoutInflater.from(this).inflate(R.layout.pop_out, null);
        // The last argument makes the window focusable, so it takes input focus away from the
        // activity while it is shown.
        popupWindow = new PopupWindow(contentView, mWidth, mHeight, true);
        // 设置背景，保证PopupWindow内的控件具有点击事件等
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击外界可消失
        popupWindow.setFocusable(true);
        // Zero offsets with CENTER gravity place the screen-sized window exactly over the display.
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        TextView tv_select = (TextView) contentView.findViewById(R.id.tv_select);
        tv_select.setText(serviceTel);
        TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        TextView tv_define = (TextView) contentView.findViewById(R.id.tv_define);
        tv_define.setText("拨打");
        tv_define.setTextColor(getResources().getColor(R.color.org));
        tv_define.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Runtime permission checks apply only from API 23 (M); on older versions the
                // permission is granted at install time, so the else branch calls directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (ContextCompat.checkSelfPermission(MemberActivity.this,
                            CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {// 申请权限
                        ActivityCompat.requestPermissions(MemberActivity.this, new String[]{CALL_PHONE}, PERMISSIONS_REQUEST_CALL_PHONE);
                        // Returns without dismissing, so the popup stays up while the system
                        // dialog is shown; the outcome arrives in onRequestPermissionsResult.
                        return;
                    } else {
                        callPhone();
                        popupWindow.dismiss();
                    }
                } else {
                    callPhone();
                    popupWindow.dismiss();
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        LinearLayout ll_shouhuotime = (LinearLayout) contentView.findViewById(R.id.ll_shouhuotime);
        // Alpha runs from 0 to 255, so 80 makes this container's background about 31% opaque.
        ll_shouhuotime.getBackground().setAlpha(80);
    }

    /**
     * Builds an ACTION_CALL intent for serviceTel. It re-checks the permission and silently
     * returns when it is not granted, so it can be called from any path without risking a security
     * exception.
     */
    private void callPhone() {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri
                .parse("tel:" + serviceTel));
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the call-phone request code is handled here; other codes go to the superclass.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CALL_PHONE:// 权限请求
                // The results array can be empty when the request is interrupted, so its length is
                // checked before index 0 is read.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone();
                } else {
                    Toast.makeText(MemberActivity.this, "CALL_PHONE Denied",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-runs bindView, which refetches member info so that, for example, a membership bought
        // in BeComeMenberActivity shows up on return.
        bindView();
    }
}
