/*
 * Gives typed access to a chip, a themed text view and three plain text views from a layout whose
 * views are inflated directly into a parent. inflate attaches the views to the parent and
 * delegates to bind. bind finds each view by ID among the root's descendants, in declaration
 * order. The first ID that cannot be found ends the search and is reported by name in a
 * NullPointerException, so a binding is only ever built with all five views present.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.res3.LayoutIds;
import app.res3.ViewIds;

import cc.zenbefen.theme.material.ZenbefenMaterialTextView;

import com.google.android.material.chip.Chip;

public final class ChipTextBinding2 {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView firstTextView;

  @NonNull
  public final ZenbefenMaterialTextView materialTextView;

  @NonNull
  public final Chip chip;

  @NonNull
  public final TextView secondTextView;

  @NonNull
  public final TextView thirdTextView;

  private ChipTextBinding2(@NonNull View rootView, @NonNull TextView firstTextView,
      @NonNull ZenbefenMaterialTextView materialTextView, @NonNull Chip chip,
      @NonNull TextView secondTextView, @NonNull TextView thirdTextView) {
    this.rootView = rootView;
    this.firstTextView = firstTextView;
    this.materialTextView = materialTextView;
    this.chip = chip;
    this.secondTextView = secondTextView;
    this.thirdTextView = thirdTextView;
  }

  @NonNull
  public static ChipTextBinding2 bind(@NonNull View rootView) {
    // Always holds the last ID tried. After a break it names the view that was absent. For
    // example, if leading_text and material_text resolve but chip does not, the message reports
    // chip.
    int id;
    missingId: {
      id = ViewIds.leading_text;
      // The three text fields map to IDs in this order: firstTextView to leading_text,
      // secondTextView to secondary_text, thirdTextView to text.
      TextView firstTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      id = ViewIds.material_text;
      ZenbefenMaterialTextView materialTextView = ViewBindings.findChildViewById(rootView, id);
      if (materialTextView == null) {
        break missingId;
      }

      id = ViewIds.chip;
      Chip chip = ViewBindings.findChildViewById(rootView, id);
      if (chip == null) {
        break missingId;
      }

      id = ViewIds.secondary_text;
      TextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      id = ViewIds.text;
      TextView thirdTextView = ViewBindings.findChildViewById(rootView, id);
      if (thirdTextView == null) {
        break missingId;
      }

      return new ChipTextBinding2(rootView, firstTextView, materialTextView, chip,
          secondTextView, thirdTextView);
    }
    // getResourceName turns the integer ID into its package:type/entry form for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ChipTextBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // The layout's views are inflated into this parent, so a null parent cannot be accepted even
    // though it is annotated Nullable.
    if (parent == null) {
      throw new NullPointerException("parent");
    }

    // The two-argument inflate with a non-null root attaches the inflated views to parent. bind
    // then looks them up under parent.
    inflater.inflate(LayoutIds.chip_text, parent);
    return bind(parent);
  }
}
