/*
 * Shows the user's orders as a list of cards. Each card has the order number, a status label, a
 * horizontal strip of its goods, the goods count, the amount paid and up to two action buttons,
 * all chosen by the order's status code. Taps open the order details, evaluation or payment
 * screens, or post to the server to confirm receipt or cancel. Cancelling runs through dialog,
 * then cancelOrder, and then showCancelOrder when the server answers with error code 2. Each
 * successful server action removes the row from the list given to the constructor, so the caller's
 * list and the shown rows stay in step.
 */
package com.callano.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.callano.mall.R;
import com.callano.mall.activity.OrderEvaluationActivity;
import com.callano.mall.activity.OrderdetailsActivity;
import com.callano.mall.activity.YiBaoActivity;
import com.callano.mall.entity.OrderList;
import com.callano.mall.entity.Shouhuoshijian;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.SignItemDecorationHorizontal;
import com.callano.mall.utils.ToastUtil;
import com.callano.mall.utils.Utils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

public class MyOrderAdapter extends RecyclerView.Adapter<MyOrderAdapter.ViewHolder> {

    /**
     * Used to inflate views, read colors, start activities and show toasts; for the pay button it
     * must also implement paymentMethod.
     */
    private Context context;
    private List<OrderList.DataBean> data;
    /**
     * Overwritten on every bind with the goods of the row just bound, so it holds only the last
     * bound order's goods.
     */
    private List<OrderList.DataBean.GoodsBean> goods;
    /**
     * Sent as the token parameter with every request this adapter posts.
     */
    private String token;
    public MyOrderAdapter(Context context, String token, List<OrderList.DataBean> data) {
        this.data = data;
        this.context = context;
        this.token = token;

    }

    /**
     * Fills one order card. Click listeners capture the position from bind time. After a removal
     * the adapter calls notifyItemRangeChanged, so the rows below are rebound and their listeners
     * pick up the shifted positions.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.ddh.setText("订单号:" + data.get(position).getOrderNo());
        // The whole card opens the order details screen, with the order id as the "id" extra.
        holder.ll_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderdetailsActivity.class);
                intent.putExtra("id",data.get(position).getOrderId());
                context.startActivity(intent);
            }
        });
        // The status is compared as a string, and a null status throws NullPointerException. Codes
        // 0 to 5 each set the label and both buttons; any other value leaves the buttons as the
        // recycled holder had them.
        String orderStatus = data.get(position).getOrderStatus();
        // 0 is awaiting payment: the grey button cancels the order and the orange one pays.
        if (orderStatus.equals("0")) {
            holder.tv_type.setText("待付款");
            holder.tv_bottom_one.setVisibility(View.VISIBLE);
            holder.tv_bottom_one.setText("取消订单");
            holder.tv_bottom_one.setTextColor(context.getResources().getColor(R.color.color_9));
            holder.tv_bottom_one.setBackgroundResource(R.drawable.buttonstyle_hy);
            holder.tv_bottom_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only opens the confirm popup; the server is called only if the user confirms
                    // there.
                    dialog(data.get(position).getOrderId(),position,data);
                }
            });

            holder.tv_bottom_two.setVisibility(View.VISIBLE);
            holder.tv_bottom_two.setText("付款");
            holder.tv_bottom_two.setTextColor(context.getResources().getColor(R.color.color_main));
            holder.tv_bottom_two.setBackgroundResource(R.drawable.buttonstyle_hy_org);
            holder.tv_bottom_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The payment route is picked by payFrom. 2 opens the YiBao screen with the
                    // URL, 4 hands the URL to the host's AlipayType, and 5 hands the separate
                    // ljlpay_urls object to WXpayType. The URL check applies only to 2 and 4, so
                    // payFrom 4 with an empty URL falls through to the toast. The first check
                    // calls length() whatever payFrom is, so a null URL string throws. The casts
                    // throw ClassCastException unless the context implements paymentMethod.
                    if(data.get(position).getLjlpay_url().length()>0&&data.get(position).getPayFrom()==2){
                        Intent intent = new Intent(context, YiBaoActivity.class);
                        intent.putExtra("data",data.get(position).getLjlpay_url());
                        intent.putExtra("OrderId",data.get(position).getOrderId());
                        context.startActivity(intent);
                    }else if(data.get(position).getLjlpay_url().length()>0&&data.get(position).getPayFrom()==4){
                        ((paymentMethod)context).AlipayType(data.get(position).getLjlpay_url());
                    }else if(data.get(position).getPayFrom()==5){
                        ((paymentMethod)context).WXpayType(data.get(position).getLjlpay_urls());
                    }else{
                        ToastUtil.showToastByThread(context, "未获取到支付链接!", Toast.LENGTH_SHORT);
                    }
                 }
            });

        } else if (orderStatus.equals("1")) {
            // 1 is awaiting shipment: only cancelling is offered, and the second button is hidden.
            holder.tv_type.setText("待发货");
            holder.tv_bottom_one.setVisibility(View.VISIBLE);
            holder.tv_bottom_two.setVisibility(View.GONE);
            holder.tv_bottom_one.setText("取消订单");
            holder.tv_bottom_one.setTextColor(context.getResources().getColor(R.color.color_9));
            holder.tv_bottom_one.setBackgroundResource(R.drawable.buttonstyle_hy);
            holder.tv_bottom_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog(data.get(position).getOrderId(),position,data);
                }
            });

        } else if (orderStatus.equals("2")) {
            // 2 is awaiting receipt: a single button posts confirmReceipt with the token and order
            // id.
            holder.tv_type.setText("待收货");
            holder.tv_bottom_one.setVisibility(View.GONE);
            holder.tv_bottom_two.setVisibility(View.VISIBLE);
            holder.tv_bottom_two.setText("确认收货");
            holder.tv_bottom_two.setTextColor(context.getResources().getColor(R.color.color_main));
            holder.tv_bottom_two.setBackgroundResource(R.drawable.buttonstyle_hy_org);
            holder.tv_bottom_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request runs asynchronously, and the response is matched to the row by
                    // the position captured at bind time.
                    OkHttpUtils
                            .post()
                            .url("https://203.0.113.10/newcaiba/index.php/home/index427/confirmReceipt")
                            .addParams("token", token)
                            .addParams("orderId", data.get(position).getOrderId())
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    ToastUtil.showToastByThread(context, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);

                                }

                                @Override
                                public void onResponse(String s) {
                                     Shouhuoshijian shouhuoshijian = JsonUtils.stringToObject(s, Shouhuoshijian.class);
                                    // errno 0 means success: the row is dropped and the adapter is
                                    // told of the removal and of the shift of the later rows. For
                                    // example, with 5 orders and position 1, the list drops to 4
                                    // and rows from position 1 on are rebound.
                                    if(shouhuoshijian.getErrno()==0){
                                        ToastUtil.showToastByThread(context, "确认收货成功", Toast.LENGTH_SHORT);
                                        data.remove(position);
                                        notifyItemRemoved(position);
                                        notifyItemRangeChanged(position, data.size());
                                    }else{
                                        ToastUtil.showToastByThread(context, "确认收货失败", Toast.LENGTH_SHORT);
                                    }
                                    MLog.i("onResponse",s);
                                }
                            });
                }
            });

        } else if (orderStatus.equals("3")) {
            // 3 is awaiting evaluation: the button opens the evaluation screen with the order id
            // as the "oid" extra.
            holder.tv_type.setText("待评价");
            holder.tv_bottom_one.setVisibility(View.GONE);
            holder.tv_bottom_two.setVisibility(View.VISIBLE);
            holder.tv_bottom_two.setText("去评价");
            holder.tv_bottom_two.setTextColor(context.getResources().getColor(R.color.color_main));
            holder.tv_bottom_two.setBackgroundResource(R.drawable.buttonstyle_hy_org);
            holder.tv_bottom_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderEvaluationActivity.class);
                    intent.putExtra("oid",data.get(position).getOrderId());
                    context.startActivity(intent);

                }
            });


        } else if (orderStatus.equals("4")) {
            // 4 and 5 are final states. The button shows a grey label and its listener is cleared,
            // so a recycled holder keeps no handler from an earlier status.
            holder.tv_type.setText("已评价");
            holder.tv_bottom_one.setVisibility(View.GONE);
            holder.tv_bottom_two.setVisibility(View.VISIBLE);
            holder.tv_bottom_two.setText("已评价");
            holder.tv_bottom_two.setTextColor(context.getResources().getColor(R.color.color_9));
            holder.tv_bottom_two.setBackgroundResource(R.drawable.buttonstyle_hy);
            holder.tv_bottom_two.setOnClickListener(null);


        }else if (orderStatus.equals("5")) {
            holder.tv_type.setText("订单取消");
            holder.tv_bottom_one.setVisibility(View.GONE);
            holder.tv_bottom_two.setVisibility(View.VISIBLE);
            holder.tv_bottom_two.setText("已取消");
            holder.tv_bottom_two.setTextColor(context.getResources().getColor(R.color.color_9));
            holder.tv_bottom_two.setBackgroundResource(R.drawable.buttonstyle_hy);
            holder.tv_bottom_two.setOnClickListener(null);
        }
        // Each bind builds a new goods adapter for the inner horizontal list and passes it the
        // order id. The count shown is the number of goods entries, not the summed quantities.
        goods = data.get(position).getGoods();
        String goodsCount = String.valueOf(goods.size());
        holder.tv_num.setText(goodsCount);
        OrderItemAdapter adapter = new OrderItemAdapter(context, goods,data.get(position).getOrderId());
        holder.rl_dd.setAdapter(adapter);
        // The amount is the server's string shown after a yen sign, with no number formatting.
        String realTotalMoney = data.get(position).getRealTotalMoney();
        holder.Alljine_tv.setText("¥"+realTotalMoney);

    }

    @Override
    public int getItemCount() {
        // One card per order in the list given to the constructor, which successful cancels and
        // receipts shrink.
        return data.size();
    }

    @Override
    public MyOrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewpager_myorder_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * Holds one card's views. The inner list's layout manager and decoration are set once here, so
     * rebinding a recycled holder only swaps its adapter and does not stack decorations.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_order;//跳转到订单页
        private TextView ddh;//订单号
        private TextView tv_type;//订单状态
        private RecyclerView rl_dd;//商品容器，购买商品展示
        private TextView tv_num;//商品数量
        private TextView Alljine_tv;//实付金额
        private TextView tv_bottom_one;//订单操作
        private TextView tv_bottom_two;//订单操作

        public ViewHolder(View v) {
            super(v);
            tv_type = (TextView) v.findViewById(R.id.tv_type);
            ddh = (TextView) v.findViewById(R.id.ddh);
            rl_dd = (RecyclerView) v.findViewById(R.id.rl_dd);
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rl_dd.setLayoutManager(manager);
            rl_dd.addItemDecoration(new SignItemDecorationHorizontal(0));
            tv_num = (TextView) v.findViewById(R.id.tv_num);
            Alljine_tv = (TextView) v.findViewById(R.id.Alljine_tv);
            ll_order = (LinearLayout) v.findViewById(R.id.ll_order);
            tv_bottom_one = (TextView) v.findViewById(R.id.tv_bottom_one);
            tv_bottom_two = (TextView) v.findViewById(R.id.tv_bottom_two);

        }

    }
    /**
     * Shows a full-screen popup asking the user to confirm cancelling one order. Confirm starts
     * cancelOrder and closes the popup at once, before the server answers; the other button only
     * closes it. The id, position and list go to cancelOrder unchanged.
     */
    private  void dialog(final String strOrderId, final int iposition, final List<OrderList.DataBean> list){
        final View popView = LayoutInflater.from(context).inflate(R.layout.pop_quxiaofukuan, null);
        //设置背景色的透明度
        LinearLayout ll = (LinearLayout)popView.findViewById(R.id.ll_shouhuotime);
        // Alpha runs from 0 to 255, so 80 leaves the backdrop about 31% opaque.
        ll.getBackground().setAlpha(80);
        // Sized to the whole screen and focusable, so it covers the list and takes input while
        // shown.
        final PopupWindow popupWindow = new PopupWindow(popView, Utils.getScreenWidth(context), Utils.getScreenHeight(context), true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(popView, Gravity.CENTER,0,0);

        final TextView tv_cancel = (TextView)popView.findViewById(R.id.tv_cancel);
        TextView tv_define = (TextView)popView.findViewById(R.id.tv_define);
        tv_define.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOrder(strOrderId, iposition, list);
                popupWindow.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }
    /**
     * Posts the order id as "oid" with the token. errno 0 removes the row. errno 2 opens
     * showCancelOrder with the server's message. errno 1 and every other code show the server's
     * message as a toast. A network failure shows a connection toast and changes nothing.
     */
    private void cancelOrder(final String strOrderId, final int iposition, final List<OrderList.DataBean> list){

        OkHttpUtils
                .post()
                .url("https://203.0.113.10/newcaiba/index.php/home/index427/qxorder")
                .addParams("token", token)
                .addParams("oid", strOrderId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToastByThread(context, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String s) {
                        MLog.i("取消订单",s);
                        Shouhuoshijian shouhuoshijian = JsonUtils.stringToObject(s, Shouhuoshijian.class);
                        if(shouhuoshijian.getErrno()==0){
                            ToastUtil.showToastByThread(context, "取消订单成功", Toast.LENGTH_SHORT);
                            // Removes the row from the passed list, which is the adapter's own
                            // list, then notifies so the later rows are rebound with their new
                            // positions.
                            list.remove(iposition);
                            notifyItemRemoved(iposition);
                            notifyItemRangeChanged(iposition, list.size());
                        }else if(shouhuoshijian.getErrno()==1){
                            ToastUtil.showToastByThread(context, shouhuoshijian.getMessage(), Toast.LENGTH_SHORT);
                        }else if(shouhuoshijian.getErrno()==2){
                            showCancelOrder(shouhuoshijian.getMessage(),iposition,list);
                        }else{
                            ToastUtil.showToastByThread(context, shouhuoshijian.getMessage(), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }


    /**
     * A second popup that shows the server's message with cancel and confirm buttons. Confirm
     * posts qxallorder with only the token and no order id. On errno 0 it removes just the row at
     * iposition; on other codes it shows the message. The popup closes only once a response
     * arrives and stays open on a network error.
     */
    private void showCancelOrder(String msg,final int iposition,final List<OrderList.DataBean> list){
        final View popView = LayoutInflater.from(context).inflate(R.layout.pop_out, null);
        final PopupWindow popupWindow = new PopupWindow(popView, Utils.getScreenWidth(context), Utils.getScreenHeight(context), true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(popView, Gravity.CENTER,0,0);

        TextView tv_select = (TextView)popView.findViewById(R.id.tv_select);
        tv_select.setText(msg);

        final TextView tv_cancel = (TextView)popView.findViewById(R.id.tv_cancel);
        tv_cancel.setText("取消");
        TextView tv_define = (TextView)popView.findViewById(R.id.tv_define);
        tv_define.setText("确定");
        tv_define.setTextColor(context.getResources().getColor(R.color.color_main));
        tv_define.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OkHttpUtils
                        .post()
                        .url("https://203.0.113.10/newcaiba/index.php/home/index427/qxallorder")
                        .addParams("token", token)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Exception e) {
                                ToastUtil.showToastByThread(context, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onResponse(String s) {
                                MLog.i("取消所有订单",s);
                                Shouhuoshijian shouhuoshijian = JsonUtils.stringToObject(s, Shouhuoshijian.class);
                                // Only this one row leaves the local list, whatever the server
                                // cancelled.
                                if(shouhuoshijian.getErrno()==0){
                                    ToastUtil.showToastByThread(context, "取消订单成功", Toast.LENGTH_SHORT);
                                    list.remove(iposition);
                                    notifyItemRemoved(iposition);
                                    notifyItemRangeChanged(iposition, list.size());
                                    popupWindow.dismiss();
                                }else{
                                    popupWindow.dismiss();
                                    ToastUtil.showToastByThread(context, shouhuoshijian.getMessage(), Toast.LENGTH_SHORT);
                                }
                            }
                        });
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        //设置背景色的透明度
        LinearLayout ll = (LinearLayout)popView.findViewById(R.id.ll_shouhuotime);
        // The same backdrop dimming as in dialog, applied after the popup is already showing.
        ll.getBackground().setAlpha(80);

    }
    /**
     * Payment hooks that the hosting context must implement for the pay button: WXpayType gets the
     * structured payment data and AlipayType the payment URL string.
     */
    public interface paymentMethod{
        void WXpayType(OrderList.DataBean.LjlpayurlsBean ljlpayurls);
        void AlipayType(String data);
    }

}
