/*
 * A bottom-anchored dialog whose rows are rebuilt on each show(): Facebook, system share and copy
 * link always come first. The moments and friend rows follow only when the installed Target allows
 * them, and cancel comes last. Each caller form (setListener, Builder, ShareDialogBuilder) wraps
 * its own listener into a Target, so the rows talk to one interface. setShareData fills the
 * content fields, turning nulls into empty strings. A Target should be set before show(), because
 * the optional rows are decided there; share results come back through shared(), and dismissal
 * through the listener set in the constructor.
 */
package com.quadario.libshare.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.quadario.chatlive.base.view.dialog.SelectContactsDialog;
import com.quadario.libres.R;
import com.quadario.libsocket.api.IMSocketBase;

/**
 * Bottom sheet with the share targets: Facebook, other apps (system share), copy link, and,
 * when the caller handles them, post to moments and send to a chat friend. The builders below
 * are the forms the screens use; all of them end in this dialog.
 */
public class ShareDialog extends Dialog {

    public static final String TYPE_FACEBOOK = "facebook";
    public static final String TYPE_SYSTEM = "system";
    public static final String TYPE_LINK = "link";
    /** Type passed to onPublishDynamic: share as a moment. */
    public static final int PUBLISH_DYNAMIC = 1;

    /** The one listener every form below is adapted to. */
    interface Target {
        void onShared(String type);

        void onPublishDynamic(int type);

        void onShareToUser(String uid);

        void onDismiss();

        /**
         * Both flags are read only in buildItems, so they decide which optional rows exist each
         * time the dialog is shown.
         */
        boolean canPublish();

        boolean canShareToUser();
    }

    private final LinearLayout content;
    /**
     * target stays null until a form installs one. Each use checks for null, so a dialog without a
     * target offers only the three fixed rows and cancel.
     */
    private Target target;
    protected String image = "";
    protected String title = "";
    protected String url = "";
    protected String desc = "";
    /**
     * uid is handed to SelectContactsDialog; only setListener fills it, with the current room id.
     */
    protected String uid = "";
    /**
     * callbackManager may stay null, in which case Facebook results are not reported.
     */
    private CallbackManager callbackManager;

    public ShareDialog(Context context) {
        super(context);
        // This must be requested before setContentView, otherwise the window feature request
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        setContentView(content);
        Window window = getWindow();
        // Makes the dialog full width at the bottom of the screen, with its height fitted to the
        // rows.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Every way of closing the dialog, including the row clicks that call dismiss(), reaches
        // the Target's onDismiss here.
        setOnDismissListener(d -> {
            if (target != null) {
                target.onDismiss();
            }
        });
    }

    void setTarget(Target target) {
        this.target = target;
    }

    /** Sets the form used by live rooms: a room shared to friends is the host's room the user is in. */
    public ShareDialog setListener(final ShareListener listener) {
        // Reads the current room id once, here, and keeps it in uid for the friend picker. The
        // live-room form reports neither shares nor dismissal, and it always offers both optional
        // rows.
        uid = IMSocketBase.getInstance().getCurrentRoomId();
        setTarget(new Target() {
            public void onShared(String type) {
            }

            public void onPublishDynamic(int type) {
                listener.onPublishDynamic(type);
            }

            public void onShareToUser(String uid) {
                listener.onShareToFriend(uid);
            }

            public void onDismiss() {
            }

            public boolean canPublish() {
                return true;
            }

            public boolean canShareToUser() {
                return true;
            }
        });
        return this;
    }

    /** image, title, link, description, and the Facebook callback manager of the host screen. */
    public ShareDialog setShareData(String image, String title, String url, String desc, CallbackManager callbackManager) {
        this.image = image == null ? "" : image;
        this.title = title == null ? "" : title;
        this.url = url == null ? "" : url;
        this.desc = desc == null ? "" : desc;
        this.callbackManager = callbackManager;
        return this;
    }

    public void setImage(String image) {
        this.image = image == null ? "" : image;
    }

    @Override
    public void show() {
        buildItems();
        super.show();
    }

    private void buildItems() {
        // Clearing first keeps rows from doubling when the same dialog is shown again.
        content.removeAllViews();
        addItem(R.string.share_facebook, v -> shareToFacebook());
        addItem(R.string.share_more_apps, v -> shareToSystem());
        addItem(R.string.share_copy_link, v -> copyLink());
        if (target != null && target.canPublish()) {
            addItem(R.string.share_to_moments, v -> {
                dismiss();
                target.onPublishDynamic(PUBLISH_DYNAMIC);
            });
        }
        // The friend row needs a FragmentActivity behind the context, because SelectContactsDialog
        // takes one. Without it, the row is left out even when the Target allows it.
        if (target != null && target.canShareToUser() && findActivity(getContext()) instanceof FragmentActivity) {
            addItem(R.string.share_to_friends, v -> {
                dismiss();
                // The picker's chosen id goes straight to target.onShareToUser.
                new SelectContactsDialog((FragmentActivity) findActivity(getContext()), uid, image, target::onShareToUser).show();
            });
        }
        addItem(R.string.cancel, v -> dismiss());
    }

    private void addItem(int text, View.OnClickListener click) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setTextSize(16);
        // Gives each row 12 dp of vertical padding, converted with the screen density.
        int pad = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        item.setPadding(0, pad, 0, pad);
        item.setGravity(Gravity.CENTER);
        item.setOnClickListener(click);
        content.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void shareToFacebook() {
        Activity activity = findActivity(getContext());
        // Without an Activity or a link, nothing happens and the sheet stays open.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        com.facebook.share.widget.ShareDialog dialog = new com.facebook.share.widget.ShareDialog(activity);
        // Results are registered only when a callback manager was given. Then a successful post
        // reports TYPE_FACEBOOK, a cancel is silent, and an error shows its message in a toast.
        if (callbackManager != null) {
            dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    shared(TYPE_FACEBOOK);
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException error) {
                    Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
        // The title goes in as the post's quote.
        dialog.show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).setQuote(title).build());
        dismiss();
    }

    private void shareToSystem() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The text is the title and the link on two lines, or the link alone when the title is
        // empty.
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(title) ? url : title + "\n" + url);
        Intent chooser = Intent.createChooser(intent, null);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(getContext() instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(chooser);
        dismiss();
        // TYPE_SYSTEM is reported as soon as the chooser opens, whether or not the user then picks
        // an app.
        shared(TYPE_SYSTEM);
    }

    private void copyLink() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // An empty url still copies, as an empty clip.
            clipboard.setPrimaryClip(ClipData.newPlainText("link", url));
        }
        dismiss();
        shared(TYPE_LINK);
    }

    private void shared(String type) {
        if (target != null) {
            target.onShared(type);
        }
    }

    private static Activity findActivity(Context context) {
        // Walks the chain of wrapped contexts until an Activity is found. A context that wraps
        // none, such as the application context, gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Listener of the live-room form. */
    public interface ShareListener {
        void onPublishDynamic(int type);

        void onShareToFriend(String uid);
    }

    /** Builder used by the streamer's tools and web pages. */
    public static class Builder {

        private final Context context;
        private OnShareListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(OnShareListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setOnShareListener(OnShareListener listener) {
            return setListener(listener);
        }

        /** image, title, link, description. */
        public ShareDialog create(String image, String title, String url, String desc, CallbackManager callbackManager) {
            ShareDialog dialog = new ShareDialog(context);
            // The listener is captured when create runs, so a later setListener affects only
            // dialogs created afterwards.
            final OnShareListener l = listener;
            dialog.setTarget(new Target() {
                public void onShared(String type) {
                    if (l != null) l.onShared(type);
                }

                public void onPublishDynamic(int type) {
                    if (l != null) l.onPublishDynamic(type);
                }

                public void onShareToUser(String uid) {
                    if (l != null) l.onShareToUser(uid);
                }

                public void onDismiss() {
                    if (l != null) l.onDismiss();
                }

                public boolean canPublish() {
                    // The moments row appears only for a listener that overrides onPublishDynamic,
                    // and this form never offers the friend row.
                    return l != null && l.handlesPublish();
                }

                public boolean canShareToUser() {
                    return false;
                }
            });
            return dialog.setShareData(image, title, url, desc, callbackManager);
        }

        /** title, description, link, image (the web page's order). */
        public ShareDialog build(String title, String desc, String url, String image, CallbackManager callbackManager) {
            // Only reorders the arguments: build(title, desc, url, image) equals create(image,
            // title, url, desc).
            return create(image, title, url, desc, callbackManager);
        }

        /** Each screen overrides the events it cares about. */
        public interface OnShareListener {
            default void onShared(String type) {
            }

            default void onDismiss() {
            }

            default void onPublishDynamic(int type) {
            }

            default void onShareToUser(String uid) {
            }

            /** Whether "post to moments" is offered; true when onPublishDynamic is overridden. */
            default boolean handlesPublish() {
                try {
                    // getMethod finds the public onPublishDynamic of the runtime class. Its
                    // declaring class is the interface itself unless the listener class overrides
                    // it. So an anonymous listener that implements onPublishDynamic gives true,
                    // and one that does not gives false.
                    return getClass().getMethod("onPublishDynamic", int.class).getDeclaringClass() != OnShareListener.class;
                } catch (NoSuchMethodException e) {
                    return false;
                }
            }
        }
    }

    /** Builder used by moments. */
    public static class ShareDialogBuilder {

        private final Context context;
        private ShareListener listener;

        public ShareDialogBuilder(Context context) {
            this.context = context;
        }

        public ShareDialogBuilder setListener(ShareListener listener) {
            this.listener = listener;
            return this;
        }

        /** image, text, link, description. */
        public ShareDialog setContent(String image, String text, String url, String desc, CallbackManager callbackManager) {
            ShareDialog dialog = new ShareDialog(context);
            final ShareListener l = listener;
            // A one-element array lets the anonymous Target change the flag that the dismiss
            // handler reads.
            final boolean[] shared = {false};
            dialog.setTarget(new Target() {
                public void onShared(String type) {
                    shared[0] = true;
                    if (l != null) l.onShare(type);
                }

                public void onPublishDynamic(int type) {
                }

                public void onShareToUser(String uid) {
                }

                public void onDismiss() {
                    // onCancel runs only if no share was reported. For system share and copy link,
                    // the dismiss listener is delivered by a handler message after the click. By
                    // then shared() has already set the flag, so onShare comes without onCancel.
                    if (!shared[0] && l != null) l.onCancel();
                }

                public boolean canPublish() {
                    // This form offers neither the moments row nor the friend row, and it ignores
                    // those events.
                    return false;
                }

                public boolean canShareToUser() {
                    return false;
                }
            });
            return dialog.setShareData(image, text, url, desc, callbackManager);
        }

        public interface ShareListener {
            void onShare(String type);

            void onCancel();
        }
    }
}
