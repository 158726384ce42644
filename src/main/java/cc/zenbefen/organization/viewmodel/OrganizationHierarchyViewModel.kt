/*
 * Holds the state of an organization hierarchy browser: the current organization id, role, naming
 * term and a TabBase that is NoneTab while loading, an error state on failure, or an available
 * state with the tree, selection and open node. init seeds these from AccountRepository, registers
 * handlers for login, organization and hierarchy server events, and shows any cached hierarchy
 * before asking for a fresh one. The navigation methods copy the available state with another open
 * node and do nothing in the other states.
 */
package cc.zenbefen.organization.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.action2.AvailableOrganizationHierarchyState
import app.action2.ErrorOrganizationHierarchyState
import app.action2.HierarchyOrganization
import app.action2.NoneTab
import app.action2.TabBase
import app.misc.hasPermission
import app.protocol.ServerEventListener
import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.action.organization.GetOrganizationHierarchyAction
import cc.zenbefen.client.protocol.response.organization.OrganizationHierarchyResponse
import cc.zenbefen.client.protocol.response.organization.OrganizationResponse
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.model.core.organization.OrganizationTerm
import cc.zenbefen.model.core.permissions.Permission
import cc.zenbefen.model.core.permissions.Role
import cc.zenbefen.model.repository.AccountRepository

class OrganizationHierarchyViewModel(
  stateHandle: SavedStateHandle,
  accountRepository: AccountRepository,
  private var serverEventListener: ServerEventListener?
) : ViewModel() {

  companion object

  /**
   * orgId and role live in the SavedStateHandle and so survive process death; term and state are
   * rebuilt on creation.
   */
  private val orgIdData = stateHandle.getLiveData<Int>("orgId")
  private val roleData = stateHandle.getLiveData<Role>("role")
  private val termData = MutableLiveData<OrganizationTerm>(OrganizationTerm.ORGANIZATION)
  private val stateData = MutableLiveData<TabBase>(NoneTab)

  init {
    accountRepository.organization?.id?.let {
      orgIdData.value = it
    }
    accountRepository.role?.let {
      roleData.value = it.clone()
    }
    accountRepository.appSettings?.let {
      termData.value = it.individualOrgName ?: OrganizationTerm.ORGANIZATION
    }
    // A login replaces id, term and role, then requests the hierarchy, so the permission check
    // uses the new role.
    serverEventListener?.onEventWithArray(
      this@OrganizationHierarchyViewModel, shortArrayOf(Action.LOGIN)
    ) {
      when (it) {
        is LoginResponse -> {
          it.loginDTO?.let { loginDTO ->
            orgIdData.value = loginDTO.organization.id
            termData.value =
              loginDTO.signUpSettings.individualOrgName ?: OrganizationTerm.ORGANIZATION
            roleData.value = loginDTO.role.clone()
            requestHierarchy()
          }
        }
      }
    }
    serverEventListener?.onEventWithArray(
      this@OrganizationHierarchyViewModel,
      shortArrayOf(Action.GET_ORG, Action.TRACK_ORG)
    ) {
      when (it) {
        is OrganizationResponse -> {
          it.objectBody?.let { organization ->
            orgIdData.value = organization.id
            // In other states only orgIdData changes, and the next hierarchy response picks up the
            // new id as its selection.
            val state = stateData.value
            // Only a loaded hierarchy is rebuilt for the new organization
            if (state is AvailableOrganizationHierarchyState) {
              stateData.value = AvailableOrganizationHierarchyState(state.hierarchy, organization.id)
            }
          }
        }
      }
    }
    serverEventListener?.onEventWithArray(
      this@OrganizationHierarchyViewModel,
      shortArrayOf(Action.GET_ORG_HIERARCHY)
    ) {
      when (it) {
        is OrganizationHierarchyResponse -> {
          // A null body becomes an error state carrying the server's message.
          stateData.value = when (val orgHierarchy = it.objectBody) {
            null -> ErrorOrganizationHierarchyState(errorMessage = it.errorMessage)
            else -> {
              when (val state = stateData.value) {
                is AvailableOrganizationHierarchyState -> {
                  // Keep showing the node that was open before the refresh
                  AvailableOrganizationHierarchyState(
                    hierarchy = orgHierarchy,
                    selected = orgIdData.value ?: 0,
                    currentState = HierarchyOrganization.factory.findNode(
                      HierarchyOrganization.factory.create(orgHierarchy),
                      state.currentState.id
                    ),
                    scrollToSelected = false
                  )
                }

                else -> {
                  // On a first load, or after a loading or error state, the list scrolls to the
                  // selected organization; a missing id selects 0.
                  AvailableOrganizationHierarchyState(
                    hierarchy = orgHierarchy,
                    selected = orgIdData.value ?: 0,
                    scrollToSelected = true
                  )
                }
              }
            }
          }
        }
      }
    }
    // When no hierarchy is loaded yet, the repository's cached copy is shown first and then a
    // fresh one is requested.
    if (stateData.value !is AvailableOrganizationHierarchyState) {
      accountRepository.organizationHierarchy?.let {
        stateData.value = AvailableOrganizationHierarchyState(
          hierarchy = it,
          selected = orgIdData.value ?: 0,
          scrollToSelected = true
        )
      }
      requestHierarchy()
    }
  }

  override fun onCleared() {
    super.onCleared()
    serverEventListener?.onEvent(this@OrganizationHierarchyViewModel)
    // After this the reference is null, so later calls that go through serverEventListener do
    // nothing.
    serverEventListener = null
  }

  /**
   * Returns true after moving the open node up one level, and false when no hierarchy is loaded or
   * the open node has no parent, as at the root.
   */
  fun navigateUp(): Boolean {
    return (stateData.value as? AvailableOrganizationHierarchyState)?.let { state ->
      state.currentState.parent?.let {
        stateData.value = state.copy(
          currentState = it,
          scrollToSelected = false
        )
        true
      } ?: false
    } ?: false
  }

  val term: LiveData<OrganizationTerm>
    get() = termData

  val hierarchyState: LiveData<TabBase>
    get() = stateData

  /**
   * A request is sent only when the role grants ORG_SWITCH; the state is first reset to NoneTab so
   * the UI shows loading.
   */
  fun requestHierarchy() {
    if (roleData.value.hasPermission(Permission.ORG_SWITCH)) {
      stateData.value = NoneTab
      serverEventListener?.onServerAction(GetOrganizationHierarchyAction())
    }
  }

  /**
   * Unlike requestHierarchy, this skips the permission check and keeps the current state, so the
   * tree stays visible until the response arrives.
   */
  fun refreshHierarchy() {
    serverEventListener?.onServerAction(GetOrganizationHierarchyAction())
  }

  /**
   * The open node becomes whatever findParent returns for this index in a freshly built tree, and
   * the list scrolls to the selection.
   */
  fun setSelectedIndex(index: Int) {
    (stateData.value as? AvailableOrganizationHierarchyState)?.let {
      stateData.value = it.copy(
        selected = index,
        currentState = HierarchyOrganization.factory.findParent(
          HierarchyOrganization.factory.create(it.hierarchy),
          index
        ),
        scrollToSelected = true
      )
    }
  }

  /**
   * Opens the given node as-is without scrolling; it is not checked against the loaded tree.
   */
  fun setOrganization(org: HierarchyOrganization) {
    (stateData.value as? AvailableOrganizationHierarchyState)?.let {
      stateData.value = it.copy(
        currentState = org,
        scrollToSelected = false
      )
    }
  }
}
