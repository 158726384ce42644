/*
 * Holds typed references to the image, title, label and end icon, each found by id under one root
 * view. inflate puts the layout's views directly into the given parent and then binds from that
 * parent, so the binding's root is the parent. Only bind creates instances, and only after all
 * four lookups return a view, which is what backs the NonNull marks on the fields.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.theme.material.ZenbefenImageView;
import cc.zenbefen.theme.material.ZenbefenMaterialIconView;
import cc.zenbefen.theme.material.ZenbefenMaterialTextView;

import com.zenbefen.android.R;

/**
 * The views of the item_image_url layout, merged into ZenbefenListItemImageUrlLayout: the image, its title and label, and the end icon.
 */
public final class ItemImageUrlBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final ZenbefenImageView image;
    @NonNull
    public final ZenbefenMaterialTextView title;
    @NonNull
    public final ZenbefenMaterialTextView label;
    @NonNull
    public final ZenbefenMaterialIconView iconEnd;

    private ItemImageUrlBinding(@NonNull View rootView, @NonNull ZenbefenImageView image, @NonNull ZenbefenMaterialTextView title, @NonNull ZenbefenMaterialTextView label, @NonNull ZenbefenMaterialIconView iconEnd) {
        this.rootView = rootView;
        this.image = image;
        this.title = title;
        this.label = label;
        this.iconEnd = iconEnd;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * The views go straight into parent and are bound from it, so parent is required.
     */
    @NonNull
    public static ItemImageUrlBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // NonNull is only an annotation and is not enforced at run time, so this check is what
        // turns a null parent into an exception named "parent" before inflation starts.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.item_image_url, parent);
        return bind(parent);
    }

    /**
     * Looks the views up in order; the error names the first one missing.
     */
    @NonNull
    public static ItemImageUrlBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before each lookup so that a break leaves it on the missing view. A full
        // pass returns inside the block, so the throw is reached only through a break.
        missingId: {
            id = R.id.image;
            ZenbefenImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }
            id = R.id.title;
            ZenbefenMaterialTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.label;
            ZenbefenMaterialTextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }
            id = R.id.icon_end;
            ZenbefenMaterialIconView iconEnd = ViewBindings.findChildViewById(rootView, id);
            if (iconEnd == null) {
                break missingId;
            }
            return new ItemImageUrlBinding(rootView, image, title, label, iconEnd);
        }
        // Example: with image and title found but label missing, the message gives the resource
        // name of R.id.label, and icon_end is not looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}

