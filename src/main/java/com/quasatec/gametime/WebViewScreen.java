/*
 * Shows the page named by the launching intent's "url" extra in a WebView, taking an optional
 * title, a refresh item and a user agent override from other extras. onCreate finds the
 * containers, applies the settings, then either loads or restores the page, or finishes when no
 * URL was given. The WebViewClient catches the Twitter callback URL and returns the OAuth verifier
 * through setResult, and hands tel: and gametime deeplink URLs to other activities. The chrome
 * client swaps the page container for a full-screen custom view and back; a non-null customView
 * marks that mode and is checked by back, refresh, stop and show. Lifecycle callbacks pause,
 * resume and save the WebView, and destroy it after a delay.
 */
package com.quasatec.gametime;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.twitter.TwitterUtils;
import com.xtremelabs.utilities.Logger;

public class WebViewScreen extends BaseGameTimeActivity {
    public static final String SHOW_REFRESH = "show_refresh";
    public static final String USES_DESKTOP_USER_AGENT = "usesDesktopUserAgent";
    /**
     * Position of the refresh item within the inflated menu, passed to menu.getItem; it is not a
     * resource id.
     */
    private static final int WEB_REFRESH_MENU = 0;
    /**
     * URL prefix that shouldOverrideUrlLoading sends to another activity instead of loading in the
     * page.
     */
    private static final String GAME_TIME_DEEPLINK = "gametime://com.quasatec.gametime";
    /**
     * Replaced in setUpView by the SHOW_REFRESH extra, which defaults to true there, so the item
     * shows unless the caller passes false.
     */
    private boolean showRefresh = false;
    @SuppressWarnings("CanBeFinal")
    private WebView webView;
    private FrameLayout mainContentView;
    private FrameLayout mainCustomViewContainer;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private Intent intent;
    private Menu menu;
    /**
     * The same parameters are reused for each custom view added, filling the full-screen container
     * and centring the view.
     */
    private FrameLayout.LayoutParams COVER_SCREEN_GRAVITY_CENTER = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
    /**
     * Set by onConfigurationChanged and cleared only by hideCustomView; below API 19 it makes
     * onHideCustomView ignore the WebView's hide request.
     */
    private boolean hasRotated = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);
        setupActionBarTitle();
        initWebContainers();
        initWebViewSettings();
        setUpView(savedInstanceState);
    }

    /**
     * Both zoom and built-in zoom controls are turned on, which is why onDestroy waits out the
     * zoom controls timeout.
     */
    private void initWebViewSettings() {
        WebView web = (WebView) findViewById(R.id.web_view);
        WebSettings webSettings = web.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Plugin state is set only on API 9 and above.
        if (android.os.Build.VERSION.SDK_INT > 8) {
            webSettings.setPluginState(WebSettings.PluginState.ON);
        }

        // getBoolean yields false when the extra is absent, so the stock user agent stays unless
        // the caller asks for the override.
        boolean usesDesktopUserAgent = getIntent().getExtras().getBoolean(USES_DESKTOP_USER_AGENT);
        if (usesDesktopUserAgent) {
            webSettings.setUserAgentString("Mozilla/5.0 (iPhone; U; CPU like Mac OS X; en) AppleWebKit/420+ (KHTML, like Gecko) Version/3.0 Mobile/1A543a Safari/419.3");
        }
    }

    private void initWebContainers() {
        mainContentView = (FrameLayout) findViewById(R.id.main_content);
        mainCustomViewContainer = (FrameLayout) findViewById(R.id.fullscreen_custom_content);

        // Show the progress bar until the page has finished loading
        setProgressBar(View.VISIBLE);
    }

    private void setupActionBarTitle() {
        final Intent intent = getIntent();
        if (null != intent && intent.hasExtra("title")) {
            setActionBarTitle(intent.getStringExtra("title"));
        }
    }

    private void setUpView(final Bundle savedInstanceState) {
        // The field is assigned before loadUrlToWebView installs the clients, because
        // shouldOverrideUrlLoading reads its extras and returns it as result data.
        intent = getIntent();
        String url = getUrlFromIntent();
        showRefresh = intent.getBooleanExtra(SHOW_REFRESH, true);

        if (url == null) {
            Logger.e("Null URL was passed into the WebViewScreen.");
            // With no URL nothing is loaded and the screen closes straight away.
            WebViewScreen.this.finish();
        } else {
            loadUrlToWebView(url, savedInstanceState);
        }
    }

    /**
     * Runs in place of recreation for configuration changes the activity handles itself, so the
     * WebView and any custom view survive and only the flag records the change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        hasRotated = true;
    }

    private String getUrlFromIntent() {
        return intent.getExtras().getString("url");
    }

    private void loadUrlToWebView(String url, Bundle savedInstanceState) {
        webView = (WebView) findViewById(R.id.web_view);
        // The clients and the download listener are set up on every start. On restore,
        // restoreState supplies the page that onSaveInstanceState kept; else the URL is loaded.
        initWebViewClient();
        initDownloadListener();
        initWebChromeClient();
        // restoreState returns null when the bundle holds no usable state, and in that case the
        // URL extra is loaded fresh.
        if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
            webView.loadUrl(url);
        }
    }

    private void initDownloadListener() {
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {
                // Each download is handed to whatever activity views its URL; the WebView does not
                // fetch it.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
    }

    private void initWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {

            // Ends the progress bar that initWebContainers made visible.
            @Override
            public void onPageFinished(WebView view, String url) {
                setProgressBar(View.INVISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the URL itself; only the
                // fallthrough branch sets false.
                boolean result = true;
                // Detection is by substring, so any URL containing the configured callback string
                // counts, whatever its host or path.
                if (url != null && url.contains(
                        getResources().getString(R.string.twitter_callback))) {
                    final String requestToken = intent.getExtras().getString("request_token");
                    final Uri uri = Uri.parse(url);
                    final String verifier = uri.getQueryParameter("oauth_verifier");
                    final String returnedToken = uri.getQueryParameter("oauth_token");
                    // The verifier goes into this activity's own launching intent, which is then
                    // sent back to the caller as result data.
                    intent.putExtra("oauth_verifier", verifier);

                    // Result code 1 when the returned token matches the request token ignoring
                    // case, else 4; for example request "abC" and returned "ABC" give 1.
                    if (requestToken.equalsIgnoreCase(returnedToken)) {
                        setResult(1, intent);
                    } else {
                        setResult(4, intent);
                    }
                    // Finishing delivers the result set above to the calling activity.
                    WebViewScreen.this.finish();
                } else if (url != null && url.startsWith("tel:")) {
                    // This local intent shadows the field; ACTION_DIAL opens the dialer with the
                    // number filled in rather than placing the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(WebViewScreen.this, "No installed application to handle phone numbers.", Toast.LENGTH_SHORT).show();
                    }
                } else if (url != null && url.startsWith(GAME_TIME_DEEPLINK)) {
                    // The deeplink is fired as a VIEW intent, so an activity matching the gametime
                    // scheme handles it.
                    final Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(launchIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(WebViewScreen.this, "No installed application to handle deeplink.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Every other URL, including a null one, is loaded inside this WebView.
                    result = false;
                }
                return result;
            }

        });
    }

    private void initWebChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            // Shows one custom view at a time: if one is already up, the new one is dismissed at
            // once through its own callback.
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                if (isInFullScreenEmbedVideoMode()) {
                    callback.onCustomViewHidden();
                } else {
                    mainCustomViewContainer.addView(view, COVER_SCREEN_GRAVITY_CENTER);
                    customView = view;
                    customViewCallback = callback;
                    mainContentView.setVisibility(View.GONE);
                    mainCustomViewContainer.setVisibility(View.VISIBLE);
                    mainCustomViewContainer.bringToFront();
                    // Rotation is unlocked while the custom view is up; hideCustomView locks back
                    // to portrait.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    if (null != menu) {
                        // Refresh is hidden while full screen; hideCustomView restores it through
                        // setupRefreshButton.
                        menu.getItem(WEB_REFRESH_MENU).setVisible(false);
                    }
                }
            }

            @Override
            public void onHideCustomView() {
                // Below API 19, after a configuration change the view stays up until back, refresh
                // or onStop call hideCustomView, which also clears hasRotated.
                if (!hasRotated || deviceIsKitKatOrGreater()) {
                    hideCustomView();
                }
            }

            private boolean deviceIsKitKatOrGreater() {
                return Build.VERSION.SDK_INT >= 19;
            }
        });
    }

    /**
     * Undoes onShowCustomView. customView is nulled before the callback runs, so any re-entry from
     * that callback finds no custom view and returns.
     */
    private void hideCustomView() {
        if (customView != null) {
            customView.setVisibility(View.GONE);
            mainCustomViewContainer.removeView(customView);
            customView = null;
            customViewCallback.onCustomViewHidden();
            mainContentView.setVisibility(View.VISIBLE);
            hasRotated = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Refresh visibility goes back to what showRefresh says, using the menu saved in
            // onCreateOptionsMenu.
            setupRefreshButton(menu);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so the chrome client and hideCustomView can change item visibility; it is null
        // until the menu is first created, which both check.
        this.menu = menu;
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.webview_refresh_menu, menu);
        MenuItem item = menu.getItem(WEB_REFRESH_MENU);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return true;
    }

    /**
     * Runs before each display of the menu, so the item follows showRefresh even after full-screen
     * mode hid it.
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        setupRefreshButton(menu);
        return true;
    }

    private void setupRefreshButton(Menu menu) {
        // Enable or disable refresh menu option
        if (null != menu) {
            if (!showRefresh) {
                menu.getItem(WEB_REFRESH_MENU).setVisible(false);
            } else {
                menu.getItem(WEB_REFRESH_MENU).setVisible(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.refresh) {
            // Full-screen mode is left first so the reloaded page is visible.
            if (isInFullScreenEmbedVideoMode()) {
                hideCustomView();
            }
            refreshPage();
        }
        // The selection is still passed to the base class, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    private boolean isInFullScreenEmbedVideoMode() {
        return customView != null;
    }

    private void refreshPage() {
        // The reload runs as script inside the current page, so the page now shown is reloaded,
        // not the original url extra.
        webView.loadUrl("javascript:window.location.reload( true )");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        // The TwitterUtils auth-started flag is cleared on every pause, whether or not a Twitter
        // page was shown.
        TwitterUtils.setAuthStartedFlag(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            // This is the state loadUrlToWebView restores with restoreState when the activity is
            // recreated.
            webView.saveState(outState);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen closes any custom view so the page container is visible again on
        // return.
        if (isInFullScreenEmbedVideoMode()) {
            if (customViewCallback != null) {
                hideCustomView();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroy the WebView only after the zoom controls timeout plus one second has passed
        long reasonableDelay = ViewConfiguration.getZoomControlsTimeout() + 1000;
        // The Handler is made on the thread running onDestroy, so the WebView is hidden and
        // destroyed on that thread after the delay; for example a 3000 ms timeout gives 4000 ms.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (webView != null) {
                    webView.setVisibility(View.GONE);
                    webView.destroy();
                }
            }
        }, reasonableDelay);
    }

    private void setProgressBar(int visibility) {
        findViewById(R.id.general_progress_bar).setVisibility(visibility);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full-screen mode, then steps back through WebView history, and only
        // closes the screen when there is no history.
        if (isInFullScreenEmbedVideoMode()) {
            hideCustomView();
        } else {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }
}
