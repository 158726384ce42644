package icons

import android.content.Context
import cc.zenbefen.model.additional.Image
import com.google.gson.Gson

/**
 * The device images the icon picker offers besides glyphs, read from the app's
 * `assets/images.json` (an array in [Image]'s JSON form: `name`, `ligatures`, `uri`, where the uri
 * names a `zenbefen…` drawable). The parsed list is kept for the life of the process.
 */
class ImageRepository {

    fun cachedImages(): Array<Image>? = cache

    fun cacheImages(images: Array<Image>) {
        cache = images
    }

    companion object {
        @Volatile
        private var cache: Array<Image>? = null

        /** Reads the image list; runs on a loader thread. */
        fun loadImages(context: Context): Array<Image> {
            return context.assets.open("images.json").reader().use {
                Gson().fromJson(it, Array<Image>::class.java)
            }
        }
    }
}
