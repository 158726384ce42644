package images

import android.content.res.Resources
import android.net.Uri
import java.util.concurrent.ConcurrentHashMap

/**
 * Maps remote images to copies the app bundles, so a known image is read locally instead of
 * fetched. Images without a local copy keep their remote address.
 */
class ImageDownloader private constructor() {

    private val localCopies = ConcurrentHashMap<String, String>()

    /** Registers the bundled copy of the remote image. */
    fun download(remoteUrl: String, localUri: String) {
        localCopies[remoteUrl] = localUri
    }

    /** The address to read the image from: its bundled copy when there is one. */
    fun resolveUrl(url: String?): String? = if (url == null) null else localCopies[url] ?: url

    fun getImageUri(url: String?): Uri? = url?.let { Uri.parse(resolveUrl(it)) }

    /**
     * The drawable resource the app bundles for the image, 0 when there is none: bundled copies are
     * assets (see [download]), so the image is read from its address.
     */
    fun getResId(url: String?): Int = Resources.ID_NULL

    /** The raw resource (a Lottie animation) the app bundles for the image, 0 when there is none. */
    fun getRawResId(url: String?): Int = Resources.ID_NULL

    /** The drawable shown while an image loads and when it fails; the app bundles none. */
    fun getPlaceholderRes(url: String?): Int = Resources.ID_NULL

    companion object {
        private val instance = ImageDownloader()

        @JvmStatic
        fun getInstance(): ImageDownloader = instance
    }
}
