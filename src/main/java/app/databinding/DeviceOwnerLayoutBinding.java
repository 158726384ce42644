/*
 * Binds the device owner editor layout to typed fields for its icon, title, description and text
 * input. inflate creates the layout and delegates to bind. bind checks each child id in turn and
 * returns a binding only if all four are present, so a returned binding has no null fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.input.ZenbefenTextInputLayout;
import com.zenbefen.android.R;

/**
 * Meta-field editor (device owner, email): the icon, title and description over the text input.
 */
public final class DeviceOwnerLayoutBinding {
    private final LinearLayout rootView;

    public final TextView icon;

    public final TextView title;

    public final TextView description;

    public final ZenbefenTextInputLayout input;

    private DeviceOwnerLayoutBinding(LinearLayout rootView, TextView icon, TextView title, TextView description, ZenbefenTextInputLayout input) {
        this.rootView = rootView;
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.input = input;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * attachToParent is handled after inflation rather than by the inflater, so bind runs on the
     * root either way, and parent must be non-null when it is true.
     */
    public static DeviceOwnerLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.device_owner_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DeviceOwnerLayoutBinding bind(View rootView) {
        int id;
        // Each lookup stores its id first, and the break leaves the failing id for the message. If
        // the description is missing, the icon and title were already found, and the exception
        // reports the description's resource name.
        missingId: {
            id = R.id.device_owner_layout_icon;
            TextView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
            id = R.id.device_owner_layout_title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.device_owner_layout_description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }
            id = R.id.device_owner_layout_input;
            ZenbefenTextInputLayout input = ViewBindings.findChildViewById(rootView, id);
            if (input == null) {
                break missingId;
            }
            // The cast requires the layout's root to be a LinearLayout.
            return new DeviceOwnerLayoutBinding((LinearLayout) rootView, icon, title, description, input);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
