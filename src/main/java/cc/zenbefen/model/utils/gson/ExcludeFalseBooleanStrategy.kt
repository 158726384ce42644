/*
 * A Gson-fire exclusion strategy that skips fields whose value is false; true and null values are
 * written.
 */
package cc.zenbefen.model.utils.gson

import io.gsonfire.gson.ExclusionByValueStrategy

class ExcludeFalseBooleanStrategy : ExclusionByValueStrategy<Any?> {
	override fun shouldSkipField(o: Any?): Boolean {
		return shouldSkipField(o as Boolean?)
	}

	fun shouldSkipField(b: Boolean?): Boolean {
		return b == false
	}
}
