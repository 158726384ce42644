/*
 * Builds the fixed catalogue of billing plans. createPlanMap fills an EnumMap from PlanTier to
 * PlanData; the free, plus and pro tiers take their names and subtitles from PlanGroup, and
 * enterprise uses literal text. Feature lists come from private helpers that return a new array on
 * each call, so every map gets its own arrays. The free, plus and pro lists have fifteen rows in
 * one fixed order, and each row is a label plus a flag for whether the tier includes it. Row i
 * therefore names the same feature in all three lists.
 */
package plan.details;

import app.billing3.PlanTier;

import cc.zenbefen.model.additional.PlanGroup;
import cc.zenbefen.model.core.billing.PlanData;
import cc.zenbefen.model.core.billing.PlanDescription;

import java.util.EnumMap;

public final class PlanCatalog {

    /**
     * Shorter than the other tiers: three rows, all flagged true, none of them among the fifteen
     * shared rows.
     */
    private final PlanDescription[] enterpriseFeatures() {
        return new PlanDescription[]{
                new PlanDescription("Branded app ready for publishing ", true, null),
                new PlanDescription("Private business server", true, null),
                new PlanDescription("Enterprise level data security and SLA", true, null)
        };
    }

    /**
     * The second argument marks inclusion: free has 7 rows true and 8 false, for example "Editable
     * permissions" false. The third argument is null for every row in this class.
     */
    private final PlanDescription[] freeFeatures() {
        return new PlanDescription[]{
                new PlanDescription("Free widgets", true, null),
                new PlanDescription("5 datastreams per template", true, null),
                new PlanDescription("1 week historical data storage", true, null),
                new PlanDescription("Editable permissions", false, null),
                new PlanDescription("Organization management", false, null),
                new PlanDescription("Multiple app pages/tabs", false, null),
                new PlanDescription("5 automations", true, null),
                new PlanDescription("2 Zenbefen.Air campaigns", true, null),
                new PlanDescription("Metadata fields", false, null),
                new PlanDescription("Zenbefen.Cloud", true, null),
                new PlanDescription("Data export to CSV", false, null),
                new PlanDescription("Data import", false, null),
                new PlanDescription("Device action log", false, null),
                new PlanDescription("Device list column management", false, null),
                new PlanDescription("Community support", true, null)
        };
    }

    /**
     * Same row order as the free list, with 9 rows true and 6 false; metadata and CSV export are
     * on here but off for free.
     */
    private final PlanDescription[] plusFeatures() {
        return new PlanDescription[]{
                new PlanDescription("Maker widgets", true, null),
                new PlanDescription("20 datastreams per template", true, null),
                new PlanDescription("1 month historical data storage", true, null),
                new PlanDescription("Editable permissions", false, null),
                new PlanDescription("Organization management", false, null),
                new PlanDescription("Multiple app pages/tabs", false, null),
                new PlanDescription("25 automations", true, null),
                new PlanDescription("10 Zenbefen.Air campaigns", true, null),
                new PlanDescription("1 metadata field", true, null),
                new PlanDescription("Zenbefen.Cloud", true, null),
                new PlanDescription("Data export to CSV", true, null),
                new PlanDescription("Data import", false, null),
                new PlanDescription("Device action log", false, null),
                new PlanDescription("Device list column management", false, null),
                new PlanDescription("Community support", true, null)
        };
    }

    /**
     * All 15 rows are true, and the labels carry the larger quantities, for example 200
     * datastreams against 20 for plus and 5 for free.
     */
    private final PlanDescription[] proFeatures() {
        return new PlanDescription[]{
                new PlanDescription("PRO widgets", true, null),
                new PlanDescription("200 datastreams per template", true, null),
                new PlanDescription("6 months historical data storage", true, null),
                new PlanDescription("Editable permissions", true, null),
                new PlanDescription("Organization management", true, null),
                new PlanDescription("Multiple app pages/tabs", true, null),
                new PlanDescription("50 automations", true, null),
                new PlanDescription("25 Zenbefen.Air campaigns", true, null),
                new PlanDescription("20 metadata fields", true, null),
                new PlanDescription("Zenbefen.Cloud", true, null),
                new PlanDescription("Data export to CSV", true, null),
                new PlanDescription("Data import", true, null),
                new PlanDescription("Device action log", true, null),
                new PlanDescription("Device list column management", true, null),
                new PlanDescription("Tech support via email", true, null)
        };
    }

    public final EnumMap<PlanTier, PlanData> createPlanMap() {
        // EnumMap iterates in PlanTier declaration order, whatever the order of the put calls
        // below; a tier that is never put has no entry, and get returns null for it.
        EnumMap<PlanTier, PlanData> map = new EnumMap<>(PlanTier.class);
        // The limits text and the integer are passed through as given; the integer is 3 for every
        // tier except pro, which gets 5.
        map.put(PlanTier.FREE, new PlanData(
                PlanGroup.FREE.getName(),
                PlanGroup.FREE.getSubtitle(),
                "2 devices, 5 users",
                3,
                freeFeatures()));
        map.put(PlanTier.PLUS, new PlanData(
                PlanGroup.PLUS.getName(),
                PlanGroup.PLUS.getSubtitle(),
                "10 devices/users",
                3,
                plusFeatures()));
        map.put(PlanTier.PRO, new PlanData(
                PlanGroup.PRO.getName(),
                PlanGroup.PRO.getSubtitle(),
                "40 or 100 devices/users",
                5,
                proFeatures()));
        // Enterprise's name and subtitle are literals instead of PlanGroup values, and its limits
        // text is null.
        map.put(PlanTier.ENTERPRISE, new PlanData(
                "Enterprise",
                "White-label IoT solution",
                null,
                3,
                enterpriseFeatures()));
        // A fresh map with fresh PlanData and arrays on every call, so a caller that modifies it
        // does not affect later calls.
        return map;
    }
}
