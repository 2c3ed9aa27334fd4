package com.quadario.libuikit.dialog.builder;

import android.app.Dialog;
import android.content.Context;

import com.quadario.libuikit.R;

import d.l.b.ai;
import d.l.h_2;
import d.y;

@y(a = 1, b = {1, 1, 15}, c = {1, 0, 3}, d = "\0,\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u0007\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\"\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\n2\b\b\u0002\u0010\u000b\u001a\u00020\fH\u0007J\"\u0010\r\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\n2\b\b\u0002\u0010\u000b\u001a\u00020\fH\u0007J\b\u0010\u000e\u001a\u00020\fH\u0007R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u000f", e = {"Lcom/quadario/libuikit/dialog/factory/DialogFactory;", "", "()V", "WIDTH_FACTOR", "", "createBottomDialog", "Landroid/app/Dialog;", "context", "Landroid/content/Context;", "render", "Lcom/quadario/libuikit/dialog/factory/DialogRender;", "config", "Lcom/quadario/libuikit/dialog/factory/BaseDialog$Config;", "createCenterDialog", "createHoneyChatDialogConfig", "libuikit_release"})
public final class DialogFactory {
    private static final float widthFactor = 0.8F;
    public static final DialogFactory INSTANCE = new DialogFactory();

    private DialogFactory() {}

    @h_2
    public static final Dialog createCenterDialog(Context context, DialogRender render) {
        return createCenterDialog$default(context, render, null, 4, null);
    }

    @h_2
    public static final Dialog createCenterDialog(Context context, DialogRender render, DialogConfig.Config config) {
        ai.f(context, "context");
        ai.f(render, "render");
        ai.f(config, "config");
        return new DialogConfig(context, render, config);
    }

    public static Dialog createCenterDialog$default(Context context, DialogRender render, DialogConfig.Config config, int mask, Object marker) {
        return createCenterDialog(context, render, (mask & 4) != 0 ? new DialogConfig.Config(-2, 0.8F, 17, R.style.commenDialogStyle) : config);
    }

    @h_2
    public static final Dialog createBottomDialog(Context context, DialogRender render) {
        return createBottomDialog$default(context, render, null, 4, null);
    }

    @h_2
    public static final Dialog createBottomDialog(Context context, DialogRender render, DialogConfig.Config config) {
        ai.f(context, "context");
        ai.f(render, "render");
        ai.f(config, "config");
        return new DialogConfig(context, render, config);
    }

    public static Dialog createBottomDialog$default(Context context, DialogRender render, DialogConfig.Config config, int mask, Object marker) {
        return createBottomDialog(context, render, (mask & 4) != 0 ? new DialogConfig.Config(0.75F, -1, 0, 0, 12, null) : config);
    }

    @h_2
    public static final DialogConfig.Config createHoneyChatDialogConfig() {
        float size = -2;
        return new DialogConfig.Config(size, size, 17, R.style.commenDialogStyle);
    }
}
