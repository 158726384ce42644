package app.ui.binding6;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for R.layout.web_logo
 */
public final class WebLogoBinding {
    /**
     * The root view.
     */
    @androidx.annotation.NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout root;

    /**
     * Reference to: @+id/app_bar
     */
    @androidx.annotation.NonNull
    public final cc.zenbefen.theme.header.ZenbefenAppBarLogoActionLayout appBar;

    /**
     * Reference to: @+id/progress
     */
    @androidx.annotation.NonNull
    public final cc.zenbefen.theme.material.ZenbefenCircularProgressLayout progress;

    /**
     * Reference to: @+id/web_view
     */
    @androidx.annotation.NonNull
    public final android.webkit.WebView webView;

    /**
     * All three children are required. This constructor runs only after bind has found each one.
     */
    private WebLogoBinding(
            @androidx.annotation.NonNull androidx.coordinatorlayout.widget.CoordinatorLayout root,
            @androidx.annotation.NonNull cc.zenbefen.theme.header.ZenbefenAppBarLogoActionLayout appBar,
            @androidx.annotation.NonNull cc.zenbefen.theme.material.ZenbefenCircularProgressLayout progress,
            @androidx.annotation.NonNull android.webkit.WebView webView) {
        this.root = root;
        this.appBar = appBar;
        this.progress = progress;
        this.webView = webView;
    }

    /**
     * Returns an instance of WebLogoBinding for the provided view.
     *
     * @param rootView provided view to bind
     * @return new instance of WebLogoBinding
     * @throws NullPointerException if the view or the necessary views are null
     */
    @androidx.annotation.NonNull
    public static WebLogoBinding bind(@androidx.annotation.NonNull View rootView) {
        // Checks run in the order app_bar, progress, web_view, and the first missing ID ends bind.
        final cc.zenbefen.theme.header.ZenbefenAppBarLogoActionLayout appBar;
        final cc.zenbefen.theme.material.ZenbefenCircularProgressLayout progress;
        final android.webkit.WebView webView;

        int id = res.IdRes.app_bar;
        // This layout needs the app bar class with a logo and an action. The other app bar classes
        // used under app_bar fail this cast.
        appBar = (cc.zenbefen.theme.header.ZenbefenAppBarLogoActionLayout) ViewBindings.findChildViewById(rootView, id);
        if (appBar == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        id = res.IdRes.progress;
        // Same ID and type as in LogoProgressBinding, so both layouts must keep a progress view of
        // this class.
        progress = (cc.zenbefen.theme.material.ZenbefenCircularProgressLayout) ViewBindings.findChildViewById(rootView, id);
        if (progress == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        id = res.IdRes.web_view;
        // Any WebView subclass passes this cast. A view of another type under web_view throws
        // ClassCastException.
        webView = (android.webkit.WebView) ViewBindings.findChildViewById(rootView, id);
        if (webView == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // Throws ClassCastException if the layout root is not a CoordinatorLayout.
        return new WebLogoBinding((CoordinatorLayout) rootView, appBar, progress, webView);
    }

    /**
     * Inflates the views for this binding.
     *
     * @param inflater {@link LayoutInflater} used to inflate resources
     * @param parent Optional view to be the parent of the generated hierarchy (if attachToParent is true)
     * @param attachToParent Whether the inflated hierarchy should be attached to the parent view.
     * If false, parent is only used to create the correct subclass of LayoutParams for the root view in the XML.
     * @return new instance of WebLogoBinding
     */
    @androidx.annotation.NonNull
    public static WebLogoBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
                                         @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the CoordinatorLayout root is returned and bound.
        View root = inflater.inflate(res.LayoutRes.web_logo, parent,false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public androidx.coordinatorlayout.widget.CoordinatorLayout getRoot() {
        return root;
    }
}
