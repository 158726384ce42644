/*
 * Fixed list of categories a blueprint can be filed under.
 */
package cc.zenbefen.model.core.blueprint;

public enum BlueprintCategory {
    Agriculture,
    EnvironmentalMonitoring,
    HeavyIndustrialEquipment,
    HVAC,
    LogisticsAndTransportation,
    SmartHome,
    SmartCities,
    UtilitiesAndMetering,
    Other
}
