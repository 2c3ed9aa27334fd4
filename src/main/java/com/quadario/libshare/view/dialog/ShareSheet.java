/*
 * Builds a ShareDialog for the uid held by the builder, which is empty when none or null was
 * given. Its target forwards only share-to-user and dismiss events to an optional listener. The
 * sheet answers false to canPublish and true to canShareToUser.
 */
package com.quadario.libshare.view.dialog;

import android.content.Context;

import com.facebook.CallbackManager;

/** The streamer's share sheet: ShareDialog for one host (uid), reporting in its own listener form. */
public class ShareSheet extends ShareDialog {

    public ShareSheet(Context context) {
        super(context);
    }

    public static class Builder {

        private final Context context;
        private OnShareListener listener;
        private String uid = "";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(OnShareListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setUid(String uid) {
            // Null is stored as the empty string, so create always hands the sheet a non-null uid.
            this.uid = uid == null ? "" : uid;
            return this;
        }

        /** isHost, image, content, link, title. */
        public ShareSheet create(boolean isHost, String image, String content, String url, String title, CallbackManager callbackManager) {
            ShareSheet sheet = new ShareSheet(context);
            sheet.uid = uid;
            // The listener is captured when create runs, so a later setListener call on the
            // builder does not reach a sheet that was already made.
            final OnShareListener l = listener;
            sheet.setTarget(new Target() {
                public void onShared(String type) {
                }

                public void onPublishDynamic(int type) {
                }

                // The listener is optional; without one, these events are dropped.
                public void onShareToUser(String u) {
                    if (l != null) l.onShareToUser(u);
                }

                public void onDismiss() {
                    if (l != null) l.onDismiss();
                }

                public boolean canPublish() {
                    return false;
                }

                public boolean canShareToUser() {
                    return true;
                }
            });
            // The order here is image, title, url, content, which differs from create's own
            // parameter order. A caller matches create's order, not this one.
            sheet.setShareData(image, title, url, content, callbackManager);
            return sheet;
        }

        public interface OnShareListener {
            void onShareToUser(String uid);

            void onDismiss();
        }
    }
}
