/*
 * Shows a filterable list of insurance products with a group selector grid, a magazine entry,
 * share and promotion entries, and a floating button that opens a customer-service chat. Logged-in
 * users load data through two RequestNetworkUtil instances calling rest/IsProductGroup/get and
 * rest/IsProduct/get, and those answers arrive in onRequestResponse with success code "2000".
 * Guests go through requestNetwork with the Product action, and those answers are handled inline
 * with success code "1". In both paths the group list arrives first, gets a "全部" entry at index 0,
 * and then triggers an unfiltered product request. The shared para map and DEFAULT_TYPE field are
 * overwritten by each request builder, so each builder clears and refills them before sending; for
 * logged-in users a separate serviceUserInfo request builds the chat session once.
 */
package com.tallavan.travel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.GVInsuranceTypeAdapter;
import com.tallavan.travel.adapter.InsuranceListAdapter;
import com.tallavan.travel.base.BaseFragment;
import com.tallavan.travel.bean.ChatSession;
import com.tallavan.travel.bean.InsuranceListBean;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.bean.ServiceUserInfoBean;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.interfaces.OnRequestResultListener;
import com.tallavan.travel.ui.ChatActivity;
import com.tallavan.travel.ui.MainActivity;
import com.tallavan.travel.ui.ShowActivity1;
import com.tallavan.travel.ui.ZaZhiActivity;
import com.tallavan.travel.util.RequestNetworkUtil;
import com.tallavan.travel.util.ShareSdkUtils;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.widget.CustomLinearLayoutManager;
import com.tallavan.travel.widget.MGridView;
import com.tallavan.travel.widget.MultiStateView;
import com.tallavan.travel.widget.dialog.InsuranceRemindDialog;
import com.tallavan.travel.widget.dialog.ShareMoneyDialog;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements four listener interfaces so that clicks, RequestNetworkUtil results, grid selections
 * and share-dialog choices all call back into this one instance.
 */
public class InsuranceFragment extends BaseFragment implements
			View.OnClickListener, OnRequestResultListener,
			GVInsuranceTypeAdapter.GVTypeListener,ShareMoneyDialog.OnShareMoneyListener{
	private View view;
	private MultiStateView multiStateView;
	private TextView tv_zazhi;
	private MGridView gv_insuranceType;
	private LinearLayout view_zazhi;
	private RecyclerView rv_insurance;
	private FloatingActionButton fab;
	private TextView tv_youshang;
	private TextView tv_plsc;

	private MainActivity activity;
	private GsonRequest request;
	/**
	 * Gson target type for the next request; every request method reassigns it, so it only
	 * reflects the most recent call.
	 */
	private Type DEFAULT_TYPE;
	/**
	 * One map reused by every request; each builder clears it first so a parameter from an earlier
	 * request, such as a leftover "group", is not sent with the next one.
	 */
	private Map<String, String> para = new HashMap<>();
	private InsuranceListAdapter insuranceListAdapter;
	/**
	 * Null until the first non-empty serviceUserInfo response; onResume keeps retrying while it
	 * stays null, and the chat button does nothing until it is set.
	 */
	private ChatSession serviceChatSession;
	private List<ServiceUserInfoBean> serviceUserInfoBeans;
	private GVInsuranceTypeAdapter gvInsuranceTypeAdapter;
	/**
	 * Carries product-list requests while groupUtil carries group requests; both report back to
	 * this fragment, and the results are told apart by response.cmd.
	 */
	private RequestNetworkUtil util;
	private RequestNetworkUtil groupUtil;

	public static InsuranceFragment newInstance() {
		return new InsuranceFragment();
	}

	@Override
	public void onCreate(
			@Nullable
					Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host to be MainActivity; any other host throws ClassCastException
		// here.
		activity = (MainActivity) getActivity();

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable
							 ViewGroup container,
							 @Nullable
							 Bundle savedInstanceState) {
		// The view outlives view re-creation: on later calls it is detached from its old parent,
		// since a view can have only one parent, and returned as is, so setup and the first
		// requests run only once per fragment instance.
		if (multiStateView != null && view != null) {
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			return view;
		}
		view = inflater.inflate(R.layout.fragment_insurance,
				container, false);
		initView(view);
		initEvent();
		lazyLoad();
		// Logged-in users get the REST group list plus the customer-service info; guests get only
		// the product group list through the Product action.
		if (AppApplication.getLoginUser()!=null) {
			IsProductGroup();
			idCertification();
		}else{
			IsProductGroupNotLogin();
		}
		return view;
	}





	@Override
	public void onResume() {
		super.onResume();
		// For a logged-in user this runs on every resume until the customer-service session is set,
		// including the first resume right after onCreateView. In that case the group and
		// certification requests are sent again after 800 ms.
		if (serviceChatSession == null && AppApplication.getLoginUser() != null) {
			System.out.println("insurance::::::serviceChatSession");
			Handler mHandler = new Handler();
			Runnable r = new Runnable() {
				public void run() {
					IsProductGroup();
					idCertification();
				}
			};
			mHandler.postDelayed(r, 800);

		}

	}

	private void IsProductGroup() {

		// TypeToken keeps the generic type that erasure would lose, so Gson can parse data as a
		// list of group names.
		DEFAULT_TYPE = new TypeToken<RequestResult<List<String>>>() {
		}.getType();
		para.clear();
		if (AppApplication.getLoginUser() != null) {
			// Checked again because the onResume runnable runs 800 ms after its own login check; a
			// logout in between sends the request without a userId instead of throwing.
			para.put("userId", AppApplication.getLoginUser().etour.getUserId());
		}
		groupUtil.setOnRequestResultListener(this);
		groupUtil.requestNetWork("rest/IsProductGroup/get", para, DEFAULT_TYPE);

	}
	/*获取产品列表*/
	private void isProduct(String group) {
		util.setOnRequestResultListener(this);
		DEFAULT_TYPE = new TypeToken<RequestResult<List<InsuranceListBean>>>() {
		}.getType();
		para.clear();
		if (AppApplication.getLoginUser() != null) {
			para.put("userId", AppApplication.getLoginUser().etour.getUserId());
		}
		// A null or empty group, as sent for the "全部" entry, leaves the parameter out so the
		// server returns every product.
		if (!TextUtils.isEmpty(group)) {
			para.put("group", group);
		}
		util.requestNetWork("rest/IsProduct/get", para, DEFAULT_TYPE);
	}


	private void IsProductGroupNotLogin(){
		DEFAULT_TYPE = new TypeToken<RequestResult<List<String>>>() {
		}.getType();
		para.clear();
		// Guests send no parameters; the answer is handled in the gainProductGroup branch of
		// requestNetwork.
		requestNetwork( "Product", "gainProductGroup", para, DEFAULT_TYPE);
	}
	/*获取产品列表*/
	private void isProductNotLogin(String group) {
		DEFAULT_TYPE = new TypeToken<RequestResult<List<InsuranceListBean>>>() {
		}.getType();
		para.clear();
		if (!TextUtils.isEmpty(group)) {
			para.put("group", group);
		}
		// The answer lands in the gainProductList branch, which fills the adapter and sets the
		// page state.
		requestNetwork( "Product", "gainProductList", para, DEFAULT_TYPE);
	}

	private void idCertification() {

		/*变量声明*/
		DEFAULT_TYPE = new TypeToken<RequestResult<List<ServiceUserInfoBean>>>() {
		}.getType();

		/*设置参数*/
		para.clear();
		if (AppApplication.getLoginUser() != null) {
			para.put("userId", AppApplication.getLoginUser().etour.getUserId());
		}

		// Handled in the serviceUserInfo branch, whose failures leave the product list's state
		// untouched.
		requestNetwork( "UserRelation", "serviceUserInfo", para, DEFAULT_TYPE);
	}

	/**
	 * cmd is final so the anonymous listeners can read it and route each response to its branch;
	 * the DEFAULT_TYPE parameter shadows the field of the same name, and each call replaces the
	 * request field with a new GsonRequest.
	 */
	private void requestNetwork(String action, final String cmd, Map<String,String>para,Type DEFAULT_TYPE) {

		/*网络请求*/
		request = new GsonRequest(Config.BASE_URL, new Response.Listener<RequestResult>() {
			@Override
			public void onResponse(RequestResult requestResult) {
				/*判断返回的code*/
				if (requestResult.code.equals("1")) {
					// Code "1" marks success for this Product/UserRelation endpoint family, unlike
					// "2000" from RequestNetworkUtil; any other code only logs the message.
					if ("serviceUserInfo".equals(cmd)) {
						/*解析数据*/
						serviceUserInfoBeans = new ArrayList<ServiceUserInfoBean>();
						serviceUserInfoBeans.clear();
						serviceUserInfoBeans.addAll(((List<ServiceUserInfoBean>) requestResult.data));
						// An empty list returns before any index 0 access, leaving
						// serviceChatSession null so onResume tries again.
						if (serviceUserInfoBeans.isEmpty()) {
							return;
						}
						System.out.println("+:"+serviceUserInfoBeans.get(0).belongCompany+ "+:"+
								serviceUserInfoBeans.get(0).userName +"+:"+
								serviceUserInfoBeans.get(0).toUserId+ "+:"+
								serviceUserInfoBeans.get(0).srcUserId+"+:"+
								serviceUserInfoBeans.get(0).aliance);
						/*配置客服*/
						if (serviceChatSession == null) {
							if (serviceUserInfoBeans != null) {
								// Only the first successful response builds the session; later
								// ones, such as onResume retries, are ignored by the null check
								// above.
								serviceChatSession = new ChatSession();
								serviceChatSession.setCompanyName(serviceUserInfoBeans.get(0).belongCompany);
								serviceChatSession.setName(serviceUserInfoBeans.get(0).userName);
								serviceChatSession.setIsV(serviceUserInfoBeans.get(0).isV);
								serviceChatSession.setToUserId(serviceUserInfoBeans.get(0).toUserId);
								serviceChatSession.setUserId(serviceUserInfoBeans.get(0).srcUserId);
								serviceChatSession.setTelePhone(serviceUserInfoBeans.get(0).telePhone);
								// Joins the two user ids with an underscore, e.g. toUserId "12"
								// and srcUserId "5" give session id "12_5".
								serviceChatSession.setSessionId(serviceUserInfoBeans.get(0).toUserId + "_" + serviceUserInfoBeans.get(0).srcUserId);
								insuranceListAdapter.setServiceChatSession(serviceChatSession);
								System.out.println(";;;;;;;;;;;;;;;;;serviceChatSession客服2:" + serviceChatSession.toString());
							}
						}
					}else if("gainProductGroup".equals(cmd)){
						System.out.println("insurance::::::1::"+requestResult.data);

						List<String> groupList= (List<String>) requestResult.data;
						System.out.println("insurance::::::2::::"+(groupList != null ? groupList.size() : 0));
						if (groupList != null) {
							// Putting "全部" at index 0 makes grid position 0 the no-filter choice;
							// a null list still gets this single entry so the grid shows at least
							// that.
							groupList.add(0,"全部");
							gvInsuranceTypeAdapter.setList(groupList);
							isProductNotLogin("");
						}else{
							List<String> _groupList= new ArrayList<>();
							_groupList.add(0,"全部");
							gvInsuranceTypeAdapter.setList(_groupList);
							isProductNotLogin("");
						}
					}else if ("gainProductList".equals(cmd)) {
						List<InsuranceListBean> insuranceListBeen = (List<InsuranceListBean>) requestResult.data;
						if (insuranceListBeen != null && insuranceListBeen.size() != 0) {
							// The size check above already excluded an empty list, so this ternary
							// yields CONTENT; empty results take the else branch.
							multiStateView.setViewState(insuranceListBeen.size() > 0 ? MultiStateView.ViewState.CONTENT : MultiStateView.ViewState.EMPTY);
							insuranceListAdapter.setList(insuranceListBeen);
						} else {
							multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
						}
					}
				} else {
					/*失败*/
					System.out.println(":::::::::::::::::::::::::" + requestResult.message);
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				volleyError.printStackTrace();
				// Customer-service failures don't concern the product list, so only group and
				// product errors switch the page to the error state.
				if (!"serviceUserInfo".equals(cmd)) {
					multiStateView.setViewState(MultiStateView.ViewState.ERROR);
				}
			}
		}, DEFAULT_TYPE);
		request.addRequestMap(action, cmd, para);
		AppApplication.addRequest(request, this);


	}


	private void initEvent() {
		setTextSizeAndColor();
		view_zazhi.setOnClickListener(this);

		CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getActivity());
		layoutManager.setScrollEnabled(false);
		layoutManager.setOrientation(OrientationHelper.VERTICAL);
		rv_insurance.setLayoutManager(layoutManager);
		// The adapter must exist before any serviceUserInfo response hands it the chat session;
		// initEvent runs before the requests in onCreateView, which keeps that order.
		insuranceListAdapter = new InsuranceListAdapter(activity);
		rv_insurance.setAdapter(insuranceListAdapter);

		gvInsuranceTypeAdapter = new GVInsuranceTypeAdapter(activity);
		gv_insuranceType.setAdapter(gvInsuranceTypeAdapter);
		// Grid taps come back through onGVType.
		gvInsuranceTypeAdapter.setListener(this);


	}


	private void setTextSizeAndColor() {
		// The text is 15 characters: a 4-character title, two newlines, then a 9-character
		// subtitle.
		String str = "同业杂志\n\n精准查找全国地接社";
		SpannableStringBuilder spannableString = new SpannableStringBuilder(str);
		// Indices 0 to 4 cover only the title; the first newline at index 4 gets no span.
		spannableString.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.black_222)),
				0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Indices 5 to 15 start at the second newline and run to the end, so the whole subtitle
		// line gets the grey colour.
		spannableString.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.gray_txt_color)),
				5, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The true flag makes both sizes density-independent: 16 dp for the title, 14 dp for the
		// subtitle.
		spannableString.setSpan(new AbsoluteSizeSpan(16, true), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(14, true), 5, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_zazhi.setText(spannableString);
	}

	private void initView(View view) {
		// Both request helpers are created here, before initEvent and the first requests, which
		// depend on them.
		util = new RequestNetworkUtil();
		groupUtil = new RequestNetworkUtil();
		multiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
		tv_zazhi = (TextView) view.findViewById(R.id.tv_zazhi);
		gv_insuranceType = (MGridView) view.findViewById(R.id.gv_insuranceType);
		view_zazhi = (LinearLayout) view.findViewById(R.id.view_zazhi);
		rv_insurance = (RecyclerView) view.findViewById(R.id.rv_insurance);
		tv_youshang = (TextView) view.findViewById(R.id.tv_youshang);
		tv_plsc = (TextView) view.findViewById(R.id.tv_plsc);
		fab = (FloatingActionButton) view.findViewById(R.id.fab);
		// INSURANCE_AUDIT equal to 1 hides the share and promotion entries; showAdvertisingDialog
		// checks the same flag.
		if (Config.INSURANCE_AUDIT == 1) {
			tv_youshang.setVisibility(View.GONE);
			tv_plsc.setVisibility(View.GONE);
		} else {
			tv_youshang.setVisibility(View.VISIBLE);
			tv_plsc.setVisibility(View.VISIBLE);
		}

		tv_youshang.setOnClickListener(this);
		fab.setOnClickListener(this);
		tv_plsc.setOnClickListener(this);

		Utils.viewShaking(tv_youshang);
		Utils.viewShaking(tv_plsc);

	}

	/**
	 * Empty, so the call in onCreateView does nothing.
	 */
	@Override
	protected void lazyLoad() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.view_zazhi:
				// Guests are sent to ShowActivity1 instead; starting an activity from the
				// application context needs FLAG_ACTIVITY_NEW_TASK because it is not an Activity
				// context.
				if (AppApplication.getLoginUser() == null) {
					Intent intent = new Intent(AppApplication.getAppContext(), ShowActivity1.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AppApplication.getAppContext().startActivity(intent);
				} else {
					startActivity(new Intent(activity, ZaZhiActivity.class));
				}
				break;
			case R.id.fab:
				if (AppApplication.getLoginUser() == null) {
					Intent intent = new Intent(AppApplication.getAppContext(), ShowActivity1.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AppApplication.getAppContext().startActivity(intent);
				} else {
					// A tap before the customer-service session arrives does nothing; the chat
					// result goes to MainActivity under request code 123.
					if (serviceChatSession != null) {
						Intent intent = new Intent(activity, ChatActivity.class);
						intent.putExtra("chatSession", serviceChatSession);
						activity.startActivityForResult(intent, 123);
					}
				}
				break;
			case R.id.tv_youshang:
				if (AppApplication.getLoginUser() == null) {
					Intent intent = new Intent(AppApplication.getAppContext(), ShowActivity1.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AppApplication.getAppContext().startActivity(intent);
				} else {
					// The share dialog opens only when checkNeedRegister returns false; the chosen
					// position comes back through onShareMoney.
					if (!activity.checkNeedRegister()) {
						ShareMoneyDialog dialog = ShareMoneyDialog.newInstance();
						dialog.setListener(this);
						dialog.show(activity.getFragmentManager(), ShareMoneyDialog.TAG);
					}
				}
				break;
			// Open to guests as well; whether a dialog appears depends only on INSURANCE_AUDIT.
			case R.id.tv_plsc:
				showAdvertisingDialog();
				break;

		}
	}

	/*请求结果回调*/
	@Override
	public void onRequestResponse(RequestResult response) {
		System.out.println("insurance::::::::"+response);
		// Both util instances report here, so success is "2000" and the branch is picked by
		// matching response.cmd against the request paths.
		if (response.code.equals("2000")) {
			if ("rest/IsProduct/get".equals(response.cmd)) {
				List<InsuranceListBean> insuranceListBeen = (List<InsuranceListBean>) response.data;
				if (insuranceListBeen != null && insuranceListBeen.size() != 0) {
					multiStateView.setViewState(insuranceListBeen.size() > 0 ? MultiStateView.ViewState.CONTENT : MultiStateView.ViewState.EMPTY);
					insuranceListAdapter.setList(insuranceListBeen);
				} else {
					multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
				}

			}

			if ("rest/IsProductGroup/get".equals(response.cmd)) {
				System.out.println("insurance::::::1::"+response.data);

				List<String> groupList= (List<String>) response.data;
				System.out.println("insurance::::::2::::"+(groupList != null ? groupList.size() : 0));
				if (groupList != null) {
					// Mirrors the guest branch in requestNetwork, but the follow-up goes through
					// isProduct, so the logged-in user id is sent with it.
					groupList.add(0,"全部");
					gvInsuranceTypeAdapter.setList(groupList);
					isProduct("");
				}else{
					List<String> _groupList= new ArrayList<>();
					_groupList.add(0,"全部");
					gvInsuranceTypeAdapter.setList(_groupList);
					isProduct("");
				}
			}

		}
	}


	@Override
	public void onRequestErrorListener(String cmd) {
		// Any failure from either util, group or product, sets the error state; unlike the guest
		// path there is no cmd filter here.
		multiStateView.setViewState(MultiStateView.ViewState.ERROR);
	}
	private void showAdvertisingDialog() {
		// When INSURANCE_AUDIT is 1 a tap on tv_plsc does nothing.
		if (Config.INSURANCE_AUDIT != 1) {
			InsuranceRemindDialog dialog = InsuranceRemindDialog.newInstance();
			dialog.show(activity.getFragmentManager(), InsuranceRemindDialog.TAG);
		}
	}

	@Override
	public void onGVType(int position, String group) {
		// The highlight moves before the request is sent, so the grid reflects the tap even if the
		// request fails.
		gvInsuranceTypeAdapter.setCheckPosition(position);

		System.out.println("group::::::"+group);
		// "全部" becomes an empty group, which both builders drop, so the full list is requested;
		// login state is read at tap time.
		if("全部".equals(group)) {
			if (AppApplication.getLoginUser()!=null){
				isProduct("");
			}else{
				isProductNotLogin("");
			}
		}else{
			if (AppApplication.getLoginUser()!=null){
				isProduct(group);
			}else{
				isProductNotLogin(group);
			}
		}

	}

	@Override
	public void onShareMoney(int position) {
		// Reached only from the dialog shown after the login check in onClick, so getLoginUser()
		// is taken to be non-null here.
		String bonus = AppApplication.getDistributor().getDistributorName() + activity.getResources().getString(R.string.share_price_title);
		String content =activity.getResources().getString(R.string.share_price_content);

		String urlShareFire = "https://api.travel-share.example/userShare/invite.jsp?";
		// The invite link's only query parameter is the current user's id, e.g. userId=42 appended
		// after the "?".
		String userId = "userId=" + AppApplication.getLoginUser().etour.getUserId() ;
		urlShareFire = urlShareFire + userId;

		String type="1";
		ShareSdkUtils shareUtils = new ShareSdkUtils(activity, bonus, content, type, urlShareFire);
		// Position 0 maps to showShareTo(1) and position 1 to showShareTo(0). Other positions share
		// nothing.
		switch (position) {
			case 0:
				shareUtils.showShareTo(1);
				break;
			case 1:
				shareUtils.showShareTo(0);
				break;
			default:
				break;
		}
	}




}
