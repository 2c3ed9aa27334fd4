/*
 * Wraps a full-size SwipeCardsView2 and maps its card indexes onto the current encounter list. A
 * right swipe reaches the listener's onLike; after a left swipe the card's vanish resets the guide
 * in the activity-scoped EncounterGuideViewModel; a tap on the super-like icon selects that card's
 * bean there, and any other card tap opens the profile. When the showing index reaches the list's
 * end, the listener hears onCardsEmpty. No cards show until setEncounters builds an adapter, and
 * each call builds a new one.
 */
package com.quadario.main.encounter.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.quadario.chatlive.biz2.model.encounter.EncounterModel;
import com.quadario.chatlive.router.Router;
import com.quadario.main.R;
import com.quadario.main.encounter.view.adapter.EncounterCardsAdapter;
import com.quadario.main.encounter.viewmodel.EncounterGuideViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The encounter card stack. A right swipe is a like ({@link OnHandleEventListener#onLike}), which
 * may keep the card ({@link #setCanSwipeOutRight(boolean)}); a left swipe passes and offers the
 * go-back guide; the super-like icon selects the card in {@link EncounterGuideViewModel}; the
 * card's info bar opens the profile. When the last card is gone the listener is told.
 */
public class EncounterCardsLayout2 extends FrameLayout {

    /**
     * Implemented by the screen that hosts the stack; while no listener is set, likes and the
     * empty signal are dropped.
     */
    public interface OnHandleEventListener {
        void onCardsEmpty();

        void onLike(EncounterModel.EncounterBean encounter);
    }

    private final SwipeCardsView2 cardsView;
    /**
     * Never null, because setEncounters replaces null with an empty list; a non-null list is kept
     * by reference, so getEncounters returns the caller's own list.
     */
    private List<EncounterModel.EncounterBean> encounters = new ArrayList<>();
    private OnHandleEventListener listener;

    public EncounterCardsLayout2(Context context) {
        this(context, null);
    }

    public EncounterCardsLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        cardsView = new SwipeCardsView2(context);
        addView(cardsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cardsView.setCardsSlideListener(new SwipeCardsView2.CardsSlideListener() {
            @Override
            public void onSwipeRight(int index) {
                // onLike runs while SwipeCardsView2 is still deciding, so a listener that calls
                // setCanSwipeOutRight(false) here makes the card settle back instead of flying
                // out.
                if (listener != null && index < encounters.size()) {
                    listener.onLike(encounters.get(index));
                }
            }

            @Override
            public void onCardVanish(int index, SwipeCardsView2.SwipeAction action) {
                if (action == SwipeCardsView2.SwipeAction.LEFT) {
                    EncounterGuideViewModel guide = guideViewModel();
                    if (guide != null) {
                        guide.resetGuide();
                    }
                }
                // Checked after every vanish, left or right: with 3 encounters, the third vanish
                // moves the showing index to 3, which is not below the size, so onCardsEmpty
                // fires.
                if (cardsView.getShowingIndex() >= encounters.size() && listener != null) {
                    listener.onCardsEmpty();
                }
            }
        });
    }

    private EncounterGuideViewModel guideViewModel() {
        // The guide model is looked up at activity scope, so other views of the same activity
        // share it; with any other context there is none, and the guide steps are skipped.
        if (getContext() instanceof FragmentActivity) {
            return ViewModelProviders.of((FragmentActivity) getContext()).get(EncounterGuideViewModel.class);
        }
        return null;
    }

    public void setOnHandleEventListener(OnHandleEventListener listener) {
        this.listener = listener;
    }

    public List<EncounterModel.EncounterBean> getEncounters() {
        return encounters;
    }

    public void setEncounters(List<EncounterModel.EncounterBean> encounters) {
        this.encounters = encounters == null ? new ArrayList<EncounterModel.EncounterBean>() : encounters;
        EncounterCardsAdapter adapter = new EncounterCardsAdapter(getContext(), this.encounters, null);
        adapter.setOnCardClickListener(new EncounterCardsAdapter.OnCardClickListener() {
            @Override
            public void onCardClick(int position, View view) {
                // Clicks on positions past the list are ignored instead of throwing.
                if (position >= EncounterCardsLayout2.this.encounters.size()) {
                    return;
                }
                EncounterModel.EncounterBean bean = EncounterCardsLayout2.this.encounters.get(position);
                if (view.getId() == R.id.iv_super_like) {
                    EncounterGuideViewModel guide = guideViewModel();
                    if (guide != null) {
                        guide.selectBean(bean);
                    }
                } else {
                    Router.openProfile(bean.uid);
                }
            }
        });
        // A new adapter restarts the stack at index 0 and clears the go-back history, so earlier
        // swipes can no longer be undone.
        cardsView.setAdapter(adapter);
    }

    public void setCanSwipeOutRight(boolean canSwipeOutRight) {
        cardsView.setCanSwipeOutRight(canSwipeOutRight);
    }

    public void swipeOut(SwipeCardsView2.SwipeAction action) {
        cardsView.swipeOut(action);
    }

    /** Brings back the last card swiped away; animated or at once. */
    public void goBack(boolean animated) {
        // Does nothing while a card is animating or when nothing has been swiped since the last
        // setEncounters.
        cardsView.goBack(animated);
    }
}
