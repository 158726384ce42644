package app.ui.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import res.LayoutIds;

/**
 * Wraps the single root view of the plainView layout. There are no child lookups, so bind only
 * rejects null.
 */
public final class PlainViewBinding {
  private final View rootView;

  private PlainViewBinding(View rootView) {
    this.rootView = rootView;
  }

  public static PlainViewBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new PlainViewBinding(rootView);
  }

  public static PlainViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The root is added to the parent only when attachToParent is true, and then parent must not
    // be null.
    View root = inflater.inflate(LayoutIds.plainView, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }

    return bind(root);
  }

  public View getRoot() {
    return rootView;
  }
}
