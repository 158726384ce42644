/*
 * Typed view holder for a ScrollView-rooted layout holding a button, an illustration, a constraint
 * layout, a spacer and two text views. bind requires all six to exist, and inflate creates
 * layoutTwentyEight and binds it.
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

public final class ScrollViewBinding {

    public final Button button;
    public final ZenbefenImageIllustrationView illustration;
    public final ConstraintLayout layout;
    private final ScrollView rootView;
    public final Space spacer;
    public final TextView titleView;
    public final TextView messageView;

    /**
     * titleView receives the view found under viewId74 and messageView the one under viewId75.
     */
    private ScrollViewBinding(ScrollView rootView, Button button, ZenbefenImageIllustrationView zenbefenImageIllustrationView,
                             ConstraintLayout constraintLayout, Space space, TextView textView, TextView textView2) {
        this.rootView = rootView;
        this.button = button;
        this.illustration = zenbefenImageIllustrationView;
        this.layout = constraintLayout;
        this.spacer = space;
        this.titleView = textView;
        this.messageView = textView2;
    }

    public static ScrollViewBinding bind(View view) {
        // Lookups run in a fixed order, each only after the previous one succeeded. id is updated
        // first, so the thrown message names the first absent view, for example viewId53 when only
        // the spacer is missing.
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
                                // The ScrollView cast comes after every child check, so a wrong
                                // root type surfaces as ClassCastException, not as a missing-view
                                // error.
                                return new ScrollViewBinding((ScrollView) view, button, zenbefenImageIllustrationView,
                                        constraintLayout, space, textView, textView2);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the last ID tried into a readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ScrollViewBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // The parent only lends layout params during inflation. z decides whether the new view is
        // then added to viewGroup, which must be non-null when z is true.
        View inflate = layoutInflater.inflate(LayoutResources2.layoutTwentyEight, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public ScrollView getRoot() {
        return rootView;
    }
}
