package app.ui.binding6;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for R.layout.nested_scroll
 */
public final class NestedScrollBinding {
    /**
     * The root view.
     */
    @androidx.annotation.NonNull
    private final androidx.core.widget.NestedScrollView root;

    /**
     * Reference to: @+id/list_button
     */
    @androidx.annotation.NonNull
    public final android.widget.Button button;

    /**
     * Reference to: @+id/image
     */
    @androidx.annotation.NonNull
    public final cc.zenbefen.theme.material.ZenbefenImageView image;

    /**
     * Reference to: @+id/inner_layout
     */
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;

    /**
     * Reference to: @+id/nested_list
     */
    @androidx.annotation.NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    /**
     * Reference to: @+id/footer
     */
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout footer;

    /**
     * The root here is a NestedScrollView, not a CoordinatorLayout, so getRoot() returns the
     * scroll container.
     */
    private NestedScrollBinding(
            @androidx.annotation.NonNull androidx.core.widget.NestedScrollView root,
            @androidx.annotation.NonNull android.widget.Button button,
            @androidx.annotation.NonNull cc.zenbefen.theme.material.ZenbefenImageView image,
            @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout contentLayout,
            @androidx.annotation.NonNull androidx.recyclerview.widget.RecyclerView recyclerView,
            @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout footer) {
        this.root = root;
        this.button = button;
        this.image = image;
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
        this.footer = footer;
    }

    /**
     * Returns an instance of NestedScrollBinding for the provided view.
     *
     * @param rootView provided view to bind
     * @return new instance of NestedScrollBinding
     * @throws NullPointerException if the view or the necessary views are null
     */
    @androidx.annotation.NonNull
    public static NestedScrollBinding bind(@androidx.annotation.NonNull View rootView) {
        // Lookups stop at the first missing ID, in the order list_button, image, inner_layout,
        // nested_list, footer.
        final android.widget.Button button;
        final cc.zenbefen.theme.material.ZenbefenImageView image;
        final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
        final androidx.recyclerview.widget.RecyclerView recyclerView;
        final androidx.constraintlayout.widget.ConstraintLayout footer;

        // The field button maps to list_button. Renaming the ID in the layout breaks this lookup
        // even if the field name stays the same.
        int id = res.IdRes.list_button;
        // Any Button subclass passes this cast. A view of another type under list_button throws
        // ClassCastException.
        button = (android.widget.Button) ViewBindings.findChildViewById(rootView, id);
        if (button == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        id = res.IdRes.image;
        image = (cc.zenbefen.theme.material.ZenbefenImageView) ViewBindings.findChildViewById(rootView, id);
        if (image == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // contentLayout maps to inner_layout here, not to the content_layout ID that other layouts
        // use for a field of the same name.
        id = res.IdRes.inner_layout;
        contentLayout = (androidx.constraintlayout.widget.ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (contentLayout == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // recyclerView maps to nested_list, not to recycler_view.
        id = res.IdRes.nested_list;
        recyclerView = (androidx.recyclerview.widget.RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (recyclerView == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // footer and contentLayout share a type, so if their IDs are swapped in the layout, the
        // fields swap with no error.
        id = res.IdRes.footer;
        footer = (androidx.constraintlayout.widget.ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (footer == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // Throws ClassCastException if the layout root is not a NestedScrollView.
        return new NestedScrollBinding((NestedScrollView) rootView, button, image,
                contentLayout, recyclerView, footer);
    }

    /**
     * Inflates the views for this binding.
     *
     * @param inflater {@link LayoutInflater} used to inflate resources
     * @param parent Optional view to be the parent of the generated hierarchy (if attachToParent is true)
     * @param attachToParent Whether the inflated hierarchy should be attached to the parent view.
     * If false, parent is only used to create the correct subclass of LayoutParams for the root view in the XML.
     * @return new instance of NestedScrollBinding
     */
    @androidx.annotation.NonNull
    public static NestedScrollBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
                                              @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the scroll view root is returned and bound.
        View root = inflater.inflate(res.LayoutRes.nested_scroll, parent,false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public androidx.core.widget.NestedScrollView getRoot() {
        return root;
    }
}
