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

import com.quadario.chatlive.stream.R;

/**
 * The room's slot game panel: its rules, the player's prize records and the luckiest players.
 */
public class SlotDialog extends Dialog {
    private final String gameId;
    /** The room screen: the sub-dialogs take their view models from it. */
    private final Context host;

    public SlotDialog(Context context, String gameId) {
        super(context);
        this.gameId = gameId;
        this.host = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context context = host;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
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
        Window window = getWindow();
        if (window != null) {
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

    /** Closes the panel for good, when the room goes. */
    public void release() {
        if (isShowing()) {
            dismiss();
        }
    }
}
