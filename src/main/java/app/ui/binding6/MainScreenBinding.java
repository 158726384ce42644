/*
 * Holds references into the main screen layout: eight children looked up by id, and the root
 * CoordinatorLayout exposed both through getRoot and as coordinator. inflate creates the hierarchy
 * from res.LayoutRes.main_screen and optionally adds it to a parent; either way it ends in bind.
 * bind resolves each id in a fixed sequence, throws a NullPointerException naming the first id it
 * cannot find, and only then calls the private constructor, so an instance never holds a missing
 * view.
 */
package app.ui.binding6;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for R.layout.main_screen
 */
public final class MainScreenBinding {
    /**
     * The root view.
     */
    @androidx.annotation.NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout root;

    /**
     * Reference to: @+id/button
     */
    @androidx.annotation.NonNull
    public final cc.zenbefen.theme.material.ZenbefenMaterialButton button;

    /**
     * Reference to: @+id/app_bar
     */
    @androidx.annotation.NonNull
    public final cc.zenbefen.theme.header.SimpleAppBarLayout appBar;

    /**
     * Reference to: @+id/input_layout
     */
    @androidx.annotation.NonNull
    public final cc.zenbefen.theme.input.ZenbefenTextInputLayout inputLayout;

    /**
     * Reference to: @+id/icon_button
     */
    @androidx.annotation.NonNull
    public final cc.zenbefen.theme.material.ZenbefenMaterialIconButton iconButton;

    /**
     * Reference to: @+id/illustration
     */
    @androidx.annotation.NonNull
    public final cc.zenbefen.theme.material.ZenbefenIconIllustrationView illustration;

    /**
     * Reference to: @+id/content_layout
     */
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;

    /**
     * Reference to: @+id/scroll_view
     */
    @androidx.annotation.NonNull
    public final androidx.core.widget.NestedScrollView scrollView;

    /**
     * Same view as the root.
     */
    @androidx.annotation.NonNull
    public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinator;

    /**
     * Reference to: @+id/spacer
     */
    @androidx.annotation.NonNull
    public final android.widget.Space spacer;

    /**
     * Reachable only from bind; every argument has passed a null check there, except coordinator,
     * which is the root itself.
     */
    private MainScreenBinding(
            @androidx.annotation.NonNull androidx.coordinatorlayout.widget.CoordinatorLayout root,
            @androidx.annotation.NonNull cc.zenbefen.theme.material.ZenbefenMaterialButton button,
            @androidx.annotation.NonNull cc.zenbefen.theme.header.SimpleAppBarLayout appBar,
            @androidx.annotation.NonNull cc.zenbefen.theme.input.ZenbefenTextInputLayout inputLayout,
            @androidx.annotation.NonNull cc.zenbefen.theme.material.ZenbefenMaterialIconButton iconButton,
            @androidx.annotation.NonNull cc.zenbefen.theme.material.ZenbefenIconIllustrationView illustration,
            @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout contentLayout,
            @androidx.annotation.NonNull androidx.core.widget.NestedScrollView scrollView,
            @androidx.annotation.NonNull androidx.coordinatorlayout.widget.CoordinatorLayout coordinator,
            @androidx.annotation.NonNull android.widget.Space spacer) {
        // Private and final; outside code gets it through getRoot, and it is never replaced after
        // construction.
        this.root = root;
        this.button = button;
        this.appBar = appBar;
        this.inputLayout = inputLayout;
        this.iconButton = iconButton;
        this.illustration = illustration;
        this.contentLayout = contentLayout;
        this.scrollView = scrollView;
        // Same object as root: bind casts rootView once for this parameter and once for the root
        // parameter.
        this.coordinator = coordinator;
        this.spacer = spacer;
    }

    /**
     * Returns an instance of MainScreenBinding for the provided view.
     *
     * @param rootView provided view to bind
     * @return new instance of MainScreenBinding
     * @throws NullPointerException if the view or the necessary views are null
     */
    @androidx.annotation.NonNull
    public static MainScreenBinding bind(@androidx.annotation.NonNull View rootView) {
        // Final locals with no initial value let the language check that each of them is set
        // exactly once before the constructor call below.
        final cc.zenbefen.theme.material.ZenbefenMaterialButton button;
        final cc.zenbefen.theme.header.SimpleAppBarLayout appBar;
        final cc.zenbefen.theme.input.ZenbefenTextInputLayout inputLayout;
        final cc.zenbefen.theme.material.ZenbefenMaterialIconButton iconButton;
        final cc.zenbefen.theme.material.ZenbefenIconIllustrationView illustration;
        final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
        final androidx.core.widget.NestedScrollView scrollView;
        final androidx.coordinatorlayout.widget.CoordinatorLayout coordinator;
        final android.widget.Space spacer;

        // One id variable serves every lookup, and each lookup overwrites it first, so a failure
        // message always carries the id just searched for, resolved to its full resource name
        // through getResourceName.
        int id = res.IdRes.button;
        // If a view with this id exists but has another class, the cast throws ClassCastException
        // instead of reaching the null check.
        button = (cc.zenbefen.theme.material.ZenbefenMaterialButton) ViewBindings.findChildViewById(rootView, id);
        if (button == null) {
            // Needs rootView's Resources to turn the numeric id into its name; an id unknown to
            // Resources would throw Resources.NotFoundException here instead.
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        id = res.IdRes.app_bar;
        // This screen casts to the plain app-bar type, unlike the logo variant used in other
        // bindings in this package, so the layout must use that exact class or a subclass.
        appBar = (cc.zenbefen.theme.header.SimpleAppBarLayout) ViewBindings.findChildViewById(rootView, id);
        if (appBar == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // The text input layout is required; a layout that omits it cannot be bound at all.
        id = res.IdRes.input_layout;
        inputLayout = (cc.zenbefen.theme.input.ZenbefenTextInputLayout) ViewBindings.findChildViewById(rootView, id);
        if (inputLayout == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        id = res.IdRes.icon_button;
        iconButton = (cc.zenbefen.theme.material.ZenbefenMaterialIconButton) ViewBindings.findChildViewById(rootView, id);
        if (iconButton == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // Here the field name and the id name match, unlike the illustration field in the form
        // binding, where the id is icon.
        id = res.IdRes.illustration;
        illustration = (cc.zenbefen.theme.material.ZenbefenIconIllustrationView) ViewBindings.findChildViewById(rootView, id);
        if (illustration == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        id = res.IdRes.content_layout;
        contentLayout = (androidx.constraintlayout.widget.ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (contentLayout == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // The lookups run in declaration order, so when several views are missing, only the
        // earliest one in this sequence appears in the exception.
        id = res.IdRes.scroll_view;
        scrollView = (androidx.core.widget.NestedScrollView) ViewBindings.findChildViewById(rootView, id);
        if (scrollView == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // Not a lookup: rootView is cast as is, and a root of another class throws
        // ClassCastException only after the seven lookups above have passed.
        coordinator = (CoordinatorLayout) rootView;

        // The spacer is checked last, so it is reported only when all other required views are
        // present.
        id = res.IdRes.spacer;
        spacer = (android.widget.Space) ViewBindings.findChildViewById(rootView, id);
        if (spacer == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // Passes the root twice, once cast for root and once as coordinator; the argument order
        // must match the constructor's parameter order exactly.
        return new MainScreenBinding((CoordinatorLayout) rootView, button, appBar,
                inputLayout, iconButton, illustration, contentLayout, scrollView, coordinator,
                spacer);
    }

    /**
     * Inflates the views for this binding.
     *
     * @param inflater {@link LayoutInflater} used to inflate resources
     * @param parent Optional view to be the parent of the generated hierarchy (if attachToParent is true)
     * @param attachToParent Whether the inflated hierarchy should be attached to the parent view.
     * If false, parent is only used to create the correct subclass of LayoutParams for the root view in the XML.
     * @return new instance of MainScreenBinding
     */
    @androidx.annotation.NonNull
    public static MainScreenBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
                                            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // The false here keeps inflation from attaching; parent still shapes the root's
        // LayoutParams, and with a null parent the inflater gives the root no LayoutParams.
        View root = inflater.inflate(res.LayoutRes.main_screen, parent,false);
        if (attachToParent) {
            // This line calls a method on parent, so attachToParent true with a null parent ends
            // in NullPointerException.
            parent.addView(root);
        }
        // Binding happens after the view is attached, so a bind failure leaves the root added to
        // parent.
        return bind(root);
    }

    @androidx.annotation.NonNull
    public androidx.coordinatorlayout.widget.CoordinatorLayout getRoot() {
        // The same instance as coordinator; callers can use either one.
        return root;
    }
}
