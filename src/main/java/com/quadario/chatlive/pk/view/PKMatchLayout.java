/*
 * Hosts three PK pages stacked in one FrameLayout and shows at most one of them, with the panel
 * itself visible or gone along with it. Each page gets an observer on an event of the activity's
 * PKHomeViewModel. A true value brings that page forward and opens the panel, and a false one
 * closes the panel only if that page is the one on screen. A back press closes whatever is open.
 */
package com.quadario.chatlive.pk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.stream.view.pk.PKHomeView;
import com.quadario.chatlive.stream.view.pk.PKInvitationView;
import com.quadario.chatlive.stream.view.pk.PKInvitingView;
import com.quadario.chatlive.stream.view.pk.viewmodel.PKHomeViewModel;

/**
 * The host's PK panel. It shows one of its pages (home, inviting, invitation) as the PK view
 * model asks, and hides on back.
 */
public class PKMatchLayout extends FrameLayout {
    private PKHomeView homeView;
    private PKInvitingView invitingView;
    private PKInvitationView invitationView;

    public PKMatchLayout(Context context) {
        this(context, null);
    }

    public PKMatchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        homeView = new PKHomeView(context);
        invitingView = new PKInvitingView(context);
        invitationView = new PKInvitationView(context);
        addView(homeView);
        addView(invitingView);
        addView(invitationView);
        // Every page and the panel start hidden until an event asks for one.
        showOnly(null);
        setVisibility(GONE);
        // The context must be a FragmentActivity, because both the view model lookup and the
        // observers' lifecycle owner come from it; any other context throws ClassCastException
        // here.
        PKHomeViewModel viewModel = LiveViewModels.getViewModel((FragmentActivity) context, PKHomeViewModel.class);
        FragmentActivity owner = (FragmentActivity) context;
        viewModel.showMatchEvent().observeEvent(owner, pageObserver(homeView));
        // The match event and the PK-list event both lead to the home page.
        viewModel.showPkListEvent().observeEvent(owner, pageObserver(homeView));
        viewModel.showInvitingEvent().observeEvent(owner, pageObserver(invitingView));
        viewModel.showInvitationEvent().observeEvent(owner, pageObserver(invitationView));
    }

    private Observer<Boolean> pageObserver(final View page) {
        return new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                if (Boolean.TRUE.equals(show)) {
                    showOnly(page);
                    setVisibility(VISIBLE);
                } else if (page.getVisibility() == VISIBLE) {
                    showOnly(null);
                    setVisibility(GONE);
                }
            }
        };
    }

    /**
     * A null page hides all three; pages are compared by identity.
     */
    private void showOnly(View page) {
        homeView.setVisibility(page == homeView ? VISIBLE : GONE);
        invitingView.setVisibility(page == invitingView ? VISIBLE : GONE);
        invitationView.setVisibility(page == invitationView ? VISIBLE : GONE);
    }

    /**
     * @return true when the panel was open and is now closed
     */
    public boolean handleBackPressed() {
        if (getVisibility() != VISIBLE) {
            return false;
        }
        showOnly(null);
        setVisibility(GONE);
        return true;
    }
}
