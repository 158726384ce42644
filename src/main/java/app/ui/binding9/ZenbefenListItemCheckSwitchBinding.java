/*
 * Gathers the check box, title, subtitle and switch of the check-and-switch row into typed public
 * fields, so callers use them without searching again. inflate fills a caller's parent with the
 * row's views and binds that parent, so the binding's root is the parent rather than a view of its
 * own. bind also works on any view that already holds these children. A missing child ends in
 * NullPointerException rather than a half-filled binding.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.theme.material.ZenbefenMaterialCheckBox;
import cc.zenbefen.theme.material.ZenbefenSwitch;
import com.zenbefen.android.R;

/**
 * The views of the check_switch_row layout, merged into ZenbefenListItemCheckSwitchLayout.
 */
public final class ZenbefenListItemCheckSwitchBinding {
    private final View rootView;
    public final ZenbefenMaterialCheckBox check;
    public final TextView title;
    public final TextView subtitle;
    public final ZenbefenSwitch switchbox;

    private ZenbefenListItemCheckSwitchBinding(View rootView, ZenbefenMaterialCheckBox check, TextView title, TextView subtitle, ZenbefenSwitch switchbox) {
        this.rootView = rootView;
        this.check = check;
        this.title = title;
        this.subtitle = subtitle;
        this.switchbox = switchbox;
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * Looks the views up in order; the error names the first one missing.
     */
    public static ZenbefenListItemCheckSwitchBinding bind(View rootView) {
        // Declared outside the labeled block so that the throw after it still knows which lookup
        // failed.
        int id;
        // Leaving the block by break is the only way to reach the throw; once all four views are
        // found, the method returns from inside.
        missingId: {
            id = R.id.check;
            ZenbefenMaterialCheckBox check = ViewBindings.findChildViewById(rootView, id);
            if (check == null) {
                break missingId;
            }
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.subtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }
            id = R.id.switchbox;
            ZenbefenSwitch switchbox = ViewBindings.findChildViewById(rootView, id);
            if (switchbox == null) {
                break missingId;
            }
            return new ZenbefenListItemCheckSwitchBinding(rootView, check, title, subtitle, switchbox);
        }
        // For example, if check, title and subtitle are found but the switch is not, id holds
        // R.id.switchbox and its resource name ends the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * The views go straight into parent and are bound from it, so parent is required.
     */
    public static ZenbefenListItemCheckSwitchBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches to parent, so the row's children become parent's
        // children, and bind searches them there.
        inflater.inflate(R.layout.check_switch_row, parent);
        return bind(parent);
    }
}
