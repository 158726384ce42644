/*
 * Binds a ZenbefenSwitch and a text view from one layout into public final fields. inflate adds
 * the layout's views to a non-null parent and passes that parent to bind. bind looks up
 * switchButton and then text, and throws a NullPointerException naming the first one absent.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res3.ViewIds;
import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.material.ZenbefenSwitch;
import app.res3.LayoutIds;

public final class SwitchTextBinding2 {
  private final View rootView;

  public final ZenbefenSwitch switchView;

  public final TextView textView;

  private SwitchTextBinding2(final View rootView,
      final ZenbefenSwitch switchView, final TextView textView) {
    this.rootView = rootView;
    this.switchView = switchView;
    this.textView = textView;
  }

  public static SwitchTextBinding2 bind(final View rootView) {
    int id;
    // The constructor is reached only if both lookups succeed, so switchView and textView are
    // never null in a returned binding.
    missingId: {
      id = ViewIds.switchButton;
      ZenbefenSwitch switchView = (ZenbefenSwitch) ViewBindings.findChildViewById(rootView, id);
      if (switchView == null) {
        break missingId;
      }

      id = ViewIds.text;
      TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new SwitchTextBinding2(rootView, switchView, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static SwitchTextBinding2 inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }inflater.inflate(LayoutIds.titleSwitchText, parent);
    // The views were attached to parent by inflate, so the ids are searched under parent.
    return SwitchTextBinding2.bind(parent);
  }
}
