/*
 * Attaches a label and a FlexboxLayout to a caller's parent and exposes them as fields. inflate
 * adds the layout's views to parent, and bind resolves both by ID within parent, throwing if
 * either is absent.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.res3.LayoutIds;
import app.res3.ViewIds;
import com.google.android.flexbox.FlexboxLayout;

public final class FlexboxTextChipBinding {
    public final FlexboxLayout flexboxLayout;
    private final View rootView;
    public final TextView textView;

    private FlexboxTextChipBinding(View rootView, TextView textView, FlexboxLayout flexboxLayout) {
        this.rootView = rootView;
        this.textView = textView;
        this.flexboxLayout = flexboxLayout;
    }

    public static FlexboxTextChipBinding bind(View rootView) {
        // When the label lookup fails, i still holds the label ID. When only the flexbox is
        // missing, i = i2 swaps in the flexbox ID before the throw.
        int i = ViewIds.label;
        TextView textView = (TextView) ViewBindings.findChildViewById(rootView, i);
        if (textView != null) {
            int i2 = ViewIds.flexbox;
            FlexboxLayout flexboxLayout = (FlexboxLayout) ViewBindings.findChildViewById(rootView, i2);
            if (flexboxLayout != null) {
                return new FlexboxTextChipBinding(rootView, textView, flexboxLayout);
            }
            i = i2;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    public static FlexboxTextChipBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // A null parent is rejected with NullPointerException("parent") because the layout's views
        // have to be attached to an existing view.
        if (parent != null) {
            inflater.inflate(LayoutIds.flexboxTextChip, parent);
            return bind(parent);
        }
        throw new NullPointerException("parent");
    }
}
