/*
 * Binds the views of a CoordinatorLayout-rooted layout that holds a collapsing app bar, a text
 * input layout and a linear layout. inflate creates the layout and passes its root to bind. bind
 * resolves the three children by id in order and throws with the name of the first missing one;
 * the resulting holder exposes them as final fields.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.resources3.ValueIds;
import app.resources3.ViewIds;

import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;
import cc.zenbefen.theme.input.ZenbefenTextInputLayout;

import androidx.viewbinding.ViewBindings;

public final class CollapsingInputBinding {
    private final CoordinatorLayout rootView;
    public final CollapsingSimpleAppBarLayout appbar;
    public final ZenbefenTextInputLayout inputLayout;
    public final LinearLayout linearLayout;
    /**
     * Refers to the same object as rootView, because bind passes the root view for both, so it is
     * never looked up by id.
     */
    public final CoordinatorLayout contentLayout;

    private CollapsingInputBinding(CoordinatorLayout rootView, CollapsingSimpleAppBarLayout appBar, ZenbefenTextInputLayout inputLayout, LinearLayout linearLayout, CoordinatorLayout contentLayout) {
        this.rootView = rootView;
        this.appbar = appBar;
        this.inputLayout = inputLayout;
        this.linearLayout = linearLayout;
        this.contentLayout = contentLayout;
    }

    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    /**
     * Lookup order is appbar, inputLayout, linearLayout, and id always holds the id of the latest
     * lookup. So if inputLayout is missing, the exception names ViewIds.inputLayout and
     * linearLayout is never searched for.
     */
    public static CollapsingInputBinding bind(View view) {
        String resourceName;
        int id = ViewIds.appbar;
        CollapsingSimpleAppBarLayout appBar = (CollapsingSimpleAppBarLayout) ViewBindings.findChildViewById(view, id);
        if (appBar != null) {
            id = ViewIds.inputLayout;
            ZenbefenTextInputLayout inputLayout = (ZenbefenTextInputLayout) ViewBindings.findChildViewById(view, id);
            if (inputLayout != null) {
                id = ViewIds.linearLayout;
                LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                if (linearLayout == null) {
                    resourceName = view.getResources().getResourceName(id);
                }
                else {
                    // The root view is cast twice, once for rootView and once for contentLayout; a
                    // root of another class throws ClassCastException here.
                    return new CollapsingInputBinding((CoordinatorLayout) view, appBar, inputLayout, linearLayout, (CoordinatorLayout) view);
                }
            }
            else {
                resourceName = view.getResources().getResourceName(id);
            }
        }
        else {
            resourceName = view.getResources().getResourceName(id);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static CollapsingInputBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params at this point; attachment happens below through
        // addView, which needs a non-null parent when attachToParent is true.
        View view = inflater.inflate(ValueIds.collapsingInput, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return CollapsingInputBinding.bind(view);
    }
}
