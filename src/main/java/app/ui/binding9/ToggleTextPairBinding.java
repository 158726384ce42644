/*
 * Inflates a layout with two TextViews and a toggle layout into a caller's parent and binds the
 * three children by ID. inflate requires a non-null parent, attaches into it and then binds the
 * parent, which becomes the stored root.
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

public final class ToggleTextPairBinding {
  private final View rootView;

  public final TextView firstText;

  public final TextView secondText;

  public final ZenbefenToggleLayout toggle;

  private ToggleTextPairBinding(View rootView, TextView firstText, TextView secondText,
      ZenbefenToggleLayout toggle) {
    this.rootView = rootView;
    this.firstText = firstText;
    this.secondText = secondText;
    this.toggle = toggle;
  }

  public static ToggleTextPairBinding bind(View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    missingId: {
      // firstText takes ID secondaryText, and secondText takes ID text.
      id = ViewIds.secondaryText;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = ViewIds.text;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = ViewIds.toggle;
      ZenbefenToggleLayout toggle = ViewBindings.findChildViewById(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      return new ToggleTextPairBinding(rootView, firstText, secondText, toggle);
    }
    // id names the first lookup that returned null, checked in the order secondaryText, text,
    // toggle. A layout lacking only toggle reports toggle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ToggleTextPairBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // Checked before inflating, since the views are attached to parent and bind then searches
    // parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(LayoutIds.toggleTextPair, parent);
    return bind(parent);
  }
}
