/*
 * Binds a layout that places a label and a FlexboxLayout directly into a given parent. inflate
 * attaches the views to parent, and bind then finds the two children by ID. Both are required, and
 * a missing one makes bind throw with that view's resource name.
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

public final class FlexboxTextBinding {
    public final FlexboxLayout flexboxLayout;
    private final View rootView;
    public final TextView textView;

    private FlexboxTextBinding(View rootView, TextView textView, FlexboxLayout flexboxLayout) {
        this.rootView = rootView;
        this.textView = textView;
        this.flexboxLayout = flexboxLayout;
    }

    public static FlexboxTextBinding bind(View rootView) {
        // i tracks the ID being looked up. If the label is found but the flexbox is not, i becomes
        // the flexbox ID so the message names it.
        int i = ViewIds.label;
        TextView textView = (TextView) ViewBindings.findChildViewById(rootView, i);
        if (textView != null) {
            int i2 = ViewIds.flexbox;
            FlexboxLayout flexboxLayout = (FlexboxLayout) ViewBindings.findChildViewById(rootView, i2);
            if (flexboxLayout != null) {
                return new FlexboxTextBinding(rootView, textView, flexboxLayout);
            }
            i = i2;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    public static FlexboxTextBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent != null) {
            // The two-argument inflate attaches to a non-null parent, so parent is what bind
            // searches.
            inflater.inflate(LayoutIds.flexboxText, parent);
            return bind(parent);
        }
        throw new NullPointerException("parent");
    }
}
