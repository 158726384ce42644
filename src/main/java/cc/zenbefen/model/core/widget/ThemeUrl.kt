package cc.zenbefen.model.core.widget

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * An image address for the light and for the dark app theme.
 */
@Parcelize
data class ThemeUrl(
    var lightUrl: String? = null,
    var darkUrl: String? = null,
) : Parcelable {

    /**
     * The same image for both themes.
     */
    constructor(url: String?) : this(url, url)

    constructor(other: ThemeUrl) : this(other.lightUrl, other.darkUrl)

    /** Sets the address of one theme: the light one when isLight, else the dark one. */
    fun setUrl(url: String, isLight: Boolean) {
        if (isLight) lightUrl = url else darkUrl = url
    }

    companion object {
        @JvmStatic
        fun clone(urls: Array<ThemeUrl>?): Array<ThemeUrl>? = urls?.map { ThemeUrl(it) }?.toTypedArray()
    }
}
