/*
 * Maps an English field name to a label: known names become FieldLabel.Localized with a string
 * resource id, and anything else becomes FieldLabel.Unmapped carrying the name unchanged. Matching
 * is exact and case-sensitive, so the hotspot name is the only field accepted in two spellings.
 * Location and organization names read the account's app settings through the repository, so the
 * same field can resolve to a different resource id per account. The bare "Name" field also
 * depends on the document type.
 */
package app.fields

import app.resources5.ResourceIds
import cc.zenbefen.model.core.enums.DocType
import cc.zenbefen.model.core.organization.LocationTerm
import cc.zenbefen.model.core.organization.OrganizationTerm
import cc.zenbefen.model.repository.AccountRepository

/**
 * Falls back to LocationTerm.LOCATION when the repository has no app settings or the settings hold
 * no location term.
 */
private fun resolveLocationTerm(repository: AccountRepository):LocationTerm{
    val settings = repository.appSettings
    return settings?.locationTerm ?: LocationTerm.LOCATION
}

/**
 * Same fallback rule as resolveLocationTerm, but reads individualOrgName and defaults to
 * OrganizationTerm.ORGANIZATION.
 */
private fun resolveOrganizationTerm(repository: AccountRepository):OrganizationTerm{
    val settings = repository.appSettings
    return settings?.individualOrgName ?: OrganizationTerm.ORGANIZATION
}

/**
 * Each call that reaches a term-dependent field reads the repository's app settings again. docType
 * matters only for the bare "Name" field.
 */
fun localizeField(
    field:String,
    docType:DocType,
    accountRepository: AccountRepository,
):FieldLabel{
    // Example: "Location Name" with no app settings gives LocationTerm.LOCATION.getNameTerm().
    // "Sub Organizations" uses the organization term's getOthersTerm() instead of its name term.
    // "location name" in lower case falls through to else and returns Unmapped("location name").
    return when(field){

        "Activated By"              -> FieldLabel.Localized(ResourceIds.activatedBy, field)
        "Auth token"                -> FieldLabel.Localized(ResourceIds.authToken, field)
        "City"                      -> FieldLabel.Localized(ResourceIds.city, field)
        "Contact Email"             -> FieldLabel.Localized(ResourceIds.contactEmail, field)
        "Contact First Name"        -> FieldLabel.Localized(ResourceIds.contactFirstName, field)
        "Contact Last Name"         -> FieldLabel.Localized(ResourceIds.contactLastName, field)
        "Contact Phone"             -> FieldLabel.Localized(ResourceIds.contactPhone, field)
        "Contact Street Address"    -> FieldLabel.Localized(ResourceIds.contactStreetAddress, field)
        "Contact Street Address 2"  -> FieldLabel.Localized(ResourceIds.contactStreetAddress2, field)
        "Country"                   -> FieldLabel.Localized(ResourceIds.country, field)
        "Device Owner"              -> FieldLabel.Localized(ResourceIds.deviceOwner, field)
        "Device Owner Name"         -> FieldLabel.Localized(ResourceIds.deviceOwnerName, field)
        "Email"                     -> FieldLabel.Localized(ResourceIds.email, field)
        "Firmware Version"          -> FieldLabel.Localized(ResourceIds.firmwareVersion, field)
        "Full Address"              -> FieldLabel.Localized(ResourceIds.fullAddress, field)
        "Location Building"         -> FieldLabel.Localized(ResourceIds.locationBuilding, field)
        "Location City"             -> FieldLabel.Localized(ResourceIds.locationCity, field)
        "Location Country"          -> FieldLabel.Localized(ResourceIds.locationCountry, field)
        "Location Floor"            -> FieldLabel.Localized(ResourceIds.locationFloor, field)
        "Location Name"             -> FieldLabel.Localized(resolveLocationTerm(accountRepository).getNameTerm(), field)
        "Location Room"             -> FieldLabel.Localized(ResourceIds.locationRoom, field)
        "Location State"            -> FieldLabel.Localized(ResourceIds.locationState, field)
        "Location Street"           -> FieldLabel.Localized(ResourceIds.locationStreet, field)
        "Location Unit"             -> FieldLabel.Localized(ResourceIds.locationUnit, field)
        "Location Zip"              -> FieldLabel.Localized(ResourceIds.locationZip, field)
        "Location Zone"             -> FieldLabel.Localized(ResourceIds.locationZone, field)
        "Model"                     -> FieldLabel.Localized(ResourceIds.model, field)
        "Name"                      -> {
            // Resolves the generic "Name" per document type. Devices and users have fixed
            // resources, locations and organizations follow the account's chosen term, and any
            // other DocType uses ResourceIds.name.
            val resId = when (docType) {
                DocType.DEVICE      -> ResourceIds.deviceName
                // For example, DocType.LOCATION with a locationTerm in settings uses that term's
                // name resource; with null settings it uses LOCATION's.
                DocType.LOCATION    -> resolveLocationTerm(accountRepository).getNameTerm()
                // An ORG document with no settings gets OrganizationTerm.ORGANIZATION's name
                // resource.
                DocType.ORG         -> resolveOrganizationTerm(accountRepository).getNameTerm()
                DocType.USER        -> ResourceIds.userName
                else                -> ResourceIds.name
            }
            // The literal equals field here, since this branch only runs when field is "Name".
            FieldLabel.Localized(resId, "Name")
        }
        "Nickname"                  -> FieldLabel.Localized(ResourceIds.nickname, field)
        "Organization Description"   -> FieldLabel.Localized(ResourceIds.organizationDescription, field)
        "Organization Name"         -> FieldLabel.Localized(resolveOrganizationTerm(accountRepository).getNameTerm(), field)
        "Owner Email"               -> FieldLabel.Localized(ResourceIds.ownerEmail, field)
        "Owner Name"                -> FieldLabel.Localized(ResourceIds.ownerName, field)
        "Phone Number"              -> FieldLabel.Localized(ResourceIds.phoneNumber, field)
        "Role"                      -> FieldLabel.Localized(ResourceIds.role, field)
        "Serial Number"             -> FieldLabel.Localized(ResourceIds.serialNumber, field)
        "Sign Up City"              -> FieldLabel.Localized(ResourceIds.signUpCity, field)
        "Sign Up Country"           -> FieldLabel.Localized(ResourceIds.signUpCountry, field)
        "Sign Up Full Address"      -> FieldLabel.Localized(ResourceIds.signUpFullAddress, field)
        "Sign Up State"             -> FieldLabel.Localized(ResourceIds.signUpState, field)
        "Sign Up Zip"               -> FieldLabel.Localized(ResourceIds.signUpZip, field)
        "State"                     -> FieldLabel.Localized(ResourceIds.state, field)
        "Status"                    -> FieldLabel.Localized(ResourceIds.status, field)
        "Street"                    -> FieldLabel.Localized(ResourceIds.street, field)
        "Tag"                       -> FieldLabel.Localized(ResourceIds.tag, field)
        "Template Id"               -> FieldLabel.Localized(ResourceIds.templateId, field)
        "Template Name"             -> FieldLabel.Localized(ResourceIds.templateName, field)
        "Title"                     -> FieldLabel.Localized(ResourceIds.title, field)
        "Type"                      -> FieldLabel.Localized(ResourceIds.type, field)
        "Zip"                       -> FieldLabel.Localized(ResourceIds.zip, field)
        "Sub Organizations"         -> FieldLabel.Localized(resolveOrganizationTerm(accountRepository).getOthersTerm(), field)
        "Hotspot Name", "Hotspot name"        -> { FieldLabel.Localized(ResourceIds.hotspotName, field)
        }
        else   -> FieldLabel.Unmapped(field)
    }
}
