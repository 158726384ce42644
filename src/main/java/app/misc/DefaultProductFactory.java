/*
 * Builds a Wi-Fi product definition with default settings for a given name and board type.
 * createProduct sets the product's fields directly and gets its three meta fields from
 * createMetaFields, which seeds the device-name field with that same name. It also attaches five
 * fixed events. Each call creates new objects, and the factory keeps no state between calls.
 */
package app.misc;

import cc.zenbefen.model.core.device.ConnectionType;
import cc.zenbefen.model.core.device.EventType;
import cc.zenbefen.model.core.device.MetaField;
import cc.zenbefen.model.core.device.metafields.DeviceNameMetaField;
import cc.zenbefen.model.core.device.metafields.DeviceOwnerMetaField;
import cc.zenbefen.model.core.device.metafields.HotspotNameMetaField;
import cc.zenbefen.model.core.organization.Product;
import cc.zenbefen.model.core.organization.ProductEvent;

public final class DefaultProductFactory {

    /**
     * Returns the fields in a fixed order: device name, owner, hotspot name. Their ids 1 to 3
     * equal their array index plus one, and all three are mandatory and included in provisioning.
     */
    private MetaField[] createMetaFields(String name) {
        DeviceNameMetaField deviceNameMetaField = new DeviceNameMetaField(1);
        deviceNameMetaField.setName("Device Name");
        deviceNameMetaField.setValue(name);
        deviceNameMetaField.setIcon("\ue60d");
        deviceNameMetaField.setIncludeInProvision(true);
        deviceNameMetaField.setMandatory(true);
        deviceNameMetaField.setEditableByUser(true);

        DeviceOwnerMetaField deviceOwnerMetaField = new DeviceOwnerMetaField(2);
        deviceOwnerMetaField.setName("Device Owner");
        deviceOwnerMetaField.setIcon("\ue71e");
        deviceOwnerMetaField.setIncludeInProvision(true);
        deviceOwnerMetaField.setMandatory(true);
        deviceOwnerMetaField.setEditableByUser(true);

        HotspotNameMetaField hotspotNameMetaField = new HotspotNameMetaField(3);
        hotspotNameMetaField.setName("Hotspot Name");
        hotspotNameMetaField.setIcon("\ue8b7");
        hotspotNameMetaField.setIncludeInProvision(true);
        hotspotNameMetaField.setMandatory(true);
        // Hotspot name is the only one of the three fields that users cannot edit.
        hotspotNameMetaField.setEditableByUser(false);

        MetaField[] fields = new MetaField[3];
        fields[0] = deviceNameMetaField;
        fields[1] = deviceOwnerMetaField;
        fields[2] = hotspotNameMetaField;

        return fields;
    }

    public Product createProduct(String name, String boardType) {
        Product product = new Product();
        product.setName(name);
        product.setDescription("Please change this description later");
        product.setBoardType(boardType);
        product.setConnectionType(ConnectionType.WI_FI);
        product.setTemplateIds(new String[0]);
        product.setMetaFields(createMetaFields(name));
        // Event ids run from 1 to 5. The three information events share one color string and pass
        // an empty string as their fifth argument.
        product.setEvents(
                new ProductEvent[]{
                        new ProductEvent.OnlineEvent(1),
                        new ProductEvent.OfflineEvent(2),
                        new ProductEvent(3, EventType.INFORMATION, "sys_ota", "OTA Update", "", "#24C48E"),
                        new ProductEvent(4, EventType.INFORMATION, "sys_dbg", "Debug", "", "#24C48E"),
                        new ProductEvent(5, EventType.INFORMATION, "notify", "Notification", "", "#24C48E"),
                }
        );
        return product;
    }

}
