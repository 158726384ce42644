/*
 * Wraps SearchContract with a one-second guard against repeated launches, and forwards only
 * non-null results to the callback. registerLauncher must be called first, or launches do nothing.
 */
package search.launcher

import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import app.search.SearchEntity
import cc.zenbefen.model.core.enums.DocType

internal class SearchLauncher(private val result: (SearchEntity) -> Unit) {

    private var launcher: ActivityResultLauncher<DocType>? = null

    private var lastLaunchTime: Long = 0L

    /**
     * Resetting the guard lets a new search start right after a result, without waiting out the
     * second.
     */
    private fun handleResult(result: SearchEntity?) {
        lastLaunchTime = 0L
        if (result != null) {
            this@SearchLauncher.result.invoke(result)
        }
    }

    fun launchSearch(type: DocType) {
        // ignore repeated launches within one second
        if (lastLaunchTime < System.currentTimeMillis()) {
            launcher?.launch(type)
            lastLaunchTime = System.currentTimeMillis() + 1000
        }
    }

    /**
     * Must be called while the fragment is being created, as registerForActivityResult requires.
     */
    fun registerLauncher(fragment: Fragment) {
        launcher = fragment.registerForActivityResult(SearchContract()) {
            handleResult(it)
        }
    }

}
