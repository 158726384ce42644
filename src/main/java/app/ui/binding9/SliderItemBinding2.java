/*
 * Wraps the slider list item layout, loaded from LayoutIds.sliderItem, whose root is a
 * ZenbefenListItemSliderLayout with no child lookups.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.LayoutIds;

import cc.zenbefen.theme.list.widget.ZenbefenListItemSliderLayout;

public final class SliderItemBinding2 {
  private final ZenbefenListItemSliderLayout rootView;

  private SliderItemBinding2(ZenbefenListItemSliderLayout rootView) {
    this.rootView = rootView;
  }

  public ZenbefenListItemSliderLayout getRoot() {
    return rootView;
  }

  public static SliderItemBinding2 inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.sliderItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SliderItemBinding2 bind(View rootView) {
    // bind rejects null with a NullPointerException naming rootView. Any other view is cast, so a
    // root of another type throws ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SliderItemBinding2((ZenbefenListItemSliderLayout) rootView);
  }
}
