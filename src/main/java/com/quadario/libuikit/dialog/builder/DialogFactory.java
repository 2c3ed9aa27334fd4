/*
 * Builds dialogs by wrapping a caller's DialogRender and a DialogConfig.Config in a new
 * DialogConfig, which is returned as a Dialog. The centre and bottom entry points construct the
 * same kind of object. They differ only in the Config supplied when the caller omits one. A
 * further method returns a ready Config for callers to pass in.
 */
package com.quadario.libuikit.dialog.builder;

import android.app.Dialog;
import android.content.Context;

import com.quadario.libuikit.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.JvmStatic;

public final class DialogFactory {
    private static final float widthFactor = 0.8F;
    public static final DialogFactory INSTANCE = new DialogFactory();

    private DialogFactory() {}

    @JvmStatic
    public static final Dialog createCenterDialog(Context context, DialogRender render) {
        // Passes mask 4 so the helper below replaces the null config with the centre default.
        return createCenterDialog$default(context, render, null, 4, null);
    }

    @JvmStatic
    public static final Dialog createCenterDialog(Context context, DialogRender render, DialogConfig.Config config) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(render, "render");
        // Each argument is checked first, so a null context, render or config throws before any
        // dialog is built.
        Intrinsics.checkParameterIsNotNull(config, "config");
        return new DialogConfig(context, render, config);
    }

    public static Dialog createCenterDialog$default(Context context, DialogRender render, DialogConfig.Config config, int mask, Object marker) {
        // Bit 4 of mask marks config as omitted. When it is set, the passed config is ignored and
        // a Config using the commenDialogStyle theme is built instead; with mask 0 the given
        // config goes through unchanged.
        return createCenterDialog(context, render, (mask & 4) != 0 ? new DialogConfig.Config(-2, 0.8F, 17, R.style.commenDialogStyle) : config);
    }

    @JvmStatic
    public static final Dialog createBottomDialog(Context context, DialogRender render) {
        return createBottomDialog$default(context, render, null, 4, null);
    }

    @JvmStatic
    public static final Dialog createBottomDialog(Context context, DialogRender render, DialogConfig.Config config) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(render, "render");
        Intrinsics.checkParameterIsNotNull(config, "config");
        return new DialogConfig(context, render, config);
    }

    public static Dialog createBottomDialog$default(Context context, DialogRender render, DialogConfig.Config config, int mask, Object marker) {
        // Same mask rule as the centre variant, but the substituted Config comes from the
        // six-argument constructor with 0.75F as its first value and no style resource passed
        // here.
        return createBottomDialog(context, render, (mask & 4) != 0 ? new DialogConfig.Config(0.75F, -1, 0, 0, 12, null) : config);
    }

    @JvmStatic
    public static final DialogConfig.Config createHoneyChatDialogConfig() {
        // The same value is passed for both leading Config arguments.
        float size = -2;
        return new DialogConfig.Config(size, size, 17, R.style.commenDialogStyle);
    }
}
