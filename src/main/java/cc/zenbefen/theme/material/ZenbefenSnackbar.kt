/*
 * Builds bottom bars on Material's BaseTransientBottomBar that show an inflated
 * ZenbefenSnackbarView instead of the stock layout. Every factory follows the same path:
 * ParentFinder picks a parent from the given view, the snackbar layout is inflated against it
 * without attaching, a ZenbefenSnackbar wraps it, and the view is filled with title, optional
 * subtitle, icon and action button. The convenience factories only forward fixed icon and colour
 * arguments, with -1 meaning no icon, subtitle or button. Action clicks report to the caller's
 * listener and then dismiss. No factory calls show(), so callers must.
 */
package cc.zenbefen.theme.material

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.snackbar.BaseTransientBottomBar
import app.resources5.ResourceIds
import app.res3.DimenIds
import app.res3.LayoutIds

/**
 * The inflated view is passed both as content and as the ContentViewCallback, so
 * ZenbefenSnackbarView itself receives the bar's animate-in and animate-out calls.
 */
public class ZenbefenSnackbar(
    parent: ViewGroup,
    content: ZenbefenSnackbarView,
) : BaseTransientBottomBar<ZenbefenSnackbar>(parent, content, content) {
    init {
        // The bar's own background is cleared so only the inflated content is drawn, and the side
        // and bottom padding keep that content off the screen edges.
        view.setBackgroundColor(Color.TRANSPARENT)
        val bottomMargin = view.resources.getDimensionPixelSize(DimenIds.snackbarBottomMargin)
        view.setPadding(bottomMargin, 0, bottomMargin, bottomMargin)
        // Lets the content draw into the padding area instead of being clipped at it.
        view.setClipToPadding(false)

        // Recomputes the bottom padding whenever insets are dispatched: with bottomMargin 16 px
        // and a 48 px system bar it becomes 64 px, while the sides stay at bottomMargin and the
        // top at 0. The insets are returned unchanged, so they keep propagating.
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            insets
                .also {
                    v.setPadding(
                        bottomMargin,
                        0,
                        bottomMargin,
                        it.getInsets(WindowInsetsCompat.Type.systemBars()).bottom + bottomMargin,
                    )
                }
        }
    }

    /**
     * Int title and subtitle values are string resource ids, while CharSequence and String values
     * are shown as given. Success variants pass ResourceIds.Q8 with colour 5, error variants
     * ResourceIds.Ia with colour 6, and makeWithAction passes no icon with colour 2.
     */
    public companion object {
        /**
         * Create a Snackbar with just title
         */

        public fun makeTitle(
            view: View,
            title: CharSequence,
        ): ZenbefenSnackbar = makeSnackbar(view, title, -1, 0)

        /**
         * Create a Success Snackbar with just title
         */

        public fun makeSuccessTitle(
            view: View,
            title: CharSequence,
        ): ZenbefenSnackbar = makeSnackbar(view, title, ResourceIds.Q8, 5)

        /**
         * Create an Error Snackbar with just title
         */

        public fun makeErrorTitle(
            view: View,
            title: CharSequence,
        ): ZenbefenSnackbar = makeSnackbar(view, title, ResourceIds.Ia, 6)

        /**
         * Create a Snackbar from a title resource
         */

        public fun makeWithResTitle(
            view: View,
            title: Int,
        ): ZenbefenSnackbar = makeWithActionAndSubtitle(view, title)

        /**
         * Create a Snackbar from a title resource and a subtitle string
         */

        public fun makeWithStringTitle(
            view: View,
            title: Int,
            subtitle: String?,
        ): ZenbefenSnackbar = createWithSubtitle(view, title, subtitle = subtitle)

        /**
         * Create a Snackbar from title & subtitle resources
         */

        public fun makeWithResTitleDuration(
            view: View,
            title: Int,
            subtitle: Int,
        ): ZenbefenSnackbar = makeWithActionAndSubtitle(view, title, subtitle = subtitle)

        /**
         * Create a Success Snackbar from a title resource
         */

        public fun makeSuccess(
            view: View,
            title: Int,
        ): ZenbefenSnackbar = makeWithActionAndSubtitle(view, title, ResourceIds.Q8, 5)

        /**
         * Create a Success Snackbar from a title resource and a subtitle string
         */

        public fun makeSuccessWithText(
            view: View,
            title: Int,
            subtitle: String?,
        ): ZenbefenSnackbar =
            createWithSubtitle(view, title, ResourceIds.Q8, 5, subtitle)

        /**
         * Create a Success Snackbar from title & subtitle resources
         */

        public fun makeSuccessWithDuration(
            view: View,
            title: Int,
            subtitle: Int,
        ): ZenbefenSnackbar =
            makeWithActionAndSubtitle(view, title, ResourceIds.Q8, 5, subtitle)

        /**
         * Create an Error Snackbar from a title resource
         */

        public fun makeError(
            view: View,
            title: Int,
        ): ZenbefenSnackbar = makeWithActionAndSubtitle(view, title, ResourceIds.Ia, 6)

        /**
         * Create an Error Snackbar from a title resource and a subtitle string
         */

        public fun makeErrorWithText(
            view: View,
            title: Int,
            subtitle: String?,
        ): ZenbefenSnackbar =
            createWithSubtitle(view, title, ResourceIds.Ia, 6, subtitle)

        /**
         * Create an Error Snackbar from title & subtitle resources
         */

        @Suppress("ktlint:standard:max-line-length")
        public fun makeErrorWithDuration(
            view: View,
            title: Int,
            subtitle: Int,
        ): ZenbefenSnackbar =
            makeWithActionAndSubtitle(view, title, ResourceIds.Ia, 6, subtitle)

        /**
         * Create a Snackbar from a title resource with a custom button without icon
         */

        public fun makeWithAction(
            view: View,
            title: Int,
            @Suppress("ktlint:standard:argument-list-wrapping")
            subtitle: Int = -1,
            button: Int,
            actionClickListener: View.OnClickListener,
        ): ZenbefenSnackbar =
            makeWithActionAndSubtitle(view, title, -1, 2, subtitle, button, actionClickListener)

        /**
         * Used for internal creation.
         * Title resource with optional subtitle string, icon
         * and action button
         */

        private fun createWithSubtitle(
            view: View,
            title: Int,
            icon: Int = -1,
            iconColor: Int = 2,
            subtitle: String? = null,
            button: Int = -1,
            actionClickListener: View.OnClickListener? = null,
        ): ZenbefenSnackbar {
            // requireNotNull throws IllegalArgumentException with this message when no parent is
            // found, so the factory fails before inflating anything.
            val parent = ParentFinder.findParent(view)
            requireNotNull(parent) {
                "No suitable parent found from the given view. Please provide a valid view."
            }

            // attachToRoot is false, so parent only supplies layout params; the cast throws
            // ClassCastException if the layout root is not a ZenbefenSnackbarView.
            val customView =
                LayoutInflater
                    .from(view.context)
                    .inflate(LayoutIds.snackbarView, parent, false) as ZenbefenSnackbarView
            // The bar must exist before the button is wired, because the click lambda captures it
            // in order to dismiss it.
            val snackbar = ZenbefenSnackbar(parent, customView)
            customView.setTitle(title)

            if (button != -1) {
                val label = customView.context.getString(button)
                // A label longer than four characters, such as a seven-letter word, triggers
                // setOrientation(false); labels of four or fewer characters leave the orientation
                // as inflated.
                if (label.length > 4) {
                    customView.setOrientation(false)
                }
                customView.setActionButton(button) {
                    handleTitleActionClick(actionClickListener, customView, snackbar, it)
                }
            } else {
                customView.setOrientation(true)
            }

            if (icon != -1) {
                customView.setIcon(icon, iconColor)
            }

            // Both null and empty subtitles are skipped, so the subtitle is set only for real
            // text.
            if (!subtitle.isNullOrEmpty()) customView.setSubtitle(subtitle)

            return snackbar
        }

        /**
         * Title resource with optional subtitle resource, icon
         * and action button
         */

        public fun makeWithActionAndSubtitle(
            view: View,
            title: Int,
            icon: Int = -1,
            iconColor: Int = 2,
            subtitle: Int = -1,
            button: Int = -1,
            actionClickListener: View.OnClickListener? = null,
        ): ZenbefenSnackbar {
            // Same steps as createWithSubtitle, except that subtitle is a string resource id with
            // -1 meaning none, and clicks go through handleActionClick.
            val parent = ParentFinder.findParent(view)
            requireNotNull(parent) {
                "No suitable parent found from the given view. Please provide a valid view."
            }

            val customView =
                LayoutInflater
                    .from(view.context)
                    .inflate(LayoutIds.snackbarView, parent, false) as ZenbefenSnackbarView
            val snackbar = ZenbefenSnackbar(parent, customView)
            customView.setTitle(title)

            if (button != -1) {
                val label = customView.context.getString(button)
                if (label.length > 4) {
                    customView.setOrientation(false)
                }
                customView.setActionButton(button) {
                    handleActionClick(actionClickListener, customView, snackbar, it)
                }
            } else {
                customView.setOrientation(true)
            }

            if (icon != -1) {
                customView.setIcon(icon, iconColor)
            }

            if (subtitle != -1) customView.setSubtitle(subtitle)

            return snackbar
        }

        /**
         * Title text with an optional icon, shown for 1500 ms.
         */

        public fun makeSnackbar(
            view: View,
            title: CharSequence,
            icon: Int,
            iconColor: Int,
        ): ZenbefenSnackbar {
            // Unlike the resource-based builders, this one sets no button and makes no
            // setOrientation call.
            val parent = ParentFinder.findParent(view)
            requireNotNull(parent) {
                "No suitable parent found from the given view. Please provide a valid view."
            }
            val customView =
                LayoutInflater
                    .from(view.context)
                    .inflate(LayoutIds.snackbarView, parent, false) as ZenbefenSnackbarView
            customView.setTitle(title)
            if (icon != -1) {
                customView.setIcon(icon, iconColor)
            }
            // Only makeSnackbar and makeWithTextAndAction set this tag, so a lookup by it finds
            // only bars built by these two factories.
            customView.tag = "ZENBEFEN_SNACKBAR"
            // setDuration returns the same bar typed as ZenbefenSnackbar, so the chain yields the
            // instance to return, set to 1500 ms.
            return ZenbefenSnackbar(parent, customView)
                .setDuration(
                    1500,
                )
        }

        /**
         * Specify a title text with an optional icon and action button
         */

        public fun makeWithTextAndAction(
            view: View,
            title: CharSequence,
            icon: Int,
            @Suppress("ktlint:standard:argument-list-wrapping")
            iconColor: Int,
            button: String?,
            actionClickListener: View.OnClickListener?,
        ): ZenbefenSnackbar {
            val parent = ParentFinder.findParent(view)
            requireNotNull(parent) {
                "No suitable parent found from the given view. Please provide a valid view."
            }
            val customView =
                LayoutInflater
                    .from(view.context)
                    .inflate(LayoutIds.snackbarView, parent, false) as ZenbefenSnackbarView
            val snackbar =
                ZenbefenSnackbar(parent, customView)
                    .setDuration(
                        1500,
                    )
            customView.setTitle(title)
            if (icon != -1) {
                customView.setIcon(icon, iconColor)
            }
            // Null or empty button text means no action button; this builder never checks the
            // label length or calls setOrientation.
            if (!button.isNullOrEmpty()) {
                customView.setActionButtonText(button) {
                    handleSubtitleClick(actionClickListener, customView, snackbar, it)
                }
            }
            customView.tag = "ZENBEFEN_SNACKBAR"
            return snackbar
        }

        /**
         * Specify a title & subtitle without icon
         */

        public fun makeWithSubtitleAndButton(
            view: View,
            title: String,
            subtitle: String?,
            button: String?,
            actionClickListener: View.OnClickListener?,
        ): ZenbefenSnackbar {
            val parent = ParentFinder.findParent(view)
            requireNotNull(parent) {
                "No suitable parent found from the given view. Please provide a valid view."
            }
            val customView =
                LayoutInflater
                    .from(view.context)
                    .inflate(LayoutIds.snackbarView, parent, false) as ZenbefenSnackbarView

            val snackbar = ZenbefenSnackbar(parent, customView)
            customView.setTitle(title)
            // A null or empty subtitle leaves the subtitle view as inflated.
            subtitle?.let {
                if (it.isNotEmpty()) {
                    customView.setSubtitle(it)
                }
            }

            if (!button.isNullOrEmpty()) {
                // The length test uses the passed text as is, whereas the resource-based builders
                // first resolve the label with getString.
                if (button.length > 4) {
                    customView.setOrientation(false)
                }
                customView.setActionButtonText(button) {
                    handleSecondaryClick(actionClickListener, customView, snackbar, it)
                }
            } else {
                customView.setOrientation(true)
            }
            return snackbar
        }

        // Click handlers: notify the listener with the snackbar view, then dismiss
        private fun handleActionClick(
            listener: View.OnClickListener?,
            customView: ZenbefenSnackbarView,
            snackbar: ZenbefenSnackbar,
            it: View,
        ) {
            // The listener receives the whole snackbar view, not the clicked button passed as it,
            // and dismiss runs even when listener is null.
            listener?.onClick(customView)
            snackbar.dismiss()
        }

        private fun handleTitleActionClick(
            listener: View.OnClickListener?,
            customView: ZenbefenSnackbarView,
            snackbar: ZenbefenSnackbar,
            it: View,
        ) {
            // Behaves like handleActionClick and serves the buttons built by createWithSubtitle.
            listener?.onClick(customView)
            snackbar.dismiss()
        }

        private fun handleSecondaryClick(
            listener: View.OnClickListener?,
            customView: ZenbefenSnackbarView,
            snackbar: ZenbefenSnackbar,
            it: View,
        ) {
            // Behaves like handleActionClick and serves makeWithSubtitleAndButton.
            listener?.onClick(customView)
            snackbar.dismiss()
        }

        private fun handleSubtitleClick(
            listener: View.OnClickListener?,
            customView: ZenbefenSnackbarView,
            snackbar: ZenbefenSnackbar,
            it: View,
        ) {
            // Behaves like handleActionClick and serves makeWithTextAndAction.
            listener?.onClick(customView)
            snackbar.dismiss()
        }
    }
}
