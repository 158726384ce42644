/*
 * Binds the views of a progress-style page built from LayoutResources2.layoutTwentyFive. The page
 * has a circular progress indicator, a constraint Group, two icon views, an illustration, an
 * action button, an app bar and title texts inside a scrolling constraint area. inflate creates
 * the tree and calls bind. bind resolves twelve views by id in order and casts the root as the
 * thirteenth, failing on the first missing id. Each reference is final and set once by the private
 * constructor.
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
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import app.provisioning.LayoutResources2;
import app.provisioning.ViewIdResources;

import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.header.SimpleAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenIconIllustrationView;
import cc.zenbefen.theme.material.ZenbefenMaterialIconView;

import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ProgressPageBinding {

    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final SimpleAppBarLayout appBar;

    /**
     * A ConstraintLayout helper that is found by id like any child view. It lists other views by
     * id and is not a parent of them.
     */
    @NonNull
    public final Group contentGroup;

    @NonNull
    public final ZenbefenMaterialIconView firstIconView;

    @NonNull
    public final ZenbefenMaterialIconView secondIconView;

    @NonNull
    public final ConstraintLayout constraintLayout;

    @NonNull
    public final NestedScrollView scrollView;

    /**
     * Same instance as rootView; bind takes both from the root cast.
     */
    @NonNull
    public final CoordinatorLayout contentLayout;

    @NonNull
    public final CircularProgressIndicator progressIndicator;

    @NonNull
    public final ZenbefenIconIllustrationView illustrationView;

    @NonNull
    public final Space space;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    private ProgressPageBinding(@NonNull final CoordinatorLayout rootView,
                                  @NonNull final Button actionButton,
                                  @NonNull final SimpleAppBarLayout appBar,
                                  @NonNull final Group contentGroup,
                                  @NonNull final ZenbefenMaterialIconView firstIconView,
                                  @NonNull final ZenbefenMaterialIconView secondIconView,
                                  @NonNull final ConstraintLayout constraintLayout,
                                  @NonNull final NestedScrollView scrollView,
                                  @NonNull final CoordinatorLayout contentLayout,
                                  @NonNull final CircularProgressIndicator progressIndicator,
                                  @NonNull final ZenbefenIconIllustrationView illustrationView,
                                  @NonNull final Space space,
                                  @NonNull final TextView titleText,
                                  @NonNull final TextView subtitleText) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.appBar = appBar;
        this.contentGroup = contentGroup;
        this.firstIconView = firstIconView;
        this.secondIconView = secondIconView;
        this.constraintLayout = constraintLayout;
        this.scrollView = scrollView;
        this.contentLayout = contentLayout;
        this.progressIndicator = progressIndicator;
        this.illustrationView = illustrationView;
        this.space = space;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProgressPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout parameters only. Attachment happens through addView when
        // attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(LayoutResources2.layoutTwentyFive, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProgressPageBinding bind(@NonNull View rootView) {
        int id;
        // A miss at any step breaks out of this block with id still holding the failed lookup's
        // id. The first absent view in this order is the one named in the exception.
        missingId: {
            id = ViewIdResources.viewId7;
            Button actionButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = ViewIdResources.viewId26;
            SimpleAppBarLayout appBar = (SimpleAppBarLayout) ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = ViewIdResources.viewId32;
            // The Group cast, like every cast here, is checked only at runtime. A plain view under
            // viewId32 would throw ClassCastException.
            Group contentGroup = (Group) ViewBindings.findChildViewById(rootView, id);
            if (contentGroup == null) {
                break missingId;
            }

            id = ViewIdResources.viewId35;
            ZenbefenMaterialIconView firstIconView = (ZenbefenMaterialIconView) ViewBindings.findChildViewById(rootView, id);
            if (firstIconView == null) {
                break missingId;
            }

            id = ViewIdResources.viewId36;
            ZenbefenMaterialIconView secondIconView = (ZenbefenMaterialIconView) ViewBindings.findChildViewById(rootView, id);
            if (secondIconView == null) {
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

            // Cast rather than looked up, because findChildViewById searches only below rootView.
            // A root of another class throws ClassCastException after the seven earlier lookups.
            CoordinatorLayout contentLayout = (CoordinatorLayout) rootView;

            id = ViewIdResources.viewId50;
            // The indicator comes from the Material Components library. The layout must declare
            // this exact class, or a subclass, under viewId50.
            CircularProgressIndicator progressIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
            if (progressIndicator == null) {
                break missingId;
            }

            id = ViewIdResources.viewId53;
            // viewId53 is a Space in another layout and a ZenbefenIconIllustrationView here. Each
            // cast depends on the layout being bound, so reusing an id with a different type in
            // this layout breaks only at runtime.
            ZenbefenIconIllustrationView illustrationView = (ZenbefenIconIllustrationView) ViewBindings.findChildViewById(rootView, id);
            if (illustrationView == null) {
                break missingId;
            }

            id = ViewIdResources.viewId54;
            // Here the Space is bound from viewId54, while viewId53 is taken by the illustration
            // above.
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

            // Reached only when all twelve lookups found their views, so none of the @NonNull
            // fields is null.
            return new ProgressPageBinding((CoordinatorLayout) rootView, actionButton, appBar,
                    contentGroup, firstIconView, secondIconView,
                    constraintLayout, scrollView, contentLayout,
                    progressIndicator, illustrationView, space,
                    titleText, subtitleText);
        }
        // Reached only through break. getResourceName turns the failing id into its full resource
        // name; an id with no resource name would make that call itself throw.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
