package com.quadario.libuikit.dialog.builder;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import d.l.b.ai;
import d.y;

@y(a = 1, b = {1, 1, 15}, c = {1, 0, 3}, d = "\0*\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0004\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H\u0016J\b\u0010\u0004\u001a\u00020\u0005H&J\b\u0010\u0006\u001a\u00020\u0003H\u0016J\b\u0010\u0007\u001a\u00020\u0003H\u0016J\"\u0010\b\u001a\u00020\u00032\b\u0010\t\u001a\u0004\u0018\u00010\n2\u0006\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u000eH\u0016\u00a8\u0006\u000f", e = {"Lcom/quadario/libuikit/dialog/factory/DialogRender;", "", "dismiss", "", "getLayoutResId", "", "onAttachedToWindow", "onDetachedFromWindow", "render", "savedInstanceState", "Landroid/os/Bundle;", "rootView", "Landroid/view/View;", "dialog", "Landroid/app/Dialog;", "libuikit_release"})
public interface DialogRender {
    int getLayoutResId();

    void onAttachedToWindow();

    void onDetachedFromWindow();

    void render(Bundle savedInstanceState, View rootView, Dialog dialog);

    void dismiss();

    @y(a = 3, b = {1, 1, 15}, c = {1, 0, 3})
    public final class DefaultImpls {
        public static void onAttachedToWindow(DialogRender render) {
        }

        public static void onDetachedFromWindow(DialogRender render) {
        }

        public static void render(DialogRender render, Bundle savedInstanceState, View rootView, Dialog dialog) {
            ai.f(rootView, "rootView");
            ai.f(dialog, "dialog");
        }

        public static void dismiss(DialogRender render) {
        }
    }
}
