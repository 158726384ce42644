/*
 * Inflates a layout with a TextView and a toggle layout into a caller's parent, then binds both
 * children by ID. inflate needs a non-null parent, attaches into it and binds the parent, so both
 * lookups search the parent's subtree.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.zenbefen.theme.material.ZenbefenToggleLayout;

import app.res3.LayoutIds;
import app.res3.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class ToggleTextBinding {
  private final View rootView;

  public final TextView text;

  public final ZenbefenToggleLayout toggle;

  private ToggleTextBinding(View rootView, TextView text, ZenbefenToggleLayout toggle) {
    this.rootView = rootView;
    this.text = text;
    this.toggle = toggle;
  }

  public static ToggleTextBinding bind(View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    missingId: {
      id = ViewIds.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // This is reached only if text was found, so a layout missing both views reports text, not
      // toggle.
      id = ViewIds.toggle;
      ZenbefenToggleLayout toggle = ViewBindings.findChildViewById(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      return new ToggleTextBinding(rootView, text, toggle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ToggleTextBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the inflated views to parent; parent, not the return value, is passed to bind.
    inflater.inflate(LayoutIds.toggleText, parent);
    return bind(parent);
  }
}
