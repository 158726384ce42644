package cc.zenbefen.model.utils.gson

import pf.SkipStrategy

class ExcludeFalseBooleanStrategy : SkipStrategy {
	override fun shouldSkipField(o: Any?): Boolean {
		// A non-Boolean value makes this cast throw.
		return shouldSkipField(o as Boolean?)
	}

	/**
	 * Only an explicit false is skipped; null and true are kept.
	 */
	fun shouldSkipField(b: Boolean?): Boolean {
		return b == false
	}
}
