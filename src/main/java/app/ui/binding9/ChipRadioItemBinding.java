/*
 * Binds a radio button, a chip and two text views found under one root. inflate adds the layout's
 * views directly into the given parent and then binds against that parent, so the parent itself
 * becomes the root. bind can also be called on any view that already holds these children. Lookups
 * run in a fixed order, and the first one that fails ends in a NullPointerException naming the
 * missing id.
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
import cc.zenbefen.theme.material.ZenbefenMaterialRadioButton;

import com.google.android.material.chip.Chip;

public final class ChipRadioItemBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ZenbefenMaterialRadioButton radioButton;

  @NonNull
  public final Chip chip;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  private ChipRadioItemBinding(@NonNull final View rootView,
      @NonNull final ZenbefenMaterialRadioButton radioButton, @NonNull final Chip chip,
      @NonNull final TextView titleText, @NonNull final TextView subtitleText) {
    this.rootView = rootView;
    this.radioButton = radioButton;
    this.chip = chip;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @NonNull
  public View getRootView() {
    return rootView;
  }

  /**
   * A parent is mandatory because the layout is inflated into it rather than standing alone. A
   * null parent is rejected up front with a NullPointerException whose message is the word parent.
   */
  @NonNull
  public static ChipRadioItemBinding inflate(@NonNull final LayoutInflater inflater,
      @NonNull final ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument LayoutInflater.inflate attaches the inflated views to the non-null parent.
    // Its return value is discarded because binding searches the parent.
    inflater.inflate(LayoutIds.chip_radio_item, parent);
    // Binds to parent rather than to an inflated child, so getRootView on the result returns the
    // same parent that was passed in.
    return ChipRadioItemBinding.bind(parent);
  }

  @NonNull
  public static ChipRadioItemBinding bind(@NonNull final View rootView) {
    int id;
    // A null result breaks out with id still holding that lookup's id. For example, a missing chip
    // leaves id at ViewIds.chip, and the title and subtitle are not searched.
    missingId:
    {
      id = ViewIds.radio_button;
      final ZenbefenMaterialRadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton != null) {
        id = ViewIds.chip;
        final Chip chip = ViewBindings.findChildViewById(rootView, id);
        if (chip != null) {
          id = ViewIds.title;
          final TextView titleText = ViewBindings.findChildViewById(rootView, id);
          if (titleText != null) {
            id = ViewIds.subtitle;
            final TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText != null) {
              // All four children were found, so the constructor receives only non-null views.
              return new ChipRadioItemBinding(rootView, radioButton, chip, titleText, subtitleText);
            }
            break missingId;
          }
          break missingId;
        }
        break missingId;
      }
      break missingId;
    }
    // Converts the failing id into its resource name for the message of the thrown
    // NullPointerException.
    final String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
