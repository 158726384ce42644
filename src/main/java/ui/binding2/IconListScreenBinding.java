/*
 * Gives typed access to a screen whose root is a CoordinatorLayout: two buttons, an app bar, two
 * material icon views, a constraint layout, a nested scroll view, an icon illustration, a spacer
 * and two text views. bind looks up eleven children by ID in a fixed order, reuses the root as the
 * coordinator layout, and keeps all of them in final public fields. inflate builds the tree from
 * the icon list layout and hands its root to bind. Any ID that does not resolve stops the binding
 * with an exception naming that ID.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import app.provisioning.LayoutResources2;
import app.provisioning.ViewIdResources;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.theme.header.SimpleAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenIconIllustrationView;
import cc.zenbefen.theme.material.ZenbefenMaterialIconView;

public final class IconListScreenBinding {
    /**
     * Same object as coordinatorLayout. Callers get it from getRoot.
     */
    private final CoordinatorLayout rootView;

    public final Button firstButton;

    public final Button secondButton;

    public final SimpleAppBarLayout appBarLayout;

    public final ZenbefenMaterialIconView firstIconView;

    public final ZenbefenMaterialIconView secondIconView;

    public final ConstraintLayout constraintLayout;

    public final NestedScrollView nestedScrollView;

    /**
     * Filled with the root itself, cast in bind, so it equals getRoot().
     */
    public final CoordinatorLayout coordinatorLayout;

    public final ZenbefenIconIllustrationView iconIllustrationView;

    public final Space space;

    public final TextView firstText;

    public final TextView secondText;

    /**
     * Private, so instances come only from bind. Each argument of a shared type, such as the two
     * icon views, must stay in the order bind passes it.
     */
    private IconListScreenBinding(CoordinatorLayout rootView, Button firstButton,
            Button secondButton, SimpleAppBarLayout appBarLayout,
            ZenbefenMaterialIconView firstIconView, ZenbefenMaterialIconView secondIconView,
            ConstraintLayout constraintLayout, NestedScrollView nestedScrollView,
            CoordinatorLayout coordinatorLayout, ZenbefenIconIllustrationView iconIllustrationView,
            Space space, TextView firstText, TextView secondText) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.appBarLayout = appBarLayout;
        this.firstIconView = firstIconView;
        this.secondIconView = secondIconView;
        this.constraintLayout = constraintLayout;
        this.nestedScrollView = nestedScrollView;
        this.coordinatorLayout = coordinatorLayout;
        this.iconIllustrationView = iconIllustrationView;
        this.space = space;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    /**
     * The root must be a CoordinatorLayout. The cast below comes after seven lookups, so a missing
     * ID among those is reported before a wrong root type.
     */
    public static IconListScreenBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            // The buttons use icon-list-prefixed IDs, while appBar, contentLayout and scrollView
            // are shared with the other bindings here.
            id = ViewIdResources.iconListFirstButton;
            Button firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = ViewIdResources.iconListSecondButton;
            Button secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = ViewIdResources.appBar;
            SimpleAppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }

            // The two icon views have the same type but separate IDs, firstIcon and secondIcon.
            // Each must be found on its own.
            id = ViewIdResources.firstIcon;
            ZenbefenMaterialIconView firstIconView = ViewBindings.findChildViewById(rootView, id);
            if (firstIconView == null) {
                break missingId;
            }

            id = ViewIdResources.secondIcon;
            // The generic lookup is cast on assignment, so a view of another type under secondIcon
            // throws ClassCastException, not the missing-view error.
            ZenbefenMaterialIconView secondIconView = ViewBindings.findChildViewById(rootView, id);
            if (secondIconView == null) {
                break missingId;
            }

            id = ViewIdResources.contentLayout;
            ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
            if (constraintLayout == null) {
                break missingId;
            }

            id = ViewIdResources.scrollView;
            NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
            if (nestedScrollView == null) {
                break missingId;
            }

            // A root of any other type throws ClassCastException here.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

            // The illustration ID must resolve to a ZenbefenIconIllustrationView in this layout. The
            // Space comes from the separate space ID below.
            id = ViewIdResources.illustration;
            ZenbefenIconIllustrationView iconIllustrationView = ViewBindings.findChildViewById(rootView, id);
            if (iconIllustrationView == null) {
                break missingId;
            }

            id = ViewIdResources.space;
            Space space = ViewBindings.findChildViewById(rootView, id);
            if (space == null) {
                break missingId;
            }

            // Both text views are required. Without firstText, binding fails here even if
            // secondText exists.
            id = ViewIdResources.firstText;
            TextView firstText = ViewBindings.findChildViewById(rootView, id);
            if (firstText == null) {
                break missingId;
            }

            id = ViewIdResources.secondText;
            TextView secondText = ViewBindings.findChildViewById(rootView, id);
            if (secondText == null) {
                break missingId;
            }

            return new IconListScreenBinding((CoordinatorLayout) rootView, firstButton, secondButton,
                    appBarLayout, firstIconView, secondIconView, constraintLayout, nestedScrollView,
                    coordinatorLayout, iconIllustrationView, space, firstText, secondText);
        }
        // id still holds the ID of the lookup that broke out. For example, a missing second icon
        // yields the resource name of ViewIdResources.secondIcon in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static IconListScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent is used for layout params only. When attachToParent is true, addView attaches
        // the root and needs a non-null parent.
        View root = inflater.inflate(LayoutResources2.iconListScreen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the root that bind received. After inflate, it is in the parent only if
     * attachToParent was true.
     */
    public CoordinatorLayout getRoot() {
        return rootView;
    }
}
