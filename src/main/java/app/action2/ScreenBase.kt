package app.action2

/**
 * The screen actions of the organization screens (ShowMetaFieldListAction, EmptyMetaFieldAction,
 * ShowMetaFieldOrganizationAction).
 */
abstract class ScreenBase {

}
