/*
 * Holds typed references to the views of a contacts screen that adds two images, their two labels
 * and a footer label to an app bar, two buttons, an illustration, a contacts layout, a spacer, a
 * content layout and a scroll view, all under a coordinator root. inflate builds the tree from
 * LayoutResources2.contactsImage and passes it to bind, which also accepts a tree inflated
 * elsewhere. bind runs thirteen id lookups in a nested chain and builds the holder only if all of
 * them succeed; the first null stops the chain and raises an exception naming that id. Several
 * fields take their views from ids whose names differ from the field names, so the mapping in bind
 * is the reference.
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
import cc.zenbefen.theme.material.ZenbefenImageView;

public final class ContactsImageBinding{
    @NonNull
    public final SimpleAppBarLayout appBar;
    @NonNull
    public final Button primaryButton;
    @NonNull
    public final Button secondaryButton;
    @NonNull
    public final ZenbefenIconIllustrationView illustration;
    @NonNull
    public final TextView firstLabel;
    @NonNull
    public final TextView secondLabel;
    @NonNull
    public final TextView footerLabel;
    @NonNull
    public final ZenbefenImageView firstImage;
    @NonNull
    public final ZenbefenImageView secondImage;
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
     * Same object as coordinator.
     */
    @NonNull
    private final CoordinatorLayout root;

    /**
     * Parameter names do not match the fields they fill: borderlessButton is stored as
     * primaryButton and the parameter primaryButton as secondaryButton.
     */
    private ContactsImageBinding(
            @NonNull CoordinatorLayout rootLayout,
            @NonNull Button borderlessButton,
            @NonNull Button primaryButton,
            @NonNull SimpleAppBarLayout appBar,
            @NonNull ZenbefenContactsLayout zenbefenContactsLayout,
            @NonNull ConstraintLayout contentLayout,
            @NonNull NestedScrollView scrollView,
            @NonNull CoordinatorLayout coordinator,
            @NonNull ZenbefenIconIllustrationView illustration,
            @NonNull Space space,
            @NonNull ZenbefenImageView firstImage,
            @NonNull TextView firstLabel,
            @NonNull ZenbefenImageView secondImage,
            @NonNull TextView secondLabel,
            @NonNull TextView footerLabel) {
        this.root = rootLayout;
        this.coordinator = coordinator;
        this.primaryButton = borderlessButton;
        this.secondaryButton = primaryButton;
        this.appBar = appBar;
        this.contactsList = zenbefenContactsLayout;
        this.contentLayout = contentLayout;
        this.spacer = space;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.footerLabel = footerLabel;
        this.scrollView = scrollView;
        this.illustration = illustration;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return root;
    }

    @NonNull
    public static ContactsImageBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; when attachToParent is true, parent must be
        // non-null because addView is called on it.
        View inflate = layoutInflater.inflate(LayoutResources2.contactsImage, parent, false);
        if(attachToParent){
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static ContactsImageBinding bind(@NonNull View view) {
        // Set before each lookup, so when one fails it still holds the missing view's id; if the
        // first image is missing, for example, the message names ViewIdResources.firstImage.
        int id;
        // The view with id button becomes the primaryButton field, and the view with id
        // primaryButton, looked up next, becomes secondaryButton.
        id = ViewIdResources.button;
        Button firstButton = (Button) ViewBindings.findChildViewById(view, id);
        if (firstButton != null) {
            id = ViewIdResources.primaryButton;
            Button secondButton = (Button) ViewBindings.findChildViewById(view, id);
            if (secondButton != null) {
                id = ViewIdResources.appBar;
                SimpleAppBarLayout appBar = (SimpleAppBarLayout) ViewBindings.findChildViewById(view, id);
                if (appBar != null) {
                    id = ViewIdResources.contactsLayout;
                    ZenbefenContactsLayout zenbefenContacts = (ZenbefenContactsLayout) ViewBindings.findChildViewById(view, id);
                    if (zenbefenContacts != null) {
                        id = ViewIdResources.contentLayout;
                        ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                        if (contentLayout != null) {
                            id = ViewIdResources.scrollView;
                            NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(view, id);
                            if (scrollView != null) {
                                // The cast is placed after the scroll view lookup; a root that is
                                // not a CoordinatorLayout throws ClassCastException here, while
                                // earlier missing views are still reported as missing.
                                CoordinatorLayout coordinator = (CoordinatorLayout) view;
                                id = ViewIdResources.illustration;
                                ZenbefenIconIllustrationView illustrationView = (ZenbefenIconIllustrationView) ViewBindings.findChildViewById(view, id);
                                if (illustrationView != null) {
                                    id = ViewIdResources.spacer;
                                    Space space = (Space) ViewBindings.findChildViewById(view, id);
                                    if (space != null) {
                                        id = ViewIdResources.firstImage;
                                        ZenbefenImageView firstImage = (ZenbefenImageView) ViewBindings.findChildViewById(view, id);
                                        if (firstImage != null) {
                                            id = ViewIdResources.firstLabel;
                                            TextView firstLabel = (TextView) ViewBindings.findChildViewById(view, id);
                                            if (firstLabel != null) {
                                                id = ViewIdResources.secondImage;
                                                ZenbefenImageView secondImage = (ZenbefenImageView) ViewBindings.findChildViewById(view, id);
                                                if (secondImage != null) {
                                                    id = ViewIdResources.secondLabel;
                                                    TextView secondLabel = (TextView) ViewBindings.findChildViewById(view, id);
                                                    if (secondLabel != null) {
                                                        id = ViewIdResources.title;
                                                        // The title id is used for footerLabel; this is the
                                                        // last lookup, so reaching the return means all
                                                        // thirteen views were found.
                                                        TextView footer = (TextView) ViewBindings.findChildViewById(view, id);
                                                        if (footer != null) {
                                                            // Argument order follows the constructor: the
                                                            // first-found button goes in as borderlessButton,
                                                            // and the root view is passed both as root and as
                                                            // coordinator.
                                                            return new ContactsImageBinding(coordinator, firstButton, secondButton, appBar, zenbefenContacts, contentLayout, scrollView, coordinator, illustrationView, space, firstImage, firstLabel, secondImage, secondLabel, footer);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a null lookup; getResourceName converts the stored id into its
        // resource name.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
