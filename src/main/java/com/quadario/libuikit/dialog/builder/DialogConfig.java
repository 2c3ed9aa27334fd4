package com.quadario.libuikit.dialog.builder;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDialog;

/**
 * A dialog whose content and behaviour come from a {@link DialogRender} and whose size, position
 * and style come from a {@link Config}.
 */
public class DialogConfig extends AppCompatDialog {

    /**
     * Size, gravity and theme of a dialog. A size below 0 is a layout constant (-1 match parent,
     * -2 wrap content), one from 0 to 1 a share of the screen, a larger one pixels.
     */
    public static class Config {
        final float height;
        final float width;
        final int gravity;
        final int style;

        public Config(float height, float width, int gravity, int style) {
            this.height = height;
            this.width = width;
            this.gravity = gravity;
            this.style = style;
        }

        /** At the bottom of the screen, in the default dialog theme. */
        public Config(int height, float width) {
            this(height, width, Gravity.BOTTOM, 0);
        }

        /** Compiled default arguments: bit 4 of mask takes the default gravity, bit 8 the default style. */
        public Config(float height, int width, int gravity, int style, int mask, Object marker) {
            this(height, width, (mask & 4) != 0 ? Gravity.BOTTOM : gravity, (mask & 8) != 0 ? 0 : style);
        }
    }

    private final DialogRender render;
    private final Config config;

    public DialogConfig(Context context, final DialogRender render, Config config) {
        super(context, config.style);
        this.render = render;
        this.config = config;
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                render.onShow();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                render.onDismiss();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                render.onCancel();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A render without a layout (id 0) builds its views into an empty frame.
        if (render.getLayoutResId() != 0) {
            setContentView(render.getLayoutResId());
        } else {
            setContentView(new FrameLayout(getContext()));
        }
        Window window = getWindow();
        if (window != null) {
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = size(config.width, metrics.widthPixels);
            params.height = size(config.height, metrics.heightPixels);
            params.gravity = config.gravity;
            window.setAttributes(params);
        }
        View root = findViewById(android.R.id.content);
        render.render(savedInstanceState, root, this);
    }

    private static int size(float value, int screen) {
        if (value < 0) {
            return value <= -2 ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (value <= 1) {
            return (int) (screen * value);
        }
        return (int) value;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        render.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        render.onDetachedFromWindow();
        render.onDestroy();
        super.onDetachedFromWindow();
    }
}
