/*
 * Binds the indexed_image_url_row layout, whose views are merged straight into a parent rather
 * than placed under their own root. inflate adds them to parent and binds from parent, so getRoot
 * returns that parent. bind finds the index, image, title and end icon in order and throws on the
 * first one absent.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBindings;

import cc.zenbefen.theme.material.ZenbefenImageView;
import cc.zenbefen.theme.material.ZenbefenMaterialIconView;
import cc.zenbefen.theme.material.ZenbefenMaterialTextView;
import com.zenbefen.android.R;

/**
 * The views of the indexed_image_url_row layout, merged into ZenbefenListItemIndexedImageUrlLayout: the index, the image, its title and the end icon.
 */
public final class IndexedImageUrlRowBinding {
    /**
     * The view the children were looked up in; after inflate this is the parent passed in, not a
     * view of this layout.
     */
    private final View rootView;
    public final ZenbefenMaterialTextView index;
    public final ZenbefenImageView image;
    public final ZenbefenMaterialTextView title;
    public final ZenbefenMaterialIconView iconEnd;

    private IndexedImageUrlRowBinding(View rootView, ZenbefenMaterialTextView index, ZenbefenImageView image, ZenbefenMaterialTextView title, ZenbefenMaterialIconView iconEnd) {
        this.rootView = rootView;
        this.index = index;
        this.image = image;
        this.title = title;
        this.iconEnd = iconEnd;
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * Looks the views up in order; the error names the first one missing.
     */
    public static IndexedImageUrlRowBinding bind(View rootView) {
        // Holds the id of the lookup under way, so a break leaves it on the missing view: if index
        // exists but image does not, the message names image.
        int id;
        missingId: {
            id = R.id.index;
            ZenbefenMaterialTextView index = ViewBindings.findChildViewById(rootView, id);
            if (index == null) {
                break missingId;
            }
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
            id = R.id.icon_end;
            ZenbefenMaterialIconView iconEnd = ViewBindings.findChildViewById(rootView, id);
            if (iconEnd == null) {
                break missingId;
            }
            // Reached only with all four views found, so no field is ever null.
            return new IndexedImageUrlRowBinding(rootView, index, image, title, iconEnd);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * The views go straight into parent and are bound from it, so parent is required.
     */
    public static IndexedImageUrlRowBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // With a non-null parent this overload attaches the inflated views to it, so bind(parent)
        // can find them.
        inflater.inflate(R.layout.indexed_image_url_row, parent);
        return bind(parent);
    }
}
