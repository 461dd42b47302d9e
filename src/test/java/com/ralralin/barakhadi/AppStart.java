/*
 * Picks the first activity that answers a launcher intent for this package, then builds it through
 * Robolectric's full setup. Its list rows are read from the adapter and printed numbered from 1.
 * With -Dpage, it clicks that row, catches the intent the click fired and builds that page itself.
 * It then prints the page's ActionBarSherlock menu and last loaded URL through PagesTest helpers.
 * Whichever activity ends up shown is drawn into a bitmap.
 */
package com.ralralin.barakhadi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as a launcher would, under Robolectric: `mvn -q test -Dtest=AppStart [-Dpage=N]`.
 * Prints the list the start screen shows, taps entry N when given and prints what that page
 * shows, then writes a PNG of the screen to target/appstart.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) throws IndexOutOfBoundsException if no activity in the package answers the
        // launcher intent.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0);
        // setup() runs create, start, resume and makes the window visible, so the list adapter is
        // filled before it is read.
        Activity start = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch)
                .setup().get();
        System.out.println("Started " + launcher.activityInfo.name + ", \"" + start.getTitle() + "\":");
        ListView list = (ListView) start.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows print as i + 1, so the numbers match what -Dpage expects, for example row 0
            // prints as "1.".
            System.out.println("  " + (i + 1) + ". " + list.getAdapter().getItem(i));
        }
        Activity shown = start;
        // An empty default means no tap; only the start screen is printed and drawn.
        String page = System.getProperty("page", "");
        if (!page.isEmpty()) {
            // The page number is 1-based, so -Dpage=3 clicks position 2; a non-numeric value
            // throws NumberFormatException.
            shadowOf(list).performItemClick(Integer.parseInt(page) - 1);
            // Under Robolectric the click only records the intent, so the page must be built here
            // from its component name.
            Intent intent = shadowOf(start).getNextStartedActivity();
            shown = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            System.out.println("Tapped " + page + ": " + intent.getComponent().getClassName()
                    + ", title \"" + shown.getTitle() + "\"");
            com.actionbarsherlock.view.Menu menu = PagesTest.menu(shown);
            for (int i = 0; i < menu.size(); i++) {
                System.out.println("  action bar item: " + menu.getItem(i).getTitle());
            }
            System.out.println("  loaded URL: " + PagesTest.loaded(shown));
        }
        View screen = shown.getWindow().getDecorView();
        // The decor view has its size from setup's layout pass; a width or height of zero makes
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream throws if target/ does not exist; try-with-resources closes the stream
        // even when compress fails.
        try (OutputStream out = new FileOutputStream("target/appstart.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/appstart.png");
    }
}
