/*
 * View binding for an info card rooted in a ConstraintLayout. bind looks up title, divider,
 * subtitle and footer in that order, keeps them in public fields, and throws a
 * NullPointerException naming the first missing ID.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources3.ValueIds;
import app.resources3.ViewIds;

public final class InfoCardBinding {
    /**
     * Holds the view found by ID divider.
     */
    public final View eventMark;
    public final TextView footer;
    private final ConstraintLayout root;
    public final TextView subtitle;
    /**
     * Holds the view found by ID title.
     */
    public final TextView eventDescription;

    private InfoCardBinding(ConstraintLayout root, TextView title, View divider, TextView subtitle, TextView footer) {
        this.root = root;
        this.eventDescription = title;
        this.eventMark = divider;
        this.subtitle = subtitle;
        this.footer = footer;
    }

    public static InfoCardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Attachment is left to addView below, so a null root works only with attachToRoot false.
        View view = inflater.inflate(ValueIds.infoCardLayout, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    public static InfoCardBinding bind(View rootView) {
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
                        // The root cast is reached only after all four lookups succeed; another
                        // root type throws ClassCastException.
                        return new InfoCardBinding((ConstraintLayout) rootView, textView, findChildView, textView2, textView3);
                    }
                }
            }
        }
        // Example: if title and divider exist but subtitle is missing, i holds ViewIds.subtitle
        // and the message names that resource.
        String resourceName = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public ConstraintLayout getRoot() {
        return this.root;
    }
}
