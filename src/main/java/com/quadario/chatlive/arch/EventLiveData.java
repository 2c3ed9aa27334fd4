/*
 * Event LiveData that counts every setValue in version. observeEvent wraps the caller's observer
 * in one that remembers the version at registration and forwards a change only once version has
 * moved past it. Posts from other threads are handed to the main looper one by one, so each value
 * reaches setValue in turn.
 */
package com.quadario.chatlive.arch;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * LiveData for events. observeEvent delivers only values set after the observer registered;
 * observeSticky (like observe) also delivers the current value. The post forms may be called from
 * any thread; each value is set on the main thread, none is merged with the next.
 */
public class EventLiveData<T> extends MutableLiveData<T> {

    /**
     * Main-looper handler shared by all instances, used to move posts from other threads onto the
     * main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Count of setValue calls so far; each observeEvent wrapper compares against it.
     */
    private int version;

    public EventLiveData() {
    }

    public EventLiveData(T value) {
        super(value);
    }

    @Override
    public void setValue(T value) {
        // Incremented before super.setValue dispatches, so wrappers called during that dispatch
        // already see the new count.
        version++;
        super.setValue(value);
    }

    public void post(final T value) {
        // On the main thread the value is set at once; otherwise each call posts its own Runnable,
        // unlike postValue, which can drop a value when another is posted before it is dispatched.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(value);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    setValue(value);
                }
            });
        }
    }

    public void post() {
        post(null);
    }

    public void send(T value) {
        post(value);
    }

    public void send() {
        post(null);
    }

    public void emit(T value) {
        post(value);
    }

    public void emit() {
        post(null);
    }

    public void sendEvent(T value) {
        post(value);
    }

    public void postEvent(T value) {
        post(value);
    }

    public void setEventValue(T value) {
        post(value);
    }

    public void call() {
        post(null);
    }

    public void fire() {
        post(null);
    }

    public void trigger() {
        post(null);
    }

    public void observeEvent(LifecycleOwner owner, final Observer<? super T> observer) {
        // Example: with version 3 at registration, the current value LiveData replays on attach
        // finds 3 not above seen 3 and is skipped; the next setValue makes version 4 and is
        // delivered.
        final int start = version;
        super.observe(owner, new Observer<T>() {
            private int seen = start;

            @Override
            public void onChanged(T value) {
                if (version > seen) {
                    seen = version;
                    observer.onChanged(value);
                }
            }
        });
    }

    public void observeAction(LifecycleOwner owner, Observer<? super T> observer) {
        observeEvent(owner, observer);
    }

    public void observeData(LifecycleOwner owner, Observer<? super T> observer) {
        observeEvent(owner, observer);
    }

    public void subscribe(LifecycleOwner owner, Observer<? super T> observer) {
        observeEvent(owner, observer);
    }

    public void observeSticky(LifecycleOwner owner, Observer<? super T> observer) {
        // Plain observe, so the current value is replayed as well.
        observe(owner, observer);
    }

    public void observeChange(LifecycleOwner owner, Observer<? super T> observer) {
        observe(owner, observer);
    }

    public void observeWith(LifecycleOwner owner, Observer<? super T> observer) {
        observe(owner, observer);
    }
}
