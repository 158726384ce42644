/*
 * Holds typed references to a layout combining a collapsing app bar, a progress app bar, a scroll
 * view, a content layout, a fragment container, a frame container and a button, all under a
 * coordinator root. inflate builds the tree from LayoutResources2.fragmentProgressAppBar and
 * passes it to bind, which also accepts a tree inflated elsewhere. bind looks up seven children in
 * a nested chain, casts the root only after all of them succeed, and otherwise throws with the id
 * of the first missing view.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import app.provisioning.LayoutResources2;
import app.provisioning.ViewIdResources;
import cc.zenbefen.theme.header.ZenbefenAppBarProgressLayout;
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;

public final class FragmentProgressAppBarBinding{
    @NonNull
    public final Button button;
    @NonNull
    public final NestedScrollView layoutScroll;
    @NonNull
    public final CollapsingSimpleAppBarLayout appbar;
    @NonNull
    public final ZenbefenAppBarProgressLayout progressAppBar;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final CoordinatorLayout coordinator;
    /**
     * Filled from the view with id buttonContainer.
     */
    @NonNull
    public final FrameLayout container;
    /**
     * Filled from the view with id progressFragmentContainer, not fragmentContainer.
     */
    @NonNull
    public final FragmentContainerView fragmentContainer;
    /**
     * Same object as coordinator.
     */
    @NonNull
    private final CoordinatorLayout root;

    private FragmentProgressAppBarBinding(
            @NonNull CoordinatorLayout rootLayout,
            @NonNull FrameLayout container,
            @NonNull Button button,
            @NonNull CollapsingSimpleAppBarLayout appBarLayout,
            @NonNull ConstraintLayout contentLayout,
            @NonNull FragmentContainerView fragment,
            @NonNull NestedScrollView layoutScroll,
            @NonNull ZenbefenAppBarProgressLayout progressLayout,
            @NonNull CoordinatorLayout coordinator) {
        this.root = rootLayout;
        this.container = container;
        this.button = button;
        this.appbar = appBarLayout;
        this.contentLayout = contentLayout;
        this.fragmentContainer = fragment;
        this.layoutScroll = layoutScroll;
        this.progressAppBar = progressLayout;
        this.coordinator = coordinator;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentProgressAppBarBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent gives layout params only; attaching is done by addView below, which needs a
        // non-null parent when attachToParent is true.
        View inflate = layoutInflater.inflate(LayoutResources2.fragmentProgressAppBar, parent, false);
        if(attachToParent){
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static FragmentProgressAppBarBinding bind(@NonNull View view) {
        // Each lookup overwrites id first; for example, if the button container is found but the
        // button is not, the message names ViewIdResources.button.
        int id = ViewIdResources.buttonContainer;
        FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(view, id);
        if (container != null) {
            id = ViewIdResources.button;
            Button button = (Button) ViewBindings.findChildViewById(view, id);
            if (button != null) {
                id = ViewIdResources.appBar;
                CollapsingSimpleAppBarLayout appbar = (CollapsingSimpleAppBarLayout) ViewBindings.findChildViewById(view, id);
                if (appbar != null) {
                    id = ViewIdResources.contentLayout;
                    ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                    if (contentLayout != null) {
                        id = ViewIdResources.progressFragmentContainer;
                        FragmentContainerView fragment = (FragmentContainerView) ViewBindings.findChildViewById(view, id);
                        if (fragment != null) {
                            id = ViewIdResources.scrollView;
                            NestedScrollView layoutScroll = (NestedScrollView) ViewBindings.findChildViewById(view, id);
                            if (layoutScroll != null) {
                                id = ViewIdResources.progressAppBar;
                                ZenbefenAppBarProgressLayout progressAppBar = (ZenbefenAppBarProgressLayout) ViewBindings.findChildViewById(view, id);
                                if (progressAppBar != null) {
                                    // The cast is the last step, so a root that is not a
                                    // CoordinatorLayout throws only after all seven children have
                                    // been found.
                                    CoordinatorLayout coordinator = (CoordinatorLayout) view;
                                    // The root view is passed both as root and as coordinator; the
                                    // other arguments follow the constructor's parameter order.
                                    return new FragmentProgressAppBarBinding(coordinator, container, button, appbar, contentLayout, fragment, layoutScroll, progressAppBar, coordinator);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a null lookup; the stored id is turned into its resource name for the
        // message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
