/*
 * Gson type token that lets AppPreferences.getPlanData parse the stored JSON into a
 * String-to-PlanData hash map.
 */
package app.prefs

import cc.zenbefen.model.core.billing.PlanData
import com.google.gson.reflect.TypeToken
import java.util.HashMap

class PlanDataTypeToken internal constructor() : TypeToken<HashMap<String, PlanData>?>()
