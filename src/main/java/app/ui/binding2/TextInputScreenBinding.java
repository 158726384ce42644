/*
 * Turns the text input screen layout into one object holding typed references to its views.
 * inflate builds the tree from LayoutIds.textInputScreen and passes it to bind. bind looks up the
 * collapsing app bar, illustration, text input layout, content layout and scroll view in that
 * order and returns an instance holding them. If any is missing it throws a NullPointerException
 * naming the first absent id. The root must be a CoordinatorLayout and is stored as both rootView
 * and coordinatorLayout.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;
import cc.zenbefen.theme.input.ZenbefenTextInputLayout;
import cc.zenbefen.theme.material.ZenbefenIconIllustrationView;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class TextInputScreenBinding {

    /**
     * Holds the same object as coordinatorLayout; returned by getRoot.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final CollapsingSimpleAppBarLayout appBar;

    @NonNull
    public final ZenbefenIconIllustrationView illustration;

    @NonNull
    public final ZenbefenTextInputLayout textInputLayout;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    /**
     * Called only from bind once all five lookups have succeeded, so each stored reference is
     * non-null.
     */
    private TextInputScreenBinding(
            @NonNull CoordinatorLayout rootView,
            @NonNull CollapsingSimpleAppBarLayout appBar,
            @NonNull ZenbefenIconIllustrationView illustration,
            @NonNull ZenbefenTextInputLayout textInputLayout,
            @NonNull ConstraintLayout contentLayout,
            @NonNull NestedScrollView scrollView,
            @NonNull CoordinatorLayout coordinatorLayout
    ) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.illustration = illustration;
        this.textInputLayout = textInputLayout;
        this.contentLayout = contentLayout;
        this.scrollView = scrollView;
        this.coordinatorLayout = coordinatorLayout;
    }

    @NonNull
    public static TextInputScreenBinding bind(@NonNull View rootView) {
        // id is updated before every lookup so that, on failure, it still names the view being
        // sought. For example, a layout with appBar and illustration but no textInputLayout leaves
        // id at ViewIds.textInputLayout, and contentLayout and scrollView are never looked up.
        int id = ViewIds.appBar;
        CollapsingSimpleAppBarLayout appBar =
                ViewBindings.findChildViewById(rootView, id);
        if (appBar != null) {
            id = ViewIds.illustration;
            ZenbefenIconIllustrationView illustration =
                    ViewBindings.findChildViewById(rootView, id);
            if (illustration != null) {
                id = ViewIds.textInputLayout;
                ZenbefenTextInputLayout textInputLayout =
                        ViewBindings.findChildViewById(rootView, id);
                if (textInputLayout != null) {
                    id = ViewIds.contentLayout;
                    ConstraintLayout contentLayout =
                            ViewBindings.findChildViewById(rootView, id);
                    if (contentLayout != null) {
                        id = ViewIds.scrollView;
                        NestedScrollView scrollView =
                                ViewBindings.findChildViewById(rootView, id);
                        if (scrollView != null) {
                            // Reached only after all five children were found; a root of another
                            // type throws ClassCastException here rather than the missing-view
                            // error.
                            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;
                            return new TextInputScreenBinding(
                                    coordinatorLayout,
                                    appBar,
                                    illustration,
                                    textInputLayout,
                                    contentLayout,
                                    scrollView,
                                    coordinatorLayout
                            );
                        }
                    }
                }
            }
        }
        // getResourceName turns the failed numeric id into its full resource name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static TextInputScreenBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflating with attach set to false makes the inflater return the new root rather than
        // the parent, which bind needs for its cast.
        View rootView = inflater.inflate(
                LayoutIds.textInputScreen,
                parent,
                false
        );
        // attachToParent true requires a non-null parent. The view is attached before bind
        // validates its children, so it remains attached if bind throws.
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
