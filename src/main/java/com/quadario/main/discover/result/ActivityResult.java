/*
 * Bundles one activity result, its request code, result code and returned intent, into public
 * mutable fields set by the constructor.
 */
package com.quadario.main.discover.result;

import android.content.Intent;

public class ActivityResult {
    public int requestCode;
    public int resultCode;
    public Intent data;

    public ActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
