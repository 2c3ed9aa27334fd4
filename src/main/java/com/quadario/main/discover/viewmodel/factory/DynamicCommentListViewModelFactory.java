/*
 * Hands ViewModelProvider a DynamicCommentListViewModel built from the application, user id and
 * dynamic id given at construction, because the provider's default factory can only call a
 * no-argument constructor.
 */
package com.quadario.main.discover.viewmodel.factory;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.quadario.main.discover.viewmodel.DynamicCommentListViewModel;

/**
 * Makes DynamicCommentListViewModel with the arguments its constructor needs.
 */
public class DynamicCommentListViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private Application application;
    private String userId;
    private String dynamicId;

    public DynamicCommentListViewModelFactory(Application application, String userId, String dynamicId) {
        this.application = application;
        this.userId = userId;
        this.dynamicId = dynamicId;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // The unchecked cast holds only when the provider asks for DynamicCommentListViewModel,
        // since that is the only class this returns.
        return (T) new DynamicCommentListViewModel(application, userId, dynamicId);
    }
}
