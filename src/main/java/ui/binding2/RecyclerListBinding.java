/*
 * Holds typed references to a layout with a collapsing app bar, a recycler list, a linear button
 * container and two buttons, under a coordinator root. inflate builds it from
 * LayoutResources2.recyclerList and passes it to bind, which also accepts a tree inflated
 * elsewhere. bind runs five lookups in a nested chain and returns a holder only when all succeed,
 * otherwise throwing with the first missing id.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.provisioning.LayoutResources2;
import app.provisioning.ViewIdResources;
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;

public final class RecyclerListBinding{

    /**
     * Filled from the view with id actionButton.
     */
    @NonNull
    public final Button primaryButton;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Filled from the view with id button.
     */
    @NonNull
    public final Button secondaryButton;

    @NonNull
    public final CollapsingSimpleAppBarLayout appBar;

    /**
     * Filled from the view with id buttonContainer.
     */
    @NonNull
    public final LinearLayout buttonBar;

    @NonNull
    public final CoordinatorLayout coordinator;

    /**
     * Same object as coordinator.
     */
    @NonNull
    private final CoordinatorLayout root;

    private RecyclerListBinding(
            @NonNull CoordinatorLayout rootView,
            @NonNull Button firstButton,
            @NonNull LinearLayout container,
            @NonNull Button secondButton,
            @NonNull CollapsingSimpleAppBarLayout appBar,
            @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull RecyclerView recyclerView) {
        this.root = rootView;
        this.primaryButton = firstButton;
        this.buttonBar = container;
        this.secondaryButton = secondButton;
        this.appBar = appBar;
        this.coordinator = coordinatorLayout;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return root;
    }

    @NonNull
    public static RecyclerListBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; a true attachToParent needs a non-null parent
        // for addView.
        View inflate = layoutInflater.inflate(LayoutResources2.recyclerList, parent, false);
        if(attachToParent){
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static RecyclerListBinding bind(@NonNull View view) {
        // Each lookup sets id first; if the button container is missing, for example, the
        // exception names ViewIdResources.buttonContainer.
        int id = ViewIdResources.actionButton;
        Button firstButton = (Button) ViewBindings.findChildViewById(view, id);
        if (firstButton != null) {
            id = ViewIdResources.buttonContainer;
            LinearLayout buttonContainer = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (buttonContainer != null) {
                id = ViewIdResources.button;
                Button secondButton = (Button) ViewBindings.findChildViewById(view, id);
                if (secondButton != null) {
                    id = ViewIdResources.appBar;
                    CollapsingSimpleAppBarLayout appBar = (CollapsingSimpleAppBarLayout) ViewBindings.findChildViewById(view, id);
                    if (appBar != null) {
                        // The cast comes after the app bar lookup, so earlier missing views are
                        // reported before a wrong root type could throw.
                        CoordinatorLayout coordinator = (CoordinatorLayout) view;
                        id = ViewIdResources.recyclerView;
                        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
                        if (recyclerView != null) {
                            // The root is passed both as root and as coordinator.
                            return new RecyclerListBinding(coordinator, firstButton, buttonContainer, secondButton, appBar, coordinator, recyclerView);
                        }
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
