/*
 * Binds two TextViews from a text pair layout merged into the caller's parent. inflate attaches
 * the layout's views to parent and binds against it. bind looks the two views up in order and
 * throws a NullPointerException naming the first id that finds no view.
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

/**
 * Binding for the layout {@code LayoutIds.text_pair_layout}.
 */
public final class TextPairBinding {

  @NonNull
  private final View root;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TextView secondaryText;

  private TextPairBinding(@NonNull View root, @NonNull TextView primaryText,
      @NonNull TextView secondaryText) {
    this.root = root;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  @NonNull
  public static TextPairBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // parent receives the inflated views, so parent is the view bind searches.
    inflater.inflate(LayoutIds.text_pair_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static TextPairBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.secondary_text;
      TextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = ViewIds.extra_text;
      TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      return new TextPairBinding(rootView, primaryText, secondaryText);
    }
    // id is the id of the lookup that failed; for example, if the first view is found and the
    // second is not, the message names ViewIds.extra_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
