/*
 * Binds a ZenbefenTextInputLayout and a TextView from a text input layout whose views are merged
 * into the caller's parent. bind looks up ViewIds.input_layout and then ViewIds.primary_text. It
 * stops at the first one that is absent and reports it in a NullPointerException.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import app.res3.LayoutIds;
import app.res3.ViewIds;

import cc.zenbefen.theme.input.ZenbefenTextInputLayout;

/**
 * Binding for the layout {@code LayoutIds.text_input_text_layout}.
 */
public final class TextInputTextBinding {

  @NonNull
  private final View root;

  @NonNull
  public final ZenbefenTextInputLayout inputLayout;

  @NonNull
  public final TextView text;

  private TextInputTextBinding(@NonNull View root, @NonNull ZenbefenTextInputLayout inputLayout,
      @NonNull TextView text) {
    this.root = root;
    this.inputLayout = inputLayout;
    this.text = text;
  }

  @NonNull
  public static TextInputTextBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This attaches the views to parent, so bind searches parent for them.
    inflater.inflate(LayoutIds.text_input_text_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static TextInputTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.input_layout;
      ZenbefenTextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = ViewIds.primary_text;
      // The field named text is filled from ViewIds.primary_text, and the view with that id must
      // be a TextView or the assignment throws ClassCastException.
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new TextInputTextBinding(rootView, inputLayout, text);
    }
    // If inputLayout is the missing view, id is still ViewIds.input_layout and the second lookup
    // never runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
