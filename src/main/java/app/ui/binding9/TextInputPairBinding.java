/*
 * Inflates the text input pair layout into a caller's parent and binds two text input layouts and
 * a caption text view. inflate attaches the views first and then calls bind on parent, which
 * returns a binding only if all three IDs are found among parent's children and otherwise throws,
 * naming the missing ID.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.LayoutIds;
import app.res3.ViewIds;

import cc.zenbefen.theme.input.ZenbefenTextInputLayout;
import cc.zenbefen.theme.material.ZenbefenMaterialTextView;

public final class TextInputPairBinding {
  /**
   * Holds the view given to bind; coming from inflate, this is the caller's parent.
   */
  private final View rootView;

  public final ZenbefenTextInputLayout firstInput;

  public final ZenbefenTextInputLayout secondInput;

  /**
   * Looked up by ViewIds.sliderRowTitle rather than an ID of this layout's own naming, so it
   * resolves to the first child of rootView that carries that ID.
   */
  public final ZenbefenMaterialTextView caption;

  private TextInputPairBinding(
      View rootView,
      ZenbefenTextInputLayout firstInput,
      ZenbefenTextInputLayout secondInput,
      ZenbefenMaterialTextView caption
  ) {
    this.rootView = rootView;
    this.firstInput = firstInput;
    this.secondInput = secondInput;
    this.caption = caption;
  }

  /**
   * Checked in field order, and the first absent view is named in the exception. ViewIds.sliderRowTitle is
   * shared with SliderLayoutBinding and RecyclerScreenBinding, all as ZenbefenMaterialTextView.
   */
  public static TextInputPairBinding bind(View rootView) {
    int id;
    missingView: {
    id = ViewIds.textInputPairFirstInput;
    ZenbefenTextInputLayout firstInput = (ZenbefenTextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
    if (firstInput == null) break missingView;
    id = ViewIds.textInputPairSecondInput;
    ZenbefenTextInputLayout secondInput = (ZenbefenTextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
    if (secondInput == null) break missingView;
    id = ViewIds.sliderRowTitle;
    ZenbefenMaterialTextView caption = (ZenbefenMaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView,id);
    if (caption == null) break missingView;
    return new TextInputPairBinding(
      rootView,
      firstInput,
      secondInput,
      caption
    );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static TextInputPairBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // A null parent is rejected because the views are attached to it and bind searches it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the views to parent, which is why parent, not the inflate
    // result, is bound.
    inflater.inflate(LayoutIds.textInputPair, parent);
    return bind(parent);
  }
}
