/*
 * Models the sign-in and registration requests of two flows, partner organisations and invites, as
 * a sealed hierarchy of parcelable actions, with a start step (register) and a complete step
 * (login) in each. A caller turns any action into a protocol request through toServerAction,
 * giving the app id and client type. The login actions also build a SignInData through
 * toAuthParams. Every toString override masks password and token fields so that logging an action
 * does not print secrets.
 */
package app.websocket

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.client.protocol.action.user.LoginPartnerAction
import cc.zenbefen.client.protocol.action.user.LoginViaInviteAction
import cc.zenbefen.client.protocol.action.user.RegisterAction
import cc.zenbefen.client.protocol.action.user.RegisterPartnerAction
import cc.zenbefen.model.core.billing.ClientType
import cc.zenbefen.model.core.organization.OrganizationType
import kotlinx.parcelize.Parcelize

sealed class AuthAction : Parcelable {

    /**
     * Builds the protocol request for this step; of the four concrete actions only
     * InviteLoginAction passes appId and clientType on, and the others ignore them.
     */
    abstract fun toServerAction(appId: String, clientType: ClientType): ServerAction

    sealed class PartnerAuthAction : AuthAction() {
        @Parcelize
        data class PartnerLoginAction(
            val email: String,
            val companyName: String,
            val organizationType: OrganizationType,
            val password: String,
            val token: String,
            val orgMetaFields: HashMap<Int, String>? = null,
            val host: String? = null,
            val passwordBc: String? = null,
        ) : PartnerAuthAction() {

            /**
             * Carries only email, password and the optional passwordBc into SignInData; token,
             * company and meta fields are not part of it.
             */
            fun toAuthParams(): SignInData {
                return SignInData(
                    email,
                    password,
                    passwordBc
                )
            }

            /**
             * Picks the LoginPartnerAction overload by whether passwordBc is set; for example
             * passwordBc = null gives the five-argument call. Email and host are never sent in
             * this request.
             */
            override fun toServerAction(appId: String, clientType: ClientType) =
                if (passwordBc == null) {
                    LoginPartnerAction(
                        token, password, companyName, organizationType, orgMetaFields
                    )
                } else {
                    LoginPartnerAction(
                        token, password, passwordBc, companyName, organizationType, orgMetaFields
                    )
                }

            /**
             * Prints "***" for passwordBc even when it is null, so the log never shows whether it
             * was given.
             */
            override fun toString(): String =
                "Complete(email=$email, companyName=$companyName, organizationType=$organizationType, " +
                    "password=***, token=***, orgMetaFields=$orgMetaFields, host=$host, " +
                    "passwordBc=***)"
        }

        @Parcelize
        data class PartnerRegisterAction(
            val email: String,
            val companyName: String,
            val organizationType: OrganizationType
        ) : PartnerAuthAction() {
            /**
             * Sends only email, company name and organization type; appId and clientType are
             * unused.
             */
            override fun toServerAction(appId: String, clientType: ClientType) =
                RegisterPartnerAction(
                    email,
                    companyName,
                    organizationType
                )

            override fun toString(): String =
                "Start(email=$email, companyName=$companyName, organizationType=$organizationType)"
        }
    }

    sealed class InviteAuthAction : AuthAction() {
        @Parcelize
        data class InviteLoginAction(
            val email: String,
            val password: String,
            val token: String,
            val userMetaFields: HashMap<Int, String>? = null,
            val host: String? = null,
            val passwordBc: String? = null,
        ) : InviteAuthAction() {

            fun toAuthParams(): SignInData {
                return SignInData(
                    email,
                    password,
                    passwordBc
                )
            }

            /**
             * Same overload choice as the partner login, but this request also carries email,
             * appId and clientType; host is not sent.
             */
            override fun toServerAction(appId: String, clientType: ClientType) =
                if (passwordBc == null) {
                    LoginViaInviteAction(
                        token, email, password, appId, clientType, userMetaFields
                    )
                } else {
                    LoginViaInviteAction(
                        token, email, password, passwordBc, appId, clientType, userMetaFields
                    )
                }

            /**
             * Masks password, token and passwordBc while keeping the meta fields and host
             * readable.
             */
            override fun toString(): String =
                "Complete(email=$email, password=***, token=***, userMetaFields=$userMetaFields, " +
                    "host=$host, passwordBc=***)"
        }

        @Parcelize
        data class RegisterStartAction(
            val email: String
        ) : InviteAuthAction() {
            /**
             * Only the email goes to the server; nothing else is needed to start an invite
             * registration.
             */
            override fun toServerAction(appId: String, clientType: ClientType) =
                RegisterAction(email)

            override fun toString(): String = "Start(email=$email)"
        }
    }
}
