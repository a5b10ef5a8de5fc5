/*
 * Backs a RecyclerView cart list in which each row shows a goods item's image, name, unit, price
 * and activity tags, plus quantity controls or a button for items with several specs. Single-spec
 * rows change the quantity through plus, minus or a numeric keypad popup. Each path posts the new
 * total to the same addToCart endpoint, and on success fires the "eventgocarnum" EventBus event
 * and writes the count back into the shared data list. Swipe-menu state lives in mMenu, which the
 * SlidingButtonView callbacks and the row click handler read and clear. Row clicks and delete taps
 * are passed to the hosting context, which must implement IonSlidingViewClickListener.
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.callano.mall.R;
import com.callano.mall.entity.NewHotEntity;
import com.callano.mall.entity.Place;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.ToastUtil;
import com.callano.mall.utils.Utils;
import com.callano.mall.view.SlidingButtonView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 购物车适配器
 */
public class PurchaseAdapter extends RecyclerView.Adapter<PurchaseAdapter.ViewHolder> implements SlidingButtonView.IonSlidingButtonListener {

    /**
     * Shared with the caller rather than copied here: removeData removes from it, and the quantity
     * callbacks write cnum into its spec objects in place.
     */
    private List<NewHotEntity.DataBean> data;
    /**
     * Sent as the token parameter on every addToCart request and handed to the multi-spec popup.
     */
    private String token;
    /**
     * The value "0" replaces the price with the pending-review text and blocks the plus button and
     * manual entry; the minus button does not check it. It must not be null, since equals is
     * called on it.
     */
    private String isAudit;
    private Context context;
    /**
     * Sent unchanged as the fromWhere parameter on every addToCart request and passed to the
     * multi-spec popup.
     */
    private String scartids;
    /**
     * The same object as context, cast in the constructor; it receives item clicks and delete
     * taps.
     */
    private IonSlidingViewClickListener mIDeleteBtnClickListener;
    /**
     * The sliding row whose menu is currently open, or null when none is; every menu check
     * compares against this one reference.
     */
    private SlidingButtonView mMenu = null;
    /**
     * Shared by all rows: the quantity last computed by a plus click on any row, which the success
     * callback later shows in the count text, while the list itself gets the copy captured in num.
     */
    private int add_mnum;
    /**
     * Shared by all rows: the quantity last computed by a minus click, shown in the count text
     * when that request succeeds.
     */
    private int minus_mnum;
    /**
     * Digit buffer for the keypad popup; every close path (cancel, background tap, confirm, error)
     * sets it back to "".
     */
    String tvnum = "";


    /**
     * Throws ClassCastException at construction if context does not implement
     * IonSlidingViewClickListener.
     */
    public PurchaseAdapter(String isAudit, String token, Context context, List<NewHotEntity.DataBean> data, String scartids) {
        this.token = token;
        this.isAudit = isAudit;
        this.scartids = scartids;
        this.data = data;
        this.context = context;
        // Click forwarding in onBindViewHolder relies on this cast having succeeded.
        mIDeleteBtnClickListener = (IonSlidingViewClickListener) context;
    }


    @Override
    public PurchaseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item layout's root must be a SlidingButtonView, because the ViewHolder constructor
        // casts the root to it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purchase, parent, false);
        return new PurchaseAdapter.ViewHolder(v);
    }

    /**
     * Holders are recycled, so every visibility and listener is set again for each bind. Listeners
     * capture the bind-time position, which removeData keeps current by rebinding the rows after a
     * removal.
     */
    @Override
    public void onBindViewHolder(final PurchaseAdapter.ViewHolder holder, final int position) {
        //宽度等于屏幕宽度
        holder.layout_content.getLayoutParams().width = Utils.getScreenWidth(context);

        Glide.with(context).load(data.get(position).getGoodsImg()).into(holder.iv_pic);
        //商品名称
        holder.goodsname.setText(data.get(position).getGoodsName());
        //商品单位
        holder.tv_goodsUnit.setText(data.get(position).getGoodsUnit());
        // The old-price view is hidden on every bind and never shown in this adapter.
        holder.tv_old_price.setVisibility(View.GONE);
        // Review state hides the price of every row; any other value shows the price after a ¥
        // sign.
        if (isAudit.equals("0")) {
            holder.shopPrice.setText("审核中");
        } else {
            holder.shopPrice.setText("¥" + data.get(position).getShopPrice());
        }
        //商品各种标签
        holder.tv_eventTags1.setVisibility(View.GONE);
        // All five tags start hidden so that a recycled row keeps no tags from its previous item;
        // the loop below only turns them on.
        holder.tv_eventTags2.setVisibility(View.GONE);
        holder.tv_eventTags3.setVisibility(View.GONE);
        holder.tv_eventTags4.setVisibility(View.GONE);
        holder.tv_eventTags5.setVisibility(View.GONE);
        // Tag N is shown when any spec's huodongtype, as a decimal string, contains digit N. For
        // example, 25 shows tags 2 and 5, and specs 1 and 3 together show tags 1 and 3, so the
        // result is the union over all specs.
        for (int g = 0; g < data.get(position).getGuige().size(); g++) {
            String types = data.get(position).getGuige().get(g).getHuodongtype() + "";
            if (types.contains("1")) {
                holder.tv_eventTags1.setVisibility(View.VISIBLE);
            }
            if (types.contains("2")) {
                holder.tv_eventTags2.setVisibility(View.VISIBLE);
            }
            if (types.contains("3")) {
                holder.tv_eventTags3.setVisibility(View.VISIBLE);
            }
            if (types.contains("4")) {
                holder.tv_eventTags4.setVisibility(View.VISIBLE);
            }
            if (types.contains("5")) {
                holder.tv_eventTags5.setVisibility(View.VISIBLE);
            }
        }
        //多规格显示、单规格隐藏
        if (data.get(position).getGuige().size() == 1) {
            // Exactly one spec gets inline quantity controls. Zero or several specs fall to the
            // else branch, which shows only the multi-spec button.
            holder.tv_muchNorm.setVisibility(View.GONE);

            // Captured once per bind for the purchase-limit check in the plus callback.
            final int type = data.get(position).getGuige().get(0).getHuodongtype();
            //商品数量显示隐藏
            if (data.get(position).getGuige().get(0).getCnum() <= 0) {
                // A count of zero or less shows only the add button, with the buy image; a
                // positive count shows minus, the count and plus, with the jia image.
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
            // The count text is set even while hidden, so it is correct when the plus callback
            // makes it visible.
            holder.tv_count.setText(data.get(position).getGuige().get(0).getCnum() + "");
            //手动输入数量
            holder.tv_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Manual entry is gated by review state. The popup gets this row's count view,
                    // so that it can update the view after a successful request.
                    if (isAudit.equals("0")) {
                        ToastUtil.showToastByThread(context, "账号审核中", Toast.LENGTH_SHORT);
                    } else {
                        //调用手动输入数量对话框
                        showPopupWindow(data.get(position).getGuige().get(0).getHuodongtype() + "", data.get(position).getGoodsId(), holder.tv_count, position);
                    }
                }
            });
            //加号
            holder.iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While in review the add click only shows a toast and sends nothing.
                    if (isAudit.equals("0")) {
                        ToastUtil.showToastByThread(context, "账号审核中", Toast.LENGTH_SHORT);
                    } else {
                        // The base is read from the model's cnum on each click, not from the text,
                        // and the request carries the absolute new total. For example, cnum 3
                        // sends goodsNum "4".
                        add_mnum = data.get(position).getGuige().get(0).getCnum();
                        add_mnum++;
                        final int num = add_mnum;

                        MLog.i("fromWhere", scartids);
                        MLog.i("goodsId", data.get(position).getGoodsId());
                        MLog.i("goodsNum", add_mnum + "");
                        MLog.i("type", data.get(position).getGuige().get(0).getHuodongtype() + "");
                        // Plus, minus and manual entry all post to the same endpoint with the same
                        // parameter set; only goodsNum differs.
                        OkHttpUtils
                                .post()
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
                                        // A network error leaves both the model and the count text
                                        // unchanged.
                                        ToastUtil.showToastByThread(context, "加入购物车失败!", Toast.LENGTH_SHORT);
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        MLog.i("response", response);
                                        // An errno of 0 means success; any other value is treated
                                        // as a failure and its message is shown.
                                        Place place = JsonUtils.stringToObject(response, Place.class);
                                        if (place.getErrno() == 0) {
                                            //通知刷新购物车数量
                                            EventBus.getDefault().post("eventgocarnum");


                                            // The text uses the shared add_mnum field at response
                                            // time, while the model gets num, captured when this
                                            // row was clicked.
                                            holder.tv_count.setText(add_mnum + "");
                                            data.get(position).getGuige().get(0).setCnum(num);
                                            holder.tv_count.setVisibility(View.VISIBLE);
                                            holder.iv_minus.setVisibility(View.VISIBLE);
                                            // The second clause parses as type == 2 || (type == 5
                                            // && limit != 0). Type 2 therefore always reaches the
                                            // check, and type 5 reaches it only when its limit is
                                            // nonzero.
                                            if ((type == 2 || type == 5) && (type == 2 || type == 5 && data.get(position).getGuige().get(0).getSk_goods_purchasing() != 0)) {
                                                //超出活动限购时提示
                                                int sk = data.get(position).getGuige().get(0).getSk_goods_purchasing() + 1;
                                                // The toast fires only on the step to limit + 1, the
                                                // first unit over. With a limit of 3 it appears when
                                                // the count goes to 4, not at 5.
                                                if (data.get(position).getGuige().get(0).getCnum() == sk) {
                                                    ToastUtil.showToastByThread(context, "商品超出活动限购,超出部分将恢复原价!", Toast.LENGTH_SHORT);
                                                }
                                            }
                                            holder.iv_add.setBackgroundResource(R.mipmap.jia);
                                        } else {
                                            // On a server refusal the text falls back to the
                                            // model's cnum, which was not changed.
                                            ToastUtil.showToastByThread(context, place.getMessage(), Toast.LENGTH_SHORT);
                                            holder.tv_count.setText(data.get(position).getGuige().get(0).getCnum() + "");
                                        }
                                    }
                                });
                    }
                }
            });
            //减号
            holder.iv_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike plus, minus is not blocked by review state.
                    minus_mnum = data.get(position).getGuige().get(0).getCnum();
                    minus_mnum--;
                    final int num = minus_mnum;

                    MLog.i("goodsId", data.get(position).getGoodsId());
                    MLog.i("goodsNum", minus_mnum + "");
                    MLog.i("type", data.get(position).getGuige().get(0).getHuodongtype() + "");
                    MLog.i("减号", String.valueOf(minus_mnum));
                    // A step below 1 is refused locally with a toast and no request. For example,
                    // cnum 1 gives 0, which shows the delete-in-cart hint.
                    if (minus_mnum < 1) {
                        ToastUtil.showToastByThread(context, "请在购物车里删除商品", Toast.LENGTH_SHORT);
                    } else {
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
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        MLog.i("response", response);
                                        Place place = JsonUtils.stringToObject(response, Place.class);
                                        if (place.getErrno() == 0) {
                                            //通知刷新购物车数量
                                            EventBus.getDefault().post("eventgocarnum");
                                            // The text shows the shared minus_mnum field at
                                            // response time; the model gets num, captured at click
                                            // time.
                                            holder.tv_count.setText(minus_mnum + "");
                                            data.get(position).getGuige().get(0).setCnum(num);
                                            holder.iv_minus.setVisibility(View.VISIBLE);
                                        } else {
                                            ToastUtil.showToastByThread(context, place.getMessage(), Toast.LENGTH_SHORT);
                                            // On failure the text is restored from the model's
                                            // cnum, which was not changed.
                                            holder.tv_count.setText(data.get(position).getGuige().get(0).getCnum() + "");
                                        }
                                    }
                                });
                    }
                    // Runs right after the request is queued, before any response, so it sees the
                    // cnum from before the click. It hides minus and count only if that value is
                    // already negative.
                    if (data.get(position).getGuige().get(0).getCnum() < 0) {
                        holder.iv_minus.setVisibility(View.GONE);
                        holder.tv_count.setVisibility(View.GONE);
                    }
                }
            });

        } else {
            //显示多规格
            holder.tv_muchNorm.setVisibility(View.VISIBLE);
            //减号
            holder.iv_minus.setVisibility(View.GONE);
            //商品数量显示隐藏
            holder.tv_count.setVisibility(View.GONE);
            //加号
            holder.iv_add.setVisibility(View.GONE);
            //多规格点击事件
            holder.tv_muchNorm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Collects the spec names in list order for the popup. The full spec list and
                    // session values go along, so the popup can make its own requests.
                    List<String> list = new ArrayList<>();
                    for (int a = 0; a < data.get(position).getGuige().size(); a++) {
                        list.add(data.get(position).getGuige().get(a).getSpecification());
                    }
                    //多规格对话框
                    Utils.showPopupwindowManyNorm(context, data.get(position).getGoodsName(),
                            list, data.get(position).getGuige(), isAudit, scartids, token, data.get(position).getGoodsId());
                }
            });
        }

        //点击item
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While any row's menu is open, a row tap only closes the menu and is not
                // forwarded.
                if (menuIsOpen()) {//如果菜单打开,则关闭菜单
                    closeMenu();
                } else {
                    // Uses the holder's current layout position rather than the captured bind
                    // position.
                    int n = holder.getLayoutPosition();
                    mIDeleteBtnClickListener.onItemClick(view, n);
                }
            }
        });
        //删除弹出框
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the holder's current position; the listener decides whether to call
                // removeData.
                int n = holder.getLayoutPosition();
                mIDeleteBtnClickListener.onDeleteBtnCilck(v, n);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per entry in the shared list.
        return data.size();
    }

    @Override
    public void onMenuIsOpen(View view) {
        // Called by a SlidingButtonView when its menu opens; the reference is kept so that another
        // row can close it.
        mMenu = (SlidingButtonView) view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        // A touch on any other row closes the open menu; touching the open row itself leaves it
        // open.
        if (menuIsOpen()) {
            if (mMenu != slidingButtonView) {
                closeMenu();
            }
        }
    }

    //关闭菜单
    public void closeMenu() {
        // Requires mMenu to be non-null; the callers in this file check menuIsOpen first.
        mMenu.closeMenu();
        mMenu = null;
    }


    //判断菜单是否打开
    public Boolean menuIsOpen() {
        // The only state behind this answer is whether the mMenu reference is set.
        if (mMenu != null) {
            return true;
        }
        return false;
    }

    //删除数据
    public void removeData(int position) {

        // The range-change call makes every row after the removed one rebind, which refreshes the
        // positions their listeners captured. With 5 items, removing index 1 leaves 4 and rebinds
        // indexes 1 to 3.
        data.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, data.size() - position);
    }

    //侧滑事件
    public interface IonSlidingViewClickListener {
        /**
         * Receives the holder's current layout position when the delete view is tapped.
         */
        void onDeleteBtnCilck(View view, int position);

        /**
         * Receives the row's layout position, and only when no swipe menu is open.
         */
        void onItemClick(View view, int position);
    }


    /**
     * Looks up every row view once. It also registers the adapter as the listener of the row's
     * SlidingButtonView root, which feeds onMenuIsOpen and onDownOrMove.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_item;
        public ViewGroup layout_content;
        private TextView tv_delete;

        private ImageView iv_pic; //商品图片
        private TextView goodsname; //商品名
        private TextView tv_goodsUnit; //单位
        private TextView tv_old_price; //老价格
        private TextView shopPrice; //商品价格
        private TextView tv_eventTags1; //其他标签1
        private TextView tv_eventTags2; //其他标签2
        private TextView tv_eventTags3; //其他标签3
        private TextView tv_eventTags4; //其他标签4
        private TextView tv_eventTags5; //其他标签5

        private TextView tv_muchNorm; //多规格
        private ImageView iv_add; //加
        private ImageView iv_minus; //减
        private TextView tv_count; //数量

        public ViewHolder(View view) {
            super(view);
            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            layout_content = (ViewGroup) view.findViewById(R.id.layout_content);
            tv_delete = (TextView) view.findViewById(R.id.tv_delete);

            iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            goodsname = (TextView) view.findViewById(R.id.tv_goodsName);
            // The unit text is found under the id guige, not under a unit id.
            tv_goodsUnit = (TextView) view.findViewById(R.id.guige);
            tv_old_price = (TextView) view.findViewById(R.id.tv_old_price);
            shopPrice = (TextView) view.findViewById(R.id.tv_good_price);
            tv_eventTags1 = (TextView) view.findViewById(R.id.tv_eventTags1);
            tv_eventTags2 = (TextView) view.findViewById(R.id.tv_eventTags2);
            tv_eventTags3 = (TextView) view.findViewById(R.id.tv_eventTags3);
            tv_eventTags4 = (TextView) view.findViewById(R.id.tv_eventTags4);
            tv_eventTags5 = (TextView) view.findViewById(R.id.tv_eventTags5);
            tv_muchNorm = (TextView) view.findViewById(R.id.tv_muchNorm);
            iv_add = (ImageView) view.findViewById(R.id.iv_add);
            iv_minus = (ImageView) view.findViewById(R.id.iv_minus);
            tv_count = (TextView) view.findViewById(R.id.tv_count);

            ((SlidingButtonView) view).setSlidingButtonListener(PurchaseAdapter.this);
        }
    }

    //自定义展示对话框
    private void showPopupWindow(final String type, final String goodsid, final TextView et_goodsnum, final int pt) {
        // Builds a full-screen keypad popup for typing a quantity. Only the confirm key sends a
        // request, and it uses the first spec of the item at pt.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        final int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        View v = LayoutInflater.from(context).inflate(R.layout.pop_addnum, null);
        // Sized to the whole display and focusable, so it covers the screen and takes key input.
        final PopupWindow popupWindow = new PopupWindow(v, width, height, true);
        // PopupWindow uses a background drawable to handle outside touches and the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        // The order matches the grid positions used in the click switch: 0 to 8 are the digits 1
        // to 9, 9 cancels, 10 is zero and 11 confirms.
        String[] keyValues = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "取消", "0", "确定"};
        LinearLayout ll_bg = (LinearLayout) v.findViewById(R.id.ll_bg);

        // An alpha of 50 out of 255 keeps the background mostly transparent.
        ll_bg.getBackground().setAlpha(50);
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the dim background cancels: it clears the buffer and closes the popup
                // without sending anything.
                tvnum = "";
                popupWindow.dismiss();
            }
        });
        GridView gridView = (GridView) v.findViewById(R.id.gridview);
        // The grid shows the key labels in keyValues order.
        gridView.setAdapter(new GridViewSim(context, keyValues));
        final EditText edit = (EditText) v.findViewById(R.id.edit);
        // The field always starts empty, whatever was typed when the popup was last open.
        edit.setText("");
        ImageView iv_del = (ImageView) v.findViewById(R.id.iv_del);
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both the buffer and the field, so the length check starts again from
                // zero.
                tvnum = "";
                edit.setText(tvnum);
            }
        });
        //物品数量
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position selects the key; the digit cases differ only in the character
                // they append.
                switch (position) {
                    case 0:
                        // The length check reads tvnum, but the new text is built from the field.
                        // Starting from "12", a tap gives "123", and further digits are ignored
                        // because the length is now 3. A leading zero such as "05" is accepted.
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
                        // Cancel sends nothing and leaves the row's count as it was.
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
                        // An empty or blank entry just closes the popup without a request.
                        tvnum = edit.getText().toString().trim();
                        if (tvnum.equals("")) {
                            popupWindow.dismiss();
                        } else {
                            // Sends the typed text as the absolute goodsNum, along with the spec
                            // id of the first spec at pt and the type passed in by the caller.
                            OkHttpUtils
                                    .post()
                                    .url("https://203.0.113.10/newcaiba/index.php/home/index427/addToCart")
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
                                            // On a network error the popup closes and the count
                                            // stays as it was.
                                            ToastUtil.showToastByThread(context, "加入购物车失败!", Toast.LENGTH_SHORT);
                                            tvnum = "";
                                            popupWindow.dismiss();
                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            MLog.i("response商品", response);
                                            Place place = JsonUtils.stringToObject(response, Place.class);
                                            if (place.getErrno() == 0) {
                                                //通知刷新购物车数量
                                                EventBus.getDefault().post("eventgocarnum");
                                                // n is the count currently shown in the row. All
                                                // three branches set the text and cnum to the typed
                                                // value and shift add_mnum by the difference. For
                                                // example, add_mnum 5, n 3 and typed 7 give 5 + 7 -
                                                // 3 = 9. Integer.valueOf("007") yields 7.
                                                int n = Integer.valueOf(et_goodsnum.getText().toString());
                                                if (n == Integer.valueOf(tvnum)) {
                                                    MLog.i("1023gocat1", String.valueOf(add_mnum));
                                                    et_goodsnum.setText(tvnum);
                                                    data.get(pt).getGuige().get(0).setCnum(Integer.valueOf(tvnum));
                                                } else if (n > Integer.valueOf(tvnum)) {
                                                    int m = Integer.valueOf(tvnum);
                                                    add_mnum = add_mnum - n + m;
                                                    et_goodsnum.setText(tvnum);
                                                    data.get(pt).getGuige().get(0).setCnum(Integer.valueOf(tvnum));
                                                } else if (n < Integer.valueOf(tvnum)) {
                                                    add_mnum = add_mnum + Integer.valueOf(tvnum) - n;
                                                    et_goodsnum.setText(tvnum);
                                                    data.get(pt).getGuige().get(0).setCnum(Integer.valueOf(tvnum));
                                                }

                                                // Applies to types 1, 2 and 5. The inner condition
                                                // parses as 1 || 2 || (5 && limit != 0), so a limit
                                                // of zero skips the check only for type 5.
                                                if (Integer.valueOf(type) == 1 || Integer.valueOf(type) == 2 || Integer.valueOf(type) == 5) {
                                                    if (Integer.valueOf(type) == 1 || Integer.valueOf(type) == 2 || Integer.valueOf(type) == 5 && data.get(pt).getGuige().get(0).getSk_goods_purchasing() != 0) {
                                                        int sk = data.get(pt).getGuige().get(0).getSk_goods_purchasing() + 1;
                                                        // Uses a strict greater-than, unlike the plus path.
                                                        // With a limit of 3, typing 5 gives 5 > 4 and a
                                                        // toast, while typing 4 does not.
                                                        if (data.get(pt).getGuige().get(0).getCnum() > sk) {
                                                            ToastUtil.showToastByThread(context, "商品超出活动限购,超出部分将恢复原价!", Toast.LENGTH_SHORT);
                                                        }
                                                    }
                                                }
                                                // On success the buffer is cleared before closing,
                                                // so the next popup starts empty.
                                                tvnum = "";
                                                popupWindow.dismiss();
                                            } else {
                                                // On a server refusal the message is shown and the
                                                // popup closes; the row text and model keep their
                                                // old count.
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


}
