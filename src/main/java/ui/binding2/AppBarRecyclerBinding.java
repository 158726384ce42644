/*
 * Holds typed references to a layout whose coordinator root contains a collapsing app bar and a
 * recycler list. inflate builds the tree from LayoutResources2.appBarRecycler and passes it to
 * bind, which can also take a tree inflated elsewhere. bind looks up each child by id and builds
 * the holder only when every lookup succeeds.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.provisioning.LayoutResources2;
import app.provisioning.ViewIdResources;
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;

public final class AppBarRecyclerBinding{



    @NonNull
    public final CollapsingSimpleAppBarLayout appBar;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final CoordinatorLayout coordinator;

    /**
     * Same object as coordinator: bind casts the root view once and passes it for both.
     */
    @NonNull
    private final CoordinatorLayout root;

    private AppBarRecyclerBinding(
            @NonNull CoordinatorLayout rootView,
            @NonNull CollapsingSimpleAppBarLayout appBar,
            @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull RecyclerView recyclerView) {
        this.root = rootView;
        this.appBar = appBar;
        this.coordinator = coordinatorLayout;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return root;
    }

    @NonNull
    public static AppBarRecyclerBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false lets it supply layout params while this method decides
        // on attaching; attachToParent true needs a non-null parent, since addView is called on
        // it.
        View inflate = layoutInflater.inflate(LayoutResources2.appBarRecycler, parent, false);
        if(attachToParent){
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static AppBarRecyclerBinding bind(@NonNull View view) {
        // id is set before each lookup, so after a failure it holds the missing view's id for the
        // message below.
        int id;
        id = ViewIdResources.appBar;
        CollapsingSimpleAppBarLayout appBar = (CollapsingSimpleAppBarLayout) ViewBindings.findChildViewById(view, id);
        if (appBar != null) {
            CoordinatorLayout coordinator = (CoordinatorLayout) view;
            id = ViewIdResources.recyclerView;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
            if(recyclerView != null){
                return new AppBarRecyclerBinding(coordinator, appBar, coordinator, recyclerView);
            }

        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
