/*
 * Holds typed references to the views of a contacts screen: an app bar, two buttons, an
 * illustration, a title, a contacts layout, a spacer, a content layout and a scroll view under a
 * coordinator root. inflate builds the tree from LayoutResources2.contacts and hands it to bind,
 * which can also take a tree inflated elsewhere. bind checks nine children one after another, each
 * nested inside the previous success, and constructs the holder only at the innermost level, so
 * every public field of a returned instance is non-null. The first lookup that fails ends the
 * chain and raises an exception naming that view's id.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import app.provisioning.LayoutResources2;
import app.provisioning.ViewIdResources;
import cc.zenbefen.theme.header.SimpleAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenContactsLayout;
import cc.zenbefen.theme.material.ZenbefenIconIllustrationView;

public final class ContactsBinding{

    @NonNull
    public final SimpleAppBarLayout appBar;

    @NonNull
    public final Button primaryButton;

    @NonNull
    public final Button secondaryButton;
    @NonNull
    public final ZenbefenIconIllustrationView illustration;
    @NonNull
    public final TextView title;


    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final ZenbefenContactsLayout contactsList;
    @NonNull
    public final Space spacer;
    @NonNull
    public final NestedScrollView scrollView;
    @NonNull
    public final CoordinatorLayout coordinator;
    /**
     * Same object as coordinator; bind passes the cast root for both.
     */
    @NonNull
    private final CoordinatorLayout root;

    private ContactsBinding(
            @NonNull CoordinatorLayout rootView,
            @NonNull SimpleAppBarLayout appBar,
            @NonNull Button primaryBtn, @NonNull Button secondaryBtn,
            @NonNull ZenbefenContactsLayout contactsList,
            @NonNull ZenbefenIconIllustrationView illustration,
            @NonNull Space spacer,
            @NonNull TextView title,
            @NonNull ConstraintLayout contentLayout,
            @NonNull NestedScrollView scrollView,
            @NonNull CoordinatorLayout coordinator) {
        this.root = rootView;
        this.coordinator = coordinator;
        this.primaryButton = primaryBtn;
        this.secondaryButton = secondaryBtn;
        this.appBar = appBar;
        this.contentLayout = contentLayout;
        this.contactsList = contactsList;
        this.spacer = spacer;
        this.title = title;
        this.scrollView = scrollView;
        this.illustration = illustration;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return root;
    }

    @NonNull
    public static ContactsBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is given only for layout params; attaching happens in the next step, and a
        // true attachToParent with a null parent fails at addView.
        View inflate = layoutInflater.inflate(LayoutResources2.contacts, parent, false);
        if(attachToParent){
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static ContactsBinding bind(@NonNull View view) {
        // Holds the id of the lookup in progress; for example, if primaryButton is found but
        // secondaryButton is not, id is left at ViewIdResources.secondaryButton and the exception
        // names that view.
        int id;
        id = ViewIdResources.primaryButton;
        Button primaryButton = (Button) ViewBindings.findChildViewById(view, id);
        if (primaryButton != null) {
            id = ViewIdResources.secondaryButton;
            Button secondaryButton = (Button) ViewBindings.findChildViewById(view, id);
            if (secondaryButton != null) {
                id = ViewIdResources.appBar;
                SimpleAppBarLayout appBar = (SimpleAppBarLayout) ViewBindings.findChildViewById(view, id);
                if (appBar != null) {
                    id = ViewIdResources.contactsLayout;
                    ZenbefenContactsLayout contactsLayout = (ZenbefenContactsLayout) ViewBindings.findChildViewById(view, id);
                    if (contactsLayout != null) {
                        id = ViewIdResources.contentLayout;
                        ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                        if (contentLayout != null) {
                            id = ViewIdResources.scrollView;
                            NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(view, id);
                            if (scrollView != null) {
                                // The root must be a CoordinatorLayout; the cast comes after the
                                // scroll view lookup, so any earlier missing view is reported
                                // first.
                                CoordinatorLayout coordinator = (CoordinatorLayout) view;
                                id = ViewIdResources.illustration;
                                ZenbefenIconIllustrationView illustration = (ZenbefenIconIllustrationView) ViewBindings.findChildViewById(view, id);
                                if (illustration != null) {
                                    id = ViewIdResources.spacer;
                                    Space space = (Space) ViewBindings.findChildViewById(view, id);
                                    if (space != null) {
                                        id = ViewIdResources.title;
                                        TextView title = (TextView) ViewBindings.findChildViewById(view, id);
                                        if (title != null) {
                                            // Argument order follows the constructor, not the
                                            // lookup order: the contacts layout comes before the
                                            // illustration, and the root is passed twice, once as
                                            // root and once as coordinator.
                                            return new ContactsBinding(coordinator, appBar, primaryButton, secondaryButton, contactsLayout, illustration, space, title, contentLayout, scrollView, coordinator);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the stored id into its
        // resource name for the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
