/*
 * Typed view holder for a screen rooted in a CoordinatorLayout, with an app bar, scrolling
 * content, an illustration, an image, text, a spacer, a title and a button. bind looks up nine
 * required children in a fixed order, each only after the previous one was found, and throws at
 * the first one absent. inflate creates the layout and hands the new view to bind. The root is
 * exposed both through getRoot() and through the coordinator field.
 */
package ui.binding2;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import cc.zenbefen.theme.header.SimpleAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenImageIllustrationView;
import cc.zenbefen.theme.material.ZenbefenImageView;
import cc.zenbefen.theme.material.ZenbefenMaterialTextView;

import app.provisioning.LayoutResources2;
import app.provisioning.ViewIdResources;

public final class CoordinatorScreenBinding {

    /**
     * Public finals set once by the private constructor, so callers obtain them only through bind,
     * where each was checked for null.
     */
    public final Button button;
    public final SimpleAppBarLayout appBar;
    public final ZenbefenImageIllustrationView illustration;
    public final ZenbefenImageView imageView;
    public final ZenbefenMaterialTextView materialText;
    public final ConstraintLayout contentLayout;
    public final NestedScrollView scrollContent;
    private final CoordinatorLayout rootView;
    public final CoordinatorLayout coordinator;
    public final Space spacer;
    public final TextView titleView;

    /**
     * bind passes the same root as both the first and the ninth argument.
     */
    private CoordinatorScreenBinding(CoordinatorLayout coordinatorLayout, Button button,
                                    SimpleAppBarLayout simpleAppBarLayout, ZenbefenImageIllustrationView zenbefenImageIllustrationView,
                                    ZenbefenImageView zenbefenImageView, ZenbefenMaterialTextView zenbefenMaterialTextView,
                                    ConstraintLayout constraintLayout, NestedScrollView nestedScrollView,
                                    CoordinatorLayout coordinatorLayout2, Space space, TextView textView) {
        this.rootView = coordinatorLayout;
        this.button = button;
        this.appBar = simpleAppBarLayout;
        this.illustration = zenbefenImageIllustrationView;
        this.imageView = zenbefenImageView;
        this.materialText = zenbefenMaterialTextView;
        this.contentLayout = constraintLayout;
        this.scrollContent = nestedScrollView;
        this.coordinator = coordinatorLayout2;
        this.spacer = space;
        this.titleView = textView;
    }

    public static CoordinatorScreenBinding bind(View view) {
        // id is reassigned before each lookup, so when one returns null the final exception names
        // that view. For example, a missing illustration leaves id at viewId37.
        int id = ViewIdResources.viewId13;
        Button button = (Button) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
        if (button != null) {
            id = ViewIdResources.viewId26;
            SimpleAppBarLayout simpleAppBarLayout = (SimpleAppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (simpleAppBarLayout != null) {
                id = ViewIdResources.viewId37;
                ZenbefenImageIllustrationView zenbefenImageIllustrationView = (ZenbefenImageIllustrationView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                if (zenbefenImageIllustrationView != null) {
                    id = ViewIdResources.viewId38;
                    ZenbefenImageView zenbefenImageView = (ZenbefenImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                    if (zenbefenImageView != null) {
                        id = ViewIdResources.viewId40;
                        ZenbefenMaterialTextView zenbefenMaterialTextView = (ZenbefenMaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                        if (zenbefenMaterialTextView != null) {
                            id = ViewIdResources.viewId42;
                            ConstraintLayout constraintLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                            if (constraintLayout != null) {
                                id = ViewIdResources.viewId45;
                                NestedScrollView nestedScrollView = (NestedScrollView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                if (nestedScrollView != null) {
                                    // The root cast sits between the scroll view and spacer
                                    // lookups, so a root of another type throws ClassCastException
                                    // here instead of the missing-view exception.
                                    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;
                                    id = ViewIdResources.viewId53;
                                    Space space = (Space) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                    if (space != null) {
                                        id = ViewIdResources.viewId75;
                                        TextView textView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                        if (textView != null) {
                                            // Reached only when all nine lookups succeeded.
                                            return new CoordinatorScreenBinding(coordinatorLayout, button, simpleAppBarLayout,
                                                    zenbefenImageIllustrationView, zenbefenImageView, zenbefenMaterialTextView,
                                                    constraintLayout, nestedScrollView, coordinatorLayout, space, textView);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The message ends with the resource name that getResourceName returns for the last ID
        // tried.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * The parent only supplies layout params during inflation; when z is true the view is then
     * added to viewGroup, which must be non-null. The binding is built from the new view either
     * way.
     */
    public static CoordinatorScreenBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(LayoutResources2.layoutTwentyNine, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * The same object as the coordinator field.
     */
    public CoordinatorLayout getRoot() {
        return rootView;
    }
}
