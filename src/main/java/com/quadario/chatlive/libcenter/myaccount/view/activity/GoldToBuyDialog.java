package com.quadario.chatlive.libcenter.myaccount.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.balance.BalanceModel;
import com.quadario.chatlive.PayUtils;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.bean.PayBean;
import com.quadario.chatlive.libcenter.myaccount.view.adapter.GoldBuyGridAdapter;
import com.quadario.chatlive.libcenter.myaccount.viewmodel.BuyGoldViewModel;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.chatlive.util.ScreenUtils;
import com.quadario.libdd.EventTracker;
import com.quadario.libuikit.BaseActivity;

import d.l.b.ai;
import d.l.b.v;
import d.y;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@y(a = 1, b = {1, 1, 15}, c = {1, 0, 3}, d = "\0^\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010!\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\b\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\0 %2\u00020\u00012\u00020\u0002:\u0001%B\u0005\u00a2\u0006\u0002\u0010\u0003J\u0006\u0010\u0013\u001a\u00020\u0014J\b\u0010\u0015\u001a\u00020\u0014H\u0002J\u0006\u0010\u0016\u001a\u00020\u0014J\u0006\u0010\u0017\u001a\u00020\u0014J\u0006\u0010\u0018\u001a\u00020\u0014J\"\u0010\u0019\u001a\u00020\u00142\u0006\u0010\u001a\u001a\u00020\u000b2\u0006\u0010\u001b\u001a\u00020\u000b2\b\u0010\u001c\u001a\u0004\u0018\u00010\u001dH\u0014J\u0012\u0010\u001e\u001a\u00020\u00142\b\u0010\u001f\u001a\u0004\u0018\u00010 H\u0016J\u0012\u0010!\u001a\u00020\u00142\b\u0010\"\u001a\u0004\u0018\u00010#H\u0014J\b\u0010$\u001a\u00020\u0014H\u0002R\u0010\u0010\u0004\u001a\u0004\u0018\u00010\u0005X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0006\u001a\u0004\u0018\u00010\u0007X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\b\u001a\u0004\u0018\u00010\tX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u000bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\f\u001a\u0004\u0018\u00010\rX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0014\u0010\u000e\u001a\b\u0012\u0004\u0012\u00020\u00100\u000fX\u0082\u0004\u00a2\u0006\u0002\n\0R\u0010\u0010\u0011\u001a\u0004\u0018\u00010\u0012X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006&", e = {"Lcom/quadario/chatlive/libcenter/myaccount/view/activity/GoldToBuyDialog;", "Lcom/quadario/libuikit/BaseActivity;", "Landroid/view/View$OnClickListener;", "()V", "banlanceTxt", "Landroid/widget/TextView;", "btn", "Landroid/widget/Button;", "buyGoldViewModel", "Lcom/quadario/chatlive/libcenter/myaccount/viewmodel/BuyGoldViewModel;", "curPosition", "", "goldBuyGridAdapter", "Lcom/quadario/chatlive/libcenter/myaccount/view/adapter/GoldBuyGridAdapter;", "payDatas", "", "Lcom/quadario/chatlive/libcenter/bean/PayBean;", "recyclerView", "Landroidx/recyclerview/widget/RecyclerView;", "doBuy", "", "initData", "initListener", "initObserver", "initView", "onActivityResult", "requestCode", "resultCode", "data", "Landroid/content/Intent;", "onClick", "p0", "Landroid/view/View;", "onCreate", "savedInstanceState", "Landroid/os/Bundle;", "setWindowLocation", "Companion", "libcenter_release"})
public final class GoldToBuyDialog extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView balanceText;
    private Button buyButton;
    private BuyGoldViewModel buyViewModel;

    private GoldBuyGridAdapter gridAdapter;
    private int selectedPosition;

    private final List<PayBean> goods = new ArrayList<>();

    public static final GoldToBuyDialog.Companion companion = new GoldToBuyDialog.Companion((v) null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pl_libcenter_dialog_buy_gold);
        this.setupWindow();
        this.bindViews();
        this.bindListeners();
        this.observeViewModel();
    }

    private final void setupWindow() {
        Window win = this.getWindow();
        ai.b(win, "win");
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ScreenUtils.getScreenHeight((Context) this) / 2;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);
        win.getDecorView().setBackgroundResource(R.drawable.corner_circle_top);
        win.setWindowAnimations(R.style.PKActivityDialogStyleAnimation);
    }

    public final void bindViews() {
        this.recyclerView = (RecyclerView) this.findViewById(R.id.buyGoldRecyclerView);
        this.balanceText = (TextView) this.findViewById(R.id.buyGoldBanlanceTxt);
        this.buyButton = (Button) this.findViewById(R.id.buyGoldBtn);
    }

    public final void bindListeners() {
        Button button = this.buyButton;
        if (button == null) {
            ai.a();
        }

        button.setOnClickListener((View.OnClickListener) this);
    }

    public final void observeViewModel() {
        this.buyViewModel = companion.obtainViewModel((FragmentActivity) this);
        BuyGoldViewModel viewModel = this.buyViewModel;
        if (viewModel == null) {
            ai.a();
        }

        viewModel.setContext((Context) this);
        viewModel = this.buyViewModel;
        if (viewModel == null) {
            ai.a();
        }

        viewModel.loadPayProducts("google");
        viewModel = this.buyViewModel;
        if (viewModel == null) {
            ai.a();
        }

        MutableLiveData<Boolean> purchaseResult = viewModel.purchaseResult;
        LifecycleOwner owner = (LifecycleOwner) this;
        purchaseResult.observe(owner, (Observer) (new Observer() {
            @Override
            public void onChanged(Object o) {
                this.handleLoading((Boolean) o);
            }

            public final void handleLoading(Boolean loaded) {
                if (loaded != null && loaded) {
                    GoldToBuyDialog.refreshGoods(GoldToBuyDialog.this);
                } else {
                    ToastUtil.show((Context) GoldToBuyDialog.this, GoldToBuyDialog.this.getResources().getString(R.string.master_room_loading_text));
                    GoldToBuyDialog.this.finish();
                }

            }
        }));
        viewModel = this.buyViewModel;

        if (viewModel == null) {
            ai.a();
        }

        viewModel.loadBalance();
        viewModel = this.buyViewModel;
        if (viewModel == null) {
            ai.a();
        }

        viewModel.balanceLiveData.observe(owner, (Observer) (new Observer() {
            @Override
            public void onChanged(Object o) {
                this.showBalance((BalanceModel) o);
            }

            public final void showBalance(BalanceModel model) {
                TextView balanceView = GoldToBuyDialog.getBalanceText(GoldToBuyDialog.this);
                if (balanceView == null) {
                    ai.a();
                }

                Resources resources = GoldToBuyDialog.this.getResources();
                int formatId = R.string.buy_gold_banlance;
                Object[] formatArgs = new Object[1];
                ai.b(model, "it");
                formatArgs[0] = model.getData();
                balanceView.setText((CharSequence) resources.getString(formatId, formatArgs));
            }
        }));
    }

    private final void setupGoodsGrid() {
        List goldCounts = PayUtils.goldCount;
        ai.b(goldCounts, "PayUtils.goldCount");
        int i = 0;
        for (int size = ((Collection) goldCounts).size(); i < size; ++i) {
            PayBean vipBean = new PayBean();
            Object value = PayUtils.GoogleGoldCount.get(i);
            ai.b(value, "PayUtils.GoogleGoldCount[i]");
            vipBean.setGoldCount(((Number) value).intValue());
            value = PayUtils.payGive_G.get(i);
            ai.b(value, "PayUtils.payGive_G[i]");
            vipBean.setGiveCount(((Number) value).intValue());
            value = PayUtils.payCount.get(i);
            ai.b(value, "PayUtils.payCount[i]");
            vipBean.setPrice(((Number) value).doubleValue());
            vipBean.setCurrencySymbol("$ ");
            vipBean.setPayType("google");
            vipBean.setProductId((String) PayUtils.productIds.get(i));
            this.goods.add(vipBean);
        }

        RecyclerView goodsView = this.recyclerView;
        if (goodsView == null) {
            ai.a();
        }

        goodsView.setLayoutManager((RecyclerView.LayoutManager) (new GridLayoutManager((Context) this, 3)));
        this.gridAdapter = new GoldBuyGridAdapter((List) this.goods);
        goodsView = this.recyclerView;
        if (goodsView == null) {
            ai.a();
        }

        goodsView.setAdapter((RecyclerView.Adapter) this.gridAdapter);
        GoldBuyGridAdapter adapter = this.gridAdapter;
        if (adapter == null) {
            ai.a();
        }

        // selecting a cell stores its position and highlights it
        adapter.a((BaseQuickAdapter.d_2) (new BaseQuickAdapter.d_2() {
            @Override
            public final void a(BaseQuickAdapter<Object, BaseViewHolder> quickAdapter, View view, int position) {
                GoldToBuyDialog.this.selectedPosition = position;
                GoldBuyGridAdapter selectedAdapter = GoldToBuyDialog.getGridAdapter(GoldToBuyDialog.this);
                if (selectedAdapter == null) {
                    ai.a();
                }

                selectedAdapter.updateView(position);
            }
        }));
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            ai.a();
        }

        if (view.getId() == R.id.buyGoldBtn) {
            this.doBuy();
        }

    }

    public final void doBuy() {
        PayBean buyGoldBean = (PayBean) this.goods.get(this.selectedPosition);
        Map trackParams = (Map) (new HashMap(4));
        String payType = buyGoldBean.getPayType();
        ai.b(payType, "buyGoldBean.payType");
        trackParams.put("payType", payType);
        trackParams.put("coinType", String.valueOf(buyGoldBean.getCoinType()));
        trackParams.put("price", String.valueOf(buyGoldBean.getPrice()));
        EventTracker.getInstance().reportEvent((Context) this, "coinPaymentDetailPagePriceBtnClick", trackParams);
        BuyGoldViewModel viewModel = this.buyViewModel;
        if (viewModel == null) {
            ai.a();
        }

        viewModel.buySku(buyGoldBean.getProductId(), "google");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static final void refreshGoods(GoldToBuyDialog dialog) {
        dialog.setupGoodsGrid();
    }

    public static final int getSelectedPosition(GoldToBuyDialog dialog) {
        return dialog.selectedPosition;
    }

    public static final void setSelectedPosition(GoldToBuyDialog dialog, int selectedPosition) {
        dialog.selectedPosition = selectedPosition;
    }

    public static final TextView getBalanceText(GoldToBuyDialog dialog) {
        return dialog.balanceText;
    }

    public static final void setBalanceText(GoldToBuyDialog dialog, TextView balanceText) {
        dialog.balanceText = balanceText;
    }

    public static final GoldBuyGridAdapter getGridAdapter(GoldToBuyDialog dialog) {
        return dialog.gridAdapter;
    }

    public static final void setGridAdapter(GoldToBuyDialog dialog, GoldBuyGridAdapter gridAdapter) {
        dialog.gridAdapter = gridAdapter;
    }

    private HashMap viewCache;

    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View result = (View) this.viewCache.get(id);
        if (result == null) {
            result = this.findViewById(id);
            this.viewCache.put(id, result);
        }

        return result;
    }

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @y(a = 1, b = {1, 1, 15}, c = {1, 0, 3}, d = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\u0003\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006\u00a8\u0006\u0007", e = {"Lcom/quadario/chatlive/libcenter/myaccount/view/activity/GoldToBuyDialog$Companion;", "", "()V", "obtainStreamViewModel", "Lcom/quadario/chatlive/libcenter/myaccount/viewmodel/BuyGoldViewModel;", "activity", "Landroidx/fragment/app/FragmentActivity;", "libcenter_release"})
    public static final class Companion {

        private Companion() {
        }

        public final BuyGoldViewModel obtainViewModel(FragmentActivity activity) {
            if (activity == null) {
                ai.a();
            }

            ViewModel model = ViewModelProviders.of(activity).get(BuyGoldViewModel.class);
            ai.b(model, "ViewModelProviders.of(ac\u2026oldViewModel::class.java)");
            return (BuyGoldViewModel) model;
        }

        public Companion(v marker) {
            this();
        }
    }
}
