/*
 * Shows the detail page for one travel line. The line id from the launching intent and the
 * distributor id from the application are sent to the server, and the returned TravelLine fills
 * the header texts, the price list, an embedded web page and a banner whose extra images come from
 * a second request when the line has an activity. The shared para map and DEFAULT_TYPE field are
 * refilled before each request, and the detail, collect and bargain calls all pass through
 * requestNetwork, whose listener branches on the command name. A login event from the event bus
 * re-runs the detail query. A floating button appears once scrolling passes a threshold derived
 * from the web view height; its reveal animation then opens the full description page, and
 * returning with request code 13 collapses it again.
 */
package com.tallavan.travel.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.TravelPriceAdapter;
import com.tallavan.travel.base.BaseActivity;
import com.tallavan.travel.bean.BaseMsg;
import com.tallavan.travel.bean.LoginStatusEvent;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.bean.Res;
import com.tallavan.travel.bean.TravelLine;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonObjectRequest;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.interfaces.OnClickListener;
import com.tallavan.travel.interfaces.OnMyScrollChangeListener;
import com.tallavan.travel.manager.EventBusManager;
import com.tallavan.travel.util.CustomToast;
import com.tallavan.travel.util.ShareSdkUtils;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.view.BannerView;
import com.tallavan.travel.widget.MScrollView;
import com.tallavan.travel.widget.MultiStateView;
import com.tallavan.travel.widget.MyWebView;
import com.tallavan.travel.widget.circualreveal.SheetLayout;
import com.tallavan.travel.widget.dialog.BargainDialog;
import com.tallavan.travel.widget.dialog.ShowDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The instance is itself the click listener for its views, the bargain dialog's callback and the
 * sheet's animation-end callback.
 */
public class LineDetailActivity extends BaseActivity implements View.OnClickListener, BargainDialog.OnBargainMsgListener, SheetLayout.OnFabAnimationEndListener {
	private TextView tvRight;
	private MultiStateView multiStateView;
	private BannerView bannerView;
	private MScrollView scrollView;
	private TextView tvLineName;
	private TextView tvLineStart;
	private ImageView ivStar;
	private TextView tvLineProductNo;
	private TextView tvLineAvailCoupon;
	private TextView tvLineNotice;
	private ListView listView;
	private TextView tvMore;
	private MyWebView webView;
	/**
	 * Shared parameter map: every request builder clears and refills it before handing it to
	 * requestNetwork.
	 */
	private Map<String, String> para = new HashMap<>();
	/**
	 * Response type of the most recently built request; each builder sets it and passes it along.
	 */
	private Type DEFAULT_TYPE;
	private TravelLine travelLine;
	private TravelPriceAdapter travelPriceAdapter;
	private String distributorId;
	private Gson mGson = new Gson();
	/**
	 * Set by collect and bargain but never reset, so afterwards every request, including a detail
	 * reload after login, shows and dismisses the progress indicator.
	 */
	private boolean isShow = false;
	private BargainDialog bargainDialog;
	/**
	 * Whether the scroll listener has already shown the fab, so visibility changes only when the
	 * threshold is crossed.
	 */
	private boolean hasSet = false;
	/**
	 * Turned off when the content is short enough that the fab is shown on load; the scroll
	 * listener then ignores all events.
	 */
	private boolean needListener = true;
	private View viewAvailCoupon;
	private FrameLayout viewContainer;
	private String userId;
	/**
	 * Collect state asked for by the last star tap; it is copied into travelLine only after the
	 * server confirms.
	 */
	private int status = 0;
	private String lineId;
	private ShowDialog showDialog;
	private FloatingActionButton fab;
	private SheetLayout mSheetLayout;
	private GsonRequest request;
	private boolean isRequest = false;
	private String path = "";
	private GsonObjectRequest objectRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sticky registration also delivers a LoginStatusEvent posted before this activity
		// registered, to onEventMainThread.
		EventBusManager.getInstace().getEventBus().registerSticky(this);
		setContentView(R.layout.activity_line_detail);
		// Views are looked up first because initData may start a request whose response fills
		// them, and initEvent attaches listeners to them.
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.tv_header);
		title.setText("线路详情");
		tvRight = (TextView) findViewById(R.id.tv_bargin);
		tvRight.setText("分享朋友圈");
		multiStateView = (MultiStateView) findViewById(R.id.multiStateView);
		bannerView = (BannerView) findViewById(R.id.bannerView);
		scrollView = (MScrollView) findViewById(R.id.sc_line_detail);
		tvLineName = (TextView) findViewById(R.id.tv_line_detail_name);
		tvLineStart = (TextView) findViewById(R.id.tv_line_detail_start);
		ivStar = (ImageView) findViewById(R.id.iv_star);
		tvLineProductNo = (TextView) findViewById(R.id.tv_line_detail_productNo);
		viewAvailCoupon = findViewById(R.id.view_line_detail_availCoupon);
		tvLineAvailCoupon = (TextView) findViewById(R.id.tv_line_detail_availCoupon);
		tvLineNotice = (TextView) findViewById(R.id.tv_line_detail_notice);
		tvMore = (TextView) findViewById(R.id.tv_more);
		listView = (ListView) findViewById(R.id.mlv_date);
		viewContainer = (FrameLayout) findViewById(R.id.view_line_webview);
		// The web view is built in code and added to a container so onDestroy can detach and
		// destroy it.
		webView = new MyWebView(this);
		viewContainer.addView(webView);
		mSheetLayout = (SheetLayout) findViewById(R.id.bottom_sheet);
		fab = (FloatingActionButton) findViewById(R.id.fab_detail);
		// The sheet needs the fab so expandFab and contractFab can animate from it.
		mSheetLayout.setFab(fab);
	}

	private void showDialog(String msg) {
		showDialog = ShowDialog.newInstance(msg);
		// The click index is ignored: any item calls the distributor's phone, or shows a toast
		// when no number is stored.
		showDialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onItemClick(int index) {
				String telPhone = AppApplication.getDistributor().getTelePhone();
				if (TextUtils.isEmpty(telPhone)) {
					CustomToast.showToast(LineDetailActivity.this, "店长未留下联系方式", Toast.LENGTH_SHORT);
				} else {
					Utils.callPhone(LineDetailActivity.this, telPhone);
				}
			}
		});
		showDialog.show(getFragmentManager(), ShowDialog.TAG);
	}

	private void initData() {
		lineId = getIntent().getStringExtra("lineId");
		distributorId = AppApplication.getDistributor().getDistributorId();
		// Without a lineId no request is made.
		if (!TextUtils.isEmpty(lineId)) {
			queryLineDetail();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void queryLineDetail() {
		// userId is read only for a logged-in user; otherwise it keeps its earlier value, null on
		// first use, and the query omits it.
		if (AppApplication.getLoginUser() != null && AppApplication.getLoginUser().etour != null) {
			userId = AppApplication.getLoginUser().etour.getUserId();
		}
		if (!TextUtils.isEmpty(distributorId)) {
			queryLineDetail(lineId, distributorId);
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void initEvent() {
		tvRight.setOnClickListener(this);
		fab.setOnClickListener(this);
		mSheetLayout.setFabAnimationEndListener(this);
		findViewById(R.id.tv_more).setOnClickListener(this);
		findViewById(R.id.view_star).setOnClickListener(this);
		findViewById(R.id.btn_bargain).setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Booking needs a bound phone number, so a user without one is sent to login.
				if (AppApplication.getLoginUser() == null || AppApplication.getLoginUser().etour == null || TextUtils.isEmpty(AppApplication.getLoginUser().etour.getUserPhone())) {
					showToast("未绑定手机");
					Intent intent = new Intent(LineDetailActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					// With the phone-order flag "1", tapping a price row offers to call the
					// distributor instead of opening OrderPayActivity.
					if (AppApplication.common != null && AppApplication.common.getIsOrderByPhone().equals("1")) {//按照电话来预约
						String telpone = AppApplication.getDistributor().getTelePhone();
						if (TextUtils.isEmpty(telpone)) {
							CustomToast.showToast(LineDetailActivity.this, "店长未留下联系方式", Toast.LENGTH_SHORT);
						} else {
							showDialog("是否拔打店长电话\n" + AppApplication.getDistributor().getTelePhone());
						}
					} else {
						Intent intent = new Intent(LineDetailActivity.this, OrderPayActivity.class);
						intent.putExtra("line", travelLine);
						// position is used directly as an index into the same price list the
						// adapter was built from.
						intent.putExtra("price", (Parcelable) travelLine.getPrices().get(position));
						startActivity(intent);
					}
				}
			}
		});
		webView.setOnLoadFinishListener(new MyWebView.OnLoadFinishListener() {
			@Override
			public void loadFinish() {
				// Unspecified specs let the web view report its full content height rather than
				// the space it is given.
				int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				if (webView != null) {
					webView.measure(w, h);
					// Despite the names, these hold heights: web content, the scroll view's child,
					// and the scroll view itself.
					webWidth = webView.getMeasuredHeight();
					scWidth = scrollView.getChildAt(0).getMeasuredHeight();
					scrollWidth = scrollView.getMeasuredHeight();
					if (webWidth != 0) {//webView没额外的高度 让fab显示出来
						// Little left to scroll: e.g. viewport 1200 and content 1220 gives 1200 >
						// 1190, so the fab shows now and scroll handling stops.
						if (scrollView.getMeasuredHeight() > scWidth - 30) {
							needListener = false;
							fab.setVisibility(View.VISIBLE);
						}
					}
				}else{
					// After onDestroy has cleared webView, the fab is simply shown.
					fab.setVisibility(View.VISIBLE);
				}
			}
		});
		scrollView.setOnScrollChangeListener(new OnMyScrollChangeListener() {
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				if (!needListener) {
					return;
				}
				// Heights are measured lazily here if the load-finish callback has not yet filled
				// them.
				if (webWidth == 0) {//获取webview的高度
					webWidth = webView.getMeasuredHeight();
					scWidth = scrollView.getChildAt(0).getMeasuredHeight();
				}
				// Threshold is half the non-web content height: content 3000 and web 2000 give
				// 500. Content 3000 and web 400 give 1300, above 400, so it is capped to 5; a web
				// height of 3 would give 3.
				int srcoll = (scWidth - webWidth) / 2;
				if (srcoll > webWidth) {//Srcoll太大+第一部分内容少的话
					if (webWidth > 5) {
						srcoll = 5;
					} else {
						srcoll = webWidth;
					}
				}
				// Scrolling past the threshold shows the fab once; scrolling back above hides it,
				// and hasSet keeps each change to one per crossing.
				if (t >= srcoll) {
					if (!hasSet) {
						hasSet = true;
						fab.setVisibility(View.VISIBLE);
					}
				} else {
					if (hasSet) {
						fab.setVisibility(View.GONE);
					}
					hasSet = false;
				}
			}
		});
	}

	private void queryLineDetail(String lineId, String distrId) {
		// The TypeToken keeps the generic type so the response data is parsed as a TravelLine,
		// which the listener then casts.
		DEFAULT_TYPE = new TypeToken<RequestResult<TravelLine>>() {
		}.getType();
		para.clear();
		para.put("lineId", lineId);
		para.put("distrId", distrId);
		if (!TextUtils.isEmpty(userId))
			para.put("userId", userId);
		requestNetwork("Line", "queryLineById", para, DEFAULT_TYPE);
	}

	private int scWidth;
	private int webWidth;
	private int scrollWidth;

	private void collection(String lineId, int status) {
		// Makes this and every later request show the progress indicator.
		isShow = true;
		DEFAULT_TYPE = new TypeToken<RequestResult<String>>() {
		}.getType();
		para.clear();
		para.put("lineId", lineId);
		para.put("status", status + "");
		para.put("distrId", distributorId);
		para.put("userId", userId);
		requestNetwork("Collect", "collectLine", para, DEFAULT_TYPE);
	}

	/**
	 * Lists the files under the activity's path on the upload server. Every outcome, including
	 * errors and parse failures, ends in setRes, so the banner gets at least the cover image.
	 */
	private void queryActiveById(String id) {
		para.clear();
		para.put("cmd", "list");
		para.put("path", "etour/activity/" + id);
		objectRequest = new GsonObjectRequest(Config.UPLOAD_URL + "files.page", new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				try {
					if (TextUtils.isEmpty(response + "")) {
						List<Res> ls = new ArrayList<>();
						setRes(ls);
					} else {
						String str = response.toString();
						// Keeps the text after the first '='. With no '=' this throws, and the
						// catch below falls back to the cover image alone.
						str = str.split("=", 2)[1];
						JSONObject jsonObject = new JSONObject(str);
						DEFAULT_TYPE = new TypeToken<List<Res>>() {
						}.getType();
						// The "res" array is turned back into JSON text and parsed into a list of
						// Res.
						List<Res> ls = new Gson().fromJson(jsonObject.getJSONArray("res") + "", DEFAULT_TYPE);
						setRes(ls);//设置图片
					}
				} catch (Exception e) {
					e.printStackTrace();
					List<Res> ls = new ArrayList<>();
					setRes(ls);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				List<Res> ls = new ArrayList<>();
				setRes(ls);
			}
		});
		objectRequest.addRequestMap(para);
		AppApplication.addRequest(objectRequest, this);
	}

	/**
	 * Common sender. Code "1" counts as success and is dispatched by cmd; any other code shows the
	 * server message. The progress indicator is used only while isShow is true.
	 */
	private void requestNetwork(final String action, final String cmd, Map<String, String> para, final Type DEFAULT_TYPE) {
		if (isShow) {
			showProgress();
		}
		request = new GsonRequest<RequestResult>(Config.BASE_URL, new Response.Listener<RequestResult>() {
			@Override
			public void onResponse(RequestResult response) {
				if (response.code.equals("1")) {
					if (cmd.equals("queryLineById")) {
						setTravelLine((TravelLine) response.data);
					} else if (cmd.equals("collectLine")) {
						setCollectionStatus();
						showToast(response.message);
					} else if (cmd.equals("bargain")) {
						showToast(response.message);
					}
				} else {
					showToast(response.message);
				}
				if (isShow) {
					dissProgress();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				// Only a failed detail request switches the whole page to the error state.
				if (cmd.equals("queryLineById")) {
					multiStateView.setViewState(MultiStateView.ViewState.ERROR);
				}
				showToast("数据加载失败,请稍后再试");
				if (isShow) {
					dissProgress();
				}
			}
		}, DEFAULT_TYPE);
		// action, cmd and the parameters are attached together to the request.
		request.addRequestMap(action, cmd, para);
		AppApplication.addRequest(request, this);
	}

	/**
	 * Puts the cover image built from the line id at index 0 and passes the activity id to the
	 * banner; travelLine must already be set.
	 */
	private void setRes(List<Res> res) {
		Res res1 = new Res(Config.PICRESOURCE_URL + travelLine.getLineId() + "/1.jpg");
		res.add(0, res1);
		bannerView.setData(res, travelLine.getActivityId());
	}

	private void setTravelLine(TravelLine data) {
		travelLine = data;
		tvLineStart.setText(travelLine.getLineOrigin());
		// Only status 1 changes the icon here; any other value leaves the current star.
		if (travelLine.getCollectStatus() == 1) {
			ivStar.setImageResource(R.drawable.icon_star_focus);
		}
		tvLineName.setText(travelLine.getLineName());
		tvLineProductNo.setText(travelLine.getProductNo());
		// E.g. "20" gives 20, shows "20元/人" and reveals the coupon row; 0 or less hides it.
		int availCoupon = Utils.StringToInt(travelLine.getAvailCoupon());
		bannerView.setAvailCoupon(availCoupon);
		tvLineAvailCoupon.setText(availCoupon + "元/人");
		viewAvailCoupon.setVisibility(availCoupon > 0 ? View.VISIBLE : View.GONE);
		tvLineNotice.setText(travelLine.getRemark());
		setTravelPriceAdapter();
		multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
		if (webView != null) {
			// Loading this page later triggers the load-finish callback that decides fab
			// visibility.
			webView.loadUrl(Config.BASE_URL + "viewSimple.jsp?lineId=" + lineId);
		}
		// Activity id "0" skips the file query and shows the cover image alone.
		if (travelLine.getActivityId().equals("0")) {
			List<Res> ls = new ArrayList<>();
			setRes(ls);
		} else {
			queryActiveById(travelLine.getActivityId());
		}
	}

	private void setTravelPriceAdapter() {
		// The adapter is rebuilt on every call, such as a reload after login, so it shows the
		// current price list.
		travelPriceAdapter = new TravelPriceAdapter(this, travelLine.getPrices(), travelLine.getDeposit());
		listView.setAdapter(travelPriceAdapter);
		// With four or more prices the list starts collapsed until tv_more expands it.
		if (travelLine.getPrices().size() < 4) {//小于四条 提示信息隐藏
			tvMore.setVisibility(View.GONE);
		} else {
			travelPriceAdapter.setShowAll(false);
		}
		travelPriceAdapter.notifyDataSetChanged();
	}

	private void setCollectionStatus() {
		// Called only after the server accepted the change, so the local state follows the
		// confirmed value.
		travelLine.setCollectStatus(status);
		int resource = R.drawable.icon_star_normal;
		if (status == 1) {
			resource = R.drawable.icon_star_focus;
		}
		ivStar.setImageResource(resource);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.tv_bargin://分享
				if (travelLine != null) {
					// Share link joins the line id, distributor id and distributor phone with
					// underscores.
					String url = Config.SHARE_URL + lineId + "_" + AppApplication.getDistributor().getDistributorId() + "_" + AppApplication.getDistributor().getTelePhone();
					ShareSdkUtils sdkUtils = new ShareSdkUtils(this, AppApplication.getDistributor().getDistributorName() + String.format(getResources().getString(R.string.share_line_title), AppApplication.getDistributor().getDistributorName() + AppApplication.getDistributor().getTelePhone()), travelLine.getLineName(),
							AppApplication.headerPath, url, 1);
					sdkUtils.showShare();
				}
				break;
			case R.id.btn_bargain:
				if (AppApplication.getLoginUser() == null || AppApplication.getLoginUser().etour == null || TextUtils.isEmpty(AppApplication.getLoginUser().etour.getUserPhone())) {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				} else {
					showBargainDialog();
				}
				break;
			case R.id.fab_detail:
				// Starts the reveal; onFabAnimationEnd opens the full page when the animation
				// finishes.
				mSheetLayout.expandFab();
				break;
			case R.id.tv_more://更多
				if (travelPriceAdapter != null) {
					travelPriceAdapter.setShowAll(true);
					travelPriceAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.view_star://收藏
				// Collecting only needs a logged-in user, unlike booking and bargaining, which
				// also need a bound phone.
				if (AppApplication.getLoginUser() == null) {
					showToast("您还未登录");
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				} else if (travelLine != null) {
					// Toggle: 0 becomes 1, any other value becomes 0.
					status = travelLine.getCollectStatus() == 0 ? 1 : 0;
					collection(lineId, status);
				}
				break;
		}
	}

	/**
	 * On login success the detail is queried again, now with the new userId.
	 */
	public void onEventMainThread(LoginStatusEvent loginStatusEvent) {//如果登录成功 再次请求数据
		if (loginStatusEvent.isSuccess) {
			queryLineDetail();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters first so no event arrives during teardown, then detaches and destroys the
		// web view; nulling it makes the later null checks skip it.
		EventBusManager.getInstace().getEventBus().unregister(this);
		viewContainer.removeAllViews();
		webView.stopLoading();
		webView.removeAllViews();
		webView.destroy();
		webView = null;
		super.onDestroy();
	}

	private void showBargainDialog() {
		// The dialog is created once and reused on later taps.
		if (bargainDialog == null) {
			bargainDialog = BargainDialog.newInstance();
			bargainDialog.setOnBargainMsgListener(this);
		}
		bargainDialog.show(getFragmentManager(), BargainDialog.TAG);
	}

	@Override
	public void bargin() {
		// Does nothing until the line detail has loaded.
		if (travelLine == null) {
			return;
		}
		isShow = true;
		DEFAULT_TYPE = new TypeToken<RequestResult<BaseMsg>>() {
		}.getType();
		para.clear();
		para.put("lineId", travelLine.getLineId());
		para.put("distrId", AppApplication.getDistributor().getDistributorId());
		para.put("userId", AppApplication.getLoginUser().etour.getUserId());
		requestNetwork("Bargain", "bargain", para, DEFAULT_TYPE);
	}

	@Override
	public void onFabAnimationEnd() {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", Config.BASE_URL + "view.jsp?lineId=" + lineId);
		// Request code 13 is matched in onActivityResult.
		startActivityForResult(intent, 13);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the full page, whatever its result code, collapses the sheet back to the
		// fab.
		if (requestCode == 13) {
			mSheetLayout.contractFab();
		}
	}
}
