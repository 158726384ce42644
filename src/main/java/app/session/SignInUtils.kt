/*
 * Sign-in helpers: a failure timestamp stored in preferences, flattening meta fields into an
 * id-to-label map, and turning invite parameters into auth actions. The invite mappers pick the
 * action from the invite's subtype.
 */
package app.session

import app.auth.InviteParams
import app.meta.AppMetaField
import app.meta.MetaFieldGroup
import app.prefs.AppPreferences
import app.websocket.AuthAction
import app.websocket.AuthAction.InviteAuthAction
import app.websocket.AuthAction.PartnerAuthAction

/**
 * Reads 0 when preferences are unavailable or the key is unset; a write is dropped when
 * preferences are unavailable, otherwise applied asynchronously.
 */
var AppPreferences.signInFailureTimestamp: Long
    get() = getPrefs()?.getLong(SIGN_IN_FAILURE_TIMESTAMPS_KEY, 0) ?: 0
    set(value) = getPrefs()?.edit()?.putLong(SIGN_IN_FAILURE_TIMESTAMPS_KEY, value)?.apply() ?: Unit

private const val SIGN_IN_FAILURE_TIMESTAMPS_KEY = "signInFailureTs"

fun ArrayList<AppMetaField>?.toPropertyMap(): HashMap<Int, String>? {
    // A null or empty list gives null, but a list with no usable labels still gives an empty map.
    if (this.isNullOrEmpty()) return null
    val map = HashMap<Int, String>()
    this.fold(map) { mapResult, metaField ->
        if (metaField is MetaFieldGroup) {
            // Only the children of a group are added, whatever their id; the group's own label is
            // skipped, and a repeated id overwrites earlier entries.
            metaField.children.fold(mapResult) { result, groupMetaField ->
                groupMetaField.label
                        ?.takeIf { it.isNotEmpty() }
                        ?.let { result[groupMetaField.id] = it.toString() }
                result
            }
        } else {
            // Fields outside a group only count with an id below 100
            if (!metaField.label.isNullOrEmpty() && metaField.id < 100) {
                mapResult[metaField.id] = metaField.label.toString()
            }
            mapResult
        }
    }

    return map
}

/**
 * Partner invites also carry the company name and type into the login action.
 */
fun InviteParams.MetaInvite.toAutomationModel(): AuthAction {
    return when (this) {
        is InviteParams.MetaInvite.MetaUserInvite -> InviteAuthAction.InviteLoginAction(
                email, password, token, metaFields, host)
        is InviteParams.MetaInvite.MetaPartnerInvite -> PartnerAuthAction.PartnerLoginAction(
                email, companyName, companyType, password, token, metaFields, host)
    }
}

fun InviteParams.EmailInvite.toActionModel(): AuthAction {
    return when (this) {
        is InviteParams.EmailInvite.EmailUserInvite ->
            InviteAuthAction.RegisterStartAction(email)
        is InviteParams.EmailInvite.EmailPartnerInvite ->
            PartnerAuthAction.PartnerRegisterAction(email, companyName, type)
    }
}
