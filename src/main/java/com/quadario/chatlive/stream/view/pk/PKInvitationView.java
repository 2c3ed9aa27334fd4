/*
 * Incoming PK invitation panel with accept and refuse buttons and a 15-second countdown. While
 * attached it listens to the view model's IM events. When no invitation is pending, a PK apply
 * with a uid stores the inviter uid, sets pkStatus to 5, requests the panel to be shown, loads
 * nick and avatar and starts the countdown. The invitation ends on a successful accept or refuse
 * result, a cancel from the same inviter, or the countdown reaching zero, which refuses
 * automatically. Each of these paths calls reset, so the next apply can be shown.
 */
package com.quadario.chatlive.stream.view.pk;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.biz2.model.im.pk.PKApply;
import com.quadario.chatlive.biz2.model.im.pk.PKApplyCancel;
import com.quadario.chatlive.biz2.model.pk.PkCommonModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.pk.viewmodel.PKHomeViewModel;
import com.makeramen.roundedimageview.RoundedImageView;

public class PKInvitationView extends RelativeLayout {

    /**
     * Used for the LifecycleOwner and FragmentActivity casts and as the Glide context.
     */
    Context context;
    private PKHomeViewModel viewModel;
    private TextView titleText;
    private View refuseButton;
    private View acceptButton;
    private TextView countdownText;
    private RoundedImageView avatarView;
    private TextView nickText;

    private final int initialCountdown = 15;
    /**
     * Restored to 15 by reset, so each invitation counts down from the same start.
     */
    private int countdown = initialCountdown;

    /**
     * Empty means no pending invitation; both apply handlers drop new applies until reset clears
     * it.
     */
    private String inviterUid = "";

    public PKInvitationView(Context context) {
        this(context, null);
    }

    public PKInvitationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PKInvitationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViewModel(context);
        initView(context);
        // Registered after initView because the observers touch the bound buttons.
        observeViewModel(context);
    }

    private void observeViewModel(Context context) {
        viewModel.acceptResult.observeEvent((LifecycleOwner) context, new Observer<PkCommonModel>() {
            @Override
            public void onChanged(PkCommonModel pkCommonModel) {
                // Both buttons are re-enabled on every result, successful or not, so a failed
                // accept can be tried again.
                acceptButton.setClickable(true);
                refuseButton.setClickable(true);
                // Only a non-null result with data true hides the panel, clears state and fires
                // acceptedEvent.
                if (pkCommonModel != null && pkCommonModel.data) {
                    viewModel.showInvitationEvent().emit(false);
                    reset();

                    viewModel.acceptedEvent.call();
                }
            }
        });
        viewModel.refuseResult.observeEvent((LifecycleOwner) context, new Observer<PkCommonModel>() {
            @Override
            public void onChanged(PkCommonModel pkCommonModel) {
                acceptButton.setClickable(true);
                refuseButton.setClickable(true);
                if (pkCommonModel != null && pkCommonModel.data) {
                    // A successful refuse also sets pkStatus back to 1 before hiding.
                    viewModel.pkStatus().setValue(1);
                    viewModel.showInvitationEvent().emit(false);
                    reset();
                }
            }
        });
    }

    private void initViewModel(Context context) {
        viewModel = LiveViewModels.getViewModel((FragmentActivity) this.context, PKHomeViewModel.class);
    }

    private void initView(Context context) {
        // A clickable root consumes touches on the panel so they do not reach views beneath it.
        setClickable(true);
        inflate(context, R.layout.pl_stream_dialog_pk_invitation, this);
        bindViews(context);
    }

    private void bindViews(Context context) {
        titleText = findViewById(R.id.tv_view_title);
        View back = findViewById(R.id.iv_title_back);
        refuseButton = findViewById(R.id.pk_invitation_refuse);
        acceptButton = findViewById(R.id.pk_invitation_accept);
        countdownText = findViewById(R.id.pk_invitation_accept_tiem);
        avatarView = findViewById(R.id.img_news_icon);
        nickText = findViewById(R.id.tv_pk_frien_nike);
        back.setVisibility(INVISIBLE);

        acceptButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons stay disabled until the accept or refuse result arrives, so a
                // second request cannot be sent for the same invitation.
                acceptButton.setClickable(false);
                refuseButton.setClickable(false);
                viewModel.acceptInvitation(inviterUid);
            }
        });

        refuseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptButton.setClickable(false);
                refuseButton.setClickable(false);
                viewModel.refuseInvitation(inviterUid);
            }
        });

        titleText.setText(context.getString(R.string.pk_match_invitation_title));
    }

    private void reset() {
        removeCallbacks(countdownRunnable);
        countdown = initialCountdown;
        inviterUid = "";
    }

    Observer applyObserver = new Observer<PKApply>() {
        @Override
        public void onChanged(PKApply apply) {
            // Same rule as handleApply: ignore while one invitation is pending, and ignore an
            // apply with an empty uid.
            if (!TextUtils.isEmpty(inviterUid)) {
                return;
            }

            if (!TextUtils.isEmpty(apply.uid)) {
                showInvitation(apply);
            }
        }
    };

    Observer cancelObserver = new Observer<PKApplyCancel>() {
        @Override
        public void onChanged(PKApplyCancel pkApplyCancel) {
            // Acts only when the cancel names a uid, an invitation is pending, and the two uids
            // match; then pkStatus returns to 1, the panel hides and state resets.
            if (TextUtils.isEmpty(pkApplyCancel.fuid)) {
                return;
            }
            if (TextUtils.isEmpty(inviterUid)) {
                return;
            }

            if (inviterUid.equals(pkApplyCancel.fuid)) {
                viewModel.pkStatus().setValue(1);
                viewModel.showInvitationEvent().emit(false);
                reset();
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The IM listeners live only between attach and detach, so applies and cancels arriving
        // while detached never reach this view.
        viewModel.imEvents().pkApply.addObserver(applyObserver);
        viewModel.imEvents().pkApplyCancel.addObserver(cancelObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        viewModel.imEvents().pkApply.removeObserver(applyObserver);
        viewModel.imEvents().pkApplyCancel.removeObserver(cancelObserver);
        // Stopping the countdown on detach keeps it from auto-refusing while off screen;
        // inviterUid stays set, so later applies are still ignored.
        removeCallbacks(countdownRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * Public entry for an apply delivered from outside the IM listener, following the same guards
     * as applyObserver.
     */
    public void handleApply(PKApply apply) {
        if (!TextUtils.isEmpty(inviterUid)) {
            return;
        }

        if (!TextUtils.isEmpty(apply.uid)) {
            showInvitation(apply);
        }
    }

    private void showInvitation(PKApply apply) {
        viewModel.pkStatus().setValue(5);
        // Set before the countdown starts, because the countdown's timeout refuses this uid.
        inviterUid = apply.uid;
        viewModel.showInvitationEvent().emit(true);
        // Posted rather than run directly, so the first tick happens on the next pass of the
        // message queue.
        post(countdownRunnable);

        nickText.setText(apply.nick);

        Glide.with(context)
                .load(apply.avatar)
                .apply(
                        new RequestOptions()
                                .error(R.drawable.pk_invitation_icon_def)
                                .placeholder(R.drawable.pk_invitation_icon_def)
                                .centerCrop()
                )
                .into(avatarView);
    }

    /**
     * Each tick decrements before displaying, so the text starts at (14s). The first tick runs
     * right away and later ones follow every 1000 ms, so the fifteenth tick, about 14 seconds in,
     * shows (0s) and ends the invitation.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;

            countdownText.setText(String.format("(%ds)", countdown));
            if (countdown > 0) {
                postDelayed(countdownRunnable, 1000);
            } else {
                viewModel.pkStatus().setValue(1);
                viewModel.showInvitationEvent().emit(false);
                // Must precede reset, which empties inviterUid.
                viewModel.refuseInvitation(inviterUid);
                reset();
            }
        }
    };
}
