/*
 * Presents a half-screen bottom sheet where the user picks a gold package from a three-column grid
 * and buys it through BuyGoldViewModel. On creation it gets the activity-scoped ViewModel, asks it
 * to load Google pay products and the account balance, and observes both results. A true
 * purchaseResult builds the grid from PayUtils' parallel lists; any other value shows a toast and
 * closes the sheet. Each balance update rewrites the balance text. The grid's click listener
 * records selectedPosition, which the buy button reads to pick the product, log a click event and
 * start the purchase.
 */
package com.quadario.chatlive.libcenter.myaccount.view.activity;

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
import com.quadario.libdd.EventTracker;
import com.quadario.libuikit.BaseActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.quadario.chatlive.util.UiUtils;

public final class GoldToBuyDialog extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView balanceText;
    private Button buyButton;
    private BuyGoldViewModel buyViewModel;

    private GoldBuyGridAdapter gridAdapter;
    /**
     * Index into goods of the chosen package. It starts at 0, so the first package is bought when
     * nothing has been tapped, and doBuy ignores it while goods is still empty.
     */
    private int selectedPosition;

    /**
     * Filled only by setupGoodsGrid; the grid adapter is given this same list.
     */
    private final List<PayBean> goods = new ArrayList<>();

    /**
     * A single shared instance used to fetch the ViewModel; its constructor ignores the null
     * marker it is given.
     */
    public static final GoldToBuyDialog.Companion companion = new GoldToBuyDialog.Companion(null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pl_libcenter_dialog_buy_gold);
        this.setupWindow();
        this.bindViews();
        this.bindListeners();
        this.observeViewModel();
    }

    /**
     * Sizes the window as a full-width sheet at the bottom, half the screen height tall with
     * integer division (a 1921px screen gives 960px), and puts a rounded-top background on the
     * decor view.
     */
    private final void setupWindow() {
        Window win = this.getWindow();
        Intrinsics.checkExpressionValueIsNotNull(win, "win");
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = UiUtils.getScreenHeight(this) / 2;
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

    /**
     * Only the buy button is wired here; clicks on grid items are wired later, once setupGoodsGrid
     * builds the grid.
     */
    public final void bindListeners() {
        Button button = this.buyButton;
        if (button == null) {
            Intrinsics.throwNpe();
        }

        button.setOnClickListener(this);
    }

    /**
     * The ViewModel is fetched and given this activity as context before either load call. Each
     * repeated null check rereads the field and throws if it is null.
     */
    public final void observeViewModel() {
        this.buyViewModel = companion.obtainViewModel(this);
        BuyGoldViewModel viewModel = this.buyViewModel;
        if (viewModel == null) {
            Intrinsics.throwNpe();
        }

        viewModel.setContext(this);
        viewModel = this.buyViewModel;
        if (viewModel == null) {
            Intrinsics.throwNpe();
        }

        viewModel.loadPayProducts("google");
        viewModel = this.buyViewModel;
        if (viewModel == null) {
            Intrinsics.throwNpe();
        }

        // A true value builds the goods grid, while false or null shows a toast and closes the
        // sheet, so the grid exists only after a true emission.
        MutableLiveData<Boolean> purchaseResult = viewModel.purchaseResult;
        LifecycleOwner owner = this;
        purchaseResult.observe(owner, new Observer() {
            @Override
            public void onChanged(Object o) {
                this.handleLoading((Boolean) o);
            }

            public final void handleLoading(Boolean loaded) {
                if (loaded != null && loaded) {
                    GoldToBuyDialog.refreshGoods(GoldToBuyDialog.this);
                } else {
                    ToastUtil.show(GoldToBuyDialog.this, GoldToBuyDialog.this.getResources().getString(R.string.master_room_loading_text));
                    GoldToBuyDialog.this.finish();
                }

            }
        });
        viewModel = this.buyViewModel;

        if (viewModel == null) {
            Intrinsics.throwNpe();
        }

        viewModel.loadBalance();
        viewModel = this.buyViewModel;
        if (viewModel == null) {
            Intrinsics.throwNpe();
        }

        // Each balance emission formats model.getData() into the buy_gold_banlance string. A null
        // model makes the check throw.
        viewModel.balanceLiveData.observe(owner, new Observer() {
            @Override
            public void onChanged(Object o) {
                this.showBalance((BalanceModel) o);
            }

            public final void showBalance(BalanceModel model) {
                TextView balanceView = GoldToBuyDialog.getBalanceText(GoldToBuyDialog.this);
                if (balanceView == null) {
                    Intrinsics.throwNpe();
                }

                Resources resources = GoldToBuyDialog.this.getResources();
                int formatId = R.string.buy_gold_banlance;
                Object[] formatArgs = new Object[1];
                Intrinsics.checkExpressionValueIsNotNull(model, "it");
                formatArgs[0] = model.getData();
                balanceView.setText(resources.getString(formatId, formatArgs));
            }
        });
    }

    /**
     * Builds one PayBean per entry of PayUtils.goldCount, reading the gold count, give count,
     * price and product id at the same index. GoogleGoldCount, payGive_G, payCount and productIds
     * therefore need at least that many entries, or get throws. Gold and give counts are truncated
     * to int, price stays a double, and every bean is labelled "$ " and "google". Beans are
     * appended to goods without clearing it, so each call adds a full set again.
     */
    private final void setupGoodsGrid() {
        List goldCounts = PayUtils.goldCount;
        Intrinsics.checkExpressionValueIsNotNull(goldCounts, "PayUtils.goldCount");
        int i = 0;
        for (int size = ((Collection) goldCounts).size(); i < size; ++i) {
            PayBean vipBean = new PayBean();
            Object value = PayUtils.GoogleGoldCount.get(i);
            Intrinsics.checkExpressionValueIsNotNull(value, "PayUtils.GoogleGoldCount[i]");
            vipBean.setGoldCount(((Number) value).intValue());
            value = PayUtils.payGive_G.get(i);
            Intrinsics.checkExpressionValueIsNotNull(value, "PayUtils.payGive_G[i]");
            vipBean.setGiveCount(((Number) value).intValue());
            value = PayUtils.payCount.get(i);
            Intrinsics.checkExpressionValueIsNotNull(value, "PayUtils.payCount[i]");
            vipBean.setPrice(((Number) value).doubleValue());
            vipBean.setCurrencySymbol("$ ");
            vipBean.setPayType("google");
            vipBean.setProductId(PayUtils.productIds.get(i));
            this.goods.add(vipBean);
        }

        RecyclerView goodsView = this.recyclerView;
        if (goodsView == null) {
            Intrinsics.throwNpe();
        }

        // Three columns, so six packages, for example, show as two rows.
        goodsView.setLayoutManager(new GridLayoutManager(this, 3));
        this.gridAdapter = new GoldBuyGridAdapter(this.goods);
        goodsView = this.recyclerView;
        if (goodsView == null) {
            Intrinsics.throwNpe();
        }

        goodsView.setAdapter(this.gridAdapter);
        GoldBuyGridAdapter adapter = this.gridAdapter;
        if (adapter == null) {
            Intrinsics.throwNpe();
        }

        // selecting a cell stores its position and highlights it
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // position is an adapter index, and it matches the goods index because the adapter
                // was built from goods.
                GoldToBuyDialog.this.selectedPosition = position;
                GoldBuyGridAdapter selectedAdapter = GoldToBuyDialog.getGridAdapter(GoldToBuyDialog.this);
                if (selectedAdapter == null) {
                    Intrinsics.throwNpe();
                }

                selectedAdapter.updateView(position);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            Intrinsics.throwNpe();
        }

        if (view.getId() == R.id.buyGoldBtn) {
            this.doBuy();
        }

    }

    public final void doBuy() {
        // With goods still empty (the grid not yet built), selectedPosition 0 is not below size 0,
        // so the tap does nothing.
        if (this.selectedPosition >= this.goods.size()) {
            return;
        }

        PayBean buyGoldBean = this.goods.get(this.selectedPosition);
        // The tracking params carry pay type, coin type and price as strings; a 0.99 price, for
        // example, is logged as "0.99".
        Map trackParams = new HashMap(4);
        String payType = buyGoldBean.getPayType();
        Intrinsics.checkExpressionValueIsNotNull(payType, "buyGoldBean.payType");
        trackParams.put("payType", payType);
        trackParams.put("coinType", String.valueOf(buyGoldBean.getCoinType()));
        trackParams.put("price", String.valueOf(buyGoldBean.getPrice()));
        EventTracker.getInstance().reportEvent(this, "coinPaymentDetailPagePriceBtnClick", trackParams);
        BuyGoldViewModel viewModel = this.buyViewModel;
        if (viewModel == null) {
            Intrinsics.throwNpe();
        }

        // The click event is reported before the purchase starts, so it is sent whatever the
        // purchase outcome. The purchase uses the bean's product id and the fixed "google"
        // channel.
        viewModel.buySku(buyGoldBean.getProductId(), "google");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Adds nothing beyond the superclass handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * These static accessors give the anonymous observers and listeners above access to the
     * sheet's private fields. refreshGoods builds the grid, and the getters and setters read or
     * replace fields directly.
     */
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

    /**
     * A lazily created map from view id to view, used only by findCachedView and clearViewCache.
     */
    private HashMap viewCache;

    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A cached null looks the same as a miss, so an id with no view is looked up again on
        // every call.
        View result = (View) this.viewCache.get(id);
        if (result == null) {
            result = this.findViewById(id);
            this.viewCache.put(id, result);
        }

        return result;
    }

    /**
     * Empties the cache so later findCachedView calls look views up afresh; it does nothing if the
     * cache was never created.
     */
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Returns the BuyGoldViewModel scoped to the given activity. ViewModelProviders hands back
         * the existing instance if one was already created for that activity, so repeated calls
         * share state. A null activity throws.
         */
        public final BuyGoldViewModel obtainViewModel(FragmentActivity activity) {
            if (activity == null) {
                Intrinsics.throwNpe();
            }

            ViewModel model = ViewModelProviders.of(activity).get(BuyGoldViewModel.class);
            Intrinsics.checkExpressionValueIsNotNull(model, "ViewModelProviders.of(ac\u2026oldViewModel::class.java)");
            return (BuyGoldViewModel) model;
        }

        /**
         * The marker parameter only tells this constructor apart from the private no-argument one,
         * which it delegates to.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
