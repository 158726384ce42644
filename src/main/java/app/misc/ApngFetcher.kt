/*
 * Decides from the string form of its source's path whether the content is APNG; if so, it loads
 * it through APNGDrawable.fromFile, and otherwise the factory returns null and no fetcher is
 * created.
 */
package app.misc

import Ab.N_2
import Ab.i_2
import Ab.k_2
import app.image.ApngDetector
import com.github.penfeizhou.animation.apng.APNGDrawable

class ApngFetcher(
    private val source: N_2,
) : k_2 {

    class ApngFetcherFactory() : k_2.a_2 {
        override fun a(
            result: Cb.m_2,
            options: Ib.m_2,
            imageLoader: yb.g_2,
        ): k_2? {
            val path = result.b().a().toString()
            if (ApngDetector.isApng(path)) {
                return ApngFetcher(result.b())
            }
            return null
        }
    }

    override suspend fun a(): i_2 {
        val drawable = APNGDrawable.fromFile(source.a().toString())
        return i_2(drawable, false)
    }


}
