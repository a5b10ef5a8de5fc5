/*
 * Shows a "guess you like" goods list from NewGoods data and handles two taps per row. Tapping the
 * row sends a click-record request with the goods name and opens ProductDetailsActivity without
 * waiting for the reply. Tapping the cart icon, unless isAudit is "0", posts an addToCart request
 * for one unit with the goods's activity type and spec. On errno "0" it posts the strings
 * "eventgocarnum" and "guesslike" over EventBus. Binding also fills name, image, price, unit and
 * an activity-type badge.
 */
package com.callano.mall.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.callano.mall.view.RoundedImageView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LikeAdapter extends RecyclerView.Adapter<LikeAdapter.ViewHolder> {
    private List<NewGoods.DataBean> newdata;
    private Context context;
    /**
     * Sent with both the click-record and add-to-cart requests.
     */
    private String token;
    /**
     * "0" blocks adding to the cart and replaces the price with review text; equals is called on
     * it, so it must be non-null.
     */
    private String isAudit;

    public LikeAdapter(String isAudit, String token, List<NewGoods.DataBean> newdata, Context context) {
        this.newdata = newdata;
        this.context = context;
        this.token = token;
        this.isAudit = isAudit;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_like, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Listeners are set again on each bind and capture this bind's position, so they act on
        // the goods shown in this row.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = newdata.get(position).getGoodsName();
                // The click record works in the background: its response is only logged and a
                // failure only toasts, so opening the details screen below never depends on it.
                OkHttpUtils.post().url("https://203.0.113.10/newshop/index.php/home/index427/clickrRecord")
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
                            public void onResponse(String response) { //response就是返回请求结果的Json字符串
                                MLog.i("click---onResponse", response);
                            }
                        });
                // The details screen gets the goods id plus fixed "listnum" and "scartids" strings
                // marking this list as the source.
                Intent intent = new Intent(context, ProductDetailsActivity.class);
                intent.putExtra("goodsid", newdata.get(position).getGoodsId());
                intent.putExtra("listnum", "0");
                intent.putExtra("scartids", "youlove");
                context.startActivity(intent);
            }
        });
        holder.iv_addshopcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAudit.equals("0")) {
                    ToastUtil.showToastByThread(context, "账号审核中", Toast.LENGTH_SHORT);
                } else {
                    // Declared final so the response callback can log it; the int atype is sent as
                    // its decimal string, e.g. 2 becomes "2".
                    final String type = String.valueOf(newdata.get(position).getAtype());
                    // One unit is always added; the spec id comes from getGuiges, and flag and
                    // fromWhere are fixed strings sent with every request.
                    OkHttpUtils.post().url("https://203.0.113.10/newshop/index.php/home/index427/addToCart")
                            .addParams("token", token)
                            .addParams("goodsId", newdata.get(position).getGoodsId())//商品id
                            .addParams("goodsNum", "1")//商品数量
                            .addParams("activityType", type)//活动类型:1秒杀,2特惠,3满赠,4品牌满赠
                            .addParams("goodsSpecId", newdata.get(position).getGuiges()) //规格id
                            .addParams("flag", "1")
                            .addParams("fromWhere","youlove")
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    ToastUtil.showToastByThread(context, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                                }
                                @Override
                                public void onResponse(String response) {
                                    //response就是返回请求结果的Json字符串
                                    LoginReturnMassages lrms = JsonUtils.stringToObject(response, LoginReturnMassages.class);
                                    MLog.i("加入购物车", response);
                                    // Here errno is compared as the string "0"; on success the two
                                    // EventBus strings let subscribers update the cart count and
                                    // the list, and both branches toast the server message.
                                    if (lrms.getErrno().equals("0")) {
                                        ToastUtil.showToastByThread(context, lrms.getMessage(), Toast.LENGTH_SHORT);
                                        MLog.i("参数", newdata.get(position).getGoodsId() + "::" + type);
                                        EventBus.getDefault().post("eventgocarnum");
                                        EventBus.getDefault().post("guesslike");
                                    } else {
                                        ToastUtil.showToastByThread(context, lrms.getMessage(), Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                }
            }
        });
        holder.tv_goodsname.setText(newdata.get(position).getGoodsName());
        Glide.with(context).load(newdata.get(position).getGoodsImg()).into(holder.riv_pic);
        // The price text is hidden the same way the cart tap is blocked, both keyed on isAudit
        // "0".
        if (isAudit.equals("0")) {
            holder.yj_tv.setText("审核中");
        } else {
            holder.yj_tv.setText("¥" + newdata.get(position).getShopPrice());
        }
        holder.tv_goodsUnit.setText("/" + newdata.get(position).getGoodsUnit());
        // Types 1 to 4 get a red badge with a label, type 0 gets a blank white badge, and any
        // other value only resets the background to white.
        int at = newdata.get(position).getAtype();
        if (at == 0) {
            holder.tv_atype.setText("");
            holder.tv_atype.setBackgroundResource(R.color.white);
        } else if (at == 1) {
            holder.tv_atype.setText("秒杀");
            holder.tv_atype.setBackgroundResource(R.drawable.shape_red);
            // setPadding takes pixels, so the 10 px side padding looks narrower on denser screens.
            holder.tv_atype.setPadding(10, 0, 10, 0);
        } else if (at == 2) {
            holder.tv_atype.setText("特惠");
            holder.tv_atype.setBackgroundResource(R.drawable.shape_red);
            holder.tv_atype.setPadding(10, 0, 10, 0);
        } else if (at == 3) {
            holder.tv_atype.setText("满赠");
            holder.tv_atype.setBackgroundResource(R.drawable.shape_red);
            holder.tv_atype.setPadding(10, 0, 10, 0);
        } else if (at == 4) {
            holder.tv_atype.setText("品牌满赠");
            holder.tv_atype.setBackgroundResource(R.drawable.shape_red);
            holder.tv_atype.setPadding(10, 0, 10, 0);
        } else {
            holder.tv_atype.setBackgroundResource(R.color.white);
        }
    }

    @Override
    public int getItemCount() {
        // One row per goods item in newdata.
        return newdata.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView yj_tv;// 价格
        private RoundedImageView riv_pic;// 图片
        private ImageView iv_guang; //光
        private LinearLayout ll_item;
        private TextView tv_goodsname; //标题
        private TextView tv_goodsUnit; //单位
        private TextView tv_atype; //活动类型
        private ImageView iv_addshopcart; //添加购物车

        public ViewHolder(View view) {
            super(view);
            yj_tv = (TextView) view.findViewById(R.id.yj_tv);
            riv_pic = (RoundedImageView) view.findViewById(R.id.riv_pic);
            iv_guang = (ImageView) view.findViewById(R.id.iv_guang);
            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            tv_goodsname = (TextView) view.findViewById(R.id.tv_goodsname);
            tv_goodsUnit = (TextView) view.findViewById(R.id.tv_goodsUnit);
            tv_atype = (TextView) view.findViewById(R.id.tv_atype);
            iv_addshopcart = (ImageView) view.findViewById(R.id.iv_addshopcart);

        }
    }
}
