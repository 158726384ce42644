/*
 * Turns the fragment host layout into one object holding typed references to its views. inflate
 * builds the tree from LayoutIds.fragmentHost and passes it to bind. bind finds the app bar,
 * content layout, fragment container and scroll view, in that order, or throws a
 * NullPointerException naming the first one missing. The root must be a CoordinatorLayout and is
 * kept twice, once as the private rootView returned by getRoot and once as the public
 * coordinatorLayout field.
 */
package app.ui.binding2;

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

import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class FragmentHostBinding {

    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final CollapsingSimpleAppBarLayout appBar;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    /**
     * Called only from bind with views that were all found, so every field is non-null once the
     * instance exists.
     */
    private FragmentHostBinding(
            @NonNull CoordinatorLayout rootView,
            @NonNull CollapsingSimpleAppBarLayout appBar,
            @NonNull ConstraintLayout contentLayout,
            @NonNull FragmentContainerView fragmentContainer,
            @NonNull NestedScrollView scrollView,
            @NonNull CoordinatorLayout coordinatorLayout
    ) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.contentLayout = contentLayout;
        this.fragmentContainer = fragmentContainer;
        this.scrollView = scrollView;
        this.coordinatorLayout = coordinatorLayout;
    }

    @NonNull
    public static FragmentHostBinding bind(@NonNull View rootView) {
        // id always holds the id of the lookup in progress. For example, a layout lacking only
        // fragmentContainer leaves id at ViewIds.fragmentContainer when the nested checks fall
        // through to the throw.
        int id = ViewIds.appBar;
        CollapsingSimpleAppBarLayout appBar =
                ViewBindings.findChildViewById(rootView, id);
        if (appBar != null) {
            id = ViewIds.contentLayout;
            ConstraintLayout contentLayout =
                    ViewBindings.findChildViewById(rootView, id);
            if (contentLayout != null) {
                id = ViewIds.fragmentContainer;
                FragmentContainerView fragmentContainer =
                        ViewBindings.findChildViewById(rootView, id);
                if (fragmentContainer != null) {
                    id = ViewIds.scrollView;
                    NestedScrollView scrollView =
                            ViewBindings.findChildViewById(rootView, id);
                    if (scrollView != null) {
                        // The cast is reached only after all four lookups succeed; a root that is
                        // not a CoordinatorLayout then throws ClassCastException instead of the
                        // missing-view error.
                        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;
                        return new FragmentHostBinding(
                                coordinatorLayout,
                                appBar,
                                contentLayout,
                                fragmentContainer,
                                scrollView,
                                coordinatorLayout
                        );
                    }
                }
            }
        }
        // getResourceName converts the failed id into its full resource name, so the message
        // identifies the view by name rather than by number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static FragmentHostBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent supplies layout parameters, but attaching is left to the explicit addView
        // below so that bind always receives the inflated root.
        View rootView = inflater.inflate(
                LayoutIds.fragmentHost,
                parent,
                false
        );
        // A null parent with attachToParent true fails at this call. The view is added before bind
        // checks it.
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }
}
