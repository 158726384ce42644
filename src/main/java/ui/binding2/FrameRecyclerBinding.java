/*
 * Holds typed references to a layout whose frame root contains a recycler list, built from
 * LayoutResources2.frameRecycler by inflate or bound to an existing tree by bind. bind needs one
 * child lookup and fails with the missing id otherwise.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.provisioning.LayoutResources2;
import app.provisioning.ViewIdResources;

public final class FrameRecyclerBinding{
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Same object as container.
     */
    @NonNull
    private final FrameLayout root;

    private FrameRecyclerBinding(
            @NonNull FrameLayout rootView,
            @NonNull FrameLayout frameLayout,
            @NonNull RecyclerView recyclerView) {
        this.root = rootView;
        this.container = frameLayout;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static FrameRecyclerBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; a true attachToParent needs a non-null parent
        // for addView.
        View inflate = layoutInflater.inflate(LayoutResources2.frameRecycler, parent, false);
        if(attachToParent){
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static FrameRecyclerBinding bind(@NonNull View view) {
        int id;
        // The cast runs before any lookup, so a root that is not a FrameLayout throws
        // ClassCastException before the recycler view is checked.
        FrameLayout frameLayout = (FrameLayout) view;
        id = ViewIdResources.recyclerView;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
        if(recyclerView != null){
            // The root is passed both as root and as container.
            return new FrameRecyclerBinding(frameLayout, frameLayout, recyclerView);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
