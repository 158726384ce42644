/*
 * Collects an icon, a subtitle, a ZenbefenMaterialChip and two text views from an icon chip layout
 * into final fields. inflate adds the layout's views to the given parent and binds against it, so
 * every lookup searches the parent. bind fetches the five views in order. The first id with no
 * matching view stops it, and a NullPointerException naming that id is thrown instead of returning
 * a partly filled binding.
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

import cc.zenbefen.theme.material.ZenbefenMaterialChip;
import cc.zenbefen.theme.material.ZenbefenMaterialIconView;
import cc.zenbefen.theme.material.ZenbefenMaterialTextView;

/**
 * Binding for the layout {@code LayoutIds.icon_chip_layout}.
 */
public final class IconChipBinding {

  /**
   * The searched view; inflate passes the parent here, so it is not the layout's own root.
   */
  @NonNull
  private final View root;

  @NonNull
  public final ZenbefenMaterialIconView icon;

  @NonNull
  public final ZenbefenMaterialTextView subtitle;

  @NonNull
  public final ZenbefenMaterialChip chip;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TextView secondaryText;

  private IconChipBinding(@NonNull View root, @NonNull ZenbefenMaterialIconView icon,
      @NonNull ZenbefenMaterialTextView subtitle, @NonNull ZenbefenMaterialChip chip,
      @NonNull TextView primaryText, @NonNull TextView secondaryText) {
    this.root = root;
    this.icon = icon;
    this.subtitle = subtitle;
    this.chip = chip;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  @NonNull
  public static IconChipBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to a non-null parent and returns parent, which is why that
    // return value is not kept.
    inflater.inflate(LayoutIds.icon_chip_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static IconChipBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is updated before each lookup so that, on a break, it records which view was missing.
      id = ViewIds.icon;
      ZenbefenMaterialIconView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ViewIds.subtitle;
      ZenbefenMaterialTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // The chip here must be a ZenbefenMaterialChip, whereas ChipCardBinding and IconChipTextBinding
      // take a plain Chip under the same id.
      id = ViewIds.chip;
      ZenbefenMaterialChip chip = ViewBindings.findChildViewById(rootView, id);
      if (chip == null) {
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

      return new IconChipBinding(rootView, icon, subtitle, chip, primaryText, secondaryText);
    }
    // Example: a layout with an icon but no subtitle leaves id at ViewIds.subtitle, and the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
