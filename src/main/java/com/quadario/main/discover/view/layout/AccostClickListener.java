/*
 * Handles a tap on the accost button: it opens a chat with the given user through Router, logs an
 * enterChatPage analytics event carrying that user's uid, then dismisses the dialog it was built
 * with.
 */
package com.quadario.main.discover.view.layout;

import android.app.Dialog;
import android.view.View;

import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.router.Router;
import com.quadario.libdd.FirebaseStatistics;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

final class AccostClickListener implements View.OnClickListener {
    final Dialog dialog;
    final UserInfo info;

    @Override
    public final void onClick(View view) {
        Router.openChat(info.uid, info.nick, info.avatar, info.gender, info.ml, true);

        FirebaseStatistics.onEventMap("enterChatPage", null,
                MapsKt.mapOf(TuplesKt.to("fromSource", "5"),
                        TuplesKt.to("targetUserID", info.uid)));

        // Dismissal comes last, after the chat has been requested and the event logged.
        dialog.dismiss();
    }

    AccostClickListener(UserInfo info, Dialog dialog) {
        this.info = info;
        this.dialog = dialog;
    }
}
