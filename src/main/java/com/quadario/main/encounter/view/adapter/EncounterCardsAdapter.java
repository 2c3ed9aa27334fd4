/*
 * Feeds a swipe-card stack with encounter users and shows up to three cards at once. onBindData
 * builds a fresh holder for each card view and hands the bean and the shared coverView to the
 * cover item. It then fills in name, age, country, gender icon and sign. Clicks on the bottom bar
 * and on the super-like icon both go to one OnCardClickListener together with the card position.
 * Layout direction switches to right-to-left when the app language is "ar". setData swaps the list
 * and coverView but does not notify anything itself.
 */
package com.quadario.main.encounter.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadario.chatlive.biz2.model.encounter.EncounterModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.main.R;
import com.quadario.main.encounter.view.layout.EncounterCardsCoverItem;
import com.huxq17.swipecardsview.BaseCardAdapter;

import java.util.List;

/**
 * description:遇见时的卡片adapter
 */
public class EncounterCardsAdapter extends BaseCardAdapter {

    /**
     * getCount reads this list directly, so it must be non-null before a count is requested.
     * onBindData tolerates a null or empty list.
     */
    private List<EncounterModel.EncounterBean> cards;
    private Context context;

    private OnCardClickListener listener;
    /**
     * View passed through to each card's cover item in bindData.
     */
    private View coverView;

    // card count
    @Override
    public int getCount() {
        return cards.size();
    }

    // number of cards visible at once
    @Override
    public int getVisibleCardCount() {
        return 3;
    }

    // card layout
    @Override
    public int getCardLayoutId() {
        return R.layout.zj_libmain_layout_item_encountercard2;
    }

    /**
     * Replaces the references only; nothing here asks the card view to refresh.
     */
    public void setData(List<EncounterModel.EncounterBean> cards, View coverView) {
        this.cards = cards;
        this.coverView = coverView;
    }

    // binds the card at the given position
    @Override
    public void onBindData(final int position, final View view) {
        // Nothing is bound for a null or empty list, and the card view stays as it was inflated.
        if (cards == null || cards.size() == 0) {
            return;
        }
        // A new holder is built on every bind and stored as the view's tag, so code holding the
        // card view can reach its bound widgets.
        CardViewHolder cardViewHolder = new CardViewHolder();
        cardViewHolder.itemView = view.findViewById(R.id.encounter_item);
        cardViewHolder.nameView = view.findViewById(R.id.card_name);
        cardViewHolder.genderView = view.findViewById(R.id.card_gender);
        cardViewHolder.ageView = view.findViewById(R.id.card_age);
        cardViewHolder.countryView = view.findViewById(R.id.card_country);
        cardViewHolder.signView = view.findViewById(R.id.card_des);
        cardViewHolder.superLikeView = view.findViewById(R.id.iv_super_like);
        cardViewHolder.bottomLayout = view.findViewById(R.id.rl_encounter_bottom);
        cardViewHolder.cardLayout = view.findViewById(R.id.rl_card_layout);

        view.setTag(cardViewHolder);

        EncounterModel.EncounterBean bean = cards.get(position);
        cardViewHolder.itemView.bindData(bean,coverView);

        cardViewHolder.nameView.setText(bean.nick);
        cardViewHolder.ageView.setText(String.valueOf(bean.age));
        cardViewHolder.countryView.setText(bean.country);
        // Only a gender equal to GENDER_MALE gets the male icon; every other value gets the female
        // icon.
        cardViewHolder.genderView.setBackgroundResource(bean.gender.equals(EncounterModel.EncounterBean.GENDER_MALE) ? R.drawable.icon_male : R.drawable.icon_female);
        cardViewHolder.signView.setText(bean.sign);

        cardViewHolder.bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Both clickable areas report through this same callback, so the listener
                    // tells them apart by the View argument.
                    listener.onCardClick(position, v);
                }
            }
        });


        cardViewHolder.superLikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCardClick(position, v);
                }
            }
        });

        // The current language is read on each bind. "ar" sets both the bottom bar and the card
        // body to right-to-left. Any other language forces left-to-right, so a reused view does
        // not keep an earlier direction.
        if (DataBus.getInstance().getLocaleManager().getLanguage().getValue().equals("ar")) {
            cardViewHolder.bottomLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            cardViewHolder.cardLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            cardViewHolder.bottomLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            cardViewHolder.cardLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    class CardViewHolder {
        EncounterCardsCoverItem itemView;
        TextView nameView;
        TextView genderView;
        TextView ageView;
        TextView countryView;
        TextView signView;
        ImageView superLikeView;
        ViewGroup bottomLayout;
        ViewGroup cardLayout;
    }

    public EncounterCardsAdapter(Context mContext, List<EncounterModel.EncounterBean> cards, View coverView) {
        context = mContext;
        this.cards = cards;
        this.coverView = coverView;
    }

    public void setOnCardClickListener(OnCardClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the position captured at bind time and the child view that was clicked.
     */
    public interface OnCardClickListener {
        void onCardClick(int position, View view);
    }
}
