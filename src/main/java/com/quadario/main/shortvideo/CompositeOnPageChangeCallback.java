package com.quadario.main.shortvideo;

import com.quadario.chatlive.log.AppLog;

import d.Pair;
import d.l.b.v;
import d.y;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

/**
 * desc   :轻量级代理ShortVideoOnPageChangeCallback
 */
@y(a = 1, b = {1, 1, 15}, c = {1, 0, 3}, d = "\u00006\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010!\n\u0002\u0018\u0002\n\u0002\u0010\b\n\0\n\u0002\u0010\u0002\n\u0002\b\b\n\u0002\u0010\u0007\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\b\u0016\u0018\0 \u001a2\u00020\u0001:\u0001\u001aB\u0005\u00a2\u0006\u0002\u0010\u0002J\u0018\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\u00062\b\u0010\n\u001a\u0004\u0018\u00010\u0001J\u0010\u0010\u000b\u001a\u00020\b2\u0006\u0010\f\u001a\u00020\u0006H\u0016J\u0010\u0010\r\u001a\u00020\b2\u0006\u0010\u000e\u001a\u00020\u0006H\u0016J \u0010\u000f\u001a\u00020\b2\u0006\u0010\f\u001a\u00020\u00062\u0006\u0010\u0010\u001a\u00020\u00112\u0006\u0010\u0012\u001a\u00020\u0006H\u0016J\u0010\u0010\u0013\u001a\u00020\b2\u0006\u0010\f\u001a\u00020\u0006H\u0016J\u000e\u0010\u0014\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\u0006J\u0014\u0010\u0015\u001a\u00020\b2\n\u0010\u0016\u001a\u00060\u0017j\u0002`\u0018H\u0002J\u0010\u0010\u0019\u001a\u00020\b2\u0006\u0010\f\u001a\u00020\u0006H\u0016R \u0010\u0003\u001a\u0014\u0012\u0010\u0012\u000e\u0012\u0004\u0012\u00020\u0006\u0012\u0004\u0012\u00020\u00010\u00050\u0004X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u001b", e = {"Lcom/quadario/main/shortvideo/CompositeOnPageChangeCallback;", "Lcom/quadario/main/shortvideo/ShortVideoOnPageChangeCallback;", "()V", "mCallbacks", "", "Lkotlin/Pair;", "", "addOnPageChangeCallback", "", "hashCode", "callback", "bindPlayer", "position", "onPageScrollStateChanged", "state", "onPageScrolled", "positionOffset", "", "positionOffsetPixels", "onPageSelected", "removeOnPageChangeCallback", "throwCallbackListModifiedWhileInUse", "parent", "Ljava/util/ConcurrentModificationException;", "Lkotlin/ConcurrentModificationException;", "unBindPlayer", "Companion", "libmain_release"})
public class CompositeOnPageChangeCallback extends ShortVideoOnPageChangeCallback {
    public final static String TAG = "CompositeOnPageChangeCallback";

    public final static Companion COMPANION = new Companion(null);

    private final List<Pair<Integer, ShortVideoOnPageChangeCallback>> callbacks = new ArrayList<>();

    public final void addOnPageChangeCallback(int hashCode, ShortVideoOnPageChangeCallback callback) {
        if (callback != null) {
            callbacks.add(new Pair(hashCode, callback));
        }
        AppLog.debug(TAG, "addOnPageChangeCallback  size: " + callbacks.size());
    }

    public final void removeOnPageChangeCallback(int hashCode) {
        int callbackIndexToRemove = -1;
        int index = 0;
        Iterator<Pair<Integer, ShortVideoOnPageChangeCallback>> it = callbacks.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            if (((Number) it.next().a()).intValue() == hashCode) {
                callbackIndexToRemove = index;
                break;
            }
            index++;
        }
        if (callbackIndexToRemove != -1) {
            callbacks.remove(callbackIndexToRemove);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        try {
            Iterator<Pair<Integer, ShortVideoOnPageChangeCallback>> it = callbacks.iterator();
            while (it.hasNext()) {
                it.next().b().onPageScrollStateChanged(state);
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
                it.next().b().onPageScrolled(position, positionOffset, positionOffsetPixels);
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
                it.next().b().onPageSelected(position);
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
                it.next().b().bindPlayer(position);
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
                it.next().b().unBindPlayer(position);
            }
        } catch (ConcurrentModificationException e) {
            throwCallbackListModifiedWhileInUse(e);
        }
    }

    private final void throwCallbackListModifiedWhileInUse(ConcurrentModificationException parent) {
        throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", parent);
    }

    @y(a = 1, b = {1, 1, 15}, c = {1, 0, 3}, d = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005", e = {"Lcom/quadario/main/shortvideo/CompositeOnPageChangeCallback$Companion;", "", "()V", "TAG", "", "libmain_release"})
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(v vVar) {
            this();
        }
    }
}
