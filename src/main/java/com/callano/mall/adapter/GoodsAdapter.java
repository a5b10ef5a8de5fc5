/*
 * Binds goods rows in a RecyclerView and picks one of four layouts from two flags: whether the
 * first entry of ismember is 0, and whether a goods item has exactly one guige entry. Single-guige
 * rows get an inline stepper (add, minus, and a tappable count) that posts the new quantity to the
 * addToCart endpoint. Only after a reply with errno 0 does the stepper write the quantity back
 * into the bean and post an EventBus string. Tapping the count opens showPopupWindow, a numeric
 * keypad that submits a typed quantity the same way. Rows with any other guige count hand their
 * guige list to a nested GoodsNormAdapter, shown or hidden by the bean's open flag. Out-of-stock
 * rows swap the controls for an arrival-reminder request, and the fields add_mnum, minus_mnum and
 * tvnum are shared by every row and popup.
 */
package com.callano.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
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
 * Adapter whose rows read and write the caller's list directly: cnum and open are changed on the
 * beans in place, so the state survives rebinds and is visible to whoever owns the list.
 */
public class GoodsAdapter  extends RecyclerView.Adapter<GoodsAdapter.ViewHolder>{
    private int width;
    private Context context;
    /**
     * Shared with the caller; getItemCount and every bind and click index into it by adapter
     * position, so it must not shrink while clicks are pending.
     */
    private List<Goods.DataBean> list;
    private int num=1;
    private String token;
    /**
     * Adapter-wide scratch value for the add button: set from the bean's cnum plus one on each add
     * click, read again when the reply arrives, and adjusted by the popup's confirm path.
     */
    private int add_mnum;//加号
    /**
     * Adapter-wide scratch value for the minus button, set to the bean's cnum minus one on each
     * minus click and shown in the count once the reply succeeds.
     */
    private int minus_mnum;//减号
    /**
     * Compared only against "0"; that value puts every row in the review state, where a fixed
     * label replaces prices and the add and count taps only show a toast.
     */
    private String isAudit;
    /**
     * Only index 0 is ever read: 0 selects the non-member layout and any other value selects the
     * member layout, so the list must hold at least one entry.
     */
    private List<Integer> ismember;
    /**
     * Only index 0 is read; it is sent as fromWhere with cart requests and passed to the product
     * screen and the nested adapter, so the list must not be empty.
     */
    private List<String> scartids;

    /**
     * Stores the references without copying them, so later changes the caller makes to list,
     * ismember or scartids are seen on the next bind.
     */
    public GoodsAdapter(String isAudit, String token, List<Goods.DataBean> list, Context context, int width, List<Integer> ismember, List<String> scartids) {
        this.context=context;
        this.list=list;
        this.width=width;
        this.token=token;
        this.ismember = ismember;
        this.isAudit=isAudit;
        this.scartids=scartids;
    }

    @NonNull
    @Override
    public GoodsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself; the
        // parent is passed only so the layout params from item_goods apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods, parent, false);
        return new GoodsAdapter.ViewHolder(view);
    }


    /**
     * Rebuilds every view and listener for the row on each call; each listener captures position
     * and holder, and reads list.get(position) only when it fires.
     */
    @Override
    public void onBindViewHolder(@NonNull GoodsAdapter.ViewHolder holder, final int position) {

        // Auto-unboxing makes this an int comparison, so a null first entry throws a
        // NullPointerException here.
        if(ismember.get(0)==0){
                //非会员
            holder.ll_member.setVisibility(View.GONE);
                // Marking the holder non-recyclable keeps it out of the recycle pool, so listeners
                // holding this holder and position are not carried over to another goods item.
                holder.setIsRecyclable(false);
                holder.tv_select_norm.setTag(position);

                // Row tap: fires the click-record request and, without waiting for its reply,
                // opens the product screen, so a failed record only shows a toast.
                holder.ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String goodsName = list.get(position).getGoodsName();
                        MLog.i("name--ll_item", goodsName);
                        // Reports the tap with the goods name and type "1"; the reply is only
                        // logged.
                        OkHttpUtils.post()
                                .url("https://203.0.113.10/newcaiba/index.php/home/index427/clickrRecord")
                                .addParams("token", token)
                                .addParams("name", goodsName)
                                .addParams("type", "1")
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        ToastUtil.showToastByThread(context, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                                    }

                                    @Override
                                    public void onResponse(String s) {
                                        MLog.i("click---onResponse", s);
                                    }
                                });
                        // The detail screen receives the goods id, listnum "0", and the first
                        // scartids entry.
                        Intent intent = new Intent(context, ProductDetailsActivity.class);
                        intent.putExtra("goodsid", list.get(position).getGoodsId());
                        intent.putExtra("listnum","0");
                        intent.putExtra("scartids", scartids.get(0));
                        context.startActivity(intent);
                    }
                });

                Glide.with(context).load(list.get(position).getGoodsImg()).into(holder.iv_img);
                holder.tv_good_name.setText(list.get(position).getGoodsName());

                // Exactly one guige entry gets the inline stepper bound to guige 0; zero or
                // several entries take the nested spec-list path instead.
                if (list.get(position).getGuige().size() == 1){
                    holder.danjia.setVisibility(View.VISIBLE);

                    // This goods-unit text is replaced by guige 0's unit name in both review
                    // branches below, so the unit name is what ends up shown.
                    holder.danjia.setText("/"+list.get(position).getGoodsUnit());
                    // Parsed once per bind and also captured by the add listener's reply check; a
                    // huodongtype string that is not a number throws NumberFormatException during
                    // binding.
                    int type = Integer.valueOf(list.get(position).getGuige().get(0).getHuodongtype());
                    // In review state the price text stays on the fixed label and only the
                    // activity badge and full-text line change with type.
                    if(isAudit.equals("0")){
                        holder.tv_good_price.setText("审核中");
                        holder.danjia.setText("/"+list.get(position).getGuige().get(0).getUnitName());
                        // Type 0 clears the badge text and paints a white background, which hides
                        // the badge on a white row; types 1 to 5 get a red badge with 10 px side
                        // padding.
                        if (type==0) {
                            //原价
                            holder.huodong.setText("");
                            holder.huodong.setBackgroundResource(R.color.white);
                            holder.tv_full_text.setVisibility(View.GONE);
                        } else if(type==1){
                            //秒杀
                            holder.huodong.setText("秒杀");
                            holder.huodong.setBackgroundResource(R.drawable.shape_red);
                            holder.huodong.setPadding(10,0,10,0);
                            holder.tv_full_text.setVisibility(View.GONE);
                        }else if(type==2){
                            //特惠
                            holder.huodong.setText("特惠");
                            holder.huodong.setBackgroundResource(R.drawable.shape_red);
                            holder.huodong.setPadding(10,0,10,0);
                            holder.tv_full_text.setVisibility(View.GONE);
                        }else if(type==3){
                            //满赠
                            holder.huodong.setText("满赠");
                            holder.huodong.setBackgroundResource(R.drawable.shape_red);
                            holder.huodong.setPadding(10,0,10,0);
                            holder.tv_full_text.setVisibility(View.GONE);
                        }else if(type==4){
                            //品牌满赠
                            holder.huodong.setText("品牌满赠");
                            holder.huodong.setBackgroundResource(R.drawable.shape_red);
                            holder.huodong.setPadding(10,0,10,0);
                            holder.tv_full_text.setVisibility(View.GONE);
                        }else if(type==5){
                            //满购
                            holder.huodong.setText("满购");
                            holder.huodong.setBackgroundResource(R.drawable.shape_red);
                            holder.huodong.setPadding(10,0,10,0);
                            holder.tv_full_text.setVisibility(View.VISIBLE);
                            holder.tv_full_text.setText(list.get(position).getGuige().get(0).getFullchars());
                        }else{
                            holder.tv_full_text.setVisibility(View.GONE);
                            holder.huodong.setBackgroundResource(R.color.white);
                        }
                    }else{
                        holder.danjia.setText("/"+list.get(position).getGuige().get(0).getUnitName());
                        if (type==0) {
                            //原价
                            holder.huodong.setText("");
                            holder.huodong.setBackgroundResource(R.color.white);
                            holder.tv_full_text.setVisibility(View.GONE);
                            holder.tv_good_price.setText(list.get(position).getGuige().get(0).getPrice());
                        } else if(type==1){
                            //秒杀
                            holder.huodong.setText("秒杀");
                            holder.huodong.setBackgroundResource(R.drawable.shape_red);
                            holder.huodong.setPadding(10,0,10,0);
                            holder.tv_full_text.setVisibility(View.GONE);
                            holder.tv_good_price.setText(list.get(position).getGuige().get(0).getSk_goods_price());
                        }else if(type==2){
                            //特惠
                            holder.huodong.setText("特惠");
                            holder.huodong.setBackgroundResource(R.drawable.shape_red);
                            holder.huodong.setPadding(10,0,10,0);
                            holder.tv_full_text.setVisibility(View.GONE);
                            holder.tv_good_price.setText(list.get(position).getGuige().get(0).getSk_goods_price());
                        }else if(type==3){
                            //满赠
                            holder.huodong.setText("满赠");
                            holder.huodong.setBackgroundResource(R.drawable.shape_red);
                            holder.huodong.setPadding(10,0,10,0);
                            holder.tv_full_text.setVisibility(View.GONE);
                            holder.tv_good_price.setText(list.get(position).getGuige().get(0).getPrice());
                        }else if(type==4){
                            //品牌满赠
                            holder.huodong.setText("品牌满赠");
                            holder.huodong.setBackgroundResource(R.drawable.shape_red);
                            holder.huodong.setPadding(10,0,10,0);
                            holder.tv_full_text.setVisibility(View.GONE);
                            holder.tv_good_price.setText(list.get(position).getGuige().get(0).getPrice());
                        }else if(type==5){
                            //满购
                            holder.huodong.setText("满购");
                            holder.huodong.setBackgroundResource(R.drawable.shape_red);
                            holder.huodong.setPadding(10,0,10,0);
                            holder.tv_full_text.setVisibility(View.VISIBLE);
                            holder.tv_full_text.setText(list.get(position).getGuige().get(0).getFullchars());
                            holder.tv_good_price.setText(list.get(position).getGuige().get(0).getSk_goods_price());
                        }else{
                            holder.tv_full_text.setVisibility(View.GONE);
                            holder.huodong.setBackgroundResource(R.color.white);
                        }
                    }


                    // Stock arrives as a string and is parsed on each bind; a value of 0 hides the
                    // stepper and shows the arrival-reminder text in tv_select_norm instead.
                    if (Integer.valueOf(list.get(position).getGoodsStock())==0){
                        //无库存
                        holder.minus.setVisibility(View.GONE);
                        holder.count.setVisibility(View.GONE);
                        holder.add.setVisibility(View.GONE);
                        holder.tv_select_norm.setVisibility(View.VISIBLE);
                        holder.tv_select_norm.setText("到货提醒");

                        // The reminder request sends the token and goods id; success shows a
                        // centred toast and errors are ignored.
                        holder.tv_select_norm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                OkHttpUtils.post()
                                        .url("https://203.0.113.10/newcaiba/index.php/home/index427/comeon")
                                        .addParams("token",token)
                                        .addParams("goodsId", list.get(position).getGoodsId())
                                        .build()
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onResponse(String s) {
                                                MLog.i("到货提醒",s);
                                                ToastUtil.showCenterToastByThread(context,"如果到货会在第一时间通知您!", Toast.LENGTH_SHORT);
                                            }

                                            @Override
                                            public void onError(Request request, Exception e) {

                                            }
                                        });
                            }
                        });
                    } else {
                        //有库存
                        holder.tv_select_norm.setVisibility(View.GONE);
                        // With stock, a cnum of 0 or less shows only the add button using the
                        // go-to-cart image; a positive cnum shows minus, count and the plus image.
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

                    // The count is written even when hidden, so the text is ready when a
                    // successful add makes it visible.
                    holder.count.setText("" + list.get(position).getGuige().get(0).getCnum());
                    // In review state the tap only shows a toast; otherwise it opens the keypad
                    // popup with guige 0's huodongtype, the goods id, and this count view to
                    // update.
                    holder.count.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (isAudit.equals("0")) {
                                //审核中
                                ToastUtil.showToastByThread(context, "账号审核中", Toast.LENGTH_SHORT);
                            }else{
                                showPopupWindow(list.get(position).getGuige().get(0).getHuodongtype(),list.get(position).getGoodsId(),holder.count,position);
                            }
                        }
                    });
                    // Add flow: cnum + 1 is posted as the absolute quantity for guige 0, not as an
                    // increment; e.g. cnum 3 posts goodsNum 4, and the count and cnum become 4
                    // only when errno is 0.
                    holder.add.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (isAudit.equals("0")) {
                                //审核中
                                ToastUtil.showToastByThread(context, "账号审核中", Toast.LENGTH_SHORT);
                            } else {
                                add_mnum = list.get(position).getGuige().get(0).getCnum();
                                add_mnum++;
                                // Captured at click time because add_mnum is shared by every row
                                // and a later click anywhere can overwrite it before this reply
                                // arrives.
                                final int num = add_mnum;
                                MLog.i("fromWhere", scartids.get(0));
                                MLog.i("goodsId", list.get(position).getGoodsId());
                                MLog.i("goodsNum", "" + add_mnum);
                                MLog.i("type", list.get(position).getGuige().get(0).getHuodongtype());

                                // flag "0" and fromWhere (first scartids entry) are sent unchanged
                                // by every cart request in this adapter.
                                OkHttpUtils.post()
                                        .url("https://203.0.113.10/newcaiba/index.php/home/index427/addToCart")
                                        .addParams("token", token)
                                        .addParams("goodsId", list.get(position).getGoodsId())
                                        .addParams("goodsNum", "" + add_mnum)
                                        .addParams("activityType", list.get(position).getGuige().get(0).getHuodongtype())
                                        .addParams("goodsSpecId", list.get(position).getGuige().get(0).getUnitId())
                                        .addParams("flag", "0")
                                        .addParams("fromWhere", scartids.get(0))
                                        .build()
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onError(Request request, Exception e) {
                                                ToastUtil.showToastByThread(context, "加入购物车失败!", Toast.LENGTH_SHORT);
                                            }

                                            @Override
                                            public void onResponse(String s) {
                                                MLog.i("response", s);
                                                // The reply body is parsed into Place; only its
                                                // errno and message are used.
                                                Place place = JsonUtils.stringToObject(s, Place.class);
                                                if (place.getErrno() == 0) {
                                                    // Posted only on success, so subscribers to this
                                                    // String event refresh after the server has accepted
                                                    // the quantity.
                                                    EventBus.getDefault().post("eventgocarnum");
                                                    // The count shows the shared add_mnum as it stands
                                                    // at reply time, while the bean gets the value
                                                    // captured at click time.
                                                    holder.count.setText(add_mnum + "");
                                                    list.get(position).getGuige().get(0).setCnum(num);
                                                    // Revealing minus and count here is needed when the
                                                    // row started at cnum 0 with only the go-to-cart
                                                    // button visible.
                                                    holder.count.setVisibility(View.VISIBLE);
                                                    holder.minus.setVisibility(View.VISIBLE);
                                                    holder.add.setBackgroundResource(R.mipmap.jiahao);
                                                    // In the non-member layout the limit toast needs
                                                    // type 2 and a non-zero sk_goods_purchasing; e.g. a
                                                    // limit of 5 gives skcnum 6, so the toast fires on
                                                    // the add that brings cnum to exactly 6.
                                                    if (type == 2&&list.get(position).getGuige().get(0).getSk_goods_purchasing()!=0){
                                                        int skcnum = list.get(position).getGuige().get(0).getSk_goods_purchasing() + 1;
                                                        if (list.get(position).getGuige().get(0).getCnum() == skcnum) {
                                                            ToastUtil.showToastByThread(context, "商品超出活动限购,超出部分将恢复原价!", Toast.LENGTH_SHORT);
                                                        }
                                                    }

                                                } else {
                                                    // On a refusal the server message is shown and the
                                                    // count is reset from cnum, which the add flow has
                                                    // not changed.
                                                    ToastUtil.showToastByThread(context, place.getMessage(), Toast.LENGTH_SHORT);
                                                    holder.count.setText("" + list.get(position).getGuige().get(0).getCnum());
                                                }
                                            }
                                        });
                            }

                        }
                    });

                    // Minus flow: unlike add and count, this listener does not check isAudit, so
                    // it also runs in review state.
                    holder.minus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Example: cnum 3 gives minus_mnum 2 and goodsNum "2" is posted; cnum
                            // 1 gives 0, which is stopped by the check below with a toast and no
                            // request.
                            minus_mnum = list.get(position).getGuige().get(0).getCnum();
                            minus_mnum--;
                            final int num = minus_mnum;
                            MLog.i("goodsId", list.get(position).getGoodsId());
                            MLog.i("goodsNum", "" + minus_mnum);
                            MLog.i("type", list.get(position).getGuige().get(0).getHuodongtype());
                            MLog.i("减号", String.valueOf(minus_mnum));

                            if (minus_mnum < 1) {
                                ToastUtil.showToastByThread(context, "请在购物车里删除商品", Toast.LENGTH_SHORT);
                            } else {
                                // Same addToCart call as add, sending the lowered absolute
                                // quantity; the row is never removed from here, because quantities
                                // below 1 never reach this request.
                                OkHttpUtils.post()
                                        .url("https://203.0.113.10/newcaiba/index.php/home/index427/addToCart")
                                        .addParams("token", token)
                                        .addParams("goodsId", list.get(position).getGoodsId())
                                        .addParams("goodsNum", "" + minus_mnum)
                                        .addParams("activityType", list.get(position).getGuige().get(0).getHuodongtype())
                                        .addParams("goodsSpecId", list.get(position).getGuige().get(0).getUnitId())
                                        .addParams("flag", "0")
                                        .addParams("fromWhere", scartids.get(0))
                                        .build()
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onError(Request request, Exception e) {
                                                ToastUtil.showToastByThread(context, "加入购物车失败!", Toast.LENGTH_SHORT);
                                            }

                                            @Override
                                            public void onResponse(String s) {
                                                MLog.i("response", s);
                                                Place place = JsonUtils.stringToObject(s, Place.class);
                                                // On success only the count text and cnum change;
                                                // minus stays visible because the remaining quantity
                                                // is at least 1.
                                                if (place.getErrno() == 0) {
                                                    EventBus.getDefault().post("eventgocarnum");
                                                    holder.count.setText(minus_mnum + "");
                                                    list.get(position).getGuige().get(0).setCnum(num);
                                                    holder.minus.setVisibility(View.VISIBLE);
                                                } else {
                                                    ToastUtil.showToastByThread(context, place.getMessage(), Toast.LENGTH_SHORT);
                                                    holder.count.setText("" + list.get(position).getGuige().get(0).getCnum());
                                                }
                                            }
                                        });

                            }

                            // Runs right after the request is queued, so it reads cnum from before
                            // the reply; it hides minus and count only when cnum is already
                            // negative.
                            if (list.get(position).getGuige().get(0).getCnum() < 0) {
                                holder.minus.setVisibility(View.GONE);
                                holder.count.setVisibility(View.GONE);
                            }
                        }
                    });


                    // Written last; it shows guige 0's specification text in this row.
                    holder.guige.setText(list.get(position).getGuige().get(0).getSpecification());
                }else{
                    if(isAudit.equals("0")){
                        holder.tv_good_price.setText("审核中");
                    }else{
                        holder.tv_good_price.setText(list.get(position).getShopPrice());
                    }
                    holder.danjia.setVisibility(View.GONE);
                    holder.huodong.setText("");
                    holder.huodong.setBackgroundResource(R.color.white);
                    holder.guige.setText("  ");
                    // Out of stock here also hides the stepper and turns tv_select_norm into the
                    // arrival-reminder button.
                    if (Integer.valueOf(list.get(position).getGoodsStock())==0){
                        //无库存
                        holder.minus.setVisibility(View.GONE);
                        holder.count.setVisibility(View.GONE);
                        holder.add.setVisibility(View.GONE);
                        holder.tv_select_norm.setVisibility(View.VISIBLE);
                        holder.tv_select_norm.setText("到货提醒");

                        holder.tv_select_norm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                OkHttpUtils.post()
                                        .url("https://203.0.113.10/newcaiba/index.php/home/index427/comeon")
                                        .addParams("token",token)
                                        .addParams("goodsId", list.get(position).getGoodsId())
                                        .build()
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onResponse(String s) {
                                                MLog.i("到货提醒",s);
                                                ToastUtil.showCenterToastByThread(context,"如果到货会在第一时间通知您!", Toast.LENGTH_SHORT);
                                            }

                                            @Override
                                            public void onError(Request request, Exception e) {

                                            }
                                        });
                            }
                        });
                    } else {
                        //有库存
                        holder.tv_select_norm.setVisibility(View.VISIBLE);
                        holder.minus.setVisibility(View.GONE);
                        holder.count.setVisibility(View.GONE);
                        holder.add.setVisibility(View.GONE);
                        if (list.get(position).getOpen() == 0) {
                            holder.rl_select_norm.setVisibility(View.GONE);
                            holder.tv_select_norm.setText("选规格");
                        } else {
                            holder.rl_select_norm.setVisibility(View.VISIBLE);
                            holder.tv_select_norm.setText("收起");
                        }
                        // A new nested adapter is built on every bind from the bean's guige list,
                        // review flag, goods id, token, name, member flag, parsed stock and first
                        // scartids entry.
                        GoodsNormAdapter goodsNormAdapter = new GoodsNormAdapter(context, list.get(position).getGuige(), isAudit, list.get(position).getGoodsId(), token, list.get(position).getGoodsName(), ismember.get(0),Integer.valueOf(list.get(position).getGoodsStock()),scartids.get(0));
                        holder.rl_select_norm.setAdapter(goodsNormAdapter);

                        // The toggle flips both the nested list visibility and the bean's open
                        // flag, so a rebind of this position shows the same state.
                        holder.tv_select_norm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (list.get(position).getOpen() == 0) {
                                    holder.rl_select_norm.setVisibility(View.VISIBLE);
                                    holder.tv_select_norm.setText("收起");
                                    list.get(position).setOpen(1);
                                } else {
                                    holder.rl_select_norm.setVisibility(View.GONE);
                                    holder.tv_select_norm.setText("选规格");
                                    list.get(position).setOpen(0);
                                }
                            }
                        });

                    }
                }
            }else{
                // Member layout: same row tap, stock handling and stepper as the non-member
                // layout, plus the member price strip and a different activity badge for type 0.
                holder.setIsRecyclable(false);
                holder.tv_select_norm.setTag(position);

                // Identical click-record request and product-screen launch as the non-member row
                // tap.
                holder.ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String goodsName = list.get(position).getGoodsName();
                        MLog.i("name--ll_item", goodsName);
                        OkHttpUtils.post()
                                .url("https://203.0.113.10/newcaiba/index.php/home/index427/clickrRecord")
                                .addParams("token", token)
                                .addParams("name", goodsName)
                                .addParams("type", "1")
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        ToastUtil.showToastByThread(context, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                                    }

                                    @Override
                                    public void onResponse(String s) {
                                        MLog.i("click---onResponse", s);
                                    }
                                });
                        Intent intent = new Intent(context, ProductDetailsActivity.class);
                        intent.putExtra("goodsid", list.get(position).getGoodsId());
                        intent.putExtra("listnum","0");
                        intent.putExtra("scartids",scartids.get(0));
                        context.startActivity(intent);
                    }
                });

                Glide.with(context).load(list.get(position).getGoodsImg()).into(holder.iv_img);
                holder.tv_good_name.setText(list.get(position).getGoodsName());

                // Exactly one guige entry again selects the inline-stepper layout bound to guige
                // 0.
                if (list.get(position).getGuige().size() == 1){
                    holder.danjia.setVisibility(View.VISIBLE);

                    holder.danjia.setText("/"+list.get(position).getGoodsUnit());
                    int type = Integer.valueOf(list.get(position).getGuige().get(0).getHuodongtype());
                    if(isAudit.equals("0")){
                        holder.tv_good_price.setText("审核中");
                        holder.danjia.setText("/"+list.get(position).getGuige().get(0).getUnitName());
                        // The member strip appears only when price and memberPrice differ as
                        // strings, so "10" and "10.00" count as different.
                        if (list.get(position).getGuige().get(0).getPrice().equals(list.get(position).getGuige().get(0).getMemberPrice())) {
                            holder.ll_member.setVisibility(View.GONE);
                        } else {
                            holder.ll_member.setVisibility(View.VISIBLE);
                            holder.tv_member_price.setText("审核中");
                            holder.tv_member_danjia.setText("/"+ list.get(position).getGoodsUnit());
                            holder.tv_member.setText("会员");
                            holder.tv_member.setBackgroundResource(R.drawable.shape_red);
                            holder.tv_member.setPadding(10, 0, 10, 0);
                        }
                        // Type 0 gets the gray badge only when the member price differs; type 0
                        // with equal prices skips every branch up to the final else, which blanks
                        // the badge.
                        if(type == 0 && !list.get(position).getGuige().get(0).getPrice().equals(list.get(position).getGuige().get(0).getMemberPrice())) {
                            //会员原价代替原价
                            holder.huodong.setText("原价");
                            holder.huodong.setBackgroundResource(R.drawable.shape_gray_h);
                            holder.huodong.setPadding(10,0,10,0);
                            holder.tv_full_text.setVisibility(View.GONE);
                        } else if(type==1){
                            //秒杀
                            holder.huodong.setText("秒杀");
                            holder.huodong.setBackgroundResource(R.drawable.shape_red);
                            holder.huodong.setPadding(10,0,10,0);
                            holder.tv_full_text.setVisibility(View.GONE);
                        }else if(type==2){
                            //特惠
                            holder.huodong.setText("特惠");
                            holder.huodong.setBackgroundResource(R.drawable.shape_red);
                            holder.huodong.setPadding(10,0,10,0);
                            holder.tv_full_text.setVisibility(View.GONE);
                        }else if(type==3){
                            //满赠
                            holder.huodong.setText("满赠");
                            holder.huodong.setBackgroundResource(R.drawable.shape_red);
                            holder.huodong.setPadding(10,0,10,0);
                            holder.tv_full_text.setVisibility(View.GONE);
                        }else if(type==4){
                            //品牌满赠
                            holder.huodong.setText("品牌满赠");
                            holder.huodong.setBackgroundResource(R.drawable.shape_red);
                            holder.huodong.setPadding(10,0,10,0);
                            holder.tv_full_text.setVisibility(View.GONE);
                        }else if(type==5){
                            //满购
                            holder.huodong.setText("满购");
                            holder.huodong.setBackgroundResource(R.drawable.shape_red);
                            holder.huodong.setPadding(10,0,10,0);
                            holder.tv_full_text.setVisibility(View.VISIBLE);
                            holder.tv_full_text.setText(list.get(position).getGuige().get(0).getFullchars());
                        }else{
                            holder.huodong.setText("");
                            holder.huodong.setBackgroundResource(R.color.white);
                            holder.tv_full_text.setVisibility(View.GONE);
                        }
                    }else{
                        holder.danjia.setText("/"+list.get(position).getGuige().get(0).getUnitName());
                        // Outside review the strip shows memberPrice with the goods unit, and
                        // tv_good_price shows the regular or sk price chosen by type below.
                        if (list.get(position).getGuige().get(0).getPrice().equals(list.get(position).getGuige().get(0).getMemberPrice())) {
                            holder.ll_member.setVisibility(View.GONE);
                        } else {
                            holder.ll_member.setVisibility(View.VISIBLE);
                            holder.tv_member_price.setText(list.get(position).getGuige().get(0).getMemberPrice());
                            holder.tv_member_danjia.setText("/"+list.get(position).getGoodsUnit());
                            holder.tv_member.setText("会员");
                            holder.tv_member.setBackgroundResource(R.drawable.shape_red);
                            holder.tv_member.setPadding(10,0,10,0);
                        }
                        // Price mapping matches the non-member layout: types 1, 2 and 5 show
                        // sk_goods_price, while 0, 3, 4 and the fallback show the regular price.
                        if(type == 0 && !list.get(position).getGuige().get(0).getPrice().equals(list.get(position).getGuige().get(0).getMemberPrice())) {
                            //原价
                            //会员原价代替原价
                            holder.huodong.setText("原价");
                            holder.huodong.setBackgroundResource(R.drawable.shape_gray_h);
                            holder.huodong.setPadding(10,0,10,0);
                            holder.tv_good_price.setText(list.get(position).getGuige().get(0).getPrice());
                            holder.tv_full_text.setVisibility(View.GONE);
                        } else if(type==1){
                            //秒杀
                            holder.huodong.setText("秒杀");
                            holder.huodong.setBackgroundResource(R.drawable.shape_red);
                            holder.huodong.setPadding(10,0,10,0);
                            holder.tv_good_price.setText(list.get(position).getGuige().get(0).getSk_goods_price());
                            holder.tv_full_text.setVisibility(View.GONE);
                        }else if(type==2){
                            //特惠
                            holder.huodong.setText("特惠");
                            holder.huodong.setBackgroundResource(R.drawable.shape_red);
                            holder.huodong.setPadding(10,0,10,0);
                            holder.tv_good_price.setText(list.get(position).getGuige().get(0).getSk_goods_price());
                            holder.tv_full_text.setVisibility(View.GONE);
                        }else if(type==3){
                            //满赠
                            holder.huodong.setText("满赠");
                            holder.huodong.setBackgroundResource(R.drawable.shape_red);
                            holder.huodong.setPadding(10,0,10,0);
                            holder.tv_good_price.setText(list.get(position).getGuige().get(0).getPrice());
                            holder.tv_full_text.setVisibility(View.GONE);
                        }else if(type==4){
                            //品牌满赠
                            holder.huodong.setText("品牌满赠");
                            holder.huodong.setBackgroundResource(R.drawable.shape_red);
                            holder.huodong.setPadding(10,0,10,0);
                            holder.tv_good_price.setText(list.get(position).getGuige().get(0).getPrice());
                            holder.tv_full_text.setVisibility(View.GONE);
                        }else if(type==5){
                            //满购
                            holder.huodong.setText("满购");
                            holder.huodong.setBackgroundResource(R.drawable.shape_red);
                            holder.huodong.setPadding(10,0,10,0);
                            holder.tv_good_price.setText(list.get(position).getGuige().get(0).getSk_goods_price());
                            holder.tv_full_text.setVisibility(View.VISIBLE);
                            holder.tv_full_text.setText(list.get(position).getGuige().get(0).getFullchars());
                        }else{
                            holder.huodong.setText("");
                            holder.huodong.setBackgroundResource(R.color.white);
                            holder.tv_good_price.setText(list.get(position).getGuige().get(0).getPrice());
                            holder.tv_full_text.setVisibility(View.GONE);
                        }
                    }


                    // Stock handling is the same as in the non-member layout: a parsed stock of 0
                    // shows the arrival reminder, otherwise cnum chooses between the go-to-cart
                    // image and the full stepper.
                    if (Integer.valueOf(list.get(position).getGoodsStock())==0){
                        //无库存
                        holder.minus.setVisibility(View.GONE);
                        holder.count.setVisibility(View.GONE);
                        holder.add.setVisibility(View.GONE);
                        holder.tv_select_norm.setVisibility(View.VISIBLE);
                        holder.tv_select_norm.setText("到货提醒");

                        holder.tv_select_norm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                OkHttpUtils.post()
                                        .url("https://203.0.113.10/newcaiba/index.php/home/index427/comeon")
                                        .addParams("token",token)
                                        .addParams("goodsId", list.get(position).getGoodsId())
                                        .build()
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onResponse(String s) {
                                                MLog.i("到货提醒",s);
                                                ToastUtil.showCenterToastByThread(context,"如果到货会在第一时间通知您!", Toast.LENGTH_SHORT);
                                            }

                                            @Override
                                            public void onError(Request request, Exception e) {

                                            }
                                        });
                            }
                        });
                    } else {
                        //有库存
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

                    // The count tap opens the same keypad popup; review state only shows a toast.
                    holder.count.setText("" + list.get(position).getGuige().get(0).getCnum());
                    holder.count.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (isAudit.equals("0")) {
                                //审核中
                                ToastUtil.showToastByThread(context, "账号审核中", Toast.LENGTH_SHORT);
                            }else{
                                showPopupWindow(list.get(position).getGuige().get(0).getHuodongtype(),list.get(position).getGoodsId(),holder.count,position);
                            }
                        }
                    });
                    // Same add flow as the non-member layout, with the same captured-num and
                    // shared add_mnum handling.
                    holder.add.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (isAudit.equals("0")) {
                                //审核中
                                ToastUtil.showToastByThread(context, "账号审核中", Toast.LENGTH_SHORT);
                            } else {
                                add_mnum = list.get(position).getGuige().get(0).getCnum();
                                add_mnum++;
                                final int num = add_mnum;
                                MLog.i("goodsId", list.get(position).getGoodsId());
                                MLog.i("goodsNum", "" + add_mnum);
                                MLog.i("type", list.get(position).getGuige().get(0).getHuodongtype());

                                OkHttpUtils.post()
                                        .url("https://203.0.113.10/newcaiba/index.php/home/index427/addToCart")
                                        .addParams("token", token)
                                        .addParams("goodsId", list.get(position).getGoodsId())
                                        .addParams("goodsNum", "" + add_mnum)
                                        .addParams("activityType", list.get(position).getGuige().get(0).getHuodongtype())
                                        .addParams("goodsSpecId", list.get(position).getGuige().get(0).getUnitId())
                                        .addParams("flag", "0")
                                        .addParams("fromWhere", scartids.get(0))
                                        .build()
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onError(Request request, Exception e) {
                                                ToastUtil.showToastByThread(context, "加入购物车失败!", Toast.LENGTH_SHORT);
                                            }

                                            @Override
                                            public void onResponse(String s) {
                                                MLog.i("response", s);
                                                Place place = JsonUtils.stringToObject(s, Place.class);
                                                if (place.getErrno() == 0) {
                                                    EventBus.getDefault().post("eventgocarnum");
                                                    holder.count.setText(add_mnum + "");
                                                    list.get(position).getGuige().get(0).setCnum(num);
                                                    holder.count.setVisibility(View.VISIBLE);
                                                    holder.minus.setVisibility(View.VISIBLE);
                                                    holder.add.setBackgroundResource(R.mipmap.jiahao);
                                                    // Java precedence reads this as type == 1 || (type
                                                    // == 2 && limit != 0); e.g. type 1 with
                                                    // sk_goods_purchasing 0 gives skcnum 1, so the toast
                                                    // fires when cnum reaches 1.
                                                    if (type == 1 || type == 2&&list.get(position).getGuige().get(0).getSk_goods_purchasing()!=0) {
                                                        int skcnum = list.get(position).getGuige().get(0).getSk_goods_purchasing() + 1;
                                                        if (list.get(position).getGuige().get(0).getCnum() == skcnum) {
                                                            ToastUtil.showToastByThread(context, "商品超出活动限购,超出部分将恢复原价!", Toast.LENGTH_SHORT);
                                                        }
                                                    }

                                                } else {
                                                    ToastUtil.showToastByThread(context, place.getMessage(), Toast.LENGTH_SHORT);
                                                    holder.count.setText("" + list.get(position).getGuige().get(0).getCnum());
                                                }
                                            }
                                        });
                            }

                        }
                    });

                    // Same minus flow as the non-member layout: a quantity below 1 only toasts,
                    // otherwise the lowered quantity is posted.
                    holder.minus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            minus_mnum = list.get(position).getGuige().get(0).getCnum();
                            minus_mnum--;
                            final int num = minus_mnum;
                            MLog.i("goodsId", list.get(position).getGoodsId());
                            MLog.i("goodsNum", "" + minus_mnum);
                            MLog.i("type", list.get(position).getGuige().get(0).getHuodongtype());
                            MLog.i("减号", String.valueOf(minus_mnum));

                            if (minus_mnum < 1) {
                                ToastUtil.showToastByThread(context, "请在购物车里删除商品", Toast.LENGTH_SHORT);
                            } else {
                                OkHttpUtils.post()
                                        .url("https://203.0.113.10/newcaiba/index.php/home/index427/addToCart")
                                        .addParams("token", token)
                                        .addParams("goodsId", list.get(position).getGoodsId())
                                        .addParams("goodsNum", "" + minus_mnum)
                                        .addParams("activityType", list.get(position).getGuige().get(0).getHuodongtype())
                                        .addParams("goodsSpecId", list.get(position).getGuige().get(0).getUnitId())
                                        .addParams("flag", "0")
                                        .addParams("fromWhere", scartids.get(0))
                                        .build()
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onError(Request request, Exception e) {
                                                ToastUtil.showToastByThread(context, "加入购物车失败!", Toast.LENGTH_SHORT);
                                            }

                                            @Override
                                            public void onResponse(String s) {
                                                MLog.i("response", s);
                                                Place place = JsonUtils.stringToObject(s, Place.class);
                                                if (place.getErrno() == 0) {
                                                    EventBus.getDefault().post("eventgocarnum");
                                                    holder.count.setText(minus_mnum + "");
                                                    list.get(position).getGuige().get(0).setCnum(num);
                                                    holder.minus.setVisibility(View.VISIBLE);
                                                } else {
                                                    ToastUtil.showToastByThread(context, place.getMessage(), Toast.LENGTH_SHORT);
                                                    holder.count.setText("" + list.get(position).getGuige().get(0).getCnum());
                                                }
                                            }
                                        });

                            }

                            // Reads cnum before the reply updates it, the same as in the
                            // non-member minus flow.
                            if (list.get(position).getGuige().get(0).getCnum() < 0) {
                                holder.minus.setVisibility(View.GONE);
                                holder.count.setVisibility(View.GONE);
                            }
                        }
                    });
                   // Shows guige 0's specification text, as in the non-member single-guige row.
                   holder.guige.setText(list.get(position).getGuige().get(0).getSpecification());
                }else{
                    if(isAudit.equals("0")){
                        holder.tv_good_price.setText("审核中");
                    }else{
                        holder.tv_good_price.setText(list.get(position).getShopPrice());
                    }
                    // The member strip is hidden for multi-guige rows because there is no single
                    // member price to show; pricing falls back to the goods-level shop price.
                    holder.ll_member.setVisibility(View.GONE);
                    holder.danjia.setVisibility(View.GONE);
                    holder.huodong.setText("");
                    holder.huodong.setBackgroundResource(R.color.white);
                    holder.guige.setText("  ");
                    if (Integer.valueOf(list.get(position).getGoodsStock())==0){
                        //无库存
                        holder.minus.setVisibility(View.GONE);
                        holder.count.setVisibility(View.GONE);
                        holder.add.setVisibility(View.GONE);
                        holder.tv_select_norm.setVisibility(View.VISIBLE);
                        holder.tv_select_norm.setText("到货提醒");

                        holder.tv_select_norm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                OkHttpUtils.post()
                                        .url("https://203.0.113.10/newcaiba/index.php/home/index427/comeon")
                                        .addParams("token",token)
                                        .addParams("goodsId", list.get(position).getGoodsId())
                                        .build()
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onResponse(String s) {
                                                MLog.i("到货提醒",s);
                                                ToastUtil.showCenterToastByThread(context,"如果到货会在第一时间通知您!", Toast.LENGTH_SHORT);
                                            }

                                            @Override
                                            public void onError(Request request, Exception e) {

                                            }
                                        });
                            }
                        });
                    } else {
                        //有库存
                        holder.tv_select_norm.setVisibility(View.VISIBLE);
                        holder.minus.setVisibility(View.GONE);
                        holder.count.setVisibility(View.GONE);
                        holder.add.setVisibility(View.GONE);
                        // The open flag on the bean decides the nested list's visibility and the
                        // toggle label on each bind.
                        if (list.get(position).getOpen() == 0) {
                            holder.rl_select_norm.setVisibility(View.GONE);
                            holder.tv_select_norm.setText("选规格");
                        } else {
                            holder.rl_select_norm.setVisibility(View.VISIBLE);
                            holder.tv_select_norm.setText("收起");
                        }
                        // Built the same way as in the non-member path, with the member flag taken
                        // from ismember's first entry.
                        GoodsNormAdapter goodsNormAdapter = new GoodsNormAdapter(context, list.get(position).getGuige(), isAudit, list.get(position).getGoodsId(), token, list.get(position).getGoodsName(), ismember.get(0),Integer.valueOf(list.get(position).getGoodsStock()),scartids.get(0));
                        holder.rl_select_norm.setAdapter(goodsNormAdapter);

                        // Toggle that flips the nested list and persists the choice on the bean.
                        holder.tv_select_norm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (list.get(position).getOpen() == 0) {
                                    holder.rl_select_norm.setVisibility(View.VISIBLE);
                                    holder.tv_select_norm.setText("收起");
                                    list.get(position).setOpen(1);
                                } else {
                                    holder.rl_select_norm.setVisibility(View.GONE);
                                    holder.tv_select_norm.setText("选规格");
                                    list.get(position).setOpen(0);
                                }
                            }
                        });

                    }
                }
            }

    }



    /**
     * Counts the caller's list as it is now; changes to that list only reach the view if the owner
     * notifies the adapter.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Inner (non-static) holder so it can use the adapter's context for the nested list's layout
     * manager.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView iv_img;
        private TextView tv_full_text,tv_good_name,tv_good_price,huodong,guige,danjia,tv_member_price, tv_member, tv_member_danjia,tv_select_norm;
        private ImageView add,minus;
        private TextView count;
        private LinearLayout ll_item,ll_member;
        private RecyclerView rl_select_norm;

        /**
         * Looks up every row view once; the ids must exist in item_goods or the later setters
         * throw NullPointerException.
         */
        public ViewHolder(View view){
            super(view);
            tv_full_text=(TextView)view.findViewById(R.id.tv_full_text);
            tv_member=(TextView)view.findViewById(R.id.tv_member);
            tv_member_danjia=(TextView)view.findViewById(R.id.tv_member_danjia);
            tv_member_price=(TextView)view.findViewById(R.id.tv_member_price);
            ll_member=(LinearLayout)view.findViewById(R.id.ll_member);
            iv_img=(ImageView) view.findViewById(R.id.iv_img);
            tv_good_name=(TextView)view.findViewById(R.id.tv_good_name);
            tv_good_price=(TextView)view.findViewById(R.id.tv_good_price);
            add=(ImageView)view.findViewById(R.id.add);
            minus=(ImageView)view.findViewById(R.id.minus);
            count=(TextView)view.findViewById(R.id.count);
            huodong=(TextView)view.findViewById(R.id.huodong);
            ll_item=(LinearLayout)view.findViewById(R.id.ll_item);
            guige=(TextView)view.findViewById(R.id.guige);
            danjia=(TextView)view.findViewById(R.id.danjia);

            rl_select_norm = (RecyclerView) view.findViewById(R.id.rl_select_norm);
            tv_select_norm = (TextView) view.findViewById(R.id.tv_select_norm);
            // Nested scrolling off so the nested spec list lays out inside the outer list and
            // scrolls with it instead of handling its own scroll.
            rl_select_norm.setNestedScrollingEnabled(false);
            // A grid with span count 1 lays the guige entries out in a single column.
            rl_select_norm.setLayoutManager(new GridLayoutManager(context,1));

        }

    }

    /**
     * Keypad buffer shared by all popups; each dismiss path in this code resets it to "" so the
     * next popup starts empty.
     */
    String tvnum = "";

    /**
     * Shows a full-screen keypad and, on confirm, posts the typed quantity as the absolute cart
     * amount for guige 0 of the item at itemPosition, then updates et_goodsnum and the bean's
     * cnum.
     */
    private void showPopupWindow(final String type,final String goodsid, final TextView et_goodsnum, final int itemPosition) {
        // 获取屏幕和PopupWindow的width和height
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_addnum, null);
        // The last argument makes the popup focusable, so it takes key and touch input ahead of
        // the activity.
        final PopupWindow mPopWindow = new PopupWindow(contentView, screenWidth, screenHeight, true);
        // PopupWindow relies on a background drawable to handle touches outside its content and
        // back-key dismissal.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setFocusable(true);
        //显示PopupWindow
        mPopWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        // Grid positions map to keys: 0 to 8 are digits 1 to 9, 9 closes the popup, 10 is digit 0,
        // and 11 submits.
        final String key[] = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "取消", "0", "确定"};
        LinearLayout ll_bg = (LinearLayout) contentView.findViewById(R.id.ll_bg);
        // Alpha 50 out of 255 leaves the background mostly transparent; tapping it clears the
        // buffer and closes the popup.
        ll_bg.getBackground().setAlpha(50);
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvnum="";
                mPopWindow.dismiss();
            }
        });
        GridView gridView = (GridView) contentView.findViewById(R.id.gridview);
        // The same key array drives the grid's adapter and the switch below, so their order must
        // stay in step.
        final GridViewSim adapter = new GridViewSim(context, key);
        gridView.setAdapter(adapter);

        final EditText edit=(EditText)contentView.findViewById(R.id.edit);
        edit.setText("");
        ImageView iv_del=(ImageView)contentView.findViewById(R.id.iv_del);
        // The delete icon clears the whole entry, not just the last digit.
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvnum="";
                edit.setText(tvnum);
            }
        });

        // Digit keys append to the edit text and store the result in tvnum, and the length check
        // caps input at three digits; e.g. "12" has length 2, so "3" gives "123", and further
        // digits are ignored.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        if (tvnum.length() <= 2) {
                            tvnum=edit.getText().toString()+"1";
                            edit.setText(tvnum);
                        }
                        break;
                    case 1:
                        if (tvnum.length() <= 2) {
                            tvnum=edit.getText().toString()+"2";
                            edit.setText(tvnum);
                        }
                        break;
                    case 2:
                        if (tvnum.length() <= 2) {
                            tvnum=edit.getText().toString()+"3";
                            edit.setText(tvnum);
                        }
                        break;
                    case 3:
                        if (tvnum.length() <= 2) {
                            tvnum=edit.getText().toString()+"4";
                            edit.setText(tvnum);
                        }
                        break;
                    case 4:
                        if (tvnum.length() <= 2) {
                            tvnum=edit.getText().toString()+"5";
                            edit.setText(tvnum);
                        }
                        break;
                    case 5:
                        if (tvnum.length() <= 2) {
                            tvnum=edit.getText().toString()+"6";
                            edit.setText(tvnum);
                        }
                        break;
                    case 6:
                        if (tvnum.length() <= 2) {
                            tvnum=edit.getText().toString()+"7";
                            edit.setText(tvnum);
                        }
                        break;
                    case 7:
                        if (tvnum.length() <= 2) {
                            tvnum=edit.getText().toString()+"8";
                            edit.setText(tvnum);
                        }
                        break;
                    case 8:
                        if (tvnum.length() <= 2) {
                            tvnum=edit.getText().toString()+"9";
                            edit.setText(tvnum);
                        }
                        break;
                    // Cancel key: clears the buffer and closes without sending anything.
                    case 9:
                        tvnum="";
                        mPopWindow.dismiss();
                        break;
                    case 10:
                        if (tvnum.length() <= 2) {
                            tvnum=edit.getText().toString()+"0";
                            edit.setText(tvnum);
                        }
                        break;
                    case 11:
                        // The buffer is re-read from the edit text and trimmed; an empty entry
                        // just closes the popup without a request.
                        tvnum=edit.getText().toString().trim();
                        if(tvnum.equals("")){
                            mPopWindow.dismiss();
                        }else{
                            // The typed digits are sent as goodsNum, so "0" or a leading-zero
                            // entry such as "007" reaches the server as typed.
                            OkHttpUtils.post()
                                    .url("https://203.0.113.10/newcaiba/index.php/home/index427/addToCart")
                                    .addParams("token", token)
                                    .addParams("goodsId", goodsid)
                                    .addParams("goodsNum", tvnum)
                                    .addParams("activityType", type)
                                    .addParams("goodsSpecId", list.get(itemPosition).getGuige().get(0).getUnitId())
                                    .addParams("flag", "0")
                                    .addParams("fromWhere", scartids.get(0))
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Request request, Exception e) {
                                            ToastUtil.showToastByThread(context, "加入购物车失败!", Toast.LENGTH_SHORT);
                                            tvnum="";
                                            mPopWindow.dismiss();
                                        }

                                        @Override
                                        public void onResponse(String s) {
                                            MLog.i("response商品", s);
                                            Place place = JsonUtils.stringToObject(s, Place.class);
                                            // Only errno 0 updates the row; any other value shows
                                            // the server message and leaves the count unchanged.
                                            if (place.getErrno() == 0) {
                                                //发送通知，刷新购物车数量
                                                EventBus.getDefault().post("eventgocarnum");

                                                // The count view's current text is parsed as the old
                                                // quantity; the typed value is parsed again with
                                                // Integer.valueOf, so "007" becomes 7 for the
                                                // comparisons.
                                                int num = Integer.valueOf(et_goodsnum.getText().toString());

                                                // All three branches show the typed text and store
                                                // it as cnum; they differ only in how add_mnum is
                                                // shifted by the difference.
                                                if (num == Integer.valueOf(tvnum)) {
                                                    MLog.i("1023gocat1", add_mnum + "");
                                                    et_goodsnum.setText(tvnum);
                                                    list.get(itemPosition).getGuige().get(0).setCnum(Integer.valueOf(tvnum));
                                                } else if (num > Integer.valueOf(tvnum)) {
                                                    // Shrinks the shared add value by the drop; e.g.
                                                    // add_mnum 5, old count 6, typed 2 gives 5 - 6 + 2 =
                                                    // 1.
                                                    add_mnum = add_mnum - num + Integer.valueOf(tvnum);
                                                    et_goodsnum.setText(tvnum);
                                                    list.get(itemPosition).getGuige().get(0).setCnum(Integer.valueOf(tvnum));
                                                } else if (num < Integer.valueOf(tvnum)) {
                                                    // Grows the shared add value by the rise; e.g.
                                                    // add_mnum 5, old count 3, typed 7 gives 5 + 7 - 3 =
                                                    // 9.
                                                    add_mnum = add_mnum + Integer.valueOf(tvnum) - num;
                                                    et_goodsnum.setText(tvnum);
                                                    list.get(itemPosition).getGuige().get(0).setCnum(Integer.valueOf(tvnum));
                                                }

                                                // Precedence again gives type == 1 || (type == 2 &&
                                                // limit != 0); this check uses greater-than, so with
                                                // a limit of 5 (skcnum 6) typing 7 warns but typing
                                                // 6 does not.
                                                if (Integer.valueOf(type) == 1 || Integer.valueOf(type) == 2&&list.get(itemPosition).getGuige().get(0).getSk_goods_purchasing()!=0) {
                                                    int skcnum = list.get(itemPosition).getGuige().get(0).getSk_goods_purchasing() + 1;
                                                    if (list.get(itemPosition).getGuige().get(0).getCnum() > skcnum) {
                                                        ToastUtil.showToastByThread(context, "商品超出活动限购,超出部分将恢复原价!", Toast.LENGTH_SHORT);
                                                    }
                                                }
                                                // Clearing the buffer before dismissing lets the
                                                // next popup start from an empty entry.
                                                tvnum="";
                                                mPopWindow.dismiss();
                                            } else {
                                                // A refusal shows the server message, clears the
                                                // buffer and closes, without touching the count or
                                                // cnum.
                                                ToastUtil.showToastByThread(context, place.getMessage(), Toast.LENGTH_SHORT);
                                                tvnum="";
                                                mPopWindow.dismiss();
                                            }
                                        }
                                    });
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
