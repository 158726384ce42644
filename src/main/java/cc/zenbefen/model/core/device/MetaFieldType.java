/*
 * Kinds of MetaField. MetaField parcels the ordinal, so both ends need the same constant order.
 */
package cc.zenbefen.model.core.device;

public enum MetaFieldType {
    MultiText, Text, Email, Number, Range, Shift, Switch,
    Cost, Contact, Measurement, Time, Coordinates,
    Address, List, Table, DeviceReference, Location, Tz, Image,
    DeviceName, DeviceOwner, HotspotName, TemplateId,
    Imei, ICCID, Int, DeviceEui,
    Unknown
}
