/*
 * Wraps the collapsing illustration layout. bind requires an app bar, an illustration view, a text
 * input, a content area and a scroll view, found by id, and uses the root itself as the
 * CoordinatorLayout. inflate builds the tree from LayoutIds.collapsingIllustration and passes it
 * to bind. Unlike the other bindings in this package, the root accessor here is getRoot, not
 * getRootView.
 */
package app.ui.binding7;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;
import cc.zenbefen.theme.input.ZenbefenTextInputLayout;
import cc.zenbefen.theme.material.ZenbefenIconIllustrationView;

import app.resources.LayoutIds;
import app.resources.ViewIds;

/**
 * Collapsing app bar with illustration and text input in scrollable content
 */
public final class CollapsingIllustrationBinding {
    /**
     * coordinator holds this same instance.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final CollapsingSimpleAppBarLayout appBar;

    @NonNull
    public final ZenbefenIconIllustrationView illustration;

    /**
     * Looked up by ViewIds.secondInput, so this field is the view with that id even though this
     * binding holds only one input.
     */
    @NonNull
    public final ZenbefenTextInputLayout inputLayout;

    @NonNull
    public final ConstraintLayout content;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final CoordinatorLayout coordinator;

    private CollapsingIllustrationBinding(@NonNull CoordinatorLayout rootView,
            @NonNull CollapsingSimpleAppBarLayout appBar,
            @NonNull ZenbefenIconIllustrationView illustration,
            @NonNull ZenbefenTextInputLayout inputLayout,
            @NonNull ConstraintLayout content,
            @NonNull NestedScrollView scrollView,
            @NonNull CoordinatorLayout coordinator) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.illustration = illustration;
        this.inputLayout = inputLayout;
        this.content = content;
        this.scrollView = scrollView;
        this.coordinator = coordinator;
    }

    /**
     * Returns the same view that coordinator holds.
     */
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CollapsingIllustrationBinding bind(@NonNull View rootView) {
        // Each lookup stores its id so the error below can name the missing view.
        int id;
        // A null lookup breaks to the throw below with id still set to the failing view, so the
        // message names the first missing child in the order written.
        missingId:
        {
            id = ViewIds.appBar;
            CollapsingSimpleAppBarLayout appBar = (CollapsingSimpleAppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = ViewIds.illustration;
            ZenbefenIconIllustrationView illustration = (ZenbefenIconIllustrationView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (illustration == null) {
                break missingId;
            }

            id = ViewIds.secondInput;
            ZenbefenTextInputLayout inputLayout = (ZenbefenTextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (inputLayout == null) {
                break missingId;
            }

            id = ViewIds.content;
            ConstraintLayout content = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = ViewIds.scrollView;
            NestedScrollView scrollView = (NestedScrollView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            // Reached only if all five lookups succeeded. A root of another type then throws
            // ClassCastException rather than the missing-view error.
            CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

            return new CollapsingIllustrationBinding(coordinator, appBar,
                    illustration, inputLayout, content, scrollView, coordinator);
        }
        // Builds the message from the resource name of id, in package:type/name form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static CollapsingIllustrationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false so the returned view is the layout root that bind
        // expects. parent, if given, only supplies layout params, and a true flag with a null
        // parent makes addView throw.
        View root = inflater.inflate(LayoutIds.collapsingIllustration, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
