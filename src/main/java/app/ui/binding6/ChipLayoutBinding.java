/*
 * Binds the chip layout: inflate builds the view from its layout resource, and bind looks up the
 * one chip child and pairs it with the FrameLayout root. Every inflate path ends in bind, so a
 * layout without the chip fails when the binding is created rather than on later field access.
 */
package app.ui.binding6;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.zenbefen.theme.material.ZenbefenMaterialChip;

import app.ui.res.IdRes;
import app.ui.res.LayoutRes;

import androidx.viewbinding.ViewBindings;
public final class ChipLayoutBinding {
    @NonNull
    private final FrameLayout root;

    @NonNull
    public final ZenbefenMaterialChip chip;

    private ChipLayoutBinding(@NonNull FrameLayout root, @NonNull ZenbefenMaterialChip chip) {
        this.root = root;
        this.chip = chip;
    }

    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * Requires a FrameLayout root holding a ZenbefenMaterialChip under IdRes.chip; if it is missing,
     * a NullPointerException names that resource.
     */
    public static ChipLayoutBinding bind(@NonNull View rootView) {
        int id = IdRes.chip;
        ZenbefenMaterialChip chip = (ZenbefenMaterialChip) ViewBindings.findChildViewById(rootView, id);
        if (chip == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        } else {
            // The root must be a FrameLayout, or this cast throws ClassCastException.
            return new ChipLayoutBinding((FrameLayout) rootView, chip);
        }
    }

    @NonNull
    public static ChipLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChipLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching; the root is added to parent afterwards only when
        // attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(LayoutRes.chipLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }
}
