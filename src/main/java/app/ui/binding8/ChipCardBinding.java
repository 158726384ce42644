/*
 * View binding for a chip card layout. inflate builds the view, optionally adds it to the parent,
 * and calls bind. bind looks up eight required children by ID in the order title, divider,
 * subtitle, footer, guideline, separator, chip, badge. Binding stops at the first missing view
 * with a NullPointerException naming its resource, and the root must be a ConstraintLayout.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import cc.zenbefen.theme.material.ZenbefenMaterialChip;

import app.resources3.ValueIds;
import app.resources3.ViewIds;

public final class ChipCardBinding {
    public final ZenbefenMaterialChip chip;
    public final TextView badge;
    /**
     * Holds the view found by ID footer.
     */
    public final TextView caption;
    public final Guideline guideline;
    private final ConstraintLayout root;
    public final View separator;
    public final TextView subtitle;
    /**
     * Holds the view found by ID title.
     */
    public final TextView eventDescription;
    /**
     * Holds the view found by ID divider, typed only as View.
     */
    public final View eventMark;

    private ChipCardBinding(ConstraintLayout root, TextView title, View divider, TextView subtitle, TextView caption, Guideline guideline, View separator, ZenbefenMaterialChip chip, TextView badge) {
        this.root = root;
        this.eventDescription = title;
        this.eventMark = divider;
        this.subtitle = subtitle;
        this.caption = caption;
        this.guideline = guideline;
        this.separator = separator;
        this.chip = chip;
        this.badge = badge;
    }

    public static ChipCardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Attachment is done by hand after inflating, so a null root is allowed only with
        // attachToRoot false.
        View view = inflater.inflate(ValueIds.chipCardLayout, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    public static ChipCardBinding bind(View rootView) {
        // i is reassigned before every lookup so that the failure path can report which ID was
        // missing.
        int i = ViewIds.title;
        TextView textView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
        if (textView != null) {
            i = ViewIds.divider;
            View findChildView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
            if (findChildView != null) {
                i = ViewIds.subtitle;
                TextView textView2 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
                if (textView2 != null) {
                    i = ViewIds.footer;
                    TextView textView3 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
                    if (textView3 != null) {
                        i = ViewIds.guideline;
                        Guideline guideline = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
                        if (guideline != null) {
                            i = ViewIds.separator;
                            View findChildView2 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
                            if (findChildView2 != null) {
                                i = ViewIds.chip;
                                ZenbefenMaterialChip zenbefenMaterialChip = (ZenbefenMaterialChip) androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
                                if (zenbefenMaterialChip != null) {
                                    i = ViewIds.badge;
                                    TextView textView4 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
                                    if (textView4 != null) {
                                        // The root cast happens only after all eight lookups
                                        // succeed, so a root of another type throws
                                        // ClassCastException only when every child is present.
                                        return new ChipCardBinding((ConstraintLayout) rootView, textView, findChildView, textView2, textView3, guideline, findChildView2, zenbefenMaterialChip, textView4);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if title, divider and subtitle are found but footer is missing, i still holds
        // ViewIds.footer and the message ends with that resource's name.
        String resourceName = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public ConstraintLayout getRoot() {
        return this.root;
    }
}
