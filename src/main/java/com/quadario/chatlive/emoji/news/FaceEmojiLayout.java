package com.quadario.chatlive.emoji.news;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The emoji panel of the post editor: the emoji grid with its delete key, without faces. It
 * starts hidden.
 */
public class FaceEmojiLayout extends EmojiLayout {

    public FaceEmojiLayout(Context context) {
        super(context);
    }

    public FaceEmojiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        buildEmojis();
    }
}
