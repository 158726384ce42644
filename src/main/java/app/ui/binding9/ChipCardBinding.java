/*
 * Collects the seven views of a chip card layout (a Barrier, an image, a subtitle, a Chip and two
 * text views) into one object with final fields. inflate adds the layout's views straight into the
 * given parent and then hands that parent to bind. bind looks up each child by id in a fixed
 * order. The first id that yields no view stops the lookups and becomes a NullPointerException
 * naming that id, so a returned binding never holds a null view.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBindings;

import app.res3.LayoutIds;
import app.res3.ViewIds;

import cc.zenbefen.theme.material.ZenbefenImageView;
import cc.zenbefen.theme.material.ZenbefenMaterialTextView;

import com.google.android.material.chip.Chip;

/**
 * Binding for the layout {@code LayoutIds.chip_card_layout}.
 */
public final class ChipCardBinding {

  /**
   * The view the children were found under; after inflate this is the caller's parent, not a
   * separate layout root.
   */
  @NonNull
  private final View root;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ZenbefenImageView image;

  @NonNull
  public final ZenbefenMaterialTextView subtitle;

  @NonNull
  public final Chip chip;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TextView secondaryText;

  private ChipCardBinding(@NonNull View root, @NonNull Barrier barrier,
      @NonNull ZenbefenImageView image, @NonNull ZenbefenMaterialTextView subtitle, @NonNull Chip chip,
      @NonNull TextView primaryText, @NonNull TextView secondaryText) {
    this.root = root;
    this.barrier = barrier;
    this.image = image;
    this.subtitle = subtitle;
    this.chip = chip;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  @NonNull
  public static ChipCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, the two-argument inflate attaches the layout's views to parent, so
    // they become children of parent and the returned view is not needed.
    inflater.inflate(LayoutIds.chip_card_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static ChipCardBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id tried last, so a break out of this block leaves it at the first view
    // that was not found.
    missingId: {
      id = ViewIds.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      // image is looked up under ViewIds.icon. Whatever view has that id must be a ZenbefenImageView,
      // or the assignment throws ClassCastException.
      id = ViewIds.icon;
      ZenbefenImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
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

      // Reached only when all six lookups returned a view.
      return new ChipCardBinding(rootView, barrier, image, subtitle, chip, primaryText,
          secondaryText);
    }
    // Example: if barrier and image are found but subtitle is not, id still equals
    // ViewIds.subtitle here and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
