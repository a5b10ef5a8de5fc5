/*
 * Binds a list of goods entries to rows of a RecyclerView, and lets the user change a goods item's
 * cart quantity from its row. Each row shows the image (loaded through Glide), the name, the unit
 * and either the price or an audit placeholder. It also shows up to five activity tags, one for
 * each of the first five specs. A goods item with exactly one spec gets buy, plus and minus
 * buttons and a tappable count. These post an absolute quantity to the addToCart endpoint and, on
 * success, write the new count back into the shared data list and post "eventgocarnum" on the
 * default EventBus. A goods item with several specs gets one button that hands the whole spec list
 * to Utils.showPopupwindowManyNorm. The fields add_mnum, minus_mnum and tvnum are shared by every
 * row and every popup, so each request snapshots the values it needs before it goes out.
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

import com.bumptech.glide.Glide;
import com.callano.mall.R;
import com.callano.mall.activity.ProductDetailsActivity;
import com.callano.mall.entity.NewHotEntity;
import com.callano.mall.entity.Place;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.ToastUtil;
import com.callano.mall.utils.Utils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the caller's list by reference and mutates the cnum of a goods item's first spec in place
 * after successful cart calls, so the caller sees the updated counts without rebinding.
 */
public class CBGoodsAdapter extends RecyclerView.Adapter<CBGoodsAdapter.ViewHolder>{

    private Context context;
    private List<NewHotEntity.DataBean> data;
    /**
     * Passed unchanged as the fromWhere parameter of every addToCart request, and as the scartids
     * extra when opening the details screen.
     */
    private String scartids;
    /**
     * Scratch value for the plus button: it is reloaded from the spec's cnum on every click. The
     * keypad popup also shifts it by the difference between the old and new counts.
     */
    private int add_mnum;
    /**
     * Scratch value for the minus button, reloaded from cnum on every click, so its previous value
     * never matters.
     */
    private int minus_mnum;
    /**
     * Sent as the token parameter on every addToCart request made from this adapter.
     */
    private String token;
    /**
     * Compared with "0" on each bind and click; the value "0" replaces the price with 审核中 and
     * blocks the count popup and the plus button. It must not be null, because equals is called on
     * it directly.
     */
    private String isAudit;
    //弹窗中输入的数量值
    String tvnum = "";


    /**
     * Stores all arguments as given; none are checked, and getItemCount and onBindViewHolder fail
     * if data is null.
     */
    public CBGoodsAdapter(String isAudit,String token,Context context,List<NewHotEntity.DataBean> data,String scartids) {
        this.context=context;
        this.data=data;
        this.scartids=scartids;
        this.token=token;
        this.isAudit=isAudit;
    }




    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, because the RecyclerView attaches the row itself and
        // would reject a view that already has a parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_cb, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Loads the image asynchronously into the recycled ImageView; Glide replaces any pending
        // load for that view.
        Glide.with(context).load(data.get(position).getGoodsImg()).into(holder.iv_pic);
        holder.goodsname.setText(data.get(position).getGoodsName());
        holder.tv_goodsUnit.setText(data.get(position).getGoodsUnit());

        //隐藏市场价
        holder.tv_old_price.setVisibility(View.GONE);
        // When the account is in audit ("0"), the label 审核中 is shown instead of the price. Any
        // other value shows ¥ followed by the shop price, for example ¥12.5.
        if (isAudit.equals("0")){
            holder.shopPrice.setText("审核中");
        }else {
            holder.shopPrice.setText("¥" + data.get(position).getShopPrice());
        }


        /**
         * 每个规格的活动类型对应一个标签：
         *
         * 0：无活动
         * 1：秒杀
         * 2：特惠
         * 3：满赠
         * 4：品牌满赠
         * 5：满购
         */
        //无论什么多少规格都循环，其实就是一个规格的话，循环的结果还是一次
        //先全部隐藏：复用的行里本商品没有的规格的标签不再显示上一个商品的
        holder.tv_eventTags1.setVisibility(View.GONE);
        // All five tags are hidden before the loop, so a recycled row never keeps a tag from a
        // goods item with more specs. Example: the previous row had five specs and this one has
        // two, so tags 3 to 5 stay hidden.
        holder.tv_eventTags2.setVisibility(View.GONE);
        holder.tv_eventTags3.setVisibility(View.GONE);
        holder.tv_eventTags4.setVisibility(View.GONE);
        holder.tv_eventTags5.setVisibility(View.GONE);
        // Only indices 0 to 4 have a branch, so specs past the fifth get no tag. Example: spec
        // types [1, 0, 3] show 秒杀 on tag 1, hide tag 2, and show 满赠 on tag 3.
        for (int i = 0; i <data.get(position).getGuige().size() ; i++) {
            // Types 1 to 5 map to a label and make the tag visible; 0 and any value outside 1 to 5
            // hide it. The same mapping repeats below for tags 2 to 5.
            if (i==0){//第一个规格,活动类型
                    int huodongtype = data.get(position).getGuige().get(i).getHuodongtype();
                    if (huodongtype==0){
                        holder.tv_eventTags1.setVisibility(View.GONE);
                    }else if (huodongtype==1){
                        holder.tv_eventTags1.setVisibility(View.VISIBLE);
                        holder.tv_eventTags1.setText("秒杀");
                    }else if (huodongtype==2){
                        holder.tv_eventTags1.setVisibility(View.VISIBLE);
                        holder.tv_eventTags1.setText("特惠");
                    }else if (huodongtype==3){
                        holder.tv_eventTags1.setVisibility(View.VISIBLE);
                        holder.tv_eventTags1.setText("满赠");
                    }else if (huodongtype==4){
                        holder.tv_eventTags1.setVisibility(View.VISIBLE);
                        holder.tv_eventTags1.setText("品牌满赠");
                    }else if (huodongtype==5){
                        holder.tv_eventTags1.setVisibility(View.VISIBLE);
                        holder.tv_eventTags1.setText("满购");
                    }else {
                        holder.tv_eventTags1.setVisibility(View.GONE);
                    }
            }else if (i==1){//第二个规格,活动类型
                int huodongtype = data.get(position).getGuige().get(i).getHuodongtype();
                if (huodongtype==0){
                    holder.tv_eventTags2.setVisibility(View.GONE);
                }else if (huodongtype==1){
                    holder.tv_eventTags2.setVisibility(View.VISIBLE);
                    holder.tv_eventTags2.setText("秒杀");
                }else if (huodongtype==2){
                    holder.tv_eventTags2.setVisibility(View.VISIBLE);
                    holder.tv_eventTags2.setText("特惠");
                }else if (huodongtype==3){
                    holder.tv_eventTags2.setVisibility(View.VISIBLE);
                    holder.tv_eventTags2.setText("满赠");
                }else if (huodongtype==4){
                    holder.tv_eventTags2.setVisibility(View.VISIBLE);
                    holder.tv_eventTags2.setText("品牌满赠");
                }else if (huodongtype==5){
                    holder.tv_eventTags2.setVisibility(View.VISIBLE);
                    holder.tv_eventTags2.setText("满购");
                }else {
                    holder.tv_eventTags2.setVisibility(View.GONE);
                }
            }else if (i==2){//第三个规格,活动类型
                int huodongtype = data.get(position).getGuige().get(i).getHuodongtype();
                if (huodongtype==0){
                    holder.tv_eventTags3.setVisibility(View.GONE);
                }else if (huodongtype==1){
                    holder.tv_eventTags3.setVisibility(View.VISIBLE);
                    holder.tv_eventTags3.setText("秒杀");
                }else if (huodongtype==2){
                    holder.tv_eventTags3.setVisibility(View.VISIBLE);
                    holder.tv_eventTags3.setText("特惠");
                }else if (huodongtype==3){
                    holder.tv_eventTags3.setVisibility(View.VISIBLE);
                    holder.tv_eventTags3.setText("满赠");
                }else if (huodongtype==4){
                    holder.tv_eventTags3.setVisibility(View.VISIBLE);
                    holder.tv_eventTags3.setText("品牌满赠");
                }else if (huodongtype==5){
                    holder.tv_eventTags3.setVisibility(View.VISIBLE);
                    holder.tv_eventTags3.setText("满购");
                }else {
                    holder.tv_eventTags3.setVisibility(View.GONE);
                }
            }else if (i==3){//第四个规格,活动类型
                int huodongtype = data.get(position).getGuige().get(i).getHuodongtype();
                if (huodongtype==0){
                    holder.tv_eventTags4.setVisibility(View.GONE);
                }else if (huodongtype==1){
                    holder.tv_eventTags4.setVisibility(View.VISIBLE);
                    holder.tv_eventTags4.setText("秒杀");
                }else if (huodongtype==2){
                    holder.tv_eventTags4.setVisibility(View.VISIBLE);
                    holder.tv_eventTags4.setText("特惠");
                }else if (huodongtype==3){
                    holder.tv_eventTags4.setVisibility(View.VISIBLE);
                    holder.tv_eventTags4.setText("满赠");
                }else if (huodongtype==4){
                    holder.tv_eventTags4.setVisibility(View.VISIBLE);
                    holder.tv_eventTags4.setText("品牌满赠");
                }else if (huodongtype==5){
                    holder.tv_eventTags4.setVisibility(View.VISIBLE);
                    holder.tv_eventTags4.setText("满购");
                }else {
                    holder.tv_eventTags4.setVisibility(View.GONE);
                }
            }else if (i==4){//第五个规格,活动类型
                int huodongtype = data.get(position).getGuige().get(i).getHuodongtype();
                if (huodongtype==0){
                    holder.tv_eventTags5.setVisibility(View.GONE);
                }else if (huodongtype==1){
                    holder.tv_eventTags5.setVisibility(View.VISIBLE);
                    holder.tv_eventTags5.setText("秒杀");
                }else if (huodongtype==2){
                    holder.tv_eventTags5.setVisibility(View.VISIBLE);
                    holder.tv_eventTags5.setText("特惠");
                }else if (huodongtype==3){
                    holder.tv_eventTags5.setVisibility(View.VISIBLE);
                    holder.tv_eventTags5.setText("满赠");
                }else if (huodongtype==4){
                    holder.tv_eventTags5.setVisibility(View.VISIBLE);
                    holder.tv_eventTags5.setText("品牌满赠");
                }else if (huodongtype==5){
                    holder.tv_eventTags5.setVisibility(View.VISIBLE);
                    holder.tv_eventTags5.setText("满购");
                }else {
                    holder.tv_eventTags5.setVisibility(View.GONE);
                }

            }
        }

        //多规格对个数和隐藏显示控制不同。
        if (data.get(position).getGuige().size()==1){
            //单个规格展示的内容

            holder.tv_muchNorm.setVisibility(View.GONE);
            // Captured once at bind time so the plus-button callback can test the activity type
            // without reading the list again.
            int type = data.get(position).getGuige().get(0).getHuodongtype();
            //若已加入商品，就把计数工具显示出来
            if (data.get(position).getGuige().get(0).getCnum()<=0){
                // A count of zero or less shows only the buy icon. A positive count shows minus,
                // count and plus, and the plus button switches to the jia image.
                holder.iv_minus.setVisibility(View.GONE);
                holder.tv_count.setVisibility(View.GONE);
                holder.iv_add.setVisibility(View.VISIBLE);
                holder.iv_add.setBackgroundResource(R.mipmap.buy);
            }else {
                holder.iv_minus.setVisibility(View.VISIBLE);
                holder.tv_count.setVisibility(View.VISIBLE);
                holder.iv_add.setVisibility(View.VISIBLE);
                holder.iv_add.setBackgroundResource(R.mipmap.jia);
            }

            // Shown even when hidden, so the keypad popup can parse the current count from this
            // view; with cnum 0 it reads "0".
            holder.tv_count.setText(""+data.get(position).getGuige().get(0).getCnum());
            holder.tv_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击中间的数量，弹框动态的增加商品的数量
                    if (isAudit.equals("0")){
                        ToastUtil.showToastByThread(context, "账号审核中", Toast.LENGTH_SHORT);
                    }else {
                        // Passes the count view itself, so the popup can compare the typed number
                        // with the displayed one and update the view after the server accepts it.
                        showPopupWindow(""+data.get(position).getGuige().get(0).getHuodongtype(),data.get(position).getGoodsId(),holder.tv_count,position);
                    }
                }
            });
            // Sends cnum + 1 as the new total, not as a delta. Example: cnum 2 sends goodsNum 3.
            // The local cnum changes only after the server reports errno 0.
            holder.iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAudit.equals("0")){
                        ToastUtil.showToastByThread(context, "账号审核中", Toast.LENGTH_SHORT);
                    }else {
                        //把原有的加上加1
                        add_mnum = data.get(position).getGuige().get(0).getCnum();
                        add_mnum++;
                        // Snapshot of the shared field: add_mnum can be overwritten by a click on
                        // another row before this response arrives, but num cannot.
                        int num = add_mnum;
                        MLog.i("fromWhere", scartids);
                        MLog.i("goodsId", data.get(position).getGoodsId());
                        MLog.i("goodsNum", add_mnum + "");
                        MLog.i("type", data.get(position).getGuige().get(0).getHuodongtype() + "");
                        // Every cart change in this adapter goes to the same endpoint with flag
                        // "0" and the spec's unitId; only goodsNum and activityType vary.
                        OkHttpUtils.post()
                                .url("https://203.0.113.10/newcaiba/index.php/home/index427/addToCart")
                                .addParams("token", token)
                                .addParams("goodsId", data.get(position).getGoodsId())
                                .addParams("goodsNum", add_mnum + "")
                                .addParams("activityType", data.get(position).getGuige().get(0).getHuodongtype() + "")
                                .addParams("goodsSpecId", data.get(position).getGuige().get(0).getUnitId())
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
                                        // A response that does not parse is treated as null and
                                        // falls into the failure branch with the generic message.
                                        Place place = JsonUtils.stringToObject(response, Place.class);
                                        if (place != null && place.getErrno() == 0) {
                                            //发送eventbus告诉mainActivity去进行数量的刷新展示
                                            EventBus.getDefault().post("eventgocarnum");
                                            // Updates the view and then the model with the
                                            // snapshot, so the next plus click starts from the
                                            // confirmed count.
                                            holder.tv_count.setText(num + "");
                                            data.get(position).getGuige().get(0).setCnum(num);
                                            holder.tv_count.setVisibility(View.VISIBLE);
                                            holder.iv_minus.setVisibility(View.VISIBLE);
                                            holder.iv_add.setBackgroundResource(R.mipmap.jia);
                                            if ((type == 2 ||type==5)
                                                    &&(type == 1 || type == 2 || (type==5&&data.get(position).getGuige().get(0).getSk_goods_purchasing()!=0))) {
                                                // Warns exactly when the count first exceeds the
                                                // purchase limit by one. Example: a limit of 3 gives
                                                // buyTaday 4, so the toast shows on the click that
                                                // reaches 4 and not on later clicks.
                                                int buyTaday = data.get(position).getGuige().get(0).getSk_goods_purchasing() + 1;
                                                if (data.get(position).getGuige().get(0).getCnum() == buyTaday) {
                                                    ToastUtil.showToastByThread(context, "商品超出活动限购,超出部分将恢复原价!", Toast.LENGTH_SHORT);
                                                }
                                            }
                                        } else {
                                            // Shows the server's message when one was parsed and
                                            // restores the count from the unchanged model value.
                                            ToastUtil.showToastByThread(context, place != null ? place.getMessage() : "加入购物车失败!", Toast.LENGTH_SHORT);
                                            holder.tv_count.setText(data.get(position).getGuige().get(0).getCnum() + "");
                                        }
                                    }
                                });
                    }
                }
            });
            holder.iv_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends cnum - 1 as the new total. Example: cnum 3 sends goodsNum 2.
                    minus_mnum = data.get(position).getGuige().get(0).getCnum();
                    minus_mnum--;
                    // Snapshot taken for the same reason as on the plus button: minus_mnum is
                    // shared by every row.
                    int num = minus_mnum;
                    MLog.i("goodsId", data.get(position).getGoodsId());
                    MLog.i("goodsNum", minus_mnum + "");
                    MLog.i("type", data.get(position).getGuige().get(0).getHuodongtype() + "");
                    MLog.i("减号",minus_mnum+"");
                    // A result below 1 is never sent. Example: cnum 1 gives 0, so only the toast
                    // appears and the goods item has to be removed from the cart screen.
                    if (minus_mnum<1){
                        ToastUtil.showToastByThread(context, "请在购物车里删除商品", Toast.LENGTH_SHORT);
                    }else {
                        OkHttpUtils
                                .post()
                                .url("https://203.0.113.10/newcaiba/index.php/home/index427/addToCart")
                                .addParams("token", token)
                                .addParams("goodsId", data.get(position).getGoodsId())
                                .addParams("goodsNum", minus_mnum + "")
                                .addParams("activityType", data.get(position).getGuige().get(0).getHuodongtype() + "")
                                .addParams("goodsSpecId", data.get(position).getGuige().get(0).getUnitId())
                                .addParams("flag", "0")
                                .addParams("fromWhere", scartids)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        ToastUtil.showToastByThread(context, "加入购物车失败!", Toast.LENGTH_SHORT);
                                        MLog.i("添加商品", "访问失败");
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        MLog.i("response", response);
                                        Place place = JsonUtils.stringToObject(response, Place.class);
                                        if (place != null && place.getErrno() == 0) {
                                            //发送eventbus告诉mainActivity去进行数量的刷新展示
                                            EventBus.getDefault().post("eventgocarnum");

                                            // On success the view and the model both take the
                                            // decremented value. Failure leaves the model as it
                                            // was and redraws the old count.
                                            holder.tv_count.setText(num + "");
                                            data.get(position).getGuige().get(0).setCnum(num);

                                            holder.iv_minus.setVisibility(View.VISIBLE);
                                        } else {
                                            ToastUtil.showToastByThread(context, place != null ? place.getMessage() : "加入购物车失败!", Toast.LENGTH_SHORT);
                                            holder.tv_count.setText(data.get(position).getGuige().get(0).getCnum() + "");
                                        }
                                    }
                                });
                    }
                    if (data.get(position).getGuige().get(0).getCnum()< 0){
                        holder.iv_minus.setVisibility(View.GONE);
                        holder.tv_count.setVisibility(View.GONE);
                    }
                }
            });
        }else {
            //多规格展示的内容，直接展示多规格的按钮即可。
            holder.tv_muchNorm.setVisibility(View.VISIBLE);
            // Rows with several specs never show the inline counter. Quantities for them are
            // chosen in the spec popup instead.
            holder.iv_minus.setVisibility(View.GONE);
            holder.tv_count.setVisibility(View.GONE);
            holder.iv_add.setVisibility(View.GONE);
            holder.tv_muchNorm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击多规格，弹框规格选择
                    //先把多个规格的简称整合成list
                    List<String> guigeT = new ArrayList<>();
                    // Builds the spec names in list order, so index i of guigeT matches index i of
                    // the spec list passed alongside it.
                    for (int i = 0; i <data.get(position).getGuige().size() ; i++) {
                        guigeT.add(data.get(position).getGuige().get(i).getSpecification());
                    }
                    // Hands over the live spec list, the audit flag, the token and fromWhere, so
                    // the spec popup can make its own cart requests.
                    Utils.showPopupwindowManyNorm(context, data.get(position).getGoodsName(),guigeT,data.get(position).getGuige(),isAudit,scartids,token,data.get(position).getGoodsId());

                }
            });
        }
        // Tapping anywhere on the row opens the details screen for this goods item.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductDetailsActivity.class);
                // The goods id and scartids are forwarded as string extras; listnum is always "0"
                // from this adapter.
                intent.putExtra("goodsid",data.get(position).getGoodsId());
                intent.putExtra("listnum","0");
                intent.putExtra("scartids",scartids);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // One row per goods entry; the list must not be null.
        return data.size();
    }


    //弹出数字键盘输入商品数量
    private void showPopupWindow(final String type, final String goodsid,final TextView et_goodsnum, final int position) {

        // Reads the screen size so the popup can cover the whole display, with the dimmed backdrop
        // filling the area around the keypad.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm=new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int winw=dm.widthPixels;
        int winh=dm.heightPixels;

        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_addnum, null);
        // 创建PopupWindow对象
        final PopupWindow popupWindow = new PopupWindow(contentView, winw,
                winh, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        // 显示PopupWindow
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);

        // The switch below relies on this order: indices 0 to 8 are the digits 1 to 9, 9 is
        // cancel, 10 is the digit 0 and 11 is confirm.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "取消", "0", "确定"};
        LinearLayout ll_bg = (LinearLayout) contentView.findViewById(R.id.ll_bg);
        // Sets the backdrop alpha to 50 out of 255, so the list behind it stays visible through a
        // light dim.
        ll_bg.getBackground().setAlpha(50);
        // Tapping the dimmed area cancels the entry the same way as the cancel key: it clears the
        // shared buffer and closes the popup.
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvnum="";
                popupWindow.dismiss();
            }
        });


        GridView gridview = (GridView) contentView.findViewById(R.id.gridview);

        // GridViewSim is given the same key array, so grid positions line up with the switch
        // indices.
        gridview.setAdapter(new GridViewSim(context, keys));


        final EditText edit = (EditText) contentView.findViewById(R.id.edit);
        // The edit field starts empty on every opening; typed digits are appended to whatever the
        // field holds.
        edit.setText("");
        ImageView iv_del = (ImageView) contentView.findViewById(R.id.iv_del);
        // Clears the whole entry rather than the last digit.
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvnum="";
                edit.setText(tvnum);
            }
        });

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> a, View v, int index, long id) {

                // Each digit key appends to the field text and mirrors the result into tvnum, so
                // both always hold the same string.
                switch (index) {
                    case 0:
                        // The check runs before appending, so the entry stops at three digits.
                        // Trace: lengths 0, 1 and 2 pass the check and grow to 1, 2 and 3, and
                        // length 3 fails, so 999 is the largest value.
                        if (tvnum.length()<=2) {
                            tvnum = edit.getText().toString() + "1";
                            edit.setText(tvnum);
                        }
                        break;
                    case 1:
                        if (tvnum.length()<=2) {
                            tvnum = edit.getText().toString() + "2";
                            edit.setText(tvnum);
                        }
                        break;
                    case 2:
                        if (tvnum.length()<=2) {
                            tvnum = edit.getText().toString() + "3";
                            edit.setText(tvnum);
                        }
                        break;
                    case 3:
                        if (tvnum.length()<=2) {
                            tvnum = edit.getText().toString() + "4";
                            edit.setText(tvnum);
                        }
                        break;
                    case 4:
                        if (tvnum.length()<=2) {
                            tvnum = edit.getText().toString() + "5";
                            edit.setText(tvnum);
                        }
                        break;
                    case 5:
                        if (tvnum.length()<=2) {
                            tvnum = edit.getText().toString() + "6";
                            edit.setText(tvnum);
                        }
                        break;
                    case 6:
                        if (tvnum.length()<=2) {
                            tvnum = edit.getText().toString() + "7";
                            edit.setText(tvnum);
                        }
                        break;
                    case 7:
                        if (tvnum.length()<=2) {
                            tvnum = edit.getText().toString() + "8";
                            edit.setText(tvnum);
                        }
                        break;
                    case 8:
                        if (tvnum.length()<=2) {
                            tvnum = edit.getText().toString() + "9";
                            edit.setText(tvnum);
                        }
                        break;
                    case 9:
                        tvnum="";
                        popupWindow.dismiss();
                        break;
                    case 10:
                        if (tvnum.length()<=2) {
                            tvnum = edit.getText().toString() + "0";
                            edit.setText(tvnum);
                        }
                        break;
                    case 11:
                        // Reads the field rather than tvnum, so confirm acts on exactly what is
                        // displayed.
                        tvnum=edit.getText().toString().trim();

                        // An empty entry closes the popup without any request.
                        if (tvnum.equals("")){
                            popupWindow.dismiss();
                        }else {
                            // The typed number is sent as the new total for the first spec. The
                            // activity type comes from the string built at the call site.
                            OkHttpUtils
                                    .post()
                                    .url("https://203.0.113.10/newcaiba/index.php/home/index427/addToCart")
                                    .addParams("token",token)
                                    .addParams("goodsId",goodsid)
                                    .addParams("goodsNum",tvnum)
                                    .addParams("activityType",type)
                                    .addParams("goodsSpecId",data.get(position).getGuige().get(0).getUnitId())
                                    .addParams("flag","0")
                                    .addParams("fromWhere",scartids)
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Request request, Exception e) {
                                            ToastUtil.showToastByThread(context, "加入购物车失败!", Toast.LENGTH_SHORT);
                                            MLog.i("添加商品","访问失败");
                                            // Clears the shared buffer before closing, so the next
                                            // popup does not start with stale digits in tvnum.
                                            tvnum="";
                                            popupWindow.dismiss();
                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            MLog.i("response商品",response);
                                            Place place = JsonUtils.stringToObject(response, Place.class);
                                            if (place != null && place.getErrno() == 0) {
                                                EventBus.getDefault().post("eventgocarnum");
                                                //原有的商品数量和新增的商品数量，二者一比较，就知道是增加了还是减少了
                                                int mint = Integer.valueOf(et_goodsnum.getText().toString());
                                                // Both numbers are parsed as int. The count view
                                                // always holds a number written by this adapter, and
                                                // the entry holds only digits.
                                                int mtvnum = Integer.valueOf(tvnum);
                                                // All three branches set the view and cnum to the
                                                // typed value. They differ only in how add_mnum
                                                // moves: for example, a displayed 3 and a typed 7
                                                // add 4 to it, while a typed 1 subtracts 2.
                                                if (mint==Integer.valueOf(tvnum)){
                                                    //相同,新增的和原有的相同，既没有变多，也没有变少
                                                    MLog.i("1023gocat1",String.valueOf(add_mnum));
                                                    et_goodsnum.setText(tvnum);
                                                    data.get(position).getGuige().get(0).setCnum(Integer.valueOf(tvnum));
                                                }else if (mint>Integer.valueOf(tvnum)){
                                                    //输入的新增数量比原有的小
                                                    add_mnum=  add_mnum - mint + mtvnum;
                                                    et_goodsnum.setText(tvnum);
                                                    data.get(position).getGuige().get(0).setCnum(Integer.valueOf(tvnum));
                                                }else if (mint<Integer.valueOf(tvnum)){
                                                    //输入的新增数量比原有的大
                                                    add_mnum = add_mnum+Integer.valueOf(tvnum)-mint;

                                                    et_goodsnum.setText(tvnum);
                                                    data.get(position).getGuige().get(0).setCnum(Integer.valueOf(tvnum));
                                                }

                                                if ((Integer.valueOf(type)==1 ||Integer.valueOf(type)==2||Integer.valueOf(type)==5)
                                                        &&(Integer.valueOf(type) == 1 || Integer.valueOf(type) == 2 || (Integer.valueOf(type)==5&&data.get(position).getGuige().get(0).getSk_goods_purchasing()!=0))) {
                                                    // Here the toast shows when the new count is greater
                                                    // than the limit plus one. Example: a limit of 3
                                                    // gives buyTaday 4, so typing 5 warns and typing 4
                                                    // does not.
                                                    int buyTaday = data.get(position).getGuige().get(0).getSk_goods_purchasing() + 1;
                                                    if (data.get(position).getGuige().get(0).getCnum()> buyTaday) {
                                                        ToastUtil.showToastByThread(context, "商品超出活动限购,超出部分将恢复原价!", Toast.LENGTH_SHORT);
                                                    }
                                                }

                                                // Reset on success as well, because tvnum is a field
                                                // shared by every popup this adapter opens.
                                                tvnum="";
                                                popupWindow.dismiss();
                                            } else {
                                                // On failure the count view and cnum keep their old
                                                // values; only the server message or the generic
                                                // text is shown.
                                                ToastUtil.showToastByThread(context, place != null ? place.getMessage() : "加入购物车失败!", Toast.LENGTH_SHORT);
                                                tvnum="";
                                                popupWindow.dismiss();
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



    /**
     * Looks up every child view once when a row is inflated; onBindViewHolder then only sets
     * values and listeners on these cached views.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView iv_pic;
        private TextView goodsname;
        private TextView tv_goodsUnit;
        private LinearLayout ll_item;
        private TextView shopPrice;
        private TextView tv_muchNorm;
        private ImageView iv_add;
        private ImageView iv_minus;
        private TextView tv_count;
        private TextView tv_old_price;
        private TextView tv_eventTags1;
        private TextView tv_eventTags2;
        private TextView tv_eventTags3;
        private TextView tv_eventTags4;
        private TextView tv_eventTags5;
        public ViewHolder(View itemView) {
            super(itemView);
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            goodsname = (TextView) itemView.findViewById(R.id.tv_goodsName);
            // The unit text is bound to the view with id guige, not to one named after the unit.
            tv_goodsUnit = (TextView) itemView.findViewById(R.id.guige);
            tv_old_price = (TextView) itemView.findViewById(R.id.tv_old_price);
            shopPrice = (TextView) itemView.findViewById(R.id.tv_good_price);
            tv_eventTags1 = (TextView) itemView.findViewById(R.id.tv_eventTags1);
            tv_eventTags2 = (TextView) itemView.findViewById(R.id.tv_eventTags2);
            tv_eventTags3 = (TextView) itemView.findViewById(R.id.tv_eventTags3);
            tv_eventTags4 = (TextView) itemView.findViewById(R.id.tv_eventTags4);
            tv_eventTags5 = (TextView) itemView.findViewById(R.id.tv_eventTags5);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
            // Button shown in place of the counter for goods that have more than one spec.
            tv_muchNorm = (TextView) itemView.findViewById(R.id.tv_muchNorm);//多规格
            iv_add = (ImageView) itemView.findViewById(R.id.iv_add);
            iv_minus = (ImageView) itemView.findViewById(R.id.iv_minus);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);


        }
    }
}
