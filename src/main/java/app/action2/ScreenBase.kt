package app.action2

/**
 * Has no subclasses here. Any subclass must be in this package and module.
 */
sealed class ScreenBase {

}
