package app.response.handlers

import app.transport.TransportInterceptor
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.response.ProfileSettingsResponse
import cc.zenbefen.client.protocol.response.organization.OrganizationResponse
import cc.zenbefen.client.protocol.response.user.UserAccountResponse
import cc.zenbefen.service.ZenbefenService

/**
 * Keeps the answers to the user's own edits in the account repository, which the side menu and
 * every screen opened later read: the saved account (175, its editable fields), the edited or
 * switched-to organization (139, 170) and the saved profile settings (10, in place).
 */
class AccountDataHandler : TransportInterceptor {

    override fun onTransportResponse(response: ServerResponse, communicationService: ZenbefenService): ServerResponse {
        val repository = communicationService.accountRepository
        if (response.isSuccess) {
            when (response) {
                is UserAccountResponse -> response.objectBody?.let { repository.account?.copy(it) }
                is OrganizationResponse -> response.objectBody?.let { repository.organization = it.clone() }
                is ProfileSettingsResponse -> response.profileSettings?.let { repository.profileSettings?.set(it) }
            }
        }
        return response
    }
}
