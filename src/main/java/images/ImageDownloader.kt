package images

import android.content.res.Resources

/**
 * Turns the image addresses that come with widgets, devices and templates into addresses an image
 * loader can fetch. Absolute addresses (with a scheme) are used as they are; a path on the cloud
 * server ("/static/...") is resolved against the server's base address, which the app sets once it
 * knows the server (serverBaseUrl, e.g. "https://host:port"). Until then such a path can't be
 * resolved and gives null.
 */
class ImageDownloader private constructor() {

    @Volatile
    var serverBaseUrl: String? = null

    fun resolveUrl(url: String?): String? {
        if (url.isNullOrEmpty()) {
            return url
        }
        if (SCHEME.containsMatchIn(url)) {
            return url
        }
        val base = serverBaseUrl?.trimEnd('/') ?: return null
        return if (url.startsWith("/")) base + url else "$base/$url"
    }

    /** The drawable shown while an image loads and when it fails; none is bundled for remote images. */
    fun getPlaceholderRes(url: String?): Int = Resources.ID_NULL

    companion object {
        private val SCHEME = Regex("^[a-zA-Z][a-zA-Z0-9+.-]*:")

        private val shared: ImageDownloader by lazy { ImageDownloader() }

        @JvmStatic
        fun getInstance(): ImageDownloader = shared
    }
}
