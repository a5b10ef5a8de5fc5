/*
 * Binds each goods record to a row that either shows one specification inline with a cart stepper
 * or, when the record has other than exactly one specification, hands the specification list to a
 * nested GoodsGuigeNormAdapter. The first entry of ismember picks a layout with or without a
 * member-price line, and isAudit equal to "0" swaps prices for a review notice and blocks the add
 * and count taps. Plus, minus and a numeric keypad popup all post the absolute wanted quantity to
 * the addToCart endpoint. On success they post "eventgocarnum" on EventBus and write the new count
 * back into the spec's cnum, which later binds read. The fields add_mnum, minus_mnum and tvnum are
 * shared by every row and by the popup, so they carry values across rows and taps.
 */
package com.callano.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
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

import com.bumptech.glide.Glide;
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
 * One row per entry of list. Apart from the shared counters below, a bind rebuilds the row from
 * the entry and the constructor flags, and the only data written back into the entries is the
 * first spec's cnum after an accepted cart change.
 */
public class GoodsGuigeAdapter extends RecyclerView.Adapter<GoodsGuigeAdapter.ViewHolder>{

    /**
     * Quantity last requested by a plus tap, computed as the stored cnum plus one. The keypad
     * popup later shifts it by the difference between the typed and displayed counts. It is shared
     * by all rows, so it holds the value from whichever row was touched last.
     */
    private int add_mnum;
    /**
     * Quantity last requested by a minus tap, computed as the stored cnum minus one. A result
     * below 1 stops the request before anything is sent. Like add_mnum, it is shared by all rows.
     */
    private int minus_mnum;
    private int num = 1;
    /**
     * Digits typed into the keypad popup. It is reset to "" on cancel, on a tap on the dimmed
     * background, by the delete icon and after each addToCart reply. The reset matters because
     * this field outlives a single popup and its length decides whether more digits are accepted.
     */
    String tvnum = "";
    /**
     * Goods records, one per row. Single-spec rows read only getGuige().get(0), and that entry's
     * cnum is overwritten after each accepted cart change, so the next bind shows the
     * server-accepted count. The constructor stores the caller's list reference, so those writes
     * also show in the caller's list.
     */
    private List<Goods.DataBean> list;
    /**
     * Used for image loading, starting the details activity, toasts, inflating the popup and
     * reading display metrics. The inner ViewHolder also reads it to build its nested grid layout
     * manager.
     */
    private Context context;

    /**
     * Sent as the token parameter on every request made here: the click record, the arrival
     * reminder and addToCart. It is also handed to each nested spec adapter.
     */
    private String token;
    /**
     * Only index 0 is read. A value of 0 selects the non-member layout with the member line
     * hidden, and any other value selects the member layout. An empty list or a null first entry
     * throws on the first bind.
     */
    private List<Integer> ismember;

    /**
     * Compared with "0" on every bind and on every add or count tap. When it equals "0", price
     * fields show "审核中" and add or count taps only toast "账号审核中". It is also passed to the nested
     * spec adapter.
     */
    private String isAudit;
    /**
     * Passed unchanged as the fromWhere parameter of every addToCart post, as the scartids extra
     * of the details intent, and to the nested spec adapter.
     */
    private String scartids;

    /**
     * Stores the arguments as given with no checks. A null list fails in getItemCount, a null or
     * empty ismember fails on the first bind, and a null isAudit fails at the first equals call.
     */
    public GoodsGuigeAdapter(String isAudit, String token, List<Goods.DataBean> list, Context context, List<Integer> ismember,
                             String scartids) {
        this.context = context;
        this.list = list;
        this.scartids = scartids;
        this.token = token;
        this.ismember = ismember;
        this.isAudit = isAudit;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent so the root gets the parent's layout params. It passes false
        // for attach because RecyclerView adds the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_ss, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Integer is compared with the int 0, so the entry is unboxed and a null entry would throw
        // here. The non-member branch then hides the member-price line outright.
        if (ismember.get(0) == 0) {//非会员
            holder.ll_member.setVisibility(View.GONE);
            // Marking the holder non-recyclable keeps it tied to this one position. All listeners
            // below capture position and holder as finals, so a reused holder would otherwise act
            // on the wrong row.
            holder.setIsRecyclable(false);
            holder.tv_select_norm.setTag(position);
            // A row tap does two independent things: it posts a click record with the goods name
            // and type "1", then opens the details screen at once without waiting for that reply.
            // Only a network failure of the record shows a toast; a successful reply is just
            // logged.
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String name = list.get(position).getGoodsName();
                    MLog.i("name--ll_item", name);
                    OkHttpUtils.post().url("https://203.0.113.10/shop/index.php/home/index427/clickrRecord")
                            .addParams("token", token)
                            .addParams("name", name)
                            .addParams("type", "1")
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            ToastUtil.showToastByThread(context, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                        }
                        @Override
                        public void onResponse(String response) {
                            MLog.i("click---onResponse", response);
                        }
                    });
                    // The details screen receives the goods id, the fixed listnum "0" and the
                    // scartids value. These are the same extras the member branch sends.
                    Intent intent = new Intent(context, ProductDetailsActivity.class);
                    intent.putExtra("goodsid", list.get(position).getGoodsId());
                    intent.putExtra("listnum", "0");
                    intent.putExtra("scartids", scartids);
                    context.startActivity(intent);
                }
            });
            // Glide loads the goods image into the row asynchronously. Its request is tied to the
            // context's lifecycle.
            Glide.with(context).load(list.get(position).getGoodsImg()).into(holder.iv_img);
            holder.tv_good_name.setText(list.get(position).getGoodsName());
            // Exactly one spec gives the inline price, badge and stepper layout. Zero specs or
            // several specs go to the else branch, which shows the shop price and a nested spec
            // list, so get(0) is only reached when a spec exists.
            if (list.get(position).getGuige().size() == 1) {//列表显示
                holder.danjia.setVisibility(View.VISIBLE);
                // The goods unit written here is replaced in both audit branches below by the
                // spec's unit name, so the spec unit is what the row ends up showing.
                holder.danjia.setText("/" + list.get(position).getGoodsUnit());
                // The activity type arrives as a string and is parsed here, so a non-numeric value
                // throws NumberFormatException during bind. It is final because the plus button's
                // reply callback reads it for the purchase-limit check.
                final int type = Integer.valueOf(list.get(position).getGuige().get(0).getHuodongtype());//活动类型
                // Under review, the price text is replaced by "审核中", but the activity badge below
                // is still chosen from the type so promotions stay visible.
                if (isAudit.equals("0")) {//审核中
                    holder.tv_good_price.setText("审核中");
                    holder.danjia.setText("/" + list.get(position).getGuige().get(0).getUnitName());
                    // Each type sets the badge text, background and full-text line. Only type 5
                    // shows tv_full_text, filled from getFullchars. Types outside 0 to 5 fall to
                    // the final else, which hides the full text and whitens the badge.
                    if (type == 0) {//原价
                        holder.huodong.setText("");
                        holder.huodong.setBackgroundResource(R.color.white);
                        holder.tv_full_text.setVisibility(View.GONE);
                    } else if (type == 1) {//秒杀
                        holder.huodong.setText("秒杀");
                        holder.huodong.setBackgroundResource(R.drawable.shape_red);
                        // The padding is set after the background because setBackgroundResource
                        // can replace the view's padding with the drawable's own. The 10 px is
                        // horizontal only.
                        holder.huodong.setPadding(10, 0, 10, 0);
                        holder.tv_full_text.setVisibility(View.GONE);
                    } else if (type == 2) {//特惠
                        holder.huodong.setText("特惠");
                        holder.huodong.setBackgroundResource(R.drawable.shape_red);
                        holder.huodong.setPadding(10, 0, 10, 0);
                        holder.tv_full_text.setVisibility(View.GONE);
                    } else if (type == 3) {//满赠
                        holder.huodong.setText("满赠");
                        holder.huodong.setBackgroundResource(R.drawable.shape_red);
                        holder.huodong.setPadding(10, 0, 10, 0);
                        holder.tv_full_text.setVisibility(View.GONE);
                    } else if (type == 4) {//品牌满赠
                        holder.huodong.setText("品牌满赠");
                        holder.huodong.setBackgroundResource(R.drawable.shape_red);
                        holder.huodong.setPadding(10, 0, 10, 0);
                        holder.tv_full_text.setVisibility(View.GONE);
                    } else if (type == 5) {//满购
                        holder.huodong.setText("满购");
                        holder.huodong.setBackgroundResource(R.drawable.shape_red);
                        holder.huodong.setPadding(10, 0, 10, 0);
                        holder.tv_full_text.setVisibility(View.VISIBLE);
                        holder.tv_full_text.setText(list.get(position).getGuige().get(0).getFullchars());
                    } else {
                        holder.tv_full_text.setVisibility(View.GONE);
                        holder.huodong.setBackgroundResource(R.color.white);
                    }
                } else {
                    holder.danjia.setText("/" + list.get(position).getGuige().get(0).getUnitName());
                    // Outside review, the price source depends on the type. Types 1, 2 and 5 show
                    // getSk_goods_price, and types 0, 3 and 4 show getPrice. For example, a type 2
                    // spec priced 12.00 with an activity price of 9.90 shows 9.90.
                    if (type == 0) {//原价
                        holder.huodong.setText("");
                        holder.huodong.setBackgroundResource(R.color.white);
                        holder.tv_full_text.setVisibility(View.GONE);
                        holder.tv_good_price.setText(list.get(position).getGuige().get(0).getPrice());
                    } else if (type == 1) {//秒杀
                        holder.huodong.setText("秒杀");
                        holder.huodong.setBackgroundResource(R.drawable.shape_red);
                        holder.huodong.setPadding(10, 0, 10, 0);
                        holder.tv_full_text.setVisibility(View.GONE);
                        holder.tv_good_price.setText(list.get(position).getGuige().get(0).getSk_goods_price());

                    } else if (type == 2) {//特惠
                        holder.huodong.setText("特惠");
                        holder.huodong.setBackgroundResource(R.drawable.shape_red);
                        holder.huodong.setPadding(10, 0, 10, 0);
                        holder.tv_full_text.setVisibility(View.GONE);
                        holder.tv_good_price.setText(list.get(position).getGuige().get(0).getSk_goods_price());

                    } else if (type == 3) {//满赠
                        holder.huodong.setText("满赠");
                        holder.huodong.setBackgroundResource(R.drawable.shape_red);
                        holder.huodong.setPadding(10, 0, 10, 0);
                        holder.tv_full_text.setVisibility(View.GONE);
                        holder.tv_good_price.setText(list.get(position).getGuige().get(0).getPrice());

                    } else if (type == 4) {//品牌满赠
                        holder.huodong.setText("品牌满赠");
                        holder.huodong.setBackgroundResource(R.drawable.shape_red);
                        holder.huodong.setPadding(10, 0, 10, 0);
                        holder.tv_full_text.setVisibility(View.GONE);
                        holder.tv_good_price.setText(list.get(position).getGuige().get(0).getPrice());

                    } else if (type == 5) {//满购
                        holder.huodong.setText("满购");
                        holder.huodong.setBackgroundResource(R.drawable.shape_red);
                        holder.huodong.setPadding(10, 0, 10, 0);
                        holder.tv_full_text.setVisibility(View.VISIBLE);
                        holder.tv_full_text.setText(list.get(position).getGuige().get(0).getFullchars());
                        holder.tv_good_price.setText(list.get(position).getGuige().get(0).getSk_goods_price());

                    } else {
                        holder.tv_full_text.setVisibility(View.GONE);
                        holder.huodong.setBackgroundResource(R.color.white);
                    }
                }

                //库存
                if (Integer.valueOf(list.get(position).getGoodsStock()) == 0) {
                    // The stock string is parsed, and only exactly 0 counts as out of stock. In
                    // that case the stepper is hidden and tv_select_norm becomes an
                    // arrival-reminder button. A non-numeric stock string throws during bind.
                    holder.minus.setVisibility(View.GONE);
                    holder.count.setVisibility(View.GONE);
                    holder.add.setVisibility(View.GONE);
                    holder.tv_select_norm.setVisibility(View.VISIBLE);
                    holder.tv_select_norm.setText("到货提醒");
                    holder.tv_select_norm.setOnClickListener(new View.OnClickListener() {
                        // The reminder posts the token and goods id. Any reply, whatever its
                        // content, toasts the "如果到货会在第一时间通知您!" notice, and network errors are
                        // ignored with no feedback.
                        @Override
                        public void onClick(View v) {
                            //到货提醒
                            OkHttpUtils.post().url("https://203.0.113.10/shop/index.php/home/index427/comeon")
                                    .addParams("token", token)
                                    .addParams("goodsId", list.get(position).getGoodsId())
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onResponse(String response) {
                                            MLog.i("到货提醒", response);
                                            ToastUtil.showCenterToastByThread(context, "如果到货会在第一时间通知您!", Toast.LENGTH_SHORT);
                                        }
                                        @Override
                                        public void onError(Request request, Exception e) {
                                        }
                                    });
                        }
                    });
                } else {
                    // With stock available, a stored cnum of 0 or less shows only the add button
                    // with the cart icon. A positive cnum shows minus, count and the plus icon.
                    // For example, cnum 0 shows just the cart icon, and cnum 2 shows "− 2 +".
                    holder.tv_select_norm.setVisibility(View.GONE);
                    if (list.get(position).getGuige().get(0).getCnum() <= 0) {
                        holder.minus.setVisibility(View.GONE);
                        holder.count.setVisibility(View.GONE);
                        holder.add.setBackgroundResource(R.mipmap.gocar_bt);
                    } else {
                        holder.minus.setVisibility(View.VISIBLE);
                        holder.count.setVisibility(View.VISIBLE);
                        holder.add.setBackgroundResource(R.mipmap.jiahao);
                    }
                }
                // The count always reflects the stored cnum at bind time, even while it is hidden.
                // The plus and minus handlers read cnum from the list, not from this text.
                holder.count.setText(list.get(position).getGuige().get(0).getCnum() + "");
                // Tapping the count opens the keypad popup for this row. The popup receives the
                // type string, goods id and this count view so it can compare and update the
                // displayed number after the server accepts the typed amount.
                holder.count.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isAudit.equals("0")) {
                            ToastUtil.showToastByThread(context, "账号审核中", Toast.LENGTH_SHORT);
                        } else {
                            showPopupWindow(list.get(position).getGuige().get(0).getHuodongtype(),
                                    list.get(position).getGoodsId(),
                                    holder.count,
                                    position);
                        }
                    }
                });
                // Plus sends the absolute new quantity, not a delta: stored cnum 3 sends goodsNum
                // 4. The final local num keeps 4 for the callback even if another tap changes
                // add_mnum meanwhile. The spec id comes from the first spec's getUnitId, and flag
                // is always "0".
                holder.add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isAudit.equals("0")) {
                            ToastUtil.showToastByThread(context, "账号审核中", Toast.LENGTH_SHORT);
                        } else {
                            add_mnum = list.get(position).getGuige().get(0).getCnum();
                            add_mnum++;
                            final int num = add_mnum;
                            MLog.i("token",token);
                            MLog.i("fromWhere",scartids);
                            MLog.i("goodsId",list.get(position).getGoodsId());
                            MLog.i("goodsNum",add_mnum + "");
                            MLog.i("type",list.get(position).getGuige().get(0).getHuodongtype());

                            OkHttpUtils.post().url("https://203.0.113.10/shop/index.php/home/index427/addToCart")
                                    .addParams("token", token)
                                    .addParams("goodsId", list.get(position).getGoodsId())
                                    .addParams("goodsNum", add_mnum + "")
                                    .addParams("activityType", list.get(position).getGuige().get(0).getHuodongtype())
                                    .addParams("goodsSpecId", list.get(position).getGuige().get(0).getUnitId())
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
                                            // The reply is parsed into Place. A null result,
                                            // meaning the parse failed, takes the failure path
                                            // with the generic message, just as a nonzero errno
                                            // does.
                                            Place place = JsonUtils.stringToObject(response, Place.class);
                                            if (place != null && place.getErrno() == 0) {
                                                // On success an "eventgocarnum" string is posted on
                                                // the default EventBus so subscribers can refresh
                                                // the cart count. Then the count text and the stored
                                                // cnum both become the requested number, and the
                                                // stepper switches to its plus-icon state.
                                                EventBus.getDefault().post("eventgocarnum");
                                                holder.count.setText(num + "");
                                                list.get(position).getGuige().get(0).setCnum(num);
                                                holder.count.setVisibility(View.VISIBLE);
                                                holder.minus.setVisibility(View.VISIBLE);
                                                holder.add.setBackgroundResource(R.mipmap.jiahao);

                                                // In this branch the limit warning applies only to
                                                // type 2 with a nonzero limit. The threshold is the
                                                // limit plus one, and equality is tested, so it
                                                // fires once when the count first passes the limit.
                                                // For example, with limit 2, going from 2 to 3
                                                // matches 3 and shows the toast, while 3 to 4 does
                                                // not.
                                                if (type == 2 && list.get(position).getGuige().get(0).getSk_goods_purchasing() != 0) {//限购
                                                    int selected_numLimit = list.get(position).getGuige().get(0).getSk_goods_purchasing() + 1;
                                                    if (list.get(position).getGuige().get(0).getCnum() == selected_numLimit) {
                                                        ToastUtil.showToastByThread(context, "商品超出活动限购,超出部分将恢复原价!", Toast.LENGTH_SHORT);
                                                    }
                                                }
                                            } else {
                                                // On failure the server message is shown when the
                                                // reply parsed, and the count text is restored from
                                                // the unchanged cnum. The row therefore never shows
                                                // a number the server rejected.
                                                ToastUtil.showToastByThread(context, place != null ? place.getMessage() : "加入购物车失败!", Toast.LENGTH_SHORT);
                                                holder.count.setText(list.get(position).getGuige().get(0).getCnum() + "");
                                            }
                                        }
                                    });
                        }
                    }
                });
                // Minus computes cnum minus one and also sends it as an absolute quantity. For
                // example, cnum 1 gives 0, which only toasts a request to remove the item in the
                // cart, so the stepper never goes below 1 from here.
                holder.minus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        minus_mnum = list.get(position).getGuige().get(0).getCnum();
                        minus_mnum--;
                        final int num = minus_mnum;
                        MLog.i("token",token);
                        MLog.i("goodsId",list.get(position).getGoodsId());
                        MLog.i("goodsNum",minus_mnum + "");
                        MLog.i("type",list.get(position).getGuige().get(0).getHuodongtype());
                        MLog.i("减号", String.valueOf(minus_mnum));
                        if (minus_mnum < 1) {//小于1时提示到购物车里删除
                            ToastUtil.showToastByThread(context, "请在购物车里删除商品", Toast.LENGTH_SHORT);
                        } else {
                            // The same addToCart endpoint and parameters as plus are used, only
                            // with the lower count. On success the count and cnum take the new
                            // value, and on failure the count text reverts to the stored cnum.
                            OkHttpUtils.post().url("https://203.0.113.10/shop/index.php/home/index427/addToCart")
                                    .addParams("token", token)
                                    .addParams("goodsId", list.get(position).getGoodsId())
                                    .addParams("goodsNum", minus_mnum + "")
                                    .addParams("activityType", list.get(position).getGuige().get(0).getHuodongtype())
                                    .addParams("goodsSpecId", list.get(position).getGuige().get(0).getUnitId())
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
                                            if (place != null && place.getErrno() == 0) {
                                                EventBus.getDefault().post("eventgocarnum");
                                                holder.count.setText(num + "");
                                                list.get(position).getGuige().get(0).setCnum(num);
                                                holder.minus.setVisibility(View.VISIBLE);

                                            } else {
                                                ToastUtil.showToastByThread(context, place != null ? place.getMessage() : "加入购物车失败!", Toast.LENGTH_SHORT);
                                                holder.count.setText(list.get(position).getGuige().get(0).getCnum() + "");
                                            }
                                        }
                                    });
                        }
                        // This check runs right after the request is dispatched, before any reply
                        // arrives. It therefore tests the cnum stored before this tap, not the
                        // value just requested.
                        if (list.get(position).getGuige().get(0).getCnum() < 0) {
                            holder.minus.setVisibility(View.GONE);
                            holder.count.setVisibility(View.GONE);
                        }
                    }
                });

                // Only single-spec rows show the spec description here. Multi-spec rows write two
                // spaces instead, which keep the view non-empty.
                holder.guige.setText(list.get(position).getGuige().get(0).getSpecification());
            } else {//规格显示
                // For multi-spec rows the goods-level shop price stands in for a per-spec price,
                // and there is no unit suffix or activity badge. The nested list shows the
                // individual specs.
                if (isAudit.equals("0")) {//审核中
                    holder.tv_good_price.setText("审核中");
                } else {
                    holder.tv_good_price.setText(list.get(position).getShopPrice());
                }
                holder.danjia.setVisibility(View.GONE);

                holder.huodong.setText("");
                holder.huodong.setBackgroundResource(R.color.white);

                holder.guige.setText("  ");
                // Out of stock hides the nested spec list along with the stepper and shows the
                // same arrival-reminder button as the single-spec layout.
                if (Integer.valueOf(list.get(position).getGoodsStock()) == 0) {//库存为0
                    holder.minus.setVisibility(View.GONE);
                    holder.count.setVisibility(View.GONE);
                    holder.add.setVisibility(View.GONE);
                    holder.tv_select_norm.setVisibility(View.VISIBLE);
                    holder.tv_select_norm.setText("到货提醒");
                    holder.rl_select_norm.setVisibility(View.GONE);
                    holder.tv_select_norm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //到货提醒
                            OkHttpUtils.post().url("https://203.0.113.10/shop/index.php/home/index427/comeon")
                                    .addParams("token", token)
                                    .addParams("goodsId", list.get(position).getGoodsId())
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onResponse(String response) {
                                            MLog.i("到货提醒", response);
                                            ToastUtil.showCenterToastByThread(context, "如果到货会在第一时间通知您!", Toast.LENGTH_SHORT);
                                        }

                                        @Override
                                        public void onError(Request request, Exception e) {

                                        }
                                    });
                        }
                    });
                } else {
                    // In stock, the nested spec list replaces the row's own stepper. Quantity
                    // changes for each spec are then handled by the nested adapter.
                    holder.rl_select_norm.setVisibility(View.VISIBLE);
                    holder.tv_select_norm.setVisibility(View.GONE);
                    //加减号不显示
                    holder.minus.setVisibility(View.GONE);
                    holder.count.setVisibility(View.GONE);
                    holder.add.setVisibility(View.GONE);
                    // A new nested adapter is built on every bind from the record's spec list,
                    // goods id, name, the member flag and the parsed stock count. Because the spec
                    // list is passed by reference, the nested adapter sees the same spec objects
                    // as this adapter.
                    GoodsGuigeNormAdapter adapter = new GoodsGuigeNormAdapter(context, list.get(position).getGuige(),
                            isAudit,
                            list.get(position).getGoodsId(),
                            token,
                            list.get(position).getGoodsName(),
                            ismember.get(0),
                            Integer.valueOf(list.get(position).getGoodsStock()), scartids);
                    holder.rl_select_norm.setAdapter(adapter);
                }
            }
        } else {//会员
            // The member branch mirrors the non-member one. It differs in three places: a
            // member-price line, a "原价" badge for type 0 when member and normal prices differ, and
            // type 1 also counting toward the purchase limit.
            holder.setIsRecyclable(false);
            holder.tv_select_norm.setTag(position);
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String name = list.get(position).getGoodsName();
                    MLog.i("name--ll_item", name);
                    OkHttpUtils.post().url("https://203.0.113.10/shop/index.php/home/index427/clickrRecord")
                            .addParams("token", token)
                            .addParams("name", name)
                            .addParams("type", "1")
                            .build().execute(new StringCallback() {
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
                    intent.putExtra("goodsid", list.get(position).getGoodsId());
                    intent.putExtra("listnum", "0");
                    intent.putExtra("scartids", scartids);
                    context.startActivity(intent);
                }
            });
            // Image loading, name, click record and details navigation match the non-member layout
            // exactly.
            Glide.with(context).load(list.get(position).getGoodsImg()).into(holder.iv_img);
            holder.tv_good_name.setText(list.get(position).getGoodsName());
            if (list.get(position).getGuige().size() == 1) {
                holder.danjia.setVisibility(View.VISIBLE);
                holder.danjia.setText("/" + list.get(position).getGoodsUnit());
                // The type is parsed the same way as in the non-member layout and kept final for
                // the plus-button callback.
                final int type = Integer.valueOf(list.get(position).getGuige().get(0).getHuodongtype());//活动类型
                if (isAudit.equals("0")) {//审核中
                    // Under review, the member-price line, when shown, also reads "审核中" instead of
                    // a number. Its unit suffix uses the goods unit rather than the spec unit
                    // name.
                    holder.tv_good_price.setText("审核中");
                    holder.danjia.setText("/" + list.get(position).getGuige().get(0).getUnitName());
                    //会员价
                    if (list.get(position).getGuige().get(0).getPrice().equals(list.get(position).getGuige().get(0).getMemberPrice())){
                        // The member line is hidden when getPrice and getMemberPrice are equal as
                        // strings. The comparison is textual, so "10.0" and "10.00" count as
                        // different and would show the line. A null getPrice throws here.
                        holder.ll_member.setVisibility(View.GONE);
                    }else {
                        holder.ll_member.setVisibility(View.VISIBLE);
                        holder.tv_member_price.setText("审核中");
                        holder.tv_member_danjia.setText("/" + list.get(position).getGoodsUnit());
                        holder.tv_member.setText("会员");
                        holder.tv_member.setBackgroundResource(R.drawable.shape_red);
                        holder.tv_member.setPadding(10, 0, 10, 0);
                    }
                    // Type 0 gets the gray "原价" badge only when the member price differs. When the
                    // prices are equal, type 0 falls through to the final else and gets a blank
                    // white badge.
                    if (type == 0&& !list.get(position).getGuige().get(0).getPrice().equals(list.get(position).getGuige().get(0).getMemberPrice())) {//原价
                        holder.huodong.setText("原价");
                        holder.huodong.setBackgroundResource(R.drawable.shape_gray_h);
                        holder.huodong.setPadding(10, 0, 10, 0);
                        holder.tv_full_text.setVisibility(View.GONE);
                    }  else if (type == 1) {//秒杀
                        holder.huodong.setText("秒杀");
                        holder.huodong.setBackgroundResource(R.drawable.shape_red);
                        holder.huodong.setPadding(10, 0, 10, 0);
                        holder.tv_full_text.setVisibility(View.GONE);
                    } else if (type == 2) {//特惠
                        holder.huodong.setText("特惠");
                        holder.huodong.setBackgroundResource(R.drawable.shape_red);
                        holder.huodong.setPadding(10, 0, 10, 0);
                        holder.tv_full_text.setVisibility(View.GONE);
                    } else if (type == 3) {//满赠
                        holder.huodong.setText("满赠");
                        holder.huodong.setBackgroundResource(R.drawable.shape_red);
                        holder.huodong.setPadding(10, 0, 10, 0);
                        holder.tv_full_text.setVisibility(View.GONE);
                    } else if (type == 4) {//品牌满赠
                        holder.huodong.setText("品牌满赠");
                        holder.huodong.setBackgroundResource(R.drawable.shape_red);
                        holder.huodong.setPadding(10, 0, 10, 0);
                        holder.tv_full_text.setVisibility(View.GONE);
                    } else if (type == 5) {//满购
                        holder.huodong.setText("满购");
                        holder.huodong.setBackgroundResource(R.drawable.shape_red);
                        holder.huodong.setPadding(10, 0, 10, 0);
                        holder.tv_full_text.setVisibility(View.VISIBLE);
                        holder.tv_full_text.setText(list.get(position).getGuige().get(0).getFullchars());
                    } else {
                        holder.huodong.setText("");
                        holder.huodong.setBackgroundResource(R.color.white);
                        holder.tv_full_text.setVisibility(View.GONE);
                    }
                } else {
                    // Outside review, the member line shows getMemberPrice with the goods unit.
                    // The main price still follows the type as in the non-member layout.
                    holder.danjia.setText("/" + list.get(position).getGuige().get(0).getUnitName());
                    //会员价
                    if (list.get(position).getGuige().get(0).getPrice().equals(list.get(position).getGuige().get(0).getMemberPrice())){
                        holder.ll_member.setVisibility(View.GONE);
                    }else {
                        holder.ll_member.setVisibility(View.VISIBLE);
                        holder.tv_member_price.setText(list.get(position).getGuige().get(0).getMemberPrice());
                        holder.tv_member_danjia.setText("/" + list.get(position).getGoodsUnit());
                        holder.tv_member.setText("会员");
                        holder.tv_member.setBackgroundResource(R.drawable.shape_red);
                        holder.tv_member.setPadding(10, 0, 10, 0);
                    }

                    // The same type-to-price mapping as the non-member layout applies. The one
                    // addition is the final else, which also sets the price from getPrice, so type
                    // 0 with equal prices still shows its normal price.
                    if (type == 0&& !list.get(position).getGuige().get(0).getPrice().equals(list.get(position).getGuige().get(0).getMemberPrice())) {//原价
                        holder.huodong.setText("原价");
                        holder.huodong.setBackgroundResource(R.drawable.shape_gray_h);
                        holder.huodong.setPadding(10, 0, 10, 0);
                        holder.tv_good_price.setText(list.get(position).getGuige().get(0).getPrice());
                        holder.tv_full_text.setVisibility(View.GONE);
                    } else if (type == 1) {//秒杀
                        holder.huodong.setText("秒杀");
                        holder.huodong.setBackgroundResource(R.drawable.shape_red);
                        holder.huodong.setPadding(10, 0, 10, 0);
                        holder.tv_good_price.setText(list.get(position).getGuige().get(0).getSk_goods_price());
                        holder.tv_full_text.setVisibility(View.GONE);
                    } else if (type == 2) {//特惠
                        holder.huodong.setText("特惠");
                        holder.huodong.setBackgroundResource(R.drawable.shape_red);
                        holder.huodong.setPadding(10, 0, 10, 0);
                        holder.tv_good_price.setText(list.get(position).getGuige().get(0).getSk_goods_price());
                        holder.tv_full_text.setVisibility(View.GONE);
                    } else if (type == 3) {//满赠
                        holder.huodong.setText("满赠");
                        holder.huodong.setBackgroundResource(R.drawable.shape_red);
                        holder.huodong.setPadding(10, 0, 10, 0);
                        holder.tv_good_price.setText(list.get(position).getGuige().get(0).getPrice());
                        holder.tv_full_text.setVisibility(View.GONE);

                    } else if (type == 4) {//品牌满赠
                        holder.huodong.setText("品牌满赠");
                        holder.huodong.setBackgroundResource(R.drawable.shape_red);
                        holder.huodong.setPadding(10, 0, 10, 0);
                        holder.tv_good_price.setText(list.get(position).getGuige().get(0).getPrice());
                        holder.tv_full_text.setVisibility(View.GONE);
                    } else if (type == 5) {//满购
                        holder.huodong.setText("满购");
                        holder.huodong.setBackgroundResource(R.drawable.shape_red);
                        holder.huodong.setPadding(10, 0, 10, 0);
                        holder.tv_good_price.setText(list.get(position).getGuige().get(0).getSk_goods_price());
                        holder.tv_full_text.setVisibility(View.VISIBLE);
                        holder.tv_full_text.setText(list.get(position).getGuige().get(0).getFullchars());
                    } else {
                        holder.huodong.setText("");
                        holder.huodong.setBackgroundResource(R.color.white);
                        holder.tv_good_price.setText(list.get(position).getGuige().get(0).getPrice());
                        holder.tv_full_text.setVisibility(View.GONE);
                    }
                }

                //库存
                if (Integer.valueOf(list.get(position).getGoodsStock()) == 0) {
                    // The stock and stepper visibility rules are identical to the non-member
                    // single-spec layout: 0 stock gives a reminder button, and a cnum of 0 or less
                    // shows only the cart icon.
                    holder.minus.setVisibility(View.GONE);
                    holder.count.setVisibility(View.GONE);
                    holder.add.setVisibility(View.GONE);
                    holder.tv_select_norm.setVisibility(View.VISIBLE);
                    holder.tv_select_norm.setText("到货提醒");
                    holder.tv_select_norm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //到货提醒
                            OkHttpUtils.post().url("https://203.0.113.10/shop/index.php/home/index427/comeon")
                                    .addParams("token", token)
                                    .addParams("goodsId", list.get(position).getGoodsId())
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onResponse(String response) {
                                            MLog.i("到货提醒", response);
                                            ToastUtil.showCenterToastByThread(context, "如果到货会在第一时间通知您!", Toast.LENGTH_SHORT);
                                        }
                                        @Override
                                        public void onError(Request request, Exception e) {
                                        }
                                    });
                        }
                    });
                } else {
                    holder.tv_select_norm.setVisibility(View.GONE);
                    if (list.get(position).getGuige().get(0).getCnum() <= 0) {
                        holder.minus.setVisibility(View.GONE);
                        holder.count.setVisibility(View.GONE);
                        holder.add.setBackgroundResource(R.mipmap.gocar_bt);
                    } else {
                        holder.minus.setVisibility(View.VISIBLE);
                        holder.count.setVisibility(View.VISIBLE);
                        holder.add.setBackgroundResource(R.mipmap.jiahao);
                    }
                }
                // The count text and the keypad popup work exactly as in the non-member layout,
                // including the review check.
                holder.count.setText(list.get(position).getGuige().get(0).getCnum() + "");
                holder.count.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isAudit.equals("0")) {
                            ToastUtil.showToastByThread(context, "账号审核中", Toast.LENGTH_SHORT);
                        } else {
                            showPopupWindow(list.get(position).getGuige().get(0).getHuodongtype(),
                                    list.get(position).getGoodsId(),
                                    holder.count,
                                    position);
                        }
                    }
                });
                holder.add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isAudit.equals("0")) {
                            ToastUtil.showToastByThread(context, "账号审核中", Toast.LENGTH_SHORT);
                        } else {
                            // Plus works as in the non-member layout, with stored cnum plus one
                            // sent as the absolute goodsNum. Only the limit rule in the reply
                            // differs.
                            add_mnum = list.get(position).getGuige().get(0).getCnum();
                            add_mnum++;
                            final int num = add_mnum;
                            MLog.i("token",token);
                            MLog.i("goodsId",list.get(position).getGoodsId());
                            MLog.i("goodsNum",add_mnum + "");
                            MLog.i("type",list.get(position).getGuige().get(0).getHuodongtype());
                            OkHttpUtils.post().url("https://203.0.113.10/shop/index.php/home/index427/addToCart")
                                    .addParams("token", token)
                                    .addParams("goodsId", list.get(position).getGoodsId())
                                    .addParams("goodsNum", add_mnum + "")
                                    .addParams("activityType", list.get(position).getGuige().get(0).getHuodongtype())
                                    .addParams("goodsSpecId", list.get(position).getGuige().get(0).getUnitId())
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
                                            if (place != null && place.getErrno() == 0) {
                                                EventBus.getDefault().post("eventgocarnum");
                                                holder.count.setText(num + "");
                                                list.get(position).getGuige().get(0).setCnum(num);
                                                holder.count.setVisibility(View.VISIBLE);
                                                holder.minus.setVisibility(View.VISIBLE);
                                                holder.add.setBackgroundResource(R.mipmap.jiahao);
                                                // Here type 1 triggers the check even when its limit
                                                // is 0, in which case the threshold is 0 + 1 = 1, so
                                                // the first unit added shows the toast. Type 2 still
                                                // requires a nonzero limit. The equality test means
                                                // the toast shows only on the tap that reaches limit
                                                // plus one.
                                                if (type == 1 || (type == 2 && list.get(position).getGuige().get(0).getSk_goods_purchasing() != 0)) {//限购
                                                    int selected_numLimit = list.get(position).getGuige().get(0).getSk_goods_purchasing() + 1;
                                                    if (list.get(position).getGuige().get(0).getCnum() == selected_numLimit) {
                                                        ToastUtil.showToastByThread(context, "商品超出活动限购,超出部分将恢复原价!", Toast.LENGTH_SHORT);
                                                    }
                                                }
                                            } else {
                                                ToastUtil.showToastByThread(context, place != null ? place.getMessage() : "加入购物车失败!", Toast.LENGTH_SHORT);
                                                holder.count.setText(list.get(position).getGuige().get(0).getCnum() + "");
                                            }
                                        }
                                    });
                        }
                    }
                });
                // Minus has the same rules as in the non-member layout. A result below 1 only
                // toasts, and otherwise the lower absolute count is posted, with the count
                // reverting on failure.
                holder.minus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        minus_mnum = list.get(position).getGuige().get(0).getCnum();
                        minus_mnum--;
                        final int num = minus_mnum;
                        MLog.i("token",token);
                        MLog.i("goodsId",list.get(position).getGoodsId());
                        MLog.i("goodsNum",minus_mnum + "");
                        MLog.i("type",list.get(position).getGuige().get(0).getHuodongtype());
                        MLog.i("减号", String.valueOf(minus_mnum));
                        if (minus_mnum < 1) {
                            ToastUtil.showToastByThread(context, "请在购物车里删除商品", Toast.LENGTH_SHORT);
                        } else {
                            OkHttpUtils.post().url("https://203.0.113.10/shop/index.php/home/index427/addToCart")
                                    .addParams("token", token)
                                    .addParams("goodsId", list.get(position).getGoodsId())
                                    .addParams("goodsNum", minus_mnum + "")
                                    .addParams("activityType", list.get(position).getGuige().get(0).getHuodongtype())
                                    .addParams("goodsSpecId", list.get(position).getGuige().get(0).getUnitId())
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
                                            if (place != null && place.getErrno() == 0) {
                                                EventBus.getDefault().post("eventgocarnum");
                                                holder.count.setText(num + "");
                                                list.get(position).getGuige().get(0).setCnum(num);
                                                holder.minus.setVisibility(View.VISIBLE);
                                            } else {
                                                ToastUtil.showToastByThread(context, place != null ? place.getMessage() : "加入购物车失败!", Toast.LENGTH_SHORT);
                                                holder.count.setText(list.get(position).getGuige().get(0).getCnum() + "");
                                            }
                                        }
                                    });
                        }
                        // Like its non-member twin, this reads the cnum stored before the
                        // request's reply, because the callback has not run yet.
                        if (list.get(position).getGuige().get(0).getCnum() < 0) {
                            holder.minus.setVisibility(View.GONE);
                            holder.count.setVisibility(View.GONE);
                        }
                    }
                });

                holder.guige.setText(list.get(position).getGuige().get(0).getSpecification());
            } else {
                if (isAudit.equals("0")) {//审核中
                    holder.tv_good_price.setText("审核中");
                } else {
                    holder.tv_good_price.setText(list.get(position).getShopPrice());
                }
                // Multi-spec member rows hide the member line, since member prices live on the
                // individual specs shown by the nested list.
                holder.ll_member.setVisibility(View.GONE);
                holder.danjia.setVisibility(View.GONE);

                holder.huodong.setText("");
                holder.huodong.setBackgroundResource(R.color.white);

                holder.guige.setText("  ");
                if (Integer.valueOf(list.get(position).getGoodsStock()) == 0) {//库存为0
                    holder.minus.setVisibility(View.GONE);
                    holder.count.setVisibility(View.GONE);
                    holder.add.setVisibility(View.GONE);
                    holder.tv_select_norm.setVisibility(View.VISIBLE);
                    holder.tv_select_norm.setText("到货提醒");
                    holder.rl_select_norm.setVisibility(View.GONE);
                    holder.tv_select_norm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //到货提醒
                            OkHttpUtils.post().url("https://203.0.113.10/shop/index.php/home/index427/comeon")
                                    .addParams("token", token)
                                    .addParams("goodsId", list.get(position).getGoodsId())
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onResponse(String response) {
                                            MLog.i("到货提醒", response);
                                            ToastUtil.showCenterToastByThread(context, "如果到货会在第一时间通知您!", Toast.LENGTH_SHORT);
                                        }

                                        @Override
                                        public void onError(Request request, Exception e) {

                                        }
                                    });
                        }
                    });
                } else {
                    holder.tv_select_norm.setVisibility(View.GONE);
                    holder.rl_select_norm.setVisibility(View.VISIBLE);
                    holder.minus.setVisibility(View.GONE);
                    holder.count.setVisibility(View.GONE);
                    holder.add.setVisibility(View.GONE);
                    // The nested adapter is built per bind just like the non-member version. It
                    // receives ismember's first entry so the nested rows can apply the same member
                    // rules.
                    GoodsGuigeNormAdapter adapter = new GoodsGuigeNormAdapter(context, list.get(position).getGuige(),
                            isAudit,
                            list.get(position).getGoodsId(),
                            token,
                            list.get(position).getGoodsName(),
                            ismember.get(0),
                            Integer.valueOf(list.get(position).getGoodsStock()), scartids);
                    holder.rl_select_norm.setAdapter(adapter);
                }
            }
        }
    }
    /**
     * Row count equals the record count, so an empty list shows no rows and a null list throws.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * This is an inner class rather than a static one because its constructor reads the adapter's
     * context to build the nested layout manager.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_img;
        private TextView tv_full_text;
        private TextView tv_member;
        private TextView tv_member_danjia;
        private TextView tv_member_price;
        private TextView tv_good_name;
        private TextView tv_good_price;
        private ImageView add;
        private ImageView minus;
        private TextView count;
        private TextView huodong;
        private TextView guige;
        private TextView danjia;
        private LinearLayout ll_item;
        private LinearLayout ll_member;
        /**
         * This nested list shows the specs of a multi-spec record. Its adapter is replaced on each
         * bind of such a row.
         */
        private RecyclerView rl_select_norm;
        private TextView tv_select_norm;

        public ViewHolder(View view) {
            super(view);
            iv_img = (ImageView) view.findViewById(R.id.iv_img);
            tv_full_text = (TextView) view.findViewById(R.id.tv_full_text);
            tv_member = (TextView) view.findViewById(R.id.tv_member);
            tv_member_danjia = (TextView) view.findViewById(R.id.tv_member_danjia);
            tv_member_price = (TextView) view.findViewById(R.id.tv_member_price);
            ll_member = (LinearLayout) view.findViewById(R.id.ll_member);
            tv_good_name = (TextView) view.findViewById(R.id.tv_good_name);
            tv_good_price = (TextView) view.findViewById(R.id.tv_good_price);
            add = (ImageView) view.findViewById(R.id.add);
            minus = (ImageView) view.findViewById(R.id.minus);
            count = (TextView) view.findViewById(R.id.count);
            huodong = (TextView) view.findViewById(R.id.huodong);
            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            guige = (TextView) view.findViewById(R.id.guige);
            danjia = (TextView) view.findViewById(R.id.danjia);
            rl_select_norm = (RecyclerView) view.findViewById(R.id.rl_select_norm);
            tv_select_norm = (TextView) view.findViewById(R.id.tv_select_norm);
            // Turning off nested scrolling lets the inner list hand scroll gestures to the outer
            // list instead of scrolling on its own.
            rl_select_norm.setNestedScrollingEnabled(false);
            // A grid with one span lays the specs out as a single vertical column.
            rl_select_norm.setLayoutManager(new GridLayoutManager(context, 1));
        }
    }
    /**
     * Shows a full-screen numeric keypad for typing an absolute quantity for the row at position.
     * Confirm posts it to addToCart with the given activity type and goods id, plus the spec id of
     * that row's first spec. On success it updates the count view passed as et_goodsnum, the
     * stored cnum and add_mnum. Every outcome clears tvnum and dismisses the popup.
     */
    private void showPopupWindow(final String type, final String goodsid, final TextView et_goodsnum, final int position) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_addnum, null);

        // The popup is sized to the full display in pixels and made focusable. The dimmed ll_bg
        // therefore covers the whole screen and serves as the area where a tap outside the keypad
        // dismisses it.
        final PopupWindow popupWindow = new PopupWindow(view, width, height, true);
        // An empty BitmapDrawable gives the popup a non-null background. Older platform versions
        // require one before outside touches or the back key can dismiss a PopupWindow.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        // Grid positions map to keys: 0 to 8 are digits 1 to 9, 9 is cancel ("取消"), 10 is 0 and 11
        // is confirm ("确定"). The switch below relies on this order.
        final String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "取消", "0", "确定"};
        LinearLayout ll_bg = view.findViewById(R.id.ll_bg);
        // The background alpha is set to 50 out of 255, roughly a fifth opaque, so the screen
        // behind shows through dimmed.
        ll_bg.getBackground().setAlpha(50);
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the shared tvnum on dismissal keeps the next popup from starting with
                // leftover digits or a spent length allowance.
                tvnum = "";
                popupWindow.dismiss();
            }
        });
        GridView gv = view.findViewById(R.id.gridview);
        gv.setAdapter(new GridViewSim(context, keys));
        final EditText edit = view.findViewById(R.id.edit);
        // The edit box starts empty on each popup even though tvnum is reset separately.
        edit.setText("");
        ImageView iv_del = view.findViewById(R.id.iv_del);
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvnum = "";
                edit.setText(tvnum);
            }
        });
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Each digit appends to the current edit text, and tvnum mirrors the result.
                switch (i) {
                    case 0:
                        // Appending is allowed only while tvnum has 0 to 2 characters, which caps
                        // input at three digits. For example, "12" becomes "123", after which
                        // further digits are ignored, so the largest quantity that can be typed is
                        // 999.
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
                    // Cancel discards the typed digits and closes the popup without any request.
                    case 9:
                        tvnum = "";
                        popupWindow.dismiss();
                        break;
                    case 10:
                        // Zero uses the same three-digit guard and may lead. For example, 0 then 5
                        // gives "05", which is sent as the string "05" and parsed as 5 in the
                        // comparisons after the reply.
                        if (tvnum.length() <= 2) {
                            tvnum = edit.getText().toString() + "0";
                            edit.setText(tvnum);
                        }
                        break;
                    case 11:
                        // Confirm with nothing typed just closes the popup. Otherwise the trimmed
                        // digits are posted as the absolute goodsNum, so typing 7 sets the cart to
                        // 7 rather than adding 7.
                        tvnum = edit.getText().toString().trim();
                        if (tvnum.equals("")) {
                            popupWindow.dismiss();
                            break;
                        }
                        OkHttpUtils.post().url("https://203.0.113.10/shop/index.php/home/index427/addToCart")
                                .addParams("token", token)
                                .addParams("goodsId", goodsid)
                                .addParams("goodsNum", tvnum)
                                .addParams("activityType", type)
                                .addParams("goodsSpecId", list.get(position).getGuige().get(0).getUnitId())
                                .addParams("flag", "0")
                                .addParams("fromWhere", scartids)
                                .build()
                                .execute(new StringCallback() {
                                    // On a network failure the typed value is dropped and the
                                    // popup closes. The row's count and cnum stay unchanged.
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
                                        if (place != null && place.getErrno() == 0) {
                                            EventBus.getDefault().post("eventgocarnum");
                                            // The displayed count is parsed and compared with the
                                            // typed number to adjust add_mnum by the difference.
                                            // For example, a shown 5 with a typed 8 adds 3, and a
                                            // typed 2 subtracts 3. Every branch sets the count
                                            // text and cnum to the typed value.
                                            int textnum = Integer.valueOf(et_goodsnum.getText().toString());
                                            if (textnum == Integer.valueOf(tvnum)) {
                                                MLog.i("1023gocat1", String.valueOf(add_mnum));
                                                et_goodsnum.setText(tvnum);
                                                list.get(position).getGuige().get(0).setCnum(Integer.valueOf(tvnum));
                                            } else if (textnum > Integer.valueOf(tvnum)) {
                                                add_mnum = add_mnum - textnum + Integer.valueOf(tvnum);
                                                et_goodsnum.setText(tvnum);
                                                list.get(position).getGuige().get(0).setCnum(Integer.valueOf(tvnum));
                                            } else if (textnum < Integer.valueOf(tvnum)) {
                                                add_mnum = add_mnum + Integer.valueOf(tvnum) - textnum;
                                                et_goodsnum.setText(tvnum);
                                                list.get(position).getGuige().get(0).setCnum(Integer.valueOf(tvnum));
                                            }

                                            // Unlike the stepper's equality test, this test uses
                                            // greater-than, because a typed value can jump past
                                            // the threshold. With limit 3 the threshold is 4:
                                            // typing 6 warns, while typing 4 does not.
                                            if (Integer.valueOf(type) == 1 || (Integer.valueOf(type) == 2 && list.get(position).getGuige().get(0).getSk_goods_purchasing() != 0)) {//限购
                                                int selected_numLimit = list.get(position).getGuige().get(0).getSk_goods_purchasing() + 1;
                                                if (list.get(position).getGuige().get(0).getCnum() > selected_numLimit) {
                                                    ToastUtil.showToastByThread(context, "商品超出活动限购,超出部分将恢复原价!", Toast.LENGTH_SHORT);
                                                }
                                            }

                                            // Both reply paths clear tvnum and close the popup.
                                            // The server message, or the generic failure text, is
                                            // shown only on the failure path.
                                            tvnum = "";
                                            popupWindow.dismiss();
                                        } else {
                                            ToastUtil.showToastByThread(context, place != null ? place.getMessage() : "加入购物车失败!", Toast.LENGTH_SHORT);
                                            tvnum = "";
                                            popupWindow.dismiss();
                                        }
                                    }
                                });

                        // After confirm dispatches its request, the popup stays open until a reply
                        // or error arrives, and those callbacks close it.
                        break;
                }
            }
        });
    }
}
