/*
 * Runs the insurance purchase form: it collects the start date, plan, insured days, contact email
 * and phone, destination or flight number, and a list of insured people, asks the server for
 * per-person prices, then creates an order and hands its payment parameters to WeChat Pay. When
 * opened with an existing policy in the info extra, it fills the form from it, and when that
 * order's status is "2" it locks editing and offers surrender or claims instead. Choices made on
 * other screens come back through SharedPreferences keys suffixed with the product id, and
 * onResume applies them. Each server reply reaches onRequestResponse keyed by its command string,
 * and the isFlag and isInsured flags chain a price quote into order creation, which then chains
 * into the pay-info request.
 */
package com.tallavan.travel.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallavan.travel.AppApplication;
import com.tallavan.travel.R;
import com.tallavan.travel.adapter.AddInsuranManAdapter;
import com.tallavan.travel.base.ProgressActivity;
import com.tallavan.travel.bean.AddInsuranManBean;
import com.tallavan.travel.bean.BuyersBean;
import com.tallavan.travel.bean.ChatSession;
import com.tallavan.travel.bean.InsuranceListBean;
import com.tallavan.travel.bean.InsuranceProductPriceBean;
import com.tallavan.travel.bean.IsRecordCreateBean;
import com.tallavan.travel.bean.MyPolicyBean;
import com.tallavan.travel.bean.OrderBean;
import com.tallavan.travel.bean.PayInfoBean;
import com.tallavan.travel.bean.ProductPriceBean;
import com.tallavan.travel.bean.RequestResult;
import com.tallavan.travel.bean.WXPay;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.http.GsonRequest;
import com.tallavan.travel.interfaces.OnAddInsuranManInterface;
import com.tallavan.travel.interfaces.OnClickListener;
import com.tallavan.travel.interfaces.OnRequestResultListener;
import com.tallavan.travel.paywx.WXPayUtil;
import com.tallavan.travel.util.RequestNetworkUtil;
import com.tallavan.travel.util.SharedPreferenceUtil;
import com.tallavan.travel.util.ToastMsg;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.view.ItemCommonView;
import com.tallavan.travel.widget.CustomLinearLayoutManager;
import com.tallavan.travel.widget.dialog.ClaimsDialog;
import com.tallavan.travel.widget.dialog.MonthRemindDialog;
import com.tallavan.travel.widget.dialog.SelectDialog;
import com.tallavan.travel.widget.dialog.ShowDialog;
import com.tallavan.travel.widget.dialog.SurrenderDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jvc.util.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for views, the people adapter, the request helpers, the dialogs
 * and the keyboard callback, so every one of those callbacks reads and writes the same fields
 * below.
 */
public class InsuranceInfoActivity extends ProgressActivity implements View.OnClickListener, OnAddInsuranManInterface, OnRequestResultListener, RadioGroup.OnCheckedChangeListener, SurrenderDialog.SurrenderClickListener, OnClickListener, AddInsuranManAdapter.OnKeyBoardListener {
    String type;
    /**
     * Form parameters shared by every form-encoded request builder; each builder clears it before
     * filling it, so keys from an earlier request are not sent with the next one.
     */
    private Map<String, String> para = new HashMap<>();
    /**
     * Gson target type for the response of the request about to be sent; every request method
     * overwrites it just before sending so the reply's data parses into the bean that command
     * returns.
     */
    private Type DEFAULT_TYPE;
    private View titleback;
    DatePickerDialog dialog;
    Calendar calendar;
    DecimalFormat df;
    TextView tv_title,tv_num;
    ItemCommonView outDate, insuranceType, insuredDay, insuranceEmail, receptionPhone, travelPurpose, purposeCountry,flightOn,viscCountry;
    Button bt_addMan, bt_goto;
    FloatingActionButton fab;
    TextView tv_price,tv_fanyong;
    LinearLayout titleInfo;
    TextView toubaoxuzhi, baoxianxuzhi;
    List<InsuranceListBean.Plans> plans;
    /**
     * Rows behind the adapter: an empty bean is appended for each added person, and entries are
     * swapped here when rows are dragged.
     */
    List<AddInsuranManBean> list = new ArrayList<>();
    RecyclerView addInsuranceMan;
    String title;
    private List<InsuranceListBean.MasterProvisions> masterProvisions;
    private List<InsuranceListBean.MasterProvisions> additionalProvisions;
    ChatSession serviceChatSession;
    private RadioGroup rg_invoice;
    private RadioButton rb_yes, rb_no;
    String insuranceId;
    /**
     * Per-person prices in cents from the latest successful quote, with -1 entries removed; it
     * stays null until the first quote succeeds, and insured() refuses to submit while it is null.
     */
    List<Float> priceList = null;
    AddInsuranManAdapter adapter;
    private ScrollView scroll_view;
    LinearLayout ll_invoice;
    List<ProductPriceBean> productPriceList = null;
    /**
     * Buyers sent with the create request; insured() clears and rebuilds it on every call.
     */
    private List<BuyersBean> buyers = new ArrayList<>();
    private GsonRequest request;
    private Gson gson = new Gson();
    private RequestNetworkUtil util, payInfoUtil, deleteUtil, productUtil, recordUtil, priceUtil;
    /**
     * People list sent with the last quote that passed the date and plan checks in productPrice;
     * bt_goto only starts ordering when this is non-empty.
     */
    private List<AddInsuranManBean> addInsuranManBeans = new ArrayList<>();
    /**
     * Latest people list reported by the adapter, plus people loaded from an existing policy; date
     * changes, plan-day changes and the plan lookup reprice from it.
     */
    private List<AddInsuranManBean> calculatPrice = new ArrayList<>();
    private int purpose = 0;
    /**
     * Invoice name and code, read back from preferences in onResume; being static, they are shared
     * by every instance of this page.
     */
    public static String cName = "";
    public static String cardCode = "";
    private WXPayUtil wxPayUtil;
    /**
     * orderId comes from an existing policy or from a create response and is sent with later
     * create requests once set; isOrderStatus "2" switches the page into its locked mode.
     */
    private String orderId = "", isOrderStatus = "";
    /**
     * "1" allows surrender of an existing order; initData overwrites it with the intent extra.
     */
    private String canBackOrder = "0";
    MyPolicyBean info;
    /**
     * Gate for adapter-triggered quotes: productPrice sets it false, and a price reply, a failure
     * reply or a request error sets it true again, so addInsuranMan only asks for a quote when
     * none is pending.
     */
    boolean isFlag = true;
    /**
     * Plan selection shared as statics: planId is read from preferences in onResume, planName and
     * dataInfoName are shown in the form, and caseCode carries the plan's extra data that every
     * quote and the create request need.
     */
    public static String planId;
    public static String planName;
    public static String planCaseCode = "";
    public static String dataInfoName;
    /**
     * Order id from the "orderId" extra; used to load the order record and to request surrender.
     */
    public static String surrenderId;
    public static InsuranceListBean.extraData caseCode;
    /**
     * fanyong is a percentage text such as "15%" and fanyongPrice an amount in cents; both feed
     * the commission label after a quote.
     */
    String fanyong;
    /**
     * When true, onKeyBoard scrolls the page to the row being edited; the intent can turn it off.
     */
    boolean isRolling = true;
    /**
     * Set by bt_goto so the next successful price reply goes straight on to insured(); cleared by
     * that reply or by a failure.
     */
    boolean isInsured = false;
    ShowDialog showDialog = ShowDialog.newInstance();
    String insureDeclare;
    private FrameLayout fl_move;
    /**
     * insuranceId picks form fields and preference keys; insuranceId1 is the id sent to the server
     * for plan lookup and order creation, and keys the destination country preference.
     */
    String insuranceId1;
    Handler handler = new Handler();
    RelativeLayout rl_rect;
    String fanyongPrice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must come first: initData writes into the views and adapter that initView looks
        // up, and the requests it may start report through helpers initView creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insuranceinfo);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isClose is set after a successful surrender or from the "isClose" extra; while it is
        // true, showing this page sends the user to the policy list instead.
        if (AppApplication.isClose) {
            startActivity(new Intent(this, MyPolicyActivity.class));
            finish();
        }
        // Contact fields are written to preferences on every edit in initView, so they come back
        // here on each resume and carry over to later orders.
        String email = SharedPreferenceUtil.getRecordString("insuranceEmail");
        String phone = SharedPreferenceUtil.getRecordString("receptionPhone");
        if (!TextUtils.isEmpty(email))
            insuranceEmail.setValue(email);
        if (!TextUtils.isEmpty(phone))
            receptionPhone.setValue(phone);
        // planId's key is left in place, so the plan choice stays in effect on later resumes;
        // planName, planCaseCode and dataInfoName are blanked after use so each choice is applied
        // only once.
        planId = SharedPreferenceUtil.getRecordString("planId-" + insuranceId);
        planName = SharedPreferenceUtil.getRecordString("planName-" + insuranceId);
        if (!TextUtils.isEmpty(planName)) {
            insuranceType.setValue(planName);
            insuranceType.setValueColor(getResources().getColor(R.color.black_666));
            SharedPreferenceUtil.setRecordString("planName-" + insuranceId, "");
        }
        planCaseCode = SharedPreferenceUtil.getRecordString("planCaseCode-" + insuranceId);
        if (!TextUtils.isEmpty(planCaseCode)) {
            // The chosen plan's extra data is stored as JSON; parsing it restores caseCode, which
            // productPrice and insured() refuse to work without.
            caseCode = gson.fromJson(planCaseCode, InsuranceListBean.extraData.class);
            SharedPreferenceUtil.setRecordString("planCaseCode-" + insuranceId, "");
        }
        dataInfoName = SharedPreferenceUtil.getRecordString("dataInfoName-" + insuranceId);
        // dataInfoName is the day range of the chosen plan, for example "1-7", shown as "1-7天"; a
        // silent reprice (isShow false, so no toasts) follows because the period changed.
        if (!TextUtils.isEmpty(dataInfoName)) {
            insuredDay.setValue(dataInfoName + "天");
            SharedPreferenceUtil.setRecordString("dataInfoName-" + insuranceId, "");
            showProgress();
            productPrice(calculatPrice, false);
        }
        cName = SharedPreferenceUtil.getRecordString("cName");
        cardCode = SharedPreferenceUtil.getRecordString("cardCode");
        // With no saved invoice name, the radio group is forced back to "no invoice".
        if (TextUtils.isEmpty(cName)) {
            rb_no.setChecked(true);
            rb_yes.setChecked(false);
        }
        // The destination country is keyed by insuranceId1, unlike the other choices, and is
        // cleared after being shown once.
        String country = SharedPreferenceUtil.getRecordString("country-" + insuranceId1);
        if (!TextUtils.isEmpty(country)) {
            purposeCountry.setValueColor(getResources().getColor(R.color.black_666));
            purposeCountry.setValue(country);
            SharedPreferenceUtil.setRecordString("country-"+insuranceId1, "");
        }
    }

    private void initData() {
        Intent intent = getIntent();
        calendar = Calendar.getInstance();
        // plans may be missing from the intent; isProduct at the end of initData then loads them
        // from the server.
        plans = (List<InsuranceListBean.Plans>) intent.getSerializableExtra("plans");
        masterProvisions = (List<InsuranceListBean.MasterProvisions>) intent.getSerializableExtra("masterProvisions");
        additionalProvisions = (List<InsuranceListBean.MasterProvisions>) intent.getSerializableExtra("additionalProvisions");
        serviceChatSession = (ChatSession) intent.getSerializableExtra("serviceChatSession");
        info = (MyPolicyBean) intent.getSerializableExtra("info");
        title = intent.getStringExtra("title");
        canBackOrder = intent.getStringExtra("canBackOrder");
        tv_title.setText(title);
        insuranceId = intent.getStringExtra("insuranceId");
        insuranceId1 = intent.getStringExtra("insuranceId1");
        insureDeclare = intent.getStringExtra("insureDeclare");
        fanyong = intent.getStringExtra("fanyong");
        fanyongPrice = intent.getStringExtra("fanyongPrice");
        surrenderId = intent.getStringExtra("orderId");
        isRolling = intent.getBooleanExtra("isRolling", true);
        // isClose comes from the intent before onResume first runs, so starting this page with
        // that flag set makes it redirect to the policy list at once.
        AppApplication.isClose = intent.getBooleanExtra("isClose", false);

        // Two decimals and no grouping: 1234.5 becomes "1234.50".
        df = new DecimalFormat("###0.00");

        // Calendar is lenient, so adding a day on the last day of a month rolls into the next
        // month; the default start date is tomorrow as yyyy-MM-dd.
        calendar.set(calendar.DATE, calendar.get(calendar.DATE) + 1);
        outDate.setValue(DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd"));
        // Scrolling is turned off on the list's layout manager; scroll_view scrolls the whole
        // page, which bt_addMan and onKeyBoard rely on.
        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(this);
        linearLayoutManager.setScrollEnabled(false);
        addInsuranceMan.setLayoutManager(linearLayoutManager);
        addInsuranceMan.setHasFixedSize(true);
        addInsuranceMan.setItemAnimator(new DefaultItemAnimator());
        adapter = new AddInsuranManAdapter(this, insuranceId,rl_rect);
        addInsuranceMan.setAdapter(adapter);
        adapter.setOnKeyBoardListener(this);
        // A supplied order id triggers loading of its record; the reply replaces info.
        if (!TextUtils.isEmpty(surrenderId))
            recordList();
        // An existing policy fills the form and its people; a new order starts with one empty
        // person row.
        if (info != null) {
            orderId = info.getOrderId();
            isOrderStatus = info.getIsOrderStatus();
            setInsuranceInfo(info);
        } else {
            list.add(new AddInsuranManBean());
            adapter.setAdditem(list);
        }
        adapter.setOnAddInsuranManInterface(this);
        // The product id decides which fields show: "2" adds the destination country, "3" and "4"
        // also hide the travel purpose (and "4" the visa country), and "5" swaps insured days for
        // a flight number.
        switch (insuranceId) {
            case "1":
                break;
            case "2":
                purposeCountry.setVisibility(View.VISIBLE);
                break;
            case "3":
                purposeCountry.setVisibility(View.VISIBLE);
                travelPurpose.setVisibility(View.GONE);
                break;
            case "4":
                travelPurpose.setVisibility(View.GONE);
                purposeCountry.setVisibility(View.VISIBLE);
                viscCountry.setVisibility(View.GONE);
                break;
            case "5":
                insuredDay.setVisibility(View.GONE);
                flightOn.setVisibility(View.VISIBLE);
                break;
        }
        // Status "2" locks the form: no added people, no invoice choice, and the date, days and
        // plan rows stop responding to clicks.
        if ("2".equals(isOrderStatus)) {
            bt_addMan.setVisibility(View.GONE);
            ll_invoice.setVisibility(View.GONE);
            outDate.setOnClickListener(null);
            insuredDay.setOnClickListener(null);
            insuranceType.setOnClickListener(null);
            // Once the policy's begin time has passed, the main button offers claims; before that
            // it offers surrender only when canBackOrder is "1", otherwise it is disabled.
            if (System.currentTimeMillis() > Utils.dateToStamp(info.getBeginTime())) {
                bt_goto.setText("联系理赔");
                bt_goto.setBackgroundResource(R.drawable.btn_gray_selector);
            } else {
                if ("1".equals(canBackOrder)) {
                    bt_goto.setText("退保\n(限48小时内)");
                    bt_goto.setBackgroundResource(R.drawable.btn_gray_selector);
                } else {
                    bt_goto.setClickable(false);
                    bt_goto.setBackgroundResource(R.drawable.shape_gray_btn);
                }
            }
            // Amounts arrive in cents: a pay amount of "12345" shows as "¥123.45元", and the count
            // label shows how many buyers the policy has.
            float payAmount = Float.valueOf(info.getPayAmount()) / 100;
            tv_price.setText("¥" + payAmount + "元");
            float backAmount = Float.valueOf(info.getBackAmount()) / 100;
            tv_fanyong.setText("返佣:" + backAmount + "元");
            tv_num.setText(info.getBuyer().size() + "份");
        } else {
            // Swipe-to-delete and drag are only attached when the order is still editable.
            deleteInsuranMan();
        }
        // Without plans from the intent, the plan list is fetched so the existing policy's plan
        // can be matched and caseCode filled.
        if (plans == null) {
            isProduct();
        }
    }

    private void deleteInsuranMan() {
        ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Rows can be dragged up or down and swiped off to either side.
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // The backing list is swapped and the adapter told about the move; the callback
                // returns false.
                Collections.swap(list, viewHolder.getAdapterPosition(), target.getAdapterPosition());
                adapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // A swiped row is removed from the adapter and the remaining people are requoted,
                // showing toasts if the date or plan is missing.
                adapter.deleteInsuranceMan(viewHolder.getAdapterPosition());
                adapter.notifyDataSetChanged();
                productPrice(adapter.getAdditem(), true);
                Utils.hideSoftInput(InsuranceInfoActivity.this, outDate);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        });
        helper.attachToRecyclerView(addInsuranceMan);
    }


    /**
     * Six request helpers keep their responses apart. productUtil, recordUtil and priceUtil get
     * this listener when their request methods first run.
     */
    private void initView() {
        wxPayUtil = new WXPayUtil(this);
        wxPayUtil.initWX();
        util = new RequestNetworkUtil();
        payInfoUtil = new RequestNetworkUtil();
        deleteUtil = new RequestNetworkUtil();
        productUtil = new RequestNetworkUtil();
        recordUtil = new RequestNetworkUtil();
        priceUtil = new RequestNetworkUtil();
        rl_rect = (RelativeLayout) findViewById(R.id.rl_rect);
        outDate = (ItemCommonView) findViewById(R.id.outDate);
        insuranceType = (ItemCommonView) findViewById(R.id.insuranceType);
        insuredDay = (ItemCommonView) findViewById(R.id.insuredDay);
        insuranceEmail = (ItemCommonView) findViewById(R.id.insuranceEmail);
        receptionPhone = (ItemCommonView) findViewById(R.id.receptionPhone);
        travelPurpose = (ItemCommonView) findViewById(R.id.travelPurpose);
        purposeCountry = (ItemCommonView) findViewById(R.id.purposeCountry);
        fl_move = (FrameLayout) findViewById(R.id.fl_move);
        flightOn = (ItemCommonView) findViewById(R.id.flightOn);
        viscCountry = (ItemCommonView) findViewById(R.id.viscCountry);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        ll_invoice = (LinearLayout) findViewById(R.id.ll_invoice);
        titleInfo = (LinearLayout) findViewById(R.id.titleInfo);
        toubaoxuzhi = (TextView) findViewById(R.id.toubaoxuzhi);
        baoxianxuzhi = (TextView) findViewById(R.id.baoxianxuzhi);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_fanyong = (TextView) findViewById(R.id.tv_fanyong);
        // Config.INSURANCE_AUDIT equal to 1 hides the commission label.
        if (Config.INSURANCE_AUDIT == 1)
            tv_fanyong.setVisibility(View.GONE);
        else
            tv_fanyong.setVisibility(View.VISIBLE);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_num = (TextView) findViewById(R.id.tv_num);
        titleback = findViewById(R.id.titleback);
        bt_addMan = (Button) findViewById(R.id.bt_addMan);
        bt_goto = (Button) findViewById(R.id.bt_goto);
        addInsuranceMan = (RecyclerView) findViewById(R.id.addInsuranceMan);
        rg_invoice = (RadioGroup) findViewById(R.id.rg_invoice);
        rb_yes = (RadioButton) findViewById(R.id.rb_yes);
        rb_no = (RadioButton) findViewById(R.id.rb_no);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(this);
        outDate.setOnClickListener(this);
        insuredDay.setOnClickListener(this);
        insuranceType.setOnClickListener(this);
        insuranceEmail.setOnClickListener(this);
        receptionPhone.setOnClickListener(this);
        travelPurpose.setOnClickListener(this);
        purposeCountry.setOnClickListener(this);
        toubaoxuzhi.setOnClickListener(this);
        baoxianxuzhi.setOnClickListener(this);
        bt_addMan.setOnClickListener(this);
        rb_yes.setOnClickListener(this);
        bt_goto.setOnClickListener(this);
        titleback.setOnClickListener(this);
        // Only these three helpers get the listener here; productUtil, recordUtil and priceUtil
        // are wired in their request methods.
        util.setOnRequestResultListener(this);
        payInfoUtil.setOnRequestResultListener(this);
        deleteUtil.setOnRequestResultListener(this);
        rg_invoice.setOnCheckedChangeListener(this);
        findViewById(R.id.tv_click).setOnClickListener(this);
        // Each edit of the phone or email is saved right away so onResume can restore it.
        receptionPhone.addValueChanged(new ItemCommonView.AddValueChangedListener() {
            @Override
            public void afterValueChanged(Editable s) {
                String phone = s.toString();
                SharedPreferenceUtil.setRecordString("receptionPhone",phone);
            }
        });
        insuranceEmail.addValueChanged(new ItemCommonView.AddValueChangedListener() {
            @Override
            public void afterValueChanged(Editable s) {
                String email = s.toString();
                SharedPreferenceUtil.setRecordString("insuranceEmail",email);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title back arrow asks for confirmation, like the hardware back key in onKeyDown.
            case R.id.titleback:
                Utils.hideSoftInput(this, outDate);
                showBackDialog();
                break;
            case R.id.tv_click:
                MonthRemindDialog dialog = MonthRemindDialog.newInstance();
                dialog.show(getFragmentManager(), MonthRemindDialog.TAG);
                break;
            case R.id.outDate:
                Utils.hideSoftInput(this, outDate);
                selectDate();
                break;
            // Both the plan row and the days row open the same plan screen; its choice returns
            // through preferences and is applied in onResume.
            case R.id.insuranceType:
                Utils.hideSoftInput(this, outDate);
                Intent intent = new Intent(this, InsuranceTypeActivity.class);
                intent.putExtra("plans", (Serializable) plans);
                intent.putExtra("title", title);
                intent.putExtra("insuranceId", insuranceId);
                startActivity(intent);
                break;
            case R.id.insuredDay:
                Utils.hideSoftInput(this, outDate);
                Intent insuredDayIntent = new Intent(this, InsuranceTypeActivity.class);
                insuredDayIntent.putExtra("plans", (Serializable) plans);
                insuredDayIntent.putExtra("title", title);
                insuredDayIntent.putExtra("insuranceId", insuranceId);
                startActivity(insuredDayIntent);
                break;
            case R.id.travelPurpose:
                Intent purposeIntent = new Intent(this, TravelPurposeActivity.class);
                purposeIntent.putExtra("insuranceId", insuranceId);
                startActivity(purposeIntent);
                break;
            case R.id.purposeCountry:
                // The country picker is passed planId, so it is not opened until a plan has been
                // chosen.
                if (TextUtils.isEmpty(planId)) {
                    ToastMsg.showToast(this, "请先选择保险计划");
                    break;
                }
                String country = purposeCountry.getValue();
                Intent countryIntent = new Intent(this, SelectCountriesActivity.class);
                // The country picker gets insuranceId1, matching the key onResume reads the chosen
                // country from.
                countryIntent.putExtra("planId", planId);
                countryIntent.putExtra("insuranceId", insuranceId1);
                countryIntent.putExtra("purposeCountry", country);
                startActivity(countryIntent);
                break;
            case R.id.insuranceEmail:
                insuranceEmail.openEditText();
                break;
            case R.id.receptionPhone:
                receptionPhone.openEditText();
                fl_move.requestLayout();
                break;
            // A new row is only added when every existing row has an ID number; the current people
            // are requoted first, then an empty row is appended.
            case R.id.bt_addMan:
                for (AddInsuranManBean bean : adapter.getAdditem()) {
                    if (TextUtils.isEmpty(bean.getIDCard())) {
                        ToastMsg.showToastMsg(this, "请先填完！");
                        return;
                    }
                }
                productPrice(adapter.getAdditem(), true);
                list.add(new AddInsuranManBean());
                adapter.setAdditem(list);
                // Posting the scroll lets it run after the new row is laid out, so the page ends
                // at the bottom.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scroll_view.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                break;
            case R.id.toubaoxuzhi:
                Intent declareIntent = new Intent(this, InsureDeclareActivity.class);
                declareIntent.putExtra("insureDeclare", insureDeclare);
                startActivity(declareIntent);
                break;
            case R.id.baoxianxuzhi:
                Intent clauseIntent = new Intent(this, InsuranceClauseActivity.class);
                clauseIntent.putExtra("masterProvisions", (Serializable) masterProvisions);
                clauseIntent.putExtra("additionalProvisions", (Serializable) additionalProvisions);
                startActivity(clauseIntent);
                break;
            case R.id.rb_yes:
                Intent invoiceIntent = new Intent(this, ObtainInvoiceActivity.class);
                invoiceIntent.putExtra("insuranceId", insuranceId);
                startActivity(invoiceIntent);
                break;
            // Ordering needs a logged-in user; the login screen is started from the application
            // context, which needs FLAG_ACTIVITY_NEW_TASK, and is told which page sent it.
            case R.id.bt_goto:
                if (AppApplication.getLoginUser() == null) {
                    Intent loginIntent = new Intent(AppApplication.getAppContext(), ShowActivity1.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    loginIntent.putExtra("InsuranceInfoActivity", "InsuranceInfoActivity");
                    AppApplication.getAppContext().startActivity(loginIntent);
                    return;
                }
                // On a locked order the button only opens the surrender dialog when canBackOrder
                // is "1", else the claims dialog once the begin time has passed, and otherwise
                // does nothing.
                if ("2".equals(isOrderStatus)) {
                    if ("1".equals(canBackOrder)) {
                        surrenderDialog();
                        return;
                    } else if (System.currentTimeMillis() > Utils.dateToStamp(info.getBeginTime())) {
                        showClaimsDialog();
                        return;
                    }
                    return;
                }

                // Ordering always requotes first: isInsured makes the price reply call insured(),
                // so the order is built from fresh prices.
                if (addInsuranManBeans.size() > 0) {
                    showProgress();
                    isInsured = true;
                    productPrice(adapter.getAdditem(), true);
                }
                break;
            case R.id.fab:
                // The chat button also requires login, and opens chat only when a service session
                // was passed in.
                if (AppApplication.getLoginUser() == null) {
                    Intent chatLoginIntent = new Intent(AppApplication.getAppContext(), ShowActivity1.class);
                    chatLoginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    chatLoginIntent.putExtra("InsuranceInfoActivity", "InsuranceInfoActivity");
                    AppApplication.getAppContext().startActivity(chatLoginIntent);
                    return;
                }
                if (serviceChatSession != null) {
                    Intent i = new Intent(this, ChatActivity.class);
                    i.putExtra("chatSession", serviceChatSession);
                    startActivityForResult(i, 123);
                }
                break;
        }
    }

    private void surrenderDialog() {
        SurrenderDialog dialog = SurrenderDialog.newInstance();
        dialog.setListener(this);
        dialog.show(getFragmentManager(), SurrenderDialog.TAG);
    }

    /**
     * Loads the plans for insuranceId1 on productUtil; the response picks the plan matching info.
     */
    private void isProduct() {
        productUtil.setOnRequestResultListener(this);
        DEFAULT_TYPE = new TypeToken<RequestResult<List<InsuranceListBean>>>() {
        }.getType();
        para.clear();
        System.out.println("insuranceId1：：：：："+insuranceId1);
        para.put("userId", AppApplication.getLoginUser().etour.getUserId());
        para.put("insuranceId", insuranceId1);
        productUtil.requestNetWork("rest/IsProduct/get", para, DEFAULT_TYPE);
    }

    /**
     * Loads the order record for surrenderId on recordUtil.
     */
    private void recordList() {
        recordUtil.setOnRequestResultListener(this);
        DEFAULT_TYPE = new TypeToken<RequestResult<List<MyPolicyBean>>>() {
        }.getType();
        para.clear();
        para.put("orderId", surrenderId);
        System.out.println("CMD_ISRECORD_GET:::::"+surrenderId);
        recordUtil.requestNetWork("rest/IsRecord/get", para, DEFAULT_TYPE);
    }


    private void insured() {
        // The plan row still holding its placeholder text means no plan was chosen.
        String planName = insuranceType.getValue();
        if ("请选择保险计划".equals(planName)) {
            ToastMsg.showToastMsg(this, "请选择保险计划");
            return;
        }
        // The days value such as "1-7天" loses its "天", and the part after the last "-" is taken,
        // so "1-7" gives "7" and a plain "3" gives "3".
        String time = insuredDay.getValue().replaceAll("天", "");
        if (!TextUtils.isEmpty(time)) {
            String[] datas = time.split("-");
            String day = datas[datas.length - 1];
            String email = insuranceEmail.getValue();
            if (TextUtils.isEmpty(email)) {
                ToastMsg.showToastMsg(this, "请填写保单邮箱");
                return;
            }
            String phone = receptionPhone.getValue();
            if (TextUtils.isEmpty(phone)) {
                ToastMsg.showToastMsg(this, "请填写接收号码");
                return;
            }
            if (priceList == null) {
                ToastMsg.showToastMsg(this, "请重新计算价格");
                return;
            }
            // Rows lacking either an ID number or a name are skipped, so only complete people
            // become buyers.
            buyers.clear();
            for (int i = 0; i < adapter.getAdditem().size(); i++) {
                AddInsuranManBean addInsuranManBean = adapter.getAdditem().get(i);
                if (TextUtils.isEmpty(addInsuranManBean.getIDCard()) || TextUtils.isEmpty(addInsuranManBean.getName())) {
                    continue;
                }
                BuyersBean buyersBean = new BuyersBean();
                buyersBean.setName(addInsuranManBean.getName());
                buyersBean.setCardCode(addInsuranManBean.getIDCard());
                // Sex is "1" unless the row says "女", which gives "0".
                String sex = "1";
                if ("女".equals(addInsuranManBean.getSex())) {
                    sex = "0";
                }
                System.out.println("card:::::::::6:::"+addInsuranManBean+",insuranceId:::"+insuranceId);
                // For products "1" to "4" the card type label maps to "1", "2" or "99"; sex and
                // birthday are only sent for non-ID cards, and the English name is always sent.
                if ("1".equals(insuranceId)) {
                    if ("身份证".equals(addInsuranManBean.getCardType()))
                        buyersBean.setCardType("1");
                    else {
                        if ("护照".equals(addInsuranManBean.getCardType())) {
                            buyersBean.setCardType("2");

                        }else if ("其他".equals(addInsuranManBean.getCardType())) {
                            buyersBean.setCardType("99");
                        }
                        buyersBean.setSex(sex);
                        buyersBean.setBirthday(addInsuranManBean.getBirthday());
                    }
                    buyersBean.setEName(addInsuranManBean.getEngName());
                } else if ("2".equals(insuranceId) || "3".equals(insuranceId) || "4".equals(insuranceId)) {
                    System.out.println("card:::::::::7:::"+addInsuranManBean+",insuranceId:::"+insuranceId);
                    if ("身份证".equals(addInsuranManBean.getCardType()))
                        buyersBean.setCardType("1");
                    else {
                        if ("护照".equals(addInsuranManBean.getCardType()))
                            buyersBean.setCardType("2");
                        else if ("其他".equals(addInsuranManBean.getCardType()))
                            buyersBean.setCardType("99");
                        buyersBean.setSex(sex);
                        buyersBean.setBirthday(addInsuranManBean.getBirthday());
                    }
                    buyersBean.setEName(addInsuranManBean.getEngName());
                } else if ("5".equals(insuranceId)) {
                    if ("身份证".equals(addInsuranManBean.getCardType()))
                        buyersBean.setCardType("1");
                    else {
                        if ("护照".equals(addInsuranManBean.getCardType())) {
                            buyersBean.setCardType("2");

                        }
                        else
                            buyersBean.setCardType("99");
                        buyersBean.setSex(sex);
                        buyersBean.setBirthday(addInsuranManBean.getBirthday());
                    }
                }

                // Each buyer takes the price at the same row index; when the price list is
                // shorter, the first price is used, and an empty list leaves the price unset.
                try {
                    buyersBean.setPrice(Math.round(priceList.get(i)) + "");
                } catch (Exception e) {
                    if (priceList.size() > 0) {
                        buyersBean.setPrice(Math.round(priceList.get(0)) + "");
                    }
                }
                System.out.println("buyersBean：：：：" + buyersBean);
                buyers.add(buyersBean);
            }
            System.out.println("insured:::::" + adapter.getAdditem());
            // The start date is required even though the default fills it, and the end date comes
            // from Utils.getDateStr with the day count, or with 1 when the count is empty.
            String date = outDate.getValue();
            if (TextUtils.isEmpty(date)) {
                ToastMsg.showToastMsg(this, "请选择保险计划");
                return;
            }
            String startDate = date;

            String endDate;
            if (!TextUtils.isEmpty(day))
                endDate = Utils.getDateStr(date, Long.valueOf(day));
            else
                endDate = Utils.getDateStr(date, Long.valueOf(1));
            // The total label is turned back into cents: "¥200.00元" becomes "200.00", and
            // multiplying by 100 and casting to int gives 20000.
            String price = tv_price.getText().toString().trim();
            price = price.replace("¥", "");
            int p = (int) (Float.valueOf(price.replace("元", "")) * 100);
            System.out.println("json::::::" + buyers.size());
            // No complete person means nothing to insure, so the order is not sent.
            if (buyers.size() <= 0) {
                ToastMsg.showToastMsg(this, "证件号码格式错误");
                return;
            }
            DEFAULT_TYPE = new TypeToken<RequestResult<OrderBean>>() {
            }.getType();
            IsRecordCreateBean bean = new IsRecordCreateBean();
            if (!TextUtils.isEmpty(orderId))
                bean.setOrderId(orderId);
            // Every product except "1" and "5" needs a destination, and the placeholder text means
            // none was picked.
            if (!"1".equals(insuranceId) && !"5".equals(insuranceId)) {
                String country = purposeCountry.getValue();
                if ("请选择目的地国家".equals(country)) {
                    ToastMsg.showToastMsg(this, "请选择目的地国家");
                    return;
                }
                bean.setDestination(country);
            }
            // Product "5" needs a flight number instead.
            if ("5".equals(insuranceId)) {
                String fitNo = flightOn.getValue();
                if (TextUtils.isEmpty(fitNo)) {
                    ToastMsg.showToastMsg(this, "请填写航班号");
                    return;
                }
                bean.setFltNo(fitNo);
            }
            bean.setInsuranceId(insuranceId1);
            bean.setStartDate(startDate);
            bean.setEndDate(endDate);
            bean.setPayAmount(p + "");
            bean.setEmail(email);
            bean.setUserId(AppApplication.getLoginUser().etour.getUserId());
            bean.setPhone(phone);
            if (!TextUtils.isEmpty(cName))
                bean.setCName(cName);
            // caseCode comes only from a plan choice or the plan lookup; without it the order
            // cannot carry the plan's extra data.
            if (caseCode == null) {
                ToastMsg.showToastMsg(this, "请重新选择保险计划");
                return;
            }
            bean.setExtData(caseCode);
            bean.setBuyers(buyers);
            // An invoice code, when present, is sent with card type "14" next to it.
            if (!TextUtils.isEmpty(cardCode)) {
                bean.setCardType("14");
                bean.setCardCode(cardCode);
            }
            if (!TextUtils.isEmpty(planId)) {
                bean.setPlanId(planId);
            }
            if (!TextUtils.isEmpty(time)) {
                bean.setDateInfo(time);
            }
            // The bean is serialized by Gson and reparsed as an org.json object because
            // requestJsonObjectNetWork takes a JSONObject; a parse failure is only printed.
            String json = gson.toJson(bean);
            System.out.println("json:::::::" + json);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            showProgress();
            // The create reply arrives in onRequestResponse, which requests the pay info for the
            // new order.
            util.requestJsonObjectNetWork("rest/IsRecord/create", jsonObject, DEFAULT_TYPE);
        } else
            ToastMsg.showToastMsg(this, "请选择投保天数");
    }

    private void selectDate() {
        String outDateTime = outDate.getValue();
        int year, month, day;
        // With no date shown, the picker opens one day past calendar, which initData already moved
        // to tomorrow.
        if (TextUtils.isEmpty(outDateTime)) {
            year = calendar.get(calendar.YEAR);
            month = calendar.get(calendar.MONTH);
            day = calendar.get(calendar.DATE) + 1;
        } else {
            // A shown date "yyyy-MM-dd" is split, and its month is lowered by one because the
            // picker counts months from 0.
            String[] arr = outDateTime.split("-");
            year = Integer.valueOf(arr[0]);
            month = Integer.valueOf(arr[1]) - 1;
            day = Integer.valueOf(arr[2]);
        }
        dialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int month, int dayOfMonth) {
                        String m, day;
                        // Month and day are zero-padded, so picker month 2 and day 5 give "03" and
                        // "05", keeping the yyyy-MM-dd format that selectDate and insured() split
                        // and send.
                        if ((month + 1) < 10)
                            m = "0" + (month + 1);
                        else
                            m = "" + (month + 1);
                        if (dayOfMonth < 10)
                            day = "0" + dayOfMonth;
                        else
                            day = "" + dayOfMonth;
                        outDate.setValue(year + "-" + m + "-" + day);
                        // A new start date changes the insured period, so the people are requoted
                        // once a day count has been picked.
                        String insuredDayTime = insuredDay.getValue();
                        if (!TextUtils.isEmpty(insuredDayTime))
                            productPrice(calculatPrice, true);

                        dialog.dismiss();
                    }
                }
                , year, month, day);
        if (plans != null)
            System.out.println("firstDate:::::::::::::::::::::" + String.valueOf(plans.get(0).getFirstDate()));
        // When the first plan's firstDate is "0" the earliest date is now minus one second,
        // allowing today; otherwise it is now plus 86,400,000 ms, so the earliest date is
        // tomorrow.
        if (plans != null && "0".equals(String.valueOf(plans.get(0).getFirstDate())))
            dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        else
            dialog.getDatePicker().setMinDate(System.currentTimeMillis() + 24 * 3600 * 1000);
        dialog.show();
    }

    @Override
    public void addInsuranMan(List<AddInsuranManBean> idCard) {
        // The adapter's latest list is copied in whole, and a quote is only requested when no
        // earlier quote is still pending.
        calculatPrice.clear();
        calculatPrice.addAll(idCard);
        if (isFlag)
            productPrice(idCard, true);
    }

    private void productPrice(List<AddInsuranManBean> idCard, boolean isShow) {

        // Locked orders are never requoted, so the prices shown from the policy stay.
        if ("2".equals(isOrderStatus))
            return;
        // isFlag is cleared before the checks, so it stays false if a check returns early.
        isFlag = false;
        priceUtil.setOnRequestResultListener(this);
        // The day count is taken as in insured(): "1-7天" yields "7".
        String time = insuredDay.getValue().replaceAll("天", "");
        if (!TextUtils.isEmpty(time)) {
            String day = "";
            if (!TextUtils.isEmpty(time)) {
                String[] datas = time.split("-");
                day = datas[datas.length - 1];
            }
            String date = outDate.getValue();
            // isShow picks whether a failed check toasts; silent callers such as onResume and
            // setInsuranceInfo pass false.
            if (TextUtils.isEmpty(date)) {
                if (isShow)
                    ToastMsg.showToastMsg(this, "请选择保险计划");
                return;
            }
            String startDate = date;

            String endDate;
            // An empty day count falls back to one day after the start date.
            if (TextUtils.isEmpty(day) || TextUtils.isEmpty(date))
                endDate = Utils.getDateStr(date, Long.valueOf(1));
            else
                endDate = Utils.getDateStr(date, Long.valueOf(day));
            addInsuranManBeans.clear();
            if (caseCode == null) {
                if (isShow)
                    ToastMsg.showToastMsg(this, "请重新选择保险计划");
                return;
            }
            JSONArray array;
            List<InsuranceProductPriceBean> list = new ArrayList<>();
            // Each person becomes one quote entry: for products "1" to "4" an ID card row sends
            // its ID number and any other card sends its birthday, skipping rows where that value
            // is empty.
            if (idCard.size() > 0) {
                if ("1".equals(insuranceId)) {
                    for (AddInsuranManBean card : idCard) {
                        InsuranceProductPriceBean bean = new InsuranceProductPriceBean();
                        if ("身份证".equals(card.getCardType())) {
                            if (TextUtils.isEmpty(card.getIDCard()))
                                continue;
                            bean.setIdCard(card.getIDCard());
                            bean.setStartDate(startDate);
                            bean.setEndDate(endDate);
                            bean.setCaseCode(caseCode.getCaseCode());
                            list.add(bean);
                        } else {
                            if (TextUtils.isEmpty(card.getBirthday()))
                                continue;
                            bean.setBirthday(card.getBirthday());
                            bean.setStartDate(startDate);
                            bean.setEndDate(endDate);
                            bean.setCaseCode(caseCode.getCaseCode());
                            list.add(bean);
                        }
                    }
                } else if ("2".equals(insuranceId) || "3".equals(insuranceId) || "4".equals(insuranceId)) {
                    for (AddInsuranManBean card : idCard) {
                        InsuranceProductPriceBean bean = new InsuranceProductPriceBean();
                        if ("身份证".equals(card.getCardType())) {
                            if (TextUtils.isEmpty(card.getIDCard()))
                                continue;
                            bean.setIdCard(card.getIDCard());
                            bean.setStartDate(startDate);
                            bean.setEndDate(endDate);
                            bean.setCaseCode(caseCode.getCaseCode());
                            list.add(bean);
                        } else {
                            if (TextUtils.isEmpty(card.getBirthday()))
                                continue;
                            bean.setBirthday(card.getBirthday());
                            bean.setStartDate(startDate);
                            bean.setEndDate(endDate);
                            bean.setCaseCode(caseCode.getCaseCode());
                            list.add(bean);
                        }
                    }
                } else if ("5".equals(insuranceId)) {
                    // Product "5" skips a row only when both ID number and birthday are empty,
                    // then sends whichever matches the card type.
                    for (AddInsuranManBean card : idCard) {
                        if (TextUtils.isEmpty(card.getIDCard()) && TextUtils.isEmpty(card.getBirthday()))
                            continue;
                        InsuranceProductPriceBean bean = new InsuranceProductPriceBean();
                        bean.setStartDate(startDate);
                        bean.setEndDate(endDate);
                        if ("身份证".equals(card.getCardType())) {
                            bean.setIdCard(card.getIDCard());
                        } else {
                            bean.setBirthday(card.getBirthday());
                        }
                        bean.setCaseCode(caseCode.getCaseCode());
                        list.add(bean);
                    }
                }
            } else {
                // With no people, one entry carrying only the period and caseCode is sent, so the
                // server can still price the plan.
                InsuranceProductPriceBean bean = new InsuranceProductPriceBean();
                bean.setPeriod(day);
                bean.setCaseCode(caseCode.getCaseCode());
                list.add(bean);
            }
            // Recorded before sending, so bt_goto knows a quote was attempted for these people.
            addInsuranManBeans.addAll(idCard);
            // The quote list is serialized by Gson and reparsed as org.json because both request
            // paths take a JSONArray; a parse failure leaves array null.
            String json = gson.toJson(list);
            array = null;
            try {
                array = new JSONArray(json);
                System.out.println();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            System.out.println("json:::0:" + json);
            // The REST reply is a list of floats, one price per entry in cents.
            DEFAULT_TYPE = new TypeToken<RequestResult<List<Float>>>() {
            }.getType();
            // Logged-in users use the REST price service, guests the legacy compute endpoint
            if (AppApplication.getLoginUser() != null)
                priceUtil.requestJsonListNetWork("rest/IsProduct/Price/get", array, DEFAULT_TYPE);
            else
                productPrice(array);
        }

    }

    /**
     * Guest path: the whole JSON array goes as one "dataArray" form field to the
     * computeProductPrice command, and the reply arrives in requestNetwork's listener rather than
     * onRequestResponse.
     */
    private void productPrice(JSONArray array) {
        DEFAULT_TYPE = new TypeToken<RequestResult<List<ProductPriceBean>>>() {
        }.getType();
        para.clear();
        para.put("dataArray", array.toString());
        // The ProductPrice action and computeProductPrice cmd are added to the request's
        // parameters together with para.
        requestNetwork("ProductPrice", "computeProductPrice", para, DEFAULT_TYPE);
    }

    /**
     * A GsonRequest posted through AppApplication.addRequest with this activity passed along; its
     * two listeners stand in for the helper callbacks used by the REST requests.
     */
    private void requestNetwork(String action, final String cmd, Map<String, String> para, Type DEFAULT_TYPE) {
        request = new GsonRequest<>(
                Config.BASE_URL, new Response.Listener<RequestResult>() {
            @Override
            public void onResponse(RequestResult response) {
                // Code "2000" on computeProductPrice fills the same price fields as the REST
                // price response in onRequestResponse; other codes are passed to onRequestResponse.
                if (response.code.equals("2000")) {
                    if ("computeProductPrice".equals(cmd)) {
                        // Any reply with code "2000" reopens the quote gate.
                        isFlag = true;
                        productPriceList = (List<ProductPriceBean>) response.data;
                        List<Float> floats = new ArrayList<>();
                        // singlePrice arrives as text and is parsed to float, so a non-numeric
                        // value throws here.
                        for (ProductPriceBean item : productPriceList)
                            floats.add(Float.valueOf(item.singlePrice));
                        priceList = floats;
                        // A -1 marks a person the server could not price; for example [12000, -1,
                        // 8000] becomes [12000, 8000], giving a total of 20000 cents, "¥200.00元"
                        // and "2份".
                        if (priceList.contains(-1f))
                            priceList.removeAll(Collections.singletonList(-1f));
                        float price = 0;
                        for (float f : priceList) {
                            price += f;
                        }

                        // Prices are summed in cents and shown in yuan.
                        price = price / 100;
                        tv_price.setText("¥" + df.format(price) + "元");
                        tv_num.setText(priceList.size() + "份");
                        // A percentage such as "15%" takes the text before "%", divides by 100,
                        // and applies it to the total: 200.00 × 0.15 shows as "返佣:30.00元".
                        if (!TextUtils.isEmpty(fanyong)) {
                            String fy = fanyong.split("%")[0];
                            float f = Float.valueOf(fy) / 100;
                            tv_fanyong.setText("返佣:" + df.format(price * f) + "元");
                        }
                        // A fixed commission in cents, when given, replaces the percentage figure:
                        // "500" shows as "返佣:5.00元".
                        if (!TextUtils.isEmpty(fanyongPrice)) {
                            float fp = Float.valueOf(fanyongPrice) / 100;
                            tv_fanyong.setText("返佣:" + df.format(fp) + "元");
                        }
                        dissProgress();
                        // When the quote was started by bt_goto, the order is built right away
                        // with the new prices.
                        if (isInsured) {
                            isInsured = false;
                            insured();
                        }

                    }
                } else {
                    onRequestResponse(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                isFlag = true;
                isInsured = false;
                dissProgress();
                Toast.makeText(InsuranceInfoActivity.this, "系统问题请重试", Toast.LENGTH_SHORT).show();
            }
        }, DEFAULT_TYPE);
        request.addRequestMap(action, cmd, para);
        AppApplication.addRequest(request, this);
    }

    @Override
    public void onRequestResponse(RequestResult response) {
        // Each helper's reply carries its command string, which picks the branch; any code other
        // than "2000" goes to the shared failure dialog.
        if (response.code.equals("2000")) {
            switch (response.cmd) {
                // Same total, count and commission steps as the guest path in requestNetwork, here
                // with the float list straight from the reply.
                case "rest/IsProduct/Price/get":
                    isFlag = true;
                    priceList = (List<Float>) response.data;
                    if (priceList.contains(-1f))
                        priceList.removeAll(Collections.singletonList(-1f));
                    float price = 0;
                    for (float f : priceList)
                        price += f;
                    price = price / 100;
                    tv_price.setText("¥" + df.format(price) + "元");
                    tv_num.setText(priceList.size() + "份");
                    if (!TextUtils.isEmpty(fanyong)) {
                        String fy = fanyong.split("%")[0];
                        float f = Float.valueOf(fy) / 100;
                        tv_fanyong.setText("返佣:" + df.format(price * f) + "元");
                    }
                    if (!TextUtils.isEmpty(fanyongPrice)) {
                        float fp = Float.valueOf(fanyongPrice) / 100;
                        tv_fanyong.setText("返佣:" + df.format(fp) + "元");
                    }
                    dissProgress();
                    if (isInsured) {
                        isInsured = false;
                        insured();
                    }
                    break;
                // The new order id is kept for later create requests, and the pay info for that
                // order is requested next.
                case "rest/IsRecord/create":
                    OrderBean bean = (OrderBean) response.data;
                    orderId = bean.getOrderId();
                    payInfo(bean);
                    break;
                // The progress indicator opened in insured() is closed once payment parameters
                // arrive, then the WeChat payment starts.
                case "rest/IsRecord/PayInfo/get":
                    dissProgress();
                    PayInfoBean payInfoBean = (PayInfoBean) response.data;
                    setPayReq(payInfoBean.getPay());
                    break;
                // After a successful surrender, isClose makes the policy list the next thing
                // shown, and this page finishes.
                case "rest/IsRecord/delete":
                    dissProgress();
                    ToastMsg.showToastMsg(this,"退保成功");
                    AppApplication.isClose = true;
                    finish();
                    bt_goto.setClickable(false);
                    bt_goto.setBackgroundResource(R.drawable.shape_gray_btn);
                    break;
                // Only the first product's plans are used; the plan whose id matches the existing
                // policy supplies caseCode, triggers a silent requote, and is saved under
                // planCaseCode so the next onResume reloads it.
                case "rest/IsProduct/get":
                    List<InsuranceListBean> insuranceListBeans = (List<InsuranceListBean>) response.data;
                    if (!(insuranceListBeans == null || insuranceListBeans.size() == 0)) {
                        plans = insuranceListBeans.get(0).getPlans();
                        for (InsuranceListBean.Plans plan : plans) {
                            if (info != null && plan.getPlanId().equals(info.getPlanId())) {
                                caseCode = plan.getExtraData();
                                productPrice(calculatPrice, false);
                                String planCaseCode = new Gson().toJson(caseCode);
                                SharedPreferenceUtil.setRecordString("planCaseCode-"+insuranceId,planCaseCode);
                                break;
                            }
                        }
                    }
                    break;
                // The first record of the reply replaces info, which the claims dialog and the
                // locked button checks read.
                case "rest/IsRecord/get":
                    List<MyPolicyBean> beans = (List<MyPolicyBean>) response.data;
                    if (!(beans == null || beans.size() == 0))
                        info = beans.get(0);
                    break;
            }
        } else {
            // A failed reply reopens the quote gate and shows the server message; the dialog
            // reports to onItemClick, where item 1 closes the page.
            isFlag = true;
            dissProgress();
            if (showDialog != null) {
                showDialog.setMessage(response.msg);
                showDialog.setOnClickListener(this);
                showDialog.show(getFragmentManager(), ShowDialog.TAG);
            }

        }
    }

    @Override
    public void onRequestErrorListener(String cmd) {
        dissProgress();
        isFlag = true;
        if ("rest/IsRecord/create".equals(cmd))
            Toast.makeText(this, "系统问题请重试", Toast.LENGTH_SHORT).show();
        if (isInsured) {
            if ("rest/IsProduct/Price/get".equals(cmd)) {
                isInsured = false;
                Toast.makeText(this, "计算价格失败请点击\"马上投保\"重新计算价格", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches payment parameters for the order on payInfoUtil; the response goes to setPayReq.
     */
    private void payInfo(OrderBean bean) {
        DEFAULT_TYPE = new TypeToken<RequestResult<PayInfoBean>>() {
        }.getType();
        para.clear();
        para.put("orderId", bean.getOrderId());
        payInfoUtil.requestNetWork("rest/IsRecord/PayInfo/get", para, DEFAULT_TYPE);

    }

    /**
     * Selection changes are not acted on; tapping rb_yes opens the invoice screen from onClick
     * instead.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    /**
     * Copies each field of the server's payment parameters into the SDK request and marks this
     * page as the payment's source before paying.
     */
    private boolean setPayReq(WXPay result) {
        PayReq payReq = new PayReq();
        payReq.appId = result.appid;
        payReq.partnerId = result.partnerid;
        payReq.packageValue = result.packageValue;
        payReq.nonceStr = result.noncestr;
        payReq.timeStamp = result.timestamp;
        payReq.sign = result.sign;
        payReq.prepayId = result.prepayid;
        WXPayUtil.WXPayMark = "InsuranceInfoActivity";
        boolean isSuccess = wxPayUtil.payByWX(payReq);
        return isSuccess;
    }

    private void setInsuranceInfo(MyPolicyBean info) {
        // Only the date part before the first space of the begin time is shown, in the same format
        // selectDate splits.
        String time = info.getBeginTime().split(" ")[0];
        outDate.setValue(time);
        insuranceType.setValueColor(getResources().getColor(R.color.gray_txt_color));
        insuranceType.setValue(info.getPlanName());
        String day;
        // A policy without a day count is shown as one day.
        if (TextUtils.isEmpty(info.getIsDateInfo()))
            day = "1";
        else
            day = info.getIsDateInfo();
        insuredDay.setValue(day + "天");
        receptionPhone.setValue(info.getTelephone());
        insuranceEmail.setValue(info.getEmail());
        purposeCountry.setValueColor(getResources().getColor(R.color.black_666));
        purposeCountry.setValue(info.getDestination());
        flightOn.setValueColor(getResources().getColor(R.color.black_666));
        flightOn.setValue(info.getFltNo());
        if (info.getBuyer() != null) {
            for (MyPolicyBean.Buyer buyer : info.getBuyer()) {
                AddInsuranManBean bean = new AddInsuranManBean();
                bean.setName(buyer.getName());
                bean.setIDCard(buyer.getCardCode());
                // Server card types map back to labels: "1" to "身份证", "2" to "护照", any other value
                // to "其他", and sex "0" to "女" with everything else "男".
                String cardType;
                if ("1".equals(buyer.getCardType()))
                    cardType = "身份证";
                else if ("2".equals(buyer.getCardType())) {
                    cardType = "护照";
                } else {
                    cardType = "其他";
                }
                bean.setCardType(cardType);
                bean.setBirthday(buyer.getBirthday());
                bean.setEngName(buyer.getEName());
                String sex = "男";
                if ("0".equals(buyer.getSex()))
                    sex = "女";
                bean.setSex(sex);
                // Each person goes both to the adapter's rows and to the list that later requotes
                // use.
                list.add(bean);
                calculatPrice.add(bean);
            }
            adapter.setInsuranceInfo(list);
            // A silent requote follows, which returns at once when the order is locked.
            productPrice(calculatPrice, false);
        }
    }

    /**
     * The claims dialog needs the policy's insure number and is skipped when it is empty.
     */
    public void showClaimsDialog() {
        if (!TextUtils.isEmpty(info.getInsureNum())) {
            ClaimsDialog claimsDialog = ClaimsDialog.newInstance();
            claimsDialog.setBillid(info.getInsureNum());
            claimsDialog.show(getFragmentManager(), ClaimsDialog.TAG);
        }
    }

    @Override
    public void onSurrenderClick(String msg) {
        // Surrender needs the order id from the intent; the reason typed in the dialog goes along,
        // and the reply finishes the page in onRequestResponse.
        if (!TextUtils.isEmpty(surrenderId)) {
            DEFAULT_TYPE = new TypeToken<RequestResult<List<MyPolicyBean>>>() {
            }.getType();
            para.clear();
            para.put("backReason", msg);
            para.put("orderId", surrenderId);
            showProgress();
            deleteUtil.requestNetWork("rest/IsRecord/delete", para, DEFAULT_TYPE);
        }

    }

    @Override
    public void onItemClick(int position) {
        // Item 1 from either the back confirmation or the failure dialog closes the page.
        switch (position) {
            case 1:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is routed to the confirmation dialog and not to super.onKeyDown, so the dialog
        // decides whether the page closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Utils.hideSoftInput(this, outDate);
            showBackDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showBackDialog() {
        SelectDialog dialog = SelectDialog.newInstance("是否取消编辑退出此页面!");
        dialog.setOnClickListener(this);
        dialog.show(getFragmentManager(), SelectDialog.TAG);
    }

    /**
     * Called by the adapter when a person's field gains focus; position is the row index.
     */
    @Override
    public void onKeyBoard(final EditText view, final int position) {
        if (isRolling) {
            // Row indexes start at 0, so the target is one row further down, for example position
            // 2 for product "1" gives 3 × 360 = 1080 pixels and 1440 for other products.
            final int pos = position + 1;
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // Scroll so the edited insured person's row is visible; row height depends on product type
                    int p;
                    if ("1".equals(insuranceId))
                        p = pos * 360;
                    else
                        p = pos * 480;
                    scroll_view.scrollTo(0, p);
                    Utils.focusEditText(view);

                }
            });
        }
    }
}
