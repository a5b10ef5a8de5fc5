/*
 * Shows a product list in a RecyclerView as one header image row followed by one row per product,
 * and lets the user change cart quantities straight from the list. onBindViewHolder fills each
 * product row from the shared data list and wires its buttons. Single-spec items get a plus/minus
 * stepper and a tappable count that opens a numeric keypad popup (showPopupWindow). Every change
 * posts the new total quantity to the addToCart endpoint, and only a successful reply updates the
 * row, the item's cnum and the cart badge event. Multi-spec items hand off to
 * Utils.showPopupwindowManyNorm instead.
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
 * Adapter position maps to data index as position - mHeaderCount, so every content lookup depends
 * on the header row coming first.
 */
public class NewHotGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //item的viewType
    public static final int ITEM_TYPE_HEADER = 0;
    /**
     * View type constants returned by getItemViewType and checked in onCreateViewHolder; only
     * HEADER and CONTENT get a holder created there.
     */
    public static final int ITEM_TYPE_CONTENT = 1;
    public static final int ITEM_TYPE_BOTTOM = 2;
    //头部广告，和底部的布局标识，也就是增加count
    private int mHeaderCount = 1;
    /**
     * Rows counted after the content in isBottomView and getItemViewType; getItemCount does not
     * add it.
     */
    private int mBottomCount = 1;
    private Context context;
    /**
     * token authenticates the cart requests; scartids is sent as the fromWhere parameter and
     * passed on to the detail screen and the multi-spec popup.
     */
    private String token, scartids;
    private String isAudit;
    /**
     * Chooses the header image in onBindViewHolder: 1 and 2 select different banners, and any
     * other value leaves the image unset.
     */
    private int itype;
    /**
     * Working counters shared by every row's plus and minus handlers and by the keypad callback,
     * which is why each handler reloads them from cnum before use.
     */
    private int add_mnum, minus_mnum;
    /**
     * Backing list owned by the caller; the adapter writes updated cart counts back into its spec
     * entries with setCnum.
     */
    private List<NewHotEntity.DataBean> data;
    /**
     * Digits typed on the keypad popup; it persists between popups, so every exit path resets it
     * to an empty string.
     */
    String tvnum = "";

    /**
     * isAudit "0" means the account is still under review: prices are hidden and cart taps show a
     * toast instead of sending requests.
     */
    public NewHotGoodsAdapter(String isAudit, String token, Context context, List<NewHotEntity.DataBean> data, String scartids, int itype) {
        this.data = data;
        this.context = context;
        this.token = token;
        this.isAudit = isAudit;
        this.scartids = scartids;
        this.itype = itype;
    }

    //获取内容项的数量
    public int getContentItemCount() {

        // Content rows only, excluding the header; an empty list gives 0.
        return data.size();
    }


    //判断是不是头部
    public boolean isHeaderView(int position) {
        // With mHeaderCount 1, only position 0 is the header.
        return mHeaderCount != 0 && position < mHeaderCount;
    }

    //判断是不是底部
    public boolean isBottomView(int position) {
        // With one header and 3 items, positions 4 and above count as bottom; getItemCount returns
        // 4, so no such position is bound.
        return mBottomCount != 0 && position >= (mHeaderCount + getContentItemCount());
    }


    //根据position获取相应的viewType
    @Override
    public int getItemViewType(int position) {
        // Example with 3 items: position 0 is HEADER, positions 1 to 3 are CONTENT (data indexes 0
        // to 2), and 4 or more would be BOTTOM.
        int dataCount = getContentItemCount();
        if (mHeaderCount != 0 && position < mHeaderCount) {
            return ITEM_TYPE_HEADER;
        } else if (mBottomCount != 0 && position >= (mHeaderCount + dataCount)) {
            return ITEM_TYPE_BOTTOM;
        } else {
            return ITEM_TYPE_CONTENT;

        }
    }

    //创建不同的view
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //头部view

        if (viewType == ITEM_TYPE_HEADER) {
            // Inflated with attachToRoot false so RecyclerView can attach the row itself.
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_header, parent, false);
            return new HeaderViewHolder(headerView);
        }
        //内容item view
        if (viewType == ITEM_TYPE_CONTENT) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_new, parent, false);
            return new ContentViewHolder(inflate);
        }

        // Any view type other than HEADER or CONTENT gets no holder.
        return null;
    }

    //绑定数据
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof HeaderViewHolder) {
            // Header image is chosen by itype and is not tied to any data item.
            if (itype == 1) {
                ((HeaderViewHolder) holder).iv_img.setImageResource(R.mipmap.xinpeiactivity);
            } else if (itype == 2) {
                ((HeaderViewHolder) holder).iv_img.setImageResource(R.mipmap.rexiaoactivity);
            }

        }
        else if (holder instanceof ContentViewHolder) {
            // Every content lookup subtracts mHeaderCount; with one header, adapter position 1
            // reads data.get(0).
            Glide.with(context).load(data.get(position - mHeaderCount).getGoodsImg()).into(((ContentViewHolder) holder).iv_pic);
            ((ContentViewHolder) holder).goodsname.setText(data.get(position - mHeaderCount).getGoodsName());
            ((ContentViewHolder) holder).tv_goodsUnit.setText(data.get(position - mHeaderCount).getGoodsUnit());
            ((ContentViewHolder) holder).tv_old_price.setVisibility(View.GONE);

            // Under review the price text is replaced; otherwise the price is shown with a
            // currency sign prefix.
            if (isAudit.equals("0")) {
                ((ContentViewHolder) holder).shopPrice.setText("审核中");
            } else {
                ((ContentViewHolder) holder).shopPrice.setText("¥" + data.get(position - mHeaderCount).getShopPrice());
            }
            ((ContentViewHolder) holder).tv_eventTags1.setVisibility(View.GONE);
            ((ContentViewHolder) holder).tv_eventTags2.setVisibility(View.GONE);
            ((ContentViewHolder) holder).tv_eventTags3.setVisibility(View.GONE);
            ((ContentViewHolder) holder).tv_eventTags4.setVisibility(View.GONE);
            ((ContentViewHolder) holder).tv_eventTags5.setVisibility(View.GONE);
            // All five tags are hidden first, because recycled views may still show tags from
            // another item, and then re-enabled by scanning every spec's activity type.
            for (int i = 0; i < data.get(position - mHeaderCount).getGuige().size(); i++) {
                String tag = data.get(position - mHeaderCount).getGuige().get(i).getHuodongtype() + "";
                // The activity type is turned into a string and tested by substring, so a value of
                // 12 would show tags 1 and 2 and a value of 5 shows only tag 5.
                if (tag.contains("1")) {
                    ((ContentViewHolder) holder).tv_eventTags1.setVisibility(View.VISIBLE);
                }
                if (tag.contains("2")) {
                    ((ContentViewHolder) holder).tv_eventTags2.setVisibility(View.VISIBLE);
                }
                if (tag.contains("3")) {
                    ((ContentViewHolder) holder).tv_eventTags3.setVisibility(View.VISIBLE);
                }
                if (tag.contains("4")) {
                    ((ContentViewHolder) holder).tv_eventTags4.setVisibility(View.VISIBLE);
                }
                if (tag.contains("5")) {
                    ((ContentViewHolder) holder).tv_eventTags5.setVisibility(View.VISIBLE);
                }
            }
            // Exactly one spec gets the inline stepper; zero or several specs fall to the
            // multi-spec branch.
            if (data.get(position - mHeaderCount).getGuige().size() == 1) { //单规格
                ((ContentViewHolder) holder).tv_muchNorm.setVisibility(View.GONE);
                final int type = data.get(position - mHeaderCount).getGuige().get(0).getHuodongtype();
                // A count of 0 or less shows only the plus button with the buy icon; a positive
                // count shows minus, count and plus with the plus icon.
                if ((data.get(position - mHeaderCount).getGuige().get(0).getCnum() <= 0)) {
                    ((ContentViewHolder) holder).iv_minus.setVisibility(View.GONE);
                    ((ContentViewHolder) holder).tv_count.setVisibility(View.GONE);
                    ((ContentViewHolder) holder).iv_add.setVisibility(View.VISIBLE);
                    ((ContentViewHolder) holder).iv_add.setBackgroundResource(R.mipmap.buy);
                }
                else {
                    ((ContentViewHolder) holder).iv_minus.setVisibility(View.VISIBLE);
                    ((ContentViewHolder) holder).tv_count.setVisibility(View.VISIBLE);
                    ((ContentViewHolder) holder).iv_add.setVisibility(View.VISIBLE);
                    ((ContentViewHolder) holder).iv_add.setBackgroundResource(R.mipmap.jia);
                }

                ((ContentViewHolder) holder).tv_count.setText(data.get(position - mHeaderCount).getGuige().get(0).getCnum() + "");
                //点击数量弹出输入框
                ((ContentViewHolder) holder).tv_count.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Audit check runs before the keypad opens, so accounts under review never
                        // reach showPopupWindow.
                        if (isAudit.equals("0")) {
                            ToastUtil.showToastByThread(context, "账号审核中", Toast.LENGTH_SHORT);
                        } else {
                            // Passes the spec's activity type, the goods id, the count TextView to
                            // update and the data index, so the popup callback can write back to
                            // the same row.
                            showPopupWindow(data.get(position - mHeaderCount).getGuige().get(0).getHuodongtype() + "", data.get(position - mHeaderCount).getGoodsId(), ((ContentViewHolder) holder).tv_count, (position - mHeaderCount));
                        }
                    }
                });

                //add
                ((ContentViewHolder) holder).iv_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isAudit.equals("0")) {
                            ToastUtil.showToastByThread(context, "账号审核中", Toast.LENGTH_SHORT);
                        } else {
                            // Starts from the stored cnum, not the displayed text, so the new
                            // total is cnum + 1; for example a stored 2 sends goodsNum 3.
                            add_mnum = data.get(position - mHeaderCount).getGuige().get(0).getCnum();
                            add_mnum++;
                            final int num = add_mnum;
                            MLog.i("fromWhere", scartids);
                            MLog.i("goodsId", data.get(position - mHeaderCount).getGoodsId());
                            MLog.i("goodsNum", num + "");
                            MLog.i("type", data.get(position - mHeaderCount).getGuige().get(0).getHuodongtype() + "");


                            // goodsNum is the new total for the spec, not a delta, together with
                            // the spec's activity type and unit id; flag "0" and fromWhere go with
                            // every request here.
                            OkHttpUtils.post().url("https://203.0.113.10/newcaiba/index.php/home/index427/addToCart")
                                    .addParams("token", token)
                                    .addParams("goodsId", data.get(position - mHeaderCount).getGoodsId())
                                    .addParams("goodsNum", num + "")
                                    .addParams("activityType", data.get(position - mHeaderCount).getGuige().get(0).getHuodongtype() + "")
                                    .addParams("goodsSpecId", data.get(position - mHeaderCount).getGuige().get(0).getUnitId())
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
                                            // errno 0 means success: the bus gets "eventgocarnum",
                                            // the row shows the new count and plus icon, and cnum
                                            // is updated so later taps build on it.
                                            if (place.getErrno() == 0) {
                                                EventBus.getDefault().post("eventgocarnum");
                                                ((ContentViewHolder) holder).tv_count.setText(add_mnum + "");
                                                // Writing back to the data item keeps the count
                                                // right when the row is rebound after scrolling.
                                                data.get(position - mHeaderCount).getGuige().get(0).setCnum(num);
                                                ((ContentViewHolder) holder).tv_count.setVisibility(View.VISIBLE);
                                                ((ContentViewHolder) holder).iv_minus.setVisibility(View.VISIBLE);
                                                ((ContentViewHolder) holder).iv_add.setBackgroundResource(R.mipmap.jia);
                                                // The condition holds for type 2, or for type 5 when
                                                // the purchase limit is non-zero.
                                                if ((type == 2 || type == 5) && (type == 2 || type == 5 && data.get(position - mHeaderCount).getGuige().get(0).getSk_goods_purchasing() != 0)) {
                                                    // The toast fires only when the new count is exactly
                                                    // one past the limit; for a limit of 3 it shows when
                                                    // the count reaches 4, not on later taps.
                                                    int num = data.get(position - mHeaderCount).getGuige().get(0).getSk_goods_purchasing() + 1;
                                                    if (data.get(position - mHeaderCount).getGuige().get(0).getCnum() == num) {
                                                        ToastUtil.showToastByThread(context,"商品超出活动限购,超出部分将恢复原价!", Toast.LENGTH_SHORT);
                                                    }
                                                }

                                            } else {
                                                // On a server error the server message is shown and
                                                // the count text is reset from the unchanged cnum.
                                                ToastUtil.showToastByThread(context, place.getMessage(), Toast.LENGTH_SHORT);
                                                ((ContentViewHolder) holder).tv_count.setText(data.get(position - mHeaderCount).getGuige().get(0).getCnum() + "");
                                            }
                                        }
                                    });
                        }
                    }
                });

                //remove
                ((ContentViewHolder) holder).iv_minus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Minus builds the new total as cnum - 1, the same way plus adds one.
                        minus_mnum = data.get(position - mHeaderCount).getGuige().get(0).getCnum();
                        minus_mnum--;
                        final int num = minus_mnum;
                        MLog.i("goodsId", data.get(position - mHeaderCount).getGoodsId());
                        MLog.i("goodsNum", num + "");
                        MLog.i("type", data.get(position - mHeaderCount).getGuige().get(0).getHuodongtype() + "");
                        MLog.i("减号", String.valueOf(minus_mnum));
                        // A total below 1 sends no request; for example a stored count of 1 gives
                        // 0 and only shows the toast pointing the user to the cart.
                        if (minus_mnum < 1) {
                            ToastUtil.showToastByThread(context, "请在购物车里删除商品", Toast.LENGTH_SHORT);
                        } else {
                            // Same addToCart request as the plus button, just with the lower
                            // total.
                            OkHttpUtils.post().url("https://203.0.113.10/newcaiba/index.php/home/index427/addToCart")
                                    .addParams("token", token)
                                    .addParams("goodsId", data.get(position - mHeaderCount).getGoodsId())
                                    .addParams("goodsNum", num + "")
                                    .addParams("activityType", data.get(position - mHeaderCount).getGuige().get(0).getHuodongtype() + "")
                                    .addParams("goodsSpecId", data.get(position - mHeaderCount).getGuige().get(0).getUnitId())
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
                                            if (place.getErrno() == 0) {
                                                EventBus.getDefault().post("eventgocarnum");
                                                ((ContentViewHolder) holder).tv_count.setText(minus_mnum + "");
                                                // Only a successful reply lowers cnum; on failure
                                                // the text is reset from the old value.
                                                data.get(position - mHeaderCount).getGuige().get(0).setCnum(num);
                                                ((ContentViewHolder) holder).iv_minus.setVisibility(View.VISIBLE);
                                            } else {
                                                ToastUtil.showToastByThread(context, place.getMessage(), Toast.LENGTH_SHORT);
                                                ((ContentViewHolder) holder).tv_count.setText(data.get(position - mHeaderCount).getGuige().get(0).getCnum() + "");
                                            }
                                        }
                                    });

                        }

                        // Runs right after the request is queued, so it reads cnum before any
                        // reply has updated it and hides the controls only when that stored count
                        // is already negative.
                        if (data.get(position - mHeaderCount).getGuige().get(0).getCnum() < 0) {
                            ((ContentViewHolder) holder).iv_minus.setVisibility(View.GONE);
                            ((ContentViewHolder) holder).tv_count.setVisibility(View.GONE);
                        }

                    }
                });
            } else {//多规格
                ((ContentViewHolder) holder).tv_muchNorm.setVisibility(View.VISIBLE);
                ((ContentViewHolder) holder).iv_minus.setVisibility(View.GONE);
                ((ContentViewHolder) holder).tv_count.setVisibility(View.GONE);
                ((ContentViewHolder) holder).iv_add.setVisibility(View.GONE);
                ((ContentViewHolder) holder).tv_muchNorm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> list = new ArrayList<>();
                        // Collects each spec's specification text in the same order as the spec
                        // list it is passed with.
                        for (int i = 0; i < data.get(position - mHeaderCount).getGuige().size(); i++) {
                            list.add(data.get(position - mHeaderCount).getGuige().get(i).getSpecification());
                        }

                        // The multi-spec popup gets the names, the raw spec list, the audit flag,
                        // fromWhere, token and goods id, so it can place its own cart requests.
                        Utils.showPopupwindowManyNorm(context, data.get(position - mHeaderCount).getGoodsName(), list, data.get(position - mHeaderCount).getGuige(), isAudit, scartids, token, data.get(position - mHeaderCount).getGoodsId());
                    }
                });
            }
            ((ContentViewHolder) holder).ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere on the row opens the product detail screen with the goods
                    // id, a list number of "0" and the same fromWhere value.
                    Intent intent = new Intent(context, ProductDetailsActivity.class);
                    intent.putExtra("goodsid", data.get(position - mHeaderCount).getGoodsId());
                    intent.putExtra("listnum", "0");
                    intent.putExtra("scartids", scartids);
                    context.startActivity(intent);
                }
            });

        }
    }

    //get数量
    @Override
    public int getItemCount() {

        // Header plus content rows; with 3 items this is 1 + 3 = 4, and the bottom row is not
        // counted.
        return mHeaderCount + getContentItemCount();

    }


    //弹出数量输入框
    private void showPopupWindow(final String type, final String goodsid, final TextView et_goodsnum, final int pt) {
        //屏幕的尺寸
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Screen size in pixels makes the popup cover the whole screen, with a dimmed backdrop
        // layer.
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        // 屏幕宽度（像素）
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        //装载pop_addnum UI
        View mPopView = LayoutInflater.from(context).inflate(R.layout.pop_addnum, null);
        //创建PopupWindow实例
        final PopupWindow popupWindow = new PopupWindow(mPopView, width, height, true);
        //（点击popwindow外面取消popwindow）
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // A background drawable plus focusability lets outside touches and the back key close the
        // popup.
        popupWindow.setFocusable(true);

        // Shown centered over the screen with no offset; the inflated view itself is passed as the
        // anchor.
        popupWindow.showAtLocation(mPopView, Gravity.CENTER, 0, 0);
        // Key labels in grid order: indexes 0 to 8 are digits 1 to 9, index 9 cancels, index 10 is
        // 0 and index 11 confirms; the click switch below depends on this order.
        String[] ss = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "取消", "0", "确定"};
        LinearLayout ll_bg = (LinearLayout) mPopView.findViewById(R.id.ll_bg);
        // Low alpha keeps the backdrop translucent; tapping it clears the entry and closes the
        // popup.
        ll_bg.getBackground().setAlpha(50);
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the pending digits so the next popup starts empty.
                tvnum = "";
                popupWindow.dismiss();
            }
        });
        //绑定数据
        GridView gridView = (GridView) mPopView.findViewById(R.id.gridview);
        // GridViewSim renders the twelve labels; clicks are handled by position, not by label
        // text.
        gridView.setAdapter(new GridViewSim(context, ss));
        final EditText edit = (EditText) mPopView.findViewById(R.id.edit);
        edit.setText("");
        ImageView iv_del = (ImageView) mPopView.findViewById(R.id.iv_del);
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete clears the whole entry, not one digit.
                tvnum = "";
                edit.setText(tvnum);
            }
        });

        //数字输入点击事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // tvnum becomes the current text plus the digit, and appending stops once
                        // it has 3 characters: "" to "1" to "12" to "123", then further digits are
                        // ignored.
                        if (tvnum.length() <= 2) {
                            tvnum = edit.getText().toString() + 1;
                            edit.setText(tvnum);
                        }
                        break;
                    case 1:
                        if (tvnum.length() <= 2) {
                            tvnum = edit.getText().toString() + 2;
                            edit.setText(tvnum);
                        }
                        break;

                    case 2:
                        if (tvnum.length() <= 2) {
                            tvnum = edit.getText().toString() + 3;
                            edit.setText(tvnum);
                        }
                        break;

                    case 3:
                        if (tvnum.length() <= 2) {
                            tvnum = edit.getText().toString() + 4;
                            edit.setText(tvnum);
                        }
                        break;

                    case 4:
                        if (tvnum.length() <= 2) {
                            tvnum = edit.getText().toString() + 5;
                            edit.setText(tvnum);
                        }
                        break;

                    case 5:
                        if (tvnum.length() <= 2) {
                            tvnum = edit.getText().toString() + 6;
                            edit.setText(tvnum);
                        }
                        break;

                    case 6:
                        if (tvnum.length() <= 2) {
                            tvnum = edit.getText().toString() + 7;
                            edit.setText(tvnum);
                        }
                        break;

                    case 7:
                        if (tvnum.length() <= 2) {
                            tvnum = edit.getText().toString() + 8;
                            edit.setText(tvnum);
                        }
                        break;

                    case 8:
                        if (tvnum.length() <= 2) {
                            tvnum = edit.getText().toString() + 9;
                            edit.setText(tvnum);
                        }
                        break;

                    // Cancel discards the entry and closes without a request.
                    case 9:

                        tvnum = "";
                        popupWindow.dismiss();

                        break;
                    case 10:
                        if (tvnum.length() <= 2) {
                            tvnum = edit.getText().toString() + 0;
                            edit.setText(tvnum);
                        }
                        break;

                    case 11:

                        // Confirm reads the field, not tvnum, so whatever the field shows is what
                        // gets sent.
                        tvnum = edit.getText().toString().trim();

                        // An empty entry just closes the popup; otherwise the typed number is sent
                        // as the new total.
                        if (tvnum.equals("")) {
                            popupWindow.dismiss();
                        } else {
                            // Goods id and activity type come from the caller, while the spec unit
                            // id is read from the first spec of data index pt.
                            OkHttpUtils.post().url("https://203.0.113.10/newcaiba/index.php/home/index427/addToCart")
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
                                                EventBus.getDefault().post("eventgocarnum");
                                                // Compares the count currently shown on the row with
                                                // the confirmed entry; Integer.valueOf accepts
                                                // leading zeros, so "007" counts as 7.
                                                int num = Integer.valueOf(et_goodsnum.getText().toString());
                                                if (num == Integer.valueOf(tvnum)) {

                                                    MLog.i("1023gocat1", String.valueOf(add_mnum));
                                                    et_goodsnum.setText(tvnum);
                                                    data.get(pt).getGuige().get(0).setCnum(Integer.valueOf(tvnum));
                                                } else if (num > Integer.valueOf(tvnum)) {
                                                    // Lowering the count subtracts the difference from
                                                    // add_mnum; for example shown 5 and entered 3 gives
                                                    // add_mnum - 5 + 3.
                                                    final int e = Integer.valueOf(tvnum);
                                                    add_mnum = add_mnum - num + e;
                                                    et_goodsnum.setText(tvnum);
                                                    data.get(pt).getGuige().get(0).setCnum(Integer.valueOf(tvnum));
                                                } else if (num < Integer.valueOf(tvnum)) {
                                                    // Raising the count adds the difference: shown 3 and
                                                    // entered 5 adds 2 to add_mnum. All three branches
                                                    // then show the entry and store it as cnum.
                                                    add_mnum = add_mnum + Integer.valueOf(tvnum) - num;
                                                    et_goodsnum.setText(tvnum);
                                                    data.get(pt).getGuige().get(0).setCnum(Integer.valueOf(tvnum));
                                                }
                                                // The condition holds for types 1 and 2, or for type
                                                // 5 when the purchase limit is non-zero.
                                                if ((Integer.valueOf(type) == 1 || Integer.valueOf(type) == 2 || Integer.valueOf(type) == 5) && (Integer.valueOf(type) == 1 || Integer.valueOf(type) == 2 || (Integer.valueOf(type) == 5 && data.get(pt).getGuige().get(0).getSk_goods_purchasing() != 0))) {
                                                    int s = data.get(pt).getGuige().get(0).getSk_goods_purchasing() + 1;
                                                    // Unlike the plus button, this toast fires for any
                                                    // count above the limit plus one; with a limit of 3
                                                    // it shows for 5 or more.
                                                    if (data.get(pt).getGuige().get(0).getCnum() > s) {
                                                        ToastUtil.showToastByThread(context, "商品超出活动限购,超出部分将恢复原价!", Toast.LENGTH_SHORT);
                                                    }
                                                }
                                                // Success, server error and network error each reset
                                                // tvnum and dismiss the popup, so the popup is
                                                // always closed once a reply arrives.
                                                tvnum = "";
                                                popupWindow.dismiss();
                                            } else {
                                                ToastUtil.showToastByThread(context, place.getMessage(), Toast.LENGTH_SHORT);
                                                tvnum = "";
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

        /*内容view与其ViewHolder*/

    public class ContentViewHolder extends RecyclerView.ViewHolder {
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
        private ImageView iv_add;
        private ImageView iv_minus;
        private TextView tv_count;
        private TextView tv_muchNorm;

        /**
         * Looks up every child view once, so binding only updates contents and listeners.
         */
        public ContentViewHolder(View v) {
            super(v);//ViewHolder都需要一个itemView的构造，所以在容器类这边直接调用父类的
            iv_pic = (ImageView) v.findViewById(R.id.iv_pic);
            goodsname = (TextView) v.findViewById(R.id.tv_goodsName);
            tv_goodsUnit = (TextView) v.findViewById(R.id.guige);
            tv_old_price = (TextView) v.findViewById(R.id.tv_old_price);
            shopPrice = (TextView) v.findViewById(R.id.tv_good_price);
            tv_eventTags1 = (TextView) v.findViewById(R.id.tv_eventTags1);
            tv_eventTags2 = (TextView) v.findViewById(R.id.tv_eventTags2);
            tv_eventTags3 = (TextView) v.findViewById(R.id.tv_eventTags3);
            tv_eventTags4 = (TextView) v.findViewById(R.id.tv_eventTags4);
            tv_eventTags5 = (TextView) v.findViewById(R.id.tv_eventTags5);
            ll_item = (LinearLayout) v.findViewById(R.id.ll_item);
            tv_muchNorm = (TextView) v.findViewById(R.id.tv_muchNorm);
            iv_add = (ImageView) v.findViewById(R.id.iv_add);
            iv_minus = (ImageView) v.findViewById(R.id.iv_minus);
            tv_count = (TextView) v.findViewById(R.id.tv_count);
        }
    }


    /*头部的ViewHolder*/
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        /**
         * Header row holds only the banner image, set from itype during binding.
         */
        private ImageView iv_img;


        public HeaderViewHolder(View v) {
            super(v);//ViewHolder都需要一个itemView的构造，所以在容器类这边直接调用父类的
            iv_img = (ImageView) v.findViewById(R.id.iv_img);
        }
    }
}
