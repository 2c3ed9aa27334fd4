/*
 * Runs the SVIP purchase screen. onCreate works out the currency and pay-channel flags and makes
 * sure product data is in ChatConfig, loading it through the view model when empty. It then opens
 * a plan dialog whose choice picks a SKU and price and opens a second dialog for the payment
 * method. The pay button hands the SKU and chosen pay type to the view model. Success arrives
 * through the "update_vip_balance" bus event or onActivityResult, and both set hasPaid and refresh
 * user info. The fields timeType, usdPrice and priceText are shared by these callbacks and the
 * analytics helpers.
 */
package com.quadario.chatlive.libcenter.svipupgrade;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.quadario.chatlive.ChatConfig;
import com.quadario.chatlive.biz2.model.balance.FirstRechargeBagModel;
import com.quadario.chatlive.biz2.model.pay.event.PayEvent;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.widget.UpdateVipDialog;
import com.quadario.chatlive.libcenter.widget.VipUpgradeDialog;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.chatlive.util.AppInfoUtil;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.libdd.EventTracker;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libuikit.BaseActivity;
import com.quadario.libuikit.LoadingDialogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SVIPUpgradeActivity extends BaseActivity {

    private SVIPUpgradeViewModel viewModel;

    /**
     * 购买sku ID
     */
    private String timeType = "";

    /**
     * Current payment channel key. showPayDialog resets it to the first option's channel, each
     * option's click handler overwrites it, and the pay button sends whatever it holds last.
     */
    private String payType = "wechat";
    /**
     * When true only Google Play is offered. onCreate forces it false for the isXiangqin build and
     * otherwise reads it from DataBus.
     */
    private boolean useGooglePay = true;
    /**
     * Chooses yuan prices and the "rmb" analytics currency. It is set from the build or the locale
     * language, then cleared for Huawei builds.
     */
    private boolean useRmb;
    /**
     * Selects the Indian wallet channel layout and the "inr" currency; it starts false and
     * onCreate does not change it.
     */
    private boolean isIndian = false;
    private boolean isHuawei = false;
    /**
     * Origin tag copied into every analytics event; it is null when the launching intent has no
     * "fromSource" extra.
     */
    private String fromSource = "";
    //弹窗中默认选择
    private int selectedIndex = 0;
    /**
     * Latest first-recharge bag result; while it is still null, dismissing the plan dialog opens
     * no offer.
     */
    private FirstRechargeBagModel firstRechargeBag;
    /**
     * Display price string of the last opened pay dialog, reused when logging a successful
     * payment.
     */
    private String priceText = "";
    private Double usdPrice;        // 用于支付成功打点
    /**
     * Set on any reported payment success; it stops the first-recharge offer from opening when the
     * plan dialog is cancelled.
     */
    private boolean hasPaid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libcenter_activity_svip_upgrade);

        if (AppInfoUtil.isXiangqin()) {
            useGooglePay = false;
        } else {
            useGooglePay = DataBus.getInstance().isGooglePayOnly();
        }

        fromSource = getIntent().getStringExtra("fromSource");
        // Sent after fromSource is read so the page-view event carries the origin.
        trackDetailPage();

        viewModel = obtainViewModel(this);
        // The context must be set before initBalanceChecker and loadPayChannels, because both pass
        // it on to their helpers.
        viewModel.setContext(this);

        // Preselected plan index for the dialog, 0 when the extra is missing.
        selectedIndex = getIntent().getIntExtra("index", 0);

        if (AppInfoUtil.isXiangqin()) {
            useRmb = true;
        } else {
            String lan = DataBus.getInstance().getLocaleManager().getLanguage().getValue();
            // Only the exact code "zh" switches to yuan pricing; for example "zh-TW" or "en" both
            // give dollars.
            if (lan.equals("zh")) {
                useRmb = true;
            } else {
                useRmb = false;
            }
        }

        // Checked last so a Huawei build shows dollar prices, overriding both branches above.
        if (AppInfoUtil.isHuawei()) {
            isHuawei = true;
            useRmb = false;
        }
        viewModel.initBalanceChecker();

        String phone = DataBus.getInstance().getUserInfo().getValue().phone;
        String[] phoneInfo = phone.split("\\|");
        // With product lists already cached in ChatConfig the dialog opens at once; otherwise they
        // are fetched first and the dialog waits for upgradeResult.
        if (ChatConfig.payProducts != null && ChatConfig.payProducts.size() > 0) {
            List<String> skus = new ArrayList<>();
            skus.clear();
            // In-app SKUs come first, then subscription SKUs, and this combined list initializes
            // the payment manager.
            skus.addAll(ChatConfig.inAppSkuIds);
            skus.addAll(ChatConfig.subSkuIds);
            viewModel.loadPayChannels(skus);
            showUpgradeDialog(selectedIndex);

        } else {
            SVIPUpgradeViewModel.loadProducts();
            // upgradeResult is a static LiveData, so a value left by an earlier load is delivered
            // to this observer as soon as it attaches.
            SVIPUpgradeViewModel.upgradeResult.observe(this, new Observer() {
                @Override
                public void onChanged(Object o) {
                    onUpgradeResult((Boolean) o);
                }

                public void onUpgradeResult(Boolean data) {

                    if (data) {
                        List<String> skus = new ArrayList<>();
                        skus.clear();
                        skus.addAll(ChatConfig.inAppSkuIds);
                        skus.addAll(ChatConfig.subSkuIds);
                        viewModel.loadPayChannels(skus);
                        showUpgradeDialog(selectedIndex);
                    } else {
                        // On load failure the user sees the loading-text toast and the screen
                        // closes, since no prices are available to show.
                        ToastUtil.show(SVIPUpgradeActivity.this, getResources().getString(R.string.master_room_loading_text));
                        //商品信息加载失败，finish当前页面
                        finish();
                    }
                }
            });
        }
        // Registered in onCreate, before the pay button can be pressed, so the result event of a
        // purchase started here reaches this screen.
        observePaySuccess();

        // 初始化首充礼包
        viewModel.loadFirstRechargeBag();
        // The bag is only stored here and is read later, when the plan dialog is cancelled.
        viewModel.firstRechargeBag.observe(this, new Observer<FirstRechargeBagModel>() {
            @Override
            public void onChanged(FirstRechargeBagModel o) {
                onFirstRechargeBag(o);
            }

            public void onFirstRechargeBag(FirstRechargeBagModel data) {
                firstRechargeBag = data;

            }
        });
    }

    //region 初始化弹窗
    private void showUpgradeDialog(int index) {
        UpdateVipDialog.Builder builder = new UpdateVipDialog.Builder(this);
        builder.setCancelable(false);
        builder.setBackKeyAllowed(true);
        builder.setListener(new UpdateVipDialog.Builder.OnVipDialogListener() {
            @Override
            public void onPay(DialogInterface dialog, int type) {
                // Dialog types map to reversed in-app indexes: type 1 buys inAppSkuIds[2], type 2
                // index 1, type 3 index 0, and type 4 the first subscription SKU. For example,
                // type 2 with useRmb true and useGooglePay false shows "￥" plus inAppRmbPrices[1].
                // Each case sets timeType and usdPrice before the pay dialog and logging use them.
                switch (type) {
                    case 0:
                        break;
                    case 1:
                        timeType = ChatConfig.inAppSkuIds.get(2);
                        usdPrice = ChatConfig.inAppUsdPrices.get(2);
                        // Yuan prices need both flags; Google-only mode shows dollars even for
                        // Chinese-language users.
                        if (useRmb && !useGooglePay) {
                            showPayDialog(getResources().getString(R.string.vip_privilege_bottom_title2), "￥" + ChatConfig.inAppRmbPrices.get(2),
                                    true, false);

                        } else {
                            showPayDialog(getResources().getString(R.string.vip_privilege_bottom_title2), "$" + ChatConfig.inAppUsdPrices.get(2),
                                    false, false);
                        }
                        trackPayButtonClick();
                        break;
                    case 2:
                        timeType = ChatConfig.inAppSkuIds.get(1);
                        usdPrice = ChatConfig.inAppUsdPrices.get(1);
                        if (useRmb && !useGooglePay) {
                            showPayDialog(getResources().getString(R.string.vip_privilege_bottom_title2), "￥" + ChatConfig.inAppRmbPrices.get(1),
                                    true, false);

                        } else {
                            showPayDialog(getResources().getString(R.string.vip_privilege_bottom_title2), "$" + ChatConfig.inAppUsdPrices.get(1),
                                    false, false);
                        }
                        trackPayButtonClick();
                        break;

                    case 3:
                        timeType = ChatConfig.inAppSkuIds.get(0);
                        usdPrice = ChatConfig.inAppUsdPrices.get(0);
                        if (useRmb && !useGooglePay) {
                            showPayDialog(getResources().getString(R.string.vip_privilege_bottom_title2), "￥" + ChatConfig.inAppRmbPrices.get(0),
                                    true, false);
                        } else {
                            showPayDialog(getResources().getString(R.string.vip_privilege_bottom_title2), "$" + ChatConfig.inAppUsdPrices.get(0),
                                    false, false);
                        }
                        trackPayButtonClick();
                        break;

                    case 4:
                        timeType = ChatConfig.subSkuIds.get(0);
                        usdPrice = ChatConfig.subUsdPrices.get(0);
                        if (useRmb && !useGooglePay) {
                            // Subscriptions pass isSubscription true, which in showPayDialog
                            // narrows the choice to Google unless the build is Huawei.
                            showPayDialog(getResources().getString(R.string.vip_privilege_bottom_title2), "￥" + ChatConfig.subRmbPrices.get(0),
                                    true, true);
                        } else {
                            showPayDialog(getResources().getString(R.string.vip_privilege_bottom_title2), "$" + ChatConfig.subUsdPrices.get(0),
                                    false, true);
                        }
                        trackPayButtonClick();
                        break;

                }
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                // 未支付时打开首充礼包
                if (firstRechargeBag != null && firstRechargeBag.getData().getStatus() && !hasPaid) {
                    Router.openFirstRecharge(firstRechargeBag.getData().getGoods().getGoods_id(), "2");
                }
                dialog.dismiss();
                // Closing the plan dialog ends the activity, so a new plan cannot be picked
                // without launching the screen again.
                finish();
            }
        });
        UpdateVipDialog fgAlert = builder.build(index, useRmb);
        fgAlert.show();
    }
    //endregion

    private void trackPayButtonClick() {
        // Logs the plan tap with SVIP type "2" and the SKU just stored in timeType, which is why
        // each case calls it after setting timeType.
        HashMap<String, String> map = new HashMap<>();
        map.put("uid",DataBus.getInstance().getUid());
        map.put("vipType", "2");
        map.put("timeType", timeType);
        map.put("fromSource", fromSource);
        FirebaseStatistics.onEventWithParams("vippaymentGuidePayBtnClick", map);
    }

    //region 支付弹窗
    private void showPayDialog(String title, String amount, boolean needRmb, boolean isSubscription) {
        // Stored so the success event reports the same price string shown here, such as "$" plus
        // the USD price.
        priceText = amount;
        VipUpgradeDialog.Builder vipBuilder = new VipUpgradeDialog.Builder(this);
        vipBuilder.setTitle(title);
        vipBuilder.setPrice(amount);
        vipBuilder.setCancelable(true);

        int option1Drawable;
        String option1Text;
        int option2Drawable;
        String option2Text;
        int option3Drawable;
        String option3Text;
        // The first matching branch sets the default payType to match option 1. Huawei comes
        // first, then yuan with domestic channels, then the non-Google, non-subscription layouts.
        // The last branch is Google alone, which also covers every subscription outside Huawei.
        if (isHuawei) {
            payType = "huawei";
            option1Drawable = R.drawable.upgrade_bottom_huawei;
            option1Text = "Huawei Pay";
            // A zero drawable and empty text mark an unused slot; the checks below never pass
            // these slots to the builder.
            option2Drawable = 0;
            option2Text = "";
            option3Drawable = 0;
            option3Text = "";

        } else if (needRmb && !useGooglePay && !isSubscription) {
            // 在中国并且支付人民币
            payType = "wechat";
            option1Drawable = R.drawable.upgrade_bottom_wechat;
            option1Text = "微信";
            option2Drawable = R.drawable.upgrade_bottom_ali;
            option2Text = "支付宝";
            option3Drawable = R.drawable.upgrade_bottom_google;
            option3Text = "Google";

        } else if (!useGooglePay && !isSubscription) {
            if (isIndian) {
                // 印度人使用印度支付
                payType = "dokypay";
                option1Drawable = R.drawable.vip_ic_paytm;
                option1Text = "Indian Wallets";
                option2Drawable = R.drawable.upgrade_bottom_paypal;
                option2Text = "PayPal";
                option3Drawable = R.drawable.upgrade_bottom_google;
                option3Text = "Google";
            } else {
                // 其他国家使用美元
                payType = "paypal";
                option1Drawable = R.drawable.upgrade_bottom_paypal;
                option1Text = "PayPal";
                option2Drawable = R.drawable.upgrade_bottom_google;
                option2Text = "Google";
                option3Drawable = R.drawable.vip_vtc_charge;
                option3Text = "VTC";
            }

        } else {
            // 只使用Google支付或者订阅
            payType = "google";
            option1Drawable = R.drawable.upgrade_bottom_google;
            option1Text = "Google";
            option2Drawable = 0;
            option2Text = "";
            option3Drawable = 0;
            option3Text = "";
        }

        vipBuilder.setOption1(option1Drawable, option1Text, R.drawable.upgrade_bottom_selected, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Re-derives the option-1 channel on tap so switching back from option 2 or 3
                // restores it. The order mirrors the branches above, except that useGooglePay is
                // tested before the Indian case.
                if (isHuawei) {
                    payType = "huawei";
                } else if (needRmb && !useGooglePay && !isSubscription) {
                    // 在中国并且支付人民币
                    payType = "wechat";

                } else if (useGooglePay) {
                    payType = "google";

                } else if (isIndian) {
                    // 印度人使用印度支付
                    payType = "dokypay";

                } else {
                    // 其他国家使用美元
                    payType = "paypal";
                }
            }
        });

        // Options 2 and 3 exist only outside Huawei builds and only for payments that are neither
        // subscriptions nor Google-only.
        if (!isHuawei) {
            if (!useGooglePay && !isSubscription) {
                vipBuilder.setOption2(option2Drawable, option2Text, R.drawable.upgrade_bottom_select_no, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Option 2 is Alipay for yuan, PayPal for the Indian layout and Google for
                        // the plain dollar layout, matching option2Text set above.
                        if (needRmb) {
                            // 如果你在中国并且支付人民币
                            payType = "ali";
                        } else if (isIndian) {
                            payType = "paypal";
                        } else {
                            payType = "google";
                        }
                    }
                });
            }
            // needRmb decides which option-3 handler is attached, so at most one of these two
            // blocks runs for a given call.
            if (!needRmb && !useGooglePay && !isSubscription) {
                // 不在中国但是使用美元
                vipBuilder.setOption3(option3Drawable, option3Text, R.drawable.upgrade_bottom_select_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isIndian) {
                            // 印度人使用google play
                            payType = "google";
                        } else {
                            payType = "vtc";
                        }
                    }
                });
            }
            if (needRmb && !useGooglePay && !isSubscription) {
                // 在中国
                vipBuilder.setOption3(option3Drawable, option3Text, R.drawable.upgrade_bottom_select_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        payType = "google";
                    }
                });
            }
        }

        vipBuilder.setDeleteListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        vipBuilder.setPayListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // A capacity of 4 fits the four entries put below.
                HashMap<String, String> itemValueMap = new HashMap<String, String>(4);
                itemValueMap.put("vipType", "svip");
                itemValueMap.put("price", amount);
                itemValueMap.put("timeType", timeType);
                itemValueMap.put("payType", payType);
                //点击支付
                trackPayEvent(timeType,payType,timeType,amount,"vippaymentDetailPayBtnClick");
                EventTracker.getInstance().reportEvent(SVIPUpgradeActivity.this, "paymentDetailPayBtnClick", itemValueMap);

                // Uses the latest timeType and payType. The loading spinner shown next is hidden
                // in onResume or by a failed pay event.
                viewModel.purchase(timeType, payType, isSubscription);
                LoadingDialogs.show(SVIPUpgradeActivity.this);
                dialog.dismiss();

            }
        });

        vipBuilder.create().show();
    }
    //endregion

    @Override
    protected void onResume() {
        super.onResume();

        // Hides any spinner left from the purchase flow when the screen comes back to the
        // foreground, for example after an external payment page returns.
        LoadingDialogs.dismiss(this);
    }

    private SVIPUpgradeViewModel obtainViewModel(FragmentActivity activity) {
        // The view model is scoped to the activity, so it and its LiveData survive configuration
        // changes.
        return ViewModelProviders.of(activity).get(SVIPUpgradeViewModel.class);
    }

    private void observePaySuccess() {
        //订阅购买VIP结果事件
        EventBus.getInstance().with("update_vip_balance", PayEvent.class)
                .observe(this, new Observer<PayEvent>() {
                    @Override
                    public void onChanged(PayEvent payEvent) {
                        onPayEvent(payEvent);
                    }

                    public void onPayEvent(PayEvent payEvent) {

                        // 购买成功
                        if (payEvent.payStatus) {
                            // Recording the payment stops the first-recharge bag from being
                            // offered when the plan dialog is cancelled.
                            hasPaid = true;
                            // 刷新用户信息
                            viewModel.refreshUserInfo();

                            // Logs success with the pay type reported by the event, not the one
                            // chosen locally.
                            trackPayEvent(timeType,payEvent.payType,timeType,priceText,"vippaymentDetailPaySucceed");
                        } else {
                            // On failure only the spinner is hidden and nothing is logged.
                            LoadingDialogs.dismiss(SVIPUpgradeActivity.this);
                        }
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result for request code 1003 is counted as a completed payment, whatever resultCode
        // is.
        if (requestCode == 1003) {
            hasPaid = true;
            viewModel.refreshUserInfo();

            // This local payType shadows the field and is read from the launching intent's
            // "payType" extra.
            String payType = getIntent().getStringExtra("payType");
            trackPayEvent(timeType,payType,timeType,priceText,"vippaymentDetailPaySucceed");
        }
    }

    /**
     * Builds the shared pay-event map; callers pass timeType both as vipType, logged under
     * "timeType", and as productId. Currency follows useRmb first, then isIndian, else "usd". Only
     * the success event adds usdRevenue, and if no plan was picked usdPrice is null, so
     * String.valueOf logs "null".
     */
    private void trackPayEvent(String vipType,String payType,String productId,String price,String eventType){

        HashMap<String, String> itemValueMap = new HashMap<String, String>();
        itemValueMap.put("uid", DataBus.getInstance().getUid());
        itemValueMap.put("fromSource", fromSource);
        itemValueMap.put("vipType", "2");
        itemValueMap.put("timeType", vipType);
        itemValueMap.put("payType", payType);
        itemValueMap.put("productId", productId);

        if (useRmb){
            itemValueMap.put("currency", "rmb");
        } else if (isIndian) {
            itemValueMap.put("currency", "inr");
        }else {
            itemValueMap.put("currency", "usd");
        }
        itemValueMap.put("price", price);
        if ("vippaymentDetailPaySucceed".equals(eventType)) {
            itemValueMap.put("usdRevenue", String.valueOf(usdPrice));
        }
        FirebaseStatistics.onEventWithParams(eventType, itemValueMap);
    }

    /**
     * Page-view event sent from onCreate with uid, source and SVIP type "2".
     */
    private void trackDetailPage(){
        HashMap<String, String> itemValueMap = new HashMap<String, String>();
        itemValueMap.put("uid", DataBus.getInstance().getUid());
        itemValueMap.put("fromSource", fromSource);
        itemValueMap.put("vipType", "2");
        FirebaseStatistics.onEventWithParams("vipPaymentDetailPage", itemValueMap);
    }
}
