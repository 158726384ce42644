/*
 * View binding for textOnlyLayout, whose root is a TextView exposed as both root and text.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.resources3.ValueIds;

public final class TextOnlyBinding {
    public final TextView text;
    private final TextView root;

    private TextOnlyBinding(TextView root, TextView text) {
        this.root = root;
        this.text = text;
    }

    public static TextOnlyBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(ValueIds.textOnlyLayout, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    public static TextOnlyBinding bind(View rootView) {
        // A null root throws a NullPointerException with the message rootView before the cast
        // runs.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        TextView textView = (TextView) rootView;
        // Both fields hold the same view; a root that is not a TextView throws ClassCastException
        // at the cast.
        return new TextOnlyBinding(textView, textView);
    }

    public TextView getRoot() {
        return this.root;
    }
}
