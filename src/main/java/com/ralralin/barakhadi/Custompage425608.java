/*
 * Shows one web page in an ActionBarSherlock activity. onCreate styles the action bar and
 * configures the WebView. It then loads an asset page named by an intent extra, or else the
 * WebView state saved in the bundle, or else a URL from a string resource. The shared webView
 * field is saved in onSaveInstanceState, paused and resumed by reflection, and used by Back for
 * in-page history. The refresh item found in onCreateOptionsMenu drives reloads and the progress
 * helpers.
 */
package com.ralralin.barakhadi;

import android.app.Dialog;
import android.content.Intent;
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

public class Custompage425608 extends SherlockActivity {
    /**
     * Only this ID makes onCreateDialog build a dialog through DialogFactory; every other ID goes
     * to the superclass.
     */
    private static final int DIALOG_CUSTOMPAGE425608 = 0;

    /**
     * Contains the ActionBar type code for this activity.
     */
    int actionBarType = -1;
    /**
     * The WebView created for this activity in
     * res/layout/custompage425608.xml. Note that this WebView has the ID
     * @+id/webView1.
     */
    WebView webView;
    /**
     * Null until onCreateOptionsMenu finds the refresh item, so both progress helpers do nothing
     * before then.
     */
    private MenuItem refreshItem;
    private int pendingIndex = -1;
    /**
     * showProgress is read only when the menu is created, and geolocationEnabled only in onCreate,
     * so later changes apply only when the menu or activity is created again.
     */
    boolean defaultEnabled = true, showProgress = false, geolocationEnabled = false;
    /**
     * Drives four settings together in onCreate: built-in controls, zoom support, overview mode
     * and wide viewport.
     */
    private boolean zoomEnabled = true;

    /**
     * Contains the current ThemeHelper instance.
     */
    private static ThemeHelper tHelper = new ThemeHelper();

    /**
     * Invokes a public no-argument WebView method by name, so on SDK levels without that method
     * the call is skipped. Lookup and call failures are swallowed, and nothing happens while
     * webView is null.
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                WebView.class.getMethod(methodName).invoke(webView);
            } catch (NoSuchMethodException nsme) {
                //Method not present on this SDK
            } catch (IllegalAccessException iae) {
                //Should never happen since WebView methods are public
            } catch (InvocationTargetException ite) {
                //Should never happen
            }
        }
    }

    /**
     * Shows the Refresh menu item's activity circle
     */
    protected final void showRefreshProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
        }
    }

    /**
     * Hides the Refresh menu item's activity circle
     */
    protected final void hideRefreshProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(null);
        }
    }

    @Override
    public void onBackPressed() {
        // Back reaches here only when onKeyDown did not consume it for WebView history.
        ActivityLifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custompage425608);
        // -1 means not yet resolved, so the theme code is resolved once and kept for onStart.
        if (actionBarType == -1) {
            actionBarType = ActionBarHelper.resolveTheme(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setupActionBar(actionBar, false, tHelper.select(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, actionBarType);
        }

        /* Initialize cookies */
        CookieSyncManager.createInstance(this);

        /* Initialize and set webView page layout */
        webView = (WebView) findViewById(R.id.webView1);

        /* Set chrome client */
        webView.setWebChromeClient(new WebChromeClient());

        /* Set Geolocation */
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }

        /* Set web view client */
        webView.setWebViewClient(new Custompage425608WebClient(this));

        /* Enable JavaScript */
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);

        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        // ECLAIR_MR1 is API 7, so plugins are enabled only from API 8, where setPluginState
        // exists.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        /* Initialize download Listener */
        webView.setDownloadListener(new PageDownloadListener(this));
        // getStringExtra returns null when the extra is absent, so both null and "" are checked
        // below.
        String pagePath = "";
        Intent intent = getIntent();
        if (intent != null) {
            pagePath = intent.getStringExtra("com.ralralin.barakhadi.NAVIGATION_PAGE");
        }

        // A non-empty extra wins over saved state, so a recreated activity reloads the asset page
        // instead of restoring history.
        if (pagePath != null && !pagePath.equals("")) {

            String path = "file:///android_asset/Custompage425608" + (pagePath.startsWith("/") ? "" : "/") + pagePath;
            webView.loadUrl(path);

        } else {
            // restoreState reads the history that onSaveInstanceState stored; a fresh launch loads
            // the resource URL instead.
            if(savedInstanceState!=null){
                webView.restoreState(savedInstanceState);
            }
            else{
                webView.loadUrl(getString(R.string.Custompage425608_webview_content));
            }
        }

        ActivityLifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout), BannerPosition.NONE);

        ActivityReporter.report(this);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_CUSTOMPAGE425608:
                dialog = DialogFactory.createDialog(this);

                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);
        ActionBarHelper.inflateMenu(inflater, menu);
        refreshItem = menu.findItem(R.id.refresh);
        // Applies progress that was requested before the menu existed, when showRefreshProgress
        // could not act.
        if (showProgress) {
            showRefreshProgress();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // The helper is notified before super here and in onPause, but after super in onStart and
        // onStop.
        ActivityLifecycleHelper.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back steps back one page while history exists; otherwise the key goes to default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The item is reported handled even when webView is null.
            case R.id.refresh:
                if (webView != null) {
                    webView.reload();
                }
                handled = true;
                break;
            default:
                // ActionBarHelper sees other items first; the superclass decides only if it
                // returns false.
                if (ActionBarHelper.handleMenuItem(this, item)) {
                    handled = true;
                } else {
                    handled = super.onOptionsItemSelected(item);
                }
                break;
        }
        return handled;
    }

    @Override
    protected void onPause() {
        ActivityLifecycleHelper.onPause(this);
        super.onPause();
        invokeWebViewMethod("onPause");
        // getInstance relies on createInstance from onCreate; syncing stops while paused and
        // onResume restarts it.
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        ActivityLifecycleHelper.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
      super.onSaveInstanceState(outState);
      webView.saveState(outState);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        ActivityLifecycleHelper.onStart(this);

        /* Updates the ActionBar */
        // Uses the actionBarType resolved in onCreate.
        ActionBarHelper.refreshTheme(getSupportActionBar(), actionBarType);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityLifecycleHelper.onStop(this);
    }
}
