package com.ralralin.barakhadi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;

/**
 * Builds the About dialog that the pages show as dialog 0.
 */
public final class DialogFactory {

    private DialogFactory() {
    }

    /**
     * An AlertDialog titled with the app name, showing its version name, with an OK button that
     * closes it.
     */
    public static Dialog createDialog(Activity activity) {
        String version;
        try {
            version = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            version = "";
        }
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(version)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
