package cc.zenbefen.theme.material

import android.view.View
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
