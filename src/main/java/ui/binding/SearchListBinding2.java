/*
 * Binds a searchable list screen whose CoordinatorLayout root holds a search app bar, empty and
 * error icon layouts, a RecyclerView, a circular progress layout and a SwipeRefreshLayout. inflate
 * builds the view and passes it to bind. bind walks the children in a fixed order and either
 * returns a binding with every field non-null or throws a NullPointerException naming the first
 * missing id. Callers reach the views through the public fields, with getRoot giving the
 * coordinator.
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
import cc.zenbefen.theme.header.ZenbefenSearchAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenCircularProgressLayout;
import cc.zenbefen.theme.material.ZenbefenIconEmptyLayout;
import androidx.viewbinding.ViewBindings;

public final class SearchListBinding2 {
   private final CoordinatorLayout root;

   public final ZenbefenSearchAppBarLayout appbar;

   /**
    * Same object as root, since bind passes the root view for both.
    */
   public final CoordinatorLayout coordinator;

   /**
    * emptyLayout and errorLayout share one type and are told apart only by their ids.
    */
   public final ZenbefenIconEmptyLayout emptyLayout;

   public final ZenbefenIconEmptyLayout errorLayout;

   public final RecyclerView list;

   public final ZenbefenCircularProgressLayout progressLayout;

   public final SwipeRefreshLayout swipeRefresh;

   private SearchListBinding2(CoordinatorLayout root, ZenbefenSearchAppBarLayout searchAppBar, CoordinatorLayout coordinator, ZenbefenIconEmptyLayout emptyLayout, ZenbefenIconEmptyLayout errorLayout, RecyclerView recyclerView, ZenbefenCircularProgressLayout progressLayout, SwipeRefreshLayout swipeRefresh) {
      this.root = root;
      this.appbar = searchAppBar;
      this.coordinator = coordinator;
      this.emptyLayout = emptyLayout;
      this.errorLayout = errorLayout;
      this.list = recyclerView;
      this.progressLayout = progressLayout;
      this.swipeRefresh = swipeRefresh;
   }

   public static SearchListBinding2 bind(View rootView) {
      // id holds the view id looked up last, so the error names the missing view
      int id = ViewIds.appBar;
      ZenbefenSearchAppBarLayout searchAppBar = (ZenbefenSearchAppBarLayout)ViewBindings.findChildViewById(rootView, id);
      if (searchAppBar != null) {
         // The cast happens only after the app bar is found, so a missing app bar is reported
         // before a wrong root type can throw.
         CoordinatorLayout coordinator = (CoordinatorLayout)rootView;
         id = ViewIds.emptyLayout;
         // Lookup order is app bar, empty, error, list, progress, swipe refresh; the first missing
         // child ends the chain.
         ZenbefenIconEmptyLayout emptyLayout = (ZenbefenIconEmptyLayout)ViewBindings.findChildViewById(rootView, id);
         if (emptyLayout != null) {
            id = ViewIds.errorLayout;
            ZenbefenIconEmptyLayout errorLayout = (ZenbefenIconEmptyLayout)ViewBindings.findChildViewById(rootView, id);
            if (errorLayout != null) {
               id = ViewIds.recyclerView;
               RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(rootView, id);
               if (recyclerView != null) {
                  id = ViewIds.progressLayout;
                  ZenbefenCircularProgressLayout progressLayout = (ZenbefenCircularProgressLayout)ViewBindings.findChildViewById(rootView, id);
                  if (progressLayout != null) {
                     id = ViewIds.swipeRefresh;
                     SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout)ViewBindings.findChildViewById(rootView, id);
                     if (swipeRefresh != null) {
                        return new SearchListBinding2(coordinator, searchAppBar, coordinator, emptyLayout, errorLayout, recyclerView, progressLayout, swipeRefresh);
                     }
                  }
               }
            }
         }
      }

      // Example: with the app bar, both icon layouts and the list present but no progress layout,
      // id equals ViewIds.progressLayout and the exception names it.
      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static SearchListBinding2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Always inflates detached, then adds to parent only on request, so bind sees the same view
      // either way.
      View view = inflater.inflate(LayoutIds.searchList, parent, false);
      if (attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }

   public CoordinatorLayout getRoot() {
      return this.root;
   }
}
