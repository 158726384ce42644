/*
 * View binding for a constraint card layout. inflate builds the view, optionally adds it to the
 * parent, and calls bind. bind looks up six required children in the order button, title, divider,
 * label, subtitle, footer. The root ConstraintLayout is stored twice, as root and as container.
 * The first missing view ends binding with a NullPointerException naming its resource.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources3.ValueIds;
import app.resources3.ViewIds;

public final class ConstraintCardBinding {
    /**
     * Holds the Button found by ID button.
     */
    public final Button eventAction;
    /**
     * Same object as root, which getRoot returns.
     */
    public final ConstraintLayout container;
    /**
     * Holds the view found by ID divider.
     */
    public final View eventMark;
    /**
     * Holds the view found by ID label.
     */
    public final TextView eventSubtitle;
    public final TextView footer;
    private final ConstraintLayout root;
    public final TextView subtitle;
    /**
     * Holds the view found by ID title.
     */
    public final TextView eventDescription;

    private ConstraintCardBinding(ConstraintLayout root, Button button, TextView title, ConstraintLayout container, View divider, TextView label, TextView subtitle, TextView footer) {
        this.root = root;
        this.eventAction = button;
        this.eventDescription = title;
        this.container = container;
        this.eventMark = divider;
        this.eventSubtitle = label;
        this.subtitle = subtitle;
        this.footer = footer;
    }

    public static ConstraintCardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Inflating against root without attaching lets root supply layout params; addView then
        // attaches it when asked.
        View view = inflater.inflate(ValueIds.constraintCardLayout, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    public static ConstraintCardBinding bind(View rootView) {
        int i = ViewIds.button;
        Button button = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
        if (button != null) {
            i = ViewIds.title;
            TextView textView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
            if (textView != null) {
                // The root layout doubles as the container view
                ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
                i = ViewIds.divider;
                View findChildView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
                if (findChildView != null) {
                    i = ViewIds.label;
                    TextView textView2 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
                    if (textView2 != null) {
                        i = ViewIds.subtitle;
                        TextView textView3 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
                        if (textView3 != null) {
                            i = ViewIds.footer;
                            TextView textView4 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
                            if (textView4 != null) {
                                return new ConstraintCardBinding(constraintLayout, button, textView, constraintLayout, findChildView, textView2, textView3, textView4);
                            }
                        }
                    }
                }
            }
        }
        // Example: with button, title and divider present but label missing, i holds ViewIds.label
        // and the message names that resource.
        String resourceName = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public ConstraintLayout getRoot() {
        return this.root;
    }
}
