package com.quadario.libuikit.dialog.builder;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public interface DialogRender {
    int getLayoutResId();

    void onAttachedToWindow();

    void onDetachedFromWindow();

    void render(Bundle savedInstanceState, View rootView, Dialog dialog);

    void dismiss();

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
    }
}
