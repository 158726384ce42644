/*
 * Binds the recycler layout, whose root is a RecyclerView. inflateWithParent inflates it with
 * parent's layout params and adds it only when asked. bind then null-checks and casts it.
 */
package app.binding;

import com.zenbefen.android.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A view binding is a simple method to interact with views in Android,
 * which effectively replaces the types of findViewById.
 */
public final class RecyclerBinding {
    private final RecyclerView root;

    private RecyclerBinding(RecyclerView root) {
        this.root = root;
    }

    public RecyclerView getRoot() {
        return root;
    }

    public static RecyclerBinding inflateWithParent(LayoutInflater inflater,
                                                    ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.recycler, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RecyclerBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

    // Any other root type makes this cast throw ClassCastException.
    return new RecyclerBinding((RecyclerView) rootView);
    }
}
