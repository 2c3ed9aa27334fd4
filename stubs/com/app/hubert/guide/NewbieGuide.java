// Stand-in for NewbieGuide (com.app.hubert.guide.NewbieGuide), written from the app's callers: the entry point
// that starts a guide Builder for an activity or fragment.
package com.app.hubert.guide;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.app.hubert.guide.core.Builder;

public class NewbieGuide {
    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment.requireActivity());
    }
}
