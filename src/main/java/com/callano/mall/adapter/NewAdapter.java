/*
 * Binds a list of goods into cards showing image, name, spec text, unit and a price, and the
 * layout is picked by two values fixed at construction. The first element of ismember picks the
 * plain-price or member-price layout, and an isAudit of "0" puts the review label wherever a price
 * would go. Tapping a card posts a click record and opens ProductDetailsActivity with the goods id
 * and scartids. Tapping the cart icon posts an addToCart request for one unit and, on errno "0",
 * posts "eventgocarnum" through EventBus. Every listener reads newdata, token and scartids from
 * the fields when it fires, not when it was bound.
 */
package com.callano.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.callano.mall.R;
import com.callano.mall.activity.ProductDetailsActivity;
import com.callano.mall.entity.LoginReturnMassages;
import com.callano.mall.entity.NewGoods;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.ToastUtil;
import com.callano.mall.utils.Utils;
import com.callano.mall.view.RoundedImageView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewAdapter extends RecyclerView.Adapter<NewAdapter.ViewHolder> {
    /**
     * Backing list held by reference and shared with the caller; getItemCount reads its size and
     * every bind and click handler indexes into it by position.
     */
    private List<NewGoods.DataBean> newdata;
    private Context context;
    /**
     * Session token sent with both the click-record and the addToCart requests.
     */
    private String token;
    /**
     * Passed through unchanged, as the scartids extra to the detail screen and as the fromWhere
     * parameter of addToCart.
     */
    private String scartids;
    /**
     * "0" means the account is under review: every price slot shows the review label and cart taps
     * only show a toast.
     */
    private String isAudit;
    /**
     * Only element 0 is read: 0 selects the plain layout and any other value selects the member
     * layout, so the list must hold at least one element before the first bind.
     */
    private List<Integer> ismember;

    /**
     * Stores references only, so later changes to newdata or ismember take effect on the next
     * bind.
     */
    public NewAdapter(String isAudit, String token, List<NewGoods.DataBean> newdata, Context context, List<Integer> ismember, String scartids) {
        this.newdata = newdata;
        this.context = context;
        this.token = token;
        this.isAudit = isAudit;
        this.ismember = ismember;
        this.scartids = scartids;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent is
        // still passed so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The Integer is unboxed for the comparison, so a null first element throws here.
        if (ismember.get(0) == 0) {
            // The plain layout never shows the crossed-out original price.
            holder.tv_yuanjia.setVisibility(View.GONE);
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
//                    点击记录
                    final String goodsName = newdata.get(position).getGoodsName();
                    OkHttpUtils
                            .post()
                            .url("https://203.0.113.10/mall/index.php/home/index427/clickrRecord")
                            .addParams("token", token)
                            .addParams("name", goodsName)
                            .addParams("type", "1")
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            ToastUtil.showToastByThread(context, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response) {
                            // The response is only logged and does not affect navigation.
                            MLog.i("click---onResponse", response);
                        }
                    });
                    Intent intent = new Intent(context, ProductDetailsActivity.class);
                    // listnum is always "0" from this adapter.
                    intent.putExtra("goodsid", newdata.get(position).getGoodsId());
                    intent.putExtra("listnum", "0");
                    intent.putExtra("scartids",scartids);
                    context.startActivity(intent);
                }
            });
            holder.iv_addshopcart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
//                    加入购物车
                    if (isAudit.equals("0")) {
//                                    审核中
                        ToastUtil.showToastByThread(context, "账号审核中", Toast.LENGTH_SHORT);
                    } else {
                        // The activity type is sent as its decimal string, e.g. atype 2 becomes
                        // "2".
                        final String type = String.valueOf(newdata.get(position).getAtype());
                        // Adds exactly one unit (goodsNum "1"), using the item's spec id from
                        // getGuiges and the current scartids as fromWhere.
                        OkHttpUtils
                                .post()
                                .url("https://203.0.113.10/mall/index.php/home/index427/addToCart")
                                .addParams("token",token)
                                .addParams("goodsId",newdata.get(position).getGoodsId())
                                .addParams("goodsNum","1")
                                .addParams("activityType",type)
                                .addParams("goodsSpecId",newdata.get(position).getGuiges())
                                .addParams("flag","1")
                                .addParams("fromWhere",scartids)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        ToastUtil.showToastByThread(context, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        // A body that does not parse can give null here; the check
                                        // below then routes it to the failure toast.
                                        LoginReturnMassages lrms = JsonUtils.stringToObject(response, LoginReturnMassages.class);
                                        MLog.i("加入购物车",response);
                                        // Success needs errno to be exactly the string "0"; only
                                        // then is the server message shown and EventBus notified.
                                        if (lrms != null && "0".equals(lrms.getErrno())){
                                            ToastUtil.showToastByThread(context, lrms.getMessage(), Toast.LENGTH_SHORT);
                                            MLog.i("参数",token+"::"+newdata.get(position).getGoodsId()+"::"+type);
                                            // Posts a plain String event, so only subscribers that
                                            // take a String and check for this value react.
                                            EventBus.getDefault().post("eventgocarnum");
                                        }else {
                                            // Falls back to the fixed failure text when the body
                                            // did not parse or carried no message.
                                            ToastUtil.showToastByThread(context,lrms != null && lrms.getMessage() != null ? lrms.getMessage() : "加入购物车失败!",Toast.LENGTH_SHORT);
                                        }
                                    }
                                });

                    }

                }
            });
            holder.tv_goodsname.setText(newdata.get(position).getGoodsName());
            holder.tv_atype.setText(newdata.get(position).getGuige());

            // The image height is half of the screen width minus 60dp, e.g. a 1080px-wide screen
            // at density 3 gives (1080 - 180) / 2 = 450px. Only the plain layout sets it.
            holder.riv_pic.getLayoutParams().height =
                    (Utils.getScreenWidth(context) - dp2px(context, 60)) / 2;
            Glide.with(context).load(newdata.get(position).getGoodsImg()).into(holder.riv_pic);

            if (isAudit.equals("0")) {
//                是审核状态
                holder.yj_tv.setText("审核中");
            } else {
                // The plain layout shows the shop price alone, with no comparison against other
                // prices.
                holder.yj_tv.setText("¥" + newdata.get(position).getShopPrice());
            }
            holder.tv_goodsUnit.setText("/"+newdata.get(position).getGoodsUnit());
        } else {
            // Member layout: the click and cart handlers behave the same as in the plain layout,
            // and only the price display differs.
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
//                    点击记录
                    final String goodsName = newdata.get(position).getGoodsName();
                    OkHttpUtils
                            .post()
                            .url("https://203.0.113.10/mall/index.php/home/index427/clickrRecord")
                            .addParams("token", token)
                            .addParams("name", goodsName)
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
                    intent.putExtra("goodsid", newdata.get(position).getGoodsId());
                    intent.putExtra("listnum", "0");
                    intent.putExtra("scartids",scartids);
                    context.startActivity(intent);
                }
            });
            holder.iv_addshopcart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

//                    加入购物车
                    if (isAudit.equals("0")) {
//                                    审核中
                        ToastUtil.showToastByThread(context, "账号审核中", Toast.LENGTH_SHORT);
                    } else {
                        final String type = String.valueOf(newdata.get(position).getAtype());
                        OkHttpUtils
                                .post()
                                .url("https://203.0.113.10/mall/index.php/home/index427/addToCart")
                                .addParams("token",token)
                                .addParams("goodsId",newdata.get(position).getGoodsId())
                                .addParams("goodsNum","1")
                                .addParams("activityType",type)
                                .addParams("goodsSpecId",newdata.get(position).getGuiges())
                                .addParams("flag","1")
                                .addParams("fromWhere",scartids)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        ToastUtil.showToastByThread(context, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        LoginReturnMassages lrms = JsonUtils.stringToObject(response, LoginReturnMassages.class);
                                        MLog.i("加入购物车",response);
                                        if (lrms != null && "0".equals(lrms.getErrno())){
                                            ToastUtil.showToastByThread(context, lrms.getMessage(), Toast.LENGTH_SHORT);
                                            MLog.i("参数",token+"::"+newdata.get(position).getGoodsId()+"::"+type);
                                            EventBus.getDefault().post("eventgocarnum");
                                        }else {
                                            ToastUtil.showToastByThread(context,lrms != null && lrms.getMessage() != null ? lrms.getMessage() : "加入购物车失败!",Toast.LENGTH_SHORT);
                                        }
                                    }
                                });

                    }
                }
            });
            holder.tv_goodsname.setText(newdata.get(position).getGoodsName());
            holder.tv_atype.setText(newdata.get(position).getGuige());
            Glide.with(context).load(newdata.get(position).getGoodsImg()).into(holder.riv_pic);
            holder.tv_goodsUnit.setText("/" + newdata.get(position).getGoodsUnit());
            // atype 0 is treated as no activity, and any other value takes the activity branch.
            int atype = newdata.get(position).getAtype();
            if (isAudit.equals("0")) {
//                是审核状态
                if (atype == 0) {
//                    无活动
                    if (newdata.get(position).getPrice().equals(newdata.get(position).getMemberPrice())){
                        holder.yj_tv.setText("审核中");
                        holder.tv_yuanjia.setVisibility(View.GONE);
                    } else {
                        holder.yj_tv.setText("审核中");
                        holder.tv_yuanjia.setVisibility(View.VISIBLE);
                        holder.tv_yuanjia.setText("审核中");
                        // The strike-through flag marks this slot as a crossed-out original price.
                        holder.tv_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    }

                } else {
//                    有活动
                    holder.yj_tv.setText("审核中");
                    // Applies the same tests as the not-under-review activity branch, but the
                    // visible text stays the review label.
                    if (newdata.get(position).getPrice().equals(newdata.get(position).getMemberPrice())) {
//                        价格相同的情况，不显示原价
                        holder.tv_yuanjia.setVisibility(View.GONE);
                    } else if (Double.valueOf(newdata.get(position).getShopPrice()) < Double.valueOf(newdata.get(position).getMemberPrice())) {
//                        活动价小于会员价
                        holder.tv_yuanjia.setVisibility(View.GONE);
                    } else {
                        // The original-price slot is shown but holds the review label, not a
                        // number.
                        holder.tv_yuanjia.setVisibility(View.VISIBLE);
                        holder.tv_yuanjia.setText("审核中");
                    }
                }
            } else {
//                是非审核状态
                if (atype == 0) {
//                    无活动
                    if (newdata.get(position).getPrice().equals(newdata.get(position).getMemberPrice())) {
//                      价格相同时，隐藏
                        holder.yj_tv.setText("¥" + newdata.get(position).getShopPrice());
                        // Equal list and member prices: only the shop price is shown.
                        holder.tv_yuanjia.setVisibility(View.GONE);
                    } else {
                        // Member price differs: it becomes the main figure and the list price is
                        // crossed out, e.g. price 12 and memberPrice 10 show ¥10 next to a
                        // crossed-out ¥12.
                        holder.yj_tv.setText("¥" + newdata.get(position).getMemberPrice());
                        holder.tv_yuanjia.setVisibility(View.VISIBLE);
                        holder.tv_yuanjia.setText("¥" + newdata.get(position).getPrice());
                        holder.tv_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                } else {
//                    有活动
                    if (newdata.get(position).getPrice().equals(newdata.get(position).getMemberPrice())) {
//                        价格相同的情况，不显示原价
                        holder.yj_tv.setText("¥" + newdata.get(position).getShopPrice());
                        holder.tv_yuanjia.setVisibility(View.GONE);
                    } else if (Double.valueOf(newdata.get(position).getShopPrice()) < Double.valueOf(newdata.get(position).getMemberPrice())) {
                        // Activity price below member price: only the activity price is shown,
                        // e.g. shopPrice 8 and memberPrice 9 show ¥8 and no crossed-out price.
                        holder.tv_yuanjia.setVisibility(View.GONE);
                        holder.yj_tv.setText("¥" + newdata.get(position).getShopPrice());
                    } else {
                        // Otherwise the member price is shown with the list price crossed out,
                        // e.g. shopPrice 11, memberPrice 10 and price 12 show ¥10 and a
                        // crossed-out ¥12.
                        holder.yj_tv.setText("¥" + newdata.get(position).getMemberPrice());
                        holder.tv_yuanjia.setVisibility(View.VISIBLE);
                        holder.tv_yuanjia.setText("¥" + newdata.get(position).getPrice());
                        holder.tv_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        // Reads the shared list on each call, so the caller must send change notifications after
        // it edits the list.
        return newdata.size();
    }

/**
 * Looks up the card's child views once for each inflated view, so rebinding a recycled holder does
 * no view lookups.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    private ImageView iv_addshopcart;
    private TextView tv_goodsname;
    private LinearLayout ll_item;
    private TextView tv_atype;
    private RoundedImageView riv_pic;
    private TextView yj_tv;
    private TextView tv_yuanjia;
    private TextView tv_goodsUnit;
    private ImageView iv_guang;

    public ViewHolder(View itemView) {
        super(itemView);
        tv_yuanjia = itemView.findViewById(R.id.tv_yuanjia);//原价
        yj_tv = itemView.findViewById(R.id.yj_tv);
        riv_pic = itemView.findViewById(R.id.riv_pic);
        iv_guang = itemView.findViewById(R.id.iv_guang);
        iv_addshopcart = itemView.findViewById(R.id.iv_addshopcart);
        ll_item = itemView.findViewById(R.id.ll_item);
        tv_goodsname = itemView.findViewById(R.id.tv_goodsname);
        tv_goodsUnit = itemView.findViewById(R.id.tv_goodsUnit);
        tv_atype = itemView.findViewById(R.id.tv_atype);

    }


}

    /**
     * Converts a dp length to whole pixels using the display density of the given context.
     */
    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 13dp at density 1.5
        // gives 19.5 + 0.5 = 20 rather than the truncated 19.
        return (int) (dpValue * scale + 0.5f);
    }


}
