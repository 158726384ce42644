/*
 * Holds typed references to a layout with a collapsing app bar, a scroll view, a content layout
 * and a fragment container under a coordinator root. inflate builds it from
 * LayoutResources2.fragmentAppBar and hands it to bind, which also takes a tree inflated
 * elsewhere. bind looks up four children in a nested chain and returns a holder only when all are
 * found.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import app.provisioning.LayoutResources2;
import app.provisioning.ViewIdResources;
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;

public final class FragmentAppBarBinding{

    @NonNull
    public final CollapsingSimpleAppBarLayout appbar;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final NestedScrollView layoutScroll;

    @NonNull
    public final CoordinatorLayout coordinator;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    /**
     * Same object as coordinator; bind casts the root view and passes it twice.
     */
    @NonNull
    private final CoordinatorLayout root;

    private FragmentAppBarBinding(
            @NonNull CoordinatorLayout rootLayout,
            @NonNull CollapsingSimpleAppBarLayout appbar,
            @NonNull FragmentContainerView fragment,
            @NonNull NestedScrollView layoutScroll,
            @NonNull ConstraintLayout contentLayout,
            @NonNull CoordinatorLayout coordinator) {
        this.root = rootLayout;
        this.appbar = appbar;
        this.layoutScroll = layoutScroll;
        this.contentLayout = contentLayout;
        this.fragmentContainer = fragment;
        this.coordinator = coordinator;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentAppBarBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; attachToParent true with a null parent fails at
        // addView.
        View inflate = layoutInflater.inflate(LayoutResources2.fragmentAppBar, parent, false);
        if(attachToParent){
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static FragmentAppBarBinding bind(@NonNull View view) {
        // id is reassigned before each lookup, so if, say, the fragment container is missing, the
        // exception names ViewIdResources.fragmentContainer.
        int id = ViewIdResources.appBar;
        CollapsingSimpleAppBarLayout appbar = (CollapsingSimpleAppBarLayout) ViewBindings.findChildViewById(view, id);
        if (appbar != null) {
            id = ViewIdResources.contentLayout;
            ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
            if (contentLayout != null) {
                id = ViewIdResources.fragmentContainer;
                FragmentContainerView fragment = (FragmentContainerView) ViewBindings.findChildViewById(view, id);
                if (fragment != null) {
                    id = ViewIdResources.scrollView;
                    // layoutScroll is found by the scrollView id.
                    NestedScrollView layoutScroll = (NestedScrollView) ViewBindings.findChildViewById(view, id);
                    if (layoutScroll != null) {
                        // The root is cast only here, after all four lookups, so missing views are
                        // reported before a root of the wrong type would cause a
                        // ClassCastException.
                        return new FragmentAppBarBinding((CoordinatorLayout) view, appbar, fragment, layoutScroll, contentLayout, (CoordinatorLayout) view );
                    }
                }
            }

        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
