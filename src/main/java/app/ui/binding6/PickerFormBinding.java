/*
 * Binds the picker form layout: nine required children found by id, plus the root
 * CoordinatorLayout kept both privately for getRoot and publicly as coordinator. Callers either
 * inflate res.LayoutRes.picker_form through inflate, which may add the root to a parent before
 * binding, or call bind on an existing hierarchy. bind checks each id in turn and throws a
 * NullPointerException naming the first missing one. Only when all are found does it build the
 * instance through the private constructor.
 */
package app.ui.binding6;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for R.layout.picker_form
 */
public final class PickerFormBinding {
    /**
     * The root view.
     */
    @androidx.annotation.NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout root;

    /**
     * Reference to: @+id/button
     */
    @androidx.annotation.NonNull
    public final android.widget.Button button;

    /**
     * Reference to: @+id/app_bar
     */
    @androidx.annotation.NonNull
    public final cc.zenbefen.theme.header.SimpleAppBarLayout appBar;

    /**
     * Reference to: @+id/icon
     */
    @androidx.annotation.NonNull
    public final cc.zenbefen.theme.material.ZenbefenMaterialIconView icon;

    /**
     * Reference to: @+id/content_layout
     */
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;

    /**
     * Same view as the root.
     */
    @androidx.annotation.NonNull
    public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinator;

    /**
     * Reference to: @+id/subtitle
     */
    @androidx.annotation.NonNull
    public final android.widget.TextView subtitle;

    /**
     * Reference to: @+id/picker_start
     */
    @androidx.annotation.NonNull
    public final cc.zenbefen.theme.input.ZenbefenPickerLayout pickerStart;

    /**
     * Reference to: @+id/picker_end
     */
    @androidx.annotation.NonNull
    public final cc.zenbefen.theme.input.ZenbefenPickerLayout pickerEnd;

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
     * Only bind calls this, after every looked-up child has been confirmed non-null; root and
     * coordinator always arrive as the same object.
     */
    private PickerFormBinding(
            @androidx.annotation.NonNull androidx.coordinatorlayout.widget.CoordinatorLayout root,
            @androidx.annotation.NonNull android.widget.Button button,
            @androidx.annotation.NonNull cc.zenbefen.theme.header.SimpleAppBarLayout appBar,
            @androidx.annotation.NonNull cc.zenbefen.theme.material.ZenbefenMaterialIconView icon,
            @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout contentLayout,
            @androidx.annotation.NonNull androidx.coordinatorlayout.widget.CoordinatorLayout coordinator,
            @androidx.annotation.NonNull android.widget.TextView subtitle,
            @androidx.annotation.NonNull cc.zenbefen.theme.input.ZenbefenPickerLayout pickerStart,
            @androidx.annotation.NonNull cc.zenbefen.theme.input.ZenbefenPickerLayout pickerEnd,
            @androidx.annotation.NonNull android.widget.Space spacer,
            @androidx.annotation.NonNull android.widget.TextView label) {
        // Private, exposed through getRoot; being final, it cannot be pointed at another hierarchy
        // later.
        this.root = root;
        this.button = button;
        this.appBar = appBar;
        this.icon = icon;
        this.contentLayout = contentLayout;
        // Holds the same reference as root; the sixth constructor argument is the cast rootView.
        this.coordinator = coordinator;
        this.subtitle = subtitle;
        // pickerStart and pickerEnd share one picker class, so a layout that swaps their two ids
        // still binds with no error, and each field then holds the other view.
        this.pickerStart = pickerStart;
        this.pickerEnd = pickerEnd;
        this.spacer = spacer;
        this.label = label;
    }

    /**
     * Returns an instance of PickerFormBinding for the provided view.
     *
     * @param rootView provided view to bind
     * @return new instance of PickerFormBinding
     * @throws NullPointerException if the view or the necessary views are null
     */
    @androidx.annotation.NonNull
    public static PickerFormBinding bind(@androidx.annotation.NonNull View rootView) {
        // Final and unassigned here, so the language's definite-assignment check requires each
        // variable to be set exactly once on the way to the constructor call.
        final android.widget.Button button;
        final cc.zenbefen.theme.header.SimpleAppBarLayout appBar;
        final cc.zenbefen.theme.material.ZenbefenMaterialIconView icon;
        final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
        final androidx.coordinatorlayout.widget.CoordinatorLayout coordinator;
        final android.widget.TextView subtitle;
        final cc.zenbefen.theme.input.ZenbefenPickerLayout pickerStart;
        final cc.zenbefen.theme.input.ZenbefenPickerLayout pickerEnd;
        final android.widget.Space spacer;
        final android.widget.TextView label;

        // id is reused for each lookup and reassigned before it, which keeps the failure message
        // tied to the view just searched for; for example, a missing button yields the prefix
        // followed by that id's full resource name.
        int id = res.IdRes.button;
        // Unlike the main screen, this field is a plain Button, so any Button subclass placed
        // under this id is accepted by the cast.
        button = (android.widget.Button) ViewBindings.findChildViewById(rootView, id);
        if (button == null) {
            // The name comes from rootView's Resources; if the id is not a known resource,
            // Resources.NotFoundException is thrown instead of the NullPointerException.
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        id = res.IdRes.app_bar;
        appBar = (cc.zenbefen.theme.header.SimpleAppBarLayout) ViewBindings.findChildViewById(rootView, id);
        if (appBar == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // A view with this id but of another class makes the cast throw ClassCastException before
        // the null check runs.
        id = res.IdRes.icon;
        icon = (cc.zenbefen.theme.material.ZenbefenMaterialIconView) ViewBindings.findChildViewById(rootView, id);
        if (icon == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        id = res.IdRes.content_layout;
        contentLayout = (androidx.constraintlayout.widget.ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (contentLayout == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // Assigned by casting rootView, not by lookup, and placed between the contentLayout and
        // subtitle checks; a root of the wrong class fails here with ClassCastException after four
        // lookups have passed.
        coordinator = (CoordinatorLayout) rootView;

        id = res.IdRes.subtitle;
        subtitle = (android.widget.TextView) ViewBindings.findChildViewById(rootView, id);
        if (subtitle == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // When both pickers are missing, only picker_start is reported, because the check for
        // picker_end never runs.
        id = res.IdRes.picker_start;
        pickerStart = (cc.zenbefen.theme.input.ZenbefenPickerLayout) ViewBindings.findChildViewById(rootView, id);
        if (pickerStart == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        id = res.IdRes.picker_end;
        pickerEnd = (cc.zenbefen.theme.input.ZenbefenPickerLayout) ViewBindings.findChildViewById(rootView, id);
        if (pickerEnd == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        id = res.IdRes.spacer;
        spacer = (android.widget.Space) ViewBindings.findChildViewById(rootView, id);
        if (spacer == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // The last lookup; it is reported only when every earlier view was found.
        id = res.IdRes.label;
        label = (android.widget.TextView) ViewBindings.findChildViewById(rootView, id);
        if (label == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // The argument order must match the constructor's: coordinator is sixth and subtitle
        // seventh, and since pickerStart and pickerEnd share a type, swapping them here would
        // still compile.
        return new PickerFormBinding((CoordinatorLayout) rootView, button, appBar,
                icon, contentLayout, coordinator, subtitle, pickerStart, pickerEnd, spacer, label);
    }

    /**
     * Inflates the views for this binding.
     *
     * @param inflater {@link LayoutInflater} used to inflate resources
     * @param parent Optional view to be the parent of the generated hierarchy (if attachToParent is true)
     * @param attachToParent Whether the inflated hierarchy should be attached to the parent view.
     * If false, parent is only used to create the correct subclass of LayoutParams for the root view in the XML.
     * @return new instance of PickerFormBinding
     */
    @androidx.annotation.NonNull
    public static PickerFormBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
                                            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is passed as false so the inflater never attaches; parent only supplies
        // LayoutParams for the root, and a null parent leaves the root without them.
        View root = inflater.inflate(res.LayoutRes.picker_form, parent,false);
        // A true flag needs a non-null parent, because addView is then called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // Runs after any addView, so a missing view throws with the root already inside parent.
        return bind(root);
    }

    @androidx.annotation.NonNull
    public androidx.coordinatorlayout.widget.CoordinatorLayout getRoot() {
        // Returns the object also held by coordinator.
        return root;
    }
}
