/*
 * Holds typed references to the views of the app_bar layout, so callers reach them as fields
 * instead of repeating lookups. inflate builds the view tree from R.layout.app_bar and hands its
 * root to bind, and bind can also be called on a tree inflated elsewhere. bind resolves 25 child
 * ids in a fixed order and either returns a complete binding or throws, so a returned
 * AppBarBinding never holds a null view. Every field is final and is set once in the private
 * constructor, which only bind calls.
 */
package theme.binding;

import com.zenbefen.android.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager2.widget.ViewPager2;

import cc.zenbefen.theme.header.BasicAppBarLayout;
import cc.zenbefen.theme.header.ZenbefenAppBarActionLayout;
import cc.zenbefen.theme.material.ZenbefenMaterialButton;
import cc.zenbefen.theme.material.ZenbefenMaterialIconButton;
import cc.zenbefen.theme.material.ZenbefenMaterialTextView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import me.relex.circleindicator.CircleIndicator3;

public final class AppBarBinding {
	/**
	 * Root of the tree, kept private and exposed only through getRoot; bind casts it to
	 * CoordinatorLayout, so a layout with another root type fails with ClassCastException.
	 */
	private final CoordinatorLayout rootView;

	public final ZenbefenMaterialIconButton backButton;

	public final LinearLayout headerLayout;

	public final ZenbefenMaterialButton actionButton;

	/**
	 * Bound to R.id.inject_link; the fields inject, air and token drop the _link suffix of their
	 * ids, and actionCopyLink is bound to R.id.copy_link_action, so search by id rather than by
	 * field name.
	 */
	public final ZenbefenMaterialTextView inject;

	public final ZenbefenMaterialTextView company;

	public final BasicAppBarLayout appBarLayout;

	public final ZenbefenMaterialTextView toolbarTitle;

	public final CollapsingToolbarLayout collapsingToolbar;

	public final ZenbefenMaterialTextView air;

	public final ZenbefenMaterialTextView expandedSubtitle;

	public final ZenbefenMaterialTextView token;

	public final LinearLayout infoLayout;

	public final ZenbefenMaterialTextView infoText;

	public final FlexboxLayout tagsLayout;

	public final CircleIndicator3 pageIndicator;

	public final ViewPager2 viewPager;

	public final ZenbefenMaterialTextView pageCountText;

	public final ConstraintLayout contentLayout;

	public final ZenbefenMaterialTextView actionCopyLink;

	public final NestedScrollView scrollView;

	/**
	 * Typed as plain View, so bind applies no cast and the layout may declare any view type for
	 * this id.
	 */
	public final View divider;

	public final FlexboxLayout chipsLayout;

	public final ZenbefenMaterialTextView counterText;

	public final ZenbefenMaterialTextView statusText;

	public final ZenbefenAppBarActionLayout actionLayout;

	/**
	 * Private, so instances come only from bind, which passes every argument only after its lookup
	 * returned non-null; the arguments are stored unchanged.
	 */
	private AppBarBinding(CoordinatorLayout rootView,
			ZenbefenMaterialIconButton backButton, LinearLayout headerLayout,
			ZenbefenMaterialButton actionButton,
			ZenbefenMaterialTextView inject,
			ZenbefenMaterialTextView company, BasicAppBarLayout appBarLayout,
			ZenbefenMaterialTextView toolbarTitle,
			CollapsingToolbarLayout collapsingToolbar,
			ZenbefenMaterialTextView air,
			ZenbefenMaterialTextView expandedSubtitle,
			ZenbefenMaterialTextView token, LinearLayout infoLayout,
			ZenbefenMaterialTextView infoText, FlexboxLayout tagsLayout,
			CircleIndicator3 pageIndicator, ViewPager2 viewPager,
			ZenbefenMaterialTextView pageCountText,
			ConstraintLayout contentLayout,
			ZenbefenMaterialTextView actionCopyLink, NestedScrollView scrollView,
			View divider, FlexboxLayout chipsLayout,
			ZenbefenMaterialTextView counterText,
			ZenbefenMaterialTextView statusText,
			ZenbefenAppBarActionLayout actionLayout) {
		this.rootView = rootView;
		this.backButton = backButton;
		this.headerLayout = headerLayout;
		this.actionButton = actionButton;
		this.inject = inject;
		this.company = company;
		this.appBarLayout = appBarLayout;
		this.toolbarTitle = toolbarTitle;
		this.collapsingToolbar = collapsingToolbar;
		this.air = air;
		this.expandedSubtitle = expandedSubtitle;
		this.token = token;
		this.infoLayout = infoLayout;
		this.infoText = infoText;
		this.tagsLayout = tagsLayout;
		this.pageIndicator = pageIndicator;
		this.viewPager = viewPager;
		this.pageCountText = pageCountText;
		this.contentLayout = contentLayout;
		this.actionCopyLink = actionCopyLink;
		this.scrollView = scrollView;
		this.divider = divider;
		this.chipsLayout = chipsLayout;
		this.counterText = counterText;
		this.statusText = statusText;
		this.actionLayout = actionLayout;
	}

	public CoordinatorLayout getRoot() {
		return rootView;
	}

	public static AppBarBinding inflate(LayoutInflater inflater,
			ViewGroup parent, boolean attachToParent) {
		// Inflated with attachToRoot false so the parent's layout params are applied while the
		// view stays detached; it is added to parent only when attachToParent is true, and a null
		// parent then throws NullPointerException at addView.
		View root = inflater.inflate(R.layout.app_bar, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		// Binding runs after the optional addView, so a missing id throws while the view is
		// already attached to parent.
		return bind(root);
	}

	public static AppBarBinding bind(View rootView) {
		// id always holds the id of the lookup in progress, so after a break it names the view
		// that was not found.
		int id;
		// Any break leaves this labeled block and falls through to the throw below; reaching the
		// return means every lookup succeeded.
		missingId:
		{
			id = R.id.back_button;
			// findChildViewById searches the descendants of rootView, not rootView itself, and the
			// cast throws ClassCastException if the view with this id has another type.
			ZenbefenMaterialIconButton backButton = (ZenbefenMaterialIconButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (backButton == null) {
				break missingId;
			}

			id = R.id.header_layout;
			LinearLayout headerLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (headerLayout == null) {
				break missingId;
			}

			id = R.id.action_button;
			ZenbefenMaterialButton actionButton = (ZenbefenMaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (actionButton == null) {
				break missingId;
			}

			id = R.id.inject_link;
			ZenbefenMaterialTextView inject = (ZenbefenMaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (inject == null) {
				break missingId;
			}

			id = R.id.company_text;
			ZenbefenMaterialTextView company = (ZenbefenMaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (company == null) {
				break missingId;
			}

			// Here app_bar_layout must be a BasicAppBarLayout; FragmentHostBinding casts the same
			// id to CollapsingSimpleAppBarLayout, so each layout has to declare its matching type.
			id = R.id.app_bar_layout;
			BasicAppBarLayout appBarLayout = (BasicAppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (appBarLayout == null) {
				break missingId;
			}

			id = R.id.toolbar_title;
			ZenbefenMaterialTextView toolbarTitle = (ZenbefenMaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (toolbarTitle == null) {
				break missingId;
			}

			id = R.id.collapsing_toolbar;
			CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (collapsingToolbar == null) {
				break missingId;
			}

			id = R.id.air_link;
			ZenbefenMaterialTextView air = (ZenbefenMaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (air == null) {
				break missingId;
			}

			id = R.id.expanded_subtitle;
			ZenbefenMaterialTextView expandedSubtitle = (ZenbefenMaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (expandedSubtitle == null) {
				break missingId;
			}

			id = R.id.token_link;
			ZenbefenMaterialTextView token = (ZenbefenMaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (token == null) {
				break missingId;
			}

			id = R.id.info_layout;
			LinearLayout infoLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (infoLayout == null) {
				break missingId;
			}

			id = R.id.info_text;
			ZenbefenMaterialTextView infoText = (ZenbefenMaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (infoText == null) {
				break missingId;
			}

			id = R.id.tags_layout;
			FlexboxLayout tagsLayout = (FlexboxLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (tagsLayout == null) {
				break missingId;
			}

			id = R.id.page_indicator;
			CircleIndicator3 pageIndicator = (CircleIndicator3) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (pageIndicator == null) {
				break missingId;
			}

			id = R.id.view_pager;
			ViewPager2 viewPager = (ViewPager2) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (viewPager == null) {
				break missingId;
			}

			id = R.id.page_count_text;
			ZenbefenMaterialTextView pageCountText = (ZenbefenMaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (pageCountText == null) {
				break missingId;
			}

			id = R.id.content_layout;
			ConstraintLayout contentLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (contentLayout == null) {
				break missingId;
			}

			id = R.id.copy_link_action;
			ZenbefenMaterialTextView actionCopyLink = (ZenbefenMaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (actionCopyLink == null) {
				break missingId;
			}

			id = R.id.scroll_view;
			NestedScrollView scrollView = (NestedScrollView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (scrollView == null) {
				break missingId;
			}

			id = R.id.divider;
			View divider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (divider == null) {
				break missingId;
			}

			id = R.id.chips_layout;
			FlexboxLayout chipsLayout = (FlexboxLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (chipsLayout == null) {
				break missingId;
			}

			id = R.id.counter_text;
			ZenbefenMaterialTextView counterText = (ZenbefenMaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (counterText == null) {
				break missingId;
			}

			id = R.id.status_text;
			ZenbefenMaterialTextView statusText = (ZenbefenMaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (statusText == null) {
				break missingId;
			}

			id = R.id.action_layout;
			ZenbefenAppBarActionLayout actionLayout = (ZenbefenAppBarActionLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (actionLayout == null) {
				break missingId;
			}

			// The CoordinatorLayout cast runs only after all 25 lookups, so a missing view is
			// reported before a wrong root type.
			return new AppBarBinding((CoordinatorLayout) rootView, backButton, headerLayout,
					actionButton, inject, company, appBarLayout, toolbarTitle,
					collapsingToolbar, air, expandedSubtitle, token, infoLayout,
					infoText, tagsLayout, pageIndicator, viewPager, pageCountText, contentLayout,
					actionCopyLink, scrollView, divider, chipsLayout, counterText, statusText,
					actionLayout);
		}
		// getResourceName turns the numeric id into its full resource name, so a missing
		// back_button gives a message ending in id/back_button instead of a bare number.
		String missingId = rootView.getResources().getResourceName(id);
		// Only the first missing id in lookup order is reported, even when several are absent; for
		// example, if both back_button and divider are missing, only back_button is named.
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
