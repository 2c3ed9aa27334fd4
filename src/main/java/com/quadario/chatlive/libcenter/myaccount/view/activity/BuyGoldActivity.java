/*
 * Shows a vertical list of gold coin packages for one payment channel, chosen by the "pay_type"
 * intent extra. Tapping a row's pay button starts a purchase, and the screen logs page, click and
 * success events for analytics. In onCreate, initViews assigns payType before bindObservers calls
 * getPayMethod, which switches on it. When purchaseResult turns true, the rows are built from
 * parallel ChatConfig lists; a false or null value closes the screen with a toast. Success reaches
 * this screen through the "update_vip_balance" event or through onActivityResult, and both paths
 * log a success event for selectedItem.
 */
package com.quadario.chatlive.libcenter.myaccount.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.ChatConfig;
import com.quadario.chatlive.biz2.model.pay.event.PayEvent;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.bean.PayBean;
import com.quadario.chatlive.libcenter.adapter.BuyGoldAdapter;
import com.quadario.chatlive.libcenter.myaccount.viewmodel.BuyGoldViewModel;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libdd.EventTracker;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libuikit.BaseActivity;
import com.quadario.libuikit.LoadingDialogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BuyGoldActivity extends BaseActivity {

    /**
     * showProducts appends to this list without clearing it. The adapter is built over this same
     * list, so click positions index straight into it.
     */
    private List<PayBean> items = new ArrayList<>();
    /**
     * Set when a pay button is tapped. The success logging reads it, and the pay-event observer
     * returns early while it is still null.
     */
    private PayBean selectedItem;

    BuyGoldViewModel viewModel;

    /**
     * Holds the raw channel key from the "pay_type" extra, such as "wechat". getPayMethod maps it
     * to the key that loadPayProducts takes, such as "wx".
     */
    private String payType;
    private BuyGoldAdapter adapter;
    private AppCompatTextView titleView;
    RecyclerView recyclerView;
    private View progressView;

    /**
     * 来源
     */
    private String fromSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libcenter_activity_buy_gold);
        // The view model is scoped to this activity, so it keeps the same instance across
        // configuration changes.
        viewModel = obtainViewModel(this);
        viewModel.setContext(this);
        fromSource = getIntent().getStringExtra("fromSource");
        // initViews must run before bindObservers, because it assigns payType, which getPayMethod
        // switches on inside bindObservers.
        initViews();
        bindObservers();
    }

    private void bindObservers() {
        // The observer is raw and its value is cast to Boolean. Null and false are treated alike
        // and end the screen, while true hides the spinner and builds the list.
        viewModel.purchaseResult.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleBalanceLoaded((Boolean) o);
            }

            private void handleBalanceLoaded(Boolean available) {
                if (available == null || !available) {
                    ToastUtil.show(BuyGoldActivity.this, getResources().getString(R.string.master_room_loading_text));
                    BuyGoldActivity.this.finish();
                } else {
                    progressView.setVisibility(View.GONE);
                    showProducts();
                }
            }
        });
        // Products load using the mapped method key; a channel key that getPayMethod does not map
        // sends null.
        viewModel.loadPayProducts(getPayMethod());

        // Observed with this activity as owner. A successful event only logs success and leaves
        // the loading dialog for onResume to dismiss. A failed event dismisses the dialog at once.
        EventBus.getInstance().with("update_vip_balance", PayEvent.class).observe(this, new Observer<PayEvent>() {
            @Override
            public void onChanged(PayEvent payEvent) {
                if (payEvent.payStatus) {

                    // The channel is shared, so an event can arrive before any row was tapped;
                    // nothing is logged without a selection.
                    if (selectedItem == null) return;

                    trackPayEvent(String.valueOf(selectedItem.getCoinType()), selectedItem.getProductId(),
                            String.valueOf(selectedItem.getPrice()), payEvent.payType, selectedItem.usdPrice, "coinPaymentDetailPaySucceed");
                } else {
                    //支付失败，关闭加载框
                    LoadingDialogs.dismiss(BuyGoldActivity.this);
                }
            }
        });
    }

    /**
     * Maps the channel key to the method key for loading. For example, "ali" gives "alipay" and
     * "dokypay" gives "doky". Any key not listed returns null.
     */
    private String getPayMethod() {
        switch (payType) {
            case "google":
                return "google";
            case "wechat":
                return "wx";
            case "ali":
                return "alipay";
            case "paypal":
                return "paypal";
            case "vtc":
                return "vtc";
            case "dokypay":
                return "doky";
            case "huawei":
                return "huawei";
            default:
                return null;
        }
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_pay);
        progressView = findViewById(R.id.progress);
        // payType is read here rather than in onCreate, so anything that reads it must run after
        // initViews.
        payType = getIntent().getStringExtra("pay_type");
        // Only "google" and "huawei" start extra loading here; the other listed keys just set the
        // title. An unlisted key leaves the title unchanged.
        switch (payType) {
            case "google":
                loadGoogleProducts();
                setTitleText(getResources().getString(R.string.account_charge_google));
                break;
            case "wechat":
                setTitleText(getResources().getString(R.string.account_charge_wechat));
                break;
            case "ali":
                setTitleText(getResources().getString(R.string.account_charge_zhi));
                break;
            case "paypal":
                setTitleText(getResources().getString(R.string.account_charge_paypal));
                break;
            case "vtc":
                setTitleText("VTC");
                break;
            case "huawei":
                loadHuaweiProducts();
                setTitleText("Huawei Pay");
                break;
            case "dokypay":
                setTitleText("Indian Wallets");
                break;
        }
    }

    /**
     * For the "huawei" channel, startPay is called on the view model when the views are set up,
     * before products load.
     */
    private void loadHuaweiProducts() {
        viewModel.startPay();
    }

    /**
     * The equals check repeats the caller's case test, which lets showProducts call this for every
     * channel.
     */
    private void loadGoogleProducts() {
        if (payType.equals("google")) {
            viewModel.querySkuDetails(ChatConfig.productIds);
        }
    }

    /**
     * Builds one row per index of ChatConfig.coinTypes and reads the same index from the other
     * ChatConfig lists. Each of those lists must be at least as long as coinTypes, or get(i)
     * throws.
     */
    private void showProducts() {
        loadGoogleProducts();

        for (int i = 0; i < ChatConfig.coinTypes.size(); i++) {
            PayBean item = new PayBean();
            // The "google" channel uses its own coin and bonus lists; every other channel shares
            // coinTypes and bonuses.
            if (payType.equals("google")) {
                item.setCoinType(ChatConfig.googleCoinTypes.get(i));
                item.setBonusCoins(ChatConfig.googleBonuses.get(i));
            } else {
                item.setCoinType(ChatConfig.coinTypes.get(i));
                item.setBonusCoins(ChatConfig.bonuses.get(i));
            }

            // These five channels are priced from usdPrices with a "$ " prefix. Any other key,
            // such as "wechat" or "ali", uses rmbPrices with "¥ ". For example, index 0 on "ali"
            // displays rmbPrices.get(0).
            if (payType.equals("google") || payType.equals("paypal") || payType.equals("vtc") || "dokypay".equals(payType)
                    || payType.equals("huawei")) {
                item.setPrice(ChatConfig.usdPrices.get(i));
                item.setCurrencySymbol("$ ");
            } else {
                item.setPrice(ChatConfig.rmbPrices.get(i));
                item.setCurrencySymbol("¥ ");
            }

            // usdPrice holds the USD figure whatever the display currency. Success logging sends
            // it as usdRevenue.
            item.usdPrice = ChatConfig.usdPrices.get(i);
            item.setPayType(payType);
            item.setProductId(ChatConfig.productIds.get(i));
            items.add(item);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BuyGoldAdapter(R.layout.pl_libcenter_pay_item, items);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the btn_pay child start a purchase; clicks on other children do
                // nothing.
                if (view.getId() == R.id.btn_pay) {
                    // The loading dialog shown here is dismissed by onResume or by a failed pay
                    // event.
                    LoadingDialogs.show(BuyGoldActivity.this);
                    PayBean item = items.get(position);
                    selectedItem = item;

                    /**
                     * 统计支付点击
                     */
                    HashMap<String, String> params = new HashMap<>(4);

                    /**
                     * 支付方式
                     */
                    params.put("payType", item.getPayType());

                    /**
                     * 付款金币数
                     */
                    params.put("coinType", String.valueOf(item.getCoinType()));

                    /**
                     * 付款金额
                     */
                    params.put("price", String.valueOf(item.getPrice()));

                    // The click goes to EventTracker with payType, coinType and price. The
                    // trackPayEvent call below sends the same action again with uid, source,
                    // product and currency.
                    EventTracker.getInstance().reportEvent(BuyGoldActivity.this, "coinPaymentDetailPagePriceBtnClick", params);

                    // No usdRevenue is added here, because the action is not the success action.
                    trackPayEvent(String.valueOf(item.getCoinType()), item.getProductId(),
                            String.valueOf(item.getPrice()), payType, item.usdPrice, "coinPaymentDetailPagePriceBtnClick");

                    // Each case passes the key that selected it, so buySku receives the raw
                    // channel key rather than the mapped key used for loading.
                    switch (item.getPayType()) {
                        case "google":
                            viewModel.buySku(item.getProductId(), "google");
                            break;
                        case "wechat":
                            viewModel.buySku(item.getProductId(), "wechat");
                            break;
                        case "ali":
                            viewModel.buySku(item.getProductId(), "ali");
                            break;
                        case "paypal":
                            viewModel.buySku(item.getProductId(), "paypal");
                            break;
                        case "vtc":
                            viewModel.buySku(item.getProductId(), "vtc");
                            break;
                        case "huawei":
                            viewModel.buySku(item.getProductId(), "huawei");
                            break;
                        case "dokypay":
                            viewModel.buySku(item.getProductId(), "dokypay");
                            break;
                    }
                }
            }
        });

        // The page view is logged only once products are shown, so a screen that closes on a
        // failed load logs none.
        trackPageView();
    }

    /**
     * Returns the view model scoped to the given activity; calls with the same activity get the
     * same instance.
     */
    public static BuyGoldViewModel obtainViewModel(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(BuyGoldViewModel.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, including the return from an external pay screen, dismisses the loading
        // dialog opened by a pay tap.
        LoadingDialogs.dismiss(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request 1003, this activity posts a success PayEvent itself and logs success
        // directly. It takes payType from the "payType" extra, not from "pay_type".
        if (requestCode == 1003) {
            String payType = getIntent().getStringExtra("payType");
            EventBus.getInstance().with("update_vip_balance", PayEvent.class).setValue(new PayEvent(payType, true));
            trackPayEvent(String.valueOf(selectedItem.getCoinType()), selectedItem.getProductId(),
                    String.valueOf(selectedItem.getPrice()), payType, selectedItem.usdPrice, "coinPaymentDetailPaySucceed");
        } else if (requestCode == 4000) {
            // Request 4000 goes to the view model's onPayActivityResult; any other request code is
            // ignored here.
            viewModel.onPayActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 页面浏览
     */
    private void trackPageView() {
        HashMap<String, String> params = new HashMap<>();

        /**
         * 用户uid
         */
        params.put("uid", DataBus.getInstance().getUid());

        /**
         * 来源
         */
        params.put("fromSource", fromSource);
        // Sends the page view with the uid and the "fromSource" extra, which may be null.
        FirebaseStatistics.onEventWithParams("coinPaymentDetailPage", params);
    }

    /**
     * Currency follows the payType field, not the payType parameter, so a "wechat" screen always
     * reports "rmb". usdRevenue is added only for the success action, and String.valueOf turns a
     * null Double into "null".
     */
    private void trackPayEvent(String coinType, String productId, String price, String payType, Double usdRevenue, String action) {
        HashMap<String, String> params = new HashMap<>();

        /**
         * 用户uid
         */
        params.put("uid", DataBus.getInstance().getUid());

        /**
         * 来源
         */
        params.put("fromSource", fromSource);

        /**
         * 金币数
         */
        params.put("coinType", coinType);

        /**
         * 支付方式
         */
        params.put("payType", payType);

        /**
         * 商品id
         */
        params.put("productId", productId);

        /**
         * 币种与价格
         */
        if (this.payType.equals("google") || this.payType.equals("paypal") || this.payType.equals("vtc") || "dokypay".equals(this.payType) || "huawei".equals(this.payType)) {
            params.put("currency", "usd");
        } else {
            params.put("currency", "rmb");
        }
        params.put("price", price);
        if ("coinPaymentDetailPaySucceed".equals(action)) {
            params.put("usdRevenue", String.valueOf(usdRevenue));
        }

        FirebaseStatistics.onEventWithParams(action, params);
    }
}
