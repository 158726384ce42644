/*
 * Holds the root of the placeholder layout, with no child lookups; inflate creates it, optionally
 * attaches it, then binds it.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.LayoutIds;

public final class PlaceholderBinding {
  private final View rootView;

  private PlaceholderBinding(View rootView) {
    this.rootView = rootView;
  }

  public static PlaceholderBinding bind(View rootView) {
    // Any non-null view is accepted, because the root is stored as a plain View.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new PlaceholderBinding(rootView);
  }

  public static PlaceholderBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                           boolean attachToParent) {
    // The root is created unattached so bind receives it; parent must be non-null if
    // attachToParent is true.
    View root = inflater.inflate(LayoutIds.placeholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return PlaceholderBinding.bind(root);
  }

  public View getRoot() {
    return rootView;
  }
}
