/*
 * Gives typed access to a contacts screen whose root is a CoordinatorLayout: one button and one
 * text view, along with an app bar, a constraint layout, a nested scroll view, a contacts view, a
 * progress indicator, an icon illustration and a spacer. bind looks up nine children by ID, reuses
 * the root as the coordinator layout, and keeps everything in final public fields. inflate creates
 * the tree from the contacts screen layout and then calls bind. It shares most of its IDs with
 * ContactsProgressScreenBinding but needs neither the second button nor the first text.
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
import cc.zenbefen.theme.material.ZenbefenContactsLayout;
import cc.zenbefen.theme.material.ZenbefenIconIllustrationView;

import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class ContactsScreenBinding2 {
    /**
     * Same object as coordinatorLayout. It is returned by getRoot.
     */
    private final CoordinatorLayout rootView;

    public final Button button;

    public final SimpleAppBarLayout appBarLayout;

    public final ZenbefenContactsLayout contactsLayout;

    public final ConstraintLayout constraintLayout;

    public final NestedScrollView nestedScrollView;

    /**
     * Filled with the cast root rather than a looked-up child, so it equals getRoot().
     */
    public final CoordinatorLayout coordinatorLayout;

    public final LinearProgressIndicator progressIndicator;

    public final ZenbefenIconIllustrationView iconIllustrationView;

    public final Space space;

    public final TextView text;

    /**
     * Private, so instances are built only by bind, which has checked each argument for null.
     */
    private ContactsScreenBinding2(CoordinatorLayout rootView, Button button,
            SimpleAppBarLayout appBarLayout, ZenbefenContactsLayout contactsLayout,
            ConstraintLayout constraintLayout, NestedScrollView nestedScrollView,
            CoordinatorLayout coordinatorLayout, LinearProgressIndicator progressIndicator,
            ZenbefenIconIllustrationView iconIllustrationView, Space space, TextView text) {
        this.rootView = rootView;
        this.button = button;
        this.appBarLayout = appBarLayout;
        this.contactsLayout = contactsLayout;
        this.constraintLayout = constraintLayout;
        this.nestedScrollView = nestedScrollView;
        this.coordinatorLayout = coordinatorLayout;
        this.progressIndicator = progressIndicator;
        this.iconIllustrationView = iconIllustrationView;
        this.space = space;
        this.text = text;
    }

    /**
     * Succeeds only when all nine IDs resolve to views of the declared types and the root is a
     * CoordinatorLayout.
     */
    public static ContactsScreenBinding2 bind(View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            // The single button is found under contactsFirstButton, the ID
            // ContactsProgressScreenBinding uses for its first button.
            id = ViewIdResources.contactsFirstButton;
            Button button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = ViewIdResources.appBar;
            SimpleAppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }

            id = ViewIdResources.contacts;
            ZenbefenContactsLayout contactsLayout = ViewBindings.findChildViewById(rootView, id);
            if (contactsLayout == null) {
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

            // A root that is not a CoordinatorLayout throws ClassCastException here, but only once
            // the five lookups above have succeeded.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

            id = ViewIdResources.progress;
            LinearProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
            if (progressIndicator == null) {
                break missingId;
            }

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

            // The only text view comes from secondText, so a layout that holds just firstText
            // fails here.
            id = ViewIdResources.secondText;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            return new ContactsScreenBinding2((CoordinatorLayout) rootView, button, appBarLayout,
                    contactsLayout, constraintLayout, nestedScrollView, coordinatorLayout,
                    progressIndicator, iconIllustrationView, space, text);
        }
        // id still holds the ID of the lookup that broke out. Its resource name makes the message
        // point at the exact missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ContactsScreenBinding2 inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating without attaching and then calling addView gives the same result as attaching
        // directly, and it keeps the root available to bind in both cases.
        View root = inflater.inflate(LayoutResources2.contactsScreen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the root that bind received, which after inflate is the freshly inflated view.
     */
    public CoordinatorLayout getRoot() {
        return rootView;
    }
}
