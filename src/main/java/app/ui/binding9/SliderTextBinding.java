/*
 * Inflates a layout with a Barrier, a material text view, a Slider and a TextView into a caller's
 * parent, then finds the four children by ID. inflate attaches into the non-null parent and binds
 * the parent, so the binding's root is that parent. All four lookups must succeed, because no
 * child is optional.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;

import cc.zenbefen.theme.material.ZenbefenMaterialTextView;

import com.google.android.material.slider.Slider;

import app.res3.LayoutIds;
import app.res3.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class SliderTextBinding {
  private final View rootView;

  public final Barrier barrier;

  public final ZenbefenMaterialTextView materialText;

  public final Slider slider;

  public final TextView text;

  private SliderTextBinding(View rootView, Barrier barrier, ZenbefenMaterialTextView materialText,
      Slider slider, TextView text) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.materialText = materialText;
    this.slider = slider;
    this.text = text;
  }

  public static SliderTextBinding bind(View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    missingId: {
      // The Barrier is looked up and kept as a field like the visible widgets, so a layout without
      // it fails to bind.
      id = ViewIds.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = ViewIds.materialText;
      ZenbefenMaterialTextView materialText = ViewBindings.findChildViewById(rootView, id);
      if (materialText == null) {
        break missingId;
      }

      id = ViewIds.slider;
      Slider slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      // The text field is filled from ID sliderLabel, not from ID text.
      id = ViewIds.sliderLabel;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new SliderTextBinding(rootView, barrier, materialText, slider, text);
    }
    // id names the first lookup that came back null. For example, it is slider when barrier and
    // materialText were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static SliderTextBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(LayoutIds.sliderText, parent);
    return bind(parent);
  }
}
