/*
 * Backs the SVIP purchase screen with network and payment calls. The static loadProducts fills
 * ChatConfig with the product catalog and reports through the static upgradeResult, which every
 * instance shares. setContext must run before initBalanceChecker and loadPayChannels, and
 * loadPayChannels before purchase, because purchase drives the manager that loadPayChannels
 * creates. refreshUserInfo and loadFirstRechargeBag push their results into DataBus and the
 * firstRechargeBag LiveData.
 */
package com.quadario.chatlive.libcenter.svipupgrade;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.ChatConfig;
import com.quadario.chatlive.biz2.model.balance.FirstRechargeBagModel;
import com.quadario.chatlive.biz2.model.myinfo.MyInfoDetailModel;
import com.quadario.chatlive.biz2.model.pay.PayAllProductModel;
import com.quadario.chatlive.biz2.myinfo.MyInfoService;
import com.quadario.chatlive.biz2.pay.PayApi;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.share.ShareHelper;
import com.quadario.chatlive.googlepay.GooglePayManager;
import com.quadario.chatlive.net2.ResponseCallback;

import java.util.List;

public class SVIPUpgradeViewModel extends AndroidViewModel {

    /**
     * Set by setContext from the activity and handed to the pay manager and the ShareHelper.
     */
    Context context;


    //处理商品信息请求结果
    public static MutableLiveData<Boolean> upgradeResult = new MutableLiveData<>();

    // 首充礼包信息
    public MutableLiveData<FirstRechargeBagModel> firstRechargeBag = new MutableLiveData<>();

    GooglePayManager payModel;

    public MutableLiveData<MyInfoDetailModel> myInfo = new MutableLiveData<>();

    private ShareHelper balanceChecker;

    public SVIPUpgradeViewModel(Application application) {
        super(application);
    }


    //region 初始化
    public static void loadProducts() {
        PayApi.getInstance().getAllProducts(null, new ResponseCallback<PayAllProductModel>() {
            @Override
            public void onSuccess(String requestTag, PayAllProductModel payProductModel) {
                ChatConfig.setPayProducts(payProductModel);
                // Set after ChatConfig is filled, so an observer that receives true can read the
                // SKU and price lists at once.
                upgradeResult.setValue(true);
            }

            @Override
            public void onFailure(String requestTag, String errCode, String errMsg) {
                upgradeResult.setValue(false);
            }
        });
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void loadPayChannels(List<String> skus) {
        // Must run before purchase, which uses payModel; the SKUs passed here are the ones later
        // bought by id.
        payModel = new GooglePayManager().getInstance();
        payModel.init(context, skus, DataBus.getInstance().getUid());
    }
    //endregion


    //region 点击支付按钮后
    public void purchase(String selectedSkuId, String payType, boolean isSub) {
        submitPurchase(selectedSkuId, isSub);
    }

    public void initBalanceChecker() {
        balanceChecker = new ShareHelper().getInstance();
        balanceChecker.init(context);
        balanceChecker.load();
    }
    //endregion

    //region 提交购买
    private void submitPurchase(String selectedSkuId, boolean isSub) {

        // isSub selects subscription mode rather than one-time purchase mode for the SKU.
        payModel.startPurchaseWithMode(selectedSkuId, isSub);

    }
    //endregion

    //购买成功后，更新用户信息
    public void refreshUserInfo() {
        MyInfoService.getInstance().getMyInfoDetail(null, new ResponseCallback<MyInfoDetailModel>() {
            @Override
            public void onSuccess(String requestTag, MyInfoDetailModel m) {
                // On success the user info in DataBus is replaced; on failure nothing changes and
                // the old info stays.
                DataBus.getInstance().setUserInfo(m.getData().getUinfo());
            }

            @Override
            public void onFailure(String requestTag, String errCode, String errMsg) {
            }
        });
    }

    //重新获取首充礼包信息
    public void loadFirstRechargeBag() {
        PayApi.getInstance().getFirstRechargeBag(null, new ResponseCallback<FirstRechargeBagModel>() {
            @Override
            public void onSuccess(String requestTag, FirstRechargeBagModel firstRechargeBagModel) {
                firstRechargeBag.setValue(firstRechargeBagModel);
            }

            @Override
            public void onFailure(String requestTag, String errCode, String errMsg) {
                // A failure is wrapped in an empty model carrying the error, so the observer still
                // gets a value. A non-numeric errCode makes parseInt throw, and then nothing is
                // posted.
                FirstRechargeBagModel fm = new FirstRechargeBagModel();
                try {
                    fm.errCode = Integer.parseInt(errCode);
                    fm.errMsg = errMsg;
                    firstRechargeBag.setValue(fm);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
