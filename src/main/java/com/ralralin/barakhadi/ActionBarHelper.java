package com.ralralin.barakhadi;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * Sets up the pages' ActionBar and the menu items that every page shares.
 */
public final class ActionBarHelper {

    private ActionBarHelper() {
    }

    /**
     * Returns the ActionBar type code (its display options) from the setting
     * R.integer.action_bar_type.
     */
    public static int resolveTheme(Activity activity) {
        return activity.getResources().getInteger(R.integer.action_bar_type);
    }

    /**
     * Enables or disables the home button and paints the bar in the given colour.
     */
    public static void setupActionBar(ActionBar actionBar, boolean homeEnabled, int colour) {
        actionBar.setHomeButtonEnabled(homeEnabled);
        actionBar.setBackgroundDrawable(new ColorDrawable(colour));
    }

    /**
     * Applies the ActionBar type code resolved for the activity.
     */
    public static void applyTheme(Activity activity, ActionBar actionBar, int type) {
        refreshTheme(actionBar, type);
    }

    /**
     * Applies the ActionBar type code again, as each page does when it starts.
     */
    public static void refreshTheme(ActionBar actionBar, int type) {
        actionBar.setDisplayOptions(type);
    }

    /**
     * Adds the About item to a page's menu.
     */
    public static void inflateMenu(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.about_menu, menu);
    }

    /**
     * Shows the About dialog (dialog 0) for the About item. Returns false for any other item.
     */
    public static boolean handleMenuItem(Activity activity, MenuItem item) {
        if (item.getItemId() == R.id.about) {
            activity.showDialog(0);
            return true;
        }
        return false;
    }
}
