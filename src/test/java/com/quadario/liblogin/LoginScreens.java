package com.quadario.liblogin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.quadario.chatlive.biz2.constant.UrlConstants;

import org.robolectric.Robolectric;


/** Shared steps of the login tests: the stand-in server, opening screens, typing and waiting. */
class LoginScreens extends com.quadario.Screens {

    protected LoginScreens() {
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
        UrlConstants.init();
        forgetLastTap();
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        idle(200);
        return screen;
    }

    /** Opens the screen an intent started by the app names. */
    static Activity open(Intent intent) throws Exception {
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** The next screen the app starts, waiting up to 5 s for the server's answers; null if none. */
    static Intent next() {
        return awaitNext(null);
    }

    static String screenOf(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Taps a view the way a user does: after a pause longer than the app's double-tap guard. */
    static void click(android.view.View view) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        view.performClick();
        idle(100);
    }

    /** The button showing the text. */
    static android.view.View button(Activity screen, String text) {
        return find(screen.getWindow().getDecorView(), text);
    }

    private static android.view.View find(android.view.View view, String text) {
        if (view instanceof android.widget.Button && text.contentEquals(((android.widget.Button) view).getText())) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens settings, then account safety, and taps its phone row; returns the screen that starts. */
    static Intent tapAccountSafetyPhone() throws Exception {
        open(Activity.class, new Intent()); // the screen on top (the Me tab) calls the Router
        com.quadario.chatlive.router.Router.openSettings();
        Activity settings = open(next());
        click(settings.findViewById(com.quadario.libsetting.R.id.tv_setting_account_safe));
        Activity safety = open(next());
        click(row(safety.getWindow().getDecorView(), safety.getString(R.string.change_phone)));
        return next();
    }

    /** The tappable row whose text starts with the given one. */
    private static android.view.View row(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && view.hasOnClickListeners() && ((android.widget.TextView) view).getText().toString().startsWith(text)) return view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.View found = row(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Signs a user in the way a login leaves the app: session token and user from the server. */
    static void signedIn(String uid, String phone) {
        server.addUser(uid, "User " + uid);
        com.quadario.chatlive.biz2.model.login.UserInfo user = userOf(server, uid);
        user.phone = phone;
        signIn(server, user);
    }

    /** Types into the first EditText under the view (a code view, an input). */
    static void type(android.view.View view, String text) {
        EditText input = view instanceof EditText ? (EditText) view : find((android.view.ViewGroup) view);
        input.setText(text);
    }

    private static EditText find(android.view.ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View child = group.getChildAt(i);
            if (child instanceof EditText) return (EditText) child;
            if (child instanceof android.view.ViewGroup) {
                EditText e = find((android.view.ViewGroup) child);
                if (e != null) return e;
            }
        }
        return null;
    }
}
