/*
 * Shows the VIP and SVIP purchase page. It reads the starting tab, expiry timestamps, membership
 * flags and source from the launching Intent, builds a privilege list and a horizontal price list
 * from the static ChatConfig lists, and opens a VipUpgradeDialog to pick a payment channel. The
 * tabs and pay button stay disabled until price data is ready: loadPriceData uses ChatConfig
 * directly when its USD monthly lists are filled, and otherwise calls
 * VipPrivilegeViewModel.loadPayProducts and waits for the static vipPurchaseState LiveData. The
 * current choice is held in selectedPrice, selectedVipId, selectedSubscription, vipType and
 * payType, which the dialog's pay listener passes to viewModel.notifyUploadState and the tracking
 * helpers. Payment results arrive through the "update_vip_balance" PayEvent or onActivityResult;
 * both reload the user's info, and the myInfo observer then refreshes the membership flags and
 * expiry texts.
 */
package com.quadario.chatlive.libcenter.vip.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.myinfo.MyInfoDetailModel;
import com.quadario.chatlive.biz2.model.pay.VipPriceModel;
import com.quadario.chatlive.biz2.model.pay.event.PayEvent;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.chatlive.ChatConfig;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.model.VipPrivilegeItem;
import com.quadario.chatlive.libcenter.vip.adapter.VipPriceAdapter;
import com.quadario.chatlive.libcenter.vip.view.VipOpenPrivilegeAdapter;
import com.quadario.chatlive.libcenter.vip.viewmodel.VipPrivilegeViewModel;
import com.quadario.chatlive.libcenter.widget.VipUpgradeDialog;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.AppInfoUtil;
import com.quadario.chatlive.util.DateUtils2;
import com.quadario.chatlive.util.ScreenUtils;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.chatlive.util.UiUtils;
import com.quadario.libdd.EventTracker;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libuikit.BaseActivity;
import com.quadario.libuikit.LoadingDialogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One onClick handles every view registered in bindClickListeners by switching on the view id, so
 * a new clickable view needs both a registration there and a branch in onClick.
 */
public class VipPrivilegeActivity extends BaseActivity implements View.OnClickListener {

    private static final float epsilon = 1e-5f;

    /**
     * Assigned in observeViewModel, which onCreate runs before loadPriceData; the price builders
     * call viewModel.buildPrivileges, so they must not run before this is set.
     */
    private VipPrivilegeViewModel viewModel;

    /**
     * The left half of the title is the VIP tab (index 0) and the right half is the SVIP tab
     * (index 1); switchTab restyles both halves so the selected one looks emphasised.
     */
    private LinearLayout titleLayout;
    private LinearLayout titleLeftLayout;
    private LinearLayout titleRightLayout;
    private TextView titleLeftText;
    private TextView titleLeftStatusText;
    private TextView titleRightText;
    private TextView titleRightStatusText;
    private RecyclerView privilegeRecyclerView;

    /**
     * These three fixed price blocks only swap between the normal and pressed backgrounds on
     * click, and their total-price texts are hidden when the display config status is 1; the price
     * the pay flow uses comes from vipPriceRecyclerView.
     */
    private TextView priceOneText;
    private TextView priceTwoText;
    private TextView priceThreeText;
    private TextView totalPriceOneText;
    private TextView totalPriceTwoText;
    private TextView totalPriceThreeText;
    private RelativeLayout priceOneLayout;
    private RelativeLayout priceTwoLayout;
    private RelativeLayout priceThreeLayout;
    private TextView priceSaveText1, priceSaveText2;
    private Button openVipButton;

    private RecyclerView vipPriceRecyclerView;

    /**
     * Fed from priceModels by the two price builders, so adapter positions and priceModels indexes
     * match one to one, which the item click listener relies on.
     */
    private VipPriceAdapter vipPriceAdapter;

    /**
     * Enabled with the subscription explanation only when subscriptions apply; a disabled view
     * does not fire its click listener, so the monthly payment web page opens only in the enabled
     * state.
     */
    private TextView monthlyPaymentText;

    /**
     * Each array becomes one element of privilegeLists and is handed to VipOpenPrivilegeAdapter;
     * buildPrivilegeRows uses sets 1 to 6 for tab 0 and sets 7 to 12 for tab 1, six rows per tab.
     */
    private int privilegeRowSet1[] = {R.string.vip_privilege_msg4, R.string.vip_privilege_msg14};
    private int privilegeRowSet2[] = {R.string.vip_privilege_msg5, R.string.vip_privilege_msg1};
    private int privilegeRowSet3[] = {R.string.vip_privilege_msg19, R.string.vip_privilege_msg3};
    private int privilegeRowSet4[] = {R.string.vip_privilege_msg20, R.string.vip_privilege_msg2};
    private int privilegeRowSet5[] = {R.string.vip_privilege_msg10, R.string.vip_privilege_msg17};
    private int privilegeRowSet6[] = {R.string.vip_privilege_msg11, R.string.vip_privilege_msg12};

    private int privilegeRowSet7[] = {R.string.vip_dialog_title11, R.string.vip_privilege_msg12};
    private int privilegeRowSet8[] = {R.string.vip_privilege_msg10, R.string.vip_privilege_msg16};
    private int privilegeRowSet9[] = {R.string.vip_privilege_msg11, R.string.vip_privilege_coming_soon};
    private int privilegeRowSet10[] = {R.string.vip_privilege_msg12, R.string.vip_privilege_msg10};
    private int privilegeRowSet11[] = {R.string.vip_privilege_msg16, R.string.vip_privilege_msg11};
    private int privilegeRowSet12[] = {R.string.vip_dialog_title11, R.string.vip_privilege_coming_soon};

    /**
     * A single list instance that buildPrivilegeRows clears and refills on every tab build, and
     * that it also returns to callers.
     */
    private List<int[]> privilegeLists = new ArrayList<>();
    /**
     * Rebuilt from scratch by buildVipPriceList or buildSvipPriceList: first one entry per
     * subscription id, then one entry per product id.
     */
    private List<VipPriceModel> priceModels = new ArrayList<>();
    private int currentPriceIndex = 0;

    private String vipType = "vip"; //选中是开通VIP还是SVIP

    /**
     * Set to the first price entry by each list build and updated by item clicks. The pay listener
     * and trackPayEvent read it both as the product id and as the timeType value.
     */
    private String selectedVipId = ""; //所选套餐id
    private String selectedPrice = ""; //所选价格

    /**
     * Read from the Intent and may be null; it is copied into every tracking map.
     */
    private String fromSource;

    private boolean selectedSubscription = false; //当前选中是否是订阅方式

    private VipOpenPrivilegeAdapter privilegeAdapter;

    /**
     * showPayDialog presets this to the value of the dialog's first option, and the option
     * listeners overwrite it, so it always reflects the last option picked in the open dialog.
     */
    private String payType = "wechat";

    /**
     * Parsed with parseExpireTime, so it stays 0 when the extra or the server value is missing or
     * not numeric.
     */
    private long vipExpireTime = 0L;

    private long svipExpireTime = 0L;

    private boolean isVip = false; //是否已经开通vip
    private boolean isSvip = false; //是否已经开通svip

    private boolean isChineseLocale = false;  //标识是否是中文地区
    private boolean isOverseas = true; //是否是海外环境

    /**
     * Loaded in initViews and used as the pay dialog title: bottomTitle1 when vipType is "vip",
     * bottomTitle2 otherwise.
     */
    private String bottomTitle1 = "", bottomTitle2 = "";

    /**
     * Stored when payment is confirmed, because the success signal arrives later through the
     * PayEvent observer or onActivityResult, which report this price rather than the current
     * selection.
     */
    private String lastPrice;

    private double usdRevenue;

    private int tabIndex = 0; //当前选中的是VIP还是SVIP,1为Svip

    /**
     * Read by showPayDialog to choose the wallet, PayPal and Google option set, and by
     * trackPayEvent to report currency "inr" when isChineseLocale is false.
     */
    private boolean useInrCurrency = false;

    /**
     * When true, every price is prefixed with "$" whatever the locale, and the pay dialog offers a
     * single option.
     */
    private boolean isHuawei = false;

    private int pendingIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libcenter_activity_vip_privilege);
        // Intent extras must be read before initViews, because setupPrivilegeList uses tabIndex
        // and updateExpireTexts uses the membership flags and expiry times.
        readIntentExtras();
        initViews();
        bindClickListeners();
        trackPaymentDetailPage();
        // Observers must be registered before loadPriceData: its fallback branch depends on the
        // vipPurchaseState observer to finish setup, and both branches use viewModel.
        observeViewModel();
        loadPriceData();
        // Runs after readIntentExtras, so the event reports the starting tab and the source taken
        // from the Intent.
        trackVipPageOpen();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Only 1 selects SVIP; the code compares against 1 everywhere, so any other value,
        // including the default 0, is treated as the VIP tab.
        tabIndex = intent.getIntExtra("index", 0);
        // Empty or absent extras leave the expiry at 0, and non-numeric text also yields 0 through
        // parseExpireTime.
        String vipExpire = intent.getStringExtra("vipExpire");
        if (!TextUtils.isEmpty(vipExpire)) {
            vipExpireTime = parseExpireTime(vipExpire);
        }
        String svipExpire = intent.getStringExtra("svipExpire");
        if (!TextUtils.isEmpty(svipExpire)) {
            svipExpireTime = parseExpireTime(svipExpire);
        }

        //相亲版默认rmb
        if (AppInfoUtil.isXiangqin()) {
            isChineseLocale = true;
        } else {
            // The comparison is exact, so only the code "zh" counts as a Chinese locale; a value
            // such as "zh-CN" leaves isChineseLocale false.
            String appLanguage = DataBus.getInstance().getLocaleManager().getLanguage().getValue();
            if (appLanguage.equals("zh")) {
                isChineseLocale = true;
            } else {
                isChineseLocale = false;
            }
        }
        if (AppInfoUtil.isHuawei()) {
            isHuawei = true;
        }
        // These starting values come from the caller and are overwritten whenever the myInfo
        // observer receives fresh user data.
        isVip = intent.getBooleanExtra("isVip", false);
        isSvip = intent.getBooleanExtra("isSvip", false);
        fromSource = intent.getStringExtra("fromSource");
        // RMB pricing applies only when isChineseLocale is true and isOverseas is false. The
        // branch above sets both for the isXiangqin build, so that build always shows RMB unless
        // isHuawei forces dollars.
        if (AppInfoUtil.isXiangqin()) {
            isOverseas = false;
        } else {
            isOverseas = DataBus.getInstance().isOverseas();
        }

        DataBus.getInstance().getUserInfo().getValue().phone.split("\\|");
    }

    private void observeViewModel() {
        // ViewModelProviders.of(this) scopes the view model to this activity, so it outlives
        // configuration changes; setContext hands it the activity.
        viewModel = ViewModelProviders.of(this).get(VipPrivilegeViewModel.class);
        viewModel.setContext(this);

        // Each message the view model emits is shown as a toast.
        viewModel.messageEvent.observeEvent(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                showMessage(s);
            }

            public void showMessage(String msg) {
                ToastUtil.show(VipPrivilegeActivity.this, msg);
            }
        });

        // vipPurchaseState is a static LiveData on the view model class, observed here with this
        // activity as lifecycle owner. True repeats the success path of loadPriceData; false shows
        // the loading text as a toast and closes the page.
        VipPrivilegeViewModel.vipPurchaseState.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoaded) {
                handleLoadState(isLoaded);
            }

            public void handleLoadState(Boolean isLoaded) {
                if (isLoaded) {
                    // The ids are collected in a fixed order: VIP products, SVIP products, VIP
                    // subscriptions, then SVIP subscriptions. loadPriceData builds the same list.
                    List<String> productIds = new ArrayList<>();
                    productIds.clear();
                    for (String productId : ChatConfig.vipProductIds) {
                        productIds.add(productId);
                    }
                    for (String productId : ChatConfig.svipProductIds) {
                        productIds.add(productId);
                    }
                    for (String productId : ChatConfig.vipSubscriptionIds) {
                        productIds.add(productId);
                    }
                    for (String productId : ChatConfig.svipSubscriptionIds) {
                        productIds.add(productId);
                    }
                    viewModel.uploadImages(productIds);
                    onPriceDataReady();
                } else {
                    ToastUtil.show(VipPrivilegeActivity.this, getResources().getString(R.string.master_room_loading_text));
                    finish();
                }
            }
        });

        // On success the page reloads the user's info and logs the success event with lastPrice;
        // on failure it only dismisses the loading dialog that the pay listener opened.
        EventBus.getInstance().with("update_vip_balance", PayEvent.class).observe(this, new Observer<PayEvent>() {
            @Override
            public void onChanged(PayEvent payEvent) {
                handlePayEvent(payEvent);
            }

            public void handlePayEvent(PayEvent payEvent) {
                if (payEvent.payStatus) {
                    viewModel.loadMyInfo();
                    // selectedVipId is passed both as the timeType and as the product id, matching
                    // how the click event is logged.
                    trackPayEvent(selectedVipId, payEvent.payType, selectedVipId, lastPrice, "vippaymentDetailPaySucceed");
                } else {
                    LoadingDialogs.dismiss(VipPrivilegeActivity.this);
                }
            }
        });

        //VIP和SVIP权益刷新时会监听
        viewModel.privileges.observe(this, new Observer<List<VipPrivilegeItem>>() {
            @Override
            public void onChanged(List<VipPrivilegeItem> vipPrivilegeItems) {
                handlePrivileges(vipPrivilegeItems);
            }

            public void handlePrivileges(List<VipPrivilegeItem> items) {
            }
        });

        // Refreshes the expiry times and both membership flags from the server data, then redraws
        // the expiry texts.
        viewModel.myInfo.observe(this, new Observer<MyInfoDetailModel>() {
            @Override
            public void onChanged(MyInfoDetailModel myInfoDetailModel) {
                handleMyInfo(myInfoDetailModel);
            }

            public void handleMyInfo(MyInfoDetailModel myInfo) {
                vipExpireTime = parseExpireTime(myInfo.getData().getDetail().getVip_end());
                svipExpireTime = parseExpireTime(myInfo.getData().getDetail().getSvip_end());
                // Only the exact string "1" marks a membership as active; any other value clears
                // the flag.
                if (myInfo.getData().getUinfo().vip.equals("1")) {
                    isVip = true;
                } else {
                    isVip = false;
                }
                if (myInfo.getData().getUinfo().svip.equals("1")) {
                    isSvip = true;
                } else {
                    isSvip = false;
                }
                updateExpireTexts();
            }
        });

        viewModel.initShare();
    }

    /**
     * Returns 0 for anything Long.parseLong rejects, including null, empty, non-numeric or
     * out-of-range text; for example "12345" gives 12345 and "abc" gives 0.
     */
    private long parseExpireTime(String value) {
        long result = 0L;
        try {
            result = Long.parseLong(value);
        } catch (Exception e) {
            // Ignore
        }
        return result;
    }

    private void loadPriceData() {
        // Only the two USD monthly price lists are checked. If either is null or empty, for
        // example vipUsdMonthlyPrices with size 0, products are requested instead and setup
        // continues in the vipPurchaseState observer.
        if (ChatConfig.svipUsdMonthlyPrices != null && ChatConfig.svipUsdMonthlyPrices.size() > 0
                && ChatConfig.vipUsdMonthlyPrices != null && ChatConfig.vipUsdMonthlyPrices.size() > 0) {
            List<String> productIds = new ArrayList<>();
            productIds.clear();
            for (String productId : ChatConfig.vipProductIds) {
                productIds.add(productId);
            }
            for (String productId : ChatConfig.svipProductIds) {
                productIds.add(productId);
            }
            for (String productId : ChatConfig.vipSubscriptionIds) {
                productIds.add(productId);
            }
            for (String productId : ChatConfig.svipSubscriptionIds) {
                productIds.add(productId);
            }
            viewModel.uploadImages(productIds);
            onPriceDataReady();
        } else {
            VipPrivilegeViewModel.loadPayProducts();
        }
    }

    private void initViews() {
        titleLayout = (LinearLayout) findViewById(R.id.openVipTitleLayout);
        titleLeftLayout = (LinearLayout) findViewById(R.id.openVipTitleLeftLayout);
        titleRightLayout = (LinearLayout) findViewById(R.id.openVipTitleRightLayout);
        titleLeftText = (TextView) findViewById(R.id.openVipTitleLeftTxt);
        titleLeftStatusText = (TextView) findViewById(R.id.openVipTitleLeftStatusTxt);
        titleRightText = (TextView) findViewById(R.id.openVipTitleRightTxt);
        titleRightStatusText = (TextView) findViewById(R.id.openVipTitleRightStatusTxt);
        privilegeRecyclerView = (RecyclerView) findViewById(R.id.vipOpenRecyclerView);
        priceOneText = (TextView) findViewById(R.id.tv_vip_price_one);
        priceTwoText = (TextView) findViewById(R.id.tv_vip_price_two);
        priceThreeText = (TextView) findViewById(R.id.tv_vip_price_three);
        totalPriceOneText = (TextView) findViewById(R.id.vipOpenTotalPriceOneTxt);
        totalPriceTwoText = (TextView) findViewById(R.id.vipOpenTotalPriceTwoTxt);
        totalPriceThreeText = (TextView) findViewById(R.id.vipOpenTotalPriceThreeTxt);
        priceOneLayout = (RelativeLayout) findViewById(R.id.vipOpenOneLayout);
        priceTwoLayout = (RelativeLayout) findViewById(R.id.vipOpenTwoLayout);
        priceThreeLayout = (RelativeLayout) findViewById(R.id.vipOpenThreeLayout);
        openVipButton = (Button) findViewById(R.id.openVipBtn);
        priceSaveText1 = (TextView) findViewById(R.id.vipOpenPriceSaveTxt1);
        priceSaveText2 = (TextView) findViewById(R.id.vipOpenPriceSaveTxt2);

        bottomTitle1 = getResources().getString(R.string.vip_privilege_bottom_title1);
        bottomTitle2 = getResources().getString(R.string.vip_privilege_bottom_title2);

        setTitleText(getResources().getString(R.string.vip_privilege_title));
        monthlyPaymentText = (TextView) findViewById(R.id.vipPrivilegePriceMonthlyPaymentTxt);

        vipPriceRecyclerView = (RecyclerView) findViewById(R.id.vipPrivilegePriceRecyclerView);
        // LinearLayout.HORIZONTAL and LinearLayoutManager.HORIZONTAL share the same value, so this
        // lays the price cards out side by side.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayout.HORIZONTAL);
        vipPriceRecyclerView.setLayoutManager(manager);
        vipPriceAdapter = new VipPriceAdapter();
        vipPriceRecyclerView.setAdapter(vipPriceAdapter);

        //按屏幕高度和尺寸调整特权列表高度
        int heightPixels = UiUtils.getScreenHeight(this);
        // Worked cases: a 1280-pixel-high screen gets 230dp; a 2340-pixel screen of 6.0 inches
        // also gets 230dp; a 2340-pixel screen of 6.5 inches gets 294dp. The casts assume the list
        // sits in a RelativeLayout.
        if (heightPixels < 1500) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) privilegeRecyclerView.getLayoutParams();
            layoutParams.height = UiUtils.dp2px(this, 230);
            privilegeRecyclerView.setLayoutParams(layoutParams);
        } else if (UiUtils.getScreenInches(this) <= 6.0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) privilegeRecyclerView.getLayoutParams();
            layoutParams.height = UiUtils.dp2px(this, 230);
            privilegeRecyclerView.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) privilegeRecyclerView.getLayoutParams();
            layoutParams.height = UiUtils.dp2px(this, 294);
            privilegeRecyclerView.setLayoutParams(layoutParams);
        }
        Log.e("clll", "heighPixels=" + heightPixels + "---size---" + UiUtils.getScreenInches(this));

        // The third fixed price block starts in the pressed state.
        priceOneLayout.setBackgroundResource(R.drawable.pl_libcenter_vip_price_item_bg);
        priceTwoLayout.setBackgroundResource(R.drawable.pl_libcenter_vip_price_item_bg);
        priceThreeLayout.setBackgroundResource(R.drawable.pl_libcenter_vip_price_item_pressed_bg);

        // The tabs and the pay button stay disabled until onPriceDataReady runs, so no dialog can
        // open while priceModels and the selected fields are still empty.
        titleLeftLayout.setEnabled(false);
        titleRightLayout.setEnabled(false);
        openVipButton.setEnabled(false);
        // INVISIBLE is used rather than GONE, so the hidden total-price texts still take up their
        // space in the layout.
        if (1 == DataBus.getInstance().getConfigManager().getDisplayConfig().status) {
            totalPriceOneText.setVisibility(View.INVISIBLE);
            totalPriceTwoText.setVisibility(View.INVISIBLE);
            totalPriceThreeText.setVisibility(View.INVISIBLE);
        } else {
            totalPriceOneText.setVisibility(View.VISIBLE);
            totalPriceTwoText.setVisibility(View.VISIBLE);
            totalPriceThreeText.setVisibility(View.VISIBLE);
        }

        // For language "ar", switchTab(0) also uses vip_open_title_svip, so this makes the
        // starting background match what tab 0 shows in that language.
        if ("ar".equals(DataBus.getInstance().getLocaleManager().getLanguage().getValue())) {
            titleLayout.setBackgroundResource(R.drawable.vip_open_title_svip);
        }

        setupPrivilegeList();
        updateExpireTexts();
    }

    //更新到期文案
    private void updateExpireTexts() {
        // Dates are written with the pattern yyyy-MM-dd. A text is only set when its flag is true,
        // so when a flag is false the existing text is left in place.
        if (isVip) {
            titleLeftStatusText.setText(DateUtils2.formatDate(vipExpireTime, "yyyy-MM-dd"));
        }
        if (isSvip) {
            titleRightStatusText.setText(DateUtils2.formatDate(svipExpireTime, "yyyy-MM-dd"));
        }
    }

    /**
     * Runs once prices are available, from loadPriceData or the vipPurchaseState observer. The
     * monthly payment text depends on whether any VIP subscription id exists, even when the SVIP
     * list is the one being built.
     */
    private void onPriceDataReady() {
        titleLeftLayout.setEnabled(true);
        titleRightLayout.setEnabled(true);
        openVipButton.setEnabled(true);
        if (ChatConfig.vipSubscriptionIds.size() > 0) {
            updateMonthlyPaymentText(true);
        } else {
            updateMonthlyPaymentText(false);
        }
        if (tabIndex == 1) {
            buildSvipPriceList();
        } else {
            buildVipPriceList();
        }
    }

    /**
     * Rows are built before the adapter is created so replaceData has content; later tab changes
     * go through switchTab, which calls changeType instead of recreating the adapter.
     */
    private void setupPrivilegeList() {
        buildPrivilegeRows(tabIndex);

        privilegeAdapter = new VipOpenPrivilegeAdapter(tabIndex);
        privilegeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        privilegeRecyclerView.setAdapter(privilegeAdapter);

        privilegeAdapter.replaceData(privilegeLists);
    }

    /**
     * Clears and refills the shared privilegeLists and returns that same instance; 1 picks sets 7
     * to 12 and any other value picks sets 1 to 6.
     */
    private List<int[]> buildPrivilegeRows(int tabIndex) {
        privilegeLists.clear();
        if (tabIndex == 1) {
            privilegeLists.add(privilegeRowSet7);
            privilegeLists.add(privilegeRowSet8);
            privilegeLists.add(privilegeRowSet9);
            privilegeLists.add(privilegeRowSet10);
            privilegeLists.add(privilegeRowSet11);
            privilegeLists.add(privilegeRowSet12);
        } else {
            privilegeLists.add(privilegeRowSet1);
            privilegeLists.add(privilegeRowSet2);
            privilegeLists.add(privilegeRowSet3);
            privilegeLists.add(privilegeRowSet4);
            privilegeLists.add(privilegeRowSet5);
            privilegeLists.add(privilegeRowSet6);
        }
        return privilegeLists;
    }

    private void bindClickListeners() {
        findViewById(R.id.openVipTitleLeftLayout).setOnClickListener(this);
        findViewById(R.id.openVipTitleRightLayout).setOnClickListener(this);
        openVipButton.setOnClickListener(this);
        priceOneLayout.setOnClickListener(this);
        priceTwoLayout.setOnClickListener(this);
        priceThreeLayout.setOnClickListener(this);
        findViewById(R.id.vipOpenThreeAgreementTxt).setOnClickListener(this);
        findViewById(R.id.vipOpenThreePrivateTxt).setOnClickListener(this);
        monthlyPaymentText.setOnClickListener(this);
        openVipButton.setOnClickListener(this);
        // The position indexes priceModels directly, and the only guard is that the list is not
        // empty. For example, with one subscription id and four products, position 0 is the
        // subscription and enables the monthly text, while position 2 is the three-month package.
        vipPriceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (priceModels.size() > 0) {
                    selectedPrice = priceModels.get(position).getVipPrice();
                    selectedVipId = priceModels.get(position).getVipId();
                    selectedSubscription = priceModels.get(position).getSubscriptions();
                    vipPriceAdapter.updateSelection(position, true);
                    updateMonthlyPaymentText(selectedSubscription);
                }
            }
        });
    }

    /**
     * With subscriptions, the text after the first "。" is coloured; for "ABC。DEF" indexOf is 3, so
     * characters 4 to 7, "DEF", get the colour. Text without that mark is shown plain.
     */
    private void updateMonthlyPaymentText(boolean subscribed) {
        if (subscribed) {
            String str = getResources().getString(R.string.vip_month_payment_ins);
            SpannableString spannableString;
            if (str.contains("。")) {
                spannableString = ScreenUtils.colorSpan(str, str.indexOf("。") + 1, str.length(), getResources().getColor(R.color.c_987a6c));
            } else {
                spannableString = new SpannableString(str);
            }
            monthlyPaymentText.setText(spannableString);
            monthlyPaymentText.setEnabled(true);
        } else {
            monthlyPaymentText.setText(getResources().getString(R.string.vip_month_payment_no_tip));
            monthlyPaymentText.setEnabled(false);
        }
    }

    /**
     * 构建VIP价格项
     */
    private void buildVipPriceList() {
        // Subscription entries come first, with the monthly payment label and empty unit price,
        // save text and type. Each ChatConfig VIP subscription price list needs at least as many
        // entries as vipSubscriptionIds, or get throws.
        priceModels.clear();
        for (int k = 0; k < ChatConfig.vipSubscriptionIds.size(); k++) {
            VipPriceModel vipPriceModel = new VipPriceModel();
            vipPriceModel.setVipMonth(getResources().getString(R.string.vip_month_payment));
            vipPriceModel.setVipUnitPrice("");
            vipPriceModel.setPercentSave("");
            vipPriceModel.setVipType("");
            vipPriceModel.setSubscriptions(true);
            vipPriceModel.setVipId(ChatConfig.vipSubscriptionIds.get(k));

            if (isHuawei) {
                vipPriceModel.setVipPrice("$" + String.valueOf(ChatConfig.vipSubscriptionUsdPrices.get(k)));
            } else {
                if (isChineseLocale && !isOverseas) {
                    vipPriceModel.setVipPrice("\uffe5" + String.valueOf(ChatConfig.vipSubscriptionRmbPrices.get(k)));
                } else {
                    vipPriceModel.setVipPrice("$" + String.valueOf(ChatConfig.vipSubscriptionUsdPrices.get(k)));
                }
            }
            priceModels.add(vipPriceModel);
        }
        // Product entries follow. Indexes 0 to 3 map to 1, 3, 6 and 12 months; an index above 3
        // gets no label, save text or type. Index 0 has no save text, and the others format
        // vipSavePercents at the same index into a string resource.
        for (int i = 0; i < ChatConfig.vipProductIds.size(); i++) {
            VipPriceModel model = new VipPriceModel();
            if (i == 0) {
                //月度套餐
                model.setVipMonth(getResources().getString(R.string.vip_one_month));

                //折扣
                model.setPercentSave("");
                //数量
                model.setVipType("1");
            } else if (1 == i) {
                //季度套餐
                model.setVipMonth(getResources().getString(R.string.vip_three_month));
                //折扣
                model.setPercentSave(getResources().getString(R.string.vip_open_price_two_save, ChatConfig.vipSavePercents.get(i)));
                //数量
                model.setVipType("3");
            } else if (2 == i) {
                //半年套餐
                model.setVipMonth(getResources().getString(R.string.vip_six_month));
                //折扣
                model.setPercentSave(getResources().getString(R.string.vip_open_price_two_save, ChatConfig.vipSavePercents.get(i)));
                //数量
                model.setVipType("6");
            } else if (3 == i) {
                //年度套餐
                model.setVipMonth(getResources().getString(R.string.vip_twelve_month));
                //折扣
                model.setPercentSave(getResources().getString(R.string.vip_open_price_three_save, ChatConfig.vipSavePercents.get(i)));
                //数量
                model.setVipType("12");
            }
            model.setVipId(ChatConfig.vipProductIds.get(i));
            model.setSubscriptions(false);
            // Each price list is read at the product index, so every list must be at least as long
            // as vipProductIds. For example, a USD price of 29.99 and a monthly price of 9.99 give
            // "$29.99" and "$9.99/mo".
            if (isHuawei) {
                model.setVipPrice("$" + String.valueOf(ChatConfig.vipUsdPrices.get(i)));
                model.setVipUnitPrice("$" + String.valueOf(ChatConfig.vipUsdMonthlyPrices.get(i)) + "/mo");
            } else {
                if (isChineseLocale && !isOverseas) {
                    //vip价格
                    model.setVipPrice("\uffe5" + String.valueOf(ChatConfig.vipRmbPrices.get(i)));
                    model.setVipUnitPrice("\uffe5" + String.valueOf(ChatConfig.vipRmbMonthlyPrices.get(i)) + "/mo");
                } else {
                    //vip价格
                    model.setVipPrice("$" + String.valueOf(ChatConfig.vipUsdPrices.get(i)));
                    model.setVipUnitPrice("$" + String.valueOf(ChatConfig.vipUsdMonthlyPrices.get(i)) + "/mo");
                }
            }
            priceModels.add(model);
        }

        // The first entry is selected and mirrored into the selected fields. If priceModels is
        // empty, the fields keep their previous values.
        vipPriceAdapter.replaceData(priceModels);
        vipPriceAdapter.updateSelection(0, true);
        if (priceModels.size() > 0) {
            selectedPrice = priceModels.get(0).getVipPrice();
            selectedVipId = priceModels.get(0).getVipId();
            selectedSubscription = priceModels.get(0).getSubscriptions();
        }
        vipType = "vip"; //默认选中vip

        // Asks the view model to rebuild privileges for tab 0; its output goes to the privileges
        // observer.
        viewModel.buildPrivileges(0);
    }

    /**
     * 构建SVIP价格项
     */
    private void buildSvipPriceList() {
        // Same layout as buildVipPriceList but reads the SVIP lists. The product loop bound comes
        // from vipProductIds, so svipProductIds and each SVIP price list need at least that many
        // entries.
        priceModels.clear();
        for (int k = 0; k < ChatConfig.svipSubscriptionIds.size(); k++) {
            VipPriceModel vipPriceModel = new VipPriceModel();
            vipPriceModel.setVipMonth(getResources().getString(R.string.vip_month_payment));
            vipPriceModel.setVipUnitPrice("");
            vipPriceModel.setPercentSave("");
            vipPriceModel.setVipType("");
            vipPriceModel.setVipId(ChatConfig.svipSubscriptionIds.get(k));
            vipPriceModel.setSubscriptions(true);

            if (isHuawei) {
                vipPriceModel.setVipPrice("$" + String.valueOf(ChatConfig.svipSubscriptionUsdPrices.get(k)));
            } else {
                if (isChineseLocale && !isOverseas) {
                    vipPriceModel.setVipPrice("\uffe5" + String.valueOf(ChatConfig.svipSubscriptionRmbPrices.get(k)));
                } else {
                    vipPriceModel.setVipPrice("$" + String.valueOf(ChatConfig.svipSubscriptionUsdPrices.get(k)));
                }
            }

            priceModels.add(vipPriceModel);
        }
        for (int i = 0; i < ChatConfig.vipProductIds.size(); i++) {
            VipPriceModel model = new VipPriceModel();
            if (i == 0) {
                //月度套餐
                model.setVipMonth(getResources().getString(R.string.svip_one_month));
                //折扣
                model.setPercentSave("");
                //数量
                model.setVipType("1");
            } else if (1 == i) {
                //季度套餐
                model.setVipMonth(getResources().getString(R.string.svip_three_month));
                //折扣
                model.setPercentSave(getResources().getString(R.string.svip_open_price_two_save, ChatConfig.svipSavePercents.get(i)));
                //数量
                model.setVipType("3");
            } else if (2 == i) {
                //半年套餐
                model.setVipMonth(getResources().getString(R.string.svip_six_month));
                //折扣
                model.setPercentSave(getResources().getString(R.string.svip_open_price_two_save, ChatConfig.svipSavePercents.get(i)));
                //数量
                model.setVipType("6");
            } else if (3 == i) {
                //年度套餐
                model.setVipMonth(getResources().getString(R.string.svip_twelve_month));
                //折扣
                model.setPercentSave(getResources().getString(R.string.svip_open_price_three_save, ChatConfig.svipSavePercents.get(i)));
                //数量
                model.setVipType("12");
            }
            model.setVipId(ChatConfig.svipProductIds.get(i));
            model.setSubscriptions(false);

            if (isHuawei) {
                model.setVipPrice("$" + String.valueOf(ChatConfig.svipUsdPrices.get(i)));
                model.setVipUnitPrice("$" + String.valueOf(ChatConfig.svipUsdMonthlyPrices.get(i)) + "/mo");
            } else {
                if (isChineseLocale && !isOverseas) {
                    //vip价格
                    model.setVipPrice("\uffe5" + String.valueOf(ChatConfig.svipRmbPrices.get(i)));
                    model.setVipUnitPrice("\uffe5" + String.valueOf(ChatConfig.svipRmbMonthlyPrices.get(i)) + "/mo");
                } else {
                    //vip价格
                    model.setVipPrice("$" + String.valueOf(ChatConfig.svipUsdPrices.get(i)));
                    model.setVipUnitPrice("$" + String.valueOf(ChatConfig.svipUsdMonthlyPrices.get(i)) + "/mo");
                }
            }
            priceModels.add(model);
        }

        vipPriceAdapter.replaceData(priceModels);
        vipPriceAdapter.updateSelection(0, true);
        if (priceModels.size() > 0) {
            selectedPrice = priceModels.get(0).getVipPrice();
            selectedVipId = priceModels.get(0).getVipId();
            selectedSubscription = priceModels.get(0).getSubscriptions();
        }
        // vipType is what onClick uses to pick the dialog title and what both tracking paths
        // report.
        vipType = "svip"; //默认选中svip

        // Asks the view model to rebuild privileges for tab 1.
        viewModel.buildPrivileges(1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The dialog gets the current selection. chinaPay is true only when isChineseLocale is
        // true and isOverseas is false, the same condition that picks RMB prices.
        if (id == R.id.openVipBtn) {
            if (vipType.equals("vip")) {
                if (isChineseLocale && !isOverseas) {
                    showPayDialog(bottomTitle1, selectedPrice, true, selectedSubscription);
                } else {
                    showPayDialog(bottomTitle1, selectedPrice, false, selectedSubscription);
                }
            } else {
                if (isChineseLocale && !isOverseas) {
                    showPayDialog(bottomTitle2, selectedPrice, true, selectedSubscription);
                } else {
                    showPayDialog(bottomTitle2, selectedPrice, false, selectedSubscription);
                }
            }
        } else if (id == R.id.openVipTitleLeftLayout) {
            // Tab clicks are ignored until all six checked ChatConfig lists hold at least four
            // entries, because the product loops read indexes up to 3; for example, a vipUsdPrices
            // list of size 3 blocks the switch.
            if (isPriceDataIncomplete()) return;
            switchTab(0);
        } else if (id == R.id.openVipTitleRightLayout) {
            if (isPriceDataIncomplete()) return;
            switchTab(1);
        } else if (id == R.id.vipOpenOneLayout) {
            // These three branches only move the pressed background between the fixed blocks; the
            // selected price fields are not changed.
            priceOneLayout.setBackgroundResource(R.drawable.pl_libcenter_vip_price_item_pressed_bg);
            priceTwoLayout.setBackgroundResource(R.drawable.pl_libcenter_vip_price_item_bg);
            priceThreeLayout.setBackgroundResource(R.drawable.pl_libcenter_vip_price_item_bg);
        } else if (id == R.id.vipOpenTwoLayout) {
            priceOneLayout.setBackgroundResource(R.drawable.pl_libcenter_vip_price_item_bg);
            priceTwoLayout.setBackgroundResource(R.drawable.pl_libcenter_vip_price_item_pressed_bg);
            priceThreeLayout.setBackgroundResource(R.drawable.pl_libcenter_vip_price_item_bg);
        } else if (id == R.id.vipOpenThreeLayout) {
            priceOneLayout.setBackgroundResource(R.drawable.pl_libcenter_vip_price_item_bg);
            priceTwoLayout.setBackgroundResource(R.drawable.pl_libcenter_vip_price_item_bg);
            priceThreeLayout.setBackgroundResource(R.drawable.pl_libcenter_vip_price_item_pressed_bg);
        } else if (id == R.id.vipOpenThreeAgreementTxt) {
            //跳转html页面(会员协议)
            String url = AppInfoUtil.manifestReader.getVipAgreementUrl() + "?lang=" + DataBus.getInstance().getLocaleManager().getLanguage().getValue() + "&type=app&t=" + System.currentTimeMillis();
            Router.openWebPage(url, false);
        } else if (id == R.id.vipOpenThreePrivateTxt) {
            //跳转Html5页面(隐私政策)
            String url = AppInfoUtil.manifestReader.getPrivacyPolicyUrl() + "?lang=" + DataBus.getInstance().getLocaleManager().getLanguage().getValue() + "&type=app&t=" + System.currentTimeMillis();
            Router.openWebPage(url, false);
        } else if (id == R.id.vipPrivilegePriceMonthlyPaymentTxt) {
            Router.openWebPage(UrlConstants.MONTHLY_PAYMENT_URL, true);
        }
    }

    //切换tab
    private void switchTab(int index) {
        // Both branches restyle the title and pay button, give the selected tab the larger text
        // (17sp title and 10sp status versus 15sp and 9sp), rebuild the privilege rows, and
        // rebuild the price list. The price list build resets the selection to position 0 and sets
        // vipType.
        if (index == 0) {
            // For "ar" the two title backgrounds are swapped compared with other languages, here
            // and in the SVIP branch.
            if ("ar".equals(DataBus.getInstance().getLocaleManager().getLanguage().getValue())) {
                titleLayout.setBackgroundResource(R.drawable.vip_open_title_svip);
            } else {
                titleLayout.setBackgroundResource(R.drawable.vip_open_title_vip);
            }
            openVipButton.setBackgroundResource(R.drawable.vip_open_btn_selector);
            openVipButton.setTextColor(getResources().getColor(R.color.c_925c16));

            // The arguments are in the order right title, right status, left title, left status,
            // so tab 0 gives the right title a 10dp top margin and the left status an 80dp top
            // margin.
            setTitleMargins(10, 60, 0, 80);

            titleLeftText.setTextColor(getResources().getColor(R.color.c_764d41));
            titleLeftStatusText.setTextColor(getResources().getColor(R.color.c_8d7871));
            titleLeftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
            titleLeftStatusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

            titleRightText.setTextColor(getResources().getColor(R.color.white));
            titleRightStatusText.setTextColor(getResources().getColor(R.color.c_a79d91));
            titleRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
            titleRightStatusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);

            // buildPrivilegeRows returns the shared privilegeLists after refilling it, and
            // changeType tells the adapter which tab's styling to use.
            privilegeAdapter.replaceData(buildPrivilegeRows(index));
            privilegeAdapter.changeType(index);

            buildVipPriceList();
        } else {
            if ("ar".equals(DataBus.getInstance().getLocaleManager().getLanguage().getValue())) {
                titleLayout.setBackgroundResource(R.drawable.vip_open_title_vip);
            } else {
                titleLayout.setBackgroundResource(R.drawable.vip_open_title_svip);
            }
            openVipButton.setBackgroundResource(R.drawable.btn_login_next);
            openVipButton.setTextColor(getResources().getColor(R.color.white));

            setTitleMargins(0, 70, 10, 70);

            titleLeftText.setTextColor(getResources().getColor(R.color.white));
            titleLeftStatusText.setTextColor(getResources().getColor(R.color.c_a79d91));
            titleLeftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
            titleLeftStatusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);

            titleRightText.setTextColor(getResources().getColor(R.color.c_764d41));
            titleRightStatusText.setTextColor(getResources().getColor(R.color.c_8d7871));
            titleRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
            titleRightStatusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);


            privilegeAdapter.replaceData(buildPrivilegeRows(index));
            privilegeAdapter.changeType(index);

            buildSvipPriceList();
        }
        // This is decided by the VIP subscription ids for both tabs, and it overrides any monthly
        // text left by an earlier item click.
        if (ChatConfig.vipSubscriptionIds.size() > 0) {
            updateMonthlyPaymentText(true);
        } else {
            updateMonthlyPaymentText(false);
        }
    }

    //设置title文字上边距
    private void setTitleMargins(int rightTitleTop, int rightStatusTop, int leftTitleTop, int leftStatusTop) {
        LinearLayout.LayoutParams rightTitleLp = (LinearLayout.LayoutParams) titleRightText.getLayoutParams();
        rightTitleLp.topMargin = UiUtils.dp2px(this, rightTitleTop);
        titleRightText.setLayoutParams(rightTitleLp);

        LinearLayout.LayoutParams leftTitleLp = (LinearLayout.LayoutParams) titleLeftText.getLayoutParams();
        leftTitleLp.topMargin = UiUtils.dp2px(this, leftTitleTop);
        titleLeftText.setLayoutParams(leftTitleLp);

        LinearLayout.LayoutParams rightStatusLp = (LinearLayout.LayoutParams) titleRightStatusText.getLayoutParams();
        rightStatusLp.topMargin = UiUtils.dp2px(this, rightStatusTop);
        titleRightStatusText.setLayoutParams(rightStatusLp);

        LinearLayout.LayoutParams leftStatusLp = (LinearLayout.LayoutParams) titleLeftStatusText.getLayoutParams();
        leftStatusLp.topMargin = UiUtils.dp2px(this, leftStatusTop);
        titleLeftStatusText.setLayoutParams(leftStatusLp);
    }

    /**
     * Option 1's channel is preset in payType, so confirming without touching the options pays
     * through option 1. For example, a Chinese-locale user who is not overseas and picks a
     * subscription falls into the overseas-or-subscription branch and sees only the Google option.
     */
    private void showPayDialog(String title, final String price, final boolean chinaPay, final boolean subscription) {
        VipUpgradeDialog.Builder builder = new VipUpgradeDialog.Builder(this);
        builder.setTitle(title);
        builder.setPrice(price);
        builder.setCancelable(true);

        int ic1 = 0;
        int ic2 = 0;
        int ic3 = 0;
        String str1 = "PayPal";
        String str2 = "";
        String str3 = "";
        if (isHuawei) {
            payType = "huawei";
            ic1 = R.drawable.upgrade_bottom_huawei;
            str1 = "Huawei Pay";
            str2 = "";
            str3 = "";
        } else {
            // This three-option set (wechat, ali, google) applies only to a domestic
            // Chinese-locale one-time purchase; a subscription moves to the single Google option
            // even in that locale.
            if (chinaPay && !isOverseas && !subscription) {
                payType = "wechat";
                ic1 = R.drawable.upgrade_bottom_wechat;
                ic2 = R.drawable.upgrade_bottom_ali;
                ic3 = R.drawable.upgrade_bottom_google;
                str1 = "微信";
                str2 = "支付宝";
                str3 = "Google";
            } else {
                if (isOverseas || subscription) {
                    payType = "google";
                    ic1 = R.drawable.upgrade_bottom_google;
                    str1 = "Google";
                } else {
                    if (useInrCurrency) {
                        payType = "dokypay";
                        ic1 = R.drawable.vip_ic_paytm;
                        ic2 = R.drawable.upgrade_bottom_paypal;
                        ic3 = R.drawable.upgrade_bottom_google;
                        int vtcChargeIcon = R.drawable.vip_vtc_charge;
                        str1 = "Indian Wallets";
                        str2 = "PayPal";
                        str3 = "Google";
                    } else {
                        payType = "paypal";
                        ic1 = R.drawable.upgrade_bottom_paypal;
                        ic2 = R.drawable.upgrade_bottom_google;
                        ic3 = R.drawable.vip_vtc_charge;
                        str1 = "PayPal";
                        str2 = "Google";
                        str3 = "VTC";
                    }
                }
            }
        }

        // The listener recomputes the same value that was preset above, so picking option 1 again
        // after another option restores it.
        builder.setOption1(ic1, str1, R.drawable.upgrade_bottom_selected, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                if (isHuawei) {
                    payType = "huawei";
                } else {
                    if (chinaPay && !isOverseas && !subscription) {
                        payType = "wechat";
                    } else {
                        if (isOverseas || subscription) {
                            payType = "google";
                        } else {
                            if (useInrCurrency) {
                                payType = "dokypay";
                            } else {
                                payType = "paypal";
                            }
                        }
                    }
                }
            }
        });

        if (!isHuawei) {
            // Option 2 appears only for a domestic, non-subscription purchase and maps to ali for
            // chinaPay, paypal when useInrCurrency is true, and google otherwise, matching ic2
            // from the branch above.
            if (!isOverseas && !subscription) {
                builder.setOption2(ic2, str2, R.drawable.upgrade_bottom_select_no, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        if (chinaPay) {
                            payType = "ali";
                        } else {
                            if (useInrCurrency) {
                                payType = "paypal";
                            } else {
                                payType = "google";
                            }
                        }
                    }
                });
            }

            // The two option-3 blocks exclude each other through chinaPay. The non-Chinese one
            // maps to google when useInrCurrency is true and to vtc otherwise; the Chinese one
            // always maps to google.
            if (!chinaPay && !isOverseas && !subscription) {
                builder.setOption3(ic3, str3, R.drawable.upgrade_bottom_select_no, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        if (useInrCurrency) {
                            payType = "google";
                        } else {
                            payType = "vtc";
                        }
                    }
                });
            }
            if (chinaPay && !isOverseas && !subscription) {
                builder.setOption3(ic3, str3, R.drawable.upgrade_bottom_select_no, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        payType = "google";
                    }
                });
            }
        }

        builder.setDeleteListener(new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // price is captured when the dialog is built, while vipType, selectedVipId and payType are
        // read when pay is pressed. The loading dialog shown here is dismissed in onResume or by a
        // failed PayEvent.
        builder.setPayListener(new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(final android.content.DialogInterface dialog, int which) {
                lastPrice = price;
                HashMap<String, String> data = new HashMap<>(4);
                data.put("vipType", vipType);
                data.put("price", price);
                data.put("timeType", selectedVipId);
                data.put("payType", payType);
                trackPayEvent(selectedVipId, payType, selectedVipId, price, "vippaymentDetailPayBtnClick");
                EventTracker.getInstance().reportEvent(VipPrivilegeActivity.this, "paymentDetailPayBtnClick", data);

                // Hands the chosen product, channel and subscription flag to the view model to
                // start the purchase.
                viewModel.notifyUploadState(selectedVipId, payType, subscription);
                LoadingDialogs.show(VipPrivilegeActivity.this);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Dismissing on every resume means that coming back from another screen clears the loading
        // dialog even before any payment result arrives.
        LoadingDialogs.dismiss(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1003 is treated as success whatever the resultCode, and the payType it logs
        // comes from this activity's launch Intent rather than the payType field. Requests 4000
        // and 4001 go to the view model; other codes are ignored after super.
        if (requestCode == 1003) {
            viewModel.loadMyInfo();
            trackPayEvent(selectedVipId, getIntent().getStringExtra("payType"), selectedVipId, lastPrice, "vippaymentDetailPaySucceed");
        } else if (requestCode == 4000) {
            viewModel.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 4001) {
            viewModel.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void trackPaymentDetailPage() {
        EventTracker.getInstance().reportEvent(this, "paymentDetailPage", null);
    }

    /**
     * Currency is chosen by isChineseLocale first ("rmb"), then useInrCurrency ("inr"), else
     * "usd"; isOverseas is not consulted. usdRevenue is added only to the success event.
     */
    private void trackPayEvent(String timeType, String payType, String productId, String price, String eventName) {
        HashMap<String, String> data = new HashMap<>();
        data.put("uid", DataBus.getInstance().getUid());
        data.put("fromSource", fromSource);
        data.put("vipType", vipType);
        data.put("timeType", timeType);
        data.put("payType", payType);
        data.put("productId", productId);
        if (isChineseLocale) {
            data.put("currency", "rmb");
        } else {
            if (useInrCurrency) {
                data.put("currency", "inr");
            } else {
                data.put("currency", "usd");
            }
        }
        data.put("price", price);
        if ("vippaymentDetailPaySucceed".equals(eventName)) {
            data.put("usdRevenue", String.valueOf(usdRevenue));
        }
        FirebaseStatistics.onEventWithParams(eventName, data);
    }

    /**
     * Returns true when any of the six lists has fewer than four entries, which is the highest
     * index the product loops read plus one.
     */
    private boolean isPriceDataIncomplete() {
        return ChatConfig.svipUsdMonthlyPrices.size() < 4 || ChatConfig.vipUsdMonthlyPrices.size() < 4 || ChatConfig.vipProductIds.size() < 4
                || ChatConfig.svipProductIds.size() < 4 || ChatConfig.svipUsdPrices.size() < 4 || ChatConfig.vipUsdPrices.size() < 4;
    }

    /**
     * Uses the starting tabIndex from the Intent: "1" for tab 0 and "2" for any other value. Later
     * tab switches do not send this event.
     */
    private void trackVipPageOpen() {
        HashMap<String, String> data = new HashMap<>();
        data.put("uid", DataBus.getInstance().getUid());
        data.put("fromSource", fromSource);
        if (tabIndex == 0) {
            data.put("vipType", "1");
        } else {
            data.put("vipType", "2");
        }
        FirebaseStatistics.onEventWithParams("vipPaymentDetailPage", data);
    }
}
