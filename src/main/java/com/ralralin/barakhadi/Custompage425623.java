/*
 * Shows an HTML page from the app's assets in a WebView inside an action-bar activity, picking the
 * page from an intent extra, from saved state or from a string resource. onCreate resolves the
 * theme, sets up the action bar, creates the cookie sync manager and configures the WebView before
 * loading anything. onPause and onResume pause and resume the WebView and cookie syncing, and
 * onSaveInstanceState pairs with the restore branch in onCreate to keep browsing history across
 * recreation. The back key steps through WebView history before the activity handles it, the
 * refresh item reloads the page, and each lifecycle callback is also forwarded to
 * ActivityLifecycleHelper.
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

public class Custompage425623 extends SherlockActivity {
	/**
	 * Static, so every instance of this class shares one selector; it is read only in onCreate.
	 */
	private static ThemeHelper themeSelector = new ThemeHelper();
	/**
	 * -1 means not resolved yet; onCreate fills it once and onStart passes it on to refreshTheme.
	 */
	int themeId = -1;
	private int savedIndex = -1;

	WebView webView;
	boolean showActionBar = true;
	boolean showRefreshProgress = false;
	/**
	 * Stays null until onCreateOptionsMenu runs, which is why showProgress and hideProgress check
	 * it first.
	 */
	private MenuItem refreshItem;

	/**
	 * Read only in onCreate, so changing it later has no effect on the WebView already set up.
	 */
	boolean geolocationEnabled = false;

	/**
	 * One flag drives all four zoom and viewport settings in onCreate.
	 */
	private boolean zoomEnabled = true;

	// Calls a no-argument WebView method by name, ignoring it when unavailable.
	private void invokeWebViewMethod(String methodName) {
		if (webView != null) {
			try {
				// getMethod sees only public methods; any exception, including one thrown inside
				// the invoked method, is swallowed, so a failure here is silent.
				WebView.class.getMethod(methodName).invoke(webView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}
	
	protected final void showProgress() {
		if (refreshItem != null) {
			// Replaces the item's icon with an indeterminate progress layout; hideProgress clears
			// the action view to bring the icon back.
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
		}

	}
	
	protected final void hideProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(null);
		}
	}
	
	@Override
	public void onBackPressed() {		
		// The helper runs before super, which by default finishes the activity.
		ActivityLifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custompage425623);
        
		// Resolved only while still -1, so a value set earlier is kept.
		if (themeId == -1) {
			themeId = ActionBarHelper.resolveTheme(this);
		}
        
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
        	ActionBarHelper.setupActionBar(actionBar, false, themeSelector.select(this, "classic"));
			ActionBarHelper.applyTheme(this, actionBar, themeId);        
        }

		// Must run before onResume and onPause call CookieSyncManager.getInstance(), which throws
		// IllegalStateException if no instance was created.
		CookieSyncManager.createInstance(this);
		
	// Assigned here with no null check; onKeyDown and onSaveInstanceState later use it without
	// checking either.
	webView = (WebView)findViewById(R.id.webView1);
	webView.setWebChromeClient(new WebChromeClient());
	
	if (geolocationEnabled) {
		webView.getSettings().setGeolocationEnabled(true);
	} 

	webView.setWebViewClient(new PageWebViewClient623(this));
	webView.getSettings().setJavaScriptEnabled(true);
	webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	webView.getSettings().setLightTouchEnabled(true);	
	webView.getSettings().setDatabaseEnabled(true);
	
	// For the package com.ralralin.barakhadi this gives
	// "/data/data/com.ralralin.barakhadi/databases/".
	webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
	
	webView.getSettings().setDomStorageEnabled(true);

	// ECLAIR_MR1 is API 7, and setPluginState first exists in API 8, so older devices skip it.
	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
	}
	
	webView.getSettings().setBuiltInZoomControls(zoomEnabled);
	webView.getSettings().setSupportZoom(zoomEnabled);
	webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
	webView.getSettings().setUseWideViewPort(zoomEnabled);
	
	webView.setDownloadListener(new PageDownloadListener(this)); 
	
	// getStringExtra returns null when the extra is absent, so both null and "" fall through to
	// the default page.
	String uri = "";
	Intent intent = getIntent();
	
	if (intent != null) {
		uri = intent.getStringExtra("com.ralralin.barakhadi.NAVIGATION_PAGE");
	}

	boolean externalUri = false; 
	if (uri != null) {
		if (!uri.equals("")) {
			externalUri = true;
			uri = "file:///android_asset/Custompage425623" + (uri.startsWith("/") ? "" : "/") + uri;
			webView.loadUrl(uri);
		}
	}

	// An intent page takes priority over saved state, so on recreation with the same intent the
	// page reloads from the start and no history is restored.
	if (!externalUri) {
		if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		} else {
			webView.loadUrl(getString(R.string.Custompage425623_webview_content)); 
		}
	}

	ActivityLifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout), BannerPosition.NONE);
	ActivityReporter.report(this);        
	
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		// Only id 0 builds a custom dialog; every other id goes to the framework default.
		switch (id) {
		case 0:
			dialog = DialogFactory.createDialog(this);
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu); 
		ActionBarHelper.inflateMenu(inflater, menu);
		// Kept so that progress can be shown on this item; when showRefreshProgress is already
		// set, the spinner appears as soon as the menu is built.
		refreshItem = menu.findItem(R.id.refresh);
		if (showRefreshProgress) {
			showProgress();
		}		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		ActivityLifecycleHelper.onDestroy(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the activity stays open while the WebView has pages
		// to go back to; otherwise the default back handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case R.id.refresh:
			if (webView != null) {
				webView.reload();
			}
			break;
		default:
			// Ids other than refresh go to the helper first, and only when it declines do they
			// reach super.
			boolean handled = ActionBarHelper.handleMenuItem(this, item);
			if (!handled) {
				return super.onOptionsItemSelected(item);
			} else {
				return handled;
			}
		}
		return true;
	}

	@Override
	protected void onPause() {
		ActivityLifecycleHelper.onPause(this);
		super.onPause();
				
		// Reflection keeps this working on WebView versions that lack a public onPause.
		invokeWebViewMethod("onPause");

		// Syncing stops on pause and restarts in onResume.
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
	protected void onSaveInstanceState(Bundle outState) {		
		super.onSaveInstanceState(outState);
		// Stores WebView history in the same bundle that onCreate passes to restoreState.
		webView.saveState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityLifecycleHelper.onStart(this);
		// Runs on each start, using the themeId resolved in onCreate.
		ActionBarHelper.refreshTheme(getSupportActionBar(), themeId);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		ActivityLifecycleHelper.onStop(this);
	} 
}
