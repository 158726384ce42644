/*
 * Shows a link in an in-app WebView with an optional header for back, forward and open-in-browser,
 * or passes the link to an external viewer. The static factories and launchers choose the route.
 * On large screens they build an intent for this activity with url and title extras, and the
 * factories also add navigationBar and openInBrowser flags. On other screens they build an
 * ACTION_VIEW intent. onCreate reads those extras, hides the header or the browser button when a
 * flag is false, and loads the URL. The WebViewClient then toggles the progress bar and updates
 * the history buttons after each page. One shared click listener routes all three header buttons.
 */
package cc.zenbefen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.OffsetImageButton;

import com.zenbefen.android.model.Account;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.widget.other.LinkButton;
import com.zenbefen.android.model.widget.other.LinkImageButton;

import res.AnimRes;
import res.IdRes;
import res.LayoutRes;

import res.StringRes;

import base.BaseActivity;

import app.util2.DeviceUtils;
import logging.AppLogger;

public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private OffsetImageButton backButton;
    private OffsetImageButton forwardButton;
    private OffsetImageButton openInBrowserButton;
    private View headerView;
    private ProgressBar progressBar;

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Below Android O the override configuration is dropped and the superclass is never
        // called, so the default configuration stays in effect.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void applyTheme(AppTheme appTheme) {
        super.applyTheme(appTheme);

        // The header background and the tint of all three header buttons come from the theme's
        // header style. The buttons share the color taken from the header text style.
        headerView.setBackgroundColor(appTheme.parseColor(appTheme.header.getBackgroundColor()));
        int color = appTheme.parseColor(appTheme.getTextStyle(appTheme.header.getTextStyle()));
        backButton.setColorFilter(color);
        forwardButton.setColorFilter(color);
        openInBrowserButton.setColorFilter(color);
    }

    @Override
    public void onBackPressed() {
        // System back first steps back through WebView history. It closes the activity only when
        // there is no earlier page, using the same hold/closeExit animations as closeActivity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
            overridePendingTransition(AnimRes.hold, AnimRes.closeExit);
        }
    }

    @Override
    protected boolean useCustomStatusBar() {
        return false;
    }

    @Override
    protected boolean useThemedNavigation() {
        return true;
    }

    /**
     * Replaces the /deviceID/ and /userID/ tokens, slashes included, with numeric ids. For
     * example, "host/deviceID/x" with id 7 becomes "host7x". If no account is signed in, /userID/
     * stays in the URL.
     */
    private static String replaceUrlPlaceholders(String url, int deviceId) {
        if (url.contains("/deviceID/")) {
            url = url.replaceAll("/deviceID/", String.valueOf(deviceId));
        }

        if (url.contains("/userID/")) {
            Account account = UserProfile.INSTANCE.getAccount();
            if (account != null) {
                url = url.replaceAll("/userID/", String.valueOf(account.getId()));
            }
        }

        return url;
    }

    /**
     * Returns null for a null or empty URL. On large screens it fills the placeholders from the
     * button's target id and uses the label as the title, or the URL when the label is empty. On
     * other screens the raw URL, with placeholders not replaced, goes into an ACTION_VIEW intent.
     */
    public static Intent createButtonIntent(Context context, LinkButton button) {
        String url = button.getUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (DeviceUtils.isLargeScreen(context)) {
            url = replaceUrlPlaceholders(url, button.getTargetId());

            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("title", TextUtils.isEmpty(button.getLabel()) ? url : button.getLabel());
            intent.putExtra("url", url);
            intent.putExtra("navigationBar", button.isShowNavigationBar());
            intent.putExtra("openInBrowser", button.isAllowInBrowser());

            return intent;
        }

        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * Same routing and extras as createButtonIntent, applied to an image link button.
     */
    public static Intent createImageButtonIntent(Context context, LinkImageButton button) {
        String url = button.getUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (DeviceUtils.isLargeScreen(context)) {
            url = replaceUrlPlaceholders(url, button.getTargetId());

            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("title", TextUtils.isEmpty(button.getLabel()) ? url : button.getLabel());
            intent.putExtra("url", url);
            intent.putExtra("navigationBar", button.isShowNavigationBar());
            intent.putExtra("openInBrowser", button.isAllowInBrowser());

            return intent;
        }

        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }


    /**
     * Any view that is neither back nor forward is treated as open-in-browser. That branch sends
     * the current page URL to an external viewer and shows a toast if starting the activity
     * throws.
     */
    private final View.OnClickListener navigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            } else if (v == forwardButton) {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webView.getUrl()));
                // Extra launch flags are added only on Android N and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(276828160);
                }

                try {
                    startActivity(intent);
                    overridePendingTransition(AnimRes.openEnter, AnimRes.hold);
                } catch (Throwable throwable) {
                    Toast.makeText(WebViewActivity.this, StringRes.errorOpenLink, Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * Takes a View so it can serve as the back handler given to setBackClickListener. Unlike
     * onBackPressed, it closes without checking WebView history.
     */
    private void closeActivity(View view) {
        finish();
        overridePendingTransition(AnimRes.hold, AnimRes.closeExit);
    }

    @Override
    protected void applyWindowInsets(View contentView, WindowInsets insets) {
        super.applyWindowInsets(contentView, insets);
        // The bottom system window inset becomes the header's bottom padding, and the other three
        // sides are reset to 0.
        headerView.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityWebView);

        // The base activity's back control closes the screen directly instead of stepping through
        // page history.
        setBackClickListener(this::closeActivity);

        progressBar = findViewById(IdRes.progress);
        headerView = findViewById(IdRes.navigationBar);
        backButton = findViewById(IdRes.back);
        forwardButton = findViewById(IdRes.forward);
        openInBrowserButton = findViewById(IdRes.openInBrowser);

        webView = findViewById(IdRes.webView);
        // onPageFinished hides the progress bar and sets each history button from whether the
        // WebView can move that way: enabled at full opacity, or disabled at half opacity.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                WebViewActivity.this.progressBar.setVisibility(View.GONE);

                if (webView.canGoBack()) {
                    backButton.setEnabled(true);
                    backButton.setAlpha(1);
                } else {
                    backButton.setEnabled(false);
                    backButton.setAlpha(0.5f);
                }

                if (webView.canGoForward()) {
                    forwardButton.setEnabled(true);
                    forwardButton.setAlpha(1);
                } else {
                    forwardButton.setEnabled(false);
                    forwardButton.setAlpha(0.5f);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                WebViewActivity.this.progressBar.setVisibility(View.VISIBLE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        // JavaScript and DOM storage are switched on so pages that depend on scripts and web
        // storage can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        // Both extras default to false. An intent from launchWithTitle sets neither, so it shows
        // no header and no open-in-browser button.
        if (!intent.getBooleanExtra("navigationBar", false)) {
            headerView.setVisibility(View.GONE);
        }
        if (!intent.getBooleanExtra("openInBrowser", false)) {
            openInBrowserButton.setVisibility(View.GONE);
        }
        backButton.setOnClickListener(navigationClickListener);
        forwardButton.setOnClickListener(navigationClickListener);
        openInBrowserButton.setOnClickListener(navigationClickListener);

        setTitle(title);

        AppLogger.getInstance().getLogger("WebView").debug("load: url={} title={}", url, title);

        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http")) {
                url = "https://" + url;
            }
            webView.loadUrl(url);
        }

        // Both history buttons start disabled at half opacity until onPageFinished finds history
        // to move through.
        forwardButton.setEnabled(false);
        forwardButton.setAlpha(0.5f);
        backButton.setEnabled(false);
        backButton.setAlpha(0.5f);
    }

    /**
     * Uses the URL itself as the title.
     */
    public static void launch(Context context, String url) {
        launchWithTitle(context, url, url);
    }

    /**
     * On large screens it opens this activity with only the url and title extras. Otherwise it
     * hands the URL to an ACTION_VIEW handler and shows a toast if that start throws. Unlike the
     * factory methods, it doesn't check for an empty URL or replace placeholders.
     */
    public static void launchWithTitle(Context context, String url, String title) {
        if (DeviceUtils.isLargeScreen(context)) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.addFlags(276824064);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(276824064);
            try {
                context.startActivity(intent);
            } catch (Throwable throwable) {
                Toast.makeText(context, StringRes.errorOpenLink, Toast.LENGTH_LONG).show();
            }
        }
    }

}
