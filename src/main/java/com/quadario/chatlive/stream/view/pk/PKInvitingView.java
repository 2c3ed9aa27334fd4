/*
 * Outgoing PK invitation panel shown while waiting for a chosen friend to answer, with a Lottie
 * animation and a cancel button. A non-null invitingTarget records the target, loads its avatar
 * and starts an 18-second timeout. That timeout, or a PK response IM event, sets pkStatus to 1,
 * hides the panel and passes the inviting toast text to viewModel.translate. A joinsw IM event
 * only clears the target and timer, and a successful cancel does the same and also hides the
 * panel. The animation starts on attach when visible and on becoming visible, and stops on detach
 * or on GONE.
 */
package com.quadario.chatlive.stream.view.pk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.biz2.model.im.pk.PKJoinsw;
import com.quadario.chatlive.biz2.model.im.pk.PKResponse;
import com.quadario.chatlive.biz2.model.pk.PkCommonModel;
import com.quadario.chatlive.biz2.model.pk.PklistModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.pk.viewmodel.PKHomeViewModel;

public class PKInvitingView extends LinearLayout {

    Context context;
    private PKHomeViewModel viewModel;
    private TextView titleText;
    private View cancelButton;
    private LottieAnimationView animationView;
    private ImageView avatarView;
    /**
     * The target of the outstanding invite, or null when none is pending.
     */
    PklistModel.DataBean pendingInvite;

    /**
     * In seconds; multiplied by 1000 for postDelayed, giving 18000 ms.
     */
    private final int inviteTimeout = 18;

    public PKInvitingView(Context context) {
        this(context, null);
    }

    public PKInvitingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PKInvitingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViewModel(context);
        initView(context);
    }

    private void initViewModel(Context context) {
        viewModel = LiveViewModels.getViewModel((FragmentActivity) this.context, PKHomeViewModel.class);
    }

    private void initView(Context context) {
        inflate(context, R.layout.pl_stream_pk_inviting, this);
        bindViews(context);
        // Runs after bindViews because the observers use cancelButton and avatarView.
        observeViewModel(context);
    }

    private void observeViewModel(Context context) {
        viewModel.cancelInvitingResult.observeEvent((LifecycleOwner) context, new Observer<PkCommonModel>() {
            @Override
            public void onChanged(PkCommonModel pkCommonModel) {
                // Re-enabled on any result. On failure the panel stays open and errMsg is passed
                // to viewModel.translate.
                cancelButton.setClickable(true);
                if (pkCommonModel.data) {
                    reset();
                    viewModel.showInvitingEvent().emit(false);
                } else {
                    viewModel.translate(pkCommonModel.errMsg);
                }
            }
        });

        viewModel.invitingTarget.observeWith((LifecycleOwner) context, new Observer<PklistModel.DataBean>() {
            @Override
            public void onChanged(PklistModel.DataBean dataBean) {
                if (dataBean != null) {
                    // reset first removes any earlier timeout, so only one timer runs for the
                    // latest target.
                    reset();
                    pendingInvite = dataBean;
                    postDelayed(timeoutRunnable, inviteTimeout * 1000);
                    Glide.with(context)
                            .load(dataBean.avatar)
                            .apply(
                                    new RequestOptions()
                                            .error(R.drawable.pk_invitation_icon_def)
                                            .placeholder(R.drawable.pk_invitation_icon_def)
                                            .centerCrop()
                            )
                            .into(avatarView);

                }
            }
        });
    }

    private void bindViews(Context context) {
        titleText = findViewById(R.id.tv_view_title);
        View back = findViewById(R.id.iv_title_back);
        animationView = findViewById(R.id.lottie_pk_inviting);
        avatarView = findViewById(R.id.img_news_icon);
        back.setVisibility(INVISIBLE);

        cancelButton = findViewById(R.id.bt_match_cancel);

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until cancelInvitingResult arrives, so one cancel request is
                // outstanding at a time.
                cancelButton.setClickable(false);
                viewModel.cancelInviting();
            }
        });


        titleText.setText(R.string.pk_match_friend_title);
    }

    private void reset() {
        removeCallbacks(timeoutRunnable);
        pendingInvite = null;
    }

    /**
     * Fires 18000 ms after a target is set unless reset or responseObserver removes it first. The
     * status change and hide happen before the context check, so only the toast depends on it.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            viewModel.pkStatus().setValue(1);
            viewModel.showInvitingEvent().emit(false);
            pendingInvite = null;
            if (getContext() == null) return;
            viewModel.translate(getContext().getString(R.string.pk_match_inviting_toast));
        }
    };

    /**
     * 收到 Response
     */
    Observer responseObserver = new Observer<PKResponse>() {
        @Override
        public void onChanged(PKResponse pkRespone) {
            // Removing the pending timeout first keeps it from repeating the hide and toast after
            // this response.
            removeCallbacks(timeoutRunnable);
            viewModel.pkStatus().setValue(1);
            viewModel.showInvitingEvent().emit(false);
            pendingInvite = null;
            if (getContext() == null) return;
            viewModel.translate(getContext().getString(R.string.pk_match_inviting_toast));
        }
    };

    /**
     * Clears the target and timer only; the panel's visibility and pkStatus are left as they are.
     */
    Observer<PKJoinsw> joinObserver = new Observer<PKJoinsw>() {
        @Override
        public void onChanged(PKJoinsw pkJoinsw) {
            reset();
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animationView != null) {
            animationView.setVisibility(VISIBLE);
            // Plays only if the view is already visible; otherwise setVisibility(VISIBLE) starts
            // it later.
            if (getVisibility() == VISIBLE && !animationView.isAnimating()) {
                animationView.playAnimation();
            }
        }
        // Added on attach and removed on detach, so IM events are handled only while attached.
        viewModel.imEvents().pkResponse.addObserver(responseObserver);
        viewModel.imEvents().pkJoinsw.addObserver(joinObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animationView != null) {
            animationView.cancelAnimation();
            animationView.setVisibility(INVISIBLE);
        }
        viewModel.imEvents().pkResponse.removeObserver(responseObserver);
        viewModel.imEvents().pkJoinsw.removeObserver(joinObserver);
        super.onDetachedFromWindow();
    }


    @Override
    public void setVisibility(int visibility) {
        // Repeating the current value returns early, so the animation is not restarted or
        // cancelled. INVISIBLE changes the view's visibility but leaves the animation running.
        // animationView is read without a null check, so this override needs bindViews to have
        // run.
        if (getVisibility() == visibility) return;
        if (visibility == VISIBLE) {
            if (!animationView.isAnimating()) {
                animationView.playAnimation();
            }
        } else if (visibility == GONE) {
            if (animationView.isAnimating()) {
                animationView.cancelAnimation();
            }
        }
        super.setVisibility(visibility);
    }
}
