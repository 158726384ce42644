/*
 * Collects a ZenbefenColorCircleButton, two ZenbefenMaterialIconView instances and two text views
 * from one layout into public final fields. bind checks five ids in a fixed order (colorButton,
 * firstIcon, secondIcon, title, text) and constructs the binding only after every lookup succeeds.
 * The first null result throws a NullPointerException carrying that id's resource name. inflate
 * adds the layout's views to a non-null parent and binds from that parent.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res3.ViewIds;
import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.material.ZenbefenColorCircleButton;
import cc.zenbefen.theme.material.ZenbefenMaterialIconView;
import app.res3.LayoutIds;

public final class IconButtonTextBinding {
  /**
   * Equals the parent passed to inflate when the binding was made that way.
   */
  private final View rootView;

  public final ZenbefenColorCircleButton button;

  public final ZenbefenMaterialIconView firstIconView;

  public final ZenbefenMaterialIconView secondIconView;

  public final TextView firstText;

  public final TextView secondText;

  private IconButtonTextBinding(final View rootView,
      final ZenbefenColorCircleButton button,
      final ZenbefenMaterialIconView firstIconView,
      final ZenbefenMaterialIconView secondIconView, final TextView firstText,
      final TextView secondText) {
    this.rootView = rootView;
    this.button = button;
    this.firstIconView = firstIconView;
    this.secondIconView = secondIconView;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  public static IconButtonTextBinding bind(final View rootView) {
    int id;
    // The order of lookups decides which id is reported: if both icons are missing, the message
    // names firstIcon, and secondIcon is never looked up.
    missingId: {
      id = ViewIds.colorButton;
      ZenbefenColorCircleButton button = (ZenbefenColorCircleButton) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ViewIds.firstIcon;
      ZenbefenMaterialIconView firstIconView = (ZenbefenMaterialIconView) ViewBindings.findChildViewById(rootView, id);
      if (firstIconView == null) {
        break missingId;
      }

      id = ViewIds.secondIcon;
      ZenbefenMaterialIconView secondIconView = (ZenbefenMaterialIconView) ViewBindings.findChildViewById(rootView, id);
      if (secondIconView == null) {
        break missingId;
      }

      id = ViewIds.title;
      TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = ViewIds.text;
      TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      // Reached only with all five views non-null, so every public field of the result is set.
      return new IconButtonTextBinding(rootView, button, firstIconView, secondIconView, firstText,
                                       secondText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static IconButtonTextBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // Checked before inflating because the views are attached to parent, and parent is then handed
    // to bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }inflater.inflate(LayoutIds.iconButtonText, parent);
    return IconButtonTextBinding.bind(parent);
  }
}
