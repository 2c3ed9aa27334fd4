package com.quadario.chatlive.databus.event;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide event channels by name. Each channel is a LiveData: setValue (or postValue) sends an
 * event to the observers registered at that moment; an observer registered later does not get the
 * events sent before it. The channel map is shared by every bus class that extends this one.
 */
public class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    private static final Map<String, Channel<Object>> CHANNELS = new HashMap<>();

    protected EventBus() {
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> MutableLiveData<T> with(String key, Class<T> type) {
        synchronized (CHANNELS) {
            Channel<Object> channel = CHANNELS.get(key);
            if (channel == null) {
                channel = new Channel<>();
                CHANNELS.put(key, channel);
            }
            return (MutableLiveData<T>) channel;
        }
    }

    public MutableLiveData<Object> with(String key) {
        return with(key, Object.class);
    }

    /**
     * LiveData that hands each observer only the values set after it registered.
     */
    static class Channel<T> extends MutableLiveData<T> {

        private int version;
        private final Map<Observer<? super T>, Observer<T>> wrappers = new HashMap<>();

        @Override
        public void setValue(T value) {
            version++;
            super.setValue(value);
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
            super.observe(owner, wrap(observer));
        }

        @Override
        public void observeForever(@NonNull Observer<? super T> observer) {
            super.observeForever(wrap(observer));
        }

        @Override
        public void removeObserver(@NonNull Observer<? super T> observer) {
            Observer<T> wrapper = wrappers.remove(observer);
            if (wrapper == null) {
                wrappers.values().remove(observer);
            }
            super.removeObserver(wrapper != null ? wrapper : observer);
        }

        private Observer<T> wrap(final Observer<? super T> observer) {
            final int start = version;
            Observer<T> wrapper = new Observer<T>() {
                private int seen = start;

                @Override
                public void onChanged(T value) {
                    if (version > seen) {
                        seen = version;
                        observer.onChanged(value);
                    }
                }
            };
            wrappers.put(observer, wrapper);
            return wrapper;
        }
    }
}
