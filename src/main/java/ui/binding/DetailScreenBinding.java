/*
 * Binds the detailScreen layout, whose root is a ConstraintLayout, to fourteen typed fields. These
 * cover an app bar, a coordinator, two texts, two frames, two progress indicators, two images, a
 * RecyclerView and a NestedScrollView. inflate creates the view and passes it to bind. bind walks
 * a chain of nested null checks over the children and either builds the binding with every view
 * present or throws a NullPointerException naming the first id it could not resolve.
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutIds;
import app.res.ViewIds;
import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenImageView;

import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class DetailScreenBinding {
	private DetailScreenBinding(@NonNull ConstraintLayout rootView, @NonNull CollapsingSimpleAppBarLayout appBar, @NonNull ConstraintLayout contentLayout, @NonNull CoordinatorLayout coordinator, @NonNull TextView primaryText, @NonNull TextView secondaryText, @NonNull FrameLayout firstFrame, @NonNull FrameLayout secondFrame, @NonNull CircularProgressIndicator firstProgress, @NonNull CircularProgressIndicator secondProgress, @NonNull ZenbefenImageView firstImage, @NonNull ZenbefenImageView secondImage, @NonNull RecyclerView recyclerView, @NonNull NestedScrollView scrollView) {
		this.rootView = rootView;
		this.appbar = appBar;
		this.contentLayout = contentLayout;
		this.coordinator = coordinator;
		this.primaryText = primaryText;
		this.secondaryText = secondaryText;
		this.firstFrame = firstFrame;
		this.secondFrame = secondFrame;
		this.firstProgress = firstProgress;
		this.secondProgress = secondProgress;
		// The two image views are stored under orientation names: firstImage becomes
		// imageViewLandscape and secondImage becomes imageViewPortrait. Likewise, the appBar
		// argument goes into appbar and the scrollView argument into scrollLayout.
		this.imageViewLandscape = firstImage;
		this.imageViewPortrait = secondImage;
		this.recyclerView = recyclerView;
		this.scrollLayout = scrollView;
	}

	@NonNull
    public static DetailScreenBinding bind(@NonNull View view) {
		// Twelve lookups run in a fixed order, each nested inside the previous null check, so a
		// lookup is only attempted after all earlier ones succeed. For example, a layout missing
		// both firstImage and recycler reports only ViewIds.firstImage.
		int id = ViewIds.appBar;
		CollapsingSimpleAppBarLayout appBar = (CollapsingSimpleAppBarLayout)ViewBindings.findChildViewById(view, id);
		if (appBar != null) {
			// The root is taken as the content layout: the same ConstraintLayout object is passed
			// as both rootView and contentLayout, so the two fields are one view. A root of
			// another type throws ClassCastException here, after the app bar is found but before
			// the coordinator is looked up.
			ConstraintLayout contentLayout = (ConstraintLayout)view;
			id = ViewIds.coordinator;
			CoordinatorLayout coordinator = (CoordinatorLayout)ViewBindings.findChildViewById(view, id);
			if (coordinator != null) {
				id = ViewIds.primaryText;
				TextView primaryText = (TextView)ViewBindings.findChildViewById(view, id);
				if (primaryText != null) {
					id = ViewIds.secondaryText;
					TextView secondaryText = (TextView)ViewBindings.findChildViewById(view, id);
					if (secondaryText != null) {
						id = ViewIds.firstFrame;
						FrameLayout firstFrame = (FrameLayout)ViewBindings.findChildViewById(view, id);
						if (firstFrame != null) {
							id = ViewIds.secondFrame;
							FrameLayout secondFrame = (FrameLayout)ViewBindings.findChildViewById(view, id);
							if (secondFrame != null) {
								id = ViewIds.firstProgress;
								CircularProgressIndicator firstProgress = (CircularProgressIndicator)ViewBindings.findChildViewById(view, id);
								if (firstProgress != null) {
									id = ViewIds.secondProgress;
									CircularProgressIndicator secondProgress = (CircularProgressIndicator)ViewBindings.findChildViewById(view, id);
									if (secondProgress != null) {
										id = ViewIds.firstImage;
										ZenbefenImageView firstImage = (ZenbefenImageView)ViewBindings.findChildViewById(view, id);
										if (firstImage != null) {
											id = ViewIds.secondImage;
											ZenbefenImageView secondImage = (ZenbefenImageView)ViewBindings.findChildViewById(view, id);
											if (secondImage != null) {
												id = ViewIds.recycler;
												RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(view, id);
												if (recyclerView != null) {
													id = ViewIds.scrollView;
													NestedScrollView scrollView = (NestedScrollView)ViewBindings.findChildViewById(view, id);
													if (scrollView != null) {
														// This line is reached only when every id resolved
														// to a non-null view, so each @NonNull field of the
														// binding holds a real child.
														return new DetailScreenBinding(contentLayout, appBar, contentLayout, coordinator, primaryText, secondaryText, firstFrame, secondFrame, firstProgress, secondProgress, firstImage, secondImage, recyclerView, scrollView);
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		// id holds the last id assigned, which is the one whose lookup returned null. For example,
		// if secondProgress is missing, the message names ViewIds.secondProgress.
		String resourceName = view.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	@NonNull
    public static DetailScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// inflate always binds the layout's own root view. When attachToParent is true, addView is
		// called on parent, so parent must be non-null in that case.
		View view = inflater.inflate(LayoutIds.detailScreen, parent, false);
		if (attachToParent) {
			parent.addView(view);
		}

		return bind(view);
	}

	@NonNull
    public final CollapsingSimpleAppBarLayout appbar;

	@NonNull
    private final ConstraintLayout rootView;

	@NonNull
    public final ConstraintLayout contentLayout;

	@NonNull
    public final CoordinatorLayout coordinator;

	@NonNull
    public final TextView primaryText;

	@NonNull
    public final TextView secondaryText;

	@NonNull
    public final FrameLayout firstFrame;

	@NonNull
    public final FrameLayout secondFrame;

	@NonNull
    public final CircularProgressIndicator firstProgress;

	@NonNull
    public final CircularProgressIndicator secondProgress;

	@NonNull
    public final ZenbefenImageView imageViewLandscape;

	@NonNull
    public final ZenbefenImageView imageViewPortrait;

	@NonNull
    public final RecyclerView recyclerView;

	@NonNull
    public final NestedScrollView scrollLayout;

	@NonNull
    public ConstraintLayout getRoot() {
		return this.rootView;
	}
}
