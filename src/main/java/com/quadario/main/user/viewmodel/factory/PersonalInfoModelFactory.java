/*
 * Lets a ViewModelProvider create PersonalCenterInfoViewModel with a user id by passing the stored
 * application and uid to its constructor.
 */
package com.quadario.main.user.viewmodel.factory;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.quadario.main.user.viewmodel.PersonalCenterInfoViewModel;

public class PersonalInfoModelFactory extends ViewModelProvider.NewInstanceFactory {

    private Application application;
    private String uid;

    public PersonalInfoModelFactory(Application application, String uid) {
        this.application = application;
        this.uid = uid;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Ignores modelClass and always builds this model, so only request
        // PersonalCenterInfoViewModel through it; the unchecked cast won't catch a mismatch here.
        return (T) new PersonalCenterInfoViewModel(application, uid);
    }
}
