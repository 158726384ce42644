/*
 * Inflates a layout with a switch and two TextViews into a caller's parent and binds the three
 * children by ID. inflate attaches into the required parent and binds the parent itself, so the
 * parent is the stored root.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.zenbefen.theme.material.ZenbefenSwitch;

import app.res3.LayoutIds;
import app.res3.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class SwitchTextBinding {
  private final View rootView;

  public final TextView firstText;

  public final ZenbefenSwitch toggleSwitch;

  public final TextView secondText;

  private SwitchTextBinding(View rootView, TextView firstText, ZenbefenSwitch toggleSwitch,
      TextView secondText) {
    this.rootView = rootView;
    this.firstText = firstText;
    this.toggleSwitch = toggleSwitch;
    this.secondText = secondText;
  }

  public static SwitchTextBinding bind(View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    missingId: {
      // firstText is looked up by ID secondaryText, and secondText below by ID text.
      id = ViewIds.secondaryText;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = ViewIds.toggleSwitch;
      ZenbefenSwitch toggleSwitch = ViewBindings.findChildViewById(rootView, id);
      if (toggleSwitch == null) {
        break missingId;
      }

      id = ViewIds.text;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      return new SwitchTextBinding(rootView, firstText, toggleSwitch, secondText);
    }
    // id holds whichever of secondaryText, toggleSwitch or text failed first. For example, a
    // missing switch with secondaryText present puts toggleSwitch in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static SwitchTextBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // Rejected up front because the inflated views are attached to parent and parent is then
    // searched.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(LayoutIds.switchText, parent);
    return bind(parent);
  }
}
