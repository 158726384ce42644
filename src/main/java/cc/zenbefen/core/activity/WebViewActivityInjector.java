package cc.zenbefen.core.activity;

/**
 * Injects the fields of a WebViewActivity; the activity component implements it.
 */
public interface WebViewActivityInjector {
    void injectWebViewActivity(WebViewActivity activity);
}
