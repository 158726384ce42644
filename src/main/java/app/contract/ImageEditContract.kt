/*
 * Builds the image edit activity's intent from an ImageEditInput and reads back an image id and an
 * optional image URL as a pair.
 */
package app.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import cc.zenbefen.constructor.activity.ImageEditActivity

class ImageEditContract : ActivityResultContract<ImageEditInput, Pair<Int, String?>?>() {
    override fun createIntent(context: Context, input: ImageEditInput): Intent {
        return ImageEditActivity.createIntent(
            context,
            input.tagId,
            input.titleResId,
            input.imageUrl
        )
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Pair<Int, String?>? {
        // Any code other than RESULT_OK gives null rather than a pair.
        if (resultCode != Activity.RESULT_OK) {
            return null
        }

        // A missing intent or "imageId" extra gives id 0, and the URL may be null, so a RESULT_OK
        // result can still be the pair (0, null).
        val imageId = intent?.getIntExtra("imageId", 0) ?: 0
        val imageUrl = intent?.getStringExtra("imageUrl")
        return imageId to imageUrl
    }
}
