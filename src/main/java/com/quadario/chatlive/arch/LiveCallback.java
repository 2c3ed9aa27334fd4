package com.quadario.chatlive.arch;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An event channel: each posted value goes once to every observer registered at that moment, on
 * the main thread; nothing is replayed to later observers. An observer bound to a LifecycleOwner
 * is removed when the owner is destroyed; one added with addObserver / observeForever stays until
 * removeObserver. Values may also be kept per key (see get).
 */
public class LiveCallback<T> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final CopyOnWriteArrayList<Observer<? super T>> observers = new CopyOnWriteArrayList<>();
    private final Map<String, T> keyed = new ConcurrentHashMap<>();

    public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        observers.add(observer);
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    observers.remove(observer);
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
    }

    public void observeEvent(LifecycleOwner owner, Observer<? super T> observer) {
        observe(owner, observer);
    }

    /** Same as addObserver: stays until removeObserver. */
    public void observe(Observer<? super T> observer) {
        observers.add(observer);
    }

    public void observeForever(Observer<? super T> observer) {
        observers.add(observer);
    }

    public void addObserver(Observer<? super T> observer) {
        observers.add(observer);
    }

    public void removeObserver(Observer<? super T> observer) {
        observers.remove(observer);
    }

    public void subscribe(Observer<? super T> observer) {
        addObserver(observer);
    }

    public void unsubscribe(Observer<? super T> observer) {
        removeObserver(observer);
    }

    /** Delivers value to the current observers, on the main thread. */
    public void post(final T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(value);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    deliver(value);
                }
            });
        }
    }

    public void call(T value) {
        post(value);
    }

    public void call() {
        post(null);
    }

    public void dispatch(T value) {
        post(value);
    }

    /** The value kept under key, or null. */
    public T get(String key) {
        return key == null ? null : keyed.get(key);
    }

    private void deliver(T value) {
        for (Observer<? super T> observer : observers) {
            observer.onChanged(value);
        }
    }
}
