/*
 * Holds typed references to the views of the dashboard_search layout: a CoordinatorLayout root, a
 * search app bar and a fragment container. inflate builds the view tree and passes it to bind.
 * bind looks up each required child by id. If a child is absent, it throws with that child's
 * resource name. A binding is only built once both children are found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;
import com.zenbefen.android.R;

import cc.zenbefen.theme.header.ZenbefenSearchAppBarLayout;

public final class DashboardSearchBinding {
    private final CoordinatorLayout coordinatorRoot;
    public final ZenbefenSearchAppBarLayout appbar;
    public final FragmentContainerView contentContainer;

    private DashboardSearchBinding(CoordinatorLayout coordinatorRoot,
                                   ZenbefenSearchAppBarLayout searchAppBar,
                                   FragmentContainerView contentContainer) {
        this.coordinatorRoot = coordinatorRoot;
        this.appbar = searchAppBar;
        this.contentContainer = contentContainer;
    }

    public CoordinatorLayout getRoot() {
        return coordinatorRoot;
    }

    public static DashboardSearchBinding inflate(LayoutInflater inflater,
                                                 ViewGroup parent,
                                                 boolean attachToParent) {
        // Passing parent with attachToRoot false lets the parent supply layout params, while
        // attaching is left to the flag. When attachToParent is true, parent must be non-null or
        // addView throws.
        View root = inflater.inflate(R.layout.dashboard_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DashboardSearchBinding bind(View rootView) {
        int id;
        // Either failed lookup breaks out of the labeled block, skipping the return. id still
        // holds the lookup that failed: for example, content_container when only the app bar
        // exists.
        missingId:
        {
            id = R.id.search_app_bar;
            ZenbefenSearchAppBarLayout searchAppBar = ViewBindings.findChildViewById(rootView, id);
            if (searchAppBar == null) {
                break missingId;
            }

            id = R.id.content_container;
            FragmentContainerView contentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
            if (contentContainer == null) {
                break missingId;
            }

            // The cast throws ClassCastException if rootView is not a CoordinatorLayout.
            return new DashboardSearchBinding((CoordinatorLayout) rootView, searchAppBar,
                    contentContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
