/*
 * Shows each packaging spec of one product as a list row. A row has a price, a promotion tag, an
 * optional member price and a cart quantity stepper, and every stepper change is sent to the
 * server cart. onBindViewHolder takes one of two nearly identical paths depending on ismember,
 * fills the row from the spec at that position, and attaches listeners. Those listeners post the
 * full target quantity to the cart endpoint and, once the server accepts, write the new count back
 * into the shared list. Tapping the count opens showPopupWindow, a numeric keypad that sends a
 * typed quantity through the same endpoint. Product id, token, audit state, stock and cart ids
 * live in constructor-set fields shared by every row; only the spec, its unit id and its promotion
 * type vary per row.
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

public class GoodsNormAdapter extends RecyclerView.Adapter<GoodsNormAdapter.ViewHolder>{
    /**
     * Source of the layout inflater, the window service and every toast, and the context used to
     * start the detail screen.
     */
    private Context context;
    /**
     * Specs in display order. The adapter changes each spec's cnum in place after an accepted cart
     * change, so whoever holds this list sees the current cart quantities.
     */
    private List<Goods.DataBean.GuigeBean> list;
    /**
     * Audit state as a string. "0" means under review: prices read 审核中, and the add button and the
     * count tap only show a toast. It must not be null because binding calls equals on it.
     */
    private String isAudit;
    /**
     * One product id is sent with every cart, reminder and detail request, so all rows belong to
     * the same product.
     */
    private String GoodsId;
    /**
     * Quantity requested by the latest + press on any row. The keypad also shifts it by the
     * difference between the old and the new count.
     */
    private int add_mnum;
    /**
     * Quantity requested by the latest minus press on any row.
     */
    private int minus_mnum;
    /**
     * Digits typed in the keypad. It is a field so the grid listener can extend it. Every close
     * path resets it to "" because the three-digit guard reads its length, and a leftover value
     * would block typing in the next popup.
     */
    String tvnum="" ;
    /**
     * Session token sent with every request.
     */
    private String token;
    /**
     * Product name sent with the click record when any row is tapped.
     */
    private String sgoodsName;
    /**
     * 0 selects the plain layout with the member price row hidden; any other value selects the
     * member layout.
     */
    private int ismember;
    /**
     * Stock for the whole product. 0 replaces the stepper with an arrival-reminder button on every
     * row.
     */
    private int GoodsStock;
    /**
     * Cart ids, sent as fromWhere with each cart request and forwarded to the detail screen.
     */
    private String scartids;

    /**
     * Only stores the arguments; nothing is checked or copied here.
     */
    public GoodsNormAdapter(Context context,List<Goods.DataBean.GuigeBean> list,String isAudit,
                            String goodsId,String token,String sgoodsName,int ismember,int GoodsStock,String scartids) {
        this.context=context;
        this.list=list;
        this.isAudit=isAudit;
        this.GoodsId=goodsId;
        this.token=token;
        this.sgoodsName=sgoodsName;
        this.ismember=ismember;
        this.GoodsStock=GoodsStock;
        this.scartids=scartids;
    }

    /**
     * Inflates item_norm_goods with the parent for layout params but without attaching it, as
     * RecyclerView requires. The holder looks up all row views once, so binding does no view
     * lookups.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建ViewHolder,返回每一项的布局
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_norm_goods,parent,false);
        return new ViewHolder(v);
    }
    /**
     * Every listener created here captures position and reads and writes the spec at that index.
     * The two branches share the same stepper logic and differ only in the member price row and in
     * how type 0 is tagged.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        //数据的绑定
        if(ismember==0){
            // Non-member path: the member price row stays hidden for every row.
            holder.ll_member.setVisibility(View.GONE);
            // A row tap fires a click record and opens the detail screen straight away. Navigation
            // does not wait for the record; a failed record only shows a network toast.
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name comes from the adapter, so every row records the same product name
                    // whichever spec was tapped.
                    final String name=sgoodsName;
                    MLog.i("name--ll_item",name);
                    OkHttpUtils.post()
                            .url("https://203.0.113.10/newcaiba/index.php/home/index427/clickrRecord")
                            .addParams("token",token)
                            .addParams("name",name)  //商品名称
                            .addParams("type","1")  //1是商品
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    ToastUtil.showToastByThread(context,"网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                                }

                                @Override
                                public void onResponse(String response) {
                                    MLog.i("click---onResponse",response);
                                }
                            });
                    // listnum carries the tapped row index as a string; tapping the third row
                    // sends "2".
                    Intent intent=new Intent(context,ProductDetailsActivity.class);
                    intent.putExtra("goodsid",GoodsId);
                    intent.putExtra("listnum",String.valueOf(position));
                    intent.putExtra("scartids",scartids);
                    context.startActivity(intent);
                }
            });
            // The unit is shown after a slash: a unit name of 箱 is shown as "/箱".
            holder.tv_guige.setText(list.get(position).getSpecification());
            holder.tv_danjia.setText("/"+list.get(position).getUnitName());
            // The spec's promotion type is stored as a string and parsed here. A non-numeric value
            // throws NumberFormatException and the row fails to bind. The parsed value picks the
            // price shown and is also read by the + listener's limit check.
            int type=Integer.valueOf(list.get(position).getHuodongtype());
            // Under review only the price text is replaced; the promotion chain runs only for
            // approved accounts.
            if(isAudit.equals("0")){
                //审核中
                holder.tv_good_price.setText("审核中");
            }else {
                //已经审核
                if(type==0){
                    // 0是原价
                    holder.tv_huodong.setText("");
                    // Each branch sets the tag text, the tag background and the full-purchase text
                    // visibility, because holders are reused and a row must not keep another row's
                    // tag.
                    holder.tv_huodong.setBackgroundResource(R.color.white);
                    // Types 0, 3 and 4, and any unknown value, show the regular price. Types 1, 2
                    // and 5 show the activity price.
                    holder.tv_good_price.setText(list.get(position).getPrice());
                    holder.tv_full_text.setVisibility(View.GONE);
                }else if(type==1){
                    //1是秒杀
                    holder.tv_huodong.setText("秒杀");
                    holder.tv_huodong.setBackgroundResource(R.drawable.shape_red);
                    // setPadding takes pixels, so the red tag gets 10px of side room on any screen
                    // density.
                    holder.tv_huodong.setPadding(10,0,10,0);
                    // A flash sale shows the activity price from getSk_goods_price instead of the
                    // regular price.
                    holder.tv_good_price.setText(list.get(position).getSk_goods_price());
                    holder.tv_full_text.setVisibility(View.GONE);
                }else if(type==2){
                    //特惠
                    holder.tv_huodong.setText("特惠");
                    holder.tv_huodong.setBackgroundResource(R.drawable.shape_red);
                    holder.tv_huodong.setPadding(10,0,10,0);
                    holder.tv_good_price.setText(list.get(position).getSk_goods_price());
                    holder.tv_full_text.setVisibility(View.GONE);
                }else if (type==3){
                    //满赠
                    holder.tv_huodong.setText("满赠");
                    holder.tv_huodong.setBackgroundResource(R.drawable.shape_red);
                    holder.tv_huodong.setPadding(10,0,10,0);
                    holder.tv_good_price.setText(list.get(position).getPrice());
                    holder.tv_full_text.setVisibility(View.GONE);
                }else if (type==4){
                    //品牌满赠
                    holder.tv_huodong.setText("品牌满赠");
                    holder.tv_huodong.setBackgroundResource(R.drawable.shape_red);
                    holder.tv_huodong.setPadding(10,0,10,0);
                    holder.tv_good_price.setText(list.get(position).getPrice());
                    holder.tv_full_text.setVisibility(View.GONE);
                }else if (type==5){
                    //满购
                    holder.tv_huodong.setText("满购");
                    holder.tv_huodong.setBackgroundResource(R.drawable.shape_red);
                    holder.tv_huodong.setPadding(10,0,10,0);
                    holder.tv_good_price.setText(list.get(position).getSk_goods_price());
                    // Only type 5 shows the extra full-purchase text from getFullchars; every
                    // other branch hides that view.
                    holder.tv_full_text.setVisibility(View.VISIBLE);
                    holder.tv_full_text.setText(list.get(position).getFullchars());
                }else {
                    // Values outside 0 to 5 fall back to a blank white tag and the regular price,
                    // the same as type 0.
                    holder.tv_huodong.setText("");
                    holder.tv_huodong.setBackgroundResource(R.color.white);
                    holder.tv_good_price.setText(list.get(position).getPrice());
                    holder.tv_full_text.setVisibility(View.GONE);
                }
            }
            //设置购物车
            if (GoodsStock==0){
                holder.iv_minus.setVisibility(View.GONE);
                holder.tv_count.setVisibility(View.GONE);
                holder.iv_add.setVisibility(View.GONE);
                holder.tv_remind.setVisibility(View.VISIBLE);
                holder.tv_remind.setText("到货提醒");
                holder.tv_remind.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Registers an arrival notice. The success toast appears for any response
                        // body because errno is not checked, and a failed request shows nothing
                        // because onError is empty.
                        OkHttpUtils.post()
                                .url("https://203.0.113.10/newcaiba/index.php/home/index427/comeon")
                                .addParams("token",token)
                                .addParams("goodsId",GoodsId)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onResponse(String response) {
                                        MLog.i("到货提醒",response);
                                        ToastUtil.showCenterToastByThread(context, "如果到货会在第一时间通知您!", Toast.LENGTH_SHORT);
                                    }

                                    @Override
                                    public void onError(Request request, Exception e) {
                                    }
                                });

                    }
                });
            }else {
                // In stock: a count of zero or less shows only the add button with the go-to-cart
                // image; a positive count shows minus, count and the plus image.
                holder.tv_remind.setVisibility(View.GONE);
                if (list.get(position).getCnum()<=0){
                    //当商品数量为0的时候，隐藏减号和数量
                    holder.iv_minus.setVisibility(View.GONE);
                    holder.tv_count.setVisibility(View.GONE);
                    holder.iv_add.setBackgroundResource(R.mipmap.gocar_bt);
                }else {
                    holder.iv_minus.setVisibility(View.VISIBLE);
                    holder.tv_count.setVisibility(View.VISIBLE);
                    holder.iv_add.setBackgroundResource(R.mipmap.jiahao);
                }
            }
            // The count text is set even when the view is hidden, because showPopupWindow later
            // parses this text as an integer and needs the bound count.
            holder.tv_count.setText(""+list.get(position).getCnum());
            // Opens the keypad unless under review. The keypad receives the raw type string and
            // this row's count view so it can update the row in place.
            holder.tv_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isAudit.equals("0")) {
                        ToastUtil.showToastByThread(context, "账号审核中", Toast.LENGTH_SHORT);
                    }else{
                       showPopupWindow(list.get(position).getHuodongtype(),GoodsId,holder.tv_count,position);
                    }

                }
            });
            holder.iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isAudit.equals("0")) {
                        ToastUtil.showToastByThread(context, "账号审核中", Toast.LENGTH_SHORT);
                    }else{
                        // The request carries the absolute new quantity, not an increment: a spec
                        // with cnum 3 sends goodsNum "4".
                        add_mnum=list.get(position).getCnum();
                        add_mnum=add_mnum+1;
                        // A final local copy, because the callback runs after this click returns
                        // and stores this value in the list.
                        final int num=add_mnum;
                        MLog.i("goodsId",GoodsId);
                        MLog.i("fromWhere",scartids);
                        MLog.i("goodsNum",""+add_mnum);
                        MLog.i("type",list.get(position).getHuodongtype());
                        //使用okhttputils加入购物车
                        OkHttpUtils.post()
                                .url("https://203.0.113.10/newcaiba/index.php/home/index427/addToCart")
                                .addParams("token",token)  //token
                                .addParams("goodsId",GoodsId)  //商品ID
                                .addParams("goodsNum",""+add_mnum)  //商品数量
                                .addParams("activityType",list.get(position).getHuodongtype())  //活动类型
                                .addParams("goodsSpecId",list.get(position).getUnitId())  //商品属性id
                                .addParams("flag","0")   // “0”代表加入购物车，不是立即购买
                                .addParams("fromWhere",scartids) //如果是从购物车过来的传购物车的ids
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        ToastUtil.showToastByThread(context, "加入购物车失败!", Toast.LENGTH_SHORT);
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        MLog.i("response",response);
                                        // Only errno and message are read from the reply; errno 0
                                        // means the server accepted the quantity.
                                        Place place= JsonUtils.stringToObject(response, Place.class);
                                        if (place.getErrno()==0){
                                            // Only on success, a String event goes to the default
                                            // EventBus, so any subscriber for String events learns
                                            // the cart changed.
                                            EventBus.getDefault().post("eventgocarnum");   //发送购物车点击事件
                                            holder.tv_count.setText(""+add_mnum);
                                            // The list changes only after the server accepts, so a
                                            // rejected add leaves cnum as it was and the next
                                            // press asks for the same target again.
                                            list.get(position).setCnum(num);
                                            // The first add from zero reveals the minus button and
                                            // count and swaps the add image from the cart icon to
                                            // the plus sign.
                                            holder.tv_count.setVisibility(View.VISIBLE);
                                            holder.iv_minus.setVisibility(View.VISIBLE);
                                            holder.iv_add.setBackgroundResource(R.mipmap.jiahao);
                                            // For type 2 with purchase limit L, limit is L+1, and
                                            // the warning appears only when the count lands
                                            // exactly on it: with L of 5, reaching 6 warns and
                                            // reaching 7 does not.
                                            if (type==2&&list.get(position).getSk_goods_purchasing()!=0){
                                                //特惠
                                                int limit=list.get(position).getSk_goods_purchasing()+1;
                                                if (list.get(position).getCnum()==limit){
                                                    ToastUtil.showToastByThread(context,"商品超出活动限购,超出部分将恢复原价!", Toast.LENGTH_SHORT);
                                                }
                                            }
                                        }else {
                                            // On rejection the server's message is shown and the
                                            // count text is restored from the unchanged list
                                            // value.
                                            ToastUtil.showToastByThread(context,place.getMessage(), Toast.LENGTH_SHORT);
                                            holder.tv_count.setText(""+list.get(position).getCnum());
                                        }
                                    }
                                });
                    }
                }
            });
            holder.iv_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 减号先判断加入购物车成功后再减
                    minus_mnum=list.get(position).getCnum();
                    minus_mnum=minus_mnum-1;
                    final int num=minus_mnum;
                    MLog.i("goodsId",GoodsId);
                    MLog.i("goodsNum",""+minus_mnum);
                    MLog.i("type",list.get(position).getHuodongtype());
                    MLog.i("减号",String.valueOf(minus_mnum));
                    // A target below 1 sends nothing. Going from 1 to 0 only shows a toast
                    // pointing to the cart, so this stepper never removes a spec from the cart.
                    if(minus_mnum<1){
                        ToastUtil.showToastByThread(context, "请在购物车里删除商品", Toast.LENGTH_SHORT);
                    }else {
                        //使用okhttputils加入购物车
                        OkHttpUtils.post()
                                .url("https://203.0.113.10/newcaiba/index.php/home/index427/addToCart")
                                .addParams("token",token)  //token
                                .addParams("goodsId",GoodsId)  //商品ID
                                .addParams("goodsNum",""+minus_mnum)  //商品数量
                                .addParams("activityType",list.get(position).getHuodongtype())  //活动类型
                                .addParams("goodsSpecId",list.get(position).getUnitId())  //商品属性id
                                .addParams("flag","0")   // “0”代表加入购物车，不是立即购买
                                .addParams("fromWhere",scartids) //如果是从购物车过来的传购物车的ids
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        ToastUtil.showToastByThread(context, "加入购物车失败!", Toast.LENGTH_SHORT);
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        MLog.i("response",response);
                                        Place place= JsonUtils.stringToObject(response, Place.class);
                                        if (place.getErrno()==0){
                                            EventBus.getDefault().post("eventgocarnum");   //发送购物车点击事件
                                            // On success the target is at least 1, so minus and
                                            // count stay visible.
                                            holder.tv_count.setText(""+minus_mnum);
                                            list.get(position).setCnum(num);
                                            holder.iv_minus.setVisibility(View.VISIBLE);
                                        }else {
                                            ToastUtil.showToastByThread(context,place.getMessage(), Toast.LENGTH_SHORT);
                                            holder.tv_count.setText(""+list.get(position).getCnum());
                                        }

                                    }
                                });
                    }
                    // Runs as soon as the request is queued, before any reply, so it sees the
                    // count from before this press. It only acts if the list already held a
                    // negative count.
                    if(list.get(position).getCnum()<0){
                        holder.iv_minus.setVisibility(View.GONE);
                        holder.tv_count.setVisibility(View.GONE);
                    }
                }
            });
        }else {
            // Member path: the row tap does the same click record and navigation as the non-member
            // path.
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String name=sgoodsName;
                    MLog.i("name--ll_item",name);
                    OkHttpUtils.post()
                            .url("https://203.0.113.10/newcaiba/index.php/home/index427/clickrRecord")
                            .addParams("token",token)
                            .addParams("name",name)  //商品名称
                            .addParams("type","1")  //1是商品
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    ToastUtil.showToastByThread(context,"网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                                }

                                @Override
                                public void onResponse(String response) {
                                    MLog.i("click---onResponse",response);
                                }
                            });
                    Intent intent=new Intent(context,ProductDetailsActivity.class);
                    intent.putExtra("goodsid",GoodsId);
                    intent.putExtra("listnum",String.valueOf(position));
                    intent.putExtra("scartids",scartids);
                    context.startActivity(intent);
                }
            });
            // Spec and unit text are filled the same way as in the non-member path.
            holder.tv_guige.setText(list.get(position).getSpecification());
            holder.tv_danjia.setText("/"+list.get(position).getUnitName());
            // Same parse as in the non-member path; a non-numeric type string throws here too.
            int type=Integer.valueOf(list.get(position).getHuodongtype());
            if(isAudit.equals("0")){
                //审核中
                holder.tv_good_price.setText("审核中");
                // The member row shows only when the two price strings differ. The comparison is
                // on exact text, so "10" and "10.00" count as different and the member row
                // appears. getPrice must not return null.
                if (list.get(position).getPrice().equals(list.get(position).getMemberPrice())){
                    //原价与会员价一致时隐藏会员价
                    holder.ll_member.setVisibility(View.GONE);
                }else {
                    holder.ll_member.setVisibility(View.VISIBLE);
                    // Under review the member price also reads 审核中, but the unit and the 会员 tag
                    // are still shown.
                    holder.tv_member_price.setText("审核中");
                    holder.tv_member_danjia.setText("/"+list.get(position).getUnitName());
                    holder.tv_huiyuan.setText("会员");
                    holder.tv_huiyuan.setBackgroundResource(R.drawable.shape_red);
                    holder.tv_huiyuan.setPadding(10,0,10,0);
                }
                // Type 0 gets the gray 原价 tag only when a member price is shown. Type 0 with equal
                // prices skips every later branch and ends in the final else with a blank white
                // tag.
                if(type==0&&!list.get(position).getPrice().equals(list.get(position).getMemberPrice())){
                    // 0是原价
                    holder.tv_huodong.setText("原价");
                    holder.tv_huodong.setBackgroundResource(R.drawable.shape_gray_h);
                    holder.tv_huodong.setPadding(10,0,10,0);
                    holder.tv_full_text.setVisibility(View.GONE);
                }else if(type==1){
                    //1是秒杀
                    holder.tv_huodong.setText("秒杀");
                    holder.tv_huodong.setBackgroundResource(R.drawable.shape_red);
                    holder.tv_huodong.setPadding(10,0,10,0);
                    holder.tv_full_text.setVisibility(View.GONE);
                }else if(type==2){
                    //特惠
                    holder.tv_huodong.setText("特惠");
                    holder.tv_huodong.setBackgroundResource(R.drawable.shape_red);
                    holder.tv_huodong.setPadding(10,0,10,0);
                    holder.tv_full_text.setVisibility(View.GONE);
                }else if (type==3){
                    //满赠
                    holder.tv_huodong.setText("满赠");
                    holder.tv_huodong.setBackgroundResource(R.drawable.shape_red);
                    holder.tv_huodong.setPadding(10,0,10,0);
                    holder.tv_full_text.setVisibility(View.GONE);
                }else if (type==4){
                    //品牌满赠
                    holder.tv_huodong.setText("品牌满赠");
                    holder.tv_huodong.setBackgroundResource(R.drawable.shape_red);
                    holder.tv_huodong.setPadding(10,0,10,0);
                    holder.tv_full_text.setVisibility(View.GONE);
                }else if (type==5){
                    //满购
                    holder.tv_huodong.setText("满购");
                    holder.tv_huodong.setBackgroundResource(R.drawable.shape_red);
                    holder.tv_huodong.setPadding(10,0,10,0);
                    holder.tv_full_text.setVisibility(View.VISIBLE);
                    holder.tv_full_text.setText(list.get(position).getFullchars());
                }else {
                    // Also reached by type 0 when price and member price match, not only by
                    // unknown types.
                    holder.tv_huodong.setText("");
                    holder.tv_huodong.setBackgroundResource(R.color.white);
                    holder.tv_full_text.setVisibility(View.GONE);
                }
            }else {
                //已经审核
                if (list.get(position).getPrice().equals(list.get(position).getMemberPrice())){
                    //原价与会员价一致时隐藏会员价
                    holder.ll_member.setVisibility(View.GONE);
                }else {
                    // Approved accounts get the same show-or-hide rule, now with the real member
                    // price.
                    holder.ll_member.setVisibility(View.VISIBLE);
                    holder.tv_member_price.setText(list.get(position).getMemberPrice());
                    holder.tv_member_danjia.setText("/"+list.get(position).getUnitName());
                    holder.tv_huiyuan.setText("会员");
                    holder.tv_huiyuan.setBackgroundResource(R.drawable.shape_red);
                    holder.tv_huiyuan.setPadding(10,0,10,0);
                }
                // The tag rule matches the branch above. The price rule matches the non-member
                // path: activity price for 1, 2 and 5, regular price otherwise.
                if(type==0&&!list.get(position).getPrice().equals(list.get(position).getMemberPrice())){
                    // 0是原价
                    holder.tv_huodong.setText("原价");
                    holder.tv_huodong.setBackgroundResource(R.drawable.shape_gray_h);
                    holder.tv_huodong.setPadding(10,0,10,0);
                    holder.tv_good_price.setText(list.get(position).getPrice());
                    holder.tv_full_text.setVisibility(View.GONE);
                }else if(type==1){
                    //1是秒杀
                    holder.tv_huodong.setText("秒杀");
                    holder.tv_huodong.setBackgroundResource(R.drawable.shape_red);
                    holder.tv_huodong.setPadding(10,0,10,0);
                    holder.tv_good_price.setText(list.get(position).getSk_goods_price());
                    holder.tv_full_text.setVisibility(View.GONE);
                }else if(type==2){
                    //特惠
                    holder.tv_huodong.setText("特惠");
                    holder.tv_huodong.setBackgroundResource(R.drawable.shape_red);
                    holder.tv_huodong.setPadding(10,0,10,0);
                    holder.tv_good_price.setText(list.get(position).getSk_goods_price());
                    holder.tv_full_text.setVisibility(View.GONE);
                }else if (type==3){
                    //满赠
                    holder.tv_huodong.setText("满赠");
                    holder.tv_huodong.setBackgroundResource(R.drawable.shape_red);
                    holder.tv_huodong.setPadding(10,0,10,0);
                    holder.tv_good_price.setText(list.get(position).getPrice());
                    holder.tv_full_text.setVisibility(View.GONE);
                }else if (type==4){
                    //品牌满赠
                    holder.tv_huodong.setText("品牌满赠");
                    holder.tv_huodong.setBackgroundResource(R.drawable.shape_red);
                    holder.tv_huodong.setPadding(10,0,10,0);
                    holder.tv_good_price.setText(list.get(position).getPrice());
                    holder.tv_full_text.setVisibility(View.GONE);
                }else if (type==5){
                    //满购
                    holder.tv_huodong.setText("满购");
                    holder.tv_huodong.setBackgroundResource(R.drawable.shape_red);
                    holder.tv_huodong.setPadding(10,0,10,0);
                    holder.tv_good_price.setText(list.get(position).getSk_goods_price());
                    holder.tv_full_text.setVisibility(View.VISIBLE);
                    holder.tv_full_text.setText(list.get(position).getFullchars());
                }else {
                    holder.tv_huodong.setText("");
                    holder.tv_huodong.setBackgroundResource(R.color.white);
                    holder.tv_good_price.setText(list.get(position).getPrice());
                    holder.tv_full_text.setVisibility(View.GONE);
                }
            }

            //设置购物车
            if (GoodsStock==0){
                // Out of stock hides the stepper for every row, exactly as in the non-member path.
                holder.iv_minus.setVisibility(View.GONE);
                holder.tv_count.setVisibility(View.GONE);
                holder.iv_add.setVisibility(View.GONE);
                holder.tv_remind.setVisibility(View.VISIBLE);
                holder.tv_remind.setText("到货提醒");
                holder.tv_remind.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The same arrival-notice request; errors stay silent and any reply shows
                        // the toast.
                        OkHttpUtils.post()
                                .url("https://203.0.113.10/newcaiba/index.php/home/index427/comeon")
                                .addParams("token",token)
                                .addParams("goodsId",GoodsId)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onResponse(String response) {
                                        MLog.i("到货提醒",response);
                                        ToastUtil.showCenterToastByThread(context, "如果到货会在第一时间通知您!", Toast.LENGTH_SHORT);
                                    }

                                    @Override
                                    public void onError(Request request, Exception e) {
                                    }
                                });

                    }
                });
            }else {
                // A count of zero or less shows only the cart-icon add button; a positive count
                // shows the full stepper.
                holder.tv_remind.setVisibility(View.GONE);
                if (list.get(position).getCnum()<=0){
                    //当商品数量为0的时候，隐藏减号和数量
                    holder.iv_minus.setVisibility(View.GONE);
                    holder.tv_count.setVisibility(View.GONE);
                    holder.iv_add.setBackgroundResource(R.mipmap.gocar_bt);
                }else {
                    holder.iv_minus.setVisibility(View.VISIBLE);
                    holder.tv_count.setVisibility(View.VISIBLE);
                    holder.iv_add.setBackgroundResource(R.mipmap.jiahao);
                }
            }
            // Kept numeric because the keypad parses this text when its request succeeds.
            holder.tv_count.setText(""+list.get(position).getCnum());
            holder.tv_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Under review the keypad stays closed.
                    if(isAudit.equals("0")) {
                        ToastUtil.showToastByThread(context, "账号审核中", Toast.LENGTH_SHORT);
                    }else{
                        showPopupWindow(list.get(position).getHuodongtype(),GoodsId,holder.tv_count,position);
                    }

                }
            });
            holder.iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isAudit.equals("0")) {
                        ToastUtil.showToastByThread(context, "账号审核中", Toast.LENGTH_SHORT);
                    }else{
                        // Sends the absolute target: cnum 0 sends goodsNum "1".
                        add_mnum=list.get(position).getCnum();
                        add_mnum=add_mnum+1;
                        final int num=add_mnum;

                        MLog.i("goodsId",GoodsId);
                        MLog.i("goodsNum",""+add_mnum);
                        MLog.i("type",list.get(position).getHuodongtype());
                        //使用okhttputils加入购物车
                        OkHttpUtils.post()
                                .url("https://203.0.113.10/newcaiba/index.php/home/index427/addToCart")
                                .addParams("token",token)  //token
                                .addParams("goodsId",GoodsId)  //商品ID
                                .addParams("goodsNum",""+add_mnum)  //商品数量
                                .addParams("activityType",list.get(position).getHuodongtype())  //活动类型
                                .addParams("goodsSpecId",list.get(position).getUnitId())  //商品属性id
                                .addParams("flag","0")   // “0”代表加入购物车，不是立即购买
                                .addParams("fromWhere",scartids)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        ToastUtil.showToastByThread(context, "加入购物车失败!", Toast.LENGTH_SHORT);
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        MLog.i("response",response);
                                        Place place= JsonUtils.stringToObject(response, Place.class);
                                        // Success broadcasts the change and stores the local copy
                                        // in the list; failure restores the old count text.
                                        if (place.getErrno()==0){
                                            EventBus.getDefault().post("eventgocarnum");   //发送购物车点击事件
                                            holder.tv_count.setText(""+add_mnum);
                                            list.get(position).setCnum(num);
                                            holder.tv_count.setVisibility(View.VISIBLE);
                                            holder.iv_minus.setVisibility(View.VISIBLE);
                                            holder.iv_add.setBackgroundResource(R.mipmap.jiahao);
                                            // The same exact-match check: with L of 2, only
                                            // reaching a count of 3 warns.
                                            if (type==2&&list.get(position).getSk_goods_purchasing()!=0){
                                                //特惠
                                                int limit=list.get(position).getSk_goods_purchasing()+1;
                                                if (list.get(position).getCnum()==limit){
                                                    ToastUtil.showToastByThread(context,"商品超出活动限购,超出部分将恢复原价!", Toast.LENGTH_SHORT);
                                                }
                                            }
                                        }else {
                                            ToastUtil.showToastByThread(context,place.getMessage(), Toast.LENGTH_SHORT);
                                            holder.tv_count.setText(""+list.get(position).getCnum());
                                        }
                                    }
                                });
                    }
                }
            });
            holder.iv_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 减号先判断加入购物车成功后再减
                    minus_mnum=list.get(position).getCnum();
                    minus_mnum=minus_mnum-1;
                    final int num=minus_mnum;

                    MLog.i("goodsId",GoodsId);
                    MLog.i("goodsNum",""+minus_mnum);
                    MLog.i("type",list.get(position).getHuodongtype());
                    MLog.i("减号",String.valueOf(minus_mnum));
                    // A target of 0 or less is never sent; a count of 1 stays at 1 and the user is
                    // pointed to the cart.
                    if(minus_mnum<1){
                        ToastUtil.showToastByThread(context, "请在购物车里删除商品", Toast.LENGTH_SHORT);
                    }else {
                        //使用okhttputils加入购物车
                        OkHttpUtils.post()
                                .url("https://203.0.113.10/newcaiba/index.php/home/index427/addToCart")
                                .addParams("token",token)  //token
                                .addParams("goodsId",GoodsId)  //商品ID
                                .addParams("goodsNum",""+minus_mnum)  //商品数量
                                .addParams("activityType",list.get(position).getHuodongtype())  //活动类型
                                .addParams("goodsSpecId",list.get(position).getUnitId())  //商品属性id
                                .addParams("flag","0")   // “0”代表加入购物车，不是立即购买
                                .addParams("fromWhere",scartids)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        ToastUtil.showToastByThread(context, "加入购物车失败!", Toast.LENGTH_SHORT);
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        MLog.i("response",response);
                                        Place place= JsonUtils.stringToObject(response, Place.class);
                                        // The list takes the lower count only after the server
                                        // accepts it.
                                        if (place.getErrno()==0){
                                            EventBus.getDefault().post("eventgocarnum");   //发送购物车点击事件
                                            holder.tv_count.setText(""+minus_mnum);
                                            list.get(position).setCnum(num);
                                            holder.iv_minus.setVisibility(View.VISIBLE);
                                        }else {
                                            ToastUtil.showToastByThread(context,place.getMessage(), Toast.LENGTH_SHORT);
                                            holder.tv_count.setText(""+list.get(position).getCnum());
                                        }

                                    }
                                });
                    }
                    // Checked before the reply arrives, so it reads the count from before this
                    // press.
                    if(list.get(position).getCnum()<0){
                        holder.iv_minus.setVisibility(View.GONE);
                        holder.tv_count.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * One row per spec; the list must not be null.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }

    //弹框选择数量
    private void showPopupWindow(final String type, final String goodsid, final TextView et_goodsnum, final int position){
        // Opens a full-screen keypad popup and, on confirm, sends the typed number as the absolute
        // cart quantity for the spec at position. type and goodsid are the values passed in, and
        // et_goodsnum is that row's count view, updated in place on success.
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        //设置contentView
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_addnum, null);
        // Sized to the whole display and focusable, so touches outside the keypad land on the
        // dimmed backdrop instead of the list behind it.
        final PopupWindow popupWindow = new PopupWindow(contentView, width, height, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        // The switch below maps keys by index: 0 to 8 are digits 1 to 9, 9 is cancel, 10 is zero
        // and 11 is confirm. Reordering these labels means changing the cases too.
        String[] mitem = {"1","2","3",
                "4","5","6",
                "7","8","9",
                "取消","0","确定",
        };
        LinearLayout ll_bg= (LinearLayout) contentView.findViewById(R.id.ll_bg);
        // An alpha of 50 out of 255 makes the full-screen backdrop mostly transparent; tapping it
        // discards the digits and closes the popup, like cancel.
        ll_bg.getBackground().setAlpha(50);
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvnum="";
                popupWindow.dismiss();
            }
        });
        GridView gridView = (GridView) contentView.findViewById(R.id.gridview);
        // GridViewSim receives only the labels; click handling depends on the index alone.
        GridViewSim mAdapter = new GridViewSim(context, mitem);
        gridView.setAdapter(mAdapter);
        final EditText edit= (EditText) contentView.findViewById(R.id.edit);
        // The field starts empty each time the popup opens. tvnum is not cleared here and relies
        // on the previous popup's close path having reset it.
        edit.setText("");
        ImageView delnum= (ImageView) contentView.findViewById(R.id.iv_del);
        // Delete clears every digit, not just the last one.
        delnum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvnum="";
                edit.setText(tvnum);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> tadapter, View view, int i, long l) {

                // A digit is appended only while tvnum holds at most two characters, so at most
                // three digits fit: pressing 1, 2, 3 and 4 leaves "123".
                switch (i){
                    case 0:
                        //1
                        if (tvnum.length()<=2){
                            // The next value is built from what the field currently shows, not
                            // from tvnum.
                            tvnum=edit.getText().toString()+ "1";
                            edit.setText(tvnum);
                        }
                        break;
                    case 1:
                        //2
                        if (tvnum.length()<=2){
                            tvnum=edit.getText().toString()+ "2";
                            edit.setText(tvnum);
                        }
                        break;
                    case 2:
                        //3
                        if (tvnum.length()<=2){
                            tvnum=edit.getText().toString()+ "3";
                            edit.setText(tvnum);
                        }
                        break;
                    case 3:
                        //4
                        if (tvnum.length()<=2){
                            tvnum=edit.getText().toString()+ "4";
                            edit.setText(tvnum);
                        }
                        break;
                    case 4:
                        //5
                        if (tvnum.length()<=2){
                            tvnum=edit.getText().toString()+ "5";
                            edit.setText(tvnum);
                        }
                        break;
                    case 5:
                        //6
                        if (tvnum.length()<=2){
                            tvnum=edit.getText().toString()+ "6";
                            edit.setText(tvnum);
                        }
                        break;
                    case 6:
                        //7
                        if (tvnum.length()<=2){
                            tvnum=edit.getText().toString()+ "7";
                            edit.setText(tvnum);
                        }
                        break;
                    case 7:
                        //8
                        if (tvnum.length()<=2){
                            tvnum=edit.getText().toString()+ "8";
                            edit.setText(tvnum);
                        }
                        break;
                    case 8:
                        //9
                        if (tvnum.length()<=2){
                            tvnum=edit.getText().toString()+ "9";
                            edit.setText(tvnum);
                        }
                        break;
                    case 9:
                        //取消
                        tvnum="";
                        popupWindow.dismiss();
                        break;
                    case 10:
                        //0
                        if (tvnum.length()<=2){
                            // Zero appends like any digit, so leading zeros are kept: 0, 0, 7
                            // gives "007", which Integer.valueOf later reads as 7.
                            tvnum=edit.getText().toString()+ "0";
                            edit.setText(tvnum);
                        }
                        break;
                    case 11:
                        //ok
                        tvnum=edit.getText().toString().trim();
                        if(tvnum.equals("")){
                            popupWindow.dismiss();
                        }else{
                            // goodsSpecId still comes from the list at position, while goodsId and
                            // activityType are the values passed in.
                            MLog.i("数字",String.valueOf(position));
                            //使用okhttputils点击数字加入购物车
                            OkHttpUtils.post()
                                    .url("https://203.0.113.10/newcaiba/index.php/home/index427/addToCart")
                                    .addParams("token",token)  //token
                                    .addParams("goodsId",goodsid)  //商品ID
                                    .addParams("goodsNum",tvnum)  //商品数量
                                    .addParams("activityType",type)  //活动类型
                                    .addParams("goodsSpecId",list.get(position).getUnitId())  //商品属性id
                                    .addParams("flag","0")   // “0”代表加入购物车，不是立即购买
                                    .addParams("fromWhere",scartids)
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Request request, Exception e) {
                                            ToastUtil.showToastByThread(context, "加入购物车失败!", Toast.LENGTH_SHORT);
                                            // A network failure also clears the digits and closes,
                                            // so the next popup starts empty.
                                            tvnum="";
                                            popupWindow.dismiss();
                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            MLog.i("response商品",response);
                                            Place place= JsonUtils.stringToObject(response, Place.class);
                                            if (place.getErrno()==0){
                                                EventBus.getDefault().post("eventgocarnum");   //发送购物车点击事件
                                                // Reads the count shown before this change; the text
                                                // must be numeric or Integer.valueOf throws.
                                                int num=Integer.valueOf(et_goodsnum.getText().toString());
                                                // All three branches set the row text and the list
                                                // to the typed value; they differ only in how
                                                // add_mnum moves. Showing 3 and typing 10 adds 7,
                                                // showing 10 and typing 3 subtracts 7, and equal
                                                // counts leave it alone.
                                                if (num==Integer.valueOf(tvnum)){
                                                    MLog.i("1023gocat1",String.valueOf(add_mnum));
                                                    et_goodsnum.setText(tvnum);
                                                    list.get(position).setCnum(Integer.valueOf(tvnum));
                                                }else if(num>Integer.valueOf(tvnum)){
                                                    add_mnum=add_mnum-num+Integer.valueOf(tvnum);
                                                    et_goodsnum.setText(tvnum);
                                                    list.get(position).setCnum(Integer.valueOf(tvnum));
                                                }else if (num<Integer.valueOf(tvnum)){
                                                    add_mnum=add_mnum+Integer.valueOf(tvnum)-num;
                                                    et_goodsnum.setText(tvnum);
                                                    list.get(position).setCnum(Integer.valueOf(tvnum));
                                                }

                                                // && binds tighter than ||, so the warning applies
                                                // to every type 1 spec and to type 2 only when a
                                                // purchase limit is set.
                                                if (Integer.valueOf(type)==1||
                                                        Integer.valueOf(type)==2&&list.get(position).getSk_goods_purchasing()!=0){
                                                    //对特惠和秒杀进行消息提示
                                                    int limit=list.get(position).getSk_goods_purchasing()+1;
                                                    // This check fires for any count above L+1: with L
                                                    // of 5, typing 7 or more warns and typing 6 does
                                                    // not. For type 1 with L of 0, any count above 1
                                                    // warns.
                                                    if (list.get(position).getCnum()>limit){
                                                        //现在数量大于限制数量
                                                        ToastUtil.showToastByThread(context,"商品超出活动限购,超出部分将恢复原价!", Toast.LENGTH_SHORT);
                                                    }
                                                }
                                                // Cleared before closing so the three-digit guard
                                                // starts from zero next time.
                                                tvnum="";
                                                popupWindow.dismiss();

                                            }else {
                                                // On rejection the server's message is shown, and
                                                // the row text and list keep their old count.
                                                ToastUtil.showToastByThread(context,place.getMessage(), Toast.LENGTH_SHORT);
                                                tvnum="";
                                                popupWindow.dismiss();
                                            }
                                        }
                                    });
                        }

                        break;
                }
            }
        });
    }
    /**
     * Holds one row's views, looked up once per inflated row. As an inner class, its private
     * fields are read directly by the adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_full_text,tv_huiyuan; //会员标签
        /**
         * Shown only on the member path, and only when the member price differs from the regular
         * price.
         */
        private LinearLayout ll_member; // 会员的整体布局
        private TextView tv_member_price,tv_member_danjia; // 会员的价格
        private TextView tv_guige;//规格
        private TextView tv_symbol;//货币符号
        private TextView tv_good_price,tv_danjia;//商品价格、单位
        private TextView tv_huodong;//商品标签

        /**
         * The stepper buttons; the add button's image switches between a cart icon at count 0 and
         * a plus sign above it.
         */
        private ImageView iv_add, iv_minus;//+  -
        /**
         * Besides showing the count, its text is parsed by the keypad callback and tapping it
         * opens the keypad.
         */
        private TextView tv_count;//数量
        /**
         * Whole row area; tapping it records a click and opens the detail screen.
         */
        private LinearLayout ll_item;
        /**
         * Replaces the stepper when product stock is 0.
         */
        private TextView tv_remind;

        /**
         * The casts assume item_norm_goods defines each id with these view types; a missing id
         * leaves its field null and binding throws when the field is used.
         */
        public ViewHolder(View view) {
            super(view);
            //视图绑定
            tv_full_text= (TextView) view.findViewById(R.id.tv_full_text);
            tv_huiyuan= (TextView) view.findViewById(R.id.tv_huiyuan); //会员标签
            ll_member= (LinearLayout) view.findViewById(R.id.ll_member); //会员整体布局
            tv_member_price= (TextView) view.findViewById(R.id.tv_member_price);
            tv_member_danjia= (TextView) view.findViewById(R.id.tv_member_danjia);
            tv_guige= (TextView) view.findViewById(R.id.tv_guige);
            tv_symbol= (TextView) view.findViewById(R.id.tv_symbol);
            tv_good_price= (TextView) view.findViewById(R.id.tv_good_price);
            tv_danjia= (TextView) view.findViewById(R.id.tv_danjia);
            tv_huodong= (TextView) view.findViewById(R.id.tv_huodong);

            iv_add= (ImageView) view.findViewById(R.id.iv_add);
            iv_minus= (ImageView) view.findViewById(R.id.iv_minus);
            tv_count= (TextView) view.findViewById(R.id.tv_count);

            ll_item= (LinearLayout) view.findViewById(R.id.ll_item);
            tv_remind= (TextView) view.findViewById(R.id.tv_remind);
        }
    }
}
