/*
 * Wraps the text item layout, whose root is a single TextView; inflate builds it unattached, adds
 * it to parent on request and hands it to bind.
 */
package app.ui.binding7;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.resources.LayoutIds;

public final class TextItemBinding {
  private final TextView rootView;

  private TextItemBinding(TextView rootView) {
    this.rootView = rootView;
  }

  public TextView getRoot() {
    return rootView;
  }

  public static TextItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.TEXT_ITEM, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A null root throws NullPointerException naming rootView; a root of another view type fails the
   * cast.
   */
  public static TextItemBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new TextItemBinding((TextView) rootView);
  }
}
