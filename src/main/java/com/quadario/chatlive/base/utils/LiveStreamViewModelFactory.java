/*
 * Builds view models by reflection so each one receives the shared LiveStreamParams. The requested
 * class must extend BaseViewModel and declare a public constructor that takes exactly that
 * parameter object.
 */
package com.quadario.chatlive.base.utils;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.quadario.chatlive.base.viewmodel.BaseViewModel;

import java.lang.reflect.InvocationTargetException;

/***
 *
 * 实现一个可被传递参数的viewModel
 *
 */

public class LiveStreamViewModelFactory implements ViewModelProvider.Factory {

    private LiveStreamParams params;

    public LiveStreamViewModelFactory(LiveStreamParams params) {
        this.params = params;
    }

    @NonNull
    @Override
    @SuppressWarnings({"unchecked", "ConstantConditions"})
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Any other class is rejected with IllegalArgumentException; it is not built through a
        // no-argument constructor.
        if (BaseViewModel.class.isAssignableFrom(modelClass)) {
            //noinspection TryWithIdenticalCatches
            try {
                // getConstructor finds only public constructors, so a missing or non-public one,
                // or one that throws, surfaces as a RuntimeException wrapping the reflective
                // cause.
                return modelClass.getConstructor(LiveStreamParams.class)
                        .newInstance(params);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            } catch (InstantiationException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
        } else
            throw new IllegalArgumentException("Unknown ViewModel class");
    }


}
