/*
 * Shows one page of bundled or web content in a WebView inside an action-bar activity. onCreate
 * themes the bar and sets up the WebView with its view client, chrome client and download
 * listener. It then picks what to load: an asset page named by the NAVIGATION_PAGE intent extra if
 * it passes isAssetUrl, else the saved WebView state, else the URL held in a string resource.
 * Loads started through the view client show a spinner in the refresh menu item, which exists only
 * after onCreateOptionsMenu stores refreshItem, and onPageFinished clears it. Lifecycle callbacks
 * forward to ActivityLifecycleHelper and pause or resume both the WebView and cookie syncing.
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
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.InvocationTargetException;

public class Custompage425617 extends SherlockActivity {
	WebView webView;
	/**
	 * Static, so one selector is shared by every instance of this activity.
	 */
	private static ThemeHelper themeSelector = new ThemeHelper();
	/**
	 * -1 means not yet resolved; onCreate fills it once and onStart reapplies it to the action
	 * bar.
	 */
	int themeId = -1;
	private int pendingValue = - 1;
	boolean active = true;
	/**
	 * Drives all four zoom and viewport settings in onCreate, so changing it switches them
	 * together.
	 */
	private boolean zoomEnabled = true;
	/**
	 * The WebView gets geolocation only if this is true when onCreate runs.
	 */
	boolean geolocationEnabled = false;
	/**
	 * When true, onCreateOptionsMenu shows the spinner as soon as the menu exists.
	 */
	boolean showProgressOnMenu = false;
    /**
     * Null until onCreateOptionsMenu runs; until then showProgress and hideProgress do nothing.
     */
    private MenuItem refreshItem;
    
	/**
	 * Accepts a URL only if its scheme is file, its path begins with /android_asset/ and, after
	 * backslashes become slashes, no path segment is "..". For example, page "a/../b.html" gives
	 * path /android_asset/Custompage425617/a/../b.html, whose ".." segment returns false, while
	 * "lesson.html" passes.
	 */
	private static boolean isAssetUrl(String url) {
		Uri uri = Uri.parse(url);
		String path = uri.getPath();
		if ( !"file".equals(uri.getScheme()) || path == null || !path.startsWith("/android_asset/") )
			return false;
		for ( String segment : path.replace('\\', '/').split("/") ) {
			if ( segment.equals("..") )
				return false;
		}
		return true;
	}

	/**
	 * Calls a public no-argument WebView method by name through reflection; a null view, a method
	 * the platform lacks, or an exception the method throws all end silently with nothing done.
	 */
	private void invokeWebViewMethod(String name) {
        if(webView == null) return;
	    try {
	    	WebView.class.getMethod(name).invoke(webView);
	    } catch (NoSuchMethodException e){
	    } catch(IllegalAccessException e){
	    } catch(InvocationTargetException e) {
	    }
	}
	
	/**
	 * Replaces the refresh item's icon with the indeterminate progress layout.
	 */
	protected final void showProgress() 
	{
		if ( refreshItem != null )
		{
	        refreshItem.setActionView( R.layout.actionbar_indeterminate_progress );			
		}
	}

	/**
	 * A null action view puts the refresh item's normal icon back.
	 */
	protected final void hideProgress()  
	{
		if ( refreshItem != null )
		{
			refreshItem.setActionView(null);
		}
	}      	 
	
	@Override
	public void onBackPressed() {
		// The helper is notified before super.onBackPressed, which by default finishes the
		// activity.
		ActivityLifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}	

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custompage425617);

		// Skipped when themeId already holds a value, so a theme set beforehand is kept.
		if ( themeId == -1 )
		{
			themeId = ActionBarHelper.resolveTheme( this );
		}				
		
		ActionBar bar = getSupportActionBar(); 
		if ( bar != null )
		{
			ActionBarHelper.setupActionBar( bar, false, themeSelector.select( this, "classic" ) );
			ActionBarHelper.applyTheme(this, bar, themeId);
		}		
        
        // Must run before onResume and onPause, which fetch the instance through
        // CookieSyncManager.getInstance.
        CookieSyncManager.createInstance(this);
		webView = (WebView) findViewById(R.id.webView1);
		webView.setWebChromeClient( new PageChromeClientC() );
		// Off by default, since geolocationEnabled starts false.
		if ( geolocationEnabled )
		{
			webView.getSettings().setGeolocationEnabled(true);
		}		
		webView.setWebViewClient( new PageViewClientC() );
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");              
        webView.getSettings().setDomStorageEnabled(true);
        // Plugin state is set only on platforms newer than ECLAIR_MR1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState( WebSettings.PluginState.ON );
        } 
        webView.getSettings().setBuiltInZoomControls( zoomEnabled );
        webView.getSettings().setSupportZoom(
        		zoomEnabled
        		);
        webView.getSettings().setLoadWithOverviewMode(
        		zoomEnabled                         	
        );
		webView.getSettings().setUseWideViewPort( zoomEnabled );
		webView.setDownloadListener(
				new PageDownloadListenerC(this)
		);

        // getStringExtra returns null when the extra is absent, so the check below tests for both
        // null and empty.
        String page = "";				
		Intent intent = getIntent();
		if ( intent != null )
	        page = intent.getStringExtra( "com.ralralin.barakhadi.NAVIGATION_PAGE" );

		if ( page != null && !page.equals("") && isAssetUrl( "file:///android_asset/Custompage425617" + (page.startsWith("/") ? "" : "/") + page ) ) 
		{
			String url = "file:///android_asset/Custompage425617" + (page.startsWith("/") ? "" : "/") + page;
			webView.loadUrl(url);
		} else {
			// Saved state is used only when no valid page was requested, so an explicit page wins
			// over restored history.
			if ( savedInstanceState != null ) {
				webView.restoreState(savedInstanceState);	                		
	        } else {
		        // The string resource holds the URL of the default page.
		        webView.loadUrl( getString( R.string.Custompage425617_webview_content ) );
	        }			
		}		
	    ActivityLifecycleHelper.onCreate( this, (LinearLayout) findViewById( R.id.contentLayout ), BannerPosition.NONE );
	    ActivityReporter.report(this);				
	}
	
	private class PageViewClientC extends WebViewClient {
	   /**
	    * Web and local URLs load in this same view with the spinner shown; any other link (mail,
	    * phone, store) opens its app. Returning true stops WebView's own handling.
	    */
	   @SuppressWarnings("deprecation")
	@Override
	   public boolean shouldOverrideUrlLoading(final WebView view, String url) {
		   if ( !(url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")) ) {
	            startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse(url) ) );
	            return true;
	        }
		   	// The spinner shown here stays until onPageFinished calls hideProgress.
		   	showProgress();
	          view.loadUrl(url);
	          return true;
	    }

	    @Override
	    public void onPageFinished(WebView view, String url) {
	    	hideProgress();
	    }	    
	}
	
	/**
	 * Adds nothing to WebChromeClient, so the view gets the default chrome behavior.
	 */
	private class PageChromeClientC extends WebChromeClient {
    }
	
	/**
	 * Hands each download URL to whatever app views it; user agent, disposition, MIME type and
	 * length are ignored.
	 */
	private class PageDownloadListenerC implements DownloadListener {
		private android.content.Context context;
	    public PageDownloadListenerC(android.content.Context context) {
	        super();
	       this.context = context;
	    }
	
	    @Override
	    public void onDownloadStart(String url, String userAgent, 
	                    String contentDisposition, String mimetype, 
	                    long contentLength) {
	        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	    }
	}	

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the WebView, then restarts the cookie sync that onPause stopped.
		invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
		ActivityLifecycleHelper.onResume( this );		
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityLifecycleHelper.onStart( this );				
		
		ActionBarHelper.refreshTheme( getSupportActionBar(), themeId );
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityLifecycleHelper.onStop( this );				
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the WebView history in the same bundle that onCreate later passes to
		// restoreState.
		webView.saveState(outState);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		// Id 0 is the only dialog built here; other ids go to the default, which returns null.
		case 0:	
			dialog = DialogFactory.createDialog( this );
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Back first walks the WebView's history; only when there is none does the key reach
		// super, which ends in onBackPressed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
            	webView.goBack();
    			return true;
            }
        }
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Unlike onResume, the helper runs here before the super call.
		ActivityLifecycleHelper.onPause( this );		
		super.onPause();
		invokeWebViewMethod("onPause");
		// Stops the cookie sync started in onResume.
		CookieSyncManager.getInstance().stopSync();
	}
	
	@Override
	protected void onDestroy() {
		ActivityLifecycleHelper.onDestroy( this );		
	    super.onDestroy();
	}

	@Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);
		ActionBarHelper.inflateMenu( inflater, menu );		
		// From here on showProgress and hideProgress take effect; a load started earlier shows no
		// spinner.
		refreshItem = menu.findItem(R.id.refresh);    
		if ( showProgressOnMenu )
        {
        	showProgress();
        }        
        return super.onCreateOptionsMenu(menu);
    }	
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Stays true unless neither ActionBarHelper nor super consumes the item.
    	boolean handled = true;
        switch (item.getItemId()) {
        // Reloads the current page in place; onPageFinished then clears any spinner.
        case R.id.refresh:
            if ( webView != null )
            	webView.reload();
            break;
        default:
        	if ( !ActionBarHelper.handleMenuItem( this, item ) &&
        			!super.onOptionsItemSelected(item)
        	)
        	{
	            handled = false;
        	}
        }
        return handled;
    }
    
    
}
