/*
 * Two sets of extension helpers for provisioning. Each RequiredSetting value (WIFI, BLE, LOCATION)
 * maps to its icon, color, title, description and button resources and to a system settings
 * Intent. UserPreferences gains get/set pairs that keep, as strings, a Wi-Fi name per device id, a
 * JSON static IP config and a JSON list of up to five meta templates per board type. Readers fall
 * back on blank or unparsable data: the IP config reader returns a default instance, and the
 * template reader returns null after deleting the bad key.
 */
package app.provisioning

import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import app.prefs.UserPreferences
import app.resources5.ResourceIds
import cc.zenbefen.model.utils.gson.GsonFactory
import cc.zenbefen.provisioning.model.MetaFieldListTemplate
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import org.apache.commons.lang3.ArrayUtils
import logging.LogUtils
import provisioning.IpConfig
import provisioning.RequiredSetting

/**
 * A when expression has no else branch here, so adding a RequiredSetting value stops compilation
 * until every mapper in this group handles it.
 */
fun RequiredSetting.getTypeIconRes(): Int {
    return when (this) {
        RequiredSetting.WIFI -> ResourceIds.wifiSettingIcon
        RequiredSetting.BLE -> ResourceIds.bleSettingIcon
        RequiredSetting.LOCATION -> ResourceIds.locationSettingIcon
    }
}

fun RequiredSetting.getTypeColorRes(): Int {
    return when (this) {
        RequiredSetting.WIFI -> DrawableResources.drawableFive
        RequiredSetting.LOCATION -> DrawableResources.drawableFour
        RequiredSetting.BLE -> DrawableResources.drawableTwo
    }
}

fun RequiredSetting.getTypeTitleRes(): Int {
    return when (this) {
        RequiredSetting.WIFI -> ResourceIds.wifiSettingTitle
        RequiredSetting.LOCATION -> ResourceIds.locationSettingTitle
        RequiredSetting.BLE -> ResourceIds.bleSettingTitle
    }
}

fun RequiredSetting.getTypeDescRes(): Int {
    return when (this) {
        RequiredSetting.WIFI -> ResourceIds.wifiSettingDescription
        RequiredSetting.LOCATION -> ResourceIds.locationSettingDescription
        RequiredSetting.BLE -> ResourceIds.bleSettingDescription
    }
}

fun RequiredSetting.getTypeButtonRes(): Int {
    return when (this) {
        RequiredSetting.WIFI -> ResourceIds.wifiSettingButton
        RequiredSetting.LOCATION -> ResourceIds.locationSettingButton
        RequiredSetting.BLE -> ResourceIds.bleSettingButton
    }
}

/**
 * On Android 10 (Q) and later, WIFI opens the Wi-Fi settings panel; older versions get the full
 * Wi-Fi settings screen.
 */
fun RequiredSetting.getTypeSettingsIntent(): Intent {
    return when (this) {
        RequiredSetting.WIFI -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                @Suppress("DEPRECATION")
                Intent(Settings.Panel.ACTION_WIFI)
            } else {
                Intent(Settings.ACTION_WIFI_SETTINGS)
            }
        }
        RequiredSetting.LOCATION -> {
            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        }
        RequiredSetting.BLE -> {
            Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
        }
    }
}

/**
 * A null device id uses the bare "wifi_prov_" key, so every call without an id shares one stored
 * name.
 */
fun UserPreferences.getWifiProvName(deviceId: String?): String? {
    return if (deviceId == null) {
        getString("wifi_prov_", null)
    } else {
        getString("wifi_prov_$deviceId", null)
    }
}

/**
 * Must use the same key scheme as getWifiProvName, so that a stored name is found again.
 */
fun UserPreferences.setWifiProvName(deviceId: String?, changedSSSID: String) {
    if (deviceId == null) {
        putString2("wifi_prov_", changedSSSID)
    } else {
        putString2("wifi_prov_$deviceId", changedSSSID)
    }
}

fun UserPreferences.getStaticIpConfig(): IpConfig {
    val stringIpConfig = getString("wifi_static_ip", null)
    // A missing or empty string returns a default IpConfig without any parsing.
    if (TextUtils.isEmpty(stringIpConfig)) {
        return IpConfig()
    }

    try {
        return GsonFactory.createBaseGson().fromJson(stringIpConfig, IpConfig::class.java)
    } catch (e: JsonSyntaxException) {
        // Malformed JSON is logged and also falls back to a default IpConfig; the stored string is
        // left as it is.
        LogUtils.logException("Provisioning", "ipConfig", e)
        return IpConfig()
    }
}

fun UserPreferences.setStaticIpConfig(config: IpConfig) {
    putString2("wifi_static_ip", GsonFactory.createBaseGson().toJson(config))
}

fun UserPreferences.getMetaTemplates(boardType: Int): Array<MetaFieldListTemplate>? {
    val metaTemplateString = getString("meta_templates_$boardType", null)
    if (TextUtils.isEmpty(metaTemplateString)) {
        return null
    }
    // The TypeToken keeps the array's element type, so Gson can build an
    // Array<MetaFieldListTemplate> from the JSON.
    val listType = object : TypeToken<Array<MetaFieldListTemplate>>() {}.type
    var array: Array<MetaFieldListTemplate>? = null
    try {
        array = GsonFactory.createAppGson().fromJson(metaTemplateString, listType)
    } catch (e: JsonParseException) {
        // Unparsable data is deleted so that later reads start empty; this call then returns null.
        removeKey("meta_templates_$boardType")
    }
    return array
}

/**
 * Keeps a per-board template list in preferences; nothing is written when ArrayUtils.indexOf
 * returns a non-negative index for the template.
 */
fun UserPreferences.addMetaTemplate(boardType: Int, template: MetaFieldListTemplate) {
    val metaTemplateString = getString("meta_templates_$boardType", null)
    var changed = false

    val listType: Type = object : TypeToken<Array<MetaFieldListTemplate>>() {}.type
    val gson = GsonFactory.createAppGson()

    var array: Array<MetaFieldListTemplate>
    if (!TextUtils.isEmpty(metaTemplateString)) {
        try {
            array = gson.fromJson<Array<MetaFieldListTemplate>>(metaTemplateString, listType)!!
        } catch (e: JsonSyntaxException) {
            // Malformed JSON becomes an empty list, and the save below overwrites it.
            array = emptyArray()
        }
        // indexOf compares with equals, so if an equal template is already stored, both the list
        // and the preferences stay unchanged.
        val index = ArrayUtils.indexOf(array, template)
        if (index < 0) {
            // For example, with [a,b,c,d,e] and a new f, the last four entries shift to the front
            // and f goes last, giving [b,c,d,e,f].
            if (array.size >= 5) {
                // remove oldest
                System.arraycopy(array, array.size - 4, array, 0, 4)
                // add new one
                array[4] = template
                // subarray cuts a stored list longer than five down to five; for example, seven
                // entries [a..g] plus h give [d,e,f,g,h].
                array = ArrayUtils.subarray(array, 0, 5)
            } else {
                array = ArrayUtils.add(array, template)
            }
            changed = true
        }
    } else {
        // When nothing is stored yet, the list starts with this one template.
        array = arrayOf(template)
        changed = true
    }

    if (changed) {
        var newTemplate: String? = null
        try {
            // If serialization throws, newTemplate stays null and that null is what gets written.
            newTemplate = gson.toJson(array, listType)
        } catch (e: JsonSyntaxException) {
        }

        putString2("meta_templates_" + boardType, newTemplate)
    }
}
