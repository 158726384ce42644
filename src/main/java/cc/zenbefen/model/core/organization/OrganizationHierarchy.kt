/*
 * Models a tree of organizations in which each node has an id, an optional name and optional
 * children, which JSON may supply under either "children" or "childs". Parcelling walks the tree
 * depth first: it writes each node and then its children recursively, and reading rebuilds the
 * tree in that same order.
 */
package cc.zenbefen.model.core.organization

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class OrganizationHierarchy(
        @SerializedName("id")
        val id: Int,
        @SerializedName("name")
        val name: String?,
        @SerializedName(value = "children", alternate = ["childs"])
        val children: Array<OrganizationHierarchy>?
) : Parcelable {

    /**
     * Compares children element by element, so equality recurses through the whole subtree, and
     * two null child arrays count as equal.
     */
    override fun equals(other: Any?) = when {
        this === other -> true
        other?.javaClass != javaClass -> false
        id != (other as OrganizationHierarchy).id -> false
        name != other.name -> false
        !children.contentEquals(other.children) -> false
        else -> true
    }

    /**
     * Hashing only the id stays consistent with equals, since equal nodes always share an id.
     */
    override fun hashCode() = id

    override fun toString() = "OrganizationHierarchy(id=$id, name=$name, children=${children.contentToString()})"

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int): Unit = with(out) {
        writeInt(id)
        writeString(name)
        // A flag of 0 means there are no children; a flag of 1 is followed by the count and then
        // each child node.
        if (children == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(children.size)
            for (child in children) {
                child.writeToParcel(out, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<OrganizationHierarchy> {
        override fun createFromParcel(parcel: Parcel): OrganizationHierarchy {
            return OrganizationHierarchy(
                    id = parcel.readInt(),
                    name = parcel.readString(),
                    children = if (parcel.readInt() == 0) null else Array(parcel.readInt()) {
                        createFromParcel(parcel)
                    }
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<OrganizationHierarchy>(size)
    }
}
