package com.quadario.chatlive.databus.storage;

import android.content.Context;

import com.quadario.chatlive.databus.DataBus;

import java.io.File;

/**
 * App folders on the device.
 */
public final class StorageDirs {

    private StorageDirs() {
    }

    /** Folder of pending pay orders, ending with a separator; a user's orders sit below it. */
    public static String getOrderDir() {
        Context context = DataBus.getInstance().getAppContext();
        File dir = new File(context.getFilesDir(), "order");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
