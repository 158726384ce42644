/*
 * Wraps the text header layout, whose root is a single TextView, for typed access; inflate
 * inflates it unattached, optionally adds it to parent and binds it.
 */
package app.ui.binding7;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.resources.LayoutIds;

public final class TextHeaderBinding {
  private final TextView rootView;

  private TextHeaderBinding(TextView rootView) {
    this.rootView = rootView;
  }

  public TextView getRoot() {
    return rootView;
  }

  public static TextHeaderBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.TEXT_HEADER, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A null root is rejected explicitly; any root that is not a TextView fails the cast with
   * ClassCastException.
   */
  public static TextHeaderBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new TextHeaderBinding((TextView) rootView);
  }
}
