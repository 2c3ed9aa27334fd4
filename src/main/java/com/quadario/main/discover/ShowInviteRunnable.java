/*
 * Posts the value 1 to the shared invite LiveData when run, for delayed scheduling.
 */
package com.quadario.main.discover;

final class ShowInviteRunnable implements Runnable {
    public static final ShowInviteRunnable INSTANCE = new ShowInviteRunnable();

    @Override
    public final void run() {
        HoneyChatInviteManager.getShow(HoneyChatInviteManager.INSTANCE).postValue(1);
    }
}
