/*
 * Shows a full-width bottom sheet that offers one first-recharge product and lets the user buy it
 * or dismiss it. onCreate sizes the window, wires the clicks, reads the product id and source from
 * the intent, asks BuyGoldViewModel for that product's details, then listens for pay results on
 * the shared event bus. A tap on the banner starts the purchase. A successful PayEvent logs an
 * analytics event, shows a toast and closes the screen. Showing, closing and a successful purchase
 * each report their own analytics event.
 */
package com.quadario.chatlive.libcenter.myaccount.view.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.quadario.chatlive.biz2.model.pay.event.PayEvent;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.myaccount.viewmodel.BuyGoldViewModel;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.chatlive.util.UiUtils;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libuikit.LanguageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FirstRechargeBagDialog extends LanguageActivity implements View.OnClickListener {

    private RelativeLayout backgroundLayout;
    private ImageView closeImage;
    private BuyGoldViewModel buyViewModel;

    /**
     * initData overwrites both fields with the intent extras, so when an extra is absent the field
     * holds null rather than the empty string.
     */
    private String goodsId = "";
    private String fromSource = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libcenter_activity_first_recharge);

        // The order matters: bindListeners uses the views found by bindViews, and the pay handler
        // set up in observePayEvent reads the goodsId that initData fills.
        setupWindow();
        // A touch outside the sheet closes the activity through finish without going through
        // onClick, so no close analytics event is sent for it.
        setFinishOnTouchOutside(true);
        bindViews();
        bindListeners();
        initData();
        observePayEvent();
    }

    /**
     * Turns the activity window into a bottom sheet with no decor padding, the full screen width
     * and a fixed 400dp height converted to pixels (at density 3.0 that is 1200px). Any exception
     * is only printed, which leaves the window at its default layout.
     */
    private void setupWindow(){
        try {
            Window win = getWindow();
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = UiUtils.getScreenWidth(this);
            lp.height = UiUtils.dp2px(this, 400.0F);
            lp.gravity = Gravity.BOTTOM;
            win.setAttributes(lp);
            win.setWindowAnimations(R.style.PKActivityDialogStyleAnimation);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void bindViews(){
        backgroundLayout = (RelativeLayout) findViewById(R.id.firstRechargeLayout);
        closeImage = (ImageView) findViewById(R.id.firstRechargeCloseImg);

        // Only "zh" selects the Chinese banner art; every other language, including a null value,
        // gets the English art.
        String language = DataBus.getInstance().getLocaleManager().getLanguage().getValue();
        if ("zh".equals(language)) {
            backgroundLayout.setBackgroundResource(R.drawable.first_recharge_dialog_zh_bg);
        }else {
            backgroundLayout.setBackgroundResource(R.drawable.first_recharge_dialog_en_bg);
        }
    }

    private void bindListeners(){
        backgroundLayout.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    private void initData(){
        goodsId = getIntent().getStringExtra("goods_id");
        fromSource = getIntent().getStringExtra("fromSource");
        // The ViewModel is scoped to this activity and receives it as context before any query or
        // purchase call is made.
        buyViewModel = ViewModelProviders.of(this).get(BuyGoldViewModel.class);
        buyViewModel.setContext(this);

        // The details query takes a list, which here holds only the single product id taken from
        // the intent.
        List<String> list = new ArrayList<String>();
        list.add(goodsId);
        buyViewModel.querySkuDetails(list);

        trackPageShow(fromSource);
    }

    private void observePayEvent(){
        // The observer is registered with this activity as its lifecycle owner.
        EventBus.getInstance().with("update_vip_balance", PayEvent.class).observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handlePayEvent((PayEvent) o);
            }
            public void handlePayEvent(PayEvent event) {
                // Only a successful payment does anything; a failed PayEvent is ignored and the
                // sheet stays open, so the banner can be tapped again.
                if (event.payStatus) {
                    // Coin type and source are both passed as "16", and the fixed "0.99" price
                    // goes into both price and usdRevenue.
                    trackPaySucceed("16", "16", goodsId, "0.99");

                    ToastUtil.show(FirstRechargeBagDialog.this, FirstRechargeBagDialog.this.getResources().getString(R.string.pl_libpay_pay_suc));
                    FirstRechargeBagDialog.this.finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The whole banner layout is the buy target. The close image has its own listener, so taps
        // on it reach the second branch instead.
        if(R.id.firstRechargeLayout == v.getId()){
            buyViewModel.buySku(goodsId, "google");
        }else if(R.id.firstRechargeCloseImg == v.getId()){
            trackCloseClick();
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish and removes the activity transition for every way the sheet
        // closes: the close button, a touch outside and a successful payment.
        overridePendingTransition(0, 0);
    }

    //获取第一次充值礼包展示
    private void trackPageShow(String fromSource){
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("fromSource", fromSource);
        FirebaseStatistics.onEventWithParams("FirstcoinPaymentInterfaceClick", param);
    }

    //第一次充值礼包关闭
    private void trackCloseClick(){
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("visitID", "1");
        FirebaseStatistics.onEventWithParams("FirstcoinPaymentInterfaceClickclose", param);
    }

    //第一次充值礼包购买成功
    private void trackPaySucceed(String coinType, String fromSource, String productId, String price){
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("uid", DataBus.getInstance().getUid());
        param.put("fromSource", fromSource);
        param.put("coinType", coinType);
        param.put("payType", "google");
        param.put("productId", productId);
        param.put("currency", "usd");
        param.put("price", price);
        param.put("usdRevenue", price);
        FirebaseStatistics.onEventWithParams("coinPaymentDetailPaySucceed", param);
    }

}
