/*
 * Binds a layout whose CoordinatorLayout root contains a RecyclerView and a SwipeRefreshLayout.
 * bind resolves both children by id and throws, naming the first one missing. inflate builds the
 * view and then runs bind on it.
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
import androidx.viewbinding.ViewBindings;

public final class RefreshListBinding {
   private final CoordinatorLayout root;

   public final RecyclerView list;

   public final SwipeRefreshLayout swipeRefresh;

   private RefreshListBinding(CoordinatorLayout root, RecyclerView recyclerView, SwipeRefreshLayout swipeRefresh) {
      this.root = root;
      this.list = recyclerView;
      this.swipeRefresh = swipeRefresh;
   }

   public static RefreshListBinding bind(View rootView) {
      // id holds the view id looked up last, so the error names the missing view
      int id = ViewIds.recyclerView;
      // The list is checked first, so when both children are absent the error names the list.
      RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(rootView, id);
      if (recyclerView != null) {
         id = ViewIds.swipeRefresh;
         SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout)ViewBindings.findChildViewById(rootView, id);
         if (swipeRefresh != null) {
            // The root cast is unchecked until here; a root that is not a CoordinatorLayout throws
            // ClassCastException after both children were found.
            return new RefreshListBinding((CoordinatorLayout)rootView, recyclerView, swipeRefresh);
         }
      }

      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static RefreshListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // With attach false, parent only supplies layout params; attaching happens below, so a null
      // parent is allowed only when attachToParent is false.
      View view = inflater.inflate(LayoutIds.refreshList, parent, false);
      if (attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }

   public CoordinatorLayout getRoot() {
      return this.root;
   }
}
