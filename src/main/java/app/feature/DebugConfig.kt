package app.feature

/**
 * Debug settings a build of the app may supply through its FeatureProvider; release builds supply
 * none.
 */
interface DebugConfig
