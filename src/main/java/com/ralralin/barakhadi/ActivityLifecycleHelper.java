package com.ralralin.barakhadi;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;

/**
 * Hears of each page's lifecycle events and writes each one to the app's log.
 */
public final class ActivityLifecycleHelper {

    private ActivityLifecycleHelper() {
    }

    /**
     * Called once the page's content is set up. No banner is placed for BannerPosition.NONE, the
     * only position there is.
     */
    public static void onCreate(Activity activity, LinearLayout contentLayout, BannerPosition position) {
        log(activity, "onCreate");
    }

    public static void onStart(Activity activity) {
        log(activity, "onStart");
    }

    public static void onResume(Activity activity) {
        log(activity, "onResume");
    }

    public static void onPause(Activity activity) {
        log(activity, "onPause");
    }

    public static void onStop(Activity activity) {
        log(activity, "onStop");
    }

    public static void onDestroy(Activity activity) {
        log(activity, "onDestroy");
    }

    public static void onBackPressed(Activity activity) {
        log(activity, "onBackPressed");
    }

    /**
     * Writes one line, tagged with the app name: the activity's class and the event.
     */
    static void log(Activity activity, String event) {
        Log.i(activity.getString(R.string.app_name), activity.getClass().getSimpleName() + " " + event);
    }
}
