package app.features

/**
 * Extra user settings an application can add to the settings screen; the app component
 * implements it when it has any.
 */
interface SettingsExtension
