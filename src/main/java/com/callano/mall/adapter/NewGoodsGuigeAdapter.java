/*
 * Shows a list of goods in a RecyclerView, each row with image, name, unit, price and activity
 * tags, and lets the user change how many of a goods item are in the shopping cart. A goods item
 * with a single spec gets add and minus buttons plus a tappable count that opens a full-screen
 * numeric keypad. Each change posts the new absolute quantity to the addToCart endpoint. Only when
 * the reply has errno 0 does the row update its count, write it back into the spec's cnum and post
 * "eventgocarnum" on EventBus. Goods with several specs hand off to Utils.showPopupwindowManyNorm,
 * and tapping a row opens ProductDetailsActivity.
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
 * One row per element of data. The row reads its cart count from the first spec's cnum, and
 * successful cart requests write the new count back into that same list.
 */
public class NewGoodsGuigeAdapter extends RecyclerView.Adapter<NewGoodsGuigeAdapter.ViewHolder> {
    private Context context;
    private List<NewHotEntity.DataBean> data;
    /**
     * Sent to the server as fromWhere on every cart request and passed to the detail screen as the
     * "scartids" extra.
     */
    private String scartids;
    private String token;
    /**
     * When equal to "0", the price is replaced by a pending-review label and cart actions only
     * show a toast instead of sending a request.
     */
    private String isAudit;
    /**
     * Shared by every row rather than kept per row. Each holds the quantity most recently computed
     * by the add or minus click, and the response callbacks read the field again later, when it
     * may have changed.
     */
    private int add_mnum, minus_mnum;
    /**
     * Digit buffer for the keypad popup. Every button of the popup that closes it (backdrop,
     * cancel, confirm, request failure) resets it to "" so the next popup starts empty.
     */
    String tvnum = "";

    /**
     * The list reference is stored as given, so changes the adapter makes to cnum are visible to
     * the caller's list and the other way round.
     */
    public NewGoodsGuigeAdapter(String isAudit, String token, Context context, List<NewHotEntity.DataBean> data, String scartids) {
        this.context = context;
        this.data = data;
        this.scartids = scartids;
        this.token = token;
        this.isAudit = isAudit;
    }

    //创建ViewHolder
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout params from the XML are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_new, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    //绑定ViewHolder
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Glide loads the image asynchronously and ties the request to the ImageView, so a
        // recycled holder gets its earlier load replaced.
        Glide.with(context).load(data.get(position).getGoodsImg()).into(holder.iv_pic);
        holder.goodsname.setText(data.get(position).getGoodsName());
        holder.tv_goodsUnit.setText(data.get(position).getGoodsUnit());
        // The old-price view is hidden for every row and never shown by this adapter.
        holder.tv_old_price.setVisibility(View.GONE);
        if (isAudit.equals("0")) {
            holder.shopPrice.setText("审核中");
        } else {
            holder.shopPrice.setText("¥" + data.get(position).getShopPrice());
        }

        //根据各规格的活动类型显示活动标签
        holder.tv_eventTags1.setVisibility(View.GONE);
        // Every tag is hidden first because the holder may be recycled from another goods item.
        // Only tags matched by this item's specs are turned back on below.
        holder.tv_eventTags2.setVisibility(View.GONE);
        holder.tv_eventTags3.setVisibility(View.GONE);
        holder.tv_eventTags4.setVisibility(View.GONE);
        holder.tv_eventTags5.setVisibility(View.GONE);
        // The tags are the union over all specs. Each spec's huodongtype is turned into text and
        // tested for each digit 1 to 5. For example, specs with types 1 and 5 show tags 1 and 5
        // and leave 2, 3 and 4 hidden.
        for (int i1 = 0; i1 < data.get(position).getGuige().size(); i1++) {
            String hdtype = data.get(position).getGuige().get(i1).getHuodongtype() + "";
            if (hdtype.contains("1")) {
                holder.tv_eventTags1.setVisibility(View.VISIBLE);
            }
            if (hdtype.contains("2")) {
                holder.tv_eventTags2.setVisibility(View.VISIBLE);
            }
            if (hdtype.contains("3")) {
                holder.tv_eventTags3.setVisibility(View.VISIBLE);
            }
            if (hdtype.contains("4")) {
                holder.tv_eventTags4.setVisibility(View.VISIBLE);
            }
            if (hdtype.contains("5")) {
                holder.tv_eventTags5.setVisibility(View.VISIBLE);
            }
        }
        // The stepper controls only exist for single-spec goods. With more specs, the row shows
        // the "many specs" view instead.
        if (data.get(position).getGuige().size() == 1) {
            holder.tv_muchNorm.setVisibility(View.GONE);
            // Copied into a final local so the add request's response callback can test the
            // activity type.
            final int huodongtype = data.get(position).getGuige().get(0).getHuodongtype();
            // A count of zero or less shows only the add button with the buy icon. A positive
            // count shows minus, the count and the add button with the plus icon.
            if (data.get(position).getGuige().get(0).getCnum() <= 0) {
                holder.iv_minus.setVisibility(View.GONE);
                holder.tv_count.setVisibility(View.GONE);
                holder.iv_add.setVisibility(View.VISIBLE);
                holder.iv_add.setBackgroundResource(R.mipmap.buy);
            } else {
                holder.iv_minus.setVisibility(View.VISIBLE);
                holder.tv_count.setVisibility(View.VISIBLE);
                holder.iv_add.setVisibility(View.VISIBLE);
                holder.iv_add.setBackgroundResource(R.mipmap.jia);
            }
            // The count text is set even when the view is hidden, so the keypad popup can later
            // parse it as the old quantity.
            holder.tv_count.setText(data.get(position).getGuige().get(0).getCnum() + "");
            // Tapping the count opens the keypad. The count view itself is passed in so the popup
            // can read the old number and write the new one into it.
            holder.tv_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAudit.equals("0")) {
                        ToastUtil.showToastByThread(context, "账号审核中", Toast.LENGTH_SHORT);
                    } else {
                        showPopupWindow(data.get(position).getGuige().get(0).getHuodongtype() + "", data.get(position).getGoodsId(), holder.tv_count, position);
                    }
                }
            });
            //增加
            holder.iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAudit.equals("0")) {
                        ToastUtil.showToastByThread(context, "账号审核中", Toast.LENGTH_SHORT);
                    } else {
                        // The request carries the absolute new quantity, not an increment. For
                        // example, cnum 3 sends goodsNum 4. num freezes this value because
                        // add_mnum is a shared field.
                        add_mnum = data.get(position).getGuige().get(0).getCnum();//购物车的数量
                        add_mnum++;
                        final int num = add_mnum;
                        MLog.i("fromWhere", scartids);
                        MLog.i("goodsId", data.get(position).getGoodsId());
                        MLog.i("goodsNum", add_mnum + "");
                        MLog.i("type", data.get(position).getGuige().get(0).getHuodongtype() + "");
                        // Both add and minus use this endpoint with flag "0". The spec id is
                        // always taken from the first spec, which is the only spec in this branch.
                        OkHttpUtils.post().url("https://203.0.113.10/newmall/index.php/home/index427/addToCart")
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
                                        // On a transport failure only a toast appears. The count
                                        // view and cnum keep their old values.
                                        ToastUtil.showToastByThread(context, "加入购物车失败!", Toast.LENGTH_SHORT);
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        MLog.i("response", response);
                                        // The reply is parsed into Place, and errno 0 is the only
                                        // value treated as success.
                                        Place place = JsonUtils.stringToObject(response, Place.class);
                                        if (place.getErrno() == 0) {
                                            EventBus.getDefault().post("eventgocarnum");//跟新购物车数量
                                            // The label uses the shared add_mnum field as it is
                                            // when the reply arrives, while cnum gets the value
                                            // frozen in num when the click happened.
                                            holder.tv_count.setText(add_mnum + "");
                                            data.get(position).getGuige().get(0).setCnum(num);
                                            // These views are made visible so that a first add
                                            // from zero switches the row from the buy icon to the
                                            // full stepper.
                                            holder.tv_count.setVisibility(View.VISIBLE);
                                            holder.iv_minus.setVisibility(View.VISIBLE);
                                            holder.iv_add.setBackgroundResource(R.mipmap.jia);

                                            // As written, this passes for type 2, and for type 5
                                            // only when sk_goods_purchasing is nonzero. Other
                                            // types never reach the limit check.
                                            if ((huodongtype == 2 || huodongtype == 5)
                                                    && (huodongtype == 1 || (huodongtype == 2) || (huodongtype == 5) && (data.get(position).getGuige().get(0).getSk_goods_purchasing() != 0))) {
                                                int shenyu = data.get(position).getGuige().get(0).getSk_goods_purchasing();
                                                int eShenyu = shenyu + 1;//加一表示超出
                                                // The warning fires only on the step that lands
                                                // exactly one past the limit. With a limit of 3 it
                                                // shows when cnum becomes 4, and not at 5 or later.
                                                if (data.get(position).getGuige().get(0).getCnum() == eShenyu) {
                                                    ToastUtil.showToastByThread(context, "商品超出活动限购,超出部分将恢复原价!", Toast.LENGTH_SHORT);
                                                }
                                            }
                                        } else {
                                            // On a server-side refusal the server's message is
                                            // shown and the label is reset from cnum, which this
                                            // path has not changed.
                                            ToastUtil.showToastByThread(context, place.getMessage(), Toast.LENGTH_SHORT);
                                            holder.tv_count.setText(data.get(position).getGuige().get(0).getCnum() + "");
                                        }
                                    }
                                });
                    }

                }
            });
            //减少
            holder.iv_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The minus button also sends an absolute quantity, here cnum minus 1. It
                    // never goes below 1: at cnum 1 the result is 0, so only a toast is shown and
                    // no request is sent.
                    minus_mnum = data.get(position).getGuige().get(0).getCnum();
                    minus_mnum--;
                    final int num = minus_mnum;
                    MLog.i("goodsId", data.get(position).getGoodsId());
                    MLog.i("goodsNum", minus_mnum + "");
                    MLog.i("type", data.get(position).getGuige().get(0).getHuodongtype() + "");
                    MLog.i("减号", String.valueOf(minus_mnum));
                    if (minus_mnum < 1) {
                        ToastUtil.showToastByThread(context, "请在购物车里删除商品", Toast.LENGTH_SHORT);
                    } else {
                        // Same endpoint and parameters as the add path, with the smaller goodsNum.
                        // There is no separate remove call.
                        OkHttpUtils.post().url("https://203.0.113.10/newmall/index.php/home/index427/addToCart")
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
                                        // The failure toast text is the same one the add path
                                        // uses.
                                        ToastUtil.showToastByThread(context, "加入购物车失败!", Toast.LENGTH_SHORT);
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        MLog.i("response", response);
                                        Place place = JsonUtils.stringToObject(response, Place.class);
                                        if (place.getErrno() == 0) {
                                            EventBus.getDefault().post("eventgocarnum");//跟新购物车数量
                                            // Only on errno 0 does the row show the lower count
                                            // and store num into cnum.
                                            holder.tv_count.setText(minus_mnum + "");
                                            data.get(position).getGuige().get(0).setCnum(num);
                                            holder.iv_minus.setVisibility(View.VISIBLE);
                                        } else {
                                            // On refusal the stored cnum is unchanged, so
                                            // resetting the label from it undoes nothing else.
                                            ToastUtil.showToastByThread(context, place.getMessage(), Toast.LENGTH_SHORT);
                                            holder.tv_count.setText(data.get(position).getGuige().get(0).getCnum() + "");
                                        }
                                    }
                                });
                    }
                    // This runs right after the request is queued, before any response, so it sees
                    // the cnum from before this click. The views are hidden only if that value is
                    // already negative.
                    if (data.get(position).getGuige().get(0).getCnum() < 0) {
                        holder.iv_minus.setVisibility(View.GONE);
                        holder.tv_count.setVisibility(View.GONE);
                    }

                }
            });
        } else {//规格超过1种
            // Multi-spec goods hide all stepper views. Quantity is chosen in the multi-spec popup
            // instead.
            holder.tv_muchNorm.setVisibility(View.VISIBLE);
            holder.iv_minus.setVisibility(View.GONE);
            holder.tv_count.setVisibility(View.GONE);
            holder.iv_add.setVisibility(View.GONE);
            //显示多规格弹窗
            holder.tv_muchNorm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Spec names are collected in the same order as getGuige(), so each index in
                    // the popup's name list matches the spec object at that index.
                    List<String> guigestring = new ArrayList<String>();//规格
                    for (int i = 0; i < data.get(position).getGuige().size(); i++) {
                        guigestring.add(data.get(position).getGuige().get(i).getSpecification());
                    }
                    // Everything the multi-spec popup needs is passed in: audit flag, token,
                    // fromWhere value and goods id. Its cart handling lives in Utils, not in this
                    // adapter.
                    Utils.showPopupwindowManyNorm(context, data.get(position).getGoodsName(), guigestring, data.get(position).getGuige(), isAudit, scartids, token, data.get(position).getGoodsId());
                }
            });
        }
        // Tapping the row opens product details with the goods id, a listnum of "0" and the same
        // scartids value.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductDetailsActivity.class);
                intent.putExtra("goodsid", data.get(position).getGoodsId());
                intent.putExtra("listnum", "0");
                intent.putExtra("scartids", scartids);
                context.startActivity(intent);
            }
        });
    }

    //总数
    @Override
    public int getItemCount() {
        // The count comes straight from the list, so data must not be null.
        return data.size();
    }

    //点击数量弹出输入购物车数量
    private void showPopupWindow(final String type, final String goodsid, final TextView et_goodsnum, final int pt) {

        // The screen size is read so the popup can cover the whole display, with its dimmed
        // backdrop acting as a tap-to-close area.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        View view = LayoutInflater.from(context).inflate(R.layout.pop_addnum, null);
        // The popup is focusable so the EditText and keypad receive input while it is open.
        final PopupWindow popupWindow = new PopupWindow(view, width, height, true);
        // A background drawable is set so the PopupWindow can respond to outside touches and the
        // back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);

        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        // The switch below depends on this order. Positions 0 to 8 are digits 1 to 9, 9 is cancel,
        // 10 is the digit 0 and 11 is confirm.
        String numbers[] = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "取消", "0", "确定"};
        LinearLayout ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
        // Setting the alpha to 50 out of 255 makes the full-screen backdrop a faint dim over the
        // list.
        ll_bg.getBackground().setAlpha(50);
        // A tap on the backdrop discards the entry and closes the popup without a request.
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvnum = "";
                popupWindow.dismiss();
            }
        });
        GridView gridview = (GridView) view.findViewById(R.id.gridview);
        // GridViewSim renders the twelve keypad labels inside the grid.
        GridViewSim gridViewSim = new GridViewSim(context, numbers);
        gridview.setAdapter(gridViewSim);
        final EditText edit = (EditText) view.findViewById(R.id.edit);
        // The field starts empty on each open, matching the reset of tvnum on the close paths.
        edit.setText("");
        ImageView iv_del = (ImageView) view.findViewById(R.id.iv_del);
        // The delete icon clears the whole entry, not just the last digit.
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvnum = "";
                edit.setText(tvnum);
            }
        });
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // A digit is appended only while the buffer has two or fewer characters,
                        // so at most three digits can be typed. For example, "12" becomes "123",
                        // after which further digits are ignored. The same guard appears on every
                        // digit key.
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
                    // Cancel throws away the buffer and closes the popup with no request.
                    case 9:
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
                        // Confirm reads the trimmed field. Empty input just closes the popup with
                        // no request.
                        tvnum = edit.getText().toString().trim();
                        if (tvnum.equals("")) {
                            popupWindow.dismiss();
                        } else {
                            // The typed number is sent unchanged as the absolute quantity, with
                            // the activity type passed by the caller and the spec id from the
                            // first spec of row pt.
                            OkHttpUtils.post().url("https://203.0.113.10/newmall/index.php/home/index427/addToCart")
                                    .addParams("token", token)
                                    .addParams("goodsId", goodsid)
                                    .addParams("goodsNum", tvnum)
                                    .addParams("activityType", type)
                                    .addParams("goodsSpecId", data.get(pt).getGuige().get(0).getUnitId())
                                    .addParams("flag", "0")
                                    .addParams("fromWhere", scartids)
                                    .build()
                                    .execute(new StringCallback() {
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
                                                EventBus.getDefault().post("eventgocarnum");//跟新购物车数量

                                                // The old quantity is parsed from the count label
                                                // that was passed in, which bind time filled from
                                                // cnum.
                                                int shopagonum = Integer.valueOf(et_goodsnum.getText().toString());//原数量
                                                // All three branches set the label and cnum to the
                                                // typed number. They differ only in how the shared
                                                // add_mnum is adjusted.
                                                if (shopagonum == Integer.valueOf(tvnum)) {
                                                    MLog.i("1023gocat1", String.valueOf(add_mnum));
                                                    et_goodsnum.setText(tvnum);//新数量
                                                    data.get(pt).getGuige().get(0).setCnum(Integer.valueOf(tvnum));
                                                } else if (shopagonum > Integer.valueOf(tvnum)) {
                                                    int qiantainumber = Integer.valueOf(tvnum);
                                                    add_mnum = add_mnum - shopagonum + qiantainumber;
                                                    et_goodsnum.setText(tvnum);
                                                    data.get(pt).getGuige().get(0).setCnum(Integer.valueOf(tvnum));
                                                } else if (shopagonum < Integer.valueOf(tvnum)) {
                                                    // When the count goes up, add_mnum rises by the
                                                    // difference. For example, old 2 and new 6 add 4.
                                                    add_mnum = add_mnum + Integer.valueOf(tvnum) - shopagonum;
                                                    et_goodsnum.setText(tvnum);
                                                    data.get(pt).getGuige().get(0).setCnum(Integer.valueOf(tvnum));
                                                }

                                                //活动商品超出限购时提示
                                                if (Integer.valueOf(type) == 1 || Integer.valueOf(type) == 2 || Integer.valueOf(type) == 5) {
                                                    if (Integer.valueOf(type) == 1 || (Integer.valueOf(type) == 2) || (Integer.valueOf(type) == 5) && (data.get(pt).getGuige().get(0).getSk_goods_purchasing() != 0)) {
                                                        int shenyu = data.get(pt).getGuige().get(0).getSk_goods_purchasing();
                                                        int eShenyu = shenyu + 1;//加一表示超出
                                                        // Unlike the add button, this uses greater-than.
                                                        // With a limit of 3, typing 5 warns because 5 > 4,
                                                        // while typing 4 does not.
                                                        if (data.get(pt).getGuige().get(0).getCnum() > eShenyu) {
                                                            ToastUtil.showToastByThread(context, "商品超出活动限购,超出部分将恢复原价!", Toast.LENGTH_SHORT);
                                                        }
                                                    }
                                                }
                                                // The buffer is cleared and the popup closed only
                                                // after the reply has been handled.
                                                tvnum = "";
                                                popupWindow.dismiss();
                                            } else {
                                                // On refusal the label and cnum keep their old
                                                // values. The popup still closes and the buffer is
                                                // cleared.
                                                ToastUtil.showToastByThread(context, place.getMessage(), Toast.LENGTH_SHORT);
                                                tvnum = "";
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
     * Holds the row's child views, looked up once per inflated row so binding avoids repeated
     * findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_pic;
        private TextView goodsname;
        private TextView tv_goodsUnit;
        private TextView tv_old_price;
        private TextView shopPrice;
        private TextView tv_eventTags1;
        private TextView tv_eventTags2;
        private TextView tv_eventTags3;
        private TextView tv_eventTags4;
        private TextView tv_eventTags5;
        private LinearLayout ll_item;
        private TextView tv_muchNorm;
        private ImageView iv_add;
        private ImageView iv_minus;
        private TextView tv_count;

        /**
         * Field names do not always match the ids: tv_goodsUnit comes from R.id.guige and
         * shopPrice from R.id.tv_good_price.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            goodsname = (TextView) itemView.findViewById(R.id.tv_goodsName);
            tv_goodsUnit = (TextView) itemView.findViewById(R.id.guige);
            tv_old_price = (TextView) itemView.findViewById(R.id.tv_old_price);
            shopPrice = (TextView) itemView.findViewById(R.id.tv_good_price);
            tv_eventTags1 = (TextView) itemView.findViewById(R.id.tv_eventTags1);
            tv_eventTags2 = (TextView) itemView.findViewById(R.id.tv_eventTags2);
            tv_eventTags3 = (TextView) itemView.findViewById(R.id.tv_eventTags3);
            tv_eventTags4 = (TextView) itemView.findViewById(R.id.tv_eventTags4);
            tv_eventTags5 = (TextView) itemView.findViewById(R.id.tv_eventTags5);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
            tv_muchNorm = (TextView) itemView.findViewById(R.id.tv_muchNorm);
            iv_add = (ImageView) itemView.findViewById(R.id.iv_add);
            iv_minus = (ImageView) itemView.findViewById(R.id.iv_minus);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);
        }
    }

}
