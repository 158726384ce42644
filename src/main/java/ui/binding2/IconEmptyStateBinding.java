/*
 * Wraps an empty-state view tree rooted at a CoordinatorLayout, with one action button, a
 * collapsing app bar, an icon illustration, a content layout, a spacer and two text views. Unlike
 * the similar bindings, it keeps no separate container field, so the root is reachable only
 * through getRoot. bind checks seven ids in order before building the binding; inflate always goes
 * through it.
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
import androidx.viewbinding.ViewBindings;

import resources.LayoutResources;
import app.provisioning.ViewIdResources;

import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenIconIllustrationView;

public final class IconEmptyStateBinding {

    /**
     * Returned by getRoot; no public field exposes the root.
     */
    private final CoordinatorLayout rootView;

    public final Button actionButton;

    public final CollapsingSimpleAppBarLayout appBar;

    public final ZenbefenIconIllustrationView iconView;

    public final ConstraintLayout contentLayout;

    public final Space spacer;

    public final TextView titleText;

    public final TextView subtitleText;

    private IconEmptyStateBinding(CoordinatorLayout rootView,
        Button actionButton, CollapsingSimpleAppBarLayout appBar,
        ZenbefenIconIllustrationView iconView, ConstraintLayout contentLayout,
        Space spacer, TextView titleText,
        TextView subtitleText) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.appBar = appBar;
        this.iconView = iconView;
        this.contentLayout = contentLayout;
        this.spacer = spacer;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * parent may be null only when attachToParent is false, since attaching calls addView on it.
     */
    public static IconEmptyStateBinding inflate(LayoutInflater inflater,
        ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutResources.iconEmptyState, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Seven lookups run in a fixed order, each saving its id first, so the exception names the
     * earliest missing view. The root is cast only in the final constructor call, after every
     * child is found. A wrong root type therefore surfaces as ClassCastException only when all
     * seven children are present.
     */
    public static IconEmptyStateBinding bind(View rootView) {
        int id;
        // Left with the id of the first missing view.
        missingId: {
            id = ViewIdResources.buttonAction;
            // The lookup result is cast to Button here; a view with this id but another class
            // throws ClassCastException instead of breaking out.
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = ViewIdResources.appBar;
            CollapsingSimpleAppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = ViewIdResources.illustration;
            ZenbefenIconIllustrationView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = ViewIdResources.content;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = ViewIdResources.spacer;
            Space spacer = ViewBindings.findChildViewById(rootView, id);
            if (spacer == null) {
                break missingId;
            }

            id = ViewIdResources.title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIdResources.subtitle;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            // Reached only when all seven lookups succeed; the cast to CoordinatorLayout is the
            // last check.
            return new IconEmptyStateBinding((CoordinatorLayout) rootView, actionButton, appBar,
                iconView, contentLayout, spacer, titleText, subtitleText);
        }
        // id still holds the lookup that returned null; getResourceName converts it to a readable
        // name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
