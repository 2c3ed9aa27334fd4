/*
 * Click handler for the chat icon. It opens a chat with the captured user, passing uid, nick,
 * avatar, gender and ml with a final false. It then logs an enterChatPage event that carries the
 * source and the target uid.
 */
package com.quadario.main.shortvideo.view.layout;

import android.view.View;

import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import com.quadario.chatlive.router.Router;
import com.quadario.libdd.FirebaseStatistics;

import java.util.HashMap;
import java.util.Map;

final class ChatClickListener implements View.OnClickListener {
    final ZjUnifoBean uinfo;

    ChatClickListener(ZjUnifoBean uinfo) {
        this.uinfo = uinfo;
    }

    @Override
    public final void onClick(View view) {
        Router.openChat(this.uinfo.uid, this.uinfo.nick, this.uinfo.avatar, this.uinfo.gender, this.uinfo.ml, false);
        // A new map is built on each click, so parameters never carry over from one event to the
        // next.
        Map<String, String> params = new HashMap<>();
        params.put("fromSource", "4");
        params.put("targetUserID", this.uinfo.uid);
        FirebaseStatistics.onEventMap("enterChatPage", "", params);
    }
}
