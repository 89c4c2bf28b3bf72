/*
 * Builds the account tab of the main screen: it inflates one cached view, attaches click handlers
 * to its rows, and shows the logged-in user's name, phone, avatar and an invite QR code. Loading
 * is lazy. onCreateView marks the view prepared and calls lazyLoad, which fetches the user record
 * only when the fragment is visible and the host activity's pos equals thisPos. The fetched record
 * passes from requestNetwork's listener into setUserInfo, which stores it on the application's
 * login user, saves it as JSON and then redraws through setData. Logout is confirmed through a
 * dialog; it then clears saved data, push registrations and image caches and restarts at
 * ShowActivity1.
 */
package com.tallavan.travel.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.base.BaseFragment;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.bean.TravelUser;
import com.tallavan.travel.bean.UserInfo;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.interfaces.OnChooseImageListener;
import com.tallavan.travel.ui.AboutActivity;
import com.tallavan.travel.ui.BsMoneyRecoryActivity;
import com.tallavan.travel.ui.CollectMoneyActivity;
import com.tallavan.travel.ui.ConfigureActivity;
import com.tallavan.travel.ui.EditorDistributorActivity;
import com.tallavan.travel.ui.FeedbackActivity;
import com.tallavan.travel.ui.IDCertificationActivity2;
import com.tallavan.travel.ui.LoginActivity;
import com.tallavan.travel.ui.MainActivity;
import com.tallavan.travel.ui.MyCollectActivity;
import com.tallavan.travel.ui.MyOrderActivity;
import com.tallavan.travel.ui.MyPolicyActivity;
import com.tallavan.travel.ui.ShowActivity1;
import com.tallavan.travel.util.ToastMsg;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.view.ItemCommonView;
import com.tallavan.travel.widget.dialog.CustomerDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.WriterException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.android.tpush.XGPushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MyFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tab index this fragment holds in MainActivity; it defaults to 4 and onCreateView replaces it
     * with the last index of activity.fragments, so a list of five fragments gives 4. Data loads
     * only when activity.pos equals this value.
     */
    private int thisPos = 4;

    private View view;
    private ImageView imageView;
    private RelativeLayout rl_title;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvEditor;
    private ItemCommonView view_bsMoney;
    private ImageView iv_zxing;
    private MainActivity activity;
    /**
     * Set once the view is inflated and bound, so that lazyLoad and onResume never touch widgets
     * that are still null.
     */
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    private ItemCommonView view_my_coupon;

    private OnChooseImageListener onChooseImageListener;
    private CustomerDialog customerDialog;
    /**
     * Shared request parameters; queryUserInfo clears the map before each request so keys from an
     * earlier call never carry over.
     */
    private Map<String, String> para = new HashMap<>();

    /**
     * Gson target type for the reply; queryUserInfo sets it to RequestResult of TravelUser so
     * requestResult.data arrives as a TravelUser.
     */
    private Type DEFAULT_TYPE;
    private String userId = "";
    private GsonRequest request;
    private Gson mGson = new Gson();
    /**
     * False when the user has no phone number; setData sets it, and while it is false a tap on the
     * phone text opens LoginActivity.
     */
    private boolean bindPhone = true;
    public int code = 1;

    public static MyFragment newInstance() {
        return new MyFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast ties this fragment to MainActivity as host; any other host throws
        // ClassCastException here.
        activity = (MainActivity) getActivity();
        try {
            // The host must also implement OnChooseImageListener, because an avatar click hands
            // image picking to it; a failed cast is rethrown with a clearer message.
            onChooseImageListener = (OnChooseImageListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling fragment must implement OnChooseImageListener interface");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // thisPos assumes this fragment was the last one added to the activity's list when its
        // view is created.
        if (activity.fragments != null) {
            thisPos = activity.fragments.size() - 1;
        }
        // The inflated view is kept across view recreations; if it is still attached to an old
        // parent it is detached first, because adding a view that already has a parent throws
        // IllegalStateException.
        if (view != null) {
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_my, container, false);
            initView();
            initCustomerDialog();
            // isPrepared must be true before lazyLoad runs, since its first check rejects a
            // fragment that is not prepared.
            isPrepared = true;
            lazyLoad();
        }
        return view;
    }

    private void initView() {
        imageView = (ImageView) view.findViewById(R.id.iv_head);
        rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
        iv_zxing = (ImageView) view.findViewById(R.id.iv_zxing);
        tvName = (TextView) view.findViewById(R.id.tv_my_name);
        tvPhone = (TextView) view.findViewById(R.id.tv_my_phone);
        tvEditor = (TextView) view.findViewById(R.id.tv_editor);
        view_my_coupon = (ItemCommonView) view.findViewById(R.id.view_my_coupon);
        tvPhone.setOnClickListener(this);
        imageView.setOnClickListener(this);
        view.findViewById(R.id.view_my_order).setOnClickListener(this);
        view.findViewById(R.id.view_my_collection).setOnClickListener(this);
        view.findViewById(R.id.view_my_feedback).setOnClickListener(this);
        view.findViewById(R.id.view_my_about).setOnClickListener(this);
        view_my_coupon.setOnClickListener(this);
        view.findViewById(R.id.tv_logout).setOnClickListener(this);
        view.findViewById(R.id.tv_editor).setOnClickListener(this);
        view.findViewById(R.id.view_configure).setOnClickListener(this);
        view.findViewById(R.id.giveMeMoney).setOnClickListener(this);
        view.findViewById(R.id.view_my_id).setOnClickListener(this);
        view_bsMoney = (ItemCommonView) view.findViewById(R.id.view_bsMoney);
        view_bsMoney.setOnClickListener(this);

        view.findViewById(R.id.view_baodan).setOnClickListener(this);
        // The coupon row shows a fixed value with no arrow, and a click passes that same value to
        // Utils.callPhone.
        view_my_coupon.setValue("000-0000-0000");
        view_my_coupon.isShowArrow(false);
        // A Config.INSURANCE_AUDIT value of 1 hides the title block and the bsMoney row; any other
        // value shows both.
        if (Config.INSURANCE_AUDIT == 1) {
            rl_title.setVisibility(View.GONE);
            view_bsMoney.setVisibility(View.GONE);
        } else {
            rl_title.setVisibility(View.VISIBLE);
            view_bsMoney.setVisibility(View.VISIBLE);
        }
        // The 500 by 500 QR image encodes an invite address that carries the user id. It is drawn
        // only when a login user with etour exists, and an encoding failure is only printed, which
        // leaves the image blank.
        try {
            if (AppApplication.getLoginUser() != null && AppApplication.getLoginUser().etour != null) {
                iv_zxing.setImageBitmap(Utils.createQRCode("https://api.travel.example/userShare/invite.jsp?userId=" + AppApplication.getLoginUser().etour.getUserId(), 500, 500));
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * The logout confirmation is built once per inflated view, and only an OK result runs logout.
     */
    private void initCustomerDialog() {
        customerDialog = CustomerDialog.newInstance(getResources().getString(R.string.alert_logout));
        customerDialog.setOnOkClickListener(new CustomerDialog.OnOkClickListener() {
            @Override
            public void onOk(boolean isOk) {
                if (isOk) {
                    logout();
                }
            }
        });
    }

    /**
     * Runs only for a logged-in user. It records userId, which logout later uses for push
     * unregistration, and requests a fresh user record. For userType "1" it hides the editor
     * entry; for any other type it asks the activity to check audit status.
     */
    private void initData() {
        if (AppApplication.getLoginUser() != null && AppApplication.getLoginUser().etour != null) {
            userId = AppApplication.getLoginUser().etour.getUserId();
            queryUserInfo(AppApplication.getLoginUser().etour.getUserId());
            String userType = AppApplication.getLoginUser().etour.getUserType();
            if (!TextUtils.isEmpty(userType) && userType.equals("1")) {
                tvEditor.setVisibility(View.GONE);
            } else {
                activity.checkAuditStatus(false);
            }
        }
    }

    private void intentLoginActivity() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    /**
     * An empty id sends nothing, so the request always carries a user.
     */
    private void queryUserInfo(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            DEFAULT_TYPE = new TypeToken<RequestResult<TravelUser>>() {
            }.getType();
            para.clear();
            para.put("userId", userId);
            requestNetwork("User", "userInit", para, DEFAULT_TYPE);
        }
    }

    /**
     * Builds a GsonRequest to Config.BASE_URL whose reply is parsed into the given type, attaches
     * action, cmd and parameters, and queues it through AppApplication.addRequest together with
     * this fragment.
     */
    private void requestNetwork(String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE) {
        request = new
                GsonRequest<RequestResult>(Config.BASE_URL, new Response.Listener<RequestResult>() {
            @Override
            public void onResponse(RequestResult requestResult) {
                // Code "1" means success, and for userInit the TravelUser goes to setUserInfo;
                // code "0" shows the alert_un_use text in the activity's dialog; any other code
                // toasts the server message.
                if (requestResult.code.equals("1")) {
                    if (cmd.equals("userInit")) {
                        setUserInfo((TravelUser) requestResult.data);
                    }
                } else if (requestResult.code.equals("0")) {
                    activity.showCustomerDialog(getResources().getString(R.string.alert_un_use));
                } else {
                    showToast(requestResult.message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network and parse errors are only printed, and the screen keeps whatever data it
                // already shows.
                volleyError.printStackTrace();
            }
        }, DEFAULT_TYPE);
        request.addRequestMap(action, cmd, para);
        AppApplication.addRequest(request, this);
    }

    /**
     * Replaces the application's UserInfo with a new empty one and stores the fetched user as
     * etour on the login user. It then saves the whole login user as JSON under UserJSON, the same
     * key logout empties, and finally redraws the widgets.
     */
    private void setUserInfo(TravelUser travelUser) {
        UserInfo userInfo = new UserInfo();
        AppApplication.getInstance().setUserInfo(userInfo);
        AppApplication.getLoginUser().setEtour(travelUser);
        Utils.saveJson(activity, mGson.toJson(AppApplication.getLoginUser()), "UserJSON");
        setData();
    }

    /**
     * Requires a login user with etour, which every caller checks first. An empty user name falls
     * back to getWxnickname, and an empty phone shows a placeholder text and clears bindPhone.
     */
    private void setData() {

        String name = AppApplication.getLoginUser().etour.getUserName();
        String phone = AppApplication.getLoginUser().etour.getUserPhone();
        if (TextUtils.isEmpty(name)) {
            name = AppApplication.getLoginUser().etour.getWxnickname();
        }
        tvName.setText(name);
        if (TextUtils.isEmpty(phone)) {
            phone = "未绑定手机";
            bindPhone = false;
        } else {
            bindPhone = true;
        }
        tvPhone.setText(phone);
        // The avatar is requested as a 100 by 100 thumbnail at a file-server path built from the
        // user id, loaded through Utils.setImageNoCachePath.
        Utils.setImageNoCachePath(activity, Config.URL + "fileserver/f?isThumb=1&width=100&height=100&f=/etour/user/" + AppApplication.getLoginUser().etour.getUserId() + "/1.jpg", imageView);

        Log.w("yang", Config.IMAGERESOURCE_URL + "etour/user/" + AppApplication.getLoginUser().etour.getUserId() + "/1.jpg" + "     lllll");
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume that finds the fragment prepared, visible and on the selected tab, it
        // redraws name, phone and avatar from the cached login user and checks audit status again,
        // without sending a network request.
        if (isPrepared && isVisible) {
            if (activity.pos == thisPos) {
                //加载完成了也可见  加载数据
                if (AppApplication.getLoginUser() != null && AppApplication.getLoginUser().etour != null) {
                    activity.checkAuditStatus(false);
                    setData();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Most cases only choose an Intent, which is started once after the switch. An unmatched
        // id, or a phone tap while a phone is bound, leaves intent null and starts nothing. The
        // bsMoney, policy and ID rows start their activity directly.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.view_configure:
                intent = new Intent(getActivity(), ConfigureActivity.class);
                break;
            case R.id.iv_head:
                if (onChooseImageListener != null) {
                    onChooseImageListener.chooseImage();
                }
                break;
            case R.id.tv_editor:
                intent = new Intent(getActivity(), EditorDistributorActivity.class);
                break;
            case R.id.tv_logout:
                // isAdded stops a double tap from showing the dialog twice;
                // executePendingTransactions commits the show at once, so a quick second tap
                // already sees the dialog added.
                if (!customerDialog.isAdded()) {
                    customerDialog.show(activity.getFragmentManager(), CustomerDialog.TAG);
                    activity.getFragmentManager().executePendingTransactions();
                }
                break;
            case R.id.tv_my_phone:
                if (!bindPhone) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                break;
            case R.id.view_my_order:
                intent = new Intent(getActivity(), MyOrderActivity.class);
                break;
            case R.id.view_bsMoney:
                startActivity(new Intent(activity, BsMoneyRecoryActivity.class));
                break;
            case R.id.view_baodan:
                startActivity(new Intent(activity, MyPolicyActivity.class));
                break;
            case R.id.view_my_collection:
                intent = new Intent(getActivity(), MyCollectActivity.class);
                break;
            case R.id.view_my_feedback:
                intent = new Intent(getActivity(), FeedbackActivity.class);
                break;
            case R.id.view_my_about:
                intent = new Intent(getActivity(), AboutActivity.class);
                break;
            case R.id.giveMeMoney:
                intent = new Intent(getActivity(), CollectMoneyActivity.class);
                break;
            case R.id.view_my_coupon:
                Utils.callPhone(activity, view_my_coupon.getValue());
                break;
            case R.id.view_my_id:
                startActivity(new Intent(activity, IDCertificationActivity2.class));
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    private void showToast(String msg) {
        ToastMsg.showToastMsg(getActivity(), msg, Gravity.CENTER);
    }

    /**
     * 用户选择或拍摄图片后，设置头像
     */
    public void setImageViewBitmap(Bitmap bitmap) {
        // A null bitmap leaves the current avatar unchanged.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Local state is cleared first: the session, the saved user and distributor JSON, the push
     * registrations keyed by the userId that initData recorded, both image caches and the launcher
     * badge. Only after that is ShowActivity1 started and this activity finished, and last
     * removeAllActivity is called with ShowActivity1's class.
     */
    private void logout() {
        AppApplication.getInstance().iceLogout();
        Utils.saveJson(activity, "", "UserJSON");
        Utils.saveJson(activity, "", "DistributorJSON");

        XGPushManager.unregisterPush(activity);
        MiPushClient.unsetUserAccount(activity, userId, null);
        MiPushClient.unsetAlias(activity, userId, null);
        // EnvironmentJSON is set to true here, and LOGIN is set to false further down.
        Utils.saveBooleanJson(activity, true, "EnvironmentJSON");
        AppApplication.getInstance().setDistributor(null);
        AppApplication.getInstance().setUserInfo(null);
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        // A count of 0 clears the badge on the launcher icon.
        ShortcutBadger.applyCount(activity, 0);
        Intent intent = new Intent(activity, ShowActivity1.class);
        startActivity(intent);
        activity.finish();
        Utils.saveBooleanJson(activity, false, "LOGIN");
        AppApplication.getInstance().removeAllActivity(ShowActivity1.class);
    }

    @Override
    protected void lazyLoad() {
        // Unlike the other tab fragments, this one checks no loaded-once flag, so every call that
        // passes these checks fetches the user record again.
        if (!isPrepared || !isVisible) {
            //如果没有准备好也不可见
            return;
        }
        if (activity.pos == thisPos) {
            //加载完成了也可见  加载数据
            activity.checkAuditStatus(false);
            initData();
        }
    }

    /**
     * Draws a local image file at path into the avatar; a call made before the view exists does
     * nothing, because imageView is still null.
     */
    public void refreshHead(String path) {
        Log.w("yang", "path,,,,,,,,,,,,," );
        if (imageView != null) {
            Log.w("yang", "null,,,,,,,,,,,,," );
            Utils.setLocalHeadImagePath(activity, path, imageView);
        }
    }
}
