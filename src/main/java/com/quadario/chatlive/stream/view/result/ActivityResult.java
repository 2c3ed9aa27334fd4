/*
 * Bundles a request code, a result code and the returned Intent, so that an activity result can be
 * passed around as one object.
 */
package com.quadario.chatlive.stream.view.result;

import android.content.Intent;

public class ActivityResult {
    public int resultCode;
    public int requestCode;
    public Intent data;

    public ActivityResult(int requestCode, int rsultCode, Intent data) {
        this.resultCode = rsultCode;
        this.requestCode = requestCode;
        this.data = data;
    }
}
