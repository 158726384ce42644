/*
 * Wraps the indexed_icon_text_input_item layout's root with no child lookups; inflate creates it
 * unattached and bind only casts it.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.theme.list.widget.ZenbefenListItemIndexedIconTextInputLayout;
import com.zenbefen.android.R;

/**
 * Binds the indexed_icon_text_input_item layout, whose root is the ZenbefenListItemIndexedIconTextInputLayout itself.
 */
public final class IndexedIconTextInputItemBinding {
    /**
     * The only view held; the binding exposes it through getRootView.
     */
    private final ZenbefenListItemIndexedIconTextInputLayout rootView;

    private IndexedIconTextInputItemBinding(ZenbefenListItemIndexedIconTextInputLayout rootView) {
        this.rootView = rootView;
    }

    public ZenbefenListItemIndexedIconTextInputLayout getRootView() {
        return rootView;
    }

    /**
     * parent supplies layout params only; attachToParent true needs a parent.
     */
    public static IndexedIconTextInputItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // false stops the inflater from attaching; addView below does it when asked.
        View root = inflater.inflate(R.layout.indexed_icon_text_input_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A root of another type throws ClassCastException.
     */
    public static IndexedIconTextInputItemBinding bind(View rootView) {
        // Casting null succeeds in Java, so this check is what stops a binding with a null root
        // from being built.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new IndexedIconTextInputItemBinding((ZenbefenListItemIndexedIconTextInputLayout) rootView);
    }
}
