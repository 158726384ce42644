/*
 * Wraps the collapsing form layout. bind checks for eight required children by id: an app bar, two
 * text inputs, a toggle, a linear content area, a scroll view, a recycler and an empty-state text.
 * It takes the root itself as the CoordinatorLayout. inflate builds the tree from
 * LayoutIds.collapsingForm and reuses bind, so both paths enforce the same checks and throw a
 * NullPointerException naming the first missing id.
 */
package app.ui.binding7;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;
import cc.zenbefen.theme.input.ZenbefenTextInputLayout;
import cc.zenbefen.theme.material.ZenbefenToggleLayout;

import app.resources.LayoutIds;
import app.resources.ViewIds;

/**
 * Collapsing app bar with input fields, toggle, recycler and text in scrollable content
 */
public final class CollapsingFormBinding {

    /**
     * Returned by getRootView; the coordinator field points at this same view.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final CollapsingSimpleAppBarLayout appBar;

    /**
     * firstInput and secondInput share a type and differ only by id. Swapping their ids in the
     * layout would swap the fields without any error.
     */
    @NonNull
    public final ZenbefenTextInputLayout firstInput;

    @NonNull
    public final ZenbefenTextInputLayout secondInput;

    @NonNull
    public final ZenbefenToggleLayout toggleLayout;

    @NonNull
    public final LinearLayout linearContent;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final CoordinatorLayout coordinator;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView emptyText;

    private CollapsingFormBinding(@NonNull CoordinatorLayout rootView,
            @NonNull CollapsingSimpleAppBarLayout appBar,
            @NonNull ZenbefenTextInputLayout firstInput,
            @NonNull ZenbefenTextInputLayout secondInput,
            @NonNull ZenbefenToggleLayout toggleLayout,
            @NonNull LinearLayout linearContent,
            @NonNull NestedScrollView scrollView,
            @NonNull CoordinatorLayout coordinator,
            @NonNull RecyclerView recyclerView,
            @NonNull TextView emptyText) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.toggleLayout = toggleLayout;
        this.linearContent = linearContent;
        this.scrollView = scrollView;
        this.coordinator = coordinator;
        this.recyclerView = recyclerView;
        this.emptyText = emptyText;
    }

    @NonNull
    public CoordinatorLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static CollapsingFormBinding bind(@NonNull View rootView) {
        // Each lookup stores its id so the error below can name the missing view.
        int id;
        // Lookups run in the order written. id is reassigned before each one, so after a break it
        // still holds the id whose view was null.
        missingId:
        {
            id = ViewIds.appBar;
            CollapsingSimpleAppBarLayout appBar = (CollapsingSimpleAppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = ViewIds.firstInput;
            ZenbefenTextInputLayout firstInput = (ZenbefenTextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (firstInput == null) {
                break missingId;
            }

            id = ViewIds.secondInput;
            ZenbefenTextInputLayout secondInput = (ZenbefenTextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (secondInput == null) {
                break missingId;
            }

            id = ViewIds.toggle;
            ZenbefenToggleLayout toggleLayout = (ZenbefenToggleLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (toggleLayout == null) {
                break missingId;
            }

            // The same ViewIds.content id is read as a ConstraintLayout by other bindings; here
            // the view must be a LinearLayout or this cast throws ClassCastException.
            id = ViewIds.content;
            LinearLayout linearContent = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (linearContent == null) {
                break missingId;
            }

            id = ViewIds.scrollView;
            NestedScrollView scrollView = (NestedScrollView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            // Cast after six lookups; a root that is not a CoordinatorLayout throws
            // ClassCastException only when those all succeeded.
            CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

            // Lookups resume after the root cast. recyclerView and emptyText are still required,
            // so a layout lacking either fails here even though the earlier views were found.
            id = ViewIds.itemsRecyclerView;
            RecyclerView recyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = ViewIds.emptyText;
            TextView emptyText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }

            return new CollapsingFormBinding(coordinator, appBar, firstInput,
                    secondInput, toggleLayout, linearContent, scrollView, coordinator, recyclerView,
                    emptyText);
        }
        // Turns the numeric id into its package:type/name string so the message names the view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static CollapsingFormBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here. Adding happens below so bind receives the
        // layout root. attachToParent true with a null parent makes addView throw.
        View root = inflater.inflate(LayoutIds.collapsingForm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
