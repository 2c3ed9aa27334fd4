/*
 * Base for runnables that carry an int reason code read back through getReason.
 */
package com.quadario.main.discover;

public abstract class ShowTaskRunnable implements Runnable{

   private final int reason;

   public ShowTaskRunnable(int reason){
       this.reason = reason;
   }

    public final int getReason() {
        return this.reason;
    }
}
