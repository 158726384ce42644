/*
 * Inflates a layout with a Chip and two TextViews into a caller's parent and exposes those three
 * children as public fields. inflate attaches the views to the parent and then binds the parent
 * itself, so the stored root is the parent and every lookup searches its subtree.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.chip.Chip;

import app.res3.LayoutIds;
import app.res3.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class ChipTextBinding {
  private final View rootView;

  public final Chip chip;

  public final TextView firstText;

  public final TextView secondText;

  private ChipTextBinding(View rootView, Chip chip, TextView firstText, TextView secondText) {
    this.rootView = rootView;
    this.chip = chip;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  public static ChipTextBinding bind(View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    missingId: {
      id = ViewIds.chip;
      Chip chip = ViewBindings.findChildViewById(rootView, id);
      if (chip == null) {
        break missingId;
      }

      // The view with ID secondaryText goes into firstText, and the view with ID text goes into
      // secondText below.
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

      return new ChipTextBinding(rootView, chip, firstText, secondText);
    }
    // After a break, id still holds the ID assigned just before the failed lookup. For example, if
    // the chip exists but no view has ID secondaryText, the message names secondaryText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ChipTextBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Because parent is non-null, this call attaches the new views to parent, so parent is what
    // gets bound.
    inflater.inflate(LayoutIds.chipText, parent);
    return bind(parent);
  }
}
