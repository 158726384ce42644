package app.ui.binding6;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for R.layout.logo_progress
 */
public final class LogoProgressBinding {
    /**
     * The root view.
     */
    @androidx.annotation.NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout root;

    /**
     * Reference to: @+id/app_bar
     */
    @androidx.annotation.NonNull
    public final cc.zenbefen.theme.header.SimpleLogoAppBarLayout appBar;

    /**
     * Reference to: @+id/progress
     */
    @androidx.annotation.NonNull
    public final cc.zenbefen.theme.material.ZenbefenCircularProgressLayout progress;

    /**
     * Both children are required. bind throws before calling this if either one is missing.
     */
    private LogoProgressBinding(
            @androidx.annotation.NonNull androidx.coordinatorlayout.widget.CoordinatorLayout root,
            @androidx.annotation.NonNull cc.zenbefen.theme.header.SimpleLogoAppBarLayout appBar,
            @androidx.annotation.NonNull cc.zenbefen.theme.material.ZenbefenCircularProgressLayout progress) {
        this.root = root;
        this.appBar = appBar;
        this.progress = progress;
    }

    /**
     * Returns an instance of LogoProgressBinding for the provided view.
     *
     * @param rootView provided view to bind
     * @return new instance of LogoProgressBinding
     * @throws NullPointerException if the view or the necessary views are null
     */
    @androidx.annotation.NonNull
    public static LogoProgressBinding bind(@androidx.annotation.NonNull View rootView) {
        // app_bar is checked before progress. The first missing one stops bind.
        final cc.zenbefen.theme.header.SimpleLogoAppBarLayout appBar;
        final cc.zenbefen.theme.material.ZenbefenCircularProgressLayout progress;

        int id = res.IdRes.app_bar;
        // This layout needs the logo app bar class under app_bar. Another class under that ID
        // throws ClassCastException.
        appBar = (cc.zenbefen.theme.header.SimpleLogoAppBarLayout) ViewBindings.findChildViewById(rootView, id);
        if (appBar == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        id = res.IdRes.progress;
        // WebLogoBinding also requires a progress view of this type under the same ID.
        progress = (cc.zenbefen.theme.material.ZenbefenCircularProgressLayout) ViewBindings.findChildViewById(rootView, id);
        if (progress == null) {
            // The message carries the resource name of the ID that just failed, because id was
            // reassigned before this lookup.
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // Throws ClassCastException if the layout root is not a CoordinatorLayout.
        return new LogoProgressBinding((CoordinatorLayout) rootView, appBar, progress);
    }

    /**
     * Inflates the views for this binding.
     *
     * @param inflater {@link LayoutInflater} used to inflate resources
     * @param parent Optional view to be the parent of the generated hierarchy (if attachToParent is true)
     * @param attachToParent Whether the inflated hierarchy should be attached to the parent view.
     * If false, parent is only used to create the correct subclass of LayoutParams for the root view in the XML.
     * @return new instance of LogoProgressBinding
     */
    @androidx.annotation.NonNull
    public static LogoProgressBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
                                              @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so bind receives the inflated root rather than parent.
        View root = inflater.inflate(res.LayoutRes.logo_progress, parent,false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null.
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public androidx.coordinatorlayout.widget.CoordinatorLayout getRoot() {
        return root;
    }
}
