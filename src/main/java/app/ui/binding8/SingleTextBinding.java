/*
 * View binding for a layout that is a single TextView, exposed both as root and as text.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.resources3.ValueIds;

public final class SingleTextBinding {
    public final TextView text;
    private final TextView root;

    private SingleTextBinding(TextView root, TextView text) {
        this.root = root;
        this.text = text;
    }

    public static SingleTextBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // root may be null only when attachToRoot is false, since addView is called on it.
        View view = inflater.inflate(ValueIds.singleTextLayout, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    public static SingleTextBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // The root itself is the text view, so one cast fills both fields; a root that is not a
        // TextView throws ClassCastException.
        TextView textView = (TextView) rootView;
        return new SingleTextBinding(textView, textView);
    }

    public TextView getRoot() {
        return this.root;
    }
}
