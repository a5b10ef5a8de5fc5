/*
 * Static helpers for an Android shopping app: dp-to-pixel conversion, screen size, a one-second
 * tap throttle, saving a bitmap as a PNG, cropping a bitmap to a circle, and two popups that
 * change a goods spec's quantity in the cart by POSTing to one endpoint. The spec popup first
 * shows entry 0 of guigelist and switches to another entry when a tag is selected. Its add and
 * minus buttons post a new absolute goodsNum. On success they update both the count TextView and
 * that entry's stored getCnum value, and post an EventBus event. Tapping the count opens the
 * keypad popup, which posts a typed quantity and writes the result back into the same TextView and
 * list entry. lastClickTime is the only static state that changes.
 */
package com.callano.mall.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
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
import com.callano.mall.adapter.GridViewSim;
import com.callano.mall.adapter.TagAdapter;
import com.callano.mall.entity.NewHotEntity;
import com.callano.mall.entity.Place;
import com.callano.mall.view.FlowTagLayout;
import com.callano.mall.view.OnTagSelectListener;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Utils {
    /**
     * Time in milliseconds of the previous isFastClick call, whether that call was accepted or
     * not. It starts at 0, so the first call always passes the threshold.
     */
    private static long lastClickTime;

    //加入购物车接口
    private static final String ADD_TO_CART_URL = "https://203.0.113.10/shop/index.php/home/index427/addToCart";

    /**
     * TypedValue.applyDimension multiplies dpVal by the display density, and the int cast
     * truncates toward zero. For example, 16dp at density 2.75 gives 44.0, so 44; 10.5dp at
     * density 1.5 gives 15.75, so 15.
     */
    public static  int dp2px(final Context context, final float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }

    //获得屏幕的宽度
    public static int getScreenWidth(Context context) {
        // Reads the default display's metrics on every call, with no caching. getScreenHeight
        // below does the same lookup but returns heightPixels.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    //获得屏幕高度
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * The threshold in milliseconds, and the boundary is inclusive: a gap of exactly 1000 ms is
     * accepted.
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;

    /**
     * Returns true when at least MIN_CLICK_DELAY_TIME has passed since the previous call. For
     * example, calls at t=5000 (previous call long before), 5600 and 6500 return true, false,
     * false, because 6500-5600 is 900.
     */
    public static boolean isFastClick() {//只属于一个按钮判断
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        // The timestamp is updated even when the call is rejected. Tapping faster than once per
        // second therefore keeps returning false until there is a full one-second pause.
        lastClickTime = curClickTime;
        return flag;
    }


    /**
     * Writes the bitmap to path/fileName.png and returns that file's path. It returns null when
     * external storage is not mounted, when bitmap is null, when compression fails, or when an
     * exception is caught.
     */
    public static String savePhoto(Bitmap bitmap, String path, String fileName) {
        String savePath = null;
        // When external storage is not mounted, nothing on disk is touched and null is returned.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File filePictures = new File(path);
            if (!filePictures.exists()) {//指定的文件夹不存在，创建文件夹
                // The result of mkdirs is not checked. If the folder cannot be created, the
                // FileOutputStream constructor throws FileNotFoundException, which the catch below
                // handles.
                filePictures.mkdirs();
            }
            // ".png" is always appended to fileName. A FileOutputStream opened this way truncates
            // any existing file with the same name.
            File file = new File(path, fileName + ".png");
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                if (bitmap != null) {
                    // PNG is lossless, so Android ignores the quality value of 100. savePath is
                    // set only when compress reports success.
                    if (bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                            fileOutputStream)) {
                        savePath = file.getPath();
                        fileOutputStream.flush();
                    }
                }
            } catch (FileNotFoundException e) {
                // Removes the partly written file so a failed save leaves no broken image behind.
                file.delete();
                e.printStackTrace();
            } catch (IOException e) {
                file.delete();
                e.printStackTrace();
            } finally {
                // The stream is closed in finally so it is released on success, on failure and
                // after the catches.
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return savePath;
    }

    //将图片切成圆形
    public static Bitmap toRoundBitmap(Bitmap bitmap, Uri uri) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        // For square or portrait input, the top square is taken, not the centre. For example,
        // 200x300 gives src (0,0,200,200) and rows 200 to 300 are dropped.
        if (width <= height) {
            // This is integer division before widening to float, so an odd width such as 201 gives
            // radius 100.
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;
            // For landscape input, a centred square is taken. For example, 300x200 gives clip 50
            // and src (50,0,250,200). Integer division means 301x200 also gives clip 50, so src is
            // 201 wide and is scaled into a 200-wide dst.
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }

        // ARGB_8888 keeps an alpha channel, which the transparent corners outside the circle need.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);//设置画笔无锯齿
        // Clears the new canvas to fully transparent before the mask is drawn.
        canvas.drawARGB(0, 0, 0, 0); //填充整个Canvas
        paint.setColor(color);// 设置画笔

        // Draws the mask circle centred in the square with radius roundPx. Only its opaque alpha
        // matters, because SRC_IN keeps the source's colour.
        canvas.drawCircle(roundPx, roundPx, roundPx, paint);
        // With SRC_IN, the bitmap drawn next keeps only the pixels where the destination, which is
        // the circle, has alpha. Everything outside the circle stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));// 设置两张图片相交时的模式
        // Copies the chosen square src from the input into dst, scaling it when the two sizes
        // differ.
        canvas.drawBitmap(bitmap, src, dst, paint); //以Mode.SRC_IN模式合并bitmap和已经draw了的Circle
        return output;
    }

    //筛选规格弹窗
    public static void showPopupwindowManyNorm(final Context context, String goodsName
            , List<String> data, final List<NewHotEntity.DataBean.GuigeBean> guigelist
            , final String isAudit, final String scartids, final String token, final String goodsId) {
        // Shows the spec-choice popup for one goods item. The context must be an Activity because
        // of the cast below, and guigelist must not be empty because entry 0 is read straight
        // away. Tag position i in data is used as index i into guigelist, so the two lists must
        // line up.
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_many_norm, null);
        int width = getScreenWidth(context);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The popup is full screen width, as tall as its content, and focusable.
        final PopupWindow pw = new PopupWindow(contentView, width, height, true);
        // An empty BitmapDrawable gives the PopupWindow a background, so that together with
        // setOutsideTouchable a touch outside the popup dismisses it.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        pw.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        /**
         * 设置弹窗的透明度
         */
        final Activity activity = (Activity) context;
        // Dims the host activity to alpha 0.4 while the popup is shown. onDismiss sets alpha back
        // to 1 whichever way the popup closes.
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.4f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = ((Activity) context).getWindow()
                        .getAttributes();
                params.alpha = 1f;
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                ((Activity) context).getWindow().setAttributes(params);
            }
        });
        // One-element arrays let the anonymous listeners below reassign these counters. Both the
        // initial listeners and the per-spec listeners share the same two arrays.
        final int[] addNum = new int[1];
        final int[] minusNum = new int[1];
        TextView tv_goodsName = (TextView) contentView.findViewById(R.id.tv_goodsName);//标题
        tv_goodsName.setText(goodsName);

        final TextView tv_unitPrice = (TextView) contentView.findViewById(R.id.tv_unitPrice);//单价
        final TextView tv_unit = (TextView) contentView.findViewById(R.id.tv_unit);//单位
        TextView tv_muchNorm = (TextView) contentView.findViewById(R.id.tv_muchNorm);//几个规格
        tv_muchNorm.setVisibility(View.GONE);
        final ImageView iv_add = (ImageView) contentView.findViewById(R.id.iv_add);//加
        final ImageView iv_minus = (ImageView) contentView.findViewById(R.id.iv_minus);//-减
        final TextView tv_count = (TextView) contentView.findViewById(R.id.tv_count);//数量
        //初始化展示多个选择按钮的FlowTagLayout
        final FlowTagLayout tag_layout = (FlowTagLayout) contentView.findViewById(R.id.ftl_manyNorm);
        final TagAdapter<String> mTagAdapter = new TagAdapter<>(context, 0);
        tag_layout.setTagCheckedMode(1);//设置单选
        tag_layout.setAdapter(mTagAdapter);
        // type comes from entry 0 and is used only by the initial listeners. Listeners installed
        // after a tag is selected use that entry's own huodongtype.
        final int type = guigelist.get(0).getHuodongtype();

        //设置初始默认规格
        tv_unit.setText("(" + guigelist.get(0).getUnitName() + ")");

        // When isAudit is "0", the price view shows fixed text instead of a price. Types 1, 2 and
        // 5 show getSk_goods_price, and every other type shows getPrice.
        if (isAudit.equals("0")) {
            tv_unitPrice.setText("审核中");
        } else {
            if (type == 1 || type == 2 || type == 5) {
                tv_unitPrice.setText("¥" + guigelist.get(0).getSk_goods_price());
            } else {
                tv_unitPrice.setText("¥" + guigelist.get(0).getPrice());
            }
        }
        // A stored count of 0 or less shows only the add button, with the buy image. A positive
        // count shows minus, count and add, with the jia image. The same rule is repeated when a
        // tag is selected.
        if (guigelist.get(0).getCnum() <= 0) {
            iv_minus.setVisibility(View.GONE);
            tv_count.setVisibility(View.GONE);
            iv_add.setVisibility(View.VISIBLE);
            iv_add.setBackgroundResource(R.mipmap.buy);
        } else {
            iv_minus.setVisibility(View.VISIBLE);
            tv_count.setVisibility(View.VISIBLE);
            iv_add.setVisibility(View.VISIBLE);
            iv_add.setBackgroundResource(R.mipmap.jia);
        }
        tv_count.setText("" + guigelist.get(0).getCnum());
        tv_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAudit.equals("0")) {
                    ToastUtil.showToastByThread(context, "账号审核中", Toast.LENGTH_SHORT);
                } else {
                    // Passes addNum[0], which holds the value last set by an add click and is 0
                    // until one happens, together with position 0.
                    showNumPopupWindow(context, token, scartids, guigelist, addNum[0],
                            String.valueOf(type), goodsId, tv_count, 0);
                }

            }
        });
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAudit.equals("0")) {
                    ToastUtil.showToastByThread(context, "账号审核中", Toast.LENGTH_SHORT);
                } else {
                    // Reads the stored count fresh on each click, so it includes changes made by
                    // the keypad popup or the minus button. The request sends count+1 as the new
                    // total.
                    addNum[0] = guigelist.get(0).getCnum();
                    addNum[0]++;
                    final int num = addNum[0];
                    // goodsNum is the new total quantity, not a delta. Every quantity change in
                    // this file sends this same request shape, with flag "0" and scartids as
                    // fromWhere.
                    OkHttpUtils.post().url(ADD_TO_CART_URL)
                            .addParams("token", token)
                            .addParams("goodsId", goodsId)
                            .addParams("goodsNum", "" + addNum[0])
                            .addParams("activityType", "" + guigelist.get(0).getHuodongtype())
                            .addParams("goodsSpecId", guigelist.get(0).getUnitId())
                            .addParams("flag", "0")
                            .addParams("fromWhere", scartids)//删除购物车id串
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            // On a network failure there is only a toast and a log entry; the
                            // stored count and the count view stay as they were.
                            ToastUtil.showToastByThread(context, "加入购物车失败!", Toast.LENGTH_SHORT);
                            Log.i("添加商品", "访问失败");
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.i("response", response);
                            Place place = JsonUtils.stringToObject(response, Place.class);
                            // The response is parsed into Place, and errno 0 counts as success.
                            // Any other errno shows the server's message instead.
                            if (place.getErrno() == 0) {//修改成功
                                // Subscribers of this string event on the default EventBus are
                                // told that the cart changed.
                                EventBus.getDefault().post("eventgocarnum");//发送加入购物车成功的订阅
                                tv_count.setText("" + addNum[0]);
                                // num is this click's own copy of the new total, so the stored
                                // count gets the value that was actually sent.
                                guigelist.get(0).setCnum(num);
                                tv_count.setVisibility(View.VISIBLE);
                                iv_minus.setVisibility(View.VISIBLE);
                                iv_add.setBackgroundResource(R.mipmap.jia);
                                if (type == 1 || type == 2 || type == 5) {//活动商品限购情况
                                    // By Java precedence, && binds tighter than ||. The
                                    // getSk_goods_purchasing() != 0 test therefore applies only to
                                    // type 5, while types 1 and 2 always enter this block.
                                    if (type == 1 || type == 2 || type == 5 && guigelist.get(0).getSk_goods_purchasing() != 0) {
                                        // canbuy is one more than getSk_goods_purchasing. With a
                                        // value of 3, canbuy is 4 and the toast shows only when
                                        // the count becomes exactly 4, the first unit past that
                                        // value.
                                        int canbuy = guigelist.get(0).getSk_goods_purchasing() + 1;
                                        if (guigelist.get(0).getCnum() == canbuy) {//如果达到上限
                                            ToastUtil.showToastByThread(context, "商品超出活动限购,超出部分将恢复原价!", Toast.LENGTH_SHORT);
                                        }
                                    }
                                }
                            } else {
                                ToastUtil.showToastByThread(context, place.getMessage(), Toast.LENGTH_SHORT);
                                // On a server-reported failure, the count view is reset to the
                                // stored count, which was not changed.
                                tv_count.setText("" + guigelist.get(0).getCnum());
                            }
                        }
                    });
                }
            }
        });

        iv_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new total is the stored count minus 1. A total below 1, for example stored
                // count 1 giving 0, sends no request and only shows a toast, so this button never
                // lowers the quantity below 1.
                minusNum[0] = guigelist.get(0).getCnum();
                minusNum[0]--;
                final int num = minusNum[0];
                if (minusNum[0] < 1) {
                    ToastUtil.showToastByThread(context, "请在购物车里删除商品", Toast.LENGTH_SHORT);
                } else {
                    OkHttpUtils.post().url(ADD_TO_CART_URL)
                            .addParams("token", token)
                            .addParams("goodsId", goodsId)
                            .addParams("goodsNum", "" + minusNum[0])
                            .addParams("activityType", "" + guigelist.get(0).getHuodongtype())
                            .addParams("goodsSpecId", guigelist.get(0).getUnitId())
                            .addParams("flag", "0")
                            .addParams("fromWhere", scartids)//删除购物车id串
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            ToastUtil.showToastByThread(context, "加入购物车失败!", Toast.LENGTH_SHORT);
                            Log.i("添加商品", "访问失败");
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.i("response", response);
                            Place place = JsonUtils.stringToObject(response, Place.class);
                            if (place.getErrno() == 0) {//修改成功
                                EventBus.getDefault().post("eventgocarnum");//发送加入购物车成功的订阅
                                tv_count.setText("" + minusNum[0]);
                                guigelist.get(0).setCnum(num);
                                iv_minus.setVisibility(View.VISIBLE);
                            } else {
                                ToastUtil.showToastByThread(context, place.getMessage(), Toast.LENGTH_SHORT);
                                tv_count.setText("" + guigelist.get(0).getCnum());
                            }
                        }
                    });
                }
                // This check runs right after the request is queued, before any response arrives,
                // so it sees the stored count from before this click.
                if (guigelist.get(0).getCnum() < 0) {
                    iv_minus.setVisibility(View.GONE);
                    tv_count.setVisibility(View.GONE);
                }

            }
        });
        // Tag labels are added after the listeners are set. Each label's position must match its
        // entry in guigelist.
        mTagAdapter.onlyAddAll(data);
        //规格选择监听
        tag_layout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, final List<Integer> selectedList) {

                // setTagCheckedMode(1) above normally leaves at most one selected index. If
                // several arrive, each one rebinds the same views and listeners in turn, and the
                // last one wins.
                if (selectedList != null && selectedList.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i : selectedList) {
                        // The index is copied into a final local so the listeners created below
                        // can capture it.
                        final int index = i;
                        sb.append(parent.getAdapter().getItem(i));
                        Log.i("显示位置", String.valueOf(i));

                        final int huodongtype = guigelist.get(i).getHuodongtype();
                        tv_unit.setText("(" + guigelist.get(i).getUnitName() + ")");
                        if (isAudit.equals("0")) {
                            tv_unitPrice.setText("审核中");
                        } else {
                            if (huodongtype == 1 || huodongtype == 2 || huodongtype == 5) {
                                tv_unitPrice.setText("¥" + guigelist.get(i).getSk_goods_price());
                            } else {
                                tv_unitPrice.setText("¥" + guigelist.get(i).getPrice());
                            }
                        }
                        // Applies the same visibility and image rule as for entry 0, but to the
                        // selected entry.
                        if (guigelist.get(i).getCnum() <= 0) {
                            iv_minus.setVisibility(View.GONE);
                            tv_count.setVisibility(View.GONE);
                            iv_add.setVisibility(View.VISIBLE);
                            iv_add.setBackgroundResource(R.mipmap.buy);
                        } else {
                            iv_minus.setVisibility(View.VISIBLE);
                            tv_count.setVisibility(View.VISIBLE);
                            iv_add.setVisibility(View.VISIBLE);
                            iv_add.setBackgroundResource(R.mipmap.jia);
                        }
                        tv_count.setText("" + guigelist.get(i).getCnum());
                        //点击数量显示弹窗修改数量
                        tv_count.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isAudit.equals("0")) {
                                    ToastUtil.showToastByThread(context, "账号审核中", Toast.LENGTH_SHORT);
                                } else {
                                    // Opens the keypad for entry index, passing that entry's
                                    // huodongtype as a string and the shared addNum[0].
                                    showNumPopupWindow(context, token, scartids, guigelist, addNum[0],
                                            String.valueOf(huodongtype), goodsId, tv_count, index);
                                }
                            }
                        });
                        //加商品
                        iv_add.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isAudit.equals("0")) {
                                    ToastUtil.showToastByThread(context, "账号审核中", Toast.LENGTH_SHORT);
                                } else {
                                    // Same add flow as the initial listener, but every read and
                                    // write uses entry index.
                                    addNum[0] = guigelist.get(index).getCnum();
                                    addNum[0]++;
                                    final int num = addNum[0];
                                    OkHttpUtils.post().url(ADD_TO_CART_URL)
                                            .addParams("token", token)
                                            .addParams("goodsId", goodsId)
                                            .addParams("goodsNum", "" + addNum[0])
                                            .addParams("activityType", "" + guigelist.get(index).getHuodongtype())
                                            .addParams("goodsSpecId", guigelist.get(index).getUnitId())
                                            .addParams("flag", "0")
                                            .addParams("fromWhere", scartids)//删除购物车id串
                                            .build().execute(new StringCallback() {
                                        @Override
                                        public void onError(Request request, Exception e) {
                                            ToastUtil.showToastByThread(context, "加入购物车失败!", Toast.LENGTH_SHORT);
                                            Log.i("添加商品", "访问失败");
                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            Log.i("response", response);
                                            Place place = JsonUtils.stringToObject(response, Place.class);
                                            if (place.getErrno() == 0) {//修改成功
                                                EventBus.getDefault().post("eventgocarnum");//发送加入购物车成功的订阅
                                                tv_count.setText("" + addNum[0]);
                                                guigelist.get(index).setCnum(num);
                                                tv_count.setVisibility(View.VISIBLE);
                                                iv_minus.setVisibility(View.VISIBLE);
                                                iv_add.setBackgroundResource(R.mipmap.jia);
                                                if (huodongtype == 1 || huodongtype == 2 || huodongtype == 5) {//活动商品限购情况
                                                    // The same precedence applies here: the
                                                    // getSk_goods_purchasing() != 0 test only guards
                                                    // huodongtype 5.
                                                    if (huodongtype == 1 || huodongtype == 2 || huodongtype == 5 && guigelist.get(index).getSk_goods_purchasing() != 0) {
                                                        int canbuy = guigelist.get(index).getSk_goods_purchasing() + 1;
                                                        // Example: getSk_goods_purchasing 2 gives canbuy 3,
                                                        // so the toast shows only when this add brings entry
                                                        // index to exactly 3.
                                                        if (guigelist.get(index).getCnum() == canbuy) {//如果达到上限
                                                            ToastUtil.showToastByThread(context, "商品超出活动限购,超出部分将恢复原价!", Toast.LENGTH_SHORT);
                                                        }
                                                    }
                                                }
                                            } else {
                                                ToastUtil.showToastByThread(context, place.getMessage(), Toast.LENGTH_SHORT);
                                                tv_count.setText("" + guigelist.get(index).getCnum());
                                            }
                                        }
                                    });
                                }
                            }
                        });
                        iv_minus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same minus flow as the initial listener for entry index. A new
                                // total below 1 sends no request.
                                minusNum[0] = guigelist.get(index).getCnum();
                                minusNum[0]--;
                                final int num = minusNum[0];
                                if (minusNum[0] < 1) {
                                    ToastUtil.showToastByThread(context, "请在购物车里删除商品", Toast.LENGTH_SHORT);
                                } else {
                                    OkHttpUtils.post().url(ADD_TO_CART_URL)
                                            .addParams("token", token)
                                            .addParams("goodsId", goodsId)
                                            .addParams("goodsNum", "" + minusNum[0])
                                            .addParams("activityType", "" + guigelist.get(index).getHuodongtype())
                                            .addParams("goodsSpecId", guigelist.get(index).getUnitId())
                                            .addParams("flag", "0")
                                            .addParams("fromWhere", scartids)//删除购物车id串
                                            .build().execute(new StringCallback() {
                                        @Override
                                        public void onError(Request request, Exception e) {
                                            ToastUtil.showToastByThread(context, "加入购物车失败!", Toast.LENGTH_SHORT);
                                            Log.i("添加商品", "访问失败");
                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            Log.i("response", response);
                                            Place place = JsonUtils.stringToObject(response, Place.class);
                                            if (place.getErrno() == 0) {//修改成功
                                                EventBus.getDefault().post("eventgocarnum");//发送加入购物车成功的订阅
                                                tv_count.setText("" + minusNum[0]);
                                                guigelist.get(index).setCnum(num);
                                                iv_minus.setVisibility(View.VISIBLE);
                                            } else {
                                                ToastUtil.showToastByThread(context, place.getMessage(), Toast.LENGTH_SHORT);
                                                tv_count.setText("" + guigelist.get(index).getCnum());
                                            }
                                        }
                                    });
                                }
                                // Like the initial minus listener, this reads the stored count
                                // before the response arrives.
                                if (guigelist.get(index).getCnum() < 0) {
                                    iv_minus.setVisibility(View.GONE);
                                    tv_count.setVisibility(View.GONE);
                                }

                            }
                        });
                    }
                } else {
                    // An empty selection only shows a toast; the views and listeners keep the
                    // previously chosen spec.
                    ToastUtil.showToastByThread(context, "没有选择规格", Toast.LENGTH_SHORT);
                }
            }
        });

        ImageView iv_cancel = (ImageView) contentView.findViewById(R.id.iv_cancel);
        // Dismissing also runs the onDismiss listener above, which restores the activity's alpha.
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });
    }

    //弹起数字输入键盘
    public static void showNumPopupWindow(final Context context, final String token,
                                          final String scartids, final List<NewHotEntity.DataBean.GuigeBean> guigelist,
                                          int count, final String type, final String goodsid,
                                          final TextView et_goodsnum, final int position) {
        // 创建弹出式键盘窗口
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Shows a full-screen numeric keypad for setting entry position's quantity directly. On
        // success, the typed number is written to et_goodsnum and to guigelist.get(position).
        // count only seeds the local addNum counter.
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        final int screenWidth = dm.widthPixels;
        final int screenHeight = dm.heightPixels;
        // tvnum holds the digits typed so far. It is cleared by cancel, by the delete button, by a
        // tap on the background, and after every request.
        final String[] tvnum = {""};//接受键盘点击数字
        final int[] addNum = {0};
        addNum[0] = count;
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_addnum, null);
        // The popup covers the whole screen so that ll_bg can catch taps around the keypad.
        final PopupWindow popupWindow = new PopupWindow(contentView, screenWidth, screenHeight, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置此参数获得焦点，否则无法点击
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);

        // 键盘按键
        final String[] strs = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "取消", "0", "确定"};
        LinearLayout ll_bg = (LinearLayout) contentView.findViewById(R.id.ll_bg);
        // The alpha value 50 out of 255 leaves the background about 20% opaque.
        ll_bg.getBackground().setAlpha(50);//0~255透明度值 ，0为完全透明，255为不透明
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvnum[0] = "";
                popupWindow.dismiss();
            }
        });//点击背景消失popwindow
        GridView gridView = (GridView) contentView.findViewById(R.id.gridview);
        // Grid positions map to strs: 0 to 8 are digits 1 to 9, 9 is cancel, 10 is the digit 0 and
        // 11 is confirm. The switch below relies on this order.
        gridView.setAdapter(new GridViewSim(context, strs));
        final EditText edit = (EditText) contentView.findViewById(R.id.edit);
        edit.setText("");
        ImageView iv_del = (ImageView) contentView.findViewById(R.id.iv_del);
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvnum[0] = "";
                edit.setText(tvnum[0]);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                switch (pos) {
                    case 0:
                        // A digit is appended only while tvnum has at most 2 characters. Typing 1,
                        // 2, 3 gives "1", "12", "123", after which length 3 blocks further digits,
                        // so at most three digits can be entered.
                        if (tvnum[0].length() <= 2) {
                            tvnum[0] = edit.getText().toString() + "1";
                            edit.setText(tvnum[0]);
                        }
                        break;
                    case 1:
                        if (tvnum[0].length() <= 2) {
                            tvnum[0] = edit.getText().toString() + "2";
                            edit.setText(tvnum[0]);
                        }
                        break;
                    case 2:
                        if (tvnum[0].length() <= 2) {
                            tvnum[0] = edit.getText().toString() + "3";
                            edit.setText(tvnum[0]);
                        }
                        break;
                    case 3:
                        if (tvnum[0].length() <= 2) {
                            tvnum[0] = edit.getText().toString() + "4";
                            edit.setText(tvnum[0]);
                        }
                        break;
                    case 4:
                        if (tvnum[0].length() <= 2) {
                            tvnum[0] = edit.getText().toString() + "5";
                            edit.setText(tvnum[0]);
                        }
                        break;
                    case 5:
                        if (tvnum[0].length() <= 2) {
                            tvnum[0] = edit.getText().toString() + "6";
                            edit.setText(tvnum[0]);
                        }
                        break;
                    case 6:
                        if (tvnum[0].length() <= 2) {
                            tvnum[0] = edit.getText().toString() + "7";
                            edit.setText(tvnum[0]);
                        }
                        break;
                    case 7:
                        if (tvnum[0].length() <= 2) {
                            tvnum[0] = edit.getText().toString() + "8";
                            edit.setText(tvnum[0]);
                        }
                        break;
                    case 8:
                        if (tvnum[0].length() <= 2) {
                            tvnum[0] = edit.getText().toString() + "9";
                            edit.setText(tvnum[0]);
                        }
                        break;
                    case 9:
                        // Cancel clears the input and closes the keypad without sending a request.
                        tvnum[0] = "";
                        popupWindow.dismiss();
                        break;
                    case 10:
                        if (tvnum[0].length() <= 2) {
                            tvnum[0] = edit.getText().toString() + "0";
                            edit.setText(tvnum[0]);
                        }
                        break;
                    case 11://确定
                        // Confirm reads the trimmed field text. An empty field closes the keypad
                        // without a request.
                        tvnum[0] = edit.getText().toString().trim();
                        if (tvnum[0].equals("")) {
                            popupWindow.dismiss();
                        } else {
                            OkHttpUtils.post().url(ADD_TO_CART_URL)
                                    .addParams("token", token)
                                    .addParams("goodsId", goodsid)
                                    .addParams("goodsNum", tvnum[0])
                                    .addParams("activityType", type)
                                    .addParams("goodsSpecId", guigelist.get(position).getUnitId())
                                    .addParams("flag", "0")
                                    .addParams("fromWhere", scartids)//删除购物车id串
                                    .build().execute(new StringCallback() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    ToastUtil.showToastByThread(context, "加入购物车失败!", Toast.LENGTH_SHORT);
                                    Log.i("添加商品", "访问失败");
                                    // A network failure also clears the input and closes the
                                    // keypad, leaving et_goodsnum and the stored count unchanged.
                                    tvnum[0] = "";
                                    popupWindow.dismiss();
                                }

                                @Override
                                public void onResponse(String response) {
                                    Log.i("response商品", response);
                                    Place place = JsonUtils.stringToObject(response, Place.class);
                                    if (place.getErrno() == 0) {//修改成功
                                        EventBus.getDefault().post("eventgocarnum");//发送加入购物车成功的订阅
                                        // oldnum is parsed from et_goodsnum, so that view must
                                        // hold an integer. All three branches below write the same
                                        // text and stored count; they differ only in how addNum is
                                        // adjusted.
                                        int oldnum = Integer.valueOf(et_goodsnum.getText().toString());
                                        if (oldnum == Integer.valueOf(tvnum[0])) {//输入值与原本值相同
                                            Log.i("1023gocat1", String.valueOf(addNum[0]));
                                            et_goodsnum.setText(tvnum[0]);
                                            guigelist.get(position).setCnum(Integer.valueOf(tvnum[0]));
                                        } else if (oldnum > Integer.valueOf(tvnum[0])) {//大于
                                            int newnum = Integer.valueOf(tvnum[0]);
                                            // The new value is lower than the old one. Example:
                                            // addNum 3, old 5, new 2 gives 3 - 5 + 2 = 0.
                                            addNum[0] = addNum[0] - oldnum + newnum;
                                            et_goodsnum.setText(tvnum[0]);
                                            guigelist.get(position).setCnum(Integer.valueOf(tvnum[0]));
                                        } else if (oldnum < Integer.valueOf(tvnum[0])) {//小于
                                            // The new value is higher than the old one. Example:
                                            // addNum 3, old 2, new 5 gives 3 + 5 - 2 = 6.
                                            addNum[0] = addNum[0] + Integer.valueOf(tvnum[0]) - oldnum;
                                            et_goodsnum.setText(tvnum[0]);
                                            guigelist.get(position).setCnum(Integer.valueOf(tvnum[0]));
                                        }
                                        // type is parsed with Integer.valueOf at each comparison,
                                        // so it must be a numeric string. Here too, the
                                        // getSk_goods_purchasing() != 0 test only applies to type
                                        // 5.
                                        if (Integer.valueOf(type) == 1 || Integer.valueOf(type) == 2 || Integer.valueOf(type) == 5) {//活动商品限购情况
                                            if (Integer.valueOf(type) == 1 || Integer.valueOf(type) == 2 || Integer.valueOf(type) == 5 && guigelist.get(position).getSk_goods_purchasing() != 0) {
                                                int canbuy = guigelist.get(position).getSk_goods_purchasing() + 1;
                                                // Here the test is greater than canbuy, not equal as
                                                // in the buttons. With getSk_goods_purchasing 3,
                                                // canbuy is 4: typing 5 shows the toast and typing 4
                                                // does not.
                                                if (guigelist.get(position).getCnum() > canbuy) {//如果超过上限
                                                    ToastUtil.showToastByThread(context, "商品超出活动限购,超出部分将恢复原价!", Toast.LENGTH_SHORT);
                                                }
                                            }
                                        }
                                        tvnum[0] = "";
                                        popupWindow.dismiss();
                                    } else {
                                        // On a server-reported failure, the message is shown and
                                        // the keypad closes, leaving the view and the stored count
                                        // as they were.
                                        ToastUtil.showToastByThread(context, place.getMessage(), Toast.LENGTH_SHORT);
                                        tvnum[0] = "";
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
}
