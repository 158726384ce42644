/*
 * Gives typed access to a screen whose root is a CoordinatorLayout: two buttons, an app bar, an
 * icon illustration, a constraint layout, a nested scroll view, a spacer and two text views. bind
 * looks up nine children by ID in a fixed order, reuses the root as the coordinator layout, and
 * stores everything in final public fields. inflate creates the tree from the icon illustration
 * layout and passes its root to bind. If any ID is missing, no binding is made and bind throws
 * with that ID's resource name.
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

public final class IconIllustrationScreenBinding {
    /**
     * Same object as coordinatorLayout. It is exposed through getRoot.
     */
    private final CoordinatorLayout rootView;

    public final Button firstButton;

    public final Button secondButton;

    public final SimpleAppBarLayout appBarLayout;

    public final ZenbefenIconIllustrationView iconIllustrationView;

    public final ConstraintLayout constraintLayout;

    public final NestedScrollView nestedScrollView;

    /**
     * Set from the cast root in bind, not from a child lookup.
     */
    public final CoordinatorLayout coordinatorLayout;

    public final Space space;

    public final TextView firstText;

    public final TextView secondText;

    /**
     * Private, so instances come only from bind, after every view has passed its null check.
     */
    private IconIllustrationScreenBinding(CoordinatorLayout rootView, Button firstButton,
            Button secondButton, SimpleAppBarLayout appBarLayout,
            ZenbefenIconIllustrationView iconIllustrationView, ConstraintLayout constraintLayout,
            NestedScrollView nestedScrollView, CoordinatorLayout coordinatorLayout, Space space,
            TextView firstText, TextView secondText) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.appBarLayout = appBarLayout;
        this.iconIllustrationView = iconIllustrationView;
        this.constraintLayout = constraintLayout;
        this.nestedScrollView = nestedScrollView;
        this.coordinatorLayout = coordinatorLayout;
        this.space = space;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    /**
     * Succeeds only when all nine IDs resolve and the root is a CoordinatorLayout. Other views in
     * the layout play no part.
     */
    public static IconIllustrationScreenBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            // The buttons use illustration-prefixed IDs, separate from the contacts and form
            // button IDs.
            id = ViewIdResources.illustrationFirstButton;
            Button firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = ViewIdResources.illustrationSecondButton;
            Button secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = ViewIdResources.appBar;
            SimpleAppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }

            // iconIllustration is a different ID from illustration below. This one holds the
            // ZenbefenIconIllustrationView, and the other holds the Space.
            id = ViewIdResources.iconIllustration;
            ZenbefenIconIllustrationView iconIllustrationView = ViewBindings.findChildViewById(rootView, id);
            if (iconIllustrationView == null) {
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

            // A root that is not a CoordinatorLayout throws ClassCastException here, after six
            // successful lookups.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

            // Here the illustration ID must name a Space. In IconListScreenBinding the same ID
            // names a ZenbefenIconIllustrationView, so each layout decides the type behind it.
            id = ViewIdResources.illustration;
            Space space = ViewBindings.findChildViewById(rootView, id);
            if (space == null) {
                break missingId;
            }

            // The generic lookup is cast on assignment, so a non-TextView under this ID throws
            // ClassCastException.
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

            return new IconIllustrationScreenBinding((CoordinatorLayout) rootView, firstButton,
                    secondButton, appBarLayout, iconIllustrationView, constraintLayout,
                    nestedScrollView, coordinatorLayout, space, firstText, secondText);
        }
        // id still holds the last ID tried, which is the first one that did not resolve.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static IconIllustrationScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflates detached so the parent only gives layout params. addView then attaches the
        // root, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(LayoutResources2.iconIllustrationScreen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the root that bind received. After inflate, that is the new view.
     */
    public CoordinatorLayout getRoot() {
        return rootView;
    }
}
