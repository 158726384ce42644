/*
 * Builds an invite form: the user enters an email and a name, picks a role from a three-button
 * toggle, and sees that role's permissions listed below. Field edits and role picks are written
 * into the activity-scoped UserInviteViewModel through updateCredentials. The app bar action
 * validates both inputs and calls submitInvite, and the fragment reacts to the AccessState values
 * emitted by getInvite. When the organization's plan allows only the user role, the other buttons
 * get a badge, and checking one may launch an intent from the injected FragmentWidgetFlow, after
 * which role id 3 is applied again. The binding exists only between onCreateView and
 * onDestroyView.
 */
package app.settings.fragment

import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import app.action2.AccessState
import app.device.state.FeatureLimitHelper
import app.dialogs.MessageDialogFragment2
import app.resources.ViewIds as RoleButtonIds
import app.permission2.getAppComponent
import app.permission2.locationTerm
import app.permission2.organizationTerm
import app.permission2.navigateBackWithInput
import app.permission2.setNavigateBackWithInputOnClick
import app.permission2.showInputKeyboard
import app.res3.DrawableIds
import app.resources5.ResourceIds
import app.ui.binding7.CollapsingFormBinding
import app.widget.filter.FragmentWidgetFlow
import cc.zenbefen.model.additional.Feature
import cc.zenbefen.model.additional.UserInviteLimit
import cc.zenbefen.model.core.permissions.Role
import cc.zenbefen.organization.viewmodel.UserInviteViewModel
import permissionlist.PermissionAdapter
import cc.zenbefen.theme.material.ZenbefenToggleLayout
import cc.zenbefen.theme.material.consumeTouchEvents
import cc.zenbefen.theme.material.dpToPxInt
import cc.zenbefen.theme.material.setAppBarInsetsListener
import com.google.android.material.button.MaterialButton
import javax.inject.Inject

class UserInviteFragment : BaseSettingsFragment() {

    companion object {
        /**
         * Button labels, paired by index with roleToggleIds; both arrays must keep the user,
         * manager, owner order because roleIdOrder is indexed the same way.
         */
        private val roleButtonIds = intArrayOf(
            ResourceIds.roleUser,
            ResourceIds.roleManager,
            ResourceIds.roleOwner
        )
        private val roleToggleIds = intArrayOf(
            RoleButtonIds.roleUser,
            RoleButtonIds.roleManager,
            RoleButtonIds.roleOwner
        )

        // Role ids in the order of roleToggleIds; id 3 is the default role
        private val roleIdOrder = intArrayOf(3, 2, 1)

        /**
         * Maps role id 1 to owner, 2 to manager and 3 to user; any other id falls back to the user
         * button, so the toggle always gets a checked id.
         */
        private fun roleIdToButtonId(role: Role): Int {
            return when (role.id) {
                1 -> RoleButtonIds.roleOwner
                2 -> RoleButtonIds.roleManager
                3 -> RoleButtonIds.roleUser
                else -> RoleButtonIds.roleUser
            }
        }
    }

    @Inject
    lateinit var userListInterceptor: FragmentWidgetFlow

    @Inject
    lateinit var featureLimit: FeatureLimitHelper

    private var binding: CollapsingFormBinding? = null

    /**
     * Recomputed from the plan in selectRole and applyDefaultRole and read by the checked
     * listener; it stays false when there is no organization or plan.
     */
    private var onlyUserRoleSupported = false
    private val viewModel: UserInviteViewModel by activityViewModels()

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment reaches STARTED.
     */
    private val inviteLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        onInviteResult(it)
    }

    /**
     * The result is not read, so any return from the launched activity resets the selection to the
     * default role.
     */
    private fun onInviteResult(result: ActivityResult) {
        applyDefaultRole()
    }

    /**
     * Pushes the role into the adapter, then swaps the heading text; a role with no permission
     * rows makes the list INVISIBLE, which keeps its space in the layout rather than collapsing
     * it.
     */
    private fun updateRoleList(role: Role) {
        val adapter = requireBinding().recyclerView.adapter as PermissionAdapter
        adapter.setRole(role, requireContext(), locationTerm, organizationTerm)
        if (adapter.itemCount == 0) {
            requireBinding().emptyText.setText(ResourceIds.noPermissions)
            requireBinding().recyclerView.visibility = View.INVISIBLE
        } else {
            requireBinding().emptyText.setText(ResourceIds.permissions)
            requireBinding().recyclerView.visibility = View.VISIBLE
        }
    }

    private fun selectRole(role: Role) {
        val plan = getAppComponent().accountRepository.organization?.plan
        // A missing plan gives false; otherwise the USER_INVITE limit is cast to UserInviteLimit,
        // and that cast throws if limitFor returns another type.
        onlyUserRoleSupported = plan != null &&
            (featureLimit.limitFor(plan, Feature.USER_INVITE) as UserInviteLimit).onlyUserRoleSupported

        // In restricted mode the given role does not set the check state, so the user button stays
        // checked, but the permission list still shows the given role.
        if (onlyUserRoleSupported) {
            setupRoleIcons()
        } else {
            requireBinding().toggleLayout.setItemsByResId(
                items = roleButtonIds,
                ids = roleToggleIds,
                checkedId = roleIdToButtonId(role)
            )
        }

        updateRoleList(role)
    }

    private fun setupRoleIcons() {
        requireBinding().toggleLayout.check(RoleButtonIds.roleUser)
        // The updater clears the user button's icon and puts a badge after the text on every other
        // button.
        requireBinding().toggleLayout.setItemsWithUpdater(roleButtonIds, roleToggleIds, RoleButtonIds.roleUser) { button, id ->
            if (id == RoleButtonIds.roleUser) {
                button.icon = null
            } else {
                button.iconGravity = MaterialButton.ICON_GRAVITY_TEXT_END
                val base = ContextCompat.getDrawable(requireContext(), DrawableIds.restrictedBadge)
                // setLayerSize and setLayerGravity exist only from API 23, so older devices show
                // the badge at its intrinsic size instead of 8dp centered.
                val drawable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    LayerDrawable(arrayOf(base)).apply {
                        setLayerSize(0, dpToPxInt(8), dpToPxInt(8))
                        setLayerGravity(0, Gravity.CENTER)
                    }
                } else {
                    base
                }
                button.icon = drawable
                // A null tint keeps the badge's own colors instead of the button's icon tint.
                button.iconTint = null
            }
        }
    }

    private fun applyDefaultRole() {
        val plan = getAppComponent().accountRepository.organization?.plan
        onlyUserRoleSupported = plan != null &&
            (featureLimit.limitFor(plan, Feature.USER_INVITE) as UserInviteLimit).onlyUserRoleSupported

        if (onlyUserRoleSupported) {
            setupRoleIcons()
            // If rolesList has no role with id 3, neither the credentials nor the list change.
            val defaultRole = viewModel.rolesList.firstOrNull { it.id == 3 }
            if (defaultRole != null) {
                viewModel.updateCredentials { it.copy(role = defaultRole.clone()) }
                updateRoleList(defaultRole)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = CollapsingFormBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.apply {
            rootView.consumeTouchEvents()
            rootView.setAppBarInsetsListener(appBar, linearContent) { _, _ -> }

            appBar.setNavigateBackWithInputOnClick(this@UserInviteFragment, firstInput)
            appBar.addPrimaryTextAction(RoleButtonIds.actionInvite, ResourceIds.inviteTitle, contentDescResId = ResourceIds.inviteAction)

            appBar.onActionClick = {
                this@UserInviteFragment.showInputKeyboard(firstInput)

                val secondError = secondInput.validate()
                val firstError = firstInput.validate()

                if (secondError.isNullOrEmpty() && firstError.isNullOrEmpty()) {
                    // Both validate calls run before the check, so neither field is skipped; the
                    // invite is sent only when both return null or empty.
                    viewModel.submitInvite()
                }
            }

            secondInput.setOnTextValidationChanged { name, _ ->
                viewModel.updateCredentials { creds ->
                    creds.copy(name = name)
                }
            }

            firstInput.setOnTextValidationChanged { email, _ ->
                viewModel.updateCredentials { creds ->
                    creds.copy(email = email)
                }
            }

            // The initial state before the view model emits; a later Granted state goes through
            // selectRole and may replace it.
            toggleLayout.setItemsByResId(
                items = roleButtonIds,
                ids = roleToggleIds,
                checkedId = RoleButtonIds.roleUser
            )
            toggleLayout.setOnButtonCheckedListener(object : ZenbefenToggleLayout.OnButtonCheckedListener {
                override fun onButtonChecked(group: ZenbefenToggleLayout, checkedId: Int, isChecked: Boolean) {
                    this@UserInviteFragment.showInputKeyboard(firstInput)

                    // Example: checking roleOwner gives idx 2 and roleIdOrder[2] = 1, the owner
                    // role id; unknown button ids return early with no change.
                    val idx = roleToggleIds.indexOf(checkedId)
                    if (idx < 0) {
                        return
                    }

                    val role = viewModel.rolesList.firstOrNull { it.id == roleIdOrder[idx] }
                    if (role != null) {
                        updateRoleList(role)

                        viewModel.updateCredentials { creds ->
                            creds.copy(role = role.clone())
                        }

                        // The restricted role has already been stored in the credentials at this
                        // point; when the launched activity returns, onInviteResult puts role id 3
                        // back.
                        if (onlyUserRoleSupported && role.id != 3) {
                            val intent = userListInterceptor.createIntent(requireContext())

                            if (intent != null) {
                                inviteLauncher.launch(intent)
                            }
                        }
                    }
                }
            })

            // updateRoleList casts this adapter to PermissionAdapter, so it must be set before any
            // role is selected.
            recyclerView.adapter = PermissionAdapter()
        }

        return binding.rootView
    }

    /**
     * Throws NullPointerException when called before onCreateView or after onDestroyView.
     */
    private fun requireBinding() = binding!!

    override fun onDestroyView() {
        super.onDestroyView()

        // Listeners are detached before the binding is dropped, so lambdas that capture the
        // fragment and its views are not kept by the view tree.
        binding?.apply {
            appBar.setNavigationOnClickListener(null)
            appBar.onActionClick = null
            secondInput.setOnTextValidationChanged(null)
            firstInput.setOnTextValidationChanged(null)
            toggleLayout.setOnButtonCheckedListener(null)
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)

        // The interceptor is bound before observing, because the Failure branch and the toggle
        // listener both call it.
        userListInterceptor.bindFragment(this)
        viewModel.prepareInvite()

        // Observing with viewLifecycleOwner stops updates when the view is destroyed, so
        // requireBinding is not reached without a binding.
        viewModel.getInvite().observe(viewLifecycleOwner) { accessState ->
            when (accessState) {
                is AccessState.Granted -> {
                    requireBinding().firstInput.setText(accessState.credentials.email)
                    requireBinding().secondInput.setText(accessState.credentials.name)

                    // Fallback order: the role in the credentials, then the listed role with id 3,
                    // then Role.NONE.
                    val role = accessState.credentials.role
                        ?: viewModel.rolesList.firstOrNull { it.id == 3 }
                        ?: Role.NONE
                    selectRole(role)
                }
                is AccessState.Success -> {
                    getAppComponent().analyticsHandler.trackSimpleEvent("bl_memberadded")
                    // Returns to the previous screen only after the event is logged; firstInput is
                    // passed along to this helper.
                    navigateBackWithInput(requireBinding().firstInput)
                }
                is AccessState.Failure -> {
                    // Error code 21 may be handled by the interceptor instead of a dialog
                    if (accessState.errorCode.toInt() == 21) {
                        // When the interceptor reports itself enabled, no dialog is shown;
                        // otherwise code 21 falls through to the same error dialog as any other
                        // failure.
                        val enabled = userListInterceptor.isEnabled(requireContext())
                        if (enabled) {
                            return@observe
                        }
                    }
                    // A null message is replaced by the default error string.
                    val text = accessState.message
                        ?: getString(ResourceIds.errorDefault)
                    MessageDialogFragment2.createWithTitleAndMessage(
                        titleResId = ResourceIds.inviteAction,
                        message = text
                    ).show(childFragmentManager, "error")
                }
                is AccessState.Progress -> {
                }
            }
        }
    }
}
