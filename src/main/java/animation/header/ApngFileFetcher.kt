/*
 * Lets coil decode APNG files into APNGDrawable, which AnimatedHeaderImageView starts, stops and
 * loop-limits. The factory checks the source's file path with ImageFileTypes.isApng and returns
 * null for anything else, so other decoders handle it.
 */
package animation.header

import coil.ImageLoader
import coil.decode.DecodeResult
import coil.decode.Decoder
import coil.decode.ImageSource
import coil.fetch.SourceResult
import coil.request.Options
import com.github.penfeizhou.animation.apng.APNGDrawable
import image.format.ImageFileTypes

class ApngFileFetcher(
    private val source: ImageSource,
) : Decoder {
    override suspend fun decode(): DecodeResult {
        val drawable = APNGDrawable.fromFile(source.file().toString())
        // false marks the drawable as not sampled down.
        return DecodeResult(drawable, false)
    }

    class Factory : Decoder.Factory {
        override fun create(result: SourceResult, options: Options, imageLoader: ImageLoader): Decoder? {
            val filePath = result.source.file().toString()
            return if (ImageFileTypes.isApng(filePath)) {
                ApngFileFetcher(result.source)
            } else {
                null
            }
        }
    }
}
