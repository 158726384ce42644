/*
 * Binds a title text view and a ZenbefenToggleLayout from one layout into public final fields.
 * inflate places the layout's views in a non-null parent and binds from that parent. bind resolves
 * title, then toggle, and throws a NullPointerException with the resource name of the first
 * missing one.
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

public final class TextToggleBinding {
  private final View rootView;

  public final TextView textView;

  public final ZenbefenToggleLayout toggleLayout;

  private TextToggleBinding(final View rootView, final TextView textView,
      final ZenbefenToggleLayout toggleLayout) {
    this.rootView = rootView;
    this.textView = textView;
    this.toggleLayout = toggleLayout;
  }

  public static TextToggleBinding bind(final View rootView) {
    int id;
    // A missing title ends the search at once, so a layout missing both views reports only title.
    missingId: {
      id = ViewIds.title;
      TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = ViewIds.toggle;
      ZenbefenToggleLayout toggleLayout = (ZenbefenToggleLayout) ViewBindings.findChildViewById(rootView, id);
      if (toggleLayout == null) {
        break missingId;
      }

      return new TextToggleBinding(rootView, textView, toggleLayout);
    }
    // Reached only through a break, with id set to the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static TextToggleBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }inflater.inflate(LayoutIds.textToggle, parent);
    return TextToggleBinding.bind(parent);
  }
}
