/*
 * Serves a fixed list of cover images and an int array through TrackSelectionSource. getFormats
 * pairs each URL with the downloader's resolved form the first time it is asked, and getIndices
 * returns the array passed in, unchanged.
 */
package app.cover

import app.automation.state.AutomationCoverImage
import images.ImageDownloader
import tracks.TrackSelectionSource

class CoverImages(private val coverImageUrls: Array<String>, private val ignorePeriods: IntArray) :
    TrackSelectionSource {

    /**
     * URL resolution runs once; later calls reuse the same array, in URL order.
     */
    private val items: Array<AutomationCoverImage> by lazy {
        val urls = coverImageUrls
        return@lazy urls.map { AutomationCoverImage(it, ImageDownloader.getInstance().resolveUrl(it)) }.toTypedArray()
    }

    override fun getIndices(): IntArray {
        return ignorePeriods
    }

    override fun getFormats(): Array<AutomationCoverImage> {
        return items
    }

    companion object {
        private val defaultIgnorePeriods = intArrayOf(
            60_000,
            300_000,
            600_000,
            900_000,
            1800_000,
            3600_000,
            21600_000,
            86_400_000
        )
    }

}
