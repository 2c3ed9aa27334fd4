/*
 * Builds, in code, a panel fixed to the bottom of the screen for sending one gift a chosen number
 * of times, and leaves the sending itself to a subclass. The constructor lays out a header, the
 * gift grid and a bottom bar, then pins the window to the bottom at full width. Each show()
 * reloads the grid, resets the count to 1 and asks for the balance. Tapping a grid item resets the
 * count, the count button offers the counts the catalogue lists for the selected gift, and the
 * send button passes the selected gift and count to send(). Subclasses use titleText, giftLayout
 * and toolsLayout directly, and call showBalance and openRecharge from their own send results.
 */
package com.quadario.libgift.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadario.chatlive.biz2.balance.BalanceApi;
import com.quadario.chatlive.biz2.model.balance.BalanceModel;
import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.gift.GiftModel;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libgift.R;
import com.quadario.libgift.view.GiftDataHelper;
import com.quadario.libgift.view.layout.GiftLayoutView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Bottom gift panel shared by the room, call, chat and short-video gift dialogs: a title, the gift
 * grid of the scene, the gold balance, a recharge link, the count to send and the send button.
 * The subclass sends the selected gift and reports the new balance with {@link #showBalance}.
 */
abstract class GiftPanelDialog extends Dialog {

    /**
     * The context given to the constructor; subclasses use it for toasts, strings and new views.
     */
    protected final Context context;
    protected final TextView titleText;
    protected final GiftLayoutView giftLayout;
    protected final LinearLayout toolsLayout;
    private final TextView balanceText;
    private final TextView countText;
    /**
     * Count used by the next send. It starts at 1 and returns to 1 on each show and each grid tap,
     * so a count picked for one gift does not carry over to another.
     */
    private int count = 1;

    GiftPanelDialog(Context context, String scene) {
        super(context, R.style.BottomDialog);
        this.context = context;
        float density = context.getResources().getDisplayMetrics().density;
        // 12dp in pixels, e.g. 36 px at density 3.0; used around the panel and beside the recharge
        // and count texts.
        int pad = (int) (12 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#E6000000"));
        root.setPadding(pad, pad, pad, pad);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        // Width 0 with weight 1 gives the title the row's spare width, which pushes toolsLayout to
        // the right end.
        header.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // Left empty here; GiftDialog.setCallback fills it with tool buttons.
        toolsLayout = new LinearLayout(context);
        header.addView(toolsLayout);
        root.addView(header);

        giftLayout = new GiftLayoutView(context);
        // The scene decides which gift list loadGifts requests.
        giftLayout.setTypePosition(scene);
        giftLayout.setOnGiftItemClickListener(new GiftLayoutView.GiftItemClickListener() {
            @Override
            public void onGiftItemClick(GiftModel.DataBean.ItemsBean item) {
                // Runs for a deselection as well as a selection, so the count resets either way.
                setCount(1);
            }
        });
        // The grid has a fixed height of 240dp, so the panel does not grow with the number of
        // gifts.
        root.addView(giftLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (240 * density)));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        balanceText = new TextView(context);
        balanceText.setTextColor(Color.parseColor("#FFD700"));
        bottom.addView(balanceText);
        TextView rechargeText = new TextView(context);
        rechargeText.setText(R.string.to_recharge);
        rechargeText.setTextColor(Color.WHITE);
        rechargeText.setPadding(pad, 0, pad, 0);
        rechargeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecharge();
            }
        });
        bottom.addView(rechargeText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        countText = new TextView(context);
        countText.setTextColor(Color.WHITE);
        countText.setPadding(pad, 0, pad, 0);
        countText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickCount();
            }
        });
        bottom.addView(countText);
        Button sendButton = new Button(context);
        sendButton.setText(R.string.send_gift);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is selected when no gift has been tapped, the selected gift was tapped
                // again, or the list was just reloaded; the panel then shows a toast and sends
                // nothing.
                if (giftLayout.selectedGift == null) {
                    ToastUtil.show(GiftPanelDialog.this.context, R.string.non_select_gift);
                    return;
                }
                send(giftLayout.selectedGift, count);
            }
        });
        bottom.addView(sendButton);
        root.addView(bottom);
        setContentView(root);
        // Puts "x1" into countText before the first show.
        setCount(1);

        // When a window exists it is pinned to the bottom, spans the full width, wraps its content
        // height and uses the panel's own animation style.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.pl_libgift_Dialog_Anim_Bottom);
        }
    }

    /** Sends count of the gift to the receiver. */
    protected abstract void send(GiftModel.DataBean.ItemsBean gift, int count);

    @Override
    public void show() {
        super.show();
        // The list and balance are fetched again on every show rather than reused from the last
        // one, and the count goes back to 1.
        giftLayout.loadGifts();
        setCount(1);
        BalanceApi.getInstance().getBalance(null, new ResponseCallback<BalanceModel>() {
            @Override
            public void onSuccess(String reqId, BalanceModel model) {
                // The balance arrives as text and is shown unchanged.
                showBalance(model.getData());
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                // On failure the panel shows 0 instead of whatever it showed before.
                showBalance("0");
            }
        });
    }

    /**
     * Called by show() and by subclasses with the balance from a send result; the text gets no
     * formatting.
     */
    protected void showBalance(String balance) {
        balanceText.setText(balance);
    }

    /** Not enough gold: the recharge page. */
    protected void openRecharge() {
        // Opens recharge with the fixed argument "16"; subclasses call this when a send fails for
        // lack of gold.
        Router.openRecharge("16");
    }

    private void setCount(int value) {
        count = value;
        // Shown with an x prefix, e.g. 10 becomes "x10".
        countText.setText("x" + value);
    }

    private void pickCount() {
        // With no gift selected the count cannot be changed and keeps its value.
        if (giftLayout.selectedGift == null) {
            return;
        }
        GiftListModel.DataBean info = GiftDataHelper.findGiftData(giftLayout.selectedGift.getId());
        List<Integer> options = new ArrayList<>();
        if (info != null && info.numoption != null) {
            options.addAll(info.numoption);
        }
        // A gift missing from the catalogue, or one that lists no counts, still gets the single
        // option 1, so the popup always has at least one row.
        if (options.isEmpty()) {
            options.add(1);
        }
        // The popup opens above countText, and the value picked becomes the count.
        new GiftPatchPopupWindow(context).show(countText, options, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer picked) {
                setCount(picked);
                return Unit.INSTANCE;
            }
        });
    }
}
