/*
 * Binds the views of a page built from LayoutResources2.layoutTwentyThree: two buttons, an
 * animated illustration, an app bar, a scrolling constraint area, a spacer and title and subtitle
 * texts. inflate creates the tree and hands it to bind. bind resolves each view by id in a fixed
 * order and builds the binding only when all nine lookups succeed. The root, cast to
 * CoordinatorLayout, serves as both rootView and contentLayout.
 */
package ui.binding2;

import androidx.viewbinding.ViewBindings;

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

import app.provisioning.LayoutResources2;
import app.provisioning.ViewIdResources;

import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.header.SimpleAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenLottieIllustrationView;

public final class IllustrationPageBinding {

    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final Button firstButton;

    @NonNull
    public final Button secondButton;

    @NonNull
    public final ZenbefenLottieIllustrationView illustrationView;

    @NonNull
    public final SimpleAppBarLayout appBar;

    @NonNull
    public final ConstraintLayout constraintLayout;

    @NonNull
    public final NestedScrollView scrollView;

    /**
     * Refers to the same view as rootView, since bind takes both from the root itself.
     */
    @NonNull
    public final CoordinatorLayout contentLayout;

    /**
     * Bound from viewId54 in this layout, not the viewId53 that other page bindings use for their
     * Space.
     */
    @NonNull
    public final Space space;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    private IllustrationPageBinding(@NonNull final CoordinatorLayout rootView,
                                   @NonNull final Button firstButton,
                                   @NonNull final Button secondButton,
                                   @NonNull final ZenbefenLottieIllustrationView illustrationView,
                                   @NonNull final SimpleAppBarLayout appBar,
                                   @NonNull final ConstraintLayout constraintLayout,
                                   @NonNull final NestedScrollView scrollView,
                                   @NonNull final CoordinatorLayout contentLayout,
                                   @NonNull final Space space,
                                   @NonNull final TextView titleText,
                                   @NonNull final TextView subtitleText) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.illustrationView = illustrationView;
        this.appBar = appBar;
        this.constraintLayout = constraintLayout;
        this.scrollView = scrollView;
        this.contentLayout = contentLayout;
        this.space = space;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IllustrationPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout parameters, and attachment is done separately with
        // addView. With attachToParent true, a null parent throws NullPointerException before bind
        // runs.
        View root = inflater.inflate(LayoutResources2.layoutTwentyThree, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IllustrationPageBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup assigns id before searching, and a miss breaks out of this block. The code
        // after the block therefore reports the id that failed, not a later one.
        missingId: {
            id = ViewIdResources.viewId13;
            Button firstButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = ViewIdResources.viewId16;
            Button secondButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = ViewIdResources.viewId25;
            // The cast is unchecked at compile time. If viewId25 names a view of another class in
            // the bound tree, this throws ClassCastException rather than the missing-view error.
            ZenbefenLottieIllustrationView illustrationView = (ZenbefenLottieIllustrationView) ViewBindings.findChildViewById(rootView, id);
            if (illustrationView == null) {
                break missingId;
            }

            id = ViewIdResources.viewId26;
            SimpleAppBarLayout appBar = (SimpleAppBarLayout) ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = ViewIdResources.viewId42;
            ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (constraintLayout == null) {
                break missingId;
            }

            id = ViewIdResources.viewId45;
            NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            // The root is cast, not searched for, because findChildViewById looks only below
            // rootView. A non-CoordinatorLayout root throws ClassCastException here.
            CoordinatorLayout contentLayout = (CoordinatorLayout) rootView;

            id = ViewIdResources.viewId54;
            Space space = (Space) ViewBindings.findChildViewById(rootView, id);
            if (space == null) {
                break missingId;
            }

            id = ViewIdResources.viewId74;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIdResources.viewId75;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            // Only reached when all nine lookups returned non-null views, so every @NonNull field
            // is actually filled.
            return new IllustrationPageBinding((CoordinatorLayout) rootView, firstButton, secondButton,
                    illustrationView, appBar, constraintLayout,
                    scrollView, contentLayout, space,
                    titleText, subtitleText);
        }
        // getResourceName gives the full resource name of the failing id. For example, a layout
        // without viewId16 reports that name even if later views are also absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
