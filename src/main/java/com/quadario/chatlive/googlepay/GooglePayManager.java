/*
 * Runs a Google Play purchase from SKU lookup to server verification. init must run first, since
 * it builds the BillingHelper, gives it the inner PurchaseListener and stores the user id and SKU
 * list. startPurchase or startPurchaseWithMode then queries SKU details and launches the billing
 * flow for the matching product. The listener then consumes or acknowledges each purchase, saves
 * its JSON to a per-user order file, and calls requestServerOrder and verifyOrder, which delete
 * the file once the server reports success. productId, isSubscription and userId are fields read
 * by these asynchronous callbacks, so a new purchase started mid-flow changes what earlier
 * callbacks see.
 */
package com.quadario.chatlive.googlepay;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.quadario.chatlive.biz2.model.pay.PayGetGoogleOrderModel;
import com.quadario.chatlive.biz2.model.pay.VerifyGoogleOrderModel;
import com.quadario.chatlive.biz2.model.pay.event.PayEvent;
import com.quadario.chatlive.biz2.pay.PayApi;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.chatlive.databus.storage.StorageDirs;
import com.quadario.chatlive.googlepay.billing.BillingHelper;
import com.quadario.chatlive.googlepay.billing.PayChannel;
import com.quadario.chatlive.libpay.R;
import com.quadario.chatlive.log.AppLogger;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.order.PayOrderInfo;
import com.quadario.chatlive.util.GsonUtils;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libdd.StatisticsReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;
import com.quadario.chatlive.util.FileUtils;

/**
 * Serves as its own PayChannel: init sets payChannel to this, so every billing call goes through
 * getBillingHelper below.
 */
public class GooglePayManager implements PayChannel {
    String TAG = "MyGooglePay";
    private Context context;
    private BillingHelper billingHelper;
    private List<String> skuIds;
    List<SkuDetails> inAppSkuDetails;
    List<SkuDetails> subSkuDetails;
    private PayChannel payChannel;
    private String userId = "";
    private String productId;
    private int retryCount = 0;

    private static GooglePayManager instance;

    /**
     * Chooses the SKU query type, whether purchases are acknowledged or consumed, and, through
     * purchaseType, the type sent for verification.
     */
    private boolean isSubscription = false;
    private String purchaseType = "inapp";

    /**
     * Order id of the last subscription handled, so a repeated callback for the same order is
     * skipped.
     */
    private String lastSubToken = "";

    public GooglePayManager() {
    }

    /**
     * The second null check inside the lock means two threads that both saw null still end up with
     * one instance.
     */
    public static GooglePayManager getInstance() {
        if (instance == null) {
            synchronized (GooglePayManager.class) {
                if (instance == null) {
                    instance = new GooglePayManager();
                }
            }
        }
        return instance;
    }

    public List<SkuDetails> getInAppSkuDetails() {
        return inAppSkuDetails;
    }


    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException
     * here. Each call replaces the SKU lists and the BillingHelper.
     */
    public void init(Context context, List<String> skuIds, String userId) {
        this.context = context;
        this.skuIds = skuIds;
        this.userId = userId;
        inAppSkuDetails = new ArrayList<>();
        subSkuDetails = new ArrayList<>();
        this.payChannel = this;
        this.billingHelper = new BillingHelper((Activity) this.context, new PurchaseListener());
    }

    @Override
    public BillingHelper getBillingHelper() {
        return billingHelper;
    }



    /**
     * 开始购买
     */
    public void startPurchase(String productId) {
        // isSubscription keeps whatever the last startPurchaseWithMode call set, and
        // onPurchasesUpdated uses that flag to choose between acknowledge and consume.
        this.productId = productId;
        AppLogger.log(TAG, "开始购买: " + this.productId, new Object[0]);
        queryInAppSkus();
    }

    public void startPurchaseWithMode(String productId, boolean isSubscription) {
        AppLogger.log(TAG, "开始购买: " + this.productId, new Object[0]);
        this.productId = productId;
        this.isSubscription = isSubscription;
        if (isSubscription) {
            querySubSkus();
        } else {
            queryInAppSkus();
        }
    }


    //查询消耗商品
    private void queryInAppSkus() {
        // The result arrives in a callback, where response code 0 means success. Only a SKU whose
        // id equals productId is launched. If none matches, no flow starts and no event is posted.
        payChannel.getBillingHelper().querySkuDetails("inapp", skuIds,
            new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    AppLogger.log(TAG, "ResponseCode:" + billingResult.getResponseCode(), new Object[0]);
                    if (billingResult.getResponseCode() != 0) {
                        AppLogger.log(TAG, "Unsuccessful query for type: INAPP", new Object[0]);
                        // A PayEvent with false is posted on every outcome, including right after
                        // a launch. Only verifyOrder posts true.
                        EventBus.getInstance().with("update_vip_balance", PayEvent.class).setValue(new PayEvent("google", false));
                    } else if (skuDetailsList != null && skuDetailsList.size() > 0) {
                        AppLogger.log(TAG, "查询到" + skuDetailsList.size() + "个INAPP商品",
                            new Object[0]);
                        for (SkuDetails skuDetails : skuDetailsList) {
                            if (skuDetails.getSku().equals(productId)) {
                                AppLogger.log(TAG, "1:开始购买: " + productId, new Object[0]);
                                payChannel.getBillingHelper().launchPurchase(skuDetails, "inapp");
                                EventBus.getInstance().with("update_vip_balance", PayEvent.class).setValue(new PayEvent("google", false));
                                reportStep("1：开始购买");
                            }
                        }

                    } else {
                        EventBus.getInstance().with("update_vip_balance", PayEvent.class).setValue(new PayEvent("google", false));
                        AppLogger.log(TAG, "没有查询到INAPP商品", new Object[0]);
                        // The INAPP query shows this toast only when the list is empty. A non-zero
                        // response code shows none, unlike the SUBS query.
                        ToastUtil.show(context,context.getResources().getString(R.string.pl_libcenter_try_again_later));

                    }
                }
            });
    }

    //查询订阅商品
    private void querySubSkus() {
        // Same flow as queryInAppSkus, with the "subs" type and launch.
        payChannel.getBillingHelper().querySkuDetails("subs", skuIds,
            new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    AppLogger.log(TAG, "ResponseCode:" + billingResult.getResponseCode(), new Object[0]);
                    if (billingResult.getResponseCode() != 0) {
                        AppLogger.log(TAG, "Unsuccessful query for type: SUBS", new Object[0]);
                        EventBus.getInstance().with("update_vip_balance", PayEvent.class).setValue(new PayEvent("google", false));
                        ToastUtil.show(context,context.getResources().getString(R.string.pl_libcenter_try_again_later));
                    } else if (skuDetailsList != null && skuDetailsList.size() > 0) {
                        AppLogger.log(TAG, "查询到" + skuDetailsList.size() + "个SUB商品", new Object[0]);
                        for (SkuDetails skuDetails : skuDetailsList) {
                            if (skuDetails.getSku().equals(productId)) {
                                AppLogger.log(TAG, "1:开始购买: " + productId, new Object[0]);
                                payChannel.getBillingHelper().launchPurchase(skuDetails, "subs");
                                EventBus.getInstance().with("update_vip_balance", PayEvent.class).setValue(new PayEvent("google", false));
                                reportStep("1：开始购买");
                            }
                        }

                    } else {
                        EventBus.getInstance().with("update_vip_balance", PayEvent.class).setValue(new PayEvent("google", false));
                        AppLogger.log(TAG, "没有查询到SUBS商品", new Object[0]);
                        ToastUtil.show(context,context.getResources().getString(R.string.pl_libcenter_try_again_later));
                    }
                }
            });
    }

    /**
     * Fetches a server order id for the product, adds it to the purchase JSON under "heheda_id",
     * then verifies. On failure nothing happens, so the saved order file stays on disk.
     */
    public void requestServerOrder(final String purchaseJson, final String productId, final String filePath) {
        PayApi.getInstance().getGoogleOrder(null, productId, new ResponseCallback<PayGetGoogleOrderModel>() {
            @Override
            public void onSuccess(String url, PayGetGoogleOrderModel revtModel) {
                String purchaseInfo = "";
                try {
                    JSONObject obj = new JSONObject(purchaseJson);
                    // Any exception here, from a bad JSON string or missing data, leaves
                    // purchaseInfo as "", and verifyOrder is still called with that empty string.
                    obj.put("heheda_id", revtModel.getData().getOrder_id());
                    purchaseInfo = obj.toString();
                    AppLogger.log("onPurchasesUpdated", "onPurchasesUpdated: " + purchaseInfo, new Object[0]);
                    reportStep("4：拿到服务端订单号，去验证");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                verifyOrder(purchaseInfo, filePath);
            }

            @Override
            public void onFailure(String url, String errno, String error) {

            }
        });
    }

    //订单校验
    private void verifyOrder(String purchaseInfo, final String filePath) {
        // Once a subscription has been verified, purchaseType stays "sub" for later calls, because
        // only this line assigns it.
        if (isSubscription) {
            purchaseType = "sub";

        }
        PayApi.getInstance().verifyGoogleOrder(null, purchaseInfo, purchaseType, new ResponseCallback<VerifyGoogleOrderModel>() {
            @Override
            public void onSuccess(String s, VerifyGoogleOrderModel changeStatusModel) {
                AppLogger.log("GooglePayUtil", "errCode: " + changeStatusModel.errCode, new Object[0]);
                // This toast shows for any response that reaches onSuccess, whatever errCode is.
                ToastUtil.show(context,context.getResources().getString(R.string.bill_finish));
                // Only errCode 0 posts a successful PayEvent and deletes the order file. Any other
                // code keeps the file for a later retry.
                if (changeStatusModel.errCode == 0) {
                    EventBus.getInstance().with("update_vip_balance", PayEvent.class).setValue(new PayEvent("google", true));
                    FileUtils.deleteFile(filePath);
                    reportStep("5：验证完成，删除订单");
                } else {
                    reportStep("5：保留订单，不做删除操作,以便重试");

                }
            }

            @Override
            public void onFailure(String s, String errno, String error) {
                // A failure whose errno is "0" also counts as done and deletes the file. A null
                // errno would throw here.
                if (errno.equals("0")) {
                    FileUtils.deleteFile(filePath);
                    reportStep("6：验证完成，删除订单");
                } else {
                    reportStep("6：保留订单，不做删除操作,以便重试");
                }
            }

        });
    }

    /**
     * Sends the user id, current productId and step text to the statistics reporter. Exceptions
     * are caught, so reporting cannot stop the purchase flow.
     */
    private void reportStep(String step) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("userID", userId);
            map.put("purchaseId", productId);
            map.put("action", step);
            StatisticsReporter.getInstance().reportGooglePay(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives billing results from BillingHelper and carries each purchase on to storage and
     * server verification.
     */
    private class PurchaseListener implements BillingHelper.BillingCallback {
        @Override
        public void onInitFinished() {
            AppLogger.log(TAG, "GooglePay初始化完成", new Object[0]);
        }

        @Override
        public void onConsumeResult(String consumeToken, int responseCode, Purchase purchase) {
            // After a successful consume, the original purchase JSON is saved before any network
            // call, so an unverified purchase stays on disk.
            if (responseCode == 0) {
                AppLogger.log(TAG, "消耗成功: " + responseCode, new Object[0]);
                //订单落地
                String fileId = UUID.randomUUID().toString();
                try {
                    FileUtils.writeFile(StorageDirs.getOrderDir() + userId,
                        fileId + ".json",
                        purchase.getOriginalJson());
                } catch (Exception e) {
                    // A failed write is only printed, and verification still goes ahead with a
                    // path to a file that may not exist.
                    e.printStackTrace();
                }
                reportStep("3：消耗成功，去服务端验证");
                requestServerOrder(purchase.getOriginalJson(), productId, StorageDirs.getOrderDir() + userId + File.separator + fileId + ".json");

            } else {
                AppLogger.log(TAG, "消耗失败: " + responseCode, new Object[0]);
                reportStep("3：消耗失败" + responseCode);

                PayOrderInfo orderInfo = new PayOrderInfo();
                orderInfo.setAcknowledged(purchase.isAcknowledged());
                orderInfo.setMessage("消耗失败 code:" + responseCode);
                orderInfo.setExtra("");
                orderInfo.setOrderId(purchase.getOrderId());
                orderInfo.setSignature(purchase.getSignature());
                orderInfo.setProductId(productId);
                orderInfo.setPurchaseState(purchase.getPurchaseState());
                orderInfo.setPurchaseTime(purchase.getPurchaseTime());
                orderInfo.setPurchaseToken(purchase.getPurchaseToken());

                String purchaseOrderInfo = GsonUtils.toJson(orderInfo);
                verifyOrder(purchaseOrderInfo, "");
            }
        }

        @Override
        public void onSubscribeResult(String consumeToken, int responseCode, Purchase purchase) {
            if (responseCode == 0) {
                // The "sub-" prefix keeps subscription order files apart from consumed-purchase
                // files in the same directory.
                String fileId = "sub-" + UUID.randomUUID().toString();
                // This check comes before the write, so a repeated callback for the same order
                // creates no second file and no second verification.
                if (lastSubToken.equals(purchase.getOrderId())) {
                    return;
                }

                try {
                    FileUtils.writeFile(StorageDirs.getOrderDir() + userId,
                        fileId + ".json",
                        purchase.getOriginalJson());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppLogger.log(TAG, "订阅成功: " + purchase.getOrderId(), new Object[0]);
                // Recorded only after the file is written, so the first callback for an order
                // always goes through.
                lastSubToken = purchase.getOrderId();
                requestServerOrder(purchase.getOriginalJson(), productId, StorageDirs.getOrderDir() + userId + File.separator + fileId + ".json");
            }
        }

        /**
         * A non-zero responseCode in onSubscribeResult takes no action at all.
         */
        @Override
        public void onPurchasesUpdated(List<Purchase> purchaseList) {
            for (Purchase purchase : purchaseList) {
                AppLogger.log(TAG, "purchaseList: " + purchase.getOriginalJson(), new Object[0]);
                // State 1 is PURCHASED and 2 is PENDING in the billing library. Both are only
                // logged, and every purchase in the list is then consumed or acknowledged whatever
                // its state.
                if (purchase.getPurchaseState() == 1) {
                    AppLogger.log(TAG,
                        "购买成功，状态PURCHASED: " + purchase.getPurchaseState(),
                        new Object[0]);
                } else if (purchase.getPurchaseState() == 2) {
                    AppLogger.log(TAG,
                        "购买成功，状态PENDING: " + purchase.getPurchaseState(),
                        new Object[0]);
                }

                AppLogger.log(TAG, "UserId: " + userId, new Object[0]);

                // Subscriptions are acknowledged, not consumed, and the result comes back through
                // onSubscribeResult. One-time products are consumed and end in onConsumeResult.
                if (isSubscription) {
                    payChannel.getBillingHelper().acknowledgePurchase(purchase.getPurchaseToken(), userId, purchase);
                } else {
                    payChannel.getBillingHelper().consumePurchase(purchase.getPurchaseToken(), userId, purchase);
                    reportStep("2：购买成功，去消耗");
                }
            }
        }
    }

    /**
     * Returns false no matter what state init has set up.
     */
    @Override
    public boolean isSupported() {
        return false;
    }
}
