/*
 * Wraps the collapsing app bar layout. inflate builds the tree from LayoutIds.collapsingAppBar and
 * passes it to bind. bind finds the app bar, content, fragment container and scroll view by id and
 * takes the root itself as the CoordinatorLayout. Every child is required; the first one not found
 * stops binding with a NullPointerException carrying its resource name.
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
import androidx.fragment.app.FragmentContainerView;

import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;

import app.resources.LayoutIds;
import app.resources.ViewIds;

/**
 * Collapsing app bar with scrollable content and fragment container
 */
public final class CollapsingAppBarBinding {
    /**
     * Held twice: coordinator refers to this same root.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final CollapsingSimpleAppBarLayout appBar;

    @NonNull
    public final ConstraintLayout content;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final CoordinatorLayout coordinator;

    private CollapsingAppBarBinding(@NonNull CoordinatorLayout rootView,
            @NonNull CollapsingSimpleAppBarLayout appBar,
            @NonNull ConstraintLayout content,
            @NonNull FragmentContainerView fragmentContainer,
            @NonNull NestedScrollView scrollView,
            @NonNull CoordinatorLayout coordinator) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.content = content;
        this.fragmentContainer = fragmentContainer;
        this.scrollView = scrollView;
        this.coordinator = coordinator;
    }

    @NonNull
    public CoordinatorLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static CollapsingAppBarBinding bind(@NonNull View rootView) {
        // Each lookup stores its id so the error below can name the missing view.
        int id;
        // Each null lookup jumps past the return to the throw, so id holds the id of the view that
        // was missing when the error is built.
        missingId:
        {
            id = ViewIds.appBar;
            CollapsingSimpleAppBarLayout appBar = (CollapsingSimpleAppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = ViewIds.content;
            ConstraintLayout content = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = ViewIds.collapsingFragmentContainer;
            FragmentContainerView fragmentContainer = (FragmentContainerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = ViewIds.scrollView;
            NestedScrollView scrollView = (NestedScrollView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            // Reached only after all four lookups succeed. A root that is not a CoordinatorLayout
            // then fails with ClassCastException instead of the missing-view error.
            CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

            return new CollapsingAppBarBinding(coordinator, appBar, content,
                    fragmentContainer, scrollView, coordinator);
        }
        // getResourceName turns the numeric id into its package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static CollapsingAppBarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the returned view is the layout root that bind expects. With
        // attachToParent true, parent must be non-null or addView throws.
        View root = inflater.inflate(LayoutIds.collapsingAppBar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
