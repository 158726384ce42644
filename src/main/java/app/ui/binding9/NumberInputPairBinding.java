/*
 * Binds two ZenbefenNumberInputLayout views, firstNumberInput and secondNumberInput, from one
 * layout into public final fields. inflate adds the layout's views to a non-null parent and binds
 * against that parent. bind searches the two ids in order and throws a NullPointerException naming
 * the first missing one.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.theme.input.ZenbefenNumberInputLayout;
import app.res3.ViewIds;
import androidx.viewbinding.ViewBindings;
import app.res3.LayoutIds;

public final class NumberInputPairBinding {
  /**
   * Is the parent given to inflate when the binding comes from there.
   */
  private final View rootView;

  public final ZenbefenNumberInputLayout numberInput;

  public final ZenbefenNumberInputLayout secondNumberInput;

  private NumberInputPairBinding(final View rootView,
      final ZenbefenNumberInputLayout numberInput,
      final ZenbefenNumberInputLayout secondNumberInput) {
    this.rootView = rootView;
    this.numberInput = numberInput;
    this.secondNumberInput = secondNumberInput;
  }

  public static NumberInputPairBinding bind(final View rootView) {
    int id;
    // Both views must exist: if only secondNumberInput is missing, the first lookup passes and the
    // message names secondNumberInput.
    missingId: {
      id = ViewIds.firstNumberInput;
      ZenbefenNumberInputLayout numberInput = (ZenbefenNumberInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (numberInput == null) {
        break missingId;
      }

      id = ViewIds.secondNumberInput;
      ZenbefenNumberInputLayout secondNumberInput = (ZenbefenNumberInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (secondNumberInput == null) {
        break missingId;
      }

      return new NumberInputPairBinding(rootView, numberInput, secondNumberInput);
    }
    // id still holds the failing lookup's id here because it is assigned before each search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static NumberInputPairBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }inflater.inflate(LayoutIds.numberInputPair, parent);
    return NumberInputPairBinding.bind(parent);
  }
}
