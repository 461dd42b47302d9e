/*
 * Checks the wiring between manifest and start screen. MainActivity must be the first launcher
 * activity. Its list must hold twenty labels, "Page 1" to "Page 20". A tap must start the page
 * class at that position.
 */
package com.ralralin.barakhadi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherListsTheTwentyPagesAndOpensTheOneTapped() {
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(new Intent(Intent.ACTION_MAIN)
                        .addCategory(Intent.CATEGORY_LAUNCHER)
                        .setPackage("com.ralralin.barakhadi"), 0);
        assertEquals(MainActivity.class.getName(), launchers.get(0).activityInfo.name);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.getListView();
        // Twenty, because MainActivity leaves itself out of the manifest's activities.
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("Page 1", list.getAdapter().getItem(0).toString());
        assertEquals("Page 20", list.getAdapter().getItem(19).toString());

        // Position 2 is the third row; in manifest order, after the start screen is skipped, that
        // is Custompage425590.
        shadowOf(list).performItemClick(2);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Custompage425590.class.getName(), started.getComponent().getClassName());
    }
}
