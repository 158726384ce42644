package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.theme.material.ZenbefenMaterialTextView;
import com.zenbefen.android.R;

/**
 * The views of the label_value_layout layout, merged into LabelValueView.
 */
public final class LabelValueBinding {
    private final View rootView;
    public final ZenbefenMaterialTextView label;
    public final ZenbefenMaterialTextView value;

    private LabelValueBinding(View rootView, ZenbefenMaterialTextView label, ZenbefenMaterialTextView value) {
        this.rootView = rootView;
        this.label = label;
        this.value = value;
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * Looks the views up in order; the error names the first one missing.
     */
    public static LabelValueBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.label;
            ZenbefenMaterialTextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }
            id = R.id.value;
            ZenbefenMaterialTextView value = ViewBindings.findChildViewById(rootView, id);
            if (value == null) {
                break missingId;
            }
            return new LabelValueBinding(rootView, label, value);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * The views go straight into parent and are bound from it, so parent is required.
     */
    public static LabelValueBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.label_value_layout, parent);
        return bind(parent);
    }
}
