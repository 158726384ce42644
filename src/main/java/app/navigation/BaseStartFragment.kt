package app.navigation

/**
 * The name the claiming, search and sign-up screens give the configuration-aware fragment base:
 * one class under two names.
 */
typealias BaseStartFragment = ConfigurationAwareFragment
