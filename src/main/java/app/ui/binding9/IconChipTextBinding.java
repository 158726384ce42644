/*
 * Collects two icon views, a subtitle, a Chip and two text views from an icon chip text layout
 * into final fields. inflate merges the layout's views into the given parent and binds against
 * that parent. bind looks the six views up by id in a fixed order. The first lookup that returns
 * null ends the search with a NullPointerException naming the missing id, so a returned binding
 * has no null fields.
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

import cc.zenbefen.theme.material.ZenbefenMaterialIconView;
import cc.zenbefen.theme.material.ZenbefenMaterialTextView;

import com.google.android.material.chip.Chip;

/**
 * Binding for the layout {@code LayoutIds.icon_chip_text_layout}.
 */
public final class IconChipTextBinding {

  /**
   * The view searched for children; after inflate this is the caller's parent rather than a layout
   * root.
   */
  @NonNull
  private final View root;

  @NonNull
  public final ZenbefenMaterialIconView startIcon;

  @NonNull
  public final ZenbefenMaterialIconView endIcon;

  @NonNull
  public final ZenbefenMaterialTextView subtitle;

  @NonNull
  public final Chip chip;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TextView secondaryText;

  private IconChipTextBinding(@NonNull View root, @NonNull ZenbefenMaterialIconView startIcon,
      @NonNull ZenbefenMaterialIconView endIcon, @NonNull ZenbefenMaterialTextView subtitle,
      @NonNull Chip chip, @NonNull TextView primaryText, @NonNull TextView secondaryText) {
    this.root = root;
    this.startIcon = startIcon;
    this.endIcon = endIcon;
    this.subtitle = subtitle;
    this.chip = chip;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  @NonNull
  public static IconChipTextBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent the layout's views are attached to parent, so parent is what bind
    // must search.
    inflater.inflate(LayoutIds.icon_chip_text_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static IconChipTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Setting id before every lookup lets the code after the block report whichever view was
      // absent.
      id = ViewIds.start_icon;
      ZenbefenMaterialIconView startIcon = ViewBindings.findChildViewById(rootView, id);
      if (startIcon == null) {
        break missingId;
      }

      id = ViewIds.icon;
      // endIcon is taken from ViewIds.icon, and the view with that id must be a
      // ZenbefenMaterialIconView or the assignment throws ClassCastException.
      ZenbefenMaterialIconView endIcon = ViewBindings.findChildViewById(rootView, id);
      if (endIcon == null) {
        break missingId;
      }

      id = ViewIds.subtitle;
      ZenbefenMaterialTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = ViewIds.chip;
      Chip chip = ViewBindings.findChildViewById(rootView, id);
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

      return new IconChipTextBinding(rootView, startIcon, endIcon, subtitle, chip, primaryText,
          secondaryText);
    }
    // Example: if start_icon and icon exist but subtitle is missing, id equals ViewIds.subtitle
    // and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
