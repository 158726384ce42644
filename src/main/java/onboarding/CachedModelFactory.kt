package onboarding

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Shows first-time experiences and remembers which were shown.
 */
interface CachedModelFactory {
    /** True when the experience of this type is due for the signed-in user. */
    fun shouldShow(activity: FragmentActivity, type: String): Boolean

    /** Shows the experience now and marks it shown. */
    fun show(activity: FragmentActivity, type: String)

    /** Shows it from the fragment unless it was shown before; true when shown. */
    fun showOnceIn(fragment: Fragment, type: String): Boolean

    /** Shows it unless it was shown before; true when shown. */
    fun showOnce(activity: FragmentActivity, type: String): Boolean
}
