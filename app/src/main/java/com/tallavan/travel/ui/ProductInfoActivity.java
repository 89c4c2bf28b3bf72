/*
 * Shows one product's detail page. Each time the screen resumes, it fetches the product detail,
 * then fills the poster header, the text, an image grid and a row of viewer avatars from the
 * reply. The toolbar menu lets the poster edit the product and lets anyone else star or unstar it.
 * The star state flips in isCollect before its request is sent and flips back if that request
 * fails. Replies to both requests reach onRequestResponse or onRequestErrorListener, which tell
 * them apart by cmd. Both requests reuse one para map and DEFAULT_TYPE.
 */
package com.tallavan.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.ImageViewAdapter;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.bean.ChatSession;
import com.tallavan.travel.bean.ProduceInfoEntity;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.bean.SendMsgHelper;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.interfaces.OnRequestResultListener;
import com.tallavan.travel.photopicker.PhotoPreview;
import com.tallavan.travel.util.RequestNetworkUtil;
import com.tallavan.travel.util.ToastMsg;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.widget.CollapsibleTextView;
import com.tallavan.travel.widget.MGridView;
import com.tallavan.travel.widget.NoClickGridView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductInfoActivity extends TitleActivity implements
		OnRequestResultListener, View.OnClickListener {

	/**
	 * mkProductId and distributorId come from the launching Intent; mDistributorId and userId
	 * belong to the logged-in user.
	 */
	private String mkProductId, distributorId, mDistributorId, userId;

	private ImageView iv_head, iv_isv;
	private TextView tv_moment_name, tv_moment_company, tv_moment_title,
			tv_moment_distance, tv_moment_type,
			tv_moment_chat, tv_read_count;
	private CollapsibleTextView tv_moment_content;
	private MGridView mgv_moments;
	private NoClickGridView mgv_read;
	private int width, height;
	private ProduceInfoEntity.Extra extra;
	private ProduceInfoEntity.Entity entity;
	private RequestNetworkUtil mRequestNetworkUtil;
	private Type DEFAULT_TYPE;
	private Map<String, String> para = new HashMap<String, String>();
	/**
	 * True when the logged-in distributor posted this product; onCreateOptionsMenu then shows the
	 * edit menu instead of the star menu.
	 */
	private boolean isMe = false;
	/**
	 * True means the product is not starred yet, so the menu offers the star action.
	 */
	private boolean isCollect = true;
	private Menu menu = null;
	private ChatSession chatSession;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_info);
		initView();
		initEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the detail is fetched again after returning from the edit
		// screen.
		RequestNetworkUtil.getIntance().setOnRequestResultListener(this);
		initData();
	}

	private void initEvent() {
		// Star requests go through this private instance, while the detail request goes through
		// the shared getIntance() instance; both report to this activity.
		mRequestNetworkUtil = new RequestNetworkUtil();
		mRequestNetworkUtil.setOnRequestResultListener(this);
	}

	private void initData() {
		userId = AppApplication.getLoginUser().etour.getUserId();
		mDistributorId = AppApplication.getLoginUser().etour.getDistributorId();
		Intent intent = getIntent();
		mkProductId = intent.getStringExtra("mkProductId");
		distributorId = intent.getStringExtra("distributorId");
		// The logged-in user must have a distributor id here, because equals is called on it.
		isMe = mDistributorId.equals(distributorId);
		productInfo();
	}

	/**
	 * state "1" stars the product and "0" unstars it. The shared para map is cleared first so keys
	 * from the detail request are not sent with it.
	 */
	private void bsDistributorStar(String state) {
		// The TypeToken keeps the generic RequestResult<ProduceInfoEntity> type for parsing the
		// reply.
		DEFAULT_TYPE = new TypeToken<RequestResult<ProduceInfoEntity>>() {
		}.getType();
		para.clear();
		para.put("bsDistrStarId", mkProductId);
		para.put("distributorId", mDistributorId);
		para.put("starType", "1");
		para.put("state", state);
		mRequestNetworkUtil.requestNetWork("rest/BsDistributorStar/create",
				para, DEFAULT_TYPE);
	}

	private void productInfo() {
		showProgress();
		DEFAULT_TYPE = new TypeToken<RequestResult<ProduceInfoEntity>>() {
		}.getType();
		para.clear();
		para.put("mkProductId", mkProductId);
		para.put("distributorId", mDistributorId);
		// Latitude and longitude are sent only when a location fix exists.
		if (AppApplication.myLocation != null) {
			para.put("latitude",
					"" + AppApplication.myLocation.getLatitude());
			para.put("longitude",
					"" + AppApplication.myLocation.getLongitude());
		}
		RequestNetworkUtil.getIntance().requestNetWork(
				"rest/MkProduct/detail/get", para, DEFAULT_TYPE);
	}

	private void initView() {
		setTitle("产品详情");
		setNavigationIcon(0);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_isv = (ImageView) findViewById(R.id.iv_isv);
		tv_moment_distance = (TextView) findViewById(R.id.tv_moment_distance);
		tv_moment_name = (TextView) findViewById(R.id.tv_moment_name);
		tv_moment_chat = (TextView) findViewById(R.id.tv_moment_chat);
		tv_moment_type = (TextView) findViewById(R.id.tv_moment_type);
		tv_moment_title = (TextView) findViewById(R.id.tv_moment_title);
		tv_moment_company = (TextView) findViewById(R.id.tv_moment_company);
		tv_read_count = (TextView) findViewById(R.id.tv_read_count);
		tv_moment_content = (CollapsibleTextView) findViewById(R.id.tv_moment_content);
		mgv_moments = (MGridView) findViewById(R.id.mgv_moments);
		mgv_read = (NoClickGridView) findViewById(R.id.mgv_read);
		width = Utils.getScreenWidth(this);
		height = Utils.getScreenHeight(this);
		iv_head.setOnClickListener(this);
	}

	@Override
	public void onRequestResponse(RequestResult response) {
		// Only code "2000" counts as success; each request is identified by its cmd string.
		if ("2000".equals(response.code)) {
			switch (response.cmd) {
			case "rest/MkProduct/detail/get":
				ProduceInfoEntity produceInfoEntity = (ProduceInfoEntity) response.data;
				produceInfo(produceInfoEntity);
				break;
			case "rest/BsDistributorStar/create":
				// isCollect was already flipped when the menu item was tapped, so false here means
				// the product was just starred.
				if (!isCollect) {
					ToastMsg.showToastMsg(this, "收藏成功");
				}else{
					ToastMsg.showToastMsg(this, "取消收藏");
				}
				break;
			default:
				break;
			}
		} else if ("rest/BsDistributorStar/create".equals(response.cmd)) {
			// A star request that was answered without "2000" undoes the earlier flip and redraws
			// the menu.
			isCollect = !isCollect;
			invalidateOptionsMenu();
		}
		// Runs for every reply, including the star request, which never called showProgress.
		dissProgress();
	}

	private void produceInfo(ProduceInfoEntity produceInfoEntity) {
		extra = produceInfoEntity.getExtra();
		// hasStar "0" means not starred, so the menu offers starring.
		if ("0".equals(extra.getHasStar())) {
			isCollect = true;
		}else{
			isCollect = false;
		}
		invalidateOptionsMenu();
		// The listener is set again on each detail reply, replacing the one set before.
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == R.id.action_edit) {
					edit();
				} else if (item.getItemId() == R.id.action_show) {
					if (MainActivity.checkNeedRegisterNoGotoActivity()) {
						ToastMsg.showToastMsg(ProductInfoActivity.this, "请先注册");
					} else {
						invalidateOptionsMenu();
						// The flag flips first, so a success toast and any failure rollback both
						// read the new value.
						if (isCollect) {
							isCollect = false;
							//收藏
							bsDistributorStar("1");
						} else {
							isCollect = true;
							bsDistributorStar("0");
						}
					}
				}
				return true;
			}
		});
		entity = produceInfoEntity.getEntity();
		Utils.setHeadImagePath(
				this,
				Config.UPLOAD_URL + "f?isThumb=1&f=/etour/wx/head/"
						+ entity.getDistributorId() + "//1.jpg", iv_head);
		tv_moment_name.setText(extra.getDistributor().getDistributorName());
		tv_moment_company.setText(extra.getDistributor().getBelongCompany());
		tv_moment_title.setText(entity.getLineName() + "-"
				+ entity.getProductTitle());
		tv_moment_content.setContent(entity.getProductDes(), 0);
		// Distance arrives in metres as a string. For example, "1234" becomes 1.234 and is shown
		// as "1.23km".
		double distance = Double
				.valueOf(extra.getDistributor().getDistance()) / 1000;
		tv_moment_distance.setText(new DecimalFormat("###0.00").format(distance)
				+ "km");
		tv_moment_chat.setVisibility(View.VISIBLE);
		// 是否是自己
		boolean isSelf = extra.getDistributor().getUserId()
				.equals(AppApplication.getLoginUser().etour.getUserId());
		// 如果是自己不可见
		if (isSelf) {
			tv_moment_chat.setVisibility(View.GONE);
		}
		tv_moment_chat.setOnClickListener(this);
		String type = "地接";
		// isDistributor "1" is labelled 组团 and anything else 地接. A non-empty area name is put in
		// front, followed by a space.
		if (extra.getDistributor().getIsDistributor().equals("1")) {
			type = "组团";
		}
		if (!TextUtils.isEmpty(extra.getDistributor().getArea().getAreaName())) {
			type = extra.getDistributor().getArea().getAreaName() + " " + type;
		}
		tv_moment_type.setText(type);
		// 照片
		if (extra.getImgs() != null && extra.getImgs().size() > 0) {
			int imgWidth = 0;
			int imgHeight = 0;
			if (extra.getImgs().size() > 1) {
				mgv_moments.setNumColumns(3);
				// Three columns share the screen width minus 110dp. For example, a 1080px screen
				// at density 3 gives (1080-330)*100/300 = 250px square cells.
				imgWidth = (width - Utils.dipToPx(this, 110)) * 100 / 300;
				imgHeight = imgWidth;
			} else {
				mgv_moments.setNumColumns(1);
				ProduceInfoEntity.Imgs image = extra.getImgs().get(0);
				// A single image keeps its aspect ratio with its longer side set to 150dp. For
				// example, 300x200 gives 150dp by 100dp.
				if (image.getWidth() > image.getHeight()) {
					imgWidth = Utils.dipToPx(this, 150);
					imgHeight = Utils.dipToPx(this, 150f / image.getWidth()
							* image.getHeight());
				} else if (image.getWidth() == image.getHeight()) {
					imgWidth = Utils.dipToPx(this, 150);
					imgHeight = Utils.dipToPx(this, 150);
				} else {
					imgWidth = Utils.dipToPx(this, 150f / image.getHeight()
							* image.getWidth());
					imgHeight = Utils.dipToPx(this, 150);
				}
			}
			ImageViewAdapter adapter = new ImageViewAdapter(this,
					convertToString(extra.getImgs(), true), imgWidth, imgHeight);
			mgv_moments.setAdapter(adapter);
			mgv_moments
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if (MainActivity.checkNeedRegisterNoGotoActivity()) {
								ToastMsg.showToastMsg(ProductInfoActivity.this,
										"请先注册");
							} else {
								queryImage(position,
										convertToString(extra.getImgs(), false));
							}
						}
					});
		}
		// 阅读
		tv_read_count.setText(extra.getViews().size() + "");
		int wi = Utils.dipToPx(this, 30);
		ImageViewAdapter imageViewAdapter = new ImageViewAdapter(this,
				convertString(extra.getViews()), wi, wi, 1);
		mgv_read.setAdapter(imageViewAdapter);
	}

	private void edit() {
		Intent intent = new Intent(this, UploadInfoActivity.class);
		intent.putExtra("isEdit", true);
		intent.putExtra("lineName", entity.getLineName());
		intent.putExtra("productDes", entity.getProductDes());
		intent.putExtra("productTitle", entity.getProductTitle());
		intent.putExtra("mkTypeId", entity.getMkTypeId());
		intent.putExtra("distributorId", entity.getDistributorId());
		intent.putExtra("mkProductId", entity.getMkProductId());
		intent.putExtra("latitude", entity.getLatitude());
		intent.putExtra("longitude", entity.getLongitude());
		Bundle bundle = new Bundle();
		// The cast works only if getImgs() returns an ArrayList whose elements are Parcelable.
		bundle.putParcelableArrayList("imgs",
				(ArrayList<? extends Parcelable>) this.extra.getImgs());
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}

	private List<String> convertString(List<ProduceInfoEntity.Views> views) {
		List<String> data = new ArrayList<>();
		for (ProduceInfoEntity.Views view : views) {
			// The check runs before each add, so the loop stops once six URLs are in the list.
			if (data.size() > 5)
				break;
			data.add(Config.URL
					+ "fileserver/f?isThumb=1&width=50&height=50&f=/etour/wx/head/"
					+ view.getDistributorId() + "/1.jpg");
		}
		return data;
	}

	/**
	 * flag chooses thumbnail URLs (true) or full-size URLs (false). Both are built from each
	 * image's name.
	 */
	private List<String> convertToString(List<ProduceInfoEntity.Imgs> imgs,
			boolean flag) {
		List<String> list = new ArrayList<>();
		for (ProduceInfoEntity.Imgs img : imgs) {
			if (flag) {
				list.add(Config.UPLOAD_URL + "f?isThumb=1&f=" + img.getName());
			} else {
				list.add(Config.UPLOAD_URL + "f?f=" + img.getName());
			}
		}
		return list;
	}

	@Override
	public void onRequestErrorListener(String cmd) {
		// A failed star request reverts the flip made in the menu click and redraws the menu. A
		// failed detail request only shows a toast.
		if ("rest/BsDistributorStar/create".equals(cmd)) {
			isCollect = !isCollect;
			invalidateOptionsMenu();
		} else if ("rest/MkProduct/detail/get".equals(cmd)) {
			ToastMsg.showToastMsg(this, "加载失败");
		}
		dissProgress();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head:
			// Uses the poster's user id from extra, which is set only after the detail reply has
			// been handled.
			startActivity(new Intent(this, DistributorDetailActivity.class).putExtra("toUserId",extra.getDistributor().getUserId()));
			break;
		case R.id.tv_moment_chat:
			if (MainActivity.checkNeedRegisterNoGotoActivity()) {
				ToastMsg.showToastMsg(this, "请先注册");
			} else {
				if (extra.getDistributor() != null) {
					chatSession = new ChatSession();
					chatSession.setToUserId(extra.getDistributor().getUserId());
					// The session id joins the poster's user id and the logged-in user id with
					// "_".
					chatSession.setSessionId(extra.getDistributor().getUserId()
							+ "_" + userId);
					chatSession
							.setName(extra.getDistributor().getDistributorName());
					chatSession
							.setCompanyName(extra.getDistributor()
									.getBelongCompany());
					chatSession.setTelePhone(extra.getDistributor()
							.getTelePhone());
					chatSession.setMsgCount(0);
					chatSession.setNameTag(extra.getDistributor()
							.getDistributorName());
					chatSession.setIsV(extra.getDistributor().getIsV());
					// An opening message built from the msg_resource string with "动态" is sent
					// before the chat screen opens.
					String sendMsg = "动态";
					SendMsgHelper sendMsgHelper = new SendMsgHelper(
							AppApplication.getDistributor()
									.getBelongCompany(), AppApplication
									.getDistributor().getDistributorName(),
							String.format(
									getResources().getString(R.string.msg_resource),
									sendMsg), null, AppApplication
									.getDistributor().getTelePhone(),
							extra.getDistributor().getUserId(), userId,
							AppApplication.getDistributor().getAliance(),
							AppApplication.getDistributor().getIsV(), 1,
							String.format(
									getResources().getString(R.string.msg_resource),
									sendMsg), "");
					sendMsgHelper.sendMsg();
					startActivity(new Intent(this, ChatActivity.class)
							.putExtra("chatSession", chatSession).putExtra("needCheck", true));
				}
			}
			break;
		default:
			break;
		}
	}

	private void queryImage(int position, List<String> photoSrc) {
		// The cast holds because convertToString always builds an ArrayList.
		PhotoPreview.builder().setPhotos((ArrayList<String>) photoSrc)
				.setCurrentItem(position).setShowDeleteButton(false)
				.start(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Called again after each invalidateOptionsMenu, so the menu follows the latest isMe and
		// isCollect values.
		this.menu = menu;
		if (isMe) {
			getMenuInflater().inflate(R.menu.menu_edit, menu);
		} else {
			if (isCollect) {
				getMenuInflater().inflate(R.menu.menu_collect, menu);
			} else {
				getMenuInflater().inflate(R.menu.menu_notcollect, menu);
			}
		}
		return true;
	}
}
