/*
 * Binds a collapsing list layout whose CoordinatorLayout root holds an app bar, a RecyclerView and
 * a SwipeRefreshLayout. inflate creates the view and hands it to bind. bind looks up each child by
 * id and throws if one is absent, so a returned binding has every field set.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.res.LayoutIds;
import app.res.ViewIds;
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;
import androidx.viewbinding.ViewBindings;

public final class CollapsingListBinding2 {
   private final CoordinatorLayout root;

   public final CollapsingSimpleAppBarLayout appbar;

   public final CoordinatorLayout coordinator;

   public final RecyclerView list;

   public final SwipeRefreshLayout swipeRefresh;

   private CollapsingListBinding2(CoordinatorLayout root, CollapsingSimpleAppBarLayout appBar, CoordinatorLayout coordinator, RecyclerView recyclerView, SwipeRefreshLayout swipeRefresh) {
      this.root = root;
      this.appbar = appBar;
      this.coordinator = coordinator;
      this.list = recyclerView;
      this.swipeRefresh = swipeRefresh;
   }

   public static CollapsingListBinding2 bind(View rootView) {
      // id holds the view id looked up last, so the error names the missing view
      int id = ViewIds.appBar;
      CollapsingSimpleAppBarLayout appBar = (CollapsingSimpleAppBarLayout)ViewBindings.findChildViewById(rootView, id);
      if (appBar != null) {
         // The root itself is the coordinator; a root of any other view type fails this cast with
         // ClassCastException.
         CoordinatorLayout coordinator = (CoordinatorLayout)rootView;
         id = ViewIds.recyclerView;
         RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(rootView, id);
         if (recyclerView != null) {
            id = ViewIds.swipeRefresh;
            SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout)ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh != null) {
               // root and coordinator receive the same view, so getRoot and the coordinator field
               // return one object.
               return new CollapsingListBinding2(coordinator, appBar, coordinator, recyclerView, swipeRefresh);
            }
         }
      }

      // Example: if the app bar is found but the list is not, id still holds ViewIds.recyclerView,
      // and the message names that resource.
      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static CollapsingListBinding2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflates without attaching, then adds the view by hand, so parent must be non-null when
      // attachToParent is true.
      View view = inflater.inflate(LayoutIds.collapsingList, parent, false);
      if (attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }

   public CoordinatorLayout getRoot() {
      return this.root;
   }
}
