/*
 * Supplies the FirebaseAnalytics object for FirebaseStatistics' lazy holder: invoke builds it from
 * the Application saved by FirebaseStatistics.init, and throws when none was saved.
 */
package com.quadario.libdd;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class FirebaseAnalyticsInitializer extends Lambda implements Function0 {
    public static final FirebaseAnalyticsInitializer INSTANCE = new FirebaseAnalyticsInitializer();

    public final FirebaseAnalytics createFirebaseAnalytics() {
        if (FirebaseStatistics.getAppContext(FirebaseStatistics.INSTANCE) != null) {
            Application application = FirebaseStatistics.getAppContext(FirebaseStatistics.INSTANCE);
            return FirebaseAnalytics.getInstance(application);
        }
        // Reached when no Application has been set yet, meaning FirebaseStatistics.init has not
        // run.
        throw new RuntimeException("please invoke init method");
    }

    FirebaseAnalyticsInitializer() {
        // Arity zero matches Function0, whose invoke takes no arguments.
        super(0);
    }

    @Override
    public Object invoke() {
        return createFirebaseAnalytics();
    }
}
