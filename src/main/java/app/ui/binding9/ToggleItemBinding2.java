package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res3.LayoutIds;
import app.res3.ViewIds;

import cc.zenbefen.theme.material.ZenbefenToggleLayout;

/**
 * Views of a layout merged into parent: a title TextView and a ZenbefenToggleLayout, both required.
 */
public final class ToggleItemBinding2 {
  private final View rootView;

  public final TextView title;

  public final ZenbefenToggleLayout toggle;

  private ToggleItemBinding2(
      View rootView,
      TextView title,
      ZenbefenToggleLayout toggle
  ) {
    this.rootView = rootView;
    this.title = title;
    this.toggle = toggle;
  }

  /**
   * ViewIds.recyclerScreenFooter is read here as the title and in RecyclerScreenBinding as the footer. The error
   * message reports whichever lookup fails first.
   */
  public static ToggleItemBinding2 bind(View rootView) {
    int id;
    missingView: {
    id = ViewIds.recyclerScreenFooter;
    TextView title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
    if (title == null) break missingView;
    id = ViewIds.toggleItem2Toggle;
    ZenbefenToggleLayout toggle = (ZenbefenToggleLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
    if (toggle == null) break missingView;
    return new ToggleItemBinding2(
      rootView,
      title,
      toggle
    );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ToggleItemBinding2 inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches into parent, then binds against parent rather than a returned child.
    inflater.inflate(LayoutIds.toggleItem2, parent);
    return bind(parent);
  }
}
