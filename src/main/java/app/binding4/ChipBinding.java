/*
 * Wraps the chip layout, whose root view is itself the chip, so binding is only a cast.
 */
package app.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.zenbefen.theme.material.ZenbefenMaterialChip;
import com.zenbefen.android.R;

/**
 * The views of the chip layout: one closable chip, the root itself (a recipient of an automation's
 * push or mail action).
 */
public final class ChipBinding {
    @NonNull
    private final ZenbefenMaterialChip rootView;

    private ChipBinding(@NonNull ZenbefenMaterialChip rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public ZenbefenMaterialChip getRoot() {
        return rootView;
    }

    @NonNull
    public static ChipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates detached and adds the root afterwards, so the root is returned either way;
        // attachToParent true with a null parent throws.
        View root = inflater.inflate(R.layout.chip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChipBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Throws ClassCastException if the root is not a ZenbefenMaterialChip, such as a view from
        // another layout.
        return new ChipBinding((ZenbefenMaterialChip) rootView);
    }
}
