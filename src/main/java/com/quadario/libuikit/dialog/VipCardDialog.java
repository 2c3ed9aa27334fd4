/*
 * Builds a titled two-row dialog: OK opens the VIP page with the source given to the builder, and
 * cancel only closes it. Because the list has a title, the dialog is centered rather than at the
 * bottom.
 */
package com.quadario.libuikit.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.quadario.chatlive.router.Router;
import com.quadario.libuikit.R;

/**
 * Tells the user a feature is a VIP privilege and offers the VIP page, opened with the source the
 * card was shown from.
 */
public class VipCardDialog extends OptionListDialog {

    VipCardDialog(Context context, OptionList options) {
        super(context, options, true);
    }

    public static class Builder {
        private final Context context;
        private final String fromSource;

        public Builder(Context context, String fromSource) {
            this.context = context;
            this.fromSource = fromSource;
        }

        public VipCardDialog build() {
            OptionList options = new OptionList();
            options.setTitle(context.getString(R.string.vip_privilege_title));
            // After this listener runs, the row itself dismisses the dialog.
            options.put(0, context.getString(android.R.string.ok), 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Router.openVipPage(0, fromSource);
                }
            });
            // No listener: a tap just dismisses.
            options.put(OptionList.CANCEL, context.getString(android.R.string.cancel), 0, null);
            return new VipCardDialog(context, options);
        }

        public VipCardDialog create() {
            // Same as build; each call makes a new option list and dialog.
            return build();
        }
    }
}
