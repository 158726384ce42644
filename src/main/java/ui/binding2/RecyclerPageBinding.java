/*
 * Binds the views of a list page built from LayoutResources2.layoutTwentySix: two buttons, an app
 * bar, a scrolling constraint area, a RecyclerView and a spacer. inflate creates the tree and
 * calls bind. bind looks up seven views by id in a fixed order and casts the root as the eighth.
 * It returns the binding only when every view is found, and otherwise throws NullPointerException
 * naming the first missing id.
 */
package ui.binding2;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.provisioning.LayoutResources2;
import app.provisioning.ViewIdResources;

import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.header.SimpleAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenMaterialButton;

public final class RecyclerPageBinding {

    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final Button firstButton;

    @NonNull
    public final ZenbefenMaterialButton primaryButton;

    @NonNull
    public final SimpleAppBarLayout appBar;

    @NonNull
    public final ConstraintLayout constraintLayout;

    @NonNull
    public final NestedScrollView scrollView;

    /**
     * Refers to the same CoordinatorLayout as rootView and getRoot(), because bind sets both from
     * the root cast.
     */
    @NonNull
    public final CoordinatorLayout contentLayout;

    /**
     * Only the view reference is bound here. No adapter or layout manager is set, so the caller
     * supplies them.
     */
    @NonNull
    public final RecyclerView listView;

    @NonNull
    public final Space space;

    private RecyclerPageBinding(@NonNull final CoordinatorLayout rootView,
                           @NonNull final Button firstButton,
                           @NonNull final ZenbefenMaterialButton primaryButton,
                           @NonNull final SimpleAppBarLayout appBar,
                           @NonNull final ConstraintLayout constraintLayout,
                           @NonNull final NestedScrollView scrollView,
                           @NonNull final CoordinatorLayout contentLayout,
                           @NonNull final RecyclerView listView,
                           @NonNull final Space space) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.primaryButton = primaryButton;
        this.appBar = appBar;
        this.constraintLayout = constraintLayout;
        this.scrollView = scrollView;
        this.contentLayout = contentLayout;
        this.listView = listView;
        this.space = space;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, then adds the root itself when attachToParent is true. A
        // null parent in that case throws NullPointerException.
        View root = inflater.inflate(LayoutResources2.layoutTwentySix, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecyclerPageBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup and read after the block. A break from any step leaves it
        // naming the view that was not found.
        missingId: {
            id = ViewIdResources.viewId13;
            Button firstButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = ViewIdResources.viewId21;
            ZenbefenMaterialButton primaryButton = (ZenbefenMaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (primaryButton == null) {
                break missingId;
            }

            id = ViewIdResources.viewId26;
            SimpleAppBarLayout appBar = (SimpleAppBarLayout) ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = ViewIdResources.viewId42;
            ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (constraintLayout == null) {
                break missingId;
            }

            id = ViewIdResources.viewId45;
            NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            // The root is cast, not searched for, since findChildViewById only looks at
            // descendants. A root of another class throws ClassCastException here.
            CoordinatorLayout contentLayout = (CoordinatorLayout) rootView;

            id = ViewIdResources.viewId48;
            RecyclerView listView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            id = ViewIdResources.viewId53;
            // viewId53 is cast to Space in this layout. A different view class under that id in
            // this tree would throw ClassCastException instead of the missing-view error.
            Space space = (Space) ViewBindings.findChildViewById(rootView, id);
            if (space == null) {
                break missingId;
            }

            return new RecyclerPageBinding((CoordinatorLayout) rootView, firstButton, primaryButton,
                    appBar, constraintLayout, scrollView,
                    contentLayout, listView, space);
        }
        // Only the first absent id in lookup order is reported. If viewId21 and viewId48 are both
        // missing, the message names viewId21's resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
