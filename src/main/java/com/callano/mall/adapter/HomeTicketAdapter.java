/*
 * Lists coupons from CouponCenter data, one item_ticket_new row each, and lets the user claim one.
 * onBindViewHolder fills the text fields, then picks the row's background and claim button from
 * the remaining coupon count and the isReceive flag. Only a coupon with a count above zero that
 * the user has not yet claimed gets a working click handler; it posts the token and coupon id to
 * the receiveCoupons endpoint. On errno 0 it posts a FirstEvent over EventBus so subscribers can
 * refresh, and in every response case it toasts the server message.
 */
package com.callano.mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callano.mall.R;
import com.callano.mall.entity.CouponCenter;
import com.callano.mall.entity.Message;
import com.callano.mall.utils.FirstEvent;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.ToastUtil;
import com.callano.mall.utils.Utils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeTicketAdapter extends RecyclerView.Adapter<HomeTicketAdapter.ViewHolder> {
    private List<CouponCenter.DataBean> data;
    private Context context;
    /**
     * Sent with each claim request to identify the user.
     */
    private String token;

    public HomeTicketAdapter(Context context, List<CouponCenter.DataBean> data, String token) {
        this.data = data;
        this.token = token;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ticket_new, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tv_jine.setText(data.get(position).getCoupons_amount());
        holder.tv_name.setText(data.get(position).getCoupons_name());
        holder.tv_mj_jine.setText("满" + data.get(position).getCoupons_amount_max() + "元可用"); //满X元可用
        holder.tv_youxiaoqi.setText("有效期:" + data.get(position).getCoupons_start_time() + "至" + data.get(position).getCoupons_end_time());
        holder.tv_description.setText("使用范围:" + data.get(position).getCatName()); //说明
        // Integer.valueOf parses the count string, so text that is not a number throws
        // NumberFormatException during binding.
        int couponsNum = Integer.valueOf(data.get(position).getCouponsNum()); //优惠券总数量
        int isReceive = data.get(position).getIsReceive();//1领取了0没有领取
        // Three states: count above 0 and unclaimed gives a claimable row, count above 0 and
        // claimed shows the claimed image, and a count of 0 or less shows the sold-out images.
        if (couponsNum > 0) {
            if (isReceive == 0) {
                holder.ll_bg.setBackgroundResource(R.mipmap.coupon_bg1);
                holder.ll_receive.setBackgroundResource(R.color.transparent);
                // Every branch sets a listener, even an empty one, so a recycled holder cannot
                // keep the claim handler from a row bound earlier.
                holder.ll_receive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request is sent only when Utils.isFastClick returns true for this
                        // tap.
                        if (Utils.isFastClick()) {
                            OkHttpUtils.post().url("https://203.0.113.10/newshop/index.php/home/index427/receiveCoupons")
                                    .addParams("token", token)
                                    .addParams("couponsId", data.get(position).getCoupons_id())
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Request request, Exception e) {
                                            // A failed request only shows a network error toast;
                                            // the row is left unchanged.
                                            ToastUtil.showToastByThread(context, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);

                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            Message mes = JsonUtils.stringToObject(response, Message.class);
                                            // errno 0 means the claim succeeded; posting the
                                            // FirstEvent labelled "领取" lets subscribers reload the
                                            // coupon state, and both branches show the server's
                                            // message.
                                            if (mes.getErrno() == 0) {
                                                MLog.i("领取优惠券", response);
                                                FirstEvent fe = new FirstEvent("领取");
                                                EventBus.getDefault().post(fe);
                                                ToastUtil.showToastByThread(context, mes.getMessage(), Toast.LENGTH_SHORT);
                                            } else {
                                                ToastUtil.showToastByThread(context, mes.getMessage(), Toast.LENGTH_SHORT);
                                            }
                                        }
                                    });
                        }
                    }
                });
            } else {
                holder.ll_bg.setBackgroundResource(R.mipmap.coupon_bg1);
                holder.ll_receive.setBackgroundResource(R.mipmap.yilingqu);
                holder.ll_receive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

        } else {
            holder.ll_bg.setBackgroundResource(R.mipmap.yhq_qiangguang);
            holder.ll_receive.setBackgroundResource(R.mipmap.qiangguang);
            holder.ll_receive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }



    @Override
    public int getItemCount() {
        // One row per coupon, with no header or footer.
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_bg;
        private TextView tv_jine; //金额
        private TextView tv_name; //名称
        private TextView tv_mj_jine; //满X元可用
        private TextView tv_youxiaoqi; //有效期
        private TextView tv_description; //说明
        private LinearLayout ll_receive;

        public ViewHolder(View view) {
            super(view);

            ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
            tv_jine = (TextView) view.findViewById(R.id.tv_jine);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_mj_jine = (TextView) view.findViewById(R.id.tv_mj_jine);
            tv_youxiaoqi = (TextView) view.findViewById(R.id.tv_youxiaoqi);
            tv_description = (TextView) view.findViewById(R.id.tv_description);
            ll_receive = (LinearLayout) view.findViewById(R.id.ll_receive);


        }
    }
}
