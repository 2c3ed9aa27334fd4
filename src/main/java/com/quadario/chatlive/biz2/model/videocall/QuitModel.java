/*
 * Plain holder of one boolean, unEnough, which isUnEnough returns unchanged.
 */
package com.quadario.chatlive.biz2.model.videocall;

public class QuitModel {
    public boolean unEnough;

    public boolean isUnEnough() {
        return unEnough;
    }
}
