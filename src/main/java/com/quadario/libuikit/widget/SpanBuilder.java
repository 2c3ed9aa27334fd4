package com.quadario.libuikit.widget;

/**
 * One part of a spanned text for TextSpanHelper: text with a color and a size in sp (0: the
 * view's own), or an icon resource drawn in its place.
 */
public class SpanBuilder {

    private String text;
    private int textColor;
    private int textSize;
    private int iconRes;

    public SpanBuilder append(String piece) {
        text = text == null ? piece : text + piece;
        return this;
    }

    public SpanBuilder color(int color) {
        textColor = color;
        return this;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getIconRes() {
        return iconRes;
    }
}
