/*
 * Shows the gold balance, opens recharge with the caller's fromSource extra, and hosts
 * RechargeRecordFragment in the layout's record frame. MyAccountViewModel loads the balance on
 * every resume, and an observer writes the gold figure into the balance text.
 */
package com.quadario.chatlive.libcenter.myaccount.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.quadario.chatlive.biz2.model.myinfo.MyInfoBalanceModel;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.myaccount.view.fragment.RechargeRecordFragment;
import com.quadario.chatlive.libcenter.myaccount.viewmodel.MyAccountViewModel;
import com.quadario.chatlive.router.Router;
import com.quadario.libuikit.BaseActivity;

/**
 * 我的账户: the gold balance, a way to buy more, and the recharge record below.
 */
public class MyAccountActivity extends BaseActivity {

    private MyAccountViewModel viewModel;
    private TextView balanceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libcenter_activity_my_account);
        setTitleText(getResources().getString(R.string.my_account));
        balanceText = findViewById(R.id.tv_my_account_balance);
        // Passed on as it is to Router.openRecharge; it is null when the starting intent has no
        // such extra.
        final String fromSource = getIntent().getStringExtra("fromSource");
        findViewById(R.id.tv_my_account_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.openRecharge(fromSource);
            }
        });
        // On recreation the fragment manager restores the record fragment itself, so adding it
        // only on a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_recharge_record, RechargeRecordFragment.newInstance()).commit();
        }
        // The view model must exist before onResume, which calls loadBalance on it.
        viewModel = ViewModelProviders.of(this).get(MyAccountViewModel.class);
        viewModel.balance.observe(this, new Observer<MyInfoBalanceModel>() {
            @Override
            public void onChanged(MyInfoBalanceModel model) {
                // A failed load leaves the last balance shown.
                if (model.getData() != null) {
                    // The gold amount is formatted into the balance string resource as text.
                    balanceText.setText(getResources().getString(R.string.buy_gold_banlance, String.valueOf(model.getData().getGold())));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from buying gold shows the new balance.
        viewModel.loadBalance();
    }
}
