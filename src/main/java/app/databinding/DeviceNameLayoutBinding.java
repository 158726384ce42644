/*
 * Gives typed access to the device name editor's views: two icon views, title, description and
 * name input. inflate inflates the layout and passes its root to bind, and bind can also be called
 * on a root inflated elsewhere. bind looks up the five children in a fixed order, current icon
 * first and input last. It builds the binding only when none is missing and throws otherwise.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.input.ZenbefenTextInputLayout;
import cc.zenbefen.theme.material.ZenbefenMaterialIconView;
import com.zenbefen.android.R;

/**
 * Meta-field editor (device name): the device icon (tap to change) over its fallback, the title, description and name input.
 */
public final class DeviceNameLayoutBinding {
    /**
     * Kept private and exposed only through getRoot, unlike the child views, which are public
     * final fields.
     */
    private final LinearLayout rootView;

    public final ZenbefenMaterialIconView currentIcon;

    public final ZenbefenMaterialIconView fallbackIcon;

    public final TextView title;

    public final TextView description;

    public final ZenbefenTextInputLayout input;

    private DeviceNameLayoutBinding(LinearLayout rootView, ZenbefenMaterialIconView currentIcon, ZenbefenMaterialIconView fallbackIcon, TextView title, TextView description, ZenbefenTextInputLayout input) {
        this.rootView = rootView;
        this.currentIcon = currentIcon;
        this.fallbackIcon = fallbackIcon;
        this.title = title;
        this.description = description;
        this.input = input;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The parent is given to the inflater only for layout params. Attachment happens through
     * addView, which needs a non-null parent when attachToParent is true.
     */
    public static DeviceNameLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.device_name_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DeviceNameLayoutBinding bind(View rootView) {
        int id;
        // The labeled block lets any failed lookup jump to the shared error path with id still
        // holding the id just tried. For example, a missing title ends the search at the third
        // lookup, and the message names that id.
        missingId: {
            id = R.id.device_name_layout_current_icon;
            ZenbefenMaterialIconView currentIcon = ViewBindings.findChildViewById(rootView, id);
            if (currentIcon == null) {
                break missingId;
            }
            id = R.id.device_name_layout_fallback_icon;
            ZenbefenMaterialIconView fallbackIcon = ViewBindings.findChildViewById(rootView, id);
            if (fallbackIcon == null) {
                break missingId;
            }
            id = R.id.device_name_layout_title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.device_name_layout_description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }
            id = R.id.device_name_layout_input;
            ZenbefenTextInputLayout input = ViewBindings.findChildViewById(rootView, id);
            if (input == null) {
                break missingId;
            }
            return new DeviceNameLayoutBinding((LinearLayout) rootView, currentIcon, fallbackIcon, title, description, input);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
