/*
 * Small Android UI helpers: Coil image loading with a URL and placeholder taken from
 * ImageDownloader, back navigation, keyboard hiding, dp and sp to pixel conversion, night-mode
 * tests, tab lookup and a decimal multiple test. Back navigation follows one order everywhere: pop
 * the fragment's parent manager, else the activity's manager, else finish the activity. The two
 * keyboard variants hide the soft keyboard before that. The functions share no state and read what
 * they need at call time.
 */
package cc.zenbefen.theme.material

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import cc.zenbefen.theme.header.AppBarHeader
import cc.zenbefen.theme.input.ZenbefenTextInputLayout
import cc.zenbefen.theme.utils.TouchDelegateExpander
import com.google.android.material.tabs.TabLayout
import images.ImageDownloader
import coil.ImageLoader
import coil.Coil
import coil.request.Disposable
import coil.request.ImageRequest
import app.util2.DeviceUtils
import java.math.BigDecimal
import java.math.MathContext
import kotlin.math.abs
import kotlin.math.roundToLong

@Suppress("unused")
fun ImageView.loadImage(
    url: String,
    imageLoader: ImageLoader = Coil.imageLoader(context),
    builder: ImageRequest.Builder.() -> Unit = {},
): Disposable {
    // resolveUrl may return null, and then the URL is loaded unchanged.
    val realUrl = ImageDownloader.getInstance().resolveUrl(url) ?: url
    val requestBuilder =
        ImageRequest.Builder(context)
            .data(realUrl)
            .target(this)

    // Apply the default placeholder for this URL; the builder may still override it
    val defaultPlaceholder = ImageDownloader.getInstance().getPlaceholderRes(url)
    // Resources.ID_NULL (0) means no placeholder is known, so none is set. Otherwise the same
    // drawable is used while loading and on failure. The lookup uses the original url, not
    // realUrl.
    if (defaultPlaceholder != Resources.ID_NULL) {
        requestBuilder.placeholder(defaultPlaceholder)
        requestBuilder.error(defaultPlaceholder)
    }

    // Runs last, so the caller's settings override the data, target and placeholders set above.
    requestBuilder.builder()

    // enqueue loads asynchronously, and the returned Disposable lets the caller cancel the
    // request.
    return imageLoader.enqueue(requestBuilder.build())
}

/**
 * Finishes the activity only when both back stacks are empty. With no activity attached, nothing
 * happens.
 */
fun Fragment.navigateBack() {
    if (parentFragmentManager.backStackEntryCount > 0) {
        parentFragmentManager.popBackStack()
    } else {
        activity?.apply {
            if (supportFragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStack()
            } else {
                finish()
            }
        }
    }
}

@Suppress("unused")
fun AppBarHeader.setBackNavigation(fragment: Fragment) {
    hideBackButton()
    setNavigationOnClickListener { fragment.navigateBack() }
}

fun AppBarHeader.setKeyboardAwareBackNavigation(
    fragment: Fragment,
    textLayout: ZenbefenTextInputLayout? = null,
) {
    showBackButton()
    setNavigationOnClickListener {
        val activity = fragment.activity ?: return@setNavigationOnClickListener

        // Hidden before the back stack changes. With no textLayout this step is skipped, and a
        // detached fragment skips everything.
        textLayout?.let { DeviceUtils.hideKeyboard(activity, it.editText) }

        if (fragment.parentFragmentManager.backStackEntryCount > 0) {
            fragment.parentFragmentManager.popBackStack()
        } else {
            if (activity.supportFragmentManager.backStackEntryCount > 0) {
                activity.supportFragmentManager.popBackStack()
            } else {
                activity.finish()
            }
        }
    }
}

@Suppress("unused")
fun AppBarHeader.setKeyboardDismissBackNavigation(
    fragment: Fragment,
    textLayout: ZenbefenTextInputLayout? = null,
) {
    hideBackButton()
    setNavigationOnClickListener {
        val activity = fragment.activity ?: return@setNavigationOnClickListener

        textLayout?.let { DeviceUtils.hideKeyboard(activity, it.editText) }

        if (fragment.parentFragmentManager.backStackEntryCount > 0) {
            fragment.parentFragmentManager.popBackStack()
        } else {
            if (activity.supportFragmentManager.backStackEntryCount > 0) {
                activity.supportFragmentManager.popBackStack()
            } else {
                activity.finish()
            }
        }
    }
}

@Suppress("unused")
fun ViewGroup.hideKeyboard() {
    // findFocus returns the focused descendant or null. Only a focused EditText triggers hiding,
    // so any other focused view leaves the keyboard as it is.
    val inputView = findFocus()
    if (inputView != null && inputView is EditText) {
        val context = inputView.context
        val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputManager?.hideSoftInputFromWindow(inputView.windowToken, 0)
    }
}

fun ViewGroup.hideKeyboardAndFocus() {
    // Order matters: hideKeyboard looks up the focused EditText, so it must run before
    // requestFocus changes focus.
    hideKeyboard()
    requestFocus()
}

fun View.consumeTouchEvents() {
    // Returning true marks every touch as handled, so the view's own touch handling does not run.
    setOnTouchListener { _, _ -> true }
}

/**
 * Uses the system display density, not a context's. For example, 24 dp at density 2.75 gives 66
 * px.
 */
fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

fun dpToPxInt(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

/** The same conversion as dpToPxInt, in the form 24.dpToPxInt(). */
@JvmName("intDpToPxInt")
fun Int.dpToPxInt(): Int = dpToPxInt(this)

/** The same conversion as dpToPx, in the form 16f.dpToPx(). */
@JvmName("floatDpToPx")
fun Float.dpToPx(): Float = dpToPx(this)

fun spToPx(sp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().displayMetrics)

@Suppress("unused")
fun spToPxInt(sp: Int): Int =
    TypedValue
        .applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), Resources.getSystem().displayMetrics)
        .toInt()

/** The same conversion as spToPxInt, in the form 12.spToPxInt(). */
@JvmName("intSpToPxInt")
fun Int.spToPxInt(): Int = spToPxInt(this)

/**
 * Needs an attached parent, because a null parent makes the cast throw. post runs
 * TouchDelegateExpander later from the view's message queue, and the margin defaults to 24 dp in
 * pixels.
 */
fun View.postToParent(margin: Int = dpToPxInt(24)) {
    val parentView = parent as View
    post(TouchDelegateExpander(this, parentView, margin))
}

/**
 * From API 30 this reads isNightModeActive. Older versions mask uiMode instead: 0x21 and 0x30
 * gives 0x20, which is UI_MODE_NIGHT_YES.
 */
fun Configuration.isNightMode(): Boolean =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        isNightModeActive
    } else {
        uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    }

/** The same test as Configuration.isNightMode, in the form isNightMode(configuration). */
@JvmName("isNightModeOf")
fun isNightMode(configuration: Configuration): Boolean = configuration.isNightMode()

fun View.isViewInNightMode(): Boolean {
    val currentNightMode = context.resources.configuration
    return currentNightMode.isNightMode()
}

fun View.isLightTheme(): Boolean = !isViewInNightMode()

/**
 * Linear scan that returns the first tab with a matching id. It returns null when nothing matches
 * or there are no tabs.
 */
fun TabLayout.findTabById(tabId: Int): TabLayout.Tab? {
    for (i in 0 until tabCount) {
        val tab = getTabAt(i)
        if (tab != null && tab.id == tabId) {
            return tab
        }
    }
    return null
}

fun isWholeMultiple(
    start: Float,
    end: Float,
    step: Float,
): Boolean {
    // Both Floats go through toString, so 0.1f enters as 0.1 rather than its binary expansion, and
    // DECIMAL64 keeps 16 digits. A zero step makes divide throw ArithmeticException.
    val multiplier =
        BigDecimal((end - start).toString())
            .divide(BigDecimal(step.toString()), MathContext.DECIMAL64)
            .toDouble()
    // Any quotient within 0.0001 of a whole number counts. For example, start 0, end 1, step 0.1
    // gives 10 (true), while step 0.3 gives 3.333 (false). Negative quotients behave the same
    // because of abs.
    return abs(multiplier.roundToLong() - multiplier) < 0.0001
}
