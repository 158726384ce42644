package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res3.LayoutIds;

public final class TileBinding {
    private final TextView rootView;

    private TileBinding(TextView rootView) {
        this.rootView = rootView;
    }

    /**
     * The wheel item's text view is the root itself. A null root throws, and another type fails
     * the cast.
     */
    public static TileBinding bind(View rootView) {
        if (rootView != null) {
            return new TileBinding((TextView) rootView);
        }
        throw new NullPointerException("rootView");
    }

    public static TileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View viewInflate = inflater.inflate(LayoutIds.tile, parent, false);
        if (attachToParent) {
            parent.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    public TextView getRoot() {
        return this.rootView;
    }
}
