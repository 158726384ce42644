/*
 * Builds an organization tree from an OrganizationHierarchy model, finds nodes and parents by id,
 * marks a selected node, and writes the tree to an Android Parcel. Nodes with children are
 * ParentOrganization and leaves are SubOrganization. Each node built under a parent links back to
 * it, so the tree holds cycles. Equality, hashing, printing and parcel writing therefore treat a
 * parent only by its id, or through writeAncestor, which writes no children.
 */
package app.action2

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.organization.OrganizationHierarchy

// Writes an ancestor in the ParentOrganization layout with a child count of 0, so writing a
// node's parent does not reach back down into its children.
private fun writeAncestor(out: Parcel, node: HierarchyOrganization.ParentOrganization) {
  out.writeInt(node.id)
  out.writeString(node.name)
  // Ancestors follow as a 0/1 presence flag and then the same layout, which
  // ParentOrganization.CREATOR reads back recursively.
  val up = node.parent
  if (up == null) {
    out.writeInt(0)
  } else {
    out.writeInt(1)
    writeAncestor(out, up)
  }
  out.writeInt(if (node.current) 1 else 0)
  // The zero child count ends the record, so a restored ancestor has an empty children array.
  out.writeInt(0)
}

sealed class HierarchyOrganization: Parcelable {

  /**
   * Create Hierarchy instance
   */
  companion object factory {
    /**
     * A childless node becomes a SubOrganization when it has a parent, or a lone
     * ParentOrganization at the root; a node with children becomes a ParentOrganization. Example:
     * 1 with children 2 and 3, and 3 with child 4, gives Parent 1, Sub 2, Parent 3 and Sub 4.
     */
    private fun buildTree(model: OrganizationHierarchy, parent: ParentOrganization?): HierarchyOrganization {
      val children = model.children
      if (children.isNullOrEmpty()) {
        return if (parent == null) {
          ParentOrganization(model.id, model.name ?: "")
        } else {
          SubOrganization(model.id, model.name ?: "", parent)
        }
      } else {
        // The parent exists before its children so they can reference it, and children is filled
        // in afterwards.
        val parentOrg = ParentOrganization(model.id, model.name ?: "", parent)
        val childOrgs = children.map { buildTree(it, parentOrg) }
        parentOrg.children = childOrgs.toTypedArray()
        return parentOrg
      }
    }

    /**
     * Returns the node whose children hold id, the root when its own id matches, or the given root
     * on a miss. Example on the tree above: findParent(1, 4) skips Sub 2, gets 3 back from the
     * recursive call, and returns 3 because its children hold 4.
     */
    fun findParent(root: HierarchyOrganization, id: Int): HierarchyOrganization {
      if (root.id == id) return root
      if (root !is ParentOrganization) return root

      val current = root.children.find { it.id == id }
      if (current != null) return root

      root.children.forEach {
        if (it is ParentOrganization) {
          val parent = findParent(it, id)
          if (parent != it) return parent
          // The recursive call returns it both for a hit among its children and for a miss, and
          // this check tells the two apart.
          if (it.children.find { it.id == id } != null) return parent
        }
      }

      return root
    }

    /**
     * Returns the node with the given id, checking direct children before descending, or the root
     * on a miss, so callers compare the returned id to detect a miss.
     */
    fun findNode(root: HierarchyOrganization, id: Int): HierarchyOrganization {
      if (root.id == id) return root
      if (root !is ParentOrganization) return root

      return root.children.find { it.id == id }
        ?: root.children.firstNotNullOfOrNull {
          if (it is ParentOrganization) {
            val node = findNode(it, id)
            if (node != it) node else if (it.children.find { it.id == id } != null) node else null
          } else {
            null
          }
        }
        ?: root
    }

    fun create(hierarchy: OrganizationHierarchy): HierarchyOrganization = buildTree(hierarchy, null)

    /**
     * Sets current on the matching node and returns its parent, or the node itself when it is the
     * root. Flags on other nodes are left as they are, and a miss changes nothing and returns the
     * root.
     */
    fun selectById(root: HierarchyOrganization, id: Int): HierarchyOrganization {
      val parent = findParent(root, id)
      if (parent.id == id) {
        parent.current = true
      } else {
        if (parent is ParentOrganization) {
          val found = parent.children.find { it.id == id }
          if (found != null) {
            found.current = true
          }
        }
      }
      return parent
    }
  }

  /**
   * Id
   */
  abstract val id: Int

  /**
   * Name
   */
  abstract val name: String

  /**
   * Flag describing if org is selected.
   */
  abstract var current: Boolean

  /**
   * Encloser organization, might be null
   */
  abstract val parent: ParentOrganization?

  /**
   * Organization node which have children, or which might be children.
   */
  data class ParentOrganization(
    override val id: Int,
    override val name: String,
    override val parent: ParentOrganization? = null,
    override var current: Boolean = false,
    var children: Array<HierarchyOrganization> = emptyArray()
  ) : HierarchyOrganization() {

    // The parent is compared by id only, because comparing it whole would recurse into its
    // children and back to this node.
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (javaClass != other?.javaClass) return false

      other as ParentOrganization

      if (id != other.id) return false
      if (name != other.name) return false
      if (parent?.id != other.parent?.id) return false
      if (current != other.current) return false
      if (!children.contentEquals(other.children)) return false

      return true
    }

    // Matches equals field by field; current is mutable, so selectById changes the hash.
    override fun hashCode(): Int {
      var result = id
      result = 31 * result + name.hashCode()
      result = 31 * result + (parent?.id ?: 0)
      result = 31 * result + current.hashCode()
      result = 31 * result + children.contentHashCode()
      return result
    }

    override fun toString(): String =
      "ParentOrganization(id=$id, name=$name, parentId=${parent?.id}, current=$current, children=${children.contentToString()})"

    // Layout: id, name, parent flag and ancestors, current, child count, then each child through
    // writeParcelable, whose class name lets the reader pick the subclass.
    override fun writeToParcel(out: Parcel, flags: Int): Unit = with(out) {
      writeInt(id)
      writeString(name)
      if (parent == null) {
        writeInt(0)
      } else {
        writeInt(1)
        writeAncestor(this, parent)
      }
      writeInt(if (current) 1 else 0)
      writeInt(children.size)
      for (child in children) {
        writeParcelable(child, flags)
      }
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object {
      @Suppress("unused")
      @JvmField
      val CREATOR: Parcelable.Creator<ParentOrganization> = object : Parcelable.Creator<ParentOrganization> {
        override fun createFromParcel(parcel: Parcel): ParentOrganization {
          val id = parcel.readInt()
          val name = parcel.readString()!!
          val parent = if (parcel.readInt() == 0) {
            null
          } else {
            // A restored ancestor is a separate copy with no children, not the node that holds
            // this one.
            CREATOR.createFromParcel(parcel)
          }
          val current = parcel.readInt() != 0
          val children = Array(parcel.readInt()) {
            parcel.readParcelable<HierarchyOrganization>(ParentOrganization::class.java.classLoader)!!
          }
          return ParentOrganization(id, name, parent, current, children)
        }

        override fun newArray(size: Int): Array<ParentOrganization?> {
          return arrayOfNulls(size)
        }
      }
    }
  }

  /**
   * Organization node which have no children.
   */
  data class SubOrganization(
    override val id: Int,
    override val name: String,
    override val parent: ParentOrganization,
    override var current: Boolean = false
  ) : HierarchyOrganization() {

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (javaClass != other?.javaClass) return false

      other as SubOrganization

      return id == other.id && name == other.name && parent.id == other.parent.id && current == other.current
    }

    override fun hashCode(): Int {
      var result = id
      result = 31 * result + name.hashCode()
      result = 31 * result + parent.id
      result = 31 * result + current.hashCode()
      return result
    }

    override fun toString(): String =
      "SubOrganization(id=$id, name=$name, parentId=${parent.id}, current=$current)"

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
      writeInt(id)
      writeString(name)
      // The parent is never null, so no presence flag is written, and the reader decodes it
      // directly with ParentOrganization.CREATOR.
      writeAncestor(this, parent)
      writeInt(if (current) 1 else 0)
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object {
      @Suppress("unused")
      @JvmField
      val CREATOR: Parcelable.Creator<SubOrganization> = object : Parcelable.Creator<SubOrganization> {
        // Named arguments are evaluated in the order written, which matches the write order.
        override fun createFromParcel(parcel: Parcel) = SubOrganization(
          id = parcel.readInt(),
          name = parcel.readString()!!,
          parent = ParentOrganization.CREATOR.createFromParcel(parcel),
          current = parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<SubOrganization?> {
          return arrayOfNulls(size)
        }
      }
    }
  }
}
