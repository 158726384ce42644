/*
 * Registers the image edit contract on a fragment and forwards each non-null result's id and URL
 * to onResult. Calling launch before register does nothing, because launcher is still null.
 */
package app.contract

import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import app.resources5.ResourceIds

class ImageEditLauncher(
    private val onResult: (Int, String?) -> Unit
) {
    private var launcher: ActivityResultLauncher<ImageEditInput>? = null

    fun register(fragment: Fragment) {
        launcher = fragment.registerForActivityResult(ImageEditContract()) { result ->
            dispatchResult(this, result)
        }
    }

    /**
     * Defaults are tag 0, the default title resource and no starting image.
     */
    fun launch(
        tagId: Int = 0,
        titleResId: Int = ResourceIds.defaultTitle,
        imageUrl: String? = null
    ) {
        launcher?.launch(ImageEditInput(tagId, titleResId, imageUrl))
    }

    companion object {
        private fun dispatchResult(owner: ImageEditLauncher, result: Pair<Int, String?>?) {
            // A null result means the edit was not confirmed, so no callback runs.
            if (result != null) {
                owner.onResult(result.first, result.second)
            }
        }
    }
}
