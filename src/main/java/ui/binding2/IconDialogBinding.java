/*
 * Gives typed access to a dialog-style view tree rooted at a CoordinatorLayout. It holds two
 * buttons, an app bar, an icon illustration, a content layout, a spacer and two text views, plus
 * the root exposed both as container and through getRoot. inflate builds the tree and hands it to
 * bind. bind finds each child by id in order and throws on the first one missing.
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

import cc.zenbefen.theme.header.SimpleAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenIconIllustrationView;

public final class IconDialogBinding {

    private final CoordinatorLayout rootView;

    /**
     * bind fills firstButton from ViewIdResources.buttonStart and secondButton from buttonAction.
     */
    public final Button firstButton;

    public final Button secondButton;

    public final SimpleAppBarLayout appBar;

    public final ZenbefenIconIllustrationView iconView;

    public final ConstraintLayout contentLayout;

    /**
     * Not found by id: bind sets it to the root view cast to CoordinatorLayout, the same instance
     * getRoot returns.
     */
    public final CoordinatorLayout container;

    public final Space spacer;

    public final TextView titleText;

    public final TextView subtitleText;

    private IconDialogBinding(CoordinatorLayout rootView,
        Button firstButton, Button secondButton,
        SimpleAppBarLayout appBar, ZenbefenIconIllustrationView iconView,
        ConstraintLayout contentLayout, CoordinatorLayout container,
        Space spacer, TextView titleText,
        TextView subtitleText) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.appBar = appBar;
        this.iconView = iconView;
        this.contentLayout = contentLayout;
        this.container = container;
        this.spacer = spacer;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with attachToRoot false so parent only shapes the layout params, and attaches by
     * hand when asked; a true flag with a null parent fails at addView.
     */
    public static IconDialogBinding inflate(LayoutInflater inflater,
        ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutResources.iconDialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The label block lets any failed lookup jump to the shared error path with id still holding
     * that lookup's id. For example, if illustration and title are both missing, the message
     * reports only illustration, because it is searched first.
     */
    public static IconDialogBinding bind(View rootView) {
        int id;
        // Left with the id of the first missing view.
        missingId: {
            id = ViewIdResources.buttonStart;
            // The generic lookup casts at this assignment, so a view with this id but the wrong
            // class throws ClassCastException rather than being reported as missing.
            Button firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = ViewIdResources.buttonAction;
            Button secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = ViewIdResources.appBar;
            SimpleAppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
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

            // The cast comes after five lookups, so a non-CoordinatorLayout root with all five of
            // those present throws ClassCastException before spacer, title and subtitle are
            // searched.
            CoordinatorLayout container = (CoordinatorLayout) rootView;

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

            return new IconDialogBinding((CoordinatorLayout) rootView, firstButton, secondButton,
                appBar, iconView, contentLayout, container, spacer, titleText, subtitleText);
        }
        // Only reached by a break; the int id becomes its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
