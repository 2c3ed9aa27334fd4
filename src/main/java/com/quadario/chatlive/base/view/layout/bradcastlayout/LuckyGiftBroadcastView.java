/*
 * Shows one lucky-gift award announcement in a broadcast strip. bindData formats the sender's nick
 * and the award ratio into the text and installs a click handler; reset clears both and detaches
 * the view. Construction fetches the activity-scoped IMViewModel before inflating the layout. The
 * click handler asks that view model whether the award recipient is the room already being shown,
 * and only when it is not does showJumpDialog offer to open the recipient's profile through
 * Router.
 */
package com.quadario.chatlive.base.view.layout.bradcastlayout;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.im.broadcastgift.RoomLuckGiftAwardModel;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.stream.R;
import com.zhihu.matisse.AppAlertDialog;

public class LuckyGiftBroadcastView extends BaseBroadcastView implements TextSelectable {

    private TextView luckyText;
    private IMViewModel viewModel;
    private RelativeLayout luckyTextSelection;
    private String pendingText;

    public LuckyGiftBroadcastView(Context context) {
        this(context, null);
    }

    public LuckyGiftBroadcastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyGiftBroadcastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called once from the three-argument constructor, which the other two constructors delegate
     * to. The view model is fetched before inflation so it already exists when bindData later
     * installs the click handler.
     */
    private void init(Context context) {
        initViewModel();
        inflate(context, R.layout.pl_stream_layout_broadcast_gift_lucky_common, this);
        initViews(context);
    }

    private void initViewModel() {
        // Assumes the view's context is a FragmentActivity; any other context fails this cast
        // while the view is being constructed.
        viewModel = LiveViewModels.getViewModel(((FragmentActivity) getContext()), IMViewModel.class);
    }

    private void initViews(Context context) {
        luckyText = findViewById(R.id.tx_lucky_text);
        luckyTextSelection = findViewById(R.id.broadcastGiftBg);
        // Sets the background in code, so it replaces any background the inflated layout gives
        // this container.
        luckyTextSelection.setBackgroundResource(R.drawable.lucky_gift_award_broadcast_bg);
    }

    public void showJumpDialog(RoomLuckGiftAwardModel award) {
        AppAlertDialog.Builder builder = new AppAlertDialog.Builder(getContext());
        // Reads award.to.nick before any null check, so callers must pass an award with a non-null
        // recipient; the click handler in bindData only calls this after checking award.to.
        builder.setMessage(String.format(getContext().getString(R.string.live_play_tolive), award.to.nick));
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Checks the uid again so that a non-positive id never reaches Router.openProfile.
                if (award != null && award.to != null && award.to.uid > 0)
                    Router.openProfile(String.valueOf(award.to.uid));
            }
        });
        builder.create().show();
    }

    public void bindData(RoomLuckGiftAwardModel award) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Any Throwable while formatting, for example a null sender, is swallowed and leaves the
        // builder empty, so the text view shows blank text instead of failing the bind.
        try {
            String askText = String.format(getResources().getString(R.string.lucky_gift_award_broadcast), award.from.nick, String.valueOf(award.ratio));
            appendText(builder, askText, Color.parseColor("#F3F78B"), null);
        } catch (Throwable t) {
        }
        luckyText.setText(builder);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only for a positive recipient uid that differs from the current
                // room id; for example, recipient 1024 while viewing room "1024" makes the tap do
                // nothing.
                if (award.to != null && award.to.uid > 0 && !viewModel.isCurrentRoom(award.to.uid)) {
                    showJumpDialog(award);
                }
            }
        });
    }

    @Override
    public void setTextSelected(boolean selected) {
        luckyText.setSelected(selected);
    }

    @Override
    public void reset() {
        // Clearing the text and the listener drops the award captured by bindData. The view is
        // then removed from its parent, and a view with no parent is left as it is.
        luckyText.setText("");
        setOnClickListener(null);
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup != null) {
            viewGroup.removeView(this);
        }
    }
}
