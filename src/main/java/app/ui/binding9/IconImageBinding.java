/*
 * Gathers an icon, an image, a subtitle and two text views from an icon image layout into final
 * fields. inflate merges the layout's views into the given parent and binds against that parent.
 * bind finds the five views by id in a fixed order. If any lookup returns null it stops there and
 * throws a NullPointerException naming that id, so no partly filled binding is returned.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import app.res3.LayoutIds;
import app.res3.ViewIds;

import cc.zenbefen.theme.material.ZenbefenImageView;
import cc.zenbefen.theme.material.ZenbefenMaterialIconView;
import cc.zenbefen.theme.material.ZenbefenMaterialTextView;

/**
 * Binding for the layout {@code LayoutIds.icon_image_layout}.
 */
public final class IconImageBinding {

  /**
   * The view the lookups ran under; for inflate it is the caller's parent, not a root created from
   * the layout.
   */
  @NonNull
  private final View root;

  @NonNull
  public final ZenbefenMaterialIconView icon;

  @NonNull
  public final ZenbefenImageView image;

  @NonNull
  public final ZenbefenMaterialTextView subtitle;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TextView secondaryText;

  private IconImageBinding(@NonNull View root, @NonNull ZenbefenMaterialIconView icon,
      @NonNull ZenbefenImageView image, @NonNull ZenbefenMaterialTextView subtitle,
      @NonNull TextView primaryText, @NonNull TextView secondaryText) {
    this.root = root;
    this.icon = icon;
    this.image = image;
    this.subtitle = subtitle;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  @NonNull
  public static IconImageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Because parent is non-null, this inflate call attaches the views to parent, which is why
    // bind is given parent.
    inflater.inflate(LayoutIds.icon_image_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static IconImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is reassigned before each lookup so that after a break it still names the view that was
      // not found.
      id = ViewIds.icon;
      ZenbefenMaterialIconView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ViewIds.image;
      ZenbefenImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = ViewIds.subtitle;
      ZenbefenMaterialTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = ViewIds.primary_text;
      TextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = ViewIds.secondary_text;
      TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      return new IconImageBinding(rootView, icon, image, subtitle, primaryText, secondaryText);
    }
    // Example: with icon and image present but no subtitle, id is ViewIds.subtitle and the message
    // reports that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
