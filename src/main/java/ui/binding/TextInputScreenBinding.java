/*
 * Binds a coordinator layout screen built around a text input: a button, an app bar, a constraint
 * content layout, a guideline, the input layout, two text views, a scroll view and a space.
 * inflate creates it from LayoutIds.textInputScreen and passes it to bind. bind runs nine lookups
 * in a fixed order and returns a binding only when every one succeeds, otherwise throwing with the
 * first missing ID.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;
import cc.zenbefen.theme.header.SimpleAppBarLayout;
import cc.zenbefen.theme.input.ZenbefenTextInputLayout;

public final class TextInputScreenBinding {
	private final CoordinatorLayout root;
	public final Button button;
	public final SimpleAppBarLayout appBar;
	public final ConstraintLayout contentLayout;
	public final Guideline guideline;
	public final ZenbefenTextInputLayout inputLayout;
	public final TextView titleText;
	public final NestedScrollView scrollView;
	public final Space spacer;
	public final TextView subtitleText;

	/**
	 * Holds the root and all nine children in final fields set once here.
	 */
	private TextInputScreenBinding(CoordinatorLayout root, Button button, SimpleAppBarLayout appBar, ConstraintLayout contentLayout,
			Guideline guideline, ZenbefenTextInputLayout inputLayout, TextView titleText, NestedScrollView scrollView,
			Space spacer, TextView subtitleText) {
		this.root = root;
		this.button = button;
		this.appBar = appBar;
		this.contentLayout = contentLayout;
		this.guideline = guideline;
		this.inputLayout = inputLayout;
		this.titleText = titleText;
		this.scrollView = scrollView;
		this.spacer = spacer;
		this.subtitleText = subtitleText;
	}

	public static TextInputScreenBinding bind(View rootView) {
		// Each lookup assigns id before querying, so the throw below reports whichever ID failed
		// first. The order is button, appBar, contentLayout, guideline, inputLayout, message,
		// scrollView, space, title.
		int id = ViewIds.button;
		Button button = (Button) ViewBindings.findChildViewById(rootView, id);
		if (button != null) {
			id = ViewIds.appBar;
			SimpleAppBarLayout appBar = (SimpleAppBarLayout) ViewBindings.findChildViewById(rootView, id);
			if (appBar != null) {
				id = ViewIds.contentLayout;
				ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
				if (contentLayout != null) {
					id = ViewIds.guideline;
					Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
					if (guideline != null) {
						id = ViewIds.inputLayout;
						ZenbefenTextInputLayout inputLayout = (ZenbefenTextInputLayout) ViewBindings.findChildViewById(rootView, id);
						if (inputLayout != null) {
							id = ViewIds.message;
							// titleText is read from ViewIds.message and subtitleText from
							// ViewIds.title, so names and IDs do not line up.
							TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
							if (titleText != null) {
								id = ViewIds.scrollView;
								NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
								if (scrollView != null) {
									id = ViewIds.space;
									Space spacer = (Space) ViewBindings.findChildViewById(rootView, id);
									if (spacer != null) {
										id = ViewIds.title;
										TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
										if (subtitleText != null) {
											return new TextInputScreenBinding((CoordinatorLayout) rootView, button, appBar,
                  contentLayout, guideline, inputLayout, titleText, scrollView, spacer, subtitleText);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// With the first six children found but ViewIds.scrollView absent, id is
		// ViewIds.scrollView here and the space and title lookups never run.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	/**
	 * The view is inflated detached so bind gets the screen root rather than parent. With
	 * attachToParent true, parent must be non-null.
	 */
	public static TextInputScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(LayoutIds.textInputScreen, parent, false);
		if (attachToParent) {
			parent.addView(view);
		}
		return bind(view);
	}

	public CoordinatorLayout getRoot() {
		return root;
	}
}
