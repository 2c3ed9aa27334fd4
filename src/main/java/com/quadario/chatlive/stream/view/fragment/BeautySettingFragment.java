/*
 * Shows three seek bars for skin smoothing, whitening and redness, and restores each bar from
 * StorageManager when the view is built. On every change it writes the raw integer back to storage
 * and sends the value divided by 100 to one beauty target. The target is chosen on each change:
 * PKViewModel while a PK is running, the party stream controller when the party model reports a
 * host or guest, and StreamViewModel otherwise. The three view models are fetched in onCreate, so
 * they exist before onCreateView binds the bars.
 */
package com.quadario.chatlive.stream.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.party.viewmodel.PartyLiveViewModel;
import com.quadario.chatlive.pk.viewmodel.PKViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.viewmodel.StreamViewModel;
import com.quadario.storage.StorageKey;
import com.quadario.storage.StorageManager;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * 美颜设置fragment
 */
public class BeautySettingFragment extends Fragment {

    /**
     * Filled by initViews from the inflated layout, so they are null until onCreateView has run.
     */
    private DiscreteSeekBar whiteSeekBar;
    private DiscreteSeekBar redSeekBar;
    private DiscreteSeekBar smoothSeekBar;

    /**
     * Looked up on the host activity, so they are the same instances the live room screen and its
     * toolbar use, and a change made here reaches whichever stream is active.
     */
    private StreamViewModel streamViewModel;
    private PKViewModel pkViewModel;
    private PartyLiveViewModel partyLiveViewModel;

    public static BeautySettingFragment newInstance() {
        return new BeautySettingFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is passed rather than this fragment so the lookup resolves against the
        // activity, the same owner BottomToolsView uses for StreamViewModel and
        // PartyLiveViewModel.
        streamViewModel = LiveViewModels.getViewModel(getActivity(), StreamViewModel.class);
        pkViewModel = LiveViewModels.getViewModel(getActivity(), PKViewModel.class);
        partyLiveViewModel = LiveViewModels.getViewModel(getActivity(), PartyLiveViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pl_stream_fragment_beauty_setting, container, false);
        initViews(view);
        // Must follow initViews, because bindSeekBars dereferences the three fields it fills.
        bindSeekBars();
        return view;
    }

    private void initViews(View view) {
        smoothSeekBar = view.findViewById(R.id.smooth_seekbar);
        whiteSeekBar = view.findViewById(R.id.white_seekbar);
        redSeekBar = view.findViewById(R.id.red_seekbar);
    }

    private void bindSeekBars() {
        // The stored value is restored before the listener is attached, so this restore is not
        // handled by the listener below.
        smoothSeekBar.setProgress(StorageManager.getInstance().getInt(StorageKey.BEAUTY_SMOOTH));
        smoothSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Each change is saved as the raw bar value and only the applied value is scaled:
                // a value of 45 is stored as 45 and applied as 0.45f.
                StorageManager.getInstance().put(StorageKey.BEAUTY_SMOOTH, value);
                // PK takes precedence over party mode, and both checks run on every change, so a
                // mode switch redirects later updates without rebinding the bar.
                if (pkViewModel.isPking()) {
                    pkViewModel.setBeautySmooth(value / 100f);
                } else if (isPartyMode()) {
                    partyLiveViewModel.streamController.setBeautySmooth(value / 100f);
                } else {
                    streamViewModel.setBeautySmooth(value / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
        // Same restore-then-listen order as the smoothing bar, under the whitening key.
        whiteSeekBar.setProgress(StorageManager.getInstance().getInt(StorageKey.BEAUTY_WHITE));
        whiteSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Stored raw and applied divided by 100, routed by the same PK, party, stream
                // order as smoothing.
                StorageManager.getInstance().put(StorageKey.BEAUTY_WHITE, value);
                if (pkViewModel.isPking()) {
                    pkViewModel.setBeautyWhite(value / 100f);
                } else if (isPartyMode()) {
                    partyLiveViewModel.streamController.setBeautyWhite(value / 100f);
                } else {
                    streamViewModel.setBeautyWhite(value / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
        // Same pattern again for the redness key.
        redSeekBar.setProgress(StorageManager.getInstance().getInt(StorageKey.BEAUTY_RED));
        redSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // A value of 100 is stored as 100 and applied as 1.0f to the selected target.
                StorageManager.getInstance().put(StorageKey.BEAUTY_RED, value);
                if (pkViewModel.isPking()) {
                    pkViewModel.setBeautyRed(value / 100f);
                } else if (isPartyMode()) {
                    partyLiveViewModel.streamController.setBeautyRed(value / 100f);
                } else {
                    streamViewModel.setBeautyRed(value / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
    }

    // 是否处于派对模式
    private boolean isPartyMode(){
        // True for either role, host or guest; when it is false and no PK is running, changes fall
        // through to StreamViewModel.
        return partyLiveViewModel != null && (partyLiveViewModel.isPartyHost() || partyLiveViewModel.isPartyGuest());
    }
    
}
