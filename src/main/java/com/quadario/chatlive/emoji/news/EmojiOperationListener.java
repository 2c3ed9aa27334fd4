package com.quadario.chatlive.emoji.news;

/**
 * What an emoji panel reports: an emoji tapped (its id and its text), the delete key, a face
 * tapped (its file path), the face shop button and the send key. A panel without faces, shop or
 * send key never reports those.
 */
public interface EmojiOperationListener {

    void onEmojiClick(int id, String emoji);

    void onDelete();

    default void onFaceSend(String path) {
    }

    default void onBuyFace() {
    }

    default void onSend() {
    }
}
