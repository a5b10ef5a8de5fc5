/*
 * Shows each shopping-cart entry of a list of CartShop.DataBean as a RecyclerView row, and lets
 * the user change its quantity with plus and minus buttons, by editing the count field, or through
 * a popup number pad. The plus, minus and focus paths first write the new count and subtotal
 * (price × count) into the row's bean and the row's price text, call the listener's onPlusClick so
 * the host can recompute totals, and then post the count to the changeCartNum endpoint. The popup
 * path does that bean update only after the server accepts the new count. When the server accepts
 * a change, the code posts the string events "eventgocarnum" and "guesslike" on the default
 * EventBus, and the plus and minus paths also reload the full cart list and swap it in as the
 * backing list. Checkbox state lives in a static map from row index to boolean, seeded from each
 * bean's isCheck flag. The listener must be set before any quantity or checkbox change, because
 * every handler calls it directly.
 */
package com.callano.mall.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.callano.mall.R;
import com.callano.mall.entity.CartShop;
import com.callano.mall.entity.ChangeCartNum;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.ToastUtil;
import com.callano.mall.view.LoadingDialog;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * @类名:ShopCarAdapter
 * @Description: 购物车的Adapter
 */
public class ShopCarAdapter extends RecyclerView.Adapter<ShopCarAdapter.ViewHolder> {

    /**
     * Used for image loading, toasts, loading dialogs, the system WindowManager and inflating the
     * popup layout.
     */
    private Context context;
    /**
     * Maps row index to checked state. It is static, so every instance shares one map, and each
     * new adapter replaces it with a fresh one. getIsSelected reads it without needing an adapter
     * reference.
     */
    private static HashMap<Integer, Boolean> isSelected;
    /**
     * Backing list of cart rows. A successful cart-list reload after plus or minus replaces it,
     * and getItemCount and every click handler read whatever list this field holds at that moment.
     */
    private List<CartShop.DataBean> databean;
    /**
     * Called on checkbox changes and after local quantity changes. No handler checks it for null,
     * so it must be set before the user interacts with a row.
     */
    private OnCheckBoxClickListener listener;
    /**
     * Digits typed on the popup pad so far. Popup handlers share it, and cancel, a backdrop tap,
     * delete, a failed request and a successful confirm all reset it to "".
     */
    String tvnum = "";
    /**
     * Holds the loading dialog created by the most recent onBefore. onAfter and onError dismiss
     * whatever dialog this field refers to when they run.
     */
    LoadingDialog dialog;
    /**
     * Working count for the plus button, loaded from the bean before each increment. After a
     * successful popup confirm it is shifted by the difference between the new and old count.
     */
    private int mnum;
    /**
     * Row count captured when the adapter was constructed.
     */
    private static int siz;
    /**
     * Session token sent as the "token" parameter on every request this adapter makes.
     */
    private String stoken;

    /**
     * isSelected must be created before initDate runs, because initDate fills it through
     * getIsSelected.
     */
    public ShopCarAdapter(Context context, List<CartShop.DataBean> databean,String token) {
        this.stoken=token;
        this.context = context;
        this.databean = databean;
        isSelected = new HashMap<Integer, Boolean>();
        initDate();
        siz = databean.size();
    }

    /**
     * Returns the list this adapter currently holds, which after a cart reload is the server's new
     * list rather than the one passed to the constructor.
     */
    public List<CartShop.DataBean> getAdatperData() {
        return databean;
    }

    public void setOnCheckBoxClickListener(OnCheckBoxClickListener listener) {
        this.listener = listener;
    }

    // 初始化 根据isCheck设置每个item的选中状态
    private void initDate() {
        // Seeds one entry per index. For example, isCheck values "1", "0", "1" give {0=true,
        // 1=false, 2=true}. Any value other than "1" means unchecked, and a null isCheck throws
        // NullPointerException at equals.
        for (int i = 0; i < databean.size(); i++) {
            boolean check=false;
            if(databean.get(i).getIsCheck().equals("1")){
               check=true;
            }else {
                check=false;
            }
            getIsSelected().put(i, check);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Two fixed decimals for every money value shown in the row, for example 3.5 becomes
        // "3.50".
        final DecimalFormat df = new DecimalFormat("0.00");
        holder.name.setText(databean.get(position).getGoodsName());
        holder.name.setText(databean.get(position).getGoodsName());
        // Unit price text in the form price/unit: a price of 12.5 with unit "kg" shows "12.50/kg".
        holder.danjia.setText(df.format(databean.get(position).getPrice()) + "/" + databean.get(position).getUnitName());
        // Sets the checkbox from the bean's flag. The block at the end of this method then
        // overrides it from the isSelected map.
        if(databean.get(position).getIsCheck().equals("1")){

            holder.item_checkBox.setChecked(true);
        }else {
            holder.item_checkBox.setChecked(false);
        }
        Glide.with(context).load((databean.get(position).getGoodsImg())).into((holder.sptp));
        double price = databean.get(position).getPrice();
        int num =databean.get(position).getCartNum();
        holder.tv_price.setText("\u00a5" + df.format(price * num));
        holder.commodity_name.setText(databean.get(position).getSpecification());
        holder.tvCount.setText(""+databean.get(position).getCartNum());
        //商品数量的加
        holder.tvAdd.setOnClickListener(new View.OnClickListener() {
            // Refuses the increment in two cases, checked in order. The first is when the count
            // has reached a non-zero purchase limit: limit 5 with count 5 shows the limit toast.
            // The second is when the count has reached the stock and stock is not -1: limit 0,
            // stock 3, count 3 shows the stock toast. Otherwise it increments by one.
            @Override
            public void onClick(View v) {

                //如果已选数目大于或等于限购数为提示用户已达到限购数
                if(databean.get(position).getCartNum()>=databean.get(position).getPurchasing()&& databean.get(position).getPurchasing()!=0){
                    ToastUtil.showToastByThread(context, "本商品限购数目为:" + databean.get(position).getPurchasing() + "件", Toast.LENGTH_SHORT);
                }else if(databean.get(position).getCartNum()>=databean.get(position).getGoodsStock()&& databean.get(position).getGoodsStock()!=-1){
                    ToastUtil.showToastByThread(context, "本商品库存数目为:" + databean.get(position).getGoodsStock() + "件", Toast.LENGTH_SHORT);
                }else {
                    // Starts from the bean's count, not the displayed text, so the increment
                    // builds on the last value written to the bean.
                    mnum = databean.get(position).getCartNum();
                    mnum++;
                    holder.tvCount.setText(mnum + "");
                    //每个商品的(单价*数量）
                    double price_c = databean.get(position).getPrice() * mnum;
                    databean.get(position).setCartNum(mnum);
                    databean.get(position).setSubtotal(price_c);
                    holder.tv_price.setText("\uffe5" + df.format(price_c));
                    //刷新页面价格
                    listener.onPlusClick();
                    holder.tvCount.setText(mnum + "");
                    MLog.i("加号", databean.get(position).getCartId());
                    // Sends the new absolute count for this cart entry, not a delta.
                    OkHttpUtils.post()
                            .url("https://203.0.113.10/newcaiba/index.php/home/index427/changeCartNum")
                            .addParams("token", stoken)
                            .addParams("cartId", databean.get(position).getCartId())
                            .addParams("goodsNum", mnum + "")
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onBefore(Request request) {
                                    super.onBefore(request);
                                    // Creates a new loading dialog for each request and stores it
                                    // in the shared field for onAfter to dismiss.
                                    dialog = new LoadingDialog(context).setMessage("正在加载...");
                                    dialog.show();
                                }

                                @Override
                                public void onAfter() {
                                    super.onAfter();
                                    dialog.dismiss();
                                }

                                @Override
                                public void onError(Request request, Exception e) {

                                    ToastUtil.showToastByThread(context, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                                    dialog.dismiss();

                                }

                                @Override
                                public void onResponse(String response) {
                                    MLog.i("限购数量", response);
                                    // A changeCartNum reply counts as accepted when its integer
                                    // errno is 0.
                                    final ChangeCartNum changeCartNum = JsonUtils.stringToObject(response, ChangeCartNum.class);
                                    if ((changeCartNum.getErrno() == 0)) {
                                        // After the server accepts the count, fetches the whole
                                        // cart again with the same token.
                                        OkHttpUtils.post()
                                                .url("https://203.0.113.10/newcaiba/index.php/home/index427/cartList")
                                                .addParams("token", stoken)
                                                .build()
                                                .execute(new StringCallback() {
                                                    @Override
                                                    public void onError(Request request, Exception e) {
                                                        ToastUtil.showToastByThread(context, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                                                    }

                                                    @Override
                                                    public void onResponse(String response) {
                                                        MLog.i("购物车列表接口", response);
                                                        final CartShop cartShop = JsonUtils.stringToObject(response, CartShop.class);
                                                        // The cart-list reply's errno is compared as the
                                                        // string "0", not as a number.
                                                        if (cartShop.getErrno().equals("0")) {
                                                            //点击显示列表的价格
                                                            EventBus.getDefault().post("eventgocarnum");
                                                            EventBus.getDefault().post("guesslike");
                                                            // Swaps in the server's list, then shows the count
                                                            // the server holds at this row's position in that
                                                            // new list.
                                                            databean = cartShop.getData();
                                                            holder.tvCount.setText(databean.get(position).getCartNum() + "");
                                                        }
                                                    }
                                                });
                                    } else {
                                        // On rejection only "guesslike" is posted, and the
                                        // server's message is shown. The bean keeps the locally
                                        // incremented count.
                                        EventBus.getDefault().post("guesslike");
                                        ToastUtil.showToastByThread(context,changeCartNum.getMessage(), Toast.LENGTH_SHORT);
                                    }

                                }
                            });
                }
            }
        });
        //商品数量的减
        holder.tvMinus.setOnClickListener(new View.OnClickListener() {
            // Works from the displayed count. If it is at or above a non-zero purchase limit, the
            // count drops to limit − 1: limit 5 with 7 shown becomes 4. Otherwise it drops by one:
            // 3 becomes 2. A count of 1 is never lowered.
            @Override
            public void onClick(View v) {

                // Integer.valueOf parses the count text, so the field must hold digits only. The
                // guard further down replaces "null", "" and "0" with "1".
                if( Integer.valueOf(holder.tvCount.getText().toString())>=databean.get(position).getPurchasing()&& databean.get(position).getPurchasing()!=0){
                    int number =databean.get(position).getPurchasing();
                    // With a limit of 1, limit − 1 would be 0, so nothing is sent and only the
                    // minimum-one check below can fire.
                    if (number > 1) {
                        number--;
                        holder.tvCount.setText(number+"");
                        //每个商品的(单价*数量）
                        double price_c = databean.get(position).getPrice() * number;
                        databean.get(position).setCartNum(number);
                        databean.get(position).setSubtotal(price_c);
                        holder.tv_price.setText("\uffe5" + df.format(price_c));
                        //刷新页面价格
                        listener.onPlusClick();
                        // This request shows a loading dialog through onBefore and onAfter. The
                        // plain decrement path below does not.
                        OkHttpUtils.post()
                                .url("https://203.0.113.10/newcaiba/index.php/home/index427/changeCartNum")
                                .addParams("token", stoken)
                                .addParams("cartId", databean.get(position).getCartId())
                                .addParams("goodsNum", number+"")
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onBefore(Request request) {
                                        super.onBefore(request);
                                        dialog = new LoadingDialog(context).setMessage("正在加载...");
                                        dialog.show();
                                    }
                                    @Override
                                    public void onAfter() {
                                        super.onAfter();
                                        dialog.dismiss();
                                    }
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        dialog.dismiss();
                                        ToastUtil.showToastByThread(context,"网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                                    }
                                    @Override
                                    public void onResponse(String response) {

                                        final ChangeCartNum changeCartNum = JsonUtils.stringToObject(response, ChangeCartNum.class);
                                        if ((changeCartNum.getErrno() == 0)) {
                                            OkHttpUtils.post()
                                                    .url("https://203.0.113.10/newcaiba/index.php/home/index427/cartList")
                                                    .addParams("token",stoken)
                                                    .build()
                                                    .execute(new StringCallback() {
                                                        @Override
                                                        public void onError(Request request, Exception e) {
                                                            ToastUtil.showToastByThread(context,"网络连接失败,请检查网络!", Toast.LENGTH_SHORT);

                                                        }
                                                        @Override
                                                        public void onResponse(String response) {
                                                            final CartShop cartShop = JsonUtils.stringToObject(response, CartShop.class);
                                                            if (cartShop.getErrno().equals("0")) {
                                                                //用EventBus跟新列表的价格
                                                                EventBus.getDefault().post("eventgocarnum");
                                                                EventBus.getDefault().post("guesslike");
                                                                // Replaces the backing list but, unlike the plus
                                                                // path, does not rewrite the row's count text from
                                                                // it.
                                                                databean = cartShop.getData();
                                                            }
                                                        }
                                                    });
                                        } else {
                                            EventBus.getDefault().post("guesslike");
                                            ToastUtil.showToastByThread(context,changeCartNum.getMessage(), Toast.LENGTH_SHORT);
                                        }
                                    }
                                });

                    }
                    // Runs after the decrement, so lowering 2 to 1 also shows the minimum-one
                    // toast, as does pressing minus when 1 is already shown.
                    if( Integer.valueOf(holder.tvCount.getText().toString()) ==1){
                        ToastUtil.showToastByThread(context,"购物车商品最少为一件", Toast.LENGTH_SHORT);
                    }
                }else {
                    // Plain decrement: for example, 4 shown gives 3 in the text, the bean and the
                    // subtotal before the request is sent.
                    int number = Integer.valueOf(holder.tvCount.getText().toString());
                    if (number > 1) {
                        number--;
                        holder.tvCount.setText(number+"");

                        //每个商品的(单价*数量）
                        double price_c = databean.get(position).getPrice() * number;

                        databean.get(position).setCartNum(number);
                        databean.get(position).setSubtotal(price_c);
                        holder.tv_price.setText("\uffe5" + df.format(price_c));
                        //刷新页面价格
                        listener.onPlusClick();
                        // No onBefore or onAfter here, so this request runs without a loading
                        // dialog.
                        OkHttpUtils.post()
                                .url("https://203.0.113.10/newcaiba/index.php/home/index427/changeCartNum")
                                .addParams("token", stoken)
                                .addParams("cartId", databean.get(position).getCartId())
                                .addParams("goodsNum", number+"")
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Request request, Exception e) {

                                        ToastUtil.showToastByThread(context,"网络连接失败,请检查网络!", Toast.LENGTH_SHORT);

                                    }
                                    @Override
                                    public void onResponse(String response) {

                                        final ChangeCartNum changeCartNum = JsonUtils.stringToObject(response, ChangeCartNum.class);
                                        if ((changeCartNum.getErrno() == 0)) {
                                            OkHttpUtils.post()
                                                    .url("https://203.0.113.10/newcaiba/index.php/home/index427/cartList")
                                                    .addParams("token", stoken)
                                                    .build()
                                                    .execute(new StringCallback() {
                                                        @Override
                                                        public void onError(Request request, Exception e) {
                                                            ToastUtil.showToastByThread(context,"网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                                                        }
                                                        @Override
                                                        public void onResponse(String response) {
                                                            final CartShop cartShop = JsonUtils.stringToObject(response, CartShop.class);
                                                            if (cartShop.getErrno().equals("0")) {
                                                                //点击显示列表的价格
                                                                EventBus.getDefault().post("eventgocarnum");
                                                                EventBus.getDefault().post("guesslike");
                                                                databean = cartShop.getData();
                                                            }
                                                        }
                                                    });
                                        } else {
                                            EventBus.getDefault().post("guesslike");
                                            ToastUtil.showToastByThread(context,changeCartNum.getMessage(), Toast.LENGTH_SHORT);
                                        }
                                    }
                                });

                    }
                    // Same minimum-one check as the limit branch: shown after 2 → 1 or when minus
                    // is pressed at 1.
                    if(Integer.valueOf(holder.tvCount.getText().toString()) ==1){
                        ToastUtil.showToastByThread(context,"购物车商品最少为一件", Toast.LENGTH_SHORT);
                    }
                }
            }
        });
        //checkbox的点击事件
        holder.item_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Records the state under the holder's current layout position rather than the
                // bound position, then reports only the new checked value to the listener.
                isSelected.put(holder.getLayoutPosition(), isChecked);
                listener.onClick(isChecked);

            }
        });
        //点击物品数量，跳出来键盘
        holder.tvCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes this row's count and price views into the popup so a confirmed value can
                // be written straight back into the row.
                showPopupWindow(stoken,databean.get(position).getCartId(),holder.tvCount,position,holder.tv_price,df);
            }
        });
        //防止为空数
        if (holder.tvCount.getText().toString().equals("null") || holder.tvCount.getText().toString().equals("") || holder.tvCount.getText().toString().equals("0")) {
            holder.tvCount.setText("1");
        }
        //编辑物品数量时的改变
        holder.tvCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Runs on both gaining and losing focus, because hasFocus is not checked. Each run
            // rewrites the bean and posts the current count again.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                final String goodsnum = holder.tvCount.getText().toString();
                // At or above a non-zero purchase limit, the count is clamped to the limit: limit
                // 5 with 8 typed shows a toast and sets 5. Because the test is >=, typing exactly
                // 5 also shows the toast.
                if(Integer.valueOf(goodsnum)>=databean.get(position).getPurchasing()&& databean.get(position).getPurchasing()!=0){
                    ToastUtil.showToastByThread(context, "本商品限购数目为:" + databean.get(position).getPurchasing(), Toast.LENGTH_SHORT);
                    int number = databean.get(position).getPurchasing();
                    holder.tvCount.setText(number+"");

                    //每个商品的(单价*数量）
                    double price_c = databean.get(position).getPrice() * number;

                    databean.get(position).setCartNum(number);
                    databean.get(position).setSubtotal(price_c);
                    holder.tv_price.setText("\uffe5" + df.format(price_c));
                    //刷新页面价格
                    listener.onPlusClick();
                    OkHttpUtils.post()
                            .url("https://203.0.113.10/newcaiba/index.php/home/index427/changeCartNum")
                            .addParams("token", stoken)
                            .addParams("cartId", databean.get(position).getCartId())
                            .addParams("goodsNum", number+"")
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onBefore(Request request) {
                                    super.onBefore(request);
                                    dialog = new LoadingDialog(context).setMessage("正在加载...");
                                    dialog.show();
                                }
                                @Override
                                public void onAfter() {
                                    super.onAfter();
                                    dialog.dismiss();
                                }
                                @Override
                                public void onError(Request request, Exception e) {
                                    dialog.dismiss();
                                    ToastUtil.showToastByThread(context,"网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                                }
                                @Override
                                public void onResponse(String response) {

                                    final ChangeCartNum changeCartNum = JsonUtils.stringToObject(response, ChangeCartNum.class);
                                    // On success the count is read back from the text view as a
                                    // Double and truncated to int. The subtotal is recomputed from
                                    // it, for example 3 × 2.5 gives 7.50.
                                    if ((changeCartNum.getErrno() == 0)) {
                                        MLog.i("tianjia", databean.get(position).getCartId() + "");
                                        MLog.i("me", response);
                                        double price = databean.get(position).getPrice();
                                        double number = Double.valueOf(holder.tvCount.getText() + "");
                                        databean.get(position).setCartNum((int) number);
                                        databean.get(position).setSubtotal(price * number);
                                        holder.tv_price.setText("\uffe5" + df.format(price * number));
                                        //点击显示列表的价格
                                        EventBus.getDefault().post("eventgocarnum");
                                        EventBus.getDefault().post("guesslike");

                                    } else {
                                        EventBus.getDefault().post("guesslike");
                                        ToastUtil.showToastByThread(context,changeCartNum.getMessage(), Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                }else {

                    // Parsing and re-setting the text normalizes it, for example "05" is shown as
                    // "5". The request below sends the string exactly as read before parsing.
                    int number = Integer.valueOf(holder.tvCount.getText().toString());
                    holder.tvCount.setText(number+"");
                    //每个商品的(单价*数量）
                    double price_c = databean.get(position).getPrice() * number;

                    databean.get(position).setCartNum(number);
                    databean.get(position).setSubtotal(price_c);
                    holder.tv_price.setText("\uffe5" + df.format(price_c));
                    //刷新页面价格
                    listener.onPlusClick();

                    // No loading dialog on this path. Only a network failure or a rejection shows
                    // a toast.
                    OkHttpUtils.post()
                            .url("https://203.0.113.10/newcaiba/index.php/home/index427/changeCartNum")
                            .addParams("token", stoken)
                            .addParams("cartId", databean.get(position).getCartId())
                            .addParams("goodsNum", goodsnum)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Request request, Exception e) {

                                    ToastUtil.showToastByThread(context,"网络连接失败,请检查网络!", Toast.LENGTH_SHORT);

                                }

                                @Override
                                public void onResponse(String response) {

                                    final ChangeCartNum changeCartNum = JsonUtils.stringToObject(response, ChangeCartNum.class);
                                    if ((changeCartNum.getErrno() == 0)) {
                                        // Same success handling as the limit branch: the count
                                        // text is re-read, and the bean, subtotal and price text
                                        // are rewritten before the events are posted.
                                        MLog.i("tianjia", databean.get(position).getCartId() + "");
                                        MLog.i("me", response);
                                        double price = databean.get(position).getPrice();
                                        double number = Double.valueOf(holder.tvCount.getText() + "");
                                        databean.get(position).setCartNum((int) number);
                                        databean.get(position).setSubtotal(price * number);
                                        holder.tv_price.setText("\uffe5" + df.format(price * number));
                                        //点击显示列表的价格
                                        EventBus.getDefault().post("eventgocarnum");
                                        EventBus.getDefault().post("guesslike");
                                    } else {
                                        EventBus.getDefault().post("guesslike");
                                        ToastUtil.showToastByThread(context,changeCartNum.getMessage(), Toast.LENGTH_SHORT);
                                    }

                                }
                            });

                }
            }
        });


        // 根据isSelected来设置checkbox的选中状况
        if (getIsSelected().size() > 0) {
            holder.item_checkBox.setChecked(getIsSelected().get(position));
        }
    }
    @Override
    public int getItemCount() {
        // Follows the current backing list, which may be the list swapped in after a cart reload.
        return databean.size();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself. The parent is
        // still passed so the layout params of item_shopcar apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopcar, parent, false);
        return new ViewHolder(view);
    }
    //获取每个item的选中状态
    public static HashMap<Integer, Boolean> getIsSelected() {
        // Returns the live shared map, not a copy, so callers see and change the same state the
        // rows use.
        return isSelected;
    }

    //每秒重复显示Toast，cnt毫秒后取消
    public void showMyToast(final Toast toast, final int cnt) {
        // The first timer shows the toast immediately and then every 1000 ms. The second fires
        // once after cnt ms and cancels both the toast and the first timer. With cnt 3500, the
        // toast is shown at 0, 1000, 2000 and 3000 ms. Both run on java.util.Timer background
        // threads.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        }, 0, 1000);
        Timer timer1 = new Timer();
        timer1.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                timer.cancel();
            }
        }, cnt);
    }

    //ViewHolder
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView tvCount;
        private TextView tvMinus;
        private TextView tvAdd;
        private ImageView sptp;
        private TextView commodity_name;
        private TextView shanchu;
        private TextView tv_price;
        private CheckBox item_checkBox;
        private TextView danjia;
        private LinearLayout mReplayRelativeLayout;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            danjia = (TextView) view.findViewById(R.id.danjia);
            sptp = (ImageView) view.findViewById(R.id.sptp);
            shanchu = (TextView) view.findViewById(R.id.shanchu);
            commodity_name = (TextView) view.findViewById(R.id.commodity_name);
            tvCount = (TextView) view.findViewById(R.id.count);
            tvMinus = (TextView) view.findViewById(R.id.tvMinus);
            tvAdd = (TextView) view.findViewById(R.id.tvAdd);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            item_checkBox = (CheckBox) view.findViewById(R.id.item_checkBox);
            mReplayRelativeLayout = (LinearLayout) view.findViewById(R.id.mReplayRelativeLayout);
        }
    }
    /**
     * Callback to the screen hosting the cart. onClick carries the new checkbox state. onPlusClick
     * is called after every local quantity change, decreases included.
     */
    public interface OnCheckBoxClickListener {
        //商品选中状态改变
        void onClick(boolean isChecked);
        //商品数量改变，刷新价格
        void onPlusClick();
        //商品数量减少
        void onMinusClick();
    }

    //点击商品数量时弹出数字键盘
    private void showPopupWindow(final String stoken, final String cartid, final TextView  et_goodsnum, final int pt, final TextView tv_price, final DecimalFormat df) {
        //获取屏幕信息
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Builds a full-screen, focusable popup with a 12-key pad. Typed digits collect in tvnum
        // and the edit field. Confirm checks the purchase limit and the stock, then posts the new
        // count. Only after the server accepts it are the row's count, bean and price updated.
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        //加载布局
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_addnum, null);
        // Width and height come from the screen metrics, so the popup covers the whole display.
        // Focusable lets it take input ahead of the list.
        final PopupWindow popupWindow = new PopupWindow(contentView, width, height, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        // Grid positions map to keys as follows: 0–8 are digits 1–9, 9 is cancel, 10 is 0 and 11
        // is confirm. The switch below relies on this order.
        String[] gv_str = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "取消", "0", "确定"};
        LinearLayout ll_bg = (LinearLayout) contentView.findViewById(R.id.ll_bg);
        // Background alpha 50 out of 255 gives a translucent backdrop over the cart screen.
        ll_bg.getBackground().setAlpha(50);
        // Tapping the backdrop discards the typed digits and closes the popup.
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvnum = "";
                popupWindow.dismiss();

            }
        });
        GridView gridView = (GridView) contentView.findViewById(R.id.gridview);
        GridViewSim adapter = new GridViewSim(context, gv_str);
        gridView.setAdapter(adapter);
        final EditText edit = (EditText) contentView.findViewById(R.id.edit);
        // Each popup starts with an empty field, whatever the row currently shows.
        edit.setText("");
        ImageView iv_del = (ImageView) contentView.findViewById(R.id.iv_del);
        // The delete icon clears the whole entry, not only the last digit.
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvnum = "";
                edit.setText(tvnum);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // A digit is appended only while tvnum has at most 2 characters, so
                        // entries stop at 3 digits: "12" becomes "123", and a fourth digit is
                        // ignored. The same rule applies to every digit key.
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
                        // Cancel discards the typed digits and closes the popup without any
                        // request.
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
                        // An empty entry just closes the popup. Otherwise the typed number must
                        // not exceed a non-zero purchase limit or a stock other than -1. With
                        // limit 5, 5 is sent and 6 is refused. Unlike the plus button, equality
                        // passes here.
                        tvnum = edit.getText().toString().trim();
                        if (tvnum.equals("")) {
                            popupWindow.dismiss();
                        }else if(Integer.valueOf(tvnum)>databean.get(pt).getPurchasing() && databean.get(pt).getPurchasing()!=0){
                            ToastUtil.showToastByThread(context, "本商品限购数目为:" + databean.get(pt).getPurchasing() + "件", Toast.LENGTH_SHORT);
                        } else if(Integer.valueOf(tvnum)>databean.get(pt).getGoodsStock() && databean.get(pt).getGoodsStock()!=-1){
                            ToastUtil.showToastByThread(context, "本商品库存数目为:" + databean.get(pt).getGoodsStock() + "件", Toast.LENGTH_SHORT);
                        } else {
                            // Sends the typed string as the new absolute count for the cart id
                            // captured when the popup opened.
                            OkHttpUtils.post()
                                    .url("https://203.0.113.10/newcaiba/index.php/home/index427/changeCartNum")
                                    .addParams("token", stoken)
                                    .addParams("cartId", cartid)
                                    .addParams("goodsNum", tvnum)
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onBefore(Request request) {
                                            super.onBefore(request);
                                            dialog = new LoadingDialog(context).setMessage("正在加载...");
                                            dialog.show();
                                        }
                                        @Override
                                        public void onAfter() {
                                            super.onAfter();
                                            dialog.dismiss();
                                        }
                                        @Override
                                        public void onError(Request request, Exception e) {
                                            // A failed request discards the entry and closes the
                                            // popup. The row is left unchanged.
                                            ToastUtil.showToastByThread(context,"访问失败", Toast.LENGTH_SHORT);
                                            dialog.dismiss();
                                            tvnum = "";
                                            popupWindow.dismiss();
                                        }
                                        @Override
                                        public void onResponse(String response) {
                                            final ChangeCartNum changeCartNum = JsonUtils.stringToObject(response, ChangeCartNum.class);
                                            if ((changeCartNum.getErrno() == 0)) {
                                                EventBus.getDefault().post("eventgocarnum");
                                                EventBus.getDefault().post("guesslike");
                                                // Compares the count still shown in the row with the
                                                // accepted value. All three branches write the new
                                                // count into the text, bean, subtotal and price,
                                                // then call onPlusClick. They differ only in how
                                                // mnum is adjusted.
                                                int number = Integer.valueOf(et_goodsnum.getText().toString());
                                                if (number == Integer.valueOf(tvnum)) {
                                                    MLog.i("1023gocat1", String.valueOf(mnum));
                                                    et_goodsnum.setText(tvnum);
                                                    double price = databean.get(pt).getPrice();
                                                    double sl = Double.valueOf(et_goodsnum.getText() + "");
                                                    databean.get(pt).setCartNum((int) sl);
                                                    databean.get(pt).setSubtotal(price * sl);
                                                    tv_price.setText("\uffe5" + df.format(price * sl));
                                                    listener.onPlusClick();

                                                } else if (number > Integer.valueOf(tvnum)) {
                                                    int number2 = Integer.valueOf(tvnum);
                                                    // Decrease: mnum becomes mnum − old + new. For
                                                    // example, with mnum 5, 5 shown and 2 typed, mnum
                                                    // becomes 2.
                                                    mnum = mnum - number + number2;
                                                    et_goodsnum.setText(tvnum);
                                                    double price = databean.get(pt).getPrice();
                                                    double sl = Double.valueOf(et_goodsnum.getText() + "");
                                                    databean.get(pt).setCartNum((int) sl);
                                                    databean.get(pt).setSubtotal(price * sl);
                                                    tv_price.setText("\uffe5" + df.format(price * sl));
                                                    listener.onPlusClick();
                                                } else if (number < Integer.valueOf(tvnum)) {
                                                    // Increase: mnum grows by new − old. For example,
                                                    // with 3 shown and 7 typed, mnum grows by 4.
                                                    int k2 = Integer.valueOf(tvnum) - number;
                                                    mnum = mnum + k2;
                                                    et_goodsnum.setText(tvnum);
                                                    double price = databean.get(pt).getPrice();
                                                    double sl = Double.valueOf(et_goodsnum.getText() + "");
                                                    databean.get(pt).setCartNum((int) sl);
                                                    databean.get(pt).setSubtotal(price * sl);
                                                    tv_price.setText("\uffe5" + df.format(price * sl));
                                                    listener.onPlusClick();
                                                }
                                                // The popup closes only after an accepted change. A
                                                // rejection keeps it open with the typed value still
                                                // in tvnum.
                                                tvnum = "";
                                                popupWindow.dismiss();

                                            } else {
                                                // On rejection only "guesslike" is posted and the
                                                // server's message is shown. The row and bean keep
                                                // their previous count.
                                                EventBus.getDefault().post("guesslike");
                                                ToastUtil.showToastByThread(context, changeCartNum.getMessage(), Toast.LENGTH_SHORT);
                                            }

                                        }
                                    });
                        }
                        break;
                }
            }
        });
    }

}
