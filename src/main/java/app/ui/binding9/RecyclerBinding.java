/*
 * Inflates a layout whose root is a RecyclerView and exposes it both through getRoot and through
 * the recyclerView field.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.res3.LayoutIds;

public final class RecyclerBinding {
  private final RecyclerView rootView;

  public final RecyclerView recyclerView;

  private RecyclerBinding(RecyclerView rootView, RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  public RecyclerView getRoot() {
    return rootView;
  }

  public static RecyclerBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent and without attaching, leaving the caller to add the view.
    return inflate(inflater, null, false);
  }

  public static RecyclerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RecyclerBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // One cast object fills both fields, so rootView and recyclerView always refer to the same
    // RecyclerView. A root that is not a RecyclerView throws ClassCastException.
    return new RecyclerBinding((RecyclerView) rootView, (RecyclerView) rootView);
  }
}
