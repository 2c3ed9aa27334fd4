/*
 * Callback contract for a dialog body: it names the layout to inflate and fills it in render. It
 * may also override the no-op hooks for attach, detach, show, dismiss, cancel and destroy.
 */
package com.quadario.libuikit.dialog.builder;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public interface DialogRender {
    int getLayoutResId();

    default void onAttachedToWindow() {}

    default void onDetachedFromWindow() {}

    void render(Bundle savedInstanceState, View rootView, Dialog dialog);

    default void dismiss() {}

    default void onShow() {}

    default void onDismiss() {}

    default void onCancel() {}

    default void onDestroy() {}

    /**
     * Static twins of the default methods that take the render as an argument. All of them do
     * nothing, except that render checks rootView and dialog and throws when either is null.
     */
    public final class DefaultImpls {
        public static void onAttachedToWindow(DialogRender render) {
        }

        public static void onDetachedFromWindow(DialogRender render) {
        }

        public static void render(DialogRender render, Bundle savedInstanceState, View rootView, Dialog dialog) {
            Intrinsics.checkParameterIsNotNull(rootView, "rootView");
            Intrinsics.checkParameterIsNotNull(dialog, "dialog");
        }

        public static void dismiss(DialogRender render) {
        }

        public static void onShow(DialogRender render) {}

        public static void onDismiss(DialogRender render) {}

        public static void onCancel(DialogRender render) {}

        public static void onDestroy(DialogRender render) {}
    }
}
