/*
 * Turns the password entry layout into one object holding typed references to its views. These are
 * a button, a non-collapsing app bar, an illustration, a single password input, a content layout,
 * a scroll view, two text views and a space. inflate builds the tree from LayoutIds.passwordEntry
 * and passes it to bind. bind checks the nine child views one after another and returns an
 * instance only if each is present and the root is a CoordinatorLayout. A missing view raises a
 * NullPointerException naming the first absent id. The root is exposed both through getRoot and as
 * the public coordinatorLayout field.
 */
package app.ui.binding2;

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

import cc.zenbefen.theme.header.SimpleAppBarLayout;
import cc.zenbefen.theme.input.ZenbefenPasswordInputLayout;
import cc.zenbefen.theme.material.ZenbefenIconIllustrationView;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class PasswordEntryBinding {

    /**
     * Same object as coordinatorLayout; kept private and returned by getRoot.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final SimpleAppBarLayout appBar;

    @NonNull
    public final ZenbefenIconIllustrationView illustration;

    @NonNull
    public final ZenbefenPasswordInputLayout passwordInput;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final Space spacer;

    @NonNull
    public final TextView subtitleText;

    /**
     * The parameter order differs from the lookup order in bind only in where the root appears;
     * bind passes the root in both the first and the eighth position.
     */
    private PasswordEntryBinding(
            @NonNull CoordinatorLayout rootView,
            @NonNull Button actionButton,
            @NonNull SimpleAppBarLayout appBar,
            @NonNull ZenbefenIconIllustrationView illustration,
            @NonNull ZenbefenPasswordInputLayout passwordInput,
            @NonNull ConstraintLayout contentLayout,
            @NonNull NestedScrollView scrollView,
            @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull TextView titleText,
            @NonNull Space spacer,
            @NonNull TextView subtitleText
    ) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.appBar = appBar;
        this.illustration = illustration;
        this.passwordInput = passwordInput;
        this.contentLayout = contentLayout;
        this.scrollView = scrollView;
        this.coordinatorLayout = coordinatorLayout;
        this.titleText = titleText;
        this.spacer = spacer;
        this.subtitleText = subtitleText;
    }

    @NonNull
    public static PasswordEntryBinding bind(@NonNull View rootView) {
        // The lookups run in this order: actionButton, appBar, illustration, passwordInput,
        // contentLayout, scrollView, titleText, spacer, subtitleText. id is reassigned before each
        // one, so the error names the first missing view only. For example, with actionButton
        // through titleText present but spacer absent, id stays ViewIds.spacer and subtitleText is
        // never looked up.
        int id = ViewIds.actionButton;
        Button actionButton =
                ViewBindings.findChildViewById(rootView, id);
        if (actionButton != null) {
            id = ViewIds.appBar;
            // Typed as the non-collapsing app bar, so a layout that places a different app bar
            // class under this id would not match the declared type.
            SimpleAppBarLayout appBar =
                    ViewBindings.findChildViewById(rootView, id);
            if (appBar != null) {
                id = ViewIds.illustration;
                ZenbefenIconIllustrationView illustration =
                        ViewBindings.findChildViewById(rootView, id);
                if (illustration != null) {
                    id = ViewIds.passwordInput;
                    ZenbefenPasswordInputLayout passwordInput =
                            ViewBindings.findChildViewById(rootView, id);
                    if (passwordInput != null) {
                        id = ViewIds.contentLayout;
                        ConstraintLayout contentLayout =
                                ViewBindings.findChildViewById(rootView, id);
                        if (contentLayout != null) {
                            id = ViewIds.scrollView;
                            NestedScrollView scrollView =
                                    ViewBindings.findChildViewById(rootView, id);
                            if (scrollView != null) {
                                // The cast sits between the scrollView and titleText lookups. A
                                // root that is not a CoordinatorLayout throws ClassCastException
                                // here, before the last three views are checked.
                                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;
                                id = ViewIds.titleText;
                                TextView titleText =
                                        ViewBindings.findChildViewById(rootView, id);
                                if (titleText != null) {
                                    id = ViewIds.spacer;
                                    // Must be present even though it is only a Space; removing it
                                    // from the layout makes bind throw.
                                    Space spacer =
                                            ViewBindings.findChildViewById(rootView, id);
                                    if (spacer != null) {
                                        id = ViewIds.subtitleText;
                                        TextView subtitleText =
                                                ViewBindings.findChildViewById(rootView, id);
                                        if (subtitleText != null) {
                                            return new PasswordEntryBinding(
                                                    coordinatorLayout,
                                                    actionButton,
                                                    appBar,
                                                    illustration,
                                                    passwordInput,
                                                    contentLayout,
                                                    scrollView,
                                                    coordinatorLayout,
                                                    titleText,
                                                    spacer,
                                                    subtitleText
                                            );
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the nine lookups returned null; getResourceName supplies that
        // id's full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static PasswordEntryBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflating with attach set to false returns the inflated root itself, which bind needs in
        // order to cast it to the coordinator.
        View rootView = inflater.inflate(
                LayoutIds.passwordEntry,
                parent,
                false
        );
        // A true flag needs a non-null parent. The view is attached before bind runs, so a bind
        // failure still leaves it in the parent.
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }
}
