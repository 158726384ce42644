/*
 * Binds the recyclerAppBar layout, which has a CoordinatorLayout root with an app bar and a
 * RecyclerView. inflate creates the layout and calls bind. bind finds both children by ID and
 * returns a holder with final references, or throws a NullPointerException naming the first
 * missing ID.
 */
package app.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;

import androidx.viewbinding.ViewBindings;
import resources.LayoutIds;
import resources.ViewIds;

public final class RecyclerAppBarBinding {
    private final CoordinatorLayout rootView;

    public final CollapsingSimpleAppBarLayout appBar;

    public final RecyclerView recycler;

    private RecyclerAppBarBinding(CoordinatorLayout rootView, CollapsingSimpleAppBarLayout appBar,
                                  RecyclerView recycler) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.recycler = recycler;
    }

    public static RecyclerAppBarBinding bind(View view) {
        int id;
        // id is set before each lookup, so a break reports the missing view. For example, if the
        // app bar is found but the list is not, id is ViewIds.recycler.
        missingId:
        {
            id = ViewIds.appBar;
            CollapsingSimpleAppBarLayout appBar = (CollapsingSimpleAppBarLayout) ViewBindings.findChildViewById(view, id);
            if (appBar == null) {
                break missingId;
            }

            id = ViewIds.recycler;
            RecyclerView recycler = (RecyclerView) ViewBindings.findChildViewById(view, id);
            if (recycler == null) {
                break missingId;
            }

            // The root cast to CoordinatorLayout throws ClassCastException for any other root
            // type, and it runs only after both children are found.
            return new RecyclerAppBarBinding((CoordinatorLayout) view, appBar, recycler);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static RecyclerAppBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent supplies the layout params, but the view is attached only when attachToParent is
        // true, which requires parent to be non-null.
        View view = inflater.inflate(LayoutIds.recyclerAppBar, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }
}
