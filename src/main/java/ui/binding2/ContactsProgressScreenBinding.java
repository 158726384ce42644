/*
 * Gives typed access to the children of a screen whose root is a CoordinatorLayout: an app bar, a
 * constraint layout, a nested scroll view, a contacts view, a linear progress indicator, an icon
 * illustration, a spacer, two texts and two buttons. inflate creates the tree from the layout
 * resource and passes its root to bind. bind looks up eleven child views by ID in a fixed order,
 * reuses the root as the coordinator layout, and stores all of them in final fields. A layout that
 * lacks any of those IDs cannot be bound, because bind throws on the first absent one.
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

public final class ContactsProgressScreenBinding {
    /**
     * Holds the same object as coordinatorLayout. Callers reach it through getRoot.
     */
    private final CoordinatorLayout rootView;

    public final Button firstButton;

    public final Button secondButton;

    public final SimpleAppBarLayout appBarLayout;

    public final ZenbefenContactsLayout contactsLayout;

    public final ConstraintLayout constraintLayout;

    public final NestedScrollView nestedScrollView;

    /**
     * Not a child view: bind fills it with the root itself, so it is the object getRoot returns.
     */
    public final CoordinatorLayout coordinatorLayout;

    public final LinearProgressIndicator progressIndicator;

    public final ZenbefenIconIllustrationView iconIllustrationView;

    public final Space space;

    public final TextView firstText;

    public final TextView secondText;

    /**
     * Private, so instances come only from bind, after each view has passed its null check.
     */
    private ContactsProgressScreenBinding(CoordinatorLayout rootView, Button firstButton,
            Button secondButton, SimpleAppBarLayout appBarLayout,
            ZenbefenContactsLayout contactsLayout, ConstraintLayout constraintLayout,
            NestedScrollView nestedScrollView, CoordinatorLayout coordinatorLayout,
            LinearProgressIndicator progressIndicator, ZenbefenIconIllustrationView iconIllustrationView,
            Space space, TextView firstText, TextView secondText) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.appBarLayout = appBarLayout;
        this.contactsLayout = contactsLayout;
        this.constraintLayout = constraintLayout;
        this.nestedScrollView = nestedScrollView;
        this.coordinatorLayout = coordinatorLayout;
        this.progressIndicator = progressIndicator;
        this.iconIllustrationView = iconIllustrationView;
        this.space = space;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    /**
     * Views in the layout that are not listed here are ignored. Only these eleven IDs and the root
     * type decide whether binding succeeds.
     */
    public static ContactsProgressScreenBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            // Both buttons use contacts-prefixed IDs. ContactsScreenBinding2 reuses the first of
            // these IDs for its only button.
            id = ViewIdResources.contactsFirstButton;
            Button firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = ViewIdResources.contactsSecondButton;
            Button secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = ViewIdResources.appBar;
            SimpleAppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }

            // The contacts view must be a ZenbefenContactsLayout under the contacts ID.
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

            // The cast sits among the lookups. A root of another type throws ClassCastException
            // here, after the first six views are found, rather than the missing-view exception
            // below.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

            id = ViewIdResources.progress;
            // The generic result is cast on assignment. A view that has this ID but another type
            // therefore throws ClassCastException, not the missing-view error.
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

            return new ContactsProgressScreenBinding((CoordinatorLayout) rootView, firstButton,
                    secondButton, appBarLayout, contactsLayout, constraintLayout, nestedScrollView,
                    coordinatorLayout, progressIndicator, iconIllustrationView, space, firstText,
                    secondText);
        }
        // For example, if the progress indicator is absent, id still holds
        // ViewIdResources.progress here, and the message ends with that ID's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ContactsProgressScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params during inflation. Attaching is done by addView,
        // which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(LayoutResources2.contactsProgressScreen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the root given to bind. After inflate, that root is in the parent only if
     * attachToParent was true.
     */
    public CoordinatorLayout getRoot() {
        return rootView;
    }
}
