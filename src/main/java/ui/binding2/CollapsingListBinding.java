/*
 * Gives typed access to the children of a layout whose root is a CoordinatorLayout and which holds
 * an app bar, a constraint layout with two buttons, and a RecyclerView. inflate builds the view
 * tree from the layout resource and hands its root to bind, or a caller can pass an existing root
 * straight to bind. bind resolves each child once and stores it in a final field, so later reads
 * need no lookups, and it stops at the first ID it cannot find.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.provisioning.LayoutResources2;
import app.provisioning.ViewIdResources;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;

public final class CollapsingListBinding {
    /**
     * Same object as coordinatorLayout, because bind passes the cast root for both. It stays
     * private and is exposed only through getRoot.
     */
    private final CoordinatorLayout rootView;

    public final ConstraintLayout constraintLayout;

    public final Button firstButton;

    public final Button secondButton;

    public final CollapsingSimpleAppBarLayout appBarLayout;

    public final CoordinatorLayout coordinatorLayout;

    public final RecyclerView recyclerView;

    /**
     * Private, so instances come only from bind, which has already checked every view argument for
     * null.
     */
    private CollapsingListBinding(CoordinatorLayout rootView, ConstraintLayout constraintLayout,
            Button firstButton, Button secondButton, CollapsingSimpleAppBarLayout appBarLayout,
            CoordinatorLayout coordinatorLayout, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.constraintLayout = constraintLayout;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.appBarLayout = appBarLayout;
        this.coordinatorLayout = coordinatorLayout;
        this.recyclerView = recyclerView;
    }

    /**
     * The root must be a CoordinatorLayout. Any other type throws ClassCastException at the cast
     * below, but only after the first four lookups succeed, so a missing ID among those is
     * reported first.
     */
    public static CollapsingListBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        // The return at the end is the only normal exit. Every failed check breaks out with id
        // still holding the ID just tried, and the code after the block names that ID.
        missingId: {
            id = ViewIdResources.listContentLayout;
            ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
            if (constraintLayout == null) {
                break missingId;
            }

            id = ViewIdResources.listFirstButton;
            Button firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = ViewIdResources.listSecondButton;
            Button secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = ViewIdResources.appBar;
            CollapsingSimpleAppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }

            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

            id = ViewIdResources.list;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            return new CollapsingListBinding((CoordinatorLayout) rootView, constraintLayout,
                    firstButton, secondButton, appBarLayout, coordinatorLayout, recyclerView);
        }
        // getResourceName yields a name in package:type/entry form. It throws
        // Resources.NotFoundException instead if these resources do not know the ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static CollapsingListBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToParent false so the parent only supplies layout params, then adds
        // the root by hand. A null parent therefore works only when attachToParent is false.
        View root = inflater.inflate(LayoutResources2.collapsingList, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }
}
