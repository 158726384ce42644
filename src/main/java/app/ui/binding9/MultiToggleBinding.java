/*
 * Binds the multi toggle layout, which is inflated straight into a caller's parent rather than
 * producing its own root. bind finds the title text and the ZenbefenMultiToggleLayout under that
 * parent and throws, naming the first missing ID.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.res3.LayoutIds;
import app.res3.ViewIds;

import cc.zenbefen.theme.material.ZenbefenMultiToggleLayout;

public final class MultiToggleBinding {
  private final View rootView;

  public final TextView titleText;

  public final ZenbefenMultiToggleLayout toggleLayout;

  private MultiToggleBinding(View rootView, TextView titleText,
      ZenbefenMultiToggleLayout toggleLayout) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.toggleLayout = toggleLayout;
  }

  public static MultiToggleBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // parent is required because the inflate call below attaches the layout's contents directly to
    // it, and bind then searches the parent rather than an inflated root.
    if (parent == null) throw new NullPointerException("parent");
    inflater.inflate(LayoutIds.multi_toggle, parent);
    return bind(parent);
  }

  public static MultiToggleBinding bind(View rootView) {
    int id;
    missingId: {
      id = ViewIds.multi_toggle_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.multi_toggle_layout;
      ZenbefenMultiToggleLayout toggleLayout = ViewBindings.findChildViewById(rootView, id);
      if (toggleLayout == null) {
        break missingId;
      }

      // The stored rootView is the view passed to bind, which after inflate is the caller's
      // parent, not a view created by this layout.
      return new MultiToggleBinding(rootView, titleText, toggleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
