package com.ralralin.barakhadi;

import android.content.Context;
import android.content.res.Resources;

/**
 * Looks up the colours that the pages name for their ActionBar.
 */
public class ThemeHelper {

    /**
     * Returns the colour resource called name (for example "classic") as an int colour.
     */
    public int select(Context context, String name) {
        Resources resources = context.getResources();
        return resources.getColor(resources.getIdentifier(name, "color", context.getPackageName()));
    }
}
