package cc.zenbefen.organization.widget.adapter.role

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.zenbefen.model.core.organization.LocationTerm
import cc.zenbefen.model.core.organization.OrganizationTerm
import cc.zenbefen.model.core.permissions.Permission
import cc.zenbefen.model.core.permissions.Role

/**
 * The permissions a role grants, one row each, as the invite screen lists them under the role
 * picker. Only permissions that carry a label are listed. The labels name organizations and
 * locations with the default words; those are replaced by the account's own terms (sites, job
 * sites, ...).
 */
class UserRoleListAdapter : RecyclerView.Adapter<UserRoleListAdapter.PermissionHolder>() {

    private var permissions: List<String> = emptyList()

    class PermissionHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    fun setRole(role: Role, context: Context, locationTerm: LocationTerm, organizationTerm: OrganizationTerm) {
        val organizations = context.getString(OrganizationTerm.ORGANIZATION.genitivePluralTerm)
        val ownOrganizations = context.getString(organizationTerm.genitivePluralTerm)
        val locations = context.getString(LocationTerm.LOCATION.pluralTerm)
        val ownLocations = context.getString(locationTerm.pluralTerm)
        permissions = Permission.values()
            .filter { it.textResId != -1 && role.hasPermission(it) }
            .map {
                context.getString(it.textResId)
                    .replace(organizations, ownOrganizations, ignoreCase = true)
                    .replace(locations, ownLocations, ignoreCase = true)
            }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = permissions.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermissionHolder =
        PermissionHolder(LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun onBindViewHolder(holder: PermissionHolder, position: Int) {
        holder.text.text = permissions[position]
    }
}
