package app.ui.binding6;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for R.layout.item_chip
 */
public final class ChipBinding {
    /**
     * The root view.
     */
    @androidx.annotation.NonNull
    private final android.widget.FrameLayout root;

    /**
     * Reference to: @+id/chip
     */
    @androidx.annotation.NonNull
    public final cc.zenbefen.theme.material.ZenbefenMaterialChip chip;

    /**
     * The constructor is private, so instances come only from bind or inflate, after chip has been
     * found.
     */
    private ChipBinding(
            @androidx.annotation.NonNull android.widget.FrameLayout root,
            @androidx.annotation.NonNull cc.zenbefen.theme.material.ZenbefenMaterialChip chip) {
        this.root = root;
        this.chip = chip;
    }

    /**
     * Returns an instance of ChipBinding for the provided view.
     *
     * @param rootView provided view to bind
     * @return new instance of ChipBinding
     * @throws NullPointerException if the view or the necessary views are null
     */
    @androidx.annotation.NonNull
    public static ChipBinding bind(@androidx.annotation.NonNull View rootView) {
        final cc.zenbefen.theme.material.ZenbefenMaterialChip chip;

        // The lookup searches below rootView. A missing ID is reported by its resource name, in
        // package:type/entry form.
        int id = res.IdRes.chip;
        // Throws ClassCastException if a view with this ID exists but is not of the field's type.
        chip = (cc.zenbefen.theme.material.ZenbefenMaterialChip) ViewBindings.findChildViewById(rootView, id);
        if (chip == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // rootView itself is cast, not looked up. A root that is not a FrameLayout throws
        // ClassCastException.
        return new ChipBinding((FrameLayout) rootView, chip);
    }

    /**
     * Inflates the views for this binding.
     *
     * @param inflater {@link LayoutInflater} used to inflate resources
     * @param parent Optional view to be the parent of the generated hierarchy (if attachToParent is true)
     * @param attachToParent Whether the inflated hierarchy should be attached to the parent view.
     * If false, parent is only used to create the correct subclass of LayoutParams for the root view in the XML.
     * @return new instance of ChipBinding
     */
    @androidx.annotation.NonNull
    public static ChipBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
                                      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the item root is returned. Attaching, if asked for, happens
        // below.
        View root = inflater.inflate(res.LayoutRes.item_chip, parent,false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public android.widget.FrameLayout getRoot() {
        return root;
    }
}
