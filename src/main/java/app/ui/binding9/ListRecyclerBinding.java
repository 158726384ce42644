/*
 * Gives typed access to a LinearLayout root and the RecyclerView inside it. inflate creates the
 * layout detached, optionally adds it to the parent, and passes it to bind. bind looks up the
 * single required child and throws a NullPointerException naming recycler_view if it is absent.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.res3.LayoutIds;
import app.res3.ViewIds;

public final class ListRecyclerBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Set from the root itself rather than from a lookup, so it always refers to the same object
   * that getRootView returns.
   */
  @NonNull
  public final LinearLayout container;

  private ListRecyclerBinding(@NonNull final LinearLayout rootView,
      @NonNull final RecyclerView recyclerView, @NonNull final LinearLayout container) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.container = container;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  /**
   * Inflates detached and attaches through addView only when asked. The inflated LinearLayout, not
   * parent, becomes the root.
   */
  @NonNull
  public static ListRecyclerBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View v = inflater.inflate(LayoutIds.list_recycler, parent, false);
    if (attachToParent) {
      parent.addView(v);
    }
    return ListRecyclerBinding.bind(v);
  }

  @NonNull
  public static ListRecyclerBinding bind(@NonNull final View rootView) {
    final int id = ViewIds.recycler_view;
    final RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
    // With one required child, a single null check stands in for a labeled chain of lookups.
    if (recyclerView == null) {
      final String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    // The root is cast after the RecyclerView check, so a missing recycler_view is reported before
    // a root of the wrong class, which throws ClassCastException here.
    final LinearLayout container = (LinearLayout) rootView;
    return new ListRecyclerBinding((LinearLayout)rootView, recyclerView, container);
  }
}
