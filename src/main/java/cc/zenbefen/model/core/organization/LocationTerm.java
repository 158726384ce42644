/*
 * Maps each place wording to seven Android string resource ids, one for each phrase used:
 * singular, plural, create new, own, others, name and select. Each constant passes its ids through
 * the constructor in a fixed order, and the getters return them unchanged.
 */
package cc.zenbefen.model.core.organization;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import com.zenbefen.android.R;

public enum LocationTerm {
    LOCATION(
            R.string.location, R.string.locations, R.string.create_new_location,
            R.string.your_location, R.string.other_location, R.string.location_name,
            R.string.select_location
    ),
    JOB_SITE(
            R.string.job_site, R.string.job_sites, R.string.create_new_job_site,
            R.string.your_job_site, R.string.other_job_site, R.string.job_site_name,
            R.string.select_job_site
    ),
    FACILITY(
            R.string.facility, R.string.facilities, R.string.create_new_facility,
            R.string.your_facility, R.string.other_facility, R.string.facility_name,
            R.string.select_facility
    );

    /**
     * Built once at class load from values(), so getEntries returns the same list in declaration
     * order on each call. Organization parcels this enum by ordinal, so reordering the constants
     * changes how stored ordinals decode.
     */
    private static final EnumEntries<LocationTerm> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int singleTerm;
    private final int pluralTerm;
    private final int createNewTerm;
    private final int ownTerm;
    private final int othersTerm;
    private final int nameTerm;
    private final int selectTerm;

    /**
     * The arguments are positional plain ints. Swapping two ids in a constant compiles fine but
     * shows the wrong phrase.
     */
    LocationTerm(
            int singleTerm, int pluralTerm, int createNewTerm,
            int ownTerm, int othersTerm, int nameTerm, int selectTerm
    ) {
        this.singleTerm = singleTerm;
        this.pluralTerm = pluralTerm;
        this.createNewTerm = createNewTerm;
        this.ownTerm = ownTerm;
        this.othersTerm = othersTerm;
        this.nameTerm = nameTerm;
        this.selectTerm = selectTerm;
    }

    public static EnumEntries<LocationTerm> getEntries() {
        return $ENTRIES;
    }

    public final int getCreateNewTerm() {
        return createNewTerm;
    }

    public final int getNameTerm() {
        return nameTerm;
    }

    public final int getOthersTerm() {
        return othersTerm;
    }

    public final int getOwnTerm() {
        return ownTerm;
    }

    public final int getPluralTerm() {
        return pluralTerm;
    }

    public final int getSelectTerm() {
        return selectTerm;
    }

    public final int getSingleTerm() {
        return singleTerm;
    }

}
