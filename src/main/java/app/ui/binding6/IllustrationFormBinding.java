/*
 * Wraps one inflated form layout and exposes ten child views found by id, plus the root, as public
 * final fields. inflate builds the hierarchy from res.LayoutRes.illustration_form, attaches it to
 * a parent if asked, and hands the root to bind. bind looks up each child in a fixed order, stops
 * at the first one that is missing, and passes everything to the private constructor. The root is
 * held twice, as the private root returned by getRoot and as the public coordinator field, so both
 * always refer to the same CoordinatorLayout.
 */
package app.ui.binding6;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for R.layout.illustration_form
 */
public final class IllustrationFormBinding {
    /**
     * The root view.
     */
    @androidx.annotation.NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout root;

    /**
     * Reference to: @+id/primary_button
     */
    @androidx.annotation.NonNull
    public final android.widget.Button button;

    /**
     * Reference to: @+id/secondary_button
     */
    @androidx.annotation.NonNull
    public final android.widget.Button secondaryButton;

    /**
     * Reference to: @+id/app_bar
     */
    @androidx.annotation.NonNull
    public final cc.zenbefen.theme.header.SimpleLogoAppBarLayout appBar;

    /**
     * Reference to: @+id/title
     */
    @androidx.annotation.NonNull
    public final android.widget.TextView title;

    /**
     * Reference to: @+id/icon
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
     * Reference to: @+id/description
     */
    @androidx.annotation.NonNull
    public final android.widget.TextView subtitle;

    /**
     * Reference to: @+id/spacer
     */
    @androidx.annotation.NonNull
    public final android.widget.Space spacer;

    /**
     * Reference to: @+id/label
     */
    @androidx.annotation.NonNull
    public final android.widget.TextView label;

    /**
     * Private, so an instance can only come from bind, which has already rejected every missing
     * child; the NonNull annotations on the fields therefore hold once construction ends. bind
     * always passes the same object for root and coordinator.
     */
    private IllustrationFormBinding(
            @androidx.annotation.NonNull androidx.coordinatorlayout.widget.CoordinatorLayout root,
            @androidx.annotation.NonNull android.widget.Button button,
            @androidx.annotation.NonNull android.widget.Button secondaryButton,
            @androidx.annotation.NonNull cc.zenbefen.theme.header.SimpleLogoAppBarLayout appBar,
            @androidx.annotation.NonNull android.widget.TextView title,
            @androidx.annotation.NonNull cc.zenbefen.theme.material.ZenbefenIconIllustrationView illustration,
            @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout contentLayout,
            @androidx.annotation.NonNull androidx.core.widget.NestedScrollView scrollView,
            @androidx.annotation.NonNull androidx.coordinatorlayout.widget.CoordinatorLayout coordinator,
            @androidx.annotation.NonNull android.widget.TextView subtitle,
            @androidx.annotation.NonNull android.widget.Space spacer,
            @androidx.annotation.NonNull android.widget.TextView label) {
        // Kept private and reached only through getRoot; there is no setter, so the binding stays
        // tied to one hierarchy for its whole life.
        this.root = root;
        this.button = button;
        this.secondaryButton = secondaryButton;
        this.appBar = appBar;
        this.title = title;
        this.illustration = illustration;
        this.contentLayout = contentLayout;
        this.scrollView = scrollView;
        // Aliases root, because bind passes the cast root view for both arguments, so state
        // changed through one field is visible through the other.
        this.coordinator = coordinator;
        this.subtitle = subtitle;
        this.spacer = spacer;
        this.label = label;
    }

    /**
     * Returns an instance of IllustrationFormBinding for the provided view.
     *
     * @param rootView provided view to bind
     * @return new instance of IllustrationFormBinding
     * @throws NullPointerException if the view or the necessary views are null
     */
    @androidx.annotation.NonNull
    public static IllustrationFormBinding bind(@androidx.annotation.NonNull View rootView) {
        // Declared final with no initializer, so Java's definite-assignment rule requires every
        // path below to assign each variable exactly once before the constructor call.
        final android.widget.Button button;
        final android.widget.Button secondaryButton;
        final cc.zenbefen.theme.header.SimpleLogoAppBarLayout appBar;
        final android.widget.TextView title;
        final cc.zenbefen.theme.material.ZenbefenIconIllustrationView illustration;
        final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
        final androidx.core.widget.NestedScrollView scrollView;
        final androidx.coordinatorlayout.widget.CoordinatorLayout coordinator;
        final android.widget.TextView subtitle;
        final android.widget.Space spacer;
        final android.widget.TextView label;

        // The single id variable is reassigned before each lookup, so the error branch always
        // reports the id that just failed. For example, if primary_button is absent, the message
        // is the prefix followed by that id's full resource name, and no later lookup runs.
        int id = res.IdRes.primary_button;
        // ViewBindings.findChildViewById searches the views below rootView. If it finds a view
        // with this id that is not a Button, the cast throws ClassCastException rather than the
        // documented NullPointerException.
        button = (android.widget.Button) ViewBindings.findChildViewById(rootView, id);
        if (button == null) {
            // getResourceName throws Resources.NotFoundException when the id is not a known
            // resource, and that exception would replace the intended message.
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        id = res.IdRes.secondary_button;
        secondaryButton = (android.widget.Button) ViewBindings.findChildViewById(rootView, id);
        if (secondaryButton == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // The result is cast to the logo app-bar type, so a layout that puts a different view
        // class under this id fails here with ClassCastException.
        id = res.IdRes.app_bar;
        appBar = (cc.zenbefen.theme.header.SimpleLogoAppBarLayout) ViewBindings.findChildViewById(rootView, id);
        if (appBar == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        id = res.IdRes.title;
        title = (android.widget.TextView) ViewBindings.findChildViewById(rootView, id);
        if (title == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // The view stored in illustration is found under the id icon, so a change to that layout
        // id has to be matched here.
        id = res.IdRes.icon;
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

        // The checks run in this order, which decides which view the exception names when several
        // are absent; only the first gap is ever reported.
        id = res.IdRes.scroll_view;
        scrollView = (androidx.core.widget.NestedScrollView) ViewBindings.findChildViewById(rootView, id);
        if (scrollView == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // The root itself is not searched for but cast directly, so a root that is not a
        // CoordinatorLayout throws ClassCastException here, after the earlier lookups have passed.
        coordinator = (CoordinatorLayout) rootView;

        // The id is description, while the field that receives the view is subtitle.
        id = res.IdRes.description;
        subtitle = (android.widget.TextView) ViewBindings.findChildViewById(rootView, id);
        if (subtitle == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        id = res.IdRes.spacer;
        spacer = (android.widget.Space) ViewBindings.findChildViewById(rootView, id);
        if (spacer == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        id = res.IdRes.label;
        label = (android.widget.TextView) ViewBindings.findChildViewById(rootView, id);
        if (label == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // The root is cast a second time for the first argument; both casts yield the same object,
        // which also goes in as coordinator, the ninth argument.
        return new IllustrationFormBinding((CoordinatorLayout) rootView, button, secondaryButton,
                appBar, title, illustration, contentLayout, scrollView, coordinator, subtitle,
                spacer, label);
    }

    /**
     * Inflates the views for this binding.
     *
     * @param inflater {@link LayoutInflater} used to inflate resources
     * @param parent Optional view to be the parent of the generated hierarchy (if attachToParent is true)
     * @param attachToParent Whether the inflated hierarchy should be attached to the parent view.
     * If false, parent is only used to create the correct subclass of LayoutParams for the root view in the XML.
     * @return new instance of IllustrationFormBinding
     */
    @androidx.annotation.NonNull
    public static IllustrationFormBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
                                                  @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent fixed at false, so the inflater uses parent only to build
        // LayoutParams for the root; attaching is done separately below.
        View root = inflater.inflate(res.LayoutRes.illustration_form, parent,false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null, because addView is called on
            // it directly.
            parent.addView(root);
        }
        // bind runs after addView, so if a required child is missing, the exception is thrown with
        // the root already added to parent.
        return bind(root);
    }

    @androidx.annotation.NonNull
    public androidx.coordinatorlayout.widget.CoordinatorLayout getRoot() {
        // Returns the same CoordinatorLayout that the public coordinator field holds.
        return root;
    }
}
