/*
 * Builds SingleCountryHostListViewModel with the application and a country code, arguments the
 * default no-argument factory cannot pass.
 */
package com.quadario.main.live.viewmodel.factory;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.quadario.main.live.viewmodel.SingleCountryHostListViewModel;

/**
 * Makes SingleCountryHostListViewModel with the arguments its constructor needs.
 */
public class HostListViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private Application application;
    private String countryCode;

    public HostListViewModelFactory(Application application, String countryCode) {
        this.application = application;
        this.countryCode = countryCode;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // The requested class is not checked: every request gets this view model, so the factory
        // belongs only where SingleCountryHostListViewModel is asked for.
        return (T) new SingleCountryHostListViewModel(application, countryCode);
    }
}
