package cc.zenbefen.provisioning.model

/**
 * The look of one provisioning screen (its animation or illustration and texts), provided to the
 * screen's fragment. Each screen has its own subclass.
 */
abstract class ProvisioningScreen
