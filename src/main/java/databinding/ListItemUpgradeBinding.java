/*
 * Binds the background LinearLayout, start icon and title that an upgrade list item puts straight
 * into its host view. inflate merges list_item_upgrade into the required parent and binds from
 * that parent, so getRoot is the host and all three views are looked up among its descendants in a
 * fixed order.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import android.widget.LinearLayout;
import cc.zenbefen.theme.material.ZenbefenMaterialIconView;
import cc.zenbefen.theme.material.ZenbefenMaterialTextView;

import com.zenbefen.android.R;

/**
 * The views of the list_item_upgrade layout, merged into ZenbefenListItemUpgradeLayout: the gradient card with the start icon and the title.
 */
public final class ListItemUpgradeBinding {
    @NonNull
    private final View rootView;
    /**
     * Bound by its own id, upgrade_background, so it is a child distinct from the root returned by
     * getRoot.
     */
    @NonNull
    public final LinearLayout background;
    @NonNull
    public final ZenbefenMaterialIconView icon;
    @NonNull
    public final ZenbefenMaterialTextView title;

    private ListItemUpgradeBinding(@NonNull View rootView, @NonNull LinearLayout background, @NonNull ZenbefenMaterialIconView icon, @NonNull ZenbefenMaterialTextView title) {
        this.rootView = rootView;
        this.background = background;
        this.icon = icon;
        this.title = title;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * The views go straight into parent and are bound from it, so parent is required.
     */
    @NonNull
    public static ListItemUpgradeBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The check is still needed despite @NonNull, since the annotation is not enforced at run
        // time and a null would otherwise reach the inflater.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.list_item_upgrade, parent);
        return bind(parent);
    }

    /**
     * Looks the views up in order; the error names the first one missing.
     */
    @NonNull
    public static ListItemUpgradeBinding bind(@NonNull View rootView) {
        int id;
        // A break skips straight to the throw with id holding the failed lookup's id; for example,
        // a missing title means background and icon were found and the message names R.id.title.
        missingId: {
            id = R.id.upgrade_background;
            LinearLayout background = ViewBindings.findChildViewById(rootView, id);
            if (background == null) {
                break missingId;
            }
            id = R.id.icon;
            ZenbefenMaterialIconView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
            id = R.id.title;
            ZenbefenMaterialTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            return new ListItemUpgradeBinding(rootView, background, icon, title);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}

