/*
 * Sealed set of onboarding screens. Each step carries resource ids for an optional icon, an
 * optional image, a title and a subtitle. Defaults give each step its own resources, so any step
 * can be built with no arguments. Intro has neither icon nor image, CreateDevice has only an
 * image, and the other four steps have only an icon.
 */
package app.onboarding

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.resources5.ResourceIds as ImageResIds
import app.resources5.ResourceIds

/**
 * The properties are open so each data class can redeclare them as constructor properties. This
 * puts them into equals, hashCode and copy, and each subclass passes the same values up to this
 * constructor.
 */
sealed class OnboardingStep(@DrawableRes open val iconResId: Int? = null, @DrawableRes open val imageResId: Int? = null, @StringRes open val titleResId: Int, @StringRes open val subtitleResId: Int) {
    /**
     * Intro leaves iconResId and imageResId null, so readers of this step get null for both.
     */
    data class Intro(@StringRes override val titleResId: Int = ResourceIds.introTitle, @StringRes override val subtitleResId: Int = ResourceIds.introSubtitle) : OnboardingStep(titleResId = titleResId, subtitleResId = subtitleResId)
    data class Quickstart(@DrawableRes override val iconResId: Int = ResourceIds.quickstartIcon, @StringRes override val titleResId: Int = ResourceIds.quickstartTitle, @StringRes override val subtitleResId: Int = ResourceIds.quickstartSubtitle) : OnboardingStep(iconResId = iconResId, titleResId = titleResId, subtitleResId = subtitleResId)
    /**
     * imageResId is nullable here, so CreateDevice(imageResId = null) gives a step with no graphic
     * at all. ImageResIds is another name for ResourceIds.
     */
    data class CreateDevice(@DrawableRes override val imageResId: Int? = ImageResIds.createDeviceImage, @StringRes override val titleResId: Int = ResourceIds.createDeviceTitle, @StringRes override val subtitleResId: Int = ResourceIds.createDeviceSubtitle) : OnboardingStep(imageResId = imageResId, titleResId = titleResId, subtitleResId = subtitleResId)
    data class AddDevice(@DrawableRes override val iconResId: Int = ResourceIds.addDeviceIcon, @StringRes override val titleResId: Int = ResourceIds.addDeviceTitle, @StringRes override val subtitleResId: Int = ResourceIds.addDeviceSubtitle) : OnboardingStep(iconResId = iconResId, titleResId = titleResId, subtitleResId = subtitleResId)
    data class ExploreBlueprints(@DrawableRes override val iconResId: Int = ResourceIds.exploreBlueprintsIcon, @StringRes override val titleResId: Int = ResourceIds.exploreBlueprintsTitle, @StringRes override val subtitleResId: Int = ResourceIds.exploreBlueprintsSubtitle) : OnboardingStep(iconResId = iconResId, titleResId = titleResId, subtitleResId = subtitleResId)
    /**
     * As with the other icon steps, iconResId is non-null here, so this step always has an icon
     * unless a different id is passed.
     */
    data class DeveloperMode(@DrawableRes override val iconResId: Int = ResourceIds.developerModeIcon, @StringRes override val titleResId: Int = ResourceIds.developerModeTitle, @StringRes override val subtitleResId: Int = ResourceIds.developerModeSubtitle) : OnboardingStep(iconResId = iconResId, titleResId = titleResId, subtitleResId = subtitleResId)
}
