package com.zenbefen.android.utils.cache;

/**
 * The tracking screens' cache of one organization, kept in the app cache under its own key
 * ("app_cache_tracker"). It holds nothing yet that the screens read back.
 */
public final class TrackingCache {
}
