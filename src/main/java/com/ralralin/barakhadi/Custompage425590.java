/*
 * Presents one WebView page inside an action-bar activity. onCreate themes the action bar and
 * configures the WebView for JavaScript, DOM storage, databases, plugins and zoom. It then loads,
 * in order of preference, an asset page named by the launch intent, the history restored from a
 * saved bundle, or the page from a string resource. Lifecycle callbacks forward to
 * ActivityLifecycleHelper and pause or resume the WebView and cookie syncing. The back key uses
 * the WebView history first, and the refresh menu item reloads the page or can hold a progress
 * spinner.
 */
package com.ralralin.barakhadi;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.InvocationTargetException;

public class Custompage425590  extends SherlockActivity {

    private static ThemeHelper themeHelper = new ThemeHelper();

    WebView webView;
    /**
     * -1 is the unresolved marker; onCreate resolves it once and onStart refreshes the action bar
     * with that same value.
     */
    int actionBarTheme = -1;
    /**
     * Null before onCreateOptionsMenu, so showProgress and hideProgress check it first.
     */
    private MenuItem refreshItem;

    private int spare = -1;
    boolean pageReady = true;
    boolean progressShown = false;
    boolean geolocationEnabled = false;
    private boolean zoomEnabled = true;


    /**
     * Invokes a public no-argument WebView method by name via reflection, letting a platform level
     * that lacks the method skip the call without failing. It returns early while webView is null
     * and swallows any reflection failure.
     */
    private void invokeWebViewMethod(String name) {
        if (webView == null) return;
        try {
            WebView.class.getMethod(name).invoke(webView);
        } catch (NoSuchMethodException e) {
            // ignore
        } catch (IllegalAccessException e) {
            // ignore
        } catch (InvocationTargetException e) {
            // ignore
        }
    }

    /**
     * Replaces the refresh item with an indeterminate spinner layout; hideProgress clears the
     * action view to undo this.
     */
    protected final void showProgress() {
        if (refreshItem == null) return;
        refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
    }

    protected final void hideProgress() {
        if (refreshItem == null) return;
        refreshItem.setActionView(null);
    }

    @Override
    public void onBackPressed() {
        ActivityLifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.custompage425590);

        // Only the -1 sentinel triggers resolution, so an already stored theme is left as is.
        if (actionBarTheme == -1) {
            actionBarTheme = ActionBarHelper.resolveTheme(this);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setupActionBar(actionBar, false, themeHelper.select(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, actionBarTheme);
        }



        // Needed before onPause and onResume reach CookieSyncManager.getInstance, which throws
        // when no instance has been created.
        CookieSyncManager.createInstance(this);

        webView = (WebView)findViewById(R.id.webView1);
        webView.setWebChromeClient(new WebChromeClient());
        // geolocationEnabled starts false, so the setting keeps the WebView default unless the
        // field is set before onCreate.
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new WebViewClient425590(this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);

		
		// HTML5 API flags
		webView.getSettings().setDatabaseEnabled(true);
		// Built from the package name: com.ralralin.barakhadi gives
		// /data/data/com.ralralin.barakhadi/databases/.
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);

		
		// HTML5 configuration parameters
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			// ECLAIR_MR1 is API 7, so plugins are enabled from API 8 onward.
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

        // The four zoom and viewport settings share the zoomEnabled flag and so always change
        // together.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);



        webView.setDownloadListener(new PageDownloadListener(this));

        String navigationPage = "";
        Intent launchIntent = getIntent();
        if (launchIntent != null) {
            // getStringExtra returns null for a missing extra; the following check treats that the
            // same as an empty string.
            navigationPage = launchIntent
                    .getStringExtra("com.ralralin.barakhadi.NAVIGATION_PAGE");
        }

        // A non-empty extra beats saved state, so a recreated activity whose intent still carries
        // it reloads that page rather than its history.
        if (navigationPage != null && !navigationPage.equals("")) {

            String initialPage = "file:///android_asset/Custompage425590"
                    + (navigationPage.startsWith("/") ? "" : "/") + navigationPage;

                webView.loadUrl(initialPage);

        } else {
	        // Reached only without a navigation extra; recreation restores the history saved in
	        // onSaveInstanceState instead of loading the default page.
	        if (savedInstanceState != null) {
	          webView.restoreState(savedInstanceState);
	        } else {
            webView.loadUrl(getString(R.string.Custompage425590_webview_content));
            }
        }



        // Setup the contentLayout and banner
        ActivityLifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout), BannerPosition.NONE);

        ActivityReporter.report(this);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        // Id 0 is created by DialogFactory; all other ids go to the superclass.
        switch (id) {
            case 0: {
                dialog = DialogFactory.createDialog(this);
                break;
            }
            default: {
                dialog = super.onCreateDialog(id);
            }
        }

        return dialog;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);
        ActionBarHelper.inflateMenu(inflater, menu);
        // Stored so showProgress has something to change; progressShown replays a progress request
        // made before the menu existed.
        refreshItem = menu.findItem(R.id.refresh);
        if (progressShown) showProgress();
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onDestroy() {
        ActivityLifecycleHelper.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back walks the WebView history while any is left and consumes the key; on the first page
        // the default handling runs and can reach onBackPressed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.refresh: {
                // Refresh is reported handled even if there is no WebView to reload.
                if (webView != null) webView.reload();
                result = true;
                break;
            }
            default: {
                // Other items are offered to ActionBarHelper first, returning true at once when it
                // handles them.
                if (ActionBarHelper.handleMenuItem(this, item)) return true;
                result = super.onOptionsItemSelected(item);
            }
        }

        return result;
    }

    /**
     * The helper hears about the pause before the superclass, then the WebView pauses and cookie
     * syncing stops; onResume runs the superclass first and the helper last.
     */
    @Override
    protected void onPause() {
        ActivityLifecycleHelper.onPause(this);
        super.onPause();
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
    }


    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the WebView by reflection, matching the reflective pause in onPause.
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        ActivityLifecycleHelper.onResume(this);
    }


  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saves the WebView history into the bundle that onCreate later passes to restoreState.
    webView.saveState(outState);
  }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityLifecycleHelper.onStart(this);
        // Reapplies the theme resolved in onCreate each time the activity starts again.
        ActionBarHelper.refreshTheme(getSupportActionBar(), actionBarTheme);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityLifecycleHelper.onStop(this);
    }

}
