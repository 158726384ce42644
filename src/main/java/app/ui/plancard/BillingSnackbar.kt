/*
 * Builds a bottom bar whose content is a BillingSnackbarView. make finds a parent for the given
 * view and inflates the content. It then fills in the title, the optional text, subtitle and
 * action, and anchors the bar to a shown floating action button in a CoordinatorLayout. The init
 * block clears the background and pads the bar by snackbarPadding. It also keeps the bottom
 * padding in step with the system bar insets.
 */
package app.ui.plancard

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import app.billing.LayoutIds
import app.res3.DimenIds
import cc.zenbefen.theme.material.ParentFinder
import cc.zenbefen.billing.widget.BillingSnackbarView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.BaseTransientBottomBar

/**
 * The content view is passed to the library twice: once as the bar's content and once as its
 * content view callback.
 */
class BillingSnackbar(
  parent: ViewGroup,
  content: BillingSnackbarView,
) :
  BaseTransientBottomBar<BillingSnackbar?>(
    parent,
    content,
    content,
  ) {
  init {
    view.setBackgroundColor(Color.TRANSPARENT)
    val dimexPixelSize = view.resources.getDimensionPixelSize(DimenIds.snackbarPadding)
    view.setPadding(dimexPixelSize, 0, dimexPixelSize, dimexPixelSize)
    // The library's own gesture inset is ignored, so the insets listener below sets the bottom
    // spacing.
    isGestureInsetBottomIgnored = true
    ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
      applyInsetsPadding(dimexPixelSize, v, insets)
    }
  }

  companion object {
    fun make(
      view: View,
      title: Int,
      textRes: Int = -1,
      colorRes: Int = 2,
      subtitleRes: Int = -1,
      listener: View.OnClickListener? = null,
    ): BillingSnackbar {
      val parent = ParentFinder.findParent(view)
      // Throws IllegalArgumentException when no parent is found, before anything is inflated.
      requireNotNull(parent) { "No suitable parent found from the given view. Please provide a valid view." }
      val customView =
        LayoutInflater.from(view.context)
          .inflate(LayoutIds.billingSnackbar, parent, false) as BillingSnackbarView
      val billingSnackbar = BillingSnackbar(parent, customView)
      billingSnackbar.animationMode = ANIMATION_MODE_FADE
      customView.setTitle(title)
      listener?.also {
        customView.setAction { onActionClick(listener, customView, billingSnackbar, it) }
      }
      // -1 means not set, and colorRes only takes effect together with textRes.
      if (textRes != -1) {
        customView.setTextAndColor(textRes, colorRes)
      }
      if (subtitleRes != -1) {
        customView.setSubtitle(subtitleRes)
      }
      // Anchor the bar to a visible floating action button so it doesn't cover it
      (parent as? CoordinatorLayout)?.also {
        // Each shown button found replaces the previous anchor, so if several match, the last
        // child wins.
        for (child in it.children) {
          if (child is FloatingActionButton && child.isOrWillBeShown) {
            billingSnackbar.setAnchorView(child)
          }
        }
      }
      return billingSnackbar
    }

    private fun onActionClick(
      listener: View.OnClickListener,
      customView: BillingSnackbarView,
      billingSnackbar: BillingSnackbar,
      view: View,
    ) {
      listener.onClick(customView)
      // The listener receives the whole custom view rather than the clicked control, and the bar
      // is dismissed only after the listener returns.
      billingSnackbar.dismiss()
    }

    // Keeps the bar above the system bars
    private fun applyInsetsPadding(
      dimexPixelSize: Int,
      v: View,
      insets: WindowInsetsCompat,
    ): WindowInsetsCompat {
      // Example: a padding of 16 and a 48-pixel system bar give a bottom padding of 64. The insets
      // are returned unconsumed.
      val navBarBottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
      v.setPadding(dimexPixelSize, 0, dimexPixelSize, navBarBottom + dimexPixelSize)
      return insets
    }
  }
}
