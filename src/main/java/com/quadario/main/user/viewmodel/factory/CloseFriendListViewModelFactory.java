/*
 * Passes the stored application, uid and ownProfile flag to the CloseFriendListViewModel
 * constructor, which the parameterless default of NewInstanceFactory cannot supply.
 */
package com.quadario.main.user.viewmodel.factory;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.quadario.main.user.viewmodel.CloseFriendListViewModel;

/**
 * Makes CloseFriendListViewModel with the arguments its constructor needs.
 */
public class CloseFriendListViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private Application application;
    private String uid;
    private boolean ownProfile;

    public CloseFriendListViewModelFactory(Application application, String uid, boolean ownProfile) {
        this.application = application;
        this.uid = uid;
        this.ownProfile = ownProfile;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Ignores modelClass and always builds CloseFriendListViewModel, so this factory may only
        // be used to request that class.
        return (T) new CloseFriendListViewModel(application, uid, ownProfile);
    }
}
