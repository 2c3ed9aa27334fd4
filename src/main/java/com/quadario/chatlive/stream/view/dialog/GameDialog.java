/*
 * Shows a panel anchored to the bottom at full width, holding a single tappable entry for the slot
 * game. Tapping it closes this panel and opens a SlotDialog for the current room. Instances come
 * only from the nested Builder, whose context is kept as owner and passed on to the slot dialog.
 * The room id is found by unwrapping the dialog's context until the live-stream activity is
 * reached.
 */
package com.quadario.chatlive.stream.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadario.chatlive.base.view.activity.BaseLiveStreamActivity;
import com.quadario.chatlive.slot.SlotDialog;
import com.quadario.chatlive.stream.R;

/**
 * The games a party guest can open from the "more" button: the room's slot game.
 */
public class GameDialog extends Dialog {

    /** The screen the dialog was built for: the slot game's dialogs take their view models from it. */
    private final Context owner;

    private GameDialog(Context context) {
        super(context);
        owner = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView below, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView slot = new TextView(getContext());
        // Converts 16 dp to pixels for this screen's density, so at density 3 this gives 48 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getContext().getResources().getDisplayMetrics());
        slot.setPadding(padding, padding, padding, padding);
        slot.setGravity(Gravity.CENTER);
        slot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        slot.setText(R.string.slot_game_title);
        slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This panel closes first, so only the slot dialog stays on screen.
                dismiss();
                new SlotDialog(owner, roomId()).show();
            }
        });
        root.addView(slot);
        setContentView(root);
        Window window = getWindow();
        // getWindow may return null, and then the dialog keeps its default size and centred
        // position.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    /** The slot game is played in the room of the live screen that shows this dialog. */
    private String roomId() {
        Context context = getContext();
        // The dialog's own context can wrap the activity, for instance in a theme wrapper, so base
        // contexts are unwrapped until a BaseLiveStreamActivity or a non-wrapper is reached.
        while (context instanceof ContextWrapper && !(context instanceof BaseLiveStreamActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // With no live-stream activity in the chain, the slot game gets an empty room id.
        return context instanceof BaseLiveStreamActivity ? ((BaseLiveStreamActivity) context).getLiveStreamParams().roomId : "";
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public GameDialog build() {
            return new GameDialog(context);
        }
    }
}
