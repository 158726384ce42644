package cc.zenbefen.model.core

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * A tag of a device, shown as a chip with its icon and color (hex text).
 */
@Parcelize
class Tag(
    val id: Int = 0,
    val name: String? = null,
    val icon: String? = null,
    val color: String? = null,
) : Parcelable {

    constructor(other: Tag) : this(other.id, other.name, other.icon, other.color)

    companion object {
        @JvmStatic
        fun copy(tags: Array<Tag>): Array<Tag> = Array(tags.size) { Tag(tags[it]) }
    }
}
