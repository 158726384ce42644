package animation.header

import Ab.N_2
import Ab.i_2
import Ab.k_2
import com.github.penfeizhou.animation.apng.APNGDrawable
import image.format.ImageFileTypes
import yb.g_2

class ApngFileFetcher(
    private val source: N_2,
) : k_2 {
    override suspend fun a(): i_2 {
        // The file path comes from the same source that the factory checked.
        val drawable = APNGDrawable.fromFile(source.a().toString())
        return i_2(drawable, false)
    }

    /**
     * The factory returns null for paths that are not APNG, so the loader falls back to its other
     * fetchers.
     */
    class Factory : k_2.a_2 {
        override fun a(result: Cb.m_2, options: Ib.m_2, imageLoader: g_2): k_2? {
            val filePath = result.b().a().toString()
            return if (ImageFileTypes.isApng(filePath)) {
                ApngFileFetcher(result.b())
            } else {
                null
            }
        }
    }
}
