/*
 * Binds a ZenbefenMaterialEditText and two text views found under a root view the caller has
 * already inflated; there is no inflate method, so bind is the only way in. Lookups run in the
 * order editText, inputLabel, helperText, and the first one that returns null ends the search with
 * a NullPointerException naming that id.
 */
package app.ui.binding9;

import android.view.View;
import android.widget.TextView;

import app.res3.ViewIds;
import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.material.ZenbefenMaterialEditText;

public final class EditTextDualTextBinding {
  private final View rootView;

  public final ZenbefenMaterialEditText editText;

  public final TextView firstText;

  public final TextView secondText;

  private EditTextDualTextBinding(final View rootView,
      final ZenbefenMaterialEditText editText,
      final TextView firstText, final TextView secondText) {
    this.rootView = rootView;
    this.editText = editText;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  public static EditTextDualTextBinding bind(final View rootView) {
    int id;
    // For example, if inputLabel and helperText are both absent, only inputLabel is reported,
    // because the break happens at the first miss.
    missingId: {
      id = ViewIds.editText;
      ZenbefenMaterialEditText editText = (ZenbefenMaterialEditText) ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = ViewIds.inputLabel;
      TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = ViewIds.helperText;
      TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      return new EditTextDualTextBinding(rootView, editText, firstText, secondText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
