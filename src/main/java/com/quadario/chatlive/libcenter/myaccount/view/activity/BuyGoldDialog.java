/*
 * A bottom-anchored, dialog-styled activity that sells gold coin packages through one store
 * channel: "huawei" when AppInfoUtil.isHuawei() is true, and "google" otherwise. observeData loads
 * products, balance and the first-recharge bag from the activity-scoped view model. When
 * purchaseResult turns true it fills a three-column grid, and a false or null value closes the
 * screen. The buy button purchases the package at selectedIndex. A successful pay event with a
 * selection, or a request-4000 activity result, sets paid. The overridden finish reads paid to
 * decide whether to open the first-recharge offer.
 */
package com.quadario.chatlive.libcenter.myaccount.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.ChatConfig;
import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.balance.BalanceModel;
import com.quadario.chatlive.biz2.model.balance.FirstRechargeBagModel;
import com.quadario.chatlive.biz2.model.config.ClientConfModel;
import com.quadario.chatlive.biz2.model.pay.event.PayEvent;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.action.ActionRouter;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.bean.PayBean;
import com.quadario.chatlive.libcenter.myaccount.view.adapter.GoldBuyGridAdapter;
import com.quadario.chatlive.libcenter.myaccount.viewmodel.BuyGoldViewModel;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.AppInfoUtil;
import com.quadario.chatlive.util.BrowserUtil;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libdd.EventTracker;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libgift.svga.SvgaCallback;
import com.quadario.libgift.svga.SvgaLoader;
import com.quadario.libuikit.LanguageActivity;
import com.quadario.libuikit.LoadingDialogs;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BuyGoldDialog extends LanguageActivity implements View.OnClickListener {


    private RecyclerView recyclerView;
    private List<PayBean> items = new ArrayList<>();
    private TextView balanceText;
    private Button buyButton;
    private GoldBuyGridAdapter adapter;
    private BuyGoldViewModel viewModel;
    /**
     * Index into items of the highlighted package. It starts at 0, so pressing buy without tapping
     * a cell buys the first package.
     */
    private int selectedIndex = 0;
    private SVGAImageView svgaImage;
    private RelativeLayout svgaTipLayout;
    private ImageView staticImage;
    private RelativeLayout tipLayout;
    private TextView svgaText;

    /**
     * Set when buy is pressed; the success logging needs it, so a pay event that arrives before
     * any purchase logs nothing.
     */
    private PayBean selectedItem;

    private String fromSource;

    /**
     * 是否支付了商品（用于控制页面关闭的弹窗）
     */
    private boolean paid = false;

    /**
     * Stays null until firstRechargeBagLiveData delivers a value; while it is null, finish never
     * opens the offer.
     */
    private FirstRechargeBagModel firstRechargeBag;
    /**
     * 是否是华为
     */
    private boolean isHuawei = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libcenter_dialog_buy_gold);
        // Touching outside the window finishes the activity, which runs the overridden finish and
        // its first-recharge check.
        setFinishOnTouchOutside(true);
        fromSource = getIntent().getStringExtra("fromSource");
        // Read once. It decides the channel used for loading, building the grid, purchasing and
        // tracking.
        isHuawei = AppInfoUtil.isHuawei();
        // Logged before the views are built; fromSource has already been read from the intent.
        trackInterfaceClick();
        setupWindow();
        initViews();
        bindClicks();
        observeData();
    }

    private void setupWindow() {
        // Window setup is wrapped so that an exception only prints its stack trace and onCreate
        // goes on.
        try {
            Window dialogWindow = getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Full width, wrapped height and bottom gravity make the activity display like a
            // bottom sheet.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(lp);
            dialogWindow.setWindowAnimations(R.style.PKActivityDialogStyleAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.buyGoldRecyclerView);
        balanceText = (TextView) findViewById(R.id.buyGoldBanlanceTxt);
        buyButton = (Button) findViewById(R.id.buyGoldBtn);
        svgaImage = (SVGAImageView) findViewById(R.id.buyGoldSvgaImg);
        svgaTipLayout = (RelativeLayout) findViewById(R.id.buyGoldTipSvgLayout);
        tipLayout = (RelativeLayout) findViewById(R.id.buyGoldTipLayout);
        svgaText = (TextView) findViewById(R.id.buyGoldSvgTxt);
        staticImage = (ImageView) findViewById(R.id.buyGoldImg);
        // When the one-loop animation ends, the static image takes its place; a grid tap swaps
        // them back to replay it.
        svgaImage.setCallback(new SvgaCallback() {
            @Override
            public void onFinished() {
                svgaImage.setVisibility(View.GONE);
                staticImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgress(int frame, double percentage) {

            }
        });

        // The fast-pay banner and its animation show only when isOtherPaySwitchOn is true.
        if (isOtherPaySwitchOn()) {
            svgaTipLayout.setVisibility(View.VISIBLE);
            SvgaLoader.with(this).getSecondarySvgaFile("recharge_anim.svga").loops(1).into(svgaImage);
        } else {
            svgaTipLayout.setVisibility(View.GONE);
        }
    }

    private void bindClicks() {
        buyButton.setOnClickListener(this);
        svgaTipLayout.setOnClickListener(this);
    }

    private void observeData() {
        viewModel = obtainViewModel();
        viewModel.setContext(this);

        // On the "huawei" channel, startPay runs before loadPayProducts; the other channel skips
        // it.
        if (isHuawei) {
            viewModel.startPay();
            viewModel.loadPayProducts("huawei");
        } else {
            viewModel.loadPayProducts("google");
        }

        // A null or false value shows a toast and finishes, which still goes through the
        // first-recharge check.
        viewModel.purchaseResult.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleLoaded((Boolean) o);
            }

            private void handleLoaded(Boolean available) {
                if (available == null || !available) {
                    ToastUtil.show(BuyGoldDialog.this, getResources().getString(R.string.master_room_loading_text));
                    BuyGoldDialog.this.finish();
                } else {
                    if (!isHuawei) {
                        // Sku details are queried only for the non-"huawei" channel, just before
                        // the grid is built.
                        viewModel.querySkuDetails(ChatConfig.productIds);
                    }

                    populateGrid();
                }
            }
        });
        // The balance is shown by formatting balanceModel.getData() into the buy_gold_banlance
        // string.
        viewModel.loadBalance();
        viewModel.balanceLiveData.observe(this, new Observer<BalanceModel>() {
            @Override
            public void onChanged(BalanceModel balanceModel) {
                handleBalance(balanceModel);
            }

            private void handleBalance(BalanceModel balanceModel) {
                balanceText.setText(getResources().getString(R.string.buy_gold_banlance, balanceModel.getData()));
            }
        });

        // Every pay event refreshes the balance. A successful one also sets paid and logs success,
        // but only once an item has been selected. A failed one dismisses the loading dialog.
        EventBus.getInstance().with("update_vip_balance", PayEvent.class).observe(this, new Observer<PayEvent>() {
            @Override
            public void onChanged(PayEvent payEvent) {
                viewModel.loadBalance();
                if (payEvent.payStatus) {
                    viewModel.loadBalance();

                    if (selectedItem == null) return;
                    paid = true;

                    trackPayEvent(String.valueOf(selectedItem.getCoinType()), selectedItem.getProductId(),
                            String.valueOf(selectedItem.getPrice()), "coinPaymentDetailPaySucceed");

                } else {
                    //支付失败，关闭加载框
                    LoadingDialogs.dismiss(BuyGoldDialog.this);
                }
            }
        });

        // The bag is only stored when it arrives; finish is the only place that reads it.
        viewModel.loadFirstRechargeBag();
        viewModel.firstRechargeBagLiveData.observe(this, new Observer<FirstRechargeBagModel>() {
            @Override
            public void onChanged(FirstRechargeBagModel firstRechargeBagModel) {
                handleFirstRechargeBag(firstRechargeBagModel);
            }

            private void handleFirstRechargeBag(FirstRechargeBagModel firstRechargeBagModel) {
                firstRechargeBag = firstRechargeBagModel;
            }
        });
    }

    /**
     * Builds one cell per index of ChatConfig.coinTypes and always prices it from usdPrices with
     * "$ ". The "huawei" branch reads coinTypes and bonuses, and the other branch reads
     * googleCoinTypes and googleBonuses at the same index. Those lists must be at least as long as
     * coinTypes. Cells are appended to items without clearing it.
     */
    private void populateGrid() {
        for (int i = 0; i < ChatConfig.coinTypes.size(); i++) {
            if (isHuawei) {
                PayBean item = new PayBean();
                item.setCoinType(ChatConfig.coinTypes.get(i));
                item.setBonusCoins(ChatConfig.bonuses.get(i));

                item.setPrice(ChatConfig.usdPrices.get(i));
                item.setCurrencySymbol("$ ");

                item.setPayType("huawei");
                item.setProductId(ChatConfig.productIds.get(i));
                items.add(item);
            } else {
                PayBean item = new PayBean();
                item.setCoinType(ChatConfig.googleCoinTypes.get(i));
                item.setBonusCoins(ChatConfig.googleBonuses.get(i));

                item.setPrice(ChatConfig.usdPrices.get(i));
                item.setCurrencySymbol("$ ");

                item.setPayType("google");
                item.setProductId(ChatConfig.productIds.get(i));
                items.add(item);
            }
        }

        // The grid has three columns, and updateView highlights selectedIndex before any tap.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new GoldBuyGridAdapter(items);
        recyclerView.setAdapter(adapter);
        adapter.updateView(selectedIndex);
        adapter.setBuyGoldClickListener(new GoldBuyGridAdapter.BuyGoldClickListener() {
            @Override
            public void onBuyGoldClickListener(int position) {
                // A tap only moves the highlight; buying still needs the button.
                selectedIndex = position;
                adapter.updateView(selectedIndex);

                // While the banner is on, each tap replays the one-loop animation in place of the
                // static image.
                if (isOtherPaySwitchOn()) {

                    staticImage.setVisibility(View.GONE);
                    svgaImage.setVisibility(View.VISIBLE);
                    SvgaLoader.with(BuyGoldDialog.this).getSecondarySvgaFile("recharge_anim.svga").loops(1).into(svgaImage);
                }
            }
        });
    }

    /**
     * Returns false while no client config is loaded. Otherwise it is true only when
     * otherpayswitch.status is 1; for example, 0 gives false.
     */
    private boolean isOtherPaySwitchOn() {
        ClientConfModel configModel = DataBus.getInstance().getConfigManager().getClientConfig();

        if (configModel != null) {
            return 1 == configModel.getData().otherpayswitch.status;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buyGoldBtn) {
            //购买
            purchaseSelected();
            // onResume or a failed pay event dismisses this loading dialog.
            LoadingDialogs.show(this);
        } else if (v.getId() == R.id.buyGoldTipSvgLayout) {
            FirebaseStatistics.onEventPair("fastpay_button_banner", new Pair<>("uid", DataBus.getInstance().getUid()));
            // Opens the fast-pay page with common parameters added, then finishes; if paid is
            // still false, finish may open the first-recharge offer.
            BrowserUtil.open(this, ActionRouter.addCommonParams(UrlConstants.FAST_PAY));
            finish();
        }
    }

    private void purchaseSelected() {
        // Returns early when there is no list, no view model or no items yet, as happens before
        // populateGrid has run.
        if (items == null) return;

        if (viewModel == null) return;

        if (items.size() == 0) return;

        // selectedIndex only ever comes from grid positions or its initial 0, so it falls inside
        // items once the grid exists.
        PayBean bean = items.get(selectedIndex);
        selectedItem = bean;

        HashMap<String, String> params = new HashMap<>(4);
        params.put("payType", bean.getPayType());
        params.put("coinType", String.valueOf(bean.getCoinType()));
        params.put("price", String.valueOf(bean.getPrice()));
        EventTracker.getInstance().reportEvent(this, "coinPaymentDetailPagePriceBtnClick", params);
        trackPayEvent(String.valueOf(bean.getCoinType()), bean.getProductId(),
                String.valueOf(bean.getPrice()), "coinPaymentDetailPagePriceBtnClick");
        // The purchase uses the same channel key chosen at start, "huawei" or "google".
        if (isHuawei) {
            viewModel.buySku(bean.getProductId(), "huawei");
        } else {
            viewModel.buySku(bean.getProductId(), "google");
        }
    }

    private BuyGoldViewModel obtainViewModel() {
        return ViewModelProviders.of(this).get(BuyGoldViewModel.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 4000 is handed to the view model, and paid becomes true whatever the result
        // code, so finish then skips the offer.
        if (requestCode == 4000) {
            if (viewModel == null) return;
            viewModel.onPayActivityResult(requestCode, resultCode, data);
            paid = true;
        }
    }

    @Override
    public void finish() {
        //关闭页面时，未支付则弹出首充礼包充值框
        if (firstRechargeBag != null && firstRechargeBag.getData().getStatus() && !paid) {
            // The offer opens with the goods id taken from the bag, and only when the bag has
            // loaded and its status is true.
            Router.openFirstRecharge(firstRechargeBag.getData().getGoods().getGoods_id(), "1");
        }
        super.finish();
        // Passing 0 for both animations turns off the exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume dismisses any loading dialog opened by the buy button.
        LoadingDialogs.dismiss(this);
    }

    /**
     * 埋点
     */
    private void trackInterfaceClick() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", DataBus.getInstance().getUid());
        params.put("fromSource", fromSource);
        // Logged once per onCreate with the uid and the "fromSource" extra.
        FirebaseStatistics.onEventWithParams("coinPaymentInterfaceClick", params);
    }

    /**
     * Currency is always "usd", and payType follows isHuawei rather than the bean. On success,
     * usdRevenue repeats the price string, so a price of "4.99" also sends usdRevenue "4.99".
     */
    private void trackPayEvent(String coinType, String productId, String price, String action) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", DataBus.getInstance().getUid());
        params.put("fromSource", fromSource);
        params.put("coinType", coinType);
        if (isHuawei) {
            params.put("payType", "huawei");
        } else {
            params.put("payType", "google");
        }
        params.put("productId", productId);
        params.put("currency", "usd");
        params.put("price", price);
        if ("coinPaymentDetailPaySucceed".equals(action)) {
            params.put("usdRevenue", price);
        }

        FirebaseStatistics.onEventWithParams(action, params);
    }
}
