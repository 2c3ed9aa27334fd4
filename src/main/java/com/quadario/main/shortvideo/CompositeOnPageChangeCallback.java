/*
 * Passes each page-change event and each player bind and unbind event on to a list of registered
 * ShortVideoOnPageChangeCallback instances, in the order they were registered. Callers register
 * under an int key with addOnPageChangeCallback and later remove by that same key. Every dispatch
 * loops over one shared ArrayList, so adding and removing must happen outside dispatch. A
 * ConcurrentModificationException raised during a loop is rethrown as an IllegalStateException.
 */
package com.quadario.main.shortvideo;

import com.quadario.chatlive.log.AppLog;

import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

/**
 * desc   :轻量级代理ShortVideoOnPageChangeCallback
 */
public class CompositeOnPageChangeCallback extends ShortVideoOnPageChangeCallback {
    public final static String TAG = "CompositeOnPageChangeCallback";

    public final static Companion COMPANION = new Companion(null);

    /**
     * Pairs of a caller-supplied key and its callback; keys are not checked for uniqueness, so the
     * same key can appear more than once.
     */
    private final List<Pair<Integer, ShortVideoOnPageChangeCallback>> callbacks = new ArrayList<>();

    public final void addOnPageChangeCallback(int hashCode, ShortVideoOnPageChangeCallback callback) {
        // A null callback is silently dropped, although the list size is still logged.
        if (callback != null) {
            callbacks.add(new Pair(hashCode, callback));
        }
        AppLog.debug(TAG, "addOnPageChangeCallback  size: " + callbacks.size());
    }

    /**
     * Scans from the front and removes only the first pair whose key matches; for example, with
     * keys [7, 9, 7], removing 7 leaves [9, 7]. An unknown key leaves the list unchanged.
     */
    public final void removeOnPageChangeCallback(int hashCode) {
        int callbackIndexToRemove = -1;
        int index = 0;
        Iterator<Pair<Integer, ShortVideoOnPageChangeCallback>> it = callbacks.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            if (((Number) it.next().getFirst()).intValue() == hashCode) {
                callbackIndexToRemove = index;
                break;
            }
            index++;
        }
        if (callbackIndexToRemove != -1) {
            // Removal happens after the loop and by index, so the iterator is never used after the
            // list has changed.
            callbacks.remove(callbackIndexToRemove);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        try {
            // The ArrayList iterator detects a callback adding or removing entries mid-loop and
            // throws ConcurrentModificationException, which is caught below.
            Iterator<Pair<Integer, ShortVideoOnPageChangeCallback>> it = callbacks.iterator();
            while (it.hasNext()) {
                it.next().getSecond().onPageScrollStateChanged(state);
            }
        } catch (ConcurrentModificationException e) {
            throwCallbackListModifiedWhileInUse(e);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        try {
            Iterator<Pair<Integer, ShortVideoOnPageChangeCallback>> it = callbacks.iterator();
            while (it.hasNext()) {
                it.next().getSecond().onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        } catch (ConcurrentModificationException e) {
            throwCallbackListModifiedWhileInUse(e);
        }
    }

    @Override
    public void onPageSelected(int position) {
        AppLog.debug(TAG, "onPageScrolled  position: " + position);
        try {
            Iterator<Pair<Integer, ShortVideoOnPageChangeCallback>> it = callbacks.iterator();
            while (it.hasNext()) {
                it.next().getSecond().onPageSelected(position);
            }
        } catch (ConcurrentModificationException e) {
            throwCallbackListModifiedWhileInUse(e);
        }
    }

    @Override
    public void bindPlayer(int position) {
        AppLog.debug(TAG, "onPageScrolled  position: " + position);
        try {
            Iterator<Pair<Integer, ShortVideoOnPageChangeCallback>> it = callbacks.iterator();
            while (it.hasNext()) {
                it.next().getSecond().bindPlayer(position);
            }
        } catch (ConcurrentModificationException e) {
            throwCallbackListModifiedWhileInUse(e);
        }
    }

    @Override
    public void unBindPlayer(int position) {
        AppLog.debug(TAG, "onPageScrolled  position: " + position);
        try {
            Iterator<Pair<Integer, ShortVideoOnPageChangeCallback>> it = callbacks.iterator();
            while (it.hasNext()) {
                it.next().getSecond().unBindPlayer(position);
            }
        } catch (ConcurrentModificationException e) {
            throwCallbackListModifiedWhileInUse(e);
        }
    }

    /**
     * Always throws; the original exception is kept as the cause, so its stack trace still shows
     * where the list was changed.
     */
    private final void throwCallbackListModifiedWhileInUse(ConcurrentModificationException parent) {
        throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", parent);
    }

    /**
     * Holds no state or methods; COMPANION is its single instance, built through the marker-taking
     * constructor, which only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker vVar) {
            this();
        }
    }
}
