/*
 * Shows one host's rank in a dialog with a pager of three pages, one per period, each a
 * LiveRankFragment given that period's fans rank type and the host id. A MagicIndicator tab strip
 * above the pager shows the period titles and is bound to the pager so each follows the other. The
 * close button only dismisses; the rank button posts to clickEvent on the activity-scoped
 * RankDialogViewModel and then dismisses, so the room observing that model can react.
 */
package com.quadario.chatlive.base.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.quadario.chatlive.base.view.RankHelper;
import com.quadario.chatlive.base.view.adapter.RandingPagerAdapter;
import com.quadario.chatlive.base.view.fragment.LiveRankFragment;
import com.quadario.chatlive.base.view.tab.TabInfo;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.viewmodel.RankDialogViewModel;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import java.util.ArrayList;

/**
 * The rank of one host's room as a dialog over the room: a page per period (day, month, all).
 * The rank button hands back to the room through RankDialogViewModel.clickEvent.
 */
public class LiveRankDialog extends DialogFragment {

    /**
     * Argument key for the host id; newInstance writes it and onViewCreated reads it.
     */
    private static final String ARG_ANCHOR_ID = "anchorId";
    /**
     * Titles by index; entry i is paired with RankHelper.RANK_TYPES[i], so both arrays must keep
     * the same length and order.
     */
    private static final int[] PERIOD_TITLES = {R.string.rank_day, R.string.rank_month, R.string.rank_all};

    /**
     * The host id goes in the arguments, which Android restores when it recreates the fragment.
     */
    public static LiveRankDialog newInstance(String anchorId) {
        LiveRankDialog dialog = new LiveRankDialog();
        Bundle args = new Bundle();
        args.putString(ARG_ANCHOR_ID, anchorId);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_live_rank, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments the pages get an empty host id rather than null.
        String anchorId = getArguments() != null ? getArguments().getString(ARG_ANCHOR_ID) : "";
        // Scoped to the activity, not the dialog, so the room in the same activity gets the same
        // model and its clickEvent.
        final RankDialogViewModel viewModel = ViewModelProviders.of(requireActivity()).get(RankDialogViewModel.class);

        view.findViewById(R.id.img_rank_close).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.goto_rank).setOnClickListener(v -> {
            viewModel.clickEvent.post();
            dismiss();
        });

        ArrayList<TabInfo> tabs = new ArrayList<>();
        // For i = 0 the day title is paired with RANK_TYPES[0], the daily fans rank, and so on for
        // month and all.
        for (int i = 0; i < PERIOD_TITLES.length; i++) {
            Bundle bundle = new Bundle();
            bundle.putString(LiveRankFragment.ARG_RANK_TYPE, RankHelper.RANK_TYPES[i]);
            bundle.putString(LiveRankFragment.ARG_ANCHOR_ID, anchorId);
            tabs.add(new TabInfo(getString(PERIOD_TITLES[i]), LiveRankFragment.class, bundle));
        }
        final ViewPager viewPager = view.findViewById(R.id.view_pager);
        // The child fragment manager ties the pages to this dialog; the adapter instantiates each
        // LiveRankFragment by class name with its bundle.
        viewPager.setAdapter(new RandingPagerAdapter(getChildFragmentManager(), requireActivity().getApplication(), tabs));

        MagicIndicator indicator = view.findViewById(R.id.magic_indicator2);
        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Matches the pager's page count, since both come from PERIOD_TITLES.length.
                return PERIOD_TITLES.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView title = new ColorTransitionPagerTitleView(context);
                title.setNormalColor(getResources().getColor(R.color.c_8c8c8c));
                title.setSelectedColor(getResources().getColor(R.color.text_nick_name));
                // A string resource id, resolved by setText(int).
                title.setText(PERIOD_TITLES[index]);
                // Tapping a title moves the pager; ViewPagerHelper.bind below moves the indicator
                // when the pager scrolls.
                title.setOnClickListener(v -> viewPager.setCurrentItem(index));
                return title;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator line = new LinePagerIndicator(context);
                line.setColors(getResources().getColor(R.color.c_common_appcolor));
                return line;
            }
        });
        indicator.setNavigator(navigator);
        ViewPagerHelper.bind(indicator, viewPager);
    }
}
