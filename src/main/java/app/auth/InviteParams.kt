package app.auth

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.organization.OrganizationType
import kotlinx.parcelize.Parcelize

/**
 * What sign-up knows about the person signing up, step by step: the e-mail typed on the start
 * screens (EmailInvite, sent as the register request), the invite that the e-mailed link carries
 * (TokenInvite), and that invite completed with a password and the account meta fields
 * (MetaInvite, sent as the invite login).
 */
sealed class InviteParams : Parcelable {

    sealed class EmailInvite : InviteParams() {
        abstract val email: String

        /**
         * Written field by field without a class name: SignUpState reads it back through CREATOR.
         */
        data class EmailUserInvite(override val email: String) : EmailInvite() {

            override fun describeContents(): Int = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(email)
            }

            companion object CREATOR : Parcelable.Creator<EmailUserInvite> {
                override fun createFromParcel(parcel: Parcel): EmailUserInvite =
                    EmailUserInvite(parcel.readString()!!)

                override fun newArray(size: Int): Array<EmailUserInvite?> = arrayOfNulls(size)
            }
        }

        /**
         * A partner registers with its company's name and type; the e-mailed link brings them back.
         */
        data class EmailPartnerInvite(
            override val email: String,
            val companyName: String,
            val type: OrganizationType = OrganizationType.PARTNER_DEFAULT,
        ) : EmailInvite() {

            override fun describeContents(): Int = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(email)
                dest.writeString(companyName)
                dest.writeInt(type.ordinal)
            }

            companion object CREATOR : Parcelable.Creator<EmailPartnerInvite> {
                override fun createFromParcel(parcel: Parcel): EmailPartnerInvite = EmailPartnerInvite(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    OrganizationType.values()[parcel.readInt()],
                )

                override fun newArray(size: Int): Array<EmailPartnerInvite?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * The invite of an e-mailed link: its token, the address it was sent to and the server
     * (host) that issued it. isRegister tells a link the person asked for by signing up from one
     * an organization sent.
     */
    sealed class TokenInvite : InviteParams() {
        abstract val email: String
        abstract val token: String
        abstract val host: String?
        abstract val isRegister: Boolean

        @Parcelize
        data class UserInvite(
            override val email: String,
            override val token: String,
            override val host: String?,
            override val isRegister: Boolean,
        ) : TokenInvite()

        @Parcelize
        data class PartnerInvite(
            override val email: String,
            override val token: String,
            override val host: String?,
            override val isRegister: Boolean,
            val companyName: String?,
            val companyType: OrganizationType?,
        ) : TokenInvite()

        /**
         * Reads a sign-up link: https://HOST/signup?token=...&email=...[&host=...][&register=true]
         * [&partner=true&companyName=...&companyType=...]. The host parameter names the server
         * when it is not the link's own host. A link without a token or an e-mail is no invite.
         */
        companion object factory {
            fun fromUri(uri: Uri): TokenInvite? {
                if (!uri.isHierarchical) return null
                val token = uri.getQueryParameter("token")
                val email = uri.getQueryParameter("email")
                if (token.isNullOrEmpty() || email.isNullOrEmpty()) return null
                val host = uri.getQueryParameter("host")?.takeIf { it.isNotEmpty() }
                val isRegister = uri.getBooleanQueryParameter("register", false)
                return if (uri.getBooleanQueryParameter("partner", false)) {
                    PartnerInvite(
                        email, token, host, isRegister,
                        uri.getQueryParameter("companyName"),
                        OrganizationType.find(uri.getQueryParameter("companyType")),
                    )
                } else {
                    UserInvite(email, token, host, isRegister)
                }
            }
        }
    }

    /**
     * The invite completed by the person: the password chosen and the account meta fields filled
     * (by field id), sent as the invite login.
     */
    sealed class MetaInvite : InviteParams() {
        abstract val email: String
        abstract val token: String
        abstract val host: String?
        abstract val isRegister: Boolean
        abstract val password: String
        abstract var metaFields: HashMap<Int, String>?

        @Parcelize
        data class MetaUserInvite(
            override val email: String,
            override val token: String,
            override val host: String?,
            override val isRegister: Boolean,
            override val password: String,
            override var metaFields: HashMap<Int, String>? = null,
        ) : MetaInvite()

        @Parcelize
        data class MetaPartnerInvite(
            override val email: String,
            override val token: String,
            override val host: String?,
            override val isRegister: Boolean,
            override val password: String,
            var companyName: String,
            var companyType: OrganizationType,
            override var metaFields: HashMap<Int, String>? = null,
        ) : MetaInvite()
    }
}
