/*
 * Inflates a layout combining a Barrier, a material text view, a Slider, a switch and two
 * TextViews into a caller's parent, and binds all six children by ID. inflate attaches into the
 * required parent and then binds that parent, so lookups search the parent's subtree and the
 * parent is the stored root. Lookups run in the order barrier, materialText, slider, toggleSwitch,
 * text, sliderLabel, and the first null one ends the bind with an exception.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;

import cc.zenbefen.theme.material.ZenbefenMaterialTextView;
import cc.zenbefen.theme.material.ZenbefenSwitch;

import com.google.android.material.slider.Slider;

import app.res3.LayoutIds;
import app.res3.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class SwitchSliderTextBinding {
  private final View rootView;

  public final Barrier barrier;

  public final ZenbefenMaterialTextView materialText;

  public final Slider slider;

  public final ZenbefenSwitch toggleSwitch;

  public final TextView firstText;

  public final TextView secondText;

  private SwitchSliderTextBinding(View rootView, Barrier barrier, ZenbefenMaterialTextView materialText,
      Slider slider, ZenbefenSwitch toggleSwitch, TextView firstText, TextView secondText) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.materialText = materialText;
    this.slider = slider;
    this.toggleSwitch = toggleSwitch;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  public static SwitchSliderTextBinding bind(View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    missingId: {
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

      id = ViewIds.toggleSwitch;
      ZenbefenSwitch toggleSwitch = ViewBindings.findChildViewById(rootView, id);
      if (toggleSwitch == null) {
        break missingId;
      }

      // firstText comes from ID text and secondText from ID sliderLabel, so neither maps to ID
      // secondaryText.
      id = ViewIds.text;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = ViewIds.sliderLabel;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      return new SwitchSliderTextBinding(rootView, barrier, materialText, slider, toggleSwitch,
          firstText, secondText);
    }
    // If barrier through toggleSwitch are all found but no view has ID text, id is ViewIds.text
    // here and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static SwitchSliderTextBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // parent is already known to be non-null, so the views are attached to it and parent is passed
    // to bind.
    inflater.inflate(LayoutIds.switchSliderText, parent);
    return bind(parent);
  }
}
