package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.LayoutIds;

/**
 * Binding with no children. Any root View is accepted.
 */
public final class SpacerItemBinding {
  private final View rootView;

  private SpacerItemBinding(View rootView) {
    this.rootView = rootView;
  }

  public static SpacerItemBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Only null is rejected, because no cast is applied.
    return new SpacerItemBinding(rootView);
  }

  public static SpacerItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                          boolean attachToParent) {
    // Attaching is a separate step after inflation, and it requires a non-null parent.
    View root = inflater.inflate(LayoutIds.spacerItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return SpacerItemBinding.bind(root);
  }

  public View getRoot() {
    return rootView;
  }
}
