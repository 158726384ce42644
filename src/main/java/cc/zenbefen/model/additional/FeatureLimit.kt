/*
 * Sealed base class with no members, which DeviceListLimit extends.
 */
package cc.zenbefen.model.additional

sealed class FeatureLimit()
