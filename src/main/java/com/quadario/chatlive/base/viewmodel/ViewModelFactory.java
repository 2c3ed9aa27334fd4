/*
 * A ViewModelProvider.Factory that builds a view model class by reflection through its public
 * (Application, String, String) constructor. It passes the three values given to this factory in
 * that order.
 */
package com.quadario.chatlive.base.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.InvocationTargetException;

/**
 * Makes view models whose constructor takes (Application, String, String), such as a rank list
 * of one type for one host.
 */
public class ViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;
    private final String first;
    private final String second;

    public ViewModelFactory(Application application, String first, String second) {
        this.application = application;
        this.first = first;
        this.second = second;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        try {
            // getConstructor finds only public constructors with exactly these parameter types. A
            // class without one, or whose constructor throws, ends in IllegalArgumentException
            // with the cause attached.
            return modelClass.getConstructor(Application.class, String.class, String.class)
                    .newInstance(application, first, second);
        } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            throw new IllegalArgumentException("Cannot create " + modelClass.getName(), e);
        }
    }
}
