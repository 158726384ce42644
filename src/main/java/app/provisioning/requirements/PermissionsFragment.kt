/*
 * Hosts one permission step of provisioning inside an app bar screen and picks a child fragment
 * from the permissions in its arguments. The parent calls setPermission to hand one Permission2 to
 * a PermissionRequester. Every requester callback refreshes any RequiredPermissionsListFragment
 * child. After a full grant, the fragment checks every argument permission before telling the
 * activity. The activity is reached only through OnProvisioningPermissionListener and
 * ProvisioningScreenListener, and each call is skipped when the activity does not implement that
 * interface.
 */
package app.provisioning.requirements

import provisioning.Permission2
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import app.permission2.PermissionRequester
import app.provisioning.ViewIdResources
import app.provisioning.fragment.ProvisioningScreenListener
import cc.zenbefen.provisioning.fragment.provisioning.requirements.RequiredPermissionsListFragment
import app.resources5.ResourceIds
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import ui.binding2.AppBarFragmentBinding

/**
 * A fragment that shows the permission rationale and all permissions needed
 */
class PermissionsFragment : Fragment() {

    /**
     * Implemented by the host activity: onPermissionsGranted follows a check that every argument
     * permission is granted, and onActionClick follows a tap on the skip action.
     */
    interface OnProvisioningPermissionListener {
        fun onPermissionsGranted()
        fun onActionClick()
    }

    companion object {
        const val EXTRA_PERMISSIONS = "permissions"
        const val EXTRA_TITLE_PARAM = "title"
        const val EXTRA_SKIP_PARAM = "skip"

        /**
         * onViewCreated and getPermissions read these arguments back; skipButton only sets whether
         * the skip action is visible, and it is hidden by default.
         */
        fun create(permissions: Array<Permission2>, title: Int, skipButton: Boolean =
                false) = PermissionsFragment().apply {
            arguments = bundleOf(
                EXTRA_PERMISSIONS to permissions,
                EXTRA_TITLE_PARAM to title,
                EXTRA_SKIP_PARAM to skipButton
            )
        }
    }

    private var binding: AppBarFragmentBinding? = null
    private var currentPermission: Permission2? = null

    /**
     * Created lazily; its first use is register in onCreate. All three callbacks refresh the list
     * child so it shows each result. Only the full-grant path runs the completion check, and only
     * after setPermission has set currentPermission.
     */
    private val viewModel by lazy {
        PermissionRequester(
            onAllPermissionsGranted = {
                if (currentPermission != null) {
                    checkPermissionsGranted()
                }
                dispatchToChildFragments()
            },
            onSomePermissionsGranted = {
                dispatchToChildFragments()
            },
            onPermissionsDenied = {
                dispatchToChildFragments()
            }
        ).apply {
            disableRationale()
        }
    }

    private fun onNavigationClick(instance: PermissionsFragment, v: View) {
        if (instance.activity is ProvisioningScreenListener) {
            (instance.activity as ProvisioningScreenListener).onRetry()
        }
    }

    /**
     * Returns at the first argument permission that is not granted. It also returns when there are
     * no argument permissions, because forEach on a null array yields null and reaches the elvis
     * return. Example: with three permissions where the second is denied, the activity is not
     * notified.
     */
    private fun checkPermissionsGranted() {
        getPermissions()?.forEach { provisioningPermission ->
            if (!provisioningPermission.isGranted(requireContext())) {
                return
            }
        } ?: return
        if (activity is OnProvisioningPermissionListener) {
            (activity as OnProvisioningPermissionListener).onPermissionsGranted()
        }
    }

    private fun dispatchToChildFragments() {
        childFragmentManager.fragments.forEach {
            if (it is RequiredPermissionsListFragment) {
                it.populateList()
            }
        }
    }

    /**
     * Replaces the requester's rationale and permissions with this one's, then requests. When
     * requestIfNeeded returns true, the completion check runs at once; otherwise only the
     * requester callbacks lead to it.
     */
    fun setPermission(provisioningPermission: Permission2) {
        viewModel.rationale = provisioningPermission.rationale
        viewModel.permissions = provisioningPermission.permissions
        currentPermission = provisioningPermission
        if (viewModel.requestIfNeeded(true)) {
            checkPermissionsGranted()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val b = AppBarFragmentBinding.inflate(inflater, container, false)
        binding = b
        val view = b.root
        view.setAppBarInsetsListenerFlagged(b.appBar, b.fragmentContainer)
        b.appBar.apply {
            hideBackButton()
            // The navigation icon calls onRetry on the host activity, and does nothing if the
            // activity lacks ProvisioningScreenListener.
            setNavigationOnClickListener{ onNavigationClick(this@PermissionsFragment, it) }
            addPrimaryTextAction(ViewIdResources.actionSkip, ResourceIds.skipLabel)
            onActionClick = {
                if (activity is OnProvisioningPermissionListener) {
                    (activity as OnProvisioningPermissionListener).onActionClick()
                }
            }
        }
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Listeners are cleared and the binding dropped so the destroyed view is not held, and the
        // requester is detached along with the view.
        binding?.apply {
            appBar.setNavigationOnClickListener(null)
            appBar.onActionClick = null
        }
        binding = null
        viewModel.detach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        arguments?.getInt(EXTRA_TITLE_PARAM)?.let {
            binding?.appBar?.setTitle(it)
        }
        binding?.appBar?.setActionVisible(ViewIdResources.actionSkip,
            arguments?.getBoolean(EXTRA_SKIP_PARAM) ?: false)

        // One permission shows its rationale screen and more than one shows the list; an empty
        // array adds no child. replace swaps out whatever child the container already holds.
        getPermissions()?.let {
            when {
                it.size == 1 -> {
                    val t = childFragmentManager.beginTransaction()
                    t.replace(binding!!.fragmentContainer.id, PermissionRationaleFragment.newInstance(it[0]))
                    t.commit()
                }
                it.size > 1 -> {
                    val t = childFragmentManager.beginTransaction()
                    t.replace(binding!!.fragmentContainer.id, RequiredPermissionsListFragment.newInstance(it))
                    t.commit()
                }
            }
        }
    }

    /**
     * From API 33 the typed getParcelableArray is used. Older releases read the untyped array and
     * cast each element, which throws if an element is not a Permission2. Missing arguments give
     * null.
     */
    @Suppress("DEPRECATION")
    private fun getPermissions(): Array<Permission2>? {
            return when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                    arguments?.getParcelableArray(EXTRA_PERMISSIONS, Permission2::class.java)
                }
                else -> {
                    arguments?.getParcelableArray(EXTRA_PERMISSIONS)?.let {
                        return it.map { parcelable -> parcelable as Permission2 }.toTypedArray()
                    }
                }
            }
    }
}
