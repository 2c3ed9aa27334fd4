/*
 * Builds LiveRankListViewModel with the application, rank type and rank period, values the default
 * no-argument factory cannot pass.
 */
package com.quadario.main.live.viewmodel.factory;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.quadario.main.live.viewmodel.LiveRankListViewModel;

/**
 * Makes LiveRankListViewModel with the arguments its constructor needs.
 */
public class LiveRankViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private Application application;
    private String rankType;
    private String rankPeriod;

    public LiveRankViewModelFactory(Application application, String rankType, String rankPeriod) {
        this.application = application;
        this.rankType = rankType;
        this.rankPeriod = rankPeriod;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // modelClass is ignored, so every request returns a LiveRankListViewModel; asking this
        // factory for another type fails at the caller's cast.
        return (T) new LiveRankListViewModel(application, rankType, rankPeriod);
    }
}
