/*
 * Turns the meta field lists in AppSettings into ordered lists of field objects for organizations,
 * partner sign-up, accounts and users. Each builder looks up meta fields by numeric id with
 * SignUpMetaField.findById, after sorting the settings array in place. Address parts are gathered
 * into one IdentityMetaField group, and paired fields into a NamePairMetaField or EmailMetaField2
 * group, so several meta fields appear as one entry. buildOrgFields and buildAccountFields fill in
 * values from an Organization or Account, while buildPartnerFields and buildUserFields create
 * fields without values, tagged with a section id. The lists mix these types, hence
 * ArrayList<Any>.
 */
package app.meta

import app.resources5.ResourceIds
import cc.zenbefen.model.core.Account
import cc.zenbefen.model.core.AppSettings
import cc.zenbefen.model.core.SignUpMetaField
import cc.zenbefen.model.core.organization.Organization
import cc.zenbefen.model.core.organization.OrganizationType
import cc.zenbefen.model.core.organization.PartnerOrganization

/**
 * This class contains set of methods used for field creation
 * based on organization or user metadata fields
 */

object MetaFieldBuilder {

    /**
     * Always begins with the description field (id 1) and the timezone choice field (id 123, no
     * choices). Everything after that depends on collectOrgMetadata and on which ids exist in
     * orgMetaFields. The returned order is the order in which fields are added.
     */
    fun buildOrgFields(
        appSettings: AppSettings,
        organization: Organization
    ): ArrayList<Any> {

        val fields: ArrayList<Any> = ArrayList<Any>()

        fields.add(
            AppMetaField(
                1,
                ResourceIds.orgDescriptionTitle,
                false,
                null,
                organization.description
            )
        )
        fields.add(
            ChoiceField(
                123,
                ResourceIds.orgTimezoneTitle,
                isRequired = false,
                label = organization.tz
            )
        )

        // A null flag counts as not true, so only an explicit true goes on to the meta field
        // lookups.
        if (true != appSettings.collectOrgMetadata) {
            return fields
        }

        // Sorts the array returned by orgMetaFields in place, using SignUpMetaField's natural
        // ordering.
        appSettings.orgMetaFields?.sort()

        // Parts are appended in a fixed order, ids 2, 6, 3, 5 then 4, whatever their sorted order.
        // plus returns a new array each time, which is why address is a var.
        var address = arrayOf<AppMetaField>()
        val addressDetailsField: SignUpMetaField? =
            SignUpMetaField.findById(appSettings.orgMetaFields, 2)
        addressDetailsField?.also {
            address = address.plus(AppMetaField(it, organization.address?.fullAddress))
        }

        SignUpMetaField.findById(appSettings.orgMetaFields, 6)?.also {
            address = address.plus(AppMetaField(it, organization.address?.zip))
        }
        SignUpMetaField.findById(appSettings.orgMetaFields, 3)?.also {
            address = address.plus(AppMetaField(it, organization.address?.city))
        }
        SignUpMetaField.findById(appSettings.orgMetaFields, 5)?.also {
            address = address.plus(AppMetaField(it, organization.address?.state))
        }
        SignUpMetaField.findById(appSettings.orgMetaFields, 4)?.also {
            address = address.plus(AppMetaField(it, organization.address?.country))
        }
        // With one part, the group takes that part's name, falling back to
        // ResourceIds.addressTitle when the name is empty. With several parts, it takes id 2's
        // name. For example, if only ids 6 and 3 exist, the size is 2 and addressDetailsField is
        // null, so isNullOrEmpty is true and addressTitle is used. The !! below is reached only
        // when the name is non-empty.
        if (address.isNotEmpty()) {
            fields.add(
                if (address.size == 1) {
                    if (address[0].name.isNullOrEmpty()) {
                        IdentityMetaField(
                            121,
                            ResourceIds.addressTitle,
                            address
                        )
                    } else {
                        IdentityMetaField(
                            121,
                            address[0].name,
                            address
                        )
                    }
                } else {
                    if (addressDetailsField?.name.isNullOrEmpty()) {
                        IdentityMetaField(
                            121,
                            ResourceIds.addressTitle,
                            address
                        )
                    } else {
                        IdentityMetaField(
                            121,
                            addressDetailsField?.name!!,
                            address
                        )
                    }
                }
            )
        }

        // Id 7 becomes a SignUpField carrying the organization's phone number, not a plain
        // AppMetaField.
        SignUpMetaField.findById(
            appSettings.orgMetaFields,
            7
        )?.also {
            fields.add(
                SignUpField(
                    it,
                    organization.phoneNumber
                )
            )
        }


        // Custom ids 8, 9 and 10 are read only for partner organizations whose customFields is
        // non-null, and each value is looked up by the meta field's name. Ids absent from
        // orgMetaFields are skipped.
        if (organization is PartnerOrganization) {
            val partnerOrg = organization as PartnerOrganization

            partnerOrg.customFields?.also {
                val customOrgFieldIds = intArrayOf(8, 9, 10)
                customOrgFieldIds.forEach { id ->
                    SignUpMetaField.findById(appSettings.orgMetaFields, id)?.also { signUpMetaField ->
                        fields.add(
                            AppMetaField(
                                signUpMetaField,
                                it[signUpMetaField.name]
                            )
                        )
                    }

                }
            }

            // The contact group is added for every partner organization, whichever meta fields
            // exist, and its two children take their values from contactName and contactEmail.
            fields.add(
                EmailMetaField2(
                    ResourceIds.contactGroupTitle,
                    arrayOf(
                        AppMetaField(
                            120,
                            ResourceIds.contactNameTitle,
                            true,
                            label = partnerOrg.contactName
                        ),
                        AppMetaField(
                            131,
                            ResourceIds.contactEmailTitle,
                            true,
                            label = partnerOrg.contactEmail
                        ))
                )
            )
        }

        return fields
    }

    /**
     * Builds empty fields for a partner sign-up form. The org id field (id 132) always comes
     * first, then the type choice when a type is given, then the org meta fields in sorted order,
     * with grouped fields placed once. A null settings returns only the org id field.
     */
    fun buildPartnerFields(
        settings: AppSettings?,
        orgId: String?,
        organizationType: OrganizationType?
    ): ArrayList<Any> {
        val fields = ArrayList<Any>()

        fields.add(
            AppMetaField(
                132,
                null,
                ResourceIds.orgIdTitle,
                true,
                null,
                ResourceIds.orgInfoSection,
                orgId
            )
        )

        if (settings == null) {
            return fields
        }

        if (null != organizationType) {
            // Choices are the labels of allowedPartnerTypes. A null list gives an empty choice
            // array, and the current type's label fills the field.
            val types = settings.allowedPartnerTypes?.map { it -> it.label }?.toTypedArray()
                ?: emptyArray()

            fields.add(
                ChoiceField(
                    133,
                    ResourceIds.orgTypeTitle,
                    true,
                    label = organizationType.label,
                    choices = types,
                    index = ResourceIds.orgInfoSection
                )
            )
        }
        // These four stay null unless collectOrgMetadata is true. In that case the walk below
        // sends every meta field through the when branch, with no grouping.
        val orgMetaFields = settings.orgMetaFields
        var addressGroupField: MetaFieldGroup? = null
        var addressDetailsField: SignUpMetaField? = null
        var personalNameGroupField: MetaFieldGroup? = null
        var contractNameField: SignUpMetaField? = null
        if (true == settings.collectOrgMetadata) {
            settings.orgMetaFields?.sort()

            var addressFieldsArray = arrayOf<AppMetaField>()

            // Address parts are gathered in the fixed order 2, 6, 3, 5, 4, with no values, since
            // this builds an empty form.
            addressDetailsField = SignUpMetaField.findById(settings.orgMetaFields, 2)
            addressDetailsField?.also {
                addressFieldsArray = addressFieldsArray.plus(AppMetaField(it))
            }

            SignUpMetaField.findById(settings.orgMetaFields, 6)?.also {
                addressFieldsArray = addressFieldsArray.plus(AppMetaField(it))
            }
            SignUpMetaField.findById(settings.orgMetaFields, 3)?.also {
                addressFieldsArray = addressFieldsArray.plus(AppMetaField(it))
            }
            SignUpMetaField.findById(settings.orgMetaFields, 5)?.also {
                addressFieldsArray = addressFieldsArray.plus(AppMetaField(it))
            }
            SignUpMetaField.findById(settings.orgMetaFields, 4)?.also {
                addressFieldsArray = addressFieldsArray.plus(AppMetaField(it))
            }
            if (addressFieldsArray.isNotEmpty()) {
                // The !! is reached only when id 2 exists with a non-empty name; otherwise the
                // title falls back to ResourceIds.addressTitle.
                addressGroupField = if (addressDetailsField?.name.isNullOrEmpty()) {
                    IdentityMetaField(
                        121,
                        ResourceIds.addressTitle,
                        addressFieldsArray
                    )
                } else {
                    IdentityMetaField(
                        121,
                        addressDetailsField?.name!!,
                        addressFieldsArray
                    )
                }
                // When field 2 exists, the loop below adds this group at field 2's position
                // instead. Without field 2, the contains check keeps a single copy.
                if (addressDetailsField == null) {
                    fields.add(addressGroupField)
                }
            }

            // The contact pair is built only when both id 11 and id 12 exist. If only one exists,
            // it is emitted as an ordinary field in the walk below. Id 11 then lands in
            // contactInfoSection, because 11 is not below 11.
            contractNameField = SignUpMetaField.findById(settings.orgMetaFields, 11)
            val contractEmail = SignUpMetaField.findById(settings.orgMetaFields, 12)
            if (contractNameField != null && contractEmail != null) {
                personalNameGroupField = NamePairMetaField(
                    120,
                    ResourceIds.contactNameTitle,
                    arrayOf(
                        AppMetaField(contractNameField),
                        AppMetaField(contractEmail)
                    ),
                    ResourceIds.contactInfoSection
                )
            }
        }

        // Walks the meta fields so that each group appears at one position. also returns its
        // receiver, so the run block executes only when addressDetailsField is null. In that case
        // the group goes in at the first child met, or not at all if it is already in the list.
        orgMetaFields?.forEach { metaField ->
            if (null != addressGroupField && addressGroupField.hasChild(metaField!!.id)) {
                addressDetailsField?.also { addressDetails ->
                    if (metaField == addressDetails) {
                        fields.add(addressGroupField)
                    }
                } ?: run {
                    if (false == fields.contains(addressGroupField)) {
                        fields.add(addressGroupField)
                    }
                }

            } else if (null != personalNameGroupField && (personalNameGroupField!!).hasChild(metaField.id)) {
                contractNameField?.let { contractName ->
                    if (metaField == contractName) {
                        fields.add(personalNameGroupField!!)
                    }
                }
            } else {

                // Ids 14 and 34 add nothing. Ids 18 and 40 become SignUpField entries, in
                // orgInfoSection and contactInfoSection respectively.
                when (metaField.id) {
                    14,
                    34 -> Unit
                    18 -> {
                        fields.add(
                            SignUpField(
                                metaField,
                                label = null,
                                ResourceIds.orgInfoSection
                            )
                        )
                    }
                    40 -> {
                        fields.add(
                            SignUpField(
                                metaField,
                                label = null,
                                ResourceIds.contactInfoSection
                            )
                        )
                    }
                    else -> {
                        // Ids below 11 go to orgInfoSection and all others to contactInfoSection.
                        // For example, id 9 lands in the first and id 13 in the second.
                        fields.add(
                            AppMetaField(
                                metaField,
                                label = null,
                                if (metaField.id < 11) ResourceIds.orgInfoSection else ResourceIds.contactInfoSection
                            )
                        )
                    }

                }
            }
        }

        return fields
    }

    /**
     * Fills fields from an existing Account. Partner users draw title and phone from orgMetaFields
     * (ids 13 and 18) and custom ids 15 to 17. Other users draw title, nickname and phone from
     * userMetaFields (ids 32, 33, 40) and custom ids 41 to 43. The address group (id 111) is
     * looked up in userMetaFields in both cases.
     */
    fun buildAccountFields(
        appSettings: AppSettings,
        account: Account
    ): ArrayList<Any> {
        val fields = ArrayList<Any>()
        // These stay empty and null unless collectUserMetadata is true, so in that case the custom
        // field loop at the end adds nothing.
        var fieldIds = intArrayOf()
        var metaFields: Array<SignUpMetaField>? = null
        if (true == appSettings.collectUserMetadata) {

            if (account.isPartnerUser) {

                appSettings.orgMetaFields?.sort()

                val accountTitleField: SignUpMetaField? = SignUpMetaField.findById(
                    appSettings.orgMetaFields,
                    13
                )
                accountTitleField?.also { field ->
                    fields.add(
                        AppMetaField(
                            field,
                            account.title
                        )
                    )
                }

                val accountPhone: SignUpMetaField? =
                    SignUpMetaField.findById(
                        appSettings.orgMetaFields,
                        18
                    )

                // The phone becomes a SignUpField, not an AppMetaField, in both branches.
                accountPhone?.also { field ->
                    fields.add(
                        SignUpField(
                            field,
                            account.phoneNumber
                        )
                    )
                }
                // These are the custom field ids later read from account.customFields, resolved
                // against the metaFields array assigned just below.
                fieldIds = intArrayOf(15, 16, 17)

                metaFields = appSettings.orgMetaFields
            } else {

                appSettings.userMetaFields?.sort()

                val accountTitleField: SignUpMetaField? =
                    SignUpMetaField.findById(
                        appSettings.userMetaFields,
                        32
                    )
                accountTitleField?.also { field ->
                    fields.add(
                        AppMetaField(
                            field,
                            account.title
                        )
                    )
                }

                val accountNickname: SignUpMetaField? =
                    SignUpMetaField.findById(
                        appSettings.userMetaFields,
                        33
                    )

                accountNickname?.also { field ->
                    fields.add(
                        AppMetaField(
                            field,
                            account.nickname
                        )
                    )
                }

                val accountPhone: SignUpMetaField? =
                    SignUpMetaField.findById(
                        appSettings.userMetaFields,
                        40
                    )

                accountPhone?.also { field ->
                    fields.add(
                        SignUpField(
                            field,
                            account.phoneNumber
                        )
                    )
                }

                fieldIds = intArrayOf(41, 42, 43)
                metaFields = appSettings.userMetaFields
            }

            // Address parts are appended in the fixed order 35, 39, 36, 38 then 37, each carrying
            // the matching part of account.address.
            var address = arrayOf<AppMetaField>()

            val addressDetailsField: SignUpMetaField? =
                SignUpMetaField.findById(appSettings.userMetaFields, 35)
            addressDetailsField?.also {
                address = address.plus(AppMetaField(it, account.address?.fullAddress))
            }

            SignUpMetaField.findById(
                appSettings.userMetaFields,
                39
            )?.also {
                address = address.plus(AppMetaField(it, account.address?.zip))
            }
            SignUpMetaField.findById(
                appSettings.userMetaFields,
                36
            )?.also {
                address = address.plus(AppMetaField(it, account.address?.city))
            }
            SignUpMetaField.findById(
                appSettings.userMetaFields,
                38
            )?.also {
                address = address.plus(AppMetaField(it, account.address?.state))
            }
            SignUpMetaField.findById(
                appSettings.userMetaFields,
                37
            )?.also {
                address = address.plus(AppMetaField(it, account.address?.country))
            }
            // The title is chosen as in buildOrgFields. For example, if only id 39 is found, there
            // is one part, so the group uses that field's name, or addressTitle if the name is
            // empty. With several parts, id 35's name is used, or addressTitle if id 35 is absent
            // or unnamed.
            if (address.isNotEmpty()) {
                fields.add(
                    if (address.size == 1) {
                        if (address[0].name.isNullOrEmpty()) {
                            IdentityMetaField(
                                111,
                                ResourceIds.addressTitle,
                                address
                            )
                        } else {
                            IdentityMetaField(
                                111,
                                address[0].name,
                                address
                            )
                        }
                    } else {
                        if (addressDetailsField?.name.isNullOrEmpty()) {
                            IdentityMetaField(
                                111,
                                ResourceIds.addressTitle,
                                address
                            )
                        } else {
                            IdentityMetaField(
                                111,
                                addressDetailsField?.name!!,
                                address
                            )
                        }
                    }
                )
            }


        }

        // This runs outside the metadata check but adds nothing while fieldIds is empty. Values
        // are looked up in customFields by each meta field's name, in fixed id order, and ids
        // missing from metaFields are skipped.
        account.customFields?.also {
            fieldIds.forEach { id ->
                SignUpMetaField.findById(
                    metaFields,
                    id
                )
                    ?.also { signUpMetaField ->
                        fields.add(
                            AppMetaField(
                                signUpMetaField,
                                it[signUpMetaField.name]
                            )
                        )
                    }
            }
        }
        return fields
    }

    /**
     * Builds empty user sign-up fields in the sorted order of userMetaFields, all in
     * userInfoSection. A null settings, or collectUserMetadata not being true, leaves metaFields
     * null, so an empty list is returned. Unlike buildPartnerFields, nothing comes before the
     * walk, and the address group is added only inside it.
     */
    fun buildUserFields(settings: AppSettings?): ArrayList<Any> {
        val fields: ArrayList<Any> = ArrayList<Any>()
        var addressGroupField: MetaFieldGroup? = null
        var addressDetailsField: SignUpMetaField? = null
        var personalNameGroupField: MetaFieldGroup? = null
        var personalNameField: SignUpMetaField? = null
        var metaFields: Array<SignUpMetaField>? = null

        if (null != settings && true == settings.collectUserMetadata) {
            metaFields = settings.userMetaFields
            settings.userMetaFields?.sort()

            var addressFieldsArray = arrayOf<AppMetaField>()

            // Address parts are gathered in the fixed order 35, 39, 36, 38, 37, without values.
            addressDetailsField = SignUpMetaField.findById(settings.userMetaFields, 35)
            addressDetailsField?.also {
                addressFieldsArray = addressFieldsArray.plus(AppMetaField(it))
            }

            SignUpMetaField.findById(settings.userMetaFields, 39)?.also {
                addressFieldsArray = addressFieldsArray.plus(AppMetaField(it))
            }
            SignUpMetaField.findById(settings.userMetaFields, 36)?.also {
                addressFieldsArray = addressFieldsArray.plus(AppMetaField(it))
            }
            SignUpMetaField.findById(settings.userMetaFields, 38)?.also {
                addressFieldsArray = addressFieldsArray.plus(AppMetaField(it))
            }
            SignUpMetaField.findById(settings.userMetaFields, 37)?.also {
                addressFieldsArray = addressFieldsArray.plus(AppMetaField(it))
            }
            if (addressFieldsArray.isNotEmpty()) {
                // Both variants place the group in userInfoSection. The unnamed one passes
                // ResourceIds.addressTitle in the third position, and the named one passes -1
                // there, using id 35's name instead.
                addressGroupField = if (addressDetailsField?.name.isNullOrEmpty()) {
                    IdentityMetaField(
                        111,
                        null,
                        ResourceIds.addressTitle,
                        addressFieldsArray,
                        null,
                        ResourceIds.userInfoSection
                    )
                } else {
                    IdentityMetaField(
                        111,
                        addressDetailsField?.name!!,
                        -1,
                        addressFieldsArray,
                        null,
                        ResourceIds.userInfoSection
                    )
                }
            }

            // Ids 30 and 31 form the name pair only when both exist. Otherwise each stays an
            // ordinary AppMetaField in the walk below.
            personalNameField = SignUpMetaField.findById(settings.userMetaFields, 30)
            val lastname = SignUpMetaField.findById(settings.userMetaFields, 31)
            if (personalNameField != null && lastname != null) {
                personalNameGroupField = NamePairMetaField(
                    100,
                    ResourceIds.fullNameTitle,
                    arrayOf(
                        AppMetaField(personalNameField),
                        AppMetaField(lastname)
                    ),
                    ResourceIds.userInfoSection
                )
            }
        }

        // With id 35 present, the address group lands at id 35's position. Without it, the group
        // lands at the first address child met, and the contains check keeps a single copy. The
        // name pair lands only at id 30's position, so meeting id 31 adds nothing.
        metaFields?.forEach { metaField ->
            if (true == addressGroupField?.hasChild(metaField!!.id)) {
                addressDetailsField?.also { adress1 ->
                    if (metaField == adress1) {
                        fields.add(addressGroupField!!)
                    }
                } ?: run {
                        if (false == fields.contains(addressGroupField!!)) {
                            fields.add(addressGroupField!!)
                        }
                }
            } else if (true == personalNameGroupField?.hasChild(metaField!!.id)) {
                personalNameField?.also { fName ->
                    if (metaField == fName) {
                        fields.add(personalNameGroupField!!)
                    }
                }
            } else {
                // Ids 14 and 34 add nothing, ids 18 and 40 become SignUpField entries, and every
                // other id becomes a plain AppMetaField, all in userInfoSection.
                when (metaField!!.id) {
                    14 -> {
                    }
                    18,
                    40 -> {
                        fields.add(
                            SignUpField(
                                metaField,
                                label = null,
                                ResourceIds.userInfoSection
                            )
                        )
                    }
                    34 -> {
                    }
                    else -> {
                        fields.add(
                            AppMetaField(
                                metaField,
                                label = null,
                                ResourceIds.userInfoSection
                            )
                        )
                    }
                }
            }
        }
        return fields
    }
}
