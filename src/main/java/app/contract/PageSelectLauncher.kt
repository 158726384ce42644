/*
 * Registers the page picker on a fragment and forwards its result to onResult, including null for
 * no returned intent and -1 for no selection id. register must come before launch, since an
 * unregistered launcher ignores launch calls.
 */
package app.contract

import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment

class PageSelectLauncher(private val onResult: (Int?) -> Unit) {

    private var launcher: ActivityResultLauncher<PageSelectDTO>? = null

    /**
     * Only templateId is required; the other arguments default to false and null.
     */
    fun launch(
        templateId: Long,
        blueprint: Boolean = false,
        currentPageId: Int? = null,
        selectedPageId: Int? = null
    ) {
        launcher?.launch(
            PageSelectDTO(
                templateId = templateId,
                blueprint = blueprint,
                currentPageId = currentPageId,
                selectedPageId = selectedPageId
            )
        )
    }

    fun register(fragment: Fragment) {
        launcher = fragment.registerForActivityResult(PageSelectContract()) { result ->
            deliver(result)
        }
    }

    private fun deliver(result: Int?) {
        onResult(result)
    }

}
