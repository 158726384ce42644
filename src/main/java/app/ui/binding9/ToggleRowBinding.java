/*
 * Binds a title text view and a ZenbefenToggleLayout from one layout into public final fields.
 * inflate adds the layout's views to a non-null parent and binds from the parent. bind looks up
 * title before toggle and throws a NullPointerException naming the first id it cannot find.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res3.ViewIds;
import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.material.ZenbefenToggleLayout;
import app.res3.LayoutIds;

public final class ToggleRowBinding {
  /**
   * Holds the parent passed to inflate when the binding is made there.
   */
  private final View rootView;

  public final TextView textView;

  public final ZenbefenToggleLayout toggleLayout;

  private ToggleRowBinding(final View rootView, final TextView textView,
      final ZenbefenToggleLayout toggleLayout) {
    this.rootView = rootView;
    this.textView = textView;
    this.toggleLayout = toggleLayout;
  }

  public static ToggleRowBinding bind(final View rootView) {
    int id;
    missingId: {
      id = ViewIds.title;
      TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = ViewIds.toggle;
      // A view with id toggle of another class fails this cast with ClassCastException.
      ZenbefenToggleLayout toggleLayout = (ZenbefenToggleLayout) ViewBindings.findChildViewById(rootView, id);
      if (toggleLayout == null) {
        break missingId;
      }

      return new ToggleRowBinding(rootView, textView, toggleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ToggleRowBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }inflater.inflate(LayoutIds.toggleRow, parent);
    return ToggleRowBinding.bind(parent);
  }
}
