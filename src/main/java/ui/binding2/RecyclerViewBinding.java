/*
 * Wraps a layout whose root is itself the RecyclerView, so binding needs only a null check and a
 * cast.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.provisioning.LayoutResources2;

public final class RecyclerViewBinding {

    private final RecyclerView rootView;

    private RecyclerViewBinding(RecyclerView recyclerView) {
        rootView = recyclerView;
    }

    public static RecyclerViewBinding bind(View view) {
        // A null view throws a NullPointerException naming rootView; a non-null root of another
        // type fails the cast instead.
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        return new RecyclerViewBinding((RecyclerView) view);
    }

    public static RecyclerViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View root = inflater.inflate(LayoutResources2.layoutTwentySeven, parent, false);
        if (attach) {
            parent.addView(root);
        }
        return bind(root);
    }

    public RecyclerView getRoot() {
        return rootView;
    }
}
