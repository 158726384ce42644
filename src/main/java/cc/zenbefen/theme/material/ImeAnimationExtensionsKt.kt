package cc.zenbefen.theme.material

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Reports the keyboard's bottom inset while it animates in or out, and once more when the
 * animation ends, so the caller always ends on the final height (0 when the keyboard is hidden).
 */
fun View.setImeAnimationListener(listener: (imeHeight: Int) -> Unit) {
    ViewCompat.setWindowInsetsAnimationCallback(
        this,
        object : WindowInsetsAnimationCompat.Callback(DISPATCH_MODE_CONTINUE_ON_SUBTREE) {
            override fun onProgress(
                insets: WindowInsetsCompat,
                runningAnimations: MutableList<WindowInsetsAnimationCompat>,
            ): WindowInsetsCompat {
                listener(insets.getInsets(WindowInsetsCompat.Type.ime()).bottom)
                return insets
            }

            override fun onEnd(animation: WindowInsetsAnimationCompat) {
                val insets = ViewCompat.getRootWindowInsets(this@setImeAnimationListener) ?: return
                listener(insets.getInsets(WindowInsetsCompat.Type.ime()).bottom)
            }
        },
    )
}

/**
 * Keeps the view's bottom margin above the keyboard: the margin it had when first laid out plus
 * the keyboard's inset, so a form's last field and button stay reachable while typing.
 */
fun View.setImeBottomMargin() {
    var baseMargin: Int? = null
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams
        if (params != null) {
            val base = baseMargin ?: params.bottomMargin.also { baseMargin = it }
            params.bottomMargin = base + insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            view.layoutParams = params
        }
        insets
    }
}
