/*
 * Binds a single ZenbefenTextInputLayout from a text input layout that is merged into its parent.
 * inflate adds the layout's views to parent and binds against parent. bind looks up
 * ViewIds.input_layout under the given view.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import app.res3.LayoutIds;
import app.res3.ViewIds;

import cc.zenbefen.theme.input.ZenbefenTextInputLayout;

/**
 * Binding for the layout {@code LayoutIds.text_input_layout}.
 */
public final class TextInputBinding2 {

  @NonNull
  private final View root;

  @NonNull
  public final ZenbefenTextInputLayout inputLayout;

  private TextInputBinding2(@NonNull View root,
      @NonNull ZenbefenTextInputLayout inputLayout) {
    this.root = root;
    this.inputLayout = inputLayout;
  }

  @NonNull
  public static TextInputBinding2 inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // parent receives the inflated views because the two-argument inflate attaches them to a
    // non-null root.
    inflater.inflate(LayoutIds.text_input_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static TextInputBinding2 bind(@NonNull View rootView) {
    int id = ViewIds.input_layout;
    ZenbefenTextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
    // With only one lookup no labeled block is needed; a missing view fails at once with its
    // resource name in the message.
    if (inputLayout == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new TextInputBinding2(rootView, inputLayout);
  }
}
