/*
 * Settings screen that shows the current cache size and offers cache clearing, password change, an
 * about page and logout. onCreate records the screen size, which sizes both full-screen
 * confirmation popups, and both popups inflate the same pop_out layout. Clearing runs clearCache
 * on a worker thread, which posts message 0 to handler only if the cache reads as empty
 * afterwards; handler then shows a toast and refreshes the size label on the main thread. Logout
 * opens the login screen, finishes this screen and the main one, and clears the token and xiaoxi
 * preferences.
 */
package com.callano.mall.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callano.mall.R;
import com.callano.mall.utils.DataCleanManager;
import com.callano.mall.utils.ToastUtil;

public class SiteActivity extends BaseActivity{
	private RelativeLayout rl_changepwd;
	private RelativeLayout rl_out,rl_cleandata;
	private RelativeLayout guanyucaiba;
	private LinearLayout back;
	private PopupWindow popupWindow,popupWindow_clean;
	/**
	 * Screen size in pixels, used as the width and height of both popups so they cover the whole
	 * display.
	 */
	private int mWidth,mHeight;

	private SharedPreferences token;
	private SharedPreferences jshare_id;
	private SharedPreferences xiaoxi_sp;
	private TextView tv_clearcache;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);
		// Looked up here, while its listener is attached in bindview, so bindview must run after
		// this line.
		guanyucaiba = findViewById(R.id.guanyucaiba);

		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		mWidth = dm.widthPixels;
		mHeight = dm.heightPixels;

		token = getSharedPreferences("token", Activity.MODE_PRIVATE);
		jshare_id = getSharedPreferences("jshare", Activity.MODE_PRIVATE);
		xiaoxi_sp = getSharedPreferences("xiaoxi", Activity.MODE_PRIVATE);
		bindview();
	}

	/**
	 * Created without a Looper while the activity is constructed, so it handles messages on the
	 * main thread, where tv_clearcache may be changed.
	 */
	@SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				ToastUtil.showToastByThread(SiteActivity.this, "清理完成", Toast.LENGTH_SHORT);
				try {
					// If the size cannot be computed, the stack trace is printed and the label
					// keeps its old text.
					tv_clearcache.setText(DataCleanManager.getTotalCacheSize(SiteActivity.this));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	private void bindview() {
		tv_clearcache = findViewById(R.id.tv_clearcache);
		try {
			// Fills the label with the cache size when the screen opens.
			tv_clearcache.setText(DataCleanManager.getTotalCacheSize(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		rl_cleandata = findViewById(R.id.rl_cleandata);
		rl_cleandata.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopupWindow_clean();
			}
		});
		rl_changepwd = findViewById(R.id.rl_changepwd);
		rl_changepwd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SiteActivity.this,ModifyPawActivity.class);
				startActivity(intent);
			}
		});
		back = findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rl_out = findViewById(R.id.rl_out);
		rl_out.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});
		guanyucaiba.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SiteActivity.this,
						AboutUsActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * 退出登录
	 * */
	private void showPopupWindow() {
		final View contentView = LayoutInflater.from(this).inflate(
				R.layout.pop_out, null);
		// The final true makes the popup focusable so it takes input while shown.
		popupWindow = new PopupWindow(contentView, mWidth,
				mHeight, true);
		/**
		 * 此处显示的效果为全屏覆盖并变色
		 * */

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);

		TextView tv_cancel = (TextView) contentView
				.findViewById(R.id.tv_cancel);
		TextView tv_define = (TextView) contentView
				.findViewById(R.id.tv_define);

		tv_define.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SiteActivity.this, LoginActivity.class);
				startActivity(intent);
				SiteActivity.this.finish();
				// Finishes the main screen through its static reference, so going back from login
				// does not return to a logged-in screen.
				MainActivity.mMainActivity.finish();
				popupWindow.dismiss();
				// commit writes the cleared preferences synchronously before the click handler
				// returns.
				token.edit().clear().commit();
				xiaoxi_sp.edit().clear().commit();
			}
		});
		
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		final LinearLayout ll_shouhuotime = (LinearLayout) contentView
				.findViewById(R.id.ll_shouhuotime);
		// Alpha 80 of 255 makes the overlay background about a third opaque, dimming the screen
		// behind the dialog.
		ll_shouhuotime.getBackground().setAlpha(80);
	}
	
	/**
	 * 清除缓存
	 * */
	private void showPopupWindow_clean() {
		final View contentView = LayoutInflater.from(this).inflate(
				R.layout.pop_out, null);
		popupWindow_clean = new PopupWindow(contentView, mWidth,
				mHeight, true);
		/**
		 * 此处显示的效果为全屏覆盖并变色
		 * */

		popupWindow_clean.setBackgroundDrawable(new BitmapDrawable());
		popupWindow_clean.setFocusable(true);
		popupWindow_clean.showAtLocation(contentView, Gravity.CENTER, 0, 0);

		TextView tv_select = (TextView) contentView.findViewById(R.id.tv_select);
		// Reuses the logout dialog layout and replaces its question text with the cache-clearing
		// prompt.
		tv_select.setText("确定清除缓存?");
		TextView tv_cancel = (TextView) contentView
				.findViewById(R.id.tv_cancel);
		TextView tv_define = (TextView) contentView
				.findViewById(R.id.tv_define);

		tv_define.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deleting files runs off the main thread; the popup closes at once without
				// waiting for it to finish.
				new Thread(new clearCache()).start();
				popupWindow_clean.dismiss();
			}
		});
		
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow_clean.dismiss();
			}
		});
		final LinearLayout ll_shouhuotime = (LinearLayout) contentView
				.findViewById(R.id.ll_shouhuotime);
		ll_shouhuotime.getBackground().setAlpha(80);
	}




	/**
	 * 线程：清除缓存
	 * */
	class clearCache implements Runnable{

		@Override
		public void run() {
			try {
				DataCleanManager.clearAllCache(SiteActivity.this);
				// Waits three seconds before measuring the cache again.
				Thread.sleep(3000);
				// Only a size string starting with 0 counts as cleared; any other result, or any
				// exception, which the empty catch swallows, sends no message, so no toast appears
				// and the label is not updated.
				if(DataCleanManager.getTotalCacheSize(SiteActivity.this).startsWith("0"))
					handler.sendEmptyMessage(0);
			} catch (Exception e) {
			}
		}
	}
}
