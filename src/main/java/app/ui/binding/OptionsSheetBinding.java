/*
 * Holds typed references to the options sheet layout's views. inflate builds the view tree and
 * hands it to bind. bind looks up the title, the subtitle and the RecyclerView by id, and builds
 * the binding only when all three are found; otherwise it throws.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.res3.LayoutIds;
import app.res3.ViewIds;

/**
 * Binding of the options sheet layout: rootView and container are the same LinearLayout, holding
 * the title, the subtitle and the rows' RecyclerView.
 */
public final class OptionsSheetBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final RecyclerView recyclerView;

  private OptionsSheetBinding(@NonNull final LinearLayout rootView, @NonNull final TextView title,
      @NonNull final TextView subtitle, @NonNull final RecyclerView recyclerView) {
    this.rootView = rootView;
    // container is the root view itself, not a separate child.
    this.container = rootView;
    this.title = title;
    this.subtitle = subtitle;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static OptionsSheetBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The layout is always inflated unattached and then added by hand when attachToParent is true,
    // so parent must be non-null in that case or addView throws.
    final View v = inflater.inflate(LayoutIds.options_sheet, parent, false);
    if (attachToParent) {
      parent.addView(v);
    }
    return OptionsSheetBinding.bind(v);
  }

  @NonNull
  public static OptionsSheetBinding bind(@NonNull final View rootView) {
    // id is reassigned before each lookup, so on failure it holds the id of the first view not
    // found; for example, a missing subtitle reports the subtitle's resource name.
    int id = ViewIds.title;
    final TextView title = ViewBindings.findChildViewById(rootView, id);
    if (title != null) {
      id = ViewIds.subtitle;
      final TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle != null) {
        id = ViewIds.recycler_view;
        final RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
        if (recyclerView != null) {
          // The root view must be a LinearLayout; any other type fails this cast.
          return new OptionsSheetBinding((LinearLayout) rootView, title, subtitle, recyclerView);
        }
      }
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
