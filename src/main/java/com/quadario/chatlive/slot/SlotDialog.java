/*
 * Builds the slot panel in code as a bottom-anchored column of four buttons, and routes spin
 * results from a view model shared across the host activity. The spin button asks the view model
 * for one draw of this game. The observer hands each result to showDraw, which opens the
 * coins-lack, toast or award path. The other buttons open the rules, record and lucky-player
 * sub-dialogs with the same host and game id. The host must be a FragmentActivity because onCreate
 * casts it.
 */
package com.quadario.chatlive.slot;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.slot.SlotDoPrizeModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.slot.viewmodel.SlotDoPrizeViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libgift.view.dialog.GiftDialog;

/**
 * The room's slot game panel: the spin, its rules, the player's prize records and the luckiest
 * players. A spin shows the prizes won, or the lack of gold and how to get more.
 */
public class SlotDialog extends Dialog {
    private final String gameId;
    /** The room screen: the sub-dialogs take their view models from it. */
    private final Context host;
    private SlotDoPrizeViewModel viewModel;

    public SlotDialog(Context context, String gameId) {
        super(context);
        this.gameId = gameId;
        this.host = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured by the anonymous listeners below, and later cast to FragmentActivity, which
        // fails with a ClassCastException for any other host.
        final Context context = host;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(button(R.string.slot_spin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The times value goes to the server as a form string; one button press asks for
                // exactly one spin.
                viewModel.doPrize(gameId, "1");
            }
        }));
        root.addView(button(R.string.slot_rules, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PlayExplainDialog(context).show();
            }
        }));
        root.addView(button(R.string.slot_my_prizes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PrizeRecordDialog(context, gameId).show();
            }
        }));
        root.addView(button(R.string.slot_lucky_players, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LuckyUserDialog(context, gameId).show();
            }
        }));
        setContentView(root);
        // Scoped to the activity, not the dialog, so every panel and sub-dialog on that activity
        // gets the same instance and the same result streams.
        viewModel = ViewModelProviders.of((FragmentActivity) context).get(SlotDoPrizeViewModel.class);
        // The observer is bound to the activity's lifecycle, so it stays registered after this
        // dialog is dismissed, which is why the isShowing check below is needed.
        viewModel.doPrizeData.observeEvent((FragmentActivity) context, new Observer<SlotDoPrizeModel>() {
            @Override
            public void onChanged(SlotDoPrizeModel model) {
                // The room's earlier panels observe too; the one shown takes the draw.
                if (isShowing()) {
                    showDraw(model);
                }
            }
        });
        Window window = getWindow();
        if (window != null) {
            // Pins the panel to the bottom edge at full width, sized to its buttons' height.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private Button button(int text, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private void showDraw(final SlotDoPrizeModel model) {
        // Checked before the general non-zero branch so the recharge error gets its own dialog
        // instead of a toast.
        if (model.errCode == GiftDialog.ERROR_CODE_RECHARGE) {
            CoinsLackDialog lack = new CoinsLackDialog(host);
            lack.setCallback(new CoinsLackDialog.CoinsLackCallback() {
                @Override
                public void onConfirm() {
                    // Confirming the coins-lack dialog leads straight to the screen for getting
                    // more game coins.
                    new GetGameCoinsDialog(host).show();
                }
            });
            lack.show();
        } else if (model.errCode != 0) {
            // Any other server error, including the -1 the view model sets for a non-numeric code,
            // is shown as the server's message.
            ToastUtil.show(host, model.errMsg);
        } else {
            // With no logged-in user info, the award dialog gets an empty nick rather than null.
            UserInfo me = DataBus.getInstance().getUserInfo().getValue();
            GetAwardDialog award = new GetAwardDialog(host, model.data.items, me == null ? "" : me.nick);
            award.setCallback(new CoinsLackDialog.CoinsLackCallback() {
                @Override
                public void onConfirm() {
                    // Spins again using the times value of the first prize item, and the new
                    // result comes back through the same observer.
                    viewModel.doPrize(gameId, model.data.items.get(0).times);
                }
            });
            award.show();
        }
    }

    /** Closes the panel for good, when the room goes. */
    public void release() {
        if (isShowing()) {
            dismiss();
        }
    }
}
