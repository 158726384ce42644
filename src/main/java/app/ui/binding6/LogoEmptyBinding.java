package app.ui.binding6;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for R.layout.logo_empty
 */
public final class LogoEmptyBinding {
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
     * Reference to: @+id/empty_state
     */
    @androidx.annotation.NonNull
    public final cc.zenbefen.theme.material.ZenbefenIconEmptyLayout emptyState;

    /**
     * Both children are required. This constructor runs only after bind has found them both.
     */
    private LogoEmptyBinding(
            @androidx.annotation.NonNull androidx.coordinatorlayout.widget.CoordinatorLayout root,
            @androidx.annotation.NonNull cc.zenbefen.theme.header.SimpleLogoAppBarLayout appBar,
            @androidx.annotation.NonNull cc.zenbefen.theme.material.ZenbefenIconEmptyLayout emptyState) {
        this.root = root;
        this.appBar = appBar;
        this.emptyState = emptyState;
    }

    /**
     * Returns an instance of LogoEmptyBinding for the provided view.
     *
     * @param rootView provided view to bind
     * @return new instance of LogoEmptyBinding
     * @throws NullPointerException if the view or the necessary views are null
     */
    @androidx.annotation.NonNull
    public static LogoEmptyBinding bind(@androidx.annotation.NonNull View rootView) {
        // app_bar is checked before empty_state, so if both are missing only app_bar is reported.
        final cc.zenbefen.theme.header.SimpleLogoAppBarLayout appBar;
        final cc.zenbefen.theme.material.ZenbefenIconEmptyLayout emptyState;

        int id = res.IdRes.app_bar;
        // app_bar must be the logo app bar class in this layout. The plain or collapsing variants
        // used elsewhere fail this cast.
        appBar = (cc.zenbefen.theme.header.SimpleLogoAppBarLayout) ViewBindings.findChildViewById(rootView, id);
        if (appBar == null) {
            // If the ID is not in the app's resources, this throws Resources.NotFoundException
            // instead of the NullPointerException below.
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        id = res.IdRes.empty_state;
        // Throws ClassCastException if a view under empty_state is not of the field's type.
        emptyState = (cc.zenbefen.theme.material.ZenbefenIconEmptyLayout) ViewBindings.findChildViewById(rootView, id);
        if (emptyState == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // rootView is cast, not looked up, and must be a CoordinatorLayout.
        return new LogoEmptyBinding((CoordinatorLayout) rootView, appBar, emptyState);
    }

    /**
     * Inflates the views for this binding.
     *
     * @param inflater {@link LayoutInflater} used to inflate resources
     * @param parent Optional view to be the parent of the generated hierarchy (if attachToParent is true)
     * @param attachToParent Whether the inflated hierarchy should be attached to the parent view.
     * If false, parent is only used to create the correct subclass of LayoutParams for the root view in the XML.
     * @return new instance of LogoEmptyBinding
     */
    @androidx.annotation.NonNull
    public static LogoEmptyBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
                                           @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the CoordinatorLayout root is returned and bound.
        View root = inflater.inflate(res.LayoutRes.logo_empty, parent,false);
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
