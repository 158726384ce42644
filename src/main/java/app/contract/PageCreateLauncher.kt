/*
 * Starts page creation for a page type and template, with a blueprint flag, and forwards each
 * non-null PageCreateResult to onResult. register has to be called on the activity before it
 * starts, as AndroidX requires. A launch before that is a no-op.
 */
package app.contract

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import cc.zenbefen.model.core.enums.PageType

class PageCreateLauncher(private val onResult: (PageCreateResult) -> Unit) {

    private var launcher: ActivityResultLauncher<PageCreateInput>? = null

    /**
     * Passes the three arguments unchanged into a PageCreateInput.
     */
    fun launch(pageType: PageType, templateId: Long, blueprint: Boolean) {
        launcher?.launch(
            PageCreateInput(
                pageType = pageType,
                templateId = templateId,
                blueprint = blueprint
            )
        )
    }

    fun register(activity: ComponentActivity) {
        launcher = activity.registerForActivityResult(PageCreateContract()) { result ->
            // A cancelled screen gives no result, and the callback is skipped.
            result?.let(::deliver)
        }
    }

    private fun deliver(result: PageCreateResult) {
        onResult(result)
    }

}
