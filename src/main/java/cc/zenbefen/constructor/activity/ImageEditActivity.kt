/*
 * Shows an image preview with a title and an image URL read from the intent. When the preview
 * fragment reports an action, the activity returns the chosen URL together with the original
 * imageId and finishes.
 */
package cc.zenbefen.constructor.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import image.ImagePreviewFragment
import app.resources5.ResourceIds
import app.res.LayoutIds
import app.res.ViewIds

class ImageEditActivity : ImageEditActivityBase(), ImagePreviewFragment.OnImageActionListener {

    companion object Launcher {
        fun createIntent(context: Context, imageId: Int, titleResId: Int, imageUrl: String?): Intent {
            return Intent(context, ImageEditActivity::class.java)
                .putExtra("imageId", imageId)
                .putExtra("imageUrl", imageUrl)
                .putExtra("titleResId", titleResId)
        }
    }

    override fun onActionClick(imageUrl: String?) {
        val intent = Intent()
            .putExtra("imageUrl", imageUrl)
            .putExtra("imageId", getIntent().getIntExtra("imageId", 0))
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutIds.imageEdit)

        // The fragment is added only on first creation. A restored fragment is kept as it is.
        if (supportFragmentManager.fragments.isEmpty()) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(ViewIds.container, ImagePreviewFragment.newInstance(
                getIntent().getIntExtra("titleResId", ResourceIds.defaultTitle),
                getIntent().getStringExtra("imageUrl")
                ))
            transaction.commit()
        }
    }
}
