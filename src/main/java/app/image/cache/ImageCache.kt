package app.image.cache

import android.content.Context
import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import app.images.BitmapCacheUtils

interface ImageCache {
    /**
     * Get the value mapped by [key] in the cache, if it exists.
     * @return the value corresponding to the key in the cache, or `null` if
     * it doesn't exist.
     */
    operator fun get(key: CacheKey): CacheValue?

    /**
     * Map [key] to [value] in the cache.
     */
    fun put(key: CacheKey, value: CacheValue)

    /**
     * Change the maximum size of the cache.
     */
    fun setMaxSize(maxSize: Int)

    /**
     * Key by which an image is identified within the cache.
     * @property key key that identifies the image.
     */
    data class CacheKey(val key: String, val extras: Map<String, String> = emptyMap()) :
        Parcelable {
        // Data class equality covers both key and extras, so one key with different extras gives
        // separate cache entries.
        override fun toString(): String = "Key(key=$key, extras=$extras)"

        override fun describeContents(): Int = 0

        // Layout is key, entry count, then each entry's key and value in turn; createFromParcel
        // reads in this exact order.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(key)
            parcel.writeInt(extras.size)
            for ((entryKey, entryValue) in extras) {
                parcel.writeString(entryKey)
                parcel.writeString(entryValue)
            }
        }

        private companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<CacheKey> {
                override fun createFromParcel(parcel: Parcel): CacheKey {
                    // Non-null assertions hold for parcels written by writeToParcel, which writes
                    // only non-null strings.
                    val key = parcel.readString()!!
                    val size = parcel.readInt()
                    // LinkedHashMap keeps the extras in the order they were written. The size
                    // argument is only an initial capacity.
                    val extras = LinkedHashMap<String, String>(size)
                    repeat(size) {
                        val entryKey = parcel.readString()!!
                        val entryValue = parcel.readString()!!
                        extras[entryKey] = entryValue
                    }
                    return CacheKey(key, extras)
                }

                override fun newArray(size: Int): Array<CacheKey?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Represents the value that the cache maps to each key: a bitmap and its extras.
     */
    class CacheValue(val bitmap: Bitmap, val extras: Map<String, String>) {
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }

            if (other is CacheValue) {
                return bitmap == other.bitmap && extras == other.extras
            }

            return false
        }

        /**
         * Built from the same two fields as equals, so equal values always share a hash code.
         */
        override fun hashCode(): Int {
            var result = bitmap.hashCode()
            result = 31 * result + extras.hashCode()
            return result
        }

        override fun toString(): String = "Value(bitmap=$bitmap, extras=$extras)"
    }

    /**
     * Builds an [ImageCache] from defaults.
     */
    class Builder(private val context: Context) {
        private var bitmapPoolEnabled = true
        private var lruEnabled = true
        private var bitmapPoolPercentage =
            BitmapCacheUtils.getBitmapPoolPercentage(context)
        private var maxSize: Int = 0

        fun build(): ImageCache {
            // The same storage instance goes to both the strategy and ImageCacheImpl.
            val storage: CacheStorage = if (lruEnabled) {
                LruCacheStorage()
            } else {
                SimpleCacheStorage()
            }
            val imageCacheStrategy: ImageCacheStrategy =
                if (bitmapPoolEnabled) {
                    // A positive percentage takes priority over maxSize. For example, with
                    // percentage 0 and maxSize 0 the size is 0.
                    val actualMaxSize: Int =
                        if (bitmapPoolPercentage > 0) {
                            BitmapCacheUtils.getMaxSizeFromPercentage(
                                context,
                                bitmapPoolPercentage,
                            )
                        } else {
                            maxSize
                        }

                    // A size of zero or less means no pool, so it falls back to the unpooled
                    // cache.
                    if (actualMaxSize > 0) {
                        BitmapPoolImageCache(actualMaxSize, storage)
                    } else {
                        UnpooledImageCache(storage)
                    }
                } else {
                    UnpooledImageCache(storage)
                }

            return ImageCacheImpl(imageCacheStrategy, storage)
        }
    }
}
