/*
 * Persists a JSON snapshot of organizations and their tiles in user preferences for the device
 * controls, and registers the handlers that fill and invalidate it. Organizations and tiles are
 * kept as parallel lists, paired by index. Saves and clears run in coroutines on the IO
 * dispatcher, while load reads synchronously on the caller's thread.
 */
package cc.zenbefen.devicecontrol

import cc.zenbefen.model.core.organization.Organization
import cc.zenbefen.model.core.widget.weltera.WelteRa
import cc.zenbefen.model.utils.gson.GsonFactory
import com.google.gson.JsonParseException
import controls.refresh.ControlsCache
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.LogUtils
import app.prefs.UserPreferences
import app.transport.ActionHandlerRegistry

object DeviceControlsCache : CoroutineScope {
	override val coroutineContext: CoroutineContext = Job() + Dispatchers.IO
	private const val PREF_CONTROLS_CACHE = "device_controls_cache"

	/**
	 * Returns at once, and the key is removed later on the IO dispatcher, so a load made right
	 * after may still see old data.
	 */
	fun clear() {
		launch(Dispatchers.IO) {
			UserPreferences.getInstance().removeKey(PREF_CONTROLS_CACHE)
		}
	}

	fun listen(factory: ActionHandlerRegistry) {
		// Handlers registered by server action id
		factory.register(56, WelteRaSaver())

		val loginTilesHandler = LoginTilesHandler()
		factory.register(2, loginTilesHandler)
		factory.register(125, loginTilesHandler)

		val cacheInvalidator = DeviceControlCacheInvalidator()
		factory.register(66, cacheInvalidator)
		factory.register(194, cacheInvalidator)
		factory.register(176, cacheInvalidator)
	}

	/**
	 * Yields an empty cache when nothing is stored or the JSON fails to parse, and logs the parse
	 * error.
	 */
	internal fun load(): ControlsCache {
		val cacheJson = UserPreferences.getInstance().getString(PREF_CONTROLS_CACHE, null)
		return if (cacheJson == null) {
			ControlsCache()
		} else {
			try {
				GsonFactory.createAppGson().fromJson(cacheJson, ControlsCache::class.java)!!
			} catch (e: JsonParseException) {
				LogUtils.logException("Controls", "load", e)
				ControlsCache()
			}
		}
	}

	fun save(organization: Organization, welteRa: WelteRa) {
		launch(Dispatchers.IO) {
			val controlsCache = load()

			val index = controlsCache.organizations.indexOfFirst {
				it.id == organization.id
			}
			// Entries are matched by organization id. A new id is appended to both lists, and a
			// known id replaces both entries at the same index.
			if (index < 0) {
				controlsCache.organizations.add(organization)
				controlsCache.tiles.add(welteRa)
			} else {
				// If the lists have drifted apart, for example 3 organizations and 2 tiles, index
				// pairing can't be relied on, so the cache is reset to this single pair.
				if (controlsCache.organizations.size != controlsCache.tiles.size) {
					controlsCache.organizations.clear()
					controlsCache.tiles.clear()
					// we must have controlsCache with organizations and tiles equal sizes
					controlsCache.organizations.add(organization)
					controlsCache.tiles.add(welteRa)
				} else {
					controlsCache.organizations[index] = organization
					controlsCache.tiles[index] = welteRa
				}
			}

			try {
				UserPreferences.getInstance().putString2(
					PREF_CONTROLS_CACHE,
					GsonFactory.createAppGson().toJson(controlsCache)
				)
			} catch (t: Throwable) {
				LogUtils.logException("Controls", "save", t)
				clear()
			}
		}
	}
}
