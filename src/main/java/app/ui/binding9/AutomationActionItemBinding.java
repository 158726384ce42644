/*
 * Wraps the automation action list item layout, whose root is itself a
 * ZenbefenListItemAutomationDeviceActionLayout, so inflate and bind both return a binding that
 * only holds and returns that root view.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res3.LayoutIds;

import cc.zenbefen.theme.list.widget.ZenbefenListItemAutomationDeviceActionLayout;

public final class AutomationActionItemBinding {
  private final ZenbefenListItemAutomationDeviceActionLayout rootView;

  private AutomationActionItemBinding(
      ZenbefenListItemAutomationDeviceActionLayout rootView) {
    this.rootView = rootView;
  }

  public ZenbefenListItemAutomationDeviceActionLayout getRoot() {
    return rootView;
  }

  public static AutomationActionItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params, with attachToRoot false. The view is added
    // below when attachToParent is true, and in that case parent must be non-null.
    View root = inflater.inflate(LayoutIds.automation_action_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AutomationActionItemBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new AutomationActionItemBinding((ZenbefenListItemAutomationDeviceActionLayout) rootView);
  }
}
