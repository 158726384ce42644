/*
 * Collects the label and the row of toggle buttons that the toggle layout adds to a parent,
 * keeping the parent as the root view. inflate puts the layout's views straight into parent and
 * then binds parent itself, so a null parent is rejected first. bind looks each id up in turn
 * under the given root and gives up at the first view that is absent.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import app.res3.LayoutIds;
import app.res3.ViewIds;
import cc.zenbefen.theme.material.ZenbefenMaterialTextView;

/**
 * Binds the inside of the toggle layouts: a label above a row that holds the toggle buttons. The
 * layout is merged into its parent, so the parent is the root.
 */
public final class ToggleLayoutBinding {
  private final View rootView;

  public final ZenbefenMaterialTextView label;

  public final LinearLayout toggleGroup;

  private ToggleLayoutBinding(View rootView, ZenbefenMaterialTextView label,
      LinearLayout toggleGroup) {
    this.rootView = rootView;
    this.label = label;
    this.toggleGroup = toggleGroup;
  }

  public View getRoot() {
    return rootView;
  }

  public static ToggleLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Without an attach flag the two-argument inflate attaches to parent, so the children land in
    // parent, where bind looks for them.
    inflater.inflate(LayoutIds.toggleLayout, parent);
    return bind(parent);
  }

  public static ToggleLayoutBinding bind(View rootView) {
    int id;
    // Each failed lookup breaks out of this block, and success returns from inside it, so control
    // reaches the throw below only when a view is missing.
    missingId: {
      id = ViewIds.label;
      ZenbefenMaterialTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = ViewIds.toggleGroup;
      LinearLayout toggleGroup = ViewBindings.findChildViewById(rootView, id);
      if (toggleGroup == null) {
        break missingId;
      }

      return new ToggleLayoutBinding(rootView, label, toggleGroup);
    }
    // id still holds the lookup that failed; for example, if the label is found but the group is
    // not, the message names the toggle group's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
