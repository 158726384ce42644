/*
 * Binds the emptyStateScroll layout, whose root is a CoordinatorLayout, to nine typed fields.
 * These cover the app bar, a title and a footer text, an illustration, a NestedScrollView, a
 * circular progress layout, a RecyclerView and a SwipeRefreshLayout. inflate creates the view and
 * passes it to bind. bind requires every child to be present and throws a NullPointerException
 * naming the first id it cannot resolve, so each field of a returned binding refers to a real
 * view.
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.res.LayoutIds;
import app.res.ViewIds;
import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenCircularProgressLayout;
import cc.zenbefen.theme.material.ZenbefenImageIllustrationView;

public final class EmptyStateScrollBinding {
	private EmptyStateScrollBinding(@NonNull CoordinatorLayout rootView, @NonNull CollapsingSimpleAppBarLayout appBar, @NonNull TextView titleText, @NonNull ZenbefenImageIllustrationView illustrationView, @NonNull NestedScrollView scrollView, @NonNull ZenbefenCircularProgressLayout progressLayout, @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView footerText) {
		this.rootView = rootView;
		this.appBar = appBar;
		this.titleText = titleText;
		this.illustrationView = illustrationView;
		this.scrollView = scrollView;
		this.progressLayout = progressLayout;
		this.recyclerView = recyclerView;
		this.swipeRefresh = swipeRefresh;
		this.footerText = footerText;
	}

	@NonNull
    public static EmptyStateScrollBinding bind(@NonNull View view) {
		// Eight children are looked up in a fixed order, each only after the previous one was
		// found. id is updated before each lookup so the failure path can name the missing view.
		int id = ViewIds.appBar;
		CollapsingSimpleAppBarLayout appBar = (CollapsingSimpleAppBarLayout)ViewBindings.findChildViewById(view, id);
		if (appBar != null) {
			// Field names do not match their ids here: ViewIds.message feeds titleText, and
			// further down ViewIds.nestedScroll feeds scrollView and ViewIds.label feeds
			// footerText.
			id = ViewIds.message;
			TextView titleText = (TextView)ViewBindings.findChildViewById(view, id);
			if (titleText != null) {
				id = ViewIds.illustration;
				ZenbefenImageIllustrationView illustrationView = (ZenbefenImageIllustrationView)ViewBindings.findChildViewById(view, id);
				if (illustrationView != null) {
					id = ViewIds.nestedScroll;
					NestedScrollView scrollView = (NestedScrollView)ViewBindings.findChildViewById(view, id);
					if (scrollView != null) {
						id = ViewIds.progressLayout;
						ZenbefenCircularProgressLayout progressLayout = (ZenbefenCircularProgressLayout)ViewBindings.findChildViewById(view, id);
						if (progressLayout != null) {
							id = ViewIds.recycler;
							RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(view, id);
							if (recyclerView != null) {
								id = ViewIds.swipeRefresh;
								SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout)ViewBindings.findChildViewById(view, id);
								if (swipeRefresh != null) {
									id = ViewIds.label;
									TextView footerText = (TextView)ViewBindings.findChildViewById(view, id);
									if (footerText != null) {
										// The root is cast to CoordinatorLayout only after all
										// eight lookups succeed. A missing child is therefore
										// reported before a root of the wrong type can raise
										// ClassCastException.
										return new EmptyStateScrollBinding((CoordinatorLayout)view, appBar, titleText, illustrationView, scrollView, progressLayout, recyclerView, swipeRefresh, footerText);
									}
								}
							}
						}
					}
				}
			}
		}

		// For example, if the app bar, message text and illustration resolve but the nested scroll
		// view does not, id equals ViewIds.nestedScroll and that resource name ends the message.
		String resourceName = view.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	@NonNull
    public static EmptyStateScrollBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(LayoutIds.emptyStateScroll, parent, false);
		if (attachToParent) {
			parent.addView(view);
		}

		return bind(view);
	}

	@NonNull
    public final CollapsingSimpleAppBarLayout appBar;

	@NonNull
    public final TextView footerText;

	@NonNull
    public final ZenbefenImageIllustrationView illustrationView;

	@NonNull
    public final ZenbefenCircularProgressLayout progressLayout;

	@NonNull
    public final RecyclerView recyclerView;

	@NonNull
    private final CoordinatorLayout rootView;

	@NonNull
    public final NestedScrollView scrollView;

	@NonNull
    public final TextView titleText;

	@NonNull
    public final SwipeRefreshLayout swipeRefresh;

	@NonNull
    public CoordinatorLayout getRoot() {
		return this.rootView;
	}
}
