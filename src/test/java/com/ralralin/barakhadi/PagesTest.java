/*
 * Drives the real Custompage activities through Robolectric and checks what they show and do.
 * page() builds an activity by number with an optional navigation extra, and open() runs it to
 * resumed. webView, loaded and menu read the result back through shadows and reflection. Most
 * tests loop over FAMILIES, one page per way the pages are written, rather than all twenty.
 */
package com.ralralin.barakhadi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What each page does, run through the real activities as the manifest and resources join them. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /**
     * Intent extra key holding the asset path a page should load instead of its index.html.
     */
    static final String EXTRA = "com.ralralin.barakhadi.NAVIGATION_PAGE";
    /**
     * Same order as the manifest and the start screen's list.
     */
    static final String[] ALL = {"425583", "425585", "425590", "425592", "425600", "425603",
            "425605", "425608", "425609", "425610", "425617", "425618", "425620", "425621",
            "425622", "425623", "425625", "425626", "425627", "425630"};
    /** One page of each of the five ways the pages are written. */
    static final String[] FAMILIES = {"425583", "425600", "425609", "425620", "425625"};

    /**
     * Returns the controller before any lifecycle call, so tests can drive pause, recreate and
     * destroy themselves. A null extra leaves the key absent, which differs from an empty string.
     */
    static ActivityController<? extends SherlockActivity> page(String number, String extra) {
        try {
            Class<? extends SherlockActivity> type = Class.forName("com.ralralin.barakhadi.Custompage"
                    + number).asSubclass(SherlockActivity.class);
            Intent intent = new Intent();
            if (extra != null) intent.putExtra(EXTRA, extra);
            return Robolectric.buildActivity(type, intent);
        } catch (ClassNotFoundException e) {
            // A misspelt page number fails the test here instead of returning null.
            throw new AssertionError(e);
        }
    }

    static SherlockActivity open(String number, String extra) {
        return page(number, extra).setup().get();
    }

    static String asset(String number, String path) {
        return "file:///android_asset/Custompage" + number + path;
    }

    static WebView webView(Activity activity) {
        return (WebView) activity.findViewById(R.id.webView1);
    }

    static String loaded(Activity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    /** The options menu that ActionBarSherlock built through the page's onCreateOptionsMenu. */
    static Menu menu(Activity activity) {
        // Reads the private fields mSherlock and then mMenu, so this breaks if ActionBarSherlock
        // renames either.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mSherlock"), "mMenu");
    }

    @Test
    public void everyPageOpensWithItsActionBarMenuAndDefaultPage() throws Exception {
        for (String number : ALL) {
            SherlockActivity activity = open(number, null);
            // Every page must end with display options 10; the page number is the failure message.
            assertEquals(number, 10, activity.getSupportActionBar().getDisplayOptions());
            // The bar container is a platform view, so its id is looked up in the "android"
            // package, and its background is read from the private field mBackground.
            View container = activity.findViewById(activity.getResources()
                    .getIdentifier("action_bar_container", "id", "android"));
            ColorDrawable background = ReflectionHelpers.getField(container, "mBackground");
            assertEquals(activity.getResources().getColor(R.color.classic), background.getColor());
            assertNotNull(menu(activity).findItem(R.id.refresh));
            assertNotNull(menu(activity).findItem(R.id.about));
            assertEquals(asset(number, "/index.html"), loaded(activity));
            // Opening the asset throws IOException if a page's index.html is not packaged, which
            // fails the test.
            activity.getAssets().open("Custompage" + number + "/index.html").close();
        }
    }

    @Test
    public void navigationExtraLoadsThatAssetPageAndAnEmptyOneTheDefault() {
        for (String number : FAMILIES) {
            assertEquals(asset(number, "/sub/page.html"), loaded(open(number, "/sub/page.html")));
            // A missing leading slash must give the same URL as a present one.
            assertEquals(asset(number, "/sub/page.html"), loaded(open(number, "sub/page.html")));
            // An empty extra falls back to index.html, just as no extra does.
            assertEquals(asset(number, "/index.html"), loaded(open(number, "")));
        }
    }

    @Test
    public void pagesThatCheckTheExtraRefuseADotDotSegment() {
        for (String number : new String[] {"425609", "425625"}) {
            // Only these two pages are held to refusing "/../"; they must load their index.html
            // instead.
            assertEquals(asset(number, "/index.html"), loaded(open(number, "/../secret.html")));
        }
    }

    @Test
    public void recreatingRestoresTheHistoryInsteadOfReloading() {
        for (String number : FAMILIES) {
            ActivityController<? extends SherlockActivity> controller = page(number, null).setup();
            // The pushed entry becomes the WebView's state, so after recreate the new instance
            // must show other.html, not index.html again.
            shadowOf(webView(controller.get())).pushEntryToHistory(asset(number, "/other.html"));
            // recreate() replaces the activity, and controller.get() then returns the new
            // instance.
            controller.recreate();
            assertEquals(number, asset(number, "/other.html"), loaded(controller.get()));
        }
    }

    @Test
    public void tappedLinkLoadsInTheSameViewWithTheSpinnerUntilFinishedAndAMailLinkOpensItsApp() {
        for (String number : FAMILIES) {
            SherlockActivity activity = open(number, null);
            WebView webView = webView(activity);
            WebViewClient client = shadowOf(webView).getWebViewClient();
            MenuItem refresh = menu(activity).findItem(R.id.refresh);
            String link = "http://localhost/next.html";
            assertTrue(client.shouldOverrideUrlLoading(webView, link));
            assertEquals(link, loaded(activity));
            // While loading, the refresh item carries an action view, the spinner; onPageFinished
            // must clear it.
            assertNotNull(number, refresh.getActionView());
            client.onPageFinished(webView, link);
            assertNull(number, refresh.getActionView());

            String local = asset(number, "/next.html");
            assertTrue(client.shouldOverrideUrlLoading(webView, local));
            assertEquals(local, loaded(activity));
            // A file: link stays in the WebView and starts no activity.
            assertNull(number, shadowOf(activity).getNextStartedActivity());
            client.onPageFinished(webView, local);

            String mail = "mailto:someone@localhost";
            assertTrue(client.shouldOverrideUrlLoading(webView, mail));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(number, Intent.ACTION_VIEW, started.getAction());
            assertEquals(mail, started.getDataString());
            // The mailto link leaves the WebView on the last loaded URL and shows no spinner.
            assertEquals(local, loaded(activity));
            assertNull(number, refresh.getActionView());
        }
    }

    /**
     * Sends both key-down and key-up, so the page sees a whole back press.
     */
    static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backStepsThroughTheHistoryThenClosesThePage() {
        for (String number : FAMILIES) {
            SherlockActivity activity = open(number, null);
            shadowOf(webView(activity)).pushEntryToHistory(asset(number, "/a.html"));
            shadowOf(webView(activity)).pushEntryToHistory(asset(number, "/b.html"));
            pressBack(activity);
            // The first back press goes one entry back, from b.html to a.html, and the page stays
            // open.
            assertEquals(asset(number, "/a.html"), webView(activity).getUrl());
            assertFalse(number, activity.isFinishing());
            pressBack(activity);
            // The second press finds no earlier entry, so the page must finish.
            assertTrue(number, activity.isFinishing());
        }
    }

    @Test
    public void menuItemsRefreshShowAboutAndLeaveOthersUnconsumed() {
        for (String number : FAMILIES) {
            SherlockActivity activity = open(number, null);
            Menu menu = menu(activity);
            assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.refresh)));
            // Refresh must reload the WebView exactly once.
            assertEquals(number, 1, shadowOf(webView(activity)).getReloadInvocations());

            assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.about)));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(number, dialog.isShowing());
            assertEquals("Barakhadi", shadowOf(dialog).getTitle().toString());
            // The title is the app name and the message is the version name, as DialogFactory
            // builds them.
            assertEquals("1.0", shadowOf(dialog).getMessage().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The dismissal after the OK click is processed on the main looper, which must run
            // before isShowing is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());

            // Item id 1 is neither refresh nor about, so the page must leave it unconsumed.
            assertFalse(activity.onOptionsItemSelected(menu.add(0, 1, 0, "Other")));
        }
    }

    @Test
    public void downloadIsHandedToTheSystem() {
        for (String number : FAMILIES) {
            SherlockActivity activity = open(number, null);
            String url = "http://localhost/file.pdf";
            // The listener the page set must pass the URL on as an ACTION_VIEW intent.
            shadowOf(webView(activity)).getDownloadListener()
                    .onDownloadStart(url, "agent", "attachment", "application/pdf", 10);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(url, started.getDataString());
        }
    }

    @Test
    public void lifecycleIsLoggedAndPausesAndResumesTheWebView() {
        for (String number : FAMILIES) {
            // Clearing the log keeps one page's lines out of the next page's check.
            ShadowLog.clear();
            ActivityController<? extends SherlockActivity> controller = page(number, null).setup();
            WebView webView = webView(controller.get());
            controller.pause();
            assertTrue(shadowOf(webView).wasOnPauseCalled());
            controller.resume();
            assertTrue(shadowOf(webView).wasOnResumeCalled());
            pressBack(controller.get());
            controller.pause().stop().destroy();
            List<String> lines = new ArrayList<String>();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Barakhadi")) {
                // Log lines read "<class> <event>", so removing the class prefix leaves only the
                // event name.
                lines.add(item.msg.replace("Custompage" + number + " ", ""));
            }
            // "opened" comes between onCreate and onStart. The second onResume comes from
            // controller.resume(), and the back press is logged before the final pause, stop and
            // destroy.
            assertEquals(Arrays.asList("onCreate", "opened", "onStart", "onResume", "onPause",
                    "onResume", "onBackPressed", "onPause", "onStop", "onDestroy"), lines);
        }
    }
}
