package com.ralralin.barakhadi;

import android.app.Activity;

/**
 * Reports each page that is opened to the app's log.
 */
public final class ActivityReporter {

    private ActivityReporter() {
    }

    public static void report(Activity activity) {
        ActivityLifecycleHelper.log(activity, "opened");
    }
}
