/*
 * Maps each kind of organization wording to seven int resource ids, one for each word form:
 * single, switch, accusative, genitive plural, name, own and others. Each constant passes its ids
 * to the constructor in that fixed order. The constructor stores them in final fields, and the
 * getters return them unchanged. getEntries exposes a Kotlin EnumEntries list, built once from
 * values() when the class is initialized, so callers can go through every constant in declaration
 * order without a new array on each call.
 */
package cc.zenbefen.model.core.organization;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import app.resources5.ResourceIds;

public enum OrganizationTerm {
    /**
     * Every constant lists its ids in the same order as the constructor parameters. All seven are
     * int, so swapping two here would still compile but would make the matching getter return the
     * wrong word form.
     */
    HOME(
            ResourceIds.term_home_single,
            ResourceIds.term_home_switch,
            ResourceIds.term_home_accusative,
            ResourceIds.term_home_genitive_plural,
            ResourceIds.term_home_name,
            ResourceIds.term_home_own,
            ResourceIds.term_home_others
    ),
    HOUSEHOLD(
            ResourceIds.term_household_single,
            ResourceIds.term_household_switch,
            ResourceIds.term_household_accusative,
            ResourceIds.term_household_genitive_plural,
            ResourceIds.term_household_name,
            ResourceIds.term_household_own,
            ResourceIds.term_household_others
    ),
    FAMILY(
            ResourceIds.term_family_single,
            ResourceIds.term_family_switch,
            ResourceIds.term_family_accusative,
            ResourceIds.term_family_genitive_plural,
            ResourceIds.term_family_name,
            ResourceIds.term_family_own,
            ResourceIds.term_family_others
    ),
    COMPANY(
            ResourceIds.term_company_single,
            ResourceIds.term_company_switch,
            ResourceIds.term_company_accusative,
            ResourceIds.term_company_genitive_plural,
            ResourceIds.term_company_name,
            ResourceIds.term_company_own,
            ResourceIds.term_company_others
    ),
    ORGANIZATION(
            ResourceIds.term_organization_single,
            ResourceIds.term_organization_switch,
            ResourceIds.term_organization_accusative,
            ResourceIds.term_organization_genitive_plural,
            ResourceIds.term_organization_name,
            ResourceIds.term_organization_own,
            ResourceIds.term_organization_others
    ),
    SITE(
            ResourceIds.term_site_single,
            ResourceIds.term_site_switch,
            ResourceIds.term_site_accusative,
            ResourceIds.term_site_genitive_plural,
            ResourceIds.term_site_name,
            ResourceIds.term_site_own,
            ResourceIds.term_site_others
    );

    /**
     * Stores the ids exactly as given; nothing checks that they are distinct or that they name
     * valid resources.
     */
    OrganizationTerm(
            int singleTerm,
            int switchTerm,
            int accusativeTerm,
            int genitivePluralTerm,
            int nameTerm,
            int ownTerm,
            int othersTerm
    ) {
        this.singleTerm = singleTerm;
        this.switchTerm = switchTerm;
        this.accusativeTerm = accusativeTerm;
        this.genitivePluralTerm = genitivePluralTerm;
        this.nameTerm = nameTerm;
        this.ownTerm = ownTerm;
        this.othersTerm = othersTerm;
    }

    public final int getSingleTerm() {
        return singleTerm;
    }

    public final int getSwitchTerm() {
        return switchTerm;
    }

    public final int getAccusativeTerm() {
        return accusativeTerm;
    }

    public final int getGenitivePluralTerm() {
        return genitivePluralTerm;
    }

    public final int getNameTerm() {
        return nameTerm;
    }

    public final int getOwnTerm() {
        return ownTerm;
    }

    public final int getOthersTerm() {
        return othersTerm;
    }

    /**
     * Returns the raw EnumEntries type, so callers that want OrganizationTerm elements must cast
     * each item themselves.
     */
    public static EnumEntries getEntries() {
        EnumEntries enumEntries = entries;
        return enumEntries;
    }

    private final int singleTerm;
    private final int switchTerm;
    private final int accusativeTerm;
    private final int genitivePluralTerm;
    private final int nameTerm;
    private final int ownTerm;
    private final int othersTerm;
    /**
     * Built from values() during static initialization. In an enum that runs after all six
     * constants exist, so the list holds HOME through SITE in declaration order.
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
