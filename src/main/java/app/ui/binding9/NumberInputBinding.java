/*
 * Binds the number input layout by inflating it into a given parent, then finding its single
 * ZenbefenNumberInputLayout child under that parent. It throws with the resource name if that
 * child is absent.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBindings;

import app.res3.LayoutIds;
import app.res3.ViewIds;

import cc.zenbefen.theme.input.ZenbefenNumberInputLayout;

public final class NumberInputBinding {
  private final View rootView;

  public final ZenbefenNumberInputLayout inputLayout;

  private NumberInputBinding(View rootView,
      ZenbefenNumberInputLayout inputLayout) {
    this.rootView = rootView;
    this.inputLayout = inputLayout;
  }

  public static NumberInputBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    if (parent == null) throw new NullPointerException("parent");
    // The two-argument inflate attaches the layout to parent, so the returned view is not kept and
    // bind works on parent itself.
    inflater.inflate(LayoutIds.number_input, parent);
    return bind(parent);
  }

  public static NumberInputBinding bind(View rootView) {
    int id;
    missingId: {
      id = ViewIds.number_input_layout;
      ZenbefenNumberInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      return new NumberInputBinding(rootView, inputLayout);
    }
    // Reached only when the number_input_layout lookup returned null; id still holds that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
