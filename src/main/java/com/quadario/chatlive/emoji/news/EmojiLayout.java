/*
 * Builds the panel lazily: until loadFaces runs it is an empty container, and that call adds the
 * emoji grid rows first, then a horizontal scroll row of faces below them. A flag makes the grid
 * build only once, while the faces row is cleared and refilled from the files on disk on each
 * refresh. Every key reads the listener when it is tapped, so a listener set or replaced after
 * building still gets taps, and taps with no listener are dropped.
 */
package com.quadario.chatlive.emoji.news;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

/**
 * The chat's emoji panel: a grid of emoji with a delete key, and a row of the user's faces (the
 * images in the app's "faces" folder) with a button to the face shop. It starts hidden.
 */
public class EmojiLayout extends LinearLayout {

    /**
     * Keys per grid row and also each row's weight sum, so each key takes an eighth of the width.
     */
    private static final int COLUMNS = 8;

    protected EmojiOperationListener listener;
    private boolean emojisBuilt;
    /**
     * Null until loadFaces runs; refreshFaces does nothing before then.
     */
    private LinearLayout facesRow;

    public EmojiLayout(Context context) {
        this(context, null);
    }

    public EmojiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    public void setonOperationListener(EmojiOperationListener listener) {
        this.listener = listener;
    }

    public void showPanel() {
        setVisibility(VISIBLE);
    }

    public void hidePanel() {
        setVisibility(GONE);
    }

    public boolean isPanelShown() {
        return getVisibility() == VISIBLE;
    }

    /** Builds the emoji grid and the faces row, and lists the faces. */
    public void loadFaces() {
        buildEmojis();
        // Created only on the first call, so calling loadFaces again just lists the faces anew.
        if (facesRow == null) {
            facesRow = new LinearLayout(getContext());
            HorizontalScrollView scroll = new HorizontalScrollView(getContext());
            scroll.addView(facesRow);
            addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        refreshFaces();
    }

    /** Lists the faces again, after one was bought. */
    public void refreshFaces() {
        if (facesRow == null) {
            return;
        }
        facesRow.removeAllViews();
        int size = dp(56);
        // listFiles gives null when the folder is missing, which leaves a row with only the shop
        // key; sorting by path keeps the order the same between refreshes.
        File[] faces = new File(getContext().getFilesDir(), "faces").listFiles();
        if (faces != null) {
            Arrays.sort(faces);
            for (final File face : faces) {
                ImageView view = new ImageView(getContext());
                view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                view.setImageBitmap(BitmapFactory.decodeFile(face.getPath()));
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onFaceSend(face.getPath());
                        }
                    }
                });
                facesRow.addView(view, new LayoutParams(size, size));
            }
        }
        TextView shop = key("+");
        shop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBuyFace();
                }
            }
        });
        facesRow.addView(shop, new LayoutParams(size, size));
    }

    /** The emoji grid, rows of eight, the delete key after the last emoji. Built once. */
    protected void buildEmojis() {
        if (emojisBuilt) {
            return;
        }
        emojisBuilt = true;
        // With 24 names there are 25 keys: indexes 0 to 23 fill three full rows, and index 24, the
        // delete key, starts a fourth row on its own.
        int keys = EmojiParser.NAMES.length + 1;
        LinearLayout row = null;
        for (int i = 0; i < keys; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                // Zero width with weight one under a weight sum of eight keeps the keys of a short
                // last row at an eighth each, aligned left, not stretched.
                row.setWeightSum(COLUMNS);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            final int id = i;
            TextView key = key(i < EmojiParser.NAMES.length ? EmojiParser.glyph(i) : "\u232B");
            key.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    if (id < EmojiParser.NAMES.length) {
                        listener.onEmojiClick(id, EmojiParser.NAMES[id]);
                    } else {
                        listener.onDelete();
                    }
                }
            });
            row.addView(key, new LayoutParams(0, dp(44), 1));
        }
    }

    private TextView key(String text) {
        TextView key = new TextView(getContext());
        key.setText(text);
        key.setGravity(Gravity.CENTER);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        return key;
    }

    private int dp(int value) {
        // Truncates toward zero: 56 at density 2.75 gives 154 pixels.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
