/*
 * Runs the VIP upgrade flow. onCreate works out the currency and payment limits from the build
 * flags and the language. It then shows a plan-picker dialog once ChatConfig holds the product
 * lists, either at once or after SVIPUpgradeViewModel.loadProducts reports through upgradeResult.
 * Picking a plan stores its product id and USD price in fields and opens a second dialog whose
 * channel options rewrite payType; its pay button passes timeType and payType to
 * viewModel.purchase. Payment results arrive either on the "update_vip_balance" event or through
 * onActivityResult with request 1003; both set hasPaid, refresh user info and log success, and
 * hasPaid decides whether closing the picker opens the first-recharge offer.
 */
package com.quadario.chatlive.libcenter.svipupgrade;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.quadario.chatlive.ChatConfig;
import com.quadario.chatlive.biz2.model.balance.FirstRechargeBagModel;
import com.quadario.chatlive.biz2.model.pay.event.PayEvent;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.widget.UpdateVipDialog2;
import com.quadario.chatlive.libcenter.widget.VipUpgradeDialog;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.AppInfoUtil;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libdd.EventTracker;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libuikit.BaseActivity;
import com.quadario.libuikit.LoadingDialogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VIPUpgradeActivity extends BaseActivity {

    /**
     * Product id of the chosen plan, set in onPay and then read by the purchase call and by every
     * tracking call that follows.
     */
    private String timeType = "";
    /**
     * Only a starting value: showPayDialog overwrites it with the first option's channel, and the
     * option listeners change it again when tapped.
     */
    private String payType = "wechat";
    private SVIPUpgradeViewModel viewModel;

    /**
     * Decided in onCreate: forced false when AppInfoUtil.isXiangqin() is true, otherwise taken
     * from DataBus; when true, the pay dialog offers only Google.
     */
    private boolean isGooglePlayOnly = true;
    private boolean isIndia = false;
    private boolean isHuawei = false;

    private FirstRechargeBagModel firstRechargeBag;

    /**
     * Read from the "index" intent extra (default 0) and passed to the plan dialog to preselect a
     * plan.
     */
    private int selectedIndex;

    /**
     * Set in onCreate to true for isXiangqin builds or the "zh" language and forced back to false
     * on Huawei; the RMB price is shown only when this holds and isGooglePlayOnly is false.
     */
    private boolean isRmbPricing; //价格类型，人民币或美元
    private String fromSource = "";
    /**
     * Set by either success path and checked in onCancel, so a user who has paid is not sent on to
     * the first-recharge offer.
     */
    private boolean hasPaid = false;
    /**
     * Display price including its currency sign, e.g. a USD price of 9.99 is stored as "$9.99";
     * kept so that success tracking, which runs after the dialog is gone, can report it.
     */
    private String price;
    /**
     * Always the USD price of the chosen plan, even when RMB is shown; sent only as usdRevenue on
     * success events.
     */
    private double usdPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libcenter_activity_svip_upgrade);

        if (AppInfoUtil.isXiangqin()) {//相亲版
            isGooglePlayOnly = false;
        } else {
            isGooglePlayOnly = DataBus.getInstance().isGooglePayOnly();
        }

        // getStringExtra returns null when the extra is absent, so fromSource may be null here
        // despite its "" initializer.
        fromSource = getIntent().getStringExtra("fromSource");

        viewModel = obtainViewModel(this);
        viewModel.setContext(this);

        // Must run after fromSource is read, since both page events carry it.
        trackPageView();

        selectedIndex = getIntent().getIntExtra("index", 0);

        if (AppInfoUtil.isXiangqin()) {//相亲版
            isRmbPricing = true;
        }else{
            // Any language other than "zh" means USD pricing for non-isXiangqin builds.
            if(DataBus.getInstance().getLocaleManager().getLanguage().getValue().equals("zh")){//zh简体中文
                isRmbPricing = true;
            }else{
                isRmbPricing = false;
            }
        }


        // Runs after the locale check so that a Huawei build ends with USD pricing even under
        // "zh".
        if(AppInfoUtil.isHuawei()){
            isHuawei = true;
            isRmbPricing = false;
        }

        viewModel.initBalanceChecker();

        String phone = DataBus.getInstance().getUserInfo().getValue().phone;
        // String.split takes a regex, so the pipe is escaped; an unescaped "|" would split between
        // every character.
        String[] phoneArray = phone.split("\\|");

        // Cached path: the channel list is requested for the one-off VIP ids followed by the
        // auto-renew ids, and the picker opens at once.
        if (ChatConfig.products != null && ChatConfig.products.size() > 0) {//缓存中有价格信息，直接显示
            List<String> productInfos = new ArrayList<>();
            productInfos.clear();
            productInfos.addAll(ChatConfig.vipProductIds);
            productInfos.addAll(ChatConfig.autoRenewProductIds);
            viewModel.loadPayChannels(productInfos);
            showUpgradeDialog(selectedIndex);
        } else {
            SVIPUpgradeViewModel.loadProducts();

            //监听配置接口的返回;有价格返回后，显示升级页面
            SVIPUpgradeViewModel.upgradeResult.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean onChanged) {
                    boolean isShow = onChanged;
                    if (isShow) {
                        List<String> productInfos = new ArrayList<>();
                        productInfos.clear();
                        productInfos.addAll(ChatConfig.vipProductIds);
                        productInfos.addAll(ChatConfig.autoRenewProductIds);
                        viewModel.loadPayChannels(productInfos);

                        showUpgradeDialog(selectedIndex);
                    } else {
                        ToastUtil.show(VIPUpgradeActivity.this, getResources().getString(R.string.master_room_loading_text));
                        finish();
                    }
                }
            });
        }

        //接收从支付回调返回的数据
        observePayEvent();

        // The bag arrives asynchronously; until it does, firstRechargeBag stays null and
        // cancelling skips the first-recharge redirect.
        viewModel.loadFirstRechargeBag();
        viewModel.firstRechargeBag.observe(this, new Observer<FirstRechargeBagModel>() {
            @Override
            public void onChanged(@Nullable FirstRechargeBagModel firstRechargeBagModel) {
                firstRechargeBag = firstRechargeBagModel;
            }
        });
    }

    private void showUpgradeDialog(int selectedIndex){
        UpdateVipDialog2.Builder typeDialog = new UpdateVipDialog2.Builder(VIPUpgradeActivity.this);
        typeDialog.setCancelable(false);
        typeDialog.setBackKeyEnabled(true);
        typeDialog.setDialogListener(new UpdateVipDialog2.Builder.OnVipDialogListener() {
            @Override
            public void onPay(DialogInterface dialog, int position) {
                // Plan positions map to vipProductIds in reverse: position 1 uses index 2, 2 uses
                // index 1, 3 uses index 0, and 4 uses the first auto-renew product; any other
                // position does nothing.
                if(position == 1){
                    timeType = ChatConfig.vipProductIds.get(2);
                    usdPrice = ChatConfig.vipUsdPrices.get(2);
                    if(isRmbPricing && !isGooglePlayOnly){
                        showPayDialog(getResources().getString(R.string.vip_privilege_bottom_title1),"￥" + String.valueOf(ChatConfig.vipRmbPrices.get(2)),true,false);
                    }else{
                        showPayDialog(getResources().getString(R.string.vip_privilege_bottom_title1),"$" + String.valueOf(ChatConfig.vipUsdPrices.get(2)),false,false);
                    }
                    trackGuideClick();

                }else if(position == 2){
                    timeType = ChatConfig.vipProductIds.get(1);
                    usdPrice = ChatConfig.vipUsdPrices.get(1);
                    if(isRmbPricing && !isGooglePlayOnly){
                        showPayDialog(getResources().getString(R.string.vip_privilege_bottom_title1),"￥" + String.valueOf(ChatConfig.vipRmbPrices.get(1)),true,false);
                    }else{
                        showPayDialog(getResources().getString(R.string.vip_privilege_bottom_title1),"$" + String.valueOf(ChatConfig.vipUsdPrices.get(1)),false,false);
                    }
                    trackGuideClick();
                }else if(position == 3){
                    timeType = ChatConfig.vipProductIds.get(0);
                    usdPrice = ChatConfig.vipUsdPrices.get(0);
                    if(isRmbPricing && !isGooglePlayOnly){
                        showPayDialog(getResources().getString(R.string.vip_privilege_bottom_title1),"￥" + String.valueOf(ChatConfig.vipRmbPrices.get(0)),true,false);
                    }else{
                        showPayDialog(getResources().getString(R.string.vip_privilege_bottom_title1),"$" + String.valueOf(ChatConfig.vipUsdPrices.get(0)),false,false);
                    }
                    trackGuideClick();
                }else if(position == 4){//连续包月
                    timeType = ChatConfig.autoRenewProductIds.get(0);
                    usdPrice = ChatConfig.autoRenewUsdPrices.get(0);
                    if(isRmbPricing && !isGooglePlayOnly){
                        showPayDialog(getResources().getString(R.string.vip_privilege_bottom_title1),"￥" + String.valueOf(ChatConfig.autoRenewRmbPrices.get(0)),true,true);
                    }else{
                        showPayDialog(getResources().getString(R.string.vip_privilege_bottom_title1),"$" + String.valueOf(ChatConfig.autoRenewUsdPrices.get(0)),false,true);
                    }
                    trackGuideClick();
                }
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                //退出会员升级页面/回退统计首冲礼包
                if(firstRechargeBag != null && firstRechargeBag.getData().getStatus() && !hasPaid) {
                    Router.openFirstRecharge(firstRechargeBag.getData().getGoods().getGoods_id(), "2");
                }
                dialog.dismiss();
                finish();
            }
        });
        // Not cancelable, but back is enabled, so the user can leave only through the dialog's own
        // controls or the back key.
        typeDialog.createDialog(selectedIndex,isRmbPricing).show();
    }

    /**
     * Logs the plan-button click with vipType "1"; callers set timeType first so the event carries
     * the new plan.
     */
    private void trackGuideClick() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", DataBus.getInstance().getUid());
        params.put("vipType", "1");
        params.put("timeType", timeType);
        params.put("fromSource", fromSource);
        FirebaseStatistics.onEventWithParams("vippaymentGuidePayBtnClick", params);
    }

    /**
     * Sets up to three channel slots and a default payType. For example, RMB pricing without
     * Google-only or auto-renew gives WeChat, Alipay and Google with "wechat" preselected;
     * non-India USD gives PayPal, Google and VTC with "paypal"; Google-only or auto-renew gives
     * just Google.
     */
    private void showPayDialog(String title,String price,boolean isRmb,boolean isAutoRenew){//提示用户app中的币种类型
        this.price = price;
        VipUpgradeDialog.Builder upgradeDialog = new VipUpgradeDialog.Builder(VIPUpgradeActivity.this);
        upgradeDialog.setTitle(title);
        upgradeDialog.setPrice(price);
        upgradeDialog.setCancelable(true);

        // Slots left at 0 and "" are never passed to the dialog, except slot 1, which is always
        // set.
        int logo1 = 0,logo2 = 0,logo3 = 0;
        String text1 = "",text2 = "",text3 = "";
        if(isHuawei){
            logo1 = R.drawable.upgrade_bottom_huawei;
            text1 = "Huawei Pay";
            payType = "huawei";
        }else{
            if(isRmb && !isGooglePlayOnly && !isAutoRenew){//国内
                logo1 = R.drawable.upgrade_bottom_wechat;
                logo2 = R.drawable.upgrade_bottom_ali;
                logo3 = R.drawable.upgrade_bottom_google;
                text1 = "微信";
                text2 = "支付宝";
                text3 = "Google";
                payType = "wechat";
            }else{//国外
                if(isGooglePlayOnly || isAutoRenew) {//连续包月的只能折Google支付
                    logo1 = R.drawable.upgrade_bottom_google;
                    text1 = "Google";
                    payType = "google";
                }else{
                    if(isIndia){
                        logo1 = R.drawable.vip_ic_paytm;
                        text1 = "Indian Wallets";
                        logo2 = R.drawable.upgrade_bottom_paypal;
                        text2 = "PayPal";
                        logo3 = R.drawable.upgrade_bottom_google;
                        text3 = "Google";
                        payType = "dokypay";
                    }else{//paypal,google,VTC
                        logo1 = R.drawable.upgrade_bottom_paypal;
                        text1 = "PayPal";
                        logo2 = R.drawable.upgrade_bottom_google;
                        text2 = "Google";
                        logo3 = R.drawable.vip_vtc_charge;
                        text3 = "VTC";
                        payType = "paypal";
                    }
                }
            }
        }

        // Tapping option 1 resets payType after another option changed it; the branch order here
        // is separate from the one above.
        upgradeDialog.setOption1(logo1,text1, R.drawable.upgrade_bottom_selected,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(isHuawei){
                    payType = "huawei";
                }else {
                    if (isRmb && !isGooglePlayOnly && !isAutoRenew) {
                        payType = "wechat";
                    } else if (isGooglePlayOnly) {
                        payType = "google";
                    } else {
                        if (isIndia) {
                            payType = "dokypay";//默认印度钱包
                        } else {
                            payType = "paypal";
                        }
                    }
                }
            }
        });

        // A Huawei build shows only option 1.
        if(!isHuawei) {
            if (isGooglePlayOnly || isAutoRenew) {
            } else {
                // Option 2 exists only on the multi-channel paths: Alipay for RMB, otherwise
                // PayPal under isIndia or Google.
                upgradeDialog.setOption2(logo2, text2, R.drawable.upgrade_bottom_select_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isRmb) {
                            payType = "ali";
                        } else {
                            if (isIndia) {
                                payType = "paypal";
                            } else {
                                payType = "google";
                            }
                        }
                    }
                });
            }

            // Option 3 on the USD multi-channel path: Google under isIndia, VTC otherwise. It is
            // mutually exclusive with the RMB block below, so at most one setOption3 runs.
            if (isRmb || isGooglePlayOnly || isAutoRenew) {

            } else {//paypal,google,VTC
                upgradeDialog.setOption3(logo3, text3, R.drawable.upgrade_bottom_select_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isIndia) {//dokypay
                            payType = "google";
                        } else {
                            payType = "vtc";
                        }
                    }
                });
            }

            // RMB path: option 3 is Google.
            if (isRmb && !isGooglePlayOnly && !isAutoRenew) {//google
                upgradeDialog.setOption3(logo3, text3, R.drawable.upgrade_bottom_select_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        payType = "google";
                    }
                });
            }
        }

        upgradeDialog.setDeleteListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The pay button logs through two trackers, then starts the purchase and shows a loading
        // dialog. That dialog is hidden in onResume or when a failed PayEvent arrives.
        upgradeDialog.setPayListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                HashMap<String,String> payMap = new HashMap<>(4);
                payMap.put("vipType","vip");
                payMap.put("price",price);
                payMap.put("timeType",timeType);
                payMap.put("payType",payType);
                EventTracker.getInstance().reportEvent(VIPUpgradeActivity.this,"paymentDetailPayBtnClick",payMap);

                // timeType is passed as both the plan type and the productId.
                trackPayEvent(timeType,payType,timeType,price,"vippaymentDetailPayBtnClick");

                viewModel.purchase(timeType, payType,isAutoRenew);
                LoadingDialogs.show(VIPUpgradeActivity.this);
                dialog.dismiss();
            }
        });

        upgradeDialog.create().show();
    }

    /**
     * Returning from an external payment screen resumes this activity, which removes any loading
     * dialog left from the pay button.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LoadingDialogs.dismiss(VIPUpgradeActivity.this);
    }

    private SVIPUpgradeViewModel obtainViewModel(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(SVIPUpgradeViewModel.class);
    }

    private void observePayEvent(){
        // Payment results come back on this event key. Success marks the upgrade paid, refreshes
        // the user and logs with the channel from the event; failure only hides the loading
        // dialog.
        EventBus.getInstance().with("update_vip_balance", PayEvent.class).observe(this, new Observer<PayEvent>() {
            @Override
            public void onChanged(@Nullable PayEvent payEvent) {
                if (payEvent.payStatus) {
                    hasPaid = true;
                    viewModel.refreshUserInfo();

                    trackPayEvent(timeType,payEvent.payType,timeType,price,"vippaymentDetailPaySucceed");
                } else {
                    LoadingDialogs.dismiss(VIPUpgradeActivity.this);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 1003 marks the upgrade paid, whatever resultCode holds.
        if (requestCode == 1003) {
            hasPaid = true;
            viewModel.refreshUserInfo();
            // This local reads payType from the intent that started this activity, not from data,
            // and it hides the payType field.
            String payType = getIntent().getStringExtra("payType");
            trackPayEvent(timeType,payType,timeType,price,"vippaymentDetailPaySucceed");
        }
    }

    /**
     * Builds the shared payment-event parameters. Currency is "rmb" whenever isRmbPricing holds,
     * otherwise "inr" under isIndia, otherwise "usd".
     */
    private void trackPayEvent(String timeType, String payType, String productId,String price,String action) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", DataBus.getInstance().getUid());
        params.put("fromSource", fromSource);
        params.put("vipType", "1");
        params.put("timeType",timeType);
        params.put("payType", payType);
        params.put("productId",productId);
        if(isRmbPricing){
            params.put("currency", "rmb");
        }else{
            if(isIndia){
                params.put("currency", "inr");
            }else{
                params.put("currency", "usd");
            }
        }
        params.put("price",price);

        // Only success events carry usdRevenue, taken from the stored USD price.
        if("vippaymentDetailPaySucceed".equals(action)){
            params.put("usdRevenue", String.valueOf(usdPrice));
        }

        FirebaseStatistics.onEventWithParams(action, params);
    }

    private void trackPageView() {
        // Source "22" also emits a member-card click before the page-view event.
        if("22".equals(fromSource)){
            HashMap<String, String> params = new HashMap<>();
            params.put("uid", DataBus.getInstance().getUid());
            params.put("fromSource", "22");
            FirebaseStatistics.onEventWithParams("vipMemberCardClick", params);
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", DataBus.getInstance().getUid());
        params.put("fromSource", fromSource);
        params.put("vipType", "1");
        FirebaseStatistics.onEventWithParams("vipPaymentDetailPage", params);
    }

}
