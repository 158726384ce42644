/*
 * View binding for an event detail card rooted in an EventCardLayout. inflate builds the layout,
 * optionally adds it to the parent, and calls bind. bind looks up seven required children in the
 * order eventDetailButton, eventDetailTitle, eventDetailSubtitle, eventDetailIcon,
 * eventDetailDivider, eventDetailLabel, eventDetailFooter. The first missing child ends binding
 * with a NullPointerException naming its resource.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.zenbefen.logevents.core.widget.EventCardLayout;

import app.resources3.ValueIds;
import app.resources3.ViewIds;

public final class EventDetailBinding {
    /**
     * Holds the Button found by ID eventDetailButton.
     */
    public final Button alertAction;
    public final View divider;
    /**
     * Holds the ImageView found by ID eventDetailIcon.
     */
    public final ImageView alertImage;
    /**
     * Holds the view found by ID eventDetailLabel.
     */
    public final TextView alertDescription;
    public final TextView footer;
    private final EventCardLayout root;
    /**
     * Holds the view found by ID eventDetailSubtitle.
     */
    public final TextView alertSubtitle;
    public final TextView title;

    private EventDetailBinding(EventCardLayout root, Button button, TextView title, TextView subtitle, ImageView icon, View divider, TextView label, TextView footer) {
        this.root = root;
        this.alertAction = button;
        this.title = title;
        this.alertSubtitle = subtitle;
        this.alertImage = icon;
        this.divider = divider;
        this.alertDescription = label;
        this.footer = footer;
    }

    public static EventDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // root only supplies layout params here and addView below does the attaching, so root may
        // be null only when attachToRoot is false.
        View view = inflater.inflate(ValueIds.eventDetailLayout, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    public static EventDetailBinding bind(View rootView) {
        // Reassigning i before each lookup lets the shared failure path name whichever lookup
        // failed.
        int i = ViewIds.eventDetailButton;
        Button button = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
        if (button != null) {
            i = ViewIds.eventDetailTitle;
            TextView textView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
            if (textView != null) {
                i = ViewIds.eventDetailSubtitle;
                TextView textView2 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
                if (textView2 != null) {
                    i = ViewIds.eventDetailIcon;
                    ImageView imageView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
                    if (imageView != null) {
                        i = ViewIds.eventDetailDivider;
                        View findChildView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
                        if (findChildView != null) {
                            i = ViewIds.eventDetailLabel;
                            TextView textView3 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
                            if (textView3 != null) {
                                i = ViewIds.eventDetailFooter;
                                TextView textView4 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
                                if (textView4 != null) {
                                    // The root must be an EventCardLayout; this cast is reached
                                    // only after all seven lookups succeed.
                                    return new EventDetailBinding((EventCardLayout) rootView, button, textView, textView2, imageView, findChildView, textView3, textView4);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: with button, title and subtitle found but eventDetailIcon missing, the message
        // names the eventDetailIcon resource.
        String resourceName = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public EventCardLayout getRoot() {
        return this.root;
    }
}
