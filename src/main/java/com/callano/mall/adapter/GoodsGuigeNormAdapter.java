/*
 * Renders one RecyclerView row per specification of a single product, showing its promotion badge,
 * its price and an optional member price, and lets the user change that specification's cart
 * quantity. Tapping a row posts a click record and opens the product detail screen. The plus and
 * minus buttons, and a full-screen numeric keypad opened from the count label, each post the new
 * full quantity to the addToCart endpoint. A success response (errno 0) writes the new count into
 * the row's bean with setCnum and posts the string "eventgocarnum" on the default EventBus. The
 * counters add_mnum and minus_mnum and the keypad buffer tvnum are fields shared by every row and
 * by the popup, so their values persist between clicks.
 */
package com.callano.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.callano.mall.R;
import com.callano.mall.activity.ProductDetailsActivity;
import com.callano.mall.entity.Goods;
import com.callano.mall.entity.Place;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.ToastUtil;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Adapter over the specification beans of one product; product-wide values (id, name, token, audit
 * state, membership, stock, source tag) are fixed at construction and apply to every row alike.
 */
public class GoodsGuigeNormAdapter extends RecyclerView.Adapter<GoodsGuigeNormAdapter.ViewHolder> {
    /**
     * Used to inflate the keypad, look up the window manager, start the detail activity and show
     * toasts.
     */
    private Context context;
    /**
     * Backing data; handlers change each bean's cnum in place after successful cart calls, so a
     * later re-bind shows the updated count.
     */
    private List<Goods.DataBean.GuigeBean> list;
    /**
     * isAudit equal to "0" selects the under-review display and blocks the add button and the
     * keypad; GoodsId is sent with every cart, reminder and detail request.
     */
    private String isAudit, GoodsId;
    /**
     * token is sent with every POST; sgoodsName is only sent by the click-record request.
     */
    private String token, sgoodsName;
    /**
     * ismember 0 picks the branch that hides the member-price row; GoodsStock is one value for the
     * whole product, so 0 swaps the quantity controls for the reminder label on every row.
     */
    private int ismember, GoodsStock;
    /**
     * Sent as fromWhere on every cart request and passed to the detail screen as the scartids
     * extra.
     */
    private String scartids;
    /**
     * Shared across all rows: add_mnum holds the last quantity sent by a plus click and is shifted
     * by keypad results; minus_mnum holds the last quantity sent by a minus click and is read
     * again when that response arrives.
     */
    private int add_mnum, minus_mnum;
    /**
     * Keypad input buffer; cleared when the popup closes through cancel, a background tap or a
     * confirm response, and its length caps entry at three digits.
     */
    String tvnum = "";

    /**
     * Only stores references; the list is not copied, so setCnum calls made here change the
     * caller's beans too.
     */
    public GoodsGuigeNormAdapter(Context context, List<Goods.DataBean.GuigeBean> list, String isAudit, String goodsId,
                                 String token, String goodsname, int ismember, int GoodsStock, String scartids) {
        this.context = context;
        this.list = list;
        this.isAudit = isAudit;
        this.GoodsId = goodsId;
        this.token = token;
        this.sgoodsName = goodsname;
        this.ismember = ismember;
        this.GoodsStock = GoodsStock;
        this.scartids = scartids;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params while leaving the attach step to RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_norm_goods_ss, viewGroup, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The separator is hidden only when the product has a single specification; every other
        // row, the last one included, shows it.
        if (list.size() == 1) {
            holder.iv_line.setVisibility(View.GONE);
        } else if (position == list.size() - 1) {
            holder.iv_line.setVisibility(View.VISIBLE);
        } else {
            holder.iv_line.setVisibility(View.VISIBLE);
        }
        // Two near-parallel branches follow: ismember 0 hides the member-price row and shows one
        // price, while any other value compares price with memberPrice and shows the member row
        // when they differ. Each branch binds its own copies of the row, count, plus and minus
        // listeners, so a change made in one branch is not picked up by the other.
        if (ismember == 0) {
            holder.ll_member.setVisibility(View.GONE);
            // The click-record POST is fired without waiting, and the detail activity starts right
            // away, so navigation happens whether or not the record succeeds.
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = sgoodsName;
                    MLog.i("name--ll_item", name);
                    // The record carries the token, the product name and a fixed type "1"; a
                    // failure only shows a network toast.
                    OkHttpUtils
                            .post()
                            .url("https://203.0.113.10/shop/index.php/home/index427/clickrRecord")
                            .addParams("token", token)
                            .addParams("name", name)
                            .addParams("type", "1")

                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    ToastUtil.showToastByThread(context, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                                }

                                @Override
                                public void onResponse(String response) {
                                    MLog.i("click---onResponse", response);

                                }
                            });
                    // position is captured at bind time; listnum carries it as a string, e.g. the
                    // third row sends "2".
                    Intent intent = new Intent(context, ProductDetailsActivity.class);
                    intent.putExtra("goodsid", GoodsId);
                    intent.putExtra("listnum", String.valueOf(position));
                    intent.putExtra("scartids", scartids);
                    context.startActivity(intent);
                }
            });
            holder.tv_guige.setText(list.get(position).getSpecification());
            holder.tv_danjia.setText("/" + list.get(position).getUnitName());
            // huodongtype must be a decimal integer string, or Integer.valueOf throws
            // NumberFormatException and the bind fails; the parsed type picks the badge and the
            // price field, and the plus handler reads it again later.
            int type = Integer.valueOf(list.get(position).getHuodongtype());

            // While under review the price label shows the review text instead of any price; in
            // this branch the badge and full-text views are set only when the account is not under
            // review.
            if (isAudit.equals("0")) {//审核中0
                holder.tv_good_price.setText("审核中");

            } else {
                // Type 0 shows the list price with a blank white badge; types 1, 2 and 5 show
                // getSk_goods_price, types 3 and 4 show getPrice, and only type 5 reveals the
                // full-text line.
                if (type == 0) {
                    holder.tv_huodong.setText("");
                    holder.tv_huodong.setBackgroundResource(R.color.white);
                    holder.tv_good_price.setText(list.get(position).getPrice());
                    holder.tv_full_text.setVisibility(View.GONE);
                } else if (type == 1) {
                    holder.tv_huodong.setText("秒杀");
                    holder.tv_huodong.setBackgroundResource(R.drawable.shape_red);
                    holder.tv_huodong.setPadding(10, 0, 10, 0);
                    holder.tv_good_price.setText(list.get(position).getSk_goods_price());
                    holder.tv_full_text.setVisibility(View.GONE);
                } else if (type == 2) {
                    holder.tv_huodong.setText("特惠");
                    holder.tv_huodong.setBackgroundResource(R.drawable.shape_red);
                    holder.tv_huodong.setPadding(10, 0, 10, 0);
                    holder.tv_good_price.setText(list.get(position).getSk_goods_price());
                    holder.tv_full_text.setVisibility(View.GONE);
                } else if (type == 3) {
                    holder.tv_huodong.setText("满赠");
                    holder.tv_huodong.setBackgroundResource(R.drawable.shape_red);
                    holder.tv_huodong.setPadding(10, 0, 10, 0);
                    holder.tv_good_price.setText(list.get(position).getPrice());
                    holder.tv_full_text.setVisibility(View.GONE);
                } else if (type == 4) {
                    holder.tv_huodong.setText("品牌满赠");
                    holder.tv_huodong.setBackgroundResource(R.drawable.shape_red);
                    holder.tv_huodong.setPadding(10, 0, 10, 0);
                    holder.tv_good_price.setText(list.get(position).getPrice());
                    holder.tv_full_text.setVisibility(View.GONE);
                } else if (type == 5) {//满购
                    holder.tv_huodong.setText("满购");
                    holder.tv_huodong.setBackgroundResource(R.drawable.shape_red);
                    holder.tv_huodong.setPadding(10, 0, 10, 0);
                    holder.tv_good_price.setText(list.get(position).getSk_goods_price());
                    holder.tv_full_text.setVisibility(View.VISIBLE);
                    // getFullchars supplies the extra line shown only for type 5; every other type
                    // hides tv_full_text so a reused row view does not keep it.
                    holder.tv_full_text.setText(list.get(position).getFullchars());
                } else {
                    // Types outside 0 to 5 clear the badge and hide the full text without setting
                    // the price label.
                    holder.tv_huodong.setText("");
                    holder.tv_huodong.setBackgroundResource(R.color.white);
                    holder.tv_full_text.setVisibility(View.GONE);
                }
            }
            // With zero product stock the cart controls are hidden and the reminder label takes
            // their place; otherwise the reminder is hidden and the count shows only when the row
            // already has items in the cart.
            if (GoodsStock == 0) {
                holder.iv_minus.setVisibility(View.GONE);
                holder.tv_count.setVisibility(View.GONE);
                holder.iv_add.setVisibility(View.GONE);
                holder.tv_remind.setVisibility(View.VISIBLE);
                holder.tv_remind.setText("到货提醒");
                // A tap on the reminder sends only token and goodsId, so the registration is per
                // product, not per specification.
                holder.tv_remind.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OkHttpUtils
                                .post()
                                .url("https://203.0.113.10/shop/index.php/home/index427/comeon")
                                .addParams("token", token)
                                .addParams("goodsId", GoodsId)
                                .build()
                                .execute(new StringCallback() {
                                    // Errors are ignored without feedback; the confirmation toast
                                    // appears after any response body arrives, whatever its
                                    // content.
                                    @Override
                                    public void onError(Request request, Exception e) {
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        MLog.i("到货提醒", response);
                                        ToastUtil.showCenterToastByThread(context, "如果到货会在第一时间通知您!", Toast.LENGTH_SHORT);
                                    }
                                });
                    }
                });
            } else {
                holder.tv_remind.setVisibility(View.GONE);

                // A count of zero or less shows only the add button with its go-to-cart image; a
                // positive count shows minus, the count and the plus image.
                if (list.get(position).getCnum() <= 0) {
                    holder.iv_minus.setVisibility(View.GONE);
                    holder.tv_count.setVisibility(View.GONE);
                    holder.iv_add.setBackgroundResource(R.mipmap.gocar_bt);
                } else {
                    holder.iv_minus.setVisibility(View.VISIBLE);
                    holder.tv_count.setVisibility(View.VISIBLE);
                    holder.iv_add.setBackgroundResource(R.mipmap.jiahao);
                }
            }
            // The count text is set from the bean even when hidden, because the keypad confirm
            // handler later parses this label with Integer.valueOf as the previous quantity.
            holder.tv_count.setText("" + list.get(position).getCnum());
            //点击数量
            holder.tv_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the count opens the keypad unless the account is under review; the
                    // row's huodongtype, the product id, this label and the position are handed
                    // over so the popup's result can update them.
                    if (isAudit.equals("0")) {
                        ToastUtil.showToastByThread(context, "账号审核中", Toast.LENGTH_SHORT);
                    } else {
                        //输入框
                        showPopupWindow(list.get(position).getHuodongtype(), GoodsId, holder.tv_count, position);
                    }
                }
            });

            //点击添加
            holder.iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The plus button sends the new full quantity, not an increment: with cnum 3
                    // it posts goodsNum "4".
                    if (isAudit.equals("0")) {
                        ToastUtil.showToastByThread(context, "账号审核中", Toast.LENGTH_SHORT);
                    } else {
                        //点击添加进购物车
                        add_mnum = list.get(position).getCnum();//前在购物车中的数量
                        add_mnum++;//添加进购物车的数量
                        // num freezes this click's quantity for the bean update, while the label
                        // update reads the add_mnum field at response time, which a later plus
                        // click or keypad result may have changed.
                        final int num = add_mnum;
                        MLog.i("goodsId", GoodsId);
                        MLog.i("fromWhere", scartids);
                        MLog.i("goodsNum", "" + add_mnum);
                        MLog.i("type", list.get(position).getHuodongtype());
                        // flag is always "0", activityType repeats the bean's huodongtype string,
                        // and the row's unitId is sent as goodsSpecId.
                        OkHttpUtils
                                .post()
                                .url("https://203.0.113.10/shop/index.php/home/index427/addToCart")
                                .addParams("token", token)
                                .addParams("goodsId", GoodsId)
                                .addParams("goodsNum", "" + add_mnum)
                                .addParams("activityType", list.get(position).getHuodongtype())

                                .addParams("goodsSpecId", list.get(position).getUnitId())
                                .addParams("flag", "0")
                                .addParams("fromWhere", scartids)
                                .build()
                                .execute(new StringCallback() {
                                    // On network failure the bean and views stay as they were, so
                                    // the row keeps the count it showed before the click.
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        ToastUtil.showToastByThread(context, "加入购物车失败!", Toast.LENGTH_SHORT);
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        MLog.i("response", response);
                                        // errno 0 marks success; any other value shows the
                                        // server's message and re-displays the stored cnum.
                                        Place place = JsonUtils.stringToObject(response, Place.class);

                                        // The string event goes to any String subscriber on the
                                        // default bus before the row views change.
                                        if (place.getErrno() == 0) {
                                            EventBus.getDefault().post("eventgocarnum");
                                            holder.tv_count.setText("" + add_mnum);
                                            list.get(position).setCnum(num);
                                            holder.tv_count.setVisibility(View.VISIBLE);
                                            holder.iv_minus.setVisibility(View.VISIBLE);
                                            // After the first successful add from zero this
                                            // reveals minus and the count and swaps the add image,
                                            // matching what a re-bind with a positive cnum would
                                            // show.
                                            holder.iv_add.setBackgroundResource(R.mipmap.jiahao);

                                            //判断活动
                                            //1秒杀;2特惠;3满赠;4品牌满赠;5满购
                                            if (type == 2 && list.get(position).getSk_goods_purchasing() != 0) {
                                                // For type 2 with a nonzero purchase limit, the
                                                // warning fires on the add that makes cnum exactly
                                                // limit + 1: with a limit of 5, going from 5 to 6
                                                // warns, going from 6 to 7 does not.
                                                int shunum = list.get(position).getSk_goods_purchasing() + 1;
                                                if (list.get(position).getCnum() == shunum) {

                                                    ToastUtil.showToastByThread(context, "商品超出活动限购,超出部分将恢复原价!", Toast.LENGTH_SHORT);
                                                }
                                            }


                                        } else {
                                            ToastUtil.showToastByThread(context, place.getMessage(), Toast.LENGTH_SHORT);
                                            // The bean still holds the count from before the
                                            // click, so this restores the label to it.
                                            holder.tv_count.setText("" + list.get(position).getCnum());
                                        }
                                    }
                                });
                    }
                }
            });

            //点击减少
            holder.iv_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The minus button reads the stored count and posts one less: with cnum 3 it
                    // sends goodsNum "2"; with cnum 1 the result 0 is refused locally with a toast
                    // and no request is sent. Unlike plus, this handler runs whatever the value of
                    // isAudit.
                    minus_mnum = list.get(position).getCnum();//前在购物车中的数量
                    //减少
                    minus_mnum--;
                    final int num = minus_mnum;
                    MLog.i("goodsId", GoodsId);
                    MLog.i("goodsNum", "" + minus_mnum);
                    MLog.i("type", list.get(position).getHuodongtype());
                    //如果输入的数量小于1，先有数量为1，那么再点减，数量变为0
                    MLog.i("减号", String.valueOf(minus_mnum));
                    if (minus_mnum < 1) {
                        ToastUtil.showToastByThread(context, "请在购物车里删除商品", Toast.LENGTH_SHORT);
                    } else {
                        // The same addToCart endpoint and fields as plus, with goodsNum holding
                        // the decreased full quantity.
                        OkHttpUtils
                                .post()
                                .url("https://203.0.113.10/shop/index.php/home/index427/addToCart")
                                .addParams("token", token)
                                .addParams("goodsId", GoodsId)
                                .addParams("goodsNum", "" + minus_mnum)
                                .addParams("activityType", list.get(position).getHuodongtype())
                                .addParams("goodsSpecId", list.get(position).getUnitId())
                                .addParams("flag", "0")
                                .addParams("fromWhere", scartids)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        ToastUtil.showToastByThread(context, "加入购物车失败!", Toast.LENGTH_SHORT);
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        MLog.i("response", response);
                                        Place place = JsonUtils.stringToObject(response, Place.class);

                                        if (place.getErrno() == 0) {
                                            EventBus.getDefault().post("eventgocarnum");
                                            // The label uses the minus_mnum field at response
                                            // time, while the bean takes num captured at click;
                                            // minus stays visible because the quantity is still at
                                            // least 1.
                                            holder.tv_count.setText("" + minus_mnum);
                                            list.get(position).setCnum(num);

                                            holder.iv_minus.setVisibility(View.VISIBLE);

                                        } else {
                                            ToastUtil.showToastByThread(context, place.getMessage(), Toast.LENGTH_SHORT);
                                            holder.tv_count.setText("" + list.get(position).getCnum());
                                        }
                                    }
                                });
                    }
                    // This check runs right after the request is queued, before any response, so
                    // it reads the count from before the click and only hides the controls when
                    // that stored count is already negative.
                    if (list.get(position).getCnum() < 0) {
                        holder.iv_minus.setVisibility(View.GONE);
                        holder.tv_count.setVisibility(View.GONE);
                    }
                }
            });


        } else {
            // Member branch: the same click record and detail navigation as the non-member branch.
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = sgoodsName;
                    MLog.i("name--ll_item", name);
                    OkHttpUtils
                            .post()
                            .url("https://203.0.113.10/shop/index.php/home/index427/clickrRecord")
                            .addParams("token", token)
                            .addParams("name", name)
                            .addParams("type", "1")

                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    ToastUtil.showToastByThread(context, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                                }

                                @Override
                                public void onResponse(String response) {
                                    MLog.i("click---onResponse", response);

                                }
                            });
                    Intent intent = new Intent(context, ProductDetailsActivity.class);
                    intent.putExtra("goodsid", GoodsId);
                    intent.putExtra("listnum", String.valueOf(position));
                    intent.putExtra("scartids", scartids);
                    context.startActivity(intent);
                }
            });
            holder.tv_guige.setText(list.get(position).getSpecification());

            holder.tv_danjia.setText("/" + list.get(position).getUnitName());
            // The same parse rule as the non-member branch; here the type also feeds the limit
            // check inside the plus handler.
            int type = Integer.valueOf(list.get(position).getHuodongtype());
            if (isAudit.equals("0")) {//审核中0
                holder.tv_good_price.setText("审核中");

                // Under review, the member row appears only when the price and memberPrice strings
                // differ, and then it shows the review text too; this is a plain String
                // comparison, so "10" and "10.00" count as different.
                if (list.get(position).getPrice().equals(list.get(position).getMemberPrice())) {


                    holder.ll_member.setVisibility(View.GONE);
                } else {
                    holder.ll_member.setVisibility(View.VISIBLE);


                    holder.tv_member_price.setText("审核中");
                    holder.tv_member_danjia.setText("/" + list.get(position).getUnitName());
                    holder.tv_huiyuan.setText("会员");
                    holder.tv_huiyuan.setBackgroundResource(R.drawable.shape_red);
                    holder.tv_huiyuan.setPadding(10, 0, 10, 0);

                }
                // Type 0 gets the gray badge only when a distinct member price exists; type 0 with
                // equal prices falls through to the final else and gets a blank badge.
                if (type == 0 && !list.get(position).getPrice().equals(list.get(position).getMemberPrice())) {
                    holder.tv_huodong.setText("原价");
                    holder.tv_huodong.setBackgroundResource(R.drawable.shape_gray_h);
                    holder.tv_huodong.setPadding(10, 0, 10, 0);

                    holder.tv_full_text.setVisibility(View.GONE);
                } else if (type == 1) {
                    holder.tv_huodong.setText("秒杀");
                    holder.tv_huodong.setBackgroundResource(R.drawable.shape_red);
                    holder.tv_huodong.setPadding(10, 0, 10, 0);
                    holder.tv_full_text.setVisibility(View.GONE);
                } else if (type == 2) {
                    holder.tv_huodong.setText("特惠");
                    holder.tv_huodong.setBackgroundResource(R.drawable.shape_red);
                    holder.tv_huodong.setPadding(10, 0, 10, 0);
                    holder.tv_full_text.setVisibility(View.GONE);
                } else if (type == 3) {
                    holder.tv_huodong.setText("满赠");
                    holder.tv_huodong.setBackgroundResource(R.drawable.shape_red);
                    holder.tv_huodong.setPadding(10, 0, 10, 0);
                    holder.tv_full_text.setVisibility(View.GONE);
                } else if (type == 4) {
                    holder.tv_huodong.setText("品牌满赠");
                    holder.tv_huodong.setBackgroundResource(R.drawable.shape_red);
                    holder.tv_huodong.setPadding(10, 0, 10, 0);
                    holder.tv_full_text.setVisibility(View.GONE);
                } else if (type == 5) {//满购
                    holder.tv_huodong.setText("满购");
                    holder.tv_huodong.setBackgroundResource(R.drawable.shape_red);
                    holder.tv_huodong.setPadding(10, 0, 10, 0);
                    holder.tv_full_text.setVisibility(View.VISIBLE);
                    holder.tv_full_text.setText(list.get(position).getFullchars());
                } else {
                    holder.tv_huodong.setText("");
                    holder.tv_huodong.setBackgroundResource(R.color.white);
                    holder.tv_full_text.setVisibility(View.GONE);
                }

            } else {
                // Outside review, a differing member price fills the member row with memberPrice
                // and the unit suffix.
                if (list.get(position).getPrice().equals(list.get(position).getMemberPrice())) {



                    holder.ll_member.setVisibility(View.GONE);


                } else {
                    holder.ll_member.setVisibility(View.VISIBLE);
                    holder.tv_member_price.setText(list.get(position).getMemberPrice());
                    holder.tv_member_danjia.setText("/" + list.get(position).getUnitName());
                    holder.tv_huiyuan.setText("会员");
                    holder.tv_huiyuan.setBackgroundResource(R.drawable.shape_red);
                    holder.tv_huiyuan.setPadding(10, 0, 10, 0);

                }
                // The price choice mirrors the non-member branch: types 1, 2 and 5 show the
                // promotion price, types 0, 3 and 4 the list price, and here the fallback else
                // also shows the list price.
                if (type == 0 && !list.get(position).getPrice().equals(list.get(position).getMemberPrice())) {
                    holder.tv_huodong.setText("原价");
                    holder.tv_huodong.setBackgroundResource(R.drawable.shape_gray_h);
                    holder.tv_huodong.setPadding(10, 0, 10, 0);
                    holder.tv_good_price.setText(list.get(position).getPrice());
                    holder.tv_full_text.setVisibility(View.GONE);
                } else if (type == 1) {
                    holder.tv_huodong.setText("秒杀");
                    holder.tv_huodong.setBackgroundResource(R.drawable.shape_red);
                    holder.tv_huodong.setPadding(10, 0, 10, 0);
                    holder.tv_good_price.setText(list.get(position).getSk_goods_price());
                    holder.tv_full_text.setVisibility(View.GONE);
                } else if (type == 2) {
                    holder.tv_huodong.setText("特惠");
                    holder.tv_huodong.setBackgroundResource(R.drawable.shape_red);
                    holder.tv_huodong.setPadding(10, 0, 10, 0);
                    holder.tv_good_price.setText(list.get(position).getSk_goods_price());
                    holder.tv_full_text.setVisibility(View.GONE);
                } else if (type == 3) {
                    holder.tv_huodong.setText("满赠");
                    holder.tv_huodong.setBackgroundResource(R.drawable.shape_red);
                    holder.tv_huodong.setPadding(10, 0, 10, 0);
                    holder.tv_good_price.setText(list.get(position).getPrice());
                    holder.tv_full_text.setVisibility(View.GONE);
                } else if (type == 4) {
                    holder.tv_huodong.setText("品牌满赠");
                    holder.tv_huodong.setBackgroundResource(R.drawable.shape_red);
                    holder.tv_huodong.setPadding(10, 0, 10, 0);
                    holder.tv_good_price.setText(list.get(position).getPrice());
                    holder.tv_full_text.setVisibility(View.GONE);
                } else if (type == 5) {//满购
                    holder.tv_huodong.setText("满购");
                    holder.tv_huodong.setBackgroundResource(R.drawable.shape_red);
                    holder.tv_huodong.setPadding(10, 0, 10, 0);
                    holder.tv_good_price.setText(list.get(position).getSk_goods_price());
                    holder.tv_full_text.setVisibility(View.VISIBLE);
                    holder.tv_full_text.setText(list.get(position).getFullchars());
                } else {
                    holder.tv_huodong.setText("");
                    holder.tv_huodong.setBackgroundResource(R.color.white);
                    holder.tv_good_price.setText(list.get(position).getPrice());
                    holder.tv_full_text.setVisibility(View.GONE);
                }
            }

            // The stock and count visibility rules are the same as in the non-member branch.
            if (GoodsStock == 0) {
                holder.iv_minus.setVisibility(View.GONE);
                holder.tv_count.setVisibility(View.GONE);
                holder.iv_add.setVisibility(View.GONE);
                holder.tv_remind.setVisibility(View.VISIBLE);
                holder.tv_remind.setText("到货提醒");
                holder.tv_remind.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        OkHttpUtils
                                .post()
                                .url("https://203.0.113.10/shop/index.php/home/index427/comeon")
                                .addParams("token", token)
                                .addParams("goodsId", GoodsId)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        MLog.i("到货提醒", response);
                                        ToastUtil.showCenterToastByThread(context, "如果到货会在第一时间通知您!", Toast.LENGTH_SHORT);
                                    }
                                });
                    }
                });
            } else {
                holder.tv_remind.setVisibility(View.GONE);

                if (list.get(position).getCnum() <= 0) {
                    holder.iv_minus.setVisibility(View.GONE);
                    holder.tv_count.setVisibility(View.GONE);
                    holder.iv_add.setBackgroundResource(R.mipmap.gocar_bt);
                } else {
                    holder.iv_minus.setVisibility(View.VISIBLE);
                    holder.tv_count.setVisibility(View.VISIBLE);
                    holder.iv_add.setBackgroundResource(R.mipmap.jiahao);
                }
            }
            // Written even when hidden, since the keypad handler parses it as the previous
            // quantity.
            holder.tv_count.setText("" + list.get(position).getCnum());
            //点击数量
            holder.tv_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isAudit.equals("0")) {
                        ToastUtil.showToastByThread(context, "账号审核中", Toast.LENGTH_SHORT);
                    } else {
                        //输入框
                        showPopupWindow(list.get(position).getHuodongtype(), GoodsId, holder.tv_count, position);
                    }
                }
            });

            //点击添加
            holder.iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Matches the non-member plus handler except for the limit check on success.
                    if (isAudit.equals("0")) {
                        ToastUtil.showToastByThread(context, "账号审核中", Toast.LENGTH_SHORT);
                    } else {
                        //点击添加进购物车
                        add_mnum = list.get(position).getCnum();//前在购物车中的数量
                        add_mnum++;//添加进购物车的数量
                        final int num = add_mnum;
                        MLog.i("goodsId", GoodsId);
                        MLog.i("goodsNum", "" + add_mnum);
                        MLog.i("type", list.get(position).getHuodongtype());
                        OkHttpUtils
                                .post()
                                .url("https://203.0.113.10/shop/index.php/home/index427/addToCart")
                                .addParams("token", token)
                                .addParams("goodsId", GoodsId)
                                .addParams("goodsNum", "" + add_mnum)
                                .addParams("activityType", list.get(position).getHuodongtype())

                                .addParams("goodsSpecId", list.get(position).getUnitId())
                                .addParams("flag", "0")
                                .addParams("fromWhere", scartids)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        ToastUtil.showToastByThread(context, "加入购物车失败!", Toast.LENGTH_SHORT);
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        MLog.i("response", response);
                                        Place place = JsonUtils.stringToObject(response, Place.class);

                                        // On success the label is set from the add_mnum field and
                                        // the bean from num, and the controls switch to the
                                        // in-cart state.
                                        if (place.getErrno() == 0) {
                                            EventBus.getDefault().post("eventgocarnum");
                                            holder.tv_count.setText("" + add_mnum);
                                            list.get(position).setCnum(num);
                                            holder.tv_count.setVisibility(View.VISIBLE);
                                            holder.iv_minus.setVisibility(View.VISIBLE);
                                            holder.iv_add.setBackgroundResource(R.mipmap.jiahao);
                                            //判断活动
                                            //1秒杀;2特惠;3满赠;4品牌满赠;5满购
                                            if (type == 1 || (type == 2 && list.get(position).getSk_goods_purchasing() != 0)) {
                                                // Here type 1 triggers the check whatever its limit:
                                                // with a limit of 0, shunum is 1, so the warning
                                                // appears on the add that takes cnum from 0 to 1;
                                                // type 2 still needs a nonzero limit.
                                                int shunum = list.get(position).getSk_goods_purchasing() + 1;
                                                if (list.get(position).getCnum() == shunum) {

                                                    ToastUtil.showToastByThread(context, "商品超出活动限购,超出部分将恢复原价!", Toast.LENGTH_SHORT);
                                                }
                                            }


                                        } else {
                                            // On an error code the label falls back to the bean's
                                            // count, which this click did not change.
                                            ToastUtil.showToastByThread(context, place.getMessage(), Toast.LENGTH_SHORT);
                                            holder.tv_count.setText("" + list.get(position).getCnum());
                                        }
                                    }
                                });
                    }
                }
            });

            //点击减少
            holder.iv_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The same minus logic as the non-member branch, including the local refusal
                    // below 1 and the negative check made before any response.
                    minus_mnum = list.get(position).getCnum();//前在购物车中的数量
                    //减少
                    minus_mnum--;
                    final int num = minus_mnum;
                    MLog.i("goodsId", GoodsId);
                    MLog.i("goodsNum", "" + minus_mnum);
                    MLog.i("type", list.get(position).getHuodongtype());
                    //如果输入的数量小于1，先有数量为1，那么再点减，数量变为0
                    MLog.i("减号", String.valueOf(minus_mnum));
                    if (minus_mnum < 1) {
                        ToastUtil.showToastByThread(context, "请在购物车里删除商品", Toast.LENGTH_SHORT);
                    } else {
                        OkHttpUtils
                                .post()
                                .url("https://203.0.113.10/shop/index.php/home/index427/addToCart")
                                .addParams("token", token)
                                .addParams("goodsId", GoodsId)
                                .addParams("goodsNum", "" + minus_mnum)
                                .addParams("activityType", list.get(position).getHuodongtype())
                                .addParams("goodsSpecId", list.get(position).getUnitId())
                                .addParams("flag", "0")
                                .addParams("fromWhere", scartids)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        ToastUtil.showToastByThread(context, "加入购物车失败!", Toast.LENGTH_SHORT);
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        MLog.i("response", response);
                                        Place place = JsonUtils.stringToObject(response, Place.class);

                                        // The same success path as the non-member minus: EventBus
                                        // notice, label from minus_mnum, bean from num.
                                        if (place.getErrno() == 0) {
                                            EventBus.getDefault().post("eventgocarnum");
                                            holder.tv_count.setText("" + minus_mnum);
                                            list.get(position).setCnum(num);

                                            holder.iv_minus.setVisibility(View.VISIBLE);

                                        } else {
                                            ToastUtil.showToastByThread(context, place.getMessage(), Toast.LENGTH_SHORT);
                                            holder.tv_count.setText("" + list.get(position).getCnum());
                                        }
                                    }
                                });
                    }
                    if (list.get(position).getCnum() < 0) {
                        holder.iv_minus.setVisibility(View.GONE);
                        holder.tv_count.setVisibility(View.GONE);
                    }
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        // One row per specification in the shared list.
        return list.size();
    }

    /**
     * Caches the row's child views once per inflated layout, so binds avoid repeated findViewById
     * lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_line;
        private TextView tv_huiyuan;
        private LinearLayout ll_member;
        private TextView tv_member_price, tv_member_danjia;
        private TextView tv_guige, tv_symbol, tv_good_price;
        private TextView tv_danjia, tv_huodong;
        private ImageView iv_add, iv_minus;
        private TextView tv_count;
        private LinearLayout ll_item;
        private TextView tv_remind;
        private TextView tv_full_text;

        public ViewHolder(View itemview) {
            super(itemview);

            // Each id is expected in item_norm_goods_ss; findViewById returns null for a missing
            // id, and the first bind that touches that field then throws.
            iv_line = (ImageView) itemview.findViewById(R.id.iv_line);
            tv_huiyuan = (TextView) itemview.findViewById(R.id.tv_huiyuan);
            ll_member = (LinearLayout) itemview.findViewById(R.id.ll_member);
            tv_member_price = (TextView) itemview.findViewById(R.id.tv_member_price);
            tv_member_danjia = (TextView) itemview.findViewById(R.id.tv_member_danjia);
            tv_guige = (TextView) itemview.findViewById(R.id.tv_guige);
            tv_symbol = (TextView) itemview.findViewById(R.id.tv_symbol);
            tv_good_price = (TextView) itemview.findViewById(R.id.tv_good_price);
            tv_danjia = (TextView) itemview.findViewById(R.id.tv_danjia);
            tv_huodong = (TextView) itemview.findViewById(R.id.tv_huodong);
            iv_add = (ImageView) itemview.findViewById(R.id.iv_add);
            iv_minus = (ImageView) itemview.findViewById(R.id.iv_minus);
            tv_count = (TextView) itemview.findViewById(R.id.tv_count);
            ll_item = (LinearLayout) itemview.findViewById(R.id.ll_item);
            tv_remind = (TextView) itemview.findViewById(R.id.tv_remind);
            tv_full_text = (TextView) itemview.findViewById(R.id.tv_full_text);

        }
    }

    //输入框
    private void showPopupWindow(String type, String goodsid, TextView et_goodsnum, final int position) {

        // The popup is sized to the full screen using the default display's metrics, so the dimmed
        // ll_bg layer covers the whole window behind the keypad.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        //获取屏幕的宽与高
        int WIDTH = outMetrics.widthPixels;//屏幕宽
        int HEIGHT = outMetrics.heightPixels;//屏幕高
        View popView = LayoutInflater.from(context).inflate(R.layout.pop_addnum, null);
        // The final true makes the popup focusable; setFocusable below repeats the same setting.
        final PopupWindow popupWindow = new PopupWindow(popView, WIDTH, HEIGHT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(popView, Gravity.CENTER, 0, 0);
        // Key order maps grid positions to actions: 0 to 8 are digits 1 to 9, 9 cancels, 10 is
        // digit 0 and 11 confirms; the switch below depends on this order.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "取消", "0", "确定"};
        LinearLayout ll_bg = (LinearLayout) popView.findViewById(R.id.ll_bg);

        // An alpha of 50 out of 255 makes the background about one fifth opaque.
        ll_bg.getBackground().setAlpha(50);

        // Tapping the background clears the buffer and closes the popup without any request.
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvnum = "";
                popupWindow.dismiss();
            }
        });
        GridView gridView = (GridView) popView.findViewById(R.id.gridview);
        // GridViewSim receives the key labels; the grid position, not the label, decides the
        // action.
        gridView.setAdapter(new GridViewSim(context, keys));
        final EditText edit = (EditText) popView.findViewById(R.id.edit);
        // Each opening starts with an empty field; the three-digit guard relies on tvnum having
        // been cleared when the popup last closed.
        edit.setText("");
        ImageView iv_del = (ImageView) popView.findViewById(R.id.iv_del);
        // The delete icon clears the whole entry at once, not one digit.
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvnum = "";
                edit.setText(tvnum);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view1, int position1, long id) {
                switch (position1) {
                    case 0:
                        // Digit keys append to the field's current text and store the result in
                        // tvnum; the guard checks tvnum's length before appending, so at most
                        // three digits go in: "1", "12", "123", then further digits are ignored.
                        // Leading zeros stay in the text, e.g. "007".
                        if (tvnum.length() <= 2) {
                            tvnum = edit.getText().toString() + "1";
                            edit.setText(tvnum);
                        }
                        break;
                    case 1:
                        if (tvnum.length() <= 2) {
                            tvnum = edit.getText().toString() + "2";
                            edit.setText(tvnum);
                        }
                        break;
                    case 2:
                        if (tvnum.length() <= 2) {
                            tvnum = edit.getText().toString() + "3";
                            edit.setText(tvnum);
                        }
                        break;
                    case 3:
                        if (tvnum.length() <= 2) {
                            tvnum = edit.getText().toString() + "4";
                            edit.setText(tvnum);
                        }
                        break;
                    case 4:
                        if (tvnum.length() <= 2) {
                            tvnum = edit.getText().toString() + "5";
                            edit.setText(tvnum);
                        }
                        break;
                    case 5:
                        if (tvnum.length() <= 2) {
                            tvnum = edit.getText().toString() + "6";
                            edit.setText(tvnum);
                        }
                        break;
                    case 6:
                        if (tvnum.length() <= 2) {
                            tvnum = edit.getText().toString() + "7";
                            edit.setText(tvnum);
                        }
                        break;
                    case 7:
                        if (tvnum.length() <= 2) {
                            tvnum = edit.getText().toString() + "8";
                            edit.setText(tvnum);
                        }
                        break;
                    case 8:
                        if (tvnum.length() <= 2) {
                            tvnum = edit.getText().toString() + "9";
                            edit.setText(tvnum);
                        }
                        break;
                    case 9:
                        // Cancel clears the buffer and closes without sending anything.
                        tvnum = "";

                        popupWindow.dismiss();
                        break;
                    case 10:
                        if (tvnum.length() <= 2) {
                            tvnum = edit.getText().toString() + "0";
                            edit.setText(tvnum);
                        }
                        break;
                    case 11:
                        // Confirm trims the field, and empty input only closes the popup.
                        // Otherwise the typed text is posted as goodsNum, the field plus and minus
                        // fill with the full new quantity: typing 10 on a row holding 3 makes the
                        // row's cnum 10 on success, not 13.
                        tvnum = edit.getText().toString().trim();
                        if (tvnum.equals("")) {
                            popupWindow.dismiss();
                            return;
                        }
                        // The position parameter, the row index, not the grid index position1,
                        // selects the bean for goodsSpecId and the later setCnum.
                        MLog.i("数字", String.valueOf(position));
                        //点击添加进购物车
                        OkHttpUtils
                                .post()
                                .url("https://203.0.113.10/shop/index.php/home/index427/addToCart")
                                .addParams("token", token)
                                .addParams("goodsId", goodsid)
                                .addParams("goodsNum", tvnum)
                                .addParams("activityType", type)
                                .addParams("goodsSpecId", list.get(position).getUnitId())
                                .addParams("flag", "0")
                                .addParams("fromWhere", scartids)
                                .build()
                                .execute(new StringCallback() {
                                    // On failure the handler shows a toast, clears the buffer and
                                    // closes the popup; the row's count is left unchanged.
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        ToastUtil.showToastByThread(context, "加入购物车失败!", Toast.LENGTH_SHORT);
                                        tvnum = "";

                                        popupWindow.dismiss();
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        MLog.i("response商品", response);
                                        Place place = JsonUtils.stringToObject(response, Place.class);

                                        if (place.getErrno() == 0) {
                                            EventBus.getDefault().post("eventgocarnum");
                                            // qian is the quantity the count label showed before
                                            // confirming; it parses as an integer because the
                                            // shown code only ever writes numbers into that label.
                                            int qian = Integer.valueOf(et_goodsnum.getText().toString());
                                            // All three branches set the label and cnum to the
                                            // typed value; they differ only in how add_mnum shifts
                                            // by the change: from 3 to 10 adds 7, from 10 to 4
                                            // subtracts 6, and an equal value leaves it alone.
                                            if (qian == Integer.valueOf(tvnum)) {//不变
                                                MLog.i("1023gocat1", String.valueOf(add_mnum));
                                                et_goodsnum.setText(tvnum);
                                                list.get(position).setCnum(Integer.valueOf(tvnum));
                                            } else if (qian > Integer.valueOf(tvnum)) {//缩小
                                                add_mnum = add_mnum - qian + Integer.valueOf(tvnum);
                                                et_goodsnum.setText(tvnum);
                                                list.get(position).setCnum(Integer.valueOf(tvnum));
                                            } else if (qian < Integer.valueOf(tvnum)) {//放大
                                                add_mnum = add_mnum + Integer.valueOf(tvnum) - qian;
                                                et_goodsnum.setText(tvnum);
                                                list.get(position).setCnum(Integer.valueOf(tvnum));
                                            }

                                            // The keypad's limit warning uses greater-than rather
                                            // than the plus button's equality: with a limit of 5,
                                            // entering 7 warns and entering 6 does not. Type 1 is
                                            // checked whatever its limit; type 2 only when its
                                            // limit is nonzero.
                                            if (Integer.valueOf(type) == 1 || (Integer.valueOf(type) == 2 && list.get(position).getSk_goods_purchasing() != 0)) {
                                                int shunum = list.get(position).getSk_goods_purchasing() + 1;
                                                if (list.get(position).getCnum() > shunum) {

                                                    ToastUtil.showToastByThread(context, "商品超出活动限购,超出部分将恢复原价!", Toast.LENGTH_SHORT);
                                                }
                                            }

                                            // The buffer is cleared before closing, so the next
                                            // opening's three-digit guard starts from zero.
                                            tvnum = "";

                                            popupWindow.dismiss();

                                        } else {
                                            // A rejected request shows the server message and
                                            // closes the popup without touching the label or the
                                            // bean.
                                            ToastUtil.showToastByThread(context, place.getMessage(), Toast.LENGTH_SHORT);
                                            tvnum = "";

                                            popupWindow.dismiss();
                                        }
                                    }
                                });
                        break;

                }

            }

        });
    }

}
