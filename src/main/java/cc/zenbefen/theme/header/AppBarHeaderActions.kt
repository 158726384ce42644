package cc.zenbefen.theme.header

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.res3.ViewIds

/*
 * The short forms in which screens set up their app bar: a title and one action, an icon action,
 * a text action. Each adds through the header's own add*Action members.
 */

/**
 * The importable form of [AppBarHeader.addAction].
 */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun AppBarHeader.addAction(actionId: Int, @DrawableRes iconResId: Int, @StringRes titleResId: Int) {
    addAction(actionId, iconResId, titleResId, false)
}

/**
 * An icon action in the default look, given title first.
 */
fun AppBarHeader.addIconButton(actionId: Int, @StringRes titleResId: Int, @DrawableRes iconResId: Int) {
    addDefaultIconAction(actionId, iconResId, titleResId)
}

fun AppBarHeader.setupAppBar(id: Int, @DrawableRes resId: Int, @StringRes titleResId: Int) {
    addDefaultIconAction(id, resId, titleResId)
}

/**
 * An icon action in the primary look.
 */
fun AppBarHeader.addActionButton(actionId: Int, @DrawableRes iconResId: Int, @StringRes titleResId: Int) {
    addPrimaryIconAction(actionId, iconResId, titleResId)
}

/**
 * An icon action in the primary look, given title first.
 */
fun AppBarHeader.addIconAction(actionId: Int, @StringRes titleResId: Int, @DrawableRes iconResId: Int) {
    addPrimaryIconAction(actionId, iconResId, titleResId)
}

/**
 * A text action in the primary look; the last string describes it for accessibility.
 */
fun AppBarHeader.addPrimaryAction(actionId: Int, @StringRes titleResId: Int, @StringRes contentDescResId: Int) {
    addPrimaryTextAction(actionId, titleResId, contentDescResId = contentDescResId)
}

fun AppBarHeader.setAppBarActions(actionId: Int, @StringRes titleResId: Int, @StringRes contentDescResId: Int) {
    addPrimaryTextAction(actionId, titleResId, contentDescResId = contentDescResId)
}

fun AppBarHeader.setup(actionId: Int, @StringRes titleResId: Int, @StringRes contentDescResId: Int) {
    addPrimaryTextAction(actionId, titleResId, contentDescResId = contentDescResId)
}

fun AppBarHeader.setupHeader(actionId: Int, @StringRes titleResId: Int, @StringRes contentDescResId: Int) {
    addPrimaryTextAction(actionId, titleResId, contentDescResId = contentDescResId)
}

/**
 * The importable form of [AppBarHeader.setHeader].
 */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun AppBarHeader.setHeader(actionId: Int, @StringRes titleResId: Int, @StringRes actionTitleResId: Int) {
    setHeader(actionId, titleResId, actionTitleResId)
}

/**
 * The screen's title and its one text action with an icon; clicks reach [AppBarHeader.onActionClick]
 * under the shared action id.
 */
fun AppBarHeader.setTitleAndAction(@StringRes titleResId: Int, @StringRes actionIconResId: Int, @StringRes actionTitleResId: Int) {
    setTitle(titleResId)
    addPrimaryTextAction(ViewIds.action_button, actionTitleResId, actionIconResId)
}
