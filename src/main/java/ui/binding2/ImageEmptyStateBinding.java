/*
 * Wraps an image empty-state view tree rooted at a CoordinatorLayout, with two buttons, a
 * collapsing app bar, an image illustration, a content layout, a spacer and two text views.
 * inflate builds the tree and passes it to bind. bind resolves eight ids one after another and
 * either constructs the binding or throws with the first missing id. No field duplicates the root;
 * getRoot is the only access to it.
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
import cc.zenbefen.theme.material.ZenbefenImageIllustrationView;

public final class ImageEmptyStateBinding {

    private final CoordinatorLayout rootView;

    /**
     * bind fills firstButton from ViewIdResources.buttonPrimary and secondButton from
     * buttonAlternative.
     */
    public final Button firstButton;

    public final Button secondButton;

    public final CollapsingSimpleAppBarLayout appBar;

    public final ZenbefenImageIllustrationView imageView;

    public final ConstraintLayout contentLayout;

    /**
     * Looked up under ViewIdResources.gap, not an id named spacer.
     */
    public final Space spacer;

    public final TextView titleText;

    public final TextView subtitleText;

    private ImageEmptyStateBinding(CoordinatorLayout rootView,
        Button firstButton, Button secondButton,
        CollapsingSimpleAppBarLayout appBar,
        ZenbefenImageIllustrationView imageView, ConstraintLayout contentLayout,
        Space spacer, TextView titleText,
        TextView subtitleText) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.appBar = appBar;
        this.imageView = imageView;
        this.contentLayout = contentLayout;
        this.spacer = spacer;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Uses parent only for layout params while inflating, then attaches on request; a true flag
     * needs a non-null parent.
     */
    public static ImageEmptyStateBinding inflate(LayoutInflater inflater,
        ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutResources.imageEmptyState, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in the order the ids are listed, and each assigns id before searching, so the
     * thrown message names the first absent view. If gap and subtitle were both missing, only gap
     * would be reported.
     */
    public static ImageEmptyStateBinding bind(View rootView) {
        int id;
        // Left with the id of the first missing view.
        missingId: {
            id = ViewIdResources.buttonPrimary;
            // The cast to Button happens at this assignment, so a view with the right id and wrong
            // class throws ClassCastException rather than taking the missing path.
            Button firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = ViewIdResources.buttonAlternative;
            Button secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = ViewIdResources.appBar;
            CollapsingSimpleAppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = ViewIdResources.illustration;
            ZenbefenImageIllustrationView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = ViewIdResources.content;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = ViewIdResources.gap;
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

            // The root is cast only here, after all eight lookups succeed, so a root that is not a
            // CoordinatorLayout is detected last.
            return new ImageEmptyStateBinding((CoordinatorLayout) rootView, firstButton, secondButton,
                appBar, imageView, contentLayout, spacer, titleText, subtitleText);
        }
        // id names the failed lookup; getResourceName turns it into the readable name used in the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
