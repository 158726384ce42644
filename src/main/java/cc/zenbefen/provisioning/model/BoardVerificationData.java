/*
 * Caches lookups derived from a WelteRa board so callers can check whether a device id or template
 * id is known, resolve a device to its template, get a template's icon or name, and propose an
 * unused device name. Every table starts empty, and refresh fills them by walking the board's
 * tiles and then its templates. The lookup methods only read these tables. writeToParcel and the
 * Parcel constructor carry the template ids, the device mapping and the icon and name maps in one
 * fixed order.
 */
package cc.zenbefen.provisioning.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.SparseArray;

import cc.zenbefen.model.core.widget.weltera.WelteRa;
import cc.zenbefen.model.core.widget.weltera.Tile;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;
import cc.zenbefen.theme.utils.ThemeIcons;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Lookup tables built from WelteRa: device id to template id, template ids, icons, names, and
 * device names already used per template.
 */
public class BoardVerificationData implements Parcelable {

    /**
     * Rebuilt in the order WelteRa.getTemplates returns templates; duplicates are kept if that
     * list has any.
     */
    private String[] templateIDs;
    /**
     * One template id per device id; a later tile with the same device id overwrites the earlier
     * entry.
     */
    private SparseArray<String> deviceIdToTemplateID;

    private final ArrayMap<String, String> idIconMap;
    private final ArrayMap<String, String> templateNameMap;
    /**
     * Template id to the non-empty device names of its tiles, read by generateIndexedName.
     */
    private final ArrayMap<String, Set<String>> deviceNameMap;

    public BoardVerificationData() {
        templateIDs = new String[0];
        deviceIdToTemplateID = new SparseArray<>();
        idIconMap = new ArrayMap<>();
        templateNameMap = new ArrayMap<>();
        deviceNameMap = new ArrayMap<>();
    }

    public boolean containsDeviceId(int deviceId) {
        return deviceIdToTemplateID.indexOfKey(deviceId) >= 0;
    }

    public boolean containsTemplateID(String templateID) {
        return ArrayUtils.contains(templateIDs, templateID);
    }

    /**
     * Returns the first free "desiredName N", counting from 1, and matches names exactly. For
     * example, with "Lamp 1" and "Lamp 2" taken it returns "Lamp 3", and with only "Lamp 2" taken
     * it returns "Lamp 1".
     */
    public String generateIndexedName(String templateId, String desiredName) {
        Set<String> set = deviceNameMap.get(templateId);
        if (set == null) {
            return desiredName + " 1";
        }

        int index = 1;
        String newName = desiredName + " " + index;

        while (set.contains(newName)) {
            newName = desiredName + " " + ++index;
        }

        return newName;
    }

    public String getTemplateIDByDeviceId(int deviceId) {
        return deviceIdToTemplateID.get(deviceId);
    }

    /**
     * A null id gives null; an unknown id, or a template stored without an icon, falls back to the
     * default theme icon code.
     */
    public String getTemplateIcon(String templateId) {
        if (templateId == null) {
            return null;
        }

        String iconName = idIconMap.get(templateId);
        if (iconName != null) {
            return iconName;
        }

        return ThemeIcons.getDefaultIcon().code;
    }

    public String getTemplateName(String templateId) {
        if (templateId == null) {
            return null;
        }
        return templateNameMap.get(templateId);
    }

    /**
     * Counts distinct mapped device ids, not raw tiles: skipped tiles and repeated device ids do
     * not add to it.
     */
    public int getTilesCount() {
        return deviceIdToTemplateID.size();
    }


    public void refresh(WelteRa welteRa) {
        //rebuild the device-to-template mapping from the current tiles
        deviceIdToTemplateID.clear();

        for (Tile tile : welteRa.getTiles()) {
            int id = tile.getDeviceId();
            TileTemplate tileTemplate = welteRa.getTemplateById(tile.getTemplateId());
            // A tile whose template cannot be resolved is left out of both the device mapping and
            // the name sets.
            if (tileTemplate == null) {
                continue;
            }
            // Stores the id reported by the resolved template, not the tile's own template
            // reference.
            String tileTemplateId = tileTemplate.getTemplateId();
            deviceIdToTemplateID.put(id, tileTemplateId);

            if (TextUtils.isEmpty(tile.getDeviceName())) {
                continue;
            }

            // The name sets, icons and names are not cleared here, so entries from earlier refresh
            // calls stay unless overwritten.
            Set<String> set = deviceNameMap.get(tileTemplateId);
            if (set == null) {
                set = new HashSet<>();
                deviceNameMap.put(tileTemplateId, set);
            }
            set.add(tile.getDeviceName());
        }

        // ArrayUtils.add returns a new array on each call, so the id list is rebuilt from scratch
        // here.
        templateIDs = new String[0];
        for (TileTemplate tileTemplate : welteRa.getTemplates()) {
            String templateID = tileTemplate.getTemplateId();
            templateIDs = ArrayUtils.add(templateIDs, templateID);
            if (!TextUtils.isEmpty(tileTemplate.getIconName())) {
                idIconMap.put(templateID, tileTemplate.getIconName());
            }

            // Stored even when the name is null, so getTemplateName can return null for a known
            // id.
            templateNameMap.put(templateID, tileTemplate.getName());
        }
    }

    public static final Creator<BoardVerificationData> CREATOR = new Creator<BoardVerificationData>() {
        @Override
        public BoardVerificationData createFromParcel(Parcel parcel) {
            return new BoardVerificationData(parcel);
        }

        @Override
        public BoardVerificationData[] newArray(int size) {
            return new BoardVerificationData[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor exactly.
        dest.writeStringArray(templateIDs);
        dest.writeSparseArray(deviceIdToTemplateID);
        dest.writeMap(idIconMap);
        dest.writeMap(templateNameMap);
    }

    public BoardVerificationData(Parcel in) {
        templateIDs = in.createStringArray();
        deviceIdToTemplateID = in.readSparseArray(getClass().getClassLoader());
        idIconMap = new ArrayMap<>();
        in.readMap(idIconMap, getClass().getClassLoader());
        templateNameMap = new ArrayMap<>();
        in.readMap(templateNameMap, getClass().getClassLoader());
        // The device name sets are not part of the parcel, so they start empty here.
        deviceNameMap = new ArrayMap<>();
    }
}
