/*
 * Wraps a contacts-screen view tree whose root is a CoordinatorLayout and gives typed access to
 * it. There are eleven public view fields: ten are children found by id, and container is the root
 * itself. inflate builds the tree from a layout resource and always passes it to bind. bind looks
 * up each child in a fixed order and returns a binding holding all of them, or throws naming the
 * first id it could not find.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import resources.LayoutResources;
import app.provisioning.ViewIdResources;

import cc.zenbefen.theme.header.SimpleAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenContactsLayout;
import cc.zenbefen.theme.material.ZenbefenImageIllustrationView;

public final class ContactsScreenBinding {

    /**
     * Same object as container; it is kept private and exposed through getRoot.
     */
    private final CoordinatorLayout rootView;

    public final Button firstButton;

    public final Button secondButton;

    public final SimpleAppBarLayout appBar;

    public final ZenbefenContactsLayout contactsLayout;

    public final ZenbefenImageIllustrationView illustrationView;

    public final ConstraintLayout contentLayout;

    public final NestedScrollView scrollView;

    /**
     * Not looked up by id: bind fills it with the root view cast to CoordinatorLayout, so this
     * field and getRoot return the same instance.
     */
    public final CoordinatorLayout container;

    public final RecyclerView recyclerView;

    public final Space spacer;

    /**
     * bind fills this field from the view whose id is ViewIdResources.subtitle.
     */
    public final TextView titleText;

    private ContactsScreenBinding(CoordinatorLayout rootView,
        Button firstButton, Button secondButton, SimpleAppBarLayout appBar,
        ZenbefenContactsLayout contactsLayout, ZenbefenImageIllustrationView illustrationView,
        ConstraintLayout contentLayout, NestedScrollView scrollView,
        CoordinatorLayout container, RecyclerView recyclerView,
        Space spacer, TextView titleText) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.appBar = appBar;
        this.contactsLayout = contactsLayout;
        this.illustrationView = illustrationView;
        this.contentLayout = contentLayout;
        this.scrollView = scrollView;
        this.container = container;
        this.recyclerView = recyclerView;
        this.spacer = spacer;
        this.titleText = titleText;
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates against parent with attachToRoot false so the parent can supply layout params for
     * the root, then adds the view by hand only when asked. With attachToParent true the parent
     * must be non-null, because addView is called on it.
     */
    public static ContactsScreenBinding inflate(LayoutInflater inflater,
        ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutResources.contactsScreen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each step stores its id before searching, so a null result breaks out with id naming exactly
     * that view. The lookup order decides what is reported: if both buttonSecondary and list are
     * absent, only buttonSecondary appears in the message.
     */
    public static ContactsScreenBinding bind(View rootView) {
        int id;
        // Left with the id of the first missing view.
        missingId: {
            id = ViewIdResources.buttonPrimary;
            // findChildViewById searches rootView's descendants and returns null when nothing has
            // the id. Its result is cast to the declared type at this assignment, so a view with
            // the right id but another class throws ClassCastException instead of taking the
            // missing-view path.
            Button firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = ViewIdResources.buttonSecondary;
            Button secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = ViewIdResources.appBar;
            SimpleAppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = ViewIdResources.contactsLayout;
            ZenbefenContactsLayout contactsLayout = ViewBindings.findChildViewById(rootView, id);
            if (contactsLayout == null) {
                break missingId;
            }

            id = ViewIdResources.illustration;
            ZenbefenImageIllustrationView illustrationView = ViewBindings.findChildViewById(rootView, id);
            if (illustrationView == null) {
                break missingId;
            }

            id = ViewIdResources.content;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = ViewIdResources.scrollView;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            // The cast sits between lookups. A root that is not a CoordinatorLayout therefore
            // fails here with ClassCastException once the first seven lookups succeed, before
            // list, spacer and subtitle are checked.
            CoordinatorLayout container = (CoordinatorLayout) rootView;

            id = ViewIdResources.list;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = ViewIdResources.spacer;
            Space spacer = ViewBindings.findChildViewById(rootView, id);
            if (spacer == null) {
                break missingId;
            }

            id = ViewIdResources.subtitle;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            return new ContactsScreenBinding((CoordinatorLayout) rootView, firstButton, secondButton,
                appBar, contactsLayout, illustrationView, contentLayout, scrollView, container,
                recyclerView, spacer, titleText);
        }
        // Reached only through a break. getResourceName turns the stored int into its resource
        // name, so the message names the missing view instead of a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
