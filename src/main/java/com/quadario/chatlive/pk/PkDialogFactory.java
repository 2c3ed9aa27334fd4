package com.quadario.chatlive.pk;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.quadario.chatlive.intimacy.IntimacyUpLevelDialog;
import com.quadario.chatlive.pk.view.PKContributionsDialog;
import com.quadario.chatlive.pk.view.PKRuleDialog;
import com.quadario.chatlive.slot.SlotDialog;
import com.quadario.chatlive.stream.view.pk.PKHomeView;
import com.quadario.chatlive.voiceroom.view.dialog.LuckyTurnplateDialog;

/**
 * Builds the room's game and PK dialogs.
 */
public class PkDialogFactory {

    /** The lucky turnplate of a voice room, which its host starts. */
    public static Dialog create(Context context, String roomId, String streamId) {
        return new LuckyTurnplateDialog(context, roomId, streamId);
    }

    /** Tells the two users their intimacy reached a new level. */
    public static Dialog create(Context context, String fromNick, String fromAvatar, String toNick, String toAvatar, int level) {
        return new IntimacyUpLevelDialog(context, fromNick, fromAvatar, toNick, toAvatar, level);
    }

    public static SlotDialog createSlotDialog(Context context, String uid) {
        return new SlotDialog(context, uid);
    }

    public static Dialog createDescriptionDialog(Context context) {
        return new PKRuleDialog(context);
    }

    /** The givers ranking of the current PK. */
    public static Dialog createRankDialog(Context context, String pkId) {
        return new PKContributionsDialog(context, "", pkId, "", false);
    }

    /** The PK panel: match a random host or invite one. */
    public static Dialog createPkDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(new PKHomeView(context));
        return dialog;
    }

    /** Lets the host share the room through the apps installed. */
    public static Dialog createHostShareDialog(final Context context) {
        return new Dialog(context) {
            @Override
            public void show() {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, context.getPackageName());
                context.startActivity(Intent.createChooser(send, null));
            }
        };
    }
}
