/*
 * Runs a product search screen with three sources of keywords: hot keywords fetched from the
 * server, a local history kept in the "oldSearch" preferences as one separator-joined string, and
 * typed input. Every trigger stores the query in the keywords field and calls
 * searchresultshttp(1). That call clears the result list, and later pages are appended through the
 * refresh layout's load-more. The page field is shared by the refresh listeners and the response
 * callbacks, which roll it back when a load-more request fails. onCreate must build the history
 * views in init() before initSearchHistory reads them, and must create the adapter in
 * initSearchData before any search can run.
 */
package com.callano.mall.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callano.mall.R;
import com.callano.mall.adapter.NewGoodsGuigeAdapter;
import com.callano.mall.entity.HotSou;
import com.callano.mall.entity.NewHotEntity;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.ToastUtil;
import com.callano.mall.view.FlowLayout;
import com.callano.mall.view.RecyclerViewNoBugLinearLayoutManager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

	private EditText input;
	private TextView btn_search;
	private ImageView iv_del;
	private ImageView ivBack;
	private String token;
	private SharedPreferences token_sp;
	private RelativeLayout rl_null;
	private String isAudit;
	private SharedPreferences mPref;
	private TextView tvDisplay;

	/**
	 * Preference key for the whole history string; entries are joined by "@#%&" with the newest
	 * first.
	 */
	public static final String KEY_SEARCH_HISTORY_KEYWORD = "key_search_history_keyword";
	FlowLayout OldmFlowLayout;// 流式布局
	/**
	 * In-memory copy of the history, newest at index 0; save() prepends to it and cleanHistory()
	 * empties it.
	 */
	private List<String> mHistoryKeywords = new ArrayList<>();
	private LayoutInflater OldmInflater;
	private LayoutInflater mInflater;
	private FlowLayout mFlowLayout;
	/**
	 * Hot keyword names collected from the hotSou reply; it is filled once, because hotsouOkhttp
	 * runs only from onCreate.
	 */
	private List<String> data = new ArrayList<>();
	/**
	 * Last page requested; it is raised before each load-more and lowered again when that request
	 * fails.
	 */
	private int page = 1;
	private RecyclerView rl_searchresult;
	private NewGoodsGuigeAdapter searchresultsdapter;
	/**
	 * Results from every page loaded so far; the adapter holds this same list, so changes only
	 * need notifyDataSetChanged.
	 */
	private List<NewHotEntity.DataBean> searchdata = new ArrayList<>();
	/**
	 * The current query, sent with every page request, including load-more, until another search
	 * replaces it.
	 */
	private String keywords = "";
	private LinearLayout ll_heat;
	private TextView tv_num;
	private RefreshLayout mrefreshLayout;
	private LinearLayout ll_data;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// The token and audit flag default to "" when they are absent; the token goes with both
		// requests and both values go to the adapter.
		token_sp = getSharedPreferences("token", Context.MODE_PRIVATE);
		token = token_sp.getString("TOKEN", "");
		isAudit = token_sp.getString("ISAUDIT", "");
		// The screen opens on the hot and history panel; the first successful search hides it and
		// shows the result panel.
		ll_heat = (LinearLayout) findViewById(R.id.ll_heat);
		ll_heat.setVisibility(View.VISIBLE);
		ll_data = (LinearLayout) findViewById(R.id.ll_data);
		ll_data.setVisibility(View.GONE);
		rl_null = (RelativeLayout) findViewById(R.id.rl_null);
		rl_null.setVisibility(View.GONE);
		initFlowView();
		initHistoryView();
		init();
		initSearchData();

	}

	/**
	 * 初始化数据展示
	 */
	private void initSearchData() {
		tv_num = (TextView) findViewById(R.id.tv_num);
		rl_searchresult = (RecyclerView) findViewById(R.id.rl_searchresult);
		rl_searchresult.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));

		searchresultsdapter = new NewGoodsGuigeAdapter(isAudit,token, this, searchdata, "search");
		rl_searchresult.setAdapter(searchresultsdapter);
		mrefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
		initRefreshLayout();

	}

	/**
	 * 设置刷新
	 * 
	 */
	private void initRefreshLayout() {
		{
			mrefreshLayout.setOnRefreshListener(new OnRefreshListener() {
				@Override
				public void onRefresh(RefreshLayout refreshLayout) {
					// A pull-to-refresh always reloads from page 1, which clears the list in
					// searchresultshttp.
					page = 1;
					searchresultshttp(page);
				}
			});
			mrefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
				@Override
				public void onLoadMore(RefreshLayout refreshlayout) {
					// Incremented before the request, so if page is 2 a load-more asks for 3, and
					// a failure puts it back to 2 for the next attempt.
					page++;
					searchresultshttp(page);
				}
			});
		}

	}

	private void searchresultshttp(final int pagenumber) {
		// Page 1 means a new or refreshed search: old rows are cleared and the adapter is notified
		// right away, before the reply arrives.
		if (pagenumber == 1) {
			page = 1;
			searchdata.clear();
			searchresultsdapter.notifyDataSetChanged();
		}
		OkHttpUtils.post().url("https://203.0.113.10/mall/index.php/home/index427/goodsSearch").addParams("token", token).addParams("search", keywords)
				.addParams("page", pagenumber + "").build().execute(new StringCallback() {
					@Override
					public void onError(Request arg0, Exception arg1) {
						ToastUtil.showToastByThread(SearchActivity.this, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
						// Stops whichever indicator started the request; on a failed load-more the
						// page counter is rolled back.
						if (pagenumber == 1) {
							mrefreshLayout.finishRefresh(500);
						} else {
							page--;
							mrefreshLayout.finishLoadMore(500);
						}
					}

					@Override
					public void onResponse(String response) {
						MLog.i("搜索结果", response);
						NewHotEntity newHotEntity = JsonUtils.stringToObject(response, NewHotEntity.class);
						// errno 0 is success; the panels are switched even when the reply holds no
						// items.
						if (newHotEntity.getErrno() == 0) {
							ll_data.setVisibility(View.VISIBLE);
							ll_heat.setVisibility(View.GONE);
							// The total match count is only updated from the first page's reply.
							if (pagenumber == 1) {
								tv_num.setText("为您找到" + newHotEntity.getNum() +
										"件商品");
							}
							// An empty reply after the first page only shows a "no more" toast;
							// otherwise every returned item is appended to searchdata.
							if (newHotEntity.getData().size() < 1 && page > 1) {
								ToastUtil.showToastByThread(SearchActivity.this, "没有更多商品了", Toast.LENGTH_SHORT);
							} else {
								for (int i = 0; i < newHotEntity.getData().size(); i++) {
									searchdata.add(newHotEntity.getData().get(i));
								}
							}
							if (pagenumber == 1) {
								if (searchdata != null) {
									searchresultsdapter.notifyDataSetChanged();
									mrefreshLayout.finishRefresh(500);
								}
							} else {
								if (searchdata != null) {
									searchresultsdapter.notifyDataSetChanged();
									mrefreshLayout.finishLoadMore(500);
								}
							}

							// The empty-state view follows the accumulated list, so a first page
							// with no items shows it.
							if (searchdata.size() > 0) {
								rl_null.setVisibility(View.GONE);
							} else {
								rl_null.setVisibility(View.VISIBLE);
							}
						} else {
							ToastUtil.showToastByThread(SearchActivity.this, newHotEntity.getMessage(), Toast.LENGTH_SHORT);
							if (pagenumber == 1) {
								mrefreshLayout.finishRefresh(500);
							} else {
								page--;
								mrefreshLayout.finishLoadMore(500);
							}
						}
					}
				});

	}

	/**
	 * initData, called from the hot-search response, uses mInflater and mFlowLayout, which are
	 * assigned just after the request is sent.
	 */
	private void initFlowView() {
		hotsouOkhttp();
		mInflater = LayoutInflater.from(this);
		mFlowLayout = (FlowLayout) findViewById(R.id.flowlayout);

	}

	/**
	 * Each hot keyword becomes a chip; tapping one records it in history, fills the input and
	 * starts a fresh page-1 search.
	 */
	private void initData(List<String> dataList) {
		for (int i = 0; i < dataList.size(); i++) {
			TextView tv = (TextView) mInflater.inflate(R.layout.search_lable_tv_round, mFlowLayout, false);

			final String str = dataList.get(i);
			tv.setText(str);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					save(str);
					keywords = str;
					input.setText(str);
					searchresultshttp(1);
				}
			});
			mFlowLayout.addView(tv);
		}
	}

	private void initHistoryView() {
		input = (EditText) findViewById(R.id.edt_search);
		btn_search = (TextView) findViewById(R.id.tv_search);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		btn_search.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		input = (EditText) findViewById(R.id.edt_search);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_search:
				// This local shadows the field and is copied into it only when non-empty; empty
				// input shows a toast and sends no request.
				String keywords = input.getText().toString();
				if (!TextUtils.isEmpty(keywords)) {
					save(keywords);
					this.keywords = keywords;
					searchresultshttp(1);
				} else {
					ToastUtil.showToastByThread(SearchActivity.this, "请输入搜索内容", Toast.LENGTH_LONG);
				}
				break;
			case R.id.iv_del:
				// The stored and in-memory history are cleared, but the old chips are not removed
				// from the layout; it is hidden and the empty-history text is shown.
				cleanHistory();
				tvDisplay.setVisibility(View.VISIBLE);
				OldmFlowLayout.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * 热门搜索接口
	 */
	private void hotsouOkhttp() {
		OkHttpUtils.post().url("https://203.0.113.10/mall/index.php/home/index427/hotSou").addParams("token", token).build().execute(new StringCallback() {
			@Override
			public void onError(Request arg0, Exception arg1) {
				ToastUtil.showToastByThread(SearchActivity.this, "热门搜索请求失败!", Toast.LENGTH_LONG);
			}

			@Override
			public void onResponse(String response) {
				MLog.i("热搜接口数据", response);
				HotSou hotSou = JsonUtils.stringToObject(response, HotSou.class);
				if (hotSou.getErrno() == 0) {
					for (int i = 0; i < hotSou.getData().size(); i++) {
						data.add(hotSou.getData().get(i).getName());
					}
					initData(data);
				} else {
					ToastUtil.showToastByThread(SearchActivity.this, hotSou.getMessage(), Toast.LENGTH_LONG);
				}

			}
		});
	}

	private void init() {
		OldmInflater = LayoutInflater.from(this);
		OldmFlowLayout = (FlowLayout) findViewById(R.id.ftl_history);

		mPref = getSharedPreferences("oldSearch", Context.MODE_PRIVATE);
		tvDisplay = (TextView) findViewById(R.id.tv_display);
		iv_del = (ImageView) findViewById(R.id.iv_del);
		iv_del.setOnClickListener(this);
		initSearchHistory();
	}

	/**
	 * History chips search like hot chips but do not call save(), so tapping one leaves the stored
	 * history unchanged.
	 */
	private void OldinitData(List<String> dataList) {
		for (int i = 0; i < dataList.size(); i++) {
			TextView tv = (TextView) OldmInflater.inflate(R.layout.search_lable_tv_round, OldmFlowLayout, false);
			final String str = dataList.get(i);
			tv.setText(str);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					keywords = str;
					input.setText(str);
					searchresultshttp(1);
				}
			});
			OldmFlowLayout.addView(tv);
		}
	}

	/**
	 * 初始化历史搜索记录
	 */
	public void initSearchHistory() {
		// Example: "shoes@#%&bag@#%&" splits into "shoes" and "bag"; empty pieces are skipped, and
		// the order stays newest first because save() prepends.
		String keywords = mPref.getString(KEY_SEARCH_HISTORY_KEYWORD, "");
		if (!TextUtils.isEmpty(keywords)) {
			List<String> asList = new ArrayList<>();
			for (String keyword : keywords.split("@#%&")) {
				if (!keyword.equals("")) {
					asList.add(keyword);
				}
			}
			mHistoryKeywords = asList;
			OldinitData(mHistoryKeywords);
		}
		// With no stored entries mHistoryKeywords keeps its empty start value, so the "no history"
		// text shows instead of the chip layout.
		if (mHistoryKeywords.size() < 1) {
			tvDisplay.setVisibility(View.VISIBLE);
			OldmFlowLayout.setVisibility(View.GONE);
		} else {
			tvDisplay.setVisibility(View.GONE);
			OldmFlowLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A keyword is skipped when it is empty or already a substring of the stored string, so "bag"
	 * is not added while "handbag" is stored.
	 */
	public void save(String keywords) {
		String old = mPref.getString(KEY_SEARCH_HISTORY_KEYWORD, "");
		// 不为空且不包含关键字则进行存储
		if (!TextUtils.isEmpty(keywords) && !old.contains(keywords)) {
			// 如果已经超过9条记录，删除第10条记录
			if (mHistoryKeywords.size() > 9) {
				mHistoryKeywords.remove(mHistoryKeywords.get(9));
				String[] oldNumber = old.split("@#%&");
				String oldstring = "";
				for (int i = 0; i < 9; i++) {
					oldstring = oldNumber[9 - i - 1] + "@#%&" + oldstring;
				}
				SharedPreferences.Editor edit = mPref.edit();
				edit.remove(KEY_SEARCH_HISTORY_KEYWORD).commit();
				edit.putString(KEY_SEARCH_HISTORY_KEYWORD, keywords + "@#%&" + oldstring);
				edit.commit();
				// Only the list is updated here; the history chips are built in initSearchHistory,
				// so a new entry shows on screen the next time this activity is created.
				mHistoryKeywords.add(0, keywords);
			} else {
				SharedPreferences.Editor edit = mPref.edit();
				edit.putString(KEY_SEARCH_HISTORY_KEYWORD, keywords + "@#%&" + old);
				edit.commit();
				mHistoryKeywords.add(0, keywords);
			}

		}

	}

	/**
	 * Clears the preference entry and the list, and confirms with a toast; onClick then switches
	 * the visible views.
	 */
	public void cleanHistory() {
		mPref.edit().remove(KEY_SEARCH_HISTORY_KEYWORD).commit();
		mHistoryKeywords.clear();
		ToastUtil.showToastByThread(this, "清除搜索历史成功", Toast.LENGTH_LONG);
	}
}
