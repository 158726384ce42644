/*
 * Shows the permissions passed in its arguments as a list: an illustration header followed by one
 * switch row per permission, each switched on when that permission is already granted. newInstance
 * stores the array under KEY_PERMISSIONS, and readPermissions reads it back on every populate and
 * every click, so the arguments bundle is the list's only data. onCreateView builds the binding
 * and adapter, onViewCreated fills the list, and onDestroyView empties the adapter and drops the
 * binding. A tap or toggle on a row hands the matching permission to the parent fragment, but only
 * when that parent is a PermissionsFragment.
 */
package cc.zenbefen.provisioning.fragment.provisioning.requirements

import provisioning.Permission2
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import app.listitem.ListItem
import app.permission.PermissionTextProvider
import app.provisioning.requirements.InjectableFragment
import app.provisioning.requirements.PermissionsFragment
import app.permission2.LayoutMode
import app.permission2.PaddingOrientation
import app.provisioning.DrawableResources
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util.SpacingItemDecoration
import cc.zenbefen.model.additional.PermissionGroup
import cc.zenbefen.model.additional.PermissionRationale
import javax.inject.Inject
import ui.binding2.RecyclerViewBinding

class RequiredPermissionsListFragment : InjectableFragment() {

    /**
     * Non-null only from onCreateView until onDestroyView; the safe calls below turn adapter
     * updates outside that window into no-ops.
     */
    private var binding: RecyclerViewBinding? = null

    @Inject
    lateinit var aboutDataProvider: PermissionTextProvider

    override fun createOrientationHelper(): LayoutMode {
        // The !! throws if this is called while no view exists, so it must only run between
        // onCreateView and onDestroyView.
        return PaddingOrientation(binding!!.root)
    }

    /**
     * Looks up a PermissionGroup from the permission's rationale and asks the text provider for
     * that group's name; requireContext throws if the fragment is detached.
     */
    private val Permission2.message: String get() {
        val group = PermissionGroup.valueOf(rationale)
        return aboutDataProvider.getGroupName(requireContext(), group)
    }

    /**
     * Returns null when the fragment has no arguments; a missing key also yields null from either
     * branch.
     */
    private fun readPermissions(): Array<Permission2>? {
        val arguments = arguments ?: return null
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments.getParcelableArray(KEY_PERMISSIONS, Permission2::class.java)
        } else {
            // Older platforms return an untyped array, so each element is cast, and one that is
            // not a Permission2 throws ClassCastException.
            arguments.getParcelableArray(KEY_PERMISSIONS)?.map {
                it as Permission2
            }?.toTypedArray()
        }
    }

    fun populateList() {
        val permissions = readPermissions() ?: return

        // The header is built with -1 where rows below get their index in the permissions array.
        val headerList = arrayOf<ListItem>(
            ListItem.IllustrationListItem(
                -1,
                imageResId = DrawableResources.permissionsIllustration,
                captionTextResId = ResourceIds.permissionsCaption
            )
        )

        // Example: two permissions, the second with rationale LOCATION_DEVICES, give three items:
        // the header, a row with the default icon and description, and a row with the location
        // icon and description.
        val itemList = permissions.mapIndexed { index, permission ->
            val iconResId = if (permission.rationale == PermissionRationale.LOCATION_DEVICES) {
                ResourceIds.permissionLocationIcon
            } else {
                ResourceIds.permissionDefaultIcon
            }
            val message = permission.message
            val secondaryTextResId = if (permission.rationale == PermissionRationale.LOCATION_DEVICES) {
                ResourceIds.permissionLocationDescription
            } else {
                ResourceIds.permissionDefaultDescription
            }
            // The grant state is read only when populateList runs, so the switch shows the state
            // at that moment.
            ListItem.BlockSwitchListItem(
                index,
                title = message,
                subtitleResId = secondaryTextResId,
                startIconResId = iconResId,
                isChecked = permission.isGranted(requireContext())
            )
        }

        // The header always comes first; if the view is gone the update is silently skipped.
        val joinedList = headerList + itemList
        (binding?.root?.adapter as ZenbefenListAdapter?)?.updateItems(joinedList)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = RecyclerViewBinding.inflate(inflater, container, false)
        binding!!.root.apply {
            adapter = ZenbefenListAdapter().apply {
                // Each tap re-reads the arguments; negative positions, positions past the array, a
                // missing parent or a parent of another type are all ignored.
                setOnListItemClickListenerFallback { position ->
                    if (position >= 0) {
                        val permissions = readPermissions() ?: return@setOnListItemClickListenerFallback
                        val permission = permissions.getOrNull(position) ?: return@setOnListItemClickListenerFallback
                        val parentFragment = parentFragment ?: return@setOnListItemClickListenerFallback
                        // Clicks are ignored unless the parent is a PermissionsFragment.
                        if (parentFragment is PermissionsFragment) {
                            parentFragment.setPermission(permission)
                        }
                    }
                }
                // Forwards the same permission a tap would; the switch's new value is not passed
                // to the parent.
                setOnCheckedChangedListenerFallback { position, value ->
                    val permissions = readPermissions() ?: return@setOnCheckedChangedListenerFallback
                    if (position >= 0) {
                        val permission = permissions.getOrNull(position) ?: return@setOnCheckedChangedListenerFallback
                        val parentFragment = parentFragment ?: return@setOnCheckedChangedListenerFallback
                        if (parentFragment is PermissionsFragment) {
                            parentFragment.setPermission(permission)
                        }
                    }
                }
            }
            addItemDecoration(SpacingItemDecoration())
        }
        return binding!!.root
    }

    override fun onDestroyView() {
        // The adapter is emptied before the binding is dropped, so later populateList calls find
        // no adapter and do nothing.
        super.onDestroyView()
        (binding?.root?.adapter as ZenbefenListAdapter?)?.updateItems(emptyArray<ListItem>())
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asks for window insets to be dispatched again for the new view before the list is
        // filled.
        ViewCompat.requestApplyInsets(view)
        populateList()
    }

    companion object {
        private const val KEY_PERMISSIONS = "perms"

        /**
         * bundleOf stores the array as a Parcelable array, which is the form readPermissions reads
         * back on both platform branches.
         */
        fun newInstance(permissions: Array<Permission2>): RequiredPermissionsListFragment {
            return RequiredPermissionsListFragment().apply {
                arguments = bundleOf(KEY_PERMISSIONS to permissions)
            }
        }
    }
}
