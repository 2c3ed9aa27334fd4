/*
 * Backs the gold purchase screen. Three network loads (the product catalog, the balance and the
 * first-recharge bag) report through callbacks into public LiveData fields for the UI to observe.
 * Purchases run through GooglePayManager for Play billing, or through a ShareHelper flow whose
 * activity results must be routed back through onPayActivityResult. setContext has to be called
 * before startPay or querySkuDetails, because both use the stored context. querySkuDetails has to
 * run before buySku, because it is the only place billingManager is assigned.
 */
package com.quadario.chatlive.libcenter.myaccount.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.SkuDetails;
import com.quadario.chatlive.ChatConfig;
import com.quadario.chatlive.biz2.balance.BalanceApi;
import com.quadario.chatlive.biz2.model.balance.BalanceModel;
import com.quadario.chatlive.biz2.model.balance.FirstRechargeBagModel;
import com.quadario.chatlive.biz2.model.pay.PayAllProductModel;
import com.quadario.chatlive.biz2.pay.PayApi;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.share.ShareHelper;
import com.quadario.chatlive.googlepay.GooglePayManager;
import com.quadario.chatlive.log.AppLog;
import com.quadario.chatlive.net2.ResponseCallback;

import java.util.List;

public class BuyGoldViewModel extends AndroidViewModel {
    /**
     * Reports only whether the product catalog loaded: true once it was saved to ChatConfig, false
     * on failure. It does not carry the outcome of a purchase.
     */
    public MutableLiveData<Boolean> purchaseResult = new MutableLiveData<>();
    public MutableLiveData<BalanceModel> balanceLiveData = new MutableLiveData<>();
    public MutableLiveData<FirstRechargeBagModel> firstRechargeBagLiveData = new MutableLiveData<>();

    private ShareHelper payHelper;
    private Context context;
    GooglePayManager billingManager;

    public BuyGoldViewModel(Application application) {
        super(application);
    }

    public void loadPayProducts(String layoutFrom) {
        PayApi.getInstance().getAllProducts(null,layoutFrom, new ResponseCallback<PayAllProductModel>() {
            @Override
            public void onSuccess(String cmd, PayAllProductModel response) {
                ChatConfig.save(response);
                purchaseResult.setValue(true);
            }

            @Override
            public void onFailure(String cmd, String errCode, String errMsg) {
                purchaseResult.setValue(false);
            }
        });
    }

    /**
     * Stored for later use by startPay and querySkuDetails, which read it only when they are
     * called.
     */
    public void setContext(Context context){
        this.context = context;
    }


    public void startPay(){
        // Each call creates a new helper and replaces the old one, so onPayActivityResult only
        // reaches the flow started most recently.
        payHelper = new ShareHelper().build();
        payHelper.setContext(context);
        payHelper.share();
    }

    public void querySkuDetails(List<String> mSkuList) {
        // A null or empty list returns before billingManager is assigned, so buySku cannot be used
        // after this early return.
        if (mSkuList == null || mSkuList.isEmpty()) {
            AppLog.warn("BuyGoldViewModel", "mSkuList is empty");
            return;
        }
        // 没有缓存的商品详情时才初始化
        billingManager = new GooglePayManager().getInstance();
        // billingManager is reassigned on every call, but init runs only when no in-app SKU
        // details are cached yet; a second call with details already loaded does not initialize
        // again.
        List<SkuDetails> skuInAppDetails = billingManager.getInAppSkuDetails();
        if (skuInAppDetails == null || skuInAppDetails.isEmpty()) {
            billingManager.init(context, mSkuList, DataBus.getInstance().getUid());
        }
    }

    /**
     * Needs a prior querySkuDetails call that got past its empty-list check; otherwise
     * billingManager is still null. The price string goes unchanged to startPurchase.
     */
    public void buySku(String price,String layoutFrom) {
        launchBilling(price);
    }

    private void launchBilling(String price) {
        billingManager.startPurchase(price);
    }

    /**
     * 获取用户余额
     */
    public void loadBalance() {
        // Failures post nothing, so observers keep the last balance they received.
        BalanceApi.getInstance().getBalance(null,new ResponseCallback<BalanceModel>() {
            @Override
            public void onSuccess(String cmd, BalanceModel response) {
                balanceLiveData.setValue(response);
            }

            @Override
            public void onFailure(String cmd, String errCode, String errMsg) {
            }
        });
    }

    public void loadFirstRechargeBag() {
        PayApi.getInstance().getFirstRechargeBag(null,new ResponseCallback<FirstRechargeBagModel>() {
            @Override
            public void onSuccess(String cmd, FirstRechargeBagModel response) {
                firstRechargeBagLiveData.setValue(response);
            }

            @Override
            public void onFailure(String cmd, String errCode, String errMsg) {
                // Failures are published as a model that carries errCode and errMsg, so observers
                // of this one LiveData can tell an error apart from real data.
                FirstRechargeBagModel firstRechargeBagModel = new FirstRechargeBagModel();
                try {
                    // A non-numeric code, such as "timeout", makes parseInt throw before setValue
                    // runs, so no update is posted for that failure.
                    firstRechargeBagModel.errCode = Integer.parseInt(errCode);
                    firstRechargeBagModel.errMsg = errMsg;
                    firstRechargeBagLiveData.setValue(firstRechargeBagModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void onPayActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores results that arrive before startPay has created a helper.
        if (payHelper == null) {
            return;
        }

        payHelper.onActivityResult(requestCode,resultCode,data);
    }
}
