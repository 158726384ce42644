/*
 * Turns the dual password layout into one object holding typed references to its views. inflate
 * builds the view tree from LayoutIds.dualPassword and passes it to bind. bind looks up six
 * required child views by id and returns an instance holding them. If any of them is missing, bind
 * throws a NullPointerException naming the first absent id, so renaming or dropping one of these
 * ids in the layout fails as soon as it is bound. The root must itself be a CoordinatorLayout, and
 * it is stored both as rootView and as coordinatorLayout.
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
import cc.zenbefen.theme.input.ZenbefenPasswordInputLayout;
import cc.zenbefen.theme.material.ZenbefenIconIllustrationView;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class DualPasswordBinding {

    /**
     * Holds the same object as coordinatorLayout; callers reach it through getRoot.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final CollapsingSimpleAppBarLayout appBar;

    @NonNull
    public final ZenbefenIconIllustrationView illustration;

    @NonNull
    public final ZenbefenPasswordInputLayout passwordInput;

    @NonNull
    public final ZenbefenPasswordInputLayout confirmPasswordInput;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    /**
     * Only bind calls this, and only after every lookup has succeeded, so each argument is
     * non-null and rootView and coordinatorLayout receive the same reference.
     */
    private DualPasswordBinding(
            @NonNull CoordinatorLayout rootView,
            @NonNull CollapsingSimpleAppBarLayout appBar,
            @NonNull ZenbefenIconIllustrationView illustration,
            @NonNull ZenbefenPasswordInputLayout passwordInput,
            @NonNull ZenbefenPasswordInputLayout confirmPasswordInput,
            @NonNull ConstraintLayout contentLayout,
            @NonNull NestedScrollView scrollView,
            @NonNull CoordinatorLayout coordinatorLayout
    ) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.illustration = illustration;
        this.passwordInput = passwordInput;
        this.confirmPasswordInput = confirmPasswordInput;
        this.contentLayout = contentLayout;
        this.scrollView = scrollView;
        this.coordinatorLayout = coordinatorLayout;
    }

    @NonNull
    public static DualPasswordBinding bind(@NonNull View rootView) {
        // id is overwritten before each lookup, so when a lookup fails it still holds that view's
        // id for the error message. The lookups run in a fixed order and stop at the first miss.
        // For example, if appBar and illustration are found but passwordInput is not, id ends as
        // ViewIds.passwordInput and only that view is reported.
        int id = ViewIds.appBar;
        CollapsingSimpleAppBarLayout appBar =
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
                    id = ViewIds.confirmPasswordInput;
                    ZenbefenPasswordInputLayout confirmPasswordInput =
                            ViewBindings.findChildViewById(rootView, id);
                    if (confirmPasswordInput != null) {
                        id = ViewIds.contentLayout;
                        ConstraintLayout contentLayout =
                                ViewBindings.findChildViewById(rootView, id);
                        if (contentLayout != null) {
                            id = ViewIds.scrollView;
                            NestedScrollView scrollView =
                                    ViewBindings.findChildViewById(rootView, id);
                            if (scrollView != null) {
                                // The root is the coordinator itself, so it needs no lookup. A
                                // root of any other type throws ClassCastException here, after all
                                // six children were found.
                                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;
                                return new DualPasswordBinding(
                                        coordinatorLayout,
                                        appBar,
                                        illustration,
                                        passwordInput,
                                        confirmPasswordInput,
                                        contentLayout,
                                        scrollView,
                                        coordinatorLayout
                                );
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a failed lookup; getResourceName turns the numeric id into its full
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static DualPasswordBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Giving the inflater the parent with attach set to false applies the parent's layout
        // parameters while the return value stays the inflated root rather than the parent.
        View rootView = inflater.inflate(
                LayoutIds.dualPassword,
                parent,
                false
        );
        // attachToParent true needs a non-null parent. The view is attached before bind runs, so
        // it stays attached even if bind then throws.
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
