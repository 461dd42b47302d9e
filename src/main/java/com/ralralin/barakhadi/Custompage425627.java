/*
 * Shows one page of bundled web content in a WebView inside an action-bar activity, with a Refresh
 * menu item and Back navigation through the page history. onCreate resolves the theme and
 * configures the WebView with JavaScript, storage, zoom, download handling and the page's own
 * client. It then picks what to load: an asset page named in the launching intent, else the
 * history saved in the bundle, else the default URL from string resources. The lifecycle callbacks
 * forward to ActivityLifecycleHelper and pause or resume the WebView and cookie syncing in step
 * with the activity, while the refresh item is remembered so showProgress and hideProgress can
 * swap its view later.
 */
package com.ralralin.barakhadi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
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

/** Activity that shows a custom page in a web view. */
public class Custompage425627 extends SherlockActivity {
	WebView webView;
	/**
	 * Static, so one helper instance is shared by every instance of this activity; onCreate asks
	 * it for the action bar's "classic" selection.
	 */
	private static ThemeHelper themeHelper = new ThemeHelper();
	/**
	 * -1 marks the theme as not yet resolved; onCreate fills it in and onStart, which runs after
	 * onCreate, passes it to ActionBarHelper.refreshTheme.
	 */
	int themeIndex = -1;
	private int reserved = -1;
	/**
	 * Null until onCreateOptionsMenu runs, which is why showProgress and hideProgress check it
	 * before use.
	 */
	private MenuItem refreshMenuItem;
	boolean active = true;

	/**
	 * When true at menu creation, the refresh item starts out showing the progress view.
	 */
	boolean showRefreshProgress = false;
	/**
	 * False here, so onCreate leaves the WebView's geolocation setting untouched.
	 */
	boolean geolocationEnabled = false;
	/**
	 * Fed to all four zoom-related WebView settings in onCreate, so this one flag switches zoom
	 * controls, zoom support, overview mode and wide viewport together.
	 */
	private boolean zoomEnabled = true;

	// calls a no-argument WebView method by name, if the platform has it
	private void invokeWebViewMethod(String name) {
		if (webView != null) {
			try {
				// The method is looked up by reflection so the call still runs on platforms whose
				// WebView lacks it; a missing method, blocked access or an exception thrown inside
				// it are all swallowed, and the lifecycle callback carries on.
				WebView.class.getMethod(name).invoke(webView);
			} catch (NoSuchMethodException unused) {
				// Ignore.
			} catch (IllegalAccessException unused) {
				// Ignore.
			} catch (InvocationTargetException unused) {
				// Ignore.
			}
		}
	}

	// tells whether a page name stays within the page's asset folder
	private static boolean isAssetPageName(String name) {
		// Percent-escapes are decoded first and the name is then split on both / and \, so a ".."
		// segment is caught either way; for example "lessons/../x.html" yields lessons, .., x.html
		// and returns false, while "lessons/x.html" returns true.
		for (String segment : Uri.decode(name).split("[/\\\\]")) {
			if (segment.equals("..")) {
				return false;
			}
		}
		return true;
	}

	final protected void showProgress() {
		if (refreshMenuItem != null) {
			// Replaces the refresh icon with an indeterminate spinner layout; before the menu
			// exists this does nothing.
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
		}
	}

	final protected void hideProgress() {
		if (refreshMenuItem != null) {
			// Clearing the action view brings back the item's normal icon.
			refreshMenuItem.setActionView(null);
		}
	}

	/**
	 * Handle the Back key.
	 */
	@Override
	public void onBackPressed() {
		// The shared helper is told before the default Back behaviour, which finishes the
		// activity; going back inside the page history is handled earlier, in onKeyDown.
		ActivityLifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custompage425627);
		if (themeIndex == -1) {
			// Resolved only while unset, so an index already stored on the instance is kept.
			themeIndex = ActionBarHelper.resolveTheme(this);
		}
		final ActionBar bar = getSupportActionBar();
		// Skipped when there is no action bar, so a null from getSupportActionBar is tolerated.
		if (bar != null) {
			ActionBarHelper.setupActionBar(bar, false, themeHelper.select(this, "classic"));
			ActionBarHelper.applyTheme(this, bar, themeIndex);
		}

		// webview
		CookieSyncManager.createInstance(this);
		// createInstance, called just before, has to precede the CookieSyncManager.getInstance
		// calls in onPause and onResume, which throw if no instance exists.
		webView = (WebView)findViewById(R.id.webView1);
		// set the web chrome client
		webView.setWebChromeClient(new WebChromeClient());
		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}

		// set the web view client
		webView.setWebViewClient(new PageWebViewClient425627(this));

		// enable settings
		webView.getSettings().setJavaScriptEnabled(true);
		// With JavaScript enabled above, scripts in the page may also open new windows without a
		// user gesture.
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Web SQL databases go under the app's private databases directory, built from the package
		// name.
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);

		// Plugin state exists from API 8 on, that is every level above ECLAIR_MR1, so older
		// devices skip the call.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		// zoom settings
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		// handle file downloads started from the page
		webView.setDownloadListener(new PageDownloadListener(this));

		// Starts as "" but getStringExtra returns null when the extra is absent, so the check
		// below tests for both.
		String navigationPageName = "";
		Intent intent = getIntent();
		if (intent != null) {
			navigationPageName = intent.getStringExtra("com.ralralin.barakhadi.NAVIGATION_PAGE");
		}
		// A page name is used only when present, non-empty and free of ".." segments; otherwise
		// the saved state or the default page is loaded.
		if ((navigationPageName != null) && !navigationPageName.equals("") && isAssetPageName(navigationPageName)) {
			// launch has been invoked to cause a new navigation page to be rendered, so
			// let's concatenate the base URL with the file name to navigate the user
			// to that page on initialization.
			String navigationUrl = "file:///android_asset/Custompage425627" + (navigationPageName.startsWith("/") ? "" : "/") + navigationPageName;
			webView.loadUrl(navigationUrl);
		} else if (savedInstanceState != null) {
			// restore the web view state - if we can find it
			webView.restoreState(savedInstanceState);
		} else {
			// Fresh launch without a page name: the default URL comes from a string resource.
			webView.loadUrl(getString(R.string.Custompage425627_webview_content));
		}

		// Runs after the WebView is set up, handing the helper the content layout with
		// BannerPosition.NONE.
		ActivityLifecycleHelper.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout), BannerPosition.NONE);

		ActivityReporter.report(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0 :
			// Id 0 is built by DialogFactory; any other id falls through to the framework default,
			// which may return null.
			dialog = DialogFactory.createDialog(this);
			break;
		default :
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		// inflate the extra menu options
		ActionBarHelper.inflateMenu(inflater, menu);
		// Kept for showProgress and hideProgress; findItem gives null if no refresh item was
		// inflated, which those methods tolerate.
		refreshMenuItem = menu.findItem(R.id.refresh);
		// Applies a progress request made before the menu existed.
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

	/* Back key handling */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView's own history; only when there is nothing to go back to
		// does the key reach the activity and end in onBackPressed.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**************************************************************************
	 * Menu Methods
	 **************************************************************************/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// handle the web view menu items
		switch (item.getItemId()) {
		case R.id.refresh :
			if (webView != null) {
				// Reload requests the current page again, including an asset page opened from the
				// intent.
				webView.reload();
			}
			break;
		default :
			// Items other than Refresh go first to ActionBarHelper, then to the superclass; false
			// is returned only when neither handles the item.
			if (!ActionBarHelper.handleMenuItem(this, item)) {
				if (super.onOptionsItemSelected(item) == false) {
					return false;
				}
			}
			break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		// The helper is told before super.onPause, and the WebView is paused after it.
		ActivityLifecycleHelper.onPause(this);
		super.onPause();
		invokeWebViewMethod("onPause");
		// Cookie syncing stops here until onResume starts it again.
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Mirrors onPause in reverse: the WebView and cookie syncing resume before the helper is
		// told.
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		ActivityLifecycleHelper.onResume(this);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the WebView history in the bundle; onCreate restores it only when the relaunch
		// carries no usable page name.
		webView.saveState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityLifecycleHelper.onStart(this);
		ActionBarHelper.refreshTheme(this.getSupportActionBar(), themeIndex);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityLifecycleHelper.onStop(this);

	}
}
