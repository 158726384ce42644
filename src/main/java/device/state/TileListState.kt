/*
 * Models the states of the tile list screen as Parcelable subtypes: a single device, a flat or
 * grouped list of tiles and templates, an empty list, and loading. Each subtype writes its own
 * fields to a Parcel, and its CREATOR reads them back in exactly the same order, so a field added
 * to writeToParcel must be read at the matching position in createFromParcel. Array fields are
 * written as a count followed by that many parcelables. FlatList and GroupedList override equals
 * and hashCode so that arrays are compared by contents rather than by identity.
 */
package device.state

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.widget.weltera.Group
import cc.zenbefen.model.core.widget.weltera.SortType
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import org.apache.commons.lang3.ArrayUtils

sealed class TileListState : Parcelable {

    /**
     * State for one device tile, with its optional template and three UI flags.
     */
    data class SingleDevice(
        val tile: Tile,
        val template: TileTemplate?,
        val developerModeOn: Boolean,
        val addDeviceOn: Boolean,
        val searchOn: Boolean,
    ) : TileListState() {

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SingleDevice> = object : Parcelable.Creator<SingleDevice> {
                // Reads the tile, then the nullable template, then developerModeOn, addDeviceOn
                // and searchOn as ints, where any non-zero value is true. The tile read is
                // non-null asserted, so a parcel holding a null tile throws here.
                override fun createFromParcel(parcel: Parcel): SingleDevice {
                    return SingleDevice(
                        parcel.readParcelable(SingleDevice::class.java.classLoader)!!,
                        parcel.readParcelable(SingleDevice::class.java.classLoader),
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<SingleDevice?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Booleans are stored as 1 or 0, and the field order must mirror createFromParcel exactly.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(tile, flags)
            parcel.writeParcelable(template, flags)
            parcel.writeInt(if (developerModeOn) 1 else 0)
            parcel.writeInt(if (addDeviceOn) 1 else 0)
            parcel.writeInt(if (searchOn) 1 else 0)
        }

        /**
         * Returns 0, declaring that no file descriptors are among the written contents.
         */
        override fun describeContents(): Int {
            return 0
        }
    }

    /**
     * Shared parent of the two list states that carry template and tile arrays.
     */
    sealed class AvailableList : TileListState() {
        abstract val templates: Array<TileTemplate>
        abstract val tiles: Array<Tile>

        data class FlatList(
            override val templates: Array<TileTemplate>,
            override val tiles: Array<Tile>,
            val searchOn: Boolean,
            val developerModeOn: Boolean,
            val sortType: SortType,
        ) : AvailableList() {

            // Arrays are compared by contents, so two instances built from different arrays with
            // equal elements are equal. searchOn is not compared, so states that differ only in
            // that flag are equal.
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as FlatList

                if (!templates.contentEquals(other.templates)) return false
                if (!tiles.contentEquals(other.tiles)) return false
                if (sortType != other.sortType) return false
                return developerModeOn == other.developerModeOn
            }

            // Combines the same fields that equals uses with the multiply-by-31 scheme and leaves
            // out searchOn, so equal objects hash alike.
            override fun hashCode(): Int {
                var result = templates.contentHashCode()
                result = 31 * result + tiles.contentHashCode()
                result = 31 * result + sortType.hashCode()
                result = 31 * result + developerModeOn.hashCode()
                return result
            }

            // Prints array elements through contentToString rather than the array identity that
            // the generated data class toString would show.
            override fun toString(): String {
                return "List(templates=" + templates.contentToString() + ", tiles=" + tiles.contentToString() +
                    ", searchOn=" + searchOn + ", developerModeOn=" + developerModeOn + ", sortType=" + sortType + ")"
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<FlatList> = object : Parcelable.Creator<FlatList> {
                    @Suppress("UNCHECKED_CAST")
                    override fun createFromParcel(parcel: Parcel): FlatList {
                        // Array(n) calls the reader once per index in ascending order, so elements
                        // come back in the order they were written; for a count of 2 it consumes
                        // the int and then two parcelables.
                        val templates =
                            Array(parcel.readInt()) { parcel.readParcelable<TileTemplate>(FlatList::class.java.classLoader) } as Array<TileTemplate>
                        val tiles =
                            Array(parcel.readInt()) { parcel.readParcelable<Tile>(FlatList::class.java.classLoader) } as Array<Tile>
                        // sortType is restored from its enum name. readString is non-null
                        // asserted, and valueOf throws for a name that matches no SortType
                        // constant.
                        return FlatList(
                            templates,
                            tiles,
                            parcel.readInt() != 0,
                            parcel.readInt() != 0,
                            SortType.valueOf(parcel.readString()!!)
                        )
                    }

                    override fun newArray(size: Int): Array<FlatList?> {
                        return arrayOfNulls(size)
                    }
                }
            }

            // Layout is the templates count and items, the tiles count and items, searchOn,
            // developerModeOn, then the sortType name.
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                // Save templates array size and elements
                parcel.writeInt(templates.size)
                templates.forEach { parcel.writeParcelable(it, flags) }

                // Save tiles array size and elements
                parcel.writeInt(tiles.size)
                tiles.forEach { parcel.writeParcelable(it, flags) }

                parcel.writeInt(if (searchOn) 1 else 0)
                parcel.writeInt(if (developerModeOn) 1 else 0)
                // Writing the name rather than the ordinal ties restore to constant names, not to
                // their declaration order.
                parcel.writeString(sortType.name)
            }

            override fun describeContents(): Int {
                return 0
            }
        }

        /**
         * Tile list with groups and an optional selected group. group is a var and takes part in
         * equals and hashCode, so reassigning it changes both.
         */
        data class GroupedList(
            override val templates: Array<TileTemplate>,
            override val tiles: Array<Tile>,
            val groups: Array<Group>,
            val searchOn: Boolean,
            val developerModeOn: Boolean,
            var group: Group?,
            val sortType: SortType,
        ) : AvailableList() {
            /**
             * With no selected group, returns the tiles array itself. Otherwise keeps, in original
             * order, only the tiles whose deviceId appears in the group's deviceIds; for example,
             * tiles for devices a, b, c with deviceIds [c, a] give [a, c]. deviceIds is non-null
             * asserted, so a selected group with null deviceIds throws.
             */
            fun getFilteredTiles(): Array<Tile> {
                group?.let { currentGroup ->
                    return tiles.filter { tile ->
                        ArrayUtils.contains(currentGroup.deviceIds!!, tile.deviceId)
                    }.toTypedArray()
                }
                return tiles
            }

            /**
             * Uses the same content-based comparison as FlatList, with groups and the selected
             * group added; searchOn is again left out.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as GroupedList

                if (!templates.contentEquals(other.templates)) return false
                if (!tiles.contentEquals(other.tiles)) return false
                if (!groups.contentEquals(other.groups)) return false
                if (group != other.group) return false
                if (sortType != other.sortType) return false
                return developerModeOn == other.developerModeOn
            }

            override fun hashCode(): Int {
                var result = templates.contentHashCode()
                result = 31 * result + tiles.contentHashCode()
                result = 31 * result + groups.contentHashCode()
                // A null selected group contributes 0 to the hash.
                result = 31 * result + (group?.hashCode() ?: 0)
                result = 31 * result + sortType.hashCode()
                result = 31 * result + developerModeOn.hashCode()
                return result
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<GroupedList> =
                    object : Parcelable.Creator<GroupedList> {
                        @Suppress("UNCHECKED_CAST")
                        override fun createFromParcel(parcel: Parcel): GroupedList {
                            // Reads three count-prefixed arrays in the same order as
                            // writeToParcel: templates, tiles, then groups.
                            val templates =
                                Array(parcel.readInt()) { parcel.readParcelable<TileTemplate>(GroupedList::class.java.classLoader) } as Array<TileTemplate>
                            val tiles =
                                Array(parcel.readInt()) { parcel.readParcelable<Tile>(GroupedList::class.java.classLoader) } as Array<Tile>
                            val groups =
                                Array(parcel.readInt()) { parcel.readParcelable<Group>(GroupedList::class.java.classLoader) } as Array<Group>
                            // After the arrays come searchOn, developerModeOn, the nullable
                            // selected group and the sortType name, in the order they were
                            // written.
                            return GroupedList(
                                templates,
                                tiles,
                                groups,
                                parcel.readInt() != 0,
                                parcel.readInt() != 0,
                                parcel.readParcelable(GroupedList::class.java.classLoader),
                                SortType.valueOf(parcel.readString()!!)
                            )
                        }

                        override fun newArray(size: Int): Array<GroupedList?> {
                            return arrayOfNulls(size)
                        }
                    }
            }

            /**
             * groups is written after tiles and before the flags. The selected group goes through
             * writeParcelable, which allows it to be null.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                // Save templates array size and elements
                parcel.writeInt(templates.size)
                templates.forEach { parcel.writeParcelable(it, flags) }

                // Save tiles array size and elements
                parcel.writeInt(tiles.size)
                tiles.forEach { parcel.writeParcelable(it, flags) }

                // Save groups array size and elements
                parcel.writeInt(groups.size)
                groups.forEach { parcel.writeParcelable(it, flags) }

                parcel.writeInt(if (searchOn) 1 else 0)
                parcel.writeInt(if (developerModeOn) 1 else 0)
                parcel.writeParcelable(group, flags)
                parcel.writeString(sortType.name)
            }

            override fun describeContents(): Int {
                return 0
            }
        }
    }

    /**
     * State for an empty list, keeping only the three UI flags.
     */
    data class EmptyList(
        val developerModeOn: Boolean,
        val addDeviceOn: Boolean,
        val searchOn: Boolean,
    ) : TileListState() {

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<EmptyList> = object : Parcelable.Creator<EmptyList> {
                // Reads developerModeOn, addDeviceOn and searchOn in that order, where any
                // non-zero int is true.
                override fun createFromParcel(parcel: Parcel): EmptyList {
                    return EmptyList(
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<EmptyList?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (developerModeOn) 1 else 0)
            parcel.writeInt(if (addDeviceOn) 1 else 0)
            parcel.writeInt(if (searchOn) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    /**
     * Loading marker with no fields; as a data object it has a single instance.
     */
    data object Loading : TileListState() {
        @JvmField
        val CREATOR: Parcelable.Creator<Loading> = object : Parcelable.Creator<Loading> {
            override fun createFromParcel(parcel: Parcel): Loading {
                // Marker value written by writeToParcel
                parcel.readInt()
                // Returns the shared instance instead of building a new one, so identity checks
                // against Loading still hold after restore.
                return Loading
            }

            override fun newArray(size: Int): Array<Loading?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Writes a single marker int that createFromParcel consumes, keeping the read position
         * aligned with what was written.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }
    }
}
