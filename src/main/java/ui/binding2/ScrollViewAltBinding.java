/*
 * Typed view holder for a ScrollView-rooted layout with a button, an illustration, a constraint
 * layout, a spacer and two text views. bind looks up six required children in order and throws on
 * the first one missing. inflate builds layoutThirtyOne and binds the result.
 */
package ui.binding2;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.theme.material.ZenbefenImageIllustrationView;

import app.provisioning.LayoutResources2;
import app.provisioning.ViewIdResources;

public final class ScrollViewAltBinding {

    public final Button button;
    public final ZenbefenImageIllustrationView illustration;
    public final ConstraintLayout layout;
    private final ScrollView rootView;
    public final Space spacer;
    public final TextView titleView;
    public final TextView messageView;

    /**
     * The text views arrive in lookup order: the one under viewId74 becomes titleView and the one
     * under viewId75 becomes messageView.
     */
    private ScrollViewAltBinding(ScrollView rootView, Button button, ZenbefenImageIllustrationView zenbefenImageIllustrationView,
                                ConstraintLayout constraintLayout, Space space, TextView textView, TextView textView2) {
        this.rootView = rootView;
        this.button = button;
        this.illustration = zenbefenImageIllustrationView;
        this.layout = constraintLayout;
        this.spacer = space;
        this.titleView = textView;
        this.messageView = textView2;
    }

    public static ScrollViewAltBinding bind(View view) {
        // id tracks the lookup in progress, so a null result is reported for exactly that view.
        // For example, with the button and illustration present but no constraint layout, the
        // message uses viewId42.
        int id = ViewIdResources.viewId2;
        Button button = (Button) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
        if (button != null) {
            id = ViewIdResources.viewId33;
            ZenbefenImageIllustrationView zenbefenImageIllustrationView = (ZenbefenImageIllustrationView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (zenbefenImageIllustrationView != null) {
                id = ViewIdResources.viewId42;
                ConstraintLayout constraintLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                if (constraintLayout != null) {
                    id = ViewIdResources.viewId53;
                    Space space = (Space) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                    if (space != null) {
                        id = ViewIdResources.viewId74;
                        TextView textView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                        if (textView != null) {
                            id = ViewIdResources.viewId75;
                            TextView textView2 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                            if (textView2 != null) {
                                // The root is cast only after all six children were found, so a
                                // root that is not a ScrollView throws ClassCastException rather
                                // than the missing-view exception.
                                return new ScrollViewAltBinding((ScrollView) view, button, zenbefenImageIllustrationView,
                                        constraintLayout, space, textView, textView2);
                            }
                        }
                    }
                }
            }
        }
        // The resource name is read from the view's own Resources for the last ID tried.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ScrollViewAltBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Inflation never attaches directly; when z is true the view is added to viewGroup
        // afterwards, so viewGroup must then be non-null. Otherwise the caller attaches the root
        // itself.
        View inflate = layoutInflater.inflate(LayoutResources2.layoutThirtyOne, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public ScrollView getRoot() {
        return rootView;
    }
}
