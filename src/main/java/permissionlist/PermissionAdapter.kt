/*
 * Shows which permissions a role has, as a flat list of group titles each followed by that group's
 * granted permissions. setRole rebuilds the position-keyed items and itemTypes arrays and then
 * diffs them against the previous contents through PermissionDiffCallback, which it fills and
 * empties on each call. Titles have view type 0 and use TextItemViewHolder. Permission rows have
 * view type 1 and use IconTextViewHolder, which adds the icon.
 */
package permissionlist

import android.content.Context
import android.util.SparseArray
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.util.putAll
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.resources5.AppLocales
import app.resources5.ResourceIds
import app.ui.binding7.TextHeaderBinding
import app.ui.binding7.TextItemBinding
import cc.zenbefen.model.core.organization.LocationTerm
import cc.zenbefen.model.core.organization.OrganizationTerm
import cc.zenbefen.model.core.permissions.Permission
import cc.zenbefen.model.core.permissions.Role

class PermissionAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Keys are adapter positions from 0 with no gaps, so the key equals the index and
     * items[position] reads the row at that position.
     */
    private val items = SparseArray<String>()
    private val itemTypes = SparseIntArray()
    private val diffCallback by lazy {
        PermissionDiffCallback()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val binding = TextItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            TextItemViewHolder(binding)
        } else {
            val binding = TextHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            IconTextViewHolder(binding)
        }
    }

    fun setRole(role: Role, context: Context, locationTerm: LocationTerm, organizationTerm: OrganizationTerm) {
        // Holds a snapshot of the old rows; this assumes oldItems is empty, which the clear at the
        // end of this method keeps true.
        diffCallback.oldItems.putAll(items)
        items.clear()
        itemTypes.clear()
        var position = 0
        // iconIds[i] is the title of permissionGroups[i], so the two arrays must stay in the same
        // order and length.
        for (i in iconIds.indices) {
            val iconId = iconIds[i]
            // Permission rows start one slot after the reserved title slot. Example: a role with
            // only ORG_VIEW_USERS and ORG_EDIT_USERS puts the title at 0 and the permissions at 1
            // and 2, and the next group starts at 3.
            var itemPosition = position + 1
            var added = false
            for (k in permissionGroups[i]) {
                if (role.hasPermission(k)) {
                    items.put(itemPosition, termString(k.textResId, context, locationTerm, organizationTerm))
                    itemTypes.put(itemPosition, 1)
                    added = true
                    itemPosition++
                }
            }
            // The group title is placed before its permissions, only when the role has any of them
            if (added) {
                items.put(position, termString(iconId, context, locationTerm, organizationTerm))
                itemTypes.put(position, 0)
                // A group with no granted permissions writes nothing and leaves position
                // unchanged, so no gap is left behind.
                position = itemPosition
            }
        }
        diffCallback.newItems.putAll(items)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        // The diff uses the snapshot taken before the arrays were cleared, so RecyclerView
        // animates from the old list to the new one.
        diffResult.dispatchUpdatesTo(this)
        // Emptied so the next setRole starts from empty snapshots.
        diffCallback.oldItems.clear()
        diffCallback.newItems.clear()
    }

    override fun getItemViewType(position: Int): Int {
        // Positions with no entry default to 1, the permission row type.
        return itemTypes[position, 1]
    }

    override fun getItemCount(): Int = items.size()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TextItemViewHolder -> holder.bindText(items[position])
            is IconTextViewHolder -> holder.bindText(items[position])
        }
    }

    companion object {
        private val iconIds = intArrayOf(
            ResourceIds.permissionGroupUsers,
            ResourceIds.permissionGroupOwnDevices,
            ResourceIds.permissionGroupOrgDevices,
            ResourceIds.permissionGroupOwnOrganization,
            ResourceIds.permissionGroupOtherOrganizations,
            ResourceIds.permissionGroupOwnLocations,
            ResourceIds.permissionGroupOtherLocations,
            ResourceIds.permissionGroupAutomations
        )

        private val permissionGroups = arrayOf(
            arrayOf(
                Permission.ORG_INVITE_USERS,
                Permission.ORG_VIEW_USERS,
                Permission.ORG_EDIT_USERS,
                Permission.ORG_DELETE_USERS
            ),
            arrayOf(
                Permission.PROVISION_DEVICES,
                Permission.OWN_DEVICES_CONTROL,
                Permission.OWN_DEVICES_VIEW,
                Permission.OWN_DEVICES_EDIT,
                Permission.OWN_DEVICES_DELETE,
                Permission.OWN_DEVICE_DATA_DELETE,
                Permission.VIEW_TIMELINE
            ),
            arrayOf(
                Permission.ORG_DEVICES_CONTROL,
                Permission.ORG_DEVICES_VIEW,
                Permission.ORG_DEVICES_EDIT,
                Permission.ORG_DEVICES_DELETE,
                Permission.ORG_DEVICE_DATA_DELETE,
                Permission.TRANSFER_DEVICE
            ),
            arrayOf(
                Permission.ORG_SWITCH
            ),
            arrayOf(
                Permission.ORG_CREATE,
                Permission.ORG_EDIT,
                Permission.ORG_VIEW,
                Permission.ORG_DELETE
            ),
            arrayOf(
                Permission.OWN_LOCATION_CREATE,
                Permission.OWN_LOCATION_EDIT,
                Permission.OWN_LOCATION_VIEW,
                Permission.OWN_LOCATION_DELETE,
                Permission.OWN_LOCATION_ASSIGN
            ),
            arrayOf(
                Permission.ORG_LOCATION_CREATE,
                Permission.ORG_LOCATION_EDIT,
                Permission.ORG_LOCATION_VIEW,
                Permission.ORG_LOCATION_DELETE,
                Permission.ORG_LOCATION_ASSIGN
            ),
            arrayOf(
                Permission.AUTOMATION_CREATE,
                Permission.AUTOMATION_EDIT,
                Permission.AUTOMATION_VIEW,
                Permission.AUTOMATION_DELETE
            )
        )

        /**
         * Location and organization group titles use the wording chosen by the given LocationTerm
         * or OrganizationTerm instead of their own string. Any other id, including a permission's
         * textResId, resolves directly, apart from the format id.
         */
        private fun termString(resId: Int, context: Context, lt: LocationTerm, ot: OrganizationTerm): String {
            return when {
                resId == ResourceIds.permissionGroupOwnLocations -> context.getString(lt.ownTerm)
                resId == ResourceIds.permissionGroupOtherLocations -> context.getString(lt.othersTerm)
                resId == ResourceIds.permissionGroupOwnOrganization -> context.getString(ot.ownTerm)
                resId == ResourceIds.permissionGroupOtherOrganizations -> context.getString(ot.othersTerm)
                // The format string gets the genitive plural organization term, lowercased in the
                // app locale.
                resId == ResourceIds.permissionOrganizationsFormat -> context.getString(resId, context.getString(ot.genitivePluralTerm).lowercase(AppLocales.getAppLocale()))
                else -> context.getString(resId)
            }
        }
    }
}
