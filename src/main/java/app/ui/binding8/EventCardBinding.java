/*
 * View binding for an event card whose root is an EventCardLayout. bind looks up the
 * eventActionButton and eventText children in that order and throws a NullPointerException naming
 * the first one missing.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cc.zenbefen.logevents.core.widget.EventCardLayout;

import app.resources3.ValueIds;
import app.resources3.ViewIds;

public final class EventCardBinding {
    /**
     * Holds the Button found by ID eventActionButton.
     */
    public final Button textAction;
    private final EventCardLayout root;
    public final TextView textView;

    private EventCardBinding(EventCardLayout root, Button actionButton, TextView textView) {
        this.root = root;
        this.textAction = actionButton;
        this.textView = textView;
    }

    public static EventCardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // A null root is allowed only with attachToRoot false, since attachment is done by addView
        // below.
        View view = inflater.inflate(ValueIds.eventCardLayout, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    public static EventCardBinding bind(View rootView) {
        int i = ViewIds.eventActionButton;
        Button button = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
        if (button != null) {
            i = ViewIds.eventText;
            TextView textView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, i);
            if (textView != null) {
                return new EventCardBinding((EventCardLayout) rootView, button, textView);
            }
        }
        // Example: if the button is found but eventText is not, i holds ViewIds.eventText and the
        // message names that resource.
        String resourceName = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public EventCardLayout getRoot() {
        return this.root;
    }
}
