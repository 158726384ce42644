/*
 * Holds typed references to the views of one page layout: a coordinator root, an app bar, a
 * scrolling constraint content area, icon and image illustrations, buttons and text views. inflate
 * builds the tree from LayoutResources2.layoutTwentyFour and passes it to bind. bind looks up
 * fourteen views by id in a fixed order and casts the root itself as the fifteenth. It builds the
 * binding only when every lookup succeeds; otherwise it throws NullPointerException naming the
 * first absent id.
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
import cc.zenbefen.theme.material.ZenbefenIconIllustrationView;
import cc.zenbefen.theme.material.ZenbefenImageIllustrationView;
import cc.zenbefen.theme.material.ZenbefenMaterialButton;
import cc.zenbefen.theme.material.ZenbefenMaterialIconView;
import com.zenbefen.android.R;

public final class IconIllustrationPageBinding {

    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final Button firstButton;

    @NonNull
    public final ZenbefenMaterialButton primaryButton;

    @NonNull
    public final SimpleAppBarLayout appbar;

    @NonNull
    public final ZenbefenIconIllustrationView iconView;

    @NonNull
    public final ZenbefenImageIllustrationView imageView;

    @NonNull
    public final ConstraintLayout layoutContent;

    @NonNull
    public final NestedScrollView scrollView;

    /**
     * Same object as rootView: bind fills both from the one root cast, so getRoot() and
     * contentLayout refer to one CoordinatorLayout.
     */
    @NonNull
    public final CoordinatorLayout contentLayout;

    @NonNull
    public final ZenbefenMaterialIconView state;

    @NonNull
    public final TextView text;

    @NonNull
    public final Button actionSettings;

    @NonNull
    public final Space space;

    @NonNull
    public final ZenbefenIconIllustrationView secondIconView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    private IconIllustrationPageBinding(@NonNull final CoordinatorLayout rootView,
                           @NonNull final Button firstButton,
                           @NonNull final ZenbefenMaterialButton primaryButton,
                           @NonNull final SimpleAppBarLayout appbar,
                           @NonNull final ZenbefenIconIllustrationView iconView,
                           @NonNull final ZenbefenImageIllustrationView imageView,
                           @NonNull final ConstraintLayout layoutContent,
                           @NonNull final NestedScrollView scrollView,
                           @NonNull final CoordinatorLayout contentLayout,
                           @NonNull final ZenbefenMaterialIconView state,
                           @NonNull final TextView text,
                           @NonNull final Button actionSettings,
                           @NonNull final Space space,
                           @NonNull final ZenbefenIconIllustrationView secondIconView,
                           @NonNull final TextView titleText,
                           @NonNull final TextView subtitleText) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.primaryButton = primaryButton;
        this.appbar = appbar;
        this.iconView = iconView;
        this.imageView = imageView;
        this.layoutContent = layoutContent;
        this.scrollView = scrollView;
        this.contentLayout = contentLayout;
        this.state = state;
        this.text = text;
        this.actionSettings = actionSettings;
        this.space = space;
        this.secondIconView = secondIconView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with attachToParent false, so the parent only supplies layout parameters, then adds
     * the root by hand if asked. Passing true with a null parent throws NullPointerException at
     * addView.
     */
    @NonNull
    public static IconIllustrationPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutResources2.layoutTwentyFour, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IconIllustrationPageBinding bind(@NonNull View rootView) {
        // id lives outside the labeled block so the failure path after it still knows which lookup
        // broke out. Each step assigns id before searching, so id always names the view that was
        // not found.
        int id;
        missingId: {
            id = ViewIdResources.viewId13;
            // findChildViewById searches only the descendants of rootView, and the cast is not
            // checked by the compiler. A view of another class under this id throws
            // ClassCastException instead of reaching the missing-view message.
            Button firstButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = ViewIdResources.viewId21;
            ZenbefenMaterialButton primaryButton = (ZenbefenMaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (primaryButton == null) {
                break missingId;
            }

            id = ViewIdResources.viewId26;
            SimpleAppBarLayout appbar = (SimpleAppBarLayout) ViewBindings.findChildViewById(rootView, id);
            if (appbar == null) {
                break missingId;
            }

            id = ViewIdResources.viewId33;
            ZenbefenIconIllustrationView iconView = (ZenbefenIconIllustrationView) ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = ViewIdResources.viewId37;
            ZenbefenImageIllustrationView imageView = (ZenbefenImageIllustrationView) ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = ViewIdResources.viewId42;
            ConstraintLayout layoutContent = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutContent == null) {
                break missingId;
            }

            id = ViewIdResources.viewId45;
            NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            // The root is cast rather than looked up. A root that is not a CoordinatorLayout
            // throws ClassCastException here, even though the seven earlier lookups already
            // succeeded.
            CoordinatorLayout contentLayout = (CoordinatorLayout) rootView;

            // This lookup and the next two use ids from the theme library's R class rather than
            // ViewIdResources. The layout needs views carrying those exact ids for the lookups to
            // match.
            id = R.id.state;
            ZenbefenMaterialIconView state = (ZenbefenMaterialIconView) ViewBindings.findChildViewById(rootView, id);
            if (state == null) {
                break missingId;
            }

            id = R.id.text;
            TextView text = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            id = R.id.action_settings;
            Button actionSettings = (Button) ViewBindings.findChildViewById(rootView, id);
            if (actionSettings == null) {
                break missingId;
            }

            id = ViewIdResources.viewId53;
            Space space = (Space) ViewBindings.findChildViewById(rootView, id);
            if (space == null) {
                break missingId;
            }

            id = ViewIdResources.viewId55;
            ZenbefenIconIllustrationView secondIconView = (ZenbefenIconIllustrationView) ViewBindings.findChildViewById(rootView, id);
            if (secondIconView == null) {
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

            // The root is cast again for the private rootView field. Both constructor arguments
            // are the same instance as contentLayout.
            return new IconIllustrationPageBinding((CoordinatorLayout) rootView, firstButton,
                    primaryButton, appbar, iconView,
                    imageView, layoutContent, scrollView,
                    contentLayout, state, text, actionSettings, space, secondIconView,
                    titleText, subtitleText);
        }
        // Reached only through break. getResourceName turns the failing id into its full resource
        // name. If both viewId13 and viewId21 are absent, only viewId13 is reported, because
        // lookup stops at the first miss.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
